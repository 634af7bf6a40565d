package com.lorririx.smpnegeri1gegesik._general_helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Draws a home-menu icon with a red "new" dot in its top right corner, for menus that have an
 * unread notification.
 */
public class MyBadgeMenu {

    /**
     * Returns a new drawable; the icon resource itself is drawn onto a copy, so the plain icon
     * used by the other menus is left untouched.
     */
    public static Drawable draw_image(Context context, Integer drawable_id) {
        Drawable icon = ContextCompat.getDrawable(context, drawable_id);
        Bitmap bitmap = to_bitmap(icon);
        draw_badge(bitmap);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A mutable bitmap of the drawable at its own size; vector or shape drawables without a size
     * get 96 px.
     */
    static Bitmap to_bitmap(Drawable icon) {
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }
        int width = 96, height = 96;
        if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
            width = icon.getIntrinsicWidth();
            height = icon.getIntrinsicHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (icon != null) {
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Red dot with a white ring, a quarter of the icon's shorter side across, in the top right
     * corner.
     */
    static void draw_badge(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
        float cx = bitmap.getWidth() - radius * 1.2f;
        float cy = radius * 1.2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 1.2f, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
