/*
 * Writes new main-contact or main-customer-role update counters into planet_contact_master, one
 * row per PlanetContactMaster in the list set by the caller together with updateType. executeSQL
 * binds all entries into a single batched UPDATE keyed by tenant, POS code and master code.
 * executeSQL1 does the same work row by row through the cache table, reading, cloning, changing
 * and writing back each stored row. executeCache returns null without touching the cache.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PlanetContactMaster;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;

public class RepUpdatePlanetContactMaster2 extends ReplicationTransaction {
	private static final long serialVersionUID = 1L;

	/**
	 * Affects only the log helpers; the start message in executeSQL1 is always printed.
	 */
	boolean enableLogging = false;

	/**
	 * Entries supply both the row key and the new counter; entries without a contact number are
	 * skipped.
	 */
	private Vector<PlanetContactMaster> contactMastersToUpdate;

	/**
	 * Must be 1 or 2 and non-null; null makes both execute methods throw TransactException code 14
	 * at once.
	 */
	private Integer updateType;

	public static final int UPDATE_CONTACT_MAIN_UPDATE_CNT = 1;

	public static final int UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT = 2;

	private void log(String s) {
		if (enableLogging)
			System.err.println(s);
	}

	private void log(Exception s) {
		if (enableLogging)
			s.printStackTrace(System.err);
	}

	public Serializable executeSQL1(final Connection connection, final Cache cache) throws TransactException {

		if (updateType == null)
			throw new TransactException(14, "updateType is null");

		CacheTable ctPlanetContactMaster = cache.getCacheTable(PlanetContactMaster.class.getName());
		System.err.println("RepUpdatePlanetContactMaster executing for " + contactMastersToUpdate.size() + " contacts");
		try {
			for (PlanetContactMaster keyContact : contactMastersToUpdate) {

				log("keyContact: " + keyContact.getMasterCd() + " " + keyContact.getTenantNo() + " "
						+ keyContact.getContactNo() + " " + keyContact.getPosCd());

				if (keyContact.getContactNo() != null) {
					PlanetContactMaster cm = new PlanetContactMaster();
					cm.setTenantNo(keyContact.getTenantNo());
					cm.setPosCd(keyContact.getPosCd());
					cm.setMasterCd(keyContact.getMasterCd());
					PlanetContactMaster contactMaster = null;
					try {
						// A read failure is logged and treated as a missing row, so that entry is
						// skipped and the loop carries on.
						contactMaster = (PlanetContactMaster) ctPlanetContactMaster.read(connection, cm, new PlanetContactMaster());
					} catch (TransactException ex) {
						log(ex);
					}

					if (contactMaster != null) {
						log("has contactMaster");
						// contactMaster stays the unchanged before-image that update gets
						// alongside the modified clone.
						PlanetContactMaster updateContactMaster = (PlanetContactMaster) contactMaster.clone();
						// Filling a null stored contact number from the key lets the check below
						// pass; a different stored number, for example 5 against key 7, leaves the
						// row untouched.
						if (updateContactMaster.getContactNo() == null) {
							updateContactMaster.setContactNo(keyContact.getContactNo());
						}
						if (updateContactMaster.getContactNo().intValue() == keyContact.getContactNo().intValue()) {
							if (updateType == UPDATE_CONTACT_MAIN_UPDATE_CNT) {
								updateContactMaster.setMainContactUpdateCnt(keyContact.getMainContactUpdateCnt());
							}
							if (updateType == UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT) {
								updateContactMaster.setMainCustomerRoleUpdateCnt(keyContact.getMainCustomerRoleUpdateCnt());
							}
							ctPlanetContactMaster.update(connection, updateContactMaster, contactMaster);
							log("update PlanetContactMaster");
						}
					}
				} else {
					log("ContactMaster not found");
				}
			}

			return null;
		} catch (Exception ex) {
			// All exceptions end in a printed stack trace and a null result, so later entries are
			// not processed and the caller sees no failure.
			ex.printStackTrace();
			return null;
		}
	}

	// alternative implementation with batch
	@Override
	public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {
		if (updateType == null)
			throw new TransactException(14, "updateType is null");
		PreparedStatement ps = null;
		try {

			if (updateType == UPDATE_CONTACT_MAIN_UPDATE_CNT) {
				// This statement writes main_contact_update_cnt. It updates rows whose
				// contact_no is null or equal to parameter 6.
				ps = connection
						.prepareStatement("UPDATE planet_contact_master "
								+ "SET main_contact_update_cnt=?, "
								+ "contact_no = case when contact_no is null then ? else contact_no end "
								+ "WHERE tenant_no=? AND pos_cd=? AND master_cd=? AND (contact_no is null OR contact_no=? )");
			} else if (updateType == UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT) {
				// Rows with a null contact_no are not matched here, so for this type the CASE
				// always keeps the existing contact_no and only the counter changes.
				ps = connection.prepareStatement("UPDATE planet_contact_master "
						+ "SET main_customer_role_update_cnt=?, "
						+ "contact_no = case when contact_no is null then ? else contact_no end "
						+ "WHERE tenant_no=? AND pos_cd=? AND master_cd=? AND contact_no=?");

			}

			// Parameter 1 is bound before the null-contact skip; the next added entry overwrites
			// it, so skipped entries leave no trace in the batch.
			for (PlanetContactMaster keyContact : contactMastersToUpdate) {
				if (updateType == UPDATE_CONTACT_MAIN_UPDATE_CNT) {
					ps.setLong(1, keyContact.getMainContactUpdateCnt());
				} else if (updateType == UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT) {
					ps.setLong(1, keyContact.getMainCustomerRoleUpdateCnt());
				}
				if (keyContact.getContactNo() == null)
					continue;
				ps.setInt(2, keyContact.getContactNo());
				ps.setInt(3, keyContact.getTenantNo());
				ps.setString(4, keyContact.getPosCd());
				ps.setString(5, keyContact.getMasterCd());
				ps.setInt(6, keyContact.getContactNo());
				ps.addBatch();
			}

			// Executes every entry in one round trip; the update counts are not read, so an entry
			// with no matching row fails nothing.
			ps.executeBatch();

			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Wrapping in TransactException code 14 includes the NullPointerException raised when
			// updateType is neither 1 nor 2 and ps stays null.
			throw new TransactException(14, ex);
		} finally {
			SqlUtils.close(ps);
		}
	}

	/**
	 * Returns the query's first column plus one, or 1 when there is no row or the value is SQL
	 * NULL; a MAX of 41 gives 42.
	 */
	private Long getNextUpdateCnt(Connection coon, String stmt) throws SQLException {
		PreparedStatement ps = null;
		ResultSet r = null;
		try {
			ps = coon.prepareStatement(stmt);
			r = ps.executeQuery();
			Long nextId = new Long(1);
			if (r.next()) {
				nextId = new Long(r.getLong(1) + 1);
			}
			return nextId;
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	public Integer getUpdateType() {
		return updateType;
	}

	public void setUpdateType(Integer updateType) {
		this.updateType = updateType;
	}

	public Vector<PlanetContactMaster> getContactMastersToUpdate() {
		return contactMastersToUpdate;
	}

	public void setContactMastersToUpdate(Vector<PlanetContactMaster> contactMastersToUpdate) {
		this.contactMastersToUpdate = contactMastersToUpdate;
	}

}
