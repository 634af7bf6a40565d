/*
 * Drives the Surat Ijin list and its ActivitySuratIjinAjuan form through Robolectric against the
 * server held by the AppTestSupport rule. The tests check the listed rows, the photo and reason
 * checks, the once-a-day refusal, the upload with its progress, and the reused-row background. The
 * two takePhoto helpers play the camera app: they write a JPEG into the MediaStore entry the form
 * asked for, then deliver RESULT_OK. PlatformGetBitmap lets the form decode those bytes. openAjuan
 * keeps the started intent in ajuanStarted so the form's result can later be handed back to the
 * list.
 */
package com.lorririx.smpnegeri1gegesik.surat_ijin;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.start;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics gives real pixels and real JPEG bytes, so scaled and rotated widths can be
 * asserted. The Config installs PlatformGetBitmap for MediaStore.Images.Media.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SuratIjinTest.PlatformGetBitmap.class)
public class SuratIjinTest {
    /**
     * The tests read and change app.server.data() and today(). The second test relies on an entry
     * put into data() being seen by the app's next post.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** Robolectric's own shadow answers a blank 100x100 bitmap; the platform decodes the entry's bytes. */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformGetBitmap {
        /**
         * Returns null when decodeStream cannot decode the bytes. An IOException from
         * openInputStream reaches the caller.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Measures at an exact width of 1080 with a height spec of 0, which is UNSPECIFIED. It then
     * lays out at the measured height. Without this step the RecyclerView has no laid-out children
     * for getChildAt to return.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays out the RecyclerView only after lyt_data_available is visible, so the rows are bound
     * from the loaded letters.
     */
    static ActivitySuratIjin openList(ActivityMain main) throws Exception {
        ActivitySuratIjin list = start(tapTile(main, "Surat Ijin"));
        waitUntil("letters", () -> list.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        layout(list.findViewById(R.id.recyclerView));
        return list;
    }

    /**
     * Counts laid-out children from the top. Returns null past the last one, and the result is
     * stale if the data changed since the last layout.
     */
    static View row(ActivitySuratIjin list, int i) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(i);
    }

    /**
     * Passed back in receiveResult so the list takes the form's result as the answer to the
     * request it made.
     */
    Intent ajuanStarted;

    /**
     * getNextStartedActivityForResult removes the entry it returns, so each openAjuan needs its
     * own tap.
     */
    ActivitySuratIjinAjuan openAjuan(ActivitySuratIjin list) {
        list.findViewById(R.id.btn_tambah).performClick();
        ajuanStarted = shadowOf(list).getNextStartedActivityForResult().intent;
        return open(ActivitySuratIjinAjuan.class, ajuanStarted);
    }

    static void takePhoto(ActivitySuratIjinAjuan ajuan) throws IOException {
        ajuan.findViewById(R.id.btn_add_img).performClick();
        takePhoto(ajuan, shadowOf(ajuan).getNextStartedActivityForResult());
    }

    /** Plays the camera app: writes a real picture into the MediaStore entry the app passed and answers RESULT_OK to the form. */
    static void takePhoto(ActivitySuratIjinAjuan ajuan, ShadowActivity.IntentForResult camera) throws IOException {
        // Both streams share stored. The supplier builds a fresh input stream from its bytes at
        // every open, so any read after the JPEG is written starts at byte 0 and sees the whole
        // picture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri entry = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(ajuan.getContentResolver()).registerOutputStream(entry, stored);
        shadowOf(ajuan.getContentResolver()).registerInputStreamSupplier(entry, () -> new ByteArrayInputStream(stored.toByteArray()));

        // The first test expects the form to scale this picture to a width of 777. 1200 × 777 /
        // 1600 = 582.75, which becomes 583, the width after rotation.
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(picture);
        c.drawColor(Color.rgb(250, 248, 240));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(60);
        c.drawText("SURAT IJIN", 560, 150, p);
        c.drawText("Ahmad Fauzi tidak dapat masuk sekolah karena sakit.", 100, 400, p);
        // Closing the stream before the result is delivered means the form reads a complete JPEG.
        try (OutputStream out = ajuan.getContentResolver().openOutputStream(entry)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null, so the form can only find the photo through the EXTRA_OUTPUT
        // entry.
        shadowOf(ajuan).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The regex needs a positive count with no leading zero, so "Ukuran Foto 0 KB" keeps the
        // wait going.
        waitUntil("photo saved", () -> text(ajuan.findViewById(android.R.id.content), R.id.lbl_status).matches("Ukuran Foto [1-9]\\d* KB"));
    }

    @Test
    public void lettersAreListedAndANewOneIsSentWithItsPhoto() throws Exception {
        // The count and texts below come from S001's letters in the server data.
        ActivitySuratIjin list = openList(startAsStudent("S001"));
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Senin, 30 November 2026   07:05", text(row(list, 1), R.id.lbl_tgl_ijin));
        assertEquals("Menghadiri pernikahan kakak di Indramayu.", text(row(list, 2), R.id.lbl_keterangan));
        // The static flag is false while none of the listed letters is dated today.
        assertFalse(ActivitySuratIjin.ada_ijin_hari_ini);

        row(list, 1).findViewById(R.id.lyt_item).performClick();              // no photo: nothing opens
        assertNull(shadowOf(list).getNextStartedActivity());
        row(list, 2).findViewById(R.id.lyt_item).performClick();
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityImageViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the server's file URL for the letter's photo.
        assertEquals(app.server.fileUrl("surat_ijin_2.png"), viewer.getStringExtra("url_image"));

        ActivitySuratIjinAjuan ajuan = openAjuan(list);
        takePhoto(ajuan);
        assertEquals(777, ajuan.fix_bitmap.getWidth());                     // 1600x1200 scaled to 777x583
        // Rotating swaps the sides: 777x583 becomes 583x777.
        ajuan.findViewById(R.id.btn_rotate_img).performClick();
        assertEquals(583, ajuan.fix_bitmap.getWidth());
        ((EditText) ajuan.findViewById(R.id.inp_keterangan)).setText("  Sakit demam, tidak masuk hari ini.  ");
        // The reason is padded with spaces. The stored keterangan is asserted below without them.
        ajuan.findViewById(R.id.btn_post).performClick();
        confirmLatestDialog();

        List<String> progress = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        // Runs main-looper tasks one at a time instead of idling all at once, so the progress
        // message can be sampled between tasks. When the looper is idle it sleeps 5 ms so
        // background work can post more. The loop stops when the form finishes or after 15 s.
        while (!ajuan.isFinishing() && System.currentTimeMillis() < end) {
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask();
            if (ajuan.progressDialog != null) progress.add(String.valueOf(((ShadowProgressDialog) Shadow.extract(ajuan.progressDialog)).getMessage()));
        }
        // indexOf greater than 0 means "Uploading 100% ..." was seen and was not the first sample.
        // The sample list is the failure message.
        assertTrue(progress.toString(), progress.indexOf("Uploading 100% ...") > 0);
        assertEquals("Surat Ijin Berhasil Diajukan", ShadowToast.getTextOfLatestToast());
        assertTrue(ActivitySuratIjin.ada_ijin_hari_ini);

        // The new letter is taken as the last entry of surat_ijin.
        JSONArray stored = app.server.data().getJSONArray("surat_ijin");
        JSONObject letter = stored.getJSONObject(stored.length() - 1);
        assertEquals(app.server.today().toString(), letter.getString("tgl_ijin"));
        assertEquals("Sakit demam, tidak masuk hari ini.", letter.getString("keterangan"));
        // The form's saved file must equal, byte for byte, what the server serves at foto, so the
        // upload sent exactly that file.
        byte[] sent = Files.readAllBytes(Paths.get(ajuan.lokasi_file));
        try (InputStream served = new URL(letter.getString("foto")).openStream()) {
            assertArrayEquals(sent, served.readAllBytes());
        }
        assertEquals(583, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());   // the rotated picture

        // Hands the form's result to the list as Android would on return. The rows are laid out
        // again before they are read.
        shadowOf(list).receiveResult(ajuanStarted, shadowOf(ajuan).getResultCode(), shadowOf(ajuan).getResultIntent());
        layout(list.findViewById(R.id.recyclerView));
        // Today's letter comes first and shows "Hari Ini", three spaces, then its time.
        assertEquals("Hari Ini   " + letter.getString("jam"), text(row(list, 0), R.id.lbl_tgl_ijin));
        assertEquals("Sakit demam, tidak masuk hari ini.", text(row(list, 0), R.id.lbl_keterangan));

        list.findViewById(R.id.btn_rekap).performClick();
        ActivityWebViewer rekap = open(ActivityWebViewer.class, shadowOf(list).getNextStartedActivity());
        android.webkit.WebView web = rekap.findViewById(R.id.webView);
        waitUntil("rekap page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // 5 is the four listed letters plus the new one. The page is read from the last
        // loadDataWithBaseURL.
        assertTrue(page, page.contains("Jumlah surat ijin: 5") && page.contains("Sakit demam, tidak masuk hari ini."));
    }

    @Test
    public void aLetterNeedsAPhotoAndAReasonAndComesOnceADay() throws Exception {
        ActivityMain home = startAsStudent("S001");
        ActivitySuratIjin list = openList(home);
        ActivitySuratIjinAjuan ajuan = openAjuan(list);
        // With no photo taken, posting stops at the photo toast.
        ajuan.findViewById(R.id.btn_post).performClick();
        assertEquals("Pengajuan Surat Ijin Harus Disertai Foto !", ShadowToast.getTextOfLatestToast());
        takePhoto(ajuan);
        ((EditText) ajuan.findViewById(R.id.inp_keterangan)).setText("   ");
        // A reason of spaces only counts as empty.
        ajuan.findViewById(R.id.btn_post).performClick();
        assertEquals("Pengajuan Surat Ijin Harus Disertai Keterangan !", ShadowToast.getTextOfLatestToast());

        // Meanwhile the other parent's phone sends today's letter: the server refuses this one.
        app.server.data().getJSONArray("surat_ijin").put(new JSONObject().put("id", "9").put("id_siswa", "S001")
                .put("tgl_ijin", app.server.today().toString()).put("jam", "06:15").put("keterangan", "Sakit").put("foto", JSONObject.NULL));
        ((EditText) ajuan.findViewById(R.id.inp_keterangan)).setText("Sakit demam");
        ajuan.findViewById(R.id.btn_post).performClick();
        confirmLatestDialog();
        // The refusal names 06:15, the time of the entry put above, so the refusal is the server's
        // and not the static flag.
        waitUntil("refusal", () -> "Surat ijin hari ini sudah diajukan pukul 06:15".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ajuan.isFinishing());
        // The 8 includes the entry put above. The refused post must add none.
        assertEquals(8, app.server.data().getJSONArray("surat_ijin").length());

        // Opened again, the list marks today's letter and the form is not offered again.
        list.finish();
        // Reuses home, so a fresh list loads and sets the flag from today's entry.
        ActivitySuratIjin again = openList(home);
        assertEquals("Hari Ini   06:15", text(row(again, 0), R.id.lbl_tgl_ijin));
        assertTrue(ActivitySuratIjin.ada_ijin_hari_ini);
        // Drops earlier starts so the assertNull below sees only this tap.
        shadowOf(again).clearNextStartedActivities();
        again.findViewById(R.id.btn_tambah).performClick();
        assertEquals("Surat Ijin Hari Ini Sudah Diajukan", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void aPhotoTakenWhileTheFormWasRebuiltIsShown() throws Exception {
        ActivitySuratIjin list = openList(startAsStudent("S001"));
        list.findViewById(R.id.btn_tambah).performClick();
        // Built through a controller so the form can be recreated. openAjuan cannot do that.
        ActivityController<ActivitySuratIjinAjuan> form = Robolectric.buildActivity(ActivitySuratIjinAjuan.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup();
        form.get().findViewById(R.id.btn_add_img).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form.get()).getNextStartedActivityForResult();
        form.recreate();                            // Android rebuilt the form while the camera app was open
        // The result goes to the rebuilt instance with the first instance's request code. It
        // passes only if the rebuilt form still knows the entry it gave the camera.
        takePhoto(form.get(), camera);
        assertEquals(777, form.get().fix_bitmap.getWidth());
    }

    @Test
    public void aRowViewReusedAfterTodaysLetterLosesItsHighlight() throws Exception {
        // A letter dated today makes position 0 the highlighted row.
        app.server.data().getJSONArray("surat_ijin").put(new JSONObject().put("id", "9").put("id_siswa", "S001")
                .put("tgl_ijin", app.server.today().toString()).put("jam", "06:15").put("keterangan", "Sakit").put("foto", JSONObject.NULL));
        RecyclerView rv = openList(startAsStudent("S001")).findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Binding one holder to position 0 and then to position 1 mimics RecyclerView reuse.
        // Position 1 must get a white background again rather than keep today's look.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Hari Ini   06:15", text(holder.itemView, R.id.lbl_tgl_ijin));
        adapter.bindViewHolder(holder, 1);
        assertEquals(Color.WHITE, ((ColorDrawable) holder.itemView.findViewById(R.id.lyt_item).getBackground()).getColor());
    }

    @Test
    public void aListClosedAtOnceLoadsNothing() throws Exception {
        closeAtOnceAndSeeNoDialog(ActivitySuratIjin.class, tapTile(startAsStudent("S001"), "Surat Ijin"));
    }
}
