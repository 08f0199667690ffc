/*
 * Loads one business unit row for the caller's session context and sends it back as JSON.
 * executeSql reads the tenant, company, department and business unit numbers from the PosContext
 * tied to the responder and hands them to loadBusinessunit. That method builds a select from the
 * cached table metadata, maps the first matching row into a Businessunit and converts it to a
 * JSBusinessunit. A TransactException from the load is printed and answered with "-err"; when no
 * row matches, the responder is given null.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.db.beans.PosContext;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSBusinessunit;

public class LoadBusinessUnit extends AbstractJsonSqlTransaction {

    private String sessionHash;
    private static final long serialVersionUID = 1L;

    public LoadBusinessUnit() {

    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * The return after a successful respond keeps the "-err" reply from also being sent. Only
     * TransactException is caught here, so exceptions from PosContext.getInstance or the responder
     * itself propagate to the caller.
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        PosContext posContext = PosContext.getInstance(response);

        try {

            response.respond(this.loadBusinessunit(c, response.getCache(),
                    posContext.getTenantNo(),
                    posContext.getCompanyNo(),
                    posContext.getDepartmentNo(),
                    posContext.getBusinessunitNo()));
            return;

        } catch (TransactException ex) {
            ex.printStackTrace();
        }

        response.respond("-err");

    }

    /**
     * Returns null when no row matches; otherwise only the first row is mapped. The Integer
     * parameters are unboxed by setInt, so a null one raises NullPointerException, which none of
     * the catch blocks handle. SQL failures and the reflection failures of bean mapping are all
     * wrapped in TransactException with code 14.
     */
    public JSBusinessunit loadBusinessunit(Connection c, Cache cache, Integer tenantNo, Integer companyNo,
                                           Integer departmentNo, Integer businessunitNo) throws TransactException {

        JSBusinessunit jsbu = null;

        PreparedStatement ps = null;
        ResultSet r = null;

        Businessunit bu = null;

        try {
            CacheTable ctBusinessunit = cache.getCacheTable(Businessunit.class.getName());

            String where = " where c.tenant_no=? and c.company_no=? and c.department_no=? and c.businessunit_no=?";

            // The column list is requested with the same alias "c" that the where clause uses, so
            // both refer to the one table in the from clause.
            String sql = new StringBuilder("select ").append(ctBusinessunit.getColumnList("c")).append(" from ").append(ctBusinessunit.getTableName()).append(" c").append(where).toString();

            ps = c.prepareStatement(sql);

            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setInt(qp++, companyNo);
            ps.setInt(qp++, departmentNo);
            ps.setInt(qp++, businessunitNo);
            r = ps.executeQuery();

            if (r.next()) {

                bu = new Businessunit();

                qp = 1;
                // getResult fills the bean starting at column 1 and returns the next free column
                // index, which is not needed further because only one table is selected.
                qp = ctBusinessunit.getResult(bu, r, qp);

                jsbu = JSBusinessunit.BusinessunitToJSBusinessunit(bu);

            }


        } catch (SQLException ex) {
            throw new TransactException(14, ex);
        } catch (SecurityException e) {
            throw new TransactException(14, e);
        } catch (IllegalArgumentException e) {
            throw new TransactException(14, e);
        } catch (NoSuchMethodException e) {
            throw new TransactException(14, e);
        } catch (IllegalAccessException e) {
            throw new TransactException(14, e);
        } catch (InvocationTargetException e) {
            throw new TransactException(14, e);
        } finally {
            close(r);
            close(ps);

        }
        return jsbu;
    }

}
