// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * api_sekolah/kritik_saran/{chat,simpan}. Data: kritik_saran.json, array "kritik_saran"
 * of {id_saran, id_siswa, pengirim "ortu"|"sekolah", isi_pesan, tgl_insert_db, tgl_baca (null = unread)},
 * times as "yyyy-MM-dd HH:mm:ss".
 */
class KritikSaran {

    static void register(SchoolServer s) {
        s.loadData("/kritik_saran.json");
        s.route("api_sekolah/kritik_saran/chat", r -> chat(s, r));
        s.route("api_sekolah/kritik_saran/simpan", r -> simpan(s, r));
    }

    /** The student's messages, oldest first; school messages are marked read after this reply. */
    static JSONObject chat(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.paramOrEmpty("id_siswa");
        JSONArray all = s.data().getJSONArray("kritik_saran");
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (idSiswa.equals(m.getString("id_siswa"))) mine.add(m);
        }
        // "yyyy-MM-dd HH:mm:ss" text sorts as time; the sort is stable for equal times
        mine.sort(Comparator.comparing(m -> m.optString("tgl_insert_db")));

        JSONArray out = new JSONArray();
        String now = s.now().format(SchoolServer.DB_TIME);
        for (JSONObject m : mine) {
            JSONObject o = new JSONObject();
            o.put("id_saran", m.getString("id_saran"));
            o.put("pengirim", m.getString("pengirim"));
            o.put("tgl_insert_db", SchoolServer.tglJamIndo(m.getString("tgl_insert_db")));
            o.put("tgl_baca", m.isNull("tgl_baca") ? JSONObject.NULL : SchoolServer.tglJamIndo(m.getString("tgl_baca")));
            o.put("isi_pesan", m.getString("isi_pesan"));
            out.put(o);
            if ("sekolah".equals(m.getString("pengirim")) && m.isNull("tgl_baca")) m.put("tgl_baca", now);
        }
        return new JSONObject().put("arr_chat_siswa", out);
    }

    /** Stores the parent's message. */
    static JSONObject simpan(SchoolServer s, Request r) throws JSONException {
        if (!s.isSchool(r.param("id_sekolah"))) return SchoolServer.fail("Sekolah tidak terdaftar");
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        if (siswa == null) return SchoolServer.fail("Data siswa tidak ditemukan");
        String text = r.paramOrEmpty("kritik_saran").trim();
        if (text.isEmpty()) return SchoolServer.fail("Kritik dan saran tidak boleh kosong");

        JSONObject m = new JSONObject();
        m.put("id_saran", s.nextId("kritik_saran", "id_saran"));
        m.put("id_siswa", siswa.getString("id_siswa"));
        m.put("pengirim", "ortu");
        m.put("isi_pesan", text);
        m.put("tgl_insert_db", s.now().format(SchoolServer.DB_TIME));
        m.put("tgl_baca", JSONObject.NULL);
        s.data().getJSONArray("kritik_saran").put(m);
        return new JSONObject().put("success", true);
    }
}
