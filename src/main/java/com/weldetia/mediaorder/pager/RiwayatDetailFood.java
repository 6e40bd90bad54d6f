/*
 * Shows the detail of one order. A request to barang/history_barang/<history_id> fills in the
 * payment method, status, distance, delivery fee and total. The ordered items are then parsed from
 * the string in Const.json into five parallel lists and shown through AdapterDetailRiwayat. The
 * item block stays hidden and the progress bar stays shown until the success callback finishes.
 * The toolbar back icon routes to Riwayat through onClick, and onResume re-titles the toolbar.
 */
package com.weldetia.mediaorder.pager;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterDetailRiwayat;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.helper.WS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiwayatDetailFood extends BaseFragment implements View.OnClickListener {
    View v;
    ArrayList<String> foodName;
    ArrayList<String> foodQty;
    ArrayList<String> foodNote;
    ArrayList<Integer> foodPrice;
    ListView lv;
    List<DBProfile> dbProfile;
    TextView tvMethodPayment,tvStatus,tvBiayaTotal,tvKm,tvBiayaAntar;
    ProgressBar progressBar;
    ArrayList<String> tokoName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_riwayat_detail_food, container, false);
        activity.toolbar.setTitle("Detail Makanan");

        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);

        activity.toolbar.setNavigationIcon(R.drawable.back);
        // The fragment itself handles the navigation icon, so tapping it runs onClick below.
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        RelativeLayout contFood = (RelativeLayout)v.findViewById(R.id.cont_order_food);
        // Hidden until the success callback has filled every view, and made visible only at its
        // end; if the request fails, this block stays hidden.
        contFood.setVisibility(RelativeLayout.INVISIBLE);
        tvMethodPayment = (TextView)v.findViewById(R.id.tv_method_payment);
        tvStatus = (TextView)v.findViewById(R.id.tv_status);
        tvBiayaTotal = (TextView)v.findViewById(R.id.tv_total_biaya);
        tvKm = (TextView)v.findViewById(R.id.tv_jarak);
        tvBiayaAntar = (TextView)v.findViewById(R.id.tv_biaya_antar);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar2);
        progressBar.setVisibility(progressBar.VISIBLE);
        try {
            dbProfile = DBProfile.find(DBProfile.class, "id=?", "1");
        }catch(SQLiteException e){}
        //makanan
        foodName = new ArrayList<String>();
        foodQty = new ArrayList<String>();
        foodPrice = new ArrayList<Integer>();
        tokoName = new ArrayList<String>();
        foodNote = new ArrayList<String>();
        WS w = new WS();
        // Requires arguments holding a "history_id" string; without arguments getArguments()
        // returns null and this line throws before any request is sent.
        w.execute(Const.BASE_URL+"barang/history_barang/"+getArguments().getString("history_id"), null, "", new WS.Callback<LinkedHashMap<String, Object>>() {
            @Override
            public Void success(LinkedHashMap<String, Object> params) throws JSONException {
                // Each field read below must be present: a missing key gives null and the
                // toString() call on it throws.
                LinkedHashMap<String,Object> data = (LinkedHashMap<String,Object>)params.get("history");
                tvMethodPayment.setText(data.get("order_method").toString());
                tvStatus.setText(data.get("status").toString());
                // Example: price "20000" and price_antar "5000" give 25000.0, which reaches
                // setCurrencyFloat as the string "25000.0".
                float totalBiaya = Float.parseFloat(data.get("price").toString()) + Float.parseFloat(data.get("price_antar").toString());
                tvBiayaTotal.setText(Helper.setCurrencyFloat(""+totalBiaya));
                tvKm.setText(data.get("km").toString()+" km");
                tvBiayaAntar.setText(Helper.setCurrencyFloat(data.get("price_antar").toString()));
                // The item list is parsed from the string in Const.json, not from params,
                // following the path data, then history, then order_barang.
                JSONObject json = new JSONObject(Const.json);
                JSONObject d = new JSONObject(json.getString("data"));
                JSONObject h = new JSONObject(d.getString("history"));
                JSONArray b = h.getJSONArray("order_barang");
                // Each pass adds one value to each of the five lists, so index i refers to the
                // same item in all of them; the adapter reads them side by side on that basis.
                for(int i=0;i<b.length();i++){
                    JSONObject f = b.getJSONObject(i);
                    tokoName.add(f.getString("toko").toString());
                    foodName.add(f.getString("barang").toString());
                    foodQty.add(f.getString("qty").toString());
                    foodNote.add(f.getString("note").toString());
                    // total must be a whole-number string; a value such as "1500.5" makes parseInt
                    // throw NumberFormatException.
                    foodPrice.add(Integer.parseInt(f.getString("total").toString()));
                }
                //food
                ArrayAdapter adapter = new AdapterDetailRiwayat(getContext(), foodName,foodQty,foodPrice,tokoName,foodNote);
                lv = (ListView)v.findViewById(android.R.id.list);
                lv.setDivider(null);
                lv.setAdapter(adapter);
                ViewGroup.LayoutParams lvP = lv.getLayoutParams();
                // The list height is 155 pixels per item, so 3 items give 465; LayoutParams height
                // is in pixels, not dp, so the on-screen size changes with screen density.
                lvP.height = tokoName.size()*155;
                lv.setLayoutParams(lvP);
                lv.requestLayout();
                contFood.setVisibility(RelativeLayout.VISIBLE);
                progressBar.setVisibility(progressBar.INVISIBLE);
                return null;
            }

            @Override
            public Void failed(String msg) {
                // ""+msg turns a null message into the text "null" instead of failing.
                Toast.makeText(getContext(),""+msg,Toast.LENGTH_SHORT).show();
                return null;
            }
        });

        return v;
    }
    @Override
    public void onResume(){
        super.onResume();
        activity.toolbar.setTitle("Detail");
    }

    @Override
    public void onClick(View view) {
        FragmentHelper frg1 = new FragmentHelper();
        frg1.toPage(getFragmentManager(),new Bundle(), new Riwayat(),"pager",true);
    }
}
