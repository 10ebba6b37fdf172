/*
 * Pager adapter that keeps its fragments in a list and pairs each added fragment with a tab view
 * appended to a caller-supplied LinearLayout. The order of addFragment calls therefore sets both
 * the page index and the tab position. getCount and getItem read the same list, and
 * notifyDataSetChanged after each add lets the pager pick up the new page.
 */
package ru.welderex.mydocapp;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<Layout> mFragmentLayouts = new ArrayList<>();
    private FragmentTransaction ft;
    private FragmentManager fragmentManager;
    private LinearLayout tabLayout;

    public ViewPagerAdapter(FragmentManager fm, LinearLayout tabLayout) {
        super(fm);
        this.fragmentManager = fm;
        this.tabLayout = tabLayout;
        this.ft = fm.beginTransaction();
    }

    @Override
    public Fragment getItem(int position) {
        // The visibility hint is set to true every time the pager requests this page, not only
        // once.
        mFragmentList.get(position).setUserVisibleHint(true);
        return mFragmentList.get(position);
    }

    /**
     * Returns the live backing list. Changes made through it are not reported to the pager unless
     * notifyDataSetChanged is called.
     */
    public List<Fragment> getmFragmentList() {
        return mFragmentList;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }


    public void addFragment(Fragment fragment, View view) {
        fragment.setUserVisibleHint(true);
        mFragmentList.add(fragment);
        // Each tab wraps its content with 10 px side margins and weight 0.5. Because every tab has
        // the same weight, the row's leftover space is split evenly among the tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10,0,10,0);
        params.weight = 0.5f;
        view.setLayoutParams(params);
        tabLayout.addView(view);
        this.notifyDataSetChanged();

    }

    public Fragment getFragment(int position) {
        return mFragmentList.get(position);
    }

}
