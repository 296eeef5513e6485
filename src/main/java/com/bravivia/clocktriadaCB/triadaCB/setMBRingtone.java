package com.bravivia.clocktriadaCB.triadaCB;

import android.app.Activity;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper activity without its own UI. onStart copies the bundled alarm sound to the alarm folder,
 * registers it with the media store as the default alarm, then finishes.
 */
public class setMBRingtone extends Activity {
	
	/**
	 * The sound extension. 
	 */
	public static String soundextension = ".ogg";
	
	/**
	 * The ringtone path.
	 */
	static String alarmDirectory = "/sdcard/media/audio/alarms/";
	
	/** The context. */
	final setMBRingtone context = this;
	
	/** The activity ref. */
	final setMBRingtone activityRef = this;
		
	
	/**
	 * Save the Ringtone byte array to file
	 *
	 * @param soundasbytes the soundasbytes
	 * @param RID the resource ID
	 * @return absolute path of sound file, or null when it could not be written
	 */
	private String saveRingtone(byte[] soundasbytes, Integer RID) {
		// Null is returned when writing fails; a partly written file is deleted.
		String soundfilename = null;
		try {
			// build the target file name from the resource name
			String resourceName = getResources().getResourceEntryName(RID);
			soundfilename = setMBRingtone.alarmDirectory + resourceName + soundextension;
			
			// open the file we want to write to
			FileOutputStream fileout = new FileOutputStream(soundfilename);
			BufferedOutputStream outstream = new BufferedOutputStream(fileout);
							
			outstream.write(soundasbytes);
			
			// clean up
			outstream.flush();
			outstream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			soundfilename = null;
		} catch (IOException e) {
			e.printStackTrace();
			new File(soundfilename).delete();
			soundfilename = null;
		}
		
		return soundfilename;
	}
	
	/**
	 * Reads the ringtone ressource
	 *
	 * @param resourceid the resourceid
	 * @return byte[] array from resource
	 */
	private byte[] readRawResource(Integer resourceid){
		// open the resource for reading
		InputStream alarmsound = getResources().openRawResource(resourceid);
		byte[] returnvalue = null;
		try {
			// transfer bytes from the inputfile to the byte[]
			returnvalue = new byte[alarmsound.available()];
			alarmsound.read(returnvalue);
			// close the files
			alarmsound.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return returnvalue;
	}
	
	
	/**
	 * Checks if the ringtone files are existing
	 */
	public void check_own_ringtones() {

		String residtitle = getResources().getString(R.string.clockalarm);
		String residartist = getResources().getString(R.string.dj);
		String resname = getResources().getResourceEntryName(R.raw.clockalarm) + soundextension; 
		Boolean write_raw = false;
		// schon vorhanden?
		File alarmFile = new File(setMBRingtone.alarmDirectory, resname);
		// The file is written only when it is missing, so a changed bundled sound never replaces
		// an existing copy.
		if (!alarmFile.exists()) {
			write_raw = true;
		}
		
		if (write_raw)
		{
			byte[] raw_byte = readRawResource(R.raw.clockalarm);
			
			// finally write the ringtone file; a file that could not be written is not registered
			if (saveRingtone(raw_byte, R.raw.clockalarm) == null) return;
		}
		// Registration runs every time the file is there, whether or not it was just written.
		
		// anyway set the ringtone anew
		// add the local to the metadata DB
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, alarmFile.getAbsolutePath());
		
		values.put(MediaStore.MediaColumns.TITLE, residtitle);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, residtitle);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.Audio.Media.ARTIST, residartist);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		// Also setting album name 
		values.put(MediaStore.Audio.Media.ALBUM, "Alarmtone");
		values.put(MediaStore.Audio.Media.ARTIST, residartist);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(alarmFile
		.getAbsolutePath());
		// deleting before
		context.getContentResolver().delete(uri,
			MediaStore.MediaColumns.TITLE + "=?", new String[] { residtitle });
		// Rows with the same title were deleted just before, so repeated runs leave a single
		// entry. That entry becomes the default alarm sound.
		Uri newUri = context.getContentResolver().insert(uri, values);
		RingtoneManager.setActualDefaultRingtoneUri(context,
		RingtoneManager.TYPE_ALARM, newUri);
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		// The default directory is replaced before any path is built, so every path in
		// check_own_ringtones uses the resolved alarm folder.
		setMBRingtone.alarmDirectory = new GetMediaPath().getPathAlarms(this.getApplicationContext()).toString();
		
		File alarmFolder = new File(setMBRingtone.alarmDirectory);
		if (!alarmFolder.exists())
		{
			alarmFolder.mkdirs();
		}
		check_own_ringtones();
		super.onStart();
		// The activity finishes right after the work in onStart.
		finish();
	}
}
