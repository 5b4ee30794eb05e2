/*
 * Cuts square sprites out of a vertical strip decoded from a drawable resource.
 */
package com.torbetia.moneytransferr3app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SpriteImageProcessor {

	Bitmap mSourceBitmap;
	float density;
	int scalingFactor;

	public SpriteImageProcessor(Context c, int sourceDrawableId, int scaleFactor) {
		mSourceBitmap = BitmapFactory.decodeResource(c.getResources(), sourceDrawableId);
		this.scalingFactor = scaleFactor;
		density = c.getResources().getDisplayMetrics().density;
	}

	// Sprites are stacked vertically as squares of scalingFactor dp
	public Bitmap getBitmapByPosition(int position) {
		
	    // Sizes are converted from dp to pixels. With scalingFactor 32, density 2 and position 3,
	    // the crop starts at y=192 and is 64 by 64. A crop that runs past the bottom of the bitmap
	    // makes createBitmap throw.
	    int startPoint = (int) (scalingFactor* density * position);
	    
	    int wDest = (int) (scalingFactor* density);
	    int hDest = (int) (scalingFactor* density);
	    
	    Bitmap result = Bitmap.createBitmap(mSourceBitmap, 0, startPoint, wDest, hDest, null, false);
	    return result;
	}

}
