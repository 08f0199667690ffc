/*
 * Decides whether a drawer of a POS is open on a given day and, when it is, makes sure an open POS
 * session exists for it. The drawer day closure row for that tenant, POS code, drawer and calendar
 * day gives the first answer, and a missing row counts as open. If the drawer is open, the POS day
 * closure row for the same tenant, POS code and day can turn the answer to closed. Only when both
 * checks leave it open does the code look up the current session with TCheckForOpenPosSession. If
 * no session is found, or the one found has an end time, it starts a new one with
 * TStartNewPosSession.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DrawerDayClosure;
import de.mibetix.pos.beans.PosDayClosure;
import de.mibetix.pos.beans.PosSession;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public  class TIsDrawerOpen
      extends
        TRead {

    public TIsDrawerOpen() {
        super.setClient( false );
    }

    private Integer tenantNo;

    private String posCd;

    private Integer drawerNo;

    private Date day;

    /**
     * Reset to false at the start of each executeSQL run and returned by executeCache; null until
     * executeSQL has run.
     */
    private Boolean isOpen;

    private static final long serialVersionUID = 1L;

    public Serializable executeSQL(
        Connection connection, Cache cache )
        throws TransactException {
        isOpen = new Boolean( false );
        // Carries the status from the drawer query into the POS query and stays null when no
        // drawer row is found.
        Integer statusReturnValue = null;
        DrawerDayClosure ddc = null;
        if ( tenantNo == null ) throw new TransactException( 14, "no tenantNo given");
        if ( posCd == null ) throw new TransactException( 14, "no posCd given");
        if ( drawerNo == null ) throw new TransactException( 14, "no drawerNo given");
        if ( day == null ) throw new TransactException( 14, "no day given");

        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            // Columns and table come from the cache mapping for DrawerDayClosure, with alias ps.
            CacheTable ct = cache.getCacheTable( de.mibetix.pos.beans.DrawerDayClosure.class.getName() );
            String sql = "select ";
            sql += ct.getColumnList( "ps" );
            sql += " from " + ct.getTableName() + " ps";
            sql += " WHERE ps.tenant_no = ? ";
            sql += " AND ps.pos_cd = ? ";
            sql += " AND ps.drawer_no = ? ";
            // Both sides are cast to DATE, so only the calendar day is compared: a day value at
            // any time of day matches the row for that date.
            sql += " AND cast (ps.closure_day as DATE) = cast (? as DATE) ";

            ps = connection.prepareStatement( sql );
            int qp = 1;
            ps.setInt( qp++, this.tenantNo.intValue() );
            ps.setString( qp++, this.posCd );
            ps.setInt( qp++, this.drawerNo.intValue() );
            //FIXME datum mit uhrzeit?
            ps.setTimestamp( qp++, new Timestamp( this.day.getTime() ) );

            r = ps.executeQuery();
            // Only the first matching row is read, and its status decides the drawer state.
            if ( r.next() ) {
                ddc = new DrawerDayClosure();
                ct.getResult( ddc, r, 1 );
                statusReturnValue = ddc.getStatus();
            }
            // Closing again in finally has no effect, because closing an already closed JDBC
            // statement or result set does nothing.
            close( r );
            close( ps );
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
            // Any failure is printed and rethrown with code 14, so a query error stops the check
            // instead of reporting a drawer state.
            throw new TransactException( 14, ex );
        }
        finally {
            close( r );
            close( ps );
        }

        // A drawer with no closure row for the day counts as open.
        if ( statusReturnValue == null ) statusReturnValue = new Integer( DrawerDayClosure.OPEN );

        // Any status other than OPEN leaves isOpen false, which also skips the POS check and the
        // session handling below.
        if ( statusReturnValue.intValue() == DrawerDayClosure.OPEN ) {
            isOpen = new Boolean( true );
        }

        PosDayClosure pdc = null;
        if ( isOpen ) {
            try {
                CacheTable ct = cache.getCacheTable( de.mibetix.pos.beans.PosDayClosure.class.getName() );
                String sql = "select ";
                sql += ct.getColumnList( "ps" );
                sql += " from " + ct.getTableName() + " ps";
                sql += " WHERE ps.tenant_no = ? ";
                sql += " AND ps.pos_cd = ? ";
                sql += " AND cast (ps.closure_day as DATE) = cast (? as DATE) ";

                // Reuses ps and r, whose earlier statement and result set were already closed
                // above.
                ps = connection.prepareStatement( sql );
                int qp = 1;
                ps.setInt( qp++, this.tenantNo.intValue() );
                ps.setString( qp++, this.posCd );
                //FIXME datum mit uhrzeit?
                ps.setTimestamp( qp++, new Timestamp( this.day.getTime() ) );

                r = ps.executeQuery();
                // If the POS has no row for the day, statusReturnValue keeps the status carried
                // over from the drawer query.
                if ( r.next() ) {
                    pdc = new PosDayClosure();
                    ct.getResult( pdc, r, 1 );
                    statusReturnValue = pdc.getStatus();
                }
                // Only a status equal to PosDayClosure.CLOSED turns the answer to false; for
                // example, a drawer status of OPEN with a POS status of CLOSED returns false.
                if ( statusReturnValue.intValue() == PosDayClosure.CLOSED ) isOpen = new Boolean( false );
            }
            catch ( Exception ex ) {
                ex.printStackTrace();
                throw new TransactException( 14, ex );
            }
            finally {
                close( r );
                close( ps );
            }
        }

        // wenn offen, prüfe, ob PosSession vorhanden ist, ggf. diese neu anlegen
        if ( isOpen ) {
            TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
            tCheck.setPosCd( posCd );
            tCheck.setTenantNo( tenantNo );
            tCheck.setDrawerNo( drawerNo );
            // The check runs on the same connection and cache, and its result is cast to
            // PosSession.
            PosSession existingPosSession = ( PosSession ) tCheck.executeSQL( connection, cache );

            if ( existingPosSession != null ) {
                // A session with an end timestamp counts as finished and is handled as if there
                // were no session.
                if ( existingPosSession.getSessionEndTs() != null ) {
                    existingPosSession = null;
                }
            }
            // neue Session starten
            if ( existingPosSession == null ) {
                TStartNewPosSession tStartNewPosSession = new TStartNewPosSession();
                tStartNewPosSession.setDrawerNo( drawerNo );
                tStartNewPosSession.setPosCd( posCd );
                tStartNewPosSession.setTenantNo( tenantNo );
                // Starting the session does not change the answer; the method still returns
                // isOpen.
                Serializable result = tStartNewPosSession.executeSQL( connection, cache );
                if ( result != null ) {
                    if ( result instanceof PosSession ) {
                        existingPosSession = ( PosSession ) result;
                    }
                }
            }
        }

        return isOpen;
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

    /**
     * Returns the answer from the last executeSQL run without querying or touching sessions.
     */
    @Override
    public Serializable executeCache( Cache cache ) throws TransactException {
        return this.isOpen;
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

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo( Integer drawerNo ) {
        this.drawerNo = drawerNo;
    }

    public Date getDay() {
        return this.day;
    }

    public void setDay( Date day ) {
        this.day = day;
    }

}
