/*
 * Supplies a custom Google Maps info window for markers, built from the find_agent_details_popup
 * layout and filled in from the marker title.
 */
package com.torbetia.moneytransferr3app.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.torbetia.moneytransferr3app.au.R;

public class PopupMakerAdapter implements GoogleMap.InfoWindowAdapter {

	LayoutInflater inflater = null;

	public PopupMakerAdapter(final LayoutInflater inflaterval) {
		this.inflater = inflaterval;
	}

	@Override
	public View getInfoContents(final Marker marker) {
		// Returning null here has no effect, because getInfoWindow always returns a view and the
		// map uses that view for the whole window.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// Getting view from the layout file find_agent_details_popup
		final View v = this.inflater.inflate(R.layout.find_agent_details_popup,
				null);
		final ImageView deltaImage = (ImageView) v
				.findViewById(R.id.balloon_item_image);
		final TextView details = (TextView) v.findViewById(R.id.desc);
		final TextView address = (TextView) v.findViewById(R.id.address_1);
		final ImageButton dismiss = (ImageButton) v
				.findViewById(R.id.dismiss);

		// Marker title is "<description>_<address>"
		final String[] titleString = marker.getTitle().split("_");
		details.setText(titleString[0]);
		if(titleString.length> 1)
		{
		address.setText(titleString[1]);
		if(titleString[0].equalsIgnoreCase("Target Location"))
		{
			deltaImage.setVisibility(View.GONE);
			dismiss.setVisibility(View.GONE);
		}
		}else
		{
			// A title without an underscore shows only the centred description, with the image,
			// address and dismiss button hidden.
			details.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			deltaImage.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			dismiss.setVisibility(View.GONE);
		}
		
		dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return v;	
		
		
	}

}
