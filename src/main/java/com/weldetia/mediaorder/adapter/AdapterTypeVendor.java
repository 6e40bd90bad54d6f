/*
 * Builds one row per vendor type name, pairs it with a drawable chosen by matching the name text,
 * and highlights the row whose name equals the shared static Const.orderOjekTypeVendor. That field
 * is read again on every getView call, so changing it and refreshing the adapter moves the
 * highlight to another row.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.db.Const;

import java.util.ArrayList;

public class AdapterTypeVendor extends ArrayAdapter {
 
	private Context context;
	private ArrayList<Integer> icon;
	private ArrayList<String> name;
	 
	
	/**
	 * The name list is also the ArrayAdapter's backing data, so the row count follows its size.
	 */
	public AdapterTypeVendor(Context context, ArrayList<String> name, ArrayList<Integer> icon) {
		super(context, R.layout.adapter_type_vendor, name);
		this.context = context;
		this.icon = icon;
		this.name = name;
		
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.adapter_type_vendor, parent, false);
		
		TextView tvName = (TextView) v.findViewById(R.id.tv_name);
		tvName.setText(name.get(position));
		
		ImageView img = (ImageView) v.findViewById(R.id.icon);
		// A name other than these three keeps whatever image the layout itself sets.
		if (name.get(position).equals("Mobil")){
			img.setImageResource(R.drawable.carter);
		} else if (name.get(position).equals("Motor")) {
			img.setImageResource(R.drawable.menu_layanan);
		} else if (name.get(position).equals("Taxi")) {
			img.setImageResource(R.drawable.taxi);
		}
		
		// highlight the currently selected vendor type
		if (name.get(position).equals(Const.orderOjekTypeVendor)){
			LinearLayout lay = (LinearLayout) v.findViewById(R.id.lay_type_vendor);
			lay.setBackgroundResource(R.color.text2);
			tvName.setTextColor(v.getResources().getColor(R.color.white));
		} else {
			tvName.setTextColor(v.getResources().getColor(R.color.text1));
		}
		
		return v;
	} 
}
