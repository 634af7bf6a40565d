/*
 * Shows one student's attendance recap as server-built HTML in a WebView, for one of three range
 * kinds given at construction: the whole teaching period, a chosen period, or a chosen start and
 * end date. loadData puts the school, student and class IDs, the time zone and the range into a
 * Retrofit request and shows a blocking progress dialog. On reply it stores the server's dates
 * back into the range fields, shows their display forms, and renders the HTML between a shared
 * header and footer. A load is started by a delayed post after the view is made (when
 * load_on_create is set), by the tab becoming visible, by a menu or date pick, or by the retry
 * button. onDestroyView drops the pending post, cancels the request and closes the dialog.
 */
package com.lorririx.smpnegeri1gegesik.presensi_kelas.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiPresensiKelas;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MyPopupMenu;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentPresensiKelasRekap extends Fragment {

    /**
     * Sent to the server as jenis_rentang. It also decides which controls appear and whether
     * loadData needs user-chosen dates; kinds other than the two menu kinds load without any
     * choice.
     */
    String jenis_data; //selama_kbm, periode_kbm, rentang_tgl

    /**
     * Each tab keeps its own date range, so one tab's choice is never sent by another tab.
     */
    public String
            tgl_presensi_awal = "",
            tgl_presensi_ahir = "",
            tgl_presensi_awal_indo ="",
            tgl_presensi_ahir_indo = "";

    /**
     * Set only after a reply is shown, so a failed request or an error reply lets the next tab
     * visit retry.
     */
    boolean data_loaded = false; //jika sudah pernah di load, jangan di load ulang (ketika tab ditampilkan)
    /**
     * Read by the delayed runnable when it fires, so it holds the value restored in onCreate.
     */
    Boolean load_on_create;
    String TAG  = "FragmentPresensiKelasRekap";
    Context context;
    TextView txt_tgl_presensi_awal, txt_tgl_presensi_ahir;
    ImageView img_menu, img_logo;
    /**
     * Item id of the last entry picked from either popup menu.
     */
    int checkedItem = -1;
    WebView webView;

    //untuk sharedpref
    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;

    //untuk lyt_no_connection
    private LinearLayout lyt_data_available, lyt_no_connection;
    private Button btn_coba_lagi;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; it carries only the delayed first load.
     */
    Handler handler = new Handler();
    /**
     * Kept so onDestroyView can cancel it; each loadData replaces it with the newest request.
     */
    Call<String> call;
    /**
     * Replaced on each loadData, and dismissed by the callbacks or by onDestroyView.
     */
    ProgressDialog progressDialog;

    /** The system re-creates the fragment through this constructor; onCreate reads the values back from the arguments. */
    public FragmentPresensiKelasRekap() {
    }

    /**
     * Stores both values in the arguments bundle as well as in the fields, because the system
     * re-creates fragments through the empty constructor and onCreate then reads the values back
     * from the bundle.
     */
    public FragmentPresensiKelasRekap(String jenis_data, Boolean load_on_create) {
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
        // requireArguments throws when no bundle was set, so every instance must come from the
        // two-argument constructor or from a re-creation of one.
        jenis_data = requireArguments().getString("jenis_data");
        load_on_create = requireArguments().getBoolean("load_on_create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_presensi_kelas_rekap, container, false);

        // Taken here and used by every later dialog, toast, preference helper and request.
        context = getContext();

        //init sharepref
        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        txt_tgl_presensi_awal = view.findViewById(R.id.txt_tgl_presensi_awal);
        txt_tgl_presensi_ahir = view.findViewById(R.id.txt_tgl_presensi_ahir);
        img_menu = view.findViewById(R.id.img_menu);
        webView  = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        //init
        init_no_connection(view);

        init_listener();

        return view;
    }

    //fungsi ini akan dipanggil ketika fragment ini view, jadi perlu ditrap untuk meload data (jika blum loaded)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint can arrive before onCreateView, so the getView check keeps loadData
        // from touching unbound views.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getView() != null) {
            //load data jika parameter bukan periode_kbm dan rentang_tgl
            if(!data_loaded && !jenis_data.equals("periode_kbm") && !jenis_data.equals("rentang_tgl")){
                loadData();
            }

            //cek
            if(!data_loaded && jenis_data.equals("rentang_tgl")){
                tgl_presensi_awal = "";
                tgl_presensi_ahir = "";
            }
        }
    }

    /**
     * Binds the data and retry layouts, hides both until a result or init_listener reveals one,
     * and wires the retry button to loadData.
     */
    public void init_no_connection( View view) {

        lyt_data_available = view.findViewById(R.id.lyt_data_available);
        lyt_no_connection = view.findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = view.findViewById(R.id.btn_coba_lagi);

        //init
        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);

        //btn coba lagi
        btn_coba_lagi.setOnClickListener(v -> {
            loadData();
        });

        //menu hanya untuk periode_kbm dan rentang_tgl
        if(jenis_data.equals("periode_kbm") || jenis_data.equals("rentang_tgl")){
            img_menu.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            img_menu.setVisibility(View.INVISIBLE);
        }

        //load tertunda jika load_on_create; onDestroyView drops it when the view goes sooner
        handler.postDelayed(new Runnable() {
            public void run() {
                if(load_on_create) {
                    loadData();
                }
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending post, here the delayed first load.
        handler.removeCallbacksAndMessages(null);
        // The cancelled call reports to onFailure, which returns early in that case.
        if (call != null) call.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * For both menu kinds the data layout is shown at once, still empty, so the date labels and
     * menu icon can be reached before any load; other kinds wait for loadData to reveal it.
     */
    public void init_listener() {

        //jika tab STATIS
        if(jenis_data.equals("periode_kbm")){
            lyt_data_available.setVisibility(View.VISIBLE);
            lyt_no_connection.setVisibility(View.GONE);

            img_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_menu_periode();
                }
            });
        }

        //tab dinamis
        if(jenis_data.equals("rentang_tgl")){
            lyt_data_available.setVisibility(View.VISIBLE);
            lyt_no_connection.setVisibility(View.GONE);

            img_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_menu_bulan();
                }
            });

            //settext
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
    }

    /**
     * Adds one entry per period name, and each entry's id is its array index. The click uses that
     * id to read the start and end dates from the parallel arrays, so all three arrays must have
     * the same length. Picking the third entry gives id 2 and sends periodeKBM_awal[2] to
     * periodeKBM_ahir[2].
     */
    public void show_menu_periode() {
        PopupMenu menu = new PopupMenu(context, img_menu);

        //force menuITEM agar icon ditampilkan
        MyPopupMenu.forceShowIcon(menu);

        for (int i = 0; i < ActivityMain.periodeKBM_nama.length; i++) {
            menu.getMenu().add(1, i, i, ActivityMain.periodeKBM_nama[i]);

            menu.getMenu().getItem(i).setIcon(R.drawable.ic_baseline_label);
        }

        //untuk support Icon untuk  device API >= 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            menu.setForceShowIcon(true);
        }

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                tgl_presensi_awal = ActivityMain.periodeKBM_awal[id];
                tgl_presensi_ahir = ActivityMain.periodeKBM_ahir[id];

                checkedItem = id;


                loadData();

                return true;
            }
        });

        menu.show();
    }

    /**
     * Uses the same scheme as the period menu over the month arrays: id i reads bulanKBM_awal[i]
     * and bulanKBM_ahir[i].
     */
    public void show_menu_bulan() {
        PopupMenu menu = new PopupMenu(context, img_menu);

        //force menuITEM agar icon ditampilkan
        MyPopupMenu.forceShowIcon(menu);

        for (int i = 0; i < ActivityMain.bulanKBM.length; i++) {
            menu.getMenu().add(1, i, i, ActivityMain.bulanKBM[i]);

            menu.getMenu().getItem(i).setIcon(R.drawable.ic_baseline_date_range);
        }

        //untuk support Icon untuk  device API >= 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            menu.setForceShowIcon(true);
        }

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                tgl_presensi_awal = ActivityMain.bulanKBM_awal[id];
                tgl_presensi_ahir = ActivityMain.bulanKBM_ahir[id];

                checkedItem = id;


                loadData();

                return true;
            }
        });

        menu.show();
    }

    /**
     * Opens a date picker set to the stored start date, or to today when none is set. The chosen
     * day is stored as yyyy-MM-dd and a load is tried at once; that load only prompts for the end
     * date if it is still empty.
     */
    public void showDateDialog_awal() {
        try{
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

            Calendar newCalendar = Calendar.getInstance();

            //update calendar sesuai tgl awal yang lama
            if(!tgl_presensi_awal.equals("")){
                // A stored value that fails to parse lands in the catch below, which shows it in
                // the error toast instead of opening the picker.
                newCalendar.setTime(dateFormatter.parse(tgl_presensi_awal));
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // monthOfYear is zero-based like Calendar's month, and the formatter writes it
                    // back one-based, so January becomes "-01-".
                    newDate.set(year, monthOfYear, dayOfMonth);
                    tgl_presensi_awal = dateFormatter.format(newDate.getTime());
                    txt_tgl_presensi_awal.setText(tgl_presensi_awal);

                    loadData();
                }

            },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


            datePickerDialog.show();
        }catch (Exception e){
            Toasty.error(context, "Invalid Date Parse : " + tgl_presensi_awal, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Mirrors the start-date picker for the end date; picking this one first leaves loadData
     * prompting for the start date.
     */
    public void showDateDialog_ahir() {
        try{
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

            Calendar newCalendar = Calendar.getInstance();

            //update calendar sesuai tgl ahir yang lama
            if(!tgl_presensi_ahir.equals("")){
                newCalendar.setTime(dateFormatter.parse(tgl_presensi_ahir));
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    tgl_presensi_ahir = dateFormatter.format(newDate.getTime());
                    txt_tgl_presensi_ahir.setText(tgl_presensi_ahir);

                    loadData();
                }

            },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


            datePickerDialog.show();
        }catch (Exception e){
            Toasty.error(context, "Invalid Date Parse : " + tgl_presensi_ahir, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * On every call the whole-period kind takes its range from the ActivityMain globals, so it
     * follows any change made there.
     */
    private void loadData() {

        //check
        if(jenis_data.equals("selama_kbm")){
            tgl_presensi_awal = ActivityMain.tgl_kbm_awal;
            tgl_presensi_ahir = ActivityMain.tgl_kbm_ahir;
        }

        //tanggal kosong ?
        if(jenis_data.equals("periode_kbm") || jenis_data.equals("rentang_tgl")){
            if(tgl_presensi_ahir.equals("")){
                Toasty.normal(context, "Pilih Tanggal Akhir", Toast.LENGTH_SHORT).show();
                return;
            }

            if(tgl_presensi_awal.equals("")){
                Toasty.normal(context, "Pilih Tanggal Awal", Toast.LENGTH_SHORT).show();
                return;
            }

        }

        //tampilkan debug
        Log.d(TAG, "jenis_data_tab : " + jenis_data);
        Log.d(TAG, "tgl_presensi_awal : " + tgl_presensi_awal);
        Log.d(TAG, "tgl_presensi_ahir : " + tgl_presensi_ahir);

        //susun data
        HashMap<String, String> params = new HashMap<>();
        params.put("id_sekolah", spApp.IDSekolah());
        params.put("id_siswa", spAkun.IDSiswa());
        params.put("id_kelas", spAkun.IDKelas());
        params.put("zona_waktu", spApp.ZonaWaktu());
        params.put("jenis_rentang", jenis_data);
        params.put("tgl_presensi_awal", tgl_presensi_awal);
        params.put("tgl_presensi_ahir", tgl_presensi_ahir);

        //setup retrofit
        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);

        //create loading progress dialog untuk loadData
        progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);

        call = retrofit.create(ApiPresensiKelas.class).rekap(params);
        call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        //dismis loading dialog
                        progressDialog.dismiss();

                        //cek respon
                        MyServerResponse.show_response(TAG, context, response);

                        // Retrofit gives a null body for a non-success status, so that case shows
                        // the retry layout.
                        String txt_response = response.body();

                        //jika respon kosong, tampilkan coba lagi dan hentikan
                        if (txt_response == null) {
                            lyt_data_available.setVisibility(View.GONE);
                            lyt_no_connection.setVisibility(View.VISIBLE);
                            return;
                        }
                        try {

                            JSONObject obj_json = new JSONObject(txt_response);
                            tgl_presensi_awal_indo = obj_json.getString("tgl_presensi_awal_indo");
                            // The server's dates replace the stored ones, so later pickers open on
                            // the range actually used; the _indo forms are only for display.
                            tgl_presensi_awal = obj_json.getString("tgl_presensi_awal");
                            txt_tgl_presensi_awal.setText(tgl_presensi_awal_indo);

                            tgl_presensi_ahir_indo = obj_json.getString("tgl_presensi_ahir_indo");
                            tgl_presensi_ahir = obj_json.getString("tgl_presensi_ahir");
                            txt_tgl_presensi_ahir.setText(tgl_presensi_ahir_indo);

                            String str_html = obj_json.getString("str_html");

                            // Wraps the HTML fragment from the server in the shared header and
                            // footer before loading it.
                            webView.loadDataWithBaseURL(null, ActivityMain.html_header + str_html + ActivityMain.html_footer, "text/html", "utf-8", null);

                            data_loaded = true;
                            lyt_data_available.setVisibility(View.VISIBLE);
                            lyt_no_connection.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            // A reply missing any of the five keys also ends here and shows the
                            // retry layout.
                            lyt_data_available.setVisibility(View.GONE);
                            lyt_no_connection.setVisibility(View.VISIBLE);
                            MyServerResponse.show_json_error(TAG, context, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A request cancelled in onDestroyView reports here; its view is gone.
                        if (call.isCanceled()) return;

                        //dismis loading dialog
                        progressDialog.dismiss();

                        // A network or conversion failure hides the data and shows the retry
                        // layout.
                        lyt_data_available.setVisibility(View.GONE);
                        lyt_no_connection.setVisibility(View.VISIBLE);

                        //server error response
                        MyServerResponse.show_error(TAG, context, t);
                    }
                });
    }

}
