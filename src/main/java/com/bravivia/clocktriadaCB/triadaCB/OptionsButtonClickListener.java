/*
 * Hands every click on its view to the options screen's onMORELiveWallpaperClick, passing the
 * clicked view; it keeps no state beyond that screen.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.view.View;

final class OptionsButtonClickListener implements View.OnClickListener {

	/** The options screen which created this listener */
	final watchoptions options;

	OptionsButtonClickListener(watchoptions watchoptions) {
		this.options = watchoptions;
	}

	@Override
	public final void onClick(View v) {
		options.onMORELiveWallpaperClick(v);
	}
}
