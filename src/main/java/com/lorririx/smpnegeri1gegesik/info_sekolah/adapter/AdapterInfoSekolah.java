/*
 * Shows school announcements in a RecyclerView, one row per ModelAdapterInfoSekolah from a list
 * the caller supplies, with title, date, body text and a "new" badge on unread items. Tapping a
 * row hides the badge, records the item as read through MySQLite and opens ActivityWebViewer for
 * that item's id.
 */
package com.lorririx.smpnegeri1gegesik.info_sekolah.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityWebViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MySQLite;
import com.lorririx.smpnegeri1gegesik.info_sekolah.model.ModelAdapterInfoSekolah;

import java.util.ArrayList;

public class AdapterInfoSekolah extends RecyclerView.Adapter<AdapterInfoSekolah.ViewHolder> {

    Context context;
    private ArrayList<ModelAdapterInfoSekolah> list_modelData;
    private boolean masih_loading = false;

    public AdapterInfoSekolah(Context context, ArrayList<ModelAdapterInfoSekolah> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_info_sekolah, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the caller must notify the adapter after changing
        // it.
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ModelAdapterInfoSekolah data = list_modelData.get(position);

        holder.txt_title.setText(data.getJudul());
        holder.txt_tgl.setText(data.getTgl_insert_db());
        holder.txt_isi_surat.setText(data.getStr_isi_info());

        // Both branches are needed because holders are reused: a row that showed the badge for an
        // unread item would keep it when rebound to a read one.
        if (data.isTerbaca()) {
            holder.txt_new.setVisibility(View.GONE);
        } else {
            holder.txt_new.setVisibility(View.VISIBLE);
        }

        holder.lyt_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the badge on the visible row straight away, before the database write and
                // the screen change.
                holder.txt_new.setVisibility(View.GONE);

                MySQLite db = new MySQLite(context);
                db.add_terbaca_info_sekolah(data.getId_info());

                // The viewer receives the kind of content as jenis_data and the announcement key
                // as id_info, both as strings.
                Bundle bundle = new Bundle();
                bundle.putString("jenis_data", "info_sekolah");
                bundle.putString("id_info", data.getId_info());
                Intent intent = new Intent(context, ActivityWebViewer.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } );


    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets text and
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txt_title,txt_tgl,txt_isi_surat, txt_new;
        private final ConstraintLayout lyt_data;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_new = itemView.findViewById(R.id.txt_new);
            txt_tgl = itemView.findViewById(R.id.txt_tgl);
            txt_isi_surat = itemView.findViewById(R.id.txt_isi_surat);
            lyt_data = itemView.findViewById(R.id.lyt_data);
        }
    }
}
