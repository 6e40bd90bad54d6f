/*
 * Shows four rows that each open an external address with an ACTION_VIEW intent, so whichever
 * installed app handles that address shows the page. Three addresses are fixed, while the WhatsApp
 * row takes its phone number from the stored settings at tap time. The toolbar's back arrow starts
 * MainNavigationDrawerActivity rather than popping the back stack.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SosialMedia extends BaseFragment implements View.OnClickListener{

    LinearLayout btnFb, btnIg, btnWa, btnLine;
    EditText etAtasNama, etNominal;
    Spinner spBank;
    String namaBank, noRek, atasNama;
    View v;
    ArrayList<String> bankNama, bankId, bankIcon, bankAtasNama, bankNoRek;
    Map<String, String> post;
    List<DBProfile> dbProfileList;
    Button btnTopup, btnRiwayat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_sosial_media, container, false);
        activity.toolbar.setTitle("Follow Us!");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.mainProgressBar.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);

        btnLine = (LinearLayout)v.findViewById(R.id.btn_line);
        btnWa = (LinearLayout)v.findViewById(R.id.btn_wa_partner);
        btnFb = (LinearLayout)v.findViewById(R.id.btn_fb);
        btnIg = (LinearLayout)v.findViewById(R.id.btn_ig);

        // Every row follows the same pattern: parse a fixed address on each tap and hand it to
        // startActivity with ACTION_VIEW.
        btnLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://line.me/ti/p/~example.account");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        btnWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read when the row is tapped and appended to the phone query
                // parameter unencoded, so a changed setting applies without rebuilding the view; a
                // stored "6281234" gives phone=6281234.
                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + DBHelper.getSetting().getNomorCSWATokoKota());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        btnFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://www.facebook.com/example.page/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        btnIg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://www.instagram.com/example.account/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Other pages change the shared toolbar, so returning here restores its title, back icon and
     * click handler; without the handler reset, the arrow would keep whatever listener the last
     * page set.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle("Follow Us!");
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setNavigationIcon(R.drawable.back);
    }

    @Override
    public void onClick(View view) {
        view.getId();
        // Starts the main drawer activity with no extras instead of popping the fragment back
        // stack.
        Intent i = new Intent(getContext(), MainNavigationDrawerActivity.class);
        startActivity(i);
    }

}
