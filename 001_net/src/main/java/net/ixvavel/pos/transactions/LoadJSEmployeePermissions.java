/*
 * Gathers the logged-in employee's permissions and drawers for a JSON request. One transaction
 * loads the permission map for the session's employee and drawer at this pos, another loads the
 * drawers assigned to the employee. Both results go into a JSEmployeePermissions whose default
 * drawer is the session's drawer.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.db.transactions.TGetEmployeePermissions;
import de.mibetix.pos.db.transactions.TReadEmployeeDrawers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSEmployeePermissions;

public class LoadJSEmployeePermissions extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;

	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(final String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/**
	 * This transaction adds no placeholders of its own, so the position is returned unchanged.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) {
		return pos;
	}

	public void executeSql(Session session, IResponder response, Connection connection) throws Exception {
		JSEmployeePermissions jsEPermissions = new JSEmployeePermissions();

		TGetEmployeePermissions tr = new TGetEmployeePermissions();
		tr.setPosCd(response.getProperty("pos-cd"));
		// Tenant and company default to 0 when the request lacks them.
		tr.setTenantNo(response.getIntProperty("tenant-no", 0));
		tr.setCompanyNo(response.getIntProperty("company-no", 0));
		tr.setEmployeeNo(session.getEmployeeId());
		tr.setDrawerNo(session.getDrawerNo());
		// Cast to a LinkedHashMap, so iteration follows the order in which the loader inserted the
		// permissions.
		LinkedHashMap<String, Integer> availablePermissions = (LinkedHashMap) response.executeAgent(tr);
		jsEPermissions.setPermissions(availablePermissions);

		TReadEmployeeDrawers trEDrawers = new TReadEmployeeDrawers();

		trEDrawers.setPosCd(response.getProperty("pos-cd"));
		trEDrawers.setTenantNo(response.getIntProperty("tenant-no", 0));
		trEDrawers.setCompanyNo(response.getIntProperty("company-no", 0));
		trEDrawers.setEmployeeNo(session.getEmployeeId());
		Vector<PosDrawer> posDrawers = (Vector<PosDrawer>) response.executeAgent(trEDrawers);
		Vector<Integer> drawerList = new Vector<Integer>();
		// Maps each drawer number to itself. A duplicate number appears twice in drawerList but
		// only once here.
		LinkedHashMap<Integer, Integer> drawers = new LinkedHashMap<Integer, Integer>();

		// A null drawer result leaves both the list and the map empty.
		if (posDrawers != null) {
			for (PosDrawer posDrawer : posDrawers) {
				drawerList.add(posDrawer.getDrawerNo());
				drawers.put(posDrawer.getDrawerNo(), posDrawer.getDrawerNo());
			}
		}
		jsEPermissions.setDrawerList(drawerList);
		jsEPermissions.setDrawers(drawers);
		// The session drawer is used as the default even when it is not among the listed drawers.
		jsEPermissions.setDefaultDrawer(session.getDrawerNo());
		response.respond(jsEPermissions);
	}

}
