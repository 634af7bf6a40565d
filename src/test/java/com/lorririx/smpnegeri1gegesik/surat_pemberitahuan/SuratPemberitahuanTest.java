/*
 * Checks the Surat Pemberitahuan list with helpers shared with InfoSekolahTest and WebViewerTest.
 * A row title carries " [Baru]" until its letter's page has been opened. The page shows the
 * student's letter, its attachment downloads with the server file's bytes, and the downloaded file
 * opens as a PDF through a content URI. A notification whose menu field is "Surat Pemberitahuan"
 * opens a letter page. The second test closes the letter list and the Info Sekolah list at once.
 */
package com.lorririx.smpnegeri1gegesik.surat_pemberitahuan;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.closeAtOnceAndSeeNoDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.tapTile;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.confirmLatestDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.WebViewerTest.body;
import static com.lorririx.smpnegeri1gegesik.WebViewerTest.download;
import static com.lorririx.smpnegeri1gegesik.WebViewerTest.openPage;
import static com.lorririx.smpnegeri1gegesik.info_sekolah.InfoSekolahTest.openList;
import static com.lorririx.smpnegeri1gegesik.info_sekolah.InfoSekolahTest.row;
import static com.lorririx.smpnegeri1gegesik.info_sekolah.InfoSekolahTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.info_sekolah.ActivityInfoSekolah;
import com.lorririx.smpnegeri1gegesik.notifikasi.adapter.AdapterNotifikasi;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SuratPemberitahuanTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aLetterStaysNewUntilItsPageIsOpenedAndItsAttachmentOpensFromDownloads() throws Exception {
        ActivityMain main = startAsStudent("S001");
        Intent menu = tapTile(main, "Surat Pemberitahuan");
        // The tile intent is kept so the list can be reopened later from the same request.
        ActivitySuratPemberitahuan list = openList(ActivitySuratPemberitahuan.class, menu);
        assertEquals(Arrays.asList("Pemberitahuan Libur Semester Ganjil [Baru]", "Undangan Rapat Orang Tua Siswa Kelas VIII [Baru]",
                "Kegiatan Perkemahan Pramuka"), rows(list));

        // Opens the second letter, which is the one expected to lose " [Baru]".
        row(list, 1).findViewById(R.id.lyt_data).performClick();
        ActivityWebViewer page = openPage(shadowOf(list).getNextStartedActivity());
        assertEquals("Surat Pemberitahuan", page.getSupportActionBar().getTitle().toString());
        assertTrue(body(page).contains("<p>Kepada Yth. Orang Tua/Wali dari Ahmad Fauzi (VIII A)</p>"));
        // The file saved under Undangan-Rapat-Orang-Tua.pdf must match surat_1_S001.pdf byte for
        // byte.
        assertArrayEquals(app.server.file("surat_1_S001.pdf"),
                Files.readAllBytes(download(page, R.id.btn_dwnld_file, "Undangan-Rapat-Orang-Tua.pdf").toPath()));
        // Tapping the download status asks first. The file opens only after the dialog is
        // confirmed.
        page.findViewById(R.id.txt_status_download).performClick();
        confirmLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();                  // the dialog's button runs its listener there
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is offered through a content URI, not a file path.
        assertEquals("content", view.getData().getScheme());
        page.finish();
        list.finish();

        // Only the opened letter loses " [Baru]". The first letter stays new.
        assertEquals(Arrays.asList("Pemberitahuan Libur Semester Ganjil [Baru]", "Undangan Rapat Orang Tua Siswa Kelas VIII",
                "Kegiatan Perkemahan Pramuka"), rows(openList(ActivitySuratPemberitahuan.class, menu)));

        // a "Surat Pemberitahuan" notice opens its letter
        new AdapterNotifikasi(main, new ArrayList<>()).menu_click(
                new ModelAdapterNotifikasi("", "", "", "Surat Pemberitahuan", "", "2", "", "", false, false, false));
        // With the fourth field "Surat Pemberitahuan" and the sixth "2", menu_click starts the
        // page whose body begins with the first listed letter's title.
        assertTrue(body(openPage(shadowOf(main).getNextStartedActivity())).startsWith("<h3>Pemberitahuan Libur Semester Ganjil</h3>"));
    }

    @Test
    public void aLetterOrInfoListClosedAtOnceLoadsNothing() {
        ActivityMain main = startAsStudent("S001");
        // Both lists start from the same main screen, each from its own tile.
        closeAtOnceAndSeeNoDialog(ActivitySuratPemberitahuan.class, tapTile(main, "Surat Pemberitahuan"));
        closeAtOnceAndSeeNoDialog(ActivityInfoSekolah.class, tapTile(main, "Info Sekolah"));
    }
}
