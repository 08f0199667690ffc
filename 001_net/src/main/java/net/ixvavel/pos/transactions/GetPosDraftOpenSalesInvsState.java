/*
 * Answers whether a pos can close its day: it reports whether draft or open sales invoices exist
 * and whether the business unit forbids parked invoices at day closure. execute fills the context
 * fields from response properties, passes this object to response.executeAgent, and responds with
 * the overview that comes back. executeSQL works only from those fields, so they must be set
 * before it runs. Each count query is wrapped on its own, so a failure in one still lets the other
 * flags be filled.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.beans.GetBusinessUnitProperty;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.TGetExistingDraftSalesInvCnt;
import de.mibetix.pos.db.transactions.TGetExistingOpenSalesInvCnt;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSPosDrawerDayClosureOverview;

/**
 * Reports for a pos whether draft or open sales invoices exist and whether
 * parked sales invoices are disallowed on day closure.
 */
public class GetPosDraftOpenSalesInvsState extends TRead implements IJsonTransaction {

    private static final long serialVersionUID = 1L;
    private PosContext posContext;
    private String sessionHash;
    private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private String posCd;
	/**
	 * Read from the "is-planet" property, which defaults to false. It decides whether execute
	 * overwrites the context fields.
	 */
	private boolean isPlanet;
	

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

    public boolean requiresSession() {
        return true;
    }

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public void execute(Session session, IResponder response) throws Exception {
		// The tenant is always read from the properties, with 1 as the default, whether or not
		// this is a planet.
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.tenantNo = response.getIntProperty("tenant-no", 1);
		// posContext, posCd, company, department and business unit are filled only when not
		// planet; on a planet posCd, company, department and business unit keep the values set by
		// the caller.
		if (!this.isPlanet) {
			this.posCd = response.getProperty("pos-cd", "0");

			this.departmentNo = response.getIntProperty("department-no", 1);
			this.companyNo = response.getIntProperty("company-no", 1);
	        this.posContext = PosContext.getInstance(response);
	        this.businessunitNo = posContext.getBusinessunitNo();
		}
		
		// The agent's result is cast to the overview type and passed straight to respond.
		JSPosDrawerDayClosureOverview jsPosDrawerDayClosureOverview = (JSPosDrawerDayClosureOverview) response.executeAgent(this);
    	response.respond(jsPosDrawerDayClosureOverview);
    }


	public Serializable executeSQL(Connection c, Cache cache)
    throws TransactException {
		JSPosDrawerDayClosureOverview jsPosDrawerDayClosureOverview = new JSPosDrawerDayClosureOverview();

		

        // 1) get existing draft sales invoices
    	TGetExistingDraftSalesInvCnt tExistingDSalesInvs = new TGetExistingDraftSalesInvCnt();
    	tExistingDSalesInvs.setTenantNo(this.tenantNo);
    	tExistingDSalesInvs.setPosCd(this.posCd);
    	// If the count query throws, this stays null and the draft flag is never set.
    	Integer cntExistingDSalesInvs = null;
		try {
			cntExistingDSalesInvs = (Integer) tExistingDSalesInvs.executeSQL(c, cache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Flags are set only when the count is above zero; otherwise they keep the bean's default.
		if (cntExistingDSalesInvs != null && cntExistingDSalesInvs.intValue() > 0) {
			jsPosDrawerDayClosureOverview.setExistingSalesInvDrafts(new Boolean(true));
		}		

		// 2) get existing open sales invoices
    	TGetExistingOpenSalesInvCnt tExistingOpenSalesInvs = new TGetExistingOpenSalesInvCnt();
    	tExistingOpenSalesInvs.setTenantNo(this.tenantNo);
    	tExistingOpenSalesInvs.setPosCd(this.posCd);
    	Integer cntExistingOpenSalesInvs = null;
    	try {
    		cntExistingOpenSalesInvs = (Integer) tExistingOpenSalesInvs.executeSQL(c, cache);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cntExistingOpenSalesInvs != null && cntExistingOpenSalesInvs.intValue() > 0) {
			jsPosDrawerDayClosureOverview.setExistingOpenSalesInvs(new Boolean(true));
		}
		
		// 3) Does this business unit requires that no parked sales invoices are presented?
        jsPosDrawerDayClosureOverview.setRequiresNoParkedSalesInvsOnDayClosure(this.getIsRequiresNoParkedSalesinvsOnDayclosure(
        		c, cache, tenantNo, companyNo, departmentNo, businessunitNo));
        
		return jsPosDrawerDayClosureOverview;
    }
	
	
		
	/**
	 * Only the exact value "0" gives false. A missing property, a failed lookup, or any other
	 * value such as "1" or "" gives true.
	 */
	private Boolean getIsRequiresNoParkedSalesinvsOnDayclosure(Connection c, Cache cache, Integer tenantNo, Integer companyNo, Integer departmentNo, Integer businessUnitNo) {
		GetBusinessUnitProperty getBusinessUnitProperty = new GetBusinessUnitProperty();
		getBusinessUnitProperty.setConnection(c);
		getBusinessUnitProperty.setCache(cache);
		getBusinessUnitProperty.setTenantNo(tenantNo);
		getBusinessUnitProperty.setCompanyNo(companyNo);
		getBusinessUnitProperty.setDepartmentNo(departmentNo);
		getBusinessUnitProperty.setBusinessUnitNo(businessUnitNo);
	
		String propertyValue = null;
		try {
			propertyValue = getBusinessUnitProperty.getPropertyValue(GetBusinessUnitProperty.REQUIRES_NO_PARKED_SALESINVS_ON_DAYCLOSURE);
		} catch (TransactException e) {
			e.printStackTrace();
		}
		
		if (propertyValue == null || !propertyValue.equals("0")) {
			return new Boolean(true);
		}
		else {
			return new Boolean(false);
		}

	}
	
    /**
     * A null statement is ignored, and a SQLException on close is swallowed, so closing never
     * interrupts the caller.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null)
            try {
                ps.close();
            }
            catch (SQLException e) {
            }
    }

    /**
     * Same rules as the statement close: null is ignored and a SQLException is swallowed.
     */
    protected void close(ResultSet r) {
        if (r != null)
            try {
                r.close();
            }
            catch (SQLException e) {
            }
    }

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

}
