/*
 * Keeps the last stream's bytes in memory for a test to read back.
 */
package host;

import android.app.WallpaperManager;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's wallpaper service. Robolectric 4.18.1's own wallpaper shadow cannot
 * load on SDK 35; this one keeps the bytes of the picture last set as the current wallpaper.
 */
@Implements(WallpaperManager.class)
public class HomeScreenWallpaper {
  private byte[] wallpaper;

  @Implementation
  protected void setStream(InputStream data) throws IOException {
    wallpaper = data.readAllBytes();
  }

  /** The current wallpaper's bytes, or null while none was set. */
  public byte[] getWallpaper() {
    return wallpaper;
  }
}
