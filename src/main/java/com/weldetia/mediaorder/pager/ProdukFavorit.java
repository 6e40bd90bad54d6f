/*
 * Shows the user's favourite products in a grid, fetched from the server using the user id and
 * default city id of the stored profile. onCreateView sets up the activity's shared toolbar and
 * progress bar, creates the per-field string lists and starts the load through getBarangApi. The
 * activity's retry button also calls getBarangApi after a connection error. Each product in the
 * response goes into the parallel lists and into an MBarang model. The adapter shows the models,
 * while a tapped position is looked up in the lists by the same index to build the arguments for
 * the detail page.
 */
package com.weldetia.mediaorder.pager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterBarangListVH;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.model.MBarang;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the fragment can be passed as the toolbar's navigation
 * handler in onCreateView.
 */
public class ProdukFavorit extends BaseFragment implements View.OnClickListener {

    Bundle arg;
    View v;
    TextView tvNoData;
    String url;
    /**
     * Parallel lists hold one entry per product in response order, so index i in each list matches
     * grid position i. All of them are cleared at the start of every load. bStatusToko is filled
     * inside the time-range loop instead and is not read by the click handler.
     */
    ArrayList<String> bNama, bHarga, bDiscount, bPhoto, bPenjualNama, bId, bTokoLat, bTokoLng, bTypeBiayaAntar,
            bBiayaFlat, bTypeJasaKirim, bKondisi, bStatusToko, bAlamatToko, bKotaId, bTokoId, bKatId;
    ArrayList<String> sortType = new ArrayList<>();
    /**
     * currentPage and isBatas are set back to the first page and false both in onCreateView and in
     * onResume.
     */
    int currentPage = 1;
    boolean isBatas = false;
    GridView gv;

    RelativeLayout layMain;
    LinearLayout loadProgress;
    /**
     * Stays null until the first successful response. getBarangApi's notify call relies on the
     * catch for that case.
     */
    AdapterBarangListVH adapterBarang = null;
    LinearLayout laySort;
    int sortPos = 0;
    Spinner spSort;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field so the asynchronous success callback can find the
        // grid in it later.
        v = inflater.inflate(R.layout.fragment_barang_list, container, false);

        tvNoData = (TextView) v.findViewById(R.id.tv_no_data);
        loadProgress = (LinearLayout) v.findViewById(R.id.load_progress);
        arg = getArguments();
        currentPage = 1;
        isBatas = false;
        // The toolbar belongs to the hosting activity and is shared, so each setting here
        // overwrites whatever the previous page left. The back icon's handler is this fragment's
        // onClick.
        activity.toolbar.setTitle("Favorit");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);
        activity.tvSearchBarang.setVisibility(View.GONE);
        layMain = (RelativeLayout) v.findViewById(R.id.lay_main);

        laySort = (LinearLayout) v.findViewById(R.id.lay_sort);
        laySort.setVisibility(View.GONE);

        // setMargins takes pixels, so the main progress bar sits 70 px below the top of its parent
        // whatever the screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 70, 0, 0);
        activity.mainProgressBar.setLayoutParams(layoutParams);
        url = "";

        bNama = new ArrayList<String>();
        bHarga = new ArrayList<String>();
        bDiscount = new ArrayList<String>();
        bPhoto = new ArrayList<String>();
        bPenjualNama = new ArrayList<String>();
        bId = new ArrayList<String>();
        bTokoLat = new ArrayList<String>();
        bTokoLng = new ArrayList<String>();
        bTypeBiayaAntar = new ArrayList<String>();
        bBiayaFlat = new ArrayList<String>();
        bTypeJasaKirim = new ArrayList<String>();
        bKondisi = new ArrayList<String>();
        bStatusToko = new ArrayList<String>();
        bAlamatToko = new ArrayList<String>();
        bKotaId = new ArrayList<String>();
        bTokoId = new ArrayList<String>();
        bKatId = new ArrayList<String>();

        // resetContent runs on freshly created lists here. getBarangApi clears them again before
        // each request.
        resetContent();
        getBarangApi();

        // The retry button on the activity's error layout is rebound here, so after a failure it
        // hides the error layout and reloads this page's list.
        activity.btnRefreshOnErrorConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.layErrorConnection.setVisibility(View.GONE);
                getBarangApi();
            }
        });

        // This lookup happens before the data arrives. The success callback looks the grid up
        // again before giving it the new adapter.
        gv = (GridView) v.findViewById(R.id.gridview);

        return v;
    }

    /**
     * Empties all seventeen parallel lists so a reload starts with no entries and indices restart
     * at 0.
     */
    public void resetContent() {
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
        bKatId.clear();
        bTokoId.clear();
    }

    /**
     * Clears the lists, refreshes any existing adapter, shows the progress bar and sends the
     * request asynchronously. The success callback later replaces the adapter with a new one built
     * from the fresh models.
     */
    public void getBarangApi() {
        resetContent();
        try {
            adapterBarang.notifyDataSetChanged();
        } catch (Exception err) {
            // adapter does not exist before the first load
        }
        // Built as base URL + "barang/favorit/" + user id + "/" + default city id. For example,
        // user 12 in city 5 gives ".../barang/favorit/12/5".
        String url = Const.BASE_URL + "barang/favorit/" + DBHelper.getProfile().getUserId() + "/" + DBHelper.getProfile().getDefaultKotaId();
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        // Filled by the callback, one model per product, and used as the adapter's data once
        // parsing ends.
        final ArrayList<MBarang> barangs = new ArrayList<>();

        HTTPRequest req = new HTTPRequest();

        req.execute(activity.volleyRequestQuee, getContext(), url, null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                try {
                    // Every field is read with getString, which throws JSONException when a key is
                    // missing. The outer catch then only logs it, so no adapter is set for that
                    // response and the progress bar stays visible.
                    JSONArray cats = params.getJSONArray("barang");
                    for (int i = 0; i < cats.length(); i++) {
                        JSONObject cat = cats.getJSONObject(i);
                        bNama.add(cat.getString("nama"));
                        bHarga.add(cat.getString("harga"));
                        bDiscount.add(cat.getString("discount"));
                        bPenjualNama.add(cat.getString("nama_toko"));
                        // The photo path goes through Helper.convertImgURL for both the list and
                        // the model, so they hold the same converted value.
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
                        bKatId.add(cat.getString("kategori_barang_id"));

                        MBarang mb = new MBarang();
                        mb.setNama(cat.getString("nama"));
                        mb.setHarga(cat.getString("harga"));
                        mb.setPhoto(Helper.convertImgURL(cat.getString("photo")));
                        Log.i("trace discount", cat.getString("discount"));
                        mb.setDiscount(cat.getString("discount"));
                        mb.setPenjualNama(cat.getString("nama_toko"));
                        mb.setKondisi(cat.getString("kondisi"));
                        mb.setAlamat(cat.getString("alamat"));

                        // Each opening range is checked against the server-supplied current time.
                        // A range that contains it appends status_toko. The first range that does
                        // not contain it appends "Istirahat" and stops the loop. With two ranges
                        // where only the first contains now, the model ends as "Istirahat". An
                        // empty array leaves the model's status unset.
                        JSONArray arr = cat.getJSONArray("times");
                        for (int tm = 0; tm < arr.length(); tm++) {
                            try {
                                JSONObject jo = arr.getJSONObject(tm);
                                try {
                                    boolean b = Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"), jo.getString("date_sekarang"));
                                    if (!b) {
                                        bStatusToko.add("Istirahat");
                                        mb.setStatus("Istirahat");
                                        break;
                                    } else {
                                        bStatusToko.add(cat.getString("status_toko"));
                                        mb.setStatus(cat.getString("status_toko"));
                                    }

                                } catch (ParseException e) {
                                    Log.i("trace31", e.toString());
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                Log.i("trace32", e.toString());
                                e.printStackTrace();
                            }
                        }

                        barangs.add(mb);
                    }
                    // An empty array shows the no-data text. The grid still receives an empty
                    // adapter below.
                    if (cats.length() <= 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    adapterBarang = new AdapterBarangListVH(getActivity(), barangs);
                    adapterBarang.notifyDataSetChanged();

                    // The grid is looked up again inside the callback because it runs after
                    // onCreateView has returned.
                    gv = (GridView) v.findViewById(R.id.gridview);
                    gv.setAdapter(adapterBarang);
                    gv.setSmoothScrollbarEnabled(true);

                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Log.i("trace", "cli cked");
                            // Opening the detail page depends on BarangHelper.isSameToko accepting
                            // this product's shop id. Otherwise the dialog in the else branch is
                            // shown.
                            if (BarangHelper.isSameToko(bTokoId.get(i))) {
                                try {

                                    Bundle b = new Bundle();
                                    b.putString("is_produk_favorit", "yes");//jika menu favorit
                                    FragmentHelper frg = new FragmentHelper();
                                    b.putString("barang_id", "" + bId.get(i));
                                    b.putString("kat_id", "" + bKatId.get(i));
                                    b.putString("kat_nama", "-");
                                    b.putString("lat", bTokoLat.get(i));
                                    b.putString("lng", bTokoLng.get(i));
                                    b.putString("nama_toko", bPenjualNama.get(i));
                                    b.putString("from_page", "barang_list");
                                    b.putString("is_produk_khusus", "no");
                                    b.putString("type_shop", "partner");
                                    // The offset is the screen density truncated to an int minus
                                    // the first visible child's top. For example, density 2 with a
                                    // child top of -30 gives 32. It is passed along with the first
                                    // visible position so the grid's scroll state travels with the
                                    // bundle as strings.
                                    int offset = (int) getResources().getDisplayMetrics().density;
                                    int index = gv.getFirstVisiblePosition();
                                    View first = gv.getChildAt(0);
                                    if (first != null) {
                                        offset -= first.getTop();
                                    }

                                    b.putString("scroll_to_index", index + "");
                                    b.putString("scroll_to_offset", offset + "");
                                    b.putString("sort_pos", "1");
                                    frg.toPage(getFragmentManager(), b, new BarangDetail(), "pager", true);
                                    // The tapped product's delivery-cost type, flat price and
                                    // shipping-service type are stored in static fields of Const,
                                    // where other code can read them.
                                    Const.orderBarangSettingTipeBiaya = bTypeBiayaAntar.get(i);
                                    Const.orderBarangSettingBiayaFlat = bBiayaFlat.get(i);
                                    Const.orderBarangSettingTipeJasaPengiriman = bTypeJasaKirim.get(i);
                                } catch (Exception err) {
                                    Log.i("trace", err.getMessage());
                                }
                            } else {

                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.dismiss();
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                // The dialog cannot be cancelled, so it closes only through the OK
                                // button, whose listener dismisses it.
                                builder.setCancelable(false);
                                builder.setMessage("Anda tidak boleh pesan di lebih dari 1 toko dalam 1 transaksi")
                                        .setPositiveButton("OK", dialogClickListener).show();

                            }
                        }
                    });

                    // Reached only when the whole response parsed without an exception. It hides
                    // both progress indicators and sets the page background.
                    if (loadProgress.getVisibility() == View.VISIBLE) {
                        loadProgress.setVisibility(View.GONE);
                    }
                    layMain.setBackgroundResource(R.color.color_bg);
                    activity.mainProgressBar.setVisibility(View.GONE);
                } catch (Exception err) {
                    Log.i("trace", "err " + err.getMessage());
                }
                return null;
            }

            @Override
            public Void failed(String msg) {
                // The error layout and retry button are shown only while this page is the recorded
                // class; otherwise a failure is only logged and the progress bar stays visible.
                if (DBHelper.getClassName().equals("ProdukFavorit")) {
                    layMain.setBackgroundColor(Color.TRANSPARENT);
                    activity.layErrorConnection.setVisibility(View.VISIBLE);
                    activity.mainProgressBar.setVisibility(View.GONE);
                }
                Log.i("trace", "error " + msg);
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The cart icon is rebuilt with a badge showing the number of entries in
        // Const.orderBarangId, and then the item is hidden on this page.
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        i.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));
        i.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Opens the cart page and forwards kat_nama and kat_id from this fragment's own arguments.
        if (id == R.id.app_bar_cart) {

            FragmentHelper frg = new FragmentHelper();
            Bundle b = new Bundle();
            b.putString("from_page", "barang_list");
            b.putString("kat_nama", arg.getString("kat_nama"));
            b.putString("kat_id", arg.getString("kat_id"));
            frg.toPage(getFragmentManager(), b, new Cart(), "pager", true);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The title is set again on every resume because the toolbar is shared with other pages.
        activity.toolbar.setTitle("Favorit");
        super.onResume();
        currentPage = 1;
        isBatas = false;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(getContext(), MainNavigationDrawerActivity.class);
        startActivity(i);

    }
}
