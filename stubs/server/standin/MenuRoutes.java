/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's menu area:
 * home categories and sliders, sub-categories, goods and shop search, favourites, broadcasts and
 * the FAQ, slider and broadcast pages.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.map;
import static standin.StandInServer.text;

class MenuRoutes {

    /** Items per page of the paged lists. */
    static final int PAGE = 10;

    static void register(StandInServer s) {
        s.on("/puup/main_kategori", req -> map("main_kategori", s.table("main_kategori")));

        s.on("/puup/slider", req -> map("slider", s.table("slider")));

        // the banner of the WhatsApp help page: the slider marked in_wa, hidden when there is none
        s.on("/puup/slider/in_wa", req -> {
            Map<String, Object> row = s.find("slider", "in_wa", "yes");
            return row == null ? map("id", "", "path", "", "visible", "no")
                    : map("id", row.get("id"), "path", row.get("path"), "visible", "yes");
        });

        s.on("/index.php/api/detailSlider", req -> detail(s, "slider", "name", req.param("id")));

        // sub-categories of one main category, a page at a time
        s.on("/puup/kategori_barang/page/(\\d+)/([^/]+)", req -> {
            if (s.find("main_kategori", "id", req.group(2)) == null) {
                throw new StandInServer.Refusal("Kategori tidak ditemukan");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> k : s.table("kategori_barang")) {
                if (req.group(2).equals(text(k.get("main_kategori_id")))) {
                    rows.add(k);
                }
            }
            return paged("kategori_barang", rows, req.group(1));
        });

        // goods whose name holds the words, in the shops of the user's city
        s.on("/puup/barang/search_barang/([^/]*)/page/(\\d+)/user/([^/]+)", req -> {
            String key = words(req.group(1));
            String kota = text(CoreRoutes.user(s, req.group(3)).get("default_kota_id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : s.table("barang")) {
                Map<String, Object> toko = s.find("toko", "id", text(b.get("toko_id")));
                if (text(b.get("nama")).toLowerCase().contains(key) && kota.equals(text(toko.get("city_id")))) {
                    rows.add(BarangRoutes.item(s, b));
                }
            }
            return paged("barang", rows, req.group(2));
        });

        // the user's favourite goods from the shops of that city
        s.on("/puup/barang/favorit/([^/]+)/([^/]+)", req -> {
            CoreRoutes.user(s, req.group(1));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : s.table("favorit")) {
                Map<String, Object> b = s.find("barang", "id", text(f.get("barang_id")));
                if (req.group(1).equals(text(f.get("user_id"))) && b != null
                        && req.group(2).equals(text(s.find("toko", "id", text(b.get("toko_id"))).get("city_id")))) {
                    rows.add(BarangRoutes.item(s, b));
                }
            }
            return map("barang", rows);
        });

        // shops whose name holds the words, in the user's city
        s.on("/puup/toko/search_toko/([^/]*)/toko/user/([^/]+)", req -> {
            String key = words(req.group(1));
            String kota = text(CoreRoutes.user(s, req.group(2)).get("default_kota_id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : s.table("toko")) {
                if (text(t.get("nama")).toLowerCase().contains(key) && kota.equals(text(t.get("city_id")))) {
                    rows.add(t);
                }
            }
            return map("toko", rows);
        });

        // broadcasts sent to everyone (no user_id) or to this user, newest first
        s.on("/puup/ads/broadcast_history/([^/]+)", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : s.table("broadcast")) {
                String to = text(b.get("user_id"));
                if (to.isEmpty() || to.equals(req.group(1))) {
                    rows.add(0, b);
                }
            }
            return map("ads", rows);
        });

        s.on("/index.php/api/detailBroadcast", req -> detail(s, "broadcast", "title", req.param("id")));

        s.on("/puup/faq/view", req -> {
            StringBuilder body = new StringBuilder();
            for (Map<String, Object> f : s.table("faq")) {
                body.append("<h3>").append(esc(f.get("pertanyaan"))).append("</h3><p>").append(esc(f.get("jawaban"))).append("</p>");
            }
            return page("FAQ", body.toString());
        });
    }


    /** Page n (from 1) of the rows under that key, with hasNext "true" while more follow. */
    static Map<String, Object> paged(String key, List<Map<String, Object>> rows, String n) {
        int from = Math.min(rows.size(), (Integer.parseInt(n) - 1) * PAGE);
        int to = Math.min(rows.size(), from + PAGE);
        return map(key, rows.subList(from, to), "hasNext", to < rows.size() ? "true" : "false");
    }

    /** The search words of a path part, as the app encodes them ("a+b" is "a b"), in lower case. */
    static String words(String part) {
        return URLDecoder.decode(part, StandardCharsets.UTF_8).trim().toLowerCase();
    }

    /** The page of one slider or broadcast: its title and its text. */
    static StandInServer.Raw detail(StandInServer s, String table, String titleField, String id) {
        Map<String, Object> row = s.find(table, "id", id);
        if (row == null) {
            throw new StandInServer.Refusal("Data tidak ditemukan");
        }
        return page(text(row.get(titleField)), "<p>" + esc(row.get("isi")) + "</p>");
    }

    static StandInServer.Raw page(String title, String body) {
        return StandInServer.Raw.html("<html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>");
    }

    static String esc(Object v) {
        return text(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
