/*
 * Holds one penilaian entry as the leaf of the three-level read-only tree under
 * ModelAdapterNilaiMapel_kategori. It stores an id, a name, a keterangan text and four Integer
 * figures, all set once in the constructor and read back through getters.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.model;

public class ModelAdapterNilaiMapel_penilaian {
    private String id_penilaian;
    private String penilaian;
    private String keterangan;
    /**
     * The figures are boxed Integer and never checked, so any of them may be null, and code that
     * unboxes one into an int then throws NullPointerException.
     */
    private Integer nilai;
    private Integer bobot;
    private Integer ketuntasan;
    private Integer rerata_kelas;

    public ModelAdapterNilaiMapel_penilaian(String id_penilaian, String penilaian, String keterangan, Integer nilai, Integer bobot, Integer ketuntasan, Integer rerata_kelas) {
        this.id_penilaian = id_penilaian;
        this.penilaian = penilaian;
        this.keterangan = keterangan;
        this.nilai = nilai;
        this.bobot = bobot;
        this.ketuntasan = ketuntasan;
        this.rerata_kelas = rerata_kelas;
    }

    public String getId_penilaian() {
        return id_penilaian;
    }

    public String getPenilaian() {
        return penilaian;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public Integer getNilai() {
        return nilai;
    }

    public Integer getBobot() {
        return bobot;
    }

    public Integer getKetuntasan() {
        return ketuntasan;
    }

    public Integer getRerata_kelas() {
        return rerata_kelas;
    }
}
