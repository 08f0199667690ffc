/*
 * Limits the inherited customer group list to the caller's tenant, company and department by
 * filling the filter columns before handing over to the inherited executeSql. Each loaded
 * CustomerGroup is turned into a search result entry built from its JSON counterpart.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.CustomerGroup;

import java.sql.Connection;
import java.util.HashMap;

import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSCustomerGroup;
import net.ixvavel.pos.transactions.load.GLoadJSCustomerGroupList;

public class LoadJSCustomerGroupList extends GLoadJSCustomerGroupList {

    private static final long serialVersionUID = 1L;

    private Integer companyNo;
    private Integer departmentNo;


    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        // read properties
        boolean isPlanet = response.getProperty("is-planet", new Boolean(false));

        // A null map is replaced with an empty one so the puts below cannot fail; an existing map
        // keeps its other keys, but these three are overwritten.
        if (this.getFilterColumns() == null) {
            this.setFilterColumns(new HashMap<String, Object>());
        }

        // tenantNo always comes from the responder, defaulting to 1 when tenant-no is not set.
        this.getFilterColumns().put("tenantNo", response.getIntProperty("tenant-no", 1));
        // The request's own companyNo and departmentNo go in first and may be null; they stay in
        // effect only when is-planet is true.
        this.getFilterColumns().put("companyNo", this.companyNo);
        this.getFilterColumns().put("departmentNo", this.departmentNo);

        // if planet then take filter set on request
        if (!isPlanet) {
            // Outside planet mode the request values are replaced, e.g. a request companyNo of 5
            // becomes the company-no property, or 1 when it is unset.
            this.getFilterColumns().put("companyNo", response.getIntProperty("company-no", 1));
            this.getFilterColumns().put("departmentNo", response.getIntProperty("department-no", 1));
        }

        // Called last so the inherited load sees the complete filter map.
        super.executeSql(session, response, c);
    }

    protected SearchResultEntry getSearchResultEntry(CustomerGroup obj) {
        GJSCustomerGroup jsObj = GJSCustomerGroup.toJsCustomerGroup(obj);
        SearchResultEntry sre = new SearchResultEntry();
        SearchResultEntryDetail detail = new SearchResultEntryDetail();
        jsObj.doubleToString();
        // Id and unique id are both the group number as text, e.g. group 7 gives "7" for each.
        sre.setId(String.valueOf(jsObj.getCustomerGroupNo()));
        sre.setUniqueId(String.valueOf(jsObj.getCustomerGroupNo()));
        sre.setDisplayValue(jsObj.getCustomerGroupNm());
        // The detail and the entry hold the same object, so a change through one shows in the
        // other.
        detail.setData(jsObj);
        sre.setDetail(detail);
        sre.setData(jsObj);
        return sre;
    }

}
