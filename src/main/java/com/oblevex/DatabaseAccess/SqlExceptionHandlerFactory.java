/*
 * Picks an exception handler from the connection's reported database product name, falling back to
 * the generic handler.
 */
package com.oblevex.DatabaseAccess;

import java.sql.Connection;
import java.sql.SQLException;

public class SqlExceptionHandlerFactory {
	public SqlExceptionHandler getHandler(Connection connection) {
		SqlExceptionHandler exceptionHandler;
		try {
			String productName = connection.getMetaData().getDatabaseProductName();
			// Exact, case-sensitive match; any other name, or a metadata failure below, gets the
			// generic handler.
			if (productName.equals("DB2")) {
				exceptionHandler = new Db2SqlExceptionHandler();
			} else {
				exceptionHandler = new SqlExceptionHandler();
			}
		} catch (SQLException e) {
			exceptionHandler = new SqlExceptionHandler();
		}
		return exceptionHandler;
	}
}
