/*
 * Builds a per-customer buying-behaviour report for one tenant and date range and writes it as
 * XML. printXml opens a connection from the responder, calls getContactData and prints each
 * returned entry inside a data element. getContactData checks the request parameters and picks the
 * planet or satellite contact query from the "is-planet" property. It fills one entry per customer
 * number and takes the revenue figures from a CustomerRevenueReport model. It then attaches
 * service and product item names from two more queries, and applyFilter drops entries by optional
 * completeness flags. Every statement runs on the single connection that printXml opens and
 * closes.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.reportsnew.model.CustomerRevenueReport;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

/**
 * Has no fields, so each call works only from its arguments and the responder's properties.
 */
public class CustomerBuyingBehavior implements IReportTransaction {

    public CustomerBuyingBehavior() {
        super();
    }

    @SuppressWarnings("unchecked")
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
        return null;
    }

    @SuppressWarnings("unchecked")
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
        // Caught exceptions are printed and passed on to the caller as TransactException code 6.
        // The connection is closed in every case.
        Connection c = null;
        try {
            
            // Opened inside the try so the finally block closes it when any later step fails; if
            // opening itself fails, c stays null and no close is attempted.
            c = response.openConnection();

            xmlPrintWriter.print("<data>");
            ArrayList<CustomerBuyingBehaviorListEntry> result = getContactData(response, c, parameters);

            // Each entry writes its own XML and the writer is flushed after every entry, so the
            // client receives output customer by customer rather than all at the end.
            for (CustomerBuyingBehaviorListEntry entry : result) {
                entry.printXml(xmlPrintWriter);
                xmlPrintWriter.flush();
            }
            xmlPrintWriter.print("</data>");
            xmlPrintWriter.flush();

        } catch (ClassNotFoundException e) {
            System.err.println("############ ClassNotFoundException");
            e.printStackTrace();
            throw (new TransactException(6, e));
        } catch (SQLException e) {
            System.err.println("############ SQLException");
            e.printStackTrace();
            throw (new TransactException(6, e));
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("############ IOException");
            throw (new TransactException(6, e));
        } catch (NamingException e) {
            System.err.println("############ IOException");
            e.printStackTrace();
            throw (new TransactException(6, e));
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            c = null;
        }

    }

    @SuppressWarnings({ "unchecked" })
    public ArrayList<CustomerBuyingBehaviorListEntry> getContactData(IResponder response, Connection c, LinkedHashMap<String, Object> parameters) throws TransactException, SQLException {

        Integer tenantNo = null;
        Date fromDate = null;
        Date toDate = null;
        String posCd = null;
        Integer customerGroupNo = null;
        Boolean allContacts = false;

        // tenant-no falls back to 1 when the property is not set.
        boolean isPlanet = response.getProperty("is-planet", false);
        tenantNo = response.getIntProperty("tenant-no", 1);

        // On a satellite the POS code comes from the responder's configuration and any @POS_CD
        // parameter is ignored; on a planet it must be passed in the request.
        if (!isPlanet) {
            posCd = response.getProperty("pos-cd");
        } else {
            if (parameters.get("@POS_CD") == null) {
                throw (new TransactException(14, "no POS_CD"));
            } else if (!(parameters.get("@POS_CD") instanceof String)) {
                throw (new TransactException(14, "POS_CD not of Type String"));
            }
            posCd = (String) parameters.get("@POS_CD");
        }

        if (parameters.get("@DATE") == null) {
            throw (new TransactException(14, "no DATE"));
        } else if (!(parameters.get("@DATE") instanceof Date)) {
            throw (new TransactException(14, "DATE not of Type Date"));
        }
        // Both bounds are later bound as SQL dates and compared with the invoice timestamp cast to
        // DATE, so the range includes both end days; passing the same day twice selects that
        // single day.
        fromDate = DateUtils.stripTime((Date) parameters.get("@DATE"));

        if (parameters.get("@TODATE") == null) {
            throw (new TransactException(14, "no TODATE"));
        } else if (!(parameters.get("@TODATE") instanceof Date)) {
            throw (new TransactException(14, "TODATE not of Type Date"));
        }
        toDate = DateUtils.stripTime((Date) parameters.get("@TODATE"));

        // Left null, the query's coalesce(?, coalesce(group, -1)) compares each contact's group
        // with itself, so no group filter applies; contacts without a group map to -1 on both
        // sides and still match.
        if (parameters.get("@CUSTOMER_GROUP_NO") != null) {
            if (!(parameters.get("@CUSTOMER_GROUP_NO") instanceof Integer)) {
                throw (new TransactException(14, "CUSTOMER_GROUP_NO not of Type Integer"));
            }
            customerGroupNo = (Integer) parameters.get("@CUSTOMER_GROUP_NO");
        }

        // With the default false the queries use inner joins and keep only customers with invoices
        // in the range; true turns them into LEFT joins so contacts without sales are listed too.
        if (parameters.get("@ALL_CONTACTS") != null) {
            if (!(parameters.get("@ALL_CONTACTS") instanceof Boolean)) {
                throw (new TransactException(14, "ALL_CONTACTS not of Type Boolean"));
            }
            allContacts = (Boolean) parameters.get("@ALL_CONTACTS");
        }

        PreparedStatement ps = null;
        if (isPlanet) {
            ps = getPlanetStatement(c, tenantNo, posCd, fromDate, toDate, customerGroupNo, allContacts);
        } else {
            ps = getSatelliteStatement(c, tenantNo, posCd, fromDate, toDate, customerGroupNo, allContacts);
        }

        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date begin = now;
        try {
            // The pattern matches the literal, so the parse succeeds; if it ever threw, begin
            // would stay equal to now.
            begin = sdf.parse("2010-01-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        CustomerRevenueReport report = new CustomerRevenueReport();

        // Passes the fixed range from begin to now, and then the requested range. The loop below
        // reads T1 values into the total fields and T2 values into the selection fields.
        CustomerRevenueReport.ReportModel m = report.createModel(c, posCd, begin, now, begin, now, DateUtils.stripTime(fromDate), DateUtils.stripTime(toDate), null, tenantNo, null, null);

        ResultSet rs = ps.executeQuery();
        // Insertion order follows the query's ORDER BY on revenue in the range, so the final list
        // stays sorted that way. A repeated customer number replaces the earlier entry but keeps
        // its first position.
        LinkedHashMap<Integer, CustomerBuyingBehaviorListEntry> hashList = new LinkedHashMap<Integer, CustomerBuyingBehaviorListEntry>();
        while (rs.next()) {
            CustomerBuyingBehaviorListEntry entry = new CustomerBuyingBehaviorListEntry();
            // i walks the SELECT list by position, so adding or reordering a selected column needs
            // the same change here.
            int i = 0;
            Integer customerNo = new Integer(rs.getInt(++i));
            
            entry.setCustomerGroup(rs.getString(++i));
            
            entry.setSalutation(rs.getString(++i));
            entry.setContactNm(rs.getString(++i));
            entry.setFirstNm(rs.getString(++i));
            entry.setEmail(rs.getString(++i));

            entry.setStreet(rs.getString(++i));
            entry.setPostalCd(rs.getString(++i));
            entry.setCity(rs.getString(++i));
            entry.setBirthday(rs.getDate(++i));
            entry.setComment(rs.getString(++i));

            // Revenue figures come from the report model, not from the total_selection and
            // gross_total columns; those are columns 12 and 13, skipped by the two increments
            // below.
            entry.setTotalSelection(m.getValueT2(customerNo));
            entry.setTotal(m.getValueT1(customerNo));

            entry.setTotalProducts(m.getTotalProductsT1(customerNo));
            entry.setTotalProductsSelection(m.getTotalProductsT2(customerNo));

            entry.setTotalServices(m.getTotalServicesT1(customerNo));
            entry.setTotalServicesSelection(m.getTotalServicesT2(customerNo));
            ++i;

            ++i;
            // Column 14 after the two skips; lastVisit is 15, phone 16 and mobile 17.
            entry.setFirstVisit(rs.getDate(++i)); // firstvisit
            entry.setLastVisit(rs.getDate(++i)); // lastvisit
            
            entry.setPhone(rs.getString(++i));
            entry.setMobile(rs.getString(++i));

            hashList.put(customerNo, entry);

        }
        SqlUtils.close(rs);
        SqlUtils.close(ps);

        // Rows carry tenant, POS, customer number, item code and item name. Rows for customers
        // that are not in the map are ignored, for example those outside the chosen group or
        // without a matching contact.
        ps = getCustomerServicesStatement(c, tenantNo, posCd, fromDate, toDate);
        rs = ps.executeQuery();
        while (rs.next()) {
            // Skips tenant and POS, reads customer number (column 3), skips item code, and reads
            // item name (column 5).
            int i = 0;
            ++i;
            ++i;
            Integer customerNo = new Integer(rs.getInt(++i));
            ++i;
            CustomerBuyingBehaviorListEntry cbble = hashList.get(customerNo);
            if (cbble != null) {
                cbble.addService(rs.getString(++i));
            }
        }
        SqlUtils.close(rs);
        SqlUtils.close(ps);
        
        // Same column layout and lookup as the services pass, but for stockable items.
        ps = getCustomerProductsStatement(c, tenantNo, posCd, fromDate, toDate);
        rs = ps.executeQuery();
        while (rs.next()) {
            int i = 0;
            ++i;
            ++i;
            Integer customerNo = new Integer(rs.getInt(++i));
            ++i;
            CustomerBuyingBehaviorListEntry cbble = hashList.get(customerNo);
            if (cbble != null) {
                cbble.addProduct(rs.getString(++i));
            }
        }
        SqlUtils.close(rs);
        SqlUtils.close(ps);
        
        
        // Completeness flags are read only here, after every query has run, so filtered-out
        // customers still take part in all three queries.
        return applyFilter(hashList, parameters);
    }

    @SuppressWarnings({ "unchecked" })
    private ArrayList<CustomerBuyingBehaviorListEntry> applyFilter(LinkedHashMap<Integer, CustomerBuyingBehaviorListEntry> hashList, LinkedHashMap<String, Object> parameters) throws TransactException {
        Boolean adressComplete = null;
        Boolean nameComplete = null;
        Boolean birthdayComplete = null;
        ArrayList<CustomerBuyingBehaviorListEntry> result = new ArrayList<CustomerBuyingBehaviorListEntry>();

        if (parameters.get("@ADRESS_COMPLETE") != null) {
            if (!(parameters.get("@ADRESS_COMPLETE") instanceof Boolean)) {
                throw (new TransactException(14, "ADRESS_COMPLETE not of Type Boolean"));
            }
            adressComplete = (Boolean) parameters.get("@ADRESS_COMPLETE");
        }
        if (parameters.get("@NAME_COMPLETE") != null) {
            if (!(parameters.get("@NAME_COMPLETE") instanceof Boolean)) {
                throw (new TransactException(14, "NAME_COMPLETE not of Type Boolean"));
            }
            nameComplete = (Boolean) parameters.get("@NAME_COMPLETE");
        }
        if (parameters.get("@BIRTHDAY_COMPLETE") != null) {
            if (!(parameters.get("@BIRTHDAY_COMPLETE") instanceof Boolean)) {
                throw (new TransactException(14, "BIRTHDAY_COMPLETE not of Type Boolean"));
            }
            birthdayComplete = (Boolean) parameters.get("@BIRTHDAY_COMPLETE");
        }

        for (Integer customerNo : hashList.keySet()) {
            CustomerBuyingBehaviorListEntry c = hashList.get(customerNo);
            if (Boolean.TRUE.equals(adressComplete)) {
                // String.matches must match the whole string, so the postal code must be exactly 4
                // or 5 digits: "1234" passes, "123456" and "12 34" fail. The city needs at least 3
                // characters. The street must end in a digit with at most one letter A-H after it
                // and have at least one character before that digit: "Park Lane 7b" passes, while
                // "Park Lane 7k", "Park Lane" and "7" fail.
                if (c.getPostalCd() == null || !c.getPostalCd().matches("^[\\d]{4,5}") || c.getCity() == null || c.getCity().length() < 3 || c.getStreet() == null
                        || !c.getStreet().matches("[\\s\\S]+([0-9][A-Ha-h]?)$")) {
                    continue;
                }
            }
            if (Boolean.TRUE.equals(nameComplete)) {
                // Only null or empty fails, so a name made only of spaces still counts as
                // complete.
                if (c.getContactNm() == null || c.getContactNm().length() == 0 || c.getFirstNm() == null || c.getFirstNm().length() == 0) {
                    continue;
                }
            }

            if (Boolean.TRUE.equals(birthdayComplete)) {
                if (c.getBirthday() == null) {
                    continue;
                }
            }
            
            result.add(c); 

        }

        return result;
    }

    /**
     * Reads customers from the contacts tables and binds four placeholders in this order: tenant,
     * from date, to date and customer group. The range subquery is not limited to one POS and is
     * grouped per POS, so a customer with sales at several POS gives several joined rows; the
     * outer GROUP BY then folds them with max and min.
     */
    private PreparedStatement getSatelliteStatement(Connection c, Integer tenantNo, String posCd, Date fromDate, Date toDate, Integer customerGroupNo, Boolean allContacts) throws SQLException {
        String sql;
        sql = "SELECT   c.contact_no,"
            + "cg.CUSTOMER_GROUP_NM as customer_group_nm,"
            + "c.salutation, c.CONTACT_NM\tas contact_nm,"
            + "c.FIRST_NM as first_nm,"
            + "c.email\tas email,"
            + "c.STREET\tas street,"
            + "c.POSTAL_CD as postal_cd,"
            + "c.CITY\tas city,"
            + "cr.birthday as birthday,"
            + "cr.comment as comment,"
            + "max(gross_in_selection) as total_selection,"
            + "min(totalGross) AS gross_total,"
            + "min(si_total.first_visit) AS first_visit,"
            + "max(si_total.last_visit) AS last_visit,"
            + "c.phone as phone, "
            + "c.mobile as mobile    \r\n"
            + "FROM contacts c\r\n"
            + "JOIN customer_roles cr ON c.tenant_no = cr.tenant_no AND c.contact_no = cr.contact_no    \r\n"
            + "JOIN customer_groups cg ON cr.TENANT_NO = cg.TENANT_NO AND cr.CUSTOMER_GROUP_NO = cg.CUSTOMER_GROUP_NO\r\n";
        // The second LEFT below is needed as well: si_total joins on si_selection's columns, which
        // are null for contacts without sales, so an inner join there would drop those contacts
        // again and leave their visit dates unset.
        sql += (allContacts ? "LEFT " : "");
        sql += "JOIN (  \r\n"
            + "\tSELECT si.tenant_no,si.pos_cd,si.customer_no,sum(CASE WHEN si.sales_inv_type = 2 THEN -si.total_gross_price ELSE si.total_gross_price END) gross_in_selection    \r\n"
            + "\tFROM sales_invs si    \r\n"
            + "\tWHERE si.tenant_no=? AND cast (si.sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (si.sales_inv_ts as DATE) <= cast (? as DATE)    \r\n"
            + "\tGROUP BY si.tenant_no,si.pos_cd,si.CUSTOMER_NO    \r\n" + ") si_selection on c.tenant_no = si_selection.tenant_no and c.contact_no = si_selection.customer_no    \r\n";
        sql += (allContacts ? "LEFT " : "");
        // The lifetime subquery has no tenant or date condition and is grouped per POS; invoices
        // of type 2 are subtracted in both subqueries.
        sql += "JOIN (  \r\n" + "\tSELECT tenant_no,pos_cd,customer_no,min(sales_inv_ts) AS first_visit,max(sales_inv_ts) AS last_visit,sum(CASE WHEN sales_inv_type = 2 THEN - total_gross_price ELSE total_gross_price END) AS totalGross    \r\n"
            + "\tFROM sales_invs si2\r\n" + "\tGROUP BY tenant_no,pos_cd,CUSTOMER_NO    \r\n" + ") si_total ON si_selection.TENANT_NO = si_total.tenant_no AND si_selection.CUSTOMER_NO = si_total.CUSTOMER_NO  \r\n"
            + "WHERE coalesce(cr.group_role, 0) = 0 and coalesce(cr.CUSTOMER_GROUP_NO, -1) = coalesce(?, coalesce(cr.CUSTOMER_GROUP_NO, -1))\r\n"
            + "GROUP BY c.contact_no,cg.CUSTOMER_GROUP_NM,c.salutation,c.CONTACT_NM,c.FIRST_NM,c.email,c.STREET,c.POSTAL_CD,c.CITY,cr.birthday,cr.comment,si_selection.gross_in_selection,c.phone,c.mobile    \r\n"
            + "ORDER BY coalesce(si_selection.gross_in_selection,0.0) desc";

        // Binding order must follow the placeholders: the three in the range subquery, then the
        // group in the WHERE clause.
        final PreparedStatement ps = c.prepareStatement(sql);
        int i = 0;
        ps.setInt(++i, tenantNo);
        ps.setDate(++i, new java.sql.Date(fromDate.getTime()));
        ps.setDate(++i, new java.sql.Date(toDate.getTime()));
        // setObject with Types.INTEGER lets a null group bind as a typed NULL, which switches the
        // group filter off.
        ps.setObject(++i, customerGroupNo, java.sql.Types.INTEGER);
        return ps;
    }

    /**
     * Reads customers through planet_contact_master joined to the main contact tables by
     * master_cd, and limits both subqueries and the outer WHERE to posCd. ORDER BY has no coalesce
     * here, so where contacts without sales end up in the order depends on how the database sorts
     * NULL.
     */
    private PreparedStatement getPlanetStatement(Connection c, Integer tenantNo, String posCd, Date fromDate, Date toDate, Integer customerGroupNo, Boolean allContacts) throws SQLException {
        String sql;
        sql = "\t\tSELECT  pcm.contact_no,"
            + "pmcg.CUSTOMER_GROUP_NM as customer_group_nm,"
            + "pmc.salutation, pmc.CONTACT_NM\tas contact_nm,"
            + "pmc.FIRST_NM as first_nm,"
            + "pmc.email\tas email,"
            + "pmc.STREET\tas street,"
            + "pmc.POSTAL_CD as postal_cd,"
            + "pmc.CITY\tas city,"
            + "pmcr.birthday as birthday,"
            + "pmcr.comment as comment,"
            + "max(gross_in_selection) as total_selection,"
            + "min(totalGross) AS gross_total,"
            + "min(si_total.first_visit) AS first_visit,"
            + "max(si_total.last_visit) AS last_visit,"
            + "pmc.phone as phone, "
            + "pmc.mobile as mobile  \r\n"
            + "\t\tFROM planet_contact_master pcm\r\n"
            + "\t\tJOIN planet_main_contacts pmc on pcm.tenant_no = pmc.tenant_no and pcm.master_cd = pmc.master_cd\r\n"
            + "\t\tJOIN planet_main_customer_roles pmcr ON pmc.tenant_no = pmcr.tenant_no AND pmc.master_cd = pmcr.master_cd  \r\n"
            + "\t\tJOIN planet_main_customer_groups pmcg ON pmcr.TENANT_NO = pmcg.TENANT_NO AND pmcr.CUSTOMER_GROUP_NO = pmcg.CUSTOMER_GROUP_NO\r\n";
        sql += (allContacts ? "LEFT " : "");
        sql += "JOIN (  \r\n"
            + "\t\t\tSELECT si.tenant_no,si.pos_cd,si.customer_no,sum(CASE WHEN si.sales_inv_type = 2 THEN -si.total_gross_price ELSE si.total_gross_price END) gross_in_selection  \r\n"
            + "\t\t\tFROM sales_invs si  \r\n"
            + "\t\t\tWHERE si.tenant_no=? and si.pos_cd=? AND cast (si.sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (si.sales_inv_ts as DATE) <= cast (? as DATE)  \r\n"
            + "\t\t\tGROUP BY si.tenant_no,si.pos_cd,si.CUSTOMER_NO  \r\n"
            + "\t\t) si_selection on pcm.tenant_no = si_selection.tenant_no and pcm.pos_cd = si_selection.pos_cd and pcm.contact_no = si_selection.customer_no   \r\n";
        sql += (allContacts ? "LEFT " : "");
        sql += "JOIN (  \r\n"
            + "\t\t\tSELECT tenant_no,pos_cd,customer_no,min(sales_inv_ts) AS first_visit,max(sales_inv_ts) AS last_visit,sum(CASE WHEN sales_inv_type = 2 THEN - total_gross_price ELSE total_gross_price END) AS totalGross  \r\n"
            + "\t\t\tFROM sales_invs si2 where si2.tenant_no=? and si2.pos_cd= ?  \r\n"
            + "\t\t\tGROUP BY tenant_no,pos_cd,CUSTOMER_NO  \r\n"
            + "\t\t) si_total ON si_selection.TENANT_NO = si_total.tenant_no AND si_selection.pos_cd = si_total.pos_cd AND si_selection.CUSTOMER_NO = si_total.CUSTOMER_NO\r\n"
            + "\t\tWHERE coalesce(pmcr.group_role, 0) = 0 and coalesce(pmcr.CUSTOMER_GROUP_NO, -1) = coalesce(?, coalesce(pmcr.CUSTOMER_GROUP_NO, -1)) and pcm.pos_cd = ? \r\n"
            + "\t\tGROUP BY pcm.contact_no,pmcg.CUSTOMER_GROUP_NM,pmc.salutation,pmc.CONTACT_NM,pmc.FIRST_NM,pmc.email,pmc.STREET,pmc.POSTAL_CD,pmc.CITY,pmcr.birthday,pmcr.comment,si_selection.gross_in_selection,pmc.phone,pmc.mobile  \r\n"
            + "\t\tORDER BY si_selection.gross_in_selection desc";

        // Eight placeholders in this order: tenant, POS, from date and to date for the range
        // subquery; tenant and POS for the lifetime subquery; then group and POS in the WHERE
        // clause.
        final PreparedStatement ps = c.prepareStatement(sql);
        int i = 0;
        ps.setInt(++i, tenantNo);
        ps.setString(++i, posCd);
        ps.setDate(++i, new java.sql.Date(fromDate.getTime()));
        ps.setDate(++i, new java.sql.Date(toDate.getTime()));
        ps.setInt(++i, tenantNo);
        ps.setString(++i, posCd);

        ps.setObject(++i, customerGroupNo, java.sql.Types.INTEGER);
        ps.setString(++i, posCd);
        return ps;
    }

    /**
     * Both bind lists are tenant, POS, from date and to date, and both filter by posCd even on a
     * satellite. Grouping by customer and item gives each item once per customer however often it
     * was sold; items whose stockable is 0 or null count as services.
     */
    private PreparedStatement getCustomerServicesStatement(Connection c, Integer tenantNo, String posCd, Date fromDate, Date toDate) throws SQLException {
        String sql;
        sql = "\tSELECT si.tenant_no,si.pos_cd,si.customer_no"
            + "    , sip.item_cd \r\n   , sip.item_nm \r\n"
            + "\tFROM sales_invs si    \r\n"
            + "\tjoin sales_inv_positions sip  \r\n"
            + "\ton\tsi.tenant_no = sip.tenant_no  \r\n"
            + "\t\tAND si.pos_cd = sip.pos_cd  \r\n"
            + "\t\tAND si.sales_inv_id =  sip.sales_inv_id     \r\n"
            + "\tWHERE si.tenant_no=? AND si.pos_cd=? AND cast (si.sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (si.sales_inv_ts as DATE) <= cast (? as DATE)  AND coalesce(sip.stockable,0)=0  \r\n"
            + "\tGROUP BY si.tenant_no,si.pos_cd,sip.item_cd,si.customer_no, sip.item_nm    \r\n";

        final PreparedStatement ps = c.prepareStatement(sql);
        int i = 0;
        ps.setInt(++i, tenantNo);
        ps.setString(++i, posCd);
        ps.setDate(++i, new java.sql.Date(fromDate.getTime()));
        ps.setDate(++i, new java.sql.Date(toDate.getTime()));

        return ps;
    }
    
    /**
     * Differs from the services query only in requiring stockable to be exactly 1, so an item with
     * a null flag never appears here.
     */
    private PreparedStatement getCustomerProductsStatement(Connection c, Integer tenantNo, String posCd, Date fromDate, Date toDate) throws SQLException {
        String sql;
        sql = "\tSELECT si.tenant_no,si.pos_cd,si.customer_no"
            + "    , sip.item_cd \r\n   , sip.item_nm \r\n"
            + "\tFROM sales_invs si    \r\n"
            + "\tjoin sales_inv_positions sip  \r\n"
            + "\ton\tsi.tenant_no = sip.tenant_no  \r\n"
            + "\t\tAND si.pos_cd = sip.pos_cd  \r\n"
            + "\t\tAND si.sales_inv_id =  sip.sales_inv_id     \r\n"
            + "\tWHERE si.tenant_no=? AND si.pos_cd=? AND cast (si.sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (si.sales_inv_ts as DATE) <= cast (? as DATE)  AND coalesce(sip.stockable,0)=1  \r\n"
            + "\tGROUP BY si.tenant_no,si.pos_cd,sip.item_cd,si.customer_no, sip.item_nm    \r\n";

        final PreparedStatement ps = c.prepareStatement(sql);
        int i = 0;
        ps.setInt(++i, tenantNo);
        ps.setString(++i, posCd);
        ps.setDate(++i, new java.sql.Date(fromDate.getTime()));
        ps.setDate(++i, new java.sql.Date(toDate.getTime()));

        return ps;
    }

}
