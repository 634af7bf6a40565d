/*
 * Robolectric tests that drive ActivityMain from launch against SchoolServer, supplied by the
 * AppTestSupport rule. Each test edits app.server.data() before start() so the first replies
 * already carry the change, then waits with waitUntil for the home to settle. The helpers read the
 * home grid's tile titles, open the options PopupMenu, fill the login PopupWindow and pop started
 * Intents. Assertions cover the grid, menus, dialogs, stored preferences and static fields that
 * ActivityMain fills from replies.
 */
package com.lorririx.smpnegeri1gegesik;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.confirmLatestDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SchoolServer;

/** The start: ActivityMain's guest home, logins, logout and retry against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /**
     * app.server is the server every request reaches; a test may stop it and put a new one in this
     * field.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * The sixteen guest tiles in grid order when every switch is on except en_menu_15; the next
     * test's list shows that switch adds "Kelulusan Siswa" between "Kenaikan Kelas" and "Kritik
     * Saran".
     */
    private static final List<String> ALL_BUT_15 = Arrays.asList("Presensi Kelas", "Presensi Mapel", "Presensi Ekstra",
            "Surat Ijin", "Jadwal Mapel", "Jadwal Ekstra", "Info Sekolah", "Surat Pemberitahuan", "Nilai Mapel",
            "Nilai Ekstra", "Catatan BK", "Catatan Pembayaran", "Kaldik", "Kenaikan Kelas", "Kritik Saran", "PPDB");

    /** Launches the app as the launcher does and waits for the home the stored login leads to. */
    private static ActivityMain start() {
        // The static flag is set before each build because static state outlives any one test's
        // activity.
        ActivityMain.main_activity_visible = true;
        // setup() takes the activity through create, start and resume, so the first requests have
        // been sent when it returns.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private static void waitForHome(ActivityMain main, String name) {
        // The name alone is not enough: the label can change before the tiles arrive, so the grid
        // and the data panel are waited for too.
        waitUntil("home of " + name, () -> text(main, R.id.lbl_nama_siswa).equals(name) && !tiles(main).isEmpty()
                && main.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> tiles(ActivityMain main) {
        // getChildCount counts only the views the RecyclerView has laid out, so comparing whole
        // lists assumes the full grid fits on the screen.
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_menu)).getText().toString());
        }
        return names;
    }

    /** Taps a home tile, half a second after any earlier tap (the grid ignores quicker taps). */
    private static void tapTile(ActivityMain main, String name) {
        // idleFor advances the paused main looper clock and also runs any delayed tasks that fall
        // due within those 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // A title not shown gives indexOf -1; getChildAt(-1) returns null, so the test fails there
        // with a NullPointerException.
        grid.getChildAt(tiles(main).indexOf(name)).findViewById(R.id.lyt_menu).performClick();
    }

    /** Opens the options menu; returns its titles, or taps the item with this id. */
    private static List<String> options(ActivityMain main, int tapId) {
        main.findViewById(R.id.img_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) titles.add(menu.getMenu().getItem(i).getTitle().toString());
        // Menu ids are never 0, so 0 only reads the titles and taps nothing.
        if (tapId != 0) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(tapId));
        return titles;
    }

    private static PopupWindow latestPopup() {
        // The login forms and the splash web dialog are both PopupWindows, so this returns
        // whichever one opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void type(View popup, int id, String value) {
        ((EditText) popup.findViewById(id)).setText(value);
    }

    /**
     * Each call removes the Intent it returns; when none is left it returns null, which the
     * refused-login test checks.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void guestHomeThenStudentLoginThroughThePopupThenLogout() throws Exception {
        // Switch 15 is turned off and a calendar entry for today is added; the date uses
        // Asia/Jakarta so it matches the day the home shows in lbl_tgl_server.
        app.server.data().getJSONObject("data_menu").put("en_menu_15", "N");
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Jakarta"));
        app.server.data().getJSONArray("kaldik").put(new JSONObject().put("id_kaldik", "99").put("tgl_awal", today.toString())
                .put("tgl_ahir", today.toString()).put("keterangan", "Class meeting").put("kode_warna", "#1565C0").put("libur", "N"));
        ActivityMain main = start();
        waitForHome(main, "Belum Login");
        assertEquals(SchoolServer.tglIndo(today), text(main, R.id.lbl_tgl_server));
        assertEquals(ALL_BUT_15, tiles(main));
        assertEquals(app.server.baseUrl(), new MySPApp(main).URLBaseServer());
        // On the first launch of the day the latest popup is the splash dialog holding a webView.
        assertTrue("msg_splash in the web dialog", latestPopup().getContentView().findViewById(R.id.webView) != null);
        ViewPager gallery = main.findViewById(R.id.viewPagerGallery);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.circleIndicator)).getChildCount());
        gallery.getChildAt(0).performClick();
        // Tapping the first gallery page starts a viewer whose url_image is one of the server's
        // gallery files.
        assertTrue(nextStarted().getStringExtra("url_image").startsWith(app.server.fileUrl("gallery_")));

        // These are the guest options in order; Login Siswa is then tapped to open the login
        // popup.
        assertEquals(Arrays.asList("Intro Aplikasi", "Login Siswa", "Login Calon Siswa", "Bagikan"), options(main, R.id.action_login_siswa));
        View login = latestPopup().getContentView();
        type(login, R.id.inp_id_unik_siswa, "0081234501");
        type(login, R.id.inp_pass, "rahasia1");
        login.findViewById(R.id.btn_login).performClick();
        // After login the name label joins the student name and the class in parentheses.
        waitForHome(main, "Ahmad Fauzi ( VIII A )");
        assertEquals("K8A", new MySPAkun(main).IDKelas());
        // periodeKBM_nama and bulanKBM are static arrays that ActivityMain fills from the login
        // reply.
        assertEquals(Arrays.asList("Semester Ganjil 2026/2027", "Semester Genap 2026/2027"), Arrays.asList(ActivityMain.periodeKBM_nama));
        assertEquals("Juli 2026", ActivityMain.bulanKBM[0]);
        assertTrue(text(main, R.id.lbl_hari_ini).contains("Class meeting"));
        main.findViewById(R.id.lbl_hari_ini).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Class meeting"));
        confirmLatestDialog();

        tapTile(main, "Kaldik");
        Intent kaldik = nextStarted();
        assertEquals("kaldik", kaldik.getStringExtra("jenis_data"));
        // receiveResult hands a cancelled result back to the home, as pressing back on that screen
        // would.
        shadowOf(main).receiveResult(kaldik, Activity.RESULT_CANCELED, null);   // back from the screen

        // Once logged in the options change to these three; Logout asks for confirmation, which
        // the next line accepts.
        assertEquals(Arrays.asList("Profil Siswa", "Bagikan", "Logout"), options(main, R.id.action_logout));
        confirmLatestDialog();
        waitForHome(main, "Belum Login");
        assertEquals("", new MySPAkun(main).IDSiswa());
        // After logout the latest popup is no longer the splash dialog, so it holds no webView.
        assertNull("msg_splash is shown once a day", latestPopup().getContentView().findViewById(R.id.webView));
    }

    @Test
    public void onlySwitchesThatAreExactlyYShowTheirTilesAndPpdb() throws Exception {
        // Only the exact text "Y" turns a switch on: "y", "" and "Y " each hide their tile. Switch
        // 17 set to "N" removes both the PPDB tile and the Login Calon Siswa option.
        app.server.data().getJSONObject("data_menu").put("en_menu_1", "y").put("en_menu_2", "").put("en_menu_3", "Y ")
                .put("en_menu_15", "Y").put("en_menu_17", "N");
        ActivityMain main = start();
        waitForHome(main, "Belum Login");
        assertEquals(Arrays.asList("Surat Ijin", "Jadwal Mapel", "Jadwal Ekstra", "Info Sekolah", "Surat Pemberitahuan",
                "Nilai Mapel", "Nilai Ekstra", "Catatan BK", "Catatan Pembayaran", "Kaldik", "Kenaikan Kelas",
                "Kelulusan Siswa", "Kritik Saran"), tiles(main));
        assertEquals(Arrays.asList("Intro Aplikasi", "Login Siswa", "Bagikan"), options(main, 0));
    }

    @Test
    public void aRefusedLoginKeepsTheUserOut() {
        ActivityMain main = start();
        waitForHome(main, "Belum Login");
        tapTile(main, "Nilai Mapel");                       // a guest's tile asks for the student login
        PopupWindow popup = latestPopup();
        View login = popup.getContentView();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Masukan ID Unik Siswa", ((EditText) login.findViewById(R.id.inp_id_unik_siswa)).getError().toString());
        type(login, R.id.inp_id_unik_siswa, "0081234501");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Masukan Password", ((EditText) login.findViewById(R.id.inp_pass)).getError().toString());
        type(login, R.id.inp_pass, "salah");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("refusal", () -> "ID siswa atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(popup.isShowing());
        assertEquals("", new MySPAkun(main).IDSiswa());
        assertNull(nextStarted());
    }

    @Test
    public void aHomeReplyWithValidFalseClearsTheStoredLogin() {
        // A stored login for S404, an id that the server's home reply rejects with valid false.
        MySPAkun akun = new MySPAkun(RuntimeEnvironment.getApplication());
        akun.set_IDSiswa("S404");
        akun.set_IDKelas("K8A");
        ActivityMain main = start();
        // The type checked is the androidx AlertDialog, so a framework ProgressDialog that is
        // still showing does not satisfy the wait.
        waitUntil("the server's refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Data siswa tidak ditemukan, silakan login kembali",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirmLatestDialog();
        waitForHome(main, "Belum Login");
        // Both the student id and the class id are cleared, not the student id only.
        assertEquals("", akun.IDSiswa());
        assertEquals("", akun.IDKelas());
    }

    @Test
    public void anApplicantLogsInFromThePpdbTileAndGetsThePpdbHome() {
        ActivityMain main = start();
        waitForHome(main, "Belum Login");
        // For a guest the PPDB tile opens a login popup whose txt_ppdb link starts the web screen
        // with the server's ppdb.html.
        tapTile(main, "PPDB");
        View login = latestPopup().getContentView();
        login.findViewById(R.id.txt_ppdb).performClick();
        Intent ppdb = nextStarted();
        assertEquals("ppdb", ppdb.getStringExtra("jenis_data"));
        assertEquals(app.server.fileUrl("ppdb.html"), ppdb.getStringExtra("url_ppdb"));

        // The applicant login is reached from the options menu and needs only the registration
        // code.
        options(main, R.id.action_login_calon_siswa);
        login = latestPopup().getContentView();
        type(login, R.id.inp_kode_pendaftaran, "PPDB-2027-0001");
        login.findViewById(R.id.btn_login).performClick();
        waitForHome(main, "Rizky Pratama ( Jalur Zonasi )");
        // An applicant gets a home of its own: three PPDB tiles and only two options.
        assertEquals(Arrays.asList("Info PPDB", "Status PPDB", "Pengumuman PPDB"), tiles(main));
        assertEquals(Arrays.asList("Bagikan", "Logout"), options(main, 0));
        tapTile(main, "Status PPDB");
        assertEquals("ppdb_status", nextStarted().getStringExtra("jenis_data"));
    }

    @Test
    public void aGateFailureShowsTheRetryPanelWhoseLongPressForcesLogout() {
        // The server is stopped before launch, so the first gate request fails; the stored student
        // S001 is logged in once the retry succeeds.
        app.server.stop();
        new MySPAkun(RuntimeEnvironment.getApplication()).set_IDSiswa("S001");
        ActivityMain main = start();
        View retry = main.findViewById(R.id.lyt_no_connection);
        waitUntil("the retry panel", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.lyt_data_available).getVisibility());

        // It restarts on the port of BuildConfig.URLMainGate, since the app's gate address is
        // fixed at build time.
        app.server = SchoolServer.start(URI.create(BuildConfig.URLMainGate).getPort());
        main.findViewById(R.id.btn_coba_lagi).performClick();
        waitForHome(main, "Ahmad Fauzi ( VIII A )");
        assertEquals(View.GONE, retry.getVisibility());

        // A long press on the retry button asks to force a logout; after confirming, the guest
        // home returns and the base URL is fetched from the gate again.
        main.findViewById(R.id.btn_coba_lagi).performLongClick();
        confirmLatestDialog();
        waitForHome(main, "Belum Login");
        assertEquals("", new MySPAkun(main).IDSiswa());
        assertFalse(new MySPApp(main).URLBaseServer().isEmpty());  // asked again from the gate
    }

    @Test
    public void aClosedHomeStopsItsThreeSecondTimer() {
        ActivityMain.main_activity_visible = true;
        // The controller is kept so the test can pause, stop and destroy the same activity later.
        ActivityController<ActivityMain> home = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = home.get();
        waitForHome(main, "Belum Login");
        // Each tick shows the next gallery page (0, 1, 2, 0, ...); on a closed home no tick may run.
        ViewPager gallery = main.findViewById(R.id.viewPagerGallery);
        waitUntil("second tick", () -> gallery.getCurrentItem() == 1);
        home.pause().stop().destroy();
        // 3500 ms is longer than one 3000 ms period, so a timer still running would have moved the
        // gallery to page 2.
        AppTestSupport.settle(3500);
        assertEquals(1, gallery.getCurrentItem());
    }
}
