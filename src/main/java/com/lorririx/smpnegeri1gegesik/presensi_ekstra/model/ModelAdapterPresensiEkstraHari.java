/*
 * Groups one day's data with the ModelAdapterPresensiEkstra entries for that day. The day data is
 * a date in two string forms, a day code, a calendar note and colour, and a flag string. Fields
 * are set only by the constructor. It is Serializable and holds an ArrayList of Serializable
 * children, so the day and its entries serialize together.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelAdapterPresensiEkstraHari implements Serializable {
    private String tgl_presensi;
    private String tgl_presensi_indo;
    private String hari;
    private Integer kode_hari;
    private String kaldik_keterangan;
    private String kaldik_kode_warna;
    private String libur;
    private ArrayList<ModelAdapterPresensiEkstra> data_child;

    /**
     * The list reference is stored, not copied, and getData_child returns that same list. Changes
     * made through the caller's reference or through the getter therefore show in this object.
     */
    public ModelAdapterPresensiEkstraHari(String tgl_presensi, String tgl_presensi_indo, String hari, Integer kode_hari, String kaldik_keterangan, String kaldik_kode_warna, String libur, ArrayList<ModelAdapterPresensiEkstra> data_child) {
        this.tgl_presensi = tgl_presensi;
        this.tgl_presensi_indo = tgl_presensi_indo;
        this.hari = hari;
        this.kode_hari = kode_hari;
        this.kaldik_keterangan = kaldik_keterangan;
        this.kaldik_kode_warna = kaldik_kode_warna;
        this.libur = libur;
        this.data_child = data_child;
    }

    public String getTgl_presensi() {
        return tgl_presensi;
    }

    public String getTgl_presensi_indo() {
        return tgl_presensi_indo;
    }

    public String getHari() {
        return hari;
    }

    public Integer getKode_hari() {
        return kode_hari;
    }

    public String getKaldik_keterangan() {
        return kaldik_keterangan;
    }

    public String getKaldik_kode_warna() {
        return kaldik_kode_warna;
    }

    public String getLibur() {
        return libur;
    }

    public ArrayList<ModelAdapterPresensiEkstra> getData_child() {
        return data_child;
    }



}
