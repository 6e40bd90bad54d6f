/*
 * Builds restaurant rows from three parallel lists: the name, address and image location at the
 * same index fill one row. The row count comes from the name list given to super. The address and
 * image lists must be at least as long, or get(position) throws IndexOutOfBoundsException.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AdapterRestaurant extends ArrayAdapter {
	private final Context context;
	private ArrayList<Integer> icon;
	private final ArrayList<String> restoName;
	private final ArrayList<String> restoAddress;
	private final ArrayList<String> restoImg;

	public AdapterRestaurant(Context context,ArrayList<String> restoName, ArrayList<String> restoAddress, ArrayList<String> restoImg) {
		super(context, R.layout.adapter_restaurant, restoName);
		this.context = context;
        this.icon = icon;
		this.restoName = restoName;
		this.restoAddress = restoAddress;
		this.restoImg = restoImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// No convertView reuse: each call inflates a new row from adapter_restaurant.
		View rowView = inflater.inflate(R.layout.adapter_restaurant, parent, false);
		
		TextView tvRestoName = (TextView) rowView.findViewById(R.id.tv_nama);
        tvRestoName.setText(restoName.get(position));

		TextView tvRestoAddress = (TextView) rowView.findViewById(R.id.tv_alamat);
        tvRestoAddress.setText(restoAddress.get(position));

		// The adapter only hands over the parsed URI; SimpleDraweeView fetches and shows the image
		// itself.
		Uri uri = Uri.parse(restoImg.get(position));
		SimpleDraweeView img = (SimpleDraweeView) rowView.findViewById(R.id.img);
        img.setImageURI(uri);

		return rowView;
	}
}
