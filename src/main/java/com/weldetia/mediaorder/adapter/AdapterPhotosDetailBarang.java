/*
 * Shows a list of image locations as rows: for each position it inflates the photo row layout and
 * gives the string at that position to a Fresco SimpleDraweeView, which loads the image.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.weldetia.mediaorder.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AdapterPhotosDetailBarang extends ArrayAdapter {
	private final Context context;
	private final ArrayList<String> path;

	public AdapterPhotosDetailBarang(Context context, ArrayList<String> path) {
		super(context, R.layout.adapter_photos_detail_barang, path);
		this.context = context;
		this.path = path;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is ignored, so every call inflates a fresh row; attachToRoot is false so the
		// list view adds the row itself.
		View rowView = inflater.inflate(R.layout.adapter_photos_detail_barang,
				parent, false);
		
		
		// The row count comes from the same list given to super, so position indexes path
		// directly.
		Uri uri = Uri.parse(path.get(position));
		SimpleDraweeView img = (SimpleDraweeView) rowView
				.findViewById(R.id.img);
		img.setImageURI(uri);

        return rowView;
	}
}
