/*
 * Three multipart POSTs under the surat_ijin prefix, all returning Strings; simpan alone also
 * sends a file part beside the string fields.
 */
package com.lorririx.smpnegeri1gegesik._api;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiSuratIjin {
    public static final String url_node = "api_sekolah/surat_ijin/";
    @Multipart
    @POST (url_node+"simpan")
    Call<String> simpan (
            @PartMap Map<String, String> data,
            @Part MultipartBody.Part file_scan
    );
    @Multipart
    @POST (url_node+"rekap")
    Call<String> rekap (
            @PartMap Map<String, String> data
    );
    @Multipart
    @POST (url_node+"ijin")
    Call<String> ijin (
            @PartMap Map<String, String> data
    );
}
