/*
 * Searches employees for a JSON request. The filter's filterValue is split into lowercase words,
 * and each word becomes a LIKE condition on a string built from name, nickname and number. A fixed
 * employee number or the unselectable flag narrows the rest. The clause goes to the inherited
 * loader through setAddWhere, and addPSParameter binds one "%word%" per word in the same order.
 * Tenant, company and department go in as filter columns.
 */
package net.ixvavel.pos.transactions;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.load.GLoadJSEmployeeList;

public class LoadJSEmployeeList extends GLoadJSEmployeeList {

	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	private Integer departmentNo;
	private Integer companyNo;
	private Integer employeeNo;
	/**
	 * Shared by execute and addPSParameter; its size equals the number of LIKE placeholders.
	 */
	private Vector<String> words;

	public void execute(Session session, IResponder response) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		if (isPlanet == false) {
			this.companyNo = response.getIntProperty("company-no", 0);
			this.departmentNo = response.getIntProperty("department-no", 0);
		}
		String filterValue = null;
		if (getFilter() != null && getFilter().size() > 0) {
			filterValue = getFilter().get("filterValue");
		}

		if (filterValue == null) {
			filterValue = "";
		}
		// Example: "Anna  %Mü" becomes "anna  mü", which splits into "anna", "" and "mü". The
		// empty part is dropped, leaving two words.
		String[] parts = filterValue.replace("%", "").toLowerCase().split(" ");
		this.words = new Vector<String>();
		for (int i = 0; i < parts.length; i++) {
			String word = parts[i].trim();
			if (word.isEmpty() == false) {
				this.words.add(word);
			}
		}

		String unselectable = null;
		if (getFilter() != null && getFilter().size() > 0) {
			unselectable = getFilter().get("unselectable");
		}

		String wsep = "";
		String addWhere = "";
		String dbConcat ="||";
		// Planet mode builds the string with + and a varchar cast; otherwise it uses || and
		// char().
		if (isPlanet) dbConcat = "+";
		for (String word : this.words) {
			// Words are joined with "and", so every word must occur in the combined string.
			addWhere += wsep + "lower(employee_nm " + dbConcat + " ' ' " + dbConcat + " coalesce(employee_nick_nm, '') " + dbConcat + " coalesce(" + (isPlanet ? "cast(employee_no as varchar)" : "char(employee_no)") + ", '')) like ?";
			wsep = " and ";
		}
		// A set employee number is written into the SQL as a literal, with no placeholder, and
		// replaces the unselectable condition. Otherwise unselectable "true" lists only rows
		// flagged 1, and anything else lists rows with a null or 0 flag.
		if (employeeNo != null) {
			addWhere += wsep + "employee_no = " + employeeNo;
		} else if (unselectable != null && unselectable.equals("true")) {
			addWhere += wsep + "coalesce(unselectable,0) = 1";
		} else {
			addWhere += wsep + "coalesce(unselectable,0) = 0";
		}
		
		if (addWhere.trim().isEmpty() == false) {
			this.setAddWhere(addWhere);
		}
		this.setParameter();
		super.execute(session, response);
	}

	/**
	 * Example: pos 2 with two words binds indexes 2 and 3 and returns 4. An SQLException stops the
	 * remaining binds and is only printed.
	 */
	protected int addPSParameter(final PreparedStatement ps, final int pos) {
		int retPos = pos;
		try {

			for (String word : this.words) {
				ps.setString(retPos++, "%" + word + "%");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retPos;
	}
	
	/**
	 * In planet mode company and department are put in as null.
	 */
	public void setParameter() {
		if (this.getFilterColumns() == null) {
			this.setFilterColumns(new HashMap<String, Object>());
		}
		this.getFilterColumns().put("tenantNo", this.tenantNo);
		this.getFilterColumns().put("companyNo", this.companyNo);
		this.getFilterColumns().put("departmentNo", this.departmentNo);
	}

}
