/*
 * Copies the six shared report-group fields between the domain ItemReportGroup and the
 * JSItemReportGroup bean, with one static method per direction. Each method fills the target
 * passed in and creates one only when the target is null and the source is not. It then returns
 * the target, so a caller can reuse an existing object or receive a new one.
 */
package net.ixvavel.pos.transactions.itemreportgroups.beans;

import de.mibetix.pos.beans.ItemReportGroup;

public class ItemReportGroupsMapper {
	
	/**
	 * A null source leaves the target untouched, so mapToJsItemReportGroup(null, null) returns
	 * null and passing an existing target returns it unchanged.
	 */
	public static JSItemReportGroup mapToJsItemReportGroup(JSItemReportGroup jsItemReportGroup, ItemReportGroup itemReportGroup) {
		if (itemReportGroup != null) {
			if (jsItemReportGroup == null) {
				jsItemReportGroup = new JSItemReportGroup();
			}
			jsItemReportGroup.setCompanyNo(itemReportGroup.getCompanyNo());
			jsItemReportGroup.setDepartmentNo(itemReportGroup.getDepartmentNo());
			jsItemReportGroup.setItemReportCategoryCd(itemReportGroup.getItemReportCategoryCd());
			jsItemReportGroup.setItemReportGroupCd(itemReportGroup.getItemReportGroupCd());
			jsItemReportGroup.setItemReportGroupNm(itemReportGroup.getItemReportGroupNm());
			jsItemReportGroup.setColorFactorFlag(itemReportGroup.getColorFactorFlag());
		}
		return jsItemReportGroup;
	}
	
	/**
	 * The tenant number of the domain object is never set here, because JSItemReportGroup has no
	 * such field; a reused target keeps its own tenant number.
	 */
	public static ItemReportGroup mapToItemReportGroup(ItemReportGroup itemReportGroup, JSItemReportGroup jsItemReportGroup) {
		if (jsItemReportGroup != null) {
			if (itemReportGroup == null) {
				itemReportGroup = new ItemReportGroup();
			}
			itemReportGroup.setCompanyNo(jsItemReportGroup.getCompanyNo());
			itemReportGroup.setDepartmentNo(jsItemReportGroup.getDepartmentNo());
			itemReportGroup.setItemReportCategoryCd(jsItemReportGroup.getItemReportCategoryCd());
			itemReportGroup.setItemReportGroupCd(jsItemReportGroup.getItemReportGroupCd());
			itemReportGroup.setItemReportGroupNm(jsItemReportGroup.getItemReportGroupNm());
			itemReportGroup.setColorFactorFlag(jsItemReportGroup.getColorFactorFlag());
		}
		return itemReportGroup;
	}

}
