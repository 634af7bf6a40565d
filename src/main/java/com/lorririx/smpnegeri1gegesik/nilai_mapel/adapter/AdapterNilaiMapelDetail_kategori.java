/*
 * Shows one row per grade category of a subject on the detail screen, with its score, class
 * average, pass mark and a pass or fail label, and nests that category's assessments inside each
 * row. AdapterNilaiMapelDetail_mapel creates it from a row's child list. Each bind here then
 * builds a fresh AdapterNilaiMapelDetail_penilaian for the nested RecyclerView, so data moves down
 * one level per adapter. Rows are always open and have no click handling.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_kategori;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_penilaian;

import java.util.ArrayList;

public class AdapterNilaiMapelDetail_kategori extends RecyclerView.Adapter<AdapterNilaiMapelDetail_kategori.ViewHolder> {

    Context context;
    /**
     * Kept by reference and not copied, so the count and every bind read the caller's list as it
     * stands; it must not be null, and an empty list gives no rows.
     */
    private ArrayList<ModelAdapterNilaiMapel_kategori> list_modelData;

    public AdapterNilaiMapelDetail_kategori(Context context, ArrayList<ModelAdapterNilaiMapel_kategori> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's size parameters resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_nilai_mapel_detail_kategori, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txt_kategori, txt_nilai, txt_rerata_kelas, txt_rerata_ketuntasan, txt_keterangan, txt_penilaian;
        private final RecyclerView rv_child;

        /**
         * Filled on every bind, not in the constructor, so they always belong to the row this
         * holder currently shows.
         */
        ArrayList<ModelAdapterNilaiMapel_penilaian> modelChild;
        AdapterNilaiMapelDetail_penilaian adapterChild;
        GridLayoutManager layoutManager;


        public ViewHolder(View view) {
            super(view);
            txt_kategori = view.findViewById(R.id.txt_kategori);
            txt_nilai = view.findViewById(R.id.txt_nilai);
            txt_rerata_kelas = view.findViewById(R.id.txt_rerata_kelas);
            txt_rerata_ketuntasan = view.findViewById(R.id.txt_rerata_ketuntasan);
            txt_keterangan = view.findViewById(R.id.txt_keterangan);
            txt_penilaian = view.findViewById(R.id.txt_penilaian);
            rv_child = view.findViewById(R.id.recyclerView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull AdapterNilaiMapelDetail_kategori.ViewHolder holder, int position) {
        ModelAdapterNilaiMapel_kategori data = list_modelData.get(position);

        holder.txt_kategori.setText(data.getKategori());
        // toString prints the boxed value as is, e.g. 80 shows as "80"; a null value from the
        // model would throw here.
        holder.txt_nilai.setText(data.getNilai_kategori().toString());
        holder.txt_rerata_kelas.setText(data.getRerata_kelas().toString());
        holder.txt_rerata_ketuntasan.setText(data.getKetuntasan_kategori().toString());
        holder.txt_penilaian.setText(data.getJumlah_penilaian()+" Penilaian");

        // Both values are whole numbers (the reply's int fields), so 74 against a threshold of 75
        // reads as not complete and 75 as complete.
        if (data.getNilai_kategori().intValue()<data.getKetuntasan_kategori().intValue()){
            // The score and the label both take the fail colour, and the else branch gives both
            // the pass colour, so a reused holder never keeps the colour of an earlier row.
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tdk_tuntas));
            holder.txt_keterangan.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tdk_tuntas));
            holder.txt_keterangan.setText("TIDAK TUNTAS");
        }else {
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tuntas));
            holder.txt_keterangan.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tuntas));
            holder.txt_keterangan.setText("TUNTAS");
        }

        /*------------------------------------------ Setup Adapter Child ----------------------------------------*/
        holder.modelChild =  data.getData_child();
        // A new child adapter and layout manager are made on each bind, so a recycled holder shows
        // this category's assessments and not the last ones; a span count of 1 makes the grid a
        // single column.
        holder.adapterChild = new AdapterNilaiMapelDetail_penilaian(context, holder.modelChild);
        holder.layoutManager = new GridLayoutManager(context, 1);
        holder.rv_child.setLayoutManager(holder.layoutManager);
        holder.rv_child.setAdapter(holder.adapterChild);
        /*------------------------------------------ Setup Adapter Child ----------------------------------------*/
    }
}
