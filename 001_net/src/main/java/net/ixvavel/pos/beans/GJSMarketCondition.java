/*
 * Carries one market condition between the MarketCondition bean and this serializable form, whose
 * boxed fields may each be null. Data comes in through the static toJsMarketCondition, which
 * builds a fresh instance, or through setMarketConditionValues, which overwrites the current one.
 * It goes out through toMarketCondition, and each of the three copies all eleven properties in the
 * same order. getKey reduces an instance to its five identifying fields, so callers can compare or
 * index conditions by a single string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.MarketCondition;

import java.io.Serializable;
import java.text.ParseException;

public class GJSMarketCondition implements Serializable
{
  /**
   * Pinned to 1L so that serialized instances stay readable after fields change, instead of
   * failing on a recomputed version.
   */
  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer marketNo;
  private String conditionCd;
  private Integer salesPricelistId;
  private String itemConditionCd;
  private String salesCreditCd;
  /**
   * These three fields have the same types as salesPricelistId, itemConditionCd and salesCreditCd.
   * Their accessors capitalise the leading a, as in getASalesPricelistId, and the conversion
   * methods rely on those exact names.
   */
  private Integer aSalesPricelistId;
  private String aItemConditionCd;
  private String aSalesCreditCd;

  public Integer getTenantNo( )
  {
    return tenantNo;
  }

  public void setTenantNo( Integer v )
  {
    tenantNo = v;
  }

  public Integer getCompanyNo( )
  {
    return companyNo;
  }

  public void setCompanyNo( Integer v )
  {
    companyNo = v;
  }

  public Integer getDepartmentNo( )
  {
    return departmentNo;
  }

  public void setDepartmentNo( Integer v )
  {
    departmentNo = v;
  }

  public Integer getMarketNo( )
  {
    return marketNo;
  }

  public void setMarketNo( Integer v )
  {
    marketNo = v;
  }

  public String getConditionCd( )
  {
    return conditionCd;
  }

  public void setConditionCd( String v )
  {
    conditionCd = v;
  }

  public Integer getSalesPricelistId( )
  {
    return salesPricelistId;
  }

  public void setSalesPricelistId( Integer v )
  {
    salesPricelistId = v;
  }

  public String getItemConditionCd( )
  {
    return itemConditionCd;
  }

  public void setItemConditionCd( String v )
  {
    itemConditionCd = v;
  }

  public String getSalesCreditCd( )
  {
    return salesCreditCd;
  }

  public void setSalesCreditCd( String v )
  {
    salesCreditCd = v;
  }

  public Integer getASalesPricelistId( )
  {
    return aSalesPricelistId;
  }

  public void setASalesPricelistId( Integer v )
  {
    aSalesPricelistId = v;
  }

  public String getAItemConditionCd( )
  {
    return aItemConditionCd;
  }

  public void setAItemConditionCd( String v )
  {
    aItemConditionCd = v;
  }

  public String getASalesCreditCd( )
  {
    return aSalesCreditCd;
  }

  public void setASalesCreditCd( String v )
  {
    aSalesCreditCd = v;
  }

  /**
   * The key is tenant, company, department, market number and condition code, separated by
   * semicolons: 1, 2, 3, 40 and R give 1;2;3;40;R. None of the six pricelist, item-condition or
   * credit fields take part, so two conditions that differ only there get the same key. A null
   * part shows up as the text null.
   */
  public String getKey( )
  {
    String lv_Dummy = "";
    lv_Dummy = lv_Dummy + getTenantNo( );
    lv_Dummy = lv_Dummy + ";" + getCompanyNo( );
    lv_Dummy = lv_Dummy + ";" + getDepartmentNo( );
    lv_Dummy = lv_Dummy + ";" + getMarketNo( );
    lv_Dummy = lv_Dummy + ";" + getConditionCd( );
    return lv_Dummy;
  }

  public void doubleToString( )
  {
  }

  public void stringToDouble( ) throws ParseException
  {
  }

  public static GJSMarketCondition toJsMarketCondition( MarketCondition v )
  {
    GJSMarketCondition lv_Result = new GJSMarketCondition( );
    lv_Result.setTenantNo( v.getTenantNo( ) );
    lv_Result.setCompanyNo( v.getCompanyNo( ) );
    lv_Result.setDepartmentNo( v.getDepartmentNo( ) );
    lv_Result.setMarketNo( v.getMarketNo( ) );
    lv_Result.setConditionCd( v.getConditionCd( ) );
    lv_Result.setSalesPricelistId( v.getSalesPricelistId( ) );
    lv_Result.setItemConditionCd( v.getItemConditionCd( ) );
    lv_Result.setSalesCreditCd( v.getSalesCreditCd( ) );
    lv_Result.setASalesPricelistId( v.getASalesPricelistId( ) );
    lv_Result.setAItemConditionCd( v.getAItemConditionCd( ) );
    lv_Result.setASalesCreditCd( v.getASalesCreditCd( ) );
    return lv_Result;
  }

  /**
   * Replaces every field, including with nulls from v, so no earlier value survives the call. A
   * null v throws NullPointerException on the first getter, before any field has been changed.
   */
  public void setMarketConditionValues( MarketCondition v )
  {
    setTenantNo( v.getTenantNo( ) );
    setCompanyNo( v.getCompanyNo( ) );
    setDepartmentNo( v.getDepartmentNo( ) );
    setMarketNo( v.getMarketNo( ) );
    setConditionCd( v.getConditionCd( ) );
    setSalesPricelistId( v.getSalesPricelistId( ) );
    setItemConditionCd( v.getItemConditionCd( ) );
    setSalesCreditCd( v.getSalesCreditCd( ) );
    setASalesPricelistId( v.getASalesPricelistId( ) );
    setAItemConditionCd( v.getAItemConditionCd( ) );
    setASalesCreditCd( v.getASalesCreditCd( ) );
  }

  public MarketCondition toMarketCondition( )
  {
    MarketCondition lv_Result = new MarketCondition( );
    lv_Result.setTenantNo( getTenantNo( ) );
    lv_Result.setCompanyNo( getCompanyNo( ) );
    lv_Result.setDepartmentNo( getDepartmentNo( ) );
    lv_Result.setMarketNo( getMarketNo( ) );
    lv_Result.setConditionCd( getConditionCd( ) );
    lv_Result.setSalesPricelistId( getSalesPricelistId( ) );
    lv_Result.setItemConditionCd( getItemConditionCd( ) );
    lv_Result.setSalesCreditCd( getSalesCreditCd( ) );
    lv_Result.setASalesPricelistId( getASalesPricelistId( ) );
    lv_Result.setAItemConditionCd( getAItemConditionCd( ) );
    lv_Result.setASalesCreditCd( getASalesCreditCd( ) );
    return lv_Result;
  }
}
