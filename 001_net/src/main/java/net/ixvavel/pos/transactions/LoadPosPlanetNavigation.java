/*
 * Builds a navigation result for a login and sends it in one respond call. The result has a single
 * Start entry in the first list, a second list of permission-gated entries, and an archive entry
 * gated separately. The admin login, recognised by name, gets every entry. Other logins with an
 * employee id get their permission codes from a user-permission agent looked up by tenant and
 * login name. They get the archive entry only if they have at least one business unit with an
 * archive.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.transactions.TGetUserPermissions;

import java.sql.Connection;
import java.util.LinkedHashMap;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSMainNavigationResult;
import net.ixvavel.common.beans.JSNavigationMenuEntry;
import net.ixvavel.common.beans.SearchResult;

public class LoadPosPlanetNavigation extends AbstractJsonSqlTransaction {

	private String sessionHash;
	/**
	 * Reload flag exposed through getReload and setReload; executeSql turns null into false before
	 * copying it into the result.
	 */
	private Boolean reload;

	private static final long serialVersionUID = 1L;

	public LoadPosPlanetNavigation() {

	}

	@Override
	public boolean requiresSession() {
		return true;
	}
	
	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {
		
		if (this.reload == null) {
			this.reload = new Boolean(false);
		}
							
		JSMainNavigationResult result = new JSMainNavigationResult();
		result.setReload(this.reload);
		result.setDefaultMenu("dashboard");

		JSNavigationMenuEntry entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Start");
		entry.setIcon("fa-home");
		entry.setKeepable(true);
		entry.setMenuEntryId("dashboard");
		result.addFirstMenuList(entry);
		
		// Admin status depends only on the login name matching a fixed literal.
		boolean isAdmin = session.getLoginNm().equals("mibetix"); 

		LinkedHashMap<String, Integer> availablePermissions = new LinkedHashMap<String, Integer>();
		// archive is enabled for the admin
		boolean archiveEnabled = true; 
		
		// Non-admins start with the archive disabled and with an empty permission map.
		if (!isAdmin) {
			archiveEnabled = false;
			// The check uses the employee id but the lookups below use the login name. Without an
			// employee id, only the Start entry is sent.
			if (session.getEmployeeId() != null) {
				// user needs a businessunit with archive
				try {
					TGetUserPermissions tr = new TGetUserPermissions();
					tr.setTenantNo(response.getIntProperty("tenant-no", 0));
					tr.setLoginNm(session.getLoginNm());
					
					// The agent's map replaces the empty one through an unchecked cast. The
					// archive lookup that follows runs only if this call succeeds.
					availablePermissions = (LinkedHashMap<String, Integer>)response.executeAgent(tr);

					LoadJSBusinessunitWithArchiveList loadJsBuWithArchiveList = new LoadJSBusinessunitWithArchiveList();
					loadJsBuWithArchiveList.setTenantNo(response.getIntProperty("tenant-no", 0));
					// A null result, null data or an empty data list all leave the archive
					// disabled.
					SearchResult sr = loadJsBuWithArchiveList.readList(session.getLoginNm(), response, c);
					if (sr != null && sr.getData() != null && sr.getData().size() > 0) {
						// user has at least one businessunit for archive
						archiveEnabled = true;
					} 

				} catch (Exception e) {
					// Any failure prints the stack trace and keeps the state reached so far. If
					// the archive lookup throws, the permissions already read are kept and the
					// archive stays off.
					e.printStackTrace();
				}
			}
		}

		// second List
		if (isAdmin || availablePermissions != null && availablePermissions.containsKey("P_BUSINESSUNIT")) {
			// The conditions on the gated entries group as isAdmin || (map != null &&
			// containsKey). The admin passes without consulting the map, and for others only the
			// key's presence counts, not its value.
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Gesch&auml;ftsstammdaten");
			entry.setIcon("fa-home");
			entry.setKeepable(false);
			entry.setMenuEntryId("businessunit");
			result.addSecondMenuList(entry);
		}

		if (isAdmin || availablePermissions != null && availablePermissions.containsKey("P_EMPLOYEELIST")) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Mitarbeiterstammdaten");
			entry.setIcon("fa-user");
			entry.setKeepable(false);
			entry.setMenuEntryId("employeeListNew");
			result.addSecondMenuList(entry);
		}

		if (isAdmin || availablePermissions != null && availablePermissions.containsKey("P_EMPLOYEEGROUP")) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Benutzerrollen");
			entry.setIcon("fa-unlock-alt");
			entry.setKeepable(false);
			entry.setMenuEntryId("employeeGroups");
			result.addSecondMenuList(entry);
		}

		if (isAdmin || availablePermissions != null && availablePermissions.containsKey("P_ITEM")) {
			entry = new JSNavigationMenuEntry();

			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Produktkatalog");
			entry.setIcon("fa-shopping-cart");
			entry.setKeepable(false);
			entry.setMenuEntryId("itemNavigation");
			result.addSecondMenuList(entry);
		}

		if (isAdmin || availablePermissions != null && availablePermissions.containsKey("P_SALESPRICELIST")) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Preislisten");
			entry.setIcon("fa-tag");
			entry.setKeepable(false);
			entry.setMenuEntryId("salesPricelistsNew");
			result.addSecondMenuList(entry);
		}

		if (isAdmin || availablePermissions != null && availablePermissions.containsKey("P_REPORT")) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Statistiken");
			entry.setIcon("fa-bar-chart-o");
			entry.setKeepable(false);
			entry.setMenuEntryId("reports");
			result.addSecondMenuList(entry);
		}

		if (isAdmin || availablePermissions != null && availablePermissions.containsKey("P_USERGROUP")) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Benutzerrollen Planet");
			entry.setIcon("fa-unlock-alt");
			entry.setKeepable(false);
			entry.setMenuEntryId("userGroups");
			result.addSecondMenuList(entry);
		}

		if (isAdmin || availablePermissions != null && availablePermissions.containsKey("P_USER")) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Logins");
			entry.setIcon("fa-user");
			entry.setKeepable(false);
			entry.setMenuEntryId("users");
			result.addSecondMenuList(entry);
		}

		if (isAdmin || availablePermissions != null && availablePermissions.containsKey("P_EXPORT")) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Exporte");
			entry.setIcon("fa-download");
			entry.setKeepable(false);
			entry.setMenuEntryId("exportOverview");
			result.addSecondMenuList(entry);
		}

		
		// The archive entry ignores the permission map; only archiveEnabled, set above, decides
		// it.
		if (archiveEnabled) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Archive");
			entry.setIcon("far fa-download");
			entry.setKeepable(false);
			entry.setMenuEntryId("archive");
			entry.setCssClasses("clickableElement");
			result.addSecondMenuList(entry);
		}
		
		response.respond(result);
	}

	/**
	 * Returns the flag as stored, which is null until setReload or executeSql assigns it.
	 */
	public Boolean getReload() {
		return reload;
	}

	public void setReload(Boolean reload) {
		this.reload = reload;
	}

}
