/*
 * Builds a parameterised SQL query over sales invoice positions joined to their invoice headers,
 * and binds its parameters. getSql and setPreparedStatementParams must be kept in step: each
 * optional clause added in getSql (user business-unit join, point-of-sale code, extra filter) adds
 * placeholders that setPreparedStatementParams binds in the same order. For example, with a login
 * name and a point-of-sale code set, parameters 1 to 4 feed the user join, 5 is the tenant, 6 the
 * point-of-sale code, 7 and 8 the date range, and any filter parameters start at 9.
 */
package de.mibetix.reportsnew.definitions;

import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.SqlDataMapDefinition;
import de.mibetix.reportsnew.cus.bean.SalesInvRevDefinitionBean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public class SalesInvRevenueDataDefinition extends SqlDataMapDefinition {

	/**
	 * Start and end of the day range; both are compared as dates, so the range is inclusive at
	 * both ends, and both must be non-null when parameters are bound.
	 */
	private Date fromDt;
	private Date toDt;
	/**
	 * When non-null, rows are limited to business units reachable through this login's user
	 * groups.
	 */
	private String userLoginNm;
	private String posCd;
	private Integer tenantNo;
	/**
	 * May be null; the business-unit subquery then accepts every company of the tenant.
	 */
	private Integer companyNo;
	private FilterSqlObject filterSql;

	public SalesInvRevenueDataDefinition(String name, Date fromDt, Date toDt, String userLoginNm, String posCd, Integer tenantNo,
			Integer companyNo, FilterSqlObject filterSql) {
		// One row per invoice position, so the position id is needed on top of the invoice key to
		// make rows unique.
		Vector<String> indivColumnNames = new Vector<String>();
		indivColumnNames.add("TENANTNO");
		indivColumnNames.add("POSCD");
		indivColumnNames.add("SALESINVID");
		indivColumnNames.add("SALESINVPOSITIONID");
		this.setKeyColumns(indivColumnNames);

		this.setName(name);

		this.fromDt = fromDt;
		this.toDt = toDt;
		this.userLoginNm = userLoginNm;
		this.posCd = posCd;
		this.tenantNo = tenantNo;
		this.filterSql = filterSql;
		this.companyNo = companyNo;

	}

	@Override
	public String getSql() {
		String sql = "";

		sql += "\t\tSELECT  \r\n";
		// Credit invoices (type 2) have amount and gross price negated so that sums net them out;
		// a missing type or customer group counts as 1, and a missing stockable flag as 0.
		sql += " h.tenant_no tenantNo, h.pos_cd posCd, h.sales_inv_id salesInvId , p.sales_inv_position_id salesInvPositionId,h.sales_inv_ts salesInvTs,coalesce(h.sales_inv_type,1) salesInvType, "
				+ "coalesce(h.customer_group_no,1) customergroupno, coalesce(p.stockable,0) stockable, "
				+ "(case when h.sales_inv_type = 2 THEN  -p.amount ELSE p.amount END) AMOUNT, "
				+ "(case when h.sales_inv_type = 2 THEN  -p.position_gross_price ELSE p.position_gross_price END) positiongrossprice,"
				+ "p.employee_no EMPLOYEENO , p.item_cd itemcd ";
		sql += "\tfrom sales_inv_positions p\r\n";
		sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";

		if (this.userLoginNm != null) {
			// restrict to the business units visible to the user's groups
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
			// The point-of-sale code is matched against the business unit's pos_cd_hint, so an
			// invoice shows only if its till is linked to a visible unit.
			sql += "\t   on buFilter.tenant_no=h.tenant_no "
					+ "and buFilter.company_no=h.company_no "
					+ "and buFilter.department_no=h.department_no "
					+ "and buFilter.pos_cd_hint=h.pos_cd \r\n";
		}

		sql += "\twhere ";
		sql += " \t\th.tenant_no = ? ";

		if (this.posCd != null) {
			sql += "  \t\tAND h.pos_cd = ? ";
		}
		// Casting both sides to DATE drops the time of day, so every invoice on the end date is
		// included.
		sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";

		// The filter text is appended with no separator, so its own text has to supply the leading
		// connective.
		if (filterSql != null) {
			sql += filterSql.getSql();
		}

		return sql;
	}

	public SalesInvRevDefinitionBean readRow(ResultSet r) {

		SalesInvRevDefinitionBean rowData = new SalesInvRevDefinitionBean();

		return rowData;
	}

	@Override
	public void setPreparedStatementParams(PreparedStatement ps) throws SQLException {
		int qp = 1;

		if (this.userLoginNm != null) {
			// The tenant is bound twice because the subquery filters both businessunits and
			// user_group_members by tenant.
			ps.setInt(qp++, this.tenantNo);
			// setObject carries a null company through to coalesce, which then matches any
			// company.
			ps.setObject(qp++, this.companyNo);
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.userLoginNm);
		}

		ps.setInt(qp++, this.tenantNo);

		if (this.posCd != null)
			ps.setString(qp++, this.posCd);

		ps.setTimestamp(qp++, new java.sql.Timestamp(this.fromDt.getTime()));
		ps.setTimestamp(qp++, new java.sql.Timestamp(this.toDt.getTime()));
		if (filterSql != null) {
			// The filter binds its own parameters from the current index and returns the next free
			// one.
			qp = filterSql.setFilterParameter(ps, qp);

		}

	}

}
