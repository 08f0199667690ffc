/*
 * Stores one sales invoice tax total row from a JSON request. executeSql first sets the tenant
 * number on the incoming data, and also the POS code unless the is-planet property is true. It
 * then looks up any existing row with the same key and deletes, updates or inserts it according to
 * action. The data and the action must be set before executeSql runs; if either is null, no SQL
 * runs. Every normal return ends with a single respond call carrying a JSStoreResult that echoes
 * the action.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DSalesInvTaxTotal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDSalesInvTaxTotal;

/**
 * Inserts, updates or deletes one record in DSalesInvTaxTotal
 */
public class GStoreJSDSalesInvTaxTotal extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/** session Hash */
	private String sessionHash;

	/** Data to store */
	private GJSDSalesInvTaxTotal jsDSalesInvTaxTotal;

	/**
	 * Modus: <br/>
	 * <li>-1: delete <br/>
	 * <li>1: update <br/>
	 * <li>2: insert <br/>
	 */
	private Integer action;

	/**
	 * Returns true for every request of this type, whatever the data or action.
	 */
	@Override
	public boolean requiresSession() {
		return true;
	}

	/**
	 * gets SessionHash
	 */
	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	/**
	 * sets SessionHash
	 */
	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/**
	 * Gets the jsDSalesInvTaxTotal.
	 * 
	 * @return jsDSalesInvTaxTotal
	 */
	public GJSDSalesInvTaxTotal getJsDSalesInvTaxTotal() {
		return jsDSalesInvTaxTotal;
	}

	/**
	 * Sets the jsDSalesInvTaxTotal.
	 * 
	 * @param jsDSalesInvTaxTotal jsDSalesInvTaxTotal
	 */
	public void setJsDSalesInvTaxTotal(GJSDSalesInvTaxTotal jsDSalesInvTaxTotal) {
		this.jsDSalesInvTaxTotal = jsDSalesInvTaxTotal;
	}

	/**
	 * Gets the action
	 * 
	 * @return action
	 */
	public Integer getAction() {
		return action;
	}

	/**
	 * Sets the action
	 * 
	 * @param action
	 */
	public void setAction(Integer action) {
		this.action = action;
	}

	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// When is-planet is true, the POS code sent by the client is kept. Otherwise it is
		// replaced by the responder's pos-cd property, so the key that is looked up and written
		// uses that POS code.
		boolean isPlanet = response.getProperty("is-planet", false);
		if (jsDSalesInvTaxTotal != null) {
			// The tenant number is always overwritten, with 1 as the default passed to
			// getIntProperty.
			jsDSalesInvTaxTotal.setTenantNo(response.getIntProperty("tenant-no", 1));
			if (!isPlanet) {
				jsDSalesInvTaxTotal.setPosCd(response.getProperty("pos-cd"));
			}
		}

		JSStoreResult result = new JSStoreResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		// The action is echoed before any checks. A request with no data or no action still gets a
		// result carrying its action, with the stored flag never set.
		result.setAction(action);

		if (jsDSalesInvTaxTotal != null) {
			if (action != null) {
				// This runs before toDSalesInvTaxTotal in both branches, so the bean used for the
				// key and the write is built after the conversion.
				jsDSalesInvTaxTotal.stringToDouble();
				if (action.intValue() == -1) {
					try {
						// Delete path: the row is read by its full key first and deleted only if
						// it was found.
						CacheTable ct = response.getCache().getCacheTable(DSalesInvTaxTotal.class.getName());
						String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						where += "  where ";
						where += " tenant_no = ? ";
						where += "  AND ";
						where += " pos_cd = ? ";
						where += "  AND ";
						where += " sales_inv_id = ? ";
						where += "  AND ";
						where += " tax_cd = ? ";
						// The placeholders are tenant_no, pos_cd, sales_inv_id and tax_cd, in that
						// order. setPrimaryKey starts at index 1, so whatever it binds from
						// requestObj must follow this order.
						ps = c.prepareStatement(sql + where);
						DSalesInvTaxTotal requestObj = jsDSalesInvTaxTotal.toDSalesInvTaxTotal();
						int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
						r = ps.executeQuery();
						DSalesInvTaxTotal oldObj = null;
						// Only the first matching row is read, and its columns are copied into
						// oldObj starting at column 1.
						if (r.next()) {
							oldObj = new DSalesInvTaxTotal();
							ct.getResult(oldObj, r, 1);
						}
						// The statement and result set are closed before the write runs on the
						// same connection. The finally block closes them again when an exception
						// is thrown.
						close(ps);
						close(r);
						if (oldObj != null) {
							ct.delete(c, oldObj);
						}
						// This is reported as stored even when no row matched, so deleting a key
						// that does not exist still returns success.
						result.setStored(new Boolean(true));
					} catch (SQLException ex) {
						// The exception is printed and rethrown, so the respond call at the end is
						// skipped and the caller receives the failure.
						ex.printStackTrace();
						throw ex;
					} finally {
						close(r);
						close(ps);
					}
				} else {
					try {
						CacheTable ct = response.getCache().getCacheTable(DSalesInvTaxTotal.class.getName());
						String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
						String where = "";
						where += "  where ";
						where += " tenant_no = ? ";
						where += "  AND ";
						where += " pos_cd = ? ";
						where += "  AND ";
						where += " sales_inv_id = ? ";
						where += "  AND ";
						where += " tax_cd = ? ";
						ps = c.prepareStatement(sql + where);
						DSalesInvTaxTotal requestObj = jsDSalesInvTaxTotal.toDSalesInvTaxTotal();
						int qp = 1;
						ct.setPrimaryKey(ps, qp, requestObj);
						r = ps.executeQuery();
						DSalesInvTaxTotal oldObj = null;
						if (r.next()) {
							oldObj = new DSalesInvTaxTotal();
							ct.getResult(oldObj, r, 1);
						}
						close(ps);
						close(r);

						// Action 1 with no matching row sets the message -doesNotExists and leaves
						// stored unset. Action 2 with an existing row sets -exists. Any value
						// other than -1, 1 or 2 still runs the select but writes nothing.
						if (action.intValue() == 1) {
							if (oldObj != null) {
								// update receives both the request bean and the old bean, and the
								// bean it returns is sent back as the stored object.
								DSalesInvTaxTotal newObj = (DSalesInvTaxTotal) ct.update(c, requestObj, oldObj);
								result.setStoredObject(newObj);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-doesNotExists");
							}
						} else if (action.intValue() == 2) {
							if (oldObj == null) {
								DSalesInvTaxTotal newObj = (DSalesInvTaxTotal) ct.insert(c, requestObj, true);
								result.setStoredObject(newObj);
								result.setStored(new Boolean(true));
							} else {
								result.setMessageCd("-exists");
							}
						}
					} catch (SQLException ex) {
						ex.printStackTrace();
						throw ex;
					} finally {
						close(r);
						close(ps);
					}
				}
			}
		}
		response.respond(result);
	}

}
