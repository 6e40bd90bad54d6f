/*
 * Builds rows for the items of a past order from nine parallel lists: name, quantity, total, shop
 * name and address, category, note, photo and a deleted flag, all read at the same position. The
 * name list given to super sets the row count. Every text and the photo are set first. The flag
 * then decides whether the info block stays or is swapped for the empty-state text.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AdapterRiwayatBarang extends ArrayAdapter {
	private final Context context;
	private final ArrayList<String> nama;
	private final ArrayList<String> qty;
	private final ArrayList<String> total;
	private final ArrayList<String> tokoNama;
	private final ArrayList<String> tokoAlamat;
	private final ArrayList<String> katNama;
	private final ArrayList<String> note;
	private final ArrayList<String> photo;
	private final ArrayList<String> isDel;

	public AdapterRiwayatBarang(Context context,
			ArrayList<String> nama,
			ArrayList<String> qty,
			ArrayList<String> total,
			ArrayList<String> tokoNama,
			ArrayList<String> tokoAlamat,
			ArrayList<String> katNama,
			ArrayList<String> note,
			ArrayList<String> photo,
			ArrayList<String> isDel) {
		// Every other list must be at least as long as nama, otherwise get(position) throws
		// IndexOutOfBoundsException.
		super(context, R.layout.adapter_riwayat_barang, nama);
		this.context = context;
		this.nama = nama;
		this.qty = qty;
		this.total = total;
		this.tokoNama = tokoNama;
		this.tokoAlamat = tokoAlamat;
		this.katNama = katNama;
		this.note = note;
		this.photo = photo;
		this.isDel = isDel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.adapter_riwayat_barang,
				parent, false);

		// item nama
		TextView tvNamaBarang = (TextView) rowView.findViewById(R.id.tv_nama_barang);
		tvNamaBarang.setText(nama.get(position));

		// item qty
		TextView tvQty = (TextView) rowView.findViewById(R.id.tv_qty);
		// Quantity and total arrive as strings and are shown exactly as given, with no number
		// formatting.
		tvQty.setText(qty.get(position));

		// item total
		TextView tvPrice = (TextView) rowView.findViewById(R.id.tv_price);
		tvPrice.setText(total.get(position));

		// toko nama
		TextView tvTokoNama = (TextView) rowView.findViewById(R.id.tv_toko_nama);
		tvTokoNama.setText(tokoNama.get(position));

		// toko alamat
		TextView tvTokoAlamat = (TextView) rowView.findViewById(R.id.tv_toko_alamat);
		tvTokoAlamat.setText(tokoAlamat.get(position));

		// kategori nama
		TextView tvKatNama = (TextView) rowView.findViewById(R.id.tv_kat_nama);
		tvKatNama.setText(katNama.get(position));

		// note
		TextView tvNote = (TextView) rowView.findViewById(R.id.tv_note);
		tvNote.setText(note.get(position));

		// foto
		Uri uri = Uri.parse(photo.get(position));
		SimpleDraweeView img = (SimpleDraweeView) rowView.findViewById(R.id.imageView4);
		img.setImageURI(uri);

		TextView tvEmpty = (TextView) rowView.findViewById(R.id.tv_empty);

		LinearLayout lInfo = (LinearLayout) rowView.findViewById(R.id.lay_info) ;

		// Only the exact string "yes" hides lay_info and shows tv_empty; any other value, such as
		// "no" or "Yes", leaves the visibility defined in the layout. A null flag throws
		// NullPointerException here.
		if(isDel.get(position).equals("yes")){
			tvEmpty.setVisibility(View.VISIBLE);
			lInfo.setVisibility(View.GONE);
		}

		return rowView;
	}
}
