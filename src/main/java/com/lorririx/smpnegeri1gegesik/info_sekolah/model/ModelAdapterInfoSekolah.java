/*
 * Holds one school announcement as the adapter shows it: id, insert date, title, body text, an end
 * date and whether it has been read.
 */
package com.lorririx.smpnegeri1gegesik.info_sekolah.model;

public class ModelAdapterInfoSekolah {
    private String id_info,tgl_insert_db,judul,str_isi_info,tgl_info_ahir;
    private boolean terbaca;

    public ModelAdapterInfoSekolah(String id_info, String tgl_insert_db, String judul, String str_isi_info, String tgl_info_ahir, boolean terbaca) {
        this.id_info = id_info;
        this.tgl_insert_db = tgl_insert_db;
        this.judul = judul;
        this.str_isi_info = str_isi_info;
        this.tgl_info_ahir = tgl_info_ahir;
        this.terbaca = terbaca;
    }

    public String getId_info() {
        return id_info;
    }

    public String getTgl_insert_db() {
        return tgl_insert_db;
    }

    public String getJudul() {
        return judul;
    }

    public String getStr_isi_info() {
        return str_isi_info;
    }

    public String getTgl_info_ahir() {
        return tgl_info_ahir;
    }

    public boolean isTerbaca() {
        return terbaca;
    }

    /**
     * terbaca is the only field that can change after construction; every other value stays as the
     * constructor received it.
     */
    public void setTerbaca(boolean terbaca) {
        this.terbaca = terbaca;
    }
}
