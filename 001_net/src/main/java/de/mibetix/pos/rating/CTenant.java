/*
 * Indexes companies, their departments and those departments' business units by number, so that a
 * bean can be found by a company, department and business unit number path. Lookups go through the
 * same three levels and return null as soon as one level has no entry. An add only lands if its
 * parent was added first, so callers must add companies, then departments, then business units.
 * Any other order drops the entry without a sign. Each level is a LinkedHashMap, so iteration
 * follows first insertion.
 */
package de.mibetix.pos.rating;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Company;
import de.mibetix.pos.beans.Department;

import java.util.LinkedHashMap;

public class CTenant {

  /**
   * Holds a single Businessunit; it is the leaf of the tree and has no children.
   */
  private class CBusinessunit {

    private Businessunit businessunit;
    
    public CBusinessunit(Businessunit businessunit) {
      this.businessunit = businessunit;
    }

    public Businessunit getBusinessunit() {
      return businessunit;
    }


  }
  
  /**
   * One department plus its business units, keyed by business unit number.
   */
  private class CDepartment {

    private Department department;
    
    // einfuegereihenfolge bleibt erhalten
    private LinkedHashMap<Integer, CBusinessunit> cBusinessunits = new LinkedHashMap<Integer, CBusinessunit>();
    
    public CDepartment(Department department) {
      this.department = department;
    }

    public Department getDepartment() {
      return department;
    }
    
    public void addBusinessunit(Businessunit businessunit) {
      CBusinessunit cBusinessunit = new CBusinessunit(businessunit);
      // A second unit with the same number replaces the first one's value but keeps its original
      // position in the insertion order.
      this.cBusinessunits.put(businessunit.getBusinessunitNo(),cBusinessunit);
    }
    
    public Businessunit getBusinessunit(Integer businessunitNo) {
      CBusinessunit cBusinessunit = this.cBusinessunits.get(businessunitNo);
      if(cBusinessunit != null) {
        return cBusinessunit.getBusinessunit();
      }
      
      return null;
      
    }
    
  }

  /**
   * One company plus its departments, keyed by department number.
   */
  private class CCompany {

    private Company company;
    // einfuegereihenfolge bleibt erhalten
    private LinkedHashMap<Integer, CDepartment> cDepartments = new LinkedHashMap<Integer, CDepartment>();
    
    public CCompany(Company company) {
      this.company = company;
    }

    public Company getCompany(){
      return this.company;
    }
    
    
    public void addDepartment(Department department){
      CDepartment cDepartment = new CDepartment(department);
      // Re-adding a department number puts in a fresh CDepartment, so the business units already
      // under that number are lost.
      this.cDepartments.put(department.getDepartmentNo(), cDepartment);
    }
    
    public void addBusinessunit(Businessunit businessunit) {
      // The unit finds its department through its own department number; if that department was
      // not added yet, the unit is ignored.
      CDepartment cDepartment = this.cDepartments.get(businessunit.getDepartmentNo());
      if(cDepartment != null) {
        cDepartment.addBusinessunit(businessunit);
      }
    }
    
    public Department getDepartment(Integer departmentNo) {
      CDepartment cDepartment = this.cDepartments.get(departmentNo);
      if(cDepartment != null) {
        return cDepartment.getDepartment();
      }
      
      return null;
      
    }
    
    /**
     * Returns null when either the department or the unit inside it is missing.
     */
    public Businessunit getBusinessunit(Integer departmentNo, Integer businessunitNo) {
      CDepartment cDepartment = this.cDepartments.get(departmentNo);
      if(cDepartment != null) {
        return cDepartment.getBusinessunit(businessunitNo);
      }
      
      return null;
      
    }
    
    
  }

  

  
  // einfuegereihenfolge bleibt erhalten
  private LinkedHashMap<Integer, CCompany> cCompanies = new LinkedHashMap<Integer, CCompany>();

  public Company getCompany(Integer companyNo){
    CCompany cCompany = this.cCompanies.get(companyNo);
    if(cCompany != null) {
      return cCompany.getCompany();
    }
    
    return null;
    
  }


  public Department getDepartment(Integer companyNo, Integer departmentNo) {
    CCompany cCompany = this.cCompanies.get(companyNo);
    if(cCompany != null) {
      return cCompany.getDepartment(departmentNo);
    }
    
    return null;
    
  }
  
  /**
   * Walks company, department, business unit in turn. For example, with company 1 present but no
   * department 2, (1, 2, 5) returns null without looking at unit 5.
   */
  public Businessunit getBusinessunit(Integer companyNo, Integer departmentNo, Integer businessunitNo) {
    CCompany cCompany = this.cCompanies.get(companyNo);
    if(cCompany != null) {
      return cCompany.getBusinessunit(departmentNo, businessunitNo);
    }
    
    return null;
    
  }
  
  
  public void addCompany(Company company){
    CCompany cCompany = new CCompany(company);
    // Re-adding a company number puts in an empty CCompany, dropping every department and unit
    // already under that number.
    this.cCompanies.put(company.getCompanyNo() , cCompany);
  }

  
  public void addDepartment(Department department){
    
    // Needs the company added first; otherwise the department is not stored.
    CCompany cCompany = this.cCompanies.get(department.getCompanyNo());
    if(cCompany != null) {
      cCompany.addDepartment(department);
    }
  }
  
  public void addBusinessunit(Businessunit businessunit){
    // Routed by the unit's company number, then by its department number inside CCompany.
    CCompany cCompany = this.cCompanies.get(businessunit.getCompanyNo());
    if(cCompany != null) {
      cCompany.addBusinessunit(businessunit);
    }
  }
  
  
}
