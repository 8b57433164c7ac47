/*
 * Runs write statements and commands on the shared MainFrame.conn.
 */
package br.com.alnerel.dataserver;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class UpdateRecord {
	
	public static int update(String strsql) throws SQLException {
		
		try (PreparedStatement pstmt = getPreparedStatement(strsql)) {
			// Returns the affected row count; the try closes the statement.
			return pstmt.executeUpdate();  // qtas
		}
	}

    /**
     * The caller must close the returned statement.
     */
    public static PreparedStatement getPreparedStatement(String strsql) throws SQLException {
    	return MainFrame.conn.prepareStatement(strsql);
    }
	
	public static boolean executaSql(String strsql) throws SQLException {
		try (Statement stat = MainFrame.conn.createStatement()) {
			// Per JDBC, true means the first result is a ResultSet.
			return stat.execute( strsql );
		}
	}
	
	public static void compactDataBase() throws SQLException {
        executaSql("VACUUM");
    }
}
