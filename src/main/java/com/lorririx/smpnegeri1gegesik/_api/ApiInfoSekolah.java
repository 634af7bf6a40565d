/*
 * Two multipart POSTs, "info" and "detail", share the prefix; each turns the map's entries into
 * form parts and returns the response body as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiInfoSekolah {
    public static final String url_node = "api_sekolah/info_sekolah/";
    @Multipart
    @POST (url_node+"info")
    Call<String> info (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"detail")
    Call<String> detail (
            @PartMap Map<String, String> data
    );
}
