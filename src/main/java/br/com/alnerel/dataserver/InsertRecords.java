/*
 * Runs row-changing SQL statements on the shared MainFrame.conn, which must already be open, and
 * returns the count of rows affected.
 */
package br.com.alnerel.dataserver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class InsertRecords {
    
    public static int insert(String strsql, String[] values) throws SQLException {
        
        try (PreparedStatement pstmt = getPreparedStatement(strsql)) {
            int idx = 1;
            for (String value : values) {
                // Values bind in order to the '?' placeholders starting at index 1, so their
                // number must match the placeholder count.
                pstmt.setObject(idx++, value);
            }
            return pstmt.executeUpdate();
        }
    }
    
    public static int insert(String strsql) throws SQLException {
        try (PreparedStatement pstmt = getPreparedStatement(strsql)) {
            return pstmt.executeUpdate();
        }
    }
    
    public static PreparedStatement getPreparedStatement(String strsql) throws SQLException {
        return MainFrame.conn.prepareStatement(strsql);
    }
}
