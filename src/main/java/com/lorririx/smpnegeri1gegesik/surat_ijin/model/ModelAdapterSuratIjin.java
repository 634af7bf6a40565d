/*
 * Holds one entry for AdapterSuratIjin: the date, time, description, photo URL (or the text
 * "null"), and whether the entry is today's. Every value is set once in the constructor and is
 * only read through getters.
 */
package com.lorririx.smpnegeri1gegesik.surat_ijin.model;

public class ModelAdapterSuratIjin {
    private String tgl_ijin;
    private String jam;
    private String keterangan;
    private String foto;
    private boolean hari_ini;

    public ModelAdapterSuratIjin(String tgl_ijin, String jam, String keterangan, String foto, boolean hari_ini) {
        this.tgl_ijin = tgl_ijin;
        this.jam = jam;
        this.keterangan = keterangan;
        this.foto = foto;
        this.hari_ini = hari_ini;
    }

    public String getTgl_ijin() {
        return tgl_ijin;
    }

    public String getJam() {
        return jam;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getFoto() {
        return foto;
    }

    public boolean isHari_ini() {
        return hari_ini;
    }
}
