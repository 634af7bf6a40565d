/*
 * Drives ActivityCatatanBK's five date-range tabs for student S001 against the server's notes. tab
 * selects a tab and waits until its start label reads the expected date. shown lays the list out
 * at 1080 px and flattens the totals and each row's kode into one string. pickDate sets a date
 * through the DatePickerDialog that a label opens. The tests cover each tab's range and totals,
 * the two kind filters, the blinking of the note named by id_data, the same after recreate, and a
 * screen closed before its delayed load.
 */
package com.lorririx.smpnegeri1gegesik.catatan_bk;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;
import java.time.ZoneId;

import standin.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CatatanBKTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page of a tab, tapped by the user, once its dates read `awal`. */
    static View tab(ActivityCatatanBK bk, int i, String awal) {
        ((TabLayout) bk.findViewById(R.id.tabLayout)).getTabAt(i).select();
        // The page is the view of the fragment TabAdapter returns for index i, so it matches the
        // tab by position, not by ViewPager child order.
        View page = ((TabAdapter) ((ViewPager) bk.findViewById(R.id.viewPager)).getAdapter()).getItem(i).getView();
        if (awal != null) waitUntil("tab " + i, () -> text(page, R.id.txt_tgl_presensi_awal).equals(awal));
        return page;
    }

    /** Totals as shown: "violations/points prestasi/points", then the kode of each listed note. */
    static String shown(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // A zero height spec is UNSPECIFIED, and laying out at the measured height lets the list
        // bind every row, so shown sees all notes and not just a screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        StringBuilder s = new StringBuilder(text(page, R.id.txt_pelanggaran) + "/" + text(page, R.id.txt_poin_pelanggaran)
                + " " + text(page, R.id.txt_prestasi) + "/" + text(page, R.id.txt_poin_prestasi) + ":");
        // For example, "3 Pelanggaran/30 2 Prestasi/25: P-07 PR-05" for two listed rows; an empty
        // list ends at the colon.
        for (int i = 0; i < list.getChildCount(); i++) s.append(" ").append(text(list.getChildAt(i), R.id.txt_kode));
        return s.toString();
    }

    static void pickDate(View label, int y, int m, int d) {
        label.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so the 1-based m is lowered by one: September is 9 here
        // and 8 in updateDate.
        picker.updateDate(y, m - 1, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eachRangeTabListsItsNotesWithTheirTotals() {
        ActivityCatatanBK bk = open(ActivityCatatanBK.class, tapTile(startAsStudent("S001"), "Catatan BK"));
        // Tab 2 spans the KBM period from 13 July 2026 to 25 June 2027, so all five of S001's
        // notes and both totals appear.
        View kbm = tab(bk, 2, "Senin, 13 Juli 2026");
        assertEquals("Jumat, 25 Juni 2027", text(kbm, R.id.txt_tgl_presensi_ahir));
        assertEquals("3 Pelanggaran/30 2 Prestasi/25: P-07 PR-05 P-11 PR-02 P-03", shown(kbm));

        // Tabs 0 and 1 cover last month and this month in Jakarta time, so their first and last
        // days are computed from today.
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Jakarta"));
        LocalDate last = today.minusMonths(1);
        View lalu = tab(bk, 0, SchoolServer.tglIndo(last.withDayOfMonth(1)));
        assertEquals(SchoolServer.tglIndo(last.withDayOfMonth(last.lengthOfMonth())), text(lalu, R.id.txt_tgl_presensi_ahir));
        View ini = tab(bk, 1, SchoolServer.tglIndo(today.withDayOfMonth(1)));
        assertEquals(SchoolServer.tglIndo(today.withDayOfMonth(today.lengthOfMonth())), text(ini, R.id.txt_tgl_presensi_ahir));

        View periode = tab(bk, 3, null);
        periode.findViewById(R.id.img_menu).performClick();
        PopupMenu periods = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 of the period menu is the even semester. Picking it moves tab 3 to 4 January
        // 2027, a range with no notes, so the totals are zero and lbl_no_data shows.
        assertEquals("Semester Genap 2026/2027", periods.getMenu().getItem(1).getTitle().toString());
        shadowOf(periods).getOnMenuItemClickListener().onMenuItemClick(periods.getMenu().getItem(1));
        waitUntil("genap", () -> text(periode, R.id.txt_tgl_presensi_awal).equals("Senin, 04 Januari 2027"));
        assertEquals("0 Pelanggaran/0 0 Prestasi/0:", shown(periode));
        assertEquals(View.VISIBLE, periode.findViewById(R.id.lbl_no_data).getVisibility());

        View rentang = tab(bk, 4, "Pilih Tanggal Awal");
        // The end is picked first and is earlier than the start picked next. The screen still
        // shows 1 September to 31 October, so it puts them in order, and one note of each kind
        // falls in between.
        pickDate(rentang.findViewById(R.id.txt_tgl_presensi_ahir), 2026, 9, 1);       // picked the wrong way round
        pickDate(rentang.findViewById(R.id.txt_tgl_presensi_awal), 2026, 10, 31);
        waitUntil("range", () -> text(rentang, R.id.txt_tgl_presensi_awal).equals("Selasa, 01 September 2026"));
        assertEquals("Sabtu, 31 Oktober 2026", text(rentang, R.id.txt_tgl_presensi_ahir));
        assertEquals("1 Pelanggaran/10 1 Prestasi/20: P-11 PR-02", shown(rentang));
    }

    @Test
    public void theFiltersHideTheirKindAndANoticeBlinksItsNote() {
        ActivityMain home = startAsStudent("S001");
        ActivityCatatanBK bk = open(ActivityCatatanBK.class, tapTile(home, "Catatan BK"));
        View kbm = tab(bk, 2, "Senin, 13 Juli 2026");
        // Tapping a kind's card hides notes of that kind while the totals stay. With both kinds
        // hidden the list is empty, and tapping violations again leaves only the P- notes.
        kbm.findViewById(R.id.cv_pelanggaran).performClick();
        assertEquals("3 Pelanggaran/30 2 Prestasi/25: PR-05 PR-02", shown(kbm));
        kbm.findViewById(R.id.cv_prestasi).performClick();
        assertEquals("3 Pelanggaran/30 2 Prestasi/25:", shown(kbm));
        kbm.findViewById(R.id.cv_pelanggaran).performClick();
        assertEquals("3 Pelanggaran/30 2 Prestasi/25: P-07 P-11 P-03", shown(kbm));
        bk.finish();

        // id_data BK3 names the note listed at index 2 (P-11), the only row that must carry an
        // animation.
        ActivityCatatanBK notice = open(ActivityCatatanBK.class, new Intent(home, ActivityCatatanBK.class).putExtra("id_data", "BK3"));
        View page = tab(notice, 2, "Senin, 13 Juli 2026");
        assertEquals("3 Pelanggaran/30 2 Prestasi/25: P-07 PR-05 P-11 PR-02 P-03", shown(page));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        for (int i = 0; i < 5; i++) {
            View item = list.getChildAt(i).findViewById(R.id.lyt_item);
            if (i == 2) assertNotNull(item.getAnimation());
            else assertNull(item.getAnimation());
        }
    }

    @Test
    public void aNoticedScreenRebuiltAfterProcessDeathShowsItsTabsAndBlinksOnlyItsNote() {
        ActivityController<ActivityCatatanBK> controller = Robolectric.buildActivity(ActivityCatatanBK.class,
                new Intent(startAsStudent("S001"), ActivityCatatanBK.class).putExtra("id_data", "BK3")).setup();
        tab(controller.get(), 2, "Senin, 13 Juli 2026");
        // recreate destroys and rebuilds the activity with its saved state and the same intent.
        // The rebuilt screen must again show five tabs, the same list and the blink.
        controller.recreate();
        ActivityCatatanBK bk = controller.get();
        assertEquals(5, ((TabLayout) bk.findViewById(R.id.tabLayout)).getTabCount());
        View page = tab(bk, 2, "Senin, 13 Juli 2026");
        assertEquals("3 Pelanggaran/30 2 Prestasi/25: P-07 PR-05 P-11 PR-02 P-03", shown(page));

        // The row view of the noticed note (BK3) reused for the next note stops blinking.
        RecyclerView list = page.findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A holder made outside the list is bound first to the noticed position and then to the
        // next one, as when RecyclerView reuses a row. The second bind must clear the animation.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 2);
        assertNotNull(holder.itemView.findViewById(R.id.lyt_item).getAnimation());
        adapter.bindViewHolder(holder, 3);
        assertNull(holder.itemView.findViewById(R.id.lyt_item).getAnimation());
    }

    @Test
    public void aScreenClosedAtOnceLoadsNothing() {
        // Closed at once, the screen must raise no dialog from its put-off load.
        closeAtOnceAndSeeNoDialog(ActivityCatatanBK.class, tapTile(startAsStudent("S001"), "Catatan BK"));
    }
}
