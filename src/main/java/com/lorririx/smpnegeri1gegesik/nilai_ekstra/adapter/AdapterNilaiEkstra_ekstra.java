/*
 * Shows the top level of the grade summary: one expandable row per extracurricular with its name,
 * score, number of assessments and supervisor. A tap expands or collapses the row's nested
 * category list (AdapterNilaiEkstra_kategori) through MyExpandCollapse, while its arrow rotates. A
 * long press replaces the contents of the static ActivityNilaiEkstraDetail.list_ModelData with
 * that single row and only then starts ActivityNilaiEkstraDetail. The Intent carries no extras, so
 * the static list is the only data handed over.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.ActivityNilaiEkstraDetail;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_ekstra;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_kategori;

import java.util.ArrayList;

public class AdapterNilaiEkstra_ekstra extends RecyclerView.Adapter<AdapterNilaiEkstra_ekstra.ViewHolder> {

    Context context;
    private ArrayList<ModelAdapterNilaiEkstra_ekstra> list_modelData;

    public AdapterNilaiEkstra_ekstra(Context context, ArrayList<ModelAdapterNilaiEkstra_ekstra> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public AdapterNilaiEkstra_ekstra.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View item = inflater.inflate(R.layout.adapter_nilai_ekstra_ekstra, parent, false);
        return new AdapterNilaiEkstra_ekstra.ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNilaiEkstra_ekstra.ViewHolder holder, int position) {

        // Declared final so the long-press listener below captures the model bound at this
        // position, not whatever the holder shows later.
        final ModelAdapterNilaiEkstra_ekstra modelData = list_modelData.get(position);

        holder.txt_ekstra.setText(modelData.getEkstra());
        // The score is a boxed number shown through toString(), so it must not be null.
        holder.txt_nilai.setText(modelData.getNilai_ekstra().toString());
        holder.txt_penilaian.setText(modelData.getJumlah_penilaian()+" Penilaian");

        // The literal text "null" is shown as an empty supervisor; the getter must not return an
        // actual null reference.
        if (modelData.getNama_pembina().equals("null")) {
            holder.txt_gtk.setText("");
        } else {
            holder.txt_gtk.setText(modelData.getNama_pembina());
        }

        // Rebuilt on every bind so a recycled holder lists the new row's categories.
        holder.modelChild = modelData.getData_child();
        holder.adapterChild = new AdapterNilaiEkstra_kategori(context, holder.modelChild);
        holder.layoutManager = new GridLayoutManager(context, 1);

        holder.rv_child.setLayoutManager(holder.layoutManager);
        holder.rv_child.setAdapter(holder.adapterChild);

        // Each row starts collapsed, so a recycled holder does not keep the state of its last row.
        holder.rv_child.setVisibility(View.GONE);
        holder.img_col_exp.setRotation(0);

        // The listener is replaced on each bind and checks the nested list's actual visibility
        // instead of a stored flag. Because of this, the toggle stays correct after the reset
        // above and after recycling. The arrow rotates to -90 degrees when expanded and back to 0
        // when collapsed.
        holder.lyt_item.setOnClickListener(view -> {
            if (holder.rv_child.getVisibility() == View.VISIBLE) {

                holder.img_col_exp.animate().rotation(0).start();

                MyExpandCollapse.collapse(holder.rv_child);
            } else {

                holder.img_col_exp.animate().rotation(-90).start();

                MyExpandCollapse.expand(holder.rv_child);
            }
        });

        // Only this top level reacts to a long press; category and assessment rows have no such
        // handler.
        holder.lyt_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Clearing before adding leaves exactly one element, the long-pressed row.
                // Repeated long presses therefore never pile several rows into the detail screen's
                // list.
                ActivityNilaiEkstraDetail.list_ModelData.clear();

                ActivityNilaiEkstraDetail.list_ModelData.add(modelData);

                // The activity is started after the static list is filled, so the list already
                // holds the chosen row when the detail screen is created.
                Intent i = new Intent(context, ActivityNilaiEkstraDetail.class);
                context.startActivity(i);

                // Returning true consumes the long press, so the click does not also toggle the row.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * img_col_exp is the expand arrow; lyt_item takes both the tap and the long press.
         */
        private final TextView txt_ekstra, txt_gtk, txt_nilai, txt_penilaian;
        private final ImageView img_col_exp;
        private final ConstraintLayout lyt_item;

        private final RecyclerView rv_child;

        /**
         * These hold the nested category list's data, adapter and layout manager for the current
         * row; each bind replaces them.
         */
        ArrayList<ModelAdapterNilaiEkstra_kategori> modelChild;
        AdapterNilaiEkstra_kategori adapterChild;
        GridLayoutManager layoutManager;


        public ViewHolder(@NonNull View container) {
            super(container);

            txt_ekstra = container.findViewById(R.id.txt_ekstra);
            txt_gtk = container.findViewById(R.id.txt_gtk);
            txt_nilai = container.findViewById(R.id.txt_nilai);
            txt_penilaian = container.findViewById(R.id.txt_penilaian);

            img_col_exp = container.findViewById(R.id.img_col_exp);
            lyt_item = container.findViewById(R.id.lyt_item);
            rv_child = container.findViewById(R.id.recyclerView);
        }
    }
}
