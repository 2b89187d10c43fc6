package com.oblevex.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.oblevex.DatabaseAccess.DataAccessDuplicateException;
import com.oblevex.DatabaseAccess.DataAccessStopException;
import com.oblevex.DatabaseAccess.ModifyStatement;
import com.oblevex.DatabaseAccess.SelectStatement;

import db2.Db2StandIn;

/**
 * A caller of the library: inserts rows, reads them back and catches failures.
 */
public class Example {

	/** Reads each row as "id name". */
	static class PersonQuery extends SelectStatement {
		PersonQuery(Connection connection, String text, List<?> arguments) {
			super(connection, text, arguments);
		}

		/**
		 * Turns every row into text; getString gives null for the NULL name, so row 2 prints as "2
		 * null".
		 */
		protected Object parseResultSet(ResultSet rs) throws Exception {
			List<String> rows = new ArrayList<>();
			while (rs.next())
				rows.add(rs.getInt(1) + " " + rs.getString(2));
			return rows;
		}
	}

	public static void main(String[] args) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:example")) {
			new ModifyStatement(connection, "CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(40))",
					new ArrayList<>()).execute();
			String insert = "INSERT INTO PERSON VALUES (?, ?)";
			// Each inner list binds to the two placeholders in order; the null in the second row
			// is stored as SQL NULL.
			for (List<?> row : Arrays.asList(Arrays.asList(1, "Ann"), Arrays.asList(2, null), Arrays.asList(3, "Bob"))) {
				ModifyStatement statement = new ModifyStatement(connection, insert, row);
				statement.execute();
				System.out.println("Inserted " + row + ": update count " + statement.getUpdateCount());
			}
			System.out.println("Rows: " + new PersonQuery(connection, "SELECT ID, NAME FROM PERSON WHERE ID > ? ORDER BY ID",
					Arrays.asList(0)).execute());
			try {
				// One argument for two placeholders fails as a DataAccessStopException, so this
				// catch prints instead of inserting.
				new ModifyStatement(connection, insert, Arrays.asList(4)).execute();
			} catch (DataAccessStopException e) {
				System.out.println("Caught " + e);
			}
		}
		try (Connection db2 = Db2StandIn.connect("example", "SA", "")) {
			new ModifyStatement(db2, "CREATE TABLE DEPT (ID INT PRIMARY KEY)", new ArrayList<>()).execute();
			new ModifyStatement(db2, "INSERT INTO DEPT VALUES (?)", Arrays.asList(1)).execute();
			try {
				new ModifyStatement(db2, "INSERT INTO DEPT VALUES (?)", Arrays.asList(1)).execute();
			} catch (DataAccessDuplicateException e) {
				System.out.println("Caught on the DB2 stand-in: " + e);
			}
		}
	}
}
