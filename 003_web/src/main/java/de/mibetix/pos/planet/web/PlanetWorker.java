/*
 * Reads and writes shared tables for one tenant over a JDBC Connection supplied by the caller:
 * master contacts and customer roles, cards and card usages, sales voucher cards with their uses
 * and state rows, credit point balances, sales invoices per master contact, items, stock delivery
 * notes and replication high-water marks. No method here commits, rolls back or closes the
 * Connection, so transaction boundaries stay with the caller. Running counters such as update_cnt,
 * card_usage_id and sales_voucher_card_uses_id are derived as the current maximum plus one on the
 * same connection, just before the write that uses them. Writing a voucher card use recomputes the
 * card's balance from all of its uses and then sets the state in sales_voucher_cards_ext, so that
 * state row has to exist before uses are written. Depending on the method, SQL failures are either
 * wrapped in TransactException or printed and swallowed, which decides whether a caller gets an
 * exception or a null or partial result.
 */
package de.mibetix.pos.planet.web;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.PlanetMainContact;
import de.mibetix.pos.beans.PlanetMainCustomerRole;
import de.mibetix.pos.beans.SalesCreditBalance;
import de.mibetix.pos.beans.SalesVoucherCard;
import de.mibetix.pos.beans.SalesVoucherCardUse;
import de.mibetix.pos.beans.SalesVoucherCardsExt;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.beans.StockDlnPosition;
import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.db.StockNoteWorker;
import de.mibetix.pos.planet.DatabaseServers;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.ixvavel.pos.beans.GJSSalesVoucherCard;
import net.ixvavel.pos.beans.GJSSalesVoucherCardsExt;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatment;
import net.ixvavel.pos.transactions.customertreatments.read.impl.ReadCustomerTreatments;
import net.ixvavel.pos.transactions.stockdln.beans.JSVRStockDln;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.JSNotePosition;
import net.mibetix.pos.beans.JSPlanetCardTimeRanges;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.JSPlanetMainCustomerRole;
import net.mibetix.pos.beans.JSSalesCreditBalance;
import net.mibetix.pos.beans.JSSalesVoucherCardUse;
import net.mibetix.pos.beans.JSVRVoucherCard;
import net.mibetix.pos.beans.LastReplicationIds;
import net.mibetix.pos.beans.SalesCreditPointHistoryList;

import org.apache.commons.codec.binary.Base64;

/**
 * Carries one tenant number for its whole life. Methods without a tenantNo parameter filter and
 * stamp rows with that field, while methods that take their own tenantNo argument use the argument
 * instead. Some methods mix both: insertVoucherCard checks for an existing code under the field's
 * tenant but inserts the bean's tenant.
 */
public class PlanetWorker
{
    /**
     * Tenant used by every query of a method that has no tenantNo parameter; it is unboxed into
     * setInt, so a null here fails only when such a method binds it.
     */
    private Integer tenantNo;

    /**
     * No validation happens here; the value is only stored and read later by the methods that bind
     * it.
     */
    public PlanetWorker(final Integer tenantNo)
    {
        this.tenantNo = tenantNo;
    }

    /**
     * Inserts or updates the planet_main_contacts row for the contact's master_cd under this
     * worker's tenant, and returns the same bean with updateCnt set (and masterCd set when a new
     * one was generated). A SELECT decides the path: if a row matches, every contact column is
     * overwritten with the bean's values, nulls included; otherwise a new row is inserted. Both
     * paths stamp the row with a fresh tenant-wide update_cnt from getNextMainContactUpdateCnt.
     * Any SQLException is printed and rethrown as TransactException.
     */
    public JSPlanetMainContact upsertPlanetMainContact(final Connection connection, DatabaseServers databaseServers, final JSPlanetMainContact jsMainPlanetContact)
                    throws TransactException
    {
        PreparedStatement ps = null;
        PreparedStatement psUpdate = null;
        PreparedStatement psInsert = null;
        ResultSet r = null;

        try
        {
            // A null masterCd is bound as SQL NULL, and "master_cd = NULL" matches no row, so a
            // contact without a master code always takes the insert path below, where a code is
            // generated.
            String sql =
                            "select * from planet_main_contacts pmc where pmc.tenant_no=? and pmc.master_cd = ? ";
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, jsMainPlanetContact.getMasterCd());
            r = ps.executeQuery();

            // Placeholder only; both branches replace it with a value from
            // getNextMainContactUpdateCnt before it is bound.
            Long nextMainUpdateCnt = new Long(0);
            if (r.next())
            {
                int cp = 0;
                // Fourteen placeholders: eleven contact columns, then update_cnt, then tenant_no
                // and master_cd for the WHERE clause. The cp counter below has to advance in
                // exactly this order, so any column added here needs its bind inserted at the same
                // position.
                String updateSQL = "UPDATE planet_main_contacts SET " +
                                "contact_nm = ? " +
                                "\t,first_nm = ? " +
                                "\t,title = ? " +
                                "\t,salutation = ? " +
                                "\t,street = ? " +
                                "\t,country_cd = ? " +
                                "\t,postal_cd = ? " +
                                "\t,city = ? " +
                                "\t,email = ? " +
                                "\t,phone = ? " +
                                "\t,mobile = ?" +
                                "\t,update_cnt = ? "
                                + "where tenant_no = ? "
                                + "and master_cd = ?  ";

                psUpdate = connection.prepareStatement(updateSQL);
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getContactNm());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getFirstNm());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getTitle());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getSalutation());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getStreet());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getCountryCd());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getPostalCd());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getCity());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getEmail());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getPhone());
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getMobile());

                // update_cnt is one more than the tenant's current highest value across all its
                // contacts, not per contact; e.g. with a tenant maximum of 41, this update writes
                // 42 whichever contact it touches.
                nextMainUpdateCnt = getNextMainContactUpdateCnt(connection, tenantNo);
                jsMainPlanetContact.setUpdateCnt(nextMainUpdateCnt);
                cp++; psUpdate.setObject(cp, jsMainPlanetContact.getUpdateCnt());

                // where
                cp++; psUpdate.setInt(cp, tenantNo);
                cp++; psUpdate.setString(cp, jsMainPlanetContact.getMasterCd());
                // performe
                psUpdate.executeUpdate();

                // Closed as soon as it has run; the finally block closes it again, which covers
                // the path where executeUpdate throws before reaching this line.
                databaseServers.close(psUpdate);
            }
            else
            {
                // insert new
                int cp = 0;
                // Fourteen columns and fourteen placeholders, bound in the listed order starting
                // with tenant_no and master_cd.
                String insertSQL = "Insert into planet_main_contacts " +
                "(tenant_no, master_cd, contact_nm, first_nm, title, salutation, street, country_cd," +
                                " postal_cd, city, email, phone, mobile, update_cnt)"
                                + " VALUES (?,  ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                                + "?, ?, ?,?) ";

                psInsert = connection.prepareStatement(insertSQL);
                cp++; psInsert.setInt(cp, tenantNo);
                // random uuid as master code when none is given
                UUID uuid = UUID.randomUUID();
                // A new master code is created only when the bean has none: the text form of a
                // random UUID is Base64-encoded and written back into the bean, so the caller can
                // read the generated code from the returned object.
                if(jsMainPlanetContact.getMasterCd() == null)
                {
                    jsMainPlanetContact.setMasterCd(Base64.encodeBase64String(uuid.toString().getBytes()));
                }
                cp++; psInsert.setString(cp, jsMainPlanetContact.getMasterCd());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getContactNm());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getFirstNm());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getTitle());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getSalutation());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getStreet());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getCountryCd());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getPostalCd());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getCity());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getEmail());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getPhone());
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getMobile());

                // Same tenant-wide counter as on the update path, so an insert also receives the
                // next highest update_cnt.
                nextMainUpdateCnt = getNextMainContactUpdateCnt(connection, tenantNo);
                jsMainPlanetContact.setUpdateCnt(nextMainUpdateCnt);
                cp++; psInsert.setObject(cp, jsMainPlanetContact.getUpdateCnt());

                psInsert.executeUpdate();

                databaseServers.close(psInsert);
            }

            // The caller's own bean is returned, now carrying the update_cnt just written and, for
            // inserts, the master code that was stored.
            return jsMainPlanetContact;
        }
        catch (SQLException e)
        {
            // The stack trace is printed and the failure is passed on as TransactException;
            // statements are still closed in the finally block.
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(r);
            databaseServers.close(psUpdate);
            databaseServers.close(psInsert);
            databaseServers.close(ps);
        }

    }

    /**
     * Maps customer_group_no to customer_group_nm for every group of this worker's tenant. With no
     * groups the map is empty, not null; if two rows shared a number, the later row read would
     * replace the earlier name.
     */
    public HashMap<Integer,String> getCustomerGroupNames(final Connection connection, DatabaseServers databaseServers) throws TransactException
     {
        HashMap<Integer,String> customerGroupNames = new HashMap<Integer, String>();
        PreparedStatement ps = null;
        ResultSet r = null;

        try
        {
            String sql = "select customer_group_no,customer_group_nm  from planet_main_customer_groups pmc where pmc.tenant_no=? ";
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            r = ps.executeQuery();

            while (r.next())
            {
                // getInt turns a NULL group number into 0, so such a row would be filed under key
                // 0.
                customerGroupNames.put(new Integer(r.getInt(1)), r.getString(2));
            }

            return customerGroupNames;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(r);
            databaseServers.close(ps);
        }
    }


    /**
     * Inserts or updates the planet_main_customer_roles row for the role's master_cd and returns
     * the same bean with a fresh update_cnt. On update, storeLinkedData decides the column set:
     * when true, only birthday, customer_group_no and update_cnt are written and notes,
     * unselectable and comment keep their stored values; when false, those three are overwritten
     * too. On insert, all columns are written regardless of storeLinkedData, and an imported
     * column is added only for roles flagged as imported.
     */
    public JSPlanetMainCustomerRole upsertPlanetMainCustomerRole(final Connection connection, DatabaseServers databaseServers, final JSPlanetMainCustomerRole jsMainPlanetCustomerRole, boolean storeLinkedData)
                    throws TransactException
    {
        PreparedStatement ps = null;
        PreparedStatement psUpdate = null;
        PreparedStatement psInsert = null;
        ResultSet r = null;

        try
        {
            String sql =
                            "select * from planet_main_customer_roles pmc where pmc.tenant_no=? and pmc.master_cd = ? ";
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, jsMainPlanetCustomerRole.getMasterCd());
            r = ps.executeQuery();

            Long nextMainUpdateCnt = new Long(0);
            if (r.next())
            {
                int cp = 0;
                String updateSQL = "UPDATE planet_main_customer_roles SET " +
                                "birthday = ? " +
                                "\t,customer_group_no = ? " +
                                "\t,update_cnt = ?";

                // The optional columns are appended before the WHERE clause, so their placeholders
                // come after update_cnt and before tenant_no and master_cd; the binds further down
                // follow the same condition to keep positions aligned (three fixed, three
                // optional, two key placeholders).
                if(!storeLinkedData)
                {
                updateSQL += "\t,notes = ? " +
                                "\t,unselectable = ? " +
                                "\t,comment = ? " ;
                }
                                // The WHERE clause always takes the last two placeholders,
                                // whichever column set was built above.
                                updateSQL += " where tenant_no = ? "
                                + "and master_cd = ?  ";

                psUpdate = connection.prepareStatement(updateSQL);

                // A missing birthday is bound as SQL NULL; otherwise the Date is converted to a
                // Timestamp keeping its full time value.
                if(jsMainPlanetCustomerRole.getBirthday() == null)
                {
                  cp++; psUpdate.setObject(cp, null);
                }
                else
                {
                  cp++; psUpdate.setTimestamp(cp, new Timestamp(jsMainPlanetCustomerRole.getBirthday().getTime()));
                }
                cp++; psUpdate.setObject(cp, jsMainPlanetCustomerRole.getCustomerGroupNo());

                // Tenant-wide counter for roles, computed separately from the contacts counter;
                // e.g. roles at maximum 7 and contacts at maximum 41 give 8 here.
                nextMainUpdateCnt = getNextMainCustomerRoleUpdateCnt(connection, tenantNo);
                jsMainPlanetCustomerRole.setUpdateCnt(nextMainUpdateCnt);
                cp++; psUpdate.setObject(cp,  jsMainPlanetCustomerRole.getUpdateCnt());

                if(!storeLinkedData)
                {
                cp++; psUpdate.setObject(cp, jsMainPlanetCustomerRole.getNotes());
                cp++; psUpdate.setObject(cp, jsMainPlanetCustomerRole.getUnselectable());
                cp++; psUpdate.setObject(cp, jsMainPlanetCustomerRole.getComment());
                }

                // where
                cp++; psUpdate.setInt(cp, tenantNo);
                cp++; psUpdate.setString(cp, jsMainPlanetCustomerRole.getMasterCd());
                // performe
                psUpdate.executeUpdate();

                databaseServers.close(psUpdate);
            }
            else
            {
                // insert new
                boolean wasImported = Utils.coalesce(jsMainPlanetCustomerRole.getWasImportedFromCRS(), new Boolean(false));

                // Insert branch: a null imported flag counts as false, so the imported column and
                // its placeholder are both left out unless the flag is explicitly true.
                int cp = 0;
                String insertSQL = "Insert into planet_main_customer_roles " +
                "(tenant_no, master_cd, birthday, comment, customer_group_no, notes, unselectable, update_cnt";
                // The column list and the VALUES list are extended under the same condition,
                // giving nine columns and nine placeholders for imported roles and eight
                // otherwise.
                if(wasImported) insertSQL += ", imported" ;
                insertSQL += ")"
                                + " VALUES (?,  ?, ?, ?, ?, ?, ?, ?";
                if(wasImported) insertSQL += ", ?" ;
                                insertSQL += ") ";

                psInsert = connection.prepareStatement(insertSQL);
                cp++; psInsert.setInt(cp, tenantNo);
                cp++; psInsert.setString(cp, jsMainPlanetCustomerRole.getMasterCd());
                if(jsMainPlanetCustomerRole.getBirthday() == null)
                {
                  cp++; psInsert.setObject(cp, null);
                }
                else
                {
                  cp++; psInsert.setTimestamp(cp, new Timestamp(jsMainPlanetCustomerRole.getBirthday().getTime()));
                }
                cp++; psInsert.setObject(cp, jsMainPlanetCustomerRole.getComment());
                cp++; psInsert.setObject(cp, jsMainPlanetCustomerRole.getCustomerGroupNo());
                cp++; psInsert.setObject(cp, jsMainPlanetCustomerRole.getNotes());
                cp++; psInsert.setObject(cp, jsMainPlanetCustomerRole.getUnselectable());

                nextMainUpdateCnt = getNextMainCustomerRoleUpdateCnt(connection, tenantNo);
                jsMainPlanetCustomerRole.setUpdateCnt(nextMainUpdateCnt);
                cp++; psInsert.setObject(cp, jsMainPlanetCustomerRole.getUpdateCnt());

                // Imported roles are stored with imported = 1; for others the column is not named,
                // so the table's default applies.
                if(wasImported) 
                { 
                	cp++; psInsert.setInt(cp, 1);
                }
                
                psInsert.executeUpdate();

                databaseServers.close(psInsert);
            }

            return jsMainPlanetCustomerRole;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(r);
            databaseServers.close(psUpdate);
            databaseServers.close(psInsert);
            databaseServers.close(ps);
        }

    }

    /**
     * Returns one more than the highest update_cnt of this tenant's contacts. MAX over no rows
     * still returns one row holding NULL, which getLong reads as 0, so a tenant without contacts
     * gets 1; with a maximum of 41 the result is 42. The default of 1 would only apply if the
     * query returned no row at all.
     */
    private Long getNextMainContactUpdateCnt(Connection connection, Integer tenantNo) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "SELECT MAX(update_cnt) FROM planet_main_contacts Where tenant_no = ? ";
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            r = ps.executeQuery();

            Long nextId = new Long(1);
            if (r.next()) nextId = new Long(r.getLong(1) + 1);

            return nextId;
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Same derivation as getNextMainContactUpdateCnt, over planet_main_customer_roles: NULL
     * maximum gives 1, a maximum of 7 gives 8.
     */
    private Long getNextMainCustomerRoleUpdateCnt(Connection connection, Integer tenantNo) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "SELECT MAX(update_cnt) FROM planet_main_customer_roles Where tenant_no = ? ";
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            r = ps.executeQuery();

            Long nextId = new Long(1);
            if (r.next()) nextId = new Long(r.getLong(1) + 1);

            return nextId;
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }


    /**
     * Inserts a cards row for this worker's tenant and returns the same bean. card_uid is always a
     * new random UUID string written into the bean first, replacing any uid the caller had set, so
     * the caller must read the uid back from the returned card.
     */
    public Card insertNewCard(final Connection connection, DatabaseServers databaseServers, final Card card) throws TransactException
    {
        PreparedStatement psInsert = null;
        try
        {
            String insertSQL = "Insert into cards " +
                            "(tenant_no, card_uid, card_cd, condition_cd)"
                            + " VALUES (?, ?, ?, ?) ";

            psInsert = connection.prepareStatement(insertSQL);

            // random uuid as card uid
            UUID uuid = UUID.randomUUID();

            int cp = 0;
            // The uid is set on the bean before binding, so the stored value and the returned bean
            // always agree.
            card.setCardUid(uuid.toString());
            cp++; psInsert.setInt(cp, tenantNo);
            cp++; psInsert.setObject(cp, card.getCardUid());
            cp++; psInsert.setObject(cp, card.getCardCd());
            cp++; psInsert.setObject(cp, card.getConditionCd());

            psInsert.executeUpdate();

            databaseServers.close(psInsert);

            return card;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psInsert);
        }

    }

    /**
     * Appends a cards_usage row for the given card and returns the bean filled with tenant, card
     * uid and the new usage id. cardsUsage must not be null (TransactException code 14), and its
     * validFrom must be set because its time is read unconditionally; validTo is optional and
     * stored as NULL when absent.
     */
    public CardsUsage insertCardsUsage(final Connection connection, DatabaseServers databaseServers, String cardUid, final CardsUsage cardsUsage) throws TransactException
    {
        PreparedStatement psInsert = null;

        // Checked before any statement is prepared, so a missing bean fails without touching the
        // database.
        if(cardsUsage == null) throw new TransactException(14, "missing cardsUsage");

        try
        {
            int cp = 0;
            // Twenty-three columns and twenty-three placeholders; the binds below follow this
            // column order exactly.
            String insertSQL = "Insert into cards_usage " +
            "(tenant_no, card_uid,card_usage_id,card_state,cards_usage_ts, valid_from,valid_to, owner_master_cd,"+
            "cancel_reason,pos_cd,customer_no,contact_no, contact_nm, first_nm, title, salutation, street, country_cd," +
            " postal_cd, city, email, phone, mobile)"
            + " VALUES (?,  ?, ?, ?, ?, ?, ?, ?,"
            + "?, ?, ?,?, ?, ?,?,?,?,?,?,?,?,?,?) ";

            psInsert = connection.prepareStatement(insertSQL);

            // Tenant and card uid from this worker and the argument override whatever the bean
            // held, and the usage id is derived next from those same values, so the three must be
            // set in this order.
            cardsUsage.setTenantNo(tenantNo);
            cardsUsage.setCardUid(cardUid);
            cardsUsage.setCardUsageId(getNextCardUsageId(connection, tenantNo, cardsUsage.getCardUid()));

            cp++; psInsert.setObject(cp, cardsUsage.getTenantNo());
            cp++; psInsert.setObject(cp, cardsUsage.getCardUid());
            cp++; psInsert.setObject(cp, cardsUsage.getCardUsageId());
            cp++; psInsert.setObject(cp, cardsUsage.getCardState());
            // cards_usage_ts is always the application server's current time, not a value from the
            // bean.
            cp++; psInsert.setTimestamp(cp, new Timestamp(new Date().getTime())); // cardUsageTs
            cp++; psInsert.setTimestamp(cp, new Timestamp(cardsUsage.getValidFrom().getTime()));
            // An open-ended usage has no validTo and is stored with SQL NULL in valid_to.
            if(cardsUsage.getValidTo() != null)
            {
                cp++; psInsert.setTimestamp(cp, new Timestamp(cardsUsage.getValidTo().getTime()));
            }
            else
            {
                cp++; psInsert.setObject(cp, null);
            }
            cp++; psInsert.setString(cp, cardsUsage.getOwnerMasterCd());
            cp++; psInsert.setString(cp, cardsUsage.getCancelReason());
            cp++; psInsert.setObject(cp, cardsUsage.getPosCd());
            cp++; psInsert.setObject(cp, cardsUsage.getCustomerNo());
            cp++; psInsert.setObject(cp, cardsUsage.getContactNo());
            // contact
            cp++; psInsert.setObject(cp, cardsUsage.getContactNm());
            cp++; psInsert.setObject(cp, cardsUsage.getFirstNm());
            cp++; psInsert.setObject(cp, cardsUsage.getTitle());
            cp++; psInsert.setObject(cp, cardsUsage.getSalutation());
            cp++; psInsert.setObject(cp, cardsUsage.getStreet());
            cp++; psInsert.setObject(cp, cardsUsage.getCountryCd());
            cp++; psInsert.setObject(cp, cardsUsage.getPostalCd());
            cp++; psInsert.setObject(cp, cardsUsage.getCity());
            cp++; psInsert.setObject(cp, cardsUsage.getEmail());
            cp++; psInsert.setObject(cp, cardsUsage.getPhone());
            cp++; psInsert.setObject(cp, cardsUsage.getMobile());

            psInsert.executeUpdate();

            databaseServers.close(psInsert);

            return cardsUsage;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psInsert);
        }

    }

    /**
     * Inserts one sales_voucher_cards row from the bean and returns the same bean. A voucher code
     * that already exists for this worker's tenant is rejected with TransactException code 20
     * before anything is written. The uid comes from the bean, and no sales_voucher_cards_ext row
     * is created here; insertVoucherCardsExt writes that separately.
     */
    public SalesVoucherCard insertVoucherCard(final Connection connection, DatabaseServers databaseServers, final SalesVoucherCard salesVoucherCard) throws TransactException
    {
        PreparedStatement psInsert = null;
        try
        {
        	
        	// The existence check uses this worker's tenant field, while the insert below binds
        	// the bean's own tenantNo; the coalesce treats a null answer as "not found".
        	if(Utils.coalesce(this.existsSalesVoucherCardCd
        			(connection, databaseServers, tenantNo, salesVoucherCard.getSalesVoucherCardCd()), new Boolean(false)))
        	{
        		throw new TransactException(20, "VoucherCardCdExists");
        	}
        	

            String insertSQL = "Insert into sales_voucher_cards ";
            		insertSQL += "   (tenant_no, sales_voucher_card_uid, company_no " +
            		        ",department_no ,businessunit_no ,bu_nm_1 ,bu_nm_2 ,bu_street ,bu_country_cd " +
            		        ",bu_postal_cd ,bu_city ,bu_tax_id ,bu_eu_tax_id " +
            		        ",pos_cd ,sales_voucher_ts ,sales_voucher_card_cd " +
            		        ",sales_voucher_card_key ,employee_no ,employee_nm  ";

                    		insertSQL += "        ,master_cd ,customer_no ,customer_salutation " +
            		        ",customer_title ,customer_first_nm ,customer_contact_nm " +
            		        ",customer_street ,customer_country_cd ,customer_postal_cd ,customer_city " +
                            ",initial_voucher_card_value)";
                    		insertSQL += " VALUES ";
            		         // Thirty placeholders matching the thirty columns above: nineteen
            		         // business-unit, voucher and employee columns, then ten customer
            		         // columns and the initial value.
            		         insertSQL += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
            		        + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

            psInsert = connection.prepareStatement(insertSQL);
            int cp = 0;
            cp++; psInsert.setInt(cp, salesVoucherCard.getTenantNo());
            cp++; psInsert.setObject(cp, salesVoucherCard.getSalesVoucherCardUid());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCompanyNo());
            cp++; psInsert.setObject(cp, salesVoucherCard.getDepartmentNo());
            cp++; psInsert.setObject(cp, salesVoucherCard.getBusinessunitNo());
            cp++; psInsert.setObject(cp, salesVoucherCard.getBuNm1());
            cp++; psInsert.setObject(cp, salesVoucherCard.getBuNm2());
            cp++; psInsert.setObject(cp, salesVoucherCard.getBuStreet());
            cp++; psInsert.setObject(cp, salesVoucherCard.getBuCountryCd());
            cp++; psInsert.setObject(cp, salesVoucherCard.getBuPostalCd());
            cp++; psInsert.setObject(cp, salesVoucherCard.getBuCity());
            cp++; psInsert.setObject(cp, salesVoucherCard.getBuTaxId());
            cp++; psInsert.setObject(cp, salesVoucherCard.getBuEuTaxId());
            cp++; psInsert.setObject(cp, salesVoucherCard.getPosCd());
            // salesVoucherTs is required; its time is read without a null check.
            cp++; psInsert.setTimestamp(cp, new Timestamp(salesVoucherCard.getSalesVoucherTs().getTime()));
            cp++; psInsert.setObject(cp, salesVoucherCard.getSalesVoucherCardCd());
            cp++; psInsert.setObject(cp, salesVoucherCard.getSalesVoucherCardKey());
            cp++; psInsert.setObject(cp, salesVoucherCard.getEmployeeNo());
            cp++; psInsert.setObject(cp, salesVoucherCard.getEmployeeNm());

            cp++; psInsert.setObject(cp, salesVoucherCard.getMasterCd());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCustomerNo());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCustomerSalutation());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCustomerTitle());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCustomerFirstNm());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCustomerContactNm());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCustomerStreet());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCustomerCountryCd());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCustomerPostalCd());
            cp++; psInsert.setObject(cp, salesVoucherCard.getCustomerCity());
            cp++; psInsert.setObject(cp, salesVoucherCard.getInitialVoucherCardValue());

            psInsert.executeUpdate();

            databaseServers.close(psInsert);

            return salesVoucherCard;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psInsert);
        }

    }
        
    /**
     * Inserts one sales_voucher_card_uses row and then recomputes the card's balance to set its
     * state row to ACTIVE or INACTIVE. The use id is the next number for this card under this
     * worker's tenant and is bound directly, without being written back into the returned bean.
     * salesVoucherCardUsesTs must be set.
     */
    public SalesVoucherCardUse insertVoucherCardUses(final Connection connection, DatabaseServers databaseServers, final SalesVoucherCardUse salesVoucherCardUse) throws TransactException
    {
        PreparedStatement psInsert = null;
        try
        {
            String insertSQL = "Insert into sales_voucher_card_uses ";
            insertSQL += "           (tenant_no ,sales_voucher_card_uid ,sales_voucher_card_uses_id ,sales_voucher_card_uses_ts"
                            + " ,company_no ,department_no ,businessunit_no ,bu_nm_1\r\n" +
                            "           ,bu_nm_2 ,bu_street ,bu_country_cd " +
                            ",bu_postal_cd  ,bu_city ,bu_tax_id ,bu_eu_tax_id ,pos_cd, drawer_no, pos_session_id,"
                            + " pos_payment_id, sales_inv_id, sales_inv_cd  "
                            + "         ,employee_no ,employee_nm ,master_cd ,customer_no ,customer_salutation ,customer_title ,customer_first_nm\r\n" +
                            "\t\t    ,customer_contact_nm ,customer_street ,customer_country_cd " +
                            ",customer_postal_cd  ,customer_city ,voucher_card_value ,direction)";
            insertSQL += " VALUES ";
            // Thirty-five placeholders for the thirty-five listed columns, ending with
            // voucher_card_value and direction.
            insertSQL += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?) ";

            psInsert = connection.prepareStatement(insertSQL);

            int cp = 0;
            cp++; psInsert.setInt(cp, salesVoucherCardUse.getTenantNo());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getSalesVoucherCardUid());
            // Next id per voucher card, e.g. a card whose highest use id is 3 gets 4, and a card
            // without uses gets 1.
            cp++; psInsert.setObject(cp, getNextVoucherCardUseId(connection, tenantNo, salesVoucherCardUse.getSalesVoucherCardUid()));
            cp++; psInsert.setTimestamp(cp, new Timestamp(salesVoucherCardUse.getSalesVoucherCardUsesTs().getTime()));
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCompanyNo());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getDepartmentNo());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getBusinessunitNo());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getBuNm1());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getBuNm2());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getBuStreet());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getBuCountryCd());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getBuPostalCd());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getBuCity());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getBuTaxId());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getBuEuTaxId());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getPosCd());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getDrawerNo());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getPosSessionId());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getPosPaymentId());            
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getSalesInvId());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getSalesInvCd());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getEmployeeNo());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getEmployeeNm());

            cp++; psInsert.setObject(cp, salesVoucherCardUse.getMasterCd());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCustomerNo());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCustomerSalutation());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCustomerTitle());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCustomerFirstNm());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCustomerContactNm());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCustomerStreet());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCustomerCountryCd());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCustomerPostalCd());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getCustomerCity());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getVoucherCardValue());
            cp++; psInsert.setObject(cp, salesVoucherCardUse.getDirection());

            psInsert.executeUpdate();

            // The insert runs before the balance is read, so the sum below already includes this
            // use.
            databaseServers.close(psInsert);
            
            // compute Value and update state in voucherCardsExt
            Double currentValue =
                this.currentSalesVoucherCardValue
                    (connection, databaseServers, tenantNo, salesVoucherCardUse.getSalesVoucherCardUid());
            // Only a strictly positive balance keeps the card active; e.g. a load of 50 followed
            // by a use of 20 leaves 30 and gives ACTIVE, while 50 loaded and 50 used leaves 0 and
            // gives INACTIVE. A null balance is treated as 0.
            if(Utils.coalesce(currentValue, new Double(0.0)) > 0.0)
            {
                this.updateVoucherCardsExtState
                    (connection, databaseServers, tenantNo, salesVoucherCardUse.getSalesVoucherCardUid(), SalesVoucherCardsExt.ACTIVE);
            }
            else
            {
                this.updateVoucherCardsExtState
                    (connection, databaseServers, tenantNo, salesVoucherCardUse.getSalesVoucherCardUid(), SalesVoucherCardsExt.INACTIVE);
            }
            
            return salesVoucherCardUse;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psInsert);
        }

    }

    /**
     * Sets current_state in sales_voucher_cards_ext for one card, using the tenantNo argument
     * rather than the field. If no such row exists, the UPDATE changes nothing and no error is
     * raised, so the state is silently lost.
     */
    public void updateVoucherCardsExtState(final Connection connection, DatabaseServers databaseServers, Integer tenantNo, String salesVoucherCardUid, int state) throws TransactException
    {
        PreparedStatement psUpdate = null;
        try
        {
            String updateSQL = "Update sales_voucher_cards_ext set "
                            + " current_state = ? "
                            + " WHERE tenant_no = ? "
                            + "AND sales_voucher_card_uid = ? ";

            psUpdate = connection.prepareStatement(updateSQL);
            int cp = 0;
            cp++; psUpdate.setInt(cp, state);
            cp++; psUpdate.setInt(cp, tenantNo);
            cp++; psUpdate.setObject(cp, salesVoucherCardUid);

            psUpdate.executeUpdate();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psUpdate);
        }
    }

    /**
     * Writes the sales_voucher_cards_ext row that holds a card's current_state, with tenant and
     * uid taken from the bean; later state changes from insertVoucherCardUses only update this
     * row.
     */
    public SalesVoucherCardsExt insertVoucherCardsExt(final Connection connection, DatabaseServers databaseServers, final SalesVoucherCardsExt salesVoucherCardsExt) throws TransactException
    {
        PreparedStatement psInsert = null;
        try
        {
            String insertSQL = "Insert into sales_voucher_cards_ext ";
            insertSQL += "           (tenant_no ,sales_voucher_card_uid , current_state )";
            insertSQL += " VALUES ";
            insertSQL += " (?, ?, ?) ";

            psInsert = connection.prepareStatement(insertSQL);

            int cp = 0;
            cp++; psInsert.setInt(cp, salesVoucherCardsExt.getTenantNo());
            cp++; psInsert.setObject(cp, salesVoucherCardsExt.getSalesVoucherCardUid());
            cp++; psInsert.setObject(cp, salesVoucherCardsExt.getCurrentState());

            psInsert.executeUpdate();

            databaseServers.close(psInsert);

            return salesVoucherCardsExt;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psInsert);
        }

    }

    /**
     * Lists voucher cards of one tenant joined with their state rows, optionally narrowed by a
     * part of the voucher code and by customer name parts found in the card's uses. Each result
     * row is enriched by addSalesVoucherCardUsesToJSVRVoucherCard, which runs one more query per
     * card and fills in the uses and the current value. The paging argument does not shape the
     * result here.
     */
    public SearchResultGeneric<JSVRVoucherCard> searchSalesVoucherCards(final Connection connection, DatabaseServers databaseServers, final Integer tenantNo, String salesVoucherCardCd, String customerFilter, Paging paging) throws TransactException
    {
        SearchResultGeneric<JSVRVoucherCard> jsResult = new SearchResultGeneric<JSVRVoucherCard>();
        PreparedStatement psSelect = null;
        ResultSet rSelect = null;

        try
        {
            Vector<String> filterValues = null;
            // The customer filter is split into lower-case terms: percent signs are removed so
            // user input cannot add wildcards, the text is split on single spaces, and empty
            // pieces from repeated spaces are dropped. For example "Anna  Berg%" becomes the terms
            // "anna" and "berg".
            if(!Utils.isEmptyOrNull(customerFilter))
            {
            	String[] filterParts =  customerFilter.replace("%", "").toLowerCase().split(" ");
            	filterValues = new Vector<String>();
            	String filterPart;
            	for(int i=0; i < filterParts.length; i++)
            	{
            		filterPart = filterParts[i].trim();
            		if(!filterPart.isEmpty()) filterValues.add(filterPart);
            	}
            }
        	
            SalesVoucherCard salesVoucherCard = new SalesVoucherCard();
            SalesVoucherCardsExt salesVoucherCardsExt = new SalesVoucherCardsExt();
            String selectSQL = "SELECT ";
            selectSQL += " svc.tenant_no, svc.sales_voucher_card_uid, svc.sales_voucher_card_cd,svc.sales_voucher_ts, svc.bu_nm_1 ";
            selectSQL += ",svc.customer_contact_nm, svc.customer_first_nm,svc.initial_voucher_card_value, svce.current_state";         
            selectSQL += " FROM sales_voucher_cards svc ";
            selectSQL += " JOIN sales_voucher_cards_ext svce ";
            selectSQL += "   ON svc.tenant_no = svce.tenant_no ";
            selectSQL += "   AND svc.sales_voucher_card_uid = svce.sales_voucher_card_uid ";
            // The name filter sits in the JOIN condition as an IN subquery over
            // sales_voucher_card_uses, so a card is kept only if at least one of its uses matches;
            // cards without uses never pass a name filter.
            if(filterValues != null && filterValues.size() > 0)
            {
            selectSQL += " AND svc.sales_voucher_card_uid "
            		+ " IN (SELECT distinct sales_voucher_card_uid FROM sales_voucher_card_uses WHERE tenant_no = ?  ";
            for(int i=1; i <= filterValues.size(); i++)
            {
            	// One LIKE per term, joined with AND, so every term must occur somewhere in the
            	// same use's "first_nm contact_nm" text; with "anna" and "berg" a use for "Anna
            	// Berg" matches, while one for "Anna Meier" does not.
            	selectSQL += " AND lower( coalesce(customer_first_nm, '') + ' ' + coalesce(customer_contact_nm, '')) like ?";
            }
            selectSQL += " ) ";
            }
            selectSQL += " WHERE svc.tenant_no = ? ";
            if(!Utils.isEmptyOrNull(salesVoucherCardCd)) selectSQL += " AND lower(svc.sales_voucher_card_cd) like ? ";

            psSelect = connection.prepareStatement(selectSQL);
            int qp = 1;
            // Binding follows the SQL text: the subquery's tenant and its terms come first, then
            // the outer tenant, then the optional code pattern. With two terms and a code the
            // positions are 1 tenant, 2 and 3 terms, 4 tenant, 5 code.
            if(filterValues != null && filterValues.size() > 0)
            {
	            psSelect.setInt(qp++, tenantNo);
	            for(int i=1; i <= filterValues.size(); i++)
	            {
	            	psSelect.setString(qp++, "%" + filterValues.get(i - 1) + "%");
	            }
            }
            psSelect.setInt(qp++, tenantNo);
            if(!Utils.isEmptyOrNull(salesVoucherCardCd)) psSelect.setString(qp++, "%" + salesVoucherCardCd + "%");
            rSelect = psSelect.executeQuery();

            JSVRVoucherCard vrVoucherCard = null;
            int rp = 1;
            // rp is reset for every row, and the reads below must follow the nine selected columns
            // in order, ending with current_state.
            while (rSelect.next())
            {
                rp = 1;

                vrVoucherCard = new JSVRVoucherCard();

                salesVoucherCard = new SalesVoucherCard();
                salesVoucherCardsExt = new SalesVoucherCardsExt();
             
                salesVoucherCard.setTenantNo(new Integer(rSelect.getInt(rp++)));
                salesVoucherCard.setSalesVoucherCardUid(rSelect.getString(rp++)); 
                salesVoucherCard.setSalesVoucherCardCd(rSelect.getString(rp++));
                // A NULL sales_voucher_ts leaves the bean's timestamp unset instead of failing on
                // getTimestamp.
                if(rSelect.getObject(rp) != null)
                {
                    salesVoucherCard.setSalesVoucherTs(new Date(rSelect.getTimestamp(rp).getTime()));                    
                }
                rp ++;
                salesVoucherCard.setBuNm1(rSelect.getString(rp++));               
                salesVoucherCard.setCustomerContactNm(rSelect.getString(rp++));               
                salesVoucherCard.setCustomerFirstNm(rSelect.getString(rp++));               
                // getDouble reads a NULL initial value as 0.0.
                salesVoucherCard.setInitialVoucherCardValue(rSelect.getDouble(rp++));
                vrVoucherCard.setSalesVoucherCard(GJSSalesVoucherCard.toJsSalesVoucherCard(salesVoucherCard));

                // Ext
                salesVoucherCardsExt.setTenantNo(salesVoucherCard.getTenantNo());
                salesVoucherCardsExt.setSalesVoucherCardUid(salesVoucherCard.getSalesVoucherCardUid());
                salesVoucherCardsExt.setCurrentState(rSelect.getInt(rp++));
                vrVoucherCard.setSalesVoucherCardsExt(GJSSalesVoucherCardsExt.toJsSalesVoucherCardsExt(salesVoucherCardsExt));
                
                
                // Replaces vrVoucherCard with the enriched object, which carries the list of uses
                // and the current value summed from them.
                vrVoucherCard = addSalesVoucherCardUsesToJSVRVoucherCard(connection, databaseServers,tenantNo, vrVoucherCard);
                // Called only after the current value has been set by the line above, so that
                // value is included.
                vrVoucherCard.doubleToString();
                jsResult.addData(vrVoucherCard);
            }

            return jsResult;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psSelect);
            databaseServers.close(rSelect);
        }
    }
      
    /**
     * Reads all uses of the card held in vrVoucherCard, in ascending use id order, adds each to
     * the card and sets the card's current value from that list. The card's SalesVoucherCard must
     * already be set, because its uid is the filter.
     */
    private JSVRVoucherCard addSalesVoucherCardUsesToJSVRVoucherCard(final Connection connection, DatabaseServers databaseServers, final Integer tenantNo, JSVRVoucherCard vrVoucherCard) throws TransactException
    {
        PreparedStatement psSelect = null;
        ResultSet rSelect = null;

        try
        {
            SalesVoucherCardUse salesVoucherCardUse = new SalesVoucherCardUse();
            String selectSQL = "SELECT ";
            // coalesce prefers the business unit's current name from the LEFT JOIN and falls back
            // to the bu_nm_1 stored on the use when the unit row is missing or its name is NULL.
            selectSQL += " svc.tenant_no, svc.sales_voucher_card_uid,"
            		+ "svc.sales_voucher_card_uses_id,sales_voucher_card_uses_ts, coalesce(bu.businessunit_nm,svc.bu_nm_1) ";
            selectSQL += ",svc.customer_contact_nm, svc.customer_first_nm,svc.voucher_card_value,svc.direction, "
            		+ " svc.company_no, svc.department_no,svc.businessunit_no, svc.pos_cd, svc.sales_inv_id,svc.sales_inv_cd";            
            selectSQL += " FROM sales_voucher_card_uses svc ";
            selectSQL += " LEFT JOIN businessunits bu ";
            selectSQL += "   ON bu.tenant_no = svc.tenant_no ";
            selectSQL += "  AND bu.company_no = svc.company_no ";
            selectSQL += "  AND bu.department_no = svc.department_no ";
            selectSQL += "  AND bu.businessunit_no = svc.businessunit_no ";
            // Ascending use id keeps the uses in the order they were written.
            selectSQL += " WHERE svc.tenant_no = ?"
                            + " AND svc.sales_voucher_card_uid = ? ORDER BY sales_voucher_card_uses_id ASC";

            psSelect = connection.prepareStatement(selectSQL);
            int qp = 1;
            psSelect.setInt(qp++, tenantNo);
            psSelect.setString(qp++, vrVoucherCard.getSalesVoucherCard().getSalesVoucherCardUid());
            rSelect = psSelect.executeQuery();

            int rp = 1;
            while (rSelect.next())
            {
                rp = 1;

                salesVoucherCardUse = new SalesVoucherCardUse();
             
                salesVoucherCardUse.setTenantNo(new Integer(rSelect.getInt(rp++)));
                salesVoucherCardUse.setSalesVoucherCardUid(rSelect.getString(rp++));
                salesVoucherCardUse.setSalesVoucherCardUsesId(rSelect.getInt(rp++));
                if(rSelect.getObject(rp) != null)
                {
                    salesVoucherCardUse.setSalesVoucherCardUsesTs(new Date(rSelect.getTimestamp(rp).getTime()));
                }     
                rp ++;
                salesVoucherCardUse.setBuNm1(rSelect.getString(rp++));               
                salesVoucherCardUse.setCustomerContactNm(rSelect.getString(rp++));               
                salesVoucherCardUse.setCustomerFirstNm(rSelect.getString(rp++));               
                salesVoucherCardUse.setVoucherCardValue(rSelect.getDouble(rp++));
                salesVoucherCardUse.setDirection(rSelect.getInt(rp++));
                // getInt reads NULL company, department, business unit and invoice id values as 0.
                salesVoucherCardUse.setCompanyNo(rSelect.getInt(rp++));
                salesVoucherCardUse.setDepartmentNo(rSelect.getInt(rp++));
                salesVoucherCardUse.setBusinessunitNo(rSelect.getInt(rp++));
                salesVoucherCardUse.setPosCd(rSelect.getString(rp++));
                salesVoucherCardUse.setSalesInvId(rSelect.getInt(rp++));
                salesVoucherCardUse.setSalesInvCd(rSelect.getString(rp++));
                
                JSSalesVoucherCardUse jsSalesVoucherUse = new JSSalesVoucherCardUse();
                jsSalesVoucherUse.setSalesVoucherCardUseValues(salesVoucherCardUse);

                vrVoucherCard.addSalesVoucherCardUse(jsSalesVoucherUse);
            }
            // sum current value
            vrVoucherCard.setCurrentValue(vrVoucherCard.getCurrentValueFromVoucherUseList());
            
            return vrVoucherCard;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psSelect);
            databaseServers.close(rSelect);
        }
    }
    
    /**
     * Looks up a voucher card by its exact code for the given tenant and returns it with its state
     * and current value, or null when no card with that code exists. Only the first matching row
     * is read. The paid flag is set to true for every card found.
     */
    public JSVRVoucherCard readSalesVoucherCardBySalesVoucherCardCd(final Connection connection, DatabaseServers databaseServers, final Integer tenantNo, String salesVoucherCardCd) throws TransactException
    {
        PreparedStatement psSelect = null;
        ResultSet rSelect = null;

        try
        {
            SalesVoucherCard salesVoucherCard = new SalesVoucherCard();
            SalesVoucherCardsExt salesVoucherCardsExt = new SalesVoucherCardsExt();
            String selectSQL = "SELECT ";
            selectSQL += " svc.tenant_no, svc.sales_voucher_card_uid, svc.sales_voucher_card_cd, svc.bu_nm_1 ";
            selectSQL += ",svc.customer_contact_nm, svc.customer_first_nm, svce.current_state";            
            selectSQL += " FROM sales_voucher_cards svc ";
            selectSQL += " JOIN sales_voucher_cards_ext svce ";
            selectSQL += "   ON svc.tenant_no = svce.tenant_no ";
            selectSQL += "   AND svc.sales_voucher_card_uid = svce.sales_voucher_card_uid ";
            selectSQL += " WHERE svc.tenant_no = ? AND svc.sales_voucher_card_cd = ? ";


            psSelect = connection.prepareStatement(selectSQL);
            int qp = 1;
            psSelect.setInt(qp++, tenantNo);
            psSelect.setString(qp++, salesVoucherCardCd);
            rSelect = psSelect.executeQuery();

            JSVRVoucherCard vrVoucherCard = null;
            int rp = 1;
            // The rp comments 1-3 and 4-6 refer to the select list; current_state is column 7.
            if (rSelect.next())
            {
                vrVoucherCard = new JSVRVoucherCard();

                salesVoucherCard = new SalesVoucherCard();
                salesVoucherCardsExt = new SalesVoucherCardsExt();

                rp = 1;
                // 1-3
                salesVoucherCard.setTenantNo(new Integer(rSelect.getInt(rp++)));
                salesVoucherCard.setSalesVoucherCardUid(rSelect.getString(rp++));
                salesVoucherCard.setSalesVoucherCardCd(rSelect.getString(rp++));
                // 4-6
                salesVoucherCard.setBuNm1(rSelect.getString(rp++));               
                salesVoucherCard.setCustomerContactNm(rSelect.getString(rp++));               
                salesVoucherCard.setCustomerFirstNm(rSelect.getString(rp++));                              
                vrVoucherCard.setSalesVoucherCard(GJSSalesVoucherCard.toJsSalesVoucherCard(salesVoucherCard));

                // Ext
                salesVoucherCardsExt.setTenantNo(salesVoucherCard.getTenantNo());
                salesVoucherCardsExt.setSalesVoucherCardUid(salesVoucherCard.getSalesVoucherCardUid());
                salesVoucherCardsExt.setCurrentState(rSelect.getInt(rp++));
                vrVoucherCard.setSalesVoucherCardsExt(GJSSalesVoucherCardsExt.toJsSalesVoucherCardsExt(salesVoucherCardsExt));
            }
            
            if(vrVoucherCard != null)
            {
            // The current value is computed from all uses of the card, so a card without uses gets
            // 0.0 (see currentSalesVoucherCardValue).
            vrVoucherCard.setCurrentValue(this.currentSalesVoucherCardValue(connection, databaseServers, tenantNo, vrVoucherCard.getSalesVoucherCard().getSalesVoucherCardUid()));
            vrVoucherCard.setVoucherCardIsPayed(true);
            vrVoucherCard.doubleToString();
            }

            return vrVoucherCard;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psSelect);
            databaseServers.close(rSelect);
        }
    }

    /**
     * Decides whether the sales invoice linked to a voucher code is fully paid by comparing the
     * signed gross total of its positions with the signed total of its payments. Any difference,
     * however small, gives false; equal totals, including both 0.0, give true.
     * readSalesInvIdForVoucherCardOut must find a key here, because the two readers read its
     * fields directly.
     */
    private boolean isVoucherCardPayed(final Connection connection, DatabaseServers databaseServers,
                    final Integer tenantNo, String salesVoucherCardCd) throws TransactException
    {
        boolean isPayed = true;
        // find the sales_inv_id/pos_cd which paid it out
        SalesInvKey salesInvKey = readSalesInvIdForVoucherCardOut(connection, databaseServers, tenantNo, salesVoucherCardCd);
        // get the item_positions for this sales_inv
        double siPositionValue = readSalesInvPositionGrossValue(connection, databaseServers, tenantNo, salesInvKey);
        // get the payments for this sales_inv
        double siPaymentsValue = readPaymentsValueForSalesInv(connection, databaseServers, tenantNo, salesInvKey);

        // compare
        double diff = siPositionValue - siPaymentsValue;

        if(diff > 0.0 || diff < 0.0) isPayed = false;

        return isPayed;
    }
    
    /**
     * Key of one sales invoice: pos_cd together with sales_inv_id, as used by the invoice and
     * payment queries.
     */
    private class SalesInvKey
    {
        Integer salesInvId;
        String posCd;
    }
    
    /**
     * Finds the pos_cd and sales_inv_id of the payment row whose payment_ref equals the voucher
     * code, limited to payment_type 13, payment_direction 2 and rows without a cancelling payment.
     * Returns null when no row matches or its pos_cd is NULL; with several matches only the first
     * row is used.
     */
    private SalesInvKey readSalesInvIdForVoucherCardOut(final Connection connection, DatabaseServers databaseServers,
             final Integer tenantNo, String salesVoucherCardCd) throws TransactException
    {
        SalesInvKey salesInvId = null;
        PreparedStatement psSelect = null;
        ResultSet rSelect = null;

        try
        {
            String sql =
                            "SELECT pos_cd, sales_inv_id from pos_payments where "
                                + " tenant_no = ? AND "
                                + "payment_type = 13 and payment_ref = ? " 
                                + "AnD payment_direction = 2 and cancel_for_pos_payment_id IS NULL";
            psSelect = connection.prepareStatement(sql);
            int qp = 1;
            psSelect.setInt(qp++, tenantNo);
            psSelect.setString(qp++, salesVoucherCardCd);

            rSelect = psSelect.executeQuery();

            // The pos_cd NULL check relies on short-circuit evaluation, so getObject is only
            // called once a row exists.
            if (rSelect.next() && rSelect.getObject(1) != null)
            {
                salesInvId = new SalesInvKey();

                salesInvId.posCd = rSelect.getString(1);
                salesInvId.salesInvId = new Integer(rSelect.getInt(2));
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psSelect);
            databaseServers.close(rSelect);
        }

        return salesInvId;
    }
    
    /**
     * Sums position_gross_price over all positions of one invoice, negating them when the
     * invoice's sales_inv_type is 2. With no positions, the SUM is NULL and getDouble yields 0.0.
     */
    private double readSalesInvPositionGrossValue(final Connection connection, DatabaseServers databaseServers,
             final Integer tenantNo, SalesInvKey salesInvKey) throws TransactException
    {
        double positionValue = 0.0;
        PreparedStatement psSelect = null;
        ResultSet rSelect = null;

        try
        {
            // e.g. positions of 30 and 20 give 50 for an ordinary invoice and -50 for a type 2
            // invoice.
            String sql = "SELECT sum(CASE WHEN sales_inv_type = 2 then -sip.position_gross_price else sip.position_gross_price END ) ";
            sql += " \t\tFROM sales_inv_positions sip ";
            sql += " \t\tJOIN sales_invs si ";
            sql += " \t\t  on si.tenant_no = sip.tenant_no ";
            sql += " \t\t AND si.pos_cd = sip.pos_cd ";
            sql += " \t\t AND si.sales_inv_id = sip.sales_inv_id ";
            sql += " \t\twhere sip.tenant_no = ? AND sip.pos_cd = ?"
                            + " and sip.sales_inv_id = ? ";
            psSelect = connection.prepareStatement(sql);
            int qp = 1;
            psSelect.setInt(qp++, tenantNo);
            psSelect.setString(qp++, salesInvKey.posCd);
            psSelect.setInt(qp++, salesInvKey.salesInvId);

            rSelect = psSelect.executeQuery();

            if (rSelect.next())
            {
                positionValue = rSelect.getDouble(1);

            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psSelect);
            databaseServers.close(rSelect);
        }

        return positionValue;
    }
    
    /**
     * Sums the net effect of all payments of one invoice, excluding payment_type 12. A payment
     * with direction 1 counts payment minus change; any other direction counts the negative of
     * that, with a NULL change taken as 0. For example, 50 paid with 5 change plus a direction 2
     * row of 10 gives 45 - 10 = 35. No rows give 0.0.
     */
    private double readPaymentsValueForSalesInv(final Connection connection, DatabaseServers databaseServers,
             final Integer tenantNo, SalesInvKey salesInvKey) throws TransactException
    {
        double positionValue = 0.0;
        PreparedStatement psSelect = null;
        ResultSet rSelect = null;

        try
        {
            String sql = " \tSELECT sum(CASE WHEN payment_direction = 1 then payment -coalesce(payment_change,0.0) else -payment + coalesce(payment_change,0.0) END ) ";
            sql += " \t\tFROM pos_payments ";
            sql += " \t\twhere tenant_no = ? AND pos_cd = ?"
                            + " and sales_inv_id = ? and payment_type <> 12 ";

            psSelect = connection.prepareStatement(sql);
            int qp = 1;
            psSelect.setInt(qp++, tenantNo);
            psSelect.setString(qp++, salesInvKey.posCd);
            psSelect.setInt(qp++, salesInvKey.salesInvId);

            rSelect = psSelect.executeQuery();

            if (rSelect.next())
            {
                positionValue = rSelect.getDouble(1);

            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psSelect);
            databaseServers.close(rSelect);
        }

        return positionValue;
    }

    
    /**
     * Same as the lookup by code, but keyed by uid and also reading the initial voucher value;
     * returns null when the uid is unknown. Unlike that lookup, the paid flag is left untouched.
     */
    public JSVRVoucherCard readSalesVoucherCardBySalesVoucherCardUid(final Connection connection, DatabaseServers databaseServers, final Integer tenantNo, String salesVoucherCardUid) throws TransactException
    {
        PreparedStatement psSelect = null;
        ResultSet rSelect = null;

        try
        {
            SalesVoucherCard salesVoucherCard = new SalesVoucherCard();
            SalesVoucherCardsExt salesVoucherCardsExt = new SalesVoucherCardsExt();
            String selectSQL = "SELECT ";
            selectSQL += " svc.tenant_no, svc.sales_voucher_card_uid, svc.sales_voucher_card_cd, svc.initial_voucher_card_value, svc.bu_nm_1 ";
            selectSQL += ",svc.customer_contact_nm, svc.customer_first_nm, svce.current_state";            
            selectSQL += " FROM sales_voucher_cards svc ";
            selectSQL += " JOIN sales_voucher_cards_ext svce ";
            selectSQL += "   ON svc.tenant_no = svce.tenant_no ";
            selectSQL += "   AND svc.sales_voucher_card_uid = svce.sales_voucher_card_uid ";
            selectSQL += " WHERE svc.tenant_no = ? AND svc.sales_voucher_card_uid = ? ";


            psSelect = connection.prepareStatement(selectSQL);
            int qp = 1;
            psSelect.setInt(qp++, tenantNo);
            psSelect.setString(qp++, salesVoucherCardUid);
            rSelect = psSelect.executeQuery();

            JSVRVoucherCard vrVoucherCard = null;
            int rp = 1;
            if (rSelect.next())
            {
                vrVoucherCard = new JSVRVoucherCard();

                salesVoucherCard = new SalesVoucherCard();
                salesVoucherCardsExt = new SalesVoucherCardsExt();

                rp = 1;
                // 1-4
                salesVoucherCard.setTenantNo(new Integer(rSelect.getInt(rp++)));
                salesVoucherCard.setSalesVoucherCardUid(rSelect.getString(rp++));
                salesVoucherCard.setSalesVoucherCardCd(rSelect.getString(rp++));
                salesVoucherCard.setInitialVoucherCardValue(rSelect.getDouble(rp++));
                // 5-7
                salesVoucherCard.setBuNm1(rSelect.getString(rp++));               
                salesVoucherCard.setCustomerContactNm(rSelect.getString(rp++));               
                salesVoucherCard.setCustomerFirstNm(rSelect.getString(rp++));                              
                vrVoucherCard.setSalesVoucherCard(GJSSalesVoucherCard.toJsSalesVoucherCard(salesVoucherCard));

                // Ext
                salesVoucherCardsExt.setTenantNo(salesVoucherCard.getTenantNo());
                salesVoucherCardsExt.setSalesVoucherCardUid(salesVoucherCard.getSalesVoucherCardUid());
                salesVoucherCardsExt.setCurrentState(rSelect.getInt(rp++));
                vrVoucherCard.setSalesVoucherCardsExt(GJSSalesVoucherCardsExt.toJsSalesVoucherCardsExt(salesVoucherCardsExt));
            }
            
            if(vrVoucherCard != null)
            {
            // Uses the uid argument directly, which is the same uid that was just matched.
            vrVoucherCard.setCurrentValue(this.currentSalesVoucherCardValue(connection, databaseServers, tenantNo, salesVoucherCardUid));
            vrVoucherCard.doubleToString();
            }

            return vrVoucherCard;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psSelect);
            databaseServers.close(rSelect);
        }
    }

    
    /**
     * Returns the balance of a voucher card as the sum of its uses: direction 1 adds
     * voucher_card_value, any other direction subtracts it. e.g. a load of 50 (direction 1) and a
     * use of 20 give 30.
     */
    public Double currentSalesVoucherCardValue(final Connection connection, DatabaseServers databaseServers, final Integer tenantNo,
                    String salesVoucherCardUid) throws TransactException
    {
        Double value = null;
        PreparedStatement psSelect = null;
        ResultSet rSelect = null;

        try
        {
            String selectSQL = "SELECT ";
            selectSQL += " SUM (CASE WHEN direction = 1 THEN voucher_card_value ELSE -voucher_card_value END) ";
            selectSQL += " FROM sales_voucher_card_uses svcu ";
            selectSQL += " WHERE svcu.tenant_no = ? AND svcu.sales_voucher_card_uid = ? ";

            psSelect = connection.prepareStatement(selectSQL);
            int qp = 1;
            psSelect.setInt(qp++, tenantNo);
            psSelect.setString(qp++, salesVoucherCardUid);
            rSelect = psSelect.executeQuery();

            int rp = 1;
            // An aggregate without GROUP BY always returns one row, so this branch runs even when
            // the card has no uses; the NULL sum is then read by getDouble as 0.0, so the result
            // is 0.0 rather than null.
            if (rSelect.next())
            {
                value = new Double(rSelect.getDouble(rp));
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psSelect);
            databaseServers.close(rSelect);
        }

        return value;
    }


    /**
     * Returns TRUE if any voucher card of the given tenant has exactly this code, otherwise FALSE;
     * the result is never null.
     */
    public Boolean existsSalesVoucherCardCd(final Connection connection, DatabaseServers databaseServers, final Integer tenantNo,
                    String salesVoucherCardCd) throws TransactException
    {
        Boolean value = new Boolean(false);
        PreparedStatement psSelect = null;
        ResultSet rSelect = null;

        try
        {
            String selectSQL = "SELECT ";
            selectSQL += " sales_voucher_card_uid ";
            selectSQL += " FROM sales_voucher_cards svc ";
            selectSQL += " WHERE svc.tenant_no = ? AND svc.sales_voucher_card_cd = ? ";

            psSelect = connection.prepareStatement(selectSQL);
            int qp = 1;
            psSelect.setInt(qp++, tenantNo);
            psSelect.setString(qp++, salesVoucherCardCd);
            rSelect = psSelect.executeQuery();

            if (rSelect.next())
            {
                value = new Boolean(true);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new TransactException(e);
        }
        finally
        {
            databaseServers.close(psSelect);
            databaseServers.close(rSelect);
        }

        return value;
    }

    /**
     * Reads one planet_main_contacts row by tenant and master code into a bean. Returns null when
     * no row exists, and also when the query fails, because SQLExceptions are printed and not
     * rethrown.
     */
    public PlanetMainContact getPlanetMainContact(Connection connection, int tenantNo, String masterCd) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        PlanetMainContact mainContact = null;

        try
        {
            String sql = "select tenant_no      " +
                            ",master_cd      " +
                            ",contact_nm      " +
                            ",first_nm      " +
                            ",title      " +
                            ",salutation      " +
                            ",street      " +
                            ",country_cd      " +
                            ",postal_cd      " +
                            ",city      " +
                            ",email      " +
                            ",phone      " +
                            ",mobile " +
                            "from planet_main_contacts where tenant_no=? and master_cd = ? ";

            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, masterCd);

            r = ps.executeQuery();

            int qp = 1;
            // Columns are read by position in the order of the select list; qp is used here as the
            // result column index.
            if (r.next())
            {
                mainContact = new PlanetMainContact();

                mainContact.setTenantNo(r.getInt(qp++));
                mainContact.setMasterCd(r.getString(qp++));
                mainContact.setContactNm(r.getString(qp++));
                mainContact.setFirstNm(r.getString(qp++));
                mainContact.setTitle(r.getString(qp++));
                mainContact.setSalutation(r.getString(qp++));
                mainContact.setStreet(r.getString(qp++));
                mainContact.setCountryCd(r.getString(qp++));
                mainContact.setPostalCd(r.getString(qp++));
                mainContact.setCity(r.getString(qp++));
                mainContact.setEmail(r.getString(qp++));
                mainContact.setPhone(r.getString(qp++));
                mainContact.setMobile(r.getString(qp++));
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

        return mainContact;
    }

    /**
     * Reads one planet_main_customer_roles row into a bean, or returns null when missing or when
     * the query fails. The integer flag columns group_role, imported and unselectable become false
     * for 0 and true for any other value; getInt reads NULL as 0, so NULL flags also give false.
     */
    public PlanetMainCustomerRole getPlanetMainCustomerRole(Connection connection, int tenantNo, String masterCd) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        PlanetMainCustomerRole mainContact = null;

        try
        {
            String sql = "select tenant_no      " +
                            ",master_cd      " +
                            ",birthday      " +
                            ",comment      " +
                            ",customer_group_no      " +
                            ",group_role      " +
                            ",imported      " +
                            ",notes      " +
                            ",unselectable  from planet_main_customer_roles " +
                            "where tenant_no=? and master_cd = ? ";

            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, masterCd);

            r = ps.executeQuery();

            int qp = 1;
            if (r.next())
            {
                mainContact = new PlanetMainCustomerRole();

                mainContact.setTenantNo(r.getInt(qp++));
                mainContact.setMasterCd(r.getString(qp++));
                // The JDBC Timestamp is copied into a plain Date; a NULL birthday leaves the
                // bean's birthday unset.
                Date birthday = r.getTimestamp(qp++);
                if(birthday != null) mainContact.setBirthday(new Date(birthday.getTime()));
                mainContact.setComment(r.getString(qp++));
                // A NULL customer_group_no is read as 0 by getInt.
                mainContact.setCustomerGroupNo(r.getInt(qp++));
                mainContact.setGroupRole(r.getInt(qp++) == 0 ? new Boolean(false) : new Boolean(true));
                mainContact.setImported(r.getInt(qp++) == 0 ? new Boolean(false) : new Boolean(true));
                mainContact.setNotes(r.getString(qp++));
                mainContact.setUnselectable(r.getInt(qp++) == 0 ? new Boolean(false) : new Boolean(true));

            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

        return mainContact;
    }


    /**
     * Returns the contact_no that planet_contact_master links to this master code at the given
     * POS. A null posCd returns null without querying; a missing row or a swallowed SQLException
     * also gives null.
     */
    public Integer getContactNoFromPlanetContactMaster(Connection connection, int tenantNo, String masterCd, String posCd) throws Exception
    {
        PreparedStatement ps = null;
        Integer contactNo = null;
        ResultSet r = null;

        if(posCd != null)
        {
        try
        {
            String sql = "select contact_no from planet_contact_master  " +
                            "where tenant_no=? and master_cd = ? " +
                            "AND pos_cd = ? ";

            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, masterCd);
            ps.setString(3, posCd);

            r = ps.executeQuery();

            int qp = 1;
            if (r.next())
            {

                contactNo = new Integer(r.getInt(qp++));
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
        }

        return contactNo;
    }

    /**
     * Builds the client view of a master customer: contact data, the customer role when one
     * exists, and the POS-specific contact number. Returns null if there is no contact, even if a
     * role row exists for the same master code.
     */
    public JSPlanetMainContact getPlanetMainCustomer(Connection connection, int tenantNo, String masterCd, String posCd) throws Exception
    {
        PlanetMainContact planetMainContact = getPlanetMainContact(connection, tenantNo, masterCd);
        if(planetMainContact != null)
        {
            JSPlanetMainContact jsMainContact = new JSPlanetMainContact();
            jsMainContact.setPlanetMainContactValues(planetMainContact);

            PlanetMainCustomerRole planetMainCustomerRole = getPlanetMainCustomerRole(connection, tenantNo, masterCd);
            if(planetMainCustomerRole != null)
            {
                JSPlanetMainCustomerRole jsMainCustomerRole = new JSPlanetMainCustomerRole();
                jsMainCustomerRole.setPlanetMainCustomerRoleValues(planetMainCustomerRole);
                jsMainContact.setPlanetMainCustomerRole(jsMainCustomerRole);
            }

            // The POS contact number may be null when posCd is null or the master code is not
            // linked at that POS.
            jsMainContact.setPosContactNoFromContactMaster(this.getContactNoFromPlanetContactMaster(connection, tenantNo, masterCd, posCd));

            return jsMainContact;
        }
        else
        {
            return null;
        }

    }

    /**
     * Returns the sum of sales_credit_points over all balance rows of a card. A card without rows
     * gives 0, because the NULL sum is read as 0 by getInt; a SQLException is printed and 0 is
     * returned too.
     */
    public Integer getPlanetSumPointsForCard(Connection connection, int tenantNo, String cardUid) throws Exception
    {
        Integer sumPoints = new Integer(0);
        PreparedStatement ps = null;
        ResultSet r = null;

        try
        {
            String sql = "SELECT SUM(sales_credit_points) ";
            sql += "       FROM sales_credit_balance ";
            sql += "      WHERE tenant_no = ? ";
            sql += "        AND card_uid = ? ";
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, cardUid);
            r = ps.executeQuery();

            int qp = 1;
            if (r.next())
            {
                sumPoints = new Integer(r.getInt(qp++));
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

        return sumPoints;
    }

    /**
     * Returns open_value for the card code from card_open_external_payments, taking the first row
     * when several exist, or 0.0 when none exists. A SQLException becomes TransactException code
     * 14; the original exception is not attached.
     */
    public Double getOpenPaymentsForCard(Connection connection, int tenantNo, String cardCd) throws Exception
    {
        Double openValue = new Double(0.0);
        PreparedStatement ps = null;
        ResultSet r = null;

        try
        {
            String sql = "SELECT open_value ";
            sql += "       FROM card_open_external_payments ";
            sql += "      WHERE tenant_no = ? ";
            sql += "        AND card_cd = ? ";
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, cardCd);

            r = ps.executeQuery();

            int qp = 1;
            if (r.next())
            {
                openValue = new Double(r.getDouble(qp++));
            }
        }
        catch (SQLException e)
        {
             throw new TransactException(14, "Problems reading open values from db");                 
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

        return openValue;
    }

    /**
     * Returns, for one card code and one calendar day, the signed gross total of each invoice's
     * positions whose items are listed in payment_items for the same company and department. A
     * NULL sales_inv_type is treated as 1, so only type 2 invoices count negatively. The map is
     * empty when nothing matches.
     */
    public Hashtable<String, Double> getAlreadyPayedPaymentsForCard(Connection connection, int tenantNo, String cardCd,  Date day) throws Exception
    {
        Hashtable<String, Double> payedOpenValues = new Hashtable<String, Double>();
        PreparedStatement ps = null;
        ResultSet r = null;

        try
        {
            String sql = "";
            sql += "SELECT\t\tsi.pos_cd, si.sales_inv_id, SUM(case when coalesce(si.sales_inv_type,1) = 2 then -sip.position_gross_price ELSE sip.position_gross_price END) ";
            sql += "FROM\t\tsales_inv_positions sip ";
            sql += "JOIN\t\tsales_invs si ";
            sql += "On\t\t\tsi.tenant_no = sip.tenant_no ";
            sql += "\tAND\t\tsi.pos_cd = sip.pos_cd ";
            sql += "\tAND\t\tsi.sales_inv_id = sip.sales_inv_id ";
            sql += "JOIN\t\tpayment_items pitem ";
            sql += "ON\t\t\tsip.tenant_no = pitem.tenant_no ";
            sql += "\tAND\t\tsip.company_no = pitem.company_no ";
            sql += "\tAND\t\tsip.department_no = pitem.department_no ";
            sql += "\tAND\t\tsip.item_cd = pitem.item_cd ";
           
            sql += "WHERE \t\tsi.tenant_no = ? ";
            sql += "\tAND \tsi.cc_condition_card_no = ? ";
            // Both sides are cast to DATE, so only the calendar day of the argument matters and
            // its time of day is ignored.
            sql += "\tAND\t\tcast(si.sales_inv_ts as DATE ) = cast(? as Date) ";
            sql += "GROUP BY si.pos_cd, si.sales_inv_id";
            
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, cardCd);
            ps.setTimestamp(3,  new Timestamp(day.getTime()));
            r = ps.executeQuery();

            int qp;
            while (r.next())
            {
                qp = 1;
                // The key joins pos_cd and sales_inv_id with no separator, e.g. pos "P1" and
                // invoice 23 give "P123"; callers must build their lookup keys the same way.
                payedOpenValues.put(r.getString(qp++) + r.getInt(qp++) , new Double(r.getDouble(qp++)));
            }
            
            return payedOpenValues;
        }
        catch (SQLException e)
        {
             throw new TransactException(14, "Problems reading payed values from db", e);                 
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

       
    }


        
    /**
     * Returns one page of a card's credit point history together with the total count and total
     * points. A first query counts the rows and sums the points; a second query reads all rows
     * ordered by pos_cd and descending balance id and skips rows in Java to reach the page. Each
     * entry is marked as coming from another POS unless its pos_cd equals the posCd argument. A
     * SQLException is printed, and whatever has been filled in so far is returned.
     */
    public SalesCreditPointHistoryList getPlanetSalesCreditBalancesForCard(Connection connection, int tenantNo, String posCd, String cardUid, Paging paging) throws Exception
    {
        PreparedStatement ps = null;
        SalesCreditPointHistoryList result = new SalesCreditPointHistoryList();
        ResultSet r = null;
        ArrayList<SearchResultEntry> listSearchResult = new ArrayList<SearchResultEntry>();

        try
        {
            // get count
            String sql = "SELECT  count(*),SUM(sales_credit_points) ";
            sql += "       FROM sales_credit_balance sb ";
            String sqlWhere = "      WHERE sb.tenant_no = ? ";
            sqlWhere += "        AND sb.card_uid = ? ";
            // sqlWhere is shared by both queries, so both bind tenant and card uid at positions 1
            // and 2.
            ps = connection.prepareStatement(sql + sqlWhere);
            ps.setInt(1, tenantNo);
            ps.setString(2, cardUid);
            r = ps.executeQuery();

            int qp = 1;
            int numResults = 0;
            result.setTotalPoints(new Integer(0));
            // A card without rows still returns one row with count 0, and its NULL sum is read by
            // getInt as 0.
            if (r.next())
            {
                numResults = r.getInt(1);
                result.setTotalPoints(r.getInt(2));
            }

            SqlUtils.close(r);
            SqlUtils.close(ps);

            // Offset and page size come from Paging.getResultPaging, based on the total count and
            // the requested paging.
            Paging resultPaging = Paging.getResultPaging(new Integer(numResults), paging);
            int offset = resultPaging.getOffset();
            int pageSize = resultPaging.getDataPerPage();

            result.setPaging(resultPaging);

            // get paging result
            String sqlBalance = "SELECT ";
            sqlBalance += "  sb.pos_cd";
            sqlBalance += " ,sb.sales_credit_balance_id";
            sqlBalance += " ,sb.sales_credit_balance_ts";
            sqlBalance += " ,sb.contact_no";
            sqlBalance += " ,sb.company_no";
            sqlBalance += " ,sb.department_no";
            sqlBalance += " ,sb.customer_first_nm";
            sqlBalance += " ,sb.customer_contact_nm";
            sqlBalance += " ,sb.sold_by_pos_cd";
            sqlBalance += " ,sb.sold_by_sales_inv_id";
            sqlBalance += " ,sb.sold_by_employee_no";
            sqlBalance += " ,sb.sold_by_employee_nm";
            sqlBalance += " ,sb.used_by_pos_cd";
            sqlBalance += " ,sb.used_by_sales_inv_id";
            sqlBalance += " ,sb.accepted_by_employee_no";
            sqlBalance += " ,sb.accepted_by_employee_nm";
            sqlBalance += " ,sb.sales_credit_points";
            // Columns 18 to 22: business unit name, then timestamp and code of the selling
            // invoice, then timestamp and code of the using invoice. The reads after column 17
            // depend on this order.
            sqlBalance += " ,bu.businessunit_nm ,siSold.sales_inv_ts,  siSold.sales_inv_cd, siUsed.sales_inv_ts, siUsed.sales_inv_cd from sales_credit_balance sb ";
            sqlBalance += " LEFT JOIN sales_invs  siSold on siSold.tenant_no = sb.tenant_no AND siSold.pos_cd = sb.sold_by_pos_cd AND siSold.sales_inv_id = sb.sold_by_sales_inv_id ";
            sqlBalance += " LEFT JOIN sales_invs  siUsed on siUsed.tenant_no = sb.tenant_no AND siUsed.pos_cd = sb.used_by_pos_cd AND siUsed.sales_inv_id = sb.used_by_sales_inv_id ";
            sqlBalance += " LEFT JOIN businessunits  bu on sb.tenant_no = bu.tenant_no AND sb.company_no = bu.company_no AND sb.department_no = bu.department_no AND sb.pos_cd = bu.pos_cd_hint ";
            
            String sqlOrder = " ORDER BY sb.pos_cd, sb.sales_credit_balance_id DESC ";
            ps = connection.prepareStatement(sqlBalance + sqlWhere + sqlOrder);
            qp = 1;
            ps.setInt(1, tenantNo);
            ps.setString(2, cardUid);

            r = ps.executeQuery();

            int rp = 1;
            int cnt = 0;
            // Paging is done in Java: e.g. with offset 20 and page size 10, the first 20 rows are
            // skipped, rows 21 to 30 are built, and the loop stops at the 31st.
            while (r.next())
            {
                if (cnt < offset)
                {
                    cnt++;
                    continue;
                }

                if (cnt >= offset + pageSize) break; // stop if more than
                                                     // datas per page

                cnt++;
                rp = 1;
                SalesCreditBalance scb = new SalesCreditBalance();
                scb.setPosCd(r.getString(rp++));
                scb.setSalesCreditBalanceId(new Integer(r.getInt(rp++)));
                // A NULL balance timestamp stays unset here; it may later be taken from the
                // related invoice.
                if(r.getObject(rp) != null)
                {
                scb.setSalesCreditBalanceTs(new Date((r.getTimestamp(rp).getTime())));
                }
                rp ++;
                scb.setContactNo(new Integer(r.getInt(rp++)));
                scb.setCompanyNo(new Integer(r.getInt(rp++)));
                scb.setDepartmentNo(new Integer(r.getInt(rp++)));
                scb.setCustomerFirstNm(r.getString(rp++));
                scb.setCustomerContactNm(r.getString(rp++));
                scb.setSoldByPosCd(r.getString(rp++));
                if(r.getObject(rp) != null)
                {
                scb.setSoldBySalesInvId(new Integer(r.getInt(rp)));
                }
                rp ++;
                if(r.getObject(rp) != null)
                {
                scb.setSoldByEmployeeNo(new Integer(r.getInt(rp)));
                }
                rp ++;
                scb.setSoldByEmployeeNm(r.getString(rp++));
                scb.setUsedByPosCd(r.getString(rp++));
                if(r.getObject(rp) != null)
                {
                    scb.setUsedBySalesInvId(new Integer(r.getInt(rp)));
                }
                rp ++;
                if(r.getObject(rp) != null)
                {
                    scb.setAcceptedByEmployeeNo(new Integer(r.getInt(rp)));
                }
                rp ++;
                scb.setAcceptedByEmployeeNm(r.getString(rp++));
                scb.setSalesCreditPoints(new Integer(r.getInt(rp++)));

                JSSalesCreditBalance jsScb = new JSSalesCreditBalance();
                jsScb.salesCreditBalanceToJs(scb);
                
                // Column 18; a missing business unit name is shown as "-". rp now points at column
                // 19.
                jsScb.setBusinessunitNm(Utils.coalesce(r.getString(rp++), "-"));
                // set salesinv/cd
                if(scb.getUsedBySalesInvId() != null)
                {
                	// When the balance was used on an invoice, columns 19 and 20 (selling invoice)
                	// are skipped, so the timestamp and code are read from columns 21 and 22. If
                	// both invoice ids are set, the using invoice wins.
                	rp ++;
                	rp ++;
                	// take the document timestamp when the balance has none
                	if(jsScb.getSalesCreditBalanceTs() == null && r.getTimestamp(rp) != null)
                	{
                		jsScb.setSalesCreditBalanceTs(new Date(r.getTimestamp(rp).getTime()));
                	}
                	rp ++;
                	jsScb.setSalesInvCd(r.getString(rp++));
                }
                else if(scb.getSoldBySalesInvId() != null)
                {
                	// take the document timestamp when the balance has none
                	if(jsScb.getSalesCreditBalanceTs() == null && r.getTimestamp(rp) != null)
                	{
                		jsScb.setSalesCreditBalanceTs(new Date(r.getTimestamp(rp).getTime()));
                	}
                	// In the selling branch rp started at column 19, the selling invoice's
                	// timestamp, and moves on to column 20, its code.
                	rp ++;
                	jsScb.setSalesInvCd(r.getString(rp++));
                }
                
                // Defaults to another POS; only an exact match of the balance's pos_cd with the
                // caller's posCd clears it, so a null posCd marks every entry as another POS.
                jsScb.setOtherPos(true);
                // check otherPos
                if(jsScb.getPosCd() != null && jsScb.getPosCd().equals(posCd)) jsScb.setOtherPos(false);
                
                SearchResultEntry sre = new SearchResultEntry();
                sre.setData(jsScb);

                listSearchResult.add(sre);
            }

            result.setData(listSearchResult);

            return result;
        }
        catch (SQLException e)
        {
            // The exception is printed and the method falls through to return the partially filled
            // result.
            e.printStackTrace();
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

        return result;
    }
    
    /**
     * Returns the sales invoices of all POS contacts linked to a master code, with positions,
     * whose invoice day lies between fromDt and toDt, newest first. A count query gives the total
     * for Paging; the detail query returns one row per position, and rows are grouped into one
     * JSNote per invoice. Exceptions of any kind are printed, and the result built so far is
     * returned.
     */
    public SearchResultGeneric<JSNote> getSalesInvsForMasterCd(Connection connection, int tenantNo, String masterCd, Date fromDt, Date toDt, Paging paging, boolean ignorePaging) throws Exception
    {
        PreparedStatement ps = null;
        SearchResultGeneric<JSNote> result = new SearchResultGeneric<JSNote>();
        ResultSet r = null;
        ArrayList<JSNote> listSearchResult = new ArrayList<JSNote>();

        try
        {
            // get count
            String sqlSelect = "SELECT count(*) ";
            // planet_contact_master maps the master code to each POS's customer number, so
            // invoices from every POS where this customer is known are found.
            String sql = "  FROM sales_invs si ";
            sql += "JOIN\tplanet_contact_master pcm ";
            sql += "\tON\tsi.tenant_no = pcm.tenant_no ";
            sql += "\tAND\tsi.pos_cd = pcm.pos_cd ";
            sql += "\tAND si.customer_no = pcm.contact_no ";
            
            String sqlWhere = "  WHERE ";
            sqlWhere += "\t\tsi.tenant_no = ? ";
            sqlWhere += "\tAND\tpcm.master_cd = ? ";
            // The lower bound compares calendar days only; the upper bound compares the invoice
            // day with the toDt value as bound.
            sqlWhere += " \tAND cast (si.sales_inv_ts as DATE)  >= cast(? as DATE)  ";
            sqlWhere += "\tAND cast (si.sales_inv_ts as DATE)  <= ? ";
            
            String sqlOrder = " ORDER BY si.sales_inv_ts DESC ";
            
            // Counts invoice rows before the position join, so the total matches the number of
            // invoices, not positions.
            ps = connection.prepareStatement(sqlSelect + sql + sqlWhere);
            // Both queries are printed to standard error before they run.
            System.err.println("SQL: " + sqlSelect + sql + sqlWhere);
            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, masterCd);
            ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
            r = ps.executeQuery();

            int numResults = 0;
            if (r.next())
            {
                numResults = r.getInt(1);
            }

            SqlUtils.close(r);
            SqlUtils.close(ps);

            // With ignorePaging true, as getLoadTimeRangeForCard calls it with a null paging,
            // Paging.getResultPaging decides the offset and page size from the count alone.
            Paging resultPaging = Paging.getResultPaging(new Integer(numResults), paging, ignorePaging);
            int offset = resultPaging.getOffset();
            int pageSize = resultPaging.getDataPerPage();

            result.setPaging(resultPaging);

            String searchSelect = " SELECT si.pos_cd, si.sales_inv_id, si.company_no, si.department_no, si.businessunit_no, si.sales_inv_type, si.sales_inv_ts, si.bu_nm_1,si.total_gross_price, sip.item_cd , sip.item_nm,sip.amount, sip.position_gross_price ";
            String sqlJoin = " JOIN sales_inv_positions sip ";
            sqlJoin += " ON si.tenant_no = sip.tenant_no ";
            sqlJoin += " AND si.pos_cd = sip.pos_cd ";
            sqlJoin += " AND si.sales_inv_id = sip.sales_inv_id ";
            // The same FROM and WHERE with the position join added, and the same four parameters
            // bound in the same order as the count query.
            ps = connection.prepareStatement(searchSelect + sql + sqlJoin + sqlWhere + sqlOrder);
            System.err.println("SQL2: " + searchSelect + sql + sqlJoin + sqlWhere + sqlOrder);
            qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, masterCd);
            ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));
            ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
            
            r = ps.executeQuery();

            int rp = 1;
            String lastKey = null;
            String currentKey = null;
            int cnt = 0;
            JSNote jsNote = null;
            // A new JSNote starts whenever the key differs from the previous row's, so a note gets
            // all its positions only while rows of one invoice arrive next to each other.
            while (r.next())
            {
                // Paging counts invoices, as the count query does; offset and page size therefore
                // apply to invoices, and all positions of a shown invoice are read.
                rp = 1;
                
                String posCd = r.getString(rp++);
                Integer salesInvId = r.getInt(rp++);
                
                // pos_cd plus sales_inv_id identify an invoice; the separator prevents "P1" with
                // 23 and "P12" with 3 from sharing a key.
                currentKey = posCd + ";" + salesInvId;
                
                boolean sameInvoice = lastKey != null && currentKey.equals(lastKey);
                if (!sameInvoice) cnt++;

                // Rows of skipped invoices still update lastKey, so their further positions are
                // not counted as new invoices.
                if (cnt <= offset)
                {
                    lastKey = currentKey;
                    continue;
                }

                // e.g. with offset 0 and page size 2, the first two invoices get cnt 1 and 2 and
                // are read in full; the first row of the third gives cnt 3 and ends the loop.
                if (cnt > offset + pageSize) break; // stop if more than
                                                     // datas per page

                if(sameInvoice)
                {
                    // rp is 3 after reading pos_cd and sales_inv_id; skipping the seven header
                    // columns brings it to column 10, item_cd, where the position columns start.
                    rp = rp + 7;
                }
                else
                {
                    jsNote = new JSNote();

                    jsNote.setTenantNo(tenantNo);
                    jsNote.setPosCd(posCd);
                    jsNote.setCompanyNo(r.getInt(rp++));
                    jsNote.setDepartmentNo(r.getInt(rp++));
                    jsNote.setBusinessunitNo(r.getInt(rp++));
                    jsNote.setSalesInvId(salesInvId);
                    jsNote.setNoteType(r.getInt(rp++));
                    // sales_inv_ts is read without a null check, so every matched invoice needs a
                    // timestamp.
                    jsNote.setSalesInvTs(new Date(r.getTimestamp(rp++).getTime()));
                    jsNote.setBusinessunitNm(r.getString(rp++));
                    jsNote.setTotalGrossPrice(r.getDouble(rp++));
                    listSearchResult.add(jsNote);
                }
                
                JSNotePosition jsNotePosition = new JSNotePosition();
                jsNotePosition.setItemCd(r.getString(rp++));
                jsNotePosition.setItemNm(r.getString(rp++));
                jsNotePosition.setAmount(r.getDouble(rp++));
                jsNotePosition.setPositionGrossPrice(r.getDouble(rp++));
                // For further rows of the same invoice, jsNote is still the note created for that
                // invoice's first row.
                jsNote.addPositions(jsNotePosition);
                
                lastKey = currentKey;

            }

            result.setData(listSearchResult);

            return result;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

        return result;
    }


    /**
     * Next usage number per card: MAX over an unused card returns NULL, read as 0, so its first
     * usage gets 1; a card with usages up to 4 gets 5.
     */
    private Integer getNextCardUsageId(Connection connection, Integer tenantNo, String cardUid) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "SELECT MAX(card_usage_id) FROM cards_usage Where tenant_no = ? and card_uid = ? ";
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, cardUid);
            r = ps.executeQuery();

            Integer nextId = new Integer(1);
            if (r.next()) nextId = new Integer(r.getInt(1) + 1);

            return nextId;
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }
 
    /**
     * Next use number per voucher card, derived like getNextCardUsageId: 1 for a card without
     * uses, otherwise the highest id plus one.
     */
    private Integer getNextVoucherCardUseId(Connection connection, Integer tenantNo, String salesVoucherCardUid) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "SELECT MAX(sales_voucher_card_uses_id) FROM sales_voucher_card_uses Where tenant_no = ? and sales_voucher_card_uid = ? ";
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, salesVoucherCardUid);
            r = ps.executeQuery();

            Integer nextId = new Integer(1);
            if (r.next()) nextId = new Integer(r.getInt(1) + 1);

            return nextId;
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }
 
    /**
     * Generic max-plus-one helper: sql must take the tenant as parameter 1 and the POS code as
     * parameter 2 and select one numeric column; a NULL result gives 1.
     */
    private Long getNextUpdateCnt(Connection connection, String sql, Integer tenantNo, String posCd) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        try
        {       
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            r = ps.executeQuery();
    
            Long nextId = new Long(1);
            if (r.next()) nextId = new Long(r.getLong(1) + 1);
    
            return nextId;
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }      
    }
    
    /**
     * Finds the monthly period that contains now for a card and, when the card has an owner,
     * attaches that customer's invoices in that period. The period starts at valid_from of the
     * card's latest usage (the one with the highest card_usage_id) and is moved forward one month
     * at a time until its end is not before now. A card without usage starts from now and has no
     * invoices. A SQLException is printed, and the range built so far is returned.
     */
    public JSPlanetCardTimeRanges getLoadTimeRangeForCard(Connection connection, int tenantNo, String cardUid) throws Exception
    {
        JSPlanetCardTimeRanges cardLimitTimeRange = new JSPlanetCardTimeRanges();
        cardLimitTimeRange.setCardUid(cardUid);
        
        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "";
        // The subquery selects the highest card_usage_id of the card, and the join keeps only that
        // usage row, so valid_from and owner_master_cd come from the latest usage.
        sql += "SELECT cu.valid_from, cu.owner_master_cd FROM cards c ";
        sql += "JOIN cards_usage cu ";
        sql += "on c.tenant_no = cu.tenant_no  ";
        sql += "AND c.card_uid = cu.card_uid ";
        sql += "JOIN  ";
        sql += "\t(SELECT tenant_no , card_uid , max(card_usage_id) maxUsageId ";
        sql += "\t FROM cards_usage  ";
        sql += "\t WHERE tenant_no = ? ";
        sql += "\t AND card_uid = ? ";
        sql += "\t GROUP BY tenant_no , card_uid ";
        sql += " ) maxUsage ";
        sql += "on cu.tenant_no = maxUsage.tenant_no  ";
        sql += "AND cu.card_uid = maxUsage.card_uid ";
        sql += "AND cu.card_usage_id = maxUsage.maxUsageId ";
        sql += "WHERE c.tenant_no = ? ";
        sql += "\t AND c.card_uid = ? ";
        try
        {
            ps = connection.prepareStatement(sql);
            // The tenant and card uid are bound twice: first for the subquery, then for the outer
            // WHERE.
            ps.setInt(1, tenantNo);
            ps.setString(2, cardUid);
            ps.setInt(3, tenantNo);
            ps.setString(4, cardUid);
            
            r = ps.executeQuery();

            // Used as the period start when the card has no usage row.
            Date nextId = new Date();
            String masterCd = null;
            if (r.next())
            {
                // valid_from is read without a null check, so the latest usage needs one.
                nextId = new Date(r.getTimestamp(1).getTime());
                masterCd = r.getString(2);
            }
            System.err.println("nextId  " + nextId +" "+ masterCd);
            
            // compare to now and set one timeRange whitout data
            
            Calendar cal = Calendar.getInstance();
            cal.setTime(nextId);
            // endDate = next month - 1 day
            cal.add(Calendar.MONTH, 1);
            // The end is one month after the start minus one day, at the same time of day: a start
            // on the 15th of a month ends on the 14th of the next month.
            cal.add(Calendar.DATE, -1);
            
            Date endDt = cal.getTime();            
            Date now = new Date();
            // e.g. valid_from on the 15th of month M and now on the 3rd of month M+2: the first
            // end, the 14th of M+1, is before now, so the start moves to the 15th of M+1 and the
            // end to the 14th of M+2, which is not before now, and the loop stops.
            while(endDt.before(now))
            {
                // set next month start
                nextId = DateUtils.addMonths(nextId, 1);
                cal.setTime(nextId);
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.DATE, -1);
                endDt = cal.getTime();            
            }
            // set Slice to payload
            cardLimitTimeRange.setFromDt(nextId);
            cardLimitTimeRange.setToDt(endDt);
            
            System.err.println("nextId  " + nextId +" "+ endDt + " " + masterCd);
            // Cards whose latest usage has no owner get no invoice list.
            if(masterCd != null)
            {                
                SearchResultGeneric<JSNote> salesInvList = new SearchResultGeneric<JSNote>();
                // ignorePaging true with null paging, so the whole period is returned in one list.
                salesInvList = getSalesInvsForMasterCd(connection, tenantNo, masterCd, nextId, endDt, null, true);
                cardLimitTimeRange.setPlanetNotes(salesInvList.getData());
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }      
        
        return cardLimitTimeRange;
    }

    /**
     * Inserts the item when no row exists for its tenant, company, department and item code,
     * otherwise updates the existing row; then reads it back and returns the stored state. Because
     * readItem swallows SQL errors, the returned item can be null even after a successful write.
     */
    public Item storeItem(Connection connection, Item newItem) throws SQLException
    {
        Item existingItem = readItem(connection, newItem.getTenantNo(), newItem.getCompanyNo(), newItem.getDepartmentNo(), newItem.getItemCd());
        if(existingItem == null)
        {
            insertItem(connection, newItem);
        }
        else
        {
            updateItem(connection, existingItem, newItem);
        }

        // The re-read returns the row as stored, including columns the update path does not touch.
        Item storedItem = readItem(connection, newItem.getTenantNo(), newItem.getCompanyNo(), newItem.getDepartmentNo(), newItem.getItemCd());

        return storedItem;
    }

    /**
     * Reads one items row by its four key parts, or returns null when it is missing or the query
     * fails. Integer flag columns become TRUE for 1 and FALSE for any other value; NULL flags and
     * NULL numbers leave the bean's field unset, since each is guarded by getObject.
     */
    public Item readItem(Connection connection, Integer tenantNo, Integer companyNo, Integer departmentNo, String itemCd)
    {
        Item item = null;
        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "";
        sql += "SELECT \ttenant_no";
        sql += "\t\t\t,company_no";
        sql += "\t\t\t,department_no";
        sql += "\t\t\t,item_cd";
        sql += "\t\t\t,unselectable";
        sql += "\t\t\t,item_ean";
        sql += "\t\t\t,item_ean2";
        sql += "\t\t\t,item_nm";
        sql += "\t\t\t,item_nm_2";
        sql += "\t\t\t,item_nm_3";
        sql += "\t\t\t,unit_cd";
        sql += "\t\t\t,tax_cd";
        sql += "\t\t\t,item_account_cd";
        sql += "\t\t\t,item_group_cd";
        sql += "\t\t\t,sellable";
        sql += "\t\t\t,stockable";
        sql += "\t\t\t,employee";
        sql += "\t\t\t,operating_employee";
        sql += "\t\t\t,is_package";
        sql += "\t\t\t,item_revenue_acct_no";
        sql += "\t\t\t,item_revenue_acct_cd";
        sql += "\t\t\t,item_purchase_group_cd";
        sql += "\t\t\t,item_amount_rule";
        sql += "\t\t\t,item_style";
        sql += "\t\t\t,portfolio_cd";
        sql += "\t\t\t,customer_contract";
        sql += "\t\t\t,customer_contract_no";
        sql += "\t\t\t,customer_contract_duration_days";
        sql += "\t\t\t,customer_contract_nm";
        sql += "\t\t\t,cc_sales_pricelist_id";
        sql += "\t\t\t,cc_item_condition_cd";
        sql += "\t\t\t,cc_sales_credit_cd";
        sql += "\t\t\t,condition_cd";
        sql += " FROM  \titems  ";
        sql += " WHERE \ttenant_no = ? ";
        sql += "\tAND company_no = ? ";
        sql += "\tAND department_no = ? ";
        sql += "\tAND item_cd = ? ";
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setInt(2, companyNo);
            ps.setInt(3, departmentNo);
            ps.setString(4, itemCd);
            r = ps.executeQuery();

            int rp = 1;
            if (r.next())
            {
                item = new Item();
                item.setTenantNo(r.getInt(rp++));
                item.setCompanyNo(r.getInt(rp++));
                item.setDepartmentNo(r.getInt(rp++));
                item.setItemCd(r.getString(rp++));
                // Each nullable column is checked with getObject and read with getInt, and rp is
                // advanced on its own line, so the index also moves on when the value is NULL.
                if(r.getObject(rp) != null) item.setUnselectable(r.getInt(rp) == 1 ? new Boolean(true) : new Boolean(false));
                rp ++;
                item.setItemEan(r.getString(rp++));
                item.setItemEan2(r.getString(rp++));
                item.setItemNm(r.getString(rp++));
                item.setItemNm2(r.getString(rp++));
                item.setItemNm3(r.getString(rp++));
                item.setUnitCd(r.getString(rp++));
                item.setTaxCd(r.getString(rp++));
                item.setItemAccountCd(r.getString(rp++));
                item.setItemGroupCd(r.getString(rp++));
                if(r.getObject(rp) != null) item.setSellable(r.getInt(rp) == 1 ? new Boolean(true) : new Boolean(false));
                rp ++;
                if(r.getObject(rp) != null) item.setStockable(r.getInt(rp) == 1 ? new Boolean(true) : new Boolean(false));
                rp ++;
                if(r.getObject(rp) != null) item.setEmployee(r.getInt(rp) == 1 ? new Boolean(true) : new Boolean(false));
                rp ++;
                if(r.getObject(rp) != null) item.setOperatingEmployee(r.getInt(rp) == 1 ? new Boolean(true) : new Boolean(false));
                rp ++;
                if(r.getObject(rp) != null) item.setIsPackage(r.getInt(rp) == 1 ? new Boolean(true) : new Boolean(false));
                rp ++;
                if(r.getObject(rp) != null) item.setItemRevenueAcctNo(r.getInt(rp));
                rp ++;
                item.setItemRevenueAcctCd(r.getString(rp++));
                item.setItemPurchaseGroupCd(r.getString(rp++));
                if(r.getObject(rp) != null) item.setItemAmountRule(r.getInt(rp));
                rp ++;
                item.setItemStyle(r.getString(rp++));
                item.setPortfolioCd(r.getString(rp++));
                if(r.getObject(rp) != null) item.setCustomerContract(r.getInt(rp) == 1 ? new Boolean(true) : new Boolean(false));
                rp ++;
                if(r.getObject(rp) != null) item.setCustomerContractNo(r.getInt(rp));
                rp ++;
                if(r.getObject(rp) != null) item.setCustomerContractDurationDays(r.getInt(rp));
                rp ++;
                item.setCustomerContractNm(r.getString(rp++));
                if(r.getObject(rp) != null) item.setCcSalesPricelistId(r.getInt(rp));
                rp ++;
                item.setCcItemConditionCd(r.getString(rp++));
                item.setCcSalesCreditCd(r.getString(rp++));
                item.setConditionCd(r.getString(rp++));
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
        
        return item;
    }

    /**
     * Inserts a new items row from the bean, using the bean's tenant. Boolean flags are stored as
     * 1 or 0 with null treated as false; other values are bound as given. SQLExceptions go to the
     * caller.
     */
    public void insertItem(Connection connection, Item newItem) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "";
        sql += "INSERT INTO items ";
        sql += "           (tenant_no ";
        sql += "           ,company_no ";
        sql += "           ,department_no ";
        sql += "           ,item_cd ";
        sql += "           ,unselectable ";
        sql += "           ,item_ean ";
        sql += "           ,item_ean2 ";
        sql += "           ,item_nm ";
        sql += "           ,item_nm_2 ";
        sql += "           ,item_nm_3 ";
        sql += "           ,unit_cd ";
        sql += "           ,tax_cd ";
        sql += "           ,item_account_cd ";
        sql += "           ,item_group_cd ";
        sql += "           ,sellable ";
        sql += "           ,stockable ";
        sql += "           ,employee ";
        sql += "           ,operating_employee ";
        sql += "           ,is_package ";
        sql += "           ,item_revenue_acct_no ";
        sql += "           ,item_revenue_acct_cd ";
        sql += "           ,item_purchase_group_cd ";
        sql += "           ,item_amount_rule ";
        sql += "           ,item_style ";
        sql += "           ,portfolio_cd ";
        sql += "           ,customer_contract ";
        sql += "           ,customer_contract_no ";
        sql += "           ,customer_contract_duration_days ";
        sql += "           ,customer_contract_nm ";
        sql += "           ,cc_sales_pricelist_id ";
        sql += "           ,cc_item_condition_cd ";
        sql += "           ,cc_sales_credit_cd ";
        sql += "           ,condition_cd) ";
        sql += "     VALUES ";
        // Thirty-three placeholders for the thirty-three listed columns.
        sql += "           (? ,? ,?,? ,?,? ,? ,? ,? ,?  ,?,? ,?,? ,?,?,?,?,?,?,?,? ,? ,?,?,? ,?,?,?,?,?,?,?) ";
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            int cp = 0;
            // cp starts at 0, so this bind also targets parameter 1 and replaces the value set
            // just above; the stored tenant is the item's own.
            cp++; ps.setInt(cp, newItem.getTenantNo());
            cp++; ps.setInt(cp, newItem.getCompanyNo());
            cp++; ps.setInt(cp, newItem.getDepartmentNo());
            cp++; ps.setString(cp, newItem.getItemCd());
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getUnselectable(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setObject(cp, newItem.getItemEan());
            cp++; ps.setObject(cp, newItem.getItemEan2());
            cp++; ps.setObject(cp, newItem.getItemNm());
            cp++; ps.setObject(cp, newItem.getItemNm2());
            cp++; ps.setObject(cp, newItem.getItemNm3());
            cp++; ps.setObject(cp, newItem.getUnitCd());
            cp++; ps.setObject(cp, newItem.getTaxCd());
            cp++; ps.setObject(cp, newItem.getItemAccountCd());
            cp++; ps.setObject(cp, newItem.getItemGroupCd());
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getSellable(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getStockable(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getEmployee(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getOperatingEmployee(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getIsPackage(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setObject(cp, newItem.getItemRevenueAcctNo());
            cp++; ps.setObject(cp, newItem.getItemRevenueAcctCd());
            cp++; ps.setObject(cp, newItem.getItemPurchaseGroupCd());
            cp++; ps.setObject(cp, newItem.getItemAmountRule());
            cp++; ps.setObject(cp, newItem.getItemStyle());
            cp++; ps.setObject(cp, newItem.getPortfolioCd());
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getCustomerContract(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setObject(cp, newItem.getCustomerContractNo());
            cp++; ps.setObject(cp, newItem.getCustomerContractDurationDays());
            cp++; ps.setObject(cp, newItem.getCustomerContractNm());
            cp++; ps.setObject(cp, newItem.getCcSalesPricelistId());
            cp++; ps.setObject(cp, newItem.getCcItemConditionCd());
            cp++; ps.setObject(cp, newItem.getCcSalesCreditCd());
            cp++; ps.setObject(cp, newItem.getConditionCd());
            ps.execute();
        }

        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Updates fifteen columns of an existing item from newItem, keyed by existingItem's four key
     * parts. Columns not listed, such as item_nm_2, item_nm_3, unit_cd, stockable, is_package,
     * item_style, the customer contract, cc_ and condition columns, keep their stored values.
     */
    public void updateItem(Connection connection, Item existingItem, Item newItem) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "";
        sql += "\t\t\tUPDATE items  ";
        sql += "\t\t\t   SET unselectable = ? ";
        sql += "\t\t\t     ,item_ean =? ";
        sql += "\t\t\t      ,item_ean2 = ?  ";
        sql += "\t\t\t      ,item_nm = ? ";
        sql += "\t\t\t      ,tax_cd = ? ";
        sql += "\t\t\t      ,item_account_cd = ?  ";
        sql += "\t\t\t      ,item_group_cd = ? ";
        sql += "\t\t\t      ,sellable = ? ";
        sql += "\t\t\t      ,employee = ? ";
        sql += "\t\t\t      ,operating_employee = ? ";
        sql += "\t\t\t      ,item_revenue_acct_no = ? ";
        sql += "\t\t\t      ,item_revenue_acct_cd = ? ";
        sql += "\t\t\t      ,item_purchase_group_cd = ?  ";
        sql += "\t\t\t      ,item_amount_rule = ? ";
        sql += "\t\t\t\t\t,portfolio_cd = ?\t";
        sql += " WHERE \ttenant_no = ? ";
        sql += "\tAND company_no = ? ";
        sql += "\tAND department_no = ? ";
        sql += "\tAND item_cd = ? ";
        try
        {
            ps = connection.prepareStatement(sql);
            int cp = 0;
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getUnselectable(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setObject(cp, newItem.getItemEan());
            cp++; ps.setObject(cp, newItem.getItemEan2());
            cp++; ps.setObject(cp, newItem.getItemNm());
            cp++; ps.setObject(cp, newItem.getTaxCd());
            cp++; ps.setObject(cp, newItem.getItemAccountCd());
            cp++; ps.setObject(cp, newItem.getItemGroupCd());
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getSellable(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getEmployee(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setInt(cp, Utils.coalesce(newItem.getOperatingEmployee(), new Boolean(false)) ? 1 : 0);
            cp++; ps.setObject(cp, newItem.getItemRevenueAcctNo());
            cp++; ps.setObject(cp, newItem.getItemRevenueAcctCd());
            cp++; ps.setObject(cp, newItem.getItemPurchaseGroupCd());
            cp++; ps.setObject(cp, newItem.getItemAmountRule());
            cp++; ps.setObject(cp, newItem.getPortfolioCd());
            // The key comes from the row found by readItem, not from newItem.
            cp++; ps.setInt(cp, existingItem.getTenantNo());
            cp++; ps.setInt(cp, existingItem.getCompanyNo());
            cp++; ps.setInt(cp, existingItem.getDepartmentNo());
            cp++; ps.setString(cp, existingItem.getItemCd());
            ps.execute();
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Lists the headers of stock delivery notes of type 5 whose sink stock is the given stock and
     * from which no other note has been created yet. SQL errors are printed and the list read so
     * far is returned; an empty list means no matches or an early failure.
     */
    public ArrayList<StockDln> readStockDlnHeaderList(Connection connection, Integer tenantNo, Integer sinkStockNo)
    {
        ArrayList<StockDln> stockDlns = new ArrayList<StockDln>();
        StockDln stockDln = new StockDln();
        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "";
        sql += "SELECT \tsdln.tenant_no";
        sql += " , sdln.pos_cd  ";
        sql += " , sdln.stock_dln_id  ";
        sql += " , sdln.stock_dln_type  ";
        sql += " , sdln.company_no  ";
        sql += " , sdln.department_no  ";
        sql += " , sdln.businessunit_no  ";
        sql += " , sdln.businessunit_nm  ";
        sql += " , sdln.stock_no  ";
        sql += " , sdln.stock_nm  ";
        sql += " , sdln.stock_dln_ts  ";
        sql += " , sdln.sales_dln_no  ";
        sql += " , sdln.customer_no  ";
        sql += " , sdln.customer_nm ";
        sql += " , sdln.customer_contract_no  ";
        sql += " , sdln.customer_contract_nm  ";
        sql += " , sdln.purchase_dln_cd  ";
        sql += " , sdln.supplier_no  ";
        sql += " , sdln.supplier_nm  ";
        sql += " , sdln.supplier_contract_desc  ";
        sql += " , sdln.cabinet_dln_no  ";
        sql += " , sdln.stock_dln_no  ";
        sql += " , sdln.sink_stock_no  ";
        sql += " , sdln.sink_stock_nm  ";
        sql += " , sdln.stock_dln_comment  ";
        sql += " , sdln.stock_dln_usage  ";
        sql += " , sdln.inventory_process_nm  ";
        sql += " , sdln.inventory_process_state  ";
        sql += " , sdln.item_purchase_group_cd  ";
        sql += " , sdln.item_group_cd  ";
        sql += " , sdln.cabinet  ";
        sql += " , sdln.sellable ";
        sql += " , sdln.employee_no  ";
        sql += " , sdln.employee_nm  ";
        sql += " , sdln.stock_revision_type_no  ";
        sql += " , sdln.stock_revision_type_nm  ";
        sql += " FROM  \tstock_dlns sdln ";
        // The self-join finds notes that name this note as their origin; keeping only rows where
        // that join found nothing excludes notes that already have a follow-up.
        sql += " LEFT JOIN stock_dlns ref_stock_dln";
        sql += "    ON sdln.tenant_no = ref_stock_dln.tenant_no ";
        sql += "   AND sdln.pos_cd = ref_stock_dln.created_from_pos_cd ";
        sql += "   AND sdln.stock_dln_id = ref_stock_dln.created_from_stock_dln_id ";
        sql += " WHERE \tsdln.tenant_no = ? ";
        sql += "\tAND sdln.stock_dln_type = 5 ";
        sql += "\tAND sdln.sink_stock_no = ? ";
        sql += "\tAND ref_stock_dln.created_from_stock_dln_id is NULL ";
        try
        {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setInt(2, sinkStockNo);
            r = ps.executeQuery();

            int rp = 1;
            while (r.next())
            {
                stockDln = new StockDln();
                rp = 1;
                stockDln.setTenantNo(r.getInt(rp++));
                stockDln.setPosCd(r.getString(rp++));
                stockDln.setStockDlnId(r.getInt(rp++));
                stockDln.setStockDlnType(r.getInt(rp++));
                stockDln.setCompanyNo(r.getInt(rp++));
                stockDln.setDepartmentNo(r.getInt(rp++));
                stockDln.setBusinessunitNo(r.getInt(rp++));
                stockDln.setBusinessunitNm(r.getString(rp++));
                stockDln.setStockNo(r.getInt(rp++));
                stockDln.setStockNm(r.getString(rp++));
                if(r.getObject(rp) != null)
                {
                stockDln.setStockDlnTs(new Date(r.getTimestamp(rp).getTime()));
                }
                rp ++;
                // Plain getInt reads turn NULL numbers into 0; only timestamp, inventory state,
                // cabinet, sellable, employee number and revision type are null-guarded.
                stockDln.setSalesDlnNo(r.getInt(rp++));
                stockDln.setCustomerNo(r.getInt(rp++));
                stockDln.setCustomerNm(r.getString(rp++));
                stockDln.setCustomerContractNo(r.getInt(rp++));
                stockDln.setCustomerContractNm(r.getString(rp++));
                stockDln.setPurchaseDlnCd(r.getString(rp++));
                stockDln.setSupplierNo(r.getInt(rp++));
                stockDln.setSupplierNm(r.getString(rp++));
                stockDln.setSupplierContractDesc(r.getString(rp++));
                stockDln.setCabinetDlnNo(r.getInt(rp++));
                stockDln.setStockDlnNo(r.getInt(rp++));
                stockDln.setSinkStockNo(r.getInt(rp++));
                stockDln.setSinkStockNm(r.getString(rp++));
                stockDln.setStockDlnComment(r.getString(rp++));
                stockDln.setStockDlnUsage(r.getString(rp++));
                stockDln.setInventoryProcessNm(r.getString(rp++));
                if(r.getObject(rp) != null)
                {
                stockDln.setInventoryProcessState(r.getInt(rp));
                }
                rp ++;
                stockDln.setItemPurchaseGroupCd(r.getString(rp++));
                stockDln.setItemGroupCd(r.getString(rp++));
                if(r.getObject(rp) != null)
                {
                stockDln.setCabinet(r.getInt(rp) == 1 ? new Boolean(true) : new Boolean(false));
                }
                rp ++;
                if(r.getObject(rp) != null)
                {
                stockDln.setSellable(r.getInt(rp) == 1 ? new Boolean(true) : new Boolean(false));
                }
                rp ++;
                if(r.getObject(rp) != null)
                {
               stockDln.setEmployeeNo(r.getInt(rp));
                }
                rp ++;
                stockDln.setEmployeeNm(r.getString(rp++));
                if(r.getObject(rp) != null)
                {
                stockDln.setStockRevisionTypeNo(r.getInt(rp));
                }
                rp ++;
                stockDln.setStockRevisionTypeNm(r.getString(rp++));
                stockDlns.add(stockDln);
           }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

        return stockDlns;
    }
    
    
    /**
     * Reads one stock delivery note and its positions through TableReader, filtered by tenant, POS
     * and note id, into a JSVRStockDln. A new PosCache is created for each call.
     */
    public JSVRStockDln readStockDln(Connection connection, Integer tenantNo,String posCd, Integer companyNo, Integer departmentNo, Integer stockDlnId)
            throws TransactException
    {
        StockNoteWorker snw = new StockNoteWorker();
        snw.setTenantNo(tenantNo);
        snw.setCompanyNo(companyNo);
        snw.setDepartmentNo(departmentNo);
        snw.setPosCd(posCd);

        Cache cache = new PosCache();

        JSVRStockDln jsvr = new JSVRStockDln();

        Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
        filterValues.put("tenant_no", tenantNo);
        filterValues.put("pos_cd ", posCd);
        filterValues.put("stock_dln_id ", stockDlnId);
        // getTable returns the matching rows in a TreeMap; the loop below keeps the row for the
        // last key in key order, so with one match it is simply that row.
        TableReader<StockDln> tableReader = new TableReader<StockDln>(connection, cache, new StockDln(), filterValues);
        TreeMap<String, StockDln> customerTreatmentGroups = tableReader.getTable();

        for (String key : customerTreatmentGroups.keySet())
        {
            jsvr.setStockDln(customerTreatmentGroups.get(key));
        }

        filterValues = new Hashtable<String, Object>();
        filterValues.put("tenant_no", tenantNo);
        filterValues.put("pos_cd ", posCd);
        filterValues.put("stock_dln_id ", stockDlnId);
        TableReader<StockDlnPosition> tableReaderPos = new TableReader<StockDlnPosition>(connection, cache, new StockDlnPosition(), filterValues);
        final TreeMap<String, StockDlnPosition> positions = tableReaderPos.getTable();
        for (String key : positions.keySet())
        {
            // Positions are added keyed by their position id.
            jsvr.addStockDlnPosition(positions.get(key).getStockDlnPositionId(), positions.get(key));
        }

        return jsvr;
    }
    
    /**
     * Fills the given bean with the highest sales invoice, purchase invoice and stock delivery
     * note ids of one POS and returns it. A table with no rows for that POS gives null for that
     * id, not 0. SQLExceptions become TransactException.
     */
    public LastReplicationIds readLastReplicationIds(Connection connection, LastReplicationIds lastIds, Integer tenantNo, String posCd) throws TransactException {
        
        try {
            lastIds.setSalesInvId(getGreatestSalesInvId(connection, tenantNo, posCd));
            lastIds.setPurchaseInvId(getGreatestPurchaseInvId(connection, tenantNo, posCd));
            lastIds.setStockDlnId(getGreatestStockDlnId(connection, tenantNo, posCd));
            return lastIds;
        } catch (SQLException ex) {
            throw new TransactException(ex);
        }
    }
    
    private Integer getGreatestSalesInvId(Connection connection, Integer tenantNo, String posCd) throws SQLException {
        return getInt(connection, "select max(sales_inv_id) from sales_invs where tenant_no=? and pos_cd=?", tenantNo, posCd);
    }
    
    private Integer getGreatestPurchaseInvId(Connection connection, Integer tenantNo, String posCd) throws SQLException {
        return getInt(connection, "select max(purchase_inv_id) from purchase_invs where tenant_no=? and pos_cd=?", tenantNo, posCd);
    }
    
    private Integer getGreatestStockDlnId(Connection connection, Integer tenantNo, String posCd) throws SQLException {
        return getInt(connection, "select max(stock_dln_id) from stock_dlns where tenant_no=? and pos_cd=?", tenantNo, posCd);
    }
    
    /**
     * Runs a query that takes tenant and POS as parameters 1 and 2 and returns its first column as
     * an Integer. Unlike the max-plus-one helpers, a NULL result returns null, because wasNull is
     * checked after getInt; e.g. MAX over no rows gives null here rather than 0.
     */
    private Integer getInt(Connection connection, String sql, Integer tenantNo, String posCd) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            r = ps.executeQuery();
            if (!r.next()) {
                return null;
            }
            int id = r.getInt(1);
            if (r.wasNull()) {
                return null;
            }
            return new Integer(id);
        } finally {
            // Close failures are ignored so they cannot hide the query's result or its own
            // exception.
            if (r != null) {
                try { r.close(); } catch (SQLException e) { /* ignore */ }
            }
            if (ps != null) {
                try { ps.close(); } catch (SQLException e) { /* ignore */ }
            }
        }
    }

    /**
     * Delegates to ReadCustomerTreatments; note that the delegate takes the POS code before the
     * master code, the reverse of this method's parameters.
     */
    public List<JsCustomerTreatment> readCustomerTreatmentsOfOtherPos(Connection connection, Integer tenantNo, String masterCd, String sourcePosCd, Date minChangeDate) throws TransactException {
        ReadCustomerTreatments rct = new ReadCustomerTreatments();
        return rct.readTreatmentsOnPlanet(connection, tenantNo, sourcePosCd, masterCd, minChangeDate);
    }
    
    /**
     * Delegates to ReadCustomerTreatments with posCd before masterCd, as that method expects, and
     * returns its list for the single treatment id.
     */
    public List<JsCustomerTreatment> readCustomerTreatment(Connection connection, Integer tenantNo, String masterCd, String posCd, Integer treatmentId) throws TransactException {
        ReadCustomerTreatments rct = new ReadCustomerTreatments();
        return rct.readTreatmentOnPlanet(connection, tenantNo, posCd, masterCd, treatmentId);
    }


}
