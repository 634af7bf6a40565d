/*
 * Holds one schedule entry: a day code that the schedule fragment filters on, start and end times,
 * subject name and staff name, all kept exactly as given.
 */
package com.lorririx.smpnegeri1gegesik.jadwal_mapel.model;

public class ModelAdapterJadwalMapel {


    public Integer kode_hari;
    public String jam_mulai;
    public String jam_selesai;
    public String nama_mapel;
    public String nama_gtk;


    /**
     * The day code is boxed and matched with equals by the fragment, so it must use the same
     * numbering as the fragment tabs.
     */
    public ModelAdapterJadwalMapel(Integer kode_hari, String jam_mulai, String jam_selesai, String nama_mapel, String nama_gtk) {
        this.kode_hari = kode_hari;
        this.jam_mulai = jam_mulai;
        this.jam_selesai = jam_selesai;
        this.nama_mapel = nama_mapel;
        this.nama_gtk = nama_gtk;
    }

    public Integer getKode_hari() {
        return kode_hari;
    }

    public String getJam_mulai() {
        return jam_mulai;
    }

    public String getJam_selesai() {
        return jam_selesai;
    }

    public String getNama_mapel() {
        return nama_mapel;
    }

    public String getNama_gtk() {
        return nama_gtk;
    }
}
