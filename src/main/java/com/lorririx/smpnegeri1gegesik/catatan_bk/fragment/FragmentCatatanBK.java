/*
 * Shows a student's catatan rows for one date range and totals their poin for "prestasi" and
 * "pelanggaran". The jenis_data mode, stored in the arguments, decides how the range is set:
 * "selama_kbm" copies it from ActivityMain, "periode_kbm" and "rentang_tgl" wait for a menu pick
 * or two date picks, and other modes send whatever range the static fields hold. The path runs
 * onCreateView (views, adapter, listeners, a delayed auto-load), then loadData (check the range,
 * post to the server, fill the buffer and totals), then showData (copy the buffer into the adapter
 * list through the two card toggles). The range strings are static, so every instance of this
 * fragment reads and writes the same values.
 */
package com.lorririx.smpnegeri1gegesik.catatan_bk.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiCatatanBK;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MyPopupMenu;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.catatan_bk.adapter.AdapterCatatanBK;
import com.lorririx.smpnegeri1gegesik.catatan_bk.model.ModelAdapterCatatanBK;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentCatatanBK extends Fragment {

    /**
     * Static range state shared by every instance and kept when the fragment is recreated. The
     * plain values use the yyyy-MM-dd pattern the date pickers write, and server replies overwrite
     * them. The _indo values are display text taken from the reply. An empty string means no date
     * is chosen yet, and loadData rejects that for the menu and picker modes.
     */
    public static String tgl_catatan_awal = "", tgl_catatan_awal_indo = "", tgl_catatan_ahir = "", tgl_catatan_ahir_indo = "";
    MySPNotif spNotif;
    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button btn_coba_lagi;
    /**
     * Set only when a reply with a body arrives; setUserVisibleHint reads it so a tab auto-loads
     * only until its first answered request.
     */
    boolean data_loaded = false;
    Context context;
    TextView txt_poin_pelanggaran, txt_poin_prestasi, txt_pelanggaran, txt_prestasi;
    CardView cv_pelanggaran, cv_prestasi;
    ImageView img_selected_pelanggaran, img_selected_prestasi, img_logo, img_menu;
    MySPApp spApp;
    String jenis_data;
    Boolean load_on_create;
    String TAG = "FragmentPresensiKelasRekap";
    TextView txt_tgl_presensi_awal, txt_tgl_presensi_ahir, lbl_no_data;
    RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so showData must clear and refill this
     * object rather than replace it, or the adapter would keep showing the old list.
     */
    ArrayList<ModelAdapterCatatanBK> list_ModelData = new ArrayList<>();
    /**
     * Holds every row of the last reply; showData filters it into list_ModelData without another
     * request.
     */
    ArrayList<ModelAdapterCatatanBK> list_ModelData_buffer = new ArrayList<>();
    AdapterCatatanBK adapterData;
    MySPAkun spAkun;
    int checkedItem = -1;
    /**
     * One handler for the delayed auto-load, so onDestroyView can cancel that load with a single
     * removeCallbacksAndMessages call.
     */
    Handler handler = new Handler();

    /** The system re-creates the fragment through this constructor; onCreate reads the values back from the arguments. */
    public FragmentCatatanBK() {
    }

    /**
     * Values go into both the fields and the arguments Bundle, because onCreate reads them back
     * from the arguments and a recreated fragment gets only the Bundle.
     */
    public FragmentCatatanBK(String jenis_data, Boolean load_on_create) {
        this.jenis_data = jenis_data;
        this.load_on_create = load_on_create;
        Bundle args = new Bundle();
        args.putString("jenis_data", jenis_data);
        args.putBoolean("load_on_create", load_on_create);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later method calls jenis_data.equals, so the arguments must contain this key;
        // requireArguments throws if no arguments were set at all.
        jenis_data = requireArguments().getString("jenis_data");
        // getBoolean returns false when the key is missing, so a fragment built without it never
        // loads after the 500 ms delay.
        load_on_create = requireArguments().getBoolean("load_on_create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_catatan_bk, container, false);
        // This context is reused by the prefs helpers, the dialogs, the toasts and the Retrofit
        // client in loadData, so loadData must not run before this view is built.
        context = getContext();
        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);
        txt_tgl_presensi_awal = rootView.findViewById(R.id.txt_tgl_presensi_awal);
        txt_tgl_presensi_ahir = rootView.findViewById(R.id.txt_tgl_presensi_ahir);
        lbl_no_data = rootView.findViewById(R.id.lbl_no_data);
        img_menu = rootView.findViewById(R.id.img_menu);

        txt_poin_pelanggaran = rootView.findViewById(R.id.txt_poin_pelanggaran);
        txt_poin_prestasi = rootView.findViewById(R.id.txt_poin_prestasi);
        txt_pelanggaran = rootView.findViewById(R.id.txt_pelanggaran);
        txt_prestasi = rootView.findViewById(R.id.txt_prestasi);
        cv_pelanggaran = rootView.findViewById(R.id.cv_pelanggaran);
        cv_prestasi = rootView.findViewById(R.id.cv_prestasi);
        img_selected_pelanggaran = rootView.findViewById(R.id.img_selected_pelanggaran);
        img_selected_prestasi = rootView.findViewById(R.id.img_selected_prestasi);

        //Adapter Data
        adapterData = new AdapterCatatanBK(context, list_ModelData);

        //Recycle
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);

        // The list fields outlive the view, so rows from an earlier view of the same instance
        // would otherwise reappear in the new adapter.
        list_ModelData.clear();
        // Must come before init_listener, which uses the two panels and img_menu this call looks
        // up.
        init_no_connection(rootView);
        init_listener();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView is null before onCreateView, and loadData then touches views, so the hint does
        // nothing in that state.
        if (isVisibleToUser && getView() != null) {
            // Auto-load runs until a reply has loaded the tab, and only for fixed ranges. The menu and
            // date-picker tabs wait for the user to choose a range instead.
            if (!data_loaded && !jenis_data.equals("periode_kbm") && !jenis_data.equals("rentang_tgl")) {
                loadData();
            }
            // An unloaded rentang_tgl tab clears a range left in the shared static fields by
            // another tab, so the user must pick both dates before loadData will send a request.
            if (!data_loaded && jenis_data.equals("rentang_tgl")) {
                tgl_catatan_awal = "";
                tgl_catatan_ahir = "";
            }
        }
    }

    public void init_no_connection(View rootView) {
        lyt_data_available = rootView.findViewById(R.id.lyt_data_available);
        lyt_no_connection = rootView.findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = rootView.findViewById(R.id.btn_coba_lagi);

        // Both panels stay hidden until init_listener shows the data panel for the range-choosing
        // modes or a load result picks one.
        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);
        // Retry calls loadData with the current static range, so it repeats the last request or,
        // if a date is missing, only shows the prompt toast.
        btn_coba_lagi.setOnClickListener(view -> {
            loadData();
        });
        // The menu icon shows only in the two modes where the user picks the range; INVISIBLE
        // keeps its space in the layout, while GONE would give it up.
        if (jenis_data.equals("periode_kbm") || jenis_data.equals("rentang_tgl"))
            img_menu.setVisibility(View.VISIBLE);
        else
            img_menu.setVisibility(View.INVISIBLE);


        // Delayed auto-load waits 500 ms. It reads load_on_create when it fires, and
        // onDestroyView removes it if the view goes before then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (load_on_create)
                    loadData();
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message of this handler, including the
        // delayed auto-load.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void init_listener() {
        // In the menu and picker modes the data panel appears at once, empty, until a chosen range
        // loads.
        if (jenis_data.equals("periode_kbm")) {
            lyt_data_available.setVisibility(View.VISIBLE);
            lyt_no_connection.setVisibility(View.GONE);
            img_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_menu_periode();
                }
            });
        }
        if (jenis_data.equals("rentang_tgl")) {
            lyt_data_available.setVisibility(View.VISIBLE);
            lyt_no_connection.setVisibility(View.GONE);
            img_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_menu_bulan();
                }
            });

            // These prompts stay until a pick or a server reply replaces them.
            txt_tgl_presensi_awal.setText("Pilih Tanggal Awal");
            txt_tgl_presensi_ahir.setText("Pilih Tanggal Akhir");
            txt_tgl_presensi_awal.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            txt_tgl_presensi_ahir.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

            txt_tgl_presensi_awal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDateDialog_awal();
                }
            });
            txt_tgl_presensi_ahir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDateDialog_ahir();
                }
            });
        }
        // The visibility of img_selected_pelanggaran is the filter state itself, and showData
        // reads it. With both marks visible every row shows; with this one hidden only "prestasi"
        // rows remain.
        cv_pelanggaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_selected_pelanggaran.getVisibility() == View.VISIBLE)
                    img_selected_pelanggaran.setVisibility(View.GONE);
                else
                    img_selected_pelanggaran.setVisibility(View.VISIBLE);
                showData();
            }
        });
        cv_prestasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_selected_prestasi.getVisibility() == View.VISIBLE)
                    img_selected_prestasi.setVisibility(View.GONE);
                else
                    img_selected_prestasi.setVisibility(View.VISIBLE);
                showData();
            }
        });
    }

    /**
     * Each item's id and order are the loop index a, and onMenuItemClick uses that id to index
     * periodeKBM_awal and periodeKBM_ahir, so those arrays need an entry at every index of
     * periodeKBM_nama.
     */
    public void show_menu_periode() {
        PopupMenu popup = new PopupMenu(context, img_menu);
        MyPopupMenu.forceShowIcon(popup);
        for (int a = 0; a < ActivityMain.periodeKBM_nama.length; a++) {
            popup.getMenu().add(Menu.FIRST, a, a, ActivityMain.periodeKBM_nama[a]);
            popup.getMenu().getItem(a).setIcon(R.drawable.ic_baseline_label);
        }
        // The platform method setForceShowIcon exists only from API 29 (Q), hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popup.setForceShowIcon(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int index = item.getItemId();
                // The chosen period overwrites the shared static range before loadData sends it.
                tgl_catatan_awal = ActivityMain.periodeKBM_awal[index];
                tgl_catatan_ahir = ActivityMain.periodeKBM_ahir[index];
                checkedItem = index;
                loadData();
                return true;
            }
        });
        popup.show();
    }

    /**
     * Same flow as show_menu_periode, with item ids indexing bulanKBM_awal and bulanKBM_ahir in
     * step with bulanKBM.
     */
    public void show_menu_bulan() {
        PopupMenu popup = new PopupMenu(context, img_menu);
        MyPopupMenu.forceShowIcon(popup);
        for (int a = 0; a < ActivityMain.bulanKBM.length; a++) {
            popup.getMenu().add(Menu.FIRST, a, a, ActivityMain.bulanKBM[a]);
            popup.getMenu().getItem(a).setIcon(R.drawable.ic_baseline_date_range);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popup.setForceShowIcon(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int index = item.getItemId();
                tgl_catatan_awal = ActivityMain.bulanKBM_awal[index];
                tgl_catatan_ahir = ActivityMain.bulanKBM_ahir[index];
                checkedItem = index;
                loadData();
                return true;
            }
        });
        popup.show();
    }

    /**
     * Opens the picker at the stored start date, or at today when none is set. If the stored
     * string does not parse as yyyy-MM-dd, the catch shows an error toast and no picker opens.
     */
    public void showDateDialog_awal() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar newCalendar = Calendar.getInstance();
            if (!tgl_catatan_awal.equals(""))
                newCalendar.setTime(dateFormatter.parse(tgl_catatan_awal));
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // monthOfYear is zero-based like Calendar.MONTH, so it passes straight to set,
                    // and the MM pattern writes it one-based: month 0 is formatted as "01".
                    newDate.set(year, monthOfYear, dayOfMonth);
                    tgl_catatan_awal = dateFormatter.format(newDate.getTime());
                    txt_tgl_presensi_awal.setText(tgl_catatan_awal);
                    // Each pick loads at once. While the end date is still empty, loadData shows a
                    // prompt toast and returns without a request.
                    loadData();
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        } catch (Exception e) {
            Toasty.error(context, "Invalid Date Parse : " + tgl_catatan_awal, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirror of showDateDialog_awal for the end date; each pick is stored in tgl_catatan_ahir and
     * triggers loadData.
     */
    public void showDateDialog_ahir() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar newCalendar = Calendar.getInstance();
            if (!tgl_catatan_ahir.equals(""))
                newCalendar.setTime(dateFormatter.parse(tgl_catatan_ahir));
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    tgl_catatan_ahir = dateFormatter.format(newDate.getTime());
                    txt_tgl_presensi_ahir.setText(tgl_catatan_ahir);
                    loadData();
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        } catch (Exception e) {
            Toasty.error(context, "Invalid Date Parse : " + tgl_catatan_ahir, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * In the menu and picker modes the end date is checked before the start, so with both empty
     * the user sees the end-date prompt first. Any mode other than the three named ones sends the
     * static range unchecked, even if it is empty.
     */
    private void loadData() {
        if (jenis_data.equals("selama_kbm")) {
            tgl_catatan_awal = ActivityMain.tgl_kbm_awal;
            tgl_catatan_ahir = ActivityMain.tgl_kbm_ahir;
        }
        if (jenis_data.equals("periode_kbm") || jenis_data.equals("rentang_tgl")) {
            if (tgl_catatan_ahir.equals("")) {
                Toasty.normal(context, "Pilih Tanggal Ahir", Toast.LENGTH_SHORT).show();
                return;
            }
            if (tgl_catatan_awal.equals("")) {
                Toasty.normal(context, "Pilih Tanggal Awal", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Log.d(TAG, "jenis_data_tab : " + jenis_data);
        Log.d(TAG, "tgl_presensi_awal : " + tgl_catatan_awal);
        Log.d(TAG, "tgl_presensi_ahir : " + tgl_catatan_ahir);
        // Range values and ids are sent as strings; jenis_range tells the server which mode
        // produced the range.
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("id_sekolah", spApp.IDSekolah());
        postData.put("id_siswa", spAkun.IDSiswa());
        postData.put("zona_waktu", spApp.ZonaWaktu());
        postData.put("jenis_rentang", jenis_data);
        postData.put("tgl_catatan_awal", tgl_catatan_awal);
        postData.put("tgl_catatan_ahir", tgl_catatan_ahir);

        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        // The dialog cannot be cancelled by the user, so both callbacks below must dismiss it or
        // it stays on screen.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        ApiCatatanBK api = retrofit.create(ApiCatatanBK.class);
        Call<String> call = api.catatan(postData);
        // Response handler: marks the tab as loaded when a body comes, even when the JSON fails,
        // so setUserVisibleHint will not auto-load this tab again after such a reply.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);
                String jsonResponse = response.body();
                // A null body, such as an error status, shows the retry panel as a failure does
                // and leaves the tab unloaded.
                if (jsonResponse == null) {
                    lyt_data_available.setVisibility(View.GONE);
                    lyt_no_connection.setVisibility(View.VISIBLE);
                    return;
                }
                data_loaded = true;

                try {
                    JSONObject jsonRESULTS = new JSONObject(jsonResponse);

                    //Get Catatan
                    tgl_catatan_awal_indo = jsonRESULTS.getString("tgl_catatan_awal_indo");
                    // The server's range values replace the static ones, so later pickers and
                    // requests start from what the server returned.
                    tgl_catatan_awal = jsonRESULTS.getString("tgl_catatan_awal");
                    txt_tgl_presensi_awal.setText(tgl_catatan_awal_indo);
                    tgl_catatan_ahir_indo = jsonRESULTS.getString("tgl_catatan_ahir_indo");
                    tgl_catatan_ahir = jsonRESULTS.getString("tgl_catatan_ahir");
                    txt_tgl_presensi_ahir.setText(tgl_catatan_ahir_indo);
                    JSONArray jsonArray = jsonRESULTS.getJSONArray("arr_catatan");

                    list_ModelData_buffer.clear();
                    // Any jenis other than "prestasi" is counted toward pelanggaran. showData
                    // lists only exact "pelanggaran" or "prestasi", so a row with another jenis
                    // adds to the pelanggaran totals but never shows in the list.
                    Integer total_poin_prestasi = 0, total_poin_pelanggaran = 0, total_prestasi = 0, total_pelanggaran = 0;
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject jsonA = jsonArray.getJSONObject(a);
                        list_ModelData_buffer.add(new ModelAdapterCatatanBK(
                                jsonA.getString("id_data"),
                                jsonA.getString("tgl_catatan"),
                                jsonA.getString("jenis"),
                                jsonA.getString("kode"),
                                jsonA.getString("catatan"),
                                jsonA.getInt("poin"),
                                jsonA.getString("tindakan")
                        ));

                        if (jsonA.getString("jenis").equals("prestasi")) {
                            total_poin_prestasi += jsonA.getInt("poin");
                            total_prestasi += 1;
                        } else {
                            total_poin_pelanggaran += jsonA.getInt("poin");
                            total_pelanggaran += 1;
                        }
                    }
                    // "%,d" groups digits with the default locale's separator; under an English
                    // locale 1234 prints as "1,234".
                    txt_poin_pelanggaran.setText(String.format("%,d", total_poin_pelanggaran));
                    txt_poin_prestasi.setText(String.format("%,d", total_poin_prestasi));
                    txt_pelanggaran.setText(String.format("%,d", total_pelanggaran) + " Pelanggaran");
                    txt_prestasi.setText(String.format("%,d", total_prestasi) + " Prestasi");

                    //No Data Animation
                    if (list_ModelData_buffer.size() == 0) {
                        lbl_no_data.setVisibility(View.VISIBLE);
                        lbl_no_data.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_no_data));
                    } else {
                        lbl_no_data.setVisibility(View.GONE);
                        lbl_no_data.setAnimation(null);
                    }


                    // The toggles keep their state across reloads, so new rows are filtered the
                    // same way as before.
                    showData();
                    lyt_data_available.setVisibility(View.VISIBLE);
                    lyt_no_connection.setVisibility(View.GONE);
                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context, e);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure leaves data_loaded unchanged, so the tab can auto-load again the next
                // time it becomes visible.
                progressDialog.dismiss();
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }

    /**
     * Rebuilds the displayed list from the buffer in reply order. A row's jenis can match at most
     * one check, so no row is added twice. With both marks hidden the list is empty.
     */
    public void showData() {


        //Clear
        list_ModelData.clear();

        for (int a = 0; a < list_ModelData_buffer.size(); a++) {
            if (img_selected_pelanggaran.getVisibility() == View.VISIBLE && list_ModelData_buffer.get(a).getJenis().equals("pelanggaran")) {
                list_ModelData.add(list_ModelData_buffer.get(a));
            }
            if (img_selected_prestasi.getVisibility() == View.VISIBLE && list_ModelData_buffer.get(a).getJenis().equals("prestasi")) {
                list_ModelData.add(list_ModelData_buffer.get(a));
            }
        }


        // A full refresh, because the list was cleared and rebuilt rather than edited in place.
        adapterData.notifyDataSetChanged();
    }
}
