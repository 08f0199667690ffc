/*
 * Reads the fields of one treatment group, filtered to the tenant and point of sale held in the
 * PosContext. It builds a column-to-value filter and gives it to TableReader together with the
 * connection, the cache and an empty TreatmentGroupField prototype. It then maps each entry of the
 * returned TreeMap, in key order, to a JS bean through BeanMapper.
 */
package net.ixvavel.pos.transactions.customertreatments.read.impl;

import de.mibetix.pos.beans.TreatmentGroupField;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.ixvavel.pos.transactions.customertreatments.beans.BeanMapper;
import net.ixvavel.pos.transactions.customertreatments.read.requestbeans.ReadFieldsForTreatmentGroupRequest;
import net.ixvavel.pos.transactions.customertreatments.read.responsebeans.ReadFieldsForTreatmentGroupResponse;

public class ReadTreatmentGroupFields {

    public ReadFieldsForTreatmentGroupResponse readData(Cache cache,
                                                        Connection c, PosContext posContext,
                                                        ReadFieldsForTreatmentGroupRequest requestData)
            throws TransactException {
        ReadFieldsForTreatmentGroupResponse requestResponse = new ReadFieldsForTreatmentGroupResponse();

        // A Hashtable rejects null values, so a null tenant number, POS code or treatment group id
        // throws NullPointerException here instead of dropping that filter.
        Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
        filterValues.put("tenant_no", posContext.getTenantNo());
        filterValues.put("pos_cd", posContext.getPosCd());
        filterValues.put("treatment_group_id", requestData.getTreatmentGroupId());


        TableReader<TreatmentGroupField> tableReader = new TableReader<>(c, cache, new TreatmentGroupField(), filterValues);
        TreeMap<String, TreatmentGroupField> treatmentGroupFields = tableReader.getTable();

        // A null table and an empty table both give a response with no fields; the two branches
        // return the same object.
        if (treatmentGroupFields != null) {
            for (String key : treatmentGroupFields.keySet()) {
                // Null is passed as BeanMapper's first argument for every field.
                requestResponse.addJsTreatmentGroupField(
                        BeanMapper.mapJsTreatmentGroupField(null, treatmentGroupFields.get(key)));
            }
            return requestResponse;
        } else {
            return requestResponse;
        }
    }

}
