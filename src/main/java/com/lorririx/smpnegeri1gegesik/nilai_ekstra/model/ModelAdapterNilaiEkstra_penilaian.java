/*
 * Holds the leaf level of the ekstra tree: a single penilaian with its id, name, keterangan and
 * the integer nilai, bobot, ketuntasan and rerata_kelas, set once in the constructor and read only
 * through getters.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.model;

public class ModelAdapterNilaiEkstra_penilaian {
    private String id_penilaian;
    private String penilaian;
    private String keterangan;
    /**
     * These boxed Integer fields accept null from the constructor; unboxing a null getter result
     * to int throws NullPointerException, so callers that compare or add them need a null check
     * first.
     */
    private Integer nilai;
    private Integer bobot;
    private Integer ketuntasan;
    private Integer rerata_kelas;

    public ModelAdapterNilaiEkstra_penilaian(
            String id_penilaian,
            String penilaian,
            String keterangan,
            Integer nilai,
            Integer bobot,
            Integer ketuntasan,
            Integer rerata_kelas

    ) {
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
        return this.penilaian;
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
