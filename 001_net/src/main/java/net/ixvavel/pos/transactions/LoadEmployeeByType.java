/*
 * Lists the distinct employees found on sales invoices of one POS in a date range, either as
 * operating employees through work records or as the employees recorded on invoice positions.
 * execute reads the is-planet flag, the tenant and, outside planet mode, the POS code from the
 * responder, then passes the object to executeAgent and responds with the SearchResult it returns.
 * executeSQL has getSqlForEmployees build the query and getEmployeeResult turn each row into a
 * search entry. employeeType, fromDate and toDate must be set beforehand, and posCd too in planet
 * mode.
 */
package net.ixvavel.pos.transactions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;

public class LoadEmployeeByType extends TRead implements IJsonTransaction {

    private Date date;

    private static final Integer OPERATING_EMPLOYEE = 0;

    private static final Integer CONSULTING_EMPLOYEE = 1;

    private Integer employeeType;

    private Integer tenantNo;

    private static final long serialVersionUID = 1L;

    /**
     * Set only in execute; it chooses between DATETIME and TIMESTAMP casts and decides whether
     * posCd is read from the responder.
     */
    private Boolean isPlanet;

    private String sessionHash;

    private String posCd;

    private Date fromDate, toDate;

    /**
     * 0 = operating employee
     *
     * 1= consulting employee
     *
     */
    public Integer getEmployeeType() {
        return employeeType;
    }

    public void setEmployeeType(Integer employeeType) {
        this.employeeType = employeeType;
    }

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
    public void execute(Session session, IResponder response) throws Exception {

        // A missing is-planet defaults to false and a missing tenant-no to 0.
        this.isPlanet = response.getProperty("is-planet", new Boolean(false));

        this.tenantNo = (Integer) response.getIntProperty("tenant-no", 0);

        // Outside planet mode the responder's pos-cd overwrites any value set through setPosCd.
        if (!this.isPlanet)
            this.posCd = response.getProperty("pos-cd");

        SearchResult sr = (SearchResult) response.executeAgent((TRead) this);

        response.respond(sr);

    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        SearchResult result = new SearchResult();

        result = this.getEmployeeResult(connection, cache, result);

        return result;

    }

    /**
     * Fills the given result and returns it; any exception, including a NullPointerException from
     * an unset date or flag, is only printed, so the caller gets the entries added so far,
     * possibly none, instead of an error.
     */
    private SearchResult getEmployeeResult(Connection connection, Cache cache, SearchResult result) {
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            String sql = this.getSqlForEmployees(this.employeeType);
            ps = connection.prepareStatement(sql);

            int qp = 1;

            // Placeholder order matches the SQL: tenant, POS, then the two dates, which the SQL
            // casts to DATE so the time of day is dropped.
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setDate(qp++, new java.sql.Date(this.fromDate.getTime()));
            ps.setDate(qp++, new java.sql.Date(this.toDate.getTime()));
            r = ps.executeQuery();

            while (r.next()) {
                SearchResultEntry sre = new SearchResultEntry();
                SearchResultEntryDetail detail = new SearchResultEntryDetail();

                // Column 1 is the employee number, stored as text in both id and uniqueId; column
                // 2 is the displayed name, and the detail object stays empty.
                String id = String.valueOf(r.getInt(1));
                sre.setId(id);
                sre.setUniqueId(id);
                sre.setDisplayValue(r.getString(2));
                sre.setData(detail);

                result.addData(sre);

            }

            // Returning inside try still runs finally, which closes the result set and statement.
            return result;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.close(r);
            this.close(ps);
        }
        return result;

    }

    private String getSqlForEmployees(Integer employeeType) {

        String sql;

        // Only the OPERATING_EMPLOYEE constant selects the work-record join; 1, null or any other
        // value takes the employee stored on the invoice position.
        if (employeeType == OPERATING_EMPLOYEE) {
            // Positions are linked to work records through the invoice's delivery note id and
            // matching position ids; DISTINCT keeps one row per employee number and name.
            sql = "Select  distinct pwr.OPERATING_EMPLOYEE_NO, em.EMPLOYEE_NM from sales_inv_positions sip join sales_invs si on  sip.tenant_no = si.tenant_no";
            sql += "\t\tAND sip.pos_cd = si.pos_cd AND sip.sales_inv_id = si.sales_inv_id join SALES_DLN_POS_WORK_RECORDS pwr on pwr.tenant_no = sip.tenant_no and pwr.pos_cd = sip.pos_cd and pwr.sales_dln_id = si.sales_dln_id  and pwr.SALES_DLN_POSITION_ID = sip.SALES_INV_POSITION_ID\r\n";
            sql += " join EMPLOYEES em on  pwr.TENANT_NO = em.TENANT_NO and pwr.COMPANY_NO = em.COMPANY_NO and pwr.OPERATING_EMPLOYEE_NO = em.EMPLOYEE_NO ";
            sql += "where si.tenant_no = ? and si.pos_cd = ? ";

        } else {
            sql = "Select distinct sip.EMPLOYEE_NO, em.EMPLOYEE_NM from sales_inv_positions sip join sales_invs si on  sip.tenant_no = si.tenant_no";
            sql += "\t\tAND sip.pos_cd = si.pos_cd AND sip.sales_inv_id = si.sales_inv_id  join EMPLOYEES em on  sip.TENANT_NO = em.TENANT_NO and sip.COMPANY_NO = em.COMPANY_NO and sip.EMPLOYEE_NO = em.EMPLOYEE_NO  where si.tenant_no = ? and si.pos_cd = ? ";

        }

        // The range runs from midnight of fromDate to midnight after toDate, both ends inclusive;
        // fromDate on day 5 and toDate on day 7 match day 5 at 00:00 through day 8 at 00:00.
        if (isPlanet)
            sql += " and sales_inv_ts >= cast(cast(? as DATE) as DATETIME) and sales_inv_ts <=  {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast(? as DATE) as DATETIME))} ";
        else
            sql += " and sales_inv_ts >= cast(cast(? as DATE) as TIMESTAMP) and sales_inv_ts <=  {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast(cast(? as DATE) as TIMESTAMP))} ";

        sql += " order by em.employee_nm asc";

        return sql;

    }

    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            }
        }
    }

    public Date getFromDate() {
        return this.fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return this.toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getPosCd() {
        return this.posCd;
    }

    /**
     * Bound as the POS code in planet mode, where execute leaves it as set here.
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

}
