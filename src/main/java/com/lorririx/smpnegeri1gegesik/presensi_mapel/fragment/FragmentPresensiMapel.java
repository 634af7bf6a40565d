/*
 * Shows one day's subject attendance from a ModelAdapterPresensiMapelHari handed in at
 * construction: the date label, the calendar note (or "Libur" when libur is "Y"), and the day's
 * rows through AdapterPresensiMapel. No request is made; loadData copies the day's child items
 * into the adapter's list and refreshes it. The day and the load flag travel in the fragment
 * arguments, so onCreate reads them back. Loading starts after a 500 ms delay in onCreateView, or
 * when the page becomes visible with its view in place.
 */
package com.lorririx.smpnegeri1gegesik.presensi_mapel.fragment;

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
import com.lorririx.smpnegeri1gegesik.presensi_mapel.adapter.AdapterPresensiMapel;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.model.ModelAdapterPresensiMapel;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.model.ModelAdapterPresensiMapelHari;

import java.util.ArrayList;

public class FragmentPresensiMapel extends Fragment {
    boolean data_loaded = false;
    String TAG = "FragmentPresensiMapel";
    Context context;
    MySPNotif spNotif;
    MySPApp spApp;
    MySPAkun spAkun;
    Boolean load_on_create;
    TextView lbl_tgl_presensi, lbl_kaldik_keterangan, lbl_no_data;
    RecyclerView recyclerView;
    AdapterPresensiMapel adapterData;
    ArrayList<ModelAdapterPresensiMapel> list_ModelData = new ArrayList<>();
    ModelAdapterPresensiMapelHari data_hari;

    /** The system re-creates the fragment through this constructor; onCreate reads the values back from the arguments. */
    public FragmentPresensiMapel() {
    }

    /**
     * data_hari is stored with putSerializable, so its class and every child item must be
     * serializable for the arguments to be saved.
     */
    public FragmentPresensiMapel( ModelAdapterPresensiMapelHari data_hari, Boolean load_on_create) {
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
        // requireArguments throws if no arguments were set, so the first instance must be built
        // through the two-argument constructor.
        data_hari = (ModelAdapterPresensiMapelHari) requireArguments().getSerializable("data_hari");
        load_on_create = requireArguments().getBoolean("load_on_create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_presensi_mapel, container, false);
        // The host's context, taken once the view is being made, feeds the preference helpers, the
        // adapter and the no-data animation.
        context = getContext();

        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        lbl_tgl_presensi = root.findViewById(R.id.lbl_tgl_presensi);
        lbl_kaldik_keterangan = root.findViewById(R.id.lbl_kaldik_keterangan);

        lbl_no_data = root.findViewById(R.id.lbl_no_data);

        // The adapter is given list_ModelData itself; loadData fills that same list and then
        // notifies.
        adapterData = new AdapterPresensiMapel(context, list_ModelData);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(mLayoutManager);

        list_ModelData.clear();

        // The first load is delayed 500 ms and runs when load_on_create is true or when this page
        // was made visible before its view existed; other pages load when setUserVisibleHint
        // reports them visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (load_on_create || getUserVisibleHint()) loadData();
            }
        }, 500);

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The getView check skips calls that arrive before onCreateView, when the labels are still
        // null; the delayed run in onCreateView covers that first load.
        if (isVisibleToUser
                && getView() != null
                && !data_loaded
        ) {
            loadData();
        }
    }

    private void loadData() {
        // The date label and the calendar note come straight from data_hari. When libur is "Y",
        // the note just set is replaced by "Libur".
        lbl_tgl_presensi.setText(data_hari.getTgl_presensi_indo());
        String kaldik_keterangan = data_hari.getKaldik_keterangan();

        data_hari.getKaldik_kode_warna();
        String libur = data_hari.getLibur();

        lbl_kaldik_keterangan.setText(kaldik_keterangan);
        if(libur.equals("Y")) lbl_kaldik_keterangan.setText("Libur");

        // Clearing first means a repeated load rebuilds the same rows instead of appending
        // duplicates.
        list_ModelData.clear();
        ArrayList<Object> data_child = data_hari.getData_child();
        for (int i = 0; i < data_child.size(); i++){
            // Every child must be a ModelAdapterPresensiMapel; the cast throws ClassCastException
            // on any other type.
            list_ModelData.add((ModelAdapterPresensiMapel) data_child.get(i));
        }

        // An empty day shows the blinking no-data label. A non-empty day hides it and removes its
        // animation.
        if(list_ModelData.size()==0){
            lbl_no_data.setVisibility(View.VISIBLE);
            lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
        }else{
            lbl_no_data.setVisibility(View.GONE);
            lbl_no_data.setAnimation(null);
        }

        adapterData.notifyDataSetChanged();
    }

}
