/*
 * Robolectric tests for the extracurricular attendance screens: a day screen with seven day tabs,
 * a summary screen with one tab per period, and the web page opened from a summary row. Each test
 * signs in a student through AppTestSupport, opens a screen from the menu tile or from an intent,
 * and polls with waitUntil until the data has arrived before it reads any view. The page and row
 * helpers lay out a pager page's RecyclerView so its row views exist. They then join the texts of
 * chosen labels, so one assertion checks a whole row. DAY_ROW and REKAP_ROW fix which labels are
 * joined and in what order.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.adapter.AdapterPresensiEkstra;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.model.ModelAdapterPresensiEkstra;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

import standin.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PresensiEkstraTest {
    /**
     * The rule gives each test the server, reached as app.server, whose data, files and error
     * replies a test changes before it opens a screen.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The pager's page at index, made current, with its list laid out. */
    public static View page(ViewPager pager, int index) {
        // The page is made current first so the pager has built the fragment's view; getView would
        // be null for a page that has not been created yet.
        pager.setCurrentItem(index);
        View page = ((TabAdapter) pager.getAdapter()).getItem(index).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // A RecyclerView creates row views only during layout, so without this measure and layout
        // findViewByPosition in row returns null. The height spec of 0 is UNSPECIFIED, and the
        // 1080 by 3000 layout gives room for the few rows the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 3000);
        return page;
    }

    /**
     * The order of the ids is the word order of the expected strings: time, activity, teacher,
     * code, description, material, as in "07:30 - 09:30 Pramuka Dedi Kurniawan, S.Pd. S Sakit
     * Tali-temali: simpul pangkal".
     */
    private static final int[] DAY_ROW = {R.id.lbl_jam_ekstra, R.id.lbl_ekstra, R.id.lbl_gtk, R.id.lbl_presensi, R.id.lbl_presensi_ket, R.id.lbl_materi};
    private static final int[] REKAP_ROW = {R.id.lbl_ekstra, R.id.lbl_gtk, R.id.total_H, R.id.total_I, R.id.total_S, R.id.total_A, R.id.total_TM, R.id.total_PM};

    /** The texts of these views of one row of a page's list, joined by spaces. */
    public static String row(View page, int index, int... ids) {
        // Needs the page laid out by page() beforehand; otherwise the row is null and the loop
        // below throws a NullPointerException.
        View row = ((RecyclerView) page.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(index);
        StringBuilder sb = new StringBuilder();
        // A space goes only before the second and later texts, so an empty label still adds one,
        // which gives the double space in "Seni Tari  H" where the teacher label is empty.
        for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        return sb.toString();
    }

    /**
     * Returns the screen only once both the header shows this date and the tab strip holds all
     * seven day tabs; checking the header alone could pass before the tabs are built.
     */
    private static ActivityPresensiEkstra loaded(ActivityPresensiEkstra screen, String header) {
        waitUntil("days of " + header, () -> ((TextView) screen.findViewById(R.id.txt_tgl_presensi)).getText().toString().equals(header)
                && ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount() == 7);
        return screen;
    }

    @Test
    public void dayTabsFromTheTileAPickedDateItsLetterAndTheRekapWithItsDetailPage() throws Exception {
        JSONArray letters = app.server.data().getJSONArray("surat_ijin");
        String photo = app.server.putFile("ijin_ekstra.png", SchoolServer.png("#888888", 30, 40), "image/png");
        letters.put(new JSONObject().put("id_siswa", "S001").put("tgl_ijin", "2026-11-13").put("jam", "06:45")
                .put("keterangan", "Ada acara keluarga").put("foto", photo));
        ActivityMain main = startAsStudent("S001");

        // The expected header is computed in Asia/Jakarta time, the zone whose date the screen is
        // expected to show, so a run near midnight elsewhere still matches.
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Jakarta"));
        ActivityPresensiEkstra screen = loaded(open(ActivityPresensiEkstra.class, tapTile(main, "Presensi Ekstra")), SchoolServer.tglIndo(today));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // The current day is the last tab, index 6, labelled with today's weekday name, so the
        // tabs run over the six days before it plus the day itself.
        assertEquals(6, tabs.getSelectedTabPosition());
        assertEquals(SchoolServer.hariIndo(today.getDayOfWeek()), tabs.getTabAt(6).getText().toString());

        screen.findViewById(R.id.txt_tgl_presensi).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 10 is November and the header becomes "Sabtu, 14
        // November 2026".
        picker.updateDate(2026, 10, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(screen, "Sabtu, 14 November 2026");
        // With 14 November a Saturday, the seven tabs run from Sunday 8 November at index 0 to
        // Saturday at index 6, so the picked day again sits on the last tab.
        assertEquals("Minggu", tabs.getTabAt(0).getText().toString());
        assertEquals(6, tabs.getSelectedTabPosition());
        ViewPager pager = screen.findViewById(R.id.viewPager);
        View sabtu = page(pager, 6);
        assertEquals("Sabtu, 14 November 2026", ((TextView) sabtu.findViewById(R.id.lbl_tgl_presensi)).getText().toString());
        assertEquals("07:30 - 09:30 Pramuka Dedi Kurniawan, S.Pd. S Sakit Tali-temali: simpul pangkal", row(sabtu, 0, DAY_ROW));
        assertEquals("10:00 - 11:30 Seni Tari  H Hadir Tari Merak: ragam gerak 2", row(sabtu, 1, DAY_ROW));

        View jumat = page(pager, 5);
        assertEquals("14:00 - 16:00 Pramuka Dedi Kurniawan, S.Pd. I Ijin Sandi morse", row(jumat, 0, DAY_ROW));
        // After page() has laid out the list, child 0 is the row for position 0. Its letter icon
        // is visible only because of the letter added above.
        View icon = ((RecyclerView) jumat.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.img_tanda_ijin);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the rekap click
        // further down reads its own intent and not this one.
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo, viewer.getStringExtra("url_image"));
        assertEquals("Ada acara keluarga", viewer.getStringExtra("desc_image"));

        screen.findViewById(R.id.btn_rekap).performClick();
        ActivityPresensiEkstraRekap rekap = open(ActivityPresensiEkstraRekap.class, shadowOf(screen).getNextStartedActivity());
        ViewPager periods = rekap.findViewById(R.id.viewPager);
        // The summary opens on period tab 0 by default.
        assertEquals(0, periods.getCurrentItem());
        // The rows arrive asynchronously, so the test waits until the adapter holds both
        // activities before page() lays the list out.
        waitUntil("rekap", () -> ((RecyclerView) ((TabAdapter) periods.getAdapter()).getItem(0).getView()
                .findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        View ganjil = page(periods, 0);
        assertEquals("Pramuka Dedi Kurniawan, S.Pd. H : 2 I : 1 S : 1 A : 0 TM : 1 PM : 1", row(ganjil, 0, REKAP_ROW));
        assertEquals("Seni Tari  H : 3 I : 0 S : 0 A : 1 TM : 1 PM : 0", row(ganjil, 1, REKAP_ROW));

        ((RecyclerView) ganjil.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.lyt_item).performClick();
        // Tapping row 1, Seni Tari, opens the web viewer with jenis_data "ekstra_rekap_detail".
        // The HTML must cover only that activity: its heading, the period range and an Alpha
        // meeting on 18 November, but not the Pramuka material "Sandi morse".
        Intent detail = shadowOf(rekap).getNextStartedActivity();
        assertEquals("ekstra_rekap_detail", detail.getStringExtra("jenis_data"));
        ActivityWebViewer web = open(ActivityWebViewer.class, detail);
        // The viewer fills its WebView through loadDataWithBaseURL; the shadow records the last
        // such call and gives null until the page has been loaded.
        waitUntil("detail page", () -> shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>Seni Tari</h3>") && html.contains("Senin, 13 Juli 2026 s.d. Sabtu, 19 Desember 2026")
                && html.contains("Rabu, 18 November 2026</td><td>14:00 - 15:30</td><td>A (Alpha)") && !html.contains("Sandi morse"));
    }

    @Test
    public void aNoticeOpensItsDateWithTheStudentsOwnSessionsAndAHolidayListsNone() {
        startAsStudent("S002");
        // A notification intent carries the date as yyyy-MM-dd in tgl_presensi, and the screen
        // opens with that day as its last tab.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), ActivityPresensiEkstra.class).putExtra("tgl_presensi", "2026-08-17");
        ActivityPresensiEkstra screen = loaded(open(ActivityPresensiEkstra.class, notice), "Senin, 17 Agustus 2026");
        ViewPager pager = screen.findViewById(R.id.viewPager);

        // Tab 6 is Monday 17 August 2026, a calendar holiday. It shows "Libur", shows the no-data
        // label and lists no rows. Counting back, tab 2 is Thursday 13 August and tab 4 is
        // Saturday 15 August.
        View senin = page(pager, 6);
        assertEquals("Libur", ((TextView) senin.findViewById(R.id.lbl_kaldik_keterangan)).getText().toString());
        assertEquals(View.VISIBLE, senin.findViewById(R.id.lbl_no_data).getVisibility());
        assertEquals(0, ((RecyclerView) senin.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        assertEquals("15:00 - 16:30 Futsal Agus Salim, S.Pd. S Sakit Dribbling", row(page(pager, 2), 0, DAY_ROW));
        View sabtu = page(pager, 4);
        assertEquals(1, ((RecyclerView) sabtu.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // A session without an attendance record shows "-" with an empty description and material,
        // hence the trailing spaces, and no letter icon.
        assertEquals("07:30 - 09:30 Pramuka Dedi Kurniawan, S.Pd. -  ", row(sabtu, 0, DAY_ROW));
        assertEquals(View.GONE, ((RecyclerView) sabtu.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.img_tanda_ijin).getVisibility());
    }

    @Test
    public void eachCodeShowsItsDescriptionInItsColour() {
        // The activity serves only as the context for the adapter built by hand below.
        Activity screen = open(ActivityPresensiEkstra.class, new Intent());
        String[][] cases = {{"H", "Hadir"}, {"I", "Ijin"}, {"S", "Sakit"}, {"A", "Alpha"}, {"TM", "Terlambat Masuk"}, {"PM", "Pulang Mendahului"}};
        int[] colours = {R.color.color_presensi_H, R.color.color_presensi_I, R.color.color_presensi_S, R.color.color_presensi_A,
                R.color.color_presensi_TM, R.color.color_presensi_PM};
        ArrayList<ModelAdapterPresensiEkstra> rows = new ArrayList<>();
        // The rows differ only in their code, so each bound holder tests one code. The cases and
        // colours arrays are parallel by index.
        for (String[] c : cases) rows.add(new ModelAdapterPresensiEkstra("14:00", "16:00", "Pramuka", "null", c[0], "", "null", "null", "null"));
        AdapterPresensiEkstra adapter = new AdapterPresensiEkstra(screen, rows);
        for (int i = 0; i < cases.length; i++) {
            // createViewHolder and bindViewHolder run the adapter directly with a FrameLayout
            // parent and view type 0, with no RecyclerView and no layout pass involved.
            AdapterPresensiEkstra.ViewHolder holder = adapter.createViewHolder(new FrameLayout(screen), 0);
            adapter.bindViewHolder(holder, i);
            TextView code = holder.itemView.findViewById(R.id.lbl_presensi);
            TextView description = holder.itemView.findViewById(R.id.lbl_presensi_ket);
            assertEquals(cases[i][1], description.getText().toString());
            // The code label and the description label must both take the colour of the code.
            assertEquals(ContextCompat.getColor(screen, colours[i]), code.getCurrentTextColor());
            assertEquals(ContextCompat.getColor(screen, colours[i]), description.getCurrentTextColor());
            assertEquals("", ((TextView) holder.itemView.findViewById(R.id.lbl_gtk)).getText().toString());
        }
    }

    /** The summary page at this position once its data panel shows, else null. */
    private static View summary(Activity rekap, int position) {
        // getView is null until the fragment's view exists, and lyt_data_available becomes visible
        // only once data has arrived, so null means the data has not arrived yet.
        View page = ((TabAdapter) ((ViewPager) rekap.findViewById(R.id.viewPager)).getAdapter()).getItem(position).getView();
        return page != null && page.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE ? page : null;
    }

    @Test
    public void theDayAndSummaryScreensRebuiltFromTheirSavedStateShowTheirTabsAgain() {
        startAsStudent("S002");
        // An ActivityController lets the test recreate the activity as after a configuration
        // change; the rebuilt screen must restore its seven tabs and reload the same date.
        ActivityController<ActivityPresensiEkstra> days = Robolectric.buildActivity(ActivityPresensiEkstra.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPresensiEkstra.class).putExtra("tgl_presensi", "2026-08-17")).setup();
        loaded(days.get(), "Senin, 17 Agustus 2026");
        // visible() attaches the recreated activity's window so its views can be found and laid
        // out.
        days.recreate().visible();
        loaded(days.get(), "Senin, 17 Agustus 2026");
        View senin = page(days.get().findViewById(R.id.viewPager), 6);
        // The day page's content reloads asynchronously after recreation, so the test waits for
        // the date label before it reads rows.
        waitUntil("the open day", () -> ((TextView) senin.findViewById(R.id.lbl_tgl_presensi)).getText().toString().equals("Senin, 17 Agustus 2026"));
        assertEquals("15:00 - 16:30 Futsal Agus Salim, S.Pd. S Sakit Dribbling", row(page(days.get().findViewById(R.id.viewPager), 2), 0, DAY_ROW));

        ActivityController<ActivityPresensiEkstraRekap> rekap = Robolectric.buildActivity(ActivityPresensiEkstraRekap.class, new Intent()).setup();
        waitUntil("rekap", () -> summary(rekap.get(), 0) != null);
        rekap.recreate().visible();
        waitUntil("rekap again", () -> summary(rekap.get(), 0) != null);
    }

    @Test
    public void anErrorReplyForTheSummaryShowsTheRetryPanelAndRetryLoads() {
        startAsStudent("S001");
        // With an error reply for the rekap path, the first period page shows the retry panel and
        // hides the data panel. The reply is then switched back, and pressing btn_coba_lagi must
        // load the same counts as a normal start.
        app.server.answerError("api_sekolah/presensi_ekstra/rekap", true);
        ActivityPresensiEkstraRekap rekap = open(ActivityPresensiEkstraRekap.class, new Intent());
        View ganjil = ((TabAdapter) ((ViewPager) rekap.findViewById(R.id.viewPager)).getAdapter()).getItem(0).getView();
        waitUntil("retry panel", () -> ganjil.findViewById(R.id.lyt_no_connection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ganjil.findViewById(R.id.lyt_data_available).getVisibility());

        app.server.answerError("api_sekolah/presensi_ekstra/rekap", false);
        ganjil.findViewById(R.id.btn_coba_lagi).performClick();
        waitUntil("rekap", () -> summary(rekap, 0) != null);
        assertEquals("Pramuka Dedi Kurniawan, S.Pd. H : 2 I : 1 S : 1 A : 0 TM : 1 PM : 1", row(page(rekap.findViewById(R.id.viewPager), 0), 0, REKAP_ROW));
    }
}
