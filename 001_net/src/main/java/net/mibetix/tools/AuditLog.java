/*
 * Writes point-of-sale audit records into two tables through a transaction cache: a login-info row
 * that identifies who acted, and a log row that points to it. Each writeAuditLog call first looks
 * up the login-info id for the tenant, POS code, login name and employee name. When no such row
 * exists, it creates one with the next free id. It then builds the log row with its own next id
 * and the current time and inserts it. Both ids come from max-plus-one queries on the caller's
 * connection. The reflective helpers read a bean through its public getters, either to print it
 * when LOGGING is on or to reduce it to an MD5 hex string.
 */
package net.mibetix.tools;

import de.mibetix.pos.beans.PosAuditLog;
import de.mibetix.pos.beans.PosAuditLogLoginInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.logging.ILog;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.Session;

public class AuditLog {

    /**
     * Static switch, false here and never set elsewhere in this class; while false, the
     * writeAuditLog paths skip their bean dumps and dumpBean prints nothing, although it still
     * invokes every getter.
     */
    private static boolean LOGGING = false;

    /**
     * Walks the bean's own declared fields (not inherited ones), derives a getter name from each,
     * calls that public no-argument getter, and prints name=value to standard error when LOGGING
     * is on.
     */
    public static void dumpBean(Object bean, ILog logger) {
        Class clazz = bean.getClass();
        Field oFields[] = clazz.getDeclaredFields();
        for (int i = 0; i < oFields.length; i++) {
            Field oField = oFields[i];
            String sFieldName = oField.getName();
            // Capitalises only the first letter, e.g. field "posCd" becomes "getPosCd".
            String sGetter = "get" + sFieldName.substring(0, 1).toUpperCase() + sFieldName.substring(1);
            Method oGetter;

            try {
                // Fields without a public no-argument getter of exactly that name, such as a
                // boolean read through an "is" getter, raise NoSuchMethodException and are skipped
                // silently.
                oGetter = clazz.getMethod(sGetter, new java.lang.Class[] {});
                Object oVal = oGetter.invoke(bean, new Object[] {});
                if (LOGGING) System.err.println(oField.getName() + "=" + oVal);
            } catch (java.lang.NoSuchMethodException nsme) {
            } catch (IllegalAccessException e) {
                // Other reflection failures are printed and the loop moves on to the next field.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    public static void dumpBean(Object bean) {
        dumpBean(bean, null);
    }

    /**
     * Reads values the same way as dumpBean, joins them with tabs in getDeclaredFields order, and
     * returns the MD5 hex of that text, so any change in a getter value changes the hash.
     */
    public static String hashBean(Object bean) throws Exception {
        StringBuffer sb = new StringBuffer();
        String sSep = "";

        Class clazz = bean.getClass();
        Field oFields[] = clazz.getDeclaredFields();
        for (int i = 0; i < oFields.length; i++) {
            Field oField = oFields[i];
            String sFieldName = oField.getName();
            String sGetter = "get" + sFieldName.substring(0, 1).toUpperCase() + sFieldName.substring(1);
            Method oGetter;

            try {
                oGetter = clazz.getMethod(sGetter, new java.lang.Class[] {});
                Object oVal = oGetter.invoke(bean, new Object[] {});

                // Null values become empty text and no separator precedes the first value, e.g.
                // values 1, null, "A" give "1\t\tA".
                sb.append(sSep + ((oVal == null) ? "" : oVal.toString()));
                sSep = "\t";
            } catch (java.lang.NoSuchMethodException nsme) {
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return md5(sb.toString());
    }

    /**
     * Hashes the text's bytes in the platform default charset with MD5 and returns the digest as
     * lowercase hex, one Integer.toHexString per byte.
     */
    public static String md5(String input) throws Exception {
        String result = input;
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.reset();
        md.update(input.getBytes());
        byte[] aMessageDigest = md.digest();

        // Create Hex String
        StringBuffer aHexString = new StringBuffer();
        for (int i = 0; i < aMessageDigest.length; ++i) {
            // Masking with 0xFF turns the signed byte into 0..255, e.g. byte -1 becomes "ff"
            // instead of a negative number's hex.
            aHexString.append(Integer.toHexString(0xFF & aMessageDigest[i]));
        }
        result = aHexString.toString();

        return result;
    }

    /**
     * Returns one more than the highest login-info id stored for this tenant and POS code; the
     * caller inserts the new row with it on the same connection.
     */
    private static int getNextAuditLogLoginId(Connection con, PosAuditLogLoginInfo pli) throws SQLException {
        if (LOGGING) dumpBean(pli);

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "select max(audit_log_login_id) from pos_audit_log_login_infos where tenant_no=? and pos_cd=?";

            ps = con.prepareStatement(sql);
            ps.setInt(1, pli.getTenantNo());
            ps.setString(2, pli.getPosCd());
            rs = ps.executeQuery();

            if (!rs.next()) {
                return 1;
            } else {
                // When no rows match, max() yields SQL NULL, which getInt reads as 0, so the first
                // id for a tenant/POS pair is 1.
                return rs.getInt(1) + 1;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            // The failure is printed and rethrown, so writeAuditLog stops before inserting
            // anything further.
            throw ex;
        } finally {
            // Closing happens in finally on every path; close failures are ignored so they cannot
            // replace the returned id or the original exception.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e1) {
                    ;
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e1) {
                    ;
                }
            }
        }
    }

    /**
     * Finds the id of the login-info row for this tenant, POS code, login name and employee name;
     * 0 means no row matched, which writeAuditLog takes as the cue to create one.
     */
    private static int getAuditLogLoginId(Connection con, PosAuditLogLoginInfo pli) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "select audit_log_login_id from pos_audit_log_login_infos"
                    + " where tenant_no=? and pos_cd=? and audit_log_login_nm=? and audit_log_employee_nm=?";

            ps = con.prepareStatement(sql);
            ps.setInt(1, pli.getTenantNo());
            ps.setString(2, pli.getPosCd());
            ps.setString(3, pli.getAuditLogLoginNm());
            ps.setString(4, pli.getAuditLogEmployeeNm());
            rs = ps.executeQuery();

            if (!rs.next()) {
                return 0;
            } else {
                // If several rows match, the id of the first row returned is used.
                return rs.getInt(1);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e1) {
                    ;
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e1) {
                    ;
                }
            }
        }
    }

    /**
     * Same max-plus-one scheme as getNextAuditLogLoginId but over log rows and as a long; an empty
     * tenant/POS pair starts at 1.
     */
    private static long getNextAuditLogId(Connection con, PosAuditLog pl) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "select max(audit_log_id) from pos_audit_logs where tenant_no=? and pos_cd=?";

            ps = con.prepareStatement(sql);
            ps.setInt(1, pl.getTenantNo());
            ps.setString(2, pl.getPosCd());
            rs = ps.executeQuery();

            if (!rs.next()) {
                return 1;
            } else {
                return rs.getLong(1) + 1;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e1) {
                    ;
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e1) {
                    ;
                }
            }
        }
    }

    /**
     * Resolves or creates the login-info row for the session's login and employee names, then
     * inserts one log row linked to it.
     */
    public static void writeAuditLog(Session session, Cache posCache, Connection con, int tenantNo, String posCd, int persistence, int severity,
            String ctx, String key, String message, String data) {
        PosAuditLogLoginInfo pli = new PosAuditLogLoginInfo();
        pli.setTenantNo(tenantNo);
        pli.setPosCd(posCd);
        pli.setAuditLogLoginNm(session.getLoginNm());
        pli.setAuditLogEmployeeNm(session.getEmployeeNm());
        try {
            int id = getAuditLogLoginId(con, pli);
            // A row is created only when the lookup found none, so repeated calls for the same
            // user reuse one login-info id.
            if (id == 0) {
                id = getNextAuditLogLoginId(con, pli);
                pli.setAuditLogLoginId(new Integer(id));

                // The cache table is looked up by the bean's fully qualified class name.
                CacheTable ct = posCache.getCacheTable(PosAuditLogLoginInfo.class.getName());
                ct.insert(con, pli, false);
            }

            PosAuditLog pl = new PosAuditLog();
            pl.setTenantNo(tenantNo);
            pl.setPosCd(posCd);
            // Tenant and POS code must already be set on pl, because getNextAuditLogId reads them
            // from pl to scope the max query.
            pl.setAuditLogId(getNextAuditLogId(con, pl));
            pl.setAuditLogTs(new Date());
            // Links the log row to the login-info id resolved or created above.
            pl.setAuditLogLoginId(new Integer(id));
            pl.setAuditLogCtxCd(ctx);
            pl.setAuditLogData(data);
            pl.setAuditLogKeyCd(key);
            pl.setAuditLogMessage(message);
            pl.setSeverity(new Integer(severity));
            pl.setPersistence(new Integer(persistence));
            if (LOGGING) dumpBean(pl);

            CacheTable ct = posCache.getCacheTable(PosAuditLog.class.getName());
            ct.insert(con, pl, false);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (TransactException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the Session overload, with login and employee names passed directly; changes
     * to one should be mirrored in the other.
     */
    public static void writeAuditLog(String loginNm, String employeeNm, Cache posCache, Connection con, int tenantNo, String posCd, int persistence,
            int severity, String ctx, String key, String message, String data) {
        PosAuditLogLoginInfo pli = new PosAuditLogLoginInfo();
        pli.setTenantNo(tenantNo);
        pli.setPosCd(posCd);
        pli.setAuditLogLoginNm(loginNm);
        pli.setAuditLogEmployeeNm(employeeNm);
        try {
            int id = getAuditLogLoginId(con, pli);
            if (id == 0) {
                id = getNextAuditLogLoginId(con, pli);
                pli.setAuditLogLoginId(new Integer(id));

                CacheTable ct = posCache.getCacheTable(PosAuditLogLoginInfo.class.getName());
                ct.insert(con, pli, false);
            }

            PosAuditLog pl = new PosAuditLog();
            pl.setTenantNo(tenantNo);
            pl.setPosCd(posCd);
            pl.setAuditLogId(getNextAuditLogId(con, pl));
            pl.setAuditLogTs(new Date());
            pl.setAuditLogLoginId(new Integer(id));
            pl.setAuditLogCtxCd(ctx);
            pl.setAuditLogData(data);
            pl.setAuditLogKeyCd(key);
            pl.setAuditLogMessage(message);
            pl.setSeverity(new Integer(severity));
            pl.setPersistence(new Integer(persistence));
            if (LOGGING) dumpBean(pl);

            CacheTable ct = posCache.getCacheTable(PosAuditLog.class.getName());
            ct.insert(con, pl, false);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (TransactException e) {
            e.printStackTrace();
        }
    }

}
