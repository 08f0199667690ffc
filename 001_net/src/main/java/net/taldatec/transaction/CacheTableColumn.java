/*
 * Describes one database column and maps it both to DDL and to a bean property of a TRow, found by
 * reflection. The property name is derived once in the constructor. The getter is looked up as get
 * or is plus that name, and the setter as set plus the name taking the getter's return type, so
 * every write needs a matching getter. setStatement binds values into prepared statements, and
 * getResult copies a result column back into the row.
 */
package net.taldatec.transaction;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * A column of a CacheTable, bound to the bean property named like the column in camel case
 * (tenant_no: getTenantNo/setTenantNo). Options: 1 nullable, 2 primary key, 4 identity, 8 tenant
 * (client id) column.
 */
public class CacheTableColumn implements Serializable {
  private static final long serialVersionUID = 1L;

  private CacheTable table;
  private String columnName;
  private String fieldName;
  private int sqlType;
  private int length;
  private int precision;
  private int options;
  private String renderingHints;

  public CacheTableColumn(CacheTable table, String columnName, int sqlType, int length, int precision, int options, String renderingHints) {
    this.table = table;
    this.columnName = columnName;
    this.sqlType = sqlType;
    this.length = length;
    this.precision = precision;
    this.options = options;
    this.renderingHints = renderingHints;
    // Lowercases, drops each underscore and capitalises the next character: TENANT_NO becomes
    // tenantNo, and a__b becomes aB because repeated underscores count once.
    StringBuilder f = new StringBuilder();
    boolean upper = false;
    for (char ch : columnName.toLowerCase().toCharArray()) {
      if (ch == '_') upper = true;
      else {
        f.append(upper ? Character.toUpperCase(ch) : ch);
        upper = false;
      }
    }
    this.fieldName = f.toString();
  }

  public String getColumnName() {
    return columnName;
  }

  public String getFieldName() {
    return fieldName;
  }

  public int getSqlType() {
    return sqlType;
  }

  public String getRenderingHints() {
    return renderingHints;
  }

  public boolean isNullable() {
    // The option bits combine: 9 is a nullable client id column, and 6 is an identity primary key.
    return (options & 1) != 0;
  }

  public boolean isPrimaryKey() {
    return (options & 2) != 0;
  }

  public boolean isIdentity() {
    return (options & 4) != 0;
  }

  public boolean isClientId() {
    return (options & 8) != 0;
  }

  // Java type of the property
  public Class<?> getParameterClass() {
    // DECIMAL and NUMERIC map to Double here, and every type not listed, including text types,
    // maps to String.
    switch (sqlType) {
      case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return Integer.class;
      case Types.BIGINT: return Long.class;
      case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.DECIMAL: case Types.NUMERIC: return Double.class;
      case Types.TIMESTAMP: case Types.DATE: case Types.TIME: return Date.class;
      case Types.BOOLEAN: case Types.BIT: return Boolean.class;
      default: return String.class;
    }
  }

  // column fragment of CREATE TABLE
  public String getCreateSQL() {
    String type;
    switch (sqlType) {
      case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: type = "INTEGER"; break;
      case Types.BIGINT: type = "BIGINT"; break;
      case Types.DOUBLE: case Types.FLOAT: case Types.REAL: type = "FLOAT"; break;
      // length 10 and precision 2 give DECIMAL(10,2).
      case Types.DECIMAL: case Types.NUMERIC: type = "DECIMAL(" + length + "," + precision + ")"; break;
      case Types.TIMESTAMP: case Types.DATE: case Types.TIME: type = "DATETIME"; break;
      case Types.BOOLEAN: case Types.BIT: type = "BIT"; break;
      case Types.LONGVARCHAR: case Types.CLOB: type = "TEXT"; break;
      // A length of 0 or less falls back to VARCHAR(255).
      default: type = "VARCHAR(" + (length > 0 ? length : 255) + ")";
    }
    if (isIdentity()) type += " IDENTITY";
    // A primary key is NOT NULL even when the nullable bit is set; an identity integer key named
    // id gives id INTEGER IDENTITY NOT NULL.
    return columnName + " " + type + (isNullable() && !isPrimaryKey() ? " NULL" : " NOT NULL");
  }

  private Method getter(TRow row) throws NoSuchMethodException {
    String name = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
    // Tries getX first and falls back to isX, the boolean getter form; if neither exists, the
    // second NoSuchMethodException propagates.
    try {
      return row.getClass().getMethod("get" + name);
    } catch (NoSuchMethodException e) {
      return row.getClass().getMethod("is" + name);
    }
  }

  private Method setter(TRow row) throws NoSuchMethodException {
    return row.getClass().getMethod("set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1), getter(row).getReturnType());
  }

  public Object getValue(TRow row) throws TransactException {
    try {
      return getter(row).invoke(row);
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      // Reflection failures are wrapped as TransactException code 10, the same code Cache uses for
      // missing metadata.
      throw new TransactException(10, "Metadata: " + row.getClass().getName() + " has no readable " + fieldName, e);
    }
  }

  public void setValue(TRow row, Object value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    setter(row).invoke(row, value);
  }

  // binds the property value at pos, SQL NULL for null
  public void setStatement(PreparedStatement ps, int pos, TRow row) throws SQLException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    setStatement(ps, pos, getter(row).invoke(row));
  }

  // binds a plain value at pos, SQL NULL for null
  public void setStatement(PreparedStatement ps, int pos, Object v) throws SQLException {
    // A null is bound with the column's own sqlType; any java.util.Date goes in as a Timestamp
    // with the same milliseconds.
    if (v == null) ps.setNull(pos, sqlType);
    else if (v instanceof Integer) ps.setInt(pos, (Integer) v);
    else if (v instanceof Long) ps.setLong(pos, (Long) v);
    else if (v instanceof Double) ps.setDouble(pos, (Double) v);
    else if (v instanceof Boolean) ps.setBoolean(pos, (Boolean) v);
    else if (v instanceof Date) ps.setTimestamp(pos, new Timestamp(((Date) v).getTime()));
    else if (v instanceof String) ps.setString(pos, (String) v);
    else ps.setObject(pos, v);
  }

  // reads the column at pos into the property, null for SQL NULL
  public void getResult(TRow row, ResultSet rs, int pos) throws SQLException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    Method setter = setter(row);
    // The setter's parameter type, which is the getter's return type, picks the typed ResultSet
    // read.
    Class<?> type = setter.getParameterTypes()[0];
    Object v;
    if (type == Integer.class) v = rs.getInt(pos);
    else if (type == Long.class) v = rs.getLong(pos);
    else if (type == Double.class) v = rs.getDouble(pos);
    else if (type == Boolean.class) v = rs.getBoolean(pos);
    else if (type == String.class) v = rs.getString(pos);
    else if (Date.class.isAssignableFrom(type)) {
      Timestamp ts = rs.getTimestamp(pos);
      // A property typed exactly as Date gets a new Date with the same milliseconds; otherwise the
      // Timestamp is passed as it is.
      v = ts == null || type != Date.class ? ts : new Date(ts.getTime());
    } else v = rs.getObject(pos);
    // wasNull must follow the read, because getInt and similar methods return 0 or false for SQL
    // NULL; this turns those into null.
    setter.invoke(row, rs.wasNull() ? null : v);
  }
}
