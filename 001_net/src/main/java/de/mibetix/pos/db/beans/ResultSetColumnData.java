package de.mibetix.pos.db.beans;

import java.io.Serializable;

/**
 * One value of a query result row and the position of its column.
 */
public class ResultSetColumnData implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer columnPosition;
    /**
     * Held as Object so any column type fits, including null for a SQL NULL. Serializing the bean
     * only works if the value itself is Serializable.
     */
    private Object columnValue;

    public void setColumnPosition(Integer columnPosition) {
        // Only the position has a setter here; the value can be read back, the position cannot.
        this.columnPosition = columnPosition;
    }

    public Object getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(Object columnValue) {
        this.columnValue = columnValue;
    }
}
