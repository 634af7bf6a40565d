/*
 * Tests of the extracurricular grades screen, with one ViewPager tab per period in periode_kbm,
 * the active period selected. Each tab is a nested list: tapping an extracurricular loads its
 * categories, and tapping a category loads its weighted assessments, coloured against each pass
 * mark. A long press, or a Nilai Ekstra notice, opens ActivityNilaiEkstraDetail. That screen adds
 * the members' averages, the pass mark and the status, and blinks the noticed assessment. The
 * helpers come from NilaiMapelTest. Lifecycle tests cover a rebuild and leaving the detail before
 * or while it loads.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.closeAtOnceAndSeeNoDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static com.lorririx.smpnegeri1gegesik.nilai_mapel.NilaiMapelTest.child;
import static com.lorririx.smpnegeri1gegesik.nilai_mapel.NilaiMapelTest.colour;
import static com.lorririx.smpnegeri1gegesik.nilai_mapel.NilaiMapelTest.noticeIntent;
import static com.lorririx.smpnegeri1gegesik.nilai_mapel.NilaiMapelTest.numbers;
import static com.lorririx.smpnegeri1gegesik.nilai_mapel.NilaiMapelTest.openNotice;
import static com.lorririx.smpnegeri1gegesik.nilai_mapel.NilaiMapelTest.page;
import static com.lorririx.smpnegeri1gegesik.nilai_mapel.NilaiMapelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/**
 * Nilai Ekstra (menu 10). S001 is in Pramuka (with S003 of another class) and Paskibra (with S002); the averages are
 * over the members. Sikap weighs 40, Keterampilan 60.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class NilaiEkstraTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void menuTileOpensTheActivePeriodAndEachPeriodsGradesAndALongPressOpensTheDetail() throws Exception {
        // the second period is the active one: its tab opens, with no grades yet
        JSONArray periods = app.server.data().getJSONArray("periode_kbm");
        // Moving the active flag from the first period to the second checks that the screen opens
        // the active tab, not tab 0.
        periods.getJSONObject(0).put("active", "N");
        periods.getJSONObject(1).put("active", "Y");
        ActivityNilaiEkstra screen = open(ActivityNilaiEkstra.class, tapTile(startAsStudent("S001"), "Nilai Ekstra"));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        // The parent of tab 1's list holds lbl_no_data, visible because that period has no grades
        // yet.
        View genap = (View) page(screen, 1, 0).getParent();
        assertEquals(View.VISIBLE, genap.findViewById(R.id.lbl_no_data).getVisibility());

        RecyclerView list = page(screen, 0, 2);
        View pramuka = list.getChildAt(0);
        // (85*40 + 70*60) / 100
        assertEquals("Pramuka|Agus Salim, S.Pd.|76|3 Penilaian", text(pramuka, R.id.txt_ekstra) + "|" + text(pramuka, R.id.txt_gtk)
                + "|" + text(pramuka, R.id.txt_nilai) + "|" + text(pramuka, R.id.txt_penilaian));
        // Paskibra has no coach, so the expected text keeps an empty field between the pipes.
        assertEquals("Paskibra||70", text(list.getChildAt(1), R.id.txt_ekstra) + "|" + text(list.getChildAt(1), R.id.txt_gtk)
                + "|" + text(list.getChildAt(1), R.id.txt_nilai));

        // Keterampilan: Tali Temali 80 (bobot 1), Semaphore 65 (bobot 2, under its 70) -> 70
        pramuka.findViewById(R.id.lyt_item).performClick();
        // Categories load after the tap, so their appearing as two child rows is awaited.
        waitUntil("categories", () -> child(pramuka).getChildCount() == 2);
        View keterampilan = child(pramuka).getChildAt(1);
        assertEquals("Keterampilan 70", text(keterampilan, R.id.txt_kategori) + " " + text(keterampilan, R.id.txt_nilai));
        keterampilan.findViewById(R.id.lyt_item).performClick();
        waitUntil("assessments", () -> child(keterampilan).getChildCount() == 2);
        assertEquals("80 green", text(child(keterampilan).getChildAt(0), R.id.txt_nilai) + " " + colour(child(keterampilan).getChildAt(0), R.id.txt_nilai));
        assertEquals("65 red", text(child(keterampilan).getChildAt(1), R.id.txt_nilai) + " " + colour(child(keterampilan).getChildAt(1), R.id.txt_nilai));

        list.getChildAt(0).findViewById(R.id.lyt_item).performLongClick();
        // The long press starts the detail, read back as the next activity the grades screen
        // started.
        ActivityNilaiEkstraDetail detail = open(ActivityNilaiEkstraDetail.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        waitUntil("detail", () -> rows.getChildCount() == 1);
        // members' averages: Sikap 80, Keterampilan (85 + 75*2) / 3 = 78.3, Pramuka (80*40 + 78.3*60) / 100 = 79
        assertEquals("76 79 70 TUNTAS", numbers(rows.getChildAt(0)));
        // Keterampilan shows 70 against the members' 78.3, rounded to 78, with a mark of 70.
        assertEquals("70 equal to its pass mark passes", "70 78 70 TUNTAS green", numbers(child(rows.getChildAt(0)).getChildAt(1)));
    }

    @Test
    public void aNilaiEkstraNoticeOpensItFromTheServerWithTheNoticedAssessmentBlinking() throws Exception {
        // list_ModelData is cleared first, so rows left by an earlier test cannot fill the screen
        // and the detail must come from the server.
        ActivityNilaiEkstraDetail.list_ModelData.clear();
        // The notice names period P2026-1, extracurricular E01 and assessment PE03. Only that
        // assessment's row should blink.
        Activity detail = openNotice(startAsStudent("S001"), "Nilai Ekstra", "P2026-1", "E01", "PE03");
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        waitUntil("Pramuka", () -> rows.getChildCount() == 1);
        RecyclerView keterampilan = child(child(rows.getChildAt(0)).getChildAt(1));
        assertNull(keterampilan.getChildAt(0).findViewById(R.id.lyt_item).getAnimation());
        assertNotNull(keterampilan.getChildAt(1).findViewById(R.id.lyt_item).getAnimation());
        // Semaphore, weighted 2, has 65 against the members' 75 and a mark of 70. Being under the
        // mark makes it TIDAK TUNTAS and red.
        assertEquals("Semaphore 2: 65 75 70 TIDAK TUNTAS red", text(keterampilan.getChildAt(1), R.id.txt_penilaian) + " "
                + text(keterampilan.getChildAt(1), R.id.txt_bobot) + ": " + numbers(keterampilan.getChildAt(1)));
    }

    @Test
    public void aScreenRebuiltAfterItsProcessWasStoppedShowsItsTabsAndGradesAgain() {
        ActivityController<ActivityNilaiEkstra> controller = Robolectric.buildActivity(ActivityNilaiEkstra.class,
                tapTile(startAsStudent("S001"), "Nilai Ekstra")).setup();
        // Reading tab 0's list first makes sure the grades have loaded before the rebuild.
        page(controller.get(), 0, 2);
        controller.recreate();
        ActivityNilaiEkstra screen = controller.get();
        // Two tabs, one for each period in periode_kbm.
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals("Pramuka", text(page(screen, 0, 2).getChildAt(0), R.id.txt_ekstra));
    }

    @Test
    public void leavingTheDetailBeforeOrWhileItLoadsLeavesNoLoadingDialogOpen() throws Exception {
        Intent intent = noticeIntent(startAsStudent("S001"), "Nilai Ekstra", "P2026-1", "E01", "PE03");
        // The first case: the detail is left before any load starts.
        closeAtOnceAndSeeNoDialog(ActivityNilaiEkstraDetail.class, intent);

        CountDownLatch reply = new CountDownLatch(1);
        // The route blocks on the latch, so the detail's request stays pending and its loading
        // dialog stays up.
        app.server.route("api_sekolah/nilai_ekstra/ekstra", r -> {
            reply.await();
            return new JSONObject().put("arr_nilai", new JSONArray());
        });
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            ActivityController<ActivityNilaiEkstraDetail> controller = Robolectric.buildActivity(ActivityNilaiEkstraDetail.class, intent).setup();
            // A dialog newer than the remembered one is the loading dialog this detail opened.
            waitUntil("loading", () -> ShadowDialog.getLatestDialog() != before);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Running pause, stop and destroy while the reply is still held must dismiss the
            // loading dialog.
            controller.pause().stop().destroy();
            assertFalse("left while loading", loading.isShowing());
        } finally {
            // Releasing the latch in finally frees the blocked server handler even when an
            // assertion above fails.
            reply.countDown();
        }
    }
}
