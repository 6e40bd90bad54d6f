/*
 * Shows a grid of goods for a category, a promo page, a search, a shop or a special-product
 * search, chosen by the fragment's arguments. The sort spinner's first report after the view is
 * built calls getBarangSortApi, which clears the field lists, swaps in a fresh barangs list and
 * fills both from one JSON answer. RetryClickListener calls getBarangApi instead, and its
 * BarangPageCallback appends to whatever is already held. Each item is kept twice, as an MBarang
 * row for AdapterBarangListVH and as entries in parallel string lists, so the click listeners read
 * the lists with the grid position i. A tapped item opens BarangDetail, but only when
 * BarangHelper.isSameToko accepts its store, and it writes the item's shipping settings into
 * static Const fields.
 */
package com.weldetia.mediaorder.pager;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterBarangListVH;
import com.weldetia.mediaorder.adapter.AdapterSort;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.model.MBarang;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Hooked into the fragment lifecycle: onCreate enables the options menu, onCreateView builds the
 * view and the spinner, and onResume retitles the toolbar. The class is also the toolbar's
 * navigation listener, through onClick.
 */
public class BarangList extends BaseFragment implements View.OnClickListener{
    View rootView;
    Bundle arg;
    /**
     * The field lists below are filled in answer order alongside barangs, and the item click
     * listeners read them with the grid position i, so they must be cleared and filled together
     * with barangs.
     */
    ArrayList<String> bNama;
    ArrayList<String> bHarga;
    ArrayList<String> bDiscount;
    ArrayList<String> bPhoto;
    ArrayList<String> bPenjualNama;
    ArrayList<String> bId;
    ArrayList<String> bTokoLat;
    ArrayList<String> bTokoLng;
    ArrayList<String> bTypeBiayaAntar;
    ArrayList<String> bBiayaFlat;
    ArrayList<String> bTypeJasaKirim;
    ArrayList<String> bKondisi;
    ArrayList<String> bStatusToko;
    ArrayList<String> bAlamatToko;
    ArrayList<String> bKotaId;
    ArrayList<String> bTokoId;
    ArrayList<String> bMainKatId;
    ArrayList<String> bMainKatNama;


    /**
     * Null until the first answer is parsed. Each answer replaces it with a new adapter over the
     * current barangs.
     */
    AdapterBarangListVH adapterBarang = null;
    /** The rows behind adapterBarang: the sort load replaces the list, the paged load appends. */
    ArrayList<MBarang> barangs = new ArrayList<>();
    LinearLayout loadProgress;
    String url;
    RelativeLayout layMain;
    LinearLayout laySort;
    GridView gv;

    /**
     * Reset to 1 in onCreateView and onResume. RetryClickListener requests this page.
     */
    int currentPage = 1;
    /**
     * Set from the answer's hasNext by the paged load. It is true once the server reports no
     * further page, and it is reset to false along with currentPage.
     */
    boolean isBatas = false;
    /**
     * Spinner position taken from the sort_pos argument on the first report. It indexes sortType.
     */
    int sortPos = 0;
    /** True until the sort spinner's first report after the view is built has been handled. */
    boolean isSortAwal = true;

    //Sorting
    Spinner spSort;
    ArrayList<String> sortType = new ArrayList<>();

    /**
     * Made visible when an answer holds no items.
     */
    TextView tvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_barang_list,container,false);

        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        loadProgress = (LinearLayout) rootView.findViewById(R.id.load_progress);
        // The arguments are kept in arg. The expression "" + arg.get(...) turns a missing key into
        // the text "null", so with no kat_nama the title reads "null" until onResume replaces it
        // with "List Barang".
        arg = getArguments();
        // The view can be rebuilt for the same fragment instance when it returns from the back
        // stack, so the paging flags and the first-sort flag are reset here. Without isSortAwal =
        // true, the sort_pos argument would be ignored on return.
        currentPage = 1;
        isBatas = false;
        isSortAwal = true;
        activity.toolbar.setTitle(""+arg.get("kat_nama"));
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        // The fragment's own onClick handles the back arrow and picks Mainmenu or KategoriBarang.
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);

        // Stays visible until one of the load callbacks hides it.
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);

        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.tvSearchBarang.setOnClickListener(new SearchButtonClickListener());

        //Jika Dari Promo
        try {
            // A missing "page" argument makes equals throw on null, and the empty catch treats
            // that as a non-promo page.
            if (getArguments().getString("page").equals("promo")) {
                activity.layBtnPromo.setVisibility(View.GONE);
                activity.toolbar.setTitle("Produk Promo");
            }
        } catch (Exception e) {}


        layMain = (RelativeLayout) rootView.findViewById(R.id.lay_main);
        laySort = (LinearLayout) rootView.findViewById(R.id.lay_sort);

        //Merubah Posisi Progress Bar saat Loading
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 70 top margin is not scaled by screen density.
        layParams.setMargins(0,70,0,0);
        activity.mainProgressBar.setLayoutParams(layParams);

        url = "";
        bNama = new ArrayList<>();
        bHarga = new ArrayList<>();
        bDiscount = new ArrayList<>();
        bPhoto = new ArrayList<>();
        bPenjualNama = new ArrayList<>();
        bId = new ArrayList<>();
        bTokoLat = new ArrayList<>();
        bTokoLng = new ArrayList<>();
        bTypeBiayaAntar = new ArrayList<>();
        bBiayaFlat = new ArrayList<>();
        bTypeJasaKirim = new ArrayList<>();
        bKondisi = new ArrayList<>();
        bStatusToko = new ArrayList<>();
        bAlamatToko = new ArrayList<>();
        bKotaId = new ArrayList<>();
        bTokoId = new ArrayList<>();
        bMainKatId = new ArrayList<>();
        bMainKatNama = new ArrayList<>();

        resetContent();
        // The retry button in the activity's error layout is bound to this fragment again each
        // time its view is built.
        activity.btnRefreshOnErrorConnection.setOnClickListener(new RetryClickListener());

        //Add Item to Sort Spinner
        sortType.clear();
        // The labels double as the sort value, because getBarangSortApi is given
        // sortType.get(position). The order here fixes what a stored sort_pos means: sort_pos "2"
        // posts "Z to A".
        sortType.add("Terbaru");
        sortType.add("A to Z");
        sortType.add("Z to A");

        spSort = (Spinner) rootView.findViewById(R.id.sp_sort);
        // No request is made in onCreateView, and the grid stays empty until the listener's first
        // report.
        spSort.setAdapter(new AdapterSort(getContext(),sortType));
        spSort.setOnItemSelectedListener(new SortSelectedListener());

        // Both load callbacks look gv up again before they set its adapter.
        gv = (GridView) rootView.findViewById(R.id.gridview);

        return rootView;
    }

    /**
     * Opens the Search fragment for goods and names the category page as the origin.
     */
    class SearchButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            //Buka Page Search
            FragmentHelper frg = new FragmentHelper();
            Bundle bb = new Bundle();
            bb.putString("from_page","kategori_barang");
            bb.putString("search_of","barang");
            bb.putString("is_edit","no");

            frg.toPage(getFragmentManager(), bb, new Search(), "pager",true);
        }
    }

    /**
     * Empties only the field lists and leaves barangs and the adapter alone. getBarangSortApi
     * replaces barangs itself right after calling this.
     */
    public void resetContent(){

        bNama.clear();
        bHarga.clear();
        bDiscount.clear();
        bPhoto.clear();
        bPenjualNama.clear();
        bId.clear();
        bTokoLat.clear();
        bTokoLng.clear();
        bTypeBiayaAntar.clear();
        bBiayaFlat.clear();
        bTypeJasaKirim.clear();
        bKondisi.clear();
        bStatusToko.clear();
        bAlamatToko.clear();
        bKotaId.clear();
        bTokoId.clear();
        bMainKatNama.clear();
        bMainKatId.clear();

    }

    /**
     * Paged load. It shows the progress bar and requests pageUrl(curPage) with no POST map.
     * BarangPageCallback appends the answer to the lists already held, so clearing them first is
     * up to the caller.
     */
    public void getBarangApi(int curPage){
        HTTPRequest http = new HTTPRequest();
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        http.execute(activity.volleyRequestQuee,getContext(), pageUrl(curPage), null, "",null,new BarangPageCallback());
    }

    /** The paged URL of this list: a category's, a search's, a shop's or a special-product search's. */
    String pageUrl(int curPage){
        // The category list for kat_id is the default, and the action argument overrides it. For
        // example, action "search", key "tas" and curPage 2 give BASE_URL +
        // "barang/search_barang/tas/page/2/user/" + the profile's user id. The special-product
        // search URL has no user segment.
        String url = Const.BASE_URL + "barang/" + arg.get("kat_id") + "/page/" + curPage + "/user/" + DBHelper.getProfile().getUserId();

        try {
            // A missing action makes equals throw on null, and the catch keeps the category URL.
            if (getArguments().getString("action").equals("search")) {
                url = Const.BASE_URL + "barang/search_barang/" + getArguments().getString("key") + "/page/" + curPage + "/user/" + DBHelper.getProfile().getUserId();
            } else if (getArguments().getString("action").equals("barang_all")) {
                url = Const.BASE_URL + "barang/toko/" + getArguments().getString("toko_id") + "/page/" + curPage + "/user/" + DBHelper.getProfile().getUserId();
            } else if (getArguments().getString("action").equals("search_barang_khusus")) {
                url = Const.BASE_URL + "barang/search_barang_khusus/" + getArguments().getString("key") + "/page/" + curPage;
            }
        } catch (Exception e){}
        return url;
    }

    /**
     * Sort load. It posts the chosen label as "sort" to the sort endpoint for kat_id and the
     * profile's default city, or it falls back to page 1 of the paged URL for searches and shops.
     * It then rebuilds the grid from this answer alone.
     */
    public void getBarangSortApi(String sort){
        HTTPRequest http = new HTTPRequest();

        Map <String,String> post = new Hashtable<>();
        post.put("sort",sort);

        // The field lists are emptied before the request is sent, so only this answer fills them.
        resetContent();

        try {
            // adapterBarang is null on the first load, and the resulting NullPointerException is
            // swallowed.
            adapterBarang.notifyDataSetChanged();
        } catch (Exception e){}

        String url = Const.BASE_URL+"barang/sort/" + arg.get("kat_id") + "/" + DBHelper.getProfile().getDefaultKotaId();
        try {
            // A search, a shop's goods and a special-product search keep page 1 of their paged
            // endpoint, send no POST body and hide the sort bar. The sort value is then not sent.
            if (getArguments().getString("action") != null) {
                laySort.setVisibility(View.GONE);
                url = pageUrl(1);
                post = null;
            }
        } catch (Exception e){}
        try {
            // This check runs after the action check, so a promo page always uses the promo sort
            // URL. If an action was also given, post stays null.
            if (getArguments().getString("page").equals("promo")) {
                url = Const.BASE_URL + "barang/sort/" + arg.get("kat_id") + "/" + DBHelper.getProfile().getDefaultKotaId() + "?promo=yes";
            }
        } catch (Exception e){}

        activity.mainProgressBar.setVisibility(View.VISIBLE);

        // Each sort load gets a new list object instead of a clear(), which gives the callback
        // something to compare: barangsSort is this load's list, and barangs is the newest one.
        // The paged callback appends to whichever list is newest.
        barangs = new ArrayList<>();
        final ArrayList<MBarang> barangsSort = barangs;
        http.execute(activity.volleyRequestQuee, getContext(), url, post, "", null, new HTTPRequest.Callback<org.json.JSONObject>() {
            @Override
            public Void success(org.json.JSONObject params) throws JSONException {
                // A later sort load has started since this one: its answer alone fills the lists.
                if (barangsSort != barangs) {
                    return null;
                }

                try {
                    // A missing "barang" array throws into the outer catch, which only logs, and
                    // the progress bar stays visible.
                    JSONArray cats = params.getJSONArray("barang");

                    for (int i = 0; i < cats.length(); i++) {
                        org.json.JSONObject cat = cats.getJSONObject(i);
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
                        bKondisi.add(cat.getString("kondisi"));
                        bAlamatToko.add(cat.getString("alamat"));
                        bKotaId.add(cat.getString("city_id"));
                        bTokoId.add(cat.getString("toko_id"));
                        // If main_kat_id is absent, getString throws before either add, and both
                        // lists get "0". The promo branch of the item click passes these values
                        // on.
                        try {
                            bMainKatId.add(cat.getString("main_kat_id"));
                            bMainKatNama.add(cat.getString("main_kat_nama"));
                        } catch (Exception e){
                            bMainKatId.add("0");
                            bMainKatNama.add("0");
                        }
                        // The row is built before the times walk and added after it, so its status
                        // is final when the adapter is created.
                        MBarang mb = toMBarang(cat);

                        // Walk the opening times until the first one outside the current time
                        JSONArray arr = cat.getJSONArray("times");
                        for (int tm = 0; tm < arr.length(); tm++) {
                            try {
                                org.json.JSONObject jo = arr.getJSONObject(tm);
                                try {
                                    // For example, range A inside the current time and range B
                                    // outside it set status_toko from A, then "Istirahat" from B,
                                    // then stop, so the row shows "Istirahat". With no ranges, or
                                    // only ranges that fail to parse, setStatus is never called.
                                    if (Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"), jo.getString("date_sekarang"))) {
                                        bStatusToko.add(cat.getString("status_toko"));
                                        mb.setStatus(cat.getString("status_toko"));
                                        continue;
                                    } else {
                                        bStatusToko.add("Istirahat");
                                        mb.setStatus("Istirahat");
                                    }
                                } catch (ParseException e) {
                                    Log.i("aufa31", e.toString());
                                    e.printStackTrace();
                                    continue;
                                }
                            } catch (JSONException e) {
                                Log.i("aufa32", e.toString());
                                e.printStackTrace();
                                continue;
                            }
                            // Reached only after an outside range has set "Istirahat". The inside
                            // case and both catches skip it with continue.
                            break;
                        }
                        barangs.add(mb);
                    }

                    // An empty answer still builds an empty adapter below.
                    if (cats.length() <= 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter over this load's list. The listener attached with it reads
                    // the parallel lists by the same position.
                    adapterBarang = new AdapterBarangListVH(getActivity(), barangs);
                    adapterBarang.notifyDataSetChanged();

                    gv = (GridView) rootView.findViewById(R.id.gridview);
                    gv.setAdapter(adapterBarang);
                    gv.setSmoothScrollbarEnabled(true);
                    gv.setOnItemClickListener(new SortItemClickListener());

                    if (loadProgress.getVisibility() == View.VISIBLE) {
                        loadProgress.setVisibility(View.GONE);
                    }
                    layMain.setBackgroundResource(R.color.color_bg);


                    //Set Scroll
                    try {
                        adapterBarang.notifyDataSetChanged();
                        // These keys are the ones SortItemClickListener writes into the detail
                        // bundle. When they are absent, parseInt(null) throws and the grid stays
                        // at the top. setSelection brings the saved item to the top, then scrollBy
                        // shifts the grid by the saved pixel offset.
                        int scrollToIndex = Integer.parseInt(getArguments().getString("scroll_to_index"));
                        int scrollToOffset = Integer.parseInt(getArguments().getString("scroll_to_offset"));
                        gv.setSelection(scrollToIndex);
                        gv.scrollBy(0, scrollToOffset);
                        adapterBarang.notifyDataSetChanged();

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ee){}
                    }
                    // Reached only if nothing above threw, so a parse failure leaves the progress
                    // bar showing.
                    activity.mainProgressBar.setVisibility(View.GONE);
                } catch (Exception err){
                    Log.i("aufa","err " + err.getMessage());
                }
                return null;
            }

            @Override
            public Void failed(String msg) {
                // The error layout and the progress bar change only when DBHelper.getClassName()
                // returns "BarangList". Otherwise the failure is only logged.
                if(DBHelper.getClassName().equals("BarangList")) {
                    layMain.setBackgroundColor(Color.TRANSPARENT);
                    activity.layErrorConnection.setVisibility(View.VISIBLE);
                    activity.mainProgressBar.setVisibility(View.GONE);
                }
                Log.i("aufa","error " + msg);
                return null;
            }

            class SortItemClickListener implements AdapterView.OnItemClickListener{
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.i("aufa","cli cked");
                    // The detail opens only when BarangHelper.isSameToko accepts the item's store
                    // id. Otherwise a non-cancelable dialog with a single OK button is shown.
                    if(BarangHelper.isSameToko(bTokoId.get(i))) {
                        Bundle b = new Bundle();
                        FragmentHelper frg = new FragmentHelper();

                        // Prefixing "" turns a missing argument into the text "null" instead of a
                        // null extra.
                        b.putString("barang_id", "" + bId.get(i));
                        b.putString("kat_id", "" + arg.get("kat_id"));
                        b.putString("kat_nama", "" + arg.get("kat_nama"));
                        b.putString("lat", bTokoLat.get(i));
                        b.putString("lng", bTokoLng.get(i));
                        b.putString("nama_toko", bPenjualNama.get(i));
                        b.putString("from_page", "barang_list");
                        b.putString("is_produk_khusus", getArguments().getString("is_produk_khusus"));
                        b.putString("type_shop", getArguments().getString("type_shop"));

                        try {
                            // A promo list passes the item's own main category from the answer.
                            // Other lists pass this fragment's arguments, and so does a missing
                            // page, whose equals on null throws into the catch.
                            if (getArguments().getString("page").equals("promo")) {
                                b.putString("main_kat_id", bMainKatId.get(i));
                                b.putString("main_kat_nama", bMainKatNama.get(i));
                            } else {
                                b.putString("main_kat_id", getArguments().getString("main_kat_id"));
                                b.putString("main_kat_nama", getArguments().getString("main_kat_nama"));
                            }
                        } catch (Exception e) {
                            b.putString("main_kat_id", getArguments().getString("main_kat_id"));
                            b.putString("main_kat_nama", getArguments().getString("main_kat_nama"));
                        }

                        //Scroll Postion
                        try {
                            int index, top;
                            // scrollY is one dp in pixels, truncated. With density 2.0 and a first
                            // visible child whose top is -30, scrollY is 2 and top is 2 - (-30) =
                            // 32, which the restore applies as scrollBy(0, 32).
                            int scrollY = (int) (1 * getResources().getDisplayMetrics().density);
                            index = gv.getFirstVisiblePosition();
                            View v = gv.getChildAt(0);
                            top = (v == null) ? scrollY : (scrollY - v.getTop());

                            b.putString("scroll_to_index", "" + index);
                            b.putString("scroll_to_offset", "" + top);
                            // SortSelectedListener reads this back on its first report, so the
                            // same sort is requested again.
                            b.putString("sort_pos", "" + spSort.getSelectedItemPosition());

                            try {
                                if (getArguments().getString("page").equals("promo")) {
                                    b.putString("page", "promo");
                                }
                            } catch (Exception e){}
                            try {
                                // A search keeps its key and type, and a shop list keeps its toko
                                // id, so these values reach the detail along with the action. A
                                // category list relies on the kat_id put above.
                                if (getArguments().getString("action").equals("search")){
                                    b.putString("key",getArguments().getString("key"));
                                    b.putString("type_search",getArguments().getString("type_search"));
                                    b.putString("action","search");
                                } else if (getArguments().getString("action").equals("barang_all")) {
                                    // a shop's goods: the detail's back opens this shop's list again
                                    b.putString("action", "barang_all");
                                    b.putString("toko_id", getArguments().getString("toko_id"));
                                }
                            } catch (Exception e){}
                            frg.toPage(getFragmentManager(), b, new BarangDetail(), "pager",true);

                            // The tapped item's order settings go into static Const fields, read
                            // at the same index i, so they outlive this fragment. setProdukKhusus
                            // then records the special-product flag.
                            Const.orderBarangSettingTipeBiaya = bTypeBiayaAntar.get(i);
                            Const.orderBarangSettingBiayaFlat = bBiayaFlat.get(i);
                            Const.orderBarangSettingTipeJasaPengiriman = bTypeJasaKirim.get(i);
                            setProdukKhusus(i);

                        } catch (Exception e) {
                            Log.i("aufa","err : " + e.getMessage());
                        }
                    }else{
                        DialogInterface.OnClickListener dialogClickListener = new SortTokoWarningDialogListener();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setMessage("Anda tidak boleh pesan di lebih dari 1 toko dalam 1 transaksi").setPositiveButton("OK", dialogClickListener).show();
                    }
                }
                class SortTokoWarningDialogListener implements DialogInterface.OnClickListener {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button is handled. Because setCancelable(false) was used, it
                        // is the only way to close the dialog.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's options menu methods below are not invoked.
        setHasOptionsMenu(true);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        // The badge first counts orderBarangId, and the branch below replaces it with the
        // orderBarangTokoKotaId count when orderBarangId is empty. Sizes 0 and 2 show the item
        // with a badge of 2, and sizes 0 and 0 hide it.
        i.setIcon(Helper.buildCounterDrawable(getContext(),Const.orderBarangId.size(), R.drawable.cart2));

        if(Const.orderBarangId.size() <= 0 && Const.orderBarangTokoKotaId.size() <= 0){
            i.setVisible(false);
        }else{
            i.setVisible(true);
        }

        if(Const.orderBarangId.size() > 0) {
            menu.findItem(R.id.app_bar_cart).setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));
        }else if(Const.orderBarangTokoKotaId.size() > 0){
            menu.findItem(R.id.app_bar_cart).setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangTokoKotaId.size(), R.drawable.cart2));
        }
    }

    Menu menu;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        // The icon is cleared and hidden here. onPrepareOptionsMenu, which follows, sets the
        // counter badge (invalidating the menu here would rebuild it on every frame).
        i.setIcon(null);
        i.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);

        // Same rule as onPrepareOptionsMenu: the item is hidden only when both order lists are
        // empty.
        if(Const.orderBarangId.size() <= 0 && Const.orderBarangTokoKotaId.size() <= 0){
            i.setVisible(false);
        }else{
            i.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            // Opens Cart and forwards type_shop, then returns true to mark the tap as handled.
            // Other items go to the superclass.
            case R.id.app_bar_cart:
                FragmentHelper frg = new FragmentHelper();
                Bundle b = new Bundle();
                b.putString("from_page","mainmenu");
                b.putString("type_shop",getArguments().getString("type_shop"));
                frg.toPage(getFragmentManager(), b, new Cart(), "pager",true);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {

        try {
            // A kat_nama holding the text "null", which "" + null produces in the bundles this
            // class builds, gives "List Barang". So does a missing kat_nama, whose equals call
            // throws.
            if (arg.get("kat_nama").equals("null")) {
                activity.toolbar.setTitle("List Barang");
            } else {
                activity.toolbar.setTitle("" + arg.get("kat_nama"));
            }
        }catch (Exception e){
            activity.toolbar.setTitle("List Barang");
        }
        activity.toolbar.setNavigationIcon(R.drawable.back);

        try {
            // Promo overrides the category title, as it does in onCreateView.
            if (arg.getString("page").equals("promo")) {
                activity.toolbar.setTitle("Produk Promo");
            }
        } catch (Exception e){}

        super.onResume();

        // Paging state restarts on every resume, so a later retry requests page 1.
        currentPage = 1;
        isBatas = false;
    }

    @Override
    public void onClick(View view) {

        FragmentHelper frg = new FragmentHelper();
        Bundle b = new Bundle();

        // A "page" of "search" returns to Mainmenu. Any other page, promo included, and a missing
        // "page" argument return to the category page.
        if ("search".equals(getArguments().getString("page"))){
            frg.toPage(getFragmentManager(), b, new Mainmenu(), "pager",true);
        } else {
            try {
                if (getArguments().getString("page").equals("promo")) {
                    b.putString("page", "promo");
                }
            } catch (Exception ex) {}

            // The category page receives the shop type and the main category this list was opened
            // with.
            b.putString("type_shop",getArguments().getString("type_shop"));
            b.putString("main_kat_id",getArguments().getString("main_kat_id"));
            b.putString("main_kat_nama",getArguments().getString("main_kat_nama"));
            frg.toPage(getFragmentManager(), b, new KategoriBarang(), "pager",true);

        }
    }

    /**
     * Every report, whether the initial selection or a user's pick, starts a full sort load.
     */
    class SortSelectedListener implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // A "sort_pos" argument takes priority over the position the spinner reports, but
                // only for its first report after the view is built: the initial selection, which
                // performs the first load. Later reports are the user's picks. When the argument is
                // absent or already taken, parseInt(null) throws and the selected position i is used.
                sortPos = Integer.parseInt(isSortAwal ? getArguments().getString("sort_pos") : null);
                isSortAwal = false;
                // If sortPos differs from the spinner's current position, setSelection causes
                // another report. isSortAwal is already false by then, so that report loads
                // sortType.get(i), and the identity check in the callback drops this first answer.
                spSort.setSelection(sortPos);
                getBarangSortApi(sortType.get(sortPos));
            } catch (Exception e){
                // A sort_pos that is not a number also ends up here and uses the spinner's
                // reported position.
                getBarangSortApi(sortType.get(i));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Appends one page of the answer to barangs and the field lists. Unlike the sort callback, it
     * has no staleness check and does not fill the main category lists.
     */
    class BarangPageCallback extends HTTPRequest.Callback<org.json.JSONObject>{
        @Override
        public Void success(org.json.JSONObject params) throws JSONException {

            try {
                // parseBoolean is true only for "true", in any case, so any other hasNext text
                // marks the last page. A missing hasNext throws, and the outer catch drops the
                // whole answer.
                if (Boolean.parseBoolean(params.getString("hasNext"))) {
                    isBatas = false;
                } else {
                    isBatas = true;
                }

                JSONArray cats = params.getJSONArray("barang");

                for (int i = 0; i < cats.length(); i++) {
                    org.json.JSONObject cat = cats.getJSONObject(i);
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
                    bKondisi.add(cat.getString("kondisi"));
                    bAlamatToko.add(cat.getString("alamat"));
                    bKotaId.add(cat.getString("city_id"));
                    bTokoId.add(cat.getString("toko_id"));
                    // Added before the times walk. setStatus still reaches the row because the
                    // list holds the same object.
                    MBarang mb = toMBarang(cat);
                    barangs.add(mb);

                    // Walk the opening times until the first one outside the current time
                    JSONArray arr = cat.getJSONArray("times");
                    for (int tm = 0; tm < arr.length(); tm++) {
                        try {
                            org.json.JSONObject jo = arr.getJSONObject(tm);
                            try {

                                if (Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"), jo.getString("date_sekarang"))) {
                                    bStatusToko.add(cat.getString("status_toko"));
                                    mb.setStatus(cat.getString("status_toko"));
                                    continue;
                                } else {
                                    bStatusToko.add("Istirahat");
                                    mb.setStatus("Istirahat");
                                }

                            } catch (ParseException e) {
                                Log.i("aufa31", e.toString());
                                e.printStackTrace();
                                continue;
                            }
                        } catch (JSONException e) {
                            Log.i("aufa32", e.toString());
                            e.printStackTrace();
                            continue;
                        }
                        break;
                    }
                }

                if (cats.length() <= 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                }

                // The grid shows the rows behind the lists, not an adapter of an earlier load.
                adapterBarang = new AdapterBarangListVH(getActivity(), barangs);
                gv = (GridView) rootView.findViewById(R.id.gridview);
                gv.setAdapter(adapterBarang);
                // Items opened from a paged list carry no scroll, sort or action extras to the
                // detail.
                gv.setOnItemClickListener(new PageItemClickListener());

                if (loadProgress.getVisibility() == View.VISIBLE) {
                    loadProgress.setVisibility(View.GONE);
                }

                activity.mainProgressBar.setVisibility(View.GONE);
            } catch (Exception e){}
            return null;

        }

        @Override
        public Void failed(String msg) {
            // Same class-name check as the sort load's failure path, but the main layout's
            // background is left as it is.
            if(DBHelper.getClassName().equals("BarangList")) {
                activity.layErrorConnection.setVisibility(View.VISIBLE);
                activity.mainProgressBar.setVisibility(View.GONE);
            }
            Log.i("aufa","error " + msg);
            return null;
        }

        class PageItemClickListener implements AdapterView.OnItemClickListener{
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("aufa","cli cked");

                // Same store check as the sort list's listener. The main category always comes
                // from this fragment's arguments, so a missing one is passed as "null".
                if(BarangHelper.isSameToko(bTokoId.get(i))){
                    try {
                        Bundle b = new Bundle();

                        FragmentHelper frg = new FragmentHelper();
                        b.putString("barang_id", "" + bId.get(i));
                        b.putString("kat_id", "" + arg.get("kat_id"));
                        b.putString("main_kat_id", "" + arg.get("main_kat_id"));
                        b.putString("main_kat_nama", "" + arg.get("main_kat_nama"));
                        b.putString("kat_nama", "" + arg.get("kat_nama"));
                        b.putString("lat", bTokoLat.get(i));
                        b.putString("lng", bTokoLng.get(i));
                        b.putString("nama_toko", bPenjualNama.get(i));
                        b.putString("from_page", "barang_list");
                        b.putString("is_produk_khusus", getArguments().getString("is_produk_khusus"));
                        b.putString("type_shop", getArguments().getString("type_shop"));

                        frg.toPage(getFragmentManager(), b, new BarangDetail(), "pager", true);

                        Const.orderBarangSettingTipeBiaya = bTypeBiayaAntar.get(i);
                        Const.orderBarangSettingBiayaFlat = bBiayaFlat.get(i);
                        Const.orderBarangSettingTipeJasaPengiriman = bTypeJasaKirim.get(i);
                        setProdukKhusus(i);
                    } catch (Exception e){
                        Log.i("aufa",e.getMessage());
                    }
                }else{
                    DialogInterface.OnClickListener dialogClickListener = new PageTokoWarningDialogListener();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setMessage("Anda tidak boleh pesan di lebih dari 1 toko dalam 1 transaksi").setPositiveButton("OK", dialogClickListener).show();
                }
            }
            class PageTokoWarningDialogListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only toko id "33" stores isProdukKhusus "yes" and pins orderBarangKotaId to the city of
     * item i. Every other store stores "no" and leaves orderBarangKotaId unchanged.
     */
    void setProdukKhusus(int i) {
        // DBHelper.getConst supplies the settings record, and save is called in both branches, so
        // the flag is rewritten on every item tap.
        DBConst produkKhusus = DBHelper.getConst();
        if (bTokoId.get(i).equals("33")) {
            produkKhusus.setIsProdukKhusus("yes");
            Const.orderBarangKotaId = bKotaId.get(i);
        } else {
            produkKhusus.setIsProdukKhusus("no");
        }
        produkKhusus.save();
    }

    /** The grid row of one item of a list answer; its status comes from the opening times. */
    MBarang toMBarang(org.json.JSONObject cat) throws JSONException {
        // Only display fields are copied. Ids, coordinates and shipping settings stay in the
        // parallel lists, where the click listeners read them.
        MBarang mb = new MBarang();
        mb.setNama(cat.getString("nama"));
        mb.setHarga(cat.getString("harga"));
        mb.setPhoto(Helper.convertImgURL(cat.getString("photo")));
        mb.setDiscount(cat.getString("discount"));
        mb.setPenjualNama(cat.getString("nama_toko"));
        mb.setKondisi(cat.getString("kondisi"));
        mb.setAlamat(cat.getString("alamat"));
        return mb;
    }

    /**
     * Retry always goes through the paged load with currentPage, whichever load failed, and
     * appends to the current lists.
     */
    class RetryClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            activity.layErrorConnection.setVisibility(View.GONE);
            getBarangApi(currentPage);
        }
    }
}
