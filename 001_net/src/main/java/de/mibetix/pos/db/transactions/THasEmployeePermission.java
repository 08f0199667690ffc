/*
 * Answers whether an employee holds every permission code in a given list, returning a Boolean.
 * executeSQL builds a TGetEmployeePermissions from its own tenant, POS code, company, employee and
 * drawer fields, runs it on the same connection and cache, and checks each requested code against
 * the keys of the returned map. The answer is stored in returnValue, so executeCache repeats it
 * without a query. Tenant, POS code, company and employee are required, while drawerNo is passed
 * on as set, including null.
 */
package de.mibetix.pos.db.transactions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public  class THasEmployeePermission
      extends
        Transaction {

    public THasEmployeePermission() {
    }


    private Integer tenantNo;

    private String posCd;

    private Integer companyNo;

    private Integer employeeNo;

    private Integer drawerNo;

    /**
     * Codes that must all be present; a null or empty list makes the answer false rather than
     * true.
     */
    private Vector<String> permissionsToCheck;

    private Serializable returnValue = null;

    private static final long serialVersionUID = 1L;


    public Serializable executeSQL( Connection connection, Cache cache ) throws TransactException {

        Boolean hasPermission = new Boolean( false );


        if ( tenantNo == null ) throw new TransactException( 14, "no tenantNo given");
        if ( posCd == null ) throw new TransactException( 14, "no posCd given");
        if ( companyNo == null ) throw new TransactException( 14, "no companyNo given");
        if ( employeeNo == null ) throw new TransactException( 14, "no employeeNo given");

        // The nested transaction is run by calling its executeSQL directly on this call's
        // connection and cache.
        TGetEmployeePermissions tGetPermissions = new TGetEmployeePermissions();
        tGetPermissions.setCompanyNo( companyNo );
        tGetPermissions.setEmployeeNo( employeeNo );
        tGetPermissions.setPosCd( posCd );
        tGetPermissions.setDrawerNo( drawerNo );
        tGetPermissions.setTenantNo( tenantNo );

        // The result is cast to a map from code to integer without a type check; only its keys are
        // used below.
        LinkedHashMap<String, Integer> availablePermissions = ( LinkedHashMap<String, Integer> ) tGetPermissions.executeSQL( connection, cache );

        // foundAll starts true only when a map came back; a null map leaves the answer false.
        boolean foundAll = availablePermissions != null;
        if ( availablePermissions != null ) {
            if ( permissionsToCheck == null || permissionsToCheck.size() == 0 ) {
                foundAll = false;
            }
            else {
                // check the Permissions
                for ( String permissionCd : permissionsToCheck ) {
                    if ( !availablePermissions.containsKey( permissionCd ) )
                        foundAll = false;
                }
            }
        }

        hasPermission = new Boolean( foundAll );

        // Kept so that executeCache returns the same answer later.
        this.returnValue = hasPermission;

        return hasPermission;
    }

    protected void close( PreparedStatement ps ) {
        if ( ps != null ) {
            try {
                ps.close();
            }
            catch ( SQLException e ) {
            }
        }
    }

    protected void close( ResultSet r ) {
        if ( r != null ) {
            try {
                r.close();
            }
            catch ( SQLException e ) {
            }
        }
    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo( Integer tenantNo ) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd( String posCd ) {
        this.posCd = posCd;
    }

    @Override
    public Serializable executeCache( Cache cache ) throws TransactException {
        return this.returnValue;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo( Integer companyNo ) {
        this.companyNo = companyNo;
    }

    public Integer getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo( Integer employeeNo ) {
        this.employeeNo = employeeNo;
    }

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo( Integer drawerNo ) {
        this.drawerNo = drawerNo;
    }

    public Vector<String> getPermissionsToCheck() {
        return this.permissionsToCheck;
    }

    public void setPermissionsToCheck( Vector<String> permissionsToCheck ) {
        this.permissionsToCheck = permissionsToCheck;
    }

}
