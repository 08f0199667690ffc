package de.mibetix.pos.db;

/** Tenant and point of sale a request or engine works for. */
public interface IPosContextProvider {

  /**
   * Bound with setInt by TenantChildren, so null fails there.
   */
  Integer getTenantNo();

  String getPosCd();

  Integer getCompanyNo();

  Integer getDepartmentNo();

  Integer getBusinessunitNo();
}
