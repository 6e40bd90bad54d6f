/*
 * Lets the customer set their own address point for a food order on a map, then shows a marker and
 * a driving route from that point to each store in the order. Store data sits in parallel static
 * lists in Const, indexed by store position. The chosen point, address text and note are written
 * back to Const fields for the next screen. onCreate adds the stores to a bounds builder, starts
 * one reverse-geocode task per store, wires the views and calls setupMap. The point then comes
 * from the place search, from reverse-geocoding the camera center through GetLocationAsync, or
 * from the stored order in edit mode. Each of these paths adds markers, centers the camera on the
 * bounds and calls drawPath once per store, and the Volley replies add the polylines.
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
 * The LocationListener callbacks are empty, so location fixes reach this screen only through
 * myLocationChangeListener on the map.
 */
public class GetMapFood extends AppCompatActivity implements
        LocationListener {
    /**
     * Collects every store position plus each chosen address point, and is built only to get its
     * center. Points are never removed, so after a second pick the earlier address point still
     * pulls the center. A build with no included point throws, but every build here comes after
     * the address point has been included.
     */
    LatLngBounds.Builder latLngBounds;
    View getViewMap;
    ImageView imgMarker;
    RelativeLayout btnMyLocation;
    LinearLayout layInfoAddress;
    LinearLayout layMarkerCenter;
    TextView tvAlamatFrom;
    TextView tvAlamatTo;
    TextView tvMarketText;
    TextView tvJarak;
    TextView tvBiaya;
    EditText etKetFrom;
    EditText etKetTo;
    ProgressBar pgAddress;
    Button btn_lanjut;
    GridView gv;
    ArrayList<Integer> menuImg;
    ArrayList<String> menuName;
    /**
     * Result of the latest GetLocationAsync lookup; written on the background thread and read in
     * onPostExecute, which AsyncTask runs after doInBackground has returned.
     */
    private List<Address> addresses;
    PlaceAutocompleteFragment autocompleteFragment;
    private Geocoder geocoder;
    private LatLng center;
    GoogleMap mGoogleMap;
    private LocationRequest mLocationRequest;
    boolean mUpdatesRequested = false;
    RelativeLayout line;
    /**
     * Set by GetLocationAsync when geocoding throws IOException, and cleared again in its
     * onPostExecute after the error toast.
     */
    boolean isGrpcFailed = false;
    /**
     * While true, the next my-location fix animates the camera once; the my-location button sets
     * it back to true.
     */
    boolean isMyLocationChangeFirst = true;
    String toPage = "";
    boolean isFromActive = true;
    boolean isToActive = false;
    Marker from = null;
    Marker to = null;
    /**
     * Address point as numbers, filled from Const in edit mode and in setupMap, and by each
     * GetLocationAsync constructor.
     */
    double fromLat;
    double fromLng;
    double toLat;
    double toLng;
    /**
     * Origin that drawPath uses for every store route after a place pick or a center lookup.
     */
    LatLng fromLatLng;
    RelativeLayout layInputAddressFromGmap;
    String fromPage = "";
    LinearLayout layInputAddressFrom;
    LinearLayout layInputAddressTo;
    boolean isEditFrom = false;
    /**
     * True when the screen opened with the edit_order extra; it keeps the first location fix from
     * moving the camera away from the stored order.
     */
    boolean isEditOrder = false;
    ImageButton btnNoteFrom;

    /*Resto*/
    private Geocoder geocoderResto;
    private List<Address> addressesResto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_get_map_barang);
        latLngBounds = new LatLngBounds.Builder();

        // Index tk lines up orderFoodId, orderFoodTokoLat, orderFoodTokoLng, orderFoodTokoName and
        // orderFoodTokoAddress as one store. The coordinates are parsed here outside the try, so
        // only the task start is guarded.
        for (int tk = 0; tk < Const.orderFoodId.size(); tk++) {
            LatLng tkLatLng = new LatLng(Double.parseDouble(Const.orderFoodTokoLat.get(tk)), Double.parseDouble(Const.orderFoodTokoLng.get(tk)));
            latLngBounds.include(tkLatLng);
            try {
                // Each store gets its own reverse-geocode task, and each completed lookup sets
                // that store line's entry of Const.orderFoodTokoAddress.
                new GetLocationTokoAsync(tk, tkLatLng.latitude, tkLatLng.longitude).execute();
            } catch (Exception e) {
                Log.i("aufa2resto", e.toString());
            }
        }

        // With location services off, the dialog either opens the system location settings or
        // starts the main screen; neither button finishes this activity.
        if (Helper.isLocationEnabled(getApplicationContext())) {
            Log.i("aufa", "lokasi aktif");
        } else {
            //Lokasi tidak aktif, tampilkan dialog
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
            dialog.setMessage("Layanan Lokasi tidak aktif");
            dialog.setPositiveButton("Aktikan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Jangan Aktifkan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent mainIntent = new Intent(GetMapFood.this, MainNavigationDrawerActivity.class);
                    GetMapFood.this.startActivity(mainIntent);
                }
            });
            dialog.show();
        }
        line = (RelativeLayout) findViewById(R.id.line);
        btnMyLocation = (RelativeLayout) findViewById(R.id.btn_my_location);
        layInfoAddress = (LinearLayout) findViewById(R.id.lay_info_address);
        layMarkerCenter = (LinearLayout) findViewById(R.id.locationMarker);
        tvAlamatFrom = (TextView) findViewById(R.id.tv_alamat_from);
        etKetFrom = (EditText) findViewById(R.id.et_ket_from);
        layInputAddressFromGmap = (RelativeLayout) findViewById(R.id.lay_input_address_from_gmap);

        btn_lanjut = (Button) findViewById(R.id.btn_order);
        pgAddress = (ProgressBar) findViewById(R.id.pg_address);

        // The search field is one of the two ways to set the address point; its listener below
        // does the same marker, camera and route work as GetLocationAsync.onPostExecute.
        autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        //Atur Place Filter
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(1005)
                .setTypeFilter(2)
                .build();
        autocompleteFragment.setFilter(typeFilter);

        // The address panel stays hidden until a point is chosen, or until the edit_order branch
        // below shows it.
        layInfoAddress.setVisibility(View.GONE);
        autocompleteFragment.setHint("Alamat Anda");
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                autocompleteFragment.setText("");
                LatLng latLng = place.getLatLng();
                tvAlamatFrom.setText(place.getAddress().toString());

                // The point is stored in Const as strings and then parsed back into fromLatLng, so
                // the Const values and the origin of the routes always agree.
                Const.orderLat = latLng.latitude + "";
                Const.orderLng = latLng.longitude + "";
                Const.orderAddress = place.getAddress().toString();

                fromLatLng = new LatLng(Double.parseDouble(Const.orderLat), Double.parseDouble(Const.orderLng));
                latLngBounds.include(fromLatLng);

                // Markers are added without clearing the map first. For an order with two stores
                // each pick adds three markers and two route requests.
                mGoogleMap.addMarker(new MarkerOptions().position(fromLatLng)
                        .title(" Alamat Anda ").snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));

                for (int tk = 0; tk < Const.orderFoodId.size(); tk++) {
                    LatLng tkLatLng = new LatLng(Double.parseDouble(Const.orderFoodTokoLat.get(tk)), Double.parseDouble(Const.orderFoodTokoLng.get(tk)));
                    Marker mk = mGoogleMap.addMarker(new MarkerOptions().position(tkLatLng)
                            .title("Toko: " + Const.orderFoodTokoName.get(tk)).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to)));
                    mk.showInfoWindow();
                }

                layInfoAddress.setVisibility(View.VISIBLE);
                layMarkerCenter.setVisibility(View.GONE);

                // Example: address (0, 0) and one store at (0.02, 0.04) give a center of (0.01,
                // 0.02). The camera moves there at a fixed zoom 13 instead of fitting the bounds,
                // so distant stores can lie off screen.
                LatLngBounds bounds = latLngBounds.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                mGoogleMap.animateCamera(cu);
                for (int tk = 0; tk < Const.orderFoodId.size(); tk++) {

                    LatLng tkLatLng = new LatLng(Double.parseDouble(Const.orderFoodTokoLat.get(tk)), Double.parseDouble(Const.orderFoodTokoLng.get(tk)));
                    drawPath(fromLatLng, tkLatLng);

                }

                // Once a point is set, the search is hidden and the continue button appears;
                // tapping the address text reverses both.
                autocompleteFragment.getView().setVisibility(View.GONE);
                btn_lanjut.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Status status) {
                Log.i("aufa", "An error occurred: " + status);
            }
        });
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without either location permission the click does nothing. With one, it turns
                // the map's my-location layer on and lets the next fix recenter the camera, even
                // in edit mode.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    isMyLocationChangeFirst = true;
                    mGoogleMap.setMyLocationEnabled(true);
                    isEditOrder = false;

                }
            }
        });

        btnNoteFrom = (ImageButton) findViewById(R.id.btn_note_from);
        btnNoteFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the optional note field; its text is read only when the continue button
                // is pressed.
                if (etKetFrom.getVisibility() == View.VISIBLE) {
                    etKetFrom.setVisibility(View.GONE);
                } else {
                    etKetFrom.setVisibility(View.VISIBLE);
                }
            }
        });
        imgMarker = (ImageView) findViewById(R.id.img_marker);
        tvMarketText = (TextView) findViewById(R.id.tv_location_maker);
        // Tapping the marker label reverse-geocodes the current camera target and shows the
        // progress bar until the lookup ends.
        tvMarketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pgAddress.setVisibility(View.VISIBLE);
                try {
                    // center is set only by the camera-change listener that setupMap registers.
                    // Until then it is null, and the exception is caught here.
                    new GetLocationAsync(center.latitude, center.longitude).execute();
                } catch (Exception e) {
                    Log.i("aufa2", e.toString());
                }
            }
        });

        gv = (GridView) findViewById(R.id.gv_driver);
        menuImg = new ArrayList<>();
        menuName = new ArrayList<>();

        // A missing fromPage extra makes getStringExtra return null, so equals throws and the
        // catch skips this branch, leaving the normal pick flow.
        try {
            if (
                    getIntent().getStringExtra("fromPage").equals("edit_order")
                    ) {
                // Edit mode rebuilds the panel from the address, coordinates and note already
                // stored in Const; setupMap draws its markers and routes.
                fromPage = "edit_order";
                isEditOrder = true;
                layInfoAddress.setVisibility(View.VISIBLE);
                autocompleteFragment.getView().setVisibility(View.GONE);
                tvAlamatFrom.setText(Const.orderAddress);
                fromLat = Double.parseDouble(Const.orderLat);
                fromLng = Double.parseDouble(Const.orderLng);
                etKetFrom.setVisibility(View.VISIBLE);
                etKetFrom.setText(Const.orderKet);
                btn_lanjut.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.i("aufaket", e.getMessage());
        }

        // Tapping the address reopens picking: the center marker and the search come back and the
        // continue button is hidden.
        tvAlamatFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromActive = true;
                layMarkerCenter.setVisibility(View.VISIBLE);
                tvMarketText.setText("Alamat Anda >");
                imgMarker.setImageResource(R.drawable.bg_marker_from);
                layInfoAddress.setVisibility(View.GONE);
                layInputAddressFromGmap.setVisibility(View.VISIBLE);
                autocompleteFragment.getView().setVisibility(View.VISIBLE);
                btn_lanjut.setVisibility(View.GONE);
                // When an address is already shown, the map is cleared of every marker and
                // polyline; they are drawn again once a new point is chosen.
                if (!tvAlamatFrom.getText().equals("Alamat Anda")) {
                    autocompleteFragment.setText("");
                    autocompleteFragment.setHint("Alamat Anda");
                    mGoogleMap.clear();
                    isEditFrom = true;
                }
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
            }
        });
        // Holds the same fromPage extra that the edit check above reads.
        toPage = getIntent().getStringExtra("fromPage");
        // Check the device for Google Play Services
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // When Play Services are missing only a toast is shown, setupMap is not called and
        // mGoogleMap stays null.
        if (status != ConnectionResult.SUCCESS) {

            // Google Play Services are not available
            Toast.makeText(getApplicationContext(), "Google Play Services are not available", Toast.LENGTH_LONG).show();

        } else {
            Log.i("aufa", "service available");
            try {
                setupMap();
            } catch (Exception e) {
                Log.i("aufa1", e.toString());
                e.printStackTrace();
            }
            // Create the LocationRequest object
            mLocationRequest = LocationRequest.create();
            // Use high accuracy
            mLocationRequest.setInterval(5000); // Update location every 5 second
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Set the fastest update interval to 1 second
            mLocationRequest.setFastestInterval(1000);
            mUpdatesRequested = false;

        }
        // The note is saved to Const.orderKet before the store check, so it is kept even when the
        // toast blocks the move on.
        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.orderKet = etKetFrom.getText().toString();
                // An empty store list means there is nothing to order from; otherwise the main
                // screen opens on the food order detail page.
                if (Const.orderFoodTokoLat.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Pesanan Anda tidak valid", Toast.LENGTH_SHORT).show();
                } else {
                    Intent iOrder = new Intent(getApplicationContext(), MainNavigationDrawerActivity.class);
                    iOrder.putExtra("toPage", "detail_order_makanan");
                    startActivity(iOrder);
                }
            }

        });

    }

    /**
     * Gets the map from its fragment and starts the camera at the default coordinates from the
     * stored settings at zoom 16. When Const.orderLat and Const.orderLng parse, that point joins
     * the bounds even outside edit mode. With the edit_order extra it also draws the address
     * marker, every store marker and a route per store. A parse failure or a missing extra is
     * caught silently and skips that part. The whole body sits in a try, so a failure anywhere
     * leaves the rest of the map setup undone.
     */
    private void setupMap() {
        try {


            mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Attached before the my-location layer is enabled, so the first fix after setup
            // already goes through the one-time camera move.
            mGoogleMap.setOnMyLocationChangeListener(myLocationChangeListener);

            Double defaultLat = Double.parseDouble(DBHelper.getSetting().getDefaultLat());
            Double defaultLng = Double.parseDouble(DBHelper.getSetting().getDefaultLng());
            LatLng latLong = new LatLng(defaultLat, defaultLng);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 16));
            getViewMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getView();


            try {
                mGoogleMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                // without the location permission the map is set up without the my-location layer
            }
            try {
                fromLat = Double.parseDouble(Const.orderLat);
                fromLng = Double.parseDouble(Const.orderLng);

                LatLng editFromLatLng = new LatLng(fromLat, fromLng);
                latLngBounds.include(editFromLatLng);
                // The bounds are built here before the address marker is added; they already hold
                // every store and the stored point.
                if (getIntent().getStringExtra("fromPage").equals("edit_order")) {
                    layMarkerCenter.setVisibility(View.GONE);

                    LatLngBounds bounds = latLngBounds.build();
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                    mGoogleMap.animateCamera(cu);

                    mGoogleMap.addMarker(new MarkerOptions().position(editFromLatLng)
                            .title(" Alamat Anda ").snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));

                    for (int tk = 0; tk < Const.orderFoodId.size(); tk++) {
                        LatLng tkLatLng = new LatLng(Double.parseDouble(Const.orderFoodTokoLat.get(tk)), Double.parseDouble(Const.orderFoodTokoLng.get(tk)));

                        Marker mk = mGoogleMap.addMarker(new MarkerOptions().position(tkLatLng)
                                .title("Toko: " + Const.orderFoodTokoName.get(tk)).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to)));
                        mk.showInfoWindow();

                        drawPath(editFromLatLng, tkLatLng);
                    }
                }

            } catch (Exception e) {

            }

            // Enabling the layer again after a permission check; the first attempt above silently
            // gives up when the permission is missing.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);
            }

            // The my-location layer needs a location permission; the camera listener does not.
            mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Keeps center at the camera target after every move; the marker-label tap
                    // reads it for the reverse lookup.
                    center = mGoogleMap.getCameraPosition().target;
                }
            });
        } catch (Exception e) {
            Log.i("aufaaa", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Runs on each fix from the map's my-location layer. Only the first fix after arming moves the
     * camera to zoom 16, and never while isEditOrder is true.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            if (mGoogleMap != null) {
                if (isMyLocationChangeFirst && !isEditOrder) {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16.0f));
                    isMyLocationChangeFirst = false;
                }
            }
        }
    };

    /**
     * The listener bodies are empty; every location-driven action goes through the map listener
     * above.
     */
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
     * Created on the first drawPath call and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * Asks the Directions web service for a route from origin to destination and draws it when the
     * reply arrives. The calls share one Volley queue, and each adds at most one polyline.
     */
    public void drawPath(LatLng origin, LatLng destination) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + destination.latitude + "," + destination.longitude;

        // Sensor disabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = Const.BASE_URL_GOOGLE_API + "directions/" + output + "?" + parameters;

        // Example: origin (-6.2, 106.8) and destination (-6.3, 106.9) give the query
        // origin=-6.2,106.8&destination=-6.3,106.9&sensor=false after the base URL and
        // directions/json.
        StringRequest req = new PlaceTask2(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            // The parser returns one list per route, and each list holds points as
                            // maps with lat and lng strings, which the loop below parses into
                            // LatLng values.
                            JSONObject jObject = new JSONObject(response);
                            DirectionsJSONParser parser = new DirectionsJSONParser();

                            // Starts parsing data
                            List<List<HashMap<String, String>>> routes = parser.parse(jObject);

                            ArrayList<LatLng> points = null;
                            PolylineOptions lineOptions = null;
                            MarkerOptions markerOptions = new MarkerOptions();

                            // Each pass replaces lineOptions, so with two routes both sets of
                            // options are built but only the second is drawn. Width 6 and blue
                            // apply to every line.
                            for (int i = 0; i < routes.size(); i++) {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf lets a null error message be logged as text instead of
                        // throwing.
                        Log.i("aufa", String.valueOf(error.getMessage()));

                    }
                });

        // One queue serves every route request of this activity, however many stores and picks
        // there are.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its dispatchers, so queued route requests are no longer
        // processed once the activity is gone.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the food category page on the main screen; super is not called, so
        // this activity is not finished by the back key.
        Log.i("aufa", "food map clicked");
        Intent i1 = new Intent(this, MainNavigationDrawerActivity.class);
        i1.putExtra("toPage", "kategori_makanan");
        startActivity(i1);

    }

    /**
     * Adds no behavior to StringRequest; the two constructors just pass their arguments on.
     */
    private class PlaceTask2 extends StringRequest {
        public PlaceTask2(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        public PlaceTask2(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

    }


    private class GetLocationAsync extends AsyncTask<String, Void, String> {

        double latitude, longitude;
        StringBuilder addressText;


        /**
         * The new point goes into fromLat, fromLng and Const before the lookup runs, so Const
         * already holds it even when geocoding fails.
         */
        public GetLocationAsync(double latitude, double longitude) {

            this.latitude = latitude;
            this.longitude = longitude;
            fromLat = latitude;
            fromLng = longitude;
            Const.orderLat = fromLat + "";
            Const.orderLng = fromLng + "";
        }

        @Override
        protected void onPreExecute() {
            if (isFromActive) {

            } else {
                if (isToActive) {

                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Asks for at most one address in English for the camera center; only the list
                // stored in addresses is used afterwards.
                geocoder = new Geocoder(GetMapFood.this, Locale.ENGLISH);
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                addressText = new StringBuilder();
                if (geocoder.isPresent()) {

                    if (addresses.size() > 0) {
                        Address returnAddress = addresses.get(0);

                        String localityString = returnAddress.getLocality();
                        String city = returnAddress.getCountryName();
                        String region_code = returnAddress.getCountryCode();
                        String zipcode = returnAddress.getPostalCode();

                        addressText.append(localityString + "");
                        addressText.append(city + region_code);
                    }
                }

            } catch (IOException e) {
                // Only IOException sets the flag; other failures surface later in onPostExecute.
                isGrpcFailed = true;
                Log.i("aufa5", e.getMessage());

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The failure branch shows a retry toast, hides the progress bar and resets the
                // flag so the next tap starts clean.
                if (isGrpcFailed) {
                    Toast.makeText(getApplicationContext(), "Terjadi kesalahan, ulangi lagi", Toast.LENGTH_SHORT).show();

                    pgAddress.setVisibility(View.GONE);
                    isGrpcFailed = false;
                } else {
                    // Joins the first two address lines (the second when there is one) with a
                    // space and stores the text as the order address.
                    tvAlamatFrom.setText(addresses.get(0).getAddressLine(0) + (addresses.get(0).getAddressLine(1) != null ? " " + addresses.get(0).getAddressLine(1) : ""));
                    // The order address is taken from the shown text, so it matches exactly what
                    // the customer sees.
                    Const.orderAddress = tvAlamatFrom.getText().toString();

                    fromLatLng = new LatLng(Double.parseDouble(Const.orderLat), Double.parseDouble(Const.orderLng));
                    latLngBounds.include(fromLatLng);

                    // Same marker, camera and route steps as the place-search listener, except
                    // this marker is titled Lokasi Anda.
                    mGoogleMap.addMarker(new MarkerOptions().position(fromLatLng)
                            .title(" Lokasi Anda ").snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));

                    for (int tk = 0; tk < Const.orderFoodId.size(); tk++) {
                        LatLng tkLatLng = new LatLng(Double.parseDouble(Const.orderFoodTokoLat.get(tk)), Double.parseDouble(Const.orderFoodTokoLng.get(tk)));
                        Marker mk = mGoogleMap.addMarker(new MarkerOptions().position(tkLatLng)
                                .title("Toko: " + Const.orderFoodTokoName.get(tk)).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to)));
                        mk.showInfoWindow();
                    }

                    layInfoAddress.setVisibility(View.VISIBLE);
                    autocompleteFragment.getView().setVisibility(View.GONE);
                    layMarkerCenter.setVisibility(View.GONE);

                    LatLngBounds bounds = latLngBounds.build();
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                    mGoogleMap.animateCamera(cu);
                    for (int tk = 0; tk < Const.orderFoodId.size(); tk++) {

                        LatLng tkLatLng = new LatLng(Double.parseDouble(Const.orderFoodTokoLat.get(tk)), Double.parseDouble(Const.orderFoodTokoLng.get(tk)));
                        drawPath(fromLatLng, tkLatLng);

                    }

                    // The continue button appears only after the lookup has set the address and
                    // drawn the markers.
                    btn_lanjut.setVisibility(View.VISIBLE);
                    pgAddress.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /*Resto*/
    private class GetLocationTokoAsync extends AsyncTask<String, Void, String> {

        double latitude, longitude;
        StringBuilder addressText;
        /**
         * Fixed at construction, so each lookup writes its own store's slot whatever order the
         * results arrive in.
         */
        int tk;
        /**
         * Each task has its own result list, so one store's lookup cannot replace another's before
         * onPostExecute reads it.
         */
        List<Address> addressesResto;


        public GetLocationTokoAsync(int tk, double latitude, double longitude) {
            this.tk = tk;

            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected void onPreExecute() {
            Log.i("aufa", "sedang loading");
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }


        @Override
        protected String doInBackground(String... params) {
            Log.i("aufa", "masuk do in bg");
            try {
                // The text built here only feeds the log; string concatenation writes a missing
                // part as the word null.
                geocoderResto = new Geocoder(GetMapFood.this, Locale.ENGLISH);
                addressesResto = geocoderResto.getFromLocation(latitude, longitude, 1);
                addressText = new StringBuilder();
                if (geocoderResto.isPresent()) {

                    if (addressesResto.size() > 0) {
                        Address returnAddress = addressesResto.get(0);

                        String localityString = returnAddress.getLocality();
                        String city = returnAddress.getCountryName();
                        String region_code = returnAddress.getCountryCode();
                        String zipcode = returnAddress.getPostalCode();

                        addressText.append(localityString + " ");
                        addressText.append(city + " ");
                        addressText.append(region_code + " ");
                        addressText.append(zipcode + " ");
                        Log.i("aufar", addressText.toString());
                    }
                } else {
                    Log.i("aufa", "not preset");
                }

            } catch (IOException e) {
                // After an IOException addressesResto keeps its previous value, which for a new
                // task is null.
                Log.i("aufa5", e.getMessage());

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // An empty or null result makes get(0) throw, so that store's entry of
                // orderFoodTokoAddress keeps the shop's own address.
                Log.i("aufar", addressesResto.get(0).getAddressLine(0) + " " + addressesResto.get(0).getAddressLine(1));
                // set replaces the existing slot and never grows the list, so orderFoodTokoAddress
                // needs an entry for tk. Example: lines L0 and L1 give "L0 L1"; with no second
                // line the result is "L0".
                Const.orderFoodTokoAddress.set(tk, addressesResto.get(0).getAddressLine(0) + (addressesResto.get(0).getAddressLine(1) != null ? " " + addressesResto.get(0).getAddressLine(1) : ""));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
