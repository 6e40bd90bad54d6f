package com.weldetia.mediaorder;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.MapsRoutes;

/**
 * The device's geocoder on this host: it answers from the stand-in server's place list (a phone
 * asks its own geocoding service). Registered in robolectric.properties.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    /** The nearest known place within 2 km of the point. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Map<String, Object> nearest = null;
        double best = 2;
        for (Map<String, Object> place : Host.server.table("places")) {
            double km = MapsRoutes.kilometres(new double[]{latitude, longitude}, point(place));
            if (km < best) {
                best = km;
                nearest = place;
            }
        }
        if (nearest != null) {
            found.add(address(nearest));
        }
        return found;
    }

    /** The known places whose name or address holds the text. */
    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        String t = locationName.toLowerCase();
        for (Map<String, Object> place : Host.server.table("places")) {
            if (found.size() < maxResults && (place.get("name").toString().toLowerCase().contains(t)
                    || place.get("address").toString().toLowerCase().contains(t))) {
                found.add(address(place));
            }
        }
        listener.onGeocode(found);
    }

    private static double[] point(Map<String, Object> place) {
        return new double[]{Double.parseDouble(place.get("lat").toString()), Double.parseDouble(place.get("lng").toString())};
    }

    private static Address address(Map<String, Object> place) {
        Address a = new Address(Locale.ENGLISH);
        a.setFeatureName(place.get("name").toString());
        a.setAddressLine(0, place.get("address").toString());
        // a place without a city has a single address line, as many geocoder answers do
        if (place.get("city") != null) {
            a.setAddressLine(1, place.get("city").toString());
        }
        double[] p = point(place);
        a.setLatitude(p[0]);
        a.setLongitude(p[1]);
        return a;
    }
}
