/*
 * Counts and checks the cash in a point-of-sale drawer: it builds a list of cash snapshots, sums
 * them, compares that sum with the cash payments recorded for the drawer up to a timestamp, and
 * can store the result. The JSON entry point execute and the report entry point createXml each
 * fill the context fields (tenant, POS code, drawer, company, department, timestamp). Each then
 * hands this object to response.executeAgent and casts what comes back to
 * JSSessionCashProtocolResult. The work itself lives in executeSQL, which branches on level: 0
 * reads stored snapshot rows, 1 or more computes from the submitted counts, and 2 also persists
 * them and updates the drawer's day-closure row. The last result is kept in a field so
 * executeCache can return it.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DrawerDayClosure;
import de.mibetix.pos.beans.PosCashSnapshot;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.TGetDrawerPaymentCashValueToTimestamp;
import de.mibetix.pos.db.transactions.TStorePosCashProtocol;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.naming.NamingException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSSessionCashProtocolResult;

/**
 * RequestCashProtocol
 * 
 * This Transaction stores Data from cash Protocol
 * 
 * 
 */
public class RequestCashProtocol extends Transaction implements IJsonTransaction, IReportTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Processing depth read by executeSQL; null is turned into 0 there. Level 0 reads saved
     * snapshots, any level of 1 or more computes from amountList or cashAmountDesc, and exactly 2
     * also stores the snapshots and the day-closure status.
     */
    private Integer level;

    /**
     * Submitted count per denomination, keyed "<value>_<suffix>". A suffix of "100" means the
     * value is in hundredths, so "50_100" is a unit of 0.5, while "20_1" is a unit of 20; the
     * Integer is how many pieces were counted.
     */
    private Hashtable<String, Integer> amountList;

    /**
     * Free-text total, parsed only when amountList is null or empty; text that cannot be parsed
     * gives 0.
     */
    private String cashAmountDesc;

    /**
     * Copied into the result only when level is not 0.
     */
    private String mode;

    /**
     * Taken from the responder property "is-planet" (default false). When true, posCd must already
     * have been set on this object; when false, the POS context is read from responder properties
     * instead.
     */
    private Boolean isPlanet;

    private String posCd;

    private Integer drawerNo;

    private Integer tenantNo;

    private String sessionHash;

    private Session currentSession;

    private Integer companyNo;

    private Integer departmentNo;

    /**
     * Used three ways in executeSQL: as the exact snapshot_ts key at level 0, as the upper bound
     * for the drawer payment sum, and, with its time stripped, as the closure day at level 2.
     */
    private Date snapShotTs;

    /**
     * Filled by createXml from the departments table; "CHF" selects the franc list in
     * getCashProtocolCashList and any other value, null included, selects the euro list.
     */
    String currency;

    /**
     * Set only when executeSQL finishes without throwing, so executeCache returns null until then.
     */
    private JSSessionCashProtocolResult cashProtocolResultReturnValue;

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

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * Copies tenant, company, department and POS code from the context and does nothing on null.
     * drawerNo is not part of the context and must be set separately; on the non-planet path,
     * execute later replaces posCd, companyNo and departmentNo.
     */
    public void setPosContext(PosContext posContext) {
        if (posContext != null) {
            this.tenantNo = posContext.getTenantNo();
            this.companyNo = posContext.getCompanyNo();
            this.departmentNo = posContext.getDepartmentNo();
            this.posCd = posContext.getPosCd();
        }
    }

    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        // Failures while opening the connection are only printed, so the code goes on with c still
        // null.
        Connection c = null;
        try {
            c = response.openConnection();
        }
        catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        catch (SQLException e1) {
            e1.printStackTrace();
        }
        catch (NamingException e1) {
            e1.printStackTrace();
        }
        // The currency lookup uses the responder's tenant, company and department properties (each
        // defaulting to 1), not the values later read from parameters.
        Integer tenantNo2 = response.getIntProperty("tenant-no", 1);
        Integer companyNo2 = response.getIntProperty("company-no", 1);
        Integer departmentNo2 = response.getIntProperty("department-no", 1);

        String sql = "SELECT currency_cd FROM departments WHERE tenant_no = ? AND company_no = ? AND department_no = ?";
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = c.prepareStatement(sql);
            ps.setInt(1, tenantNo2);
            ps.setInt(2, companyNo2);
            ps.setInt(3, departmentNo2);
            r = ps.executeQuery();
            if (r.next()) {
                currency = r.getString(1);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (c != null) {
                try {
                    c.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        this.isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.tenantNo = response.getIntProperty("tenant-no", 1);
        this.posCd = response.getProperty("pos-cd");

        // With is-planet set, a missing posCd ends the report with an empty string instead of a
        // cash_protocol element.
        if (this.isPlanet) {
            if (this.posCd == null) {
                return "";
            }
        }
        else {
            this.posCd = response.getProperty("pos-cd");
        }

        StringBuffer buf = new StringBuffer();

        // The drawer, company, department and snapshot time come from the report parameters under
        // these fixed keys; level is not set here, so a null level becomes 0 in executeSQL and
        // saved snapshots are read.
        this.drawerNo = (Integer) parameters.get("@SESSION_DRAWER_NO");
        this.companyNo = (Integer) parameters.get("@COMPANY_NO");
        this.departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
        this.snapShotTs = (Date) parameters.get("@DATE");

        JSSessionCashProtocolResult cashProtocolResult = (JSSessionCashProtocolResult) response.executeAgent(this);

        // Each text value is followed by a space inside its element, and the sums are written in
        // their string forms from the result.
        buf.append("<cash_protocol>");
        buf.append("<sumCashProtocolDesc>" + cashProtocolResult.getSumCashProtocolDesc() + " </sumCashProtocolDesc>\r\n");
        buf.append("<cashProtocolDiffDesc>" + cashProtocolResult.getCashProtocolDiffDesc() + " </cashProtocolDiffDesc>\r\n");
        buf.append("<sumCashPosDesc>" + cashProtocolResult.getSumCashPosDesc() + " </sumCashPosDesc>\r\n");
        buf.append("<employeeNm>" + cashProtocolResult.getEmployeeNm() + " </employeeNm>\r\n");

        // The denomination block is written only when the result carries a per-denomination list;
        // the mode element always gets the fixed text modeCnt, not the mode field.
        if (cashProtocolResult.getCashProtocolList() != null) {
            Hashtable<String, Integer> protocolList = cashProtocolResult.getCashProtocolList();
            buf.append("<mode>modeCnt</mode>\r\n");
            buf.append(this.getCashProtocolCashList(currency, protocolList));
        }

        buf.append("</cash_protocol>\r\n");
        return buf.toString();
    }

    /**
     * Writes one cashnote element per denomination in a fixed order, ascending by value. The
     * lookup keys must match what mapDataToJs produces: for example, a unit of 0.05 is stored
     * under "5_100". A missing key gives an empty amount element, and counts under keys outside
     * the fixed set are not written.
     */
    private StringBuffer getCashProtocolCashList(String currency, Hashtable<String, Integer> list) {
        StringBuffer buf = new StringBuffer();
        buf.append("<cash_protocol_list>");
        // The franc list runs from 5 Rappen to 1000 Franken; it has no 1 or 2 Rappen entries, so
        // the "1_100" and "2_100" keys are skipped for this currency.
        if ("CHF".equals(currency)) {
            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("5 Rappen");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("5_100")) {
                buf.append(list.get("5_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("10 Rappen");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("10_100")) {
                buf.append(list.get("10_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("20 Rappen");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("20_100")) {
                buf.append(list.get("20_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("50 Rappen");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("50_100")) {
                buf.append(list.get("50_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            // From here on the keys use the suffix "_1", because these units are 1 or more and
            // mapDataToJs gives them whole-number keys.
            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("1 Franken");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("1_1")) {
                buf.append(list.get("1_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("2 Franken");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("2_1")) {
                buf.append(list.get("2_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("5 Franken");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("5_1")) {
                buf.append(list.get("5_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("10 Franken");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("10_1")) {
                buf.append(list.get("10_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("20 Franken");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("20_1")) {
                buf.append(list.get("20_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("50 Franken");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("50_1")) {
                buf.append(list.get("50_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("100 Franken");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("100_1")) {
                buf.append(list.get("100_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("200 Franken");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("200_1")) {
                buf.append(list.get("200_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("1000 Franken");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("1000_1")) {
                buf.append(list.get("1000_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");
        }
        else {
            // The euro list runs from 1 Cent to 500 Euro; the cent entries use the "_100" keys.
            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("1 Cent");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("1_100")) {
                buf.append(list.get("1_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("2 Cent");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("2_100")) {
                buf.append(list.get("2_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("5 Cent");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("5_100")) {
                buf.append(list.get("5_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("10 Cent");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("10_100")) {
                buf.append(list.get("10_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("20 Cent");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("20_100")) {
                buf.append(list.get("20_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("50 Cent");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("50_100")) {
                buf.append(list.get("50_100"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            // These are the whole-unit euro denominations, from "1_1" up to "500_1".
            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("1 Euro");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("1_1")) {
                buf.append(list.get("1_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("2 Euro");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("2_1")) {
                buf.append(list.get("2_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("5 Euro");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("5_1")) {
                buf.append(list.get("5_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("10 Euro");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("10_1")) {
                buf.append(list.get("10_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("20 Euro");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("20_1")) {
                buf.append(list.get("20_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("50 Euro");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("50_1")) {
                buf.append(list.get("50_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("100 Euro");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("100_1")) {
                buf.append(list.get("100_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("200 Euro");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("200_1")) {
                buf.append(list.get("200_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");

            buf.append("<cashnote>");
            buf.append("<description>");
            buf.append("500 Euro");
            buf.append("</description>");
            buf.append("<amount>");
            if (list.containsKey("500_1")) {
                buf.append(list.get("500_1"));
            }
            buf.append("</amount>");
            buf.append("</cashnote>");
        }
        // The caller appends the returned buffer directly inside cash_protocol.
        buf.append("</cash_protocol_list>");
        return buf;
    }

    @Override
    public void execute(Session session, IResponder response) throws Exception {

        // These flags are read again on every call, so responder properties take precedence over
        // any earlier settings for is-planet and the tenant.
        this.isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.tenantNo = response.getIntProperty("tenant-no", 1);

        // Planet mode needs a posCd set by the client; without it the client gets the string
        // "-noPosCd" and no agent call is made.
        if (this.isPlanet) {
            if (this.posCd == null) {
                response.respond("-noPosCd");
                return;
            }
        }
        else {
            // Outside planet mode, the POS code, company and department always come from responder
            // properties, so any values set on this object are overwritten. drawerNo is not filled
            // here and must have been set by the client, otherwise executeSQL throws.
            this.posCd = response.getProperty("pos-cd");
            this.companyNo = response.getIntProperty("company-no", 1);
            this.departmentNo = response.getIntProperty("department-no", 1);
        }

        // The session is kept for the level-2 store, which passes it to TStorePosCashProtocol.
        this.currentSession = session;
        JSSessionCashProtocolResult cashProtocolResult = (JSSessionCashProtocolResult) response.executeAgent(this);
        response.respond(cashProtocolResult);
    }

    /**
     * Builds the result on the given connection and cache. All checks and queries run inside a
     * single try block, so any failure turns into a TransactException with code 14.
     */
    @Override
    public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

        PreparedStatement ps = null;

        // These three keys are required for every level; the snapshot time is not checked and may
        // be null.
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }

        if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        }

        if (this.drawerNo == null) {
            throw new TransactException(14, "no drawerNo given");
        }
        ResultSet r = null;
        JSSessionCashProtocolResult cashProtocolResult = new JSSessionCashProtocolResult();
        // This placeholder level is replaced with the real level at the end of a successful run.
        cashProtocolResult.setLevel(new Integer(-1));

        try {

            // Writes 0 back into the field, so a null level behaves like level 0 from here on,
            // including in the later checks.
            if (this.level == null) {
                this.level = 0;
            }

            if (this.level != 0) {
                cashProtocolResult.setMode(this.getMode());
            }

            Vector<PosCashSnapshot> protocolList = new Vector<PosCashSnapshot>();

            if (this.level == 0) {
                // Level 0 without a timestamp leaves the list empty, so the protocol sum is 0 and
                // the difference equals minus the POS sum.
                if (this.snapShotTs != null) {

                    CacheTable ct = cache.getCacheTable(PosCashSnapshot.class.getName());

                    // The column list and table name come from the cache table's metadata, so
                    // ct.getResult can map each row back into a PosCashSnapshot.
                    String sql = " select ";
                    sql += ct.getColumnList(null);
                    sql += " FROM " + ct.getTableName()
                            + "  WHERE tenant_no = ? AND pos_cd = ? AND snapshot_ts = ? AND drawer_no = ? ";

                    ps = c.prepareStatement(sql);
                    // The parameters are bound in the same order as the placeholders in the WHERE
                    // clause: tenant, POS code, timestamp, drawer.
                    int qp = 1;
                    ps.setInt(qp++, this.tenantNo);
                    ps.setString(qp++, this.posCd);
                    ps.setTimestamp(qp++, new Timestamp(this.snapShotTs.getTime()));
                    ps.setInt(qp++, this.drawerNo);

                    r = ps.executeQuery();
                    while (r.next()) {
                        PosCashSnapshot pscp = new PosCashSnapshot();
                        ct.getResult(pscp, r, 1);
                        protocolList.add(pscp);
                        // Each row overwrites the employee text, so the last row read decides the
                        // value, made of the number and the name separated by a space.
                        cashProtocolResult.setEmployeeNm(pscp.getEmployeeNo() + " " + pscp.getEmployeeNm());
                    }
                }
            }
            else if (this.level >= 1) {
                // Each counted denomination becomes one snapshot; entries with a null or
                // non-positive count map to null and are left out.
                if (this.amountList != null && this.amountList.size() > 0) {
                    for (String key : this.amountList.keySet()) {
                        PosCashSnapshot pscp = this.mapJsDataToPosSessionCashProtocol(key, this.amountList.get(key));
                        if (pscp != null) {
                            pscp.setTenantNo(this.tenantNo);
                            pscp.setPosCd(this.posCd);
                            pscp.setDrawerNo(this.drawerNo);
                            protocolList.add(pscp);
                        }
                    }

                }
                else {
                    // Without counts, one snapshot carries only the parsed total. It has no unit,
                    // so it adds to the sum but not to the per-denomination list.
                    PosCashSnapshot pscp = new PosCashSnapshot();
                    pscp.setTenantNo(this.tenantNo);
                    pscp.setPosCd(this.posCd);
                    pscp.setDrawerNo(this.drawerNo);
                    pscp.setCashAmount(DoubleUtils.parse(this.cashAmountDesc, 0d));
                    protocolList.add(pscp);
                }

                // Level 2 persists the built list on the same connection before the sums are
                // taken; level 1, or any level above 2, only computes.
                if (this.level == 2) {
                    TStorePosCashProtocol store = new TStorePosCashProtocol();

                    store.setJsSession(this.currentSession);
                    store.setPosCd(this.posCd);
                    store.setTenantNo(this.tenantNo);
                    store.setCashProtocolList(protocolList);
                    store.setSnapShotTs(this.snapShotTs);
                    store.setDrawerNo(this.drawerNo);
                    store.executeSQL(c, cache);

                    cashProtocolResult.setStored(new Boolean(true));
                }
            }

            // SumProtocol

            Double totalAmount = 0d;
            // Only snapshots with both a unit and a count become per-denomination entries, keyed
            // through mapDataToJs; every snapshot adds its cashAmount to the total.
            for (PosCashSnapshot pscp : protocolList) {
                if (pscp.getCashNoteUnit() != null && pscp.getCashNoteAmount() != null) {
                    cashProtocolResult.addCashProtocol(this.mapDataToJs(pscp), pscp.getCashNoteAmount());
                }
                totalAmount = DoubleUtils.add(totalAmount, pscp.getCashAmount(), 100L);
            }
            cashProtocolResult.setSumCashProtocol(totalAmount);

            // SumProtocol => SumSession

            TGetDrawerPaymentCashValueToTimestamp trSessionData = new TGetDrawerPaymentCashValueToTimestamp();
            // Asks for the cash value the drawer's payments add up to by snapShotTs, for the same
            // tenant, POS code and drawer.
            trSessionData.setPosCd(this.posCd);
            trSessionData.setDrawerNo(this.drawerNo);
            trSessionData.setTenantNo(this.tenantNo);
            trSessionData.setToTimestamp(this.snapShotTs);

            Double cashValue = (Double) trSessionData.executeSQL(c, cache);

            cashProtocolResult.setSumCashPos(cashValue);

            // The difference is the counted sum minus the POS sum: counted 100.00 against recorded
            // 95.50 gives 4.50, and recorded 102.00 gives -2.00.
            cashProtocolResult.setCashProtocolDiff(DoubleUtils.substract(cashProtocolResult.getSumCashProtocol(),
                    cashProtocolResult.getSumCashPos(), 100l));

            // Runs after all three sums are set, so it works on their final values.
            cashProtocolResult.doubleToString();
            cashProtocolResult.setSnapshotTs(this.snapShotTs);
            cashProtocolResult.setLevel(this.level);

            // Only level 2 writes the day-closure status; it comes after the difference is known,
            // because the status is derived from it.
            if (this.level == 2) {
                this.storeCashProtokolStatus(cache, c, this.tenantNo, this.drawerNo, this.snapShotTs, this.posCd,
                        cashProtocolResult.getCashProtocolDiff());
            }
        }
        catch (Exception tex) {
            throw new TransactException(14, "", tex);
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Kept so that executeCache can return this result without a database.
        this.cashProtocolResultReturnValue = cashProtocolResult;
        return cashProtocolResult;
    }

    /**
     * Creates or updates the day-closure row for the drawer on the snapshot's calendar day,
     * setting the difference and a status derived from its sign.
     */
    private void storeCashProtokolStatus(Cache cache, Connection c, Integer tenantNo, Integer drawerNo,
                                         Date snapshotTs, String posCd, Double diff) throws TransactException {

        Date closureDay = DateUtils.stripTime(snapshotTs);
        int status = this.getCashSnapshotStatus(diff);

        try {
            DrawerDayClosure dayClosureKey = new DrawerDayClosure();
            dayClosureKey.setTenantNo(tenantNo);
            dayClosureKey.setDrawerNo(drawerNo);
            dayClosureKey.setPosCd(posCd);
            dayClosureKey.setClosureDay(closureDay);

            CacheTable ct = cache.getCacheTable(DrawerDayClosure.class.getName());
            DrawerDayClosure dayClosure = null;
            // Any failure while reading counts as "no row", which sends the code down the insert
            // branch.
            try {
                dayClosure = (DrawerDayClosure) ct.read(c, dayClosureKey, new DrawerDayClosure());
            }
            catch (Exception e) {
                // do nothing
            }
            if (dayClosure != null) {
                DrawerDayClosure dayClosureUpdate = new DrawerDayClosure();
                // The existing row is copied into a new object so that only the status, difference
                // and update counter change; the original object is passed to update alongside it.
                dayClosure.copy(dayClosureUpdate, dayClosure);
                dayClosureUpdate.setCashsnapshotStatus(status);
                dayClosureUpdate.setDifferenceValue(diff);
                // The counter is the table-wide maximum plus one, so it is not limited to this
                // drawer: a maximum of 41 gives 42.
                dayClosureUpdate
                        .setUpdateCnt(this.getNextUpdateCnt(c, "SELECT MAX(update_cnt) FROM " + ct.getTableName()));
                ct.update(c, dayClosureUpdate, dayClosure);
            }
            else {
                DrawerDayClosure dayClosureInsert = new DrawerDayClosure();
                // A new row starts from the key fields only (tenant, drawer, POS code, closure
                // day) and is marked OPEN.
                dayClosureKey.copy(dayClosureInsert, dayClosureKey);
                dayClosureInsert.setDifferenceValue(diff);
                dayClosureInsert.setCashsnapshotStatus(status);
                dayClosureInsert
                        .setUpdateCnt(this.getNextUpdateCnt(c, "SELECT MAX(update_cnt) FROM " + ct.getTableName()));
                dayClosureInsert.setStatus(DrawerDayClosure.OPEN);
                ct.insert(c, dayClosureInsert, false);
            }
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            throw new TransactException(ex);
        }
    }

    /**
     * Maps the difference onto a closure state: null means not available, below 0 is negative,
     * above 0 is positive, and exactly 0 is OK. For example, -2.00 gives STATE_AVAILABLE_NEGATIV.
     */
    private int getCashSnapshotStatus(Double diff) {
        if (diff == null) {
            return DrawerDayClosure.STATE_NOT_AVAILABLE;
        }
        if (diff < 0d) {
            return DrawerDayClosure.STATE_AVAILABLE_NEGATIV;
        }
        if (diff > 0d) {
            return DrawerDayClosure.STATE_AVAILABLE_POSITV;
        }
        return DrawerDayClosure.STATE_AVAILABLE_OK;
    }

    /**
     * Returns the first column of the query plus one. On an empty table MAX gives SQL NULL, which
     * getLong reads as 0, so the result is 1; the value 1 is also kept when no row is returned.
     */
    private Long getNextUpdateCnt(Connection connection, String sql) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);

            r = ps.executeQuery();
            Long nextId = new Long(1);
            if (r.next()) {
                nextId = new Long(r.getLong(1) + 1);
            }
            return nextId;
        }
        finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Turns one amountList entry into a snapshot: "50_100" with 3 gives a unit of 0.5 and an
     * amount of 1.5, and "20_1" with 2 gives a unit of 20 and an amount of 40. Any suffix other
     * than "100" is read as whole units. The key must contain an underscore with a number in front
     * of it.
     */
    private PosCashSnapshot mapJsDataToPosSessionCashProtocol(String key, Integer value) {

        if (value == null || value <= 0) {
            return null;
        }

        String suffix = "1";
        PosCashSnapshot pscp = new PosCashSnapshot();
        String[] keyMap = key.split("_");
        if (keyMap[1].equals("100")) {
            pscp.setCashNoteUnit(DoubleUtils.divide(new Double(keyMap[0]).doubleValue(), 100D, 100l));
        }
        else {
            pscp.setCashNoteUnit(new Double(keyMap[0]));
        }

        pscp.setCashNoteAmount(value);
        pscp.setCashAmount(DoubleUtils.multiply(pscp.getCashNoteUnit(), pscp.getCashNoteAmount().doubleValue(), 100l));

        return pscp;
    }

    /**
     * Does the reverse of the key parsing: a unit below 1 is multiplied by 100 and gets the suffix
     * "100" (0.05 gives "5_100"); anything else is cut to an int with the suffix "1" (20.0 gives
     * "20_1"). This makes the keys line up with the ones getCashProtocolCashList looks up.
     */
    private String mapDataToJs(PosCashSnapshot pscp) {
        int intValue;
        String suffix = "1";
        if (pscp.getCashNoteUnit() < 1d) {
            suffix = "100";
            intValue = DoubleUtils.multiply(pscp.getCashNoteUnit(), 100d, 100l).intValue();
        }
        else {
            intValue = pscp.getCashNoteUnit().intValue();
        }

        return intValue + "_" + suffix;
    }

    public Integer getLevel() {
        return this.level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Hashtable<String, Integer> getAmountList() {
        return this.amountList;
    }

    /**
     * The map is stored as given; it is only read when level is 1 or more.
     */
    public void setAmountList(Hashtable<String, Integer> amountList) {
        this.amountList = amountList;
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return this.cashProtocolResultReturnValue;
    }

    public Date getSnapShotTs() {
        return this.snapShotTs;
    }

    public void setSnapShotTs(Date snapShotTs) {
        this.snapShotTs = snapShotTs;
    }

    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter,
                         LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
        xmlPrintWriter.print(this.createXml(response, parameters));

    }

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    /**
     * Required by executeSQL; neither execute nor setPosContext sets it, so JSON callers must set
     * it themselves.
     */
    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }
}
