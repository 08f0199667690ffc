/*
 * Builds a per-business-unit dashboard barometer as a JSON transaction. execute reads the tenant
 * and the mode from the responder properties, either the user's company and business unit rights
 * from a planet engine or a fixed company, department, unit and POS code, then hands itself to the
 * responder's agent and sends back the cast result. executeSQL lists the visible business units,
 * sums their service and product sales for the date range, derives one shared axis maximum from
 * the largest unit total, and adds day-closure status, e-cash terminal state and, for a single-day
 * range, drawer cash-protocol states. Instance fields carry these parameters from execute into
 * executeSQL, so execute must run first, and fromDate and toDate must be non-null before
 * executeSQL.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.planet.IPlanetEngineProvider;
import de.mibetix.planet.PlanetEngine;
import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSCashProtocolState;
import net.mibetix.pos.beans.JSDashboardBarometerData;
import net.mibetix.pos.beans.JSDashboardBarometerResult;
import net.mibetix.pos.beans.JSSessionCashProtocolResult;

public class LoadDashboardBarometer extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Only copied into the result; fromDate and toDate are the bounds used by the sales, closure
	 * and e-cash queries.
	 */
	private Date date;
	private Date fromDate;
	private Date toDate;
	
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private Integer tenantNo;
	/**
	 * Selects the mode: true filters units by the user's rights and casts dates AS DATETIME; false
	 * adds a pos_cd filter and casts AS TIMESTAMP.
	 */
	private Boolean isPlanet;
	
	private String sessionHash;
	private String posCd;

	/**
	 * Only the keys are read, as company numbers for the IN list in addBusinessUnits.
	 */
	private Hashtable<Integer, Integer> companyRights;
	/**
	 * Keyed as "tenant;company;department;businessunit", for example "1;20;3;405"; only
	 * containsKey is used.
	 */
	private Hashtable<String, Businessunit> businessunitRights;
	
	/**
	 * Gates the whole sales part of executeSQL and is reset to true on every execute.
	 */
	private boolean dataOk = true;
	
	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}
	
	@Override
	public void execute(Session session, IResponder response) throws Exception {
		
		// Missing properties default to false and to tenant 0.
		isPlanet =  response.getProperty("is-planet", new Boolean(false));
		tenantNo = response.getIntProperty("tenant-no", 0);
		
		this.dataOk = true;
		
		if (this.isPlanet) {
			PlanetEngine planetEngine = null;

			if (response instanceof IPlanetEngineProvider) {
				planetEngine = ((IPlanetEngineProvider) response).getPlanetEngine();
			}
			
			// In planet mode a missing engine ends the call with TransactException code 14 before
			// any query runs.
			if (planetEngine == null) {
				throw new TransactException(14, "no planetEngine");
			}
			
			this.companyRights = planetEngine.getUserCompanyRights(session.getLoginNm());
			this.businessunitRights = planetEngine.getUserBusinessunitRights(session.getLoginNm());
			
		} else {
			
			// These values are only read outside planet mode; posCd becomes the pos_cd filter of
			// both sales queries.
			this.companyNo = response.getIntProperty("company-no", 0);
			this.departmentNo = response.getIntProperty("department-no", 0);
			this.businessunitNo = response.getIntProperty("businessunit-no", 0);
			this.posCd = response.getProperty("pos-cd");

		}
		
		
		JSDashboardBarometerResult result = (JSDashboardBarometerResult) response.executeAgent(this);
		
		response.respond(result);
	}

	
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		JSDashboardBarometerResult result = new JSDashboardBarometerResult();
		
		// Order matters: units must be in the result before actuals and closure status can attach
		// to them, and the axis target needs the maxValue that addDashboardActuals returns.
		if (this.dataOk) {
			addBusinessUnits(connection, cache, result);
			Double maxValue = addDashboardActuals(connection, cache, result);
			
			addDashboardDataTargets(result, maxValue);
			// Units with no sales rows still have null actuals, so they become 0.0 before summing.
			// For example, actual1 values 100.0 and null give sum1 100.0.
			result.setSum1(0.0);
			result.setSum2(0.0);
			for (JSDashboardBarometerData r: result.getDashboardElements()){
				if (r.getActual1() == null) {
					r.setActual1(0.0);
				}
				if (r.getActual2() == null) {
					r.setActual2(0.0);
				}
				result.setSum1(result.getSum1() + r.getActual1());
				result.setSum2(result.getSum2() + r.getActual2());
			}
			result.doubleToString();
		}
		
		// If dataOk were false the result would hold no elements, so the following loops would do
		// nothing.
		result.setDate(this.date);
		for (JSDashboardBarometerData buData: result.getDashboardElements()) {
			addEcTransactionState(connection, cache, buData);
		}
		
			// Drawer states come only from closures of one day, so they are added only when the
			// range is a single day, read for toDate.
			if (DateUtils.sameDay(fromDate, toDate)) {
				for (JSDashboardBarometerData buData: result.getDashboardElements()) {
						addCashProtocolState(connection, cache, buData, this.toDate);
				}
			}
			return result;

	}

	private void addCashProtocolStateTooSlow(Connection connection, Cache cache, JSDashboardBarometerData buData, Date day) {
		String sql1 = "select drawer_no, drawer_nm, pos_cd  from pos_drawers ";
		sql1 += " where pos_cd = (select pos_cd_hint from businessunits where businessunit_no = ?)";
		sql1 += " 	AND coalesce(central,0) = 0 ";
		
		PreparedStatement ps = null;
		ResultSet r = null;
		Vector<PosDrawer> drawers = new Vector<PosDrawer>();
		PosDrawer pd = new PosDrawer();
		try {
			ps = connection.prepareStatement(sql1);
			ps.setInt(1, buData.getDataKey());
			r = ps.executeQuery();
			
			while (r.next()) {
				pd = new PosDrawer();
				pd.setDrawerNo(new Integer(r.getInt(1)));
				pd.setDrawerNm(r.getString(2));
				pd.setPosCd(r.getString(3));
				drawers.add(pd);
			}
			
	
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				ps.close();
				r.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		for (PosDrawer posDrawer: drawers){
			JSCashProtocolState jsCashProtocolState = new JSCashProtocolState();
			jsCashProtocolState.setDrawerNo(posDrawer.getDrawerNo());
			jsCashProtocolState.setDrawerNm(posDrawer.getDrawerNm());
			// without a snapshot the state stays 0
			jsCashProtocolState.setCachProtocolState(JSCashProtocolState.STATE_NOT_AVAILABLE);
			buData.addCashProtocol(jsCashProtocolState);
			
			try{
				Date snapshotTs = getMaxSnapshotTsForDay(connection, tenantNo, posDrawer.getPosCd(), posDrawer.getDrawerNo(), day);
				if (snapshotTs != null) {
					RequestCashProtocol requestCashProtocol = new RequestCashProtocol();
					requestCashProtocol.setTenantNo(tenantNo);
					requestCashProtocol.setPosCd(posDrawer.getPosCd());
					requestCashProtocol.setDrawerNo(posDrawer.getDrawerNo());
					requestCashProtocol.setSnapShotTs(snapshotTs);
					requestCashProtocol.setLevel(0);
					
					JSSessionCashProtocolResult cashProtocolResult = (JSSessionCashProtocolResult) requestCashProtocol.executeSQL(connection, cache);
					
					System.err.println(""+cashProtocolResult.getCashProtocolDiff());
					System.err.println(""+cashProtocolResult.getSumCashProtocol());
					System.err.println(""+cashProtocolResult.getSumCashPos());
					
					jsCashProtocolState.setCachProtocolState(JSCashProtocolState.STATE_AVAILABLE_OK);
					if (cashProtocolResult.getCashProtocolDiff() < 0) {
						jsCashProtocolState.setCachProtocolState(JSCashProtocolState.STATE_AVAILABLE_NEGATIV);
					} else if (cashProtocolResult.getCashProtocolDiff() > 0) {
						jsCashProtocolState.setCachProtocolState(JSCashProtocolState.STATE_AVAILABLE_POSITV);			
					}
					
				}
			} catch (TransactException e) {
				e.printStackTrace();
			}
		}
		
	}

	

	private void addCashProtocolState(Connection connection, Cache cache, JSDashboardBarometerData buData, Date day) {
		// The time is stripped so that the equality on closure_day matches a day stored at
		// midnight.
		day=DateUtils.stripTime(day);
		String sql1 = "select pd.drawer_no, pd.drawer_nm, ddc.cashsnapshot_status ,ddc.difference_value  from pos_drawers pd ";
		sql1 += " left join drawer_day_closures ddc";
		sql1 += "  on pd.tenant_no = ddc.tenant_no AND pd.pos_cd = ddc.pos_cd AND pd.drawer_no = ddc.drawer_no ";
		// Drawers are found through the unit's pos_cd_hint; central drawers are skipped, and a
		// null central counts as 0.
		sql1 += " where pd.pos_cd = (select pos_cd_hint from businessunits where businessunit_no = ?)";
		sql1 += " 	AND coalesce(pd.central,0) = 0 ";
		// Because this condition is on the joined table, only drawers with a closure row for that
		// day are returned.
		sql1 += "	AND ddc.closure_day = ?";
		
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
		
			ps = connection.prepareStatement(sql1);
			ps.setInt(1, buData.getDataKey());
			ps.setTimestamp(2, new java.sql.Timestamp(day.getTime()));
			r = ps.executeQuery();
			
			while (r.next()) {
				JSCashProtocolState jsCashProtocolState = new JSCashProtocolState();
				jsCashProtocolState.setDrawerNo(new Integer(r.getInt(1)));
				jsCashProtocolState.setDrawerNm(r.getString(2));
				// A SQL NULL status or difference is read as 0 by getInt and getDouble.
				jsCashProtocolState.setCachProtocolState(r.getInt(3));
				jsCashProtocolState.setCachProtocolDiffValue(r.getDouble(4));
				jsCashProtocolState.doubleToString();
				buData.addCashProtocol(jsCashProtocolState);
			}
			
	
		} catch (SQLException e) {
			// On an SQL error the stack trace is printed and any drawer states added so far stay
			// on the unit.
			e.printStackTrace();
		} finally {
			try {
				ps.close();
				r.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private Date getMaxSnapshotTsForDay(Connection connection, Integer tenantNo, String posCd, Integer drawerNo, Date day) {
		String sql1 = "select max(snapshot_ts) from pos_cash_snapshots where tenant_no = ? AND pos_cd = ? AND drawer_no = ? AND cast(snapshot_ts as DATE) = cast(? as DATE) ";
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = connection.prepareStatement(sql1);

			ps.setInt(1, tenantNo);
			ps.setString(2, posCd);
			ps.setInt(3, drawerNo);
			ps.setTimestamp(4, new java.sql.Timestamp(day.getTime()));
			r = ps.executeQuery();
			
			if (r.next()) {
				if (r.getTimestamp(1) != null) {
					return new Date(r.getTimestamp(1).getTime());
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				ps.close();
				r.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Sets ecState to 0 when the unit's POS has no terminal, 2 when a type-3 transaction in the
	 * range has 0 in column 6, and 1 otherwise.
	 */
	private void addEcTransactionState(Connection connection, Cache cache, JSDashboardBarometerData buData) {
		Boolean hasEc = false;
		
		// Only existence matters: the first row alone makes hasEc true.
		String sql1 = "select * from ecash_terminals where pos_cd = (select pos_cd_hint from businessunits where businessunit_no = ?)";
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = connection.prepareStatement(sql1);
			ps.setInt(1, buData.getDataKey());
			r = ps.executeQuery();
			if (r.next()) {
				hasEc = true; 
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				ps.close();
				r.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		if (!hasEc) {
			buData.setEcState(0);
			return;
		}	
			

		String sql = "		select * from ecash_transactions \r\n" + 
				"		where pos_cd = (select pos_cd_hint from businessunits where businessunit_no = ?)\r\n" + 
				"		and transaction_type = 3 \r\n";
		sql += " and transaction_ts >= ? ";
		// The upper bound is toDate plus one day, inclusive.
		sql += " and transaction_ts <=  {fn TIMESTAMPADD(SQL_TSI_DAY, 1, ? )}";
		try {
			ps = connection.prepareStatement(sql);
			ps.setInt(1, buData.getDataKey());
			ps.setTimestamp(2, new java.sql.Timestamp(this.fromDate.getTime()));
		    ps.setTimestamp(3, new java.sql.Timestamp(this.toDate.getTime()));
		
		    r = ps.executeQuery();
		    
		    // Traced: column-6 values 5 then 5 leave state 1; 5 then 0 set 1, then 2 and stop the
		    // loop.
		    if(r.next()) {

		    	do {
		        	// Column 6 is taken by position from select *, so it depends on the table's
		        	// column order; a SQL NULL reads as 0 and therefore yields state 2.
		        	Integer state = r.getInt(6);
		        	if (state == 0) {
		        		buData.setEcState(2);
		        		break;
		        	} else {
		        		buData.setEcState(1);
		        	}
		        	
				} while (r.next());

		    
		        
		    } else {
		    	// Terminals that have no type-3 transaction in the range still give state 1.
		    	buData.setEcState(1); //eterminal available
		    }
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				ps.close();
				r.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	private void addBusinessUnits(Connection connection, Cache cache, JSDashboardBarometerResult result) {
		PreparedStatement ps = null;
		ResultSet r = null;
		
		try {
			String sql = " select tenant_no, company_no, department_no, businessunit_no , businessunit_nm";
			sql += " FROM BUSINESSUNITS  ";
			sql += " where tenant_no = ? ";
			
			// One placeholder per company key; in planet mode with no company rights there is no
			// company filter, and only the unit-rights check below limits the rows.
			if (this.isPlanet && this.companyRights != null && this.companyRights.size() > 0) {
				sql += " AND company_no in (";
				String sep = "";
				
				for (Integer companyNo : this.companyRights.keySet()) {
					sql += sep + "?";
					sep = ",";
				}
				sql += ")";
			}
			
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++,  this.tenantNo);
			// Iterating the same unmodified table's keySet again binds the company numbers in the
			// order of the placeholders built above.
			if (this.isPlanet && this.companyRights != null && this.companyRights.size() > 0) {
				for (Integer companyNo : this.companyRights.keySet()) {
					ps.setInt(qp++, companyNo);
				}
			}
			r = ps.executeQuery();
			while (r.next()) {
				int tenantNo = r.getInt(1);
				int companyNo = r.getInt(2);
				int departmentNo = r.getInt(3);
				int businessunitNo = r.getInt(4);
				String businessunitNm = r.getString(5);
				
				// Must match the key format of businessunitRights.
				String buKey = tenantNo + ";" + companyNo + ";" + departmentNo + ";" + businessunitNo;
				// Outside planet mode every unit of the tenant is kept.
				if (!this.isPlanet || (this.businessunitRights != null && this.businessunitRights.containsKey(buKey))) {
					
					JSDashboardBarometerData dashboardElement = new JSDashboardBarometerData();
					dashboardElement.setDataKey(businessunitNo);
					dashboardElement.setDataDisplayNm(businessunitNm);
					dashboardElement.doubleToString();
					result.addDashboardElement(dashboardElement);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			close(r);
			close(ps);
		}
	}
	
	
	/**
	 * Returns the largest actual1 + actual2 over all units, or 0.0 when no sales rows match.
	 */
	private Double addDashboardActuals(Connection connection, Cache cache, JSDashboardBarometerResult result) {
		PreparedStatement ps = null;
		ResultSet r = null;
		Double maxValue = 0.0;
		String sql = this.getSQLForActuals();
		try {
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++,  this.tenantNo);
			// The binding order must follow the placeholders of getSQLForActuals: tenant, POS code
			// (only outside planet mode), from date, to date.
			if (!this.isPlanet) {
				ps.setString(qp++, this.posCd);
			}
			ps.setDate(qp++, new java.sql.Date(this.fromDate.getTime()));
			ps.setDate(qp++, new java.sql.Date(this.toDate.getTime()));

			r = ps.executeQuery();

			while (r.next()) {
			
				Integer businessUnitNo = r.getInt(1);
			
				for (JSDashboardBarometerData dashboardData : result.getDashboardElements()) {
					if (dashboardData.getDataKey().intValue() == businessUnitNo.intValue()) {
						// Values are added rather than set, so repeated rows for a unit
						// accumulate; a null actual takes the first value directly.
						if(dashboardData.getActual1()!= null) {
							dashboardData.setActual1(dashboardData.getActual1()+ r.getDouble(2));
						} else {
							dashboardData.setActual1(r.getDouble(2));
						}
						if(dashboardData.getActual2()!= null) {
							dashboardData.setActual2(dashboardData.getActual2() + r.getDouble(3));
						} else {
							dashboardData.setActual2(r.getDouble(3));							
						}
						dashboardData.setSumBoth(dashboardData.getActual1() + dashboardData.getActual2());
						dashboardData.doubleToString();
						// Example: actual1 120.5 and actual2 80.0 give 200.5, which beats an
						// earlier 0.0 and becomes maxValue.
						if ((dashboardData.getActual1() + dashboardData.getActual2()) > maxValue) {
							maxValue = (dashboardData.getActual1() + dashboardData.getActual2());
						}
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			close(r);
			close(ps);
		}
		
		// status of day  
		sql = getSQLForDayClosures();
		try {
			ps = connection.prepareStatement(sql);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			if (!this.isPlanet) {
				ps.setString(qp++, this.posCd);
			}
			ps.setDate(qp++, new java.sql.Date(this.fromDate.getTime()));
			ps.setDate(qp++, new java.sql.Date(this.toDate.getTime()));
		
			r = ps.executeQuery();
			while (r.next()) {
			
				Integer businessUnitNo = r.getInt(1);
			
				for (JSDashboardBarometerData dashboardData : result.getDashboardElements()) {
					if (dashboardData.getDataKey().intValue() == businessUnitNo.intValue()) {
						
						// A row with a status value changes the unit's status. The query returns
						// one row per unit, holding the minimum status.
						if (r.getObject(2) != null) {
							// Units with no closure row in the range get no status from this
							// query.
							dashboardData.setStatus(r.getInt(2));
						}
						
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			close(r);
			close(ps);
		}
		return maxValue;
	}
		
		private void addDashboardDataTargets(JSDashboardBarometerResult result, Double maxValue) {
			// All units share one scale so their bars are comparable; maxValue 200.5 gives 1000.0.
			Double maxScaledValue = this.getAxisScaleValue(maxValue, 1).doubleValue();
			for (JSDashboardBarometerData dashboardData : result.getDashboardElements()) {
				dashboardData.setMaximumScaledValue(maxScaledValue);
			}
		}
		
	
	/**
	 * Recurses with y times 10 until value divided by y is at most 1, returning the smallest such
	 * power of ten. Traced from y 1: 3456 goes 1, 10, 100, 1000, 10000 and returns 10000; exactly
	 * 100 returns 100; zero or negative values return 1. The final return is only reached for NaN,
	 * where both comparisons are false.
	 */
	private static Integer getAxisScaleValue(Double value,  Integer y) {
		double checkValue = value / y;
		if (checkValue <= 1) {
			return y;
		} else if (checkValue > 1) {
			return getAxisScaleValue(value,  y * 10);
		}
		return y;
	}	
		
	
	private String getSQLForActuals() {
		// Services are positions with stockable 0 or null, products those with stockable 1; for
		// sales_inv_type 2 the gross price is negated, so such invoices lower the totals.
		// Positions with any other stockable value fall into neither sum.
		String sql = "Select si.BUSINESSUNIT_NO, \t sum(case when coalesce(sip.stockable, 0)=0 then case when si.sales_inv_type=2 then -sip.position_gross_price else sip.position_gross_price end else 0 end) r_total_services, \t sum(case when coalesce(sip.stockable, 0)=1 then case when si.sales_inv_type=2 then -sip.position_gross_price else sip.position_gross_price end else 0 end) r_total_products ";
		sql+= " from sales_invs si ";
		sql+= " join sales_inv_positions sip ";
		sql+= "  ON sip.tenant_no = si.tenant_no AND sip.pos_cd = si.pos_cd AND sip.sales_inv_id = si.sales_inv_id ";
		sql+= " where si.tenant_no = ? ";
		if (!this.isPlanet) {
			sql += " and si.pos_Cd = ? ";
		}
		if (this.isPlanet) {
			// Covers from midnight of the from date up to and including midnight after the to
			// date.
			sql += " and sales_inv_ts >= cast(cast(? as DATE) as DATETIME) and sales_inv_ts <=  {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast(? as DATE) as DATETIME))} ";
		} else {
			sql += " and sales_inv_ts >= cast(cast(? as DATE) as TIMESTAMP) and sales_inv_ts <=  {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast(? as DATE) as TIMESTAMP))} ";			
		}
		sql+= " group by si.BUSINESSUNIT_NO ";

		return sql;
	}
	
	private String getSQLForDayClosures() {
		
		String sql = "	Select 	bu.BUSINESSUNIT_NO ";
		// A null status counts as 1, and min means one unit closure with status 0 makes the unit's
		// status 0.
		sql += " ,min(coalesce(pdc.status,1)) as Status ";
		sql += " from 	pos_day_closures pdc ";
		sql += " join 	businessunits bu ";
		sql += " 	ON 	bu.tenant_no = pdc.tenant_no AND bu.pos_cd_hint = pdc.pos_cd " ;
		sql += " where pdc.tenant_no = ? ";
		
		if (!this.isPlanet) {
			sql += " and pdc.pos_cd = ? ";
		}
		if (this.isPlanet) {
			// Unlike the sales query, the upper bound is strict, so a closure dated the day after
			// toDate is excluded.
			sql += " and pdc.closure_day >= cast(cast(? as DATE) as DATETIME) and pdc.closure_day <  {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast(? as DATE) as DATETIME))} ";
		} else {
			sql += " and pdc.closure_day >= cast(cast(? as DATE) as TIMESTAMP) and pdc.closure_day <  {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast(? as DATE) as TIMESTAMP))} ";			
		}
		sql += " group by bu.BUSINESSUNIT_NO";
	
		return sql;
	}


	
	private void addCurrencyToResult(Connection connection, Cache cache, JSDashboardBarometerResult result) {
		Currency departmentCurrency = readDepartmentCurrency(connection, cache);
		if (departmentCurrency != null) {
			result.setCurrencyCd(departmentCurrency.getCurrencyCd());
			result.setCurrencyNm(departmentCurrency.getCurrencyNm());
			result.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
		}
		
	}
	
	private Currency readDepartmentCurrency(Connection c, Cache cache) {
		TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
		tr.setTenantNo(this.tenantNo);
		tr.setCompanyNo(this.companyNo);
		tr.setDepartmentNo(this.departmentNo);
		
		try {
			Object r = tr.executeSQL(c, cache);
			if (r == null) {
				return null;
			}
			return (Currency) r;
		} catch (TransactException e1) {
			e1.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Null-safe, and a failing close is ignored so that cleanup in finally blocks cannot throw.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) try {ps.close(); } catch(SQLException ex) {}
		
	}
	
	protected void close(ResultSet r) {
		if (r != null) try {r.close(); } catch(SQLException ex) {}
		
	}

	/**
	 * Only copied into the result by executeSQL.
	 */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	
}
