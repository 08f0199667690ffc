/*
 * Searches a tenant's contacts, joined with their supplier role for the current company, and
 * returns one page of results with paging info. Tenant and company numbers come from the
 * responder's "tenant-no" and "company-no" properties. executeSql splits the filter text into
 * words, each of which must appear in a lowercase concatenation of name, phone, mobile, email and
 * contact number. By default it keeps only supplier rows, archived or active as the filter asks. A
 * count query with the same join and conditions sizes the paging, then the full select, ordered by
 * name, is read and rows before the page offset are skipped in Java. Each kept row becomes a
 * JSContact carrying its supplier role and an isSupplier flag.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.SupplierRole;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.ixvavel.pos.beans.GJSSupplierRole;
import net.mibetix.pos.beans.JSContact;

public class LoadContactSuppliers extends AbstractJsonSqlTransaction {
    private Integer tenantNo;
    private String posCd;
    private HashMap<String, String> filter;
    private Paging paging;
    private Sorting sorting;

    private String sessionHash;

    private static final long serialVersionUID = 1L;

    public LoadContactSuppliers() {

    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        SearchResult sr = new SearchResult();

        PreparedStatement ps = null;
        ResultSet r = null;

        PreparedStatement ps2 = null;
        ResultSet r2 = null;

        PreparedStatement ps3 = null;
        ResultSet r3 = null;

        String filterValue = "";
        String supplierArchived = "";
        String sAllCompanyContacts = "";
        boolean allCompanyContacts = false;

        // filter must not be null. Without an entry for the key, filterValue stays empty and no
        // word condition is added.
        if (this.filter.size() > 0) {

            // A missing filterValue becomes "". Only "allContacts" equal to "true", in any case,
            // lifts the supplier restriction, while supplierArchived below must be exactly "true".
            filterValue = coalesce(this.filter.get("filterValue"), "");
            supplierArchived = this.filter.get("supplierArchived");
            sAllCompanyContacts = this.filter.get("allContacts");


            if (sAllCompanyContacts != null && sAllCompanyContacts.equalsIgnoreCase("true")) {
                allCompanyContacts = true;
            }
        }


        try {

            // Percent signs are removed before each word is wrapped in % for binding. The text is
            // lowercased to match the lower(...) in SQL, and the empty parts from repeated spaces
            // are dropped, e.g. "Smith  0171" gives the words "smith" and "0171".
            String[] queryParts = filterValue.replace("%", "").toLowerCase().split(" ");

            Vector<String> words = new Vector<String>();
            String word;
            for (int i = 0; i < queryParts.length; i++) {

                word = queryParts[i].trim();

                if (!word.isEmpty()) {
                    words.add(word);
                }
            }


            CacheTable ctCon = response.getCache().getCacheTable(Contact.class.getName());
            CacheTable ctSup = response.getCache().getCacheTable(SupplierRole.class.getName());

            String where = " where c.tenant_no=?";
            String wsep = " and ";
            String esep = "";
            // Each word adds one like condition joined with and, so every word must match
            // somewhere in the concatenated text. coalesce keeps a null field from making the
            // whole concatenation null. The conditions added here must equal the strings bound in
            // both loops below.
            for (String q : words) {
                where += wsep + "lower(c.contact_nm || ' ' || coalesce(c.first_nm, '') || ' ' || coalesce(c.phone, '') || ' ' || coalesce(c.mobile, '') || ' ' || coalesce(c.email, '') || ' ' || coalesce(trim(char(c.contact_no)), '')) like ?";
                wsep = " and ";
            }
            where += esep;

            // Unless all contacts are requested, supplier_no > -1 drops contacts without a
            // supplier role, and unselectable selects archived roles (1) or active ones (0 or
            // null).
            if (!allCompanyContacts) {
                if (supplierArchived != null && supplierArchived.equals("true")) {
                    where += " and coalesce(s.unselectable,0) = 1 ";
                } else {
                    where += " and coalesce(s.unselectable,0) = 0 ";
                }
                where += " and coalesce(s.supplier_no,-1) > -1";

            }

            String sortOrder = "ASC";

            // only a fixed keyword goes into the ORDER BY clause
            if ((this.sorting != null) && "DESC".equalsIgnoreCase(this.sorting.getSortOrder())) {
                sortOrder = "DESC";
            }


            // The join's company placeholder precedes the where clause's tenant placeholder in the
            // SQL text, which is why company-no is bound first in both queries.
            String join2 = " left join supplier_roles s on s.tenant_no=c.tenant_no and s.contact_no=c.contact_no and s.company_no=? and s.supplier_no=c.contact_no";

            String sql = new StringBuilder("select count(*) from contacts c ").append(join2).append(where).toString();

            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, response.getIntProperty("company-no", 0));
            ps.setInt(qp++, response.getIntProperty("tenant-no", 0));
            for (String q : words) {
                ps.setString(qp++, new StringBuilder("%").append(q).append("%").toString());
            }
            int numResults = 0;
            r = ps.executeQuery();
            // count(*) yields a single row whose value becomes the total used for paging.
            while (r.next()) {
                numResults = r.getInt(1);
            }


            // The count statement is closed before ps is reused; r and ps are reassigned below, so
            // the finally block closes only the second pair.
            close(ps);
            close(r);


            // Contact columns come first and supplier role columns second, in the order of the
            // getResult calls below, aliased c and s as in the join.
            sql = new StringBuilder("select ").append(ctCon.getColumnList("c")).append(", ").append(ctSup.getColumnList("s")).append(" from contacts c").append(join2).append(where).toString();
            sql += " ORDER BY c.contact_nm " + sortOrder + ", c.first_nm " + sortOrder;


            ps = c.prepareStatement(sql);

            qp = 1;
            ps.setInt(qp++, response.getIntProperty("company-no", 0));
            ps.setInt(qp++, response.getIntProperty("tenant-no", 0));
            for (String q : words) {
                ps.setString(qp++, new StringBuilder("%").append(q).append("%").toString());
            }
            r = ps.executeQuery();

            int cnt = 0;

            // Offset and page size come from the total count and the requested paging, and the
            // same paging object is returned to the client.
            Paging resultPaging = Paging.getResultPaging(numResults, this.paging);

            int offset = resultPaging.getOffset();
            int pageSize = resultPaging.getDataPerPage();

            sr.setPaging(resultPaging);

            // Rows before the offset are read and discarded, and the loop breaks once offset plus
            // pageSize rows are counted: offset 20 and pageSize 10 skip rows 0 to 19, keep 20 to
            // 29 and stop on reading row 30.
            while (r.next()) {
                if (cnt < offset) {
                    cnt++;
                    continue;
                }
                if (cnt >= offset + pageSize) {
                    break;
                }
                cnt++;

                Contact con = new Contact();
                SupplierRole sup = new SupplierRole();

                qp = 1;

                // getResult returns the next column index, so supplier role mapping continues
                // right after the contact columns.
                qp = ctCon.getResult(con, r, qp);
                qp = ctSup.getResult(sup, r, qp);


                JSContact cu = new JSContact();

                int p = 1;

                cu.setTenantNo(con.getTenantNo());
                cu.setCompanyNo(response.getIntProperty("company-no", 0));
                cu.setContactNo(con.getContactNo());
                cu.setLastNm(coalesce(con.getContactNm(), ""));
                cu.setFirstNm(coalesce(con.getFirstNm(), ""));
                cu.setTitle(coalesce(con.getTitle(), ""));
                cu.setSalutation(coalesce(con.getSalutation(), ""));
                cu.setStreet(coalesce(con.getStreet(), ""));
                cu.setCountryCd(coalesce(con.getCountryCd(), ""));
                cu.setPostalCd(coalesce(con.getPostalCd(), ""));
                cu.setCity(coalesce(con.getCity(), ""));
                cu.setEmail(coalesce(con.getEmail(), ""));
                cu.setPhone(coalesce(con.getPhone(), ""));
                cu.setMobile(coalesce(con.getMobile(), ""));


                GJSSupplierRole jsSupplierRole = GJSSupplierRole.toJsSupplierRole(sup);
                cu.setJsSupplierRole(jsSupplierRole);
                cu.setUnselectable(sup.getUnselectable());
                cu.setSupplierNo(sup.getSupplierNo());
                // Without a matching role the left join gives null supplier columns, so a null
                // supplierNo marks a non-supplier; this only occurs when allContacts is true.
                if (cu.getSupplierNo() != null) {
                    cu.setIsSupplier(new Boolean(true));
                } else {
                    cu.setIsSupplier(new Boolean(false));
                }
                SearchResultEntry sre = new SearchResultEntry();
                SearchResultEntryDetail cd = new SearchResultEntryDetail();

                sre.setUniqueId("" + cu.getContactNo());
                cd.setData(cu);
                sre.setDetail(cd);
                sre.setData(cu);
                sre.setComplete(new Boolean(false));

                sr.getData().add(sre);

            }

        } catch (SQLException ex) {
            // The exception is printed and rethrown, so no response is sent; the finally block
            // still closes the open handles.
            ex.printStackTrace();
            throw ex;
        } finally {

            close(r);
            close(ps);

            close(r2);
            close(ps2);

        }

        response.respond(sr);

    }

    /**
     * Returns the fallback only for null; an empty string passes through unchanged.
     */
    private String coalesce(String string, String string2) {

        if (string == null) {
            return string2;
        }

        return string;
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public HashMap<String, String> getFilter() {
        return filter;
    }

    public void setFilter(HashMap<String, String> filter) {
        this.filter = filter;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public Sorting getSorting() {
        return sorting;
    }

    public void setSorting(Sorting sorting) {
        this.sorting = sorting;
    }

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }
}
