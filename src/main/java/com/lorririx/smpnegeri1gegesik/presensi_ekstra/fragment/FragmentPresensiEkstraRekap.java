/*
 * Fetches and shows a per-ekstra count summary for a date range given at construction. The range
 * and load_on_create are stored in the fragment arguments and read again in onCreate. onCreateView
 * wires AdapterPresensiEkstraRekap to a shared list and calls init_no_connection, which hides both
 * panels and, when load_on_create is true, schedules the first loadData after 500 ms; other pages
 * load when they become visible. loadData posts the range with values from the shared preferences
 * through Retrofit, parses the JSON reply into the list and switches between the data panel and a
 * retry panel. onDestroyView cancels the pending timer, the request and the dialog.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra.fragment;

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
import com.lorririx.smpnegeri1gegesik._api.ApiPresensiEkstra;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.adapter.AdapterPresensiEkstraRekap;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.model.ModelAdapterPresensiEkstraRekap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentPresensiEkstraRekap extends Fragment {

    Context context;
    boolean data_loaded = false;
    String TAG = "FragmentPresensiEkstraRekap";
    /**
     * Empty until the constructor or onCreate sets them. These raw strings are sent to the server
     * and copied into every row for the detail screen.
     */
    String tgl_presensi_awal = "";
    String tgl_presensi_ahir = "";
    Boolean load_on_create;


    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;

    ArrayList<ModelAdapterPresensiEkstraRekap> list_ModelData = new ArrayList<>();
    RecyclerView recyclerView;
    AdapterPresensiEkstraRekap adapterData;

    TextView txt_tgl_presensi_awal;
    TextView txt_tgl_presensi_ahir;
    TextView lbl_no_data;

    /** The system re-creates the fragment through this constructor; onCreate reads the values back from the arguments. */
    public FragmentPresensiEkstraRekap() {
    }

    /**
     * The values go into both the fields and the arguments. onCreate replaces the fields from the
     * arguments, so after the system re-creates the fragment the arguments are what count.
     */
    public FragmentPresensiEkstraRekap(String tgl_presensi_awal, String tgl_presensi_ahir, Boolean load_on_create) {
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
        // requireArguments throws when no arguments were set. getString gives null for a missing
        // date, and getBoolean gives false for a missing flag.
        tgl_presensi_awal = requireArguments().getString("tgl_presensi_awal");
        tgl_presensi_ahir = requireArguments().getString("tgl_presensi_ahir");
        load_on_create = requireArguments().getBoolean("load_on_create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_presensi_ekstra_rekap, container, false);
        context = getContext();
        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        txt_tgl_presensi_awal = view.findViewById(R.id.txt_tgl_presensi_awal);
        txt_tgl_presensi_ahir = view.findViewById(R.id.txt_tgl_presensi_ahir);
        lbl_no_data = view.findViewById(R.id.lbl_no_data);

        adapterData = new AdapterPresensiEkstraRekap(context, list_ModelData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);

        // The list field can outlive the view, so rows from an earlier view are dropped before the
        // new adapter binds.
        list_ModelData.clear();

        init_no_connection(view);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null until onCreateView has returned, so an early hint does nothing.
        // data_loaded becomes true only after a successful parse, so a failed load runs again the
        // next time the page becomes visible.
        if (isVisibleToUser && getView() != null) {
            if (!data_loaded) {
                loadData();
            }
        }
    }

    private LinearLayout lyt_data_available;
    private LinearLayout lyt_no_connection;
    private Button btn_coba_lagi;

    /**
     * Bound to the looper of the thread that constructs the fragment. onDestroyView clears its
     * pending callbacks.
     */
    Handler handler = new Handler();
    /**
     * The latest request and its dialog are kept so onDestroyView can cancel and dismiss them.
     * Each loadData replaces both.
     */
    Call<String> call;
    ProgressDialog progressDialog;

    public void init_no_connection(View view) {
        lyt_data_available = view.findViewById(R.id.lyt_data_available);
        lyt_no_connection = view.findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = view.findViewById(R.id.btn_coba_lagi);

        // Both panels start hidden, so neither the data nor the retry button shows until the first
        // reply arrives.
        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);

        // Retry reruns the whole request, including a new progress dialog.
        btn_coba_lagi.setOnClickListener(v -> loadData());
        // onDestroyView drops the delayed first load when the view goes sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (load_on_create) {
                    loadData();
                }
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        // The order matters. The timer is cleared first so no new request starts, then the
        // in-flight call is cancelled so its onFailure returns through the isCanceled check, and
        // the dialog is dismissed so it does not stay on screen once the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (call != null) call.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * The request is asynchronous, and the callbacks touch views, so onDestroyView cancels it
     * and a cancelled request's callback returns at once.
     */
    private void loadData() {
        // id_sekolah and zona_waktu come from MySPApp and id_siswa from MySPAkun. The two range
        // dates are the raw strings, which are null if the arguments lacked them.
        HashMap<String, String> form_data = new HashMap<String, String>();
        form_data.put("id_sekolah", spApp.IDSekolah());
        form_data.put("id_siswa", spAkun.IDSiswa());
        form_data.put("zona_waktu", spApp.ZonaWaktu());
        form_data.put("tgl_presensi_awal", tgl_presensi_awal);
        form_data.put("tgl_presensi_ahir", tgl_presensi_ahir);
        // panggil retrofit
        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        // A non-cancelable dialog blocks input until onResponse, onFailure or onDestroyView
        // dismisses it.
        progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        // The service comes from a client built on the base URL stored in MySPApp. The Call is
        // kept in the field so it can be cancelled.
        ApiPresensiEkstra apiPresensiEkstra = retrofit.create(ApiPresensiEkstra.class);
        call = apiPresensiEkstra.rekap(form_data);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is closed first, for success and error replies alike.
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);
                String s_response = response.body();
                // A null body, as on an HTTP error, shows the retry panel as a failure does, after
                // the response helper has reported it.
                if (s_response == null) {
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return;
                }

                try {
                    // Any missing key or wrong type from here on throws JSONException and ends in
                    // the catch, which shows the retry panel.
                    JSONObject jsonObject = new JSONObject(s_response);
                    // The header shows the server's display forms of the dates, while the raw
                    // fields stay unchanged for later requests and row clicks.
                    txt_tgl_presensi_awal.setText(jsonObject.getString("tgl_presensi_awal_indo"));
                    txt_tgl_presensi_ahir.setText(jsonObject.getString("tgl_presensi_ahir_indo"));

                    JSONArray arr_ekstra = jsonObject.getJSONArray("arr_ekstra");
                    // The list is cleared only after the reply has parsed as an object with both
                    // date fields and arr_ekstra, so a malformed reply keeps the earlier rows.
                    list_ModelData.clear();
                    for (int i = 0; i < arr_ekstra.length(); i++) {
                        JSONObject jo = arr_ekstra.getJSONObject(i);
                        // Each arr_ekstra object becomes one row, so an array of 3 objects gives 3
                        // rows. The six counts come from jumlah_h through jumlah_pm via getInt,
                        // and every row gets the fragment's own range so its click opens the
                        // detail for the same dates.
                        list_ModelData.add(
                                new ModelAdapterPresensiEkstraRekap(
                                        jo.getString("id_ekstra"),
                                        jo.getString("ekstra"),
                                        jo.getString("id_gtk"),
                                        jo.getString("nama_pembina"),
                                        jo.getInt("jumlah_h"),
                                        jo.getInt("jumlah_i"),
                                        jo.getInt("jumlah_s"),
                                        jo.getInt("jumlah_a"),
                                        jo.getInt("jumlah_tm"),
                                        jo.getInt("jumlah_pm"),
                                        tgl_presensi_awal,
                                        tgl_presensi_ahir
                                )
                        );
                    }
                    // The adapter is notified once, after the whole list is rebuilt, and reads the
                    // new size from the same list.
                    adapterData.notifyDataSetChanged();

                    // tampilkan pesan kosong
                    if (list_ModelData.size() == 0) {
                        lbl_no_data.setVisibility(View.VISIBLE);
                        lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
                    } else {
                        lbl_no_data.setVisibility(View.GONE);
                        lbl_no_data.setAnimation(null);
                    }

                    // The data panel is shown, and the load counts as done so visibility changes
                    // stop refetching, only after a successful parse; a JSON error shows the
                    // retry panel.
                    data_loaded = true;
                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);
                } catch (JSONException e) {
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A request cancelled in onDestroyView reports here; its view is gone.
                if (call.isCanceled()) return;
                progressDialog.dismiss();
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }

}
