/*
 * Shows a grid of item categories for one main category, taken from the fragment arguments, and
 * sends taps on to item lists, search, promo, the cart or back to the main menu. onCreateView sets
 * up the toolbar and bars shared with the activity, resets the three category lists, inflates the
 * grid layout and calls getBarangApi. The server reply reaches CategoryListCallback, which appends
 * to the lists and binds them to the grid. The error panel's retry button asks for page 1 again.
 * The cart menu item's icon and visibility follow the global order lists in Const.
 */
package com.weldetia.mediaorder.pager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterKategoriBarang;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KategoriBarang extends BaseFragment implements View.OnClickListener {
    View rootView;

    RelativeLayout layMain;
    /**
     * Parallel lists: index i of katNama, katId and katFoto describes the same category, and the
     * item click listener reads all of them by grid position.
     */
    ArrayList<String> katNama;
    ArrayList<String> katId;
    ArrayList<String> katFoto;
    GridView gv;
    ArrayAdapter adapter;
    TextView tvNoDta;
    LinearLayout loadProgress;

    int currentPage = 1;
    boolean isBatas = false;

    Menu menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires non-null arguments; the title comes from "main_kat_nama".
        activity.toolbar.setTitle(getArguments().getString("main_kat_nama"));
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        // This fragment is the navigation listener, so the back icon runs onClick below.
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);

        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.tvSearchBarang.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);
        activity.layBtnPromo.setVisibility(View.VISIBLE);

        activity.tvSearchBarang.setOnClickListener(new SearchClickListener());

        activity.btnPromo.setText(DBHelper.getSetting().getBtnPromoName());
        activity.btnPromo.setOnClickListener(new PromoClickListener());

        // onCreateView can run again on the same instance when the fragment comes back from the
        // back stack, so state and lists are reset here before the reload.
        currentPage = 1;
        isBatas = false;

        katNama = new ArrayList<>();
        katId = new ArrayList<>();
        katFoto = new ArrayList<>();
        rootView = inflater.inflate(R.layout.fragment_kategori_barang, container, false);
        gv = (GridView) rootView.findViewById(R.id.gridview);
        tvNoDta = (TextView) rootView.findViewById(R.id.tv_no_data);
        loadProgress = (LinearLayout) rootView.findViewById(R.id.load_progress);
        layMain = (RelativeLayout) rootView.findViewById(R.id.lay_main);

        // Runs only after the views are looked up, because the callback writes to rootView,
        // tvNoDta, loadProgress and layMain.
        getBarangApi(currentPage);

        // The button belongs to the activity, so this replaces any listener another fragment set
        // on it.
        activity.btnRefreshOnErrorConnection.setOnClickListener(new RetryClickListener());

        return rootView;
    }

    /**
     * Builds BASE_URL + "kategori_barang/page/{page}/{mainKatId}". For example, page 1 with
     * argument "7" gives BASE_URL + "kategori_barang/page/1/7". A missing argument, the literal
     * "null" or an empty value falls back to "3".
     */
    public void getBarangApi(int curPage){
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        String url = "";
        try {
            String mainKatId;
            if(getArguments().getString("main_kat_id") == null || getArguments().getString("main_kat_id").equals("null") || getArguments().getString("main_kat_id").equals("")) {
                mainKatId  = "3";
            } else{
                mainKatId = getArguments().getString("main_kat_id");
            }
            url = Const.BASE_URL + "kategori_barang/page/" + curPage + "/" + mainKatId;
        } catch (Exception e) {
            // If reading the arguments throws, the main menu replaces this page; the request below
            // still runs, with url left as the empty string.
            new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", false);
        }
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), url, null, "", null, new CategoryListCallback());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        Log.i("applog", "oncreate call");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the title and back icon, which onClick switches to the main menu's before
        // navigating.
        activity.toolbar.setTitle(getArguments().getString("main_kat_nama"));
        activity.toolbar.setNavigationIcon(R.drawable.back);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        i.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));

        // The item is shown when either order list has entries. For example, with orderBarangId
        // empty and orderBarangTokoKotaId holding 2, it is visible.
        if(Const.orderBarangId.size() <= 0 && Const.orderBarangTokoKotaId.size() <= 0)
            i.setVisible(false);
        else
            i.setVisible(true);
        // The badge count prefers orderBarangId and uses orderBarangTokoKotaId only when the first
        // is empty, so the example above shows 2.
        if(Const.orderBarangId.size() > 0)
            menu.findItem(R.id.app_bar_cart).setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));
        else if (Const.orderBarangTokoKotaId.size() > 0) {
            menu.findItem(R.id.app_bar_cart).setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangTokoKotaId.size(), R.drawable.cart2));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        // The item starts cleared and hidden. onPrepareOptionsMenu, which follows, sets the real
        // icon and visibility (invalidating the menu here would rebuild it on every frame).
        i.setIcon(null);
        i.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);

        // Same visibility rule as onPrepareOptionsMenu, applied after the superclass call.
        if(Const.orderBarangId.size() <= 0 && Const.orderBarangTokoKotaId.size() <= 0)
            i.setVisible(false);
        else
            i.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.app_bar_cart){
            FragmentHelper frg = new FragmentHelper();
            Bundle b = new Bundle();
            b.putString("from_page", "mainmenu");
            // The cart page is told it was opened from "mainmenu".
            frg.toPage(getFragmentManager(), b, new Cart(), "pager", true);
            return true;
        } else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Puts the main menu's title and menu icon back before the page is replaced with Mainmenu.
        activity.toolbar.setTitle("" + getResources().getString(R.string.main_menu_label));
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", true);
    }

    /**
     * Reads the "kategori_barang" array; each entry needs "nama", "id" and "photo", and the photo
     * goes through Helper.convertImgURL. Any exception is swallowed, so entries added before it
     * stay in the lists and the progress bar stays visible.
     */
    class CategoryListCallback extends HTTPRequest.Callback<JSONObject> {
        @Override
        public Void success(JSONObject jo) throws JSONException {
            try {
                JSONObject cat;
                JSONArray cats = jo.getJSONArray("kategori_barang");
                for (int i=0; i<cats.length(); i++) {
                    cat = cats.getJSONObject(i);
                    katNama.add(cat.getString("nama"));
                    katId.add(cat.getString("id"));
                    katFoto.add(Helper.convertImgURL(cat.getString("photo")));
                }
                // The grid is still bound below even when the array is empty.
                if(cats.length() <= 0) {
                    tvNoDta.setVisibility(View.VISIBLE);
                    Log.i("applog", "tidak ada data");
                }
                // A new adapter is built over the same lists on each reply.
                adapter = new AdapterKategoriBarang(getContext(), katId, katNama, katFoto);
                gv = (GridView) rootView.findViewById(R.id.gridview);
                gv.setAdapter(adapter);
                gv.setOnItemClickListener(new CategoryItemClickListener());
                if(loadProgress.getVisibility() == View.VISIBLE) {
                    loadProgress.setVisibility(View.GONE);
                }
                layMain.setBackgroundResource(R.color.color_bg);
                activity.mainProgressBar.setVisibility(View.GONE);
            } catch (Exception e){}
            return null;
        }


        @Override
        public Void failed(String s) {
            // The error panel and progress bar change only when DBHelper.getClassName() equals
            // "KategoriBarang"; the log line runs either way.
            if(DBHelper.getClassName().equals("KategoriBarang")) {
                layMain.setBackgroundColor(Color.TRANSPARENT);
                activity.layErrorConnection.setVisibility(View.VISIBLE);
                activity.mainProgressBar.setVisibility(View.GONE);
            }
            Log.i("applog", "error " +s);
            return null;
        }

        /**
         * Passes the tapped category plus this page's main category and shop type.
         * "is_produk_khusus" is "no" here, while the special-products screen sends "yes".
         */
        class CategoryItemClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle b = new Bundle();
                FragmentHelper frg = new FragmentHelper();

                b.putString("kat_id", "" + katId.get(i));
                b.putString("kat_nama", "" + katNama.get(i));
                b.putString("is_produk_khusus", "no");
                b.putString("main_kat_id", getArguments().getString("main_kat_id"));
                b.putString("main_kat_nama", getArguments().getString("main_kat_nama"));
                b.putString("type_shop", getArguments().getString("type_shop"));
                frg.toPage(getFragmentManager(), b, new BarangList(), "pager", true);
            }
        }
    }

    class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            activity.layErrorConnection.setVisibility(View.GONE);
            getBarangApi(1);
        }
    }

    /**
     * Opens BarangList in "promo" mode, passing on the shop type.
     */
    class PromoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle b = new Bundle();
            b.putString("page", "promo");
            b.putString("type_shop", getArguments().getString("type_shop"));
            new FragmentHelper().toPage(getFragmentManager(), b, new BarangList(), "pager", false);
        }
    }

    /**
     * Opens search in "barang" mode, limited to this main category.
     */
    class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            FragmentHelper frg = new FragmentHelper();
            Bundle bb = new Bundle();
            bb.putString("search", "barang");
            bb.putString("main_kat_id", getArguments().getString("main_kat_id"));
            bb.putString("main_kat_nama", getArguments().getString("main_kat_nama"));
            frg.toPage(getFragmentManager(), bb, new Search(), "pager", true);
        }
    }
}
