/*
 * Shows a list of notification letters in a RecyclerView, one row per model object, and opens a
 * letter in ActivityWebViewer when its row is tapped. The adapter keeps the list it was given
 * without copying it, so changes to that list appear only after the owner notifies the adapter.
 * Each bind fills the row's texts, shows the new label for unread letters, and attaches a click
 * listener. That listener sends the letter id, the student id from MySPAkun and the time zone from
 * MySPApp to the viewer in a Bundle.
 */
package com.lorririx.smpnegeri1gegesik.surat_pemberitahuan.adapter;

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
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik.surat_pemberitahuan.model.ModelAdapterSuratPemberitahuan;

import java.util.ArrayList;

public class AdapterSuratPemberitahuan extends RecyclerView.Adapter<AdapterSuratPemberitahuan.ViewHolder> {

    private ArrayList<ModelAdapterSuratPemberitahuan> list_modelData;
    private boolean masih_loading = false;

    /**
     * Used to build MySPApp and MySPAkun and to start the viewer activity.
     */
    Context context;

    public AdapterSuratPemberitahuan (Context context,
                                      ArrayList<ModelAdapterSuratPemberitahuan> list_modelData){
        this.context        = context;
        this.list_modelData = list_modelData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView                  txt_judul;
        private final TextView                  txt_new;
        private final TextView                  txt_tgl;
        private final TextView                  txt_isi;
        private final ConstraintLayout lyt_data;

        public ViewHolder(View itemView){
            super(itemView);

            //----Komponen UI----//
            txt_judul   = itemView.findViewById(R.id.txt_title);
            txt_new     = itemView.findViewById(R.id.txt_new);
            txt_tgl     = itemView.findViewById(R.id.txt_tgl);
            txt_isi     = itemView.findViewById(R.id.txt_isi_surat);
            lyt_data    = itemView.findViewById(R.id.lyt_data);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_surat_pemberitahuan, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount(){
        return this.list_modelData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position){
        ModelAdapterSuratPemberitahuan data = list_modelData.get(position);

        //----Setting Text----//
        holder.txt_judul.setText(data.getJudul());
        holder.txt_tgl.setText(data.getTgl_kirim());
        holder.txt_isi.setText(data.getStr_isi_surat());

        //----Label baru untuk surat yang belum dibaca----//
        if (data.getTgl_baca().equals("null")){
            holder.txt_new.setVisibility(View.VISIBLE);
        }else {
            holder.txt_new.setVisibility(View.GONE);
        }

        //----Event OnClick----//
        holder.lyt_data.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){

                //----Sembunyikan label baru----//
                    holder.txt_new.setVisibility(View.GONE);

                //----Menampilkan Halaman WebView----//
                MySPApp    mySPApp    = new MySPApp(context);
                MySPAkun mySPAkun   = new MySPAkun(context);
                // These keys reach ActivityWebViewer as intent extras, so a key renamed here must
                // be renamed where that activity reads it.
                Bundle bundle = new Bundle();
                    bundle.putString("jenis_data"   , "surat_pemberitahuan");
                    bundle.putString("id_siswa"            , mySPAkun.IDSiswa());
                    bundle.putString("id_surat", data.getId_surat());
                    bundle.putString("zona_waktu"        , mySPApp.ZonaWaktu());

                Intent intent = new Intent(context, ActivityWebViewer.class);
                       intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
