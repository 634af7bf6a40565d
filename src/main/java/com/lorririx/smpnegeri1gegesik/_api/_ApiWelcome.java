/*
 * Paired login_, logout_ and home_ calls for siswa and calon_siswa, plus home_sekolah; each is a
 * multipart POST under the welcome prefix that sends the map as form parts and returns the body as
 * a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface _ApiWelcome {
    public static final String url_node = "api_sekolah/welcome/";
    @Multipart
    @POST (url_node+"login_siswa")
    Call<String> login_siswa (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"logout_siswa")
    Call<String> logout_siswa (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"login_calon_siswa")
    Call<String> login_calon_siswa (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"logout_calon_siswa")
    Call<String> logout_calon_siswa (
            @PartMap Map<String, String> data
    );
    /**
     * The three home_ calls share the prefix; e.g. this one posts to
     * api_sekolah/welcome/home_sekolah relative to the base URL.
     */
    @Multipart
    @POST (url_node+"home_sekolah")
    Call<String> home_sekolah (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"home_siswa")
    Call<String> home_siswa (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"home_calon_siswa")
    Call<String> home_calon_siswa (
            @PartMap Map<String, String> data
    );
}
