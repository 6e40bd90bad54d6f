/*
 * Shows a paged list of food items fetched as JSON, for a shop, a category, a search key or all of
 * a shop's items, chosen by the fragment's arguments. onCreateView sets up the toolbar and views,
 * allocates a set of parallel lists and asks getMakanan for page 1. Each successful reply appends
 * one entry per item to every list, works out the discounted price and open status, then attaches
 * or refreshes an AdapterFoodList over those same lists and installs a scroll listener that asks
 * for the next page. Category cards built by getKat switch the list to getMakananByKatId, which
 * has its own page counter and end flag. The flags isKatLoaded and isFoodLoaded together decide
 * when layMain is shown, and the back key and toolbar arrow pick the next page from the arguments.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterFoodList;
import com.weldetia.mediaorder.adapter.RecyclerAdapterKategoriMakanan;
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
 * Fragment that owns the food list screen and also acts as the toolbar navigation listener, the
 * root view's key listener, and a category card listener.
 */
public class FoodList extends BaseFragment implements View.OnClickListener,View.OnKeyListener, AdapterView.OnItemClickListener, RecyclerAdapterKategoriMakanan.OnCardClickListener {
    /**
     * Root view from onCreateView; the network callbacks use it later to look up the list and
     * category views.
     */
    View v;
    /**
     * Parallel lists with one entry per food item at the same index, plus the category lists
     * katId, katNama and katPhoto, which share their own index; AdapterFoodList reads the item
     * lists directly, so they must stay the same length.
     */
    ArrayList<String> fName , fPrice, fId, fPhoto, fTokoNama, fTokoAlamat, katId, katNama, katPhoto, fTokoId, fTokoLat, fTokoLng, fDiscount, fTokoStatus, fTypeBiayaAntar;
    /**
     * fHargaAfterDiscount holds each item's price after discount, and biayaFlat holds its parsed
     * price_flat value.
     */
    ArrayList<Float> fHargaAfterDiscount, biayaFlat;
    /**
     * Raw "times" and "days" arrays kept per item for the adapter; "times" is also read while
     * parsing to decide the shop status.
     */
    ArrayList<JSONArray> fTimes, fDays;
    ArrayList<String> fTokoAlamatGmap;
    GridView gvKat;
    ListView lv;
    TextView noData, btnLoadScroll;
    Menu menu;

    /**
     * isKatLoaded starts true, so a finished food page on its own is enough to make layMain
     * visible; both flags must be true before layMain is shown.
     */
    boolean isKatLoaded = true, isFoodLoaded = false;
    ArrayAdapter adapterFood = null;
    /**
     * One-based page numbers: currentPage for the shop, search or all-items feed, and
     * currentPageKat for the category feed.
     */
    int currentPage = 1, currentPageKat = 1;
    /**
     * A true value blocks any further scroll paging for that feed; it is set before each request
     * and then set from the reply's hasNext.
     */
    boolean isBatas = false, isBatasKat = true;
    RelativeLayout layMain;
    LinearLayout progressBar, loadProgress, layLoadScroll, layProgressScroll;
    /**
     * Set by the first scroll-triggered page and not cleared anywhere in this class; while it is
     * true, a failed getMakanan shows the retry row in place of the full-screen connection error.
     */
    boolean loadFromScroll = false;
    /**
     * Either "order_food" or "", always set in onCreateView, so the String switch in onKey never
     * sees null.
     */
    String fromPage;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_food_list, container, false);
        // The root view must be focusable and focused, or onKey would not receive the hardware
        // back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(this);
        // The fields outlive a recreated view, so paging is restarted here; otherwise a returning
        // user would resume at an old page with a stale end flag.
        currentPage = 1;
        currentPageKat = 1;
        isBatasKat = false;
        isBatas = false;

        // getArguments() must not be null here; a missing "toko_nama" just gives a null title.
        activity.toolbar.setTitle(getArguments().getString("toko_nama"));
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.tvSearchBarang.setHint("Apa yang ingin Anda makan hari ini ?");
        // The main spinner stays up until the first page either succeeds or fails.
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.layErrorConnection.setVisibility(View.GONE);

        // Tapping the search bar opens Search, tagged as coming from "food_list" and not as an
        // edit.
        activity.tvSearchBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper frg = new FragmentHelper();
                Bundle bb = new Bundle();
                bb.putString("from_page", "food_list");
                bb.putString("is_edit", "no");
                frg.toPage(getFragmentManager(), bb, new Search(), "pager", true);
            }
        });

        // A missing "fromPage" argument makes getString return null, so equals throws and the
        // catch falls back to "". This key is separate from "from_page", which onClick reads.
        try {
            if(getArguments().getString("fromPage").equals("order_food"))
                fromPage = "order_food";
            else
                fromPage = "";

        } catch (Exception e) {
            fromPage = "";
        }

        noData = (TextView) v.findViewById(R.id.tv_no_data);
        btnLoadScroll = (TextView) v.findViewById(R.id.btn_load_scroll);
        gvKat = (GridView) v.findViewById(R.id.gv_kat);
        layMain = (RelativeLayout) v.findViewById(R.id.activity_restaurant);
        progressBar = (LinearLayout) v.findViewById(R.id.main_progressbar);
        loadProgress = (LinearLayout) v.findViewById(R.id.load_progress);
        layLoadScroll = (LinearLayout) v.findViewById(R.id.lay_load_scroll);
        layProgressScroll = (LinearLayout) v.findViewById(R.id.lay_progress_scroll);

        // Retry row shown after a failed scroll page; currentPage was already incremented by the
        // scroll listener, so this asks for that same page again.
        btnLoadScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layLoadScroll.setVisibility(View.GONE);
                layProgressScroll.setVisibility(View.VISIBLE);
                Log.i("dev", "" + currentPage);
                // Re-requests the page that failed, not the next one.
                getMakanan(currentPage);
            }
        });

        // Fresh lists on every view creation; the new ListView has no adapter yet, so the first
        // reply builds one over these new lists.
        fName = new ArrayList<>();
        fPrice = new ArrayList<>();
        fId = new ArrayList<>();
        fPhoto = new ArrayList<>();
        fTokoId = new ArrayList<>();
        fTokoAlamat = new ArrayList<>();
        fTokoLat = new ArrayList<>();
        fTokoLng = new ArrayList<>();
        fTokoNama = new ArrayList<>();
        fDiscount = new ArrayList<>();
        fTokoStatus = new ArrayList<>();
        fTimes = new ArrayList<>();
        fDays = new ArrayList<>();
        fHargaAfterDiscount = new ArrayList<>();
        fTypeBiayaAntar = new ArrayList<>();
        biayaFlat = new ArrayList<>();
        fTokoAlamatGmap = new ArrayList<>();

        katId = new ArrayList<>();
        katNama = new ArrayList<>();
        katPhoto = new ArrayList<>();

        // First page request; the list, category and loading views are only updated from its
        // callbacks.
        getMakanan(currentPage);

        // Refresh button on the activity's connection error layout; it hides the layout and asks
        // for currentPage again.
        activity.btnRefreshOnErrorConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.layErrorConnection.setVisibility(View.GONE);
                getMakanan(currentPage);
            }
        });

        return  v;
    }


    /**
     * Fetches the food categories, appends them to the kat lists in reply order, and builds a
     * sideways card strip whose clicks switch the list to that category's items.
     */
    public void getKat() {
        new HTTPRequest()
                .execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "kategori_barang/makanan", null, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        JSONArray data = params.getJSONArray("kategori_barang");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject f = data.getJSONObject(i);
                            katId.add(f.getString("id"));
                            katNama.add(f.getString("nama"));
                            // Photo paths go through Helper.convertImgURL before use, the same as
                            // the food item photos.
                            katPhoto.add(Helper.convertImgURL(f.getString("photo")));
                        }

                        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_kat);
                        // A span count of 1 with HORIZONTAL orientation gives a single row of
                        // cards that scrolls sideways.
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1,GridLayoutManager.HORIZONTAL,false));
                        try {
                            RecyclerAdapterKategoriMakanan adapterKategoriMakanan = new RecyclerAdapterKategoriMakanan(getContext(), katNama, katPhoto, activity.screenWidth);
                            adapterKategoriMakanan.setOnCardClickListener(new RecyclerAdapterKategoriMakanan.OnCardClickListener() {
                                @Override
                                public void OnCardClicked(View v, int position) {
                                    // Picking a category starts its feed at page 1 and empties
                                    // every item list, so the category results replace what is
                                    // shown and do not add to it.
                                    currentPageKat = 1;
                                    fId.clear();
                                    fName.clear();
                                    fPrice.clear();
                                    fTokoNama.clear();
                                    fTokoAlamat.clear();
                                    fPhoto.clear();
                                    fTokoId.clear();
                                    fDiscount.clear();
                                    fTimes.clear();
                                    fDays.clear();
                                    fTokoLat.clear();
                                    fTokoLng.clear();
                                    fTokoStatus.clear();
                                    fHargaAfterDiscount.clear();
                                    fTypeBiayaAntar.clear();
                                    biayaFlat.clear();
                                    fTokoAlamatGmap.clear();
                                    // This needs adapterFood to be set already, which happens only
                                    // once getMakanan has returned at least one item; the empty
                                    // list is drawn before the category reply arrives.
                                    adapterFood.notifyDataSetChanged();
                                    // katId, katNama and katPhoto share indices, so the card
                                    // position chooses the matching id.
                                    getMakananByKatId(katId.get(position), currentPageKat);
                                }
                            });
                            recyclerView.setAdapter(adapterKategoriMakanan);

                            // Once categories are in, the screen is shown if food has also loaded.
                            isKatLoaded = true;
                            if (isKatLoaded && isFoodLoaded) layMain.setVisibility(View.VISIBLE);
                        } catch (Exception e) {}


                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        // A failed category load still marks categories as done, so it does not
                        // keep layMain hidden.
                        isKatLoaded = true;
                        try {
                            Toast.makeText(getContext(), "Kategori Gagal dimuat", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {}
                        return null;
                    }
                });
        }

    /**
     * Builds the feed URL from the arguments, requests page curPage, and on success appends that
     * page to the parallel lists and binds or refreshes the list.
     */
    public void getMakanan(final int curPage) {
        // The default feed is by shop and category, using "toko_id", "kat_id", the page and the
        // logged-in user's id.
        String url = Const.BASE_URL + "barang/makanan/" + getArguments().getString("toko_id") + "/" + getArguments().getString("kat_id") + "/page/" + curPage + "/user/" + DBHelper.getProfile().getUserId();

        // A missing "action" argument makes getString return null and equals throw; the catch then
        // keeps the default URL. "search" switches to the key-based search feed, and "makanan_all"
        // switches to all items of the shop.
        try {

            if(getArguments().getString("action").equals("search")) {
                String key = getArguments().getString("key");
                url = Const.BASE_URL + "barang/search_makanan/" + key + "/page/" + curPage + "/user/" + DBHelper.getProfile().getUserId();
            }
            else if(getArguments().getString("action").equals("makanan_all"))
                url = Const.BASE_URL + "barang/makanan/get/toko/" + getArguments().getString("toko_id") + "/page/" + curPage + "/user/" + DBHelper.getProfile().getUserId();


        } catch (Exception e) {}

        // The activity spinner is shown for every page, including scroll pages; it is hidden again
        // only on a non-empty success or a non-scroll failure.
        activity.mainProgressBar.setVisibility(View.VISIBLE);

        new HTTPRequest()
                .execute(activity.volleyRequestQuee, getContext(), url, null, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        JSONArray data = params.getJSONArray("barang");
                        // Boolean.parseBoolean gives true only for "true" in any case, so any
                        // other hasNext value ends paging for this feed.
                        boolean hasNext = Boolean.parseBoolean(params.getString("hasNext"));
                        if(hasNext) isBatas = false;
                        else isBatas = true;

                        // An empty page shows the no-data label and leaves the lists, adapter and
                        // scroll listener as they were.
                        if (data.length() <= 0) {
                            noData.setVisibility(View.VISIBLE);
                            activity.mainProgressBar.setVisibility(View.GONE);
                        }
                        else {
                            noData.setVisibility(View.INVISIBLE);

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject f = data.getJSONObject(i);
                                // Every list below is appended once per item in the same order, so
                                // a single index addresses the same item across all of them.
                                // fTokoStatus is appended after the time-range rule below.
                                fId.add(f.getString("id"));
                                fName.add(f.getString("nama"));
                                fPrice.add(f.getString("harga"));
                                fTokoNama.add(f.getString("nama_toko"));
                                fTokoAlamat.add(f.getString("alamat"));
                                fPhoto.add(Helper.convertImgURL(f.getString("photo")));
                                fTokoId.add(f.getString("toko_id"));
                                fDiscount.add(f.getString("discount"));
                                fTimes.add(f.getJSONArray("times"));
                                fDays.add(f.getJSONArray("days"));
                                fTokoLat.add(f.getString("latitude"));
                                fTokoLng.add(f.getString("longitude"));
                                fTypeBiayaAntar.add(f.getString("type_biaya_antar"));
                                biayaFlat.add(Float.parseFloat(f.getString("price_flat")));
                                fTokoAlamatGmap.add(f.getString("toko_alamat_gmap"));

                                // Zero is matched only as the exact string "0"; a value such as
                                // "0.0" takes the else branch, which subtracts 0 * harga / 100 = 0
                                // and stores the same price.
                                if(f.getString("discount").equals("0") || f.getString("discount").equals(0)) {
                                    fHargaAfterDiscount.add(Float.parseFloat(f.getString("harga")));
                                }
                                else {
                                    Float discount = Float.parseFloat(f.getString("discount"));
                                    Float harga = Float.parseFloat(f.getString("harga"));
                                    // With discount "20" and harga "50000" this stores 50000 -
                                    // 10000 = 40000 into fHargaAfterDiscount. A discount of
                                    // exactly "0" skips this branch and stores harga unchanged.
                                    Float hargaPotongan = discount * harga / 100;
                                    fHargaAfterDiscount.add(harga - hargaPotongan);
                                }

                                JSONArray arr = f.getJSONArray("times");
                                // Each item adds one fTokoStatus entry: the shop's status when a
                                // time range contains the current time (or it has no ranges), else
                                // "Istirahat". A range that throws ParseException or JSONException
                                // is logged and skipped.
                                String status = arr.length() > 0 ? "Istirahat" : f.getString("status_toko");
                                for (int tm=0; tm < arr.length(); tm++) {
                                    try {
                                        JSONObject jo = arr.getJSONObject(tm);
                                        try {

                                            // The server's date_sekarang is passed as the moment
                                            // to test, so the check does not depend on the device
                                            // clock.
                                            boolean isInside = Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"), jo.getString("date_sekarang"));
                                            if (isInside) {
                                                status = f.getString("status_toko");
                                                break;
                                            }
                                        } catch (ParseException e) {
                                            Log.i("dev31", e.toString());
                                            e.printStackTrace();
                                        }

                                    } catch (JSONException e) {
                                        Log.i("dev32", e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                fTokoStatus.add(status);
                            }

                            // Any exception while binding the list is dropped, and the progress
                            // indicators and layMain stay as they were.
                            try {

                                // The adapter is built once over the accumulated lists; a later
                                // page only adds rows, so the list keeps its place.
                                lv = (ListView) v.findViewById(android.R.id.list);
                                if (lv.getAdapter() != null) {
                                    adapterFood.notifyDataSetChanged();
                                } else {
                                    adapterFood = new AdapterFoodList(getContext(), fName, fPrice, fId, fPhoto, fDiscount, fTokoNama, fTokoAlamat, fTokoStatus, fTokoId, fTokoLat, fTokoLng, fTimes, fDays, fHargaAfterDiscount, fTypeBiayaAntar, biayaFlat, fTokoAlamatGmap, menu);
                                    lv.setAdapter(adapterFood);
                                }
                                // A null divider removes the separator lines between rows.
                                lv.setDivider(null);
                                // Each page installs a new listener, replacing the previous one,
                                // so only one paging check is active at a time.
                                lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                                            @Override
                                            public void onScrollStateChanged(final AbsListView view, int scrollState) {}

                                        @Override
                                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                            // Paging fires only when the last row is visible and
                                            // the list has been scrolled off the first row, and
                                            // only while the server last reported hasNext and no
                                            // page is on its way (the reply sets isBatas again).
                                            // currentPage is incremented before the request, so it
                                            // already points at the page being fetched.
                                            if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (firstVisibleItem > 0) && (!isBatas)) {
                                                isBatas = true;
                                                loadProgress.setVisibility(View.VISIBLE);
                                                currentPage++;
                                                loadFromScroll = true;
                                                getMakanan(currentPage);
                                            }
                                        }
                                    }
                                );

                                // Hides the spinner and, when categories are also done, reveals
                                // the content layout.
                                activity.mainProgressBar.setVisibility(View.GONE);
                                isFoodLoaded = true;
                                if (isKatLoaded && isFoodLoaded) layMain.setVisibility(View.VISIBLE);
                                // Hides the footer loader that the scroll listener showed for this
                                // page.
                                if(loadProgress.getVisibility() == View.VISIBLE) loadProgress.setVisibility(View.GONE);
                            }
                            catch (Exception e) {}
                        }

                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        // The UI is touched only while DBHelper reports "FoodList" as the current
                        // class name; otherwise the failure is just logged.
                        if(DBHelper.getClassName().equals("FoodList")) {
                            // A failed scroll page offers the retry row, while a failed first page
                            // shows the activity's connection error layout with its refresh
                            // button.
                            if(loadFromScroll) {
                                layProgressScroll.setVisibility(View.GONE);
                                layLoadScroll.setVisibility(View.VISIBLE);
                            }
                            else {
                                activity.layErrorConnection.setVisibility(View.VISIBLE);
                                activity.mainProgressBar.setVisibility(View.GONE);
                            }
                        }
                        Log.i("dev", "error " + msg);
                        return null;
                    }
                });
    }

    /**
     * Category feed: requests one page for category id, appends it to the parallel lists that the
     * card click has emptied, and rebinds the list.
     */
    public void getMakananByKatId(String id, final int curPage) {
        noData.setVisibility(View.GONE);
        // This uses the fragment's own progress layout, not the activity spinner that getMakanan
        // uses.
        progressBar.setVisibility(View.VISIBLE);

        new HTTPRequest()
                .execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "barang/makanan/" + id + "/page/" + curPage + "/user/" + DBHelper.getProfile().getUserId(), null, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        JSONArray data = params.getJSONArray("barang");

                        boolean hasNext = Boolean.parseBoolean(params.getString("hasNext"));
                        // Same hasNext rule as getMakanan, but it drives isBatasKat, so the two
                        // feeds' end states do not interfere.
                        if(hasNext) isBatasKat = false;
                        else isBatasKat = true;

                        // For page 1 after a card click the lists are already empty, so the label
                        // appears over an empty list.
                        if (data.length() <= 0) {
                            noData.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                        else {
                            noData.setVisibility(View.INVISIBLE);

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject f = data.getJSONObject(i);
                                fId.add(f.getString("id"));
                                fName.add(f.getString("nama"));
                                fPrice.add(f.getString("harga"));
                                fTokoNama.add(f.getString("nama_toko"));
                                fTokoAlamat.add(f.getString("alamat"));
                                fPhoto.add(Helper.convertImgURL(f.getString("photo")));
                                fTokoId.add(f.getString("toko_id"));
                                fDiscount.add(f.getString("discount"));
                                fTimes.add(f.getJSONArray("times"));
                                fDays.add(f.getJSONArray("days"));
                                fTokoLat.add(f.getString("latitude"));
                                fTokoLng.add(f.getString("longitude"));
                                fTypeBiayaAntar.add(f.getString("type_biaya_antar"));
                                biayaFlat.add(Float.parseFloat(f.getString("price_flat")));
                                fTokoAlamatGmap.add(f.getString("toko_alamat_gmap"));

                                if(f.getString("discount").equals("0") || f.getString("discount").equals(0)) {
                                    fHargaAfterDiscount.add(Float.parseFloat(f.getString("harga")));
                                }
                                else {
                                    Float discount = Float.parseFloat(f.getString("discount"));
                                    Float harga = Float.parseFloat(f.getString("harga"));
                                    // This uses the same arithmetic as the all-food path: discount
                                    // "10" on harga "20000" stores 18000.
                                    Float hargaPotongan = discount * harga / 100;
                                    fHargaAfterDiscount.add(harga - hargaPotongan);
                                }

                                JSONArray arr = f.getJSONArray("times");
                                // This follows the same status rule as the all-food loop: one
                                // entry per item, "Istirahat" when no time range holds now.
                                String status = arr.length() > 0 ? "Istirahat" : f.getString("status_toko");
                                for (int tm=0; tm < arr.length(); tm++) {
                                    try {
                                        JSONObject jo = arr.getJSONObject(tm);
                                        try {

                                            boolean isInside = Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"), jo.getString("date_sekarang"));
                                            if (isInside) {
                                                status = f.getString("status_toko");
                                                Log.i("dev", "buka / tutup");
                                                break;
                                            }
                                        } catch (ParseException e) {
                                            Log.i("dev31", e.toString());
                                            e.printStackTrace();
                                        }

                                    } catch (JSONException e) {
                                        Log.i("dev32", e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                fTokoStatus.add(status);
                            }

                            // Unlike getMakanan, each category page creates a new adapter over the
                            // accumulated lists and sets it again, so the whole list is rebound
                            // every time.
                            adapterFood = null;
                            adapterFood = new AdapterFoodList(getContext(), fName, fPrice, fId, fPhoto, fDiscount, fTokoNama, fTokoAlamat, fTokoStatus, fTokoId, fTokoLat, fTokoLng, fTimes, fDays, fHargaAfterDiscount, fTypeBiayaAntar, biayaFlat, fTokoAlamatGmap, menu);
                            lv = (ListView) v.findViewById(android.R.id.list);
                            lv.setAdapter(adapterFood);
                            lv.setDivider(null);
                            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(final AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // This is the category counterpart of the paging check. It
                                    // reads isBatasKat and currentPageKat, so category paging and
                                    // all-food paging keep separate counters; no page is asked
                                    // for while one is on its way.
                                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (firstVisibleItem > 0) && (!isBatasKat)) {
                                        isBatasKat = true;
                                        Log.i("dev", "sudah mencapai batas " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);

                                        loadProgress.setVisibility(View.VISIBLE);
                                        currentPageKat++;
                                        // The captured id keeps later pages in the same category;
                                        // a new card click resets currentPageKat and the lists
                                        // before its first request.
                                        getMakananByKatId(id, currentPageKat);
                                    }
                                }
                            }
                            );

                            // Marks food as loaded so layMain can appear, then hides the footer
                            // and main progress layouts.
                            isFoodLoaded = true;
                            if (isKatLoaded && isFoodLoaded) layMain.setVisibility(View.VISIBLE);
                            if(loadProgress.getVisibility() == View.VISIBLE) loadProgress.setVisibility(View.GONE);

                            progressBar.setVisibility(View.GONE);
                        }

                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                            try {
                                Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }

                        return null;
                    }
                });
    }

    /**
     * setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu for this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept so adapters built later receive it; an adapter built before this runs
        // gets null.
        this.menu = menu;
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        // The cart icon is redrawn with a counter equal to Const.orderFoodId.size(), for example 3
        // when three food orders are held.
        i.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderFoodId.size(), R.drawable.cart2));
        i.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The cart item opens CartMakanan and passes the shop and category arguments along; any other
     * item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        if(item.getItemId() == R.id.app_bar_cart) {
            activity.tvSearchBarang.setVisibility(View.GONE);

            FragmentHelper frg = new FragmentHelper();
            Bundle b = new Bundle();
            b.putString("from_page", "food_list");
            b.putString("toko_id", getArguments().getString("toko_id"));
            b.putString("toko_nama", getArguments().getString("toko_nama"));
            b.putString("kat_id", getArguments().getString("kat_id"));
            b.putString("kat_nama", getArguments().getString("kat_nama"));
            frg.toPage(getFragmentManager(), b, new CartMakanan(), "pager", true);
            isHandled = true;
        }
        else
            isHandled = super.onOptionsItemSelected(item);

        return isHandled;
    }

    /**
     * Restores the title and back arrow on return. The catch only runs when getArguments() itself
     * is null, since a missing "toko_nama" just yields a null title without throwing.
     */
    @Override
    public void onResume() {
        try {
            activity.toolbar.setTitle(getArguments().getString("toko_nama"));
        } catch (Exception e) {
            activity.toolbar.setTitle("Makanan");
        }

        activity.toolbar.setNavigationIcon(R.drawable.back);

        super.onResume();
    }

    /**
     * Handles the toolbar's back arrow; the target page depends on the "from_page" argument and
     * not on which view was clicked.
     */
    @Override
    public void onClick(View v) {
        FragmentHelper frg = new FragmentHelper();
        switch (v.getId()) {
        }

        switch (fromPage) {
        }

        // "kategori_makanan" returns to KategoriMakanan. Any other value goes to Restaurant with
        // the category arguments, and a missing "from_page" throws on null and takes the same
        // Restaurant route through the catch.
        try{
            if(getArguments().getString("from_page").equals("kategori_makanan"))
                frg.toPage(getFragmentManager(), new Bundle(), new KategoriMakanan(), "pager", true);
            else {
                Bundle b = new Bundle();
                b.putString("kat_id", getArguments().getString("kat_id"));
                b.putString("kat_nama", getArguments().getString("kat_nama"));
                frg.toPage(getFragmentManager(), b, new Restaurant(), "pager", true);
            }
        } catch (Exception e) {
            Bundle b = new Bundle();
            b.putString("kat_id", getArguments().getString("kat_id"));
            b.putString("kat_nama", getArguments().getString("kat_nama"));
            frg.toPage(getFragmentManager(), b, new Restaurant(), "pager", true);
        }
    }

    /**
     * Back key handling for the focused root view. It consumes the event only when the page was
     * opened from "order_food", and then goes to MenuResto; otherwise it returns false so the
     * default back behavior runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // only the back key leaves the page, so only it gives up the focus
        if (keyCode == KeyEvent.KEYCODE_BACK) v.clearFocus();

        switch (fromPage) {
            case "order_food":

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), new Bundle(), new MenuResto(), "pager", true);
                    isHandled = true;
                }

                break;
        }

        return isHandled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * This is the interface method on the fragment itself, and it only logs the position; category
     * selection is handled by the listener set on the adapter in getKat.
     */
    @Override
    public void OnCardClicked(View v, int position) {
        Log.i("dev pos", "" + position);
    }
}
