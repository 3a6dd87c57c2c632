/*
 * Contract for showing a replacement view, restoring the original view, and inflating layouts by
 * resource id.
 */
package com.zalberia.show.utils.loading;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper
{
	View  getView();
	View  getCurrentLayout();
	void   restoreView();
	void   showLayout(View view);
	View  inflate(int layoutId);
	Context getContext();
	
}
