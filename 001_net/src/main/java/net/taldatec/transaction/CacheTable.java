/*
 * Describes one database table mapped to a row class and turns its ordered column list into SQL
 * text and JDBC calls. initializeStatements builds the parameterized INSERT, SELECT, UPDATE and
 * DELETE strings once, and each JDBC method (insert, update, delete, read, populate) calls it
 * before preparing a statement. The methods then bind parameters through setColumns and
 * setPrimaryKey and read rows back through getResult, all walking the columns in the same
 * insertion order the SQL was built from, so positions line up. Overloads taking a LinkedHashMap
 * apply the same operations to an in-memory row map keyed by TRow.getKey(). Other helpers build
 * literal INSERT…SELECT, UPDATE and CREATE TABLE text.
 */
package net.taldatec.transaction;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Metadata for a Table
 * 
 */
public class CacheTable implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Fully qualified name, used by populate to load the row class through Class.forName.
	 */
	private String rowClassName;
	/**
	 * Set by the constructor only when the row class name has a dot after its first character;
	 * otherwise it stays null, as does the package name.
	 */
	private String rowClassClassName;
	private String rowClassPackageName;
	private String tableName;
	private Cache cache;
	/**
	 * When false, populate returns without touching the database.
	 */
	private boolean cached;
	/**
	 * Insertion order here is the column order of every generated statement and of every parameter
	 * and result position, so it must not be reordered between building SQL and binding.
	 */
	private LinkedHashMap<String,CacheTableColumn> cacheTableColumns=new LinkedHashMap<>();
	/**
	 * Guards initializeStatements so the SQL strings and the identity/clientId columns are worked
	 * out once; columns added afterwards do not appear in the SQL.
	 */
	private boolean statementsInitialized=false;
	private String insertSQL=null; // getter below
	private String insertIdentitySQL=null;
	private String identityInsertOnSQL=null;
	private String identityInsertOffSQL=null;
	private String identitySelectSQL=null;
	private String readSQL=null;
	private String populateSQL=null;
	private String updateSQL=null;
	private String deleteSQL=null;
	/**
	 * Stays null until initializeStatements runs, and after it when no column is flagged as
	 * identity; insert relies on it to decide on identity handling.
	 */
	private CacheTableColumn identityColumn=null;
	/**
	 * Like identityColumn, known only after initializeStatements; when set, populate filters by it
	 * and requires a clientId.
	 */
	private CacheTableColumn clientIdColumn=null;
	private LinkedHashMap<String, CacheTableIndex> indices=new LinkedHashMap<>();
	private LinkedHashMap<String,CacheForeignKey> foreignKeys=new LinkedHashMap<>();
	private LinkedHashMap<String,CacheTableConstant> constants=new LinkedHashMap<>();
    private String replication; // replication role for this table
	
	
	/**
	 * Splits the row class name at the last dot, e.g. "a.b.Row" gives package "a.b" and class
	 * "Row".
	 */
	public CacheTable(Cache cache, String rowClassName, String tableName, boolean cached) {
		this.cache=cache;
		this.rowClassName=rowClassName;
		int dotIndex=rowClassName.lastIndexOf('.');
		if (dotIndex>0) {
			this.rowClassPackageName=rowClassName.substring(0,dotIndex);
			this.rowClassClassName=rowClassName.substring(dotIndex+1);
		}
		this.tableName=tableName;
		this.cached=cached;
	}
	

	// options: CacheTableColumn option flags
	public CacheTableColumn addCacheTableColumn(String columnName, int sqlType, int length, int precision,int options) {
		CacheTableColumn cacheTableColumn=new CacheTableColumn(this,columnName,sqlType,length, precision, options, null);
		cacheTableColumns.put(columnName, cacheTableColumn);
		return cacheTableColumn;
	}

	public CacheTableColumn addCacheTableColumn(String columnName, int sqlType, int length, int precision) {
		return addCacheTableColumn(columnName, sqlType, length , precision, 0);
	}

	// options: CacheTableColumn option flags
	public CacheTableColumn addCacheTableColumn(String columnName, int sqlType, int length, int precision,int options, String renderingHints ) {
		CacheTableColumn cacheTableColumn=new CacheTableColumn(this,columnName,sqlType,length, precision, options, renderingHints);
		cacheTableColumns.put(columnName, cacheTableColumn);
		return cacheTableColumn;
	}

	public CacheTableColumn addCacheTableColumn(String columnName, int sqlType, int length, int precision, String renderingHints) {
		return addCacheTableColumn(columnName, sqlType, length , precision, 0, renderingHints);
	}

	public CacheForeignKey addCacheForeignKey(String foreignKeyName, CacheTable parentTable) {
		CacheForeignKey foreignKey=new CacheForeignKey(foreignKeyName,this,parentTable);
		foreignKeys.put(foreignKeyName, foreignKey);
		return foreignKey;
	}

	public CacheTableIndex addCacheIndex(String indexName, boolean unique) {
		CacheTableIndex index=new CacheTableIndex(this,indexName,unique);
		indices.put(indexName, index);
		return index;
	}

	public String getRowClassName() {
		return rowClassName;
	}

	public String getRowClassClassName() {
		return rowClassClassName;
	}

	public String getRowClassPackageName() {
		return rowClassPackageName;
	}

	public String getTableName() {
		return tableName;
	}

	public Cache getCache() {
		return cache;
	}

	public boolean isCached() {
		return cached;
	}

	/**
	 * Synchronized so concurrent first calls cannot build the strings twice or see them half set.
	 */
	public synchronized void initializeStatements() throws TransactException {
		if (!statementsInitialized) {
			// NOTE: String concat may not be good option if many execution

			String columnIdentityList="";
			String columnList="";
			String setList="";
			String whereList="";
			String parameterIdentityList="";
			String parameterList="";

			String sep0="";
			String sep1="";
			String sep2="";
			String sep3="";

			// Four separators track four lists: sep0 all columns, sep1 non-identity columns, sep2
			// non-key non-identity columns, and sep3 key columns joined by AND.
			for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
				CacheTableColumn column=cacheTableColumns.get(i.next());

				if (column.isIdentity()) {
					// Error code 10 signals a metadata problem; the table may have at most one
					// identity column.
					if (identityColumn!=null) throw(new TransactException(10,"Column "+tableName+"."+column.getColumnName()+" more than one identity column per table"));
					identityColumn=column;
				}

				if (column.isClientId()) {
					if (clientIdColumn!=null) throw(new TransactException(10,"Column "+tableName+"."+column.getColumnName()+" more than one clientId column per table"));
					clientIdColumn=column;
				}

				// Key columns go only to the WHERE list and identity columns never to SET, so an
				// update cannot change the key or the generated identity.
				if (column.isPrimaryKey()) {
					whereList+=sep3+column.getColumnName()+"=?";
					sep3=" AND ";
				} else {
					if (!column.isIdentity()) {
						setList+=sep2+column.getColumnName()+"=?";
						sep2=", ";
					}
				}

				// identity column is not included in insert
				if (!column.isIdentity()) {
					columnList+=sep1+column.getColumnName();
					parameterList+=sep1+"?";
					sep1=", ";

				}

				columnIdentityList+=sep0+column.getColumnName();
				parameterIdentityList+=sep0+"?";
				sep0=", ";
			}

			// Example: columns id (identity, key), name, clientId give "INSERT INTO T (name,
			// clientId) VALUES (?, ?)" here and "UPDATE T SET name=?, clientId=? WHERE id=?"
			// further down.
			insertSQL="INSERT INTO "+getTableName()+" ("+columnList+") VALUES ("+parameterList+")";
			
			// Used when the caller supplies the identity value itself, so every column including
			// the identity one is listed.
			insertIdentitySQL="INSERT INTO "+getTableName()+" ("+columnIdentityList+") VALUES ("+parameterIdentityList+")";
			
			readSQL="SELECT "+columnIdentityList+" FROM "+getTableName()+" WHERE "+whereList;

			populateSQL="SELECT "+columnIdentityList+" FROM "+getTableName();
			// The clientId restriction is positional parameter 1, which populate binds.
			if (clientIdColumn!=null) populateSQL+=" WHERE "+clientIdColumn.getColumnName()+"=?";

			deleteSQL="DELETE FROM "+getTableName()+" WHERE "+whereList;

			updateSQL="UPDATE "+getTableName()+" SET "+setList+" WHERE "+whereList;

			if (identityColumn!=null) {
				// These are SQL Server statements: IDENTITY_INSERT lets an explicit identity value
				// be inserted, and @@IDENTITY returns the last identity value generated on the
				// connection.
				identityInsertOnSQL="SET IDENTITY_INSERT dbo."+getTableName()+" ON";
				identityInsertOffSQL="SET IDENTITY_INSERT dbo."+getTableName()+" OFF";
				identitySelectSQL="SELECT @@IDENTITY";
			}
			statementsInitialized=true;
		}
	}

	// returns the column name list, each name qualified with prefix if prefix is not null
	public String getColumnList(String prefix) throws TransactException {

		String columnIdentityList="";
		String sep0="";

		for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
			CacheTableColumn column=cacheTableColumns.get(i.next());

			columnIdentityList+=sep0+(prefix==null ? "" : prefix +".")+column.getColumnName();
			sep0=", ";
		}

		return columnIdentityList;
	}

	
        // builds an INSERT ... SELECT copying rows of this table, non-identity columns optionally replaced by given values
        public String createInsertForTableDataCopy(Hashtable<String,Object> replaceData,Hashtable<String,Object> whereCond) {

		String columnList="";
		String parameterList="";
		String whereList="";

		String sep1="";
		String sep3="";
		// sep3 starts as " WHERE " only when conditions exist, so the first matching condition
		// opens the clause and later ones use " AND ".
		if (whereCond != null && whereCond.size() > 0) { 
		    sep3=" WHERE ";
                }

		for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
			CacheTableColumn column=cacheTableColumns.get(i.next());

			// Identity columns are skipped both in the copy and in the conditions, letting the
			// database assign new identity values.
			if (!column.isIdentity()) {
				columnList+=sep1+column.getColumnName();
                                Object data = replaceData.get(column.getColumnName());
                                if (data != null && (data instanceof Integer || data instanceof String)) { 
                                    if (data instanceof Integer) parameterList+=sep1+((Integer)data).intValue();
                                    else if (data instanceof String) parameterList+=sep1+" '"+escapeLiteral((String)data)+"' ";
                                    else parameterList+=sep1+column.getColumnName();
                                } else parameterList+=sep1+column.getColumnName();
				// If no condition key matches a non-identity column, no WHERE clause is produced
				// and every row of the table is copied.
				if (whereCond != null && whereCond.size() > 0) { 
                                  Object whereData = whereCond.get(column.getColumnName());
                                  if (whereData != null && (whereData instanceof Integer || whereData instanceof String)) { 
                                    if (whereData instanceof Integer) whereList+=sep3+column.getColumnName()+" = "+((Integer)whereData).intValue();
                                    else if (whereData instanceof String) whereList+=sep3+column.getColumnName()+" = '"+escapeLiteral((String)whereData)+"' ";
                                    sep3=" AND ";
                                  } 
                                } 
                                sep1=", ";
			}
		}

                // Example: replaceData {clientId=7}, whereCond {clientId=3}, columns id
                // (identity), name, clientId give "INSERT INTO T (name, clientId) SELECT name, 7
                // FROM T WHERE clientId = 3 ; ".
                String insert=
			"INSERT INTO "+getTableName()+" ("+columnList+") SELECT "+parameterList+" FROM "+getTableName()+whereList+" ; ";
		return insert;
	}

        /**
         * Builds a literal UPDATE from Integer or String entries of both maps; neither map may be
         * null. Example: setData {name="O'Neil"}, whereData {clientId=3} give " UPDATE T SET name
         * =  'O''Neil'  WHERE clientId = 3 ;". Without matching where entries there is no WHERE
         * clause and every row is updated.
         */
        public String createUpdateForTableDataCopy(Hashtable<String,Object> setData, Hashtable<String,Object> whereData) {

		String setList="";
		String whereList="";
		String sep1=" SET ";
		String sep3=" WHERE ";

		for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
			CacheTableColumn column=cacheTableColumns.get(i.next());
			if (!column.isIdentity()) {
                                Object data = setData.get(column.getColumnName());
                                if (data != null && (data instanceof Integer || data instanceof String)) { 
                                    if (data instanceof Integer) setList+=sep1+column.getColumnName()+" = "+((Integer)data).intValue();
                                    else if (data instanceof String) setList+=sep1+column.getColumnName()+" = "+" '"+escapeLiteral((String)data)+"' ";
				    sep1=", ";
                                } 
                                Object where = whereData.get(column.getColumnName());
				if (where != null && (where instanceof Integer || where instanceof String)) { 
				  if (where instanceof Integer) whereList+=sep3+column.getColumnName()+" = "+((Integer)where).intValue();
				  else if (where instanceof String) whereList+=sep3+column.getColumnName()+" = '"+escapeLiteral((String)where)+"' ";
				  sep3=" AND ";
				} 
			}
		}

                String update=
                        " UPDATE "+getTableName()+setList+" "+whereList+" ;";
                return update;
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}

        /**
         * Returns true only when every key in list names a primary key column and no primary key
         * column is named in notPrimKey. The reset to minus list.size() can be raised by at most
         * list.size() later matches, so it can never reach list.size() again. An empty list always
         * returns true.
         */
        public boolean columnsInPrimKey(Hashtable<String,Object> list, Hashtable<String,Object> notPrimKey) {
              int inPrimCnt = 0; 

              for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
			      CacheTableColumn column=cacheTableColumns.get(i.next());
			      if (column.isPrimaryKey()) {
				      if (list.containsKey(column.getColumnName())) inPrimCnt++;
					  if (notPrimKey.containsKey(column.getColumnName())) inPrimCnt = -1*list.size();
			      }
              }

              if (inPrimCnt==list.size()) return true;
              else return false;
            }

        /**
         * Hashtable keys and column names are both unique, so the count equals list.size() exactly
         * when every key names a column; an empty list returns true.
         */
        public boolean containsColumns(Hashtable<String,Object> list) {
              int inPrimCnt=0; 

              for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
			      CacheTableColumn column=cacheTableColumns.get(i.next());
			      if (list.containsKey(column.getColumnName())) inPrimCnt++;
              }

              if (inPrimCnt==list.size()) return true;
              else return false;
            }

     

	// common utility function
	public int setPrimaryKey(PreparedStatement ps, int pos,TRow row) throws SQLException, SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		int newPos=pos;
		for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
			CacheTableColumn column=cacheTableColumns.get(i.next());
			if (column.isPrimaryKey()) {
				column.setStatement(ps,newPos++,row);
			}
		}
		return newPos;
	}

	// common utility function
	public int setColumns(PreparedStatement ps, int pos,TRow row, boolean withPrimaryKey, boolean identityInsert) throws SQLException, SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		int newPos=pos;
		for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
			CacheTableColumn column=cacheTableColumns.get(i.next());
			boolean set=false;
			if (column.isPrimaryKey()) {
				if (withPrimaryKey) {
					if (column.isIdentity()) {
						if (identityInsert) {
							set=true;
						}
					} else {
						set=true;
					}
				}
			} else {
				if (column.isIdentity()) {
					if (identityInsert) {
						set=true;
					}
				} else {
					set=true;
				}
			}
			if (set) {
				column.setStatement(ps,newPos++, row);
			}
		}
		return newPos;
	}

	// common utility function
	public int getResult(TRow row, ResultSet resultSet, int pos) throws SQLException, SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		int newPos=pos;
		for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
			CacheTableColumn column=cacheTableColumns.get(i.next());
				column.getResult(row,resultSet,newPos++);
		}
		return newPos;
	}


	/**
	 * SET values are bound first, then key values, matching "SET … WHERE …". Both come from
	 * newRow; oldRow is not used, so the row is found by newRow's key. An update that matches zero
	 * rows is not reported.
	 */
	public TRow update(Connection connection, TRow newRow, TRow oldRow) throws TransactException {
		initializeStatements();
		PreparedStatement ps=null;
		try {
			ps=connection.prepareStatement(updateSQL);
			int pos=1;
			pos=setColumns(ps,pos,newRow,false, false);
			pos=setPrimaryKey(ps,pos, newRow);
			ps.executeUpdate();
		} catch (SQLException ex) {
			throw(new TransactException(ex));
		} catch (SecurityException ex) {
			throw(new TransactException(ex));
		} catch (IllegalArgumentException ex) {
			throw(new TransactException(ex));
		} catch (NoSuchMethodException ex) {
			throw(new TransactException(ex));
		} catch (IllegalAccessException ex) {
			throw(new TransactException(ex));
		} catch (InvocationTargetException ex) {
			throw(new TransactException(ex));
		} finally {
			if (ps!=null) try { ps.close(); } catch (SQLException ex) { }
		}
		return newRow;
	}

	/**
	 * identityInsertOnSQL is set only when the table has an identity column, so this is called
	 * only in that case.
	 */
	public void identityInsertOn(Connection connection) throws SQLException {
		Statement s=null;
		try {
			s=connection.createStatement();
			s.execute(identityInsertOnSQL);
		} finally {
			if (s!=null) try {s.close();} catch (SQLException ex) {}
		}
	}

	/**
	 * Failures are printed and swallowed so this can run from a finally block without hiding the
	 * original exception.
	 */
	public void identityInsertOff(Connection connection) {
		Statement s=null;
		try {
			s=connection.createStatement();
			s.execute(identityInsertOffSQL);
		} catch (SQLException ex) {
			ex.printStackTrace(); // continue

		} finally {
			if (s!=null) try {s.close();} catch (SQLException ex) {}
		}
	}

	public TRow insert(Connection connection, TRow newRow, boolean identityInsert) throws TransactException {
		initializeStatements();
		PreparedStatement ps=null;
		ResultSet resultSet=null;
		try {

			// With identityInsert, IDENTITY_INSERT is switched on first so the explicit identity
			// value bound by setColumns is accepted.
			if (identityColumn!=null && identityInsert==true) {
				identityInsertOn(connection);
			}

			int pos=1;
			if (identityInsert) ps=connection.prepareStatement(insertIdentitySQL);
			else ps=connection.prepareStatement(insertSQL);
			pos=setColumns(ps, pos,  newRow, true, identityInsert);
			ps.executeUpdate();


			// Without identityInsert the database generated the identity, so it is read back with
			// @@IDENTITY on the same connection and written into newRow, which the caller gets
			// back changed.
			if (identityColumn!=null && identityInsert==false) {
				// The insert statement is closed before the variable is reused, so the finally
				// block closes only the identity query.
				ps.close();
				ps=null;
				ps=connection.prepareStatement(identitySelectSQL);
				resultSet=ps.executeQuery();
				if (resultSet.next()) {
					identityColumn.getResult(newRow,resultSet,1);
				}
			}

			if (identityColumn!=null && identityInsert==true) {
				identityInsertOff(connection);
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw(new TransactException("update failed",ex));
		} catch (SecurityException ex) {
			throw(new TransactException("update failed",ex));
		} catch (IllegalArgumentException ex) {
			throw(new TransactException("update failed",ex));
		} catch (NoSuchMethodException ex) {
			throw(new TransactException("update failed",ex));
		} catch (IllegalAccessException ex) {
			throw(new TransactException("update failed",ex));
		} catch (InvocationTargetException ex) {
			throw(new TransactException("update failed",ex));
		} finally {
			if (identityColumn!=null && identityInsert==true) {
				identityInsertOff(connection);
			}
			if (resultSet!=null) try { resultSet.close(); } catch (SQLException ex) { }
			if (ps!=null) try { ps.close(); } catch (SQLException ex) { }
		}
		return newRow;
	}

	/**
	 * Deletes by oldRow's key values and returns oldRow unchanged; zero deleted rows is not
	 * reported.
	 */
	public TRow delete(Connection connection, TRow oldRow) throws TransactException {
		initializeStatements();
		PreparedStatement ps=null;
		try {
			ps=connection.prepareStatement(deleteSQL);
			int pos=1;
			pos=setPrimaryKey(ps,pos, oldRow);
			ps.executeUpdate();
		} catch (SQLException ex) {
			throw(new TransactException("delete failed",ex));
		} catch (SecurityException ex) {
			throw(new TransactException("delete failed",ex));
		} catch (IllegalArgumentException ex) {
			throw(new TransactException("delete failed",ex));
		} catch (NoSuchMethodException ex) {
			throw(new TransactException("delete failed",ex));
		} catch (IllegalAccessException ex) {
			throw(new TransactException("delete failed",ex));
		} catch (InvocationTargetException ex) {
			throw(new TransactException("delete failed",ex));
		} finally {
			if (ps!=null) try { ps.close(); } catch (SQLException ex) { }
		}
		return oldRow;
	}

	/**
	 * Binds the key from key and fills the separate row object with all columns; with no matching
	 * row it throws a TransactException with code 11.
	 */
	public TRow read(Connection connection, TRow key, TRow row) throws TransactException {
		initializeStatements();
		PreparedStatement ps=null;
		ResultSet resultSet=null;
		try {
			ps=connection.prepareStatement(readSQL);
			int pos=1;
			pos=setPrimaryKey(ps,pos, key);
			resultSet=ps.executeQuery();
			if (resultSet.next()) {
				getResult(row,resultSet,1);
			} else {
				throw(new TransactException(11,"not found"));
			}
		} catch (SQLException ex) {
			throw(new TransactException("read failed",ex));
		} catch (SecurityException ex) {
			throw(new TransactException("read failed",ex));
		} catch (IllegalArgumentException ex) {
			throw(new TransactException("read failed",ex));
		} catch (NoSuchMethodException ex) {
			throw(new TransactException("read failed",ex));
		} catch (IllegalAccessException ex) {
			throw(new TransactException("read failed",ex));
		} catch (InvocationTargetException ex) {
			throw(new TransactException("read failed",ex));
		} finally {
			if (resultSet!=null) try { resultSet.close(); } catch (SQLException ex) { }
			if (ps!=null) try { ps.close(); } catch (SQLException ex) { }
		}
		return row;
	}

	/**
	 * Replaces the cached row only when one exists under oldRow's key, returning null otherwise.
	 * If newRow's key differs, the entry under the old key stays in the map.
	 */
	public TRow update(LinkedHashMap<String,TRow> rows, TRow newRow, TRow oldRow) throws TransactException {
		TRow row=rows.get(oldRow.getKey());
		if (row!=null) {
			rows.put(newRow.getKey(), newRow);
			return newRow;
		} else {
			return null;
		}
	}

	/**
	 * An existing row with the same key is replaced.
	 */
	public TRow insert(LinkedHashMap<String,TRow> rows, TRow row) throws TransactException {
		rows.put(row.getKey(), row);
		return row;
	}

	/**
	 * Removing an absent key has no effect; the given row is returned either way.
	 */
	public TRow delete(LinkedHashMap<String,TRow> rows, TRow row) throws TransactException {
		rows.remove(row.getKey());
		return row;
	}

	public TRow read(LinkedHashMap<String,TRow> rows, TRow key) throws TransactException {
		TRow row=rows.get(key.getKey());
		if (row!=null) {
			try {
				// The clone keeps callers from changing the cached row through the returned
				// object.
				return (TRow) row.clone(); // important clone
			} catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
				throw(new TransactException(ex, row.getClass().getName()+""));
			}
		} else {
			return null;
		}
	}

	
	public String getCreateSQL() {
		return getCreateSQL(true);
	}

	/**
	 * Example with newLine false and columns id (key) and name: "CREATE TABLE T (<id def>, <name
	 * def>, PRIMARY KEY (id))", where each definition comes from CacheTableColumn.getCreateSQL.
	 * With newLine true, each entry goes on its own indented line and the text ends with CRLF.
	 */
	public String getCreateSQL(boolean newLine) {

		StringBuffer buf=new StringBuffer();
		buf.append("CREATE TABLE "+getTableName()+" (");

		String pkList="";
		String pkSep="";

		String sep=newLine ? "\n    " : " ";

		for (Iterator<String> i=cacheTableColumns.keySet().iterator();i.hasNext();) {
			CacheTableColumn column=cacheTableColumns.get(i.next());
			if (column.isPrimaryKey()) {
				pkList+=pkSep+column.getColumnName();
				pkSep=", ";
			}

			buf.append(sep+ column.getCreateSQL());
			sep=newLine ? ",\n    " : ", ";
		}

		if (newLine) {
			buf.append(",\n    PRIMARY KEY ("+pkList+")");
			buf.append(")\r\n");
		} else {
			buf.append(", PRIMARY KEY ("+pkList+")");
			buf.append(")");
		}

		return buf.toString();
	}

	/**
	 * Null until initializeStatements has run.
	 */
	public String getInsertSQL() {
		return insertSQL;
	}

	/**
	 * Returns the live map, so changes made through it change this table's column order and SQL.
	 */
	public LinkedHashMap<String,CacheTableColumn> getCacheTableColumns() {
		return cacheTableColumns;
	}

	/**
	 * Unlike a direct map lookup, an unknown name throws a TransactException with code 10 instead
	 * of returning null.
	 */
	public CacheTableColumn getCacheTableColumn(String columnName) throws TransactException {
		CacheTableColumn column=cacheTableColumns.get(columnName);
		if (column==null) throw(new TransactException(10,"Metadata: "+tableName+" does not contain column "+columnName));
		return column;
	}

	public LinkedHashMap<String,CacheForeignKey> getForeignKeys() {
		return foreignKeys;
	}

	public LinkedHashMap<String,CacheTableIndex> getIndices() {
		return indices;
	}

	/**
	 * Loads all rows, or only the given client's rows, into the map keyed by TRow.getKey(); rows
	 * with the same key overwrite each other.
	 */
	public void populate(LinkedHashMap<String,TRow> rows, Connection connection, Integer clientId) throws TransactException {
		if (cached) {
			// Must come before the clientId check, because clientIdColumn is only found while the
			// statements are built.
			initializeStatements();
			PreparedStatement ps=null;
			ResultSet resultSet=null;
			try {
				ps=connection.prepareStatement(populateSQL);
				if (clientIdColumn!=null) { // security
					if (clientId==null) throw(new TransactException(12,"Cannot populate with clientId=null"));
					ps.setInt(1,clientId.intValue());
				}
				resultSet=ps.executeQuery();

				Class<?> cls=Class.forName(rowClassName);
				while (resultSet.next()) {
					// Needs a public no-argument constructor on the row class; instances that are
					// not TRow are skipped.
					Object o=cls.newInstance();
					if (o instanceof TRow) {
						TRow row=(TRow) o;
						getResult(row,resultSet,1);
						rows.put(row.getKey(),row);
					}
				}

			} catch (SQLException ex) {
				throw(new TransactException("populate failed > "+tableName,ex));
			} catch (SecurityException ex) {
				throw(new TransactException("populate failed",ex));
			} catch (IllegalArgumentException ex) {
				throw(new TransactException("populate failed",ex));
			} catch (NoSuchMethodException ex) {
				throw(new TransactException("populate failed",ex));
			} catch (IllegalAccessException ex) {
				throw(new TransactException("populate failed",ex));
			} catch (InvocationTargetException ex) {
				throw(new TransactException("populate failed",ex));
			} catch (ClassNotFoundException ex) {
				throw(new TransactException("populate failed",ex));
			} catch (InstantiationException ex) {
				throw(new TransactException(ex));
			} finally {
				if (resultSet!=null) try { resultSet.close(); } catch (SQLException ex) { }
				if (ps!=null) try { ps.close(); } catch (SQLException ex) { }
			}
		}
	}

	/**
	 * Initializes first so the returned text already includes the clientId filter when the table
	 * has one.
	 */
	public String getPopulateSQL() throws TransactException {
		initializeStatements();
		return populateSQL;
	}


	/**
	 * Null until initializeStatements has run, and afterwards when no column is flagged as
	 * clientId.
	 */
	public CacheTableColumn getClientIdColumn() {
		return clientIdColumn;
	}


	/**
	 * A constant with the same name replaces the earlier one.
	 */
	public void addConstant(String type, String name, String value) {
		CacheTableConstant constant=new CacheTableConstant();

		constant.setName(name);
		constant.setType(type);
		constant.setValue(value);

		constants.put(constant.getName(),constant);
	}


	public LinkedHashMap<String, CacheTableConstant> getConstants() {
		return constants;
	}

	// copy column typed values from source to target
	public void copyTo(TRow source, TRow target) {
		for (Iterator<String> iterator=getCacheTableColumns().keySet().iterator(); iterator.hasNext();) {
			CacheTableColumn ctc=getCacheTableColumns().get(iterator.next());
			try {
				ctc.setValue(target,ctc.getValue(source));
			} catch (SecurityException e) {
				// continue 
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// continue 
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				// continue 
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				// continue 
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				// continue 
				e.printStackTrace();
			} catch (TransactException e) {
				// continue 
				e.printStackTrace();
			}
		}

	}
	
    public String getReplication() {
		return replication;
	}

	public void setReplication(String replication) {
		this.replication = replication;
	}


	@Override
	public String toString() {
		// Concatenation turns a null table name into "null" rather than returning null.
		return ""+getTableName();
	}
}
