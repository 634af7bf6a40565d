/*
 * Three multipart POSTs under the presensi_mapel prefix; each returns the response body as a
 * String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiPresensiMapel {
    public static final String url_node = "api_sekolah/presensi_mapel/";
    /**
     * An empty map leaves the multipart body with no parts, which OkHttp refuses to build, so the
     * call fails.
     */
    @Multipart
    @POST (url_node+"rekap")
    Call<String> rekap (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"mapel")
    Call<String> mapel (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"rekap_detail")
    Call<String> rekap_detail (
            @PartMap Map<String, String> data
    );
}
