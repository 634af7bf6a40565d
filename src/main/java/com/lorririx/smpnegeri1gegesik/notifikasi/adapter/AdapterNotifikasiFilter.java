/*
 * Lists notification filter options, each with a marker icon shown while its show_data flag is
 * true. A tap flips that flag on the model in place and updates the marker at once, without any
 * notify call. It then calls the static ActivityNotifikasi.loadData, so the notification list
 * reloads after every change.
 */
package com.lorririx.smpnegeri1gegesik.notifikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik.notifikasi.ActivityNotifikasi;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasiFilter;

import java.util.ArrayList;

public class AdapterNotifikasiFilter extends RecyclerView.Adapter<AdapterNotifikasiFilter.ViewHolder> {
    Context context;
    boolean isLongClick = false;
    /**
     * The caller's list, kept by reference; taps change show_data on its elements, so the caller
     * sees the toggled filters.
     */
    private ArrayList<ModelAdapterNotifikasiFilter> list_modelData;

    public AdapterNotifikasiFilter(Context context, ArrayList<ModelAdapterNotifikasiFilter> list_modelData) {
        this.context = context;
        this.list_modelData = list_modelData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notifikasi_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list_modelData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final ModelAdapterNotifikasiFilter data = list_modelData.get(position);

        holder.txt_title.setText(data.getText());

        if (data.isShow_data()) {
            holder.img_selected_data.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row's layout does not
            // shift when a filter is toggled.
            holder.img_selected_data.setVisibility(View.INVISIBLE);
        }

        holder.lyt_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works on the captured model and not a position lookup, and sets the marker
                // directly, because nothing rebinds the row after the change.
                data.setShow_data(!data.isShow_data());
                if (data.isShow_data()) {
                    holder.img_selected_data.setVisibility(View.VISIBLE);
                } else {
                    holder.img_selected_data.setVisibility(View.INVISIBLE);
                }
                // Runs after each single toggle, with the new flag already stored on the model.
                ActivityNotifikasi.loadData(context);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout lyt_data;
        private final TextView txt_title;
        private final ImageView img_selected_data;

        public ViewHolder(View itemView) {
            super(itemView);

            lyt_data = itemView.findViewById(R.id.lyt_data);
            txt_title = itemView.findViewById(R.id.txt_title);
            img_selected_data = itemView.findViewById(R.id.img_selected_data);
        }

    }

}
