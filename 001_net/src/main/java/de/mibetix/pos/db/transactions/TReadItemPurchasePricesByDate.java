/*
 * Looks up, for one tenant, company and department, the purchase price of each item that was in
 * force at a given moment. Callers set the four key fields through the setters before executeSQL
 * runs. executeSQL checks those fields, runs one ordered query over the PurchaseItemPrice table
 * and keeps only the first row it reads for each item. The result is a HashMap keyed by tenant,
 * company, department and item code, and executeCache returns null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PurchaseItemPrice;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TReadItemPurchasePricesByDate extends TRead {

   
    private Integer tenantNo;

    private Integer companyNo;

    /**
     * Cut-off moment: only prices whose price_ts is at or before it are read. It must be set
     * before executeSQL runs.
     */
    private Date priceTs;

    private Integer departmentNo;

	public TReadItemPurchasePricesByDate() {
		setClient(false);		
	}

    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * 
     * @see net.taldatec.transaction.TRead#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
     */
    @Override
    public Serializable executeSQL( Connection connection, Cache cache ) throws TransactException {

        // All four keys are required and are checked in this order. The first missing one raises
        // error code 14 before any statement is prepared.
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        } else if (this.companyNo == null) {
            throw new TransactException(14, "no companyNo given");
        }  else if (this.departmentNo == null) {
            throw new TransactException(14, "no departemntNo given");
        } else if (this.priceTs == null) {
            throw new TransactException(14, "no priceTs given");
        }

        // Holds at most one price per key "tenant;company;department;itemCd", for example
        // "1;2;3;A100".
        HashMap<String, PurchaseItemPrice> lastItemPurchasePrices = new HashMap<String, PurchaseItemPrice>();

        // Statement
        PreparedStatement ps = null;
        
        // result
        ResultSet r = null;

        try {
            // The column list and the table name come from the cache's mapping for
            // PurchaseItemPrice, so the select reads the columns the same mapping later fills into
            // the bean.
            CacheTable ct = cache.getCacheTable(PurchaseItemPrice.class.getName());

            String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
            // The loop below depends on this ordering: within one item_cd, the newest price at or
            // before priceTs comes first. Example with t1 < t2 < t3 and priceTs = t2: the row at
            // t3 is filtered out, t2 is read before t1, and t2 is kept.
            String where = " WHERE tenant_no = ? AND company_no = ? AND department_no = ? and price_ts <= ? ORDER BY item_cd ASC, price_ts DESC ";
            ps = connection.prepareStatement(sql + where);
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setInt(qp++, this.companyNo);
            ps.setInt(qp++, this.departmentNo);
            // Converting through getTime keeps millisecond precision, so a price stamped exactly
            // at priceTs still passes the <= test.
            ps.setTimestamp(qp++, new Timestamp(this.priceTs.getTime()));
            r = ps.executeQuery();
            
            // rows are ordered by price_ts descending, so the first row per item is the latest price
            while (r.next()) {
                PurchaseItemPrice p = new PurchaseItemPrice();

                // Fills p from the current row, starting at column 1. The reflective checked
                // exceptions caught below come from the CacheTable calls in this block.
                ct.getResult(p, r, 1);
                
                String key = p.getTenantNo() + ";" + p.getCompanyNo() + ";" + p.getDepartmentNo() + ";" + p.getItemCd();
                // Only the first row seen for a key is stored; the later, older rows of that item
                // are skipped.
                if (lastItemPurchasePrices.get(key) == null) {
                	lastItemPurchasePrices.put(key, p);
                }
            }

            // Closing here and again in finally is allowed, because JDBC treats closing an already
            // closed object as a no-op.
            this.close(ps);
            this.close(r);

            return lastItemPurchasePrices;

        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new TransactException(ex);
        } catch (SecurityException e) {
            throw new TransactException(e);
        } catch (IllegalArgumentException e) {
            throw new TransactException(e);
        } catch (NoSuchMethodException e) {
            throw new TransactException(e);
        } catch (IllegalAccessException e) {
            throw new TransactException(e);
        } catch (InvocationTargetException e) {
            throw new TransactException(e);
        } finally {
            this.close(r);
            this.close(ps);
        }

    }

	/**
	 * Skips null and swallows SQLException, so cleanup in finally does not replace an exception
	 * already thrown.
	 */
	protected void close(PreparedStatement p) {
		if (p != null) {
            try {
                p.close();
            } catch (SQLException e) {
            	 // do nothing
            }
        }
	}

	protected void close(ResultSet r) {
		if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            	// do nothing
            }
        }
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	public Date getPriceTs() {
		return this.priceTs;
	}

	public void setPriceTs(Date priceTs) {
		this.priceTs = priceTs;
	}

	public Integer getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return this.departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

}
