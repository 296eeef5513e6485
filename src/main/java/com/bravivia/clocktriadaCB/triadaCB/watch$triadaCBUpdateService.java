package com.bravivia.clocktriadaCB.triadaCB;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.lang.reflect.InvocationTargetException;

/**
 *	The service which updates the clock widget
 */
public class watch$triadaCBUpdateService extends Service {
  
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
  		
  		// Concat the text
  		String compositeDate = dayName + "  " + date + "  " +  monthName;
  		// The background size is decoded once and kept in static fields. inTargetDensity 160
  		// decodes it as for a 160 dpi target, so the cached size does not follow the device
  		// density.
  		if (watch$triadaCBUpdateService.cachedBitmapWidth == 0) {
  			// Determine size of basic bitmap and store it for future use
  	  		BitmapFactory.Options options = new BitmapFactory.Options();
  	  		options.inTargetDensity = 160;
  	  		
  			// Needs watch.triadaCBextern_context to be set; buildUpdate stores it before calling
  			// this method.
  			Bitmap bitmap = BitmapFactory.decodeResource(watch.triadaCBextern_context.getResources(), R.drawable.white,options);
  			
  			watch$triadaCBUpdateService.cachedBitmapWidth = bitmap.getWidth();
  			watch$triadaCBUpdateService.cachedBitmapHeight = bitmap.getHeight();
  		}
  		

  		Paint paintYear = new Paint(Paint.ANTI_ALIAS_FLAG);
  		paintYear.setTextSize(fontsize);
  		paintYear.setColor(textColor);
  		paintYear.setTextAlign(Paint.Align.LEFT);
  		paintYear.setFakeBoldText(false);
  		// baseline is the text height above the baseline in pixels; an ascent of -46 gives 46.
  		float baseline = -paintYear.ascent(); // ascent() is negative

  	    int width = watch$triadaCBUpdateService.cachedBitmapWidth;
  	    int height = watch$triadaCBUpdateService.cachedBitmapHeight;

  	    
  	    Bitmap image = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
  	    Canvas canvas = new Canvas(image);

  	    // Write day of month (centered)
  	    float mtextWidth = paintYear.measureText(date);
  	    int mtextHeight = (int)(baseline + paintYear.descent() + 0.0f);
  	    // Centers the day number horizontally and lowers it by a third of its text height. Width
  	    // 400 and text width 60 put it at x 170.
  	    canvas.drawText(date, (width / 2) - ((int) mtextWidth / 2), ((height / 2) + (mtextHeight / 3)), paintYear);
  	    
  	    // Write month name
  	    int smargin = (int) (fontsize * 1.0);
  	    // Month and weekday use 80% of the font size, so 50 becomes 40.
  	    paintYear.setTextSize((int) (fontsize * 0.8));
  	    float sWidth = paintYear.measureText(monthName);
  	    // With rightMargin 0, month and weekday sit on either side of the centered day, one font
  	    // size away. Otherwise they sit at the right and left edges, inset by rightMargin pixels.
  	    if (rightMargin == 0) {
  	    	canvas.drawText(monthName, (width / 2) + smargin, ((height / 2) + (mtextHeight / 4)), paintYear); 
  	    } else {
  	    	canvas.drawText(monthName, width - (int) sWidth - rightMargin, ((height / 2) + (mtextHeight / 4)), paintYear);
  	    }
  	    
  	    // Write weekday
  	    float twidth = paintYear.measureText(dayName);
  	    if (rightMargin == 0) {
  	    	canvas.drawText(dayName, (width / 2) - (int) twidth - smargin , ((height / 2) + (mtextHeight / 4)), paintYear); 
  	    } else {
  	    	canvas.drawText(dayName, rightMargin , ((height / 2) + (mtextHeight / 4)), paintYear);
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
			SharedPreferences settings = getSharedPreferences(watch.triadaCBPREFS_NAME, 0);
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
			CharSequence[] nach = context.getResources().getTextArray(R.array.weekday);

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
			updateViews.setBitmap(2131361839, "setImageBitmap", DateAsBitmap(nach[day_of_week].toString(), new Integer(now.monthDay).toString(), monate[month].toString(),50.0f, this.getResources().getColor(R.color.weiss))); 
		    
	    	// define the default intent for settings
	    	// Code for the watchoptions activity

	    	Intent intent = new Intent();
        	// The explicit component selects the target. The action and category set again below
        	// repeat what the builder already set.
        	intent = new Intent(Intent.ACTION_MAIN)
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
	        updateViews.setOnClickPendingIntent(2131361833, pendingIntent);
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
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof watch$triadaCBUpdateService$CustomExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new watch$triadaCBUpdateService$CustomExceptionHandler(this,"/sdcard/showcasedebug/", "http://crashreports.example/androiddebug/clockbig2016/upload.php" ));
		}
		super.onCreate();
	}


 	
 	@Override
	public void onDestroy() {
 		
 		// Stops further per-second scheduling before the process is ended below.
 		watch.handlerStop = true;

 		watch.mHandler.removeCallbacks(watch.UpdateTimeTask);
 		watch.mHandlerOrientation.removeCallbacks(this.UpdateTimeTaskOrientation);

		this.getApplicationContext().stopService(new Intent(this.getApplicationContext(), watch$triadaCBUpdateService.class));  
 		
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
			watch.dateReceiver = new watch$triadaCBDateReceiver();
			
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
		    watch.notification.setLatestEventInfo(this.getApplicationContext(), getString(R.string.notification_text), getString(R.string.notification_text), PendingIntent.getService(this.getApplicationContext(), 0, new Intent(this.getApplicationContext(), watch$triadaCBUpdateService.class) , 0));
		    watch.notification.flags |= Notification.FLAG_AUTO_CANCEL;
		    watch.notification.when = System.currentTimeMillis();
		
		    Notification foregroundNotification = watch.notification;
		    // Use the startForeground API if available, else fall back to a plain notification
		    if (watch.startForegroundMethod != null) {
		    	watch.startForegroundArgs[0] = Integer.valueOf(1);
		    	watch.startForegroundArgs[1] = foregroundNotification;
		    	try {
		    		watch.startForegroundMethod.invoke(this, watch.startForegroundArgs);
		    	} catch (InvocationTargetException e) {
		    	} catch (IllegalAccessException e) {
		    	}
		    } else {
		    	// Without startForeground, the same notification is only posted, with id 0.
		    	watch.notificationManager.notify(0, foregroundNotification);
		    }
		}
		// updateWidget runs twice per start, once before and once after the notification setup.
		updateWidget();
	}
    
}
