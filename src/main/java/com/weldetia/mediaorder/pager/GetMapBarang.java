/*
 * Lets the user choose a delivery address on a map for a goods order, turns it into address text
 * and stores it in the static Const order fields before opening the order-detail page of
 * MainNavigationDrawerActivity. onCreate wires the views, starts a background reverse-geocode of
 * the warehouse point from DBHelper's profile, and calls setupMap. setupMap places the camera,
 * keeps the camera centre in center and redraws an order that is being edited. An address comes
 * either from the place autocomplete fragment or from tapping the centre-marker label, which runs
 * GetLocationAsync on center. Both paths add the address marker plus one warehouse marker per
 * ordered item, extend latLngBounds, move the camera and call drawPath once per item to fetch and
 * draw a route.
 */
package com.weldetia.mediaorder.pager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.utils.DirectionsJSONParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener, but the camera and my-location behaviour come from the GoogleMap
 * listeners set in setupMap. The activity reads and writes the static Const.orderBarang* fields
 * directly, so it holds no order model of its own.
 */
public class GetMapBarang extends AppCompatActivity implements LocationListener {
    /**
     * The geocoder and its result list are fields because GetLocationAsync fills them in
     * doInBackground and reads them again in onPostExecute on the UI thread.
     */
    private Geocoder geocoder;
    private List<Address> addresses;

    /**
     * These are the warehouse counterparts to geocoder and addresses, kept separate so the two
     * async tasks do not overwrite each other's results; they are filled by GetLocationTokoAsync.
     */
    private Geocoder geocoderResto;
    private List<Address> addressesResto;

    /**
     * Stays null until setupMap runs near the end of onCreate, so code that runs earlier in
     * onCreate must check it before use.
     */
    GoogleMap mGoogleMap;
    View getViewMap;
    /**
     * Camera target saved by the camera-change listener in setupMap and used as the point to
     * geocode when the marker label is tapped; it stays null until the camera has reported a
     * change.
     */
    private LatLng center;

    // get lat lng
    double fromLat, fromLng, toLat, toLng;

    ImageView imgMarker;
    TextView tvMarketText, tvAlamatFrom, tvBiaya, tvJarak, tvAlamatTo;
    EditText etKetFrom, etKetTo;

    LinearLayout layInputAddressFrom, layInputAddressTo, layInfoAddress, layMarkerCenter;
    RelativeLayout layInputAddressFromGmap, line, btnMyLocation;

    Button btn_lanjut;

    private LocationRequest mLocationRequest;

    boolean mUpdatesRequested = false;
    /**
     * Set by GetLocationAsync when the geocoder throws IOException; onPostExecute shows an error
     * toast instead of using the result, then clears it for the next attempt.
     */
    boolean isGrpcFailed = false;
    /**
     * Arms the one-time camera jump in myLocationChangeListener; it is set to true again when the
     * my-location button is pressed.
     */
    boolean isMyLocationChangeFirst = true;
    /**
     * Holds the raw "fromPage" extra, which can be null when the launching intent does not carry
     * it.
     */
    String toPage = "";
    boolean isFromActive = true, isToActive = false;

    ProgressBar pgAddress;

    ImageButton btnNoteFrom, btnNoteTo;

    Marker from = null;
    Marker to = null;

    GridView gv;
    ArrayList<Integer> menuImg;
    ArrayList<String> menuName;

    // alamat resto
    LatLng restoLatLng;
    /**
     * Created once in onCreate and never reset, so every point included (warehouse, each chosen
     * address) stays in the bounds for later camera moves, even after mGoogleMap.clear().
     */
    LatLngBounds.Builder latLngBounds;

    /**
     * Last chosen delivery point, rebuilt from Const.orderBarangLat and Const.orderBarangLng after
     * each selection and used as the route origin in drawPath.
     */
    LatLng fromLatLng;
    LatLng toLatLng;

    /**
     * Set to "edit_order" only when the intent's fromPage extra has that value; otherwise it keeps
     * its empty default.
     */
    String fromPage = "";

    PlaceAutocompleteFragment autocompleteFragment;

    /**
     * isEditOrder suppresses the first my-location camera jump so an order being edited keeps its
     * own view; isEditFrom records that the address was reopened and the map cleared.
     */
    boolean isEditFrom = false, isEditTo = false, isEditOrder = false;

    // mendeteksi lokasi saat pertama kali aplikasi dijalanka
    // untuk animasi focus kamera ke lokasi sekarang
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap
            .OnMyLocationChangeListener() {

        @Override
        public void onMyLocationChange(Location location) {

            LatLng loc = new LatLng(location.getLatitude(), location
                    .getLongitude());

            // Location fixes arrive repeatedly while the my-location layer is on; the flag makes
            // only the first fix after arming move the camera.
            if(mGoogleMap != null)
                if(isMyLocationChangeFirst) {
                    // While editing an order the flag is left set, so the jump is postponed rather
                    // than lost; once isEditOrder is cleared by the my-location button, the next
                    // fix moves the camera.
                    if(!isEditOrder) {
                        mGoogleMap.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(loc, 16));
                        // Cleared only after a real camera move, so later fixes leave a camera the
                        // user has panned alone.
                        isMyLocationChangeFirst = false;
                    }
                }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_get_map_barang);

        // batas kamera untuk titik toko dan alamat
        latLngBounds = new LatLngBounds.Builder();

        // get alamat toko dari lat & lng
        for(int tk = 0; tk < 1; tk++) {
            // alamat toko
            LatLng tkLatLng = new LatLng(java.lang.Double.parseDouble(DBHelper.getProfile().getAdminLat()),
                    Double.parseDouble(DBHelper.getProfile().getAdminLng()));

            // tambahkan ke batas animateCamera
            latLngBounds.include(tkLatLng);

            // Reverse-geocodes the warehouse and stores its address in
            // Const.orderBarangTokoAddress, one entry per order item.
            try {
                // execute() returns at once; Const.orderBarangTokoAddress is only filled later, in
                // onPostExecute on the UI thread, and stays unchanged if the lookup fails.
                new GetLocationTokoAsync(tkLatLng.latitude, tkLatLng.longitude).execute();
            } catch (Exception e) {
                Log.i("aufa2resto", "error : " + e.toString());
            }
        }

        // cek lokasi aktif atau tidak
        if(Helper.isLocationEnabled(getApplicationContext())) {
            // none
            Log.i("aufa", "lokasi aktif");
        } else {
            // Shown when Helper reports location services off. The positive button opens the
            // system location settings; the negative one opens the main activity, and the rest of
            // onCreate still runs either way.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setMessage("Layanan Lokasi tidak aktif");
            dialog.setPositiveButton("Aktikan", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });

            dialog.setNegativeButton("Jangan Aktifkan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // Starts the main activity without finishing this one, so the map screen stays
                    // on the back stack.
                    Intent mainIntent = new Intent(GetMapBarang.this, MainNavigationDrawerActivity.class);
                    startActivity(mainIntent);
                }
            });

            dialog.show();
        }

        line                            = (RelativeLayout) findViewById(R.id.line);
        btnMyLocation                   = (RelativeLayout) findViewById(R.id.btn_my_location);
        layInfoAddress                  = (LinearLayout) findViewById(R.id.lay_info_address);
        layMarkerCenter                 = (LinearLayout) findViewById(R.id.locationMarker);
        tvAlamatFrom                    = (TextView) findViewById(R.id.tv_alamat_from);
        etKetFrom                       = (EditText) findViewById(R.id.et_ket_from);
        layInputAddressFromGmap         = (RelativeLayout) findViewById(R.id.lay_input_address_from_gmap);
        btn_lanjut                      = (Button) findViewById(R.id.btn_order);
        pgAddress                       = (ProgressBar) findViewById(R.id.pg_address);

        // cari fragment dari xml
        autocompleteFragment =
                (PlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        // konstruksi filter untuk hasil pencarian autocomplete fragment
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(1005)
                .build();

        // The filter limits the kinds of place the autocomplete returns; the type code is passed
        // as given.
        autocompleteFragment.setFilter(typeFilter);

        // sembunyikan detail address
        layInfoAddress.setVisibility(View.GONE);


        autocompleteFragment.setHint("Alamat Anda");

        // OnClick pada setiap hasil (result) dari autocomplete fragment
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            /**
             * Callback invoked when PlaceSelectionListener to get the selected place.
             *
             * @param place Place selected from autocomplete API.
             */
            @Override
            public void onPlaceSelected(Place place) {
                // Clears the search text so the field is empty if the user reopens it through
                // tvAlamatFrom.
                autocompleteFragment.setText("");

                // Get info about the selected place.
                LatLng latLng = place.getLatLng();

                // tampilkan alamat dari autocomplete fragment ke textview
                tvAlamatFrom.setText(place.getAddress().toString());

                // data ke Const dari pencarian alamat google API
                Const.orderBarangLat = "" + latLng.latitude;
                // Coordinates are stored as text via string concatenation and parsed back with
                // Double.parseDouble just below, so the shared Const fields and fromLatLng always
                // hold the same point.
                Const.orderBarangLng = "" + latLng.longitude;
                Const.orderBarangAddress = place.getAddress().toString();

                // langkah untuk memberi batas pada animateCamera ke titik from & to
                // definisikan lat lng
                fromLatLng = new LatLng(Double.parseDouble(Const.orderBarangLat),
                        Double.parseDouble(Const.orderBarangLng));
                // Adds the new point to the shared builder, which already holds the warehouse and
                // any earlier choices.
                latLngBounds.include(fromLatLng);

                // tambahkan marker from
                mGoogleMap.addMarker(new MarkerOptions()
                        .position(fromLatLng)
                        .title(" Alamat Anda ")
                        .snippet("")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));

                // tambahkan marker tk
                for(int tk = 0; tk < Const.orderBarangId.size(); tk++) {
                    // alamat tk
                    LatLng tkLatLng = new LatLng(java.lang.Double.parseDouble(DBHelper.getProfile().getAdminLat()),
                            Double.parseDouble(DBHelper.getProfile().getAdminLng()));
                    // Every ordered item uses the same admin coordinate, so with three items in
                    // Const.orderBarangId this places three warehouse markers on the same spot;
                    // with zero items none are drawn.
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(tkLatLng)
                            .title("Alamat Gudang")
                            .snippet("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to))).showInfoWindow();
                }

                // detail info alamat visible
                layInfoAddress.setVisibility(View.VISIBLE);

                // marker tengah invisible
                layMarkerCenter.setVisibility(View.GONE);

                // set bound for animate camera based on addMaker max menimum
                LatLngBounds bounds = latLngBounds.build();
                // The camera centres on the middle of the accumulated bounds at fixed zoom 13
                // rather than fitting them, so distant points may fall off screen.
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);

                // animasi camera
                mGoogleMap.animateCamera(cu);

                // One drawPath call per item: with two items, two identical Directions requests
                // are sent and two identical polylines are drawn.
                for(int tk = 0; tk < Const.orderBarangId.size(); tk++) {
                    // alamat tk
                    LatLng tkLatLng = new LatLng(java.lang.Double.parseDouble(DBHelper.getProfile().getAdminLat()),
                            Double.parseDouble(DBHelper.getProfile().getAdminLng()));
                    drawPath(fromLatLng, tkLatLng);
                }

                // fragment autocomplete text invisible
                autocompleteFragment.getView().setVisibility(View.GONE);

                // button lanjut visible
                btn_lanjut.setVisibility(View.VISIBLE);
            }

            /**
             * Callback invoked when the autocomplete API reports an error.
             *
             * @param status Error status from autocomplete API.
             */
            @Override
            public void onError(com.google.android.gms.common.api.Status status) {
                Log.i("aufa", "An error occurred: " + status);
            }
        });

        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabling the my-location layer needs either fine or coarse location permission;
                // without one the tap does nothing.
                if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest
                        .permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat
                        .checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // Re-arms the one-time camera jump so the next location fix centres the map on
                    // the user.
                    isMyLocationChangeFirst = true;

                    // set lokasi agar mengaktifkan onMyLocationChange
                    mGoogleMap.setMyLocationEnabled(true);

                    // Cleared so that the edit-order check in myLocationChangeListener no longer
                    // blocks the jump.
                    isEditOrder = false;
                }
            }
        });

        // btn tampil/sembunyi etKetFrom
        btnNoteFrom = (ImageButton) findViewById(R.id.btn_note_from);

        btnNoteFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the note field so the user can add or hide a free-text note for the
                // pickup address.
                if(etKetFrom.getVisibility() == View.VISIBLE)
                    etKetFrom.setVisibility(View.GONE);
                else
                    etKetFrom.setVisibility(View.VISIBLE);

            }
        });

        imgMarker = (ImageView) findViewById(R.id.img_marker);
        tvMarketText = (TextView) findViewById(R.id.tv_location_maker);

        tvMarketText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // tampilkan progressbar
                pgAddress.setVisibility(View.VISIBLE);

                // get alamat dari lat lng async
                try {
                    // Uses the last camera target from setupMap's listener; if the camera never
                    // reported a position, center is null and the resulting exception is caught
                    // and logged here.
                    new GetLocationAsync(center.latitude, center.longitude).execute();
                } catch (Exception e) {
                    Log.i("aufa2", "error : " + e.toString());
                }

            }

        });

        gv = (GridView) findViewById(R.id.gv_driver);

        menuImg             = new ArrayList<Integer>();
        menuName            = new ArrayList<String>();

        // cek from
        try {
            // If the intent has no fromPage extra, getStringExtra returns null and equals throws;
            // the catch below logs it and the screen stays in new-address mode.
            if(getIntent().getStringExtra("fromPage").equals("edit_order")) {
                fromPage = "edit_order";
                isEditOrder = true;

                // tampilkan detail lokasi from
                layInfoAddress.setVisibility(View.VISIBLE);

                // autocompletefragment invisible
                autocompleteFragment.getView().setVisibility(View.GONE);

                // tampilkan alamat
                tvAlamatFrom.setText(Const.orderBarangAddress);
                // Restores the saved order's coordinates; blank or non-numeric Const values throw,
                // and the catch skips the rest of this edit setup.
                fromLat = Double.parseDouble(Const.orderBarangLat);
                fromLng = Double.parseDouble(Const.orderBarangLng);

                // note
                etKetFrom.setVisibility(View.VISIBLE);
                etKetFrom.setText(Const.orderBarangKet);

                // map belum disiapkan di titik ini
                if(mGoogleMap != null)
                    mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
                // Enables continuing straight away, since an edited order already has an address.
                btn_lanjut.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            Log.i("aufaket", "error : " + e.getMessage());
        }

        // OnClickListener pada alamat asal
        tvAlamatFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reopens address selection: the centre marker and search field come back, while
                // the info panel and continue button are hidden until a new address is set.
                isFromActive = true;

                // marker center map visible
                layMarkerCenter.setVisibility(View.VISIBLE);

                // ganti text marker
                tvMarketText.setText("Alamat Anda >");

                // ganti icon marker
                imgMarker.setImageResource(R.drawable.bg_marker_from);

                // detail lokasi from invisible
                layInfoAddress.setVisibility(View.GONE);

                // autocompletefragment visible
                layInputAddressFromGmap.setVisibility(View.VISIBLE);

                // autocomplete fragment visible
                autocompleteFragment.getView().setVisibility(View.VISIBLE);

                // hide button lanjutkan
                btn_lanjut.setVisibility(View.GONE);

                // Hides a spinner left from an earlier geocode so the address can be chosen again.
                pgAddress.setVisibility(View.GONE);

                // The text is compared against the placeholder; when they differ, every marker and
                // polyline is removed with clear(). latLngBounds keeps its earlier points.
                if(!tvAlamatFrom.getText().equals("Alamat Anda")) {
                    autocompleteFragment.setText("");
                    autocompleteFragment.setHint("Alamat Anda");

                    // delete all marker
                    mGoogleMap.clear();

                    // Marks that an existing address is being replaced.
                    isEditFrom = true;
                }

                // Zoom in the Google Map
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16));

            }

        });

        // Stored separately from fromPage; unlike the edit check above, this can hold any value,
        // including null.
        toPage = getIntent().getStringExtra("fromPage");

        // When Play Services are unavailable, setupMap is skipped and mGoogleMap stays null, so
        // handlers that use it will throw.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        if (status != ConnectionResult.SUCCESS) {
            // Google Play Services are not available
            Toast.makeText(getApplicationContext(), "Google Play Services are not available", Toast.LENGTH_LONG).show();
        } else {
            Log.i("aufa", "service available");
            // Google Play Services are available
            // mengaktifkan maps
            try {
                // Must run after the views and latLngBounds are created, because setupMap uses
                // layMarkerCenter and latLngBounds when redrawing an edited order.
                setupMap();
            } catch (Exception e) {
                Log.i("aufa1", "error : " + e.toString());
                e.printStackTrace();
            }

            // Configures high-accuracy updates every 5000 ms, accepting them as often as every
            // 1000 ms.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(5000); // Update location every 5 seconds
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);
            mUpdatesRequested = false;

        }

        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is copied into Const before validation, so it is kept even when the
                // order is rejected.
                Const.orderBarangKet = etKetFrom.getText().toString();

                // An empty warehouse latitude in Const marks the order as invalid, and the user
                // stays on this screen.
                if(Const.orderBarangTokoLat.equals("")) {
                    Toast.makeText(getApplicationContext(), "Pesanan Anda tidak valid", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i("aufa type size map", "" + Const.orderBarangTypeBiayaAntar.size());
                    // Forwards the category, item and shop-type extras it received so the
                    // order-detail page gets the same context.
                    Intent iOrder = new Intent(getApplicationContext(), MainNavigationDrawerActivity.class);
                    iOrder.putExtra("toPage", "detail_order_barang");
                    iOrder.putExtra("kat_nama", getIntent().getStringExtra("kat_nama"));
                    iOrder.putExtra("kat_id", getIntent().getStringExtra("kat_id"));
                    iOrder.putExtra("barang_id", getIntent().getStringExtra("barang_id"));
                    iOrder.putExtra("type_shop", getIntent().getStringExtra("type_shop"));
                    startActivity(iOrder);
                }

            }
        });

    }

    /**
     * Gets the map from the layout fragment, turns off the built-in my-location button
     * (btnMyLocation replaces it) and starts at the default point from DBHelper settings. When the
     * order is being edited, it redraws the saved address, warehouse markers and routes. Any
     * exception, including unparsable settings, is logged and leaves the rest of setup undone.
     */
    private void setupMap() {
        try {
            mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

            // disable default my location button
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Zoom controls start on; GetLocationAsync turns them off once an address is chosen.
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

            // menggunakan onMyLocationChangeListener
            mGoogleMap.setOnMyLocationChangeListener(myLocationChangeListener);

            // ambil data lat lng default dari setting
            Double defaultLat = Double.parseDouble(DBHelper.getSetting().getDefaultLat());
            // The settings hold coordinates as text; a value that cannot be parsed throws before
            // the camera is placed.
            Double defaultLng = Double.parseDouble(DBHelper.getSetting().getDefaultLng());

            LatLng latLong = new LatLng(defaultLat, defaultLng);

            // fokus map ke tab lokasi default
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 16));

            // Keeps the map fragment's root view in getViewMap.
            getViewMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getView();

            // On runtime-permission platforms this throws SecurityException when no location
            // permission is granted, so it is called only with one granted.
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat
                    .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);
            }

            // gambar dari order
            try {
                // For a new order these Const fields may be blank, so parseDouble throws and the
                // empty catch below skips the edit drawing.
                fromLat = Double.parseDouble(Const.orderBarangLat);
                fromLng = Double.parseDouble(Const.orderBarangLng);

                // gambar lokasi
                LatLng editFromLatLng = new LatLng(fromLat, fromLng);

                // tambahkan fromLatLng ke fromLatLng bound builder
                latLngBounds.include(editFromLatLng);

                // Runs only when editing; this reaches the same null-extra exception as onCreate
                // and is swallowed the same way.
                if(getIntent().getStringExtra("fromPage").equals("edit_order")) {
                    // hide layMarkerCenter
                    layMarkerCenter.setVisibility(View.GONE);

                    // set bound for animate camera based on addMaker max menimum
                    LatLngBounds bounds = latLngBounds.build();
                    // Same fixed-zoom centring as the autocomplete path, over the warehouse and
                    // the saved address.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);

                    // animasi camera
                    mGoogleMap.animateCamera(cu);

                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(editFromLatLng)
                            .title(" Alamat Anda ")
                            .snippet("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));

                    // One warehouse marker and one drawPath route request per ordered item, all at
                    // the same admin coordinate.
                    for(int tk = 0; tk < Const.orderBarangId.size(); tk++) {
                        // alamat tk
                        LatLng tkLatLng = new LatLng(java.lang.Double.parseDouble(DBHelper.getProfile().getAdminLat()),
                                Double.parseDouble(DBHelper.getProfile().getAdminLng()));

                        // gambar titik shop
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(tkLatLng)
                                .title("Alamat Gudang")
                                .snippet("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to))).showInfoWindow();

                        drawPath(editFromLatLng, tkLatLng);

                    }

                }
            }
            catch (Exception e) {

            }

            // The my-location layer needs a location permission; the camera listener, and so
            // center, does not.
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat
                    .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Repeats the permission-guarded call made earlier in this method.
                mGoogleMap.setMyLocationEnabled(true);
            }

            // Sets the listener for when the camera moves such as when the user calls
            // animateCamera based on our LatLngBounds.
            mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                // Fires after every camera move, user or animated, so center always tracks the
                // latest target for the marker-label tap.
                @Override
                public void onCameraChange(CameraPosition arg0) {
                    // simpan titik tengah kamera
                    center = mGoogleMap.getCameraPosition().target;
                }
            });

        } catch (Exception e) {
            Log.i("aufaaa", "error : " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * A StringRequest with nothing added; both constructors pass straight to Volley, and the
     * three-argument form uses GET.
     */
    private class PlaceTask2 extends StringRequest {

        public PlaceTask2(int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        public PlaceTask2(String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }
    }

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
     * Reverse-geocodes the warehouse point off the UI thread and then copies its first two address
     * lines into Const.orderBarangTokoAddress.
     */
    private class GetLocationTokoAsync extends AsyncTask<String, Void, String> {

        double x, y;
        StringBuilder str;

        /**
         * Only stores the coordinates; the lookup itself happens in doInBackground.
         */
        public GetLocationTokoAsync(double latitude, double longitude) {

            x = latitude;
            y = longitude;

        }

        @Override
        protected void onPreExecute() {

            Log.i("aufa", "sedang loading");

        }

        @Override
        protected String doInBackground(String... params) {
            Log.i("aufa", "masuk do in bg");

            try {
                // Asks for at most one result, in English. IOException is caught and logged, while
                // other exceptions, such as an invalid coordinate, are not caught here.
                geocoderResto = new Geocoder(GetMapBarang.this, Locale.ENGLISH);
                addressesResto = geocoderResto.getFromLocation(x, y, 1);
                str = new StringBuilder();
                // isPresent is checked after the lookup, and only decides whether the parts are
                // collected into str for the log line.
                if (geocoderResto.isPresent()) {
                    if(addressesResto.size() > 0) {
                        Address returnAddress = addressesResto.get(0);

                        String localityString = returnAddress.getLocality();
                        String city = returnAddress.getCountryName();
                        String region_code = returnAddress.getCountryCode();
                        String zipcode = returnAddress.getPostalCode();

                        // A missing part, such as a null postal code, is appended as the text
                        // "null".
                        str.append(localityString + " ");
                        str.append(city + " ");
                        str.append(region_code + " ");
                        str.append(zipcode + " ");

                        Log.i("aufar", "error : " + str.toString());
                    }

                } else {
                    Log.i("aufa", "not preset");
                }

            } catch (IOException e) {
                Log.i("aufa5", "error : " + e.getMessage());
            }

            // The task returns null; onPostExecute reads addressesResto directly instead of the
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // simpan data ke variabel toko
                Log.i("aufar", addressesResto.get(0).getAddressLine(0) + " " + addressesResto.get(0).getAddressLine(1));
                // Fills the list with one copy of the address per ordered item: three item ids
                // give a three-element list of the same string, zero ids give an empty list. If
                // the lookup failed or found nothing, get(0) throws and the previous list is kept.
                Const.orderBarangTokoAddress = new ArrayList<>(Collections.nCopies(Const.orderBarangId.size(), addressesResto.get(0).getAddressLine(0) + " " + addressesResto.get(0).getAddressLine(1)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * Turns the tapped camera centre into the delivery address, then draws markers and routes,
     * fits the camera and reveals the continue button.
     */
    private class GetLocationAsync extends AsyncTask<String, Void, String> {

        double x, y;
        StringBuilder str;

        public GetLocationAsync(double latitude, double longitude) {

            x = latitude;
            y = longitude;

            // Runs on the UI thread when the task is created, so the Const coordinates are updated
            // even if the geocode later fails.
            fromLat = latitude;
            fromLng = longitude;
            Const.orderBarangLat    = "" + fromLat;
            Const.orderBarangLng    = "" + fromLng;

        }

        @Override
        protected void onPreExecute() {

            if(isFromActive || !isToActive) {

            }

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The Geocoder and its results go into activity fields so onPostExecute can read
                // them after the background step.
                geocoder = new Geocoder(GetMapBarang.this, Locale.ENGLISH);
                addresses = geocoder.getFromLocation(x, y, 1);

                str = new StringBuilder();
                // Both conditions are needed before get(0); str only feeds no later step in this
                // class.
                if (geocoder.isPresent() && addresses.size() > 0) {

                    Address returnAddress = addresses.get(0);

                    String localityString = returnAddress.getLocality();
                    String city = returnAddress.getCountryName();
                    String region_code = returnAddress.getCountryCode();
                    String zipcode = returnAddress.getPostalCode();

                    str.append(localityString + "");
                    // The parts are joined without separators: locality Bandung, country Indonesia
                    // and code ID give "BandungIndonesiaID".
                    str.append(city + region_code);

                }

            } catch (IOException e) {
                // The flag is read and reset in onPostExecute; other exception types are not
                // caught in this method.
                isGrpcFailed = true;
                Log.i("aufa5", "error : " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // On failure only the spinner is hidden, so the centre marker stays visible and
                // the user can tap again.
                if(isGrpcFailed) {
                    Toast.makeText(getApplicationContext(), "Terjadi kesalahan, ulangi lagi", Toast.LENGTH_SHORT).show();
                    pgAddress.setVisibility(View.GONE);
                    isGrpcFailed = false;
                } else {
                    // The displayed and stored address is made of the first two address lines, not
                    // the str built in the background.
                    tvAlamatFrom.setText(addresses.get(0).getAddressLine(0) + " " + addresses.get(0).getAddressLine(1));

                    // fill const object
                    Const.orderBarangAddress = tvAlamatFrom.getText().toString();

                    // langkah untuk memberi batas pada animateCamera ke titik from & to
                    // definisikan lat lng
                    fromLatLng = new LatLng(Double.parseDouble(Const.orderBarangLat),
                            Double.parseDouble(Const.orderBarangLng));
                    // The coordinates come from Const, written in this task's constructor, so they
                    // match the point that was geocoded.
                    latLngBounds.include(fromLatLng);

                    // tambahkan marker from
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(fromLatLng)
                            .title(" Lokasi Anda ")
                            .snippet("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));

                    // tambahkan marker tk
                    for(int tk = 0; tk < Const.orderBarangId.size(); tk++) {
                        // alamat tk
                        LatLng tkLatLng = new LatLng(java.lang.Double.parseDouble(DBHelper.getProfile().getAdminLat()),
                                Double.parseDouble(DBHelper.getProfile().getAdminLng()));
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(tkLatLng)
                                .title("Alamat Gudang")
                                .snippet("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to))).showInfoWindow();
                    }

                    // detail info alamat visible
                    layInfoAddress.setVisibility(View.VISIBLE);

                    // fragment autocomplete text invisible
                    autocompleteFragment.getView().setVisibility(View.GONE);

                    // marker tengah invisible
                    layMarkerCenter.setVisibility(View.GONE);

                    // set bound for animate camera based on addMaker max menimum
                    LatLngBounds bounds = latLngBounds.build();
                    // The bounds are fitted to the full screen with padding of 40% of its width:
                    // on a 1080-pixel-wide screen, padding is 432 px on each side.
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    int padding = (int) (width * 0.4);

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

                    // animasi camera
                    mGoogleMap.animateCamera(cu);

                    // As in the autocomplete path, one route request per ordered item, all to the
                    // same warehouse point.
                    for(int tk = 0; tk < Const.orderBarangId.size(); tk++) {
                        // alamat tk
                        LatLng tkLatLng = new LatLng(java.lang.Double.parseDouble(DBHelper.getProfile().getAdminLat()),
                                Double.parseDouble(DBHelper.getProfile().getAdminLng()));
                        drawPath(fromLatLng, tkLatLng);
                    }

                    // invisible
                    pgAddress.setVisibility(View.GONE);

                    // button lanjut visible
                    btn_lanjut.setVisibility(View.VISIBLE);

                    // hidden zoom control button
                    mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * Builds a Directions web-service URL from two points, fetches it with Volley and draws the
     * last returned route as a 6-pixel blue polyline. The request is asynchronous: the polyline
     * appears later, and a network or JSON error is only logged.
     */
    public void drawPath(LatLng from, LatLng to) {

        // Origin of route
        String str_origin = "origin=" + from.latitude + "," + from.longitude;

        // Destination of route
        String str_dest = "destination=" + to.latitude + "," + to.longitude;

        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // For origin (-6.2, 106.8) and destination (-6.3, 106.9) the query is
        // "origin=-6.2,106.8&destination=-6.3,106.9&sensor=false", placed after
        // Const.BASE_URL_GOOGLE_API plus "directions/json?".
        String URL_SERVER_LOAD_PLACES = Const.BASE_URL_GOOGLE_API + "directions/" + output + "?" + parameters;

        // The response listener runs on the main thread, so it can add the polyline to mGoogleMap
        // directly.
        StringRequest req = new PlaceTask2(Request.Method.GET,
                URL_SERVER_LOAD_PLACES, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // jsonObject parsing
                    JSONObject jObject = new JSONObject(response);

                    DirectionsJSONParser parser = new DirectionsJSONParser();

                    // Starts parsing data
                    List<List<HashMap<String, String>>> routes = parser.parse(jObject);

                    // Each route loop pass replaces points and lineOptions, so after the loop only
                    // the last route's line remains to be drawn.
                    ArrayList<LatLng> points = null;
                    PolylineOptions lineOptions = null;
                    MarkerOptions markerOptions = new MarkerOptions();

                    // Traversing through all the routes
                    for (int i = 0; i < routes.size(); i++) {
                        // Points from DirectionsJSONParser are maps holding "lat" and "lng" as
                        // strings; a missing key makes parseDouble throw, and that exception is
                        // not caught by the JSONException handler.
                        points = new ArrayList<LatLng>();
                        lineOptions = new PolylineOptions();

                        // Fetching i-th route
                        List<HashMap<String, String>> path = routes.get(i);

                        // Fetching all the points in i-th route
                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);

                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);

                            points.add(position);
                        }

                        // Adding all the points in the route to LineOptions
                        lineOptions.addAll(points);
                        // Width is in pixels; blue marks the route on the map.
                        lineOptions.width(6);
                        lineOptions.color(Color.BLUE);
                    }

                    // Drawing polyline in the Google Map for the last route
                    if (routes.size() > 0)
                        mGoogleMap.addPolyline(lineOptions);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("aufa", "error : " + error.getMessage());
            }
        }
        );

        // A new Volley queue is created on every call, and each request goes into its own queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(req);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the cart page of MainNavigationDrawerActivity instead of the previous
        // activity, passing on the category and item extras.
        Intent i = new Intent(this, MainNavigationDrawerActivity.class);
        i.putExtra("toPage", "cart");
        i.putExtra("from_page", "barang_detail");

        i.putExtra("kat_nama", getIntent().getStringExtra("kat_nama"));
        i.putExtra("kat_id", getIntent().getStringExtra("kat_id"));
        i.putExtra("barang_id", getIntent().getStringExtra("barang_id"));

        // If anything in this block throws, the fallback opens the category list without those
        // extras.
        try {
            Log.i("aufa", getIntent().getStringExtra("barang_id"));
            Log.i("aufa", getIntent().getStringExtra("kat_id"));
            Log.i("aufa", getIntent().getStringExtra("kat_nama"));

            startActivity(i);
        } catch (Exception e) {
            Intent inn = new Intent(this,  MainNavigationDrawerActivity.class);
            inn.putExtra("toPage", "kategori_barang");
            startActivity(inn);
        }

    }
}
