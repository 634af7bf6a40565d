/*
 * Robolectric tests for the subject-grades screens of student S001, reached from the home tile or
 * from a tapped notice. page, child, text, colour and numbers read the shown values out of nested
 * lists: subject rows hold category lists, and category rows hold assessment lists. noticeIntent
 * and openNotice route a notice through the notification adapter's click handler, so the screen
 * and extras are the ones the real list would produce. The static
 * ActivityNilaiMapelDetail.list_ModelData outlives each screen, so tests clear or seed it before
 * opening the detail.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.closeAtOnceAndSeeNoDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_mapel;
import com.lorririx.smpnegeri1gegesik.notifikasi.adapter.AdapterNotifikasi;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Nilai Mapel (menu 9). Numbers of S001 (VIII A, with S002) from nilai.json, worked out by hand: a category is its
 * assessments weighted by their bobot, a subject its categories weighted 20/30/20/30, the class average the same over
 * the class's averages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class NilaiMapelTest {
    /**
     * Supplies the shared helpers and app.server, whose routes the last test overrides.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The list of the tab's period, once it shows `rows` rows. */
    public static RecyclerView page(Activity screen, int tab, int rows) {
        // Selecting the page first lets the pager create that page's fragment; until then its
        // getView() is null.
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        // The fragment's view only exists once the pager has attached it, hence the wait.
        waitUntil("tab " + tab, () -> ((TabAdapter) pager.getAdapter()).getItem(tab).getView() != null);
        View page = ((TabAdapter) pager.getAdapter()).getItem(tab).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // getChildCount counts only attached row views, so it equals rows only while every row
        // fits; the tall test display keeps all rows on screen.
        waitUntil(rows + " rows", () -> page.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE
                && list.getChildCount() == rows);
        return list;
    }

    /** The rows of the nested list in this row. */
    public static RecyclerView child(View row) {
        // Every level reuses the recyclerView id, so child(child(row)) reaches a subject's
        // assessments through its categories.
        return row.findViewById(R.id.recyclerView);
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** "red" (not passed), "green" (passed), or "" for the layout's own colour. */
    public static String colour(View row, int id) {
        // Compares resolved colour ints, so any colour other than the two grade colours, the
        // layout default included, yields "".
        int c = ((TextView) row.findViewById(id)).getCurrentTextColor();
        if (c == ContextCompat.getColor(row.getContext(), R.color.color_nilai_tdk_tuntas)) return "red";
        if (c == ContextCompat.getColor(row.getContext(), R.color.color_nilai_tuntas)) return "green";
        return "";
    }

    /** Value, class average, pass mark and verdict of a detail row, then the value's colour. */
    public static String numbers(View row) {
        // Subject-level detail rows carry an averaged pass mark under txt_rerata_ketuntasan, and
        // deeper rows have txt_ketuntasan; the helper takes whichever the row has.
        int ketuntasan = row.findViewById(R.id.txt_rerata_ketuntasan) != null ? R.id.txt_rerata_ketuntasan : R.id.txt_ketuntasan;
        // trim drops the trailing space left when colour returns "".
        return (text(row, R.id.txt_nilai) + " " + text(row, R.id.txt_rerata_kelas) + " " + text(row, ketuntasan) + " "
                + text(row, R.id.txt_keterangan) + " " + colour(row, R.id.txt_nilai)).trim();
    }

    /** Taps a notice with these params as the notification list does and returns the intent of the screen it opens. */
    public static Intent noticeIntent(ActivityMain main, String title, String p1, String p2, String p3) {
        // A throwaway adapter with an empty list is enough, because menu_click needs only the
        // model; the screen it starts is recorded on main.
        new AdapterNotifikasi(main, new ArrayList<>()).menu_click(new ModelAdapterNotifikasi("", "2026-12-10 08:00:00",
                "Kamis, 10 Desember 2026", title, "Nilai baru", p1, p2, p3, false, false, false));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps a notice with these params as the notification list does and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    public static Activity openNotice(ActivityMain main, String title, String p1, String p2, String p3) throws Exception {
        Intent intent = noticeIntent(main, title, p1, p2, p3);
        // Loads the class named by the intent, so each test follows whatever screen the notice
        // maps to instead of naming it.
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    @Test
    public void menuTileShowsEachPeriodsGradesAndALongPressOpensTheSubjectsDetail() {
        // The tile tap returns the intent, which is then used to start the grades screen.
        ActivityNilaiMapel screen = open(ActivityNilaiMapel.class, tapTile(startAsStudent("S001"), "Nilai Mapel"));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals("Semester Ganjil 2026/2027|Semester Genap 2026/2027", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());

        // The first period lists four subjects.
        RecyclerView list = page(screen, 0, 4);
        View mtk = list.getChildAt(0);
        // (75*20 + 78*30 + 76*20) / 70 = 76.6
        assertEquals("Matematika|Rina Marlina, S.Pd.|77|4 Penilaian", text(mtk, R.id.txt_mapel) + "|" + text(mtk, R.id.txt_gtk)
                + "|" + text(mtk, R.id.txt_nilai) + "|" + text(mtk, R.id.txt_penilaian));
        // A subject with no teacher name shows an empty teacher field.
        assertEquals("Seni Budaya||72", text(list.getChildAt(3), R.id.txt_mapel) + "|" + text(list.getChildAt(3), R.id.txt_gtk)
                + "|" + text(list.getChildAt(3), R.id.txt_nilai));

        // a tap shows the categories, a tap on Tugas (80 and 70) its assessments: 70 is under its 75
        mtk.findViewById(R.id.lyt_item).performClick();
        // Categories fill in after the tap, so the test waits for all three rows.
        waitUntil("categories", () -> child(mtk).getChildCount() == 3);
        View tugas = child(mtk).getChildAt(0);
        // At equal bobot, Tugas is (80 + 70) / 2 = 75.
        assertEquals("Tugas 75 2 Penilaian", text(tugas, R.id.txt_kategori) + " " + text(tugas, R.id.txt_nilai) + " " + text(tugas, R.id.txt_penilaian));
        tugas.findViewById(R.id.lyt_item).performClick();
        waitUntil("assessments", () -> child(tugas).getChildCount() == 2);
        assertEquals("80 green", text(child(tugas).getChildAt(0), R.id.txt_nilai) + " " + colour(child(tugas).getChildAt(0), R.id.txt_nilai));
        assertEquals("70 red", text(child(tugas).getChildAt(1), R.id.txt_nilai) + " " + colour(child(tugas).getChildAt(1), R.id.txt_nilai));

        // long press: Bahasa Indonesia with class average and pass marks; UH (65, 71) is under its 72
        list.getChildAt(1).findViewById(R.id.lyt_item).performLongClick();
        // The long press starts the detail screen, and that intent is opened directly.
        ActivityNilaiMapelDetail detail = open(ActivityNilaiMapelDetail.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        waitUntil("detail", () -> rows.getChildCount() == 1);
        View bi = rows.getChildAt(0);
        assertEquals("Bahasa Indonesia|Dedi Kurniawan, S.Pd.|3 Penilaian", text(bi, R.id.txt_mapel) + "|" + text(bi, R.id.txt_gtk) + "|" + text(bi, R.id.txt_penilaian));
        // (85*20 + 68*30) / 50 = 74.8; class (83*20 + 73*30) / 50 = 77; pass mark (70+72+72)/3
        assertEquals("75 77 71 TUNTAS", numbers(bi));
        // Tugas: 85 against a class 83 and a pass mark of 70 gives TUNTAS and green.
        assertEquals("85 83 70 TUNTAS green", numbers(child(bi).getChildAt(0)));
        // The UH category: 68 against its 72 gives TIDAK TUNTAS and red.
        assertEquals("68 73 72 TIDAK TUNTAS red", numbers(child(bi).getChildAt(1)));
        // The second assessment under the UH category.
        View uh2 = child(child(bi).getChildAt(1)).getChildAt(1);
        assertEquals("UH 2 1: 71 76 72 TIDAK TUNTAS red", text(uh2, R.id.txt_penilaian) + " " + text(uh2, R.id.txt_bobot) + ": " + numbers(uh2));
        // Closes the detail screen before going back to the list's second tab.
        detail.finish();

        // the other period's tab asks for its own grades
        View genap = page(screen, 1, 1).getChildAt(0);
        // The even-semester tab loads its own data: one subject, 82.
        assertEquals("Matematika 82 1 Penilaian", text(genap, R.id.txt_mapel) + " " + text(genap, R.id.txt_nilai) + " " + text(genap, R.id.txt_penilaian));
    }

    /**
     * Runs the main looper's tasks one at a time until its clock has gone ms further: idle() would run an animation's
     * frames to its end at once.
     */
    private static void runFor(long ms) {
        // The loop advances the looper clock, not wall time, so the target is in SystemClock
        // terms.
        long end = SystemClock.uptimeMillis() + ms;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (SystemClock.uptimeMillis() < end) {
            // A task time of 0 means nothing is queued.
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                // With nothing due before end, the clock jumps straight to end and the loop exits.
                looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
            } else {
                // Runs only the next frame or callback. For example, runFor(100) stops partway
                // through a collapse instead of finishing it.
                looper.runOneTask();
            }
        }
    }

    @Test
    public void aTapExpandsAndATapAgainCollapsesOnlyAfterTheAnimation() {
        ActivityNilaiMapel screen = open(ActivityNilaiMapel.class, tapTile(startAsStudent("S001"), "Nilai Mapel"));
        View pai = page(screen, 0, 4).getChildAt(2);
        RecyclerView kategori = child(pai);
        // The category list starts collapsed.
        assertEquals(View.GONE, kategori.getVisibility());
        pai.findViewById(R.id.lyt_item).performClick();
        // Expanding makes the list visible at once, before its height animates.
        assertEquals(View.VISIBLE, kategori.getVisibility());
        // 400 ms is enough for the expand animation to finish, so the height read next is the full
        // one.
        runFor(400);
        int open = kategori.getHeight();
        assertEquals("Penilaian Akhir Semester", text(kategori.getChildAt(0), R.id.txt_kategori));

        pai.findViewById(R.id.lyt_item).performClick();
        // 100 ms into the collapse the list must still be shown, at a height strictly between 0
        // and the open height.
        runFor(100);
        assertEquals("still closing", View.VISIBLE, kategori.getVisibility());
        assertTrue(kategori.getHeight() + " of " + open, kategori.getHeight() > 0 && kategori.getHeight() < open);
        // After 300 ms in all, the collapse has finished and the list is gone.
        runFor(200);
        assertEquals(View.GONE, kategori.getVisibility());

        pai.findViewById(R.id.lyt_item).performClick();
        runFor(400);
        assertEquals(View.VISIBLE, kategori.getVisibility());
        // Reopening returns to the same full height, so a cut-off collapse left no stale height
        // behind.
        assertEquals(open, kategori.getHeight());
    }

    @Test
    public void aNilaiMapelNoticeOpensTheSubjectFromTheServerWithTheNoticedAssessmentBlinking() throws Exception {
        ActivityMain main = startAsStudent("S001");
        // An empty static list makes the detail fetch the subject from the server instead of
        // reusing a long press's data.
        ActivityNilaiMapelDetail.list_ModelData.clear();
        // The params are period, subject and the assessment to highlight.
        Activity detail = openNotice(main, "Nilai Mapel", "P2026-1", "M01", "PN02");
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        waitUntil("Matematika", () -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.txt_mapel).equals("Matematika"));
        // First subject row, then its first category (Tugas), then that category's assessment
        // list.
        RecyclerView tugas = child(child(rows.getChildAt(0)).getChildAt(0));
        // Only the noticed assessment, the second one, carries an animation; its neighbour has
        // none.
        assertNull(tugas.getChildAt(0).findViewById(R.id.lyt_item).getAnimation());
        assertNotNull(tugas.getChildAt(1).findViewById(R.id.lyt_item).getAnimation());
        // Tugas 2: 70 against 75; the class's 70 and 85 average 77.5
        assertEquals("70 78 75 TIDAK TUNTAS red", numbers(tugas.getChildAt(1)));
    }

    @Test
    public void aScreenRebuiltAfterItsProcessWasStoppedShowsItsTabsAndGradesAgain() {
        // setup() runs the activity through create, start and resume.
        ActivityController<ActivityNilaiMapel> controller = Robolectric.buildActivity(ActivityNilaiMapel.class,
                tapTile(startAsStudent("S001"), "Nilai Mapel")).setup();
        page(controller.get(), 0, 4);
        // recreate() destroys the activity and builds a new one from its saved state, so the tabs
        // and pages must come back without a fresh tile tap.
        controller.recreate();
        ActivityNilaiMapel screen = controller.get();
        // Both period tabs are rebuilt.
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals("Matematika", text(page(screen, 0, 4).getChildAt(0), R.id.txt_mapel));
    }

    @Test
    public void anErrorStatusOnTheFirstLoadShowsTheRetryButtonWhichLoadsTheGrades() {
        ActivityMain main = startAsStudent("S001");
        // The intent is taken before the base URL changes, so only the screen's own requests go to
        // the new base.
        Intent intent = tapTile(main, "Nilai Mapel");
        MySPApp spApp = new MySPApp(main);
        String base = spApp.URLBaseServer();
        spApp.set_URLBaseServer(base + "down/");    // the stand-in answers 404 there
        ActivityNilaiMapel screen = open(ActivityNilaiMapel.class, intent);
        TabAdapter tabs = (TabAdapter) ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter();
        // The first load fails, so the page shows its no-connection layout with the retry button.
        waitUntil("retry", () -> tabs.getItem(0).getView() != null
                && tabs.getItem(0).getView().findViewById(R.id.lyt_no_connection).getVisibility() == View.VISIBLE);
        // The base is restored before the retry, so the button's reload reaches the normal route.
        spApp.set_URLBaseServer(base);
        tabs.getItem(0).getView().findViewById(R.id.btn_coba_lagi).performClick();
        assertEquals("Matematika", text(page(screen, 0, 4).getChildAt(0), R.id.txt_mapel));
    }

    @Test
    public void leavingTheDetailWithinHalfASecondOpensNoLoadingDialog() {
        // The detail intent is built through the notice path, then handed to the shared helper
        // that opens the screen and leaves it at once.
        closeAtOnceAndSeeNoDialog(ActivityNilaiMapelDetail.class, noticeIntent(startAsStudent("S001"), "Nilai Mapel", "P2026-1", "M01", "PN02"));
    }

    @Test
    public void aDetailReplyWithABadEntryStillShowsTheSubjectsReadBeforeIt() throws Exception {
        ActivityMain main = startAsStudent("S001");
        // what an earlier long press left for the detail screen
        ActivityNilaiMapelDetail.list_ModelData.clear();
        // Seeds a stale entry that the server reply must replace rather than add to.
        ActivityNilaiMapelDetail.list_ModelData.add(new ModelAdapterNilaiMapel_mapel("M04", "Seni Budaya", "null", 72, 75, 1, 72, new ArrayList<>()));
        // the second subject lacks its numbers
        app.server.route("api_sekolah/nilai_mapel/mapel", r -> new JSONObject("{\"arr_nilai\": ["
                + "{\"id_mapel\": \"M01\", \"mapel\": \"Matematika\", \"nama_gtk\": \"Rina Marlina, S.Pd.\", \"nilai_mapel\": 77,"
                + " \"ketuntasan_mapel\": 75, \"jumlah_penilaian\": 0, \"rerata_kelas\": 75, \"arr_kategori\": []},"
                + "{\"id_mapel\": \"M02\", \"mapel\": \"Bahasa Indonesia\", \"nama_gtk\": \"Dedi Kurniawan, S.Pd.\", \"arr_kategori\": []}]}"));
        Activity detail = openNotice(main, "Nilai Mapel", "P2026-1", "M01", "");
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Exactly one row, Matematika: the entry read before the bad one is shown, and the seeded
        // entry is gone.
        waitUntil("Matematika", () -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.txt_mapel).equals("Matematika"));
    }
}
