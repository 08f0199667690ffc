/*
 * Runs a console check of the permission workers: main calls testLogin, which opens a JDBC
 * connection with auto-commit off and reads the permission codes of employee 22 under a fixed
 * context. It then reads every permission group, marks the ones that employee holds, and prints
 * each result to standard error. The connection comes from the private getConnection, which picks
 * the driver from the URL and hands off to the public overload. Any checked failure is printed and
 * the run simply ends.
 */
package net.ixvavel.pos.transactions.employees.test;

import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.ixvavel.pos.transactions.employees.beans.JSPermission;
import net.ixvavel.pos.transactions.employees.beans.JSPermissionGroup;
import net.ixvavel.pos.transactions.employees.impl.PermissionsWorker;

public class TestEmployeeRequests {
	
	public static void main(String[] args) {
		TestEmployeeRequests test = new TestEmployeeRequests();
		test.testLogin();
	}
	
	public void testLogin() {
		try {
			Cache cache = new PosCache();
			PermissionsWorker pw = new PermissionsWorker();
			Connection connection = getConnection();
			connection.setAutoCommit(false);
			// The result is a TreeMap, so the loop below prints the permissions in ascending key
			// order.
			TreeMap<String,JSPermission> permissions = pw.readPermissionCdsForEmployee(cache, connection, getPosContext(), 22);
			System.err.println("Permissions for 22");
			for (String key:permissions.keySet()) {
				JSPermission p = permissions.get(key);
				System.err.println(p.getPermissionCd() + " " + p.getPermissionNm());
			}
			Vector<JSPermissionGroup> permissionGroups = pw.readPermissionGroups(cache, connection, getPosContext());
			// The vector returned by markAssignedRights replaces the original reference, so the
			// check flags printed below follow employee 22's permissions.
			permissionGroups = pw.markAssignedRights(permissionGroups, permissions);
			for (JSPermissionGroup pg:permissionGroups) {
				System.err.println(pg.getPermissionGroupCd() + " " + pg.getPermissionGroupNm() + " " + pg.getAllPermissionsCd() + " " + pg.getIsChecked());
				for (JSPermission p:pg.getPermissions()) {
					System.err.println(p.getPermissionCd() + " " + p.getPermissionNm() + " " + p.getIsChecked());
				}
				System.err.println("-------------------------");
			}
		} catch (TransactException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fixed context with tenant 1, company 1 and POS code "0". It is built anew on each call, so
	 * the two reads get separate but equal instances.
	 */
	private PosContext getPosContext() {
		PosContext ps = new PosContext();
		ps.setTenantNo(1);
		ps.setCompanyNo(1);
		ps.setPosCd("0");
		return ps;
	}
	
	/**
	 * Builds the SQL Server JDBC settings (the system properties pos.db.url, pos.db.user and
	 * pos.db.password replace them, e.g. with the POS service's H2 database) and delegates to the
	 * public overload with the driver class name, URL and credentials.
	 */
	private Connection getConnection() throws InstantiationException, IllegalAccessException,
	ClassNotFoundException, SQLException {
		String url = System.getProperty("pos.db.url", "jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet");
		// The driver follows the URL prefix: a URL such as jdbc:h2:mem:pos selects the H2 driver,
		// while the default URL or any other non-H2 URL selects the SQL Server driver.
		String driver = url.startsWith("jdbc:h2:") ? "org.h2.Driver" : "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		String user = System.getProperty("pos.db.user", "sa");
		String pwd = System.getProperty("pos.db.password", "<db-password>");
		Connection connection = null;
		connection = getConnection(driver, url, user, pwd);
		return connection;
	}
	
	// get Connection from the DriverManager
	public Connection getConnection(String driverClassName, String url,
			String user, String pwd) throws InstantiationException,
	IllegalAccessException, ClassNotFoundException, SQLException {
		// Loading the class lets a JDBC driver register itself with DriverManager, so a wrong
		// class name fails here with ClassNotFoundException before any connect attempt.
		Class.forName(driverClassName);
		// With a null user the URL-only overload is used and pwd is ignored, so any credentials
		// must then be in the URL itself.
		if (user == null) {
			return DriverManager.getConnection(url);
		} else {
			return DriverManager.getConnection(url, user, pwd);
		}
	}
	
	// close the Connection
	public void closeConnection(Connection connection) {
		// Null is accepted as a no-op, and a failure while closing is printed rather than thrown.
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}
