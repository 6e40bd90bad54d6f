/*
 * Lets the user choose a sender and a receiver point for a courier order on a map, either from the
 * place-autocomplete box or by panning the map under a fixed centre pin and reverse-geocoding that
 * point. Each choice is written as latitude, longitude and address strings into static fields of
 * Const, which other screens read; the isFromActive and isToActive flags decide which side the
 * next choice fills, and a sender choice moves the flags on to the receiver. Once neither address
 * label shows its placeholder, the camera moves to the centre of the collected bounds, drawPath
 * fetches a route with Volley and draws it, and the next button appears. When opened with the
 * "edit_order" extra, both sides are preloaded from Const and drawn by setupMap. The next button
 * saves the notes and hands over to MainNavigationDrawerActivity with toPage
 * "detail_order_courier".
 */
package com.weldetia.mediaorder.pager;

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
 * Its LocationListener callbacks at the bottom have empty bodies; the camera follows the device
 * through the map's own my-location listener instead.
 */
public class GetMapCourier extends AppCompatActivity implements LocationListener{

    /**
     * Map point under the fixed centre pin, read when the pin label is tapped.
     */
    private LatLng center;
    /**
     * Filled on the background thread by GetLocationAsync.doInBackground and read on the main
     * thread in onPostExecute; the task hands its result over through this field, not through its
     * return value.
     */
    private List<Address> addresses;
    private Geocoder geocoder;
    GoogleMap mGoogleMap;
    RelativeLayout line;
    EditText etKetFrom,etKetTo;
    GridView gv;
    RelativeLayout btnMyLocation;
    LinearLayout layInfoAddress,layInputAddressFrom,layInputAddressTo;
    TextView tvAlamatFrom,tvMarketText;
    TextView tvAlamatTo;
    TextView tvJarak;
    TextView tvBiaya;
    private LocationRequest mLocationRequest;
    ImageView imgMarker;
    ArrayList<String> menuName;
    ArrayList<Integer> menuImg;
    ProgressBar pgAddress;
    RelativeLayout layInputAddressFromGmap;
    LinearLayout layMarkerCenter;
    ImageButton btnNoteFrom,btnNoteTo;
    boolean mUpdatesRequested = false;
    /**
     * Set when reverse geocoding throws IOException, then read and reset by onPostExecute so the
     * next lookup starts clear.
     */
    boolean isGrpcFailed = false;
    /**
     * Collects every point picked during the activity's life, and is built only once both sides
     * are set. Points are only added; nothing in this class resets the builder, not even
     * map.clear().
     */
    LatLngBounds.Builder latLngBounds;



    /**
     * Copy of the "fromPage" extra, null when the extra is absent.
     */
    String toPage = "";

    /**
     * Root view of the map fragment, searched in setupMap for the map's built-in location button.
     */
    View getViewMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_get_map_courier);
        latLngBounds = new LatLngBounds.Builder();
        // The dialog does not block: setup below runs whether or not location is on.
        if(Helper.isLocationEnabled(getApplicationContext())){
            Log.i("aufa","lokasi aktif");
        }else{
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Layanan Lokasi tidak aktif");
            dialog.setPositiveButton("Aktikan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // Opens the system location settings without finishing this activity, so the
                    // user comes back to the map.
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("Jangan Aktifkan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // Starts the main drawer screen without finishing this one.
                    Intent mainIntent = new Intent(GetMapCourier.this, MainNavigationDrawerActivity.class);
                    startActivity(mainIntent);
                }
            });
            dialog.show();
        }

        line =
                (RelativeLayout)findViewById(R.id.line);
        btnMyLocation =
                (RelativeLayout)findViewById(R.id.btn_my_location);
        layInfoAddress =
                (LinearLayout)findViewById(R.id.lay_info_address);
        layMarkerCenter =
                (LinearLayout)findViewById(R.id.locationMarker);
        layInputAddressFrom =
                (LinearLayout)findViewById(R.id.lay_input_address_from);
        layInputAddressTo =
                (LinearLayout)findViewById(R.id.lay_input_address_to);
        tvAlamatFrom =
                (TextView)findViewById(R.id.tv_alamat_from);
        // The placeholder texts "Alamat Pengirim" and "Alamat Penerima" mark a side as not yet
        // chosen; several checks below compare against these exact strings, so a change here must
        // be made everywhere.
        tvAlamatFrom.setText("Alamat Pengirim");
        tvAlamatTo =
                (TextView)findViewById(R.id.tv_alamat_to);
        tvAlamatTo.setText("Alamat Penerima");
        etKetFrom =
                (EditText)findViewById(R.id.et_ket_from);

        etKetTo =
                (EditText)findViewById(R.id.et_ket_to);
        layInputAddressFromGmap =
                (RelativeLayout)findViewById(R.id.lay_input_address_from_gmap);
        imgMarker =
                (ImageView)findViewById(R.id.img_marker);
        tvMarketText =
                (TextView)findViewById(R.id.tv_location_maker);
        // The pin label starts in sender mode, matching isFromActive = true.
        tvMarketText.setText("Pilih Pengirim >");
        btn_lanjut =
                (FloatingActionButton)findViewById(R.id.btn_order);
        tvJarak =
                (TextView)findViewById(R.id.tv_total_jarak);
        tvBiaya =
                (TextView)findViewById(R.id.tv_total_price);
        pgAddress =
                (ProgressBar) findViewById(R.id.pg_address);

        autocompleteFragment =
                (PlaceAutocompleteFragment)getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(1005)
                .setTypeFilter(2)
                .build();
        autocompleteFragment.setFilter(typeFilter);
        // The route and price panel stays hidden until both sides are chosen, or the edit branch
        // below reveals it.
        layInfoAddress.setVisibility(View.GONE);
        autocompleteFragment.setHint("Pengirim");
        // Fills whichever side is active. Coordinates go into Const as strings and are parsed
        // back, so fromLatLng and toLatLng always match what Const holds.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                autocompleteFragment.setText("");
                LatLng latLng = place.getLatLng();
                if (isFromActive) {

                    tvAlamatFrom.setText(place.getAddress().toString());
                    // Concatenating with "" gives Double's decimal string, e.g. -6.2 becomes
                    // "-6.2".
                    Const.orderCourierPengirimLat = "" + latLng.latitude;
                    Const.orderCourierPengirimLng = "" + latLng.longitude;
                    Const.orderCourierPengirimAlamat = place.getAddress().toString();
                    fromLatLng = new LatLng(Double.parseDouble(Const.orderCourierPengirimLat), Double.parseDouble(Const.orderCourierPengirimLng));
                    latLngBounds.include(fromLatLng);
                    Marker mFrom = mGoogleMap.addMarker(new MarkerOptions()
                            .position(fromLatLng)
                            .title(" Lokasi Pengirim ")
                            .snippet("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));
                    mFrom.showInfoWindow();
                    autocompleteFragment.setText("");
                    autocompleteFragment.setHint("Penerima");
                    tvMarketText.setText("Pilih Penerima > ");
                    // After a sender pick the mode moves on to the receiver, so the next pick
                    // fills the other side.
                    isToActive = true;
                    isFromActive = false;
                    // isEditFrom means the map was cleared when the sender was re-opened; the
                    // receiver marker is re-added from Const so both markers show again.
                    if (isEditFrom) {
                        toLatLng = new LatLng(Double.parseDouble(Const.orderCourierPenerimaLat), Double.parseDouble(Const.orderCourierPenerimaLng));
                        latLngBounds.include(toLatLng);
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(toLatLng)
                                .title(" Lokasi Penerima ")
                                .snippet("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to)));


                    }

                } else if (isToActive) {
                    // A receiver pick leaves the flags as they are, so further picks keep
                    // replacing the receiver until the sender label is tapped.
                    imgMarker.setImageResource(R.drawable.marker_to);
                    tvAlamatTo.setText(place.getAddress().toString());
                    layInfoAddress.setVisibility(View.VISIBLE);
                    Const.orderCourierPenerimaLat = "" + latLng.latitude;
                    Const.orderCourierPenerimaLng = "" + latLng.longitude;
                    Const.orderCourierPenerimaAlamat = place.getAddress().toString();
                    toLatLng = new LatLng(Double.parseDouble(Const.orderCourierPenerimaLat), Double.parseDouble(Const.orderCourierPenerimaLng));
                    latLngBounds.include(toLatLng);
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(toLatLng)
                            .title(" Lokasi Penerima ")
                            .snippet("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to)));


                    // Mirror of isEditFrom: after the map was cleared for a receiver edit, the
                    // sender marker is restored from Const.
                    if (isEditTo) {

                        fromLatLng = new LatLng(Double.parseDouble(Const.orderCourierPengirimLat), Double.parseDouble(Const.orderCourierPengirimLng));
                        latLngBounds.include(fromLatLng);
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(fromLatLng)
                                .title(" Lokasi Pengirim ")
                                .snippet("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));

                    }
                }
                // Both labels hold real addresses, so the route view is shown.
                if (!tvAlamatFrom.getText().equals("Alamat Pengirim") && !tvAlamatTo.getText().equals("Alamat Penerima")) {

                    layInfoAddress.setVisibility(View.VISIBLE);
                    layMarkerCenter.setVisibility(View.GONE);
                    // The bounds span every point included so far, not just this pair. Example:
                    // sender (-6.20, 106.80) and receiver (-6.30, 106.90) give the centre (-6.25,
                    // 106.85), shown at fixed zoom 13 and not fitted to the bounds.
                    LatLngBounds bounds = latLngBounds.build();
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                    mGoogleMap.animateCamera(cu);
                    drawPath(fromLatLng, toLatLng);
                    // The search box is hidden once both sides are set; tapping either address
                    // label shows it again.
                    autocompleteFragment.getView().setVisibility(View.GONE);
                    btn_lanjut.setVisibility(View.VISIBLE);
                } else {

                    // Only one side is set, so the camera simply zooms in to 16 on the chosen
                    // place.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng).zoom(16F).build();

                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }


            @Override
            public void onError(Status status) {
                // Autocomplete errors are only logged; the page state is unchanged.
                Log.i("aufa", "An error occurred: " + status);
            }
        });


        // With either location permission, re-enables the location layer and re-arms
        // isMyLocationChangeFirst so the next fix moves the camera once; clearing isEditOrder
        // stops edit mode from blocking that move. Without a permission the tap does nothing.
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ActivityCompat.checkSelfPermission(getApplicationContext(),android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(getApplicationContext(),android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED){
                    isMyLocationChangeFirst = true;
                    mGoogleMap.setMyLocationEnabled(true);
                    isEditOrder = false;
                }
            }
        });


        tvMarketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spinner is hidden by onPostExecute on failure or while a side is still
                // missing, and otherwise by the drawPath response.
                pgAddress.setVisibility(View.VISIBLE);
                try {
                        // center is assigned only by the camera-change listener in setupMap.
                        // Until it fires, center is null and the exception lands in the catch
                        // below.
                        new GetLocationAsync(center.latitude, center.longitude).execute();

                }catch(Exception e){
                    Log.i("aufa2",e.toString()+" h ");
                }

            }
        });

        // The vendor-type grid is filled below but hidden before this method ends.
        gv = (GridView) findViewById(R.id.gv_driver);
        menuImg = new ArrayList<>();
        menuName = new ArrayList<>();

        try {
            // A missing extra makes getStringExtra return null, and the resulting
            // NullPointerException lands in the catch, leaving the page in new-order mode.
            if (getIntent().getStringExtra("fromPage").equals("edit_order")) {
                fromPage = "edit_order";
                isEditOrder = true;
                layInfoAddress.setVisibility(View.VISIBLE);
                autocompleteFragment.getView().setVisibility(View.GONE);
                tvAlamatFrom.setText(Const.orderCourierPengirimAlamat);
                tvAlamatTo.setText(Const.orderCourierPenerimaAlamat);
                // A non-numeric stored coordinate throws here into the same catch; the labels
                // already set above keep their values.
                fromLat = Double.parseDouble(Const.orderCourierPengirimLat);
                fromLng = Double.parseDouble(Const.orderCourierPengirimLng);
                toLat = Double.parseDouble(Const.orderCourierPenerimaLat);
                toLng = Double.parseDouble(Const.orderCourierPenerimaLng);
                etKetFrom.setText(Const.orderCourierPengirimKet);
                etKetTo.setText(Const.orderCourierPenerimaKet);
                btn_lanjut.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            Log.i("aufaket", e.getMessage()+"h");
        }

        // Re-opens picking in sender mode. If a sender was already chosen, the map is cleared of
        // all markers and routes and isEditFrom is set so the next sender pick restores the
        // receiver marker.
        tvAlamatFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromActive = true;
                isToActive = false;
                layMarkerCenter.setVisibility(View.VISIBLE);
                tvMarketText.setText("Pilih Pengirim >");
                imgMarker.setImageResource(R.drawable.bg_marker_from);
                layInfoAddress.setVisibility(View.GONE);
                layInputAddressFrom.setVisibility(View.GONE);
                layInputAddressTo.setVisibility(View.GONE);
                layInputAddressFromGmap.setVisibility(View.VISIBLE);
                autocompleteFragment.getView().setVisibility(View.VISIBLE);
                btn_lanjut.setVisibility(View.GONE);
                if(!tvAlamatFrom.getText().equals("Alamat Pengirim")){
                    autocompleteFragment.setText("");
                    autocompleteFragment.setHint("Pengirim");
                    mGoogleMap.clear();
                    isEditFrom = true;
                }
                // Zooms to 16 around the current centre without moving it.
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16.0f));


            }
        });
        // Re-opens picking in receiver mode; a receiver that was already chosen clears the map and
        // sets isEditTo so the sender marker comes back after the next pick.
        tvAlamatTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autocompleteFragment.setHint("Penerima");
                isFromActive = false;
                isToActive = true;
                layMarkerCenter.setVisibility(View.VISIBLE);
                tvMarketText.setText("Pilih Penerima >");
                layInfoAddress.setVisibility(View.GONE);
                layInputAddressFrom.setVisibility(View.GONE);
                layInputAddressTo.setVisibility(View.GONE);
                autocompleteFragment.getView().setVisibility(View.VISIBLE);
                imgMarker.setImageResource(R.drawable.marker_to);
                btn_lanjut.setVisibility(View.GONE);
                if(!tvAlamatTo.getText().equals("Alamat Penerima")){
                    mGoogleMap.clear();
                    autocompleteFragment.setText("");
                    autocompleteFragment.setHint("Penerima");
                    isEditTo = true;
                }else{
                    autocompleteFragment.getView().setVisibility(View.VISIBLE);
                    autocompleteFragment.setHint("Penerima");
                }
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16.0f));
            }
        });

        toPage = getIntent().getStringExtra("fromPage");
        // Images are added in a fixed order, while names come from the tariff rows in the order
        // the query returns them; the adapter pairs them by position.
        menuImg.add(R.drawable.taxi);


        menuImg.add(R.drawable.menu_layanan);


        menuImg.add(R.drawable.carter);

        menuImg.add(R.drawable.pickup);
        // Selects the tariffs whose IS_AKTIF column equals "AKTIF".
        List<DBTarif> dbTarifs =
                DBTarif.find(DBTarif.class,"IS_AKTIF = ?","AKTIF");
        for(int t = 0;t<dbTarifs.size();t++){
            menuName.add(dbTarifs.get(t).getName());
        }
        final ArrayAdapter adapter = new AdapterTypeVendor(getApplicationContext(), menuName, menuImg);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tapped vendor name is stored in Const for later order screens.
                Const.orderOjekTypeVendor = menuName.get(i);
                adapter.notifyDataSetChanged();
            }
        });
        gv.setVisibility(View.GONE);

        /*
            checking google play services
        */

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // Without Play Services the map is never set up and mGoogleMap stays null.
        if(status != ConnectionResult.SUCCESS){
            Toast.makeText(getApplicationContext(), "Google Play Services are not available", Toast.LENGTH_LONG).show();
        }else{
            Log.i("aufa","service available");
            try{
                // setupMap catches its own exceptions, so this outer catch covers only what
                // escapes it.
                setupMap();
            }catch (Exception e){
                Log.i("aufa1",e.toString()+"h");
                e.printStackTrace();
            }
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);
            mUpdatesRequested = false;
        }

        /*
            next button
         */
        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The notes are stored before the check below, so they stay in Const even when the
                // order is rejected.
                Const.orderCourierPengirimKet = etKetFrom.getText().toString();
                Const.orderCourierPenerimaKet = etKetTo.getText().toString();


                try {
                    List<DBConst> dbConsts =
                            DBConst.find(DBConst.class,"id=?","1");
                    if(dbConsts.size() > 0){
                        if (!dbConsts.get(0).getIsLogin().equals("1") || !dbConsts.get(0).getIsLogin().equals("1")){

                        }
                    }

                }catch (SQLiteException e){

                }

                // Only the two stored addresses are checked: each must be non-empty. Coordinates
                // are not checked here.
                if(Const.orderCourierPenerimaAlamat.equals("") || Const.orderCourierPengirimAlamat.equals("")){
                    Toast.makeText(getApplicationContext(),"Pesanan Anda tidak valid",Toast.LENGTH_SHORT).show();
                }else{

                    // finish() removes this screen, so going back from the order details does not
                    // return to the map.
                    Intent mainIntent = new Intent(getApplicationContext(), MainNavigationDrawerActivity.class);
                    mainIntent.putExtra("toPage","detail_order_courier");
                    startActivity(mainIntent);
                    finish();
                }


            }
        });

    }

    /**
     * Gets the map, places the camera at the default point from the settings, moves the built-in
     * location button, redraws a stored order and finally starts tracking the camera. Everything
     * runs inside one try, so an exception in an early step skips all later ones, including the
     * camera listener that sets center.
     */
    private void setupMap(){
        try {
            mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.map)).getMap();
            // The built-in button is turned off; btnMyLocation in the layout takes its role.
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

            mGoogleMap.setOnMyLocationChangeListener(myLocationChangeListener);

            // The default point is stored as text in the settings; if it does not parse, the outer
            // catch ends setup here.
            Double defaultLat =
                    Double.parseDouble(DBHelper.getSetting().getDefaultLat());
            Double defaultLng =
                    Double.parseDouble(DBHelper.getSetting().getDefaultLng());
            LatLng latLong =
                    new LatLng(defaultLat, defaultLng);
            // moveCamera jumps without animation, so the map opens at the default point.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong,16.0f));

            getViewMap = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.map)).getView();


		  /*
            Enable my location
		   */
            try {
                mGoogleMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                // without the location permission the map is set up without the my-location layer
            }

            // locate the map's built-in my-location button inside the map view
            View btnCurLocation = ((View)getViewMap.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            // A cast failure here also goes to the outer catch and skips the rest of setup.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnCurLocation.getLayoutParams();
            // position at bottom left
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // setMargins takes raw pixels, not dp: 10 px from the left and 50 px from the bottom.
            rlp.setMargins(10, 0, 0, 50);

            // Any stored coordinate that is not a number throws into the empty catch below and
            // skips the redraw; points included before the throw stay in the bounds. When all four
            // parse, they join the bounds even if this is not an edit.
            try {
                fromLat =
                        Double.parseDouble(Const.orderCourierPengirimLat);
                fromLng =
                        Double.parseDouble(Const.orderCourierPengirimLng);
                toLat =
                        Double.parseDouble(Const.orderCourierPenerimaLat);
                toLng =
                        Double.parseDouble(Const.orderCourierPenerimaLng);
                LatLng editFromLatLng = new LatLng(fromLat, fromLng);
                latLngBounds.include(editFromLatLng);
                LatLng editToLatLng = new LatLng(toLat, toLng);
                latLngBounds.include(editToLatLng);

                // A missing "fromPage" extra throws here and is swallowed by the catch, as in
                // onCreate.
                if (getIntent().getStringExtra("fromPage").equals("edit_order") && !tvAlamatFrom.getText().equals("Alamat Pengirim") && !tvAlamatTo.getText().equals("Alamat Penerima")) {

                    layMarkerCenter.setVisibility(View.GONE);
                    LatLngBounds bounds = latLngBounds.build();
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                    mGoogleMap.animateCamera(cu);
                    // The route request is asynchronous; the markers below are added at once and
                    // the polyline arrives later.
                    drawPath(editFromLatLng, editToLatLng);

                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(editFromLatLng)
                            .title(" Lokasi Pengirim ")
                            .snippet("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));
                    Marker mTo = mGoogleMap.addMarker(new MarkerOptions()
                            .position(editToLatLng)
                            .title(" Lokasi Penerima ")
                            .snippet("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to)));

                    // Only the receiver marker opens its info window.
                    mTo.showInfoWindow();
                }

            }catch (Exception e){

            }



            // Either fine or coarse permission is enough for the my-location layer. center is
            // tracked without one too, so the centre-pin lookup can run.
            if(ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED ){
                mGoogleMap.setMyLocationEnabled(true);
            }

            // Fires after each camera move, including the animateCamera calls in this class, so
            // center always holds the latest target.
            mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition arg0) {
                    center =
                            mGoogleMap.getCameraPosition().target;
                }
            });
        }catch(Exception e){
            Log.i("aufaaa",e.toString()+"h");
            e.printStackTrace();
        }
    }

    /**
     * Last picked points, passed to drawPath. The edit redraw in setupMap uses its own locals, so
     * these stay null until a pick or an isEdit branch sets them.
     */
    LatLng fromLatLng,toLatLng;
    /**
     * Moves the camera to the first fix after being armed, then disarms; in edit mode it stays
     * still so the route view is kept.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {

        @Override
        public void onMyLocationChange(Location location) {
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            if( mGoogleMap!= null && isMyLocationChangeFirst
                    && !isEditOrder){
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16.0f));
                isMyLocationChangeFirst = false;
            }
        }



    };


    PlaceAutocompleteFragment autocompleteFragment;
    FloatingActionButton btn_lanjut;
    /**
     * Starts armed, so the first fix after launch centres the map unless an order is being edited.
     */
    boolean isMyLocationChangeFirst = true;


    /**
     * Raw coordinates of both sides, written by the edit branch in onCreate, by setupMap and by
     * the GetLocationAsync constructor.
     */
    double fromLat,fromLng,toLat,toLng;
    /**
     * Picking mode: sender first. Only a sender pick or a tap on an address label changes these
     * flags.
     */
    boolean isFromActive = true;
    boolean isToActive = false;
    Marker from = null;
    Marker to = null;
    /**
     * Set to "edit_order" only when the screen was opened to edit an order.
     */
    String fromPage = "";
    /**
     * Set when an already chosen address is tapped again; nothing in this class resets them, so
     * later picks keep restoring the other side's marker.
     */
    boolean isEditFrom = false;
    boolean isEditTo = false;
    /**
     * True while showing a stored order; only the my-location button clears it.
     */
    boolean isEditOrder = false;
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
     * Builds a directions request with origin and destination as "lat,lng", e.g.
     * origin=-6.2,106.8. The JSON reply is turned by DirectionsJSONParser into routes, each a list
     * of points keyed "lat" and "lng", and drawn as a blue polyline 6 wide. Earlier polylines stay
     * on the map until it is cleared.
     */
    public void drawPath(LatLng from, LatLng to){
        // Origin of route
        String str_origin = "origin="+ from.latitude + ","+from.longitude;
        // Destination of route
        String str_dest = "destination="+to.latitude+","+to.longitude;
        // Sensor parameter
        String sensor = "sensor=false";
        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor;
        // Output format
        String output = "json";
        // Building the url to the web service
        String url = Const.BASE_URL_GOOGLE_API + "directions/"+output+"?"+parameters;
        // PlaceTask2 only passes its arguments on to StringRequest.
        final StringRequest postReq = new PlaceTask2( Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    DirectionsJSONParser parser = new DirectionsJSONParser();
                    // Starts parsing data
                    List<List<HashMap<String, String>>> routes = parser.parse(jObject);
                    ArrayList<LatLng> points = null;
                    PolylineOptions lineOptions = null;
                    MarkerOptions markerOptions = new MarkerOptions();
                    for(int i=0;i<routes.size();i++){
                        // Each pass replaces points and lineOptions, so the polyline drawn is
                        // built from the last route in the list.
                        points = new ArrayList<LatLng>();
                        lineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = routes.get(i);
                        for(int j=0;j<path.size();j++){
                            HashMap<String,String> point = path.get(j);
                            double lat =
                                    Double.parseDouble(point.get("lat"));
                            double lng =
                                    Double.parseDouble(point.get("lng"));
                            LatLng position =
                                    new LatLng(lat, lng);
                            points.add(position);
                        }
                        lineOptions.addAll(points);
                        lineOptions.width(6);
                        lineOptions.color(Color.BLUE);
                    }
                    // With zero routes lineOptions stays null, and this guard skips addPolyline.
                    if(routes.size() >0){
                        mGoogleMap.addPolyline(lineOptions);
                    }
                    // both sides are set: the spinner a pin pick showed goes
                    pgAddress.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the markers stay on the map without a
                // route.
                Log.i("aufa",""+error.getMessage());
            }


        });

        // Each call creates and starts its own Volley queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(postReq);

    }


    @Override
    public void onBackPressed() {
        // Opens the main drawer screen without finishing this one.
        Intent i = new Intent(this,MainNavigationDrawerActivity.class);
        startActivity(i);;
    }

    /**
     * Reverse-geocodes one point for the active side. The constructor runs on the main thread and
     * writes the coordinates into Const straight away, so a failed lookup leaves Const with the
     * new coordinates but the old address.
     */
    @SuppressWarnings("StaticFieldLeak")
    private class GetLocationAsync extends AsyncTask <String, Void, String> {

        /**
         * Latitude and longitude of the point to look up.
         */
        double x, y;
        StringBuilder str;

        public GetLocationAsync(double latitude, double longitude) {

            x = latitude;
            y = longitude;
            if(isFromActive){
                fromLat = latitude;
                fromLng = longitude;
                Const.orderCourierPengirimLat = ""+fromLat;
                Const.orderCourierPengirimLng = ""+fromLng;

            }else if(isToActive){
                toLat = latitude;
                toLng = longitude;
                Const.orderCourierPenerimaLat = ""+toLat;
                Const.orderCourierPenerimaLng = ""+toLng;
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
            try{
                // Locale.ENGLISH asks for English address text where the service has it; at most
                // one result is requested.
                geocoder = new Geocoder(GetMapCourier.this, Locale.ENGLISH);
                // An IOException here sets isGrpcFailed and leaves addresses holding its previous
                // value.
                addresses = geocoder.getFromLocation(x, y, 1);
                str = new StringBuilder();
                if (Geocoder.isPresent() && addresses.size() > 0) {
                    Address returnAddress = addresses.get(0);

                    String localityString = returnAddress.getLocality();
                    String city = returnAddress.getCountryName();
                    String region_code = returnAddress.getCountryCode();
                    String zipcode = returnAddress.getPostalCode();

                    str.append(""+localityString);
                    str.append(city + region_code);
                }
            }catch (IOException e){
                isGrpcFailed = true;
                Log.i("aufa5",e.getMessage()+"h");
            }
            // Always null; onPostExecute reads the addresses field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                if (isGrpcFailed) {
                    Toast.makeText(
                            getApplicationContext(),
                            "Terjadi kesalahan, ulangi lagi",
                            Toast.LENGTH_SHORT).show();
                    pgAddress.setVisibility(View.GONE);
                    isGrpcFailed = false;
                } else {
                    if(isFromActive){

                        // The displayed address joins the first two address lines (the second if
                        // any) with a space, and it is also the value saved to Const.
                        tvAlamatFrom.setText(
                                addresses.get(0).getAddressLine(0)+(addresses.get(0).getAddressLine(1) == null ? "" : " "+addresses.get(0).getAddressLine(1)));
                        // The coordinates in Const were already set by the constructor, so
                        // fromLatLng is rebuilt from them here.
                        Const.orderCourierPengirimAlamat = tvAlamatFrom.getText().toString();
                        fromLatLng =
                                new LatLng(Double.parseDouble(Const.orderCourierPengirimLat),
                                        Double.parseDouble(Const.orderCourierPengirimLng));
                        latLngBounds.include(fromLatLng);
                        Marker mFrom =
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(fromLatLng)
                                .title(" Lokasi Pengirim ")
                                .snippet("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));
                        mFrom.showInfoWindow();
                        autocompleteFragment.setText("");
                        autocompleteFragment.setHint("Penerima");
                        tvMarketText.setText("Pilih Penerima > ");
                        imgMarker.setImageResource(R.drawable.marker_to);
                        // Same switch as a sender pick from the search box: the next lookup fills
                        // the receiver.
                        isToActive = true;
                        isFromActive = false;
                        // The map was cleared for a sender edit, so the receiver marker is drawn
                        // again from Const.
                        if(isEditFrom){
                            toLatLng =
                                    new LatLng(Double.parseDouble(Const.orderCourierPenerimaLat),
                                            Double.parseDouble(Const.orderCourierPenerimaLng));
                            latLngBounds.include(toLatLng);
                            Marker mTo =
                            mGoogleMap.addMarker(new MarkerOptions()
                                    .position(toLatLng)
                                    .title(" Lokasi Penerima ")
                                    .snippet("")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to)));
                            mTo.showInfoWindow();

                        }

                    }else if(isToActive){

                        tvAlamatTo.setText(
                                addresses.get(0).getAddressLine(0)+(addresses.get(0).getAddressLine(1) == null ? "" : " "+addresses.get(0).getAddressLine(1)));
                        Const.orderCourierPenerimaAlamat = tvAlamatTo.getText().toString();
                        toLatLng =
                                new LatLng(Double.parseDouble(Const.orderCourierPenerimaLat),
                                        Double.parseDouble(Const.orderCourierPenerimaLng));
                        latLngBounds.include(toLatLng);
                        Marker mTo =
                                mGoogleMap.addMarker(new MarkerOptions()
                                        .position(toLatLng)
                                        .title(" Lokasi Penerima ")
                                        .snippet("")
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to)));
                        mTo.showInfoWindow();
                        // The map was cleared for a receiver edit, so the sender marker is drawn
                        // again from Const.
                        if(isEditTo){

                            fromLatLng =
                                    new LatLng(Double.parseDouble(Const.orderCourierPengirimLat),
                                            Double.parseDouble(Const.orderCourierPengirimLng));
                            latLngBounds.include(fromLatLng);
                            Marker mFrom =
                            mGoogleMap.addMarker(new MarkerOptions()
                                    .position(fromLatLng)
                                    .title(" Lokasi Pengirim ")
                                    .snippet("")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from)));
                            mFrom.showInfoWindow();
                        }

                    }
                    // The spinner goes away here only while a side is still missing; once both are
                    // set, drawPath's response hides it.
                    if(tvAlamatFrom.getText().equals("Alamat Pengirim") ||
                            tvAlamatTo.getText().equals("Alamat Penerima")){
                        pgAddress.setVisibility(View.GONE);
                    }
                    // Both sides set: the same route view as a search-box pick.
                    if(!tvAlamatFrom.getText().equals("Alamat Pengirim") &&
                            !tvAlamatTo.getText().equals("Alamat Penerima")){

                        layInfoAddress.setVisibility(View.VISIBLE);
                        autocompleteFragment.getView().setVisibility(View.GONE);
                        layMarkerCenter.setVisibility(View.GONE);
                        LatLngBounds bounds = latLngBounds.build();
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13);
                        mGoogleMap.animateCamera(cu);
                        drawPath(fromLatLng,toLatLng);
                        btn_lanjut.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                // Any exception above is only printed; the page keeps whatever state it had
                // reached.
                e.printStackTrace();
            }



        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Thin StringRequest subclass; its URL-only constructor leaves the method to Volley, which
     * uses GET.
     */
    private class PlaceTask2 extends StringRequest {
        public PlaceTask2(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }
        public PlaceTask2(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }
    }

}
