/*
 * Shows the middle level of the detail tree: one row per category inside an extracurricular. Each
 * row has the category's score, class average, passing mark and number of assessments. The score
 * and the status label are coloured as passed or failed. Each row nests a single-column list of
 * assessments drawn by AdapterNilaiEkstraDetail_penilaian. AdapterNilaiEkstraDetail_ekstra creates
 * a fresh instance of this adapter each time it binds a card, handing it that card's category
 * list.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.adapter;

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
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_kategori;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_penilaian;

import java.util.ArrayList;

public class AdapterNilaiEkstraDetail_kategori extends RecyclerView.Adapter<AdapterNilaiEkstraDetail_kategori.ViewHolder> {

    Context context;
    private ArrayList<ModelAdapterNilaiEkstra_kategori> list_modelData;

    public AdapterNilaiEkstraDetail_kategori(Context context, ArrayList<ModelAdapterNilaiEkstra_kategori> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public AdapterNilaiEkstraDetail_kategori.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View item = inflater.inflate(R.layout.adapter_nilai_ekstra_detail_kategori, parent, false);
        return new AdapterNilaiEkstraDetail_kategori.ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNilaiEkstraDetail_kategori.ViewHolder holder, int position) {

        ModelAdapterNilaiEkstra_kategori modelData = list_modelData.get(position);

        holder.txt_kategori.setText(modelData.getKategori());

        // All three values are boxed numbers converted with toString(), so none may be null.
        holder.txt_nilai.setText(modelData.getNilai_kategori().toString());
        holder.txt_rerata_kelas.setText(modelData.getRerata_kelas().toString());
        holder.txt_rerata_ketuntasan.setText(modelData.getKetuntasan_kategori().toString());
        // A count of 2 becomes "2 Penilaian".
        holder.txt_penilaian.setText(modelData.getJumlah_penilaian()+" Penilaian");


        // A score below the passing mark fails, and a score equal to it passes: 60 against 70 is
        // coloured with color_nilai_tdk_tuntas, 70 against 70 with color_nilai_tuntas. Both
        // branches set both colours because holders are recycled. A failing colour left on a
        // holder would otherwise carry over to a passing row. ContextCompat.getColor resolves the
        // colour resource for the adapter's context on any API level.
        if (modelData.getNilai_kategori() < modelData.getKetuntasan_kategori()) {
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tdk_tuntas));

            holder.txt_keterangan.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tdk_tuntas));
            holder.txt_keterangan.setText("TIDAK TUNTAS");

        } else {
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tuntas));

            holder.txt_keterangan.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tuntas));
            holder.txt_keterangan.setText("TUNTAS");
        }


        // The assessment adapter and layout manager are rebuilt on every bind, so a reused holder
        // never shows the assessments of the category it held before.
        holder.modelChild = modelData.getData_child();
        holder.adapterChild = new AdapterNilaiEkstraDetail_penilaian(context, holder.modelChild);
        holder.layoutManager = new GridLayoutManager(context, 1);

        holder.rv_child.setLayoutManager(holder.layoutManager);
        holder.rv_child.setAdapter(holder.adapterChild);

    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * rv_child holds the row's nested assessment list; the three fields below it are
         * reassigned on each bind.
         */
        private final TextView txt_kategori, txt_nilai, txt_rerata_kelas, txt_rerata_ketuntasan, txt_keterangan, txt_penilaian;

        private final RecyclerView rv_child;

        ArrayList<ModelAdapterNilaiEkstra_penilaian> modelChild;
        AdapterNilaiEkstraDetail_penilaian adapterChild;
        GridLayoutManager layoutManager;


        public ViewHolder(@NonNull View container) {
            super(container);

            txt_kategori = container.findViewById(R.id.txt_kategori);
            txt_nilai = container.findViewById(R.id.txt_nilai);
            txt_rerata_kelas = container.findViewById(R.id.txt_rerata_kelas);
            txt_rerata_ketuntasan = container.findViewById(R.id.txt_rerata_ketuntasan);
            txt_keterangan = container.findViewById(R.id.txt_keterangan);
            txt_penilaian = container.findViewById(R.id.txt_penilaian);

            rv_child = container.findViewById(R.id.recyclerView);
        }
    }
}
