package com.bravivia.clocktriadaCB.triadaCB;

import android.view.View;

final class DismissOptionsListener implements View.OnClickListener {
	
	/** The options screen which created this listener */
	final watchoptions options;
	
	DismissOptionsListener(watchoptions watchoptions) {
		this.options = watchoptions;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Same behaviour as the close and exit listeners: it only finishes the options screen's
		// activity.
		options.activity.finish();
	}
}
