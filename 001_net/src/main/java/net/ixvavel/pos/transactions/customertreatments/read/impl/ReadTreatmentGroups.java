/*
 * Lists the treatment groups of the tenant in the PosContext, optionally limited to active ones.
 * The filter map and an empty TreatmentGroup prototype go to TableReader. Each group in the
 * resulting TreeMap is then mapped, in key order, into the response.
 */
package net.ixvavel.pos.transactions.customertreatments.read.impl;

import de.mibetix.pos.beans.TreatmentGroup;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.ixvavel.pos.transactions.customertreatments.beans.BeanMapper;
import net.ixvavel.pos.transactions.customertreatments.read.requestbeans.ReadTreatmentGroupsRequest;
import net.ixvavel.pos.transactions.customertreatments.read.responsebeans.ReadTreatmentGroupsResponse;

public class ReadTreatmentGroups {

    public ReadTreatmentGroupsResponse readData(Cache cache, Connection c, PosContext posContext,
                                                ReadTreatmentGroupsRequest requestData) throws TransactException {
        ReadTreatmentGroupsResponse requestResponse = new ReadTreatmentGroupsResponse();

        Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
        filterValues.put("tenant_no", posContext.getTenantNo());
        // When active is requested, the filter gets active = 1. Otherwise no active column is put
        // into the filter at all.
        if (requestData.isActive()) {
            filterValues.put("active", 1);
        }

        TableReader<TreatmentGroup> tableReader = new TableReader<>(c, cache, new TreatmentGroup(), filterValues);
        TreeMap<String, TreatmentGroup> treatmentGroups = tableReader.getTable();

        // If TableReader returns null, the response is returned empty, just as it is for an empty
        // table.
        if (treatmentGroups != null) {
            for (String key : treatmentGroups.keySet()) {
                requestResponse.addJsTreatmentGroup(BeanMapper.mapJsTreatmentGroup(null, treatmentGroups.get(key)));
            }
            return requestResponse;
        } else {
            return requestResponse;
        }
    }
}
