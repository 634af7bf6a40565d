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

/**
 * api_sekolah/info_sekolah/{info,detail} and api_sekolah/surat_pemberitahuan/{surat,detail}.
 * Data: info_surat.json, "info_sekolah" {id_info, judul, id_kelas [.. | "semua"], tgl_insert_db, tgl_info_ahir,
 * isi [paragraphs], image, lampiran} and "surat_pemberitahuan" {id_surat, judul, tgl_kirim, isi, image, lampiran,
 * penerima [{id_siswa, tgl_baca}]}. image {title, warna} is served as a PNG, lampiran {title} as a PDF.
 */
class InfoSurat {

    static void register(SchoolServer s) {
        s.loadData("/info_surat.json");
        s.route("api_sekolah/info_sekolah/info", r -> info(s, r));
        s.route("api_sekolah/info_sekolah/detail", r -> infoDetail(s, r));
        s.route("api_sekolah/surat_pemberitahuan/surat", r -> surat(s, r));
        s.route("api_sekolah/surat_pemberitahuan/detail", r -> suratDetail(s, r));
    }

    /** The infos for the class that have not expired (tgl_info_ahir today or later), newest first. */
    static JSONObject info(SchoolServer s, Request r) throws JSONException {
        String idKelas = r.paramOrEmpty("id_kelas");
        LocalDate today = s.today();
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = s.data().getJSONArray("info_sekolah");
        for (int i = 0; i < all.length(); i++) {
            JSONObject info = all.getJSONObject(i);
            JSONArray kelas = info.getJSONArray("id_kelas");
            boolean forClass = false;
            for (int k = 0; k < kelas.length(); k++) {
                forClass |= kelas.getString(k).equals("semua") || kelas.getString(k).equals(idKelas);
            }
            if (forClass && !LocalDate.parse(info.getString("tgl_info_ahir")).isBefore(today)) list.add(info);
        }
        list.sort(Comparator.comparing((JSONObject o) -> o.optString("tgl_insert_db")).reversed());

        JSONArray out = new JSONArray();
        for (JSONObject info : list) {
            JSONObject o = new JSONObject();
            o.put("id_info", info.getString("id_info"));
            o.put("tgl_insert_db", SchoolServer.tglJamIndo(info.getString("tgl_insert_db")));
            o.put("judul", info.getString("judul"));
            o.put("str_isi_info", text(info.getJSONArray("isi")));
            o.put("tgl_info_ahir", SchoolServer.tglIndo(info.getString("tgl_info_ahir")));
            out.put(o);
        }
        return new JSONObject().put("arr_info_sekolah", out);
    }

    /** The info's page. */
    static JSONObject infoDetail(SchoolServer s, Request r) throws JSONException {
        JSONObject info = s.find("info_sekolah", "id_info", r.param("id_info"));
        if (info == null) return SchoolServer.webPage("<p>Info tidak ditemukan.</p>");
        String html = "<h3>" + SchoolServer.html(info.getString("judul")) + "</h3><p><i>"
                + SchoolServer.tglJamIndo(info.getString("tgl_insert_db")) + "</i></p>" + paragraphs(info.getJSONArray("isi"));
        return page(s, info, "info_" + info.getString("id_info"), html, s.sekolah().getString("nama_sekolah"));
    }

    /** The letters sent to the student, newest first, with the student's tgl_baca (null = unread). */
    static JSONObject surat(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.paramOrEmpty("id_siswa");
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = s.data().getJSONArray("surat_pemberitahuan");
        for (int i = 0; i < all.length(); i++) {
            if (penerima(all.getJSONObject(i), idSiswa) != null) list.add(all.getJSONObject(i));
        }
        list.sort(Comparator.comparing((JSONObject o) -> o.optString("tgl_kirim")).reversed());

        JSONArray out = new JSONArray();
        for (JSONObject surat : list) {
            JSONObject p = penerima(surat, idSiswa);
            JSONObject o = new JSONObject();
            o.put("id_surat", surat.getString("id_surat"));
            o.put("judul", surat.getString("judul"));
            o.put("str_isi_surat", text(surat.getJSONArray("isi")));
            o.put("tgl_kirim", SchoolServer.tglJamIndo(surat.getString("tgl_kirim")));
            o.put("tgl_baca", p.isNull("tgl_baca") ? JSONObject.NULL : SchoolServer.tglJamIndo(p.getString("tgl_baca")));
            out.put(o);
        }
        return new JSONObject().put("arr_surat_pemberitahuan", out);
    }

    /** The letter's page for the student; the first opening sets its tgl_baca. */
    static JSONObject suratDetail(SchoolServer s, Request r) throws JSONException {
        JSONObject surat = s.find("surat_pemberitahuan", "id_surat", r.param("id_surat"));
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        JSONObject p = surat == null || siswa == null ? null : penerima(surat, siswa.getString("id_siswa"));
        if (p == null) return SchoolServer.webPage("<p>Surat tidak ditemukan.</p>");
        if (p.isNull("tgl_baca")) p.put("tgl_baca", s.now().format(SchoolServer.DB_TIME));

        JSONObject kelas = s.kelas(siswa.getString("id_kelas"));
        String kepada = "Kepada Yth. Orang Tua/Wali dari " + siswa.getString("nama")
                + (kelas == null ? "" : " (" + kelas.getString("nama_kelas") + ")");
        String html = "<h3>" + SchoolServer.html(surat.getString("judul")) + "</h3><p><i>Dikirim "
                + SchoolServer.tglJamIndo(surat.getString("tgl_kirim")) + "</i></p><p>" + SchoolServer.html(kepada) + "</p>"
                + paragraphs(surat.getJSONArray("isi"));
        return page(s, surat, "surat_" + surat.getString("id_surat") + "_" + siswa.getString("id_siswa"), html, kepada);
    }

    // ---------------------------------------------------------------- pieces

    private static JSONObject penerima(JSONObject surat, String idSiswa) throws JSONException {
        JSONArray p = surat.getJSONArray("penerima");
        for (int i = 0; i < p.length(); i++) {
            if (p.getJSONObject(i).getString("id_siswa").equals(idSiswa)) return p.getJSONObject(i);
        }
        return null;
    }

    /** The web page with the item's image (PNG) and attachment (PDF of its text), served under file + extension. */
    private static JSONObject page(SchoolServer s, JSONObject item, String file, String html, String kepada) throws JSONException {
        String image = "", imageTitle = "", lampiran = "", lampiranTitle = "";
        if (!item.isNull("image")) {
            JSONObject img = item.getJSONObject("image");
            image = s.putFile(file + ".png", SchoolServer.png(img.getString("warna"), 480, 270), "image/png");
            imageTitle = img.getString("title");
        }
        if (!item.isNull("lampiran")) {
            List<String> lines = new ArrayList<>();
            lines.add(s.sekolah().getString("nama_sekolah"));
            lines.add("");
            lines.add(item.getString("judul"));
            lines.add(kepada);
            lines.add("");
            JSONArray isi = item.getJSONArray("isi");
            for (int i = 0; i < isi.length(); i++) lines.add(isi.getString(i));
            lampiran = s.putFile(file + ".pdf", Pdf.of(lines), "application/pdf");
            lampiranTitle = item.getJSONObject("lampiran").getString("title");
        }
        return SchoolServer.webPage(html, image, imageTitle, lampiran, lampiranTitle);
    }

    /** The plain-text preview: the paragraphs joined. */
    private static String text(JSONArray isi) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < isi.length(); i++) sb.append(i == 0 ? "" : " ").append(isi.getString(i));
        return sb.toString();
    }

    private static String paragraphs(JSONArray isi) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < isi.length(); i++) sb.append("<p>").append(SchoolServer.html(isi.getString(i))).append("</p>");
        return sb.toString();
    }
}
