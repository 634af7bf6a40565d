/*
 * Binds a list of daily class-attendance records to RecyclerView rows, each showing a date, a
 * code, a description, a calendar note, a free note and a permit icon. Each bind reads the record
 * at that position and fills the labels. A holiday flag then overrides the code, description and
 * note and turns them red; otherwise the code picks one of six colors. When a record carries a
 * permit, tapping the icon opens the image viewer activity with the permit photo's URL and
 * caption.
 */
package com.lorririx.smpnegeri1gegesik.presensi_kelas.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_helper.MyPresensi;
import com.lorririx.smpnegeri1gegesik.presensi_kelas.model.ModelAdapterPresensiKelas;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AdapterPresensiKelas
    extends RecyclerView.Adapter<AdapterPresensiKelas.ViewHolder>
{
    /**
     * Used for color lookups and to start the image viewer activity.
     */
    Context context;

    /**
     * Assigned straight from the constructor argument rather than copied, so later changes to the
     * caller's list show here once the adapter is notified.
     */
    private ArrayList<ModelAdapterPresensiKelas> list_modelData;

    private boolean masih_loading = false;

    public AdapterPresensiKelas(Context context, ArrayList<ModelAdapterPresensiKelas> list_item)
    {
        this.context = context;
        this.list_modelData = list_item;
    }

    //bagian ini akan dipanggil di awal saat adapter dibuat
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params; the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_presensi_kelas, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    /**
     * Looks up each row view once when the holder is made, so binding only sets text, colors and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //VARIABLE
        private final TextView lbl_tgl_presensi, lbl_presensi, lbl_presensi_ket, lbl_kaldik_keterangan, lbl_catatan;
        private final ImageView img_tanda_ijin;
        private final ConstraintLayout lyt_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            lyt_item = itemView.findViewById(R.id.lyt_item);
            img_tanda_ijin = itemView.findViewById(R.id.img_tanda_ijin);

            lbl_tgl_presensi = itemView.findViewById(R.id.lbl_tgl_presensi);
            lbl_kaldik_keterangan = itemView.findViewById(R.id.lbl_kaldik_keterangan);
            lbl_presensi = itemView.findViewById(R.id.lbl_presensi);
            lbl_presensi_ket = itemView.findViewById(R.id.lbl_presensi_ket);
            lbl_catatan = itemView.findViewById(R.id.lbl_catatan);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //ini dapat data dr adapter
        final ModelAdapterPresensiKelas data = list_modelData.get(position);

        // Every label is filled from the record first; the holiday branch below may overwrite
        // three of them.
        holder.lbl_tgl_presensi.setText(data.getTgl_presensi());
        holder.lbl_presensi.setText(data.getPresensi());
        // The description comes from the shared helper, keyed by the same code shown in
        // lbl_presensi.
        holder.lbl_presensi_ket.setText(MyPresensi.get_keterangan(data.getPresensi()));
        holder.lbl_catatan.setText(data.getCatatan());
        holder.lbl_kaldik_keterangan.setText(data.getKaldik_keterangan());

        //jika hari LIBUR
        if(data.getLibur().equals("Y")) {
            holder.lbl_presensi.setText("L");
            holder.lbl_presensi_ket.setText("Libur");
            holder.lbl_catatan.setText("");

            holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_red));
            holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_red));
        }else{
            //set warna sesuai value
            set_value_presensi(holder, data.getPresensi());
        }

        // Visibility is judged from the label's text after the holiday branch, so a holiday's
        // cleared note is judged too. Both branches set visibility because holders are reused.
        if(holder.lbl_catatan.getText().equals("")){
            holder.lbl_catatan.setVisibility(View.GONE);
        }else{
            holder.lbl_catatan.setVisibility(View.VISIBLE);
        }

        //jika tidak ada ijin
        if(data.getIjin_keterangan().equals("null")){
            holder.img_tanda_ijin.setVisibility(View.GONE);
        }else{
            //jika ada ijin, tampilkan gbr foto
            holder.img_tanda_ijin.setVisibility(View.VISIBLE);

            // The listener is attached only on rows with a permit, and it captures this row's
            // record.
            holder.img_tanda_ijin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A permit whose photo is "null" makes the tap do nothing.
                    if(!data.getIjin_foto().equals("null")) {
                        //load foto
                        try {
                            Intent intent = new Intent(context, ActivityImageViewer.class);
                            // Starting an activity from a context that is not an Activity requires
                            // a new task, so this flag lets the start work with any stored
                            // context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            //kirim parameter
                            intent.putExtra("title_image", "Surat Ijin");
                            intent.putExtra("desc_image", data.getIjin_keterangan());
                            // The date and the permit time, joined by three spaces, form the
                            // viewer's date line.
                            intent.putExtra("tgl_image", data.getTgl_presensi() + "   " + data.getIjin_jam() );
                            intent.putExtra("url_image", data.getIjin_foto());

                            //start activity
                            context.startActivity(intent);
                        }catch (Exception e){
                            // Any failure while building or starting the intent shows an error
                            // toast instead of crashing.
                            Toasty.error(context, "Load Image Gagal", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


        }
    }

    /**
     * Gives the code label and its description the same color for each attendance code. Codes
     * outside these six leave the current colors unchanged.
     */
    private void set_value_presensi(@NonNull ViewHolder holder, String value_presensi) {
        switch (value_presensi) {
            case "H":
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_H));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_H));
                break;
            case "I":
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_I));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_I));
                break;
            case "S":
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_S));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_S));
                break;
            case "A":
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_A));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_A));
                break;
            case "TM":
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_TM));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_TM));
                break;
            case "PM":
                holder.lbl_presensi.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_PM));
                holder.lbl_presensi_ket.setTextColor(ContextCompat.getColor(context, R.color.color_presensi_PM));
                break;
        }
    }

}
