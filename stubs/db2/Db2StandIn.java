/*
 * Stand-in for a DB2 server, for the tests and the example only; it is not part of the library.
 * No DB2 server runs here: an H2 in-memory database does all the SQL work. The connection handed
 * back reports "DB2" as its database product name and rethrows H2's errors with the DB2 SQLCODE
 * as their vendor error code: duplicate key -803, referential integrity -530, missing rights
 * -551. Any other error keeps H2's own code.
 */
package db2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class Db2StandIn {
	private Db2StandIn() {
	}

	/**
	 * Opens the in-memory database of that name, as that H2 user, behind a DB2 face.
	 */
	public static Connection connect(String database, String user, String password) throws SQLException {
		return wrap(DriverManager.getConnection("jdbc:h2:mem:" + database, user, password), Connection.class);
	}

	private static <T> T wrap(Object target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(Db2StandIn.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					if (method.getName().equals("getDatabaseProductName"))
						return "DB2";
					Object result;
					try {
						result = method.invoke(target, args);
					} catch (InvocationTargetException e) {
						throw toDb2(e.getCause());
					}
					if (result instanceof DatabaseMetaData)
						return wrap(result, DatabaseMetaData.class);
					if (result instanceof PreparedStatement)
						return wrap(result, PreparedStatement.class);
					return result;
				}));
	}

	private static Throwable toDb2(Throwable t) {
		if (!(t instanceof SQLException))
			return t;
		SQLException e = (SQLException) t;
		int code;
		switch (String.valueOf(e.getSQLState())) {
		case "23505":
			code = -803;
			break;
		case "23503":
		case "23506":
			code = -530;
			break;
		case "90096":
			code = -551;
			break;
		default:
			return e;
		}
		return new SQLException(e.getMessage(), e.getSQLState(), code, e);
	}
}
