/*
 * Part of the local stand-in server (see StandInServer): Google's Distance Matrix and Directions
 * web APIs, answered from the place list in maps.json. A place is named by its address text (as
 * the app's geocoder and place search give it) or by "lat,lng"; the driving distance is the
 * straight-line distance times a road factor.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.map;

public class MapsRoutes {

    /** Roads are longer than the straight line between two places. */
    private static final double ROAD_FACTOR = 1.3;

    static void register(StandInServer s) {
        s.on("/maps/api/distancematrix/json", req -> {
            double[] from = locate(s, req.param("origins"));
            double[] to = locate(s, req.param("destinations"));
            Map<String, Object> element;
            if (from == null || to == null) {
                element = map("status", "NOT_FOUND");
            } else {
                double km = Math.round(kilometres(from, to) * ROAD_FACTOR * 10) / 10.0;
                element = map("status", "OK",
                        "distance", map("text", distanceText(from, to), "value", Math.round(km * 1000)),
                        "duration", map("text", Math.max(1, Math.round(km * 2)) + " mins", "value", Math.round(km * 120)));
            }
            return StandInServer.Raw.json(map("status", "OK",
                    "origin_addresses", List.of(req.param("origins")),
                    "destination_addresses", List.of(req.param("destinations")),
                    "rows", List.of(map("elements", List.of(element)))));
        });

        s.on("/maps/api/directions/json", req -> {
            double[] from = locate(s, req.param("origin"));
            double[] to = locate(s, req.param("destination"));
            if (from == null || to == null) {
                return StandInServer.Raw.json(map("status", "NOT_FOUND", "routes", List.of()));
            }
            // four straight steps from the origin to the destination
            List<Object> steps = new ArrayList<>();
            int n = 4;
            for (int i = 0; i < n; i++) {
                double[] a = {from[0] + (to[0] - from[0]) * i / n, from[1] + (to[1] - from[1]) * i / n};
                double[] b = {from[0] + (to[0] - from[0]) * (i + 1) / n, from[1] + (to[1] - from[1]) * (i + 1) / n};
                steps.add(map("start_location", map("lat", a[0], "lng", a[1]),
                        "end_location", map("lat", b[0], "lng", b[1]),
                        "polyline", map("points", encode(a, b))));
            }
            return StandInServer.Raw.json(map("status", "OK", "routes", List.of(map(
                    "legs", List.of(map("distance", map("text", distanceText(from, to)), "steps", steps))))));
        });
    }

    /** The driving distance as Google's metric text gives it: "850 m" under a kilometre, else "3.2 km". */
    static String distanceText(double[] from, double[] to) {
        double km = kilometres(from, to) * ROAD_FACTOR;
        return km < 1 ? Math.round(km * 1000) + " m" : Math.round(km * 10) / 10.0 + " km";
    }

    /** The coordinates of "lat,lng", or of the place whose address or name the text holds; null when unknown. */
    static double[] locate(StandInServer s, String text) {
        if (text == null) {
            return null;
        }
        if (text.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
            String[] p = text.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        }
        String t = text.toLowerCase();
        for (Map<String, Object> place : s.table("places")) {
            String address = place.get("address").toString().toLowerCase();
            String name = place.get("name").toString().toLowerCase();
            if (t.contains(address) || t.contains(name)) {
                return new double[]{Double.parseDouble(place.get("lat").toString()), Double.parseDouble(place.get("lng").toString())};
            }
        }
        return null;
    }

    /** Great-circle distance in kilometres. */
    public static double kilometres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline format for the points given. */
    static String encode(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
