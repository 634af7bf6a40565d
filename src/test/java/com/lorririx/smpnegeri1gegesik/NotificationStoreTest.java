/*
 * Checks MySQLite's notification table against the Robolectric application's database. Two notices
 * are inserted, read back through notif_select, the newest is marked read and the other deleted,
 * and every step is checked by reading the table again.
 */
package com.lorririx.smpnegeri1gegesik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lorririx.smpnegeri1gegesik._general_helper.MySQLite;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The notification store that the notifications job rests on. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {

    /**
     * Fills only the date, its indo copy, title, description and "p1"; every other field is empty
     * or false, so the two notices differ only in date and text.
     */
    private static ModelAdapterNotifikasi notice(String tgl_notif, String title, String desc) {
        return new ModelAdapterNotifikasi("", tgl_notif, "indo " + tgl_notif, title, desc, "p1", "", "", false, false, false);
    }

    @Test
    public void insertSelectNewestFirstMarkReadDelete() {
        MySQLite db = new MySQLite(RuntimeEnvironment.getApplication());
        assertTrue(db.notif_insert(notice("2026-12-01 08:00:00", "Info Sekolah", "older")));
        assertTrue(db.notif_insert(notice("2026-12-10 09:30:00", "Kritik Saran", "it's newer")));

        // The 10 December notice comes first although it was inserted second, so the order follows
        // tgl_notif rather than insertion.
        ArrayList<ModelAdapterNotifikasi> rows = db.notif_select();
        assertEquals(2, rows.size());
        assertEquals("it's newer", rows.get(0).getDesc_notif());
        assertEquals("Kritik Saran", rows.get(0).getTitle_notif());
        assertFalse(rows.get(0).isTerbaca());

        assertTrue(db.notif_terbaca(rows.get(0)));
        rows = db.notif_select();
        assertTrue(rows.get(0).isTerbaca());
        assertFalse(rows.get(1).isTerbaca());

        // rows was read again after the read mark, so index 1 is still the older 1 December
        // notice. Deleting it leaves only Kritik Saran.
        assertTrue(db.notif_delete(rows.get(1)));
        rows = db.notif_select();
        assertEquals(1, rows.size());
        assertEquals("Kritik Saran", rows.get(0).getTitle_notif());
    }
}
