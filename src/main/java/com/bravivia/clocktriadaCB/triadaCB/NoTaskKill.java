/*
 * Keeps the update service restarting once a minute through AlarmManager. SetAlarm schedules a
 * repeating alarm whose PendingIntent starts watch.triadaCBUpdateService. CancelAlarm removes that
 * alarm by building a matching PendingIntent from the same component and request code 0.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the update service every minute with a repeating alarm, so that the clock keeps running
 * when the system has ended the service.
 */
public class NoTaskKill {

	/** One minute, the step of the clock. */
	private static final long INTERVAL = 60 * 1000;

	/**
	 * Sets the alarm and keeps its intent in the widget provider.
	 */
	public void SetAlarm(Context context, watch provider) {
		provider.alarmIntent = new Intent(context, watch.triadaCBUpdateService.class);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first run comes one INTERVAL after now and then every 60000 ms. An RTC alarm does
		// not wake a sleeping device; it fires when the device next wakes. A second SetAlarm
		// passes an equal PendingIntent, so the new alarm replaces the old one rather than adding
		// another.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL,
				PendingIntent.getService(context, 0, provider.alarmIntent, 0));
	}

	/**
	 * Cancels the alarm; an equal intent finds the pending intent that SetAlarm made.
	 */
	public void CancelAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getService(context, 0,
				new Intent(context, watch.triadaCBUpdateService.class), 0));
	}
}
