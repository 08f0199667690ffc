/*
 * Streams to an async result listener, as RepContact beans, the main-database contacts of one
 * tenant and POS code whose update counter is higher than the one recorded in their contact-master
 * mapping. executeSQL checks that tenantNo and posCd are set, then calls
 * getContactsWithDifferences. That method runs one query, copies each row into a bean and passes
 * it on until the listener asks to stop. executeCache does nothing, so results come only from SQL.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.db.replication.bean.RepContact;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;

public class RepReadPlanetContactChanges  extends AsyncTransaction {

    private static final long serialVersionUID = 1L;

    /** tenantNo */
    private Integer tenantNo;

    /** posCd */
    private String posCd;

    
    /**
     * Lädt alle Kontakte aus der MainDB, deren Update-Zähler höher ist als in der Zuordnungstabelle
     */
    private void getContactsWithDifferences(Connection pCn, Cache pCache, IAsyncResultListener l) throws SQLException, IOException {


        // Closed in finally on every exit path, including an early stop by the listener.
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {

            
            String sql = "";

            // The column order here is the read order below: main counter, mapping counter, POS
            // code, mapped contact number, local contact number and counter, then the address
            // fields.
            sql += "\t\t\t SELECT mainContact.tenant_no  ";
            sql +=  ", mainContact.master_cd ";
            sql +=  "\t\t       , mainContact.update_cnt ";
            sql +=  "\t\t       , contactMaster.update_cnt ";
            sql +=  "\t\t       , contactMaster.pos_cd ";
            sql +=  "\t\t\t   , contactMaster.contact_no  ";
            sql +=  "\t\t\t   , contacts.contact_no  ";
            sql +=  "\t\t\t   , contacts.update_cnt  ";
            sql +=  "\t\t\t   , mainContact.contact_nm  "; 
            sql +=  "\t\t\t   , mainContact.first_nm  ";
            sql +=  "\t\t\t   , mainContact.salutation  ";
            sql +=  "\t\t\t   , mainContact.title  ";
            sql +=  "\t\t\t   , mainContact.street  ";
            sql +=  "\t\t\t   , mainContact.country_cd  ";
            sql +=  "\t\t\t   , mainContact.postal_cd  "; 
            sql +=  "\t\t       , mainContact.city  ";
            sql +=  "\t\t\t   , mainContact.email  ";
            sql +=  "\t\t\t   , mainContact.phone  ";
            sql +=  "\t\t\t   , mainContact.mobile  ";        
            sql +=  "\t\t    FROM planet_main_contacts mainContact  ";
            // The inner join drops main contacts that have no contact-master mapping; the WHERE
            // clause narrows the mappings to the given POS code.
            sql +=  "\t\t\tjoin planet_contact_master contactMaster ";
            sql +=  "              on mainContact.tenant_no = contactMaster.tenant_no ";
            sql +=  "             AND mainContact.master_cd = contactMaster.master_cd  ";
            // The left join keeps mapped contacts with no local planet_contacts row; the contacts
            // columns then come back NULL.
            sql +=  "\t\t\tleft join planet_contacts contacts ";
            sql +=  "              on contactMaster.tenant_no = contacts.tenant_no ";
            sql +=  "             AND contactMaster.pos_cd = contacts.pos_cd ";
            sql +=  "             AND contactMaster.contact_no = contacts.contact_no  ";
            sql +=  "\t\tWHERE mainContact.tenant_no = ?  ";
            sql +=  "\t\t  AND contactMaster.pos_cd = ?  ";
            sql +=  "\t\t      /* main update cnt ist h\u00f6her als update cnt in der mapping tabelle planet_customer_master */  ";
            // A main counter of 7 against a stored 6 passes, while 7 against 7 does not; a NULL
            // stored counter counts as 0, so any contact with a positive main counter and no
            // recorded count is sent.
            sql +=  "\t\t  AND coalesce(mainContact.update_cnt,0)  > coalesce(contactMaster.main_contact_update_cnt,0)   ";
            
  
        
            
            
            pst = pCn.prepareStatement(sql);
            // Bind order matches the WHERE placeholders: tenantNo first, posCd second.
            pst.setInt(1, this.tenantNo);
            pst.setString(2, this.posCd);
            rs = pst.executeQuery();

            RepContact exp;
            int col = 0;
            while (rs.next()) {
                // col restarts at 1 for each row, so the setter order must stay in step with the
                // select list.
                col = 1;
                exp = new RepContact();
                exp.setTenantNo(new Integer(rs.getInt(col++)));
                exp.setMasterCd(rs.getString(col++));
                exp.setPlanetMainContactUpdateCnt(new Long(rs.getLong(col++)));
                exp.setPlanetContactMasterUpdateCnt(new Long(rs.getLong(col++)));
                exp.setPosCd(rs.getString(col++));
                exp.setPlanetContactMasterContactNo(new Integer(rs.getInt(col++)));
                
                // When no local contact row exists, both values are NULL in SQL and read back as 0
                // by getInt and getLong, so the customer number set from the contact number below
                // is then 0 as well.
                exp.setContactNo(new Integer(rs.getInt(col++)));
                exp.setPlanetContactUpdateCnt(new Long(rs.getLong(col++)));
                
                // Kundennummer entspricht der Kontaktnummer
                exp.setCustomerNo(exp.getContactNo());
                
                // The last name comes from the contact_nm column.
                exp.setLastNm(rs.getString(col++));
                exp.setFirstNm(rs.getString(col++));
                exp.setSalutation(rs.getString(col++));
                exp.setTitle(rs.getString(col++));
                exp.setStreet(rs.getString(col++));
                exp.setCountryCd(rs.getString(col++));
                exp.setPostalCd(rs.getString(col++));
                exp.setCity(rs.getString(col++));
                exp.setEmail(rs.getString(col++));
                exp.setPhone(rs.getString(col++));
                exp.setMobile(rs.getString(col++));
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
            this.getContactsWithDifferences(pCn, pCache, l);
        } catch (SQLException ex) {
            // SQL errors and the IOException declared by getContactsWithDifferences are printed,
            // then rethrown wrapped in TransactException.
            ex.printStackTrace();
            throw new TransactException(ex);
        } catch (IOException ex) {
            ex.printStackTrace();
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
        // Must be set before executeSQL; a null value makes executeSQL throw.
        this.posCd = posCd;
    }
}
