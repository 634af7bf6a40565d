/*
 * Two multipart POSTs, "chat" and "simpan", share the kritik_saran prefix; map entries become form
 * parts and the body comes back as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiKritikSaran {
    public static final String url_node = "api_sekolah/kritik_saran/";
    @Multipart
    @POST (url_node+"chat")
    Call<String> chat (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"simpan")
    Call<String> simpan (
            @PartMap Map<String, String> data
    );
}
