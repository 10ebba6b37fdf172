/*
 * Holds the carousel's image pages for a pager. Each call to setFragment hands a
 * CarouselViewFragment its bitmap, appends it to the list and tells the pager to refresh. getItem
 * and getCount read that same list, so pages show in the order they were added.
 */
package ru.welderex.mydocapp;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.welderex.mydocapp.Fragments.CarouselViewFragment;

public class CarouselViewPagerAdapater extends FragmentStatePagerAdapter {
    /**
     * The pager's only source of pages: position n is the n-th fragment added, and the count is
     * this list's size.
     */
    private final List<CarouselViewFragment> mFragmentList = new ArrayList<>();

    public CarouselViewPagerAdapater(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position at or past the list size; the pager asks
        // only for positions below getCount.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * The image is set on the fragment before it joins the list, so the pager never gets a page
     * without its image.
     */
    public void setFragment(CarouselViewFragment fragment, Bitmap image, Context context) {
        fragment.setImage(image);
        mFragmentList.add(fragment);
        // Without this call the pager keeps the old count and never shows the new page.
        this.notifyDataSetChanged();
    }
}
