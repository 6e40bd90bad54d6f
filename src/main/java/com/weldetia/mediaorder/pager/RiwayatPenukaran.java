/*
 * Lists the user's point redemptions. A request to point/get_riwayat_penukaran/<user id> returns a
 * history array, each entry becomes an MRiwayatPenukaran, and AdapterRiwayatPenukaran shows them.
 * Tapping a row opens StatusPenukaran with that row's id, and the toolbar back icon leads to
 * PointPage. The activity's main progress bar is shown before the request and hidden once the
 * success callback has built the list.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterRiwayatPenukaran;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.model.MRiwayatPenukaran;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiwayatPenukaran extends BaseFragment implements View.OnClickListener {

    View v;
    TextView tvInfo;
    ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity.toolbar.setTitle("Riwayat Penukaran");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);

        v = inflater.inflate(R.layout.fragment_riwayat_penukaran, container, false);
        tvInfo = (TextView)v.findViewById(R.id.tv_info);
        lv = (ListView)v.findViewById(R.id.lv);

        // Final so that the success callback and the item click listener share one list; the
        // adapter is built from this same list, so the clicked position i indexes it directly.
        final ArrayList<MRiwayatPenukaran> riwayatPenukarans = new ArrayList<MRiwayatPenukaran>();
        // The user id is read from DBHelper.getProfile() while the URL is built, before the
        // request starts.
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL+"point/get_riwayat_penukaran/"+ DBHelper.getProfile().getUserId(), null,"",null,
                new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        // Each history entry must carry id, hadiah_nama, status, point_needed and
                        // created_at; getString throws JSONException if any of them is missing.
                        JSONArray arr = params.getJSONArray("history");
                        for (int i=0; i<arr.length();i++){
                            JSONObject o = arr.getJSONObject(i);
                            MRiwayatPenukaran r = new MRiwayatPenukaran();
                            r.setId(o.getString("id"));
                            r.setNamaHadiah(o.getString("hadiah_nama"));
                            r.setStatus(o.getString("status"));
                            r.setPoin(o.getString("point_needed"));
                            r.setTgl(o.getString("created_at"));
                            riwayatPenukarans.add(r);
                        }
                        ArrayAdapter adapter = new AdapterRiwayatPenukaran(getContext(),riwayatPenukarans);
                        lv.setAdapter(adapter);
                        lv.setDivider(null);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Bundle b = new Bundle();
                                // The row's id goes into the Bundle handed to StatusPenukaran
                                // under the key "penukaran_id".
                                b.putString("penukaran_id",riwayatPenukarans.get(i).getId());
                                new FragmentHelper().toPage(getFragmentManager(),b,new StatusPenukaran(),"pager",true);
                            }
                        });
                        // An empty array still gets an empty adapter; only the info text shows
                        // that there is nothing to list.
                        if(arr.length() == 0)
                            tvInfo.setVisibility(View.VISIBLE);

                        activity.mainProgressBar.setVisibility(View.GONE);
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        // The message is prefixed with "err : "; this branch leaves the list and
                        // the progress bar as they are.
                        Toast.makeText(getContext(),"err : "+msg,Toast.LENGTH_SHORT).show();
                        return null;
                    }
                });
        return v;
    }
    @Override
    public void onResume(){
        super.onResume();
        activity.toolbar.setTitle("Riwayat Penukaran");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setTitleMarginStart(0);
    }
    @Override
    public void onClick(View view) {
        Bundle bData = new Bundle();
        FragmentHelper frg1 = new FragmentHelper();
        frg1.toPage(getFragmentManager(),bData, new PointPage(),"pager",true);
    }
}
