/*
 * Stores a customer treatment header row together with its groups and group fields, through two
 * entry paths that share the same tables. readData works from a request: it inserts or updates the
 * header for the context's tenant and POS, deletes the stored groups the request no longer lists,
 * and then inserts or updates each listed group and, below it, each of that group's fields.
 * upsertVrCustomerTreatment works from a replicated bundle instead: it upserts the header as
 * given, deletes every group and field of that treatment, and re-inserts the supplied groups and
 * fields unchanged. New treatment ids, group ids and update counters come from max()+1 queries on
 * the caller's connection. All row writes go through TInsert or TUpdate with the shared Cache.
 */
package net.ixvavel.pos.transactions.customertreatments.modify.impl;

import de.mibetix.pos.beans.CustomerTreatment;
import de.mibetix.pos.beans.CustomerTreatmentGroupFieldsV2;
import de.mibetix.pos.beans.CustomerTreatmentGroupsV2;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.replication.bean.VRCustomerTreatment;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.customertreatments.beans.BeanMapper;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatmentGroup;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatmentGroupField;
import net.ixvavel.pos.transactions.customertreatments.modify.requestbeans.StoreCustomerTreatmentRequest;
import net.ixvavel.pos.transactions.customertreatments.modify.responsebeans.StoreCustomerTreatmentResponse;

/**
 * Has no fields, so every call works only on the connection, cache and context passed in.
 */
public class StoreCustomerTreatment {

    /**
     * Returns a newly constructed response without setting anything on it, so the caller learns
     * only whether the store succeeded or threw a TransactException.
     */
    public StoreCustomerTreatmentResponse readData(Cache cache,
                                                   Connection c,
                                                   PosContext posContext,
                                                   StoreCustomerTreatmentRequest requestData) throws TransactException {
        StoreCustomerTreatmentResponse requestResponse = new StoreCustomerTreatmentResponse();
        storeTreatment(c, cache, posContext, requestData.getContactNo(), requestData.getTreatmentId(), requestData.getJsCustomerTreatmentGroups(), requestData.getTreatmentTs());

        return requestResponse;
    }

    /**
     * Speichert das Treatment mit seinen Gruppen und Gruppenfeldern; nicht mehr mitgegebene Gruppen werden gelöscht
     *
     * @param connection                die connection
     * @param cache                     der cache
     * @param posContext                posContext
     * @param jsCustomerTreatmentGroups die zu speichernden Gruppen
     * @throws TransactException bei allen dbfehlern
     */
    private void storeTreatment(Connection connection, Cache cache,
                                PosContext posContext, Integer contactNo, Integer requestedTreatmentId,
                                Vector<JsCustomerTreatmentGroup> jsCustomerTreatmentGroups, Date treatmentTs) throws TransactException {
        // The header is written first because the id it returns is the key for the group delete
        // and the group writes below; when a new header is inserted, that id is a freshly assigned
        // one, not requestedTreatmentId. The overload takes treatmentId before contactNo, the
        // reverse of this method's own parameter order.
        Integer treatmentId = storeTreatment(connection, cache, posContext, requestedTreatmentId, contactNo, treatmentTs);
        // Deleting before storing keeps the request's groups while dropping the stored groups that
        // are missing from it, together with their fields.
        deleteCustomerTreatmentGroups(connection, cache, posContext, treatmentId, jsCustomerTreatmentGroups);

                // The group list is iterated without a null check; an empty list stores nothing
                // here, after the delete step has marked every stored group of the treatment.
                for (JsCustomerTreatmentGroup jsCustomerTreatmentGroup : jsCustomerTreatmentGroups) {
                    CustomerTreatmentGroupsV2 storedCustomerTreatmentGroup = storeCustomerTreatmentGroup(connection, cache, posContext, treatmentId, jsCustomerTreatmentGroup);
                    for (JsCustomerTreatmentGroupField jsCustomerTreatmentGroupField : jsCustomerTreatmentGroup.getJsCustomerTreatmentGroupFields()) {
                        // Each field is stamped with the stored group's id, which for a newly
                        // inserted group is the id just generated in storeCustomerTreatmentGroup,
                        // so the fields of new groups are written under that group.
                        jsCustomerTreatmentGroupField.setCustomerTreatmentGroupId(storedCustomerTreatmentGroup.getCustomerTreatmentGroupId());
                        storeCustomerTreatmentGroupField(connection, cache, posContext, treatmentId, jsCustomerTreatmentGroupField);
                    }
                }
    }


    /**
     * Inserts or updates the header row and returns the treatment id to use for its groups. The
     * existing row is looked up only when both treatmentId and contactNo are given; otherwise a
     * new row with a new id is always inserted.
     */
    private Integer storeTreatment(Connection connection, Cache cache,
                                PosContext posContext, Integer treatmentId, Integer contactNo, Date treatmentTs) throws TransactException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            /**********************************
             * prüfen ob der Treatment schon
             * existiert
             ***********************************/
            CustomerTreatment oldRow = null;

            if (treatmentId != null && contactNo != null) {
                Hashtable<String, Object> filterValues = new Hashtable<String,Object>();
                filterValues.put("tenant_no", posContext.getTenantNo());
                filterValues.put("pos_cd", posContext.getPosCd());
                filterValues.put("treatment_id", treatmentId);
                filterValues.put("contact_no", contactNo);

                // The filter pins tenant, POS, treatment id and contact number, so a treatment id
                // that exists under another contact is not found here and leads to an insert.
                TableReader<CustomerTreatment> tableReader = new TableReader<CustomerTreatment>(connection, cache, new CustomerTreatment(), filterValues);
                TreeMap<String, CustomerTreatment> customerTreatment = tableReader.getTable();

                // More than one match means the filter did not identify a single row, so the
                // method fails instead of picking one.
                if (customerTreatment.size() > 1) {
                    throw new TransactException(14, "Too many results. Not filtered on key");
                } else if (customerTreatment.size() == 1) {
                    oldRow = customerTreatment.get(customerTreatment.firstKey());
                }
            }

            /*********************************************
             * inserten wenn keine oldRow existiert
             ********************************************/
            if (oldRow == null) {
                CustomerTreatment ct = new CustomerTreatment();
                ct.setTenantNo(posContext.getTenantNo());
                ct.setPosCd(posContext.getPosCd());
                ct.setCompanyNo(posContext.getCompanyNo());

                ct.setContactNo(contactNo);
                // On insert the customer number is filled with the contact number as well.
                ct.setCustomerNo(contactNo);
                // The new id is the highest treatment id for this tenant and POS plus one, so a
                // requested id that was not found is replaced: with max 41 the row gets 42, and on
                // an empty table it gets 1.
                ct.setTreatmentId(getNextId(connection, "SELECT max(treatment_id) FROM customer_treatments WHERE tenant_no = ? AND pos_cd = ? ", posContext.getTenantNo(), posContext.getPosCd()));
                ct.setTreatmentTs(treatmentTs);

                // The counter is the highest update_cnt for this tenant and POS plus one, so the
                // written row carries a counter above every existing row of that tenant and POS.
                ct.setUpdateCnt(getNextUpdateCnt(connection, posContext.getTenantNo(), posContext.getPosCd()));

                TInsert ti = new TInsert();
                ti.setRow(ct);
                ti.executeSQL(connection, cache);


                // Read back from the bean so the caller continues with the generated id rather
                // than the requested one.
                treatmentId = ct.getTreatmentId();

                /*********************************************
                 * sonst updaten
                 ********************************************/
            } else {
                // BeanMapper derives the new row from the stored row and the timestamp; only the
                // update counter is set on top of that here.
                CustomerTreatment newCt = BeanMapper.mapCustomerTreatment(treatmentTs, oldRow);

                newCt.setUpdateCnt(getNextUpdateCnt(connection, posContext.getTenantNo(), posContext.getPosCd()));

                TUpdate tu = new TUpdate();
                tu.setRow(newCt);
                tu.setOldRow(oldRow);
                // TUpdate receives both the new and the stored row, the stored row serving as the
                // old state of the update.
                tu.executeSQL(connection, cache);
            }

        } catch (SQLException e) {
            // SQLExceptions here come from the id and counter queries, which are wrapped into a
            // TransactException.
            throw new TransactException(14,
                    "storeTreatment sql fehler", e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
        }

        return treatmentId;
    }

    /**
     * A null bundle is ignored; otherwise its header must be non-null, because its tenant, POS and
     * treatment id are read for the delete step.
     */
    public void upsertVrCustomerTreatment(Cache cache, Connection connection, VRCustomerTreatment vrCustomerTreatment) throws TransactException {
        if (vrCustomerTreatment!=null) {
            upsertCustomerTreatment(cache, connection, vrCustomerTreatment.getCustomerTreatment());
            // Deleting everything before inserting means the supplied groups are never compared
            // with the stored ones: stored rows absent from the bundle disappear, and the rest are
            // written back with the bundle's own ids.
            deleteCustomerTreatmentGroups(cache, connection, vrCustomerTreatment.getCustomerTreatment().getTenantNo(),
                                                             vrCustomerTreatment.getCustomerTreatment().getPosCd(),
                                                             vrCustomerTreatment.getCustomerTreatment().getTreatmentId());
            // Groups are inserted before fields, the reverse of the delete order, which removes
            // fields before groups.
            insertCustomerTreatmentGroups(cache, connection, vrCustomerTreatment.getCustomerTreatmentGroups());
            insertCustomerTreatmentGroupFields(cache, connection, vrCustomerTreatment.getCustomerTreatmentGroupFields());
        }
    }

    /**
     * Writes the given header as it is, without generating an id or update counter; a null header
     * does nothing.
     */
    public void upsertCustomerTreatment(Cache cache, Connection connection, CustomerTreatment customerTreatment) throws TransactException {
        if (customerTreatment != null) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                /**********************************
                 * prüfen ob der Treatment schon
                 * existiert
                 ***********************************/
                CustomerTreatment oldRow = null;

                if (customerTreatment != null) {

                    // The stored row is looked up through the cache table using the given bean as
                    // the key; a TransactException from that read is swallowed, and the row is
                    // then treated as absent and inserted.
                    CacheTable ct = cache.getCacheTable(CustomerTreatment.class.getName());
                    try {
                        oldRow = (CustomerTreatment) ct.read(connection, customerTreatment, new CustomerTreatment());
                    } catch (TransactException e) {
                    }
                }

                /*********************************************
                 * inserten wenn keine oldRow existiert
                 ********************************************/
                if (oldRow == null) {

                    TInsert ti = new TInsert();
                    // The insert is handed a clone of the caller's bean; a
                    // CloneNotSupportedException is wrapped further below.
                    ti.setRow((CustomerTreatment)customerTreatment.clone());
                    ti.executeSQL(connection, cache);


                    /*********************************************
                     * sonst updaten
                     ********************************************/
                } else {
                    CustomerTreatment newCt = (CustomerTreatment)customerTreatment.clone();

                    TUpdate tu = new TUpdate();
                    tu.setRow(newCt);
                    tu.setOldRow(oldRow);
                    tu.executeSQL(connection, cache);
                }

            } catch (TransactException e) {
                // Insert and update failures are rethrown with a message naming this method; the
                // lookup failure above never reaches here.
                throw new TransactException(14,
                        "upsertCustomerTreatment fehler", e);
            } catch (CloneNotSupportedException e1) {
                throw new TransactException(14,
                        "upsertCustomerTreatment clone fehler", e1);
            } finally {
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (Exception ex) {
                    }
                }
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Next update counter for customer_treatments, scoped to one tenant and POS.
     */
    protected static Long getNextUpdateCnt(Connection connection, Integer tenantNo, String posCd)
            throws SQLException {
        return getNextUpdateCnt(connection, "select max(update_cnt) from customer_treatments where tenant_no=? and pos_cd=? ", tenantNo, posCd);
    }

    /**
     * The SQL must bind tenant number first and POS code second; its single result column is read
     * as an int and returned widened to Long.
     */
    protected static Long getNextUpdateCnt(
            Connection connection,
            String sql,
            Integer tenantNo,
            String posCd
    )
            throws SQLException {

        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            r = ps.executeQuery();
            Long nextId = new Long(1);
            if (r.next()) {
                // An aggregate query always returns one row, so on an empty table max() yields SQL
                // NULL, which getInt reads as 0, giving 1; with max 7 the result is 8.
                nextId = new Long(r.getInt(1)) + 1;
            }

            return nextId;
        } finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Inserts or updates one group row and returns the row as returned by executeSQL, which the
     * caller then uses to get the group's id.
     */
    private CustomerTreatmentGroupsV2 storeCustomerTreatmentGroup(Connection connection, Cache cache, PosContext posContext, Integer treatmentId, JsCustomerTreatmentGroup jsCustomerTreatmentGroup) throws TransactException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        CustomerTreatmentGroupsV2 storedRow = null;
        try {
            CustomerTreatmentGroupsV2 oldRow = null;

            // A request group without a customer group id skips the lookup and is always inserted
            // as a new group.
            if (treatmentId != null && jsCustomerTreatmentGroup != null && jsCustomerTreatmentGroup.getCustomerTreatmentGroupId() != null) {
                Hashtable<String, Object> filterValues = new Hashtable<String,Object>();
                filterValues.put("tenant_no", posContext.getTenantNo());
                filterValues.put("pos_cd", posContext.getPosCd());
                filterValues.put("treatment_id", treatmentId);
                // Both the treatment group id and the customer group id must match, so a known
                // customer group id sent under another treatment group id finds nothing and is
                // inserted as new.
                filterValues.put("treatment_group_id", jsCustomerTreatmentGroup.getTreatmentGroupId());
                filterValues.put("customer_treatment_group_id", jsCustomerTreatmentGroup.getCustomerTreatmentGroupId());

                TableReader<CustomerTreatmentGroupsV2> tableReader = new TableReader<CustomerTreatmentGroupsV2>(connection, cache, new CustomerTreatmentGroupsV2(), filterValues);
                TreeMap<String, CustomerTreatmentGroupsV2> customerTreatmentGroup = tableReader.getTable();

                if (customerTreatmentGroup.isEmpty()) {
                    /***********************************
                     * ResultSet in der Row ist leer
                     **********************************/
                } else {

                    if (customerTreatmentGroup.size() > 1) {
                        throw new TransactException(14, "Too many results. Not filtered on key");
                    }
                    oldRow = customerTreatmentGroup.get(customerTreatmentGroup.firstKey());
                }
            }

            /*********************************************
             * inserten wenn keine oldRow existiert
             ********************************************/
            if (oldRow == null) {
                // The mapped bean gets its tenant, POS, company and treatment id from the context
                // and the resolved treatment, not from the request.
                CustomerTreatmentGroupsV2 newCtg = BeanMapper.mapCustomerTreatmentGroup(jsCustomerTreatmentGroup, null);
                newCtg.setTenantNo(posContext.getTenantNo());
                newCtg.setPosCd(posContext.getPosCd());
                newCtg.setCompanyNo(posContext.getCompanyNo());
                newCtg.setTreatmentId(treatmentId);
                // The new customer group id is the highest id within this tenant, POS, company and
                // treatment plus one, so numbering starts at 1 for each treatment: with groups 1
                // and 2 stored, the new one gets 3.
                newCtg.setCustomerTreatmentGroupId(getNextCustomertTreatmentGroupId(connection, "SELECT max(customer_treatment_group_id) FROM customer_treatment_groups_v2 WHERE tenant_no = ? AND pos_cd = ? AND company_no = ? AND treatment_id = ? ", posContext.getTenantNo(), posContext.getPosCd(), posContext.getCompanyNo(), treatmentId));

                TInsert ti = new TInsert();
                ti.setRow(newCtg);
                // The stored row is kept so its assigned customer group id can be passed on to the
                // group's fields.
                storedRow = (CustomerTreatmentGroupsV2)ti.executeSQL(connection, cache);

                /*********************************************
                 * updaten wenn oldRow existiert
                 ********************************************/
            } else {
                // The resolved treatment id is written into the request bean before mapping, so
                // the updated row points at the header stored in this call.
                jsCustomerTreatmentGroup.setTreatmentId(treatmentId);
                CustomerTreatmentGroupsV2 newCtg = BeanMapper.mapCustomerTreatmentGroup(jsCustomerTreatmentGroup, oldRow);

                TUpdate tu = new TUpdate();
                tu.setRow(newCtg);
                tu.setOldRow(oldRow);
                storedRow = (CustomerTreatmentGroupsV2)tu.executeSQL(connection, cache);
            }

        } catch (SQLException sqlEx) {
            // Only the id query throws SQLException here; it is wrapped into a TransactException.
            throw new TransactException(8, sqlEx);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
        }
        return storedRow;
    }

    /**
     * Reads the stored groups of the treatment and deletes, together with their fields, each one
     * that no request group matches by both treatment group id and customer group id.
     */
    private void deleteCustomerTreatmentGroups(Connection c, Cache cache, PosContext posContext, Integer treatmentId, Vector<JsCustomerTreatmentGroup> jsCustomerTreatmentGroups) throws TransactException {
        Hashtable<String, Object> filterValues = new Hashtable<String,Object>();
        filterValues.put("tenant_no", posContext.getTenantNo());
        filterValues.put("treatment_id ", treatmentId);

        TableReader<CustomerTreatmentGroupsV2> tableReader = new TableReader<CustomerTreatmentGroupsV2>(c, cache, new CustomerTreatmentGroupsV2(), filterValues);
        TreeMap<String, CustomerTreatmentGroupsV2> customerTreatmentGroups = tableReader.getTable();

        //Gespeicherte Treatment Groups, die nicht mehr mitgegeben wurden, zum Löschen vormerken
        HashMap<String, ToDeleteCustomerTreatmentGroup> treatmentGroupsToDelete = new HashMap<String, ToDeleteCustomerTreatmentGroup>();
        // Each stored group is compared with every request group, so the work grows with stored
        // times requested groups.
        for(String key : customerTreatmentGroups.keySet()){
            CustomerTreatmentGroupsV2 ctg = customerTreatmentGroups.get(key);
            boolean found = false;
            for (JsCustomerTreatmentGroup jsCtg : jsCustomerTreatmentGroups) {
                // Request groups without a customer group id are new ones and cannot match a
                // stored row, so they are skipped.
                if (jsCtg.getCustomerTreatmentGroupId() != null) {
                    if (   jsCtg.getTreatmentGroupId().intValue() == ctg.getTreatmentGroupId().intValue()
                            && jsCtg.getCustomerTreatmentGroupId().intValue() == ctg.getCustomerTreatmentGroupId().intValue()){
                        found = true;
                    }
                }
            }
            if (!found) {
                // The key joins both ids, for example 5;2, so a pair met twice is deleted only
                // once.
                treatmentGroupsToDelete.put(ctg.getTreatmentGroupId()+";"+ctg.getCustomerTreatmentGroupId(), new ToDeleteCustomerTreatmentGroup(ctg.getTreatmentGroupId(), ctg.getCustomerTreatmentGroupId()));
            }
        }

        //Die markierten Treatment Groups löschen
        try {
            for(String id : treatmentGroupsToDelete.keySet()){
                ToDeleteCustomerTreatmentGroup toDel = treatmentGroupsToDelete.get(id);
                // Fields are deleted before their group row, so no field rows are left behind for
                // a removed group; both statements bind the context's tenant and POS.
                doCustomerTreatmentGroupSql(c, "DELETE FROM customer_treatment_group_fields_v2 WHERE tenant_no = ? AND pos_cd = ? AND treatment_id = ? AND treatment_group_id = ? AND customer_treatment_group_id = ?", posContext.getTenantNo(), posContext.getPosCd(), treatmentId, toDel.treatmentGroupId, toDel.customerTreatmentGroupId);
                doCustomerTreatmentGroupSql(c, "DELETE FROM customer_treatment_groups_v2 WHERE tenant_no = ? AND pos_cd = ? AND treatment_id = ? AND treatment_group_id = ? AND customer_treatment_group_id = ?", posContext.getTenantNo(), posContext.getPosCd(), treatmentId, toDel.treatmentGroupId, toDel.customerTreatmentGroupId);
            }
        } catch (SQLException e) {
            throw new TransactException(8, e);
        }

    }

    /**
     * Holds the id pair of a stored group that has been marked for deletion.
     */
    private class ToDeleteCustomerTreatmentGroup {
        Integer treatmentGroupId;
        Integer customerTreatmentGroupId;

        public ToDeleteCustomerTreatmentGroup(Integer treatmentGroupId, Integer customerTreatmentGroupId) {
            this.treatmentGroupId         = treatmentGroupId;
            this.customerTreatmentGroupId = customerTreatmentGroupId;
        }
    }

    /**
     * Deletes every group field and then every group of one treatment for the given tenant and
     * POS.
     */
    private void deleteCustomerTreatmentGroups(Cache cache, Connection c, Integer tenantNo, String posCd, Integer treatmentId) throws TransactException {
        try {
            doCustomerTreatmentGroupSql(c, "DELETE FROM customer_treatment_group_fields_v2 WHERE tenant_no = ? AND pos_cd = ? AND treatment_id = ?  ", tenantNo, posCd, treatmentId);
            doCustomerTreatmentGroupSql(c, "DELETE FROM customer_treatment_groups_v2 WHERE tenant_no = ? AND pos_cd = ? AND treatment_id = ?  ", tenantNo, posCd, treatmentId);
        } catch (SQLException e) {
            throw new TransactException(8, e);
        }
    }

    /**
     * Inserts each group unchanged with its own keys; a null vector does nothing, and a failing
     * insert stops the loop after the earlier inserts have run.
     */
    private void insertCustomerTreatmentGroups(Cache cache, Connection c, Vector<CustomerTreatmentGroupsV2> ctGroups) throws TransactException {
        TInsert ti = null;
        if (ctGroups != null) {
            for (CustomerTreatmentGroupsV2 ctGroup:ctGroups) {
                ti = new TInsert();
                ti.setRow(ctGroup);
                ti.executeSQL(c, cache);
            }
        }
    }

    /**
     * Inserts each group field unchanged, with the same null handling and stopping behaviour as
     * the group insert.
     */
    private void insertCustomerTreatmentGroupFields(Cache cache, Connection c, Vector<CustomerTreatmentGroupFieldsV2> ctGroupFields) throws TransactException {
        TInsert ti = null;
        if (ctGroupFields != null) {
            for (CustomerTreatmentGroupFieldsV2 ctGroupField:ctGroupFields) {
                ti = new TInsert();
                ti.setRow(ctGroupField);
                ti.executeSQL(c, cache);
            }
        }
    }

    /**
     * Inserts or updates one group field; the lookup key includes the customer group id stamped
     * onto the field by the caller's loop.
     */
    private void storeCustomerTreatmentGroupField(Connection connection, Cache cache, PosContext posContext, Integer treatmentId, JsCustomerTreatmentGroupField jsCustomerTreatmentGroupField) throws TransactException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            CustomerTreatmentGroupFieldsV2 oldRow = null;

            if (treatmentId != null && jsCustomerTreatmentGroupField != null) {
                Hashtable<String, Object> filterValues = new Hashtable<String,Object>();
                filterValues.put("tenant_no", posContext.getTenantNo());
                filterValues.put("pos_cd", posContext.getPosCd());
                filterValues.put("treatment_id", treatmentId);
                filterValues.put("treatment_group_id", jsCustomerTreatmentGroupField.getTreatmentGroupId());
                filterValues.put("customer_treatment_group_id", jsCustomerTreatmentGroupField.getCustomerTreatmentGroupId());
                // The field id from the request completes the key, so a field that is new within
                // its group finds nothing and is inserted.
                filterValues.put("treatment_group_field_id", jsCustomerTreatmentGroupField.getTreatmentGroupFieldId());

                TableReader<CustomerTreatmentGroupFieldsV2> tableReader = new TableReader<CustomerTreatmentGroupFieldsV2>(connection, cache, new CustomerTreatmentGroupFieldsV2(), filterValues);
                TreeMap<String, CustomerTreatmentGroupFieldsV2> customerTreatmentGroup = tableReader.getTable();

                if (customerTreatmentGroup.isEmpty()) {
                    /***********************************
                     * ResultSet in der Row ist leer
                     **********************************/
                } else {

                    if (customerTreatmentGroup.size() > 1) {
                        throw new TransactException(14, "Too many results. Not filtered on key");
                    }
                    oldRow = customerTreatmentGroup.get(customerTreatmentGroup.firstKey());
                }
            }

            /*********************************************
             * inserten wenn keine oldRow existiert
             ********************************************/
            if (oldRow == null) {
                // Unlike groups, no id is generated for a field: its group and field ids come from
                // the request as mapped, and only tenant, POS and treatment id are set from the
                // context.
                CustomerTreatmentGroupFieldsV2 newCtg = BeanMapper.mapCustomerTreatmentGroupField(jsCustomerTreatmentGroupField, null);
                newCtg.setTenantNo(posContext.getTenantNo());
                newCtg.setPosCd(posContext.getPosCd());
                newCtg.setTreatmentId(treatmentId);

                TInsert ti = new TInsert();
                ti.setRow(newCtg);
                ti.executeSQL(connection, cache);

                /*********************************************
                 * updaten wenn oldRow existiert
                 ********************************************/
            } else {
                // As for groups, the resolved treatment id goes into the request bean first so the
                // updated row points at the header stored in this call.
                jsCustomerTreatmentGroupField.setTreatmentId(treatmentId);
                CustomerTreatmentGroupFieldsV2 newCtg = BeanMapper.mapCustomerTreatmentGroupField(jsCustomerTreatmentGroupField, oldRow);

                TUpdate tu = new TUpdate();
                tu.setRow(newCtg);
                tu.setOldRow(oldRow);
                tu.executeSQL(connection, cache);
            }

        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * methode um die ermittlung der nächsten integer-id auf einer tabelle zu vereinfachen
     *
     * @param c
     * @param sql
     * @param tenantNo
     * @param posCd
     * @return
     * @throws SQLException
     */
    private Integer getNextId(Connection c, String sql, Integer tenantNo, String posCd)
            throws SQLException {

        // The SQL must bind tenant number first and POS code second.
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = c.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next()) {
                // max() on an empty table yields NULL, read as 0, so the first id is 1; with max
                // 41 the next id is 42.
                nextId = new Integer(r.getInt(1) + 1);
            }

            return nextId;
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            }
            if (r != null) {
                try {
                    r.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Same max()+1 scheme as getNextId, but the SQL must bind tenant, POS, company and treatment
     * id in exactly that order.
     */
    private Integer getNextCustomertTreatmentGroupId(Connection c, String sql, Integer tenantNo, String posCd, Integer companyNo, Integer treatmentId)
            throws SQLException {

        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = c.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            ps.setInt(3, companyNo);
            ps.setInt(4, treatmentId);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next()) {
                // For an empty treatment the NULL maximum reads as 0, so its first group gets id
                // 1.
                nextId = new Integer(r.getInt(1) + 1);
            }

            return nextId;
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            }
            if (r != null) {
                try {
                    r.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Methode um insert/update/delete sql auszuführen
     *
     * @param c
     * @param sql
     * @param tenantNo
     * @param posCd
     * @param treatmentId
     * @throws SQLException
     */
    private void doCustomerTreatmentGroupSql(Connection c, String sql, Integer tenantNo, String posCd, Integer treatmentId)
            throws SQLException {

        // Binds tenant, POS and treatment id to the first three placeholders; the SQL must contain
        // exactly these three.
        PreparedStatement ps = null;
        try {
            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            ps.setInt(qp++, treatmentId);
            // The affected row count is not checked, so a delete that matches nothing is not an
            // error.
            ps.execute();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Same as the three-parameter form, with treatment group id and customer group id bound to the
     * fourth and fifth placeholders.
     */
    private void doCustomerTreatmentGroupSql(Connection c, String sql, Integer tenantNo, String posCd, Integer treatmentId, Integer treatmentGroupId, Integer customerTreatmentGroupId)
            throws SQLException {

        PreparedStatement ps = null;
        try {
            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            ps.setInt(qp++, treatmentId);
            ps.setInt(qp++, treatmentGroupId);
            ps.setInt(qp++, customerTreatmentGroupId);
            // As with the shorter form, a statement that affects no rows completes without an
            // error.
            ps.execute();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            }
        }
    }
}
