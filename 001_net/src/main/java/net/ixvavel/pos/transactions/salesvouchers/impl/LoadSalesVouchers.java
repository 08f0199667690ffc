/*
 * Reads a sales voucher and its uses by voucher code and annotates them for the front end.
 * readData wraps the list from readSalesVouchers into a response. That method fetches the list
 * from the remote PosWebClient when hasPlanet is set, or otherwise from VoucherWorker over the
 * local connection. It then marks each voucher with whether this POS may disable it, and each use
 * with whether it was booked at this POS. canVoucherBeDisabled holds the disable rule.
 */
package net.ixvavel.pos.transactions.salesvouchers.impl;

import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.VoucherWorker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.ixvavel.pos.transactions.salesvouchers.requestbeans.LoadSalesVouchersRequest;
import net.ixvavel.pos.transactions.salesvouchers.responsebeans.LoadSalesVouchersResponse;
import net.mibetix.pos.beans.JSSalesVoucherUse;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;

/**
 * Verkaufsgutschein Daten lesen
 */
public class LoadSalesVouchers {

    /**
     * Verkaufsgutschein Daten lesen
     * 
     * @param cache
     * @param posContext
     * @param requestData
     * @throws TransactException
     */
    public LoadSalesVouchersResponse readData(Cache cache, Connection c, PosContext posContext,
        LoadSalesVouchersRequest requestData, boolean hasPlanet) throws TransactException {
        LoadSalesVouchersResponse requestResponse = new LoadSalesVouchersResponse();

        // requestData must be non-null; its voucher code is the only field used.
        requestResponse.setJsSalesVoucherList(
            readSalesVouchers(cache, c, posContext, requestData.getSalesVoucherCd(), hasPlanet));
        return requestResponse;
    }

    private Vector<JSSalesVoucherWithUse> readSalesVouchers(Cache cache, Connection connection,
        PosContext posContext, String voucherCd, boolean hasPlanet) throws TransactException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Vector<JSSalesVoucherWithUse> salesVoucherList = new Vector<>();

        VoucherWorker voucherWorker = new VoucherWorker(connection, cache);

        try {
            // The remote client is built from the context's base URL and port; the port is
            // unboxed, so a null port ends in the catch below.
            if (hasPlanet) {
                PosWebClient posWebClient = new PosWebClient(posContext.getPlanetBaseUrl(),
                    posContext.getPlanetBasePortNo().intValue());
                salesVoucherList = posWebClient
                    .getVoucherValueAndStateWithUses(posContext.getTenantNo(), voucherCd);
            } else {
                salesVoucherList = voucherWorker.getVoucherValueAndStatusWithUses(connection,
                    posContext.getTenantNo(), voucherCd, 2);
            }
        } catch (Exception e) {
            // Any failure from either source, including runtime exceptions, becomes a
            // TransactException with code 14, which the calling transaction turns into an error
            // response.
            throw new TransactException(14, "LoadSalesVouchers readSalesVouchers", e);
        }

        // A null list from either source is returned as null, and an empty list passes through
        // untouched.
        if (salesVoucherList != null) {
            for (JSSalesVoucherWithUse jsSalesVoucherWithUse : salesVoucherList) {
                jsSalesVoucherWithUse.setCanBeDisabled(new Boolean(canVoucherBeDisabled(
                    jsSalesVoucherWithUse, posContext.getPosCd())));

                if (jsSalesVoucherWithUse.getJsSalesVoucherUses() != null) {
                    for (JSSalesVoucherUse jsSalesVoucherUse : jsSalesVoucherWithUse
                        .getJsSalesVoucherUses()) {
                        // The context's POS code is the receiver of equals, so a use with a null
                        // POS code gets false instead of failing.
                        jsSalesVoucherUse.setSamePos(
                            new Boolean(posContext.getPosCd().equals(jsSalesVoucherUse.getPosCd())));
                    }
                }
            }
            return salesVoucherList;
        }

        return salesVoucherList;
    }

    /**
     * Just simple business logic for sales voucher disable functionality frontend
     * 
     * @param jsSalesVoucherWithUse
     * @param posCd
     * @return
     */
    private boolean canVoucherBeDisabled(JSSalesVoucherWithUse jsSalesVoucherWithUse, String posCd) {
        // Disable rule: the voucher needs a POS code equal to this POS, a voucher id, and a latest
        // use whose state group id is 1. For example, a voucher from this POS whose latest use is
        // in group 2 returns false.
        if (jsSalesVoucherWithUse.getPosCd() == null) {
            return false;
        }

        if (!posCd.equals(jsSalesVoucherWithUse.getPosCd())) {
            return false;
        }

        if (jsSalesVoucherWithUse.getSalesVoucherId() == null) {
            return false;
        }

        if (jsSalesVoucherWithUse.getLatestSalesVoucherUse().getVoucherStateGroupId() == null) {
            return false;
        }

        if (jsSalesVoucherWithUse.getLatestSalesVoucherUse().getVoucherStateGroupId().intValue() == 1) {
            return true;
        }

        return false;
    }
}
