package net.ixvavel.pos.transactions;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.load.GLoadJSUserGroupList;

/**
 * The Class LoadJSUserGroupList.
 */
public class LoadJSUserGroupList extends GLoadJSUserGroupList {

	/** The Constant serialVersionUID. */
	private static final long	serialVersionUID	= 1L;

	/** The tenant no. */
	private Integer				tenantNo			= null;

	/** The words. */
	private Vector<String>		words				= null;

	/* (non-Javadoc)
	 * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#execute(net.rl.obj.json.transaction.Session, net.rl.obj.json.transaction.IResponder)
	 */
	@Override
	public void execute(Session session, IResponder response) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", Boolean.FALSE).booleanValue();

		/**
		 * build filterArray
		 */
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		String filterValue = null;

		// A missing or empty filter leaves filterValue null and is treated below as an empty
		// search.
		if ((this.getFilter() != null) && (this.getFilter().size() > 0)) {
			filterValue = this.getFilter().get("filterValue");

		}

		if (filterValue == null) {
			filterValue = "";
		}

		// Percent signs are stripped so user input cannot add its own LIKE wildcards; words are
		// lowercased to match lower(user_group_nm). Example: "Admin  %Shop" gives "admin" and "shop".
		String[] parts = filterValue.replace("%", "").toLowerCase().split(" ");
		this.words = new Vector<String>();

		for (int i = 0; i < parts.length; i++) {
			String word = parts[i].trim();

			if (!word.isEmpty()) {
				this.words.add(word);
			}

		}

		String wsep = "";
		String addWhere = "";
		String dbConcat = "||";
		if (isPlanet) {
			dbConcat = "+";
		}
		// One condition per word, all joined with "and", so a group name must contain every word.
		// The word value itself is only bound later as a parameter.
		for (String word : this.words) {
			addWhere = "" + addWhere + wsep + "lower(user_group_nm  ) like ?";
			wsep = " and ";
		}

		// With no words no extra condition is set and all groups of the tenant are listed.
		if (!addWhere.trim().isEmpty()) {
			this.setAddWhere(addWhere);
		}

		// Must run before super.execute so the tenant filter is in place when the query is built.
		this.setParameter();

		super.execute(session, response);

	}

	/* (non-Javadoc)
	 * @see net.ixvavel.pos.transactions.load.GLoadJSUserGroupList#addPSParameter(java.sql.PreparedStatement, int)
	 */
	@Override
	protected int addPSParameter(PreparedStatement ps, int pos) {
		// Binds the words in the same order the placeholders were appended in execute, each
		// wrapped as %word%, and returns the next free position.
		try {
			for (String word : this.words) {
				ps.setString(pos++, "%" + word + "%");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return pos;
	}

	@SuppressWarnings("rawtypes")
	public void setParameter() {
		// Creates the filter map on first use so the tenant entry can always be added.
		if (this.getFilterColumns() == null) {
			this.setFilterColumns(new HashMap());
		}
		this.getFilterColumns().put("tenantNo", this.tenantNo);
	}

	/**
	 * @return the tenantNo
	 */
	public Integer getTenantNo() {
		return this.tenantNo;
	}

	/**
	 * @param tenantNo the tenantNo to set
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

}
