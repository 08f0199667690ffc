/*
 * Processes a session-bound JSON request that deletes, updates or inserts the link between a group
 * and a point of sale, selected by the integer action. executeSql fixes the tenant from the
 * responder. Unless the responder reports "is-planet", it also fixes the POS code. It then reads
 * any existing row by tenant, group name and POS code through the GroupPointsOfSale CacheTable,
 * and uses that row to choose between writing and returning a message code. The outcome goes back
 * as one JSStoreResult; an SQLException is printed and rethrown instead.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.GroupPointsOfSale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSGroupPointsOfSale;

public class GStoreJSGroupPointsOfSale extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private GJSGroupPointsOfSale jsGroupPointsOfSale;
	/**
	 * -1 deletes, 1 updates, 2 inserts; other non-null values leave the table unchanged and stored
	 * unset.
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

	public GJSGroupPointsOfSale getJsGroupPointsOfSale() {
		return this.jsGroupPointsOfSale;
	}

	public void setJsGroupPointsOfSale(GJSGroupPointsOfSale jsGroupPointsOfSale) {
		this.jsGroupPointsOfSale = jsGroupPointsOfSale;
	}

	public Integer getAction() {
		return this.action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// Defaults to false, so without the property the POS code below is always taken from the
		// responder.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsGroupPointsOfSale != null) {
			jsGroupPointsOfSale.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				// When not planet, the client's POS code is replaced by the responder's "pos-cd"
				// value, so the lookup key and any written row use that code. Example: a request
				// naming another POS code still acts on the responder's code.
				jsGroupPointsOfSale.setPosCd(response.getProperty("pos-cd"));
			}
		}
		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
	    // Copied before validation so even an empty request returns its action code.
	    result.setAction(action);
		if (jsGroupPointsOfSale != null && action != null) {
			jsGroupPointsOfSale.stringToDouble();
		    if (action == -1) {
				/*
				 * Objekt löschen
				 */
		    	try {
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.GroupPointsOfSale.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  group_nm = ? ";
					where += "  AND  pos_cd = ? ";
					ps = c.prepareStatement( sql + where );
					de.mibetix.pos.beans.GroupPointsOfSale requestObj = jsGroupPointsOfSale.toGroupPointsOfSale(); 
					int qp = 1;
					// Fills the where placeholders from requestObj's key, beginning at parameter
					// 1, in the order tenant_no, group_nm, pos_cd.
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.GroupPointsOfSale oldObj = null;
					if ( r.next() ) {
						oldObj = new de.mibetix.pos.beans.GroupPointsOfSale();
						ct.getResult(oldObj, r, 1);
					}
					// Closed before the write runs; the finally block closes them again when an
					// exception bypasses this point.
					close(ps);
					close(r);
					if ( oldObj != null ) {
						ct.delete(c, oldObj);
					}
					// True even when nothing was deleted because no row matched.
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
					CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.GroupPointsOfSale.class.getName());
					String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
					String where = "";
					where += "  where  tenant_no = ? ";
					where += "  AND  group_nm = ? ";
					where += "  AND  pos_cd = ? ";
					ps = c.prepareStatement( sql + where );
					de.mibetix.pos.beans.GroupPointsOfSale requestObj = jsGroupPointsOfSale.toGroupPointsOfSale(); 
					int qp = 1;
					ct.setPrimaryKey(ps, qp, requestObj);
					r = ps.executeQuery();
					de.mibetix.pos.beans.GroupPointsOfSale oldObj = null;
					if ( r.next() ) {
						oldObj = new de.mibetix.pos.beans.GroupPointsOfSale();
						ct.getResult(oldObj, r, 1);
					}
					close(ps);
					close(r);
					// Example: action 2 when the group already has this POS code yields "-exists";
					// action 1 when it does not yields "-doesNotExists".
					if (action == 1 ) {
						if (oldObj != null) {
							de.mibetix.pos.beans.GroupPointsOfSale newObj = (de.mibetix.pos.beans.GroupPointsOfSale)ct.update(c, requestObj, oldObj);
							result.setStoredObject(newObj);
							result.setStored(new Boolean( true ));
						} else {
							result.setMessageCd("-doesNotExists");
						}
					} else if (action == 2 ) {
						if ( oldObj == null ) {
							// The object returned by insert, not requestObj, is sent back as the
							// stored object.
							de.mibetix.pos.beans.GroupPointsOfSale newObj = (de.mibetix.pos.beans.GroupPointsOfSale)ct.insert(c, requestObj, true);
							result.setStoredObject(newObj);
							result.setStored(new Boolean( true ));
						} else {
							result.setMessageCd("-exists");
						}
					}
				}
		    	catch (SQLException ex) {
		    		ex.printStackTrace();
		    		throw ex;
		    	}
				finally {
					close(r);
					close(ps);
				}
			}
		}
		response.respond(result);
	}
}
