/*
 * Marks local vouchers as used when another POS reports having used them. The caller sets tenantNo
 * and posCd, optionally companyNo and departmentNo, and the list of external vouchers. executeSQL
 * then looks up each voucher code locally. If the voucher's latest use has state 1 or 5, it stores
 * a new use with state USED_ELSEWHERE through DNoteWorker. The activity flag set there is what
 * both executeSQL and executeCache return.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherUse;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class UpdateSalesVoucherUsesByExternalPos extends Transaction {

	private static final long serialVersionUID = 1L;
	
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private String posCd;
	/**
	 * Vouchers reported by the other POS; only their code, timestamp and POS code are read.
	 */
	private Vector<SalesVoucher> planetSalesVouchers = new Vector<SalesVoucher>();
	
	/**
	 * Result flag; it stays false until at least one use has been stored.
	 */
	private Boolean activity = new Boolean(false);
	
	
	public UpdateSalesVoucherUsesByExternalPos() {
		super();
		super.setNotify(true);
		super.setClient(false);
	}
	
	public Integer getTenantNo() {
		return tenantNo;
	}
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	public String getPosCd() {
		return posCd;
	}
	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}
	
	
	@Override
	public Serializable executeSQL(Connection con, Cache saveCache) throws TransactException {

		// Both checks throw with code 14 before any database work. companyNo and departmentNo are
		// passed on to the worker even when null.
		if(this.tenantNo == null) throw new TransactException(14, "no tenantNo");
		if(this.posCd == null) throw new TransactException(14, "no posCd");
		
		
		// A null or empty list does no work and returns false on a fresh instance.
		if(this.planetSalesVouchers != null && this.planetSalesVouchers.size() > 0) {
			
			// One worker, configured with this transaction's identity fields, stores every new use
			// created in this call.
			DNoteWorker dNoteWorker = new DNoteWorker();
			dNoteWorker.setTenantNo(this.tenantNo);
			dNoteWorker.setCompanyNo(this.companyNo);
			dNoteWorker.setDepartmentNo(this.departmentNo);
			dNoteWorker.setPosCd(this.posCd);
			
			for(SalesVoucher planetSalesVoucher:this.planetSalesVouchers) {
				String salesVoucherCd = planetSalesVoucher.getSalesVoucherCd();
				// Vouchers without a code are skipped without any message.
				if(salesVoucherCd != null) {
					SalesVoucher satelliteSalesVoucher = this.readSalesVoucherBySalesVoucherCdIfNotUsed(con, saveCache, salesVoucherCd);
					if(satelliteSalesVoucher != null) {
						SalesVoucherUse newSatelliteSalesVoucherUses = new SalesVoucherUse();
						newSatelliteSalesVoucherUses.setTenantNo(this.tenantNo);
						newSatelliteSalesVoucherUses.setPosCd(this.posCd);
						newSatelliteSalesVoucherUses.setSalesVoucherId(satelliteSalesVoucher.getSalesVoucherId());
						// The new use takes its timestamp from the external voucher and records
						// the external POS code as its reference, while the voucher id is the
						// local one.
						newSatelliteSalesVoucherUses.setSalesVoucherUseTs(planetSalesVoucher.getSalesVoucherTs());
						newSatelliteSalesVoucherUses.setUsedByExternalPosRef(planetSalesVoucher.getPosCd());
						newSatelliteSalesVoucherUses.setVoucherState(SalesVoucherUse.USED_ELSEWHERE);
						// A failure on one voucher is printed and passed on, so the transaction rolls
						// back; activity becomes true only after a successful store.
						try {
							dNoteWorker.storeVoucherUseExternal(con, saveCache, newSatelliteSalesVoucherUses);
							this.activity = new Boolean(true);
						} catch (SQLException e) {
							e.printStackTrace();
							throw new TransactException(14, e);
						} catch (Exception e) {
							e.printStackTrace();
							throw new TransactException(14, e);
						}
					}
					else {
						// A code with no local voucher, or whose latest use is not in state 1 or
						// 5, is only reported, and the loop continues with the next voucher.
						System.err.println("Counld not finde Voucher for salesVoucherCd = "+salesVoucherCd);
					}
				}
			}
		}
		
		return this.activity;
	}
	
	/**
	 * Returns the voucher only if its latest use row (is_latest = 1, null treated as 0) has state
	 * 1 or 5; otherwise it returns null. Only the first row is read. A failed query is passed on.
	 */
	private SalesVoucher readSalesVoucherBySalesVoucherCdIfNotUsed(Connection con, Cache saveCache, String salesVoucherCd) throws TransactException {
		SalesVoucher salesVoucher = null;
		CacheTable ctSalesVoucher = saveCache.getCacheTable(SalesVoucher.class.getName());
		PreparedStatement ps = null;
		ResultSet r = null;
    	try {
            String sql = "SELECT "+ctSalesVoucher.getColumnList("sv")+
            			 "  from sales_vouchers  sv "+
            			 "  join sales_voucher_uses svu "+
            			 "    on sv.tenant_no = svu.tenant_no "+
            			 "   AND sv.pos_cd = svu.pos_cd "+
            			 "   AND sv.sales_voucher_id = svu.sales_voucher_id "+
            			 " where sv.tenant_no = ? "+
            			 "   AND sv.pos_cd = ? "+
            			 "   AND coalesce(svu.is_latest,0) = 1 "+
            			 "   AND svu.voucher_state in ( 1, 5) "+
            			 "   AND sv.sales_voucher_cd = ? "
            ;
            ps = con.prepareStatement(sql);
            // Placeholders are bound in query order: tenant number, POS code, then voucher code.
            int p = 1;
            ps.setInt(p++, this.tenantNo);
            ps.setString(p++, this.posCd);
            ps.setString(p++, salesVoucherCd);
            r = ps.executeQuery();
            int rp = 1;
            // Only the first matching row is mapped; any further rows are ignored.
            if (r.next()) {
            		try {
            			salesVoucher = new SalesVoucher();
            			// getResult fills the voucher from the columns starting at index rp. If it
            			// fails, null is returned and the caller treats the code as not found.
            			ctSalesVoucher.getResult(salesVoucher, r, rp);
            		} catch (SecurityException e) {
            			salesVoucher = null;
            			e.printStackTrace();
            		} catch (IllegalArgumentException e) {
            			salesVoucher = null;
            			e.printStackTrace();
            		} catch (NoSuchMethodException e) {
            			salesVoucher = null;
            			e.printStackTrace();
            		} catch (IllegalAccessException e) {
            			salesVoucher = null;
            			e.printStackTrace();
            		} catch (InvocationTargetException e) {
            			salesVoucher = null;
            			e.printStackTrace();
            		}
            	}
      
    	}
    	catch(SQLException e) {
    		salesVoucher = null;
    		e.printStackTrace();
    		throw new TransactException(14, e);
    	}
    	finally {
    		// Each close has its own try, so a failure while closing the result set still lets the
    		// statement be closed.
    		try {
    			if (r != null) r.close();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
    		try {
    			if (ps != null) ps.close();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
    	}
		return salesVoucher;
	}

	/**
	 * Returns the flag without touching the cache, so it reports what executeSQL did on this
	 * instance.
	 */
	@Override
	public Serializable executeCache(Cache saveCache) throws TransactException {
		return this.activity;
	}
	public Vector<SalesVoucher> getPlanetSalesVouchers() {
		return planetSalesVouchers;
	}
	public void setPlanetSalesVouchers(Vector<SalesVoucher> planetSalesVouchers) {
		// A null list is accepted; executeSQL then does nothing.
		this.planetSalesVouchers = planetSalesVouchers;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}
	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}
	public Integer getDepartmentNo() {
		return departmentNo;
	}
	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}
}
