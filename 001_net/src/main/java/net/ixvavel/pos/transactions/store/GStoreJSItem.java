/*
 * Runs a session-bound JSON request that deletes, updates or inserts one item, chosen by the
 * integer action. executeSql always sets the tenant from the responder. When "is-planet" is false,
 * it also sets the company and department. It then looks up the existing item by tenant, company,
 * department and item code through the Item CacheTable and decides from that lookup whether to
 * write. The outcome is returned as a JSStoreResult; SQL failures are printed and rethrown, so no
 * result is sent for them.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Item;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSItem;

public class GStoreJSItem extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSItem jsItem;
	/**
	 * -1 delete, 1 update, 2 insert; other values only run the lookup.
	 */
	private Integer action;
	private String sessionHash;

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSItem getJsItem() {
		return this.jsItem;
	}

	public void setJsItem(GJSItem jsItem) {
		this.jsItem = jsItem;
	}

	public Integer getAction() {
		return this.action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsItem != null) {
			jsItem.setTenantNo(response.getIntProperty("tenant-no", 1));
			// On a planet the client's company and department numbers are kept; otherwise both
			// come from the responder, each defaulting to 1. Example: no "company-no" or
			// "department-no" property means the item is looked up under company 1, department 1.
			if (!isPlanet) {
				jsItem.setCompanyNo(response.getIntProperty("company-no", 1));
				jsItem.setDepartmentNo(response.getIntProperty("department-no", 1));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
	    // Echoed before the checks, so a null item or action still produces a result with this
	    // action.
	    result.setAction(action);
		if (jsItem != null && action != null) {
			jsItem.stringToDouble();
		    if (action == -1) {
				/*
				 * Objekt löschen
				 */
		    	try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.Item.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  department_no = ? ";
					where += "  AND  item_cd = ? ";
					ps = c.prepareStatement( sql + where );
					de.mibetix.pos.beans.Item requestObj = jsItem.toItem(); 
					int qp = 1;
					// Binds requestObj's key from parameter 1 on; the where placeholders must keep
					// the order tenant_no, company_no, department_no, item_cd.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.Item oldObj = null;
					if ( r.next() ) {
						oldObj = new de.mibetix.pos.beans.Item();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					if ( oldObj != null ) {
						ct.delete(c, oldObj);
					}
					// Deleting an item that was not found still reports stored.
					result.setStored(new Boolean( true ));
				}
		    	catch (SQLException ex) {
		    		ex.printStackTrace();
		    		throw ex;
		    	}
				finally {
					close(r);
					close(ps);
				}
			} else {
		    	try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.Item.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  company_no = ? ";
					where += "  AND  department_no = ? ";
					where += "  AND  item_cd = ? ";
					ps = c.prepareStatement( sql + where );
					de.mibetix.pos.beans.Item requestObj = jsItem.toItem(); 
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.Item oldObj = null;
					if ( r.next() ) {
						oldObj = new de.mibetix.pos.beans.Item();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// Update needs an existing row and insert needs its absence; the mismatch
					// cases return "-doesNotExists" and "-exists" with stored left unset.
					if (action == 1 ) {
						if (oldObj != null) {
							de.mibetix.pos.beans.Item newObj = (de.mibetix.pos.beans.Item)ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean( true ));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2 ) {
						if ( oldObj == null ) {
							de.mibetix.pos.beans.Item newObj = (de.mibetix.pos.beans.Item)ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean( true ));
						} else {
							result.setMessageCd("-exists");
						}
					}
				}
		    	catch (SQLException ex) {
		    		ex.printStackTrace();
		    		// Rethrown after printing, so response.respond is skipped and the caller
		    		// handles the failure.
		    		throw ex;
		    	}
				finally {
					close(r);
					close(ps);
				}
			}
		}
		// Reached only when no exception was thrown.
		response.respond(result);
	}
}
