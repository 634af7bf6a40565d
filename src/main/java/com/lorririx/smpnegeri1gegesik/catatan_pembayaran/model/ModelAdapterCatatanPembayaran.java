/*
 * Holds one payment record as received for the list: ids, dates, type, amount, note, deadline and
 * staff name, all read through getters by the adapter.
 */
package com.lorririx.smpnegeri1gegesik.catatan_pembayaran.model;

public class ModelAdapterCatatanPembayaran {


    private String  id_catatan;
    /**
     * The adapter treats the text "null" here as "not yet paid".
     */
    private String  tgl_bayar;
    /**
     * Also uses the text "null" for "no plan chosen".
     */
    private String  rencana_bayar;
    private String  jenis;
    /**
     * Shown through the "%,d" format in the adapter.
     */
    private Integer  nominal;
    private String  keterangan;
    private String  tgl_ahir;
    private String  nama_gtk;

    /**
     * The fields are set once; only rencana_bayar has a setter, for a plan chosen on this screen.
     */
    public ModelAdapterCatatanPembayaran(String id_catatan, String tgl_bayar, String rencana_bayar, String jenis, Integer nominal, String keterangan, String tgl_ahir, String nama_gtk) {
        this.id_catatan = id_catatan;
        this.tgl_bayar = tgl_bayar;
        this.rencana_bayar = rencana_bayar;
        this.jenis = jenis;
        this.nominal = nominal;
        this.keterangan = keterangan;
        this.tgl_ahir = tgl_ahir;
        this.nama_gtk = nama_gtk;
    }

    public String getId_catatan() {
        return id_catatan;
    }

    public String getTgl_bayar() {
        return tgl_bayar;
    }

    public String getRencana_bayar() {
        return rencana_bayar;
    }

    /**
     * Called by the adapter after the server confirms a new plan, so later binds of the row show
     * it.
     */
    public void setRencana_bayar(String rencana_bayar) {
        this.rencana_bayar = rencana_bayar;
    }

    public String getJenis() {
        return jenis;
    }

    public Integer getNominal() {
        return nominal;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getTgl_ahir() {
        return tgl_ahir;
    }

    public String getNama_gtk() {
        return nama_gtk;
    }
}
