/*
 * Streams the cards of one tenant to an async result listener as RepCards beans. A card is sent
 * when its latest usage, read from the main database, is newer than what the local contract
 * conditions for one POS code record. executeSQL checks that tenantNo and posCd are set, then
 * calls getCardsWithChanges, which runs a single query and maps each row to a bean. The listener
 * can stop the stream early. executeCache does nothing, so this transaction only works through
 * SQL.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.db.replication.bean.RepCards;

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

public class RepReadPlanetCardChanges  extends AsyncTransaction {

    private static final long serialVersionUID = 1L;

    /** tenantNo */
    private Integer tenantNo;

    /** posCd */
    private String posCd;

    
    /**
     * Lädt alle Karten aus der MainDB, deren letzte Nutzung noch nicht in der lokalen DB steht
     */
    private void getCardsWithChanges(Connection pCn, Cache pCache, IAsyncResultListener l) throws SQLException, IOException {


        // Both are closed in finally, whether the loop ends, breaks or throws.
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {

            String sql = "";

            sql += "\t\t\tSELECT cards.tenant_no ";
            
            sql +=  "\t    \t     , cards.card_uid";
            sql +=  " \t\t     , cards.condition_cd";
            sql +=  "\t\t\t , cards.card_cd";
            sql +=  "\t\t\t , cardsUsage.card_usage_id ";
            sql +=  "\t\t\t , cardsUsage.owner_master_cd ";
            sql +=  "\t\t\t , cardsUsage.card_state ";
            sql +=  "\t\t\t , cardsUsage.valid_from ";
            sql +=  "\t\t\t , cardsUsage.valid_to ";
            sql +=  "\t\t\t , pContactMaster.contact_no ";
            sql +=  "\t\t\t , pContactMaster.update_cnt ";
            sql +=  "\t\t\t , pCustomerContractConditions.customer_no ";
            sql +=  "\t\tFROM    cards cards ";
            sql +=  "\t\tJOIN    cards_usage cardsUsage ";
            sql +=  "\t\t on     cardsUsage.tenant_no = cards.tenant_no ";
            sql +=  "\t\t AND    cardsUsage.card_uid = cards.card_uid ";
            // The derived table holds the highest card_usage_id per tenant and card; joining on it
            // keeps only each card's latest usage row.
            sql +=  "\t\t JOIN   (SELECT tenant_no, card_uid, max(card_usage_id) max_card_usage_id ";
            sql +=  "\t\t            FROM cards_usage  ";
            sql +=  "\t\t            GROUP BY  tenant_no, card_uid) cardsUsageMaxUsageId ";
            sql +=  "\t\t    on     cardsUsage.tenant_no = cardsUsageMaxUsageId.tenant_no ";
            sql +=  "\t\t    AND    cardsUsage.card_uid = cardsUsageMaxUsageId.card_uid ";
            sql +=  "\t\t    AND    cardsUsage.card_usage_id = cardsUsageMaxUsageId.max_card_usage_id ";
            // Only cards whose usage owner has a contact-master row for this POS code survive;
            // this join holds the first placeholder.
            sql +=  "\t\tJOIN    planet_contact_master pContactMaster ";
            sql +=  "\t\t on     cardsUsage.tenant_no = pContactMaster.tenant_no ";
            sql +=  "\t\t AND    pContactMaster.pos_cd = ? ";
            sql +=  "\t\t AND    cardsUsage.owner_master_cd = pContactMaster.master_cd ";
            // Achtung LEFT JOIN !
            sql +=  "\tleft JOIN    planet_customer_contract_conditions pCustomerContractConditions ";
            // The left join keeps cards with no matching condition row; all their condition
            // columns then come back NULL.
            sql +=  "\t\t on     pCustomerContractConditions.tenant_no = pContactMaster.tenant_no ";
            sql +=  "\t\t AND    pCustomerContractConditions.pos_cd =  pContactMaster.pos_cd  ";
            sql +=  "\t\t  AND   pCustomerContractConditions.contact_no =  pContactMaster.contact_no ";
            sql +=  "\t\t  AND   pCustomerContractConditions.customer_no =  pContactMaster.contact_no  ";
            sql +=  "\t\t  AND   cardsUsage.card_uid = pCustomerContractConditions.card_uid ";
            sql +=  "\t\tWHERE cards.tenant_no = ? ";
            // The latest usage id must exceed the one stored in the condition row, with NULL
            // counted as 0: usage 5 against stored 4 passes, 5 against 5 does not. The card must
            // also have a non-deleted condition row or a card_state other than 2, so a state-2
            // card without a condition row is left out.
            sql +=  "          AND coalesce(cardsUsage.card_usage_id,0) > coalesce(pCustomerContractConditions.card_usage_id,0) ";
            sql +=  "\t\t  AND  ((coalesce(pCustomerContractConditions.deleted,0) = 0 AND pCustomerContractConditions.customer_no is not null ) ";
            sql +=  " OR (coalesce(cardsUsage.card_state,0) <> 2))  ";

        
            
            
            // Bind order follows the placeholder order in the text: posCd in the join comes before
            // tenantNo in the WHERE clause.
            pst = pCn.prepareStatement(sql);
            pst.setString(1, this.posCd);
            pst.setInt(2, this.tenantNo);
            rs = pst.executeQuery();

            RepCards exp;
            int col = 0;
            while (rs.next()) {
                // col restarts at 1 for each row, so the setter order below must match the select
                // list exactly.
                col = 1;
                exp = new RepCards();
                exp.setTenantNo(new Integer(rs.getInt(col++)));
                exp.setCardUid(rs.getString(col++));
                exp.setConditionCd(rs.getString(col++));
                exp.setCardCd(rs.getString(col++));
                exp.setCardUsageId(new Integer(rs.getInt(col++)));
                exp.setMasterCd(rs.getString(col++));
                exp.setCardState(rs.getInt(col++));
                exp.setValidFrom(new Date(rs.getTimestamp(col++).getTime()));
                // valid_to may be NULL; the bean's valid-to is then left unset.
                Timestamp validTo = rs.getTimestamp(col++);
                if  (validTo != null) {
                    exp.setValidTo(new Date(validTo.getTime()));
                }
                exp.setContactNo(rs.getInt(col++));
                exp.setPlanetContactMasterUpdateCnt(new Long(rs.getLong(col++)));
                // For a card with no condition row, customer_no is NULL and JDBC getInt returns 0
                // for it.
                exp.setCustomerNo(rs.getInt(col++));
                // A true return from the listener stops reading; the remaining rows are skipped.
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

        // Both values are query parameters; if either is missing, the call fails with code 14
        // before any SQL runs.
        if (this.tenantNo == null) {
            throw new TransactException(14, "tenantNo is null");
        } else if (this.posCd == null) {
            throw new TransactException(14, "posCd is null");
        }
        
        try {
            this.getCardsWithChanges(pCn, pCache, l);
        } catch (SQLException ex) {
            // SQL errors and the IOException declared by getCardsWithChanges are printed, then
            // rethrown wrapped in TransactException.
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
        // Must be set before executeSQL; it selects which contact-master mappings are joined.
        this.posCd = posCd;
    }

   

}
