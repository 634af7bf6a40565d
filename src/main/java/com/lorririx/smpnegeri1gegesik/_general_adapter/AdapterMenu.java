/*
 * Shows menu entries as icon-and-label cells in a RecyclerView and sends each tap to the matching
 * screen. While binding, it asks MySPNotif whether the entry has a pending notification and, if
 * so, draws a badged icon through MyBadgeMenu. A tap passes through menu_listener, then
 * menu_click, then start_intent. menu_listener throttles taps for 500 ms and checks login.
 * menu_click clears the entry's notification state and builds the Intent. start_intent launches it
 * for a result. The context must be an Activity, because start_intent casts it to one.
 */
package com.lorririx.smpnegeri1gegesik._general_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MyBadgeMenu;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_model.ModelAdapterMenu;
import com.lorririx.smpnegeri1gegesik.catatan_bk.ActivityCatatanBK;
import com.lorririx.smpnegeri1gegesik.catatan_pembayaran.ActivityCatatanPembayaran;
import com.lorririx.smpnegeri1gegesik.info_sekolah.ActivityInfoSekolah;
import com.lorririx.smpnegeri1gegesik.jadwal_ekstra.ActivityJadwalEkstra;
import com.lorririx.smpnegeri1gegesik.jadwal_mapel.ActivityJadwalMapel;
import com.lorririx.smpnegeri1gegesik.kritik_saran.ActivityKritikSaran;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.ActivityNilaiEkstra;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.ActivityNilaiMapel;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.ActivityPresensiEkstra;
import com.lorririx.smpnegeri1gegesik.presensi_kelas.ActivityPresensiKelas;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.ActivityPresensiMapel;
import com.lorririx.smpnegeri1gegesik.surat_ijin.ActivitySuratIjin;
import com.lorririx.smpnegeri1gegesik.surat_pemberitahuan.ActivitySuratPemberitahuan;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AdapterMenu extends RecyclerView.Adapter<AdapterMenu.ViewHolder> {
    Context context;
    private ArrayList<ModelAdapterMenu> list_modelAdapterMenus;
    /**
     * Set to true for 500 ms after each accepted tap. While it is set, further taps only show a
     * wait toast.
     */
    private boolean masih_loading = false;
    /**
     * The label number matches the "menu_N" id that menu_click routes. For example, menu_name_1
     * and "menu_1" both lead to ActivityPresensiKelas, and menu_name_13 and "menu_13" both open
     * the web viewer with "kaldik".
     */
    public static String menu_name_1 = "Presensi Kelas";
    public static String menu_name_2 = "Presensi Mapel";
    public static String menu_name_3 = "Presensi Ekstra";
    public static String menu_name_4 = "Surat Ijin";
    public static String menu_name_5 = "Jadwal Mapel";
    public static String menu_name_6 = "Jadwal Ekstra";
    public static String menu_name_7 = "Info Sekolah";
    public static String menu_name_8 = "Surat Pemberitahuan";
    public static String menu_name_9 = "Nilai Mapel";
    public static String menu_name_10 = "Nilai Ekstra";
    public static String menu_name_11 = "Catatan BK";
    public static String menu_name_12 = "Catatan Pembayaran";
    public static String menu_name_13 = "Kaldik";
    public static String menu_name_14 = "Kenaikan Kelas";
    public static String menu_name_15 = "Kelulusan Siswa";
    public static String menu_name_16 = "Kritik Saran";
    public static String menu_name_17 = "PPDB";

    /**
     * These labels match ids "menu_ppdb_1" to "menu_ppdb_3", which open the web viewer with
     * ppdb_info, ppdb_status and ppdb_pengumuman.
     */
    public static String menu_name_ppdb_1 = "Info PPDB";
    public static String menu_name_ppdb_2 = "Status PPDB";
    public static String menu_name_ppdb_3 = "Pengumuman PPDB";


    /**
     * The list is stored by reference, so getItemCount and binding always read its current
     * contents.
     */
    public AdapterMenu(Context context, ArrayList<ModelAdapterMenu> list_modelAdapterMenus) {
        this.context = context;
        this.list_modelAdapterMenus = list_modelAdapterMenus;


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated with the parent's context. The other methods use the stored
        // context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelAdapterMenus.size();
    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position) {

        ModelAdapterMenu modelAdapterMenu = list_modelAdapterMenus.get(position);

        // Only ids "menu_1" to "menu_16" can get a badge. ada_notif returns false for every other
        // id.
        if(ada_notif(modelAdapterMenu.getMenu_id())){
            Drawable draw_image = MyBadgeMenu.draw_image(context, modelAdapterMenu.getMenu_img());
            holder.img_menu.setImageDrawable(draw_image);
        }else{
            holder.img_menu.setImageResource(modelAdapterMenu.getMenu_img());
        }


        holder.txt_menu.setText(modelAdapterMenu.getMenu_name());
        // The listener captures the model bound at this moment. Each rebind of a recycled holder
        // replaces it, so a tap always uses the cell's current entry.
        holder.lyt_menu.setOnClickListener(view -> menu_listener(modelAdapterMenu.getMenu_id()));
    }

    /**
     * Gates a tap before navigation. It rejects taps during the 500 ms window, lets PPDB ids
     * through without login, sends "menu_17" to the candidate login, and requires a student login
     * for all other ids.
     */
    public void menu_listener(String menu_id){
        if (masih_loading){
            Toasty.normal(context,"Harap menunggu sebentar ... ",Toast.LENGTH_SHORT).show();
            return;
        }
        masih_loading = true;
        // The no-argument Handler posts to the calling thread's Looper. That is the UI thread for
        // a click, so the flag resets on the same thread that reads it. Example: a tap at 0 ms is
        // accepted, a tap at 300 ms shows the toast, and a tap at 600 ms is accepted.
        final Handler handlerDelay = new Handler();
        handlerDelay.postDelayed(new Runnable() {
            public void run() { masih_loading = false; }
        }, 500);

        // The flag is cleared before any branch runs. Each early return sets it back to true, so
        // it stays false only when menu_click is reached.
        ActivityMain.main_activity_visible = false;
        boolean _can_open_menu = false;

        // The three PPDB ids skip both login checks below.
        if (menu_id.equals("menu_ppdb_1") || menu_id.equals("menu_ppdb_2") || menu_id.equals("menu_ppdb_3")){
            _can_open_menu = true;
        }

        if (!_can_open_menu){

            // "menu_17" never reaches menu_click, which has no case for it. It always ends at the
            // candidate login dialog.
            if (menu_id.equals("menu_17")){
                // harus login siswa tapi login calon siswa
                ActivityMain.show_login_calon_siswa(context);
                ActivityMain.main_activity_visible=true;
                return;
            }

            // Every id that is not PPDB and not "menu_17" needs a student login. If there is none,
            // the login dialog opens and navigation stops.
            if (ActivityMain.sudahLogInSiswa(context)==false){
            // jika siswa belum login maka tampilkan dialog login
                ActivityMain.show_login_siswa(context);
                ActivityMain.main_activity_visible = true;
                return;
            }
        }

        menu_click(menu_id);
    }

    /**
     * Reads the per-menu notification flag through a new MySPNotif on each call. Ids with no case,
     * such as "menu_17" or the PPDB ids, leave the result at false. A null id would throw
     * NullPointerException, since switch on a String dereferences it.
     */
    public boolean ada_notif(String menu_id){
        MySPNotif mySPNotif = new MySPNotif(context);

        boolean hasil = false;

        switch (menu_id){
            case "menu_1" : hasil =  mySPNotif.adaNotif_menu_1();break;
            case "menu_2" : hasil =  mySPNotif.adaNotif_menu_2();break;
            case "menu_3" : hasil =  mySPNotif.adaNotif_menu_3();break;
            case "menu_4" : hasil =  mySPNotif.adaNotif_menu_4();break;
            case "menu_5" : hasil =  mySPNotif.adaNotif_menu_5();break;
            case "menu_6" : hasil =  mySPNotif.adaNotif_menu_6();break;
            case "menu_7" : hasil =  mySPNotif.adaNotif_menu_7();break;
            case "menu_8" : hasil =  mySPNotif.adaNotif_menu_8();break;
            case "menu_9" : hasil =  mySPNotif.adaNotif_menu_9();break;
            case "menu_10" : hasil =  mySPNotif.adaNotif_menu_10();break;
            case "menu_11" : hasil =  mySPNotif.adaNotif_menu_11();break;
            case "menu_12" : hasil =  mySPNotif.adaNotif_menu_12();break;
            case "menu_13" : hasil =  mySPNotif.adaNotif_menu_13();break;
            case "menu_14" : hasil =  mySPNotif.adaNotif_menu_14();break;
            case "menu_15" : hasil =  mySPNotif.adaNotif_menu_15();break;
            case "menu_16" : hasil =  mySPNotif.adaNotif_menu_16();break;

        }
        return hasil;
    }
    /**
     * Maps an id to its destination Intent. For "menu_1" to "menu_16", a set flag is first
     * cleared: the per-menu flag is set to false, set_RefreshMenu is set to true, the global flag
     * is set to false, and system notification N is cancelled. For example, "menu_13" with a
     * pending flag cancels notification 13 and opens ActivityWebViewer with jenis_data "kaldik".
     * An id with no case leaves intent null.
     */
    public void menu_click(String menu_id){
        Intent intent = null;
        // One Bundle is shared by all cases. Only the web-viewer and PPDB cases fill it and attach
        // it to the intent.
        Bundle bundle = new Bundle();
        MySPNotif mySPNotif = new MySPNotif(context);
        switch (menu_id){

            case "menu_1":
                // These four steps run only when the entry had a pending flag. Otherwise
                // navigation proceeds without touching MySPNotif or the notification tray.
                if(mySPNotif.adaNotif_menu_1()){
                    mySPNotif.set_adaNotif_menu_1(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    // The cancelled notification id equals the menu number: 1 here, up to 16 for
                    // "menu_16".
                    NotificationManagerCompat.from(context).cancel(1);
                }
                intent = new Intent(context, ActivityPresensiKelas.class);break;
            case "menu_2":
                if(mySPNotif.adaNotif_menu_2()){
                    mySPNotif.set_adaNotif_menu_2(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(2);
                }
                intent = new Intent(context, ActivityPresensiMapel.class);
                break;
            case "menu_3":
                if(mySPNotif.adaNotif_menu_3()){
                    mySPNotif.set_adaNotif_menu_3(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(3);
                }
                intent = new Intent(context, ActivityPresensiEkstra.class);
                break;
            case "menu_4":
                if(mySPNotif.adaNotif_menu_4()){
                    mySPNotif.set_adaNotif_menu_4(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(4);
                }
                intent = new Intent(context, ActivitySuratIjin.class);
                break;
            case "menu_5":
                if(mySPNotif.adaNotif_menu_5()) {
                    mySPNotif.set_adaNotif_menu_5(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(5);
                }
                intent = new Intent(context, ActivityJadwalMapel.class);
                break;
            case "menu_6":
                if(mySPNotif.adaNotif_menu_6()) {
                    mySPNotif.set_adaNotif_menu_6(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(6);
                }
                intent = new Intent(context, ActivityJadwalEkstra.class);
                break;
            case "menu_7":
                if(mySPNotif.adaNotif_menu_7()) {
                    mySPNotif.set_adaNotif_menu_7(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(7);
                }
                intent = new Intent(context, ActivityInfoSekolah.class);
                break;
            case "menu_8":
                if(mySPNotif.adaNotif_menu_8()) {
                    mySPNotif.set_adaNotif_menu_8(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(8);
                }
                intent = new Intent(context, ActivitySuratPemberitahuan.class);
                break;
            case "menu_9":
                if(mySPNotif.adaNotif_menu_9()) {
                    mySPNotif.set_adaNotif_menu_9(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(9);
                }
                intent = new Intent(context, ActivityNilaiMapel.class);
                break;
            case "menu_10":
                if(mySPNotif.adaNotif_menu_10()) {
                    mySPNotif.set_adaNotif_menu_10(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(10);
                }
                intent = new Intent(context, ActivityNilaiEkstra.class);
                break;
            case "menu_11":
                if(mySPNotif.adaNotif_menu_11()) {
                    mySPNotif.set_adaNotif_menu_11(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(11);
                }
                intent = new Intent(context, ActivityCatatanBK.class);
                break;
            case "menu_12":
                if(mySPNotif.adaNotif_menu_12()) {
                    mySPNotif.set_adaNotif_menu_12(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(12);
                }

                intent = new Intent(context, ActivityCatatanPembayaran.class);
                break;
            case "menu_13":
                if(mySPNotif.adaNotif_menu_13()) {
                    mySPNotif.set_adaNotif_menu_13(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(13);
                }

                // Kaldik, kenaikan kelas and kelulusan siswa all open ActivityWebViewer and differ
                // only in the jenis_data extra.
                bundle.putString("jenis_data","kaldik");
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
            case "menu_14":
                if(mySPNotif.adaNotif_menu_14()) {
                    mySPNotif.set_adaNotif_menu_14(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(14);
                }

                bundle.putString("jenis_data","kenaikan_kelas");
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
            case "menu_15":
                if(mySPNotif.adaNotif_menu_15()) {
                    mySPNotif.set_adaNotif_menu_15(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(15);
                }

                bundle.putString("jenis_data","kelulusan_siswa");
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
            case "menu_16":
                if(mySPNotif.adaNotif_menu_16()) {
                    mySPNotif.set_adaNotif_menu_16(false);
                    mySPNotif.set_RefreshMenu(true);
                    mySPNotif.set_adaNotif(false);

                    NotificationManagerCompat.from(context).cancel(16);
                }

                intent = new Intent(context, ActivityKritikSaran.class);
                break;
            // The PPDB entries have no notification flag, so they only set jenis_data and open the
            // web viewer.
            case "menu_ppdb_1":
                bundle.putString("jenis_data","ppdb_info");
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
            case "menu_ppdb_2":
                bundle.putString("jenis_data","ppdb_status");
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
            case "menu_ppdb_3":
                bundle.putString("jenis_data","ppdb_pengumuman");
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
        }

        // Ids that match no case arrive here with a null intent and produce the "not yet
        // available" toast.
        start_intent(intent);
    }

    /**
     * Launches with startActivityForResult and request code 1 for every menu. The cast throws
     * ClassCastException if context is not an Activity.
     */
    public void start_intent(Intent intent){
        if(intent!=null){
            ((Activity)context).startActivityForResult(intent,1);
        } else {
            Toasty.normal(context,"Halaman Belum Tersedia",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Caches the icon, label and clickable container, which are looked up once per inflated cell
     * rather than on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_menu;
        private final TextView txt_menu;
        private final LinearLayout lyt_menu;
        public ViewHolder(View itemView) {
            super(itemView);
            img_menu = itemView.findViewById(R.id.img_menu);
            txt_menu = itemView.findViewById(R.id.txt_menu);
            lyt_menu = itemView.findViewById(R.id.lyt_menu);

        }
    }
}
