/*
 * Holds one stock delivery note header together with its positions and filters, each kept in
 * insertion order under an integer id. Positions and filters are wrapped in small inner holder
 * classes, and the public getters rebuild plain id-to-object maps from them. getJSStockNote and
 * getAsJsVRStockDln turn the same data into two other bean shapes: the first maps each part and
 * sorts filters by type, the second passes the objects on unchanged with their ids. Both follow
 * the map order, so positions and filters come out in the order they were added.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.beans.StockDlnFilter;
import de.mibetix.pos.beans.StockDlnPosition;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.ixvavel.pos.transactions.stockdln.beans.ItemGroupStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.ItemPurchaseStockDlnFilterElement;
import net.ixvavel.pos.transactions.stockdln.beans.JSVRStockDln;
import net.ixvavel.pos.transactions.stockdln.beans.SupplierStockDlnFilterElement;

public class VRStockDln implements Serializable {

    private static final long serialVersionUID = 1L;

    private SimpleDateFormat sdfD = new SimpleDateFormat("dd.MM.yyyy");
    private SimpleDateFormat sdfT = new SimpleDateFormat("HH:mm:ss");
    private DecimalFormat    df   = new DecimalFormat("0.00");

    private StockDln stockDln;

    /**
     * Keyed by the position's own id. Putting an id that is already present replaces the value but
     * keeps its original place in the order.
     */
    private LinkedHashMap<Integer, XStockDlnPosition> xStockDlnPositions = new LinkedHashMap<Integer, XStockDlnPosition>();
    private LinkedHashMap<Integer, XStockDlnFilter>   xStockDlnFilters   = new LinkedHashMap<Integer, XStockDlnFilter>();

    /**
     * The initial empty position is always overwritten by addStockDlnPosition.
     */
    private class XStockDlnPosition implements Serializable {
        private static final long serialVersionUID = 1L;
        private StockDlnPosition  stockDlnPosition = new StockDlnPosition();

    }

    public void setStockDln(StockDln stockDln) {
        this.stockDln = stockDln;
    }

    public StockDln getStockDln() {
        return this.stockDln;
    }

    public class XStockDlnFilter implements Serializable {

        private static final long serialVersionUID = 1L;
        private StockDlnFilter    stockDlnFilter   = new StockDlnFilter();

        public StockDlnFilter getStockDlnFilter() {
            return stockDlnFilter;
        }

        public void setStockDlnFilter(StockDlnFilter stockDlnFilter) {
            this.stockDlnFilter = stockDlnFilter;
        }

    }

    /**
     * The key is taken from the filter itself, so a filter with an id already present replaces the
     * earlier one.
     */
    public void addStockDlnFilter(StockDlnFilter stockDlnFilter) {
        XStockDlnFilter xStockDlnFilter = new XStockDlnFilter();
        xStockDlnFilter.setStockDlnFilter(stockDlnFilter);
        xStockDlnFilters.put(stockDlnFilter.getStockDlnFilterId(), xStockDlnFilter);
    }

    /**
     * Drops all current filters and numbers the new ones 1, 2, 3 and so on in list order, writing
     * those ids into the caller's filter objects. Because the ids are distinct, no filter from the
     * list replaces another.
     */
    public void setStockDlnFilterList(Vector<StockDlnFilter> list) {
        this.xStockDlnFilters = new LinkedHashMap<Integer, VRStockDln.XStockDlnFilter>();
        int cnt = 1;
        for (StockDlnFilter stockDlnFilter : list) {
            stockDlnFilter.setStockDlnFilterId(cnt++);
            this.addStockDlnFilter(stockDlnFilter);
        }
    }

    /**
     * Returns null when no filter has that id.
     */
    public StockDlnFilter getStockDlnFilter(Integer stockDlnFilterId) {
        XStockDlnFilter xStockDlnFilter = this.xStockDlnFilters.get(stockDlnFilterId);
        if (xStockDlnFilter != null) {
            return xStockDlnFilter.getStockDlnFilter();
        }
        return null;
    }

    /**
     * A new map is built on each call, so adding or removing entries in it leaves this object
     * unchanged, although the filter objects themselves are the same instances.
     */
    public LinkedHashMap<Integer, StockDlnFilter> getStockDlnFilters() {
        LinkedHashMap<Integer, StockDlnFilter> positions = new LinkedHashMap<Integer, StockDlnFilter>();
        XStockDlnFilter xFilter;
        for (Integer id : xStockDlnFilters.keySet()) {
            xFilter = xStockDlnFilters.get(id);
            positions.put(id, xFilter.stockDlnFilter);
        }
        return positions;
    }

    /**
     * Unlike setStockDlnFilterList, no id is assigned here; the position must already carry its
     * id.
     */
    public void addStockDlnPosition(StockDlnPosition stockDlnPosition) {
        XStockDlnPosition xStockDlnPosition = new XStockDlnPosition();
        xStockDlnPosition.stockDlnPosition = stockDlnPosition;
        xStockDlnPositions.put(stockDlnPosition.getStockDlnPositionId(), xStockDlnPosition);
    }

    /**
     * Returns null when no position has that id.
     */
    public StockDlnPosition getStockDlnPosition(Integer stockDlnPositionId) {
        XStockDlnPosition xStockDlnPosition = this.xStockDlnPositions.get(stockDlnPositionId);
        if (xStockDlnPosition != null) {
            return xStockDlnPosition.stockDlnPosition;
        }
        return null;
    }

    public LinkedHashMap<Integer, StockDlnPosition> getStockDlnPositions() {
        LinkedHashMap<Integer, StockDlnPosition> positions = new LinkedHashMap<Integer, StockDlnPosition>();
        XStockDlnPosition xPosition;
        for (Integer id : xStockDlnPositions.keySet()) {
            xPosition = xStockDlnPositions.get(id);
            positions.put(id, xPosition.stockDlnPosition);
        }
        return positions;
    }

    /**
     * The header is mapped first, then each position in map order, then each filter by its type. A
     * filter whose type matches none of the three checked constants is not carried over, and every
     * filter must have a non-null type since intValue is called on it.
     */
    public JSStockNote getJSStockNote() {
        JSStockNote jsNote = JSStockNote.stockDlnToJSStockNote(this.getStockDln());
        LinkedHashMap<Integer, StockDlnPosition> positions = this.getStockDlnPositions();
        JSStockNotePosition jsNotePos;
        StockDlnPosition position;
        for (Integer id : positions.keySet()) {
            jsNotePos = new JSStockNotePosition();
            position = positions.get(id);
            jsNotePos = JSStockNotePosition.stockDlnPositionToJSStockNotePosition(position);
            jsNote.addPositions(jsNotePos);
        }
        XStockDlnFilter xFilter;
        for (Integer id : xStockDlnFilters.keySet()) {
            xFilter = xStockDlnFilters.get(id);
            if (xFilter.getStockDlnFilter().getFilterType().intValue() == StockDlnFilter.ITEM_GROUP ) {
                jsNote.addItemGroupFilter(ItemGroupStockDlnFilterElement.mapFrom(xFilter.getStockDlnFilter()));
            }
            if (xFilter.getStockDlnFilter().getFilterType().intValue() == StockDlnFilter.ITEM_PURCHASE_GROUP ) {
                jsNote.addPurchaseGroupFilter(ItemPurchaseStockDlnFilterElement.mapFrom(xFilter.getStockDlnFilter()));
            }
            if (xFilter.getStockDlnFilter().getFilterType().intValue() == StockDlnFilter.SUPPLIER ) {
                jsNote.addSupplierFilter(SupplierStockDlnFilterElement.mapFrom(xFilter.getStockDlnFilter()));
            }
             
        }
        return jsNote;

    }

    /**
     * Unlike getJSStockNote, nothing is mapped or sorted by type: the header, positions and
     * filters are handed over as they are, together with their ids.
     */
    public JSVRStockDln getAsJsVRStockDln() {
        JSVRStockDln jsvr = new JSVRStockDln();
        jsvr.setStockDln(stockDln);

        LinkedHashMap<Integer, StockDlnPosition> positions = this.getStockDlnPositions();
        StockDlnPosition position;
        for (Integer id : positions.keySet()) {
            position = positions.get(id);
            jsvr.addStockDlnPosition(id, position);
        }
        XStockDlnFilter xFilter;
        for (Integer id : xStockDlnFilters.keySet()) {
            xFilter = xStockDlnFilters.get(id);
            jsvr.addStockDlnFilter(id, xFilter.getStockDlnFilter());
        }

        return jsvr;
    }

}
