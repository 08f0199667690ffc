/*
 * Carries an item group's data as a bean and converts it to and from ItemGroup. toJsItemGroup
 * copies the fields and splits the stored style text at ";" into a color and an icon. toItemGroup
 * copies the fields back and rebuilds the style from color and icon alone, so the raw
 * itemGroupStyle field is read on the way in but ignored on the way out.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.ItemGroup;

/**
 * JavaScript bean for ItemGroup mapping
 */
public class JSItemGroup {

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemGroupCd;
  private String itemGroupNm;
  /**
   * Raw style text as read from ItemGroup; edits to it are lost, because toItemGroup writes a
   * style built from itemColor and itemIcon.
   */
  private String itemGroupStyle;
  private String itemColor;
  private String itemIcon;
  private String itemGroupSortNm;
  private Boolean sellable;
  private String parentItemGroupCd;

  public String getItemGroupCd() {
    return itemGroupCd;
  }

  public void setItemGroupCd(final String itemGroupCd) {
    this.itemGroupCd = itemGroupCd;
  }

  public String getItemGroupNm() {
    return itemGroupNm;
  }

  public void setItemGroupNm(final String itemGroupNm) {
    this.itemGroupNm = itemGroupNm;
  }

  public String getItemGroupStyle() {
    return itemGroupStyle;
  }

  public void setItemGroupStyle(final String itemGroupStyle) {
    this.itemGroupStyle = itemGroupStyle;
  }

  public Boolean getSellable() {
    return sellable;
  }

  public void setSellable(final Boolean sellable) {
    this.sellable = sellable;
  }

  public String getParentItemGroupCd() {
    return parentItemGroupCd;
  }

  public void setParentItemGroupCd(final String parentItemGroupCd) {
    this.parentItemGroupCd = parentItemGroupCd;
  }

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  /**
   * There is no null check here, unlike JSItem.toJsItem: a null itemGroup throws
   * NullPointerException at the first getter call.
   */
  public static JSItemGroup toJsItemGroup(final ItemGroup itemGroup) {
    JSItemGroup ret = null;
    ret = new JSItemGroup();
    ret.setTenantNo(itemGroup.getTenantNo());
    ret.setCompanyNo(itemGroup.getCompanyNo());
    ret.setDepartmentNo(itemGroup.getDepartmentNo());
    ret.setItemGroupCd(itemGroup.getItemGroupCd());
    ret.setItemGroupNm(itemGroup.getItemGroupNm());
    ret.setItemGroupStyle(itemGroup.getItemGroupStyle());
    if (ret.getItemGroupStyle() != null) {
      // style is stored as "color;icon"
      final String[] styleData = ret.getItemGroupStyle().split(";");
      if (styleData.length == 1) {
        ret.setItemColor(styleData[0]);
      }
      else if (styleData.length == 2) {
        ret.setItemColor(styleData[0]);
        ret.setItemIcon(styleData[1]);
      }
    }
    ret.setItemGroupSortNm(itemGroup.getItemGroupSortNm());
    ret.setParentItemGroupCd(itemGroup.getParentItemGroupCd());
    ret.setSellable(itemGroup.getSellable());

    return ret;
  }

  public ItemGroup toItemGroup() {
    final ItemGroup ret = new ItemGroup();
    ret.setTenantNo(getTenantNo());
    ret.setCompanyNo(getCompanyNo());
    ret.setDepartmentNo(getDepartmentNo());
    ret.setItemGroupCd(getItemGroupCd());
    ret.setItemGroupNm(getItemGroupNm());
    ret.setItemGroupSortNm(getItemGroupSortNm());
    ret.setParentItemGroupCd(getParentItemGroupCd());
    // Always writes the separator, so with color and icon both null the style is ";", which
    // toJsItemGroup reads back as neither set; both values are trimmed, e.g. color " red " and a
    // null icon give "red;".
    String styleData = "";
    if (getItemColor() != null) {
      styleData = getItemColor().trim();
    }
    styleData += ";";
    if (getItemIcon() != null) {
      styleData += getItemIcon().trim();
    }
    ret.setItemGroupStyle(styleData);
    ret.setSellable(getSellable());

    return ret;
  }

  public String getItemColor() {
    return itemColor;
  }

  public void setItemColor(String itemColor) {
    this.itemColor = itemColor;
  }

  public String getItemIcon() {
    return itemIcon;
  }

  public void setItemIcon(String itemIcon) {
    this.itemIcon = itemIcon;
  }

  public String getItemGroupSortNm() {
    return itemGroupSortNm;
  }

  public void setItemGroupSortNm(String itemGroupSortNm) {
    this.itemGroupSortNm = itemGroupSortNm;
  }
}
