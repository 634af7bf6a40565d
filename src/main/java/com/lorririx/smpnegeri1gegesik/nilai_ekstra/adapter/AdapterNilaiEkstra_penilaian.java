/*
 * Binds a list of assessment entries to RecyclerView rows, each showing the assessment name, its
 * description and its score. The score is coloured by comparing it with the entry's passing
 * threshold, and the divider layout is hidden on the final row. The list given to the constructor
 * is kept by reference, so the caller must notify the adapter after changing it.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_penilaian;

import java.util.ArrayList;

public class AdapterNilaiEkstra_penilaian extends RecyclerView.Adapter<AdapterNilaiEkstra_penilaian.ViewHolder> {

    Context context;

    private ArrayList<ModelAdapterNilaiEkstra_penilaian> list_modelData;

    /**
     * The context is used both to inflate rows and to resolve colour resources in
     * onBindViewHolder.
     */
    public AdapterNilaiEkstra_penilaian(Context context, ArrayList<ModelAdapterNilaiEkstra_penilaian> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(context)
                .inflate(R.layout.adapter_nilai_ekstra_penilaian, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ModelAdapterNilaiEkstra_penilaian data = list_modelData.get(position);

        //ambil data dari list
        holder.txt_penilaian.setText(data.getPenilaian());
        holder.txt_penilaian_ket.setText(data.getKeterangan());
        holder.txt_nilai.setText(data.getNilai().toString());

        // Only the row at the final index hides its divider, and every other row sets it visible
        // again because a recycled holder may still carry GONE from an earlier bind; with 3 items,
        // only position 2 hides it.
        if (position==list_modelData.size()-1){
            holder.lyt_line.setVisibility(View.GONE);
        }else{
            holder.lyt_line.setVisibility(View.VISIBLE);
        }

        //cek nilai, jika di bawah ketuntasan pakai warna tidak tuntas
        if (data.getNilai()<data.getKetuntasan()){
            // Only a score strictly below the threshold gets the not-passed colour, so a score of
            // 75 with a threshold of 75 uses the passed colour.
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context,R.color.color_nilai_tdk_tuntas));
        }else{
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context,R.color.color_nilai_tuntas));
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txt_penilaian,
                txt_penilaian_ket,
                txt_nilai;

        private final LinearLayout lyt_line;

        public ViewHolder(View itemView) {
            super(itemView);

            lyt_line = itemView.findViewById(R.id.lyt_line);
            txt_penilaian = itemView.findViewById(R.id.txt_penilaian);
            txt_penilaian_ket = itemView.findViewById(R.id.txt_penilaian_ket);
            txt_nilai = itemView.findViewById(R.id.txt_nilai);

        }
    }
}
