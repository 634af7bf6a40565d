// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * api_sekolah/catatan_pembayaran/{catatan,simpan}. Data: catatan_pembayaran.json, array
 * "catatan_pembayaran" of {id_catatan, id_siswa, jenis, nominal int, keterangan, tgl_ahir, tgl_bayar (null =
 * unpaid), rencana_bayar (null = no plan), id_gtk (who receives it)}, dates yyyy-MM-dd.
 */
class CatatanPembayaran {

    private static final String NODE = "api_sekolah/catatan_pembayaran/";

    static void register(SchoolServer s) {
        s.loadData("/catatan_pembayaran.json");
        s.route(NODE + "catatan", r -> catatan(s, r));
        s.route(NODE + "simpan", r -> simpan(s, r));
    }

    /** arr_catatan, the student's payments, latest due date first. */
    static JSONObject catatan(SchoolServer s, Request r) throws JSONException {
        String idSiswa = r.paramOrEmpty("id_siswa");
        JSONArray all = s.data().getJSONArray("catatan_pembayaran");
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("id_siswa").equals(idSiswa)) mine.add(p);
        }
        mine.sort(Comparator.comparing((JSONObject p) -> p.optString("tgl_ahir")).reversed());

        JSONArray out = new JSONArray();
        for (JSONObject p : mine) {
            JSONObject gtk = s.find("gtk", "id_gtk", p.getString("id_gtk"));
            JSONObject o = new JSONObject();
            o.put("id_catatan", p.getString("id_catatan"));
            o.put("tgl_bayar", p.isNull("tgl_bayar") ? JSONObject.NULL : "Dibayar " + SchoolServer.tglIndo(p.getString("tgl_bayar")));
            o.put("rencana_bayar", p.isNull("rencana_bayar") ? JSONObject.NULL : rencana(p.getString("rencana_bayar")));
            o.put("jenis", p.getString("jenis"));
            o.put("nominal", p.getInt("nominal"));
            o.put("keterangan", p.getString("keterangan"));
            o.put("tgl_ahir", SchoolServer.tglIndo(p.getString("tgl_ahir")));
            o.put("nama_gtk", gtk == null ? "" : gtk.getString("nama_gtk"));
            out.put(o);
        }
        return new JSONObject().put("arr_catatan", out);
    }

    private static String rencana(String isoDate) { return "Rencana Bayar " + SchoolServer.tglIndo(isoDate); }

    /** Sets the planned date once; a paid payment or one already planned is refused ("messsage"). */
    static JSONObject simpan(SchoolServer s, Request r) throws JSONException {
        JSONObject p = s.find("catatan_pembayaran", "id_catatan", r.param("id_catatan"));
        String tgl = r.paramOrEmpty("rencana_bayar");
        String refused = null;
        if (p == null) refused = "Data pembayaran tidak ditemukan";
        else if (!p.isNull("tgl_bayar")) refused = "Pembayaran ini sudah lunas";
        else if (!p.isNull("rencana_bayar")) refused = "Tanggal rencana pembayaran sudah ditentukan: " + rencana(p.getString("rencana_bayar"));
        else {
            try {
                LocalDate.parse(tgl);
            } catch (DateTimeParseException e) {
                refused = "Tanggal rencana pembayaran tidak valid";
            }
        }
        if (refused != null) return new JSONObject().put("success", false).put("messsage", refused);

        p.put("rencana_bayar", tgl);
        return new JSONObject().put("success", true).put("rencana_bayar", rencana(tgl));
    }
}
