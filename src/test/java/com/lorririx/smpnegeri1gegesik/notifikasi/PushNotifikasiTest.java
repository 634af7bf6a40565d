/*
 * Tests the path of a push notice: deliver feeds a data-message bundle to
 * MyFirebaseMessagingService, then the tests check the system tray by notification id, the home's
 * badges, and the list screen's reading, filtering, selection and deletion. Badges are checked by
 * rendering the icon drawable into a bitmap under native graphics and sampling its top-right
 * pixel. Stored notices are read again from MySQLite after each step to confirm the list's changes
 * reached the store. Logout, and the fallback and replacement of the messaging token, close the
 * set.
 */
package com.lorririx.smpnegeri1gegesik.notifikasi;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.confirmLatestDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.AdapterMenu;
import com.lorririx.smpnegeri1gegesik._general_helper.MyFirebaseMessagingService;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySQLite;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import standin.SchoolServer;

/** Push notices: delivered to the messaging service, badged on the home, listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushNotifikasiTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * The application context shared by the store, the preferences and the notification manager.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager tray;

    @Before
    public void setUp() {
        ActivityMain.main_activity_visible = true;   // a static the previous test may have left false
        // The shadow records each posted notification by id, so tests can look notices up and see
        // cancellations.
        tray = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A data message as the push service hands it to the app's registered service. */
    private static void deliver(String tglNotif, String title, String desc, String p1, String p2, String p3, String image) {
        Bundle b = new Bundle();
        b.putString("from", "1234567890");
        b.putString("tgl_notif", tglNotif);
        // The display form of the timestamp, built from the same value with
        // SchoolServer.tglJamIndo.
        b.putString("tgl_notif_indo", SchoolServer.tglJamIndo(tglNotif));
        b.putString("title_notif", title);
        b.putString("desc_notif", desc);
        b.putString("param_1", p1);
        b.putString("param_2", p2);
        b.putString("param_3", p3);
        // An empty image means a notice without a picture.
        b.putString("notif_image", image);
        // A RECEIVE intent goes through the messaging library's own receive handling rather than a
        // direct call to onMessageReceived.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(b));
    }

    /** The view of a list row, after laying the list out as the screen would. */
    private static View row(RecyclerView list, int position) {
        // Fixed 1080 x 1800 pixel specs make the list bind rows outside a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        // A position that does not fit in 1800 pixels has no view holder, so this would throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the icon carries the red badge dot (MyBadgeMenu draws it in the top right corner). */
    private static boolean badged(ImageView view) {
        Drawable d = view.getDrawable();
        // Needs a drawable with a positive intrinsic size; the bitmap is ARGB so the red can be
        // read back exactly.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        // r is an eighth of the shorter side. For a 96-pixel icon, r = 12 and the sampled point is
        // (81, 14), inside the top-right dot.
        float r = Math.min(b.getWidth(), b.getHeight()) / 8f;
        // An exact match with Color.RED, so a blended edge pixel would read as unbadged.
        return b.getPixel((int) (b.getWidth() - r * 1.2f), (int) (r * 1.2f)) == Color.RED;
    }

    private static boolean tileBadged(ActivityMain main, int position) {
        // The position is the tile's index in the home grid.
        return badged(row(main.findViewById(R.id.recyclerView), position).findViewById(R.id.img_menu));
    }

    private static ActivityNotifikasi openList(Intent intent, int rows) {
        ActivityNotifikasi list = open(ActivityNotifikasi.class, intent);
        // Waits on the adapter's item count, which is ready before the rows are laid out.
        waitUntil("notices listed", () -> rows(list) == rows);
        return list;
    }

    private static int rows(ActivityNotifikasi list) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean unread(View row) {
        // Unread titles are drawn in colorPrimary, so any other colour counts as read.
        return ((TextView) row.findViewById(R.id.txt_title)).getCurrentTextColor() == ContextCompat.getColor(ctx, R.color.colorPrimary);
    }

    /** The title a user reads in the toolbar: the texts drawn there (the toolbar's own title must not repeat it). */
    private static String toolbar(ActivityNotifikasi list) {
        ViewGroup bar = list.findViewById(R.id.toolbar);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only direct TextView children of the toolbar are checked.
            if (!(bar.getChildAt(i) instanceof TextView)) continue;
            TextView t = (TextView) bar.getChildAt(i);
            // A text counts as drawn when visible, non-zero in size and not fully transparent. If
            // two titles both showed, the joined result would not match the expected single title.
            if (t.getVisibility() == View.VISIBLE && t.getTextSize() > 0 && Color.alpha(t.getCurrentTextColor()) > 0) {
                shown.append(shown.length() > 0 ? " " : "").append(t.getText());
            }
        }
        return shown.toString();
    }

    @Test
    public void twoNoticesBadgeTheHomeAndAreListedFilteredOpenedAndDeleted() {
        // Serves a 400 x 200 PNG and returns its URL, used as notif_image.
        String picture = app.server.putFile("libur.png", SchoolServer.png("#3366CC", 400, 200), "image/png");
        ActivityMain main = startAsStudent("S001");

        deliver("2026-12-10 07:15:00", "Presensi Kelas", "Ahmad Fauzi hadir hari ini", "2026-12-10", "", "", "");
        deliver("2026-12-11 09:30:00", "Info Sekolah", "Libur semester mulai 21 Desember", "3", "", "", picture);

        // the system tray: one notice per title, the picture only where notif_image was given; a tap opens the home
        Notification info = tray.getNotification(7), presensi = tray.getNotification(1);
        // Each title has its own notification id (Info Sekolah 7, Presensi Kelas 1, as in TITLES),
        // so two titles give two tray entries.
        assertEquals("Info Sekolah", info.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Libur semester mulai 21 Desember", info.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The picture was fetched from the URL: its width and a sampled pixel match the served
        // image.
        Bitmap big = (Bitmap) info.extras.get(Notification.EXTRA_PICTURE);
        assertEquals(400, big.getWidth());
        assertEquals(Color.parseColor("#3366CC"), big.getPixel(10, 10));
        // The saved intent behind the content intent targets the home screen.
        assertEquals(ActivityMain.class.getName(), shadowOf(info.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Presensi Kelas", presensi.extras.getString(Notification.EXTRA_TITLE));
        assertNull(presensi.extras.get(Notification.EXTRA_PICTURE));

        // the home's next tick badges the bell and the two tiles (Presensi Kelas 0, Info Sekolah 6), no other
        ImageView bell = main.findViewById(R.id.btn_notif);
        // Badges appear only on the home's next refresh, so the test polls.
        waitUntil("badges", () -> badged(bell) && tileBadged(main, 0) && tileBadged(main, 6));
        assertFalse(tileBadged(main, 1));

        // opening a badged tile clears its badge and its system notice only
        row(main.findViewById(R.id.recyclerView), 6).performClick();
        // The badged tile opens its screen.
        Intent tile = shadowOf(main).getNextStartedActivity();
        assertTrue(tile.getComponent().getClassName().endsWith("ActivityInfoSekolah"));
        // Opening a tile cancels only its own tray notice.
        assertNull(tray.getNotification(7));
        assertNotNull(tray.getNotification(1));
        // Returning from the tile lets the home redraw that badge as cleared while the other
        // stays.
        shadowOf(main).receiveResult(tile, Activity.RESULT_CANCELED, null);
        waitUntil("Info Sekolah badge cleared", () -> !tileBadged(main, 6));
        assertTrue(tileBadged(main, 0));

        // the bell clears every badge and notice and opens the list
        bell.performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();
        // Tapping the bell empties the tray completely.
        assertEquals(0, tray.size());
        ActivityNotifikasi list = openList(toList, 2);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // One filter chip per title: twelve, matching TITLES.
        assertEquals(12, ((RecyclerView) list.findViewById(R.id.recyclerView_filter)).getAdapter().getItemCount());
        assertEquals("Notifikasi", toolbar(list));
        // Newest first, so the later Info Sekolah notice is on top.
        View first = row(rv, 0);
        assertEquals("Info Sekolah", text(first, R.id.txt_title));
        assertEquals("Jumat, 11 Desember 2026 09:30", text(first, R.id.txt_tgl));
        assertEquals("Libur semester mulai 21 Desember", text(first, R.id.txt_description));
        assertTrue(unread(first));
        assertEquals("Presensi Kelas", text(row(rv, 1), R.id.txt_title));
        assertTrue(unread(row(rv, 1)));

        // the "Info Sekolah" chip hides those notices and shows them again
        RecyclerView chips = list.findViewById(R.id.recyclerView_filter);
        // Chip 3 is Info Sekolah; one tap hides that title and a second tap brings it back.
        row(chips, 3).performClick();
        assertEquals(1, rows(list));
        assertEquals("Presensi Kelas", text(row(rv, 0), R.id.txt_title));
        row(chips, 3).performClick();
        assertEquals(2, rows(list));

        // a tap opens the school info of param_1 and marks the notice read
        row(rv, 0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // An Info Sekolah notice opens the web viewer with param_1 as id_info.
        assertTrue(opened.getComponent().getClassName().endsWith("ActivityWebViewer"));
        assertEquals("info_sekolah", opened.getStringExtra("jenis_data"));
        assertEquals("3", opened.getStringExtra("id_info"));
        assertFalse(unread(row(rv, 0)));

        // a long press selects the other one; delete after confirming
        row(rv, 1).performLongClick();
        row(rv, 1).performClick();   // the click that follows the long press on release
        // Selection mode replaces the toolbar title with the count of selected rows.
        assertEquals("1 Notif Terpilih", toolbar(list));
        shadowOf(list).clickMenuItem(R.id.nav_delete);
        // Deleting takes effect only after the dialog is confirmed.
        confirmLatestDialog();
        waitUntil("deleted", () -> rows(list) == 1);
        assertEquals("Info Sekolah", text(row(rv, 0), R.id.txt_title));
        // The delete also reaches the store.
        assertEquals(1, new MySQLite(ctx).notif_select().size());
        list.finish();

        // logout empties the stored list
        shadowOf(main).receiveResult(toList, Activity.RESULT_CANCELED, null);
        main.konfirmasi_logout();
        confirmLatestDialog();
        // Logout both empties the stored notices and clears the student's login.
        waitUntil("logged out", () -> new MySQLite(ctx).notif_select().isEmpty() && !ActivityMain.sudahLogInSiswa(ctx));
    }

    /** Per title: badged menu (= notification id), params, the screen a tap opens and its extras. */
    private static final String[][] TITLES = {
            {"Presensi Kelas", "1", "2026-12-01", "", "", "ActivityPresensiKelas", "tgl_presensi=2026-12-01"},
            {"Presensi Mapel", "2", "2026-12-02", "", "", "ActivityPresensiMapel", "tgl_presensi=2026-12-02"},
            {"Presensi Ekstra", "3", "2026-12-03", "", "", "ActivityPresensiEkstra", "tgl_presensi=2026-12-03"},
            {"Info Sekolah", "7", "5", "", "", "ActivityWebViewer", "jenis_data=info_sekolah,id_info=5"},
            {"Surat Pemberitahuan", "8", "4", "", "", "ActivityWebViewer",
                    "jenis_data=surat_pemberitahuan,id_surat=4,id_siswa=S002,zona_waktu=Asia/Jakarta"},
            {"Nilai Mapel", "9", "P1", "M3", "N7", "ActivityNilaiMapelDetail", "id_periode=P1,id_mapel=M3,id_penilaian=N7"},
            {"Nilai Ekstra", "10", "P1", "E2", "N8", "ActivityNilaiEkstraDetail", "id_periode=P1,id_ekstra=E2,id_penilaian=N8"},
            {"Catatan BK", "11", "21", "", "", "ActivityCatatanBK", "id_data=21"},
            {"Catatan Pembayaran", "12", "31", "", "", "ActivityCatatanPembayaran", "id_data=31"},
            {"Kenaikan Kelas", "14", "", "", "", "ActivityWebViewer", "jenis_data=kenaikan_kelas"},
            {"Kelulusan Siswa", "15", "", "", "", "ActivityWebViewer", "jenis_data=kelulusan_siswa"},
            {"Kritik Saran", "16", "41", "", "", "ActivityKritikSaran", "id_data=41"},
    };

    @Test
    public void eachTitleBadgesItsOwnMenuAndNotificationIdAndOpensItsScreenWithItsParameters() {
        // Surat Pemberitahuan's extras include id_siswa and zona_waktu, which come from these two
        // preferences.
        new MySPAkun(ctx).set_IDSiswa("S002");
        new MySPApp(ctx).set_ZonaWaktu("Asia/Jakarta");
        // The adapter is used only to query ada_notif per menu key.
        AdapterMenu menus = new AdapterMenu(ctx, new ArrayList<>());
        TreeSet<Integer> expected = new TreeSet<>();
        for (int i = 0; i < TITLES.length; i++) {
            String[] t = TITLES[i];
            // Each title gets the next day, so the order of arrival is also date order.
            deliver(String.format("2026-12-%02d 08:00:00", i + 1), t[0], "isi " + t[0], t[2], t[3], t[4], "");
            // The expected set grows with each delivery, because earlier badges and notices stay.
            expected.add(Integer.parseInt(t[1]));
            TreeSet<Integer> badged = new TreeSet<>(), posted = new TreeSet<>();
            // Menus 1 to 17 cover every id in the table plus the gaps, which must stay unset.
            for (int m = 1; m <= 17; m++) {
                if (menus.ada_notif("menu_" + m)) badged.add(m);
                if (tray.getNotification(m) != null) posted.add(m);
            }
            // After every delivery the badged menus and posted ids match the cumulative set
            // exactly, so no title touches another title's menu.
            assertEquals(t[0], expected, badged);
            assertEquals(t[0], expected, posted);
        }

        // newest first, so the table is listed bottom up; each tap opens the title's screen
        ActivityNotifikasi list = openList(new Intent(ctx, ActivityNotifikasi.class), TITLES.length);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < TITLES.length; i++) {
            // The list is newest first, so row i is the table's entry counted from the end.
            String[] t = TITLES[TITLES.length - 1 - i];
            View r = row(rv, i);
            assertEquals(t[0], text(r, R.id.txt_title));
            r.performClick();
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertTrue(t[0], opened.getComponent().getClassName().endsWith("." + t[5]));
            Bundle extras = opened.getExtras();
            // The extras count must equal the expected pairs, so a screen gets no extra extras.
            assertEquals(t[0], t[6].split(",").length, extras.size());
            for (String kv : t[6].split(",")) {
                // Splits each key=value pair at its first '=' and compares the extra stored under
                // the key.
                assertEquals(t[0] + " " + kv, kv.substring(kv.indexOf('=') + 1), extras.getString(kv.substring(0, kv.indexOf('='))));
            }
        }
        // Every tap marked its notice read in the store.
        for (ModelAdapterNotifikasi n : new MySQLite(ctx).notif_select()) assertTrue(n.getTitle_notif(), n.isTerbaca());
    }

    @Test
    public void readingAndDeletingTouchOnlyTheNoticesChosenAmongOnesOfTheSameTitle() {
        deliver("2026-12-07 07:10:00", "Presensi Mapel", "Senin: hadir", "2026-12-07", "", "", "");
        deliver("2026-12-08 07:10:00", "Presensi Mapel", "Selasa: sakit", "2026-12-08", "", "", "");
        deliver("2026-12-09 10:00:00", "Catatan BK", "Catatan baru", "21", "", "", "");
        // Newest first: BK at 0, Tuesday at 1, Monday at 2.
        ActivityNotifikasi list = openList(new Intent(ctx, ActivityNotifikasi.class), 3);
        RecyclerView rv = list.findViewById(R.id.recyclerView);

        // reading Tuesday's notice leaves Monday's of the same title unread, here and in the store
        row(rv, 1).performClick();
        // The presensi screen gets the tapped notice's own param_1.
        assertEquals("2026-12-08", shadowOf(list).getNextStartedActivity().getStringExtra("tgl_presensi"));
        assertFalse(unread(row(rv, 1)));
        assertTrue(unread(row(rv, 2)));
        // The store returns the same order as the list, so indices 1 and 2 are Tuesday and Monday.
        List<ModelAdapterNotifikasi> stored = new MySQLite(ctx).notif_select();
        assertTrue(stored.get(1).isTerbaca());
        assertFalse(stored.get(2).isTerbaca());

        // in selection mode a tap toggles instead of opening; delete needs a selection
        row(rv, 2).performLongClick();
        row(rv, 2).performClick();
        // Selection mode shows a checkbox on every row, not just the long-pressed one.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.checkBox).getVisibility());
        // A further tap deselects, which leaves zero selected.
        row(rv, 2).performClick();
        assertEquals("0 Notif Terpilih", toolbar(list));
        shadowOf(list).clickMenuItem(R.id.nav_delete);
        // Delete with nothing selected only shows a toast.
        assertEquals("Tidak ada notifikasi terpilih", ShadowToast.getTextOfLatestToast());
        row(rv, 2).performClick();
        row(rv, 0).performClick();
        // In selection mode a tap opens no screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(((CheckBox) row(rv, 0).findViewById(R.id.checkBox)).isChecked());
        assertEquals("2 Notif Terpilih", toolbar(list));

        // deleting Monday's notice and the BK one keeps Tuesday's, still read
        shadowOf(list).clickMenuItem(R.id.nav_delete);
        confirmLatestDialog();
        waitUntil("deleted", () -> rows(list) == 1);
        stored = new MySQLite(ctx).notif_select();
        assertEquals(1, stored.size());
        // Only the unselected Tuesday notice remains, and its read flag survives the delete.
        assertEquals("Selasa: sakit", stored.get(0).getDesc_notif());
        assertTrue(stored.get(0).isTerbaca());
        // After the delete the toolbar shows its plain title again.
        assertEquals("Notifikasi", toolbar(list));
    }

    @Test
    public void aFailedTokenFetchStoresDummyTokenForTheHomeAndANewTokenReplacesIt() {
        MySPApp spApp = new MySPApp(ctx);
        startAsStudent("S001");
        // Without a token from the messaging service, the fetch fails and the app stores
        // "dummy_token".
        waitUntil("dummy token stored", () -> spApp.FCMToken().equals("dummy_token"));
        // Removing the server's copy forces the next home start to send the token again.
        app.server.unlinkNotifToken("siswa:S001");
        startAsStudent("S001");
        waitUntil("home sent the dummy token", () -> "dummy_token".equals(app.server.notifToken("siswa:S001")));

        // a token handed to the service replaces it; a later failed fetch keeps it
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-baru");
        assertEquals("fcm-token-baru", spApp.FCMToken());
        startAsStudent("S001");
        waitUntil("home sent the new token", () -> "fcm-token-baru".equals(app.server.notifToken("siswa:S001")));
        // Gives a later fetch time to run; a failed fetch must not overwrite a real token.
        AppTestSupport.settle(1500);
        assertEquals("fcm-token-baru", spApp.FCMToken());
    }
}
