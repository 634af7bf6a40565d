// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * api_sekolah/presensi_mapel/{mapel,rekap,rekap_detail}. Data: jadwal_mapel.json ("mapel",
 * "jadwal_mapel": the class schedule, shared with Jadwal Mapel) and presensi_mapel.json, array
 * "presensi_mapel" {id_siswa, tanggal, id_jadwal, kode, materi, id_gtk (only for a stand-in teacher)}.
 * Days, calendar, letters and ranges follow PresensiKelas.
 */
class PresensiMapel {

    static void register(SchoolServer s) {
        s.loadData("/jadwal_mapel.json");
        s.loadData("/presensi_mapel.json");
        s.route("api_sekolah/presensi_mapel/mapel", r -> mapel(s, r));
        s.route("api_sekolah/presensi_mapel/rekap", r -> rekap(s, r));
        s.route("api_sekolah/presensi_mapel/rekap_detail", r -> rekapDetail(s, r));
    }

    /** The 7 days ending at the selected day, each with its class's lessons (none on a holiday). */
    static JSONObject mapel(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.paramOrEmpty("id_siswa");
        String idKelas = r.paramOrEmpty("id_kelas");
        LocalDate selected = PresensiKelas.selectedDay(s, r);
        JSONArray out = new JSONArray();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = selected.minusDays(i);
            JSONObject day = PresensiKelas.day(s, idSiswa, d);
            List<JSONObject> lessons = new ArrayList<>();
            JSONArray jadwal = s.data().getJSONArray("jadwal_mapel");
            for (int j = 0; j < jadwal.length() && !"Y".equals(day.getString("libur")); j++) {
                JSONObject l = jadwal.getJSONObject(j);
                if (idKelas.equals(l.getString("id_kelas")) && l.getInt("kode_hari") == day.getInt("kode_hari")) lessons.add(l);
            }
            lessons.sort(Comparator.comparing(l -> l.optString("jam_mulai")));
            JSONArray arr = new JSONArray();
            for (JSONObject l : lessons) {
                JSONObject rec = record(s, idSiswa, d.toString(), l.getString("id"));
                JSONObject o = new JSONObject();
                o.put("jam_mulai", l.getString("jam_mulai"));
                o.put("jam_selesai", l.getString("jam_selesai"));
                o.put("mapel", namaMapel(s, l.getString("id_mapel")));
                o.put("nama_gtk", namaGtk(s, teacher(l, rec)));
                o.put("presensi", rec == null ? "-" : rec.getString("kode"));
                o.put("materi", rec == null ? "" : rec.getString("materi"));
                arr.put(o);
            }
            out.put(day.put("arr_jadwal", arr));
        }
        return new JSONObject().put("arr_presensi", out);
    }

    /** Per (subject, teacher) the count of each code in the posted range. */
    static JSONObject rekap(SchoolServer s, Request r) throws JSONException {
        LocalDate[] range = PresensiKelas.range(s, r);
        Map<String, int[]> counts = new TreeMap<>();
        for (JSONObject[] m : meetings(s, r.paramOrEmpty("id_siswa"), range)) {
            String key = m[1].getString("id_mapel") + "|" + teacher(m[1], m[0]);
            counts.computeIfAbsent(key, k -> new int[PresensiKelas.KODE.length])[PresensiKelas.indexOf(m[0].getString("kode"))]++;
        }
        JSONArray arr = new JSONArray();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            String[] key = e.getKey().split("\\|");
            String idGtk = key[1].equals("null") ? null : key[1];
            int[] n = e.getValue();
            JSONObject o = new JSONObject();
            o.put("id_mapel", key[0]);
            o.put("mapel", namaMapel(s, key[0]));
            o.put("id_gtk", idGtk == null ? JSONObject.NULL : idGtk);
            o.put("nama_gtk", namaGtk(s, idGtk));
            o.put("jumlah_h", n[0]);
            o.put("jumlah_s", n[1]);
            o.put("jumlah_i", n[2]);
            o.put("jumlah_a", n[3]);
            o.put("jumlah_tm", n[4]);
            o.put("jumlah_pm", n[5]);
            arr.put(o);
        }
        return PresensiKelas.dates(range).put("arr_mapel", arr);
    }

    /** Web page of the meetings of one subject and teacher in the range (id_gtk "null" = none). */
    static JSONObject rekapDetail(SchoolServer s, Request r) throws JSONException {
        LocalDate[] range = PresensiKelas.range(s, r);
        String idMapel = r.paramOrEmpty("id_mapel");
        String idGtk = r.paramOrEmpty("id_gtk");
        StringBuilder rows = new StringBuilder();
        for (JSONObject[] m : meetings(s, r.paramOrEmpty("id_siswa"), range)) {
            if (!idMapel.equals(m[1].getString("id_mapel")) || !idGtk.equals(String.valueOf(teacher(m[1], m[0])))) continue;
            String kode = m[0].getString("kode");
            rows.append("<tr><td>").append(SchoolServer.tglIndo(m[0].getString("tanggal"))).append("<br>")
                    .append(m[1].getString("jam_mulai")).append(" - ").append(m[1].getString("jam_selesai"))
                    .append("</td><td>").append(kode).append(" (")
                    .append(PresensiKelas.KETERANGAN[PresensiKelas.indexOf(kode)]).append(")</td><td>")
                    .append(SchoolServer.html(m[0].getString("materi"))).append("</td></tr>");
        }
        Object gtk = namaGtk(s, idGtk.equals("null") ? null : idGtk);
        String html = "<h3>" + SchoolServer.html(namaMapel(s, idMapel)) + "</h3><p>"
                + (gtk == JSONObject.NULL ? "" : SchoolServer.html((String) gtk) + "<br>")
                + SchoolServer.tglIndo(range[0]) + " s.d. " + SchoolServer.tglIndo(range[1]) + "</p>"
                + (rows.length() == 0 ? "<p>Belum ada presensi pada rentang ini.</p>"
                : "<table><tr><th>Tanggal</th><th>Presensi</th><th>Materi</th></tr>" + rows + "</table>");
        return SchoolServer.webPage(html);
    }

    /** The student's meetings in the range, by date and time: pairs {record, lesson of the schedule}. */
    private static List<JSONObject[]> meetings(SchoolServer s, String idSiswa, LocalDate[] range) throws JSONException {
        List<JSONObject[]> out = new ArrayList<>();
        JSONArray all = s.data().getJSONArray("presensi_mapel");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (idSiswa.equals(p.getString("id_siswa")) && PresensiKelas.inRange(p.getString("tanggal"), range)) {
                out.add(new JSONObject[]{p, s.find("jadwal_mapel", "id", p.getString("id_jadwal"))});
            }
        }
        out.sort(Comparator.comparing(m -> m[0].optString("tanggal") + m[1].optString("jam_mulai")));
        return out;
    }

    private static JSONObject record(SchoolServer s, String idSiswa, String tanggal, String idJadwal) throws JSONException {
        JSONArray all = s.data().getJSONArray("presensi_mapel");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (idSiswa.equals(p.getString("id_siswa")) && tanggal.equals(p.getString("tanggal"))
                    && idJadwal.equals(p.getString("id_jadwal"))) return p;
        }
        return null;
    }

    /** The meeting's teacher: the stand-in of the record, else the schedule's (null when none). */
    private static String teacher(JSONObject lesson, JSONObject rec) {
        if (rec != null && rec.has("id_gtk")) return rec.optString("id_gtk");
        return lesson.isNull("id_gtk") ? null : lesson.optString("id_gtk");
    }

    private static String namaMapel(SchoolServer s, String idMapel) throws JSONException {
        JSONObject m = s.find("mapel", "id_mapel", idMapel);
        return m == null ? "" : m.getString("nama_mapel");
    }

    /** The teacher's name, or JSON null when there is none. */
    private static Object namaGtk(SchoolServer s, String idGtk) throws JSONException {
        JSONObject g = s.find("gtk", "id_gtk", idGtk);
        return g == null ? JSONObject.NULL : g.getString("nama_gtk");
    }
}
