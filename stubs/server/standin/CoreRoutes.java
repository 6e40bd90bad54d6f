/*
 * Part of the local stand-in server (see StandInServer): start-up settings, version check, ads,
 * login, forgot password, profile and login changes, and the admin site's images.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.map;
import static standin.StandInServer.text;

/**
 * Answers the app's start-up, version, ads, login and account calls from the server's in-memory
 * tables. A failed check throws a Refusal, which the server turns into a status-false answer.
 * Edits are made on the user row that find returns, so later lookups see them.
 */
class CoreRoutes {

    static void register(StandInServer s) {
        s.on("/puup/user/check_new_version", req -> map("version_code", s.db.get("version_code")));

        s.on("/puup/user/sync_setting", req -> map(
                "tarif", s.table("tarif"),
                "kota", s.table("kota"),
                "service_setting", s.object("service_setting"),
                "invite_frend_setting", s.object("invite_frend_setting"),
                "other_setting", s.object("other_setting"),
                "modul", s.table("modul"),
                "bank", s.table("bank")));

        s.on("/puup/ads", req -> map("ads", s.table("ads")));

        s.on("/puup/user/login_mode_user_pass", req -> {
            Map<String, Object> user = s.find("users", "no_telp", req.param("no_telp"));
            if (user == null || !text(user.get("password")).equals(req.param("password"))) {
                throw new StandInServer.Refusal("Nomor telepon atau password salah");
            }
            if ("yes".equals(user.get("suspended"))) {
                throw new StandInServer.Refusal("Akun Anda dinonaktifkan");
            }
            user.put("firebase_token", req.param("firebase_token"));
            Map<String, Object> answer = new LinkedHashMap<>(user);
            answer.put("no_cs", s.object("other_setting").get("no_cs_wa_partner"));
            return map("user", answer);
        });

        s.on("/index.php/api/forgotPassTokoKota", req -> {
            if (s.find("users", "email", req.param("email")) == null) {
                throw new StandInServer.Refusal("Email tidak terdaftar");
            }
            s.table("password_resets").add(map("email", req.param("email")));
            return map();
        });

        s.on("/puup/user/register", req -> {
            Map<String, Object> user = user(s, req.param("user_id"));
            user.put("nama", req.param("name"));
            user.put("email", req.param("email"));
            user.put("alamat", req.param("alamat"));
            user.put("jenis_kelamin", req.param("jenis_kelamin"));
            user.put("kota_id", req.param("city_id"));
            user.put("kota_nama", req.param("city_name"));
            user.put("provinsi_id", req.param("province_id"));
            user.put("provinsi_nama", req.param("province_name"));
            if (!"no_edit".equals(req.param("foto"))) {
                user.put("path_thumbnail", "assets/users/" + user.get("id") + "-" + System.currentTimeMillis() + ".png");
            }
            return map("aktifasi", map("email", user.get("email"), "path_thumbnail", user.get("path_thumbnail")));
        });

        // pager.SettingAkunLogin: a new password, or a new phone number, for the user
        s.on("/puup/user/update_akun_login", req -> {
            Map<String, Object> user = user(s, req.param("user_id"));
            String password = req.param("password");
            String noTelp = req.param("no_telp");
            if (password != null) {
                if (password.length() < 6) {
                    throw new StandInServer.Refusal("Password minimal 6 karakter");
                }
                user.put("password", password);
            } else {
                if (noTelp == null || !noTelp.matches("0[0-9]{8,13}")) {
                    throw new StandInServer.Refusal("Nomor telepon tidak valid");
                }
                Map<String, Object> other = s.find("users", "no_telp", noTelp);
                if (other != null && other != user) {
                    throw new StandInServer.Refusal("Nomor telepon sudah dipakai");
                }
                user.put("no_telp", noTelp);
            }
            return map("user", user);
        });

        s.on("/assets/.*", req -> {
            // Every asset path gets the same bundled placeholder.png, whatever file it names, so
            // the thumbnail path that register builds shows this image too.
            try (InputStream in = CoreRoutes.class.getResourceAsStream("placeholder.png")) {
                return new StandInServer.Raw("image/png", in.readAllBytes());
            }
        });
    }

    /** The account of that id, or a refusal. */
    static Map<String, Object> user(StandInServer s, String id) {
        Map<String, Object> user = s.find("users", "id", id);
        if (user == null) {
            throw new StandInServer.Refusal("User tidak ditemukan");
        }
        return user;
    }
}
