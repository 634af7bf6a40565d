/*
 * Lists one day's extracurricular sessions in a RecyclerView, one row per ModelAdapterJadwalEkstra
 * from a list the caller supplies, showing the activity name, the supervisor and the time range.
 */
package com.lorririx.smpnegeri1gegesik.jadwal_ekstra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.jadwal_ekstra.model.ModelAdapterJadwalEkstra;

import java.util.ArrayList;

public class AdapterJadwalEkstra extends RecyclerView.Adapter<AdapterJadwalEkstra.ViewHolder> {

    Context context;
    private ArrayList<ModelAdapterJadwalEkstra> list_modelData;
    private boolean masih_loading = false;

    public AdapterJadwalEkstra(Context context, ArrayList<ModelAdapterJadwalEkstra> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_jadwal_ekstra, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Sized from the caller's list as it is now; changes to that list appear only after the
        // caller notifies the adapter.
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        ModelAdapterJadwalEkstra modelData = list_modelData.get(position);
        holder.lbl_ekstra.setText(modelData.getNama_ekstra());
        // A supervisor stored as the text "null", which is what org.json's getString gives for a
        // JSON null, is shown as an empty label; setting "" also clears any name left on a reused
        // holder.
        if(modelData.getNama_pembina().equals("null")) {
            holder.lbl_pembina.setText("");
        } else {
            holder.lbl_pembina.setText(modelData.getNama_pembina());
        }
        // Start and end are joined with a spaced dash, so "14:00" and "15:30" give "14:00 -
        // 15:30".
        holder.lbl_jam_mapel.setText(modelData.getJam_mulai() + " - " + modelData.getJam_selesai());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lbl_ekstra,lbl_pembina,lbl_jam_mapel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lbl_ekstra = itemView.findViewById(R.id.lbl_ekstra);
            lbl_pembina = itemView.findViewById(R.id.lbl_pembina);
            lbl_jam_mapel = itemView.findViewById(R.id.lbl_jam_mapel);

        }
    }
}
