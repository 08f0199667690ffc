/*
 * Builds the point-of-sale main navigation for a session and sends it as one
 * JSMainNavigationResult. A first list of everyday entries and a second list of management entries
 * are built in a fixed order, and the user's permission codes are attached to the result. Those
 * codes come either from every known permission code, for the admin login, or from an employee
 * permission agent call. The second list has three optional entries. Check-in depends on a
 * business-unit property, and voucher cards and archive depend on application settings read
 * through the rating engine.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.beans.GetBusinessUnitProperty;
import de.mibetix.pos.db.transactions.TGetEmployeePermissions;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSMainNavigationResult;
import net.ixvavel.common.beans.JSNavigationMenuEntry;
import net.ixvavel.pos.transactions.employees.impl.PermissionsWorker;
import net.mibetix.pos.beans.JSApplicationSetting;

public class LoadPosNavigation extends AbstractJsonSqlTransaction {

	private String sessionHash;
	/**
	 * Optional reload flag copied into the result; executeSql treats null as false.
	 */
	private Boolean reload;

	private static final long serialVersionUID = 1L;

	public LoadPosNavigation() {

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
	public void setSessionHash(final String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

		// Replacing a missing flag with false means setReload on the result is never given null.
		if (this.reload == null) {
			this.reload = new Boolean(false);
		}

		JSMainNavigationResult result = new JSMainNavigationResult();
		result.setReload(this.reload);
		// The default menu id matches the id of the Start entry added just below, so the default
		// points at an existing entry.
		result.setDefaultMenu("dashboard");

		JSNavigationMenuEntry entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Start");
		entry.setIcon("far fa-home");
		entry.setKeepable(true);
		entry.setMenuEntryId("dashboard");
		entry.setCssClasses("clickableElement");
		result.addFirstMenuList(entry);

		// Admin status here depends only on the login name equalling a fixed literal, not on any
		// stored permission.
		boolean isAdmin = session.getLoginNm().equals("mibetix");

		LinkedHashMap<String, Integer> availablePermissions = new LinkedHashMap<String, Integer>();

		if (isAdmin) {

			PermissionsWorker permissionWorker = new PermissionsWorker();
			// Tenant and company numbers fall back to 0 when the properties are absent. Each code
			// from the sorted TreeSet is stored with value 1. Because the map keeps insertion
			// order, the admin map lists codes alphabetically with no duplicates.
			TreeSet<String> getAllPermissionCds = permissionWorker.getAllPermissionCds(c, response.getCache(), response.getIntProperty("tenant-no", 0), response.getIntProperty("company-no", 0));
			for (String key : getAllPermissionCds) {
				availablePermissions.put(key, 1);
			}
		} else {
			// A non-admin session without an employee id keeps the empty map, so no permission
			// codes are sent.
			if (session.getEmployeeId() != null) {

				try {
					TGetEmployeePermissions tr = new TGetEmployeePermissions();
					tr.setPosCd(response.getProperty("pos-cd"));
					tr.setTenantNo(response.getIntProperty("tenant-no", 0));
					tr.setCompanyNo(response.getIntProperty("company-no", 0));
					tr.setEmployeeNo(session.getEmployeeId());
					tr.setDrawerNo(session.getDrawerNo());

					// The agent's result replaces the empty map through an unchecked cast. If the
					// call throws, the stack trace is printed and the empty map stays, so the
					// navigation is still built and sent.
					availablePermissions = (LinkedHashMap<String, Integer>) response.executeAgent(tr);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// This default settings object is kept when the responder offers no rating engine or the
		// engine is null. Its flags then decide the voucher-card and archive entries further down.
		JSApplicationSetting jsApplicationSetting = new JSApplicationSetting();

		if (response instanceof IRatingEngineProvider) {
			final PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
			if (ratingEngine != null) {
				GetApplicationSetting getApplicationSettings = new GetApplicationSetting();
				// The returned object replaces the default, so later checks read the business-unit
				// settings filled from the rating engine.
				jsApplicationSetting = getApplicationSettings.setBusinessunitProperties(ratingEngine, jsApplicationSetting);
			}
		}

		// The permission map is attached to the result as it is. None of the menu entries built
		// below are filtered by it in this method.
		result.setAvailablePermissions(availablePermissions);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Bons");
		entry.setIcon("far fa-car");
		entry.setKeepable(true);
		entry.setMenuEntryId("notesNew");
		entry.setCssClasses("clickableElement");
		result.addFirstMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Kunden");
		entry.setIcon("far fa-user");
		entry.setKeepable(true);
		entry.setMenuEntryId("contacts");
		entry.setCssClasses("clickableElement");
		result.addFirstMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Zentrale-Kunden");
		entry.setIcon("far fa-user");
		entry.setKeepable(true);
		entry.setMenuEntryId("centralContact");
		entry.setCssClasses("clickableElement");
		result.addFirstMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Termine");
		entry.setIcon("far fa-calendar-alt");
		entry.setKeepable(false);
		entry.setMenuEntryId("crsReservationOverview");
		entry.setCssClasses("clickableElement");
		result.addFirstMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Kassierer wechseln");
		entry.setIcon("far fa-sign-out-alt");
		entry.setKeepable(false);
		entry.setMenuEntryId("userChange");
		entry.setCssClasses("clickableElement");
		result.addFirstMenuList(entry);

		// second List

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Gesch&auml;ftsstammdaten");
		entry.setIcon("far fa-home");
		entry.setKeepable(false);
		entry.setMenuEntryId("businessunit");
		// The first six second-list entries carry the group code "settings"; the entries after
		// them are added with no group code.
		entry.setGroupCd("settings");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Mitarbeiterstammdaten");
		entry.setIcon("far fa-user");
		entry.setKeepable(false);
		entry.setMenuEntryId("employeeListNew");
		entry.setGroupCd("settings");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Benutzerrollen");
		entry.setIcon("far fa-unlock-alt");
		entry.setKeepable(false);
		entry.setMenuEntryId("employeeGroups");
		entry.setGroupCd("settings");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Produktkatalog");
		entry.setIcon("far fa-shopping-cart");
		entry.setKeepable(false);
		entry.setMenuEntryId("itemNavigation");
		entry.setGroupCd("settings");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Preislisten");
		entry.setIcon("far fa-tag");
		entry.setKeepable(false);
		entry.setMenuEntryId("salesPricelistsNew");
		entry.setGroupCd("settings");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Konfiguration");
		entry.setIcon("far fa-paint-brush");
		entry.setKeepable(false);
		entry.setMenuEntryId("masterData");
		entry.setGroupCd("settings");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		// The check-in entry is added only when checkInEnabled returns true; see that method for
		// how the property value decides this.
		if (checkInEnabled(response, c)) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Check-in/-out");
			entry.setIcon("far fa-user");
			entry.setKeepable(false);
			entry.setMenuEntryId("employeeLog");
			entry.setCssClasses("clickableElement");
			result.addSecondMenuList(entry);
		}

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Kassen\u00fcbersicht");
		entry.setIcon("far fa-shopping-cart");
		entry.setKeepable(false);
		entry.setMenuEntryId("cashierOverview");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Karten");
		entry.setIcon("fa-credit-card");
		entry.setKeepable(false);
		entry.setMenuEntryId("cardsPage");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Ausgaben");
		entry.setIcon("far fa-tag");
		entry.setKeepable(false);
		entry.setMenuEntryId("purchaseNavigation");

		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Lager");
		entry.setIcon("far fa-truck");
		entry.setKeepable(false);
		entry.setCssClasses("hideFrom1366");
		entry.setMenuEntryId("stockNavigation");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Gutscheine alt");
		entry.setIcon("far fa-star");
		entry.setKeepable(false);
		entry.setMenuEntryId("salesVoucher");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Gutscheine");
		entry.setIcon("far fa-star");
		entry.setKeepable(false);
		entry.setMenuEntryId("salesVoucherPage");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		// The voucher-card setting is passed to Utils.coalesce together with a Boolean false
		// fallback. The voucher-cards entry is added only when the resulting value is true.
		if (Utils.coalesce(jsApplicationSetting.isUsesVoucherCards(), new Boolean(false))) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Gutscheinkarten");
			entry.setIcon("far fa-star");
			entry.setKeepable(false);
			entry.setMenuEntryId("salesVoucherCardsPage");
			entry.setCssClasses("clickableElement");
			result.addSecondMenuList(entry);
		}

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Statistiken");
		entry.setIcon("far fa-bar-chart");
		entry.setKeepable(false);
		entry.setMenuEntryId("reports");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		entry = new JSNavigationMenuEntry();
		entry.setDisplayNm("Exporte");
		entry.setIcon("far fa-download");
		entry.setKeepable(false);
		entry.setMenuEntryId("exportOverview");
		entry.setCssClasses("clickableElement");
		result.addSecondMenuList(entry);

		// Unlike the voucher flag, the booked-archive setting is read directly, with no fallback
		// value supplied.
		if (jsApplicationSetting.isBookedArchive()) {
			entry = new JSNavigationMenuEntry();
			entry.setDisplayNm("Archive");
			entry.setIcon("far fa-download");
			entry.setKeepable(false);
			entry.setMenuEntryId("archive");
			entry.setCssClasses("clickableElement");
			result.addSecondMenuList(entry);
		}

		// The whole navigation is sent in one respond call, after both lists and the permission
		// map are complete.
		response.respond(result);
	}

	/**
	 * Looks up the NO_CHECK_IN_REQUIRED property for the business unit named by the tenant,
	 * company, department and business-unit numbers, each defaulting to 0. It returns false only
	 * when the value is exactly "1". For example, "1" gives false, while "0", "true", null or a
	 * TransactException all give true.
	 */
	private boolean checkInEnabled(IResponder response, Connection c) {
		GetBusinessUnitProperty getBusinessUnitProperty = new GetBusinessUnitProperty();
		// The connection and cache are set before the lookup, so the property can be read within
		// the current transaction's connection and the responder's cache.
		getBusinessUnitProperty.setConnection(c);
		getBusinessUnitProperty.setCache(response.getCache());
		getBusinessUnitProperty.setTenantNo(response.getIntProperty("tenant-no", 0));
		getBusinessUnitProperty.setCompanyNo(response.getIntProperty("company-no", 0));
		getBusinessUnitProperty.setDepartmentNo(response.getIntProperty("department-no", 0));
		getBusinessUnitProperty.setBusinessUnitNo(response.getIntProperty("businessunit-no", 0));
		String propertyValue;
		try {
			propertyValue = getBusinessUnitProperty.getPropertyValue(GetBusinessUnitProperty.NO_CHECK_IN_REQUIRED);
		} catch (TransactException e) {
			// property not readable: check-in stays enabled
			return true;
		}
		if (propertyValue != null && propertyValue.equals("1")) {
			return false;
		} else {
			return true;
		}
	}

}
