/*
 * Writes an uncaught exception to ActivityRecognizer's log as one entry. The entry holds the
 * broadcast action it was created with, then the message, then each stack frame, each line ending
 * in CRLF.
 */
package com.ellaza.android.ingest.ntp;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private String mAction = "";
	public DefaultExceptionHandler(String action) {
		super();
		
		mAction = action;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringBuffer exceptionStr = new StringBuffer();
		exceptionStr.append(mAction + "\r\n");
		exceptionStr.append(ex.getMessage() + "\r\n");

		StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString() + "\r\n");
		}

		ActivityRecognizer.writeLog(exceptionStr.toString() + "\r\n");
	}
	
}
