/*
 * Shows one day's extracurricular schedule inside a tab. It filters the activity's static
 * ActivityJadwalEkstra.list_ModelData down to the rows whose kode_hari matches this fragment's
 * own, then refreshes the RecyclerView built over its local list. The constructor packs the day
 * code, name and load flag into the arguments Bundle, and onCreate restores them. onCreateView
 * builds the views before showData may run, since showData writes to lbl_no_data and adapterData.
 * Loading starts either from the delayed post in onCreateView or from setUserVisibleHint once the
 * view exists, and data_loaded keeps the second path from filtering a tab that is already shown.
 */
package com.lorririx.smpnegeri1gegesik.jadwal_ekstra.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.lorririx.smpnegeri1gegesik.jadwal_ekstra.ActivityJadwalEkstra;
import com.lorririx.smpnegeri1gegesik.jadwal_ekstra.adapter.AdapterJadwalEkstra;
import com.lorririx.smpnegeri1gegesik.jadwal_ekstra.model.ModelAdapterJadwalEkstra;

import java.util.ArrayList;

public class FragmentJadwalEkstra extends Fragment {

    Context context;

    MySPAkun spAkun;
    MySPApp spApp;
    MySPNotif spNotif;

    TextView lbl_no_data;

    //Adapter
    AdapterJadwalEkstra adapterData;
    RecyclerView recyclerView;


    String TAG = "TabFragmentJadwalEkstra";

    /**
     * Set by showData; setUserVisibleHint checks it so that returning to a loaded tab does not
     * filter again.
     */
    boolean data_loaded = false;

    /**
     * Holds only this day's rows; showData clears and refills this same instance, then notifies
     * the adapter that was built with it.
     */
    ArrayList<ModelAdapterJadwalEkstra> list_ModelData = new ArrayList<>();

    //Paramater
    String nama_hari ;
    Integer kode_hari ;
    Boolean load_on_create ;
    /** The system re-creates the fragment through this constructor; onCreate reads the values back from the arguments. */
    public FragmentJadwalEkstra() {
    }

    /**
     * putInt and putBoolean unbox the Integer and Boolean arguments, so neither may be null.
     */
    public FragmentJadwalEkstra(Integer kode_hari, String nama_hari, Boolean load_on_create) {
        this.nama_hari = nama_hari;
        this.kode_hari = kode_hari;
        this.load_on_create = load_on_create;
        Bundle args = new Bundle();
        args.putInt("kode_hari", kode_hari);
        args.putString("nama_hari", nama_hari);
        args.putBoolean("load_on_create", load_on_create);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if the fragment was made through the empty
        // constructor and no arguments were set.
        kode_hari = requireArguments().getInt("kode_hari");
        nama_hari = requireArguments().getString("nama_hari");
        load_on_create = requireArguments().getBoolean("load_on_create");
    }



    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_jadwal_ekstra, container, false);

        context = getContext();
        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        lbl_no_data = view.findViewById(R.id.lbl_no_data);

        //Adapter Jadwal Ekstra
        adapterData = new AdapterJadwalEkstra(context, list_ModelData);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);
        // The view starts empty; rows appear only when showData runs.
        list_ModelData.clear();


        // Only the tab that is first on screen loads at creation (today's, or the one already
        // shown, whose visible hint came before this view); the others wait for
        // setUserVisibleHint. The 500 ms delay gives the activity's shared list time to be filled.
        if (load_on_create || getUserVisibleHint()) {
            // The no-argument Handler binds to the looper of the thread calling onCreateView,
            // which is the main thread, so showData updates the views on it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showData();
                }
            }, 500);
        }

        return view;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // getView is null before onCreateView, and the hint can arrive that early;
            // onCreateView then picks the hint up through getUserVisibleHint.
            if (getView() != null && !data_loaded) {
                showData();
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    private void showData() {

        // Marked before filtering, so even a day with no rows counts as loaded.
        data_loaded = true;


        Log.d(TAG, "Load kode_hari" + kode_hari);

        list_ModelData.clear();
        ArrayList<ModelAdapterJadwalEkstra> temp_list_data;
        // Reads the activity's static list directly; if it is still empty, this tab shows the
        // no-data label.
        temp_list_data = ActivityJadwalEkstra.list_ModelData;
        for (int i = 0; i < temp_list_data.size(); i++) {


            ModelAdapterJadwalEkstra item_list = temp_list_data.get(i);

            //Filter data sesuai hari fragment ini

            if (item_list.getKode_hari().equals(kode_hari)) {
                // Reached only when Integer.equals matches by value. A tab made with kode_hari 3
                // keeps every row whose code is 3 and skips the other days, and a row with a null
                // code throws at the check.
                list_ModelData.add(temp_list_data.get(i));
            }



        }

        if (list_ModelData.size() == 0) {
            //LayoutShow Jika data kosong
            lbl_no_data.setVisibility(View.VISIBLE);
            lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
        } else  {
            //Layout Hide Jika data tersedia
            lbl_no_data.setVisibility(View.GONE);
            // Clearing the animation stops the blink left by an earlier empty result.
            lbl_no_data.setAnimation(null);
        }


        // Notified in both branches, so an empty result also clears rows shown by an earlier run.
        adapterData.notifyDataSetChanged();

    }





}
