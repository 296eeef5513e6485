/*
 * Turns the external storage root into the path of the alarm-sound folder by appending a fixed
 * suffix; it neither checks nor creates that folder.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.content.Context;
import android.os.Environment;

/**
 * Tells where the media folders lie on the phone's external storage.
 */
public class GetMediaPath {

	/**
	 * The folder for alarm sounds, ending in a slash so that file names can be appended.
	 */
	public String getPathAlarms(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/audio/alarms/";
	}
}
