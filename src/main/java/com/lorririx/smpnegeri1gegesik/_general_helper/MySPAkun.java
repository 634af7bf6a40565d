/*
 * Stores account values as strings in the private "AndroidPOS" SharedPreferences file, split into
 * a SISWA section of ten keys and a CALON_SISWA section of six. Every getter returns an empty
 * string for a key that was never written, and every setter commits at once. MySPApp opens the
 * same file, so a new key name here must not match one used there.
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

import android.content.Context;
import android.content.SharedPreferences;

public class MySPAkun {

    /**
     * Instances opened on the same file see each other's committed writes, since
     * getSharedPreferences returns one shared instance per file name within a process.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One editor is created per instance and reused by every setter. Each put is followed by its
     * own commit, so nothing stays pending between calls.
     */
    private SharedPreferences.Editor editor;

    public MySPAkun(Context context) {
        sharedPreferences = context.getSharedPreferences("AndroidPOS", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    //START_SISWA
    public String IDSiswa(){
        // An empty string means the value has not been stored yet; callers can't tell it apart
        // from a stored empty value.
        return sharedPreferences.getString("IDSiswa","");
    }
    /**
     * commit() writes to storage before returning, so the calling thread waits for the disk write.
     */
    public void set_IDSiswa(String IDSiswa){
        editor.putString("IDSiswa",IDSiswa).commit();
    }

    public String NamaSiswa(){
        return sharedPreferences.getString("NamaSiswa","");
    }
    public void set_NamaSiswa(String NamaSiswa){
        editor.putString("NamaSiswa",NamaSiswa).commit();
    }

    public String IDUnikSiswa(){
        return sharedPreferences.getString("IDUnikSiswa","");
    }
    public void set_IDUnikSiswa(String IDUnikSiswa){
        editor.putString("IDUnikSiswa",IDUnikSiswa).commit();
    }

    public String L_P(){
        return sharedPreferences.getString("L_P","");
    }
    public void set_L_P(String L_P){
        editor.putString("L_P",L_P).commit();
    }

    public String TTL(){
        return sharedPreferences.getString("TTL","");
    }
    public void set_TTL(String TTL){
        editor.putString("TTL",TTL).commit();
    }

    public String Alamat(){
        return sharedPreferences.getString("Alamat","");
    }
    public void set_Alamat(String Alamat){
        editor.putString("Alamat",Alamat).commit();
    }

    public String IDKelas(){
        return sharedPreferences.getString("IDKelas","");
    }
    public void set_IDKelas(String IDKelas){
        editor.putString("IDKelas",IDKelas).commit();
    }

    public String Kelas(){
        return sharedPreferences.getString("Kelas","");
    }
    public void set_Kelas(String Kelas){
        editor.putString("Kelas",Kelas).commit();
    }

    public String IDKategori(){
        return sharedPreferences.getString("IDKategori","");
    }
    public void set_IDKategori(String IDKategori){
        editor.putString("IDKategori",IDKategori).commit();
    }

    public String Kategori(){
        return sharedPreferences.getString("Kategori","");
    }
    public void set_Kategori(String Kategori){
        editor.putString("Kategori",Kategori).commit();
    }
    //END_SISWA

    //START_CALON_SISWA
    public String IDCalonSiswa(){
        // The CALON_SISWA keys sit alongside the SISWA keys. Setting one group leaves the other
        // group's values in place, as nothing in this class removes a key.
        return sharedPreferences.getString("IDCalonSiswa","");
    }
    public void set_IDCalonSiswa(String IDCalonSiswa){
        editor.putString("IDCalonSiswa",IDCalonSiswa).commit();
    }

    public String NamaCalonSiswa(){
        return sharedPreferences.getString("NamaCalonSiswa","");
    }
    public void set_NamaCalonSiswa(String NamaCalonSiswa){
        editor.putString("NamaCalonSiswa",NamaCalonSiswa).commit();
    }

    public String IDJurusan(){
        return sharedPreferences.getString("IDJurusan","");
    }
    public void set_IDJurusan(String IDJurusan){
        editor.putString("IDJurusan",IDJurusan).commit();
    }

    public String Jurusan(){
        return sharedPreferences.getString("Jurusan","");
    }
    public void set_Jurusan(String Jurusan){
        editor.putString("Jurusan",Jurusan).commit();
    }

    public String IDJalur(){
        return sharedPreferences.getString("IDJalur","");
    }
    public void set_IDJalur(String IDJalur){
        editor.putString("IDJalur",IDJalur).commit();
    }

    public String Jalur(){
        return sharedPreferences.getString("Jalur","");
    }
    public void set_Jalur(String Jalur){
        editor.putString("Jalur",Jalur).commit();
    }
    //END_CALON_SISWA

}
