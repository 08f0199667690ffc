/*
 * Looks up the simple accounts of one tenant, company and department that have no drawer at the
 * given POS code and are not goods assets. The results are limited to one of two account type
 * codes, chosen by assetType. execute copies the tenant, company, department and POS code from the
 * responder's properties into fields. It then hands this object to response.executeAgent and
 * responds with whatever that returns. executeSQL binds those fields into its query and turns each
 * row into a search result entry through getSearchResultEntry.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.SimpleAccount;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.mibetix.pos.beans.JSSimpleAccount;

public class LoadJSAssetsForPosDiff extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * Values for assetType; ASSET_TYPE_IN selects one account type code in the query, while
	 * anything else, including the default ASSET_TYPE_OUT, selects the other.
	 */
	static final int ASSET_TYPE_OUT = 1;
	static final int ASSET_TYPE_IN = 2;
	
	private String addWhere;
	private String sessionHash;

	private Integer tenantNo;
	
	private String posCd;

	private Integer departmentNo;
	private Integer companyNo;
	
	private Integer assetType;


	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	protected int addPSParameter(PreparedStatement ps, int pos) {
		return pos;
	}

	public Serializable executeSQL(Connection connection, Cache cache)
			throws TransactException {
		SearchResultEntry sr = new SearchResultEntry();

		PreparedStatement ps = null;
		ResultSet r = null;
		// A null assetType falls back to ASSET_TYPE_OUT.
		if ( this.assetType == null ) {
			this.assetType = new Integer (ASSET_TYPE_OUT);
		}
		try {
			CacheTable ct = cache.getCacheTable(SimpleAccount.class.getName());
			// The POS code sits in the join condition, so it is the first placeholder, and drawers
			// of other POS codes never join.
			String sql = "SELECT " + ct.getColumnList("sa") + " FROM "
					+ ct.getTableName() + " sa left join pos_drawers pd on coalesce(pd.acct_cd,'') = sa.simple_acct_cd and pd.tenant_no = sa.tenant_no and pd.pos_cd = ?  ";

			// The pd.drawer_no IS NULL test below keeps only accounts for which no drawer row of
			// this POS code joined.
			String where = "";
			
			where += "  WHERE ";
			where += " sa.tenant_no = ? ";
			where += " AND sa.company_no = ? ";
			where += " AND sa.department_no = ? ";

			where += " AND pd.drawer_no is NULL ";

			// The Integer is unboxed against the int constant, so its value, not its identity,
			// decides the branch.
			if ( this.assetType == ASSET_TYPE_IN ) {
				where += " AND coalesce(sa.simple_acct_type,0) IN (19)  ";				
			} else {
				where += " AND coalesce(sa.simple_acct_type,0) IN (20)  ";				
			}

			where += " AND coalesce(goods_assets,0) =0  ";

			ps = connection.prepareStatement(sql + where);
			int qp = 1;

			
			ps.setString(qp++, this.posCd);

			ps.setInt(qp++, tenantNo);
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, departmentNo);
			
			r = ps.executeQuery();
			// Each row replaces sr, so the result is the entry of the last row read; with no rows
			// an empty entry is returned.
			while (r.next()) {
				SimpleAccount obj = new SimpleAccount();
				ct.getResult(obj, r, 1);
				sr = getSearchResultEntry(obj);
			}

			return sr;

		} catch (SQLException ex) {
			// Every SQL and reflection failure is rethrown as TransactException code 14 with the
			// cause attached; the finally block still closes both resources.
			throw new TransactException(14, ex);
		} catch (SecurityException e) {
			throw new TransactException(14, e);
		} catch (NoSuchMethodException e) {
			throw new TransactException(14, e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (IllegalAccessException e) {
			throw new TransactException(14, e);
		} catch (InvocationTargetException e) {
			throw new TransactException(14, e);
		} finally {
			close(r);
			close(ps);
		}

	}

	/**
	 * Returns null; this transaction's query runs only in executeSQL.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	public void execute(Session session, IResponder response) throws Exception {
		// Missing properties default to 1 here.
		tenantNo = response.getIntProperty("tenant-no", 1);
		companyNo = response.getIntProperty("company-no", 1);		
		departmentNo = response.getIntProperty("department-no", 1);
		
		addWhere = null;
		this.posCd = response.getProperty("pos-cd");
		
 		// This object is handed to the responder's agent, and whatever that returns is sent back
 		// as the response.
 		response.respond(response.executeAgent(this));
		
	}

	protected String getAddWhere() {
		return addWhere;
	}

	protected void setAddWhere(String addWhere) {
		this.addWhere = addWhere;
	}

	protected SearchResultEntry getSearchResultEntry(SimpleAccount obj) {
		JSSimpleAccount jsObj = new JSSimpleAccount();
		jsObj.setSimpleAccountValues(obj);
		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();

		jsObj.doubleToString();
		// The account code serves as both id and unique id, and the same object is set as entry
		// data and detail data.
		sre.setId(jsObj.getSimpleAcctCd());
		sre.setUniqueId(jsObj.getSimpleAcctCd());
		sre.setDisplayValue(jsObj.getSimpleAcctNm());
		detail.setData(jsObj);
		sre.setDetail(detail);
		sre.setData(jsObj);
		return sre;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	/**
	 * Null-safe; close errors are ignored, so they never replace the query's result or exception.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				// ignore
			}
		}
	}

	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException e) {
				// ignore
			}
		}
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	
	
}
