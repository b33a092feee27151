/*
 * Supplies the two tabs of the status screen, "Recent" and "Saved". The Recent page gets a new
 * fragment whenever one is asked for, and the Saved page always reuses the instance given to the
 * constructor.
 */
package com.quabefen.whatsAppStatusSaver.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quabefen.whatsAppStatusSaver.activity.WhatsAppStatues;
import com.quabefen.whatsAppStatusSaver.fragment.RecentStatusFragment;
import com.quabefen.whatsAppStatusSaver.fragment.SavedStatusFragment;

public class StatusPageAdapter extends FragmentPagerAdapter {
    SavedStatusFragment savedStatusFragment;

    public StatusPageAdapter(FragmentManager fm, SavedStatusFragment savedStatusFragment) {
        super(fm);
        this.savedStatusFragment=savedStatusFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Asking for a title also sets the static OPEN_FRAG_IS_RECENT flag, so the flag holds
        // whichever title was asked for last: true for 0, false for 1.
        switch (position)
        {
            case 0:
                WhatsAppStatues.OPEN_FRAG_IS_RECENT=true;
                return "Recent";
            case 1:
                WhatsAppStatues.OPEN_FRAG_IS_RECENT=false;
                return "Saved";
        }
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            // Only the Saved tab reuses a fragment; a call for position 0 builds a new
            // RecentStatusFragment.
            case 0:
                return new RecentStatusFragment();
            case 1:
                return savedStatusFragment;
        }
        // getCount is 2, so only positions 0 and 1 are asked for.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
