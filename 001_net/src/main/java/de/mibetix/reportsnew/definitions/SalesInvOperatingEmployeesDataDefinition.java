/*
 * Defines the operating work record data set: one row per work record on each invoice position
 * with an invoice date in the range, carrying the operating employee and its factor. Positions
 * reach work records through the invoice's delivery id and the position id. The optional posCd and
 * filter add conditions whose placeholders setPreparedStatementParams binds in the same order.
 */
package de.mibetix.reportsnew.definitions;

import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.SqlDataMapDefinition;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public class SalesInvOperatingEmployeesDataDefinition extends SqlDataMapDefinition {
	
	private Date fromDt;
	private Date toDt;
	private String userLoginNm;
	private String posCd;
	private Integer tenantNo;
	private FilterSqlObject filterSql;
	
	public SalesInvOperatingEmployeesDataDefinition(
			String name, Date fromDt, Date toDt, 
			String userLoginNm, String posCd, Integer tenantNo, FilterSqlObject filterSql
			) {
		// SALESDLNPOSRECID is part of the key because one position can have several work records.
		Vector<String> indivColumnNames = new Vector<String>();
		indivColumnNames.add("TENANTNO");
		indivColumnNames.add("POSCD");
		indivColumnNames.add("SALESINVID");
		indivColumnNames.add("SALESINVPOSITIONID");
		indivColumnNames.add("SALESDLNPOSRECID");
		
		this.setKeyColumns(indivColumnNames);
		this.setName(name);		
		this.fromDt = fromDt;
		this.toDt = toDt;
		this.userLoginNm = userLoginNm;
		this.posCd = posCd;
		this.tenantNo = tenantNo;
		this.filterSql = filterSql;
	}
	
	@Override
	public String getSql() {

		String sql = "\t\tSELECT  \r\n";
		// The operating employee is aliased EMPLOYEENO, the same name as the employee data set's
		// key column.
		sql += " h.tenant_no tenantNo,h.pos_cd posCd, h.sales_inv_id salesInvId , p.sales_inv_position_id salesInvPositionId,wr.sales_dln_pos_rec_id salesdlnposrecid, wr.operating_employee_no EMPLOYEENO, wr.operating_employee_factor oemployeefactor  " ;
		sql += "\tfrom sales_inv_positions p\r\n";
		sql += "\tjoin sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
		// An inner join, so positions without work records are left out.
		sql += " \tjoin sales_dln_pos_work_records wr on h.tenant_no = wr.tenant_no and h.pos_cd = wr.pos_cd and h.sales_dln_id = wr.sales_dln_id and p.sales_inv_position_id = wr.sales_dln_position_id ";
		
		
		sql += "\twhere ";
		sql +=" \t\th.tenant_no = ? ";
		if (this.posCd != null) {
			sql += "  \t\tAND h.pos_cd = ? ";
		}
		sql += " \t\tAND cast(h.sales_inv_ts AS DATE) >= cast(? as Date) AND cast(h.sales_inv_ts AS DATE) <= cast(? as Date) ";
		
		
		// There is no GROUP BY, so the filter text is the last part of the query.
		if (this.filterSql != null) {
			sql += this.filterSql.getSql();
		}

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
		
		if(this.filterSql != null) {
			// The filter gets the next free index: 4 without a POS code, 5 with one.
			qp = this.filterSql.setFilterParameter(ps, qp);
		}
	}

}
