/*
 * Holds one row for AdapterKritikSaran as five strings that are set only in the constructor and
 * read through getters. The adapter compares pengirim with "sekolah", tgl_baca with the text
 * "null" and id_saran with a static marker, so those three should not be null.
 */
package com.lorririx.smpnegeri1gegesik.kritik_saran.model;

public class ModelAdapterKritikSaran {
    private String id_saran;
    private String pengirim;
    private String tgl_insert_db;
    private String tgl_baca;
    private String isi_pesan;

    public ModelAdapterKritikSaran(String id_saran, String pengirim, String tgl_insert_db, String tgl_baca, String isi_pesan) {
        this.id_saran = id_saran;
        this.pengirim = pengirim;
        this.tgl_insert_db = tgl_insert_db;
        this.tgl_baca = tgl_baca;
        this.isi_pesan = isi_pesan;
    }

    public String getId_saran() {
        return id_saran;
    }

    public String getPengirim() {
        return pengirim;
    }

    public String getTgl_insert_db() {
        return tgl_insert_db;
    }

    public String getTgl_baca() {
        return tgl_baca;
    }

    public String getIsi_pesan() {
        return isi_pesan;
    }
}
