/*
 * Builds an in-memory sales report per point of sale from six SQL reads and books every invoice
 * position into that point of sale's SalesInvFigures. createModel runs the queries in a fixed
 * order through ReportBase.readTable: a flag for whether discounts reduce revenue, the
 * point-of-sale to business-unit map, the item to category and report-group map, the invoice
 * headers, the discount payments and finally the positions. Each query object holds its own SQL
 * and parameter binding, and feeds its rows into one shared ReportModel whose maps must already
 * hold the earlier data when later rows arrive. Position rows arrive sorted and are grouped per
 * invoice, and each group gets the invoice discount spread over it before booking. Running totals
 * on the enclosing instance collect gross, discount and rebate sums for a diagnostic print.
 */
package de.mibetix.reportsnew.model;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.cus.ReportBase;
import de.mibetix.reportsnew.cus.SalesInvFigures;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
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
import java.util.TreeMap;

import net.taldatec.util.DateUtils;

/**
 * Owns the query classes and the running totals. ReportModel and Saloon are inner classes, so each
 * of their instances is tied to this object, and writing one with Java serialization also writes
 * this enclosing object.
 */
public class SalesInvReportSaloon extends ReportBase implements Serializable {
    /**
     * Sum of the signed gross of every invoice header, added in ReportModel.addSI.
     */
    double gross;
    /**
     * Sum of the signed gross of every position before any discount factor, added in handleSip.
     */
    double grossp;
    /**
     * Sum of the position values actually booked after the discount factor; when the factor stays
     * 1 it equals grossp.
     */
    double grosspdiscount;
    /**
     * Sum of applied position and invoice rebates over all positions, added in addPos.
     */
    double sipRebates;
    /**
     * Sum of what the discount factor took off positions, gross minus booked value; a factor of
     * 0.9 on a position of 60 adds 6 here.
     */
    double sipDiscountDiff;
    /**
     * Sum of all discounts read by DiscountQuery. Nothing in this class resets these six totals,
     * so a second createModel on the same instance adds onto the previous run's values.
     */
    double gdiscount;
    
    /**
     * Report bucket for one point-of-sale code: its business-unit identity from PosBuMapQuery,
     * plus the discount, rebate and gross of its processed invoices and the figures object that
     * receives each position.
     */
    public class Saloon implements Serializable{

        String posCd;

        String buName;

        Integer companyNo;

        Integer departmentNo;

        Integer businessunitNo;

        /**
         * Sum of the discounts of invoices processed for this point of sale; only invoices that
         * had position rows reach processSi and add here.
         */
        double discount;

        /**
         * Sum of applied position and invoice rebates over this point of sale's positions,
         * unscaled by the discount factor.
         */
        double rebate;

        /**
         * Sum of the signed header gross of processed invoices, not of the discounted position
         * values.
         */
        double gross;

        SalesInvFigures figures = new SalesInvFigures();

        /**
         * Forwards one position to the figures object. addRowData takes the values in a different
         * order than this method: the type comes first, and the discounted position value passed
         * in as empPart sits before the invoice number. The timestamp goes through
         * DateUtils.stripTime, and a constant 1.0 is passed in its slot.
         */
        private void addValues(Integer siNo, Date ts, int sityype,
                int cusgroupno, int stockable, String laBioItemCd, double amount,
                double empPart) {
            figures.addRowData(sityype, stockable, cusgroupno, empPart, siNo, amount, DateUtils
                            .stripTime(ts), 1.0, laBioItemCd);
        }

        public String getPosCd() {
            return posCd;
        }

        public String getBuName() {
            return buName;
        }

        public Integer getCompanyNo() {
            return companyNo;
        }

        public Integer getDepartmentNo() {
            return departmentNo;
        }

        public Integer getBusinessunitNo() {
            return businessunitNo;
        }

        public double getDiscount() {
            return discount;
        }

        public double getRebate() {
            return rebate;
        }

        public double getGross() {
            return gross;
        }

        /**
         * Returns the same figures object that addValues fills and createModel combines, not a
         * copy.
         */
        public SalesInvFigures getK() {
            return figures;
        }
    }

    /**
     * Holds departments by number; created and filled only by addItemCategoryReportGroupMap.
     */
    class Company implements Serializable {
        TreeMap<Integer, Department> departments;
    }

    class Department implements Serializable {
        /**
         * Item code to category and report group for one department; a later row for the same item
         * code replaces the earlier one.
         */
        HashMap<String, CategoryReportGroup> itemCategoryReportGroupMap;
    }

    /**
     * Invoice header as read by SIQuery; gross is already negated for type 2 invoices, and
     * discount starts at zero and grows with every matching DiscountQuery row.
     */
    class SI implements Serializable {
        Date ts;
        double gross;
        int cusgroupno;
        double discount;

        /**
         * Defaults to 1, matching the coalesce in SIQuery's SQL; processResult overwrites it with
         * the type that was read.
         */
        int sityype = 1;

        TreeMap<Integer, SIP> sips = new TreeMap<Integer, SIP>();

        public void addSIP(Integer posNo, SIP sip) {
            sips.put(posNo, sip);
        }

    }

    /**
     * One invoice position from SIPQuery; gross, amount and both rebates carry the sign of the
     * invoice type, negative for type 2.
     */
    class SIP implements Serializable {
        double gross;

        /**
         * Default 0 matches the coalesce on stockable in SIPQuery's SQL.
         */
        int stockable = 0;

        String itemCd;
        double amount;
        double appPosRebate;
        double appInvRebate;

    }

    /**
     * Category and report-group codes that replace an item code in the key handed to the figures.
     */
    class CategoryReportGroup implements Serializable {

        String categoryCd;
        String reportGroupCd;

    }

    /**
     * Shared target of all query classes. sis holds invoice headers by point-of-sale code and
     * invoice number until their positions are processed, bus holds one Saloon per point-of-sale
     * code, and companies holds the item mapping per company and department.
     */
    public class ReportModel implements Serializable {
        Date from;
        Date to;
        String employeeMode;
        /**
         * Set by DiscountHandlingQuery before positions are read; processSi scales positions by
         * the invoice discount only when this is true.
         */
        boolean reduceRevByDiscount = false;

        /**
         * processSi removes entries here, so after SIPQuery finishes only invoices without any
         * position rows remain.
         */
        TreeMap<String /* posCd*/, TreeMap<Integer/*  siNo*/, SI>> sis = new TreeMap<String , TreeMap<Integer/*  siNo*/, SI>>();

        /**
         * Keyed by the business unit's pos_cd_hint, which must equal the invoice pos_cd for
         * processSi and addPos to find the Saloon.
         */
        TreeMap<String /* posCd*/, Saloon> bus = new TreeMap<String , Saloon>();
        TreeMap<Integer, Company> companies = new TreeMap<Integer, Company>();

        /**
         * Creates the per-point-of-sale map on first use. A repeated invoice number replaces the
         * stored header, but its gross is still added to the outer total again.
         */
        private void addSI(String posCd, Integer siNo, SI si) {
           
            TreeMap<Integer, SI> sisal = sis.get(posCd);
            if (sisal == null) {
                sisal = new TreeMap<Integer, SI>();
                sis.put(posCd, sisal);
            }
            sisal.put(siNo, si);
            SalesInvReportSaloon.this.gross += si.gross;
            
        }
        
        int cnt=0;
        
        /**
         * Adds one discount payment to an invoice that SIQuery has already stored, so
         * DiscountQuery must run after SIQuery. Several payments for one invoice add up: 5 and 3
         * give a discount of 8.
         */
        private void addSIDiscount(String posCd, Integer siNo, double discount) {
            TreeMap<Integer, SI> sisal = sis.get(posCd);
            SI si = sisal.get(siNo);
            si.discount+=discount;
            SalesInvReportSaloon.this.gdiscount += discount;
            
        }

        /**
         * Spreads an invoice's discount over its positions in proportion to their gross. This
         * happens only when reduceRevByDiscount is set and the discount and siGross are nonzero; otherwise the
         * factor stays 1. Example: positions 60 and 40 give siGross 100. A discount of 10 gives
         * factor (100 - 10) / 100 = 0.9, so the positions book 54 and 36.
         */
        private void processSi(String posCd, Integer siNo, TreeMap<Integer, SIP> sips) {
            TreeMap<Integer, SI> sisal = sis.get(posCd);
            SI si = sisal.get(siNo);
            
            // Sums the signed gross of the collected positions, which can differ from the header
            // gross held in si.gross.
            double siGross = 0;            
            for (Integer sipKey : sips.keySet()) {
                SIP sip = sips.get(sipKey);
                
                siGross += sip.gross;                            
            }
            double toDistribute = siGross - si.discount; 
            double factor = 1;
            // A negative discount, from incoming payments, gives a factor above 1: a discount of
            // -10 on a siGross of 100 gives (100 + 10) / 100 = 1.1.
            if (si.discount < 0 || si.discount> 0) {
                if (reduceRevByDiscount && siGross != 0) {
                    factor  = (toDistribute) / siGross;
                }
            }
            
            for (Integer sipKey : sips.keySet()) {
                SIP sip = sips.get(sipKey);
                handleSip(posCd, siNo, si, factor, sip);
                                
            }
            // The invoice discount and header gross go to the Saloon once per invoice, while
            // rebates and position values are added per position in addPos.
            Saloon bu = bus.get(posCd);
            bu.discount += si.discount;
            bu.gross += si.gross;
            
            
            // Removing the header keeps sis down to unprocessed invoices. Because positions arrive
            // sorted by point of sale and invoice, each invoice reaches this point once.
            sisal.remove(siNo);
        }

        /**
         * Builds the figures key and the discounted value for one position. The key is the invoice
         * number, a semicolon and the item's group: for invoice 17 and an item mapped to category
         * A and report group B it is 17;A;B, and for an unmapped item X1 it is 17;X1.
         */
        private void handleSip(String posCd, Integer siNo, SI si, double factor, SIP sip) {
            String laBioItemCd = "" + siNo + ";" + getLaBioItemGroup(posCd, sip.itemCd);

            // With a factor of 0.9, a position of 60 books 54, and the difference of 6 goes to
            // sipDiscountDiff.
            double toDistributeOpPos = (sip.gross) * factor;
            SalesInvReportSaloon.this.grossp += (sip.gross);
            SalesInvReportSaloon.this.sipDiscountDiff += (sip.gross) - toDistributeOpPos;                    
            addPos(posCd, siNo, si.ts, si.sityype, si.cusgroupno, sip.stockable,
                    laBioItemCd, sip.amount, toDistributeOpPos, sip.appInvRebate, sip.appPosRebate);
        }

        

        /**
         * Books one position into its Saloon. Rebates count at their full value, while the figures
         * and grosspdiscount receive the value scaled by the factor.
         */
        private void addPos(String posCd, Integer siNo, Date ts, int sityype, int cusgroupno, int stockable,
                String laBioItemCd, double amount, double toDistributeOpPos, double appInvRebate, double appPosRebate) {
            Saloon bu = bus.get(posCd);
            bu.rebate += appInvRebate +appPosRebate;
            SalesInvReportSaloon.this.sipRebates +=  appInvRebate + appPosRebate;
            bu.addValues(siNo, ts, sityype,
                    cusgroupno, stockable, laBioItemCd, amount, toDistributeOpPos);
            SalesInvReportSaloon.this.grosspdiscount += toDistributeOpPos;

        }

       

        /**
         * Walks Saloon, company, department and item map in turn; a missing entry at any level
         * leaves the plain item code as the result. Only a missing Saloon or a null bus map is
         * reported on standard error, while missing company, department or item entries fall back
         * silently.
         */
        private String getLaBioItemGroup(String posCd, String itemCd) {
            String laBioItemCd = itemCd;
            if (bus != null) {
                Saloon bu = bus.get(posCd);
                if (bu != null) {
                    if (companies != null) {
                    
                        Company comp = companies.get(bu.companyNo);
                        if (comp != null) {
                            if (comp.departments != null) {
                                Department dep = comp.departments.get(bu.departmentNo);
                                if (dep != null) {                                
                                    if (dep.itemCategoryReportGroupMap != null) {
                                        CategoryReportGroup catRepG = dep.itemCategoryReportGroupMap.get(itemCd);
                                        if (catRepG != null) {
                                            laBioItemCd = catRepG.categoryCd + ";" + catRepG.reportGroupCd;
                                            
                                        }
                                    
                                    }
                                }
                            }
                        }
                    
                    }
                }
                else {
                    System.err.println("no bu for posCd "+posCd);
                }
            }
            else {
                System.err.println("no bus data ");
            }
            return laBioItemCd;
        }

        /**
         * Reuses an existing Saloon for the code, keeping its figures, and overwrites its unit
         * fields; when two units share one pos_cd_hint, the last row read wins.
         */
        private void addPosBuMap(Integer compNo, Integer depNo, Integer buNo, String buNm, String buPosCd) {
            Saloon bu = bus.get(buPosCd);
            if (bu == null) {
                bu = new Saloon();
                bu.posCd = buPosCd;
                bus.put(buPosCd, bu);
            }
            bu.buName = buNm;
            bu.companyNo = compNo;
            bu.departmentNo = depNo;
            bu.businessunitNo = buNo;

        }
        
        /**
         * Creates company, department and item map on demand and stores a fresh
         * CategoryReportGroup per row; a repeated item code in one department keeps the last row's
         * codes.
         */
        private void addItemCategoryReportGroupMap(Integer compNo, Integer depNo,  String catCd, String catRepCd, String itemCd) {
            Company com = companies.get(compNo);
            if (com==null) {
                com = new Company();
                companies.put(compNo, com);
            }
            if (com.departments==null) {
                com.departments = new TreeMap<Integer, Department>();
            }
            Department dep = com.departments.get(depNo);
            if (dep==null) {
                dep = new Department();
                com.departments.put(depNo, dep);
            }
            CategoryReportGroup catRepGroup = new CategoryReportGroup();
            catRepGroup.categoryCd = catCd;
            catRepGroup.reportGroupCd = catRepCd;
            if (dep.itemCategoryReportGroupMap == null) {
                dep.itemCategoryReportGroupMap = new HashMap<String, CategoryReportGroup>();
            }
            dep.itemCategoryReportGroupMap.put(itemCd, catRepGroup);
        }
        
        
        /**
         * Returns the live map, so callers see and can change the model's own Saloons.
         */
        public TreeMap<String, Saloon> getBus() {
            return bus;
        }
        
        public  TreeMap<Integer, Company> 
        getCompanies() {
            return companies;
        }

    }

    /**
     * Reads invoice headers in the date range and stores each one in the model through addSI; no
     * state is kept between rows.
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

        private FilterSqlObject filterSql;

        public SIQuery(ReportModel m, String posCd, Date from, Date to,
                String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            // The column order here is the order processResult reads by index, so both must change
            // together.
            sql = "\t\tSELECT  \r\n";
            sql += "   pos_cd, sales_inv_id, coalesce(sales_inv_type,1) sales_inv_type, sales_inv_ts, total_gross_price ,customer_group_no";

            

            sql += "\tfrom sales_invs h \r\n";
            // With a login name, the user-group join keeps only rows of business units in the
            // user's groups. Its four placeholders come before all others and are bound first in
            // setPreparedStatementParams.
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
                // company_no = coalesce(?, b.company_no) matches every company when the bound
                // company number is null.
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
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }
            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";
            if (posCd != null) {
                sql += "  \t\tAND h.pos_cd = ? ";
            }
            // Both ends are compared as dates, so invoices from any time of the last day are
            // included.
            sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";

            // The filter's SQL is appended last, so its parameters are bound after the date pair.
            if (this.filterSql != null) {
                sql += this.filterSql.getSql();
            }   
            
        }

        @Override
        public String getSql() {
            return sql;
        }

        @Override
        public void processResult(ResultSet r) throws SQLException {
            SI si = new SI();
            int pos = 1;
            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            int type =    r.getInt(pos++);
            
            si.ts = new Date(r.getTimestamp(pos++).getTime());
            // Type 2 invoices are stored with negated gross, so a type 2 invoice of 50 adds -50 to
            // the totals.
            si.gross =  type == 2 ? -r.getDouble(pos++) : r.getDouble(pos++) ;
            si.cusgroupno = r.getInt(pos++);
            // getInt returns 0 for a SQL NULL, so a missing customer group is treated as group 1.
            if (si.cusgroupno == 0) {
                si.cusgroupno = 1;
            }
            si.sityype = type;
            m.addSI(posCd, siNo, si);                                      
            
        }

        @Override
        public void process() {
            // nothing to do
            
        }

        /**
         * Binds the placeholders in SQL order. Without a login name and with posCd P1, the tenant
         * goes to 1, P1 to 2, from to 3, to to 4, and the filter parameters start at 5.
         */
        @Override
        public void setPreparedStatementParams(PreparedStatement ps)
                throws SQLException {
            int qp = 1;
            if (this.userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                // setObject is used because companyNo may be null, which setInt cannot take.
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            if (this.posCd != null) {
                ps.setString(qp++, this.posCd);
            }
            // Full timestamps are bound, but the SQL casts them to dates before comparing.
            ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
            if (this.filterSql != null) {
                qp = this.filterSql.setFilterParameter(ps, qp);
            }

        }

    }
    
    /**
     * Reads invoice positions and hands them to processSi one invoice at a time. The collected
     * positions and the current point of sale and invoice number persist across processResult
     * calls, so one instance serves one sorted pass and must not be reused.
     */
    private class SIPQuery implements IQuery {

        private ReportModel m;

        private String sql;

        private Date fromDt;

        private Date toDt;

        private String userLoginNm;

        private String posCd;

        private Integer tenantNo;

        private Integer companyNo;
        
        private FilterSqlObject filterSql;
        
        /**
         * Positions of the invoice now being collected, keyed by position id; a new map replaces
         * it at each invoice change.
         */
        private TreeMap<Integer/*siPositionsId*/, SIP> sips = null;
        private Integer currentSiNo = null;
        private String currentPosCd = null;
        
        public SIPQuery(ReportModel m, String posCd, Date from, Date to,
                String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            sql = "\t\tSELECT  \r\n";
            // The column order matches processResult's reads by index; the sign of gross, amount
            // and both rebates there depends on salesInvType.
            sql += " h.pos_cd posCd, h.sales_inv_id salesInvId , coalesce(h.sales_inv_type,1) salesInvType, p.sales_inv_position_id salesInvPositionId, p.position_gross_price, coalesce(p.stockable,0) stockable, p.amount , p.item_cd itemcd, p.applied_pos_rebate_price, p.applied_inv_rebate_price ";
            sql += " from sales_inv_positions p\r\n";
            sql += " join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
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
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }
            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";
            if (posCd != null) {
                sql += "  \t\tAND h.pos_cd = ? ";
            }
            sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast( ? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast( ? as Date) ";
            
            if (this.filterSql != null) {
                sql += this.filterSql.getSql();
            }   
            // This ordering is required. processResult treats any change of point of sale or
            // invoice number as the end of an invoice, so unsorted rows would split one invoice
            // over several processSi calls.
            sql += " order by h.pos_cd , h.sales_inv_id  , p.sales_inv_position_id ";
        }

        @Override
        public String getSql() {
            return sql;
        }

        @Override
        public void processResult(ResultSet r) throws SQLException {
            SIP sip = new SIP();
            int pos = 1;
            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            int type =    r.getInt(pos++);
            Integer sipNo = r.getInt(pos++);
            
            // Type 2 rows negate gross, amount and both rebates; stockable and the item code are
            // taken as read.
            sip.gross = type==2 ? - r.getDouble(pos++) : r.getDouble(pos++) ;
            sip.stockable = r.getInt(pos++);
            sip.amount = type==2 ? - r.getDouble(pos++) : r.getDouble(pos++) ;
            sip.itemCd = r.getString(pos++);
            sip.appPosRebate = type==2 ? -r.getDouble(pos++) : r.getDouble(pos++) ;
            sip.appInvRebate = type==2 ? -r.getDouble(pos++) : r.getDouble(pos++) ;
            // The first row starts the first collection map.
            if (currentPosCd == null) {
                sips = new TreeMap<Integer, SIP>();
            }
              
            // rows are ordered by pos and invoice; a new invoice closes the collected positions of the previous one
            if ( currentPosCd != null && !posCd.equals(currentPosCd) || currentSiNo != null && siNo != (int)currentSiNo) {
                // Processing uses the previous row's keys, and this row then opens the next
                // invoice's map. Rows for invoice 5 positions 1 and 2 followed by invoice 6
                // position 1 process invoice 5 with two positions and leave invoice 6 collected.
                m.processSi(currentPosCd, currentSiNo, sips);
                sips = new TreeMap<Integer, SIP>();
                sips.put(sipNo, sip);
            }
            else {
                sips.put(sipNo, sip);
            }
            currentPosCd = posCd;
            currentSiNo = siNo;
        }
        
        /**
         * Flushes the last invoice, which no following row closes; with no rows, sips stays null
         * and nothing is processed.
         */
        @Override
        public void process() {
            if (sips != null && sips.size() >0) {
                m.processSi(currentPosCd, currentSiNo, sips);
            }
        }

        /**
         * Same binding order as SIQuery, because the WHERE clause has the same placeholders in the
         * same order.
         */
        @Override
        public void setPreparedStatementParams(PreparedStatement ps)
                throws SQLException {
            int qp = 1;
            if (this.userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);                
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            if (this.posCd != null) {
                ps.setString(qp++, this.posCd);
            }
            ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
            if (this.filterSql != null) {
                qp = this.filterSql.setFilterParameter(ps, qp);
            }

        }

    }
    
    /**
     * Loads every business unit of the tenant that passes the optional user and filter conditions,
     * and registers it under its pos_cd_hint; no date range applies.
     */
    private class PosBuMapQuery implements IQuery {

        private ReportModel m;

        private String sql;

        private String userLoginNm;

        private String posCd;

        private Integer tenantNo;

        private Integer companyNo;
        
        private FilterSqlObject filterSql;
        
        public PosBuMapQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
            this.m = m;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            sql  = "\tSELECT h.company_no, h.department_no , h.businessunit_no, h.businessunit_nm, h.pos_cd_hint ";
            sql += "\tFROM businessunits\th\t";
            // This join variant matches on business unit number instead of on pos_cd_hint.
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
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
            }
            sql += "\twhere ";            
            sql += " \t\th.tenant_no = ? ";
            if (this.filterSql != null) {
                sql += this.filterSql.getSql();
            }   
        }

        @Override
        public String getSql() {
            return sql;
        }

        @Override
        public void processResult(ResultSet r) throws SQLException {
            int pos = 1;
            // getInt yields 0 for NULL numbers, so a unit without a company or department number
            // is filed under 0.
            Integer compNo = r.getInt(pos++);
            Integer depNo = r.getInt(pos++);
            Integer buNo = r.getInt(pos++);
            String buNm = r.getString(pos++);
            String buPosCd = r.getString(pos++);
            m.addPosBuMap(compNo, depNo, buNo, buNm, buPosCd);
        }

        @Override
        public void process() {
            
        }

        /**
         * Binds only the optional user-filter values, the tenant and the filter's own values,
         * matching SQL that has no date placeholders.
         */
        @Override
        public void setPreparedStatementParams(PreparedStatement ps)
                                                                                               throws SQLException {
            int qp = 1;
            if (this.userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);                
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            if (this.filterSql != null) {
                qp = this.filterSql.setFilterParameter(ps, qp);
            }

        }

    }

    
    /**
     * Reads the payments of the selected invoices with payment types 6, 12 and 10 and adds each
     * qualifying payment to its invoice's discount.
     */
    private class DiscountQuery implements IQuery {

        private ReportModel m;

        private String sql;

        private Date fromDt;

        private Date toDt;

        private String userLoginNm;

        private String posCd;

        private Integer tenantNo;

        private FilterSqlObject filterSql;

        private Integer companyNo;
        
        
        public DiscountQuery(ReportModel m, String posCd, Date from, Date to,  
              String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
            this.m = m;
            this.fromDt = from;
            this.toDt = to;
            
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            sql = "\t\tSELECT  \r\n";
            sql += "p.pos_cd posCd, p.sales_inv_id salesInvId ,p.payment_direction , p.payment ,p.payment_type ,p.sales_credit_points ";
            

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
                sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.pos_cd_hint=h.pos_cd \r\n";
            }
            sql += "\twhere ";
            sql += " \t\th.tenant_no = ? ";
            if (this.posCd != null) {
                sql += "\t\tAND h.pos_cd = ? ";
            }
            sql += "\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
            sql += " \t\tAND p.payment_type in ( 6,12,10) ";
            
            
            
            
            if (this.filterSql != null) {
                sql += this.filterSql.getSql();
            }   
            
        }

        @Override
        public String getSql() {
            return sql;
        }

        @Override
        public void processResult(ResultSet r) throws SQLException {
            
            int pos = 1;
            String posCd = r.getString(pos++);
            Integer siNo = r.getInt(pos++);
            int direction =    r.getInt(pos++);
            // Incoming payments are negated, so an incoming payment of 10 lowers the invoice
            // discount by 10, while an outgoing one raises it.
            double discount = direction ==PosPayment.IN ? -r.getDouble(pos++) : r.getDouble(pos++);
           
            int type =  r.getInt(pos++);
            int creditPoints =  r.getInt(pos++);
            // An incoming sales credit voucher counts only when it carries credit points; every
            // other row in the result counts unconditionally.
            if (type ==PosPayment.SALESCREDITVOUCHER && direction ==PosPayment.IN) {
                if ( creditPoints != 0) {
                    m.addSIDiscount(posCd, siNo, discount );
                }
            }
            else {
                m.addSIDiscount(posCd, siNo, discount );
            }                                
            
        }

        @Override
        public void process() {
            // nothing to do
            
        }

        @Override
        public void setPreparedStatementParams(PreparedStatement ps)
                throws SQLException {
            int qp = 1;
            if (this.userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            if (this.posCd != null) {
                ps.setString(qp++, this.posCd);
            }
            ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));            
            if (this.filterSql != null) {
                qp = this.filterSql.setFilterParameter(ps, qp);
            }

        }

    }
    
    /**
     * Runs the report once against a fixed local connection with fixed parameters, then serializes
     * the model into memory and prints only the byte count.
     */
    public void call() {
        String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        String url="jdbc:sqlserver://127.0.0.1;portNumber=1433;databaseName=db_pos_planet_support";
        String user="sa";
        String pwd="PASSWORD_PLACEHOLDER";
        
        Connection connection = null;
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
        String employeeMode = "operatingEmployee";
        String userLoginNm = null;
        userLoginNm = null;
        String posCd = null;
        Integer tenantNo = new Integer(2010);
        Date fromDt = null;
        Date toDt = null;
        try {
            // A parse failure is only printed and leaves the dates null.
            fromDt = sdf.parse("2015-08-01");
            toDt =  sdf.parse("2020-12-31");
        }
        catch (ParseException e1) {
            e1.printStackTrace();
        }
        Integer companyNo = null;
        FilterSqlObject filterSql = null;
        try {
            connection = getConnection(driver, url, user, pwd);
            ReportModel m = this.createModel(connection, posCd, fromDt, toDt, userLoginNm,  tenantNo, companyNo, filterSql);
            // ReportModel is an inner class, so writing it also writes the enclosing report object
            // with its totals.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream oout = new ObjectOutputStream(bout);
            oout.writeObject(m);
            oout.flush();
            bout.flush();
            System.err.println(bout.toByteArray().length);
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the connection whether or not the model build or
            // serialization threw.
            closeConnection(connection);
        }
        
    }

    

    /**
     * Loads the item to category and report-group mapping per company and department. Its
     * user-group join groups by department only, so an item mapping applies to every business unit
     * of a permitted department.
     */
    private class ItemCategoryMapQuery implements IQuery {

        private ReportModel m;

        private String sql;

        private String userLoginNm;

        private String posCd;

        private Integer tenantNo;

        private Integer companyNo;
        
        private FilterSqlObject filterSql;
        
        public ItemCategoryMapQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
            this.m = m;
            this.userLoginNm = userLoginNm;
            this.posCd = posCd;
            this.tenantNo = tenantNo;
            this.filterSql = filterSql;
            this.companyNo = companyNo;
            sql  = "\tSELECT irgm.company_no, irgm.department_no ,irgm.item_report_category_cd,irgm.item_report_group_cd,  irgm.item_cd ";
            sql += "\tFROM item_report_group_members\tirgm\t";
            if (userLoginNm != null) {
                sql += "\tjoin (SELECT b.tenant_no \r\n";
                sql += "\t        ,b.company_no \r\n";
                sql += "\t        ,b.department_no \r\n";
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
                sql += "\t   ) buFilter   \r\n";
                sql += "\t   on buFilter.tenant_no=irgm.tenant_no and buFilter.company_no=irgm.company_no and buFilter.department_no=irgm.department_no  \r\n";
            }
            sql += "\twhere ";            
            sql += " \t\tirgm.tenant_no = ? ";
            
        }

        @Override
        public String getSql() {
            return sql;
        }

        @Override
        public void processResult(ResultSet r) throws SQLException {
            int pos = 1;
            Integer compNo = r.getInt(pos++);
            Integer depNo = r.getInt(pos++);
            String catCd = r.getString(pos++);
            String catRepCd = r.getString(pos++);            
            String itemCd = r.getString(pos++);
            m.addItemCategoryReportGroupMap(compNo, depNo,  catCd, catRepCd, itemCd);
        }

        @Override
        public void process() {
            
        }

        /**
         * Binds only the optional user-filter values and the tenant; this SQL has no
         * point-of-sale, date or filter placeholders.
         */
        @Override
        public void setPreparedStatementParams(PreparedStatement ps)
                                                                                               throws SQLException {
            int qp = 1;
            if (this.userLoginNm != null) {
                ps.setInt(qp++, this.tenantNo);
                ps.setObject(qp++, this.companyNo);
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.userLoginNm);
            }
            ps.setInt(qp++, this.tenantNo);
            

        }

    }
   
/**
 * Counts business-unit properties named REDUCE_REV_BY_DISCOUNT with value 1 among the selected
 * units, and sets one model-wide flag from that count.
 */
private class DiscountHandlingQuery implements IQuery {

    private ReportModel m;

    private String sql;

    private String userLoginNm;

    private String posCd;

    private Integer tenantNo;

    private Integer companyNo;
    
    private FilterSqlObject filterSql;
    
    public DiscountHandlingQuery(ReportModel m, String posCd, String userLoginNm, Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
        this.m = m;
        this.userLoginNm = userLoginNm;
        this.posCd = posCd;
        this.tenantNo = tenantNo;
        this.filterSql = filterSql;
        this.companyNo = companyNo;
        sql  = "\tSELECT count(*)  ";
        sql += "\tFROM businessunit_properties\th\t";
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
            sql += "\t   on buFilter.tenant_no=h.tenant_no and buFilter.company_no=h.company_no and buFilter.department_no=h.department_no and buFilter.businessunit_no=h.businessunit_no  \r\n";
        }
        sql += "\twhere ";            
        sql += " \t\th.tenant_no = ? ";
        sql += " \tAND\th.property = 'REDUCE_REV_BY_DISCOUNT' ";
        sql += " \tAND\th.property_value = '1' ";
        if (this.filterSql != null) {
            sql += this.filterSql.getSql();
        }   
        
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void processResult(ResultSet r) throws SQLException {
        int pos = 1;
        int cnt = r.getInt(pos++);
        // One qualifying unit is enough to enable discount spreading for every invoice in the
        // model, not only for that unit's invoices.
        if (cnt>0) {
            m.reduceRevByDiscount = true;
        }
        else
        {
            m.reduceRevByDiscount = false;
        }
    }

    @Override
    public void process() {
        
    }

    @Override
    public void setPreparedStatementParams(PreparedStatement ps)
                                                                                           throws SQLException {
        int qp = 1;
        if (this.userLoginNm != null) {
            ps.setInt(qp++, this.tenantNo);
            ps.setObject(qp++, this.companyNo);
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.userLoginNm);
        }
        ps.setInt(qp++, this.tenantNo);
        if (this.filterSql != null) {
            qp = this.filterSql.setFilterParameter(ps, qp);
        }

    }
    
}
    
    

    
    /**
     * Runs the six queries on one connection in the order the model depends on: the flag before
     * any positions, units and item mappings before positions look up their Saloon and group,
     * headers before discounts and positions look up their SI, and discounts before positions so
     * processSi sees the full invoice discount. Afterwards each Saloon's figures get
     * combineFigures(1.0) once, and the filled model is returned.
     */
    public ReportModel createModel(Connection connection, String posCd, Date fromDt, Date toDt, String userLoginNm, 
            Integer tenantNo, Integer companyNo, FilterSqlObject filterSql) {
        ReportModel m = new ReportModel();
        System.err.println("DiscountHandlingQuery");
        super.readTable(connection, new DiscountHandlingQuery(m,posCd, userLoginNm, tenantNo, companyNo, filterSql));
        System.err.println("BuQuery");
        super.readTable(connection, new PosBuMapQuery(m,posCd, userLoginNm, tenantNo, companyNo, filterSql));
        System.err.println("CategoryReportGroupQuery");
        super.readTable(connection, new ItemCategoryMapQuery(m,posCd, userLoginNm, tenantNo, companyNo, filterSql));
        
        System.err.println("SIQuery");
        super.readTable(connection, new SIQuery(m, posCd, fromDt, toDt, userLoginNm,  tenantNo,  companyNo, filterSql));
        System.err.println("DiscountQuery");
        super.readTable(connection, new DiscountQuery(m, posCd, fromDt, toDt, userLoginNm,  tenantNo,  companyNo, filterSql));
        System.err.println("SIPQuery");
        super.readTable(connection, new SIPQuery(m, posCd, fromDt, toDt, userLoginNm , tenantNo,  companyNo, filterSql));
        // Diagnostic print of the running totals; the fifth value is gross minus gdiscount.
        System.err.println(" "+this.gross+" "+this.grossp+" "+this.gdiscount+" "+this.sipDiscountDiff+" "+ (this.gross  - this.gdiscount )+" "+ this.grosspdiscount+" "+this.sipRebates);
       
        for (String posCdKey : m.bus.keySet()) {
            Saloon s = m.bus.get(posCdKey);
            
            s.figures.combineFigures(1.0D);
        }
        return m;
    }

    
    
    /**
     * Entry point that runs the fixed-parameter report in call.
     */
    public static void main(String[] args) {
        SalesInvReportSaloon mr = new SalesInvReportSaloon();
        mr.call();
    }

  
}
