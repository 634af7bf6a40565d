/*
 * Two multipart POSTs, "surat" and "detail", under the surat_pemberitahuan prefix; the map becomes
 * form parts and the body comes back as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiSuratPemberitahuan {
    public static final String url_node = "api_sekolah/surat_pemberitahuan/";
    @Multipart
    @POST (url_node+"surat")
    Call<String> surat (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"detail")
    Call<String> detail (
            @PartMap Map<String, String> data
    );
}
