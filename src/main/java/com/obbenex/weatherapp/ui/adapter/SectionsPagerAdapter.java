/*
 * Feeds a ViewPager one LocationFragment per location, titled with the location's name.
 * getItemPosition always answers POSITION_NONE. As a result, after setLocations and
 * notifyDataSetChanged, every page is discarded and recreated from the new list.
 */
package com.obbenex.weatherapp.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.ui.LocationFragment;

import java.util.List;

/**
 * One LocationFragment a location, titled with its name. Every page is rebuilt on
 * notifyDataSetChanged.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    private List<Location> mLocations;

    public SectionsPagerAdapter(FragmentManager fm, List<Location> locations) {
        super(fm);
        mLocations = locations;
    }

    /**
     * Only swaps the list; notifyDataSetChanged must follow for the pager to see the change.
     */
    public void setLocations(List<Location> locations) {
        mLocations = locations;
    }

    @Override
    public Fragment getItem(int position) {
        return LocationFragment.newInstance(mLocations.get(position));
    }

    @Override
    public int getCount() {
        return mLocations.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Can return null for a place that has not been named yet.
        return mLocations.get(position).getName();
    }
}
