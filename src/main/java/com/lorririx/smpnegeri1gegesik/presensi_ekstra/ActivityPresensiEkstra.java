/*
 * Shows one student's extracurricular schedule as swipeable day tabs, fetched from the server for
 * a chosen date. The date comes from the launching intent or from a date picker and is stored in
 * tgl_presensi. loadData sends it with school, student and time-zone values from shared
 * preferences. The response is parsed into one ModelAdapterPresensiEkstraHari per day, each
 * wrapped in a FragmentPresensiEkstra tab. The handler, the pending call and the progress dialog
 * are held in fields so onDestroy can stop all three once the screen closes.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiPresensiEkstra;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.fragment.FragmentPresensiEkstra;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.model.ModelAdapterPresensiEkstra;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.model.ModelAdapterPresensiEkstraHari;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityPresensiEkstra extends AppCompatActivity {
    Context context;
    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;
    String TAG = ActivityPresensiEkstra.class.getSimpleName();

    TextView txt_nama, txt_kategori, txt_tgl_presensi;
    Button btn_rekap;
    /**
     * Starts empty and is sent as is when no date was passed in, and showDateDialog treats the
     * empty string as "open the picker on today".
     */
    String tgl_presensi = "";

    TabAdapter tabAdapterFragment;
    /**
     * Runs the delayed first load on the main thread; onDestroy clears its queue so a load cannot
     * start after the screen is gone.
     */
    Handler handler = new Handler();
    /**
     * Kept in a field so onDestroy can cancel a request that is still in flight.
     */
    Call<String> call;
    ProgressDialog progressDialog;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_ekstra);

        context = this;
        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        txt_tgl_presensi = findViewById(R.id.txt_tgl_presensi);
        txt_nama = findViewById(R.id.txt_nama);
        txt_kategori = findViewById(R.id.txt_kategori);
        btn_rekap = findViewById(R.id.btn_rekap);
        txt_nama.setText(spAkun.NamaSiswa());
        txt_kategori.setText(spAkun.Kelas());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Presensi Ekstra");

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // init_parameter must run before the delayed loadData fires, so the date from the intent
        // is the one sent in the first request.
        init_listener();
        init_parameter();


        // The first request is deferred by 500 ms instead of being made directly inside onCreate.
        handler.postDelayed(new Runnable() {
            public void run() {
                loadData();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (call != null) call.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private void init_parameter() {
        if (getIntent().getExtras() != null) {
            // Replaces the empty default only when the launching intent carries extras.
            tgl_presensi = getIntent().getStringExtra("tgl_presensi");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                ActivityPresensiEkstra.this.finish();
                break;
        }
        // The superclass handler still runs after finish for every item, including home.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Moves both the tab indicator and the pager so they show the same page.
     */
    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        viewPager.setCurrentItem(pageIndex);
    }

    public void init_listener() {
        txt_tgl_presensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });

        btn_rekap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityPresensiEkstraRekap.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds the request from preferences plus tgl_presensi and shows a progress dialog that
     * cannot be cancelled. On success it rebuilds every tab from the response; on failure it only
     * dismisses the dialog and reports the error.
     */
    private void loadData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("id_sekolah", spApp.IDSekolah());
        param.put("id_siswa", spAkun.IDSiswa());
        param.put("zona_waktu", spApp.ZonaWaktu());
        param.put("tgl_presensi", tgl_presensi);

        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        ApiPresensiEkstra api = retrofit.create(ApiPresensiEkstra.class);
        progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        call = api.ekstra(param);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is dismissed before the body check, so a null body does not leave the
                // screen blocked.
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                final String json = response.body();
                // With no body, the current tabs stay as they were.
                if (json == null) {
                    return;
                }

                try {
                    final JSONObject jsonRoot = new JSONObject(json);
                    final JSONArray jsonArray_presensi = jsonRoot.getJSONArray("arr_presensi");

                    // A fresh adapter is built on every load, so tabs from an earlier date are
                    // replaced rather than appended to.
                    tabAdapterFragment = new TabAdapter(getSupportFragmentManager());
                    for (int i = 0; i < jsonArray_presensi.length(); i++) {
                        JSONObject jsonObjectPresensi = jsonArray_presensi.getJSONObject(i);

                        ArrayList<ModelAdapterPresensiEkstra> arr_jadwal = new ArrayList<>();
                        JSONArray jsonArray_jadwal = jsonObjectPresensi.getJSONArray("arr_jadwal");
                        for (int j = 0; j < jsonArray_jadwal.length(); j++) {
                            JSONObject jsonObjectJadwal = jsonArray_jadwal.getJSONObject(j);
                            // The three ijin values come from the day object rather than the
                            // schedule row, so every row of one day carries the same values.
                            ModelAdapterPresensiEkstra modelAdapterPresensiEkstra = new ModelAdapterPresensiEkstra(
                                    jsonObjectJadwal.getString("jam_mulai"),
                                    jsonObjectJadwal.getString("jam_selesai"),
                                    jsonObjectJadwal.getString("ekstra"),
                                    jsonObjectJadwal.getString("nama_pembina"),
                                    jsonObjectJadwal.getString("presensi"),
                                    jsonObjectJadwal.getString("materi"),
                                    jsonObjectPresensi.getString("ijin_jam"),
                                    jsonObjectPresensi.getString("ijin_keterangan"),
                                    jsonObjectPresensi.getString("ijin_foto")
                            );
                            arr_jadwal.add(modelAdapterPresensiEkstra);
                        }
                        ModelAdapterPresensiEkstraHari modelAdapterPresensiEkstraHari = new ModelAdapterPresensiEkstraHari(
                                jsonObjectPresensi.getString("tgl_presensi"),
                                jsonObjectPresensi.getString("tgl_presensi_indo"),
                                jsonObjectPresensi.getString("hari"),
                                jsonObjectPresensi.getInt("kode_hari"),
                                jsonObjectPresensi.getString("kaldik_keterangan"),
                                jsonObjectPresensi.getString("kaldik_kode_warna"),
                                jsonObjectPresensi.getString("libur"),
                                arr_jadwal
                        );
                        // This is overwritten on each pass, so after the loop the label shows the
                        // last day's tgl_presensi_indo.
                        txt_tgl_presensi.setText(jsonObjectPresensi.getString("tgl_presensi_indo"));


                        FragmentPresensiEkstra fragmentPresensiEkstra = new FragmentPresensiEkstra(modelAdapterPresensiEkstraHari, false);
                        tabAdapterFragment.addFragment(fragmentPresensiEkstra, jsonObjectPresensi.getString("hari"));
                    }

                    // The limit equals the number of days, so the pager keeps every day's fragment
                    // alive instead of recreating them while swiping.
                    viewPager.setOffscreenPageLimit(jsonArray_presensi.length());
                    viewPager.setAdapter(tabAdapterFragment);
                    tabLayout.setupWithViewPager(viewPager);
                    // This passes the day count, not an index; for five days it asks for page 5,
                    // and ViewPager clamps that to the last page, index 4.
                    selectPage(jsonArray_presensi.length());

                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A request cancelled in onDestroy reports here; its screen is gone.
                if (call.isCanceled()) return;
                // This is reached only for failures that were not caused by cancelling the call.
                progressDialog.dismiss();
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }

    /**
     * Opens a date picker on the current tgl_presensi, or on today when it is empty. A value that
     * cannot be parsed as yyyy-MM-dd lands in the catch, so only the toast appears and no picker
     * opens.
     */
    public void showDateDialog() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar newCalendar = Calendar.getInstance();
            if (!tgl_presensi.equals("")) {
                newCalendar.setTime(dateFormatter.parse(tgl_presensi));
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // Calendar months and the picker's monthOfYear are both zero-based, with 0 for
                    // January, so they pass straight through. The time of day left over from
                    // getInstance is dropped by the date-only format.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    tgl_presensi = dateFormatter.format(newDate.getTime());
                    // The label shows the raw yyyy-MM-dd value until the response arrives and the
                    // day loop replaces it with the server's formatted date.
                    txt_tgl_presensi.setText(tgl_presensi);
                    // Each date picked triggers a new request and a full rebuild of the tabs.
                    loadData();
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } catch (Exception e){
            Toasty.error(context, "Invalid Date Parse : "+tgl_presensi, Toast.LENGTH_LONG).show();
        }
    }

}
