/*
 * Looks up the drawer-printer record for one tenant, POS code, drawer number and printer type, and
 * returns it as a PosDrawerPrinter, or null when no row matches or the query fails. executeSQL
 * builds the select from the cached table mapping for PosDrawerPrinter, binds the four keys in
 * order and maps only the first row. It stores the result in returnValue, so a later executeCache
 * call returns the same object without touching the database. All four keys must be set through
 * their setters before executeSQL runs.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosDrawerPrinter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public  class TGetSelectedDrawerPrinter
      extends
        Transaction {

    public TGetSelectedDrawerPrinter() {
    }


    private Integer tenantNo;

    private String posCd;

    private Integer drawerNo;

    private Integer printerType;

    /**
     * Holds the result of the last executeSQL run and stays null until then, so executeCache
     * returns null before the first run.
     */
    private Serializable returnValue = null;

    private static final long serialVersionUID = 1L;


    public Serializable executeSQL( Connection connection, Cache cache ) throws TransactException {

        // Each missing key aborts with error code 14 before any statement is prepared, so
        // incomplete input opens no JDBC resources.
        if ( tenantNo == null ) throw new TransactException( 14, "no tenantNo given");
        if ( posCd == null ) throw new TransactException( 14, "no posCd given");
        if ( drawerNo == null ) throw new TransactException( 14, "no drawerNo given");
        if ( printerType == null ) throw new TransactException( 14, "no printerType given");

        PreparedStatement ps = null;
        ResultSet r = null;
        PosDrawerPrinter pD = null;
        try {
            CacheTable ct = cache.getCacheTable( PosDrawerPrinter.class.getName() );
            // The column list and table name come from the cache mapping with alias t, so the
            // select follows whatever columns that mapping defines. The placeholders are bound in
            // the order tenant, POS code, drawer, printer type.
            String sql = " select " + ct.getColumnList( "t" );
            sql += " from " + ct.getTableName() + " t";
            sql += " where tenant_no = ? ";
            sql += " and pos_cd = ? ";
            sql += " and drawer_no = ? ";
            sql += " and printer_type = ? ";

            ps = connection.prepareStatement( sql );
            int qp = 1;
            ps.setInt( qp++, tenantNo.intValue() );
            ps.setString( qp++, posCd );
            ps.setInt( qp++, drawerNo.intValue() );
            ps.setInt( qp++, printerType.intValue() );

            r = ps.executeQuery();
            // Only the first row is mapped and any further rows with the same four keys are
            // ignored; with no row, pD stays null.
            if ( r.next() ) {
                pD = new PosDrawerPrinter();
                ct.getResult( pD, r, 1 );
            }

        }
        catch ( Exception ex ) {
            // Any exception, including a failed cache lookup, is printed and not rethrown, so the
            // caller gets null exactly as for a missing row.
            ex.printStackTrace();
        }
        finally {
            close( r );
            close( ps );
        }

        // Stored even when null, so executeCache reflects the latest run.
        this.returnValue = pD;

        return pD;
    }

    /**
     * Closes quietly: a null statement is skipped and a close failure is ignored, so cleanup in
     * finally cannot replace the result with an exception.
     */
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

    /**
     * Returns the value stored by the last executeSQL run without querying.
     */
    @Override
    public Serializable executeCache( Cache cache ) throws TransactException {
        return this.returnValue;
    }

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo( Integer drawerNo ) {
        this.drawerNo = drawerNo;
    }

    public Integer getPrinterType() {
        return this.printerType;
    }

    public void setPrinterType( Integer printerType ) {
        this.printerType = printerType;
    }

}
