/*
 * Marks a duplicate-key failure; every instance carries the fixed message Duplicate key, with or
 * without a cause.
 */
package com.oblevex.DatabaseAccess;

public class DataAccessDuplicateException extends DataAccessStopException {

	private static final long serialVersionUID = 3975263961420042756L;
	private static final String exceptionMessage = "Duplicate key";

	public DataAccessDuplicateException() {
		super(exceptionMessage);
	}
	
	public DataAccessDuplicateException(Throwable cause) {
		super(exceptionMessage, cause);
	}
}
