/*
 * Searches the tenant's local contacts using the fields of the request's linked contact, scores
 * each hit against those fields, and responds with a SearchResult holding at most the five
 * best-scoring entries. executeSql joins one LIKE condition per supplied field with OR, binds the
 * tenant number and then each search value in the same order, runs a count query and then the row
 * query, and buckets rows by negated score in a TreeMap. calculateScore adds up the weights that
 * matches returns for each pair of request and stored fields.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Contact;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSContactReservationList;
import net.mibetix.pos.beans.JSLinkedContact;

public class LoadContactsLocalScored extends AbstractJsonSqlTransaction {

    private Integer tenantNo;

    private String posCd;

    /**
     * Search criteria read by executeSql and calculateScore; it must be set before executeSql
     * runs, because its getters are called without a null check.
     */
    private JSLinkedContact jsLinkedContact;

    private Paging paging;

    private String sessionHash;

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     * 
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#requiresSession()
     */
    @Override
    public boolean requiresSession() {
        return true;
    }

    /**
     * {@inheritDoc}
     * 
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#getSessionHash()
     */
    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    /**
     * {@inheritDoc}
     * 
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#setSessionHash(java.lang.String)
     */
    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * {@inheritDoc}
     * 
     * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#executeSql(net.rl.obj.json.transaction.Session,
     *      net.rl.obj.json.transaction.IResponder, Connection)
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        PreparedStatement ps = null;
        ResultSet r = null;
        // The cache table supplies the table name, the column list aliased to c, and the reader
        // that fills a Contact from a row and returns the next column position.
        CacheTable ctCon = response.getCache().getCacheTable(Contact.class.getName());

        // sep stays empty until the first condition is added, so no leading "or" appears. For
        // example, last name plus email gives "( lower(c.contact_nm) LIKE ? or  lower(c.email)
        // LIKE ?)", and a contact matches if either one matches.
        String searchSQL = "(";
        String sep = "";
        // values bound to the LIKE placeholders, in order of appearance
        List<String> searchParams = new ArrayList<String>();
        if (jsLinkedContact.getLastNm() != null) {
            searchSQL += " lower(c.contact_nm) LIKE ?";
            // Name values are wrapped in % so they match anywhere in the column, and they are
            // lowered to pair with lower() on the column.
            searchParams.add("%" + jsLinkedContact.getLastNm().toLowerCase() + "%");
            sep = " or ";
        }
        if (jsLinkedContact.getFirstNm() != null) {
            searchSQL += sep + " lower(c.first_nm) LIKE ?";
            searchParams.add("%" + jsLinkedContact.getFirstNm().toLowerCase() + "%");
            sep = " or ";
        }

        if (jsLinkedContact.getPhone() != null) {
            searchSQL += sep + " lower(c.phone) LIKE ?";
            // Phone, mobile and email are bound without added % wildcards, so LIKE compares them
            // as whole values unless the caller's value contains wildcards.
            searchParams.add(jsLinkedContact.getPhone().toLowerCase());
            sep = " or ";
        }

        if (jsLinkedContact.getMobile() != null) {
            searchSQL += sep + " lower(c.mobile) LIKE ?";
            searchParams.add(jsLinkedContact.getMobile().toLowerCase());
            sep = " or ";
        }

        if (jsLinkedContact.getEmail() != null) {
            searchSQL += sep + " lower(c.email) LIKE ?";
            searchParams.add(jsLinkedContact.getEmail().toLowerCase());
            sep = " or ";
        }

        // Search text counts only when it has non-blank content. It is matched against last name,
        // a space, first name and email joined together, and coalesce keeps a null first name or
        // email from turning the whole string null.
        if (jsLinkedContact.getSearchText() != null && jsLinkedContact.getSearchText().trim().length() > 0) {
            searchSQL += sep + " lower(c.contact_nm || ' ' || coalesce(c.first_nm, '') || coalesce(c.email, '')) like ?";
            searchParams.add("%" + jsLinkedContact.getSearchText().toLowerCase() + "%");
            sep = " or ";
        }

        searchSQL += ")";

        // A row is returned only if it belongs to the bound tenant and its customer_roles row has
        // both group_role and unselectable null or 0. Each row also carries the literal 'lokal' as
        // pos_nm.
        String sql = "SELECT "
                + ctCon.getColumnList("c")
                + "\t,'lokal' AS pos_nm "
                + "FROM   "
                + ctCon.getTableName()
                + " c "
                + " JOIN  customer_roles cr ON c.tenant_no = cr.tenant_no "
                + "\tAND c.contact_no = cr.contact_no "
                + " WHERE c.tenant_no = ? and coalesce(cr.group_role, 0) = 0 and coalesce(cr.unselectable, 0) = 0 "
                + "\tAND " + searchSQL;
        // Keys are negated scores, so ascending TreeMap order visits the best scores first, for
        // example -100, then -70, then -30. Contacts with equal scores share one Vector and keep
        // their row order.
        TreeMap<Integer, SearchResultEntry> resultsByScore = new TreeMap<Integer, SearchResultEntry>();
        TreeMap<Integer, Vector<SearchResultEntry>> resultListByScore = new TreeMap<Integer, Vector<SearchResultEntry>>();

        try {
            // The count query wraps the full query and has the same placeholders, so the
            // parameters are bound again in the same order.
            String sqlCount = "select count(*) FROM (" + sql + ")x";
            ps = c.prepareStatement(sqlCount);
            int qp = 1;

            // Parameter 1 is the responder's "tenant-no" property, which defaults to 0. The search
            // values follow in the order their conditions were appended.
            ps.setInt(qp++, response.getIntProperty("tenant-no", 0));
            for (String param : searchParams) {
                ps.setString(qp++, param);
            }
            int numResults = 0;
            int cnt = 0;
            r = ps.executeQuery();
            if (r.next()) {
                numResults = r.getInt(1);
            }

            close(ps);
            close(r);

            ps = c.prepareStatement(sql);
            qp = 1;
            ps.setInt(qp++, response.getIntProperty("tenant-no", 0));
            for (String param : searchParams) {
                ps.setString(qp++, param);
            }
            r = ps.executeQuery();
            while (r.next()) {
                int cp = 1;
                JSContactReservationList cu = new JSContactReservationList();
                Contact contact = new Contact();
                cp = ctCon.getResult(contact, r, cp);
                cu.setJSContactByContact(contact);

                // getResult has advanced cp past the contact columns, so this reads the pos_nm
                // literal.
                cu.setPosLocation(r.getString(cp++));

                cu.setScore(new Integer(calculateScore(jsLinkedContact, cu)));
                SearchResultEntry sre = new SearchResultEntry();
                sre.setUniqueId(cu.getContactNo() + cu.getPosCd());
                sre.setData(cu);
                sre.setComplete(new Boolean(true));
                // keyed by negated score so the highest scores come first
                resultsByScore.put(-(cu.getScore().intValue()), sre);
                Vector<SearchResultEntry> scoredList = resultListByScore.get(-(cu.getScore().intValue()));
                if (scoredList == null) {
                    scoredList = new Vector<SearchResultEntry>();
                    resultListByScore.put(-(cu.getScore().intValue()), scoredList);
                }
                scoredList.add(sre);
            }
        } catch (SQLException ex) {
            // The exception is printed and rethrown, so the finally block still closes the
            // statement and the caller gets the original SQLException.
            ex.printStackTrace();
            throw ex;
        } finally {
            close(r);
            close(ps);
        }

        // Buckets are walked from the best score down. Adding the fifth entry makes numRes 5,
        // which passes the > 4 check and breaks both loops, so at most 5 entries are sent.
        int numRes = 0;
        SearchResult sr = new SearchResult();
        for (Integer key : resultListByScore.keySet()) {
            Vector<SearchResultEntry> scoredList = resultListByScore.get(key);
            for (SearchResultEntry sre : scoredList) {
                sr.getData().add(sre);
                numRes++;
                if (numRes > 4) {
                    break;
                }
            }
            if (numRes > 4) {
                break;
            }
        }

        response.respond(sr);
    }

    /**
     * Adds 30 for a first-name match, 40 for a last-name match and 90 for an email match, capped
     * at 100. For example, first and last name matching gives 70. Each phone or mobile check that
     * applies adds 90 when it matches.
     */
    private int calculateScore(JSLinkedContact linkedContact, JSContactReservationList cu) {
        // Each check runs only when both values are present. Phone and mobile are compared
        // crosswise too, so a request phone equal to both the stored phone and the stored mobile
        // gives 90 + 90 = 180, which is capped to 100.
        int score = 0;
        if (linkedContact.getFirstNm() != null && cu.getFirstNm() != null) {
            score += matches(linkedContact.getFirstNm(), cu.getFirstNm(), 30);
        }

        if (linkedContact.getLastNm() != null && cu.getLastNm() != null) {
            score += matches(linkedContact.getLastNm(), cu.getLastNm(), 40);
        }

        if (linkedContact.getEmail() != null && cu.getEmail() != null) {
            score += matches(linkedContact.getEmail(), cu.getEmail(), 90);
        }

        if (linkedContact.getMobile() != null && cu.getMobile() != null) {
            score += matches(linkedContact.getMobile(), cu.getMobile(), 90);
        }

        if (linkedContact.getPhone() != null && cu.getPhone() != null) {
            score += matches(linkedContact.getPhone(), cu.getPhone(), 90);
        }

        if (linkedContact.getMobile() != null && cu.getPhone() != null) {
            score += matches(linkedContact.getMobile(), cu.getPhone(), 90);
        }

        if (linkedContact.getPhone() != null && cu.getMobile() != null) {
            score += matches(linkedContact.getPhone(), cu.getMobile(), 90);
        }

        if (score > 100) {
            score = 100;
        }
        return score;
    }

    /**
     * Returns value when the lowered, trimmed stored term contains the lowered search as a
     * substring, and 0 for a null or blank term. For example, search "mei" in term "Meier "
     * returns the weight. The search itself is not trimmed.
     */
    private int matches(String search, String term, Integer value) {

        if (term == null) {
            return 0;
        }

        if (search == null) {
            return 0;
        }
        term = term.toLowerCase();
        term = term.trim();
        search = search.toLowerCase();
        if (term.isEmpty()) {
            return 0;
        }
        if (term.indexOf(search) >= 0) {
            return value;
        }

        return 0;
    }

    /**
     * @return the tenantNo
     */
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * @param tenantNo
     *            the tenantNo to set
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * @return the paging
     */
    public Paging getPaging() {
        return paging;
    }

    /**
     * @param paging
     *            the paging to set
     */
    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    /**
     * @return the posCd
     */
    public String getPosCd() {
        return posCd;
    }

    /**
     * @param posCd
     *            the posCd to set
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    /**
     * @return the jsLinkedContact
     */
    public JSLinkedContact getJsLinkedContact() {
        return jsLinkedContact;
    }

    /**
     * @param jsLinkedContact
     *            the jsLinkedContact to set
     */
    public void setJsLinkedContact(JSLinkedContact jsLinkedContact) {
        this.jsLinkedContact = jsLinkedContact;
    }
}
