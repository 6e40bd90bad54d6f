/*
 * Shows the food categories fetched from the server in a grid and sends a tapped category on to
 * the next page. onCreateView sets up the shared activity toolbar and search bar, resets the
 * paging flags and the three category lists, then calls getBarangApi. Its success callback appends
 * each category's name, id and converted photo URL to those lists and binds them to the grid. A
 * grid tap hands the matching id and name to Restaurant. The search bar opens Search with
 * "makanan", the toolbar's back icon returns to Mainmenu, and the refresh button on the shared
 * error layout requests page 1 again.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterKategoriMakanan;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KategoriMakanan extends BaseFragment implements View.OnClickListener {
    public KategoriMakanan() {
        // Required empty public constructor
    }

    /**
     * Parallel lists: index i in each holds the same category, and the grid click handler relies
     * on that positional match to pick the id and name.
     */
    ArrayList<String> katNama;
    ArrayList<String> katId;
    ArrayList<String> katFoto;
    GridView gv;
    ArrayAdapter adapter;
    View v;
    LinearLayout layComingSoon,loadProgress;
    boolean isBatas=false;
    int currentPage=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.toolbar.setTitle("Menu Makanan");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        // The fragment itself is the navigation listener, so tapping the back icon runs onClick at
        // the end of this class.
        activity.toolbar.setNavigationOnClickListener(this);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        activity.tvSearchBarang.setHint("Apa yang ingin Anda makan hari ini ?");
        activity.layErrorConnection.setVisibility(View.GONE);

        activity.tvSearchBarang.setVisibility(View.VISIBLE);
        activity.tvSearchBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FragmentHelper frg = new FragmentHelper();
                final Bundle bb = new Bundle();
                bb.putString("search", "makanan");
                frg.toPage(getFragmentManager(),bb,new Search(),"pager",true);
            }
        });

        // Fresh lists on every view creation, so a recreated view does not append the new response
        // to entries from an earlier load.
        currentPage = 1;
        isBatas = false;
        this.katNama = new ArrayList<>();
        this.katId = new ArrayList<>();
        this.katFoto = new ArrayList<>();

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_kategori_makanan, container, false);
        this.gv = (GridView) v.findViewById(R.id.gridview);
        layComingSoon = (LinearLayout) v.findViewById(R.id.lay_coming_soon);
        this.loadProgress = (LinearLayout) v.findViewById(R.id.load_progress);
        getBarangApi(currentPage);

        activity.btnRefreshOnErrorConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.layErrorConnection.setVisibility(View.GONE);
                // The lists are not cleared before this call, so entries already held are kept and
                // the new response is appended after them.
                getBarangApi(1);
            }
        });

        return v;
    }

    /**
     * Shows the main progress bar and hides it only at the end of a successful bind. A parse
     * exception is caught and logged before that step, so the bar then stays visible.
     */
    public void getBarangApi(int curPage){
        activity.mainProgressBar.setVisibility(View.VISIBLE);
        final HTTPRequest httpRequest = new HTTPRequest();

        httpRequest.execute(activity.volleyRequestQuee,getContext(), Const.BASE_URL+"kategori_barang/makanan",null,"",null, new HTTPRequest.Callback<JSONObject>() {
            @Override
            public Void success(JSONObject params) throws JSONException {
                try{
                    JSONArray cats = params.getJSONArray("kategori_barang");
                    for (int i = 0; i<cats.length(); i++){
                        JSONObject cat = cats.getJSONObject(i);
                        katNama.add(cat.getString("nama"));
                        katId.add(cat.getString("id"));
                        katFoto.add( Helper.convertImgURL(cat.getString("photo") ) );

                    }

                    // An empty array shows the coming-soon layout and hides the search bar, but
                    // the adapter is still built and set with the empty lists.
                    if(cats.length() <=0){
                        layComingSoon.setVisibility(View.VISIBLE);
                        activity.tvSearchBarang.setVisibility(View.GONE);
                        Log.i("applog","tidak ada data");
                    }

                    adapter = new AdapterKategoriMakanan(getContext(), katId,katNama,katFoto);
                    // Looked up again from v, the view inflated in onCreateView, because the
                    // callback can run after that method has returned.
                    gv= (GridView) v.findViewById(R.id.gridview);
                    gv.setAdapter(adapter);
                    gv.setOnItemClickListener(new GridView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Bundle b = new Bundle();
                            FragmentHelper frg = new FragmentHelper();
                            // The grid position i indexes katId and katNama directly, and the
                            // string concatenation turns each value into a String for the bundle.
                            b.putString("kat_id",""+katId.get(i));
                            b.putString("kat_nama",""+katNama.get(i));
                            frg.toPage(getFragmentManager(),b, new Restaurant(),"pager",true);
                        }
                    });


                    activity.mainProgressBar.setVisibility(View.GONE);
                }catch (Exception err){
                    Log.i("applog","error : "+err );
                }
                return null;
            }

            @Override
            public Void failed(String msg) {
                // The shared error layout appears only when DBHelper reports "KategoriMakanan". Any
                // other value only logs the failure.
                if(DBHelper.getClassName().equals("KategoriMakanan")) {
                    activity.layErrorConnection.setVisibility(View.VISIBLE);
                    activity.mainProgressBar.setVisibility(View.GONE);
                }
                Log.i("applog","error "+msg);
                return null;
            }
        });
    }

    /**
     * Holds the menu passed to onCreateOptionsMenu.
     */
    Menu menu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        Log.i("applog","oncreate call");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on resume because other pages change the same shared toolbar.
        activity.toolbar.setTitle("Menu Makanan");
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        this.menu = menu;

        MenuItem i = menu.findItem(R.id.app_bar_cart);
        i.setIcon(Helper.buildCounterDrawable(getContext(),Const.orderFoodId.size(),R.drawable.cart2));
        // The cart entry stays hidden on this page. Its badge still shows the size of
        // orderFoodId.
        i.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int id = item.getItemId();
        // This branch opens CartMakanan and tags the origin as "makanan_kategori", but the item is
        // hidden while this page is shown.
        if (id == R.id.app_bar_cart) {
            final FragmentHelper frg = new FragmentHelper();
            final Bundle b = new Bundle();
            b.putString("from_page","makanan_kategori");
            frg.toPage(getFragmentManager(),b,new CartMakanan(), "pager", true);
        } else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    public void onClick(View view) {
        view.getId();
        // Restores the main menu's title and drawer icon before switching, because the toolbar is
        // shared between pages.
        activity.toolbar.setTitle(getResources().getString(R.string.main_menu_label));
        activity.toolbar.setNavigationIcon(R.drawable.menu);
        FragmentHelper frg = new FragmentHelper();
        frg.toPage(getFragmentManager(),new Bundle(), new Mainmenu(),"pager",true);
    }
}
