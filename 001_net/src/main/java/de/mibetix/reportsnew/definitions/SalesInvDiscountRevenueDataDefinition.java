/*
 * Defines the discount data set: per invoice, the signed gross total and the net sum of POS
 * payments with payment type 6 and sales 6, where both invoice and payment fall in the date range.
 * The optional posCd adds one placeholder and the optional filter adds its own SQL and parameters,
 * so getSql and setPreparedStatementParams must take the same branches in the same order.
 */
package de.mibetix.reportsnew.definitions;

import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.SqlDataMapDefinition;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public class SalesInvDiscountRevenueDataDefinition extends SqlDataMapDefinition {
	
	private Date fromDt;
	private Date toDt;
	private String userLoginNm;
	private String posCd;
	private Integer tenantNo;
	private FilterSqlObject filterSql;
	
	public SalesInvDiscountRevenueDataDefinition(
			String name, Date fromDt, Date toDt, 
			String userLoginNm, String posCd, Integer tenantNo, FilterSqlObject filterSql
			) {
		Vector<String> indivColumnNames = new Vector<String>();
		indivColumnNames.add("TENANTNO");
		indivColumnNames.add("POSCD");
		// The key columns match the three grouping columns, one row per invoice.
		indivColumnNames.add("SALESINVID");
		
		this.fromDt = fromDt;
		this.toDt = toDt;
		this.userLoginNm = userLoginNm;
		this.posCd = posCd;
		this.tenantNo = tenantNo;
		this.setKeyColumns(indivColumnNames);
		this.setName(name);		
		this.filterSql = filterSql;
	}
	
	@Override
	public String getSql() {

		
		
		String sql = "\t\tSELECT  \r\n";
		// Type 2 invoices get a negated gross total; max just picks the one header value shared by
		// all rows of a group. Payments with direction 2 add, any other direction, null included,
		// subtracts: 5 in direction 2 and 2 in direction 1 give 3.
		sql += "p.tenant_no tenantNo,p.pos_cd posCd, p.sales_inv_id salesInvId ,max(CASE WHEN h.sales_inv_type = 2 THEN -h.total_gross_price ELSE h.total_gross_price END) totalgrossvalue, sum(CASE WHEN p.payment_direction = 2 THEN p.payment ELSE -p.payment END) discountvalue " ;
		sql += "\tfrom pos_payments p\r\n";
		sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
		
		
		sql += "\twhere ";
		sql +=" \t\th.tenant_no = ? ";
		if (this.posCd != null) {
			sql += "\t\tAND h.pos_cd = ? ";
		}
		sql += "\t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
		
		sql += "\t\tAND cast(p.payment_ts AS DATE) >= cast(? as Date) AND cast(p.payment_ts AS DATE) <= cast(? as Date) ";
		
		sql += " \t\tAND p.payment_type = 6 ";
		
		sql += " \t\tAND p.sales = 6 ";
		
		if (this.filterSql != null) {
			// The filter text is appended right before GROUP BY with no connector added.
			sql += this.filterSql.getSql();
		}
		
		sql += "  GROUP BY p.tenant_no ,p.pos_cd , p.sales_inv_id";
		
		return sql;
	}
		
	@Override
	public void setPreparedStatementParams(final PreparedStatement ps)
			throws SQLException {
		int qp = 1;
		ps.setInt(qp++, this.tenantNo);
		if (this.posCd != null) {
			ps.setString(qp++, this.posCd);
		}
		ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
		ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
		ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
		ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
		
		
		if(this.filterSql != null) {
			// The filter gets the next free index: 6 without a POS code, 7 with one.
			qp = this.filterSql.setFilterParameter(ps, qp);
		}
	}

}
