/*
 * Reports the state of the drawer bound to the session. execute takes the tenant and POS code from
 * the responder's properties and the drawer number from the session, and answers "+noDrawer" if
 * the session has none. Otherwise it passes itself to response.executeAgent and responds with the
 * returned string, or "-err". executeSQL reads the PosDrawer row and returns "+noDrawer",
 * "+inCentralDrawer" for a central drawer unless ignoreCentralCheck is true, or "+dayOpened" or
 * "+dayClosed" from TIsDrawerOpen for the current date. The result is kept in returnValue, which
 * executeCache returns.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosDrawer;
import de.mibetix.pos.db.transactions.TIsDrawerOpen;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class CheckForOpenPosSession extends Transaction implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    private Integer tenantNo;
    private String posCd;
    private Integer drawerNo;

    /**
     * Result of the last executeSQL run; executeCache returns it unchanged, and it is null before
     * any run.
     */
    private String returnValue;

    /**
     * Optional flag; null is treated as false.
     */
    private Boolean ignoreCentralCheck;

    public CheckForOpenPosSession() {
        super();

    }

    public boolean requiresSession() {
        return true;
    }

    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        // Set at the start of each run; every return below overwrites it.
        this.returnValue = "+ok";
        // Stores false in the field when the flag was not sent, so the getter returns false
        // afterwards.
        this.ignoreCentralCheck = Utils.coalesce(this.ignoreCentralCheck, new Boolean(false));


        // Reads the drawer row by its tenant, POS and drawer number key; a null result is treated
        // as no drawer.
        TRead tr = new TRead();

        PosDrawer posDrawerKey = new PosDrawer();
        posDrawerKey.setTenantNo(this.tenantNo);
        posDrawerKey.setPosCd(this.posCd);
        posDrawerKey.setDrawerNo(this.drawerNo);

        PosDrawer posDrawer = new PosDrawer();

        tr.setKey(posDrawerKey);
        tr.setRow(posDrawer);

        posDrawer = (PosDrawer) tr.executeSQL(connection, cache);

        if (posDrawer == null) {

            this.returnValue = "+noDrawer";
            return this.returnValue;
        }

        // A drawer whose central flag is null counts as non-central.
        if (!this.ignoreCentralCheck && Utils.coalesce(posDrawer.getCentral(), new Boolean(false))) {
            this.returnValue = "+inCentralDrawer";
            return this.returnValue;

        }

        Date now = new Date();

        TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
        trIsDrawerOpen.setPosCd(this.posCd);
        trIsDrawerOpen.setTenantNo(this.tenantNo);
        trIsDrawerOpen.setDrawerNo(this.drawerNo);
        // The open check is always for the current date.
        trIsDrawerOpen.setDay(now);

        // A null answer from TIsDrawerOpen counts as closed.
        Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache), new Boolean(false));

        if (!isDrawerOpen) {
            this.returnValue = "+dayClosed";
        } else {
            this.returnValue = "+dayOpened";
        }

        return this.returnValue;
    }

    public void execute(Session session, IResponder response) throws Exception {

        String resultValue = "-err";
        try {

            this.tenantNo = response.getIntProperty("tenant-no", 0);
            this.posCd = response.getProperty("pos-cd");

            // The session's drawer replaces any drawerNo set on the object.
            this.drawerNo = session.getDrawerNo();

            if (session.getDrawerNo() == null) {

                response.respond("+noDrawer");
                return;

            }

            // A null return is answered with "-err".
            resultValue = (String) response.executeAgent(this);
            if (resultValue == null) {
                resultValue = "-err";
            }

        } catch (TransactException e) {
            e.printStackTrace();
        }

        response.respond(resultValue);
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public Serializable executeCache(Cache cache) throws TransactException {

        return this.returnValue;
    }

    /**
     * @return Returns the drawerNo.
     */
    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    /**
     * @param drawerNo
     *            The drawerNo to set.
     */
    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    /**
     * @return Returns the tenantNo.
     */
    public Integer getTenantNo() {
        return this.tenantNo;
    }

    /**
     * @param tenantNo
     *            The tenantNo to set.
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * @return Returns the posCd.
     */
    public String getPosCd() {
        return this.posCd;
    }

    /**
     * @param posCd
     *            The posCd to set.
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    
    /**
     * @return Returns the ignoreCentralCheck.
     */
    public Boolean getIgnoreCentralCheck() {
        return this.ignoreCentralCheck;
    }
    
    /**
     * @param ignoreCentralCheck The ignoreCentralCheck to set.
     */
    public void setIgnoreCentralCheck(Boolean ignoreCentralCheck) {
        this.ignoreCentralCheck = ignoreCentralCheck;
    }
    
    
}
