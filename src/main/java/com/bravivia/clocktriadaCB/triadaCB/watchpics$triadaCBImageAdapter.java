package com.bravivia.clocktriadaCB.triadaCB;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Supplies one framed thumbnail for each entry of watchpics.thumbnailIds.
 */
public class watchpics$triadaCBImageAdapter extends BaseAdapter {
    private Context context;
   	final watchpics owner;

	public watchpics$triadaCBImageAdapter(watchpics tmp_owner,Context c) {
    	owner = tmp_owner;
		context = c;
	}

	@Override
	public int getCount()                 { return watchpics.thumbnailIds.length; }

	/**
	 * getItem and getItemId also store the queried position in owner.selectedPosition, so the last
	 * position the gallery asked about becomes the one the set button uses.
	 */
	@Override
	public Object getItem(int position)   { owner.selectedPosition = position;return position;   }

	@Override
	public long getItemId(int position)   { owner.selectedPosition = position;return position;   }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call, and convertView is never reused.
		ImageView i = new ImageView(context);

		i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		i.setImageResource(watchpics.thumbnailIds[position]);

		i.setBackgroundResource(android.R.drawable.picture_frame);

		i.setAdjustViewBounds(true);

		return i;
	}
}
