package com.bravivia.clocktriadaCB.triadaCB;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

/**
 *	The Class ShowPicsClickListener.
 */
final class ShowPicsClickListener implements View.OnClickListener {
	
	/** The options screen which created this listener */
	final watchoptions options;
	
	/**
	 *  Instantiates a new show pics click listener.
	 */
	ShowPicsClickListener(watchoptions watchoptions) {
		this.options = watchoptions;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// The options activity is finished before the picture screen starts. The launch uses an
		// explicit component, so the package and class names must match the target exactly.
		options.activity.finish();
				
		Intent intent = new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setComponent(new ComponentName("com.bravivia.clocktriadaCB.triadaCB", "com.bravivia.clocktriadaCB.triadaCB.watchpics")); 
		
		options.startActivity(intent);
	}
	
}
