package com.welvotia.ysf4android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welvotia.ysf4android.base.BaseFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments. The one-argument super constructor keeps the
 * setUserVisibleHint calls that BaseFragment's lazy load and MeFragment rely on.
 */
public class MainVPAdapter extends FragmentPagerAdapter {
    /**
     * Kept as given. getItem and getCount read it live, so page positions follow the list order.
     */
    private final List<BaseFragment> list;

    public MainVPAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment each time. FragmentPagerAdapter calls this only when its
        // manager has no fragment for the position.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
