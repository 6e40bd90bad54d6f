/*
 * Shows the broadcast history of the signed-in user as a list. On view creation it sets up the
 * host toolbar and hides several activity views. It then sends one HTTPRequest through
 * activity.volleyRequestQuee for the user id from DBHelper.getProfile(). The success callback
 * fills three parallel lists from the ads array, binds titles and dates to the list, and opens
 * BroadcastContent for the tapped entry's id. The toolbar's back icon starts
 * MainNavigationDrawerActivity.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterNotifikasi;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Notifikasi extends BaseFragment implements View.OnClickListener {

    View v;
    TextView tvNote;
    /**
     * These lists are created at construction, not per view, so each response empties them before
     * it fills them: a view rebuilt on the same instance lists every entry once.
     */
    ArrayList<String> title = new ArrayList<>(), tgl = new ArrayList<>(), id = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_notifikasi, container, false);

        activity.toolbar.setTitle("Pemberitahuan");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);

        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);
        // The host activity's error and promo layouts are hidden here, and this page never shows
        // them again.
        activity.layErrorConnection.setVisibility(View.GONE);
        activity.layBtnPromo.setVisibility(View.GONE);

        tvNote = (TextView) v.findViewById(R.id.tv_note);

        HTTPRequest h = new HTTPRequest();
        // The URL ends with the profile's user id, e.g. .../ads/broadcast_history/7 for user 7;
        // the callback receives the body as a JSONObject.
        h.execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL +"ads/broadcast_history/" +DBHelper.getProfile().getUserId(),null,"",null,new HTTPRequest.Callback<org.json.JSONObject>() {
            @Override
            public Void success(org.json.JSONObject params) throws JSONException {
                // getJSONArray throws JSONException when the response has no ads array, and the
                // list is then never bound.
                JSONArray arr = params.getJSONArray("ads");
                title.clear();
                tgl.clear();
                id.clear();
                for(int i=0; i<arr.length(); i++) {
                    org.json.JSONObject o = arr.getJSONObject(i);
                    title.add(o.getString("title"));
                    tgl.add(o.getString("created_at"));
                    id.add(o.getString("id"));
                }

                // With no entries the note is shown, but the empty adapter is still attached
                // below.
                if (title.size() <= 0) {
                    tvNote.setVisibility(View.VISIBLE);
                }

                ArrayAdapter adapter = new AdapterNotifikasi(getContext(), title, tgl);
                ListView lv = (ListView) v.findViewById(R.id.lv);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        Bundle b = new Bundle();
                        // pos indexes the id list, which was filled in the same order as the
                        // titles; the bundle also carries from set to list for BroadcastContent.
                        b.putString("id", id.get(pos));
                        b.putString("from", "list");

                        FragmentHelper frg = new FragmentHelper();
                        frg.toPage(getFragmentManager(), b, new BroadcastContent(), "pager", true);
                    }
                });

                return null;
            }

            @Override
            public Void failed(String msg) {
                // Failures are only logged under the dev tag, so the page shows neither a list nor
                // the note.
                Log.i("dev","err "+msg);
                return null;
            }
        });

        return v;
    }

    @Override
    public void onClick(View view) {
        // Only a default branch, so any view id starts MainNavigationDrawerActivity through a new
        // Intent instead of going back in the fragment stack.
        switch (view.getId()) {
            default:
                Intent i = new Intent(getContext(), MainNavigationDrawerActivity.class);
                startActivity(i);
                break;
        }
    }
}
