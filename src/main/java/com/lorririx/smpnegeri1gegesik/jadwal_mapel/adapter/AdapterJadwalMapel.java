/*
 * Binds subject-schedule entries to rows of R.layout.adapter_jadwal_mapel, each row showing a time
 * span, a subject name and a staff name. The adapter keeps the caller's list object rather than a
 * copy. The owner fills or clears that same list and then calls a notify method to change the
 * rows; getItemCount reads its size on every query.
 */
package com.lorririx.smpnegeri1gegesik.jadwal_mapel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.jadwal_mapel.model.ModelAdapterJadwalMapel;

import java.util.ArrayList;

public class AdapterJadwalMapel extends RecyclerView.Adapter<AdapterJadwalMapel.ViewHolder> {

    Context context;

    private ArrayList<ModelAdapterJadwalMapel> list_modelData;

    private boolean masih_loading = false;

    /**
     * The list is stored by reference, so changing its contents only needs a notify call, while
     * swapping in another list needs a new adapter.
     */
    public AdapterJadwalMapel(Context context, ArrayList<ModelAdapterJadwalMapel> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_jadwal_mapel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final ModelAdapterJadwalMapel modelData = list_modelData.get(position);

        // Start and end are joined with " - ", so "07.00" and "07.40" show as "07.00 - 07.40".
        holder.lbl_jam_mapel.setText(modelData.getJam_mulai() + " - " + modelData.getJam_selesai());
        holder.lbl_mapel.setText(modelData.getNama_mapel());
        // When the stored name is the literal text "null", the label is left blank instead of
        // showing that word.
        if (modelData.getNama_gtk().equals("null")) {
            holder.lbl_gtk.setText("");
        } else {
            holder.lbl_gtk.setText(modelData.getNama_gtk());
        }

    }

    /**
     * Looks up the three labels once per inflated row, so each later bind only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView lbl_gtk;
        private final TextView lbl_jam_mapel;
        private final TextView lbl_mapel;

        public ViewHolder(@NonNull View view) {
            super(view);

            lbl_gtk = view.findViewById(R.id.lbl_gtk);
            lbl_jam_mapel = view.findViewById(R.id.lbl_jam_mapel);
            lbl_mapel = view.findViewById(R.id.lbl_mapel);

        }
    }

}
