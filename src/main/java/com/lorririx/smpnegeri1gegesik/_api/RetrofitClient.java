/*
 * Builds the Retrofit instance the endpoint interfaces are created from, using a scalars converter
 * so each Call<String> yields the raw body; on failure it shows toasts, logs the base URL and
 * returns null, so callers must check the result.
 */
package com.lorririx.smpnegeri1gegesik._api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    /**
     * Cleared at the start of each call, so it holds only the latest client.
     */
    private static Retrofit retrofit = null;
    public static Retrofit getClient(String baseUrl, Context context) {
        // a fresh client is built on every call, for the given base URL
        retrofit = null;
        if(retrofit==null){
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_3,TlsVersion.TLS_1_2,TlsVersion.TLS_1_1,TlsVersion.TLS_1_0)
                    .cipherSuites(
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256).build();
            // A new OkHttpClient on each call means each Retrofit instance gets its own connection
            // pool.
            OkHttpClient client = new OkHttpClient.Builder().build();
            try {
                retrofit = new Retrofit.Builder()
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .baseUrl(baseUrl)
                        .client(client)
                        .build();
            }catch (Exception e){
                e.printStackTrace();
                Toasty.error(context,"Tidak Dapat Membuat Koneksi \r\nJalankan Ulang Aplikasi",Toast.LENGTH_SHORT).show();
                Log.d("Retrofit","Tidak Dapat Membuat Koneksi ke : "+baseUrl);
            }
        }
        // This check also runs after a caught failure, so a failed build shows two toasts and
        // writes two log lines.
        if(retrofit==null) {
            Toasty.error(context, "Null Connection", Toast.LENGTH_SHORT).show();
            Log.d("Retrofit","Null Connection ke : "+baseUrl);
        }
        return retrofit;
    }
}
