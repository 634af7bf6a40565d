/*
 * Launches ActivityMain under Robolectric while AppTestSupport's SchoolServer answers on the
 * gate's port. start waits for the home's tiles, gallery pictures and badge refresh. It then
 * optionally logs a student in through the options popup and hands one push notice to
 * MyFirebaseMessagingService. After each stage, show draws the decor view to a PNG and prints the
 * labels the home displays. The login and notice stages act on the same ActivityMain the earlier
 * stage left, so they run in that order.
 */
package com.lorririx.smpnegeri1gegesik;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorririx.smpnegeri1gegesik._general_helper.MyFirebaseMessagingService;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

/**
 * The app's start, not a test (its name matches no test pattern): Robolectric plays Android's part and the
 * stand-in school server answers on the gate's port. It launches ActivityMain as the launcher does, waits for
 * the gate and the home, prints the home and pictures it in target/start-*.png. Run:
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DURLMainGate=http://127.0.0.1:18080/gate/
 * Options: -Dstart.login=ID:PASSWORD logs a student in through the login popup; -Dstart.notice='{...}' hands
 * one push notice (its data keys) to MyFirebaseMessagingService.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")     // a 1080 x 1920 phone
public class StartApp {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void start() throws Exception {
        // A MAIN intent with the LAUNCHER category gives the activity the same intent the home
        // screen would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivityMain.class);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        RecyclerView tiles = main.findViewById(R.id.recyclerView);
        ViewGroup gallery = main.findViewById(R.id.viewPagerGallery);
        // The home counts as ready once the adapter has tiles, the gallery has a page and
        // RefreshBadgeNotif reads false.
        waitUntil("the home and the first 3-second tick", () -> tiles.getAdapter().getItemCount() > 0
                && gallery.getChildCount() > 0 && !new MySPNotif(main).RefreshBadgeNotif());
        // The first gallery page can exist before its image arrives, so a separate wait keeps the
        // picture from showing an empty slide.
        waitUntil("the gallery pictures", () -> ((ImageView) gallery.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        show(main, "home");

        String login = System.getProperty("start.login");
        if (login != null) {
            main.findViewById(R.id.img_menu).performClick();
            PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
            // The login item is chosen by calling the popup's listener directly with
            // action_login_siswa, which is what tapping that item does.
            shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.action_login_siswa));
            // The login form sits in a PopupWindow outside the activity's views, so its fields are
            // found through the latest popup window. The property is split at its first colon:
            // "S001:ab:c" gives id S001 and password ab:c.
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) popup.findViewById(R.id.inp_id_unik_siswa)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) popup.findViewById(R.id.inp_pass)).setText(login.substring(login.indexOf(':') + 1));
            popup.findViewById(R.id.btn_login).performClick();
            // A stored IDKelas marks the student home as loaded. On a timeout the latest toast is
            // added to the error, so a refused login shows the app's own message.
            try {
                waitUntil("the student home", () -> !new MySPAkun(main).IDKelas().isEmpty());
            } catch (AssertionError e) {
                throw new AssertionError("no student home after the login; the app said: " + ShadowToast.getTextOfLatestToast());
            }
            show(main, "login");
        }

        String notice = System.getProperty("start.notice");
        if (notice != null) {
            JSONObject data = new JSONObject(notice);
            Bundle message = new Bundle();
            message.putString("from", "start");
            for (Iterator<String> k = data.keys(); k.hasNext(); ) {
                String key = k.next();
                message.putString(key, data.getString(key));
            }
            // setupService creates the service and calls onCreate, then the Bundle built from the
            // JSON keys goes straight to onMessageReceived.
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
            // As at start-up, a false RefreshBadgeNotif is the sign that the home has handled the
            // notice.
            waitUntil("the bell redrawn", () -> !new MySPNotif(main).RefreshBadgeNotif());
            show(main, "notice");
        }
    }

    /** Prints what the home shows and saves a picture of the screen as target/start-NAME.png. */
    private static void show(ActivityMain main, String name) throws Exception {
        // The decor view covers the whole window, so the picture is 1080 x 1920 as set by the
        // Config qualifiers.
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StringBuilder home = new StringBuilder("\n==== " + name + " (" + png.getAbsolutePath() + ")\n");
        home.append("name:  ").append(text(main, R.id.lbl_nama_siswa)).append('\n');
        home.append("date:  ").append(text(main, R.id.lbl_tgl_server)).append('\n');
        // Today's line is left out while its label is not VISIBLE.
        if (main.findViewById(R.id.lbl_hari_ini).getVisibility() == View.VISIBLE) {
            home.append("today: ").append(text(main, R.id.lbl_hari_ini)).append('\n');
        }
        // The bell reads hidden unless btn_notif is VISIBLE; otherwise adaNotif decides between
        // with badge and no badge.
        home.append("bell:  ").append(main.findViewById(R.id.btn_notif).getVisibility() != View.VISIBLE ? "hidden"
                : new MySPNotif(main).adaNotif() ? "with badge" : "no badge").append('\n');
        RecyclerView tiles = main.findViewById(R.id.recyclerView);
        home.append("menu:  ");
        // Only tiles the RecyclerView has laid out as children are listed, joined with " | ".
        for (int i = 0; i < tiles.getChildCount(); i++) {
            home.append(i == 0 ? "" : " | ").append(((TextView) tiles.getChildAt(i).findViewById(R.id.txt_menu)).getText());
        }
        System.out.println(home.append('\n'));
    }

    private static CharSequence text(ActivityMain main, int id) {
        return ((TextView) main.findViewById(id)).getText();
    }
}
