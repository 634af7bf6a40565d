// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * api_sekolah/nilai_mapel/{nilai,mapel}, api_sekolah/nilai_ekstra/{nilai,ekstra}.
 * Data: nilai.json, keys nilai_mapel_* and nilai_ekstra_* (kategori with bobot, mapel/ekstra, penilaian
 * with bobot and ketuntasan, nilai per student; nilai_ekstra_anggota for the members).
 * Computed per request, each number rounded only when it is sent:
 * a penilaian's rerata_kelas = mean of its scores over the class's students (mapel) or the members (ekstra);
 * a kategori's nilai (and rerata) = its penilaian weighted by their bobot, ketuntasan = mean of theirs;
 * a mapel's/ekstra's nilai (and rerata) = its kategori weighted by the kategori bobot, ketuntasan = mean
 * over its penilaian, jumlah_penilaian = count. Only penilaian the student has a score for are listed.
 */
class Nilai {

    static void register(SchoolServer s) {
        s.loadData("/nilai.json");
        s.route("api_sekolah/nilai_mapel/nilai", r -> mapel(s, r, null));
        s.route("api_sekolah/nilai_mapel/mapel", r -> mapel(s, r, r.paramOrEmpty("id_mapel")));
        s.route("api_sekolah/nilai_ekstra/nilai", r -> ekstra(s, r, null));
        s.route("api_sekolah/nilai_ekstra/ekstra", r -> ekstra(s, r, r.paramOrEmpty("id_ekstra")));
    }

    /** All subjects (only null) or one (only = id_mapel) of the student's class in one period. */
    static JSONObject mapel(SchoolServer s, Request r, String only) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject siswa = s.siswa(r.param("id_siswa"));
        if (siswa != null) {
            String kelas = r.paramOrEmpty("id_kelas").isEmpty() ? siswa.getString("id_kelas") : r.param("id_kelas");
            Set<String> peers = new HashSet<>();
            JSONArray all = s.data().getJSONArray("siswa");
            for (int i = 0; i < all.length(); i++) {
                if (kelas.equals(all.getJSONObject(i).getString("id_kelas"))) peers.add(all.getJSONObject(i).getString("id_siswa"));
            }
            JSONArray mapel = s.data().getJSONArray("nilai_mapel_mapel");
            for (int i = 0; i < mapel.length(); i++) {
                JSONObject m = mapel.getJSONObject(i);
                String id = m.getString("id_mapel");
                if (only != null && !only.equals(id)) continue;
                List<JSONObject> penilaian = new ArrayList<>();
                JSONArray pn = s.data().getJSONArray("nilai_mapel_penilaian");
                for (int j = 0; j < pn.length(); j++) {
                    JSONObject p = pn.getJSONObject(j);
                    if (id.equals(p.getString("id_mapel")) && kelas.equals(p.getString("id_kelas"))
                            && r.paramOrEmpty("id_periode").equals(p.getString("id_periode"))) penilaian.add(p);
                }
                JSONObject o = subject(s, "nilai_mapel", siswa.getString("id_siswa"), peers, penilaian);
                if (o == null) continue;
                JSONObject first = penilaian.get(0);
                JSONObject gtk = first.isNull("id_gtk") ? null : s.find("gtk", "id_gtk", first.getString("id_gtk"));
                out.put(new JSONObject()
                        .put("id_mapel", id)
                        .put("mapel", m.getString("mapel"))
                        .put("nama_gtk", gtk == null ? JSONObject.NULL : gtk.getString("nama_gtk"))
                        .put("nilai_mapel", o.getInt("nilai"))
                        .put("ketuntasan_mapel", o.getInt("ketuntasan"))
                        .put("jumlah_penilaian", o.getInt("jumlah_penilaian"))
                        .put("rerata_kelas", o.getInt("rerata_kelas"))
                        .put("arr_kategori", o.getJSONArray("arr_kategori")));
            }
        }
        return new JSONObject().put("arr_nilai", out);
    }

    /** All the student's extracurriculars (only null) or one (only = id_ekstra) in one period. */
    static JSONObject ekstra(SchoolServer s, Request r, String only) throws JSONException {
        JSONArray out = new JSONArray();
        String idSiswa = r.paramOrEmpty("id_siswa");
        JSONArray ekstra = s.data().getJSONArray("nilai_ekstra_ekstra");
        JSONArray anggota = s.data().getJSONArray("nilai_ekstra_anggota");
        for (int i = 0; i < ekstra.length(); i++) {
            JSONObject e = ekstra.getJSONObject(i);
            String id = e.getString("id_ekstra");
            if (only != null && !only.equals(id)) continue;
            Set<String> members = new HashSet<>();
            for (int j = 0; j < anggota.length(); j++) {
                if (id.equals(anggota.getJSONObject(j).getString("id_ekstra"))) members.add(anggota.getJSONObject(j).getString("id_siswa"));
            }
            if (!members.contains(idSiswa)) continue;
            List<JSONObject> penilaian = new ArrayList<>();
            JSONArray pn = s.data().getJSONArray("nilai_ekstra_penilaian");
            for (int j = 0; j < pn.length(); j++) {
                JSONObject p = pn.getJSONObject(j);
                if (id.equals(p.getString("id_ekstra")) && r.paramOrEmpty("id_periode").equals(p.getString("id_periode"))) penilaian.add(p);
            }
            JSONObject o = subject(s, "nilai_ekstra", idSiswa, members, penilaian);
            if (o == null) continue;
            JSONObject pembina = e.isNull("id_gtk_pembina") ? null : s.find("gtk", "id_gtk", e.getString("id_gtk_pembina"));
            out.put(new JSONObject()
                    .put("id_ekstra", id)
                    .put("ekstra", e.getString("ekstra"))
                    .put("nama_pembina", pembina == null ? JSONObject.NULL : pembina.getString("nama_gtk"))
                    .put("nilai_ekstra", o.getInt("nilai"))
                    .put("ketuntasan_ekstra", o.getInt("ketuntasan"))
                    .put("jumlah_penilaian", o.getInt("jumlah_penilaian"))
                    .put("rerata_kelas", o.getInt("rerata_kelas"))
                    .put("arr_kategori", o.getJSONArray("arr_kategori")));
        }
        return new JSONObject().put("arr_nilai", out);
    }

    /**
     * One subject's numbers from its penilaian: {nilai, ketuntasan, jumlah_penilaian, rerata_kelas, arr_kategori},
     * or null when the student has no score in it. area is "nilai_mapel" or "nilai_ekstra".
     */
    private static JSONObject subject(SchoolServer s, String area, String idSiswa, Set<String> peers, List<JSONObject> penilaian)
            throws JSONException {
        JSONArray scores = s.data().getJSONArray(area + "_nilai");
        JSONArray kategori = s.data().getJSONArray(area + "_kategori");
        JSONArray arrKategori = new JSONArray();
        double nilai = 0, rerata = 0, bobotKategori = 0, ketuntasan = 0;
        int count = 0;
        for (int k = 0; k < kategori.length(); k++) {
            JSONObject kat = kategori.getJSONObject(k);
            JSONArray arrPenilaian = new JSONArray();
            double katNilai = 0, katRerata = 0, bobot = 0, katKetuntasan = 0;
            for (JSONObject p : penilaian) {
                if (!kat.getString("id_kategori").equals(p.getString("id_kategori"))) continue;
                Integer mine = null;
                double sum = 0;
                int n = 0;
                for (int i = 0; i < scores.length(); i++) {
                    JSONObject sc = scores.getJSONObject(i);
                    if (!p.getString("id_penilaian").equals(sc.getString("id_penilaian"))) continue;
                    if (idSiswa.equals(sc.getString("id_siswa"))) mine = sc.getInt("nilai");
                    if (peers.contains(sc.getString("id_siswa"))) {
                        sum += sc.getInt("nilai");
                        n++;
                    }
                }
                if (mine == null) continue;
                double avg = n == 0 ? mine : sum / n;
                int b = p.getInt("bobot");
                katNilai += mine * b;
                katRerata += avg * b;
                bobot += b;
                katKetuntasan += p.getInt("ketuntasan");
                arrPenilaian.put(new JSONObject()
                        .put("id_penilaian", p.getString("id_penilaian"))
                        .put("penilaian", p.getString("penilaian"))
                        .put("keterangan", p.getString("keterangan"))
                        .put("nilai", mine)
                        .put("bobot", b)
                        .put("ketuntasan", p.getInt("ketuntasan"))
                        .put("rerata_kelas", Math.round(avg)));
            }
            int jumlah = arrPenilaian.length();
            if (jumlah == 0) continue;
            double katBobot = kat.getInt("bobot");
            nilai += katNilai / bobot * katBobot;
            rerata += katRerata / bobot * katBobot;
            bobotKategori += katBobot;
            ketuntasan += katKetuntasan;
            count += jumlah;
            arrKategori.put(new JSONObject()
                    .put("id_kategori", kat.getString("id_kategori"))
                    .put("kategori", kat.getString("kategori"))
                    .put("nilai_kategori", Math.round(katNilai / bobot))
                    .put("ketuntasan_kategori", Math.round(katKetuntasan / jumlah))
                    .put("jumlah_penilaian", jumlah)
                    .put("rerata_kelas", Math.round(katRerata / bobot))
                    .put("arr_penilaian", arrPenilaian));
        }
        if (count == 0) return null;
        return new JSONObject()
                .put("nilai", Math.round(nilai / bobotKategori))
                .put("ketuntasan", Math.round(ketuntasan / count))
                .put("jumlah_penilaian", count)
                .put("rerata_kelas", Math.round(rerata / bobotKategori))
                .put("arr_kategori", arrKategori);
    }
}
