/*
 * Marks a foreign key violation as a DataAccessStopException subtype; Db2SqlExceptionHandler
 * raises it through the cause-only constructor.
 */
package com.oblevex.DatabaseAccess;

public class DataAccessForeignKeyException extends DataAccessStopException {

	private static final long serialVersionUID = 7669068008218885083L;
	private static final String exceptionMessage = "Foreign key violation: ";

	public DataAccessForeignKeyException() {
		super();
	}
	
	public DataAccessForeignKeyException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public DataAccessForeignKeyException(String msg) {
		super(msg);
	}

	/**
	 * Prefixes the cause's message, so a null cause throws NullPointerException.
	 */
	public DataAccessForeignKeyException(Throwable cause) {
		super(exceptionMessage + cause.getMessage(), cause);
	}
}
