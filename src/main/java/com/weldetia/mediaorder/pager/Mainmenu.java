/*
 * Builds the home screen, with a running-text banner, an image slider and a grid of main
 * categories loaded from the server. onCreateView sets up the shared toolbar, starts
 * UpdatePositionListener for a logged-in user, and asks the user to enable location services when
 * they are off. It then fires two independent requests: "main_kategori", which
 * MainCategoryCallback turns into the icon, title and id lists behind the grid, and "slider",
 * which adds one slide per entry. The cart item is visible only while Const.orderBarangId or
 * Const.orderBarangTokoKotaId holds entries. Choosing a category while orderBarangId is non-empty
 * first asks whether to keep or discard that order.
 */
package com.weldetia.mediaorder.pager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterMainMenu;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.services.UpdatePositionListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mainmenu extends BaseFragment implements  View.OnClickListener {


    GridView gv;
    /**
     * Parallel lists filled by MainCategoryCallback. Index i in each comes from the same
     * main_kategori entry, and the item click listener reads id and title by that position.
     */
    ArrayList<String> title,icon, id;
    private SliderLayout imageSlider;
    Menu menu;
    View rootView;
    ProgressBar bar,barItem;
    boolean isSetDefaultKota =false;
    /**
     * Counts the entries MainCategoryCallback has added.
     */
    int menuCount=0;
    public Mainmenu() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_mainmenu, container, false);

        activity.toolbar.setTitle("MediaOrder");
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);
        activity.layBtnPromo.setVisibility(View.GONE);

        imageSlider = (SliderLayout)rootView.findViewById(R.id.slider);
        bar = (ProgressBar) rootView.findViewById(R.id.progressBar5);
        barItem = (ProgressBar) rootView.findViewById(R.id.progressbar_item);
        gv = (GridView) rootView.findViewById(R.id.gridview);

        // The position service is started only when DBHelper reports a logged-in user.
        if(DBHelper.isLogin()) {
            Intent speedService = new Intent(getContext(), UpdatePositionListener.class);
            getActivity().startService(speedService);
        }


        if(Helper.isLocationEnabled(getContext())){
            Log.i("applog","lokasi aktif");
        }else{
            // The positive button opens the system location settings, and the negative button ends
            // the whole app process.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setMessage("Layanan Lokasi tidak aktif");
            dialog.setPositiveButton("Aktikan", new LocationSettingsListener() );
            dialog.setNegativeButton("Jangan Aktifkan", new ExitAppListener());
            dialog.show();
        }

        // A fully qualified android.webkit.WebView, because the simple name WebView in this
        // package refers to a fragment that is opened from slider clicks.
        android.webkit.WebView web = (android.webkit.WebView) rootView.findViewById(R.id.tv_marquee);
        String runningText = DBHelper.getSetting().getRunningText();

        // The running text is inserted into the HTML as is. loadData runs even when the text is
        // empty, and the view is then hidden on the next line.
        web.loadData("<html> <strong> <font color='' face='arial'> <marquee behavior='scoll' direction='left' scrollamount='5'>" + runningText +

                "</marquee> </font></strong> </html>", "text/html", "utf-8");

        if(runningText.isEmpty()) web.setVisibility(View.GONE);

        // Created before the request is sent so the callback always has lists to append to.
        icon = new ArrayList<>();
        title = new ArrayList<>();
        id = new ArrayList<>();
        final HTTPRequest httpReq = new HTTPRequest();
        httpReq.execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "main_kategori", null, "", null, new MainCategoryCallback());

        // Collects slide name to image URL. The slides themselves are built directly from each
        // entry, not from this map.
        final HashMap<String,String> url_maps = new HashMap<String, String>();

        final HTTPRequest httpR = new HTTPRequest();
        // Only success is overridden here. progressBar5 is hidden only at the end of that method,
        // after all slides are added.
        httpR.execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "slider", null, "", null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                final JSONArray sliders = params.getJSONArray("slider");
                for (int i = 0; i < sliders.length(); i++) {
                    final JSONObject s = sliders.getJSONObject(i);
                    url_maps.put(s.getString("name"), Helper.convertImgURL(s.getString("path")));

                    DefaultSliderView textSliderView = new DefaultSliderView(getContext());
                    textSliderView
                            .image(Helper.convertImgURL(s.getString("path")))
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    // s is a final variable per iteration, so each slide's
                                    // listener reads its own entry's id and clickable flag. Only
                                    // the value "yes" opens the WebView fragment with ads_id.
                                    try {
                                        Bundle ib = new Bundle();
                                        ib.putString("ads_id", s.getString("id"));
                                        if (s.getString("clickable").equals("yes")) {
                                            FragmentHelper frgHelper = new FragmentHelper();
                                            frgHelper.toPage(getFragmentManager(), ib, new WebView(), "pager", true);
                                        }
                                    } catch (JSONException e) {
                                        Log.i("applog imgs", e.getMessage() + " sip");
                                        e.printStackTrace();
                                    }
                                }
                            });
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle().putString("extra", "");
                    imageSlider.addSlider(textSliderView);
                }

                PagerIndicator indicator = (PagerIndicator) rootView.findViewById(R.id.custom_indicator);

                imageSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                imageSlider.setCustomIndicator(indicator);
                imageSlider.setCustomAnimation(new DescriptionAnimation());
                imageSlider.setDuration(2500);
                imageSlider.setPresetTransformer("Default");
                // Hidden only after every entry has become a slide. A JSONException thrown inside
                // the loop leaves the bar visible.
                bar.setVisibility(View.GONE);

                return null;
            }
        });

        // Lets the root view take focus so HomeKeyListener receives key events.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new HomeKeyListener());

        return rootView;
    }

    @Override
    public void onResume() {
        // Reapplies toolbar, search bar and error layout state, because pages opened from here
        // change these shared views.
        super.onResume();
        activity.toolbar.setTitle("MediaOrder");
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.layErrorConnection.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The options menu exists only if either cart list had entries when the fragment was
        // created. Items added afterwards do not enable it here.
        if(Const.orderBarangId.size() > 0 || Const.orderBarangTokoKotaId.size() > 0){
            setHasOptionsMenu(true);
        }else {
            setHasOptionsMenu(false);
        }
    }

    public void selectItemMenu(int position){

    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The badge counts orderBarangId when it is non-empty, otherwise orderBarangTokoKotaId.
        // Example: sizes 2 and 5 give a badge of 2, and sizes 0 and 3 give a badge of 3 with the
        // item visible.
        super.onPrepareOptionsMenu(menu);
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        i.setIcon(Helper.buildCounterDrawable(getContext(),Const.orderBarangId.size(),R.drawable.cart2));

        if(Const.orderBarangId.size() > 0 || Const.orderBarangTokoKotaId.size() > 0) i.setVisible(true);
        else i.setVisible(false);

        if (Const.orderBarangId.size() > 0){
            menu.findItem(R.id.app_bar_cart)
                    .setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangId.size(), R.drawable.cart2));
        } else if(Const.orderBarangTokoKotaId.size() > 0 ){
            menu.findItem(R.id.app_bar_cart)
                    .setIcon(Helper.buildCounterDrawable(getContext(), Const.orderBarangTokoKotaId.size(), R.drawable.cart2));
        }
    }



    @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        MenuItem i = menu.findItem(R.id.app_bar_cart);
        // Cleared and hidden first. onPrepareOptionsMenu, which follows, sets the real icon and
        // count (invalidating the menu here would rebuild it again on every frame).
        i.setIcon(null);
        i.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
        // Visibility is applied again after super so the rule holds on the first draw.
        // onPrepareOptionsMenu then repeats it together with the count.
        if(Const.orderBarangId.size() > 0 || Const.orderBarangTokoKotaId.size() > 0) i.setVisible(true);
        else i.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int id = item.getItemId();
        if (id == R.id.app_bar_cart) {
            final FragmentHelper frg = new FragmentHelper();
            final Bundle b = new Bundle();
            b.putString("from_page","mainmenu");
            // Requires this fragment to have arguments. getArguments() returns null otherwise, and
            // the call throws a NullPointerException.
            b.putString("type_shop",this.getArguments().getString("type_shop"));
            frg.toPage(getFragmentManager(),b,new Cart(), "pager", true);
        } else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    public void onClick(View view) {
        // The navigation icon opens the drawer from the start edge instead of going back.
        view.getId();
        activity.drawer.openDrawer(Gravity.START);
    }

    /**
     * Handles the main_kategori response. It must run on a fragment whose onCreateView has already
     * created the lists, gv and barItem.
     */
    class MainCategoryCallback extends HTTPRequest.Callback<JSONObject> {
        @Override
        public Void success(JSONObject params) throws JSONException {

            try {
                JSONArray a = params.getJSONArray("main_kategori");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    icon.add(Helper.convertImgURL(o.getString("foto")));
                    title.add(o.getString("nama"));
                    id.add(o.getString("id"));
                    menuCount++;
                }

                // The adapter receives only icon and title, and id is kept for the click listener.
                ArrayAdapter adapter = new AdapterMainMenu(getContext(), icon, title);
                gv.setVisibility(View.VISIBLE);
                gv.setAdapter(adapter);
                gv.setOnItemClickListener( new MainCategoryCallback.MainCategoryItemClickListener() );
                barItem.setVisibility(View.GONE);
            } catch (Exception errs) {
                Log.i("applog err", "err " + errs.getMessage());
            }

            return null;
        }

        @Override
        public Void failed(String msg) {
            Log.i("applog", "error  " + msg);
            // On failure the spinner is hidden and a toast tells the user to retry through the
            // Home menu.
            barItem.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Terdapat kesalahan, silahkan ulangi dengan klik menu Home" ,Toast.LENGTH_SHORT).show();

            return null;
        }

        class MainCategoryItemClickListener implements AdapterView.OnItemClickListener{

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final Bundle b = new Bundle();
                b.putString("main_kat_id", id.get(position));
                b.putString("main_kat_nama", title.get(position));
                // Only orderBarangId triggers the dialog. With orderBarangTokoKotaId alone, the
                // category opens directly.
                if(Const.orderBarangId.size() > 0){
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Continue with the unfinished order

                                    FragmentHelper frgHelper = new FragmentHelper();
                                    frgHelper.toPage(getFragmentManager(),b,new KategoriBarang(), "pager", true);

                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Discard the unfinished order first
                                    BarangHelper.resetOrder();
                                    frgHelper = new FragmentHelper();
                                    frgHelper.toPage(getFragmentManager(),b,new KategoriBarang(), "pager", true);

                                    break;
                            }
                        }
                    };

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    // The dialog is cancelable, so dismissing it without a choice stays on this
                    // page and keeps the order.
                    builder.setCancelable(true);
                    builder.setMessage("Terdapat belanjaan yang belum selesai")
                            .setPositiveButton("LANJUTKAN", dialogClickListener)
                            .setNegativeButton("HAPUS BELANJAAN LAMA", dialogClickListener).show();
                }else{
                    FragmentHelper frgHelper = new FragmentHelper();
                    frgHelper.toPage(getFragmentManager(), b, new KategoriBarang(), "pager", true);
                }
            }
        }
    }

    class HomeKeyListener implements View.OnKeyListener{

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the back key is consumed; it launches the home screen so this page is not
            // popped. Every other key returns false and passes through.
            if( keyCode == KeyEvent.KEYCODE_BACK )
            {
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(setIntent);
                return true;
            }

            return false;
        }
    }

    class LocationSettingsListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick( DialogInterface paramDialogInterface , int paramInt ) {
            // Opens the system location source settings screen; the app continues in the
            // background.
            startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
        }
    }

    class ExitAppListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick( DialogInterface paramDialogInterface , int paramInt ) {
            // Ends the process immediately. System.exit(1) follows as a second termination call.
            android.os.Process.killProcess(android.os.Process.myPid() );
            System.exit(1);
        }
    }
}
