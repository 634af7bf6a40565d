/*
 * Requests the per-subject attendance recap for a date range from the server and shows it with
 * AdapterPresensiMapelRekap. loadData posts school, student, class and time-zone values from the
 * preference helpers plus the two dates through Retrofit, shows a modal progress dialog, and
 * parses the JSON reply into items in the shared list. A null body, a JSON error or a failed
 * request shows a retry panel whose button calls loadData again. A load starts 500 ms after the
 * view is made when load_on_create is set, when the page becomes visible before data is loaded, or
 * from retry.
 */
package com.lorririx.smpnegeri1gegesik.presensi_mapel.fragment;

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
import com.lorririx.smpnegeri1gegesik._api.ApiPresensiMapel;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.adapter.AdapterPresensiMapelRekap;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.model.ModelAdapterPresensiMapelRekap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentPresensiMapelRekap extends Fragment {
    boolean data_loaded = false;
    String TAG = "FragmentPresensiMapelRekap";
    Context context;
    MySPNotif spNotif;
    MySPApp spApp;
    MySPAkun spAkun;
    Boolean load_on_create;
    /**
     * These start empty until onCreate reads the range from the arguments. They are sent to the
     * server as given and copied into every recap item.
     */
    String tgl_presensi_awal = "", tgl_presensi_ahir = "";
    TextView txt_tgl_presensi_awal, txt_tgl_presensi_ahir, lbl_no_data;
    RecyclerView recyclerView;
    AdapterPresensiMapelRekap adapterData;
    ArrayList<ModelAdapterPresensiMapelRekap> list_ModelData = new ArrayList<>();

    /**
     * After a load, one of these two panels is shown: data on a parsed reply, no-connection on any
     * failure. Both stay hidden until then.
     */
    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button btn_coba_lagi;

    /**
     * A single Handler holds the delayed load, so onDestroyView can drop all of its pending
     * runnables in one call.
     */
    Handler handler = new Handler();
    /**
     * Kept so that onDestroyView can cancel the request in flight; each loadData replaces it.
     */
    Call<String> call;
    /**
     * Kept so that both the callback and onDestroyView can dismiss the dialog loadData opened.
     */
    ProgressDialog progressDialog;

    /** The system re-creates the fragment through this constructor; onCreate reads the values back from the arguments. */
    public FragmentPresensiMapelRekap() {
    }

    /**
     * All three values also go into the arguments, and onCreate overwrites these fields from them.
     */
    public FragmentPresensiMapelRekap(String tgl_presensi_awal, String tgl_presensi_ahir, Boolean load_on_create) {
        this.tgl_presensi_awal = tgl_presensi_awal;
        this.tgl_presensi_ahir = tgl_presensi_ahir;
        this.load_on_create = load_on_create;
        Bundle args = new Bundle();
        args.putString("tgl_presensi_awal", tgl_presensi_awal);
        args.putString("tgl_presensi_ahir", tgl_presensi_ahir);
        args.putBoolean("load_on_create", load_on_create);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was made with the empty constructor and no
        // arguments were ever set.
        tgl_presensi_awal = requireArguments().getString("tgl_presensi_awal");
        tgl_presensi_ahir = requireArguments().getString("tgl_presensi_ahir");
        load_on_create = requireArguments().getBoolean("load_on_create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_presensi_mapel_rekap, container, false);
        // The context taken here is the one the request, the dialog and the no-data animation all
        // use later.
        context = getContext();

        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        txt_tgl_presensi_awal = root.findViewById(R.id.txt_tgl_presensi_awal);
        txt_tgl_presensi_ahir = root.findViewById(R.id.txt_tgl_presensi_ahir);
        lbl_no_data = root.findViewById(R.id.lbl_no_data);

        adapterData = new AdapterPresensiMapelRekap(context, list_ModelData);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(mLayoutManager);

        list_ModelData.clear();

        // The panels and the retry button are wired before root is returned, so the delayed load
        // and the visibility check both find these views.
        init_no_connection(root);

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before onCreateView. The getView check skips that case, and
        // data_loaded stops a second request once a reply has been shown.
        if (isVisibleToUser
                && getView() != null
                && !data_loaded
        ) {
            loadData();
        }
    }

    public void init_no_connection(View root) {
        lyt_data_available = root.findViewById(R.id.lyt_data_available);
        lyt_no_connection = root.findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = root.findViewById(R.id.btn_coba_lagi);
        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);

        // Retry reruns the whole request with the same dates and the same stored ids.
        btn_coba_lagi.setOnClickListener(v -> loadData());

        // onDestroyView drops the delayed first load when the view goes sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (load_on_create) loadData();
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        // The timer is cleared first, so the delayed load cannot start a new request after the
        // cancel. A cancelled call makes onFailure return early, so the dialog is dismissed here
        // instead.
        handler.removeCallbacksAndMessages(null);
        if (call != null) call.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    private void loadData() {
        HashMap<String, String> postData = new HashMap<>();
        // The ids and the time zone come from the stored app and account preferences; the dates
        // are this fragment's own range.
        postData.put("id_sekolah", spApp.IDSekolah());
        postData.put("id_siswa", spAkun.IDSiswa());
        postData.put("id_kelas", spAkun.IDKelas());
        postData.put("zona_waktu", spApp.ZonaWaktu());
        postData.put("tgl_presensi_awal", tgl_presensi_awal);
        postData.put("tgl_presensi_ahir", tgl_presensi_ahir);

        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        // The dialog cannot be cancelled, so every path in the callback (or onDestroyView) must
        // dismiss it.
        progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        // rekap yields the raw body as a String, which is parsed by hand with org.json below.
        call = retrofit.create(ApiPresensiMapel.class).rekap(postData);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is dismissed before anything else, so every reply closes it, whether
                // good or bad.
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);
                String response_body = response.body();
                // A null body, as with a non-2xx reply, shows the retry panel as a failure does.
                if (response_body == null) {
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response_body);
                    // getString and getJSONArray throw JSONException when their key is missing,
                    // which sends the whole reply to the catch block.
                    txt_tgl_presensi_awal.setText(jsonObject.getString("tgl_presensi_awal_indo"));
                    txt_tgl_presensi_ahir.setText(jsonObject.getString("tgl_presensi_ahir_indo"));
                    JSONArray jsonArray_arr_mapel = jsonObject.getJSONArray("arr_mapel");

                    // The list is cleared only after the top-level fields parsed; a bad item
                    // partway through leaves earlier items in the list without a notify, hidden
                    // behind the retry panel.
                    list_ModelData.clear();
                    for (int i = 0; i < jsonArray_arr_mapel.length(); i++) {
                        JSONObject data_arr_mapel = jsonArray_arr_mapel.getJSONObject(i);

                        // getInt throws JSONException when a count is missing or not numeric. Each
                        // item also gets the queried date range so a tapped row can pass it on; an
                        // arr_mapel of three objects yields three rows in server order.
                        ModelAdapterPresensiMapelRekap item = new ModelAdapterPresensiMapelRekap(
                                data_arr_mapel.getString("id_mapel"),
                                data_arr_mapel.getString("mapel"),
                                data_arr_mapel.getString("id_gtk"),
                                data_arr_mapel.getString("nama_gtk"),
                                data_arr_mapel.getInt("jumlah_h"),
                                data_arr_mapel.getInt("jumlah_i"),
                                data_arr_mapel.getInt("jumlah_s"),
                                data_arr_mapel.getInt("jumlah_a"),
                                data_arr_mapel.getInt("jumlah_tm"),
                                data_arr_mapel.getInt("jumlah_pm"),
                                tgl_presensi_awal,
                                tgl_presensi_ahir
                        );
                        list_ModelData.add(item);
                    }

                    adapterData.notifyDataSetChanged();
                    // An empty arr_mapel still counts as a good reply: the data panel shows,
                    // holding only the blinking no-data label.
                    if(list_ModelData.size()==0){
                        lbl_no_data.setVisibility(View.VISIBLE);
                        lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
                    }else{
                        lbl_no_data.setVisibility(View.GONE);
                        lbl_no_data.setAnimation(null);
                    }
                    // Only a reply that is shown counts as loaded, so later visibility changes
                    // do not reload it.
                    data_loaded = true;
                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);
                } catch (JSONException ex) {
                    // Any parse error hides the data panel, including rows from an earlier
                    // successful load, and offers retry.
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    MyServerResponse.show_json_error(TAG, context, ex);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable ex) {
                // A request cancelled in onDestroyView reports here; its view is gone.
                if (call.isCanceled()) return;
                progressDialog.dismiss();
                // Any network error shows the retry panel and hides data from an earlier load.
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);
                MyServerResponse.show_error(TAG, context, ex);
            }
        });
    }

}
