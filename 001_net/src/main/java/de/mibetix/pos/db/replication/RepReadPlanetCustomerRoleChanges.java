/*
 * Streams the main customer roles of one tenant and POS code whose update counter is ahead of the
 * counter recorded in the contact master, so the caller learns which roles must be replicated.
 * executeSQL checks that tenantNo and posCd are set, then getCustomerRolesWithDifferences runs one
 * joined query. Each row is turned into a RepCustomerRole and handed to the listener one at a
 * time, and the listener can end the stream early. executeCache does nothing, so results reach the
 * caller only through the listener.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.db.replication.bean.RepCustomerRole;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;

public class RepReadPlanetCustomerRoleChanges extends AsyncTransaction {

	private static final long serialVersionUID = 1L;

    // in
    private Integer tenantNo;
    private String posCd;
    private Integer companyNo;
    
    /**
     * The query joins the main roles to the contact master on tenant and master code. It
     * left-joins customer roles on tenant, POS code and contact number, so a contact with no
     * customer role row is still returned. A row qualifies when the main update count, with null
     * read as 0, exceeds main_customer_role_update_cnt. Example: 5 against 3 is returned; null
     * against null gives 0 > 0 and is not returned.
     */
    private void getCustomerRolesWithDifferences(Connection connection, Cache cache, IAsyncResultListener l)
        throws SQLException, IOException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            String sql = "\t\t\t SELECT mainCustomerRoles.tenant_no " //
                + " , mainCustomerRoles.master_cd " //
                + "\t\t       , mainCustomerRoles.update_cnt " //
                + "\t\t       , contactMaster.update_cnt " //
                + "\t\t       , contactMaster.pos_cd " //
                + "\t\t\t   , contactMaster.contact_no  " //
                + "\t\t\t   , customerRoles.update_cnt  " //
                + "\t\t\t   , customerRoles.customer_no  " //
                + "\t\t\t   , customerRoles.company_no  " //
                + "\t\t\t   , mainCustomerRoles.comment  " //
                + "\t\t\t   , mainCustomerRoles.notes  " //
                + "\t\t\t   , mainCustomerRoles.customer_group_no  " //
                + "\t\t\t   , mainCustomerRoles.birthday  " //
                + "\t\t\t   , mainCustomerRoles.group_role  " //
                + "\t\t       , mainCustomerRoles.unselectable  " //
                + "\t\t\t   , mainCustomerRoles.imported  " //
                + "\t\t    FROM planet_main_customer_roles mainCustomerRoles " //
                + " " //
                + "\t\t\tjoin planet_contact_master contactMaster " //
                + "              on mainCustomerRoles.tenant_no = contactMaster.tenant_no " //
                + "             AND mainCustomerRoles.master_cd = contactMaster.master_cd " //
                + " " //
                + "\t\t\tleft join planet_customer_roles customerRoles " //
                + "              on contactMaster.tenant_no = customerRoles.tenant_no " //
                + "             AND contactMaster.pos_cd = customerRoles.pos_cd " //
                + "             AND contactMaster.contact_no = customerRoles.contact_no " //
                + " " //
                + "\t\tWHERE mainCustomerRoles.tenant_no = ?  " //
                + "\t\t  AND contactMaster.pos_cd = ?  " //
                + "\t\t      /* main update cnt ist h\u00f6her als update cnt in der mapping tabelle planet_customer_master */  " //
                + "\t\t  AND coalesce(mainCustomerRoles.update_cnt,0)  > coalesce(contactMaster.main_customer_role_update_cnt,0) " //
                + "  ";

            ps = connection.prepareStatement(sql);
            // Parameter order matches the placeholders, tenant first and POS code second;
            // intValue() relies on the null check in executeSQL.
            ps.setInt(1, tenantNo.intValue());
            ps.setString(2, posCd);
            r = ps.executeQuery();
            int qp = 1;
            while (r.next()) {
                // qp is reset for every row so the reads walk the select list from its first
                // column; a column added to or moved in the SELECT must be read at the same
                // position here.
                qp = 1;
                RepCustomerRole rr = new RepCustomerRole();
                rr.setTenantNo(new Integer(r.getInt(qp++))); // 1
                rr.setMasterCd(r.getString(qp++)); // 2
                rr.setPlanetMainCustomerRoleUpdateCnt(new Long(r.getLong(qp++))); // 3
                rr.setPlanetContactMasterUpdateCnt(new Long(r.getLong(qp++))); // 4
                rr.setPosCd(r.getString(qp++)); // 5
                rr.setContactNo(new Integer(r.getInt(qp++))); // 6
                // JDBC getInt and getLong return 0 for SQL NULL, so when the left join finds no
                // customer role, columns 7 to 9 arrive as 0 rather than null.
                rr.setPlanetCustomerRoleUpdateCnt(new Long(r.getLong(qp++))); // 7
                rr.setCustomerNo(new Integer(r.getInt(qp++))); // 8
                rr.setCompanyNo(new Integer(r.getInt(qp++))); // 9
                rr.setComment(r.getString(qp++)); // 10
                rr.setNotes(r.getString(qp++)); // 11
                rr.setCustomerGroupNo(new Integer(r.getInt(qp++))); // 12
                // Birthday stays unset when the column is null, because a null Timestamp has no
                // time to convert.
                Timestamp tsBirthday = r.getTimestamp(qp++);
                if (tsBirthday != null) {
                    rr.setBirthday(new Date(tsBirthday.getTime())); // 13
                }
                // These three flags are read as integers; any non-zero value becomes true.
                rr.setGroupRole(r.getInt(qp++) != 0); // 14
                rr.setUnselectable(r.getInt(qp++) != 0); // 15
                rr.setImported(r.getInt(qp++) != 0); // 16
                // A true answer from the listener stops reading; the remaining rows are never
                // fetched and the finally block still closes everything.
                if (l.processResult(rr)) {
                    return;
                }
            }
        } finally {
            // The result set is closed before its statement, and close errors are swallowed so
            // they cannot replace an exception thrown by the query.
            if (r != null) {
                try {
                    r.close();
                }
                catch (SQLException ignoreIt) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                }
                catch (SQLException ignoreIt) {
                }
            }
        }
    }    

    /**
     * Both keys are checked before the connection is touched, each failing with code 14; SQL and
     * IO errors are printed and wrapped in TransactException.
     */
    public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {
        if (tenantNo == null) {
            throw new TransactException(14, "tenantNo is null");
        }
        if (posCd == null) {
            throw new TransactException(14, "posCd is null");
        }
        try {
            getCustomerRolesWithDifferences(connection, cache, l);
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            throw new TransactException(ex);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw new TransactException(ex);
        }
    }

    /**
     * Nothing to do here, because all results are delivered to the listener during executeSQL.
     */
    public void executeCache(Cache cache, IAsyncResultListener l) throws TransactException {
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

}
