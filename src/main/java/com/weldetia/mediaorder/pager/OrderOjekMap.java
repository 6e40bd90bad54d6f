/*
 * Lets the user pick a pickup point and a destination for a ride order on a map. Each end comes
 * either from a suggestion in the place autocomplete box or from tapping the marker label, which
 * reverse-geocodes the camera centre in GetLocationAsync. Every choice is written into static
 * Const fields, as coordinates in string form and as address text. isFromActive and isToActive
 * decide which end the next choice fills, and filling the pickup flips them to the destination.
 * Once both address labels have left their placeholder texts, the camera moves to the centre of
 * latLngBounds, drawPath fetches and draws the route, and the order button appears; an edit_order
 * launch refills all of this from Const through onCreate and then setupMap.
 */
package com.weldetia.mediaorder.pager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterTypeVendor;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBConst;
import com.weldetia.mediaorder.db.DBTarif;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.utils.DirectionsJSONParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also declared as a LocationListener, but its four callbacks are empty; camera moves on location
 * fixes come only from myLocationChangeListener.
 */
public class OrderOjekMap extends AppCompatActivity implements LocationListener {

    RelativeLayout line;
    RelativeLayout btnMyLocation;
    LinearLayout layInfoAddress,layMarkerCenter,layInputAddressFrom;
    LinearLayout layInputAddressTo;
    TextView tvAlamatFrom,tvAlamatTo;
    EditText etKetFrom,etKetTo,etCatatan;
    RelativeLayout layInputAddressFromGmap;
    FloatingActionButton btn_lanjut;
    TextView tvJarak,tvBiaya;
    ProgressBar pbAddress;
    GoogleMap mGoogleMap;
    boolean mUpdatesRequested = false;
    private LocationRequest mLocationRequest;
    /**
     * Stays true until the first my-location fix has moved the camera. The my-location button sets
     * it back to true so that the next fix recentres the map again.
     */
    boolean isMyLocationChangeFirst = true;
    ImageView imgMarker;
    TextView tvMarketText;
    String toPage = "";
    /**
     * Selects which end of the trip the next pick fills: the pickup while isFromActive is set, the
     * destination while isToActive is set. A completed pickup clears this flag and sets
     * isToActive, so the next pick goes to the destination.
     */
    boolean isFromActive = true;
    boolean isToActive = false;
    ImageButton btnNoteFrom,btnNoteTo;
    /**
     * Latest camera target, written by the camera-change listener in setupMap and read when the
     * marker label is tapped. It is null until the camera has changed once; a tap before then
     * throws inside that click handler's try and shows the connection toast.
     */
    private LatLng center;
    Marker from = null;
    Marker to = null;
    GridView gv;
    ArrayList<Integer> menuImg;
    ArrayList<String> menuName;
    /**
     * Written by GetLocationAsync.doInBackground on the worker thread and read by onPostExecute,
     * which takes addresses.get(0) rather than the task's return value.
     */
    private Geocoder geocoder;
    private List<Address> addresses;
    double fromLat,fromLng,toLat,toLng;
    LatLng fromLatLng,toLatLng;
    /**
     * Collects every pickup and destination point included during this activity; the route camera
     * uses the centre of its built bounds. Points are only ever added, so after an edit the older
     * points still count toward that centre.
     */
    LatLngBounds.Builder latLngBounds;
    String fromPage = "";
    /**
     * Set when the user taps a label that already holds an address. Tapping the label clears the
     * map, so after the new pick the other end's marker is redrawn from its saved Const
     * coordinates.
     */
    boolean isEditFrom = false;
    boolean isEditTo = false;
    /**
     * Shared failure flag: doInBackground sets it on an IOException, and onPostExecute shows the
     * retry toast and then resets it.
     */
    boolean isGrpcFailed = false;
    /**
     * True while an existing order is being edited, so the first my-location fix does not pull the
     * camera away from the saved route; the my-location button clears it.
     */
    boolean isEditOrder = false;
    PlaceAutocompleteFragment autocompleteFragment;
    boolean isAutoComplete = false;
    View getViewMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_ojek_map);

        latLngBounds = new LatLngBounds.Builder(); //collects the route points for the camera bounds

        //mencari lokasi
        if(Helper.isLocationEnabled(getApplicationContext())) {
            Log.i("ojekmap", "lokasi aktif");
        }else {
            // The dialog does not block, so the rest of onCreate keeps running while it shows.
            // Neither button calls finish: the positive button opens the system location settings,
            // and the negative button starts the main activity on top of this one.
            AlertDialog.Builder dialog = new AlertDialog.Builder(OrderOjekMap.this);
            dialog.setMessage("Layanan Lokasi tidak aktif");
            dialog.setPositiveButton("Aktikan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Jangan Aktifkan", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                    Intent mainIntent = new Intent(OrderOjekMap.this,MainNavigationDrawerActivity.class);
                    startActivity(mainIntent);
                }
            });
            dialog.show();
        }
        line = (RelativeLayout) findViewById(R.id.line);
        btnMyLocation = (RelativeLayout) findViewById(R.id.btn_my_location);
        layInfoAddress = (LinearLayout) findViewById(R.id.lay_info_address);
        layMarkerCenter = (LinearLayout)findViewById(R.id.locationMarker);
        layInputAddressFrom = (LinearLayout)findViewById(R.id.lay_input_address_from);
        layInputAddressTo = (LinearLayout) findViewById(R.id.lay_input_address_to);
        tvAlamatFrom = (TextView)findViewById(R.id.tv_alamat_from);
        tvAlamatTo = (TextView)findViewById(R.id.tv_alamat_to);
        etKetFrom = (EditText)findViewById(R.id.et_ket_from);
        etKetTo = (EditText)findViewById(R.id.et_ket_to);
        etCatatan = (EditText)findViewById(R.id.et_catatan);
        layInputAddressFromGmap = (RelativeLayout)findViewById(R.id.lay_input_address_from_gmap);
        btn_lanjut = (FloatingActionButton)findViewById(R.id.btn_order);
        tvJarak = (TextView)findViewById(R.id.tv_total_jarak);
        tvBiaya = (TextView)findViewById(R.id.tv_total_price);
        pbAddress = (ProgressBar)findViewById(R.id.pb_address);


        //SET GOOGLE MAP AUTOCOMPLETE
        autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        // Restricts the autocomplete predictions with a type filter. The first hint asks for the
        // pickup because isFromActive starts out true.
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(1005)
                .build();

        autocompleteFragment.setFilter(typeFilter);
        // Hidden until both ends are chosen, or until the edit-order prefill below shows it.
        layInfoAddress.setVisibility(View.GONE);
        autocompleteFragment.setHint("Penjemputan");
        // Handles a chosen suggestion the same way GetLocationAsync.onPostExecute handles a
        // geocoded camera centre: it stores the active end in Const, adds a marker, extends the
        // bounds and moves to the next step.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // Clears the search box so that the next search, usually for the other end, starts
                // empty.
                autocompleteFragment.setText("");
                LatLng latLng = place.getLatLng();
                pbAddress.setVisibility(View.VISIBLE);
                isAutoComplete = true;
                if(isFromActive) {
                    tvAlamatFrom.setText(place.getAddress().toString());
                    // Coordinates go through string concatenation and are parsed back just below,
                    // so fromLatLng and the Const strings always agree. For example, 0.5 becomes
                    // "0.5" and parses back to 0.5.
                    Const.orderOjekFromLat = "" + latLng.latitude;
                    Const.orderOjekFromLng = "" + latLng.longitude;
                    Const.orderOjekAddressFrom = place.getAddress().toString();

                    fromLatLng = new LatLng(Double.parseDouble(Const.orderOjekFromLat), Double.parseDouble(Const.orderOjekFromLng));

                    latLngBounds.include(fromLatLng);
                    Marker mFrom = mGoogleMap.addMarker(new MarkerOptions()
                            .position(fromLatLng)
                            .title(" Lokasi Penjemputan ")
                            .snippet("")
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_from)));
                    mFrom.showInfoWindow();

                    //showing next input address
                    autocompleteFragment.setText("");
                    autocompleteFragment.setHint("Tujuan");
                    tvMarketText.setText("Pilih Tujuan > ");
                    isToActive = true;
                    isFromActive = false;

                    //edit mode
                    if(isEditFrom){
                            toLatLng = new LatLng(Double.parseDouble(Const.orderOjekToLat), Double.parseDouble(Const.orderOjekToLng));
                            latLngBounds.include(toLatLng);
                            mGoogleMap.addMarker(new MarkerOptions()
                                    .position(toLatLng)
                                    .title(" Lokasi Tujuan ")
                                    .snippet("")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_to)));
                    }

                }else if(isToActive) {

                    imgMarker.setImageResource(R.drawable.marker_to);
                    tvAlamatTo.setText(place.getAddress().toString());
                    layInfoAddress.setVisibility(View.VISIBLE);
                    Const.orderOjekToLat = "" + latLng.latitude;
                    Const.orderOjekToLng = "" + latLng.longitude;
                    Const.orderOjekAddressTo = place.getAddress().toString();

                    toLatLng = new LatLng(Double.parseDouble(Const.orderOjekToLat), Double.parseDouble(Const.orderOjekToLng));
                    latLngBounds.include(toLatLng);
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(toLatLng)
                            .title(" Lokasi Tujuan ")
                            .snippet("")
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_to)));

                    // Mirror of the edit-pickup case: tapping the destination label cleared the
                    // map, so the pickup marker is rebuilt from Const.
                    if(isEditTo){
                        fromLatLng = new LatLng(Double.parseDouble(Const.orderOjekFromLat), Double.parseDouble(Const.orderOjekFromLng));
                        latLngBounds.include(fromLatLng);
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(fromLatLng)
                                .title(" Lokasi Penjemputan ")
                                .snippet("")
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_from)));
                    }
                }

                // While either label still shows its placeholder text, only one end is known. The
                // spinner is hidden, and the camera below zooms to level 16 on the picked place so
                // the user can look for the other end.
                if(tvAlamatFrom.getText().equals("Alamat Penjemputan") || tvAlamatTo.getText().equals("Alamat Tujuan")){
                    pbAddress.setVisibility(View.GONE);
                }

                if(tvAlamatFrom.getText().equals("Alamat Penjemputan") || tvAlamatTo.getText().equals("Alamat Tujuan")) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                         .target(latLng)      // Sets the center of the map to location user
                         .zoom(16)           // Sets the zoom
                         .build();
                         mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                // Both ends are known. The spinner stays visible until the drawPath response hides
                // it, and the camera goes to the bounds centre at zoom 13. For example, a pickup
                // at (0, 0) and a destination at (0.02, 0.04) centre the camera on (0.01, 0.02).
                if(!tvAlamatFrom.getText().equals("Alamat Penjemputan") && !tvAlamatTo.getText().equals("Alamat Tujuan")) {
                    layInfoAddress.setVisibility(View.VISIBLE);

                    layMarkerCenter.setVisibility(View.GONE);
                    pbAddress.setVisibility(View.VISIBLE);

                    /** Getting the place and move the camera */
                    LatLngBounds bounds = latLngBounds.build();

                    //calling the Animate camera method
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                    mGoogleMap.animateCamera(cu);
                    drawPath(fromLatLng, toLatLng);
                    autocompleteFragment.getView().setVisibility(View.GONE);
                    btn_lanjut.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Status status) {
                // A failed place lookup is only logged; the selection state stays unchanged.
                Log.i("ojekmap", "An error occurred: " + status);
            }
        });


        // Does nothing unless fine or coarse location permission is granted. Resetting
        // isMyLocationChangeFirst and clearing isEditOrder lets the next fix recentre the camera,
        // even while an order is being edited.
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                    isMyLocationChangeFirst = true;
                    mGoogleMap.setMyLocationEnabled(true);
                    isEditOrder = false;
                }
            }
        });

        btnNoteFrom = (ImageButton)findViewById(R.id.btn_note_from);
        // Toggles the pickup note field between visible and gone; its text is kept either way.
        btnNoteFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etKetFrom.getVisibility() == View.VISIBLE){
                    etKetFrom.setVisibility(View.GONE);
                }else {
                    etKetFrom.setVisibility(View.VISIBLE);
                }
            }
        });
        btnNoteTo = (ImageButton)findViewById(R.id.btn_note_to);
        btnNoteTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etKetTo.getVisibility() == View.VISIBLE){
                    etKetTo.setVisibility(View.GONE);
                }else {
                    etKetTo.setVisibility(View.VISIBLE);
                }
            }
        });

        imgMarker = (ImageView)findViewById(R.id.img_marker);
        tvMarketText = (TextView)findViewById(R.id.tv_location_maker);
        // Uses the camera centre as the active end. The GetLocationAsync constructor writes its
        // coordinates into Const on the UI thread before any geocoding starts. A construction
        // failure, such as center still being null, shows the connection toast.
        tvMarketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pbAddress.setVisibility(View.VISIBLE);
                try {
                    GetLocationAsync c =  new GetLocationAsync(center.latitude, center.longitude);
                    c.execute();
                }catch (Exception err){
                    try {
                        Toast.makeText(getApplicationContext(), "Kesalahan koneksi", Toast.LENGTH_SHORT).show();
                    }catch (Exception err2){}
                    Log.i("ojekmap2", "error  : " + err.toString());
                }

            }
        });

        gv = (GridView)findViewById(R.id.gv_driver);

        menuImg = new ArrayList<>();
        menuName = new ArrayList<>();

        //EDIT ORDER
        try {
            // getStringExtra returns null when the extra is absent, so a fresh order throws here
            // and skips the whole prefill through the catch below. The same catch skips the rest
            // of the prefill when a saved coordinate fails to parse.
            if (getIntent().getStringExtra("fromPage").equals("edit_order")) {
                fromPage ="edit_order";
                isEditOrder = true;
                layInfoAddress.setVisibility(View.VISIBLE);
                autocompleteFragment.getView().setVisibility(View.GONE);

                tvAlamatFrom.setText(Const.orderOjekAddressFrom);
                tvAlamatTo.setText(Const.orderOjekAddressTo);

                fromLat = Double.parseDouble(Const.orderOjekFromLat);
                fromLng = Double.parseDouble(Const.orderOjekFromLng);
                toLat = Double.parseDouble(Const.orderOjekToLat);
                toLng = Double.parseDouble(Const.orderOjekToLng);

                // A saved note field is shown with its text only when the saved note is non-empty;
                // otherwise it stays in its layout default.
                if (!Const.orderOjekFromKet.equals("") && !Const.orderOjekFromKet.equals(null)) {
                    etKetFrom.setVisibility(View.VISIBLE);
                    etKetFrom.setText(Const.orderOjekFromKet);
                }

                if (!Const.orderOjekToKet.equals("") && !Const.orderOjekToKet.equals(null)) {
                    etKetTo.setVisibility(View.VISIBLE);
                    etKetTo.setText(Const.orderOjekToKet);
                }

                etCatatan.setText(Const.orderOjekCatatan);

                // In edit mode the order button stays hidden until the user picks a new pair of
                // addresses. The listener or onPostExecute then shows it again.
                btn_lanjut.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.i("ojekmapket", "error  : " + e.getMessage());
        }
        /*CHANGE ORDER LOCATATION FROM & TO*/
        tvAlamatFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromActive = true;
                isToActive = false;
                layMarkerCenter.setVisibility(View.VISIBLE);
                tvMarketText.setText("Pilih Penjemputan >");
                imgMarker.setImageResource(R.drawable.bg_marker_from);
                layInfoAddress.setVisibility(View.GONE);
                layInputAddressFrom.setVisibility(View.GONE);
                layInputAddressTo.setVisibility(View.GONE);
                layInputAddressFromGmap.setVisibility(View.VISIBLE);
                autocompleteFragment.getView().setVisibility(View.VISIBLE);

                btn_lanjut.setVisibility(View.GONE);
                pbAddress.setVisibility(View.GONE);
                if(!tvAlamatFrom.getText().equals("Alamat Penjemputan")) {
                    autocompleteFragment.setText("");
                    autocompleteFragment.setHint("Penjemputan");
                    mGoogleMap.clear();

                    isEditFrom = true;
                }

                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
            }
        });

        // Switches to picking the destination, mirroring the pickup label. Clearing the map and
        // setting isEditTo only happen when a destination was already chosen.
        tvAlamatTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autocompleteFragment.setHint("Tujuan");
                isFromActive = false;
                isToActive = true;
                layMarkerCenter.setVisibility(View.VISIBLE);
                tvMarketText.setText("Pilih Tujuan >");
                layInfoAddress.setVisibility(View.GONE);
                layInputAddressFrom.setVisibility(View.GONE);
                layInputAddressTo.setVisibility(View.GONE);
                autocompleteFragment.getView().setVisibility(View.VISIBLE);
                imgMarker.setImageResource(R.drawable.marker_to);
                btn_lanjut.setVisibility(View.GONE);
                pbAddress.setVisibility(View.GONE);

                if(!tvAlamatTo.getText().equals("Alamat Tujuan")) {
                    mGoogleMap.clear();
                    autocompleteFragment.setText("");
                    autocompleteFragment.setHint("Tujuan");
                    isEditTo = true;
                }else {
                    autocompleteFragment.getView().setVisibility(View.VISIBLE);
                    autocompleteFragment.setHint("Tujuan");
                }

                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16));

            }
        });

        toPage = getIntent().getStringExtra("fromPage");

        // The images are a fixed list of four, while the names come from the active tariff rows.
        // AdapterTypeVendor receives both lists as they are.
        menuImg.add(R.drawable.taxi);
        menuImg.add(R.drawable.menu_layanan);
        menuImg.add(R.drawable.carter);
        menuImg.add(R.drawable.pickup);

        // Loads the tariff rows whose IS_AKTIF column equals AKTIF; their names fill menuName in
        // the order the query returns them.
        List<DBTarif> dbTarifs = DBTarif.find(DBTarif.class, "IS_AKTIF = ?", "AKTIF");
        for(int t = 0 ; t < dbTarifs.size(); t ++){
            menuName.add(dbTarifs.get(t).getName());
        }

        final ArrayAdapter adapter = new AdapterTypeVendor(getApplicationContext(),
                menuName,
                menuImg);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped item's name becomes the chosen vendor type in Const, and the adapter
                // is notified so the grid redraws.
                Const.orderOjekTypeVendor = menuName.get(i);
                adapter.notifyDataSetChanged();
            }
        });

        // setupMap and the location request only run when Play Services report SUCCESS. Otherwise
        // a toast is shown and mGoogleMap is never assigned here.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        // Showing status
        if(status!= ConnectionResult.SUCCESS){ // Google Play Services are not available
            Toast.makeText(getApplicationContext(), "Google Play Services are not available", Toast.LENGTH_LONG).show();
        }else { // Google Play Services are available
            Log.i("ojekmap", "service available");
            try {
                setupMap();
            }catch (Exception err){
                Log.i("ojekmap1", "error  : " + err.toString());
                err.printStackTrace();
            }

            // Requests high accuracy at a 5000 ms interval, accepting updates as often as every
            // 1000 ms.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);

            // Start with updates turned off
            mUpdatesRequested = false;
        }

        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notes are copied into Const before any checks, so they are kept even when
                // the order is rejected below.
                Const.orderOjekFromKet = etKetFrom.getText().toString();
                Const.orderOjekToKet = etKetTo.getText().toString();
                Const.orderOjekCatatan = etCatatan.getText().toString();

                String login = "";

                //check session database
                try {
                    // Reads the session row with id 1. An IsLogin value of "1" gives login
                    // "tidak". Any other value, a missing row or an SQLiteException gives "ya".
                    List<DBConst> dbConstFind = DBConst.find(DBConst.class, "id=?", "1");
                    if (dbConstFind.size() > 0) {
                        if (!dbConstFind.get(0).getIsLogin().equals("1")) {
                            //tidak login / belum login
                            login = "ya";
                        } else if (dbConstFind.get(0).getIsLogin().equals("1")) {
                            login = "tidak";
                        }

                    } else {
                        login = "ya";
                    }
                } catch (SQLiteException err) {
                    login = "ya";
                }

                // While Const.isStillCalculate is set, the order is refused with a wait toast and
                // nothing else is checked.
                if(Const.isStillCalculate){
                    Toast.makeText(getApplicationContext(), "Please wait , still calculating", Toast.LENGTH_SHORT).show();
                }else {

                        // The equality test runs first. If both addresses are empty, this gives
                        // the "same address" toast rather than the "invalid order" toast. The next
                        // branch rejects an empty address or one still showing the loading text.
                        if (Const.orderOjekAddressFrom.equals(Const.orderOjekAddressTo)) {
                            Toast.makeText(getApplicationContext(), "Alamat Jemput dan Tujuan tidak boleh sama", Toast.LENGTH_SHORT).show();
                        } else if (Const.orderOjekAddressFrom.equals("") || Const.orderOjekAddressTo.equals("") || Const.orderOjekAddressFrom.equals("Mendapatkan Lokasi...") || Const.orderOjekAddressTo.equals("Mendapatkan Lokasi...")) {
                            Toast.makeText(getApplicationContext(), "Pesanan Anda tidak valid", Toast.LENGTH_SHORT).show();
                        } else {
                            // A valid order opens the main activity on the detail_ojek page,
                            // passes the login flag, and finishes this activity.
                            Intent mainIntent = new Intent(getApplicationContext(), MainNavigationDrawerActivity.class);
                            mainIntent.putExtra("toPage", "detail_ojek");
                            mainIntent.putExtra("login", login);
                            startActivity(mainIntent);
                            finish();
                        }
                }
            }
        });
    }

    /**
     * Obtains the map from the fragment and moves it to the default position from the settings. It
     * repositions the built-in location button, redraws a saved route in edit mode, and starts
     * tracking the camera centre. onCreate calls it after the edit-order prefill, and the label
     * checks below depend on that order. Any failure aborts the remaining steps and is only
     * logged.
     */
    private void setupMap(){
        try {
            mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            mGoogleMap.setOnMyLocationChangeListener(myLocationChangeListener);


            // The default position comes from the settings table as strings and is parsed to
            // doubles; the camera starts there at zoom 16.
            Double defaultLat = Double.parseDouble(DBHelper.getSetting().getDefaultLat());
            Double defaultLng = Double.parseDouble(DBHelper.getSetting().getDefaultLng());

            LatLng latLong = new LatLng(defaultLat, defaultLng);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 16));

            //put my location
            getViewMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getView();

            try {
                mGoogleMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                // without the location permission the map is set up without the my-location layer
            }

            // move the built-in my-location button to the bottom left
            View btnCurLocation = ((View)getViewMap.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            // Pins the button to the parent's bottom-left corner. setMargins takes left, top,
            // right and bottom, so this gives a raw 10 px left margin and a 50 px bottom margin.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnCurLocation.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rlp.setMargins(10, 0, 0, 50);

            // Both saved points are added to latLngBounds before the edit-order check. So whenever
            // they parse, they count toward later bounds even on a fresh order. A parse failure or
            // a missing fromPage extra ends this block silently through the empty catch.
            try {
                fromLat = Double.parseDouble(Const.orderOjekFromLat);
                fromLng = Double.parseDouble(Const.orderOjekFromLng);
                toLat = Double.parseDouble(Const.orderOjekToLat);
                toLng = Double.parseDouble(Const.orderOjekToLng);

                //EDIT ORDER
                LatLng editFromLatLng = new LatLng(fromLat, fromLng);
                latLngBounds.include(editFromLatLng);
                LatLng editToLatLng = new LatLng(toLat, toLng);
                latLngBounds.include(editToLatLng);

                if (getIntent().getStringExtra("fromPage").equals("edit_order")) {

                    // The labels were filled from Const in onCreate, so this only redraws when
                    // both saved addresses are present. The camera goes to the bounds centre at
                    // zoom 13, and the destination marker's info window is opened.
                    if (!tvAlamatFrom.getText().equals("Alamat Penjemputan") && !tvAlamatTo.getText().equals("Alamat Tujuan")) {
                        layMarkerCenter.setVisibility(View.GONE);

                        /** Getting the place and move the camera */
                        LatLngBounds bounds = latLngBounds.build();

                        //calling the Animate camera method
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                        mGoogleMap.animateCamera(cu);
                        drawPath(editFromLatLng, editToLatLng);

                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(editFromLatLng)
                                .title(" Lokasi Penjemputan ")
                                .snippet("")
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_from)));
                        Marker mTo = mGoogleMap.addMarker(new MarkerOptions()
                                .position(editToLatLng)
                                .title(" Lokasi Tujuan ")
                                .snippet("")
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_to)));
                        mTo.showInfoWindow();
                    }

                }
            }catch (Exception err2){}


            // The my-location layer needs a location permission; the camera-change listener,
            // and therefore center, does not.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);
            }
            // Every camera movement updates center, which is the point geocoded when the user taps
            // the marker label.
            mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {

                    center = mGoogleMap.getCameraPosition().target;

                }
            });
        }catch (Exception err){
            Log.i("ojekmapaaa", "error  : " + err.toString());
            err.printStackTrace();
        }
    }

    // Define the callback method that receives location updates
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(android.location.Location location) {
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());

            if (mGoogleMap != null) {

                if(isMyLocationChangeFirst && !isEditOrder) {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16.0f));
                    isMyLocationChangeFirst = false;
                }

            }
        }
    };

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Requests a route from the directions web service with Volley and draws it as a blue polyline
     * 6 wide. The URL takes the form BASE_URL_GOOGLE_API +
     * "directions/json?origin=lat,lng&destination=lat,lng&sensor=false". For example, a pickup at
     * (1.5, 2.25) contributes "origin=1.5,2.25". The response arrives on the main thread, where
     * the spinner is hidden once both labels hold addresses.
     */
    public void drawPath(LatLng from, LatLng to) {


// Origin of route
        String str_origin = "origin="+from.latitude+","+from.longitude;

// Destination of route
        String str_dest = "destination="+to.latitude+","+to.longitude;

// Sensor enabled
        String sensor = "sensor=false";

// Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor;

// Output format
        String output = "json";

// Building the url to the web service
        String url = Const.BASE_URL_GOOGLE_API + "directions/"+output+"?"+parameters;

        PlaceTask2 placeTask2 = new PlaceTask2(Request.Method.GET, url,new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                JSONObject jObject;
                try{
                    jObject = new JSONObject(response);

                    DirectionsJSONParser parser = new DirectionsJSONParser();
                    // DirectionsJSONParser returns one list per route; each point is a map whose
                    // "lat" and "lng" strings are parsed to doubles below.
                    List<List<HashMap<String,String>>> routes = parser.parse(jObject);

                    ArrayList<LatLng> points = null;
                    PolylineOptions lineOptions = null;
                    MarkerOptions markerOptions = new MarkerOptions();

                    // Traversing through all the routes
                    for(int i=0;i<routes.size();i++){
                        points = new ArrayList<LatLng>();
                        lineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = routes.get(i);
                        // Fetching all the points in i-th route
                        for(int j=0;j<path.size();j++){
                            HashMap<String,String> point = path.get(j);
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);
                            points.add(position);
                        }
                        // Adding all the points in the route to LineOptions
                        lineOptions.addAll(points);
                        lineOptions.width(6);
                        lineOptions.color(Color.BLUE);

                    }
                    // Drawing the polyline of the last route in the Google Map
                    if (routes.size() > 0){
                        mGoogleMap.addPolyline(lineOptions);
                    }

                    // The spinner is hidden only when both labels hold addresses. A JSON error or
                    // a request error leaves it visible.
                    if(tvAlamatFrom.getText().equals("Alamat Penjemputan") || tvAlamatTo.getText().equals("Alamat Tujuan")) {

                    }else
                        pbAddress.setVisibility(View.GONE);

                }catch(JSONException err){
                    err.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ojekmap","error "+ error.getMessage());
            }
        });

        // Every call builds a new request queue from the application context instead of sharing
        // one.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(placeTask2);
    }

    /**
     * StringRequest with no added behaviour; both constructors pass their arguments straight to
     * the superclass, whose short form uses GET.
     */
    private class PlaceTask2 extends StringRequest {

        public PlaceTask2(
                int method, String url, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        public PlaceTask2(String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

    }

    /**
     * Reverse-geocodes one coordinate pair and applies the result to whichever end is active. The
     * constructor runs on the UI thread and stores the coordinates into Const before the lookup.
     * So the coordinates are saved even when geocoding later fails, while the address text is set
     * only on success.
     */
    private class GetLocationAsync extends AsyncTask<String, Void, String> {

        double x, y;
        StringBuilder str;
        public GetLocationAsync(double latitude, double longitude) {

            x = latitude;
            y = longitude;

            if(isFromActive){
                fromLat = latitude;
                fromLng = longitude;
                Const.orderOjekFromLat = fromLat+"";
                Const.orderOjekFromLng = fromLng+"";
            }
            else if(isToActive){
                toLat = latitude;
                toLng = longitude;
                Const.orderOjekToLat = toLat+"";
                Const.orderOjekToLng = toLng+"";
            }
        }
        @Override
        protected void onPreExecute() {

            if(isFromActive){

            }else if(isToActive){

            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                    // Asks the platform Geocoder for at most one English-language result. Only the
                    // addresses field matters afterwards, because the method always returns null
                    // and onPostExecute reads the field directly.
                    geocoder = new Geocoder(OrderOjekMap.this, Locale.ENGLISH);
                    addresses = geocoder.getFromLocation(x, y, 1);

                    str = new
                        StringBuilder();
                    if (geocoder.isPresent() && addresses.size() > 0) {
                        Address returnAddress = addresses.get(0);
                        String localityString = returnAddress.getLocality();
                        String city = returnAddress.getCountryName();
                        String region_code = returnAddress.getCountryCode();
                        String zipcode = returnAddress.getPostalCode();
                        str.append("" + localityString);
                        str.append( city + region_code);
                    }
            }catch (IOException e){
                // Only an IOException is caught here; the flag tells onPostExecute to show the
                // retry toast instead of reading addresses.
                isGrpcFailed = true;
                Log.i("ojekmap5", "error  : " + e.getMessage());
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if(isGrpcFailed){
                    Toast.makeText(getApplicationContext(), "Terjadi kesalahan, ulangi lagi", Toast.LENGTH_SHORT).show();
                    pbAddress.setVisibility(View.GONE);
                    isGrpcFailed = false;
                }
                else {
                    if(isFromActive){
                        tvAlamatFrom.setText(addresses.get(0).getAddressLine(0)+ " "+addresses.get(0).getAddressLine(1));
                        Const.orderOjekAddressFrom = tvAlamatFrom.getText().toString();

                        // Parses the coordinates back from the Const strings the constructor
                        // wrote, so the marker sits exactly where the stored order points.
                        fromLatLng = new LatLng(Double.parseDouble(Const.orderOjekFromLat), Double.parseDouble(Const.orderOjekFromLng));
                        latLngBounds.include(fromLatLng);

                        Marker mFrom = mGoogleMap.addMarker(new MarkerOptions()
                                .position(fromLatLng)
                                .title(" Lokasi Penjemputan ")
                                .snippet("")
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_from)));
                        mFrom.showInfoWindow();

                        //showing next input address
                        autocompleteFragment.setText("");
                        autocompleteFragment.setHint("Tujuan");
                        tvMarketText.setText("Pilih Tujuan > ");
                        // Switches the centre marker image, hint and label to the destination
                        // step, as the autocomplete listener does.
                        imgMarker.setImageResource(R.drawable.marker_to);
                        isToActive = true;
                        isFromActive = false;

                        //edit mode
                        if(isEditFrom){


                            toLatLng = new LatLng(Double.parseDouble(Const.orderOjekToLat), Double.parseDouble(Const.orderOjekToLng));
                            latLngBounds.include(toLatLng);
                            Marker mTo = mGoogleMap.addMarker(new MarkerOptions()
                                    .position(toLatLng)
                                    .title(" Lokasi Tujuan ")
                                    .snippet("")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_to)));
                            mTo.showInfoWindow();
                        }
                    }
                    else if(isToActive){
                        tvAlamatTo.setText(addresses.get(0).getAddressLine(0)+ " "+addresses.get(0).getAddressLine(1));
                        Const.orderOjekAddressTo = tvAlamatTo.getText().toString();

                        toLatLng = new LatLng(Double.parseDouble(Const.orderOjekToLat), Double.parseDouble(Const.orderOjekToLng));
                        latLngBounds.include(toLatLng);
                        Marker mTo = mGoogleMap.addMarker(new MarkerOptions()
                                .position(toLatLng)
                                .title(" Lokasi Tujuan ")
                                .snippet("")
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_to)));
                        mTo.showInfoWindow();

                        // When the destination was re-picked, the cleared pickup marker is rebuilt
                        // from Const and included in the bounds again.
                        if(isEditTo){
                            fromLatLng = new LatLng(Double.parseDouble(Const.orderOjekFromLat), Double.parseDouble(Const.orderOjekFromLng));
                            latLngBounds.include(fromLatLng);
                            Marker mFrom = mGoogleMap.addMarker(new MarkerOptions()
                                    .position(fromLatLng)
                                    .title(" Lokasi Penjemputan ")
                                    .snippet("")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_from)));
                            mFrom.showInfoWindow();
                        }
                    }

                    if(tvAlamatFrom.getText().equals("Alamat Penjemputan") || tvAlamatTo.getText().equals("Alamat Tujuan")){
                        pbAddress.setVisibility(View.GONE);
                    }

                    // Both ends are known. The search box and centre marker are hidden, the camera
                    // frames the bounds centre at zoom 13, the route is drawn, and the order
                    // button is shown.
                    if(!tvAlamatFrom.getText().equals("Alamat Penjemputan") && !tvAlamatTo.getText().equals("Alamat Tujuan")) {
                        layInfoAddress.setVisibility(View.VISIBLE);
                        autocompleteFragment.getView().setVisibility(View.GONE);
                        layMarkerCenter.setVisibility(View.GONE);

                        /** Getting the place and move the camera */
                        LatLngBounds bounds = latLngBounds.build();

                        //calling the Animate camera method
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                        mGoogleMap.animateCamera(cu);
                        drawPath(fromLatLng, toLatLng);
                        btn_lanjut.setVisibility(View.VISIBLE);
                    }
                }


            }catch (Exception err){
                err.printStackTrace();
            }
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainNavigationDrawerActivity.class);
        startActivity(i);
    }


}
