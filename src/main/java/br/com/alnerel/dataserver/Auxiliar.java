/*
 * Turns a clause plus arguments into SQL text: it adds "WHERE " to a bare condition and writes
 * each argument in place of the next '?', as raw text with no quotes added.
 */
package br.com.alnerel.dataserver;

import java.util.regex.Matcher;

public class Auxiliar {
    
   public static String arranjaWhere(String whereClause, String[] whereArgs) {
      if (whereClause != null) {
         whereClause = whereClause.trim();
         whereClause = incluiWhere(whereClause);
         if (whereArgs != null) {
            for (String arg : whereArgs) {
               int pos = whereClause.indexOf("?");
               if (pos > -1)
                  whereClause = whereClause.replaceFirst("[?]", Matcher.quoteReplacement(arg)); 
            }
         }
      } else
          whereClause = Const.EMPTY;
      return whereClause;
   }
   
   private static String incluiWhere(String whereClause) {
      if (!whereClause.equals("null")) {
         if (!whereClause.equals(Const.EMPTY)) {
            String wclause = whereClause.toUpperCase();
            // Text already holding one of these keywords is taken as complete SQL and left as is;
            // the string "null" and empty text also pass through unchanged.
            if (!wclause.contains("WHERE ") && !wclause.contains("SELECT ") &&
                !wclause.contains("UPDATE ") && !wclause.contains("INSERT ") &&
                    !wclause.contains("DELETE ") && !wclause.contains("PRAGMA ")) {
                whereClause = "WHERE " + whereClause;
            }
         }
      }
      return whereClause;
   }
   
}
