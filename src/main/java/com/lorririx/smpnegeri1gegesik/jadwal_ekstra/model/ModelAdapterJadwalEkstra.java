package com.lorririx.smpnegeri1gegesik.jadwal_ekstra.model;

/**
 * One extracurricular schedule row; fields are public, so the getters are not the only way they
 * change.
 */
public class ModelAdapterJadwalEkstra {


    /**
     * Boxed so it can be matched with equals against the fragment's own boxed day code.
     */
    public Integer kode_hari;
    /**
     * Times are stored as the server sent them and are never parsed here. Ordering and format are
     * whatever the response gave.
     */
    public String jam_mulai;
    public String jam_selesai;
    public String nama_ekstra;
    /**
     * May hold the text "null" for a row without a coach; the adapter shows that as blank.
     */
    public String nama_pembina;


    /**
     * Values are stored as given, with no checks or conversion. A null kode_hari is accepted here.
     */
    public ModelAdapterJadwalEkstra(Integer kode_hari, String jam_mulai, String jam_selesai, String nama_ekstra, String nama_pembina) {
        this.kode_hari = kode_hari;
        this.jam_mulai = jam_mulai;
        this.jam_selesai = jam_selesai;
        this.nama_ekstra = nama_ekstra;
        this.nama_pembina = nama_pembina;
    }

    /**
     * Returns the boxed code itself, which may be null if the row was built with null.
     */
    public Integer getKode_hari() {
        return kode_hari;
    }

    public String getJam_mulai() {
        return jam_mulai;
    }

    public String getJam_selesai() {
        return jam_selesai;
    }

    public String getNama_ekstra() {
        return nama_ekstra;
    }

    public String getNama_pembina() {
        return nama_pembina;
    }
}
