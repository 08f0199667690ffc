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

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.planet.PlanetInstance;
import de.mibetix.pos.planet.MibeTixEnvironment;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetContact;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.JSPlanetMainCustomerRole;
import net.mibetix.pos.beans.VRCard;

public class PlanetWebServlet
    extends HttpServlet {

    MibeTixEnvironment tgEnv;

    /**
     * Reads a Gson date field written as epoch milliseconds. For example, 0 becomes
     * 1970-01-01T00:00:00Z.
     */
    protected class JsonDateDeserializer
        implements JsonDeserializer<Date> {
        /**
         * Reads a date from its millisecond timestamp.
         */
        @Override
        public Date deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {

            return json == null ? null : new Date(json.getAsLong());
        }
    }

    /**
     * Writes a date as epoch milliseconds, so clients get a plain number, not a formatted string.
     */
    protected class JsonDateSerializer
        implements JsonSerializer<Date> {
        /**
         * Writes a date as its millisecond timestamp.
         */
        @Override
        public JsonElement serialize(final Date src, final Type typeOfSrc,
            final JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(src.getTime());
        }

    }

    /**
     * Writes as JSON every card whose latest usage belongs to customerMasterCd in the given
     * tenant. Each card carries its latest usage and the contact linked to it when one was found.
     * If nothing matches, an empty card list is written.
     */
    private void getCardsForCustomerMasterCd(HttpServletResponse response, int tenantNo, String customerMasterCd)
        throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();

        JSCardList jsCardList = new JSCardList();
        Connection connection = null;
        try {
            // The tenant number selects the planet instance, and that instance's database name is
            // then made the current database on the shared connection.
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances()
                .get(tenantNo);
            connection = this.getConnection();

            PreparedStatement ps = null;
            PreparedStatement psCardUsage = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            ResultSet rCardUsage = null;
            PrintWriter w = response.getWriter();
            try {
                // Must run before any query, because the tables below are named without a database
                // prefix.
                databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

                String sql = "SELECT  c.tenant_no, c.card_uid, c.card_cd, c.condition_cd ";
                sql += "        from cards c ";
                // Joining on the highest card_usage_id per tenant and card keeps only each card's
                // latest usage row, so the owner filter below matches cards whose current owner is
                // the given customer, not any earlier owner.
                sql += "        join cards_usage cardsUsage on cardsUsage.tenant_no = c.tenant_no AND cardsUsage.card_uid = c.card_uid ";
                sql += "\t\tJOIN   (SELECT tenant_no, card_uid, max(card_usage_id) max_card_usage_id ";
                sql += "\t\t            FROM cards_usage  ";
                sql += "\t\t            GROUP BY  tenant_no, card_uid) cardsUsageMaxUsageId ";
                sql += "\t\t    on     cardsUsage.tenant_no = cardsUsageMaxUsageId.tenant_no ";
                sql += "\t\t    AND    cardsUsage.card_uid = cardsUsageMaxUsageId.card_uid ";
                sql += "\t\t    AND    cardsUsage.card_usage_id = cardsUsageMaxUsageId.max_card_usage_id ";
                sql += "       WHERE c.tenant_no = ? AND cardsUsage.owner_master_cd = ? ";
                // Grouping on all selected card columns returns each card at most once per tenant.
                sql += "    GROUP BY c.tenant_no, c.card_uid, c.card_cd, c.condition_cd ";

                ps = connection.prepareStatement(sql);

                ps.setInt(1, tenantNo);
                ps.setString(2, customerMasterCd);

                r = ps.executeQuery();
                String sqlCardUsage = "SELECT cu.tenant_no ";
                sqlCardUsage += "     ,cu.card_uid ";
                sqlCardUsage += "     ,cu.card_usage_id ";
                sqlCardUsage += "     ,cu.card_state ";
                sqlCardUsage += "     ,cu.cards_usage_ts ";
                sqlCardUsage += "     ,cu.valid_from ";
                sqlCardUsage += "     ,cu.valid_to ";
                sqlCardUsage += "     ,cu.owner_master_cd ";
                sqlCardUsage += "     ,cu.pos_cd ";
                sqlCardUsage += "     ,cu.customer_no, ";
                sqlCardUsage += "  pc.contact_nm, pc.first_nm, pc.street, pc.postal_cd, pc.city, pc.email, pc.phone, pc.mobile ";
                sqlCardUsage += "  FROM cards_usage cu ";
                // A left join keeps the usage row even when no planet contact matches its tenant,
                // pos_cd and customer_no. The contact columns then come back null.
                sqlCardUsage += " left join planet_contacts pc on cu.tenant_no = pc.tenant_no AND cu.pos_cd = pc.pos_cd AND cu.customer_no = pc.contact_no ";
                sqlCardUsage += "WHERE        ";
                // The subquery picks the same latest usage row as the main query, so each card
                // gets at most one usage record. Tenant and card uid are bound twice: parameters 1
                // and 2 feed the subquery, parameters 3 and 4 feed the outer filter.
                sqlCardUsage += "cu.card_usage_id = (SELECT MAX (card_usage_id) ";
                sqlCardUsage += "FROM cards_usage where tenant_no = ? and card_uid =?) ";
                sqlCardUsage += "AND cu.tenant_no = ? and cu.card_uid =? ";
                psCardUsage = connection.prepareStatement(sqlCardUsage);

                // Column indexes count from 1 and advance with each read, so the setter order
                // below must match the SELECT column order exactly.
                int rp, rpCardUsage = 0;
                while (r.next()) {
                    // Reset for every card row, because each row is read from its first column
                    // again.
                    rp = 1;

                    VRCard vrCard = new VRCard();
                    jsCardList.addCard(vrCard);
                    Card c = new Card();
                    c.setTenantNo(r.getInt(rp++));
                    c.setCardUid(r.getString(rp++));
                    c.setCardCd(r.getString(rp++));
                    c.setConditionCd(r.getString(rp++));
                    vrCard.setCard(c);
                    // The usage statement is prepared once and reused for each card, so old
                    // parameters are cleared before the four new ones are set.
                    psCardUsage.clearParameters();
                    psCardUsage.setInt(1, tenantNo);
                    psCardUsage.setString(2, vrCard.getCard().getCardUid());
                    psCardUsage.setInt(3, tenantNo);
                    psCardUsage.setString(4, vrCard.getCard().getCardUid());
                    rCardUsage = psCardUsage.executeQuery();
                    if (rCardUsage.next()) {
                        rpCardUsage = 1;
                        CardsUsage cu = new CardsUsage();
                        cu.setTenantNo(rCardUsage.getInt(rpCardUsage++));
                        cu.setCardUid(rCardUsage.getString(rpCardUsage++));
                        cu.setCardUsageId(rCardUsage.getInt(rpCardUsage++));
                        cu.setCardState(rCardUsage.getInt(rpCardUsage++));
                        // cards_usage_ts and valid_from are read without a null check, so both are
                        // expected to be present on every usage row.
                        cu.setCardsUsageTs(new Date(rCardUsage.getTimestamp(rpCardUsage++).getTime()));
                        cu.setValidFrom(new Date(rCardUsage.getTimestamp(rpCardUsage++).getTime()));
                        // valid_to may be null and is set only when present. The index still moves
                        // past it on the next line, so the owner and later columns stay aligned.
                        if (rCardUsage.getTimestamp(rpCardUsage) != null) {
                            cu.setValidTo(new Date(rCardUsage.getTimestamp(rpCardUsage).getTime()));
                        }
                        rpCardUsage++;
                        cu.setOwnerMasterCd(rCardUsage.getString(rpCardUsage++));
                        cu.setPosCd(rCardUsage.getString(rpCardUsage++));
                        cu.setCustomerNo(rCardUsage.getInt(rpCardUsage++));
                        GJSPlanetContact planetContact = new GJSPlanetContact();
                        planetContact.setTenantNo(tenantNo);
                        planetContact.setPosCd(cu.getPosCd());
                        planetContact.setContactNo(cu.getCustomerNo());
                        planetContact.setContactNm(rCardUsage.getString(rpCardUsage++));
                        planetContact.setFirstNm(rCardUsage.getString(rpCardUsage++));
                        planetContact.setStreet(rCardUsage.getString(rpCardUsage++));
                        planetContact.setPostalCd(rCardUsage.getString(rpCardUsage++));
                        planetContact.setCity(rCardUsage.getString(rpCardUsage++));
                        planetContact.setEmail(rCardUsage.getString(rpCardUsage++));
                        planetContact.setPhone(rCardUsage.getString(rpCardUsage++));
                        planetContact.setMobile(rCardUsage.getString(rpCardUsage++));
                        vrCard.setPlanetContact(planetContact);
                        vrCard.setLastCardUsage(cu);

                    }
                    // Each card runs a new usage query, so that query's result set is closed on
                    // every pass. The finally block closes whatever is still open if the loop
                    // stops early.
                    databaseServers.close(rCardUsage);
                }

            } finally {
                databaseServers.close(r);
                databaseServers.close(rCardUsage);
                databaseServers.close(ps);
                databaseServers.close(psCardUsage);
            }

            // Dates go out as millisecond timestamps, matching how JsonDateDeserializer reads them
            // back.
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
            w.println(gson.toJson(jsCardList));
            w.flush();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.closeConnection(connection);
        }
    }

    private void getContacts(HttpServletResponse response, int tenantNo) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances()
                .get(tenantNo);
            connection = this.getConnection();

            PreparedStatement ps = null;
            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            PrintWriter w = response.getWriter();
            try {
                databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
                // LIKE '%' matches every row whose contact_nm is not null, so the filter in effect
                // is only the tenant.
                String sql = "select * from planet_contacts where tenant_no=? and contact_nm like'%'";
                ps = connection.prepareStatement(sql);

                ps.setInt(1, tenantNo);
                r = ps.executeQuery();
                // Only the first row is checked. The marker is written once if the tenant has any
                // such contact; nothing is written otherwise.
                if (r.next()) {
                    w.println("<Adresse/>");
                    w.flush();
                }
            } finally {
                databaseServers.close(r);
                databaseServers.close(ps);
            }

            w.flush();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.closeConnection(connection);
        }
    }


    /**
     * Inserts or updates the main contact for the parsed master_cd in the given tenant. It replies
     * with a JSON store result that holds the new update counter.
     */
    private void storeMainContact(HttpServletResponse response, int tenantNo, String parameter) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();
        Connection connection = null;
        try {
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances()
                .get(tenantNo);
            connection = this.getConnection();
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
            Object o = null;
            JSPlanetMainContact jsMainPlanetContact = new JSPlanetMainContact();
            Class<?> c = Class.forName(JSPlanetMainContact.class.getName());

            // If the JSON cannot be mapped, the empty contact created above is used, and its
            // master_cd is whatever that new object holds.
            o = gson.fromJson(parameter, c);

            JSStoreResult jsStoreResult = new JSStoreResult();

            if (o != null && o instanceof JSPlanetMainContact) {
                jsMainPlanetContact = (JSPlanetMainContact) o;
            } else {
                System.err.println("Not transferred into required Object");
            }

            PreparedStatement ps = null;
            PreparedStatement psUpdate = null;
            PreparedStatement psInsert = null;

            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;

            PrintWriter w = response.getWriter();

            try {
                databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());

                String sql = "select * from planet_main_contacts pmc ";
                sql += "where pmc.tenant_no=? and pmc.master_cd = ? ";


                ps = connection.prepareStatement(sql);
                ps.setInt(1, tenantNo);
                ps.setString(2, jsMainPlanetContact.getMasterCd());
                r = ps.executeQuery();


                int cp = 0;
                Long nextMainUpdateCnt = new Long(0);
                // An existing row for tenant and master_cd decides update versus insert. Nothing
                // locks the row between this check and the write.
                if (r.next()) {


                    // updateable PlanetMainContact available
                    // update it

                    String updateSQL = "UPDATE planet_main_contacts SET contact_nm = ? ";
                    updateSQL += "\t,first_nm = ? ";
                    updateSQL += "\t,title = ? ";
                    updateSQL += "\t,salutation = ? ";
                    updateSQL += "\t,street = ? ";
                    updateSQL += "\t,country_cd = ? ";
                    updateSQL += "\t,postal_cd = ? ";
                    updateSQL += "\t,city = ? ";
                    updateSQL += "\t,email = ? ";
                    updateSQL += "\t,phone = ? ";
                    updateSQL += "\t,mobile = ?";
                    updateSQL += "\t,update_cnt = ? ";
                    updateSQL += "where tenant_no = ? and master_cd = ?  ";

                    psUpdate = connection.prepareStatement(updateSQL);


                    // There are fourteen placeholders: eleven contact fields, then update_cnt,
                    // then the tenant and master_cd of the WHERE clause.
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getContactNm());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getFirstNm());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getTitle());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getSalutation());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getStreet());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getCountryCd());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getPostalCd());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getCity());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getEmail());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getPhone());
                    cp++;
                    psUpdate.setObject(cp, jsMainPlanetContact.getMobile());
                    // The next counter is fetched before binding so that the stored value and the
                    // returned value are the same. See line 381.
                    nextMainUpdateCnt = getNextMainContactUpdateCnt(connection, tenantNo, jsMainPlanetContact.getMasterCd());
                    cp++;
                    psUpdate.setLong(cp, nextMainUpdateCnt);
                    cp++;
                    psUpdate.setInt(cp, tenantNo);
                    cp++;
                    psUpdate.setString(cp, jsMainPlanetContact.getMasterCd());

                    psUpdate.executeUpdate();
                    databaseServers.close(psUpdate);

                } else {
                    // The insert binds tenant and master_cd first, then the same eleven fields and
                    // update_cnt, fourteen in all.
                    cp = 0;
                    // no updateable PlanetMainContact available
                    // insert it
                    String insertSQL = "Insert into planet_main_contacts (tenant_no, master_cd, contact_nm, first_nm, title, salutation, street, country_cd, postal_cd, city, email, phone, mobile, update_cnt) ";
                    insertSQL += "VALUES (?,  ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?,?) ";

                    psInsert = connection.prepareStatement(insertSQL);
                    cp++;
                    psInsert.setInt(cp, tenantNo);
                    cp++;
                    psInsert.setString(cp, jsMainPlanetContact.getMasterCd());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getContactNm());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getFirstNm());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getTitle());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getSalutation());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getStreet());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getCountryCd());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getPostalCd());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getCity());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getEmail());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getPhone());
                    cp++;
                    psInsert.setObject(cp, jsMainPlanetContact.getMobile());
                    nextMainUpdateCnt = getNextMainContactUpdateCnt(connection, tenantNo, jsMainPlanetContact.getMasterCd());
                    cp++;
                    psInsert.setObject(cp, nextMainUpdateCnt);
                    psInsert.executeUpdate();
                    databaseServers.close(psInsert);
                }

                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();

                // The caller gets back the counter just written, so its next store can be compared
                // against it.
                jsMainPlanetContact.setUpdateCnt(nextMainUpdateCnt);
                jsStoreResult.setStoredObject(jsMainPlanetContact);
                jsStoreResult.setStored(true);
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            } catch (SQLException e) {
                e.printStackTrace();
                jsStoreResult.setStored(false);
                jsStoreResult.setErrorMessage("Error storing record on planet");

                gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
                w.println(gson.toJson(jsStoreResult));
                w.flush();
            } finally {
                databaseServers.close(r);
                databaseServers.close(psUpdate);
                databaseServers.close(psInsert);
                databaseServers.close(ps);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.closeConnection(connection);
        }
    }

    /**
     * Stores the main contact and its customer role in one transaction. A JSON store result is
     * always written after the connection is closed, whether storing worked or failed.
     */
    private void storeMainCustomer(HttpServletResponse response, int tenantNo, String parameter,
        String mainCustomerRoleString, boolean storeLinkedData) throws Exception {
        DatabaseServers databaseServers = new DatabaseServers();

        response.setContentType("application/json;charset=UTF-8");
        response.addHeader("cache-control", "no-cache");
        PrintWriter w = response.getWriter();

        JSStoreResult jsStoreResult = new JSStoreResult();
        // Starts as not stored, so any path that fails before success is set still reports false.
        jsStoreResult.setStored(new Boolean(false));
        Connection connection = null;
        try {
            PlanetInstance planetInstance = (PlanetInstance) tgEnv.getPlanetInstances().getPlanetInstances()
                .get(tenantNo);
            connection = this.getConnection();
            // Auto-commit is off so the contact upsert and the role upsert are committed together,
            // and only on the success path.
            connection.setAutoCommit(false);

            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();

            Object o = null;

            JSPlanetMainContact jsMainPlanetContact = new JSPlanetMainContact();
            Class<?> c = Class.forName(JSPlanetMainContact.class.getName());
            o = gson.fromJson(parameter, c);
            if (o != null && o instanceof JSPlanetMainContact) {
                jsMainPlanetContact = (JSPlanetMainContact) o;
            } else {
                System.err.println("Not transferred into required Object");
            }
            databaseServers.execute(connection, new StringBuilder("USE ").append(planetInstance.getDatabaseName()).toString());
            PlanetWorker planetWorker = new PlanetWorker(tenantNo);
            JSPlanetMainContact jsMainPlanetContactUpdated = planetWorker.upsertPlanetMainContact(connection,
                databaseServers, jsMainPlanetContact);
            if (jsMainPlanetContactUpdated != null) {
                JSPlanetMainCustomerRole jsMainPlanetCustomerRole = new JSPlanetMainCustomerRole();
                c = Class.forName(JSPlanetMainCustomerRole.class.getName());
                o = gson.fromJson(mainCustomerRoleString, c);
                if (o != null && o instanceof JSPlanetMainCustomerRole) {
                    jsMainPlanetCustomerRole = (JSPlanetMainCustomerRole) o;
                } else {
                    System.err.println("Not transferred into required Object");
                }
                // The role is tied to the master_cd returned by the contact upsert, not to any
                // master_cd sent in the role JSON.
                jsMainPlanetCustomerRole.setMasterCd(jsMainPlanetContactUpdated.getMasterCd());
                JSPlanetMainCustomerRole jsMainPlanetCustomerRoleUpdated = planetWorker.upsertPlanetMainCustomerRole(
                    connection, databaseServers, jsMainPlanetCustomerRole, storeLinkedData);
                jsMainPlanetContactUpdated.setPlanetMainCustomerRole(jsMainPlanetCustomerRoleUpdated);
                jsStoreResult.setStoredObject(jsMainPlanetContactUpdated);
                jsStoreResult.setStored(true);
                // Commits only when both upserts have completed. On a null result or an exception
                // the connection is closed without a commit.
                connection.commit();
            } else {
                jsStoreResult.setStored(false);
                jsStoreResult.setErrorMessage("Error storing record on planet. Result is null.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            jsStoreResult.setStored(false);
            jsStoreResult.setErrorMessage("Error storing record on planet");
        } finally {
            this.closeConnection(connection);
        }

        // Written outside the try block, so exactly one result is sent for every call that gets
        // this far.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer()).create();
        w.println(gson.toJson(jsStoreResult));
        w.flush();
    }

}
