/*
 * Shows one card per extracurricular on the detail screen, with its score, class average, passing
 * mark, number of assessments and supervisor name. Each card is labelled TUNTAS or TIDAK TUNTAS by
 * comparing its score with its passing mark. Each card holds a nested list of categories drawn by
 * AdapterNilaiEkstraDetail_kategori. That adapter in turn nests
 * AdapterNilaiEkstraDetail_penilaian, which gives a three-level tree. The constructor keeps the
 * caller's list reference rather than a copy.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_ekstra;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_kategori;

import java.util.ArrayList;

public class AdapterNilaiEkstraDetail_ekstra extends RecyclerView.Adapter<AdapterNilaiEkstraDetail_ekstra.ViewHolder> {

    Context context;
    private ArrayList<ModelAdapterNilaiEkstra_ekstra> list_modelData;

    public AdapterNilaiEkstraDetail_ekstra(Context context, ArrayList<ModelAdapterNilaiEkstra_ekstra> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public AdapterNilaiEkstraDetail_ekstra.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the item view itself; parent is still
        // passed so the layout's params are resolved against it.
        View item = inflater.inflate(R.layout.adapter_nilai_ekstra_detail_ekstra, parent, false);
        return new AdapterNilaiEkstraDetail_ekstra.ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNilaiEkstraDetail_ekstra.ViewHolder holder, int position) {

        ModelAdapterNilaiEkstra_ekstra modelData = list_modelData.get(position);

        holder.txt_ekstra.setText(modelData.getEkstra());

        // The score, average and passing-mark getters return boxed numbers that are turned into
        // text with toString(), so each must be non-null for every row.
        holder.txt_nilai.setText(modelData.getNilai_ekstra().toString());
        holder.txt_rerata_kelas.setText(modelData.getRerata_kelas().toString());
        holder.txt_rerata_ketuntasan.setText(modelData.getKetuntasan_ekstra().toString());
        // A count of 3 is shown as "3 Penilaian".
        holder.txt_penilaian.setText(modelData.getJumlah_penilaian()+" Penilaian");

        // A supervisor name equal to the literal text "null" is shown as blank; the getter itself
        // must not return a null reference, since equals is called on it.
        if (modelData.getNama_pembina().equals("null")){
            holder.txt_gtk.setText("");
        }else{
            holder.txt_gtk.setText(modelData.getNama_pembina());
        }

        // The comparison is strict, so a score equal to the passing mark counts as passed: 75
        // against 75 gives TUNTAS, 74 against 75 gives TIDAK TUNTAS. No text colour is set at this
        // level.
        if (modelData.getNilai_ekstra() < modelData.getKetuntasan_ekstra()) {
            holder.txt_keterangan.setText("TIDAK TUNTAS");
        } else {
            holder.txt_keterangan.setText("TUNTAS");
        }


        // A new child adapter and layout manager are made on every bind, so a recycled holder is
        // pointed at the new card's categories instead of keeping the ones from its last card. A
        // span count of 1 lays the children out in a single column.
        holder.modelChild = modelData.getData_child();
        holder.adapterChild = new AdapterNilaiEkstraDetail_kategori(context, holder.modelChild);
        holder.layoutManager = new GridLayoutManager(context, 1);

        holder.rv_child.setLayoutManager(holder.layoutManager);
        holder.rv_child.setAdapter(holder.adapterChild);

    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txt_ekstra, txt_gtk, txt_nilai, txt_rerata_kelas, txt_rerata_ketuntasan, txt_keterangan, txt_penilaian;

        private final RecyclerView rv_child;

        /**
         * These hold the nested list's data, adapter and layout manager for whichever card the
         * holder last bound; each bind replaces them.
         */
        ArrayList<ModelAdapterNilaiEkstra_kategori> modelChild;
        AdapterNilaiEkstraDetail_kategori adapterChild;
        GridLayoutManager layoutManager;


        public ViewHolder(@NonNull View container) {
            super(container);

            txt_ekstra = container.findViewById(R.id.txt_ekstra);
            txt_gtk = container.findViewById(R.id.txt_gtk);
            txt_nilai = container.findViewById(R.id.txt_nilai);
            txt_rerata_kelas = container.findViewById(R.id.txt_rerata_kelas);
            txt_rerata_ketuntasan = container.findViewById(R.id.txt_rerata_ketuntasan);
            txt_keterangan = container.findViewById(R.id.txt_keterangan);
            txt_penilaian = container.findViewById(R.id.txt_penilaian);

            rv_child = container.findViewById(R.id.recyclerView);

        }
    }
}
