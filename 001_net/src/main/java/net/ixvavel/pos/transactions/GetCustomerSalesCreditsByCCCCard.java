/*
 * Returns one page of sales credit point history for a customer contract condition, together with
 * the total points. execute resolves the PosContext and fills tenant and POS code. It then either
 * asks the planet web service for a card UID's list or runs this object as an agent, which calls
 * executeSQL. executeSQL counts the matching balance rows and sums their points, derives paging
 * from that count, and then reads the rows newest first. Each row is joined to its selling and
 * using invoices, and rows outside the requested page are skipped. The fields used in the queries
 * must be set before execute, and posContext is set only by execute.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.SalesCreditBalance;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSBusinessunit;
import net.mibetix.pos.beans.JSSalesCreditBalance;
import net.mibetix.pos.beans.SalesCreditPointHistoryList;

public class GetCustomerSalesCreditsByCCCCard extends TRead implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private Integer           customerNo;

    private boolean           isPlanet;

    private Paging            paging;

    private Integer           tenantNo;
    private Integer           customerContractNo;
    private Date              validFrom;
    private String            salesCreditCd;
    private String            conditionCd;
    private String            posCd;
    private String            cardUid;
    private Integer           companyNo;
    private Integer           departmentNo;

    /**
     * Set in execute and read by executeSQL for the business unit; if it is null there, the
     * resulting exception is caught and an error list is returned.
     */
    private PosContext        posContext;
    private String            sessionHash;

    public GetCustomerSalesCreditsByCCCCard() {
        setClient(false);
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
    public Serializable executeSQL(java.sql.Connection connection, Cache cache) throws TransactException {

        SalesCreditPointHistoryList result = new SalesCreditPointHistoryList();

        // Returns at once with a message but no data, paging or total points.
        if (this.customerNo == null) {
            result.setMessage("-noCustomerNo");
            return result;
        }

        CacheTable ctSalesCreditBalance;
        // The cache table supplies the table name, column list and row mapping for
        // SalesCreditBalance.
        ctSalesCreditBalance = cache.getCacheTable(SalesCreditBalance.class.getName());

        PreparedStatement ps = null;
        ResultSet r = null;
        ArrayList<SearchResultEntry> listSearchResult = new ArrayList<SearchResultEntry>();
        try {
            String sqlCnt;
            String sqlWhere;

            // Count and sum share the where clause below, so both queries bind the same seven
            // parameters in the same order.
            sqlCnt = new StringBuilder("SELECT count(*), SUM(sb.sales_credit_points)  from ").append(ctSalesCreditBalance.getTableName()).append(" sb ").toString();

            // Parameter order is tenant, POS code, contact, customer, contract, valid-from and
            // condition; the customer number fills both the contact and the customer placeholders.
            sqlWhere = " where sb.tenant_no=? and sb.pos_cd=?";
            sqlWhere = sqlWhere + " and sb.contact_no =? ";
            sqlWhere = sqlWhere + " AND sb.customer_no = ? ";
            sqlWhere = sqlWhere + " AND sb.customer_contract_no = ? ";
            sqlWhere = sqlWhere + " AND sb.valid_from = ? ";
            sqlWhere = sqlWhere + " AND sb.condition_cd = ? ";

            ps = connection.prepareStatement(sqlCnt + sqlWhere);
            int qp = 1;
            // setInt unboxes, so a null tenantNo or customerContractNo throws here as well and
            // ends in the same caught error path.
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setInt(qp++, this.customerNo);
            ps.setInt(qp++, this.customerNo);
            ps.setInt(qp++, this.customerContractNo);
            // validFrom must be set, or a NullPointerException is thrown. That exception is caught
            // below, and an empty list with an error message is returned.
            ps.setTimestamp(qp++, new java.sql.Timestamp(this.validFrom.getTime()));
            ps.setString(qp++, this.conditionCd);
            r = ps.executeQuery();
            int numResults = 0;
            // Defaults to 0; an aggregate query returns one row, and getInt turns a NULL sum over
            // zero rows into 0.
            result.setTotalPoints(new Integer(0));
            if (r.next()) {
                numResults = r.getInt(1);
                result.setTotalPoints(r.getInt(2));
            }
            // Both are closed before the variables are reused for the page query.
            close(ps);
            close(r);


            // The offset and page size come from the paging computed for numResults and the
            // requested paging.
            Paging resultPaging = Paging.getResultPaging(numResults, this.paging);
            int offset = resultPaging.getOffset();
            int pageSize = resultPaging.getDataPerPage();
            result.setPaging(resultPaging);
            int rp;

            LoadBusinessUnit loadBusinessUnitTA = new LoadBusinessUnit();
            // The business unit comes from the session context, not from the transaction fields,
            // and is loaded once for all rows.
            JSBusinessunit jsBusinessunit = loadBusinessUnitTA.loadBusinessunit(connection, cache, this.posContext.getTenantNo(), this.posContext.getCompanyNo(), this.posContext.getDepartmentNo(), this.posContext.getBusinessunitNo());

            // Column order matters for reading below: balance columns first, then the selling
            // invoice timestamp and code, then the using invoice timestamp and code.
            String sql = new StringBuilder("SELECT ").append(ctSalesCreditBalance.getColumnList("sb")).append(",siSold.sales_inv_ts,  siSold.sales_inv_cd, siUsed.sales_inv_ts, siUsed.sales_inv_cd from ").append(ctSalesCreditBalance.getTableName()).append(" sb ").toString();
            sql = sql + " LEFT JOIN sales_invs  siSold on siSold.tenant_no = sb.tenant_no AND siSold.pos_cd = sb.sold_by_pos_cd AND siSold.sales_inv_id = sb.sold_by_sales_inv_id ";
            sql = sql + " LEFT JOIN sales_invs  siUsed on siUsed.tenant_no = sb.tenant_no AND siUsed.pos_cd = sb.used_by_pos_cd AND siUsed.sales_inv_id = sb.used_by_sales_inv_id ";
            // Highest balance id first, so the newest entries lead the first page.
            String sqlOrder = " ORDER BY sb.sales_credit_balance_id DESC ";

            ps = connection.prepareStatement(sql + sqlWhere + sqlOrder);
            qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setInt(qp++, this.customerNo);
            ps.setInt(qp++, this.customerNo);
            ps.setInt(qp++, this.customerContractNo);
            ps.setTimestamp(qp++, new java.sql.Timestamp(this.validFrom.getTime()));
            ps.setString(qp++, this.conditionCd);
            r = ps.executeQuery();
            rp = 1;
            int cnt = 0;
            // Paging happens here by scanning rows. For example, with offset 20 and page size 10,
            // rows 1 to 20 only raise cnt to 20, rows 21 to 30 are mapped, and at row 31 cnt is
            // 30, so the loop stops.
            while (r.next()) {
                if (cnt < offset) {
                    cnt++;
                    continue;
                }

                if (cnt >= offset + pageSize) {
                    break;
                }

                cnt++;
                // getResult returns the index of the first column after the balance columns, where
                // the selling invoice timestamp starts.
                rp = 1;

                SalesCreditBalance scb = new SalesCreditBalance();
                rp = ctSalesCreditBalance.getResult(scb, r, rp);
                JSSalesCreditBalance jsScb = new JSSalesCreditBalance();
                jsScb.salesCreditBalanceToJs(scb);
                // A balance used by an invoice shows the using invoice's timestamp and code;
                // otherwise one sold by an invoice shows the selling one's; with neither, no
                // invoice code is set.
                if (scb.getUsedBySalesInvId() != null) {
                    // skip the columns of the selling invoice
                    rp++;
                    rp++;
                    // The invoice timestamp only fills in a balance that has no timestamp of its
                    // own.
                    if (jsScb.getSalesCreditBalanceTs() == null && r.getTimestamp(rp) != null) {
                        jsScb.setSalesCreditBalanceTs(new Date(r.getTimestamp(rp).getTime()));
                    }
                    rp++;
                    jsScb.setSalesInvCd(r.getString(rp++));
                } else if (scb.getSoldBySalesInvId() != null) {
                    if (jsScb.getSalesCreditBalanceTs() == null && r.getTimestamp(rp) != null) {
                        jsScb.setSalesCreditBalanceTs(new Date(r.getTimestamp(rp).getTime()));
                    }
                    rp++;
                    jsScb.setSalesInvCd(r.getString(rp++));
                }


                // Every entry is marked as local and labelled with the current context's business
                // unit name.
                jsScb.setOtherPos(false);
                jsScb.setBusinessunitNm(jsBusinessunit.getBusinessunitNm());

                SearchResultEntry sre = new SearchResultEntry();
                sre.setData(jsScb);
                listSearchResult.add(sre);

            }

        } catch (Exception ex) {
            // Any failure drops the rows collected so far, while paging and total points already
            // set stay in the result.
            ex.printStackTrace();
            listSearchResult.clear();
            result.setMessage("Fehler beim Laden der Punkteliste");
        } finally {
            close(r);
            close(ps);
        }
        // Data is set on the error path too, as an empty list.
        result.setData(listSearchResult);
        return result;

    }
    /**
     * Builds a web client from the planet base URL and port and returns its list for the card UID,
     * using this request's paging. URL or I/O failures instead give a new empty list carrying an
     * error message.
     */
    private SalesCreditPointHistoryList loadSalesCreditBalanceListForUidFromPlanet(Integer tenantNo, String posCd, String cardUid, String planetBaseUrl, Integer planetBasePortNo) throws TransactException {
        SalesCreditPointHistoryList result = new SalesCreditPointHistoryList();
        try {

            PosWebClient posWebClient = new PosWebClient(planetBaseUrl, planetBasePortNo.intValue());

            result = posWebClient.loadSalesCreditBalanceListForUid(tenantNo, posCd, cardUid, this.paging);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            result.setMessage("Fehler beim Laden der Punkteliste vom Planet");
        } catch (IOException e) {
            e.printStackTrace();
            result.setMessage("Fehler beim Laden der Punkteliste vom Planet");
        }

        return result;
    }

    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        // No cache-only path exists; results come from executeSQL.
        return null;
    }
    @Override
    public void execute(Session session, IResponder response) throws Exception {

        // Must run before executeAgent, because executeSQL reads posContext for the business unit.
        this.posContext = PosContext.getInstance(response);
        this.isPlanet = response.getProperty("is-planet", false);

        this.setTenantNo(this.posContext.getTenantNo());
        // In planet mode posCd keeps the value sent with the request.
        if (!this.isPlanet) {
            this.setPosCd(this.posContext.getPosCd());
        }
        SalesCreditPointHistoryList jsResult = new SalesCreditPointHistoryList();
        jsResult.setMessage("Fehler");
        if (this.cardUid != null) {
            // Any non-null card UID, even an empty one, takes the planet path, which uses the
            // context's tenant and POS code rather than the posCd field.
            jsResult = this.loadSalesCreditBalanceListForUidFromPlanet(this.posContext.getTenantNo(), this.posContext.getPosCd(), this.cardUid, this.posContext.getPlanetBaseUrl(), this.posContext.getPlanetBasePortNo());
        } else {
            // Runs this object through the agent, which yields the list built by executeSQL.
            jsResult = (SalesCreditPointHistoryList) response.executeAgent(this);
        }
        response.respond(jsResult);
    }

    /**
     * Null-safe; close errors are ignored so cleanup never hides the real outcome.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e1) {
            }
        }
    }
    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e1) {
            }
        }
    }
    
    public Integer getTenantNo() {
        return this.tenantNo;
    }
    
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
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
    
    public Integer getCustomerNo() {
        return this.customerNo;
    }
    
    public void setCustomerNo(Integer customerNo) {
        this.customerNo = customerNo;
    }

    public Integer getCustomerContractNo() {
        return this.customerContractNo;
    }

    public void setCustomerContractNo(Integer customerContractNo) {
        this.customerContractNo = customerContractNo;
    }

    public Date getValidFrom() {
        return this.validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }
    
    public String getSalesCreditCd() {
        return this.salesCreditCd;
    }
    
    public void setSalesCreditCd(String salesCreditCd) {
        this.salesCreditCd = salesCreditCd;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public String getConditionCd() {
        return this.conditionCd;
    }

    public void setConditionCd(String conditionCd) {
        this.conditionCd = conditionCd;
    }
    
    public Paging getPaging() {
        return this.paging;
    }
    
    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public String getCardUid() {
        return this.cardUid;
    }

    public void setCardUid(String cardUid) {
        this.cardUid = cardUid;
    }

}
