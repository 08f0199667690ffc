/*
 * Collects the permission codes a login holds within one tenant and returns them as an
 * insertion-ordered map from code to 1. The login named posadmin short-circuits without a query
 * and gets every code that UserGroupPermissions lists as available. Any other login gets the
 * distinct codes granted to the user groups it belongs to in that tenant. executeCache returns
 * null, so no result is served from the cache.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.beans.UserGroupPermissions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public  class TGetUserPermissions
      extends
        TRead {

    public TGetUserPermissions() {
        super.setClient( false );
    }

    private Integer tenantNo;

    private String loginNm;

    private static final long serialVersionUID = 1L;

    public Serializable executeSQL( Connection connection, Cache cache ) throws TransactException {

        // Created before validation so that every normal return hands back this map. Its values
        // are always 1 and only the keys carry meaning.
        LinkedHashMap<String, Integer> availablePermissions = new LinkedHashMap<>();

        if ( tenantNo == null ) throw new TransactException( 14, "no tenantNo given");
        if ( loginNm == null ) throw new TransactException( 14, "no loginNm given");

        PreparedStatement ps = null;
        ResultSet r = null;

        // the built-in admin login gets every available permission
        if ( "posadmin".equals( loginNm ) ) {
            UserGroupPermissions ugp = new UserGroupPermissions();
            // Only the key set of the available-permissions map is used, and each value is
            // replaced by 1.
            for ( String key : ugp.getAvailablePermissions().keySet() ) {
                availablePermissions.put( key, new Integer( 1 ) );
            }
            return availablePermissions;
        }



        try {

            String sql = "select distinct t.permission_cd from user_group_permissions t";

            sql += " WHERE t.tenant_no=? ";
            // The subquery selects this login's groups in the same tenant, so tenantNo is bound
            // twice, once for the outer table and once for the membership table. For example, a
            // login in groups A and B receives the union of both groups' codes, with duplicates
            // removed by distinct.
            sql += " AND t.user_group_cd IN (SELECT distinct ugm.user_group_cd FROM  user_group_members ugm WHERE ugm.tenant_no= ? AND ugm.login_nm =?)";


            ps = connection.prepareStatement( sql );
            int qp = 1;
            ps.setInt( qp++, tenantNo.intValue() );
            ps.setInt( qp++, tenantNo.intValue() );
            ps.setString( qp++, this.loginNm );


            r = ps.executeQuery();

            while ( r.next() ) {
                String permissionCd = r.getString( 1 );
                availablePermissions.put( permissionCd, new Integer( 1 ) );
            }

            return availablePermissions;

        }
        catch ( Exception ex ) {
            // Errors are printed, not rethrown, and the method falls through to return whatever
            // codes were added before the failure, possibly none.
            ex.printStackTrace();
        }
        finally {
            close( r );
            close( ps );
        }

        return availablePermissions;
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


    @Override
    public Serializable executeCache( Cache cache ) throws TransactException {
        return null;
    }

    public String getLoginNm() {
        return this.loginNm;
    }

    public void setLoginNm( String loginNm ) {
        this.loginNm = loginNm;
    }

}
