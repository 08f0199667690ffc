/*
 * Streams drawer_day_closures rows into a listener, filtered by equality on each key/value pair in
 * filterValues and by update_cnt. Pair keys are placed into the SQL as column names, and values
 * are bound in the same order. Each result row is instantiated from rowClassName and filled by the
 * cache table. Reading stops at the end of the results or as soon as the listener returns true.
 */
package de.mibetix.pos.db.replication;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

/**
 * filter view over drawer_day_closures, optionally limited to rows with an update_cnt above a given value
 */
public class TDrawerDayClosureFilterView extends TFilterView {
	private static final long serialVersionUID = 1L;

	/**
	 * Null selects every row with update_cnt of at least 0 after null becomes 0; a value such as
	 * 120 keeps only rows above 120.
	 */
	private Long updateCnt;

	public TDrawerDayClosureFilterView(final String rowClassName) {
		super(rowClassName);
	}

	@Override
	public void executeSQL(final Connection connection, final Cache cache, final IAsyncResultListener l) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			CacheTable cacheTable = cache.getCacheTable(this.rowClassName);
			Class<?> cls = Class.forName(this.getRowClassName());
			// The cache table gives the column list with the dc alias, so the result columns match
			// what getResult reads from position 1.
			String sql = "SELECT " + cacheTable.getColumnList("dc") + " FROM drawer_day_closures dc ";
			String sep = " WHERE ";
			// sep switches from WHERE to AND after the first pair, so the update_cnt condition
			// below is appended correctly whether or not there are filters.
			for (KeyValuePair pair : filterValues) {
				sql = sql + sep + "dc." + pair.getKey() + "=?";
				sep = " AND ";
			}

			if (this.updateCnt == null)
				sql = sql + sep + " coalesce(update_cnt, 0) >= 0";
			else
				sql = sql + sep + " coalesce(update_cnt, 0) > " + this.updateCnt;

			ps = connection.prepareStatement(sql);
			int pos = 1;
			for (KeyValuePair pair : filterValues) {
				Object value = pair.getValue();

				// A null value is bound as a string null, so that comparison matches no row, since
				// column = NULL is never true in SQL.
				if (value == null) {
					ps.setString(pos++, (String) null);
				} else {
					// Values of a type not listed here are not bound and pos does not advance,
					// which shifts later bindings.
					if (value instanceof String)
						ps.setString(pos++, (String) value);
					if (value instanceof Short)
						ps.setShort(pos++, (Short) value);
					if (value instanceof Integer)
						ps.setInt(pos++, (Integer) value);
					if (value instanceof Long)
						ps.setLong(pos++, (Long) value);
					if (value instanceof Double)
						ps.setDouble(pos++, (Double) value);
					if (value instanceof Date) {
						Date v = (Date) value;
						ps.setTimestamp(pos++, new Timestamp(v.getTime()));
					}
				}
			}
			r = ps.executeQuery();
			while (r.next()) {
				TRow row = (TRow) cls.newInstance();
				cacheTable.getResult(row, r, 1);
				// A true result from the listener ends the read early; the remaining rows are not
				// fetched.
				if (l.processResult(row))
					break;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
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
			// Errors from closing are ignored, so an exception raised earlier is not replaced by
			// one from closing.
			if (r != null)
				try {
					r.close();
				} catch (SQLException ex) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (SQLException ex) {
				}
		}
	}

	public Long getUpdateCnt() {
		return updateCnt;
	}

	public void setUpdateCnt(Long updateCnt) {
		this.updateCnt = updateCnt;
	}
}
