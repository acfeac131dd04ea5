/*
 * Pager adapter that serves fragments in the order they were added. AddTabField appends a
 * fragment, and getCount and getItem read the list. getTabView and getPageTitle cast each fragment
 * to BaseFragmentInterface to get its tab icons and title, so every added fragment must implement
 * that interface.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.teltario.roggamingcenter.R;

import java.util.ArrayList;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> g_listFragment = null;
    private Activity g_activie;

    public SectionsPagerAdapter(FragmentManager fm,Activity activity) {
        super(fm);
        g_activie = activity;
        g_listFragment = new ArrayList<Fragment>();
    }

    public void AddTabField(Fragment fragment){
        // Adds at the end, so the page index matches the order of the AddTabField calls.
        g_listFragment.add(g_listFragment.size(),fragment);
    }

    @Override
    public int getCount() {
        return (g_listFragment != null) ? g_listFragment.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end returns null rather than throwing.
        return ((g_listFragment != null) && (position < g_listFragment.size())) ? g_listFragment.get(position) : null;
    }

    /**
     * Builds a custom tab view whose icon is the fragment's focus image when selected and its
     * normal image otherwise.
     */
    public View getTabView(int position,boolean isSelected) {

        BaseFragmentInterface bfi = (BaseFragmentInterface) g_listFragment.get(position);
        View v = LayoutInflater.from(g_activie.getBaseContext()).inflate(R.layout.item_tab, null);
        ImageView img = (ImageView) v.findViewById(R.id.tab_icon);
        if ( img != null) {
            if ( isSelected) {
                img.setImageResource(bfi.getFocusRes());
            }else{
                img.setImageResource( bfi.getNormalRes());
            }

        }
        return v;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the fragment itself, for example the argument stored by
        // MonitorFragment.newInstance.
        BaseFragmentInterface bfi = (BaseFragmentInterface)g_listFragment.get(position);
        return bfi.getFragemntTitle();
    }
}
