/*
 * Hands every click on its view to the options screen's onMOREGOLauncherClick, passing the clicked
 * view along.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.view.View;

final class GoLauncherClickListener implements View.OnClickListener {

	/** The options screen which created this listener */
	final watchoptions options;

	GoLauncherClickListener(watchoptions watchoptions) {
		// The screen is not checked here, so a null one only fails once a click arrives.
		this.options = watchoptions;
	}

	@Override
	public final void onClick(View v) {
		options.onMOREGOLauncherClick(v);
	}
}
