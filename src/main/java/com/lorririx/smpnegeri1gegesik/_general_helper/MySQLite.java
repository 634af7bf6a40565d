/*
 * Owns a local SQLite database with two tables: a log of received notifications, and a list of
 * school-info ids marked as read. notif_insert writes notifications and notif_select reads them
 * back as model objects, newest first. notif_delete and notif_terbaca then find a row by four of
 * its stored columns, so those calls expect a model whose tgl_db came from notif_select. Writes
 * that embed values build their SQL by concatenation and pass each value through cek_str_sql.
 * Every write method logs any exception and returns false instead of throwing.
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorririx.smpnegeri1gegesik.notifikasi.model.ModelAdapterNotifikasi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MySQLite extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "db_sekolah_gen_2.db";
    /**
     * The version is 1 and onUpgrade is empty. A schema change made in onCreate therefore reaches
     * only devices that create the database file fresh.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "MySQLite";

    public MySQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tgl_db defaults to the current timestamp, but notif_insert always supplies its own
        // value. terbaca holds 0 while a row is unread and 1 once it has been marked.
        String sql_tbl_notifikasi = "" +
                "CREATE TABLE tbl_notifikasi (" +
                "" +
                "tgl_db DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                "tgl_notif DATETIME, " +
                "tgl_notif_indo TEXT null, " +
                "title_notif TEXT null, " +
                "desc_notif TEXT null, " +
                "param_1 TEXT null, " +
                "param_2 TEXT null, " +
                "param_3 TEXT null, " +
                "terbaca INTEGER " +

                ");";
        // onCreate runs only when the database file does not exist yet, and both tables are
        // created in this one call.
        db.execSQL(sql_tbl_notifikasi);
        Log.d("Database", "onCreate Notif : " + sql_tbl_notifikasi);

        String sql_tbl_info_sekolah = "" +
                "CREATE TABLE tbl_info_sekolah (" +
                "" +
                "id_info TEXT null" +

                ");";
        db.execSQL(sql_tbl_info_sekolah);
        Log.d("Database", "onCreate Info Sekolah : " + sql_tbl_info_sekolah);

    }

    /**
     * Doubles each single quote so a value can sit inside a '...' SQL literal; for example, it's
     * becomes it''s. A null argument throws a NullPointerException, which the write methods catch
     * and turn into a false result.
     */
    public String cek_str_sql(String proses) {
        return proses.replace("'","''");
    }

    public ArrayList<ModelAdapterNotifikasi> notif_select() {
        // The loop below reads columns by position, 0 to 8, so this SELECT order must match those
        // indexes. tgl_notif sorts as text, which follows time order only while every value uses
        // one fixed-width format.
        Cursor CR = this.getReadableDatabase().rawQuery("" +
                "SELECT " +

                "tgl_db, " +
                "tgl_notif, " +
                "tgl_notif_indo, " +
                "title_notif, " +
                "desc_notif, " +
                "param_1, " +
                "param_2, " +
                "param_3, " +
                "terbaca " +

                "FROM tbl_notifikasi ORDER BY tgl_notif DESC", null);

        CR.moveToFirst();

        ArrayList<ModelAdapterNotifikasi> List_Notif= new ArrayList<>();
        // Walks every row by index. An empty table gives a count of 0, and the method returns an
        // empty list.
        for (int count=0;count<CR.getCount();count++) {
            CR.moveToPosition(count);

            boolean terbaca = true;
            // Any stored value other than 1 counts as unread. notif_insert stores '0', which the
            // INTEGER column keeps as the number 0.
            if (CR.getInt(8) != 1) {
                terbaca = false;
            }

            // The last two constructor arguments are always false for rows loaded here.
            List_Notif.add(new ModelAdapterNotifikasi(
                    CR.getString(0),
                    CR.getString(1),
                    CR.getString(2),
                    CR.getString(3),
                    CR.getString(4),
                    CR.getString(5),
                    CR.getString(6),
                    CR.getString(7),
                    terbaca,
                    false,
                    false
            ));

        }
        CR.close();
        return List_Notif;
    }

    public boolean notif_insert(ModelAdapterNotifikasi ModelInsert) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Waktu penyimpanan ke database
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar cal = Calendar.getInstance();
            String tgl_generate = dateFormat.format(cal.getTime());

            // New rows always start unread ('0'); notif_terbaca flips them to 1 later.
            String sql_insert = "INSERT INTO tbl_notifikasi (" +
                    "tgl_db" +
                    ", tgl_notif" +
                    ", tgl_notif_indo" +
                    ", title_notif" +
                    ", desc_notif" +
                    ", param_1" +
                    ", param_2" +
                    ", param_3" +
                    ", terbaca" +
                    " ) " +
                    "VALUES (" +
                    "'" + cek_str_sql(tgl_generate) + "', " +
                    "'" + cek_str_sql(ModelInsert.getTgl_notif()) + "', " +
                    "'" + cek_str_sql(ModelInsert.getTgl_notif_indo()) + "', " +
                    "'" + cek_str_sql(ModelInsert.getTitle_notif()) + "', " +
                    "'" + cek_str_sql(ModelInsert.getDesc_notif()) + "', " +
                    "'" + cek_str_sql(ModelInsert.getParam_1()) + "', " +
                    "'" + cek_str_sql(ModelInsert.getParam_2()) + "', " +
                    "'" + cek_str_sql(ModelInsert.getParam_3()) + "', " +
                    "'0'" +
                    ")";

            db.execSQL(sql_insert);
            Log.d(TAG, sql_insert);

        } catch (Exception e) {
            Log.d(TAG, "ERROR : " + e.getMessage());
            return false;
        }
        return true;
    }

    public boolean notif_delete(ModelAdapterNotifikasi ModelDelete) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Matches on tgl_db, tgl_notif, tgl_notif_indo and title_notif only. Every row equal
            // on all four is removed. A model that matches no row still returns true, because
            // execSQL reports no count of affected rows.
            String sql_delete = "DELETE FROM tbl_notifikasi " +
                    "WHERE tgl_db = '" + cek_str_sql(ModelDelete.getTgl_db()) + "' AND " +
                    "tgl_notif = '" + cek_str_sql(ModelDelete.getTgl_notif()) + "' AND " +
                    "tgl_notif_indo = '" + cek_str_sql(ModelDelete.getTgl_notif_indo()) + "' AND " +
                    "title_notif = '" + cek_str_sql(ModelDelete.getTitle_notif()) + "' "
                    ;

            db.execSQL(sql_delete);

        } catch (Exception e) {
            Log.d(TAG, "ERROR : " + e.getMessage());
            return false;
        }
        return true;
    }

    public boolean notif_terbaca(ModelAdapterNotifikasi itemModel) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Uses the same four-column match as notif_delete. The column type stores '1' as the
            // integer 1, which notif_select reads as read.
            String sql_update = "UPDATE tbl_notifikasi " +
                    "SET terbaca = '1' " +
                    "WHERE tgl_db = '" + cek_str_sql(itemModel.getTgl_db()) + "' AND " +
                    "tgl_notif = '" + cek_str_sql(itemModel.getTgl_notif()) + "' AND " +
                    "tgl_notif_indo = '" + cek_str_sql(itemModel.getTgl_notif_indo()) + "' AND " +
                    "title_notif = '" + cek_str_sql(itemModel.getTitle_notif()) + "' "
                    ;

            db.execSQL(sql_update);

        } catch (Exception e) {
            Log.d(TAG, "ERROR : " + e.getMessage());
            return false;
        }
        return true;
    }

    public boolean notif_clear() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Empties the notification table and leaves tbl_info_sekolah untouched.
            db.execSQL("DELETE FROM tbl_notifikasi");

        } catch (Exception e) {
            Log.d(TAG, "ERROR : " + e.getMessage());
            return false;
        }
        return true;
    }

    public ArrayList<String> list_terbaca_info_sekolah() {
        Cursor CR = this.getReadableDatabase().rawQuery("" +
                "SELECT " +

                "id_info " +

                "FROM tbl_info_sekolah", null);

        CR.moveToFirst();

        ArrayList<String> List_info= new ArrayList<>();
        // Returns ids in table order with duplicates kept, since add_terbaca_info_sekolah does not
        // check whether an id already exists.
        for (int count=0;count<CR.getCount();count++) {
            CR.moveToPosition(count);

            List_info.add(
                    CR.getString(0)
            );

        }
        CR.close();
        return List_info;
    }

    public boolean add_terbaca_info_sekolah(String id_info) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Each call appends one row, with no check for an existing id. A null id makes
            // cek_str_sql throw first, so the method returns false and no row is added.
            String sql_insert = "INSERT INTO tbl_info_sekolah (" +
                    "id_info" +
                    ") " +
                    "VALUES (" +
                    "'" + cek_str_sql(id_info) + "'" +
                    ")";

            db.execSQL(sql_insert);
            Log.d(TAG, sql_insert);

        } catch (Exception e) {
            Log.d(TAG, "ERROR : " + e.getMessage());
            return false;
        }
        return true;
    }

    public boolean clear_terbaca_info_sekolah() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Clears only the read-info ids; the notification table is left as it is.
            db.execSQL("DELETE FROM tbl_info_sekolah");

        } catch (Exception e) {
            Log.d(TAG, "ERROR : " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * With DATABASE_VERSION at 1, the helper never calls this, so the schema only ever comes from
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
