/*
 * Builds a tabbed screen with one FragmentNilaiEkstra page for each period in ActivityMain's
 * static arrays, then opens the tab of the active period. periodeKBM_nama, periodeKBM_active and
 * periodeKBM_id are read as parallel arrays by the same index, so they must have the same length.
 * Each page gets its period id and a flag telling whether that period is active.
 */
package com.lorririx.smpnegeri1gegesik.nilai_ekstra;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik.nilai_ekstra.fragment.FragmentNilaiEkstra;

public class ActivityNilaiEkstra extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    TabAdapter tabAdapterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nilai_ekstra);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Nilai Ekstra");
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabAdapterFragment = new TabAdapter(getSupportFragmentManager());
        Boolean selected;
        int buka_tab_mengajar = 0;
        // A later "Y" overwrites buka_tab_mengajar, so the last active period wins. With active
        // ["N","Y","Y"] the tab at index 2 opens, and with no "Y" index 0 stays.
        for(int i=0; i<ActivityMain.periodeKBM_nama.length; i++){
            selected = false;
            if(ActivityMain.periodeKBM_active[i].equals("Y")){
                selected = true;
                buka_tab_mengajar = i;
            }
            tabAdapterFragment.addFragment(new FragmentNilaiEkstra(ActivityMain.periodeKBM_id[i], selected), ActivityMain.periodeKBM_nama[i]);
        }
        if(tabAdapterFragment.getCount()>0){
            // The limit equals the page count, so every page stays alive while the user swipes
            // between tabs.
            viewPager.setOffscreenPageLimit(ActivityMain.periodeKBM_nama.length);
            viewPager.setAdapter(tabAdapterFragment);
            tabLayout.setupWithViewPager(viewPager);
            selectPage(buka_tab_mengajar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the tab indicator and the pager to the same index together.
     */
    void selectPage(int pageIndex){
        tabLayout.setScrollPosition(pageIndex,0f,true);
        viewPager.setCurrentItem(pageIndex);
    }
}
