/*
 * Shows the FAQ page from the server in a WebView with JavaScript turned on, under a toolbar whose
 * back button returns to Mainmenu.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FragmentHelper;

public class Faq extends BaseFragment implements View.OnClickListener {

    // Qualified because this package has its own WebView fragment
    android.webkit.WebView wv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_faq, container, false);
        // Set Toolbar
        activity.toolbar.setTitle("FAQ");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);

        wv = v.findViewById(R.id.webview);

        // MyBrowser keeps link taps inside this WebView instead of handing them to another app.
        wv.setWebViewClient(new Faq.MyBrowser());
        // JavaScript is turned on so scripts in the served page can run.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        wv.loadUrl(Const.BASE_URL+"faq/view");


        return v;
    }

    @Override
    public void onResume() {
        // Set Toolbar
        activity.toolbar.setTitle("FAQ");
        // The title and back icon are set again on resume because other pages change the shared
        // toolbar.
        activity.toolbar.setNavigationIcon(R.drawable.back);

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Whatever view was clicked, back replaces this page with a fresh Mainmenu.
        v.getId();
        FragmentHelper frg = new FragmentHelper();
        frg.toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", true);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
