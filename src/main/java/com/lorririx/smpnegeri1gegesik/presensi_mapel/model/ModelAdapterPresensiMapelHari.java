package com.lorririx.smpnegeri1gegesik.presensi_mapel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One calendar day of subject attendance, carrying the day's calendar note and the lessons held
 * that day in data_child.
 */
public class ModelAdapterPresensiMapelHari implements Serializable {
    /**
     * tgl_presensi, hari and kode_hari have no getters. They are only carried along when the
     * object is serialized.
     */
    private String tgl_presensi;
    private String tgl_presensi_indo;
    private String hari;
    /**
     * The code is boxed and may be null.
     */
    private Integer kode_hari;
    private String kaldik_keterangan;
    private String kaldik_kode_warna;
    private String libur;
    /**
     * Typed as Object because FragmentPresensiMapel reads it into an ArrayList of Object and casts
     * each element; every element must be a ModelAdapterPresensiMapel. Stored and returned by
     * reference.
     */
    private ArrayList<Object> data_child;

    /**
     * Serializing this object works only while every data_child element is Serializable, as
     * ModelAdapterPresensiMapel is.
     */
    public ModelAdapterPresensiMapelHari(String tgl_presensi, String tgl_presensi_indo, String hari, Integer kode_hari, String kaldik_keterangan, String kaldik_kode_warna, String libur, ArrayList<Object> data_child) {
        this.tgl_presensi = tgl_presensi;
        this.tgl_presensi_indo = tgl_presensi_indo;
        this.hari = hari;
        this.kode_hari = kode_hari;
        this.kaldik_keterangan = kaldik_keterangan;
        this.kaldik_kode_warna = kaldik_kode_warna;
        this.libur = libur;
        this.data_child = data_child;
    }

    public String getTgl_presensi_indo() {
        return tgl_presensi_indo;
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

    public ArrayList<Object> getData_child() {
        return data_child;
    }
}
