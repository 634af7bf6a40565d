/*
 * Pairs a text that is fixed at construction with a show_data flag, which is the only value that
 * can change afterwards, through setShow_data.
 */
package com.lorririx.smpnegeri1gegesik.notifikasi.model;

public class ModelAdapterNotifikasiFilter {
    private String text;
    private boolean show_data;

    public ModelAdapterNotifikasiFilter(String text, boolean show_data) {
        this.text = text;
        this.show_data = show_data;
    }

    public String getText() {
        return text;
    }

    public boolean isShow_data() {
        return show_data;
    }

    public void setShow_data(boolean show_data) {
        this.show_data = show_data;
    }

}
