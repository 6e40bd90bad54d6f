/*
 * Shows order history under two tabs, Progress and Selesai, each of which loads a child fragment
 * through FragmentHelper under the tag "riwayat". onCreateView opens the initial page from the
 * "toPage" argument, then attaches a tab listener that loads the matching page whenever a tab is
 * selected or reselected. The back key while this view has focus sends the user to the home
 * screen, and the toolbar's menu icon opens the navigation drawer.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.helper.FragmentHelper;

public class Riwayat extends BaseFragment implements View.OnClickListener {

    RiwayatPagerAdapter adapter;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_riwayat, container, false);
        activity.toolbar.setTitle("Riwayat");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.tvSearchBarang.setVisibility(View.GONE);
        final TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tab_layout_riwayat);
        // Tab order matters: position 0 is Progress and position 1 is Selesai, and both the
        // listener and getTabAt(1) rely on it.
        tabLayout.addTab(tabLayout.newTab().setText("Progress"));
        tabLayout.addTab(tabLayout.newTab().setText("Selesai"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Missing arguments throw and are ignored. The tab is selected before the listener below is
        // attached, so the page has to be opened explicitly: Selesai when "toPage" asks for it,
        // else Progress.
        try {
                if ("Selesai".equals(getArguments().getString("toPage"))) {
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), new Bundle(), new RiwayatSelesai(), "riwayat", true);
                    // Index 1 is the Selesai tab added above.
                    TabLayout.Tab tabSel = tabLayout.getTabAt(1);
                    tabSel.select();
                } else {
                    new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new RiwayatProgress(), "riwayat", true);
                }
        } catch (Exception e) {}

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 loads RiwayatProgress; any other position loads RiwayatSelesai.
                if (tab.getPosition() == 0) {
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), new Bundle(), new RiwayatProgress(), "riwayat", true);
                } else {
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), new Bundle(), new RiwayatSelesai(), "riwayat", true);
                }
                Log.i("aufa", "clicked");
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            // Reselecting the current tab builds a new instance of the same page, reloading it.
            @Override public void onTabReselected(TabLayout.Tab tab){
                if (tab.getPosition() == 0) {
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), new Bundle(), new RiwayatProgress(), "riwayat", true);
                } else {
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), new Bundle(), new RiwayatSelesai(), "riwayat", true);
                }
                Log.i("aufa", "clicked again");
            }
        });

        // Key events reach the listener only while the view holds focus, which needs
        // focusable-in-touch-mode on a touch screen.
        v.setFocusableInTouchMode(true);
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // An ACTION_MAIN intent in CATEGORY_HOME opens the launcher; NEW_TASK allows
                    // starting it from a Context.
                    Intent setIntent = new Intent(Intent.ACTION_MAIN);
                    setIntent.addCategory(Intent.CATEGORY_HOME);
                    setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(setIntent);
                    // Returning true consumes back so it does not pop this fragment.
                    return true;
                }
                return false;
            }
        });

        return v;
    }

    @Override
    public void onClick(View view) {
        // The toolbar shows the menu icon here, so its click opens the drawer from the start edge.
        activity.drawer.openDrawer(Gravity.START);
    }
}
