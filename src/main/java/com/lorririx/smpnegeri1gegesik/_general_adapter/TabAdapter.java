package com.lorririx.smpnegeri1gegesik._general_adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Fragment pager for the tabbed screens; each page is added with its tab title, which
 * TabLayout.setupWithViewPager reads through getPageTitle. A state pager: when a screen replaces
 * the pager's adapter with a new one (a picked date), the old pages are removed and the new
 * adapter's fragments are shown, not the old ones found again by position.
 */
public class TabAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> list_fragment = new ArrayList<>();
    private final ArrayList<String> list_title = new ArrayList<>();

    /**
     * The legacy behaviour is required: every hosted fragment loads in
     * setUserVisibleHint(true), which BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT never calls, so tabs
     * built with load_on_create false would stay empty.
     */
    @SuppressWarnings("deprecation")
    public TabAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /**
     * Pages must be added before the adapter is given to the ViewPager; adding later needs a
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        list_fragment.add(fragment);
        list_title.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list_fragment.get(position);
    }

    @Override
    public int getCount() {
        return list_fragment.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return list_title.get(position);
    }
}
