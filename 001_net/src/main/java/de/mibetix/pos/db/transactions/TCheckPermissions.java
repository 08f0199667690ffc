/*
 * Decides what a logged-in session may do on a page by filling in the PageConfig passed to
 * setPageConfig. When a session is set, executeSQL loads the employee's permission codes through
 * TGetEmployeePermissions on the same connection and cache and marks the page as VIEW. It then
 * checks the page-level permissions and adds each configured transaction and screen whose required
 * codes are all held, applying the session-drawer condition through TReadEmployeeDrawers. If any
 * page permission is missing, the granted transactions are replaced by an empty map and the state
 * becomes NO_RIGHTS. The same PageConfig instance is changed in place and returned, and
 * executeCache hands back that instance.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosDrawer;

import java.io.Serializable;
import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.PageConfig;
import net.ixvavel.common.beans.PageConfigStates;
import net.ixvavel.common.beans.PermissionSetting;
import net.ixvavel.common.beans.SceenPermissionSetting;
import net.ixvavel.common.beans.TransactionPermissionSetting;
import net.mibetix.pos.beans.TransactionConditions;

public class TCheckPermissions extends Transaction {

    private static final long serialVersionUID = 1L;

    private PageConfig pageConfig;

    private String pageName;

    private String posCd;

    private Integer tenantNo;

    private Integer companyNo;

    private Session jsSession;

    @Override
    public Serializable executeSQL(Connection connection, Cache cache)
            throws TransactException {

        // The session supplies the employee id and drawer number. When it is null, pageConfig is
        // returned untouched and no state is set.
        if (this.jsSession != null) {

            // The nested transaction runs directly through executeSQL, so it shares this
            // connection and cache. The drawer number passed to it may be null.
            TGetEmployeePermissions tGetEmployeePermission = new TGetEmployeePermissions();
            tGetEmployeePermission.setEmployeeNo(this.jsSession.getEmployeeId());
            tGetEmployeePermission.setCompanyNo(this.companyNo);
            tGetEmployeePermission.setPosCd(this.posCd);
            tGetEmployeePermission.setTenantNo(this.tenantNo);
            tGetEmployeePermission.setDrawerNo(this.jsSession.getDrawerNo());

            // VIEW is set before any check, so it remains the final state unless missing page
            // permissions switch it to NO_RIGHTS.
            pageConfig.setState(PageConfigStates.VIEW);
            @SuppressWarnings("unchecked")
            LinkedHashMap<String, Integer> availablePermissions = (LinkedHashMap<String, Integer>) tGetEmployeePermission
            .executeSQL(connection, cache);

            if (pageConfig.getPermissionSettings() != null) {

                // Defaults to true, so a page without page permissions passes. A non-empty list
                // flips it to false until every listed code is found in the employee's map; for
                // example, requiring A and B while holding only A leaves it false.
                boolean hasAllPagePermissions = true;

                PermissionSetting rightSetting = pageConfig.getPermissionSettings();
                if (rightSetting != null) {
                    if (rightSetting.getPagePermissions() != null && rightSetting.getPagePermissions().size() > 0) {
                        hasAllPagePermissions = false;
                        // An employee with no permissions at all fails any non-empty page
                        // requirement.
                        if (availablePermissions != null && availablePermissions.size() > 0) {
                            hasAllPagePermissions = true;

                            for (String permission : rightSetting.getPagePermissions()) {
                                if (!availablePermissions.containsKey(permission)) {
                                    hasAllPagePermissions = false;
                                }
                            }
                        }
                    }
                    if (rightSetting.getTransactionPermissions() != null) {
                        for (String transaction : rightSetting.getTransactionPermissions().keySet()) {

                            TransactionPermissionSetting tPermissionSetting = rightSetting
                            .getTransactionPermissions().get(transaction);

                            // A transaction is granted only when it lists at least one permission
                            // and every one of them is held. A null or empty permission list
                            // denies it.
                            boolean hasRight = false;
                            if (availablePermissions != null
                                    && availablePermissions.size() > 0
                                    && tPermissionSetting.getPermissions() != null
                                    && tPermissionSetting.getPermissions().size() > 0) {
                                hasRight = true;
                                for (String permission : tPermissionSetting.getPermissions()) {
                                    if (!availablePermissions.containsKey(permission)) {
                                        hasRight = false;
                                    }
                                }
                            }
                            // Conditions can only revoke a granted right, never grant one, so they
                            // are checked only when hasRight is already true.
                            if (hasRight
                                    && tPermissionSetting.getConditions() != null
                                    && tPermissionSetting.getConditions().size() > 0) {
                                for (String condition : tPermissionSetting.getConditions()) {
                                    // The SESSION_DRAWER_NO condition requires a drawer on the
                                    // session that is also one of the employee's drawers. Other
                                    // condition codes are not acted on here.
                                    if (condition.equals(TransactionConditions.SESSION_DRAWER_NO.getCd())) {
                                        if (this.jsSession.getDrawerNo() == null) {
                                            hasRight = false;
                                            // hasRight is already false, so continue just moves on
                                            // to the next condition without reading drawers.
                                            continue;
                                        }

                                        TReadEmployeeDrawers tRed = new TReadEmployeeDrawers();
                                        tRed.setCompanyNo(this.companyNo);
                                        tRed.setEmployeeNo(this.jsSession.getEmployeeId());
                                        tRed.setPosCd(this.posCd);
                                        tRed.setTenantNo(this.tenantNo);
                                        @SuppressWarnings("unchecked")
                                        Vector<PosDrawer> drawers = (Vector<PosDrawer>) tRed.executeSQL(connection, cache);
                                        boolean hasRightForDrawer = false;
                                        if (drawers != null) {
                                            for (PosDrawer posDrawer : drawers) {
                                                if (posDrawer.getDrawerNo().intValue() == this.jsSession.getDrawerNo().intValue()) {

                                                    hasRightForDrawer = true;

                                                }
                                            }
                                        }

                                        if (!hasRightForDrawer) {
                                            hasRight = false;
                                        }
                                    }
                                }
                            }

                            if (hasRight) {
                                // Each granted transaction is recorded with the class name from
                                // its setting.
                                pageConfig.addTransaction(transaction, tPermissionSetting.getTransactionClassNm());
                            }
                        }

                    }

                    if (rightSetting.getSceenPermissions() != null) {
                        for (String sceen : rightSetting.getSceenPermissions().keySet()) {

                            SceenPermissionSetting tSceenSetting = rightSetting
                            .getSceenPermissions().get(sceen);

                            // Screens follow the same all-codes rule as transactions but have no
                            // conditions.
                            boolean hasRight = false;
                            if (availablePermissions != null
                                    && availablePermissions.size() > 0
                                    && tSceenSetting.getPermissions() != null
                                    && tSceenSetting.getPermissions().size() > 0) {
                                hasRight = true;
                                for (String permission : tSceenSetting.getPermissions()) {
                                    if (!availablePermissions.containsKey(permission)) {
                                        hasRight = false;
                                    }
                                }
                            }
                            if (hasRight) {
                                pageConfig.addSceen(sceen);
                            }
                        }

                    }

                }
                // Transactions and screens were already added above. On missing page permissions
                // only the transaction map is reset, so screens added earlier stay in pageConfig.
                if (!hasAllPagePermissions) {
                    pageConfig.setTransactions(new HashMap<String, String>());
                    pageConfig.setState(PageConfigStates.NO_RIGHTS);
                }
            }
        }

        return pageConfig;
    }

    /**
     * Returns the PageConfig held by this instance, which is the one executeSQL changed.
     */
    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return this.pageConfig;
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }

    public void setPageConfig(PageConfig pageConfig) {
        this.pageConfig = pageConfig;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Session getJsSession() {
        return jsSession;
    }

    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
    }

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

}
