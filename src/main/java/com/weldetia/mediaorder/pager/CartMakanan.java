/*
 * Shows the food cart held in the shared Const order lists, which this fragment reads but does not
 * fill. onCreateView binds AdapterCartMakanan to those lists and shows the item count and the sum
 * of the line totals. It stores that sum in Const.orderFoodTotalBiaya and hides the detail parts
 * when the list is empty. When opened with from_page set to delete_item_makanan, it removes that
 * id through FoodOrderHelper. It then replaces itself with a fresh cart, or with KategoriMakanan
 * when nothing is left. The toolbar back button uses from_page to return to the page that opened
 * the cart.
 */
package com.weldetia.mediaorder.pager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterCartMakanan;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.BarangHelper;
import com.weldetia.mediaorder.helper.FoodOrderHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.Helper;

public class CartMakanan extends BaseFragment implements View.OnClickListener {
    View v;
    BarangHelper barangHelper;
    ListView lv;
    TextView tvTotalHarga, tvTotalQty, tvDetail;

    // Layout Untuk cart kosong
    LinearLayout layEmpty, layDetail;
    RelativeLayout line1, line2;
    Bundle arg;
    Button btnLanjut;

    /**
     * Copied from the from_page argument. The arguments must hold it, since both onCreateView and
     * onClick call equals on it.
     */
    String fromPage;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_cart_makanan, container, false);

        // Ambil parameter dari page sebelumnya
        arg = getArguments();
        fromPage = arg.getString("from_page");

        barangHelper = new BarangHelper();

        // Set Toolbar
        activity.toolbar.setTitle("Cart");
        activity.toolbar.setTitleMarginStart(0);
        activity.toolbar.setContentInsetStartWithNavigation(0);
        activity.toolbar.setNavigationIcon(R.drawable.back);
        activity.toolbar.setNavigationOnClickListener(this);
        activity.tvSearchBarang.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.VISIBLE);

        layEmpty = v.findViewById(R.id.lay_empty);
        layDetail = v.findViewById(R.id.lay_detail);
        tvDetail = v.findViewById(R.id.tv_detail);
        line1 = v.findViewById(R.id.line1);
        line2 = v.findViewById(R.id.line2);

        // Set Adapter
        final ArrayAdapter adapter =
                new AdapterCartMakanan(
                        getContext(),
                        Const.orderFoodName, Const.orderFoodPrice,
                        Const.orderFoodQty, Const.orderFoodId,
                        Const.orderFoodPhoto, getFragmentManager());

        lv = (ListView) v.findViewById(android.R.id.list);
        lv.setDivider(null);
        lv.setAdapter(adapter);

        tvTotalQty = v.findViewById(R.id.tv_total_qty);
        // Counts entries, not quantities: two items in orderFoodId show "2" whatever their qty
        // values are.
        tvTotalQty.setText(Const.orderFoodId.size() + "");

        // Every orderFoodPrice entry is a float string (a line total). For example, "15000.0" and
        // "20000.0" give 35000.0.
        float total = 0;
        for(int h=0; h < Const.orderFoodPrice.size(); h++){
            total = total + Float.parseFloat(Const.orderFoodPrice.get(h));
        }

        tvTotalHarga = v.findViewById(R.id.tv_total_harga);
        tvTotalHarga.setText(Helper.setCurrencyFloat(total+""));

        // Kept in Const so the total outlives this fragment.
        Const.orderFoodTotalBiaya = total;

        // An empty cart shows layEmpty and hides the totals, the detail text and both divider
        // lines. Otherwise the visibility set in the layout stands.
        if (Const.orderFoodId.size() <= 0) {
            layEmpty.setVisibility(View.VISIBLE);
            layDetail.setVisibility(View.GONE);
            tvDetail.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        btnLanjut = v.findViewById(R.id.btn_lanjut);
        btnLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout continues in the GetMapFood activity, with from_page makanan_list as
                // its extra.
                Intent iMap = new Intent(getContext(), GetMapFood.class);
                iMap.putExtra("from_page", "makanan_list");
                getContext().startActivity(iMap);
            }
        });

        // This runs after the count and total above were computed from the lists as they were
        // before the delete. That is why a fresh fragment is loaded below instead of only
        // refreshing the adapter.
        if (fromPage.equals("delete_item_makanan")) {
            FoodOrderHelper.delById(arg.getString("id"));

            adapter.notifyDataSetChanged();
            Toast.makeText(getContext(), "Item berhasil di hapus", Toast.LENGTH_SHORT).show();
            if (Const.orderFoodId.size() <= 0) {
                // With the last item gone, the cart page is skipped and the food categories open.
                FragmentHelper frg = new FragmentHelper();
                frg.toPage(getFragmentManager(), new Bundle(), new KategoriMakanan(), "pager", false);
            } else {
                Bundle b1 = new Bundle();
                b1.putString("from_page", "makanan_kategori");
                FragmentHelper frg = new FragmentHelper();
                // A new CartMakanan recomputes the count and total from the updated lists. The
                // delete carries no shop or category ids, so its back leads to the food categories.
                frg.toPage(getFragmentManager(), b1, new CartMakanan(), "pager", false);
            }
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        v.getId();
        FragmentHelper frg = new FragmentHelper();
        Bundle b = new Bundle();
        // Each branch rebuilds, from the arguments this cart got, the arguments its target page
        // reads. A fromPage matching none of the four branches leaves the back button doing
        // nothing.
        if (fromPage.equals("food_list")) {
            b.putString("toko_id", getArguments().getString("toko_id"));
            b.putString("toko_nama", getArguments().getString("toko_nama"));
            b.putString("kat_id", getArguments().getString("kat_id"));
            b.putString("kat_nama", getArguments().getString("kat_nama"));
            frg.toPage(getFragmentManager(), b, new FoodList(), "pager", true);
        } else if(fromPage.equals("search_makanan")) {
            b.putString("from_page", "food_list");
            b.putString("is_edit", "yes");
            b.putString("search_key", arg.getString("search_key"));
            frg.toPage(getFragmentManager(), b, new SearchBarang(), "pager", true);
        } else if (fromPage.equals("makanan_kategori")) {
            Log.i("devlog", "makanan_kategori_back");
            frg.toPage(getFragmentManager(), b, new KategoriMakanan(), "pager", true);
        } else if (fromPage.equals("resto")) {
            b.putString("kat_nama", getArguments().getString("kat_nama"));
            b.putString("kat_id", getArguments().getString("kat_id"));
            frg.toPage(getFragmentManager(), b, new Restaurant(), "pager", true);
        }
    }

    @Override
    public void onResume() {
        // The toolbar is shared by every page, so the title is set again when the cart comes back
        // into view.
        activity.toolbar.setTitle("Cart");
        super.onResume();
    }
}
