/*
 * Checks whether the card-terminal total for a time window matches the EC and credit card sales
 * the POS recorded for the last day of that window. execute fills tenantNo and posCd from the
 * PosContext unless the responder's "is-planet" property is true. It then passes the object to
 * response.executeAgent and responds with the JSResult it gets back. executeSQL sums the
 * terminal's 'Betrag' amounts, reads the day totals from a PaymentStatisticReport and sets a
 * message code on a Result. tenantNo, posCd, ecashTerminalCd, dFromDate, dToDate and drawerNo must
 * be set before executeSQL runs; posContext is set in execute and used for the report.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.PosDayClosureWorker;
import de.mibetix.pos.db.beans.PosContext;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.PaymentStatisticReport;

/**
 * Read transaction whose properties carry the query inputs; executeSQL returns a Result, which
 * execute casts to JSResult.
 */
public class CheckECSessionSum extends TRead implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    private Integer tenantNo;
    private String posCd;
    /**
     * Start of the window; the SQL also includes transactions at exactly this instant.
     */
    private Date dFromDate;
    /**
     * End of the window, also inclusive; with its time stripped, it also selects the day that is
     * read from the statistic report.
     */
    private Date dToDate;
    private String ecashTerminalCd;
    private PosContext posContext;
    /**
     * Drawer passed to the day-closure worker when it builds the payment statistic report.
     */
    private Integer drawerNo;

    public CheckECSessionSum() {
        super();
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
     * @return Returns the dFromDate.
     */
    public Date getdFromDate() {
        return this.dFromDate;
    }

    /**
     * @param dFromDate
     *            The dFromDate to set.
     */
    public void setdFromDate(Date dFromDate) {
        this.dFromDate = dFromDate;
    }

    /**
     * @return Returns the dToDate.
     */
    public Date getdToDate() {
        return this.dToDate;
    }

    /**
     * @param dToDate
     *            The dToDate to set.
     */
    public void setdToDate(Date dToDate) {
        this.dToDate = dToDate;
    }

    /**
     * @return Returns the ecashTerminalCd.
     */
    public String getEcashTerminalCd() {
        return this.ecashTerminalCd;
    }

    /**
     * @param ecashTerminalCd
     *            The ecashTerminalCd to set.
     */
    public void setEcashTerminalCd(String ecashTerminalCd) {
        this.ecashTerminalCd = ecashTerminalCd;
    }

    /**
     * @return Returns the posContext.
     */
    public PosContext getPosContext() {
        return this.posContext;
    }

    /**
     * @param posContext
     *            The posContext to set.
     */
    public void setPosContext(PosContext posContext) {
        this.posContext = posContext;
    }
    
    
    

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    
    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public boolean requiresSession() {
        return true;
    }

    public void execute(Session session, IResponder response) throws Exception {
        // When "is-planet" is true the caller's tenantNo and posCd are kept; otherwise they are
        // replaced by the PosContext values.
        boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.posContext = PosContext.getInstance(response);

        if (!isPlanet) {
            this.tenantNo = posContext.getTenantNo();
            this.posCd = posContext.getPosCd();
        }

        JSResult rs = (JSResult) response.executeAgent(this);
        response.respond(rs);
    }

    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        Result js = new Result();

        // Only transactions with state 0 and type 3 inside the window count, and each adds the
        // text value of its 'Betrag' property as one row.
        String sql = "select etp.property_value\r\n" + //
                "from ecash_transactions et\r\n" + //
                "join ecash_transaction_properties etp on et.tenant_no = etp.tenant_no and et.pos_cd = etp.pos_cd and et.ecash_terminal_cd = etp.ecash_terminal_cd  and et.ecash_transaction_id = etp.ecash_transaction_id\r\n" + //
                "where et.tenant_no = ? and et.pos_cd = ? and et.ecash_terminal_cd = ? and et.transaction_state = 0 and et.transaction_type = 3 and et.transaction_ts >= cast(? as TIMESTAMP) and et.transaction_ts <= cast(? as TIMESTAMP)\r\n" + //
                "and etp.property_name = 'Betrag'";

        PreparedStatement ps = null;

        try {

            ps = connection.prepareStatement(sql);
            int qp = 1;
            // setInt unboxes and the Timestamp constructors dereference the fields, so a null
            // tenantNo, dFromDate or dToDate ends in a NullPointerException that the SQLException
            // handler below does not catch.
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setString(qp++, this.ecashTerminalCd);
            ps.setTimestamp(qp++, new Timestamp(this.dFromDate.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.dToDate.getTime()));
            ResultSet rs = ps.executeQuery();

            // Stays null only when no row matched, which is reported as "+noEcSession".
            Double amount = null;

            while (rs.next()) {

                String text = rs.getString(1);
                // The property text is read as whole cents; a non-numeric value throws
                // NumberFormatException out of the method.
                Integer cents = Integer.valueOf(text);
                // A zero row only turns a null amount into 0.0, so a window whose rows are all
                // zero still counts as a session with total 0.
                if (cents.intValue() == 0) {
                    if (amount == null) {
                        amount = new Double(cents.intValue());
                    }
                    continue;

                }
                // Converts cents to currency units, e.g. 1250 gives 12.5.
                double amountValue = DoubleUtils.divide(cents.doubleValue(), 100d, 100L);
                
                if (amount == null) {
                    amount = new Double(amountValue);
                    continue;
                }
                
                
                amount += new Double(amountValue);
            }
            
            if (amount == null) {
                js.setMessageCd("+noEcSession");
                return js;
            }
            
            // The report covers the same drawer and window as the terminal query.
            PosDayClosureWorker posDayClosureWorker = new PosDayClosureWorker(this.posContext);
            PaymentStatisticReport psr = posDayClosureWorker.getPaymentStatistikReport(connection, cache, this.drawerNo, this.dFromDate, this.dToDate);
            // Only the totals for the day of dToDate are read, so a window that starts on an
            // earlier day is compared against one day's sales.
            Double ecIn = psr.getDayEcSalesIn(DateUtils.stripTime(this.dToDate));
            Double creditIn = psr.getDayCcSalesIn(DateUtils.stripTime(this.dToDate));
            // A day without EC or credit sales counts as 0.
            ecIn = ecIn == null ? 0d : ecIn.doubleValue();
            creditIn = creditIn == null ? 0d : creditIn.doubleValue();
            double sum = ecIn + creditIn;
            
            // Comparison in whole cents; the signed difference amount - sum is returned as text,
            // positive when the terminal is higher, e.g. 100.0 - 95.5 gives "4.5".
            if (Math.round(amount.doubleValue() * 100d) != Math.round(sum * 100d)) {
                if (amount.doubleValue() > sum) {
                    js.setMessageCd("+ecSessionHigerThanPosSession");
                    // The difference is the plain double written as text, without rounding, e.g.
                    // 0.3 - 0.1 gives "0.19999999999999998".
                    js.setValue(""+ (amount.doubleValue() - sum));
                    return js;
                }
                js.setMessageCd("+ecSessionLowerThanPosSession");
                js.setValue(""+ (amount.doubleValue() - sum));
                return js;
            }

            
            // Reached when both sides round to the same cent, e.g. 10.004 and 10.0 both give 1000
            // cents.
            js.setMessageCd("+ok");
            
            
            

        } catch (SQLException e) {
            // No message code is set on this path; the Result carries only the error message and
            // is returned below.
            js.setErrorMessage("-err");
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    // Closing the statement also closes its result set.
                    ps.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns either the "+ok" Result or the one from the SQLException handler.
        return js;

    }
    
    /**
     * Adds the value field that carries the signed difference as text; it is set only for the two
     * mismatch codes.
     */
    class Result extends JSResult {
        
        String value;
        
        
        /**
         * @return Returns the value.
         */
        public String getValue() {
            return this.value;
        }

        
        /**
         * @param value The value to set.
         */
        public void setValue(String value) {
            this.value = value;
        }

        
    }
    

}
