/*
 * Binds ModelAdapterKritikSaran items to a RecyclerView whose one row layout holds both a
 * lyt_sekolah block and a lyt_ortu block, and shows one of them per item. onBindViewHolder picks
 * the block from the sender and fills its text and date. For lyt_sekolah items it also sets the
 * txt_new badge and a blink animation keyed to the static ActivityKritikSaran.tanda_id_data.
 */
package com.lorririx.smpnegeri1gegesik.kritik_saran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.kritik_saran.ActivityKritikSaran;
import com.lorririx.smpnegeri1gegesik.kritik_saran.model.ModelAdapterKritikSaran;

import java.util.ArrayList;

public class AdapterKritikSaran extends RecyclerView.Adapter<AdapterKritikSaran.ViewHolder> {
    /**
     * The list is held by reference, not copied, so whoever owns it must call a notify method
     * after changing it.
     */
    private ArrayList<ModelAdapterKritikSaran> list_modelData;
    Context context;

    public AdapterKritikSaran(Context context, ArrayList<ModelAdapterKritikSaran> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_kritik_saran, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ModelAdapterKritikSaran modelData = list_modelData.get(position);
        // Only the exact, case-sensitive "sekolah" takes this branch. Both branches set the
        // visibility of both blocks, so a recycled row never keeps the previous item's block.
        if(modelData.getPengirim().equals("sekolah")){
            holder.lyt_ortu.setVisibility(View.GONE);
            holder.lyt_sekolah.setVisibility(View.VISIBLE);
            holder.txt_isi_pesan_sekolah.setText(modelData.getIsi_pesan());
            holder.txt_tgl_sekolah.setText(modelData.getTgl_insert_db());
            // The badge shows only when the read date is the literal text "null"; an empty string
            // or any date hides it.
            if(modelData.getTgl_baca().equals("null")){holder.txt_new.setVisibility(View.VISIBLE);}else{holder.txt_new.setVisibility(View.GONE);}

            //ketika id_data saran sama dengan tanda maka beri animasi
            if(ActivityKritikSaran.tanda_id_data.equals(modelData.getId_saran())){
                // Each view gets its own Animation from loadAnimation. The static marker is the
                // receiver of equals, so it must not be null while lyt_sekolah items are bound.
                holder.txt_isi_pesan_sekolah.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_tanda));
                holder.txt_tgl_sekolah.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_tanda));
            }
        }else{
            holder.lyt_ortu.setVisibility(View.VISIBLE);
            holder.lyt_sekolah.setVisibility(View.GONE);
            holder.txt_isi_pesan_ortu.setText(modelData.getIsi_pesan());
            holder.txt_tgl_ortu.setText(modelData.getTgl_insert_db());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout lyt_sekolah;
        private final TextView txt_isi_pesan_sekolah;
        private final TextView txt_tgl_sekolah;
        private final TextView txt_new;

        private final ConstraintLayout lyt_ortu;
        private final TextView txt_isi_pesan_ortu;
        private final TextView txt_tgl_ortu;

        public ViewHolder(View v) {
            super(v);
            lyt_sekolah = v.findViewById(R.id.lyt_sekolah);
            txt_isi_pesan_sekolah = v.findViewById(R.id.txt_isi_pesan_sekolah);
            txt_tgl_sekolah = v.findViewById(R.id.txt_tgl_sekolah);
            txt_new = v.findViewById(R.id.txt_new);

            lyt_ortu = v.findViewById(R.id.lyt_ortu);
            txt_isi_pesan_ortu = v.findViewById(R.id.txt_isi_pesan_ortu);
            txt_tgl_ortu = v.findViewById(R.id.txt_tgl_ortu);
        }
    }
}
