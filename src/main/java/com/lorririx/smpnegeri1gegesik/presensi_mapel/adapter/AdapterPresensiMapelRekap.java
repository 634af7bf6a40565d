/*
 * Lists per-subject attendance totals for a date range. Each row shows the subject, the teacher
 * and six counts labeled by status code, taken from a ModelAdapterPresensiMapelRekap in a list
 * shared with the fragment. Tapping a row opens ActivityWebViewer with a bundle that names the
 * detail type, the subject, the teacher and the date range.
 */
package com.lorririx.smpnegeri1gegesik.presensi_mapel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.presensi_mapel.model.ModelAdapterPresensiMapelRekap;

import java.util.ArrayList;

public class AdapterPresensiMapelRekap extends RecyclerView.Adapter<AdapterPresensiMapelRekap.ViewHolder> {
    private boolean masih_loading = false;

    Context context;
    private ArrayList<ModelAdapterPresensiMapelRekap> list_modelData;

    /**
     * The list is kept by reference; the fragment fills it after a server reply and then notifies
     * this adapter.
     */
    public AdapterPresensiMapelRekap(Context context, ArrayList<ModelAdapterPresensiMapelRekap> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout lyt_item;
        private final TextView lbl_mapel;
        private final TextView lbl_gtk;
        private final TextView total_H;
        private final TextView total_I;
        private final TextView total_S;
        private final TextView total_A;
        private final TextView total_TM;
        private final TextView total_PM;


        public ViewHolder(View v) {
            super(v);
            lyt_item = v.findViewById(R.id.lyt_item);
            lbl_mapel = v.findViewById(R.id.lbl_mapel);
            lbl_gtk = v.findViewById(R.id.lbl_gtk);
            total_H = v.findViewById(R.id.total_H);
            total_I = v.findViewById(R.id.total_I);
            total_S = v.findViewById(R.id.total_S);
            total_A = v.findViewById(R.id.total_A);
            total_TM = v.findViewById(R.id.total_TM);
            total_PM = v.findViewById(R.id.total_PM);

        }
    }

    @NonNull
    @Override
    public AdapterPresensiMapelRekap.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_presensi_mapel_rekap, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ModelAdapterPresensiMapelRekap data = list_modelData.get(position);
        holder.lbl_mapel.setText(data.getMapel());
        holder.lbl_gtk.setText(data.getNama_gtk());
        // The teacher name is the text "null" when absent; it is blanked so the label stays empty.
        if(data.getNama_gtk().equals("null")){
            holder.lbl_gtk.setText("");
        }else{
            holder.lbl_gtk.setText(data.getNama_gtk());
        }
        // Each count is prefixed with its code, so a jumlah_h of 12 shows as "H : 12". Because
        // toString is called on each count, every count must be non-null.
        holder.total_H.setText("H : " + data.getJumlah_h().toString());
        holder.total_I.setText("I : " + data.getJumlah_i().toString());
        holder.total_S.setText("S : " + data.getJumlah_s().toString());
        holder.total_A.setText("A : " + data.getJumlah_a().toString());
        holder.total_TM.setText("TM : " + data.getJumlah_tm().toString());
        holder.total_PM.setText("PM : " + data.getJumlah_pm().toString());

        // The whole row is the click target, and the listener is reset on each bind so it carries
        // this row's ids and dates.
        holder.lyt_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("jenis_data", "mapel_rekap_detail");
                bundle.putString("id_mapel", data.getId_mapel());
                bundle.putString("id_gtk", data.getId_gtk());

                // The dates come from the item, which the fragment fills with the range it
                // queried, so every row sends the same dates.
                bundle.putString("tgl_presensi_awal", data.getTgl_presensi_awal());
                bundle.putString("tgl_presensi_ahir", data.getTgl_presensi_ahir());

                // No FLAG_ACTIVITY_NEW_TASK is added, so this relies on context being an Activity,
                // which the fragment's getContext() provides.
                Intent intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
