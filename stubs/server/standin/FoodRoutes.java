/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's food area,
 * answered from food.json: food categories ("kategori_makanan"), restaurants ("resto", each open,
 * resting or closed now) and their dishes ("makanan"). A restaurant belongs to the categories of
 * its dishes. Dish lists come in pages with "hasNext".
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static standin.StandInServer.map;
import static standin.StandInServer.sellingPrice;
import static standin.StandInServer.text;

class FoodRoutes {

    /** Dishes per page of a dish list. */
    static final int PAGE_SIZE = 6;

    static void register(StandInServer s) {
        s.on("/puup/kategori_barang/makanan", req -> map("kategori_barang", s.table("kategori_makanan")));

        // a category's restaurants: those with a dish in it
        s.on("/puup/toko/([^/]+)/user/([^/]+)", req -> restos(s, r -> !dishes(s, d ->
                r.get("id").equals(d.get("toko_id")) && req.group(1).equals(d.get("kategori_id"))).isEmpty()));

        s.on("/puup/toko/search_toko/([^/]+)/resto/user/([^/]+)", req ->
                restos(s, r -> has(r.get("nama"), req.group(1))));

        s.on("/puup/barang/makanan/get/toko/([^/]+)/page/([0-9]+)/user/([^/]+)", req ->
                page(s, d -> req.group(1).equals(d.get("toko_id")), req.group(2)));

        s.on("/puup/barang/makanan/([^/]+)/([^/]+)/page/([0-9]+)/user/([^/]+)", req ->
                page(s, d -> req.group(1).equals(d.get("toko_id")) && req.group(2).equals(d.get("kategori_id")), req.group(3)));

        s.on("/puup/barang/search_makanan/([^/]+)/page/([0-9]+)/user/([^/]+)", req ->
                page(s, d -> has(d.get("nama"), req.group(1)), req.group(2)));

        // a menu's dishes, or every dish when no menu is given
        s.on("/puup/barang/([^/]*)", req -> {
            List<Object> barang = new ArrayList<>();
            for (Map<String, Object> d : dishes(s, d -> req.group(1).isEmpty() || req.group(1).equals(d.get("kategori_id")))) {
                Map<String, Object> item = dish(s, d);
                item.put("path_thumbnail", d.get("photo"));
                // FoodResto reads no discount: the menu page answers the selling price
                item.put("harga", sellingPrice(d));
                barang.add(item);
            }
            return map("barang", barang);
        });
    }

    /** True when the name holds the (URL-encoded) key, ignoring case. */
    private static boolean has(Object name, String key) {
        return name.toString().toLowerCase().contains(URLDecoder.decode(key, StandardCharsets.UTF_8).toLowerCase());
    }

    private static List<Map<String, Object>> dishes(StandInServer s, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : s.table("makanan")) {
            if (which.test(d)) {
                found.add(d);
            }
        }
        return found;
    }

    private static Map<String, Object> restos(StandInServer s, Predicate<Map<String, Object>> which) {
        List<Object> toko = new ArrayList<>();
        for (Map<String, Object> r : s.table("resto")) {
            if (which.test(r)) {
                toko.add(map("id", r.get("id"), "nama", r.get("nama"), "alamat", r.get("alamat"),
                        "latitude", r.get("latitude"), "longitude", r.get("longitude"), "photo", r.get("photo")));
            }
        }
        return map("toko", toko);
    }

    /** One page of the dishes chosen, each with its restaurant's details and service hours. */
    private static Map<String, Object> page(StandInServer s, Predicate<Map<String, Object>> which, String pageText) {
        List<Map<String, Object>> all = dishes(s, which);
        int from = Math.min(all.size(), (Integer.parseInt(pageText) - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        List<Object> barang = new ArrayList<>();
        for (Map<String, Object> d : all.subList(from, to)) {
            barang.add(dish(s, d));
        }
        return map("hasNext", to < all.size() ? "true" : "false", "barang", barang);
    }

    private static Map<String, Object> dish(StandInServer s, Map<String, Object> d) {
        Map<String, Object> r = s.find("resto", "id", text(d.get("toko_id")));
        // today's service slot; a restaurant on its break is outside it (its last slot was yesterday's)
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis();
        String slotDay = day.format(new Date("resting".equals(r.get("status")) ? now - 86400000L : now));
        List<Object> days = new ArrayList<>();
        for (Object hari : (List<?>) r.get("hari")) {
            days.add(map("hari", hari));
        }
        return map("id", d.get("id"), "nama", d.get("nama"), "harga", d.get("harga"), "discount", d.get("discount"),
                "photo", d.get("photo"), "toko_id", r.get("id"), "nama_toko", r.get("nama"), "alamat", r.get("alamat"),
                "latitude", r.get("latitude"), "longitude", r.get("longitude"),
                "type_biaya_antar", r.get("type_biaya_antar"), "price_flat", r.get("price_flat"),
                "toko_alamat_gmap", r.get("alamat_gmap"),
                "status_toko", "closed".equals(r.get("status")) ? "Tutup" : "Buka",
                "times", List.of(map("waktu_mulai", r.get("jam_buka"), "waktu_akhir", r.get("jam_tutup"),
                        "date_mulai", slotDay + " 00:00:00", "date_akhir", slotDay + " 23:59:59",
                        "date_sekarang", new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date(now)))),
                "days", days);
    }
}
