// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * api_sekolah/presensi_ekstra/{ekstra,rekap,rekap_detail} and api_sekolah/jadwal_ekstra.
 * Data: ekstra.json, "ekstra" [{id_ekstra, nama_ekstra, id_gtk_pembina (null = none)}], "anggota_ekstra"
 * [{id_siswa, id_ekstra}], "jadwal_ekstra" [{id_jadwal_ekstra, id_ekstra, kode_hari 1 Minggu..7 Sabtu, jam_mulai,
 * jam_selesai}], "presensi_ekstra" [{id_siswa, tgl, id_jadwal_ekstra, presensi, materi}]; holidays from "kaldik",
 * letters from "surat_ijin" (surat_ijin.json).
 */
class Ekstra {

    private static final String NODE = "api_sekolah/presensi_ekstra/";
    private static final String[] KODE = {"H", "I", "S", "A", "TM", "PM"};
    private static final String[] KETERANGAN = {"Hadir", "Ijin", "Sakit", "Alpha", "Terlambat Masuk", "Pulang Mendahului"};

    static void register(SchoolServer s) {
        s.loadData("/ekstra.json");
        s.route(NODE + "ekstra", r -> ekstra(s, r));
        s.route(NODE + "rekap", r -> rekap(s, r));
        s.route(NODE + "rekap_detail", r -> rekapDetail(s, r));
        s.route("api_sekolah/jadwal_ekstra", r -> jadwal(s, r));
    }

    /** The 7 days ending at tgl_presensi ("" = today), selected day last, each with the student's sessions of that weekday. */
    static JSONObject ekstra(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.paramOrEmpty("id_siswa");
        String tgl = r.paramOrEmpty("tgl_presensi");
        LocalDate selected = tgl.isEmpty() ? s.today() : LocalDate.parse(tgl);
        List<JSONObject> sesi = sessions(s, idSiswa);

        JSONArray days = new JSONArray();
        for (LocalDate d = selected.minusDays(6); !d.isAfter(selected); d = d.plusDays(1)) {
            int kodeHari = JadwalMapel.kodeHari(d.getDayOfWeek());
            JSONObject day = new JSONObject();
            day.put("tgl_presensi", d.toString());
            day.put("tgl_presensi_indo", SchoolServer.tglIndo(d));
            day.put("hari", SchoolServer.hariIndo(d.getDayOfWeek()));
            day.put("kode_hari", kodeHari);
            putKaldik(s, day, d);
            PresensiKelas.putIjin(s, day, idSiswa, d);
            JSONArray jadwal = new JSONArray();
            for (JSONObject j : sesi) {
                if (j.getInt("kode_hari") != kodeHari || "Y".equals(day.getString("libur"))) continue;   // no sessions on a holiday
                JSONObject rec = record(s, idSiswa, d.toString(), j.getString("id_jadwal_ekstra"));
                JSONObject o = new JSONObject();
                o.put("jam_mulai", j.getString("jam_mulai"));
                o.put("jam_selesai", j.getString("jam_selesai"));
                o.put("ekstra", j.getString("nama_ekstra"));
                o.put("nama_pembina", j.get("nama_pembina"));
                o.put("presensi", rec == null ? "-" : rec.getString("presensi"));
                o.put("materi", rec == null ? "" : rec.getString("materi"));
                jadwal.put(o);
            }
            day.put("arr_jadwal", jadwal);
            days.put(day);
        }
        return new JSONObject().put("arr_presensi", days);
    }

    /** Per extracurricular of the student, the count of each code recorded in [tgl_presensi_awal, tgl_presensi_ahir]. */
    static JSONObject rekap(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.paramOrEmpty("id_siswa");
        LocalDate[] range = PresensiKelas.range(s, r);
        JSONArray arr = new JSONArray();
        for (JSONObject e : memberships(s, idSiswa)) {
            int[] n = new int[KODE.length];
            for (JSONObject rec : records(s, idSiswa, e.getString("id_ekstra"), range)) {
                for (int k = 0; k < KODE.length; k++) if (KODE[k].equals(rec.getString("presensi"))) n[k]++;
            }
            JSONObject o = new JSONObject();
            o.put("id_ekstra", e.getString("id_ekstra"));
            o.put("ekstra", e.getString("nama_ekstra"));
            o.put("id_gtk", e.get("id_gtk_pembina"));
            o.put("nama_pembina", JadwalMapel.namaGtk(s, e, "id_gtk_pembina"));
            for (int k = 0; k < KODE.length; k++) o.put("jumlah_" + KODE[k].toLowerCase(), n[k]);
            arr.put(o);
        }
        JSONObject o = new JSONObject();
        o.put("tgl_presensi_awal_indo", SchoolServer.tglIndo(range[0]));
        o.put("tgl_presensi_ahir_indo", SchoolServer.tglIndo(range[1]));
        o.put("arr_ekstra", arr);
        return o;
    }

    /** Web page listing the student's recorded sessions of one extracurricular in the range. */
    static JSONObject rekapDetail(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.paramOrEmpty("id_siswa");
        JSONObject e = s.find("ekstra", "id_ekstra", r.param("id_ekstra"));
        if (e == null) return SchoolServer.webPage("<p>Data ekstra tidak ditemukan.</p>");
        LocalDate[] range = PresensiKelas.range(s, r);
        Object pembina = JadwalMapel.namaGtk(s, e, "id_gtk_pembina");
        StringBuilder h = new StringBuilder();
        h.append("<h3>").append(SchoolServer.html(e.getString("nama_ekstra"))).append("</h3>");
        h.append("<p>Pembina: ").append(pembina == JSONObject.NULL ? "-" : SchoolServer.html((String) pembina)).append("<br>");
        h.append(SchoolServer.tglIndo(range[0])).append(" s.d. ").append(SchoolServer.tglIndo(range[1])).append("</p>");
        h.append("<table><tr><th>No</th><th>Tanggal</th><th>Jam</th><th>Presensi</th><th>Materi</th></tr>");
        int no = 0;
        for (JSONObject rec : records(s, idSiswa, e.getString("id_ekstra"), range)) {
            JSONObject j = s.find("jadwal_ekstra", "id_jadwal_ekstra", rec.getString("id_jadwal_ekstra"));
            String kode = rec.getString("presensi");
            String ket = "";
            for (int k = 0; k < KODE.length; k++) if (KODE[k].equals(kode)) ket = KETERANGAN[k];
            h.append("<tr><td>").append(++no).append("</td><td>").append(SchoolServer.tglIndo(rec.getString("tgl")))
                    .append("</td><td>").append(j.getString("jam_mulai")).append(" - ").append(j.getString("jam_selesai"))
                    .append("</td><td>").append(kode).append(" (").append(ket).append(")</td><td>")
                    .append(SchoolServer.html(rec.getString("materi"))).append("</td></tr>");
        }
        if (no == 0) h.append("<tr><td colspan=\"5\">Belum ada presensi</td></tr>");
        h.append("</table>");
        return SchoolServer.webPage(h.toString());
    }

    /** req {id_siswa}; the weekly sessions of the student's extracurriculars and today's kode_hari. */
    static JSONObject jadwal(SchoolServer s, Request r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject j : sessions(s, r.paramOrEmpty("id_siswa"))) {
            JSONObject o = new JSONObject();
            o.put("kode_hari", j.getInt("kode_hari"));
            o.put("jam_mulai", j.getString("jam_mulai"));
            o.put("jam_selesai", j.getString("jam_selesai"));
            o.put("nama_ekstra", j.getString("nama_ekstra"));
            o.put("nama_pembina", j.get("nama_pembina"));
            out.put(o);
        }
        return new JSONObject().put("kode_hari", JadwalMapel.kodeHari(s.today().getDayOfWeek())).put("arr_jadwal_ekstra", out);
    }

    // ---------------------------------------------------------------- pieces

    /** The extracurriculars the student belongs to, in data order. */
    static List<JSONObject> memberships(SchoolServer s, String idSiswa) throws JSONException {
        JSONArray anggota = s.data().getJSONArray("anggota_ekstra");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < anggota.length(); i++) {
            JSONObject a = anggota.getJSONObject(i);
            if (idSiswa.equals(a.getString("id_siswa"))) out.add(s.find("ekstra", "id_ekstra", a.getString("id_ekstra")));
        }
        return out;
    }

    /** The weekly sessions of the student's extracurriculars by day and time, with nama_ekstra and nama_pembina added. */
    static List<JSONObject> sessions(SchoolServer s, String idSiswa) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = s.data().getJSONArray("jadwal_ekstra");
        for (JSONObject e : memberships(s, idSiswa)) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject j = all.getJSONObject(i);
                if (!j.getString("id_ekstra").equals(e.getString("id_ekstra"))) continue;
                JSONObject o = new JSONObject(j.toString());
                o.put("nama_ekstra", e.getString("nama_ekstra"));
                o.put("nama_pembina", JadwalMapel.namaGtk(s, e, "id_gtk_pembina"));
                out.add(o);
            }
        }
        out.sort(JadwalMapel.BY_DAY_AND_TIME);
        return out;
    }

    /** The student's record of one session on one date, or null. */
    static JSONObject record(SchoolServer s, String idSiswa, String tgl, String idJadwal) throws JSONException {
        JSONArray all = s.data().getJSONArray("presensi_ekstra");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (idSiswa.equals(p.getString("id_siswa")) && tgl.equals(p.getString("tgl"))
                    && idJadwal.equals(p.getString("id_jadwal_ekstra"))) return p;
        }
        return null;
    }

    /** The student's records of one extracurricular in [range[0], range[1]], by date and start time. */
    static List<JSONObject> records(SchoolServer s, String idSiswa, String idEkstra, LocalDate[] range) throws JSONException {
        JSONArray all = s.data().getJSONArray("presensi_ekstra");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            JSONObject j = s.find("jadwal_ekstra", "id_jadwal_ekstra", p.getString("id_jadwal_ekstra"));
            LocalDate d = LocalDate.parse(p.getString("tgl"));
            if (idSiswa.equals(p.getString("id_siswa")) && j != null && idEkstra.equals(j.getString("id_ekstra"))
                    && !d.isBefore(range[0]) && !d.isAfter(range[1])) out.add(p);
        }
        out.sort((a, b) -> (a.optString("tgl") + jam(s, a)).compareTo(b.optString("tgl") + jam(s, b)));
        return out;
    }

    private static String jam(SchoolServer s, JSONObject rec) {
        try {
            return s.find("jadwal_ekstra", "id_jadwal_ekstra", rec.getString("id_jadwal_ekstra")).getString("jam_mulai");
        } catch (JSONException e) {
            return "";
        }
    }

    /** kaldik_keterangan (joined), kaldik_kode_warna (first entry's, or "") and libur ("Y" when an entry covering the day is a holiday). */
    static void putKaldik(SchoolServer s, JSONObject day, LocalDate d) throws JSONException {
        JSONArray kaldik = s.data().getJSONArray("kaldik");
        String warna = "";
        String libur = "N";
        for (int i = 0; i < kaldik.length(); i++) {
            JSONObject k = kaldik.getJSONObject(i);
            if (d.isBefore(LocalDate.parse(k.getString("tgl_awal"))) || d.isAfter(LocalDate.parse(k.getString("tgl_ahir")))) continue;
            if (warna.isEmpty()) warna = k.getString("kode_warna");
            if ("Y".equals(k.getString("libur"))) libur = "Y";
        }
        day.put("kaldik_keterangan", Welcome.msgHariIni(s, d));
        day.put("kaldik_kode_warna", warna);
        day.put("libur", libur);
    }
}
