/*
 * Four multipart POSTs under the manajemen_device prefix; each sends the map as form parts and
 * returns the body as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiManajemenDevice {
    /**
     * The kelas, siswa_kelas and siswa_cari suffixes also appear in ApiAdministrasiSiswa, but this
     * prefix makes them separate server paths.
     */
    public static final String url_node = "api_sekolah/manajemen_device/";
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
    @POST (url_node+"delete")
    Call<String> delete (
            @PartMap Map<String, String> data
    );
}
