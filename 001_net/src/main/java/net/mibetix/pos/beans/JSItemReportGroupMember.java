/*
 * Carries an item report group member as a bean built on GJSItemReportGroupMember, adding an item
 * name. It converts to and from ItemReportGroupMember over six fields (tenant, company,
 * department, report category, report group, item code) and builds its key from the same six;
 * itemNm takes part in none of these.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.ItemReportGroupMember;

import java.text.ParseException;

import net.ixvavel.pos.beans.GJSItemReportGroupMember;

/**
 * Javascript bean for ItemReportGroupMember mapping
 */
public class JSItemReportGroupMember extends GJSItemReportGroupMember {

  private static final long serialVersionUID = 1L;

  private String itemNm;

  public String getItemNm() {
    return itemNm;
  }

  public void setItemNm(final String itemNm) {
    this.itemNm = itemNm;
  }

  @Override
  public String getKey() {
    // Starting from "" makes each += a string concatenation, and a null part prints as "null";
    // e.g. 1, 2, 3, "C", "G", "X" gives "1;2;3;C;G;X".
    String key = "";

    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getItemReportCategoryCd();
    key += ";" + getItemReportGroupCd();
    key += ";" + getItemCd();

    return key;
  }

  /**
   * No null check: a null argument throws NullPointerException at the first getter call.
   */
  public static JSItemReportGroupMember toJsItemReportGroupMember(final ItemReportGroupMember itemReportGroupMember) {
    JSItemReportGroupMember ret = null;
    ret = new JSItemReportGroupMember();
    ret.setTenantNo(itemReportGroupMember.getTenantNo());
    ret.setCompanyNo(itemReportGroupMember.getCompanyNo());
    ret.setDepartmentNo(itemReportGroupMember.getDepartmentNo());
    ret.setItemReportCategoryCd(itemReportGroupMember.getItemReportCategoryCd());
    ret.setItemReportGroupCd(itemReportGroupMember.getItemReportGroupCd());
    ret.setItemCd(itemReportGroupMember.getItemCd());
    return ret;
  }

  @Override
  public void setItemReportGroupMemberValues(ItemReportGroupMember m) {
    setTenantNo(m.getTenantNo());
    setCompanyNo(m.getCompanyNo());
    setDepartmentNo(m.getDepartmentNo());
    setItemReportCategoryCd(m.getItemReportCategoryCd());
    setItemReportGroupCd(m.getItemReportGroupCd());
    setItemCd(m.getItemCd());

  }

  @Override
  public ItemReportGroupMember toItemReportGroupMember() {
    ItemReportGroupMember member = new ItemReportGroupMember();

    member.setTenantNo(getTenantNo());
    member.setCompanyNo(getCompanyNo());
    member.setDepartmentNo(getDepartmentNo());
    member.setItemReportCategoryCd(getItemReportCategoryCd());
    member.setItemReportGroupCd(getItemReportGroupCd());
    member.setItemCd(getItemCd());

    return member;
  }

  /**
   * Both conversion hooks are empty, so calling them changes nothing on this bean.
   */
  @Override
  public void doubleToString() {
  }

  @Override
  public void stringToDouble() throws ParseException {
  }
}
