/*
 * Shows one row per assessment inside a RecyclerView, drawn from a list that the caller owns. For
 * each row it fills three texts from the model and hides the divider on the last row. It picks the
 * colour of the score by comparing the score with the model's pass mark.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.model.ModelAdapterNilaiMapel_penilaian;

import java.util.ArrayList;

public class AdapterNilaiMapel_penilaian extends RecyclerView.Adapter<AdapterNilaiMapel_penilaian.ViewHolder> {
    /**
     * Used both to inflate rows and to resolve the two score colours.
     */
    Context context;
    /**
     * Holds the caller's list by reference, so any change the owner makes must be followed by a
     * notify call before rows reflect it.
     */
    private ArrayList<ModelAdapterNilaiMapel_penilaian> list_modelData;

    /**
     * Looks up the four child views once per inflated row, so that each bind only sets their
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_penilaian, txt_penilaian_ket, txt_nilai;
        private LinearLayout lyt_line;

        public ViewHolder(View v) {
            super(v);
            lyt_line = v.findViewById(R.id.lyt_line);
            txt_penilaian = v.findViewById(R.id.txt_penilaian);
            txt_penilaian_ket = v.findViewById(R.id.txt_penilaian_ket);
            txt_nilai = v.findViewById(R.id.txt_nilai);
        }
    }

    public AdapterNilaiMapel_penilaian(Context context, ArrayList<ModelAdapterNilaiMapel_penilaian> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout parameters resolve.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_nilai_mapel_penilaian, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, final int pos) {

        final ModelAdapterNilaiMapel_penilaian mapel_penilaian = list_modelData.get(pos);
        vh.txt_penilaian.setText(mapel_penilaian.getPenilaian());
        vh.txt_penilaian_ket.setText(mapel_penilaian.getKeterangan());
        // getNilai returns an object, because toString is called on it; the comparison below
        // unboxes the same value.
        vh.txt_nilai.setText(mapel_penilaian.getNilai().toString());

        //sembunyikan line terakhir
        if(pos == (list_modelData.size() - 1)) {
            vh.lyt_line.setVisibility(View.GONE);
        } else {
            // Both branches are needed because holders are recycled: a holder last bound at the
            // final position would otherwise keep its divider hidden. With 5 items, only pos 4
            // hides it.
            vh.lyt_line.setVisibility(View.VISIBLE);
        }

        //warna font nilai
        if(mapel_penilaian.getNilai() < mapel_penilaian.getKetuntasan()) {
            // A score strictly below the pass mark gets the not-passed colour, so a nilai of 70
            // against a ketuntasan of 75 lands here.
            vh.txt_nilai.setTextColor(ContextCompat.getColor(context,R.color.color_nilai_tdk_tuntas));
        } else {
            // Equal counts as passed, so a nilai of 75 against a ketuntasan of 75 takes this
            // colour; it is set on every bind for the same recycling reason as the divider.
            vh.txt_nilai.setTextColor(ContextCompat.getColor(context,R.color.color_nilai_tuntas));
        }

    }

}
