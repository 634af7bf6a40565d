/*
 * Robolectric tests for the class attendance screens: a day screen with a card for the chosen date
 * above a grid of earlier days, and a summary screen whose five tabs show counts as HTML in a web
 * view. Tests sign in a student, open a screen from the menu tile or by an intent with
 * tgl_presensi, and wait until the data panel or the web view content appears. pickDate and text
 * are public so PresensiMapelTest can reuse them. card flattens a day card into one string so a
 * single assertion checks all of its fields. Failure tests make the server fail, check the retry
 * panel, then restore the server and press retry.
 */
package com.lorririx.smpnegeri1gegesik.presensi_kelas;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.start;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import standin.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PresensiKelasTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** Sets the open date picker to the day and presses OK. */
    public static void pickDate(int year, int month, int day) {
        // The latest dialog must be the date picker opened by the click just before; any other
        // dialog fails the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is one-based and is turned into the DatePicker's zero-based month, so
        // pickDate(2026, 12, 8) sets 8 December.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        // Searching from the decor view covers the whole window of the activity.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Date, code, description, note and calendar text of a day card, and whether its letter icon shows. */
    private static String card(View card) {
        // Fields are joined with "|", so an empty field shows as "||" and "|ijin" is added only
        // when the letter icon is visible. For example, "Rabu, 02 Desember 2026|H|Hadir||" has no
        // note and no calendar text.
        return text(card, R.id.lbl_tgl_presensi) + "|" + text(card, R.id.lbl_presensi) + "|" + text(card, R.id.lbl_presensi_ket)
                + "|" + text(card, R.id.lbl_catatan) + "|" + text(card, R.id.lbl_kaldik_keterangan)
                + (card.findViewById(R.id.img_tanda_ijin).getVisibility() == View.VISIBLE ? "|ijin" : "");
    }

    private static View gridItem(Activity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // measure(0, 0) is UNSPECIFIED in both directions. The 1080 by 5000 layout makes the grid
        // create the item views that findViewByPosition returns, which are null without a layout.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 5000);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private static ActivityPresensiKelas openOn(String tglPresensi) {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), ActivityPresensiKelas.class).putExtra("tgl_presensi", tglPresensi);
        ActivityPresensiKelas screen = open(ActivityPresensiKelas.class, notice);
        // Returns only after the data panel is visible, so callers can read the card at once.
        waitUntil("attendance", () -> screen.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void fromTheMenuAPickedDayShowsItsCodeThePreviousDaysALetterAndTheSummary() throws Exception {
        Activity screen = start(tapTile(startAsStudent("S001"), "Presensi Kelas"));
        waitUntil("today", () -> screen.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.lbl_tgl_presensi).performClick();
        // Picks 8 December 2026; the card then shows A with its note and the calendar text, in the
        // Alpha colour.
        pickDate(2026, 12, 8);
        waitUntil("picked day", () -> text(screen, R.id.lbl_tgl_presensi).equals("Selasa, 08 Desember 2026"));

        assertEquals("Selasa, 08 Desember 2026|A|Alpha|Tanpa keterangan|Penilaian Akhir Semester Ganjil", card(screen.findViewById(R.id.lyt_item)));
        assertEquals(ContextCompat.getColor(screen, R.color.color_presensi_A), ((TextView) screen.findViewById(R.id.lbl_presensi)).getCurrentTextColor());
        // The grid holds the six days before the picked date, newest first: 7 December at 0,
        // Sunday 6 December at 1 as L Libur with no calendar text, 3 December at 4 and 2 December
        // at 5.
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Senin, 07 Desember 2026|H|Hadir||Penilaian Akhir Semester Ganjil", card(gridItem(screen, 0)));
        assertEquals("Minggu, 06 Desember 2026|L|Libur||", card(gridItem(screen, 1)));
        assertEquals("Kamis, 03 Desember 2026|I|Ijin|Acara keluarga||ijin", card(gridItem(screen, 4)));
        assertEquals("Rabu, 02 Desember 2026|H|Hadir||", card(gridItem(screen, 5)));

        // The letter icon on 3 December opens the image viewer, which gets the file URL of that
        // letter and shows its text in txt_desc_image.
        gridItem(screen, 4).findViewById(R.id.img_tanda_ijin).performClick();
        ActivityImageViewer letter = start(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.server.fileUrl("surat_ijin_5.png"), letter.getIntent().getStringExtra("url_image"));
        assertEquals("Mohon ijin, menghadiri pernikahan kakak di Indramayu.", text(letter, R.id.txt_desc_image));

        screen.findViewById(R.id.btn_rekap).performClick();
        ActivityPresensiKelasRekap rekap = start(shadowOf(screen).getNextStartedActivity());
        ViewPager tabs = rekap.findViewById(R.id.viewPager);
        // The summary opens on tab 2, whose range is 13 July 2026 to 25 June 2027.
        assertEquals(2, tabs.getCurrentItem());
        View selamaKbm = page(tabs, 2);
        waitUntil("summary", () -> html(selamaKbm) != null);
        assertEquals("Senin, 13 Juli 2026", text(selamaKbm, R.id.txt_tgl_presensi_awal));
        assertEquals("Jumat, 25 Juni 2027", text(selamaKbm, R.id.txt_tgl_presensi_ahir));
        assertTrue(html(selamaKbm), html(selamaKbm).contains("<td>H</td><td>Hadir</td><td>11</td>")
                && html(selamaKbm).contains("<td>PM</td><td>Pulang Mendahului</td><td>1</td>"));
    }

    private static View page(ViewPager tabs, int position) {
        // getView is null until the pager has created that tab's fragment view.
        return ((TabAdapter) tabs.getAdapter()).getItem(position).getView();
    }

    /** The summary HTML the tab's web view was given last, or null. */
    private static String html(View rekapPage) {
        // Null until the tab's web view has been given its HTML, which lets waitUntil poll this
        // for the end of a load.
        ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) rekapPage.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return last == null ? null : last.data;
    }

    private static void loadTab(ViewPager tabs, int position) {
        tabs.setCurrentItem(position);
        // Waits after selecting, because the tab's HTML arrives asynchronously.
        waitUntil("tab " + position, () -> html(page(tabs, position)) != null);
    }

    @Test
    public void eachSummaryTabCountsItsOwnRange() {
        startAsStudent("S001");
        ActivityPresensiKelasRekap rekap = open(ActivityPresensiKelasRekap.class, new Intent());
        ViewPager tabs = rekap.findViewById(R.id.viewPager);
        // Tabs 0 and 1 are expected to cover last month and this month from first to last day. On
        // a run on 15 March 2027, for instance, tab 0 spans 1 to 28 February and tab 1 spans 1 to
        // 31 March, since lengthOfMonth gives each month's own last day.
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Jakarta"));
        LocalDate lastMonth = today.minusMonths(1);
        loadTab(tabs, 0);
        assertEquals(SchoolServer.tglIndo(lastMonth.withDayOfMonth(1)), text(page(tabs, 0), R.id.txt_tgl_presensi_awal));
        assertEquals(SchoolServer.tglIndo(lastMonth.withDayOfMonth(lastMonth.lengthOfMonth())), text(page(tabs, 0), R.id.txt_tgl_presensi_ahir));
        loadTab(tabs, 1);
        assertEquals(SchoolServer.tglIndo(today.withDayOfMonth(1)), text(page(tabs, 1), R.id.txt_tgl_presensi_awal));
        assertEquals(SchoolServer.tglIndo(today.withDayOfMonth(today.lengthOfMonth())), text(page(tabs, 1), R.id.txt_tgl_presensi_ahir));

        tabs.setCurrentItem(3);
        View periode = page(tabs, 3);
        periode.findViewById(R.id.img_menu).performClick();
        // Tab 3 chooses its period from a popup menu opened by img_menu.
        PopupMenu periods = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Semester Ganjil 2026/2027", periods.getMenu().getItem(0).getTitle().toString());
        // The shadow exposes the menu's click listener, so the test calls it directly with item 0,
        // "Semester Ganjil 2026/2027", whose range ends on Saturday 19 December 2026.
        shadowOf(periods).getOnMenuItemClickListener().onMenuItemClick(periods.getMenu().getItem(0));
        waitUntil("period", () -> html(periode) != null);
        assertEquals("Sabtu, 19 Desember 2026", text(periode, R.id.txt_tgl_presensi_ahir));
        assertTrue(html(periode).contains("<th>17</th>"));

        tabs.setCurrentItem(4);
        View rentang = page(tabs, 4);
        // Tab 4 takes a free range. The start is picked as 30 November and the end as 23 November,
        // yet the tab must show 23 to 30 November, so the two dates end up in order, with Hadir 4
        // and Sakit 2 in the HTML.
        rentang.findViewById(R.id.txt_tgl_presensi_awal).performClick();
        pickDate(2026, 11, 30);
        rentang.findViewById(R.id.txt_tgl_presensi_ahir).performClick();
        pickDate(2026, 11, 23);
        waitUntil("free range", () -> html(rentang) != null);
        assertEquals("Senin, 23 November 2026", text(rentang, R.id.txt_tgl_presensi_awal));
        assertEquals("Senin, 30 November 2026", text(rentang, R.id.txt_tgl_presensi_ahir));
        assertTrue(html(rentang), html(rentang).contains("<td>Hadir</td><td>4</td>") && html(rentang).contains("<td>Sakit</td><td>2</td>")
                && html(rentang).contains("<th>6</th>"));
    }

    @Test
    public void aNoticeDateShowsCalendarHolidaysAndSundaysAsLiburWithoutLetters() {
        startAsStudent("S001");
        // Notice date Tuesday 18 August 2026. The grid shows 17 August as a calendar holiday with
        // its text, Sunday 16 August as Libur without text, Saturday 15 August with no record as
        // "-", and 14 August as Hadir.
        ActivityPresensiKelas screen = openOn("2026-08-18");
        assertEquals("Selasa, 18 Agustus 2026|H|Hadir||", card(screen.findViewById(R.id.lyt_item)));
        assertEquals("Senin, 17 Agustus 2026|L|Libur||Hari Kemerdekaan Republik Indonesia", card(gridItem(screen, 0)));
        assertEquals("Minggu, 16 Agustus 2026|L|Libur||", card(gridItem(screen, 1)));
        assertEquals("Sabtu, 15 Agustus 2026|-|||", card(gridItem(screen, 2)));
        assertEquals("Jumat, 14 Agustus 2026|H|Hadir||", card(gridItem(screen, 3)));
    }

    @Test
    public void aFailedConnectionShowsTheRetryPanelAndRetryLoads() {
        startAsStudent("S002");
        // The port is kept so the restarted server listens at the same base URL that the app
        // already uses.
        int port = URI.create(app.server.baseUrl()).getPort();
        // With the server stopped, the request fails to connect, rather than getting an error
        // reply as in the summary test.
        app.server.stop();
        ActivityPresensiKelas screen = open(ActivityPresensiKelas.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPresensiKelas.class).putExtra("tgl_presensi", "2026-12-09"));
        waitUntil("retry panel", () -> screen.findViewById(R.id.lyt_no_connection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_data_available).getVisibility());

        // Storing the new server in app.server makes later test code use the running one.
        app.server = SchoolServer.start(port);
        screen.findViewById(R.id.btn_coba_lagi).performClick();
        waitUntil("loaded", () -> screen.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        assertEquals("Rabu, 09 Desember 2026|S|Sakit|Surat sakit dari orang tua|Penilaian Akhir Semester Ganjil|ijin",
                card(screen.findViewById(R.id.lyt_item)));
    }

    @Test
    public void leavingWhileTheDayIsLoadingClosesItsProgressDialog() {
        startAsStudent("S001");
        // The handler sleeps 1000 ms before answering with an empty JSON object, so the day
        // request is still pending while the test runs on.
        app.server.route("api_sekolah/presensi_kelas/kelas", r -> {
            Thread.sleep(1000);
            return new JSONObject();
        });
        ActivityController<ActivityPresensiKelas> controller = Robolectric.buildActivity(ActivityPresensiKelas.class, new Intent()).setup();
        // Idling the main looper for 600 ms runs the pending main-thread work, including showing
        // the progress dialog, while the route is still sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the activity must dismiss the dialog; a dialog still showing after its
        // activity is gone leaks its window.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void anErrorReplyForTheWholeTermShowsTheRetryPanelAndRetryLoads() {
        startAsStudent("S001");
        // The same failure pattern as the day screen, but as an error reply for the whole-term tab
        // 2; retry must then show the data and the term start of 13 July 2026.
        app.server.answerError("api_sekolah/presensi_kelas/rekap", true);
        ActivityPresensiKelasRekap rekap = open(ActivityPresensiKelasRekap.class, new Intent());
        View selamaKbm = page(rekap.findViewById(R.id.viewPager), 2);
        waitUntil("retry panel", () -> selamaKbm.findViewById(R.id.lyt_no_connection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, selamaKbm.findViewById(R.id.lyt_data_available).getVisibility());

        app.server.answerError("api_sekolah/presensi_kelas/rekap", false);
        selamaKbm.findViewById(R.id.btn_coba_lagi).performClick();
        waitUntil("summary", () -> html(selamaKbm) != null);
        assertEquals(View.VISIBLE, selamaKbm.findViewById(R.id.lyt_data_available).getVisibility());
        assertEquals("Senin, 13 Juli 2026", text(selamaKbm, R.id.txt_tgl_presensi_awal));
    }

    @Test
    public void theSummaryRebuiltFromItsSavedStateShowsItsTabsAndLoadsAgain() {
        startAsStudent("S001");
        ActivityController<ActivityPresensiKelasRekap> controller = Robolectric.buildActivity(ActivityPresensiKelasRekap.class, new Intent()).setup();
        waitUntil("summary", () -> html(page(controller.get().findViewById(R.id.viewPager), 2)) != null);
        // After recreation the pager must again have five tabs.
        controller.recreate().visible();
        ViewPager tabs = controller.get().findViewById(R.id.viewPager);
        assertEquals(5, tabs.getAdapter().getCount());
        // The pager rebuilds its fragments after recreation, so page(tabs, 2) can be null at
        // first; the null check keeps html() from throwing meanwhile.
        waitUntil("summary again", () -> page(tabs, 2) != null && html(page(tabs, 2)) != null);
        assertEquals("Jumat, 25 Juni 2027", text(page(tabs, 2), R.id.txt_tgl_presensi_ahir));
    }
}
