/*
 * Lists the items of one food menu fetched from the server and lets the user start checkout from
 * it. onCreateView requests barang/ plus Const.pageMenuId and copies each item into parallel
 * lists: id, name, price, thumbnail URL, shop id and the raw JSON. It passes these lists, together
 * with the two total views, to AdapterFoodResto. The totals shown come from Const.totalQty and
 * Const.totalPrice, and the detail button opens GetMapFood only when Const.orderFoodId holds
 * something. The toolbar back button always leads to MenuResto; the hardware back key does so only
 * when the page was opened with fromPage order_food.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterFoodResto;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.helper.WS;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodResto extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    View v;
    ArrayList<String> foodName, foodId, foodImg, foodTokoId;
    ArrayList<Float> foodPrice;
    ArrayList<JSONObject> foodItem;
    ListView lv;
    ImageButton btnDetail;
    TextView tvTotalQty, tvTotalPrice, noData;
    /**
     * Holds either order_food or an empty string; onKey uses it to decide whether to handle the
     * back key.
     */
    String fromPage;

    ProgressBar pg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_food_resto, container, false);

        // The root view must hold focus for its key listener to receive the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(this);

        // Set Toolbar
        activity.toolbar.setTitle("Food");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        Const.searchFromPage = "food";

        // Cek apakah fragment dari order food
        try {
            if (getArguments().getString("fromPage").equals("order_food")) {
                fromPage = "order_food";
            } else {
                fromPage = "";
            }
        } catch(Exception err) {
            fromPage = "";
        }

        pg = v.findViewById(R.id.progressBar);
        pg.setVisibility(View.VISIBLE);

        tvTotalQty = v.findViewById(R.id.tv_total_qty);
        // With nothing counted, both views keep their layout text; the price is shown only
        // together with a positive quantity.
        if (Const.totalQty > 0) {
            tvTotalQty.setText(Const.totalQty+"");
        }

        tvTotalPrice = v.findViewById(R.id.tv_total_price);
        if (Const.totalQty > 0) {
            tvTotalPrice.setText(Helper.setCurrency(Const.totalPrice));
        }

        btnDetail = (ImageButton) v.findViewById(R.id.btn_detail);
        noData = (TextView) v.findViewById(R.id.tv_no_data);

        foodName = new ArrayList<String>();
        foodPrice = new ArrayList<Float>();
        foodId = new ArrayList<String>();
        foodImg = new ArrayList<String>();
        foodTokoId = new ArrayList<String>();
        foodItem = new ArrayList<JSONObject>();

        // Each call to onCreateView sends a new request into freshly created empty lists, so items
        // are not added twice when the page is rebuilt.
        new WS().execute(
                Const.BASE_URL+"barang/"+Const.pageMenuId,
                null,
                "",
                new WS.Callback<LinkedHashMap<String, Object>>() {
            @Override
            public Void success(LinkedHashMap<String, Object> params) throws JSONException {
                // The response is taken from Const.json. Its data field is itself a JSON string,
                // which is parsed again to reach the barang array.
                JSONObject json = new JSONObject(Const.json);
                JSONArray barang = new JSONObject(json.getString("data")).getJSONArray("barang");

                // An empty array shows the no-data text and stops the spinner. No adapter is set,
                // so the list stays empty.
                if (barang.length() <= 0) {
                    noData.setVisibility(TextView.VISIBLE);
                    pg.setVisibility(ProgressBar.INVISIBLE);
                } else {
                    noData.setVisibility(TextView.INVISIBLE);

                    // All six lists grow together, so index i names the same item in each. A harga
                    // of "12500" becomes 12500.0f; a non-numeric harga throws
                    // NumberFormatException out of the callback.
                    for (int i=0; i<barang.length(); i++) {
                        JSONObject f = barang.getJSONObject(i);
                        foodId.add(f.getString("id"));
                        foodName.add(f.getString("nama"));
                        foodPrice.add(Float.parseFloat(f.getString("harga")));
                        foodImg.add(Helper.convertImgURL(f.getString("path_thumbnail")));
                        foodTokoId.add(f.getString("toko_id"));
                        foodItem.add(f);
                    }

                    ArrayAdapter adapter =
                            new AdapterFoodResto(getContext(), foodName,
                                    foodPrice, foodId, tvTotalQty, tvTotalPrice,
                                    foodImg, foodTokoId, foodItem);

                    lv = (ListView) v.findViewById(android.R.id.list);
                    lv.setAdapter(adapter);
                    lv.setDivider(null);
                    pg.setVisibility(ProgressBar.INVISIBLE);
                }
                return null;
            }

            @Override
            public Void failed(String msg) {
                // The toast is wrapped so that a failure while showing it, such as the fragment
                // having no context anymore, is dropped silently.
                try {
                    Toast.makeText(getContext(), msg+"", Toast.LENGTH_SHORT).show();
                } catch (Exception er) {
                }
                return null;
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty food order stops checkout with a toast instead of opening the map.
                if (Const.orderFoodId.size() > 0) {
                    Intent in = new Intent(getContext(), GetMapFood.class);
                    getContext().startActivity(in);
                } else {
                    Toast.makeText(getContext(), "Anda belum memesan apapun", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    @Override
    public void onClick(View v) {
        FragmentHelper frg = new FragmentHelper();
        v.getId();

        // Both cases open MenuResto, so the target of the toolbar back button does not depend on
        // fromPage.
        switch(fromPage) {
            case "order_food":
                frg.toPage(getFragmentManager(), new Bundle(), new MenuResto(), "pager", true);
            break;

            default:
                frg.toPage(getFragmentManager(), new Bundle(), new MenuResto(), "pager", true);
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean back = false;

        // only the back key leaves the page, so only it gives up the focus
        if (keyCode == KeyEvent.KEYCODE_BACK) v.clearFocus();

        // Outside an order_food visit the method returns false, leaving the back key to the
        // default handling.
        if (fromPage.equals("order_food")) {
            if( keyCode == KeyEvent.KEYCODE_BACK ) {
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getFragmentManager(), new Bundle(), new MenuResto(), "pager", true);
                back = true;
            }
        }

        return back;
    }
}
