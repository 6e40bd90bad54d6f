/*
 * Renders order history rows from parallel date, type and status lists, indexed by position, with
 * the date list setting the count. After filling the three texts, getView colours the status by
 * its value and then by the order type. Because the type checks run second, a type of "Ojek" or
 * "Makanan" replaces any status colour.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldetia.mediaorder.R;

import java.util.ArrayList;

public class AdapterRiwayat extends ArrayAdapter {
	private final Context context;
	private final ArrayList<String> tipe;
	private final ArrayList<String> status;
	private final ArrayList<String> tgl;
	

	/**
	 * Argument order is date, type, status; passing the lists in another order swaps what each
	 * column shows without any error.
	 */
	public AdapterRiwayat(Context context, ArrayList<String> tgl, ArrayList<String> tipe, ArrayList<String> status) {
		super(context, R.layout.adapter_riwayat, tgl);
		this.context = context;
		this.tipe = tipe;
		this.status = status;
		this.tgl = tgl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each call inflates a fresh row, so colours set on one row never carry over to another.
		View rowView = inflater.inflate(R.layout.adapter_riwayat, parent, false);
		
		// tgl
		TextView tvTgl = (TextView) rowView.findViewById(R.id.tv_date);
        tvTgl.setText(tgl.get(position));
        
     // status
     		TextView tvStatus = (TextView) rowView.findViewById(R.id.tv_status);
             tvStatus.setText(status.get(position));
        
     // tipe
     		TextView tvType = (TextView) rowView.findViewById(R.id.tv_type);
             tvType.setText(tipe.get(position));

        // progress - abu
        if(status.get(position).equals("Progress")){
            // String.equals is case-sensitive, so a value such as "progress" matches no branch and
            // keeps the layout's default colour.
            tvStatus.setTextColor(Color.GRAY);
        }

        // selesai - hijau
        else if(status.get(position).equals("Selesai")){
            tvStatus.setTextColor(Color.GREEN);
        }

            // batal
            else if(status.get(position).equals("Batal")){
            tvStatus.setTextColor(Color.RED);
            }
        // pending
        else if(status.get(position).equals("Pending")){
            // "Pending" keeps its colour but is displayed as "Terkirim". The checks below read
            // the type list.
            tvStatus.setText("Terkirim");
            }

        // Ojek - BIRU
        if(tipe.get(position).equals("Ojek")){
            // This runs after the status colouring, so a "Selesai" order of type "Ojek" ends up
            // blue, not green.
            tvStatus.setTextColor(Color.BLUE);
        }
        // Makanan - kuning
        else if(tipe.get(position).equals("Makanan")){
            tvStatus.setTextColor(Color.YELLOW);
        }

		// Any other type leaves whatever colour the status branch chose.
		return rowView;
	}
}
