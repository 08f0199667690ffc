/*
 * Loads all contracts of one employee for a tenant and company, optionally narrowed to a
 * department and a business unit, with the latest valid_from first. As a JSON transaction that
 * requires a session, execute passes this object to the responder's executeAgent and responds with
 * whatever that returns. executeSQL takes the column list and table name from the cache's table
 * description for EmployeeContract. It binds the filter values in the same order as their
 * placeholders and turns each row into a JSEmployeeContract. The result set and statement are
 * always closed in the finally block through the two close helpers.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EmployeeContract;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSEmployeeContract;

public class TGetAllEmployeeContractsByEmployee extends TRead implements IJsonTransaction {
    private static final long serialVersionUID = 1L;
    private String sessionHash;

    /**
     * Filter values. tenantNo, companyNo and employeeNo are unboxed by setInt, so they must be set
     * before executeSQL runs. departmentNo and businessunitNo may stay null, and then they do not
     * restrict the query.
     */
    private Integer tenantNo;
    private Integer companyNo;
    private Integer departmentNo;
    private Integer businessunitNo;
    private Integer employeeNo;

    public void setTenantNo(final Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public void setCompanyNo(final Integer companyNo) {
        this.companyNo = companyNo;
    }

    public void setDepartmentNo(final Integer departmentNo) {
        this.departmentNo = departmentNo;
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
    public boolean requiresSession() {
        return true;
    }

    //
    // RLobj Architektur
    //
    @Override
    public void execute(final Session session, final IResponder response) throws Exception {
        // Whatever executeAgent returns is sent back unchanged through respond.
        final Object result = response.executeAgent(this);
        response.respond(result);
    }

    //
    // SQL Statement
    //
    @Override
    public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {

        PreparedStatement ps = null;
        final Vector<JSEmployeeContract> cCConditions = new Vector<JSEmployeeContract>();
        ResultSet r = null;

        try {

            //
            // create query
            //
            final CacheTable ct = cache.getCacheTable(EmployeeContract.class.getName());
            // No alias is passed to getColumnList because the table appears in FROM without one.
            String sql = "SELECT " + ct.getColumnList(null) + " FROM "
                    + ct.getTableName() + " WHERE";
            sql += " tenant_no=?";
            sql += " and company_no=?";
            // The optional conditions are appended only for non-null fields, so the number of
            // placeholders varies between three and five.
            if (this.departmentNo != null) {
                sql += " and department_no=?";
            }
            if (this.businessunitNo != null) {
                sql += " and businessunit_no=?";
            }
            sql += " and employee_no=?";
            sql += " ORDER BY valid_from DESC";

            ps = connection.prepareStatement(sql);
            // qp keeps the bind positions in step with the optional placeholders. For example,
            // with departmentNo null and businessunitNo set, tenant goes to 1, company to 2,
            // business unit to 3 and employee to 4.
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setInt(qp++, this.companyNo);
            if (this.departmentNo != null) {
                ps.setInt(qp++, this.departmentNo);
            }
            if (this.businessunitNo != null) {
                ps.setInt(qp++, this.businessunitNo);
            }
            ps.setInt(qp++, this.employeeNo);
            r = ps.executeQuery();
            // Each row becomes one JSEmployeeContract, and the newest contract comes first as set
            // by ORDER BY.
            while (r.next()) {
                final EmployeeContract ec = new EmployeeContract();
                // getResult fills the bean from the row starting at column 1, which matches the
                // column list built above.
                ct.getResult(ec, r, 1);
                final JSEmployeeContract jsEc = new JSEmployeeContract();
                jsEc.setEmployeeContractValues(ec);
                // Called only after setEmployeeContractValues, so it works on the copied contract
                // values.
                jsEc.doubleToString();
                cCConditions.add(jsEc);
            }

            // An employee with no matching contract yields an empty Vector, not null.
            return cCConditions;
        } catch (final SQLException e) {
            throw new TransactException(e);
        } catch (final SecurityException e) {
            throw new TransactException(e);
        } catch (final IllegalArgumentException e) {
            throw new TransactException(e);
        } catch (final NoSuchMethodException e) {
            throw new TransactException(e);
        } catch (final IllegalAccessException e) {
            throw new TransactException(e);
        } catch (final InvocationTargetException e) {
            throw new TransactException(e);
        } finally {
            // The result set is closed before the statement that produced it.
            this.close(r);
            this.close(ps);
        }
    }

    /**
     * close statement save
     * 
     * @param ps
     */
    protected void close(final PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (final SQLException e) {
            }
        }
    }

    /**
     * close ResultSet save
     * 
     * @param r
     */
    protected void close(final ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (final SQLException e) {
            }
        }
    }

    public Integer getBusinessunitNo() {
        return this.businessunitNo;
    }

    public void setBusinessunitNo(final Integer businessunitNo) {
        this.businessunitNo = businessunitNo;
    }

    public Integer getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo(final Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

}
