package com.bravivia.clocktriadaCB.triadaCB;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import java.lang.reflect.Method;
import java.util.Calendar;

/** 
 * The clock widget provider.
 */
public class watch extends AppWidgetProvider {
	
	/** The triadaCB preferences name used by this app. */
	public static final String triadaCBPREFS_NAME = "triadaCBOptions";
	
	/** The first start bool. */
	public static Boolean triadaCBfirststart = true;
	
	/** The context as an application extern. */
	public static Context triadaCBextern_context = null;
	
	/**  This is the real android device's screen width. */
	static int screenWidth = 320;
	
	/**  This is the real android device's screen height. */
	static int screenHeight = 240;
		
	/**  The notification manager. */
    static NotificationManager notificationManager;

    /**  The receiver for time, date and screen broadcasts. */
    static BroadcastReceiver dateReceiver;

    /**  This is the notification object. */
    static Notification notification = null;
    
    /**  The startForeground method, if available. */
    static Method startForegroundMethod;
    
    /**  The stopForeground method, if available. */
    static Method stopForegroundMethod;
    
    /**  This is the startForeground signature. */
    static final Class[] startForegroundSignature = new Class[] {
        int.class, Notification.class};
    
    /**  This is the stopForeground signature. */
    static final Class[] stopForegroundSignature = new Class[] {
        boolean.class};

    /** The start foreground args. */
    static Object[] startForegroundArgs = new Object[2];
    
    /** The stop foreground args. */
    private static Object[] stopForegroundArgs = new Object[1];

    /** The handler used by running thread at background. */
	public static Handler mHandler = new Handler();
	
	/** The handler used by running orientation watcher. */
	public static Handler mHandlerOrientation = new Handler();
	
	/** Helper flag for stopping the handlers. */
	public static boolean handlerStop = false;
	
	/** This is the orientation of the device in the last run. */
	public static int oldOT = -1;
	
	/** The task to update the clock time. */
	public static Runnable UpdateTimeTask = new TimeUpdateRunnable();
	
	/**  This ist the noTaskKill object which starts and stops the repeated calls
	 * 	 to the methods in this class. 
	 */
	public static NoTaskKill alarm1 = null;
	
	/**  This ist the updateIntent object which is used to start the update service. 
	 */
	public static Intent updateIntent = null;
	
    /** The months used in the date. */
    public static String[] months = { "Jan.", "Feb.", "Mar.", "Apr.", "May",
			    "Jun.", "Jul.", "Aug.", "Sept.", "Oct.", "Nov.", "Dec." };
    
    

    /** The weekday names. */
    private static String[] weekdayNames = { "Sunday","Monday",
			      "Tuesday", "Wednesday","Thursday","Friday",
			      "Saturday" };

    /**
     * Sets the seconds on the face of the watch
     */
    public static void setSeconds() {		
		// Does nothing until onUpdate, the receiver or the service has stored a context.
		if (watch.triadaCBextern_context != null){
			
			Context localcontext = watch.triadaCBextern_context;
			RemoteViews updateViews = new RemoteViews(
			    localcontext.getPackageName(), R.layout.main);
			// One drawable per second, named sekunde0 to sekunde59; at 37 seconds sekunde37 is
			// shown. A missing name gives identifier 0.
			int time_seconds = Calendar.getInstance().get(Calendar.SECOND);
			updateViews.setImageViewResource(
				  R.id.sekunde,
				  localcontext.getResources().getIdentifier("sekunde"+time_seconds,
				    "drawable", localcontext.getPackageName()));

			// Updates every instance of this provider at once, not a single widget id.
			ComponentName local_widget = new ComponentName(localcontext,
				  watch.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(localcontext);
			manager.updateAppWidget(local_widget, updateViews);
		}
    }
	
	    
	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onDeleted(android.content.Context, int[])
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// While other clocks stay on the home screen, the service and the process keep running.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, watch.class)).length > 0) return;

		// Stop the mHandler from being further spawned 
		watch.handlerStop = true;
		
		// Remove the callbacks
		watch.mHandler.removeCallbacks(watch.UpdateTimeTask);
		
		 // to stop the watching for intents
		context.stopService(new Intent(context, watch$triadaCBUpdateService.class));  
		
		// alarm1 is still null if onUpdate never ran; the catch covers that as well as cancel
		// failures.
		try {
			watch.alarm1.CancelAlarm(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unregistering a receiver that was never registered throws; that is ignored here.
		try {
			context.unregisterReceiver(watch.dateReceiver);
		} catch (Exception e) {
		}
				
		// Ends the whole process, so lines after this do not run.
		android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		// Stored for static callers such as setSeconds and DateAsBitmap.
		watch.triadaCBextern_context = context;
		// updateIntent is static, so the service is started from here only once per process.
		if (updateIntent == null) {
			updateIntent = new Intent(context, watch$triadaCBUpdateService.class);
			context.startService(updateIntent);
		}
		
		// alarmIntent is a per-instance field, unlike the static updateIntent, so this check is
		// made against the current provider object.
		if (alarmIntent == null) {
			alarm1 = new NoTaskKill();
			alarm1.SetAlarm(context, this);
		}
		
		super.onUpdate(context, manager, appWidgetIds);
	}

	/** The enabled flag. */
	private Boolean enabledFlag = true;

	/** The alarm intent. */
	public Intent alarmIntent = null;
        
    /** The tick count. */
    private Integer tickCount = 0;
        
}
