/*
 * Shows one item's detail screen and lets the user set a quantity, mark the item as a favourite
 * and add it to the order held in the static Const lists. getBarangApi requests the item by the id
 * in the fragment arguments, fills the views, and sets the fields the listeners read later: base
 * price, discount tiers, tag data and stock. After that load, each change to the quantity field
 * picks a discount tier and calls updateDiscount. On the first load, updateFirstDiscount prices a
 * quantity that is already in the order. The toolbar's back button leads to the favourites, search
 * or item list screen named in the arguments.
 */
package com.weldetia.mediaorder.pager;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterDiscountAvailable;
import com.weldetia.mediaorder.adapter.AdapterHariPelayanan;
import com.weldetia.mediaorder.adapter.AdapterJamPelayanan;
import com.weldetia.mediaorder.adapter.AdapterPhotosDetailBarang;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.model.MBarangTags;
import com.weldetia.mediaorder.model.MDiscount;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarangDetail extends BaseFragment implements View.OnClickListener {

    /**
     * Filled from the item response in getBarangApi. tvBerat holds the weight followed by a space
     * and the weight type, and add-to-cart parses the part before the first space as a float, so
     * the number must stay first. tvStok shows either a count or the stock label.
     */
    TextView tvNama, tvHarga, tvDeskripsi, tvKondisi, tvNamaToko, tvStatusToko,
            tvAlamatToko, tvLihat, tvBerat, tvStok, tvHargaOld, tvDiscount, tvTipeBerat, tvMasterDeskripsi, tvLabelDiskon, tvFavorit, tvSatuan;
    /**
     * Despite its prefix this is an editable field, and its text is the quantity. The plus and
     * minus buttons, the text watcher and add-to-cart all parse it with Integer.parseInt.
     */
    EditText tvQty;
    ImageButton btnPlus, btnMin;
    LinearLayout btnAddToCart, btnFavorit;
    /**
     * Finds, reads and changes this item's existing entry in the Const order lists.
     */
    BarangHelper barangHelper;

    /**
     * The fragment arguments, read for barang_id, lat, lng, nama_toko, the category keys and the
     * keys that decide the back route in onClick.
     */
    Bundle arg;
    View v;
    SimpleDraweeView draweePhoto;
    GridView gvPhotos, gvJam, gvHari;
    /**
     * Image URLs for the thumbnail grid. A grid position indexes this list directly when a
     * thumbnail is tapped.
     */
    ArrayList<String> pathPhoto;
    LinearLayout layDetailBarang, layInfoInClose, layBuy, layInfoJam;
    FrameLayout layPriceOld;
    EditText etCatatan;
    ScrollView layMain;
    ListView lvDiskon;
    /**
     * Set from the response. priceFlat is parsed as a float when the item goes to the cart, and
     * tokoAlamatGmap is stored with the order entry.
     */
    String priceFlat = "", typeBiayaAntar = "", tokoAlamatGmap = "";
    /**
     * Labels for the service-day and service-hour grids. Each grid gets as many columns as the
     * list has entries, so all labels sit in one row.
     */
    ArrayList<String> hariArr, jamArr;
    /**
     * Discount tiers, built from "discounts" or, for a tagged item, from "tags". Stays null until
     * the load reaches the discount block. The tier search picks tier i when the quantity is at
     * least its min_beli and below the next tier's min_beli, so it expects the tiers to arrive
     * with rising min_beli.
     */
    ArrayList<MDiscount> discounts;

    String tokoId, barangId, barangNama, photo, barangHarga;
    /**
     * hargaOrigin is the unit price after any percentage cut, which updateDiscount recomputes from
     * barangHarga. potonganDiskon is the cut: a total for an Amount tier, which the cart subtracts
     * from the line total, or a per-unit amount for a percentage tier, which is already taken out
     * of hargaOrigin.
     */
    float hargaOrigin, potonganDiskon = 0;
    /**
     * The server's stock mode. When it equals "Real Stok", realStok holds the count and the
     * quantity watcher shows what would remain.
     */
    String stok = "0";
    /**
     * Mirrors the server's favourite state. The favourite button flips it only after the request
     * succeeds.
     */
    boolean isFavorit = false;
    /**
     * How many times the chosen tier's min_beli fits into the quantity, using integer division.
     * Amount tiers with is_kelipatan "yes" multiply their discount by it; for example, quantity 7
     * with min_beli 3 gives 2.
     */
    int jumKelipatan = 1;
    RelativeLayout lineDiskon;
    LinearLayout layDiscount;

    /**
     * The discount state stored with the order entry on add-to-cart. updateDiscount and
     * updateFirstDiscount set it, and their "min" path resets it to no discount.
     */
    String mainDiscountType = "";
    float mainDiscount = 0;
    String mainIsKelipatan = "";
    String mainKelipatanKe = "";
    String hargaId = "";

    /**
     * isHaveTag "yes" switches the tier source to "tags". tagId and tagMinBeli are overwritten on
     * each tier in the parse loop, so they keep the last tier's values.
     */
    String isHaveTag = "", tagId = "0", tagMinBeli = "0";
    /**
     * Quantity that other order items with the same tag already have. It is added to this item's
     * quantity only when choosing a tier, not when showing stock or adding to cart.
     */
    int qtyFromTag = 0;
    String typeStock = "";
    int realStok = 0;

    /**
     * Inflates the layout, sets up the activity's shared toolbar, finds every view, starts the
     * item request and attaches all listeners. It returns before the response arrives, so the
     * listeners depend on isFirstLoad and on the fields the success callback fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_barang_detail, container, false);
        arg = getArguments();
        barangHelper = new BarangHelper();

        activity.toolbar.setTitle("Detail");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        // The back icon's clicks reach this fragment's onClick, which chooses the screen to return
        // to.
        activity.toolbar.setNavigationOnClickListener(this);
        // Hides the activity's search bar. onClick shows it again before returning to the item
        // list.
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        // The spinner stays visible until the success callback hides it after filling every view,
        // or the failure callback hides it when this fragment is current.
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);


        // The lists start empty here and are only appended to in getBarangApi.
        pathPhoto = new ArrayList<>();
        hariArr = new ArrayList<>();
        jamArr = new ArrayList<>();

        tvNama = (TextView) v.findViewById(R.id.tv_nama);
        tvHarga = (TextView) v.findViewById(R.id.tv_price_origin);
        tvHargaOld = (TextView) v.findViewById(R.id.tv_price_old);
        tvDiscount = (TextView) v.findViewById(R.id.tv_discount);
        tvDeskripsi = (TextView) v.findViewById(R.id.tv_deskripsi);
        tvMasterDeskripsi = (TextView) v.findViewById(R.id.tv_master_deskripsi);
        tvQty = (EditText) v.findViewById(R.id.tv_qty);
        tvKondisi = (TextView) v.findViewById(R.id.tv_kondisi);
        tvNamaToko = (TextView) v.findViewById(R.id.tv_toko_name);
        tvAlamatToko = (TextView) v.findViewById(R.id.tv_alamat_toko);
        tvStatusToko = (TextView) v.findViewById(R.id.tv_status_toko);
        tvLihat = (TextView) v.findViewById(R.id.tv_lihat);
        tvBerat = (TextView) v.findViewById(R.id.tv_berat);
        tvStok = (TextView) v.findViewById(R.id.tv_stok);
        btnPlus = (ImageButton) v.findViewById(R.id.btn_plus);
        btnMin = (ImageButton) v.findViewById(R.id.btn_min);
        btnAddToCart = (LinearLayout) v.findViewById(R.id.btn_add_to_cart);
        layDetailBarang = (LinearLayout) v.findViewById(R.id.lay_barang_detail);
        layPriceOld = (FrameLayout) v.findViewById(R.id.lay_price_old);
        gvPhotos = (GridView) v.findViewById(R.id.gv);
        gvJam = (GridView) v.findViewById(R.id.gv_jam);
        gvHari = (GridView) v.findViewById(R.id.gv_hari);
        draweePhoto = (SimpleDraweeView) v.findViewById(R.id.img);
        layInfoInClose = (LinearLayout) v.findViewById(R.id.lay_info_in_close);
        layInfoJam = (LinearLayout) v.findViewById(R.id.lay_jam_pelayanan);
        layBuy = (LinearLayout) v.findViewById(R.id.lay_buy);
        etCatatan = (EditText) v.findViewById(R.id.et_catatan);
        layMain = (ScrollView) v.findViewById(R.id.lay_main);
        lvDiskon = (ListView) v.findViewById(R.id.lv_diskon);
        tvLabelDiskon = (TextView) v.findViewById(R.id.tv_label_diskon);
        tvFavorit = (TextView) v.findViewById(R.id.tv_favorit);
        lineDiskon = (RelativeLayout) v.findViewById(R.id.line_discount);
        btnFavorit = (LinearLayout) v.findViewById(R.id.btn_favorit);
        layDiscount = (LinearLayout) v.findViewById(R.id.lay_discount);
        tvSatuan = (TextView) v.findViewById(R.id.tv_satuan);

        // Starts the load. The success callback later makes layDetailBarang visible and clears
        // isFirstLoad.
        getBarangApi();


        // The refresh button belongs to the activity's shared error layout. Here it hides that
        // layout and repeats the request.
        activity.btnRefreshOnErrorConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.layErrorConnection.setVisibility(View.GONE);
                getBarangApi();
            }
        });

        tvQty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter key-down, CR and LF are stripped from the quantity text. Returning
                // false leaves the key event to the field's own handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String str = tvQty.getText().toString().replaceAll("\\r|\\n", "");
                    tvQty.setText(str);
                }
                return false;
            }
        });
        // Recomputes the discount whenever the quantity text changes, whether from typing, the
        // plus and minus buttons, or the setText calls inside this watcher.
        tvQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs only after the first load has finished and only when the text has at least
                // one digit. An empty field or one holding only a newline does nothing. While
                // loading, getBarangApi sets the saved quantity itself and prices it with
                // updateFirstDiscount.
                if (!isFirstLoad && !editable.toString().replaceAll("\\r|\\n", "").replaceAll("\\D+", "").toString().equals("")) {
                    int qty = 0;

                    // For plain digits the field parses directly. The catch handles text
                    // containing other characters.
                    try {
                        qty = Integer.parseInt(tvQty.getText().toString());
                    } catch (Exception err) {
                        // Fallback when the text has non-digits: they are dropped before parsing,
                        // e.g. "1\n2" becomes 12, and the field keeps only the digits, so the
                        // parses of its text below and in the buttons read a number.
                        qty = Integer.parseInt(editable.toString().replaceAll("\\r|\\n", "").replaceAll("\\D+", ""));
                        tvQty.setText("" + qty);
                    }

                    // For a tagged item, the quantities of other order items with the same tag
                    // count toward the tier threshold. For example, 2 here plus 3 elsewhere makes
                    // 5.
                    if (isHaveTag.equals("yes")) {
                        qty += qtyFromTag;
                    }

                    // Shows the stock left after this quantity. It reads the field, not qty, so
                    // tag quantities are not subtracted: realStok 10 with 3 typed shows 7.
                    if (stok.equals("Real Stok")) {
                        int jumStok = realStok - Integer.parseInt(tvQty.getText().toString());
                        tvStok.setText("" + jumStok);
                    }

                    Log.i("aufa", "now qty " + qty);
                    Log.i("aufa", "tag qty " + qtyFromTag);

                    // Finds the tier whose range holds qty. For min_beli values 3, 6 and 10: qty 7
                    // matches tier 1 with multiplier 1; qty 12 fails the range test on the first
                    // two tiers, then the last tier's range test throws and the catch picks tier
                    // 2; qty 2 is below tier 0, so the discount is reset.
                    if (discounts.size() > 1) {
                        for (int i = 0; i < discounts.size(); i++) {
                            // The last tier has no next tier, so get(i + 1) throws and the catch handles it
                            try {
                                if (qty >= Integer.parseInt(discounts.get(i).getMinBeli()) && qty < Integer.parseInt(discounts.get(i + 1).getMinBeli())) {
                                    // Integer division followed by string concatenation and
                                    // parsing yields the truncated quotient. For example, qty 13
                                    // with min_beli 6 gives "2", then 2. updateDiscount reads this
                                    // value for multiplied Amount tiers, so it must be set before
                                    // the call.
                                    jumKelipatan = Integer.parseInt(qty / Integer.parseInt(discounts.get(i).getMinBeli()) + "".split("\\.")[0]);
                                    updateDiscount(i, "plus", qty);
                                    break;
                                } else if (qty < Integer.parseInt(discounts.get(0).getMinBeli())) {
                                    // The "min" path of updateDiscount restores the base price and
                                    // clears the discount. updateDiscount never reads its qty
                                    // argument.
                                    updateDiscount(0, "min", qty - 1);
                                    break;
                                }
                            } catch (Exception err) {
                                if (qty >= Integer.parseInt(discounts.get(i).getMinBeli())) {
                                    jumKelipatan = Integer.parseInt(qty / Integer.parseInt(discounts.get(i).getMinBeli()) + "".split("\\.")[0]);
                                    Log.i("aufa", "jum keliaptan engkalian " + jumKelipatan);
                                    updateDiscount(i, "plus", qty);
                                    break;
                                } else if (qty < Integer.parseInt(discounts.get(0).getMinBeli())) {
                                    updateDiscount(0, "min", qty - 1);
                                    break;
                                }
                            }

                        }
                    } else if (discounts.size() == 1) {
                        if (qty >= Integer.parseInt(discounts.get(0).getMinBeli())) {
                            jumKelipatan = Integer.parseInt(qty / Integer.parseInt(discounts.get(0).getMinBeli()) + "".split("\\.")[0]);
                            Log.i("aufa", "jum keliaptan engkalian " + jumKelipatan);
                            updateDiscount(0, "plus", qty);
                        } else {
                            updateDiscount(0, "min", qty);
                        }
                    }

                }
            }
        });

        // Sends "set" or "delete" depending on the current state. The label shows a loading text
        // until the reply arrives.
        btnFavorit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hashtable rejects null values, so barangId and the user id must already be set.
                // barangId is only set once the item has loaded.
                Map<String, String> p = new Hashtable<>();
                p.put("user_id", DBHelper.getProfile().getUserId());
                p.put("barang_id", barangId);

                if (isFavorit) {
                    p.put("type", "delete");
                } else {
                    p.put("type", "set");
                }
                tvFavorit.setText("Loading...");
                new HTTPRequest().execute(activity.volleyRequestQuee,
                        getContext(),
                        Const.BASE_URL + "barang/set_favorit",
                        p,
                        "",
                        null, new HTTPRequest.Callback<JSONObject>() {
                            @Override
                            public Void success(JSONObject params) throws JSONException {
                                // isFavorit still holds the state from before the request, so this
                                // branch undoes it and the else branch sets it. Label, toast and
                                // flag change together.
                                if (isFavorit) {
                                    Toast.makeText(getContext(), "Berhasil hapus dari favorit", Toast.LENGTH_SHORT).show();
                                    tvFavorit.setText("Favoritkan");
                                    isFavorit = false;
                                } else {
                                    Toast.makeText(getContext(), "Berhasil tambah ke favorit", Toast.LENGTH_SHORT).show();
                                    tvFavorit.setText("Hapus Favorit");
                                    isFavorit = true;

                                }
                                return null;
                            }

                            @Override
                            public Void failed(String msg) {
                                Log.i("aufa", msg);
                                return null;
                            }
                        });
            }
        });

        // Adds the item to the order or updates its existing entry, then updates the tag totals
        // and the cart badge. An empty field or quantity 0 is refused with a toast.
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing "0" into the field triggers the quantity watcher again.
                if (tvQty.getText().toString().equals("")) {
                    tvQty.setText("0");
                    Toast.makeText(getContext(), "Pesanan tidak valid", Toast.LENGTH_SHORT).show();
                } else {
                    // The watcher keeps the field to digits only, so this parse gets a number. An
                    // empty field was handled just above.
                    int qty = Integer.parseInt(tvQty.getText().toString());

                    if (qty == 0) {
                        Toast.makeText(getContext(), "Pesanan tidak valid", Toast.LENGTH_SHORT).show();
                    } else {
                                        /*
                Jika barang dgn id tsb blm pernah ditambahkan di order list maka tambah ke list order, dan jika telah ada maka update qty nya. kemudian tambahkan notif.
                 */
                        if (barangHelper.isOrderExist(arg.get("barang_id") + "")) {
                            // The item is already in the order, and index locates its entry in the
                            // Const lists.
                            int index = barangHelper.getIndex(arg.get("barang_id") + "");

                            if (barangHelper.getCurrentQty(index) == qty) {
                                // the same quantity: only the note may have changed
                                barangHelper.updateNote(index, etCatatan.getText().toString());
                                Toast.makeText(getContext(), "Berhasil tambah ke cart", Toast.LENGTH_SHORT).show();
                            } else {
                                // When the quantity changed, the entry is rebuilt: delById runs
                                // first, then every per-item list gets the new values appended.
                                // These are the same lists as in the new-item branch, so any list
                                // added to one branch must be added to the other.
                                barangHelper.delById(arg.getString("barang_id"));

                                // Every tier is copied into the shared discount list. Each tier
                                // carries this item's id from the load.
                                for (int d = 0; d < discounts.size(); d++) {
                                    Const.orderBarangDiscounts.add(discounts.get(d));
                                }

                                Log.i("aufa", "disokon size  : " + Const.orderBarangDiscounts.size());

                                Const.orderBarangId.add(arg.get("barang_id") + "");
                                Const.orderBarangTokoLat.add(arg.get("lat") + "");
                                Const.orderBarangTokoLng.add(arg.get("lng") + "");
                                Const.orderBarangTokoId.add(tokoId);
                                Const.orderBarangName.add(barangNama);
                                Const.orderBarangQty.add(qty);
                                Const.orderBarangTokoName.add(arg.get("nama_toko") + "");
                                // The stored line price depends on the discount type. Amount: unit
                                // 10000, quantity 4 and a cut of 1000 give 39000. Percentage:
                                // hargaOrigin is already 9000 after 10%, so quantity 2 gives
                                // 18000. No discount gives unit times quantity.
                                if (mainDiscountType.equals("Amount")) {
                                    Const.orderBarangPrice.add("" + ((hargaOrigin * qty) - potonganDiskon));
                                } else if (mainDiscountType.equals("Prosentase")) {
                                    Const.orderBarangPrice.add("" + (hargaOrigin * qty));
                                } else {
                                    Const.orderBarangPrice.add("" + (hargaOrigin * qty));
                                }
                                Const.orderBarangPriceOrigin.add("" + hargaOrigin);
                                // The weight number is the text before the first space of the
                                // weight label.
                                Const.orderBarangBerat.add(Float.parseFloat(tvBerat.getText().toString().split(" ")[0]));
                                Const.orderBarangPhoto.add(photo);
                                Const.orderBarangNote.add(etCatatan.getText().toString());
                                Const.orderBarangTypeBiayaAntar.add(Const.orderBarangSettingTipeBiaya);
                                // Const.orderBarangSettingTipeBiaya is stored as the delivery fee
                                // type, and the flat fee comes from this item's response.
                                Const.orderBarangBiayaFlat.add(Float.parseFloat(priceFlat));
                                Const.orderBarangTokoAlamatGmap.add(tokoAlamatGmap);
                                Const.orderBarangHargaTidakBerubah.add(barangHarga);

                                Const.orderBarangDiscountType.add(mainDiscountType);
                                Const.orderBarangDiscount.add(mainDiscount);
                                Const.orderBarangIsKelipatan.add(mainIsKelipatan);
                                Const.orderBarangKelipatanKe.add(mainKelipatanKe);
                                Const.orderBarangHargaId.add(hargaId);
                                Const.orderBarangIsHaveTag.add(isHaveTag);
                                Const.orderBarangTagId.add(tagId);
                            }
                        } else {

                            // First time in the order: one entry is appended to each per-item
                            // list, with the same values as the rebuild branch.
                            for (int d = 0; d < discounts.size(); d++) {
                                Const.orderBarangDiscounts.add(discounts.get(d));
                            }
                            Log.i("aufa", "diskon size  : " + Const.orderBarangDiscounts.size());

                            Const.orderBarangId.add(arg.get("barang_id") + "");

                            Const.orderBarangName.add(barangNama);
                            Const.orderBarangQty.add(qty);
                            Const.orderBarangHargaTidakBerubah.add(barangHarga);
                            if (mainDiscountType.equals("Amount")) {
                                Const.orderBarangPrice.add("" + ((hargaOrigin * qty) - potonganDiskon));
                            } else if (mainDiscountType.equals("Prosentase")) {
                                Const.orderBarangPrice.add("" + (hargaOrigin * qty));
                            } else {
                                Const.orderBarangPrice.add("" + (hargaOrigin * qty));
                            }
                            Const.orderBarangPriceOrigin.add("" + hargaOrigin);
                            Const.orderBarangBerat.add(Float.parseFloat(tvBerat.getText().toString().split(" ")[0]));
                            Const.orderBarangTokoLat.add(arg.get("lat") + "");
                            Const.orderBarangTokoLng.add(arg.get("lng") + "");
                            Const.orderBarangTokoName.add(arg.get("nama_toko") + "");
                            Const.orderBarangTokoId.add(tokoId);

                            Const.orderBarangPhoto.add(photo);
                            Const.orderBarangNote.add(etCatatan.getText().toString());
                            Const.orderBarangTypeBiayaAntar.add(Const.orderBarangSettingTipeBiaya);
                            Const.orderBarangBiayaFlat.add(Float.parseFloat(priceFlat));
                            Const.orderBarangTokoAlamatGmap.add(tokoAlamatGmap);

                            Const.orderBarangDiscountType.add(mainDiscountType);
                            Const.orderBarangDiscount.add(mainDiscount);
                            Const.orderBarangIsKelipatan.add(mainIsKelipatan);
                            Const.orderBarangKelipatanKe.add(mainKelipatanKe);
                            Const.orderBarangHargaId.add(hargaId);
                            Const.orderBarangIsHaveTag.add(isHaveTag);
                            Const.orderBarangTagId.add(tagId);

                        }

                        // For a tagged item, the order keeps one MBarangTags record per tag and
                        // item pair. An existing pair has its quantity, discount and minimum
                        // updated; otherwise a new record is appended. With no records yet, the
                        // lookup is skipped and a record is appended directly.
                        if (isHaveTag.equals("yes")) {
                            if (Const.orderBarangTags.size() > 0) {
                                if (barangHelper.isTagBarangIdExist(tagId, barangId)) {
                                    barangHelper.updateBarangTag(qty, barangId, tagId, mainDiscount + "", tagMinBeli);
                                } else {
                                    MBarangTags nbt = new MBarangTags();
                                    nbt.setQtyBeli(qty + "");
                                    nbt.setDiskon(mainDiscount + "");
                                    nbt.setMinBeli(tagMinBeli);
                                    nbt.setTagId(tagId);
                                    nbt.setBarangId(barangId);
                                    Const.orderBarangTags.add(nbt);
                                }


                                Log.i("aufa", "tag0 " + new Gson().toJson(Const.orderBarangTags));
                            } else {
                                MBarangTags nbt = new MBarangTags();
                                nbt.setQtyBeli(qty + "");
                                nbt.setDiskon(mainDiscount + "");
                                nbt.setMinBeli(tagMinBeli);
                                nbt.setTagId(tagId);
                                nbt.setBarangId(barangId);
                                Const.orderBarangTags.add(nbt);

                                Log.i("aufa", "tag " + new Gson().toJson(Const.orderBarangTags));
                            }
                            Log.i("aufa", "tag size " + Const.orderBarangTags.size());
                        } else {
                            Log.i("aufa", "tag info : tidak punya tag " + Const.orderBarangTags.size());
                        }

                        // The badge count is the number of entries in orderBarangId. menu is set
                        // in onCreateOptionsMenu, so this needs the options menu to have been
                        // created.
                        menu.findItem(R.id.app_bar_cart).setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));

                        Toast.makeText(getContext(), "Berhasil tambah ke cart", Toast.LENGTH_SHORT).show();


                    }
                }
            }
        });

        // An empty field counts as 0. Each new text fires the quantity watcher, which chooses the
        // tier again.
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvQty.getText().toString().equals("")) {
                    tvQty.setText("0");
                }

                int qty = Integer.parseInt(tvQty.getText().toString());
                int oldQty = Integer.parseInt(tvQty.getText().toString());

                if (isHaveTag.equals("yes")) {
                    tvQty.setText((qty + 1) + "");
                }

                tvQty.setText((oldQty + 1) + "");
            }
        });

        // The quantity does not go below 0. An empty field is first set to "0", so the parse
        // always gets a number.
        btnMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvQty.getText().toString().equals("")) {
                    tvQty.setText("0");
                }

                int qty = Integer.parseInt(tvQty.getText().toString());

                if (Integer.parseInt(tvQty.getText().toString()) > 0) {
                    tvQty.setText((qty - 1) + "");
                }
            }
        });

        return v;
    }

    /**
     * True until the load's success callback reaches its last step. If that callback throws
     * earlier, it stays true and the quantity watcher keeps skipping its discount logic.
     */
    boolean isFirstLoad = true;

    /**
     * Prices a quantity already in the order when the screen loads. Unlike updateDiscount, it
     * works out the multiplier itself and takes the percentage cut from hargaOrigin as loaded,
     * without resetting it from barangHarga first. Its "min" path clears only the stored discount
     * state and leaves the views and potonganDiskon as they are.
     */
    public void updateFirstDiscount(int indexDiscount, String type, int qty) {
        String typeDiscount = discounts.get(indexDiscount).getTypeDiscount();
        String isKelipatan = discounts.get(indexDiscount).getIsKelipatan();
        float discount = Float.parseFloat(discounts.get(indexDiscount).getDiscount());
        int minBeli = Integer.parseInt(discounts.get(indexDiscount).getMinBeli());

        if (type.equals("plus")) {

            if (typeDiscount.equals("Amount")) {
                if (isKelipatan.equals("yes")) {
                    potonganDiskon = Float.parseFloat(discounts.get(indexDiscount).getDiscount());
                    // qty / minBeli is integer division, so rounding leaves it unchanged. Discount
                    // 500, qty 7 and minBeli 3 give 500 times 2, which is 1000.
                    potonganDiskon = potonganDiskon * Math.round(qty / minBeli);

                    layPriceOld.setVisibility(View.GONE);

                    tvDiscount.setText("Potongan : " + (potonganDiskon));
                    tvDiscount.setVisibility(View.VISIBLE);

                    // Stores the multiplier, for example "2", with the order data, then leaves
                    // jumKelipatan one higher, here 3.
                    jumKelipatan = Integer.parseInt((qty / minBeli) + "".split("\\.")[0]);
                    mainKelipatanKe = "" + jumKelipatan;
                    jumKelipatan += 1;

                    mainDiscountType = "Amount";
                    mainDiscount = potonganDiskon;
                    mainIsKelipatan = "yes";
                } else {
                    potonganDiskon = discount;
                    layPriceOld.setVisibility(View.GONE);

                    tvDiscount.setText("Potongan : " + (potonganDiskon));
                    tvDiscount.setVisibility(View.VISIBLE);
                    mainDiscountType = "Amount";
                    mainDiscount = potonganDiskon;
                    mainIsKelipatan = "no";
                    mainKelipatanKe = "0";
                }
            } else {

                Log.i("aufa p", hargaOrigin + " " + discount);
                // Example: a price of 20000 with a 10 percent tier gives a cut of 2000 and a shown
                // unit price of 18000. Here mainDiscount keeps the cut amount, 2000.
                potonganDiskon = (hargaOrigin * discount) / 100;
                Log.i("aufa p", potonganDiskon + "");

                hargaOrigin -= potonganDiskon;
                Log.i("aufa p", hargaOrigin + "");
                tvHarga.setText(Helper.setCurrencyFloat("" + hargaOrigin));
                tvDiscount.setText(discount + "%");
                tvDiscount.setVisibility(View.VISIBLE);

                tvHargaOld.setText(Helper.setCurrencyFloat(barangHarga));

                mainDiscountType = "Prosentase";
                mainDiscount = potonganDiskon;

                layPriceOld.setVisibility(View.VISIBLE);
                mainIsKelipatan = "no";
                mainKelipatanKe = "0";
            }
        } else {
            // Below the single tier's minimum only the stored discount state is cleared. The views
            // keep the base price set earlier in the load.
            mainIsKelipatan = "no";
            mainKelipatanKe = "0";
            mainDiscountType = "";
            mainDiscount = 0;
        }
    }

    /**
     * Applies tier indexDiscount ("plus") or clears the discount ("min") after a quantity change.
     * Each call starts from barangHarga, so repeated edits never stack cuts.
     */
    public void updateDiscount(int indexDiscount, String type, int qty) {
        if (type.equals("plus")) {
            tvDiscount.setVisibility(View.VISIBLE);
            layPriceOld.setVisibility(View.VISIBLE);
            String typeDiscount = discounts.get(indexDiscount).getTypeDiscount();
            String isKelipatan = discounts.get(indexDiscount).getIsKelipatan();

            // Resetting to the base price first stops a percentage cut from being taken again from
            // an already reduced price on every edit.
            hargaOrigin = Float.parseFloat(barangHarga);

            tvHargaOld.setText(Helper.setCurrencyFloat("" + hargaOrigin));
            if (typeDiscount.equals("Amount")) {
                mainDiscountType = "Amount";

                if (isKelipatan.equals("yes")) {
                    Log.i("aufa", "ini kelipatan , jumkelipatan : " + jumKelipatan);
                    // Multiplied Amount tiers use the jumKelipatan the caller just set. Discount
                    // 500 with jumKelipatan 3 gives a cut of 1500.
                    potonganDiskon = (Float.parseFloat(discounts.get(indexDiscount).getDiscount()) * jumKelipatan);
                    tvDiscount.setText("Potongan : " + (potonganDiskon));
                    mainIsKelipatan = "yes";
                    mainKelipatanKe = "" + jumKelipatan;
                    mainDiscount = potonganDiskon;
                } else {
                    potonganDiskon = Float.parseFloat(discounts.get(indexDiscount).getDiscount());

                    tvDiscount.setText("Potongan : " + Helper.setCurrencyFloat("" + potonganDiskon));
                    tvHarga.setText(Helper.setCurrencyFloat("" + hargaOrigin));
                    mainIsKelipatan = "no";
                    mainKelipatanKe = "0";
                    mainDiscount = potonganDiskon;
                }
                // Amount tiers hide the old-price row shown above. Only percentage tiers leave it
                // visible.
                layPriceOld.setVisibility(View.GONE);
            } else {
                float discountFloat = Float.parseFloat(discounts.get(indexDiscount).getDiscount());

                tvDiscount.setText(discountFloat + "%");

                // Example: base 15000 with 20 percent gives a cut of 3000 and a shown unit price
                // of 12000. Here mainDiscount stores the percentage itself, 20, not the amount.
                potonganDiskon = (hargaOrigin * discountFloat) / 100;
                hargaOrigin -= potonganDiskon;
                tvHarga.setText(Helper.setCurrencyFloat("" + hargaOrigin));
                tvHargaOld.setText(Helper.setCurrencyFloat(barangHarga));

                mainDiscountType = "Prosentase";
                mainDiscount = discountFloat;
                mainIsKelipatan = "no";
                mainKelipatanKe = "0";
            }
        } else {
            // barangHarga is null before the item loads, and parsing it then throws. The catch
            // only logs it.
            try {
                hargaOrigin = Float.parseFloat(barangHarga);
                tvHarga.setText(Helper.setCurrencyFloat("" + hargaOrigin));

                potonganDiskon = 0;
                mainDiscount = 0;
                mainDiscountType = "";
                mainIsKelipatan = "no";
                mainKelipatanKe = "0";
                tvDiscount.setVisibility(View.GONE);
                layPriceOld.setVisibility(View.GONE);
            } catch (Exception err) {
                Log.i("aufa", "err " + err.getMessage());
            }
        }
    }

    /**
     * Requests the item detail for barang_id, the profile's default city id and the user id. The
     * success callback fills the views, restores any quantity already in the order, and ends by
     * showing the content and clearing isFirstLoad. Any exception in it stops the rest silently.
     * Failure shows the error layout only when this screen is the current one.
     */
    public void getBarangApi() {
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        new HTTPRequest().execute(activity.volleyRequestQuee,
                getContext(),
                Const.BASE_URL + "barang/detail/"+arg.get("barang_id")+"/"+DBHelper.getProfile().getDefaultKotaId()+"/"+DBHelper.getProfile().getUserId(),
                null,
                "",
                null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        try {
                            final JSONObject b = params.getJSONObject("barang");
                            barangId = b.getString("id");
                            tokoId = b.getString("toko_id");

                            tvNama.setText(b.getString("nama"));
                            barangHarga = b.getString("harga");
                            barangNama = b.getString("nama");
                            tvKondisi.setText(b.getString("kondisi"));
                            tvBerat.setText(b.getString("berat") + " " + b.getString("tipe_berat"));
                            // Kept so the quantity watcher can tell real-count stock from a label.
                            // For "Real Stok" the label shows the number from jumlah_stock.
                            stok = b.getString("stock");
                            if (b.getString("stock").equals("Real Stok")) {
                                tvStok.setText(b.getString("jumlah_stock"));
                                realStok = Integer.parseInt(b.getString("jumlah_stock"));
                            } else {
                                tvStok.setText(b.getString("stock"));
                            }
                            tvAlamatToko.setText(b.getString("alamat"));
                            tvNamaToko.setText(b.getString("nama_toko"));
                            tvStatusToko.setText(b.getString("status_toko"));
                            priceFlat = b.getString("price_flat");
                            typeBiayaAntar = b.getString("type_biaya_antar");
                            tokoAlamatGmap = b.getString("toko_alamat_gmap");
                            hargaId = b.getString("harga_barang_id");
                            // Decides below whether tiers come from "tags", and is stored with the
                            // order entry.
                            isHaveTag = b.getString("is_have_tag");

                            tvHarga.setText(Helper.setCurrencyFloat(barangHarga));
                            tvSatuan.setText(b.getString("satuan_nama"));

                            Log.i("aufa", "aufa favorit " + b.getString("is_favorit"));
                            if (b.getString("is_favorit").equals("yes")) {
                                tvFavorit.setText("Hapus Favorit");
                                isFavorit = true;
                            } else {
                                tvFavorit.setText("Favoritkan");
                                isFavorit = false;
                            }

                            tvMasterDeskripsi.setText(b.getString("master_deskripsi"));

                            if (b.getString("use_master_deskripsi").equals("yes")) {
                                tvMasterDeskripsi.setVisibility(View.VISIBLE);
                            } else {
                                tvMasterDeskripsi.setVisibility(View.GONE);
                            }
                            boolean statusJam;
                            // Checks each service-hour entry against the server's current time.
                            // The first entry whose range does not contain it sets the status
                            // label to "Istirahat" and stops the loop. An entry that fails to
                            // parse is skipped.
                            JSONArray arr = b.getJSONArray("jam_pelayanan");
                            for (int tm = 0; tm < arr.length(); tm++) {
                                try {
                                    JSONObject jo = arr.getJSONObject(tm);

                                    try {
                                        statusJam = Helper.isCurTimeInsideTimeRange(jo.getString("date_mulai"), jo.getString("date_akhir"), jo.getString("date_sekarang"));
                                        if (!statusJam) {
                                            tvStatusToko.setText("Istirahat");
                                            break;
                                        } else {
                                            tvStatusToko.setText(b.getString("status_toko"));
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

                            // The status is read back from the label, so the service-hour check
                            // above decides it.
                            String statusToko = tvStatusToko.getText().toString();
                            Log.i("aufa", statusToko);
                            //status toko
                            if (statusToko.equals("Tutup") || tvStok.getText().equals("Kosong")) {
                                tvStatusToko.setBackgroundColor(getContext().getResources().getColor(R.color.noButton));
                                btnAddToCart.setVisibility(View.GONE);
                                layBuy.setVisibility(View.GONE);
                                layInfoInClose.setVisibility(View.VISIBLE);
                                layInfoJam.setVisibility(View.GONE);
                                etCatatan.setVisibility(View.GONE);
                            } else {
                                // "Istirahat" hides the buying controls but not the closed info.
                                // Any status other than "Tutup", "Buka" and "Istirahat" hides the
                                // buying controls only when the stock label reads "Kosong".
                                if (statusToko.equals("Buka")) {
                                    layInfoInClose.setVisibility(View.GONE);
                                } else if (statusToko.equals("Istirahat")) {
                                    layBuy.setVisibility(View.GONE);
                                    layInfoInClose.setVisibility(View.GONE);
                                    btnAddToCart.setVisibility(View.GONE);
                                    etCatatan.setVisibility(View.GONE);
                                } else {
                                    if (tvStok.getText().toString().equals("Kosong")) {
                                        layBuy.setVisibility(View.GONE);
                                        etCatatan.setVisibility(View.GONE);
                                        btnAddToCart.setVisibility(View.GONE);
                                    }
                                }
                            }

                            tvLihat.setText(b.getString("viewer"));
                            barangNama = b.getString("nama");

                            Uri uri = Uri.parse(Helper.convertImgURL(b.getString("photo")));
                            draweePhoto.setImageURI(uri);
                            // Kept as the converted URL stored with the order entry.
                            photo = Helper.convertImgURL(b.getString("photo"));

                            JSONArray photos = b.getJSONArray("photos");

                            for (int p = 0; p < photos.length(); p++) {
                                JSONObject photo = photos.getJSONObject(p);
                                pathPhoto.add(Helper.convertImgURL(photo.getString("path")));
                            }

                            // One column per photo keeps the thumbnails in a single row.
                            gvPhotos.setNumColumns(pathPhoto.size());
                            ArrayAdapter adapterPhotos = new AdapterPhotosDetailBarang(getContext(), pathPhoto);
                            gvPhotos.setAdapter(adapterPhotos);

                            // Tapping a thumbnail shows that image in the large view.
                            gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Uri uri = Uri.parse(Helper.convertImgURL("" + pathPhoto.get(i)));
                                    draweePhoto.setImageURI(uri);
                                }
                            });

                            JSONArray hari = b.getJSONArray("hari_pelayanan");

                            for (int p = 0; p < hari.length(); p++) {
                                JSONObject hr = hari.getJSONObject(p);
                                hariArr.add(hr.getString("hari"));
                            }

                            gvHari.setNumColumns(hariArr.size());
                            ArrayAdapter adapterHari = new AdapterHariPelayanan(getContext(), hariArr, "barang");
                            gvHari.setAdapter(adapterHari);

                            JSONArray jam = b.getJSONArray("jam_pelayanan");

                            for (int p = 0; p < jam.length(); p++) {
                                JSONObject jm = jam.getJSONObject(p);
                                jamArr.add(jm.getString("waktu"));
                            }
                            gvJam.setNumColumns(jamArr.size());
                            ArrayAdapter adapterJam = new AdapterJamPelayanan(getContext(), jamArr, "barang");
                            gvJam.setAdapter(adapterJam);
                            // A failure anywhere in the discount block lands in the catch. The
                            // item then keeps its base price, as the existing note says.
                            try {

                                ArrayList<String> arrDiscountAvailable = new ArrayList<>();
                                discounts = new ArrayList<>();
                                //Get discount
                                JSONArray arrDiskon = b.getJSONArray("discounts");

                                // A tagged item takes its tiers from "tags" in place of
                                // "discounts".
                                if (isHaveTag.equals("yes")) {
                                    arrDiskon = b.getJSONArray("tags");
                                }

                                // With no tiers the discount section is hidden. discounts stays
                                // empty, so the quantity watcher skips tier selection.
                                if (arrDiskon.length() <= 0) {
                                    layDiscount.setVisibility(View.GONE);
                                }

                                // Each tier becomes an MDiscount plus a display line worded by its
                                // type. A type other than "Prosentase" or "Amount" still becomes a
                                // tier but gets no line.
                                for (int ds = 0; ds < arrDiskon.length(); ds++) {
                                    JSONObject o = arrDiskon.getJSONObject(ds);

                                    MDiscount d = new MDiscount();
                                    d.setId(o.getString("id"));
                                    if (isHaveTag.equals("yes")) {
                                        tagId = o.getString("tag_id");
                                    }
                                    tagMinBeli = o.getString("min_beli");
                                    d.setMinBeli(o.getString("min_beli"));
                                    d.setDiscount(o.getString("discount"));
                                    d.setTypeDiscount(o.getString("type_discount"));
                                    d.setIsKelipatan(o.getString("is_kelipatan"));
                                    d.setBarangId(barangId);

                                    discounts.add(d);

                                    if (o.getString("type_discount").equals("Prosentase")) {
                                        arrDiscountAvailable.add("Beli minimal " + o.getString("min_beli") + " untuk mendapatkan diskon sebesar " + o.getString("discount") + "%");
                                    } else if (o.getString("type_discount").equals("Amount")) {
                                        if (o.getString("is_kelipatan").equals("yes")) {
                                            arrDiscountAvailable.add("Beli minimal " + o.getString("min_beli") + " untuk mendapatkan potongan sebesar " + Helper.setCurrencyFloat(o.getString("discount")) + " , berlaku kelipatan");
                                        } else {
                                            arrDiscountAvailable.add("Beli minimal " + o.getString("min_beli") + " untuk mendapatkan potongan sebesar " + Helper.setCurrencyFloat(o.getString("discount")) + " , tidak berlaku kelipatan");
                                        }
                                    }
                                }

                                // For a tagged item whose tag is already in the order, qtyFromTag
                                // takes the quantity of the other items sharing that tag.
                                if (isHaveTag.equals("yes")) {

                                    if (Const.orderBarangTags.size() > 0) {

                                        if (barangHelper.isTagExist(tagId)) {
                                            qtyFromTag = barangHelper.getOtherTagQty(tagId, barangId);
                                        }
                                    }
                                }
                                Log.i("aufa", "qty tag awal " + qtyFromTag);

                                ArrayAdapter adDiskon = new AdapterDiscountAvailable(getContext(), arrDiscountAvailable);
                                lvDiskon.setAdapter(adDiskon);
                                lvDiskon.setDivider(null);

                                // Sets the list's height to the value from Helper.getListViewSize,
                                // so it lays out at that fixed height inside the scroll view.
                                ViewGroup.LayoutParams lvP = lvDiskon.getLayoutParams();
                                lvP.height = Helper.getListViewSize(lvDiskon);
                                lvDiskon.setLayoutParams(lvP);
                                lvDiskon.requestLayout();

                                //Update default
                                layPriceOld.setVisibility(View.GONE);
                                tvDiscount.setVisibility(View.GONE);
                                // The unit price starts without a discount, and
                                // updateFirstDiscount may lower it below.
                                hargaOrigin = Float.parseFloat(b.getString("harga"));

                                Log.i("aufa harga origin", hargaOrigin + "");
                                Log.i("aufa harga origin", b.getString("harga") + "");
                                tvHarga.setText(Helper.setCurrencyFloat(hargaOrigin + ""));

                            } catch (Exception err) {
                                Log.i("aufa", "get discount err " + err);
                                // a tier that fails to parse leaves the item at its base price
                                hargaOrigin = Float.parseFloat(b.getString("harga"));
                            }


                            tvDeskripsi.setText(b.getString("deskripsi"));

                            //Get qty barang di orderlist nya
                            int indexBarang = barangHelper.getIndex(arg.getString("barang_id"));
                            Log.i("aufa", "barang id " + indexBarang);
                            // The item is already in the order, so its quantity and note are
                            // restored. Setting the field here does not price it through the
                            // watcher, because isFirstLoad is still true; updateFirstDiscount does
                            // it.
                            if (indexBarang >= 0) {
                                tvQty.setText(barangHelper.getCurrentQty(indexBarang) + "");
                                etCatatan.setText(barangHelper.getCurrentNote(indexBarang) + "");

                                // Tag quantities join the threshold check, as in the quantity
                                // watcher.
                                int qty = barangHelper.getCurrentQty(indexBarang);
                                if (isHaveTag.equals("yes")) {
                                    qty += qtyFromTag;
                                }
                                // Same tier search as the watcher, but a quantity below the first
                                // tier changes nothing, because the defaults above already show
                                // the base price.
                                if (discounts.size() > 1) {
                                    for (int i = 0; i < discounts.size(); i++) {
                                        try {
                                            if (qty >= Integer.parseInt(discounts.get(i).getMinBeli()) && qty < Integer.parseInt(discounts.get(i + 1).getMinBeli())) {
                                                updateFirstDiscount(i, "plus", qty);
                                                break;
                                            }
                                        } catch (Exception err) {
                                            if (qty >= Integer.parseInt(discounts.get(i).getMinBeli())) {
                                                updateFirstDiscount(i, "plus", qty);
                                                break;
                                            }
                                        }

                                    }
                                } else if (discounts.size() == 1) {
                                    Log.i("aufa cek", qty + " " + Integer.parseInt(discounts.get(0).getMinBeli()));
                                    Log.i("aufa harga origin", hargaOrigin + "");
                                    // Exactly one of these two checks holds: at or above the
                                    // single tier's minimum it applies, below it the discount
                                    // state is cleared.
                                    if (qty >= Integer.parseInt(discounts.get(0).getMinBeli())) {
                                        updateFirstDiscount(0, "plus", qty);
                                    }
                                    if (qty < Integer.parseInt(discounts.get(0).getMinBeli())) {
                                        Log.i("aufa", "masuk min");
                                        updateFirstDiscount(0, "min", qty);
                                    }

                                }
                            }


                            activity.mainProgressBar.setVisibility(View.GONE);
                            layDetailBarang.setVisibility(View.VISIBLE);
                            layMain.setBackgroundResource(R.color.color_bg);

                            // Only from here on does the quantity watcher recompute discounts.
                            isFirstLoad = false;
                        } catch (Exception err) {

                        }
                        return null;
                    }

                    @Override
                    public Void failed(String msg) {
                        // Shows the error layout only while DBHelper.getClassName() returns
                        // "BarangDetail", so a failure that arrives after leaving this screen
                        // changes nothing visible.
                        if (DBHelper.getClassName().equals("BarangDetail")) {
                            layMain.setBackgroundColor(Color.TRANSPARENT);
                            activity.layErrorConnection.setVisibility(View.VISIBLE);
                            activity.mainProgressBar.setVisibility(View.GONE);
                        }
                        return null;
                    }
                });
    }

    /**
     * Stored for the add-to-cart badge update. It is null until onCreateOptionsMenu has run.
     */
    Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the framework to call onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // The cart item's icon shows the number of entries in orderBarangId.
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        i.setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));
        i.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The cart item opens Cart with this item's and category's ids, the type_shop argument and
        // "barang_detail" as from_page. Other menu items go to the default handling.
        if (item.getItemId() == R.id.app_bar_cart) {

            FragmentHelper frg = new FragmentHelper();
            Bundle b = new Bundle();
            b.putString("barang_id", arg.getString("barang_id"));
            b.putString("kat_id", arg.getString("kat_id"));
            b.putString("kat_nama", arg.getString("kat_nama"));
            b.putString("from_page", "barang_detail");
            b.putString("type_shop", this.getArguments().getString("type_shop"));
            frg.toPage(getFragmentManager(), b, new Cart(), "pager", true);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        // The toolbar belongs to the activity, so its title and back handler are set again each
        // time this screen resumes.
        this.activity.toolbar.setTitle("Detail");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        super.onResume();
    }

    /**
     * Only the toolbar's back icon is registered with this listener, and every id takes the
     * default branch. Routes are tried in order: favourites, then search, then the item list. Each
     * check sits in a try because a missing argument makes getString return null and equals then
     * throws, which here means that route does not apply.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                FragmentHelper frg = new FragmentHelper();
                Bundle b = new Bundle();

                try {
                    // A promo origin is passed on to whichever screen is opened next.
                    if (this.getArguments().getString("page").equals("promo")) {
                        b.putString("page", "promo");
                    }
                } catch (Exception err) {

                }
                try {
                    // Coming from favourites returns to ProdukFavorit and skips the other routes.
                    if (this.getArguments().getString("is_produk_favorit").equals("yes")) {
                        frg.toPage(getFragmentManager(), b, new ProdukFavorit(), "pager", true);
                        break;
                    }
                } catch (Exception err) {
                    Log.i("aufa bc", "err " + err.getMessage());
                }

                try {
                    // Coming from a search reopens Search with the same key and search type, in
                    // edit mode.
                    if (this.getArguments().getString("action").equals("search")) {
                        Log.i("aufa", "dari produk search");
                        b.putString("search", "barang");
                        b.putString("main_kat_nama", "Barang");
                        b.putString("key", this.getArguments().getString("key"));
                        b.putString("type_search", this.getArguments().getString("type_search"));
                        b.putString("is_edit_search", "yes");

                        b.putString("page", "search");
                        frg.toPage(getFragmentManager(), b, new Search(), "pager", true);
                        break;
                    }
                } catch (Exception err) {
                    Log.i("aufa bc", "err " + err.getMessage());
                }

                // The fallback returns to BarangList with the category keys and the action, shop,
                // type, scroll and sort values this screen received.
                b.putString("kat_id", "" + arg.get("kat_id"));
                b.putString("main_kat_id", "" + arg.get("main_kat_id"));
                b.putString("main_kat_nama", "" + arg.get("main_kat_nama"));
                b.putString("kat_nama", "" + arg.get("kat_nama"));
                // a shop's goods list comes back as that shop's list
                b.putString("action", this.getArguments().getString("action"));
                b.putString("toko_id", this.getArguments().getString("toko_id"));

                b.putString("is_produk_khusus", this.getArguments().getString("is_produk_khusus"));
                b.putString("type_shop", this.getArguments().getString("type_shop"));
                b.putString("scroll_to_index", this.getArguments().getString("scroll_to_index"));
                b.putString("scroll_to_offset", this.getArguments().getString("scroll_to_offset"));
                b.putString("sort_pos", this.getArguments().getString("sort_pos"));

                // A promo origin also sets is_promo for the item list.
                try {
                    if (this.getArguments().getString("page").equals("promo")) {
                        b.putString("is_promo", "yes");
                    }
                } catch (Exception err) {

                }

                // Shows the search bar again, which onCreateView hid, before the list opens.
                activity.tvSearchBarang.setVisibility(View.VISIBLE);
                frg.toPage(getFragmentManager(), b, new BarangList(), "pager", true);
                break;
        }
    }
}
