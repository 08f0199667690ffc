/*
 * Finds a supplier by contact name within one tenant and company. It returns a SupplierRole
 * holding the tenant, company, contact and supplier numbers, or null when no contact name matches.
 * As a JSON transaction that requires a session, execute hands the object itself to the
 * responder's agent and sends back whatever the agent returns. The name comparison ignores case,
 * and when several suppliers share the name, the one with the lowest supplier number wins.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.beans.SupplierRole;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public  class TGetSupplierByName
      extends
        TRead
        implements
          IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    private Integer tenantNo;

    private Integer companyNo;

    private String supplierName;

    public void setTenantNo( Integer tenantNo ) {
        this.tenantNo = tenantNo;
    }

    public void setCompanyNo( Integer companyNo ) {
        this.companyNo = companyNo;
    }

    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash( String sessionHash ) {
        this.sessionHash = sessionHash;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public void execute( Session session, IResponder response ) throws Exception {
        // The agent receives this object with its fields as they are set, so tenantNo, companyNo
        // and supplierName must be filled before execute is called.
        Object result = response.executeAgent( this );
        response.respond( result );
    }

    public Serializable executeSQL( Connection connection, Cache cache ) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            cache.getCacheTable( CustomerContractCondition.class.getName() );
            // The left join from supplier_roles to contacts matches on tenant and contact number.
            // The UPPER comparison on contact_nm then keeps only rows with a matching contact, and
            // ordering by supplier_no puts the lowest supplier number first.
            String sql = "SELECT ct.contact_no, sr.supplier_no ";
            sql += "from supplier_roles sr ";
            sql += "left join contacts ct on ct.tenant_no=sr.tenant_no and ct.contact_no=sr.contact_no ";
            sql += "WHERE sr.tenant_no=? ";
            sql += "and sr.company_no=? ";
            sql += "and UPPER(ct.contact_nm)=UPPER(?) order by sr.supplier_no";

            ps = connection.prepareStatement( sql );
            int qp = 1;
            // tenantNo and companyNo are unboxed without a prior check, so both must be set before
            // this runs.
            ps.setInt( qp++, this.tenantNo.intValue() );

            ps.setInt( qp++, this.companyNo.intValue() );

            ps.setString( qp++, this.supplierName );

            r = ps.executeQuery();
            // Only the first row is read; for example, rows with supplier numbers 7 and 12 yield
            // supplier 7.
            if ( !r.next() ) {
                return null;
            }

            SupplierRole supplierRole = new SupplierRole();
            // Tenant and company are copied from the inputs, while contact and supplier numbers
            // come from columns 1 and 2 of the row. A SQL NULL in either column reads as 0 through
            // getInt.
            supplierRole.setTenantNo( new Integer( tenantNo.intValue() ) );
            supplierRole.setCompanyNo( new Integer( companyNo.intValue() ) );
            supplierRole.setContactNo( new Integer( r.getInt( 1 ) ) );
            supplierRole.setSupplierNo( new Integer( r.getInt( 2 ) ) );

            return supplierRole;

        }
        catch ( SQLException e ) {
            // SQL, security and illegal-argument failures are wrapped in TransactException; other
            // runtime exceptions pass through unchanged.
            throw new TransactException( e );
        }
        catch ( SecurityException e ) {
            throw new TransactException( e );
        }
        catch ( IllegalArgumentException e ) {
            throw new TransactException( e );
        }
        finally {
            // Runs on every path, including the early null return, so the result set and statement
            // are released each time.
            close( r );
            close( ps );
        }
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

    public String getSupplierName() {
        return this.supplierName;
    }

    public void setSupplierName( String supplierName ) {
        this.supplierName = supplierName;
    }

}
