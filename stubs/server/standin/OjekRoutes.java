/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's ojek area.
 * Ride and courier orders go into the table "orders" (the history reads it) as Pending, with the
 * posted fields; a "Saldo" payment takes the price from the user's balance. Ratings go into the
 * table "ratings", one row per rating of a driver (vendor_id).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.map;
import static standin.StandInServer.text;

class OjekRoutes {

    private static final List<String> RIDE_TYPES = Arrays.asList("Motor", "Mobil", "Taxi");

    static void register(StandInServer s) {
        // pager.OrderOjekDetail: a ride; the history knows the ride types Motor, Mobil, Taxi and Ojek
        s.on("/puup/ojek/order/([^/]+)", req -> {
            String type = req.param("type_vendor");
            return map("order", order(s, req, req.group(1), RIDE_TYPES.contains(type) ? type : "Ojek"));
        });

        // pager.OrderCourier: the history detail reads the sender and receiver under its own names
        s.on("/puup/courier/order", req -> {
            Map<String, Object> o = order(s, req, req.param("user_id"), "Kurir");
            o.put("from_alamat", req.param("pengirim_alamat"));
            o.put("from_ket_lain", req.param("pengirim_ket"));
            o.put("to_alamat", req.param("penerima_alamat"));
            o.put("to_ket_lain", req.param("penerima_ket"));
            o.put("telp_pengirim", req.param("pengirim_nomor"));
            o.put("telp_penerima", req.param("penerima_nomor"));
            return map("order", o);
        });

        // pager.RatingDriver: 1 to 5 stars and a message for the driver
        s.on("/puup/user/give_rating", req -> {
            String rate = req.param("rate");
            if (rate == null || !rate.matches("[1-5]")) {
                throw new StandInServer.Refusal("Pilih bintang 1 sampai 5");
            }
            CoreRoutes.user(s, req.param("user_id"));
            Map<String, Object> r = map("id", text(s.nextId("ratings")), "vendor_id", req.param("vendor_id"),
                    "user_id", req.param("user_id"), "rate", rate, "msg", req.param("msg"), "created_at", now());
            s.table("ratings").add(r);
            return map("rating", r);
        });
    }

    /** Stores a Pending order of the user with the posted fields; a balance payment is charged. */
    private static Map<String, Object> order(StandInServer s, StandInServer.Req req, String userId, String type) {
        Map<String, Object> user = CoreRoutes.user(s, userId);
        double price = Double.parseDouble(req.param("price"));
        if ("Saldo".equals(req.param("payment_method"))) {
            double saldo = Double.parseDouble(text(user.get("saldo")));
            if (saldo < price) {
                throw new StandInServer.Refusal("Saldo Anda tidak mencukupi");
            }
            user.put("saldo", text(saldo - price));
        }
        String at = now();
        Map<String, Object> o = new LinkedHashMap<>(req.form);
        o.putAll(map("id", text(s.nextId("orders")), "user_id", userId, "type", type, "status", "Pending",
                "created_at", at, "tgl", at.substring(0, 10), "time", at.substring(11, 16)));
        s.table("orders").add(o);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
