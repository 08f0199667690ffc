/*
 * Serializable copy of a PlanetContactMaster record holding tenantNo, masterCd and posCd, plus
 * contactNo, three update counters and a deleted flag. toJsPlanetContactMaster builds a new
 * instance, setPlanetContactMasterValues overwrites this one, and toPlanetContactMaster produces
 * the reverse bean. Each of them copies all eight properties. getKey covers only the first three,
 * so the other fields travel as data and play no part in identity.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PlanetContactMaster;

import java.io.Serializable;
import java.text.ParseException;

public class GJSPlanetContactMaster implements Serializable
{
  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String masterCd;
  private String posCd;
  private Integer contactNo;
  /**
   * The counters are boxed Long, so an unset value stays null rather than 0. A caller that unboxes
   * one into a long gets a NullPointerException.
   */
  private Long updateCnt;
  private Long mainContactUpdateCnt;
  private Long mainCustomerRoleUpdateCnt;
  private Boolean deleted;

  public Integer getTenantNo( )
  {
    return tenantNo;
  }

  public void setTenantNo( Integer v )
  {
    tenantNo = v;
  }

  public String getMasterCd( )
  {
    return masterCd;
  }

  public void setMasterCd( String v )
  {
    masterCd = v;
  }

  public String getPosCd( )
  {
    return posCd;
  }

  public void setPosCd( String v )
  {
    posCd = v;
  }

  public Integer getContactNo( )
  {
    return contactNo;
  }

  public void setContactNo( Integer v )
  {
    contactNo = v;
  }

  public Long getUpdateCnt( )
  {
    return updateCnt;
  }

  public void setUpdateCnt( Long v )
  {
    updateCnt = v;
  }

  public Long getMainContactUpdateCnt( )
  {
    return mainContactUpdateCnt;
  }

  public void setMainContactUpdateCnt( Long v )
  {
    mainContactUpdateCnt = v;
  }

  public Long getMainCustomerRoleUpdateCnt( )
  {
    return mainCustomerRoleUpdateCnt;
  }

  public void setMainCustomerRoleUpdateCnt( Long v )
  {
    mainCustomerRoleUpdateCnt = v;
  }

  public Boolean getDeleted( )
  {
    return deleted;
  }

  public void setDeleted( Boolean v )
  {
    deleted = v;
  }

  /**
   * The key is tenantNo;masterCd;posCd, so 5, M1 and P2 give 5;M1;P2. contactNo, the counters and
   * deleted are excluded, so a record whose deleted flag is set keeps the same key as when it was
   * not set.
   */
  public String getKey( )
  {
    String lv_Dummy = "";
    lv_Dummy = lv_Dummy + getTenantNo( );
    lv_Dummy = lv_Dummy + ";" + getMasterCd( );
    lv_Dummy = lv_Dummy + ";" + getPosCd( );
    return lv_Dummy;
  }

  public void doubleToString( )
  {
  }

  public void stringToDouble( ) throws ParseException
  {
  }

  public static GJSPlanetContactMaster toJsPlanetContactMaster( PlanetContactMaster v )
  {
    GJSPlanetContactMaster lv_Result = new GJSPlanetContactMaster( );
    lv_Result.setTenantNo( v.getTenantNo( ) );
    lv_Result.setMasterCd( v.getMasterCd( ) );
    lv_Result.setPosCd( v.getPosCd( ) );
    lv_Result.setContactNo( v.getContactNo( ) );
    lv_Result.setUpdateCnt( v.getUpdateCnt( ) );
    lv_Result.setMainContactUpdateCnt( v.getMainContactUpdateCnt( ) );
    lv_Result.setMainCustomerRoleUpdateCnt( v.getMainCustomerRoleUpdateCnt( ) );
    lv_Result.setDeleted( v.getDeleted( ) );
    return lv_Result;
  }

  /**
   * Overwrites every field from v in place, including with nulls. A null v throws
   * NullPointerException on its first getter, before anything changes.
   */
  public void setPlanetContactMasterValues( PlanetContactMaster v )
  {
    setTenantNo( v.getTenantNo( ) );
    setMasterCd( v.getMasterCd( ) );
    setPosCd( v.getPosCd( ) );
    setContactNo( v.getContactNo( ) );
    setUpdateCnt( v.getUpdateCnt( ) );
    setMainContactUpdateCnt( v.getMainContactUpdateCnt( ) );
    setMainCustomerRoleUpdateCnt( v.getMainCustomerRoleUpdateCnt( ) );
    setDeleted( v.getDeleted( ) );
  }

  public PlanetContactMaster toPlanetContactMaster( )
  {
    PlanetContactMaster lv_Result = new PlanetContactMaster( );
    lv_Result.setTenantNo( getTenantNo( ) );
    lv_Result.setMasterCd( getMasterCd( ) );
    lv_Result.setPosCd( getPosCd( ) );
    lv_Result.setContactNo( getContactNo( ) );
    lv_Result.setUpdateCnt( getUpdateCnt( ) );
    lv_Result.setMainContactUpdateCnt( getMainContactUpdateCnt( ) );
    lv_Result.setMainCustomerRoleUpdateCnt( getMainCustomerRoleUpdateCnt( ) );
    lv_Result.setDeleted( getDeleted( ) );
    return lv_Result;
  }
}
