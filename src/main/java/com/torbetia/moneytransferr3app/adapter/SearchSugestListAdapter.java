/*
 * Supplies a list view with one row per SearchAddressModel in the given list, showing its long
 * address as plain text; each row's id is its position.
 */
package com.torbetia.moneytransferr3app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.model.SearchAddressModel;

import java.util.ArrayList;

/**
 * Adapter class to provide the rows of the address suggestions found for a typed search: one row
 * per geocode result, showing its full address.
 */
public class SearchSugestListAdapter extends BaseAdapter {

    private ArrayList<SearchAddressModel> mData;
    private LayoutInflater mInflater;

    public SearchSugestListAdapter(Context context, ArrayList<SearchAddressModel> data) {
        // The list is kept by reference, so the rows follow later changes to it once
        // notifyDataSetChanged is called.
        this.mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SearchAddressModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused with only their text replaced. New rows are inflated from
        // list_item without attaching them to the parent, and the layout's root must be a TextView
        // because the row is cast to one.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position).getLongAddress());
        return convertView;
    }
}
