/*
 * Loads and lists school announcements for the logged-in student's class. onCreate fills the name
 * and class from account preferences, attaches an adapter over list_ModelData, hides both panels
 * and schedules the first load. loadData posts the class id and time zone to the server. A parsed
 * response refills the shared list, marks each item read or unread against ids stored in local
 * SQLite, and shows the data panel. A failure or empty body instead shows the no-connection panel,
 * whose retry button calls loadData again.
 */
package com.lorririx.smpnegeri1gegesik.info_sekolah;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiInfoSekolah;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MySQLite;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.info_sekolah.adapter.AdapterInfoSekolah;
import com.lorririx.smpnegeri1gegesik.info_sekolah.model.ModelAdapterInfoSekolah;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityInfoSekolah extends AppCompatActivity {

    /**
     * Preference helpers: spApp supplies the server URL and time zone, spAkun the student's name,
     * class and class id.
     */
    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;

    TextView txt_nama, txt_kelas, lbl_no_data;
    ImageView img_logo;

    AdapterInfoSekolah adapterData;
    RecyclerView recyclerView;
    Context context;

    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button 		 btn_coba_lagi;

    String TAG = "ActivityInfoSekolah";
    /**
     * Shared with the adapter by reference; loadData clears and refills it, then notifies the
     * adapter.
     */
    ArrayList<ModelAdapterInfoSekolah> list_ModelData= new ArrayList<>();
    /**
     * Created while the activity is constructed, so it posts to the main thread, where the views
     * may be touched.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_sekolah);

        context     =  this;
        spNotif     =  new MySPNotif(this);
        spApp		=	new MySPApp(context);
        spAkun      =   new MySPAkun(context);

        lbl_no_data = findViewById(R.id.lbl_no_data);
        txt_nama    = findViewById(R.id.txt_nama);
        txt_kelas   = findViewById(R.id.txt_kelas);
        img_logo    = findViewById(R.id.img_logo);

        txt_nama.setText(spAkun.NamaSiswa());
        txt_kelas.setText(spAkun.Kelas());

        //init Adapter
        adapterData     = 	new AdapterInfoSekolah(context, list_ModelData);
        LinearLayoutManager linearLayoutManager	=	new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView	=	findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(linearLayoutManager);

        list_ModelData.clear();
        init_no_connection();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Info Sekolah");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hides both panels, so only the progress dialog appears until the first response decides
     * which one shows.
     */
    public void init_no_connection() {
        //+++ init
        lyt_data_available  = findViewById(R.id.lyt_data_available);
        lyt_no_connection   = findViewById(R.id.lyt_no_connection);
        btn_coba_lagi       = findViewById(R.id.btn_coba_lagi);

        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);

        // Each retry tap starts a fresh request with its own progress dialog.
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

    private void loadData(){

        HashMap<String, String> postData = new HashMap<>();
        // The server selects announcements by class id; the time zone is sent with it.
        postData.put("id_kelas", spAkun.IDKelas());
        postData.put("zona_waktu", spApp.ZonaWaktu());

        ApiInfoSekolah apiService	=	RetrofitClient.getClient(spApp.URLBaseServer(), context).create(ApiInfoSekolah.class);
        final ProgressDialog progressDialog 	= 	ProgressDialog.show(context, "", "Loading ... ", false, false);

        Call<String> call	= apiService.info(postData);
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
                    final JSONArray arr_info_sekolah	    =   jsonObject.getJSONArray("arr_info_sekolah");

                    // The list is cleared only after the top-level object and array parse, so a
                    // malformed body keeps the previous rows.
                    list_ModelData.clear();

                    MySQLite db = new MySQLite(context);
                    // Read ids are fetched once before the loop. If the table starts empty, the
                    // size check stays zero for the whole loop, so every item is stored and marked
                    // read; for example, three items on a first load are all read, and a fourth
                    // item on a later load shows as unread.
                    ArrayList<String> arr_id_terbaca = db.list_terbaca_info_sekolah();

                    for (int i = 0; i < arr_info_sekolah.length(); i++) {

                        String 		id, tgl_insert, judul, isi, tgl_ahir;
                        boolean		terbaca;

                        final JSONObject json_info = arr_info_sekolah.getJSONObject(i);
                        id			        = 	json_info.getString("id_info");

                        // ----------- untuk status baca dan belum baca ------------
                        // jika database lokal masih kosong maka id di masukan ke database lokal
                        // dan juga status terbaca menjadi true
                        if(arr_id_terbaca.size() == 0){
                            db.add_terbaca_info_sekolah(id);
                            terbaca = true;
                        }
                        // jika tidak kosong, terbaca bila id sudah ada di database lokal
                        else{
                            terbaca = arr_id_terbaca.contains(id);
                        }

                        tgl_insert		    = 	json_info.getString("tgl_insert_db");
                        judul 	            =	json_info.getString("judul");
                        isi 	            =   json_info.getString("str_isi_info");
                        tgl_ahir            =   json_info.getString("tgl_info_ahir");

                        list_ModelData.add(new ModelAdapterInfoSekolah(id,tgl_insert,judul,isi,tgl_ahir, terbaca));
                    }

                    // An empty result shows the blinking no-data label; otherwise the label is
                    // hidden and its animation removed.
                    if(list_ModelData.size() == 0){
                        lbl_no_data.setVisibility(View.VISIBLE);
                        lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
                    }else{
                        lbl_no_data.setVisibility(View.GONE);
                        lbl_no_data.setAnimation(null);

                    }

                    // The adapter is notified before the data panel becomes visible, so the panel
                    // opens with the new rows.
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
                // Failures hide the data panel, so old rows are not shown next to the retry
                // button.
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                MyServerResponse.show_error(TAG, context, th);
            }
        });

    }
}
