/*
 * Holds one row of a three-level tree: an ekstra entry with its id, name, pembina name and integer
 * scores, plus data_child, the list of ModelAdapterNilaiEkstra_kategori rows under it, each of
 * which holds its own ModelAdapterNilaiEkstra_penilaian rows. Values are set once in the
 * constructor and are only read through getters, since no setters exist.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.model;

import java.util.ArrayList;

public class ModelAdapterNilaiEkstra_ekstra {
    private String id_ekstra;
    private String ekstra;
    private String nama_pembina;
    private Integer nilai_ekstra;
    private Integer ketuntasan_ekstra;
    private Integer jumlah_penilaian;
    private Integer rerata_kelas;
    /**
     * The constructor stores the caller's list reference itself, and getData_child returns that
     * same object, so adding to or clearing it anywhere changes what every holder of this row
     * sees.
     */
    private ArrayList<ModelAdapterNilaiEkstra_kategori> data_child;

    public ModelAdapterNilaiEkstra_ekstra(
            String id_ekstra,
            String ekstra,
            String nama_pembina,
            Integer nilai_ekstra,
            Integer ketuntasan_ekstra,
            Integer jumlah_penilaian,
            Integer rerata_kelas,
            ArrayList<ModelAdapterNilaiEkstra_kategori> data_child
    ) {
        this.id_ekstra = id_ekstra;
        this.ekstra = ekstra;
        this.nama_pembina = nama_pembina;
        this.nilai_ekstra = nilai_ekstra;
        this.ketuntasan_ekstra = ketuntasan_ekstra;
        this.jumlah_penilaian = jumlah_penilaian;
        this.rerata_kelas = rerata_kelas;
        this.data_child = data_child;
    }

    public String getId_ekstra() {
        return id_ekstra;
    }

    public String getEkstra() {
        return ekstra;
    }

    public String getNama_pembina() {
        return nama_pembina;
    }

    public Integer getNilai_ekstra() {
        return nilai_ekstra;
    }

    public Integer getKetuntasan_ekstra() {
        return ketuntasan_ekstra;
    }

    public Integer getJumlah_penilaian() {
        return jumlah_penilaian;
    }

    public Integer getRerata_kelas() {
        return rerata_kelas;
    }

    public ArrayList<ModelAdapterNilaiEkstra_kategori> getData_child() {
        return data_child;
    }
}
