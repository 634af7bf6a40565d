/*
 * Shows one student's class attendance for a chosen date and the entries before it. loadData posts
 * the school, student, class, time zone and tgl_presensi to the server. The last element of the
 * returned array fills the header labels and the permit icon, and the other elements, reversed,
 * fill a two-column grid. tgl_presensi is shared state: it comes from the launching intent, from
 * the date picker, or from the server's last entry, and each load sends its current value. The
 * first load runs 500 ms after onCreate; later loads come from the retry button or a picked date.
 */
package com.lorririx.smpnegeri1gegesik.presensi_kelas;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiPresensiKelas;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MyPresensi;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.presensi_kelas.adapter.AdapterPresensiKelas;
import com.lorririx.smpnegeri1gegesik.presensi_kelas.model.ModelAdapterPresensiKelas;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityPresensiKelas extends AppCompatActivity {

    String TAG = "ActivityPresensiKelas";
    Context context;
    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;

    /**
     * Empty means no date has been picked; it is sent as is, and showDateDialog then opens on
     * today. After a successful load it holds the last entry's tgl_presensi from the server.
     */
    String tgl_presensi = "";

    RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so the list is filled in place and adapterData is notified
     * rather than the list being replaced.
     */
    ArrayList<ModelAdapterPresensiKelas> list_ModelData = new ArrayList<>();
    AdapterPresensiKelas adapterData;


    ImageView img_logo, img_tanda_ijin;
    TextView lbl_kaldik_keterangan, txt_nama, txt_kategori;
    ConstraintLayout lyt_item;
    TextView lbl_tgl_presensi, lbl_presensi, lbl_presensi_ket, lbl_catatan;
    Button btn_rekap;
    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button btn_coba_lagi;
    /**
     * Created during field setup on the main thread, so its delayed runnables also run on the main
     * thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Holds only the latest request; onDestroy cancels that one.
     */
    Call<String> call;
    ProgressDialog progressDialog;

    /**
     * Copied from the last entry of each successful load and passed to the image viewer. They stay
     * null until a load completes.
     */
    private String ijin_jam_hari_ini, ijin_keterangan_hari_ini, ijin_foto_hari_ini;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_kelas);
        context = this;
        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        lbl_kaldik_keterangan = findViewById(R.id.lbl_kaldik_keterangan);
        txt_nama = findViewById(R.id.txt_nama);
        txt_kategori = findViewById(R.id.txt_kategori);
        btn_rekap = findViewById(R.id.btn_rekap);
        txt_nama.setText(spAkun.NamaSiswa());
        txt_kategori.setText(spAkun.Kelas());

        lyt_item = findViewById(R.id.lyt_item);
        img_tanda_ijin = findViewById(R.id.img_tanda_ijin);
        lbl_tgl_presensi = findViewById(R.id.lbl_tgl_presensi);
        lbl_presensi = findViewById(R.id.lbl_presensi);
        lbl_presensi_ket = findViewById(R.id.lbl_presensi_ket);
        lbl_catatan = findViewById(R.id.lbl_catatan);


        // The adapter gets the list while it is still empty; rows appear only after loadData fills
        // it and calls notifyDataSetChanged.
        adapterData = new AdapterPresensiKelas(context, list_ModelData);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(mLayoutManager);
        list_ModelData.clear();


        // init_parameter must run before the delayed first load that init_no_connection schedules,
        // so that load already sends the date from the intent.
        init_listener();
        init_parameter();
        init_no_connection();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Presensi Kelas");

    }

    private void init_parameter() {
        // The extra is read only when the intent carries extras at all; otherwise tgl_presensi
        // keeps its empty value.
        if (getIntent().getExtras() != null) {
            tgl_presensi = getIntent().getStringExtra("tgl_presensi");
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable, including the delayed first load if it has not run yet,
        // before cancelling the request and closing the dialog.
        handler.removeCallbacksAndMessages(null);
        if (call != null) call.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled here; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void init_listener() {
        btn_rekap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary screen is started without extras.
                Intent intent = new Intent(context, ActivityPresensiKelasRekap.class);
                context.startActivity(intent);
            }
        });

        lbl_tgl_presensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        img_tanda_ijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_detail_ijin();
            }
        });

    }

    public void init_no_connection() {
        lyt_data_available = findViewById(R.id.lyt_data_available);
        lyt_no_connection = findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = findViewById(R.id.btn_coba_lagi);
        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);
        // The retry button reruns loadData directly, with no delay.
        btn_coba_lagi.setOnClickListener(v -> loadData());
        // The first load is delayed by 500 ms; both panels stay hidden until the response decides
        // which one to show. onDestroy drops it when the screen closes sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 500);
    }

    /**
     * Opens a picker on tgl_presensi, or on today when it is empty. The picker and Calendar.set
     * both use zero-based months, and the formatter prints them one-based, so picking the third
     * month gives monthOfYear 2 and MM "03".
     */
    public void showDateDialog() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar newCalendar = Calendar.getInstance();
            if (!tgl_presensi.equals("")) {
                // A value not in yyyy-MM-dd form makes parse throw. The catch below turns that
                // into an error toast, and the picker does not open.
                newCalendar.setTime(dateFormatter.parse(tgl_presensi));
            }
            DatePickerDialog fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    // Set before loadData so the request carries the picked date. The label shows
                    // this raw form until the response replaces it with tgl_presensi_indo.
                    tgl_presensi = dateFormatter.format(newDate.getTime());

                    lbl_tgl_presensi.setText(tgl_presensi);
                    loadData();
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            fromDatePickerDialog.show();
        } catch (Exception e) {
            Toasty.error(context, "Invalid Date Parse : " + tgl_presensi, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Every call builds a new request and a modal, non-cancelable progress dialog; the dialog is
     * dismissed in both callbacks, or with the request cancelled in onDestroy.
     */
    private void loadData() {
        HashMap<String, String> map_req = new HashMap<>();
        map_req.put("id_sekolah", spApp.IDSekolah());
        map_req.put("id_siswa", spAkun.IDSiswa());
        map_req.put("id_kelas", spAkun.IDKelas());
        map_req.put("zona_waktu", spApp.ZonaWaktu());
        map_req.put("tgl_presensi", tgl_presensi);
        // A Retrofit instance and API proxy are built on every load from the stored base URL.
        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        ApiPresensiKelas api = retrofit.create(ApiPresensiKelas.class);
        progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        call = api.kelas(map_req);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed first, before any parsing that could throw, so every response path
                // closes the dialog.
                progressDialog.dismiss();
                // Called for every response, including ones with a null body.
                MyServerResponse.show_response(TAG, context, response);
                String json_result = response.body();
                // A null body, as on an error status, shows the retry panel as a failure does.
                if (json_result == null) {
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json_result);
                    // A missing arr_presensi key, or any missing field below, throws
                    // JSONException, which the catch handles.
                    JSONArray arr_result = jsonObject.getJSONArray("arr_presensi");

                    // Cleared before the loop so a reload replaces the grid rows rather than
                    // appending to them.
                    list_ModelData.clear();
                    for (int x = 0; x < arr_result.length(); x++) {
                        JSONObject objArray = arr_result.getJSONObject(x);
                        // Only the last element fills the header. For a 5-element array, indices 0
                        // to 3 become grid rows and index 4 becomes the header. An empty array
                        // runs no iteration, leaving the header as it was and the grid empty.
                        if (x == arr_result.length() - 1) {
                            // Taking the server's date here lets the next date picker open on the
                            // day actually shown, even when the request sent an empty date.
                            tgl_presensi = objArray.getString("tgl_presensi");
                            lbl_tgl_presensi.setText(objArray.getString("tgl_presensi_indo"));
                            lbl_presensi.setText(objArray.getString("presensi"));
                            lbl_presensi_ket.setText(MyPresensi.get_keterangan(objArray.getString("presensi")));
                            lbl_catatan.setText(objArray.getString("catatan"));

                            ijin_jam_hari_ini = objArray.getString("ijin_jam");
                            ijin_keterangan_hari_ini = objArray.getString("ijin_keterangan");
                            ijin_foto_hari_ini = objArray.getString("ijin_foto");

                            String kaldik_keterangan = objArray.getString("kaldik_keterangan");
                            String kaldik_kode_warna = objArray.getString("kaldik_kode_warna");
                            String libur = objArray.getString("libur");

                            // org.json returns the text "null" from getString for a JSON null, so
                            // this string test hides the permit icon when the entry has no permit
                            // note.
                            if (ijin_keterangan_hari_ini.equals("null")) {
                                img_tanda_ijin.setVisibility(View.GONE);
                            } else {
                                img_tanda_ijin.setVisibility(View.VISIBLE);
                            }

                            lbl_kaldik_keterangan.setText(kaldik_keterangan);
                            // A holiday entry replaces the code and text set above with "L" and
                            // "Libur" and clears the note. set_value_presensi is not called, so
                            // the text colours stay as they were.
                            if (libur.equals("Y")) {
                                lbl_presensi.setText("L");
                                lbl_presensi_ket.setText("Libur");
                                lbl_catatan.setText("");
                            } else {
                                set_value_presensi(objArray.getString("presensi"));
                            }

                        } else {
                            // Arguments follow the model constructor's positional order; all are
                            // strings read from the same entry.
                            ModelAdapterPresensiKelas md = new ModelAdapterPresensiKelas(
                                    objArray.getString("tgl_presensi_indo"),
                                    objArray.getString("presensi"),
                                    objArray.getString("catatan"),
                                    objArray.getString("ijin_jam"),
                                    objArray.getString("ijin_keterangan"),
                                    objArray.getString("ijin_foto"),
                                    objArray.getString("kaldik_keterangan"),
                                    objArray.getString("kaldik_kode_warna"),
                                    objArray.getString("libur")
                            );
                            list_ModelData.add(md);
                        }


                    }

                    // Reverses the grid rows: elements 0, 1, 2 arrive in that order and are shown
                    // as 2, 1, 0.
                    Collections.reverse(list_ModelData);
                    adapterData.notifyDataSetChanged();
                    // Shows the data panel and hides the retry panel only after the list is filled
                    // and the adapter notified.
                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // On a parse error the list may be partly filled but the adapter is not
                    // notified; the retry panel replaces the data panel as a failure does.
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A request cancelled in onDestroy reports here; its screen is gone.
                if (call.isCanceled()) return;
                progressDialog.dismiss();
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }


    /**
     * Passes the permit fields saved from the last load; the icon that calls this is shown only
     * when the permit note is not the text "null". FLAG_ACTIVITY_NEW_TASK is added to the intent.
     * Any exception from starting the viewer becomes an error toast.
     */
    public void show_detail_ijin() {
        try {
            Intent intent = new Intent(context, ActivityImageViewer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title_image", "Surat Ijin");
            intent.putExtra("desc_image", ijin_keterangan_hari_ini);
            intent.putExtra("tgl_image", ijin_jam_hari_ini);
            intent.putExtra("url_image", ijin_foto_hari_ini);
            context.startActivity(intent);
        } catch (Exception e) {
            Toasty.error(context, "Load Image Gagal", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Only recolours the code label and its description. Codes other than H, S, I, A, TM and PM
     * match no case and leave the previous colours in place.
     */
    private void set_value_presensi(String status) {
        switch (status) {
            case "H":
                lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_H));
                lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_H));
                break;
            case "S":
                lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_S));
                lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_S));
                break;
            case "I":
                lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_I));
                lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_I));
                break;
            case "A":
                lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_A));
                lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_A));
                break;
            case "TM":
                lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_TM));
                lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_TM));
                break;
            case "PM":
                lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_PM));
                lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_PM));
                break;
        }
    }


}
