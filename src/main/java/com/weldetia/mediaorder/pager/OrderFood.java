/*
 * Shows a food order's items, works out the delivery fee for each store and sends the order to the
 * server. onCreateView reads the order from the static Const lists, adds up flat fees at once, and
 * starts one GeoTaskOjek per distance-priced store. Each task asks the Google Distance Matrix API
 * for the driving distance and prices it from the local DBTarif row. The counters totalPerhitungan
 * and nowPerhitungan track how many store fees are done; when they meet, the order and cancel
 * buttons appear and the summed fee and distance are written back to Const. The order button posts
 * everything through WS, and success or cancel resets the shared order state and changes page.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterDetailOrderFood;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FoodOrderHelper;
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The toolbar navigation click and the back key both come back to this class, and both reopen
 * GetMapFood to edit the order.
 */
public class OrderFood extends BaseFragment implements View.OnClickListener, View.OnKeyListener{

    /**
     * Set on the first order tap and cleared again by the submit callback, so repeated taps send
     * only one request while one is pending.
     */
    boolean isSubmitting = false;


    Button btnOrder;
    Button btnCancelOrder;
    /**
     * Form fields of the order request, built afresh on every submit.
     */
    MultiValueMap<String, String> post;

    View rootView;

    TextView tvTotalBiaya;
    TextView tvBiayaKirim;
    TextView tvKet;
    TextView tvAlamat;
    TextView tvDanger;
    TextView tvJarak;
    EditText etKetLain;

    ListView lv;

    LinearLayout layKirim;
    LinearLayout layHitung;
    LinearLayout lay;

    List<DBProfile> dbProfile;
    ArrayList<String> methodPayment;
    Spinner spMethodPayment;
    WS webService;

    /**
     * Number of store fees that must finish before the buttons appear; set in onCreateView.
     */
    int totalPerhitungan;
    /**
     * Starts at 1 so that the last finishing fee finds it equal to totalPerhitungan. For example,
     * with 3 stores the first two finishes raise it to 2 and then 3, and the third sees 3 == 3 and
     * unlocks the page.
     */
    int nowPerhitungan = 1;

    /**
     * Warning from the minimum fee or maximum distance check. Once it is non-empty, onPostExecute
     * shows it in tvDanger and hides lay.
     */
    String textTarifMinimum = "";

    /**
     * Running sum of driving distances in km over the distance-priced stores.
     */
    float totalJarak = 0.0f;
    float totalPrice = 0.0f;
    /**
     * Running sum of the flat fees of the flat-priced stores.
     */
    float totalPriceFlat = 0.0f;
    /**
     * Running sum of rounded distance fees; the last task also adds totalPriceFlat into it.
     */
    float totalPriceTypeJarak = 0.0f;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_order_food, container, false);

        // The root view must hold focus for onKey to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        activity.toolbar.setTitle("Detail");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        // The back arrow is routed to this fragment's onClick.
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        tvBiayaKirim = (TextView) rootView.findViewById(R.id.tv_price);
        tvJarak = (TextView) rootView.findViewById(R.id.tv_km);
        tvTotalBiaya = (TextView) rootView.findViewById(R.id.tv_total_biaya);
        tvAlamat = (TextView) rootView.findViewById(R.id.tv_address_kirim);
        tvAlamat.setText(Const.orderAddress);
        tvKet = (TextView) rootView.findViewById(R.id.tv_ket);
        tvDanger = (TextView) rootView.findViewById(R.id.tv_danger);
        tvKet.setText(Const.orderKet);
        etKetLain = (EditText) rootView.findViewById(R.id.et_ket_lain);
        layKirim = (LinearLayout) rootView.findViewById(R.id.lay_kirim) ;
        layHitung = (LinearLayout) rootView.findViewById(R.id.lay_hitung) ;
        lay = (LinearLayout) rootView.findViewById(R.id.lay) ;
        btnOrder = (Button) rootView.findViewById(R.id.btn_order);
        btnCancelOrder = (Button) rootView.findViewById(R.id.cancel_order);

        // This is the number of fee calculations expected before the order can be placed, one per
        // store. Each flat store or finished distance task advances nowPerhitungan toward it.
        totalPerhitungan = new HashSet<>(Const.orderFoodTokoId).size();

        // With several stores each store gets its own fee; with one store only index 0 of the
        // parallel Const lists is read.
        if(BarangHelper.isDifferentToko())
        {
            for (int i = 0; i < Const.orderFoodId.size(); i++)
            {
                // one fee per store: a store's later lines are skipped
                if(Const.orderFoodTokoId.subList(0, i).contains(Const.orderFoodTokoId.get(i))) continue;
                if(Const.orderFoodTypeBiayaAntar.get(i).equals("flat"))
                {
                    // Adds this store's flat fee to the running sum, so the shown delivery fee
                    // grows with each flat store.
                    totalPriceFlat =  totalPriceFlat + Const.orderFoodBiayaFlat.get(i);
                    tvBiayaKirim.setText(Helper.setCurrencyFloat(""+totalPriceFlat));

                    totalPrice = Const.totalPrice;
                    // The total is the items total from FoodOrderHelper plus the flat fees so far.
                    // For example, 50000 of items and two stores at 5000 each give 60000.
                    tvTotalBiaya.setText(Helper.setCurrencyFloat("" + (FoodOrderHelper.hitungTotalBiaya() + totalPriceFlat)));
                    // This holds the summed flat fee; with distance stores the last task puts the
                    // sum of every store's fee here.
                    Const.orderFoodBiayaKirim = totalPriceFlat;

                    // A flat store counts as one finished fee, like a completed distance task.
                    if(totalPerhitungan == nowPerhitungan)
                    {
                        layKirim.setVisibility(View.VISIBLE);
                        btnCancelOrder.setVisibility(View.VISIBLE);
                        btnOrder.setVisibility(View.VISIBLE);
                        layHitung.setVisibility(View.GONE);
                    }
                    else
                    {
                        nowPerhitungan++;
                    }
                }
                else
                    {
                    try {
                        // Any "null" text in the encoded address is removed before it goes into
                        // the query.
                        String from = URLEncoder.encode(Const.orderAddress, "UTF-8").toString().replace("null", "");
                        String to = URLEncoder.encode(Const.orderFoodTokoAlamatGmap.get(i), "UTF-8").toString().replace("null", "");
                        // The origin is the delivery address and the destination is the store's
                        // map address; the API key comes from the string resources.
                        String urlCalculate = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins=" + from + "&destinations=" + to + "&mode=driving&key=" + getContext().getString(R.string.google_maps_matrix_key);
                        Log.i("trace almt", Const.orderFoodTokoAlamatGmap.get(i));
                        GeoTaskOjek task = new GeoTaskOjek(getContext());
                        // The task runs asynchronously, and its onPostExecute advances the
                        // counter, so a distance store's fee reaches the screen only after its
                        // reply returns.
                        task.execute(urlCalculate);

                    } catch (Exception e) {
                        Log.i("trace100", e.getMessage());
                    }
                }
            }

        }
        else
        {
            // With one store exactly one fee is expected, whatever the set size gave.
            totalPerhitungan = 1;

            Log.i("trace",Const.orderFoodTypeBiayaAntar.get(0));

            if(Const.orderFoodTypeBiayaAntar.get(0).equals("flat"))
            {

                totalPriceFlat =  totalPriceFlat + Const.orderFoodBiayaFlat.get(0);
                tvBiayaKirim.setText(Helper.setCurrencyFloat(""+totalPriceFlat));

                totalPrice = Const.totalPrice;
                tvTotalBiaya.setText(Helper.setCurrencyFloat("" + (FoodOrderHelper.hitungTotalBiaya() + totalPriceFlat)));

                // A single flat store needs no waiting, so the buttons show at once.
                layKirim.setVisibility(View.VISIBLE);
                btnCancelOrder.setVisibility(View.VISIBLE);
                btnOrder.setVisibility(View.VISIBLE);
                layHitung.setVisibility(View.GONE);
                Const.orderFoodBiayaKirim = totalPriceFlat;
            }
            else
            {

                try {
                    String from = URLEncoder.encode(Const.orderAddress, "UTF-8").toString().replace("null", "");
                    String to = URLEncoder.encode(Const.orderFoodTokoAlamatGmap.get(0), "UTF-8").toString().replace("null", "");
                    String urlCalculate = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins=" + from + "&destinations=" + to + "&mode=driving&key=" + getContext().getString(R.string.google_maps_matrix_key);
                    Log.i("trace almt", Const.orderFoodTokoAlamatGmap.get(0));
                    GeoTaskOjek task = new GeoTaskOjek(getContext());
                    task.execute(urlCalculate);

                } catch (Exception e) {
                    Log.i("trace100", e.getMessage());
                }
            }

        }

        try{
            // An SQLiteException leaves dbProfile unset. The order tap reads its first row for the
            // user id.
            dbProfile = SugarRecord.find(DBProfile.class,"id=?","1");
        }catch (SQLiteException e){

        }

        methodPayment = new ArrayList<>();
        methodPayment.add("Cash");
        methodPayment.add("Saldo");
        spMethodPayment = (Spinner) rootView.findViewById(R.id.sp_payment_method);
        ArrayAdapter adapterMethodPayment = new ArrayAdapter<>(getContext(),android.R.layout.simple_dropdown_item_1line,methodPayment);
        adapterMethodPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMethodPayment.setAdapter(adapterMethodPayment);

        // With top-up off, the spinner stays on its first item, so the order is sent as Cash.
        if(DBHelper.getSetting().getIsTopupActive().equals("no")){
            spMethodPayment.setEnabled(false);
        }

        ArrayAdapter adapter = new AdapterDetailOrderFood(getContext(), Const.orderFoodName,Const.orderFoodQty,Const.orderFoodPrice,Const.orderFoodNote);

        lv = (ListView) rootView.findViewById(android.R.id.list);
        lv.setDivider(null);
        lv.setAdapter(adapter);
        ViewGroup.LayoutParams lvP = lv.getLayoutParams();
        // The list height grows with the item count at 145 pixels per row, e.g. 3 items give 435.
        lvP.height = (Const.orderFoodId.size()*145);
        lv.setLayoutParams(lvP);
        lv.requestLayout();


        // Built once when the view is created; every order tap sends this same string.
        final String jsonBarang = FoodOrderHelper.JSONOrder();
        Log.i("trace json",jsonBarang);

        btnCancelOrder.setOnClickListener(new CancelOrderListener());
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A second tap before the callback runs is ignored, and the disabled button blocks
                // it too.
                if (!isSubmitting) {
                    isSubmitting = true;

                    btnOrder.setText("Loading...");
                    btnOrder.setEnabled(false);

                    post = new LinkedMultiValueMap<String, String>();

                    post.add("user_id",dbProfile.get(0).getUserId() );
                    post.add("vendor_id", null);
                    post.add("order_lat",Const.orderLat);
                    post.add("order_lng",Const.orderLng);
                    // The store note and the extra note are joined by a space and trimmed, so an
                    // empty extra note leaves only the store note.
                    post.add("order_ket_lain",(Const.orderKet + " " + etKetLain.getText().toString()).trim());
                    post.add("order_method",spMethodPayment.getSelectedItem().toString());
                    post.add("status","Pending");
                    // price is the items total only; the delivery fee goes separately in
                    // price_antar.
                    post.add("price",""+FoodOrderHelper.hitungTotalBiaya());
                    post.add("order_barang",jsonBarang );
                    post.add("order_alamat", Const.orderAddress);
                    // km is whatever a distance task last stored in Const; a flat-only order sends
                    // the value Const already held.
                    post.add("km",Const.orderFoodJarak);
                    post.add("price_antar",""+Helper.roundHalf(""+Const.orderFoodBiayaKirim));
                    post.add("tipe_barang",""+4+"");
                    webService = new WS().execute(Const.BASE_URL + "barang/order_barang", post, "", new OrderSubmitCallback());

                }
            }



            // Receives the server reply and moves the page on, or restores the button.
            class OrderSubmitCallback extends WS.Callback<LinkedHashMap<String, Object>> {

                @Override
                public Void success(LinkedHashMap<String, Object> responseBody) throws JSONException
                {
                    btnOrder.setText("Berhasil");
                    Toast.makeText(getContext(),"Pesanan Anda berhasil",Toast.LENGTH_SHORT).show();
                    // Clears the shared order state before the history page opens.
                    FoodOrderHelper.resetOrder();
                    new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Riwayat(), "pager", true);
                    isSubmitting = false;

                    return null;
                }

                @Override
                public Void failed(String message) {

                    // The button and toast are reset only when DBHelper.getClassName() returns
                    // "OrderFood"; the log line below runs either way.
                    if(DBHelper.getClassName().equals("OrderFood"))
                    {
                        isSubmitting = false;

                        btnOrder.setText("PESAN");
                        btnOrder.setEnabled(true);
                        // When the message is the text "null", a connection hint is shown and the
                        // button reads PESAN ULANG; otherwise the server message is shown as is.
                        if(message.equals("null"))
                        {
                            Toast.makeText(getContext(),"Terdapat kesalahan, mohon periksa koneksi internet Anda",Toast.LENGTH_SHORT).show();
                            btnOrder.setText("PESAN ULANG");
                            btnOrder.setEnabled(true);
                        }
                        else
                            {
                            Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                        }


                    }
                    Log.i("trace",message.toString());

                    return null;
                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again each time the fragment resumes, e.g. on return from GetMapFood, so the
        // back arrow again leads to onClick.
        activity.toolbar.setTitle("Detail");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
    }

    @Override
    public void onClick(View view) {


        // Every view id reaches the default branch, and the toolbar navigation is the only click
        // registered with this listener.
        switch (view.getId()){
            default:
                Intent j = new Intent(getContext(),GetMapFood.class);
                j.putExtra("fromPage","edit_order");
                startActivity(j);
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        // only the back key leaves the page, so only it gives up the focus
        if (keyCode == KeyEvent.KEYCODE_BACK) rootView.clearFocus();
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                Intent j = new Intent(getContext(),GetMapFood.class);
                j.putExtra("fromPage","edit_order");
                startActivity(j);
                // Returning true marks the back key as handled, so the default back handling does
                // not also run.
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }


    /**
     * doInBackground fetches one store's driving distance and prices it; onPostExecute then
     * updates the screen and the completion counter. The task writes the shared sums and Const
     * directly, and doInBackground returns null in every case.
     */
    private class GeoTaskOjek extends AsyncTask<String, Void, String> {

        Context context;
        Double duration;
        public GeoTaskOjek(Context mContext){
            context = mContext;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String aDouble) {
            try {

                // This runs even when the request failed or got a non-200 reply, so every task
                // moves the counter and the page still unlocks, with no fee added for that store.
                if(totalPerhitungan == nowPerhitungan)
                {
                    layKirim.setVisibility(View.VISIBLE);
                    btnCancelOrder.setVisibility(View.VISIBLE);
                    btnOrder.setVisibility(View.VISIBLE);
                    layHitung.setVisibility(View.GONE);

                    Log.i("trace p1",totalPriceTypeJarak+"");
                    Log.i("trace p2",totalPriceFlat+"");

                    // Only the last task adds the flat fees in, so earlier updates show only the
                    // distance fees so far.
                    totalPriceTypeJarak = totalPriceTypeJarak + totalPriceFlat;
                    // the order carries the fee and the distance shown: the sums over the stores
                    Const.orderFoodBiayaKirim = totalPriceTypeJarak;
                    Const.orderFoodJarak = totalJarak + "";
                }
                else
                {
                    nowPerhitungan++;
                }

                tvJarak.setText(totalJarak + " km");
                // The shown fee passes through Helper.roundHalf, and the total is the items total
                // plus that fee.
                float biayaKirim = Helper.roundHalf(""+totalPriceTypeJarak);
                tvBiayaKirim.setText(Helper.setCurrencyFloat(""+biayaKirim));
                tvTotalBiaya.setText(Helper.setCurrencyFloat(""+(FoodOrderHelper.hitungTotalBiaya() + biayaKirim)));

                // Once a check has set the warning, the order controls in lay stay hidden for the
                // rest of this view.
                if(!textTarifMinimum.equals(""))
                {
                    tvDanger.setVisibility(View.VISIBLE);
                    tvDanger.setText(textTarifMinimum);
                    lay.setVisibility(View.GONE);
                }

            } catch (Exception e) { }

        }

        @Override

        protected String doInBackground(String... params) {


            try {

                URL url = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();

                // Only a 200 reply is parsed; any other reply leaves the sums and isStillCalculate
                // untouched.
                if(con.getResponseCode() == 200){

                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }

                    JSONObject object_result = new JSONObject(sb.toString());
                    // The request has one origin and one destination, so the first row's first
                    // element holds the result.
                    JSONObject object_elements = object_result.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);
                    object_elements.getJSONObject("duration");

                    // Distance text such as "3.2 km" splits into the number and its unit.
                    String[] jarak =  object_elements.getJSONObject("distance").get("text").toString().split(" ");
                    // under one kilometre the text is in metres, e.g. "850 m" is 0.85 km
                    if (jarak.length > 1 && jarak[1].equals("m")) jarak[0] = (Float.parseFloat(jarak[0]) / 1000) + "";

                    // The bounds and the current time are all parsed from time-only text, so their
                    // dates match and only the time of day decides. Adding one day to each keeps
                    // them aligned.
                    Date time1 = new SimpleDateFormat("HH:mm:ss").parse("05:00:00");
                    Calendar before05 = Calendar.getInstance();
                    before05.setTime(time1);
                    before05.add(Calendar.DATE, 1);

                    Date time2 = new SimpleDateFormat("HH:mm:ss").parse("18:00:00");
                    Calendar after18 = Calendar.getInstance();
                    after18.setTime(time2);
                    after18.add(Calendar.DATE, 1);

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    Calendar x = Calendar.getInstance();
                    x.setTime(sdf.parse(sdf.format(new Date())));
                    x.add(Calendar.DATE, 1);

                    try
                    {
                        // The tariff row is looked up by the vendor type name, and the first match
                        // is used.
                        List<DBTarif> dbTarif = SugarRecord.find(DBTarif.class, "NAME = ? ", Const.orderOjekTypeVendor);
                        float tarifOjek;

                        // from 05:00 to 18:00 the day tariff (tarifSiang) applies, outside it tarifMalam
                        if (x.getTime().before(after18.getTime()) && x.getTime().after(before05.getTime()))
                        {
                            tarifOjek = Float.parseFloat(dbTarif.get(0).getTarifPerKm()) + Float.parseFloat(dbTarif.get(0).getTarifSiang());
                        }
                        else
                            {
                            tarifOjek = Float.parseFloat(dbTarif.get(0).getTarifPerKm()) + Float.parseFloat(dbTarif.get(0).getTarifMalam());
                        }

                        if(jarak.length > 0 && !jarak.equals(""))
                        {
                            Log.i("trace","cek km pertama "+ dbTarif.get(0).getIsKmPertama());

                            Log.i("trace jarak",""+ jarak[0] +"");
                            // Without a first-km rule the fee is distance times tarifOjek. For
                            // example, 3.2 km at 2000 per km plus a 500 day surcharge gives 3.2 ×
                            // 2500 = 8000.
                            if(!dbTarif.get(0).getIsKmPertama().equals("ADA"))
                            {
                                Float km = Float.parseFloat(jarak[0]);
                                float jarakPerTarif = km*tarifOjek;
                                Const.orderFoodBiayaKirim = jarakPerTarif;
                                Const.orderFoodJarak = km+"";

                            }
                            else
                            {
                                // With the rule, the first KmPertama km use TarifKmPertama and the
                                // rest use tarifOjek. For example, 5 km with 2 first km at 4000
                                // and tarifOjek 2500 gives 3 × 2500 + round(2 × 4000) = 15500.
                                if(Float.parseFloat(jarak[0]) > Float.parseFloat(dbTarif.get(0).getKmPertama()))
                                {
                                    Float km = Float.parseFloat(jarak[0]) - Float.parseFloat(dbTarif.get(0).getKmPertama());

                                    Float kmPertama = Float.parseFloat(dbTarif.get(0).getTarifKmPertama());

                                    Float resultKm = kmPertama * Float.parseFloat(dbTarif.get(0).getKmPertama());
                                    int newPriceTarifPertama = Math.round(resultKm);
                                    Log.i("trace km1",""+newPriceTarifPertama +"");
                                    float jarakPerTarif = km*tarifOjek;
                                    Log.i("trace harga",""+ tarifOjek +"");
                                    Log.i("trace km2",""+ jarakPerTarif +"");
                                    Const.orderFoodBiayaKirim = jarakPerTarif;
                                    Const.orderFoodBiayaKirim = Const.orderFoodBiayaKirim + newPriceTarifPertama;
                                    Log.i("trace hasil",""+ Const.orderFoodBiayaKirim +"");
                                    Const.orderFoodJarak = km+"";
                                }
                                else
                                {
                                    // Within the first-km range the whole distance uses the
                                    // first-km rate, e.g. 1.5 km × 4000 = 6000.
                                    Const.orderFoodBiayaKirim = Float.parseFloat(dbTarif.get(0).getTarifKmPertama()) * Float.parseFloat(jarak[0]);
                                }
                            }

                            // The fee is rounded to a whole number. The distance is then reset to
                            // the full km, replacing the remainder stored above, and both are
                            // added to the running sums.
                            Const.orderFoodBiayaKirim = Math.round(Const.orderFoodBiayaKirim);
                            Const.orderFoodJarak = (Float.parseFloat(jarak[0]) + "");
                            totalJarak = totalJarak + Float.parseFloat(jarak[0]);
                            totalPriceTypeJarak = totalPriceTypeJarak + Const.orderFoodBiayaKirim;

                        }

                        //cek minimum and maksimum
                        if(!dbTarif.get(0).getTarifMinMakanan().equals("0") && !dbTarif.get(0).getTarifMinMakanan().equals(""))
                        {
                            float tarifMin = Float.parseFloat(dbTarif.get(0).getTarifMinMakanan());
                            if (Const.orderFoodBiayaKirim < tarifMin) {
                                textTarifMinimum = "Maaf, Anda harus pesan dengan biaya kirim minimum adalah " + Helper.setCurrencyFloat(tarifMin + "");

                            }
                        }

                        Log.i("trace max",""+dbTarif.get(0).getKmMaxMakanana() +"");
                        if(!dbTarif.get(0).getKmMaxMakanana().equals("0") && !dbTarif.get(0).getKmMaxMakanana().equals(""))
                        {
                            float tarifMaks = Float.parseFloat(dbTarif.get(0).getKmMaxMakanana());
                            // This compares the running totalJarak, so the limit applies to all
                            // distance stores together. If both checks fail, this message replaces
                            // the minimum one.
                            if (totalJarak > tarifMaks) {
                                textTarifMinimum = "Maaf, Maksimal Jarak adalah " + tarifMaks + " Km";
                            }
                        }

                    }
                    catch (SQLiteException e)
                    {
                        Log.i("trace","gagal ambil harga "+e.toString());
                    }

                    // Cleared only after a 200 reply has been processed.
                    Const.isStillCalculate = false;
                }

            } catch(MalformedURLException e) {
                Log.d("error","error1");
            } catch (IOException e) {
                Log.d("error","error2");
            } catch (JSONException e) {
                Log.d("error","error3");
            } catch (ParseException e) {
                e.printStackTrace();
            }


            return null;
        }
    }


    /**
     * Drops the whole order without contacting the server and returns to Mainmenu.
     */
    class CancelOrderListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            Toast.makeText(getContext(),"Pesanan telah dibatalkan",Toast.LENGTH_SHORT).show();
            FoodOrderHelper.resetOrder();
            new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", true);
        }
    }

}
