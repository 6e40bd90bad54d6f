package com.weldetia.mediaorder.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions API answer. Each route becomes one list of points, taken from the encoded
 * polylines of every step of every leg, in order. A point is a map with "lat" and "lng" holding
 * Double.toString values.
 */
public class DirectionsJSONParser {

    /**
     * Returns an empty list when the answer has no routes. A route, leg or step without the
     * expected keys throws JSONException.
     */
    public List<List<HashMap<String,String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String,String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");

        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String,String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");

            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");

                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (double[] point : decodePoly(polyline)) {
                        HashMap<String,String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }

        return routes;
    }

    /**
     * Decodes Google's encoded polyline format: each value is a zigzag-signed delta in 1e-5
     * degrees, written in 5-bit chunks (low chunk first) offset by 63, with 0x20 marking that
     * another chunk follows. Latitude and longitude alternate.
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int[] delta = new int[2];
            for (int c = 0; c < 2; c++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[c] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }

        return poly;
    }
}
