/*
 * Shows notification rows in a RecyclerView with two modes over the same list. In normal mode a
 * tap marks the row read in the local SQLite store and opens the screen that matches the
 * notification title. A long press starts selection mode, where every row shows a checkbox and
 * taps toggle selection. Selection, checkbox and read flags live on the model objects, so each
 * redraw after notifyDataSetChanged rebuilds rows from them. After every selection change the
 * selected count is written to the static toolbar text of ActivityNotifikasi, and the title string
 * picks both the row icon and the destination screen.
 */
package com.lorririx.smpnegeri1gegesik.notifikasi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MySQLite;
import com.lorririx.smpnegeri1gegesik.catatan_bk.ActivityCatatanBK;
import com.lorririx.smpnegeri1gegesik.catatan_pembayaran.ActivityCatatanPembayaran;
import com.lorririx.smpnegeri1gegesik.kritik_saran.ActivityKritikSaran;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.ActivityNilaiEkstraDetail;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.ActivityNilaiMapelDetail;
import com.lorririx.smpnegeri1gegesik.notifikasi.ActivityNotifikasi;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.ActivityPresensiEkstra;
import com.lorririx.smpnegeri1gegesik.presensi_kelas.ActivityPresensiKelas;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.ActivityPresensiMapel;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AdapterNotifikasi extends RecyclerView.Adapter<AdapterNotifikasi.ViewHolder> {

    /**
     * Used to read colors and drawables, create the SQLite and preference helpers, start
     * activities and show toasts.
     */
    Context context;
    /**
     * One flag shared by all rows: a long press sets it so the tap Android still delivers
     * afterwards (the long-click handler returns false) is ignored, and that tap clears it again.
     */
    boolean isLongClick = false;
    /**
     * The caller's own list, kept by reference and not copied; the adapter changes the selected,
     * read and checkbox flags on its elements in place, so the caller sees those changes.
     */
    private ArrayList<ModelAdapterNotifikasi> list_modelData;

    public AdapterNotifikasi(Context context, ArrayList<ModelAdapterNotifikasi> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notifikasi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ModelAdapterNotifikasi data = list_modelData.get(position);

        // The checkbox is set from the model on every bind because a recycled holder still carries
        // the checked state of the row it showed before.
        holder.checkBox.setChecked(list_modelData.get(position).isSelected());
        holder.txt_title.setText(data.getTitle_notif());
        holder.txt_tgl.setText(data.getTgl_notif_indo());
        holder.txt_description.setText(data.getDesc_notif());

        /* Checkbox Menu */
        if (data.isShow_select()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        /* Menu click */
        holder.lyt_data.setOnClickListener(view -> {
            // Listeners capture the bind-time position and are replaced on each bind. A tap that
            // ends a long press is skipped; in selection mode the tap flips this row's selection,
            // otherwise the notification is marked read and its screen is opened.
            if (!isLongClick) {
                if (data.isShow_select()) {
                    // The tap hit the row, not the checkbox, so the new state is worked out by
                    // inverting the checkbox's current state.
                    boolean checked = !holder.checkBox.isChecked();
                    list_modelData.get(position).setSelected(checked);
                    holder.checkBox.setChecked(checked);
                    show_selected();
                } else {
                    // Read state is saved to SQLite, then mirrored on the model so the redraw can
                    // switch to read colors without reloading the list.
                    new MySQLite(context).notif_terbaca(data);
                    list_modelData.get(position).setTerbaca(true);
                    notifyDataSetChanged();
                    menu_click(data);
                }
            }
            // Cleared on every tap, so only the one tap that follows a long press is swallowed.
            isLongClick = false;
        });

        /* Menu Long click */
        holder.lyt_data.setOnLongClickListener(view -> {
            // Switches every row into selection mode, tells the activity to show its alternate
            // menu, selects the pressed row and refreshes the count; returning false lets the
            // click still fire, which isLongClick then ignores.
            show_select();
            ActivityNotifikasi.set_alt_menu(true);
            list_modelData.get(position).setSelected(true);
            holder.checkBox.setChecked(true);
            show_selected();
            isLongClick = true;
            return false;
        });

        /* Menu Check Box */
        holder.checkBox.setOnClickListener(view -> {
            // The CheckBox toggles itself before this listener runs, so isChecked already holds
            // the new state to store on the model.
            boolean checked = holder.checkBox.isChecked();
            list_modelData.get(position).setSelected(checked);
            show_selected();
        });

        // Read rows get a gray date and a black title, and unread rows use the primary color for
        // both; both branches set colors, so a recycled row never keeps the previous row's colors.
        if (data.isTerbaca()) {
            holder.txt_tgl.setTextColor(ContextCompat.getColor(context, R.color.color_gray));
            holder.txt_title.setTextColor(ContextCompat.getColor(context, R.color.color_black));
        } else {
            holder.txt_tgl.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.txt_title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        set_icon(holder, data.getTitle_notif());
    }

    /**
     * Sets show_select on every model, then redraws all rows so onBindViewHolder makes each
     * checkbox visible.
     */
    private void show_select() {
        for (int i = 0; i < list_modelData.size(); i++) {
            list_modelData.get(i).setShow_select(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts selected models by scanning the whole list, so three selected rows give the toolbar
     * text "3 Notif Terpilih". The toolbar view is a static field of ActivityNotifikasi, so that
     * activity must have set it before any selection change.
     */
    private void show_selected() {
        Integer selected = 0;
        for (int i = 0; i < list_modelData.size(); i++) {
            if (list_modelData.get(i).isSelected()) {
                selected += 1;
            }
        }
        ActivityNotifikasi.toolbarText.setText(selected.toString() + " Notif Terpilih");
    }

    /**
     * Picks a drawable by exact, case-sensitive match on the title. For a title with no case, d
     * stays null and the image view keeps whatever drawable it already had.
     */
    public void set_icon(ViewHolder holder, String title_notif) {
        Drawable d = null;
        switch (title_notif) {
            case "Info Sekolah":
                d = context.getResources().getDrawable(R.drawable.menu_7);
                break;
            case "Surat Pemberitahuan":
                d = context.getResources().getDrawable(R.drawable.menu_8);
                break;
            case "Nilai Ekstra":
                d = context.getResources().getDrawable(R.drawable.menu_10);
                break;
            case "Nilai Mapel":
                d = context.getResources().getDrawable(R.drawable.menu_9);
                break;
            case "Presensi Ekstra":
                d = context.getResources().getDrawable(R.drawable.menu_3);
                break;
            case "Presensi Mapel":
                d = context.getResources().getDrawable(R.drawable.menu_2);
                break;
            case "Presensi Kelas":
                d = context.getResources().getDrawable(R.drawable.menu_1);
                break;
            case "Catatan BK":
                d = context.getResources().getDrawable(R.drawable.menu_11);
                break;
            case "Catatan Pembayaran":
                d = context.getResources().getDrawable(R.drawable.menu_12);
                break;
            case "Kenaikan Kelas":
                d = context.getResources().getDrawable(R.drawable.menu_14);
                break;
            case "Kelulusan Siswa":
                d = context.getResources().getDrawable(R.drawable.menu_15);
                break;
            case "Kritik Saran":
                d = context.getResources().getDrawable(R.drawable.menu_16);
                break;
        }

        if (d != null) {
            holder.img_icon.setImageDrawable(d);
        }
    }

    /**
     * Builds an intent for the screen that matches the title and passes ids from param_1 to
     * param_3 as string extras. Most screens get one id, the two grade screens get three
     * (id_periode, id_mapel or id_ekstra, and id_penilaian), and Kenaikan Kelas and Kelulusan
     * Siswa get only jenis_data. A title with no case leaves intent null, which start_intent
     * handles.
     */
    public void menu_click(ModelAdapterNotifikasi model_notif) {

        MySPAkun sp_akun = new MySPAkun(context);
        MySPApp sp_app = new MySPApp(context);
        MySPNotif sp_notif = new MySPNotif(context);

        String title_notif = model_notif.getTitle_notif();

        Intent intent = null;
        Bundle bundle = new Bundle();

        switch (title_notif) {
            // Web viewer cases choose the page through jenis_data; this one also sends the student
            // id from account preferences and the time zone from app preferences.
            case "Surat Pemberitahuan":
                bundle.putString("jenis_data", "surat_pemberitahuan");
                bundle.putString("id_surat", model_notif.getParam_1());
                bundle.putString("id_siswa", sp_akun.IDSiswa());
                bundle.putString("zona_waktu", sp_app.ZonaWaktu());
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
            case "Info Sekolah":
                bundle.putString("jenis_data", "info_sekolah");
                bundle.putString("id_info", model_notif.getParam_1());
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
            case "Presensi Ekstra":
                bundle.putString("tgl_presensi", model_notif.getParam_1());
                intent = new Intent(context, ActivityPresensiEkstra.class);
                intent.putExtras(bundle);
                break;
            case "Presensi Mapel":
                bundle.putString("tgl_presensi", model_notif.getParam_1());
                intent = new Intent(context, ActivityPresensiMapel.class);
                intent.putExtras(bundle);
                break;
            case "Presensi Kelas":
                bundle.putString("tgl_presensi", model_notif.getParam_1());
                intent = new Intent(context, ActivityPresensiKelas.class);
                intent.putExtras(bundle);
                break;
            case "Catatan BK":
                bundle.putString("id_data", model_notif.getParam_1());
                intent = new Intent(context, ActivityCatatanBK.class);
                intent.putExtras(bundle);
                break;
            case "Catatan Pembayaran":
                bundle.putString("id_data", model_notif.getParam_1());
                intent = new Intent(context, ActivityCatatanPembayaran.class);
                intent.putExtras(bundle);
                break;
            case "Kenaikan Kelas":
                bundle.putString("jenis_data", "kenaikan_kelas");
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
            case "Kelulusan Siswa":
                bundle.putString("jenis_data", "kelulusan_siswa");
                intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                break;
            case "Nilai Mapel":
                bundle.putString("id_periode", model_notif.getParam_1());
                bundle.putString("id_mapel", model_notif.getParam_2());
                bundle.putString("id_penilaian", model_notif.getParam_3());
                intent = new Intent(context, ActivityNilaiMapelDetail.class);
                intent.putExtras(bundle);
                break;
            case "Nilai Ekstra":
                bundle.putString("id_periode", model_notif.getParam_1());
                bundle.putString("id_ekstra", model_notif.getParam_2());
                bundle.putString("id_penilaian", model_notif.getParam_3());
                intent = new Intent(context, ActivityNilaiEkstraDetail.class);
                intent.putExtras(bundle);
                break;
            case "Kritik Saran":
                bundle.putString("id_data", model_notif.getParam_1());
                intent = new Intent(context, ActivityKritikSaran.class);
                intent.putExtras(bundle);
                break;
        }

        start_intent(intent);
    }

    /**
     * A null intent means no screen is mapped to the title, so a short toast is shown instead of
     * starting anything.
     */
    public void start_intent(Intent intent) {
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Toasty.normal(context, "Halaman Belum Tersedia", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the row's views once when the holder is created, so each bind reuses them instead of
     * calling findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout lyt_data;
        private final TextView txt_title;
        private final TextView txt_tgl;
        private final TextView txt_description;
        private final ImageView img_icon;
        private final CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            img_icon = itemView.findViewById(R.id.img_icon);
            checkBox = itemView.findViewById(R.id.checkBox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_tgl = itemView.findViewById(R.id.txt_tgl);
            txt_description = itemView.findViewById(R.id.txt_description);
            lyt_data = itemView.findViewById(R.id.lyt_data);
        }

    }

}
