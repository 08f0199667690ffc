/*
 * Prepares the context for the inherited fast input list search and turns each fast input into a
 * search result entry keyed by its code. Outside the is-planet case, executeSql reads the tenant,
 * company, department and business unit numbers from the responder, loads that business unit
 * through the inner reader and takes its market number. In the is-planet case it instead adds the
 * company and department values already held to the filter columns. The market number is added as
 * a filter column in both cases before the inherited executeSql runs.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.FastInput;
import de.mibetix.pos.db.AbstractTableReader;
import de.mibetix.pos.db.BusinessunitImpl;
import de.mibetix.pos.db.IPosContextProvider;

import java.sql.Connection;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSFastInput;
import net.ixvavel.pos.transactions.load.GLoadJSFastInputList;

public class LoadJSFastInputOptionList extends GLoadJSFastInputList implements IPosContextProvider {

	private static final long serialVersionUID = 1L;
	
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private Integer marketNo;
	private String posCd;


	@Override
	public void executeSql(Session session, IResponder response, Connection c)
			throws Exception {
		
		boolean isPlanet = response.getProperty("is-planet", false);
		
		this.tenantNo =	 response.getIntProperty("tenant-no", 1);
		// The filter map is created on demand so the puts below never hit null.
		if (this.getFilterColumns() == null) {
			this.setFilterColumns(new HashMap<String, Object>());
		}
		
		// Each number defaults to 1 when its property is missing; they are set before the reader
		// is built because the reader gets this object as its context provider.
		if (! isPlanet) {
			this.companyNo =	 response.getIntProperty("company-no", 1);
			this.departmentNo =	 response.getIntProperty("department-no", 1);
			this.businessunitNo =	 response.getIntProperty("businessunit-no", 1);
			
			BusinessunitReader rbu = new BusinessunitReader(c, response.getCache(), this);
			// A business unit row must be read; otherwise bu stays null and getMarketNo cannot be
			// called.
			Businessunit bu = rbu.bu;
			this.marketNo = bu.getMarketNo();
		} else {
			// set default-values
			this.getFilterColumns().put("companyNo", this.companyNo);
			this.getFilterColumns().put("departmentNo", this.departmentNo);
			
		}
		// Added even when marketNo is null, as it is in the is-planet case unless a setter ran.
		this.getFilterColumns().put("marketNo", this.marketNo);
		
		super.executeSql(session, response, c);
	} 
	
	/**
	 * The code serves as id and unique id, and the name as display value; doubleToString runs
	 * before the bean is attached as data and detail.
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

	
	/**
	 * Reads business unit rows for the context given by the provider and keeps the row passed to
	 * processRow.
	 */
	private class BusinessunitReader extends AbstractTableReader {
		private Businessunit bu;
		
		public BusinessunitReader(Connection c, Cache cache, IPosContextProvider posContextProvider) throws TransactException {
			super(cache, Businessunit.class.getName(), new BusinessunitImpl(posContextProvider));
			super.getRows(c);
		}
		
		
		/**
		 * A row of another type raises ClassCastException, which is printed and leaves bu
		 * unchanged.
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
	};

	
	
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

	@Override
	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	@Override
	public Integer getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	@Override
	public Integer getDepartmentNo() {
		return this.departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	@Override
	public Integer getBusinessunitNo() {
		return this.businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}	
	
}
