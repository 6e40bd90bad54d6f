/*
 * Sends an HTTP request through one shared Volley queue and hands a single nested cost object from
 * the JSON reply to a callback. execute stores the callback and context on the instance, then
 * startTask builds a StringRequest whose listener checks rajaongkir.status.code and, on "200",
 * takes results[0].costs[0].cost[0]. An empty body, another status code, a JSON error or a network
 * error each go through throwFail to callback.failed. Since callback and context are instance
 * fields, a second call on the same instance before the first replies sends both outcomes to the
 * newer callback.
 */
package com.weldetia.mediaorder.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RajaOngkirRequest {

    private Callback<JSONObject> callback;
    private Context context;
    private static RequestQueue requestQueue;

    public RajaOngkirRequest() {

    }

    /**
     * Returns null; the outcome arrives only through the callback passed here.
     */
    public HTTPRequest execute(Context context, String URL, Map<String, String> post, String get, Map<String, String> headers, Callback<JSONObject> callback){
        this.callback = callback;
        this.context = context;

        startTask(URL, post, get, headers);
        Log.i("nadia url", URL + get);
        return null;
    }

    private void startTask(String URL, Map<String, String> post, String get, Map<String, String> headers) {
        int requestMethod;
        // A null post map means GET. The get string is added to the URL for both methods.
        if(post == null){
            requestMethod = Request.Method.GET;
            URL = URL + get;
        }else{
            requestMethod = Request.Method.POST;
            URL = URL + get;
        }

        if(headers == null){
            headers = new HashMap<>();
        }

        final Map<String, String> map = headers;

        StringRequest request = new StringRequest(requestMethod, URL, new Response.Listener<String>(){

            @Override
            public void onResponse(String json) {
                // An empty body is reported as a failure rather than parsed, since new
                // JSONObject("") would only throw.
                if(json.equals("")){
                    throwFail("Maaf, tidak ada respon dari server");
                }else{
                    try {
                        Log.i("nadia", json);
                        JSONObject rajaongkir = new JSONObject(json).getJSONObject("rajaongkir");
                        JSONObject status = rajaongkir.getJSONObject("status");

                        // The code is compared as a string, so only exactly "200" counts as
                        // success; a non-200 reply without a description throws JSONException and
                        // still ends in failed.
                        if(!status.getString("code").equals("200")){
                            String msg = status.getString("description");
                                    throwFail(msg);
                        }else{
                            // Only the first element at each level is used; an empty or missing
                            // results, costs or cost array throws JSONException, which the catch
                            // below turns into failed.
                            JSONObject c = rajaongkir.getJSONArray("results").getJSONObject(0).getJSONArray("costs").getJSONObject(0);

                            JSONObject jsonObject = c.getJSONArray("cost").getJSONObject(0);

                            callback.success(jsonObject);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        throwFail(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                throwFail(error.getMessage());
            }
        }){
            @Override public Map<String, String> getParams() throws AuthFailureError {
                // For a GET request this is the null post map.
                return post;
            }

            @Override public Map<String, String> getHeaders() throws AuthFailureError {
                return map;
            }
        };

        // One request queue, on the application context, serves every call.
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }

    private void throwFail(String msg){
        callback.failed(msg);
    }

    /**
     * The type parameter named JSONObject hides org.json.JSONObject inside this class; failed does
     * nothing unless a subclass overrides it.
     */
    public static abstract class Callback<JSONObject>{
        public abstract Void success(JSONObject jsonObject) throws JSONException;
        public Void failed(String msg){
            return null;
        }
    }
}
