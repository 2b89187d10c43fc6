/*
 * Marks a missing-row failure with the fixed message Not Found; BaseStatement.handleThrowable
 * rethrows it unchanged rather than wrapping it.
 */
package com.oblevex.DatabaseAccess;

public class DataAccessNotFoundException extends DataAccessStopException {

	private static final long serialVersionUID = 8895981304305193059L;

	private static final String exceptionMessage = "Not Found";
	
	public DataAccessNotFoundException() {
		super(exceptionMessage);
	}
	
	public DataAccessNotFoundException(Throwable cause) {
		super(exceptionMessage, cause);
	}
}
