/*
 * Builds one swipeable ViewPager page per gallery model, showing the model's title and an image
 * that Glide loads from its URL. Tapping a page opens ActivityImageViewer with that item's title,
 * description and image URL. The pager calls instantiateItem to create and attach a page and
 * destroyItem to detach it. isViewFromObject compares by equality because instantiateItem returns
 * the page view itself as the page key. The list is kept by reference, so its current size sets
 * the page count each time getCount runs.
 */
package com.lorririx.smpnegeri1gegesik._general_adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorririx.smpnegeri1gegesik.ActivityImageViewer;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_model.ModelAdapterGallery;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AdapterGallery extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ModelAdapterGallery> list_ModelAdapterGalleryHome;

    public AdapterGallery(Context context, ArrayList<ModelAdapterGallery> list_ModelAdapterGalleryHome) {
        this.context = context;
        this.list_ModelAdapterGalleryHome = list_ModelAdapterGalleryHome;
        // One inflater is created from the constructor's context and reused for every page.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, so removing it undoes that method's
        // addView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list_ModelAdapterGalleryHome.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View lyt_item = inflater.inflate(R.layout.adapter_gallery, container, false);
        lyt_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(context, ActivityImageViewer.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title_image",list_ModelAdapterGalleryHome.get(position).getTitle());
                    intent.putExtra("desc_image",list_ModelAdapterGalleryHome.get(position).getDescription());
                    // The date extra is always sent empty from this screen.
                    intent.putExtra("tgl_image","");
                    intent.putExtra("url_image",list_ModelAdapterGalleryHome.get(position).getUrl_img());
                    context.startActivity(intent);
                }catch (Exception e){
                    // Any exception raised while building or starting the viewer intent is caught
                    // here and shown only as an error toast.
                    Toasty.error(context,"Load Image Gagal",Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView txt_title_gallery = lyt_item.findViewById(R.id.txt_title_gallery);
        ImageView imageView = lyt_item.findViewById(R.id.image);

        txt_title_gallery.setText(list_ModelAdapterGalleryHome.get(position).getTitle());
        Glide.with(context)
                .load(list_ModelAdapterGalleryHome.get(position).getUrl_img())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);

        // The page must be added to the container before it is returned, as PagerAdapter requires.
        container.addView(lyt_item, 0);
        return lyt_item;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }
}
