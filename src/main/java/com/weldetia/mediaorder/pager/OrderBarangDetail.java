/*
 * Shows the order summary for a cart of items and places the order. Shipping is either a flat cost
 * per item or a distance cost. The distance cost comes from a Google Distance Matrix lookup in
 * GeoTaskBarang, priced with a tariff row from the local database. A store-wide discount is read
 * from the backend, and the user's plafon balance fills the payment spinner. State passes through
 * static Const fields (delivery address, item lists, orderBarangBiayaKirim, orderBarangJarak) and
 * through fragment fields that add up across distance tasks. The loading layout stays until a
 * pricing callback reveals the form, and ordering waits until the balance has loaded.
 */
package com.weldetia.mediaorder.pager;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.helper.WS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBarangDetail extends BaseFragment implements View.OnClickListener, View.OnKeyListener{

    /**
     * Root view of the page; onKey clears its focus and the saldo callback looks up the payment
     * spinner inside it.
     */
    View v;
    TextView tvKet, tvBiayaKirim, tvJarak, tvTotalBiaya, tvAlamatKirim,tvDanger, tvDiscount, tvSubTotal;
    Button btnOrder, btnCancelOrder, btnJasaEkspedisi;
    ListView lv;
    LinearLayout layKirim;
    LinearLayout layLoading, lay;
    EditText etKetLain;
    RelativeLayout layKm;

    /**
     * Profile rows with id 1; dbProfile supplies user_id for the order post.
     */
    List<DBProfile> dbProfile, dbSaldo;
    WS webService;
    /**
     * Request body map; the order click replaces it with a new Hashtable before sending, and the
     * discount lookups pass whatever it holds at that moment.
     */
    Map<String, String> post;
    Spinner spMethodPayment;
    /**
     * Spinner entries; the saldo callback adds the only entry, and the order click treats any
     * entry other than exactly "Cash" as a Saldo payment.
     */
    ArrayList<String> methodPayment;
    /**
     * Becomes true only when the backend enables the store-wide discount and the items total is
     * strictly above its minimum; it is sent as is_using_discount and read by onPostExecute to
     * keep the cut in the total.
     */
    boolean isUsingDiscount = false;

    /**
     * typeDiscount is "Amount" or "Prosentase" once a discount applies and stays "" otherwise;
     * postDiscount and besarDiscount both keep the raw discount value, and minimalDiscount keeps
     * the backend threshold.
     */
    String typeDiscount = "";
    float postDiscount = 0, besarDiscount = 0, minimalDiscount = 0;


    /**
     * Guard against sending the same order twice; set before the request and cleared on success,
     * or on failure while this page is current.
     */
    boolean isSubmitting = false;
    /**
     * Rejection message filled by the distance task; once it is non-empty, onPostExecute hides the
     * order layout and shows this text instead.
     */
    String textTarifMinimum = "";

    /**
     * Builds the page, starts all pricing and balance requests, and wires the order and cancel
     * buttons; the numbers on screen fill in later as the callbacks arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_order_barang_detail, container, false);
        // The root view must be focusable and focused so that hardware key events, including Back,
        // reach onKey.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(this);
        activity.toolbar.setTitle("Detail");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        // Toolbar navigation goes to this fragment's onClick, which opens the map screen.
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layBtnPromo.setVisibility(View.GONE);

        tvBiayaKirim = (TextView) v.findViewById(R.id.tv_price);
        tvJarak = (TextView) v.findViewById(R.id.tv_km);
        tvTotalBiaya = (TextView) v.findViewById(R.id.tv_total_biaya);
        etKetLain = (EditText) v.findViewById(R.id.et_ket_lain);
        layKirim = (LinearLayout) v.findViewById(R.id.lay_kirim);
        layLoading = (LinearLayout) v.findViewById(R.id.lay_loading);
        lay = (LinearLayout) v.findViewById(R.id.lay);
        layKm = (RelativeLayout) v.findViewById(R.id.lay_kilometer);

        tvAlamatKirim = (TextView) v.findViewById(R.id.tv_address_kirim);
        tvKet = (TextView) v.findViewById(R.id.tv_ket);
        tvDanger = (TextView) v.findViewById(R.id.tv_danger);
        btnOrder = (Button) v.findViewById(R.id.btn_order);
        btnCancelOrder = (Button) v.findViewById(R.id.cancel_order);

        // The expedition button opens Pengiriman; it becomes visible only through onPostExecute
        // when the shipment is rejected and both expedition settings are "yes".
        btnJasaEkspedisi = (Button) v.findViewById(R.id.btn_jasa_ekspedisi);
        btnJasaEkspedisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                FragmentHelper fragmentHelper = new FragmentHelper();
                fragmentHelper.toPage(getFragmentManager(),b, new Pengiriman(),"pager",true);
            }
        });

        // Address and note come from static Const fields that the map screen fills before this
        // page opens.
        tvAlamatKirim.setText(Const.orderBarangAddress);
        tvKet.setText(Const.orderBarangKet);

        tvDiscount = (TextView) v.findViewById(R.id.tv_discount);
        tvSubTotal = (TextView) v.findViewById(R.id.tv_sub_total_biaya);

        // totalPerhitungan is the number of distinct stores, and nowPerhitungan starts at 1. Each
        // flat item either reveals the form or moves the counter on. Example: 3 stores with flat
        // items at i=0,1,2 gives now 1→2, 2→3, and reveal at i=2.
        totalPerhitungan = BarangHelper.differentTokoBarangCount();
        Log.i("aufa toko beda", totalPerhitungan +"");
        if(BarangHelper.isDifferentTokoBarang()) {
            Log.i("aufa dif","differetn toko");
            // The Const item lists are parallel, so index i picks the same item in
            // orderBarangTypeBiayaAntar, orderBarangBiayaFlat and orderBarangTokoAlamatGmap.
            for (int i = 0; i < Const.orderBarangId.size(); i++) {
                Log.i("aufa", "hitung flat");
                if (Const.orderBarangTypeBiayaAntar.get(i).equals("flat")) {
                    Log.i("aufa barang ", i+"");
                    // Flat costs accumulate across iterations, and the labels are rewritten each
                    // time, so the last flat item leaves the full flat sum on screen.
                    totalPriceFlat += Const.orderBarangBiayaFlat.get(i);
                    tvBiayaKirim.setText(Helper.setCurrencyFloat(totalPriceFlat+""));

                    totalPrice = Const.totalPrice;
                    // Total shown = items total + flat sum so far, e.g. 150000 + 5000 + 7000 =
                    // 162000 after two flat items.
                    float totalHargaFlat = BarangHelper.hitungTotalBiaya() + totalPriceFlat;
                    tvTotalBiaya.setText(Helper.setCurrencyFloat(totalHargaFlat+""));

                    // Holds only the flat part for now; each distance task's onPostExecute
                    // overwrites it with flat sum plus all distance costs.
                    Const.orderBarangBiayaKirim = totalPriceFlat;
                    if (totalPerhitungan == nowPerhitungan) {
                        layKirim.setVisibility(View.VISIBLE);
                        btnCancelOrder.setVisibility(View.VISIBLE);
                        btnOrder.setVisibility(View.VISIBLE);
                        layLoading.setVisibility(View.GONE);
                        layKm.setVisibility(View.GONE);
                    } else {
                        nowPerhitungan++;
                    }

                } else {
                    Log.i("aufa", "hitung non flat");
                    // Origin is the delivery address and destination is this item's store address;
                    // both are URL-encoded, and any literal "null" text is then removed.
                    String asal = Const.orderBarangAddress;
                    String tujuan = Const.orderBarangTokoAlamatGmap.get(i);
                    try {
                        asal = URLEncoder.encode(asal, "UTF-8").toString().replace("null", "");
                        tujuan = URLEncoder.encode(tujuan, "UTF-8").toString().replace("null", "");
                        String key = getContext().getString(R.string.google_maps_matrix_key);
                        // Distance Matrix request in driving mode with the key from resources; one
                        // task is started per non-flat item.
                        String url = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins=" + asal + "&destinations=" + tujuan + "&mode=driving&key=" + key;
                        Log.i("aufa almt", Const.orderBarangTokoAlamatGmap.get(i));
                        // Each distance task prices one item; once it is done, the shared
                        // shipping cost in Const is the flat sum plus every distance cost so far.
                        new GeoTaskBarang(getContext()).execute(url);
                    } catch (Exception e) {
                        // A failure here is only logged, and this item adds no distance cost.
                        Log.i("aufa100", e.getMessage());
                    }
                }
            }
        }
        else{
            // Single-store order: the first item's delivery type decides flat or distance pricing
            // for the whole order.
            Log.i("aufa","hitung satu toko flat");
            // Counter is forced to one store here.
            totalPerhitungan = 1;
            if (Const.orderBarangTypeBiayaAntar.get(0).equals("flat")) {

                // Flat single-store path: the discount is fetched first, and the success callback
                // computes and reveals everything.
                new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "/barang/check_all_discount", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {

                        // The "discount" object carries min_nominal_all_discount,
                        // is_use_all_discount, discount_all and type_all_discount as strings.
                        JSONObject o = params.getJSONObject("discount");

                        // totalPriceFlat starts at 0, so after this it equals the first item's
                        // flat cost.
                        totalPriceFlat += Const.orderBarangBiayaFlat.get(0);
                        totalPrice = Const.totalPrice;
                        tvBiayaKirim.setText(Helper.setCurrencyFloat(totalPriceFlat + ""));


                        // The threshold is strict: with a minimum of 100000, a total of exactly
                        // 100000 gets no discount.
                        if(BarangHelper.hitungTotalBiaya() > Float.parseFloat(o.getString("min_nominal_all_discount"))){

                            minimalDiscount = Float.parseFloat(o.getString("min_nominal_all_discount"));
                            // A qualifying total with the discount switched off shows the items
                            // total as subtotal and adds the first item's flat cost for the total.
                            if(o.getString("is_use_all_discount").equals("no")){
                                tvDiscount.setText("0");
                                double d = BarangHelper.hitungTotalBiaya();
                                // longValue truncates any fraction toward zero before formatting.
                                long totalHarga = Double.valueOf(d).longValue();
                                tvSubTotal.setText(Helper.setCurrencyFloat(totalHarga + ""));

                                totalHarga = Double.valueOf(BarangHelper.hitungTotalBiaya() + Const.orderBarangBiayaFlat.get(0)).longValue();
                                tvTotalBiaya.setText(Helper.setCurrencyFloat(totalHarga + ""));
                            }
                            else{
                                // Worked example with a 150000 items total and 5000 flat: Amount
                                // 10000 gives 150000-10000+5000=145000; Prosentase 10 cuts 15000
                                // and gives 140000.
                                isUsingDiscount = true;
                                float hargaPotongan, discount = Float.parseFloat(o.getString("discount_all"));
                                long subTotal = Double.valueOf(BarangHelper.hitungTotalBiaya()).longValue();
                                tvSubTotal.setText(Helper.setCurrencyFloat(subTotal + ""));

                                if(o.getString("type_all_discount").equals("Amount")){
                                    typeDiscount = "Amount";
                                    postDiscount = discount;
                                    hargaPotongan = discount;
                                    tvDiscount.setText("- " + Helper.setCurrencyFloat(hargaPotongan + ""));
                                    besarDiscount = discount;
                                }
                                else{
                                    typeDiscount = "Prosentase";
                                    postDiscount = discount;
                                    hargaPotongan = (BarangHelper.hitungTotalBiaya() * discount) / 100;
                                    // The label shows the float value, so a 10 percent discount
                                    // reads "10.0%".
                                    tvDiscount.setText(discount+"%");
                                    besarDiscount = discount;
                                }

                                double d = BarangHelper.hitungTotalBiaya() - hargaPotongan + totalPriceFlat;
                                long totalHarga = Double.valueOf(d).longValue();
                                tvTotalBiaya.setText(Helper.setCurrencyFloat(totalHarga + ""));
                            }
                        }
                        else{
                            tvDiscount.setText("0");
                            double d = BarangHelper.hitungTotalBiaya();
                            long totalHarga = Double.valueOf(d).longValue();
                            tvSubTotal.setText(Helper.setCurrencyFloat(totalHarga + ""));

                            d = BarangHelper.hitungTotalBiaya() + totalPriceFlat;
                            totalHarga = Double.valueOf(d).longValue();
                            tvTotalBiaya.setText(Helper.setCurrencyFloat(totalHarga + ""));
                        }

                        // Reveals the form; the kilometre row is hidden because flat pricing has
                        // no distance.
                        layKirim.setVisibility(View.VISIBLE);
                        btnCancelOrder.setVisibility(View.VISIBLE);
                        btnOrder.setVisibility(View.VISIBLE);
                        layLoading.setVisibility(View.GONE);
                        Const.orderBarangBiayaKirim = totalPriceFlat;
                        layKm.setVisibility(View.GONE);

                        return null;
                    }

                    @Override
                    public Void failed(String s) {
                        // On failure the error is only logged, and nothing here reveals the form
                        // or the order button.
                        Log.i("aufa", "err " + s);
                        return null;
                    }
                });


            } else {
                // Distance single-store path: the discount is fetched first, and the distance task
                // is launched from inside the success callback, so it starts only after the
                // discount fields are set.
                new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "/barang/check_all_discount", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        JSONObject o = params.getJSONObject("discount");

                        // The minimum is stored whether or not the total qualifies, and it is sent
                        // later as minimal_discount.
                        minimalDiscount = Float.parseFloat(o.getString("min_nominal_all_discount"));

                        // When the discount is off, only the discount label is set here;
                        // onPostExecute fills the total later.
                        if(o.getString("is_use_all_discount").equals("no")){
                            tvDiscount.setText("0%");
                        }
                        else{
                            float discount = Float.parseFloat(o.getString("discount_all"));
                            double d = BarangHelper.hitungTotalBiaya();
                            long totalHarga = Double.valueOf(d).longValue();
                            tvSubTotal.setText(Helper.setCurrencyFloat(totalHarga + ""));

                            // Same strict threshold as the flat path.
                            if(BarangHelper.hitungTotalBiaya() > Float.parseFloat(o.getString("min_nominal_all_discount"))){
                                isUsingDiscount = true;
                                float hargaPotongan;
                                if(o.getString("type_all_discount").equals("Amount")){
                                    typeDiscount = "Amount";
                                    postDiscount = discount;
                                    hargaPotongan = discount;
                                    tvDiscount.setText("-" + Helper.setCurrencyFloat(hargaPotongan + ""));
                                    besarDiscount = discount;
                                }
                                else{
                                    typeDiscount = "Prosentase";
                                    postDiscount = discount;
                                    hargaPotongan = (BarangHelper.hitungTotalBiaya() * discount) / 100;
                                    tvDiscount.setText(discount + "%");
                                    besarDiscount = discount;
                                }
                                // The shipping part here is whatever Const holds before the
                                // distance task runs; onPostExecute rewrites the total once the
                                // distance cost is known.
                                d = BarangHelper.hitungTotalBiaya() - hargaPotongan + Const.orderBarangBiayaKirim;
                                totalHarga = Double.valueOf(d).longValue();
                                tvTotalBiaya.setText(Helper.setCurrencyFloat(totalHarga + ""));
                            }
                            else{
                                tvDiscount.setText("0");
                                tvSubTotal.setText(Helper.setCurrencyFloat(totalHarga + ""));
                                totalHarga = Double.valueOf(BarangHelper.hitungTotalBiaya() + Const.orderBarangBiayaKirim).longValue();
                                tvTotalBiaya.setText(Helper.setCurrencyFloat(totalHarga + ""));
                            }

                        }


                        // Distance is measured from the delivery address to the first item's store
                        // only.
                        String asal = Const.orderBarangAddress;
                        String tujuan = Const.orderBarangTokoAlamatGmap.get(0);
                        try {
                            asal = URLEncoder.encode(asal, "UTF-8").toString().replace("null", "");
                            tujuan = URLEncoder.encode(tujuan, "UTF-8").toString().replace("null", "");
                            String key = getContext().getString(R.string.google_maps_matrix_key);
                            String url = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins=" + asal + "&destinations=" + tujuan + "&mode=driving&key=" + key;
                            Log.i("aufa almt", Const.orderBarangTokoAlamatGmap.get(0));
                            new GeoTaskBarang(getContext()).execute(url);
                        } catch (Exception e) {
                            Log.i("aufa100", e.getMessage());
                        }
                        return null;
                    }

                    @Override
                    public Void failed(String s) {
                        // On failure the distance task never starts, so the loading layout stays.
                        Log.i("aufa", "err "+ s);
                        return null;
                    }
                });

            }
        }


        // An SQLiteException here is swallowed and leaves dbProfile unset.
        try {
            dbProfile = DBProfile.find(DBProfile.class, "id=?", "1");
        } catch (SQLiteException e) {

        }


        // Filled by the saldo callback below; the spinner is built only there.
        methodPayment = new ArrayList<>();

        // Fetches the user's plafon balance. It adds the single spinner entry "Plafon ( amount )",
        // disables the spinner when top-up is inactive, and records the raw balance.
        new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "user/get_saldo/" + DBHelper.getProfile().getUserId(), null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                methodPayment.add("Plafon ( " + Helper.setCurrencyFloat(params.getString("saldo")) + " )");
                spMethodPayment = (Spinner) v.findViewById(R.id.sp_payment_method);
                ArrayAdapter adapterMethodPayment = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, methodPayment);
                adapterMethodPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spMethodPayment.setAdapter(adapterMethodPayment);

                if (DBHelper.getSetting().getIsTopupActive().equals("no")) {
                    spMethodPayment.setEnabled(false);
                }

                // The order click refuses to proceed until this is set, because spMethodPayment is
                // created only in this callback.
                isGetSaldo = true;
                // Parsed from the same string shown in the spinner and compared with the order
                // amount on submit.
                realSaldo = Float.parseFloat(params.getString("saldo"));
                return null;
            }

            @Override
            public Void failed(String s) {
                Log.i("aufa", "point err " + s);
                return null;
            }
        });

        // Item JSON is built once when the view is created; any exception leaves it as "".
        try {
            jsonBarang = BarangHelper.JSONOrder();
            Log.i("aufa json", jsonBarang);
        } catch (Exception e) {
        }

        // Cancelling clears the order state held by BarangHelper and returns to the main menu.
        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Pesanan telah dibatalkan", Toast.LENGTH_SHORT).show();
                BarangHelper.resetOrder();

                FragmentHelper frg = new FragmentHelper();
                Bundle b = new Bundle();
                frg.toPage(getFragmentManager(), b, new Mainmenu(), "pager", true);
            }
        });

        dbSaldo = DBProfile.find(DBProfile.class, "id=?", "1");
        // Order flow: wait for the balance, check it, guard against double submit, build the post
        // map, send it to order_barang.
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean send = true;

                if(!isGetSaldo){
                    Toast.makeText(getContext(), "Menunggu data plafon", Toast.LENGTH_LONG).show();
                    // the payment spinner only exists once the saldo has been loaded
                    return;
                }

                // The amount checked against the balance is items plus shipping, before any
                // discount; items 150000 plus shipping 12000 makes 162000, which is blocked when
                // the balance is 160000.
                float totalPriceSend = BarangHelper.hitungTotalBiaya() + Const.orderBarangBiayaKirim;
                String orderBarangMethod;
                // With the spinner filled above, the selected entry is the Plafon one, so this
                // resolves to "Saldo".
                if (!spMethodPayment.getSelectedItem().toString().equals("Cash")) {
                    orderBarangMethod = "Saldo";
                } else {
                    orderBarangMethod = "Cash";
                }

                if(orderBarangMethod.equals("Saldo")){
                    if(totalPriceSend > realSaldo){
                        Toast.makeText(getContext(), "Maaf Saldo Plafon Anda tidak mencukupi", Toast.LENGTH_LONG).show();
                        send = false;
                    }
                }


                // Only the first accepted click sets the guard; later clicks while it is set fall
                // to send = false.
                if(send && !isSubmitting) {
                    isSubmitting = true;
                } else {
                    send = false;
                }


                if (send) {
                    // The button stays disabled until a callback re-enables it or navigates away.
                    btnOrder.setText("Loading...");
                    btnOrder.setEnabled(false);
                    // A fresh Hashtable per submit; Hashtable throws NullPointerException on a
                    // null value, so every value put here must be non-null.
                    post = new Hashtable<>();
                    post.put("user_id", dbProfile.get(0).getUserId());
                    post.put("vendor_id", "");
                    post.put("order_lat", Const.orderBarangLat);
                    post.put("order_lng", Const.orderBarangLng);
                    // the note from the map, then what the user typed in this page's note field
                    post.put("order_ket_lain", (Const.orderBarangKet + " " + etKetLain.getText().toString()).trim());

                    if (!spMethodPayment.getSelectedItem().toString().equals("Cash")) {
                        post.put("order_method", "Saldo");
                    } else {
                        post.put("order_method", spMethodPayment.getSelectedItem().toString());
                    }

                    post.put("status", "Pending");
                    // price is the items total only; shipping goes in price_antar, and the
                    // discount goes in separate fields for the server.
                    post.put("price", BarangHelper.hitungTotalBiaya() + "");
                    post.put("order_barang", jsonBarang);
                    post.put("order_alamat", tvAlamatKirim.getText().toString());
                    // km is the distance stored by the most recent distance task.
                    post.put("km", Const.orderBarangJarak);
                    // Shipping is rounded through Helper.roundHalf; a zero or negative cost sends
                    // "0".
                    if (Const.orderBarangBiayaKirim > 0) {
                        post.put("price_antar", Helper.roundHalf(Const.orderBarangBiayaKirim + "") + "");
                    } else {
                        post.put("price_antar", "0");
                    }
                    post.put("tipe_barang", "6");

                    post.put("version_code", Helper.getVersionCode(getContext()).versionCode+"");

                    // A missing arguments bundle or a null type_shop makes this throw. The catch
                    // then picks "mediaorder" when store city ids are present and "partner"
                    // otherwise.
                    try {
                        post.put("type_shop", getArguments().getString("type_shop"));
                    }
                    catch (Exception e){
                        if (Const.orderBarangTokoKotaId.size() > 0) {
                            post.put("type_shop", "mediaorder");
                        }else{
                            post.put("type_shop", "partner");
                        }
                    }

                    // Discount fields are always sent; without a discount they are "no", the
                    // threshold, 0.0 and "".
                    if(isUsingDiscount){
                        post.put("is_using_discount", "yes");
                    }
                    else{
                        post.put("is_using_discount", "no");
                    }

                    post.put("minimal_discount", minimalDiscount+"");
                    post.put("discount", postDiscount+"");
                    post.put("discount_type", typeDiscount+"");
                    post.put("city_id",DBHelper.getProfile().getDefaultKotaId());

                    // On success the order state and store city ids are cleared, the app moves to
                    // the order history page, and the guard is released.
                    new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "/barang/order_barang", post, "", null, new HTTPRequest.Callback<JSONObject>() {
                        @Override
                        public Void success(JSONObject params) throws JSONException {
                            btnOrder.setText("Berhasil");
                            Toast.makeText(getContext(), "Pesanan Anda berhasil", Toast.LENGTH_SHORT).show();
                            BarangHelper.resetOrder();
                            try {
                                // An exception from clearing the list is ignored so navigation
                                // still happens.
                                Const.orderBarangTokoKotaId.clear();
                            } catch (Exception e) {
                            }
                            FragmentHelper frg = new FragmentHelper();
                            Bundle b = new Bundle();
                            frg.toPage(getFragmentManager(), b, new RiwayatProgress(), "pager", true);
                            isSubmitting = false;
                            return null;
                        }

                        @Override
                        public Void failed(String s) {
                            // UI changes happen only while DBHelper reports this class name, so a
                            // late failure does not touch a page the user has left.
                            if(DBHelper.getClassName().equals("OrderBarangDetail")){
                                isSubmitting = false;
                                btnOrder.setText("PESAN");
                                btnOrder.setEnabled(true);
                                // A literal "null" message is treated as a connection problem and
                                // offers "PESAN ULANG"; any other text is shown as the server's
                                // message.
                                if(!s.equals("null")){
                                    Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    Toast.makeText(getContext(), "Terdapat kesalahan, mohon periksa koneksi internet Anda", Toast.LENGTH_SHORT).show();
                                    btnOrder.setText("PESAN ULANG");
                                    btnOrder.setEnabled(true);
                                }
                            }
                            Log.i("aufa", s.toString());
                            return null;
                        }
                    });
                }
            }
        });

        return v;
    }

    void discountTag(){
    }

    /**
     * totalJarak and totalPriceTypeJarak accumulate across all distance tasks of this fragment;
     * totalJarak is checked against the maximum shopping distance.
     */
    float totalPrice = 0, totalJarak = 0, totalPriceTypeJarak = 0;
    boolean isProdukKhusus = false;

    /**
     * Counters for the flat loop in onCreateView; totalPerhitungan is set there before use.
     */
    int nowPerhitungan = 1, totalPerhitungan ;
    /**
     * Sum of flat costs; onPostExecute adds it to the distance costs to get the shipping total.
     */
    float totalPriceFlat = 0;
    String jsonBarang = "";

    boolean isGetSaldo = false;
    float realSaldo = 0;

    /**
     * The toolbar belongs to the activity, so title, back icon and click target are set again each
     * time this page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle("Detail");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
    }

    /**
     * Registered here only as the toolbar navigation listener; the empty switch means every click
     * opens the map screen in edit_order mode with this page's arguments as extras.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }

        Intent i = new Intent(getContext(), GetMapBarang.class);
        i.putExtra("fromPage", "edit_order");
        i.putExtra("kat_nama", getArguments().getString("kat_nama"));
        i.putExtra("kat_id", getArguments().getString("kat_id"));
        i.putExtra("barang_id", getArguments().getString("barang_id"));
        i.putExtra("type_shop", getArguments().getString("type_shop"));
        startActivity(i);
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Any key clears the root view's focus before the key is inspected.
        v.clearFocus();
        boolean result = false;
        // Back (on key up) leads to the map screen with the same extras as the toolbar
        // navigation, and the event is consumed.
        if(i == KeyEvent.KEYCODE_BACK){
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                Intent j = new Intent(getContext(), GetMapBarang.class);
                j.putExtra("fromPage", "edit_order");
                j.putExtra("kat_nama", getArguments().getString("kat_nama"));
                j.putExtra("kat_id", getArguments().getString("kat_id"));
                j.putExtra("barang_id", getArguments().getString("barang_id"));
                j.putExtra("type_shop", getArguments().getString("type_shop"));
                startActivity(j);
            }
            // Both key-down and key-up of Back are consumed, but only key-up starts the activity,
            // so one press opens the map once.
            result = true;
        }

        return result;
    }

    /**
     * Fetches one Distance Matrix result in the background and prices it into Const and the
     * fragment sums; onPostExecute then refreshes the labels on the UI thread. Instances share the
     * fragment's fields, so the one that finishes last leaves the final numbers.
     */
    private class GeoTaskBarang extends AsyncTask<String, Void, String> {
        Context context;
        Double duration;

        public GeoTaskBarang(Context mContext) {
            context = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The argument is always null because doInBackground returns null; everything is read from
         * fields. Example with two stores: after the first task, shipping = flat + d1; after the
         * second, flat + d1 + d2.
         */
        @Override
        protected void onPostExecute(String aDouble) {
            try {
                // Shows the distance stored by this task, not the summed totalJarak.
                tvJarak.setText(Const.orderBarangJarak + " km");
                Const.orderBarangBiayaKirim = totalPriceFlat + totalPriceTypeJarak;
                float biayaKirim = Helper.roundHalf(Const.orderBarangBiayaKirim + "");
                tvBiayaKirim.setText(Helper.setCurrencyFloat(biayaKirim+""));

                // Total = items + rounded shipping, minus the discount when one was applied
                // earlier.
                double d = BarangHelper.hitungTotalBiaya() + biayaKirim;
                // the store-wide discount shown before the distance was known stays taken off
                if (isUsingDiscount) {
                    d -= typeDiscount.equals("Amount") ? besarDiscount : BarangHelper.hitungTotalBiaya() * besarDiscount / 100;
                }
                long totalHarga = Double.valueOf(d).longValue();
                tvTotalBiaya.setText(Helper.setCurrencyFloat(totalHarga+""));
                layKirim.setVisibility(View.VISIBLE);
                btnOrder.setVisibility(View.VISIBLE);
                btnCancelOrder.setVisibility(View.VISIBLE);
                layLoading.setVisibility(View.GONE);

                // A rejection message from any task hides the order layout; the expedition button
                // appears only when both the product flag and the expedition setting are "yes".
                if (!textTarifMinimum.equals("")) {
                    tvDanger.setVisibility(View.VISIBLE);
                    tvDanger.setText(textTarifMinimum);
                    lay.setVisibility(View.GONE);

                    if (DBHelper.getConst().getIsProdukKhusus().equals("yes")) {
                        if (DBHelper.getSetting().getIsBelanjaEkspedisi().equals("yes")) {
                            btnJasaEkspedisi.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            catch (Exception e){
            }
        }

        /**
         * Returns null on every path; results go into Const fields, the fragment sums and
         * textTarifMinimum.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();

                int statuscode = con.getResponseCode();
                // A non-200 status skips all parsing, leaves isStillCalculate untouched and sets
                // no message, so onPostExecute shows the form with earlier sums.
                if (statuscode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String line = br.readLine();
                    while (line != null) {
                        sb.append(line);
                        line = br.readLine();
                    }

                    String json = sb.toString();
                    JSONObject root = new JSONObject(json);

                    // Uses rows[0].elements[0], the single origin and destination pair of the
                    // request.
                    JSONArray array_rows = root.getJSONArray("rows");

                    JSONObject object_rows = array_rows.getJSONObject(0);

                    JSONArray array_elements = object_rows.getJSONArray("elements");

                    JSONObject object_elements = array_elements.getJSONObject(0);

                    JSONObject object_duration = object_elements.getJSONObject("duration");
                    JSONObject object_distance = object_elements.getJSONObject("distance");

                    // Distance text split on spaces, e.g. "12,4 km" becomes ["12,4", "km"].
                    String[] jarak = object_distance.get("text").toString().split(" ");

                    // The window bounds and the current time are each reduced to time of day on
                    // the same base date plus one day, so only clock times are compared.
                    String jamSiangAwal = "05:00:00";
                    Date time1 = new SimpleDateFormat("HH:mm:ss").parse(jamSiangAwal);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(time1);
                    calendar1.add(Calendar.DATE, 1);

                    String jamSiangAkhir = "18:00:00";
                    Date time2 = new SimpleDateFormat("HH:mm:ss").parse(jamSiangAkhir);
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(time2);
                    calendar2.add(Calendar.DATE, 1);

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    Calendar c = Calendar.getInstance();
                    c.setTime(sdf.parse(sdf.format(new Date())));
                    c.add(Calendar.DATE, 1);

                    try {
                        // Tariff rows whose NAME equals Const.orderOjekTypeVendor; only the first
                        // row is used.
                        List<DBTarif> dbTarif = DBTarif.find(DBTarif.class, "NAME = ? ", Const.orderOjekTypeVendor);

                        float harga;
                        // Day rate applies strictly between 05:00:00 and 18:00:00, and exactly
                        // those times count as night. Example: per km 2000 with day surcharge 500
                        // gives 2500 at 12:30.
                        if (c.getTime().before(calendar2.getTime()) && c.getTime().after(calendar1.getTime())) {
                            harga = Float.parseFloat(dbTarif.get(0).getTarifPerKm()) + Float.parseFloat(dbTarif.get(0).getTarifSiang());
                        } else {
                            harga = Float.parseFloat(dbTarif.get(0).getTarifPerKm()) + Float.parseFloat(dbTarif.get(0).getTarifMalam());
                        }

                        if (jarak.length > 0 && !jarak.equals("")) {
                            float jarakFromGmap;
                            Log.i("aufa", "cek km pertama " + dbTarif.get(0).getIsKmPertama());
                            Log.i("aufa jarak", jarak[0] + "");
                            // A comma decimal is turned into a point, e.g. "12,4" becomes "12.4".
                            String jarakFixInIndo = (jarak[0] + "").replace(",", ".");
                            // under one kilometre the text is in metres, e.g. "850 m"
                            if (jarak.length > 1 && jarak[1].equals("m")) {
                                jarakFixInIndo = Float.parseFloat(jarakFixInIndo) / 1000 + "";
                            }
                            // In "ADA" mode the first kilometres use their own rate. Example:
                            // kmPertama 3, tarifKmPertama 4000, distance 7.5, harga 2500 gives
                            // round(3*4000) + 4.5*2500 = 12000 + 11250 = 23250.
                            if (dbTarif.get(0).getIsKmPertama().equals("ADA")) {
                                if (Float.parseFloat(jarakFixInIndo) > Float.parseFloat(dbTarif.get(0).getKmPertama())) {
                                    Float jarakFinal = (Float.parseFloat(jarakFixInIndo) - Float.parseFloat(dbTarif.get(0).getKmPertama()));

                                    float km1 = Float.parseFloat(dbTarif.get(0).getKmPertama());
                                    float tarif1 = Float.parseFloat(dbTarif.get(0).getTarifKmPertama());
                                    int newPriceTarifPertama = Math.round(km1 * tarif1);
                                    Log.i("aufa km1", newPriceTarifPertama + "");

                                    Const.orderBarangBiayaKirim = jarakFinal * harga;
                                    Log.i("aufa harga", harga + "");
                                    Log.i("aufa km2", Const.orderBarangBiayaKirim+"");

                                    Const.orderBarangBiayaKirim = Const.orderBarangBiayaKirim + newPriceTarifPertama;
                                    Log.i("aufa hasil", Const.orderBarangBiayaKirim+"");


                                    Const.orderBarangJarak = jarakFinal + "";
                                } else {
                                    // Distance within the first-km limit is charged wholly at
                                    // tarifKmPertama, e.g. 2 km at 4000 makes 8000.
                                    jarakFromGmap = Float.parseFloat(jarakFixInIndo);
                                    Const.orderBarangBiayaKirim = (Float.parseFloat(dbTarif.get(0).getTarifKmPertama()) * jarakFromGmap);
                                }
                            } else {
                                // Without first-km pricing every kilometre uses harga, e.g. 4 km
                                // at 2500 makes 10000.
                                jarakFromGmap = Float.parseFloat(jarakFixInIndo);
                                Const.orderBarangBiayaKirim = (jarakFromGmap * harga);
                                Const.orderBarangJarak = jarakFromGmap + "";
                            }
                            // Math.round on a float gives an int, so the cost is stored as a whole
                            // number.
                            Const.orderBarangBiayaKirim = Math.round(Const.orderBarangBiayaKirim);
                            // Whichever branch ran, the stored km is the full parsed distance,
                            // e.g. 7.5 rather than the 4.5 set above.
                            Const.orderBarangJarak = Float.parseFloat(jarakFixInIndo) + "";

                            // totalJarak and totalPriceTypeJarak add up across every distance task
                            // this fragment starts, while the Const fields hold this task's result
                            // until onPostExecute puts the whole shipping cost back.
                            totalJarak += (Float.parseFloat(jarakFixInIndo));
                            totalPriceTypeJarak = totalPriceTypeJarak + Const.orderBarangBiayaKirim;

                        }


                        // "0" or an empty value disables the check; otherwise this task's own cost
                        // is compared, e.g. minimum 10000 against a cost of 8000 sets the message.
                        if (!dbTarif.get(0).getTarifMinBelanja().equals("0") && !dbTarif.get(0).getTarifMinBelanja().equals("")) {
                            float tarifFormat = Float.parseFloat(dbTarif.get(0).getTarifMinBelanja());
                            if (Const.orderBarangBiayaKirim < tarifFormat) {
                                textTarifMinimum = "Maaf, Anda harus pesan dengan tarif minimum adalah " + Helper.setCurrencyFloat(tarifFormat + "");
                            }
                        }

                        // The maximum is checked against the kilometres summed over all tasks,
                        // e.g. 6 + 5 = 11 over a limit of 10; a hit replaces any minimum-tariff
                        // message.
                        if(!dbTarif.get(0).getKmMaxBelanja().equals("0") && !dbTarif.get(0).getKmMaxBelanja().equals("")){
                             float kmFormat = Float.parseFloat(dbTarif.get(0).getKmMaxBelanja());
                             if(totalJarak > kmFormat){
                                 textTarifMinimum = "Maaf, Maksimal Jarak adalah " + kmFormat + " Km";
                             }
                        }

                    } catch (SQLiteException | IndexOutOfBoundsException | NumberFormatException e) {
                        Log.i("aufa", "gagal ambil harga " + e.toString());
                        // without a usable tariff row no shipping cost is known, so the form stays hidden
                        textTarifMinimum = "Maaf, tarif pengiriman tidak tersedia";
                    }

                    // Cleared only when the status was 200 and parsing got this far.
                    Const.isStillCalculate = false;
                }
            } catch (MalformedURLException e) {
                // A malformed URL is only logged and sets no message, so onPostExecute still
                // reveals the form.
                Log.d("error", "error1");
            } catch (IOException e) {
                Log.d("error", "error2");
                // without the distance no shipping cost is known, so the form stays hidden
                textTarifMinimum = "Maaf, jarak pengiriman tidak dapat dihitung";
            } catch (JSONException e) {
                Log.d("error", "error3");
                textTarifMinimum = "Maaf, jarak pengiriman tidak dapat dihitung";
            } catch (ParseException e) {
                // ParseException can come only from parsing the fixed clock strings above.
                e.printStackTrace();
            }
            return null;
        }
    }
}
