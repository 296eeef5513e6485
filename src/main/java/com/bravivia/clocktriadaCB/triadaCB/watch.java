package com.bravivia.clocktriadaCB.triadaCB;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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
	public static int oldOrientation = -1;
	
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
		context.stopService(new Intent(context, triadaCBUpdateService.class));  
		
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
			updateIntent = new Intent(context, triadaCBUpdateService.class);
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

	/**
	 * Handles the clock, screen, boot and configuration broadcasts and restarts the update service for
	 * each of them.
	 */
	public static class triadaCBDateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			watch.triadaCBextern_context = context;

			Boolean startUpdate = false;

			// getAction() must not be null here. Each known action sets the same flag, and any other
			// action is ignored.
			if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0)
			{
				startUpdate = true;
			}
			if (intent.getAction().compareTo(Intent.ACTION_DATE_CHANGED) == 0)
			{
				startUpdate = true;
			}
			if (intent.getAction().compareTo(Intent.ACTION_SCREEN_ON) == 0)
			{
				startUpdate = true;
			}
			if (intent.getAction().compareTo(Intent.ACTION_BOOT_COMPLETED) == 0)
			{
				startUpdate = true;
			}
			if (intent.getAction().compareTo(Intent.ACTION_CONFIGURATION_CHANGED) == 0)
			{
				startUpdate = true;
			}
		
			if (startUpdate) {
				// Screen-on also restarts the per-second task, because updateWidget skips all work
				// while the screen is off. Delay 0 runs it on the next handler turn unless seconds are
				// hidden or the widget was deleted.
				if(intent.getAction().compareTo(Intent.ACTION_SCREEN_ON) == 0) {
					SharedPreferences settings = context.getSharedPreferences(watch.triadaCBPREFS_NAME, Context.MODE_PRIVATE);    
				    Boolean hideSecond = settings.getBoolean("hideSecond", false);
				    if (!hideSecond && !watch.handlerStop) {
						// Restart the seconds updates using the handler
				    	watch.mHandler.postDelayed(watch.UpdateTimeTask, 0);
					}
				    context.startService(new Intent(context, triadaCBUpdateService.class));
				}
				else {
					context.startService(new Intent(context, triadaCBUpdateService.class));
				}
			}
		
		}
	}

	/**
	 *	The service which updates the clock widget
	 */
	public static class triadaCBUpdateService extends Service {
  
	  /** The width from the bitmap of the background image. */
		private static int cachedBitmapWidth = 0;
	
		  /** The height from the bitmap of the background image. */
			private static int cachedBitmapHeight = 0;
	
		/** Right margin from the image in pixel. */
		private static int rightMargin = 110;
	
	  /** The app widget manager. */
	  public AppWidgetManager manager = null;
  
	  	/** The widget. */
		public ComponentName thisWidget = null;

		/** The orientation. */
		int orientation = -3;
	
		/** The updated time task orientation. */
		public Runnable UpdateTimeTaskOrientation = new OrientationUpdateRunnable(this);
	
	
		  /**
	  	 * Returns the picture as Bitmap which will be plotted on the face of the watch.
	  	 * @param dayName The name of the weekday
	  	 * @param date The day of the month
	  	 * @param monthName The name of the month
	  	 * @param fontsize The size of the font
	  	 * @param textColor The color of the text
	  	 * @return Bitmap 
	  	 */
	  	public static Bitmap DateAsBitmap(String dayName, String date, String monthName, float fontsize, int textColor) {
  		
	  		// The background size is decoded once and kept in static fields. The default
	  		// target density decodes it as for a 160 dpi screen, so the cached size does not
	  		// follow the device density.
	  		if (triadaCBUpdateService.cachedBitmapWidth == 0) {
	  			// Determine size of basic bitmap and store it for future use
	  	  		BitmapFactory.Options options = new BitmapFactory.Options();
	  	  		options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
  	  		
	  			// Needs watch.triadaCBextern_context to be set; buildUpdate stores it before calling
	  			// this method.
	  			Bitmap bitmap = BitmapFactory.decodeResource(watch.triadaCBextern_context.getResources(), R.drawable.white,options);
  			
	  			triadaCBUpdateService.cachedBitmapWidth = bitmap.getWidth();
	  			triadaCBUpdateService.cachedBitmapHeight = bitmap.getHeight();
	  		}
  		

	  		Paint paintDate = new Paint(Paint.ANTI_ALIAS_FLAG);
	  		paintDate.setTextSize(fontsize);
	  		paintDate.setColor(textColor);
	  		paintDate.setTextAlign(Paint.Align.LEFT);
	  		paintDate.setFakeBoldText(false);
	  		// baseline is the text height above the baseline in pixels; an ascent of -46 gives 46.
	  		float baseline = -paintDate.ascent(); // ascent() is negative

	  	    int width = triadaCBUpdateService.cachedBitmapWidth;
	  	    int height = triadaCBUpdateService.cachedBitmapHeight;

  	    
	  	    Bitmap image = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	  	    Canvas canvas = new Canvas(image);

	  	    // Write day of month (centered)
	  	    float mtextWidth = paintDate.measureText(date);
	  	    int mtextHeight = (int)(baseline + paintDate.descent());
	  	    // Centers the day number horizontally and lowers it by a third of its text height. Width
	  	    // 400 and text width 60 put it at x 170.
	  	    canvas.drawText(date, (width / 2) - ((int) mtextWidth / 2), ((height / 2) + (mtextHeight / 3)), paintDate);
  	    
	  	    // Write month name
	  	    int smargin = (int) fontsize;
	  	    // Month and weekday use 80% of the font size, so 50 becomes 40.
	  	    paintDate.setTextSize((int) (fontsize * 0.8));
	  	    float sWidth = paintDate.measureText(monthName);
	  	    // With rightMargin 0, month and weekday sit on either side of the centered day, one font
	  	    // size away. Otherwise they sit at the right and left edges, inset by rightMargin pixels.
	  	    if (rightMargin == 0) {
	  	    	canvas.drawText(monthName, (width / 2) + smargin, ((height / 2) + (mtextHeight / 4)), paintDate); 
	  	    } else {
	  	    	canvas.drawText(monthName, width - (int) sWidth - rightMargin, ((height / 2) + (mtextHeight / 4)), paintDate);
	  	    }
  	    
	  	    // Write weekday
	  	    float twidth = paintDate.measureText(dayName);
	  	    if (rightMargin == 0) {
	  	    	canvas.drawText(dayName, (width / 2) - (int) twidth - smargin , ((height / 2) + (mtextHeight / 4)), paintDate); 
	  	    } else {
	  	    	canvas.drawText(dayName, rightMargin , ((height / 2) + (mtextHeight / 4)), paintDate);
	  	    }
  	    
  	    
	  		return image;

	  	}

  
		/**
		 * Update the widget.
		 */
		private void updateWidget() {
			// It doesn't do anything when the screen is off
			PowerManager pm = (PowerManager)getBaseContext().getSystemService(Context.POWER_SERVICE);
			// Nothing is rebuilt while the screen is off; the screen-on broadcast triggers a fresh
			// update.
			if (pm.isScreenOn()) {
				RemoteViews views = buildUpdate(getApplicationContext());
				SharedPreferences settings = getSharedPreferences(watch.triadaCBPREFS_NAME, MODE_PRIVATE);
				boolean autowallpaperMode = settings.getBoolean("autowallpaperMode", false);
				boolean hideDate = settings.getBoolean("hideDate", false);
			    boolean hideSecond = settings.getBoolean("hideSecond", false);
		    
			    // The first tick runs one second later. Hiding seconds removes pending ticks, so the
			    // second image stops changing.
			    if (!hideSecond) {
			    	views.setViewVisibility(R.id.sekunde, View.VISIBLE);
			    	// start the seconds refresh
			    	watch.mHandler.postDelayed(watch.UpdateTimeTask,1000);
			    } else {
			    	views.setViewVisibility(R.id.sekunde, View.INVISIBLE);
			    	watch.mHandler.removeCallbacks(watch.UpdateTimeTask);
			    }
		    
			    // The date images and the background are always hidden or shown together.
			    if (hideDate) {
			    	views.setViewVisibility(R.id.imageView, View.INVISIBLE);
			    	views.setViewVisibility(R.id.monatimg, View.INVISIBLE);
			    	views.setViewVisibility(R.id.dateimg, View.INVISIBLE);
			    	views.setViewVisibility(R.id.hintergrund, View.INVISIBLE);
			    } else {
			    	views.setViewVisibility(R.id.imageView, View.VISIBLE);
			    	views.setViewVisibility(R.id.monatimg, View.VISIBLE);
			    	views.setViewVisibility(R.id.dateimg, View.VISIBLE);
			    	views.setViewVisibility(R.id.hintergrund, View.VISIBLE);
			    }
			
				// Update widget
				thisWidget = new ComponentName(this, watch.class);
	
				// Pushes the views to every widget of the watch provider.
				manager = AppWidgetManager.getInstance(this);
				manager.updateAppWidget(thisWidget, views);
			}
		}

	

		/**
		 * Build the update.
		 *
		 * @param context the context
		 * @return the remote views
		 */
		public RemoteViews buildUpdate(Context context) {
			// Stored so the static DateAsBitmap can reach resources.
			watch.triadaCBextern_context = context;
		
			// Update the widget itself
			Time now = new Time();
		    now.setToNow();

			RemoteViews updateViews = null;
		
			{
				// Update also the date
				updateViews = new RemoteViews(context.getPackageName(), R.layout.main);
				CharSequence[] weekdays = context.getResources().getTextArray(R.array.weekday);

				// Time.weekDay counts Sunday as 0. This maps Monday to 0 and Sunday to 6, so
				// R.array.weekday must start with Monday.
				int day_of_week = now.weekDay;
				// Shift the weekday so that Monday comes first
				if (day_of_week == 0)
					day_of_week = 6;
				else
					day_of_week--;
			
				CharSequence[] monate = context.getResources().getTextArray(R.array.months);
			
				// Time.month is 0-based, matching index 0 of R.array.months.
				int month = now.month;
				// The day of the month is passed as text. Font size 50 and the white color resource
				// are fixed here.
				updateViews.setBitmap(R.id.dateimg, "setImageBitmap", DateAsBitmap(weekdays[day_of_week].toString(), Integer.toString(now.monthDay), monate[month].toString(),50.0f, this.getResources().getColor(R.color.weiss))); 
		    
		    	// define the default intent for settings
		    	// Code for the watchoptions activity

	        	// The explicit component selects the target. The action and category set again below
	        	// repeat what the builder already set.
	        	Intent intent = new Intent(Intent.ACTION_MAIN)
	            .addCategory(Intent.CATEGORY_LAUNCHER)
	            .setComponent(new ComponentName("com.bravivia.clocktriadaCB.triadaCB", "com.bravivia.clocktriadaCB.triadaCB.watchoptions")); 
	            intent.setAction(Intent.ACTION_MAIN);
	            intent.addCategory(Intent.CATEGORY_LAUNCHER);
	            // NEW_TASK is needed because the activity is started from a widget click, outside any
	            // activity.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
	                              Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	            // Request code 0 and flags 0 make later calls reuse the existing pending intent for an
	            // equal intent.
	            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
      
		        // Both views open the options screen.
		        updateViews.setOnClickPendingIntent(R.id.hintergrund, pendingIntent);
		        updateViews.setOnClickPendingIntent(R.id.imageView, pendingIntent);
			}
			return updateViews;
		}

	    /* (non-Javadoc)
	 	*
	 	* @see android.app.Service#onBind(android.content.Intent)
	 	*/
	 	@Override
	    public IBinder onBind(Intent intent) {
	        // Binding is not supported; the service is only started.
	        return null;
	    }
    
	    /* (non-Javadoc)
		 *
		 * @see android.app.Service#onCreate()
		 * 
		 */
		@Override
		public void onCreate() {
			Log.e("onCreate", "onCreate");
			// Installs the crash handler once per process. The instanceof check keeps a restarted
			// service from wrapping an instance of this class in another.
			if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
				Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this,"/sdcard/showcasedebug/", "http://crashreports.example/androiddebug/clockbig2016/upload.php" ));
			}
			super.onCreate();
		}


 	
	 	@Override
		public void onDestroy() {
 		
	 		// Stops further per-second scheduling before the process is ended below.
	 		watch.handlerStop = true;

	 		watch.mHandler.removeCallbacks(watch.UpdateTimeTask);
	 		watch.mHandlerOrientation.removeCallbacks(this.UpdateTimeTaskOrientation);

			this.getApplicationContext().stopService(new Intent(this.getApplicationContext(), triadaCBUpdateService.class));  
 		
			try {
				watch.alarm1.CancelAlarm(this.getApplicationContext());
			} catch (Exception e) {
			}
			try {
				this.unregisterReceiver(watch.dateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// Ends the process, so super.onDestroy below does not run.
			android.os.Process.killProcess(android.os.Process.myPid());
	        System.exit(0);

	 		super.onDestroy();
		}

 	
		/* (non-Javadoc)
		 * @see android.app.Service#onStart(android.content.Intent, int)
		 */
		@Override
		public void onStart(Intent intent, int startId) {
		
			// The flag is static, so receivers, screen size and the orientation watcher are set up
			// only on the first start in each process.
			if (watch.triadaCBfirststart) {
				watch.triadaCBfirststart = false;
				watch.dateReceiver = new triadaCBDateReceiver();
			
	 		   // TIME_TICK and SCREEN_ON reach only receivers registered at runtime, so they are
	 		   // registered here and not in the manifest.
	 		   try {
	 			   this.registerReceiver(watch.dateReceiver,
	 		          new IntentFilter(Intent.ACTION_TIME_TICK));
	 		   } catch (Exception e) {
	 		   }
 		   
	 		   try {
	 			   this.registerReceiver(watch.dateReceiver,
	 					new IntentFilter(Intent.ACTION_DATE_CHANGED));
	 		   } catch (Exception e) {
	 		   }

	 		   try {
	 			   this.registerReceiver(watch.dateReceiver,
	 					new IntentFilter(Intent.ACTION_SCREEN_ON));
	 		   } catch (Exception e) {
	 		   }

	 		  Display display = ((WindowManager)getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay();
			  int sWidth = display.getWidth();  // deprecated
		    
			  // A width of zero keeps the default 320x240.
			  if (sWidth > 0) {
				  watch.screenWidth = sWidth;
			      int sHeight = display.getHeight();  // deprecated
			      watch.screenHeight = sHeight;
			  }
	      
		      // check for an orientation change after one second
		      watch.mHandlerOrientation.postDelayed(this.UpdateTimeTaskOrientation, 1000);
	      		   
			} 

	 		// default -> refresh at receiving an intent
	 		updateWidget();
		
			{
				watch.notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			
				  // Service.startForeground on devices >= 2.0 
				try {
				    // Looked up by reflection so the class still runs where these methods are absent;
				    // in that case both stay null.
				    watch.startForegroundMethod =
				            getClass().getMethod("startForeground", watch.startForegroundSignature);
				    watch.stopForegroundMethod = 
				            getClass().getMethod("stopForeground", watch.stopForegroundSignature);
				} catch (NoSuchMethodException e) {
				    // Running on an older platform.
					watch.startForegroundMethod = watch.stopForegroundMethod = null;
				}
			
			    watch.notification = new Notification (R.drawable.wicon, getString(R.string.notification_text), System.currentTimeMillis());
			    watch.notification.setLatestEventInfo(this.getApplicationContext(), getString(R.string.notification_text), getString(R.string.notification_text), PendingIntent.getService(this.getApplicationContext(), 0, new Intent(this.getApplicationContext(), triadaCBUpdateService.class) , 0));
			    watch.notification.flags |= Notification.FLAG_AUTO_CANCEL;
			    watch.notification.when = System.currentTimeMillis();
		
			    // Use the startForeground API if available, else fall back to a plain notification
			    if (watch.startForegroundMethod != null) {
			    	watch.startForegroundArgs[0] = Integer.valueOf(1);
			    	watch.startForegroundArgs[1] = watch.notification;
			    	try {
			    		watch.startForegroundMethod.invoke(this, watch.startForegroundArgs);
			    	} catch (InvocationTargetException e) {
			    	} catch (IllegalAccessException e) {
			    	}
			    } else {
			    	// Without startForeground, the same notification is only posted, with id 0.
			    	watch.notificationManager.notify(0, watch.notification);
			    }
			}
			// updateWidget runs twice per start, once before and once after the notification setup.
			updateWidget();
		}
    

		/**
		 * This class catches uncaught exceptions and uploads the stack trace.
		 * The upload will be done in a background thread to allow the app to close or continue
		*/
		public static class CustomExceptionHandler implements Thread.UncaughtExceptionHandler 
		{
	
			/**
			 * The directory given for stack trace files
			 */
			private String stacktraceDirectory = null;
	
			/**
			 * This is the adress to which the report should be transmitted as post parameter
			 */
			String uploadUrl = null;
	
			/**
			 * The default exception handler for further calls
			 */
			private Thread.UncaughtExceptionHandler defaultHandler;

			/**
			 * The service which called this class
			 */
			final triadaCBUpdateService service;
	
	
			/**
			* Constructor for the handler
			* @param context The service wherefrom the handler is started
			* @param directory The directory given for stack trace files
			* @param absoluteUrl The url to which the report is transferred to
			*/
			public CustomExceptionHandler(triadaCBUpdateService context, String directory, String absoluteUrl) 
			{
				service = context;
				stacktraceDirectory = directory;
				this.uploadUrl = absoluteUrl;
				// Captured at construction so crashes still reach the previous handler after this one is
				// installed. onCreate avoids installing a second instance of this class.
				defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			}

	
		    /*
		     * (non-Javadoc)
		     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
		     */
		    @Override
		    public void uncaughtException(Thread t, Throwable e) 
		    {
		    	final Writer result = new StringWriter();
		    	final PrintWriter printWriter = new PrintWriter(result);
		    	e.printStackTrace(printWriter);
		    	String stacktrace = result.toString();
		    	printWriter.close();
		    	// Names follow ddMMyyyy_HH_mm_ss_<package>_.stacktrace.
		    	SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HH_mm_ss");
		    	String filename = dateFormat.format(new Date()) + "_" + this.service.getApplicationContext().getPackageName() + "_.stacktrace";
    	
				// The upload runs only when a URL was given, on a new thread. The default handler is
				// called right away, so the process may end before the post completes.
				if (this.uploadUrl != null)
				{
					new Thread(new CrashReportUploader(this, filename, stacktrace)).start();
				}
    	
				// call original handler        
		    	defaultHandler.uncaughtException(t, e);
		    }

		}
	}
}
