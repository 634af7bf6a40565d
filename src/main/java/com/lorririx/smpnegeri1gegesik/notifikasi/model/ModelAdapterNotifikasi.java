/*
 * Holds one list entry as eight strings set once by the constructor and three boolean flags. The
 * flags are the only values the setters can change after creation.
 */
package com.lorririx.smpnegeri1gegesik.notifikasi.model;

public class ModelAdapterNotifikasi {
    /**
     * No setter exists for any of these strings, so changing one means building a new instance.
     */
    private String tgl_db, tgl_notif, tgl_notif_indo, title_notif, desc_notif;
    private String param_1, param_2, param_3;
    private boolean terbaca;
    private boolean isSelected, show_select;

    /**
     * Arguments bind by position, eight Strings in a row and then three booleans, so swapping two
     * same-typed arguments at a call site still compiles but stores values in the wrong fields.
     */
    public ModelAdapterNotifikasi(String tgl_db, String tgl_notif, String tgl_notif_indo, String title_notif, String desc_notif, String param_1, String param_2, String param_3, boolean terbaca, boolean isSelected, boolean show_select) {
        this.tgl_db = tgl_db;
        this.tgl_notif = tgl_notif;
        this.tgl_notif_indo = tgl_notif_indo;
        this.title_notif = title_notif;
        this.desc_notif = desc_notif;
        this.param_1 = param_1;
        this.param_2 = param_2;
        this.param_3 = param_3;
        this.terbaca = terbaca;
        this.isSelected = isSelected;
        this.show_select = show_select;
    }

    public String getTgl_db() {
        return tgl_db;
    }

    public String getTgl_notif() {
        return tgl_notif;
    }

    public String getTgl_notif_indo() {
        return tgl_notif_indo;
    }

    public String getTitle_notif() {
        return title_notif;
    }

    public String getDesc_notif() {
        return desc_notif;
    }

    public String getParam_1() {
        return param_1;
    }

    public String getParam_2() {
        return param_2;
    }

    public String getParam_3() {
        return param_3;
    }

    public boolean isTerbaca() {
        return terbaca;
    }

    public void setTerbaca(boolean terbaca) {
        this.terbaca = terbaca;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The field is named isSelected, so the differently named parameter needs no this qualifier to
     * reach it.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isShow_select() {
        return show_select;
    }

    public void setShow_select(boolean show_select) {
        this.show_select = show_select;
    }

}
