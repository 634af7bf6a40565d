/*
 * Static helpers report the outcome of a Retrofit call. One logs every part of a received
 * response, one handles a failed connection, and one handles a JSON parsing failure. Each shows a
 * short Toasty error toast when it reports a problem.
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;

import retrofit2.Response;

public class MyServerResponse {
    // Response Server
    public static void show_response(String TAG, Context context, Response<String> response) {
        String responseServer;

        responseServer = " \n" +
                "\n" +
                "Response Server: \n" +
                "\n" +
                "isSuccessful: " + response.isSuccessful() + "\n" +
                "\n" +
                "Code: " + response.code() + "\n" +
                "\n" +
                "Message: " + response.message() + "\n" +
                "\n" +
                "Headers: " + response.headers() + "\n" +
                "\n" +
                "Body: " + response.body() + "\n" +
                "\n" +
                "Raw: " + response.raw() + "\n" +
                " ";

        String.format("%-20s", responseServer);
        Log.d(TAG, responseServer);

        // Retrofit leaves body() null for unsuccessful responses. This toast therefore covers both
        // failed HTTP codes and successful calls that carry no body.
        if (response.body() == null) {
            Toasty.error(context, "No Response", Toast.LENGTH_SHORT).show();
        }
    }

    // Error Koneksi
    public static void show_error(String TAG, Context context, Throwable t) {
        // Only the throwable's message is logged, not its stack trace.
        Toasty.error(context, "Koneksi Gagal \r\nCek Sambungan Internet", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "Koneksi Gagal, Cek Sambungan Internet" + t.getMessage());
    }

    // Error Parsing JSON
    public static void show_json_error(String TAG, Context context, JSONException e) {
        // Prints the full stack trace to standard error as well as writing the shorter log line
        // below.
        e.printStackTrace();

        Toasty.error(context, "EXTRACT DATA ERROR \r\nCoba Kembali Beberapa Saat", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "EXTRACT DATA ERROR : " + e.getMessage());
    }
}
