/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's akun area:
 * order history, order detail, cancel and finish, balance and top-ups, reward points.
 *
 * Table "orders" (akun.json; the order endpoints add to it): one row per order with id, user_id,
 * type ("Belanja", "Makanan", "Kurir", "Ojek", ...), status ("Pending", "Progress", "Complete",
 * "Success", "Cancel"), created_at ("yyyy-MM-dd HH:mm:ss"), payment_method ("Cash" | "Saldo"),
 * price, price_antar, km, vendor_id, alasan; goods and food orders also tipe_barang, order_alamat,
 * order_ket_lain and barang[] (nama, qty, total, note, toko_nama, toko_alamat, photo,
 * kategori_nama, is_deleted); courier and ride orders from_alamat, from_ket_lain, to_alamat,
 * to_ket_lain, telp_pengirim, telp_penerima, deskripsi. Balances and points are the users'
 * "saldo" and "point" (core.json).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.map;
import static standin.StandInServer.number;
import static standin.StandInServer.text;

class AkunRoutes {

    private static final List<String> IN_PROGRESS = Arrays.asList("Pending", "Progress");
    private static final List<String> DONE = Arrays.asList("Complete", "Success", "Cancel");

    static void register(StandInServer s) {
        // the user's orders, newest first: status 1 in progress, status 2 done
        s.on("/puup/history/user/([^/]+)/status/([12])", req -> {
            List<String> statuses = req.group(2).equals("1") ? IN_PROGRESS : DONE;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : s.table("orders")) {
                if (req.group(1).equals(text(o.get("user_id"))) && statuses.contains(text(o.get("status")))) {
                    String at = text(o.get("created_at"));
                    rows.add(map("id", text(o.get("id")), "type", o.get("type"), "status", o.get("status"),
                            "tgl", at.substring(0, 10), "time", at.substring(11, 16), "created_at", at));
                }
            }
            rows.sort((a, b) -> text(b.get("created_at")).compareTo(text(a.get("created_at"))));
            return map("history", rows);
        });

        s.on("/puup/barang/history_barang/([^/]+)", req -> {
            Map<String, Object> o = order(s, req.group(1));
            Map<String, Object> head = new LinkedHashMap<>(o);
            head.remove("barang");
            head.put("type_order", o.get("tipe_barang"));
            return map("history", map("order", head, "barang", o.get("barang")));
        });

        s.on("/puup/courier/order/([^/]+)", req -> map("history", order(s, req.group(1))));

        // cancels a Pending order of the user; a balance payment goes back to the balance
        s.on("/puup/vendor/cancel_order/([^/]+)", req -> {
            Map<String, Object> o = order(s, req.param("order_id"));
            Map<String, Object> user = CoreRoutes.user(s, req.group(1));
            if (!req.group(1).equals(text(o.get("user_id"))) || !"Pending".equals(o.get("status"))) {
                throw new StandInServer.Refusal("Pesanan tidak dapat dibatalkan");
            }
            o.put("status", "Cancel");
            o.put("alasan", req.param("comment"));
            if ("Saldo".equals(o.get("payment_method"))) {
                user.put("saldo", text(number(user.get("saldo")) + number(o.get("price")) + number(o.get("price_antar"))));
            }
            return map("order", o);
        });

        s.on("/puup/barang/finish_order/([^/]+)/user/([^/]+)/([^/]+)", req -> {
            Map<String, Object> o = order(s, req.group(1));
            if (!req.group(2).equals(text(o.get("user_id"))) || !"Progress".equals(o.get("status"))) {
                throw new StandInServer.Refusal("Pesanan belum dapat diselesaikan");
            }
            o.put("status", "Complete");
            return map("order", o);
        });

        s.on("/puup/user/get_saldo/([^/]+)", req -> map("saldo", CoreRoutes.user(s, req.group(1)).get("saldo")));

        // a top-up request: it waits for the user's transfer to the chosen bank account
        s.on("/puup/saldo/topup", req -> {
            CoreRoutes.user(s, req.param("user_id"));
            Map<String, Object> bank = s.find("bank", "nama", req.param("bank"));
            Map<String, Object> setting = s.object("other_setting");
            double nominal;
            try {
                nominal = Double.parseDouble(req.param("nominal"));
            } catch (RuntimeException e) {
                throw new StandInServer.Refusal("Nominal tidak valid");
            }
            if (bank == null) {
                throw new StandInServer.Refusal("Pilih bank tujuan");
            }
            if (nominal < number(setting.get("min_topup")) || nominal > number(setting.get("max_topup"))) {
                throw new StandInServer.Refusal("Nominal topup minimal " + text(setting.get("min_topup"))
                        + " dan maksimal " + text(setting.get("max_topup")));
            }
            Map<String, Object> topup = map("id", text(s.nextId("topups")), "user_id", req.param("user_id"),
                    "bank", bank.get("nama"), "no_rek", bank.get("no_rek"), "atas_nama", bank.get("atas_nama"),
                    "nominal", text(nominal), "status", "Pending", "created_at", now());
            s.table("topups").add(topup);
            return map("saldo", topup);
        });

        // the user's open top-up (waiting for the transfer or for the admin), or a refusal
        s.on("/puup/saldo/history_user", req -> map("history", openTopup(s, req.param("user_id"), null)));

        s.on("/puup/saldo/konfirm_user", req -> {
            Map<String, Object> topup = openTopup(s, req.param("user_id"), req.param("topup_id"));
            topup.put("status", "Confirm");
            topup.put("pengirim_bank", req.param("bank"));
            topup.put("pengirim_atas_nama", req.param("atas_nama"));
            topup.put("pengirim_no_rek", req.param("no_rek"));
            return map("history", topup);
        });

        s.on("/puup/saldo/batal_user", req -> {
            Map<String, Object> topup = openTopup(s, req.param("user_id"), req.param("topup_id"));
            topup.put("status", "Cancel");
            return map("history", topup);
        });

        s.on("/puup/point/user/([^/]+)", req -> map("point", CoreRoutes.user(s, req.group(1)).get("point")));

        s.on("/puup/point/hadiah", req -> map("hadiah", s.table("hadiah")));

        // redeems qty of a reward: takes its points from the user and its stock
        s.on("/puup/point/ambil_hadiah", req -> {
            Map<String, Object> user = CoreRoutes.user(s, req.param("user_id"));
            Map<String, Object> hadiah = s.find("hadiah", "id", req.param("hadiah_id"));
            long qty = (long) number(req.param("qty"));
            if (hadiah == null || qty < 1) {
                throw new StandInServer.Refusal("Pilih hadiah dan jumlahnya");
            }
            long needed = qty * (long) number(hadiah.get("point"));
            if (qty > number(hadiah.get("jumlah_stock"))) {
                throw new StandInServer.Refusal("Stok hadiah tidak cukup");
            }
            if (needed > number(user.get("point"))) {
                throw new StandInServer.Refusal("Point tidak cukup");
            }
            hadiah.put("jumlah_stock", text(number(hadiah.get("jumlah_stock")) - qty));
            user.put("point", text(number(user.get("point")) - needed));
            Map<String, Object> penukaran = map("id", text(s.nextId("penukaran")), "user_id", user.get("id"),
                    "hadiah_id", hadiah.get("id"), "hadiah_nama", hadiah.get("nama"), "qty", text(qty),
                    "point_needed", text(needed), "status", "Pending", "ket", "Menunggu persetujuan admin", "created_at", now());
            s.table("penukaran").add(penukaran);
            return map("penukaran", penukaran);
        });

        s.on("/puup/point/get_riwayat_penukaran/([^/]+)", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : s.table("penukaran")) {
                if (req.group(1).equals(text(p.get("user_id")))) {
                    rows.add(0, p);
                }
            }
            return map("history", rows);
        });

        s.on("/puup/point/get_penukaran/([^/]+)", req -> {
            Map<String, Object> p = s.find("penukaran", "id", req.group(1));
            if (p == null) {
                throw new StandInServer.Refusal("Penukaran tidak ditemukan");
            }
            return map("history", p);
        });
    }

    /** The order of that id, or a refusal. */
    private static Map<String, Object> order(StandInServer s, String id) {
        Map<String, Object> o = s.find("orders", "id", id);
        if (o == null) {
            throw new StandInServer.Refusal("Pesanan tidak ditemukan");
        }
        return o;
    }

    /** The user's latest top-up still Pending or Confirm (that one if topupId is given), or a refusal. */
    private static Map<String, Object> openTopup(StandInServer s, String userId, String topupId) {
        Map<String, Object> open = null;
        for (Map<String, Object> t : s.table("topups")) {
            if (text(t.get("user_id")).equals(userId) && (topupId == null || topupId.equals(text(t.get("id"))))
                    && ("Pending".equals(t.get("status")) || "Confirm".equals(t.get("status")))) {
                open = t;
            }
        }
        if (open == null) {
            throw new StandInServer.Refusal("Tidak ada topup");
        }
        return open;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
