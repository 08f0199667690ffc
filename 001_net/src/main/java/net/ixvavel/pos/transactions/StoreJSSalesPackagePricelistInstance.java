/*
 * Stores a sales package price list instance after filling in its organisational context and, for
 * inserts, numbering it. Outside planet mode, company, department and business unit come from
 * responder properties. In that mode the market number is taken from the business unit that
 * BusinessunitReader loads, with this object as its IPosContextProvider. In planet mode, company
 * and department are taken from the instance itself. For action 2 the new instance gets the
 * highest existing id plus one, and its predecessor is closed the day before the new one starts. A
 * blank name or a missing validFrom gets a failure result; otherwise the inherited store runs.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.db.AbstractTableReader;
import de.mibetix.pos.db.BusinessunitImpl;
import de.mibetix.pos.db.IPosContextProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.transactions.store.GStoreJSSalesPackagePricelistInstance;

public class StoreJSSalesPackagePricelistInstance extends GStoreJSSalesPackagePricelistInstance implements IPosContextProvider {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Read from the is-planet property, which defaults to false; it decides whether company and
	 * department come from responder properties or from the incoming instance.
	 */
	private boolean isPlanet;
    /**
     * Request context returned by the IPosContextProvider getters, all assigned in executeSql; in
     * planet mode businessunitNo is never assigned and stays null.
     */
    private Integer tenantNo;
    private Integer companyNo;
    private Integer departmentNo;
    private Integer businessunitNo;

	public void executeSql(Session session, IResponder response, Connection connection) throws Exception {
		Businessunit bu;
        this.isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
        this.tenantNo = response.getIntProperty("tenant-no", 1);
        if (!this.isPlanet) {
            this.companyNo = response.getIntProperty("company-no", 1);
            this.departmentNo = response.getIntProperty("department-no", 1);
            this.businessunitNo = response.getIntProperty("businessunit-no", 1);
            // The context fields are assigned before the reader is built, so the provider it
            // receives already holds this request's numbers; the market number of the row read
            // replaces whatever market the client sent.
            bu = new BusinessunitReader(connection, response.getCache(), this).bu;
            this.getJsSalesPackagePricelistInstance().setMarketNo(bu.getMarketNo());
        } else {
            // In planet mode the market number stays as sent, so getNextId and exec key on the
            // client's market.
            this.companyNo = this.getJsSalesPackagePricelistInstance().getCompanyNo();
            this.departmentNo = this.getJsSalesPackagePricelistInstance().getDepartmentNo();
        }
        // A null or whitespace-only name ends the request with stored=false before any id is
        // allocated or any row is touched.
        if (this.getJsSalesPackagePricelistInstance().getSalesPricelistInstanceNm() == null || this.getJsSalesPackagePricelistInstance().getSalesPricelistInstanceNm().trim().isEmpty()) {
            JSStoreResult result = new JSStoreResult();
            result.setStored(new Boolean(false));
            result.setMessageCd("-noSalesPricelistInstanceNm");
            response.respond(result);
        } else {
            // Only action 2 allocates a new instance id; other actions keep the client's id and go
            // straight to the validFrom check.
            if (this.getAction() != null && 2 == this.getAction().intValue()) {
                String sql = "SELECT max(sales_pricelist_instance_id) FROM sales_package_pricelist_instances WHERE tenant_no=? AND company_no = ? AND department_no = ? AND market_no = ? AND package_item_cd = ? AND sales_pricelist_id = ? ";
                // Example: instances 1, 2 and 3 exist for this tenant, company, department,
                // market, package item and price list, so newId is 4.
                Integer newId = this.getNextId(connection, sql, this.getJsSalesPackagePricelistInstance().getMarketNo(), this.getJsSalesPackagePricelistInstance().getSalesPricelistId(), this.getJsSalesPackagePricelistInstance().getPackageItemCd());
                this.getJsSalesPackagePricelistInstance().setSalesPricelistInstanceId(newId);
                // A predecessor is closed only when one can exist: a first instance gets id 1, and
                // 1 - 1 = 0 skips the update.
                if (this.getJsSalesPackagePricelistInstance().getValidFrom() != null && this.getJsSalesPackagePricelistInstance().getSalesPricelistInstanceId().intValue() - 1 > 0) {
                    // the previous instance ends the day before the new one starts
                    Date validTo = DateUtils.addDays(DateUtils.stripTime(this.getJsSalesPackagePricelistInstance().getValidFrom()), -1);
                    String sql_up = "UPDATE sales_package_pricelist_instances SET valid_to = ? WHERE tenant_no=? AND company_no = ? AND department_no = ? AND market_no = ? AND package_item_cd = ? AND sales_pricelist_id = ? AND sales_pricelist_instance_id = ? ";
                    // Updates instance newId - 1, e.g. 3 when newId is 4; this runs on the same
                    // connection before super.executeSql.
                    this.exec(connection, sql_up, this.getJsSalesPackagePricelistInstance().getMarketNo(), this.getJsSalesPackagePricelistInstance().getSalesPricelistId(), this.getJsSalesPackagePricelistInstance().getSalesPricelistInstanceId().intValue() - 1, validTo, this.getJsSalesPackagePricelistInstance().getPackageItemCd());
                }
            }
            // validFrom is checked after numbering, so an action 2 request without it still
            // queries the next id and sets it on the instance, but writes nothing.
            if (this.getJsSalesPackagePricelistInstance().getValidFrom() == null) {
                JSStoreResult result = new JSStoreResult();
                result.setStored(new Boolean(false));
                result.setMessageCd("-noSalesPricelistInstanceValidFrom");
                response.respond(result);
            } else {
                super.executeSql(session, response, connection);
            }
        }
    }

    /**
     * MAX over no matching rows is SQL NULL, which getInt reads as 0, so an unused key yields 1;
     * placeholders follow the query text: tenant, company, department, market, package item, price
     * list.
     */
    private Integer getNextId(Connection connection, String sql, Integer marketNo, Integer plId, String packageItemCd) throws SQLException {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo.intValue());
            ps.setInt(2, this.companyNo.intValue());
            ps.setInt(3, this.departmentNo.intValue());
            ps.setInt(4, marketNo.intValue());
            ps.setString(5, packageItemCd);
            ps.setInt(6, plId.intValue());
            resultSet = ps.executeQuery();
            Integer nextId = 1;
            if (resultSet.next()) {
                nextId = resultSet.getInt(1) + 1;
            }
            return nextId;
        } finally {
            // Runs even when the query throws; the result set is closed before the statement that
            // produced it.
            this.close(resultSet);
            this.close(ps);
        }
    }

    /**
     * Binds valid_to first, then the seven key values in the UPDATE's placeholder order; validTo's
     * millisecond value becomes a java.sql.Date.
     */
    private void exec(Connection connection, String sql, Integer marketNo, Integer plId, Integer plInstanceId, Date validTo, String packageItemCd) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setDate(1, new java.sql.Date(validTo.getTime()));
            ps.setInt(2, this.tenantNo.intValue());
            ps.setInt(3, this.companyNo.intValue());
            ps.setInt(4, this.departmentNo.intValue());
            ps.setInt(5, marketNo.intValue());
            ps.setString(6, packageItemCd);
            ps.setInt(7, plId.intValue());
            ps.setInt(8, plInstanceId.intValue());
            ps.executeUpdate();
        } finally {
            this.close(ps);
        }
    }
	
	/**
	 * The constructor fetches rows at once through AbstractTableReader, so bu is set before the
	 * caller reads it.
	 */
	private class BusinessunitReader extends AbstractTableReader {
        private Businessunit bu;

        public BusinessunitReader(Connection c, Cache cache, IPosContextProvider posContextProvider) throws TransactException {
            super(cache, Businessunit.class.getName(), new BusinessunitImpl(posContextProvider));
            super.getRows(c);
        }

        /**
         * Keeps the row as bu and returns false; if the cast fails, the stack trace is printed and
         * bu keeps its previous value.
         */
        public boolean processRow(TRow row) {
            try {
                this.bu = (Businessunit)row;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
	
	/**
	 * These getters report the values assigned in executeSql and return null before it runs.
	 */
	@Override
    public Integer getTenantNo() {
        return this.tenantNo;
    }

    @Override
    public Integer getCompanyNo() {
        return this.companyNo;
    }

    @Override
    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    @Override
    public Integer getBusinessunitNo() {
        return this.businessunitNo;
    }

    @Override
    public String getPosCd() {
        return null;
    }

}
