/*
 * Returns every item group of a tenant, company and department, each labelled with its full name
 * path built from its chain of parent groups. executeSql reads the keys from the request and calls
 * getItemGroupList, which first loads all rows into availableGroups, keyed by group code, and only
 * then builds the entries, because the name path is looked up in that map. The entries go into the
 * response in HashMap iteration order and not in query order.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ItemGroup;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSItemGroup;

public class LoadJSAvailableItemGroups extends AbstractJsonSqlTransaction {

	
	
	
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private boolean isPlanet;
	/**
	 * Shared between getItemGroupList and getItemGroupName; it is rebuilt on each getItemGroupList
	 * call and must be filled before any name path is built.
	 */
	private HashMap<String, ItemGroup> availableGroups;
	
	
	private static final long serialVersionUID = 1L;

	@Override
	public boolean requiresSession() {
		return false;
	}

	@Override
	public String getSessionHash() {
		return null;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		
	}


	@Override
	public void executeSql(Session session, IResponder response,Connection c) throws Exception {
		// When is-planet is true, company and department are not read from the request and keep
		// their current field values.
		this.isPlanet = response.getProperty("is-planet",new Boolean(false));
		this.tenantNo = response.getIntProperty("tenant-no",1);
		if( !isPlanet ){
			companyNo = response.getIntProperty("company-no",0);
			departmentNo = response.getIntProperty("department-no",0);			
		}
		SearchResult srResult = new SearchResult();
		HashMap<String, SearchResultEntry> list = this.getItemGroupList(c, response.getCache(), tenantNo, companyNo, departmentNo);		
		for (String key : list.keySet()) {		
			SearchResultEntry ld = list.get(key);
			srResult.addData(ld);
		}
		response.respond(srResult);

	}
	
	
	/**
	 * Besides returning entries keyed by group code, this method replaces availableGroups as a
	 * side effect. If two rows share a code, the later row wins.
	 */
	public HashMap<String, SearchResultEntry> getItemGroupList(Connection c,Cache cache,Integer tenantNo, Integer companyNo, Integer departmentNo) throws TransactException {
        
	      PreparedStatement ps = null;
	      ResultSet r = null;
	      HashMap<String, SearchResultEntry> resultlist = new HashMap<String, SearchResultEntry>();
	      this.availableGroups = new HashMap<String, ItemGroup>();	      
	      
	      try {
	         CacheTable ct = cache.getCacheTable(ItemGroup.class.getName());	         
	         String sql = "SELECT " +
	               ct.getColumnList("op") +
	               " FROM " +
	               ct.getTableName() +
	               " op WHERE op.tenant_no=? AND " +
	               " company_no = ? AND "+
	               " department_no = ? ";	         
	         ps = c.prepareStatement(sql);
	         ps.setInt(1, tenantNo);
	         // setObject with Types.INTEGER lets a null company or department number be bound as
	         // SQL NULL, which setInt cannot do with a null Integer.
	         ps.setObject(2, companyNo, Types.INTEGER);
	         ps.setObject(3, departmentNo, Types.INTEGER);
	         r = ps.executeQuery();
	         while (r.next()) {
	            ItemGroup cg = new ItemGroup();
	            ct.getResult(cg, r, 1);
	            this.availableGroups.put(cg.getItemGroupCd(), cg);
	         }	         

	      } catch (SQLException ex) {
	         // Each listed exception is wrapped in a TransactException with code 14.
	         throw new TransactException(14,ex);
	      } catch (SecurityException e) {
	         throw new TransactException(14,e);
	      } catch (IllegalArgumentException e) {
	         throw new TransactException(14,e);
	      } catch (NoSuchMethodException e) {
	         throw new TransactException(14,e);
	      } catch (IllegalAccessException e) {
	         throw new TransactException(14,e);
	      } catch (InvocationTargetException e) {
	         throw new TransactException(14,e);
	      } finally {
	         this.close(r);	         
	         this.close(ps);
	      }
	      	      
	      
	      
	      
	      // Entries are built only after the load loop has finished, so every parent is already in
	      // availableGroups when a name path is resolved.
	      for ( String key : this.availableGroups.keySet()) {
	    	  
	    	 ItemGroup itemGroup = this.availableGroups.get(key);
	         SearchResultEntry ld = new SearchResultEntry();
	         JSItemGroup jscg = JSItemGroup.toJsItemGroup(itemGroup);
	         
	         
	         // The id is the group code as a string, while the unique id comes from the bean's own
	         // key.
	         ld.setId(jscg.getItemGroupCd() + "");
	         ld.setUniqueId(itemGroup.getKey());
	         ld.setDisplayValue(this.getItemGroupName(itemGroup));
	         ld.setData(jscg);
	         resultlist.put(key, ld);
	      }
	      
	      
	      
	      
	      return resultlist;
	   }


	/**
	 * Recurses up the parent chain and joins the names with "/", root first: a group named Beer
	 * whose parent is named Drinks and has no parent yields "Drinks/Beer".
	 */
	private String getItemGroupName(ItemGroup ig){
		String name = "";		
		if( ig.getParentItemGroupCd() != null ){
			ItemGroup parent = this.availableGroups.get(ig.getParentItemGroupCd());			
			name += ( getItemGroupName(parent) + "/" );			
		}
		name += ( ig.getItemGroupNm() );
		return name; 
		
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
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
