/*
 * Builds an XML listing of the non-stockable items of one tenant, company and department, each row
 * carrying its report category, report group, code, name, item group path and an unselectable
 * flag. printXml settles the three scope numbers from responder properties and, unless running as
 * planet, from the request parameters, then opens a connection and wraps getData's output in a
 * data element. getData first loads the item groups into availableGroups and turns each into a
 * slash-separated path through getItemGroupName, then queries the items and looks up each item's
 * path by its group code, so the groups must be loaded before any path is built.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.beans.ItemGroup;
import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.naming.NamingException;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSItemGroup;

public class StatisticGroups implements IReportTransaction {

	/**
	 * Scope fields set at the start of each printXml call and read by getData as its three query
	 * parameters; tenantNo always comes from the tenant-no property, defaulting to 1.
	 */
	boolean isPlanet;
	Integer tenantNo;
	Integer companyNo;
	Integer departmentNo;
	/**
	 * Item groups keyed by item group code, filled by getData and read by getItemGroupName to walk
	 * from a group up to its parents.
	 */
	HashMap<String, ItemGroup> availableGroups = new HashMap<String, ItemGroup>();

	public StatisticGroups() {
	}

	/**
	 * Returns null; this report is written through printXml.
	 */
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		return null;
	}

	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> params)
			throws TransactException, IOException {

		isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		companyNo = response.getIntProperty("company-no", 1);
		departmentNo = response.getIntProperty("department-no", 1);

		// Outside planet mode the request must name the company and department as Integers: a
		// missing or wrongly typed @COMPANY_NO or @DEPARTMENT_NO raises TransactException code 14
		// before any connection is opened, and valid values replace the property defaults.
		if (!isPlanet) {
			// standalone
			if (params.get("@COMPANY_NO") == null) {
				throw new TransactException(14, "no companyNo");
			}
			if (!(params.get("@COMPANY_NO") instanceof Integer)) {
				throw new TransactException(14, "COMPANY_NO not of Type Integer");
			}
			companyNo = (Integer) params.get("@COMPANY_NO");
			if (params.get("@DEPARTMENT_NO") == null) {
				throw new TransactException(14, "no DEPARTMENT_NO");
			}
			if (!(params.get("@DEPARTMENT_NO") instanceof Integer)) {
				throw new TransactException(14, "DEPARTMENT_NO not of Type Integer");
			}
			departmentNo = (Integer) params.get("@DEPARTMENT_NO");
		}
		Connection c = null;
		try {
			c = response.openConnection();

			xmlPrintWriter.print("<data>");
			try {
				// Reflection failures from getData are printed to stderr and not rethrown, so the
				// data element is then closed with nothing inside; SQL failures from the item
				// query reach the catch below and become TransactException code 14.
				xmlPrintWriter.print(this.getData(response, c));
			} catch (SecurityException | IllegalArgumentException | NoSuchMethodException | IllegalAccessException
					| InvocationTargetException e) {
				e.printStackTrace();
			}
			xmlPrintWriter.print("</data>");
		} catch (ClassNotFoundException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} catch (NamingException e) {
			throw new TransactException(14, e);
		} finally {
			// The connection is closed whether or not the output succeeded; a failure while
			// closing is only printed, so it cannot replace an earlier exception.
			if (c != null) {
				try {
					c.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getData(IResponder response, Connection c) throws SQLException, TransactException, SecurityException,
			IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {

		LinkedHashMap<String, String> groups = new LinkedHashMap<String, String>();
		SearchResult srResult = new SearchResult();
		PreparedStatement ps2 = null;
		ResultSet rs = null;

		try {
			// Column list and table name come from the item group cache table, which also maps
			// each result row onto an ItemGroup in the loop below.
			CacheTable ct = response.getCache().getCacheTable(ItemGroup.class.getName());
			String sql = "SELECT " + ct.getColumnList("op") //
					+ " FROM " + ct.getTableName() //
					+ " op WHERE op.tenant_no=? AND " //
					+ " company_no = ? AND " //
					+ " department_no = ? " //
			;
			ps2 = c.prepareStatement(sql);
			ps2.setInt(1, this.tenantNo);
			ps2.setInt(2, this.companyNo);
			ps2.setInt(3, this.departmentNo);

			rs = ps2.executeQuery();
			while (rs.next()) {
				ItemGroup cg = new ItemGroup();

				ct.getResult(cg, rs, 1);
				availableGroups.put(cg.getItemGroupCd(), cg);
			}
		} catch (SQLException ex) {
			throw new TransactException(14, ex);
		}

		// Each group becomes a search entry whose id is its code and whose display value is its
		// full path, for example Hair/Colour for a group Colour whose parent is Hair.
		for (String key : availableGroups.keySet()) {
			ItemGroup itemGroup = availableGroups.get(key);
			SearchResultEntry ld = new SearchResultEntry();
			JSItemGroup jscg = JSItemGroup.toJsItemGroup(itemGroup);

			ld.setId("" + jscg.getItemGroupCd());
			ld.setDisplayValue(getItemGroupName(itemGroup));
			ld.setData(jscg);
			srResult.addData(ld);
		}

		ps2.close();
		ArrayList<SearchResultEntry> entrys = srResult.getData();
		// groups maps item group code to path and is the lookup used for itemPath in each item
		// row.
		for (SearchResultEntry entry : entrys) {
			groups.put(entry.getId(), entry.getDisplayValue());
		}

		PreparedStatement ps = null;
		StringBuffer buffer = new StringBuffer();
		// Left joins keep items that belong to no report group; their category and group names
		// come back null and are printed empty. Sorting on the category name coalesced to an empty
		// string puts such uncategorised items first, then selectable before unselectable items,
		// then by item name.
		String sql = 
			"" //
			+ "select irc.item_report_category_nm, irg.item_report_group_nm, i.item_cd,"
			+ "i.item_nm, i.item_group_cd, i.unselectable\r\n" //
			+ "from items i left join item_report_group_members irgm\r\n" //
			+ " on irgm.item_cd = i.item_cd and irgm.company_no = i.company_no and i.department_no = irgm.department_no\r\n" //
			+ "left join item_report_categories irc on irgm.item_report_category_cd = irc.item_report_category_cd and irgm.company_no = irc.company_no and irgm.department_no = irc.department_no\r\n" //
			+ " left join item_report_groups irg on irgm.item_report_group_cd = irg.item_report_group_cd and irgm.item_report_category_cd = irg.item_report_category_cd and irgm.company_no = irg.company_no and irgm.department_no = irg.department_no\r\n" //
			+ "where i.tenant_no = ? and i.company_no = ? and i.department_no = ? and coalesce(i.stockable ,0) = 0" //
			+ "ORDER BY coalesce(irc.item_report_category_nm,'') ASC, coalesce( i.unselectable,0) ASC , i.item_nm ASC" //
		;

		ps = c.prepareStatement(sql);
		ps.setInt(1, this.tenantNo);
		ps.setInt(2, this.companyNo);
		ps.setInt(3, this.departmentNo);

		ResultSet r = ps.executeQuery();

		buffer.append("<rows>");
		while (r.next()) {
			// cnt walks the six selected columns in order, from 1 for the category name to 6 for
			// unselectable, so the column order in the SQL and the element order here must stay in
			// step.
			int cnt = 0;
			buffer.append("<row>");
			buffer.append("<catName>");
			cnt++;
			buffer.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(r.getString(cnt), "")));
			buffer.append("</catName>");
			buffer.append("<groupName>");
			cnt++;
			buffer.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(r.getString(cnt), "")));
			buffer.append("</groupName>");
			buffer.append("<itemCd>");
			cnt++;
			buffer.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(r.getString(cnt), "")));
			buffer.append("</itemCd>");
			buffer.append("<itemName>");
			cnt++;
			buffer.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(r.getString(cnt), "")));
			buffer.append("</itemName>");
			buffer.append("<itemPath>");
			cnt++;
			// Column 5 is the item's group code, which is replaced by the group path built above
			// instead of being printed as is.
			buffer.append(net.ixvavel.tools.Utils.quoteXML(groups.get(r.getString(cnt))));
			buffer.append("</itemPath>");
			buffer.append("<unselectable>");
			cnt++;
			// getInt returns 0 for a SQL NULL, so an item with no unselectable value prints Nein;
			// only the value 1 prints Ja.
			buffer.append(r.getInt(cnt) == 1 ? "Ja" : "Nein");
			buffer.append("</unselectable>");
			buffer.append("</row>");
		}
		buffer.append("</rows>");

		r.close();
		ps.close();

		return buffer.toString();
	}

	/**
	 * Recursive: for example, group C with parent B whose parent is A yields "A/B/C". A parent
	 * code that is missing from availableGroups ends the path at this group.
	 */
	private String getItemGroupName(ItemGroup ig) {
		String name = "";

		if (ig.getParentItemGroupCd() != null) {
			ItemGroup parent = this.availableGroups.get(ig.getParentItemGroupCd());
			if (parent != null) {
				name = name + getItemGroupName(parent) + "/";
			}
		}

		name = name + ig.getItemGroupNm();
		return name;
	}

}
