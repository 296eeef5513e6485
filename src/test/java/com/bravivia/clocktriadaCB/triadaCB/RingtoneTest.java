/*
 * Checks watchringtone and setMBRingtone, the two activities that install an alarm tone. Each
 * copies a raw resource into media/audio/alarms on external storage, registers it in the media
 * store under a title, makes it the default alarm and finishes. HomeScreenMediaStore is set up as
 * the media provider so the rows can be queried back. The last two tests cover a folder that
 * cannot be created and a tone file that already exists.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import host.HomeScreenMediaStore;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest extends PhoneTest {
  /**
   * This is the same folder that GetMediaPath names, taken from the shadow external storage root.
   */
  private final File alarms = new File(Environment.getExternalStorageDirectory(), "media/audio/alarms");

  @Before
  public void mediaStore() {
    // The provider is registered under the authority media, which the MediaStore URIs use.
    Robolectric.setupContentProvider(HomeScreenMediaStore.class, "media");
  }

  /** Starts the installer as the launcher would and checks the tone it leaves behind. */
  private void install(Class<? extends Activity> installer, int raw, String file, String title) throws Exception {
    Activity screen = Robolectric.buildActivity(installer,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    // The installer finishes on its own during setup, with no user action.
    assertTrue(screen.isFinishing());
    File tone = new File(alarms, file);
    assertArrayEquals(app.getResources().openRawResource(raw).readAllBytes(), Files.readAllBytes(tone.toPath()));
    // getContentUriForPath chooses the internal or external audio table by where the file lies.
    Uri table = MediaStore.Audio.Media.getContentUriForPath(tone.getAbsolutePath());
    try (Cursor rows = app.getContentResolver().query(table,
        new String[] {BaseColumns._ID, MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.TITLE + "=?",
        new String[] {title}, null)) {
      // Exactly one row may have this title, so a repeated install must not add a duplicate.
      assertEquals(1, rows.getCount());
      rows.moveToFirst();
      assertEquals(tone.getAbsolutePath(), rows.getString(1));
      // The default alarm must be the row's URI, the table plus the id, for example the table URI
      // ending in /5 for id 5.
      assertEquals(ContentUris.withAppendedId(table, rows.getLong(0)),
          RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }
  }

  @Test
  public void theTriadaToneBecomesTheAlarmOnceEvenWhenInstalledTwice() throws Exception {
    install(watchringtone.class, R.raw.triadaCB, "triadaCB.ogg", app.getString(R.string.app_name));
    // The second install must leave one row and the same default.
    install(watchringtone.class, R.raw.triadaCB, "triadaCB.ogg", app.getString(R.string.app_name));
  }

  @Test
  public void theClockAlarmBecomesTheAlarm() throws Exception {
    install(setMBRingtone.class, R.raw.clockalarm, "clockalarm.ogg", app.getString(R.string.clockalarm));
  }

  @Test
  public void aToneThatCannotBeWrittenIsNotRegistered() throws Exception {
    alarms.getParentFile().mkdirs();
    // An empty file named alarms means the folder cannot be created, so copying the tone fails.
    Files.write(alarms.toPath(), new byte[0]); // a file stands where the alarms folder should be
    for (Class<? extends Activity> installer : List.of(watchringtone.class, setMBRingtone.class)) {
      Robolectric.buildActivity(installer).setup();
      try (Cursor rows = app.getContentResolver().query(
          MediaStore.Audio.Media.getContentUriForPath(alarms.getAbsolutePath()), new String[] {BaseColumns._ID}, null, null, null)) {
        // A failed copy leaves no media row.
        assertEquals(0, rows.getCount());
      }
      // It also leaves no default alarm.
      assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }
  }

  @Test
  public void anExistingToneFileIsLeftAsItIs() throws Exception {
    alarms.mkdirs();
    File tone = new File(alarms, "clockalarm.ogg");
    Files.write(tone.toPath(), new byte[] {1, 2, 3});
    Robolectric.buildActivity(setMBRingtone.class).setup();
    // The installer leaves a tone file that already exists unchanged.
    assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(tone.toPath()));
  }
}
