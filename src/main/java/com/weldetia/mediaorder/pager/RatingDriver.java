/*
 * Lets the user rate a vendor. The arguments supply the vendor's name, type, photo URL and id, and
 * the star buttons set a score from 1 to 5. The submit button posts that score, the user id from
 * the local DBProfile row with id 1 and the typed message to user/give_rating. A successful post,
 * the "no" button and the back key all start MainNavigationDrawerActivity. The score lives in the
 * rating field between the star taps and the submit.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.db.DBProfile;
import com.weldetia.mediaorder.helper.WS;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class RatingDriver extends BaseFragment implements View.OnClickListener,View.OnKeyListener {


    View v;
    ImageButton rating1,rating2,rating3,rating4,rating5;
    Button btnNilai,btnNo;
    /**
     * Stays 0 until a star is tapped, so submitting without choosing sends "0".
     */
    int rating = 0;
    Bundle arg;
    TextView tvName,tvType;
    List<DBProfile> dbProfile;
    EditText pesan;
    /**
     * Kept for the fragment's lifetime and reused by every submit. LinkedMultiValueMap keeps the
     * form fields in insertion order.
     */
    MultiValueMap<String, String> post;
    String  vendor_id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_rating_driver, container, false);

        // onKey receives the back key only while the root view holds focus, so the view is made
        // focusable in touch mode and asked for focus here.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(this);
        // The "Rate" title lasts only until onResume replaces it with "Rating Driver".
        activity.toolbar.setTitle("Rate");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(null);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        Fresco.initialize(getContext());
        // Expects arguments with the keys nama, type_vendor, vendor_id and foto_url. A missing key
        // shows an empty text or leaves vendor_id null.
        arg = getArguments();
        rating1 = (ImageButton)v.findViewById(R.id.rating1);
        rating1.setOnClickListener(this);
        rating2 = (ImageButton)v.findViewById(R.id.rating2);
        rating2.setOnClickListener(this);
        rating3 = (ImageButton)v.findViewById(R.id.rating3);
        rating3.setOnClickListener(this);
        rating4 = (ImageButton)v.findViewById(R.id.rating4);
        rating4.setOnClickListener(this);
        rating5 = (ImageButton)v.findViewById(R.id.rating5);
        rating5.setOnClickListener(this);
        pesan = (EditText)v.findViewById(R.id.et_pesan);
        btnNilai = (Button)v.findViewById(R.id.btn_nilai);
        btnNilai.setOnClickListener(this);
        btnNo = (Button)v.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(this);
        post = new LinkedMultiValueMap<String, String>();

        tvName = (TextView)v.findViewById(R.id.tv_name);
        tvName.setText(arg.getString("nama"));
        tvType= (TextView)v.findViewById(R.id.tv_type);
        tvType.setText(arg.getString("type_vendor"));
        vendor_id = arg.getString("vendor_id");
        SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.photo);

        draweeView.setImageURI(arg.getString("foto_url"));
        // The submit handler reads the user id from this row, so it needs the query to have found
        // the row with id 1. An SQLiteException here is ignored.
        try {
            dbProfile = DBProfile.find(DBProfile.class, "id=?", "1");
        }catch (SQLiteException e){}
        return v;
    }

    @Override
    public void onClick(View v) {
        // Tapping star N sets rating to N, lights stars 1 through N and dims the rest. For
        // example, star 3 lights stars 1 to 3 and dims 4 and 5, so a lower tap after a higher one
        // turns the extra stars off.
        if(v.getId() == R.id.rating1){
            rating=1;
            rating1.setImageResource(android.R.drawable.btn_star_big_on);
            rating2.setImageResource(android.R.drawable.btn_star_big_off);
            rating3.setImageResource(android.R.drawable.btn_star_big_off);
            rating4.setImageResource(android.R.drawable.btn_star_big_off);
            rating5.setImageResource(android.R.drawable.btn_star_big_off);

        } else if(v.getId() == R.id.rating2){
            rating=2;
            rating1.setImageResource(android.R.drawable.btn_star_big_on);
            rating2.setImageResource(android.R.drawable.btn_star_big_on);
            rating5.setImageResource(android.R.drawable.btn_star_big_off);
            rating3.setImageResource(android.R.drawable.btn_star_big_off);
            rating4.setImageResource(android.R.drawable.btn_star_big_off);
        }else if(v.getId() == R.id.rating3){
            rating=3;
            rating1.setImageResource(android.R.drawable.btn_star_big_on);
            rating2.setImageResource(android.R.drawable.btn_star_big_on);
            rating3.setImageResource(android.R.drawable.btn_star_big_on);
            rating5.setImageResource(android.R.drawable.btn_star_big_off);
            rating4.setImageResource(android.R.drawable.btn_star_big_off);
        }else if(v.getId() == R.id.rating4){
            rating=4;
            rating1.setImageResource(android.R.drawable.btn_star_big_on);
            rating2.setImageResource(android.R.drawable.btn_star_big_on);
            rating3.setImageResource(android.R.drawable.btn_star_big_on);
            rating4.setImageResource(android.R.drawable.btn_star_big_on);
            rating5.setImageResource(android.R.drawable.btn_star_big_off);
        }else if(v.getId() == R.id.rating5){
            rating=5;
            rating1.setImageResource(android.R.drawable.btn_star_big_on);
            rating2.setImageResource(android.R.drawable.btn_star_big_on);
            rating3.setImageResource(android.R.drawable.btn_star_big_on);
            rating4.setImageResource(android.R.drawable.btn_star_big_on);
            rating5.setImageResource(android.R.drawable.btn_star_big_on);
        }else if(v.getId() == R.id.btn_nilai){
            // The label shows "Loading..." until a callback runs. Success does not restore it,
            // because the page is left.
            btnNilai.setText("Loading...");
            // start from an empty form so a retry does not send duplicate values
            post.clear();
            post.add("rate",""+rating);
            post.add("user_id",""+dbProfile.get(0).getUserId());
            post.add("vendor_id",vendor_id);
            post.add("msg",pesan.getText().toString());
            // On success a toast thanks the user and the main activity starts. On failure the
            // label is restored and the server's message is shown, so the user can submit again.
            new WS().execute(Const.BASE_URL + "user/give_rating", post, "", new WS.Callback<LinkedHashMap<String, Object>>() {
                @Override
                public Void success(LinkedHashMap<String, Object> params) throws JSONException {
                    Toast.makeText(getContext(),"Terimakasih telah melakukan penilaian",Toast.LENGTH_SHORT).show();
                    Intent main = new Intent(getContext(), MainNavigationDrawerActivity.class);
                    startActivity(main);
                    return null;
                }

                @Override
                public Void failed(String msg) {
                    btnNilai.setText("BERIKAN NILAI");
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                    return null;
                }
            });
        }else if(v.getId() == R.id.btn_no){
            Intent main = new Intent(getContext(), MainNavigationDrawerActivity.class);
            startActivity(main);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.toolbar.setTitle("Rating Driver");
    }

    /**
     * Any key clears the root view's focus. Only the back key is consumed, opening the main
     * activity; other keys return false, so they are handled normally.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        v.clearFocus();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent main = new Intent(getContext(), MainNavigationDrawerActivity.class);
            startActivity(main);
            return true;
        }
        return false;
    }
}
