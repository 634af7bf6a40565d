/*
 * Declares one multipart POST whose map entries become form parts and whose response body arrives
 * as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiCatatanBK {
    public static final String url_node = "api_sekolah/catatan_bk/";
    @Multipart
    @POST (url_node+"catatan")
    Call<String> catatan (
            @PartMap Map<String, String> data
    );
}
