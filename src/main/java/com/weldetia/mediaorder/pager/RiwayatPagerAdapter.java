/*
 * Supplies the two history tabs to a ViewPager: position 0 gets a new RiwayatProgress and position
 * 1 a new RiwayatSelesai.
 */
package com.weldetia.mediaorder.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class RiwayatPagerAdapter extends FragmentPagerAdapter {
    int mNumOfTabs;

    public RiwayatPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                RiwayatProgress riwayatProgress = new RiwayatProgress();
                return riwayatProgress;
            case 1:
                RiwayatSelesai riwayatSelesai = new RiwayatSelesai();
                return riwayatSelesai;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Returns the count given to the constructor; with a count above 2, getItem returns null
        // for positions 2 and up.
        return mNumOfTabs;
    }
}
