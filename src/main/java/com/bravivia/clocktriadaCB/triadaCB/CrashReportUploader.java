package com.bravivia.clocktriadaCB.triadaCB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class sends the report to the server
 */
final class CrashReportUploader implements Runnable 
{
	
	/** 
	 * The handler which called this class
	 */
	final watch.triadaCBUpdateService.CustomExceptionHandler handler;
	
	/** 
	 * The filename which the file will incorporate on the server
	 */
	final String filename;

	/** 
	 * The stacktrace of the crash
	 */
	final String stacktrace;

	/**
	 * The constructor
	 */
	CrashReportUploader(watch.triadaCBUpdateService.CustomExceptionHandler handler, String filename, String stacktrace) 
	{
		this.handler = handler;
		this.filename = filename;
		this.stacktrace = stacktrace;
	}


	/**
	 * Runs on a separate thread started by the exception handler, so the network call never blocks
	 * the crashing thread.
	 */
	@Override
	public final void run() 
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(handler.uploadUrl);

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("filename", filename));
		valuePairs.add(new BasicNameValuePair("stacktrace", stacktrace));
		try 
		{
			// Both fields are sent form-encoded as UTF-8. An IOException from encoding or sending
			// is only printed, and the upload is not retried.
			httpPost.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));
			httpClient.execute(httpPost);
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
