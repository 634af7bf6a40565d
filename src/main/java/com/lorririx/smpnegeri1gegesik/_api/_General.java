/*
 * Mixes multipart POSTs placed directly under api_sekolah/ with a streaming GET that downloads a
 * file from any URL. The POSTs return String bodies, while the download returns a ResponseBody for
 * the caller to read.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface _General {
    public static final String url_node = "api_sekolah/";
    /**
     * Posts to api_sekolah/profil_siswa, a different path from ApiAdministrasiSiswa.profil_siswa,
     * which lives under administrasi_siswa/.
     */
    @Multipart
    @POST (url_node+"profil_siswa")
    Call<String> profil_siswa (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"jadwal_mapel")
    Call<String> jadwal_mapel (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"jadwal_ekstra")
    Call<String> jadwal_ekstra (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"kelulusan_siswa")
    Call<String> kelulusan_siswa (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"kaldik")
    Call<String> kaldik (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"kenaikan_kelas")
    Call<String> kenaikan_kelas (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"ppdb_status")
    Call<String> ppdb_status (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"ppdb_info")
    Call<String> ppdb_info (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"ppdb_pengumuman")
    Call<String> ppdb_pengumuman (
            @PartMap Map<String, String> data
    );
    @Streaming
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);
}
