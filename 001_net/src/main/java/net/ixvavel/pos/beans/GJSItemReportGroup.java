/*
 * Holds one item report group as a serializable bean whose boxed fields may each be null, and
 * moves its values to and from the ItemReportGroup bean. toJsItemReportGroup builds a new instance
 * from a source, setItemReportGroupValues overwrites an existing one in place, and
 * toItemReportGroup builds the reverse object. All three copy the same seven properties through
 * getters and setters. getKey joins the five identifying fields into one string, which two
 * instances share when those fields match.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.ItemReportGroup;

import java.io.Serializable;
import java.text.ParseException;

public class GJSItemReportGroup implements Serializable
{
  /**
   * A fixed serialVersionUID stops Java from computing a version from the class shape, so adding a
   * field still lets earlier serialized instances load, with that field left null.
   */
  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemReportCategoryCd;
  private String itemReportGroupCd;
  private String itemReportGroupNm;
  private Boolean colorFactorFlag;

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

  public String getItemReportCategoryCd( )
  {
    return itemReportCategoryCd;
  }

  public void setItemReportCategoryCd( String v )
  {
    itemReportCategoryCd = v;
  }

  public String getItemReportGroupCd( )
  {
    return itemReportGroupCd;
  }

  public void setItemReportGroupCd( String v )
  {
    itemReportGroupCd = v;
  }

  public String getItemReportGroupNm( )
  {
    return itemReportGroupNm;
  }

  public void setItemReportGroupNm( String v )
  {
    itemReportGroupNm = v;
  }

  public Boolean getColorFactorFlag( )
  {
    return colorFactorFlag;
  }

  public void setColorFactorFlag( Boolean v )
  {
    colorFactorFlag = v;
  }

  /**
   * Joins tenant, company, department, category code and group code with semicolons. The name and
   * colorFactorFlag are left out, so groups that differ only in those share a key. String
   * concatenation writes a null field as the text null: tenant 1, company 2, department null and
   * codes A and B give 1;2;null;A;B.
   */
  public String getKey( )
  {
    String lv_Dummy = "";
    lv_Dummy = lv_Dummy + getTenantNo( );
    lv_Dummy = lv_Dummy + ";" + getCompanyNo( );
    lv_Dummy = lv_Dummy + ";" + getDepartmentNo( );
    lv_Dummy = lv_Dummy + ";" + getItemReportCategoryCd( );
    lv_Dummy = lv_Dummy + ";" + getItemReportGroupCd( );
    return lv_Dummy;
  }

  public void doubleToString( )
  {
  }

  public void stringToDouble( ) throws ParseException
  {
  }

  /**
   * Throws NullPointerException when v is null, because the first getter call dereferences it
   * before any field is set.
   */
  public static GJSItemReportGroup toJsItemReportGroup( ItemReportGroup v )
  {
    GJSItemReportGroup lv_Result = new GJSItemReportGroup( );
    lv_Result.setTenantNo( v.getTenantNo( ) );
    lv_Result.setCompanyNo( v.getCompanyNo( ) );
    lv_Result.setDepartmentNo( v.getDepartmentNo( ) );
    lv_Result.setItemReportCategoryCd( v.getItemReportCategoryCd( ) );
    lv_Result.setItemReportGroupCd( v.getItemReportGroupCd( ) );
    lv_Result.setItemReportGroupNm( v.getItemReportGroupNm( ) );
    lv_Result.setColorFactorFlag( v.getColorFactorFlag( ) );
    return lv_Result;
  }

  public void setItemReportGroupValues( ItemReportGroup v )
  {
    setTenantNo( v.getTenantNo( ) );
    setCompanyNo( v.getCompanyNo( ) );
    setDepartmentNo( v.getDepartmentNo( ) );
    setItemReportCategoryCd( v.getItemReportCategoryCd( ) );
    setItemReportGroupCd( v.getItemReportGroupCd( ) );
    setItemReportGroupNm( v.getItemReportGroupNm( ) );
    setColorFactorFlag( v.getColorFactorFlag( ) );
  }

  public ItemReportGroup toItemReportGroup( )
  {
    ItemReportGroup lv_Result = new ItemReportGroup( );
    lv_Result.setTenantNo( getTenantNo( ) );
    lv_Result.setCompanyNo( getCompanyNo( ) );
    lv_Result.setDepartmentNo( getDepartmentNo( ) );
    lv_Result.setItemReportCategoryCd( getItemReportCategoryCd( ) );
    lv_Result.setItemReportGroupCd( getItemReportGroupCd( ) );
    lv_Result.setItemReportGroupNm( getItemReportGroupNm( ) );
    lv_Result.setColorFactorFlag( getColorFactorFlag( ) );
    return lv_Result;
  }
}
