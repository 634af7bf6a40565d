/*
 * Tests of the extracurricular schedule opened from its home tile. The screen loads, then builds
 * seven Monday-first day tabs in a ViewPager and selects today by Jakarta time. Each day page
 * lists only the sessions of the student's own extracurriculars, with the coach or a blank. A day
 * without sessions shows a blinking empty label. page and row come from PresensiEkstraTest.
 * Further tests close the screen at once and rebuild it from saved state.
 */
package com.lorririx.smpnegeri1gegesik.jadwal_ekstra;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.closeAtOnceAndSeeNoDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.settle;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static com.lorririx.smpnegeri1gegesik.presensi_ekstra.PresensiEkstraTest.page;
import static com.lorririx.smpnegeri1gegesik.presensi_ekstra.PresensiEkstraTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class JadwalEkstraTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void weekTabsFromTheTileOpenOnTodayWithTheStudentsSessionsCoachOrBlankAndABlinkingEmptyDay() {
        ActivityJadwalEkstra screen = open(ActivityJadwalEkstra.class, tapTile(startAsStudent("S001"), "Jadwal Ekstra"));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // Tabs exist only after the reply arrives, so their count of seven is what signals the
        // load.
        waitUntil("tabs", () -> tabs.getTabCount() == 7);
        settle(700);
        assertEquals("Senin", tabs.getTabAt(0).getText().toString());
        assertEquals("Minggu", tabs.getTabAt(6).getText().toString());
        // getValue() runs from 1 for Monday to 7 for Sunday. Subtracting one gives the tab index,
        // so Thursday (4) selects tab 3.
        assertEquals(LocalDate.now(ZoneId.of("Asia/Jakarta")).getDayOfWeek().getValue() - 1, tabs.getSelectedTabPosition());

        ViewPager pager = screen.findViewById(R.id.viewPager);
        View sabtu = page(pager, 5);
        int[] ids = {R.id.lbl_jam_mapel, R.id.lbl_ekstra, R.id.lbl_pembina};
        assertEquals(2, ((RecyclerView) sabtu.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // row joins the three labels with spaces. A session with no coach ends in a trailing
        // space, as the second row shows.
        assertEquals("07:30 - 09:30 Pramuka Dedi Kurniawan, S.Pd.", row(sabtu, 0, ids));
        assertEquals("10:00 - 11:30 Seni Tari ", row(sabtu, 1, ids));

        // Thursday holds only Futsal, so for S001 the list is empty and the empty label shows with
        // an animation.
        View kamis = page(pager, 3);   // Futsal's day: S001 is not a member
        TextView noData = kamis.findViewById(R.id.lbl_no_data);
        assertEquals(0, ((RecyclerView) kamis.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertNotNull(noData.getAnimation());
    }

    @Test
    public void leavingWithinHalfASecondStartsNoLoadAndNoProgressDialog() {
        closeAtOnceAndSeeNoDialog(ActivityJadwalEkstra.class, tapTile(startAsStudent("S001"), "Jadwal Ekstra"));
    }

    @Test
    public void theScreenRebuiltFromItsSavedStateShowsItsDayTabsAndRowsAgain() {
        ActivityController<ActivityJadwalEkstra> controller = Robolectric.buildActivity(ActivityJadwalEkstra.class, tapTile(startAsStudent("S001"), "Jadwal Ekstra")).setup();
        waitUntil("tabs", () -> ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabCount() == 7);
        // recreate rebuilds the activity from its saved state, and visible() attaches it so its
        // views lay out. The test then waits for the tabs again rather than assuming they return
        // at once.
        controller.recreate().visible();
        ActivityJadwalEkstra screen = controller.get();
        waitUntil("tabs again", () -> ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount() == 7);
        View sabtu = page(screen.findViewById(R.id.viewPager), 5);
        assertEquals("07:30 - 09:30 Pramuka Dedi Kurniawan, S.Pd.", row(sabtu, 0, R.id.lbl_jam_mapel, R.id.lbl_ekstra, R.id.lbl_pembina));
    }
}
