/*
 * Runs a paged keyword search against the backend for either food or goods, picked by the
 * "from_page" argument: "food_list" uses the food list and any other value uses the goods grid.
 * onCreateView resets the paging state and creates empty per-item lists. Each call to
 * searchMakananApi or searchBarangApi fetches one page, appends to those lists, rebuilds the
 * adapter and installs a scroll listener that requests the next page. The isBatas flags gate
 * paging: scrolling sets them while a page is loading, and the response sets them from hasNext.
 * The cart menu item and the toolbar back button also route by "from_page".
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterBarangList;
import com.weldetia.mediaorder.adapter.AdapterFoodList;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item data is held as parallel lists. In each search path, every list that path fills gains one
 * entry per item, so index i in each list refers to the same result row.
 */
public class SearchToko extends BaseFragment implements View.OnClickListener {
    View v;
    Bundle args;
    /**
     * bHarga is filled only by the goods search and bHarga2 only by the food search. bTokoId holds
     * toko_id for food but city_id for goods.
     */
    ArrayList<String> bNama, bPenjualNama, bId, bKatId, bKatNama, bBiayaFlat,bTokoLat,bTokoLng,
            bHarga,bHarga2,bDiscount, bPhoto, bTokoId, bTypeBiayaAntar, bTypeJasaKirim, bKondisi, bTokoAlamatGmap,
            bStatusToko, bAlamatToko, bKotaId;
    /**
     * Food only: biayaFlat is the parsed price_flat, and fHargaAfterDiscount is the computed price
     * after the percentage discount.
     */
    ArrayList<Float> biayaFlat, fHargaAfterDiscount;
    /**
     * Food only: the raw "times" and "days" JSON arrays of each item, handed unchanged to
     * AdapterFoodList.
     */
    ArrayList<JSONArray> bTimes, bDays;
    GridView gv;
    TextView tvNoData;
    RelativeLayout layMain;
    RecyclerView rvKat;
    /**
     * Set in onCreateOptionsMenu and passed to AdapterFoodList, so it stays null until the options
     * menu has been created.
     */
    Menu menu;
    /**
     * Per-kind paging state. The page counter is the last page requested. A true isBatas flag
     * blocks scroll-triggered loads, either because a page is in flight or because the server
     * reported no next page.
     */
    int currentPageMakanan = 1;
    boolean isBatasMakanan = false;
    int currentPageBarang=1;
    boolean isBatasBarang=false;
    /**
     * Footer spinner, shown when a scroll starts the next page and hidden again when that page
     * arrives.
     */
    LinearLayout loadProgress;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must contain "from_page" and "is_edit", because equals is called directly
        // on both values.
        args = getArguments();
        // layMain is assigned only in this branch, and searchMakananApi's success path uses it, so
        // the food search relies on "from_page" being "food_list".
        if (args.getString("from_page").equals("food_list")) {
            v = inflater.inflate(R.layout.fragment_food_list, container, false);
            activity.toolbar.setTitle("Cari Menu Favorit Anda");
            activity.toolbar.setTitleMarginStart(0);
            activity.toolbar.setContentInsetStartWithNavigation(0);
            activity.layErrorConnection.setVisibility(View.GONE);
            layMain = v.findViewById(R.id.activity_restaurant);
            rvKat = v.findViewById(R.id.recycler_kat);
            rvKat.setVisibility(View.GONE);
        } else {
            v = inflater.inflate(R.layout.fragment_barang_list, container, false);
            activity.toolbar.setTitle("Cari Barang Anda");
        }
        // Resets paging so that a newly created view always starts from page 1 with both kinds
        // free to load.
        currentPageMakanan = 1;
        isBatasMakanan = false;
        currentPageBarang=1;
        isBatasBarang=false;

        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.mainProgressBar.setVisibility(View.GONE);

        activity.tvSearchBarang.setVisibility(View.VISIBLE);

        tvNoData = v.findViewById(R.id.tv_no_data);
        loadProgress = (LinearLayout) v.findViewById(R.id.load_progress);

        // New empty lists on every view creation, so results from an earlier view are dropped, not
        // appended to.
        bNama = new ArrayList<>();
        bHarga = new ArrayList<>();
        bHarga2 = new ArrayList<>();
        bDiscount = new ArrayList<>();
        bPhoto = new ArrayList<>();
        bPenjualNama = new ArrayList<>();
        bId = new ArrayList<>();
        bKatId = new ArrayList<>();
        bKatNama = new ArrayList<>();
        bTokoLat = new ArrayList<>();
        bTokoLng = new ArrayList<>();
        bTokoId = new ArrayList<>();
        bTypeBiayaAntar = new ArrayList<>();
        bBiayaFlat = new ArrayList<>();
        biayaFlat = new ArrayList<>();
        bTypeJasaKirim = new ArrayList<>();
        bKondisi = new ArrayList<>();
        bStatusToko = new ArrayList<>();
        bAlamatToko = new ArrayList<>();
        bTimes = new ArrayList<>();
        bDays = new ArrayList<>();
        fHargaAfterDiscount = new ArrayList<>();
        bTokoAlamatGmap = new ArrayList<>();
        bKotaId = new ArrayList<>();

        gv = v.findViewById(R.id.gridview);

        if (args.getString("is_edit").equals("yes")) {
        }


        // The retry button only hides the error layer; this handler sends no new request.
        activity.btnRefreshOnErrorConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.layErrorConnection.setVisibility(View.GONE);



            }
        });

        return v;
    }

    /**
     * Builds the URL from keys, the page number and the profile's user id. keys is final so the
     * scroll listener can request the next page for the same query.
     */
    public void searchMakananApi(final String keys, int curPage) {
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "barang/search_makanan/" + keys + "/page/"+curPage+"/user/" + DBHelper.getProfile().getUserId(), null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                JSONArray data = params.getJSONArray("barang");
                // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
                // hasNext text sets isBatasMakanan and ends paging.
                boolean hasNext = Boolean.parseBoolean(params.getString("hasNext"));
                if(hasNext==true){
                    isBatasMakanan = false;
                }else{
                    isBatasMakanan = true;
                }

                // Every list the food adapter reads gets exactly one add per item, keeping the
                // indexes aligned.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject f = data.getJSONObject(i);
                    bId.add(f.getString("id"));
                    bNama.add(f.getString("nama"));
                    bHarga2.add(f.getString("harga"));
                    bPenjualNama.add(f.getString("nama_toko"));
                    bAlamatToko.add(f.getString("alamat"));
                    bPhoto.add(Helper.convertImgURL(f.getString("photo")));
                    bTokoId.add(f.getString("toko_id"));
                    bDiscount.add(f.getString("discount"));
                    bTimes.add(f.getJSONArray("times"));

                    bTokoLat.add(f.getString("latitude"));
                    bTokoLng.add(f.getString("longitude"));
                    bTypeBiayaAntar.add(f.getString("type_biaya_antar"));
                    // price_flat must be numeric text, since Float.parseFloat throws on anything
                    // else.
                    biayaFlat.add(Float.parseFloat(f.getString("price_flat")));
                    bDays.add(f.getJSONArray("days"));
                    bTokoAlamatGmap.add(f.getString("toko_alamat_gmap"));

                    // A discount string of exactly "0" keeps the listed price. Otherwise the
                    // discount is a percentage: harga 20000 with discount 15 gives a cut of 3000,
                    // so 17000 is stored.
                    if (f.getString("discount").equals("0") || f.getString("discount").equals(0)) {
                        fHargaAfterDiscount.add(Float.parseFloat(f.getString("harga")));
                    } else {
                        Float fDiscount = Float.parseFloat(f.getString("discount"));
                        Float fHarga = Float.parseFloat(f.getString("harga"));
                        Float hargaPotongan = (fDiscount * fHarga) / 100;
                        fHargaAfterDiscount.add(fHarga - hargaPotongan);
                    }

                    // shop status, one per item: status_toko when an opening range holds the current
                    // time (or the item has no range), else "Istirahat"
                    JSONArray arr = f.getJSONArray("times");
                    String statusToko = arr.length() > 0 ? "Istirahat" : f.getString("status_toko");
                    // A ParseException or JSONException in one range is logged and that range sets
                    // no status, then the loop moves on to the next range.
                    for (int tm = 0; tm < arr.length(); tm++) {
                        try {
                            JSONObject jo = arr.getJSONObject(tm);
                            try {
                                // Each range object supplies its own date_mulai, date_akhir and
                                // date_sekarang strings. The first range that matches sets
                                // status_toko and stops the loop. For example, if range 0 misses
                                // and range 1 matches, the status ends as status_toko.
                                if (Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"),jo.getString("date_sekarang"))) {
                                    statusToko = f.getString("status_toko");
                                    break;
                                } else {
                                    statusToko = "Istirahat";
                                }
                            } catch (ParseException e) {
                                Log.i("aufa31", e.toString());
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            Log.i("aufa32", e.toString());
                            e.printStackTrace();
                        }
                    }
                    // Exactly one status is added per item, whichever branch decided it, so
                    // bStatusToko stays aligned with bNama.
                    bStatusToko.add(statusToko);


                }

                // bNama holds every page loaded so far, so the no-data text appears only when the
                // total is zero. It is never hidden again here.
                if (bNama.size() <= 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                }

                // A new adapter is built over the full accumulated lists on each page, so the list
                // shows every row loaded so far.
                ArrayAdapter adapter = new AdapterFoodList(getContext(), bNama, bHarga2, bId, bPhoto, bDiscount, bPenjualNama, bAlamatToko, bStatusToko, bTokoId, bTokoLat, bTokoLng, bTimes, bDays, fHargaAfterDiscount, bTypeBiayaAntar, biayaFlat, bTokoAlamatGmap,menu);
                ListView lv = v.findViewById(android.R.id.list);
                lv.setAdapter(adapter);
                lv.setDivider(null);

                // Replaced on every page. It always captures the same keys, and it reads the
                // shared page counter.
                lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                        // The last row is visible when first visible + visible count >= total,
                        // e.g. 8 + 5 >= 13. Because i > 0 is also required, a first page that fits
                        // on screen without scrolling never loads more.
                        if((i + i1) >= i2 && i>0 && !isBatasMakanan){
                            Log.i("aufa", "sudah mencapai batas "+i+" "+i1+" "+i2);
                            loadProgress.setVisibility(View.VISIBLE);
                            // no further page is asked for until this one has answered
                            isBatasMakanan = true;
                            currentPageMakanan++;
                            searchMakananApi(keys,currentPageMakanan);
                        }
                    }
                });


                // Hides the footer after a scroll-triggered page. On the first page the footer was
                // never shown.
                if(loadProgress.getVisibility()==View.VISIBLE){
                    loadProgress.setVisibility(View.GONE);
                }

                activity.mainProgressBar.setVisibility(View.GONE);
                layMain.setVisibility(View.VISIBLE);

                return null;
            }

            @Override
            public Void failed(String msg) {
                // The error layer is shown only when DBHelper reports "SearchToko" as the
                // current class. Otherwise the failure is only logged.
                if (DBHelper.getClassName().equals("SearchToko")) {
                    activity.layErrorConnection.setVisibility(View.VISIBLE);
                    activity.mainProgressBar.setVisibility(View.GONE);
                }
                // a page that failed lets the next scroll ask again
                isBatasMakanan = false;
                Log.i("aufa", "error " + msg);
                return null;
            }
        });
    }


    /**
     * Goods counterpart of searchMakananApi. It fills the goods lists, binds the grid, and adds a
     * row click that opens BarangDetail.
     */
    public void searchBarangApi(final String keys, int curPage) {
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "barang/search_barang/" + keys + "/page/"+curPage+"/user/" + DBHelper.getProfile().getUserId(), null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {

                JSONArray cats = params.getJSONArray("barang");
                for (int i = 0; i < cats.length(); i++) {
                    // hasNext is read inside the loop, so an empty page leaves isBatasBarang as it
                    // was. After a scroll-triggered request that value is true, so paging stops.
                    boolean hasNext = Boolean.parseBoolean(params.getString("hasNext"));
                    if(hasNext==true){
                        isBatasBarang = false;
                    }else{
                        isBatasBarang = true;
                    }
                    JSONObject cat = cats.getJSONObject(i);
                    bNama.add(cat.getString("nama"));
                    bHarga.add(cat.getString("harga"));
                    bDiscount.add(cat.getString("discount"));
                    bPenjualNama.add(cat.getString("nama_toko"));
                    bPhoto.add(Helper.convertImgURL(cat.getString("photo")));
                    bId.add(cat.getString("id"));
                    bTokoLat.add(cat.getString("latitude"));
                    bTokoLng.add(cat.getString("longitude"));
                    bTypeBiayaAntar.add(cat.getString("type_biaya_antar"));
                    bTypeJasaKirim.add(cat.getString("type_jasa_pengiriman"));
                    bBiayaFlat.add(cat.getString("price_flat"));
                    bKatId.add(cat.getString("kategori_barang_id"));
                    bKatNama.add(cat.getString("kategori_nama"));
                    bKondisi.add(cat.getString("kondisi"));
                    bAlamatToko.add(cat.getString("alamat"));
                    // In this path bTokoId receives city_id, not a shop id.
                    bTokoId.add(cat.getString("city_id"));
                    // shop status, one per item: status_toko when an opening range holds the current
                    // time (or the item has no range), else "Istirahat"
                    JSONArray arr = cat.getJSONArray("times");
                    String statusToko = arr.length() > 0 ? "Istirahat" : cat.getString("status_toko");
                    for (int tm = 0; tm < arr.length(); tm++) {
                        try {
                            JSONObject jo = arr.getJSONObject(tm);
                            try {
                                if (Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"),jo.getString("date_sekarang"))) {
                                    statusToko = cat.getString("status_toko");
                                    break;
                                } else {
                                    statusToko = "Istirahat";
                                }
                            } catch (ParseException e) {
                                Log.i("aufa31", e.toString());
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            Log.i("aufa32", e.toString());
                            e.printStackTrace();
                        }
                    }
                    bStatusToko.add(statusToko);
                }


                if (bNama.size() <= 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                }

                // The grid adapter reads only these eight lists. The category, coordinate and
                // shipping lists are read by the click handler below.
                ArrayAdapter adapter = new AdapterBarangList(getContext(), bNama, bHarga, bDiscount, bPhoto, bPenjualNama, bKondisi, bAlamatToko, bStatusToko);
                // gv is looked up again here, so the grid of the current view is the one that gets
                // bound.
                gv = v.findViewById(R.id.gridview);
                gv.setAdapter(adapter);
                gv.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                        if((i + i1) >= i2 && i>0 && !isBatasBarang){
                            Log.i("aufa", "sudah mencapai batas "+i+" "+i1+" "+i2);
                            loadProgress.setVisibility(View.VISIBLE);
                            // no further page is asked for until this one has answered
                            isBatasBarang = true;
                            currentPageBarang++;
                            searchBarangApi(keys,currentPageBarang);
                        }
                    }
                });

                // Row i's values go into the Bundle for BarangDetail. Any exception, such as an
                // index out of range, is logged and the navigation is skipped.
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            Bundle b = new Bundle();
                            FragmentHelper frg = new FragmentHelper();
                            b.putString("barang_id", "" + bId.get(i));
                            b.putString("kat_id", bKatId.get(i));
                            b.putString("kat_nama", "" + bKatNama.get(i));
                            b.putString("lat", "" + bTokoLat.get(i));
                            b.putString("lng", "" + bTokoLng.get(i));
                            b.putString("nama_toko", "" + bPenjualNama.get(i));
                            b.putString("from_page","search_barang");
                            b.putString("search_key","hai");

                            // These static Const fields carry the row's delivery-fee type, flat
                            // fee and shipping type. They are set before toPage, so BarangDetail
                            // can read them when it opens.
                            Const.orderBarangSettingTipeBiaya = bTypeBiayaAntar.get(i);
                            Const.orderBarangSettingBiayaFlat = bBiayaFlat.get(i);
                            Const.orderBarangSettingTipeJasaPengiriman = bTypeJasaKirim.get(i);

                            frg.toPage(getFragmentManager(), b, new BarangDetail(), "pager", true);
                        } catch (Exception e) {
                            Log.i("aufa", e.getMessage());
                        }
                    }
                });

                // Hides the footer shown when the scroll listener requested this page.
                if(loadProgress.getVisibility()==View.VISIBLE){
                    loadProgress.setVisibility(View.GONE);
                }

                activity.mainProgressBar.setVisibility(View.GONE);

                return null;
            }

            @Override
            public Void failed(String msg) {
                // Same rule as the food search: the error layer appears only when the current
                // class is "SearchToko".
                if (DBHelper.getClassName().equals("SearchToko")) {
                    activity.layErrorConnection.setVisibility(View.VISIBLE);
                    activity.mainProgressBar.setVisibility(View.GONE);
                }
                // Clears the flag so the next scroll can retry the same page number, since
                // currentPageBarang was already incremented.
                isBatasBarang = false;
                Log.i("aufa", "error " + msg);
                return null;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would never run, so the cart icon and the menu
        // reference would never be set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so that food adapters created after this point receive the menu.
        this.menu = menu;
        MenuItem i = menu.findItem(R.id.app_bar_cart);

        // The cart badge shows the number of entries in the static food or goods order list that
        // matches this search kind.
        if (args.getString("from_page").equals("food_list")) {
            i.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderFoodId.size(), R.drawable.cart2));
        } else {
            i.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));
        }

        i.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = true;
        // Hides the search field, then opens the food or goods cart. from_page tells the cart
        // which search it came from.
        if (item.getItemId() == R.id.app_bar_cart) {
            FragmentHelper frg = new FragmentHelper();
            Bundle b = new Bundle();
            if (args.getString("from_page").equals("food_list")) {
                activity.tvSearchBarang.setVisibility(View.GONE);
                b.putString("from_page","search_makanan");
                frg.toPage(getFragmentManager(), b, new CartMakanan(), "pager", true);
            } else {
                activity.tvSearchBarang.setVisibility(View.GONE);
                b.putString("from_page","search_barang");
                frg.toPage(getFragmentManager(), b, new Cart(), "pager", true);
            }
        } else {
            // Items other than the cart go to the superclass, and its result is returned.
            bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paging goes on where it was: onCreateView starts a new view at page 1 with new lists.
        activity.toolbar.setTitle("Pencarian");
    }

    @Override
    public void onClick(View view) {
        FragmentHelper frg = new FragmentHelper();
        if (args.getString("from_page").equals("kategori_barang")) {
            frg.toPage(getFragmentManager(), new Bundle(), new KategoriBarang(), "pager", true);
        } else if (args.getString("from_page").equals("barang_list")) {
            Bundle b = new Bundle();
            // BarangList gets back only the category name that this search was opened with.
            b.putString("kat_nama", args.getString("kat_nama"));
            frg.toPage(getFragmentManager(), b, new BarangList(), "pager", true);
        } else if (args.getString("from_page").equals("food_list")) {
            frg.toPage(getFragmentManager(), new Bundle(), new FoodList(), "pager", true);
        }
    }
}
