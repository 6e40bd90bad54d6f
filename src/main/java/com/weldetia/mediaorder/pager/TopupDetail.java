/*
 * Shows the user's deposit balance and a reason text, both read from static fields on Const. The
 * back icon does not pop the fragment: it restarts MainNavigationDrawerActivity over the existing
 * task and finishes the current activity.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.Helper;

public class TopupDetail extends BaseFragment implements View.OnClickListener {
    TextView tvSaldo, tvAlasan;
    View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_topup_detail, container, false);
        activity.toolbar.setTitle("Info Topup");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setTitleMarginStart(0);

        tvSaldo = (TextView) v.findViewById(R.id.tv_saldo);
        tvAlasan = (TextView) v.findViewById(R.id.tv_alasan);

        // Both values are read from the static Const fields when the view is built, so the page
        // shows whatever they hold at that moment.
        tvSaldo.setText(Helper.setCurrencyFloat(Const.depositSaldo));
        tvAlasan.setText(Const.depositAlasan);

        return v;
    }

    @Override
    public void onResume() {
        // The toolbar settings are applied again because the toolbar is shared and other fragments
        // change it while this one is paused.
        super.onResume();
        activity.toolbar.setTitle("Info Topup");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setTitleMarginStart(0);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            default:
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing main activity, and
                // finish() closes the current one, so the user returns to the main screen.
                Intent in = new Intent(getContext(), MainNavigationDrawerActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(in);
                getActivity().finish();
        }
    }
}
