/*
 * Holds the middle level of the ekstra tree: one kategori with its id, name and integer scores,
 * and data_child, the ModelAdapterNilaiEkstra_penilaian rows beneath it. Fields are fixed at
 * construction and only getters are exposed.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.model;

import java.util.ArrayList;

public class ModelAdapterNilaiEkstra_kategori {
    private String id_kategori;
    private String kategori;
    /**
     * The score fields are boxed Integer, so they may hold null; unboxing a getter's null result
     * into an int, as in a comparison or arithmetic, throws NullPointerException.
     */
    private Integer nilai_kategori;
    private Integer ketuntasan_kategori;
    private Integer jumlah_penilaian;
    private Integer rerata_kelas;
    /**
     * Kept by reference, not copied, so the caller's later changes to the list show through
     * getData_child.
     */
    private ArrayList<ModelAdapterNilaiEkstra_penilaian> data_child;

    public ModelAdapterNilaiEkstra_kategori(
            String id_kategori,
            String kategori,
            Integer nilai_kategori,
            Integer ketuntasan_kategori,
            Integer jumlah_penilaian,
            Integer rerata_kelas,
            ArrayList<ModelAdapterNilaiEkstra_penilaian> data_child
    ) {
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

    public ArrayList<ModelAdapterNilaiEkstra_penilaian> getData_child() {
        return data_child;
    }
}
