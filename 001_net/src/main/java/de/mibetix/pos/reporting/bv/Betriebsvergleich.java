/*
 * Streams an XML comparison report for one point of sale over a date range, optionally against a
 * second range and optionally narrowed to one employee. printXml validates and normalises the
 * request parameters, works out a view mode, opens a connection, asks
 * BetriebsvergleichSqls.isBiosthethique for a flag from the tenant, company, department and
 * business unit, and hands everything to getData. getData creates a BetriebsvergleichSqls for the
 * planet flag and calls its read methods in a fixed order, each writing its block straight into
 * the shared XMLPrintWriter, so the order of calls is the order of elements in the output.
 * Connection handling and exception wrapping stay in printXml.
 */
package de.mibetix.pos.reporting.bv;

import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;

public class Betriebsvergleich implements IReportTransaction {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Taken from the is-planet property on each printXml call and passed to getData, whose
     * parameter of the same name shadows this field.
     */
    boolean isPlanet;

    public Betriebsvergleich() {
    }

    /**
     * Returns null; the report is written through printXml.
     */
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        return null;
    }

    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> params)
            throws TransactException, IOException {

        isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();

        // @DATE is the only mandatory date and must be a Date; it and every other date below go
        // through DateUtils.stripTime before use.
        if (params.get("@DATE") == null) {
            throw new TransactException(14, "no DATE");
        }
        if (!(params.get("@DATE") instanceof Date)) {
            throw new TransactException(14, "DATE not of Type Date");
        }

        Date fromDate = DateUtils.stripTime((Date) params.get("@DATE"));
        Date toDate;
        // Without @TODATE the range collapses to the single day of @DATE, so fromDate and toDate
        // are equal.
        if (params.get("@TODATE") == null) {
            toDate = fromDate;
        } else {
            if (!(params.get("@TODATE") instanceof Date)) {
                throw new TransactException(14, "TODATE not of Type Date");
            }
            toDate = DateUtils.stripTime((Date) params.get("@TODATE"));
        }

        // @POS_CD is only checked for null here; the cast to String further down is what enforces
        // its type.
        if (params.get("@POS_CD") == null) {
            throw new TransactException(14, "no POS_CD");
        }

        Date fromDatecompare = null;
        Date toDateCompare = null;

        // The two compare dates are optional and read independently; getData prints the compare
        // period only when both are set.
        if (params.get("@DATE_COMPARE") != null) {
            fromDatecompare = DateUtils.stripTime((Date) params.get("@DATE_COMPARE"));
        }

        if (params.get("@TODATE_COMPARE") != null) {
            toDateCompare = DateUtils.stripTime((Date) params.get("@TODATE_COMPARE"));
        }

        String posCd = (String) params.get("@POS_CD");
        // @EMPLOYEE_NO may be absent, leaving employeeNo null, which keeps getData away from the
        // per-employee ama and lma layout.
        Integer employeeNo = (Integer) params.get("@EMPLOYEE_NO");
        String salonEmployeeViewMode = "salon";
        if ((String) params.get("@SALON_EMPLOYEE_VIEW_MODE") != null)
            salonEmployeeViewMode = (String) params.get("@SALON_EMPLOYEE_VIEW_MODE");
        // modus: 0=salon 1=operatingEmployee 2=consultingEmployee
        int modus = 0;
        // modus leaves 0 only when the view mode is employee, compared without case, and
        // @EMPLOYEE_MODE names a known mode. For example, view mode Employee with
        // consultingEmployee gives 2, while view mode employee with no employee mode stays at 0,
        // the salon view.
        if ("employee".equalsIgnoreCase(salonEmployeeViewMode)) {
            String employeeMode = (String) params.get("@EMPLOYEE_MODE");
            if ("operatingEmployee".equalsIgnoreCase(employeeMode))
                modus = 1;
            else if ("consultingEmployee".equalsIgnoreCase(employeeMode)) {
                modus = 2;
            }
        }

        Connection c = null;
        try {
            c = response.openConnection();
            // tenant-no defaults to 1; company, department and business unit are passed to
            // isBiosthethique as raw parameter values and may be null.
            Integer tenantNo = response.getIntProperty("tenant-no", 1);

            boolean isBio = BetriebsvergleichSqls.isBiosthethique(c, tenantNo, (Integer) params.get("@COMPANY_NO"),
                    (Integer) params.get("@DEPARTMENT_NO"), (Integer) params.get("@BUSINESSUNIT_NO"));

            getData(xmlPrintWriter, c, tenantNo, posCd, fromDate, toDate, fromDatecompare, toDateCompare, isPlanet, isBio, modus, employeeNo);
        } catch (ClassNotFoundException e) {
            throw new TransactException(14, e);
        } catch (SQLException e) {
            throw new TransactException(14, e);
        } catch (NamingException e) {
            throw new TransactException(14, e);
        } finally {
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
     * Chooses between two layouts. With an employee and no compare start it prints ama and lma
     * blocks for that employee, fixing the mode to 1 and 2 and ignoring modus; in every other case
     * it prints p1 for the main range and, when both compare dates exist, p2 for the compare
     * range, both using modus.
     */
    private void getData(XMLPrintWriter xmlPrintWriter, Connection c, Integer tenantNo, String posCd, Date fromDt, Date toDt, Date compareFrom, Date compareTo,
            boolean isPlanet, boolean isBio, int modus, Integer employeeNo) throws TransactException {

        BetriebsvergleichSqls betriebsvergleichSqls = new BetriebsvergleichSqls(isPlanet);
        try {
            // For example, an employee with @DATE_COMPARE set still takes the p1 and p2 branch;
            // only a missing compare start together with an employee selects ama and lma.
            if (compareFrom == null && employeeNo != null) {
                // The ama block ends with AMA data and the lma block with LMA data; both wrap
                // readCustomerVisitsForDataEmployee in a customerVisits element written here,
                // whereas readCustomerVisits is handed the element name itself.
                xmlPrintWriter.print("<ama>");

                betriebsvergleichSqls.readCategoryData(xmlPrintWriter, c, "categoryData", tenantNo, posCd, fromDt, toDt, 1, employeeNo, null,
                        null, null, null, null);
                // The two service structure reads differ only in the boolean and the element name:
                // false for serviceStructure_dl, true for serviceStructure_withcustomergroup_dl.
                betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_dl", tenantNo, posCd, fromDt, toDt, false,
                        isBio, 1, employeeNo, null, null, null, null, null);
                betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_withcustomergroup_dl", tenantNo, posCd, fromDt, toDt,
                        true, isBio, 1, employeeNo, null, null, null, null, null);
                betriebsvergleichSqls.readGlobalData(xmlPrintWriter, c, "globalData", tenantNo, posCd, fromDt, toDt, isBio, 1, employeeNo, null,
                        null, null, null, null);
                betriebsvergleichSqls.readAMAData(xmlPrintWriter, c, "ama-data", tenantNo, posCd, fromDt, toDt, 1, employeeNo, null,
                        null, null, null, null);
                xmlPrintWriter.print("<customerVisits>");
                betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt, 1, employeeNo, null);
                xmlPrintWriter.print("</customerVisits>");
                xmlPrintWriter.print("</ama>");
                xmlPrintWriter.print("<lma>");
                betriebsvergleichSqls.readCategoryData(xmlPrintWriter, c, "categoryData", tenantNo, posCd, fromDt, toDt, 2, employeeNo, null,
                        null, null, null, null);
                betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_dl", tenantNo, posCd, fromDt, toDt, false,
                        isBio, 2, employeeNo, null, null, null, null, null);
                betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_withcustomergroup_dl", tenantNo, posCd, fromDt, toDt,
                        true, isBio, 2, employeeNo, null, null, null, null, null);
                betriebsvergleichSqls.readGlobalData(xmlPrintWriter, c, "globalData", tenantNo, posCd, fromDt, toDt, isBio, 2, employeeNo, null,
                        null, null, null, null);
                betriebsvergleichSqls.readLMAData(xmlPrintWriter, c, "lma-data", tenantNo, posCd, fromDt, toDt, 2, employeeNo, null,
                        null, null, null, null);
                xmlPrintWriter.print("<customerVisits>");
                betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt, 2, employeeNo, null);
                xmlPrintWriter.print("</customerVisits>");
                xmlPrintWriter.print("</lma>");
            } else {
                xmlPrintWriter.print("<p1>");

                // Each read in the main period is timed with the wall clock and its duration in
                // milliseconds is printed to stderr under the element name; the compare period is
                // not timed.
                long startTs = System.currentTimeMillis();
                betriebsvergleichSqls.readCategoryData(xmlPrintWriter, c, "categoryData", tenantNo, posCd, fromDt, toDt, modus, employeeNo, null,
                        null, null, null, null);
                long endTs = System.currentTimeMillis();
                System.err.println("categoryData: " + (endTs - startTs));
                startTs = System.currentTimeMillis();
                betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_dl", tenantNo, posCd, fromDt, toDt, false,
                        isBio, modus, employeeNo, null, null, null, null, null);
                endTs = System.currentTimeMillis();
                System.err.println("serviceStructure_dl: " + (endTs - startTs));
                startTs = System.currentTimeMillis();
                betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_withcustomergroup_dl", tenantNo, posCd, fromDt, toDt,
                        true, isBio, modus, employeeNo, null, null, null, null, null);
                endTs = System.currentTimeMillis();
                System.err.println("serviceStructure_withcustomergroup_dl: " + (endTs - startTs));

                startTs = System.currentTimeMillis();
                betriebsvergleichSqls.readGlobalData(xmlPrintWriter, c, "globalData", tenantNo, posCd, fromDt, toDt, isBio, modus, employeeNo,
                        null, null, null, null, null);
                endTs = System.currentTimeMillis();
                System.err.println("globalData: " + (endTs - startTs));
                startTs = System.currentTimeMillis();
                betriebsvergleichSqls.readAMAData(xmlPrintWriter, c, "ama-data", tenantNo, posCd, fromDt, toDt, modus, employeeNo, null,
                        null, null, null, null);
                endTs = System.currentTimeMillis();
                System.err.println("ama-data: " + (endTs - startTs));
                startTs = System.currentTimeMillis();
                betriebsvergleichSqls.readLMAData(xmlPrintWriter, c, "lma-data", tenantNo, posCd, fromDt, toDt, modus, employeeNo, null,
                        null, null, null, null);
                endTs = System.currentTimeMillis();
                System.err.println("lma-data: " + (endTs - startTs));
                startTs = System.currentTimeMillis();

                // The salon view calls readCustomerVisits with the element name and no employee;
                // the employee views call the per-employee reader with modus and employeeNo,
                // inside tags written here.
                if (modus == 0) {
                    betriebsvergleichSqls.readCustomerVisits(xmlPrintWriter, c, "customerVisits", tenantNo, posCd, fromDt, toDt, null);
                } else {
                    xmlPrintWriter.print("<customerVisits>");
                    betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, fromDt, toDt, modus, employeeNo,
                            null);
                    xmlPrintWriter.print("</customerVisits>");
                }

                endTs = System.currentTimeMillis();
                System.err.println("customerVisits: " + (endTs - startTs));

                xmlPrintWriter.print("</p1>");

                // p2 needs both compare dates: a compare start without an end prints only p1. Its
                // reads run in a different order from p1, starting with the service structures, so
                // the child order inside p2 differs from p1.
                if (compareFrom != null && compareTo != null) {
                    xmlPrintWriter.print("<p2>");
                    betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_dl", tenantNo, posCd, compareFrom, compareTo,
                            false, isBio, modus, employeeNo, null, null, null, null, null);
                    betriebsvergleichSqls.readReadServiceReportCategory(xmlPrintWriter, c, "serviceStructure_withcustomergroup_dl", tenantNo, posCd, compareFrom,
                            compareTo, true, isBio, modus, employeeNo, null, null, null, null,
                            null);
                    betriebsvergleichSqls.readCategoryData(xmlPrintWriter, c, "categoryData", tenantNo, posCd, compareFrom, compareTo, modus, employeeNo,
                            null, null, null, null, null);
                    betriebsvergleichSqls.readGlobalData(xmlPrintWriter, c, "globalData", tenantNo, posCd, compareFrom, compareTo, isBio, modus,
                            employeeNo, null, null, null, null, null);
                    betriebsvergleichSqls.readAMAData(xmlPrintWriter, c, "ama-data", tenantNo, posCd, compareFrom, compareTo, modus, employeeNo,
                            null, null, null, null, null);
                    betriebsvergleichSqls.readLMAData(xmlPrintWriter, c, "lma-data", tenantNo, posCd, compareFrom, compareTo, modus, employeeNo,
                            null, null, null, null, null);
                    if (modus == 0) {
                        betriebsvergleichSqls.readCustomerVisits(xmlPrintWriter, c, "customerVisits", tenantNo, posCd, compareFrom, compareTo,
                                null);
                    } else {
                        xmlPrintWriter.print("<customerVisits>");
                        betriebsvergleichSqls.readCustomerVisitsForDataEmployee(xmlPrintWriter, c, tenantNo, posCd, compareFrom, compareTo, modus,
                                employeeNo, null);
                        xmlPrintWriter.print("</customerVisits>");
                    }
                    xmlPrintWriter.print("</p2>");
                }
            }
        } catch (IOException e) {
            throw new TransactException(14, e);
        }
    }
}
