/*
 * Holds one summary row: identifiers and names as strings, six counts, and the first and last
 * dates of the summarized span as strings. Unlike the two other models here, it does not implement
 * Serializable. Values are set only by the constructor and read back through getters.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra.model;

public class ModelAdapterPresensiEkstraRekap {
    private String id_ekstra;
    private String ekstra;
    private String id_gtk;
    private String nama_pembina;
    /**
     * The six counts are boxed Integers named after the codes h, i, s, a, tm and pm. A null stays
     * null here and throws NullPointerException only where a caller unboxes it to int.
     */
    private Integer jumlah_h;
    private Integer jumlah_i;
    private Integer jumlah_s;
    private Integer jumlah_a;
    private Integer jumlah_tm;
    private Integer jumlah_pm;
    private String tgl_presensi_awal;
    private String tgl_presensi_ahir;

    /**
     * Takes twelve positional arguments: the six Integer counts sit between the two name strings
     * and the two date strings. Their order must match the fields one for one.
     */
    public ModelAdapterPresensiEkstraRekap(String id_ekstra, String ekstra, String id_gtk, String nama_pembina, Integer jumlah_h, Integer jumlah_i, Integer jumlah_s, Integer jumlah_a, Integer jumlah_tm, Integer jumlah_pm, String tgl_presensi_awal, String tgl_presensi_ahir) {
        this.id_ekstra = id_ekstra;
        this.ekstra = ekstra;
        this.id_gtk = id_gtk;
        this.nama_pembina = nama_pembina;
        this.jumlah_h = jumlah_h;
        this.jumlah_i = jumlah_i;
        this.jumlah_s = jumlah_s;
        this.jumlah_a = jumlah_a;
        this.jumlah_tm = jumlah_tm;
        this.jumlah_pm = jumlah_pm;
        this.tgl_presensi_awal = tgl_presensi_awal;
        this.tgl_presensi_ahir = tgl_presensi_ahir;
    }

    public String getId_ekstra() {
        return id_ekstra;
    }

    public String getEkstra() {
        return ekstra;
    }

    public String getId_gtk() {
        return id_gtk;
    }

    public String getNama_pembina() {
        return nama_pembina;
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
