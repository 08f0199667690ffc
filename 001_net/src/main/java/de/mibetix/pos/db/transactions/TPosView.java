/*
 * Streams rows of one cached table, named by a row class, to an asynchronous result listener,
 * either from the database or from the in-memory cache. executeSQL runs the table's populate query
 * and builds one row object per result row by reflection. executeCache walks the cached rows
 * instead and passes each clone through the makeVR and matchesFilter hooks. In both paths the
 * listener stops delivery early by returning false from processResult.
 */
package de.mibetix.pos.db.transactions;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

public class TPosView extends AsyncTransaction {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Fully qualified class name, used both as the cache table key and to instantiate rows by
	 * reflection, so it must name a TRow with a no-argument constructor.
	 */
	protected String rowClassName;
	
	private Integer tenantNo; 

	public TPosView(String rowClassName) {
		super();
		this.rowClassName = rowClassName;
	}

	public String getRowClassName() {
		return rowClassName;
	}
	
	@Override
	public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			CacheTable ct = cache.getCacheTable(this.rowClassName);
			Class cls = Class.forName(this.getRowClassName());
			ps = connection.prepareStatement(ct.getPopulateSQL());
			// The tenant number is bound as parameter 1 only when the cache table declares a
			// client id column.
			if (ct.getClientIdColumn()!=null) {
				ps.setInt(1, this.tenantNo);
			}
			r = ps.executeQuery();
			while (r.next()) {
				TRow tr = (TRow)cls.newInstance();
				// Mapping starts at column 1 because the populate query yields only this table's
				// columns.
				ct.getResult(tr, r, 1);
				if(!l.processResult(tr)) {
					break;
				}
			}
		} catch (SQLException ex) {
			throw new TransactException("read failed", ex);
		} catch (SecurityException ex) {
			throw new TransactException("read failed", ex);
		} catch (IllegalArgumentException ex) {
			throw new TransactException("read failed", ex);
		} catch (NoSuchMethodException ex) {
			throw new TransactException("read failed", ex);
		} catch (IllegalAccessException ex) {
			throw new TransactException("read failed", ex);
		} catch (InvocationTargetException ex) {
			throw new TransactException("read failed", ex);
		} catch (IOException ex) {
			throw new TransactException("read failed", ex);
		} catch (ClassNotFoundException ex) {
			throw new TransactException("read failed", ex);
		} catch (InstantiationException ex) {
			throw new TransactException(ex);
		} finally {
			if (r!=null) {
				try {
					r.close();
				} catch (SQLException e) {
				}
			}
			if (ps!=null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
		}
		
	}
	
	@Override
	public void executeCache(Cache cache, IAsyncResultListener l) throws TransactException {
		// Iteration follows the map's insertion order. An IOException or clone failure for one row
		// is printed, and the loop goes on with the next row.
		LinkedHashMap<String, TRow> rows = cache.getRows(this.getRowClassName());
		Iterator<String> i = rows.keySet().iterator();
		while (i.hasNext()) {
			TRow row = rows.get(i.next());
			TRow vr;
			try {
				vr = makeVR(cache, (TRow)row.clone());
				if (matchesFilter(vr)) {
					if (!l.processResult(vr)) {
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Hook that returns the given clone unchanged; subclasses can derive a view row from it using
	 * the cache.
	 */
	public TRow makeVR(Cache cache, TRow row) {
		return row;
	}
	
	/**
	 * Hook that accepts every row; subclasses can override it to drop rows before they reach the
	 * listener.
	 */
	public boolean matchesFilter(TRow vr) {
		return true;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

}
