/*
 * Shows one RecyclerView item per ModelAdapterPresensiEkstraRekap: the ekstra name, the pembina
 * name and six counts labelled H, I, S, A, TM and PM. The adapter reads the caller's list
 * directly, so the fragment refills that list and then notifies. Tapping an item opens
 * ActivityWebViewer with jenis_data "ekstra_rekap_detail", the row's id_ekstra and the date range
 * that the row carries.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.model.ModelAdapterPresensiEkstraRekap;

import java.util.ArrayList;

public class AdapterPresensiEkstraRekap extends RecyclerView.Adapter<AdapterPresensiEkstraRekap.ViewHolder> {

    Context context;
    private ArrayList<ModelAdapterPresensiEkstraRekap> list_modelData;

    private boolean masih_loading = false;

    public AdapterPresensiEkstraRekap(Context context, ArrayList<ModelAdapterPresensiEkstraRekap> list_data) {
        this.context = context;
        this.list_modelData = list_data;
    }

    @Override
    public AdapterPresensiEkstraRekap.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_presensi_ekstra_rekap, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(AdapterPresensiEkstraRekap.ViewHolder holder, int position) {
        ModelAdapterPresensiEkstraRekap data = list_modelData.get(position);

        holder.lbl_ekstra.setText(data.getEkstra());
        // The literal text "null" means no pembina and shows as blank. The else branch resets the
        // label on reused holders.
        if (data.getNama_pembina().equals("null")) {
            holder.lbl_gtk.setText("");
        } else {
            holder.lbl_gtk.setText(data.getNama_pembina());
        }

        // Each count gets its code as a prefix, so a jumlah_h of 12 shows as "H : 12". toString
        // needs a non-null count object.
        holder.total_H.setText("H : " + data.getJumlah_h().toString());
        holder.total_I.setText("I : " + data.getJumlah_i().toString());
        holder.total_S.setText("S : " + data.getJumlah_s().toString());
        holder.total_A.setText("A : " + data.getJumlah_a().toString());
        holder.total_TM.setText("TM : " + data.getJumlah_tm().toString());
        holder.total_PM.setText("PM : " + data.getJumlah_pm().toString());

        // The bundle is built at click time from this row's model. The dates are the raw range the
        // fragment requested, not the server's display texts, so the viewer receives the same
        // range.
        holder.lyt_item.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("jenis_data", "ekstra_rekap_detail");
            bundle.putString("id_ekstra", data.getId_ekstra());
            bundle.putString("tgl_presensi_awal", data.getTgl_presensi_awal());
            bundle.putString("tgl_presensi_ahir", data.getTgl_presensi_ahir());

            // No NEW_TASK flag is added here, so context must be one that can start activities
            // directly, such as an Activity.
            Intent intent = new Intent(context, ActivityWebViewer.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
    }

    /**
     * Child views are looked up once per holder, from the ids in adapter_presensi_ekstra_rekap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout lyt_item;
        private final TextView lbl_ekstra;
        private final TextView lbl_gtk;
        private final TextView total_H;
        private final TextView total_I;
        private final TextView total_S;
        private final TextView total_A;
        private final TextView total_TM;
        private final TextView total_PM;

        public ViewHolder(View view) {
            super(view);
            lyt_item = view.findViewById(R.id.lyt_item);
            lbl_ekstra = view.findViewById(R.id.lbl_ekstra);
            lbl_gtk = view.findViewById(R.id.lbl_gtk);
            total_H = view.findViewById(R.id.total_H);
            total_I = view.findViewById(R.id.total_I);
            total_S = view.findViewById(R.id.total_S);
            total_A = view.findViewById(R.id.total_A);
            total_TM = view.findViewById(R.id.total_TM);
            total_PM = view.findViewById(R.id.total_PM);
        }
    }

}
