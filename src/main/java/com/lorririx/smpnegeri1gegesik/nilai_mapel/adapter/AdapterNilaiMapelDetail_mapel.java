/*
 * Top level of the detail screen: one row per subject with its score, class average, pass mark,
 * teacher name and a pass or fail label, and a nested list of categories drawn by
 * AdapterNilaiMapelDetail_kategori. Binding a row hands that row's child list to a new child
 * adapter, which does the same for assessments, so subject, category and assessment are shown by
 * three adapters in a chain. The list it gets comes from the caller.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_kategori;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_mapel;

import java.util.ArrayList;

public class AdapterNilaiMapelDetail_mapel extends RecyclerView.Adapter<AdapterNilaiMapelDetail_mapel.ViewHolder> {

    Context context;
    /**
     * Held by reference, so it shows whatever the caller's list holds when rows are bound; must
     * not be null.
     */
    private ArrayList<ModelAdapterNilaiMapel_mapel> list_modelData;

    public AdapterNilaiMapelDetail_mapel(Context context, ArrayList<ModelAdapterNilaiMapel_mapel> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_nilai_mapel_detail_mapel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txt_mapel, txt_gtk, txt_nilai, txt_rerata_kelas, txt_rerata_ketuntasan, txt_keterangan, txt_penilaian;
        private final RecyclerView rv_child;

        /**
         * Replaced on each bind, so they always match the subject now shown in this holder.
         */
        ArrayList<ModelAdapterNilaiMapel_kategori> modelChild;
        AdapterNilaiMapelDetail_kategori adapterChild;
        GridLayoutManager layoutManager;


        public ViewHolder(View view) {
            super(view);
            txt_mapel = view.findViewById(R.id.txt_mapel);
            txt_gtk = view.findViewById(R.id.txt_gtk);
            txt_nilai = view.findViewById(R.id.txt_nilai);
            txt_rerata_kelas = view.findViewById(R.id.txt_rerata_kelas);
            txt_rerata_ketuntasan = view.findViewById(R.id.txt_rerata_ketuntasan);
            txt_keterangan = view.findViewById(R.id.txt_keterangan);
            txt_penilaian = view.findViewById(R.id.txt_penilaian);
            rv_child = view.findViewById(R.id.recyclerView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull AdapterNilaiMapelDetail_mapel.ViewHolder holder, int position) {
        ModelAdapterNilaiMapel_mapel data = list_modelData.get(position);

        holder.txt_mapel.setText(data.getMapel());
        // Boxed values are printed with toString, e.g. 78 becomes "78"; a null value would throw.
        holder.txt_nilai.setText(data.getNilai_mapel().toString());
        holder.txt_rerata_kelas.setText(data.getRerata_kelas().toString());
        holder.txt_rerata_ketuntasan.setText(data.getKetuntasan_mapel().toString());
        holder.txt_penilaian.setText(data.getJumlah_penilaian()+" Penilaian");

        // The text "null" stands for no teacher and shows as blank; the getter must not return a
        // null reference, because equals is called on it.
        if (data.getNama_gtk().equals("null")){
            holder.txt_gtk.setText("");
        }else {
            holder.txt_gtk.setText(data.getNama_gtk());
        }

        // Only the label text changes here; no colour is set, so the layout's own text colour
        // applies to both outcomes. Both values are whole numbers.
        if (data.getNilai_mapel().intValue()<data.getKetuntasan_mapel().intValue()){
            holder.txt_keterangan.setText("TIDAK TUNTAS");
        }else {
            holder.txt_keterangan.setText("TUNTAS");
        }

        /*------------------------------------------ Setup Adapter Child ----------------------------------------*/
        holder.modelChild =  data.getData_child();
        // Rebuilt on every bind so a recycled holder lists this subject's categories; span count 1
        // gives a single column.
        holder.adapterChild = new AdapterNilaiMapelDetail_kategori(context, holder.modelChild);
        holder.layoutManager = new GridLayoutManager(context, 1);
        holder.rv_child.setLayoutManager(holder.layoutManager);
        holder.rv_child.setAdapter(holder.adapterChild);
        /*------------------------------------------ Setup Adapter Child ----------------------------------------*/
    }
}
