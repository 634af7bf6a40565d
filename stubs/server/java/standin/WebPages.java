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
 * The web pages: api_sekolah/kaldik, profil_siswa, kenaikan_kelas, kelulusan_siswa, ppdb_info,
 * ppdb_status, ppdb_pengumuman. Data: school.json (kaldik, siswa, kelas, calon_siswa) and web_pages.json
 * ("kenaikan_kelas", "kelulusan", "ppdb", "ppdb_pendaftaran"). Attachments are PDFs of the page's facts.
 */
class WebPages {

    static void register(SchoolServer s) {
        s.loadData("/web_pages.json");
        s.route("api_sekolah/kaldik", r -> kaldik(s, r));
        s.route("api_sekolah/profil_siswa", r -> profilSiswa(s, r));
        s.route("api_sekolah/kenaikan_kelas", r -> kenaikanKelas(s, r));
        s.route("api_sekolah/kelulusan_siswa", r -> kelulusanSiswa(s, r));
        s.route("api_sekolah/ppdb_info", r -> ppdbInfo(s, r));
        s.route("api_sekolah/ppdb_status", r -> ppdbStatus(s, r));
        s.route("api_sekolah/ppdb_pengumuman", r -> ppdbPengumuman(s, r));
    }

    /** The calendar of the school year (1 July to 30 June) holding tgl_kbm_awal, with a PDF of it. */
    static JSONObject kaldik(SchoolServer s, Request r) throws JSONException {
        if (!s.isSchool(r.param("id_sekolah"))) return SchoolServer.webPage("<p>Sekolah tidak terdaftar.</p>");
        JSONObject sek = s.sekolah();
        LocalDate kbmAwal = LocalDate.parse(sek.getString("tgl_kbm_awal"));
        LocalDate from = LocalDate.of(kbmAwal.getMonthValue() < 7 ? kbmAwal.getYear() - 1 : kbmAwal.getYear(), 7, 1);
        LocalDate to = from.plusYears(1).minusDays(1);
        String tahun = from.getYear() + "/" + to.getYear();

        List<JSONObject> entries = new ArrayList<>();
        JSONArray kaldik = s.data().getJSONArray("kaldik");
        for (int i = 0; i < kaldik.length(); i++) {
            JSONObject k = kaldik.getJSONObject(i);
            if (!LocalDate.parse(k.getString("tgl_ahir")).isBefore(from) && !LocalDate.parse(k.getString("tgl_awal")).isAfter(to)) entries.add(k);
        }
        entries.sort((a, b) -> a.optString("tgl_awal").compareTo(b.optString("tgl_awal")));

        String kbm = rentang(sek.getString("tgl_kbm_awal"), sek.getString("tgl_kbm_ahir"));
        StringBuilder h = new StringBuilder("<h3>Kalender Pendidikan " + tahun + "</h3><p>" + SchoolServer.html(sek.getString("nama_sekolah"))
                + "<br>Kegiatan belajar mengajar: " + kbm + "</p><table><tr><th>Tanggal</th><th>Kegiatan</th><th>Libur</th></tr>");
        List<String> lines = new ArrayList<>();
        lines.add("Kalender Pendidikan " + tahun + " - " + sek.getString("nama_sekolah"));
        lines.add("Kegiatan belajar mengajar: " + kbm);
        lines.add("");
        for (JSONObject k : entries) {
            String tgl = rentang(k.getString("tgl_awal"), k.getString("tgl_ahir"));
            boolean libur = "Y".equals(k.getString("libur"));
            h.append("<tr><td>").append(tgl).append("</td><td><span style=\"color:").append(k.getString("kode_warna")).append("\">&#9632;</span> ")
                    .append(SchoolServer.html(k.getString("keterangan"))).append("</td><td>").append(libur ? "Libur" : "-").append("</td></tr>");
            lines.add(tgl + ": " + k.getString("keterangan") + (libur ? " (libur)" : ""));
        }
        h.append("</table>");
        String title = "Kalender-Pendidikan-" + tahun.replace('/', '-') + ".pdf";
        return SchoolServer.webPage(h.toString(), "", "", s.putFile("kaldik.pdf", Pdf.of(lines), "application/pdf"), title);
    }

    /** The student's profile in the class the app sent, with a photo (a PNG made here). */
    static JSONObject profilSiswa(SchoolServer s, Request r) throws JSONException {
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        if (siswa == null) return SchoolServer.webPage("<p>Data siswa tidak ditemukan.</p>");
        JSONObject kelas = s.kelas(r.param("id_kelas"));
        JSONObject wali = kelas == null ? null : s.find("gtk", "id_gtk", kelas.optString("id_gtk_wali"));
        JSONObject kategori = s.find("kategori_siswa", "id_kategori", siswa.getString("id_kategori"));
        boolean l = "L".equals(siswa.getString("l_p"));
        String html = "<h3>Profil Siswa</h3><table>"
                + row("Nama", siswa.getString("nama"))
                + row("NISN", siswa.getString("id_unik_siswa"))
                + row("Jenis kelamin", l ? "Laki-laki" : "Perempuan")
                + row("Tempat, tanggal lahir", siswa.getString("tempat_tgl_lahir"))
                + row("Alamat", siswa.getString("alamat"))
                + row("Kelas", kelas == null ? "-" : kelas.getString("nama_kelas"))
                + row("Wali kelas", wali == null ? "-" : wali.getString("nama_gtk"))
                + row("Kategori", kategori == null ? "-" : kategori.getString("kategori"))
                + "</table>";
        String foto = s.putFile("foto_" + siswa.getString("id_siswa") + ".png", SchoolServer.png(l ? "#1565C0" : "#AD1457", 300, 400), "image/png");
        return SchoolServer.webPage(html, foto, "Foto-" + siswa.getString("nama").replace(' ', '-') + ".png", "", "");
    }

    /** The student's promotion results, newest year first; the newest attachment as a PDF. */
    static JSONObject kenaikanKelas(SchoolServer s, Request r) throws JSONException {
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        if (siswa == null) return SchoolServer.webPage("<p>Data siswa tidak ditemukan.</p>");
        List<JSONObject> list = records(s, "kenaikan_kelas", siswa);
        list.sort((a, b) -> b.optString("tahun_ajaran").compareTo(a.optString("tahun_ajaran")));
        StringBuilder h = new StringBuilder("<h3>Kenaikan Kelas</h3><p>" + namaKelas(s, siswa) + "</p>");
        if (list.isEmpty()) h.append("<p>Belum ada keputusan kenaikan kelas.</p>");
        String lampiran = "", lampiranTitle = "";
        for (JSONObject k : list) {
            boolean naik = "Y".equals(k.getString("naik"));
            String hasil = naik ? "NAIK ke kelas " + k.getString("ke_kelas") : "TIDAK NAIK, tetap di kelas " + k.getString("dari_kelas");
            h.append("<h4>Tahun ajaran ").append(k.getString("tahun_ajaran")).append("</h4><table>")
                    .append(row("Dari kelas", k.getString("dari_kelas"))).append(row("Hasil", hasil))
                    .append(row("Tanggal keputusan", SchoolServer.tglIndo(k.getString("tgl_keputusan"))))
                    .append(row("Keterangan", k.getString("keterangan"))).append("</table>");
            if (lampiran.isEmpty() && !k.isNull("lampiran")) {
                List<String> lines = new ArrayList<>();
                lines.add("Keputusan Kenaikan Kelas Tahun Ajaran " + k.getString("tahun_ajaran"));
                lines.add(s.sekolah().getString("nama_sekolah"));
                lines.add("");
                lines.add("Nama: " + siswa.getString("nama") + " (" + siswa.getString("id_unik_siswa") + ")");
                lines.add("Hasil: " + hasil);
                lines.add(k.getString("keterangan"));
                lampiran = s.putFile("kenaikan_" + siswa.getString("id_siswa") + ".pdf", Pdf.of(lines), "application/pdf");
                lampiranTitle = k.getJSONObject("lampiran").getString("title");
            }
        }
        return SchoolServer.webPage(h.toString(), "", "", lampiran, lampiranTitle);
    }

    /** The student's graduation result, with its certificate as a PDF. */
    static JSONObject kelulusanSiswa(SchoolServer s, Request r) throws JSONException {
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        if (siswa == null) return SchoolServer.webPage("<p>Data siswa tidak ditemukan.</p>");
        List<JSONObject> list = records(s, "kelulusan", siswa);
        StringBuilder h = new StringBuilder("<h3>Kelulusan Siswa</h3><p>" + namaKelas(s, siswa) + "</p>");
        if (list.isEmpty()) {
            h.append("<p>Belum ada pengumuman kelulusan. Pengumuman kelulusan hanya untuk siswa kelas IX.</p>");
            return SchoolServer.webPage(h.toString());
        }
        JSONObject k = list.get(0);
        String hasil = "Y".equals(k.getString("lulus")) ? "LULUS" : "TIDAK LULUS";
        h.append("<p>Berdasarkan rapat dewan guru, siswa tersebut dinyatakan:</p><h3>").append(hasil).append("</h3><table>")
                .append(row("Tahun ajaran", k.getString("tahun_ajaran"))).append(row("Rata-rata nilai", k.getString("rata_rata")))
                .append(row("Tanggal pengumuman", SchoolServer.tglIndo(k.getString("tgl_pengumuman")))).append("</table>");
        if (k.isNull("lampiran")) return SchoolServer.webPage(h.toString());
        List<String> lines = new ArrayList<>();
        lines.add("Surat Keterangan Lulus Tahun Ajaran " + k.getString("tahun_ajaran"));
        lines.add(s.sekolah().getString("nama_sekolah"));
        lines.add("");
        lines.add("Nama: " + siswa.getString("nama") + " (" + siswa.getString("id_unik_siswa") + ")");
        lines.add("Dinyatakan " + hasil + " dengan rata-rata nilai " + k.getString("rata_rata") + ".");
        String url = s.putFile("kelulusan_" + siswa.getString("id_siswa") + ".pdf", Pdf.of(lines), "application/pdf");
        return SchoolServer.webPage(h.toString(), "", "", url, k.getJSONObject("lampiran").getString("title"));
    }

    /** The admission schedule, quotas and requirements, with the applicant's route; poster and brochure. */
    static JSONObject ppdbInfo(SchoolServer s, Request r) throws JSONException {
        JSONObject calon = s.calonSiswa(r.param("id_calon_siswa"));
        if (calon == null) return SchoolServer.webPage("<p>Data pendaftar tidak ditemukan.</p>");
        JSONObject ppdb = s.data().getJSONObject("ppdb");
        String judul = "PPDB " + s.sekolah().getString("nama_sekolah") + " " + ppdb.getString("tahun_ajaran");
        StringBuilder h = new StringBuilder("<h3>" + SchoolServer.html(judul) + "</h3><p>" + SchoolServer.html(calon.getString("nama"))
                + " terdaftar melalui jalur " + jalur(s, calon) + ".</p><h4>Jadwal</h4><table>");
        List<String> lines = new ArrayList<>();
        lines.add(judul);
        lines.add("");
        JSONArray jadwal = ppdb.getJSONArray("jadwal");
        for (int i = 0; i < jadwal.length(); i++) {
            JSONObject j = jadwal.getJSONObject(i);
            String tgl = rentang(j.getString("tgl_awal"), j.getString("tgl_ahir"));
            h.append(row(j.getString("kegiatan"), tgl));
            lines.add(j.getString("kegiatan") + ": " + tgl);
        }
        h.append("</table><h4>Kuota</h4><table>");
        JSONArray kuota = ppdb.getJSONArray("kuota");
        for (int i = 0; i < kuota.length(); i++) {
            JSONObject q = kuota.getJSONObject(i);
            JSONObject jalur = s.find("jalur", "id_jalur", q.getString("id_jalur"));
            String nama = "Jalur " + (jalur == null ? q.getString("id_jalur") : jalur.getString("jalur"));
            h.append(row(nama, q.getInt("kuota") + " siswa"));
            lines.add(nama + ": " + q.getInt("kuota") + " siswa");
        }
        h.append("</table><h4>Persyaratan</h4><ul>");
        JSONArray syarat = ppdb.getJSONArray("persyaratan");
        for (int i = 0; i < syarat.length(); i++) {
            h.append("<li>").append(SchoolServer.html(syarat.getString(i))).append("</li>");
            lines.add("- " + syarat.getString(i));
        }
        h.append("</ul>");
        JSONObject img = ppdb.getJSONObject("image");
        String image = s.putFile("ppdb_poster.png", SchoolServer.png(img.getString("warna"), 360, 480), "image/png");
        String lampiran = s.putFile("ppdb_brosur.pdf", Pdf.of(lines), "application/pdf");
        return SchoolServer.webPage(h.toString(), image, img.getString("title"), lampiran, ppdb.getJSONObject("lampiran").getString("title"));
    }

    /** The applicant's registration and the check of each document. */
    static JSONObject ppdbStatus(SchoolServer s, Request r) throws JSONException {
        JSONObject calon = s.calonSiswa(r.param("id_calon_siswa"));
        if (calon == null) return SchoolServer.webPage("<p>Data pendaftar tidak ditemukan.</p>");
        JSONObject daftar = s.find("ppdb_pendaftaran", "id_calon_siswa", calon.getString("id_calon_siswa"));
        StringBuilder h = new StringBuilder("<h3>Status Pendaftaran</h3><table>"
                + row("Kode pendaftaran", calon.getString("kode_pendaftaran")) + row("Nama", calon.getString("nama"))
                + row("Jalur", jalur(s, calon)));
        if (daftar == null) return SchoolServer.webPage(h.append("</table><p>Data pendaftaran belum diisi.</p>").toString());
        h.append(row("Asal sekolah", daftar.getString("asal_sekolah")))
                .append(row("Tanggal daftar", SchoolServer.tglIndo(daftar.getString("tgl_daftar"))))
                .append("</table><h4>Berkas</h4><table>");
        List<String> perbaikan = perbaikan(daftar);
        JSONArray berkas = daftar.getJSONArray("berkas");
        for (int i = 0; i < berkas.length(); i++) {
            h.append(row(berkas.getJSONObject(i).getString("nama"), berkas.getJSONObject(i).getString("status")));
        }
        h.append("</table><p><b>").append(perbaikan.isEmpty() ? "Berkas lengkap dan telah diverifikasi."
                : "Berkas perlu diperbaiki: " + SchoolServer.html(String.join(", ", perbaikan)) + ".").append("</b></p>");
        return SchoolServer.webPage(h.toString());
    }

    /** The applicant's selection result; an acceptance letter (PDF) when accepted. */
    static JSONObject ppdbPengumuman(SchoolServer s, Request r) throws JSONException {
        JSONObject calon = s.calonSiswa(r.param("id_calon_siswa"));
        if (calon == null) return SchoolServer.webPage("<p>Data pendaftar tidak ditemukan.</p>");
        JSONObject daftar = s.find("ppdb_pendaftaran", "id_calon_siswa", calon.getString("id_calon_siswa"));
        String tahun = s.data().getJSONObject("ppdb").getString("tahun_ajaran");
        StringBuilder h = new StringBuilder("<h3>Pengumuman PPDB " + tahun + "</h3><p>" + SchoolServer.html(calon.getString("nama"))
                + " (" + SchoolServer.html(calon.getString("kode_pendaftaran")) + "), jalur " + jalur(s, calon) + "</p>");
        if (daftar == null || daftar.isNull("hasil")) {
            h.append("<p>Hasil seleksi Anda belum ditetapkan.");
            if (daftar != null && !perbaikan(daftar).isEmpty()) h.append(" Berkas Anda masih perlu diperbaiki.");
            return SchoolServer.webPage(h.append("</p>").toString());
        }
        if (!"diterima".equals(daftar.getString("hasil"))) {
            return SchoolServer.webPage(h.append("<h3>TIDAK DITERIMA</h3><p>Terima kasih atas partisipasi Anda.</p>").toString());
        }
        JSONObject jurusan = s.find("jurusan", "id_jurusan", calon.getString("id_jurusan"));
        String program = jurusan == null ? "" : jurusan.getString("jurusan");
        h.append("<h3>DITERIMA</h3><p>Selamat, Anda diterima di ").append(SchoolServer.html(s.sekolah().getString("nama_sekolah")))
                .append(", program ").append(SchoolServer.html(program)).append(". ")
                .append(SchoolServer.html(daftar.getString("keterangan_hasil"))).append("</p>");
        JSONArray jadwal = s.data().getJSONObject("ppdb").getJSONArray("jadwal");
        JSONObject ulang = jadwal.getJSONObject(jadwal.length() - 1);
        String daftarUlang = ulang.getString("kegiatan") + ": " + rentang(ulang.getString("tgl_awal"), ulang.getString("tgl_ahir"));
        h.append("<p>").append(daftarUlang).append("</p>");
        List<String> lines = new ArrayList<>();
        lines.add("Surat Penerimaan Peserta Didik Baru " + tahun);
        lines.add(s.sekolah().getString("nama_sekolah"));
        lines.add("");
        lines.add("Nama: " + calon.getString("nama") + " (" + calon.getString("kode_pendaftaran") + ")");
        lines.add("Dinyatakan DITERIMA melalui jalur " + jalur(s, calon) + ", program " + program + ".");
        lines.add(daftarUlang);
        String url = s.putFile("ppdb_" + calon.getString("id_calon_siswa") + ".pdf", Pdf.of(lines), "application/pdf");
        return SchoolServer.webPage(h.toString(), "", "", url, "Surat-Penerimaan-" + calon.getString("kode_pendaftaran") + ".pdf");
    }

    // ---------------------------------------------------------------- pieces

    private static List<JSONObject> records(SchoolServer s, String key, JSONObject siswa) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = s.data().getJSONArray(key);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id_siswa").equals(siswa.getString("id_siswa"))) list.add(all.getJSONObject(i));
        }
        return list;
    }

    private static String namaKelas(SchoolServer s, JSONObject siswa) throws JSONException {
        JSONObject kelas = s.kelas(siswa.getString("id_kelas"));
        return SchoolServer.html(siswa.getString("nama")) + (kelas == null ? "" : " (kelas " + kelas.getString("nama_kelas") + ")");
    }

    private static String jalur(SchoolServer s, JSONObject calon) throws JSONException {
        JSONObject jalur = s.find("jalur", "id_jalur", calon.getString("id_jalur"));
        return SchoolServer.html(jalur == null ? calon.getString("id_jalur") : jalur.getString("jalur"));
    }

    /** Names of the documents whose status is not "Terverifikasi". */
    private static List<String> perbaikan(JSONObject daftar) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray berkas = daftar.getJSONArray("berkas");
        for (int i = 0; i < berkas.length(); i++) {
            if (!"Terverifikasi".equals(berkas.getJSONObject(i).getString("status"))) out.add(berkas.getJSONObject(i).getString("nama"));
        }
        return out;
    }

    private static String rentang(String awal, String ahir) {
        return awal.equals(ahir) ? SchoolServer.tglIndo(awal) : SchoolServer.tglIndo(awal) + " s.d. " + SchoolServer.tglIndo(ahir);
    }

    private static String row(String label, String value) {
        return "<tr><th>" + SchoolServer.html(label) + "</th><td>" + SchoolServer.html(value) + "</td></tr>";
    }
}
