/*
 * Records tips at a point of sale as one header row plus position rows, and books a cancellation
 * as new rows that point back to the rows they reverse. insertTipSales and cancelTipSales each
 * take the next header id, insert a cloned header through the cache table, insert the positions
 * under that id, and finally reread the whole tip with readSalesTip. Ids are max+1 over rows of
 * the same tenant and POS code, so every write depends on tenantNo and posCd copied from the
 * PosContext in the constructor. checkTipValidity and createDefaultSalesTip work only on the JS
 * beans: the second splits a total into per-employee shares, and the first accepts shares whose
 * cent-rounded sum equals the total.
 */
package net.ixvavel.pos.transactions.salestips.impl;

import de.mibetix.pos.beans.PosSalesTip;
import de.mibetix.pos.beans.PosSalesTipPosition;
import de.mibetix.pos.db.IPosContextProvider;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.TableReader;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesTip;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesTipPosition;
import net.ixvavel.pos.transactions.salestips.beans.VRSalesTip;
import net.ixvavel.tools.DoubleUtils;

/**
 * Serves as its own IPosContextProvider by returning the identifiers copied from the context, so
 * the getters and the SQL filters always agree.
 */
public class TipWorker implements IPosContextProvider {

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private String posCd;
	
	private PosContext posContext;
	
	/**
	 * With a null context every field, the context included, stays null.
	 */
	public TipWorker(PosContext posContext) {
		super();
		if (posContext != null) {
			this.posContext = posContext;
			this.tenantNo = posContext.getTenantNo();
			this.companyNo = posContext.getCompanyNo();
			this.departmentNo = posContext.getDepartmentNo();
			this.businessunitNo= posContext.getBusinessunitNo();
			this.posCd = posContext.getPosCd();
		}
	}
	
	/**
	 * Reads the tip being cancelled, writes a CANCEL header cloned from it under a fresh id with
	 * the cancelling employee, adds cancel rows for its positions, then returns the new tip as
	 * reread from the cache. SQL errors are wrapped as they are, and a failed clone becomes code
	 * 14.
	 */
	public VRSalesTip cancelTipSales(Connection connection, Cache cache, Integer cancelSalesTipId, Integer employeeNo, String employeeNm) throws TransactException {
		try {
			VRSalesTip vrSalesTip = readSalesTip(connection, cache, cancelSalesTipId);
			Integer salesTipId = getNextPosSalesTipId(connection);
			
			// Works on a clone so the header just read keeps its own id, which the link below
			// needs.
			PosSalesTip salesTip = (PosSalesTip) vrSalesTip.getSalesTip().clone();
			salesTip.setTenantNo(this.tenantNo);
			salesTip.setPosCd(this.posCd);
			salesTip.setPosSalesTipType(PosSalesTip.CANCEL);
			salesTip.setPosSalesTipId(salesTipId);
			// Read from the original header, not the clone, whose id was replaced just above.
			salesTip.setCancelForPosSalesTipId(vrSalesTip.getSalesTip().getPosSalesTipId());
			salesTip.setEmployeeNo(employeeNo);
			salesTip.setEmployeeNm(employeeNm);
			
			cache.getCacheTable(PosSalesTip.class.getName()).insert(connection, salesTip, false);
			
			cancelSaleTipPositions(connection, cache, salesTipId, vrSalesTip.getSalesTipPositions(), employeeNo, employeeNm);

			return readSalesTip(connection, cache, salesTipId);
		} catch (SQLException e) {
			throw new TransactException(e);
		} catch (CloneNotSupportedException e) {
			throw new TransactException(14, e);
		}
	}

	/**
	 * The first pass collects "tipId;positionId" keys of positions that a cancel row in the same
	 * list already points to. The second pass cancels every remaining position that is not itself
	 * a cancel row, so nothing is reversed twice. Example: 5;1 POSITION, 5;2 POSITION, 5;3 CANCEL
	 * pointing at 5;1 gives the key "5;1", and only 5;2 gets a new cancel row.
	 */
	public void cancelSaleTipPositions(Connection connection, Cache cache, Integer salesTipId, Vector<PosSalesTipPosition> positions, Integer employeeNo, String employeeNm) throws TransactException {
		Hashtable<String, Integer> canceledTipPosition = new Hashtable<String, Integer>();
		for (PosSalesTipPosition tipPosition : positions) {
			if (tipPosition.getCancelForPosSalesTipPositionId() != null) {
				String cancelKey = tipPosition.getCancelForPosSalesTipId() + ";" + tipPosition.getCancelForPosSalesTipPositionId();
				canceledTipPosition.put(cancelKey, new Integer(1));
			}
		}
		for (PosSalesTipPosition tipPosition : positions) {
			// Stamps the caller's beans in place; the row actually inserted is a clone made in
			// cancelSaleTipPosition.
			tipPosition.setTenantNo(this.tenantNo);
			tipPosition.setPosCd(this.posCd);
			// Built like the key in the first loop, so a hit means a cancel row for this position
			// is already in the list.
			String cancelKey = tipPosition.getPosSalesTipId() + ";" + tipPosition.getPosSalesTipPositionId();
			if (!canceledTipPosition.containsKey(cancelKey)) {
				if (tipPosition.getPosSalesTipPositionType().intValue() != PosSalesTipPosition.CANCEL) {
					cancelSaleTipPosition(connection, cache, salesTipId, tipPosition, employeeNo, employeeNm);
				}
			}
		}
	}
	
	/**
	 * Clones the source position into a CANCEL row under the new header, with a fresh position id
	 * and both ids of the source as its back link.
	 */
	private void cancelSaleTipPosition(Connection connection, Cache cache, Integer salesTipId, PosSalesTipPosition salesTipPosition, Integer employeeNo, 	String employeeNm) throws TransactException {
		try {
			PosSalesTipPosition tipPosition = (PosSalesTipPosition) salesTipPosition.clone();
			tipPosition.setTenantNo(this.tenantNo);
			tipPosition.setPosCd(this.posCd);
			tipPosition.setCompanyNo(this.companyNo);
			tipPosition.setPosSalesTipId(salesTipId);
			tipPosition.setPosSalesTipPositionType(PosSalesTipPosition.CANCEL);
			// A new max+1 query per row, limited to this tenant and POS code.
			tipPosition.setPosSalesTipPositionId(getNextPosSalesTipPositionId(connection));
			tipPosition.setCancelForPosSalesTipId(salesTipPosition.getPosSalesTipId());
			tipPosition.setCancelForPosSalesTipPositionId(salesTipPosition.getPosSalesTipPositionId());
			tipPosition.setEmployeeNo(employeeNo);
			tipPosition.setEmployeeNm(employeeNm);
			cache.getCacheTable(PosSalesTipPosition.class.getName()).insert(connection, tipPosition, false);
		} catch (SQLException e) {
			throw new TransactException(e);
		} catch (CloneNotSupportedException e) {
			throw new TransactException(14, e);
		}
	}
	
	/**
	 * The header is forced to type NOTE and stamped with the current time whatever the caller
	 * sent; positions then go in under the new id.
	 */
	public VRSalesTip insertTipSales(Connection connection, Cache cache, VRSalesTip vrSalesTip) throws TransactException {
		try {
			Integer salesTipId = getNextPosSalesTipId(connection);
			
			PosSalesTip salesTip = (PosSalesTip) vrSalesTip.getSalesTip().clone();
			salesTip.setTenantNo(this.tenantNo);
			salesTip.setPosCd(this.posCd);
			salesTip.setPosSalesTipId(salesTipId);
			salesTip.setPosSalesTipType(PosSalesTip.NOTE);
			salesTip.setPosSalesTipTs(new Date());
			cache.getCacheTable(PosSalesTip.class.getName()).insert(connection, salesTip, false);
			
			insertTipSalePositions(connection, cache, salesTipId, vrSalesTip.getSalesTipPositions());

			return readSalesTip(connection, cache, salesTipId);
		} catch (SQLException e) {
			throw new TransactException(e);
		} catch (CloneNotSupportedException e) {
			throw new TransactException(14, e);
		}
	}

	/**
	 * Unlike the cancel path this changes the passed beans directly, forcing type POSITION, a
	 * timestamp and a fresh id; an empty vector inserts no positions.
	 */
	public void insertTipSalePositions(Connection connection, Cache cache, Integer salesTipId, Vector<PosSalesTipPosition> positions) throws TransactException {
		try {
			for (PosSalesTipPosition tipPosition : positions) {
				tipPosition.setTenantNo(this.tenantNo);
				tipPosition.setPosCd(this.posCd);
				tipPosition.setCompanyNo(this.companyNo);
				tipPosition.setPosSalesTipId(salesTipId);
				tipPosition.setPosSalesTipPositionType(PosSalesTipPosition.POSITION);
				tipPosition.setPosSalesTipPositionTs(new Date());
				tipPosition.setPosSalesTipPositionId(getNextPosSalesTipPositionId(connection));
				cache.getCacheTable(PosSalesTipPosition.class.getName()).insert(connection, tipPosition, false);
			}
		} catch (SQLException e) {
			throw new TransactException(e);
		}
	}
	
	/**
	 * Returns null when no header matches; a failed read is passed on as a TransactException.
	 */
	public VRSalesTip readSalesTip(Connection connection, Cache cache, Integer salesTipId) throws TransactException {
		VRSalesTip vrSalesTip = null;
		Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
		filterValues.put("tenant_no", this.tenantNo);
		filterValues.put("pos_cd", this.posCd);
		filterValues.put("pos_sales_tip_id", salesTipId);
		try {
			// Reads matching headers into a map keyed by string; if more than one matched, the
			// first key in sort order wins.
			TableReader<PosSalesTip> tableReader = new TableReader<PosSalesTip>(connection, cache, new PosSalesTip(), filterValues);
			TreeMap<String, PosSalesTip> posSalesTip = tableReader.getTable();
			if (!posSalesTip.isEmpty()) {
				vrSalesTip = new VRSalesTip();
				vrSalesTip.setSalesTip(posSalesTip.get(posSalesTip.firstKey()));
				CacheTable ct = cache.getCacheTable(PosSalesTipPosition.class.getName());
				// Positions are read with direct SQL: tenantNo and salesTipId are written into the
				// text, and only posCd is bound as a parameter.
				StringBuilder sql = new StringBuilder("select ");
				sql.append(ct.getColumnList(ct.getTableName()));
				sql.append(" from ");
				sql.append(ct.getTableName());
				sql.append(" ");
				sql.append("where tenant_no = ").append(this.tenantNo).append(" ");
				sql.append("and pos_cd = ? ");
				sql.append("and pos_sales_tip_id = ").append(salesTipId);
				// Prints the statement to standard error on every read that found a header.
				System.err.println(sql.toString());
				try {
					PreparedStatement s = connection.prepareStatement(sql.toString());
					s.setString(1, this.posCd);
					ResultSet rs = s.executeQuery();
					while (rs.next())
					{
						PosSalesTipPosition p = new PosSalesTipPosition();
						// Fills the bean from the row starting at column 1. The checked reflection
						// exceptions caught below are not declared by the JDBC calls, so getResult
						// is their source.
						ct.getResult(p, rs, 1);
						vrSalesTip.addSalesTipPosition(p);
					}
					rs.close();
					s.close();
				} catch (SQLException e) {
					// Every failure while reading positions becomes a TransactException with code
					// 14.
					throw new TransactException(14, e);
				} catch (SecurityException e) {
					throw new TransactException(14, e);
				} catch (IllegalArgumentException e) {
					throw new TransactException(14, e);
				} catch (NoSuchMethodException e) {
					throw new TransactException(14, e);
				} catch (IllegalAccessException e) {
					throw new TransactException(14, e);
				} catch (InvocationTargetException e) {
					throw new TransactException(14, e);
				}
			}
		} catch (TransactException e) {
			throw e;
		}
		return vrSalesTip;
	}
	
	/**
	 * True only for a positive total whose positions, summed with the same 100L factor, leave a
	 * difference of exactly zero. Example: total 10.00 with positions 3.33, 3.33 and 3.34 sums to
	 * 10.00 and passes; a tip with no positions sums to 0 and fails.
	 */
	public boolean checkTipValidity(JsSalesTip jsSalesTip){
		boolean valid = false;
		if (jsSalesTip != null) {
			if (jsSalesTip.getTipValue() != null && jsSalesTip.getTipValue() > 0) {
				Double completeTipValue = jsSalesTip.getTipValue();
				Double tipPositions = 0d;
				if (jsSalesTip.getSalesTipPositions() != null && !jsSalesTip.getSalesTipPositions().isEmpty()) { 
					for (JsSalesTipPosition jsSalesTipPosition : jsSalesTip.getSalesTipPositions()) {
						tipPositions = DoubleUtils.add(tipPositions, jsSalesTipPosition.getTipValue(), 100L);
					}
				}
				double diff = DoubleUtils.substract(tipPositions, completeTipValue, 100L);
				if (diff == 0d) {
					return true;
				}
			}
		}
		return valid;
	}
	
	/**
	 * Builds a type 1 tip: one position per employee in employeeNos, or, when that set is null or
	 * empty, one position for the whole value with no recipient set.
	 */
	public JsSalesTip createDefaultSalesTip(HashSet<Integer> employeeNos, Double tipValue, Integer employeeNo, String employeeNm) {
		JsSalesTip jsSalesTip = new JsSalesTip();
		jsSalesTip.setEmployeeNm(employeeNm);
		jsSalesTip.setEmployeeNo(employeeNo);
		jsSalesTip.setSalesTipType(1);
		if (employeeNos != null && employeeNos.size() > 0) {
			// Each share is rounded to cents, so 10.00 over 3 gives 3.33 each; the last position
			// takes the rest, 3.34, so the total passes checkTipValidity.
			Double tipValueForEmployee = DoubleUtils.divide(tipValue, new Double(employeeNos.size()), 100L);
			Double remainingTipValue = tipValue;
			int remainingEmployees = employeeNos.size();
			// Follows HashSet order, so which employee receives the remainder share is not fixed.
			for (Integer tipEmployeeNo : employeeNos) {
				JsSalesTipPosition position = new JsSalesTipPosition();
				// The position's employee fields hold the caller; the recipient goes into
				// tipForEmployeeNo.
				position.setEmployeeNo(employeeNo);
				position.setEmployeeNm(employeeNm);
				position.setTipForEmployeeNo(tipEmployeeNo);
				position.setSalesTipPositionType(1);
				// Decremented before the test, so the last pass sees zero and takes the remainder.
				remainingEmployees--;
				position.setTipValue(remainingEmployees == 0 ? remainingTipValue : tipValueForEmployee);
				// Keeps the running remainder: 10.00 becomes 6.67 after one share and 3.34 after
				// two.
				remainingTipValue = DoubleUtils.substract(remainingTipValue, tipValueForEmployee, 100L);
				jsSalesTip.addSalesTipPosition(position);
			}
		} else {
			JsSalesTipPosition position = new JsSalesTipPosition();
			position.setEmployeeNo(employeeNo);
			position.setEmployeeNm(employeeNm);
			position.setSalesTipPositionType(1);
			position.setTipValue(tipValue);
			jsSalesTip.addSalesTipPosition(position);
		}
		return jsSalesTip;
	}
	
	private Integer getNextPosSalesTipId(Connection connection) throws SQLException {
		return getNextId(connection, "select max(pos_sales_tip_id) from pos_sales_tips where tenant_no=? and pos_cd=?");
	}
	
	private Integer getNextPosSalesTipPositionId(Connection connection) throws SQLException {
		return getNextId(connection, "select max(pos_sales_tip_position_id) from pos_sales_tip_positions where tenant_no=? and pos_cd=? ");
	}
	
	/**
	 * Runs a max query bound to tenantNo and posCd and returns the result plus one. With no rows,
	 * max gives SQL NULL, which getInt reads as 0, so the first id is 1; a max of 41 gives 42.
	 */
	private Integer getNextId(Connection connection, String sql) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, this.tenantNo);
			ps.setString(2, this.posCd);
			r = ps.executeQuery();
			Integer nextId = new Integer(1);
			if (r.next()) {
				nextId = new Integer(r.getInt(1)+1);
			}
			return nextId;
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}

	}

	/**
	 * Same as the two-parameter form, but also binds idValue to a third placeholder, so its SQL
	 * must take exactly three parameters.
	 */
	private Integer getNextId(Connection connection, String sql, Integer idValue) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, this.tenantNo);
			ps.setString(2, this.posCd);
			ps.setInt(3, idValue.intValue());
			r = ps.executeQuery();
			Integer nextId = new Integer(1);
			if (r.next()) {
				nextId = new Integer(r.getInt(1)+1);
			}
			return nextId;
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}

	}

	@Override
	public Integer getTenantNo() {
		return this.tenantNo;
	}

	@Override
	public Integer getCompanyNo() {
		return this.companyNo;
	}

	@Override
	public Integer getDepartmentNo() {
		return this.departmentNo;
	}

	@Override
	public Integer getBusinessunitNo() {
		return this.businessunitNo;
	}

	@Override
	public String getPosCd() {
		return this.posCd;
	}

	/**
	 * Returns the context as passed, or null if the worker was built without one.
	 */
	public PosContext getPosContext() {
		return this.posContext;
	}
}
