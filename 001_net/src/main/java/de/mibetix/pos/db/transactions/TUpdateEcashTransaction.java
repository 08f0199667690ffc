/*
 * Stores the outcome reported by a payment terminal and brings the linked sales invoice payment
 * into line with it, all on the caller's connection. executeSQL first updates the
 * ecash_transactions row's state, transaction code and update counter. It then inserts one note
 * row per note with its lines, and one property row per name/value pair. Next it reads the
 * transaction back: a not-completed one has its linked invoice payment deleted, while a completed
 * payment may have its payment type switched between EC and CREDITCARD to match the card type. The
 * invoice ids found by that read are kept for the getters, and notify is raised at the end.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pay.beans.PayTransaction;
import de.mibetix.pay.beans.PayTransactionNote;
import de.mibetix.pay.beans.PayTransactionNoteLine;
import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.beans.EcashTransactionNoteLine;
import de.mibetix.pos.beans.EcashTransactionProperty;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TUpdateEcashTransaction extends Transaction {
    private static final long serialVersionUID = 1L;

    /**
     * Set by the caller and read with no null check. It supplies the keys, new state, notes and
     * properties.
     */
    private PayTransaction    payTransaction;
    /**
     * Filled from the re-read transaction during executeSQL. It stays null if that read finds no
     * row.
     */
    private Integer           dSalesInvId;
    private Integer           salesInvId;

    public TUpdateEcashTransaction() {
    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            CacheTable ctt = cache.getCacheTable(EcashTransaction.class.getName());
            // The parameters bound below must follow the placeholder order of this statement.
            String sql = "UPDATE ecash_transactions set transaction_state = ? , transaction_cd = ?, update_cnt = ? ";
            sql += " WHERE tenant_no=? and pos_cd=? and ecash_transaction_id=?";

            ps = connection.prepareStatement(sql);
            // qp is the running JDBC parameter index, starting at 1, so the six setStatement calls
            // bind in placeholder order.
            int qp = 1;
            ctt.getCacheTableColumn("transaction_state").setStatement(ps, qp++, this.payTransaction.getTransactionState());
            ctt.getCacheTableColumn("transaction_cd").setStatement(ps, qp++, this.payTransaction.getTerminalTransactionCd());
            // The counter is the largest update_cnt among all ecash_transactions rows of this
            // tenant and POS, plus one. For example, a maximum of 41 gives 42, so the updated row
            // carries a higher counter than any row of that POS had before.
            ctt.getCacheTableColumn("update_cnt").setStatement(ps, qp++, getNextUpdateCnt(connection, "select max(update_cnt) from ecash_transactions where tenant_no=? and pos_cd=? ", this.payTransaction.getTenantNo(), this.payTransaction.getPosCd()));
            ctt.getCacheTableColumn("tenant_no").setStatement(ps, qp++, this.payTransaction.getTenantNo());
            ctt.getCacheTableColumn("pos_cd").setStatement(ps, qp++, this.payTransaction.getPosCd());
            ctt.getCacheTableColumn("ecash_transaction_id").setStatement(ps, qp++, this.payTransaction.getTransactionId());

            ps.executeUpdate();

            CacheTable cttn = cache.getCacheTable(EcashTransactionNote.class.getName());
            CacheTable cttnl = cache.getCacheTable(EcashTransactionNoteLine.class.getName());
            // p numbers the notes in the map's iteration order, starting at 1. The same value
            // serves as the note id and as the parent id of that note's lines, e.g. two notes get
            // ids 1 and 2.
            int p = 1;
            for (Integer t : this.payTransaction.getNotes().keySet()) {
                PayTransactionNote note = this.payTransaction.getNotes().get(t);
                EcashTransactionNote ect = new EcashTransactionNote();

                ect.setTenantNo(this.payTransaction.getTenantNo());
                ect.setPosCd(this.payTransaction.getPosCd());
                ect.setEcashTerminalCd(this.payTransaction.getTerminalCd());
                ect.setEcashTransactionId(this.payTransaction.getTransactionId());
                // The note's map key becomes its note type.
                ect.setNoteType(t);
                ect.setEcashTransactionNoteId(new Integer(p));
                // This query runs again for each note, after the previous note's insert on the
                // same connection.
                ect.setRepInsertCnt(getNextUpdateCnt(connection, "select max(rep_insert_cnt) from ecash_transaction_notes where tenant_no=? and pos_cd=? ", this.payTransaction
                        .getTenantNo(), this.payTransaction.getPosCd()));

                cttn.insert(connection, ect, false);
                for (PayTransactionNoteLine l : note.getNoteLines()) {
                    EcashTransactionNoteLine ectl = new EcashTransactionNoteLine();

                    ectl.setTenantNo(this.payTransaction.getTenantNo());
                    ectl.setPosCd(this.payTransaction.getPosCd());
                    ectl.setEcashTerminalCd(this.payTransaction.getTerminalCd());
                    ectl.setEcashTransactionId(this.payTransaction.getTransactionId());
                    ectl.setEcashTransactionNoteId(new Integer(p));
                    ectl.setEcashTransactionNoteLineNo(l.getPayTransactionNoteLineNo());
                    ectl.setLineDecoration(l.getLineDecoration());
                    ectl.setLineTxt(l.getLineTxt());

                    cttnl.insert(connection, ectl, false);
                }

                p++;
            }
            CacheTable cttp = cache.getCacheTable(EcashTransactionProperty.class.getName());
            // Inserts one row per property, and an empty map inserts nothing.
            for (String name : this.payTransaction.getProperties().keySet()) {
                String value = this.payTransaction.getProperties().get(name);
                EcashTransactionProperty ectp = new EcashTransactionProperty();
                ectp.setTenantNo(this.payTransaction.getTenantNo());
                ectp.setPosCd(this.payTransaction.getPosCd());
                ectp.setEcashTerminalCd(this.payTransaction.getTerminalCd());
                ectp.setEcashTransactionId(this.payTransaction.getTransactionId());
                ectp.setPropertyName(name);
                ectp.setPropertyValue(value);
                cttp.insert(connection, ectp, false);
            }
            try {
                // Reads the transaction back by tenant, POS, terminal and transaction id to get
                // its stored state, type and linked invoice payment.
                final TRead trRead = new TRead();
                final EcashTransaction key = new EcashTransaction();
                key.setTenantNo(this.payTransaction.getTenantNo());
                key.setPosCd(this.payTransaction.getPosCd());
                key.setEcashTerminalCd(this.payTransaction.getTerminalCd());
                key.setEcashTransactionId(this.payTransaction.getTransactionId());
                trRead.setKey(key);
                trRead.setRow(new EcashTransaction());

                EcashTransaction ecashTransaction = (EcashTransaction) trRead.executeSQL(connection, cache);
                if (ecashTransaction != null) {
                    this.dSalesInvId = ecashTransaction.getDSalesInvId();
                    this.salesInvId = ecashTransaction.getSalesInvId();
                    // A null state matches neither branch and leaves the invoice payment
                    // untouched. Any non-null state other than STATE_COMPLETED takes this branch.
                    if (ecashTransaction.getTransactionState() != null && ecashTransaction.getTransactionState().intValue() != EcashTransaction.STATE_COMPLETED) {
                        final CacheTable ctdsip = cache.getCacheTable(DSalesInvPayment.class.getName());
                        // Deletion needs both the invoice id and the payment id. If either is
                        // null, nothing is removed.
                        if (ecashTransaction.getDSalesInvId() != null && ecashTransaction.getDSalesInvPaymentId() != null) {
                            DSalesInvPayment dSip = new DSalesInvPayment();
                            dSip.setTenantNo(ecashTransaction.getTenantNo());
                            dSip.setPosCd(ecashTransaction.getPosCd());
                            dSip.setSalesInvId(ecashTransaction.getDSalesInvId());
                            dSip.setSalesInvPaymentId(ecashTransaction.getDSalesInvPaymentId());

                            ctdsip.delete(connection, dSip);
                        }
                    }
                    else if (ecashTransaction.getTransactionState() != null && ecashTransaction.getTransactionState().intValue() == EcashTransaction.STATE_COMPLETED && ecashTransaction.getTransactionType().intValue() == EcashTransaction.TYPE_PAYMENT) {
                        final CacheTable sip = cache.getCacheTable(DSalesInvPayment.class.getName());
                        DSalesInvPayment cr = new DSalesInvPayment();
                        cr.setTenantNo(ecashTransaction.getTenantNo());
                        cr.setPosCd(ecashTransaction.getPosCd());
                        cr.setSalesInvId(ecashTransaction.getDSalesInvId());
                        cr.setSalesInvPaymentId(ecashTransaction.getDSalesInvPaymentId());
                        // The key object is passed as both arguments and the read row replaces it,
                        // so the type check below works on the stored values.
                        cr = (DSalesInvPayment) sip.read(connection, cr, cr);

                        // align the stored payment type with the card type reported by the terminal
                        if (payTransaction.getCardType() != null) {
                            // Card type 2 turns a stored EC payment into CREDITCARD, and card type
                            // 1 turns CREDITCARD into EC. Any other card type, or a payment type
                            // already matching, causes no update.
                            if (payTransaction.getCardType().intValue() == 2) {
                                if (cr.getPaymentType().intValue() == DSalesInvPayment.EC) {
                                    // The clone carries the new type while cr keeps the old
                                    // values, and the update receives both rows.
                                    DSalesInvPayment up = (DSalesInvPayment) cr.clone();
                                    up.setPaymentType(DSalesInvPayment.CREDITCARD);
                                    sip.update(connection, up, cr);
                                }
                            }
                            else if (payTransaction.getCardType().intValue() == 1) {
                                // umgekehrt !
                                if (cr.getPaymentType().intValue() == DSalesInvPayment.CREDITCARD) {
                                    DSalesInvPayment up = (DSalesInvPayment) cr.clone();
                                    up.setPaymentType(DSalesInvPayment.EC);
                                    sip.update(connection, up, cr);
                                }
                            }
                        }
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the update and inserts above did not throw. No value is returned,
            // so callers read the invoice ids through the getters.
            super.setNotify(true);
            return null;
        }
        catch (SecurityException e) {
            // Security, argument and SQL failures from the update and inserts are all wrapped in
            // TransactException for the caller.
            throw new TransactException(e);
        }
        catch (IllegalArgumentException e) {
            throw new TransactException(e);
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
        finally {
            close(r);
            close(ps);
        }
    }

    /**
     * Returns the next counter for a tenant and POS. The SQL must select one aggregate and take
     * tenant and POS as its two parameters. A max over no rows yields SQL NULL, which getLong
     * reads as 0, so the first counter is 1. If the result had no row at all, the default of 1 is
     * used too.
     */
    private Long getNextUpdateCnt(Connection connection, String sql, Integer tenantNo, String posCd) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            r = ps.executeQuery();
            Long nextId = new Long(1);
            if (r.next()) {
                nextId = new Long(r.getLong(1) + 1);
            }
            return nextId;
        }
        finally {
            close(r);
            close(ps);
        }
    }

    /**
     * No state is kept for this transaction, so the cache phase returns nothing.
     */
    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return null;
    }

    /**
     * Accepts null. An SQLException raised by close is ignored, so it cannot replace the method's
     * own result or exception.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            }
            catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            }
            catch (SQLException e) {
            }
        }
    }

    public PayTransaction getPayTransaction() {
        return this.payTransaction;
    }

    public void setPayTransaction(PayTransaction payTransaction) {
        this.payTransaction = payTransaction;
    }

    /**
     * Holds a value only after executeSQL has run and found the transaction row.
     */
    public Integer getDSalesInvId() {
        return this.dSalesInvId;
    }

    public Integer getSalesInvId() {
        return this.salesInvId;
    }

}
