/*
 * Builds a per-customer revenue report for one point of sale. It splits each customer's gross
 * sales into products and services for two comparison periods and can reduce them by discount
 * payments. createModel fills a ReportModel by passing three IQuery objects to readTable in a
 * fixed order: DiscountHandlingQuery sets the reduceRevByDiscount flag, SIQuery adds one row per
 * sales invoice through processSI, and DiscountQuery subtracts discount payments through
 * addSIDiscount. The order matters because addSIDiscount reads both the flag and the totals that
 * processSI has already built. Each query builds its SQL in its constructor and binds parameters
 * in setPreparedStatementParams in the order the placeholders appear.
 */
package de.mibetix.reportsnew.model;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.ReportBase;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import net.taldatec.util.DateUtils;

/**
 * createModel creates a fresh ReportModel on each call, so results from separate calls never mix.
 */
@SuppressWarnings("serial")
public class CustomerRevenueReport extends ReportBase implements Serializable {

    double gross;
    double grossp;
    double sipGross;
    double gdiscount;

    /**
     * Running totals for one customer: total_t1, totalProducts and totalServices belong to period
     * one, and total_t2 and the fields ending in 2 belong to period two. The totals come from the
     * invoice header gross, while the product and service sums come from the positions, so the
     * split need not add up exactly to the total.
     */
    public class CustomerData {
        double total_t1;
        double total_t2;
        double totalProducts;
        double totalServices;
        double totalProducts2;
        double totalServices2;

        public double getTotalProducts() {
            return totalProducts;
        }

        public double getTotalServices() {
            return totalServices;
        }

        public double getTotalProducts2() {
            return totalProducts2;
        }

        public double getTotalServices2() {
            return totalServices2;
        }

        public double getTotal_t1() {
            return total_t1;
        }

        public double getTotal_t2() {
            return total_t2;
        }
    }

    /**
     * One invoice row as read by SIQuery. gross and both position sums already carry the sign flip
     * for invoice type 2, so processSI can simply add them. sityype starts at 1 and is overwritten
     * with the invoice type from the row.
     */
    class SI implements Serializable {
        Date ts;
        double gross;
        int cusgroupno;
        int cusNo;
        double discount;
        double totalProducts;
        double totalServices;
        int sityype = 1;
    }

    /**
     * Aggregation target shared by all three queries. The four period bounds must be set before
     * SIQuery runs, because processSI compares against them directly and so needs them non-null.
     * reduceRevByDiscount is written by DiscountHandlingQuery and read by addSIDiscount.
     */
    public class ReportModel implements Serializable {

        Date t1From;
        Date t1To;
        Date t2From;
        Date t2To;
        boolean reduceRevByDiscount = false;
        // customerNo -> aggregated revenue data
        private HashMap<Integer, CustomerData> customerData = new HashMap<Integer, CustomerData>();

        public HashMap<Integer, CustomerData> getCustomerData() {
            return customerData;
        }

        /**
         * The six getters return 0.0 for a customer number with no entry, so callers can ask about
         * any customer without checking for presence first.
         */
        public Double getValueT1(Integer customerNo) {
            if (customerData.get(customerNo) != null)
                return customerData.get(customerNo).total_t1;
            else
                return 0.0;
        }

        public Double getValueT2(Integer customerNo) {
            if (customerData.get(customerNo) != null)
                return customerData.get(customerNo).total_t2;
            else
                return 0.0;
        }

        public Double getTotalProductsT1(Integer customerNo) {
            if (customerData.get(customerNo) != null)
                return customerData.get(customerNo).totalProducts;
            else
                return 0.0;
        }

        public Double getTotalProductsT2(Integer customerNo) {
            if (customerData.get(customerNo) != null)
                return customerData.get(customerNo).totalProducts2;
            else
                return 0.0;
        }

        public Double getTotalServicesT1(Integer customerNo) {
            if (customerData.get(customerNo) != null)
                return customerData.get(customerNo).totalServices;
            else
                return 0.0;
        }

        public Double getTotalServicesT2(Integer customerNo) {
            if (customerData.get(customerNo) != null)
                return customerData.get(customerNo).totalServices2;
            else
                return 0.0;
        }

        /**
         * Adds one invoice to its customer's totals and creates the entry the first time a
         * customer appears. The two period checks are inclusive at both ends and independent of
         * each other, so an invoice counts in both periods when they overlap. An invoice outside
         * both periods still leaves an entry with zero totals. Example: with period one running
         * Jan 1 to Jan 31, an invoice dated Jan 31 with gross 50 adds 50 to total_t1.
         */
        private void processSI(String posCd, Integer customerNo, SI si) {
            CustomerData cus = customerData.get(customerNo);
            if (cus == null) {
                cus = new CustomerData();
                customerData.put(customerNo, cus);
            }
            if (!si.ts.after(t1To) && !si.ts.before(t1From)) {
                cus.total_t1 += si.gross;
                cus.totalProducts += si.totalProducts;
                cus.totalServices += si.totalServices;
            }
            if (!si.ts.after(t2To) && !si.ts.before(t2From)) {
                cus.total_t2 += si.gross;
                cus.totalProducts2 += si.totalProducts;
                cus.totalServices2 += si.totalServices;
            }
        }

        /**
         * Subtracts a discount payment from the customer's totals for each period whose inclusive
         * range contains the payment date, but only when reduceRevByDiscount is true; otherwise it
         * only makes sure the map entry exists. Unlike processSI, it skips a period whose bounds
         * are null.
         */
        private void addSIDiscount(String posCd, Integer customerNo, Date ts, double discount) {
            CustomerData cus = customerData.get(customerNo);
            if (cus == null) {
                cus = new CustomerData();
                customerData.put(customerNo, cus);
            }
            if (t1To != null && t1From != null) {
                if (!ts.after(t1To) && !ts.before(t1From)) {
                    if (reduceRevByDiscount) {
                        // The guard stops a zero or negative period total from being used as a
                        // divisor. A discount that is not positive still changes the period total
                        // below but leaves the product and service sums untouched.
                        if (cus.total_t1 > 0 && discount > 0) {
                            // split the discount proportionally between products and services
                            double pFactor = 100.0 / cus.total_t1 * cus.totalProducts;
                            // The factors are the product and service shares of the period total
                            // in percent. Example: total_t1 200, totalProducts 150, totalServices
                            // 50 and discount 20 give pFactor 75 and sFactor 25. Products then
                            // drop by 15 to 135, services by 5 to 45, and total_t1 to 180.
                            double sFactor = 100.0 / cus.total_t1 * cus.totalServices;
                            cus.totalProducts -= discount / 100.0 * pFactor;
                            cus.totalServices -= discount / 100.0 * sFactor;
                        }
                        cus.total_t1 -= discount;
                    }
                }
            }
            if (t2To != null && t2From != null) {
                if (!ts.after(t2To) && !ts.before(t2From)) {
                    if (reduceRevByDiscount) {
                        // Same guard and proportional split as for period one, using the
                        // period-two sums.
                        if (cus.total_t2 > 0 && discount > 0) {
                            double pFactor = 100.0 / cus.total_t2 * cus.totalProducts2;
                            double sFactor = 100.0 / cus.total_t2 * cus.totalServices2;
                            cus.totalProducts2 -= discount / 100.0 * pFactor;
                            cus.totalServices2 -= discount / 100.0 * sFactor;
                        }
                        cus.total_t2 -= discount;
                    }
                }
            }
        }
    }

    /**
     * Reads one row per sales invoice of the point of sale within the fetch range. Position gross
     * prices are summed separately for stockable items (products) and for all other items
     * (services), and each row goes to processSI.
     */
    private class SIQuery implements IQuery {

        private ReportModel m;
        private String sql;
        private Date fromDt;
        private Date toDt;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private Integer companyNo;

        public SIQuery(final ReportModel m, final String posCd, final java.util.Date from, final java.util.Date to,
                final String userLoginNm, final Integer tenantNo, final Integer companyNo) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.companyNo = companyNo;

            this.sql = "\t\tSELECT  \r\n";
            // Inside each invoice, the SQL negates position prices for sales_inv_type 2, while
            // processResult negates the header gross. A missing stockable flag counts as 0, that
            // is, as a service. Grouping by the header columns yields one row per invoice.
            this.sql += "   h.pos_cd, h.sales_inv_id, sales_inv_type, sales_inv_ts, h.total_gross_price ,customer_no,customer_group_no,"
                +
                "sum(CASE WHEN coalesce(i.stockable,0) = 1 THEN\r\n" +
                "CASE WHEN h.sales_inv_type = 2 THEN -sip.position_gross_price ELSE sip.position_gross_price END\r\n" +
                "ELSE 0 END) as total_products,\r\n" +
                "sum(CASE WHEN coalesce(i.stockable,0) = 0 THEN\r\n" +
                "CASE WHEN h.sales_inv_type = 2 THEN -sip.position_gross_price ELSE sip.position_gross_price END\r\n" +
                "ELSE 0 END) as total_services";
            sql += "\tfrom sales_invs h \r\n";
            sql += " \t\t\t\t\tjoin sales_inv_positions sip on h.sales_inv_id = sip.sales_inv_id\r\n"
                + "\t\t\t\t\tjoin items i on sip.item_cd = i.item_cd";
            // Optional restriction to the business units reachable through the user's groups. Its
            // four placeholders come before the where clause, so setPreparedStatementParams must
            // bind them first. The GROUP BY merges duplicate units granted through several groups,
            // so the join does not repeat invoices.
            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        ,b.businessunit_no  \r\n";
                sql += "\t       ,b.pos_cd_hint  \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                // coalesce falls back to b.company_no when the bound company number is null, so
                // every company of the tenant then matches.
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t       \t\t\t,b.businessunit_no \r\n";
                sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                sql += "\t   ) buFilter   \r\n";
                sql +=
                    "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }

            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";
            sql += "  \t\tAND h.pos_cd = ? ";
            // Both bounds are compared as dates, so the time of day in fromDt and toDt is ignored
            // and both ends are inclusive.
            sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date)  group by h.pos_cd, h.sales_inv_id, sales_inv_type, sales_inv_ts, h.total_gross_price ,customer_no,customer_group_no";
        }

        @Override
        public String getSql() {
            return this.sql;
        }

        /**
         * Reads one row by column position, so the order here must match the SELECT list: pos_cd,
         * sales_inv_id, type, timestamp, header gross, customer, customer group, products,
         * services.
         */
        @Override
        public void processResult(final ResultSet resultSet) throws SQLException {
            SI si = new SI();
            int pos = 1;
            String posCd = resultSet.getString(pos++);
            @SuppressWarnings("unused")
            Integer salesInvId = resultSet.getInt(pos++);
            int type = resultSet.getInt(pos++);

            // The timestamp is dereferenced directly, so sales_inv_ts must be non-null. The result
            // is passed through DateUtils.stripTime before the period checks.
            si.ts = DateUtils.stripTime(new Date(resultSet.getTimestamp(pos++).getTime()));

            // Only one branch of the ternary reads the column, so pos advances by exactly one.
            // Example: type 2 with a header gross of 30 gives gross -30.
            si.gross = type == 2 ? -resultSet.getDouble(pos++) : resultSet.getDouble(pos++);

            // getInt returns 0 for a SQL NULL, so invoices without a customer number are
            // aggregated under key 0.
            si.cusNo = resultSet.getInt(pos++);
            si.cusgroupno = resultSet.getInt(pos++);

            si.totalProducts = resultSet.getDouble(pos++);
            si.totalServices = resultSet.getDouble(pos++);
            si.sityype = type;
            m.processSI(posCd, si.cusNo, si);

        }

        @Override
        public void setPreparedStatementParams(final PreparedStatement statement) throws SQLException {
            // Binding order mirrors placeholder order: the four user-filter values only when the
            // join was added, then tenant, pos code and the two dates.
            int qp = 1;
            if (this.userLoginNm != null) {
                statement.setInt(qp++, this.tenantNo);
                statement.setObject(qp++, this.companyNo);
                statement.setInt(qp++, this.tenantNo);
                statement.setString(qp++, this.userLoginNm);
            }
            statement.setInt(qp++, this.tenantNo);
            statement.setString(qp++, this.posCd);
            statement.setTimestamp(qp++, new java.sql.Timestamp(this.fromDt.getTime()));
            statement.setTimestamp(qp++, new java.sql.Timestamp(this.toDt.getTime()));

        }

        /**
         * Nothing happens after the rows, because all aggregation is done row by row in
         * processResult.
         */
        @Override
        public void process() {
        }
    }

    /**
     * Reads the payments of types 6, 12 and 10 that belong to invoices of the point of sale within
     * the fetch range, and passes the qualifying amounts to addSIDiscount.
     */
    private class DiscountQuery implements IQuery {

        private ReportModel m;
        private String sql;
        private Date fromDt;
        private Date toDt;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private Integer companyNo;

        public DiscountQuery(final ReportModel m, final String posCd, final java.util.Date from,
                final java.util.Date to, final String userLoginNm, final Integer tenantNo, final Integer companyNo) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.companyNo = companyNo;

            this.sql = "\t\tSELECT  \r\n";
            this.sql +=
                "p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment , h.customer_no ,h.sales_inv_ts,p.payment_type ,p.sales_credit_points  ";
            sql += "\tfrom pos_payments p\r\n";
            sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";

            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        ,b.businessunit_no  \r\n";
                sql += "\t       ,b.pos_cd_hint  \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t       \t\t\t,b.businessunit_no \r\n";
                sql += "\t       \t\t,b.pos_cd_hint     \r\n";
                sql += "\t   ) buFilter   \r\n";
                sql +=
                    "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }

            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";
            sql += "\t\tAND h.pos_cd = ? ";
            sql += "\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
            // Only these payment types are fetched; processResult then decides for each type
            // whether the amount counts.
            sql += " \t\tAND p.payment_type  in ( 6,12,10)  ";

        }

        @Override
        public String getSql() {
            return this.sql;
        }

        @Override
        public void processResult(final ResultSet resultSet) throws SQLException {
            int pos = 1;
            String posCd = resultSet.getString(pos++);

            @SuppressWarnings("unused")
            Integer salesInvId = resultSet.getInt(pos++);
            int direction = resultSet.getInt(pos++);

            // The amount is negated for direction PosPayment.IN and kept as is otherwise. Only one
            // branch reads the column, so the following positions stay aligned.
            double discount = direction == PosPayment.IN ? -resultSet.getDouble(pos++) : resultSet.getDouble(pos++);
            // As in SIQuery, a NULL customer number becomes 0, so the discount lands under the
            // same key 0 as invoices without a customer.
            Integer cusNo = resultSet.getInt(pos++);
            java.util.Date siTs =
                DateUtils.stripTime(new java.util.Date(resultSet.getTimestamp(pos++).getTime()));
            int type = resultSet.getInt(pos++);
            int creditPoints = resultSet.getInt(pos++);
            // CASHDISCOUNT and SALESCREDITPOINTS rows always count. A row whose type is neither of
            // these nor SALESCREDITVOUCHER is dropped.
            if (type == PosPayment.CASHDISCOUNT || type == PosPayment.SALESCREDITPOINTS) m.addSIDiscount(posCd, cusNo, siTs, discount);

            // type 12 in direction 1 only counts when credit points are involved
            else if (type == PosPayment.SALESCREDITVOUCHER) {
                // Any direction other than IN counts without condition.
                if (direction == PosPayment.IN) {
                    if (creditPoints != 0) m.addSIDiscount(posCd, cusNo, siTs, discount);
                }

                else m.addSIDiscount(posCd, cusNo, siTs, discount);
            }

        }

        @Override
        public void setPreparedStatementParams(final PreparedStatement statement) throws SQLException {
            // Same binding order as in SIQuery, because the user-filter join and the where clause
            // have the same placeholders.
            int qp = 1;
            if (this.userLoginNm != null) {
                statement.setInt(qp++, this.tenantNo);
                statement.setObject(qp++, this.companyNo);
                statement.setInt(qp++, this.tenantNo);
                statement.setString(qp++, this.userLoginNm);
            }

            statement.setInt(qp++, this.tenantNo);
            statement.setString(qp++, this.posCd);
            statement.setTimestamp(qp++, new java.sql.Timestamp(this.fromDt.getTime()));
            statement.setTimestamp(qp++, new java.sql.Timestamp(this.toDt.getTime()));
        }

        @Override
        public void process() {
        }
    }

    /**
     * Decides reduceRevByDiscount by counting business-unit property rows for the tenant where
     * REDUCE_REV_BY_DISCOUNT is set to '1'. The count can be limited to the user's units and by an
     * extra filter.
     */
    private class DiscountHandlingQuery implements IQuery {

        private ReportModel m;
        private String sql;
        private String userLoginNm;
        private String posCd;
        private Integer tenantNo;
        private Integer companyNo;
        private FilterSqlObject filterSql;

        public DiscountHandlingQuery(final ReportModel m, final String posCd, final String userLoginNm,
                final Integer tenantNo, final Integer companyNo, final FilterSqlObject filterSql) {
            super();
            this.m = m;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;

            this.sql = "\tSELECT count(*)  ";
            sql += "\tFROM businessunit_properties\th\t";

            // This variant of the user filter joins on businessunit_no rather than on the pos
            // code, because h here is the property table.
            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
                sql += "\t        ,b.businessunit_no \r\n";
                sql += "\t        FROM user_group_businessunit ugb  \r\n";
                sql += "\t        join businessunits b  \r\n";
                sql += "\t          on ugb.tenant_no = b.tenant_no  \r\n";
                sql += "\t         AND ugb.company_no = b.company_no \r\n";
                sql += "\t         AND ugb.department_no = b.department_no \r\n";
                sql += "\t         AND ugb.businessunit_no = b.businessunit_no \r\n";
                sql += "\t        WHERE b.tenant_no=? and b.company_no=coalesce(? ,b.company_no)  \r\n";
                sql += "\t             AND ugb.user_group_cd IN ( SELECT user_group_cd  \r\n";
                sql += "\t                                         FROM user_group_members \r\n";
                sql += "\t                                          WHERE tenant_no =? \r\n";
                sql += "\t                                          AND login_nm = ? ) \r\n";
                sql += "\t       \tGROUP BY b.tenant_no \r\n";
                sql += "\t    \t\t    ,b.company_no \r\n";
                sql += "\t    \t\t\t,b.department_no \r\n";
                sql += "\t    \t\t\t,b.businessunit_no \r\n";
                sql += "\t   ) buFilter   \r\n";
                sql +=
                    "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
            }

            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";
            sql += " \tAND\th.property = 'REDUCE_REV_BY_DISCOUNT' ";

            sql += " \tAND\th.property_value = '1' ";
            // The filter text is appended after the fixed conditions, so it has to begin with its
            // own AND. Its placeholders come last.
            if (this.filterSql != null) sql += this.filterSql.getSql();

        }

        @Override
        public String getSql() {
            return this.sql;
        }

        @Override
        public void processResult(final ResultSet resultSet) throws SQLException {
            int pos = 1;
            int cnt = resultSet.getInt(pos++);
            // count(*) without grouping returns exactly one row. A single matching unit is
            // therefore enough to turn the reduction on for the whole report, and zero matches
            // turn it off.
            if (cnt > 0) this.m.reduceRevByDiscount = true;
            else this.m.reduceRevByDiscount = false;

        }

        @Override
        public void setPreparedStatementParams(final PreparedStatement statement) throws SQLException {
            int qp = 1;
            if (this.userLoginNm != null) {
                statement.setInt(qp++, this.tenantNo);
                statement.setObject(qp++, this.companyNo);
                statement.setInt(qp++, this.tenantNo);
                statement.setString(qp++, this.userLoginNm);
            }
            statement.setInt(qp++, this.tenantNo);
            // setFilterParameter receives the next free index and returns the index after its own
            // parameters.
            if (this.filterSql != null) qp = this.filterSql.setFilterParameter(statement, qp);
        }

        @Override
        public void process() {
        }

    }

    /**
     * Runs a report with fixed parameters: one point of sale, no user filter, and one date range
     * used both for fetching and as both periods. It then walks the customer keys. The connection
     * is closed in finally even when createModel throws.
     */
    public void call() {

        String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        String url =
            "jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet_production_3";
        String user = "sa";
        String pwd = "<PASSWORD>";
        Connection connection = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String employeeMode = "operatingEmployee";
        String userLoginNm = null;
        userLoginNm = null;
        String posCd = "P1";
        Integer tenantNo = new Integer(3);
        Date fromDt = null;
        Date toDt = null;
        try {
            // A parse failure is only printed and leaves the dates null.
            fromDt = sdf.parse("2015-08-01");
            toDt = sdf.parse("2020-12-31");
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Integer companyNo = 1;
        FilterSqlObject filterSql = null;

        try {
            connection = this.getConnection(driver, url, user, pwd);

            ReportModel m = this.createModel(connection, posCd, fromDt, toDt, fromDt, toDt, fromDt, toDt, userLoginNm,
                tenantNo, companyNo, null);
            HashMap<Integer, CustomerData> test = m.getCustomerData();
            for (Integer integer : test.keySet()) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.closeConnection(connection);
        }
    }

    /**
     * fromDt and toDt limit what SIQuery and DiscountQuery fetch, while the T1 and T2 ranges
     * decide which period a row counts in. A period that reaches outside the fetch range therefore
     * sees only part of its data.
     */
    public ReportModel createModel(Connection connection, final String posCd, final Date fromDt, final Date toDt,
            final Date fromDtT1, final Date toDtT1, final Date fromDtT2, final Date toDtT2, final String userLoginNm,
            final Integer tenantNo, final Integer companyNo, final Integer customerGroupNo) {

        ReportModel m = new ReportModel();

        m.t1From = fromDtT1;
        m.t1To = toDtT1;
        m.t2From = fromDtT2;
        m.t2To = toDtT2;

        System.err.println("DiscountHandlingQuery");
        // Must run first, because addSIDiscount reads reduceRevByDiscount, and with the flag still
        // at its default of false no discount would be applied.
        super.readTable(connection, new DiscountHandlingQuery(m, posCd, userLoginNm, tenantNo, companyNo, null));

        System.err.println("SIQuery");
        // Must run before DiscountQuery, because the proportional split in addSIDiscount uses the
        // totals this query builds.
        super.readTable(connection, new SIQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo));

        System.err.println("DiscountQuery");
        super.readTable(connection, new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm, tenantNo, companyNo));

        return m;
    }

    /**
     * Entry point that runs call() on a fresh instance.
     */
    public static void main(String[] args) {
        CustomerRevenueReport mr = new CustomerRevenueReport();
        mr.call();
    }

}
