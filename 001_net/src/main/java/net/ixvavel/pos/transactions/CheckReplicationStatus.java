/*
 * Tells a satellite POS whether it lags behind its planet server in replication. When the
 * has-planet property is set, it fetches the planet's last replicated sales invoice, purchase
 * invoice and stock delivery ids through PosWebClient. It then reads the greatest local ids of the
 * same three kinds by tenant and POS code and compares the two sets in checkReplicationStatus. The
 * boolean goes back wrapped in a JSResult, and whenever the check cannot complete, the answer
 * stays false.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.common.beans.JSResultGeneric;
import net.mibetix.pos.beans.LastReplicationIds;

public class CheckReplicationStatus extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
    private String sessionHash;

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        // has-planet defaults to false; in that case no remote or local lookups run and the
        // response carries false.
        Boolean hasPlanet = response.getProperty("has-planet", new Boolean(false)).booleanValue();

        PosContext posContext = PosContext.getInstance(response);
        Boolean planetSatelliteOutOfSync = false;

        JSResult jsResult = new JSResult();
        try {
            if (hasPlanet) {

                JSResultGeneric<LastReplicationIds> planetResult = null;
                try {
                    // A failing remote call is only printed and leaves planetResult null, which
                    // checkReplicationStatus treats as nothing to compare, so the answer is false.
                    PosWebClient posWebClient = new PosWebClient(posContext.getPlanetBaseUrl(), posContext.getPlanetBasePortNo().intValue());
                    planetResult = posWebClient.getLastReplicationIds(posContext.getTenantNo(), posContext.getPosCd());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LastReplicationIds planetLastReplicationIds = null;
                if (planetResult != null) {
                    planetLastReplicationIds = planetResult.getData();
                }

                LastReplicationIds localLastReplicationIds = new LastReplicationIds();
                try {
                    // Tenant and POS code come from PosContext here, not from the tenantNo field.
                    localLastReplicationIds.setSalesInvId(getGreatestSalesInvId(c, posContext.getTenantNo(), posContext.getPosCd()));
                    localLastReplicationIds.setPurchaseInvId(getGreatestPurchaseInvId(c, posContext.getTenantNo(), posContext.getPosCd()));
                    localLastReplicationIds.setStockDlnId(getGreatestStockDlnId(c, posContext.getTenantNo(), posContext.getPosCd()));
                } catch (SQLException ex) {
                    // The wrapped exception is caught by the outer handler below, so a failed
                    // local query is printed and the response still carries false.
                    throw new TransactException(ex);
                }

                planetSatelliteOutOfSync = checkReplicationStatus(planetLastReplicationIds, localLastReplicationIds);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // planetSatelliteOutOfSync is false unless the comparison ran and found a gap.
        jsResult.setData(planetSatelliteOutOfSync);
        response.respond(jsResult);

    }

    /**
     * Returns true as soon as any of the three ids exists on the planet but is missing locally, or
     * is larger on the planet. The ids are checked in the order sales invoice, purchase invoice,
     * stock delivery, and an id the planet lacks is logged and skipped. Example: a planet
     * salesInvId of 120 against a local 118 returns true at once, while 118 against 120 moves on
     * to the purchase invoice id. A local id larger than the planet's never counts as out of sync.
     */
    private boolean checkReplicationStatus(LastReplicationIds planetLastReplicationIds, LastReplicationIds localLastReplicationIds) {
        if (planetLastReplicationIds != null) {
            if (localLastReplicationIds == null) {
                // Nichts bei uns, aber Planet <--> out of sync
                return true;
            }
            if (planetLastReplicationIds.getSalesInvId() != null) {
                if (localLastReplicationIds.getSalesInvId() == null) {
                    // These messages go to standard error for diagnosis only and do not change the
                    // result.
                    System.err.println("localLastReplicationIds.getSalesInvId() is null");
                    // lokal noch gar keine salesInvId, aber auf dem Planeten
                    return true;
                } else {
                    if (planetLastReplicationIds.getSalesInvId().intValue() > localLastReplicationIds.getSalesInvId().intValue()) {
                        System.err.println("planetLastReplicationIds.getSalesInvId() > localLastReplicationIds.getSalesInvId()");
                        return true;
                    }
                }
            } else {
                System.err.println("planetLastReplicationIds.getSalesInvId() is null");
            }

            if (planetLastReplicationIds.getPurchaseInvId() != null) {
                if (localLastReplicationIds.getPurchaseInvId() == null) {
                    System.err.println("localLastReplicationIds.getPurchaseInvId() is null");
                    return true;
                } else {
                    if (planetLastReplicationIds.getPurchaseInvId().intValue() > localLastReplicationIds.getPurchaseInvId().intValue()) {
                        System.err.println("planetLastReplicationIds.getPurchaseInvId() > localLastReplicationIds.getPurchaseInvId()");
                        return true;
                    }
                }
            } else {
                System.err.println("planetLastReplicationIds.getPurchaseInvId() is null");
            }

            if (planetLastReplicationIds.getStockDlnId() != null) {
                if (localLastReplicationIds.getStockDlnId() == null) {
                    System.err.println("localLastReplicationIds.getStockDlnId() is null");
                    return true;
                } else {
                    if (planetLastReplicationIds.getStockDlnId().intValue() > localLastReplicationIds.getStockDlnId().intValue()) {
                        System.err.println("planetLastReplicationIds.getStockDlnId() > localLastReplicationIds.getStockDlnId()");
                        return true;
                    }
                }
            } else {
                System.err.println("planetLastReplicationIds.getStockDlnId() is null");
            }
        } else {
            System.err.println("planetLastReplicationIds are null");
        }
        return false;
    }

    /**
     * Each of these three helpers runs a max query over one table, filtered by tenant and POS
     * code, through getInt.
     */
    private Integer getGreatestSalesInvId(Connection connection, Integer tenantNo, String posCd) throws SQLException {
        return getInt(connection, "select max(sales_inv_id) from sales_invs where tenant_no=? and pos_cd=?", tenantNo, posCd);
    }

    private Integer getGreatestPurchaseInvId(Connection connection, Integer tenantNo, String posCd) throws SQLException {
        return getInt(connection, "select max(purchase_inv_id) from purchase_invs where tenant_no=? and pos_cd=?", tenantNo, posCd);
    }

    private Integer getGreatestStockDlnId(Connection connection, Integer tenantNo, String posCd) throws SQLException {
        return getInt(connection, "select max(stock_dln_id) from stock_dlns where tenant_no=? and pos_cd=?", tenantNo, posCd);
    }

    /**
     * Returns null both when the query yields no row and when the value is SQL NULL. A max over no
     * matching rows gives one row holding NULL, so wasNull is what catches a POS with no entries.
     * The statement and result set are closed in finally, and errors while closing are ignored.
     */
    private Integer getInt(Connection connection, String sql, Integer tenantNo, String posCd) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            r = ps.executeQuery();
            if (!r.next()) {
                return null;
            }
            int id = r.getInt(1);
            if (r.wasNull()) {
                return null;
            }
            return new Integer(id);
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (SQLException e) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

}
