/*
 * Returns the group memberships of one employee for a JSON request. It configures a
 * TLoadEmployeeGroupMembers with tenant, company and employee filter columns plus the request's
 * paging and sorting, runs it through the responder and sends its SearchResult back unchanged.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TLoadEmployeeGroupMembers;

import java.sql.Connection;
import java.util.HashMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.Sorting;

public class LoadJSEmployeeGroupMembers extends AbstractJsonSqlTransaction {
	private Integer employeeNo;
	private Paging paging;
	private Sorting sorting;
	/**
	 * Only stored and returned here; executeSql does not read it.
	 */
	private Integer action;
	private boolean isPlanet;
	private Integer tenantNo;
	private Integer companyNo;
	private String sessionHash;
	
	private static final long serialVersionUID = 1L;

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(final String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public void executeSql(Session session, IResponder response, Connection connection) throws Exception {
		SearchResult jsResult = new SearchResult();
		// Outside planet mode company-no defaults to 1. In planet mode companyNo keeps whatever
		// the setter gave, possibly null, and is still put into the filter map.
		this.isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		if (this.isPlanet == false) {
			this.companyNo = response.getIntProperty("company-no", 1);
		}
		TLoadEmployeeGroupMembers tLoad = new TLoadEmployeeGroupMembers();
		HashMap<String, Object> filterColumns = new HashMap<String, Object>();
		filterColumns.put("tenantNo", this.tenantNo);
		filterColumns.put("companyNo", this.companyNo);
		filterColumns.put("employeeNo", this.employeeNo);
		tLoad.setFilterColumns(filterColumns);
		// Paging is switched off on the loader, although the request's paging and sorting objects
		// are still handed over.
		tLoad.setIgnorePaging(true);
		tLoad.setPaging(this.paging);
		tLoad.setSorting(this.sorting);
		// Replaces the empty result created above with the loader's result.
		jsResult = (SearchResult) response.executeAgent(tLoad);
		response.respond(jsResult);
	}

	public Integer getAction() {
		return this.action;
	}
	public void setAction(final Integer action) {
		this.action = action;
	}
	public Integer getTenantNo() {
		return this.tenantNo;
	}
	public void setTenantNo(final Integer tenantNo) {
		this.tenantNo = tenantNo;
	}
	public Integer getCompanyNo() {
		return this.companyNo;
	}
	public void setCompanyNo(final Integer companyNo) {
		this.companyNo = companyNo;
	}
	public Paging getPaging() {
		return this.paging;
	}
	public void setPaging(final Paging paging) {
		this.paging = paging;
	}
	public Sorting getSorting() {
		return this.sorting;
	}
	public void setSorting(final Sorting sorting) {
		this.sorting = sorting;
	}
	public Integer getEmployeeNo() {
		return this.employeeNo;
	}
	public void setEmployeeNo(final Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

}
