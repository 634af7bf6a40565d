/*
 * Shows a student's payment records as list rows and lets the user set a planned payment date once
 * for an unpaid row. A row is unpaid when its tgl_bayar is the string "null". Such a row shows its
 * deadline and any plan in the unpaid color, and gets a click listener. A tap on an unpaid row
 * with no plan asks for confirmation. YES stores the record id in the shared id_catatan field and
 * opens a date picker. The chosen yyyy-MM-dd date is posted with that id through simpan. On
 * success the server's returned plan is written into both the model and the row.
 */
package com.lorririx.smpnegeri1gegesik.catatan_pembayaran.adapter;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiCatatanPembayaran;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik.catatan_pembayaran.ActivityCatatanPembayaran;
import com.lorririx.smpnegeri1gegesik.catatan_pembayaran.model.ModelAdapterCatatanPembayaran;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterCatatanPembayaran extends RecyclerView.Adapter<AdapterCatatanPembayaran.ViewHolder> {

    /**
     * Label passed to every MyServerResponse helper call, so their output names this adapter.
     */
    String TAG = "AdapterCatatanPembayaran";
    /**
     * One field serves all rows: the YES handler sets it just before the picker opens, and
     * simpan_rencana_bayar reads it when building the request, so the id sent is that of the last
     * confirmed row.
     */
    String id_catatan = "";
    /**
     * The constructor keeps the caller's list reference itself, so rows mirror whatever the caller
     * puts in it once the adapter is notified.
     */
    private ArrayList<ModelAdapterCatatanPembayaran> list_modelData;
    Context context;

    @NonNull
    @Override
    public AdapterCatatanPembayaran.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_catatan_pembayaran, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount(){ return list_modelData.size(); }

    public AdapterCatatanPembayaran(Context context, ArrayList<ModelAdapterCatatanPembayaran> list_modelData){
        this.context			= 		context;
        this.list_modelData 	=		list_modelData;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final ModelAdapterCatatanPembayaran data = list_modelData.get(position);

        holder.txt_jenis.setText(data.getJenis());

        // The comma flag groups thousands with the default locale's separator, so 1500000 shows as
        // "1,500,000" in an English locale.
        holder.txt_nominal.setText(String.format("%,d", data.getNominal()));

        // getTgl_bayar must not be Java null, because equals is called on it; only the text "null"
        // selects the unpaid layout.
        if(data.getTgl_bayar().equals("null")){

            holder.txt_ahir_bayar.setVisibility(View.VISIBLE);
            holder.txt_gtk.setText("Bayar Kepada " + data.getNama_gtk());
            holder.txt_ahir_bayar.setText("Akhir Pembayaran " + data.getTgl_ahir());
            // A plan of "null" leaves the date text empty, and that empty text is what the click
            // handler reads as "no plan yet".
            if(data.getRencana_bayar().equals("null")){
                holder.txt_tgl_bayar.setText("");
            }else{
                holder.txt_tgl_bayar.setText(data.getRencana_bayar());
            }
            // Both the date and the amount take the unpaid color in this branch and the paid color
            // in the other, so a recycled holder never keeps the previous row's colors.
            holder.txt_tgl_bayar.setTextColor(ContextCompat.getColor(context, R.color.color_pemb_blm_terbayar));
            holder.txt_nominal.setTextColor(ContextCompat.getColor(context, R.color.color_pemb_blm_terbayar));

        }else{

            holder.txt_ahir_bayar.setVisibility(View.GONE);
            holder.txt_gtk.setText("Penerima " + data.getNama_gtk());

            if(data.getTgl_bayar().equals("null")){
                holder.txt_tgl_bayar.setText("");
            }else{
                holder.txt_tgl_bayar.setText(data.getTgl_bayar());
            }
            // txt_tgl_bayar gets the layout's color back, so a recycled holder does not keep the
            // unpaid color from an earlier row.
            holder.txt_tgl_bayar.setTextColor(Color.parseColor("#616161"));
            holder.txt_nominal.setTextColor(ContextCompat.getColor(context, R.color.color_pemb_sdh_terbayar));
        }

        // tanda_id_data on the activity marks one record to highlight with a blink animation.
        // Other rows clear it, so a reused holder does not keep blinking.
        if(ActivityCatatanPembayaran.tanda_id_data.equals(data.getId_catatan())){
            holder.lyt_item.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_tanda));
        }else{
            holder.lyt_item.clearAnimation();
        }

        // Only unpaid rows get a listener. A holder later bound to a paid row has it removed.
        if(data.getTgl_bayar().equals("null")) {
            // A new listener is made on each bind, so it captures this position's data and holder.
            holder.lyt_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // The check reads the displayed text, not the model, so once a plan shows
                        // (after binding or after a save fills it in) further taps only give the
                        // toast.
                        if(holder.txt_tgl_bayar.getText().equals("")) {

                            new MaterialAlertDialogBuilder(context)
                                    .setMessage("Tanggal rencana pembayaran hanya bisa dipih satu kali.\n\n\nTentukan Tanggal Rencana Pembayaran ?")
                                    .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // The id is kept for simpan_rencana_bayar, which reads
                                            // id_catatan rather than the row's data.
                                            id_catatan = data.getId_catatan();
                                            showDateDialog_rencana_bayar(holder);


                                        }
                                    })
                                    .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).show();

                    }else{

                        Toasty.normal(context,"Tanggal rencana pembayaran telah ditentukan.",Toasty.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            holder.lyt_item.setOnClickListener(null);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txt_jenis;
        private final TextView txt_nominal;
        private final TextView txt_gtk;
        private final TextView txt_tgl_bayar;
        private final TextView txt_ahir_bayar;
        private final ConstraintLayout lyt_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lyt_item      = itemView.findViewById(R.id.lyt_item);
            txt_jenis     = itemView.findViewById(R.id.txt_jenis);
            txt_gtk   = itemView.findViewById(R.id.txt_gtk);
            txt_ahir_bayar   = itemView.findViewById(R.id.txt_ahir_bayar);
            txt_nominal   = itemView.findViewById(R.id.txt_nominal);
            txt_tgl_bayar     = itemView.findViewById(R.id.txt_tgl_bayar);
        }
    }

    /**
     * Opens a date picker preset to today's date; picking a date hands it to simpan_rencana_bayar,
     * and cancelling sends nothing.
     */
    public  void showDateDialog_rencana_bayar(ViewHolder holder){

        try {
            // Without an explicit locale the formatter uses the device default; the pattern gives
            // zero-padded dates, for example month index 2 and day 5 become "-03-05" after the
            // year.
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            final Calendar calendar=Calendar.getInstance();
            DatePickerDialog datePickerDialog=new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // DatePicker months are zero-based like Calendar's, so they can be passed to
                    // set unchanged.
                    newDate.set(year,monthOfYear,dayOfMonth);

                    String tgl = dateFormatter.format(newDate.getTime());
                    simpan_rencana_bayar(holder, tgl);

                }
            },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
            datePickerDialog.show();
        }catch (Exception e){
        }
    }

    /**
     * Posts the current id_catatan with the chosen date and, on success, updates the holder's row;
     * the holder must still show the same record when the response arrives.
     */
    public void simpan_rencana_bayar(final ViewHolder holder, final String new_tgl){

        final MySPApp spApp	=	new MySPApp(context);


        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("id_catatan", id_catatan);
        postData.put("rencana_bayar", new_tgl);

        // The base URL comes from app preferences on each call.
        ApiCatatanPembayaran apiService	=	RetrofitClient.getClient(spApp.URLBaseServer(), context).create(ApiCatatanPembayaran.class);
        // The progress dialog cannot be cancelled, and it blocks further taps until one of the
        // callbacks dismisses it.
        final ProgressDialog progressDialog 	= 	ProgressDialog.show(context, "", "Loading ... ", false, false);

        Call<String> call	= apiService.simpan(postData);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                progressDialog.dismiss();
                // The helper sees every response, including error statuses, before any parsing.
                MyServerResponse.show_response(TAG, context, response );

                String str_response = response.body();
                // An empty body leaves the row unchanged; any message comes from the helper call
                // above.
                if(str_response == null) return;

                try {
                    final JSONObject jsonObject 	= 	new JSONObject(str_response);
                    if(jsonObject.getBoolean("success")){

                        // The server's returned value is shown instead of new_tgl, so the row
                        // matches what the server stored.
                        final String rencana_bayar = jsonObject.getString("rencana_bayar");
                        // The model is updated with the view, so rebinding this row shows the plan
                        // again.
                        list_modelData.get(holder.getAdapterPosition()).setRencana_bayar(rencana_bayar);
                        holder.txt_tgl_bayar.setText(rencana_bayar);

                        Toasty.normal(context,"Rencana Tanggal pembayaran telah ditentukan",Toasty.LENGTH_LONG).show();

                    }else{
                        // On a false success flag the server's text is shown as an error toast,
                        // and the row stays unchanged.
                        final String message = jsonObject.getString("messsage");
                        Toasty.error(context,message,Toasty.LENGTH_LONG).show();
                    }
                } catch (JSONException ex) {
                    // A body that is not the expected JSON is reported through the helper, and the
                    // row is left as it was.
                    MyServerResponse.show_json_error(TAG, context, ex);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable th) {
                // Network or conversion failures also dismiss the dialog first, so it never stays
                // on screen.
                progressDialog.dismiss();
                MyServerResponse.show_error(TAG, context, th);
            }
        });

    }

}
