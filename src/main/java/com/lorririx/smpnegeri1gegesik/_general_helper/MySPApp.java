/*
 * Holds app-wide settings in the same "AndroidPOS" preferences file as MySPAkun: the FCM token
 * saved by MyFirebaseMessagingService.onNewToken, a first-run flag, the server base URL,
 * TglURLBaseServer, Tglmsg_splash, the school ID and ZonaWaktu. String getters default to empty,
 * except IDSekolah, and every setter commits immediately.
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorririx.smpnegeri1gegesik.BuildConfig;

public class MySPApp {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public MySPApp(Context context) {
        sharedPreferences = context.getSharedPreferences("AndroidPOS", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public String FCMToken(){
        return sharedPreferences.getString("FCMToken","");
    }
    public void set_FCMToken(String FCMToken){
        // commit() blocks until the token is written, so a read right after this call sees the new
        // value.
        editor.putString("FCMToken", FCMToken).commit();
    }

    public boolean FirstRun(){
        // Returns true until set_FirstRun(false) has been stored, so a fresh install counts as a
        // first run.
        return sharedPreferences.getBoolean("FirstRun", true);
    }
    public void set_FirstRun(boolean FirstRun){
        editor.putBoolean("FirstRun", FirstRun).commit();
    }

    public String URLBaseServer(){
        return sharedPreferences.getString("URLBaseServer","");
    }
    public void set_URLBaseServer(String URLBaseServer){
        editor.putString("URLBaseServer", URLBaseServer).commit();
    }

    public String TglURLBaseServer(){
        return sharedPreferences.getString("TglURLBaseServer","");
    }
    public void set_TglURLBaseServer(String TglURLBaseServer){
        editor.putString("TglURLBaseServer", TglURLBaseServer).commit();
    }

    public String Tglmsg_splash(){
        return sharedPreferences.getString("Tglmsg_splash","");
    }
    public void set_Tglmsg_splash(String Tglmsg_splash){
        editor.putString("Tglmsg_splash", Tglmsg_splash).commit();
    }

    public String IDSekolah(){
        // When no ID has been stored, the build-time BuildConfig.WEBIdSekolah value is returned,
        // so set_IDSekolah only overrides that default.
        return sharedPreferences.getString("IDSekolah", BuildConfig.WEBIdSekolah);
    }
    public void set_IDSekolah(String IDSekolah){
        editor.putString("IDSekolah", IDSekolah).commit();
    }

    public String ZonaWaktu(){
        return sharedPreferences.getString("ZonaWaktu","");
    }
    public void set_ZonaWaktu(String ZonaWaktu){
        editor.putString("ZonaWaktu", ZonaWaktu).commit();
    }
}
