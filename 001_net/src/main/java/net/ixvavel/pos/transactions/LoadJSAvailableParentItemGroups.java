/*
 * Lists the item groups that may be chosen as the parent of the group itemGoupCd: every group of
 * the tenant, company and department except that group and all groups below it. While the rows are
 * read, availableParents collects the candidates and foundParents records the child codes under
 * each parent code. cleanupAvailable then walks foundParents from the edited group and removes all
 * of its descendants. The remaining candidates are sent back labelled with their full name path.
 * itemGoupCd comes from its setter, not from the request; when it is null or blank, all groups are
 * returned.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ItemGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSItemGroup;

public class LoadJSAvailableParentItemGroups extends AbstractJsonSqlTransaction {

	
	
	
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private String itemGoupCd;
	private boolean isPlanet;
	private HashMap<String, ItemGroup> availableParents;
	/**
	 * Maps each parent code to the codes of its direct children; groups with no parent are filed
	 * under the empty key.
	 */
	private HashMap<String, Vector<String>> foundParents;
	
	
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
		this.isPlanet = response.getProperty("is-planet",new Boolean(false));
		this.tenantNo = response.getIntProperty("tenant-no",1);
		if( !isPlanet ){
			companyNo = response.getIntProperty("company-no",0);
			departmentNo = response.getIntProperty("department-no",0);			
		}
		
		
		
		SearchResult srResult = new SearchResult();
		
		
		
	         PreparedStatement ps = null;
		     ResultSet r = null;
		     // Both maps are recreated on every call, so nothing from an earlier request carries
		     // over.
		     foundParents = new HashMap<String, Vector<String>>();
		     availableParents = new HashMap<String, ItemGroup>();	      
		      
		      try {
		         CacheTable ct = response.getCache().getCacheTable(ItemGroup.class.getName());	         
		         String sql = "SELECT " +
		               ct.getColumnList("op") +
		               " FROM " +
		               ct.getTableName() +
		               " op WHERE op.tenant_no=? AND " +
		               " company_no = ? AND "+
		               " department_no = ? ";	         
		         ps = c.prepareStatement(sql);
		         ps.setInt(1, tenantNo);
		         ps.setObject(2, companyNo, Types.INTEGER);
		         ps.setObject(3, departmentNo, Types.INTEGER);
		         
		         // With no group given there is nothing to exclude, so each row goes straight into
		         // the candidates, and the child index, which only cleanup needs, is skipped.
		         boolean isRootCd = false;
		         if( itemGoupCd == null  || itemGoupCd.trim().isEmpty()){		        	 
		        	 isRootCd = true;
		         }
		         r = ps.executeQuery();
		         while (r.next()) {
		            ItemGroup cg = new ItemGroup();
		            ct.getResult(cg, r, 1);
		            if( isRootCd ){
		            	availableParents.put(cg.getItemGroupCd(), cg);
		            	continue;
		            }
		            // nur alles ohne die Gruppe selbst
		            if( !cg.getItemGroupCd().equals(itemGoupCd)){
		            	availableParents.put(cg.getItemGroupCd(), cg);
		            }
		            
		            String key = cg.getParentItemGroupCd();
		            if( key == null ){
		            	key = "";
		            }
		            if( !this.foundParents.containsKey(key) ){
		            	this.foundParents.put(key, new Vector<String>());
		            }
		            // Example: rows A (no parent), B (parent A), C (parent B), D (no parent) with
		            // itemGoupCd A give foundParents {"": [A, D], A: [B], B: [C]} and candidates
		            // B, C and D.
		            this.foundParents.get(key).add(cg.getItemGroupCd());
		         }		         
		         if( !isRootCd ){
		        	 // alle Untergruppen der Gruppe rekursiv entfernen
		        	 this.cleanupAvailable(itemGoupCd);		        	 
		         }
		         
		      } catch (SQLException ex) {
			         // The SQL failure is printed and rethrown unchanged; other exceptions
			         // propagate through the method's throws clause.
			         ex.printStackTrace();	      
			         throw ex;
		      } finally {
		         this.close(r);	         
		         this.close(ps);
		      }
		      	      

		      for ( String key : this.availableParents.keySet()) {
		    	  
		    	 
		    	 ItemGroup itemGroup = this.availableParents.get(key);
		         SearchResultEntry ld = new SearchResultEntry();
		         JSItemGroup jscg = JSItemGroup.toJsItemGroup(itemGroup);
		         ld.setId(jscg.getItemGroupCd() + "");
		         // Unlike the sibling group list, no unique id is set on these entries, only the
		         // id, the display path and the data.
		         ld.setDisplayValue(this.getItemGroupName(itemGroup));
		         ld.setData(jscg);
		         srResult.addData(ld);
		      }
		      
		      
		
		
		
		response.respond(srResult);

	}
	
	
	/**
	 * Builds the "/"-joined name path from the root down, looking up parents among the remaining
	 * candidates.
	 */
	private String getItemGroupName( ItemGroup ig ){
		String name = "";		
		if( ig.getParentItemGroupCd() != null ){
			ItemGroup parent = this.availableParents.get(ig.getParentItemGroupCd());			
			name += ( getItemGroupName(parent) + "/" );			
		}
		name += ( ig.getItemGroupNm() );
		return name; 
		
	}


	/**
	 * Removes every child of parentKey from the candidates and recurses into each child that has
	 * children of its own. Continuing the example above, the call for A removes B and then,
	 * through B, removes C, so only D is left.
	 */
	private void cleanupAvailable( String parentKey ){
		if( this.foundParents.containsKey(parentKey)){
			for ( String key : this.foundParents.get(parentKey)) {				
				availableParents.remove(key);
				if( this.foundParents.containsKey(key)){
					cleanupAvailable(key);
				}				
			}
			
		}
		
		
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

	public String getItemGoupCd() {
		return itemGoupCd;
	}

	public void setItemGoupCd(String itemGoupCd) {
		this.itemGoupCd = itemGoupCd;
	}
}
