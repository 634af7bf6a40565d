/*
 * Shows the detailed scores for one subject in one period as a three-level list: subject, its
 * kategori and each penilaian. init_parameter reads id_periode, id_mapel and id_penilaian from the
 * intent and schedules loadData. loadData sends id_siswa, id_periode and id_mapel through
 * Retrofit, parses the string body with org.json into the static list_ModelData, and tells the
 * adapter to redraw. onDestroy clears the pending start, the in-flight call and the dialog, so
 * nothing touches the screen after it is gone.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiNilaiMapel;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.adapter.AdapterNilaiMapelDetail_mapel;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_kategori;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_mapel;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_penilaian;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityNilaiMapelDetail extends AppCompatActivity {
    String  TAG = "ActivityNilaiMapelDetail";


    /**
     * Both stay "" when the activity starts without extras, and in that case no request is made at
     * all.
     */
    String id_periode="",
            id_mapel="";

    Context context;

    RecyclerView recyclerView;
    AdapterNilaiMapelDetail_mapel adapterData;

    /**
     * Static, so the list outlives each activity instance and is shared by all of them. The
     * adapter built in onCreate gets this same object, which is why loadData clears and refills it
     * in place and then only calls notifyDataSetChanged; rows from an earlier load stay visible
     * until that clear runs.
     */
    public static ArrayList<ModelAdapterNilaiMapel_mapel> list_ModelData = new ArrayList<>();

    /**
     * Public and static; set from the id_penilaian extra on each start, or to "" when there are no
     * extras. getStringExtra gives null for an absent key, so it can also be null.
     */
    public static String tanda_id_penilaian = "";

    Handler handler = new Handler();
    /**
     * call and progressDialog keep the latest request and its dialog so onDestroy can cancel and
     * dismiss them; loadData assigns both.
     */
    Call<String> call;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nilai_mapel_detail);

        context = this;
        adapterData = new AdapterNilaiMapelDetail_mapel(ActivityNilaiMapelDetail.this, list_ModelData);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled( false );
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Detail Nilai Mapel");

        init_parameter();
    }

    private void init_parameter() {

        if(getIntent().getExtras()!=null) {
            id_periode = getIntent().getStringExtra("id_periode");
            id_mapel = getIntent().getStringExtra("id_mapel");

            // The load starts 500 ms after onCreate rather than inside it; the ProgressDialog it
            // opens needs the activity to be showing, so onDestroy removes it when the screen
            // goes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);

            // Read after the load is scheduled, but the load runs at least 500 ms later, so this
            // value is already set by then.
            tanda_id_penilaian = getIntent().getStringExtra("id_penilaian");
        }
        else
        {
            tanda_id_penilaian = "";

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Removing the delayed runnable first stops a loadData that has not started yet from
        // opening a new dialog on a destroyed screen; passing null removes every callback and
        // message on this handler.
        handler.removeCallbacksAndMessages(null);
        if (call != null) call.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private void loadData() {

        MySPApp sp_app = new MySPApp(context);
        MySPAkun sp_akun = new MySPAkun(context);

        // The request carries exactly three values: the student id from MySPAkun and the two ids
        // read from the intent in init_parameter.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id_siswa", sp_akun.IDSiswa());
        hashMap.put("id_periode", id_periode);
        hashMap.put("id_mapel", id_mapel);

        Retrofit retrofit = RetrofitClient.getClient(sp_app.URLBaseServer(), context );
        // Not cancelable, so it blocks input until onResponse or onFailure dismisses it, or
        // onDestroy when the screen goes first.
        final ProgressDialog progressDialog  = ProgressDialog.show(context, "", "Loading ... ", false, false);
        this.progressDialog = progressDialog;
        Call<String> call = retrofit.create(ApiNilaiMapel.class).mapel(hashMap);
        this.call = call;
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before the body is checked, so the dialog closes on every response,
                // including one with no body.
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                String vResponse = response.body();
                // Retrofit gives a null body for a non-2xx status; returning here leaves
                // list_ModelData and the adapter as they were.
                if(vResponse==null) {
                    return;
                }

                try {
                    JSONObject jsonObject_main = new JSONObject(vResponse);

                    // mapel -> kategori -> penilaian
                    JSONArray jsonArray_mapel = jsonObject_main.getJSONArray("arr_nilai");
                    // Cleared only after the body parsed as an object with an arr_nilai array, so
                    // a response lacking either keeps the old rows, and the catch still notifies
                    // the adapter.
                    list_ModelData.clear();
                    // Example: arr_nilai with one subject whose arr_kategori holds one kategori
                    // with two entries in arr_penilaian gives one ModelAdapterNilaiMapel_mapel
                    // holding one kategori that holds two penilaian. Each inner list is fully
                    // built before the object that holds it.
                    for(int x0=0; x0<jsonArray_mapel.length(); x0++){
                        JSONObject jsonObject_mapel = jsonArray_mapel.getJSONObject(x0);

                        JSONArray jsonArray_kategori = jsonObject_mapel.getJSONArray("arr_kategori");
                        ArrayList<ModelAdapterNilaiMapel_kategori> list_kategori = new ArrayList();
                        for(int x1=0; x1<jsonArray_kategori.length(); x1++){
                            JSONObject jsonObject_kategori = jsonArray_kategori.getJSONObject(x1);

                            JSONArray jsonArray_penilaian = jsonObject_kategori.getJSONArray("arr_penilaian");
                            ArrayList<ModelAdapterNilaiMapel_penilaian> list_penilaian = new ArrayList();
                            for(int x2=0; x2<jsonArray_penilaian.length(); x2++){
                                JSONObject jsonObject_penilaian = jsonArray_penilaian.getJSONObject(x2);

                                // getString and getInt throw JSONException when a key is missing
                                // or an int value cannot be read. That abandons the rest of the
                                // parse and drops this kategori and its mapel, because both are
                                // added only after their children.
                                list_penilaian.add(new ModelAdapterNilaiMapel_penilaian(
                                        jsonObject_penilaian.getString("id_penilaian"),
                                        jsonObject_penilaian.getString("penilaian"),
                                        jsonObject_penilaian.getString("keterangan"),

                                        jsonObject_penilaian.getInt("nilai"),
                                        jsonObject_penilaian.getInt("bobot"),
                                        jsonObject_penilaian.getInt("ketuntasan"),
                                        jsonObject_penilaian.getInt("rerata_kelas")
                                ));
                            }

                            list_kategori.add(new ModelAdapterNilaiMapel_kategori(
                                    jsonObject_kategori.getString("id_kategori"),
                                    jsonObject_kategori.getString("kategori"),

                                    jsonObject_kategori.getInt("nilai_kategori"),
                                    jsonObject_kategori.getInt("ketuntasan_kategori"),
                                    jsonObject_kategori.getInt("jumlah_penilaian"),
                                    jsonObject_kategori.getInt("rerata_kelas"),

                                    list_penilaian
                            ));
                        }

                        // If a JSONException is thrown partway through, list_ModelData already
                        // holds the rows parsed so far, and the catch notifies the adapter of them.
                        list_ModelData.add(new ModelAdapterNilaiMapel_mapel(
                                jsonObject_mapel.getString("id_mapel"),
                                jsonObject_mapel.getString("mapel"),
                                jsonObject_mapel.getString("nama_gtk"),


                                jsonObject_mapel.getInt("nilai_mapel"),
                                jsonObject_mapel.getInt("ketuntasan_mapel"),
                                jsonObject_mapel.getInt("jumlah_penilaian"),
                                jsonObject_mapel.getInt("rerata_kelas"),



                                list_kategori
                        ));
                    }
                    // Called after the full tree is built; after a parse error the catch calls it
                    // for the rows read so far.
                    adapterData.notifyDataSetChanged();

                } catch (JSONException e) {
                    // Notifying here keeps the RecyclerView in step with the cleared or partly
                    // refilled list before the error is reported.
                    adapterData.notifyDataSetChanged();
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A call cancelled by onDestroy also ends here, after the screen has gone.
                if (call.isCanceled()) return;
                // On a real failure the local dialog is dismissed and list_ModelData is left as it
                // was, so earlier rows stay on screen.
                progressDialog.dismiss();
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }
}
