/*
 * Sends one Volley string request and turns the server's JSON reply into a success or failure
 * callback. execute stores the callback, context and queue, then startTask builds the request.
 * With no post map it is a GET with the get string appended to the URL; otherwise it is a POST
 * that carries the map as form parameters. A reply whose "status" parses as true hands its "data"
 * object to success. An empty body, a false status, a JSON error or a Volley error goes to failed
 * with a message.
 */
package com.weldetia.mediaorder.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequest {
    private Context context;
    private Callback<JSONObject> callback;
    private RequestQueue requestQueue;

    public HTTPRequest() {

    }

    /**
     * Always returns null, so the result can't be chained. The logged URL has get appended even
     * for a POST.
     */
    public HTTPRequest execute(RequestQueue requestQueue, Context context, String URL, final Map<String, String> post, String get, final Map<String, String> headers, Callback<JSONObject> callback) {
        this.callback = callback;
        this.context = context;
        this.requestQueue = requestQueue;
        startTask(URL, post, get, headers);
        Log.i("trace url",URL+get);
        return null;
    }

    private void startTask(String URL, final Map<String, String> post, String get, final Map<String, String> headers) {

        int requestMethod;

        if (post == null) {
            requestMethod = Request.Method.GET;
            // The get string is appended as-is, so it must carry its own '?' and encoding.
            URL = URL + get;
        } else {
            requestMethod = Request.Method.POST;
        }

        Map<String, String> nonNullHeaders;

        // An empty map replaces null so that getHeaders always returns a map.
        if (headers == null) {
            nonNullHeaders = new HashMap<String, String>();
        } else {
            nonNullHeaders = headers;
        }

        StringRequest request = new StringRequest(requestMethod, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {

                        // An empty body is reported through failed with a fixed message.
                        if (json.equals("")) {
                            throwFail("Maaf, tidak ada respon dari server");
                        } else {

                            try {
                                Log.i("trace",json);
                                JSONObject js = new JSONObject(json);
                                // parseBoolean is true only for "true", ignoring case; any other
                                // value counts as failure. "message" is read before the status
                                // check, so a missing "status" or "message" throws JSONException
                                // and ends in failed.
                                Boolean isSuccess = Boolean.parseBoolean(js.get("status").toString());

                                String msg = js.get("message").toString();

                                if (!isSuccess) {
                                    throwFail(msg);
                                } else {
                                    JSONObject data = js.getJSONObject("data");
                                    // A JSONException thrown by the callback's success is caught
                                    // below and reported through failed.
                                    callback.success(data);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                throwFail(e.getMessage());
                            }
                        }
                    }

                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                throwFail(volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return post;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return nonNullHeaders;
            }
        };

        // With -1 retries, a failed attempt is reported to the error listener at once rather than
        // resent.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);
    }

    private void throwFail(String msg) {
        callback.failed(msg);
    }

    /**
     * The type parameter named JSONObject hides org.json.JSONObject inside this class. failed does
     * nothing unless overridden, and both methods return Void, so implementations return null.
     */
    public static abstract class Callback<JSONObject> {
        public abstract Void success(JSONObject response) throws JSONException;
        public Void failed(String message) {
            return null;
        }
    }
}
