/*
 * Backs a list of checkbox rows, one per service key from the application's FA services array,
 * each labelled with the matching value from the data map. The constructor copies the earlier
 * selection into a working map. Checking or unchecking a row adds or removes its key and label
 * there and sets the edited flag. After the dialog, the caller reads getFilteredData for the new
 * selection and isEdited to learn whether any checkbox changed.
 */
package com.torbetia.moneytransferr3app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;

import java.util.HashMap;

public class FilterListAdapter extends BaseAdapter {

    /**
     * Maps service keys to display labels; the row count comes from its size, while row order
     * comes from responseString.
     */
    private HashMap<String, String> mData;
    private HashMap<String, String> oldFilter;
    private HashMap<String, String> newFilter;
    /**
     * Service keys in display order: row n shows and toggles the key at index n.
     */
    private String[] responseString;
    private LayoutInflater mInflater;
    private boolean isEdited = false;

    public FilterListAdapter(Context context, HashMap<String, String> data, HashMap<String, String> oldFilter, boolean isEdited) {
        this.mData = data;
        responseString = WUApplication.getInstance(context).getFaServices();
        mInflater = LayoutInflater.from(context);
        // A separate copy, so toggling rows leaves the caller's map untouched; with a null earlier
        // selection every row starts unchecked.
        newFilter = oldFilter != null ? new HashMap<>(oldFilter) : new HashMap<String, String>();
        this.oldFilter = oldFilter;
        this.isEdited = isEdited;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(responseString[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A fresh row is inflated on every call and convertView is not reused, so no listener from
        // an earlier binding stays attached to the checkbox.
        convertView = mInflater.inflate(R.layout.filter_popup_row, parent, false);
        holder.filterName = (TextView) convertView.findViewById(R.id.filter_name);
        holder.filterCheckbox = (CheckBox) convertView.findViewById(R.id.filter_button);
        final String text = responseString[position];
        holder.filterName.setText(mData.get(text));
        // Pre-checking happens before the listener is attached, so restoring the current selection
        // does not mark the adapter as edited. newFilter starts as a copy of the earlier selection,
        // so rows never bound keep their entries and a rebuilt row shows the user's latest choice.
        if (newFilter.containsKey(text)) {
            holder.filterCheckbox.setChecked(true);
        }

        holder.filterCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isEdited = true;
                if (b) {
                    newFilter.put(text, mData.get(text));
                } else {
                    newFilter.remove(text);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView filterName;
        CheckBox filterCheckbox;
    }

    public HashMap<String, String> getFilteredData() {
        // Returns the working map itself rather than a copy, so later toggles also show up in a
        // map already handed out.
        return newFilter != null ? newFilter : null;
    }

    public boolean isEdited() {
        return isEdited;
    }
}
