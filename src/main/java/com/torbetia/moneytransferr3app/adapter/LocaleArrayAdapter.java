/*
 * Fills a country or language picker list, showing each value's name, a flag for countries, and a
 * highlight on one selected row. When flags are requested, the constructor loads a list of country
 * codes from an asset JSON file and a sprite of flag images. getView finds the country code's
 * entry in that list and takes the bitmap at that position from the sprite. Selection is kept both
 * as a position for later bindings and as the last highlighted view, so setLocaleItemSelected can
 * clear the old highlight and apply the new one without rebinding the list.
 */
package com.torbetia.moneytransferr3app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.model.LocaleCountryModel;
import com.torbetia.moneytransferr3app.model.LocaleLanguageModel;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.SpriteImageProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter class to provide the data for each row in the country / language selection list
 */

public class LocaleArrayAdapter extends ArrayAdapter<Object> {

    private int layoutResourceId;
    private Context context;
    /**
     * Read by position in getView; entries may be country models or language models.
     */
    private Object[] values;
    /**
     * Position drawn highlighted when its row is bound; setLocaleItemSelected moves it.
     */
    private int selectedPosition = 0;
    private SpriteImageProcessor spriteImageProcessor;
    /**
     * Entries are country codes or nested arrays of codes; an entry's position plus one is its
     * flag index in the sprite. Set only when flags were requested and the asset parsed.
     */
    private JSONArray countryArray;



    /**
     * Last view given the selected style, either by a click or by getView binding the selected
     * position.
     */
    private View previousSelectedView = null;

    public LocaleArrayAdapter(Context context, int resource, int textViewResourceId, Object[] values, int selectedPosition, boolean flagRequired) {
        super(context, resource, textViewResourceId, values);
        this.context = context;
        this.values = values;
        this.layoutResourceId = resource;
        this.selectedPosition = selectedPosition;
        // A JSON parse failure is only logged and leaves both the array and the sprite unset.
        try {
            if (flagRequired) {
                JSONObject countryObject = new JSONObject(AndroidUtil.loadJSONFromAsset(context, "CountryList.json"));
                countryArray = countryObject.getJSONArray("CountryList");
                spriteImageProcessor = new SpriteImageProcessor(this.context, R.drawable.wu_country_flag, 20);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Override UI for each row in the list
     */
    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        View localeItem;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            localeItem = inflater.inflate(layoutResourceId, parent, false);
            holder.localeText = (TextView) localeItem.findViewById(R.id.localeText);
            holder.localeFlag = (ImageView) localeItem.findViewById(R.id.imageViewLocale);
            localeItem.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            localeItem = convertView;
        }


        String text = "";
        // Stays 0 when the code is not found or the lookup throws.
        int index = 0;
        Object obj = values[position];
        if (obj instanceof LocaleCountryModel) {
            text = ((LocaleCountryModel) obj).getCountryName();
            String countryCode = ((LocaleCountryModel) obj).getCountryCode();
            try {
                // Example: a code found at entry 1, either directly or inside a nested array
                // there, gives index 2. A match inside a nested array breaks only the inner loop,
                // so the scan goes on and a later match replaces the index.
                for (int i = 0; i < countryArray.length(); i++) {
                    if(countryArray.get(i) instanceof JSONArray) {
                        JSONArray localeCountryArray = countryArray.getJSONArray(i);
                        for (int j = 0; j < localeCountryArray.length(); j++) {
                            if (localeCountryArray.getString(j).equals(countryCode)) {
                                index = i+1;
                                break;
                            }
                        }
                    } else if (countryArray.getString(i).equals(countryCode)){
                        index = i+1;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.localeFlag.setImageBitmap(spriteImageProcessor.getBitmapByPosition(index));
        } else if (obj instanceof LocaleLanguageModel) {
            text = ((LocaleLanguageModel) obj).getLanguageName();
            holder.localeFlag.setVisibility(View.GONE);
        }

        holder.localeText.setText(text);

        // Both branches run on every bind because rows are recycled; without the unselect branch a
        // reused view would keep an old highlight.
        if (position == selectedPosition) {
            setViewSelected(localeItem);
        } else {
            setViewUnselect(localeItem);
        }

        return localeItem;
    }

    /**
     * Called with the clicked row's view: clears the previous highlight, highlights this view, and
     * records the position so rows bound later show the same selection.
     */
    public void setLocaleItemSelected(View view, int position) {
        setViewUnselect(previousSelectedView);
        setViewSelected(view);
        selectedPosition = position;
    }

    private void setViewSelected(View view) {
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.locale_list_item_selected));
            view.findViewById(R.id.imageViewSelected).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.localeText)).setTextColor(ContextCompat.getColor(context, R.color.locale_text_color_selected));
            previousSelectedView = view;
        }
    }

    private void setViewUnselect(View view) {
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.locale_list_item_normal));
            view.findViewById(R.id.imageViewSelected).setVisibility(View.INVISIBLE);
            ((TextView) view.findViewById(R.id.localeText)).setTextColor(ContextCompat.getColor(context, R.color.locale_text_color));
        }
    }

    static class ViewHolder {
        TextView localeText;
        ImageView localeSelected;
        ImageView localeFlag;
    }
}
