/*
 * Shows a full-screen slideshow of ads fetched from the server's "ads" endpoint before the user
 * moves on to MainNavigationDrawerActivity. onCreate first checks the stored setting and, when ads
 * are switched off, starts the main activity and finishes. It then requests the ad list; the
 * success callback turns each ad into one captioned slide, configures the slider's transitions and
 * timing, and hides the progress bar. The close button starts the main activity and finishes this
 * one.
 */
package com.weldetia.mediaorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ads extends AppCompatActivity {


    private SliderLayout imageSlider;
    TextView btnClose;
    ProgressBar bar;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        imageSlider = (SliderLayout) findViewById(R.id.slider);
        bar = (ProgressBar) findViewById(R.id.progressBar5);
        btnClose = (TextView) findViewById(R.id.btn_close);


        HashMap<String,String> url_maps = new HashMap<String, String>();
        // Only the exact value "no" skips the ads; any other value of the setting lets the
        // slideshow load.
        if (DBHelper.getSetting().getIsAdsActive().equals("no")) {
            Intent i = new Intent(getApplicationContext(), MainNavigationDrawerActivity.class);
            // finish() removes this screen from the back stack, so pressing back in the main
            // activity does not return to the ads.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }

        // GET-style call with no post map and only a success handler, so the progress bar stays
        // visible until a response has been parsed.
        new HTTPRequest().execute(Volley.newRequestQueue(getApplicationContext()),
                getApplicationContext(), Const.BASE_URL + "ads",
                null, "", null, new HTTPRequest.Callback<JSONObject>(){

                    @Override
                    public Void success(JSONObject params) throws JSONException {
                        // The response must hold an "ads" array whose items each have "deskripsi"
                        // and "photo" strings; a missing key makes getString throw JSONException
                        // out of success.
                        JSONArray ads = params.getJSONArray("ads");
                        for (int i=0; i<ads.length(); i++){
                            JSONObject ad = ads.getJSONObject(i);
                            // The map is keyed by description, so two ads with the same
                            // "deskripsi" leave only the later photo URL in it.
                            url_maps.put(ad.getString("deskripsi"), Helper.convertImgURL(ad.getString("photo")));

                            TextSliderView textSliderView = new TextSliderView(getApplicationContext());
                            // build one slide per ad
                            textSliderView
                                    .description(ad.getString("deskripsi"))
                                    .image(Helper.convertImgURL(ad.getString("photo")))
                                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                            Log.i("appdev","sipa lah");
                                        }
                                    });

                            //add your extra information
                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle()
                                    .putString("extra", "" );


                            // Slides are appended in the order the server lists the ads.
                            imageSlider.addSlider(textSliderView);
                        }

                        imageSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                        imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                        imageSlider.setCustomAnimation(new DescriptionAnimation());
                        // Each slide stays up for 3000 ms before the slider moves on
                        // automatically.
                        imageSlider.setDuration(3000);
                        imageSlider.setPresetTransformer("ZoomOut");
                        // The bar is hidden only after every slide has been added and the slider
                        // configured.
                        bar.setVisibility(View.GONE);

                        return null;
                    }
                });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit path as the inactive-ads case: new task flag, then finish so the ads
                // screen is not kept behind the main activity.
                Intent i = new Intent(getApplicationContext(), MainNavigationDrawerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });


    }
}
