// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * api_sekolah/jadwal_mapel. Data: jadwal_mapel.json, "mapel" [{id_mapel, nama_mapel}] and
 * "jadwal_mapel" [{id, id_kelas, kode_hari 1 Minggu..7 Sabtu, jam_mulai, jam_selesai, id_mapel, id_gtk (null = none)}],
 * the class lesson schedule that Presensi Mapel also reads.
 */
class JadwalMapel {

    static void register(SchoolServer s) {
        s.loadData("/jadwal_mapel.json");
        s.route("api_sekolah/jadwal_mapel", r -> jadwal(s, r));
    }

    /** MySQL DAYOFWEEK: 1 Minggu, 2 Senin, ... 7 Sabtu. */
    static int kodeHari(DayOfWeek d) { return d.getValue() % 7 + 1; }

    /** The gtk's name, or JSON null when the id is null or unknown. */
    static Object namaGtk(SchoolServer s, JSONObject row, String key) throws JSONException {
        JSONObject gtk = row.isNull(key) ? null : s.find("gtk", "id_gtk", row.getString(key));
        return gtk == null ? JSONObject.NULL : gtk.getString("nama_gtk");
    }

    /** Sorted by day, then start time. */
    static final Comparator<JSONObject> BY_DAY_AND_TIME =
            Comparator.comparingInt((JSONObject o) -> o.optInt("kode_hari")).thenComparing(o -> o.optString("jam_mulai"));

    /** req {id_siswa, id_kelas}; the class's lessons (id_kelas, else the student's class) and today's kode_hari. */
    static JSONObject jadwal(SchoolServer s, Request r) throws JSONException {
        String idKelas = r.paramOrEmpty("id_kelas");
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        if (idKelas.isEmpty() && siswa != null) idKelas = siswa.getString("id_kelas");

        JSONArray all = s.data().getJSONArray("jadwal_mapel");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (idKelas.equals(all.getJSONObject(i).getString("id_kelas"))) rows.add(all.getJSONObject(i));
        }
        rows.sort(BY_DAY_AND_TIME);

        JSONArray out = new JSONArray();
        for (JSONObject j : rows) {
            JSONObject mapel = s.find("mapel", "id_mapel", j.getString("id_mapel"));
            JSONObject o = new JSONObject();
            o.put("kode_hari", j.getInt("kode_hari"));
            o.put("jam_mulai", j.getString("jam_mulai"));
            o.put("jam_selesai", j.getString("jam_selesai"));
            o.put("nama_mapel", mapel == null ? "" : mapel.getString("nama_mapel"));
            o.put("nama_gtk", namaGtk(s, j, "id_gtk"));
            out.put(o);
        }
        return new JSONObject().put("kode_hari", kodeHari(s.today().getDayOfWeek())).put("arr_jadwal_mapel", out);
    }
}
