package com.lorririx.smpnegeri1gegesik.catatan_pembayaran;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiCatatanPembayaran;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.catatan_pembayaran.adapter.AdapterCatatanPembayaran;
import com.lorririx.smpnegeri1gegesik.catatan_pembayaran.model.ModelAdapterCatatanPembayaran;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the student's payment records; unpaid ones can be given a planned payment date from the
 * adapter. A "Catatan Pembayaran" notification opens it with the record to highlight.
 */
public class ActivityCatatanPembayaran extends AppCompatActivity {

    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;

    TextView txt_nama, txt_kelas, lbl_no_data;

    AdapterCatatanPembayaran adapterData;
    RecyclerView recyclerView;
    Context context;

    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button 		 btn_coba_lagi;

    String TAG = "ActivityCatatanPembayaran";
    Handler handler = new Handler();
    ArrayList<ModelAdapterCatatanPembayaran> list_ModelData= new ArrayList<>();

    /**
     * Static so the adapter can read it without a reference; the id_catatan of the record to
     * blink, "" when the screen was opened without extras.
     */
    public static String tanda_id_data = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catatan_pembayaran);

        context     =  this;
        spNotif     =  new MySPNotif(this);
        spApp		=	new MySPApp(context);
        spAkun      =   new MySPAkun(context);

        lbl_no_data = findViewById(R.id.lbl_no_data);
        txt_nama    = findViewById(R.id.txt_nama);
        txt_kelas   = findViewById(R.id.txt_kelas);

        txt_nama.setText(spAkun.NamaSiswa());
        txt_kelas.setText(spAkun.Kelas());

        //init Adapter
        adapterData     = 	new AdapterCatatanPembayaran(context, list_ModelData);
        LinearLayoutManager linearLayoutManager	=	new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView	=	findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The list is cleared before the first load, so the screen starts empty and the adapter
        // shares this same list object.
        list_ModelData.clear();
        init_no_connection();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Catatan Pembayaran");

        init_parameter();
    }

    private void init_parameter() {
        if (getIntent().getExtras() != null) {
            // Can still be null when extras exist but hold no "id_data".
            tanda_id_data = getIntent().getStringExtra("id_data");
        } else {
            tanda_id_data = "";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void init_no_connection() {
        //+++ init
        lyt_data_available  = findViewById(R.id.lyt_data_available);
        lyt_no_connection   = findViewById(R.id.lyt_no_connection);
        btn_coba_lagi       = findViewById(R.id.btn_coba_lagi);

        // Both panels stay hidden until the first response or failure decides which one to show.
        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);

        // Retry runs the same request again. Each call shows its own progress dialog.
        btn_coba_lagi.setOnClickListener(view -> loadData());

        // The first load is delayed 500 ms after onCreate; onDestroy removes it if the activity
        // closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },500);

    }

    /**
     * Requests the payment records of the logged-in student. On success it rebuilds
     * list_ModelData, and on failure it shows the no-connection panel.
     */
    private void loadData(){

        HashMap<String, String> postData = new HashMap<>();
        postData.put("id_sekolah", spApp.IDSekolah());
        postData.put("id_siswa", spAkun.IDSiswa());
        postData.put("zona_waktu", spApp.ZonaWaktu());

        ApiCatatanPembayaran apiService	=	RetrofitClient.getClient(spApp.URLBaseServer(), context).create(ApiCatatanPembayaran.class);
        final ProgressDialog progressDialog 	= 	ProgressDialog.show(context, "", "Loading ... ", false, false);

        Call<String> call	= apiService.catatan(postData);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response );

                String str_response = response.body();
                // No body, as on an error status, shows the retry panel as a failure does.
                if(str_response == null){
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return;
                }

                try {
                    final JSONObject jsonObject 	= 	new JSONObject(str_response);
                    final JSONArray arr_catatan	    =   jsonObject.getJSONArray("arr_catatan");

                    // The list is cleared only after the JSON parses, so a malformed reply leaves
                    // the old items on screen.
                    list_ModelData.clear();

                    for (int i = 0; i < arr_catatan.length(); i++) {
                        final JSONObject json_catatan = arr_catatan.getJSONObject(i);

                        // tgl_bayar and rencana_bayar come as JSON null when not set, which
                        // getString turns into the text "null" that the adapter checks for.
                        ModelAdapterCatatanPembayaran item = new ModelAdapterCatatanPembayaran(
                                json_catatan.getString("id_catatan"),
                                json_catatan.getString("tgl_bayar"),
                                json_catatan.getString("rencana_bayar"),
                                json_catatan.getString("jenis"),
                                json_catatan.getInt("nominal"),
                                json_catatan.getString("keterangan"),
                                json_catatan.getString("tgl_ahir"),
                                json_catatan.getString("nama_gtk")
                        );
                        list_ModelData.add(item);
                    }

                    // An empty array shows the blinking "no data" label instead of an empty list.
                    if(list_ModelData.size() == 0){
                        lbl_no_data.setVisibility(View.VISIBLE);
                        lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
                    }else{
                        lbl_no_data.setVisibility(View.GONE);
                        lbl_no_data.setAnimation(null);

                    }

                    adapterData.notifyDataSetChanged();
                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);

                } catch (JSONException ex) {
                    // The list may have been cleared and partly refilled: the adapter is told.
                    adapterData.notifyDataSetChanged();
                    MyServerResponse.show_json_error(TAG, context, ex);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable th) {

                progressDialog.dismiss();
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                MyServerResponse.show_error(TAG, context, th);
            }
        });

    }
}
