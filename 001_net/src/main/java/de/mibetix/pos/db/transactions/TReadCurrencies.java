/*
 * Reads all currencies of one tenant from the database into a map keyed by currency code. It uses
 * the Currency cache table for the column list, the table name and the row mapping. A missing
 * tenant is rejected up front with error code 14, and executeCache returns null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.Currency;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TReadCurrencies extends TRead {
   
	private Integer tenantNo;
	
	private static final long serialVersionUID = 1L;


	public TReadCurrencies() {
		super();
		this.setClient(false);
	}
	
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		if (this.tenantNo==null) throw new TransactException(14, "no tenantNo given");
		PreparedStatement ps = null;
		ResultSet r = null;
		Currency pD = null; 
		// Created fresh on each call, so an empty map rather than null comes back when the tenant
		// has no currencies.
		HashMap<String, Currency> currencies=new HashMap<String, Currency>();
	

		try {
			CacheTable ct = cache.getCacheTable(Currency.class.getName());
			String sql = " select " + ct.getColumnList("t");
			sql+=" from " + ct.getTableName() + " t";
			// The column name is unqualified, which works because t is the only table in the FROM
			// clause.
			sql+=" where tenant_no = ? ";
			ps = connection.prepareStatement(sql);
		
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			r = ps.executeQuery();

			while (r.next()) {
				pD = new Currency();
				ct.getResult(pD, r, 1);
				currencies.put(pD.getCurrencyCd(), pD);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof TransactException) throw (TransactException) ex;
			throw new RuntimeException(ex);
		} finally {
			close(r);
			close(ps);
		}
		return currencies;
	}

	protected void close(PreparedStatement ps) {
		if (ps!=null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	protected void close(ResultSet r) {
		if (r!=null) {
			try {
				r.close();
			} catch (SQLException e) {
			}
		}
	} 

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

		

}
