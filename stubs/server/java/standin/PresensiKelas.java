// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * api_sekolah/presensi_kelas/{kelas,rekap}. Data: presensi_kelas.json, arrays
 * "presensi_kelas" {id_siswa, tanggal, kode, catatan} and "surat_ijin" {id, id_siswa, tgl_ijin, jam,
 * keterangan, foto}. Also the day and range rules that Presensi Mapel shares.
 */
class PresensiKelas {

    static final String[] KODE = {"H", "S", "I", "A", "TM", "PM"};
    static final String[] KETERANGAN = {"Hadir", "Sakit", "Ijin", "Alpha", "Terlambat Masuk", "Pulang Mendahului"};

    static void register(SchoolServer s) {
        s.loadData("/presensi_kelas.json");
        s.route("api_sekolah/presensi_kelas/kelas", r -> kelas(s, r));
        s.route("api_sekolah/presensi_kelas/rekap", r -> rekap(s, r));
    }

    /** The 7 days ending at the selected day, oldest first (the selected day last). */
    static JSONObject kelas(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.paramOrEmpty("id_siswa");
        JSONArray out = new JSONArray();
        LocalDate selected = selectedDay(s, r);
        for (int i = 6; i >= 0; i--) {
            LocalDate d = selected.minusDays(i);
            JSONObject day = day(s, idSiswa, d);
            JSONObject rec = record(s, idSiswa, d);
            day.put("presensi", rec == null ? "-" : rec.getString("kode"));
            day.put("catatan", rec == null ? "" : rec.getString("catatan"));
            out.put(day);
        }
        return new JSONObject().put("arr_presensi", out);
    }

    /** Counts per code in the range of jenis_rentang, as an HTML table. */
    static JSONObject rekap(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.paramOrEmpty("id_siswa");
        LocalDate[] range = range(s, r);
        int[] n = new int[KODE.length];
        JSONArray all = s.data().getJSONArray("presensi_kelas");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (idSiswa.equals(p.getString("id_siswa")) && inRange(p.getString("tanggal"), range)) {
                n[indexOf(p.getString("kode"))]++;
            }
        }
        StringBuilder html = new StringBuilder("<h3>Rekap Presensi Kelas</h3><p>")
                .append(SchoolServer.tglIndo(range[0])).append(" s.d. ").append(SchoolServer.tglIndo(range[1]))
                .append("</p><table><tr><th>Kode</th><th>Keterangan</th><th>Jumlah Hari</th></tr>");
        int total = 0;
        for (int k = 0; k < KODE.length; k++) {
            html.append("<tr><td>").append(KODE[k]).append("</td><td>").append(KETERANGAN[k])
                    .append("</td><td>").append(n[k]).append("</td></tr>");
            total += n[k];
        }
        html.append("<tr><th colspan=\"2\">Jumlah</th><th>").append(total).append("</th></tr></table>");
        return dates(range).put("str_html", html.toString());
    }

    // ---------------------------------------------------------------- shared with PresensiMapel

    /** tgl_presensi, or today in zona_waktu when it is "". */
    static LocalDate selectedDay(SchoolServer s, Request r) throws JSONException {
        String tgl = r.paramOrEmpty("tgl_presensi");
        if (!tgl.isEmpty()) return LocalDate.parse(tgl);
        String zona = r.paramOrEmpty("zona_waktu");
        return zona.isEmpty() ? s.today() : LocalDate.now(ZoneId.of(zona));
    }

    /**
     * A day's common keys: dates, hari, kode_hari (1 Minggu .. 7 Sabtu), the school calendar (libur "Y" on
     * a holiday or a Sunday) and the day's leave letter (JSON null fields when there is none).
     */
    static JSONObject day(SchoolServer s, String idSiswa, LocalDate d) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("tgl_presensi", d.toString());
        o.put("tgl_presensi_indo", SchoolServer.tglIndo(d));
        o.put("hari", SchoolServer.hariIndo(d.getDayOfWeek()));
        o.put("kode_hari", d.getDayOfWeek().getValue() % 7 + 1);
        String warna = "";
        boolean libur = d.getDayOfWeek() == DayOfWeek.SUNDAY;
        JSONArray kaldik = s.data().getJSONArray("kaldik");
        for (int i = 0; i < kaldik.length(); i++) {
            JSONObject k = kaldik.getJSONObject(i);
            if (!d.isBefore(LocalDate.parse(k.getString("tgl_awal"))) && !d.isAfter(LocalDate.parse(k.getString("tgl_ahir")))) {
                if (warna.isEmpty()) warna = k.getString("kode_warna");
                libur |= "Y".equals(k.getString("libur"));
            }
        }
        o.put("kaldik_keterangan", Welcome.msgHariIni(s, d));
        o.put("kaldik_kode_warna", warna);
        o.put("libur", libur ? "Y" : "N");

        putIjin(s, o, idSiswa, d);
        return o;
    }

    /** ijin_jam, ijin_keterangan, ijin_foto (a URL) of the student's letter of that day, else JSON null. */
    static void putIjin(SchoolServer s, JSONObject day, String idSiswa, LocalDate d) throws JSONException {
        JSONObject ijin = ijinOf(s, idSiswa, d);
        day.put("ijin_jam", ijin == null ? JSONObject.NULL : ijin.getString("jam"));
        day.put("ijin_keterangan", ijin == null ? JSONObject.NULL : ijin.getString("keterangan"));
        day.put("ijin_foto", ijin == null ? JSONObject.NULL : ijin.get("foto"));
    }

    /**
     * The student's leave letter for that day (the newest if several), or null. Reads data()'s
     * "surat_ijin" (surat_ijin.json), where the Surat Ijin area also appends the
     * letters the app sends: {id_siswa, tgl_ijin yyyy-MM-dd, jam HH:MM, keterangan, foto: a URL or null}.
     */
    public static JSONObject ijinOf(SchoolServer s, String idSiswa, LocalDate day) throws JSONException {
        JSONArray all = s.data().getJSONArray("surat_ijin");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject l = all.getJSONObject(i);
            if (idSiswa.equals(l.getString("id_siswa")) && l.getString("tgl_ijin").startsWith(day.toString())) return l;
        }
        return null;
    }

    /**
     * [awal, ahir] of a summary: bulan_lalu and bulan_ini from today's month, selama_kbm the school year,
     * otherwise (periode_kbm, rentang_tgl, or none as in the Presensi Mapel summary) the posted dates, swapped when reversed.
     */
    static LocalDate[] range(SchoolServer s, Request r) throws JSONException {
        return range(s, r, "tgl_presensi_awal", "tgl_presensi_ahir");
    }

    /** The same with the request's own names for the two dates (e.g. tgl_catatan_awal / _ahir of Catatan BK). */
    static LocalDate[] range(SchoolServer s, Request r, String awalKey, String ahirKey) throws JSONException {
        LocalDate today = s.today();
        switch (r.paramOrEmpty("jenis_rentang")) {
            case "bulan_lalu":
                return month(today.minusMonths(1));
            case "bulan_ini":
                return month(today);
            case "selama_kbm":
                return new LocalDate[]{LocalDate.parse(s.sekolah().getString("tgl_kbm_awal")),
                        LocalDate.parse(s.sekolah().getString("tgl_kbm_ahir"))};
            default:
                LocalDate a = LocalDate.parse(r.paramOrEmpty(awalKey));
                LocalDate b = LocalDate.parse(r.paramOrEmpty(ahirKey));
                return a.isAfter(b) ? new LocalDate[]{b, a} : new LocalDate[]{a, b};
        }
    }

    /** The range echoed: tgl_presensi_awal(_indo), tgl_presensi_ahir(_indo). */
    static JSONObject dates(LocalDate[] range) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("tgl_presensi_awal", range[0].toString());
        o.put("tgl_presensi_awal_indo", SchoolServer.tglIndo(range[0]));
        o.put("tgl_presensi_ahir", range[1].toString());
        o.put("tgl_presensi_ahir_indo", SchoolServer.tglIndo(range[1]));
        return o;
    }

    static boolean inRange(String isoDate, LocalDate[] range) {
        LocalDate d = LocalDate.parse(isoDate);
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    static int indexOf(String kode) {
        for (int k = 0; k < KODE.length; k++) if (KODE[k].equals(kode)) return k;
        throw new IllegalArgumentException("unknown presence code " + kode);
    }

    private static LocalDate[] month(LocalDate d) {
        return new LocalDate[]{d.withDayOfMonth(1), d.withDayOfMonth(d.lengthOfMonth())};
    }

    private static JSONObject record(SchoolServer s, String idSiswa, LocalDate d) throws JSONException {
        JSONArray all = s.data().getJSONArray("presensi_kelas");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (idSiswa.equals(p.getString("id_siswa")) && d.toString().equals(p.getString("tanggal"))) return p;
        }
        return null;
    }
}
