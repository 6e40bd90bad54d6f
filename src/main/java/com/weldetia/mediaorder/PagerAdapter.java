/*
 * Supplies the fragments for a four-page pager. getItem builds a new fragment for each position
 * from 0 to 3, and getCount reports the page count given to the constructor or to setCount.
 */
package com.weldetia.mediaorder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weldetia.mediaorder.pager.Mainmenu;
import com.weldetia.mediaorder.pager.Riwayat;
import com.weldetia.mediaorder.pager.Saldo;
import com.weldetia.mediaorder.pager.Setting;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count returned by getCount. Only positions 0 to 3 have a fragment in getItem, so a
     * count of 4 covers every page that exists.
     */
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }
    /**
     * Changes the count that getCount returns.
     */
    public void setCount(int count){
        this.mNumOfTabs = count;
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment;
        // Each call makes a new instance rather than reusing one. Any position outside 0 to 3
        // falls to the default case and returns null.
        switch (position) {
            case 0:
                fragment = new Mainmenu();
                break;
            case 1:
                fragment = new Saldo();
                break;
            case 2:
                fragment = new Riwayat();
                break;
            case 3:
                fragment = new Setting();
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
