/*
 * Shows one student's extracurricular scores for a period, fetched from the server as nested JSON
 * (activity, then category, then assessment) and parsed into model objects for a RecyclerView.
 * Loading starts half a second after the view is built when load_on_create is set, or when the
 * page becomes visible, and the retry button starts it again after a failure. loadData keeps the
 * pending call and progress dialog in fields so onDestroyView can cancel and dismiss them. The
 * callbacks switch between the data layout and the no-connection layout and reset data_loaded when
 * a reply cannot be used.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiNilaiEkstra;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.adapter.AdapterNilaiEkstra_ekstra;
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

public class FragmentNilaiEkstra extends Fragment {

    Context context;
    MySPNotif spNotif;
    MySPApp spApp;
    MySPAkun spAkun;
    TextView txt_nama, txt_kategori, lbl_no_data;
    RecyclerView recyclerView;
    /**
     * Stays false until a reply arrives and goes back to false when that reply is unusable, so
     * visibility changes and retry can load again.
     */
    boolean data_loaded = false;

    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button btn_coba_lagi;

    String TAG = "FragmentNilaiEkstra";

    /**
     * Shared by reference with adapterData, so the response callback clears and refills this list
     * and then notifies the adapter instead of building a new one.
     */
    ArrayList<ModelAdapterNilaiEkstra_ekstra> list_ModelData = new ArrayList<>();
    AdapterNilaiEkstra_ekstra adapterData;

    String id_periode;
    Boolean load_on_create;

    /**
     * Bound to the looper of the thread that constructs the fragment, and onDestroyView clears
     * everything posted to it.
     */
    Handler handler = new Handler();
    /**
     * The latest request and its dialog are kept only so onDestroyView can cancel and dismiss
     * them, and each loadData overwrites both.
     */
    Call<String> call;
    ProgressDialog progressDialog;

    /** The system re-creates the fragment through this constructor; onCreate reads the values back from the arguments. */
    public FragmentNilaiEkstra() {
    }

    /**
     * Writes both values into the arguments bundle, and onCreate then overwrites these fields from
     * that same bundle.
     */
    public FragmentNilaiEkstra(String id_periode, Boolean load_on_create) {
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
        // requireArguments throws if no bundle was set, so the fragment must be built through the
        // two-argument constructor; a missing load_on_create key reads as false.
        id_periode = requireArguments().getString("id_periode");
        load_on_create = requireArguments().getBoolean("load_on_create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nilai_ekstra, container, false);

        context = getContext();
        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        txt_nama = view.findViewById(R.id.txt_nama);
        txt_kategori = view.findViewById(R.id.txt_kategori);

        // Name and class come from the stored account rather than the server reply, so they appear
        // before any load finishes.
        txt_nama.setText(spAkun.NamaSiswa());
        txt_kategori.setText(spAkun.Kelas());

        lbl_no_data = view.findViewById(R.id.lbl_no_data);

        /*--------------------------------------
         *
         * KONFIGURASI RECYCLERVIEW
         * - layout manager dan adapter
         */
        adapterData = new AdapterNilaiEkstra_ekstra(context, list_ModelData);
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(myLayoutManager);

        // The list field outlives onDestroyView, so rows from an earlier view of this same
        // fragment instance are dropped before the new adapter shows them.
        list_ModelData.clear();

        init_no_connection(view);

        return view;
    }

    /**
     * A page that becomes visible loads once, and only when its view exists; data_loaded stops a
     * second fetch after a server reply that could be read.
     */
    @Override
    public void setUserVisibleHint(boolean is_visible_to_user){
        super.setUserVisibleHint(is_visible_to_user);

        if (is_visible_to_user){
            if (getView()!=null){
                if (!data_loaded){
                    loadData();
                }
            }
        }
    }

    public void init_no_connection(View view){
        lyt_data_available = view.findViewById(R.id.lyt_data_available);
        lyt_no_connection = view.findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = view.findViewById(R.id.btn_coba_lagi);

        // Both layouts start hidden until a callback picks one, so if no load starts, neither is
        // shown.
        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);

        // Retry calls loadData without checking data_loaded, so every tap opens a new dialog and
        // sends a new request.
        btn_coba_lagi.setOnClickListener(v -> {
            //reload data
            loadData();
        });

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable runs, after onCreate has restored it from the
                // arguments.
                if (load_on_create){
                    loadData();
                }
            }
        };

        // Runs half a second after the view is built, so the first load happens after onCreateView
        // has returned; onDestroyView removes it when the view goes first.
        handler.postDelayed(runnable,500);
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every callback and message on this handler, not only the delayed
        // load.
        handler.removeCallbacksAndMessages(null);
        // After cancel, the callback goes to onFailure, which returns at its isCanceled check
        // without touching the views.
        if (call != null) call.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Builds a request from the stored student id and this fragment's period, sends it
     * asynchronously through Retrofit behind a blocking progress dialog, and turns the JSON reply
     * into the list shown by adapterData.
     */
    private void loadData() {

        HashMap<String,String> mapParam = new HashMap<>();
        mapParam.put("id_siswa",spAkun.IDSiswa());
        mapParam.put("id_periode",id_periode);

        String url = spApp.URLBaseServer();
        // The base URL is read from app preferences on every call, so a changed server address
        // takes effect on the next load.
        Retrofit retrofit = RetrofitClient.getClient(url, context);

        // The dialog cannot be cancelled, so it stays until one of the callbacks dismisses it;
        // each callback must do so on every path, and onDestroyView when the view goes first.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        this.progressDialog = progressDialog;

        // The callbacks use the locals progressDialog and call, so a later loadData that replaces
        // the fields does not change which dialog this callback dismisses.
        Call<String> call = retrofit.create(ApiNilaiEkstra.class)
                .nilai(mapParam);
        this.call = call;

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Set on a reply, so becoming visible again will not reload; a reply with no body
                // or bad JSON sets it back and shows the retry button.
                data_loaded = true;

                progressDialog.dismiss();

                MyServerResponse.show_response(TAG,context,response);

                String jsonResponse = response.body();
                // A reply with no body (an error status) shows the no-connection layout, as a
                // failure does.
                if (jsonResponse == null){
                    data_loaded = false;
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return;
                }

                try {

                    // Expected shape: an object holding arr_nilai, each item holding arr_kategori,
                    // each of those holding arr_penilaian; a missing key or wrong type throws
                    // JSONException and lands in the catch.
                    JSONObject jsonObject = new JSONObject(jsonResponse);

                    JSONArray jsonArray = jsonObject.getJSONArray("arr_nilai");

                    // Clearing happens only after the top-level object and array have parsed, so a
                    // reply without arr_nilai keeps the previous rows.
                    list_ModelData.clear();

                    // Three nested loops build the model tree bottom up: assessments first, then
                    // the category that owns them, then the activity that owns the categories.
                    for (int i=0; i<jsonArray.length(); i++){

                        JSONObject objData = jsonArray.getJSONObject(i);

                        //array sub data
                        JSONArray jsonArray_kategori = objData.getJSONArray("arr_kategori");

                        ArrayList<ModelAdapterNilaiEkstra_kategori> arrayListKategori = new ArrayList<>();

                        for (int j=0; j<jsonArray_kategori.length(); j++){

                            JSONObject objData_kategori = jsonArray_kategori.getJSONObject(j);

                            //array sub2 data
                            JSONArray jsonArray_penilaian = objData_kategori.getJSONArray("arr_penilaian");

                            ArrayList<ModelAdapterNilaiEkstra_penilaian> arrayListPenilaian = new ArrayList<>();

                            for (int k=0; k<jsonArray_penilaian.length(); k++){

                                JSONObject objData_penilaian = jsonArray_penilaian.getJSONObject(k);

                                // Numbers are read with getInt, so a numeric string is converted
                                // and a fraction is truncated; 82.5 becomes 82.
                                ModelAdapterNilaiEkstra_penilaian modelData_penilaian = new ModelAdapterNilaiEkstra_penilaian(
                                        objData_penilaian.getString("id_penilaian"),
                                        objData_penilaian.getString("penilaian"),
                                        objData_penilaian.getString("keterangan"),
                                        objData_penilaian.getInt("nilai"),
                                        objData_penilaian.getInt("bobot"),
                                        objData_penilaian.getInt("ketuntasan"),
                                        objData_penilaian.getInt("rerata_kelas")
                                );

                                arrayListPenilaian.add(modelData_penilaian);

                            }

                            // Category figures are taken from the server as given and are not
                            // recomputed from the assessments parsed above.
                            ModelAdapterNilaiEkstra_kategori modelData_kategori = new ModelAdapterNilaiEkstra_kategori(
                                    objData_kategori.getString("id_kategori"),
                                    objData_kategori.getString("kategori"),
                                    objData_kategori.getInt("nilai_kategori"),
                                    objData_kategori.getInt("ketuntasan_kategori"),
                                    objData_kategori.getInt("jumlah_penilaian"),
                                    objData_kategori.getInt("rerata_kelas"),
                                    arrayListPenilaian
                            );

                            arrayListKategori.add(modelData_kategori);
                        }

                        // An activity is added only once it is fully parsed, so an exception
                        // inside its categories leaves it out while earlier activities stay in the
                        // list.
                        ModelAdapterNilaiEkstra_ekstra modelData = new ModelAdapterNilaiEkstra_ekstra(
                                objData.getString("id_ekstra"),
                                objData.getString("ekstra"),
                                objData.getString("nama_pembina"),
                                objData.getInt("nilai_ekstra"),
                                objData.getInt("ketuntasan_ekstra"),
                                objData.getInt("jumlah_penilaian"),
                                objData.getInt("rerata_kelas"),
                                arrayListKategori
                        );

                        list_ModelData.add(modelData);
                    }

                    // If a parse error is thrown partway through, the catch below tells the adapter
                    // about the rows added so far.
                    adapterData.notifyDataSetChanged();

                    // An empty arr_nilai is a valid reply: the data layout is still shown, with
                    // the blinking no-data label instead of rows.
                    if (list_ModelData.size() == 0){
                        lbl_no_data.setVisibility(View.VISIBLE);

                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink_no_data);
                        lbl_no_data.setAnimation(anim);

                    }else{
                        lbl_no_data.setVisibility(View.GONE);
                        // Clearing the animation stops a blink left over from an earlier empty
                        // reply.
                        lbl_no_data.setAnimation(null);
                    }

                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);

                } catch (JSONException e) {
                    adapterData.notifyDataSetChanged();
                    data_loaded = false;
                    // The data layout is hidden even when some rows were added, so partly parsed
                    // rows are not shown until a later load succeeds.
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    MyServerResponse.show_json_error(TAG,context,e);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A call cancelled by onDestroyView also ends here, after the view has gone.
                if (call.isCanceled()) return;

                // The dismiss comes after the cancel check because, for a cancelled call,
                // onDestroyView has already dismissed the dialog.
                progressDialog.dismiss();

                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                MyServerResponse.show_error(TAG,context,t);

            }
        });


    }

}
