/*
 * Two multipart POSTs, "catatan" and "simpan", share one prefix; both send the map's entries as
 * form parts and return the raw body as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiCatatanPembayaran {
    public static final String url_node = "api_sekolah/catatan_pembayaran/";
    @Multipart
    @POST (url_node+"catatan")
    Call<String> catatan (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"simpan")
    Call<String> simpan (
            @PartMap Map<String, String> data
    );
}
