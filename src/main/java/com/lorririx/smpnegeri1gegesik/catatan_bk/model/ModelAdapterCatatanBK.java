package com.lorririx.smpnegeri1gegesik.catatan_bk.model;

/**
 * One BK note (an achievement or a violation) as the adapter shows it. The fields are set once
 * and have no setters.
 */
public class ModelAdapterCatatanBK {

    private String  id_data;
    private String  tgl_catatan;
    /**
     * "prestasi" or "pelanggaran", compared exactly (lower case) by the adapter and the fragment.
     */
    private String  jenis;
    private String  kode;
    private String  catatan;
    /**
     * Boxed Integer because the adapter formats it with "%,d"; a String there would throw.
     */
    private Integer poin;
    private String  tindakan;

    public ModelAdapterCatatanBK(String id_data, String tgl_catatan, String jenis, String kode, String catatan, Integer poin, String tindakan) {
        this.id_data = id_data;
        this.tgl_catatan = tgl_catatan;
        this.jenis = jenis;
        this.kode = kode;
        this.catatan = catatan;
        this.poin = poin;
        this.tindakan = tindakan;
    }

    public String getId_data() {
        return id_data;
    }

    public String getTgl_catatan() {
        return tgl_catatan;
    }

    public String getJenis() {
        return jenis;
    }

    public String getKode() {
        return kode;
    }

    public String getCatatan() {
        return catatan;
    }

    public Integer getPoin() {
        return poin;
    }

    public String getTindakan() {
        return tindakan;
    }
}
