/*
 * Collects the point of sale's application settings into one bean and sends it wrapped in a result
 * object as the single reply. It first sets the planet and serial-card flags from a responder
 * property and a card lookup over the given connection. When the responder provides a rating
 * engine, it then maps many business-unit properties to boolean switches. Finally it adds product
 * and service modes read from department properties.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.beans.DepartmentProperty;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.TReadDepartmentProperties;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import de.mibetix.pos.worker.CardsWorker;

import java.sql.Connection;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JSApplicationSetting;

public class GetApplicationSetting extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * Runs with the given connection c; both the card lookup and the department property read use
     * it, together with the responder's cache.
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        // The context supplies tenant, company and department for the department property read
        // further down.
        PosContext posContext = PosContext.getInstance(response);

        // The bean is wrapped in a JSResult here, unlike the backup status reply, which sends its
        // bean directly.
        JSResult jsResult = new JSResult();
        JSApplicationSetting jsApplicationSetting = new JSApplicationSetting();

        CardsWorker cw = new CardsWorker();

        boolean hasConditionWithSerialNumber = false;

        // When the property is absent, the default false applies and the card lookup is skipped
        // entirely.
        boolean isPlanet = response.getProperty("has-planet", new Boolean(false));
        if (isPlanet) {
            // Tenant defaults to 1 here, while the other transactions shown default it to 0.
            cw.setTenantNo(response.getIntProperty("tenant-no", 1));
            hasConditionWithSerialNumber = cw.hasConditionsWithSerialNumber(c, response.getCache());
            jsApplicationSetting.setPlanet(new Boolean(true));
        } else {
            jsApplicationSetting.setPlanet(new Boolean(false));
        }

        // The serial card option can only be true when planet is on, because otherwise the flag
        // keeps its false start value.
        if (hasConditionWithSerialNumber) {
            jsApplicationSetting.setEnableSerialCardOption(new Boolean(true));
        } else {
            jsApplicationSetting.setEnableSerialCardOption(new Boolean(false));
        }

        // Without a rating engine none of the business-unit switches are set on the bean; they
        // keep whatever the bean holds by default.
        if (response instanceof IRatingEngineProvider) {
            PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
            if (ratingEngine != null) {
                jsApplicationSetting = setBusinessunitProperties(ratingEngine, jsApplicationSetting);
            }
        }

        // Department settings are added whatever the planet or rating engine state.
        jsApplicationSetting = addDepartmentSettings(c, response.getCache(), posContext, jsApplicationSetting);

        jsResult.setData(jsApplicationSetting);
        response.respond(jsResult);
    }

    /**
     * Reads all department properties for the context's tenant, company and department as a map
     * keyed by property name, and copies two of them. A missing PRODUCT_MODE or SERVICE_MODE
     * becomes "NONE". If the read throws a TransactException, the trace is printed, neither mode
     * is set, and the caller still sends the reply.
     */
    private JSApplicationSetting addDepartmentSettings(Connection c, Cache cache, PosContext posContext, JSApplicationSetting jsApplicationSetting) {
        TReadDepartmentProperties tRead = new TReadDepartmentProperties();
        tRead.setTenantNo(posContext.getTenantNo());
        tRead.setCompanyNo(posContext.getCompanyNo());
        tRead.setDepartmentNo(posContext.getDepartmentNo());
        try {
            HashMap<String, DepartmentProperty> departmentProperties = (HashMap<String, DepartmentProperty>) tRead.executeSQL(c, cache);
            DepartmentProperty dp = departmentProperties.get("PRODUCT_MODE");
            if (dp != null) {
                // The property value is copied as stored, without trimming, unlike the
                // business-unit values checked below.
                jsApplicationSetting.setProductMode(dp.getPropertyValue());
            } else {
                jsApplicationSetting.setProductMode("NONE");
            }
            dp = departmentProperties.get("SERVICE_MODE");
            if (dp != null) {
                jsApplicationSetting.setServiceMode(dp.getPropertyValue());
            } else {
                jsApplicationSetting.setServiceMode("NONE");
            }
        } catch (TransactException e) {
            e.printStackTrace();
        }
        return jsApplicationSetting;
    }

    /**
     * Each switch is true only when its property exists, has a value, and that value, trimmed,
     * equals "1" ignoring case. For example, " 1 " turns a switch on, while "yes", "2" or an
     * absent property turn it off. Every switch gets an explicit true or false, so no flag keeps
     * an earlier value. Two properties follow other rules, noted at their checks. The bean passed
     * in is returned.
     */
    public JSApplicationSetting setBusinessunitProperties(PosRatingEngine ratingEngine, JSApplicationSetting jsApplicationSetting) {
        BusinessunitProperty bp = ratingEngine.getBusinessunitProperty("Sales_Customer_Details_Open_On_Pageload");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setSalesCustomerDetailOpenOnPageLoad(new Boolean(true));
        } else {
            jsApplicationSetting.setSalesCustomerDetailOpenOnPageLoad(new Boolean(false));
        }

        // Scanable_FastInputs follows the same "1" rule; a value such as "true" leaves fast inputs
        // off.
        bp = ratingEngine.getBusinessunitProperty("Scanable_FastInputs");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setScanableFastInputs(new Boolean(true));
        } else {
            jsApplicationSetting.setScanableFastInputs(new Boolean(false));
        }
        
        // CRS counts as present when the trimmed client id is non-empty and not exactly "0". So
        // "42" gives true, " 0 " and "" give false, and "00" still gives true, because only the
        // literal "0" is excluded.
        bp = ratingEngine.getBusinessunitProperty("CRS_Client_Id");
        if (bp != null && bp.getPropertyValue() != null && bp.getPropertyValue().trim().length()>0 && !bp.getPropertyValue().trim().equals("0")) {
            jsApplicationSetting.setHasCrs(new Boolean(true));
        } else {
            jsApplicationSetting.setHasCrs(new Boolean(false));
        }
        
        // For this and the other Disable or Deactivated properties, the bean keeps the negative
        // form, so "1" sets the disable flag to true rather than turning a feature on.
        bp = ratingEngine.getBusinessunitProperty("Disable_Immediate_CashDifference");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setDisableImmediateCashDifference(new Boolean(true));
        } else {
            jsApplicationSetting.setDisableImmediateCashDifference(new Boolean(false));
        }
        
        bp = ratingEngine.getBusinessunitProperty("Focus_Card_On_Note_Search");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setFocusCardOnNoteSearch(new Boolean(true));
        } else {
            jsApplicationSetting.setFocusCardOnNoteSearch(new Boolean(false));
        }
        
        // Item search is strict only for the value "STRICT" in any case, such as "strict "; a
        // value of "1" here leaves it off.
        bp = ratingEngine.getBusinessunitProperty("Search_Items");
        if (bp != null && bp.getPropertyValue() != null && "STRICT".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setStrictSearch(new Boolean(true));
        } else {
            jsApplicationSetting.setStrictSearch(new Boolean(false));
        }
        
        bp = ratingEngine.getBusinessunitProperty("Enable_Voucher_For_Voucher_Overpay");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setVoucherForVoucherOverpay(new Boolean(true));
        } else {
            jsApplicationSetting.setVoucherForVoucherOverpay(new Boolean(false));
        }
        
        bp = ratingEngine.getBusinessunitProperty("Book_On_Credit_Deactivated");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setBookOnCreditDeactivated(new Boolean(true));
        } else {
            jsApplicationSetting.setBookOnCreditDeactivated(new Boolean(false));
        }

        bp = ratingEngine.getBusinessunitProperty("Enable_Direct_Report_Print");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setEnableDirectReportPrint(new Boolean(true));
        } else {
            jsApplicationSetting.setEnableDirectReportPrint(new Boolean(false));
        }
        
        bp = ratingEngine.getBusinessunitProperty("Uses_Voucher_Cards");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setUsesVoucherCards(new Boolean(true));
        } else {
            jsApplicationSetting.setUsesVoucherCards(new Boolean(false));
        }
        
        bp = ratingEngine.getBusinessunitProperty("Enable_Item_Tree_Reload");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setEnableItemTreeReload(new Boolean(true));
        } else {
            jsApplicationSetting.setEnableItemTreeReload(new Boolean(false));
        }
       
        bp = ratingEngine.getBusinessunitProperty("Disable_Central_Contact_Search");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setDisableCentralContactSearch(new Boolean(true));
        } else {
            jsApplicationSetting.setDisableCentralContactSearch(new Boolean(false));
        }

        bp = ratingEngine.getBusinessunitProperty("Must_Have_Condition_On_Customer_Creation");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setMustHaveConditionOnCustomerCreation(new Boolean(true));
        } else {
            jsApplicationSetting.setMustHaveConditionOnCustomerCreation(new Boolean(false));
        }
        
        // A "1" here sets the no-employee switch to true, so the positive value stands for leaving
        // the employee out.
        bp = ratingEngine.getBusinessunitProperty("No_Employee_On_Treatment_Creation");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setNoEmployeeOnTreatmentCreation(new Boolean(true));
        } else {
            jsApplicationSetting.setNoEmployeeOnTreatmentCreation(new Boolean(false));
        }
       
        bp = ratingEngine.getBusinessunitProperty("Enable_Strict_Search_On_Combobox");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setEnableStrictSearchOnCombobox(new Boolean(true));
        } else {
            jsApplicationSetting.setEnableStrictSearchOnCombobox(new Boolean(false));
        }
        
        bp = ratingEngine.getBusinessunitProperty("Sales_Payment_Transfer_Deactivated");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setSalesPaymentTransferDeactivated(new Boolean(true));
        } else {
            jsApplicationSetting.setSalesPaymentTransferDeactivated(new Boolean(false));
        }
        
        // Online payment and the switches after it all use the plain "1" rule described at the
        // method.
        bp = ratingEngine.getBusinessunitProperty("Enable_Online_Payment");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setEnableOnlinePayment(new Boolean(true));
        } else {
            jsApplicationSetting.setEnableOnlinePayment(new Boolean(false));
        }
        
        // The uppercase property names from here on are passed exactly as written; only the value
        // comparison ignores case, and matching the name is up to the rating engine.
        bp = ratingEngine.getBusinessunitProperty("ENABLE_EC_CASH_SUM_CHECK");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setEnableEcCashSumCheck(new Boolean(true));
        } else {
            jsApplicationSetting.setEnableEcCashSumCheck(new Boolean(false));
        }

        bp = ratingEngine.getBusinessunitProperty("ENABLE_TIP_MODULE");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setEnableTipModule(new Boolean(true));
        } else {
            jsApplicationSetting.setEnableTipModule(new Boolean(false));
        }
        
        bp = ratingEngine.getBusinessunitProperty("HIDE_CASH_PAYMENT");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setHideCashPayment(new Boolean(true));
        } else {
            jsApplicationSetting.setHideCashPayment(new Boolean(false));
        }
        
        bp = ratingEngine.getBusinessunitProperty("BOOKED_ARCHIVE");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setBookedArchive(new Boolean(true));
        } else {
            jsApplicationSetting.setBookedArchive(new Boolean(false));
        }
        
        bp = ratingEngine.getBusinessunitProperty("SHOW_SENZERA_POP_UP");
        if (bp != null && bp.getPropertyValue() != null && "1".equalsIgnoreCase(bp.getPropertyValue().trim())) {
            jsApplicationSetting.setShowSenzeraPopUp(new Boolean(true));
        } else {
            jsApplicationSetting.setShowSenzeraPopUp(new Boolean(false));
        }
        
        return jsApplicationSetting;
    }
    

}
