/*
 * Converts a draft stock delivery note into a stock delivery note within one transaction.
 * executeSQL checks tenant, POS code, note id and note type. For type 0 it hands the copy to
 * StockNoteWorker and keeps the returned id, which executeCache also returns. Type 1 is rejected
 * with code 14.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.StockNoteWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.Session;

public class TBulkStoreStockPosPayments extends TBulk {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private String posCd;

    private Integer companyNo;

    private Integer departmentNo;

    private Integer stockNoteId;

    /**
     * Only 0 leads to a copy. With other values besides 1, executeSQL stores nothing and returns
     * the current stockDlnId.
     */
    private Integer stockNoteType; //0 = DStockDln; 1 = StockDln

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    /**
     * close and jsSession are reachable only through their accessors; executeSQL reads neither of
     * them.
     */
    private Boolean close = new Boolean(false);

    private Integer stockDlnId = null;

    private Session jsSession;

    /**
     * Fails with code 11 when tenant, POS code, note id or note type is missing. Company and
     * department are not checked and are passed to the worker as they are.
     */
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        if (this.tenantNo == null) {
            throw new TransactException(11, "no tenantNo");
        }
        if (this.posCd == null) {
            throw new TransactException(11, "no posCd");
        }
        if (this.stockNoteId == null) {
            throw new TransactException(11, "no stockNoteId");
        }
        if (this.stockNoteType == null) {
            throw new TransactException(11, "no stockNoteType");
        }

        if (new Integer(0).equals(this.stockNoteType)) {
            StockNoteWorker noteWorker = new StockNoteWorker();
            noteWorker.setTenantNo(this.tenantNo);
            noteWorker.setPosCd(this.posCd);
            noteWorker.setCompanyNo(this.companyNo);
            noteWorker.setDepartmentNo(this.departmentNo);

            stockDlnId = noteWorker.copyDStockDlnToStockDln(connection, cache, this.stockNoteId);
        } else if (new Integer(1).equals(this.stockNoteType)) {
            // A note of type 1 is already a stock delivery note, so copying it is refused.
            throw new TransactException(14, " cannot copy from StockDnl TO StockDnl");
        }

        return stockDlnId;
    }


    /**
     * Does no work of its own; it returns the id stored by the last executeSQL, or null if none
     * was stored.
     */
    public Serializable executeCache(Cache cache) throws TransactException {
        return this.stockDlnId;
    }

    /**
     * Both close helpers ignore null and swallow SQLException so that cleanup never throws.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null)
            try {
                ps.close();
            } catch (SQLException e) {
            }
    }

    protected void close(ResultSet r) {
        if (r != null)
            try {
                r.close();
            } catch (SQLException e) {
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

    public Boolean getClose() {
        return close;
    }

    public void setClose(Boolean close) {
        this.close = close;
    }

    public Integer getStockNoteId() {
        return this.stockNoteId;
    }

    public void setStockNoteId(Integer stockNoteId) {
        this.stockNoteId = stockNoteId;
    }

    public Integer getStockNoteType() {
        return this.stockNoteType;
    }

    public void setStockNoteType(Integer stockNoteType) {
        this.stockNoteType = stockNoteType;
    }

    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }
}
