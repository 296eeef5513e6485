package com.bravivia.clocktriadaCB.triadaCB;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 	The Class MarketClickListener.
*/
final class MarketClickListener implements View.OnClickListener {
	
	/** The options screen which created this listener */
	final watchoptions options;
	
	/**
	 *  Instantiates a new market click listener.
	 *
	 * @param watchoptions the watchoptions
	 */
	MarketClickListener(watchoptions watchoptions) {
		this.options = watchoptions;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Finishes the options screen itself, not its activity field as the other listeners do. It
		// then opens a store search through the market scheme.
		options.finish();
		options.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=scapeanalogclock")));
	}
}
