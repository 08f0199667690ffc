/*
 * Deletes, updates or inserts one row that maps a customer group to a company and POS, chosen by
 * the action code, and reports the outcome in a JSStoreResult. The tenant is always taken from the
 * response. Unless "is-planet" is set, company number and POS code are also taken from it. This
 * way a non-planet caller can only touch rows of its own company and POS. Each branch selects the
 * row by its four key columns first, then deletes it if found, updates it only if present or
 * inserts it only if absent.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetMainCustomerGroupMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetMainCustomerGroupMap;

public class GStoreJSPlanetMainCustomerGroupMap extends AbstractJsonSqlTransaction
{
	private static final long serialVersionUID = 1L;
	private GJSPlanetMainCustomerGroupMap jsPlanetMainCustomerGroupMap;
	/**
	 * -1 delete, 1 update, 2 insert. Null or other codes only echo back.
	 */
	private Integer action;
	private String sessionHash;
	
	@Override
	public boolean requiresSession()
	{
		return true;
	}

	@Override
	public String getSessionHash()
	{
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash)
	{
		this.sessionHash = sessionHash;
	}

	public GJSPlanetMainCustomerGroupMap getJsPlanetMainCustomerGroupMap()
	{
		return jsPlanetMainCustomerGroupMap;
	}

	public void setJsPlanetMainCustomerGroupMap(GJSPlanetMainCustomerGroupMap jsPlanetMainCustomerGroupMap)
	{
		this.jsPlanetMainCustomerGroupMap = jsPlanetMainCustomerGroupMap;
	}

	public Integer getAction()
	{
		return action;
	}

	public void setAction(Integer action)
	{
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception
	{
		boolean isPlanet;
		// Missing property counts as false, which takes the non-planet path and overwrites company
		// and POS.
		isPlanet = response.getProperty("is-planet", false);
		if (jsPlanetMainCustomerGroupMap != null)
		{
			// Tenant defaults to 1 when the response has none. It is set before
			// toPlanetMainCustomerGroupMap so the key includes it.
			jsPlanetMainCustomerGroupMap.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet)
			{
				// Only when not planet: company number (default 1) and POS code replace the
				// client's values. A planet caller keeps the values it sent for these key parts.
				jsPlanetMainCustomerGroupMap.setCompanyNo(response.getIntProperty("company-no", 1));
				jsPlanetMainCustomerGroupMap.setPosCd(response.getProperty("pos-cd"));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(this.action);
		// When the bean or action is null, only the action is set on the result before it is sent.
		if (jsPlanetMainCustomerGroupMap != null && this.action != null)
		{
			jsPlanetMainCustomerGroupMap.stringToDouble();
			if (this.action == -1)  
			{
				// delete
				try
				{
					CacheTable ct = response.getCache().getCacheTable(PlanetMainCustomerGroupMap.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  customer_group_no = ? ";
					// The four placeholders are positional and are bound by ct.setPrimaryKey from
					// index 1. The order tenant, company, POS, group must match how that call
					// binds the key.
					ps = c.prepareStatement(sql + where);
					PlanetMainCustomerGroupMap requestObj = jsPlanetMainCustomerGroupMap.toPlanetMainCustomerGroupMap();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PlanetMainCustomerGroupMap oldObj = null;
					// Only the first matching row is loaded into oldObj.
					if (r.next())
					{
						oldObj = new PlanetMainCustomerGroupMap();
						ct.getResult(oldObj, r, 1);
					}
					// Closed before any write. The finally block closes them again for paths where
					// an exception skips here.
					this.close(ps);
					this.close(r);
					if (oldObj != null)
					{
						ct.delete(c, oldObj);
					}
					// True even if nothing was deleted, so removing a mapping that does not exist
					// still reports success.
					result.setStored(new Boolean(true));
				} 
				catch (SQLException ex)
				{
					// Printed and rethrown, so the caller gets the exception and respond is
					// skipped.
					ex.printStackTrace();
					throw ex;
				} 
				finally
				{
					this.close(r);
					this.close(ps);
				}
			} 
			else
			{
				try
				{
					CacheTable ct = response.getCache().getCacheTable(PlanetMainCustomerGroupMap.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  customer_group_no = ? ";
					ps = c.prepareStatement(sql + where);
					PlanetMainCustomerGroupMap requestObj = jsPlanetMainCustomerGroupMap.toPlanetMainCustomerGroupMap();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PlanetMainCustomerGroupMap oldObj = null;
					if (r.next())
					{
						oldObj = new PlanetMainCustomerGroupMap();
						ct.getResult(oldObj, r, 1);
					}
					this.close(ps);
					this.close(r);
					// Example: action 1 on an unknown key yields "-doesNotExists", action 2 on a
					// known key yields "-exists", and action 3 yields neither a write nor a
					// message.
					if (this.action == 1)
					{
						if (oldObj != null)
						{
							// The row returned by update, not the request object, is what the
							// client receives.
							PlanetMainCustomerGroupMap newObj = (PlanetMainCustomerGroupMap) ct.update(c, requestObj,
								oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} 
						else
						{
							result.setMessageCd("-doesNotExists");
						}
					} 
					else if  (this.action == 2)
					{
						if (oldObj == null)
						{
							// Insert happens only when the select found no row, and the created
							// object is echoed back.
							PlanetMainCustomerGroupMap newObj = (PlanetMainCustomerGroupMap) ct.insert(c, requestObj,
								true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} 
						else
						{
							result.setMessageCd("-exists");
						}
					}
				} 
				catch (SQLException ex)
				{
					ex.printStackTrace();
					throw ex;
				}
				finally
				{
					this.close(r);
					this.close(ps);
				}
			}
		}
		// Reached for every non-exception path, including the null and unknown-action cases.
		response.respond(result);
	}
}
