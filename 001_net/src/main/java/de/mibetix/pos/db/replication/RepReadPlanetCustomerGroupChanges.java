/*
 * Streams to an async result listener, as RepCustomerGroup beans, the main-database customer
 * groups of one tenant whose update counter is higher than the one stored in their mapping for one
 * POS code. executeSQL checks that tenantNo and posCd are set, then calls
 * getCustomerGroupsWithDifferences. That method runs one query and hands each row to the listener
 * until the listener asks to stop. executeCache does nothing.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.db.replication.bean.RepCustomerGroup;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;

public class RepReadPlanetCustomerGroupChanges extends AsyncTransaction {

    private static final long serialVersionUID = 1L;

    /** tenantNo */
    private Integer tenantNo;

    /** posCd */
    private String posCd;

    
    /**
     * Lädt alle Kundengruppen aus der MainDB, deren Update-Zähler höher ist als in der Zuordnungstabelle
     */
    private void getCustomerGroupsWithDifferences(Connection pCn, Cache pCache, IAsyncResultListener l) throws SQLException, IOException {


        // Closed in finally on every exit path, including an early stop by the listener.
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {

            
            String sql = "";
            sql += "\t\t\t SELECT mainGroups.tenant_no  ";
            sql +=  ", mainGroups.customer_group_no ";
            sql +=  "\t\t       , mainGroups.update_cnt ";
            sql +=  "\t\t       , groupMap.update_cnt ";
            sql +=  "\t\t       , groupMap.pos_cd ";
            sql +=  "\t\t       , groupMap.company_no ";
            sql +=  "\t\t\t   , customerGroups.update_cnt  ";
            sql +=  "\t\t\t   , mainGroups.customer_group_nm  ";
            sql +=  "\t\t    FROM planet_main_customer_groups mainGroups  ";
            // The inner join keeps only groups that have a mapping. A group mapped to several
            // company numbers for the same POS comes back once per mapping.
            sql +=  "\t\t\tjoin planet_main_customer_group_maps groupMap ";
            sql +=  "              on mainGroups.tenant_no = groupMap.tenant_no ";
            sql +=  "             AND mainGroups.customer_group_no = groupMap.customer_group_no  ";
            // The left join matches the local group on all four keys; when none exists, its
            // update_cnt is NULL.
            sql +=  "\t\t\tleft join planet_customer_groups customerGroups ";
            sql +=  "              on groupMap.tenant_no = customerGroups.tenant_no ";
            sql +=  "             AND groupMap.pos_cd = customerGroups.pos_cd ";
            sql +=  "             AND groupMap.company_no = customerGroups.company_no ";
            sql +=  "             AND groupMap.customer_group_no = customerGroups.customer_group_no  ";
            sql +=  "\t\tWHERE mainGroups.tenant_no = ?  ";
            sql +=  "\t\t  AND groupMap.pos_cd = ?  ";
            sql +=  "\t\t      /* main update cnt ist h\u00f6her als update cnt in der mapping tabelle planet_main_customer_group_maps */  ";
            // A main counter of 3 against a stored 2 passes, while 3 against 3 does not; a NULL
            // stored counter counts as 0.
            sql +=  "\t\t  AND coalesce(mainGroups.update_cnt,0)  > coalesce(groupMap.main_customer_group_update_cnt,0)   ";
        
            
            
            pst = pCn.prepareStatement(sql);
            // Bind order matches the WHERE placeholders: tenantNo first, posCd second.
            pst.setInt(1, this.tenantNo);
            pst.setString(2, this.posCd);
            rs = pst.executeQuery();

            RepCustomerGroup exp;
            int col = 0;
            while (rs.next()) {
                // col restarts at 1 for each row, so the setter order must stay in step with the
                // select list.
                col = 1;
                exp = new RepCustomerGroup();
                exp.setTenantNo(new Integer(rs.getInt(col++)));
                exp.setCustomerGroupNo(new Integer(rs.getInt(col++)));
                exp.setPlanetMainCustomerGroupUpdateCnt(new Long(rs.getLong(col++)));
                exp.setPlanetCustomerGroupMapUpdateCnt(new Long(rs.getLong(col++)));
                exp.setPosCd(rs.getString(col++));
                exp.setCompanyNo(new Integer(rs.getInt(col++)));
                // Reads as 0 when no local group row matched, because getLong returns 0 for SQL
                // NULL.
                exp.setPlanetCustomerGroupUpdateCnt(new Long(rs.getLong(col++)));
                exp.setCustomerGroupNm(rs.getString(col++));

                // A true return from the listener ends the loop; the remaining rows are not read.
                if (l.processResult(exp)) {
                    break;
                }
            }

        } finally {
            // Close errors are ignored so that they cannot replace an exception thrown by the
            // query or the listener.
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (SQLException ex) {
                }
        }
    }

    /**
     * executeSQL
     */
    public void executeSQL(Connection pCn, Cache pCache, IAsyncResultListener l) throws TransactException {

        // Both values are bound as query parameters; if either is missing, the call fails with
        // code 14 before any SQL runs.
        if (this.tenantNo == null) {
            throw new TransactException(14, "tenantNo is null");
        } else if (this.posCd == null) {
            throw new TransactException(14, "posCd is null");
        }
        
        try {
            this.getCustomerGroupsWithDifferences(pCn, pCache, l);
        } catch (SQLException ex) {
            // SQL errors and the declared IOException are wrapped in TransactException without
            // being printed.
            throw new TransactException(ex);
        } catch (IOException ex) {
            throw new TransactException(ex);
        }

    }

    /**
     * executeCache
     */
    public void executeCache(Cache pCache, IAsyncResultListener l) throws TransactException {
        // we dont use any Cache here
    }

    
    
    /**
     * @return the tenantNo
     */
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * @param tenantNo the tenantNo to set
     */
    public void setTenantNo(Integer tenantNo) {
        // Must be set before executeSQL; a null value makes executeSQL throw.
        this.tenantNo = tenantNo;
    }

    /**
     * @return the posCd
     */
    public String getPosCd() {
        return posCd;
    }

    /**
     * @param posCd the posCd to set
     */
    public void setPosCd(String posCd) {
        // Must be set before executeSQL; it selects which group mappings are compared.
        this.posCd = posCd;
    }
}
