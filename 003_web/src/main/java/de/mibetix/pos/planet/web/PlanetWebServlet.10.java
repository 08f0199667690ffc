package de.mibetix.pos.planet.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import de.mibetix.pos.beans.SalesVoucherCardUse;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.MibeTixEnvironment;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSContactReservationList;
import net.mibetix.pos.beans.JSLinkedContact;
import net.mibetix.pos.beans.JSVRVoucherCard;

public class PlanetWebServlet extends HttpServlet {

    
    /**
     * Reads dates as epoch milliseconds.
     */
    protected class JsonDateDeserializer implements JsonDeserializer<java.util.Date> {
        public java.util.Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json == null ? null : new java.util.Date(json.getAsLong());
        }
    }
    
    /**
     * Writes dates as epoch milliseconds.
     */
    protected class JsonDateSerializer implements JsonSerializer<java.util.Date> {
        public JsonElement serialize(java.util.Date src, Type typeOfSrc, JsonSerializationContext context) {
            return (src == null ? null : new JsonPrimitive(src.getTime()));
        }
    }    
    
    MibeTixEnvironment tgEnv;

    /**
     * Searches the tenant's contacts matching the given JSLinkedContact criteria and writes at
     * most five results, best score first, as JSON. Errors are printed and not reported in the
     * response.
     */
    private void getPlanetContactsForPosCRS(HttpServletResponse response, int tenantNo, String jObject) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            // The deserializer reads dates as epoch milliseconds, matching the serializer used for
            // the response.
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            JSLinkedContact jsLinkedContact = new JSLinkedContact();
            Class c = Class.forName(JSLinkedContact.class.getName());
            Object o = gson.fromJson(jObject, c);
            // If the JSON does not yield a JSLinkedContact, the empty default object is kept, so
            // no name, phone or other criteria are added.
            if (o != null && o instanceof JSLinkedContact) {
                jsLinkedContact = (JSLinkedContact) o;
            }
            else {
                System.err.println("Not transferred into required Object");
            }
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            PreparedStatement ps = null;
            PreparedStatement psMaster = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            ResultSet r = null;
            ResultSet rMasterLocation = null;
            try {
                // The tenant's database is selected on this connection before any query runs.
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName()); 
                String sql = "";
                // Every criterion is OR-combined inside one pair of parentheses so that it stays
                // ANDed with the tenant filter.
                String searchSQL = "(";
                String sep = "";
                // Values bound to the placeholders of searchSQL, in order
                List<String> searchParams = new ArrayList<String>();
                // With both names given, both must match in the same row; with only one, that one
                // alone is searched.
                if (jsLinkedContact.getLastNm() != null) {
                    if (jsLinkedContact.getFirstNm() != null) {
                        searchSQL += sep + " (lower(coalesce(pmc.contact_nm, pc.contact_nm)) LIKE ?";
                        // Name values match anywhere in the stored text, case-insensitively.
                        searchParams.add("%" + jsLinkedContact.getLastNm().toLowerCase() + "%");
                        searchSQL += " AND ";
                        searchSQL += " lower(coalesce(pmc.first_nm , pc.first_nm)) LIKE ?)";
                        searchParams.add("%" + jsLinkedContact.getFirstNm().toLowerCase() + "%");
                        sep = " or ";
                    }
                    else {
                        searchSQL += sep + " lower(coalesce(pmc.contact_nm, pc.contact_nm)) LIKE ?";
                        searchParams.add("%" + jsLinkedContact.getLastNm().toLowerCase() + "%");
                        sep = " or ";
                    }
                }
                else if (jsLinkedContact.getFirstNm() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.first_nm , pc.first_nm)) LIKE ?";
                    searchParams.add("%" + jsLinkedContact.getFirstNm().toLowerCase() + "%");
                    sep = " or ";
                }

                if (jsLinkedContact.getPhone() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.phone,pc.phone)) LIKE ?";
                    // Phone and mobile get only a leading wildcard, so the input must match the
                    // end of the stored number.
                    searchParams.add("%" + jsLinkedContact.getPhone().toLowerCase());
                    sep = " or ";
                }
                
                if (jsLinkedContact.getMobile() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.mobile, pc.mobile)) LIKE ?";
                    searchParams.add("%" + jsLinkedContact.getMobile().toLowerCase());
                    sep = " or ";
                }

                if (jsLinkedContact.getEmail() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.email, pc.email)) LIKE ?";
                    // E-mail and master code are bound without wildcards and match only the whole
                    // lowercased value, unless the input itself contains % or _.
                    searchParams.add(jsLinkedContact.getEmail().toLowerCase());
                    sep = " or ";
                }

                if (jsLinkedContact.getMasterCd() != null) {
                    searchSQL += sep + " lower(coalesce(pmc.master_cd, pcm2.master_cd)) LIKE ?";
                    searchParams.add(jsLinkedContact.getMasterCd().toLowerCase());
                    sep = " or ";
                }

                // Blank or whitespace-only search text is ignored.
                if (jsLinkedContact.getSearchText() != null && jsLinkedContact.getSearchText().trim().length() > 0) {
                	// Free text without blanks is matched against first name + last name and against the e-mail
                	final String fn="lower(coalesce(coalesce(pmc.first_nm , pc.first_nm),''))";
                	final String cn="lower(coalesce(pmc.contact_nm, pc.contact_nm))";
                	final String em="lower(coalesce(pmc.email, pc.email))";
                	// All blanks are removed, so "Anna Meier" becomes "%annameier%" and matches
                	// first name directly followed by last name.
                	final String v="%" + jsLinkedContact.getSearchText().toLowerCase().replaceAll(" ", "") + "%";
                	// The same pattern is bound twice, once for the name concatenation and once
                	// for the e-mail.
                	searchSQL += sep+"((" + fn + "+" + cn + ") like ? or " +em+" like ?)";
                	searchParams.add(v);
                	searchParams.add(v);
                }
                searchSQL += ")";

                // Main-contact values take precedence over the local contact values through
                // coalesce.
                sql = "SELECT distinct \t"
                        + "coalesce(pmc.contact_nm, pc.contact_nm) \t"
                        + ",coalesce(pmc.first_nm , pc.first_nm) \t"
                        + ",coalesce(pmc.title, pc.title) \t"
                        + ",coalesce(pmc.salutation, pc.salutation) \t"
                        + ",coalesce(pmc.street, pc.street) \t"
                        + ",coalesce(pmc.country_cd, pc.country_cd) \t"
                        + ",coalesce(pmc.postal_cd, pc.postal_cd) \t"
                        + ",coalesce(pmc.city, pc.city) \t"
                        + ",coalesce(pmc.email, pc.email) \t"
                        + ",coalesce(pmc.phone,pc.phone) \t"
                        + ",coalesce(pmc.mobile, pc.mobile) "
                        + "  ,pcm2.master_cd "
                        + "   ,case when pmc.master_cd is not null then 1 else 0 end as isMain \t"
                        + ",case when pmc.master_cd is null then pos.pos_nm else '-1' end as pos_nm "
                        + " ,mcr.birthday "
                        + ", mcr.customer_group_no "

				+ "FROM planet_contacts pc "
						+ "JOIN planet_customer_roles pcr "
				+ "ON pc.tenant_no = pcr.tenant_no " 
				+ "\tAND pc.pos_cd = pcr.pos_cd " 
				+ "\tAND pc.contact_no = pcr.contact_no "
						+ "JOIN planet_contact_master pcm2 "
				+ "ON pcr.tenant_no = pcm2.tenant_no "
				+ "\tAND pcr.pos_cd = pcm2.pos_cd "
				+ "\tAND pcm2.contact_no = pcr.contact_no "
				+ "\tAND pcm2.contact_no = pcr.customer_no "
				+ "\tand coalesce(pcm2.deleted, 0) = 0 " 

						+ "join points_of_sale pos on pc.tenant_no = pos.tenant_no "
						+ "and pc.pos_cd = pos.pos_cd "

				+ "LEFT OUTER JOIN planet_main_contacts pmc "
				+ "ON pmc.master_cd = pcm2.master_cd "
						+ "left JOIN planet_main_customer_roles mcr "
				+ "ON pmc.tenant_no = mcr.tenant_no " 
				+ " AND" + "\tpmc.master_cd = mcr.master_cd "
						+ "where pcm2.tenant_no=? " + "and " + searchSQL;

                // Lists every point of sale where a main contact's master code has a non-deleted
                // customer record.
                String sqlMasterLocation = "Select pos.pos_nm " +
                		" from planet_customer_master pcm " +
                		" join points_of_sale pos on pcm.tenant_no = pos.tenant_no and pcm.pos_cd = pos.pos_cd " +
                		" where pcm.tenant_no = ? and pcm.master_cd = ? and coalesce(pcm.deleted, 0) = 0 ";
                
                ps = connection.prepareStatement(sql);
                // Placeholder order is fixed: first the tenant number for "pcm2.tenant_no=?", then
                // searchParams in the order they were appended to searchSQL.
                int columnPosition = 0;
                ps.setInt(++columnPosition, tenantNo);
                for (String searchParam : searchParams) {
                    ps.setString(++columnPosition, searchParam);
                }
                // Reset so the row loop can read columns by incrementing from 1 in SELECT order.
                columnPosition = 0;
                boolean main = false;

                // Prepared once and reused for every main-contact row.
                psMaster = connection.prepareStatement(sqlMasterLocation);
                
                r = ps.executeQuery();
                
                // Sortiertes Ergebnis
                TreeMap<Integer, SearchResultEntry> resultsByScore = new TreeMap<Integer, SearchResultEntry>();
                
                // Ergebnisliste nach Score
                TreeMap<Integer, Vector<SearchResultEntry>> resultListByScore = new TreeMap<Integer, Vector<SearchResultEntry>>();
                // Each column is read by position, so the setter order must match the SELECT list
                // exactly.
                while (r.next()) {
                    columnPosition = 0;
                    main = false;
                    JSContactReservationList cu = new JSContactReservationList();
                    cu.setLastNm(r.getString(++columnPosition));
                    cu.setFirstNm(r.getString(++columnPosition));

                    cu.setTitle(r.getString(++columnPosition));

                    cu.setSalutation(r.getString(++columnPosition));

                    cu.setStreet(r.getString(++columnPosition));

                    cu.setCountryCd(r.getString(++columnPosition));

                    cu.setPostalCd(r.getString(++columnPosition));

                    cu.setCity(r.getString(++columnPosition));

                    cu.setEmail(r.getString(++columnPosition));

                    cu.setPhone(r.getString(++columnPosition));
                    
                    cu.setMobile(r.getString(++columnPosition));
                    
                    cu.setMasterCd(r.getString(++columnPosition));
                    // The isMain flag is 1 only when a main-contact row joined, i.e. pmc.master_cd
                    // is set; such contacts get their locations from a separate lookup.
                    main = (1 == r.getInt(++columnPosition));

                    // A main contact may belong to several points of sale, so all matching pos_nm
                    // values are joined with ", ", for example "North, South"; no match leaves an
                    // empty string.
                    if (main) {                    	
                    	psMaster.setInt(1, tenantNo);
                        psMaster.setString(2, cu.getMasterCd());
                        rMasterLocation = psMaster.executeQuery();
                    	String seperator = "";
                    	String posLocation = "";
                    	while (rMasterLocation.next()) {
                    		posLocation +=  seperator + rMasterLocation.getString(1);
                    		seperator = ", ";
                    	}
                    	databaseServers.close(rMasterLocation);
                    	cu.setPosLocation(posLocation);
                    	// The pos_nm column holds '-1' for main contacts and is skipped here so
                    	// that the later reads stay aligned with the SELECT list.
                    	++columnPosition;
                    }
                    else {
                    	// For non-main contacts the column holds the point-of-sale name from the
                    	// join.
                    	++columnPosition;
                    	cu.setPosLocation(r.getString(columnPosition));
                    }
                   
					// Birthday and customer group come from the left join and may be null, so they
					// are set only when present.
					if (r.getObject(++columnPosition) != null) {
						cu.setBirthday(new java.util.Date((r.getTimestamp(
								columnPosition).getTime())));
					}
					if (r.getObject(++columnPosition) != null) {
						cu.setCustomerGroupNo(new Integer(
								r.getInt(columnPosition)));
					}

                    cu.setScore(new Integer(calculateScore(jsLinkedContact, cu)));

                    SearchResultEntry sre = new SearchResultEntry();
                    // The unique id is built from contactNo and posCd.
                    sre.setUniqueId(cu.getContactNo() + "." + cu.getPosCd());
                    sre.setData(cu);
                    sre.setComplete(new Boolean(true));

                    // Ergebnisse nach Score und Objekt
                    resultsByScore.put(cu.getScore(), sre);
                    
                    // Ergebnisse nach Score
                    Vector<SearchResultEntry> scoredList = resultListByScore.get(-cu.getScore());	// Absteigend
                    if (scoredList == null) {
                    	scoredList = new Vector<SearchResultEntry>();
                    	resultListByScore.put(-cu.getScore(), scoredList);
                    	
                    }
                    scoredList.add(sre);
                }

                // The response writes dates as epoch milliseconds.
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                
                int numRes = 0;

                // At most five entries, best score first
                SearchResult searchResult = new SearchResult();
                // Both breaks are needed: the inner one stops within a score group and the outer
                // one stops further groups once five entries are added.
                for (Integer key : resultListByScore.keySet()) {
                	Vector<SearchResultEntry> scoredList = resultListByScore.get(key);
                	for (SearchResultEntry sre : scoredList) {
                		searchResult.getData().add(sre);
                		// numRes counts added entries, so the check after the fifth add ends the
                		// loop with exactly five.
                		if (++numRes > 4)
                			break;
                	}
                	if (numRes > 4)
                		break;
                }
                w.println(gson.toJson(searchResult));
                w.flush(); 
            }

            catch (SQLException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            finally {
            	databaseServers.close(r);
            	databaseServers.close(ps);
            	databaseServers.close(psMaster);
            }
            w.flush();
        }
        catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        catch (SQLException e1) {
            e1.printStackTrace();
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
        finally {
            closeConnection(connection);
        }
    }

    /**
     * Stores a voucher card use through PlanetWorker and writes a JSStoreResult; on SQLException
     * the result has stored=false and an error message.
     */
    private void addVoucherCardUses(HttpServletResponse response, Integer tenantNo, String jObject) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            JSStoreResult jsStoreResult = new JSStoreResult();
            SalesVoucherCardUse salesVoucherCardUse = new SalesVoucherCardUse();
            Class c = Class.forName(SalesVoucherCardUse.class.getName());
            Object o = gson.fromJson(jObject, c);
            // When the JSON does not yield a SalesVoucherCardUse, an empty one is passed on.
            if (o != null && o instanceof SalesVoucherCardUse) {
                salesVoucherCardUse = (SalesVoucherCardUse) o;
            }
            else {
                System.err.println("Not transferred into required Object");
            }
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName()); 
				PlanetWorker planetWorker = new PlanetWorker(tenantNo);

				salesVoucherCardUse = planetWorker.insertVoucherCardUses(
						connection, databaseServers, salesVoucherCardUse);
                
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                jsStoreResult.setStoredObject(salesVoucherCardUse);
                jsStoreResult.setStored(true);
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            }
            catch (SQLException e) {
                e.printStackTrace();
                jsStoreResult.setStored(false);
                jsStoreResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            }
        }
        catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        catch (SQLException e1) {
            e1.printStackTrace();
        }
        finally {
            closeConnection(connection);
        }
    }
    
    /**
     * Reads one voucher card by its code and writes it wrapped in JSResultGeneric; on SQLException
     * only the error message is set.
     */
    private void readVoucherCardByVoucherCardCd(HttpServletResponse response, Integer tenantNo, String salesVoucherCardCd) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            JSResultGeneric<JSVRVoucherCard> jsResult = new JSResultGeneric<JSVRVoucherCard>();
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName()); 
                PlanetWorker planetWorker = new PlanetWorker(tenantNo);

				JSVRVoucherCard vrVoucherCard = planetWorker
						.readSalesVoucherCardBySalesVoucherCardCd(connection,
								databaseServers, tenantNo, salesVoucherCardCd);
                
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                jsResult.setData(vrVoucherCard);
                w.println(gson.toJson(jsResult));
                w.flush();
            }
            catch (SQLException e) {
                e.printStackTrace();
                jsResult.setErrorMessage("Error storing salesVoucherCardUse on planet");
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsResult));
                w.flush();
            }
        }
        catch (SQLException e1) {
            e1.printStackTrace();
        }
        finally {
            closeConnection(connection);
        }
    }
    
    /**
     * Updates a voucher card state and writes true on success, false on SQLException.
     */
    private void setVoucherCardStateByVoucherCardUid(HttpServletResponse response, Integer tenantNo, String salesVoucherCardUid,
            Integer voucherState) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            // Stays false unless the update returns without an SQLException.
            Boolean jsResult = false;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName()); 
                PlanetWorker planetWorker = new PlanetWorker(tenantNo);

				planetWorker.updateVoucherCardsExtState(connection,
						databaseServers, tenantNo, salesVoucherCardUid,
						voucherState);

                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                jsResult = true;

                w.println(gson.toJson(jsResult));
                w.flush();
            }
            catch (SQLException e) {
                e.printStackTrace();
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsResult));
                w.flush();
            }
        }
        catch (SQLException e1) {
            e1.printStackTrace();
        }
        finally {
            closeConnection(connection);
        }
    }

}
