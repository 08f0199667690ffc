/*
 * Deletes an open sales note, but only after checking that no completed ecash transaction and no
 * online payment that is still valid belongs to it. executeSQL first checks the id and the delete
 * reason. It then loads the note through a DNoteWorker and inspects its ecash transactions and
 * payments. For each online payment, checkPayment asks the remote payment service for the
 * payment's state, using the CRS URL, client id, saloon number and provider set on this
 * transaction. Only when every check passes is the note deleted and an audit entry written.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.db.DNoteWorker;
import de.mibetix.xml.client.XMLElement;
import de.mibetix.xml.client.XMLOnlineClient;
import de.mibetix.xml.client.XMLOnlineException;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ICrsConsumer;
import net.taldatec.transaction.ICrsProvider;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.pos.beans.VREcashTransaction;
import net.mibetix.tools.AuditLog;

/**
 * Transaction zum Loeschen eines Offenen Bons (Position kann damit NICHT geloescht werden!)
 */
public class TDeleteDNote extends Transaction implements ICrsConsumer {

	private static final long serialVersionUID = 1L;

	private Integer salesInvId;
	private Integer tenantNo;
	private String posCd;
	private Integer companyNo;
    private Integer businessunitNo;
    private Integer departmentNo;
	private String deleteReason;
    private Session jsSession;

    /**
     * The CRS URL, client id and saloon number are read only by checkPayment. While any of them is
     * unset or out of range, every online payment on the note blocks the delete.
     */
    String crsUrl = null;
    Integer crsClientId = null;
    Integer crsSaloonNo = null;
    /**
     * Supplies the session string for the payment service. If no provider is set, checkPayment
     * returns null, which refuses the delete whenever the note has an online payment.
     */
    private ICrsProvider crsProvider;

	/**
	 * Steps run in a fixed order: validate, read, check ecash, check online payments, delete,
	 * audit. Every refusal throws before deleteNote is reached, so a refused request never calls
	 * the delete.
	 */
	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

		// -------------------------
		// Pruefungen der Parameter
		// -------------------------
		if (salesInvId == null) {
			// Every refusal in this class uses error code 14 and is told apart only by its message
			// text.
			throw new TransactException(14, "no salesInvId");
		}
		// The reason is trimmed before the emptiness test, so a reason of only blanks, such as "
		// ", is rejected like a missing one.
		if (deleteReason == null || deleteReason.trim().isEmpty()) {
			throw new TransactException(14, "no deleteReason");
		}

		// --------
		// OK Los:
		// --------
        DNoteWorker notew = new DNoteWorker();
        // The worker's scope comes straight from this transaction's fields, which are not checked
        // here.
        notew.setTenantNo(this.tenantNo);
        notew.setPosCd(this.posCd);
        notew.setCompanyNo(this.companyNo);
        notew.setDepartmentNo(this.departmentNo);
        notew.setBusinessunitNo(this.businessunitNo);

        VRDSalesInv vrsi = new VRDSalesInv();
        // readNote fills vrsi, including the ecash transaction map and the payment map checked
        // below.
        notew.readNote(con, cache, vrsi, this.salesInvId);
        
        VREcashTransaction p;
        // One completed ecash transaction is enough to abort. Entries whose transaction or state
        // is null are passed over.
        for (String key: vrsi.getVrEcashTransactions().keySet() ) {
        	p = vrsi.getVrEcashTransactions().get(key);
        	if (    p.getEcashTransaction() != null &&
        			p.getEcashTransaction().getTransactionState() != null &&
        			p.getEcashTransaction().getTransactionState() == EcashTransaction.STATE_COMPLETED ) {
        		
        		// if an ecash payment is on the way, we can t delete the sale
        		throw new TransactException(14, "cant delete d_sales_inv with ecpayments");  		
        	}
        }
        
        DSalesInvPayment payment;
        XMLElement xmlResult;
        XMLElement ele;
        // Only payments of the online type are checked. Other payment types never block the
        // delete.
        for (Integer key: vrsi.getDSalesInvPayments().keySet() ) {
        	payment = vrsi.getDSalesInvPayments().get(key);
            
        	// payment type 14: online payment
        	if (payment.getPaymentType().intValue() == DSalesInvPayment.ONLINEPAYMENT) {
            	xmlResult = checkPayment(vrsi.getDSalesInvPayments().get(key).getPaymentRef());
            	// Only the first child element of the result is read; checkPayment returns null
            	// when the service is not configured or has no session, and the delete is then
            	// refused.
            	if (xmlResult == null) {
            		throw new TransactException(14, "cant delete d_sales_inv with onlinepayments");
            	}
            	// Only the first child of the service result is inspected. Its "canceled"
            	// attribute decides the outcome.
            	ele = xmlResult.getChildren().get(0);
            	System.err.println(xmlResult.toString());
            	// The delete goes ahead only when "canceled" is present, is not the text "null"
            	// and parses as true. Because Boolean.parseBoolean ignores case, "true" and "TRUE"
            	// pass, while "false", "yes" or a missing attribute refuse.
            	if ( !isAttributeFilled(ele.getAttributes().get("canceled")) ||
            		 !Boolean.parseBoolean(ele.getAttributes().get("canceled"))				) {
	        		// if an onlinepayment was done with success, we can t delete the sale
	        		throw new TransactException(14, "cant delete d_sales_inv with onlinepayments");
            	}
        	}
        }
        
        // The delete reason validated above is passed on to the worker here.
        notew.deleteNote(con, cache, vrsi, deleteReason);
        
        // The audit entry uses the tenant, POS code and id from the note's header as read, not
        // this transaction's own fields.
        AuditLog.writeAuditLog(
                this.jsSession, cache, con, 
                vrsi.getDSalesInv().getTenantNo(), vrsi.getDSalesInv().getPosCd(), 0, 0, 
                "d_sales_inv", vrsi.getDSalesInv().getSalesInvId()+"", 
                "delete", ""
                );
        
        // Returns the note object as it was read before deletion.
        return vrsi;
	}
	
	/**
	 * Treats both a Java null and the literal text "null" as absent. Any other value counts as
	 * filled.
	 */
	private boolean isAttributeFilled(String att) {
		if (att == null || att.equals("null")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * This transaction does no cache-only work.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}
    
	/**
	 * Returns null without contacting the service unless a provider and URL are set, the client id
	 * is non-zero, the saloon number is at least 1 and the session string is not blank. For
	 * example, a saloon number of 0 gives null. A service error becomes a TransactException.
	 */
	private XMLElement checkPayment(String paymentId) throws TransactException {
	    // -------------------------------------------------------------------
        //  Get Session Id
        // -------------------------------------------------------------------
        XMLElement xmlOnlinePaymentResult = null;
        if ( this.crsProvider == null ) {
            return null;
        }
        if ( this.crsUrl == null ) {
            return null;
        }
        if ( this.crsClientId == null || this.crsClientId == 0 ) {
            return null;
        }
        if ( this.crsSaloonNo == null || this.crsSaloonNo < 1 ) {
            return null;
        }
        // A session string is fetched again for every online payment checked.
        String crsSessionId = this.crsProvider.getCRSSessionString(this.crsClientId, this.crsSaloonNo, this.crsUrl);
        if ( crsSessionId == null || crsSessionId.trim().length() == 0 ) {
            return null;
        }
        try {
            // A service error is printed and then reported as a transaction error.
            xmlOnlinePaymentResult = XMLOnlineClient.xmlCheckOnlinePayment(crsUrl, crsSessionId, paymentId);
        } catch ( XMLOnlineException ume ) {
            ume.printStackTrace();
            throw new TransactException(14, "cant check onlinepayment");
        }
        System.err.println("RESULT ");
        System.err.println(xmlOnlinePaymentResult.toString());
        return xmlOnlinePaymentResult;
    }

    public Session getJsSession() {
        return jsSession;
    }

    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
    }

    public Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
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

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

    public Integer getBusinessunitNo() {
        return businessunitNo;
    }

    public void setBusinessunitNo(Integer businessunitNo) {
        this.businessunitNo = businessunitNo;
    }

    public Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

	public String getDeleteReason() {
		return deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

    public String getCrsUrl() {
        return crsUrl;
    }

    /**
     * This URL is passed both to the provider when fetching the session and to the payment check
     * call.
     */
    public void setCrsUrl(String crsUrl) {
        this.crsUrl = crsUrl;
    }

    public Integer getCrsClientId() {
        return crsClientId;
    }

    public void setCrsClientId(Integer crsClientId) {
        this.crsClientId = crsClientId;
    }

    public Integer getCrsSaloonNo() {
        return crsSaloonNo;
    }

    public void setCrsSaloonNo(Integer crsSaloonNo) {
        this.crsSaloonNo = crsSaloonNo;
    }

    /**
     * The provider can only be set, not read back.
     */
    public void setCrsProvider(ICrsProvider provider) {
        this.crsProvider = provider;
    }


}
