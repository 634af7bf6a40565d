/*
 * A value object for one attendance entry: nine strings set once by the constructor and read back
 * by getters. It has no setters, so an instance never changes after it is built. It implements
 * Serializable and holds only String fields, so Java serialization can write a whole instance, as
 * when it is nested in ModelAdapterPresensiEkstraHari.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra.model;

import java.io.Serializable;

public class ModelAdapterPresensiEkstra implements Serializable {
    private String jam_mulai;
    private String jam_selesai;
    private String ekstra;
    private String nama_pembina;
    private String presensi;
    private String materi;
    private String ijin_jam_hari_ini;
    private String ijin_keterangan_hari_ini;
    private String ijin_foto_hari_ini;

    /**
     * Arguments map to fields in the same order. All nine are Strings, so a swapped pair still
     * compiles, and callers must keep this order themselves. Nulls are stored and returned as
     * given.
     */
    public ModelAdapterPresensiEkstra(String jam_mulai, String jam_selesai, String ekstra, String nama_pembina, String presensi, String materi, String ijin_jam_hari_ini, String ijin_keterangan_hari_ini, String ijin_foto_hari_ini) {
        this.jam_mulai = jam_mulai;
        this.jam_selesai = jam_selesai;
        this.ekstra = ekstra;
        this.nama_pembina = nama_pembina;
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

    public String getEkstra() {
        return ekstra;
    }

    public String getNama_pembina() {
        return nama_pembina;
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
