/*
 * Shows the weekly extracurricular timetable as seven tabs, Monday through Sunday. After a short
 * delay in onCreate, loadData posts the student id to the server through Retrofit, fills the
 * shared static list from the JSON reply and passes the server's current day code to loadFragment.
 * loadFragment builds one fragment per day, enables only today's and switches to its tab. The
 * progress dialog, the pending Runnable and the in-flight call are kept in fields so onDestroy can
 * release all three.
 */
package com.lorririx.smpnegeri1gegesik.jadwal_ekstra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._api._General;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.jadwal_ekstra.fragment.FragmentJadwalEkstra;
import com.lorririx.smpnegeri1gegesik.jadwal_ekstra.model.ModelAdapterJadwalEkstra;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityJadwalEkstra extends AppCompatActivity {

    MySPAkun spAkun;
    MySPApp spApp;
    MySPNotif spNotif;
    Context context;
    String TAG = "ActivityJadwalEkstra";
    ViewPager viewPager;
    TabLayout tabLayout;
    TabAdapter tabAdapterFragment;
    Handler handler = new Handler();
    Call<String> call;
    ProgressDialog loading;

    /**
     * Static, so its items outlive this activity and can be reached by class name; each successful
     * reply clears it before refilling, so entries do not pile up across loads.
     */
    public static ArrayList<ModelAdapterJadwalEkstra> list_ModelData = new ArrayList<ModelAdapterJadwalEkstra>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_ekstra);
        // Shows the up arrow; a press on it arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Jadwal Ekstra");

        context = this;
        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabAdapterFragment = new TabAdapter(getSupportFragmentManager());
        // Defers the first request by 500 ms after layout; onDestroy drops it when the screen
        // closes sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending Runnable first keeps loadData from starting a new request after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (call != null) call.cancel();
        if (loading != null) loading.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow ends this activity; the event is still passed to the superclass
            // afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    void selectPage(int index) {
        // Moves both the tab indicator and the pager, so the two stay in step when the page is
        // chosen in code.
        tabLayout.setScrollPosition(index, 0f, true);
        viewPager.setCurrentItem(index);

    }

    void loadData() {
        HashMap<String, String> postData = new HashMap<String, String>();
        // The only request field is the student id read from MySPAkun.
        postData.put("id_siswa", spAkun.IDSiswa());

        // A client is built for each request from the base URL held by MySPApp.
        _General api = RetrofitClient.getClient(spApp.URLBaseServer(), context).create(_General.class);
        // Non-cancelable dialog; both callbacks (or onDestroy, with the request) dismiss it first
        // so it never stays on screen.
        loading = ProgressDialog.show(context, "", "Loading ... ", false, false);
        call = api.jadwal_ekstra(postData);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> rawResponse) {
                loading.dismiss();
                MyServerResponse.show_response(TAG, context, rawResponse);

                String response = rawResponse.body();
                // An empty body leaves the list as it was and builds no tabs.
                if (response == null) return;

                JSONArray array = null;
                try {
                    JSONObject serverResponse = new JSONObject(response);

                    array = serverResponse.getJSONArray("arr_jadwal_ekstra");
                    // This top-level kode_hari is the server's current day; it is used only to
                    // choose which tab is enabled and shown first.
                    Integer kode_hari_skr= serverResponse.getInt("kode_hari");

                    // Cleared only after both top-level keys have parsed, so a reply missing
                    // either one keeps the previous items.
                    list_ModelData.clear();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Each entry must carry all five keys; a missing key throws and jumps to
                        // the catch below, which leaves the items parsed so far in the list and
                        // builds no tabs.
                        ModelAdapterJadwalEkstra item = new ModelAdapterJadwalEkstra(
                                object.getInt("kode_hari"),
                                object.getString("jam_mulai"),
                                object.getString("jam_selesai"),
                                object.getString("nama_ekstra"),
                                object.getString("nama_pembina"));

                        list_ModelData.add(item);
                    }
                    loadFragment(kode_hari_skr);
                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context,e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A request cancelled in onDestroy reports here; its screen is gone.
                if (call.isCanceled()) return;
                loading.dismiss();
                MyServerResponse.show_error(TAG, context,t);
            }
        });

    }


    // kode_hari: 1 = Minggu, 2 = Senin, ... 7 = Sabtu
    void loadFragment(Integer kode_hari_skr) {
        // Exactly one flag is true for a code from 1 to 7; any other code enables no day.
        boolean enableSenin = (kode_hari_skr == 2);
        boolean enableSelasa = (kode_hari_skr == 3);
        boolean enableRabu = (kode_hari_skr == 4);
        boolean enableKamis = (kode_hari_skr == 5);
        boolean enableJumat = (kode_hari_skr == 6);
        boolean enableSabtu = (kode_hari_skr == 7);
        boolean enableMinggu = (kode_hari_skr == 1);

        tabAdapterFragment.addFragment(new FragmentJadwalEkstra(2, "Senin", enableSenin), "Senin");
        tabAdapterFragment.addFragment(new FragmentJadwalEkstra(3, "Selasa", enableSelasa), "Selasa");
        tabAdapterFragment.addFragment(new FragmentJadwalEkstra(4, "Rabu", enableRabu), "Rabu");
        tabAdapterFragment.addFragment(new FragmentJadwalEkstra(5, "Kamis", enableKamis), "Kamis");
        tabAdapterFragment.addFragment(new FragmentJadwalEkstra(6, "Jum'at", enableJumat), "Jum'at");
        tabAdapterFragment.addFragment(new FragmentJadwalEkstra(7, "Sabtu", enableSabtu), "Sabtu");
        tabAdapterFragment.addFragment(new FragmentJadwalEkstra(1, "Minggu", enableMinggu), "Minggu");

        // A limit of 7 keeps every day page in memory instead of recreating pages while swiping.
        viewPager.setOffscreenPageLimit(7);
        viewPager.setAdapter(tabAdapterFragment);
        tabLayout.setupWithViewPager(viewPager);

        // Tabs start at Monday, so the page index is kode_hari minus 2, except Sunday, which comes
        // last: kode_hari 4 (Rabu) selects page 2 and kode_hari 1 selects page 6. An out-of-range
        // code selects nothing, and the pager stays on Monday.
        if (kode_hari_skr == 2) {
            selectPage(0);
        }
        if (kode_hari_skr == 3) {
            selectPage(1);
        }
        if (kode_hari_skr == 4) {
            selectPage(2);
        }
        if (kode_hari_skr == 5) {
            selectPage(3);
        }
        if (kode_hari_skr == 6) {
            selectPage(4);
        }
        if (kode_hari_skr == 7) {
            selectPage(5);
        }
        if (kode_hari_skr == 1) {
            selectPage(6);
        }
    }
}
