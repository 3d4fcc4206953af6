/*
 * Feeds a ViewPager fragments by index and tab titles from the key of the KeyValueBean at the same
 * index.
 */
package com.hmc.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hmc.bean.KeyValueBean;

import java.util.List;

/** Only the current page is resumed, so BaseFragment.onVisibleToUser follows the selected tab. */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<KeyValueBean> tabs;
    private final List<? extends Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<KeyValueBean> tabs, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabs = tabs;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the given instances; FragmentPagerAdapter calls this only when the manager holds
        // no fragment for the position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The fragment list sets the count, so tabs must be at least as long or getPageTitle
        // throws for the missing index.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getKey();
    }
}
