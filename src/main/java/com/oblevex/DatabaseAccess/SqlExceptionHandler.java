/*
 * Default mapping: every SQLException becomes a DataAccessStopException carrying its localized
 * message and cause.
 */
package com.oblevex.DatabaseAccess;

import java.sql.SQLException;

public class SqlExceptionHandler {
	public void handleSqlException(SQLException e)
		throws DataAccessStopException {
		throw new DataAccessStopException(e.getLocalizedMessage(), e);
	}
}
