/*
 * Narrows the inherited item report group load by optional category and group codes, plus tenant,
 * company and department, then runs it. The tenant always comes from the response. Company and
 * department come from this object's fields in planet mode and from the response otherwise.
 */
package net.ixvavel.pos.transactions;

import java.sql.Connection;
import java.util.HashMap;

import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.load.GLoadJSItemReportGroupList;

public class LoadJSItemReportGroupList extends GLoadJSItemReportGroupList {

	private static final long serialVersionUID = 1L;

	private String itemReportCategoryCd;
	private String itemReportGroupCd;

	private Integer companyNo;
	private Integer departmentNo;

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));

		// The category and group codes are each added only when set, so one, both or neither can
		// narrow the load.
		if (itemReportCategoryCd != null) {
			if (this.getFilterColumns() == null) {
				this.setFilterColumns(new HashMap<String, Object>());
			}
			this.getFilterColumns().put("itemReportCategoryCd", itemReportCategoryCd);
		}

		if (itemReportGroupCd != null) {
			if (this.getFilterColumns() == null) {
				this.setFilterColumns(new HashMap<String, Object>());
			}
			this.getFilterColumns().put("itemReportGroupCd", itemReportGroupCd);
		}

		if (this.getFilterColumns() == null) {
			this.setFilterColumns(new HashMap<String, Object>());
		}

		// A missing response property defaults to 1. In planet mode a null field still puts its
		// key into the map, with a null value.
		this.getFilterColumns().put("tenantNo", response.getIntProperty("tenant-no", 1));
		this.getFilterColumns().put("companyNo", companyNo);
		this.getFilterColumns().put("departmentNo", departmentNo);

		// Outside planet mode the response values replace the field values written just above.
		if (!isPlanet) {
			this.getFilterColumns().put("companyNo", response.getIntProperty("company-no", 1));
			this.getFilterColumns().put("departmentNo",
					response.getIntProperty("department-no", 1));
		}

		super.executeSql(session, response, c);

	}

}
