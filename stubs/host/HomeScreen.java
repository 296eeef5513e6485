package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import com.bravivia.clocktriadaCB.triadaCB.R;
import com.bravivia.clocktriadaCB.triadaCB.watch;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start. Android loads this app; here Robolectric is Android and this class plays the
 * launcher: it places a clock widget, lets it run three seconds, prints and pictures what it
 * shows, then taps the clock face and opens the screen the tap names.
 * Run it with: mvn -B -q test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenWidgets.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {

  @Test
  public void placeClockWidget() throws Exception {
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's clock is today's
    Application app = RuntimeEnvironment.getApplication();
    ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
    int widgetId = home.createWidget(watch.class, R.layout.main);
    Intent service = shadowOf(app).getNextStartedService();
    Robolectric.buildService(watch.triadaCBUpdateService.class, service).create().startCommand(0, 1);
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

    View face = home.getViewFor(widgetId);
    Calendar now = Calendar.getInstance();
    int weekday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    ImageView seconds = face.findViewById(R.id.sekunde);
    System.out.println("Widget shows: " + app.getResources().getStringArray(R.array.weekday)[weekday]
        + "  " + now.get(Calendar.DAY_OF_MONTH) + "  "
        + app.getResources().getStringArray(R.array.months)[now.get(Calendar.MONTH)]
        + ", seconds image " + app.getResources().getResourceEntryName(
            shadowOf(seconds.getDrawable()).getCreatedFromResId()));
    int density = (int) app.getResources().getDisplayMetrics().density;
    face.measure(View.MeasureSpec.makeMeasureSpec(294 * density, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(72 * density, View.MeasureSpec.EXACTLY));
    face.layout(0, 0, face.getMeasuredWidth(), face.getMeasuredHeight());
    picture(face, "target/widget.png");

    face.findViewById(R.id.imageView).performClick();
    Intent tap = shadowOf(app).getNextStartedActivity();
    System.out.println("A tap on the clock opens " + tap.getComponent().getClassName());
    Activity options = Robolectric.buildActivity(
        Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup().get();
    ShadowLooper.idleMainLooper();
    picture(options.getWindow().getDecorView(), "target/options.png");
    System.out.println("Pictures: target/widget.png, target/options.png");
  }

  private static void picture(View view, String path) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(new File(path))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
