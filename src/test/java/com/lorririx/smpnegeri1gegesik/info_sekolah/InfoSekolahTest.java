/*
 * Tests of the school info list and the web page it opens. The public static helpers let other
 * list screens' tests reuse them. openList waits for the load, and row lays the list out and
 * fetches one position. rows renders every title with a " [Baru]" suffix while its new mark shows.
 * The list filters out infos for other classes and those past their end date. Read marks persist
 * on the device, so only infos added after a first listing come up new. A tapped row, or an Info
 * Sekolah notice routed through AdapterNotifikasi, starts ActivityWebViewer, whose body, buttons
 * and downloaded image are compared with the server's data.
 */
package com.lorririx.smpnegeri1gegesik.info_sekolah;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static com.lorririx.smpnegeri1gegesik.WebViewerTest.body;
import static com.lorririx.smpnegeri1gegesik.WebViewerTest.download;
import static com.lorririx.smpnegeri1gegesik.WebViewerTest.openPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.notifikasi.adapter.AdapterNotifikasi;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class InfoSekolahTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** Opens a list screen (Info Sekolah or Surat Pemberitahuan) and waits for its reply. */
    public static <T extends Activity> T openList(Class<T> screen, Intent intent) {
        T list = open(screen, intent);
        // The data layout turns visible only once the server reply has been shown.
        waitUntil("list", () -> list.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The list row at this position, laid out as on screen. */
    public static View row(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The fixed width and a 3000-pixel height make the layout manager create views for the
        // positions that fit. findViewByPosition returns null for a position it did not lay out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1080, 3000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Each row's title, with " [Baru]" while its new mark shows. */
    public static List<String> rows(Activity list) {
        List<String> out = new ArrayList<>();
        // row() lays the list out again for each position, so a read mark cleared by a click shows
        // up without reopening the screen.
        for (int i = 0; i < ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            out.add(((TextView) r.findViewById(R.id.txt_title)).getText()
                    + (r.findViewById(R.id.txt_new).getVisibility() == View.VISIBLE ? " [Baru]" : ""));
        }
        return out;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theClassInfosOpenTheirPageWhoseImageIsDownloaded() throws Exception {
        ActivityMain main = startAsStudent("S001");
        ActivityInfoSekolah list = openList(ActivityInfoSekolah.class, tapTile(main, "Info Sekolah"));
        // not the expired info (4) nor the one for class VII (3)
        assertEquals(Arrays.asList("Pembagian Rapor Semester Ganjil", "Kunjungan Museum Kelas VIII"), rows(list));
        View museum = row(list, 1);
        assertEquals("Selasa, 08 Desember 2026 13:00", text(museum, R.id.txt_tgl));
        assertTrue(text(museum, R.id.txt_isi_surat).startsWith("Siswa kelas VIII mengikuti kunjungan belajar"));

        museum.findViewById(R.id.lyt_data).performClick();
        // The viewer is opened from the intent the list itself started, so its extras are the ones
        // the row click put there.
        ActivityWebViewer page = openPage(shadowOf(list).getNextStartedActivity());
        assertEquals("Info Sekolah", page.getSupportActionBar().getTitle().toString());
        assertTrue(body(page).startsWith("<h3>Kunjungan Museum Kelas VIII</h3>"));
        // This info has an image but no attachment, so only the image button shows. The saved file
        // must match info_2.png byte for byte.
        assertEquals(View.GONE, page.findViewById(R.id.btn_dwnld_file).getVisibility());
        assertArrayEquals(app.server.file("info_2.png"),
                Files.readAllBytes(download(page, R.id.btn_dwnld_image, "Poster-Kunjungan-Museum.png").toPath()));

        // an "Info Sekolah" notice opens its info
        new AdapterNotifikasi(main, new ArrayList<>()).menu_click(
                new ModelAdapterNotifikasi("", "", "", "Info Sekolah", "", "1", "", "", false, false, false));
        ActivityWebViewer noticed = openPage(shadowOf(main).getNextStartedActivity());
        assertTrue(body(noticed).startsWith("<h3>Pembagian Rapor Semester Ganjil</h3>"));
        assertEquals(View.VISIBLE, noticed.findViewById(R.id.btn_dwnld_file).getVisibility());
    }

    @Test
    public void readMarksAreKeptOnTheDeviceAndOnlyLaterInfosComeNew() throws Exception {
        startAsStudent("S001");
        // One intent opens three separate list instances, so read marks can only come from what
        // the device stored.
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), ActivityInfoSekolah.class);
        // the first list marks every info it shows as read
        assertEquals(Arrays.asList("Pembagian Rapor Semester Ganjil", "Kunjungan Museum Kelas VIII"), rows(openList(ActivityInfoSekolah.class, menu)));

        // the school publishes two infos: one shown until today, one that ended yesterday
        String now = app.server.now().format(SchoolServer.DB_TIME);
        // Info 5 ends today and info 6 ended yesterday. Only the first is listed, so the end day
        // itself still counts as shown.
        for (String[] info : new String[][]{{"5", "Lomba Kebersihan Kelas", app.server.today().toString()},
                {"6", "Kerja Bakti", app.server.today().minusDays(1).toString()}}) {
            app.server.data().getJSONArray("info_sekolah").put(new JSONObject().put("id_info", info[0]).put("judul", info[1])
                    .put("id_kelas", new JSONArray().put("semua")).put("tgl_insert_db", now).put("tgl_info_ahir", info[2])
                    .put("isi", new JSONArray().put(info[1] + ".")).put("image", JSONObject.NULL).put("lampiran", JSONObject.NULL));
        }
        ActivityInfoSekolah list = openList(ActivityInfoSekolah.class, menu);
        assertEquals(Arrays.asList("Lomba Kebersihan Kelas [Baru]", "Pembagian Rapor Semester Ganjil", "Kunjungan Museum Kelas VIII"), rows(list));
        // Opening info 5 clears its mark in the same list, and a freshly opened list keeps it
        // read.
        row(list, 0).findViewById(R.id.lyt_data).performClick();
        assertEquals("5", shadowOf(list).getNextStartedActivity().getStringExtra("id_info"));
        assertEquals("Lomba Kebersihan Kelas", rows(list).get(0));
        assertEquals("Lomba Kebersihan Kelas", rows(openList(ActivityInfoSekolah.class, menu)).get(0));
    }
}
