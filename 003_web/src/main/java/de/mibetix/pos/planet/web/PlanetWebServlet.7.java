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
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.MibeTixEnvironment;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import javax.naming.NamingException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.common.beans.JSStoreResult;
import net.mibetix.pos.beans.JSExternalCardsOpenValues;
import net.mibetix.pos.beans.JSPlanetMainContact;

public class PlanetWebServlet extends HttpServlet {

    MibeTixEnvironment tgEnv;

    /**
     * Writes the open and already-paid values for one card as JSON. The day and card code are set
     * before the queries, so they are echoed back even when a query fails.
     */
    private void getOpenPaymentForCard(HttpServletResponse response, int tenantNo, String cardCd, Date day) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        
        // Content type and charset are set before getWriter, since the writer's encoding is fixed
        // from the content type at that call.
        response.setContentType("application/json;charset=UTF-8");
        response.addHeader("cache-control", "no-cache");
        PrintWriter w = response.getWriter();
        
        JSResultGeneric<JSExternalCardsOpenValues> jsResult = new JSResultGeneric<JSExternalCardsOpenValues>();
        Connection connection = null;
        JSExternalCardsOpenValues jsExternalCardsOpenValue = new JSExternalCardsOpenValues();
        jsExternalCardsOpenValue.setDay(day);
        jsExternalCardsOpenValue.setCardCd(cardCd);
        jsResult.setData(jsExternalCardsOpenValue);
        try {

            // The tenant number is the lookup key for its planet instance; a tenant with no
            // registered instance fails on the database name below.
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            // switch the connection to the tenant's database
            databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            jsExternalCardsOpenValue.setOpenValue(planetWorker.getOpenPaymentsForCard(connection, tenantNo, cardCd)); 
            jsExternalCardsOpenValue.setPayedOpenValues(planetWorker.getAlreadyPayedPaymentsForCard(connection, tenantNo, cardCd, day)); 


        }
        catch (SQLException e) {
            e.printStackTrace();
            jsResult.setError(true);
            jsResult.setMessageCd(e.getMessage());
        } finally {
            closeConnection(connection);
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
        gson =  new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsResult));
        w.flush();
    }

    /**
     * Parses a CardsUsage from the JSON parameter, stores it in the tenant's database and answers
     * with a store result holding the object as stored.
     */
    private void insertCardUsage(HttpServletResponse response, int tenantNo, String parameter) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();

              CardsUsage cardUsage = new CardsUsage();
              Class<?> cardUsageClass = Class.forName(CardsUsage.class.getName());
              Object parsed = gson.fromJson(parameter, cardUsageClass);
              
              JSStoreResult jsStoreResult = new JSStoreResult();
              // If the parameter does not parse into a CardsUsage, the empty instance created
              // above goes on to be stored instead.
              if (parsed != null && parsed instanceof CardsUsage) {
                  cardUsage = (CardsUsage) parsed;
              } else {
                  System.err.println("Not transferred into required Object");
              }
          
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");
            PrintWriter w = response.getWriter();
            try {
                // Table names below are unqualified, so the USE must run before the worker touches
                // the connection.
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
                PlanetWorker planetWorker = new PlanetWorker(tenantNo);
                // The card uid is passed alongside the whole object; the returned object replaces
                // the parsed one in the response.
                cardUsage = planetWorker.insertCardsUsage(connection, databaseServers, cardUsage.getCardUid(), cardUsage);
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                jsStoreResult.setStoredObject(cardUsage);
                jsStoreResult.setStored(true);
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            } catch (SQLException e) {
                e.printStackTrace();
                jsStoreResult.setStored(false);
                jsStoreResult.setErrorMessage("Error storing card on planet");
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsStoreResult));
                w.flush();
                return;
            } 
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * Writes the main contact for one customer master code as a single JSON object.
     */
    private void getMainContact(HttpServletResponse response, int tenantNo, String customerMasterCode) throws IOException {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            connection = getConnection();
            JSPlanetMainContact jsMainContact = new JSPlanetMainContact();
            PreparedStatement ps = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            PrintWriter w = response.getWriter();
            try {
                // Must precede the query, which names planet_main_contacts without a database
                // prefix.
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
                final String sql = "select tenant_no, master_cd, contact_nm, first_nm, title, salutation, street, country_cd, postal_cd, city, email, phone, mobile "
                                + " from planet_main_contacts where tenant_no=? and master_cd = ?";
                ps = connection.prepareStatement(sql);

                ps.setInt(1, tenantNo);
                ps.setString(2, customerMasterCode);
                r = ps.executeQuery();
                // Only the first matching row is read. With no match, an empty contact with
                // default field values is written, not an error.
                if (r.next()) {
                    // cp walks the result columns in select order
                    int cp = 0;
                    cp++;
                    jsMainContact.setTenantNo(r.getInt(cp));
                    cp++;
                    jsMainContact.setMasterCd(r.getString(cp));
                    cp++;
                    jsMainContact.setContactNm(r.getString(cp));
                    cp++;
                    jsMainContact.setFirstNm(r.getString(cp));
                    cp++;
                    jsMainContact.setTitle(r.getString(cp));
                    cp++;
                    jsMainContact.setSalutation(r.getString(cp));
                    cp++;
                    jsMainContact.setStreet(r.getString(cp));
                    cp++;
                    jsMainContact.setCountryCd(r.getString(cp));
                    cp++;
                    jsMainContact.setPostalCd(r.getString(cp));
                    cp++;
                    jsMainContact.setCity(r.getString(cp));
                    cp++;
                    jsMainContact.setEmail(r.getString(cp));
                    cp++;
                    jsMainContact.setPhone(r.getString(cp));
                    cp++;
                    jsMainContact.setMobile(r.getString(cp));
                }

                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsMainContact));
                w.flush();
            } finally {
                databaseServers.close(r); 
                databaseServers.close(ps); 
            }
            w.flush();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        } catch (NamingException e) {
            e.printStackTrace();
            return;
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * Writes every contact of the tenant whose first and last name match the search text as a JSON
     * array.
     */
    private void getPlanetMainContacts(HttpServletResponse response, int tenantNo, String searchString) throws IOException {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);
            Vector<JSPlanetMainContact> list = new Vector<JSPlanetMainContact>();
            connection = getConnection();
            JSPlanetMainContact jsMainContact = new JSPlanetMainContact();
            PreparedStatement ps = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
                // The coalesce calls keep a null name part from nulling the whole concatenation.
                // The parts are joined with no separator, so first "Anna" and contact "Berg" are
                // searched as "AnnaBerg", and "aBe" matches across the join.
                final String sql = "select tenant_no, master_cd, contact_nm, first_nm, title, salutation, street, country_cd, postal_cd, city, email, phone, mobile "
                                + "  from planet_main_contacts "
                                + " where tenant_no=? and (coalesce(first_nm, '') + coalesce(contact_nm, '') ) like ?";
                ps = connection.prepareStatement(sql);

                ps.setInt(1, tenantNo);
                // The wildcards on both sides make this a substring match. An empty search string
                // matches every contact of the tenant.
                ps.setString(2, "%" + searchString + "%");
                r = ps.executeQuery();
                while (r.next()) {
                    // cp walks the result columns in select order, so a column added to the select
                    // must get its setter at the same position.
                    int cp = 0;
                    // A fresh object per row is required because the list stores references;
                    // reusing one would repeat the last row.
                    jsMainContact = new JSPlanetMainContact();
                    cp++;
                    jsMainContact.setTenantNo(r.getInt(cp));
                    cp++;
                    jsMainContact.setMasterCd(r.getString(cp));
                    cp++;
                    jsMainContact.setContactNm(r.getString(cp));
                    cp++;
                    jsMainContact.setFirstNm(r.getString(cp));
                    cp++;
                    jsMainContact.setTitle(r.getString(cp));
                    cp++;
                    jsMainContact.setSalutation(r.getString(cp));
                    cp++;
                    jsMainContact.setStreet(r.getString(cp));
                    cp++;
                    jsMainContact.setCountryCd(r.getString(cp));
                    cp++;
                    jsMainContact.setPostalCd(r.getString(cp));
                    cp++;
                    jsMainContact.setCity(r.getString(cp));
                    cp++;
                    jsMainContact.setEmail(r.getString(cp));
                    cp++;
                    jsMainContact.setPhone(r.getString(cp));
                    cp++;
                    jsMainContact.setMobile(r.getString(cp));
                    list.add(jsMainContact);
                }

                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(list));
                w.flush();
            } finally {
                databaseServers.close(r); 
                databaseServers.close(ps); 
            }
            w.flush();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        } catch (NamingException e) {
            e.printStackTrace();
            return;
        } finally {
            closeConnection(connection);
        }
    }
    

    /**
     * Reads a Date from a JSON number of epoch milliseconds. For example, 0 becomes
     * 1970-01-01T00:00:00 UTC.
     */
    protected class JsonDateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A non-numeric value makes getAsLong throw instead of yielding a date.
            return json == null ? null : new Date(json.getAsLong());
        }
    }

    /**
     * Writes a Date as a JSON number of epoch milliseconds, the same form the deserializer reads,
     * so values round-trip.
     */
    protected class JsonDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(src.getTime());
        }
    }
}
