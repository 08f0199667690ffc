/*
 * Builds the access rights of one tenant per login name: permission codes, company numbers and
 * business units. populate reads business units, then users, then grants every company and
 * business unit to the "mibetix" login, then reads group members and merges the groups'
 * permissions, companies and business units into each member's RUser; every table is read through
 * TableReader with the engine's cache and tenant number. A received Transaction makes the engine
 * reload, which builds a new rater instead of changing this one. The getUser* methods hand out the
 * live tables of the matching RUser, or null for an unknown login.
 */
package de.mibetix.planet;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Company;
import de.mibetix.pos.beans.User;
import de.mibetix.pos.beans.UserGroupBusinessunit;
import de.mibetix.pos.beans.UserGroupCompany;
import de.mibetix.pos.beans.UserGroupMember;
import de.mibetix.pos.beans.UserGroupPermission;
import de.mibetix.pos.worker.TableReader;

import java.io.Serializable;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;

import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public abstract class AbstractPlanetRater extends AbstractRater {

    /**
     * Rights of one login; permissions and companies are used as sets, and each add method ignores
     * a key already present, so the first entry stays.
     */
    private class RUser {
        private String loginNm;
        private Hashtable<String, Integer> permissions = new Hashtable<String, Integer>();
        private Hashtable<Integer, Integer> companies = new Hashtable<Integer, Integer>();
        private Hashtable<String, Businessunit> businessunits = new Hashtable<String, Businessunit>();

        /**
         * adds a new permissionCd of a user
         * 
         * @param permission
         *        permission code
         */
        public void addPermission(String permission) {
            if (!this.permissions.containsKey(permission)) {
                // The value 1 is only a marker; callers go by the presence of the permission code
                // as key.
                this.permissions.put(permission, new Integer(1));
            }
        }

        /**
         * adds a new company to this user
         * 
         * @param companyNo
         *        companyNo
         */
        public void addCompany(Integer companyNo) {
            if (!this.companies.containsKey(companyNo)) {
                this.companies.put(companyNo, companyNo);
            }
        }

        /**
         * adds a new businessunitNo to this user
         * 
         * @param key
         *        assigned key
         * @param businessunit
         *        assigned businessunit
         */
        public void addBusinessunit(String key, Businessunit businessunit) {
            if (!this.businessunits.containsKey(key)) {
                this.businessunits.put(key, businessunit);
            }
        }
    }

    /**
     * Members of one user group, kept as a set of login names.
     */
    private class RUserGroupUser {
        private String userGroupCd;
        private Hashtable<String, String> assignedLoginNames = new Hashtable<String, String>();

        /**
         * @param loginNm
         */
        public void addLoginNm(String loginNm) {
            if (!this.assignedLoginNames.containsKey(loginNm)) {
                this.assignedLoginNames.put(loginNm, loginNm);
            }
        }
    }

    /**
     * Source of the cache and tenant number for every table read, and the engine told to reload on
     * transactions.
     */
    protected final PlanetEngine posRatingEngine;

    /**
     * Keyed by login name; only logins read from the User table get an entry, so group grants for
     * any other login are dropped.
     */
    protected Hashtable<String, RUser> userPermissionRights = new Hashtable<String, RUser>();

    private HashMap<String, RUserGroupUser> assignedUserGroups = new HashMap<String, RUserGroupUser>();

    /**
     * Business units keyed by the TableReader key; the group lookup below only finds entries whose
     * key equals the string built by getBusinessunitKeyString.
     */
    private TreeMap<String, Businessunit> businessunits = new TreeMap<String, Businessunit>();

    /**
     * Create a new rater with the given PlanetEngine.
     * 
     * @param posRatingEngine
     *        the PlanetEngine to use
     */
    public AbstractPlanetRater(PlanetEngine posRatingEngine) {
        this.posRatingEngine = posRatingEngine;
    }

    /**
     * get permissions of logged in user
     * 
     * @param loginNm
     *        loginNm of user
     * @return Hashtable with permissionCds
     */
    protected Hashtable<String, Integer> getUserPermissions(String loginNm) {
        // Returns the RUser's own table rather than a copy, or null when the login has no entry.
        RUser rUser = this.userPermissionRights.get(loginNm);
        if (rUser != null) {
            return rUser.permissions;
        }
        return null;
    }

    /**
     * @param loginNm
     * @return
     */
    protected Hashtable<Integer, Integer> getUserCompanyRights(String loginNm) {
        RUser rUser = this.userPermissionRights.get(loginNm);
        if (rUser != null) {
            return rUser.companies;
        }
        return null;
    }

    /**
     * @param loginNm
     * @return
     */
    protected Hashtable<String, Businessunit> getUserBusinessunitRights(String loginNm) {
        RUser rUser = this.userPermissionRights.get(loginNm);
        if (rUser != null) {
            return rUser.businessunits;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void populate(Connection c) throws Exception {
        // Business units must be loaded first, because the "mibetix" grant and the group business
        // unit grants read this.businessunits.
        this.populateBusinessunits(c);
        this.populateUsers(c);
    }

    private void populateBusinessunits(Connection c) throws TransactException {
        TableReader<Businessunit> tableReader = new TableReader<Businessunit>(c, this.posRatingEngine.cache, new Businessunit(), this.posRatingEngine
                .getTenantNo());
        // Replaces the map as a whole instead of adding to it.
        this.businessunits = tableReader.getTable();
    }

    private void populateUsers(Connection c) throws TransactException {
        TableReader<User> tableReader = new TableReader<User>(c, this.posRatingEngine.cache, new User(), this.posRatingEngine.getTenantNo());
        TreeMap<String, User> users = tableReader.getTable();
        for (String key : users.keySet()) {
            User user = users.get(key);
            // Several user rows with the same login name share one RUser.
            RUser ruser = this.userPermissionRights.get(user.getLoginNm());
            if (ruser == null) {
                ruser = new RUser();
                ruser.loginNm = user.getLoginNm();
                this.userPermissionRights.put(user.getLoginNm(), ruser);
            }
        }

        // Group members must be read before the three group grant passes, which look up
        // assignedUserGroups.
        this.populateMibetixUser(c);
        this.populateUserGroupMembers(c);
        this.populateUserGroupPermissions(c);
        this.populateUserGroupCompanies(c);
        this.populateUserGroupBusinessunits(c);

    }

    /**
     * grants the "mibetix" user all companies and businessunits
     * 
     * @param c
     */
    private void populateMibetixUser(Connection c) throws TransactException {
        TableReader<Company> tableReader = new TableReader<Company>(c, this.posRatingEngine.cache, new Company(), this.posRatingEngine.getTenantNo());
        TreeMap<String, Company> companies = tableReader.getTable();
        // Only a login named exactly "mibetix" receives every company and business unit of the
        // tenant; if no such user exists nothing is granted here.
        RUser ruser = this.userPermissionRights.get("mibetix");
        if (ruser != null) {
            for (String key : companies.keySet()) {
                Company company = companies.get(key);
                ruser.addCompany(company.getCompanyNo());
            }
        }
        if (ruser != null) {
            for (String key : this.businessunits.keySet()) {
                Businessunit businessunit = this.businessunits.get(key);
                ruser.addBusinessunit(businessunit.getKey(), businessunit);
            }
        }
    }

    private void populateUserGroupMembers(Connection c) throws TransactException {
        TableReader<UserGroupMember> tableReader = new TableReader<UserGroupMember>(c, this.posRatingEngine.cache, new UserGroupMember(),
                this.posRatingEngine.getTenantNo());
        TreeMap<String, UserGroupMember> users = tableReader.getTable();
        for (String key : users.keySet()) {
            UserGroupMember userGroupMember = users.get(key);
            // A group entry is created on its first member row; a login listed twice in a group is
            // kept once.
            RUserGroupUser ruserGroupUser = this.assignedUserGroups.get(userGroupMember.getUserGroupCd());
            if (ruserGroupUser == null) {
                ruserGroupUser = new RUserGroupUser();
                ruserGroupUser.userGroupCd = userGroupMember.getUserGroupCd();
                this.assignedUserGroups.put(userGroupMember.getUserGroupCd(), ruserGroupUser);
            }
            ruserGroupUser.addLoginNm(userGroupMember.getLoginNm());
        }
    }

    private void populateUserGroupPermissions(Connection c) throws TransactException {
        TableReader<UserGroupPermission> tableReader = new TableReader<UserGroupPermission>(c, this.posRatingEngine.cache, new UserGroupPermission(),
                this.posRatingEngine.getTenantNo());
        TreeMap<String, UserGroupPermission> userGroupPermissionTable = tableReader.getTable();
        for (String key : userGroupPermissionTable.keySet()) {
            UserGroupPermission userGroupPermission = userGroupPermissionTable.get(key);
            RUserGroupUser ruserGroupUser = this.assignedUserGroups.get(userGroupPermission.getUserGroupCd());
            // Rows for a group with no member rows are skipped.
            if (ruserGroupUser != null) {
                for (String loginNm : ruserGroupUser.assignedLoginNames.keySet()) {
                    // A group member login that was not read as a user gives a null here and is
                    // skipped.
                    RUser ruser = this.userPermissionRights.get(loginNm);
                    if (ruser != null) {
                        // A permission given by several groups is stored once.
                        ruser.addPermission(userGroupPermission.getPermissionCd());
                    }
                }
            }
        }
    }

    private void populateUserGroupCompanies(Connection c) throws TransactException {
        TableReader<UserGroupCompany> tableReader = new TableReader<UserGroupCompany>(c, this.posRatingEngine.cache, new UserGroupCompany(),
                this.posRatingEngine.getTenantNo());
        TreeMap<String, UserGroupCompany> userGroupCompanyTable = tableReader.getTable();
        for (String key : userGroupCompanyTable.keySet()) {
            UserGroupCompany userGroupCompany = userGroupCompanyTable.get(key);
            RUserGroupUser ruserGroupUser = this.assignedUserGroups.get(userGroupCompany.getUserGroupCd());
            if (ruserGroupUser != null) {
                for (String loginNm : ruserGroupUser.assignedLoginNames.keySet()) {
                    RUser ruser = this.userPermissionRights.get(loginNm);
                    if (ruser != null) {
                        ruser.addCompany(userGroupCompany.getCompanyNo());
                    }
                }
            }
        }
    }

    private void populateUserGroupBusinessunits(Connection c) throws TransactException {
        TableReader<UserGroupBusinessunit> tableReader = new TableReader<UserGroupBusinessunit>(c, this.posRatingEngine.cache, new UserGroupBusinessunit(),
                this.posRatingEngine.getTenantNo());
        TreeMap<String, UserGroupBusinessunit> userGroupBusinessunitTable = tableReader.getTable();
        for (String key : userGroupBusinessunitTable.keySet()) {
            UserGroupBusinessunit userGroupBusinessunit = userGroupBusinessunitTable.get(key);
            RUserGroupUser ruserGroupUser = this.assignedUserGroups.get(userGroupBusinessunit.getUserGroupCd());
            if (ruserGroupUser != null) {
                for (String loginNm : ruserGroupUser.assignedLoginNames.keySet()) {
                    RUser ruser = this.userPermissionRights.get(loginNm);
                    // The key joins tenant, company, department and business unit numbers with
                    // ";", e.g. 1, 2, 3 and 4 give "1;2;3;4".
                    Businessunit bu = this.businessunits.get(this.getBusinessunitKeyString(userGroupBusinessunit));
                    // A grant is added only when both the business unit and the member's RUser
                    // exist.
                    if (bu != null && ruser != null) {
                        ruser.addBusinessunit(bu.getKey(), bu);
                    }
                }
            }
        }
    }

    private String getBusinessunitKeyString(UserGroupBusinessunit userGroupBusinessunit) {
        if (userGroupBusinessunit != null) {
            return userGroupBusinessunit.getTenantNo() + ";" + userGroupBusinessunit.getCompanyNo() + ";" + userGroupBusinessunit.getDepartmentNo() + ";"
                    + userGroupBusinessunit.getBusinessunitNo();
        }
        return "";
    }

    /**
     * Implements {@link net.taldatec.transaction.ITransactionListener}. Triggers a reload of the PlanetEngine.
     */
    @Override
    public void processTransaction(Serializable o) {
        // Any Transaction triggers a reload, whatever it contains; other objects are ignored.
        if (o instanceof Transaction) {
            this.posRatingEngine.reload();
        }
    }
}
