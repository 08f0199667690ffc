/*
 * Closes the business day for the cash drawers of one point of sale and stores one
 * DrawerDayClosure row per drawer. doExecute reads the drawers for the configured tenant and pos
 * code and checks each drawer's end-of-day cash balance through getDayCashValue. Only if every
 * check passes does it insert or update the closure rows, each stamped with a table-wide update
 * counter from getNextUpdateCnt. It then asks the responder to schedule an XML backup and, when a
 * TSE URL is configured, asks the trust provider for a TSE tar archive and schedules its backup.
 * closureDay must be set before executeSql runs, and later steps overwrite the message code of
 * earlier ones.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.beans.DrawerDayClosure;
import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.TGetEmployeePermissions;
import de.mibetix.pos.db.transactions.TReadDrawerPosPaymentStatistics;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDrawerDayClosure;
import net.mibetix.pos.beans.JSDrawerDayClosure;
import net.mibetix.pos.beans.PaymentStatisticReport;

/**
 * Runs as a JSON SQL transaction and takes its trust provider through ITrustConsumer, which
 * supplies the TSE tar task used after the closures are stored.
 */
public class CloseAllDrawersDayClosure extends AbstractJsonSqlTransaction implements ITrustConsumer {

	private static final long serialVersionUID = 1L;

	/**
	 * drawerDayClosure information
	 */
	private GJSDrawerDayClosure jsDrawerDayClosure;
	/**
	 * Day to close; doExecute drops its time part before storing or querying, and a null value
	 * makes the result not okay.
	 */
	private java.util.Date closureDay;
	/**
	 * Reset to CLOSED at the start of every doExecute call, so a value passed to setStatus does
	 * not reach the stored rows.
	 */
	private java.lang.Integer status;

	/**
	 * Set through setTrustProvider; doExecute reads it only when the tse-url property is
	 * non-blank.
	 */
	private ITrustProvider trustProvider;

	public boolean requiresSession() {
		return true;
	}

	/**
	 * Only stored and returned here.
	 */
	private String sessionHash;

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public GJSDrawerDayClosure getJsDrawerDayClosure() {
		return jsDrawerDayClosure;
	}

	public void setJsDrawerDayClosure(GJSDrawerDayClosure jsDrawerDayClosure) {
		this.jsDrawerDayClosure = jsDrawerDayClosure;
	}

	/**
	 * Sends the result of doExecute to the responder; if doExecute throws, the exception
	 * propagates and nothing is sent.
	 */
	public void executeSql(Session request, IResponder response, Connection connection) throws Exception {
		JSStoreResult transactionResponse = doExecute(request, response, connection);
		response.respond(transactionResponse);
	}

	public JSStoreResult doExecute(Session request, IResponder response, Connection connection) throws Exception {

		response.getProperty("is-planet", Boolean.valueOf(false)).booleanValue();

		this.status = DrawerDayClosure.CLOSED;

		// Tenant, company and department fall back to 1 when the properties are absent; pos-cd has
		// no fallback.
		Integer tenantNo = response.getIntProperty("tenant-no", 1);
		Integer companyNo = response.getIntProperty("company-no", 1);
		Integer departmentNo = response.getIntProperty("department-no", 1);
		String posCd = response.getProperty("pos-cd");
		request.getEmployeeId();
		JSStoreResult transactionResponse = new JSStoreResult();

		PreparedStatement statement = null;
		ResultSet resultSet = null;

		// Starts okay; each failed check below sets it to false, and only an okay result reaches
		// the store step.
		transactionResponse.setOkayable(new Boolean(true));

		// jsobject specific
		if (this.status == null || this.closureDay == null) {
			transactionResponse.setOkayable(new Boolean(false));
			transactionResponse.setMessageCd("-status or closureDay missing");
		}

		// javaobjects specific
		Vector<DrawerDayClosure> drawerDayClosures = new Vector<DrawerDayClosure>();
		// Only a CLOSED status builds closure rows; with any other status the list stays empty and
		// nothing is stored.
		if (this.status != null && this.status.intValue() == DrawerDayClosure.CLOSED) {
			// cut the time part so already stored closures are found by closure_day
			this.closureDay = DateUtils.stripTime(this.closureDay);

			// getDrawers already drops unselectable drawers in SQL, so the flag test below rarely
			// excludes anything further.
			Hashtable<String, PosDrawer> posDrawers = getDrawers(connection, response.getCache(), tenantNo, posCd);
			for (String drawerKey : posDrawers.keySet()) {
				PosDrawer posDrawer = posDrawers.get(drawerKey);
				if (Utils.coalesce(posDrawer.getUnselectable(), new Boolean(false)) == false) {
					DrawerDayClosure drawerDayClosure = new DrawerDayClosure();
					drawerDayClosure.setDrawerNo(posDrawer.getDrawerNo());
					drawerDayClosure.setClosureDay(this.closureDay);
					drawerDayClosure.setPosCd(posCd);
					drawerDayClosure.setTenantNo(tenantNo);
					drawerDayClosure.setStatus(this.status);

					// A single negative balance marks the whole request as not okay, yet the loop
					// continues over all drawers; for balances 120.0 and -5.0 the result is not
					// okay with "-cashValueToLow" and no row is written for either drawer.
					double dayCashEnd = getDayCashValue(response, tenantNo, posCd, posDrawer.getDrawerNo(), companyNo, departmentNo,
							this.closureDay);
					if (dayCashEnd < 0) {
						transactionResponse.setOkayable(new Boolean(false));
						transactionResponse.setMessageCd("-cashValueToLow");
					}
					drawerDayClosures.add(drawerDayClosure);
				}
			}
		}

		// Collects the rows as actually written, for the response data.
		Vector<JSDrawerDayClosure> storedDrawerDayClosures = new Vector<JSDrawerDayClosure>();
		if (transactionResponse.getOkayable()) {

			try {
				// The statement below is prepared once and reused for every drawer, with
				// parameters rebound on each pass.
				CacheTable cacheTable = response.getCache().getCacheTable(DrawerDayClosure.class.getName());
				String query = "select " + cacheTable.getColumnList(null) + " from " + cacheTable.getTableName();
				String additionalWhereClause = "";
				{
					// setPrimaryKey binds the key values of requestObj starting at parameter 1, so
					// the placeholder order here has to match the key order it uses.
					additionalWhereClause += "  where  tenant_no = ? ";
					additionalWhereClause += "  AND  pos_cd = ? ";
					additionalWhereClause += "  AND  drawer_no = ? ";
					additionalWhereClause += "  AND  closure_day = ? ";
				}
				statement = connection.prepareStatement(query + additionalWhereClause);
				for (DrawerDayClosure parsedObj : drawerDayClosures) {
					// The clone is modified below, so the entries in drawerDayClosures stay as
					// built.
					DrawerDayClosure requestObj = (DrawerDayClosure) parsedObj.clone();

					int qp = 1;
					cacheTable.setPrimaryKey(statement, qp, requestObj);
					resultSet = statement.executeQuery();

					DrawerDayClosure oldObj = null;
					// Only the first matching row is taken as the existing closure.
					if (resultSet.next()) {
						oldObj = new DrawerDayClosure();
						cacheTable.getResult(oldObj, resultSet, 1);
					}

					DrawerDayClosure newObj;
					// adjust updateCnt global
					requestObj.setUpdateCnt(getNextUpdateCnt(connection, "SELECT MAX(update_cnt) FROM " + cacheTable.getTableName()));

					if (oldObj != null) {
						// update
						requestObj.setCashsnapshotStatus(oldObj.getCashsnapshotStatus());
						requestObj.setDifferenceValue(oldObj.getDifferenceValue());

						newObj = (DrawerDayClosure) cacheTable.update(connection, requestObj, oldObj);

					} else {
						// create new
						requestObj.setCashsnapshotStatus(DrawerDayClosure.STATE_NOT_AVAILABLE);
						requestObj.setDifferenceValue(null);

						newObj = (DrawerDayClosure) cacheTable.insert(connection, requestObj, true);
					}

					JSDrawerDayClosure jsDrawerDayClosure = new JSDrawerDayClosure();
					{
						jsDrawerDayClosure.setDrawerDayClosureValues(newObj);
					}
					storedDrawerDayClosures.add(jsDrawerDayClosure);
				}
				this.close(statement);
				this.close(resultSet);

				{
					// Rows follow the iteration order of the drawer Hashtable, which is not sorted
					// by drawer number.
					transactionResponse.setData(storedDrawerDayClosures);
					transactionResponse.setStored(new Boolean(true));
				}
			} catch (SQLException ex) {
				// SQL errors are printed and rethrown, so neither backup step runs.
				ex.printStackTrace();
				throw ex;
			} finally {
				close(resultSet);
				close(statement);
			}

			// Preset to the failure code, so a responder that is not an IBackupScheduler also
			// reports that no backup was scheduled.
			transactionResponse.setMessageCd("-DrawerDayClosureNotBackupScheduled");
			if (response instanceof IBackupScheduler) {

				IBackupScheduler backupScheduler = (IBackupScheduler) response;
				try {
					backupScheduler.scheduleXMLBackup();
					transactionResponse.setMessageCd("+DrawerDayClosureBackupScheduled");
				} catch (TransactException te) {
					transactionResponse.setMessageCd("-DrawerDayClosureNotBackupScheduled");
				}
			}

			// Stays null unless the rating engine supplies LOCAL_TSE_TAR_PATH; the value is handed
			// on to scheduleTseTarBackup either way.
			String localTseTarPath = null;
			// try to get local tar Path
			if (response instanceof IRatingEngineProvider) {
				PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
				if (ratingEngine != null) {
					BusinessunitProperty businessunitProperty = ratingEngine.getBusinessunitProperty("LOCAL_TSE_TAR_PATH");
					if (businessunitProperty != null) {
						localTseTarPath = businessunitProperty.getPropertyValue();
					}
				}
			}

			// Failures in the TSE steps change only the message code; the stored closures and the
			// okay flag stay as they are.
			try {
				String dir = response.getProperty("tse-backup-dir"); // tar backup dir
				String tseUrl = response.getProperty("tse-url"); // look that this business unit uses tse
				// A missing or blank tse-url skips tar creation and the tar backup entirely.
				if (tseUrl != null && !tseUrl.trim().isEmpty()) {
					String posNm = trustProvider.getPosNm();
					PosContext posContext = PosContext.getInstance(response);
					if (posNm == null) {
						// Fallback name built from the context, for example tenant 3 and pos code
						// "K1" give "TG3K1".
						posNm = "TG" + posContext.getTenantNo() + posContext.getPosCd();
					}
					trustProvider.scheduleCreateTseTarTask(posNm, dir);

					if (response instanceof IBackupScheduler) {
						IBackupScheduler backupScheduler = (IBackupScheduler) response;
						try {
							backupScheduler.scheduleTseTarBackup(localTseTarPath);
						} catch (TransactException e) {
							System.err.println("CloseAllDrawersDayClosure - BackupFailed ");
							transactionResponse.setMessageCd("-Tse Backup fehlgeschlagen!");
						}
					}
				}
			} catch (Exception e) {
				transactionResponse.setMessageCd("-Tse Tar Generierung fehlgeschlagen!");
				System.err.println("CloseAllDrawersDayClosure - " + "tseTarGenerationFailed ");
				e.printStackTrace();
			}
		}
		return transactionResponse;
	}

	/**
	 * Returns the cash value at the end of the given day for one drawer
	 * 
	 * @param paymentValueTs
	 *            day to evaluate, null for the current day
	 * @return
	 * @throws TransactException
	 */
	private double getDayCashValue(IResponder response, Integer tenantNo, String posCd, Integer drawerNo, Integer companyNo,
			Integer departmentNo, Date paymentValueTs) throws TransactException {
		TReadDrawerPosPaymentStatistics trSessionData = new TReadDrawerPosPaymentStatistics();

		trSessionData.setPosCd(posCd);
		trSessionData.setDrawerNo(drawerNo);
		trSessionData.setCompanyNo(companyNo);
		trSessionData.setDepartmentNo(departmentNo);
		trSessionData.setTenantNo(tenantNo);

		Date fromTs = paymentValueTs;
		if (fromTs == null) {
			fromTs = new Date();
		}
		fromTs = DateUtils.stripTime(fromTs);
		// Next midnight minus 1000 ms gives the last full second of the day, so the window runs
		// from 00:00:00 to 23:59:59 of the same day.
		Date toTs = DateUtils.addDays(fromTs, 1);
		toTs = DateUtils.addMillis(toTs, -1000L); // 23:59:59

		trSessionData.setFromDate(fromTs);
		trSessionData.setToDate(toTs);

		PaymentStatisticReport paymentStatisticReport = (PaymentStatisticReport) response.executeAgent(trSessionData);
		return paymentStatisticReport.getDayCashEnd(fromTs);
	}

	/**
	 * Get next global update-counter value
	 * 
	 * @param connection
	 * @param sql
	 * @return A Long containing the queried value plus one, or 1 if the query returns no row.
	 * @throws SQLException
	 */
	private Long getNextUpdateCnt(Connection connection, String sql) throws SQLException {

		// MAX over an empty table still yields one row holding SQL NULL, which getLong reads as 0,
		// so that case also returns 1.
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try {
			{
				statement = connection.prepareStatement(sql);
				resultSet = statement.executeQuery();
				Long nextId = new Long(1);
				if (resultSet.next()) {
					nextId = new Long(resultSet.getLong(1) + 1);
				}
				return nextId;
			}
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * Returns true only when the map is non-null, non-empty and contains the key.
	 */
	private Boolean hasPermission(LinkedHashMap<String, Integer> availablePermissions, String key) {
		if (availablePermissions != null && availablePermissions.size() > 0) {
			if (availablePermissions.containsKey(key)) {
				return new Boolean(true);
			}
		}
		return new Boolean(false);
	}

	/**
	 * Returns the permission map produced by the TGetEmployeePermissions transaction for the given
	 * employee, company, pos and tenant, cast to permission keys mapped to integers.
	 */
	private LinkedHashMap<String, Integer> loadEmployeeRights(Connection connection, Cache cache, Integer tenantNo, Integer companyNo,
			String posCd, Integer employeeNo) throws TransactException {
		/**
		 * employees permissions
		 */
		TGetEmployeePermissions permissions = new TGetEmployeePermissions();
		permissions.setEmployeeNo(employeeNo);
		permissions.setCompanyNo(companyNo);
		permissions.setPosCd(posCd);
		permissions.setTenantNo(tenantNo);

		permissions.executeSQL(connection, cache);

		{
			LinkedHashMap<String, Integer> availablePermissions = (LinkedHashMap<String, Integer>) permissions.executeSQL(connection,
					cache);
			return availablePermissions;
		}
	}

	/**
	 * A null drawer number is never shown; with isPlanet every other drawer is; otherwise a drawer
	 * is shown only when an employee is given and the permission list holds a drawer with the same
	 * number.
	 */
	private boolean showDrawer(Vector<PosDrawer> drawersWithPermission, Integer drawerNo, Boolean isPlanet, Integer employeeNo) {
		if (drawerNo == null)
			return false;
		if (isPlanet) {
			return true;
		} else if (employeeNo != null && drawersWithPermission != null) {
			for (PosDrawer posDrawer : drawersWithPermission) {
				if (posDrawer.getDrawerNo().intValue() == drawerNo.intValue()) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Loads every stored closure of one pos for one day, keyed "tenant;pos;drawer" (for example
	 * "1;K1;2"), with the time part of the day removed before it is bound.
	 */
	private Hashtable<String, DrawerDayClosure> getDrawerDayClosuresByDay(Connection connection, Cache cache, Integer tenantNo, String posCd,
			Date day) throws TransactException {
		Hashtable<String, DrawerDayClosure> posDrawerDayClosures = new Hashtable<String, DrawerDayClosure>();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		DrawerDayClosure pD = null;

		try {
			CacheTable ctPosDrawerDayClosures = cache.getCacheTable(DrawerDayClosure.class.getName());
			String sql = " select " + ctPosDrawerDayClosures.getColumnList("t");
			sql += " from " + ctPosDrawerDayClosures.getTableName() + " t";
			sql += " where tenant_no = ? ";
			sql += " and pos_cd = ? ";
			sql += " and closure_day = ? ";

			statement = connection.prepareStatement(sql);
			int qp = 1;
			statement.setInt(qp++, tenantNo);
			statement.setString(qp++, posCd);
			statement.setTimestamp(qp++, new Timestamp(DateUtils.stripTime(day).getTime()));

			resultSet = statement.executeQuery();

			String key = "";
			while (resultSet.next()) {
				pD = new DrawerDayClosure();
				ctPosDrawerDayClosures.getResult(pD, resultSet, 1);
				key = pD.getTenantNo() + ";" + pD.getPosCd() + ";" + pD.getDrawerNo();
				posDrawerDayClosures.put(key, pD);
			}

			return posDrawerDayClosures;
		} catch (Exception e) {
			// Any failure, including SQL errors, is wrapped as TransactException code 14.
			throw new TransactException(14, "error in getDrawers", e);
		} finally {
			this.close(resultSet);
			this.close(statement);
		}

	}

	/**
	 * Loads the pos drawers whose unselectable flag is null or 0, keyed "tenant;pos;drawer"; rows
	 * sharing a key leave only the last one read.
	 */
	private Hashtable<String, PosDrawer> getDrawers(Connection connection, Cache cache, Integer tenantNo, String posCd)
			throws TransactException {
		Hashtable<String, PosDrawer> posDrawers = new Hashtable<String, PosDrawer>();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		PosDrawer pD = null;

		try {
			CacheTable ctPosDrawers = cache.getCacheTable(PosDrawer.class.getName());
			String sql = " select " + ctPosDrawers.getColumnList("t");
			sql += " from " + ctPosDrawers.getTableName() + " t";
			sql += " where tenant_no = ? ";
			sql += " and pos_cd = ? ";
			sql += " and coalesce(unselectable,0) = 0 ";

			statement = connection.prepareStatement(sql);
			int qp = 1;
			statement.setInt(qp++, tenantNo);
			statement.setString(qp++, posCd);

			resultSet = statement.executeQuery();

			String key = "";
			while (resultSet.next()) {
				pD = new PosDrawer();
				ctPosDrawers.getResult(pD, resultSet, 1);
				key = pD.getTenantNo() + ";" + pD.getPosCd() + ";" + pD.getDrawerNo();
				posDrawers.put(key, pD);
			}

			return posDrawers;
		} catch (Exception e) {
			// Any failure is wrapped as TransactException code 14.
			throw new TransactException(14, "error in getDrawers", e);
		} finally {
			this.close(resultSet);
			this.close(statement);
		}

	}

	/**
	 * Returns closureDay
	 * 
	 * @return closureDay
	 */
	public java.util.Date getClosureDay() {
		return closureDay;
	}

	/**
	 * Sets the field 'closureDay'.
	 * 
	 * @param closureDay
	 *            value to be assigned to 'closureDay'.
	 */
	public void setClosureDay(java.util.Date closureDay) {
		// Needs to be set before executeSql, since a null day stops the store step.
		this.closureDay = closureDay;
	}

	/**
	 * Returns status
	 * 
	 * @return status
	 */
	public java.lang.Integer getStatus() {
		return status;
	}

	/**
	 * Sets the field 'status'.
	 * 
	 * @param status
	 *            value to be assigned to 'status'.
	 */
	public void setStatus(java.lang.Integer status) {
		this.status = status;
	}

	@Override
	public void setTrustProvider(ITrustProvider trustProvider) {
		this.trustProvider = trustProvider;
	}

	@Override
	public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
		return false;
	}

	@Override
	public void clearTrustTseSigningRequests() {
	}
}
