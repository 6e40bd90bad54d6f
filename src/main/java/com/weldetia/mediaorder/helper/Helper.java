/*
 * Static utilities with no shared state. They cover wiping app data, summing list and grid item
 * heights, formatting rupiah amounts per Android version, and opening the store listing. They also
 * load raw resources, encode and rotate bitmaps, read coordinates from a geocoding reply, check
 * the location setting, draw a badge counter and style the action bar. Apart from their arguments,
 * they read only system services, Build.VERSION and Const.ORIGIN_URL.
 */
package com.weldetia.mediaorder.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    public static void clearApplicationData(Context cntx) {
        File cache = cntx.getCacheDir();
        File appDir = new File(cache.getParent());



        // The cache directory's parent is the app's data directory. Each child except "lib" is
        // deleted recursively through deleteDir.
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    Log.i("trace","app dir "+s);
                    deleteDir(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Depth first: the children of a directory are removed before the directory itself. It returns
     * false at the first child that can't be deleted and leaves the rest in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                Log.i("trace","child dir"+dir+" "+children[i]);
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // Reached both for plain files and for directories whose children are gone.
        return dir.delete();
    }

    public static int getListViewSize(ListView myListView) {

        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return 0;
        }
        // sum the measured heights of all items
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            // A new view is built for each item, with no convertView. measure(0, 0) is an
            // UNSPECIFIED spec of size 0, so each item reports its natural height. Dividers and
            // padding are not counted.
            View listItem = myListAdapter.getView(size, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return  totalHeight;
    }

    public static int getGridViewSize(GridView myListView) {

        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return 0;
        }
        // sum the measured heights of all items
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            // Same sum as getListViewSize: every item's height is added, whatever the number of
            // columns.
            View listItem = myListAdapter.getView(size, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return  totalHeight;
    }

    public static String setCurrency(int val) {
        // The pattern comes from the default locale's currency instance; only the symbols are
        // replaced and ",-" is appended. With a pattern like "¤#,##0.00", 15000 gives "Rp.
        // 15.000,00,-".
        DecimalFormat rpInd = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

        formatRp.setCurrencySymbol("Rp. ");
        formatRp.setMonetaryDecimalSeparator(',');
        formatRp.setGroupingSeparator('.');

        rpInd.setDecimalFormatSymbols(formatRp);

        return rpInd.format(val) + ",-";
    }

    /**
     * Only the integer part before the first '.' is used. It is rounded half up to the nearest
     * thousand, so "12500.75" becomes 13000 and "499" becomes 0.
     */
    public static float roundHalf(String val){
        String intPart = val.split("\\.")[0];
        // Math.round rounds .5 upward, so "-1500" gives -1.5, then -1, then -1000. A part that
        // isn't all digits, such as "1,500", throws NumberFormatException.
        return Math.round(Long.parseLong(intPart) / 1000.0) * 1000;
    }

    public static String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length()-1);
    }

    public static String setCurrencyFloat(String v) {

        String val = v.replace(".","");

        Log.i("trace","currency float "+val);
        // Keeps the text before the first '.' or, when there is none, before the first ','. With
        // neither, val stays v. For example, "12500.75" becomes "12500".
        if (v.indexOf("\\.") >= 0) {
            val = v.split("\\.")[0];
        } else if (v.indexOf(".") >= 0) {
            val = v.split("\\.")[0];
        } else if (v.indexOf(",") >= 0) {
            val = v.split(",")[0];
        }

        DecimalFormat rpInd = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

        // Throws NumberFormatException when what is left is not a number.
        double dbl = Double.parseDouble(val);
        String hasil;


        formatRp.setCurrencySymbol("Rp. ");
        formatRp.setMonetaryDecimalSeparator(',');
        formatRp.setGroupingSeparator('.');

        rpInd.setDecimalFormatSymbols(formatRp);


        // On 26+ and on 24–25 the formatter's fraction (its last three characters) is cut when the
        // formatted text holds a ','. On 24–25 a result without one gets no ",-".
        if(Build.VERSION.SDK_INT >= 26){
            // For a formatted "Rp. 12.500,00", cutting three characters leaves "Rp. 12.500", and
            // the result is "Rp. 12.500,-". Any ',' still left becomes '.'.
            if(rpInd.format(dbl).indexOf(",") > -1) {
                hasil = rpInd.format(dbl).substring(0, rpInd.format(dbl).length() - 3).replaceAll(",","\\.") + ",-";
            }else {
                hasil = rpInd.format(dbl) + ",-";
            }
        }else if(Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 26){
            if(rpInd.format(dbl).indexOf(",") > -1) {
                hasil = rpInd.format(dbl).substring(0, rpInd.format(dbl).length() - 3).replaceAll(",","\\.") + ",-";
            }else{
                hasil = rpInd.format(dbl);
            }
        }else if(Build.VERSION.SDK_INT == 23){
            // On API 23 the last three characters are always cut, whether or not a ',' is present,
            // and commas are kept.
            String hrg = rpInd.format(dbl);
            hrg = hrg.substring(0, rpInd.format(dbl).length() - 3);
            hasil = hrg + ",-";
        }else {
            // Below 23, only the text before the first ',' is kept, when that ',' is not the first
            // character.
            String hrg = rpInd.format(dbl);
            if(hrg.indexOf(",") > 0)
                hrg = hrg.split(",")[0];

            hasil = hrg + ",-";
        }


        return hasil;
    }

    public static String setCurrencyFloatOld(float val) {
        DecimalFormat rpInd = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

        formatRp.setCurrencySymbol("Rp. ");
        formatRp.setMonetaryDecimalSeparator(',');
        formatRp.setGroupingSeparator('.');

        rpInd.setDecimalFormatSymbols(formatRp);

        String hasil;
        // Unlike setCurrencyFloat, it cuts three characters on 23 and above whether or not a ','
        // is present. Below 23 the formatter's text is returned untouched, with no ",-".
        if(Build.VERSION.SDK_INT >= 26){
            hasil = rpInd.format(val).substring(0, rpInd.format(val).length() - 3).replaceAll(",","\\.") + ",-";
        }else if(Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 26){
            hasil = rpInd.format(val).substring(0, rpInd.format(val).length() - 3).replaceAll(",","\\.") + ",-";
        }else if(Build.VERSION.SDK_INT == 23){
            hasil = rpInd.format(val).substring(0, rpInd.format(val).length() - 3) + ",-";
        }else {
            hasil = rpInd.format(val);
        }

        return hasil;
    }


    /**
     * Returns the whole PackageInfo, or null when the package name isn't found.
     */
    public static PackageInfo getVersionCode(Context ctx) {

        PackageInfo pInfo = null;

        try {

            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("trace err vc",e.getMessage());
        }

        return pInfo;
    }

    public static void rateApp(Context con) {
        try {

            // Tries the market: URI first. When no app handles it, ActivityNotFoundException
            // switches to the web listing. A second failure is not caught.
            Intent rateIntent = rateIntentForUrl("market://details",con);
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(rateIntent);

        }catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details",con);
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(rateIntent);
        }
    }

    private static Intent rateIntentForUrl(String url, Context con) {
        // Builds "<url>?id=<package name>", so both attempts open the listing of this app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, con.getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= 21) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {

            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    public static String convertImgURL(String url) {

        String result = "";

        try{

            // Keeps the text after the first "assets", prefixes Const.ORIGIN_URL plus "/assets",
            // then strips backslashes. For example, "x/assets/img/a.png" becomes ORIGIN_URL +
            // "/assets/img/a.png". With no "assets" or a null url, the exception is swallowed and
            // "" is returned.
            result = Const.ORIGIN_URL + "/assets" + url.split("assets")[1];

            result = result.replace("\\","");

        }catch (Exception e) {}

        return result;
    }

    public static String loadJSONFromAsset(Activity act, int id) {

        String json = null;

        try {
            // Reads a raw resource by id, not a file under assets. The buffer is sized by
            // available(), filled by one read and decoded as UTF-8, and null is returned on
            // IOException.
            InputStream is = act.getResources().openRawResource(id);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;



    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root view's window token, so any view in the window will do.
        inputManager.hideSoftInputFromWindow(view.getRootView().getWindowToken(), 0);
    }

    public static String convertToBase64(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 45. Base64.DEFAULT wraps the output with line breaks.
        bmp.compress(Bitmap.CompressFormat.JPEG, 45, baos);
        byte[] b = baos.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }

    public static Bitmap rotate(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new filtered bitmap and leaves source as it is.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Bitmap rotateImage(Bitmap src, FileInputStream f) throws IOException {

        // Always rotates by a fixed 270 degrees, which on Android's y-down canvas is a quarter
        // turn counter-clockwise.
        Bitmap rotated = Helper.rotate(src,270);

        return rotated;
    }

    public static HashMap<String, String> getLatGeocodeAddress(String jsonData) throws JSONException {
        JSONObject jObject;
        HashMap<String, String> data = new HashMap<String, String>();

        jObject = new JSONObject(jsonData);

        // Reads results[0].geometry.location and returns lat and lng as strings. An empty results
        // array or a missing key throws JSONException.
        JSONArray jJsonArrayResult = jObject.getJSONArray("results");

        JSONObject jRM = jJsonArrayResult.getJSONObject(0);

        JSONObject jGeoMetry = jRM.getJSONObject("geometry");

        JSONObject jLocation = jGeoMetry.getJSONObject("location");

        data.put("lat", jLocation.getString("lat"));
        data.put("lng", jLocation.getString("lng"));

        return data;

    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        // From KitKat on, the location mode is read, and a missing setting counts as off. Older
        // versions treat any non-empty list of allowed providers as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;


        } else{
            locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static Drawable buildCounterDrawable(Context context, int count, int backgroundImageId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.icon_badge, null);
        view.setBackgroundResource(backgroundImageId);

        // A count of 0 hides the whole counter panel; any other value, negatives included, is
        // shown as text.
        if (count == 0) {
            view.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText("" + count);
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Measured with no size limits, laid out at that size, then drawn through the drawing
        // cache. The cache bitmap is copied before the cache is disabled, since disabling it
        // destroys the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(context.getResources(), bitmap);
    }


    /**
     * True only when currentTime is strictly after startTime and strictly before endTime. All three
     * use "yyyyMMdd HH:mm:ss", and bad input throws ParseException.
     */
    public static boolean isCurTimeInsideTimeRange(String startTime, String endTime, String currentTime) throws ParseException {
        boolean result = true;

        Date time1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(startTime);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(time1);
        calendar1.add(Calendar.DATE, 1);

        Date time2 = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(endTime);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(time2);
        calendar2.add(Calendar.DATE, 1);

        Date time3 = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(currentTime);
        Calendar calendar3 = Calendar.getInstance();
        calendar3.setTime(time3);
        calendar3.add(Calendar.DATE, 1);

        // Both bounds are exclusive, so a current time equal to either bound, or a range whose end
        // is not after its start, gives false.
        if (calendar3.getTime().after(calendar1.getTime()) && calendar3.getTime().before(calendar2.getTime())) {

            result = true;
        } else {

            result = false;
        }

        return result;


    }

    public static ActionBar setTitle(ActionBar ab, String html) {

        // Prefixing "" turns a null html into the text "null" instead of throwing.
        html = "" + html;
        ab.setTitle(Html.fromHtml(html));

        Spannable text = new SpannableString(ab.getTitle());
        // Rewraps the parsed title so the whole of it is drawn white.
        text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ab.setTitle(text);

        return ab;
    }

    public static ActionBar setHomeUpButton(Context context, ActionBar ab) {

        ab.setDisplayHomeAsUpEnabled(true); // show or hide the default home button
        final Drawable upArrow = context.getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        // Tints the back-arrow drawable white with SRC_ATOP before it becomes the up indicator.
        upArrow.setColorFilter(context.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        ab.setHomeAsUpIndicator(upArrow);

        return ab;

    }
}
