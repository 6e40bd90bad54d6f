/*
 * Shows a scroll-paged grid of special-product categories. getBarangApi fetches page N from
 * kategori_barang/produk_khusus/page/N, appends the results to three parallel lists and rebuilds
 * the adapter. The scroll listener it installs asks for the next page once the end of the grid is
 * on screen. isBatas allows one request at a time and stops paging after an empty page. Tapping a
 * category opens BarangList with is_produk_khusus "yes", and the toolbar back icon returns to the
 * main menu.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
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

public class KategoriBarangProdukKhusus extends BaseFragment implements View.OnClickListener {
    View rootView;
    ArrayList<String> katNama;
    ArrayList<String> katId;
    ArrayList<String> katFoto;
    GridView gv;
    ArrayAdapter adapter;
    TextView tvNoDta;
    LinearLayout loadProgress;

    /**
     * currentPage is the last page requested. isBatas is true while a page request is pending or
     * after an empty page. onCreateView resets both.
     */
    int currentPage = 1;
    boolean isBatas = false;

    Menu menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onResume later sets the title to "Kategori" instead.
        activity.toolbar.setTitle("Kategori Khusus");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);

        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.tvSearchBarang.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);

        // Search runs in "barang_khusus" mode and gets no main category arguments.
        activity.tvSearchBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper frg = new FragmentHelper();
                Bundle bb = new Bundle();
                bb.putString("search", "barang_khusus");
                frg.toPage(getFragmentManager(), bb, new Search(), "pager", true);
            }
        });

        currentPage = 1;
        isBatas = false;
        katNama = new ArrayList<>();
        katId = new ArrayList<>();
        katFoto = new ArrayList<>();

        rootView = inflater.inflate(R.layout.fragment_kategori_barang, container, false);
        gv = (GridView) rootView.findViewById(R.id.gridview);
        tvNoDta = (TextView) rootView.findViewById(R.id.tv_no_data);
        loadProgress = (LinearLayout) rootView.findViewById(R.id.load_progress);

        getBarangApi(currentPage);

        activity.btnRefreshOnErrorConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.layErrorConnection.setVisibility(View.GONE);
                // Reloads from page 1 without clearing the lists.
                getBarangApi(1);
            }
        });
        return rootView;
    }

    public void getBarangApi(int curPage){
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        // For example, page 2 requests BASE_URL + "kategori_barang/produk_khusus/page/2".
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(),
                Const.BASE_URL + "kategori_barang/produk_khusus/page/"+curPage, null, "", null, new HTTPRequest.Callback<JSONObject>() {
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

                    // A page with items lets the next scroll to the end load the following page;
                    // an empty page is the end of the list.
                    isBatas = cats.length() <= 0;
                    // The no-data text is shown whenever the returned page is empty, whether it is
                    // the first page or a later one.
                    if(cats.length() <= 0) {
                        tvNoDta.setVisibility(View.VISIBLE);
                        Log.i("applog", "tidak ada data");
                    }
                    // The adapter is rebuilt over the full lists, so the grid holds all pages
                    // loaded so far.
                    adapter = new AdapterKategoriBarang(getContext(), katId, katNama, katFoto);
                    gv = (GridView) rootView.findViewById(R.id.gridview);
                    gv.setAdapter(adapter);
                    // Re-registered on each successful reply, replacing the earlier listener.
                    gv.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int i) {

                        }

                        // Fires when the last visible row reaches the total. For example, first 8,
                        // visible 4, total 12 gives 8+4 >= 12, so page currentPage+1 loads. With 6
                        // items all on screen, first is 0 and nothing fires.
                        @Override
                        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                            //i = firstvisible
                            //i1 = visiblecount
                            //i2 = totaldata
                            if (i + i1 >= i2 && i > 0 && !isBatas){
                                loadProgress.setVisibility(View.VISIBLE);
                                // Set before the request so later scroll events do not send it
                                // again; success clears it only if the page had items.
                                isBatas = true;
                                currentPage++;
                                getBarangApi(currentPage);
                            }
                        }
                    });
                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Bundle b = new Bundle();
                            FragmentHelper frg = new FragmentHelper();

                            b.putString("kat_id", "" + katId.get(i));
                            b.putString("kat_nama", "" + katNama.get(i));
                            b.putString("is_produk_khusus", "yes");
                            activity.tvSearchBarang.setVisibility(View.VISIBLE);
                            frg.toPage(getFragmentManager(), b, new BarangList(), "pager", true);
                        }
                    });
                    // Hides the footer spinner shown for the paged request.
                    if(loadProgress.getVisibility() == View.VISIBLE) {
                        loadProgress.setVisibility(View.GONE);
                    }
                    activity.mainProgressBar.setVisibility(View.GONE);
                } catch (Exception e){}
                return null;
            }


            @Override
            public Void failed(String s) {
                // UI changes only when DBHelper.getClassName() equals
                // "KategoriBarangProdukKhusus". isBatas stays true here, so scrolling will not
                // retry the failed page.
                if(DBHelper.getClassName().equals("KategoriBarangProdukKhusus")) {
                    activity.layErrorConnection.setVisibility(View.VISIBLE);
                    activity.mainProgressBar.setVisibility(View.GONE);
                }
                Log.i("applog", "error " +s);
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Log.i("applog", "oncreate call");
    }

    @Override
    public void onResume () {
        super.onResume();
        activity.toolbar.setTitle("" + "Kategori");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        // Unlike KategoriBarang, the badge counts only orderBarangId and the item is always
        // visible.
        i.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));
        i.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.app_bar_cart){
            FragmentHelper frg = new FragmentHelper();
            Bundle b = new Bundle();
            // The cart page is told it was opened from "barang_kategori".
            b.putString("from_page", "barang_kategori");
            frg.toPage(getFragmentManager(), b, new Cart(), "pager", true);
            return true;
        } else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Restores the main menu's title and menu icon before replacing this page with Mainmenu.
        activity.toolbar.setTitle("" + getResources().getString(R.string.main_menu_label));
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        FragmentHelper frg = new FragmentHelper();
        frg.toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", true);
    }
}
