/*
 * Declares a single multipart POST to pos/base_server, outside the api_sekolah tree the other
 * interfaces use, returning the body as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface _Gate {
    public static final String url_node = "pos/";
    @Multipart
    @POST (url_node+"base_server")
    Call<String> base_server (
            @PartMap Map<String, String> data
    );
}
