/*
 * Two multipart POSTs, "ekstra" and "nilai", under the nilai_ekstra prefix; each sends the map as
 * form parts and returns the body as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiNilaiEkstra {
    public static final String url_node = "api_sekolah/nilai_ekstra/";
    @Multipart
    @POST (url_node+"ekstra")
    Call<String> ekstra (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"nilai")
    Call<String> nilai (
            @PartMap Map<String, String> data
    );
}
