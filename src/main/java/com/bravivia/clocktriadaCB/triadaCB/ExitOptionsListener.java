/*
 * Click handler that ends the options screen by finishing the activity held by its watchoptions
 * owner; the clicked view is not used.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.view.View;

final class ExitOptionsListener implements View.OnClickListener {
	
	/** The options screen which created this listener */
	final watchoptions options;
	
	ExitOptionsListener(watchoptions watchoptions) {
		this.options = watchoptions;
	}

	@Override
	public final void onClick(View v) {
		options.activity.finish();
	}
}
