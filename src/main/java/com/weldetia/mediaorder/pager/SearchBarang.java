/*
 * Searches either food menus or goods by a key and shows the results, loading further pages as the
 * user scrolls. onCreateView picks the layout and the search path from the from_page argument,
 * resets paging and creates new parallel lists, then asks for page 1 when is_edit is "yes". Each
 * success callback appends one entry per result item to the lists its path fills, builds a new
 * adapter over the whole lists and installs a scroll listener that asks for the next page once the
 * last row is visible. The toolbar back button, the cart menu item and goods item clicks move to
 * other pages through FragmentHelper, chosen again by from_page.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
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

public class SearchBarang extends BaseFragment implements View.OnClickListener {
    GridView gv;
    View rootView;
    /**
     * Parallel lists where index i describes the same result item in every list a path fills. The
     * food path fills bHarga2 but not bHarga, and the goods path does the reverse; only the goods
     * path fills bKatId, bKatNama, bKondisi, bTypeJasaKirim and bBiayaFlat, which its item click
     * reads by position.
     */
    ArrayList<String> bAlamatToko, bStatusToko, bNama, bHarga, bHarga2, bDiscount, bPhoto, bId, bKondisi, bKatId, bKatNama, bPenjualNama, bTokoId, bTokoLat, bTokoLng, bTypeBiayaAntar, bTypeJasaKirim;
    /**
     * Per-item JSON arrays of time slots and days, filled only on the food path and handed to
     * AdapterFoodList.
     */
    ArrayList<JSONArray> bTimes, bDays;
    /**
     * Food-path numbers: the price after discount and the flat delivery price, both parsed from
     * the response strings to Float.
     */
    ArrayList<Float> fHargaAfterDiscount, biayaFlat;
    ArrayList<String> bKotaId;
    ArrayList<String> bTokoAlamatGmap;
    /**
     * Goods-path flat delivery price kept as the raw string, copied into
     * Const.orderBarangSettingBiayaFlat when an item is clicked.
     */
    ArrayList<String> bBiayaFlat;

    /**
     * Paging state. currentPage is the next page number sent to the server. isBatas is true while
     * a page is being asked for and once the server reports no further page, which stops the
     * scroll listener from requesting more.
     */
    int currentPageMakanan = 1;
    boolean isBatasMakanan = false;
    int currentPageBarang = 1;
    boolean isBatasBarang = false;
    /**
     * Fragment arguments read with getString("from_page") and getString("is_edit") followed
     * directly by equals, so both keys must be present or a NullPointerException is thrown.
     */
    Bundle arg;
    RelativeLayout layMain;
    /**
     * Saved in onCreateOptionsMenu and passed to AdapterFoodList; it stays null if a food page
     * answers before the menu has been created.
     */
    Menu menu;
    /**
     * Row shown while a further page loads; each success hides it again.
     */
    LinearLayout loadProgress;
    RecyclerView rvKat;
    TextView tvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are stored in a field because onCreateOptionsMenu, onOptionsItemSelected and
        // onClick read from_page from them later.
        arg = getArguments();
        // Only the food branch sets layMain and rvKat, and the food success callback shows
        // layMain, so the food path depends on this branch having run.
        if( arg.getString("from_page").equals("food_list")) {
            rootView = inflater.inflate(R.layout.fragment_food_list, container, false);
            activity.toolbar.setTitle("Cari Menu Favorit Anda");
            activity.toolbar.setTitleMarginStart(0);
            activity.toolbar.setContentInsetStartWithNavigation(0);
            activity.layErrorConnection.setVisibility(View.GONE);
            layMain = (RelativeLayout) rootView.findViewById(R.id.activity_restaurant);
            rvKat = (RecyclerView) rootView.findViewById(R.id.recycler_kat);
            rvKat.setVisibility( View.GONE);
        } else {
            // Any from_page other than "food_list" takes the goods layout and, below, the goods
            // search.
            rootView = inflater.inflate(R.layout.fragment_barang_list, container, false);
            activity.toolbar.setTitle("Cari Barang Anda");

        }
        // Paging is reset here because the fields outlive the view; a recreated view starts again
        // at page 1 with its own lists.
        currentPageMakanan = 1;
        isBatasMakanan = false;
        currentPageBarang = 1;
        isBatasBarang = false;
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.mainProgressBar.setVisibility( View.GONE );

        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        loadProgress = (LinearLayout) rootView.findViewById(R.id.load_progress);

        // New lists on each view creation, so items gathered by an earlier view are dropped rather
        // than appended to.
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
        gv = (GridView) rootView.findViewById(R.id.gridview);

        // Nothing is requested unless is_edit is "yes"; the view then shows only its empty layout.
        if( arg.getString("is_edit").equals("yes") ) {
            if( arg.getString("from_page").equals("food_list") ) searchMakananApi(arg.getString("search_key"), currentPageMakanan);
            else searchBarangApi(arg.getString("search_key"), currentPageBarang);
        }

        return rootView;
    }
    /**
     * Requests one page of food results and, on success, appends its items to the shared lists,
     * then rebuilds the ListView adapter over all pages gathered so far. The scroll listener it
     * installs calls this method again with the next page number.
     */
    public void searchMakananApi(final String keys, int curPage) {
        activity.mainProgressBar.setVisibility( View.VISIBLE );
        // The key and page number go into the URL as path segments, followed by the user id from
        // the stored profile.
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "barang/search_makanan/" + keys + "/page/" + curPage + "/user/" + DBHelper.getProfile().getUserId(),
                null, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success ( JSONObject params) throws JSONException {
                        // The response must hold a "barang" array and a "hasNext" string;
                        // Boolean.parseBoolean counts any value but "true" (in any case) as the
                        // last page.
                        JSONArray data = params.getJSONArray("barang");
                        boolean hasNext = Boolean.parseBoolean(params.getString("hasNext"));


                            // The paging flag is set from hasNext before the items are added, so
                            // it also clears the flag the scroll listener raised while this page
                            // was in flight.
                            if (hasNext) {
                                isBatasMakanan = false;
                            } else {
                                isBatasMakanan = true;
                            }

                            // Every item must carry each key read below, since getString and
                            // getJSONArray throw JSONException when a key is missing.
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
                                // Float.parseFloat throws NumberFormatException when price_flat is
                                // not a number.
                                biayaFlat.add(Float.parseFloat(f.getString("price_flat")));
                                bDays.add(f.getJSONArray("days"));
                                bTokoAlamatGmap.add(f.getString("toko_alamat_gmap"));
                                // When discount is non-zero, the value stored is harga less
                                // discount * harga / 100. For example, discount 20 and harga 50000
                                // store 40000.
                                if (f.getString("discount").equals("0") || f.getString("discount").equals(0)) {
                                    fHargaAfterDiscount.add(Float.parseFloat(f.getString("harga")));
                                } else {
                                    Float discount = Float.parseFloat(f.getString("discount"));
                                    Float harga = Float.parseFloat(f.getString("harga"));
                                    Float hargaPotongan = (discount * harga) / 100;
                                    fHargaAfterDiscount.add(harga - hargaPotongan);
                                }


                                JSONArray arr = f.getJSONArray("times");

                                // One status entry per item: status_toko when a time slot holds
                                // the current time (the first such slot ends the loop) or there is
                                // no slot, else "Istirahat".
                                String statusToko = arr.length() > 0 ? "Istirahat" : f.getString("status_toko");
                                // Example: two slots, the first not holding the current time and
                                // the second holding it, give status_toko; if neither holds it the
                                // item stays "Istirahat". A slot whose times fail to parse is
                                // logged and skipped, leaving the status as it was.
                                for (int tm = 0; tm < arr.length(); tm++) {
                                    JSONObject jo;
                                    try {
                                        jo = arr.getJSONObject(tm);

                                        try {
                                            // Each slot supplies its own start, end and
                                            // date_sekarang strings, so the check uses the time
                                            // sent by the server with the slot.
                                            boolean current = Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"),jo.getString("date_sekarang"));
                                            if (!current) {
                                                statusToko = "Istirahat";
                                            } else {
                                                statusToko = f.getString("status_toko");
                                                break;
                                            }
                                        } catch (ParseException e) {
                                            Log.i("SearchLog31", e.toString());
                                            e.printStackTrace();
                                        }


                                    } catch (JSONException e) {
                                        Log.i("SearchLog32", e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                bStatusToko.add(statusToko);
                            }

                            // The no-data text is shown only when no item has been gathered across
                            // all pages; nothing in this class hides it again.
                            if (bNama.size() > 0) {

                            } else {
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is built on every page over the full lists, so it
                            // always covers every item fetched so far.
                            AdapterFoodList adapter = new AdapterFoodList(getContext(),
                                    bNama, bHarga2, bId, bPhoto, bDiscount, bPenjualNama, bAlamatToko, bStatusToko, bTokoId, bTokoLat,
                                    bTokoLng, bTimes, bDays, fHargaAfterDiscount, bTypeBiayaAntar, biayaFlat, bTokoAlamatGmap, menu
                            );
                            // The food layout holds its list under android.R.id.list, while the
                            // GridView looked up in onCreateView is not used on this path.
                            ListView lv = (ListView) rootView.findViewById(android.R.id.list);
                            lv.setAdapter(adapter);
                            lv.setDivider(null);

                            // Each page replaces the listener, whose closure keeps the same search
                            // key.
                            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // Example: firstVisibleItem 5, visibleItemCount 6 and
                                    // totalItemCount 11 give 11 >= 11, so the last row is on
                                    // screen. The firstVisibleItem > 0 test keeps a list that fits
                                    // on one screen, still at the top, from asking for more.
                                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                                        if ((firstVisibleItem > 0) && !isBatasMakanan) {
                                            Log.i("SearchLog", "sudah mencapai batas " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
                                            loadProgress.setVisibility(View.VISIBLE);
                                            // no further page is asked for until this one has
                                            // answered
                                            isBatasMakanan = true;
                                            currentPageMakanan++;
                                            searchMakananApi(keys, currentPageMakanan);
                                        }
                                    }
                                }
                            });
                            if (loadProgress.getVisibility() == View.VISIBLE) {
                                loadProgress.setVisibility(View.GONE);
                            }
                            activity.mainProgressBar.setVisibility( View.GONE );
                            // layMain is set only in the food branch of onCreateView, which
                            // matches this path.
                            layMain.setVisibility(View.VISIBLE);
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        // The error layout is shown only when DBHelper.getClassName() returns
                        // "SearchBarang"; the flag reset and the log happen either way.
                        if( DBHelper.getClassName().equals("SearchBarang") ) {
                            activity.layErrorConnection.setVisibility( View.VISIBLE );
                            activity.mainProgressBar.setVisibility( View.GONE );
                        }
                        // a page that failed lets the next scroll ask again
                        isBatasMakanan = false;
                        Log.i("SearchLog", "error " + msg);
                        return null;
                    }
                });
    }

    /**
     * Goods version of the food search: same paging and status rules, but it fills the goods
     * lists, shows them in the GridView and opens BarangDetail when an item is tapped.
     */
    public void searchBarangApi( final String keys, int curPage ) {
        activity.mainProgressBar.setVisibility( View.VISIBLE );
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "barang/search_barang/" + keys + "/page/" + curPage + "/user/" + DBHelper.getProfile().getUserId() ,
                null, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        JSONArray cats = params.getJSONArray("barang");
                        for(int i = 0; i< cats.length(); i++ ) {
                            // hasNext is read again for each item with the same value, so the flag
                            // only changes when the page holds at least one item.
                            boolean hasNext = Boolean.parseBoolean(params.getString("hasNext"));
                            if(hasNext) {
                                isBatasBarang = false;
                            } else {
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
                            bTokoId.add( cat.getString("city_id"));
                            // detail times: one status entry per item, as on the food path
                            JSONArray arr = cat.getJSONArray("times");
                            String statusToko = arr.length() > 0 ? "Istirahat" : cat.getString("status_toko");

                            for( int tm = 0; tm < arr.length(); tm++ ) {
                                JSONObject jo;
                                try {
                                    jo = arr.getJSONObject(tm);

                                    try {
                                        boolean current = Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"),jo.getString("date_sekarang"));
                                        if( !current ) {
                                            statusToko = "Istirahat";
                                        } else {
                                            statusToko = cat.getString("status_toko");
                                            break;
                                        }
                                    } catch (ParseException e) {
                                        Log.i("SearchLog31", e.toString());
                                        e.printStackTrace();
                                    }


                                } catch (JSONException e) {
                                    Log.i("SearchLog32", e.toString());
                                    e.printStackTrace();
                                }
                            }
                            bStatusToko.add(statusToko);
                        }
                        if(bNama.size() > 0 ) {

                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                        }

                        // The goods adapter takes only names, prices, discounts, photos, seller
                        // names, condition, address and status; the other lists serve the item
                        // click.
                        AdapterBarangList adapter = new AdapterBarangList(getContext(),
                                bNama, bHarga, bDiscount, bPhoto, bPenjualNama, bKondisi, bAlamatToko, bStatusToko);
                        // The grid is looked up again from rootView, so the listeners below attach
                        // to the view currently shown.
                        gv = (GridView) rootView.findViewById(R.id.gridview);
                        gv.setAdapter( adapter );
                        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                if( (firstVisibleItem + visibleItemCount >= totalItemCount) ) {
                                    // Same end-of-list rule as the food listener, guarded by the
                                    // goods paging flag.
                                    if( ( firstVisibleItem > 0 ) && !isBatasBarang ) {
                                        Log.i("SearchLog", "sudah mencapai batas " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount );
                                        loadProgress.setVisibility(View.VISIBLE);
                                        // no further page is asked for until this one has answered
                                        isBatasBarang = true;
                                        currentPageBarang++;
                                        searchBarangApi(keys, currentPageBarang);
                                    }
                                }
                            }
                        });
                        // Position indexes the parallel lists directly, so it relies on every
                        // goods list having one entry per item in the same order.
                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
                                try {
                                    Bundle b = new Bundle();
                                    FragmentHelper frg = new FragmentHelper();
                                    // Prefixing with "" turns a null value into the text "null"
                                    // instead of storing null.
                                    b.putString("barang_id", "" + bId.get(position));
                                    b.putString("kat_id", bKatId.get(position));
                                    b.putString("kat_nama", "" + bKatNama.get(position));
                                    b.putString("lat", "" + bTokoLat.get(position));
                                    b.putString("lng", "" + bTokoLng.get(position));
                                    b.putString("nama_toko", "" + bPenjualNama.get(position));
                                    b.putString("from_page", "search_barang");
                                    b.putString("search_key", keys);

                                    // These three values are static fields on Const, so they hold
                                    // the settings of the item tapped most recently when the order
                                    // flow reads them.
                                    Const.orderBarangSettingTipeBiaya = bTypeBiayaAntar.get(position);
                                    Const.orderBarangSettingBiayaFlat = bBiayaFlat.get(position);
                                    Const.orderBarangSettingTipeJasaPengiriman = bTypeJasaKirim.get(position);

                                    frg.toPage(getFragmentManager(), b, new BarangDetail(), "pager", true);

                                } catch (Exception e) {
                                    Log.i("SearchLog", e.getMessage());
                                }
                            }
                        });
                        if (loadProgress.getVisibility() == View.VISIBLE) {
                            loadProgress.setVisibility(View.GONE);
                        }
                        activity.mainProgressBar.setVisibility( View.GONE );
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        if( DBHelper.getClassName().equals("SearchBarang") ) {
                            activity.layErrorConnection.setVisibility( View.VISIBLE );
                            activity.mainProgressBar.setVisibility( View.GONE );
                        }
                        isBatasBarang = false;
                        Log.i("SearchLog", "error " + msg);
                        return null;
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // callbacks.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // The cart icon gets a counter badge from the size of the food or goods order list, chosen
        // by from_page.
        MenuItem cartItem = menu.findItem(R.id.app_bar_cart);
        if( arg.getString("from_page").equals("food_list") ) {
            cartItem.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderFoodId.size(), R.drawable.cart2));
        } else {
            cartItem.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));
        }
        cartItem.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true ;
        // The cart opens the food cart or the goods cart and passes a from_page value naming this
        // search, so the cart page can tell where it was opened from.
        if (item.getItemId() == R.id.app_bar_cart) {
            FragmentHelper frg = new FragmentHelper();
            Bundle b2 = new Bundle();
            if (arg.getString("from_page").equals("food_list")) {
                activity.tvSearchBarang.setVisibility( View.GONE );
                b2.putString( "from_page", "search_makanan");
                b2.putString( "search_key", arg.getString("search_key") );
                frg.toPage(getFragmentManager(), b2, new CartMakanan(), "pager", true);
            } else {
                activity.tvSearchBarang.setVisibility( View.GONE );
                b2.putString( "from_page", "search_barang");
                b2.putString( "search_key", "hai" );
                frg.toPage(getFragmentManager(), b2, new Cart(), "pager", true);
            }
        } else {
            // Items other than the cart are passed to the base class, whose result is returned.
            b = super.onOptionsItemSelected(item);
        }
        return b;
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
        if(arg.getString("from_page").equals("kategori_barang")) {
            frg.toPage( getFragmentManager(), new Bundle(), new KategoriBarang(), "pager", true );
        } else if(arg.getString("from_page").equals("barang_list")) {
            Bundle b = new Bundle();
            // The category name is passed on so BarangList can show the same category again.
            b.putString( "kat_nama", arg.getString("kat_nama") );
            frg.toPage( getFragmentManager(), b, new BarangList(), "pager", true );
        } else if(arg.getString("from_page").equals("food_list")) {
            frg.toPage(getFragmentManager(), new Bundle(), new FoodList(), "pager", true);
        }
    }
}
