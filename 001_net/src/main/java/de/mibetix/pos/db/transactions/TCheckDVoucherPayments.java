/*
 * Checks the voucher payments of one sales invoice by handing the work to
 * DNoteWorker.checkDVoucherPayments. executeSQL first demands tenant, POS code, company,
 * department, business unit and invoice id, and throws TransactException 14 naming the first
 * missing one. The worker gets the same context values and the invoice id. Both executeSQL and
 * executeCache return null, so the outcome shows only as success or a thrown exception.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;

public class TCheckDVoucherPayments extends Transaction {

    private Integer tenantNo;

    private String posCd;

    private Session jsSession;

    private Integer salesInvId;

    private Integer companyNo;

    private Integer departmentNo;

    private Integer businessunitNo;

    private Serializable returnValue = null;

    private static final long serialVersionUID = 1L;

    /**
     * Checks run in field order: tenantNo, posCd, companyNo, departmentNo, businessunitNo,
     * salesInvId.
     */
    public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        }
        if (this.companyNo == null) {
            throw new TransactException(14, "no companyNo given");
        }
        if (this.departmentNo == null) {
            throw new TransactException(14, "no departmentNo given");
        }
        if (this.businessunitNo == null) {
            throw new TransactException(14, "no businessunitNo given");
        }
        if (this.salesInvId == null) {
            throw new TransactException(14, "no salesInvId given");
        }
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            DNoteWorker dNoteWorker = new DNoteWorker();
            dNoteWorker.setTenantNo(this.tenantNo);
            dNoteWorker.setPosCd(this.posCd);
            dNoteWorker.setCompanyNo(this.companyNo);
            dNoteWorker.setDepartmentNo(this.departmentNo);
            dNoteWorker.setBusinessunitNo(this.businessunitNo);
            // An SQLException from the worker is wrapped as TransactException 14; other exceptions
            // pass through unchanged.
            dNoteWorker.checkDVoucherPayments(connection, cache, this.salesInvId);
        } catch (SQLException e) {
            throw new TransactException(14, e);
        } finally {
            close(r);
            close(ps);
        }
        // Returns null on success; callers can only learn of a failure through the exception.
        return null;
    }

    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            }
        }
    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public Session getJsSession() {
        return this.jsSession;
    }

    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
    }

    /**
     * returnValue is never set in this class, so this returns null.
     */
    public Serializable executeCache(Cache cache) throws TransactException {
        return this.returnValue;
    }

    public Integer getSalesInvId() {
        return this.salesInvId;
    }

    public void setSalesInvId(Integer salesInvId) {
        this.salesInvId = salesInvId;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public Integer getBusinessunitNo() {
        return this.businessunitNo;
    }

    public void setBusinessunitNo(Integer businessunitNo) {
        this.businessunitNo = businessunitNo;
    }

}
