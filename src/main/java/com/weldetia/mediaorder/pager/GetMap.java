/*
 * Lets the user pick a point by panning a map under a fixed centre marker, then leaves that point,
 * its reverse-geocoded address and, for some pages, a trip distance and price in static Const
 * fields that the calling page reads after finish. The "fromPage" extra decides which Const fields
 * are written and whether fees are computed. Each camera move starts GetLocationAsync, which
 * geocodes the map centre in the background and, back on the UI thread, stores the address and may
 * start GeoTaskOjek. GeoTaskOjek zeroes distance and price, queries the distance matrix service,
 * converts the distance to km and multiplies it by a DBTarif rate chosen by time of day. Both
 * tasks share the activity's toPage, latlat, lnglng and addresses fields.
 */
package com.weldetia.mediaorder.pager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBSettingService;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.Helper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity never calls setResult; everything it produces is left in Const fields for the page
 * that opened it.
 */
public class GetMap extends FragmentActivity implements LocationListener {
    GoogleMap mGoogleMap;
    LinearLayout layInfoOrder;
    TextView tvJarak, tvBiaya;
    private Geocoder geocoder;
    /**
     * Written by GetLocationAsync.doInBackground and read by its onPostExecute. If a lookup
     * throws, the field keeps what the previous run left, or stays null on the first run.
     */
    private List<Address> addresses;
    private RelativeLayout markerLayout;
    /**
     * Camera target at the last camera move, set in the camera listener and passed to
     * GetLocationAsync.
     */
    private LatLng center;
    private TextView markerText;
    private LocationRequest mLocationRequest;
    boolean mUpdatesRequested = false;
    /**
     * Copy of the "fromPage" extra. Some checks use equals and others startsWith, so
     * "orderCourierPengirimEdit" matches the "orderCourierPengirim" branches as well as the
     * edit-only start position in setupMap.
     */
    String toPage = "";
    /**
     * Centre coordinates from the latest GetLocationAsync. They stay 0.0 if the camera listener
     * never ran, and the next button copies whatever they hold.
     */
    private double latlat,lnglng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_get_map);
        markerText = (TextView) findViewById(R.id.locationMarkertext);
        markerLayout = (RelativeLayout)findViewById(R.id.locationMarker);
        FloatingActionButton btn_lanjut = (FloatingActionButton)findViewById(R.id.btn_next);
        tvJarak = (TextView)findViewById(R.id.tv_total_jarak);
        tvBiaya = (TextView)findViewById(R.id.tv_total_price);
        layInfoOrder = (LinearLayout)findViewById(R.id.lay_info_order);

        toPage = getIntent().getStringExtra("fromPage");
        // The laundry flow has no distance or price, so the panel showing them is hidden.
        if(toPage.equals("order_laundry")){
            layInfoOrder.setVisibility(View.GONE);
        }

        int status =GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        // Without Play Services only a toast appears and setupMap is skipped, so no geocoding
        // happens. The next button still finishes with whatever Const already holds.
        if (status != ConnectionResult.SUCCESS) {
            Toast.makeText(getApplicationContext(),"Google Play Services are not available",Toast.LENGTH_LONG).show();
        } else {
            Log.i("aufa", "service available");
            try {
                setupMap();
            }catch (Exception e){
                Log.i("aufa1",e.toString());
                e.printStackTrace();
            }

            // Create the LocationRequest object
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);

            mUpdatesRequested = false;
        }
        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ojek pages are skipped because GetLocationAsync's constructor already wrote
                // their coordinates on every camera move. Courier coordinates are written only
                // here, on confirmation, and OrderFood is written in both places.
                if(!toPage.equals("OrderOjekFrom") && !toPage.equals("OrderOjekTo")){
                    if(toPage.equals("OrderFood")){
                        Const.orderLat = "" + latlat;
                        Const.orderLng = "" + lnglng;
                    } else if(toPage.startsWith("orderCourierPengirim")){
                        Const.orderCourierPengirimLat = "" + latlat ;
                        Const.orderCourierPengirimLng = "" + lnglng ;
                    } else if(toPage.startsWith("orderCourierPenerima")){
                        Const.orderCourierPenerimaLat = ""  + latlat;
                        Const.orderCourierPenerimaLng = ""  + lnglng;
                    }
                }

                // Closing returns to the calling page, which reads the values this activity left
                // in Const.
                finish();
            }
        });
    }

    /**
     * Turns a centre coordinate into an address, then, depending on toPage, stores it and either
     * sets a flat food fee or starts a distance request.
     */
    private class GetLocationAsync extends AsyncTask<String, Void, String> {

        double x, y;
        StringBuilder str;

        /**
         * Runs on the UI thread inside the camera listener, so the Ojek and Food coordinates are
         * updated on each move, before any address is known.
         */
        public GetLocationAsync(double latitude, double longitude) {
            x = latitude;
            y = longitude;
            latlat = latitude;
            lnglng = longitude;

            if(toPage.equals("OrderOjekFrom")){
                Const.orderOjekFromLat = "" + latlat;
                Const.orderOjekFromLng = "" + lnglng;
            } else if(toPage.equals("OrderOjekTo")){
                Const.orderOjekToLat = "" + latlat ;
                Const.orderOjekToLng = "" + lnglng ;
            } else if(toPage.equals("OrderFood")){
                Const.orderLat = "" + latlat;
                Const.orderLng = "" + lnglng;
            }
        }

        @Override
        protected void onPreExecute() {
            // This text stays on the marker until onPostExecute replaces it. If that method fails
            // early, the text remains.
            markerText.setText(" Mendapatkan Lokasi... ");
        };

        @Override
        protected String doInBackground(String... params) {

            try {
                // Asks for at most one address, with English place names. The lookup can block,
                // which is why it runs in doInBackground.
                geocoder = new Geocoder(GetMap.this,
                        Locale.ENGLISH);
                addresses = geocoder.getFromLocation(x, y, 1);
                str = new StringBuilder();
                if (geocoder.isPresent() && addresses != null && !addresses.isEmpty()) {
                    Address returnAddress = addresses.get(0);

                    String localityString = returnAddress.getLocality();
                    String city = returnAddress.getCountryName();
                    String region_code = returnAddress.getCountryCode();
                    String zipcode = returnAddress.getPostalCode();

                    str.append(localityString + "");
                    str.append(city + "" + region_code);
                }
            } catch (IOException e) {
                // handle exception
                Log.i("aufa5",e.getMessage());
            }
            // The result is not used; onPostExecute reads the shared addresses field instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Joins the first address line with the second one when it exists, separated by a
                // space. An empty list throws here, and the outer catch leaves the loading text in
                // place.
                markerText.setText(addresses.get(0).getAddressLine(0)
                        + (addresses.get(0).getAddressLine(1) == null ? "" : " " + addresses.get(0).getAddressLine(1)));
                if(toPage.equals("OrderOjekFrom")){
                    Const.orderOjekAddressFrom = markerText.getText().toString();
                } else if(toPage.equals("OrderOjekTo")){
                    Const.orderOjekAddressTo = markerText.getText().toString();
                } else if(toPage.equals("OrderFood")){
                    Const.orderAddress = markerText.getText().toString();

                    // Food delivery fee settings are read from the row with id 1. Only the "flat"
                    // type is handled here. For example, a flat price "10000" with
                    // Const.totalPrice 50000 gives a fee of 10000 and a total of 60000, and the
                    // distance is shown as "-".
                    List<DBSettingService> dbSettingServices = DBSettingService.find(DBSettingService.class, "id=?", "1");
                    String typeBiaya = dbSettingServices.get(0).getTypeBiayaAntar();
                    String biayaFlat = dbSettingServices.get(0).getPriceFlat();
                    if(typeBiaya.equals("flat")){
                        tvJarak.setText("-");
                        tvBiaya.setText(Helper.setCurrencyFloat(biayaFlat));
                        Const.orderFoodJarak = "-";
                        Const.orderFoodBiayaKirim = Float.parseFloat(biayaFlat);
                        Const.orderFoodTotalBiaya = Const.orderFoodBiayaKirim + Const.totalPrice;
                    }
                } else if(toPage.startsWith("orderCourierPengirim")){
                    Const.orderCourierPengirimAlamat = markerText.getText().toString();
                    // A request goes out only once both courier addresses are non-empty, so the
                    // first end picked sends nothing. The origin is always the sender address and
                    // the destination always the receiver address, whichever end was just picked.
                    if(!Const.orderCourierPengirimAlamat.equals("")
                            && !Const.orderCourierPenerimaAlamat.equals("")){
                        String originLocation = "";
                        String destinationLocation = "";
                        try {
                            // URL-encoding turns spaces into '+' and escapes commas and other
                            // reserved characters, so free-form addresses fit into the query
                            // string.
                            originLocation = URLEncoder.encode(Const.orderCourierPengirimAlamat, "UTF-8").toString();
                            destinationLocation = URLEncoder.encode(Const.orderCourierPenerimaAlamat, "UTF-8").toString();

                            String requestURL = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins="+originLocation+"&destinations="+destinationLocation+"&mode=driving&key=" + GetMap.this.getApplicationContext().getString(R.string.google_maps_matrix_key);

                            new GeoTaskOjek(GetMap.this.getApplicationContext()).execute(requestURL);
                        } catch (UnsupportedEncodingException e) {
                            Log.i("aufa", e.toString());
                            e.printStackTrace();
                        }
                    }
                } else if(toPage.startsWith("orderCourierPenerima")){
                    Const.orderCourierPenerimaAlamat = markerText.getText().toString();
                    if(!Const.orderCourierPengirimAlamat.equals("")
                            && !Const.orderCourierPenerimaAlamat.equals("")){
                        String originLocation = "";
                        String destinationLocation = "";
                        try {
                            originLocation = URLEncoder.encode(Const.orderCourierPengirimAlamat, "UTF-8").toString();
                            destinationLocation = URLEncoder.encode(Const.orderCourierPenerimaAlamat, "UTF-8").toString();

                            String requestURL = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins="+originLocation+"&destinations="+destinationLocation+"&mode=driving&key=" + GetMap.this.getApplicationContext().getString(R.string.google_maps_matrix_key);

                            new GeoTaskOjek(GetMap.this.getApplicationContext()).execute(requestURL);
                        } catch (UnsupportedEncodingException e) {
                            Log.i("aufa", e.toString());
                            e.printStackTrace();
                        }
                    }
                }

                // For Ojek pages the request is sent on every geocode without checking whether the
                // other end is set. GeoTaskOjek then writes the Ojek distance and price.
                if(toPage.equals("OrderOjekFrom") || toPage.equals("OrderOjekTo")){
                    String originLocation = "";
                    String destinationLocation = "";
                    try {
                        originLocation = URLEncoder.encode(Const.orderOjekAddressFrom, "UTF-8").toString();
                        destinationLocation = URLEncoder.encode(Const.orderOjekAddressTo, "UTF-8").toString();

                        String requestURL = Const.BASE_URL_GOOGLE_API + "distancematrix/json?origins="+originLocation+"&destinations="+destinationLocation+"&mode=driving&key=" + getApplicationContext().getString(R.string.google_maps_matrix_key);

                        new GeoTaskOjek(getApplicationContext()).execute(requestURL);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Fetches one driving distance for the pair of addresses encoded in the URL. It then writes
     * distance and price into either the courier or the Ojek Const fields, and onPostExecute shows
     * them on screen.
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
            // A failed request leaves no distance or price of an earlier address pair behind.
            if(toPage.startsWith("orderCourier")){
                Const.orderCourierJarak = 0;
                Const.orderCourierBiayaKirim = 0;
            } else {
                Const.orderOjekJarak = 0;
                Const.orderOjekPrice = 0;
            }
            try {
                tvJarak.setText("...");
                tvBiaya.setText("...");
            } catch (Exception e){

            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Courier pages show the courier fields, and every other page shows the Ojek
                // fields. After a failed request, these show 0.
                if(toPage.startsWith("orderCourier")){
                    tvJarak.setText(Const.orderCourierJarak + " km");
                    tvBiaya.setText(Helper.setCurrencyFloat("" + Const.orderCourierBiayaKirim) );
                } else {
                    tvJarak.setText(Const.orderOjekJarak + " km");
                    tvBiaya.setText(Helper.setCurrencyFloat("" + Const.orderOjekPrice));
                }

            } catch (Exception e){

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                URL url = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();

                int statuscode = con.getResponseCode();
                // Only a 200 response is parsed. Any other status leaves the Const distance and
                // price fields at 0.
                if (statuscode == 200) {
                    // Reads the whole body into one string. Lines are joined without separators,
                    // which JSON parsing does not need.
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = br.readLine();
                    while (line != null) {
                        sb.append(line);
                        line = br.readLine();
                    }
                    String json = sb.toString();


                    Log.d("JSON", json);
                    JSONObject root = new JSONObject(json);
                    JSONArray array_rows = root.getJSONArray("rows");
                    Log.d("JSON", "array_rows:" + array_rows);

                    // Only the first origin and first destination are used. An element without a
                    // distance or duration object throws JSONException, which leaves the zeroed
                    // values from onPreExecute.
                    JSONObject object_rows = array_rows.getJSONObject(0);
                    Log.d("JSON", "object_rows:" + object_rows);

                    JSONArray array_elements = object_rows.getJSONArray("elements");
                    Log.d("JSON", "array_elements:" + array_elements);

                    JSONObject object_elements = array_elements.getJSONObject(0);
                    Log.d("JSON", "object_elements:" + object_elements);

                    JSONObject object_duration = object_elements.getJSONObject("duration");

                    JSONObject object_distance = object_elements.getJSONObject("distance");

                    // The text is expected as "<number> <unit>", and only the number in km is kept.
                    // For example, "12.3 km" gives "12.3" and "850 m" gives "0.85".
                    String distanceText =  object_distance.get("text").toString();
                    String[] jarak = distanceText.split(" ");
                    // Only a metre unit is converted. Any other unit, such as "km", is taken as km
                    // unchanged.
                    if (jarak.length > 1 && jarak[1].equals("m")) jarak[0] = "" + Float.parseFloat(jarak[0]) / 1000;

                    Log.i("aufa", "distance " + jarak[0]);
                    Log.i("aufa", "distance " + jarak.toString());


                    // All three times are parsed from an "HH:mm:ss" string, so they share the same
                    // base date and the same one-day shift. Comparing them therefore compares only
                    // the time of day.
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

                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                    java.util.Calendar c = Calendar.getInstance();
                    c.setTime(df.parse(df.format(new Date())));
                    c.add(Calendar.DATE, 1);

                    try {
                        // The tariff row is chosen by Const.orderOjekTypeVendor, both for Ojek and
                        // for courier pages.
                        List<DBTarif> dbTarif = DBTarif.find(DBTarif.class, "NAME = ? ", Const.orderOjekTypeVendor);

                        float harga = 0;
                        // The day rate applies only strictly between 05:00:00 and 18:00:00. At
                        // 12:00 it is day, while at exactly 18:00:00 or exactly 05:00:00 the night
                        // rate applies.
                        if(c.getTime().before(calendar2.getTime()) && c.getTime().after(calendar1.getTime())) {
                            Log.i("aufa", "Tarif Siang " + dbTarif.get(0).getTarifSiang());
                            // The rate per km is the base per-km tariff plus the day or night
                            // surcharge. For example, a per-km tariff of 2000 plus a day surcharge
                            // of 500 gives 2500.
                            harga =  Float.parseFloat(dbTarif.get(0).getTarifPerKm()) + Float.parseFloat(dbTarif.get(0).getTarifSiang());

                        } else {
                            harga = Float.parseFloat(dbTarif.get(0).getTarifPerKm()) + Float.parseFloat(dbTarif.get(0).getTarifMalam());
                            Log.i("aufa", "Tarif Malam " + dbTarif.get(0).getTarifMalam());
                        }

                        if(toPage.equals("OrderOjekFrom") || toPage.equals("OrderOjekTo") ){
                            Const.orderOjekJarak = Float.parseFloat(jarak[0]);
                            // The price is distance times rate. For example, 12.3 km at a rate of
                            // 2500 gives 30750.
                            Const.orderOjekPrice = Const.orderOjekJarak * harga;
                        } else if(toPage.startsWith("orderCourier")){
                            Const.orderCourierJarak = Float.parseFloat(jarak[0]);

                            // Same formula as the Ojek price, but stored in the courier fields
                            // that onPostExecute shows for courier pages.
                            Const.orderCourierBiayaKirim = Const.orderCourierJarak * harga;
                        }

                    } catch (SQLiteException sx){
                        Log.i("aufa","gagal ambil harga " + sx.toString());
                    }

                }
            } catch (MalformedURLException e) {
                //handle exception
                Log.d("error", "error1");


            } catch (IOException e) {
                //handle exception
                Log.d("error", "error2");

            } catch (final JSONException e) {

                Log.d("error", "error3");

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute reads the Const fields written above.
            return null;
        }
    }
    /**
     * Places the camera and, with location permission, installs the camera listener that drives
     * all geocoding. Any exception is logged, which can leave the map without that listener.
     */
    private void setupMap() {
        try {
            // The map fragment is looked up through the framework fragment manager by the R.id.map
            // id.
            mGoogleMap =   ((MapFragment)getFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            LatLng latLong;

            // Start at the saved courier point when editing, otherwise at the default position
            if(toPage.equals("orderCourierPengirimEdit")){
                // Edit pages reopen at the coordinates saved by the next button. A non-numeric
                // saved value throws, and the outer catch then skips the listener setup.
                double editLat = Double.parseDouble(Const.orderCourierPengirimLat);
                double editLng = Double.parseDouble(Const.orderCourierPengirimLng);
                latLong = new LatLng(editLat, editLng);
            } else if(toPage.equals("orderCourierPenerimaEdit")){
                double editLat = Double.parseDouble(Const.orderCourierPenerimaLat);
                double editLng = Double.parseDouble(Const.orderCourierPenerimaLng);
                latLong = new LatLng(editLat, editLng);
            } else {
                // Default start position used for every page other than the two courier edit
                // pages.
                latLong = new LatLng(-6.917184, 107.618714);
            }
            // Move the camera to the starting position
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 16));

            // Either fine or coarse permission is enough. Without both, the map can still be
            // moved, but no listener is set, so no address, coordinates or fees are produced.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Shows the device's own location on the map. The picked point is still always the
                // camera centre.
                mGoogleMap.setMyLocationEnabled(true);

                Log.i("aufa", "call");
                // Calling the map OnCameraChangeListener
                mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition arg0) {

                        // When the map is moved to any position then center of map is initialized
                        center = mGoogleMap.getCameraPosition().target;

                        // Reset the map
                        mGoogleMap.clear();

                        // Set Visibility of marker
                        markerLayout.setVisibility(View.VISIBLE);


                        // A new task is created for each camera move, and each one writes the same
                        // shared fields and Const values.
                        try {
                            // Run GetLocationAsync AsyncTask to get the name of location (address) from Latitude and longitude
                            new GetLocationAsync(center.latitude, center.longitude)
                                    .execute();
                        } catch (Exception e) {
                            Log.i("aufa2",e.toString());
                        }

                    }
                });
            }
        } catch (Exception e){
            Log.i("aufaaa",e.toString());
            e.printStackTrace();
        }

    }

    /**
     * The picked point comes from the camera listener, so the LocationListener callbacks here do
     * nothing.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Status changes are ignored as well.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Provider state has no effect on this screen.
     */
    @Override
    public void onProviderEnabled(String s) {

    }

    /**
     * Disabling a provider is ignored too. The map picker keeps working from camera moves.
     */
    @Override
    public void onProviderDisabled(String s) {

    }
}
