/*
 * Shows reward redemption history rows from a list of MRiwayatPenukaran objects, one object per
 * row, filling date, status, reward name and points from its getters. The status background is
 * then chosen by matching the status text against three fixed values.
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
import com.weldetia.mediaorder.model.MRiwayatPenukaran;

import java.util.ArrayList;

public class AdapterRiwayatPenukaran extends ArrayAdapter {
	private final Context context;
	private final ArrayList<MRiwayatPenukaran> m;

	public AdapterRiwayatPenukaran(Context context, ArrayList<MRiwayatPenukaran> m) {
		super(context, R.layout.adapter_riwayat_penukaran, m);
		this.context = context;
		this.m = m;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each call inflates a fresh row, so a background set for one status never leaks into
		// another row.
		View rowView = inflater.inflate(R.layout.adapter_riwayat_penukaran, parent, false);
		
		TextView tvTgl = (TextView) rowView.findViewById(R.id.tv_tgl);
        tvTgl.setText(m.get(position).getTgl());
        
     // status
     		TextView tvStatus = (TextView) rowView.findViewById(R.id.tv_status);
             tvStatus.setText(m.get(position).getStatus());
        
     // nama hadiah
     		TextView tvNamaHadiah = (TextView) rowView.findViewById(R.id.tv_nama_hadiah);
     		tvNamaHadiah.setText(m.get(position).getNamaHadiah());

		TextView tvPoin = (TextView) rowView.findViewById(R.id.tv_poin);
		tvPoin.setText(m.get(position).getPoin());

        // status
        // Aprroved - hijau
        if(m.get(position).getStatus().equals("Aprrove")){
            // The match is exact and case-sensitive against "Aprrove"; a status that matches none
            // of the three checks keeps the layout's background.
            tvStatus.setBackgroundColor(Color.GREEN);
        }

        // reject - merah
        if(m.get(position).getStatus().equals("Reject")){
            tvStatus.setBackgroundColor(Color.RED);
        }
        // pending
        if(m.get(position).getStatus().equals("Pending")){
            // "Pending" uses the tabRiwayat colour resource, read through the adapter's own
            // context.
            tvStatus.setBackgroundColor(getContext().getResources().getColor(R.color.tabRiwayat));
            }


		return rowView;
	}

}
