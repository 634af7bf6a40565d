/*
 * Shows the innermost rows of the detail tree: one per assessment. Each row has the assessment's
 * name, description, score, weight, class average and passing mark. The score and status are
 * coloured by the same strict below-the-mark rule used by the outer levels. The divider line is
 * dropped under the final row. A row whose id equals the static
 * ActivityNilaiEkstraDetail.tanda_id_penilaian blinks, so that shared field decides the marked row
 * every time rows bind.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra.adapter;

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
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.ActivityNilaiEkstraDetail;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.model.ModelAdapterNilaiEkstra_penilaian;

import java.util.ArrayList;

public class AdapterNilaiEkstraDetail_penilaian extends RecyclerView.Adapter<AdapterNilaiEkstraDetail_penilaian.ViewHolder> {

    Context context;
    private ArrayList<ModelAdapterNilaiEkstra_penilaian> list_modelData;

    public AdapterNilaiEkstraDetail_penilaian(Context context, ArrayList<ModelAdapterNilaiEkstra_penilaian> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public AdapterNilaiEkstraDetail_penilaian.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false; RecyclerView attaches the row itself.
        View item = inflater.inflate(R.layout.adapter_nilai_ekstra_detail_penilaian, parent, false);
        return new AdapterNilaiEkstraDetail_penilaian.ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNilaiEkstraDetail_penilaian.ViewHolder holder, int position) {

        ModelAdapterNilaiEkstra_penilaian modelData = list_modelData.get(position);

        holder.txt_penilaian.setText(modelData.getPenilaian());
        holder.txt_penilaian_ket.setText(modelData.getKeterangan());

        // Score, weight, average and passing mark are boxed numbers shown through toString(), so
        // none may be null. The weight is only displayed and takes no part in the pass check.
        holder.txt_nilai.setText(modelData.getNilai().toString());
        holder.txt_bobot.setText(modelData.getBobot().toString());
        holder.txt_rerata_kelas.setText(modelData.getRerata_kelas().toString());
        holder.txt_ketuntasan.setText(modelData.getKetuntasan().toString());

        // The divider is hidden under the last row only, so the list does not end with a trailing
        // line; a recycled holder gets it back.
        if (position == list_modelData.size() - 1) {
            holder.lyt_line.setVisibility(View.GONE);
        } else {
            holder.lyt_line.setVisibility(View.VISIBLE);
        }

        // Strict comparison: a score of 80 against a passing mark of 80 shows TUNTAS, 79 shows
        // TIDAK TUNTAS. Both branches set the score and label colours so a recycled row never
        // keeps the previous row's colour.
        if (modelData.getNilai() < modelData.getKetuntasan()) {
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tdk_tuntas));

            holder.txt_keterangan.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tdk_tuntas));
            holder.txt_keterangan.setText("TIDAK TUNTAS");

        } else {
            holder.txt_nilai.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tuntas));

            holder.txt_keterangan.setTextColor(ContextCompat.getColor(context, R.color.color_nilai_tuntas));
            holder.txt_keterangan.setText("TUNTAS");
        }

        //animasi tanda

        if (ActivityNilaiEkstraDetail.tanda_id_penilaian.equals(modelData.getId_penilaian())){
            // equals is called on the static marker, so it must be non-null whenever these rows
            // bind. A matching row gets a freshly loaded blink animation. The else branch clears
            // any animation left on a recycled holder, so the blink does not move to an unrelated
            // row.
            holder.lyt_item.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_tanda));
        } else {
            holder.lyt_item.clearAnimation();
        }

    }


    @Override
    public int getItemCount() {
        return list_modelData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * lyt_item is the view that blinks for the marked assessment; lyt_line is the divider
         * shown under every row but the last.
         */
        private final ConstraintLayout lyt_item;
        private final LinearLayout lyt_line;

        private final TextView txt_penilaian, txt_penilaian_ket, txt_nilai, txt_bobot, txt_rerata_kelas, txt_ketuntasan, txt_keterangan;


        public ViewHolder(@NonNull View container) {
            super(container);

            lyt_item = container.findViewById(R.id.lyt_item);
            lyt_line = container.findViewById(R.id.lyt_line);

            txt_penilaian = container.findViewById(R.id.txt_penilaian);
            txt_penilaian_ket = container.findViewById(R.id.txt_penilaian_ket);
            txt_nilai = container.findViewById(R.id.txt_nilai);
            txt_bobot = container.findViewById(R.id.txt_bobot);
            txt_rerata_kelas = container.findViewById(R.id.txt_rerata_kelas);
            txt_ketuntasan = container.findViewById(R.id.txt_ketuntasan);
            txt_keterangan = container.findViewById(R.id.txt_keterangan);

        }
    }
}
