package com.zalberia.show.ui.widget.wheel;

/**
 * Wheel clicked listener interface.
 * Could be invoked by touching the wheel item when it is static
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
