/*
 * Converts sales tips and their positions between the de.mibetix.pos beans and the Js beans
 * exchanged with the frontend. It also converts the VRSalesTip holder that bundles a tip with its
 * positions. Each single-bean method fills the target passed in, or a new one when that is null,
 * and returns the target unchanged when the source is null. The holder methods build on the
 * single-bean ones and, when reading a holder, also flag positions that another position cancels.
 */
package net.ixvavel.pos.transactions.salestips.beans;

import de.mibetix.pos.beans.PosSalesTip;
import de.mibetix.pos.beans.PosSalesTipPosition;

import java.util.Hashtable;

public class SalesTipMapper {

    public SalesTipMapper() {
        super();
    }
    
    /**
     * Copies the head fields, including the cancel reference, into the frontend bean. Positions
     * are not touched here, so an existing target keeps whatever positions it already had.
     */
    public static JsSalesTip mapJsSalesTip(JsSalesTip jsSalesTip, PosSalesTip salesTip) {
        JsSalesTip tg = jsSalesTip;
        if (salesTip != null) {
            if (tg == null) {
                tg = new JsSalesTip();
            }
            tg.setSalesTipId(salesTip.getPosSalesTipId());
            tg.setSalesTipType(salesTip.getPosSalesTipType());
            tg.setSalesInvId(salesTip.getSalesInvId());
            tg.setEmployeeNo(salesTip.getEmployeeNo());
            tg.setEmployeeNm(salesTip.getEmployeeNm());
            tg.setTipValue(salesTip.getTipValue());
            tg.setCancelForPosSalesTipId(salesTip.getCancelForPosSalesTipId());
        }
        return tg;
    }

    /**
     * Copies every position field, including both cancel references. The canceled flag is left as
     * it was and is set only by mapVrSalesTip.
     */
    public static JsSalesTipPosition mapJsSalesTipPosition(JsSalesTipPosition jsSalesTipPosition, PosSalesTipPosition salesTipPosition) {
        JsSalesTipPosition tg = jsSalesTipPosition;
        if (salesTipPosition != null) {
            if (tg == null) {
                tg = new JsSalesTipPosition();
            }
            tg.setSalesTipId(salesTipPosition.getPosSalesTipId());
            tg.setSalesTipPositionId(salesTipPosition.getPosSalesTipPositionId());
            tg.setSalesTipPositionType(salesTipPosition.getPosSalesTipPositionType());
            tg.setTipForEmployeeNo(salesTipPosition.getTipForEmployeeNo());
            tg.setTipForEmployeeNm(salesTipPosition.getTipForEmployeeNm());
            tg.setCancelForPosSalesTipId(salesTipPosition.getCancelForPosSalesTipId());
            tg.setCancelForPosSalesTipPositionId(salesTipPosition.getCancelForPosSalesTipPositionId());
            tg.setEmployeeNo(salesTipPosition.getEmployeeNo());
            tg.setEmployeeNm(salesTipPosition.getEmployeeNm());
            tg.setTipValue(salesTipPosition.getTipValue());
        }
        return tg;
    }
    
    /**
     * Maps back to the stored bean without the cancel reference, so an existing target keeps its
     * old cancelForPosSalesTipId and a new target gets none.
     */
    public static PosSalesTip mapSalesTip(PosSalesTip salesTip, JsSalesTip jsSalesTip) {
        PosSalesTip tg = salesTip;
        if (jsSalesTip != null) {
            if (tg == null) {
                tg = new PosSalesTip();
            }
            tg.setPosSalesTipId(jsSalesTip.getSalesTipId());
            tg.setPosSalesTipType(jsSalesTip.getSalesTipType());
            tg.setSalesInvId(jsSalesTip.getSalesInvId());
            tg.setEmployeeNo(jsSalesTip.getEmployeeNo());
            tg.setEmployeeNm(jsSalesTip.getEmployeeNm());
            tg.setTipValue(jsSalesTip.getTipValue());
        }
        return tg;
    }

    /**
     * As in mapSalesTip, both cancel references are left out, so positions built here from
     * frontend data carry no cancel link.
     */
    public static PosSalesTipPosition mapSalesTipPosition(PosSalesTipPosition salesTipPosition, JsSalesTipPosition jsSalesTipPosition) {
        PosSalesTipPosition tg = salesTipPosition;
        if (jsSalesTipPosition != null) {
            if (tg == null) {
                tg = new PosSalesTipPosition();
            }
            tg.setPosSalesTipId(jsSalesTipPosition.getSalesTipId());
            tg.setPosSalesTipPositionId(jsSalesTipPosition.getSalesTipPositionId());
            tg.setPosSalesTipPositionType(jsSalesTipPosition.getSalesTipPositionType());
            tg.setTipForEmployeeNo(jsSalesTipPosition.getTipForEmployeeNo());
            tg.setTipForEmployeeNm(jsSalesTipPosition.getTipForEmployeeNm());
            tg.setEmployeeNo(jsSalesTipPosition.getEmployeeNo());
            tg.setEmployeeNm(jsSalesTipPosition.getEmployeeNm());
            tg.setTipValue(jsSalesTipPosition.getTipValue());
        }
        return tg;
    }

    public static VRSalesTip mapJsSalesTip(VRSalesTip vrSalesTip, JsSalesTip jsSalesTip) {
        VRSalesTip tg = vrSalesTip;
        if (jsSalesTip != null) {
            if (tg == null) {
                tg = new VRSalesTip();
            }
            // The head is always a fresh bean that replaces any head the holder had, while the
            // positions below are appended to any the holder already holds.
            PosSalesTip posSalesTip = SalesTipMapper.mapSalesTip(null, jsSalesTip);
            tg.setSalesTip(posSalesTip);
            for (JsSalesTipPosition jsSalesPosition : jsSalesTip.getSalesTipPositions()) {
                PosSalesTipPosition position = SalesTipMapper.mapSalesTipPosition(null, jsSalesPosition);
                tg.addSalesTipPosition(position);
            }
            return tg;
        }
        return tg;
    }

    /**
     * Returns null for a null holder. Each position gets canceled true when another position in
     * the same holder names it through its cancel tip id and cancel position id, and false
     * otherwise.
     */
    public static JsSalesTip mapVrSalesTip(VRSalesTip vrSalesTip) {
        JsSalesTip tg = null;
        if (vrSalesTip != null) {
            tg = SalesTipMapper.mapJsSalesTip(null, vrSalesTip.getSalesTip());
            // Used only as a set of keys; the stored value is never read.
            Hashtable<String, Integer> canceledTipPosition = new Hashtable<String, Integer>();;
            if (vrSalesTip.getSalesTipPositions() != null) {
                // Sammle canceled Tipp Positions.
                for (PosSalesTipPosition tipPosition : vrSalesTip.getSalesTipPositions()) {
                    if (tipPosition.getCancelForPosSalesTipPositionId() != null) {
                        // The key joins the tip id and the position id with a semicolon, and a
                        // null id becomes the text null. Example: cancel tip id 7 and cancel
                        // position id 5 give the key 7;5.
                        String cancelKey = tipPosition.getCancelForPosSalesTipId() + ";" + tipPosition.getCancelForPosSalesTipPositionId();
                        canceledTipPosition.put(cancelKey, new Integer(1));
                    }
                }
                // Erzuege Objekt für Kommunikation Frontend <-> Backend
                for (PosSalesTipPosition salesTipPosition : vrSalesTip.getSalesTipPositions()) {
                    JsSalesTipPosition position = SalesTipMapper.mapJsSalesTipPosition(null, salesTipPosition);
                    // The same key is built from the position's own ids. A position with tip id 7
                    // and position id 5 matches 7;5 and is marked canceled, while the canceling
                    // position stays false unless something cancels it too.
                    String cancelKey = salesTipPosition.getPosSalesTipId() + ";" + salesTipPosition.getPosSalesTipPositionId();
                    if (canceledTipPosition.containsKey(cancelKey)) {
                        position.setCanceled(new Boolean(true));
                    }
                    else {
                        position.setCanceled(new Boolean(false));
                    }
                    tg.addSalesTipPosition(position);
                }
            }
            return tg;
        }
        return tg;
    }
}
