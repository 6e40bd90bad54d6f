/*
 * Searches stores by the "key" argument for the current user and shows them in a grid, with a
 * no-data label when the search finds none. Each store's fields go into six parallel lists filled
 * in response order, so one index names the same store in all of them: the adapter reads name,
 * address and image, and a tap reads id, name and coordinates. Tapping a store puts its
 * coordinates in static fields of Const and opens BarangList for it. The options menu shows a cart
 * badge that opens Cart, and the back arrow returns to a category page.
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

public class TokoList extends BaseFragment implements View.OnClickListener {

    GridView gv;
    /**
     * Parallel lists indexed by grid position; they grow together in the response loop and must
     * stay the same length.
     */
    ArrayList<String> restoName, restoAddress, restoId, restoImg, restoLat, restoLng;
    TextView noData;
    View v;
    Menu menu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_toko_list, container, false);

        activity.toolbar.setTitle("Toko");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);
        activity.tvSearchBarang.setVisibility(View.GONE);

        // Recreated on every view creation because the success callback appends to them, so a
        // second visit starts from empty lists instead of repeating rows.
        restoName = new ArrayList<>();
        restoAddress = new ArrayList<>();
        restoId = new ArrayList<>();
        restoImg = new ArrayList<>();
        restoLat = new ArrayList<>();
        restoLng = new ArrayList<>();
        noData = (TextView)v.findViewById(R.id.tv_no_data);

        // "key" goes straight into the URL path together with the profile's user id. The fragment
        // reads the arguments "key", "kat_id", "main_kat_id", "main_kat_nama" and "from".
        String key = getArguments().getString("key");

        (new HTTPRequest()).execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "toko/search_toko/" + key + "/toko/user/" + DBHelper.getProfile().getUserId(), null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                JSONArray toko = params.getJSONArray("toko");
                // An empty "toko" array shows the no-data label, hides the progress bar and leaves
                // the grid without an adapter or click handler.
                if (toko.length() <= 0) {
                    noData.setVisibility(View.VISIBLE);
                    activity.mainProgressBar.setVisibility(View.GONE);
                } else {
                    // INVISIBLE rather than GONE keeps the label's space in the layout.
                    noData.setVisibility(View.INVISIBLE);
                    for (int i=0; i<toko.length(); i++) {
                        JSONObject f = toko.getJSONObject(i);
                        restoName.add(f.getString("nama"));
                        restoAddress.add(f.getString("alamat"));
                        restoId.add(f.getString("id"));
                        restoLat.add(f.getString("latitude"));
                        restoLng.add(f.getString("longitude"));
                        restoImg.add(Helper.convertImgURL(f.getString("photo")));

                    }
                    // The adapter receives only the name, address and converted image lists; ids
                    // and coordinates stay here for the click handler.
                    ArrayAdapter adapter = new AdapterRestaurant(getContext(), restoName, restoAddress, restoImg);
                    gv = (GridView)v.findViewById(R.id.gridview);
                    gv.setAdapter(adapter);
                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Bundle b = new Bundle();
                            b.putString("action", "barang_all");
                            // Position i names the same store in every list because all six were
                            // appended in the same loop pass.
                            b.putString("toko_id", restoId.get(i).toString());
                            b.putString("toko_nama", restoName.get(i).toString());
                            b.putString("kat_id", getArguments().getString("kat_id"));
                            // the list's back returns to the category the search started from
                            b.putString("main_kat_id", getArguments().getString("main_kat_id"));
                            b.putString("main_kat_nama", getArguments().getString("main_kat_nama"));

                            FragmentHelper frg = new FragmentHelper();
                            // The tapped store's coordinates go into shared static fields before
                            // the transition, so they hold this store's values when BarangList
                            // opens.
                            Const.restoLat = restoLat.get(i);
                            Const.restoLng = restoLng.get(i);
                            frg.toPage(getFragmentManager(), b, new BarangList(), "pager", true);
                        }
                    });


                    activity.mainProgressBar.setVisibility(View.GONE);
                }
                return null;
            }

            @Override
            public Void failed(String msg) {
                // Any exception while showing the toast is swallowed, so the callback still
                // returns null; the progress bar is left as it was.
                try {
                    Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {}
                return null;
            }
        });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag Android does not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle("Toko");
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The cart item in the passed menu gets a counter drawable built from the size of
        // Const.orderBarangId, so three ids give a count of 3 over the cart icon, and is made
        // visible.
        this.menu = menu;
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        i.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));
        i.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the cart item is handled here; any other item returns the superclass result.
        boolean handled = true;

        if (item.getItemId() == R.id.app_bar_cart) {
            FragmentHelper frg = new FragmentHelper();
            Bundle b = new Bundle();
            b.putString("from_page", "barang_kategori");
            frg.toPage(getFragmentManager(), b, new Cart(), "pager", true);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
    @Override
    public void onClick(View view) {
        // The title is set to the main menu label before leaving, and only main_kat_id and
        // main_kat_nama are forwarded to the category page.
        activity.toolbar.setTitle(getResources().getString(R.string.main_menu_label));
        activity.toolbar.setNavigationIcon(R.drawable.back);
        Bundle b = new Bundle();
        b.putString("main_kat_id", getArguments().getString("main_kat_id"));
        b.putString("main_kat_nama", getArguments().getString("main_kat_nama"));
        FragmentHelper frg = new FragmentHelper();
        // "from" decides where back leads: "makanan" returns to KategoriMakanan, and anything else
        // (or no "from") returns to KategoriBarang.
        if ("makanan".equals(getArguments().getString("from"))) {
            frg.toPage(getFragmentManager(), b, new KategoriMakanan(), "pager", true);
        } else {
            frg.toPage(getFragmentManager(), b, new KategoriBarang(), "pager", true);
        }
        // The search bar is hidden after the page change is requested, whichever category page was
        // chosen.
        activity.tvSearchBarang.setVisibility(View.GONE);
    }
}
