package de.mibetix.pos.db.beans;

import java.io.Serializable;

/**
 * Describes one column of a query result: position, java.sql.Types code, name and a sample value
 * whose class is the column's Java type.
 */
public class MetaResultSetColumnData implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer columnPosition;
    /**
     * A primitive, so an unset type reads as 0, while an unset position stays null.
     */
    private int columnSqlType;
    private String columnName;
    /**
     * Holds a value, not a Class: its runtime class gives the column's type, and a null value
     * carries none.
     */
    private Object columnJavaType;

    public void setColumnPosition(Integer columnPosition) {
        this.columnPosition = columnPosition;
    }

    public void setColumnSqlType(int columnSqlType) {
        this.columnSqlType = columnSqlType;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Object getColumnJavaType() {
        return columnJavaType;
    }

    public void setColumnJavaType(Object columnJavaType) {
        this.columnJavaType = columnJavaType;
    }
}
