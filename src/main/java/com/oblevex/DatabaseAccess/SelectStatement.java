package com.oblevex.DatabaseAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public abstract class SelectStatement extends BaseStatement {
	public SelectStatement(Connection connection, String text, List arguments) {
		super(connection, text, arguments);
	}
	
	/**
	 * Default processing will execute PreparedStatement and return its associated
	 * ResultSet object.
	 */
	protected ResultSet executeStatement(PreparedStatement ps)
			throws Throwable {
		// Closed by execute() after parseResultSet, or left to the caller when obtained through
		// getActiveResultSet.
		return ps.executeQuery();
	}
}
