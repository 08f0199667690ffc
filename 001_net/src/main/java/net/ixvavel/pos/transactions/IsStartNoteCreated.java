/*
 * Reports, inside a JSResult, whether this POS's first invoice of the current month is an empty
 * type-1 invoice, and does so only where the business unit's country code is at. For any other
 * country the answer is true at once. executeSql loads the business unit through loadBusinessunit
 * using the keys from the POS context. It then runs one query that narrows the month's invoices to
 * the lowest id and tests that invoice for payments and positions.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.db.beans.PosContext;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;

public class IsStartNoteCreated extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    @Override
    public String getSessionHash() {
        // No session is required, so there is no hash to keep and the setter discards its
        // argument.
        return null;
    }

    @Override
    public void setSessionHash(String sessionHash) {
    }

    @Override
    public boolean requiresSession() {
        return false;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        // Tenant, company, department, business unit and POS code all come from the POS context
        // obtained from the responder.
        PosContext posContext = PosContext.getInstance(response);
        Businessunit b =
                this.loadBusinessunit(c, response.getCache(), posContext.getTenantNo(), posContext.getCompanyNo(), posContext.getDepartmentNo(),
                        posContext.getBusinessunitNo());

        JSResult result = new JSResult();

        // The country code is lower-cased and a null code counts as empty. So only at, in any
        // capitalisation, takes the database branch; every other code answers true.
        if (!Utils.coalesce(b.getBuCountryCd(), "").toLowerCase().equals("at")) {
            result.setData(true);
        } else {

            // Preset to false, so a SQLException during the query leaves the answer false.
            result.setData(false);

            try {
                Date date = new Date();
                Calendar calender = Calendar.getInstance();
                calender.setTime(date);

                // Calendar months are zero-based, so March gives 2 + 1 = 3, the value the SQL
                // month() call yields.
                int month = calender.get(Calendar.MONTH) + 1;
                int year = calender.get(Calendar.YEAR);

                String sql = " select si.sales_inv_id  from sales_invs si ";
                sql += " left join pos_payments p on si.tenant_no = p.tenant_no AND si.pos_cd = p.pos_cd AND si.sales_inv_id = p.sales_inv_id ";
                sql += " left join sales_inv_positions sip  on si.tenant_no = sip.tenant_no AND si.pos_cd = sip.pos_cd AND si.sales_inv_id = sip.sales_inv_id ";
                // The derived table picks the lowest sales_inv_id for this tenant and POS within
                // the month. The join then limits the outer check to that single invoice.
                sql += " join " + "(SELECT tenant_no, pos_cd, min(sales_inv_id) minSalesInvId ";
                sql += "        FROM sales_invs ";
                sql += "        where  tenant_no = ? and pos_cd = ?";
                // Invoices without a timestamp get month 14, which equals no real month, so they
                // never enter the comparison.
                sql += "  and coalesce(month(sales_inv_ts  ),14)  = ? and coalesce(year(sales_inv_ts  ),1999)  = ?  ";
                sql += "        GROUP BY tenant_no, pos_cd";
                sql += "       ) firstSalesInv ";
                sql += " on firstSalesInv.tenant_no = si.tenant_no and firstSalesInv.pos_cd = si.pos_cd and firstSalesInv.minSalesInvId = si.sales_inv_id ";

                sql += " where si.tenant_no = ? and si.pos_cd = ?   ";
                sql += " AND coalesce(month(si.sales_inv_ts  ),14)  = ? ";
                sql += " and coalesce(year(si.sales_inv_ts  ),1999)  = ?  ";

                // The left joins whose keys stay null keep the invoice only when it has no payment
                // row and no position row. A null invoice type counts as type 1.
                sql += " and p.tenant_no  is NULL ";
                sql += " and coalesce(si.sales_inv_type,1) =1  ";
                sql += " and sip.tenant_no  is NULL ";

                PreparedStatement ps = c.prepareStatement(sql);
                int qp = 1;
                ps.setInt(qp++, posContext.getTenantNo());
                ps.setString(qp++, posContext.getPosCd());
                ps.setInt(qp++, month);
                ps.setInt(qp++, year);

                // The same four values are bound again for the outer query, in the same order:
                // tenant, POS code, month, year.
                ps.setInt(qp++, posContext.getTenantNo());
                ps.setString(qp++, posContext.getPosCd());
                ps.setInt(qp++, month);
                ps.setInt(qp++, year);
                ResultSet r = ps.executeQuery();
                // Any row means the month's first invoice is such an empty type-1 invoice. No row,
                // including a month without invoices, gives false.
                if (r.next()) {
                    result.setData(true);
                } else {
                    result.setData(false);
                }
                close(r);
                close(ps);
            } catch (SQLException sql) {
                sql.printStackTrace();
            }
        }

        response.respond(result);

    }

    /**
     * Reads one business unit by its four-part key into a new bean. If no row matches, that
     * unfilled bean is returned rather than null. The listed SQL and reflection errors are
     * rethrown as a TransactException with code 14.
     */
    public Businessunit loadBusinessunit(
        Connection c,
        Cache cache,
        Integer tenantNo,
        Integer companyNo,
        Integer departmentNo,
        Integer businessunitNo
    ) throws TransactException {

        Businessunit bu = new Businessunit();

        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            CacheTable ctBusinessunit = cache.getCacheTable(Businessunit.class.getName());

            String where = " where c.tenant_no=? and c.company_no=? and c.department_no=? and c.businessunit_no=?";
            String sql = "select " + ctBusinessunit.getColumnList("c") + " from " + ctBusinessunit.getTableName() + " c" + where;

            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setInt(qp++, companyNo);
            ps.setInt(qp++, departmentNo);
            ps.setInt(qp++, businessunitNo);

            r = ps.executeQuery();
            if (r.next()) {
                qp = 1;
                // getResult fills the bean from column 1 onward; the position it returns is not
                // used afterwards.
                qp = ctBusinessunit.getResult(bu, r, qp);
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
            this.close(r);
            this.close(ps);
        }

        return bu;

    }

}
