/*
 * Shows the finished history entries for the stored user on a two-tab screen whose second tab
 * starts selected. onCreateView sets up the shared activity toolbar and progress bar, reads
 * profile row 1 from SQLite, then sends a WS request. Its success callback fills four parallel
 * lists (id, date text, type, status) that share one index per entry. Those lists feed
 * AdapterRiwayat, and a row click uses the same index to pick a detail fragment by type. Tab
 * clicks replace this fragment through FragmentHelper with either RiwayatProgress or a new
 * RiwayatSelesai.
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

public class RiwayatSelesai extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated root, kept as a field so the asynchronous success callback can still find the list
     * view after onCreateView has returned.
     */
    View v;
    ListView lv;
    TextView noData;
    List<DBProfile> dbProfile;
    /**
     * Parallel lists filled in the same loop pass, so position i in each describes the same
     * history entry; the click handler relies on this to map a row back to its id and type.
     */
    ArrayList<String> id,tgl,tipe,status;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_riwayat_progress, container, false);
        activity.toolbar.setTitle("Riwayat");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        // setMargins takes pixels, so the top offset of 90 on the shared progress bar is not
        // scaled for screen density.
        RelativeLayout.LayoutParams progressBarParam = (RelativeLayout.LayoutParams)activity.mainProgressBar.getLayoutParams();
        progressBarParam.setMargins(0, 90, 0, 0);
        activity.mainProgressBar.setLayoutParams(progressBarParam);
        try {
            //***read from sqlite
            dbProfile = DBProfile.find(DBProfile.class, "id=?", "1");
        } catch (SQLiteException e) {
            // On a query failure the spinner is hidden and the message shown; dbProfile stays
            // null, so the request below is never sent.
            activity.mainProgressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        //for tab layout
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tab_layout_riwayat);
        tabLayout.addTab(tabLayout.newTab().setText("Progress"));
        tabLayout.addTab(tabLayout.newTab().setText("Selesai"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The second tab is selected before the listener is attached at the end of this method, so
        // this selection triggers no navigation.
        TabLayout.Tab tabSel = tabLayout.getTabAt(1);
        tabSel.select();
        // The lists are created before the request is sent, so the callback always has non-null
        // lists to append to.
        tgl = new ArrayList<>();
        tipe = new ArrayList<>();
        status = new ArrayList<>();
        id = new ArrayList<>();
        noData = (TextView)v.findViewById(R.id.tv_no_data);
        // The request URL is built from the user id of the first row returned for profile id 1, so
        // it is sent only when the profile could be read.
        if (dbProfile != null) new WS().execute(Const.BASE_URL+"history/user/"
                +dbProfile.get(0).getUserId()+"/status/2", null,
                "", new WS.Callback<LinkedHashMap<String, Object>>() {
            @Override
            public Void success(LinkedHashMap<String, Object> params) throws JSONException {
                // Entries are read from the shared Const.json string, not from the params
                // argument; the value under "data" is parsed again as its own object before
                // "history" is taken from it.
                JSONObject json = new JSONObject(Const.json);
                JSONObject j = new JSONObject(json.getString("data"));
                JSONArray history = j.getJSONArray("history");
                // An empty array only shows the no-data text; a missing key anywhere throws
                // JSONException out of success back to WS.
                if (history.length()<=0){
                    noData.setVisibility(View.VISIBLE);
                    activity.mainProgressBar.setVisibility(View.GONE);
                }else {
                    noData.setVisibility(View.INVISIBLE);
                    for (int i=0;i<history.length();i++){
                        JSONObject f = history.getJSONObject(i);
                        // The date column is the time value, then a space, then the tgl value.
                        tgl.add(f.getString("time")+" "+f.getString("tgl"));
                        tipe.add(f.getString("type"));
                        status.add(f.getString("status"));
                        id.add(f.getString("id"));
                    }
                    ArrayAdapter adapter = new AdapterRiwayat(getContext(),tgl,tipe,status);
                    // The list view is looked up only here, so lv stays null until the first
                    // non-empty response arrives.
                    lv = (ListView) v.findViewById(android.R.id.list);
                    lv.setDivider(null);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            FragmentHelper frg = new FragmentHelper();
                            // Makanan and Belanja both open RiwayatDetailBarang and Kurir opens
                            // RiwayatDetailCourier, each with the entry id as history_id; a type
                            // matching none of the branches does nothing on click.
                            if (tipe.get(i).equals("Makanan")){
                                Bundle b = new Bundle();
                                b.putString("history_id",id.get(i));
                                frg.toPage(getFragmentManager(),b,new RiwayatDetailBarang(),"pager",true);
                            }else if (tipe.get(i).equals("Ojek")||
                                    tipe.get(i).equals("Motor")||
                                    tipe.get(i).equals("Mobil")||
                                    tipe.get(i).equals("Taxi")){
                                Bundle b = new Bundle();
                                b.putString("history_id",id.get(i));
                            }else if (tipe.get(i).equals("Kurir")){
                                Bundle b = new Bundle();
                                b.putString("history_id",id.get(i));
                                frg.toPage(getFragmentManager(),b,new RiwayatDetailCourier(),"pager",true);
                            }else if (tipe.get(i).equals("Belanja")){
                                Bundle b = new Bundle();
                                b.putString("history_id",id.get(i));
                                frg.toPage(getFragmentManager(),b,new RiwayatDetailBarang(),"pager",true);
                            }
                        }
                    });
                    // The spinner is hidden only after the adapter and click listener are in
                    // place.
                    activity.mainProgressBar.setVisibility(View.GONE);
                }
                return null;
            }

            @Override
            public Void failed(String msg) {
                // Any exception from showing the toast is swallowed, so nothing propagates back
                // into WS from this callback.
                try{
                    Toast.makeText(getContext(),""+msg,Toast.LENGTH_SHORT).show();
                }catch (Exception e){}
                return null;
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 opens RiwayatProgress; any other position builds a fresh
                // RiwayatSelesai, which sends the request again and reloads the list.
                if (tab.getPosition()==0){
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(),new Bundle(),new RiwayatProgress(),"pager",true);
                }else {
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(),new Bundle(),new RiwayatSelesai(),"pager",true);
                }
                Log.i("aufa","clicked");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection navigates exactly as selection does, so tapping the current tab
                // again reloads that page.
                if (tab.getPosition()==0){
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(),new Bundle(),new RiwayatProgress(),"pager",true);
                }else {
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(),new Bundle(),new RiwayatSelesai(),"pager",true);
                }
                Log.i("aufa","clicked again");
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on resume because the toolbar belongs to the activity and is
        // shared with other fragments.
        activity.toolbar.setTitle("Riwayat");
    }

    @Override
    public void onClick(View view) {
        // The toolbar navigation icon is the only view given this listener in onCreateView, and
        // every click opens the drawer from the start edge.
        switch (view.getId()){
            default:
                activity.drawer.openDrawer(Gravity.START);
                break;
        }
    }

}
