/*
 * Saves edits to a stock note in one database transaction and returns the re-read note together
 * with the saved position. A StockNoteWorker is set up from the note header's tenant, POS code and
 * company. An optional position is then created (when it has no id yet) or updated, the header is
 * updated, and each write is recorded in the audit log under "d_stock_inv". For notes of the
 * inventory-process type, positions are also generated from a supplied item list before the note
 * is read back.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.db.StockNoteWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDStockDln;
import net.mibetix.tools.AuditLog;

public class TUpdateDStockNote extends Transaction {
    private static final long       serialVersionUID = 1L;

    /**
     * Required: executeSQL reads tenant, POS code, company, id and note type from its header with
     * no null checks.
     */
    private VRDStockDln             vrdStockDln;
    private Session                 jsSession;
    private DStockDlnPosition       dStockDlnPosition;

    /**
     * Used only when the note type is DStockDln.INVENTORY_PROCESS. Null means no positions are
     * generated from items.
     */
    private Vector<Item>            items;

    private Vector<Integer>         operatingEmployeeNos = new Vector<Integer>();

    private boolean                 posRebate            = false;

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        StockNoteWorker w = new StockNoteWorker();
        w.setTenantNo(this.vrdStockDln.getDStockDln().getTenantNo());
        w.setPosCd(this.vrdStockDln.getDStockDln().getPosCd());
        w.setCompanyNo(this.vrdStockDln.getDStockDln().getCompanyNo());

        if (this.dStockDlnPosition != null) {
            if (this.dStockDlnPosition.getStockDlnPositionId() == null) {
                // Assigning the worker's return value gives the position its new id before the
                // audit key "noteId.positionId" is built from it.
                this.dStockDlnPosition = w.createNotePosition(connection, cache, this.vrdStockDln, this.dStockDlnPosition);
                AuditLog.writeAuditLog(this.jsSession, cache, connection, this.vrdStockDln.getDStockDln().getTenantNo().intValue(), this.vrdStockDln.getDStockDln().getPosCd(), 0, 0, "d_stock_inv", this.vrdStockDln.getDStockDln().getStockDlnId() + "." + this.dStockDlnPosition.getStockDlnPositionId(),
                                       "add_position", "");
            }
            else {
                w.updateNotePosition(connection, cache, this.vrdStockDln, this.dStockDlnPosition);
                AuditLog.writeAuditLog(this.jsSession, cache, connection, this.vrdStockDln.getDStockDln().getTenantNo().intValue(), this.vrdStockDln.getDStockDln().getPosCd(), 0, 0, "d_stock_inv", this.vrdStockDln.getDStockDln().getStockDlnId() + "." + this.dStockDlnPosition.getStockDlnPositionId(),
                                       "update_position", "");
            }
        }

        w.updateNote(connection, cache, this.vrdStockDln);

        AuditLog.writeAuditLog(this.jsSession, cache, connection, this.vrdStockDln.getDStockDln().getTenantNo().intValue(), this.vrdStockDln.getDStockDln().getPosCd(), 0, 0, "d_stock_inv", this.vrdStockDln.getDStockDln().getStockDlnId() + "", "update", "");

        // Runs after the header update and before the re-read, so positions generated from items
        // appear in the returned note. intValue() needs the note type to be non-null.
        if (this.vrdStockDln.getDStockDln().getStockDlnType().intValue() == DStockDln.INVENTORY_PROCESS && this.items != null) {
            w.createNotePositionsFromItems(connection, cache, this.vrdStockDln, this.items);
        }

        VRDStockDln vr = new VRDStockDln();
        UpdateDStockNoteResult ur = new UpdateDStockNoteResult();
        // The note is re-read by the header's id into a fresh bean, so the result reflects
        // everything written above.
        w.readNote(connection, cache, vr, this.vrdStockDln.getDStockDln().getStockDlnId());
        ur.setVr(vr);
        ur.setSip(this.dStockDlnPosition);

        return ur;
    }

    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        // Unlike the purchase order transaction, no result is stored here, so the cache phase
        // always yields null.
        return null;
    }

    public VRDStockDln getVrDStockDln() {
        return this.vrdStockDln;
    }

    public void setVRDStockDln(VRDStockDln vrDStockDln) {
        this.vrdStockDln = vrDStockDln;
    }

    public Session getJsSession() {
        return this.jsSession;
    }

    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
    }

    public DStockDlnPosition getdStockDlnPosition() {
        return this.dStockDlnPosition;
    }

    public void setdStockDlnPosition(DStockDlnPosition dStockDlnPosition) {
        this.dStockDlnPosition = dStockDlnPosition;
    }

    public Vector<Integer> getOperatingEmployeeNos() {
        return this.operatingEmployeeNos;
    }

    public void setOperatingEmployeeNos(Vector<Integer> operatingEmployeeNos) {
        this.operatingEmployeeNos = operatingEmployeeNos;
    }

    public void setPosRebate(boolean posRebate) {
        this.posRebate = posRebate;
    }

    public Vector<Item> getItems() {
        return this.items;
    }

    public void setItems(Vector<Item> items) {
        this.items = items;
    }
}
