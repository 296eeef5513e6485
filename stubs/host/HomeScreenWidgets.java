/*
 * Deleted ids stay in the superclass but are filtered out here, so provider-wide updates and later
 * id queries skip them.
 */
package host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the home screen's widget service. Robolectric's AppWidgetManager shadow ignores an
 * update addressed to a provider; this one applies it to each widget of that provider. It can also
 * take a widget off the home screen, which Robolectric's shadow cannot.
 */
@Implements(AppWidgetManager.class)
public class HomeScreenWidgets extends ShadowAppWidgetManager {
  private final Set<Integer> deleted = new HashSet<>();

  @Implementation
  protected void updateAppWidget(ComponentName provider, RemoteViews views) {
    updateAppWidget(getAppWidgetIds(provider), views);
  }

  @Implementation
  protected int[] getAppWidgetIds(ComponentName provider) {
    return IntStream.of(super.getAppWidgetIds(provider)).filter(id -> !deleted.contains(id)).toArray();
  }

  /** As the home screen does: drops the widget first, then tells its provider that it is deleted. */
  public void deleteWidget(int id) {
    deleted.add(id);
    getAppWidgetProviderFor(id).onReceive(RuntimeEnvironment.getApplication(),
        new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
  }
}
