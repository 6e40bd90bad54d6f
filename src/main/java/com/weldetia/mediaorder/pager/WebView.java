/*
 * Shows a detail page for a slider item inside an embedded WebView, using the "ads_id" argument. A
 * progress dialog is shown while the page loads and is dismissed 3.5 seconds after a page
 * finishes. Any exception during setup restarts MainNavigationDrawerActivity and finishes the
 * current activity. The close icon in the toolbar leads to Mainmenu.
 */
package com.weldetia.mediaorder.pager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FragmentHelper;

public class WebView extends BaseFragment implements View.OnClickListener {

    android.webkit.WebView wv;
    ProgressDialog pd;
    Bundle arg;
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_webview, container, false);

        // The arguments must contain "ads_id"; getArguments() returning null would throw outside
        // the try block.
        arg = this.getArguments();

        // The id is appended to the query string without encoding, e.g. ads_id "7" gives
        // ORIGIN_URL + "/index.php?r=api/detailSlider&id=7".
        String URL = Const.ORIGIN_URL + "/index.php?r=api/detailSlider&id="+ arg.getString("ads_id");

        activity.toolbar.setTitle("Detail info");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.close_x);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        try {
            pd = new ProgressDialog(getContext());
            pd.setMessage("Please wait ...");
            pd.show();

            wv = (android.webkit.WebView) v.findViewById(R.id.webview);

            wv.setWebViewClient(new WebViewClient(){
                // Returning true after loadUrl keeps every link followed inside this WebView.
                public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String URL){
                    view.loadUrl(URL);
                    return true;
                }

                @Override
                public void onPageFinished(android.webkit.WebView view, String url){
                    try{
                        // A timer is started only while the dialog is showing; each page that
                        // finishes while it is still showing starts another one.
                        if (pd.isShowing()){
                            // Runs for 3500 ms in total; the ticks every 1000 ms do nothing, so
                            // only onFinish matters.
                            new CountDownTimer(3500, 1000) {

                                public void onTick(long millisUntilFinished) {}

                                public void onFinish() {
                                    try {
                                        // dismiss() is wrapped in a try because the timer can fire
                                        // after the dialog or fragment is gone.
                                        pd.dismiss();
                                    } catch (Exception e) {}
                                }
                            }.start();
                        }
                    }
                    catch (Exception exception){ }
                }

                @Override
                public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                    // Load errors appear as a Snackbar on the fragment's root view with the
                    // WebView's description.
                    Snackbar.make(v, "Error " + description, Snackbar.LENGTH_SHORT).show();
                }
            });

            // JavaScript is enabled so that scripts on the loaded page can run.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLoadsImagesAutomatically(true);
            wv.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_INSIDE_OVERLAY);
            wv.loadUrl(URL);
        } catch (Exception e) {
            // Any exception thrown while creating the dialog or setting up the WebView leads back
            // to the main activity.
            Intent in = new Intent(getContext(), MainNavigationDrawerActivity.class);
            startActivity(in);
            getActivity().finish();
        }

        return v;
    }

    @Override
    public void onResume() {
        // The title is set before super.onResume() because other fragments change the shared
        // toolbar.
        activity.toolbar.setTitle("Detail Info");
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar's close icon uses this listener, so any click opens Mainmenu.
        switch (view.getId()) {
            default:
                FragmentHelper frg1 = new FragmentHelper();
                frg1.toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", false);
        }
    }
}
