/*
 * Builds settings menu rows by pairing each label in name with the drawable resource id at the
 * same index in icon. The name list passed to super sets the row count, so icon needs at least as
 * many entries.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldetia.mediaorder.R;

import java.util.ArrayList;

public class AdapterSetting extends ArrayAdapter {
	private final Context context;
	private final ArrayList<Integer> icon;
	private final ArrayList<String> name;

	public AdapterSetting(Context context, ArrayList<Integer> icon, ArrayList<String> name) {
		super(context, R.layout.adapter_setting, name);
		this.context = context;
		this.icon = icon;
		this.name = name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each call inflates a fresh row; convertView is not reused.
		View rowView = inflater.inflate(R.layout.adapter_setting, parent, false);
		
		// item nama
		TextView tvName = (TextView) rowView.findViewById(R.id.tv_nama_barang);
        tvName.setText(name.get(position));

        // icon
        ImageView img = (ImageView) rowView.findViewById(R.id.img_icon);
        // The values are drawable resource ids, and setImageResource loads the drawable on the
        // calling thread each time a row is drawn.
        img.setImageResource(icon.get(position));

		return rowView;
	}
}
