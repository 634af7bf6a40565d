package com.lorririx.smpnegeri1gegesik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SchoolServer;

/**
 * What the tests share: the stand-in school server on the port of BuildConfig.URLMainGate (a JUnit rule),
 * waiting for replies while the main looper runs, and the app's start with a student logged in.
 */
public class AppTestSupport extends ExternalResource {
    public SchoolServer server;

    @Override
    protected void before() {
        server = SchoolServer.start(URI.create(BuildConfig.URLMainGate).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time because the server answers on its own thread, not on the
        // paused main looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each turn moves the looper's clock 100 ms, so delayed posts come due. The short
            // sleep gives the server thread time to reply before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the looper run for a while, for replies that are expected to change nothing. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition only looks at the clock, so the looper keeps running for the whole wait
        // and any reply arriving meanwhile is handled.
        waitUntil("settle", () -> System.currentTimeMillis() > end);
    }

    /**
     * Starts the app as the launcher does with this student's id stored as the login keeps it, and waits
     * until the student home (home_siswa) has filled the profile and the KBM periods the screens read.
     */
    public static ActivityMain startAsStudent(String idSiswa) {
        // This is a static that outlives a test. It is cleared so the wait below sees the value
        // this start loads, not one from an earlier test.
        ActivityMain.periodeKBM_nama = null;
        ActivityMain.main_activity_visible = true;   // a screen opened by an earlier test leaves it false
        // The id is stored before the activity is built, so the home reads it in onCreate and
        // opens as a student.
        new MySPAkun(RuntimeEnvironment.getApplication()).set_IDSiswa(idSiswa);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Both values must be set: IDKelas comes with the profile, and periodeKBM_nama comes with
        // the KBM periods.
        waitUntil("student home", () -> !new MySPAkun(main).IDKelas().isEmpty() && ActivityMain.periodeKBM_nama != null);
        return main;
    }

    /** Presses the positive button of the newest Material/AppCompat dialog (the app's confirmations). */
    public static void confirmLatestDialog() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Taps the home menu tile with this label, half a second after any earlier tap (the grid ignores quicker
     * taps), and returns the intent of the screen it started (null when it opened a popup instead).
     */
    public static Intent tapTile(ActivityMain main, String label) {
        // This advances looper time, not wall time, past the grid's half-second guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        // Robolectric gives the grid no real layout pass, so it is measured 1080 wide and laid out
        // 5000 tall to bind its tiles. Only tiles bound this way can be found.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        menu.layout(0, 0, 1080, 5000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View tile = menu.getChildAt(i);
            if (label.equals(((TextView) tile.findViewById(R.id.txt_menu)).getText().toString())) {
                tile.findViewById(R.id.lyt_menu).performClick();
                // This is null when the tap started no activity.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu tile " + label);
    }

    /** Starts the screen of this intent (one the app made) as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component. Without one, getComponent gives null and this line
        // throws.
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Starts a screen as the app does, with its extras, and returns it after onCreate/onResume. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the screen of this intent as the app does and closes it at once: once its first half second has
     * passed, no dialog of a load it had put off may have come up.
     */
    public static void closeAtOnceAndSeeNoDialog(Class<? extends Activity> screen, Intent intent) {
        // Dialogs are compared by identity, so any dialog shown after this point makes the
        // assertion fail.
        Dialog before = ShadowDialog.getLatestDialog();
        // The activity runs its whole lifecycle through destroy before any delayed load falls due.
        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        // 700 ms reaches past the half second after which a put-off load would run.
        settle(700);
        Assert.assertSame(before, ShadowDialog.getLatestDialog());
    }
}
