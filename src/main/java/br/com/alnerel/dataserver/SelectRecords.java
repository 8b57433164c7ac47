/*
 * Runs a query on the shared MainFrame.conn. The Statement stays open because closing it would
 * close the returned ResultSet.
 */
package br.com.alnerel.dataserver;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SelectRecords {
	
	public static ResultSet resultSet(String strsql) throws SQLException {
		Statement stmt = MainFrame.conn.createStatement();
		return stmt.executeQuery( strsql );
	}
}
