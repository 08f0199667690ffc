/*
 * Returns item groups as a SearchResult built from the rating engine's flat group list. Each entry
 * carries the group code as its id, the list key as display text and a JSItemGroup as data.
 * execute stores the responder in resp and reads the scope, then executeSQL casts resp to
 * IRatingEngineProvider to reach the engine, so resp must be set first. Outside planet mode, a
 * non-empty supplierNos restricts the result to groups holding items linked to one of those
 * supplier contact numbers, found by one SQL query.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ItemGroup;
import de.mibetix.pos.beans.ItemSupplier;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchParameter;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.mibetix.pos.beans.JSItemGroup;

/**
 * Search for Itemgroups
 **/
public class LoadJSItemGroups extends TRead
        implements IJsonTransaction, IReportTransaction {
    private static final long serialVersionUID = 1L;
    private String sessionHash;
    private SearchParameter searchParams;
    private String searchValue;
    /**
     * Passed to getFlatItemGroupList; executeSQL treats null as false.
     */
    private Boolean removeEmptyFolder;
    /**
     * Null or empty disables supplier filtering.
     */
    private Vector<Integer> supplierNos;
    /**
     * executeSQL casts this to IRatingEngineProvider, so it must be set, by execute or createXml,
     * to a responder implementing that interface.
     */
    private IResponder resp;
    private Integer tenantNo;
    private Integer companyNo;
    private Integer departmentNo;
    private boolean isPlanet;

    public IResponder getResp() {
        return this.resp;
    }

    public void setResp(IResponder resp) {
        this.resp = resp;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public void execute(Session session, IResponder response)
            throws Exception {
        this.resp = response;
        // In planet mode, company and department stay as set through the setters, and supplier
        // filtering is skipped.
        this.isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.tenantNo = response.getIntProperty("tenant-no", 1);
        if (!this.isPlanet) {
            this.companyNo = response.getIntProperty("company-no", 0);
            this.departmentNo = response.getIntProperty("department-no", 0);
        }

        SearchResult srResult = (SearchResult) response.executeAgent(this);
        response.respond(srResult);
    }

    @Override
    public String createXml(IResponder response, LinkedHashMap<String, Object> parameters)
            throws TransactException {
        this.resp = response;
        StringBuffer buf = new StringBuffer();

        return buf.toString();
    }

    @Override
    public Serializable executeSQL(Connection c, Cache cache)
            throws TransactException {
        if (this.removeEmptyFolder == null) {
            this.removeEmptyFolder = new Boolean(false);
        }

        HashSet<String> itemGroupsWithSupplier = null;

        if (!this.isPlanet) {
            itemGroupsWithSupplier = getItemGroupsForItemsWithSupplier(c, cache, this.supplierNos, this.tenantNo,
                    this.companyNo, this.departmentNo);
        }

        SearchResult srResult = new SearchResult();
        IRatingEngineProvider engineProvider = (IRatingEngineProvider) this.resp;
        PosRatingEngine ratingEngine = engineProvider.getRatingEngine();
        // Without an engine the result stays empty.
        if (ratingEngine != null) {
            LinkedHashMap<String, ItemGroup> po = ratingEngine.getFlatItemGroupList(this.removeEmptyFolder.booleanValue());
            for (String n : po.keySet()) {
                ItemGroup ig = po.get(n);

                // A null set keeps every group. An empty set, meaning suppliers were given but
                // none matched, drops every group.
                if ((itemGroupsWithSupplier != null) && (!itemGroupsWithSupplier.contains(ig.getItemGroupCd()))) {
                    continue;
                }

                SearchResultEntry ld = new SearchResultEntry();
                JSItemGroup jscg = JSItemGroup.toJsItemGroup(ig);
                // String concatenation turns a null code into the text null.
                ld.setId("" + jscg.getItemGroupCd());
                ld.setDisplayValue(n);
                ld.setData(jscg);
                srResult.addData(ld);
            }
            return srResult;
        }
        return srResult;
    }

    /**
     * Returns null when no supplier numbers are given. Otherwise it reads every supplier row of
     * the scope joined to its item, matches contact numbers in Java, and collects distinct group
     * codes.
     */
    private HashSet<String> getItemGroupsForItemsWithSupplier(Connection connection, Cache cache,
                                                              Vector<Integer> supplierNos, Integer tenantNo, Integer companyNo,
                                                              Integer departmentNo) {
        if ((supplierNos == null) || (supplierNos.size() == 0)) {
            return null;
        }

        HashSet<String> itemGroups = new HashSet();
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            CacheTable ctItemSupplier = cache.getCacheTable(ItemSupplier.class.getName());
            String sql = "select it.contact_no, i.item_group_cd  ";
            sql = sql + "FROM " + ctItemSupplier.getTableName() + " it  ";
            sql = sql + " join items i  ";
            sql = sql + " ON it.tenant_no = i.tenant_no AND it.company_no = i.company_no AND it.department_no = i.department_no AND it.item_cd = i.item_cd";
            String where = " WHERE it.tenant_no = ? AND it.company_no = ? AND it.department_no = ?  ";

            ps = connection.prepareStatement(sql + where);
            int qp = 1;
            ps.setInt(qp++, tenantNo.intValue());
            ps.setInt(qp++, companyNo.intValue());
            ps.setInt(qp++, departmentNo.intValue());
            r = ps.executeQuery();
            int rp = 1;
            while (r.next()) {
                // Column 1 is the contact number and column 2 the group code; the group is read
                // only when the contact matches.
                rp = 1;
                Integer contactNo = Integer.valueOf(r.getInt(rp++));
                if (supplierNos.contains(contactNo)) {
                    itemGroups.add(r.getString(rp++));
                }
            }
            return itemGroups;
        } catch (Exception ex) {
            // The stack trace is printed, and the group codes collected so far are returned,
            // possibly none.
            ex.printStackTrace();
        } finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
        return itemGroups;
    }

    public String getSearchValue() {
        return this.searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public Boolean getRemoveEmptyFolder() {
        return this.removeEmptyFolder;
    }

    public void setRemoveEmptyFolder(Boolean removeEmptyFolder) {
        this.removeEmptyFolder = removeEmptyFolder;
    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    @Override
    public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
            throws TransactException, IOException {
        xmlPrintWriter.print(createXml(response, parameters));
    }
}
