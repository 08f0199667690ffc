/*
 * Lists the simple accounts of one tenant, company and department that have no drawer at the given
 * POS and that match an in or out account-type filter, returning them as search-result entries.
 * The JSON entry point execute reads the tenant, company, department and POS code from the request
 * into fields, then passes this object to the responder's executeAgent and responds with whatever
 * that returns. executeSQL builds and runs the query from those fields and wraps each row via
 * getSearchResultEntry, so the fields must be set before it runs.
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
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.mibetix.pos.beans.JSSimpleAccount;

public class LoadJSAssetsWithoutDrawers extends TRead implements IJsonTransaction {

	/**
	 * Selects the account-type list used in the WHERE clause; any assetType other than
	 * ASSET_TYPE_IN gets the out list.
	 */
	static final int ASSET_TYPE_OUT = 1;
	static final int ASSET_TYPE_IN = 2;
	private static final long serialVersionUID = 1L;

	@Override
	public boolean requiresSession() {
		return true;
	}

	
	private String addWhere;
	private String sessionHash;
	private Integer tenantNo;

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	protected int addPSParameter(PreparedStatement ps, int pos) {
		return pos;
	}

	private String posCd;
	private Integer departmentNo;
	private Integer companyNo;
	private Integer assetType;

	/**
	 * The result is a SearchResult with one entry per matching account, in the order the database
	 * returns the rows.
	 */
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException  {
	   SearchResult sr = new SearchResult();
	   PreparedStatement ps = null;
	   ResultSet r = null;		      		   
	   // A null asset type falls back to ASSET_TYPE_OUT, so the query always filters on one of the
	   // two type lists.
	   if( this.assetType == null )
		   this.assetType = ASSET_TYPE_OUT;
	   try {
	      CacheTable ct = cache.getCacheTable(SimpleAccount.class.getName());
	      String sql = "SELECT " +
	            ct.getColumnList("sa") +
	            " FROM " +
	            ct.getTableName();
	      // The POS condition sits in the join and not in the WHERE clause, so drawers at other
	      // POS never join in and never exclude an account; combined with the drawer_no IS NULL
	      // test below, only accounts with no drawer row at this POS remain.
	      sql += ( " sa left join pos_drawers pd on coalesce(pd.acct_cd,'') = sa.simple_acct_cd and pd.tenant_no = sa.tenant_no and pd.pos_cd = ?  ");	      
	      String where = "" ;
	         
	      where += "  WHERE ";
	      where += " sa.tenant_no = ? ";
	      where += " AND sa.company_no = ? ";	         
	      where += " AND sa.department_no = ? ";
	      where += " AND pd.drawer_no is NULL ";
	      
	      // With assetType 2 the type filter is IN (17,19); with 1, or any other value, it is IN
	      // (3,18,20). A null account type counts as 0 and so never matches either list.
	      if( this.assetType == ASSET_TYPE_IN ){
		      where += " AND coalesce(sa.simple_acct_type,0) IN (17,19)  ";
	      } else { 
		      where += " AND coalesce(sa.simple_acct_type,0) IN (3,18,20)  ";	    		  
	      }
	      
		  where += " AND coalesce(goods_assets,0) =0  ";
	      
	      ps = connection.prepareStatement(sql + where);	      
	      // Parameters are bound in the order their placeholders appear, so the POS code of the
	      // join clause comes first, before the three WHERE keys.
	      int qp = 1;
	      ps.setString( qp++, this.posCd);
	      ps.setInt( qp++, this.tenantNo);
	      ps.setInt( qp++, this.companyNo);
	      ps.setInt( qp++, this.departmentNo);
	      r = ps.executeQuery();
          while ( r.next()) {
             SimpleAccount obj = new SimpleAccount();
             ct.getResult(obj, r, 1);

             SearchResultEntry sre = getSearchResultEntry( obj );             
             sr.addData(sre);
          }	      
	      return sr;
	   } catch (SQLException ex){
          throw new TransactException(14,ex);    
       } catch (SecurityException e) {
          throw new TransactException(14,e);
       } catch (NoSuchMethodException e) {
          throw new TransactException(14,e);
       } catch (IllegalArgumentException e) {
          throw new TransactException(14,e);
       } catch (IllegalAccessException e) {
          throw new TransactException(14,e);
       } catch (InvocationTargetException e) {
          throw new TransactException(14,e);
       } finally {
           // The result set is closed before the statement that produced it, on both the normal
           // path and the failure path.
           this.close(r);
           this.close(ps);
       }

	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	@Override
	public void execute(Session session, IResponder response) throws Exception  {
		// Tenant, company and department each fall back to 1 when the request does not carry them.
		tenantNo = response.getIntProperty("tenant-no",1);
		companyNo = response.getIntProperty("company-no",1);
		departmentNo = response.getIntProperty("department-no",1);			
		addWhere = null;
		this.setPosCd(response.getProperty("pos-cd"));
		response.respond(response.executeAgent(this));
	}
	

	protected String getAddWhere() {
		return addWhere;
	}

	protected void setAddWhere(String addWhere) {
		this.addWhere = addWhere;
	}
	
	
	/**
	 * Builds one search entry from an account: both the id and the unique id are the account code,
	 * the display value is the account name, and the same JSSimpleAccount object serves as the
	 * entry data and as the detail data. doubleToString runs after the values are copied and
	 * before the object is attached.
	 */
	protected SearchResultEntry getSearchResultEntry( SimpleAccount obj ){
		JSSimpleAccount jsObj = new JSSimpleAccount();
		jsObj.setSimpleAccountValues(obj);
		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();
		jsObj.doubleToString();
		sre.setId( jsObj.getSimpleAcctCd());
		sre.setUniqueId( jsObj.getSimpleAcctCd());
		sre.setDisplayValue( jsObj.getSimpleAcctNm() );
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
	 * Close failures are swallowed, so a cleanup error in a finally block cannot replace the
	 * exception that is already propagating.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {

			}
		}
	}

	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException e) {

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
