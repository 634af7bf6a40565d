/*
 * Shows the student's leave letters and guards the one-letter-a-day rule. onCreate binds the views
 * and the adapter over list_ModelData, then init_no_connection schedules loadData. loadData posts
 * the school id, student id and time zone to ApiSuratIjin.ijin, rebuilds the list from arr_ijin
 * and sets the static ada_ijin_hari_ini. The add button reads that flag before starting
 * ActivitySuratIjinAjuan for a result, and onActivityResult puts the returned letter at the top
 * without a reload. Every change to the list is followed by notifyDataSetChanged on the adapter
 * built over it.
 */
package com.lorririx.smpnegeri1gegesik.surat_ijin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiSuratIjin;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.surat_ijin.adapter.AdapterSuratIjin;
import com.lorririx.smpnegeri1gegesik.surat_ijin.model.ModelAdapterSuratIjin;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lists the student's leave letters (newest first), opens ActivitySuratIjinAjuan for a new one and
 * the web summary of all letters.
 */
public class ActivitySuratIjin extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; ajukan_surat_ijin casts it back to Activity to start the
     * form for a result.
     */
    Context context;

    MySPAkun spAkun;
    MySPApp spApp;
    MySPNotif spNotif;

    String TAG = "ActivitySuratIjin";
    /**
     * Created while the activity is being built, so it posts to that thread's looper; it holds
     * only the delayed first load, which onDestroy removes.
     */
    Handler handler = new Handler();

    TextView txt_nama, txt_kelas, lbl_no_data;
    FloatingActionButton btn_tambah;
    Button btn_rekap;

    //Adapter
    AdapterSuratIjin adapterData;
    RecyclerView recyclerView;

    /**
     * Handed to the adapter in onCreate and then changed in place: loadData clears and refills it,
     * and onActivityResult inserts at index 0.
     */
    ArrayList<ModelAdapterSuratIjin> list_ModelData = new ArrayList<>();

    /**
     * Whether a letter for today already exists; only one letter a day is allowed. It is set from
     * the list reply and by ActivitySuratIjinAjuan after a successful upload.
     */
    public static boolean ada_ijin_hari_ini = false;

    /**
     * onActivityResult acts only on this request code; results for any other code are ignored.
     */
    static final int REQ_AJUAN = 2;


    /**
     * The views are bound before init_no_connection runs because the delayed load and its
     * callbacks write to the labels, panels and adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surat_ijin);

        context = this;

        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        lbl_no_data = findViewById(R.id.lbl_no_data);
        txt_nama = findViewById(R.id.txt_nama);
        txt_kelas = findViewById(R.id.txt_kelas);
        btn_tambah = findViewById(R.id.btn_tambah);
        btn_rekap = findViewById(R.id.btn_rekap);

        // Name and class come from the stored account, so they show before any server reply.
        txt_nama.setText(spAkun.NamaSiswa());
        txt_kelas.setText(spAkun.Kelas());

        btn_tambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ajukan_surat_ijin();
            }
        });
        btn_rekap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityWebViewer.class);
                // ActivityWebViewer picks the page from the jenis_data extra; this screen always
                // sends "rekap_ijin".
                intent.putExtra("jenis_data", "rekap_ijin");
                startActivity(intent);
            }
        });

        //Adapter Surat Ijin
        adapterData = new AdapterSuratIjin(context, list_ModelData);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);
        list_ModelData.clear();

        //Layout Layout Jaringan
        init_no_connection();

        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home, which
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Surat Ijin");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After finish() the item still goes on to super, whose result is returned for every item.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops every pending task, so a first load still waiting
        // its 500 ms never runs, and never shows its dialog, on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * lyt_data_available shows after a reply that parses, lyt_no_connection after a failure or an
     * empty body; both stay hidden until the first reply.
     */
    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button btn_coba_lagi;
    /**
     * Called once from onCreate after the views and adapter exist.
     */
    public void init_no_connection() {

        lyt_data_available = findViewById(R.id.lyt_data_available);
        lyt_no_connection = findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = findViewById(R.id.btn_coba_lagi);

        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);

        btn_coba_lagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        // The first load is delayed 500 ms (onDestroy removes it if the activity closes first);
        // the retry button calls the same load with no delay.
        handler.postDelayed(new Runnable() {
            public void run() {
                loadData();
            }
        }, 500);


    }


    /**
     * Each call opens a ProgressDialog that cannot be cancelled and enqueues the request; both
     * callbacks dismiss it first, so the user cannot tap again until a reply or failure arrives.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadData() {


        // The three values are read from the stored preferences on every call, so a retry picks up
        // any changes made since the last attempt.
        HashMap<String, String> params = new HashMap<>();
        params.put("id_sekolah", spApp.IDSekolah());
        params.put("id_siswa", spAkun.IDSiswa());
        params.put("zona_waktu", spApp.ZonaWaktu());

        // The client is built from the stored base URL on every call instead of being kept in a
        // field.
        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        ApiSuratIjin apiInterface = retrofit.create(ApiSuratIjin.class);

        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        Call<String> call = apiInterface.ijin(params);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                progressDialog.dismiss();
                // This runs for every response, including those with an empty body that the check
                // below sends to the retry panel.
                MyServerResponse.show_response(TAG, context, response);

                String responseStr = response.body();
                // An empty body, such as from an error status, shows the retry panel as a failure
                // does.
                if (responseStr == null) {
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return;
                }

                try {

                    JSONObject response_json = new JSONObject(responseStr);
                    // A missing or non-array arr_ijin throws before the list is cleared, so the
                    // old rows stay and the panels keep their state.
                    JSONArray arr_ijin = response_json.getJSONArray("arr_ijin");

                    list_ModelData.clear();
                    // A local flag collects the result so that the static flag changes only after
                    // every row has parsed; if row 3 of 5 throws, ada_ijin_hari_ini keeps its
                    // earlier value.
                    boolean ada_hari_ini = false;
                    for (int i = 0; i < arr_ijin.length(); i++) {

                        JSONObject json_ijin = arr_ijin.getJSONObject(i);
                        // A missing hari_ini key, or any of the four string keys below, throws
                        // JSONException and ends the loop part way.
                        boolean hari_ini = json_ijin.getBoolean("hari_ini");
                        if (hari_ini) ada_hari_ini = true;

                        list_ModelData.add(new ModelAdapterSuratIjin(
                                json_ijin.getString("tgl_ijin"),
                                json_ijin.getString("jam"),
                                json_ijin.getString("keterangan"),
                                json_ijin.getString("foto"),
                                hari_ini
                        ));

                    }
                    // An empty arr_ijin gives false here, so a letter deleted on the server lets
                    // the add button open the form again.
                    ada_ijin_hari_ini = ada_hari_ini;

                    // The empty label is set from the new list size before the adapter redraws, so
                    // both change on the same pass.
                    show_no_data();
                    adapterData.notifyDataSetChanged();

                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);

                } catch (JSONException e) {
                    // The list may have been cleared and partly refilled: the adapter is told.
                    adapterData.notifyDataSetChanged();
                    MyServerResponse.show_json_error(TAG, context, e);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The list and ada_ijin_hari_ini are left as they were; only the panels switch to
                // the retry view.
                progressDialog.dismiss();

                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                MyServerResponse.show_error(TAG, context, t);
            }
        });

    }

    /**
     * Only one letter a day: once today's letter exists the form is not opened again.
     */
    private void ajukan_surat_ijin() {
        if (ada_ijin_hari_ini) {
            Toasty.normal(context, "Surat Ijin Hari Ini Sudah Diajukan", Toast.LENGTH_LONG).show();
            return;
        }
        // context is this activity, so the cast holds and the result comes back to
        // onActivityResult with REQ_AJUAN.
        Intent intent = new Intent(context, ActivitySuratIjinAjuan.class);
        ((Activity) context).startActivityForResult(intent, REQ_AJUAN);
    }

    /**
     * ActivitySuratIjinAjuan returns the saved letter as data_* extras; it is put on top of the
     * list as today's letter without reloading.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form, another request code or a missing Intent leaves the list and the flag
        // untouched.
        if (requestCode != REQ_AJUAN || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // Any extra may be missing; missing text becomes "" below, and a missing foto becomes the
        // text "null" instead of "".
        String tgl_ijin = data.getStringExtra("data_tgl_ijin");
        String keterangan = data.getStringExtra("data_keterangan");
        String foto = data.getStringExtra("data_foto");
        String tgl_insert_db = data.getStringExtra("data_tgl_insert_db");

        // Index 0 keeps newest first, and the row is marked as today's letter because the form
        // only submits for today.
        list_ModelData.add(0, new ModelAdapterSuratIjin(
                tgl_ijin == null ? "" : tgl_ijin,
                get_jam(tgl_insert_db),
                keterangan == null ? "" : keterangan,
                foto == null ? "null" : foto,
                true
        ));
        // Set here as well as in the form, so a second tap on the add button is refused without
        // waiting for a reload.
        ada_ijin_hari_ini = true;

        show_no_data();
        adapterData.notifyDataSetChanged();
        lyt_data_available.setVisibility(View.VISIBLE);
        lyt_no_connection.setVisibility(View.GONE);
        // Scrolls back to the top so the new row at index 0 is visible.
        recyclerView.scrollToPosition(0);
    }

    /**
     * The time part of "yyyy-MM-dd HH:mm:ss" as HH:mm, e.g. "2024-03-04 07:15:02" gives "07:15";
     * anything else is shown as it came.
     */
    private String get_jam(String tgl_insert_db) {
        // Edge cases traced: null gives ""; "2024-03-04" has no space, so it comes back unchanged;
        // "2024-03-04 7:5" gives "7:5", since a part shorter than five characters is returned
        // whole; a double space leaves parts[1] empty and gives "".
        if (tgl_insert_db == null) return "";
        String[] parts = tgl_insert_db.trim().split(" ");
        if (parts.length < 2) return tgl_insert_db;
        String jam = parts[1];
        return jam.length() >= 5 ? jam.substring(0, 5) : jam;
    }

    /**
     * Called after every change to the list; the blink animation runs only while the list is empty
     * and is cleared as soon as rows exist.
     */
    private void show_no_data() {
        if (list_ModelData.size() == 0) {
            //LayoutShow Jika data kosong
            lbl_no_data.setVisibility(View.VISIBLE);
            lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
        } else  {
            //Layout Hide Jika data tersedia
            lbl_no_data.setVisibility(View.GONE);
            lbl_no_data.setAnimation(null);
        }
    }

}
