/*
 * Font screen view that adds showing a downloaded typeface to BaseView.
 */
package ui.font;

import android.graphics.Typeface;

import ui.base.BaseView;

public interface FontView extends BaseView
{
	void showTypeface(Typeface typeface);
}
