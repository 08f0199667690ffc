/*
 * A serializable holder for the tenant, company, department, business unit and point-of-sale code
 * that identify where a request runs, plus a base URL and port. The static factory fills it from
 * responder properties, and other code reads the identifiers through the context provider
 * interface.
 */
package de.mibetix.pos.db.beans;

import de.mibetix.pos.db.IPosContextProvider;

import java.io.Serializable;

import net.rl.obj.json.transaction.IResponder;

public class PosContext implements IPosContextProvider, Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;

  private String posCd;

  private Integer companyNo;

  private Integer departmentNo;

  private Integer businessunitNo;

  private String planetBaseUrl;

  private Integer planetBasePortNo;

  /**
   * Tenant defaults to 1. When "is-planet" is true, only the tenant is set and every other field
   * stays null. Otherwise, company, department and unit default to 1, the port defaults to -1, and
   * the URL may stay null. For example, a responder holding only pos-cd "K3" yields tenant 1, code
   * K3, numbers 1/1/1, a null URL and port -1.
   */
  public static PosContext getInstance(IResponder response) {
    PosContext pc = new PosContext();
    pc.setTenantNo(response.getIntProperty("tenant-no", 1));
    boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
    if (!isPlanet) {
      pc.setPosCd(response.getProperty("pos-cd"));
      pc.setCompanyNo(response.getIntProperty("company-no", 1));
      pc.setDepartmentNo(response.getIntProperty("department-no", 1));
      pc.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
      // The fallback runs after the read, so outside planet mode the context always carries a
      // point-of-sale code.
      if (pc.getPosCd() == null) {
        pc.setPosCd("P1");
      }
      pc.setPlanetBaseUrl(response.getProperty("planet_base_url"));
      pc.setPlanetBasePortNo(response.getIntProperty("planet_port", -1));
    }

    return pc;
  }

  public PosContext() {
    super();
  }

  @Override
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  @Override
  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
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

  public String getPlanetBaseUrl() {
    return planetBaseUrl;
  }

  public void setPlanetBaseUrl(String planetBaseUrl) {
    this.planetBaseUrl = planetBaseUrl;
  }

  public Integer getPlanetBasePortNo() {
    return planetBasePortNo;
  }

  public void setPlanetBasePortNo(Integer planetBasePortNo) {
    this.planetBasePortNo = planetBasePortNo;
  }

}
