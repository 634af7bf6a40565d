/*
 * Lists the single assessments under one category on the detail screen: name, note, score, weight,
 * class average and pass mark, coloured and labelled pass or fail against that mark. It reads the
 * static ActivityNilaiMapelDetail.tanda_id_penilaian and makes the row whose id matches it blink,
 * so that field must hold a non-null value before any row is bound.
 * AdapterNilaiMapelDetail_kategori creates it, and it has no nested list of its own.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.ActivityNilaiMapelDetail;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_penilaian;

import java.util.ArrayList;

public class AdapterNilaiMapelDetail_penilaian extends RecyclerView.Adapter<AdapterNilaiMapelDetail_penilaian.ViewHolder> {

    Context context;
    /**
     * Same list object the caller passed in; the last-row check below compares against its current
     * size.
     */
    private ArrayList<ModelAdapterNilaiMapel_penilaian> list_modelData;

    public AdapterNilaiMapelDetail_penilaian(Context context, ArrayList<ModelAdapterNilaiMapel_penilaian> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_nilai_mapel_detail_penilaian, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout lyt_item;
        private final LinearLayout lyt_line;
        private final TextView txt_penilaian,txt_penilaian_ket, txt_nilai, txt_bobot, txt_rerata_kelas, txt_ketuntasan, txt_keterangan;


        public ViewHolder(View view) {
            super(view);
            lyt_item = view.findViewById(R.id.lyt_item);
            lyt_line = view.findViewById(R.id.lyt_line);
            txt_penilaian = view.findViewById(R.id.txt_penilaian);
            txt_penilaian_ket = view.findViewById(R.id.txt_penilaian_ket);
            txt_nilai = view.findViewById(R.id.txt_nilai);
            txt_bobot = view.findViewById(R.id.txt_bobot);
            txt_rerata_kelas = view.findViewById(R.id.txt_rerata_kelas);
            txt_ketuntasan = view.findViewById(R.id.txt_ketuntasan);
            txt_keterangan = view.findViewById(R.id.txt_keterangan);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull AdapterNilaiMapelDetail_penilaian.ViewHolder holder, int position) {
        ModelAdapterNilaiMapel_penilaian data = list_modelData.get(position);

        holder.txt_penilaian.setText(data.getPenilaian());
        holder.txt_penilaian_ket.setText(data.getKeterangan());
        // toString prints each boxed value as is, e.g. a weight of 30 shows "30"; any null here
        // would throw.
        holder.txt_nilai.setText(data.getNilai().toString());
        holder.txt_bobot.setText(data.getBobot().toString());
        holder.txt_rerata_kelas.setText(data.getRerata_kelas().toString());
        holder.txt_ketuntasan.setText(data.getKetuntasan().toString());

        // Divider is hidden only below the last item
        if (position==list_modelData.size()-1){
            holder.lyt_line.setVisibility(View.GONE);
        } else {
            // Restored in the else branch because a holder last bound to the final row may be
            // reused higher up; with 3 items, only position 2 hides its line.
            holder.lyt_line.setVisibility(View.VISIBLE);
        }
        // With a score of 70 and a pass mark of 75, 70 < 75 gives the fail colour and "TIDAK
        // TUNTAS"; both branches set colour and text, so nothing leaks from a reused row.
        if (data.getNilai().intValue()<data.getKetuntasan().intValue()){
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tdk_tuntas));
            holder.txt_keterangan.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tdk_tuntas));
            holder.txt_keterangan.setText("TIDAK TUNTAS");
        }else {
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tuntas));
            holder.txt_keterangan.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tuntas));
            holder.txt_keterangan.setText("TUNTAS");
        }

        // equals is called on the static field, so it must not be null; a match on the id marks
        // the one assessment to draw attention to.
        if (ActivityNilaiMapelDetail.tanda_id_penilaian.equals(data.getId_penilaian())){
            // Any other row clears it, so a recycled holder that once matched stops blinking.
            holder.lyt_item.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_tanda));
        } else {
            holder.lyt_item.clearAnimation();
        }

    }
}
