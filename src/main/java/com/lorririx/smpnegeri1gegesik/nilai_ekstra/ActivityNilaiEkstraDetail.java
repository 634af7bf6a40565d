/*
 * Loads the detail scores for one student, period and ekstra from the server and lists them in a
 * RecyclerView. onCreate wires the adapter to the static list_ModelData, and init_parameter reads
 * the period and ekstra ids from the intent and schedules loadData. loadData posts those ids with
 * the student id from MySPAkun, parses the three-level JSON reply into ekstra, kategori and
 * penilaian models, refills the shared list and notifies the adapter. The pending handler task,
 * the Retrofit call and the progress dialog are kept in fields so onDestroy can stop or close each
 * one.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiNilaiEkstra;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.adapter.AdapterNilaiEkstraDetail_ekstra;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_ekstra;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_kategori;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_penilaian;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityNilaiEkstraDetail extends AppCompatActivity{
    /**
     * Passed to every MyServerResponse call as the log tag.
     */
    String TAG = "ActivityNilaiEkstraDetail";
    Context context;
    RecyclerView recyclerView;
    AdapterNilaiEkstraDetail_ekstra adapterData;
    /**
     * Because the list is static it outlives this activity. A new instance shows what the last
     * parse left until its own load clears and refills it.
     */
    public static ArrayList<ModelAdapterNilaiEkstra_ekstra> list_ModelData = new ArrayList<>();

    /**
     * Both stay empty when the screen is opened without extras, and in that case loadData is not
     * scheduled.
     */
    String id_periode = "", id_ekstra = "";
    /**
     * Holds the id_penilaian extra, or is empty when there are no extras. getStringExtra returns
     * null if that one key is absent.
     */
    public static String tanda_id_penilaian = "";

    /**
     * The Handler is created on the thread that builds the activity, so posted tasks run there, on
     * the UI thread.
     */
    Handler handler = new Handler();
    Call<String> proses;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nilai_ekstra_detail);
        context = this;
        // The adapter holds this same list object, so loadData only has to refill it and call
        // notifyDataSetChanged.
        adapterData = new AdapterNilaiEkstraDetail_ekstra(this,list_ModelData);
        RecyclerView.LayoutManager layout_manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layout_manager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Detail Nilai Ekstra");
        init_parameter();
    }

    private void init_parameter(){
        // Extras are checked as a whole. If any extras exist, a missing id_periode or id_ekstra
        // comes back null and is passed on into the request map.
        if(getIntent().getExtras()!=null){
            id_periode = getIntent().getStringExtra("id_periode");
            id_ekstra = getIntent().getStringExtra("id_ekstra");
            // The load waits half a second, so tanda_id_penilaian is always set before loadData
            // runs and before the adapter binds from the response; onDestroy removes it when the
            // screen goes first.
            handler.postDelayed(new Runnable() {public void run() {
                loadData();
            }}, 500L);
            tanda_id_penilaian = getIntent().getStringExtra("id_penilaian");
        }else{
            tanda_id_penilaian = "";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending task and message, including a loadData call that is
        // still waiting out its delay.
        handler.removeCallbacksAndMessages(null);
        if (proses != null) proses.cancel();
        if (pd != null) pd.dismiss();
        super.onDestroy();
    }

    /**
     * Each call creates a new dialog and a new call and overwrites the fields, so onDestroy can
     * reach only the latest pair.
     */
    private void loadData(){
        MySPAkun mySPAkun = new MySPAkun(context);
        MySPApp mySPApp = new MySPApp(context);

        HashMap<String, String> postData = new HashMap<>();
        postData.put("id_siswa",mySPAkun.IDSiswa());
        postData.put("id_periode",id_periode);
        postData.put("id_ekstra",id_ekstra);
        Retrofit retrofit = RetrofitClient.getClient(mySPApp.URLBaseServer(), context);
        // The dialog cannot be cancelled; both callbacks dismiss it first so it never stays open,
        // and onDestroy dismisses it when the screen goes first.
        final ProgressDialog pd = ProgressDialog.show(context, "", "Loading ... ", false, false);
        this.pd = pd;
        ApiNilaiEkstra api = retrofit.create(ApiNilaiEkstra.class);
        // The reply body arrives as a plain String and is parsed by hand below with org.json.
        Call<String> proses = api.ekstra(postData);
        this.proses = proses;
        proses.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog closes before the body is checked, so it also closes on an empty or
                // unparsable reply.
                pd.dismiss();
                MyServerResponse.show_response(TAG, context,response);
                String res  = response.body();
                // A null body, which Retrofit gives for non-2xx responses, leaves the list and the
                // adapter untouched.
                if(res==null){return;}
                try {
                    JSONObject jsonRESULTS = new JSONObject(res);
                    /*--- parent nilai ekstra -----------------------------------------------------------------------------------------------------------*/
                    JSONArray arr_nilai_ekstra = jsonRESULTS.getJSONArray("arr_nilai");
                    // The list is cleared only after arr_nilai has parsed. A missing key or wrong
                    // type deeper in the loop still leaves it partly filled, and the catch tells
                    // the adapter so.
                    list_ModelData.clear();
                    ModelAdapterNilaiEkstra_ekstra modelEkstra;
                    /*--- child nilai ekstra -----------------------------------------------------------------------------------------------------------*/
                    for(int i=0;i<arr_nilai_ekstra.length();i++) {
                        // Models are built bottom-up: each penilaian list is finished before its
                        // kategori is created, and each kategori list before its ekstra. For
                        // example, one ekstra with two kategori of three penilaian each becomes
                        // one ekstra model holding two kategori models, and each of those holds
                        // three penilaian models.
                        JSONObject objNilaiEkstra = arr_nilai_ekstra.getJSONObject(i);
                        /*--- data ekstra -----------------------------------------------------------------------------------------------------------*/
                        JSONArray arr_kategori = objNilaiEkstra.getJSONArray("arr_kategori");
                        ArrayList<ModelAdapterNilaiEkstra_kategori> list_modelKategori = new ArrayList<>();
                        ModelAdapterNilaiEkstra_kategori modelKategori;
                        for(int s=0;s<arr_kategori.length();s++) {
                            JSONObject objKategori = arr_kategori.getJSONObject(s);
                            /*--- data ekstra at kategori  -----------------------------------------------------------------------------------------------------------*/
                            JSONArray arr_penilaian = objKategori.getJSONArray("arr_penilaian");
                            ArrayList<ModelAdapterNilaiEkstra_penilaian> list_modelPenilaian = new ArrayList<>();
                            ModelAdapterNilaiEkstra_penilaian modelPenilaian;
                            for(int p=0;p<arr_penilaian.length();p++) {
                                JSONObject objPenilaian = arr_penilaian.getJSONObject(p);
                                // getString and getInt throw JSONException when a key is missing
                                // or a value cannot be read as that type, and that sends the whole
                                // parse into the catch. getInt also accepts a numeric string such
                                // as "85".
                                modelPenilaian = new ModelAdapterNilaiEkstra_penilaian(
                                        objPenilaian.getString("id_penilaian"),
                                        objPenilaian.getString("penilaian"),
                                        objPenilaian.getString("keterangan"),
                                        objPenilaian.getInt("nilai"),
                                        objPenilaian.getInt("bobot"),
                                        objPenilaian.getInt("ketuntasan"),
                                        objPenilaian.getInt("rerata_kelas")
                                );
                                list_modelPenilaian.add(modelPenilaian);
                            }
                            /*--- end data penilaian  -----------------------------------------------------------------------------------------------------------*/
                            modelKategori = new ModelAdapterNilaiEkstra_kategori(
                                    objKategori.getString("id_kategori"),
                                    objKategori.getString("kategori"),
                                    objKategori.getInt("nilai_kategori"),
                                    objKategori.getInt("ketuntasan_kategori"),
                                    objKategori.getInt("jumlah_penilaian"),
                                    objKategori.getInt("rerata_kelas"),
                                    list_modelPenilaian
                            );
                            list_modelKategori.add(modelKategori);
                        }
                        /*--- end data kategori -----------------------------------------------------------------------------------------------------------*/
                        modelEkstra = new ModelAdapterNilaiEkstra_ekstra(
                                objNilaiEkstra.getString("id_ekstra"),
                                objNilaiEkstra.getString("ekstra"),
                                objNilaiEkstra.getString("nama_pembina"),
                                objNilaiEkstra.getInt("nilai_ekstra"),
                                objNilaiEkstra.getInt("ketuntasan_ekstra"),
                                objNilaiEkstra.getInt("jumlah_penilaian"),
                                objNilaiEkstra.getInt("rerata_kelas"),
                                list_modelKategori
                        );
                        // Items are appended in the order of arr_nilai, so the server's order is
                        // kept.
                        list_ModelData.add(modelEkstra);
                    }
                    /*--- end data nilai ekstra -----------------------------------------------------------------------------------------------------------*/
                    adapterData.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Whatever was added before the failure is shown. If arr_nilai itself failed
                    // to parse, the previous contents stay on screen.
                    adapterData.notifyDataSetChanged();
                    MyServerResponse.show_json_error(TAG, context,e);
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                // A call cancelled by onDestroy also ends here, after the screen has gone.
                if (call.isCanceled()) return;
                // Network or conversion failures close the dialog here before the error is
                // reported.
                pd.dismiss();
                MyServerResponse.show_error(TAG, context,e);
            }
        });
    }

}
