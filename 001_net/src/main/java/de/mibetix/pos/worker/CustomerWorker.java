/*
 * Reads and writes point-of-sale contact, customer role, customer master and contact master rows
 * for one tenant and company, and attaches the contacts it finds to the cards of a JSCardList. The
 * tenant and company numbers come from the PosContext given to the constructor or from the
 * setters. The tenant number is bound by every query, and the company number by the role and
 * customer master lookups, so both must be set before those calls. The card-extending methods call
 * the search methods. Those build SQL from CacheTable column lists and table names, or use
 * CacheTable read, insert and update. SQL errors mostly surface as TransactException code 8, other
 * failures mostly as code 14, and the master lookups treat code 11 from a read as no row.
 */
package de.mibetix.pos.worker;

import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.ContactMaster;
import de.mibetix.pos.beans.CustomerMaster;
import de.mibetix.pos.beans.CustomerRole;
import de.mibetix.pos.db.IPosContextProvider;
import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.UUID;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;
import net.ixvavel.pos.beans.GJSPlanetMainContact;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSLinkedContact;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.VRCard;

import org.apache.commons.codec.binary.Base64;

public class CustomerWorker implements IPosContextProvider
{

    /**
     * Tenant number bound as the first parameter of every query; setInt unboxes it, so a null
     * value fails at binding time.
     */
    private Integer tenantNo;

    /**
     * Company number that scopes customer role and customer master rows.
     */
    private Integer companyNo;

    private Integer departmentNo;

    private Integer businessunitNo;

    /**
     * Prefix of the master codes generated in storeCustomerMasterIDLocal; only setPosCd sets it,
     * the constructor does not.
     */
    private String posCd;

    private PosContext posContext;

    public CustomerWorker()
    {

    }

    /**
     * Copies the tenant, company, department and business unit numbers from the context. With a
     * null context all fields stay null and must be filled through the setters.
     */
    public CustomerWorker(PosContext posContext)
    {
        if (posContext != null)
        {
            this.setPosContext(posContext);
            this.tenantNo = posContext.getTenantNo();
            this.companyNo = posContext.getCompanyNo();
            this.departmentNo = posContext.getDepartmentNo();
            this.businessunitNo = posContext.getBusinessunitNo();
        }
    }

    /**
     * For each card, replaces its POS contact map with every non-deleted contact linked to the
     * master code of its planet main contact. A card without a planet main contact aborts the
     * whole call with code 14, and cards handled before it keep their new maps. A null list or
     * card list is returned unchanged; otherwise the same list object comes back.
     */
    public JSCardList extendPosCustomersByMastercode(IResponder response, Connection connection, JSCardList jsCardList)
            throws TransactException
    {

        if (jsCardList != null && jsCardList.getCardList() != null)
        {
            for (VRCard vrCard : jsCardList.getCardList())
            {
                GJSPlanetMainContact planetMainContact = vrCard.getJsPlanetMainContact();

                if (planetMainContact == null)
                {
                    throw new TransactException(14, "no planet main contact");
                }
                vrCard.setJsPosContacts(searchPosCustomersByMasterCd(response.getCache(), connection, planetMainContact
                        .getMasterCd()));
            }
            return jsCardList;
        }
        else
        {
            return jsCardList;
        }
    }

    /**
     * Resolves each card's single POS contact from the contact number its planet main contact
     * carries. It stamps that contact with the master code and stores it both as the card's
     * contact and as a one-entry map keyed by that contact number. No group-name map is passed, so
     * the customer group name stays unset.
     */
    public JSCardList extendPosCustomerByContactNo(IResponder response, Connection connection, JSCardList jsCardList)
            throws TransactException
    {

        if (jsCardList != null && jsCardList.getCardList() != null)
        {
            for (VRCard vrCard : jsCardList.getCardList())
            {
                JSPlanetMainContact planetMainContact = vrCard.getJsPlanetMainContact();
                // Both a missing planet main contact and a missing contact number abort with code
                // 14, because the lookup below needs the number.
                if (planetMainContact == null || planetMainContact.getPosContactNoFromContactMaster() == null)
                {
                    throw new TransactException(14, "no planet main contact");
                }
                JSContact jsContact = searchPosContactByContactNo(response.getCache(), connection,
                        planetMainContact.getPosContactNoFromContactMaster(), null);

                // searchPosContactByContactNo returns null when no contact row is found, which
                // aborts with code 14 as well.
                if (jsContact == null)
                {
                    throw new TransactException(14, "no pos contact");
                }
                jsContact.setMasterCd(planetMainContact.getMasterCd());
                vrCard.setJsPosContact(jsContact);
                HashMap<Integer, JSContact> contactList = new HashMap<Integer, JSContact>();
                contactList.put(planetMainContact.getPosContactNoFromContactMaster(), jsContact);
                vrCard.setJsPosContacts(contactList);
            }
            return jsCardList;
        }
        else
        {
            return jsCardList;
        }
    }

    /**
     * Returns the non-deleted POS contacts joined to the given master code, keyed by contact
     * number, each with its customer role for the current company when one exists. A contact
     * number that appears again in a later row is skipped, so each contact is built once and gets
     * a single role query.
     */
    public HashMap<Integer, JSContact> searchPosCustomersByMasterCd(Cache cache, Connection connection, String masterCd)
            throws TransactException
    {

        CacheTable ctContact = cache.getCacheTable(Contact.class.getName());
        CacheTable ctContactMaster = cache.getCacheTable(ContactMaster.class.getName());
        CacheTable ctCustomerRole = cache.getCacheTable(CustomerRole.class.getName());
        HashMap<Integer, JSContact> contactList = new HashMap<Integer, JSContact>();

        PreparedStatement ps = null;
        ResultSet r = null;
        PreparedStatement psRole = null;
        ResultSet rRole = null;
        try
        {
            // Selects the contact columns under alias c and joins contact master on tenant and
            // contact number. Rows are filtered to this tenant, this master code and a deleted
            // flag that is null or 0.
            String sql = new StringBuilder().append("SELECT ").append(ctContact.getColumnList("c")).append(" FROM ")
                    .append(ctContact.getTableName()).append(" c ").append(" JOIN ")
                    .append(ctContactMaster.getTableName()).append(" ccc ")
                    .append(" ON c.tenant_no = ccc.tenant_no  AND c.contact_no = ccc.contact_no").append(
                            " WHERE c.tenant_no = ? AND ccc.master_cd = ? AND coalesce(deleted,0 ) = 0").toString();
            // The role query is keyed by tenant, company and contact. The customer number is bound
            // to the contact number too, so contact 42 only matches a role row with customer_no
            // 42.
            String sqlRole = new StringBuilder().append("SELECT ").append(ctCustomerRole.getColumnList("c")).append(
                    " FROM ").append(ctCustomerRole.getTableName()).append(" c ").append(" JOIN ").append(
                    ctContactMaster.getTableName()).append(" ccc ").append(
                    " ON c.tenant_no = ccc.tenant_no  AND c.contact_no = ccc.contact_no").append(
                    " WHERE c.tenant_no = ? AND company_no = ?  AND c.contact_no = ? AND customer_no = ? ").toString();

            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, masterCd);
            r = ps.executeQuery();
            Contact c = null;
            int rp = 1;
            while (r.next())
            {
                rp = 1;
                c = new Contact();
                // getResult fills the Contact from the columns starting at position 1 and returns
                // the next position; rp is reset for every row.
                rp = ctContact.getResult(c, r, rp);
                JSContact jsContact = contactList.get(c.getContactNo());
                if (jsContact == null)
                {
                    jsContact = new JSContact();
                    jsContact.setJSContact(c);
                    jsContact.setContactOrigin(JSContact.ORIGIN_POS);
                    jsContact.setMasterCd(masterCd);
                    // A fresh statement is prepared for each new contact and closed right after
                    // its single use; finally closes the last one again if the loop exits by
                    // exception.
                    psRole = connection.prepareStatement(sqlRole);
                    psRole.setInt(1, this.tenantNo);
                    psRole.setInt(2, this.companyNo);
                    psRole.setInt(3, jsContact.getContactNo());
                    psRole.setInt(4, jsContact.getContactNo());
                    rRole = psRole.executeQuery();
                    // Only the first role row is read; without one the contact carries no role
                    // data.
                    if (rRole.next())
                    {
                        CustomerRole customerRole = new CustomerRole();
                        ctCustomerRole.getResult(customerRole, rRole, 1);
                        jsContact.setJSCustomerRoleData(customerRole);
                    }
                    SqlUtils.close(rRole);
                    SqlUtils.close(psRole);
                    contactList.put(c.getContactNo(), jsContact);
                }
            }
            return contactList;

        }
        catch (SQLException e)
        {
            // SQL failures map to code 8. Anything else, such as a NullPointerException from
            // binding a null tenant or company number, maps to code 14.
            throw new TransactException(8, e);
        }
        catch (Exception e)
        {
            throw new TransactException(14, e);
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
            SqlUtils.close(rRole);
            SqlUtils.close(psRole);
        }

    }

    /**
     * Runs the same contact query as searchPosCustomersByMasterCd but without the role lookup. The
     * contacts get origin POS but, unlike there, no master code is set on them.
     */
    public HashMap<Integer, JSContact> searchPosContactsByMasterCd(Cache cache, Connection connection, String masterCd)
            throws TransactException
    {

        CacheTable ctContact = cache.getCacheTable(Contact.class.getName());
        CacheTable ctContactMaster = cache.getCacheTable(ContactMaster.class.getName());
        HashMap<Integer, JSContact> contactList = new HashMap<Integer, JSContact>();

        PreparedStatement ps = null;
        ResultSet r = null;
        try
        {
            String sql = new StringBuilder().append("SELECT ").append(ctContact.getColumnList("c")).append(" FROM ")
                    .append(ctContact.getTableName()).append(" c ").append(" JOIN ")
                    .append(ctContactMaster.getTableName()).append(" ccc ")
                    .append(" ON c.tenant_no = ccc.tenant_no  AND c.contact_no = ccc.contact_no").append(
                            " WHERE c.tenant_no = ? AND ccc.master_cd = ? AND coalesce(deleted,0 ) = 0").toString();

            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, masterCd);
            r = ps.executeQuery();
            Contact c = null;
            int rp = 1;
            while (r.next())
            {
                rp = 1;
                c = new Contact();
                rp = ctContact.getResult(c, r, rp);
                JSContact jsContact = contactList.get(c.getContactNo());
                if (jsContact == null)
                {
                    jsContact = new JSContact();
                    jsContact.setJSContact(c);
                    jsContact.setContactOrigin(JSContact.ORIGIN_POS);
                    contactList.put(c.getContactNo(), jsContact);
                }
            }
            return contactList;

        }
        catch (SQLException e)
        {
            throw new TransactException(8, e);
        }
        catch (Exception e)
        {
            throw new TransactException(14, e);
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

    }

    /**
     * Reads one contact by tenant and contact number and, when it is found, adds its role for the
     * current company (customer number equal to contact number) and optionally the group name.
     * Returns null for a null contact number or when the contact read throws. A role read that
     * throws leaves the contact without role data.
     */
    public JSContact searchPosContactByContactNo(Cache cache, Connection connection, Integer contactNo,
            HashMap<Integer, String> customerGroupNames) throws TransactException
    {
        CacheTable ctContact = cache.getCacheTable(Contact.class.getName());
        CacheTable ctCustomerRole = cache.getCacheTable(CustomerRole.class.getName());

        JSContact jsContact = null;
        if (contactNo != null)
        {
            try
            {
                Contact keyContact = new Contact();
                keyContact.setTenantNo(this.tenantNo);
                keyContact.setContactNo(contactNo);
                Contact availableContact = null;
                try
                {
                    availableContact = (Contact) ctContact.read(connection, keyContact, new Contact());
                }
                catch (TransactException e)
                {
                    // A failed contact read is only printed, so the method returns null here
                    // instead of throwing.
                    e.printStackTrace();
                }
                if (availableContact != null)
                {
                    jsContact = new JSContact();
                    jsContact.setJSContact(availableContact);
                    CustomerRole keyCustomerRole = new CustomerRole();
                    keyCustomerRole.setTenantNo(this.tenantNo);
                    keyCustomerRole.setContactNo(contactNo);
                    keyCustomerRole.setCompanyNo(this.companyNo);
                    keyCustomerRole.setCustomerNo(contactNo);
                    CustomerRole availableCustomerRole = null;
                    try
                    {
                        availableCustomerRole = (CustomerRole) ctCustomerRole.read(connection, keyCustomerRole,
                                new CustomerRole());
                    }
                    catch (TransactException e)
                    {
                    }
                    if (availableCustomerRole != null)
                    {
                        jsContact.setJSCustomerRoleData(availableCustomerRole);
                        // The group name comes from the caller's map, keyed by customer group
                        // number; a number missing from the map sets the name to null.
                        if (customerGroupNames != null && jsContact.getCustomerGroupNo() != null)
                        {
                            jsContact.setCustomerGroupNm(customerGroupNames.get(jsContact.getCustomerGroupNo()));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                throw new TransactException(14, e);
            }
        }
        return jsContact;
    }

    /**
     * Reads the customer master row keyed by tenant, company, contact and customer number. Code 11
     * from the read yields null; any other code is rethrown with the same code and message.
     */
    public CustomerMaster getCurrentCustomerMaster(Integer contactNo, Integer customerNo, Connection c, Cache cache)
            throws TransactException

    {
        CacheTable ctCustomerMaster = cache.getCacheTable(CustomerMaster.class.getName());
        CustomerMaster customerMasterDatabase = null;
        CustomerMaster customerMasterSearch = new CustomerMaster();
        customerMasterSearch.setTenantNo(this.tenantNo);
        customerMasterSearch.setCompanyNo(this.companyNo);
        customerMasterSearch.setContactNo(contactNo);
        customerMasterSearch.setCustomerNo(customerNo);
        try
        {

            customerMasterDatabase = (CustomerMaster) ctCustomerMaster.read(c, customerMasterSearch,
                    new CustomerMaster());
        }
        catch (TransactException e)
        {
            if (e.getCode() != 11)
            {
                throw new TransactException(e.getCode(), e.getMessage());
            }
        }
        return customerMasterDatabase;
    }

    /**
     * Reads the contact master row from a key holding tenant and master code. Code 11 yields null;
     * other codes are rethrown with the same code and message.
     */
    public ContactMaster getCurrentContactMaster(Integer contactNo, String masterCd, Connection c, Cache cache)
            throws TransactException

    {
        CacheTable ctCustomerMaster = cache.getCacheTable(ContactMaster.class.getName());
        ContactMaster contactMasterDatabase = null;
        ContactMaster contactMasterSearch = new ContactMaster();
        contactMasterSearch.setTenantNo(this.tenantNo);
        contactMasterSearch.setMasterCd(masterCd);
        try
        {

            contactMasterDatabase = (ContactMaster) ctCustomerMaster.read(c, contactMasterSearch, new ContactMaster());
        }
        catch (TransactException e)
        {
            if (e.getCode() != 11)
            {
                throw new TransactException(e.getCode(), e.getMessage());
            }
        }
        return contactMasterDatabase;
    }

    /**
     * Finds a non-deleted contact master row by tenant and contact number with a direct query. It
     * returns the first row, or null when none matches; with no ORDER BY, the row picked among
     * several is whichever the database returns first.
     */
    public ContactMaster getCurrentContactMaster(Integer contactNo, Connection connection, Cache cache)
            throws TransactException

    {
        CacheTable ctContactMaster = cache.getCacheTable(ContactMaster.class.getName());
        PreparedStatement ps = null;
        ResultSet r = null;
        try
        {
            String sql = new StringBuilder().append("SELECT ").append(ctContactMaster.getColumnList("cm")).append(
                    " FROM ").append(ctContactMaster.getTableName()).append(" cm ").append(
                    " WHERE cm.tenant_no = ? AND cm.contact_no = ? AND coalesce(cm.deleted,0 ) = 0").toString();
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setInt(2, contactNo);
            r = ps.executeQuery();
            ContactMaster c = null;
            int rp = 1;
            if (r.next())
            {
                rp = 1;
                c = new ContactMaster();
                rp = ctContactMaster.getResult(c, r, rp);
                return c;
            }
            return null;
        }
        catch (SQLException e)
        {
            throw new TransactException(8, e);
        }
        catch (Exception e)
        {
            throw new TransactException(14, e);
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

    }

    /**
     * Creates or revives the customer master row for the contact and customer number. The master
     * code comes from jsLinkedContact when non-empty, or else is posCd, an underscore and the
     * Base64 text of a random UUID; posCd "P1" gives "P1_" followed by the encoded UUID.
     * jsLinkedContact must not be null. Both paths stamp update_cnt with the next tenant-wide
     * value.
     */
    public CustomerMaster storeCustomerMasterIDLocal(Integer contactNo, Integer customerNo, Connection c, Cache cache,
            JSLinkedContact jsLinkedContact) throws TransactException
    {

        CacheTable ctCustomerMaster = cache.getCacheTable(CustomerMaster.class.getName());
        CustomerMaster customerMasterDatabase = null;
        try
        {
            customerMasterDatabase = this.getCurrentCustomerMaster(contactNo, customerNo, c, cache);

        }
        catch (TransactException e)
        {
            if (e.getCode() != 11)
            {
                throw new TransactException(e.getCode(), e.getMessage());
            }
        }
        try
        {
            if (customerMasterDatabase == null)
            {
                // new Customer Master entry
                CustomerMaster customerMasterSearch = new CustomerMaster();
                customerMasterSearch.setTenantNo(this.tenantNo);
                customerMasterSearch.setCompanyNo(this.companyNo);
                customerMasterSearch.setContactNo(contactNo);
                customerMasterSearch.setCustomerNo(customerNo);
                if (jsLinkedContact.getMasterCd() != null && !jsLinkedContact.getMasterCd().isEmpty())
                {
                    customerMasterSearch.setMasterCd(jsLinkedContact.getMasterCd());
                    // update_cnt is the highest value for this tenant in the customer master table
                    // plus one: a maximum of 41 gives 42, and no rows (MAX is NULL) gives 1.
                    customerMasterSearch.setUpdateCnt(this.getNextLong(c, new StringBuilder().append(
                            "SELECT MAX(update_cnt) FROM ").append(ctCustomerMaster.getTableName()).append(
                            " WHERE tenant_no = ?").toString()));
                }
                else
                {
                    UUID uuid = UUID.randomUUID();
                    customerMasterSearch.setMasterCd(new StringBuilder().append(this.posCd).append("_").append(
                            Base64.encodeBase64String(uuid.toString().getBytes())).toString());
                    customerMasterSearch.setUpdateCnt(this.getNextLong(c, new StringBuilder().append(
                            "SELECT MAX(update_cnt) FROM ").append(ctCustomerMaster.getTableName()).append(
                            " WHERE tenant_no = ?").toString()));
                }
                // Only SQLException is caught below, so any other exception from insert or update
                // passes through unchanged.
                return (CustomerMaster) ctCustomerMaster.insert(c, customerMasterSearch, false);
            }
            else
            {
                // update existing Customer Master entry
                customerMasterDatabase.setDeleted(false);
                // An existing row always gets a new master code, either the linked one or a
                // freshly generated one, so repeated calls without a linked code change it every
                // time.
                if (jsLinkedContact.getMasterCd() != null && !jsLinkedContact.getMasterCd().isEmpty())
                {
                    customerMasterDatabase.setMasterCd(jsLinkedContact.getMasterCd());
                }
                else
                {
                    UUID uuid = UUID.randomUUID();
                    customerMasterDatabase.setMasterCd(new StringBuilder().append(this.posCd).append("_").append(
                            Base64.encodeBase64String(uuid.toString().getBytes())).toString());
                }
                customerMasterDatabase.setUpdateCnt(this.getNextLong(c, new StringBuilder().append(
                        "SELECT MAX(update_cnt) FROM ").append(ctCustomerMaster.getTableName()).append(
                        " WHERE tenant_no = ?").toString()));

                // The row that was read serves as both the key and the new values for the update.
                return (CustomerMaster) ctCustomerMaster.update(c, customerMasterDatabase, customerMasterDatabase);
            }
        }
        catch (SQLException e)
        {
            // A database error while computing update_cnt maps to code 8.
            throw new TransactException(8, e);
        }
    }

    /**
     * Inserts a contact master row when none exists for this masterCd. An existing row is
     * rewritten undeleted only when deleted is true; otherwise it is returned as found. A failed
     * insert or update is passed on with code 14.
     */
    public ContactMaster storeContactMasterLocal(Integer contactNo, String masterCd, boolean deleted, Connection c,
            Cache cache) throws TransactException
    {

        CacheTable ctCustomerMaster = cache.getCacheTable(ContactMaster.class.getName());
        ContactMaster contactMasterDatabase = null;
        try
        {
            // The contact master row is looked up by tenant and master code before deciding
            // whether to insert or update.
            contactMasterDatabase = this.getCurrentContactMaster(contactNo, masterCd, c, cache);

        }
        catch (TransactException e)
        {
            if (e.getCode() != 11)
            {
                throw new TransactException(e.getCode(), e.getMessage());
            }
        }
        try
        {
            if (contactMasterDatabase == null)
            {
                // new Contact Master entry
                ContactMaster customerMasterSearch = new ContactMaster();
                customerMasterSearch.setTenantNo(this.tenantNo);
                customerMasterSearch.setMasterCd(masterCd);
                customerMasterSearch.setContactNo(contactNo);
                // A new row carries tenant, master code and contact number; the deleted flag is
                // left at the bean's default.
                return (ContactMaster) ctCustomerMaster.insert(c, customerMasterSearch, false);
            }
            else if (deleted)
            {
                // update existing Contact Master entry
                contactMasterDatabase.setDeleted(false);
                return (ContactMaster) ctCustomerMaster.update(c, contactMasterDatabase, contactMasterDatabase);
            }
            return contactMasterDatabase;
        }
        catch (Exception e)
        {
            throw new TransactException(14, e);
        }
    }

    /**
     * Binds the tenant and a string id as parameters 1 and 2 and returns the first column plus
     * one. It returns 1 when there is no row or the value is SQL NULL; a row holding 7 gives 8.
     */
    private Integer getNextId(Connection connection, String sql, String uid) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, uid);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next())
            {
                if (r.getObject(1) != null)
                    nextId = new Integer(r.getInt(1) + 1);
            }
            return nextId;
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Same computation as getNextId, but the result is returned as a Long.
     */
    private Long getNextLong(Connection connection, String sql, String uid) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, uid);
            r = ps.executeQuery();
            Long nextId = new Long(1);
            if (r.next())
            {
                if (r.getObject(1) != null)
                    nextId = new Long(r.getInt(1) + 1);
            }
            return nextId;
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Computes the update_cnt values above. Only the tenant is bound, so the SQL must have exactly
     * one parameter. It returns the first column plus one, or 1 when that is NULL, and any
     * SQLException goes to the caller.
     */
    private Long getNextLong(Connection connection, String sql) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            r = ps.executeQuery();
            Long nextId = new Long(1);
            if (r.next())
            {
                if (r.getObject(1) != null)
                    nextId = new Long(r.getInt(1) + 1);
            }
            return nextId;
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    public Integer getCompanyNo()
    {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo)
    {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo()
    {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo)
    {
        this.departmentNo = departmentNo;
    }

    public String getPosCd()
    {
        return posCd;
    }

    /**
     * Sets the prefix used for generated master codes.
     */
    public void setPosCd(String postCd)
    {
        this.posCd = postCd;
    }

    public void setTenantNo(Integer tenantNo)
    {
        this.tenantNo = tenantNo;
    }

    public Integer getTenantNo()
    {
        return tenantNo;
    }

    public void setBusinessunitNo(Integer businessunitNo)
    {
        this.businessunitNo = businessunitNo;
    }

    public Integer getBusinessunitNo()
    {
        return businessunitNo;
    }

    public PosContext getPosContext()
    {
        return posContext;
    }

    public void setPosContext(PosContext context)
    {
        posContext = context;
    }

}
