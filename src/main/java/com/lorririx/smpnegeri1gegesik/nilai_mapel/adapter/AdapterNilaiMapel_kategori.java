/*
 * Shows the categories under one subject on the main grades screen as collapsible rows, each with
 * its score and assessment count and a nested list of assessments from
 * AdapterNilaiMapel_penilaian. Tapping a row toggles that nested list through MyExpandCollapse and
 * turns the arrow icon. Whether a row is open lives only in the nested view's visibility, not in
 * the data, so it resets to closed on every bind. AdapterNilaiMapel_mapel creates it for each
 * subject row.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MyExpandCollapse;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_kategori;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_penilaian;

import java.util.ArrayList;

public class AdapterNilaiMapel_kategori extends RecyclerView.Adapter<AdapterNilaiMapel_kategori.ViewHolder> {

    Context context;
    /**
     * Held by reference, not copied; must not be null, and an empty list shows no categories.
     */
    private ArrayList<ModelAdapterNilaiMapel_kategori> list_modelData;

    public AdapterNilaiMapel_kategori(Context context, ArrayList<ModelAdapterNilaiMapel_kategori> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_nilai_mapel_kategori, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txt_kategori, txt_nilai, txt_penilaian;
        private final ImageView img_col_exp;
        private final ConstraintLayout lyt_item;
        private final RecyclerView rv_child;

        /**
         * Set during bind, so they always belong to the category shown in this holder now.
         */
        ArrayList<ModelAdapterNilaiMapel_penilaian> modelChild;
        AdapterNilaiMapel_penilaian adapterChild;
        GridLayoutManager layoutManager;


        public ViewHolder(View view) {
            super(view);
            txt_kategori = view.findViewById(R.id.txt_kategori);
            txt_nilai = view.findViewById(R.id.txt_nilai);
            txt_penilaian = view.findViewById(R.id.txt_penilaian);
            img_col_exp = view.findViewById(R.id.img_col_exp);
            lyt_item = view.findViewById(R.id.lyt_item);
            rv_child = view.findViewById(R.id.recyclerView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelAdapterNilaiMapel_kategori data = list_modelData.get(position);

        holder.txt_kategori.setText(data.getKategori());
        // toString prints the boxed score as is; a null score would throw here.
        holder.txt_nilai.setText(data.getNilai_kategori().toString());
        holder.txt_penilaian.setText(data.getJumlah_penilaian()+" Penilaian");

        /*------------------------------------------ Setup Adapter Child ----------------------------------------*/
        holder.modelChild =  data.getData_child();
        // A fresh child adapter and a one-column grid are made on each bind, so a reused holder
        // lists this category's assessments.
        holder.adapterChild = new AdapterNilaiMapel_penilaian(context, holder.modelChild);
        holder.layoutManager = new GridLayoutManager(context, 1);
        holder.rv_child.setLayoutManager(holder.layoutManager);
        holder.rv_child.setAdapter(holder.adapterChild);
        // Each row starts collapsed, so a recycled holder does not keep the state of its last row.
        holder.rv_child.setVisibility(View.GONE);
        // Rotation 0 is the closed arrow; it must be reset together with the visibility, or a
        // reused row could show an open arrow over a hidden list.
        holder.img_col_exp.setRotation(0);
        /*------------------------------------------ Setup Adapter Child ----------------------------------------*/




        /*------------------------------------------ Setup Collapse Expand ----------------------------------------*/
        holder.lyt_item.setOnClickListener(view -> {
            // The state is read from the view at tap time: visible means open, so it closes and
            // the arrow goes back to 0; otherwise it opens and turns to -90.
            if (holder.rv_child.getVisibility() == View.VISIBLE){
                holder.img_col_exp.animate().rotation(0).start();
                MyExpandCollapse.collapse(holder.rv_child);
            } else {
                holder.img_col_exp.animate().rotation(-90).start();
                MyExpandCollapse.expand(holder.rv_child);
            }
        });
        /*------------------------------------------ Setup Collapse Expand ----------------------------------------*/
    }
}
