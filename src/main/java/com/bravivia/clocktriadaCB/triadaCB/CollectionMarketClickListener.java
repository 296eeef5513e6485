/*
 * Click handler that closes the options activity it was built with, then opens a market search for
 * the collection.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CollectionMarketClickListener implements View.OnClickListener {
	final watchoptions activity;

	CollectionMarketClickListener (watchoptions tmp_activity) {
		activity=tmp_activity;
	}
	
	@Override
	public final void onClick (View b) {

		// The options screen is finished before the market intent starts, so the store does not
		// open on top of it.
		activity.finish();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=triadaCBcollection")));
	}
}
