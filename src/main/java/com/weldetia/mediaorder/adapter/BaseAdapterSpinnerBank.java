/*
 * Feeds bank rows to a spinner or list: each row shows the bank name at a position and loads the
 * matching icon into a Fresco SimpleDraweeView. The icon URI comes from passing the stored icon
 * string through Helper.convertImgURL.
 */
package com.weldetia.mediaorder.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldetia.mediaorder.R;
import com.weldetia.mediaorder.helper.Helper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class BaseAdapterSpinnerBank extends BaseAdapter {
    Context ctx;
    LayoutInflater inflater;
    ArrayList<String> bankName;
    ArrayList<String> bankIcon;
    View v;

    public BaseAdapterSpinnerBank(Context applicationContext,
                                 ArrayList<String> spinnerBank, ArrayList<String> bankImg) {
        this.bankName = spinnerBank;
        this.bankIcon = bankImg;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // Only bankName sets the count, and getView reads both lists by the same index, so
        // bankIcon must have at least as many entries as bankName or getView throws
        // IndexOutOfBoundsException.
        return bankName.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        v = inflater.inflate(R.layout.spinner_bank, null);
        TextView tvNama = (TextView) v
                .findViewById(R.id.tv_nama);

        tvNama.setText(bankName.get(position));

        Uri imageUri = Uri.parse(Helper.convertImgURL(bankIcon.get(position)));
        SimpleDraweeView img = (SimpleDraweeView) v.findViewById(R.id.img);
        img.setImageURI(imageUri);

        return v;
    }
}
