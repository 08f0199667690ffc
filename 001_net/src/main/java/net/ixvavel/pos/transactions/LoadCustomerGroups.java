/*
 * Serves the customer-group lookup list for a point-of-sale client, reading its filters from
 * responder properties instead of a session. executeSql picks one of two queries from the
 * is-planet property. One reads the customer-group table filtered by tenant and company. The other
 * joins planet group rows to the map table, filtered by tenant, company and pos code. Each row is
 * loaded into a bean through its cache table, copied into a JSContactGroup and wrapped in a
 * LookupData keyed by group number and shown by group name. Two further methods respond with three
 * fixed groups without touching the database.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.CustomerGroup;
import de.mibetix.pos.beans.PlanetMainCustomerGroup;
import de.mibetix.pos.beans.PlanetMainCustomerGroupMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.LookupData;
import net.ixvavel.common.beans.SearchParameter;
import net.mibetix.pos.beans.JSContactGroup;

public class LoadCustomerGroups extends AbstractJsonSqlTransaction {
	
	
	   
	/**
	 * The filter values are kept in fields and filled inside executeSql from responder properties
	 * before the query is built.
	 */
	private Integer tenantNo;
	private Integer companyNo;
	private String posCd;
	private SearchParameter searchParams;
	private static final long serialVersionUID = 1L;

	/**
	 * No session is needed, so the session hash is neither stored nor returned.
	 */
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

	/**
	 * Builds and runs one query, maps each row to a LookupData and responds with the list,
	 * including after an SQLException has cut the read short.
	 */
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		ArrayList<LookupData> list = new ArrayList<>();
        PreparedStatement ps = null;
        ResultSet r = null;
        // is-planet defaults to false, so the plain table query runs unless the property is set;
        // tenant-no defaults to 1.
        boolean isPlanet = response.getProperty("is-planet", false);
		tenantNo = response.getIntProperty("tenant-no", 1);
		if (!isPlanet) {
			companyNo = response.getIntProperty("company-no", 1);
			posCd = response.getProperty("pos-cd");
		}
        try {
        	// On the planet path the map table becomes ct and the group table is read below as
        	// ct2; the join matches both on tenant_no and customer_group_no.
        	CacheTable ct = isPlanet?
                response.getCache().getCacheTable(PlanetMainCustomerGroupMap.class.getName()):
                response.getCache().getCacheTable(CustomerGroup.class.getName());
            String sql = "";
            if (!isPlanet) {
	            // Two placeholders, bound in order: tenant_no, then company_no.
	            sql = new StringBuilder("SELECT ").append(ct.getColumnList("op")).append(" FROM ").append(ct.getTableName()).append(" op WHERE op.tenant_no=?")
	                    .append(" AND  company_no = ? ").toString();
            } else {
            	CacheTable ct2 = 
                        response.getCache().getCacheTable(PlanetMainCustomerGroup.class.getName());
            	// Three placeholders in order, tenant_no, company_no and pos_cd, all applied to
            	// the map table alias op; only cg2 columns are selected, so each row fits a
            	// PlanetMainCustomerGroup.
            	sql = new StringBuilder("SELECT ")
	                		.append(ct2.getColumnList("cg2"))
	                		.append(" FROM ")
	                		.append(ct2.getTableName())
	                		.append(" cg2 ")
	                		.append(" JOIN ")
	                		.append(ct.getTableName()).append(" op on cg2.tenant_no = op.tenant_no and cg2.customer_group_no = op.customer_group_no")
	                		.append(" WHERE op.tenant_no= ?")
	                		.append(" AND  op.company_no = ? ")
	                		.append("and op.pos_cd = ?")
	                		.toString();
            }
            ps = c.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setInt(2, companyNo);
            // Only the planet SQL has a third placeholder, so pos_cd is bound just in that case.
            if (isPlanet) {
            	ps.setString(3, posCd);
            }
            r = ps.executeQuery();
            while (r.next()) {
            	if (isPlanet) {
	            	CacheTable ct2 = 
	                        response.getCache().getCacheTable(PlanetMainCustomerGroup.class.getName());
		            PlanetMainCustomerGroup cg = new PlanetMainCustomerGroup();
		            // The bean is filled by the same cache table whose column list built the
		            // SELECT, so the columns line up with its fields.
		            ct2.getResult(cg, r, 1);
		            LookupData ld = new LookupData();
		            JSContactGroup jscg = new JSContactGroup();
		            jscg.setId(cg.getCustomerGroupNo());
		            jscg.setGroupNm(cg.getCustomerGroupNm());
		            // The numeric group number becomes a string id by concatenation, so group 3
		            // gives "3"; the bean itself travels as the entry's data.
		            ld.setId(jscg.getId() + "");
		            ld.setDisplayValue(jscg.getGroupNm());
		            ld.setData(jscg);
		            list.add(ld);
            	} else {
            		CustomerGroup cg = new CustomerGroup();
		            ct.getResult(cg, r, 1);
		            LookupData ld = new LookupData();
		            JSContactGroup jscg = new JSContactGroup();
		            jscg.setId(cg.getCustomerGroupNo());
		            jscg.setGroupNm(cg.getCustomerGroupNm());
		            ld.setId(jscg.getId() + "");
		            ld.setDisplayValue(jscg.getGroupNm());
		            ld.setData(jscg);
		            list.add(ld);
            	}
            }
            
        } catch (SQLException ex) {
            // The error is only printed; finally still closes the result set and statement, and
            // rows added before the failure are sent.
            ex.printStackTrace();
        } finally {
            close(r);
            close(ps);
        }
        response.respond(list);
	}




	/**
	 * Responds with three fixed groups numbered 1 to 3, using no database; unlike executeSql,
	 * these entries carry no data object.
	 */
	public void Xexecute(Session session, IResponder response) throws Exception {
		ArrayList<LookupData> list = new ArrayList<>();
		LookupData ld = new LookupData();
		JSContactGroup cg = new JSContactGroup();
		cg.setId(1);
		cg.setGroupNm("Damen");
		ld.setId(cg.getId() + "");
		ld.setDisplayValue(cg.getGroupNm());
		list.add(ld);
		
		cg = new JSContactGroup();
		cg.setId(2);
		cg.setGroupNm("Herren");
		ld = new LookupData();
		ld.setId(cg.getId() + "");
		ld.setDisplayValue(cg.getGroupNm());
		list.add(ld);

		cg = new JSContactGroup();
		cg.setId(3);
		cg.setGroupNm("Kinder");
		ld = new LookupData();
		ld.setId(cg.getId() + "");
		ld.setDisplayValue(cg.getGroupNm());
		list.add(ld);
		
		response.respond(list);
	}



	/**
	 * Sends the same three fixed groups as bare JSContactGroup objects rather than LookupData
	 * wrappers.
	 */
	public void execute2(Session session, IResponder response) throws Exception {
		ArrayList<JSContactGroup> list = new ArrayList<>();
		JSContactGroup cg = new JSContactGroup();
		cg.setId(1);
		cg.setGroupNm("Damen");
		list.add(cg);
		
		cg = new JSContactGroup();
		cg.setId(2);
		cg.setGroupNm("Herren");
		list.add(cg);

		cg = new JSContactGroup();
		cg.setId(3);
		cg.setGroupNm("Kinder");
		list.add(cg);
		
		response.respond(list);
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	
}
