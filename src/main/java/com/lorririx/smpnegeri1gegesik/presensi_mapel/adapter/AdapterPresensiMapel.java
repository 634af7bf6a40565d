/*
 * Shows one day's subject attendance rows in a RecyclerView. Each row binds a status code, its
 * description from MyPresensi, the lesson time span, the subject, the teacher name and the lesson
 * material from a ModelAdapterPresensiMapel in the shared list. The status label and its
 * description are colored by the code. A permission icon appears only when the row carries a
 * permission note, and tapping it opens ActivityImageViewer with that note's text, time and photo
 * URL. The list is held by reference, so the owning fragment changes it and then calls
 * notifyDataSetChanged to refresh the rows.
 */
package com.lorririx.smpnegeri1gegesik.presensi_mapel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MyPresensi;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.model.ModelAdapterPresensiMapel;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AdapterPresensiMapel extends RecyclerView.Adapter<AdapterPresensiMapel.ViewHolder> {
    private boolean masih_loading = false;

    Context context;
    private ArrayList<ModelAdapterPresensiMapel> list_modelData;

    /**
     * The list is stored as passed and read live by getItemCount and onBindViewHolder, so it must
     * not be null.
     */
    public AdapterPresensiMapel(Context context, ArrayList<ModelAdapterPresensiMapel> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout lyt_item;
        private final TextView lbl_presensi;
        private final TextView lbl_presensi_ket;
        private final TextView lbl_jam_mapel;
        private final TextView lbl_mapel;
        private final TextView lbl_gtk;
        private final TextView lbl_materi;
        private final ImageView img_tanda_ijin;




        public ViewHolder(View v) {
            super(v);
            lyt_item = v.findViewById(R.id.lyt_item);
            lbl_presensi = v.findViewById(R.id.lbl_presensi);
            lbl_presensi_ket = v.findViewById(R.id.lbl_presensi_ket);
            lbl_jam_mapel = v.findViewById(R.id.lbl_jam_mapel);
            lbl_mapel = v.findViewById(R.id.lbl_mapel);
            lbl_gtk = v.findViewById(R.id.lbl_gtk);
            lbl_materi = v.findViewById(R.id.lbl_materi);
            img_tanda_ijin = v.findViewById(R.id.img_tanda_ijin);
        }
    }

    @NonNull
    @Override
    public AdapterPresensiMapel.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself, while the
        // row's layout params still come from parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_presensi_mapel, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ModelAdapterPresensiMapel data = list_modelData.get(position);
        holder.lbl_presensi.setText(data.getPresensi());
        holder.lbl_presensi_ket.setText(MyPresensi.get_keterangan(data.getPresensi()));
        // The start and end times are joined with " - ", so "07:00" and "07:40" show as "07:00 -
        // 07:40".
        holder.lbl_jam_mapel.setText(data.getJam_mulai() + " - " + data.getJam_selesai());
        holder.lbl_mapel.setText(data.getMapel());
        // A missing teacher arrives as the text "null", which is shown as an empty label instead
        // of the word itself.
        if(data.getNama_gtk().equals("null")){
            holder.lbl_gtk.setText("");
        }else{
            holder.lbl_gtk.setText(data.getNama_gtk());
        }
        holder.lbl_materi.setText(data.getMateri());

        // Visibility is set both ways on every bind, because a recycled holder may still show the
        // icon from the row it held before.
        if(data.getIjin_keterangan_hari_ini().equals("null")){
            holder.img_tanda_ijin.setVisibility(View.GONE);
        }else{
            holder.img_tanda_ijin.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind so that it captures this row's data, not the data
        // of a row a recycled holder showed earlier.
        holder.img_tanda_ijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_detail_ijin(data);
            }
        });
        // Colors are applied after the text, from the same status code shown in lbl_presensi.
        set_value_presensi(holder, data.getPresensi());
    }

    /**
     * Picks one color resource per known code and sets it on both the code and its description. A
     * code matching no case leaves both text colors as they already were.
     */
    private void set_value_presensi(ViewHolder holder, String presensi) {
        switch (presensi){
            case "H" :
                holder.lbl_presensi.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_H)));
                holder.lbl_presensi_ket.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_H)));
                break;
            case "I" :
                holder.lbl_presensi.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_I)));
                holder.lbl_presensi_ket.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_I)));
                break;
            case "S" :
                holder.lbl_presensi.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_S)));
                holder.lbl_presensi_ket.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_S)));
                break;
            case "A" :
                holder.lbl_presensi.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_A)));
                holder.lbl_presensi_ket.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_A)));
                break;
            case "TM" :
                holder.lbl_presensi.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_TM)));
                holder.lbl_presensi_ket.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_TM)));
                break;
            case "PM" :
                holder.lbl_presensi.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_PM)));
                holder.lbl_presensi_ket.setTextColor((ContextCompat.getColor(context, R.color.color_presensi_PM)));
                break;
        }
    }

    public void show_detail_ijin(ModelAdapterPresensiMapel data){
        // Any exception thrown while reading the row or starting the viewer is caught here and
        // reported as an error toast.
        try {
            Intent intent = new Intent(context, ActivityImageViewer.class);
            // FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity, and
            // starting an activity from any other context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The viewer receives a fixed title plus the note text, its time and the photo URL
            // under these four keys.
            intent.putExtra("title_image", "Surat Ijin");
            intent.putExtra("desc_image", data.getIjin_keterangan_hari_ini());
            intent.putExtra("tgl_image", data.getIjin_jam_hari_ini());
            intent.putExtra("url_image", data.getIjin_foto_hari_ini());
            context.startActivity(intent);
        } catch (Exception e) {
            Toasty.error(context, "Load Image Gagal", Toast.LENGTH_SHORT).show();
        }
    }



}
