/*
 * Shows the category grid of one shop. On view creation it sets up the host activity's toolbar and
 * shows the running order quantity and price from shared Const state. It then requests the
 * categories for Const.pageTokoId, and the callback parses them into three parallel lists that
 * back the grid. Tapping a cell stores that category's id in Const.pageMenuId before opening
 * FoodResto. A detail button opens OrderFood only when the shared order list has entries, and the
 * toolbar's back icon opens Restaurant.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterMenuResto;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.helper.WS;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuResto extends BaseFragment implements View.OnClickListener {

    View v;
    GridView gv;
    TextView tvTotalPrice, noData, tvTotalQty;
    ImageButton btnDetail;
    ProgressBar pg;
    /**
     * Parallel lists filled in the same loop, so index i of each belongs to the same category; the
     * grid position is used directly as that index.
     */
    ArrayList menuName, menuId, menuImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_menu_resto, container, false);

        activity.toolbar.setTitle("Menu");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);

        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        Const.searchFromPage = "menu";

        // The lists are recreated on every view creation, so a rebuilt view does not append
        // categories to an earlier load.
        menuName = new ArrayList();
        menuId = new ArrayList();
        menuImg = new ArrayList();

        pg = (ProgressBar) v.findViewById(R.id.progressBar);
        // The success callback hides it again on both the empty and the filled branch.
        pg.setVisibility(View.VISIBLE);

        tvTotalQty = (TextView) v.findViewById(R.id.tv_total_qty);
        // Both totals keep their layout text unless at least one item has been ordered; the price
        // is gated on the quantity too, so a zero quantity never shows a price.
        if(Const.totalQty > 0) {
            tvTotalQty.setText(""+Const.totalQty);
        }

        tvTotalPrice = (TextView) v.findViewById(R.id.tv_total_price);
        if(Const.totalQty > 0) {
            tvTotalPrice.setText(Helper.setCurrency(Const.totalPrice));
        }

        btnDetail = (ImageButton) v.findViewById(R.id.btn_detail);
        noData = (TextView) v.findViewById(R.id.tv_no_data);

        // Requests the categories of the shop in Const.pageTokoId, e.g. BASE_URL +
        // "kategori_barang/" + 12 for shop 12; the callbacks use the views found above.
        new WS().execute(Const.BASE_URL + "kategori_barang/" + Const.pageTokoId, null, "", new WS.Callback<LinkedHashMap<String, Object>>() {
            @Override
            public Void success(LinkedHashMap<String, Object> params) throws JSONException {
                // The body is taken from the shared Const.json string, not from params; data is
                // read as a string and parsed again before kategoriBarang is taken from it.
                JSONObject json = new JSONObject(Const.json);
                JSONArray kategoriBarang = new JSONObject(json.getString("data")).getJSONArray("kategoriBarang");

                // An empty array shows the no-data text and never attaches an adapter, so the grid
                // stays empty.
                if (kategoriBarang.length() <= 0) {
                    noData.setVisibility(View.VISIBLE);
                    pg.setVisibility(View.INVISIBLE);
                } else {
                    noData.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < kategoriBarang.length(); i++) {
                        JSONObject f = kategoriBarang.getJSONObject(i);

                        menuName.add(f.getString("nama"));
                        menuId.add(f.getString("id"));
                        menuImg.add(Helper.convertImgURL(f.getString("path_thumbnail")));
                    }

                    ArrayAdapter adapter = new AdapterMenuResto(getContext(), menuName, menuImg);
                    gv = (GridView) v.findViewById(R.id.gridview);
                    gv.setAdapter(adapter);
                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Bundle b = new Bundle();
                            // The grid position picks the id from menuId; FoodResto gets an empty
                            // Bundle, so the chosen category travels only through
                            // Const.pageMenuId.
                            Const.pageMenuId = menuId.get(i).toString();

                            FragmentHelper frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), b, new FoodResto(), "pager", true);
                        }
                    });
                    pg.setVisibility(View.INVISIBLE);
                }
                return null;
            }

            @Override
            public Void failed(String msg) {
                try {
                    // Any exception from building or showing the toast is swallowed, so a failed
                    // request has no other effect.
                    Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {}
                return null;
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OrderFood opens only when Const.orderFoodId holds at least one entry; otherwise
                // a short toast is shown and the page stays.
                if (Const.orderFoodId.size() > 0) {
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), new Bundle(), new OrderFood(), "pager", true);
                } else {
                    Toast.makeText(getContext(), "Anda belum memesan apapun", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    /**
     * Registered as the toolbar navigation listener; the switch has only a default branch, so
     * every click opens Restaurant as a new page through FragmentHelper.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getFragmentManager(), new Bundle(), new Restaurant(), "pager", true);
                break;
        }
    }
}
