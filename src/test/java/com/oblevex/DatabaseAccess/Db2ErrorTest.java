/*
 * Checks that, on a connection reporting DB2 as its product, the library turns vendor error codes
 * into specific exception types, and that a plain H2 connection to the same data does not get that
 * mapping. Each test starts from a DEPT row with ID 1, an EMP table referencing DEPT and an
 * SQLCODE function.
 */
package com.oblevex.DatabaseAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import db2.Db2StandIn;

/**
 * DB2 error codes mapped to their exception types, on the DB2 stand-in in stubs/.
 */
public class Db2ErrorTest {
	private Connection db2;

	@Before
	public void openDatabase() throws Exception {
		db2 = Db2StandIn.connect("db2test", "SA", "");
		run(db2, "CREATE TABLE DEPT (ID INT PRIMARY KEY)");
		run(db2, "CREATE TABLE EMP (ID INT PRIMARY KEY, DEPT INT REFERENCES DEPT (ID))");
		run(db2, "INSERT INTO DEPT VALUES (?)", 1);
		// Binds the SQL function SQLCODE to the static method below, so a query can raise any
		// chosen vendor code.
		run(db2, "CREATE ALIAS SQLCODE FOR 'com.oblevex.DatabaseAccess.Db2ErrorTest.sqlcode'");
	}

	/** The SQL function SQLCODE(code): fails with that vendor error code, for codes H2 never gives. */
	public static int sqlcode(int code) throws SQLException {
		throw new SQLException("SQLCODE " + code, "42000", code);
	}

	@After
	public void closeDatabase() throws SQLException {
		db2.close();
	}

	private static void run(Connection connection, String text, Object... arguments) throws DataAccessStopException {
		new ModifyStatement(connection, text, Arrays.asList(arguments)).execute();
	}

	private static Class<?> failure(BaseStatement statement) {
		return StatementTest.failure(statement).getClass();
	}

	@Test
	public void db2CodesBecomeTheirExceptionTypes() throws Exception {
		// ID 1 was inserted in setup, so this breaks the primary key.
		assertEquals(DataAccessDuplicateException.class,
				failure(new ModifyStatement(db2, "INSERT INTO DEPT VALUES (?)", Arrays.asList(1))));
		// No DEPT row has ID 99, so the reference fails.
		assertEquals(DataAccessForeignKeyException.class,
				failure(new ModifyStatement(db2, "INSERT INTO EMP VALUES (?, ?)", Arrays.asList(1, 99))));
		DataAccessStopException other = StatementTest.failure(
				new StatementTest.IdQuery(db2, "SELECT ID FROM NO_SUCH_TABLE", Collections.emptyList()));
		assertEquals(DataAccessStopException.class, other.getClass());
		assertTrue(other.getCause() instanceof SQLException);

		// The new user gets no rights on DEPT, so its read is refused.
		run(db2, "CREATE USER READER PASSWORD ?", "secret");
		try (Connection reader = Db2StandIn.connect("db2test", "READER", "secret")) {
			assertEquals(DataAccessAuthorizationException.class,
					failure(new StatementTest.IdQuery(reader, "SELECT ID FROM DEPT", Collections.emptyList())));
		}
		assertEquals(DataAccessAuthorizationException.class,
				failure(new StatementTest.IdQuery(db2, "SELECT SQLCODE(?)", Arrays.asList(-922))));
	}

	@Test
	public void onlyDb2GetsTheDb2Mapping() throws Exception {
		// The db2 field still holds the named database open, so this plain H2 connection sees the
		// same tables and SQLCODE alias but reports H2, and -803 stays unmapped.
		try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:db2test", "SA", "")) {
			assertEquals(DataAccessStopException.class,
					failure(new StatementTest.IdQuery(h2, "SELECT SQLCODE(?)", Arrays.asList(-803))));
		}
	}
}
