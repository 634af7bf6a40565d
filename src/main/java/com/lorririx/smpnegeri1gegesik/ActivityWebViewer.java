/*
 * Shows one server-made HTML page, chosen by the "jenis_data" intent extra. Half a second after
 * creation, init_parameter fills a form map from stored settings and intent extras, sends it
 * through Retrofit, and renders the returned "str_html" between ActivityMain's header and footer.
 * The "ppdb" kind instead loads a URL directly into the WebView. Image and attachment URLs in the
 * same response reveal download buttons; a confirmed download streams the body into the public
 * Downloads folder on an AsyncTask, which reports (bytes written, total) pairs. The fields
 * fileDownload and last_fileDownload link download_file, the task and the status text's tap
 * handler, so a file can be opened only after a finished save.
 */
package com.lorririx.smpnegeri1gegesik;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorririx.smpnegeri1gegesik._api.ApiInfoSekolah;
import com.lorririx.smpnegeri1gegesik._api.ApiPresensiEkstra;
import com.lorririx.smpnegeri1gegesik._api.ApiPresensiMapel;
import com.lorririx.smpnegeri1gegesik._api.ApiSuratIjin;
import com.lorririx.smpnegeri1gegesik._api.ApiSuratPemberitahuan;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._api._General;
import com.lorririx.smpnegeri1gegesik._general_helper.MyOpenFile;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityWebViewer extends AppCompatActivity {
    /**
     * Tag passed to every Log and MyServerResponse call in this class.
     */
    String TAG = "ActivityWebViewer";
    /**
     * Holds the delayed init_parameter start; onDestroy removes its pending callbacks.
     */
    Handler handler = new Handler();
    /**
     * Read from the intent in init_parameter; it picks the request and the title, and the value
     * "ppdb" also stops the reload that follows an external link.
     */
    String jenis_data = "";
    /**
     * Empty until a response arrives, so a show_content call before then renders only the header
     * and footer.
     */
    String str_html = "";
    Context context;
    WebView webView;
    Button btn_dwnld_image;
    Button btn_dwnld_file;
    TextView txt_status_download;
    MySPApp spApp;
    MySPNotif spNotif;
    MySPAkun spAkun;
    /**
     * Name the current download is saved under, including any "_n" suffix added by download_file;
     * the task and the status texts read it.
     */
    String fileDownload = "";
    /**
     * Set to fileDownload only when the completion pair arrives, and cleared when each new
     * download starts; the status text opens a file only while this is non-empty.
     */
    String last_fileDownload = "";
    /**
     * Titles from the response, shown in the confirm dialogs and used as the saved file names.
     */
    String url_image_title = "";
    String url_file_title = "";
    /**
     * The running save task; DownloadFileSave sends its progress through this field, so it must be
     * assigned before the body is handed over.
     */
    DownloadFileTask downloadFileTask;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Download buttons and status text stay hidden until a response holds a URL longer than
        // three characters.
        setContentView(R.layout.activity_web_viewer);
        context = this;
        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);
        // Assumes the theme supplies an action bar; the title stays blank until init_parameter
        // picks one for the data kind.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        webView = findViewById(R.id.webView);
        btn_dwnld_image = findViewById(R.id.btn_dwnld_image);
        btn_dwnld_file = findViewById(R.id.btn_dwnld_file);
        txt_status_download = findViewById(R.id.txt_status_download);
        btn_dwnld_image.setVisibility(View.GONE);
        btn_dwnld_file.setVisibility(View.GONE);
        txt_status_download.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                // Returning false keeps http and https links, and a null url, inside the WebView;
                // any other scheme, such as mailto: or tel:, is handed to another app through
                // ACTION_VIEW.
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        // After the external app is launched, the stored HTML is reloaded two
                        // seconds later. This restores the page in case the WebView moved away
                        // from it. The PPDB page is a URL with no stored HTML, so it is left as it is.
                        if (!"ppdb".equals(jenis_data)) new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                show_content();
                            }
                        }, 2000);
                        return true;
                    } catch (Exception error) {
                        Log.d(TAG, "shouldOverrideUrlLoading Exception:" + error);
                        Toasty.error(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });

        // Lets scripts in the server's HTML run inside the page.
        webView.getSettings().setJavaScriptEnabled(true);//aktifkan fitur javascript
        webView.getSettings().setAppCacheEnabled(true);
        // Loading starts half a second after onCreate rather than inside it; onDestroy removes
        // it if the activity closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init_parameter();
            }
        },500);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A null argument removes every pending callback and message of this handler, so
        // init_parameter does not run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each case fills map with identifiers from the account or app preferences, or from intent
     * extras; it then creates the matching API call and sets the title. The single response
     * handler below serves every kind, because each kind returns the same five JSON keys.
     */
    private void init_parameter() {
        // Without extras no data kind can be read, so the screen closes.
        if (getIntent().getExtras() == null){
            Toasty.error(context, "Undefine Intent Nilai", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The extra must be present, because switching on a null String throws
        // NullPointerException.
        jenis_data = getIntent().getStringExtra("jenis_data");
        HashMap<String, String> map = new HashMap<>();

        // One base URL from the app settings serves every case.
        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        // Stays null for "ppdb" and for any value that no case matches.
        Call<String> call = null;
        switch (jenis_data){
            case "kaldik":
                map.put("id_sekolah", spApp.IDSekolah());
                call = retrofit.create(_General.class).kaldik(map);
                getSupportActionBar().setTitle("Kaldik");
                break;

            case "profil_siswa":
                map.put("id_kelas", spAkun.IDKelas());
                map.put("id_siswa", spAkun.IDSiswa());
                call = retrofit.create(_General.class).profil_siswa(map);
                getSupportActionBar().setTitle("Profil Siswa");
                break;

            case "ppdb":
                // Needs only the "url_ppdb" extra: no request is built, no progress dialog is
                // shown and nothing is stored in str_html.
                String nm_url_ppdb = getIntent().getStringExtra("url_ppdb");
                webView.loadUrl(nm_url_ppdb);
                getSupportActionBar().setTitle("PPDB");
                break;
            case "ppdb_pengumuman":
                map.put("id_calon_siswa", spAkun.IDCalonSiswa());
                call = retrofit.create(_General.class).ppdb_pengumuman(map);
                getSupportActionBar().setTitle("Pengumuman PPDB");
                break;
            case "ppdb_info":
                map.put("id_calon_siswa", spAkun.IDCalonSiswa());
                call = retrofit.create(_General.class).ppdb_info(map);
                getSupportActionBar().setTitle("Info PPDB");
                break;
            case "ppdb_status":
                map.put("id_calon_siswa", spAkun.IDCalonSiswa());
                call = retrofit.create(_General.class).ppdb_status(map);
                getSupportActionBar().setTitle("Status PPDB");
                break;

            case "kelulusan_siswa":
                map.put("id_siswa", spAkun.IDSiswa());
                call = retrofit.create(_General.class).kelulusan_siswa(map);
                getSupportActionBar().setTitle("Kelulusan Siswa");
                break;
            case "kenaikan_kelas":
                map.put("id_siswa", spAkun.IDSiswa());
                call = retrofit.create(_General.class).kenaikan_kelas(map);
                getSupportActionBar().setTitle("Kenaikan Kelas");
                break;
            case "surat_pemberitahuan":
                // These three identifiers come from the caller's extras, not from the stored
                // account.
                map.put("id_siswa", getIntent().getStringExtra("id_siswa"));
                map.put("id_surat", getIntent().getStringExtra("id_surat"));
                map.put("zona_waktu", getIntent().getStringExtra("zona_waktu"));
                call = retrofit.create(ApiSuratPemberitahuan.class).detail(map);
                getSupportActionBar().setTitle("Surat Pemberitahuan");
                break;
            case "info_sekolah":
                map.put("id_info", getIntent().getStringExtra("id_info"));
                call = retrofit.create(ApiInfoSekolah.class).detail(map);
                getSupportActionBar().setTitle("Info Sekolah");
                break;
            case "rekap_ijin":
                map.put("id_sekolah", spApp.IDSekolah());
                map.put("id_siswa", spAkun.IDSiswa());
                call = retrofit.create(ApiSuratIjin.class).rekap(map);
                getSupportActionBar().setTitle("Rekap Surat Ijin");
                break;
            case "mapel_rekap_detail":
                map.put("id_sekolah", spApp.IDSekolah());
                map.put("id_siswa", spAkun.IDSiswa());
                map.put("id_kelas", spAkun.IDKelas());
                // Stored identifiers are combined with the subject, teacher and date range passed
                // by the caller.
                map.put("id_mapel", getIntent().getStringExtra("id_mapel"));
                map.put("id_gtk", getIntent().getStringExtra("id_gtk"));
                map.put("tgl_presensi_awal", getIntent().getStringExtra("tgl_presensi_awal"));
                map.put("tgl_presensi_ahir", getIntent().getStringExtra("tgl_presensi_ahir"));
                call = retrofit.create(ApiPresensiMapel.class).rekap_detail(map);
                getSupportActionBar().setTitle("Rekap Presensi Mapel");
                break;
            case "ekstra_rekap_detail":
                map.put("id_sekolah", spApp.IDSekolah());
                map.put("id_siswa", spAkun.IDSiswa());
                map.put("id_ekstra", getIntent().getStringExtra("id_ekstra"));
                map.put("tgl_presensi_awal", getIntent().getStringExtra("tgl_presensi_awal"));
                map.put("tgl_presensi_ahir", getIntent().getStringExtra("tgl_presensi_ahir"));
                call = retrofit.create(ApiPresensiEkstra.class).rekap_detail(map);
                getSupportActionBar().setTitle("Rekap Presensi Ekstra");
                break;
        }

        // "ppdb" has an empty map and a null call by design, so it must return before the validity
        // check below.
        if (jenis_data.equals("ppdb")){return;}
        // An empty map means jenis_data matched no case that builds a request. "about_app_pos" is
        // exempt from the map check, but no case builds it a request either, so it stops here too.
        if ((map.size() == 0 && (!jenis_data.equals("about_app_pos"))) || call == null){
            Toasty.error(context, "inValid Parameter", Toast.LENGTH_SHORT).show();
            return;
        }

        // Not cancelable, so it blocks the screen until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(context,"", "Loading ... ", false, false);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed first in each callback, so the dialog closes whatever happens next.
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);
                String result = response.body();
                // Retrofit gives a null body for non-2xx replies; nothing is rendered then and the
                // page stays blank.
                if (result == null){return;}
                try{
                    // getString throws if any of "str_html", "image", "lampiran", "image_title" or
                    // "lampiran_title" is missing. The catch reports the error, and show_content
                    // still runs with str_html as far as it was set.
                    JSONObject jsonObject = new JSONObject(result);

                    str_html = jsonObject.getString("str_html");

                    final String url_image = jsonObject.getString("image");
                    final String url_file = jsonObject.getString("lampiran");
                    url_image_title = jsonObject.getString("image_title");
                    url_file_title = jsonObject.getString("lampiran_title");
                    url_image.replace(spApp.URLBaseServer(),"");
                    url_image.replace(spApp.URLBaseServer(),"");

                    // A length above three counts as a real URL, so "" (length 0) or a short
                    // placeholder such as "-" (length 1) leaves the button hidden.
                    if (url_file.length()>3){
                        btn_dwnld_file.setVisibility(View.VISIBLE);
                        btn_dwnld_file.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new MaterialAlertDialogBuilder(context)
                                        .setMessage("Download File Lampiran \""+url_file_title+"\" ?")
                                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The attachment title becomes the saved file name,
                                                // so its extension decides how the file is opened
                                                // later.
                                                download_file(url_file_title, url_file);
                                            }
                                        })
                                        .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }
                        });
                    }

                    if (url_image.length()>3){
                        btn_dwnld_image.setVisibility(View.VISIBLE);
                        btn_dwnld_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new MaterialAlertDialogBuilder(context)
                                        .setMessage("Download File Gambar \""+url_image_title+"\" ?")
                                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                download_file(url_image_title, url_image);
                                            }
                                        })
                                        .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }
                        });
                    }

                    // The tap handler on the status text is set only when at least one download
                    // button was shown.
                    if (url_image.length()>3 || url_file.length()>3){
                        txt_status_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Empty during a download and after a failure, so a tap then does
                                // nothing.
                                if (!last_fileDownload.equals("")){
                                    new MaterialAlertDialogBuilder(context)
                                            .setMessage("Buka File \""+fileDownload+"\" ?")
                                            .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The same public Downloads folder that
                                                    // DownloadFileSave writes into.
                                                    String path = Environment.getExternalStoragePublicDirectory(
                                                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                                                    try{
                                                        MyOpenFile.openFile(context, path, last_fileDownload);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        Toasty.normal(context, "Gagal membuka File", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            })
                                            .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                    }
                }catch (JSONException e){
                    MyServerResponse.show_json_error(TAG, context, e);
                }
                // Runs after a parsed or failed JSON body, but not after a null body or a network
                // failure.
                show_content();
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure the dialog closes and no page is rendered.
                progressDialog.dismiss();
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }

    /**
     * A null base URL loads the HTML as plain data, so relative links in str_html have no server
     * base to resolve against. It is called after each response and two seconds after an external
     * link opens.
     */
    public void show_content(){
        webView.loadDataWithBaseURL(null,
                ActivityMain.html_header + str_html + ActivityMain.html_footer, "text/html", "utf-8",null);
    }

    /**
     * Chooses a name not yet present in Downloads, fetches the URL with the shared Retrofit
     * client, and hands a successful body to a new DownloadFileTask. The first argument is the
     * title from the response.
     */
    public void download_file(String fileDownload_, final String url){
        // Clearing last_fileDownload stops the status text from opening the previous file while
        // the new one downloads.
        fileDownload = fileDownload_;last_fileDownload = "";
        txt_status_download.setVisibility(View.VISIBLE);
        txt_status_download.setText("Download Segera Dimulai . . .");

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // File.list() returns null when the folder cannot be read, for example without storage
        // permission; nothing is renamed then, and the save below reports the failure.
        String[] files = new File(path).list();

        // A title without a "." has no extension: the suffix then goes at its end.
        int dot = fileDownload.lastIndexOf(".");
        if (dot < 0) dot = fileDownload.length();
        // lastIndexOf splits at the final dot: "report.v2.pdf" gives "report.v2" and ".pdf", while
        // "notes" gives "notes" and "".
        String filename = fileDownload.substring(0, dot);
        String ext = fileDownload.substring(dot);
        // Starts at 0, so the first rename adds "_1".
        Integer urut = 0;
        // Each match with the current name bumps the suffix and scans the list again from its
        // start, so an existing "a.pdf" and "a_1.pdf" lead to "a_2.pdf" in whatever order they
        // are listed.
        for (int i = 0; files != null && i < files.length; i++) {
            if(files[i].equals(fileDownload)){
                urut += 1;
                fileDownload = filename + "_" +urut.toString()+ ext;
                // With i at -1, the loop's increment brings the scan back to index 0.
                i = -1;
            }
        }
        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        // The URL from the response is passed to downloadFileByUrl as given, through the same
        // base-URL client.
        Call<ResponseBody> call = retrofit.create(_General.class).downloadFileByUrl(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx reply is saved; any other reply shows its HTTP reason phrase in the
                // status text.
                if(response.isSuccessful()) {
                    // A new task for each download replaces the field, so DownloadFileSave reports
                    // to the latest task.
                    downloadFileTask = new DownloadFileTask();
                    downloadFileTask.execute(response.body());
                }
                else{
                    txt_status_download.setVisibility(View.VISIBLE);
                    txt_status_download.setText(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves last_fileDownload empty, so tapping the status text
                // opens nothing.
                txt_status_download.setVisibility(View.VISIBLE);
                txt_status_download.setText("Koneksi Gagal \r\nCek Sambungan Internet");
            }
        });
    }

    /**
     * Progress values are (bytes written, content length) pairs, plus the sentinel pairs (100,
     * 100) for done and (-1, -1) for failure. doInBackground runs the save off the main thread,
     * and onProgressUpdate turns each pair into status text on the main thread.
     */
    private class DownloadFileTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(ResponseBody... response) {
            // Reads the fileDownload field when the background work starts; download_file has
            // already chosen the final name by then.
            DownloadFileSave(response[0], fileDownload);
            // No result is needed: the outcome reaches the screen through the progress pairs.
            return null;
        }

        @SafeVarargs
        @Override
        protected final void onProgressUpdate(Pair<Integer, Long>... progress) {
            Log.d("API123", String.valueOf(progress[0].second)+" ");
            // The second value is -1 when the length is unknown or on failure, and no percentage
            // is shown then. Example: 2048 of 8192 bytes gives 2048 / 8192 * 100 = 25%.
            if(progress[0].second > 0){
                // Dividing as doubles keeps the fraction; the int cast then drops decimals, so
                // 99.9 shows as 99.
                int currentProgress = (int) ((double) progress[0].first / (double) progress[0].second * 100);
                txt_status_download.setVisibility(View.VISIBLE);
                txt_status_download.setText("Download \""+fileDownload+"\"       "+currentProgress+"%");
            }
            if(progress[0].first == -1){
                txt_status_download.setVisibility(View.VISIBLE);
                txt_status_download.setText("Download \""+fileDownload+"\" GAGAL\n\n"+
                        "Cek izin aplikasi: \nPengaturan -> Aplikasi -> "+getResources().getString(R.string.app_name)+
                        " -> Izin -> Penyimpanan -> Izinkan pengelolaan semua file");
            }
            // Both values must be 100. A real progress pair matches this only when all 100 bytes
            // of a 100-byte file have been written.
            if(progress[0].first == 100 && progress[0].second == 100){
                txt_status_download.setVisibility(View.VISIBLE);
                txt_status_download.setText("File telah tersimpan di folder \"DOWNLOAD\" \n\nbuka \""+fileDownload+"\"");
                last_fileDownload = fileDownload;
            }
        }

        /**
         * publishProgress is protected in AsyncTask, so the outer class cannot call it directly;
         * this public method passes the pair through.
         */
        public void doProgress(Pair<Integer,Long> progressDetails) {
            publishProgress(progressDetails);
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Runs on the task's background thread and copies the body into Downloads in 4 KB chunks,
     * sending a progress pair after each write. The parameter hides the field of the same name.
     */
    private void DownloadFileSave(ResponseBody body, String fileDownload) {
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            File targetFile = new File(downloadDir, fileDownload);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                inputStream = body.byteStream();
                // The name is checked before any file is opened: a title such as "../x" resolves
                // outside Downloads and throws here, which leads to the failure pair below.
                if (!isInsideFolder(downloadDir, targetFile)) {
                    throw new IOException("Invalid file name: " + fileDownload);
                }
                // Overwrites any file that already has this name; download_file's suffix picks a
                // name that was not in its listing.
                outputStream = new FileOutputStream(targetFile);

                byte[] buffer = new byte[4096];

                // OkHttp returns -1 when the server sends no length, and the progress pairs then
                // show no percentage.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                Log.d(TAG, "File Size=" + fileSize);
                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;
                    // The count is cast to int, so totals past Integer.MAX_VALUE (2,147,483,647)
                    // wrap to negative values.
                    Pair pair = new Pair<Integer, Long>((int)fileSizeDownloaded, fileSize);

                    // publishProgress queues the pair for the main thread, so the text updates
                    // after the write has happened.
                    downloadFileTask.doProgress(pair);
                    Log.d(TAG, "Progress: " + fileSizeDownloaded + "/" + fileSize + " >>>> " + (float) fileSizeDownloaded / fileSize);
                }
                outputStream.flush();

                Log.d(TAG, targetFile.getParent());
                // The sentinel (100, 100) marks completion. onProgressUpdate treats it as "saved",
                // so this must be sent only after the loop and flush have finished.
                Pair pair = new Pair<Integer, Long>(100, 100L);
                downloadFileTask.doProgress(pair);
            } catch (IOException e) {
                e.printStackTrace();
                // The pair (-1, -1) is the failure signal. A first value of -1 shows the storage
                // permission hint in onProgressUpdate.
                Pair pair = new Pair<Integer, Long>(-1, -1L);
                downloadFileTask.doProgress(pair);
                Log.d(TAG, "Failed to save the file!");
            } finally {
                // The finally block closes both streams on success and on failure; an error from
                // close goes to the outer catch.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // The close calls are the only source of an IOException here; this path only logs and
            // sends no pair, so the status text keeps its last message.
            e.printStackTrace();
            Log.d(TAG, "Failed to save the file!");
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Adding the separator
     * rejects sibling folders such as "Downloads2", and it also rejects an empty name, whose path
     * equals the base itself. getCanonicalPath may throw, which the caller handles as a failed
     * save.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath + File.separator);
    }
}
