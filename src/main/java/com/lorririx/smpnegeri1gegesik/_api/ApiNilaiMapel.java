/*
 * Two multipart POSTs, "mapel" and "nilai", under the nilai_mapel prefix; map entries go out as
 * form parts and the reply comes back as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiNilaiMapel {
    public static final String url_node = "api_sekolah/nilai_mapel/";
    @Multipart
    @POST (url_node+"mapel")
    Call<String> mapel (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"nilai")
    Call<String> nilai (
            @PartMap Map<String, String> data
    );
}
