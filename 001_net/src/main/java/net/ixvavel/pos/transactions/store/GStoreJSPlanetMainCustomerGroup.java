/*
 * Deletes, updates or inserts one customer-group row keyed by tenant and customer group number,
 * according to the action code, and always ends by calling response.respond unless an exception is
 * thrown. The tenant is overwritten from the response. The remaining fields come from the client
 * bean after stringToDouble runs on it. A select by key then loads any existing row into oldObj.
 * That object decides whether delete, update or insert goes ahead through the CacheTable for
 * PlanetMainCustomerGroup.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetMainCustomerGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetMainCustomerGroup;

public class GStoreJSPlanetMainCustomerGroup extends AbstractJsonSqlTransaction
{
	private static final long serialVersionUID = 1L;
	private GJSPlanetMainCustomerGroup jsPlanetMainCustomerGroup;
	/**
	 * Selects the write: -1 delete, 1 update, 2 insert. Any other value, including null, writes
	 * nothing.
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

	public GJSPlanetMainCustomerGroup getJsPlanetMainCustomerGroup()
	{
		return jsPlanetMainCustomerGroup;
	}

	public void setJsPlanetMainCustomerGroup(GJSPlanetMainCustomerGroup jsPlanetMainCustomerGroup)
	{
		this.jsPlanetMainCustomerGroup = jsPlanetMainCustomerGroup;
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
		if (jsPlanetMainCustomerGroup != null)
		{
			// The response tenant (default 1) replaces the client value. It is set before
			// conversion so both lookup and write use it.
			jsPlanetMainCustomerGroup.setTenantNo(response.getIntProperty("tenant-no", 1));
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		result.setAction(this.action);
		// Without both a bean and an action, the result holds only the echoed action.
		if (jsPlanetMainCustomerGroup != null && this.action != null)
		{
			jsPlanetMainCustomerGroup.stringToDouble();
			if (this.action == -1)  
			{
				// delete
				try
				{
					CacheTable ct = response.getCache().getCacheTable(PlanetMainCustomerGroup.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  customer_group_no = ? ";
					// ct.setPrimaryKey fills the two positional parameters from requestObj
					// beginning at index 1. Reordering this where clause would bind values to the
					// wrong columns.
					ps = c.prepareStatement(sql + where);
					PlanetMainCustomerGroup requestObj = jsPlanetMainCustomerGroup.toPlanetMainCustomerGroup();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PlanetMainCustomerGroup oldObj = null;
					// Only the first match is loaded; oldObj stays null when none is found.
					if (r.next())
					{
						oldObj = new PlanetMainCustomerGroup();
						ct.getResult(oldObj, r, 1);
					}
					// Released before the delete runs. The finally block closes them again if an
					// exception skips this line.
					this.close(ps);
					this.close(r);
					if (oldObj != null)
					{
						ct.delete(c, oldObj);
					}
					// Reported as stored even when no group row matched, e.g. deleting group 7
					// twice succeeds both times.
					result.setStored(new Boolean(true));
				} 
				catch (SQLException ex)
				{
					// Printed and rethrown, so no JSStoreResult is sent for a failed statement.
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
					CacheTable ct = response.getCache().getCacheTable(PlanetMainCustomerGroup.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  customer_group_no = ? ";
					ps = c.prepareStatement(sql + where);
					PlanetMainCustomerGroup requestObj = jsPlanetMainCustomerGroup.toPlanetMainCustomerGroup();
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					PlanetMainCustomerGroup oldObj = null;
					if (r.next())
					{
						oldObj = new PlanetMainCustomerGroup();
						ct.getResult(oldObj, r, 1);
					}
					this.close(ps);
					this.close(r);
					// The same select serves both update and insert. Its result gates them in
					// opposite directions, and any action besides 1 and 2 falls through without a
					// write or message.
					if (this.action == 1)
					{
						if (oldObj != null)
						{
							// ct.update gets the new values and the loaded row, and its return
							// value becomes the stored object in the result.
							PlanetMainCustomerGroup newObj = (PlanetMainCustomerGroup) ct.update(c, requestObj,
								oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} 
						else
						{
							// No row to update. Stored is left unset, so the client sees only this
							// code.
							result.setMessageCd("-doesNotExists");
						}
					} 
					else if  (this.action == 2)
					{
						if (oldObj == null)
						{
							// Runs only when the key is free, and the object returned by insert is
							// passed back to the client.
							PlanetMainCustomerGroup newObj = (PlanetMainCustomerGroup) ct.insert(c, requestObj,
								true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean(true));
						} 
						else
						{
							// An existing group blocks the insert, and nothing is changed.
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
