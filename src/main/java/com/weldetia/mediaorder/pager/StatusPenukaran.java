/*
 * Loads one point-exchange record from the server and shows its gift name, points needed, note and
 * status in a layout that appears only after the data arrives. The record id comes from the
 * "penukaran_id" argument, the main progress bar shows while the request runs and is hidden on
 * success, and the status text decides the badge colour. The toolbar's back arrow opens
 * RiwayatPenukaran.
 */
package com.weldetia.mediaorder.pager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusPenukaran extends BaseFragment implements View.OnClickListener {

    View v;
    LinearLayout lay;
    TextView tvNamaHadiah, tvPoint, tvKeterangan, tvStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.toolbar.setTitle("Status Penukaran");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        // Shown before the request starts; only the success callback hides it again.
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);

        v = inflater.inflate(R.layout.fragment_status_penukaran, container, false);
        tvNamaHadiah = (TextView)v.findViewById(R.id.tv_nama_hadiah);
        tvPoint = (TextView)v.findViewById(R.id.tv_poin);
        tvKeterangan = (TextView)v.findViewById(R.id.tv_ket);
        tvStatus = (TextView)v.findViewById(R.id.tv_status);
        lay = (LinearLayout)v.findViewById(R.id.lay);

        // The arguments must carry "penukaran_id"; its value is placed into the request path as
        // is.
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "point/get_penukaran/" + getArguments().getString("penukaran_id"), null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                // The response must hold a "history" object with the four fields read below; a
                // missing key throws JSONException out of this callback before the layout is
                // shown.
                JSONObject o = params.getJSONObject("history");

                tvNamaHadiah.setText(o.getString("hadiah_nama"));
                tvPoint.setText(o.getString("point_needed"));
                tvKeterangan.setText(o.getString("ket"));
                tvStatus.setText(o.getString("status"));
                // Three separate exact comparisons pick the badge colour: "Reject" gives red,
                // "Pending" the tabRiwayat colour, and a value matching none keeps the layout's
                // default background.
                if (o.getString("status").equals("Aprrove")) {
                    tvStatus.setBackgroundColor(Color.GREEN);
                }
                if (o.getString("status").equals("Reject")) {
                    tvStatus.setBackgroundColor(Color.RED);
                }
                if (o.getString("status").equals("Pending")) {
                    tvStatus.setBackgroundColor(getContext().getResources().getColor(R.color.tabRiwayat));
                }

                // The record layout is revealed only after every field is filled, so a response
                // that fails part-way leaves it hidden.
                lay.setVisibility(View.VISIBLE);

                activity.mainProgressBar.setVisibility(View.GONE);

                return null;
            }

            @Override
            public Void failed(String msg) {
                // Failure only shows the message in a toast.
                Toast.makeText(getContext(), "err : " + msg, Toast.LENGTH_SHORT).show();
                return null;
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        // The shared toolbar is reset on return because other pages change its title, icon,
        // listener and insets.
        super.onResume();
        activity.toolbar.setTitle("Status Penukaran");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setTitleMarginStart(0);
    }
    @Override
    public void onClick(View view) {
        (new FragmentHelper()).toPage(getFragmentManager(), new Bundle(), new RiwayatPenukaran(), "pager",true);
    }
}
