/*
 * A plain value holder: the constructor fills every field once and the class offers getters only,
 * so a row cannot change after it is built. Unlike the two per-day attendance models it does not
 * implement Serializable, so it cannot be passed whole as a Serializable Intent extra.
 */
package com.lorririx.smpnegeri1gegesik.presensi_mapel.model;

/**
 * Attendance totals for one subject and teacher over the date range tgl_presensi_awal to
 * tgl_presensi_ahir, one counter per presence code.
 */
public class ModelAdapterPresensiMapelRekap {
    private String id_mapel;
    private String mapel;
    private String id_gtk;
    private String nama_gtk;
    /**
     * Counters are boxed Integers because the adapter calls toString() on each of them.
     */
    private Integer jumlah_h;
    private Integer jumlah_i;
    private Integer jumlah_s;
    private Integer jumlah_a;
    private Integer jumlah_tm;
    private Integer jumlah_pm;
    /**
     * Both range ends are kept as the raw strings given; nothing here parses them or checks that
     * the start comes before the end.
     */
    private String tgl_presensi_awal;
    private String tgl_presensi_ahir;

    /**
     * Arguments are positional and six of them share the Integer type, so swapping two counters,
     * for example jumlah_i and jumlah_s, still compiles and silently moves totals between codes.
     */
    public ModelAdapterPresensiMapelRekap(String id_mapel, String mapel, String id_gtk, String nama_gtk, Integer jumlah_h, Integer jumlah_i, Integer jumlah_s, Integer jumlah_a, Integer jumlah_tm, Integer jumlah_pm, String tgl_presensi_awal, String tgl_presensi_ahir) {
        this.id_mapel = id_mapel;
        this.mapel = mapel;
        this.id_gtk = id_gtk;
        this.nama_gtk = nama_gtk;
        this.jumlah_h = jumlah_h;
        this.jumlah_i = jumlah_i;
        this.jumlah_s = jumlah_s;
        this.jumlah_a = jumlah_a;
        this.jumlah_tm = jumlah_tm;
        this.jumlah_pm = jumlah_pm;
        this.tgl_presensi_awal = tgl_presensi_awal;
        this.tgl_presensi_ahir = tgl_presensi_ahir;
    }

    public String getId_mapel() {
        return id_mapel;
    }

    public String getMapel() {
        return mapel;
    }

    public String getId_gtk() {
        return id_gtk;
    }

    public String getNama_gtk() {
        return nama_gtk;
    }

    public Integer getJumlah_h() {
        return jumlah_h;
    }

    public Integer getJumlah_i() {
        return jumlah_i;
    }

    public Integer getJumlah_s() {
        return jumlah_s;
    }

    public Integer getJumlah_a() {
        return jumlah_a;
    }

    public Integer getJumlah_tm() {
        return jumlah_tm;
    }

    public Integer getJumlah_pm() {
        return jumlah_pm;
    }

    public String getTgl_presensi_awal() {
        return tgl_presensi_awal;
    }

    public String getTgl_presensi_ahir() {
        return tgl_presensi_ahir;
    }
}
