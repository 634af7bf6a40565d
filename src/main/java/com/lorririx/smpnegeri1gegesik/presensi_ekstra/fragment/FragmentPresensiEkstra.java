/*
 * Shows one day's presensi ekstra rows from a ModelAdapterPresensiEkstraHari given at
 * construction, with no network request: the date, the kaldik note (or "Libur" when libur is "Y")
 * and the rows through AdapterPresensiEkstra. The day and the load_on_create flag travel in the
 * fragment arguments, and onCreate reads them back. loadData copies the day's rows into the list
 * the adapter shares, then shows or hides the blinking empty label. It runs after a 500 ms delay
 * from onCreateView, or when the page becomes visible once its view exists.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.adapter.AdapterPresensiEkstra;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.model.ModelAdapterPresensiEkstra;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.model.ModelAdapterPresensiEkstraHari;

import java.util.ArrayList;

public class FragmentPresensiEkstra extends Fragment {

    Context context;
    boolean data_loaded = false;
    String TAG = "FragmentPresensiEkstra";

    Boolean load_on_create;

    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;
    ModelAdapterPresensiEkstraHari data_hari;

    ArrayList<ModelAdapterPresensiEkstra> list_ModelData = new ArrayList<>();
    RecyclerView recyclerView;
    AdapterPresensiEkstra adapterData;

    TextView lbl_tgl_presensi;
    TextView lbl_kaldik_keterangan;
    TextView lbl_no_data;


    /** The system re-creates the fragment through this constructor; onCreate reads the values back from the arguments. */
    public FragmentPresensiEkstra() {
    }

    /**
     * The fields are set here and also stored in the arguments. onCreate reads them again from the
     * arguments, so the values survive the system re-creating the fragment, and data_hari must be
     * Serializable.
     */
    public FragmentPresensiEkstra(ModelAdapterPresensiEkstraHari data_hari, Boolean load_on_create) {
        this.load_on_create = load_on_create;
        this.data_hari = data_hari;
        Bundle args = new Bundle();
        args.putSerializable("data_hari", data_hari);
        args.putBoolean("load_on_create", load_on_create);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment has no arguments, so an instance built with
        // the empty constructor needs these keys set. A missing load_on_create reads as false.
        data_hari = (ModelAdapterPresensiEkstraHari) requireArguments().getSerializable("data_hari");
        load_on_create = requireArguments().getBoolean("load_on_create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_presensi_ekstra, container, false);
        context = getContext();
        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        lbl_tgl_presensi = view.findViewById(R.id.lbl_tgl_presensi);
        lbl_kaldik_keterangan = view.findViewById(R.id.lbl_kaldik_keterangan);
        lbl_no_data = view.findViewById(R.id.lbl_no_data);

        adapterData = new AdapterPresensiEkstra(context, list_ModelData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);

        // The list field lives as long as the fragment instance, which can outlast its view, so
        // leftover rows are dropped before the new adapter shows anything.
        list_ModelData.clear();

        // The first load is delayed by 500 ms and runs when load_on_create is true or when this
        // page was made visible before its view existed; other pages load when they become
        // visible instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (load_on_create || getUserVisibleHint()) {
                    loadData();
                }
            }
        }, 500);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView, and loadData writes to views, so an earlier hint
        // is left to the delayed check in onCreateView.
        if (isVisibleToUser && getView() != null) {
            if (!data_loaded) {
                loadData();
            }
        }
    }

    /**
     * Needs the views from onCreateView. For example, a keterangan "Ujian" with libur "Y" shows
     * "Libur", and with any other libur value it shows "Ujian".
     */
    private void loadData() {
        // set value
        lbl_tgl_presensi.setText(data_hari.getTgl_presensi_indo());

        String kaldik_keterangan = data_hari.getKaldik_keterangan();
        String kaldik_kode_warna = data_hari.getKaldik_kode_warna();
        String libur = data_hari.getLibur();

        lbl_kaldik_keterangan.setText(kaldik_keterangan);
        if (libur.equals("Y"))
            lbl_kaldik_keterangan.setText("Libur");

        // Rows are copied into the existing list instead of swapping in a new list, because the
        // adapter holds this exact object. Clearing first stops a repeated load from duplicating
        // rows.
        list_ModelData.clear();
        ArrayList<ModelAdapterPresensiEkstra> data_child = data_hari.getData_child();
        for (int i = 0; i < data_child.size(); i++) {
            list_ModelData.add(data_child.get(i));
        }

        // tampilkan pesan kosong
        if (list_ModelData.size() == 0) {
            lbl_no_data.setVisibility(View.VISIBLE);
            lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
        } else {
            lbl_no_data.setVisibility(View.GONE);
            lbl_no_data.setAnimation(null);
        }

        adapterData.notifyDataSetChanged();
    }

}
