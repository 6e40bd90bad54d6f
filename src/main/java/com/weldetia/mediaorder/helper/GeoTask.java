package com.weldetia.mediaorder.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBTarif;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Distance Matrix request of the ride page (OrderOjek), run with the request URL. It reads the
 * driving distance of the first element (the number before the first space of its text, e.g.
 * "3.7 km", or "850 m" as 0.85 km) and prices it with the tariff row named
 * Const.orderOjekTypeVendor: km × (per-km rate + day or night surcharge), as GetMap does. It writes
 * Const.orderOjekJarak and Const.orderOjekPrice, which OrderOjek polls; a failed request, an
 * unknown place or tariff leaves them as they are.
 */
public class GeoTask extends AsyncTask<String, Void, String> {
    Context context;

    public GeoTask(Context mContext) {
        context = mContext;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(params[0]).openConnection();
            if (con.getResponseCode() == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                for (String line = br.readLine(); line != null; line = br.readLine()) {
                    sb.append(line);
                }
                JSONObject element = new JSONObject(sb.toString()).getJSONArray("rows").getJSONObject(0)
                        .getJSONArray("elements").getJSONObject(0);
                String[] jarak = element.getJSONObject("distance").getString("text").split(" ");
                float km = Float.parseFloat(jarak[0]) / (jarak.length > 1 && jarak[1].equals("m") ? 1000 : 1);
                List<DBTarif> dbTarif = DBTarif.find(DBTarif.class, "NAME = ? ", Const.orderOjekTypeVendor);
                // the day surcharge from 05:00 to 18:00, the night surcharge outside it
                int jam = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                float harga = Float.parseFloat(dbTarif.get(0).getTarifPerKm())
                        + Float.parseFloat(jam >= 5 && jam < 18 ? dbTarif.get(0).getTarifSiang() : dbTarif.get(0).getTarifMalam());
                Const.orderOjekJarak = km;
                Const.orderOjekPrice = km * harga;
            }
        } catch (Exception e) {
            Log.i("geotask", e.toString());
        }
        return null;
    }
}
