/*
 * Opens and closes the single JDBC connection shared through MainFrame.conn, using the url, user,
 * password and driver class held in MainFrame. abreConexaoDB and checkConexao reconnect when the
 * connection is null or closed; connect builds the connection and close releases it.
 */
package br.com.alnerel.dataserver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DB_Connect {
    static boolean b_firsttime = true;
    
    // Retorna true quando foi preciso abrir uma nova conexão
    public static boolean abreConexaoDB() throws SQLException {
        boolean ok = false;
        if (MainFrame.conn == null) {
            MainFrame.conn = connect();
            ok = true;
        } else if (MainFrame.conn.isClosed()) {
            MainFrame.conn = connect();
            ok = true;
        }
        return ok;
    }
    
    public static Connection connect() throws SQLException  {
      boolean class_ok = true;
      // Loading of the driver class is retried until one load succeeds; an empty class name skips
      // loading and leaves the lookup to DriverManager.
      if (b_firsttime) {
          if (!MainFrame.reg_classe.equals("")) {
             try {
                Class.forName(MainFrame.reg_classe);
                b_firsttime = false;
             } catch (ClassNotFoundException ex) {
                 Message.boxOk("Class not found: " + ex.getMessage());
                 class_ok = false;
             }
          }
      }
      Connection conn = null;
      if (class_ok) { 
        try {
                conn = DriverManager.getConnection(MainFrame.url, MainFrame.user, MainFrame.password);
        } catch (SQLException ex) {
           // Errors are shown in a message box first, and a missing connection then ends in the
           // SQLException below.
           Message.boxOk("Error connection: " + ex.getMessage());
        }
      }
      if (conn == null) {
         throw new SQLException("Error: No database connection.");
      }
      return conn;
   }
   
   /**
    * Works like abreConexaoDB but does not report whether a new connection was made.
    */
   public static void checkConexao() throws SQLException {
       if (MainFrame.conn == null) {
           MainFrame.conn = connect();
       } else if (MainFrame.conn.isClosed()) {
           MainFrame.conn = connect();
       }
   }
   
   public static void close() {
      try {
         if (MainFrame.conn != null) {
            if (!MainFrame.conn.isClosed()) {
               MainFrame.conn.close();
            }
         }
      } catch (SQLException ex) {
      }
   }
   
}
