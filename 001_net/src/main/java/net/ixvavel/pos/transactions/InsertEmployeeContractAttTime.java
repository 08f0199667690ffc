/*
 * Records an attendance start time for an employee under the contract that is valid today, then
 * answers +ok or -err. executeSql needs the employee number and start timestamp already set on the
 * object, and takes the POS code from the responder. getCurrentContract finds the contract using
 * the tenant, company, department and business unit properties, and its keys are copied into a new
 * EmployeeContractAttTime row. The insert and an audit log entry run in one transaction: they are
 * committed together, or rolled back on a TransactException.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.EmployeeContract;
import de.mibetix.pos.beans.EmployeeContractAttTime;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.tools.AuditLog;

public class InsertEmployeeContractAttTime extends AbstractJsonSqlTransaction {

    /**
     * Employee whose attendance is recorded. If it is null the request ends at once with -err.
     */
    private Integer employeeNo;
    /**
     * Start timestamp, stored in the row as given; nothing here checks it.
     */
    private Date fromTs;
    private String posCd;

    private String sessionHash;
    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.ISessionTransaction#requiresSession()
     */
    @Override
    public boolean requiresSession() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.ISessionTransaction#getSessionHash()
     */
    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.ISessionTransaction#setSessionHash(java.lang.String)
     */
    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        if (this.employeeNo == null) {
            response.respond("-err");
            return;
        }

        // The POS code property overrides any value set through setPosCd before this call.
        this.posCd = response.getProperty("pos-cd");

        EmployeeContract ec = this.getCurrentContract(response, c);

        // Without a contract valid today nothing is written and the client receives -err.
        if (ec == null) {
            response.respond("-err");
            return;
        }

        try {

            // Auto-commit is turned off so that the insert and the audit log entry below are
            // committed or rolled back as one unit.
            c.setAutoCommit(false);

            EmployeeContractAttTime ecat = new EmployeeContractAttTime();

            ecat.setBusinessunitNo(ec.getBusinessunitNo());
            ecat.setCompanyNo(ec.getCompanyNo());
            ecat.setDepartmentNo(ec.getDepartmentNo());
            ecat.setEmployeeNo(this.employeeNo);
            // The row carries the contract's key values, including valid_from, alongside the
            // employee number and POS code.
            ecat.setValidFrom(ec.getValidFrom());
            ecat.setTenantNo(ec.getTenantNo());
            ecat.setPosCd(this.posCd);

            ecat.setFromTs(this.fromTs);

            CacheTable ctRoles = response.getCache().getCacheTable(EmployeeContractAttTime.class.getName());
            ctRoles.insert(c, ecat, false);

            // The audit key joins company, employee, department, business unit, valid_from and
            // start timestamp with dots. For example, company 1, employee 42, department 2 and
            // unit 3 give 1.42.2.3. followed by the two date strings.
            AuditLog.writeAuditLog(
                session, response.getCache(),
                c, ecat.getTenantNo().intValue(), response.getProperty("pos-cd"),
                0, 0,
                "employee_contract_att_times",
                ecat.getCompanyNo() + "." + ecat.getEmployeeNo()
                        + "." + ecat.getDepartmentNo() + "." + ecat.getBusinessunitNo() + "." + ecat.getValidFrom()
                        + "." + ecat.getFromTs(),
                "add", "");

            c.commit();
            response.respond("+ok");

        } catch (TransactException ex) {
            // Only a TransactException triggers the rollback. It undoes the insert if the audit
            // write failed, before -err is sent.
            c.rollback();
            ex.printStackTrace();
            response.respond("-err");
            return;
        }

    }

    /**
     * Returns the first contract row valid today for the employee. It returns null when none
     * matches, or when a lookup error occurs, in which case the error is only printed.
     */
    private EmployeeContract getCurrentContract(IResponder r, Connection c) {
        EmployeeContract ec = null;
        PreparedStatement ps = null;
        ResultSet rr = null;

        Date currentDate = new Date();

        try {
            CacheTable ct = r.getCache().getCacheTable(EmployeeContract.class.getName());
            // A contract counts as current when it started on or before today and either has no
            // end date or ends today or later. A contract with valid_to null therefore matches
            // every day from its valid_from on.
            String sql = "SELECT " + ct.getColumnList("op")
                    + " FROM " + ct.getTableName()
                    + " op WHERE op.tenant_no=? AND company_no = ? AND department_no = ? "
                    + "AND businessunit_no = ? AND employee_no = ? AND valid_from  <= ? AND (valid_to IS NULL OR valid_to >= ? ) ";

            ps = c.prepareStatement(sql);

            // The organisation keys come from responder properties and default to 0 when absent,
            // which then matches only contracts stored with 0.
            ps.setInt(1, r.getIntProperty("tenant-no", 0));
            ps.setInt(2, r.getIntProperty("company-no", 0));
            ps.setInt(3, r.getIntProperty("department-no", 0));
            ps.setInt(4, r.getIntProperty("businessunit-no", 0));
            ps.setInt(5, this.employeeNo);
            // Both bounds are bound from the same current instant, so the start check and the end
            // check use one point in time.
            ps.setDate(6, new java.sql.Date(currentDate.getTime()));
            ps.setDate(7, new java.sql.Date(currentDate.getTime()));
            rr = ps.executeQuery();
            if (rr.next()) {
                ec = new EmployeeContract();
                ct.getResult(ec, rr, 1);

            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (TransactException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally {

            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ignore) {
                }
            }
            if (rr != null) {
                try {
                    rr.close();
                } catch (SQLException ignore) {
                }
            }
        }

        return ec;
    }

    // /////////////////////////////// GETTERS AND SETTER //////////////////////////////////////

    public Date getFromTs() {
        return this.fromTs;
    }

    public void setFromTs(Date fromTs) {
        this.fromTs = fromTs;
    }

    /**
     * @return the posCd
     */
    public String getPosCd() {
        return this.posCd;
    }

    /**
     * @param posCd the posCd to set
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

}
