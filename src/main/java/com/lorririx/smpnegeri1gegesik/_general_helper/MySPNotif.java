/*
 * Keeps a set of boolean flags in a private SharedPreferences file: sixteen per-menu notification
 * flags, one general notification flag and three refresh markers. Every notification setter first
 * raises the RefreshBadgeNotif marker and then writes its own flag, so code that reads
 * RefreshBadgeNotif can tell that some flag changed. Nothing here lowers that marker on its own; a
 * caller has to do that through set_RefreshBadgeNotif(false). All getters return false for a key
 * that has never been written. RefreshMenu and RefreshHome are plain flags whose setters leave
 * every other key alone.
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

import android.content.Context;
import android.content.SharedPreferences;

public class MySPNotif {
    /**
     * Each instance opens the same preferences file name, so every instance reads and writes the
     * same stored values.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One editor is created per instance and reused. Each put is followed at once by commit(),
     * which writes synchronously, so no edits are left pending between calls.
     */
    private SharedPreferences.Editor editor;

    public MySPNotif(Context context) {
        // MODE_PRIVATE limits the file to this app. The file name is shared with any other code
        // that opens preferences under the same name.
        sharedPreferences = context.getSharedPreferences("AndroidPOS", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public boolean adaNotif_menu_1() {
        return sharedPreferences.getBoolean("adaNotif_menu_1", false);
    }

    /**
     * isi is unboxed for putBoolean, so passing null throws a NullPointerException after the badge
     * marker has already been committed as true.
     */
    public void set_adaNotif_menu_1(Boolean isi) {
        // The marker is raised in its own commit before the flag is written. If the second commit
        // fails, the marker stays true while the flag keeps its old value.
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_1", isi).commit();
    }

    public boolean adaNotif_menu_2() {
        return sharedPreferences.getBoolean("adaNotif_menu_2", false);
    }

    /**
     * Uses the same order as menu 1: the marker first, then this menu's own key. Menus 3 through
     * 16 repeat the pattern with their own keys.
     */
    public void set_adaNotif_menu_2(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_2", isi).commit();
    }

    public boolean adaNotif_menu_3() {
        return sharedPreferences.getBoolean("adaNotif_menu_3", false);
    }

    public void set_adaNotif_menu_3(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_3", isi).commit();
    }

    public boolean adaNotif_menu_4() {
        return sharedPreferences.getBoolean("adaNotif_menu_4", false);
    }

    public void set_adaNotif_menu_4(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_4", isi).commit();
    }

    public boolean adaNotif_menu_5() {
        return sharedPreferences.getBoolean("adaNotif_menu_5", false);
    }

    public void set_adaNotif_menu_5(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_5", isi).commit();
    }

    public boolean adaNotif_menu_6() {
        return sharedPreferences.getBoolean("adaNotif_menu_6", false);
    }

    public void set_adaNotif_menu_6(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_6", isi).commit();
    }

    public boolean adaNotif_menu_7() {
        return sharedPreferences.getBoolean("adaNotif_menu_7", false);
    }

    public void set_adaNotif_menu_7(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_7", isi).commit();
    }

    public boolean adaNotif_menu_8() {
        return sharedPreferences.getBoolean("adaNotif_menu_8", false);
    }

    public void set_adaNotif_menu_8(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_8", isi).commit();
    }

    public boolean adaNotif_menu_9() {
        return sharedPreferences.getBoolean("adaNotif_menu_9", false);
    }

    public void set_adaNotif_menu_9(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_9", isi).commit();
    }

    public boolean adaNotif_menu_10() {
        return sharedPreferences.getBoolean("adaNotif_menu_10", false);
    }

    public void set_adaNotif_menu_10(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_10", isi).commit();
    }

    public boolean adaNotif_menu_11() {
        return sharedPreferences.getBoolean("adaNotif_menu_11", false);
    }

    public void set_adaNotif_menu_11(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_11", isi).commit();
    }

    public boolean adaNotif_menu_12() {
        return sharedPreferences.getBoolean("adaNotif_menu_12", false);
    }

    public void set_adaNotif_menu_12(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_12", isi).commit();
    }

    public boolean adaNotif_menu_13() {
        return sharedPreferences.getBoolean("adaNotif_menu_13", false);
    }

    public void set_adaNotif_menu_13(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_13", isi).commit();
    }

    public boolean adaNotif_menu_14() {
        return sharedPreferences.getBoolean("adaNotif_menu_14", false);
    }

    public void set_adaNotif_menu_14(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_14", isi).commit();
    }

    public boolean adaNotif_menu_15() {
        return sharedPreferences.getBoolean("adaNotif_menu_15", false);
    }

    public void set_adaNotif_menu_15(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_15", isi).commit();
    }

    public boolean adaNotif_menu_16() {
        return sharedPreferences.getBoolean("adaNotif_menu_16", false);
    }

    public void set_adaNotif_menu_16(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif_menu_16", isi).commit();
    }

    /**
     * The general flag has its own key and is not derived from the sixteen menu flags, so it can
     * be true while every menu flag is false.
     */
    public boolean adaNotif() {
        return sharedPreferences.getBoolean("adaNotif", false);
    }

    /**
     * Raises the badge refresh marker first, just as the per-menu setters do.
     */
    public void set_adaNotif(Boolean isi) {
        set_RefreshBadgeNotif(true);
        editor.putBoolean("adaNotif", isi).commit();
    }

    // Status Refresh Badge Notif
    public boolean RefreshBadgeNotif() {
        return sharedPreferences.getBoolean("RefreshBadgeNotif", false);
    }

    /**
     * Writes only this key. It is the one setter that can put the marker back to false.
     */
    public void set_RefreshBadgeNotif(boolean isi) {
        editor.putBoolean("RefreshBadgeNotif", isi).commit();
    }


    // Status Refresh Menu
    public boolean RefreshMenu() {
        return sharedPreferences.getBoolean("RefreshMenu", false);
    }

    /**
     * Unlike the notification setters, this does not raise the badge marker.
     */
    public void set_RefreshMenu(boolean isi) {
        editor.putBoolean("RefreshMenu", isi).commit();
    }

    // Status Refresh Menu Home
    public boolean RefreshHome() {
        return sharedPreferences.getBoolean("RefreshHome", false);
    }

    public void set_RefreshHome(boolean isi) {
        editor.putBoolean("RefreshHome", isi).commit();
    }

}
