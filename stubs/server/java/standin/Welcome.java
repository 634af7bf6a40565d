// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** api_sekolah/welcome/* (home, login, logout). Data: school.json. */
class Welcome {

    private static final String NODE = "api_sekolah/welcome/";

    static void register(SchoolServer s) {
        s.route(NODE + "home_sekolah", r -> homeSekolah(s, r));
        s.route(NODE + "home_siswa", r -> homeSiswa(s, r));
        s.route(NODE + "home_calon_siswa", r -> homeCalonSiswa(s, r));
        s.route(NODE + "login_siswa", r -> loginSiswa(s, r));
        s.route(NODE + "login_calon_siswa", r -> loginCalonSiswa(s, r));
        s.route(NODE + "logout_siswa", r -> logout(s, r));
        s.route(NODE + "logout_calon_siswa", r -> logout(s, r));
    }

    /** valid + html_header/html_footer, which the app reads even when valid is false. */
    private static JSONObject home(SchoolServer s, boolean valid) throws JSONException {
        JSONObject sek = s.sekolah();
        JSONObject o = new JSONObject();
        o.put("valid", valid);
        o.put("html_header", sek.getString("html_header"));
        o.put("html_footer", sek.getString("html_footer"));
        return o;
    }

    private static JSONObject invalid(SchoolServer s, String message) throws JSONException {
        return home(s, false).put("message", message);
    }

    /** Guest home. */
    static JSONObject homeSekolah(SchoolServer s, Request r) throws JSONException {
        if (!s.isSchool(r.param("id_sekolah"))) return invalid(s, "Sekolah tidak terdaftar");
        JSONObject sek = s.sekolah();
        JSONObject o = home(s, true);
        o.put("tgl_server", SchoolServer.tglIndo(s.today()));
        o.put("msg_splash", sek.getString("msg_splash"));
        o.put("url_ppdb", ppdbUrl(s));
        o.put("data_menu", menu(s));
        o.put("arr_gallery", gallery(s));
        return o;
    }

    /** Student home; valid=false logs the app out. */
    static JSONObject homeSiswa(SchoolServer s, Request r) throws JSONException {
        if (!s.isSchool(r.param("id_sekolah"))) return invalid(s, "Sekolah tidak terdaftar");
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        if (siswa == null) return invalid(s, "Data siswa tidak ditemukan, silakan login kembali");
        s.linkNotifToken("siswa:" + siswa.getString("id_siswa"), r.param("notif_token"));

        JSONObject sek = s.sekolah();
        JSONObject o = home(s, true);
        o.put("tgl_server", SchoolServer.tglIndo(s.today()));
        o.put("zona_waktu", sek.getString("zona_waktu"));
        o.put("tgl_kbm_awal", sek.getString("tgl_kbm_awal"));
        o.put("tgl_kbm_ahir", sek.getString("tgl_kbm_ahir"));
        o.put("msg_hari_ini", msgHariIni(s, s.today()));
        o.put("msg_splash", sek.getString("msg_splash"));

        JSONObject kelas = s.kelas(siswa.getString("id_kelas"));
        JSONObject kategori = s.find("kategori_siswa", "id_kategori", siswa.getString("id_kategori"));
        JSONObject ds = menu(s);                              // the student's menu switches live in data_siswa
        ds.put("nama", siswa.getString("nama"));
        ds.put("id_unik_siswa", siswa.getString("id_unik_siswa"));
        ds.put("l_p", siswa.getString("l_p"));
        ds.put("tempat_tgl_lahir", siswa.getString("tempat_tgl_lahir"));
        ds.put("alamat", siswa.getString("alamat"));
        ds.put("id_kelas", siswa.getString("id_kelas"));
        ds.put("kelas", kelas == null ? "" : kelas.getString("nama_kelas"));
        ds.put("id_kategori", siswa.getString("id_kategori"));
        ds.put("kategori", kategori == null ? "" : kategori.getString("kategori"));
        o.put("data_siswa", ds);

        o.put("arr_gallery", gallery(s));
        o.put("arr_periode_kbm", periodeKbm(s));
        o.put("arr_bulan_kbm", bulanKbm(LocalDate.parse(sek.getString("tgl_kbm_awal")),
                LocalDate.parse(sek.getString("tgl_kbm_ahir"))));
        return o;
    }

    /** Applicant home. */
    static JSONObject homeCalonSiswa(SchoolServer s, Request r) throws JSONException {
        if (!s.isSchool(r.param("id_sekolah"))) return invalid(s, "Sekolah tidak terdaftar");
        JSONObject calon = s.calonSiswa(r.param("id_calon_siswa"));
        if (calon == null) return invalid(s, "Data pendaftar tidak ditemukan, silakan login kembali");
        s.linkNotifToken("calon_siswa:" + calon.getString("id_calon_siswa"), r.param("notif_token"));

        JSONObject sek = s.sekolah();
        JSONObject o = home(s, true);
        o.put("tgl_server", SchoolServer.tglIndo(s.today()));
        o.put("zona_waktu", sek.getString("zona_waktu"));
        o.put("msg_splash", sek.getString("msg_splash"));
        o.put("arr_gallery", gallery(s));

        JSONObject jalur = s.find("jalur", "id_jalur", calon.getString("id_jalur"));
        JSONObject jurusan = s.find("jurusan", "id_jurusan", calon.getString("id_jurusan"));
        JSONObject dc = new JSONObject();
        dc.put("nama", calon.getString("nama"));
        dc.put("id_jalur", calon.getString("id_jalur"));
        dc.put("jalur", jalur == null ? "" : jalur.getString("jalur"));
        dc.put("id_jurusan", calon.getString("id_jurusan"));
        dc.put("jurusan", jurusan == null ? "" : jurusan.getString("jurusan"));
        o.put("data_calon_siswa", dc);
        return o;
    }

    /** Student login. */
    static JSONObject loginSiswa(SchoolServer s, Request r) throws JSONException {
        if (!s.isSchool(r.param("id_sekolah"))) return SchoolServer.fail("Sekolah tidak terdaftar");
        String id = r.paramOrEmpty("inp_id_unik_siswa").trim();
        String pass = r.paramOrEmpty("inp_pass");
        if (id.isEmpty() || pass.isEmpty()) return SchoolServer.fail("ID siswa dan password harus diisi");
        JSONObject siswa = s.find("siswa", "id_unik_siswa", id);
        if (siswa == null || !pass.equals(siswa.getString("password"))) {
            return SchoolServer.fail("ID siswa atau password salah");
        }
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("id_siswa", siswa.getString("id_siswa"));
        return o;
    }

    /** Applicant login. */
    static JSONObject loginCalonSiswa(SchoolServer s, Request r) throws JSONException {
        if (!s.isSchool(r.param("id_sekolah"))) return SchoolServer.fail("Sekolah tidak terdaftar");
        String kode = r.paramOrEmpty("inp_kode_pendaftaran").trim();
        if (kode.isEmpty()) return SchoolServer.fail("Kode pendaftaran harus diisi");
        JSONObject calon = s.find("calon_siswa", "kode_pendaftaran", kode);
        if (calon == null) return SchoolServer.fail("Kode pendaftaran tidak ditemukan");
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("id_calon_siswa", calon.getString("id_calon_siswa"));
        return o;
    }

    /** Student and applicant logout: unlink the device token of whoever is named (both ids may be sent). */
    static JSONObject logout(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.param("id_siswa");
        String idCalon = r.param("id_calon_siswa");
        if (idSiswa != null && !idSiswa.isEmpty()) s.unlinkNotifToken("siswa:" + idSiswa);
        if (idCalon != null && !idCalon.isEmpty()) s.unlinkNotifToken("calon_siswa:" + idCalon);
        return new JSONObject().put("success", true);
    }

    // ---------------------------------------------------------------- pieces

    /** The 17 switches en_menu_1..en_menu_17 (a missing one is sent as "N"). */
    static JSONObject menu(SchoolServer s) throws JSONException {
        JSONObject src = s.data().getJSONObject("data_menu");
        JSONObject m = new JSONObject();
        for (int i = 1; i <= 17; i++) m.put("en_menu_" + i, src.optString("en_menu_" + i, "N"));
        return m;
    }

    /** arr_gallery with absolute URLs; each placeholder PNG is made on first use. */
    static JSONArray gallery(SchoolServer s) throws JSONException {
        JSONArray src = s.data().getJSONArray("gallery");
        JSONArray out = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject g = src.getJSONObject(i);
            String file = g.getString("file");
            if (s.file(file) == null) s.putFile(file, SchoolServer.png(g.getString("warna"), 160, 90), "image/png");
            JSONObject o = new JSONObject();
            o.put("judul", g.getString("judul"));
            o.put("keterangan", g.getString("keterangan"));
            o.put("image", s.fileUrl(file));
            out.put(o);
        }
        return out;
    }

    /** url_ppdb: the school's PPDB page, served as /files/ppdb.html from sekolah.ppdb_html. */
    static String ppdbUrl(SchoolServer s) throws JSONException {
        JSONObject sek = s.sekolah();
        String page = sek.getString("html_header") + sek.getString("ppdb_html") + sek.getString("html_footer");
        return s.putFile("ppdb.html", page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static JSONArray periodeKbm(SchoolServer s) throws JSONException {
        JSONArray src = s.data().getJSONArray("periode_kbm");
        JSONArray out = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject p = src.getJSONObject(i);
            JSONObject o = new JSONObject();
            o.put("id_periode", p.getString("id_periode"));
            o.put("nama_periode", p.getString("nama_periode"));
            o.put("tgl_awal", p.getString("tgl_awal"));
            o.put("tgl_ahir", p.getString("tgl_ahir"));
            o.put("active", p.getString("active"));
            out.put(o);
        }
        return out;
    }

    /** One entry per calendar month touched by [awal, ahir], clamped to that range. */
    static JSONArray bulanKbm(LocalDate awal, LocalDate ahir) throws JSONException {
        JSONArray out = new JSONArray();
        for (LocalDate m = awal.withDayOfMonth(1); !m.isAfter(ahir); m = m.plusMonths(1)) {
            LocalDate first = m.isBefore(awal) ? awal : m;
            LocalDate last = m.withDayOfMonth(m.lengthOfMonth());
            if (last.isAfter(ahir)) last = ahir;
            JSONObject o = new JSONObject();
            o.put("nama_bulan", SchoolServer.bulanTahunIndo(m));
            o.put("tgl_awal", first.toString());
            o.put("tgl_ahir", last.toString());
            out.put(o);
        }
        return out;
    }

    /** The keterangan of the school-calendar entries covering the day, joined; "" when none. */
    static String msgHariIni(SchoolServer s, LocalDate day) throws JSONException {
        JSONArray kaldik = s.data().getJSONArray("kaldik");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kaldik.length(); i++) {
            JSONObject k = kaldik.getJSONObject(i);
            if (!day.isBefore(LocalDate.parse(k.getString("tgl_awal")))
                    && !day.isAfter(LocalDate.parse(k.getString("tgl_ahir")))) {
                if (sb.length() > 0) sb.append("\n");
                sb.append(k.getString("keterangan"));
            }
        }
        return sb.toString();
    }
}
