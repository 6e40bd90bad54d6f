/*
 * Shows one broadcast's detail page in a WebView under the activity's shared toolbar. onCreateView
 * builds the URL from the "id" argument, sets up the toolbar, shows a progress dialog and starts
 * the load. The WebViewClient keeps links inside the view and closes the dialog 3.5 seconds after
 * a page finishes. The "from" argument chooses both the navigation icon and where a toolbar click
 * leads: "list" gives a back icon and returns to Notifikasi, and a missing value gives a close
 * icon and returns to Mainmenu. The back key goes to Mainmenu.
 */
package com.weldetia.mediaorder.pager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FragmentHelper;

public class BroadcastContent extends BaseFragment implements View.OnClickListener {
    android.webkit.WebView wv;
    ProgressDialog pd;
    View v;
    Bundle arg;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_webview, container, false);

        // The root view must be focused to receive key events, so without these two calls the
        // back-key listener below would not fire.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentHelper frg = new FragmentHelper();
                    Bundle b = new Bundle();
                    frg.toPage(getFragmentManager(), b, new Mainmenu(), "pager",false);
                    handled = true;
                }
                return handled;
            }
        });

        arg = getArguments();
        // getArguments() must be non-null here; a missing id is concatenated as the text null.
        String url = Const.ORIGIN_URL + "/index.php?r=api/detailBroadcast&id="+arg.getString("id");

        activity.toolbar.setTitle("Detail Broadcast");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);

        // Bundle.getString gives null for a missing "from", so equals throws and the catch picks
        // the close icon; any value other than "list" leaves the icon as it was.
        try {
            if (getArguments().getString("from").equals("list")) {
                activity.toolbar.setNavigationIcon(R.drawable.back);
            }
        }catch (Exception e) {
            activity.toolbar.setNavigationIcon(R.drawable.close_x);
        }
        activity.toolbar.setNavigationOnClickListener(this);

        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait ...");
        pd.show();

        wv = (android.webkit.WebView) v.findViewById(R.id.webview);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the fragment instead of passing it elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                // The dialog closes 3.5 seconds after a finish, not at once; each finish seen
                // while it still shows starts another timer, and the one-second ticks do nothing.
                if(pd.isShowing()) {
                    new CountDownTimer(3500, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            pd.dismiss();
                        }
                    }.start();
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                Snackbar.make(v, "Error " + description, Snackbar.LENGTH_SHORT).show();
            }
        });

        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.setScrollBarStyle(wv.SCROLLBARS_INSIDE_OVERLAY);

        wv.loadUrl(url);

        return v;
    }

    @Override
    public void onResume() {
        // The toolbar belongs to the activity and other fragments change it, so the title and icon
        // are set again on each resume; the click listener is not reset here.
        activity.toolbar.setTitle("Detail Broadcast");

        try {
            if (getArguments().getString("from").equals("list")) {
                activity.toolbar.setNavigationIcon(R.drawable.back);
            }
        }catch (Exception e) {
            activity.toolbar.setNavigationIcon(R.drawable.close_x);
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
        // This follows the same null route as the icon: "list" goes to Notifikasi, a missing
        // "from" throws into the catch and goes to Mainmenu, and any other value does nothing.
        try {
            if (getArguments().getString("from").equals("list")) {
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getFragmentManager(), new Bundle(), new Notifikasi(), "pager", false);
            }
        }catch (Exception e) {
            FragmentHelper frg = new FragmentHelper();
            Bundle b = new Bundle();
            frg.toPage(getFragmentManager(), b, new Mainmenu(), "pager",false);
        }

    }
}
