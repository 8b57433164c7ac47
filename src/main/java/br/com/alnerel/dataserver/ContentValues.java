/*
 * Collects column names and values in two parallel arrays that grow by one slot per put, so
 * column[i] pairs with value[i] and idx equals the length of both.
 */
package br.com.alnerel.dataserver;

import java.util.Arrays;

public class ContentValues {

    /**
     *   column name  and  column value 
     */   
    public int idx = 0;
     
    public String[] column;
    public String[] value;

    /**
     * Build column holder model class 
     */
    public ContentValues () {
        idx = 0;
        column = new String[0];
        value  = new String[0];
    }
    
    public void put(String _column, String _value) {
        // Each put copies both arrays, so n puts copy about n²/2 entries; a repeated column is
        // added again rather than replaced.
        this.redefine_Array();
        column[idx] = _column;
        value[idx] = _value;
        idx++;
    }
    
    public String[] columns() {
        return column;
    }
    
    public String[] values(){
        return value;
    }

    private void redefine_Array() {
        column = Arrays.copyOf(column, column.length+1);
        value  = Arrays.copyOf(value, value.length+1);
    }
    
}
