package com.lorririx.smpnegeri1gegesik.kritik_saran;

import static com.lorririx.smpnegeri1gegesik.AppTestSupport.closeAtOnceAndSeeNoDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.confirmLatestDialog;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.open;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.startAsStudent;
import static com.lorririx.smpnegeri1gegesik.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.AppTestSupport;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback chat for student S001, which starts with four messages.
 */
@RunWith(RobolectricTestRunner.class)
public class KritikSaranTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Opens from a plain intent and waits until the message list is shown.
     */
    private static ActivityKritikSaran openChat() {
        ActivityKritikSaran chat = open(ActivityKritikSaran.class, new Intent(RuntimeEnvironment.getApplication(), ActivityKritikSaran.class));
        waitUntil("chat", () -> chat.findViewById(R.id.lyt_data_available).getVisibility() == View.VISIBLE);
        return chat;
    }

    /**
     * Counts through the adapter, so rows that are not attached still count.
     */
    private static int rows(ActivityKritikSaran chat) {
        return ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void chatListsMessagesAndAMessageSentShowsAgainAfterReopening() {
        startAsStudent("S001");
        ActivityKritikSaran chat = openChat();
        assertEquals(4, rows(chat));

        EditText input = chat.findViewById(R.id.inp_kritik_saran);
        input.setText("Mohon jadwal ekstra diumumkan lebih awal");
        chat.findViewById(R.id.btn_simpan).performClick();
        // Sending asks for confirmation first; without the YA answer nothing is sent.
        confirmLatestDialog();
        // Both conditions are needed: the new row appears and the input is cleared once the send
        // succeeds.
        waitUntil("sent", () -> rows(chat) == 5 && input.getText().length() == 0);
        chat.finish();

        ActivityKritikSaran again = openChat();
        assertEquals(5, rows(again));
        RecyclerView list = again.findViewById(R.id.recyclerView);
        // measure(0, 0) is UNSPECIFIED both ways. A 5000 px layout attaches all five rows,
        // including position 4.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // The sent message is last, at position 4, after the four earlier ones.
        View last = list.getLayoutManager().findViewByPosition(4);
        assertEquals("Mohon jadwal ekstra diumumkan lebih awal", ((TextView) last.findViewById(R.id.txt_isi_pesan_ortu)).getText().toString());
    }

    @Test
    public void anEmptyMessageIsRefused() {
        startAsStudent("S001");
        ActivityKritikSaran chat = openChat();
        // An empty input is refused with a toast before any dialog, and the count stays at 4.
        chat.findViewById(R.id.btn_simpan).performClick();
        assertEquals("Tulis Kritik Saran", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(chat));
    }

    @Test
    public void aFirstLoadThatCannotBeReadOrGetsAnErrorStatusShowsTheRetryButton() throws Exception {
        // Sets the student and the server URL directly, without the home screen, so only the chat
        // route decides the outcome.
        new MySPAkun(RuntimeEnvironment.getApplication()).set_IDSiswa("S001");
        MySPApp spApp = new MySPApp(RuntimeEnvironment.getApplication());
        spApp.set_URLBaseServer(app.server.baseUrl());
        // A success reply with no message list must count as unreadable and show retry, not an
        // empty chat.
        app.server.route("api_sekolah/kritik_saran/chat", r -> new JSONObject().put("success", true));
        ActivityKritikSaran unreadable = open(ActivityKritikSaran.class, new Intent(RuntimeEnvironment.getApplication(), ActivityKritikSaran.class));
        waitUntil("retry after an unreadable reply", () -> unreadable.findViewById(R.id.lyt_no_connection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unreadable.findViewById(R.id.lyt_data_available).getVisibility());

        spApp.set_URLBaseServer(app.server.baseUrl() + "missing/");   // every path there answers 404
        ActivityKritikSaran error = open(ActivityKritikSaran.class, new Intent(RuntimeEnvironment.getApplication(), ActivityKritikSaran.class));
        waitUntil("retry after an error status", () -> error.findViewById(R.id.lyt_no_connection).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.findViewById(R.id.lyt_data_available).getVisibility());
    }

    @Test
    public void aChatClosedAtOnceLoadsNothing() throws Exception {
        // Only the server URL is set, with no student id.
        new MySPApp(RuntimeEnvironment.getApplication()).set_URLBaseServer(app.server.baseUrl());
        closeAtOnceAndSeeNoDialog(ActivityKritikSaran.class, new Intent(RuntimeEnvironment.getApplication(), ActivityKritikSaran.class));
    }
}
