/*
 * Holds one notification letter's id, title, body text, sent date and read date, all as strings,
 * for display by the adapter. All fields are set in the constructor, and only tgl_baca can change
 * afterwards through its setter. The adapter treats the text "null" in tgl_baca as unread.
 */
package com.lorririx.smpnegeri1gegesik.surat_pemberitahuan.model;

public class ModelAdapterSuratPemberitahuan {

    private String
    id_surat,
    judul,
    str_isi_surat,
    tgl_kirim,
    tgl_baca;


    public ModelAdapterSuratPemberitahuan(String id_surat, String judul, String str_isi_surat, String tgl_kirim, String tgl_baca){
        this.id_surat   = id_surat;
        this.judul = judul;
        this.str_isi_surat = str_isi_surat;
        this.tgl_kirim      = tgl_kirim;
        this.tgl_baca       = tgl_baca;
    }

    public String getId_surat(){
        return id_surat;
    }

    public String getJudul(){
        return judul;
    }

    public String getStr_isi_surat(){
        return str_isi_surat;
    }

    public String getTgl_kirim(){
        return tgl_kirim;
    }

    public String getTgl_baca(){
        return tgl_baca;
    }

    public void setTgl_baca(String tgl_baca){
        this.tgl_baca = tgl_baca;
    }
}
