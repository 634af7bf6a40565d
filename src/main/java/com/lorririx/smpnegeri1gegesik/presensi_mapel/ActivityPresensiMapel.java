/*
 * Requests subject attendance around the date held in tgl_presensi, where an empty value lets the
 * server choose, and turns each element of the reply's arr_presensi into one day tab. For each day
 * it builds a ModelAdapterPresensiMapel per lesson, copying the day's ijin fields into every
 * lesson. It wraps those in a ModelAdapterPresensiMapelHari and hands that to a
 * FragmentPresensiMapel. Picking a date in showDateDialog stores it in tgl_presensi and calls
 * loadData again, and the rekap button opens ActivityPresensiMapelRekap. onDestroy uses the
 * handler, call and progressDialog fields to stop whatever is still pending.
 */
package com.lorririx.smpnegeri1gegesik.presensi_mapel;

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
import com.lorririx.smpnegeri1gegesik._api.ApiPresensiMapel;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.fragment.FragmentPresensiMapel;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.model.ModelAdapterPresensiMapel;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.model.ModelAdapterPresensiMapelHari;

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

/**
 * Shows one tab per day returned by the server. Each tab lists that day's subject lessons with
 * their attendance, together with the day's permission (ijin) data.
 */
public class ActivityPresensiMapel extends AppCompatActivity {
    Context context;
    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;
    String TAG = ActivityPresensiMapel.class.getSimpleName();

    /**
     * txt_tgl_presensi both shows the current date and opens the date picker when tapped.
     */
    TextView txt_nama, txt_kategori, txt_tgl_presensi;
    Button btn_rekap;
    /**
     * Holds one of three values: empty, a yyyy-MM-dd string from the notification extra, or the
     * last date picked. loadData sends it, and showDateDialog starts from it.
     */
    String tgl_presensi = "";

    TabAdapter tabAdapterFragment;
    Handler handler = new Handler();
    Call<String> call;
    ProgressDialog progressDialog;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_mapel);

        context = this;
        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        txt_tgl_presensi = findViewById(R.id.txt_tgl_presensi);
        txt_nama = findViewById(R.id.txt_nama);
        txt_kategori = findViewById(R.id.txt_kategori);
        btn_rekap = findViewById(R.id.btn_rekap);
        // The header comes from the stored account and does not change with the selected date.
        txt_nama.setText(spAkun.NamaSiswa());
        txt_kategori.setText(spAkun.Kelas());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Presensi Mapel");

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // init_parameter must run before the delayed loadData so that the first request already
        // carries the notification's date.
        init_listener();
        init_parameter();


        // Loading is delayed by 500 ms after onCreate, so the progress dialog opens after the
        // layout and listeners are set up.
        handler.postDelayed(new Runnable() {
            public void run() {
                loadData();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed first load, cancels an open request and closes the dialog, so
        // nothing runs against the finished screen.
        handler.removeCallbacksAndMessages(null);
        if (call != null) call.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * A "Presensi Mapel" notification opens this screen on its date (yyyy-MM-dd); from the home
     * menu there are no extras and "" asks the server for today.
     */
    private void init_parameter() {
        if (getIntent().getExtras() != null) {
            // getStringExtra returns null when extras exist without this key. showDateDialog's
            // equals check then throws and its catch shows the invalid-date toast, while loadData
            // puts null into the request map.
            tgl_presensi = getIntent().getStringExtra("tgl_presensi");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                ActivityPresensiMapel.this.finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Moves the tab indicator and the pager together to the given index.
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
                // Opens the summary screen with no extras; that screen builds its tabs from the
                // KBM period arrays instead.
                Intent intent = new Intent(context, ActivityPresensiMapelRekap.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Every call builds a new TabAdapter and replaces the pager's adapter, so picking a date
     * rebuilds all tabs rather than adding to them.
     */
    private void loadData() {
        HashMap<String, String> param = new HashMap<>();
        // The school, student, class and stored time zone are sent with every load, alongside the
        // date.
        param.put("id_sekolah", spApp.IDSekolah());
        param.put("id_siswa", spAkun.IDSiswa());
        param.put("id_kelas", spAkun.IDKelas());
        param.put("zona_waktu", spApp.ZonaWaktu());
        param.put("tgl_presensi", tgl_presensi);

        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        ApiPresensiMapel api = retrofit.create(ApiPresensiMapel.class);
        // The non-cancelable dialog is reassigned on each load, so onDestroy closes only the most
        // recent one.
        progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        call = api.mapel(param);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before anything else, so a parse error or a null body does not leave
                // it open.
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                final String json = response.body();
                // A null body returns without changing the tabs; show_response has already told
                // the user.
                if (json == null) {
                    return;
                }

                try {
                    final JSONObject jsonRoot = new JSONObject(json);
                    final JSONArray jsonArray_presensi = jsonRoot.getJSONArray("arr_presensi");

                    // Built only after arr_presensi has parsed. If a later day fails to parse,
                    // setAdapter is never reached and the pager keeps its previous tabs, though
                    // the date label may already show an earlier day of the new reply.
                    tabAdapterFragment = new TabAdapter(getSupportFragmentManager());
                    for (int i = 0; i < jsonArray_presensi.length(); i++) {
                        JSONObject jsonObjectPresensi = jsonArray_presensi.getJSONObject(i);

                        // Object-typed because FragmentPresensiMapel reads the day's children as
                        // ArrayList<Object> and casts each one back.
                        ArrayList<Object> arr_jadwal = new ArrayList<>();
                        JSONArray jsonArray_jadwal = jsonObjectPresensi.getJSONArray("arr_jadwal");
                        for (int j = 0; j < jsonArray_jadwal.length(); j++) {
                            JSONObject jsonObjectJadwal = jsonArray_jadwal.getJSONObject(j);
                            // Every lesson of a day gets the same three ijin values, read from the
                            // day object rather than from the lesson. A missing key in either
                            // object ends parsing in the catch.
                            ModelAdapterPresensiMapel modelAdapterPresensiMapel = new ModelAdapterPresensiMapel(
                                    jsonObjectJadwal.getString("jam_mulai"),
                                    jsonObjectJadwal.getString("jam_selesai"),
                                    jsonObjectJadwal.getString("mapel"),
                                    jsonObjectJadwal.getString("nama_gtk"),
                                    jsonObjectJadwal.getString("presensi"),
                                    jsonObjectJadwal.getString("materi"),
                                    jsonObjectPresensi.getString("ijin_jam"),
                                    jsonObjectPresensi.getString("ijin_keterangan"),
                                    jsonObjectPresensi.getString("ijin_foto")
                            );
                            arr_jadwal.add(modelAdapterPresensiMapel);
                        }
                        // Keeps both the raw tgl_presensi and its display form tgl_presensi_indo,
                        // plus the day code, calendar note, colour and holiday flag.
                        ModelAdapterPresensiMapelHari modelAdapterPresensiMapelHari = new ModelAdapterPresensiMapelHari(
                                jsonObjectPresensi.getString("tgl_presensi"),
                                jsonObjectPresensi.getString("tgl_presensi_indo"),
                                jsonObjectPresensi.getString("hari"),
                                jsonObjectPresensi.getInt("kode_hari"),
                                jsonObjectPresensi.getString("kaldik_keterangan"),
                                jsonObjectPresensi.getString("kaldik_kode_warna"),
                                jsonObjectPresensi.getString("libur"),
                                arr_jadwal
                        );
                        // Runs inside the loop, so the label ends up showing the last day, which
                        // is the selected one.
                        txt_tgl_presensi.setText(jsonObjectPresensi.getString("tgl_presensi_indo"));


                        FragmentPresensiMapel fragmentPresensiMapel = new FragmentPresensiMapel(modelAdapterPresensiMapelHari, false);
                        // Each tab is titled with the day name from the reply, in array order.
                        tabAdapterFragment.addFragment(fragmentPresensiMapel, jsonObjectPresensi.getString("hari"));
                    }

                    // Matching the limit to the day count keeps every day page alive while
                    // swiping.
                    viewPager.setOffscreenPageLimit(jsonArray_presensi.length());
                    viewPager.setAdapter(tabAdapterFragment);
                    tabLayout.setupWithViewPager(viewPager);
                    // The index passed equals the day count, one past the last tab; the pager
                    // clamps it to the last tab, the selected day.
                    selectPage(jsonArray_presensi.length());

                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A request cancelled in onDestroy reports here; its screen is gone.
                if (call.isCanceled()) return;
                progressDialog.dismiss();
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }

    public void showDateDialog() {
        try {
            // "yyyy-MM-dd" both parses the stored date and formats the picked one sent to the
            // server.
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar newCalendar = Calendar.getInstance();
            // An empty date leaves the calendar at the device's current day.
            if (!tgl_presensi.equals("")) {
                // parse throws ParseException for text not in yyyy-MM-dd form; the catch turns
                // that into the error toast without opening the picker.
                newCalendar.setTime(dateFormatter.parse(tgl_presensi));
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // Calendar months are zero-based, matching monthOfYear from the picker.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    // Formatting pads fields to two digits, so monthOfYear 0 and dayOfMonth 5 give
                    // month 01 and day 05.
                    tgl_presensi = dateFormatter.format(newDate.getTime());
                    // Shown raw until the reply replaces it with the server's tgl_presensi_indo.
                    txt_tgl_presensi.setText(tgl_presensi);
                    // Starts a new request, with its own progress dialog, for the picked date.
                    loadData();
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } catch (Exception e){
            // Catches parse failures and any other error while building the dialog, and shows the
            // text that failed.
            Toasty.error(context, "Invalid Date Parse : "+tgl_presensi, Toast.LENGTH_LONG).show();
        }
    }

}
