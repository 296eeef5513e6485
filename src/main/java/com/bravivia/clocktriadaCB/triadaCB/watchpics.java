/*
 * Wallpaper picker: a Gallery shows thumbnails from thumbnailIds, a larger preview is decoded from
 * wallpaperIds for the highlighted item, and the set button applies the full wallpaper. Both
 * arrays are indexed by the same gallery position, so they must keep the same length and order.
 * selectedPosition is shared state written by selection, clicks, touches and the adapter's getItem
 * and getItemId, and read by WallpaperSetClickListener. The wallpaperSet flag lets only one
 * wallpaper be applied per resume.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class watchpics extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Full wallpapers, matched by index to thumbnailIds: position 9 shows wallpreview0 and applies
	 * wall0.
	 */
	private static final Integer[] wallpaperIds  = {
       R.drawable.wall1,
       R.drawable.wall3,
       R.drawable.wall5,
       R.drawable.wall7,
       R.drawable.wall9,
       R.drawable.wall11,
       R.drawable.wall13,
       R.drawable.wall15,
       R.drawable.wall17,
       R.drawable.wall0
	};
	
	/**
	 * Its length is the gallery's item count, so every position the gallery offers must also be
	 * valid in wallpaperIds.
	 */
	static final Integer[] thumbnailIds  = {
		R.drawable.wallpreview1,
		R.drawable.wallpreview2,
		R.drawable.wallpreview3,
		R.drawable.wallpreview4,
		R.drawable.wallpreview5,
		R.drawable.wallpreview6,
		R.drawable.wallpreview7,
		R.drawable.wallpreview8,
		R.drawable.wallpreview9,
		R.drawable.wallpreview0
	};
	
		
	private Gallery gallery;
	int selectedPosition = 0;
	
	/**
	 * Read when the object is constructed; onCreate finishes the activity if the requested
	 * orientation then differs from this value.
	 */
	int initialOrientation = getRequestedOrientation();
	/**
	 * Guards selectWallpaper so a wallpaper is applied at most once until the next onResume.
	 */
	private boolean wallpaperSet = false;	
      
	@Override
	public void onCreate(Bundle initial_bundle) {

		super.onCreate(initial_bundle);
		
		if (getRequestedOrientation() != initialOrientation) finish();

		// Window features must be requested before setContentView, hence this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		// setup the content
		setContentView(R.layout.thumbview);
	
		gallery = (Gallery) findViewById(R.id.gallery);
		// The activity is passed both as owner, so the adapter can write selectedPosition, and as
		// the Context for its ImageViews.
		gallery.setAdapter(new triadaCBImageAdapter(this,this));
	
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
	
		((Button)findViewById(R.id.btnSetWallpaper)).setOnClickListener(new WallpaperSetClickListener(this));
		
		}   

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		selectedPosition = position;
	      }
	
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		ImageView imageView = (ImageView) findViewById(R.id.image);
		try {
			// An exception while decoding leaves the previous preview shown; the position is still
			// recorded below.
			imageView.setImageBitmap(BitmapFactory.decodeResource(v.getResources(),wallpaperIds[position]));
			selectedPosition = position;			
		} catch (Exception e) {
			/* do nothing*/
		}
		
		selectedPosition = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {}


	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms selectWallpaper each time the activity comes back to the front.
		wallpaperSet = false;
		}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that reach the activity resync selectedPosition with the gallery's current
		// selection, and returning true consumes them.
		selectedPosition = gallery.getSelectedItemPosition();
		return true;
		}   

	/**
	 * Being synchronized, with the wallpaperSet check, means concurrent calls apply at most one
	 * wallpaper; later calls do nothing until onResume clears the flag.
	 */
	public synchronized void selectWallpaper(int position) {
		if (!wallpaperSet) {
			try (InputStream wallpaper = getResources().openRawResource(wallpaperIds[position])) {
				// The position must be a valid index into wallpaperIds. The raw resource stream
				// goes straight to the system wallpaper, and is closed afterwards.
				setWallpaper(wallpaper);
				wallpaperSet = true;
				setResult(RESULT_OK);
				selectedPosition = position;
			} catch (IOException e) {
				// On a read or write failure wallpaperSet stays false, so another attempt is
				// allowed; selectedPosition is updated either way.
				Log.e("triadaCB","Failed set wallpaper " + e);
			}	
			selectedPosition = position;
		}
	}

	public static class triadaCBImageAdapter extends BaseAdapter {
	    private Context context;
	   	final watchpics owner;

		public triadaCBImageAdapter(watchpics tmp_owner,Context c) {
	    	owner = tmp_owner;
			context = c;
		}

		@Override
		public int getCount()                 { return watchpics.thumbnailIds.length; }

		/**
		 * getItem and getItemId also move owner.selectedPosition, so any Gallery lookup of a
		 * position changes the picker's selection.
		 */
		@Override
		public Object getItem(int position)   { owner.selectedPosition = position;return position;   }

		@Override
		public long getItemId(int position)   { owner.selectedPosition = position;return position;   }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(context);

			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// position runs from 0 to thumbnailIds.length - 1, as set by getCount.
			i.setImageResource(watchpics.thumbnailIds[position]);

			i.setBackgroundResource(android.R.drawable.picture_frame);

			i.setAdjustViewBounds(true);

			return i;
		}
	}
}
