/*
 * Narrows the tax list loader to taxes valid today, by setting a date-range fragment and binding
 * today's date to both of its placeholders through the addPSParameter hook. In planet mode, a
 * companyNo filter that arrives as a Double is turned into an Integer before the inherited query
 * runs. Rows are mapped to entries keyed by tax code.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Tax;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSTax;
import net.ixvavel.pos.transactions.load.GLoadJSTaxList;

public class LoadJSTaxList extends GLoadJSTaxList {

	private static final long serialVersionUID = 1L;


	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
		if (isPlanet) {
			if (this.getFilterColumns() == null) {
				this.setFilterColumns(new HashMap<String, Object>());
			}
			// The filter value is expected as a Double and is truncated, so 3.0 becomes 3.
			Double fcCompanyNo = (Double) this.getFilterColumns().get("companyNo");
			if (fcCompanyNo != null) {
				this.getFilterColumns().put("companyNo", new Integer(fcCompanyNo.intValue()));
			}
		}
		// The fragment has two placeholders, which addPSParameter binds in order.
		this.setAddWhere("valid_from <= ? and (valid_to >= ? or valid_to is null)");
		super.executeSql(session, response, c);
	}

	/**
	 * Both parameters get today at midnight, as given by stripTime. Called with pos 4, it binds 4
	 * and 5 and returns 6.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) {
			try {
				ps.setTimestamp(pos++, new Timestamp(DateUtils.stripTime(new Date()).getTime()));
				ps.setTimestamp(pos++, new Timestamp(DateUtils.stripTime(new Date()).getTime()));
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return pos;
	}

	/**
	 * Built the same way as other list entries: the tax code is the id and unique id, and the tax
	 * name is the display value.
	 */
	protected SearchResultEntry getSearchResultEntry(Tax obj) {

		GJSTax jsObj = GJSTax.toJsTax(obj);

		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();

		jsObj.doubleToString();
		sre.setId(jsObj.getTaxCd());
		sre.setUniqueId(jsObj.getTaxCd());
		sre.setDisplayValue(jsObj.getTaxNm());
		detail.setData(jsObj);
		sre.setDetail(detail);
		sre.setData(jsObj);

		return sre;
	}
}
