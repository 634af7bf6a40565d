package com.lorririx.smpnegeri1gegesik._general_adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragment pager for the tabbed screens; each page is added with its tab title, which
 * TabLayout.setupWithViewPager reads through getPageTitle.
 */
public class TabAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> list_fragment = new ArrayList<>();
    private final ArrayList<String> list_title = new ArrayList<>();
    private final ArrayList<Long> list_id = new ArrayList<>();
    private static long next_id = 0;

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
        list_id.add(next_id++);
    }

    /**
     * The pager tags a page's fragment with this id and reuses a fragment it finds under that tag, so
     * each fragment gets its own id: a new adapter set after a reload (a picked date) then shows its new
     * fragments, not those of the adapter before.
     */
    @Override
    public long getItemId(int position) {
        return list_id.get(position);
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
