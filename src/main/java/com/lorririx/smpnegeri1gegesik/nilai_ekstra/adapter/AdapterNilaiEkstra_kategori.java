/*
 * Shows the second level of the grade summary: one expandable row per category with its name,
 * score and number of assessments. A tap shows or hides the row's nested assessment list
 * (AdapterNilaiEkstra_penilaian) through MyExpandCollapse, rotating the arrow the same way as the
 * parent rows. AdapterNilaiEkstra_ekstra makes a new instance of this adapter each time it binds a
 * row, passing that row's category list. Rows here show no pass or fail status and have no
 * long-press action.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.adapter;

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
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_kategori;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_penilaian;

import java.util.ArrayList;

public class AdapterNilaiEkstra_kategori extends RecyclerView.Adapter<AdapterNilaiEkstra_kategori.ViewHolder> {

    Context context;
    private ArrayList<ModelAdapterNilaiEkstra_kategori> list_modelData;

    public AdapterNilaiEkstra_kategori(Context context, ArrayList<ModelAdapterNilaiEkstra_kategori> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public AdapterNilaiEkstra_kategori.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View item = inflater.inflate(R.layout.adapter_nilai_ekstra_kategori, parent, false);
        return new AdapterNilaiEkstra_kategori.ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNilaiEkstra_kategori.ViewHolder holder, int position) {

        ModelAdapterNilaiEkstra_kategori modelData = list_modelData.get(position);

        holder.txt_kategori.setText(modelData.getKategori());
        // The category score is boxed and converted with toString(), so it must be non-null.
        holder.txt_nilai.setText(modelData.getNilai_kategori().toString());
        // A count of 4 is shown as "4 Penilaian".
        holder.txt_penilaian.setText(modelData.getJumlah_penilaian()+" Penilaian");

        // A new assessment adapter is created per bind, so a reused holder drops the assessments
        // of its previous category.
        holder.modelChild = modelData.getData_child();
        holder.adapterChild = new AdapterNilaiEkstra_penilaian(context, holder.modelChild);
        holder.layoutManager = new GridLayoutManager(context, 1);

        holder.rv_child.setLayoutManager(holder.layoutManager);
        holder.rv_child.setAdapter(holder.adapterChild);

        // Each row starts collapsed, so a recycled holder does not keep the state of its last row.
        holder.rv_child.setVisibility(View.GONE);
        holder.img_col_exp.setRotation(0);

        // The current visibility of the nested list decides the direction, so after recycling the
        // first tap always expands, because bind resets the list to GONE. The arrow ends at -90
        // degrees when open and at 0 when closed.
        holder.lyt_item.setOnClickListener(view -> {
            if (holder.rv_child.getVisibility() == View.VISIBLE) {

                holder.img_col_exp.animate().rotation(0).start();

                MyExpandCollapse.collapse(holder.rv_child);
            } else {

                holder.img_col_exp.animate().rotation(-90).start();

                MyExpandCollapse.expand(holder.rv_child);
            }
        });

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
         * These hold the nested assessment list's data, adapter and layout manager for the current
         * row and are reassigned on each bind.
         */
        ArrayList<ModelAdapterNilaiEkstra_penilaian> modelChild;
        AdapterNilaiEkstra_penilaian adapterChild;
        GridLayoutManager layoutManager;


        public ViewHolder(@NonNull View container) {
            super(container);

            txt_kategori = container.findViewById(R.id.txt_kategori);
            txt_nilai = container.findViewById(R.id.txt_nilai);
            txt_penilaian = container.findViewById(R.id.txt_penilaian);

            img_col_exp = container.findViewById(R.id.img_col_exp);
            lyt_item = container.findViewById(R.id.lyt_item);
            rv_child = container.findViewById(R.id.recyclerView);
        }
    }
}
