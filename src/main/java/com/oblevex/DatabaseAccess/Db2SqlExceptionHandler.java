package com.oblevex.DatabaseAccess;

import java.sql.SQLException;

public class Db2SqlExceptionHandler extends SqlExceptionHandler {
	public static final int DUPLICATE_KEY_VIOLATION = -803;
	public static final int FOREIGN_KEY_VIOLATION = -530;
	public static final int UNAUTHORIZED_OPERATION = -551;
	public static final int AUTHORIZATION_FAILURE = -922;
	
	public void handleSqlException(SQLException e)
		throws DataAccessStopException {
		// Matches the connection's vendor error code against the constants above; any unlisted
		// code becomes a plain DataAccessStopException.
		switch (e.getErrorCode()) {
		/**
		 * -922 Auth Failure
		 * -551 User doesn't have authorization to resource
		 */
		case AUTHORIZATION_FAILURE:
		// Both authorization codes share one exception type.
		case UNAUTHORIZED_OPERATION:
			throw new DataAccessAuthorizationException(e);

		/**
		 * -803 Duplicate Key/Insert Error
		 */
		case DUPLICATE_KEY_VIOLATION:
			throw new DataAccessDuplicateException(e);

		/**
		 * -530 Insert or Update with foreign key will cause referential integrity error
		 */
		case FOREIGN_KEY_VIOLATION:
			throw new DataAccessForeignKeyException(e);
			
		/**
		 * Default action is to report a failure
		 */
		default:
			// Every branch throws, so this method never returns normally.
			throw new DataAccessStopException(e.getLocalizedMessage(), e);
		}
	}

}
