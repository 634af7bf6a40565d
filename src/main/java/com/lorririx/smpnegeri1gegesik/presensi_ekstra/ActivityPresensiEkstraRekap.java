/*
 * Builds one recap tab for each entry in the period arrays held statically by ActivityMain. Each
 * tab gets that period's start and end values and a flag marking whether it is the active period.
 * The pager then opens on the active tab. No network call is made here; the tabs are built
 * synchronously in onCreate.
 */
package com.lorririx.smpnegeri1gegesik.presensi_ekstra;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik.presensi_ekstra.fragment.FragmentPresensiEkstraRekap;

public class ActivityPresensiEkstraRekap extends AppCompatActivity {
    Context context;
    MySPApp spApp;
    MySPAkun spAkun;
    MySPNotif spNotif;
    String TAG = ActivityPresensiEkstraRekap.class.getSimpleName();

    TextView txt_nama, txt_kategori;

    TabAdapter tabAdapterFragment;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_ekstra_rekap);

        context = this;
        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        txt_nama = findViewById(R.id.txt_nama);
        txt_kategori = findViewById(R.id.txt_kategori);
        txt_nama.setText(spAkun.NamaSiswa());
        txt_kategori.setText(spAkun.Kelas());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Rekap Presensi Ekstra");

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // Stays 0 when no period is marked "Y", so the first tab opens by default.
        int selectedPosition = 0;
        tabAdapterFragment = new TabAdapter(getSupportFragmentManager());
        // periodeKBM_nama sets the loop bound, so periodeKBM_active, periodeKBM_awal and
        // periodeKBM_ahir must have at least as many entries, read at the same index.
        for (int i = 0; i < ActivityMain.periodeKBM_nama.length; i++) {
            Boolean is_selected = false;
            // When several periods are marked "Y", each one is flagged, but selectedPosition ends
            // on the last of them.
            if (ActivityMain.periodeKBM_active[i].equals("Y")) {
                is_selected = true;
                selectedPosition = i;
            }
            FragmentPresensiEkstraRekap fragmentPresensiEkstraRekap = new FragmentPresensiEkstraRekap(
                    ActivityMain.periodeKBM_awal[i], ActivityMain.periodeKBM_ahir[i], is_selected
            );
            tabAdapterFragment.addFragment(fragmentPresensiEkstraRekap, ActivityMain.periodeKBM_nama[i]);
        }

        // Every period's fragment stays alive, since the limit equals the number of tabs.
        viewPager.setOffscreenPageLimit(ActivityMain.periodeKBM_nama.length);
        viewPager.setAdapter(tabAdapterFragment);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, so the tabs already exist when the indicator is moved.
        selectPage(selectedPosition);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                ActivityPresensiEkstraRekap.this.finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Keeps the tab strip and the pager in step on the same index.
     */
    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        viewPager.setCurrentItem(pageIndex);
    }

}
