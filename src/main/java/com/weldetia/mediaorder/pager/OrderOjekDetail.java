/*
 * Shows a pending ride order from the map screen, recomputes its road distance and fare, and
 * submits it to the server. onCreateView fills the labels from the static Const order fields and
 * starts GeoTaskOjek. That task gets the driving distance from the Google Distance Matrix API,
 * prices it from the local DBTarif row for the chosen service, and writes the results back into
 * Const.orderOjekJarak and Const.orderOjekPrice; its UI step then redraws the figures and reveals
 * the order buttons. Submitting posts those Const values and the chosen payment method: success
 * resets the order and opens Riwayat, while cancel resets it and opens Mainmenu. The toolbar back
 * icon, the hardware back key and the edit button all reopen OrderOjekMap in edit mode.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.helper.OjekOrderHelper;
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
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and key listener: it is set as the toolbar navigation listener and as the
 * root view's key listener, so both lead back to the map editor.
 */
public class OrderOjekDetail extends BaseFragment implements View.OnClickListener,View.OnKeyListener{
    @Override
    public void onClick(View view) {
        // Every view falls to the default branch, so a click on the toolbar navigation icon, the
        // only view this listener is registered on here, reopens the map with fromPage set to
        // "edit_order".
        switch (view.getId()) {
            default:
                Intent i = new Intent(getContext(), OrderOjekMap.class);
                i.putExtra("fromPage", "edit_order");
                startActivity(i);
                break;
        }
    }

    TextView btnEditOrder, tvKetTo, tvKetFrom, tvAddresFrom, tvAddresTo, tvPrice, tvKm, tvLayanan, tvDangerTarifMinimum;
    RelativeLayout layInfoDetail;
    LinearLayout layHitung, lay;
    View rootView;
    Button btnPesan, btnCancelPesan;
    List<DBProfile> dbProfileList;
    /**
     * Blocks a second submission while a request is in flight. It is set on tap and cleared in
     * success, and in failed only when the page is still current.
     */
    boolean isSubmitting =false;
    /**
     * Warning filled by GeoTaskOjek when the fare is below the tariff minimum or the distance
     * exceeds the maximum; empty means no warning. The background thread writes it and
     * onPostExecute reads it.
     */
    String textTarifMinimum = "";

    /**
     * Form fields for the submit request, rebuilt on every accepted tap.
     */
    Map<String, String> post;

    Spinner spMethodPayment;
    ArrayList<String> methodPayment;

    @Override
    public View onCreateView(LayoutInflater inflador, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflador.inflate(R.layout.fragment_order_ojek_detail, container, false);
        // The root view has to be focusable and focused to receive hardware key events; that is
        // how onKey sees the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        activity.toolbar.setTitle("Detail");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        // Routes the back icon to this fragment's own onClick.
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        try {
            // Addresses are URL-encoded so they can sit in the query string; every "null"
            // substring is then removed from the encoded text.
            String from = URLEncoder.encode(Const.orderOjekAddressFrom, "UTF-8").toString().replace("null", "");
            String to = URLEncoder.encode(Const.orderOjekAddressTo, "UTF-8").toString().replace("null", "");

            Log.i("tomo f",from);
            Log.i("tomo t",to);

                String url = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins=" + from + "&destinations=" + to + "&mode=driving&key=" +  getContext().getString(R.string.google_maps_matrix_key);
                // onPostExecute runs on the main thread only after this onCreateView has returned,
                // so the views looked up below are assigned by the time the task touches them.
                new GeoTaskOjek(getContext()).execute(url);

        } catch (Exception e) {
            Log.i("tomo100", e.getMessage());
        }

        tvDangerTarifMinimum = (TextView) rootView.findViewById(R.id.tv_danger_tarif_minimum);
        tvAddresFrom = (TextView) rootView.findViewById(R.id.tv_address_from);
        tvAddresFrom.setText(Const.orderOjekAddressFrom);
        tvKetFrom = (TextView) rootView.findViewById(R.id.tv_ket_from);
        tvKetFrom.setText(Const.orderOjekFromKet);

        tvAddresTo = (TextView) rootView.findViewById(R.id.tv_address_to);
        tvAddresTo.setText(Const.orderOjekAddressTo);
        tvKetTo = (TextView) rootView.findViewById(R.id.tv_ket_to);
        tvKetTo.setText(Const.orderOjekToKet);

        tvKm = (TextView) rootView.findViewById(R.id.tv_kilometer);
        // Shows the distance left by the map screen with one decimal until the task replaces it;
        // for example, 3.46 is shown as "3.5 km".
        double km = Double.parseDouble("" + Const.orderOjekJarak);
        tvKm.setText(String.format("%.1f", km) + " km");
        tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        tvPrice.setText(Helper.setCurrencyFloat(Const.orderOjekPrice + ""));
        tvLayanan = (TextView) rootView.findViewById(R.id.tv_layanan);
        tvLayanan.setText(Const.orderOjekTypeVendor);

        //BUTTON UNTUK KEMBALI KE PETA DAN MENGUBAH DATA PESANAN
        btnEditOrder = (TextView) rootView.findViewById(R.id.btn_edit_order);
        btnEditOrder.setOnClickListener(new EditOrderClickListener());

        layHitung = (LinearLayout) rootView.findViewById(R.id.lay_hitung);
        lay = (LinearLayout) rootView.findViewById(R.id.lay);

        layInfoDetail = (RelativeLayout) rootView.findViewById(R.id.lay_info_detail);

        methodPayment = new ArrayList<String>();
        methodPayment.add("Cash");

        methodPayment.add("Saldo");

        spMethodPayment = (Spinner) rootView.findViewById(R.id.sp_payment_method);
        ArrayAdapter adapterMethodPayment = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, methodPayment);
        adapterMethodPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMethodPayment.setAdapter(adapterMethodPayment);

        // With top-up switched off, the spinner stays on its first entry, so only "Cash" can be
        // sent.
        if( DBHelper.getSetting().getIsTopupActive().equals("no")){
            spMethodPayment.setEnabled(false);
        }

        btnCancelPesan=(Button) rootView.findViewById(R.id.cancel_order);
        btnCancelPesan.setOnClickListener(new CancelOrderClickListener());

        try{
            // Loads the profile stored with id 1, whose user id forms the submit URL. A SQLite
            // error is swallowed and leaves the list null.
            dbProfileList = SugarRecord.find(DBProfile.class, "id=?", "1");
        }catch (SQLiteException e){

        }
        btnPesan = (Button) rootView.findViewById(R.id.btn_order);
        btnPesan.setOnClickListener(new SubmitOrderClickListener());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle("Detail");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        // An empty origin address means there is no order to show, so the main activity is started
        // again and this activity is finished.
        if(Const.orderOjekAddressFrom.equals("")){
            Intent intent = new Intent(getContext(),MainNavigationDrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        rootView.clearFocus();

        // Back is consumed by returning true, so the default back handling does not also run;
        // other keys return false and pass through.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                Intent i = new Intent(getContext(), OrderOjekMap.class);
                i.putExtra("fromPage", "edit_order");
                startActivity(i);

                return true;
            default:
                return false;
        }
    }

    //INNER KELAS UNTUK MENANGANI PENGGUNA YANG MEKAN TOMBOL EDIT
    class EditOrderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent i = new Intent(getContext(), OrderOjekMap.class);
            i.putExtra("fromPage", "edit_order");
            startActivity(i);
        }
    }

    class CancelOrderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clears the Const order state, then replaces the pager with Mainmenu without adding
            // to the back stack.
            Toast.makeText(getContext(),"Pesanan telah dibatalkan",Toast.LENGTH_SHORT).show();
            OjekOrderHelper.resetOrder();
            new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Mainmenu(), "pager", false);
        }
    }

    class SubmitOrderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Taps while a request is pending are ignored until a callback clears the flag.
            if(!isSubmitting) {
                isSubmitting = true;
                Log.i("tomo", "klik pesan");
                // DISINI AKAN MENGIRIM KIRIM DATA KE SERVER UNTUK DI SIMPAN
                btnPesan.setText("Loading...");

                post = new Hashtable<String, String>();
                post.put("from_alamat", Const.orderOjekAddressFrom);
                post.put("from_ket_lain", tvKetFrom.getText().toString());
                post.put("from_lat", Const.orderOjekFromLat);
                post.put("from_lng", Const.orderOjekFromLng);
                post.put("to_alamat", Const.orderOjekAddressTo);
                post.put("to_ket_lain", tvKetTo.getText().toString());
                post.put("to_lat", Const.orderOjekToLat);
                post.put("to_lng", Const.orderOjekToLng);
                post.put("status", "Pending");
                post.put("vendor_id", "0");
                // The spinner's current text, "Cash" or "Saldo", is sent as is.
                post.put("payment_method", spMethodPayment.getSelectedItem().toString());
                // These are the Const values GeoTaskOjek wrote once it finished; before that, they
                // are the map screen's values.
                post.put("km", Const.orderOjekJarak + "");
                post.put("price", Const.orderOjekPrice + "");
                post.put("type_vendor", tvLayanan.getText().toString());

                //kota_id nya
                post.put("kota_id", DBHelper.getProfile().getDefaultKotaId());

                String typeVendorId = "";

                // This match ignores case: "Motor" maps to 3, "Mobil" to 4 and "Taxi" to 2. Any
                // other service sends an empty id.
                if (tvLayanan.getText().toString().toLowerCase().equals("motor")) {
                    typeVendorId = "3";
                } else if (tvLayanan.getText().toString().toLowerCase().equals("mobil")) {
                    typeVendorId = "4";
                } else if (tvLayanan.getText().toString().toLowerCase().equals("taxi")) {
                    typeVendorId = "2";
                }

                post.put("type_vendor_id", typeVendorId);

                //tambahan catatan
                post.put("catatan", Const.orderOjekCatatan);

                String orderType = "";
                // Unlike the id above, this match is case-sensitive, so "MOTOR" sends
                // type_vendor_id 3 but an empty order_type.
                if (tvLayanan.getText().toString().equals("Motor")) {
                    orderType = "1";
                } else if (tvLayanan.getText().toString().equals("Mobil")) {
                    orderType = "2";
                } else if (tvLayanan.getText().toString().equals("Taxi")) {
                    orderType = "3";
                }
                post.put("order_type", orderType);

                // Posts to ojek/order/ plus the user id from the profile loaded in onCreateView;
                // SubmitOrderCallback handles the reply.
                new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "ojek/order/" + dbProfileList.get(0).getUserId(), post, "", null, new SubmitOrderCallback());


            }//end of isSubmitting

        }




        class SubmitOrderCallback extends HTTPRequest.Callback<JSONObject> {
            @Override
            public Void success(JSONObject params) throws JSONException {
                // The order was accepted, so the Const order is cleared and Riwayat replaces the
                // pager.
                OjekOrderHelper.resetOrder();

                new FragmentHelper().toPage(getFragmentManager(), new Bundle(), new Riwayat(), "pager", false);
                isSubmitting=false;
                return null;
            }

            @Override
            public Void failed(String msg) {
                // The button and flag are reset only when DBHelper reports "OrderOjekDetail" as
                // the current class name; otherwise the reply is dropped.
                if(DBHelper.getClassName().equals("OrderOjekDetail")) {
                    btnPesan.setText("PESAN");
                    isSubmitting=false;

                    try {
                        // The literal "null" message gives the connection-error toast and a "PESAN
                        // ULANG" label. Any other text is shown as the toast. A null msg throws
                        // here and lands in the catch, which gives the same connection message.
                        if (msg.equals("null")) {
                            Toast.makeText(getContext(), "Terdapat kesalahan, mohon periksa koneksi internet Anda", Toast.LENGTH_SHORT).show();
                            btnPesan.setText("PESAN ULANG");
                        } else {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Terdapat kesalahan, mohon periksa koneksi internet Anda", Toast.LENGTH_SHORT).show();
                        btnPesan.setText("PESAN ULANG");
                    }
                }
                return null;
            }
        }
    }

    /**
     * Fetches the driving distance in the background and prices the trip from the stored tariff.
     * Its results go into Const fields and textTarifMinimum instead of the returned string, and
     * onPostExecute shows them.
     */
    private class GeoTaskOjek extends AsyncTask<String, Void, String> {

        Context context;
        Double duration;
        public GeoTaskOjek(Context mContext) {
            context = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        Date time1,time2;
        Calendar c,calendar1,calendar2;

        @Override
        protected void onPostExecute(String result) {
            try{

                // The result parameter is not read; the figures come from the Const fields set in
                // doInBackground. Here the distance is shown unformatted, unlike the one-decimal
                // text set in onCreateView.
                tvKm.setText(Const.orderOjekJarak + " km");
                tvPrice.setText(Helper.setCurrencyFloat( (Helper.roundHalf(Const.orderOjekPrice + ""))+""));
                tvDangerTarifMinimum.setText(textTarifMinimum);

                // Swaps the calculating layout for the detail layout and reveals both order
                // buttons.
                layHitung.setVisibility(View.GONE);
                layInfoDetail.setVisibility(View.VISIBLE);
                btnCancelPesan.setVisibility(View.VISIBLE);
                btnPesan.setVisibility(View.VISIBLE);
                // A warning from the minimum-fare or maximum-distance check is shown, and lay is
                // hidden.
                if (!textTarifMinimum.equals("")) {
                    tvDangerTarifMinimum.setVisibility(View.VISIBLE);
                    lay.setVisibility(View.GONE);


                }
            }catch (Exception e){

            }
        }//end of post execute

        @Override
        protected String doInBackground(String... urls) {

            try {
                // Plain GET on the Distance Matrix URL built in onCreateView.
                URL url = new URL(urls[0]);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                int statusCode = con.getResponseCode();
                // Only a 200 reply is parsed. Any other status leaves the Const values and
                // isStillCalculate untouched.
                if (statusCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    line = br.readLine();
                    while (line != null) {
                        builder.append(line);
                        line = br.readLine();
                    }

                    JSONObject jsonObject = new JSONObject(builder.toString());
                    JSONArray rows = jsonObject.getJSONArray("rows");
                    // Only the first row and element are read, which matches the single origin and
                    // destination in the URL.
                    JSONObject row = rows.getJSONObject(0);
                    JSONArray elements = row.getJSONArray("elements");
                    JSONObject element = elements.getJSONObject(0);
                    JSONObject duration = element.getJSONObject("duration");
                    JSONObject distance = element.getJSONObject("distance");

                    String dist = distance.get("text").toString();
                    // The number before the first space, in km. For example, "12.3 km" gives 12.3
                    // and "850 m" gives 0.85.
                    String jarak[] = dist.split(" ");
                    if (jarak.length > 1 && jarak[1].equals("m")) jarak[0] = "" + Float.parseFloat(jarak[0]) / 1000;
                    try {

                        // The 05:00 and 18:00 bounds are parsed with no date, so they fall on the
                        // formatter's base date; a day is added to each.
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                        time1 = df.parse("05:00:00");

                        calendar1 = Calendar.getInstance();
                        calendar1.setTime(time1);
                        calendar1.add(Calendar.DATE, 1);


                        time2 = df.parse("18:00:00");

                        calendar2 = Calendar.getInstance();
                        calendar2.setTime(time2);
                        calendar2.add(Calendar.DATE, 1);

                        c = Calendar.getInstance();
                        // The current time of day is formatted and parsed again so it lands on the
                        // same base date as the bounds. It gets the same one-day shift, so only
                        // clock times are compared.
                        c.setTime(df.parse(df.format(new Date())));
                        c.add(Calendar.DATE, 1);

                        try {
                            // Tariffs are looked up by NAME equal to the chosen service, and the
                            // first match is used.
                            List<DBTarif> dbTarif = SugarRecord.find(DBTarif.class, "NAME = ? ", Const.orderOjekTypeVendor);
                            float currentTarif = 0;
                            // Strictly between 05:00 and 18:00, the per-km rate plus the day
                            // surcharge is used. For example, 12:30 uses the day rate, while
                            // exactly 05:00:00 or 18:00:00 uses the night rate.
                            if (c.getTime().before(calendar2.getTime()) && c.getTime().after(calendar1.getTime())) {


                                currentTarif =
                                        Float.parseFloat(dbTarif.get(0).getTarifPerKm())
                                        +
                                        Float.parseFloat(dbTarif.get(0).getTarifSiang());

                                Log.i("tomo", "tarif siang");
                                Log.i("tomo", dbTarif.get(0).getTarifSiang() + " = tarif siang");

                            } else {
                                currentTarif =
                                        Float.parseFloat(dbTarif.get(0).getTarifPerKm())
                                        +
                                        Float.parseFloat(dbTarif.get(0).getTarifMalam());
                                Log.i("tomo", "tarif malam");
                                Log.i("tomo", dbTarif.get(0).getTarifMalam() + " = tarif malam");

                            }
                            if(jarak.length>0&&!jarak.equals("")) {
                                Log.i("tomo", "cek km pertama " + dbTarif.get(0).getIsKmPertama());
                                Log.i("tomo jarak", "" + jarak[0]);
                                // Without a first-km rule, price = km × rate; for example, 5 km at
                                // 2000 + 500 = 2500 gives 12500. With the rule and a longer trip,
                                // the km beyond kmPertama use the rate and the first stretch is
                                // added at tarifKmPertama. For example, 5 km with kmPertama 2,
                                // tarifKmPertama 4000 and a rate of 2500 gives 3 × 2500 + 8000 =
                                // 15500. A trip within kmPertama is priced entirely at
                                // tarifKmPertama; for example, 1.5 × 4000 = 6000.
                                if (!dbTarif.get(0).getIsKmPertama().equals("ADA")) {

                                    Const.orderOjekJarak = Float.parseFloat(jarak[0]);
                                    Const.orderOjekPrice = Const.orderOjekJarak * currentTarif;

                                } else {
                                    if (Float.parseFloat(jarak[0]) > (Float.parseFloat(dbTarif.get(0).getKmPertama()))) {
                                        Const.orderOjekJarak = Float.parseFloat(jarak[0]) - Float.parseFloat(dbTarif.get(0).getKmPertama());
                                        float tarifKmPertama = Float.parseFloat(dbTarif.get(0).getTarifKmPertama());
                                        int hargaKmPertama = Math.round(Float.parseFloat(dbTarif.get(0).getKmPertama()) * tarifKmPertama);
                                        Log.i("tomo km1", hargaKmPertama + "");
                                        Const.orderOjekPrice = Const.orderOjekJarak * currentTarif;
                                        Log.i("tomo harga", currentTarif + "");
                                        Log.i("tomo km2", Const.orderOjekPrice + "");
                                        Const.orderOjekPrice = Const.orderOjekPrice + hargaKmPertama;
                                        Log.i("tomo hasil", Const.orderOjekPrice + "");
                                    } else Const.orderOjekPrice = Float.parseFloat(dbTarif.get(0).getTarifKmPertama()) * Float.parseFloat(jarak[0]);
                                }

                                // The price is rounded to a whole number. The distance is set back
                                // to the full trip, because the first-km branch left only the
                                // remainder in Const.orderOjekJarak.
                                Const.orderOjekPrice = Math.round(Const.orderOjekPrice);
                                Const.orderOjekJarak = Float.parseFloat(jarak[0]);
                            }

                            //CEK TARIF MINIMUM
                            if( !dbTarif.get(0).getTarifMinimum().equals("0") && !dbTarif.get(0).getTarifMinimum().equals("") ) {

                                float tarifMinimum=Float.parseFloat(dbTarif.get(0).getTarifMinimum());

                                if( Const.orderOjekPrice < tarifMinimum ) {
                                    textTarifMinimum = "Maaf, Anda harus pesan dengan tarif minimum adalah "+Helper.setCurrencyFloat(tarifMinimum+"");
                                }
                            }

                            Log.i("tomo max",dbTarif.get(0).getKmMaxOjek());
                            //CEK JARAK MAXIMAL
                            if( !dbTarif.get(0).getKmMaxOjek().equals("0") && !dbTarif.get(0).getKmMaxOjek().equals("") ) {
                                float kmMax=Float.parseFloat(dbTarif.get(0).getKmMaxOjek());
                                if( Const.orderOjekJarak > kmMax ) {
                                    textTarifMinimum = "Maaf, Maksimal Jarak adalah "+ kmMax +" Km";
                                }

                            }

                        } catch (SQLiteException e) {
                            Log.i("tomo", "gagal ambil harga " + e.toString());
                        }

                        // Cleared only after a 200 reply whose times parsed; an error thrown
                        // before this line leaves it unchanged.
                        Const.isStillCalculate=false;

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (MalformedURLException e) {
                Log.d("error", "error1");
            } catch (IOException e) {
                Log.d("error", "error2");
            } catch (JSONException e) {
                Log.d("error", "error3");
            }
            // Always returns null; the outcome travels through the shared fields.
            return null;
        }
    }
}
