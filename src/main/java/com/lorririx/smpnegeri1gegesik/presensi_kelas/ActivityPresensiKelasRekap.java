/*
 * Hosts a tabbed summary screen: a TabAdapter holds five FragmentPresensiKelasRekap pages, each
 * built with a period key and a flag. The TabLayout is bound to the ViewPager, so tabs and pages
 * follow each other. Only the "selama_kbm" page gets true for the flag. The screen opens on index
 * 2, which is that same page.
 */
package com.lorririx.smpnegeri1gegesik.presensi_kelas;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik.presensi_kelas.fragment.FragmentPresensiKelasRekap;

public class ActivityPresensiKelasRekap extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    TabAdapter tabAdapterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi_kelas_rekap);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Rekap Presensi Kelas");

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);


        tabAdapterFragment = new TabAdapter(getSupportFragmentManager());
        tabAdapterFragment.addFragment(new FragmentPresensiKelasRekap("bulan_lalu",false), "Bulan Lalu");
        tabAdapterFragment.addFragment(new FragmentPresensiKelasRekap("bulan_ini",false), "Bulan Ini");
        tabAdapterFragment.addFragment(new FragmentPresensiKelasRekap("selama_kbm",true), "Selama KBM");
        tabAdapterFragment.addFragment(new FragmentPresensiKelasRekap("periode_kbm",false), "Periode KBM");
        tabAdapterFragment.addFragment(new FragmentPresensiKelasRekap("rentang_tgl",false), "Rentang Tanggal");

        // With five pages, a limit of 5 keeps every page alive once it has been created, so
        // switching tabs does not rebuild the fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(tabAdapterFragment);
        tabLayout.setupWithViewPager(viewPager);

        selectPage(2);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Places the tab indicator exactly on pageIndex and updates the selected tab text, then shows
     * that page. Valid indices here are 0 to 4.
     */
    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        viewPager.setCurrentItem(pageIndex);
    }


}
