package com.bravivia.clocktriadaCB.triadaCB;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Handles the clock, screen, boot and configuration broadcasts and restarts the update service for
 * each of them.
 */
public class watch$triadaCBDateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		watch.triadaCBextern_context = context;

		Boolean startUpdate = false;

		// getAction() must not be null here. Each known action sets the same flag, and any other
		// action is ignored.
		if (intent.getAction().compareTo("android.intent.action.TIME_TICK") == 0)
		{
			startUpdate = true;
		}
		if (intent.getAction().compareTo("android.intent.action.DATE_CHANGED") == 0)
		{
			startUpdate = true;
		}
		if (intent.getAction().compareTo("android.intent.action.SCREEN_ON") == 0)
		{
			startUpdate = true;
		}
		if (intent.getAction().compareTo("android.intent.action.BOOT_COMPLETED") == 0)
		{
			startUpdate = true;
		}
		if (intent.getAction().compareTo("android.intent.action.CONFIGURATION_CHANGED") == 0)
		{
			startUpdate = true;
		}
		
		if (startUpdate) {
			// Screen-on also restarts the per-second task, because updateWidget skips all work
			// while the screen is off. Delay 0 runs it on the next handler turn unless seconds are
			// hidden or the widget was deleted.
			if(intent.getAction().compareTo("android.intent.action.SCREEN_ON") == 0) {
				SharedPreferences settings = context.getSharedPreferences(watch.triadaCBPREFS_NAME, 0);    
			    Boolean hideSecond = settings.getBoolean("hideSecond", false);
			    if (!hideSecond && !watch.handlerStop) {
					// Restart the seconds updates using the handler
			    	watch.mHandler.postDelayed(watch.UpdateTimeTask, 0);
				}
			    context.startService(new Intent(context, watch$triadaCBUpdateService.class));
			}
			else {
				context.startService(new Intent(context, watch$triadaCBUpdateService.class));
			}
		}
		
	}
}
