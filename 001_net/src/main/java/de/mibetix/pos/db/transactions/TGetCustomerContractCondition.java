/*
 * Finds the customer contract condition that is valid at a given price time for one customer
 * contract, scoped by tenant, contact, company and department. The condition code and an exact
 * valid_from are optional extra filters. execute passes the transaction to the responder's
 * executeAgent and responds with the result. executeSQL builds the query from the cached table
 * description of CustomerContractCondition and binds each value in placeholder order. It returns
 * the first matching row as a bean, or null when nothing matches. The statement and result set are
 * closed in finally.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.CustomerContractCondition;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class TGetCustomerContractCondition extends TRead implements IJsonTransaction {
    private static final long serialVersionUID = 1L;
    private String sessionHash;

    /**
     * tenantNo, contactNo, companyNo, departmentNo, customerNo and customerContractNo are all
     * unboxed by setInt. Every one of them must be set before executeSQL, because none of them is
     * optional in the query.
     */
    private Integer tenantNo;
    private Integer companyNo;
    private Integer departmentNo;

    private Integer contactNo;

    private Integer customerNo;
    private Integer customerContractNo;
    private String conditionCd;

    /**
     * priceTs is required and chooses which validity window applies. validFromTs is optional and,
     * when set, pins valid_from exactly.
     */
    private Date priceTs;
    private Date validFromTs;

    public void setTenantNo(final Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public void setCompanyNo(final Integer companyNo) {
        this.companyNo = companyNo;
    }

    public void setDepartmentNo(final Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setCustomerNo(final Integer customerNo) {
        this.customerNo = customerNo;
    }

    public void setCustomerContractNo(final Integer customerContractNo) {
        this.customerContractNo = customerContractNo;
    }

    public void setPriceTs(final Date priceTs) {
        this.priceTs = priceTs;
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
        // The object returned by executeAgent is passed straight to respond.
        final Object result = response.executeAgent(this);
        response.respond(result);
    }

    //
    // SQL Statement
    //
    @Override
    public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            //
            // create query
            //
            final CacheTable ct = cache.getCacheTable(CustomerContractCondition.class.getName());
            String sql = "SELECT " + ct.getColumnList(null) + " FROM "
                    + ct.getTableName() + " WHERE";
            sql += " tenant_no=?";
            sql += " and contact_no=?";
            sql += " and company_no=?";
            sql += " and department_no=?";
            sql += " and customer_no=?";
            sql += " and customer_contract_no=?";
            // A null valid_to is replaced by the price time itself, so an open-ended condition
            // always passes the first test. For example, with price time T, a row valid from
            // before T with no end matches, but a row whose valid_to lies before T does not.
            sql += " and coalesce(valid_to, ?) >= ? and valid_from <= ?";
            // conditionCd and validFromTs add their conditions only when non-null. The bind code
            // below checks the same fields, so the placeholder count stays in step with the
            // values.
            if (this.conditionCd != null) {
                sql += " and condition_cd =?";
            }
            if (this.validFromTs != null) {
                sql += " and valid_from = ? ";
            }
            sql += " ORDER BY valid_from";

            ps = connection.prepareStatement(sql);
            int qp = 1;
            // The bind order must follow the WHERE clause, which puts contact_no second, before
            // company_no.
            ps.setInt(qp++, this.tenantNo);
            ps.setInt(qp++, this.contactNo);
            ps.setInt(qp++, this.companyNo);
            ps.setInt(qp++, this.departmentNo);
            ps.setInt(qp++, this.customerNo);
            ps.setInt(qp++, this.customerContractNo);
            // priceTs fills all three time placeholders, which are coalesce's fallback, the
            // valid_to bound and the valid_from bound. A null priceTs fails here on getTime.
            ps.setTimestamp(qp++, new Timestamp(this.priceTs.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.priceTs.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.priceTs.getTime()));
            if (this.conditionCd != null) {
                ps.setString(qp++, this.conditionCd);
            }
            if (this.validFromTs != null) {
                ps.setTimestamp(qp++, new Timestamp(this.validFromTs.getTime()));
            }
            r = ps.executeQuery();
            // Only the first row is read. Because of ORDER BY valid_from, it is the matching
            // condition with the earliest valid_from.
            if (r.next()) {
                final CustomerContractCondition ccc = new CustomerContractCondition();
                ct.getResult(ccc, r, 1);

                return ccc;
            } else {
                // Null means no condition is valid at the price time. Callers have to handle this
                // instead of an empty result.
                return null;
            }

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

    public Integer getContactNo() {
        return this.contactNo;
    }

    public void setContactNo(final Integer contactNo) {
        this.contactNo = contactNo;
    }

    public Date getValidFromTs() {
        return this.validFromTs;
    }

    public void setValidFromTs(final Date validFromTs) {
        this.validFromTs = validFromTs;
    }

    public String getConditionCd() {
        return this.conditionCd;
    }

    public void setConditionCd(final String conditionCd) {
        this.conditionCd = conditionCd;
    }

}
