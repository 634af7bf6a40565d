/*
 * Screen that shows a student's BK notes. On creation it fills the name and class from the account
 * preferences, enables the action-bar up button, and builds five FragmentCatatanBK tabs, each
 * given a period key and a load flag. The ViewPager is linked to the TabLayout and opened on the
 * third tab, which is the only one created with load_on_create true. Last, the static
 * tanda_id_data is set from the launching intent's id_data extra, or to empty, and
 * AdapterCatatanBK reads it to blink the matching row.
 */
package com.lorririx.smpnegeri1gegesik.catatan_bk;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.smpnegeri1gegesik.R;
import com.lorririx.smpnegeri1gegesik._general_adapter.TabAdapter;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik.catatan_bk.fragment.FragmentCatatanBK;

public class ActivityCatatanBK extends AppCompatActivity {

  String TAG = "ActivityCatatanBK";

  Context context;

  MySPAkun spAkun;

  MySPNotif spNotif;

  MySPApp spApp;

  TextView txt_nama, txt_kategori;

  ViewPager viewPager;

  TabLayout tabLayout;

  TabAdapter tabAdapterFragment;

  /**
   * Static, so AdapterCatatanBK can read it without a reference to this activity. Because it
   * outlives any one instance, init_parameter overwrites it on every creation.
   */
  public static String tanda_id_data = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_catatan_bk);

    context = ActivityCatatanBK.this;
    spNotif = new MySPNotif(ActivityCatatanBK.this);
    spApp = new MySPApp(context);
    spAkun = new MySPAkun(context);

    txt_nama = findViewById(R.id.txt_nama);
    txt_kategori = findViewById(R.id.txt_kategori);

    txt_nama.setText(spAkun.NamaSiswa());
    txt_kategori.setText(spAkun.Kelas());

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setTitle("Catatan BK");

    // mulai set tabAdapterFragment
    viewPager = findViewById(R.id.viewPager);
    tabLayout = findViewById(R.id.tabLayout);
    tabAdapterFragment = new TabAdapter(getSupportFragmentManager());
    // The flag is reassigned between addFragment calls, so each fragment captures the value
    // current at its construction. Only "selama_kbm" gets true.
    Boolean load_on_create = false;
    tabAdapterFragment.addFragment(new FragmentCatatanBK("bulan_lalu", load_on_create), "Bulan Lalu");
    tabAdapterFragment.addFragment(new FragmentCatatanBK("bulan_ini", load_on_create), "Bulan Ini");
    load_on_create = true;
    tabAdapterFragment.addFragment(new FragmentCatatanBK("selama_kbm", load_on_create), "Selama KBM");
    load_on_create = false;
    tabAdapterFragment.addFragment(new FragmentCatatanBK("periode_kbm", load_on_create), "Periode KBM");
    tabAdapterFragment.addFragment(new FragmentCatatanBK("rentang_tgl", load_on_create), "Rentang Tanggal");
    // A limit of 5 covers the other four pages, so no tab fragment is destroyed and rebuilt while
    // the user swipes.
    viewPager.setOffscreenPageLimit(5);
    viewPager.setAdapter(tabAdapterFragment);

    tabLayout.setupWithViewPager(viewPager);
    // akhir set tabAdapterFragment
    selectPage(2);

    init_parameter();
  }

  // mulai fungsi tab ///////////////////////////
  void selectPage(int pageIndex) {
    // Moves the tab indicator and then the pager to the same index. Index 2 is the "Selama KBM"
    // tab.
    tabLayout.setScrollPosition(pageIndex, 0f, true);
    viewPager.setCurrentItem(pageIndex);
  }

  private void init_parameter() {
    Bundle extras = getIntent().getExtras();
    // Any extras bundle takes this branch, even one without id_data. With no extras the else
    // branch resets the static to empty, so a highlight left by an earlier launch does not carry
    // over.
    if (extras != null) {
      tanda_id_data = getIntent().getStringExtra("id_data");
    } else {
      tanda_id_data = "";
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The up arrow simply finishes this screen. Other items fall through to the superclass.
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
