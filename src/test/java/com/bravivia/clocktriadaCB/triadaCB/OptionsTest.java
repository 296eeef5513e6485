/*
 * Drives the watchoptions screen and the watchpics picker through Robolectric as a user would. The
 * check boxes are loaded from, and saved to, the preferences named watch.triadaCBPREFS_NAME. The
 * update service is started only when a widget context is set. The store and picker buttons finish
 * the screen and launch an intent. HomeScreenWallpaper is installed as the shadow of
 * WallpaperManager, so the bytes set as wallpaper can be read back.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import host.HomeScreenWallpaper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenWallpaper.class)
public class OptionsTest extends PhoneTest {
  /**
   * This is the intent the launcher sends, so the activities see a normal start.
   */
  private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

  private ActivityController<watchoptions> options() {
    // setup runs create, start, postCreate, resume and visible, so the views exist and the boxes
    // are already loaded.
    return Robolectric.buildActivity(watchoptions.class, LAUNCH).setup();
  }

  private SharedPreferences settings() {
    // Mode 0 is MODE_PRIVATE.
    return app.getSharedPreferences(watch.triadaCBPREFS_NAME, 0);
  }

  private static boolean checked(Activity screen, int id) {
    return ((CheckBox) screen.findViewById(id)).isChecked();
  }

  @Test
  public void aClickedBoxIsSavedWhenTheScreenStopsAndTheClockIsUpdated() {
    // A set widget context marks a placed clock; only with it does stopping the screen start the
    // update service, as the next test shows by leaving it null.
    watch.triadaCBextern_context = app;
    ActivityController<watchoptions> controller = options();
    watchoptions screen = controller.get();
    assertFalse(checked(screen, R.id.savebutton) || checked(screen, R.id.cancelbutton) || checked(screen, R.id.hideSecondButton));

    // The check box with id cancelbutton stores hideDate; one click checks it and also finishes
    // the screen.
    screen.findViewById(R.id.cancelbutton).performClick();
    assertTrue(screen.isFinishing());
    // Saving happens on the way to stop, so the preferences are read only after this line.
    controller.pause().stop();
    // Each default is the opposite of the expected value, so a key that was never written fails
    // the check.
    assertTrue(settings().getBoolean("hideDate", false));
    assertFalse(settings().getBoolean("hideSecond", true));
    assertFalse(settings().getBoolean("autowallpaperMode", true));
    assertEquals(watch.triadaCBUpdateService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());
  }

  @Test
  public void savedValuesAreShownAndWithoutAWidgetOnlySaved() {
    // commit writes synchronously, so the screen reads these values during setup.
    settings().edit().putBoolean("hideSecond", true).putBoolean("autowallpaperMode", true).commit();
    ActivityController<watchoptions> controller = options();
    assertTrue(checked(controller.get(), R.id.hideSecondButton));
    // autowallpaperMode is shown by the box with id savebutton.
    assertTrue(checked(controller.get(), R.id.savebutton));
    // hideDate was not written, so its box stays unchecked.
    assertFalse(checked(controller.get(), R.id.cancelbutton));
    controller.pause().stop();
    assertTrue(settings().getBoolean("hideSecond", false));
    // PhoneTest left the widget context null, so stopping saves the values without starting the
    // service.
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void backOrLosingFocusClosesTheScreen() {
    watchoptions screen = options().get();
    // A back key-down alone is enough; no key-up is sent.
    screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(screen.isFinishing());
    // A fresh screen is needed, because the first one is already finishing.
    screen = options().get();
    screen.onWindowFocusChanged(false);
    assertTrue(screen.isFinishing());
  }

  @Test
  public void storeButtonsCloseTheScreenAndSearchTheStore() {
    // These are parallel arrays: button i must lead to a store search for searches[i].
    int[] buttons = {R.id.moreturbobutton, R.id.morecollectionbutton, R.id.golauncherbutton, R.id.optionbutton};
    String[] searches = {"scapeanalogclock", "triadaCBcollection", "golauncher", "livewallpaper"};
    for (int i = 0; i < buttons.length; i++) {
      // Each button gets a new screen, because every click finishes the screen.
      watchoptions screen = options().get();
      screen.findViewById(buttons[i]).performClick();
      assertTrue(screen.isFinishing());
      // Each click queues one activity, so the next started one belongs to this button.
      Intent started = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, started.getAction());
      assertEquals("market://search?q=" + searches[i], started.getDataString());
    }
  }

  @Test
  public void theWallpaperButtonOpensThePicker() {
    watchoptions screen = options().get();
    screen.findViewById(R.id.showpicsbutton).performClick();
    assertTrue(screen.isFinishing());
    Intent started = shadowOf(app).getNextStartedActivity();
    // The intent is resolved through the package manager, so it may be implicit as long as it
    // reaches watchpics.
    assertEquals(watchpics.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
  }

  @Test
  public void thePickedPictureBecomesTheWallpaper() throws Exception {
    watchpics pics = Robolectric.buildActivity(watchpics.class, LAUNCH).setup().get();
    Gallery gallery = pics.findViewById(R.id.gallery);
    // The gallery holds ten pictures, and index 3 must show wall7.
    assertEquals(10, gallery.getAdapter().getCount());
    gallery.setSelection(3);
    // Draining the main looper delivers the queued selection to the picker before the image is
    // read.
    ShadowLooper.idleMainLooper();
    ImageView image = pics.findViewById(R.id.image);
    // getCreatedFromResId names the resource the bitmap was decoded from.
    assertEquals(R.drawable.wall7, shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());

    pics.findViewById(R.id.btnSetWallpaper).performClick();
    HomeScreenWallpaper wallpaper = Shadow.extract(WallpaperManager.getInstance(app));
    // Byte equality means the picker must hand over the raw resource data, not a re-encoded
    // bitmap.
    assertArrayEquals(app.getResources().openRawResource(R.drawable.wall7).readAllBytes(), wallpaper.getWallpaper());
    assertEquals(Activity.RESULT_OK, shadowOf(pics).getResultCode());
    assertTrue(pics.isFinishing());
  }
}
