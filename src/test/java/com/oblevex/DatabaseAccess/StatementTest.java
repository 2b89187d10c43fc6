/*
 * Tests the statement classes against a fresh H2 in-memory database per test, holding PERSON rows
 * 1 Ann, 2 with a NULL name, and 3 Bob. IdQuery shows how a subclass turns a result set into a
 * value and signals an empty result; modify and query are shortcuts that build and run one
 * statement. The failure helper runs a statement that is expected to throw and returns its
 * DataAccessStopException, and Db2ErrorTest uses it too.
 */
package com.oblevex.DatabaseAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Queries, modifications and failures on an H2 in-memory database, through the library as a caller uses it.
 */
public class StatementTest {

	/** Returns the first column of every row as a list of integers; no row is not found. */
	static class IdQuery extends SelectStatement {
		IdQuery(Connection connection, String text, List<?> arguments) {
			super(connection, text, arguments);
		}

		/**
		 * An empty result throws the not-found exception rather than returning an empty list; a
		 * later test checks that it reaches the caller unwrapped.
		 */
		protected Object parseResultSet(ResultSet rs) throws Throwable {
			List<Integer> ids = new ArrayList<>();
			while (rs.next())
				ids.add(rs.getInt(1));
			if (ids.isEmpty())
				throw new DataAccessNotFoundException();
			return ids;
		}
	}

	private Connection connection;

	@Before
	public void openDatabase() throws Exception {
		// The URL names no database, so H2 gives this connection its own empty one and tests never
		// see each other's rows.
		connection = DriverManager.getConnection("jdbc:h2:mem:");
		modify("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(40))");
		modify("INSERT INTO PERSON VALUES (?, ?)", 1, "Ann");
		modify("INSERT INTO PERSON VALUES (?, ?)", 2, null);
		modify("INSERT INTO PERSON VALUES (?, ?)", 3, "Bob");
	}

	@After
	public void closeDatabase() throws SQLException {
		connection.close();
	}

	private int modify(String text, Object... arguments) throws DataAccessStopException {
		ModifyStatement statement = new ModifyStatement(connection, text, Arrays.asList(arguments));
		// A modification is expected to return null from execute; its row count is read
		// afterwards.
		assertNull(statement.execute());
		return statement.getUpdateCount();
	}

	/** Runs the statement, which must fail, and returns what it threw. */
	static DataAccessStopException failure(BaseStatement statement) {
		try {
			statement.execute();
		} catch (DataAccessStopException e) {
			return e;
		}
		// Reached only when execute returned normally, so a statement that should fail but does
		// not breaks the test.
		throw new AssertionError("no failure");
	}

	private Object query(String text, Object... arguments) throws DataAccessStopException {
		return new IdQuery(connection, text, Arrays.asList(arguments)).execute();
	}

	@Test
	public void queryBindsArgumentsInOrderAndAppliesFetchDirection() throws Exception {
		// A one-element array lets the lambda below record the direction the library passes to the
		// driver.
		final int[] applied = { 0 };
		IdQuery query = new IdQuery(connection, "SELECT ID FROM PERSON WHERE ID > ? AND NAME = ?",
				Arrays.asList(1, "Bob")) {
			// Wraps the real prepared statement in a proxy that forwards every call and notes
			// setFetchDirection, showing that the value set on the query reaches the driver.
			protected PreparedStatement getPreparedStatement() throws SQLException {
				PreparedStatement ps = super.getPreparedStatement();
				return (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
							if (method.getName().equals("setFetchDirection"))
								applied[0] = (Integer) args[0];
							return method.invoke(ps, args);
						});
			}
		};
		query.setFetchDirection(ResultSet.FETCH_REVERSE);
		// Of the IDs above 1, only 3 is named Bob, so the list holds just 3.
		assertEquals(Arrays.asList(3), query.execute());
		assertEquals(ResultSet.FETCH_REVERSE, applied[0]);
		// The null argument in openDatabase was stored as SQL NULL.
		assertEquals(Arrays.asList(2), query("SELECT ID FROM PERSON WHERE NAME IS NULL"));
	}

	@Test
	public void notFoundFromParseResultSetReachesTheCallerUnchanged() {
		assertEquals(DataAccessNotFoundException.class,
				failure(new IdQuery(connection, "SELECT ID FROM PERSON WHERE ID = ?", Arrays.asList(99))).getClass());
	}

	@Test
	public void modifyReturnsNullAndCountsRows() throws Exception {
		assertEquals(1, modify("INSERT INTO PERSON VALUES (?, ?)", 4, "Cy"));
		// IDs 1 and 2 are below 3, giving 2; the delete then removes 2, 3 and the inserted 4,
		// giving 3 and leaving row 1 as Di.
		assertEquals(2, modify("UPDATE PERSON SET NAME = ? WHERE ID < ?", "Di", 3));
		assertEquals(3, modify("DELETE FROM PERSON WHERE ID > ?", 1));
		assertEquals(Arrays.asList(1), query("SELECT ID FROM PERSON WHERE NAME = ?", "Di"));
	}

	@Test
	public void activeResultSetStaysOpenForTheCaller() throws Exception {
		// getActiveResultSet hands back an open result set, so the caller must close both it and
		// its statement, reached through getStatement.
		ResultSet rs = new IdQuery(connection, "SELECT NAME FROM PERSON WHERE ID = ?", Arrays.asList(3))
				.getActiveResultSet();
		Statement statement = rs.getStatement();
		assertTrue(rs.next());
		assertEquals("Bob", rs.getString(1));
		rs.close();
		statement.close();

		// On a failure no result set is handed back, so the statement is closed.
		final PreparedStatement[] prepared = { null };
		// No argument for one placeholder makes the call fail; the override keeps the prepared
		// statement so its closing can be checked.
		IdQuery wrongCount = new IdQuery(connection, "SELECT NAME FROM PERSON WHERE ID = ?", Collections.emptyList()) {
			protected PreparedStatement getPreparedStatement() throws SQLException {
				return prepared[0] = super.getPreparedStatement();
			}
		};
		assertThrows(DataAccessStopException.class, wrongCount::getActiveResultSet);
		assertTrue(prepared[0].isClosed());
	}

	@Test
	public void wrongArgumentCountFailsBeforeAnythingRuns() throws Exception {
		// One argument too few and one too many for two placeholders.
		for (List<?> arguments : Arrays.asList(Arrays.asList(5), Arrays.asList(5, "Ed", 6))) {
			DataAccessStopException e = failure(new ModifyStatement(connection, "INSERT INTO PERSON VALUES (?, ?)", arguments));
			assertEquals(DataAccessStopException.class, e.getClass());
			assertTrue(e.getMessage().endsWith("Invalid number of arguments"));
		}
		// Neither failed insert added a row.
		assertEquals(Arrays.asList(1, 2, 3), query("SELECT ID FROM PERSON ORDER BY ID"));
	}

	@Test
	public void failuresBecomeDataAccessExceptions() {
		String badSql = "SELECT ID FROM NO_SUCH_TABLE";
		// Preparing the bad SQL directly gives the driver's own error, whose message and code the
		// wrapped failure must carry.
		SQLException driverError = assertThrows(SQLException.class, () -> connection.prepareStatement(badSql));
		DataAccessStopException e = failure(new IdQuery(connection, badSql, Collections.emptyList()));
		assertEquals(DataAccessStopException.class, e.getClass());
		assertEquals(driverError.getMessage(), e.getMessage());
		assertEquals(driverError.getErrorCode(), ((SQLException) e.getCause()).getErrorCode());

		// A null argument list also fails as the base exception.
		assertEquals(DataAccessStopException.class,
				failure(new IdQuery(connection, "SELECT ID FROM PERSON", null)).getClass());

		// An unchecked error from parseResultSet is wrapped, kept as the cause, with its text at
		// the end of the message.
		final IllegalStateException parseError = new IllegalStateException("parse failed");
		e = failure(new IdQuery(connection, "SELECT ID FROM PERSON", Collections.emptyList()) {
			protected Object parseResultSet(ResultSet rs) {
				throw parseError;
			}
		});
		assertEquals(DataAccessStopException.class, e.getClass());
		assertTrue(e.getMessage().endsWith("parse failed"));
		assertSame(parseError, e.getCause());

		// A library exception thrown from parseResultSet is rethrown as the same instance, not
		// wrapped.
		final DataAccessForeignKeyException raised = new DataAccessForeignKeyException("raised");
		assertSame(raised, failure(new IdQuery(connection, "SELECT ID FROM PERSON", Collections.emptyList()) {
			protected Object parseResultSet(ResultSet rs) throws Throwable {
				throw raised;
			}
		}));
	}
}
