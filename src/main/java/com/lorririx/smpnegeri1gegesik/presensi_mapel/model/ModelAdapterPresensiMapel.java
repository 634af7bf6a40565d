package com.lorririx.smpnegeri1gegesik.presensi_mapel.model;

import java.io.Serializable;

/**
 * Immutable row holding one subject lesson's attendance; every field is kept as the raw string
 * given, so absent values may arrive as null or as text such as "null".
 */
public class ModelAdapterPresensiMapel implements Serializable {
    /**
     * Times are kept as the given text and are never parsed or checked for order. jam_selesai may
     * be earlier than jam_mulai.
     */
    private String jam_mulai;
    private String jam_selesai;
    private String mapel;
    private String nama_gtk;
    /**
     * No check is made on the presence value; readers compare the text as it came.
     */
    private String presensi;
    private String materi;
    /**
     * The three ijin_* fields describe the day's leave letter and are copied into every lesson of
     * that day; callers check the keterangan before showing the others.
     */
    private String ijin_jam_hari_ini;
    private String ijin_keterangan_hari_ini;
    private String ijin_foto_hari_ini;

    /**
     * All nine arguments are Strings, so swapping two of them compiles silently. The argument
     * order must match the field order.
     */
    public ModelAdapterPresensiMapel(String jam_mulai, String jam_selesai, String mapel, String nama_gtk, String presensi, String materi, String ijin_jam_hari_ini, String ijin_keterangan_hari_ini, String ijin_foto_hari_ini) {
        this.jam_mulai = jam_mulai;
        this.jam_selesai = jam_selesai;
        this.mapel = mapel;
        this.nama_gtk = nama_gtk;
        this.presensi = presensi;
        this.materi = materi;
        this.ijin_jam_hari_ini = ijin_jam_hari_ini;
        this.ijin_keterangan_hari_ini = ijin_keterangan_hari_ini;
        this.ijin_foto_hari_ini = ijin_foto_hari_ini;
    }

    public String getJam_mulai() {
        return jam_mulai;
    }

    public String getJam_selesai() {
        return jam_selesai;
    }

    public String getMapel() {
        return mapel;
    }

    public String getNama_gtk() {
        return nama_gtk;
    }

    public String getPresensi() {
        return presensi;
    }

    public String getMateri() {
        return materi;
    }

    public String getIjin_jam_hari_ini() {
        return ijin_jam_hari_ini;
    }

    public String getIjin_keterangan_hari_ini() {
        return ijin_keterangan_hari_ini;
    }

    public String getIjin_foto_hari_ini() {
        return ijin_foto_hari_ini;
    }
}
