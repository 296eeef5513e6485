/*
 * Places the watch clock widget on a shadow AppWidgetManager and follows its update service. The
 * tests cover what the face shows, the broadcasts and the repeating alarm that restart the
 * service, the seconds ticks on watch.mHandler, orientation rebuilds, and the shutdown when the
 * last widget or the service goes away. Placing a widget only queues a service start, so
 * startService builds the service from that queued intent. pendingTicks counts the
 * TimeUpdateRunnable posts in the handler queue, which shows how many seconds loops are alive.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.util.StringBuilderPrinter;
import android.view.View;
import android.widget.ImageView;
import host.HomeScreenWidgets;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenWidgets.class)
public class WidgetTest extends PhoneTest {
  private ShadowAppWidgetManager home;
  private int widgetId;
  private ServiceController<watch.triadaCBUpdateService> service;

  @Before
  public void placeWidget() {
    home = shadowOf(AppWidgetManager.getInstance(app));
    // createWidget runs the provider's update, which queues the service start that startService
    // reads later.
    widgetId = home.createWidget(watch.class, R.layout.main);
  }

  private void startService() {
    Intent started = shadowOf(app).getNextStartedService();
    // startCommand(0, 1) means no flags and start id 1; the later starts use ids 2, 3 and 4.
    service = Robolectric.buildService(watch.triadaCBUpdateService.class, started).create().startCommand(0, 1);
  }

  private View face(int id) {
    // getViewFor gives the widget's view after its latest update, so every call sees the current
    // face.
    return home.getViewFor(widgetId).findViewById(id);
  }

  private String shownSecond() {
    ImageView seconds = (ImageView) face(R.id.sekunde);
    // This gives the entry name, for example sekunde7 for second 7.
    return app.getResources().getResourceEntryName(shadowOf(seconds.getDrawable()).getCreatedFromResId());
  }

  private static int pendingTicks() {
    StringBuilder queue = new StringBuilder();
    // dump lists every queued message with its callback class, so each pending tick names
    // TimeUpdateRunnable once.
    watch.mHandler.dump(new StringBuilderPrinter(queue), "");
    // Limit -1 keeps trailing empty parts, so n matches give n + 1 parts; for example, 2 parts
    // means one pending tick.
    return queue.toString().split(TimeUpdateRunnable.class.getSimpleName(), -1).length - 1;
  }

  private ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  }

  @Test
  public void placingTheWidgetStartsTheServiceOnceAndSetsTheAlarm() {
    assertNotNull(watch.triadaCBextern_context);
    assertEquals(watch.triadaCBUpdateService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());
    // A second widget queues no further start.
    home.createWidget(watch.class, R.layout.main);
    assertNull(shadowOf(app).getNextStartedService());

    // Only one alarm is scheduled; it repeats every 60000 ms and starts the update service through
    // a service PendingIntent.
    assertEquals(1, alarms().getScheduledAlarms().size());
    ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
    assertEquals(60 * 1000, alarm.getIntervalMs());
    assertTrue(shadowOf(alarm.operation).isService());
    assertEquals(watch.triadaCBUpdateService.class.getName(),
        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theFaceShowsTodaysDateAndOpensTheOptions() {
    startService();
    service.startCommand(0, 2);

    Calendar now = Calendar.getInstance();
    Resources res = app.getResources();
    // (DAY_OF_WEEK + 5) % 7 maps Sunday = 1 to 6 and Monday = 2 to 0, so the weekday array begins
    // with Monday.
    Bitmap today = watch.triadaCBUpdateService.DateAsBitmap(
        res.getStringArray(R.array.weekday)[(now.get(Calendar.DAY_OF_WEEK) + 5) % 7],
        String.valueOf(now.get(Calendar.DAY_OF_MONTH)), res.getStringArray(R.array.months)[now.get(Calendar.MONTH)],
        50.0f, Color.WHITE);
    // The expected date is drawn by the same static method, in white at size 50.0f, so the face
    // must use exactly these arguments.
    assertTrue(today.sameAs(((BitmapDrawable) ((ImageView) face(R.id.dateimg)).getDrawable()).getBitmap()));
    for (int id : new int[] {R.id.imageView, R.id.monatimg, R.id.dateimg, R.id.hintergrund, R.id.sekunde}) {
      assertEquals(View.VISIBLE, face(id).getVisibility());
    }

    int registered = 0;
    for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
      if (wrapper.getBroadcastReceiver() == watch.dateReceiver) registered++;
    }
    // This counts registrations of the one static dateReceiver; two start commands still leave
    // exactly three.
    assertEquals(3, registered);

    Notification notification = shadowOf(service.get()).getLastForegroundNotification();
    assertEquals(R.drawable.wicon, notification.icon);
    assertEquals(res.getString(R.string.notification_text), notification.tickerText.toString());
    // A foreground notification id of zero is not allowed, so a nonzero id shows that the service
    // really entered the foreground.
    assertNotEquals(0, shadowOf(service.get()).getLastForegroundNotificationId());

    for (int id : new int[] {R.id.hintergrund, R.id.imageView}) {
      // A click on either R.id.hintergrund or R.id.imageView opens watchoptions.
      face(id).performClick();
      assertEquals(watchoptions.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void hiddenDateAndSecondsAreHidden() {
    // The flags are saved before the service starts, so the first build already reads them.
    app.getSharedPreferences(watch.triadaCBPREFS_NAME, 0).edit()
        .putBoolean("hideDate", true).putBoolean("hideSecond", true).commit();
    startService();
    for (int id : new int[] {R.id.imageView, R.id.monatimg, R.id.dateimg, R.id.hintergrund, R.id.sekunde}) {
      // Even the background and R.id.imageView are hidden, not just the date and the seconds.
      assertEquals(View.INVISIBLE, face(id).getVisibility());
    }
    // No seconds loop is posted while seconds are hidden.
    assertEquals(0, pendingTicks());
  }

  @Test
  public void nothingIsBuiltWhileTheScreenIsOff() {
    // A non-interactive power manager means the screen is off.
    shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
    startService();
    // The date image never gets a drawable, so no face was built.
    assertNull(((ImageView) face(R.id.dateimg)).getDrawable());
    assertEquals(0, pendingTicks());
  }

  @Test
  public void theSecondsTickOnceASecondUntilHidden() {
    startService();
    // Starts 2 and 3 must not add loops; the check below expects one pending tick.
    service.startCommand(0, 2).startCommand(0, 3);
    String before = "sekunde" + Calendar.getInstance().get(Calendar.SECOND);
    // One second of looper time lets a tick redraw the seconds.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    String shown = shownSecond();
    String after = "sekunde" + Calendar.getInstance().get(Calendar.SECOND);
    // The host second can roll over between the two reads, for example from sekunde59 to sekunde0,
    // so either name is accepted.
    assertTrue(shown, shown.equals(before) || shown.equals(after));
    assertEquals(1, pendingTicks());

    app.getSharedPreferences(watch.triadaCBPREFS_NAME, 0).edit().putBoolean("hideSecond", true).commit();
    // Restarting after hideSecond is set must remove the pending tick.
    service.startCommand(0, 4);
    assertEquals(0, pendingTicks());
  }

  @Test
  public void clockAndPhoneBroadcastsRestartTheService() {
    // The receiver is called directly, so no registration or real broadcast is involved.
    watch.triadaCBDateReceiver receiver = new watch.triadaCBDateReceiver();
    // Clearing the queue removes the start from placing the widget, so each check sees only the
    // start caused by its own action.
    shadowOf(app).clearStartedServices();
    for (String action : new String[] {Intent.ACTION_TIME_TICK, Intent.ACTION_DATE_CHANGED, Intent.ACTION_SCREEN_ON,
        Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_CONFIGURATION_CHANGED}) {
      receiver.onReceive(app, new Intent(action));
      assertEquals(action, watch.triadaCBUpdateService.class.getName(),
          shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
    // These starts also leave exactly one seconds loop pending.
    assertEquals(1, pendingTicks());

    // An action outside that set starts nothing.
    receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_LOW));
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void screenOnLeavesHiddenSecondsStopped() {
    app.getSharedPreferences(watch.triadaCBPREFS_NAME, 0).edit().putBoolean("hideSecond", true).commit();
    // The receiver is called with no running service and seconds hidden, and it must post no tick
    // on its own.
    new watch.triadaCBDateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
    assertEquals(0, pendingTicks());
  }

  @Test
  public void turningThePhoneRebuildsTheFaceOnce() {
    startService();
    // The first poll only records the orientation, so nothing restarts.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertNull(shadowOf(app).getNextStartedService());
    // The configuration turns to landscape, and the next poll sees the change.
    RuntimeEnvironment.setQualifiers("+land");
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(watch.triadaCBUpdateService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());
    // Two more polls in landscape start nothing, because oldOrientation now holds the new value.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void removingTheLastClockStopsEverythingThenEndsTheProcess() {
    // A second widget keeps the clock alive when the first one is deleted.
    int second = home.createWidget(watch.class, R.layout.main);
    startService();
    HomeScreenWidgets homeScreen = Shadow.extract(AppWidgetManager.getInstance(app));
    // Here trapExit's AssertionError, "the process did not end", is the expected outcome, because
    // one clock remains.
    assertThrows("the process ended with a clock still placed", AssertionError.class, () -> trapExit(() -> homeScreen.deleteWidget(widgetId)));
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    // The seconds loop and the service keep running.
    assertEquals(1, pendingTicks());
    assertNull(shadowOf(app).getNextStoppedService());
    // ShadowProcess records every killProcess call, and none was made.
    assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

    // Deleting the last widget must end the process.
    trapExit(() -> homeScreen.deleteWidget(second));
    assertStoppedAndEnded();
  }

  @Test
  public void destroyingTheServiceStopsEverythingThenEndsTheProcess() {
    startService();
    // Destroying the service alone causes the same shutdown.
    trapExit(() -> service.destroy());
    assertStoppedAndEnded();
  }

  private void assertStoppedAndEnded() {
    // Two seconds of queued tasks run first, so any loop still alive would repost and be counted.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(0, pendingTicks());
    assertEquals(watch.triadaCBUpdateService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // The repeating alarm must be cancelled.
    assertTrue(alarms().getScheduledAlarms().isEmpty());
    for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
      assertFalse(wrapper.getBroadcastReceiver() == watch.dateReceiver);
    }
    // The process is both killed and exited: wasKilled records the kill, and trapExit caught the
    // exit.
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
  }
}
