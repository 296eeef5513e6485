/*
 * Click handler for the wallpaper picker's set button: it applies the wallpaper at the picker's
 * current selectedPosition, reports RESULT_OK and closes the picker.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.app.Activity;
import android.util.Log;
import android.view.View;

final class WallpaperSetClickListener implements View.OnClickListener {
	final watchpics activity;

	WallpaperSetClickListener (watchpics tmp_activity) {
		activity=tmp_activity;
	}
	
	@Override
	public final void onClick (View b) {
		try {
			activity.selectWallpaper(activity.selectedPosition);
			activity.setResult(Activity.RESULT_OK);
		} catch (Exception e) {
			Log.e("triadaCB","Failed set wallpaper " + e);
		}
		activity.finish();
	}
}
