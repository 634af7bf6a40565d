/*
 * Turns a list of ModelAdapterPresensiEkstra rows into RecyclerView items, one per entry, each
 * showing the presensi code with its MyPresensi description, the time span, the ekstra, the
 * pembina and the materi. The adapter holds the caller's list itself rather than a copy, so the
 * owning fragment refills that same list and then calls notifyDataSetChanged. Binding fills the
 * texts, shows the ijin icon only when the ijin keterangan is not the text "null", and ends by
 * coloring the code through set_value_presensi. Tapping the icon passes that row's ijin fields to
 * ActivityImageViewer through show_detail_ijin.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MyPresensi;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.model.ModelAdapterPresensiEkstra;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AdapterPresensiEkstra extends RecyclerView.Adapter<AdapterPresensiEkstra.ViewHolder> {

    Context context;
    /**
     * This is the caller's list object, so rows the caller adds or removes appear only after a
     * notify call on this adapter.
     */
    private ArrayList<ModelAdapterPresensiEkstra> list_modelData;

    private boolean masih_loading = false;

    public AdapterPresensiEkstra(Context context, ArrayList<ModelAdapterPresensiEkstra> list_data) {
        this.context = context;
        this.list_modelData = list_data;
    }

    @Override
    public AdapterPresensiEkstra.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself, and the parent
        // is still passed so the layout's LayoutParams apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_presensi_ekstra, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(AdapterPresensiEkstra.ViewHolder holder, int position) {
        ModelAdapterPresensiEkstra modelData = list_modelData.get(position);

        holder.lbl_presensi.setText(modelData.getPresensi());
        holder.lbl_presensi_ket.setText(MyPresensi.get_keterangan(modelData.getPresensi()));
        // For example, jam_mulai "07:00" and jam_selesai "08:30" show as "07:00 - 08:30".
        holder.lbl_jam_ekstra.setText(modelData.getJam_mulai() + " - " + modelData.getJam_selesai());
        holder.lbl_ekstra.setText(modelData.getEkstra());
        // The literal text "null", not a Java null, means no pembina and shows as a blank label.
        // The label is also reset when a name exists, so a reused holder never keeps an earlier
        // row's name.
        if (modelData.getNama_pembina().equals("null")) {
            holder.lbl_gtk.setText("");
        } else {
            holder.lbl_gtk.setText(modelData.getNama_pembina());
        }
        holder.lbl_materi.setText(modelData.getMateri());

        // The same "null"-text rule applies here, and both branches set the visibility because the
        // holder may be reused from another row.
        if (modelData.getIjin_keterangan_hari_ini().equals("null")) {
            holder.img_tanda_ijin.setVisibility(View.GONE);
        } else {
            holder.img_tanda_ijin.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, so a tap opens this row's model and not one from
        // an earlier use of the holder.
        holder.img_tanda_ijin.setOnClickListener(view -> show_detail_ijin(modelData));

        set_value_presensi(holder, modelData.getPresensi());
    }

    /**
     * Colors the code and its description with the matching color_presensi_* resource for the six
     * codes H, I, S, A, PM and TM. Any other code matches no case and leaves both colors as they
     * are, and a null code makes the String switch throw NullPointerException.
     */
    private void set_value_presensi(ViewHolder holder, String presensi) {
        switch (presensi) {
            case "H" -> {
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_H));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_H));
            }
            case "I" -> {
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_I));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_I));
            }
            case "S" -> {
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_S));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_S));
            }
            case "A" -> {
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_A));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_A));
            }
            case "PM" -> {
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_PM));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_PM));
            }
            case "TM" -> {
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_TM));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_TM));
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an Activity. Any
     * exception thrown while building or starting the intent is caught and shown as an error toast
     * instead.
     */
    public void show_detail_ijin(ModelAdapterPresensiEkstra modelData) {
        try {
            Intent intent = new Intent(context, ActivityImageViewer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title_image", "Surat Ijin");
            intent.putExtra("desc_image", modelData.getIjin_keterangan_hari_ini());
            intent.putExtra("tgl_image", modelData.getIjin_jam_hari_ini());
            intent.putExtra("url_image", modelData.getIjin_foto_hari_ini());

            context.startActivity(intent);
        } catch (Exception e) {
            Toasty.error(context, "Load Image Gagal", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each child view is looked up once, when the holder is made, so binding only sets values. Ids
     * missing from adapter_presensi_ekstra give null fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout lyt_item;
        private final TextView lbl_presensi;
        private final TextView lbl_presensi_ket;
        private final TextView lbl_jam_ekstra;
        private final TextView lbl_ekstra;
        private final TextView lbl_gtk;
        private final TextView lbl_materi;
        private final ImageView img_tanda_ijin;

        public ViewHolder(View view) {
            super(view);
            lyt_item = view.findViewById(R.id.lyt_item);
            lbl_presensi = view.findViewById(R.id.lbl_presensi);
            lbl_presensi_ket = view.findViewById(R.id.lbl_presensi_ket);
            lbl_jam_ekstra = view.findViewById(R.id.lbl_jam_ekstra);
            lbl_ekstra = view.findViewById(R.id.lbl_ekstra);
            lbl_gtk = view.findViewById(R.id.lbl_gtk);
            lbl_materi = view.findViewById(R.id.lbl_materi);
            img_tanda_ijin = view.findViewById(R.id.img_tanda_ijin);
        }
    }

}
