/*
 * Two multipart POSTs, "rekap" and "kelas", under the presensi_kelas prefix; each sends the map as
 * form parts and returns the raw body as a String.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiPresensiKelas {
    public static final String url_node = "api_sekolah/presensi_kelas/";
    @Multipart
    @POST (url_node+"rekap")
    Call<String> rekap (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"kelas")
    Call<String> kelas (
            @PartMap Map<String, String> data
    );
}
