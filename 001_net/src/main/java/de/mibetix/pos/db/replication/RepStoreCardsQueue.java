/*
 * Stores one replicated cards queue entry together with the card and card usage derived from it,
 * unless that queue entry is already present. executeSQL first reads the entry by its own key.
 * Only when that read yields nothing does it upsert the card, insert a usage row with the next
 * usage id for that card and tenant, and insert a copy of the entry. returnValue becomes true when
 * the entry was stored or already existed, and stays false when cardsQueue is null or a step
 * fails. executeCache returns the value executeSQL left behind.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsQueue;
import de.mibetix.pos.beans.CardsUsage;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

public class RepStoreCardsQueue extends ReplicationTransaction {

	private static final long serialVersionUID = 1L;

    // in
    private CardsQueue cardsQueue;
    // out
    private Serializable returnValue;

    @Override
    public Serializable executeSQL(Connection connection, Cache cache)
            throws TransactException
    {
    	CacheTable ctCards = cache.getCacheTable(Card.class.getName());
    	CacheTable ctCardsUsage = cache.getCacheTable(CardsUsage.class.getName());
        // Starts as false, so any failure caught below leaves false as the result.
        returnValue = new Boolean(false);

        if ( this.cardsQueue != null )
        {
	        try {
		        // check if queue item already exists
		        Boolean cardsQueueEntryExists = false;
		        // A read that fails or finds no row means the entry does not exist yet.
		        TRead trCardsQueue = new TRead();
		        trCardsQueue.setKey( cardsQueue );
		        trCardsQueue.setRow( new CardsQueue() );
		        try {
		        	cardsQueueEntryExists = trCardsQueue.executeSQL( connection, cache ) != null;
		        } catch ( Exception e ) {}
		                
		        if ( !cardsQueueEntryExists ) {
			        // The card is built by copying matching bean properties from the queue entry;
			        // it is null when copying fails, and then the card step is skipped.
			        Card key = getCardFromCardsQueue( cardsQueue );
			        Card row = new Card();
			        if ( key != null ) {
			        	boolean update = false;
			            // A successful read of the key selects update; a TransactException from
			            // the read selects insert.
			            try {
			                ctCards.read(connection, key, row);
			                update = true;
			            }
			            catch (TransactException ignore) {
			            }
			            if (update) {
			                ctCards.update(connection, key, row);
			            } else {
			                ctCards.insert(connection, key, false);
			            }
			        }
			        
			        CardsUsage keyCardUsage = getCardsUsageFromCardsQueue( cardsQueue );
			        // The usage id is the highest existing id for this card uid and tenant plus
			        // one; existing ids 1 to 4 give 5, and no rows give 1.
			        keyCardUsage.setCardUsageId(getNextCardUsageId(connection, keyCardUsage.getCardUid(), keyCardUsage.getTenantNo()));
			        if ( keyCardUsage != null ) {
			                ctCardsUsage.insert(connection, keyCardUsage, false);
			        }

			        TInsert ti = new TInsert();
		            // A clone of the queue entry is inserted rather than the field itself.
		            ti.setRow( (TRow) cardsQueue.clone() );
		            ti.executeSQL( connection, cache );
		            returnValue = new Boolean(true);
		        } else {
		            // cardQueue already exists in db
		            returnValue = new Boolean(true);
		        }
	        } catch ( TransactException ex ) {
	            // Failures are printed and not rethrown, so the caller sees only returnValue still
	            // false.
	            ex.printStackTrace();
	        } catch ( SQLException e ) {
	            e.printStackTrace();
	        } catch ( CloneNotSupportedException e ) {
	            e.printStackTrace();
	        }
        }
        return returnValue;
    }

    private Card getCardFromCardsQueue( CardsQueue cardsQueue ) {
        Card card = new Card();
        try {
            card = (Card) SimpleBeanCopier.copyBeanObject( cardsQueue, card );
            return card;
        } catch ( IntrospectionException e ) {
            e.printStackTrace();
        }
        return null;
    }

    private CardsUsage getCardsUsageFromCardsQueue( CardsQueue cardsQueue ) {
        CardsUsage card = new CardsUsage();
        try {
            card = (CardsUsage) SimpleBeanCopier.copyBeanObject( cardsQueue, card );
            return card;
        } catch ( IntrospectionException e ) {
            e.printStackTrace();
        }
        return null;
    }

    private Integer getNextCardUsageId(Connection connection, String cardsUsageUuid, Integer tenantNo) throws SQLException {
        return getNextId(connection, 
        		"select max(card_usage_id) from cards_usage where tenant_no=? and card_uid=?", 
        		tenantNo, cardsUsageUuid);
    }

    /**
     * The first parameter is the tenant and the second the uuid. The getObject check is needed
     * because MAX over no rows yields NULL, which getInt would read as 0. Both cases start at 1,
     * and a maximum of 7 gives 8.
     */
    private Integer getNextId(Connection connection, String sql, Integer tenantNo, String uuid) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo.intValue());
            ps.setString(2, uuid);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next()) {
                if (r.getObject(1) != null) {
                    nextId = new Integer(r.getInt(1) + 1);
                }
            }
            return nextId;
        }
        finally {
            close(r);
            close(ps);
        }
    }    
    
    
    /**
     * Both close helpers accept null and swallow close errors, so they can run in a finally block
     * without hiding the original exception.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            }
            catch (SQLException ignoreIt) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            }
            catch (SQLException ignoreIt) {
            }
        }
    }
    
    
    /**
     * Returns the result computed by executeSQL, or null if executeSQL has not run yet.
     */
    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return returnValue;
    }

	public CardsQueue getCardsQueue() {
		return cardsQueue;
	}

	public void setCardsQueue( CardsQueue cardsQueue ) {
		this.cardsQueue = cardsQueue;
	}

}
