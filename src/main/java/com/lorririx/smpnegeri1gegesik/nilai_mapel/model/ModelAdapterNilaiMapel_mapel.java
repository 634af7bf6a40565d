/*
 * Holds one mapel entry as the top node of a three-level read-only tree: its id, name, nama_gtk
 * text, Integer figures and the ModelAdapterNilaiMapel_kategori list beneath it, each of which
 * holds ModelAdapterNilaiMapel_penilaian entries in turn. All values are fixed by the constructor
 * and exposed only through getters, with no setters.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.model;

import java.util.ArrayList;

public class ModelAdapterNilaiMapel_mapel {
    private String id_mapel;
    private String mapel;
    private String nama_gtk;
    private Integer nilai_mapel;
    private Integer ketuntasan_mapel;
    private Integer jumlah_penilaian;
    private Integer rerata_kelas;
    /**
     * The constructor keeps the caller's own list rather than a copy, so a caller that adds or
     * removes kategori entries after construction changes what getData_child returns.
     */
    private ArrayList<ModelAdapterNilaiMapel_kategori> data_child;

    public ModelAdapterNilaiMapel_mapel(String id_mapel, String mapel, String nama_gtk, Integer nilai_mapel, Integer ketuntasan_mapel, Integer jumlah_penilaian, Integer rerata_kelas, ArrayList<ModelAdapterNilaiMapel_kategori> data_child) {
        this.id_mapel = id_mapel;
        this.mapel = mapel;
        this.nama_gtk = nama_gtk;
        this.nilai_mapel = nilai_mapel;
        this.ketuntasan_mapel = ketuntasan_mapel;
        this.jumlah_penilaian = jumlah_penilaian;
        this.rerata_kelas = rerata_kelas;
        this.data_child = data_child;
    }

    public String getId_mapel() {
        return id_mapel;
    }

    public String getMapel() {
        return mapel;
    }

    public String getNama_gtk() {
        return nama_gtk;
    }

    public Integer getNilai_mapel() {
        return nilai_mapel;
    }

    public Integer getKetuntasan_mapel() {
        return ketuntasan_mapel;
    }

    public Integer getJumlah_penilaian() {
        return jumlah_penilaian;
    }

    public Integer getRerata_kelas() {
        return rerata_kelas;
    }

    public ArrayList<ModelAdapterNilaiMapel_kategori> getData_child() {
        return data_child;
    }
}
