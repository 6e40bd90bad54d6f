package com.weldetia.mediaorder.helper;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Distance Matrix request of the ride page, run with the request URL. Only the shape for now:
 * it fetches nothing yet, so Const.orderOjekJarak and Const.orderOjekPrice stay as they are.
 */
public class GeoTask extends AsyncTask<String, Void, String> {
    Context context;

    public GeoTask(Context mContext) {
        context = mContext;
    }

    @Override
    protected String doInBackground(String... params) {
        return null;
    }
}
