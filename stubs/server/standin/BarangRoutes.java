/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's barang area:
 * goods lists (sorted, promo, by category, by shop), goods detail, favourites, the store-wide
 * discount, goods orders, and RajaOngkir's shipping cost.
 *
 * barang.json: "toko" (shops: city_id, hours jam_buka/jam_tutup, days hari, alamat_gmap, delivery
 * type_biaya_antar "jarak"|"flat" and price_flat), "barang" (goods: toko_id, kategori_barang_id,
 * harga, list discount in percent, tiers discounts[], tag_id of a "barang_tag" tier, photos[],
 * stock, berat in grams, is_produk_khusus), "all_discount" (the store-wide discount) and "ongkir"
 * (courier tariffs per kg between two city ids). Favourites are the table "favorit".
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.map;
import static standin.StandInServer.number;
import static standin.StandInServer.sellingPrice;
import static standin.StandInServer.text;

class BarangRoutes {

    /** Items per page of the paged lists. */
    static final int PAGE = 10;

    static void register(StandInServer s) {
        // a category's goods (or every promo item) in the shops of the city, sorted
        s.on("/puup/barang/sort/([^/]+)/([^/]+)", req -> {
            boolean promo = "yes".equals(req.query.get("promo"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : goods(s, req.group(2))) {
                if (promo ? !"0".equals(text(b.get("discount"))) : req.group(1).equals(text(b.get("kategori_barang_id")))) {
                    rows.add(b);
                }
            }
            String sort = req.param("sort") == null ? "Terbaru" : req.param("sort");
            Comparator<Map<String, Object>> byName = Comparator.comparing(b -> text(b.get("nama")).toLowerCase());
            rows.sort(sort.equals("A to Z") ? byName : sort.equals("Z to A") ? byName.reversed()
                    : Comparator.comparing((Map<String, Object> b) -> Long.parseLong(text(b.get("id")))).reversed());
            return map("barang", items(s, rows));
        });

        // a category's goods in the user's city, a page at a time
        s.on("/puup/barang/([^/]+)/page/(\\d+)/user/([^/]+)", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : goods(s, text(CoreRoutes.user(s, req.group(3)).get("default_kota_id")))) {
                if (req.group(1).equals(text(b.get("kategori_barang_id")))) {
                    rows.add(b);
                }
            }
            return paged(items(s, rows), req.group(2));
        });

        // one shop's goods, a page at a time
        s.on("/puup/barang/toko/([^/]+)/page/(\\d+)/user/([^/]+)", req -> {
            CoreRoutes.user(s, req.group(3));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : s.table("barang")) {
                if (req.group(1).equals(text(b.get("toko_id")))) {
                    rows.add(b);
                }
            }
            return paged(items(s, rows), req.group(2));
        });

        s.on("/puup/barang/detail/([^/]+)/([^/]+)/([^/]+)", req -> map("barang", detail(s, barang(s, req.group(1)), req.group(3))));

        s.on("/puup/barang/set_favorit", req -> {
            barang(s, req.param("barang_id"));
            CoreRoutes.user(s, req.param("user_id"));
            s.table("favorit").removeIf(f -> req.param("user_id").equals(text(f.get("user_id"))) && req.param("barang_id").equals(text(f.get("barang_id"))));
            if ("set".equals(req.param("type"))) {
                s.table("favorit").add(map("user_id", req.param("user_id"), "barang_id", req.param("barang_id")));
            }
            return map();
        });

        s.on("/puup/barang/check_all_discount", req -> map("discount", s.object("all_discount")));

        s.on("/puup/barang/order_barang", req -> map("order", order(s, req.form)));

        // RajaOngkir: the cost of the first service of the courier between the two cities
        s.on("/starter/cost/?", req -> {
            Map<String, Object> tarif = null;
            for (Map<String, Object> t : s.table("ongkir")) {
                String o = text(t.get("origin"));
                String d = text(t.get("destination"));
                if (text(t.get("courier")).equals(req.param("courier")) && (o + "," + d + "," + o).contains(req.param("origin") + "," + req.param("destination"))) {
                    tarif = t;
                }
            }
            if (req.headers.get("key") == null || tarif == null || !req.param("weight").matches("\\d+")) {
                return StandInServer.Raw.json(map("rajaongkir", map("status", map("code", 400,
                        "description", req.headers.get("key") == null ? "Invalid key." : "Bad request. Origin, destination, courier or weight is invalid."))));
            }
            long kg = Math.max(1, (Long.parseLong(req.param("weight")) + 999) / 1000);
            long value = kg * Long.parseLong(text(tarif.get("per_kg")));
            return StandInServer.Raw.json(map("rajaongkir", map(
                    "query", req.form,
                    "status", map("code", 200, "description", "OK"),
                    "results", List.of(map("code", tarif.get("courier"), "name", text(tarif.get("courier")).toUpperCase(),
                            "costs", List.of(map("service", tarif.get("service"),
                                    "cost", List.of(map("value", value, "etd", tarif.get("etd"), "note", "")))))))));
        });
    }

    /** The goods of the shops in that city, and the special products of every city. */
    static List<Map<String, Object>> goods(StandInServer s, String kotaId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : s.table("barang")) {
            if ("yes".equals(b.get("is_produk_khusus")) || kotaId.equals(text(toko(s, b).get("city_id")))) {
                rows.add(b);
            }
        }
        return rows;
    }

    static Map<String, Object> toko(StandInServer s, Map<String, Object> barang) {
        return s.find("toko", "id", text(barang.get("toko_id")));
    }

    /** The goods item of that id, or a refusal. */
    static Map<String, Object> barang(StandInServer s, String id) {
        Map<String, Object> b = s.find("barang", "id", id);
        if (b == null) {
            throw new StandInServer.Refusal("Barang tidak ditemukan");
        }
        return b;
    }

    /** Goods items as the lists read them. */
    static List<Map<String, Object>> items(StandInServer s, List<Map<String, Object>> rows) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> b : rows) {
            items.add(item(s, b));
        }
        return items;
    }

    /**
     * A goods item as the lists read it: the goods row with its shop's fields, its category and
     * one opening-time range for today, with the current time.
     */
    static Map<String, Object> item(StandInServer s, Map<String, Object> barang) {
        Map<String, Object> toko = toko(s, barang);
        Map<String, Object> kat = s.find("kategori_barang", "id", text(barang.get("kategori_barang_id")));
        Map<String, Object> main = kat == null ? null : s.find("main_kategori", "id", text(kat.get("main_kategori_id")));
        Map<String, Object> item = new LinkedHashMap<>(barang);
        for (String f : new String[]{"latitude", "longitude", "alamat", "city_id", "status_toko", "type_biaya_antar", "price_flat", "type_jasa_pengiriman"}) {
            item.put(f, toko.get(f));
        }
        item.put("nama_toko", toko.get("nama"));
        item.put("kategori_nama", kat == null ? "" : kat.get("nama"));
        item.put("main_kat_id", main == null ? "0" : main.get("id"));
        item.put("main_kat_nama", main == null ? "0" : main.get("nama"));
        Date now = new Date();
        String today = new SimpleDateFormat("yyyyMMdd ").format(now);
        item.put("times", List.of(map("date_mulai", today + toko.get("jam_buka"), "date_akhir", today + toko.get("jam_tutup"),
                "date_sekarang", new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(now),
                "waktu", text(toko.get("jam_buka")).substring(0, 5) + " - " + text(toko.get("jam_tutup")).substring(0, 5))));
        return item;
    }

    /** Everything BarangDetail reads of one item; each view counts. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> detail(StandInServer s, Map<String, Object> barang, String userId) {
        barang.put("viewer", String.valueOf(Long.parseLong(text(barang.getOrDefault("viewer", "0"))) + 1));
        Map<String, Object> toko = toko(s, barang);
        Map<String, Object> d = item(s, barang);
        d.put("jam_pelayanan", d.remove("times"));
        // the detail answers the selling price, as BarangDetail reads no list discount
        d.put("harga", sellingPrice(barang));
        d.put("toko_alamat_gmap", toko.getOrDefault("alamat_gmap", toko.get("alamat")));
        List<Object> photos = new ArrayList<>();
        for (Object p : (List<Object>) barang.getOrDefault("photos", List.of(barang.get("photo")))) {
            photos.add(map("path", p));
        }
        d.put("photos", photos);
        List<Object> hari = new ArrayList<>();
        for (Object h : (List<Object>) toko.getOrDefault("hari", List.of("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"))) {
            hari.add(map("hari", h));
        }
        d.put("hari_pelayanan", hari);
        d.put("tags", s.find("barang_tag", "tag_id", text(barang.get("tag_id"))) == null ? List.of() : List.of(s.find("barang_tag", "tag_id", text(barang.get("tag_id")))));
        boolean favorit = s.table("favorit").stream().anyMatch(f -> userId.equals(text(f.get("user_id"))) && text(barang.get("id")).equals(text(f.get("barang_id"))));
        d.put("is_favorit", favorit ? "yes" : "no");
        // goods rows that name only the list fields get plain defaults
        Object[] defaults = {"berat", "0", "tipe_berat", "gram", "stock", "Ada", "jumlah_stock", "0", "satuan_nama", "buah",
                "deskripsi", "", "master_deskripsi", "", "use_master_deskripsi", "no", "harga_barang_id", barang.get("id"),
                "is_have_tag", "no", "discounts", List.of()};
        for (int i = 0; i < defaults.length; i += 2) {
            d.putIfAbsent((String) defaults[i], defaults[i + 1]);
        }
        return d;
    }

    /** Page n (from 1) of the items, with hasNext "true" while more follow. */
    static Map<String, Object> paged(List<Map<String, Object>> rows, String n) {
        int from = Math.min(rows.size(), (Integer.parseInt(n) - 1) * PAGE);
        int to = Math.min(rows.size(), from + PAGE);
        return map("barang", rows.subList(from, to), "hasNext", to < rows.size() ? "true" : "false");
    }

    /**
     * Stores a goods (or food, tipe_barang "4") order as Pending in the user's history ("orders"):
     * takes the stock of "Real Stok" items and, for "Saldo", the order's total (goods, delivery,
     * less the store-wide discount) from the balance, refusing when either is short.
     */
    static Map<String, Object> order(StandInServer s, Map<String, String> form) {
        Map<String, Object> user = CoreRoutes.user(s, form.get("user_id"));
        List<Map<String, String>> lines = StandInServer.GSON.fromJson(form.get("order_barang"),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        if (lines == null || lines.isEmpty()) {
            throw new StandInServer.Refusal("Pesanan kosong");
        }
        double price = number(form.get("price"));
        double discount = "yes".equals(form.get("is_using_discount")) ? number(form.get("discount")) : 0;
        if ("Prosentase".equals(form.get("discount_type"))) {
            discount = price * discount / 100;
        }
        double total = price + number(form.get("price_antar")) - discount;
        double saldo = number(user.get("saldo"));
        if ("Saldo".equals(form.get("order_method")) && saldo < total) {
            throw new StandInServer.Refusal("Maaf, saldo Anda tidak mencukupi");
        }
        // food lines name a restaurant's dish (food.json), goods lines a shop's goods
        boolean food = "4".equals(form.get("tipe_barang"));
        List<Object> items = new ArrayList<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> line : lines) {
            Map<String, Object> b = s.find(food ? "makanan" : "barang", "id", line.get("barang_id"));
            if (b == null) {
                throw new StandInServer.Refusal("Barang tidak ditemukan");
            }
            if ("Real Stok".equals(b.get("stock")) && number(b.get("jumlah_stock")) < number(line.get("qty"))) {
                throw new StandInServer.Refusal("Stok " + b.get("nama") + " tidak mencukupi");
            }
            Map<String, Object> toko = s.find(food ? "resto" : "toko", "id", text(b.get("toko_id")));
            Map<String, Object> kat = food ? s.find("kategori_makanan", "id", text(b.get("kategori_id")))
                    : s.find("kategori_barang", "id", text(b.get("kategori_barang_id")));
            Map<String, Object> item = new LinkedHashMap<>(line);
            item.putAll(map("nama", b.get("nama"), "toko_nama", toko.get("nama"), "toko_alamat", toko.get("alamat"),
                    "photo", b.get("photo"), "kategori_nama", kat == null ? "" : kat.get("nama"), "is_deleted", "no"));
            items.add(item);
            rows.add(b);
        }
        for (int i = 0; i < rows.size(); i++) {
            if ("Real Stok".equals(rows.get(i).get("stock"))) {
                rows.get(i).put("jumlah_stock", String.valueOf((long) (number(rows.get(i).get("jumlah_stock")) - number(lines.get(i).get("qty")))));
            }
        }
        if ("Saldo".equals(form.get("order_method"))) {
            user.put("saldo", String.valueOf((long) (saldo - total)));
        }
        Map<String, Object> o = map("id", String.valueOf(s.nextId("orders")), "user_id", user.get("id"),
                "type", food ? "Makanan" : "Belanja", "status", "Pending",
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "payment_method", form.get("order_method"), "alasan", "");
        o.putAll(form);
        o.put("vendor_id", form.getOrDefault("vendor_id", "0").isEmpty() ? "0" : form.get("vendor_id"));
        o.put("total", String.valueOf((long) total));
        o.put("barang", items);
        s.table("orders").add(o);
        return o;
    }
}
