/*
 * Marks an authorization failure; as a DataAccessStopException subtype it is caught wherever the
 * base type is.
 */
package com.oblevex.DatabaseAccess;

public class DataAccessAuthorizationException extends DataAccessStopException {

	private static final long serialVersionUID = 6197664635834079746L;
	private static final String exceptionMessage = "Database authorization exception: ";
	
	public DataAccessAuthorizationException() {
		super();
	}
	
	public DataAccessAuthorizationException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public DataAccessAuthorizationException(String msg) {
		super(msg);
	}

	/**
	 * The message is the prefix plus the cause's message, so a null cause fails with
	 * NullPointerException.
	 */
	public DataAccessAuthorizationException(Throwable cause) {
		super(exceptionMessage + cause.getMessage(), cause);
	}
}
