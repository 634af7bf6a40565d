/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is saved to MySPApp. A data
 * message is read as eight string fields. Its title marks the matching menu, and also the global
 * flag, as having unread notifications in MySPNotif. The whole entry is inserted into the local
 * SQLite notification table, and a system notification that opens ActivityMain is posted through
 * MyNotification with an optional downloaded image. set_notif and get_NotificationID map the same
 * twelve titles to the same menu numbers, so a new title has to be added to both.
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String TAG = "MyFCMService";
    /**
     * These fields are rebuilt from the application context at the start of each callback, so
     * nothing carries over between messages.
     */
    Context context;
    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;

    @Override
    public void onNewToken(@NonNull String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.d(TAG, "New TOKEN: " + refreshedToken);

        context = getApplicationContext();
        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);
        // Written to the "AndroidPOS" preferences file, where MySPApp.FCMToken() reads it back.
        spApp.set_FCMToken(refreshedToken);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Log.d(TAG, "Message Received From: " + message.getFrom());

        context = getApplicationContext();
        spNotif = new MySPNotif(context);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        // Messages with an empty data map only log their sender; nothing is stored or shown for
        // them.
        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());

            try {
                // getString throws JSONException when a key is absent, so a payload lacking any of
                // the eight fields jumps to the catch below before any flag, row or notification
                // is written.
                JSONObject jsonObject = new JSONObject(message.getData());

                SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // The receive time in the device's local clock; Locale.US keeps the digits ASCII
                // whatever the device language is.
                String tgl_now = date_format.format(Calendar.getInstance().getTime());

                String tgl_notif = jsonObject.getString("tgl_notif");
                String tgl_notif_indo = jsonObject.getString("tgl_notif_indo");
                String title_notif = jsonObject.getString("title_notif");
                String desc_notif = jsonObject.getString("desc_notif");
                String param_1 = jsonObject.getString("param_1");
                String param_2 = jsonObject.getString("param_2");
                String param_3 = jsonObject.getString("param_3");
                String notif_image = jsonObject.getString("notif_image");

                // An unknown title sets no menu flag, but the global flag on the next line is
                // still set.
                set_notif(spNotif, title_notif);
                spNotif.set_adaNotif(true);

                MySQLite myDB = new MySQLite(context);
                myDB.notif_insert(new ModelAdapterNotifikasi(
                        tgl_now,
                        tgl_notif,
                        tgl_notif_indo,
                        title_notif,
                        desc_notif,
                        param_1,
                        param_2,
                        param_3,
                        false,
                        false,
                        false));

                MyNotification myNotification = new MyNotification();
                Intent intent = new Intent(MyFirebaseMessagingService.this, ActivityMain.class);
                // The download runs synchronously before posting, so a slow image server delays
                // the notification; if it fails, the notification is posted without a picture.
                Bitmap bitmap = getBitmapfromUrl(notif_image);
                // Titles outside the twelve known ones all get ID 0.
                int NotificationID = get_NotificationID(title_notif);

                myNotification.createNotification(context, intent, title_notif, desc_notif, bitmap, NotificationID);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "ERROR EXTRACT DATA : " + e.getMessage());
            }
        }

    }

    /**
     * Returns the decoded image, or null in three cases: the URL string is shorter than three
     * characters (treated as no image, with no network call), any exception is thrown while
     * connecting or reading, or BitmapFactory cannot decode the stream. The connection is
     * disconnected in finally on both the success and failure paths.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        if (imageUrl.length() < 3) return null;

        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            Log.d(TAG, "Img Loaded");
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Img NOT Loaded");
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Matching is exact and case-sensitive. For example, "Catatan BK" sets the menu 11 flag, and
     * any title not listed sets nothing.
     */
    public void set_notif(MySPNotif spNotif, String title_notif){
        switch (title_notif){
            case "Presensi Kelas":
                spNotif.set_adaNotif_menu_1(true);
                break;
            case "Presensi Mapel":
                spNotif.set_adaNotif_menu_2(true);
                break;
            case "Presensi Ekstra":
                spNotif.set_adaNotif_menu_3(true);
                break;
            case "Nilai Mapel":
                spNotif.set_adaNotif_menu_9(true);
                break;
            case "Nilai Ekstra":
                spNotif.set_adaNotif_menu_10(true);
                break;
            case "Catatan BK":
                spNotif.set_adaNotif_menu_11(true);
                break;
            case "Catatan Pembayaran":
                spNotif.set_adaNotif_menu_12(true);
                break;
            case "Kenaikan Kelas":
                spNotif.set_adaNotif_menu_14(true);
                break;
            case "Kelulusan Siswa":
                spNotif.set_adaNotif_menu_15(true);
                break;
            case "Kritik Saran":
                spNotif.set_adaNotif_menu_16(true);
                break;
            case "Info Sekolah":
                spNotif.set_adaNotif_menu_7(true);
                break;
            case "Surat Pemberitahuan":
                spNotif.set_adaNotif_menu_8(true);
                break;
        }
    }

    /**
     * Uses the menu number as the notification ID, so "Nilai Mapel" gives 9. notify() with an ID
     * already on screen replaces that notification, so only the latest message per title stays
     * visible. Every unknown title shares ID 0, so each one replaces the last.
     */
    public int get_NotificationID(String title_notif){
        int NotifID = 0;
        switch (title_notif){
            case "Presensi Kelas":
                NotifID = 1;
                break;
            case "Presensi Mapel":
                NotifID = 2;
                break;
            case "Presensi Ekstra":
                NotifID = 3;
                break;
            case "Nilai Mapel":
                NotifID = 9;
                break;
            case "Nilai Ekstra":
                NotifID = 10;
                break;
            case "Catatan BK":
                NotifID = 11;
                break;
            case "Catatan Pembayaran":
                NotifID = 12;
                break;
            case "Kenaikan Kelas":
                NotifID = 14;
                break;
            case "Kelulusan Siswa":
                NotifID = 15;
                break;
            case "Kritik Saran":
                NotifID = 16;
                break;
            case "Info Sekolah":
                NotifID = 7;
                break;
            case "Surat Pemberitahuan":
                NotifID = 8;
                break;
        }

        return NotifID;
    }
}
