/*
 * Shows the detail of one goods order history entry. onCreateView sets up the activity's shared
 * toolbar and hides the content container, then requests "barang/history_barang/<history_id>"
 * through HTTPRequest. Its success callback fills the cost views and the per-item lists, attaches
 * the item adapter, sets button visibility from the order status and reveals the container. The
 * fields it stores (orderId, vendorId, typeOrderId, typeOrder, totalPrice) are later read by the
 * cancel listener. The finish listener reloads this page after the server confirms, and the
 * toolbar back click picks a destination from the "from_page" argument.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.MainNavigationDrawerActivity;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.adapter.AdapterRiwayatBarang;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiwayatDetailBarang extends BaseFragment implements View.OnClickListener {
	RelativeLayout btnChat;
	TextView tvPaymentMethod;
	TextView tvStatus;
	TextView tvKm;
	TextView tvTotalBiayaBarang;
	TextView tvBiayaKirim;
	TextView tvTotalBiaya;
	Button btnCancel;
	Button btnFinish;

	/**
	 * Parallel lists: index i of every list describes the same item, in the order of the
	 * response's "barang" array, and all nine are passed together to AdapterRiwayatBarang.
	 */
	ArrayList<String> arrNama;
	ArrayList<String> arrQty;
	ArrayList<String> arrPrice;
	ArrayList<String> arrTokoNama;
	ArrayList<String> arrTokoAlamat;
	ArrayList<String> arrKatNama;
	ArrayList<String> arrNote;
	ArrayList<String> arrPhoto;
	ArrayList<String> arrIsDel;
	View rootView;

	String orderId;
	String vendorId;
	String typeOrderId;
	String typeOrder;
	String paymentMethod;
	String totalPrice;
	TextView tvAddress;
	TextView tvKet;
	TextView tvDiskon;
	TextView tvAlasan;
	float subtotal = 0;
	ListView lv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field and copied to the final local root below, because the async callback
		// needs the view to find the ListView.
		rootView =  inflater.inflate(R.layout.fragment_riwayat_detail_barang, container, false);
        activity.toolbar.setTitle("Detail");
		activity.toolbar.setTitleMarginStart(0);
		activity.toolbar.setContentInsetStartWithNavigation(0);
		activity.toolbar.setNavigationIcon(R.drawable.back);
		activity.toolbar.setNavigationOnClickListener(this);

		activity.tvSearchBarang.setVisibility(View.GONE);
		activity.toolbar.setVisibility(View.VISIBLE);
		// The shared progress bar stays visible until the success callback hides it after all
		// views are filled.
		activity.mainProgressBar.setVisibility(View.VISIBLE);
		activity.layBtnPromo.setVisibility(View.GONE);

		// The lists are recreated on every onCreateView, so a fragment whose view is rebuilt does
		// not append a second copy of the items.
		arrNama = new ArrayList<>();
		arrQty = new ArrayList<>();
		arrPrice = new ArrayList<>();
		arrPhoto = new ArrayList<>();
		arrTokoNama = new ArrayList<>();
		arrTokoAlamat = new ArrayList<>();
		arrKatNama = new ArrayList<>();
		arrNote = new ArrayList<>();
		arrIsDel = new ArrayList<>();

		final RelativeLayout contFood = (RelativeLayout) rootView.findViewById(R.id.cont_order_ojek);
		// INVISIBLE rather than GONE keeps the layout's space while the data is loading.
		contFood.setVisibility(View.INVISIBLE);

		tvDiskon = (TextView) rootView.findViewById(R.id.tv_diskon);
		tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
		tvAlasan = (TextView) rootView.findViewById(R.id.tv_alasan);
		tvKet = (TextView) rootView.findViewById(R.id.tv_ket);
		tvKm = (TextView) rootView.findViewById(R.id.tv_km);
		tvBiayaKirim = (TextView) rootView.findViewById(R.id.tv_price_antar);
		tvTotalBiayaBarang = (TextView) rootView.findViewById(R.id.tv_total_price_barang);
		tvTotalBiaya = (TextView) rootView.findViewById(R.id.tv_price_total);
		btnChat = (RelativeLayout) rootView.findViewById(R.id.btn_chat);
		tvPaymentMethod = (TextView) rootView.findViewById(R.id.tv_payment_method);
		tvStatus = (TextView) rootView.findViewById(R.id.tv_status);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		btnFinish = (Button) rootView.findViewById(R.id.btn_finish);

		btnChat.setOnClickListener(new ChatButtonClickListener());
		btnCancel.setOnClickListener(new CancelButtonClickListener());

		final View root = rootView;
		new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "barang/history_barang/" + getArguments().getString("history_id"),null , "", null,new HTTPRequest.Callback<JSONObject>() {
			@Override
			public Void success(JSONObject params) throws JSONException {
				JSONObject history = params.getJSONObject("history");
				JSONObject data = history.getJSONObject("order");
				orderId = data.getString("id");
				vendorId = data.getString("vendor_id");
				typeOrder = "Barang";
				// typeOrderId comes from the server's "type_order", while typeOrder is always the
				// fixed label "Barang".
				typeOrderId = data.get("type_order").toString();

				tvAddress.setText(data.get("order_alamat").toString());
				tvKet.setText(data.get("order_ket_lain").toString());
				// One decimal place with the default locale, e.g. 3.456 becomes "3.5 km".
				double km = Double.parseDouble(data.get("km").toString());
				tvKm.setText(String.format("%.1f",km)+" km");
				// Both amounts are parsed as Float and summed for the total, e.g. price 50000 and
				// price_antar 10000 give 60000.0, whose string "60000.0" goes to
				// Helper.setCurrencyFloat.
				Float biayaKirim = Float.parseFloat(data.get("price_antar").toString());
				Float biayaTotalBarang = Float.parseFloat(data.get("price").toString());
				tvBiayaKirim.setText(Helper.setCurrencyFloat(biayaKirim + ""));
				tvTotalBiayaBarang.setText(Helper.setCurrencyFloat(biayaTotalBarang + ""));
				tvTotalBiaya.setText(Helper.setCurrencyFloat((biayaTotalBarang + biayaKirim) + ""));

				tvPaymentMethod.setText(data.get("payment_method").toString());
				tvStatus.setText(data.get("status").toString());
				// The raw status is shown except that "Pending" is relabelled "Terkirim" and
				// "Success" becomes "Complete". All later checks compare the raw server status,
				// not this label.
				if(data.get("status").toString().equals("Pending")){
					tvStatus.setText("Terkirim");
				}else if(data.get("status").toString().equals("Success")){
					tvStatus.setText("Complete");
				}
				paymentMethod = data.get("payment_method").toString();
				// Stored as the string of the Float sum, so it is sent to the cancel endpoint in
				// the same "60000.0" form.
				totalPrice = (biayaTotalBarang + biayaKirim)+"";

				if(data.get("status").toString().equals("Complete") || data.get("status").toString().equals("Cancel")){
					btnCancel.setVisibility(View.GONE);
				}else if(data.get("status").toString().equals("Success")){
					btnCancel.setVisibility(View.GONE);
				}
				// Chat is hidden when the status is Complete or Pending, or when the communication
				// setting is anything other than "chat".
				if(data.get("status").toString().equals("Complete") || !DBHelper.getSetting().getTipeKomunikasi().equals("chat") || data.get("status").toString().equals("Pending")){
					btnChat.setVisibility(View.GONE);
				}

				JSONArray barangs = history.getJSONArray("barang");
				Log.i("devlog",barangs.toString());

				// Each item field is read with getString, so a missing key throws JSONException
				// out of success before the list is shown.
				for (int b=0; b<barangs.length(); b++){
					JSONObject bar = barangs.getJSONObject(b);

					arrNama.add(bar.getString("nama"));
					arrQty.add(bar.getString("qty"));
					// The item price is stored already formatted as currency, ready for display.
					arrPrice.add(Helper.setCurrencyFloat(bar.getString("total")));
					arrTokoNama.add(bar.getString("toko_nama"));
					arrTokoAlamat.add(bar.getString("toko_alamat"));
					arrPhoto.add(Helper.convertImgURL(bar.getString("photo")));
					arrKatNama.add(bar.getString("kategori_nama"));
					arrNote.add(bar.getString("note"));
					arrIsDel.add(bar.getString("is_deleted"));
				}

				ArrayAdapter adapterBarang = new AdapterRiwayatBarang(getContext(),arrNama,arrQty,arrPrice,arrTokoNama,arrTokoAlamat,arrKatNama,arrNote,arrPhoto,arrIsDel);

				lv = (ListView) root.findViewById(android.R.id.list);
				lv.setAdapter(adapterBarang);
				lv.setDivider(null);
				// The height is replaced with Helper.getListViewSize's result only after the
				// adapter is set, because that value is computed from lv.
				ViewGroup.LayoutParams lvP = lv.getLayoutParams();
				lvP.height = Helper.getListViewSize(lv);
				lv.setLayoutParams(lvP);
				lv.requestLayout();

				// Final button state by raw status: Progress shows only Finish; Cancel, Complete
				// and Success hide both and show "alasan"; Pending shows only Cancel. Any other
				// status keeps the visibility set earlier.
				if(data.get("status").toString().equals("Progress")){
					btnCancel.setVisibility(View.GONE);
					btnFinish.setVisibility(View.VISIBLE);
				}else if(data.get("status").toString().equals("Cancel")||data.get("status").toString().equals("Complete")||data.get("status").toString().equals("Success")){
					btnCancel.setVisibility(View.GONE);
					btnFinish.setVisibility(View.GONE);
					tvAlasan.setText(data.get("alasan").toString());
				}else  if(data.get("status").toString().equals("Pending")){
					btnCancel.setVisibility(View.VISIBLE);
					btnFinish.setVisibility(View.GONE);

				}
				// The reason is hidden for Complete and Success, so of the three statuses that
				// fill it, only Cancel displays it.
				if(data.get("status").toString().equals("Complete") || data.get("status").toString().equals("Success")){
					tvAlasan.setVisibility(View.GONE);
				}

				contFood.setVisibility(View.VISIBLE);
				activity.mainProgressBar.setVisibility(View.GONE);
				return null;
			}

			@Override
			public Void failed(String msg) {
				Toast.makeText(getContext(),msg , Toast.LENGTH_SHORT).show();
				return null;
			}
		});

		// Attached before the data arrives; the finish request needs only history_id from the
		// arguments, not the loaded fields.
		btnFinish.setOnClickListener(new FinishButtonClickListener());

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The toolbar belongs to the activity, so title, back icon and back listener are reapplied
		// each time this fragment resumes.
		activity.toolbar.setTitle("Detail");
		activity.toolbar.setNavigationIcon(R.drawable.back);
		activity.toolbar.setNavigationOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		FragmentHelper frg1 = new FragmentHelper();
		// The switch has only a default branch, so every click routed to this listener, the
		// toolbar back icon included, acts as back navigation.
		switch (v.getId()) {
			default:
				try {
					// "update_status_order_barang" restarts MainNavigationDrawerActivity and
					// finishes the current activity. Any other value goes to RiwayatProgress, as
					// does any exception here, such as equals on a missing "from_page".
					if (getArguments().getString("from_page").equals("update_status_order_barang")) {
						Intent i = new Intent(getContext(), MainNavigationDrawerActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getContext().startActivity(i);
						getActivity().finish();
					} else {
						frg1.toPage(getFragmentManager(), new Bundle(), new RiwayatProgress(), "pager", true);
					}
				}catch (Exception e){
					frg1.toPage(getFragmentManager(), new Bundle(), new RiwayatProgress(), "pager", true);
				}
		}
	}

	class ChatButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Only stores the order id and source page "barang" in DBHelper; this listener starts
			// no screen itself.
			DBHelper.setChatOrderId(orderId);
			DBHelper.setChatOrderFromPage("barang");
		}
	}

	class CancelButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The label doubles as a busy indicator and is restored to "BATALKAN PESANAN" in
			// failed.
			btnCancel.setText("Loading ...");
			Map<String, String> post = new Hashtable<>();
			post.put("order_id", orderId);
			post.put("type_order", typeOrder);
			post.put("comment", "Dibatalkan");
			post.put("vendor_id", vendorId);
			post.put("type_order_id", typeOrderId);
			post.put("total_price", totalPrice);

			// The user id from the stored profile is part of the URL; the body carries the order
			// fields filled by the load callback, with a fixed comment "Dibatalkan".
			new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "vendor/cancel_order/" + DBHelper.getProfile().getUserId(), post, "", null, new CancelOrderCallback());
		}

		class CancelOrderCallback extends HTTPRequest.Callback<JSONObject> {
			@Override
			public Void success(JSONObject params) throws JSONException {
				Toast.makeText(getContext(), "Pesanan telah dibatalkan", Toast.LENGTH_SHORT).show();
				FragmentHelper frg = new FragmentHelper();
				Bundle b = new Bundle();
				b.putString("toPage", "Selesai");
				// After a successful cancel, the history list opens with "toPage" set to
				// "Selesai".
				frg.toPage(getFragmentManager(), b, new Riwayat(), "pager", false);
				return null;
			}

			@Override
			public Void failed(String msg) {
				btnCancel.setText("BATALKAN PESANAN");
				Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
				return null;
			}
		}
	}

	class FinishButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			btnFinish.setText("Loading...");

			// The URL chains history_id, the profile's user id and its default city id.
			new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "barang/finish_order/" + getArguments().getString("history_id") + "/user/" + DBHelper.getProfile().getUserId() + "/" + DBHelper.getProfile().getDefaultKotaId(), null, "", null, new FinishOrderCallback());
		}

		class FinishOrderCallback extends HTTPRequest.Callback<JSONObject> {
			@Override
			public Void success(JSONObject params) throws JSONException {
				Bundle b = new Bundle();
				b.putString("history_id", getArguments().getString("history_id"));
				FragmentHelper frg = new FragmentHelper();
				// A fresh instance with the same history_id replaces this one, so the status is
				// fetched again and the buttons are redrawn for the new state.
				frg.toPage(getFragmentManager(), b, new RiwayatDetailBarang(), "pager", true);

				Toast.makeText(getContext(), "Barang telah di konfirmasi, Terimakasih telah menggunakan layanan kami", Toast.LENGTH_SHORT).show();
				return null;
			}

			@Override
			public Void failed(String msg) {
				Toast.makeText(getContext(), "err : " + msg, Toast.LENGTH_SHORT).show();
				return null;
			}
		}
	}

}
