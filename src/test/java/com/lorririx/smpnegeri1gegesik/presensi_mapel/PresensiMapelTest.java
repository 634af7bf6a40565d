/*
 * Robolectric tests for the subject attendance screens: a day screen with seven day tabs listing
 * each lesson with its code, and a summary screen with period tabs listing counts per subject and
 * teacher. Each summary row opens a web page of that subject's meetings. pickDate and text come
 * from PresensiKelasTest. page, list and rows find a tab's fragment view, lay out its RecyclerView
 * and flatten every row into pipe-joined label texts, so a whole list is compared with one List of
 * strings. openDay waits until the pager sits on its last tab and that page shows the expected
 * date. Other tests cover period ranges, rebuilding from saved state and the retry panel.
 */
package com.lorririx.smpnegeri1gegesik.presensi_mapel;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.start;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static com.lorririx.smpnegeri1gegesik.presensi_kelas.PresensiKelasTest.pickDate;
import static com.lorririx.smpnegeri1gegesik.presensi_kelas.PresensiKelasTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresensiMapelTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    private static View page(Activity screen, int position) {
        // Returns null until the pager has created the fragment's view at that position.
        return ((TabAdapter) ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter()).getItem(position).getView();
    }

    private static RecyclerView list(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Measuring UNSPECIFIED and laying out at 1080 by 5000 makes the list create its row
        // views; findViewByPosition returns null without a layout.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The rows of a page's list, one text per row of the labels given. */
    private static List<String> rows(View page, int... labels) {
        RecyclerView list = list(page);
        List<String> out = new ArrayList<>();
        // Walks every item the adapter reports, so all rows must fit in the 5000 px layout; a row
        // beyond it would be null and text() would throw.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder row = new StringBuilder();
            // The "|" goes only before the second and later labels, so an empty label shows as
            // "||", as in "Ilmu Pengetahuan Alam||H : 4" where the teacher label is empty.
            for (int id : labels) row.append(row.length() == 0 ? "" : "|").append(text(list.getLayoutManager().findViewByPosition(i), id));
            out.add(row.toString());
        }
        return out;
    }

    /**
     * The order of the ids is the field order of the expected strings: LESSON for day rows and
     * COUNTS for summary rows.
     */
    private static final int[] LESSON = {R.id.lbl_jam_mapel, R.id.lbl_mapel, R.id.lbl_gtk, R.id.lbl_presensi, R.id.lbl_presensi_ket, R.id.lbl_materi};
    private static final int[] COUNTS = {R.id.lbl_mapel, R.id.lbl_gtk, R.id.total_H, R.id.total_I, R.id.total_S, R.id.total_A, R.id.total_TM, R.id.total_PM};

    /** Waits until the open day tab shows this date and returns its page. */
    private static View openDay(Activity screen, String tglIndo) {
        ViewPager days = screen.findViewById(R.id.viewPager);
        // Checks in order, each guarding the next: the adapter exists, the current tab is the last
        // one (count minus one) where a picked or notice date opens, its page view exists, and its
        // date label matches.
        waitUntil(tglIndo, () -> days.getAdapter() != null && days.getCurrentItem() == days.getAdapter().getCount() - 1
                && page(screen, days.getCurrentItem()) != null && text(page(screen, days.getCurrentItem()), R.id.lbl_tgl_presensi).equals(tglIndo));
        return page(screen, days.getCurrentItem());
    }

    @Test
    public void fromTheMenuAPickedDayShowsItsLessonsAndTheSummaryOpensASubjectsMeetings() throws Exception {
        Activity screen = start(tapTile(startAsStudent("S001"), "Presensi Mapel"));
        waitUntil("today", () -> ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter() != null);
        screen.findViewById(R.id.txt_tgl_presensi).performClick();
        // Picks Thursday 10 December 2026, so the tabs run from Friday 4 December at index 0 to
        // Thursday at index 6.
        pickDate(2026, 12, 10);
        View thursday = openDay(screen, "Kamis, 10 Desember 2026");

        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(7, tabs.getTabCount());
        assertEquals("Jumat", tabs.getTabAt(0).getText().toString());
        assertEquals("Kamis", tabs.getTabAt(6).getText().toString());
        assertEquals("Penilaian Akhir Semester Ganjil", text(thursday, R.id.lbl_kaldik_keterangan));
        assertEquals(List.of("07:00 - 08:20|Matematika|Rina Marlina, S.Pd.|H|Hadir|Penilaian Akhir Semester",
                "08:20 - 09:40|Pendidikan Agama Islam|Nur Aisyah, S.Ag.|PM|Pulang Mendahului|Penilaian Akhir Semester"), rows(thursday, LESSON));
        // The second lesson has code PM. It takes the PM colour and shows no letter icon.
        View pm = list(thursday).getLayoutManager().findViewByPosition(1);
        assertEquals(ContextCompat.getColor(screen, R.color.color_presensi_PM), ((android.widget.TextView) pm.findViewById(R.id.lbl_presensi)).getCurrentTextColor());
        assertEquals(View.GONE, pm.findViewById(R.id.img_tanda_ijin).getVisibility());

        screen.findViewById(R.id.btn_rekap).performClick();
        ActivityPresensiMapelRekap rekap = start(shadowOf(screen).getNextStartedActivity());
        // The summary opens on period tab 0, which ends on Saturday 19 December 2026. Bahasa
        // Indonesia appears twice with different teachers, so the rows are per subject and
        // teacher.
        assertEquals(0, ((ViewPager) rekap.findViewById(R.id.viewPager)).getCurrentItem());
        View ganjil = page(rekap, 0);
        waitUntil("summary", () -> ganjil.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        assertEquals("Sabtu, 19 Desember 2026", text(ganjil, R.id.txt_tgl_presensi_ahir));
        assertEquals(List.of(
                "Matematika|Rina Marlina, S.Pd.|H : 4|I : 1|S : 0|A : 1|TM : 0|PM : 0",
                "Bahasa Indonesia|Drs. H. Suryadi, M.Pd.|H : 1|I : 0|S : 0|A : 0|TM : 0|PM : 0",
                "Bahasa Indonesia|Dedi Kurniawan, S.Pd.|H : 5|I : 0|S : 1|A : 0|TM : 0|PM : 0",
                "Pendidikan Agama Islam|Nur Aisyah, S.Ag.|H : 0|I : 1|S : 0|A : 1|TM : 1|PM : 1",
                "Ilmu Pengetahuan Alam||H : 4|I : 0|S : 1|A : 0|TM : 0|PM : 0",
                "Bimbingan Konseling|Agus Salim, S.Pd.|H : 3|I : 0|S : 0|A : 1|TM : 0|PM : 0"), rows(ganjil, COUNTS));

        // Row 4, Ilmu Pengetahuan Alam with an empty teacher, opens the web viewer with its
        // meetings for the period.
        list(ganjil).getLayoutManager().findViewByPosition(4).findViewById(R.id.lyt_item).performClick();
        ActivityWebViewer meetings = start(shadowOf(rekap).getNextStartedActivity());
        WebView web = meetings.findViewById(R.id.webView);
        waitUntil("meetings", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>Ilmu Pengetahuan Alam</h3>") && html.contains("Senin, 13 Juli 2026 s.d. Sabtu, 19 Desember 2026")
                && html.contains("<td>Rabu, 25 November 2026<br>07:00 - 08:20</td><td>S (Sakit)</td><td>Sistem gerak manusia</td>"));
        // Splitting on "<tr>" gives one piece before the first row plus one per row. Taking away
        // two more leaves 5, the same as that row's H 4 plus S 1.
        assertEquals(5, html.split("<tr>").length - 2);
    }

    @Test
    public void aNoticeDateShowsTheDaysLetterAndHolidaysWithoutLessons() throws Exception {
        startAsStudent("S002");
        // A notice intent for Wednesday 9 December 2026 as S002; both lessons are S, and the first
        // carries a letter whose photo and text the image viewer shows.
        Activity screen = open(ActivityPresensiMapel.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPresensiMapel.class).putExtra("tgl_presensi", "2026-12-09"));
        View wednesday = openDay(screen, "Rabu, 09 Desember 2026");
        assertEquals(List.of("07:00 - 08:20|Ilmu Pengetahuan Alam||S|Sakit|Penilaian Akhir Semester",
                "08:20 - 09:40|Bahasa Indonesia|Drs. H. Suryadi, M.Pd.|S|Sakit|Penilaian Akhir Semester"), rows(wednesday, LESSON));
        View letter = list(wednesday).getLayoutManager().findViewByPosition(0).findViewById(R.id.img_tanda_ijin);
        assertEquals(View.VISIBLE, letter.getVisibility());
        letter.performClick();
        ActivityImageViewer photo = start(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.server.fileUrl("surat_ijin_6.png"), photo.getIntent().getStringExtra("url_image"));
        assertEquals("Anak kami sakit demam, mohon dimaklumi.", text(photo, R.id.txt_desc_image));

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Tab 3, three days before the last tab, is Sunday 6 December, shown as Libur with the
        // no-data label and no lessons.
        waitUntil("Sunday", () -> text(page(screen, 3), R.id.lbl_tgl_presensi).equals("Minggu, 06 Desember 2026"));
        assertEquals("Libur", text(page(screen, 3), R.id.lbl_kaldik_keterangan));
        assertEquals(View.VISIBLE, page(screen, 3).findViewById(R.id.lbl_no_data).getVisibility());
    }

    @Test
    public void eachPeriodTabCountsOnlyItsOwnRange() {
        startAsStudent("S002");
        ActivityPresensiMapelRekap rekap = open(ActivityPresensiMapelRekap.class, new Intent());
        View ganjil = page(rekap, 0);
        waitUntil("Ganjil", () -> ganjil.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        // Only the H and TM counts are compared here, with S002's figures for the Ganjil period.
        assertEquals(List.of("Matematika|H : 3|TM : 0", "Bahasa Indonesia|H : 0|TM : 0", "Bahasa Indonesia|H : 1|TM : 1",
                "Pendidikan Agama Islam|H : 2|TM : 0", "Ilmu Pengetahuan Alam|H : 1|TM : 0", "Bimbingan Konseling|H : 2|TM : 0"),
                rows(ganjil, R.id.lbl_mapel, R.id.total_H, R.id.total_TM));

        ((ViewPager) rekap.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The Genap tab starts on Monday 4 January 2027 and has no rows, so the no-data label must
        // be visible.
        View genap = page(rekap, 1);
        waitUntil("Genap", () -> genap.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        assertEquals("Senin, 04 Januari 2027", text(genap, R.id.txt_tgl_presensi_awal));
        assertEquals(0, list(genap).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, genap.findViewById(R.id.lbl_no_data).getVisibility());
    }

    /** Whether the summary page at this position has its view with the data panel showing. */
    private static boolean summaryShown(Activity rekap, int position) {
        // A null page means the pager has not created that fragment yet, which counts as not
        // shown.
        View page = page(rekap, position);
        return page != null && page.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theDayAndSummaryScreensRebuiltFromTheirSavedStateShowTheirTabsAgain() {
        startAsStudent("S002");
        ActivityController<ActivityPresensiMapel> days = Robolectric.buildActivity(ActivityPresensiMapel.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPresensiMapel.class).putExtra("tgl_presensi", "2026-12-09")).setup();
        openDay(days.get(), "Rabu, 09 Desember 2026");
        // After recreation, openDay must find the same date again on the last tab, with its two
        // lessons.
        days.recreate().visible();
        assertEquals(2, rows(openDay(days.get(), "Rabu, 09 Desember 2026"), LESSON).size());

        ActivityController<ActivityPresensiMapelRekap> rekap = Robolectric.buildActivity(ActivityPresensiMapelRekap.class, new Intent()).setup();
        waitUntil("Ganjil", () -> summaryShown(rekap.get(), 0));
        rekap.recreate().visible();
        waitUntil("Ganjil again", () -> summaryShown(rekap.get(), 0));
        // After recreation the Ganjil tab lists its six subject rows again.
        assertEquals(6, list(page(rekap.get(), 0)).getAdapter().getItemCount());
    }

    @Test
    public void anErrorReplyForTheSummaryShowsTheRetryPanelAndRetryLoads() {
        startAsStudent("S002");
        // With an error reply for the rekap path, the Ganjil tab shows the retry panel and hides
        // its data. Once the reply is switched back, retry must load all six rows.
        app.server.answerError("api_sekolah/presensi_mapel/rekap", true);
        ActivityPresensiMapelRekap rekap = open(ActivityPresensiMapelRekap.class, new Intent());
        View ganjil = page(rekap, 0);
        waitUntil("retry panel", () -> ganjil.findViewById(R.id.lyt_no_connection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ganjil.findViewById(R.id.lyt_data_available).getVisibility());

        app.server.answerError("api_sekolah/presensi_mapel/rekap", false);
        ganjil.findViewById(R.id.btn_coba_lagi).performClick();
        waitUntil("Ganjil", () -> summaryShown(rekap, 0));
        assertEquals(6, list(ganjil).getAdapter().getItemCount());
    }
}
