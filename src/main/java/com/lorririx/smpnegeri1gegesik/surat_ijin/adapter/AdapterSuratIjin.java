/*
 * Binds a list of ModelAdapterSuratIjin entries to RecyclerView rows. Each row shows the
 * description, the date and time, and a photo loaded with Glide, and today's entries get a
 * coloured background. Tapping a row that has a photo opens ActivityImageViewer with the same text
 * and photo URL. The adapter keeps the caller's list rather than a copy, so the caller must call a
 * notify method after changing that list.
 */
package com.lorririx.smpnegeri1gegesik.surat_ijin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.surat_ijin.model.ModelAdapterSuratIjin;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AdapterSuratIjin extends RecyclerView.Adapter<AdapterSuratIjin.ViewHolder> {
    Context context;
    private ArrayList<ModelAdapterSuratIjin> list_modelData;

    private boolean masih_loading = false;

    /**
     * Stores the list reference as given, so later changes to the caller's list appear here once
     * the adapter is notified.
     */
    public AdapterSuratIjin(Context context, ArrayList<ModelAdapterSuratIjin> list_ModelData) {
        this.context = context;
        this.list_modelData = list_ModelData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_surat_ijin, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ModelAdapterSuratIjin data = list_modelData.get(position);

        holder.lbl_keterangan.setText(data.getKeterangan());
        // This is the default date text; for today's rows it is replaced on the next branch.
        holder.lbl_tgl_ijin.setText(data.getTgl_ijin() + "   " + data.getJam());
        // Rows that are not today get the layout's white background back, so a recycled holder
        // does not keep the earlier colour.
        if (data.isHari_ini()) {
            // Today's rows show the "Hari Ini" label in place of the date but keep the time, so a
            // date of 2024-05-01 at 08:30 becomes "Hari Ini   08:30".
            holder.lbl_tgl_ijin.setText("Hari Ini   " + data.getJam());
            holder.lyt_item.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.lyt_item.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }

        // The placeholder shows while the photo loads and stays in place if the load does not
        // finish.
        Glide
                .with(context)
                .load(data.getFoto())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.img_default)
                .into(holder.img_surat_ijin);

        holder.lyt_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The literal text "null" marks a row without a photo, and a tap on such a row
                // does nothing.
                if (!data.getFoto().equals("null")) {
                    try {
                        Intent intent = new Intent(context, ActivityImageViewer.class);
                        // The adapter only holds a Context that may not be an Activity, and
                        // starting an activity from a non-Activity context requires a new task
                        // flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title_image", "Surat Ijin");
                        intent.putExtra("desc_image", data.getKeterangan());
                        intent.putExtra("tgl_image", data.getTgl_ijin() + "   " + data.getJam());
                        intent.putExtra("url_image", data.getFoto());
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        // Any exception while building or starting the viewer intent becomes an
                        // error toast instead of a crash.
                        Toasty.error(context, "Load Image Gagal", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Looks up the four row views once, when the row is inflated, so binding a recycled row does
     * not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout lyt_item;
        private final TextView lbl_keterangan;
        private final TextView lbl_tgl_ijin;
        private final ImageView img_surat_ijin;

        public ViewHolder(View itemView) {
            super(itemView);

            lyt_item = itemView.findViewById(R.id.lyt_item);
            lbl_keterangan = itemView.findViewById(R.id.lbl_keterangan);
            lbl_tgl_ijin = itemView.findViewById(R.id.lbl_tgl_ijin);
            img_surat_ijin = itemView.findViewById(R.id.img_surat_ijin);
        }
    }
}
