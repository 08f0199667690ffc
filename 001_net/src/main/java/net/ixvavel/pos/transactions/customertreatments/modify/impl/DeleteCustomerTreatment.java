/*
 * Soft-deletes a customer treatment: instead of removing rows, it loads the treatment's row for
 * the tenant_no and pos_cd in posContext and writes back a copy flagged deleted with a fresh
 * update count. deleteData is the entry point; it passes the request's treatment id to
 * storeTreatmentAsDeleted and returns an empty response, leaving the stored and error flags to the
 * caller. SQL and cloning failures are rethrown as TransactException with code 14, so the calling
 * transaction can roll back.
 */
package net.ixvavel.pos.transactions.customertreatments.modify.impl;

import de.mibetix.pos.beans.CustomerTreatment;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.worker.TableReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;
import net.ixvavel.pos.transactions.customertreatments.modify.requestbeans.DeleteCustomerTreatmentRequest;
import net.ixvavel.pos.transactions.customertreatments.modify.responsebeans.DeleteCustomerTreatmentResponse;

public class DeleteCustomerTreatment {

    public DeleteCustomerTreatment() {

    }

    /**
     * The response carries no data from the update, and a missing or unmatched treatment id still
     * returns it without error.
     */
    public DeleteCustomerTreatmentResponse deleteData(Cache cache, Connection c, PosContext posContext, DeleteCustomerTreatmentRequest requestData) throws TransactException {
        DeleteCustomerTreatmentResponse requestResponse = new DeleteCustomerTreatmentResponse();
        storeTreatmentAsDeleted(c, cache, posContext, requestData.getTreatmentId());
        return requestResponse;
    }

    /**
     * Does nothing when treatmentId is null or no row matches, and the caller cannot tell these
     * cases from a successful update.
     */
    private void storeTreatmentAsDeleted(Connection connection, Cache cache, PosContext posContext, Integer treatmentId) throws TransactException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            CustomerTreatment oldRow = null;
            if (treatmentId != null) {
                // Filters on tenant_no, pos_cd and treatment_id, e.g. tenant 1, pos_cd "A",
                // treatment 5; TableReader returns the matching rows in a TreeMap keyed by String.
                Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
                filterValues.put("tenant_no", posContext.getTenantNo());
                filterValues.put("pos_cd", posContext.getPosCd());
                filterValues.put("treatment_id", treatmentId);
                TableReader<CustomerTreatment> tableReader = new TableReader<CustomerTreatment>(connection, cache, new CustomerTreatment(), filterValues);
                TreeMap<String, CustomerTreatment> customerTreatment = tableReader.getTable();
                // Two or more matches abort with code 14 rather than marking several treatments
                // deleted.
                if (customerTreatment.size() > 1)
                    throw new TransactException(14,
                            "Too many results. Not filtered on key");
                // Exactly one match becomes oldRow; zero matches leave it null, and nothing is
                // written.
                if (customerTreatment.size() == 1)
                    oldRow = customerTreatment.get(customerTreatment.firstKey());
            }
            if (oldRow != null) {
                // Changes go onto a clone so that oldRow keeps the values read from the table, and
                // TUpdate receives both the previous and the new row.
                CustomerTreatment newCt = (CustomerTreatment)oldRow.clone();
                // A new update count, fetched from StoreCustomerTreatment for the same tenant and
                // POS code, is stamped on the flagged copy.
                newCt.setUpdateCnt(StoreCustomerTreatment.getNextUpdateCnt(connection, posContext.getTenantNo(), posContext.getPosCd()));
                // The row is flagged rather than removed.
                newCt.setDeleted(true);
                TUpdate tu = new TUpdate();
                tu.setRow(newCt);
                tu.setOldRow(oldRow);
                tu.executeSQL(connection, cache);
            }
        } catch (SQLException e) {
            throw new TransactException(14, "storeTreatment sql fehler" , e);
        } catch (CloneNotSupportedException e) {
            throw new TransactException(14, "storeTreatment CloneNotSupportedException " , e);
        } finally {
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ignore) {
                }
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
        }
    }

    private void deleteTreatment(Connection connection, Cache cache, PosContext posContext, Integer requestedTreatmentId) throws TransactException{
        try {
            deleteCustomerTreatment(connection, "DELETE FROM customer_treatment_group_fields_v2 WHERE tenant_no = ? AND pos_cd = ? AND treatment_id = ? ", posContext.getTenantNo(), posContext.getPosCd(), requestedTreatmentId);
            deleteCustomerTreatment(connection, "DELETE FROM customer_treatment_groups_v2 WHERE tenant_no = ? AND pos_cd = ? AND treatment_id = ? ", posContext.getTenantNo(), posContext.getPosCd(), requestedTreatmentId);
            deleteCustomerTreatment(connection, "DELETE FROM customer_treatments WHERE tenant_no = ? AND pos_cd = ? AND treatment_id = ? ", posContext.getTenantNo(), posContext.getPosCd(), requestedTreatmentId);
        } catch (SQLException e) {
            throw new TransactException(8, e);
        }
    }

    private void deleteCustomerTreatment(Connection connection, String sql, Integer tenantNo, String posCd, Integer treatmentId) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            ps.setInt(3, treatmentId);
            ps.execute();
        } finally {
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception e) {
                }
        }
    }
}
