/*
 * Runs an HTTP GET or form POST on a background AsyncTask with Spring's RestTemplate, then parses
 * the reply as a JSON envelope with Jackson and passes its "data" object to a callback. execute
 * stores the callback on the instance and starts an ApiTask; doInBackground fetches the body off
 * the main thread and onPostExecute parses it on the main thread. The envelope's message, type
 * and, on success, the raw text are written into static Const fields that other code can read. An
 * empty body, a false status, a parse or cast error, or an exception from success each end in
 * callback.failed.
 */
package com.weldetia.mediaorder.helper;

import android.os.AsyncTask;
import android.util.Log;

import com.weldetia.mediaorder.db.Const;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class WS {

    private Callback<LinkedHashMap<String, Object>> callback;

    public WS() {
    }

    /**
     * Returns null. A second execute on the same instance before the first task finishes makes
     * both replies go to the newer callback, since ApiTask reads the shared field.
     */
    public WS execute(String URL, MultiValueMap<String, String> post, String get, Callback<LinkedHashMap<String, Object>> callback) {
        this.callback = callback;
        startTask(URL, post, get);
        return null;
    }

    private void startTask(String URL, MultiValueMap<String, String> post, String get) {
        ApiTask task = new ApiTask(URL, post, get);

        task.execute();
    }

    /**
     * success may throw JSONException; onPostExecute catches it and reports its message through
     * failed. failed does nothing unless overridden.
     */
    public static abstract class Callback <TArg> {
        public abstract Void success(TArg data) throws JSONException;
        public Void failed(String msg) {
            return null;
        }
    }

    private class ApiTask extends AsyncTask<Void, Void, String>{
        public String URL;
        public String get;
        MultiValueMap<String, String> post;

        public ApiTask(String URL, MultiValueMap<String, String> postParams, String getParams) {
            this.URL = URL;
            this.post = postParams;
            this.get = getParams;
        }

        @Override
        protected String doInBackground(Void... params) {
            String s;
            Log.i("nadiaurl", URL);
            try {
                HttpHeaders header = new HttpHeaders();
                RestTemplate restTemplate = new RestTemplate();
                // The form converter lets a MultiValueMap post be written as a form-encoded body.
                restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
                restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

                // A null post means GET; otherwise the map is sent as a POST.
                if(post == null) {
                    s = restTemplate.getForObject(URL, String.class);
                } else {
                    s = restTemplate.postForObject(URL, post, String.class);
                }

            } catch (Exception e) {
                // A request error is not reported directly: its message becomes the body and goes
                // through the same parsing in onPostExecute.
                s = e.getMessage();
            }
            return s;
        }

        private void throwFail(String msg){
            callback.failed(msg);
        }

        @Override
        protected void onPostExecute(String json) {
            // Written this way so a null body does not throw here; null then fails inside
            // readValue and reaches failed through the catch.
            if ("".equals(json)) {
                throwFail("Empty response from server");
            } else {
                Log.i("jsonString", "json " + json);
                Boolean status = false;
                Map<String, Object> responseData = new HashMap<>();
                ObjectMapper objectMapper;
                objectMapper = new ObjectMapper();
                try {
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    responseData = objectMapper.readValue(json, new TypeReference<HashMap<String, Object>>() { });

                    // A missing status gives null, and unboxing it in the check below throws,
                    // which the catch turns into failed.
                    status = (Boolean) responseData.get("status");
                    String msg = (String) responseData.get("message");
                    // The message and type are stored before the status check, so Const holds them
                    // for failed replies too.
                    Const.errorMessage = msg;
                    String type = (String) responseData.get("type");
                    Const.typeRespond =  type;
                    if (!status) {
                        throwFail(msg);
                    } else {
                        // Jackson builds nested JSON objects as LinkedHashMap by default, which is
                        // why this cast holds when data is an object; any other shape throws
                        // ClassCastException and goes to failed.
                        LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>) responseData.get("data");
                        Const.json = json;

                        callback.success(data);
                    }
                }catch(Exception e){
                    throwFail(e.getMessage());
                }
            }
        }
    }

    public static class StaticArray {
        public ArrayList<LinkedHashMap<String, String>> data;

        public StaticArray(ArrayList<LinkedHashMap<String, String>> data) {
            this.data = data;
        }
    }

    public static class HashObjectMap {
        public LinkedHashMap<String, Object> data;

        public HashObjectMap(LinkedHashMap<String, Object> data) {
            this.data = data;
        }
    }
}
