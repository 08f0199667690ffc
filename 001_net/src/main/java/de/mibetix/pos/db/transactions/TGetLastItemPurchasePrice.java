/*
 * Looks up the purchase price records for one tenant, company, department and item code. It
 * returns the net price of the record with the latest price_ts, or null when no record matches.
 * The select list and the row-to-bean mapping both come from the CacheTable registered for
 * PurchaseItemPrice. Each failure is printed and rethrown as a TransactException with code 14.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PurchaseItemPrice;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TGetLastItemPurchasePrice extends TRead {

    private Integer tenantNo;
    private Integer companyNo;
    private Integer departmentNo;
    private String itemCd;

    private static final long serialVersionUID = 1L;

    public TGetLastItemPurchasePrice() {
        super.setClient(false);
    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        // All four keys are required. They are checked in this order, so when several are missing
        // the message names the first one.
        if (tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (departmentNo == null) {
            throw new TransactException(14, "no departmentNo given");
        }
        if (companyNo == null) {
            throw new TransactException(14, "no companyNo given");
        }
        if (itemCd == null) {
            throw new TransactException(14, "no itemCd given");
        }

        HashMap<String, Object> ergebniss = new HashMap<String, Object>();

        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            CacheTable ctpurchaseItemPrice = cache.getCacheTable(PurchaseItemPrice.class.getName());

            // The column list and the later getResult call use the same CacheTable. That keeps the
            // selected columns and the bean fields in step, with the mapping starting at result
            // column 1.
            String sql = "select " + ctpurchaseItemPrice.getColumnList(null) + " from " + ctpurchaseItemPrice.getTableName();
            // price_ts DESC puts the newest price first, so reading a single row is enough. When
            // two rows share the same price_ts, the database decides which of them comes first.
            String where = " WHERE tenant_no = ? AND company_no = ? AND department_no = ? AND item_cd = ? ORDER BY  price_ts DESC ";

            ps = connection.prepareStatement(sql + where);
            int qp = 1;

            ps.setInt(qp++, this.tenantNo);
            ps.setInt(qp++, this.companyNo);
            ps.setInt(qp++, this.departmentNo);
            ps.setString(qp++, this.itemCd);

            r = ps.executeQuery();
            // Only the first row is used. Its net price is returned as stored, so a null net price
            // on the newest record also comes back as null.
            if (r.next()) {
                PurchaseItemPrice purchaseItemPrice = new PurchaseItemPrice();
                ctpurchaseItemPrice.getResult(purchaseItemPrice, r, 1);
                return purchaseItemPrice.getItemNetPrice();
            }

            // This path runs only when no row matched. The finally block closes both resources
            // again, which has no effect on JDBC objects that are already closed.
            close(ps);
            close(r);

        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new TransactException(14, ex);
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new TransactException(14, e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new TransactException(14, e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new TransactException(14, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new TransactException(14, e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new TransactException(14, e);
        } finally {
            this.close(r);
            this.close(ps);
        }
        // Reached only when the query found no matching record, so null means no recorded purchase
        // price.
        return null;
    }

    /**
     * These close helpers ignore close failures, so cleanup never replaces the exception being
     * propagated.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            }
        }
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public String getItemCd() {
        return itemCd;
    }

    public void setItemCd(String itemCd) {
        this.itemCd = itemCd;
    }

}
