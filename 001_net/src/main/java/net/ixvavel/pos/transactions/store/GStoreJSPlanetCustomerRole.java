/*
 * Deletes, updates or inserts one customer-role row, depending on the action code, and answers
 * with a JSStoreResult through response.respond unless an exception escapes first. executeSql
 * first sets the tenant on the incoming bean from the response. Unless "is-planet" is set, it also
 * sets the POS code and company number. It then converts the bean to a PlanetCustomerRole and
 * looks the row up by its five key columns. That lookup decides the outcome: update needs an
 * existing row, insert needs none, and delete removes the row only if one was found.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetCustomerRole;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetCustomerRole;

public class GStoreJSPlanetCustomerRole extends AbstractJsonSqlTransaction
{
	private static final long serialVersionUID = 1L;
	private GJSPlanetCustomerRole jsPlanetCustomerRole;
	/**
	 * Action code: -1 deletes, 1 updates, 2 inserts. Null or any other value stores nothing.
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

	public GJSPlanetCustomerRole getJsPlanetCustomerRole()
	{
		return jsPlanetCustomerRole;
	}

	public void setJsPlanetCustomerRole(GJSPlanetCustomerRole jsPlanetCustomerRole)
	{
		this.jsPlanetCustomerRole = jsPlanetCustomerRole;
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
		// Defaults to false, so when the property is absent the POS code and company number below
		// replace whatever the client sent.
		isPlanet = response.getProperty("is-planet", false);
		if (jsPlanetCustomerRole != null)
		{
			// Tenant comes from the response, defaulting to 1, and overrides the client value. It
			// is set before toPlanetCustomerRole so the key used for lookup and write carries it.
			jsPlanetCustomerRole.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet)
			{
				jsPlanetCustomerRole.setPosCd(response.getProperty("pos-cd"));
				jsPlanetCustomerRole.setCompanyNo(response.getIntProperty("company-no", 1));
			}
		}
		// With a null bean or null action the result carries only the action and is sent as is.
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(this.action);
		if (jsPlanetCustomerRole != null && this.action != null)
		{
			jsPlanetCustomerRole.stringToDouble();
			if (this.action == -1)  
			{
				// delete
				try
				{
					CacheTable ct = response.getCache().getCacheTable(PlanetCustomerRole.class.getName());
					// The column list and table name come from the cache table, so a found row can
					// be loaded into oldObj by getResult.
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  contact_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  customer_no = ? ";
					// The five placeholders are positional. ct.setPrimaryKey binds the key values
					// of requestObj starting at index 1, so this column order must match the order
					// in which it binds them.
					ps = c.prepareStatement(sql + where);
					PlanetCustomerRole requestObj = jsPlanetCustomerRole.toPlanetCustomerRole();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PlanetCustomerRole oldObj = null;
					if (r.next())
					{
						oldObj = new PlanetCustomerRole();
						ct.getResult(oldObj, r, 1);
					}
					// The statement and result set are closed before the write. The finally block
					// closes them again when an exception skips this point.
					this.close(ps);
					this.close(r);
					if (oldObj != null)
					{
						ct.delete(c, oldObj);
					}
					// Stored is true even when no row matched, e.g. deleting a key that was never
					// inserted still answers stored=true.
					result.setStored(new Boolean(true));
				} 
				catch (SQLException ex)
				{
					// Only SQLException is printed here. It is rethrown, so respond is not reached
					// and the caller sees the failure; other exceptions pass through unprinted.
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
					CacheTable ct = response.getCache().getCacheTable(PlanetCustomerRole.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  pos_cd = ? ";
					where += "  AND  contact_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  customer_no = ? ";
					ps = c.prepareStatement(sql + where);
					PlanetCustomerRole requestObj = jsPlanetCustomerRole.toPlanetCustomerRole();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PlanetCustomerRole oldObj = null;
					if (r.next())
					{
						oldObj = new PlanetCustomerRole();
						ct.getResult(oldObj, r, 1);
					}
					this.close(ps);
					this.close(r);
					// For any value other than -1, 1 or 2 (say 3), the select still runs but
					// nothing is written, and the result has neither stored nor a message code.
					if (this.action == 1)
					{
						if (oldObj != null)
						{
							// update receives both the request and the loaded row, and the object
							// it returns is what the client gets back.
							PlanetCustomerRole newObj = (PlanetCustomerRole) ct.update(c, requestObj,
								oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} 
						else
						{
							// When the row is missing, stored stays unset and this code alone
							// tells the client why.
							result.setMessageCd("-doesNotExists");
						}
					} 
					else if  (this.action == 2)
					{
						if (oldObj == null)
						{
							PlanetCustomerRole newObj = (PlanetCustomerRole) ct.insert(c, requestObj,
								true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} 
						else
						{
							// Insert never overwrites: an existing key yields this code and no
							// write.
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
		response.respond(result);
	}
}
