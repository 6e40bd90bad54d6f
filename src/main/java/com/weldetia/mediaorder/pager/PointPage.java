/*
 * Shows the point balance of the stored profile's user and links to the reward pages. On creation
 * it sets up the activity's shared toolbar and hides the activity-wide error, progress and promo
 * views. It then fetches the balance with an HTTPRequest on the activity's Volley queue, showing a
 * progress bar until the request answers. Two buttons open Hadiah and RiwayatPenukaran through
 * FragmentHelper, and the toolbar's back icon starts MainNavigationDrawerActivity.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PointPage extends BaseFragment implements View.OnClickListener{

    View v;
    TextView tvPoint;
    Button btnTukar,btnRiwayatPenukaran;
    ProgressBar bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_point,container,false);
        activity.toolbar.setTitle("Point");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        activity.layErrorConnection.setVisibility(View.GONE);
        activity.mainProgressBar.setVisibility(View.GONE);
        activity.layBtnPromo.setVisibility(View.GONE);

        tvPoint         = v.findViewById(R.id.tv_point);
        btnTukar        = v.findViewById(R.id.btn_tukar);
        btnRiwayatPenukaran  = v.findViewById(R.id.btn_riwayat);
        bar             = v.findViewById(R.id.bar);

        // The balance text stays hidden and the bar stays visible until the request returns; both
        // callbacks hide the bar.
        tvPoint.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);

        HTTPRequest request = new HTTPRequest();
        // The user id from the stored profile is appended to the URL path; success expects a JSON
        // object with a point field, which is shown as returned.
        request.execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "point/user/"+DBHelper.getProfile().getUserId(), null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                tvPoint.setText(params.getString("point"));
                tvPoint.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                return null;
            }

            @Override
            public Void failed(String msg) {
                Log.i ("aufa","point err "+msg);
                bar.setVisibility(View.GONE);
                // The "" + msg concatenation turns a null message into the text "null" rather than
                // throwing.
                Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                return null;
            }
        });

        btnTukar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FragmentHelper().toPage(getFragmentManager(),new Bundle(), new Hadiah(),"pager",true);
            }
        });

        btnRiwayatPenukaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FragmentHelper().toPage(getFragmentManager(),new Bundle(), new RiwayatPenukaran(),"pager",true);

            }
        });
        return v;
    }

    /**
     * Handles the toolbar navigation icon registered in onCreateView and onResume by starting
     * MainNavigationDrawerActivity with no intent flags.
     */
    @Override
    public void onClick(View view) {
        Intent i = new Intent(getContext(), MainNavigationDrawerActivity.class);
        startActivity(i);
    }

    /**
     * Another page can replace the shared toolbar's title, navigation listener and icon, so all
     * three are set again each time this page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle("Point");
        activity.toolbar.setNavigationOnClickListener(this);
            activity.toolbar.setNavigationIcon(R.drawable.back);
    }
}
