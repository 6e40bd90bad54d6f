/*
 * Shows the courier order screen: it fills the form from the addresses, phones and description
 * held in Const, asks the Google Distance Matrix service for the driving distance between the two
 * addresses, prices that distance from the stored tariff of the chosen vehicle and posts the order
 * to the server. GeoTaskOjek does the lookup and pricing off the main thread. It writes the
 * distance and price into Const and any warning into textTarifMinimum, and its onPostExecute shows
 * them. The first run starts in onCreateView and each tab selection starts another. The back key
 * and the toolbar arrow save the typed fields into Const before opening the map screen, while
 * cancel and a successful order call CourierHelper.resetOrder and move to another page.
 */
package com.weldetia.mediaorder.pager;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.CourierHelper;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.helper.WS;
import com.orm.SugarRecord;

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
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Holds view references and the vehicle chosen on this screen; the order data itself lives in
 * static Const fields, which this fragment both reads and writes.
 */
public class OrderCourier extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    WS webService;
    Button btnOrder, btnCancelOrder;
    /**
     * Set when an order request is sent and cleared by OrderCallback, so a second tap while the
     * request is pending sends nothing.
     */
    boolean isSubmitting = false;
    ArrayList<String> methodPayment;
    TextView tvBiayaKirim,tvTotalBiaya,tvDanger,tvJarak, tvMaxInfoBerat;
    Spinner spMethodPayment;
    MultiValueMap<String,String> post;
    EditText etNomorPengirim, etNomorPenerima, etDeskripsiBarang;
    View rootView;
    /**
     * textTarifMinimum is the warning from the latest price calculation and is empty when there is
     * none; onPostExecute uses that emptiness to choose between the warning and lay. typeVendor
     * and typeVendorId are sent with the order; the defaults match the first tab, Motor with id
     * "3", while Pickup uses "6".
     */
    String textTarifMinimum = "", typeVendor = "Motor", typeVendorId = "3";
    /**
     * Queried as the profile row with id 1; the order uses the user id of its first element.
     */
    List<DBProfile> dbProfile;
    TabLayout tabLayout;
    LinearLayout layKirim, layHitung, lay;
    ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_courier, container, false);

        // The root must be focusable and hold focus to receive key events, which is how onKey sees
        // the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        // The toolbar belongs to the host activity, so its title, back icon and click handler are
        // set here and again in onResume.
        activity.toolbar.setTitle("Pesan Kurir");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        tvBiayaKirim = (TextView) rootView.findViewById(R.id.tv_price);
        tvJarak = (TextView) rootView.findViewById(R.id.tv_km);
        tvTotalBiaya = (TextView) rootView.findViewById(R.id.tv_total_biaya);
        etNomorPengirim = (EditText) rootView.findViewById(R.id.et_nomor_pengirim);
        etNomorPengirim.setText(Const.orderCourierPengirimNomor);
        etNomorPenerima = (EditText) rootView.findViewById(R.id.et_nomor_penerima);
        etNomorPenerima.setText(Const.orderCourierPenerimaNomor);
        etDeskripsiBarang = (EditText) rootView.findViewById(R.id.et_deskripsi_barang);
        layKirim = (LinearLayout) rootView.findViewById(R.id.lay_kirim);
        lay = (LinearLayout) rootView.findViewById(R.id.lay);
        layHitung = (LinearLayout) rootView.findViewById(R.id.lay_hitung);
        etDeskripsiBarang.setText(Const.orderCourierDeskripsiBarang);
        ((TextView) rootView.findViewById(R.id.tv_address_from)).setText(Const.orderCourierPengirimAlamat);
        ((TextView) rootView.findViewById(R.id.tv_address_to)).setText(Const.orderCourierPenerimaAlamat);
        tvDanger = (TextView) rootView.findViewById(R.id.tv_danger);
        ((TextView) rootView.findViewById(R.id.tv_ket_from)).setText(Const.orderCourierPengirimKet);
        ((TextView) rootView.findViewById(R.id.tv_ket_to)).setText(Const.orderCourierPenerimaKet);
        tvMaxInfoBerat = (TextView) rootView.findViewById(R.id.tv_info_max_berat);
        // The weight limit shown on entry is the motor one, matching the tab selected first;
        // VendorTabListener swaps in the pickup values.
        tvMaxInfoBerat.setText("Maksimal berat barang "+ DBHelper.getSetting().getKgMaxKurirMotor() + " " + DBHelper.getSetting().getSatuanMaxKurirMotor());
        // the first price is for the tab shown first (Kurir Motor), whatever a past visit left
        Const.orderOjekTypeVendor = typeVendor;
        try{
            // Addresses are URL-encoded for the query, and any literal "null" in the encoded text
            // is removed. A null address makes encoding throw, which the catch below logs, and
            // then no lookup starts.
            String origin_coor = URLEncoder.encode(Const.orderCourierPengirimAlamat, "UTF-8").toString().replace("null","");
            String dest_coor = URLEncoder.encode(Const.orderCourierPenerimaAlamat, "UTF-8").toString().replace("null","");
            String url = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins=" + origin_coor + "&destinations=" + dest_coor + "&mode=driving&key=" + this.getContext().getString(R.string.google_maps_matrix_key);
            // Runs asynchronously; the distance and price views are filled only in its
            // onPostExecute.
            new GeoTaskOjek(getContext()).execute(url);
        } catch (Exception e){
            Log.i("devlog100", e.getMessage());
        }
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // Tab 0 is Motor and tab 1 is Pickup; VendorTabListener relies on these positions.
        tabLayout.addTab(tabLayout.newTab().setText("Kurir Motor").setIcon(R.drawable.menu_layanan));
        tabLayout.addTab(tabLayout.newTab().setText("Kurir Pickup").setIcon(R.drawable.pickup));
        // The listener is set after both tabs are added, so the automatic selection of the first
        // tab does not call it, which is why onCreateView starts the first lookup itself.
        tabLayout.setOnTabSelectedListener(new VendorTabListener());

        try {
            // A failed query is ignored, leaving dbProfile as it was.
            dbProfile = SugarRecord.find(DBProfile.class, "id=?", "1");
        } catch (SQLiteException e) {}
        btnOrder = (Button) rootView.findViewById(R.id.btn_order);
        btnCancelOrder = (Button) rootView.findViewById(R.id.cancel_order);

        // Cash is added first, so it is the spinner's default selection.
        methodPayment = new ArrayList<String>();
        methodPayment.add("Cash");
        methodPayment.add("Saldo");
        spMethodPayment = (Spinner) rootView.findViewById(R.id.sp_payment_method);
        ArrayAdapter<String> adapterMethodPayment = new ArrayAdapter<>(getContext(),android.R.layout.simple_dropdown_item_1line, methodPayment);
        adapterMethodPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMethodPayment.setAdapter(adapterMethodPayment);
        // When top-up is set to "no" the spinner stays locked on Cash; any other value leaves both
        // choices open.
        if(DBHelper.getSetting().getIsTopupActive().equals("no")){
            spMethodPayment.setEnabled(false);
        }

        btnCancelOrder.setOnClickListener(new CancelClickListener());
        btnOrder.setOnClickListener(new OrderClickListener());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied because the toolbar is the activity's and may have been changed while this
        // fragment was not resumed.
        activity.toolbar.setTitle("Pesan Kurir");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This fragment registers itself only as the toolbar's navigation listener, so every click
        // takes the default branch: save the typed fields, then open the map screen with fromPage
        // "edit_order".
        switch (view.getId())
        {
            default:
                keepInput();
                Intent pindah = new Intent(getContext(), GetMapCourier.class);
                pindah.putExtra("fromPage", "edit_order");
                startActivity(pindah);
        };
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        rootView.clearFocus();
        // The back key does the same as the toolbar arrow, and returning true consumes it so the
        // default back handling does not run; other keys return false and pass on.
        switch (i) {
            case KeyEvent.KEYCODE_BACK:
                //onclick back
                keepInput();
                Intent pindah = new Intent(getContext(), GetMapCourier.class);
                pindah.putExtra("fromPage", "edit_order");
                startActivity(pindah);
                return true;
        }
        return false;
    }

    /** Keeps the typed phones and description for the way back from the map, which fills the fields from Const. */
    void keepInput() {
        Const.orderCourierPengirimNomor = etNomorPengirim.getText().toString();
        Const.orderCourierPenerimaNomor = etNomorPenerima.getText().toString();
        Const.orderCourierDeskripsiBarang = etDeskripsiBarang.getText().toString();
    }

    class OrderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The stored distance must be above zero; otherwise only a toast is shown and
            // isSubmitting is not touched.
            if(Const.orderCourierJarak <= 0)
                Toast.makeText(getContext(),"Maaf pesanan tidak bisa di lakukan, jarak harus di atas 0km", Toast.LENGTH_SHORT)
                        .show();
            else if(!isSubmitting) {
                // Set together with disabling the button, so repeated taps cannot send the order
                // again while it is pending.
                isSubmitting = true;
                btnOrder.setText("Loading...");
                btnOrder.setEnabled(false);
                // A fresh map each time, so no field from an earlier attempt carries over.
                // Addresses, coordinates and notes come from Const, phones and description from
                // the fields on screen, and price and km from the last GeoTaskOjek run.
                post = new LinkedMultiValueMap<String, String>();
                // Needs dbProfile loaded with at least one row.
                post.add("user_id", dbProfile.get(0).getUserId());
                post.add("vendor_id", null);
                post.add("pengirim_alamat", Const.orderCourierPengirimAlamat);
                post.add("pengirim_lat", Const.orderCourierPengirimLat);
                post.add("pengirim_lng", Const.orderCourierPengirimLng);
                post.add("pengirim_nomor", etNomorPengirim.getText().toString());
                post.add("pengirim_ket", Const.orderCourierPengirimKet);
                post.add("penerima_alamat", Const.orderCourierPenerimaAlamat);
                post.add("penerima_lat", Const.orderCourierPenerimaLat);
                post.add("penerima_lng", Const.orderCourierPenerimaLng);
                post.add("penerima_nomor", etNomorPenerima.getText().toString());
                post.add("penerima_ket", Const.orderCourierPenerimaKet);
                post.add("deskripsi", etDeskripsiBarang.getText().toString());
                post.add("payment_method", spMethodPayment.getSelectedItem().toString());
                post.add("status", "Pending");
                // Floats are sent as their Java text, so a price of 20750 goes as "20750.0" and a
                // distance of 7.5 as "7.5".
                post.add("price", "" + Const.orderCourierBiayaKirim);
                post.add("km", "" + Const.orderCourierJarak);
                post.add("tipe_kurir", typeVendor);
                post.add("type_vendor_id", typeVendorId);
                webService = new WS().execute(Const.BASE_URL + "courier/order", post, "", new OrderCallback());
            }
        }
        class OrderCallback extends WS.Callback<LinkedHashMap<String, Object>> {
            @Override
            public Void success(LinkedHashMap<String,Object> linkedHashMap) throws JSONException {
                // On success the order is reset through CourierHelper, the keyboard is hidden and
                // the history page Riwayat replaces this one; isSubmitting is cleared last.
                btnOrder.setText("Berhasil");
                Toast.makeText(getContext(),"Pesanan Anda berhasil",Toast.LENGTH_SHORT).show();
                CourierHelper.resetOrder();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getRootView().getWindowToken(), 0);
                new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Riwayat(), "pager", true);
                isSubmitting = false;
                return null;
            }

            @Override
            public Void failed(String s) {
                // The button and flag are restored only when DBHelper.getClassName() returns
                // "OrderCourier"; otherwise only the log line runs.
                if (DBHelper.getClassName().equals("OrderCourier")) {
                    isSubmitting = false;
                    btnOrder.setText("PESAN");
                    btnOrder.setEnabled(true);
                    // A message of exactly "null" is shown as a connection problem with a retry
                    // label; any other message is shown as it came.
                    if (s.equals("null")) {
                        Toast.makeText(getContext(), "Terdapat kesalahan, mohon periksa koneksi internet Anda", Toast.LENGTH_SHORT).show();
                        btnOrder.setText("PESAN ULANG");
                        btnOrder.setEnabled(true);
                    } else
                        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                }
                Log.i("devlog", s.toString());
                return null;
            }
        }
    }

    /**
     * Each selection sets the vehicle, its id and the weight limit, then reprices by running a new
     * GeoTaskOjek with the same addresses.
     */
    class VendorTabListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            layHitung.setVisibility(View.VISIBLE);
            // Disabled here and enabled again only in GeoTaskOjek.onPostExecute.
            tabLayout.setEnabled(false);
            if(tab.getPosition() == 0) {
                typeVendor = "Motor";
                typeVendorId = "3";
                // GeoTaskOjek picks the tariff row by Const.orderOjekTypeVendor, so this must be
                // set before the task starts.
                Const.orderOjekTypeVendor = "Motor";
                tvMaxInfoBerat.setText("Maksimal berat barang "+ DBHelper.getSetting().getKgMaxKurirMotor() + " " + DBHelper.getSetting().getSatuanMaxKurirMotor());
            } else if(tab.getPosition() == 1) {
                typeVendor = "Pickup";
                Const.orderOjekTypeVendor = "Pickup";
                typeVendorId = "6";
                tvMaxInfoBerat.setText("Maksimal berat barang "+ DBHelper.getSetting().getKgMaxKurirPickup() + " " + DBHelper.getSetting().getSatuanMaxKurirPickup());
            }
            try{
                String origin_coor = URLEncoder.encode(Const.orderCourierPengirimAlamat, "UTF-8").toString().replace("null","");
                String dest_coor = URLEncoder.encode(Const.orderCourierPenerimaAlamat, "UTF-8").toString().replace("null","");
                String url = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins=" + origin_coor + "&destinations=" + dest_coor + "&mode=driving&key=" + getContext().getString(R.string.google_maps_matrix_key);
                new GeoTaskOjek(getContext()).execute(url);
            } catch (Exception e){
                Log.i("devlog100", e.getMessage());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting reruns the lookup; unlike onTabSelected it sets only typeVendor, so
            // typeVendorId and Const.orderOjekTypeVendor keep the values of the last selection.
            layHitung.setVisibility(View.VISIBLE);
            tabLayout.setEnabled(false);
            if(tab.getPosition() == 0) {
                typeVendor = "Motor";
                tvMaxInfoBerat.setText("Maksimal berat barang "+ DBHelper.getSetting().getKgMaxKurirMotor() + " " + DBHelper.getSetting().getSatuanMaxKurirMotor());
            } else if(tab.getPosition() == 1) {
                typeVendor = "Pickup";
                tvMaxInfoBerat.setText("Maksimal berat barang "+ DBHelper.getSetting().getKgMaxKurirPickup() + " " + DBHelper.getSetting().getSatuanMaxKurirPickup());
            }
            try{
                String origin_coor = URLEncoder.encode(Const.orderCourierPengirimAlamat, "UTF-8").toString().replace("null","");
                String dest_coor = URLEncoder.encode(Const.orderCourierPenerimaAlamat, "UTF-8").toString().replace("null","");
                String url = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins=" + origin_coor + "&destinations=" + dest_coor + "&mode=driving&key=" + getContext().getString(R.string.google_maps_matrix_key);
                new GeoTaskOjek(getContext()).execute(url);
            } catch (Exception e){
                Log.i("devlog100", e.getMessage());
            }
        }
    }

    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Hides the keyboard, resets the order through CourierHelper and goes to Mainmenu
            // without sending anything.
            Helper.hideKeyboard(getContext(), rootView);
            Toast.makeText(getContext(), "Pesanan telah dibatalkan", Toast.LENGTH_SHORT).show();
            CourierHelper.resetOrder();
            new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", false);
        }
    }

    /**
     * Fetches the distance and computes the price on the background thread, then shows both on the
     * main thread. Results travel through Const.orderCourierJarak, Const.orderCourierBiayaKirim
     * and textTarifMinimum, not through the returned string, which is always null.
     */
    private class GeoTaskOjek extends AsyncTask<String, Void, String> {
        Context context;
        Double duration;

        public GeoTaskOjek(Context mContext) {context = mContext; }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // each price (a tab change) has its own warning, if any
            textTarifMinimum = "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Shows whatever Const holds, so after a failed request or a code other than 200
                // the previous distance and price appear, with no warning because onPreExecute
                // cleared it.
                tvJarak.setText(Const.orderCourierJarak + " km");
                // The price goes through Helper.roundHalf and then Helper.setCurrencyFloat before
                // display.
                tvBiayaKirim.setText(Helper.setCurrencyFloat("" + Helper.roundHalf("" + Const.orderCourierBiayaKirim)));
                layHitung.setVisibility(View.GONE);
                layKirim.setVisibility(View.VISIBLE);

                // A non-empty warning shows tvDanger and hides lay; an empty one does the
                // opposite.
                tvDanger.setVisibility(textTarifMinimum.equals("") ? View.GONE : View.VISIBLE);
                tvDanger.setText(textTarifMinimum);
                lay.setVisibility(textTarifMinimum.equals("") ? View.VISIBLE : View.GONE);

                // Enables the tabs that onTabSelected disabled; if an exception above is caught
                // this line is skipped and they stay disabled.
                tabLayout.setEnabled(true);
            } catch (Exception e){
                Log.i("devlog ee", e.toString());
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();

                int code = con.getResponseCode();

                // Only a 200 response is parsed; any other code leaves every Const value as it
                // was.
                if (code == 200) {
                    //convert stream to string
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String line = br.readLine();

                    while (line != null) {
                        sb.append(line);
                        line = br.readLine();
                    }

                    // Reads rows[0].elements[0]; if any of these, or the duration or distance
                    // object, is missing, JSONException is thrown and caught below with nothing
                    // stored.
                    JSONObject obj = new JSONObject(sb.toString());
                    JSONArray array_rows = obj.getJSONArray("rows");
                    JSONObject object_rows = array_rows.getJSONObject(0);
                    JSONArray array_elements = object_rows.getJSONArray("elements");
                    JSONObject object_elements = array_elements.getJSONObject(0);

                    JSONObject object_duration = object_elements.getJSONObject("duration");
                    JSONObject object_distance = object_elements.getJSONObject("distance");
                    // The distance text is split on spaces into number and unit, e.g. "7.5 km"
                    // becomes ["7.5", "km"].
                    String[] jarak = object_distance.get("text").toString().split(" ");
                    // the number is in km: "850 m" is 0.85
                    if (jarak.length > 1 && jarak[1].equals("m")) jarak[0] = "" + Float.parseFloat(jarak[0]) / 1000;

                    // The day window is compared by time of day only: both bounds and the current
                    // time are parsed from HH:mm:ss strings on the same base date and each is
                    // moved one day, so only the clock part differs. For example 10:15:00 lies
                    // strictly between 05:00:00 and 18:00:00 and gets the day tariff, while
                    // 05:00:00, 18:00:00 and 22:30:00 get the night tariff.
                    SimpleDateFormat parser = new SimpleDateFormat("HH:mm:ss");
                    Date time1 = parser.parse("05:00:00");
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(time1);
                    calendar1.add(Calendar.DATE, 1);

                    Date time2 = parser.parse("18:00:00");
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(time2);
                    calendar2.add(Calendar.DATE, 1);

                    SimpleDateFormat date_format = new SimpleDateFormat("HH:mm:ss");
                    Calendar c = Calendar.getInstance();
                    c.setTime(date_format.parse(date_format.format(new Date())));
                    c.add(Calendar.DATE, 1);
                    try {
                        // The tariff row is chosen by name from Const.orderOjekTypeVendor, and
                        // only its first result is used.
                        List<DBTarif> dbTarif = SugarRecord.find(DBTarif.class, "NAME = ? ", Const.orderOjekTypeVendor);
                        float harga = 0;
                        // The per-km rate is tarifPerKm plus the day or night surcharge, e.g. 2000
                        // + 500 = 2500.
                        if (c.getTime().before(calendar2.getTime()) && c.getTime().after(calendar1.getTime()))
                            harga = Float.parseFloat(dbTarif.get(0).getTarifPerKm()) + Float.parseFloat(dbTarif.get(0).getTarifSiang());
                        else
                            harga = Float.parseFloat(dbTarif.get(0).getTarifPerKm()) + Float.parseFloat(dbTarif.get(0).getTarifMalam());

                        if (jarak.length > 0 && !jarak.equals("")) {
                            Log.i("devlog","cek km pertama " + dbTarif.get(0).getIsKmPertama());
                            Log.i("devlog jarak", "" + jarak[0]);
                            // Without a first-km band the price is distance times rate: 7.5 km at
                            // 2500 gives 18750.
                            if(!dbTarif.get(0).getIsKmPertama().equals("ADA")) {
                                Const.orderCourierJarak = Float.parseFloat(jarak[0]);
                                Const.orderCourierBiayaKirim = Const.orderCourierJarak * harga;
                            } else {
                                // With a first-km band, the part beyond kmPertama is charged at
                                // the rate and the band at tarifKmPertama per km, rounded. For 7.5
                                // km, kmPertama 4, tarifKmPertama 3000 and rate 2500: 3.5 × 2500 =
                                // 8750 plus round(3000 × 4) = 12000 gives 20750.
                                // Const.orderCourierJarak briefly holds the excess, 3.5.
                                if(Float.parseFloat(jarak[0]) > Float.parseFloat(dbTarif.get(0).getKmPertama())) {
                                    Const.orderCourierJarak = Float.parseFloat(jarak[0]) - Float.parseFloat(dbTarif.get(0).getKmPertama());
                                    float tarifKmPertama = Float.parseFloat(dbTarif.get(0).getTarifKmPertama());
                                    int newPriceTarifPertama = Math.round(tarifKmPertama * Float.parseFloat(dbTarif.get(0).getKmPertama()));
                                    Log.i("devlog km1", newPriceTarifPertama + "");
                                    Const.orderCourierBiayaKirim = Const.orderCourierJarak * harga;
                                    Log.i("devlog harga", harga + "");
                                    Log.i("devlog km2", "" + Const.orderCourierBiayaKirim);
                                    Const.orderCourierBiayaKirim = Const.orderCourierBiayaKirim + newPriceTarifPertama;
                                    Log.i("devlog hasil", "" + Const.orderCourierBiayaKirim);
                                } else {
                                    // A trip within the band is charged only at tarifKmPertama,
                                    // e.g. 0.85 km × 3000 = 2550.
                                    Const.orderCourierBiayaKirim = Float.parseFloat(dbTarif.get(0).getTarifKmPertama()) * Float.parseFloat(jarak[0]);
                                }
                            }
                            // The price is rounded to a whole number, and the stored distance is
                            // set back to the full parsed value whichever branch ran.
                            Const.orderCourierBiayaKirim = Math.round(Const.orderCourierBiayaKirim);
                            Const.orderCourierJarak = Float.parseFloat(jarak[0]);
                        }

                        // A minimum of "0" or empty means no minimum; a price below it sets the
                        // warning, e.g. 2550 against a minimum of 5000.
                        if(!dbTarif.get(0).getTarifMinKurir().equals("0") && !dbTarif.get(0).getTarifMinKurir().equals("")) {
                            float tarifMinimum = Float.parseFloat(dbTarif.get(0).getTarifMinKurir());
                            if (Const.orderCourierBiayaKirim < tarifMinimum) {
                                textTarifMinimum = "Maaf, Anda harus pesan dengan tarif minimum adalah " + Helper.setCurrencyFloat(tarifMinimum + "");
                            }
                        }
                        Log.i("devlog ta", dbTarif.get(0).getKmMaxKurir() + " " + Const.orderCourierJarak);
                        // A limit of "0" or empty means none; this check runs after the minimum
                        // one, so when both fail the distance message replaces the minimum
                        // message.
                        if(!dbTarif.get(0).getKmMaxKurir().equals("0") && !dbTarif.get(0).getKmMaxKurir().equals("")) {
                            float kmMax = Float.parseFloat(dbTarif.get(0).getKmMaxKurir());
                            if (Const.orderCourierJarak > kmMax) {
                                textTarifMinimum = "Maaf, Maksimal Jarak adalah " + kmMax + " Km";
                                Log.i("devlog", textTarifMinimum);
                            }
                        }
                    } catch (SQLiteException e) {
                        Log.i("devlog", "gagal ambil harga " + e.toString());
                    }
                    // Cleared only after a 200 response was read and parsed; on the error paths it
                    // keeps its value.
                    Const.isStillCalculate = false;
                }
            } catch (MalformedURLException e) {
                Log.d("error", "error1");
            } catch (IOException e) {
                Log.d("error", "error2");
            } catch (JSONException e) {
                Log.d("error", "error3");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
