/*
 * Writes a customer revenue listing as XML rows for one tenant, one POS code and one date range.
 * printXml opens a connection and always closes it, and passes it to printContactRevenue.
 * printContactRevenue checks the typed parameters, builds a CustomerRevenueReport model and prints
 * one <row> per customer. The model is built with two spans from 2010-01-01 to the current time,
 * plus the requested range, and each row prints the customer's total_t1 and total_t2 values.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.model.CustomerRevenueReport;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;

public class CustomerRevenues implements IReportTransaction {

    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        // Output is only produced through printXml; this variant yields no XML string.
        return null;
    }

    /**
     * Opens its own connection and always closes it. SQL, naming and driver errors are rethrown to
     * the caller as IOException.
     */
    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
            throws TransactException, IOException {
        Connection c = null;

        try {
            c = response.openConnection();
            this.printContactRevenue(response, c, xmlPrintWriter, parameters);

        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } catch (SQLException e) {
            throw new IOException(e);
        } catch (NamingException e) {
            throw new IOException(e);
        } finally {
            // The connection is closed even when the report fails. A failure while closing is only
            // printed, so it never replaces the exception already on its way out.
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * All inputs are read and checked before the model is built. A bad parameter therefore throws
     * TransactException with code 14 before any XML is printed.
     */
    public void printContactRevenue(IResponder response, Connection c, XMLPrintWriter xmlPrintWriter,
            LinkedHashMap<String, Object> parameters) throws TransactException, SQLException, IOException {
        Integer tenantNo = null;
        Date fromDate = null;
        Date toDate = null;
        String posCd = null;
        Integer customerGroupNo = null;
        Boolean allContacts = false;

        // A missing is-planet property counts as false. Outside planet mode the POS code comes
        // from the responder's pos-cd property and @POS_CD is ignored. In planet mode @POS_CD must
        // be present and be a String.
        boolean isPlanet = response.getProperty("is-planet", new Boolean(false));

        // Falls back to tenant 1 when tenant-no is not set.
        tenantNo = response.getIntProperty("tenant-no", 1);

        if (!isPlanet) {
            posCd = response.getProperty("pos-cd");
        } else {
            if (parameters.get("@POS_CD") == null) {
                throw new TransactException(14, "no POS_CD");
            } else if (!(parameters.get("@POS_CD") instanceof String)) {
                throw new TransactException(14, "POS_CD not of Type String");
            } else {
                posCd = (String) parameters.get("@POS_CD");
            }
        }

        if (parameters.get("@DATE") == null) {
            throw new TransactException(14, "no DATE");
        } else if (!(parameters.get("@DATE") instanceof Date)) {
            throw new TransactException(14, "DATE not of Type Date");
        } else {
            fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));

            // @TODATE is only checked once @DATE has passed. A request missing both reports "no
            // DATE".
            if (parameters.get("@TODATE") == null) {
                throw new TransactException(14, "no TODATE");
            } else if (!(parameters.get("@TODATE") instanceof Date)) {
                throw new TransactException(14, "TODATE not of Type Date");
            } else {
                toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));

                // @CUSTOMER_GROUP_NO and @ALL_CONTACTS are optional. When present they must be an
                // Integer and a Boolean, otherwise code 14 is thrown.
                if (parameters.get("@CUSTOMER_GROUP_NO") != null) {
                    if (!(parameters.get("@CUSTOMER_GROUP_NO") instanceof Integer)) {
                        throw new TransactException(14, "CUSTOMER_GROUP_NO not of Type Integer");
                    } else {
                        customerGroupNo = (Integer) parameters.get("@CUSTOMER_GROUP_NO");
                    }
                }

                if (parameters.get("@ALL_CONTACTS") != null) {
                    if (!(parameters.get("@ALL_CONTACTS") instanceof Boolean)) {
                        throw new TransactException(14, "ALL_CONTACTS not of Type Boolean");
                    } else {
                        allContacts = (Boolean) parameters.get("@ALL_CONTACTS");
                    }
                }

                {
                    Date now = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    // If the fixed start date cannot be parsed, begin keeps the current time and
                    // the parse error is only printed.
                    Date begin = now;

                    try {
                        begin = sdf.parse("2010-01-01");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    CustomerRevenueReport report = new CustomerRevenueReport();
                    // begin and now are passed as two identical spans, followed by the requested
                    // range, the tenant and the POS code. The remaining arguments are null.
                    CustomerRevenueReport.ReportModel m = report.createModel(c, posCd, begin, now, begin, now, fromDate,
                            toDate, null, tenantNo, null, null);

                    // Each customer number in the model gives one <row>. total_t1 goes into
                    // r_total and total_t2 into r_total_selection, written in their plain string
                    // form.
                    for (Integer cusNo : m.getCustomerData().keySet()) {
                        CustomerRevenueReport.CustomerData cd = m.getCustomerData().get(cusNo);
                        xmlPrintWriter.println("<row>");
                        xmlPrintWriter.println("<customer_no>" + cusNo + "</customer_no>");
                        xmlPrintWriter.println("<r_total>" + cd.getTotal_t1() + "</r_total>");
                        xmlPrintWriter.println("<r_total_selection>" + cd.getTotal_t2() + "</r_total_selection>");
                        xmlPrintWriter.println("</row>");
                    }
                }

            }
        }
    }
}
