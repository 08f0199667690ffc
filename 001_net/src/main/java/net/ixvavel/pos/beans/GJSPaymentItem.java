/*
 * Serializable holder for a payment item identified by tenant, company, department and itemCd,
 * with conversions to and from the PaymentItem bean. The static toJsPaymentItem and
 * setPaymentItemValues read the four properties from a source, and toPaymentItem writes them into
 * a new bean. getKey joins the same four values into one string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PaymentItem;

import java.io.Serializable;
import java.text.ParseException;

public class GJSPaymentItem implements Serializable
{
  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemCd;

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

  public String getItemCd( )
  {
    return itemCd;
  }

  public void setItemCd( String v )
  {
    itemCd = v;
  }

  /**
   * Every field of the class is part of the key, in declaration order. For example, 1, 2, 3 and X9
   * give 1;2;3;X9, and a null field appears as the text null.
   */
  public String getKey( )
  {
    String lv_Dummy = "";
    lv_Dummy = lv_Dummy + getTenantNo( );
    lv_Dummy = lv_Dummy + ";" + getCompanyNo( );
    lv_Dummy = lv_Dummy + ";" + getDepartmentNo( );
    lv_Dummy = lv_Dummy + ";" + getItemCd( );
    return lv_Dummy;
  }

  public void doubleToString( )
  {
  }

  public void stringToDouble( ) throws ParseException
  {
  }

  public static GJSPaymentItem toJsPaymentItem( PaymentItem v )
  {
    GJSPaymentItem lv_Result = new GJSPaymentItem( );
    lv_Result.setTenantNo( v.getTenantNo( ) );
    lv_Result.setCompanyNo( v.getCompanyNo( ) );
    lv_Result.setDepartmentNo( v.getDepartmentNo( ) );
    lv_Result.setItemCd( v.getItemCd( ) );
    return lv_Result;
  }

  public void setPaymentItemValues( PaymentItem v )
  {
    setTenantNo( v.getTenantNo( ) );
    setCompanyNo( v.getCompanyNo( ) );
    setDepartmentNo( v.getDepartmentNo( ) );
    setItemCd( v.getItemCd( ) );
  }

  public PaymentItem toPaymentItem( )
  {
    PaymentItem lv_Result = new PaymentItem( );
    lv_Result.setTenantNo( getTenantNo( ) );
    lv_Result.setCompanyNo( getCompanyNo( ) );
    lv_Result.setDepartmentNo( getDepartmentNo( ) );
    lv_Result.setItemCd( getItemCd( ) );
    return lv_Result;
  }
}
