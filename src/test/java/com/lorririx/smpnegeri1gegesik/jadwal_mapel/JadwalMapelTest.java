/*
 * Tests of the lesson timetable, which mirrors the extracurricular one: seven day tabs, with today
 * selected by Jakarta time. Day pages list lessons in time order with the teacher or a blank, and
 * an empty day shows a blinking label. Other tests check that a landscape turn keeps the same
 * activity instance, and that loadFragment maps its argument onto the last tab. They also close
 * the screen at once and rebuild it from saved state.
 */
package com.lorririx.smpnegeri1gegesik.jadwal_mapel;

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
import static org.junit.Assert.assertSame;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class JadwalMapelTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * The expected tab labels in tab order, index i being tab i. "Jum'at" is spelled with the
     * apostrophe the screen uses.
     */
    private static final String[] DAYS = {"Senin", "Selasa", "Rabu", "Kamis", "Jum'at", "Sabtu", "Minggu"};

    @Test
    public void weekTabsFromTheTileOpenOnTodayWithLessonsInTimeOrderTeacherOrBlankAndABlinkingEmptyDay() {
        ActivityJadwalMapel screen = open(ActivityJadwalMapel.class, tapTile(startAsStudent("S001"), "Jadwal Mapel"));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        waitUntil("tabs", () -> tabs.getTabCount() == 7);
        settle(700);
        for (int i = 0; i < 7; i++) assertEquals(DAYS[i], tabs.getTabAt(i).getText().toString());
        assertEquals(LocalDate.now(ZoneId.of("Asia/Jakarta")).getDayOfWeek().getValue() - 1, tabs.getSelectedTabPosition());

        ViewPager pager = screen.findViewById(R.id.viewPager);
        View senin = page(pager, 0);
        int[] ids = {R.id.lbl_jam_mapel, R.id.lbl_mapel, R.id.lbl_gtk};
        // Monday's three lessons must arrive sorted by start time, the first starting earliest.
        assertEquals(3, ((RecyclerView) senin.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("07:40 - 09:00 Matematika Rina Marlina, S.Pd.", row(senin, 0, ids));
        assertEquals("09:15 - 10:35 Bahasa Indonesia Dedi Kurniawan, S.Pd.", row(senin, 1, ids));
        // This lesson has no teacher, so the joined text ends in a space.
        assertEquals("10:35 - 11:55 Ilmu Pengetahuan Alam ", row(senin, 2, ids));

        // Saturday has no lessons for S001, so its page shows only the empty label, animated.
        View sabtu = page(pager, 5);
        TextView noData = sabtu.findViewById(R.id.lbl_no_data);
        assertEquals(0, ((RecyclerView) sabtu.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertNotNull(noData.getAnimation());
    }

    @Test
    public void turningThePhoneKeepsTheSameScreenWithItsDayTabsAndRows() {
        ActivityController<ActivityJadwalMapel> turned = Robolectric.buildActivity(ActivityJadwalMapel.class, tapTile(startAsStudent("S001"), "Jadwal Mapel")).setup();
        ActivityJadwalMapel screen = turned.get();
        waitUntil("tabs", () -> ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount() == 7);
        // The landscape qualifier takes effect through configurationChange. assertSame then shows
        // the activity instance survived instead of being restarted.
        RuntimeEnvironment.setQualifiers("+land");
        turned.configurationChange();
        assertSame(screen, turned.get());
        assertEquals(7, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
        View senin = page(screen.findViewById(R.id.viewPager), 0);
        assertEquals("07:40 - 09:00 Matematika Rina Marlina, S.Pd.", row(senin, 0, R.id.lbl_jam_mapel, R.id.lbl_mapel, R.id.lbl_gtk));
    }

    @Test
    public void sundayIsTheLastTab() {
        // A bare intent is enough here because loadFragment is driven directly rather than by the
        // load.
        ActivityJadwalMapel screen = open(ActivityJadwalMapel.class, new Intent());
        screen.loadFragment(1);
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // Argument 1 selects the last tab, Minggu, so this numbering starts the week on Sunday,
        // unlike the Monday-first tabs.
        assertEquals(6, tabs.getSelectedTabPosition());
        assertEquals("Minggu", tabs.getTabAt(6).getText().toString());
    }

    @Test
    public void leavingWithinHalfASecondStartsNoLoadAndNoProgressDialog() {
        closeAtOnceAndSeeNoDialog(ActivityJadwalMapel.class, tapTile(startAsStudent("S001"), "Jadwal Mapel"));
    }

    @Test
    public void theScreenRebuiltFromItsSavedStateShowsItsDayTabsAndRowsAgain() {
        ActivityController<ActivityJadwalMapel> controller = Robolectric.buildActivity(ActivityJadwalMapel.class, tapTile(startAsStudent("S001"), "Jadwal Mapel")).setup();
        waitUntil("tabs", () -> ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabCount() == 7);
        // After the rebuild, the rows must come back from saved state and a new load. Monday's
        // first lesson confirms it.
        controller.recreate().visible();
        ActivityJadwalMapel screen = controller.get();
        waitUntil("tabs again", () -> ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount() == 7);
        View senin = page(screen.findViewById(R.id.viewPager), 0);
        assertEquals("07:40 - 09:00 Matematika Rina Marlina, S.Pd.", row(senin, 0, R.id.lbl_jam_mapel, R.id.lbl_mapel, R.id.lbl_gtk));
    }
}
