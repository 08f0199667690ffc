/*
 * Handles a request to store a sales tip. It checks the frontend tip against the stored one,
 * replaces the stored positions with the frontend ones, then reads the tip back so the response
 * carries the saved state. storeData is the entry point and turns any TransactException into a
 * response with the message code and stored false. storeSalesTip does the checks and writes the
 * changes through TipWorker.
 */
package net.ixvavel.pos.transactions.salestips.impl;

import de.mibetix.pos.beans.PosSalesTipPosition;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesTip;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesTipPosition;
import net.ixvavel.pos.transactions.salestips.beans.SalesTipMapper;
import net.ixvavel.pos.transactions.salestips.beans.VRSalesTip;
import net.ixvavel.pos.transactions.salestips.requestbeans.StoreSalesTipRequest;
import net.ixvavel.pos.transactions.salestips.responsebeans.StoreSalesTipResponse;

/**
 * Speichert die Positionen eines Verkaufstipps (Trinkgeld)
 */
public class StoreSalesTip {

    public StoreSalesTip() {
        super();
    }

    /**
     * The error flag is set to false up front and never changed here, so failures show only
     * through stored and messageCd. A TransactException from the read-back after a successful
     * store also ends with stored false.
     */
    public StoreSalesTipResponse storeData(Cache cache, Connection c, PosContext posContext, StoreSalesTipRequest requestDatat, Integer employeeNo, String employeeNm) throws TransactException {
        StoreSalesTipResponse requestResponse = new StoreSalesTipResponse();
        requestResponse.setError(new Boolean(false));
        // Vorgangsdaten entnehmen.
        try {
            this.storeSalesTip(cache, c, posContext, requestDatat.getJsSalesTip(), employeeNo, employeeNm);
            requestResponse.setStored(true);
            TipWorker tipWorker = new TipWorker(posContext);
            // The tip is read again after storing so the response reflects the positions as now
            // held, with canceled flags computed by mapVrSalesTip.
            VRSalesTip storedTip = tipWorker.readSalesTip(c, cache, requestDatat.getJsSalesTip().getSalesTipId());
            requestResponse.setJsSalesTip(SalesTipMapper.mapVrSalesTip(storedTip));
        } catch (TransactException e) {
            requestResponse.setMessageCd(e.getMessage());
            requestResponse.setStored(false);
        }
        return requestResponse;
    }
    
	/**
	 * Throws code 14 for a missing tip or tip value and code 20 when the tip values differ or the
	 * positions fail the validity check.
	 */
	private void storeSalesTip(Cache cache, Connection connection, PosContext posContext, JsSalesTip jsSalesTip, Integer employeeNo, String employeeNm) throws TransactException {
        PreparedStatement ps = null;
		if (jsSalesTip == null) {
			throw new TransactException(14, "missingJsSalesTip");
		}
		// Gespeicherten Tipp einlesen
		try {
			TipWorker tipWorker = new TipWorker(posContext);
			VRSalesTip storedTip = tipWorker.readSalesTip(connection, cache, jsSalesTip.getSalesTipId());
			// Ohne Tippwert auf einer Seite wird nichts gespeichert.
			if (storedTip.getSalesTip().getTipValue() != null && jsSalesTip.getTipValue() != null) {
				// A differing value is rejected before any position is touched, so nothing is
				// written on a mismatch.
				if (!storedTip.getSalesTip().getTipValue().equals(jsSalesTip.getTipValue())) {
					throw new TransactException(20, "FRONTEND_DB_DATA_MISMATCH");
				}
				// Prüfe die Tippositionen des JsSalesTip.
				if (tipWorker.checkTipValidity(jsSalesTip)) {
				    // Storniere alle bestehenden POS_SALES_TIP_POS
				    // Übernimm alle POS_SALES_TIP_POS aus dem JsSalesTip und füge sie neu ein.
				    tipWorker.cancelSaleTipPositions(connection, cache, jsSalesTip.getSalesTipId(), storedTip.getSalesTipPositions(), employeeNo, employeeNm);
	    			// The cancel step gets the positions read at the start, before the new ones
	    			// are inserted. The new positions come from mapSalesTipPosition and so carry
	    			// no cancel references.
	    			Vector<PosSalesTipPosition> positions = new Vector<PosSalesTipPosition>();
	    			for (JsSalesTipPosition jsPositions : jsSalesTip.getSalesTipPositions()) {
	                    positions.add(SalesTipMapper.mapSalesTipPosition(null, jsPositions));
	    			}
	    			tipWorker.insertTipSalePositions(connection, cache, jsSalesTip.getSalesTipId(), positions);
				}
				else {
				    throw new TransactException(20, "tipValueDoesNotMatch");
				}
			}
			else {
				throw new TransactException(14, "missingTipValue");
			}
		} finally {
			SqlUtils.close(ps);
		}
	}
}
