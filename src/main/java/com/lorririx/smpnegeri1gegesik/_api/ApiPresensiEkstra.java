/*
 * Three multipart POSTs under the presensi_ekstra prefix, each returning the response body as a
 * String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiPresensiEkstra {
    public static final String url_node = "api_sekolah/presensi_ekstra/";
    /**
     * A null map, key or value makes Retrofit throw an IllegalArgumentException when the request
     * is created.
     */
    @Multipart
    @POST (url_node+"rekap")
    Call<String> rekap (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"ekstra")
    Call<String> ekstra (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"rekap_detail")
    Call<String> rekap_detail (
            @PartMap Map<String, String> data
    );
}
