/*
 * Deletes, updates or inserts one main-contact row keyed by tenant and master code, chosen by the
 * action code, and sends a JSStoreResult back through response.respond. Only the tenant is taken
 * from the response. The master code and all other values come from the client bean. Each branch
 * first selects the row by key, then deletes it if found (-1), updates it only if it exists (1) or
 * inserts it only if absent (2).
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetMainContact;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetMainContact;

public class GStoreJSPlanetMainContact extends AbstractJsonSqlTransaction
{
	private static final long serialVersionUID = 1L;
	private GJSPlanetMainContact jsPlanetMainContact;
	/**
	 * -1 delete, 1 update, 2 insert; null or other values write nothing.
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

	public GJSPlanetMainContact getJsPlanetMainContact()
	{
		return jsPlanetMainContact;
	}

	public void setJsPlanetMainContact(GJSPlanetMainContact jsPlanetMainContact)
	{
		this.jsPlanetMainContact = jsPlanetMainContact;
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
		isPlanet = response.getProperty("is-planet", false);
		if (jsPlanetMainContact != null)
		{
			// Tenant is forced from the response, with a default of 1, before the bean becomes a
			// PlanetMainContact, so a client cannot address another tenant's row through this key.
			jsPlanetMainContact.setTenantNo(response.getIntProperty("tenant-no", 1));
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// The action is echoed even when it is null or the bean is missing, in which case nothing
		// else is set.
		result.setAction(this.action);
		if (jsPlanetMainContact != null && this.action != null)
		{
			jsPlanetMainContact.stringToDouble();
			if (this.action == -1)  
			{
				// delete
				try
				{
					CacheTable ct = response.getCache().getCacheTable(PlanetMainContact.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  master_cd = ? ";
					// Two positional placeholders, filled by ct.setPrimaryKey from index 1. They
					// must follow the key order that the call binds.
					ps = c.prepareStatement(sql + where);
					PlanetMainContact requestObj = jsPlanetMainContact.toPlanetMainContact();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PlanetMainContact oldObj = null;
					// Only the first row is read into oldObj; its presence alone drives the
					// branches below.
					if (r.next())
					{
						oldObj = new PlanetMainContact();
						ct.getResult(oldObj, r, 1);
					}
					// Closed before the delete so the read is released first. The finally block
					// repeats the close for exception paths.
					this.close(ps);
					this.close(r);
					if (oldObj != null)
					{
						ct.delete(c, oldObj);
					}
					// Set to true whether or not a row existed, so deleting an unknown master code
					// still reports success.
					result.setStored(new Boolean(true));
				} 
				catch (SQLException ex)
				{
					// SQLException is printed and rethrown, which skips respond and leaves error
					// handling to the caller.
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
					CacheTable ct = response.getCache().getCacheTable(PlanetMainContact.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  master_cd = ? ";
					ps = c.prepareStatement(sql + where);
					PlanetMainContact requestObj = jsPlanetMainContact.toPlanetMainContact();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PlanetMainContact oldObj = null;
					if (r.next())
					{
						oldObj = new PlanetMainContact();
						ct.getResult(oldObj, r, 1);
					}
					this.close(ps);
					this.close(r);
					// For example, action 1 with no stored row gives "-doesNotExists", and action
					// 2 with an existing row gives "-exists". Neither case writes anything.
					if (this.action == 1)
					{
						if (oldObj != null)
						{
							// The updated object returned by the cache table is sent back, not
							// requestObj.
							PlanetMainContact newObj = (PlanetMainContact) ct.update(c, requestObj,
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
							PlanetMainContact newObj = (PlanetMainContact) ct.insert(c, requestObj,
								true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} 
						else
						{
							// Stored stays unset, and the existing row is left untouched.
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
