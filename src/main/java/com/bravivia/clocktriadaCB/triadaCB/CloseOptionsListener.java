/*
 * Click handler that closes the options screen by finishing the activity its watchoptions owner
 * holds.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.view.View;

final class CloseOptionsListener implements View.OnClickListener {
	
	/**
	 * The options screen which created this listener
	 */
	final watchoptions options;

	CloseOptionsListener(watchoptions watchoptions) {
		this.options = watchoptions;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view is ignored.
		options.activity.finish();
	}

}
