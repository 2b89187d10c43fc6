package com.oblevex.DatabaseAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Base class for DatabaseAccess objects
 * The BaseStatement class manages the lifetime of the PreparedStatement object when
 * performing database operations.  It also handles basic exception processing, and 
 * provides default processing for setting arguments for the PreparedStatement.
 */
abstract public class BaseStatement {
	/**
	 * The connection is only used here, never closed; its caller keeps ownership of it.
	 */
	private Connection connection;
	private String preparedStatementText;	// SQL text string to be executed by PreparedStatement
	List arguments;							// Arguments to be set for PreparedStatement
	private int updateCount;				// Update counter from execution of statement
	/**
	 * Applied to every statement before arguments are set; call setFetchDirection before execute
	 * for it to take effect.
	 */
	private int fetchDirection = ResultSet.FETCH_FORWARD;
	
	/**
	 * Exception handler selected for the connection
	 */
	private SqlExceptionHandler sqlExceptionHandler;
	
	/**
	 * Factory used to fetch an exception handler for a connection.
	 */
	private static SqlExceptionHandlerFactory sqlExceptionHandlerFactory = new SqlExceptionHandlerFactory();
	/**
	 * Generate a BaseStatement object for query/update execution on a connection
	 * @param connection			- Connection object provided by pool
	 * @param preparedStatementText	- SQL text to be executed by PreparedStatement object
	 * @param arguments				- Arguments to be provided for associated PreparedStatement
	 */
	public BaseStatement(Connection connection, String preparedStatementText, List arguments) {
		this.connection = connection;
		// Retrieve sql exception handler from factory manager based on the connection object
		sqlExceptionHandler = sqlExceptionHandlerFactory.getHandler(connection);
		this.preparedStatementText = preparedStatementText;
		this.arguments = arguments;
		// Stays 0 until a statement has run; each execution overwrites it.
		updateCount = 0;
	}

	/**
	 * Returns the current value of the update counter
	 */
	public final int getUpdateCount() {
		// Holds the value from the most recent execute or getActiveResultSet on this instance;
		// JDBC reports -1 when the result was a ResultSet.
		return updateCount;
	}
	
	/**
	 * Executes the statement and returns the parsed result
	 * Synchronized so that only one thread can use the query at a time
	 * without having to create discrete instances!
	 * @return						- Parsed ResultSet Object
	 * @throws DataAccessStopException		- on database failure
	 * @throws DataAccessDuplicateException
	 * @throws DataAccessNotFoundException
	 */
	public final synchronized Object execute()
		throws DataAccessStopException, DataAccessDuplicateException, DataAccessNotFoundException {
		
		// Both start null so the finally block closes only what was actually opened.
		ResultSet rs = null;
		PreparedStatement ps = null;
		Object answer = null;
		
		try {
			// Allocate the prepared statement object for execution
			ps = getPreparedStatement();
			// Set fetch direction
			ps.setFetchDirection(getFetchDirection());
			// Verify condition of arguments
			verifyQueryArguments(ps);
			// Set value for previously created prepared statement
			processStatement(ps);
			// Execute query returning a result set
			rs = executeStatement(ps);
			// Return update counter
			updateCount = ps.getUpdateCount();
			// Parse the result set, returning the resultant object
			answer = parseResultSet(rs);
		} catch (Throwable t) {
			// Every failure, including unchecked exceptions, is turned into a DataAccess
			// exception; the shown handlers always throw, so answer is returned only on success.
			handleThrowable(t);
		} finally {
			// The ResultSet is closed before its statement; a close failure is converted the same
			// way as an execution failure.
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (Throwable t) {
				handleThrowable(t);
			}
		}

		// Null whenever parseResultSet returns null, which ModifyStatement always does.
		return answer;
	}
	
	/**
	 * Simply execute the PreparedStatement and return the active ResultSet.  Several steps
	 * must be performed by the caller to properly utilize this ResultSet.
	 * It becomes the responsibility of the caller to close or execute another PreparedStatement
	 * when the ResultSet processing is complete.
	 * @return		- Active ResultSet
	 * @throws DataAccessStopException
	 * @throws DataAccessDuplicateException
	 * @throws DataAccessNotFoundException
	 */
	public synchronized ResultSet getActiveResultSet()
		throws DataAccessStopException, DataAccessDuplicateException, DataAccessNotFoundException {
		// On success ps is deliberately left open, since closing a Statement also closes its
		// ResultSet; the caller must release both.
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		try {
			// Allocate the prepared statement object for execution
			ps = getPreparedStatement();
			// Set the fetch direction
			ps.setFetchDirection(getFetchDirection());
			// Validate statement and arguments
			verifyQueryArguments(ps);
			// Set values for previously prepared statement object
			processStatement(ps);
			// Execute query returning a result set
			rs = executeStatement(ps);
			// Return update counter
			updateCount = ps.getUpdateCount();
		} catch (Throwable t) {
			// No ResultSet reaches the caller, so the statement is closed here; the original
			// failure is the one reported.
			try {
				if (ps != null)
					ps.close();
			} catch (Throwable closeFailure) {
				t.addSuppressed(closeFailure);
			}
			handleThrowable(t);
		}
		
		return rs;
	}
	
	/**
	 * Allocate the PreparedStatement object
	 * @throws SQLException
	 */
	protected PreparedStatement getPreparedStatement()
	throws SQLException {
		// A new statement is prepared on every call, so one instance can be executed repeatedly.
		return connection.prepareStatement(preparedStatementText);
	}
	
	/**
	 * After the PreparedStatement object has been allocated, the arguments must be set within the
	 * statement object.  This functionality is provided as a protected function so that subclasses
	 * may override to customize the behavior for executing using the PreparedStatement.
	 * In this implementation, the association between argument and 1 based list is assumed
	 * 1:1, 2:2, etc...
	 * @param ps		- PreparedStatement object usually generated from a call to getPreparedStatement().
	 * @throws SQLException
	 */
	protected void processStatement(PreparedStatement ps)
	throws SQLException {
		// Element 0 binds to parameter 1. Null elements are bound as SQL NULL through setDate, as
		// setObject has no value to take a type from; an empty list binds nothing.
		for (int i = 0; i < arguments.size(); ++i) {
			if (arguments.get(i) == null)
				ps.setDate(i + 1, null);
			else
				ps.setObject(i + 1, arguments.get(i));
		}
	}
	/**
	 * Simple pre-check implementation to help evaluate the number of arguments on the SQL query
	 * statement.  Looks for '?' characters.  This function can be overridden for more specialized
	 * processing, e.g. count '?' not within double quotes, ...
	 * @param ps		- PreparedStatement object for execution
	 * @throws DataAccessStopException
	 */
	protected void verifyQueryArguments(PreparedStatement ps)
	throws Throwable {
		// Verify arguments prior to attempting to set values for the prepared statement
		int numQueryArgs = 0;
		// Counts every '?' in the text, e.g. "WHERE A = ? AND B = ?" gives 2, so arguments must
		// hold exactly 2 elements. A null list fails on size() and is wrapped as
		// DataAccessStopException.
		for (int i = 0; i < preparedStatementText.length(); ++i) {
			if (preparedStatementText.charAt(i) == '?')
				++numQueryArgs;
		}
		if (numQueryArgs != arguments.size())
			throw new DataAccessStopException(this.getClass().getName()
				+ "verifyQueryArguments() - " + "Invalid number of arguments");
	}

	/**
	 * Actually execute the PreparedStatement object.  This function should be overridden
	 * by subclasses to perform any necessary customization against the PreparedStatement
	 * object.
	 * @param ps		- Prepared statement object
	 * @return			- Active ResultSet from ps.executeQuery()
	 * @throws Throwable
	 */
	abstract protected ResultSet executeStatement(PreparedStatement ps)
		throws Throwable;

	/**
	 * Parse the ResultSet and return an object representing the result of the query
	 * @param rs		- Active ResultSet from query
	 * @return			- Object representing the result of the query
	 */
	abstract protected Object parseResultSet(ResultSet rs)
		throws Throwable;
	/**
	 * Handle throwables generated during execution
	 * @param t				- Throwable from query execution
	 */
	final protected void handleThrowable(Throwable t)
		throws DataAccessStopException, DataAccessDuplicateException, DataAccessNotFoundException {
		// Only SQLExceptions are mapped per database product; DataAccess exceptions raised by
		// subclasses are rethrown unchanged.
		if (t instanceof SQLException) {
			sqlExceptionHandler.handleSqlException((SQLException) t);
		} else if (t instanceof DataAccessNotFoundException) {
			throw (DataAccessNotFoundException) t;
		} else if (t instanceof DataAccessDuplicateException) {
			throw (DataAccessDuplicateException) t;
		} else if (t instanceof DataAccessStopException) {
			throw (DataAccessStopException) t;
		} else {
			throw new DataAccessStopException(
					this.getClass().getName() + ".handleThrowable() - " + t.getMessage(),
					t);
		}
	}
	
	public int getFetchDirection() {
		return fetchDirection;
	}
	
	/**
	 * The value is not validated; the driver checks it when execute applies it to the statement.
	 */
	public void setFetchDirection(int fetchDirection) {
		this.fetchDirection = fetchDirection;
	}
}
