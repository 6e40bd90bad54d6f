/*
 * Shows the user's referral code and reward amount, and shares an invitation text through the
 * system share action. onCreateView reads the profile and setting-service rows with id 1 from the
 * local database. It fills in the code and the sharer's reward, then builds a share message with
 * the download link from settings and the amount the invited user receives. Back navigation
 * returns to Mainmenu.
 */
package com.weldetia.mediaorder.pager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.db.DBSettingService;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;

import java.util.List;

public class InviteFriend extends BaseFragment implements View.OnClickListener {

    View v;
    TextView tvCode, tvAmount;
    Button btnInviteFriend;
    List<DBProfile> dbProfileList;
    List<DBSettingService> dbSettingServices;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        // The activity's toolbar is shared with other pages, so it is reconfigured here and again
        // in onResume.
        activity.toolbar.setTitle("Undang Teman");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);

        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);

        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);


        // Both lookups expect a row with id "1". get(0) on an empty result throws
        // IndexOutOfBoundsException.
        dbProfileList                = DBProfile.find(DBProfile.class, "id=?", "1");
        dbSettingServices            = DBSettingService.find(DBSettingService.class,"id=?","1");
        tvCode = (TextView)v.findViewById(R.id.tv_code_referral);
        tvCode.setText(dbProfileList.get(0).getCodeInvite());

        tvAmount = (TextView)v.findViewById(R.id.tv_amount_free_topup);
        // The screen shows the sharer's reward. The invited user's reward, read next, goes only
        // into the shared message.
        tvAmount.setText(Helper.setCurrencyFloat(dbSettingServices.get(0).getNominalInviteFriendForSharer()));

        // Formatted once when the view is created. A click reuses this string, as it does the
        // profile read above.
        final String nominalForCodeUser = Helper.setCurrencyFloat(dbSettingServices.get(0).getNominalInviteFriendForCodeUser());

        btnInviteFriend = (Button)v.findViewById(R.id.btn_invite_friend);
        btnInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri;
                final String appPackageName = getContext().getPackageName();
                try {
                    uri = Uri.parse("market://details?id=" + appPackageName);
                    uri.toString();
                } catch (ActivityNotFoundException anfe) {
                    uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
                    uri.toString();
                }

                // The download link comes from DBHelper.getSettingService(), not from the
                // dbSettingServices row read above.
                Uri EnotKu = Uri.parse(DBHelper.getSettingService().getLinkDownload());

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The message combines the download link, the user's invite code and the invited
                // user's formatted reward.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Ayo download aplikasi " + EnotKu.toString() + " di Play Store"+", masukkan kode " + dbProfileList.get(0).getCodeInvite() + " dan dapatkan gratis " + nominalForCodeUser + " untuk saldo awal\n");
                // With ACTION_SEND and plain text, the user can pick any app that accepts text.
                // With no such app, startActivity throws ActivityNotFoundException.
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        // Reapplies the title and icon whenever the page becomes visible again, since other pages
        // may have changed the shared toolbar.
        activity.toolbar.setTitle("Undang Teman");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        FragmentHelper frg = new FragmentHelper();
        // The back arrow returns to Mainmenu.
        frg.toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", true);
    }
}
