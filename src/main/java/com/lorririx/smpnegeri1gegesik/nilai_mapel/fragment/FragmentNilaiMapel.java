/*
 * Fetches one student's grades for one period from the server and shows them as a list of
 * subjects. loadData sends the student, class and period ids through Retrofit. It turns the
 * three-level JSON reply (subject, then category, then assessment) into nested models, refills the
 * list shared with AdapterNilaiMapel_mapel, and switches between the data panel and the
 * no-connection panel. A load starts from a delayed post when load_on_create is true, from a
 * visibility hint while data_loaded is false, or from the retry button. onDestroyView removes the
 * pending post, cancels the latest call and dismisses the latest dialog.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiNilaiMapel;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.adapter.AdapterNilaiMapel_mapel;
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

@SuppressWarnings({"FieldCanBeLocal"})
public class FragmentNilaiMapel extends Fragment {
    // Set on a server response that could be read, so a later visibility change will not reload;
    // failures, an empty body and an unparsable one leave it false.
    boolean data_loaded = false;
    // Passed as the tag to every MyServerResponse call.
    String TAG ="FragmentNilaiMapel";
    // Both panels start hidden; a finished load shows exactly one of them.
    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button btn_coba_lagi;

    MySPNotif spNotif;
    MySPApp spApp;
    MySPAkun spAkun;

    AdapterNilaiMapel_mapel adapterData;
    // The same list instance is given to the adapter and is cleared and refilled in place, so a
    // notify call is enough for the adapter to see new data.
    ArrayList <ModelAdapterNilaiMapel_mapel> list_ModelData = new ArrayList<>();

    Context context;
    RecyclerView recyclerView;
    TextView lbl_no_data, txt_nama, txt_kategori;
    String id_periode;
    Boolean load_on_create;

    // A Handler made with no arguments is bound to the looper of the thread that constructs the
    // fragment, and the delayed load runs there.
    Handler handler = new Handler();
    // Only the most recent call is kept, so onDestroyView can cancel only that one.
    Call<String> callBack;
    ProgressDialog progressDialog;

    /** The system re-creates the fragment through this constructor; onCreate reads the values back from the arguments. */
    public FragmentNilaiMapel() {
    }

    // The fields set here are overwritten in onCreate from the same Bundle, so one code path
    // serves both a fresh fragment and a re-created one.
    public FragmentNilaiMapel(String id_periode, Boolean load_on_create) {
        this.id_periode = id_periode;
        this.load_on_create = load_on_create;
        Bundle args = new Bundle();
        args.putString("id_periode", id_periode);
        args.putBoolean("load_on_create", load_on_create);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if no arguments were set, and getBoolean
        // yields false when the key is absent.
        id_periode = requireArguments().getString("id_periode");
        load_on_create = requireArguments().getBoolean("load_on_create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nilai_mapel, container, false);
        // This context is later used by the adapter, the preferences helpers, the Retrofit client
        // and each progress dialog.
        context = getContext();
        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        txt_nama = v.findViewById(R.id.txt_nama);
        txt_kategori = v.findViewById(R.id.txt_kategori);
        txt_nama.setText(spAkun.NamaSiswa());
        txt_kategori.setText(spAkun.Kelas());
        lbl_no_data = v.findViewById(R.id.lbl_no_data);

        adapterData = new AdapterNilaiMapel_mapel(context,list_ModelData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL,false);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);
        // The list is a field that outlives the view, so a rebuilt view starts with an empty list
        // until a load refills it.
        list_ModelData.clear();

        init_no_connection(v);

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            if(!data_loaded) {
                loadData();
            }
        }
    }

    public void init_no_connection(View v){
        lyt_data_available = v.findViewById(R.id.lyt_data_available);
        lyt_no_connection = v.findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = v.findViewById(R.id.btn_coba_lagi);
        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);
        // Retry calls loadData whatever data_loaded holds.
        btn_coba_lagi.setOnClickListener(v1 -> loadData());

        // Loads half a second after the view is built, but only when load_on_create is true;
        // otherwise loading waits for visibility or the retry button. onDestroyView removes it
        // when the view goes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(load_on_create) {
                    loadData();
                }
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending runnable and message on this handler, including the
        // delayed load posted in init_no_connection.
        handler.removeCallbacksAndMessages(null);
        // Cancelling makes Retrofit report the call through onFailure, where the isCanceled check
        // returns early.
        if (callBack != null) callBack.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    // Each call opens a blocking dialog that is not cancellable, and both callbacks dismiss it, or
    // onDestroyView when the view goes first; overlapping calls each show their own.
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id_siswa", spAkun.IDSiswa());
        params.put("id_kelas", spAkun.IDKelas());
        params.put("id_periode", id_periode);

        // The base URL comes from app preferences, so each load builds its client from the current
        // setting.
        Retrofit client = RetrofitClient.getClient(spApp.URLBaseServer(),context);
        // The dialog is a local final so that each callback dismisses the dialog of its own call;
        // the field keeps only the latest dialog, for onDestroyView.
        final ProgressDialog progressDialog = ProgressDialog.show(context,"", "Loading ... ",false, false);
        this.progressDialog = progressDialog;
        ApiNilaiMapel api = client.create(ApiNilaiMapel.class);
        Call<String> callBack = api.nilai(params);
        this.callBack = callBack;

        callBack.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                //loading false
                data_loaded = true;
                progressDialog.dismiss();

                //show response text
                MyServerResponse.show_response(TAG, context, response);

                String response_string = response.body();
                // An empty body (an error status) shows the no-connection panel, as a failure
                // does.
                if (response_string == null) {
                    data_loaded = false;
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return ;
                }

                try {
                    JSONObject json_object = new JSONObject(response_string);
                    // level 1
                    JSONArray arr_mapel = json_object.getJSONArray("arr_nilai");
                    // Clearing happens only after arr_nilai has been read, so a reply without that
                    // key throws first and leaves the previous list untouched.
                    list_ModelData.clear();
                    for(int i = 0; i < arr_mapel.length(); i++) {
                        JSONObject json_mapel = arr_mapel.getJSONObject(i);

                        //level 2
                        JSONArray arr_kategori = json_mapel.getJSONArray("arr_kategori");
                        // A fresh list per subject, handed to that subject's model below.
                        ArrayList<ModelAdapterNilaiMapel_kategori> list_mapel_kategori = new ArrayList<>();
                        for(int j = 0; j < arr_kategori.length(); j++) {
                            JSONObject json_kategori = arr_kategori.getJSONObject(j);

                            //level 3
                            JSONArray arr_penilaian = json_kategori.getJSONArray("arr_penilaian");
                            ArrayList<ModelAdapterNilaiMapel_penilaian> list_kategori_penilaian = new ArrayList<>();
                            for(int k = 0; k < arr_penilaian.length(); k++) {
                                JSONObject json_penilaian = arr_penilaian.getJSONObject(k);

                                ModelAdapterNilaiMapel_penilaian kategori_penilaian;
                                kategori_penilaian = new ModelAdapterNilaiMapel_penilaian(
                                        json_penilaian.getString("id_penilaian"),
                                        json_penilaian.getString("penilaian"),
                                        json_penilaian.getString("keterangan"),
                                        json_penilaian.getInt("nilai"),
                                        json_penilaian.getInt("bobot"),
                                        json_penilaian.getInt("ketuntasan"),
                                        json_penilaian.getInt("rerata_kelas")
                                );
                                // Any missing key or non-integer number throws JSONException and
                                // aborts the whole parse, leaving list_ModelData partly refilled;
                                // the catch tells the adapter.
                                list_kategori_penilaian.add(kategori_penilaian);
                            }

                            // A category is built only after all of its assessments have been
                            // parsed, because its model takes the finished list.
                            ModelAdapterNilaiMapel_kategori mapel_kategori = new ModelAdapterNilaiMapel_kategori(
                                    json_kategori.getString("id_kategori"),
                                    json_kategori.getString("kategori"),
                                    json_kategori.getInt("nilai_kategori"),
                                    json_kategori.getInt("ketuntasan_kategori"),
                                    json_kategori.getInt("jumlah_penilaian"),
                                    json_kategori.getInt("rerata_kelas"),
                                    list_kategori_penilaian
                            );
                            list_mapel_kategori.add(mapel_kategori);
                        }

                        // Each subject is appended in server order once all of its categories are
                        // built.
                        list_ModelData.add(
                                new ModelAdapterNilaiMapel_mapel(
                                        json_mapel.getString("id_mapel"),
                                        json_mapel.getString("mapel"),
                                        json_mapel.getString("nama_gtk"),
                                        json_mapel.getInt("nilai_mapel"),
                                        json_mapel.getInt("ketuntasan_mapel"),
                                        json_mapel.getInt("jumlah_penilaian"),
                                        json_mapel.getInt("rerata_kelas"),
                                        list_mapel_kategori
                                )
                        );
                    }
                    // Called after all subjects are added, so the adapter sees the whole new list
                    // at once; after a parse error the catch calls it.
                    adapterData.notifyDataSetChanged();
                    // An empty arr_nilai, such as a reply of {"arr_nilai":[]}, gives size 0, so
                    // the blinking no-data label is shown.
                    if(list_ModelData.size()==0){
                        lbl_no_data.setVisibility(View.VISIBLE);
                        lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
                    }else{
                        lbl_no_data.setVisibility(View.GONE);
                        lbl_no_data.setAnimation(null);
                    }
                    // The data panel is shown for empty and non-empty results alike.
                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);

                } catch (JSONException e) {
                    adapterData.notifyDataSetChanged();
                    // Resetting the flag lets the next visibility hint try again.
                    data_loaded = false;
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A call cancelled by onDestroyView also ends here, after the view has gone.
                if (call.isCanceled()) return;
                // data_loaded is left as it was, so a failure after an earlier success does not
                // make a visibility hint reload.
                progressDialog.dismiss();
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }

}
