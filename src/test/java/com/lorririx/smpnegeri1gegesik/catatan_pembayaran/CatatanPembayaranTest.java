/*
 * Robolectric tests of the payment-record screen for student S001, opened either from the home
 * tile or from an intent carrying a noticed record id. Each test first waits for the data layout
 * to show, then lays out the RecyclerView so its rows exist as child views. The static helpers
 * flatten a row's text views into one pipe-joined string for comparison. Planning a payment goes
 * through a row tap, a YA confirmation and a DatePickerDialog. The resulting date is checked both
 * on the row and in the server's catatan_pembayaran table.
 */
package com.lorririx.smpnegeri1gegesik.catatan_pembayaran;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatatanPembayaranTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    static ActivityCatatanPembayaran shown(ActivityCatatanPembayaran screen) {
        // lyt_data_available becoming visible marks a finished load. Without the layout step after
        // it, the RecyclerView has no children and row() returns null.
        waitUntil("payments", () -> screen.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        layout(screen.findViewById(R.id.recyclerView));
        return screen;
    }

    static void layout(View v) {
        // Width is exact but the height spec is zero (unspecified), so the list measures to its
        // whole content height and every row gets a view, not only those fitting a screen.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(ActivityCatatanPembayaran screen, int i) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(i);
    }

    static String describe(View row) {
        // The due-date field appears only while txt_ahir_bayar is visible, so a paid row yields
        // four fields and an unpaid one five. The last field may be empty, as the first row's
        // expected text ending in " | " shows.
        return text(row, R.id.txt_jenis) + " | " + text(row, R.id.txt_gtk) + " | " + text(row, R.id.txt_nominal) + " | "
                + (row.findViewById(R.id.txt_ahir_bayar).getVisibility() == View.VISIBLE ? text(row, R.id.txt_ahir_bayar) + " | " : "")
                + text(row, R.id.txt_tgl_bayar);
    }

    /** Taps the row, says YA to the question and picks the date. */
    static void plan(View row, int y, int m, int d) {
        row.findViewById(R.id.lyt_item).performClick();
        confirmLatestDialog();
        waitUntil("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so calendar month 2 (February) is passed as 1.
        picker.updateDate(y, m - 1, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void paymentsAreListedAndAnUnpaidOneGetsItsPlannedDate() throws Exception {
        ActivityCatatanPembayaran screen = shown(open(ActivityCatatanPembayaran.class, tapTile(startAsStudent("S001"), "Catatan Pembayaran")));
        // S001 has five payment records on the server, paid and unpaid mixed.
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Study Tour Kelas VIII | Bayar Kepada Rina Marlina, S.Pd. | " + String.format("%,d", 1250000)
                + " | Akhir Pembayaran Sabtu, 27 Februari 2027 | ", describe(row(screen, 0)));
        assertEquals("Iuran Komite Desember | Bayar Kepada Rina Marlina, S.Pd. | " + String.format("%,d", 75000)
                + " | Akhir Pembayaran Kamis, 31 Desember 2026 | Rencana Bayar Senin, 21 Desember 2026", describe(row(screen, 2)));
        assertEquals("Seragam Olahraga | Penerima Rina Marlina, S.Pd. | " + String.format("%,d", 185000)
                + " | Dibayar Selasa, 25 Agustus 2026", describe(row(screen, 3)));
        // The amount's colour carries the state: color_pemb_blm_terbayar for unpaid rows,
        // color_pemb_sdh_terbayar for paid ones.
        int unpaid = ContextCompat.getColor(screen, R.color.color_pemb_blm_terbayar);
        assertEquals(unpaid, ((TextView) row(screen, 0).findViewById(R.id.txt_nominal)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(screen, R.color.color_pemb_sdh_terbayar),
                ((TextView) row(screen, 3).findViewById(R.id.txt_nominal)).getCurrentTextColor());

        plan(row(screen, 0), 2027, 2, 10);
        // The row text changes only after the server replies to the save, so this waits instead of
        // asserting at once.
        waitUntil("plan shown", () -> text(row(screen, 0), R.id.txt_tgl_bayar).equals("Rencana Bayar Rabu, 10 Februari 2027"));
        assertEquals("Rencana Tanggal pembayaran telah ditentukan", ShadowToast.getTextOfLatestToast());
        // Row 0 is record PB5, and the server stores the chosen date as yyyy-MM-dd.
        assertEquals("2027-02-10", app.server.find("catatan_pembayaran", "id_catatan", "PB5").getString("rencana_bayar"));
    }

    @Test
    public void aPlanIsSetOnceAndANoticeBlinksItsRow() throws Exception {
        ActivityMain home = startAsStudent("S001");
        ActivityCatatanPembayaran screen = shown(open(ActivityCatatanPembayaran.class, tapTile(home, "Catatan Pembayaran")));
        // Keeping the latest dialog lets assertSame prove that taps on a planned row and a paid
        // row open no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        row(screen, 2).findViewById(R.id.lyt_item).performClick();            // already planned: no question
        assertEquals("Tanggal rencana pembayaran telah ditentukan.", ShadowToast.getTextOfLatestToast());
        row(screen, 3).findViewById(R.id.lyt_item).performClick();            // paid: nothing to plan
        assertSame(before, ShadowDialog.getLatestDialog());

        plan(row(screen, 1), 2027, 1, 8);
        waitUntil("plan shown", () -> text(row(screen, 1), R.id.txt_tgl_bayar).equals("Rencana Bayar Jumat, 08 Januari 2027"));
        // Bound again (as when scrolled away and back) the row still shows its plan and asks no question.
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        layout(screen.findViewById(R.id.recyclerView));
        assertEquals("Rencana Bayar Jumat, 08 Januari 2027", text(row(screen, 1), R.id.txt_tgl_bayar));
        Dialog asked = ShadowDialog.getLatestDialog();
        row(screen, 1).findViewById(R.id.lyt_item).performClick();
        assertEquals("Tanggal rencana pembayaran telah ditentukan.", ShadowToast.getTextOfLatestToast());
        assertSame(asked, ShadowDialog.getLatestDialog());
        // The same single tap flow wrote PB4's date, checked here after the second tap was
        // refused.
        assertEquals("2027-01-08", app.server.find("catatan_pembayaran", "id_catatan", "PB4").getString("rencana_bayar"));
        screen.finish();

        // The id_data extra of PB4 acts like a notice for that record. Only the matching row
        // should get an animation.
        ActivityCatatanPembayaran notice = shown(open(ActivityCatatanPembayaran.class,
                new Intent(home, ActivityCatatanPembayaran.class).putExtra("id_data", "PB4")));
        assertEquals("Buku LKS Semester Genap | Bayar Kepada Dedi Kurniawan, S.Pd. | " + String.format("%,d", 95000)
                + " | Akhir Pembayaran Jumat, 15 Januari 2027 | Rencana Bayar Jumat, 08 Januari 2027", describe(row(notice, 1)));
        // Every row is checked, so a blink on any other row fails as well as a missing one.
        for (int i = 0; i < 5; i++) {
            View item = row(notice, i).findViewById(R.id.lyt_item);
            if (i == 1) assertNotNull(item.getAnimation());
            else assertNull(item.getAnimation());
        }
    }

    @Test
    public void aListClosedAtOnceLoadsNothing() throws Exception {
        // The shared helper finishes the screen right after opening it and asserts that no dialog
        // showed.
        closeAtOnceAndSeeNoDialog(ActivityCatatanPembayaran.class, tapTile(startAsStudent("S001"), "Catatan Pembayaran"));
    }
}
