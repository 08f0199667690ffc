/*
 * Stores one item sent as a JSItem by converting it to an Item, filling in organisation numbers
 * from responder properties and running a TStoreItem agent. The agent's StoreItemResult is
 * converted back into the reply. A reply is sent on every path, and stored stays false when the
 * request is refused or the item code is missing or blank.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Item;
import de.mibetix.pos.db.transactions.TStoreItem;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSItem;
import net.mibetix.pos.beans.JSStoreJSItemResult;
import net.mibetix.pos.beans.StoreItemResult;

public class StoreJSItem extends AbstractJsonSqlTransaction {

    private JSItem jsItem;
    /**
     * Passed to TStoreItem unchanged, possibly null.
     */
    private Boolean editItem;
    private boolean isPlanet;
    private String sessionHash;

    /**
     * For serialization
     */
    private static final long serialVersionUID = 1L;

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
    public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {
        isPlanet = response.getProperty("is-planet", new Boolean(false));
        JSStoreJSItemResult jsResult = new JSStoreJSItemResult();
        jsResult.setStored(new Boolean(false));
        // Refused when has-planet is set and is-planet is not, unless the login name is
        // supportadmin.
        if (!"supportadmin".equals(session.getLoginNm()) && response.getProperty("has-planet", new Boolean(false))
                && !isPlanet) {
            jsResult.setMessageCd("-cannotBeStoredInSatellite");
        } else if (this.jsItem != null && (this.jsItem.getItemCd() != null && !this.jsItem.getItemCd().trim().isEmpty())) {

            Item item = this.jsItem.toItem();
            // Company and department numbers are set only outside planet mode, and missing
            // properties default to 0. The tenant number below is set in both modes.
            if (!isPlanet) {
                item.setCompanyNo(response.getIntProperty("company-no", 0));
                item.setDepartmentNo(response.getIntProperty("department-no", 0));
            }

            item.setTenantNo(response.getIntProperty("tenant-no", 0));

            TStoreItem t = new TStoreItem();
            t.setEditItem(this.editItem);
            t.setItem(item);
            StoreItemResult result = (StoreItemResult) response.executeAgent(t);

            // Replaces the prepared reply, so the stored flag and message now come from the
            // agent's result.
            jsResult = JSStoreJSItemResult.toJSStoreJSItemResult(result);
        }
        response.respond(jsResult);
    }

    /**
     * @return the jsItem
     */
    public JSItem getJsItem() {
        return this.jsItem;
    }

    /**
     * @param jsItem
     *            the jsItem to set
     */
    public void setJsItem(JSItem jsItem) {
        this.jsItem = jsItem;
    }

    public Boolean getEditItem() {
        return editItem;
    }

    public void setEditItem(Boolean editItem) {
        this.editItem = editItem;
    }
}
