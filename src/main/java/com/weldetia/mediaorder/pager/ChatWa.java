/*
 * Shows two WhatsApp contact buttons and a promotional image fetched from the server. The phone
 * numbers and message texts come from DBHelper.getSetting(), and each button opens a WhatsApp send
 * link through an ACTION_VIEW intent. An HTTPRequest to slider/in_wa returns the image path, the
 * ad id and a visible flag. The id is kept in adsId, which both the image and the detail button
 * hand to the WebView fragment as ads_id. The toolbar's navigation button opens the side drawer
 * instead of going back.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatWa extends BaseFragment implements View.OnClickListener {
    View v;
    SimpleDraweeView draweeView;
    LinearLayout layIklan;
    Button btnDetail;
    /**
     * Null until the slider request succeeds, so a tap on the image or the detail button before
     * then passes a null ads_id.
     */
    String adsId;
    /**
     * Spinner for the slider request; every branch of the callback hides it.
     */
    ProgressBar pb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_chat_wa, container, false);

        // Set Toolbar
        activity.toolbar.setTitle("Chat Whatsapp");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.mainProgressBar.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);

        pb = v.findViewById(R.id.pb);
        layIklan = v.findViewById(R.id.lay_iklan);
        btnDetail = v.findViewById(R.id.btn_detail);
        draweeView = v.findViewById(R.id.img);

        LinearLayout btnRate = v.findViewById(R.id.btn_wa_partner);
        LinearLayout btnWaTokoKota = v.findViewById(R.id.btn_wa_tokokota);

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings are read when the button is tapped, not when the view is built.
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone="+ DBHelper.getSetting().getNomorCSWAPartner() +"&text="+ DBHelper.getSetting().getMsgCSWAPartner());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        btnWaTokoKota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same kind of link as the partner button, built from the TokoKota CS number and
                // message.
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone="+DBHelper.getSetting().getNomorCSWATokoKota()+"&text="+ DBHelper.getSetting().getMsgCSWATokoKota());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle ib = new Bundle();
                ib.putString("ads_id", adsId);

                FragmentHelper fh = new FragmentHelper();
                fh.toPage(getFragmentManager(), ib, new WebView(), "pager", true);
            }
        });

        // Load Image
        new HTTPRequest()
                .execute(
                        activity.volleyRequestQuee,
                        getContext(),
                        Const.BASE_URL + "slider/in_wa",
                        null,
                        "",
                        null,
                        new HTTPRequest.Callback<JSONObject>() {
                            @Override
                            public Void success(JSONObject params) throws JSONException {
                                try {
                                    // A missing path or id throws before layIklan is made visible.
                                    // A missing visible key throws after that, leaving the ad
                                    // shown. The catch only logs and hides the spinner.
                                    Uri uri = Uri.parse(Helper.convertImgURL(params.getString("path")));
                                    draweeView.setImageURI(uri);
                                    adsId = params.getString("id");

                                    pb.setVisibility(View.GONE);
                                    layIklan.setVisibility(View.VISIBLE);

                                    // The server can hide the block: visible set to no undoes the
                                    // setVisibility just above, while the loaded image and adsId
                                    // are kept.
                                    if (params.getString("visible").equals("no")) {
                                        layIklan.setVisibility(View.GONE);
                                    }

                                } catch (Exception err) {
                                    Log.i("devlog err", err.getMessage() + "sip");
                                    pb.setVisibility(View.GONE);
                                }
                                return null;
                            }

                            @Override
                            public Void failed(String msg) {
                                Log.i("devlog", msg + "");
                                pb.setVisibility(View.GONE);
                                return null;
                            }
                        });

        // Same action as btnDetail: tapping the image itself opens the ad page.
        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle ib = new Bundle();
                ib.putString("ads_id", adsId);

                FragmentHelper fh = new FragmentHelper();
                fh.toPage(getFragmentManager(), ib, new WebView(), "pager", true);
            }
        });

        return v;
    }

    @Override
    public void onClick(View v) {
        // Bound as the toolbar navigation listener together with the menu icon, so the navigation
        // button opens the drawer from the start edge.
        activity.drawer.openDrawer(Gravity.START);
    }
}
