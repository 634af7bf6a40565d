package com.lorririx.smpnegeri1gegesik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen, zoomable view of one image (a gallery picture or a leave letter's photo) with its
 * title, date and description. Extras: title_image, desc_image, tgl_image, url_image.
 */
public class ActivityImageViewer extends AppCompatActivity {
    String TAG = "ActivityImageViewer";
    Context context;

    TextView txt_title_image, txt_tgl_image, txt_desc_image;
    ImageView img_image;
    PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        }

        txt_title_image = findViewById(R.id.txt_title_image);
        txt_tgl_image = findViewById(R.id.txt_tgl_image);
        txt_desc_image = findViewById(R.id.txt_desc_image);
        img_image = findViewById(R.id.img_image);

        String title_image = get_extra("title_image");
        String desc_image = get_extra("desc_image");
        String tgl_image = get_extra("tgl_image");
        String url_image = get_extra("url_image");

        txt_title_image.setText(title_image);
        txt_desc_image.setText(desc_image);
        txt_tgl_image.setText(tgl_image);
        // The gallery sends an empty date; an empty line is hidden rather than left as a gap.
        txt_tgl_image.setVisibility(tgl_image.equals("") ? View.GONE : View.VISIBLE);
        txt_desc_image.setVisibility(desc_image.equals("") ? View.GONE : View.VISIBLE);

        mAttacher = new PhotoViewAttacher(img_image);

        // Some callers pass a missing photo on unchecked as the text "null"; the placeholder is
        // shown then.
        if (url_image.equals("") || url_image.equals("null")) {
            img_image.setImageResource(R.drawable.img_default);
            mAttacher.update();
            return;
        }

        Glide
                .with(context)
                .load(url_image)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        img_image.post(() -> mAttacher.update());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Posted so the attacher measures the new drawable after Glide has set it.
                        img_image.post(() -> mAttacher.update());
                        return false;
                    }
                })
                .into(img_image);
    }

    /**
     * Extras may be missing or null; "" is used then.
     */
    private String get_extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mAttacher != null) mAttacher.cleanup();
        super.onDestroy();
    }
}
