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
 * api_sekolah/catatan_bk/catatan. Data: catatan_bk.json, array "catatan_bk" of {id_data, id_siswa,
 * tgl_catatan yyyy-MM-dd, jenis "prestasi"|"pelanggaran", kode, catatan, poin int, tindakan}.
 */
class CatatanBK {

    static void register(SchoolServer s) {
        s.loadData("/catatan_bk.json");
        s.route("api_sekolah/catatan_bk/catatan", r -> catatan(s, r));
    }

    /** The student's notes in the range, newest first, with the range echoed. */
    static JSONObject catatan(SchoolServer s, Request r) throws JSONException {
        LocalDate[] rg = PresensiKelas.range(s, r, "tgl_catatan_awal", "tgl_catatan_ahir");
        String idSiswa = r.paramOrEmpty("id_siswa");
        JSONArray all = s.data().getJSONArray("catatan_bk");
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            LocalDate tgl = LocalDate.parse(c.getString("tgl_catatan"));
            if (c.getString("id_siswa").equals(idSiswa) && !tgl.isBefore(rg[0]) && !tgl.isAfter(rg[1])) mine.add(c);
        }
        mine.sort(Comparator.comparing((JSONObject c) -> c.optString("tgl_catatan")).reversed());

        JSONArray out = new JSONArray();
        for (JSONObject c : mine) {
            JSONObject o = new JSONObject();
            o.put("id_data", c.getString("id_data"));
            o.put("tgl_catatan", SchoolServer.tglIndo(c.getString("tgl_catatan")));
            o.put("jenis", c.getString("jenis"));
            o.put("kode", c.getString("kode"));
            o.put("catatan", c.getString("catatan"));
            o.put("poin", c.getInt("poin"));
            o.put("tindakan", c.getString("tindakan"));
            out.put(o);
        }
        JSONObject o = new JSONObject();
        o.put("tgl_catatan_awal", rg[0].toString());
        o.put("tgl_catatan_awal_indo", SchoolServer.tglIndo(rg[0]));
        o.put("tgl_catatan_ahir", rg[1].toString());
        o.put("tgl_catatan_ahir_indo", SchoolServer.tglIndo(rg[1]));
        o.put("arr_catatan", out);
        return o;
    }
}
