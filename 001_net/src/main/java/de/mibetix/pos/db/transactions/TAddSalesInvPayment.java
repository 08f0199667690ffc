/*
 * Adds one payment row to a sales invoice. After checking the required inputs, it computes the
 * next payment number within the invoice, fills the key fields of the supplied bean and inserts it
 * through the cache table for SalesInvPayment. It then runs DNoteWorker's voucher payment check
 * for the invoice and writes an audit log entry. All steps use the one Connection passed to
 * executeSQL, which reads only the fields, so every setter the caller needs must be called first.
 * companyNo, departmentNo and businessunitNo are only forwarded to DNoteWorker, and jsSession only
 * to the audit log.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesInvPayment;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.tools.AuditLog;

/**
 * add a payment to a sales invoice
 */
public class TAddSalesInvPayment extends Transaction
{

    private Integer tenantNo;
    private String  posCd;
    private Session jsSession;
    private Integer salesInvId;
    private Integer companyNo;
    private Integer departmentNo;
    private Integer businessunitNo;


    /**
     * Bean supplied by the caller; executeSQL overwrites its tenant, POS code, invoice id and
     * payment id, so any values the caller put there are replaced.
     */
    private SalesInvPayment salesInvPayment;

    private Serializable    returnValue   = null;

    static private final long     serialVersionUID   = 1L;    

    /*
     * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection, net.taldatec.transaction.Cache)
     */
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException
    {

        // input check

        if (tenantNo == null)
            throw new TransactException(14, "no tenantNo given");

        if (posCd == null)
            throw new TransactException(14, "no posCd given");

        if (this.salesInvPayment == null)
            throw new TransactException(14, "no dSalesInvPayment given");

        // find max sales_inv_payment_id
        
        PreparedStatement ps = null;
        ResultSet r = null;

        try
        {
            // The table name comes from the cache mapping for SalesInvPayment, so the max query
            // below and the later insert address the same table.
            CacheTable ct = cache.getCacheTable(SalesInvPayment.class.getName());

            // Payment ids are numbered per tenant, POS code and invoice, so the max is taken only
            // within that combination.
            String sql = "select max(sales_inv_payment_id) from " + ct.getTableName() + " where tenant_no = ? AND pos_cd = ? AND sales_inv_id = ? ";
            ps = connection.prepareStatement(sql);

            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, posCd);
            ps.setInt(qp++, this.salesInvId);
            r = ps.executeQuery();
            // A max aggregate returns one row even when nothing matches, and getInt reads its SQL
            // NULL as 0, giving id 1; with existing ids 1 to 4 the max is 4 and the new id is 5.
            Integer newSalesInvPaymentId = new Integer(1);
            if (r.next())
            {
                newSalesInvPaymentId = new Integer (r.getInt(1) + 1);
            }
            // Closed here before the insert, and again in the finally block, which covers the path
            // where an SQLException skips this point.
            close(r);
            close(ps);
            
            salesInvPayment.setPosCd(posCd);
            salesInvPayment.setTenantNo(tenantNo);
            salesInvPayment.setSalesInvId(salesInvId);
            salesInvPayment.setSalesInvPaymentId(newSalesInvPaymentId);

            // The row returned by the cache table, not the input bean, supplies the values written
            // to the audit log.
            SalesInvPayment newsipay = (SalesInvPayment)cache.getCacheTable(SalesInvPayment.class.getName()).insert(connection, salesInvPayment, false);

            DNoteWorker dNoteWorker = new DNoteWorker();
            dNoteWorker.setTenantNo(tenantNo);
            dNoteWorker.setPosCd(this.posCd);
            dNoteWorker.setCompanyNo(companyNo);
            dNoteWorker.setDepartmentNo(departmentNo);
            dNoteWorker.setBusinessunitNo(businessunitNo);
            // Runs only after the payment row has been inserted, on the same connection, for this
            // transaction's invoice id.
            dNoteWorker.checkVoucherPayments(connection, cache, this.salesInvId);
            
            // Records the action "add" under a key of the form invoiceId.paymentId, for example
            // "17.5" for payment 5 of invoice 17.
            AuditLog.writeAuditLog(
                this.jsSession,
                cache,
                connection,
                newsipay.getTenantNo().intValue(),
                newsipay.getPosCd(),
                0,
                0,
                ct.getTableName(),
                newsipay.getSalesInvId() + "." + newsipay.getSalesInvPaymentId(),
                "add",
                "");            


        }
        catch (SQLException e)
        {
            // Any SQLException raised in the try block is rethrown wrapped in a TransactException.
            throw new TransactException(14, e);
        }
        finally
        {
            close(r);
            close(ps);
        }

        return null;
    }


    
    /**
     * A null statement is skipped and an SQLException from close is ignored, so cleanup never
     * replaces an exception already thrown.
     */
    protected void close(PreparedStatement ps)
    {
        if (ps != null)
        {
            try 
            {
                ps.close();
            } 
            catch (SQLException e)
            {
            }
        }
    }

    protected void close(ResultSet r)
    {
        if (r != null)
        {
            try 
            {
                r.close();
            } 
            catch (SQLException e)
            {
            }
        }
    }

    public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	/**
     * @return Returns the jsSession.
     */
    public Session getJsSession()
    {
        return this.jsSession;
    }
    /**
     * @param jsSession The jsSession to set.
     */
    public void setJsSession(Session jsSession)
    {
        this.jsSession = jsSession;
    }
    
    
    /* (non-Javadoc)
     * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
     */
    
    public Serializable executeCache(Cache cache) throws TransactException
    {
        return this.returnValue;
    }
    /**
     * @return Returns the salesInvId.
     */
    public Integer getSalesInvId()
    {
        return this.salesInvId;
    }
    /**
     * @param salesInvId The salesInvId to set.
     */
    public void setSalesInvId(Integer salesInvId)
    {
        this.salesInvId = salesInvId;
    }
    /**
     * @return Returns the salesInvPayment.
     */
    public SalesInvPayment getSalesInvPayment()
    {
        return this.salesInvPayment;
    }
    /**
     * @param salesInvPayment The salesInvPayment to set.
     */
    public void setSalesInvPayment(SalesInvPayment salesInvPayment)
    {
        this.salesInvPayment = salesInvPayment;
    }

  public Integer getCompanyNo()
  {
      return companyNo;
  }


  public void setCompanyNo(Integer companyNo)
  {
      this.companyNo = companyNo;
  }


  public Integer getDepartmentNo()
  {
      return departmentNo;
  }


  public void setDepartmentNo(Integer departmentNo)
  {
      this.departmentNo = departmentNo;
  }


  public Integer getBusinessunitNo()
  {
      return businessunitNo;
  }


  public void setBusinessunitNo(Integer businessunitNo)
  {
      this.businessunitNo = businessunitNo;
  }
    
    
}
