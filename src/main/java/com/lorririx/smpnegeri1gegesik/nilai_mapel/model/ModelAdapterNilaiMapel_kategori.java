/*
 * Holds one kategori entry as a read-only middle node in a three-level tree. It carries its own
 * id, label, Integer figures and the list of ModelAdapterNilaiMapel_penilaian entries beneath it,
 * and is itself held in the child list of ModelAdapterNilaiMapel_mapel. All values are set once by
 * the constructor and only read back through getters.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.model;

import java.util.ArrayList;

public class ModelAdapterNilaiMapel_kategori {
    private String id_kategori;
    private String kategori;
    private Integer nilai_kategori;
    private Integer ketuntasan_kategori;
    private Integer jumlah_penilaian;
    private Integer rerata_kelas;
    /**
     * The constructor stores the caller's list itself, not a copy, so changes made to it later,
     * either by the caller or through getData_child, show up in this object.
     */
    private ArrayList<ModelAdapterNilaiMapel_penilaian> data_child;

    public ModelAdapterNilaiMapel_kategori(String id_kategori, String kategori, Integer nilai_kategori, Integer ketuntasan_kategori, Integer jumlah_penilaian, Integer rerata_kelas, ArrayList<ModelAdapterNilaiMapel_penilaian> data_child) {
        this.id_kategori = id_kategori;
        this.kategori = kategori;
        this.nilai_kategori = nilai_kategori;
        this.ketuntasan_kategori = ketuntasan_kategori;
        this.jumlah_penilaian = jumlah_penilaian;
        this.rerata_kelas = rerata_kelas;
        this.data_child = data_child;
    }

    public String getId_kategori() {
        return id_kategori;
    }

    public String getKategori() {
        return kategori;
    }

    public Integer getNilai_kategori() {
        return nilai_kategori;
    }

    public Integer getKetuntasan_kategori() {
        return ketuntasan_kategori;
    }

    public Integer getJumlah_penilaian() {
        return jumlah_penilaian;
    }

    public Integer getRerata_kelas() {
        return rerata_kelas;
    }

    public ArrayList<ModelAdapterNilaiMapel_penilaian> getData_child() {
        return data_child;
    }
}
