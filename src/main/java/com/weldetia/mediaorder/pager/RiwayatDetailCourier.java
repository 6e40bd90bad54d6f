/*
 * Shows the detail of one courier order. onCreateView sets the activity toolbar, hides the content
 * container behind a local progress bar and fetches "courier/order/<history_id>" through WS. Its
 * success callback fills the addresses, notes, distance, price, phone numbers, description and
 * status, and stores the order identifiers. The cancel listener reads those identifiers to post to
 * "vendor/cancel_order", in the same way as the goods detail page but without total_price. The
 * chat button stores the order context in DBHelper, and toolbar back always returns to Riwayat.
 */
package com.weldetia.mediaorder.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetia.mediaorder.BaseFragment;
import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.DBHelper;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.helper.HTTPRequest;
import com.weldetia.mediaorder.helper.Helper;
import com.weldetia.mediaorder.helper.WS;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiwayatDetailCourier extends BaseFragment implements View.OnClickListener {
	RelativeLayout btnChat;
	ProgressBar progressBar;

	TextView tvAddressFrom;
	TextView tvKetFrom;
	TextView tvAddressTo;
	TextView tvKetTo;
	TextView tvKm;
	TextView tvPrice;
	TextView tvPaymentMethod;
	TextView tvStatus;
	TextView tvPenerimaNomor;
	TextView tvPengirimNomor;
	TextView tvDeskripsi;
	Button btnCancel;

	/**
	 * These are filled only by the WS success callback and read by the cancel listener.
	 */
	String orderId;
	String vendorId;
	String typeOrderId;
	String typeOrder;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.fragment_riwayat_detail_courier, container, false);
		activity.toolbar.setTitle("Detail Kurir");
		activity.toolbar.setTitleMarginStart(0);
		activity.toolbar.setContentInsetStartWithNavigation(0);
		activity.toolbar.setNavigationIcon(R.drawable.back);
		activity.toolbar.setNavigationOnClickListener(this);

		activity.tvSearchBarang.setVisibility(View.GONE);
		activity.toolbar.setVisibility(View.VISIBLE);

		final RelativeLayout contFood = (RelativeLayout) rootView.findViewById(R.id.cont_order_ojek);
		contFood.setVisibility(View.INVISIBLE);

		tvAddressFrom = (TextView) rootView.findViewById(R.id.tv_address_from);
		tvKetFrom = (TextView) rootView.findViewById(R.id.tv_ket_from);
		tvAddressTo = (TextView) rootView.findViewById(R.id.tv_address_to);
		tvKetTo = (TextView) rootView.findViewById(R.id.tv_ket_to);
		tvKm = (TextView) rootView.findViewById(R.id.tv_km);
		tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
		tvPaymentMethod = (TextView) rootView.findViewById(R.id.tv_payment_method);
		tvStatus = (TextView) rootView.findViewById(R.id.tv_status);
		tvPenerimaNomor = (TextView) rootView.findViewById(R.id.tv_penerima_nomor);
		tvPengirimNomor = (TextView) rootView.findViewById(R.id.tv_pengirim_nomor);
		tvDeskripsi = (TextView) rootView.findViewById(R.id.tv_deskripsi);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar3);
		progressBar.setVisibility(View.VISIBLE);

		btnChat = (RelativeLayout) rootView.findViewById(R.id.btn_chat);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		// Registered before the order loads; the post body uses whatever identifiers the load
		// callback has stored by the time of the click.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnCancel.setText("Loading ...");
				Map<String, String> post = new Hashtable<>();
				post.put("order_id", orderId);
				post.put("type_order", typeOrder);
				post.put("comment", "Dibatalkan");
				post.put("vendor_id", vendorId);
				post.put("type_order_id", typeOrderId);

				new HTTPRequest().execute(activity.volleyRequestQuee, getContext(), Const.BASE_URL + "vendor/cancel_order/" + DBHelper.getProfile().getUserId(), post, "", null, new HTTPRequest.Callback<JSONObject>() {
					@Override
					public Void success(JSONObject params) throws JSONException {
						Toast.makeText(getContext(), "Pesanan telah dibatalkan", Toast.LENGTH_SHORT).show();
						FragmentHelper frg = new FragmentHelper();
						Bundle b = new Bundle();
						b.putString("toPage", "Selesai");
						// After a successful cancel, Riwayat opens with "toPage" set to "Selesai",
						// matching the goods detail page.
						frg.toPage(getFragmentManager(), b, new Riwayat(), "pager", false);
						return null;
					}

					@Override
					public Void failed(String msg) {
						// Puts back the label that was replaced by "Loading ..." when the request
						// was sent.
						btnCancel.setText("BATALKAN PESANAN");
						Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
						return null;
					}
				});
			}
		});

		// WS delivers the response as nested LinkedHashMaps, so "history" is cast. Each listed key
		// must be present, since toString on the null returned for a missing key throws.
		new WS().execute(Const.BASE_URL + "courier/order/" + getArguments().getString("history_id"), null, "", new WS.Callback<LinkedHashMap<String, Object>>() {
			@Override
			public Void success(LinkedHashMap<String, Object> params) throws JSONException {
				LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>) params.get("history");
				tvAddressFrom.setText(data.get("from_alamat").toString());
				tvKetFrom.setText(data.get("from_ket_lain").toString());
				tvAddressTo.setText(data.get("to_alamat").toString());
				tvKetTo.setText(data.get("to_ket_lain").toString());
				// The distance is shown as received, without the one-decimal formatting the goods
				// page applies.
				tvKm.setText(data.get("km").toString() + " km");
				tvPrice.setText(Helper.setCurrencyFloat(data.get("price").toString()));
				tvPaymentMethod.setText(data.get("payment_method").toString());
				tvStatus.setText(data.get("status").toString());
				// Only "Complete" hides the cancel button here; every other status, "Cancel"
				// included, leaves it visible.
				if (data.get("status").toString().equals("Complete")) {
					btnCancel.setVisibility(View.GONE);
				}
				vendorId = data.get("vendor_id").toString();
				typeOrder = "Kurir";
				// A courier order is always sent with type "Kurir" and type id "5", whatever the
				// response holds.
				typeOrderId = "5";
				orderId = data.get("id").toString();
				tvPenerimaNomor.setText(data.get("telp_penerima").toString());
				tvPengirimNomor.setText(data.get("telp_pengirim").toString());
				tvDeskripsi.setText(data.get("deskripsi").toString());
				vendorId = data.get("vendor_id").toString();

				// Chat is hidden for Complete or Pending orders, or when the communication setting
				// is not "chat".
				if (data.get("status").toString().equals("Complete") || data.get("status").toString().equals("Pending") || !DBHelper.getSetting().getTipeKomunikasi().equals("chat")) {
					btnChat.setVisibility(View.GONE);
				}
				contFood.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);

				return null;
			}

			@Override
			public Void failed(String msg) {
				Toast.makeText(getContext(),msg , Toast.LENGTH_SHORT).show();
				return null;
			}
		});

		btnChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat context uses history_id from the arguments rather than the "id" from
				// the response, together with the vendor id stored by the load callback.
				DBHelper.setChatOrderId(getArguments().getString("history_id"));
				DBHelper.setChatOrderFromPage("kurir");
				DBHelper.setChatVendorId(vendorId);
				DBHelper.setChatTypeOrder("kurir");
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the title is reset on resume, and to "Detail" rather than the "Detail Kurir" set in
		// onCreateView.
		activity.toolbar.setTitle("Detail");
	}

	@Override
	public void onClick(View v) {
		// Only a default branch exists, so every click routed here, including the toolbar back
		// icon, opens Riwayat with an empty bundle.
		switch (v.getId()) {

			default:
				FragmentHelper frg1 = new FragmentHelper();
				frg1.toPage(getFragmentManager(), new Bundle(),new Riwayat(), "pager",true);
		}
	}
}
