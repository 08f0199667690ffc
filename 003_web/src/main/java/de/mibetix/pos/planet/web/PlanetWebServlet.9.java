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
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSContactReservationList;
import net.mibetix.pos.beans.JSLinkedContact;

public class PlanetWebServlet extends HttpServlet {

   private void getPlanetContacts(HttpServletResponse response, int _tenantNo, String parameterStr) throws Exception {

      DatabaseServers databaseServers = new DatabaseServers();
      Connection connection = null;

      try {
         Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();
         JSLinkedContact planetCustomerSearch = new JSLinkedContact();

         Class<?> tOutClass = Class.forName(JSLinkedContact.class.getName());

         Object parsed = gson.fromJson(parameterStr, tOutClass);
         // If the JSON does not map to a JSLinkedContact, the empty search object is kept, so no
         // criterion is set.
         if (parsed != null && parsed instanceof JSLinkedContact) {
            planetCustomerSearch = (JSLinkedContact) parsed;
         }
         else {
            System.err.println("Not transferred into required Object");
         }

         PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(_tenantNo);

         connection = getConnection();

         PreparedStatement ps = null;
         PreparedStatement psMaster = null;
         response.setContentType("application/json;charset=UTF-8");
         response.addHeader("cache-control", "no-cache");
         PrintWriter writer = response.getWriter();

         ResultSet resultSet = null;
         ResultSet rMasterLocation = null;
         @SuppressWarnings("unused")
         int numRes = 0;
         try {
            // Switches the connection to the tenant's planet database before any query; the tables
            // below are named without a schema.
            databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());

            // The criteria are OR-ed together inside one parenthesised group that is AND-ed with
            // the tenant filter; if no criterion is set, the group is "()".
            String searchSQL = "(";
            String sep = "";
            // values bound to the placeholders of searchSQL, in order
            List<String> searchParams = new ArrayList<String>();

            // Last and first name given together must both match (AND); each alone is one OR term.
            if (planetCustomerSearch.getLastNm() != null) {
               if (planetCustomerSearch.getFirstNm() != null) {
                  searchSQL += sep + " (lower(coalesce(pmc.contact_nm, pc.contact_nm)) LIKE ?";
                  searchParams.add("%" + planetCustomerSearch.getLastNm().toLowerCase() + "%");
                  searchSQL += " AND ";
                  searchSQL += " lower(coalesce(pmc.first_nm , pc.first_nm)) LIKE ?)";
                  searchParams.add("%" + planetCustomerSearch.getFirstNm().toLowerCase() + "%");

                  sep = " or ";
               }
               else {
                  searchSQL += sep + " lower(coalesce(pmc.contact_nm, pc.contact_nm)) LIKE ?";
                  searchParams.add("%" + planetCustomerSearch.getLastNm().toLowerCase() + "%");
                  sep = " or ";
               }
            }
            else {
               if (planetCustomerSearch.getFirstNm() != null) {
                  searchSQL += sep + " lower(coalesce(pmc.first_nm , pc.first_nm)) LIKE ?";
                  searchParams.add("%" + planetCustomerSearch.getFirstNm().toLowerCase() + "%");
                  sep = " or ";
               }
            }

            if (planetCustomerSearch.getPhone() != null) {
               searchSQL += sep + " lower(coalesce(pmc.phone,pc.phone)) LIKE ?";
               // Phone and mobile get only a leading wildcard, so they match by suffix, e.g.
               // "1234" matches "0301234".
               searchParams.add("%" + planetCustomerSearch.getPhone().toLowerCase());
               sep = " or ";
            }
            if (planetCustomerSearch.getMobile() != null) {
               searchSQL += sep + " lower(coalesce(pmc.mobile, pc.mobile)) LIKE ?";
               searchParams.add("%" + planetCustomerSearch.getMobile().toLowerCase());
               sep = " or ";
            }
            if (planetCustomerSearch.getEmail() != null) {
               searchSQL += sep + " lower(coalesce(pmc.email, pc.email)) LIKE ?";
               // Email and master code get no wildcards, so LIKE matches the whole lowercased
               // value unless the input itself contains % or _.
               searchParams.add(planetCustomerSearch.getEmail().toLowerCase());
               sep = " or ";
            }
            if (planetCustomerSearch.getMasterCd() != null) {
               searchSQL += sep + " lower(coalesce(pmc.master_cd, pcm2.master_cd)) LIKE ?";
               searchParams.add(planetCustomerSearch.getMasterCd().toLowerCase());
               sep = " or ";
            }
            if (planetCustomerSearch.getSearchText() != null && planetCustomerSearch.getSearchText().trim().length() > 0) {
               String fn = "lower(coalesce(coalesce(pmc.first_nm , pc.first_nm),''))";
               String cn = "lower(coalesce(pmc.contact_nm, pc.contact_nm))";
               String em = "lower(coalesce(pmc.email, pc.email))";
               // Spaces are removed from the search text because the SQL compares against first
               // name concatenated directly with contact name, with no space between, e.g. "Anna
               // Meier" becomes "%annameier%".
               String v = "%" + planetCustomerSearch.getSearchText().toLowerCase().replaceAll(" ", "") + "%";
               // The same value is bound twice, once for the name concatenation and once for
               // email.
               searchSQL += sep + "((" + fn + "+" + cn + ") like ? or " + em + " like ?)";
               searchParams.add(v);
               searchParams.add(v);
            }

            searchSQL += ")";

            String sql = "SELECT distinct " + "\tcoalesce(pmc.contact_nm, pc.contact_nm) " + "\t,coalesce(pmc.first_nm , pc.first_nm) "
                  + "\t,coalesce(pmc.title, pc.title) " + "\t,coalesce(pmc.salutation, pc.salutation) "
                  + "\t,coalesce(pmc.street, pc.street) " + "\t,coalesce(pmc.country_cd, pc.country_cd) "
                  + "\t,coalesce(pmc.postal_cd, pc.postal_cd) " + "\t,coalesce(pmc.city, pc.city) "
                  + "\t,coalesce(pmc.email, pc.email) " + "\t,coalesce(pmc.phone,pc.phone) "
                  + "\t,coalesce(pmc.mobile, pc.mobile)   " + ",pcm2.master_cd    "
                  + ",case when pmc.master_cd is not null then 1 else 0 end as isMain " + "\t,case when pmc.master_cd is null then pos.pos_nm else '-1' end as pos_nm "
                  + "FROM planet_contacts pc " + "JOIN planet_customer_roles pcr ON pc.tenant_no = pcr.tenant_no " + "\tAND pc.pos_cd = pcr.pos_cd "
                  + "\tAND pc.contact_no = pcr.contact_no " + "JOIN planet_customer_master pcm2 ON pcr.tenant_no = pcm2.tenant_no "
                  + "\tAND pcr.pos_cd = pcm2.pos_cd " + "\tAND pcm2.contact_no = pcr.contact_no " + "\tAND pcm2.customer_no = pcr.customer_no "
                  + "\tand coalesce(pcm2.deleted, 0) = 0 " + "join points_of_sale pos on pc.tenant_no = pos.tenant_no and pc.pos_cd = pos.pos_cd "
                  + "LEFT OUTER JOIN planet_main_contacts pmc ON pmc.master_cd = pcm2.master_cd " + "where pcm2.tenant_no=? " + "and " + searchSQL;

            String sqlMasterLocation = "Select pos.pos_nm  " + "from planet_customer_master pcm  " + "join points_of_sale pos on pcm.tenant_no = pos.tenant_no and pcm.pos_cd = pos.pos_cd  "
                  + "where pcm.tenant_no = ? and pcm.master_cd = ? and coalesce(pcm.deleted, 0) = 0 ";

            ps = connection.prepareStatement(sql);

            ps.setInt(1, _tenantNo);
            // Placeholder 1 is the tenant number, so search values start at index 2, in the order
            // they were added to searchParams.
            for (int i = 0; i < searchParams.size(); i++) {
               ps.setString(i + 2, searchParams.get(i));
            }

            psMaster = connection.prepareStatement(sqlMasterLocation);

            resultSet = ps.executeQuery();

            TreeMap<Integer, SearchResultEntry> resultsByScore = new TreeMap<Integer, SearchResultEntry>();

            TreeMap<Integer, Vector<SearchResultEntry>> resultListByScore = new TreeMap<Integer, Vector<SearchResultEntry>>();

            while (resultSet.next()) {
               int columnPosition = 0;
               boolean main = false;
               JSContactReservationList cu = new JSContactReservationList();
               columnPosition++;
               cu.setLastNm(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setFirstNm(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setTitle(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setSalutation(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setStreet(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setCountryCd(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setPostalCd(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setCity(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setEmail(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setPhone(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setMobile(resultSet.getString(columnPosition));
               columnPosition++;
               cu.setMasterCd(resultSet.getString(columnPosition));
               columnPosition++;
               // Column 13 is 1 when a planet_main_contacts row exists for the master code; the
               // master code itself is column 12.
               main = resultSet.getInt(columnPosition) == 1;

               if (main) {
                  psMaster.setInt(1, _tenantNo);
                  psMaster.setString(2, cu.getMasterCd());
                  rMasterLocation = psMaster.executeQuery();

                  String seperator = "";
                  String posLocation = "";

                  while (rMasterLocation.next()) {
                     posLocation += seperator;
                     posLocation += rMasterLocation.getString(1);
                     seperator = ", ";
                  }

                  // Closed per row because psMaster is re-executed for each main contact.
                  databaseServers.close(rMasterLocation);

                  cu.setPosLocation(posLocation);
               }
               else {
                  // The pos_nm column (14) is read only for non-main rows; for main rows the
                  // locations come from psMaster instead, joined with ", ".
                  columnPosition++;
                  cu.setPosLocation(resultSet.getString(columnPosition));
               }

               cu.setScore(new Integer(calculateScore(planetCustomerSearch, cu)));

               SearchResultEntry sre = new SearchResultEntry();
               sre.setUniqueId(cu.getContactNo() + "." + cu.getPosCd());
               sre.setData(cu);
               sre.setComplete(new Boolean(true));

               // Keyed by score alone, so a later row with the same score replaces the earlier one
               // here; the ranked output comes from resultListByScore.
               resultsByScore.put(cu.getScore(), sre);

               // Keys are negated scores, so the ascending TreeMap iterates the highest score
               // first; rows with equal scores share one Vector in result-set order.
               Vector<SearchResultEntry> scoredList = resultListByScore.get((-cu.getScore().intValue()));
               if (scoredList == null) {
                  scoredList = new Vector<SearchResultEntry>();
                  resultListByScore.put((-cu.getScore().intValue()), scoredList);
               }

               scoredList.add(sre);
            }

            // The output Gson writes dates as epoch milliseconds, mirroring the input
            // deserializer.
            gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
            numRes = 0;
            SearchResult searchResult = new SearchResult();
            for (Integer key : resultListByScore.keySet()) {
               Vector<SearchResultEntry> scoredList = resultListByScore.get(key);
               for (SearchResultEntry sre : scoredList) {
                  searchResult.getData().add(sre);

                  numRes++;
                  // The limit is checked after adding, so at most five entries are written: the
                  // break fires once numRes reaches 5, in both the inner and outer loop.
                  if (numRes > 4) {
                     break;
                  }
               }

               if (numRes > 4) {
                  break;
               }
            }

            writer.println(gson.toJson(searchResult));
            writer.flush();

         }
         catch (SQLException sqle) {
            sqle.printStackTrace();
         }
         catch (Exception e) {
            e.printStackTrace();
         }
         finally {
            // Only statement resources are closed here; the connection is closed by the outer
            // finally, so SQL errors are logged and the response may stay empty.
            databaseServers.close(resultSet);
            databaseServers.close(ps);
            databaseServers.close(psMaster);
         }
         writer.flush();
      }
      catch (ClassNotFoundException e) {
         e.printStackTrace();
      }
      catch (SQLException e) {
         e.printStackTrace();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      finally {
         closeConnection(connection);
      }

   }

   protected class JsonDateSerializer implements JsonSerializer<Date> {
      @Override
      public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
         // Dates are written as epoch milliseconds; null stays null.
         return (src == null) ? null : new JsonPrimitive(src.getTime());
      }
   }

   protected class JsonDateDeserializer implements JsonDeserializer<Date> {
      @Override
      public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
         // Accepts only numeric epoch milliseconds; a date string makes getAsLong throw.
         return json == null ? null : new Date(json.getAsLong());
      }
   }

   MibeTixEnvironment tgEnv;

}
