package lib.kaka.android.widgets.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows customization of the Loading Layout's that are used in
 * each of the Pull-to-Refresh Views.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Set the text to be used when pulling to refresh (from the initial
	 * state).
	 * 
	 * @param pullLabel Text to set.
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to be used when the refresh has been started
	 * 	 
	 * @param refreshingLabel Text to set.
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to be used when the pull to refresh has been released.

	 * @param releaseLabel Text to set.
	 */
	void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Set the label which displays the last updated time
	 */
	void setLastUpdatedLabel(CharSequence dateFormat);
	
	/**
	 * Set Typeface for display
	 * @param font Typeface.DEFAULT, Typeface.MONOSPACE, Typeface.SANS_SERIF, Typeface.SERIF
	 */
	void setTextTypeface(Typeface font);

	/**
	 * Set the Drawable to be used for displaying the 'pull' and 'release' states.
	 * @param imageDrawable - Drawable to display
	 */
	void setLoadingDrawable(Drawable imageDrawable);

}
