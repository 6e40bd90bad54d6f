/*
 * Hosts a search box whose query goes to a result fragment chosen by the "search" argument. Barang
 * mode shows product and store tabs, makanan mode shows food and restaurant tabs, and any other
 * value hides the tabs and searches special products. The pencarian field carries the chosen
 * sub-mode from the tab listener, which sets it, to the editor action handler, which reads it. On
 * an edit search the stored key is restored and the matching result page opens at once. Result
 * pages open through FragmentHelper with the key URL-encoded in a Bundle.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class Search extends BaseFragment implements View.OnClickListener{
    EditText etSearch;
    View v;
    TabLayout tabLayout;
    /**
     * The default matches barang mode, and onCreateView sets it again; the tab listener later
     * switches it among cari_barang, cari_toko, cari_makanan and cari_resto.
     */
    String pencarian = "cari_barang";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_search, container, false);
        activity.toolbar.setTitle("Cari Produk  ");
        Helper.hideKeyboard(getContext(),v);
        activity.toolbar.setVisibility(View.GONE);
        activity.toolbar.setNavigationIcon(null);
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.mainProgressBar.setVisibility(View.GONE);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.layErrorConnection.setVisibility(View.GONE);

        etSearch = (EditText)v.findViewById(R.id.et_search);
        etSearch.requestFocus();
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        // getArguments() and its "search" string must be non-null here; unlike the edit-search
        // block this check sits outside any try, so a missing argument throws from onCreateView.
        if(getArguments().getString("search").equals("barang")) {
            pencarian = "cari_barang";
            tabLayout.addTab(tabLayout.newTab().setText("Produk").setIcon(R.drawable.icon_tag));
            tabLayout.addTab(tabLayout.newTab().setText("Toko").setIcon(R.drawable.icon_store));
        }else if (getArguments().getString("search").equals("makanan")) {
            tabLayout.addTab(tabLayout.newTab().setText("Makanan").setIcon(R.drawable.icon_tag));
            tabLayout.addTab(tabLayout.newTab().setText("Resto").setIcon(R.drawable.icon_store));
            pencarian = "cari_makanan";
        }else {
            tabLayout.addTab(tabLayout.newTab().setText("Produk").setIcon(R.drawable.icon_tag));
            tabLayout.addTab(tabLayout.newTab().setText("Toko").setIcon(R.drawable.icon_store));
            pencarian = "barang_khusus";
            // Every unrecognised mode ends here, and the editor handler runs the special-product
            // search for it.
            tabLayout.setVisibility(View.GONE);
        }
        //***if edit search, restore the key in the edit text and search again right away
        try {
            // The whole block sits inside a catch-all, so a missing is_edit_search, key or
            // type_search simply skips the automatic search.
            if (getArguments().getString("is_edit_search").equals("yes")) {
                // The decoded key is put back in the box so the user sees and can edit it.
                etSearch.setText(URLDecoder.decode(getArguments().getString("key")));
                Bundle b = new Bundle();
                b.putString("action", "search");
                if (getArguments().getString("type_search").equals("produk")) {
                    // The key comes back encoded and is decoded above. It is passed on URL-encoded
                    // again, so "nasi goreng" becomes "nasi+goreng". The one-argument encode uses
                    // the platform default charset.
                    b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                    b.putString("type_search", "produk");
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), b, new BarangList(), "search", false);
                } else if (getArguments().getString("type_search").equals("toko")) {
                    b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                    b.putString("type_search", "toko");
                    FragmentHelper frg = new FragmentHelper();
                    frg.toPage(getFragmentManager(), b, new TokoList(), "search", false);
                }
            }
        }catch (Exception e){}
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // handled stays false for any action other than IME search, so the editor applies
                // its default behaviour for those.
                boolean handled = false;
                // The toolbar title and navigation target are reset on every editor action, before
                // the action id is checked.
                activity.toolbar.setTitle("Pencarian");
                activity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Barang mode returns to KategoriBarang with this fragment's own
                        // arguments; every other mode, barang_khusus included, goes to
                        // KategoriMakanan with an empty Bundle.
                        if(getArguments().getString("search").equals("barang")) {
                            FragmentHelper frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), getArguments(), new KategoriBarang(), "search", false);
                        }else{
                            FragmentHelper frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), new Bundle(), new KategoriMakanan(), "search", false);
                        }
                    }
                });
                activity.layErrorConnection.setVisibility(View.GONE);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Toast.makeText(getContext(), "Sedang Mencari ...", Toast.LENGTH_LONG).show();
                    FragmentHelper frg;
                    // The new Bundle starts as a copy of the incoming arguments, so fields such as
                    // search carry over to the result page, and action, key and type_search are
                    // written over them.
                    Bundle b = new Bundle(getArguments());
                    // The search argument picks the family and pencarian the tab within it; for
                    // example, search=barang with the second tab picked gives cari_toko and opens
                    // TokoList with type_search toko.
                    if(getArguments().getString("search").equals("barang")) {
                        b.putString("action", "search");
                        if(pencarian.equals("cari_barang")) {
                            b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                            b.putString("type_search", "produk");
                            frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), b, new BarangList(), "search", false);
                        }else if(pencarian.equals("cari_toko")){
                            b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                            b.putString("type_search", "toko");
                            frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), b, new TokoList(), "search", false);
                        }
                    }else if (getArguments().getString("search").equals("makanan")) {
                        b.putString("action", "search");
                        b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                        if(pencarian.equals("cari_makanan")) {
                            b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                            // Food results get a fixed toko_nama and restaurant results a fixed
                            // kat_nama, each with from_page set to kategori_makanan.
                            b.putString("from_page", "kategori_makanan");
                            b.putString("toko_nama", "Cari Makanan");
                            frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), b, new FoodList(), "search", false);
                        }else if(pencarian.equals("cari_resto")) {
                            b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                            b.putString("from_page", "kategori_makanan");
                            b.putString("kat_nama", "Cari Resto");
                            frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), b, new Restaurant(), "search", false);
                        }
                    } else if(pencarian.equals("barang_khusus")){
                        // Special products send action search_barang_khusus instead of search, and
                        // add no type_search of their own, to the same BarangList used for
                        // products.
                        b.putString("action", "search_barang_khusus");
                        b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                        frg = new FragmentHelper();
                        frg.toPage(getFragmentManager(),b,new BarangList(),"search",false);
                    }
                    // The keyboard is hidden after any IME search, whether or not a branch opened
                    // a page.
                    Helper.hideKeyboard(getContext(),v);

                    handled = true;
                }
                return handled;
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                activity.tvSearchBarang.setVisibility(View.GONE);
                FragmentHelper frg;
                // Switching tabs also copies the arguments and opens the chosen page straight away
                // with the current text.
                Bundle b = new Bundle(getArguments());
                if(getArguments().getString("search").equals("barang")){
                    if (tab.getPosition()==0){
                        pencarian = "cari_barang";
                        b.putString("action", "search");
                        b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                        // An empty box shows a toast instead of navigating, but pencarian has
                        // already changed, so the next IME search uses the newly picked tab.
                        if (!etSearch.getText().toString().equals("")) {
                            frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), b, new BarangList(), "search", false);
                        }else
                            Toast.makeText(getContext(),"Isikan kata kunci dengan benar",Toast.LENGTH_SHORT).show();
                    }else {
                        pencarian = "cari_toko";
                        b.putString("action", "search");
                        // Only the store search in barang mode adds from=barang to the Bundle.
                        b.putString("from", "barang");
                        b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                        if (!etSearch.getText().toString().equals("")) {
                            frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), b, new TokoList(), "search", false);
                        }else
                            Toast.makeText(getContext(),"Isikan kata kunci dengan benar",Toast.LENGTH_SHORT).show();
                    }
                }else if(getArguments().getString("search").equals("makanan")){
                    if (tab.getPosition()==0){
                        pencarian = "cari_makanan";
                        b.putString("action", "search");
                        b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                        if (!etSearch.getText().toString().equals("")) {
                            frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), b, new FoodList(), "search", false);
                        }else
                            Toast.makeText(getContext(),"Isikan kata kunci dengan benar",Toast.LENGTH_SHORT).show();
                    }else {
                        pencarian = "cari_resto";
                        b.putString("action", "search");
                        b.putString("key", URLEncoder.encode(etSearch.getText().toString()));
                        if (!etSearch.getText().toString().equals("")) {
                            frg = new FragmentHelper();
                            frg.toPage(getFragmentManager(), b, new Restaurant(), "search", false);
                        }else
                            Toast.makeText(getContext(),"Isikan kata kunci dengan benar",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            // Reselecting a tab runs no search; the user has to switch tabs or press the IME
            // search key.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return v;
    }
    @Override
    public void onClick(View view) {
        // Any click routed here, whatever the view, replaces the page with Mainmenu.
        switch (view.getId()){
            default:
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getFragmentManager(),new Bundle(),new Mainmenu(),"search",false);
                break;
        }
    }

    @Override
    public void onResume() {
        // The title and cleared navigation icon are set again before super.onResume, undoing the
        // title and navigation target that the editor handler sets.
        activity.toolbar.setTitle("Pencarian");
        activity.toolbar.setNavigationIcon(null);
        Helper.hideKeyboard(getContext(),v);
        super.onResume();
    }
}
