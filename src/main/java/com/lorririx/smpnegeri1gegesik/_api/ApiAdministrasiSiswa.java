/*
 * Declares multipart POST calls under one server folder; each sends the caller's string map as
 * form parts and returns the response body as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiAdministrasiSiswa {
    /**
     * Each path is this prefix plus a suffix, e.g. "api_sekolah/administrasi_siswa/kelas",
     * resolved against the client's base URL.
     */
    public static final String url_node = "api_sekolah/administrasi_siswa/";
    @Multipart
    @POST (url_node+"kelas")
    Call<String> kelas (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"siswa_kelas")
    Call<String> siswa_kelas (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"siswa_cari")
    Call<String> siswa_cari (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"profil_siswa")
    Call<String> profil_siswa (
            @PartMap Map<String, String> data
    );
}
