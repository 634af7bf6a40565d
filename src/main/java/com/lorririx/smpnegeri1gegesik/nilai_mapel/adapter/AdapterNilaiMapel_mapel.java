/*
 * Shows the subjects on the main grades screen as collapsible rows, each with its score, teacher
 * name and assessment count and a nested list of categories from AdapterNilaiMapel_kategori, which
 * in turn nests assessments. A tap opens or closes the nested list and turns the arrow. A long
 * press puts the pressed subject into the static ActivityNilaiMapelDetail.list_ModelData and opens
 * that screen, which then reads the subject from there instead of from the Intent. Open or closed
 * state is kept only in view visibility and resets on each bind.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.adapter;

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
import com.lorririx.smpnegeri1gegesik.nilai_mapel.ActivityNilaiMapelDetail;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_kategori;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_mapel;

import java.util.ArrayList;

public class AdapterNilaiMapel_mapel extends RecyclerView.Adapter<AdapterNilaiMapel_mapel.ViewHolder> {

    Context context;
    /**
     * Held by reference; the item count and each bind read the caller's list, which must not be
     * null.
     */
    private ArrayList<ModelAdapterNilaiMapel_mapel> list_modelData;

    public AdapterNilaiMapel_mapel(Context context, ArrayList<ModelAdapterNilaiMapel_mapel> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_nilai_mapel_mapel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txt_mapel, txt_gtk, txt_nilai, txt_penilaian;
        private final ImageView img_col_exp;
        private final ConstraintLayout lyt_item;
        private final RecyclerView rv_child;

        /**
         * Reassigned on every bind so they match the subject currently in this holder.
         */
        ArrayList<ModelAdapterNilaiMapel_kategori> modelChild;
        AdapterNilaiMapel_kategori adapterChild;
        GridLayoutManager layoutManager;


        public ViewHolder(View view) {
            super(view);
            txt_mapel = view.findViewById(R.id.txt_mapel);
            txt_gtk = view.findViewById(R.id.txt_gtk);
            txt_nilai = view.findViewById(R.id.txt_nilai);
            txt_penilaian = view.findViewById(R.id.txt_penilaian);
            img_col_exp = view.findViewById(R.id.img_col_exp);
            lyt_item = view.findViewById(R.id.lyt_item);
            rv_child = view.findViewById(R.id.recyclerView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelAdapterNilaiMapel_mapel data = list_modelData.get(position);

        holder.txt_mapel.setText(data.getMapel());
        // toString prints the boxed score as is; null would throw.
        holder.txt_nilai.setText(data.getNilai_mapel().toString());
        holder.txt_penilaian.setText(data.getJumlah_penilaian()+" Penilaian");
        // The text "null" means no teacher and shows blank; a null reference from the getter would
        // throw on equals.
        if (data.getNama_gtk().equals("null")){
            holder.txt_gtk.setText("");
        }else {
            holder.txt_gtk.setText(data.getNama_gtk());
        }

        /*------------------------------------------ Setup Adapter Child ----------------------------------------*/
        holder.modelChild =  data.getData_child();
        // New child adapter and one-column grid on each bind, so a recycled holder shows this
        // subject's categories.
        holder.adapterChild = new AdapterNilaiMapel_kategori(context, holder.modelChild);
        holder.layoutManager = new GridLayoutManager(context, 1);
        holder.rv_child.setLayoutManager(holder.layoutManager);
        holder.rv_child.setAdapter(holder.adapterChild);
        // Each row starts collapsed, so a recycled holder does not keep the state of its last row.
        holder.rv_child.setVisibility(View.GONE);
        // Resetting the arrow to 0 together with hiding the list keeps the icon and the list in
        // step for a reused row.
        holder.img_col_exp.setRotation(0);
        /*------------------------------------------ Setup Adapter Child ----------------------------------------*/




        /*------------------------------------------ Setup Collapse Expand ----------------------------------------*/
        holder.lyt_item.setOnClickListener(view -> {
            // Visibility at tap time decides the action: visible closes and turns the arrow to 0,
            // anything else opens and turns it to -90.
            if (holder.rv_child.getVisibility() == View.VISIBLE){
                holder.img_col_exp.animate().rotation(0).start();
                MyExpandCollapse.collapse(holder.rv_child);
            } else {
                holder.img_col_exp.animate().rotation(-90).start();
                MyExpandCollapse.expand(holder.rv_child);
            }
        });

        // data is the item bound at this position, and the listener is replaced on each bind, so a
        // reused holder opens the subject it currently shows.
        holder.lyt_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Clearing first leaves exactly one subject in the static list, the one pressed,
                // so the detail screen never shows a subject from an earlier press.
                ActivityNilaiMapelDetail.list_ModelData.clear();
                ActivityNilaiMapelDetail.list_ModelData.add(data);
                // The Intent carries no extras; everything the detail screen shows comes from the
                // static list filled just above, so that must happen before the start.
                Intent intent = new Intent(context, ActivityNilaiMapelDetail.class);
                context.startActivity(intent);

                // Returning true consumes the long press, so the click listener does not also
                // fire and toggle the row.
                return true;
            }
        });
        /*------------------------------------------ Setup Collapse Expand ----------------------------------------*/
    }
}
