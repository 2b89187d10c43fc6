/*
 * Checked base of the data-access exceptions; handleThrowable in BaseStatement wraps unrecognised
 * throwables in one, keeping the cause.
 */
package com.oblevex.DatabaseAccess;

public class DataAccessStopException extends Exception {

	private static final long serialVersionUID = -1575415417400129726L;

	public DataAccessStopException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public DataAccessStopException(String msg) {
		super(msg);
	}
	
	public DataAccessStopException() {
		super();
	}

}
