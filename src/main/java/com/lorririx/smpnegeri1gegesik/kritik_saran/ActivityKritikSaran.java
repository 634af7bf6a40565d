/*
 * Lists a student's feedback messages from the server and lets the user send a new one. onCreate
 * wires the input, send button and list, then init_no_connection hides both layouts and schedules
 * loadData after 500 ms. loadData posts the student id and time zone, parses arr_chat_siswa into
 * the list and shows either the data layout or the retry layout. Sending runs
 * konfirm_simpan_kritik_saran, a yes/no dialog, then simpan_kritik_saran, which on success appends
 * a local row instead of reloading. The adapter holds list_ModelData by reference, so each change
 * to it is followed by notifyDataSetChanged.
 */
package com.lorririx.smpnegeri1gegesik.kritik_saran;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiKritikSaran;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.kritik_saran.adapter.AdapterKritikSaran;
import com.lorririx.smpnegeri1gegesik.kritik_saran.model.ModelAdapterKritikSaran;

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

public class ActivityKritikSaran extends AppCompatActivity {

    Context context;

    MySPAkun spAkun;
    MySPApp spApp;
    MySPNotif spNotif;

    String TAG = "ActivityKritikSaran";
    /**
     * Only the first-load runnable goes through this handler, and that is what onDestroy clears;
     * scroll_keatas posts through its own handler.
     */
    Handler handler = new Handler();

    EditText inp_kritik_saran;
    FloatingActionButton btn_simpan;


    TextView lbl_no_data;

    //Adapter
    AdapterKritikSaran adapterData;
    RecyclerView recyclerView;


    /**
     * Shared by reference with the adapter; loadData replaces its contents and simpan_kritik_saran
     * appends to it.
     */
    ArrayList<ModelAdapterKritikSaran> list_ModelData = new ArrayList<>();


    /**
     * Static, so the value outlives the activity until the next onCreate sets it again.
     */
    public static String tanda_id_data ="";



    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kritik_saran);

        context = this;

        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        lbl_no_data = findViewById(R.id.lbl_no_data);

        inp_kritik_saran = findViewById(R.id.inp_kritik_saran);
        btn_simpan = findViewById(R.id.btn_simpan);

        // Runs both on gaining and on losing focus, each time scrolling the list to its last item
        // after 500 ms.
        inp_kritik_saran.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                scroll_keatas();
            }
        });
        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfirm_simpan_kritik_saran();
            }
        });

        //Adapter Kritik Saran
        adapterData = new AdapterKritikSaran(context, list_ModelData);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);
        // The list starts empty here; rows arrive from loadData or from a successful send.
        list_ModelData.clear();

        //Layout Layout Jaringan
        init_no_connection();

        // getSupportActionBar returns null when the theme has no action bar, so these calls depend
        // on the theme providing one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Kritik Saran");

        init_parameter();

    }

    private void init_parameter() {

        // When extras exist but hold no "id_data", getStringExtra gives null, so tanda_id_data can
        // be null as well as empty.
        if(getIntent().getExtras() != null){

            tanda_id_data = getIntent().getStringExtra("id_data");


        } else {
            tanda_id_data = "";
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow closes the screen; the call still reaches the superclass below.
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
        // Drops the pending first load so it does not run against a finished activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button btn_coba_lagi;
    /**
     * Must run after setContentView and before any request, since loadData and simpan_kritik_saran
     * toggle these two layouts.
     */
    public void init_no_connection() {

        lyt_data_available = findViewById(R.id.lyt_data_available);
        lyt_no_connection = findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = findViewById(R.id.btn_coba_lagi);

        // Both start hidden, so nothing but the progress dialog shows until the first response
        // picks one.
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
        }, 500);;


    }


    @SuppressLint("NotifyDataSetChanged")
    private void loadData() {


        // The request carries only the student id and time zone, both read from the account and
        // app helpers on each call.
        HashMap<String, String> params = new HashMap<>();
        params.put("id_siswa", spAkun.IDSiswa());
        params.put("zona_waktu", spApp.ZonaWaktu());

        // The base URL comes from spApp on every call.
        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        ApiKritikSaran apiInterface = retrofit.create(ApiKritikSaran.class);

        // Not cancelable, so the user waits for the callback, which dismisses it on both success
        // and failure.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        Call<String> call = apiInterface.chat(params);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                progressDialog.dismiss();
                // Runs before the body check, so every response, including error statuses, passes
                // through the shared reporter.
                MyServerResponse.show_response(TAG, context, response);

                String responseStr = response.body();
                // An empty body, such as from an error status, shows the retry layout as
                // onFailure does.
                if (responseStr == null) {
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return;
                }

                try {

                    JSONObject response_json = new JSONObject(responseStr);
                    // A missing key or a body that is not a JSON object throws JSONException and
                    // lands in the catch below.
                    JSONArray arr_chat_siswa = response_json.getJSONArray("arr_chat_siswa");

                    // Cleared only after the outer object parses, so a malformed body keeps the
                    // old rows; a body of "[]" fails at new JSONObject and leaves the list
                    // untouched.
                    list_ModelData.clear();
                    for (int i = 0; i < arr_chat_siswa.length(); i++) {

                        JSONObject json_chat = arr_chat_siswa.getJSONObject(i);

                        // Every field is read with getString, so one missing key in any entry
                        // stops the loop and keeps the rows read so far.
                        list_ModelData.add(new ModelAdapterKritikSaran(
                                json_chat.getString("id_saran"),
                                json_chat.getString("pengirim"),
                                json_chat.getString("tgl_insert_db"),
                                json_chat.getString("tgl_baca"),
                                json_chat.getString("isi_pesan")
                        ));

                    }

                    if (list_ModelData.size() == 0) {
                        //LayoutShow Jika data kosong
                        lbl_no_data.setVisibility(View.VISIBLE);
                        lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
                    } else  {
                        //Layout Hide Jika data tersedia
                        lbl_no_data.setVisibility(View.GONE);
                        lbl_no_data.setAnimation(null);
                    }

                    adapterData.notifyDataSetChanged();

                    // Scrolls to the last message after the redraw.
                    scroll_keatas();

                    // The data layout is shown only after a full parse; each failure path shows
                    // the retry layout instead.
                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);

                } catch (JSONException e) {
                    // The list may have been cleared and partly refilled: the adapter is told.
                    adapterData.notifyDataSetChanged();
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    MyServerResponse.show_json_error(TAG, context, e);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();


                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                MyServerResponse.show_error(TAG, context, t);
            }
        });

    }



    @SuppressLint("NotifyDataSetChanged")
    private  void konfirm_simpan_kritik_saran() {

        // Text is taken as typed; only an empty field is refused, so text made only of spaces is
        // sent.
        String kritik_saran = inp_kritik_saran.getText().toString();

        if (kritik_saran.length() < 1) {
            Toasty.normal(context, "Tulis Kritik Saran", Toast.LENGTH_SHORT).show();
            return;
        }

        MaterialAlertDialogBuilder MyAlertDialog = new MaterialAlertDialogBuilder(context);
        MyAlertDialog.setMessage("Kirim Kritik Saran Sekarang ?");
        // The text captured here is what gets sent, even if the field changes while the dialog is
        // open.
        MyAlertDialog.setPositiveButton("YA",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        simpan_kritik_saran(kritik_saran);
                    }
                });

        MyAlertDialog.setNegativeButton("TIDAK",
                new DialogInterface.OnClickListener() {
                    // "TIDAK" only closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        MyAlertDialog.show();
    }

    /**
     * Posts the school id, time zone, student id and text; when the success flag is true the
     * message is appended locally, so the list shows it without a new load.
     */
    private void simpan_kritik_saran(String kritik_saran) {

        HashMap<String, String> params = new HashMap<>();

        params.put("id_sekolah", spApp.IDSekolah());
        params.put("zona_waktu", spApp.ZonaWaktu());

        params.put("id_siswa", spAkun.IDSiswa());
        params.put("kritik_saran", kritik_saran);

        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        ApiKritikSaran apiInterface = retrofit.create(ApiKritikSaran.class);

        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        Call<String> call = apiInterface.simpan(params);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                String responseStr = response.body();
                // An empty body, such as from an error status, leaves the input and the list
                // unchanged; the reporter above has already run.
                if (responseStr == null) {
                    return;
                }

                try {

                    JSONObject response_json = new JSONObject(responseStr);
                    // A missing flag throws into the catch; false leaves everything as it was,
                    // including the typed text.
                    boolean success = response_json.getBoolean("success");
                    if (success) {

                        // The local row has an empty id and read date, sender "ortu" and date text
                        // "Baru Saja"; the next loadData replaces it with server data.
                        list_ModelData.add(new ModelAdapterKritikSaran("", "ortu", "Baru Saja", "", kritik_saran));
                        scroll_keatas();
                        adapterData.notifyDataSetChanged();

                        if (list_ModelData.size() == 0) {
                            //LayoutShow Jika data kosong
                            lbl_no_data.setVisibility(View.VISIBLE);
                            lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context,R.anim.blink_no_data));
                        } else {
                            //Layout Hide Jika data tersedia
                            lbl_no_data.setVisibility(View.GONE);
                            lbl_no_data.setAnimation(null);
                        }

                        // The input is cleared only after a confirmed save, so a failed send keeps
                        // the text for another try.
                        inp_kritik_saran.setText("");;

                    }

                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context, e);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // A failed send hides the list and shows the retry layout, whose button reloads
                // the list rather than resending; the typed text stays in the field.
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);
                MyServerResponse.show_error(TAG, context, t);
            }
        });

    }

    /**
     * Scrolls to the last row after a 500 ms delay; called on focus changes, after loading and
     * after a send.
     */
    public void scroll_keatas() {

        // A fresh Handler rather than the field, so onDestroy does not cancel this post.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (recyclerView != null) {
                    // An empty list would give position -1, so the scroll is skipped.
                    if (list_ModelData.size() != 0) {
                        recyclerView.smoothScrollToPosition(list_ModelData.size() -1);
                    }
                }
            }
        }, 500);

    }

}
