/*
 * Tells whether an employee is currently checked in under the contract that is valid now.
 * executeSql first loads that contract with getCurrentContract. It then reads the attendance rows
 * stored for the same tenant, company, department, business unit, employee and contract
 * valid_from. It responds "+checkedin" if any row lacks an end time and "+checkedout" otherwise.
 * The scope values come from the responder's properties, numeric ones defaulting to 0, and the
 * table layout and row mapping come from the cache tables of the two bean classes. A null
 * employeeNo, no current contract or any caught exception ends in the response "-err".
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.EmployeeContract;
import de.mibetix.pos.beans.EmployeeContractAttTime;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class CheckEmployeeContractAttTime extends AbstractJsonSqlTransaction {

    /**
     * Employee to check; it must be set, otherwise executeSql logs and responds "-err" without
     * touching the database.
     */
    private Integer employeeNo;

    private String sessionHash;

    private static final long serialVersionUID = 1L;

    public CheckEmployeeContractAttTime() {
        super();
    }

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {

        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        if (this.employeeNo != null) {

            // Null both when no contract is valid now and when loading it failed, since
            // getCurrentContract swallows its exceptions.
            EmployeeContract ec = this.getCurrentContract(response, c);

            if (ec != null) {

                PreparedStatement ps = null;
                ResultSet r = null;

                try {

                    // The cache table supplies the column list, the table name and the mapping of
                    // a row onto the bean.
                    CacheTable ct = response.getCache().getCacheTable(EmployeeContractAttTime.class.getName());

                    // Unlike the contract query, this one also filters by pos_cd, and it ties
                    // attendance to the contract by an exact valid_from match.
                    String sql = "SELECT " + ct.getColumnList("op") + " FROM " + ct.getTableName()
                            + " op WHERE op.tenant_no=? AND pos_cd=? AND  company_no = ? AND department_no = ? AND businessunit_no = ? AND employee_no = ? AND valid_from = ? ";
                    ps = c.prepareStatement(sql);

                    int pc = 1;
                    ps.setInt(pc++, response.getIntProperty("tenant-no", 0));
                    ps.setString(pc++, response.getProperty("pos-cd"));
                    ps.setInt(pc++, response.getIntProperty("company-no", 0));
                    ps.setInt(pc++, response.getIntProperty("department-no", 0));
                    ps.setInt(pc++, response.getIntProperty("businessunit-no", 0));
                    ps.setInt(pc++, this.employeeNo);
                    // The contract's valid_from is bound as a timestamp and must match the stored
                    // value exactly.
                    ps.setTimestamp(pc++, new Timestamp(ec.getValidFrom().getTime()));

                    r = ps.executeQuery();
                    EmployeeContractAttTime ecat;
                    boolean checkedIn = false;
                    // an attendance entry without end time means the employee is still checked in
                    while (r.next()) {

                        ecat = new EmployeeContractAttTime();
                        // Fills the bean from the result columns starting at column 1.
                        ct.getResult(ecat, r, 1);

                        if (ecat.getToTs() == null) {

                            // One open entry is enough, but the loop still reads the remaining
                            // rows.
                            checkedIn = true;

                        }
                    }

                    if (checkedIn) {

                        response.respond("+checkedin");
                        // Returning here skips the final "-err"; the finally block still closes
                        // the statement and the result set.
                        return;

                    }
                    response.respond("+checkedout");
                    return;

                } catch (SQLException ex) {

                    // Each handler below only prints the exception, after which control falls
                    // through to the "-err" response.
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
                    // Close failures are ignored so that both resources get a close attempt.
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (SQLException e) {
                        }
                    }
                    if (r != null) {
                        try {
                            r.close();
                        } catch (SQLException e) {
                        }
                    }
                }

            } else {
                System.err.println("contract null");
            }

        } else {
            System.err.println("employeeNo null");
        }

        // Reached on every path that did not return a check-in state.
        response.respond("-err");

    }

    /**
     * Returns the first contract of the employee whose validity covers the current moment, or null
     * when none matches or the query fails. Without an ORDER BY, the database decides which of
     * several overlapping contracts comes first.
     */
    private EmployeeContract getCurrentContract(IResponder response, Connection c) {

        EmployeeContract ec = null;

        PreparedStatement ps = null;
        ResultSet r = null;

        // One instant serves as both bounds of the validity test.
        Date currentDate = new Date();

        try {

            CacheTable ct = response.getCache().getCacheTable(EmployeeContract.class.getName());

            String sql = "SELECT " + ct.getColumnList("op") + " FROM " + ct.getTableName()
                    + " op WHERE op.tenant_no=? AND company_no = ? AND department_no = ? AND businessunit_no = ? AND employee_no = ? AND valid_from  <= ? AND (valid_to IS NULL OR valid_to  >= ? ) ";
            ps = c.prepareStatement(sql);

            ps.setInt(1, response.getIntProperty("tenant-no", 0));
            ps.setInt(2, response.getIntProperty("company-no", 0));
            ps.setInt(3, response.getIntProperty("department-no", 0));
            ps.setInt(4, response.getIntProperty("businessunit-no", 0));
            ps.setInt(5, this.employeeNo);
            ps.setTimestamp(6, new Timestamp(currentDate.getTime()));
            // The upper bound is bound as a java.sql.Date rather than a Timestamp.
            ps.setDate(7, new java.sql.Date(currentDate.getTime()));

            r = ps.executeQuery();

            // Only the first row is read.
            if (r.next()) {
                ec = new EmployeeContract();
                ct.getResult(ec, r, 1);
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
                } catch (SQLException e) {
                }
            }
            if (r != null) {
                try {
                    r.close();
                } catch (SQLException e) {
                }
            }
        }

        return ec;
    }

    /**
     * @return Returns the employeeNo.
     */
    public Integer getEmployeeNo() {
        return this.employeeNo;
    }

    /**
     * @param employeeNo
     *            The employeeNo to set.
     */
    public void setEmployeeNo(Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

}
