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
 * Has no screen of its own. On start it copies the bundled tone into the alarms folder, registers
 * it in the media store as the default alarm, and finishes.
 */
public class watchringtone extends Activity {
	/**
	 * Appended to the resource entry name to form the file name: entry "triadaCB" gives
	 * "triadaCB.ogg".
	 */
	public static String triadaCBsoundextension = ".ogg"; //maybe .wav as well?
	static String alarmPath = "/sdcard/media/audio/alarms/";


	final watchringtone activity = this;
	final watchringtone activityAlias = this;
  /**
   * Returns the target path, or null when writing failed; a partly written file is deleted.
   */
  private String writeSoundFile(byte[] data,Integer resourceId) {
	  FileOutputStream fos=null;
	  BufferedOutputStream bos=null;
	  String path=null;
	  String name =null;
	  try {
		//get name of the sound ressource
		name=getResources().getResourceEntryName(resourceId);
		//add path and extension
		path = alarmPath + name +  triadaCBsoundextension ;
		fos=new FileOutputStream(path);
		bos=new BufferedOutputStream(fos);
		bos.write(data);
		bos.flush();
		bos.close();
	    }
  catch(FileNotFoundException e)
	  {e.printStackTrace(); path = null;}
  catch(IOException e)
  {e.printStackTrace(); new File(path).delete(); path = null;}
  return path;
  }
  		
	/*
	* load a raw resource to reuse it outside the app
	*/
  private byte[] readRawResource (Integer resourceId) {
	  InputStream inputstream=getResources().openRawResource(resourceId);
	  byte[] bytes=null;
	  try
	  {
	  // available() is taken as the full size of the raw resource, and a single read fills the
	  // array.
	  bytes=new byte[inputstream.available()];
	  inputstream.read(bytes);
	  inputstream.close();
	  }
	  catch(IOException e)
	  {e.printStackTrace();}
	  return bytes;
	  }
  	
	  
	  @Override
	  protected void onStart() {
	
		// Replaces the default path before any file is built from alarmPath.
		alarmPath = new GetMediaPath().getPathAlarms(getApplicationContext()).toString();
		//make {alarms} if it doesn't exist
		File testforextraAlarmfolder = new File(alarmPath);
		// mkdirs also creates any missing parent folders.
		if (!testforextraAlarmfolder.exists()) testforextraAlarmfolder.mkdirs();
		triadaCBproofrt();
		super.onStart();
		finish();
	}
	  public void triadaCBproofrt()
	  {
	  String triadaCBSoundName = getResources().getString(R.string.app_name);
	  String triadaCBArtistName = getResources().getString(R.string.app_author);
	  String filename = getResources().getResourceEntryName(R.raw.triadaCB)+triadaCBsoundextension;
		File alarmFile = new File (alarmPath,filename);
		// The tone is copied only when no file exists yet, so an existing file is left as it is. A
		// tone that could not be written is not registered.
		if (!alarmFile.exists())
		{
	  	if (writeSoundFile(readRawResource(R.raw.triadaCB),R.raw.triadaCB) == null) return;
		}

	  ContentValues values = new ContentValues();
	    values.put(MediaStore.MediaColumns.DATA, alarmFile.getAbsolutePath());
	    values.put(MediaStore.MediaColumns.TITLE, triadaCBSoundName);
	    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
	    values.put(MediaStore.Audio.Media.ARTIST, triadaCBArtistName);
	    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	    values.put(MediaStore.Audio.Media.IS_ALARM, true);
	    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

	    values.put(MediaStore.Audio.Media.ALBUM, "Alarmtone");
	    values.put(MediaStore.Audio.Media.ARTIST, triadaCBArtistName);

	    Uri uri = MediaStore.Audio.Media.getContentUriForPath(alarmFile.getAbsolutePath());
	    // Rows with the same title are removed first, so that repeated starts do not pile up
	    // duplicate entries before the insert.
	    activity.getContentResolver().delete(uri,
	            MediaStore.MediaColumns.TITLE + "=?" , new String[] {triadaCBSoundName});

	    Uri newUri = activity.getContentResolver().insert(uri, values);
		
	       RingtoneManager.setActualDefaultRingtoneUri(activity,
	            RingtoneManager.TYPE_ALARM,
	                newUri);

	  }
	}
