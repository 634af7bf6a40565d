package com.lorririx.smpnegeri1gegesik.presensi_kelas.model;

/**
 * One earlier day of class attendance, kept as the raw strings of the reply; absent ijin values
 * arrive as the text "null", which the adapter checks for.
 */
public class ModelAdapterPresensiKelas {
    /**
     * Holds the display date: the caller fills it from "tgl_presensi_indo".
     */
    private String tgl_presensi;
    private String presensi;
    private String catatan;
    /**
     * ijin_jam, ijin_keterangan and ijin_foto describe the day's permission. They are stored
     * unchanged, including the text "null".
     */
    private String ijin_jam;
    private String ijin_keterangan;
    private String ijin_foto;
    private String kaldik_keterangan;
    private String kaldik_kode_warna;
    /**
     * "Y" marks a holiday; the adapter then shows "L" / "Libur" instead of the presence code.
     */
    private String libur;

    /**
     * All nine parameters are Strings and are matched by position only. Callers must keep this
     * order, because swapping two still compiles.
     */
    public ModelAdapterPresensiKelas(String tgl_presensi, String presensi, String catatan, String ijin_jam, String ijin_keterangan, String ijin_foto, String kaldik_keterangan, String kaldik_kode_warna, String libur) {
        this.tgl_presensi = tgl_presensi;
        this.presensi = presensi;
        this.catatan = catatan;
        this.ijin_jam = ijin_jam;
        this.ijin_keterangan = ijin_keterangan;
        this.ijin_foto = ijin_foto;
        this.kaldik_keterangan = kaldik_keterangan;
        this.kaldik_kode_warna = kaldik_kode_warna;
        this.libur = libur;
    }

    /**
     * Returns what the caller stored, which by the field rule is the display date. It is not the
     * yyyy-MM-dd form.
     */
    public String getTgl_presensi() {
        return tgl_presensi;
    }

    public String getPresensi() {
        return presensi;
    }

    public String getCatatan() {
        return catatan;
    }

    public String getIjin_jam() {
        return ijin_jam;
    }

    public String getIjin_keterangan() {
        return ijin_keterangan;
    }

    public String getIjin_foto() {
        return ijin_foto;
    }

    public String getKaldik_keterangan() {
        return kaldik_keterangan;
    }

    public String getLibur() {
        return libur;
    }
}
