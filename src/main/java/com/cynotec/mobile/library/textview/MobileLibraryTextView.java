/*
 * Lets a TextView take its typeface from a font file in the app's assets. The constructors that
 * take attributes read the custom fontName attribute and load that file from the fonts folder,
 * while the context-only constructor keeps the default typeface.
 */
package com.cynotec.mobile.library.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;

/**
 * Support fonts that are located in assets folder
 *
 */
public class MobileLibraryTextView extends TextView {

	public MobileLibraryTextView(final Context context) {
		super(context);
	}

	public MobileLibraryTextView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		applyFontAttribute(attrs);

	}

	public MobileLibraryTextView(final Context context,
			final AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFontAttribute(attrs);
	}

	private final void applyFontAttribute(final AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.MobileLibraryTextView);
			String typefaceAssetPath = typedArray
					.getString(R.styleable.MobileLibraryTextView_fontName);
			// A fontName of "MyFont.ttf" loads "fonts/MyFont.ttf". With no fontName, the view
			// keeps the typeface it already has.
			if (typefaceAssetPath != null) {
				Typeface typeface = Typeface.createFromAsset(getContext()
						.getAssets(), "fonts/" + typefaceAssetPath);
				setTypeface(typeface);
			}
			// The styled attribute array is recycled whether or not a font was found, since it
			// must be handed back after use.
			typedArray.recycle();
		}
	}
}
