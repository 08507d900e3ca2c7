package com.privino.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface to allow for the modification of Loading Layouts.
 */
public interface ILoadingLayout {

	/**
	 * Each setter changes one text label, the loading image, or the font used for the labels.
	 */
	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);
}
