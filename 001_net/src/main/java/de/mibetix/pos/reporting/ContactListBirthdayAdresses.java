/*
 * Writes the addresses of customers whose birthday falls in a given month as an XML grid. printXml
 * checks @MONTH and @CUSTOMER_GROUP_NO, opens a connection and calls getAdressData. That method
 * picks the planet or satellite query from the "is-planet" property and drops contacts that fail
 * isContactValid. It then groups the rest into rows of at most four cells and finally replaces
 * every ampersand in the output. Only the planet query adds a business-unit filter, whose SQL and
 * bound values come from getFilterSql.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.naming.NamingException;

import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.common.beans.JSReportParameter;
import net.ixvavel.tools.Utils;

public class ContactListBirthdayAdresses implements IReportTransaction {

	/**
	 * Filter column names are pasted into the SQL text, so each must be a plain identifier:
	 * letters, digits and underscore, not starting with a digit. A name like "h.pos" is rejected.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	Boolean isOnline;

	@Override
	public String createXml(IResponder response,
			LinkedHashMap<String, Object> parameters) throws TransactException {
		return null;
	}

	@Override
	public void printXml(IResponder response, XMLPrintWriter xml,
			LinkedHashMap<String, Object> parameters) throws TransactException,
			IOException {

		Integer month = null;
		Integer customerGroupNo = null;

		if (parameters.get("@MONTH") != null) {
			if (parameters.get("@MONTH") instanceof Integer)
				month = (Integer) parameters.get("@MONTH");
			else
				throw new TransactException(14,
						"MONTH not of Type Integer");
		}

		// An absent group becomes a SQL NULL later, which the queries treat as "all groups"; a
		// non-Integer value fails with code 14.
		if (parameters.get("@CUSTOMER_GROUP_NO") != null) {
			if (parameters.get("@CUSTOMER_GROUP_NO") instanceof java.lang.Integer)
				customerGroupNo = (Integer) parameters.get("@CUSTOMER_GROUP_NO");
			else
				throw new TransactException(14,
						"CUSTOMER_GROUP_NO not of Type Integer");
		}

		Connection c = null;
		try {
			c = response.openConnection();
			xml.print("<data>\r\n");
			xml.print(getAdressData(response, c, month, parameters, customerGroupNo));
			xml.print("</data>\r\n");

		} catch (ClassNotFoundException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} catch (NamingException e) {
			throw new TransactException(14, e);
		} finally {
			if (c != null)
				try {
					c.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}

	
	/**
	 * Examples: postal code "12345" with city "Berlin" and street "Hauptstr. 12a" passes. City
	 * "Ulm" fails because it has only 3 characters, and street "Hauptstr." fails because it has no
	 * trailing number. A house-number letter is accepted only in the range A to H, and matches()
	 * must cover the whole postal code, so "12345-1" fails.
	 */
	private boolean isContactValid(Contact c){
		System.err.println("Check contact");
		//plz 4-5 ziffern und stadt länge > 3
		if( c.getPostalCd() != null && c.getPostalCd().matches("^[\\d]{4,5}")
				&& c.getCity() != null && c.getCity().length() > 3 ){
			//strasse endet mit hausnummer
			if(c.getStreet() != null && c.getStreet().matches("[\\s\\S]+([0-9][A-Ha-h]?)$")){
				System.err.println("yeahh correct");
				return true;
			}
		}
		return false;
	}

	private String getAdressData(IResponder response, Connection c,
			Integer month, LinkedHashMap<String, Object> parameters, Integer customerGroupNo)
			throws SQLException {

		// firstname
		// lastname
		// street
		// postalcode
		// city

		PreparedStatement ps = null;
		StringBuffer buffer = new StringBuffer();
		// Without the property the default is false, so the satellite query on contacts and
		// customer_roles is used.
		boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
		if(!isPlanet){
			ps = prepareSatelliteStatement(response, c, month, customerGroupNo);
		}else{
			ps = preparePlanetStatement(response, c, month, parameters, customerGroupNo);
		}
		// Columns are read by position: 2 salutation, 4 first name, 5 last name, 6 street, 7
		// postal code, 8 city. Both select lists must keep this order.
		ResultSet resultSet = ps.executeQuery();
			
		
		
		// iterate throu list of data
		ArrayList<ArrayList<Contact>> rows = new ArrayList<ArrayList<Contact>>();
		ArrayList<Contact> rowList = new ArrayList<Contact>();
		int cnt = 0;
		while (resultSet.next()) {

			Contact contact = new Contact();

			contact.setContactNm(resultSet.getString(5));

			contact.setFirstNm(resultSet.getString(4));

			contact.setSalutation(resultSet.getString(2));

			contact.setStreet(resultSet.getString(6));

			contact.setPostalCd(resultSet.getString(7));

			contact.setCity(resultSet.getString(8));
			
			//check contact 
			if(!this.isContactValid(contact) ){
				continue;
			}
			
			// Same grouping as cnt 0 to 3: four contacts per row, and the fifth starts a new row
			// with cnt = 1.
			if(cnt <=3 ){
				rowList.add(contact);
				cnt++;
			}else{
				rows.add(rowList);
				rowList =  new ArrayList<Contact>();
				rowList.add(contact);
				cnt =1;
			}

		}
		if(rowList.size() >0){
			rows.add(rowList);
		}
		
		buffer.append("<contacts>\r\n\r\n");
		for ( ArrayList<Contact> listContacts : rows){
			buffer.append("<row>\r\n");
			
			for (Contact co : listContacts) {
				buffer.append("<cell>\r\n");
				buffer.append("<salutation>");
				if(co.getSalutation() == null){
					co.setSalutation(" ");
				}
				buffer.append(Utils.quoteXML(co.getSalutation()));
				buffer.append("</salutation>\r\n");
	
				buffer.append("<firstName>");
				if(co.getFirstNm() == null){
					co.setFirstNm(" ");
				}
				buffer.append(Utils.quoteXML(co.getFirstNm()));
				buffer.append("</firstName>\r\n");
	
				buffer.append("<lastName>");
				if(co.getContactNm() == null){
					co.setContactNm(" ");
				}
				buffer.append((Utils.quoteXML(co.getContactNm())));
				buffer.append("</lastName>\r\n");
	
				buffer.append("<street>");
				if(co.getStreet() == null){
					co.setStreet(" ");
				}
				buffer.append((Utils.quoteXML(co.getStreet())));
				buffer.append("</street>\r\n");
	
				buffer.append("<postalCd>");
				if(co.getPostalCd() == null){
					co.setPostalCd(" ");
				}
				// Postal code and city are XML quoted like the other fields; the final replace of
				// ampersands runs on the whole buffer.
				buffer.append(Utils.quoteXML(co.getPostalCd()));
				buffer.append("</postalCd>\r\n");
	
				buffer.append("<city>");
				if(co.getCity() == null){
					co.setCity(" ");
				}
				buffer.append(Utils.quoteXML(co.getCity()));
				buffer.append("</city>\r\n");
				
				buffer.append("</cell>\r\n");
			}
			buffer.append("</row>\r\n");
		}
		buffer.append("</contacts>\r\n");
		resultSet.close();
		ps.close();
		
		// The complete XML is also printed to standard error on every call.
		System.err.println(buffer.toString());
		
		// Replaces every ampersand, including those already escaped by quoteXML, so "&amp;"
		// becomes "&amp;amp;".
		return buffer.toString().replace("&", "&amp;");
	}

	/**
	 * Find filter for business unit
	 */
	private String getFilterSql(LinkedHashMap<String, Object> parameters){
		// Builds the same filter text but collects the bound values into a list the caller never
		// sees.
		return getFilterSql(parameters, new ArrayList<Object>());
	}

	private String getFilterSql(LinkedHashMap<String, Object> parameters, List<Object> values){
		String sql = "";
		if(parameters.containsKey("@BUSINESSUNIT_FILTER")){
		
			Vector<?> filterList = (Vector<?>) parameters.get("@BUSINESSUNIT_FILTER");
			sql += " ( ";
			
			String sep ="";
			String sep2 = " ( ";
			for(Object o: filterList){
				sep = sep2;
				if (o instanceof Vector<?>) {
					Vector<Object> filterGroup = (Vector<java.lang.Object>) o;
					for (Object object : filterGroup) {
						if (object instanceof JSReportParameter) {
							JSReportParameter filterElement = (JSReportParameter) object;
							//add to where
							String name = filterElement.getName();
							// This throws IllegalArgumentException, which printXml does not catch,
							// so it reaches the caller unwrapped.
							if (name == null || !COLUMN_NAME.matcher(name).matches()) {
								throw new IllegalArgumentException("invalid filter column " + name);
							}
							// The "h." prefix refers to the businessunits alias inside the EXISTS
							// subquery.
							sql += sep + "h." + name + " = ?";
							values.add(filterElement.getConvertedValue());
							sep = " AND ";
						}else{
							System.err.println("getParametrizedSql - not supported class " + object.getClass().getName());
						}
					
					}
					sql += " ) ";
					sep2 = "  OR ( ";
				}else{
					System.err.println("getParametrizedSql - not supported class " + o.getClass().getName());
				}
			}
			sql += " ) ";
		}
		return sql;
	}
	
	private PreparedStatement preparePlanetStatement(IResponder response,
			Connection c, Integer month, LinkedHashMap<String, Object> parameters, Integer customerGroupNo)
			throws SQLException {
		
		// Filled by getFilterSql in the same order as the ? marks it emits, so binding from index
		// 4 matches them.
		List<Object> filterValues = new ArrayList<Object>();
		// filterSql is put inside "where ... and"; an absent filter leaves only the pos_cd_hint
		// condition.
		String filterSql = getFilterSql(parameters, filterValues);
		
		PreparedStatement ps = null;
		// An empty salutation falls back to 'Frau' for group 1, 'Herr' for group 2 and ''
		// otherwise. A missing birthday maps to month 14, so such contacts match only when 14 is
		// passed. The coalesce(?, group) test compares the column with itself when the parameter
		// is NULL, which lets every group pass. EXISTS keeps only contacts whose pos_cd matches a
		// business unit's pos_cd_hint under the filter.
		String salesInvSql = "select pcm.contact_no,\r\n"
				+ "			case when coalesce(c.salutation,'' ) = '' THEN case when coalesce(cr.customer_group_no,-1)= 1 THEN 'Frau' ELSE  case when coalesce(cr.customer_group_no,-1)= 2 THEN 'Herr' ELSE  '' END END ELSE salutation END salutation,\r\n"
				+ "			c.title title,\r\n"
				+ "			c.first_nm first_nm,\r\n"
				+ "			c.contact_nm contact_nm,\r\n"
				+ "			c.street street,\r\n"
				+ "			c.postal_cd postal_cd,\r\n"
				+ "			c.city city,\r\n"
				+ "			c.country_cd country_cd,\r\n"
				+ "			c.phone phone,\r\n"
				+ "			c.mobile mobile,\r\n"
				+ "			c.email email,\r\n"
				+ "			cr.comment comment,\r\n"
				+ "			cr.birthday birthday\r\n"
				+ "\r\n"
				+ "			from planet_main_contacts c \r\n"
				+ "			inner join planet_main_customer_roles cr on c.tenant_no = cr.tenant_no and c.master_cd = cr.master_cd\r\n"
				+ "			left join planet_contact_master pcm on c.tenant_no = pcm.tenant_no and c.master_cd = pcm.master_cd\r\n"
				+ "			where c.tenant_no=? and ? = coalesce(month(cr.birthday  ),14) AND coalesce(cr.unselectable,0) =0\r\n"
				+ "			and coalesce(cr.customer_group_no,-1) = coalesce(?,coalesce(cr.customer_group_no,-1))"
				+ "			AND exists (\r\n"
				+ "				select pos_cd_hint from businessunits h\r\n"
				+ "				where "+(filterSql.length() > 0 ? filterSql+" and " : "")+"pos_cd_hint = pcm.pos_cd\r\n"
				+ "			)\r\n"
				+ "			ORDER BY DAY( cr.birthday) ASC";
		ps = c.prepareStatement(salesInvSql);
		// Placeholders are bound in the order they appear: 1 tenant, 2 month, 3 customer group,
		// then the filter values.
		ps.setInt(1, response.getIntProperty("tenant-no", 0));
		ps.setInt(2, month);
		// Binding NULL here is what lets the coalesce in the query select all customer groups.
		if(customerGroupNo == null){
			ps.setNull(3, java.sql.Types.INTEGER);
		}else{
			ps.setInt(3, customerGroupNo);
		}
		// The filter ? marks come after the three fixed ones in the text, so their values start at
		// index 4.
		int index = 4;
		for (Object value : filterValues) {
			ps.setObject(index++, value);
		}

		return ps;
	}

	/**
	 * The satellite query joins contacts and customer roles by contact_no, is limited to the
	 * company from "company-no", and has no business-unit filter.
	 */
	private PreparedStatement prepareSatelliteStatement(IResponder response,
			Connection c, Integer month, Integer customerGroupNo)
			throws SQLException {
		PreparedStatement ps = null;
		String salesInvSql = "			select c.contact_no contact_no,\r\n"
				+ "			case when coalesce(salutation,'' ) = '' THEN case when coalesce(cr.customer_group_no,-1)= 1 THEN 'Frau' ELSE  case when coalesce(cr.customer_group_no,-1)= 2 THEN 'Herr' ELSE  '' END END ELSE salutation END salutation,\r\n"
				+ "			c.title title,\r\n"
				+ "			c.first_nm first_nm,\r\n"
				+ "			c.contact_nm contact_nm,\r\n"
				+ "			c.street street,\r\n"
				+ "			c.postal_cd postal_cd,\r\n"
				+ "			c.city city,\r\n"
				+ "			c.country_cd country_cd,\r\n"
				+ "			c.phone phone,\r\n"
				+ "			c.mobile mobile,\r\n"
				+ "			c.email email,\r\n"
				+ "			cr.comment comment,\r\n"
				+ "			cr.birthday birthday\r\n"
				+ "			\r\n"
				+ "			from contacts c inner join customer_roles cr on c.tenant_no = cr.tenant_no and c.contact_no = cr.contact_no  \r\n"
				+ "			\r\n"
				+ "			where c.tenant_no=? and ? = coalesce(month(cr.birthday  ),14) AND coalesce(cr.unselectable,0) =0 AND company_no =?\r\n"
				+ "			and coalesce(cr.customer_group_no,-1) = coalesce(?,coalesce(cr.customer_group_no,-1))"
				+ "			ORDER BY DAY( cr.birthday) ASC";
		ps = c.prepareStatement(salesInvSql);
		ps.setInt(1, response.getIntProperty("tenant-no", 0));
		ps.setInt(2, month);
		// A missing company-no property binds 0, which then limits the query to company 0.
		ps.setInt(3, response.getIntProperty("company-no", 0));
		if(customerGroupNo == null){
			ps.setNull(4, java.sql.Types.INTEGER);
		}else{
			ps.setInt(4, customerGroupNo);
		}

		return ps;
	}
}
