/*
 * Starts a pay request at a card terminal for an ecash transaction already stored in the database,
 * and reports what the pay service answered. execute fills the pay-service settings, tenant and
 * POS code from responder properties and takes the drawer from the session, then passes itself to
 * the responder's executeAgent. executeSQL reads the stored ecash row, inserts a new open row
 * copied from it, turns that row into a PayTransaction and posts it through sendPayTransaction,
 * which sets the new row's state from the reply. The result is kept in ecashResult, which
 * executeCache returns; execute adds the terminal code to it before responding.
 */
package net.ixvavel.pos.transactions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.mibetix.pay.beans.PayTransaction;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.db.transactions.StoreVREcashTransaction;

import java.io.IOException;
import java.io.Serializable;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.taldatec.rest.client.JsonDate;
import net.taldatec.rest.client.RestClient;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.EcashTransactionResult;

public class TriggerEcashPaymentTransaction extends Transaction implements IJsonTransaction
{
	private static final long serialVersionUID = 1L;
	private String sessionHash;
	private String ecashTerminalCd;

	/**
	 * Id of the stored ecash transaction that executeSQL reads; the lookup key is this id together
	 * with tenantNo, ecashTerminalCd and posCd.
	 */
	private Integer ecashTransactionId;
	/**
	 * Passed unchanged into the PayTransaction; the database rows never see it.
	 */
	private Integer cardType;
	private Integer drawerNo;
	private Integer tenantNo;
	private String posCd;

	/**
	 * Connection settings for the pay service, filled by execute from responder properties just
	 * before the agent runs.
	 */
	private String payServiceProtocol;
	private String payServiceHost;
	private int payServicePort;
	private String payServiceUser;
	private String payServicePassword;
	private String payServicePayPath;
	/**
	 * Written to both the new ecash row and the PayTransaction; when it equals TYPE_CANCEL the
	 * stored row's transaction code is sent as well.
	 */
	private Integer ecashTransactionType;
	
	private Integer ecashResultType;
	
	/**
	 * Result of the last executeSQL run; executeCache returns it and execute overwrites it with
	 * the agent's return value.
	 */
	private EcashTransactionResult ecashResult;

	public String getSessionHash()
	{
		return this.sessionHash;
	}

	public void setSessionHash(String sessionHash)
	{
		this.sessionHash = sessionHash;
	}

	public boolean requiresSession()
	{
		return true;
	}

	/**
	 * Order matters: the fields below must be set before executeAgent, because executeSQL reads
	 * them to build the rows and the REST call.
	 */
	public void execute(Session s, IResponder r) throws Exception
	{
		this.payServiceProtocol = r.getProperty("pay-service-protocol");
		this.payServiceHost = r.getProperty("pay-service-host");
		// The port falls back to 8080 and the tenant to 1 when the properties are absent; the
		// other settings stay null.
		this.payServicePort = r.getIntProperty("pay-service-port", 8080);
		this.payServicePayPath = r.getProperty("pay-service-transact-path");
		this.payServiceUser = r.getProperty("pay-service-user");
		this.payServicePassword = r.getProperty("pay-service-password");
		this.tenantNo = r.getIntProperty("tenant-no", 1);
		this.posCd = r.getProperty("pos-cd");
		
		this.drawerNo = s.getDrawerNo();
		
		// The agent's return value is cast to EcashTransactionResult and replaces whatever
		// executeSQL had stored in ecashResult.
		this.ecashResult = (EcashTransactionResult) r.executeAgent(this);
		// The terminal code is added here, so a result read straight from executeSQL or
		// executeCache does not carry it.
		ecashResult.setTerminalCd(ecashTerminalCd);
		r.respond(ecashResult);
	}

	public String getEcashTerminalCd()
	{
		return ecashTerminalCd;
	}

	public void setEcashTerminalCd(String ecashTerminalCd)
	{
		this.ecashTerminalCd = ecashTerminalCd;
	}

	/**
	 * Posts pt to the pay service and records the reply on the row that executeSQL just inserted
	 * (newEcashTransaction). The result type is 2 when the reply holds key 200 and 3 when it does
	 * not.
	 */
	private EcashTransactionResult sendPayTransaction(Connection connection, Cache cache, PayTransaction pt, EcashTransaction newEcashTransaction) throws TransactException
	{
		EcashTransactionResult result = new EcashTransactionResult();
		// The type stays 1 only if post returns null without throwing.
		result.setEcashResultType(1);
		
		LinkedHashMap<Integer, String> r = null;
		try
		{
			RestClient rc = new RestClient(this.payServiceProtocol, this.payServiceHost, this.payServicePort, this.payServiceUser, this.payServicePassword);
			// r is assigned only after post returns, so it is still null in the finally block
			// whenever the client or the call throws.
			r = rc.post(this.payServicePayPath, pt);
		}
		catch (KeyManagementException ex)
		{
			ex.printStackTrace();
			// Every Exception subtype is wrapped as TransactException code 15; the catch at 138
			// rethrows Errors unchanged.
			throw new TransactException(15, ex);
		}
		catch (NoSuchAlgorithmException ex)
		{
			ex.printStackTrace();
			throw new TransactException(15, ex);
		}
		catch (KeyStoreException ex)
		{
			ex.printStackTrace();
			throw new TransactException(15, ex);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			throw new TransactException(15, ex);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new TransactException(15, ex);
		}
		catch (Error ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			// The finally block runs on the error paths too, but because r is then null, the row's
			// state changes only after a call that returned.
			if (r != null)
			{
				if (r.containsKey(new Integer(200)))
				{
					// The JsonDate adapter is registered so that Date fields in the returned
					// PayTransaction JSON can be parsed.
					Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDate()).create();
					PayTransaction passedPt = gson.fromJson(r.get(new Integer(200)), PayTransaction.class);
					System.out.println(passedPt);
					
					// The transaction timeout is taken from the service's copy of the
					// PayTransaction, not from the one that was sent.
					result.setTimeout(passedPt.getTransactionTimeout());
					result.setEcashResultType(2);

					try
					{
						
						// The row just inserted is read back by its own key, given the new state
						// and stored again, so the stored row ends up with that state.
						TRead tread = new TRead();

						tread.setKey((TRow) newEcashTransaction.clone());
						TRow tRow = new EcashTransaction();
						tread.setRow(tRow);
						StoreVREcashTransaction vrEcash = new StoreVREcashTransaction();
						EcashTransaction readTrans = (EcashTransaction) tread.executeSQL(connection, cache);
						readTrans.setTransactionState(EcashTransaction.STATE_TRANSMISSION_SUCESSFUL);
						vrEcash.setEcashTransaction((EcashTransaction) readTrans.clone());
						EcashTransaction storedTansaction = (EcashTransaction) vrEcash.executeSQL(connection, cache);
					}
					catch (CloneNotSupportedException e)
					{
						// A clone failure is only printed, so the row keeps its open state while
						// the result still reports type 2.
						e.printStackTrace();
					}

				}
				else
				{
					// A reply without key 200 marks the row as device busy and sets result type 3.
					result.setEcashResultType(3);
					try
					{
						TRead tread = new TRead();
						tread.setKey((TRow) newEcashTransaction.clone());
						TRow tRow = new EcashTransaction();
						tread.setRow(tRow);
						StoreVREcashTransaction vrEcash = new StoreVREcashTransaction();
						EcashTransaction readTrans = (EcashTransaction) tread.executeSQL(connection, cache);
						readTrans.setTransactionState(EcashTransaction.STATE_TRANSMISSION_DEVICE_BUSY);
						vrEcash.setEcashTransaction((EcashTransaction) readTrans.clone());
						EcashTransaction storedTansaction = (EcashTransaction) vrEcash.executeSQL(connection, cache);
					}
					catch (CloneNotSupportedException e)
					{
						e.printStackTrace();
					}
				}
			}

			System.out.println(" RestClient > " + r);
		}
		return result;
	}

	public String getPayServiceProtocol()
	{
		return payServiceProtocol;
	}

	public void setPayServiceProtocol(String payServiceProtocol)
	{
		this.payServiceProtocol = payServiceProtocol;
	}

	public String getPayServiceHost()
	{
		return payServiceHost;
	}

	public void setPayServiceHost(String payServiceHost)
	{
		this.payServiceHost = payServiceHost;
	}

	public int getPayServicePort()
	{
		return payServicePort;
	}

	public void setPayServicePort(int payServicePort)
	{
		this.payServicePort = payServicePort;
	}

	public String getPayServiceUser()
	{
		return payServiceUser;
	}

	public void setPayServiceUser(String payServiceUser)
	{
		this.payServiceUser = payServiceUser;
	}

	public String getPayServicePassword()
	{
		return payServicePassword;
	}

	public void setPayServicePassword(String payServicePassword)
	{
		this.payServicePassword = payServicePassword;
	}

	public String getPayServicePayPath()
	{
		return payServicePayPath;
	}

	public void setPayServicePayPath(String payServicePayPath)
	{
		this.payServicePayPath = payServicePayPath;
	}

	public Integer getEcashTransactionId()
	{
		return ecashTransactionId;
	}

	public void setEcashTransactionId(Integer ecashTransactionId)
	{
		this.ecashTransactionId = ecashTransactionId;
	}

	/**
	 * Returns an empty EcashTransactionResult and sends nothing if no stored row matches the key.
	 */
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException
	{

		EcashTransaction ecashTransToSearch = new EcashTransaction();
		EcashTransactionResult result = new EcashTransactionResult();

		ecashTransToSearch.setTenantNo(tenantNo);
		ecashTransToSearch.setEcashTerminalCd(ecashTerminalCd);
		ecashTransToSearch.setPosCd(posCd);
		ecashTransToSearch.setEcashTransactionId(ecashTransactionId);

		TRead tread = new TRead();
		try
		{
			// If cloning fails the error is only printed, and the read runs without a key.
			tread.setKey((TRow) ecashTransToSearch.clone());
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		TRow tRow = new EcashTransaction();
		tread.setRow(tRow);

		EcashTransaction readTrans = (EcashTransaction) tread.executeSQL(connection, cache);
		if (readTrans != null)
		{

			StoreVREcashTransaction vrEcash = new StoreVREcashTransaction();
			EcashTransaction ecashTransaction = new EcashTransaction();
			
			ecashTransaction.setTenantNo(tenantNo);
			ecashTransaction.setDrawerNo(this.drawerNo);
			// The new row starts in STATE_OPEN with the current time and copies the invoice,
			// payment and amount fields from the stored row.
			ecashTransaction.setTransactionState(new Integer(EcashTransaction.STATE_OPEN));
			ecashTransaction.setPosCd(posCd);
			ecashTransaction.setDSalesInvId(readTrans.getDSalesInvId());
			ecashTransaction.setDSalesInvPaymentId(readTrans.getDSalesInvPaymentId());
			ecashTransaction.setSalesInvId(readTrans.getSalesInvId());
			ecashTransaction.setSalesInvPaymentId(readTrans.getSalesInvPaymentId());
			ecashTransaction.setPosPaymentId(readTrans.getPosPaymentId());
			ecashTransaction.setTransactionAmt(readTrans.getTransactionAmt());
			ecashTransaction.setEcashTerminalCd(ecashTerminalCd);
			ecashTransaction.setTransactionTs(new Date());
			ecashTransaction.setTransactionType(ecashTransactionType);

			vrEcash.setEcashTransaction(ecashTransaction);
			// The stored copy is what the pay request and sendPayTransaction use, including its
			// ecash transaction id.
			EcashTransaction newEcashTransaction = (EcashTransaction) vrEcash.executeSQL(connection, cache);
			
			// TRANSACTION > Pay
			PayTransaction pt = new PayTransaction();
			pt.setTenantNo(newEcashTransaction.getTenantNo());
			pt.setPosCd(newEcashTransaction.getPosCd());
			pt.setTransactionId(newEcashTransaction.getEcashTransactionId());
			pt.setCardType(this.cardType);
			if(this.ecashTransactionType == EcashTransaction.TYPE_CANCEL)
				pt.setTerminalTransactionCd(readTrans.getTransactionCd());
			pt.setTerminalCd(this.ecashTerminalCd);
			pt.setTransactionType(ecashTransactionType);
			// The amount is multiplied by 100 and cut to an int, so a stored 12.34 is sent as
			// 1234.
			pt.setTransactionAmt(DoubleUtils.multiply(readTrans.getTransactionAmt(), new Double(100), 100L).intValue());
			
			result = sendPayTransaction(connection, cache, pt, newEcashTransaction);
			
		}
		// This value is also returned, so executeCache hands back the same object later.
		ecashResult = result;
		return result;
	}

	/**
	 * Returns null if executeSQL has not run and execute has not yet stored the agent result.
	 */
	public Serializable executeCache(Cache cache) throws TransactException
	{
		return ecashResult;
	}

	public Integer getDrawerNo()
	{
		return drawerNo;
	}

	public void setDrawerNo(Integer drawerNo)
	{
		this.drawerNo = drawerNo;
	}

	public Integer getTenantNo()
	{
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo)
	{
		this.tenantNo = tenantNo;
	}

	public String getPosCd()
	{
		return posCd;
	}

	public void setPosCd(String posCd)
	{
		this.posCd = posCd;
	}

	public Integer getEcashTransactionType()
	{
		return ecashTransactionType;
	}

	public void setEcashTransactionType(Integer ecashTransactionType)
	{
		this.ecashTransactionType = ecashTransactionType;
	}

	public Integer getCardType()
	{
		return cardType;
	}

	public void setCardType(Integer cardType)
	{
		this.cardType = cardType;
	}

}
