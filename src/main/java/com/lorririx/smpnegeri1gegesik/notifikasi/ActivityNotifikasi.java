/*
 * Shows notifications stored in MySQLite in a vertical list, narrowed by a horizontal row of
 * filter entries, and lets the user select and delete them. onCreate sets up the toolbar and both
 * adapters over static lists. One second later, loadDataFilter enables all twelve options and
 * calls loadData, which keeps the notifications whose title matches an enabled option. Because the
 * lists, adapter, menu items and toolbar text are static, loadData and set_alt_menu work without
 * an instance, but they need setupToolbar, init_recyclerview and onCreateOptionsMenu to have run.
 * Deleting asks for confirmation, removes the selected rows from the database and reloads.
 */
package com.lorririx.smpnegeri1gegesik.notifikasi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MySQLite;
import com.lorririx.smpnegeri1gegesik.notifikasi.adapter.AdapterNotifikasi;
import com.lorririx.smpnegeri1gegesik.notifikasi.adapter.AdapterNotifikasiFilter;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasiFilter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class ActivityNotifikasi extends AppCompatActivity {

    MySPNotif spNotif;
    MySPAkun spAkun;
    MySPApp spApp;
    Context context;

    /**
     * Static so that the static set_alt_menu can change the title text; both are assigned in
     * setupToolbar.
     */
    public static MaterialToolbar toolbar;
    public static TextView toolbarText;

    RecyclerView recyclerView_filter;
    /**
     * These lists are static and outlive any one instance of this screen. list_ModelData holds
     * only the rows that pass the filter, and list_ModelData_filter holds one entry per option.
     */
    public static RecyclerView recyclerView;
    public static AdapterNotifikasi adapterData;
    public static ArrayList<ModelAdapterNotifikasi> list_ModelData = new ArrayList<>();
    public static ArrayList<ModelAdapterNotifikasiFilter> list_ModelData_filter = new ArrayList<>();
    AdapterNotifikasiFilter adapterData_filter;

    /**
     * Assigned in onCreateOptionsMenu. Every call to set_alt_menu dereferences them, so it must
     * not run before the menu is inflated. The back handler reads nav_select_all's visibility as
     * the selection-mode flag.
     */
    public static MenuItem nav_select_all;
    public static MenuItem menu_delete;
    public static MenuItem menu_setting;
    /**
     * Flipped by the select-all item and reset to false when back leaves selection mode.
     */
    boolean select_all = false;

    /**
     * Each string becomes one filter entry. loadData matches it against a notification's title
     * with List.contains, which uses String.equals, so the text must match exactly, case included.
     */
    String[] opsi_filter = {
            "Presensi Kelas",
            "Presensi Mapel",
            "Presensi Ekstra",
            "Info Sekolah",
            "Surat Pemberitahuan",
            "Nilai Mapel",
            "Nilai Ekstra",
            "Catatan BK",
            "Catatan Pembayaran",
            "Kenaikan Kelas",
            "Kelulusan Siswa",
            "Kritik Saran",
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifikasi);
        context = this;
        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        // setupToolbar must come first because getSupportActionBar below depends on it.
        // init_recyclerview must create adapterData_filter before loadDataFilter notifies it.
        setupToolbar();
        init_recyclerview();
        // new Handler() binds to the main thread's looper, so loading runs on the UI thread one
        // second after onCreate returns, and the list is empty until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDataFilter();
            }
        }, 1000);
        // getSupportActionBar is non-null here only because setupToolbar already called
        // setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Notifikasi");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Back leaves selection mode first and clears each row's selection flag and the
            // select-all toggle. It closes the screen only when not selecting.
            if (nav_select_all.isVisible()) {
                set_alt_menu(false);
                select_all = false;
                for (int i = 0; i < list_ModelData.size(); i++) {
                    list_ModelData.get(i).setShow_select(false);
                }
                adapterData.notifyDataSetChanged();
            } else {
                finish();
            }
            return true;
        } else if (id == R.id.nav_select_all) {
            // Each press inverts the flag and copies it to the rows whose show_select is set. For
            // example, pressing twice selects and then deselects the same rows.
            select_all = !select_all;
            for (int i = 0; i < list_ModelData.size(); i++) {
                if (list_ModelData.get(i).isShow_select()) {
                    list_ModelData.get(i).setSelected(select_all);
                }
            }
            adapterData.notifyDataSetChanged();
            if (select_all) {
                // The count shown is the size of the whole filtered list, so 7 rows gives "7 Notif
                // Terpilih".
                Integer jml = list_ModelData.size();
                toolbarText.setText(jml + " Notif Terpilih");
            } else {
                toolbarText.setText("Pilih Notifikasi");
            }
            return true;
        } else if (id == R.id.nav_setting) {
            openNotificationSettingsForApp();
            return true;
        } else if (id == R.id.nav_delete) {
            // Counts the selected rows first, so the dialog opens only when at least one row is
            // selected; with zero, a toast appears instead.
            Integer jml = 0;
            for (int i = 0; i < list_ModelData.size(); i++) {
                if (list_ModelData.get(i).isSelected()) {
                    jml++;
                }
            }
            if (jml > 0) {
                konfirm_delete(jml);
            } else {
                Toasty.normal(context, "Tidak ada notifikasi terpilih", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Rebuilds the visible list from the full table on each call. Example: if only "Info Sekolah"
     * is enabled, a row titled "Nilai Mapel" is dropped. If no option is enabled, opsi_show is
     * empty and no row is added, so the list ends up empty.
     */
    public static void loadData(Context context) {
        ArrayList<String> opsi_show = new ArrayList<>();
        for (int i = 0; i < list_ModelData_filter.size(); i++) {
            if (list_ModelData_filter.get(i).isShow_data()) {
                opsi_show.add(list_ModelData_filter.get(i).getText());
            }
        }


        list_ModelData.clear();
        MySQLite db = new MySQLite(context);
        ArrayList<ModelAdapterNotifikasi> list_all = db.notif_select();
        for (int i = 0; i < list_all.size(); i++) {
            if (opsi_show.size() > 0) {
                if (opsi_show.contains(list_all.get(i).getTitle_notif())) {
                    list_ModelData.add(list_all.get(i));
                }
            }
        }

        // Any reload, including the one after a delete, leaves selection mode and resets the
        // title.
        set_alt_menu(false);
        adapterData.notifyDataSetChanged();
    }

    public void loadDataFilter() {
        // Every call resets all twelve options to shown and discards any earlier toggles.
        list_ModelData_filter.clear();
        for (int i = 0; i < opsi_filter.length; i++) {
            list_ModelData_filter.add(new ModelAdapterNotifikasiFilter(opsi_filter[i], true));
        }
        adapterData_filter.notifyDataSetChanged();
        loadData(context);
    }

    /**
     * true shows select-all and delete and hides settings; false does the reverse. The title
     * switches between "Pilih Notifikasi" and "Notifikasi" to match.
     */
    public static void set_alt_menu(Boolean status) {
        nav_select_all.setVisible(status);
        menu_delete.setVisible(status);
        menu_setting.setVisible(!status);

        if (status) {
            toolbarText.setText("Pilih Notifikasi");
        } else {
            toolbarText.setText("Notifikasi");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notifikasi, menu);
        nav_select_all = menu.findItem(R.id.nav_select_all);
        menu_delete = menu.findItem(R.id.nav_delete);
        menu_setting = menu.findItem(R.id.nav_setting);
        // Starts every new menu in normal mode, matching the empty, unselected list.
        set_alt_menu(false);
        return true;
    }

    public void init_recyclerview() {
        // The adapters receive the static lists themselves, so each later clear or add in loadData
        // and loadDataFilter is what they display after notifyDataSetChanged.
        adapterData = new AdapterNotifikasi(context, list_ModelData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterData);
        recyclerView.setLayoutManager(layoutManager);

        adapterData_filter = new AdapterNotifikasiFilter(context, list_ModelData_filter);
        LinearLayoutManager layoutManager_filter = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView_filter = findViewById(R.id.recyclerView_filter);
        recyclerView_filter.setNestedScrollingEnabled(false);
        recyclerView_filter.setAdapter(adapterData_filter);
        recyclerView_filter.setLayoutManager(layoutManager_filter);

        // Clears rows that an earlier instance of this screen left in the static lists before
        // anything is drawn.
        list_ModelData.clear();
        list_ModelData_filter.clear();
        adapterData.notifyDataSetChanged();
        adapterData_filter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText("Notifikasi");
    }


    /**
     * On "YA", deletes each selected row through MySQLite, then calls loadData. loadData re-reads
     * the table, drops the deleted rows and leaves selection mode. "TIDAK" only closes the dialog.
     */
    public void konfirm_delete(Integer jml) {
        new MaterialAlertDialogBuilder(context)
                .setMessage("Delete " + jml.toString() + " Notifikasi ?")
                .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MySQLite db = new MySQLite(context);
                        for (int i = 0; i < list_ModelData.size(); i++) {
                            if (list_ModelData.get(i).isSelected()) {
                                db.notif_delete(list_ModelData.get(i));
                            }
                        }
                        loadData(context);
                    }
                })
                .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }


    /**
     * API 26 and later opens the app's notification settings by package extra. API 21 to 25 uses
     * the same action with "app_package" and "app_uid" extras. Older versions fall back to the app
     * details screen, addressed by a package: URI.
     */
    private void openNotificationSettingsForApp() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivity(intent);
    }


}
