/*
 * Lists the restaurants of one category, or the results of a restaurant search, in a grid filled
 * from a server response, using the host activity's shared toolbar and progress bar. onCreateView
 * picks the request URL from the fragment arguments and the profile's user id, and the success
 * callback fills six parallel lists that feed both the adapter and the tap handler. A tap stores
 * the restaurant's coordinates in static fields on Const and opens FoodList. The toolbar's back
 * icon returns to KategoriMakanan, and the cart menu item opens CartMakanan.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterRestaurant;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Restaurant extends BaseFragment implements View.OnClickListener {

    GridView gv;
    /**
     * Parallel lists: index i in every list describes the same restaurant, in the order the server
     * returned them, and a grid position indexes all six.
     */
    ArrayList<String> restoName, restoAddress, restoId, restoImg, restoLat, restoLng;
    TextView noData;
    Menu menu;
    /**
     * Root view, kept in a field so the asynchronous success callback can find the grid after
     * onCreateView has returned.
     */
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_restaurant, container, false);
        activity.toolbar.setTitle(getArguments().getString("kat_nama"));
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);
        // The progress bar stays visible until the success callback hides it; the error layout and
        // search field are hidden while this screen is shown.
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);
        activity.tvSearchBarang.setVisibility(View.GONE);
        // Fresh lists on each view creation, so entries from an earlier load are not appended to.
        restoName = new ArrayList<>();
        restoAddress = new ArrayList<>();
        restoId = new ArrayList<>();
        restoImg = new ArrayList<>();
        restoLat = new ArrayList<>();
        restoLng = new ArrayList<>();
        noData = (TextView)v.findViewById(R.id.tv_no_data);
        // Default request is the category listing; for example kat_id "3" and user id "7" give
        // BASE_URL + "toko/3/user/7".
        String url = Const.BASE_URL+"toko/"+getArguments().getString("kat_id")+"/user/"+ DBHelper.getProfile().getUserId();
        try {
            // A missing "action" argument makes getString return null and equals throw, which the
            // empty catch absorbs, leaving the category URL in place.
            if (getArguments().getString("action").equals("search"))
            {
                String key = getArguments().getString("key");
                // Search variant; key "nasi" with user id "7" gives BASE_URL +
                // "toko/search_toko/nasi/resto/user/7".
                url = Const.BASE_URL+"toko/search_toko/"+key+"/resto/user/"+DBHelper.getProfile().getUserId();
            }
        }catch (Exception e){}
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), url,
                null, "", null, new HTTPRequest.Callback<JSONObject>() {

                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        // getJSONArray throws JSONException if the response has no "toko" key,
                        // which leaves this method before any list is filled.
                        JSONArray toko = params.getJSONArray("toko");
                        // An empty array shows the no-data label and hides the progress bar
                        // without building an adapter.
                        if (toko.length() <= 0) {
                            noData.setVisibility(View.VISIBLE);
                            activity.mainProgressBar.setVisibility(View.GONE);
                        } else {
                            noData.setVisibility(View.INVISIBLE);
                            // Each field is appended to its own list in the same iteration, which
                            // keeps the parallel lists aligned.
                            for (int i = 0; i < toko.length(); i++) {
                                JSONObject f = toko.getJSONObject(i);
                                restoName.add(f.getString("nama"));
                                restoAddress.add(f.getString("alamat"));
                                restoId.add(f.getString("id"));
                                restoLat.add(f.getString("latitude"));
                                restoLng.add(f.getString("longitude"));
                                restoImg.add(Helper.convertImgURL(f.getString("photo")));
                            }
                            // Any exception while building the adapter or wiring the click
                            // listener is ignored, and the progress bar is still hidden below.
                            try {
                                ArrayAdapter adapter = new AdapterRestaurant(getContext(), restoName, restoAddress, restoImg);
                                gv = ((GridView) v.findViewById(R.id.gridview));
                                gv.setAdapter(adapter);

                                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        Bundle b = new Bundle();
                                        // The adapter was built from these lists in the same
                                        // order, so the clicked position i picks the matching id
                                        // and name.
                                        b.putString("toko_id", restoId.get(i).toString());
                                        b.putString("toko_nama", restoName.get(i).toString());
                                        b.putString("kat_id", getArguments().getString("kat_id"));
                                        b.putString("kat_nama", getArguments().getString("kat_nama"));
                                        try {
                                            // Only a search forwards an action, "makanan_all"; a
                                            // category listing sends no action key.
                                            if (getArguments().getString("action").equals("search")) b.putString("action", "makanan_all");
                                        } catch (Exception e) {}
                                        FragmentHelper frg = new FragmentHelper();
                                        // The coordinates live in static fields on Const rather
                                        // than in the Bundle, so they outlive this fragment.
                                        Const.restoLat = restoLat.get(i);
                                        Const.restoLng = restoLng.get(i);
                                        frg.toPage(getFragmentManager(), b, new FoodList(), "pager", true);
                                    }
                                });
                            } catch (Exception e) {
                            }
                            activity.mainProgressBar.setVisibility(View.GONE);
                        }
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        try {
                            Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                        }catch (Exception e){}
                        return null;
                    }
                });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Restores the category title when returning to this screen; with no arguments the
            // resulting exception falls back to a fixed title.
            activity.toolbar.setTitle(getArguments().getString("kat_nama"));
        }catch (Exception e){
            activity.toolbar.setTitle("Restauran");
       }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        // The badge shows the number of entries in Const.orderFoodId.
        i.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderFoodId.size(), R.drawable.cart2));
        i.setVisible(true);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cart item navigates and the method returns true to mark the event handled; every
        // other item goes to the superclass.
        if (item.getItemId() == R.id.app_bar_cart) {
            FragmentHelper frg = new FragmentHelper();
            Bundle b = new Bundle();
            b.putString("from_page", "resto");
            b.putString("kat_nama", getArguments().getString("kat_nama"));
            b.putString("kat_id", getArguments().getString("kat_id"));
            frg.toPage(getFragmentManager(), b, new CartMakanan(), "pager", true);
        }
        else { return super.onOptionsItemSelected(item); }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Handles the toolbar navigation icon, resetting title and icon to the main-menu state
        // before leaving.
        activity.toolbar.setTitle(getResources().getString(R.string.main_menu_label));
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        Bundle b = new Bundle();
        FragmentHelper frg = new FragmentHelper();
        try {
            // Coming from "kategori_makanan" opens KategoriMakanan with an empty Bundle; any other
            // source, or a missing from_page that throws, passes the category id and name along.
            if (getArguments().getString("from_page").equals("kategori_makanan"))
                frg.toPage(getFragmentManager(), b, new KategoriMakanan(), "pager", true);
            else {
                b.putString("kat_id", getArguments().getString("kat_id"));
                b.putString("kat_nama", getArguments().getString("kat_nama"));
                frg.toPage(getFragmentManager(), b, new KategoriMakanan(), "pager", true);
            }
        }catch (Exception e){
            b.putString("kat_id", getArguments().getString("kat_id"));
            b.putString("kat_nama", getArguments().getString("kat_nama"));
            frg.toPage(getFragmentManager(), b, new KategoriMakanan(), "pager", true);
        }
    }

}
