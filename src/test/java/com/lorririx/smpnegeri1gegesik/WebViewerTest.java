/*
 * Exercises ActivityWebViewer as the home screen, the notification adapter and the options menu
 * open it, while AppTestSupport's server answers each request. openPage waits for the WebView's
 * loadDataWithBaseURL, and body strips ActivityMain's static html_header and html_footer from that
 * data. assertPage checks the action bar title and the body text, then presses Up. download
 * records every status text to check the progress sequence, then reads the saved file from
 * Downloads. Other tests cover a missing or unknown jenis_data, a tel link on the PPDB page, an
 * attachment title without a dot and a viewer destroyed before its delayed load.
 */
package com.lorririx.smpnegeri1gegesik;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.closeAtOnceAndSeeNoDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.confirmLatestDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.settle;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik.notifikasi.adapter.AdapterNotifikasi;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.SchoolServer;

/** ActivityWebViewer's pages opened from where the app opens them, and its download. */
@RunWith(RobolectricTestRunner.class)
public class WebViewerTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** Starts the viewer with the intent the app made and returns it once its page is loaded. */
    public static ActivityWebViewer openPage(Intent intent) {
        ActivityWebViewer viewer = open(ActivityWebViewer.class, intent);
        // Generated pages go through loadDataWithBaseURL, so a non-null last call marks the page
        // as loaded. A viewer that loads a URL instead never passes this wait.
        waitUntil("page", () -> shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        return viewer;
    }

    /** The page's body, checked to sit between the home's html_header and html_footer. */
    public static String body(ActivityWebViewer viewer) {
        String data = shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The message is the whole data, so a failure shows what was loaded. html_header must be
        // non-empty, or startsWith would accept any page.
        assertTrue(data, !ActivityMain.html_header.isEmpty() && data.startsWith(ActivityMain.html_header) && data.endsWith(ActivityMain.html_footer));
        // With a 10-char header and an 8-char footer, a 50-char page yields the 32 chars from
        // index 10 to 42.
        return data.substring(ActivityMain.html_header.length(), data.length() - ActivityMain.html_footer.length());
    }

    /**
     * Presses a download button, confirms, waits for the saved status (after the progress text) and returns
     * the file from Downloads.
     */
    public static File download(ActivityWebViewer viewer, int button, String title) {
        TextView status = viewer.findViewById(R.id.txt_status_download);
        List<String> shown = new ArrayList<>();
        // Every text set on the status is recorded, because the final text alone would not show
        // whether progress was reported before it.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });
        viewer.findViewById(button).performClick();
        confirmLatestDialog();
        waitUntil("download", () -> status.getText().toString().equals("File telah tersimpan di folder \"DOWNLOAD\" \n\nbuka \"" + title + "\""));
        assertEquals("Download Segera Dimulai . . .", shown.get(0));
        // The last recorded text is the saved message, so the one before it must be the 100% line.
        // This assumes at least two texts were shown.
        assertEquals("Download \"" + title + "\"       100%", shown.get(shown.size() - 2));
        // The file is looked up under the bare title, with no extension added, in the public
        // Downloads directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), title);
    }

    private static void assertPage(Intent intent, String title, String... texts) {
        ActivityWebViewer viewer = openPage(intent);
        assertEquals(title, viewer.getSupportActionBar().getTitle().toString());
        String body = body(viewer);
        for (String t : texts) assertTrue(title + " lacks " + t + ": " + body, body.contains(t));
        // Pressing Up (android.R.id.home) must finish the viewer, so every checked page also
        // checks its way back.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void eachPageShowsTheDataOfWhoeverIsLoggedInFromWhereTheAppOpensIt() throws Exception {
        // Guest: the applicant login popup's PPDB link loads url_ppdb from the guest home as a page.
        ActivityMain.url_ppdb = "";
        ActivityMain guest = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitUntil("guest home", () -> !ActivityMain.url_ppdb.isEmpty());
        // For a guest the PPDB tile starts no activity, so the next started intent is null.
        assertEquals(null, tapTile(guest, "PPDB"));                  // it opens the login popup
        // The login popup is a window outside the activity's hierarchy, so WindowManagerGlobal's
        // root views are searched by reflection for the one that holds txt_ppdb.
        Object wm = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        View link = null;
        for (String name : (String[]) wm.getClass().getMethod("getViewRootNames").invoke(wm)) {
            View root = (View) wm.getClass().getMethod("getRootView", String.class).invoke(wm, name);
            if (root.findViewById(R.id.txt_ppdb) != null) link = root.findViewById(R.id.txt_ppdb);
        }
        link.performClick();
        ActivityWebViewer ppdb = open(ActivityWebViewer.class, shadowOf(guest).getNextStartedActivity());
        // The PPDB page loads the server's ppdb.html by URL, not through loadDataWithBaseURL, so
        // this waits on getLastLoadedUrl instead of using openPage.
        waitUntil("ppdb", () -> app.server.fileUrl("ppdb.html").equals(shadowOf((WebView) ppdb.findViewById(R.id.webView)).getLastLoadedUrl()));
        assertEquals("PPDB", ppdb.getSupportActionBar().getTitle().toString());

        // Applicant C001: the three PPDB tiles.
        new MySPAkun(guest).set_IDCalonSiswa("C001");
        // With an applicant id stored, a fresh ActivityMain builds the applicant home, recognised
        // by its three tiles.
        ActivityMain calon = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitUntil("applicant home", () -> ((RecyclerView) calon.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
        assertPage(tapTile(calon, "Info PPDB"), "Info PPDB", "Rizky Pratama terdaftar melalui jalur Zonasi", "Kuota");
        assertPage(tapTile(calon, "Status PPDB"), "Status PPDB", "PPDB-2027-0001", "Berkas lengkap dan telah diverifikasi");
        assertPage(tapTile(calon, "Pengumuman PPDB"), "Pengumuman PPDB", "Rizky Pratama (PPDB-2027-0001)", "DITERIMA");

        // Student S004 (IX A): menus 13-15, their notices and Profil Siswa in the options menu.
        new MySPAkun(guest).set_IDCalonSiswa(null);
        ActivityMain main = startAsStudent("S004");
        assertPage(tapTile(main, "Kaldik"), "Kaldik", "Kalender Pendidikan 2026/2027", "Libur Semester Ganjil");
        assertPage(tapTile(main, "Kenaikan Kelas"), "Kenaikan Kelas", "Rizal Maulana (kelas IX A)", "NAIK ke kelas IX A");
        assertPage(tapTile(main, "Kelulusan Siswa"), "Kelulusan Siswa", "Rizal Maulana (kelas IX A)", "<h3>LULUS</h3>");
        // An adapter over an empty list is enough: menu_click takes the notice model and starts
        // the viewer through main, which getNextStartedActivity then picks up.
        AdapterNotifikasi notices = new AdapterNotifikasi(main, new ArrayList<>());
        for (String title : new String[]{"Kenaikan Kelas", "Kelulusan Siswa"}) {
            notices.menu_click(new ModelAdapterNotifikasi("", "", "", title, "", "", "", "", false, false, false));
            assertPage(shadowOf(main).getNextStartedActivity(), title, "Rizal Maulana (kelas IX A)");
        }
        main.findViewById(R.id.img_menu).performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.action_profil_siswa));
        assertPage(shadowOf(main).getNextStartedActivity(), "Profil Siswa", "<td>Rizal Maulana</td>", "<td>IX A</td>");

        // A page without its jenis_data builds no request.
        open(ActivityWebViewer.class, new Intent(main, ActivityWebViewer.class).putExtra("jenis_data", ""));
        settle(700);
        assertEquals("inValid Parameter", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aViewerWithoutExtrasOrWithATypeThatBuildsNoRequestStopsWithAToast() {
        // No home runs in this test, so set_URLBaseServer points the viewer at this server
        // directly.
        new MySPApp(RuntimeEnvironment.getApplication()).set_URLBaseServer(app.server.baseUrl());
        ActivityWebViewer bare = open(ActivityWebViewer.class, new Intent(RuntimeEnvironment.getApplication(), ActivityWebViewer.class));
        settle(700);
        // With no extras at all the viewer toasts and finishes; an unknown jenis_data such as
        // about_app_pos gives the other toast.
        assertEquals("Undefine Intent Nilai", ShadowToast.getTextOfLatestToast());
        assertTrue(bare.isFinishing());
        open(ActivityWebViewer.class, new Intent(bare, ActivityWebViewer.class).putExtra("jenis_data", "about_app_pos"));
        settle(700);
        assertEquals("inValid Parameter", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneLinkOnThePpdbPageLeavesThePageLoaded() {
        String url = app.server.fileUrl("ppdb.html");
        ActivityWebViewer ppdb = open(ActivityWebViewer.class, new Intent(RuntimeEnvironment.getApplication(), ActivityWebViewer.class)
                .putExtra("jenis_data", "ppdb").putExtra("url_ppdb", url));
        WebView web = ppdb.findViewById(R.id.webView);
        waitUntil("ppdb", () -> url.equals(shadowOf(web).getLastLoadedUrl()));
        // A true return means the viewer handles the tel link itself rather than letting the
        // WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0231123456"));
        // After 2.3 s no generated data has been loaded and the PPDB URL is still the last one, so
        // the tel link did not replace the page.
        settle(2300);
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anAttachmentTitleWithoutADotIsSavedUnderThatName() throws Exception {
        new MySPApp(RuntimeEnvironment.getApplication()).set_URLBaseServer(app.server.baseUrl());
        byte[] pdf = "%PDF-1.4 edaran".getBytes();
        String lampiran = app.server.putFile("edaran.pdf", pdf, "application/pdf");
        // The kaldik route is replaced, so the page carries this attachment under the title Surat
        // Edaran, which has no dot.
        app.server.route("api_sekolah/kaldik", r -> SchoolServer.webPage("<p>Edaran</p>", "", "", lampiran, "Surat Edaran"));
        ActivityWebViewer page = openPage(new Intent(RuntimeEnvironment.getApplication(), ActivityWebViewer.class).putExtra("jenis_data", "kaldik"));
        assertArrayEquals(pdf, Files.readAllBytes(download(page, R.id.btn_dwnld_file, "Surat Edaran").toPath()));
    }

    @Test
    public void aPageClosedAtOnceLoadsNothing() throws Exception {
        new MySPApp(RuntimeEnvironment.getApplication()).set_URLBaseServer(app.server.baseUrl());
        // A viewer destroyed at once must not show the dialog of its delayed load.
        closeAtOnceAndSeeNoDialog(ActivityWebViewer.class, new Intent(RuntimeEnvironment.getApplication(), ActivityWebViewer.class).putExtra("jenis_data", "kaldik"));
    }
}
