/*
 * Holds rows per URI path in memory; insert, delete and query share the select matcher, and one
 * counter gives ids for every table.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's media store, authority "media". Robolectric's own provider throws on a
 * delete that matches no row and refuses _data; this one keeps the rows of each table in memory.
 * A selection is a list of "column=?" joined by AND.
 */
public class HomeScreenMediaStore extends ContentProvider {
  private final Map<String, List<ContentValues>> tables = new HashMap<>();
  private long nextId = 1;

  @Override
  public boolean onCreate() {
    return true;
  }

  private List<ContentValues> table(Uri uri) {
    return tables.computeIfAbsent(uri.getPath(), path -> new ArrayList<>());
  }

  private List<ContentValues> select(Uri uri, String selection, String[] args) {
    List<ContentValues> rows = new ArrayList<>();
    String[] columns = selection == null ? new String[0] : selection.split("(?i)\\s+AND\\s+");
    for (ContentValues row : table(uri)) {
      boolean matches = true;
      for (int i = 0; i < columns.length; i++) {
        String column = columns[i].replaceAll("\\s*=\\s*\\?\\s*$", "").trim();
        matches &= args[i].equals(row.getAsString(column));
      }
      if (matches) rows.add(row);
    }
    return rows;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    ContentValues row = new ContentValues(values);
    row.put(BaseColumns._ID, nextId);
    table(uri).add(row);
    return ContentUris.withAppendedId(uri, nextId++);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    List<ContentValues> rows = select(uri, selection, selectionArgs);
    table(uri).removeAll(rows);
    return rows.size();
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    List<ContentValues> rows = select(uri, selection, selectionArgs);
    MatrixCursor cursor = new MatrixCursor(projection);
    for (ContentValues row : rows) {
      Object[] values = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
      cursor.addRow(values);
    }
    return cursor;
  }

  /** A row's own MIME type; a table's is that of a list. */
  @Override
  public String getType(Uri uri) {
    String id = uri.getLastPathSegment();
    for (ContentValues row : tables.getOrDefault(uri.getPath().substring(0, uri.getPath().lastIndexOf('/')), List.of())) {
      if (id.equals(row.getAsString(BaseColumns._ID))) return row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }
    return "vnd.android.cursor.dir/" + uri.getPathSegments().get(1);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // Every update throws in this stub, where the media store would change the matching rows.
    throw new UnsupportedOperationException("the app updates no media row");
  }
}
