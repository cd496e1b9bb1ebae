package com.teldelio.sentinel.android.installer;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Exception that logs a warning as soon as it is created.
 */
public class LoggedException extends Exception {
	public LoggedException(String message) {
		super(message);
		Log.warning(message);
	}

	public LoggedException(String message, Throwable throwable) {
		super(message, throwable);
		Log.warning(throwable);
	}
}
