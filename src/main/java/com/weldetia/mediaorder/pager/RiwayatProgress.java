/*
 * Shows the in-progress tab of the user's history. After reading the local profile row with id 1,
 * it requests history/user/<user id>/status/1, fills four parallel lists from the response, and
 * shows them through AdapterRiwayat. Tapping a row picks a detail page from the row's type. The
 * two tabs swap between new RiwayatProgress and RiwayatSelesai fragments. It also drives the
 * activity's shared toolbar, progress bar and drawer, with the menu icon opening the drawer.
 */
package com.weldetia.mediaorder.pager;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterRiwayat;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.WS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiwayatProgress extends BaseFragment implements View.OnClickListener {
    View v;
    /**
     * tgl, tipe, status and id are parallel: each loop pass adds one entry to each, and the click
     * listener reads tipe and id at the clicked position.
     */
    ArrayList<String> tgl;
    ArrayList<String> tipe;
    ArrayList<String> status;
    ArrayList<String> id;
    TextView noData;
    ListView lv;
    List<DBProfile> dbProfile;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_riwayat_progress, container, false);
        activity.toolbar.setTitle("Riwayat");

        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);
        activity.layBtnPromo.setVisibility(View.GONE);
        activity.mainProgressBar.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams progressBarParam = (RelativeLayout.LayoutParams)
                activity.mainProgressBar.getLayoutParams();

        // Moves the shared progress bar 80 pixels from the top; setMargins takes pixels, not dp.
        progressBarParam.setMargins(0,80,0,0);
        activity.mainProgressBar.setLayoutParams(progressBarParam);

        try {
            // On SQLiteException, dbProfile stays null, the progress bar is hidden and the message
            // is shown; the null check below then skips the request.
            dbProfile = DBProfile.find(DBProfile.class, "id=?", "1");
        }catch(SQLiteException e){
            activity.mainProgressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tab_layout_riwayat);
        // addTab selects the first tab added; the listener is attached only after both tabs exist,
        // so that automatic selection does not trigger navigation.
        tabLayout.addTab(tabLayout.newTab().setText("Progress"));
        tabLayout.addTab(tabLayout.newTab().setText("Selesai"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // New lists are created on every onCreateView, so a recreated view does not append to
        // entries from an earlier load.
        tgl = new ArrayList<String>();
        tipe = new ArrayList<String>();
        status = new ArrayList<String>();
        id = new ArrayList<String>();
        noData = (TextView)v.findViewById(R.id.tv_no_data);
        WS w = new WS();
        // Sent only when the profile could be read, and needs the profile row with id 1, because
        // dbProfile.get(0) must return it. This tab requests entries with status 1.
        if (dbProfile != null) w.execute(Const.BASE_URL+"history/user/"+dbProfile.get(0).getUserId()+"/status/1", null, "", new WS.Callback<LinkedHashMap<String, Object>>() {
            @Override
            public Void success(LinkedHashMap<String, Object> params) throws JSONException {
                // Entries are parsed from the string in Const.json under data, then history, not
                // from params.
                JSONObject json = new JSONObject(Const.json);
                JSONObject d = new JSONObject(json.getString("data"));
                JSONArray history=d.getJSONArray("history");
                // An empty array shows the no-data text and hides the progress bar without setting
                // any adapter.
                if(history.length()<=0) {
                    noData.setVisibility(noData.VISIBLE);
                    activity.mainProgressBar.setVisibility(View.GONE);
                }else {
                    noData.setVisibility(noData.INVISIBLE);
                    for (int i = 0; i < history.length(); i++) {
                        JSONObject f = history.getJSONObject(i);
                        // The row label is time, a space, then tgl: for example, time "08:15" and
                        // tgl "X" give "08:15 X".
                        tgl.add(f.getString("time")+" "+f.getString("tgl"));
                        tipe.add(f.getString("type"));
                        status.add(f.getString("status"));
                        id.add(f.getString("id"));
                    }
                    ArrayAdapter adapter = new AdapterRiwayat(getContext(), tgl,tipe,status);
                    lv = (ListView)v.findViewById(android.R.id.list);
                    lv.setDivider(null);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            FragmentHelper frg = new FragmentHelper();
                            Bundle bundle = new Bundle();
                            // Types are matched as exact, case-sensitive strings: "Makanan" and
                            // "Belanja" both open RiwayatDetailBarang, "Kurir" opens
                            // RiwayatDetailCourier, and any other type does nothing.
                            if (tipe.get(i).equals("Makanan")) {
                                bundle.putString("history_id",id.get(i));
                                frg.toPage(getFragmentManager(), bundle, new RiwayatDetailBarang(), "pager",true);
                            }else if(tipe.get(i).equals("Ojek")||tipe.get(i).equals("Motor")||tipe.get(i).equals("Mobil")||tipe.get(i).equals("Taxi")) {
                                // ride types have no detail page to open
                                bundle.putString("history_id",id.get(i));
                            }
                            else if(tipe.get(i).equals("Kurir")){
                                bundle.putString("history_id",id.get(i));
                                frg.toPage(getFragmentManager(), bundle, new RiwayatDetailCourier(), "pager",true);
                            }else if(tipe.get(i).equals("Belanja")){
                                bundle.putString("history_id",id.get(i));
                                frg.toPage(getFragmentManager(), bundle, new RiwayatDetailBarang(), "pager",true);
                            }
                        }
                    });
                    activity.mainProgressBar.setVisibility(View.GONE);
                }
                return null;
            }

            @Override
            public Void failed(String msg) {
                // Exceptions from building or showing the toast are caught and dropped, so failed
                // always returns null.
                try {
                    Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                }catch (Exception e){}
                return null;
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                        // Selecting either tab replaces this page with a fresh fragment for that
                        // tab, passed to toPage with "pager"; the Progress tab loads a new
                        // instance of this same class.
                        if (tab.getPosition() == 0) {
                            FragmentHelper frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), new Bundle(), new RiwayatProgress(), "pager",true);
                        } else {
                            FragmentHelper frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), new Bundle(), new RiwayatSelesai(), "pager",true);
                        }
                Log.i("devtag","clicked");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab also opens a fresh fragment, here passed with "riwayat"
                // instead of "pager".
                if(tab.getPosition()==0){
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(),new Bundle(), new RiwayatProgress(),"riwayat",true);
                }else{
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), new Bundle(), new RiwayatSelesai(), "riwayat",true);
                }
                Log.i("devtag", "clicked again");
            }
        });
        return v;
    }
    @Override
    public void onResume(){
        super.onResume();
        activity.toolbar.setTitle("Riwayat");
    }
    @Override
    public void onClick(View view) {
        activity.drawer.openDrawer(Gravity.START);
    }
}
