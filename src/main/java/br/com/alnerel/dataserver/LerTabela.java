/*
 * Reads single values and rows from the shared connection. lerRegistro binds arguments to a
 * prepared query, while lerColuna and getReg run plain SQL through SelectRecords. getRegMin and
 * getRegMax build MIN or MAX queries whose aliased result is read by getReg.
 */
package br.com.alnerel.dataserver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Objects;

public class LerTabela {
    
    public String[] lerRegistro(String strsql, String[] selectionargs) throws SQLException {
        String[] lista = null;
        // Full SQL containing SELECT gets no WHERE added, and with null arguments no '?' is
        // replaced, so the placeholders stay for binding.
        strsql = Auxiliar.arranjaWhere(strsql, null); //Inclui 'where'; os '?' recebem os argumentos
        try (PreparedStatement pstmt = InsertRecords.getPreparedStatement(strsql)) {
          if (selectionargs != null) {
            int qtparams = pstmt.getParameterMetaData().getParameterCount();
            // Arguments beyond the statement's placeholders are dropped, and fewer arguments leave
            // later placeholders unbound.
            for (int i = 0; i < selectionargs.length && i < qtparams; i++) {
                pstmt.setObject(i + 1, selectionargs[i]);
            }
          }
          try (ResultSet rs = pstmt.executeQuery()) {
            ResultSetMetaData rsMetaData = rs.getMetaData();
            int qtcols = rsMetaData.getColumnCount();
            // Only the first row is read; SQL NULL becomes empty text, and no row leaves the
            // result null.
            if (rs.next()) {
                lista = new String[qtcols];
                for (int i = 0; i < qtcols; i++) {
                   lista[i] = Objects.toString(rs.getString(i + 1), Const.EMPTY);
                }
            }
          }
        } 
        return lista;
    }
    
    public String lerColuna(String strsql) throws SQLException {
        String coluna = null;
        try (ResultSet rs = SelectRecords.resultSet(strsql)) {
            if (rs.next()) {
                // Returns null when the query has no rows.
                coluna = rs.getString(1);
            }
        } 
        return coluna;
    }
    /**
     * Retorna o valor inteiro da coluna informada no último registro da consulta
     * @param strsql = SQL 
     * @param column_name = nome da coluna lida
     * @return int 
     */
    public int getReg(String strsql, String column_name) throws SQLException {
        int id = 0;
        try (ResultSet rs = SelectRecords.resultSet(strsql)) {
            // Each row overwrites id, so the last row wins; no rows gives 0, and getInt reads SQL
            // NULL as 0.
            while (rs.next()) {
                id = rs.getInt(column_name);
            }
        }
        return id; 
    }

    public int getRegMin(String table_name, String column_name, String selection) throws SQLException {
        String col_alias = "menor";
        String strsql = "SELECT MIN(%1$s) %2$s FROM %3$s %4$s";
        // Example: ("mesa", "id", "WHERE ctr = 0") gives "SELECT MIN(id) menor FROM mesa WHERE ctr
        // = 0"; with no matching row MIN is NULL, so the result is 0.
        strsql = String.format(strsql, column_name, col_alias, table_name, selection);
        return getReg(strsql, col_alias);
    }
    
    public int getRegMax(String table_name, String column_name, String selection) throws SQLException {
        String col_alias = "maior";
        String strsql =  "SELECT MAX(%1$s) %2$s FROM %3$s %4$s";
        strsql = String.format(strsql, column_name, col_alias, table_name, selection);
        return getReg(strsql, col_alias);
    }
    
}
