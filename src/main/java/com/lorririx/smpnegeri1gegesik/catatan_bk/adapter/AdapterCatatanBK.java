/*
 * RecyclerView adapter that shows each ModelAdapterCatatanBK in the given list as one
 * adapter_catatan_bk row. Binding fills the code, note, action, points and date text. It colours
 * the note and points by whether jenis is "prestasi", and blinks the row whose id_data equals
 * ActivityCatatanBK.tanda_id_data. The list is held by reference, so after the caller changes it
 * the adapter must be notified before rows match it again.
 */
package com.lorririx.smpnegeri1gegesik.catatan_bk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.catatan_bk.ActivityCatatanBK;
import com.lorririx.smpnegeri1gegesik.catatan_bk.model.ModelAdapterCatatanBK;

import java.util.ArrayList;

public class AdapterCatatanBK extends RecyclerView.Adapter<AdapterCatatanBK.ViewHolder> {

  private ArrayList<ModelAdapterCatatanBK> list_modelData;
  /**
   * Used to resolve the colour resources and load the blink animation during binding.
   */
  Context context;

  public AdapterCatatanBK(Context context, ArrayList<ModelAdapterCatatanBK> list_modelData) {
    this.context = context;
    this.list_modelData = list_modelData;
  }

  // Pada method ini view di inflate dari adapter_catatan_bk.xml
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
    // passed so the XML layout params apply.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_catatan_bk, parent, false);
    return new ViewHolder(view);
  }

  // Method di bawah ini di gunakan untuk mengeset objek, mendefinisikan view nya
  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    ModelAdapterCatatanBK modelData = list_modelData.get(position);

    holder.txt_kode.setText(modelData.getKode());
    holder.txt_catatan.setText(modelData.getCatatan());
    holder.txt_tindakan.setText(modelData.getTindakan());
    // %,d adds grouping separators for the default locale; for example, 1500 shows as 1,500 under
    // an English locale.
    holder.txt_poin.setText(String.format("%,d", modelData.getPoin()));
    holder.txt_tanggal.setText(modelData.getTgl_catatan());

    // The comparison is case-sensitive, so any jenis other than exactly "prestasi" gets the
    // pelanggaran colour. A null jenis throws here.
    if (modelData.getJenis().equals("prestasi")) {
    holder.txt_catatan.setTextColor(ContextCompat.getColor(context, R.color.color_bk_prestasi));
    holder.txt_poin.setTextColor(ContextCompat.getColor(context, R.color.color_bk_prestasi));
    } else {
    holder.txt_catatan.setTextColor(ContextCompat.getColor(context, R.color.color_bk_pelanggaran));
    holder.txt_poin.setTextColor(ContextCompat.getColor(context, R.color.color_bk_pelanggaran));
    }

    // Views are recycled, so a non-matching row clears the blink a previous item may have left.
    if (ActivityCatatanBK.tanda_id_data.equals(modelData.getId_data())) {
      // tanda_id_data is the receiver of equals, so it must be non-null; it is empty when no row
      // should blink. Each match loads a fresh Animation, so rows never share one animation
      // object.
      holder.lyt_item.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_tanda));
    } else {
      holder.lyt_item.clearAnimation();
    }
  }

  // hitung item pada list_modelData
  @Override
  public int getItemCount() {
    // Reads the shared list's current size, so an empty list binds no rows.
    return list_modelData.size();
  }

  // ini adalah class utama yang mengambil & mendeskripsikan objek di list
  public class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    private final ConstraintLayout lyt_item;

    private final TextView txt_kode;
    private final TextView txt_catatan;
    private final TextView txt_tindakan;
    private final TextView txt_poin;
    private final TextView txt_tanggal;

    /**
     * Looks each child view up once per holder, so onBindViewHolder only sets values on recycled
     * rows.
     */
    public ViewHolder(View view) {
      super(view);

      lyt_item = view.findViewById(R.id.lyt_item);
      txt_kode = view.findViewById(R.id.txt_kode);
      txt_catatan = view.findViewById(R.id.txt_catatan);
      txt_tindakan = view.findViewById(R.id.txt_tindakan);
      txt_poin = view.findViewById(R.id.txt_poin);
      txt_tanggal = view.findViewById(R.id.txt_tanggal);
    }
  }
}
