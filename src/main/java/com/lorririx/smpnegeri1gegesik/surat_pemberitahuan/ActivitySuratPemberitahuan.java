/*
 * Shows the signed-in student's name and class above a vertical list of notices fetched from the
 * server. After the views are set up, a delayed first load posts the student id and time zone
 * through Retrofit. It then parses the JSON array into the list shared with the adapter and
 * switches between the data panel, the empty label and the retry panel. The retry button runs the
 * same load. The list object is shared with the adapter, so it is cleared and refilled in place,
 * and each change is followed by notifyDataSetChanged.
 */
package com.lorririx.smpnegeri1gegesik.surat_pemberitahuan;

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
import com.lorririx.smpnegeri1gegesik._api.ApiSuratPemberitahuan;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.surat_pemberitahuan.adapter.AdapterSuratPemberitahuan;
import com.lorririx.smpnegeri1gegesik.surat_pemberitahuan.model.ModelAdapterSuratPemberitahuan;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivitySuratPemberitahuan extends AppCompatActivity {

    /**
     * Passed as the first argument to every MyServerResponse call in this activity.
     */
    String TAG = "ActivityPemberitahuan";

    /**
     * The adapter holds this same object, so it must be changed in place and never reassigned, or
     * the adapter would keep showing the old list.
     */
    ArrayList<ModelAdapterSuratPemberitahuan> list_ModelData = new ArrayList<>();
    RecyclerView recyclerView;
    AdapterSuratPemberitahuan adapterData;
    TextView lbl_no_data, txt_nama, txt_kelas;
    ImageView img_logo;

    Context context;
    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;

    private Button btn_coba_lagi;
    private LinearLayout lyt_no_connection;
    private LinearLayout lyt_data_available;
    /**
     * Used only for the delayed first load, and cleared in onDestroy.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surat_pemberitahuan);

        context = this;
        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        lbl_no_data = this.findViewById(R.id.lbl_no_data);
        txt_nama = this.findViewById(R.id.txt_nama);
        txt_kelas = this.findViewById(R.id.txt_kelas);
        img_logo = this.findViewById(R.id.img_logo);

        txt_nama.setText(spAkun.NamaSiswa());
        txt_kelas.setText(spAkun.Kelas());

        adapterData = new AdapterSuratPemberitahuan(context, list_ModelData);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);

        list_ModelData.clear();

        init_no_connection();

        // The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Surat Pemberitahuan");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) button simply closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Looks up the two panels and the retry button, hides both panels until a response arrives,
     * wires the retry button and schedules the first load.
     */
    public void init_no_connection() {
        lyt_data_available = this.findViewById(R.id.lyt_data_available);
        lyt_no_connection = this.findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = this.findViewById(R.id.btn_coba_lagi);

        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);

        // Each tap starts a new request with its own progress dialog.
        btn_coba_lagi.setOnClickListener(view -> {
            loadData();
        });

        // The first load is delayed 500 ms after setup; onDestroy removes it if the activity
        // closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 500);
    }

    private void loadData() {
        // The request body carries the student id and the time zone, both read from preferences on
        // every call.
        HashMap<String, String> postData = new HashMap<>();
        postData.put("id_siswa", spAkun.IDSiswa());
        postData.put("zona_waktu", spApp.ZonaWaktu());

        // The base URL is read on each load, so a changed server address takes effect on the next
        // retry.
        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        ApiSuratPemberitahuan api = retrofit.create(ApiSuratPemberitahuan.class);

        // The last argument makes the dialog non-cancelable, so only the callbacks below can
        // dismiss it.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);

        Call<String> connection = api.surat(postData);
        connection.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissing first means every exit from this callback, including the early
                // return, removes the dialog.
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                String myResp = response.body();
                // With no body, for example on an error status, the retry panel shows as on a
                // failure.
                if (myResp == null) {
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return;
                }

                try {
                    JSONObject jsonRootObject = new JSONObject(myResp);
                    // If the key is missing or does not hold an array, this throws before the list
                    // is cleared, so the previous rows stay on screen.
                    JSONArray jsonArray = jsonRootObject.getJSONArray("arr_surat_pemberitahuan");

                    list_ModelData.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);

                        // Each getString throws when its key is absent: if the third element lacks
                        // "tgl_baca", the list is left holding only the first two rows.
                        String id_surat = jo.getString("id_surat");
                        String judul = jo.getString("judul");
                        String str_isi_surat = jo.getString("str_isi_surat");
                        String tgl_kirim = jo.getString("tgl_kirim");
                        String tgl_baca = jo.getString("tgl_baca");

                        list_ModelData.add(new ModelAdapterSuratPemberitahuan(
                                id_surat,
                                judul,
                                str_isi_surat,
                                tgl_kirim,
                                tgl_baca));
                    }

                    // An empty result shows the blinking no-data label instead of an empty list.
                    if (list_ModelData.size() == 0) {
                        lbl_no_data.setVisibility(View.VISIBLE);
                        lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
                    } else {
                        lbl_no_data.setVisibility(View.GONE);
                        // Clearing the animation stops the hidden label from keeping the blink.
                        lbl_no_data.setAnimation(null);
                    }
                    adapterData.notifyDataSetChanged();

                    // The data panel is shown for an empty result as well; the label toggled above
                    // covers that case.
                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);

                } catch (JSONException e) {
                    // The list may have been cleared and partly refilled: the adapter is told.
                    adapterData.notifyDataSetChanged();
                    // The panels keep their previous visibility here, so a parse error on the
                    // first load leaves both panels hidden.
                    MyServerResponse.show_json_error(TAG, context, e);

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();

                // A network-level failure shows the retry panel, as a missing body does; bad JSON
                // does not.
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                // The error helper runs after the panels are switched, so the retry panel is
                // already visible whatever the helper does.
                MyServerResponse.show_error(TAG, context, t);

            }
        });

    }

}
