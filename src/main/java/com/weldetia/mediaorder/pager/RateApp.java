package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;

/**
 * Drawer page "rate": sends the user to the store listing once when the page is created. The page
 * itself is empty; back returns to Mainmenu.
 */
public class RateApp extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on the first creation, not when the page is restored.
        if (savedInstanceState == null) {
            Helper.rateApp(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set Toolbar
        activity.toolbar.setTitle("Rate App");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);

        return new FrameLayout(getContext());
    }

    @Override
    public void onClick(View v) {
        FragmentHelper frg = new FragmentHelper();
        frg.toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", true);
    }
}
