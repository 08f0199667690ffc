/*
 * Answers a request for the fast inputs of one type. executeSql resolves the tenant, company,
 * department and market context and passes it, with the type, to a TReadFastInputByType run
 * through the responder's executeAgent. It then responds with one search result entry per fast
 * input returned. Outside the is-planet case the context comes from responder properties, each
 * defaulting to 1, and the market number comes from the business unit read by the inner reader; in
 * the is-planet case the values already set on the object are used. Without a fast input type it
 * reads nothing and responds with an empty result.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.FastInput;
import de.mibetix.pos.db.AbstractTableReader;
import de.mibetix.pos.db.BusinessunitImpl;
import de.mibetix.pos.db.IPosContextProvider;
import de.mibetix.pos.db.transactions.TReadFastInputByType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSFastInput;

public class LoadJSFastInputsByType extends AbstractJsonSqlTransaction implements IPosContextProvider  {

	private static final long serialVersionUID = 1L;
	
	private Integer fastInputType;
	
	private Integer tenantNo;
	private Integer	companyNo;
	private Integer	departmentNo;
	private Integer	businessunitNo;
	private Integer marketNo;
	private String  posCd;
	

	private String sessionHash;
	
	public boolean requiresSession() {
		return true;
	}
	

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
		
	}
	
	
	/**
	 * Adds no parameters and returns pos unchanged.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) {
		return pos;
	}

	
	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		SearchResult sr = new SearchResult();
		// A null type skips every lookup, so the empty SearchResult created above is sent.
		if (this.fastInputType != null) {
			boolean isPlanet = response.getProperty("is-planet", false);
		
			this.tenantNo =	 response.getIntProperty("tenant-no", 1);
			
			if (! isPlanet) {
				this.companyNo =	 response.getIntProperty("company-no", 1);
				this.departmentNo =	 response.getIntProperty("department-no", 1);
				this.businessunitNo =	 response.getIntProperty("businessunit-no", 1);
				
				// The reader receives this object as its IPosContextProvider, so the fields just
				// set decide which business unit is read; a row must come back, or bu stays null
				// and getMarketNo cannot be called.
				BusinessunitReader rbu = new BusinessunitReader(c, response.getCache(), this);
				Businessunit bu = rbu.bu;
				this.marketNo = bu.getMarketNo();
				
			} 

			// The business unit number only locates the market and is not passed on; the tenant is
			// read again from the property with the same default as above.
			TReadFastInputByType tr = new TReadFastInputByType();
			
			tr.setFastInputType(this.fastInputType);
			tr.setCompanyNo(this.companyNo);
			tr.setDepartmentNo(this.departmentNo);
			tr.setMarketNo(this.marketNo);
			tr.setTenantNo(response.getIntProperty("tenant-no", 1));
			// The agent's result is cast to a vector of FastInput, and each element becomes one
			// entry in the order returned.
			Vector<FastInput> fastInputs = (Vector<FastInput>)response.executeAgent(tr);
			
			for (FastInput fastInput : fastInputs) {
				SearchResultEntry sre = this.getSearchResultEntry(fastInput);
				sr.addData(sre);
			}
		}
		response.respond(sr);
	}

	
	/**
	 * Same mapping as in the option list: code as id and unique id, name as display value, and the
	 * bean as data and detail.
	 */
	protected SearchResultEntry getSearchResultEntry(FastInput obj) {

		GJSFastInput jsObj = GJSFastInput.toJsFastInput(obj);

		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();
		
		jsObj.doubleToString();
		
		
		sre.setId(jsObj.getFastInputCd());
		sre.setUniqueId(jsObj.getFastInputCd());
		sre.setDisplayValue(jsObj.getFastInputNm());
		
		detail.setData(jsObj);
		sre.setDetail(detail);
		sre.setData(jsObj);
		
		return sre;
	}
	
	
	private class BusinessunitReader extends AbstractTableReader {
		private Businessunit bu;
		
		public BusinessunitReader(Connection c, Cache cache, IPosContextProvider posContextProvider) throws TransactException {
			super(cache, Businessunit.class.getName(), new BusinessunitImpl(posContextProvider));
			super.getRows(c);
		}
		
		
		/**
		 * Keeps the row and returns false to end reading after it; a row of another type is
		 * caught, printed, and leaves bu unchanged.
		 */
		@Override
		public boolean processRow(TRow row) {
			try {
				this.bu = (Businessunit) row;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// get only the first -> there is only one result
			return false;
		}
	}

	public Integer getFastInputType() {
		return fastInputType;
	}

	public void setFastInputType(Integer fastInputType) {
		this.fastInputType = fastInputType;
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


	public Integer getBusinessunitNo() {
		return businessunitNo;
	}


	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}


	public Integer getMarketNo() {
		return marketNo;
	}


	public void setMarketNo(Integer marketNo) {
		this.marketNo = marketNo;
	}


	public String getPosCd() {
		return posCd;
	}


	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	
}
