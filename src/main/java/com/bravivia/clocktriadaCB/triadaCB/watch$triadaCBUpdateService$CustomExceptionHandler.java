package com.bravivia.clocktriadaCB.triadaCB;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class catches uncaught exceptions and uploads the stack trace.
 * The upload will be done in a background thread to allow the app to close or continue
*/
public class watch$triadaCBUpdateService$CustomExceptionHandler implements Thread.UncaughtExceptionHandler 
{
	
	/**
	 * The directory given for stack trace files
	 */
	private String filename = null;
	
	/**
	 * This is the adress to which the report should be transmitted as post parameter
	 */
	String uploadUrl = null;
	
	/**
	 * The default exception handler for further calls
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * The service which called this class
	 */
	final watch$triadaCBUpdateService service;
	
	
	/**
	* Constructor for the handler
	* @param context The service wherefrom the handler is started
	* @param fileUrl The directory given for stack trace files
	* @param absoluteUrl The url to which the report is transferred to
	*/
	public watch$triadaCBUpdateService$CustomExceptionHandler(watch$triadaCBUpdateService context, String fileUrl, String absoluteUrl) 
	{
		service = context;
		filename = fileUrl;
		this.uploadUrl = absoluteUrl;
		// Captured at construction so crashes still reach the previous handler after this one is
		// installed. onCreate avoids installing a second instance of this class.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	
    /*
     * (non-Javadoc)
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) 
    {
    	final Writer result = new StringWriter();
    	final PrintWriter printWriter = new PrintWriter(result);
    	e.printStackTrace(printWriter);
    	String stacktrace = result.toString();
    	printWriter.close();
    	// Names follow ddMMyyyy_HH_mm_ss_<package>_.stacktrace.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HH_mm_ss");
    	String filename = dateFormat.format(new Date()) + "_" + this.service.getApplicationContext().getPackageName() + "_.stacktrace";
    	
		// The upload runs only when a URL was given, on a new thread. The default handler is
		// called right away, so the process may end before the post completes.
		if (this.uploadUrl != null)
		{
			new Thread(new CrashReportUploader(this, filename, stacktrace)).start();
		}
    	
		// call original handler        
    	defaultHandler.uncaughtException(t, e);
    }

}
