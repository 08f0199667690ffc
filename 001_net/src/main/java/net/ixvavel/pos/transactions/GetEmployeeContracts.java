/*
 * Returns an employee's contracts, each labeled with its business unit and profession names.
 * executeSql rejects a request without an employee number, takes the tenant (and, outside "planet"
 * mode, the company, department and business unit) from response properties, and runs
 * TGetAllEmployeeContractsByEmployee. It then starts two TPosView readers that collect business
 * units and professions into maps keyed by getKey(). mapBusinessunitAndProfession copies the
 * matching names onto the contracts, and the list goes back inside a JSResult.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Profession;
import de.mibetix.pos.db.transactions.TGetAllEmployeeContractsByEmployee;
import de.mibetix.pos.db.transactions.TPosView;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JSEmployeeContract;

public class GetEmployeeContracts extends AbstractJsonSqlTransaction {

	private Integer employeeNo;

	/**
	 * When the "is-planet" property is true, the company, department and business unit numbers are
	 * not read from properties and keep their prior values, which may be null.
	 */
	private boolean isPlanet;

	private Integer tenantNo;

	private Integer companyNo;

	private Integer departmentNo;

	private Integer businessunitNo;

	private String sessionHash;

	private static final long serialVersionUID = 1L;

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(final String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public void executeSql(final Session session, final IResponder response, final Connection connection) throws Exception {
		final JSResult jsResult = new JSResult();
		// Stops early and answers with message code "-noEmployeeNo" instead of running any query.
		if (this.employeeNo == null) {
			jsResult.setError(true);
			jsResult.setMessageCd("-noEmployeeNo");
			response.respond(jsResult);
			return;
		}
		this.isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
		// Falls back to tenant 1 when the property is absent; the same number scopes the contract
		// query and both readers.
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		if (!this.isPlanet) {
			this.companyNo = response.getIntProperty("company-no", 1);
			this.departmentNo = response.getIntProperty("department-no", 1);
			this.businessunitNo = response.getIntProperty("businessunit-no", 1);
		}

		TGetAllEmployeeContractsByEmployee getEC = new TGetAllEmployeeContractsByEmployee();
		getEC.setTenantNo(this.tenantNo);
		getEC.setCompanyNo(this.companyNo);
		getEC.setDepartmentNo(this.departmentNo);
		getEC.setBusinessunitNo(this.businessunitNo);
		getEC.setEmployeeNo(this.employeeNo);
		// Runs synchronously and is cast to a Vector of JSEmployeeContract; the mapping below
		// changes these objects in place.
		Vector<JSEmployeeContract> cccList = (Vector<JSEmployeeContract>) response.executeAgent(getEC);

		// Each constructor starts its asynchronous view at once; their maps are read on the next
		// line, right after both are constructed.
		BusinessunitsReader businessunitReader = new BusinessunitsReader(response, this.tenantNo);
		ProfessionsReader professionReader = new ProfessionsReader(response, this.tenantNo);

		cccList = this.mapBusinessunitAndProfession(businessunitReader.businessunits, professionReader.professions, cccList);

		// gebe Daten über Response zurück!!
		jsResult.setData(cccList);
		response.respond(jsResult);
	}

	/**
	 * Contracts without a matching entry keep their name fields unchanged, and a null map skips
	 * that lookup entirely.
	 */
	private Vector<JSEmployeeContract> mapBusinessunitAndProfession(final LinkedHashMap<String, Businessunit> businessunits,
			final LinkedHashMap<String, Profession> professions,
			final Vector<JSEmployeeContract> jsEmployeeContracts) {

		for (final JSEmployeeContract jsEmployeeContract : jsEmployeeContracts) {
			// For example, tenant 1, company 2, department 3 and business unit 4 give "1;2;3;4",
			// which finds a name only if Businessunit.getKey() yields the same text.
			final String businessunitKey = jsEmployeeContract.getTenantNo() + ";" + jsEmployeeContract.getCompanyNo() + ";"
					+ jsEmployeeContract.getDepartmentNo() + ";" + jsEmployeeContract.getBusinessunitNo();
			// Uses the same prefix but ends with the profession number, so professions are matched
			// per department rather than per business unit.
			final String professionKey = jsEmployeeContract.getTenantNo() + ";" + jsEmployeeContract.getCompanyNo() + ";"
					+ jsEmployeeContract.getDepartmentNo() + ";" + jsEmployeeContract.getProfessionNo();

			if (businessunits != null && businessunits.get(businessunitKey) != null) {
				jsEmployeeContract.setBusinessunitNm(businessunits.get(businessunitKey).getBusinessunitNm());
			}
			if (professions != null && professions.get(professionKey) != null) {
				jsEmployeeContract.setProfessionNm(professions.get(professionKey).getProfessionNm());
			}
		}

		return jsEmployeeContracts;

	}

	/**
	 * Collects each Businessunit result delivered for the tenant's view under its own key; results
	 * of any other type are ignored.
	 */
	private class BusinessunitsReader implements IAsyncResultListener {
		private TPosView v = new TPosView(Businessunit.class.getName());
		private LinkedHashMap<String, Businessunit> businessunits = new LinkedHashMap<String, Businessunit>();

		public BusinessunitsReader(final IResponder responder, final Integer tenantNo) throws TransactException {
			this.v.setTenantNo(tenantNo);
			responder.executeAgentAsync(this.v, this);
		}

		@Override
		public boolean processResult(final Serializable result) throws IOException {
			if (result instanceof Businessunit) {
				final Businessunit businessunit = (Businessunit) result;
				final String key = businessunit.getKey();
				this.businessunits.put(key, businessunit);
			}
			return false;
		}

	}

	/**
	 * Works like BusinessunitsReader, but keeps only Profession results, keyed by getKey().
	 */
	private class ProfessionsReader implements IAsyncResultListener {

		private TPosView v = new TPosView(Profession.class.getName());

		private LinkedHashMap<String, Profession> professions = new LinkedHashMap<String, Profession>();

		public ProfessionsReader(final IResponder responder, final Integer tenantNo) throws TransactException {

			this.v.setTenantNo(tenantNo);
			responder.executeAgentAsync(this.v, this);

		}

		@Override
		public boolean processResult(final Serializable result) throws IOException {
			if (result instanceof Profession) {
				final Profession profession = (Profession) result;
				final String key = profession.getKey();
				this.professions.put(key, profession);
			}
			return false;
		}

	}

	public Integer getEmployeeNo() {
		return this.employeeNo;
	}

	public void setEmployeeNo(final Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

}
