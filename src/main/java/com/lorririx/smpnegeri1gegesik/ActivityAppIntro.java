package com.lorririx.smpnegeri1gegesik;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A one-screen introduction of the app and its menus for guests, opened from the options menu of
 * the home screen; the text is fixed in the layout.
 */
public class ActivityAppIntro extends AppCompatActivity {
    String TAG = "ActivityAppIntro";
    Context context;

    Button btn_tutup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Tentang Aplikasi");
        }

        btn_tutup = findViewById(R.id.btn_tutup);
        btn_tutup.setOnClickListener(view -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
