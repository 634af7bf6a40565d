/*
 * Shows an HTML fragment in a full-screen popup over the current activity. show() anchors a
 * focusable PopupWindow on the activity's decor view, sizes the WebView from the screen dimensions
 * kept in ActivityMain's static fields, wraps the fragment between ActivityMain's HTML header and
 * footer, and closes the popup when the OK image is tapped.
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.R;

public class MyDialogWebview {

    public void show(Context context, String isi) {
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        final View view_activity = ((Activity) context).getWindow().getDecorView();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View pop_view = layoutInflater.inflate(R.layout.dialog_webview, null);

        final PopupWindow pop_up = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop_up.showAtLocation(view_activity, Gravity.CENTER, 0, 0);
        pop_up.setFocusable(true);
        pop_up.setAnimationStyle(R.style.popup_window_animation);
        // Focus and animation style are changed after the popup is shown, so update() is needed to
        // apply them to the popup already on screen.
        pop_up.update();

        final WebView webView = pop_view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = ActivityMain.screen_width;
        // Layout params are in pixels, so on a screen 1920 pixels high the WebView is 1520 pixels
        // high.
        layoutParams.height = ActivityMain.screen_height - 400;
        webView.setLayoutParams(layoutParams);
        webView.loadDataWithBaseURL(null, ActivityMain.html_header + isi + ActivityMain.html_footer, "text/html", "utf-8", null);

        final ImageView dialog_img_ok = pop_view.findViewById(R.id.dialog_img_ok);
        dialog_img_ok.setOnClickListener(v -> pop_up.dismiss());
    }
}
