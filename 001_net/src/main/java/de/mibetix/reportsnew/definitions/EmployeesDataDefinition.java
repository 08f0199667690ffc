/*
 * Defines the employee data set: one row per tenant, POS and employee found on sales invoices in
 * the date range, with the employee name and the highest work factor of contracts valid in that
 * range. With mode "operatingEmployee" the employee comes from delivery work records, otherwise
 * from the invoice position. getSql picks its joins and columns from employeeMode, and
 * setPreparedStatementParams binds its six values in the order the placeholders appear, subquery
 * first.
 */
package de.mibetix.reportsnew.definitions;

import de.mibetix.reportsnew.SqlDataMapDefinition;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public class EmployeesDataDefinition extends SqlDataMapDefinition {
	
	private Date fromDt;
	private Date toDt;
	private String posCd;
	private Integer tenantNo;
	/**
	 * "operatingEmployee" and "consultingEmployee" are checked; any other value, null included,
	 * takes the position-employee path like consulting, but keeps positions without an employee.
	 */
	private String employeeMode;
	
	
	/**
	 * The key columns name select aliases tenantNo, poscd and employeeno, the same columns the
	 * query groups on.
	 */
	public EmployeesDataDefinition(String name, Date fromDt, Date toDt, String posCd, Integer tenantNo, String employeeMode) {
		Vector<String> indivColumnNames = new Vector<String>();
		indivColumnNames.add("TENANTNO");
		indivColumnNames.add("POSCD");
		indivColumnNames.add("EMPLOYEENO");
		
		this.setKeyColumns(indivColumnNames);
		this.setName(name);		
		this.fromDt = fromDt;
		this.toDt = toDt;
		this.posCd = posCd;
		this.tenantNo = tenantNo;
		this.employeeMode = employeeMode;
	}
	
	@Override
	public String getSql() {
		
		
		// Every fragment ends in a space, tab or line break, so the concatenated pieces never run
		// together.
		String sql =  "";
		sql = sql + "SELECT p.tenant_no tenantNo \r\n";
		sql = sql + ",p.pos_cd poscd \r\n";

		if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {
	        sql = sql + ",sd.operating_employee_no employeeno \r\n";
		} else {
		    sql = sql + ", p.employee_no employeeno \r\n";
		}
		
        sql = sql + "\t,e.employee_nm employeenm ";
		
        // The subquery already returns one row per tenant, POS and employee, so max only collapses
        // repeated values of that row per group; it is null when no contract matched.
        sql = sql + ",max(avl_employees_wf.workf) workfactor \r\n";

		sql = sql + "from sales_inv_positions p  \r\n";
		sql = sql + "join sales_invs h on h.tenant_no = p.tenant_no and h.pos_cd = p.pos_cd and h.sales_inv_id = p.sales_inv_id \r\n";
		
		if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {
		    // An inner join, so in operating mode positions without a work record drop out, and a
		    // position with several records gives one row each before grouping.
		    sql = sql + "join sales_dln_pos_work_records sd on h.tenant_no = sd.tenant_no and h.pos_cd = sd.pos_cd and h.sales_dln_id = sd.sales_dln_id and p.sales_inv_position_id = sd.sales_dln_position_id \r\n";
		}
		
		// highest work factor of the contracts valid in the period, per employee and pos
		sql = sql + " LEFT JOIN \r\n" 		
				+ "( \r\n"
				+ "\t\tSELECT\te.tenant_no , b.pos_cd_hint as pos_cd, e.employee_no, max(coalesce(ec.work_factor,1.0)) workf \r\n"
				+ "\t\tFROM  \r\n" 
				+ "\t\t\t\temployees e \r\n"
				
				+ "\t\tJOIN\temployee_contracts ec \r\n"
				+ "\t\t\ton\te.tenant_no  = ec.tenant_no \r\n"
				+ "\t\t\tAND e.company_no = ec.company_no \r\n"
				+ "\t\t\tAND e.employee_no = ec.employee_no \r\n"
				
				+ "\t\tJOIN\tbusinessunits b \r\n"
				+ "\t\ton\t\tb.tenant_no = ec.tenant_no \r\n"
				+ "\t\t\tAND b.company_no = ec.company_no \r\n"
				+ "\t\t\tAND b.department_no = ec.department_no \r\n"
				+ "\t\t\tAND b.businessunit_no = ec.businessunit_no \r\n"
				
				+ "\t\tWHERE  cast(ec.valid_from as DATE ) <= cast (? as DATE) \r\n"
				+ "\t\tAND   cast(coalesce(ec.valid_to,CURRENT_TIMESTAMP) as DATE ) >= cast (? as DATE) \r\n"
				+ "\t\tAND   e.tenant_no=? \r\n"
				+ "\t\tGROUP BY e.tenant_no ,b.pos_cd_hint, e.employee_no \r\n" 
				+ ") avl_employees_wf \r\n"
				;
		
		// Any mode other than "operatingEmployee", a null mode included, joins on the employee of
		// the invoice position.
		if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {
			// The subquery's POS column is the business unit's pos_cd_hint, so a contract counts
			// only for the POS of its business unit.
			sql += "on\tsd.tenant_no = avl_employees_wf.tenant_no \r\n";
			sql +=  "AND sd.pos_cd = avl_employees_wf.pos_cd \r\n";
			sql +=  "AND sd.operating_employee_no = avl_employees_wf.employee_no \r\n";
		} else {
			sql += "on\tp.tenant_no = avl_employees_wf.tenant_no \r\n";
			sql +=  "AND p.pos_cd = avl_employees_wf.pos_cd \r\n";
			sql +=  "AND p.employee_no = avl_employees_wf.employee_no \r\n";
		}
		
		if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {
	        // The name lookup is keyed on the invoice's company_no, so employeenm is null when the
	        // employee does not exist in that company.
	        sql = sql + " left join employees e on e.tenant_no = h.tenant_no and h.company_no = e.company_no and sd.operating_employee_no= e.employee_no ";

		} else {
		    sql = sql + " left join employees e on e.tenant_no = h.tenant_no and h.company_no = e.company_no and p.employee_no= e.employee_no ";

		}
		
		// Dates are compared as whole days: an invoice on the last day of the range counts even
		// late in that day.
		sql = sql + "where h.tenant_no=? and cast (h.sales_inv_ts as DATE) >= cast (? as DATE) AND  cast (h.sales_inv_ts as DATE) <= cast (? as DATE) \r\n";
		
	    // Only this mode drops positions with no employee; other non-operating modes keep them as
	    // one null-employee group.
	    if ("consultingEmployee".equals(this.employeeMode)) {
            sql = sql + "\t\tAND p.employee_no is NOT NULL \r\n";
	    }
        // An employee column is grouped for every mode, as the select list always has one.
        sql = sql + "GROUP BY\tp.tenant_no  \r\n";
		sql = sql + "\t\t\t,p.pos_cd \r\n";
	
		if (this.employeeMode != null && this.employeeMode.equals("operatingEmployee")) {
	        sql = sql + "\t\t\t,sd.operating_employee_no  \r\n";
		} else {
		    sql = sql + "\t\t\t,p.employee_no  \r\n";
		}
		
        // employee_nm is selected without an aggregate, so it has to be grouped too.
        sql = sql + "\t\t\t\t,e.employee_nm ";		
		
		return sql;
	}
		
	@Override
	public void setPreparedStatementParams(final PreparedStatement ps)throws SQLException {
		int qp = 1;

		// contract validity of the subquery: valid_from <= toDt, valid_to >= fromDt
		ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
		ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
		// The first tenant value fills the subquery, the second the outer where.
		ps.setInt(qp++, this.tenantNo);
		ps.setInt(qp++, this.tenantNo);
		// Outer invoice range, bound from then to, unlike the subquery's swapped order.
		ps.setTimestamp(qp++, new Timestamp(this.fromDt.getTime()));
		ps.setTimestamp(qp++, new Timestamp(this.toDt.getTime()));
	}


}
