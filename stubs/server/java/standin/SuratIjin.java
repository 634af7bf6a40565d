// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api_sekolah/surat_ijin/{simpan,ijin,rekap}. Data: surat_ijin.json, array "surat_ijin" of
 * {id, id_siswa, tgl_ijin yyyy-MM-dd, jam HH:mm, keterangan, foto (URL or null)}; a seeded foto that is a file
 * name becomes a served placeholder picture and its URL. New letters are appended to the same array, which the
 * attendance areas read as a day's ijin fields.
 */
class SuratIjin {

    private static final String NODE = "api_sekolah/surat_ijin/";
    private static final String[] WARNA = {"#B0BEC5", "#BCAAA4", "#A5D6A7"};

    static void register(SchoolServer s) {
        s.loadData("/surat_ijin.json");
        try {
            JSONArray all = s.data().getJSONArray("surat_ijin");
            for (int i = 0; i < all.length(); i++) {
                JSONObject l = all.getJSONObject(i);
                String foto = l.isNull("foto") ? "" : l.getString("foto");
                if (!foto.isEmpty() && !foto.startsWith("http")) {
                    l.put("foto", s.putFile(foto, SchoolServer.png(WARNA[i % WARNA.length], 480, 640), "image/png"));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        s.route(NODE + "simpan", r -> simpan(s, r));
        s.route(NODE + "ijin", r -> ijin(s, r));
        s.route(NODE + "rekap", r -> rekap(s, r));
    }

    /** The zone the app sent (zona_waktu from the home reply), else the school's. */
    static ZoneId zone(SchoolServer s, Request r) throws JSONException {
        try {
            return ZoneId.of(r.paramOrEmpty("zona_waktu"));
        } catch (DateTimeException e) {
            return s.zone();
        }
    }

    /** The student's letters, newest first. */
    static List<JSONObject> letters(SchoolServer s, String idSiswa) throws JSONException {
        JSONArray all = s.data().getJSONArray("surat_ijin");
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject l = all.getJSONObject(i);
            if (l.getString("id_siswa").equals(idSiswa)) mine.add(l);
        }
        mine.sort(Comparator.comparing((JSONObject l) -> l.optString("tgl_ijin") + " " + l.optString("jam")).reversed());
        return mine;
    }

    /** One letter a day, with its photo (part "filecontent") and a non-empty reason. */
    static JSONObject simpan(SchoolServer s, Request r) throws JSONException {
        if (!s.isSchool(r.param("id_sekolah"))) return SchoolServer.fail("Sekolah tidak terdaftar");
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        if (siswa == null || !siswa.getString("id_unik_siswa").equals(r.paramOrEmpty("id_unik_siswa"))) {
            return SchoolServer.fail("Data siswa tidak ditemukan");
        }
        String keterangan = r.paramOrEmpty("keterangan").trim();
        if (keterangan.isEmpty()) return SchoolServer.fail("Keterangan ijin tidak boleh kosong");
        Request.FilePart foto = r.file("filecontent");
        if (foto == null || foto.bytes.length == 0) return SchoolServer.fail("Foto surat ijin tidak terkirim");

        LocalDateTime now = LocalDateTime.now(zone(s, r)).withNano(0);
        String today = now.toLocalDate().toString();
        for (JSONObject l : letters(s, siswa.getString("id_siswa"))) {
            if (l.getString("tgl_ijin").equals(today)) {
                return SchoolServer.fail("Surat ijin hari ini sudah diajukan pukul " + l.getString("jam"));
            }
        }

        String id = s.nextId("surat_ijin", "id");
        String type = foto.contentType == null ? "image/png" : foto.contentType;
        String url = s.putFile("surat_ijin_" + id + ".png", foto.bytes, type);
        JSONObject l = new JSONObject();
        l.put("id", id);
        l.put("id_siswa", siswa.getString("id_siswa"));
        l.put("tgl_ijin", today);
        l.put("jam", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        l.put("keterangan", keterangan);
        l.put("foto", url);
        s.data().getJSONArray("surat_ijin").put(l);

        JSONObject d = new JSONObject();
        d.put("id", id);
        d.put("id_sekolah", s.sekolah().getString("id_sekolah"));
        d.put("id_siswa", siswa.getString("id_siswa"));
        d.put("tgl_insert_db", now.format(SchoolServer.DB_TIME));
        d.put("tgl_ijin", SchoolServer.tglIndo(today));
        d.put("keterangan", keterangan);
        d.put("foto", url);
        return new JSONObject().put("success", true).put("data_field", d);
    }

    /** arr_ijin, newest first; hari_ini marks today's letter (in zona_waktu). */
    static JSONObject ijin(SchoolServer s, Request r) throws JSONException {
        String today = LocalDateTime.now(zone(s, r)).toLocalDate().toString();
        JSONArray out = new JSONArray();
        for (JSONObject l : letters(s, r.paramOrEmpty("id_siswa"))) {
            JSONObject o = new JSONObject();
            o.put("tgl_ijin", SchoolServer.tglIndo(l.getString("tgl_ijin")));
            o.put("jam", l.getString("jam"));
            o.put("keterangan", l.getString("keterangan"));
            o.put("foto", l.isNull("foto") ? JSONObject.NULL : l.getString("foto"));
            o.put("hari_ini", l.getString("tgl_ijin").equals(today));
            out.put(o);
        }
        return new JSONObject().put("arr_ijin", out);
    }

    /** The web page of the student's letters, with the count per month. */
    static JSONObject rekap(SchoolServer s, Request r) throws JSONException {
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        if (siswa == null) return SchoolServer.webPage("<p>Data siswa tidak ditemukan.</p>");
        JSONObject kelas = s.kelas(siswa.getString("id_kelas"));
        List<JSONObject> mine = letters(s, siswa.getString("id_siswa"));

        StringBuilder h = new StringBuilder("<h3>Rekap Surat Ijin</h3><p>")
                .append(SchoolServer.html(siswa.getString("nama"))).append(" - Kelas ")
                .append(SchoolServer.html(kelas == null ? "" : kelas.getString("nama_kelas")))
                .append("<br>Jumlah surat ijin: ").append(mine.size()).append("</p>");
        Map<String, List<JSONObject>> perBulan = new LinkedHashMap<>();
        for (JSONObject l : mine) {
            String bulan = SchoolServer.bulanTahunIndo(LocalDate.parse(l.getString("tgl_ijin")));
            perBulan.computeIfAbsent(bulan, k -> new ArrayList<>()).add(l);
        }
        StringBuilder rows = new StringBuilder();
        int n = 0;
        for (Map.Entry<String, List<JSONObject>> b : perBulan.entrySet()) {
            rows.append("<tr><th colspan=\"3\">").append(b.getKey()).append(" (").append(b.getValue().size())
                    .append(" surat)</th></tr>");
            for (JSONObject l : b.getValue()) {
                rows.append("<tr><td>").append(++n).append("</td><td>")
                        .append(SchoolServer.tglIndo(l.getString("tgl_ijin"))).append(" ").append(l.getString("jam"))
                        .append("</td><td>").append(SchoolServer.html(l.getString("keterangan"))).append("</td></tr>");
            }
        }
        if (mine.isEmpty()) {
            h.append("<p>Belum ada surat ijin.</p>");
        } else {
            h.append("<table><tr><th>No</th><th>Tanggal</th><th>Keterangan</th></tr>").append(rows).append("</table>");
        }
        return SchoolServer.webPage(h.toString());
    }
}
