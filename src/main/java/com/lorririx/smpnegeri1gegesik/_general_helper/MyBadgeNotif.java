package com.lorririx.smpnegeri1gegesik._general_helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lorririx.smpnegeri1gegesik.R;

/**
 * The bell icon of the home header, with a red dot when there is an unread notification.
 */
public class MyBadgeNotif {

    public static Drawable draw_image(Context context, boolean ada_notif) {
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_notifications);
        // Without news the plain bell is returned as it is.
        if (!ada_notif) {
            return icon;
        }
        Bitmap bitmap = MyBadgeMenu.to_bitmap(icon);
        MyBadgeMenu.draw_badge(bitmap);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
