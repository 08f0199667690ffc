/*
 * Deletes, replaces or adds one attendance-time row of an employee's contract, as chosen by
 * actionType, and answers the client with a status string. executeSql first finds the contract
 * that is valid today through getCurrentContract, which scopes the query by the responder's
 * tenant, company, department and business-unit properties and by the employee number from entry
 * or oldEntry. That contract supplies the key fields of the row. Each write goes through the
 * EmployeeContractAttTime cache table and is followed by an audit-log record on the same
 * connection, and both are committed together; a caught failure rolls back and ends in an error
 * reply.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.EmployeeContract;
import de.mibetix.pos.beans.EmployeeContractAttTime;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSEmployeeContractAttTime;
import net.mibetix.tools.AuditLog;

public class ChangeEmployeeContractAttTime extends AbstractJsonSqlTransaction {

	/**
	 * The row as the client last saw it; in delete and update it supplies the employee, times and
	 * comment that identify the row to remove.
	 */
	private JSEmployeeContractAttTime oldEntry;
	/**
	 * The new values of the row, used by insert and update; its employee number is preferred when
	 * looking up the contract.
	 */
	private JSEmployeeContractAttTime entry;
	/**
	 * Null, or any value other than -1, 0 or 1, matches no branch and produces the "-err" reply.
	 */
	private Integer actionType; //-1=delete 0=update 1= insert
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
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;	
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		// This is the reply whenever no branch returns early: a null actionType, no current
		// contract, or a missing entry/oldEntry. The catch blocks replace it with a more specific
		// code.
		String errorCd="-err";
		if (actionType!=null) {
			// Returns null when no contract is valid today or the lookup fails, so every action
			// then answers "-err".
			EmployeeContract ec= getCurrentContract(response,c);
			if (ec!=null) {
				if (actionType.equals(new Integer(-1))) {
					try {
						if (oldEntry!=null) {
							// Auto-commit is switched off so that the delete and its audit record
							// are committed or rolled back as one unit.
							c.setAutoCommit(false);
							// The row key combines the contract's tenant, company, department,
							// business unit and validFrom with oldEntry's employee and
							// fromTs/toTs. The posCd comes from the "pos-cd" property.
							EmployeeContractAttTime ecat = new EmployeeContractAttTime();
							ecat.setBusinessunitNo(ec.getBusinessunitNo());
							ecat.setCompanyNo(ec.getCompanyNo());
							ecat.setPosCd(response.getProperty("pos-cd"));
							ecat.setDepartmentNo(ec.getDepartmentNo());
							ecat.setEmployeeNo(oldEntry.getEmployeeNo());
							ecat.setValidFrom(ec.getValidFrom());
							ecat.setTenantNo(ec.getTenantNo());	
							ecat.setFromTs(oldEntry.getFromTs());	
							ecat.setToTs(oldEntry.getToTs());	
							ecat.setCommentTxt(oldEntry.getCommentTxt());
							response.getCache().getCacheTable(EmployeeContractAttTime.class.getName()).delete(c,ecat);
							// The audit key joins the key fields with dots. For example, company
							// 1, employee 42, department 3 and business unit 7 give
							// "1.42.3.7.<validFrom>.<fromTs>".
							AuditLog.writeAuditLog(session,response.getCache(),c,ecat.getTenantNo().intValue(),response.getProperty("pos-cd"),0, 0,"employee_contract_att_times",ecat.getCompanyNo()+"."+ecat.getEmployeeNo()+"."+ecat.getDepartmentNo()+"."+ecat.getBusinessunitNo()+"."+ecat.getValidFrom()+"."+ecat.getFromTs(),"delete","");
							c.commit();
							response.respond("+ok");
							return;
						}
					} catch (TransactException ex) {
						errorCd="-employeeLogNotDeleted";
						c.rollback();						
						ex.printStackTrace();
					}
				} else if (actionType.equals(new Integer(0))) {
					try {
						// An update needs both the old values, to find the row, and the new
						// values, to write the replacement.
						if (entry!=null&&oldEntry!=null) {
							c.setAutoCommit(false);
							
							EmployeeContractAttTime ecat = new EmployeeContractAttTime();
							ecat.setBusinessunitNo(ec.getBusinessunitNo());
							ecat.setCompanyNo(ec.getCompanyNo());
							ecat.setDepartmentNo(ec.getDepartmentNo());
							ecat.setEmployeeNo(oldEntry.getEmployeeNo());
							ecat.setValidFrom(ec.getValidFrom());
							ecat.setTenantNo(ec.getTenantNo());	
							ecat.setPosCd(response.getProperty("pos-cd"));
							ecat.setFromTs(oldEntry.getFromTs());	
							ecat.setToTs(oldEntry.getToTs());	
							ecat.setCommentTxt(oldEntry.getCommentTxt());
							// The old row is deleted before the new one is inserted, inside one
							// transaction. If the insert or either audit write fails, the rollback
							// also undoes the delete, and the old row remains.
							response.getCache().getCacheTable(EmployeeContractAttTime.class.getName()).delete(c,ecat);
							AuditLog.writeAuditLog(session,response.getCache(),c,ecat.getTenantNo().intValue(),response.getProperty("pos-cd"),0, 0,"employee_contract_att_times",ecat.getCompanyNo()+"."+ecat.getEmployeeNo()+"."+ecat.getDepartmentNo()+"."+ecat.getBusinessunitNo()+"."+ecat.getValidFrom()+"."+ecat.getFromTs(),"delete","");
							
							EmployeeContractAttTime ecatNew = new EmployeeContractAttTime();
							ecatNew.setBusinessunitNo(ec.getBusinessunitNo());
							ecatNew.setCompanyNo(ec.getCompanyNo());
							ecatNew.setDepartmentNo(ec.getDepartmentNo());
							ecatNew.setEmployeeNo(entry.getEmployeeNo());
							ecatNew.setValidFrom(ec.getValidFrom());
							ecatNew.setTenantNo(ec.getTenantNo());	
							ecatNew.setPosCd(response.getProperty("pos-cd"));
							ecatNew.setFromTs(entry.getFromTs());	
							ecatNew.setToTs(entry.getToTs());	
							ecatNew.setCommentTxt(entry.getCommentTxt());
							response.getCache().getCacheTable(EmployeeContractAttTime.class.getName()).insert(c,ecatNew,false);
							AuditLog.writeAuditLog(session,response.getCache(),c,ecatNew.getTenantNo().intValue(),response.getProperty("pos-cd"),0, 0,"employee_contract_att_times",ecatNew.getCompanyNo()+"."+ecatNew.getEmployeeNo()+"."+ecatNew.getDepartmentNo()+"."+ecatNew.getBusinessunitNo()+"."+ecatNew.getValidFrom()+"."+ecatNew.getFromTs(),"add","");
							c.commit();
							response.respond("+ok");
							return;
						}
					} catch (Exception ex) {
						errorCd="-employeeLogNotUpdated";
						c.rollback();		
						ex.printStackTrace();
					} 
				} else if (actionType.equals(new Integer(1))) {
					try {
						if (entry!=null) {
							c.setAutoCommit(false);
							EmployeeContractAttTime ecat = new EmployeeContractAttTime();
							ecat.setBusinessunitNo(ec.getBusinessunitNo());
							ecat.setCompanyNo(ec.getCompanyNo());
							ecat.setDepartmentNo(ec.getDepartmentNo());
							ecat.setEmployeeNo(entry.getEmployeeNo());
							ecat.setValidFrom(ec.getValidFrom());
							ecat.setTenantNo(ec.getTenantNo());	
							ecat.setPosCd(response.getProperty("pos-cd"));
							ecat.setFromTs(entry.getFromTs());	
							ecat.setToTs(entry.getToTs());	
							ecat.setCommentTxt(entry.getCommentTxt());
							// The read works as an existence check. If it succeeds, a row with
							// this key already exists, and the reply is "-employeeLogEntryExists"
							// with nothing written. Any exception from the read is taken as "not
							// found" and leads to the insert.
							try {
								response.getCache().getCacheTable(EmployeeContractAttTime.class.getName()).read(c,ecat, new EmployeeContractAttTime());
								response.respond("-employeeLogEntryExists");
								return;
							} catch (Exception e) {
								// A TransactException from this insert or from the audit write
								// reaches the outer catch, which rolls back and sets the insert
								// error code.
								response.getCache().getCacheTable(EmployeeContractAttTime.class.getName()).insert(c,ecat,false);
	                            AuditLog.writeAuditLog(session,response.getCache(),c,ecat.getTenantNo().intValue(),response.getProperty("pos-cd"),0, 0,"employee_contract_att_times",ecat.getCompanyNo()+"."+ecat.getEmployeeNo()+"."+ecat.getDepartmentNo()+"."+ecat.getBusinessunitNo()+"."+ecat.getValidFrom()+"."+ecat.getFromTs(),"add","");
	                            c.commit();
	                            response.respond("+ok");
	                            return;
							}
						}
					} catch (TransactException ex) {
						errorCd="-employeeLogNotInserted";
						c.rollback();	
						ex.printStackTrace();
					}
				}
			}
		}
		response.respond(errorCd);
	}
	/**
	 * Returns the first contract row that matches the request's organisational scope and employee
	 * and whose validity covers today, meaning valid_from is on or before today and valid_to is
	 * null or on or after today. Every listed exception is printed and leads to a null return.
	 */
	private EmployeeContract getCurrentContract(IResponder response, Connection c) {
		EmployeeContract ec = null;
		PreparedStatement ps=null;
		ResultSet r=null;
		Date currentDate = new Date();
		try {
			CacheTable ct  = response.getCache().getCacheTable(EmployeeContract.class.getName());
			String sql = "SELECT " + ct.getColumnList("op") + " FROM " + ct.getTableName() + " op WHERE op.tenant_no=? AND company_no = ? AND department_no = ? AND businessunit_no = ? AND employee_no = ? AND valid_from  <= ? AND (valid_to IS NULL OR valid_to >= ? ) "; 
			ps = c.prepareStatement(sql);
			ps.setInt(1, response.getIntProperty("tenant-no", 0));
			ps.setInt(2, response.getIntProperty("company-no", 0));
			ps.setInt(3, response.getIntProperty("department-no", 0));
			ps.setInt(4, response.getIntProperty("businessunit-no", 0));
			// The new entry's employee number is preferred; oldEntry is used when entry is missing
			// or carries no employee number.
			if (this.entry!=null&&this.entry.getEmployeeNo() !=null){
				ps.setInt(5, this.entry.getEmployeeNo());
			} else if (this.oldEntry!=null) {
				ps.setInt(5, this.oldEntry.getEmployeeNo());
			}
			// Both date bounds use the same current date, so a contract ending today still counts
			// as valid.
			ps.setDate(6, new java.sql.Date (currentDate.getTime()));
			ps.setDate(7,  new  java.sql.Date(currentDate.getTime()));
			r=ps.executeQuery();
			if (r.next()) {
				ec = new EmployeeContract();
				ct.getResult( ec, r, 1);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (TransactException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} finally {
			if (ps != null)
				try {
					ps.close();
				} catch (SQLException e) {

				}
			if (r != null)
				try {
					r.close();
				} catch (SQLException e) {

				}
		}
		return ec;
	}
	public JSEmployeeContractAttTime getOldEntry() {
		return oldEntry;
	}
	public void setOldEntry(JSEmployeeContractAttTime oldEntry) {
		this.oldEntry = oldEntry;
	}
	public JSEmployeeContractAttTime getEntry() {
		return entry;
	}
	public void setEntry(JSEmployeeContractAttTime entry) {
		this.entry = entry;
	}
	public Integer getActionType() {
		return actionType;
	}
	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}
}
