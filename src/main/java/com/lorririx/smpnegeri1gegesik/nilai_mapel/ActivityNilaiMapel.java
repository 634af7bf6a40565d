/*
 * Shows the subject-score screen as one swipeable tab per KBM period, read from the parallel
 * static arrays in ActivityMain. onCreate builds a FragmentNilaiMapel for each period, passing its
 * id and whether it is the active one, and adds it to a TabAdapter under the period name. It then
 * links the ViewPager and TabLayout and opens the active period's tab.
 */
package com.lorririx.smpnegeri1gegesik.nilai_mapel;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.ActivityMain;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik.nilai_mapel.fragment.FragmentNilaiMapel;

public class ActivityNilaiMapel extends AppCompatActivity {
    TabAdapter tabAdapterFragment;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nilai_mapel);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Nilai Mapel");

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabAdapterFragment = new TabAdapter(getSupportFragmentManager());
        // one tab per KBM period; the active period's tab is selected
        int tabSelected =0;
        // The id and active arrays are indexed with x up to periodeKBM_nama.length, so both must
        // be at least that long. If several periods are marked "Y", the last one wins; if none is,
        // tabSelected stays 0 and the first tab opens.
        for(int x=0; x<ActivityMain.periodeKBM_nama.length; x++)
        {
            Boolean selected = false;
            if(ActivityMain.periodeKBM_active[x].equals("Y"))
            {
                selected =true;
                tabSelected = x;
            }

            tabAdapterFragment.addFragment(new FragmentNilaiMapel(ActivityMain.periodeKBM_id[x],selected), ActivityMain.periodeKBM_nama[x]);
        }
        if(tabAdapterFragment.getCount()>0) {
            // The limit equals the period count, so every tab's fragment stays alive while
            // swiping.
            viewPager.setOffscreenPageLimit(ActivityMain.periodeKBM_nama.length);

            viewPager.setAdapter(tabAdapterFragment);
            tabLayout.setupWithViewPager(viewPager);

            selectPage(tabSelected);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){

            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    void selectPage(int pageIndex){
        tabLayout.setScrollPosition(pageIndex,0f,true);
        viewPager.setCurrentItem(pageIndex);
    }
}
