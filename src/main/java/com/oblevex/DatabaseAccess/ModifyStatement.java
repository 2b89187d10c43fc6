package com.oblevex.DatabaseAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * ModifyStatement provides generic processing for SQL INSERT/UPDATE/DELETE operations
 * These operations each follow a very similar processing path where a little customization
 * can be provided by specifying a unique SQL string and a table data object representing
 * the image.
 */
public class ModifyStatement extends BaseStatement {

	public ModifyStatement(Connection connection, String text, List arguments) {
		super(connection, text, arguments);
	}

	/**
	 * Let the client handle an unexpected result set
	 */
	protected ResultSet executeStatement(PreparedStatement ps)
			throws Throwable {
		// Uses execute() so any statement text is accepted; a produced result set is neither
		// returned nor read, and execute() then reads the update count.
		ps.execute();
		return null;
	}
	
	/**
	 * Do no special handling for ResultSet data
	 */
	protected Object parseResultSet(ResultSet rs) {
		// rs is always null here, so callers use getUpdateCount for the rows affected.
		return null;
	}

}
