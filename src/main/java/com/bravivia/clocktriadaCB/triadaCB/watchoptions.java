/*
 * Options screen for the clock: it binds its buttons to click listeners, loads three boolean
 * settings from a private preferences store into check boxes, and writes them back when the
 * activity stops. Saving happens only in onStop. The back key, loss of window focus and the market
 * buttons all end in finish, and the box states are stored then. After saving, it starts
 * watch.triadaCBUpdateService through the context held in watch.triadaCBextern_context, if that is
 * set.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class watchoptions extends Activity {
    // access to defined preferences key - values
    public static final  String triadaCBPREFS_NAME = "triadaCBOptions";
    public static final String PREF_FILE_NAME = "triadaCB.conf"; 
    
	private CheckBox autoWallpaperBox;

	private CheckBox hideDateBox, hideSecondBox;

	final watchoptions activity = this;
	
	@Override
	public void onCreate(Bundle initial_bundle) {
		setContentView(R.layout.options);
		
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		
		((Button)findViewById(R.id.golauncherbutton)).setOnClickListener(new GoLauncherClickListener(this));
		
		((Button)findViewById(R.id.showpicsbutton)).setOnClickListener(new ShowPicsClickListener(this));
		 
		((Button)findViewById(R.id.cancelbutton)).setOnClickListener(new CloseOptionsListener(this));
		((Button)findViewById(R.id.hideSecondButton)).setOnClickListener(new DismissOptionsListener(this));
		((Button)findViewById(R.id.savebutton)).setOnClickListener(new ExitOptionsListener(this));

		autoWallpaperBox	=(CheckBox)findViewById(R.id.savebutton);
		hideDateBox 		=(CheckBox)findViewById(R.id.cancelbutton);
		hideSecondBox 		=(CheckBox)findViewById(R.id.hideSecondButton);
		
		// Missing keys read as false, so on first run all three boxes start unchecked.
		final SharedPreferences settings = getSharedPreferences(triadaCBPREFS_NAME, MODE_PRIVATE);
		final boolean autowallpaperset = settings.getBoolean("autowallpaperMode", false);
		final boolean hidedateset = settings.getBoolean("hideDate", false);
		final boolean hideSecond = settings.getBoolean("hideSecond", false);
		
		autoWallpaperBox.setChecked(autowallpaperset);
		hideDateBox		.setChecked(hidedateset);
		hideSecondBox		.setChecked(hideSecond);		
		
		((Button)findViewById(R.id.optionbutton)).setOnClickListener(new OptionsButtonClickListener(this));

		((Button)findViewById(R.id.moreturbobutton)).setOnClickListener(new MarketClickListener(this));
		((Button)findViewById(R.id.morecollectionbutton)).setOnClickListener(new CollectionMarketClickListener(this));
		super.onCreate(initial_bundle);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// Back finishes the activity here, and the key is still passed on to the base class
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK)  activity.finish();
	
		return super.onKeyDown(keyCode, ev);
	}

	/**
	 * Each of these two handlers closes the options screen before opening a market search.
	 */
	public void onMOREGOLauncherClick(View v) {
		finish();
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=golauncher")));
	}
	public void onMORELiveWallpaperClick(View v) {
		finish();
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=livewallpaper")));
	}
	
	@Override
	protected void onStop() {
		setContentView(R.layout.options);
		final SharedPreferences settings =
			getSharedPreferences(triadaCBPREFS_NAME, MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("autowallpaperMode", autoWallpaperBox.isChecked());
		editor.putBoolean("hideDate", hideDateBox.isChecked());
		editor.putBoolean("hideSecond", hideSecondBox.isChecked());					
		// commit writes synchronously, so the values are stored before the service below is
		// started.
		editor.commit();
		
		// The service is started only when watch holds a context; with null, the settings are
		// saved but no service starts.
		if (watch.triadaCBextern_context != null) 
			watch.triadaCBextern_context.startService(new Intent(watch.triadaCBextern_context, watch.triadaCBUpdateService.class));

		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Losing focus, for example to a dialog or another app, closes the screen, and onStop then
		// saves the boxes.
		if (!hasFocus) activity.finish();
	}

}
