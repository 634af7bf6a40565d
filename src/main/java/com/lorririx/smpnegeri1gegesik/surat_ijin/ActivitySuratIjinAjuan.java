/*
 * Lets a student take a photo, add a description and send a leave request with that photo to the
 * school server. The camera writes into a new MediaStore entry. The returned photo is decoded,
 * shrunk, shown with zoom, and written as a PNG into app-private storage, and each rotation
 * rewrites that PNG. Posting checks for a photo and a description, asks for confirmation, then
 * uploads the PNG with account fields while RetrofitProgress reports progress to this activity's
 * callbacks. On success the server's record goes back to the caller as result extras and the
 * activity closes.
 */
package com.lorririx.smpnegeri1gegesik.surat_ijin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._api.ApiSuratIjin;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._api.RetrofitProgress;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivitySuratIjinAjuan extends AppCompatActivity implements RetrofitProgress.UploadCallbacks {
    String TAG = "ActivitySuratIjinAjuan";
    Context context;
    MySPNotif spNotif;
    MySPApp spApp;
    MySPAkun spAkun;
    ImageView btn_back, btn_rotate_img;
    FloatingActionButton btn_add_img,btn_post;
    EditText inp_keterangan;
    TextView lbl_status;
    ImageView img_gambar;
    ProgressDialog progressDialog;

    Random rand = new Random();
    /**
     * Request code of the latest camera launch; start_camera draws a new value each time, and
     * onActivityResult accepts a photo only when the returned code equals it.
     */
    Integer REQ_CAMERA = 0;
    /**
     * MediaStore entry the camera app writes its full-size photo into; null if the insert failed.
     */
    Uri imageUri;
    /**
     * Photo currently shown; null until a capture succeeds, and both rotate and post refuse to act
     * while it is null.
     */
    Bitmap fix_bitmap = null;
    PhotoViewAttacher mAttacher;
    /**
     * Path of the last saved PNG, written by simpan_fix_bitmap and read by upload_surat_ijin.
     */
    String lokasi_file = "";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surat_ijin_ajuan);
        context = this;
        // A form rebuilt while the camera app was open gets back the request code and entry it
        // is waiting for.
        if (savedInstanceState != null) {
            REQ_CAMERA = savedInstanceState.getInt("REQ_CAMERA");
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        spNotif = new MySPNotif(ActivitySuratIjinAjuan.this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        btn_add_img = findViewById(R.id.btn_add_img);
        btn_rotate_img = findViewById(R.id.btn_rotate_img);
        btn_post = findViewById(R.id.btn_post);
        img_gambar = findViewById(R.id.img_gambar);
        lbl_status = findViewById(R.id.lbl_status);
        inp_keterangan = findViewById(R.id.inp_keterangan);

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> finish());

        btn_add_img.setOnClickListener(view -> {
            start_camera();
        });

        btn_rotate_img.setOnClickListener(view -> {
            if (fix_bitmap == null) {
                Toasty.normal(context, "Belum Ada Foto !",Toast.LENGTH_LONG).show();
            } else {
                // Each tap adds 90 degrees, so four taps restore the first orientation; the PNG is
                // rewritten so the upload matches what is shown.
                fix_bitmap = TransformationUtils.rotateImage(fix_bitmap, 90);
                img_gambar.setImageBitmap(fix_bitmap);
                simpan_fix_bitmap();
            }
        });

        btn_post.setOnClickListener(view -> {
            if (fix_bitmap == null) {
                Toasty.normal(context, "Pengajuan Surat Ijin Harus Disertai Foto !",Toast.LENGTH_LONG).show();
                return;
            }

            // Text of only spaces trims to empty and is rejected like an empty field.
            String keterangan = inp_keterangan.getText().toString().trim();
            if (keterangan.length() == 0) {
                Toasty.normal(context, "Pengajuan Surat Ijin Harus Disertai Keterangan !",Toast.LENGTH_LONG).show();
                return;
            }

            // Only YA starts the upload; TIDAK closes the dialog and leaves the form as it was.
            new MaterialAlertDialogBuilder(context)
                    .setMessage("Pengajuan Surat Ijin Hanya Boleh Dilakukan Sehari Sekali.\n\nKirim Pengajuan Surat Ijin Sekarang ?")
                    .setPositiveButton("YA", (dialogInterface, i) -> upload_surat_ijin(keterangan))
                    .setNegativeButton("TIDAK", (dialogInterface, i) -> {
                    })
                    .show();
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read back in onCreate, or a rebuilt activity loses the
        // pending capture.
        outState.putInt("REQ_CAMERA", REQ_CAMERA);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Called by RetrofitProgress while the file streams, e.g. 45 shows as "Uploading 45% ...".
        // The dialog exists because upload_surat_ijin creates it before enqueueing the call.
        progressDialog.setMessage("Uploading " + percentage + "% ...");
    }

    @Override
    public void onError() {
        // Dismisses the dialog opened in upload_surat_ijin after showing the error.
        Toasty.error(context,"ERROR Upload Foto",Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
    }

    @Override
    public void onFinish() {
        progressDialog.dismiss();
    }

    public void start_camera() {
        // nextInt(77) gives a value from 0 to 76.
        REQ_CAMERA = rand.nextInt(77);
        // Inserting empty ContentValues creates an empty image row and returns its content URI,
        // which can be null. EXTRA_OUTPUT makes the camera write the full photo there rather than
        // return a thumbnail.
        imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) context).startActivityForResult(intent, REQ_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and results for other request codes are ignored, which keeps any
        // earlier photo.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CAMERA) {

            if (imageUri == null) {
                Toasty.error(context, "Gagal menerima gambar kamera\n\nimageUri NULL\n\nSilahkan ulangi", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // Reads the full-size image the camera wrote to imageUri; an unreadable entry
                // throws and is reported by the catch below.
                fix_bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver() , imageUri);
                if (fix_bitmap == null) {
                    Toasty.error(context, "Gagal menerima gambar kamera\n\nBitmap NULL\n\nSilahkan ulangi", Toast.LENGTH_LONG).show();
                    return;
                }
                // Shrunk before display and saving so the uploaded PNG stays within 777 pixels on
                // each side.
                fix_bitmap = resizeImage(fix_bitmap, context);
                img_gambar.setImageBitmap(fix_bitmap);

                // The photo is saved at once, so a quick post sends this photo; attaching the zoom
                // handler is delayed by one second after the bitmap is set on the view.
                simpan_fix_bitmap();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAttacher = new PhotoViewAttacher(img_gambar);
                        mAttacher.update();
                    }
                },1000);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.getMessage());
                Toasty.error(context, "Gagal menerima gambar kamera\n\n" + e.getMessage() + "\n\nSilahkan ulangi", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void simpan_fix_bitmap() {
        if (fix_bitmap == null) {
            Toasty.error(context, "Tidak Ada Image Tersimpan", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each save overwrites the same ijin.png in the private imageDir folder, so only the
        // latest photo is kept on disk.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File myImageFile=new File(directory, "ijin.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myImageFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            fix_bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            lokasi_file = directory.toString()+"/ijin.png";

        } catch (Exception e) {
            e.printStackTrace();
            Toasty.error(context, "Gagal menyimpan Foto", Toast.LENGTH_LONG).show();
        }finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toasty.error(context, "Gagal menyimpan Foto", Toast.LENGTH_LONG).show();
                }
            }
        }

        File file = new File(lokasi_file);
        // Bytes divided by 1024 and truncated, e.g. 1,500,000 bytes gives 1464.84 and is shown as
        // 1464 KB.
        double hasil_ukuran = file.length() / Math.pow(1024, 1);
        int besar_ukuran = (int) hasil_ukuran;
        lbl_status.setText("Ukuran Foto " + besar_ukuran + " KB");
    }


    /**
     * Scales down so neither side exceeds 777 pixels, keeping the aspect ratio; smaller images
     * come back as the same object. Example 3000x4000: the width step uses 777/3000 and gives
     * 777x1036, then the height step uses 777/1036 = 0.75 and gives 583x777.
     */
    public static Bitmap resizeImage(Bitmap realImage, Context context) {
        float ukuran_gambar_max = 777;
        int width = realImage.getWidth();
        int height = realImage.getHeight();

        float ratioMax = 0;
        // Width is handled first; the height check then uses the already scaled height, so a tall
        // image can be scaled twice.
        if (width > ukuran_gambar_max) {
            ratioMax = ukuran_gambar_max / width;
            width = Math.round(ratioMax * width);
            height = Math.round(ratioMax * height);
            realImage = Bitmap.createScaledBitmap(realImage, width, height, true);
        }

        if (height > ukuran_gambar_max) {
            ratioMax = ukuran_gambar_max / height;
            width = Math.round(ratioMax * width);
            height = Math.round(ratioMax * height);
            realImage = Bitmap.createScaledBitmap(realImage, width, height, true);
        }

        return realImage;
    }

    public void upload_surat_ijin(String keterangan) {
        File upload_file = new File(lokasi_file);
        // Wraps the saved file so its streaming reports progress, errors and completion to this
        // activity's UploadCallbacks methods.
        RetrofitProgress fileBody = new RetrofitProgress(upload_file, ActivitySuratIjinAjuan.this);
        // Sent as form part "filecontent" under the file's own name, ijin.png.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("filecontent", upload_file.getName(), fileBody);
        HashMap<String, String> data_field = new HashMap<>();
        data_field.put("id_sekolah", spApp.IDSekolah());
        data_field.put("zona_waktu", spApp.ZonaWaktu());
        data_field.put("id_siswa", spAkun.IDSiswa());
        data_field.put("id_unik_siswa", spAkun.IDUnikSiswa());
        data_field.put("keterangan", keterangan);
        Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        // Shown before enqueueing so the progress callbacks find it; passing false for cancelable
        // keeps the back button from closing it mid-upload.
        progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);
        ApiSuratIjin api = retrofit.create(ApiSuratIjin.class);
        api.simpan(data_field, filePart).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed first so every path below leaves the dialog closed.
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);
                String returnvalues = response.body();
                // A missing body ends handling here, after show_response.
                if (returnvalues == null) {
                    return;
                }
                try {
                    JSONObject respon = new JSONObject(returnvalues);
                    Boolean success = respon.getBoolean("success");
                    if (success) {
                        // respon berhasil
                        JSONObject data_field = respon.getJSONObject("data_field");

                        // Sets ActivitySuratIjin.ada_ijin_hari_ini to true before this screen
                        // closes.
                        ActivitySuratIjin.ada_ijin_hari_ini = true;

                        Intent resultIntent = new Intent();
                        // Any missing key throws JSONException, which is caught below, so the
                        // activity then stays open without setting a result.
                        resultIntent.putExtra("data_id", data_field.getString("id"));
                        resultIntent.putExtra("data_id_sekolah", data_field.getString("id_sekolah"));
                        resultIntent.putExtra("data_id_siswa", data_field.getString("id_siswa"));
                        resultIntent.putExtra("data_tgl_insert_db", data_field.getString("tgl_insert_db"));
                        resultIntent.putExtra("data_tgl_ijin", data_field.getString("tgl_ijin"));
                        resultIntent.putExtra("data_keterangan", data_field.getString("keterangan"));
                        resultIntent.putExtra("data_foto", data_field.getString("foto"));

                        // Set before finish so the caller receives RESULT_OK together with these
                        // seven extras.
                        setResult(RESULT_OK, resultIntent);

                        Toasty.normal(context,"Surat Ijin Berhasil Diajukan",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {

                        // On refusal the server's message is shown and the form stays open with
                        // its photo and text for another try.
                        String message_respon = respon.getString("message");
                        Toasty.error(context, message_respon, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures also close the dialog before the error is
                // reported.
                progressDialog.dismiss();
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }
}
