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

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import javax.naming.NamingException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import net.taldatec.transaction.TransactException;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResultEntryGeneric;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.JSPlanetMainCustomerRole;

@SuppressWarnings("serial")
public class PlanetWebServlet extends HttpServlet {

    /**
     * Gson adapter that reads dates as epoch milliseconds.
     */
    protected class JsonDateDeserializer implements JsonDeserializer<java.util.Date> {

        public java.util.Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json == null ? null : new java.util.Date(json.getAsLong());
        }

    }

    /**
     * Gson adapter that writes dates as epoch milliseconds, so clients get numbers rather than
     * formatted strings.
     */
    protected class JsonDateSerializer implements JsonSerializer<java.util.Date> {

        public JsonElement serialize(java.util.Date src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(src.getTime());
        }
    }

    /**
     * Writes one page of a tenant's main contacts as JSON, each with its customer role,
     * contact-master number and currently valid card codes. SQL, naming and transaction errors are
     * only printed to stderr, so the client may get an empty or partial body.
     */
    private void getPlanetMainCustomer(HttpServletResponse response, int tenantNo, int companyNo, String posCd, String filterString, String pagingString) throws IOException {

        DatabaseServers databaseServers = new DatabaseServers();

        String environmentNm = getProperty("environment-nm", "");
        MibeTixEnvironment tgEnv = new MibeTixEnvironment(environmentNm);

        Connection connection = null;
        try {

            SearchResultGeneric<JSPlanetMainContact> sr = new SearchResultGeneric<JSPlanetMainContact>();

            Gson gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateDeserializer()).create();

            // Filter
            HashMap<String, String> filter = new HashMap<String, String>();
            Class<?> c = filter.getClass();
            Object o = gson.fromJson(filterString, c);
            if ((o != null) && (o instanceof HashMap)) {
                filter = (HashMap) o;
            } else {
                System.err.println("Not transferred into required Object");
            }

            // Paging
            Paging paging = null;
            o = gson.fromJson(pagingString, Paging.class);
            if (o != null) {
                if (o instanceof Paging) {
                    paging = (Paging) o;
                } else {
                    System.err.println("Not transferred into required Object");
                }
            }

            String filterValue = "";
            String customerArchived = "";
            String contactNo = null;
            String sAllCompanyContacts = "";
            String masterCd = null;
            boolean allCompanyContacts = false;
            // An empty or unparsable filter leaves every field at its default. filterValue is also
            // reset to "" below because filter.get may return null.
            if (filter.size() > 0) {
                filterValue = filter.get("filterValue");
                customerArchived = filter.get("customerArchived");
                contactNo = filter.get("contactNo");
                sAllCompanyContacts = filter.get("allCompanyContacts");
                masterCd = filter.get("masterCd");
                if ((sAllCompanyContacts != null) && (sAllCompanyContacts.equalsIgnoreCase("true"))) {
                    allCompanyContacts = true;
                }
            }
            if (filterValue == null) {
                filterValue = "";
            }

            String customerRoleFilter = "";
            // Archived means unselectable = 1. Any other value, including a missing one, selects
            // the active roles, and a missing role row counts as 0.
            if ((customerArchived != null) && (customerArchived.equals("true"))) {
                customerRoleFilter = customerRoleFilter + " coalesce(pmCustomerRole.unselectable,0) = 1 ";
            } else {
                customerRoleFilter = customerRoleFilter + " coalesce(pmCustomerRole.unselectable,0) = 0 ";
            }

            PlanetInstance planetInstance = tgEnv.getPlanetInstances().getPlanetInstances().get(tenantNo);

            Vector<PlanetMainContact> planetMainContacts = new Vector<PlanetMainContact>();

            connection = getConnection();

            PreparedStatement ps = null;
            PreparedStatement psCardCds = null;

            response.setContentType("application/json;charset=UTF-8");
            response.addHeader("cache-control", "no-cache");

            ResultSet r = null;
            ResultSet rCardCds = null;

            PrintWriter w = response.getWriter();
            try {

                // Percent signs are stripped so a user cannot inject their own wildcards; each
                // remaining word is wrapped as %word% later. For example "Mü%ller  hans" gives the
                // words "müller" and "hans". Blank input gives no words and adds no LIKE clause.
                String[] aq = filterValue.replace("%", "").toLowerCase().split(" ");
                Vector<String> searchStringValues = new Vector<String>();
                for (int i = 0; i < aq.length; i++) {
                    String a = aq[i].trim();
                    if (!a.isEmpty()) {
                        searchStringValues.add(a);
                    }
                }

                String customer_group_join = String.valueOf("");

                // The connection is switched to the tenant's database before anything else runs on
                // it. This depends on tenantNo having a planet instance, otherwise the lookup
                // above returns null.
                databaseServers.execute(connection, "USE " + planetInstance.getDatabaseName());
                PlanetWorker pw = new PlanetWorker(tenantNo);
                HashMap<Integer, String> customerGroupNames = pw.getCustomerGroupNames(connection, databaseServers);

                String sqlCnt = "  select count(*) ";
                String sql = "";
                sql += "       select  pmContact.tenant_no ";
                sql += "             , pmContact.master_cd ";
                sql += "             , pmContact.contact_nm ";
                sql += "             , pmContact.first_nm ";
                sql += "             , pmContact.title ";
                sql += "             , pmContact.salutation ";
                sql += "             , pmContact.street ";
                sql += "             , pmContact.country_cd ";
                sql += "             , pmContact.postal_cd ";
                sql += "             , pmContact.city ";
                sql += "             , pmContact.email ";
                sql += "             , pmContact.phone ";
                sql += "             , pmContact.mobile ";
                sql += "             , pmCustomerRole.tenant_no ";
                sql += "             , pmCustomerRole.master_cd ";
                sql += "             , pmCustomerRole.birthday ";
                sql += "             , pmCustomerRole.comment ";
                sql += "             , pmCustomerRole.customer_group_no ";
                sql += "             , pmCustomerRole.group_role ";
                sql += "             , pmCustomerRole.imported ";
                sql += "             , pmCustomerRole.notes ";
                sql += "             , pmCustomerRole.unselectable ";
                sql += "             , pContactMaster.contact_no  ";

                String sqlBack = "";
                sqlBack += "         from planet_main_contacts pmContact ";
                sqlBack += "    left join planet_main_customer_roles pmCustomerRole ";
                sqlBack += "           ON pmContact.tenant_no = pmCustomerRole.tenant_no ";
                sqlBack += "          AND pmContact.master_cd = pmCustomerRole.master_cd ";
                sqlBack += "    left JOIN planet_contact_master pContactMaster ";
                sqlBack += "           ON pmContact.tenant_no = pContactMaster.tenant_no ";
                sqlBack += "          AND pmContact.master_cd = pContactMaster.master_cd ";
                sqlBack += "          AND pContactMaster.pos_cd = ? ";

                sqlBack += customer_group_join;

                // Rows whose role is a group role are always excluded. Contacts without a role row
                // pass because the coalesce turns the missing value into 0.
                sqlBack += "        where pmContact.tenant_no = ? and coalesce(pmCustomerRole.group_role,0) <> 1";

                String wsep = " and ";
                sqlBack += wsep + customerRoleFilter;

                // By default only contacts that have a contact-master row for this pos code are
                // returned. With allCompanyContacts set to "true" (case ignored), the join stays
                // optional.
                if (!allCompanyContacts) {
                    // search only for contacts known in the contact master
                    sqlBack += wsep + "  pContactMaster.contact_no IS NOT NULL ";
                }

                // Each search word adds one more AND-ed LIKE placeholder, so a row must match
                // every word. The bind loops below must add one parameter per word in this same
                // order, or the count and select queries get misaligned parameters.
                for (String q : searchStringValues) {
                    sqlBack += wsep
                            + " lower(pmContact.contact_nm + ' ' + coalesce(pmContact.first_nm, '') + ' ' + coalesce(cast (pContactMaster.contact_no as varchar) ,'')  ) like ?";
                    wsep = " and ";
                }

                if (contactNo != null) {
                    sqlBack += " and coalesce(cast (pContactMaster.contact_no as varchar) ,'')  like ? ";
                }

                if (masterCd != null) {
                    sqlBack += " and pmContact.master_cd = ? ";
                }

                String sqlOrderBy = " ORDER BY  pmContact.contact_nm ASC, pmContact.first_nm ASC ";

                // card codes from cards usage
                String cardsSql = "";
                cardsSql += "SELECT distinct c.card_cd FROM cards c ";
                cardsSql += "         JOIN cards_usage cu";
                cardsSql += "\t\t ON cu.tenant_no = c.tenant_no";
                cardsSql += "\t\t AND cu.card_uid = c.card_uid";
                // This subquery picks each card's latest usage row for the owner. The outer
                // conditions then keep the card only if that latest usage still belongs to this
                // owner, its state is not 2, and its valid_to is today or later. A null valid_to
                // counts as today, so the card is kept.
                cardsSql += "\t\t  JOIN (SELECT tenant_no, card_uid,max(card_usage_id) max_card_usage_id  FROM cards_usage where tenant_no = ? AND owner_master_cd = ? GROUP BY tenant_no, card_uid) cu_max";
                cardsSql += "\t\t ON cu.tenant_no = cu_max.tenant_no";
                cardsSql += "\t\t AND cu.card_uid = cu_max.card_uid";
                cardsSql += "\t\t AND cu.card_usage_id = cu_max.max_card_usage_id";
                cardsSql += "\t\t WHERE c.tenant_no = ?";
                cardsSql += "\t\t And c.card_uid = cu.card_uid";
                cardsSql += "\t\t AND cu.owner_master_cd = ? ";
                cardsSql += "\t\t AND coalesce(cu.card_state,0) <> 2 and coalesce(cast (valid_to as DATE), cast (? as DATE)) >= cast (? as DATE) ";

                psCardCds = connection.prepareStatement(cardsSql);

                java.util.Date today = new java.util.Date();

                // The count query and the row query share sqlBack, so both must be bound
                // identically: pos code first (it sits in the join condition), then tenant, then
                // one pattern per search word, then contactNo, then masterCd. Changing the order
                // of the appended clauses means changing both bind blocks.
                ps = connection.prepareStatement(sqlCnt + sqlBack);
                int qp = 1;
                ps.setString(qp++, posCd);
                ps.setInt(qp++, tenantNo);

                for (String q : searchStringValues) {
                    ps.setString(qp++, "%" + q + "%");
                }
                if (contactNo != null) {
                    ps.setString(qp++, contactNo);
                }
                if (masterCd != null) {
                    ps.setString(qp++, masterCd);
                }

                int numResults = 0;

                long cntStartTs = System.currentTimeMillis();
                r = ps.executeQuery();
                long cntEndTs = System.currentTimeMillis();
                addRequestStatistics("getPlanetMainCustomer_cnt_" + tenantNo, cntStartTs, cntEndTs);
                if (r.next()) {
                    numResults = r.getInt(1);
                }

                // The count statement is closed before ps is reused for the row query. The finally
                // block then closes whichever statement ps refers to last.
                databaseServers.close(ps);
                databaseServers.close(r);

                sql += " " + sqlBack + " " + sqlOrderBy;

                ps = connection.prepareStatement(sql);
                qp = 1;
                ps.setString(qp++, posCd);
                ps.setInt(qp++, tenantNo);

                for (String q : searchStringValues) {
                    ps.setString(qp++, "%" + q + "%");
                }
                if (contactNo != null) {
                    ps.setString(qp++, contactNo);
                }
                if (masterCd != null) {
                    ps.setString(qp++, masterCd);
                }

                long selectStartTs = System.currentTimeMillis();
                r = ps.executeQuery();
                long selectEndTs = System.currentTimeMillis();
                addRequestStatistics("getPlanetMainCustomer_select_" + tenantNo, selectStartTs, selectEndTs);

                // The total row count from the first query decides the effective offset and page
                // size. The requested paging may be null when none was sent.
                Paging resultPaging = Paging.getResultPaging(numResults, paging);

                int offset = resultPaging.getOffset();
                int pageSize = resultPaging.getDataPerPage();

                sr.setPaging(resultPaging);
                int cnt = 0;

                int qpCardCds = 1;
                JSPlanetMainContact jsMainContact = new JSPlanetMainContact();
                JSPlanetMainCustomerRole jsMainCustomerRole = new JSPlanetMainCustomerRole();

                long whileStartTs = System.currentTimeMillis();

                while (r.next()) {

                    // Paging is done by reading and skipping rows in Java, not in SQL. With offset
                    // 40 and page size 20, rows 0-39 are skipped and reading stops once 60 rows
                    // have been seen, so deep pages still fetch all the earlier rows.
                    if (cnt < offset) {
                        cnt++;
                        continue;
                    }

                    if (cnt >= offset + pageSize) {
                        break;
                    }

                    cnt++;

                    // Column positions follow the select list exactly (13 contact columns, 9 role
                    // columns, then contact_no). Adding or reordering a selected column needs the
                    // same change here.
                    int cp = 0;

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

                    jsMainCustomerRole = new JSPlanetMainCustomerRole();
                    cp++;
                    jsMainCustomerRole.setTenantNo(r.getInt(cp));
                    cp++;
                    jsMainCustomerRole.setMasterCd(r.getString(cp));
                    cp++;
                    java.sql.Timestamp birthday = r.getTimestamp(cp);
                    if (birthday != null) {
                        jsMainCustomerRole.setBirthday(birthday);
                    }
                    cp++;
                    jsMainCustomerRole.setComment(r.getString(cp));
                    cp++;
                    jsMainCustomerRole.setCustomerGroupNo(r.getInt(cp));
                    cp++;
                    jsMainCustomerRole.setGroupRole((r.getInt(cp) == 1 ? new Boolean(true) : new Boolean(false)));
                    // The pre-increment reads the column after group_role, which is imported. The
                    // following cp++ then moves on to notes. The same pattern reads unselectable
                    // right after notes.
                    jsMainCustomerRole.setImported((r.getInt(++cp) == 1 ? new Boolean(true) : new Boolean(false)));
                    cp++;
                    jsMainCustomerRole.setNotes(r.getString(cp));
                    jsMainCustomerRole.setUnselectable((r.getInt(++cp) == 1 ? new Boolean(true) : new Boolean(false)));

                    cp++;
                    // getInt returns 0 for SQL NULL, which is the case when the contact has no
                    // contact-master row for this pos. Only positive numbers are set.
                    int contactMasterContactNo = r.getInt(cp);
                    if (contactMasterContactNo > 0) {
                        jsMainContact.setPosContactNoFromContactMaster(contactMasterContactNo);
                    }

                    // The role is a left join, so a missing role row shows up as a null master_cd.
                    // The role is attached only when a role row exists.
                    if (jsMainCustomerRole.getMasterCd() != null) {
                        jsMainContact.setPlanetMainCustomerRole(jsMainCustomerRole);
                    }
                    if (customerGroupNames != null) {
                        // A customer group number with no entry in the name map leaves the name
                        // null.
                        if (jsMainCustomerRole.getCustomerGroupNo() != null) {
                            jsMainCustomerRole.setCustomerGroupNm(customerGroupNames.get(jsMainCustomerRole.getCustomerGroupNo()));
                        }
                    }

                    // set card codes for each contact
                    psCardCds.clearParameters();
                    qpCardCds = 1;
                    psCardCds.setInt(qpCardCds++, jsMainContact.getTenantNo());
                    psCardCds.setString(qpCardCds++, jsMainContact.getMasterCd());

                    psCardCds.setInt(qpCardCds++, jsMainContact.getTenantNo());
                    psCardCds.setString(qpCardCds++, jsMainContact.getMasterCd());
                    // Today is bound twice: once as the fallback for a null valid_to and once as
                    // the comparison date. Both are cast to DATE, so the time of day is ignored.
                    psCardCds.setTimestamp(qpCardCds++, new java.sql.Timestamp(today.getTime()));
                    psCardCds.setTimestamp(qpCardCds++, new java.sql.Timestamp(today.getTime()));

                    long ts3 = System.currentTimeMillis();
                    rCardCds = psCardCds.executeQuery();
                    long ts4 = System.currentTimeMillis();
                    addRequestStatistics("getPlanetMainCustomer_selectCards_" + tenantNo, ts3, ts4);
                    String cardCds = "";
                    String sep = "";
                    // Card codes are joined with ", ". A contact with no matching card gets an
                    // empty string, not null.
                    while (rCardCds.next()) {
                        cardCds = cardCds + sep + rCardCds.getString(1);
                        sep = ", ";
                    }
                    databaseServers.close(rCardCds);
                    jsMainContact.setCardCds(cardCds);

                    // The entry built here is given an id but is never added. Only the contact
                    // itself goes into the result.
                    SearchResultEntryGeneric<JSPlanetMainContact> sre = new SearchResultEntryGeneric<JSPlanetMainContact>();
                    sre.setUniqueId(jsMainContact.getMasterCd());
                    sr.addData(jsMainContact);
                }

                long whileEndTs = System.currentTimeMillis();
                addRequestStatistics("getPlanetMainCustomer_prepareData_" + tenantNo, whileStartTs, whileEndTs);
                gson = new GsonBuilder().registerTypeAdapter(java.util.Date.class, new JsonDateSerializer()).create();
                String strJsMainContacts = gson.toJson(sr);
                w.println(strJsMainContacts);
                w.flush();

            } finally {
                databaseServers.close(r);
                databaseServers.close(ps);
                databaseServers.close(psCardCds);
                databaseServers.close(rCardCds);
            }
            w.flush();

        } catch (TransactException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NamingException e) {
            e.printStackTrace();
        } finally {
            closeConnection(connection);
        }

    }

}
