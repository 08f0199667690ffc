/*
 * Disables one sales voucher after re-checking it against freshly loaded data. readData converts
 * the request's voucher bean to a SalesVoucher and reports the boolean from diableSalesVoucher as
 * the stored flag. That method loads the voucher's uses remotely or locally, as LoadSalesVouchers
 * does. It requires the latest use to be in state group 1, the voucher to come from this POS and
 * an id to be present, and only then lets DNoteWorker disable it on the local connection.
 */
package net.ixvavel.pos.transactions.salesvouchers.impl;

import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.DNoteWorker;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.VoucherWorker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.ixvavel.pos.transactions.salesvouchers.requestbeans.SetSalesVoucherToDisabledRequest;
import net.ixvavel.pos.transactions.salesvouchers.responsebeans.SetSalesVoucherToDisabledResponse;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;

/**
 * Verkaufsgutschein deaktivieren
 */
public class SetSalesVoucherToDisabled {

    /**
     * Verkaufsgutschein deaktivieren
     * 
     * @param cache
     * @param posContext
     * @param requestData
     * @throws TransactException
     */
    public SetSalesVoucherToDisabledResponse readData(Cache cache, Connection c,
        PosContext posContext, SetSalesVoucherToDisabledRequest requestData, boolean hasPlanet)
        throws TransactException {
        SetSalesVoucherToDisabledResponse requestResponse = new SetSalesVoucherToDisabledResponse();

        // requestData and its voucher bean must be non-null; only the voucher code of the
        // converted SalesVoucher is used.
        requestResponse.setStored(diableSalesVoucher(cache, c, posContext,
            requestData.getJsSalesVoucher().toSalesVoucher(), hasPlanet));
        return requestResponse;
    }

    /**
     * Function to disable a single sales voucher.
     * 
     * @param cache
     * @param connection
     * @param posContext
     * @param salesVoucher
     * @return
     * @throws TransactException
     */
    private boolean diableSalesVoucher(Cache cache, Connection connection, PosContext posContext,
        SalesVoucher salesVoucher, boolean hasPlanet) throws TransactException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Vector<JSSalesVoucherWithUse> salesVoucherList = new Vector<>();

        VoucherWorker voucherWorker = new VoucherWorker(connection, cache);

        try {
            // The voucher is reloaded by code rather than relying on the request bean, so the
            // checks below see its current state.
            if (hasPlanet) {
                PosWebClient posWebClient = new PosWebClient(posContext.getPlanetBaseUrl(),
                    posContext.getPlanetBasePortNo().intValue());
                salesVoucherList = posWebClient.getVoucherValueAndStateWithUses(
                    posContext.getTenantNo(), salesVoucher.getSalesVoucherCd());
            } else {
                salesVoucherList = voucherWorker.getVoucherValueAndStatusWithUses(connection,
                    posContext.getTenantNo(), salesVoucher.getSalesVoucherCd(), 2);
            }
        } catch (Exception e) {
            // Lookup failures surface as TransactException code 14; failures of the disable step
            // itself do not.
            throw new TransactException(14, "SetSalesVoucherToDisabled diableSalesVoucher", e);
        }

        // A null or empty list means the code matched nothing, so the method falls through to
        // false.
        if (salesVoucherList != null && !salesVoucherList.isEmpty()) {
            // only the first entry is checked
            JSSalesVoucherWithUse jsSalesVoucherWithUse = salesVoucherList.firstElement();

            // latest use in voucher state group 1 and voucher from this POS
            if (jsSalesVoucherWithUse.getLatestSalesVoucherUse().getVoucherStateGroupId()
                .intValue() == 1
                && posContext.getPosCd().equals(jsSalesVoucherWithUse.getPosCd())
                && jsSalesVoucherWithUse.getSalesVoucherId() != null) {

                // The worker is given the tenant, company, department and POS codes from the
                // context before disableVoucher is called.
                DNoteWorker dNoteWorker = new DNoteWorker();

                // set needed contexts
                dNoteWorker.setTenantNo(posContext.getTenantNo());
                dNoteWorker.setCompanyNo(posContext.getCompanyNo());
                dNoteWorker.setDepartmentNo(posContext.getDepartmentNo());
                dNoteWorker.setPosCd(posContext.getPosCd());

                try {
                    // The worker's boolean result is returned directly as the stored flag,
                    // disabling by the voucher id found in the reload.
                    return dNoteWorker.disableVoucher(connection, cache,
                        jsSalesVoucherWithUse.getSalesVoucherId());
                } catch (SQLException e) {
                    // SQL and other exceptions are only printed, so a failed disable reports
                    // stored as false rather than as an error.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when no voucher matched, the rule failed, or the disable threw.
        return false;
    }
}
