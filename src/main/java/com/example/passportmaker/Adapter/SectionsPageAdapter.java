/*
 * Pairs each page with its tab title in two parallel lists that addFragment keeps in step. The
 * pager reads a page and its title by the same position, and the page count is the number of pages
 * added.
 */
package com.example.passportmaker.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The Home pages in the order they are added; each title becomes its tab's name.
 */
public class SectionsPageAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public SectionsPageAdapter(FragmentManager fm) {
        // With this behaviour only the visible page is moved to the resumed state; the other pages
        // stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Adding both in one call keeps index i of both lists on the same page.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside 0..count-1 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
