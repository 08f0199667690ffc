/*
 * Answers a session-bound JSON request with the companies assigned to one user group. executeSql
 * takes the tenant from the responder and runs a TReadUserGroupCompany agent for userGroupCd. It
 * also reads the tenant's Company table once through TableReader. getSearchResultEntry turns each
 * assignment into an entry labelled with the company name, and the SearchResult is sent back.
 * userGroupCd has to be set through its setter before executeSql, since executeSql does not assign
 * it.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Company;
import de.mibetix.pos.beans.UserGroupCompany;
import de.mibetix.pos.db.transactions.TReadUserGroupCompany;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.util.HashMap;
import java.util.TreeMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSUserGroupCompany;

public class LoadJSUserGroupCompanyMembers extends AbstractJsonSqlTransaction {

	private static final long	serialVersionUID	= 1L;

	private String				userGroupCd			= null;

	private Integer				tenantNo			= null;

	private String				sessionHash			= null;

	/* (non-Javadoc)
	 * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#requiresSession()
	 */
	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/* (non-Javadoc)
	 * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#executeSql(net.rl.obj.json.transaction.Session, net.rl.obj.json.transaction.IResponder, java.sql.Connection)
	 */
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		SearchResult jsResult = new SearchResult();

		// This replaces any value from setTenantNo, with 1 as the fallback passed. The agent and
		// the company table both use the tenant read here.
		this.tenantNo = response.getIntProperty("tenant-no", 1);

		TReadUserGroupCompany tLoad = new TReadUserGroupCompany();
		tLoad.setTenantNo(this.tenantNo);
		tLoad.setUserGroupCd(this.userGroupCd);

		TableReader<Company> tr = new TableReader<Company>(c, response.getCache(), new Company(), this.tenantNo);
		// The company table is loaded once, so each entry's label comes from a map lookup.
		TreeMap<String, Company> companies = tr.getTable();

		HashMap<String, UserGroupCompany> userGroupCompanies = (HashMap<String, UserGroupCompany>) response.executeAgent(tLoad);

		// HashMap iteration decides the entry order, so callers get no defined sort.
		for (String key : userGroupCompanies.keySet()) {
			jsResult.addData(getSearchResultEntry(userGroupCompanies.get(key), companies));
		}

		response.respond(jsResult);
	}

	protected SearchResultEntry getSearchResultEntry(UserGroupCompany obj, TreeMap<String, Company> companies) {
		GJSUserGroupCompany jsObj = new GJSUserGroupCompany();
		jsObj.setUserGroupCompanyValues(obj);

		SearchResultEntry sre = new SearchResultEntry();
		new SearchResultEntryDetail();

		jsObj.doubleToString();
		// The bean's key serves as both id and unique id.
		sre.setId(jsObj.getKey());
		sre.setUniqueId(jsObj.getKey());

		// A miss leaves company null, so the label falls back to the raw company number, e.g. "2".
		Company company = companies.get(getCompanyKey(obj));

		String displayValue = "" + obj.getCompanyNo();
		if (company != null) {
			displayValue = company.getCompanyNm();
		}
		sre.setDisplayValue(displayValue);

		sre.setData(jsObj);
		return sre;
	}

	/**
	 * The key is tenant;company, e.g. tenant 1 and company 2 give "1;2". It must match the key
	 * format of the table from TableReader, or every label falls back to the number.
	 */
	private String getCompanyKey(UserGroupCompany obj) {
		return obj.getTenantNo() + ";" + obj.getCompanyNo();
	}

	/**
	 * @return the tenantNo
	 */
	public Integer getTenantNo() {
		return this.tenantNo;
	}

	/**
	 * @param tenantNo the tenantNo to set
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	/**
	 * @return the userGroupCd
	 */
	public String getUserGroupCd() {
		return this.userGroupCd;
	}

	/**
	 * @param userGroupCd the userGroupCd to set
	 */
	public void setUserGroupCd(String userGroupCd) {
		this.userGroupCd = userGroupCd;
	}

}
