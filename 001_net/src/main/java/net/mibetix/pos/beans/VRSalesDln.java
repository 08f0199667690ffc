/*
 * Holds one sales delivery note with its positions and, for each position, the work records booked
 * against it. Positions are wrapped in XSalesDlnPosition so that each carries its own record map.
 * addSalesDlnPosition must run before addSalesDlnPosWorkRecord for the same position id, because
 * records are attached by looking up that wrapper. getSalesDlnPositions and
 * getSalesDlnPosWorkRecord copy the contents out into new collections.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.SalesDln;
import de.mibetix.pos.beans.SalesDlnPosWorkRecord;
import de.mibetix.pos.beans.SalesDlnPosition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class VRSalesDln implements Serializable {

    private static final long serialVersionUID = 1L;

    protected SalesDln salesDln;

    protected LinkedHashMap<Integer, XSalesDlnPosition> xSalesDlnPositions = new LinkedHashMap<Integer, XSalesDlnPosition>();

    /**
     * instance zum speichern der SalesDlnPosition mit WorkRecords
     */
    protected class XSalesDlnPosition implements Serializable {

        private static final long serialVersionUID = 1L;

        protected SalesDlnPosition    salesDlnPosition;

        /**
         * Keyed by the operating employee number, so each position holds one record per employee;
         * a second record for the same employee replaces the first.
         */
        protected LinkedHashMap<Integer, SalesDlnPosWorkRecord> salesDlnPosWorkRecords = new LinkedHashMap<Integer, SalesDlnPosWorkRecord>();

        public XSalesDlnPosition() {
            // Placeholder only; addSalesDlnPosition overwrites it at once with the caller's
            // position.
            this.salesDlnPosition = new SalesDlnPosition();
        }

    }

    public VRSalesDln() {
        super();
    }

    public void setSalesDln(SalesDln salesDln) {
        this.salesDln = salesDln;
    }

    public SalesDln getSalesDln() {
        return this.salesDln;
    }

    public SalesDlnPosition getSalesDlnPosition(Integer salesDlnPositionId) {
        // Returns null when no position with that id was added.
        XSalesDlnPosition xSalesDlnPosition = xSalesDlnPositions.get(salesDlnPositionId);
        if (xSalesDlnPosition != null) {
            return xSalesDlnPosition.salesDlnPosition;
        } else {
            return (null);
        }
    }

    public void addSalesDlnPosition(SalesDlnPosition salesDlnPosition) {
        XSalesDlnPosition xSalesDlnPosition = new XSalesDlnPosition();
        xSalesDlnPosition.salesDlnPosition = salesDlnPosition;
        // Re-adding a position with an id already present installs a new wrapper, so the work
        // records attached to the old one are no longer reachable.
        this.xSalesDlnPositions.put(salesDlnPosition.getSalesDlnPositionId(), xSalesDlnPosition);

    }

    public void addSalesDlnPosWorkRecord(SalesDlnPosWorkRecord salesDlnPosWorkRecord) {
        // A record whose position id has no wrapper yet is dropped without error.
        XSalesDlnPosition xSalesDlnPosPosition = xSalesDlnPositions.get(salesDlnPosWorkRecord.getSalesDlnPositionId());
        if (xSalesDlnPosPosition != null) {
            xSalesDlnPosPosition.salesDlnPosWorkRecords.put(salesDlnPosWorkRecord.getOperatingEmployeeNo(), salesDlnPosWorkRecord);
        }
    }

    /**
     * Builds a fresh map on each call; the position objects in it are shared.
     */
    public LinkedHashMap<Integer, SalesDlnPosition> getSalesDlnPositions() {
        LinkedHashMap<Integer, SalesDlnPosition> positions = new LinkedHashMap<Integer, SalesDlnPosition>();
        Iterator<Integer> i = xSalesDlnPositions.keySet().iterator();
        while (i.hasNext()) {
            Integer ip = i.next();
            XSalesDlnPosition xip = xSalesDlnPositions.get(ip);
            positions.put(ip, xip.salesDlnPosition);
        }
        return (positions);
    }

    /**
     * Expects the id of a position that was already added. Returns that position's records in
     * insertion order as a new Vector, which is empty when none were attached.
     */
    public Vector<SalesDlnPosWorkRecord> getSalesDlnPosWorkRecord(Integer salesInvPositionId) {
        Vector<SalesDlnPosWorkRecord> v = new Vector<SalesDlnPosWorkRecord>();
        XSalesDlnPosition xdsdp = xSalesDlnPositions.get(salesInvPositionId);
        Iterator<Integer> iter = xdsdp.salesDlnPosWorkRecords.keySet().iterator();
        while (iter.hasNext()) {
            Integer r = iter.next();
            SalesDlnPosWorkRecord dSalesDlnPosWorkRecord = xdsdp.salesDlnPosWorkRecords.get(r);
            v.add(dSalesDlnPosWorkRecord);
        }
        return (v);
    }

}
