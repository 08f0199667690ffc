/*
 * Holds one sales invoice position in which each price, rebate and rate appears twice: once as a
 * Double and once as a matching Desc string. The two static converters copy a SalesInvPosition or
 * a DSalesInvPosition into a new instance. Of the thirteen Desc fields, the converters fill only
 * positionGrossPriceDesc. doubleValuesToString fills all thirteen Desc fields from their Doubles,
 * and stringValuesToDouble writes the thirteen Doubles back from those strings. Both conversion
 * methods walk packagePositions recursively, so a single call also converts every nested package
 * position.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.beans.SalesInvPosition;

import java.text.ParseException;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

/**
 * Nothing here keeps a Double and its Desc in step. After a setter changes one side, the other
 * side stays stale until the matching conversion method runs.
 */
public class JSNotePosition {
	
	/**
	 * The invoice id and position id are copied straight from the source bean by both converters,
	 * and no other method here reads them.
	 */
	private Integer salesInvId;
	private Integer salesInvPositionId;
	private String itemCd;
	private String itemNm;
	private String itemEmployeeDesc;
	/**
	 * The amount is copied from the source as it is, has no Desc partner and is left alone by both
	 * conversion methods.
	 */
	private Double amount;
	/**
	 * This is the only Double whose Desc is also set by the converters, so a freshly converted
	 * position already has text for it but not for any other price.
	 */
	private Double positionGrossPrice;
	private String positionGrossPriceDesc;
	/**
	 * This field is filled from the source's getPosRebateRatePercent. doubleValuesToString formats
	 * it with percentDefaultIfNull and the fallback "0", instead of the "0,00" used for prices.
	 */
	private Double posRebatePercent;
	private Double posRebatePrice;
	private String posRebatePercentDesc;
	private String posRebatePriceDesc;
	private Double listPrice;
	private Double itemPrice;
	private String listPriceDesc;
	private String itemPriceDesc;
	/**
	 * This flag is copied from the source by both converters, has no Desc partner and is not
	 * touched by either conversion method.
	 */
	private Boolean itemSpecialPrice;

	/**
	 * Each Double in this block has a Desc partner, in the same order, in the block that follows.
	 * Together with the five pairs above they make the thirteen pairs handled by both conversion
	 * methods.
	 */
	private Double specialPrice;
	private Double posRebateBasePrice;
	private Double appliedPosRebatePrice;
	private Double itemRebateRatePercent;
	private Double appliedItemRebatePrice;
	private Double invRebateBasePrice;
	private Double invRebateRatePercent;
	private Double appliedInvRebatePrice;
	/**
	 * This is a plain name copied from the source. Although it sits among the price fields, it is
	 * not part of any Double and Desc pair.
	 */
	private String itemConditionGroupNm;
	
	private String specialPriceDesc;
	private String posRebateBasePriceDesc;
	private String appliedPosRebatePriceDesc;
	private String itemRebateRatePercentDesc;
	private String appliedItemRebatePriceDesc;
	private String invRebateBasePriceDesc;
	private String invRebateRatePercentDesc;
	private String appliedInvRebatePriceDesc;
	/**
	 * stockable, reportingCd and reportingNm are copied by both converters. unitCd is set by
	 * neither converter and stays null unless a caller sets it.
	 */
	private Boolean stockable;
	private String unitCd;
	private String reportingCd;
	private String reportingNm;
	/**
	 * Only the DSalesInvPosition converter sets this field. A position built from a
	 * SalesInvPosition keeps it null.
	 */
	private Boolean positionInvalid;
	/**
	 * Neither converter sets this flag, and the conversion methods never read it. Whether nested
	 * positions are converted depends only on packagePositions.
	 */
	private Boolean isPackage;
	
	/**
	 * Both converters copy these three package fields from the source bean.
	 */
	private String packageItemCd;
	 private String packageItemNm;
	 private String packageCd;
	 /**
	  * These are nested positions of the same type, and the conversion methods recurse into them
	  * to any depth. The converters never fill this field, so it stays null unless
	  * setPackagePositions is called, and a null value skips the recursion.
	  */
	 private Vector<JSNotePosition> packagePositions;
	
	
	
	

	public Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public Integer getSalesInvPositionId() {
		return salesInvPositionId;
	}

	public void setSalesInvPositionId(Integer salesInvPositionId) {
		this.salesInvPositionId = salesInvPositionId;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public String getItemNm() {
		return itemNm;
	}

	public void setItemNm(String itemNm) {
		this.itemNm = itemNm;
	}

	public String getUnitCd() {
		return unitCd;
	}

	public void setUnitCd(String unitCd) {
		this.unitCd = unitCd;
	}
	
	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	/**
	 * A new instance is built field by field from the SalesInvPosition. Every Desc except
	 * positionGrossPriceDesc stays null, so doubleValuesToString is needed before those strings
	 * are read.
	 */
	public static JSNotePosition salesInvPositionToJSNotePosition(SalesInvPosition sip) {
		JSNotePosition jsNotePosition = new JSNotePosition();
		jsNotePosition.setSalesInvId(sip.getSalesInvId());
		jsNotePosition.setSalesInvPositionId(sip.getSalesInvPositionId());
		jsNotePosition.setAmount(sip.getAmount());
		jsNotePosition.setItemCd(sip.getItemCd());
		jsNotePosition.setItemNm(sip.getItemNm());
		jsNotePosition.setPositionGrossPrice(sip.getPositionGrossPrice());
		// A null gross price leaves the Desc null. Otherwise the text uses Double.toString form,
		// such as "12.5", not the comma form that doubleValuesToString later writes.
		jsNotePosition.setPositionGrossPriceDesc(sip.getPositionGrossPrice() == null ? null : sip.getPositionGrossPrice().toString());
		jsNotePosition.setPosRebatePrice(sip.getPosRebatePrice());
		// The rate getter of the source feeds the field named posRebatePercent.
		jsNotePosition.setPosRebatePercent(sip.getPosRebateRatePercent());
		jsNotePosition.setListPrice(sip.getListPrice());
		jsNotePosition.setItemPrice(sip.getItemPrice());
		jsNotePosition.setSpecialPrice(sip.getSpecialPrice());
		jsNotePosition.setItemSpecialPrice(sip.getItemSpecialPrice());
		jsNotePosition.setPosRebateBasePrice(sip.getPosRebateBasePrice());
		jsNotePosition.setAppliedPosRebatePrice(sip.getAppliedPosRebatePrice());
		jsNotePosition.setItemRebateRatePercent(sip.getItemRebateRatePercent());
		jsNotePosition.setAppliedItemRebatePrice(sip.getAppliedItemRebatePrice());
		jsNotePosition.setInvRebateBasePrice(sip.getInvRebateBasePrice());
		jsNotePosition.setInvRebateRatePercent(sip.getInvRebateRatePercent());
		jsNotePosition.setAppliedInvRebatePrice(sip.getAppliedInvRebatePrice());
		// The source's employee name is stored in itemEmployeeDesc.
		jsNotePosition.setItemEmployeeDesc(sip.getEmployeeNm());
		jsNotePosition.setStockable(sip.getStockable());
		jsNotePosition.setItemConditionGroupNm(sip.getItemConditionGroupNm());
		jsNotePosition.setReportingCd(sip.getReportingCd());
		jsNotePosition.setReportingNm(sip.getReportingNm());
		jsNotePosition.setPackageItemCd(sip.getPackageItemCd());
		jsNotePosition.setPackageItemNm(sip.getPackageItemNm());
		jsNotePosition.setPackageCd(sip.getPackageCd());
		return jsNotePosition;
	}
	
	/**
	 * This overload maps the same fields as the SalesInvPosition one, with one addition: it also
	 * copies positionInvalid from the DSalesInvPosition.
	 */
	public static JSNotePosition salesInvPositionToJSNotePosition(DSalesInvPosition sip) {
		JSNotePosition jsNotePosition = new JSNotePosition();
		jsNotePosition.setSalesInvId(sip.getSalesInvId());
		jsNotePosition.setSalesInvPositionId(sip.getSalesInvPositionId());
		jsNotePosition.setAmount(sip.getAmount());
		jsNotePosition.setItemCd(sip.getItemCd());
		jsNotePosition.setItemNm(sip.getItemNm());
		jsNotePosition.setPositionGrossPrice(sip.getPositionGrossPrice());
		// A null gross price leaves the Desc null, just as in the other overload.
		jsNotePosition.setPositionGrossPriceDesc(sip.getPositionGrossPrice() == null ? null : sip.getPositionGrossPrice().toString());
		jsNotePosition.setPosRebatePrice(sip.getPosRebatePrice());
		jsNotePosition.setPosRebatePercent(sip.getPosRebateRatePercent());
		jsNotePosition.setListPrice(sip.getListPrice());
		jsNotePosition.setItemPrice(sip.getItemPrice());
		jsNotePosition.setSpecialPrice(sip.getSpecialPrice());
		jsNotePosition.setItemSpecialPrice(sip.getItemSpecialPrice());
		jsNotePosition.setPosRebateBasePrice(sip.getPosRebateBasePrice());
		jsNotePosition.setAppliedPosRebatePrice(sip.getAppliedPosRebatePrice());
		jsNotePosition.setItemRebateRatePercent(sip.getItemRebateRatePercent());
		jsNotePosition.setAppliedItemRebatePrice(sip.getAppliedItemRebatePrice());
		jsNotePosition.setInvRebateBasePrice(sip.getInvRebateBasePrice());
		jsNotePosition.setInvRebateRatePercent(sip.getInvRebateRatePercent());
		jsNotePosition.setAppliedInvRebatePrice(sip.getAppliedInvRebatePrice());
		jsNotePosition.setItemEmployeeDesc(sip.getEmployeeNm());
		jsNotePosition.setStockable(sip.getStockable());
		jsNotePosition.setItemConditionGroupNm(sip.getItemConditionGroupNm());
		jsNotePosition.setReportingCd(sip.getReportingCd());
		jsNotePosition.setReportingNm(sip.getReportingNm());
		jsNotePosition.setPositionInvalid(sip.getPositionInvalid());
		jsNotePosition.setPackageItemCd(sip.getPackageItemCd());
		jsNotePosition.setPackageItemNm(sip.getPackageItemNm());
		jsNotePosition.setPackageCd(sip.getPackageCd());
		return jsNotePosition;
	}

	/**
	 * Each of the thirteen Desc strings is rebuilt from its Double, which overwrites any text
	 * already there, including the positionGrossPriceDesc set by the converters. Prices pass
	 * "0,00" as the fallback and the three rates pass "0" to percentDefaultIfNull. The parent is
	 * formatted first and then each nested position in Vector order. For example, a package with
	 * two children formats three positions in one call.
	 */
	public void doubleValuesToString() {
		this.setPositionGrossPriceDesc(DoubleUtils.defaultIfNull(this.getPositionGrossPrice(), "0,00"));
		this.setPosRebatePriceDesc(DoubleUtils.defaultIfNull(this.getPosRebatePrice(), "0,00"));
		this.setPosRebatePercentDesc(DoubleUtils.percentDefaultIfNull(this.getPosRebatePercent(), "0"));
		this.setListPriceDesc(DoubleUtils.defaultIfNull(this.getListPrice(), "0,00"));
		this.setItemPriceDesc(DoubleUtils.defaultIfNull(this.getItemPrice(), "0,00"));
		// The special price is the one price field whose fallback is an empty string rather than
		// "0,00".
		this.setSpecialPriceDesc(DoubleUtils.defaultIfNull(this.getSpecialPrice(), ""));
		this.setPosRebateBasePriceDesc(DoubleUtils.defaultIfNull(this.getPosRebateBasePrice(), "0,00"));
		this.setAppliedPosRebatePriceDesc(DoubleUtils.defaultIfNull(this.getAppliedPosRebatePrice(), "0,00"));
		this.setItemRebateRatePercentDesc(DoubleUtils.percentDefaultIfNull(this.getItemRebateRatePercent(), "0"));
		this.setAppliedItemRebatePriceDesc(DoubleUtils.defaultIfNull(this.getAppliedItemRebatePrice(), "0,00"));
		this.setInvRebateBasePriceDesc(DoubleUtils.defaultIfNull(this.getInvRebateBasePrice(), "0,00"));
		this.setInvRebateRatePercentDesc(DoubleUtils.percentDefaultIfNull(this.getInvRebateRatePercent(), "0"));
		this.setAppliedInvRebatePriceDesc(DoubleUtils.defaultIfNull(this.getAppliedInvRebatePrice(), "0,00"));
		// This recursion is what converts package members. Children added to packagePositions
		// after this call keep their old Desc text until it runs again.
		if (packagePositions!= null) {
			for (JSNotePosition jsNotePos : packagePositions) {
				jsNotePos.doubleValuesToString();
			}
			
		}
    }
	
	/**
	 * The thirteen Doubles are rewritten from their Desc strings, each with 0.0 as the fallback. A
	 * ParseException from any string stops the method at once. Fields set before that point keep
	 * their new values, and the nested positions are left unconverted.
	 */
	public void stringValuesToDouble() throws ParseException {
		this.setPositionGrossPrice(DoubleUtils.defaultIfNull(this.getPositionGrossPriceDesc(), 0.0));
		this.setPosRebatePrice(DoubleUtils.defaultIfNull(this.getPosRebatePriceDesc(), 0.0));
		// The rate strings are read back with the same defaultIfNull used for prices, while they
		// were written with percentDefaultIfNull.
		this.setPosRebatePercent(DoubleUtils.defaultIfNull(this.getPosRebatePercentDesc(), 0.0));
		this.setListPrice(DoubleUtils.defaultIfNull(this.getListPriceDesc(), 0.0));
		this.setItemPrice(DoubleUtils.defaultIfNull(this.getItemPriceDesc(), 0.0));
		this.setSpecialPrice(DoubleUtils.defaultIfNull(this.getSpecialPriceDesc(), 0.0));
		this.setPosRebateBasePrice(DoubleUtils.defaultIfNull(this.getPosRebateBasePriceDesc(), 0.0));
		this.setAppliedPosRebatePrice(DoubleUtils.defaultIfNull(this.getAppliedPosRebatePriceDesc(), 0.0));
		this.setItemRebateRatePercent(DoubleUtils.defaultIfNull(this.getItemRebateRatePercentDesc(), 0.0));
		this.setAppliedItemRebatePrice(DoubleUtils.defaultIfNull(this.getAppliedItemRebatePriceDesc(), 0.0));
		this.setInvRebateBasePrice(DoubleUtils.defaultIfNull(this.getInvRebateBasePriceDesc(), 0.0));
		this.setInvRebateRatePercent(DoubleUtils.defaultIfNull(this.getInvRebateRatePercentDesc(), 0.0));
		this.setAppliedInvRebatePrice(DoubleUtils.defaultIfNull(this.getAppliedInvRebatePriceDesc(), 0.0));
		// Nested positions are converted only after all of the parent's fields. An exception
		// raised by one child leaves the children after it in the Vector unconverted.
		if (packagePositions!= null) {
			for (JSNotePosition jsNotePos : packagePositions) {
				jsNotePos.stringValuesToDouble();
			}
			
		}
    }

	public String getItemEmployeeDesc() {
		return itemEmployeeDesc;
	}

	public void setItemEmployeeDesc(String itemEmployeeDesc) {
		this.itemEmployeeDesc = itemEmployeeDesc;
	}

	public Double getPositionGrossPrice() {
		return positionGrossPrice;
	}

	/**
	 * The parameter is named totalPrice, but the value is stored as the position gross price.
	 */
	public void setPositionGrossPrice(Double totalPrice) {
		this.positionGrossPrice = totalPrice;
	}

	public String getPositionGrossPriceDesc() {
		return positionGrossPriceDesc;
	}

	public void setPositionGrossPriceDesc(String positionGrossPriceDesc) {
		this.positionGrossPriceDesc = positionGrossPriceDesc;
	}

	public Double getPosRebatePercent() {
		return posRebatePercent;
	}

	public void setPosRebatePercent(Double posRebatePercent) {
		this.posRebatePercent = posRebatePercent;
	}

	public Double getPosRebatePrice() {
		return posRebatePrice;
	}

	public void setPosRebatePrice(Double posRebatePrice) {
		this.posRebatePrice = posRebatePrice;
	}

	public String getPosRebatePercentDesc() {
		return posRebatePercentDesc;
	}

	public void setPosRebatePercentDesc(String posRebatePercentDesc) {
		this.posRebatePercentDesc = posRebatePercentDesc;
	}

	public String getPosRebatePriceDesc() {
		return posRebatePriceDesc;
	}

	public void setPosRebatePriceDesc(String posRebatePriceDesc) {
		this.posRebatePriceDesc = posRebatePriceDesc;
	}

	public Double getListPrice() {
		return listPrice;
	}

	public void setListPrice(Double listPrice) {
		this.listPrice = listPrice;
	}

	public Double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(Double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getListPriceDesc() {
		return listPriceDesc;
	}

	public void setListPriceDesc(String listPriceDesc) {
		this.listPriceDesc = listPriceDesc;
	}

	public String getItemPriceDesc() {
		return itemPriceDesc;
	}

	public void setItemPriceDesc(String itemPriceDesc) {
		this.itemPriceDesc = itemPriceDesc;
	}

	public Boolean getItemSpecialPrice() {
		return itemSpecialPrice;
	}

	public void setItemSpecialPrice(Boolean itemSpecialPrice) {
		this.itemSpecialPrice = itemSpecialPrice;
	}

	public Double getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(Double specialPrice) {
		this.specialPrice = specialPrice;
	}

	public Double getPosRebateBasePrice() {
		return posRebateBasePrice;
	}

	public void setPosRebateBasePrice(Double posRebateBasePrice) {
		this.posRebateBasePrice = posRebateBasePrice;
	}

	public Double getAppliedPosRebatePrice() {
		return appliedPosRebatePrice;
	}

	public void setAppliedPosRebatePrice(Double appliedPosRebatePrice) {
		this.appliedPosRebatePrice = appliedPosRebatePrice;
	}

	public Double getItemRebateRatePercent() {
		return itemRebateRatePercent;
	}

	public void setItemRebateRatePercent(Double itemRebateRatePercent) {
		this.itemRebateRatePercent = itemRebateRatePercent;
	}

	public Double getAppliedItemRebatePrice() {
		return appliedItemRebatePrice;
	}

	public void setAppliedItemRebatePrice(Double appliedItemRebatePrice) {
		this.appliedItemRebatePrice = appliedItemRebatePrice;
	}

	public Double getInvRebateBasePrice() {
		return invRebateBasePrice;
	}

	public void setInvRebateBasePrice(Double invRebateBasePrice) {
		this.invRebateBasePrice = invRebateBasePrice;
	}

	public Double getInvRebateRatePercent() {
		return invRebateRatePercent;
	}

	public void setInvRebateRatePercent(Double invRebateRatePercent) {
		this.invRebateRatePercent = invRebateRatePercent;
	}

	public Double getAppliedInvRebatePrice() {
		return appliedInvRebatePrice;
	}

	public void setAppliedInvRebatePrice(Double appliedInvRebatePrice) {
		this.appliedInvRebatePrice = appliedInvRebatePrice;
	}

	public String getSpecialPriceDesc() {
		return specialPriceDesc;
	}

	public void setSpecialPriceDesc(String specialPriceDesc) {
		this.specialPriceDesc = specialPriceDesc;
	}

	public String getPosRebateBasePriceDesc() {
		return posRebateBasePriceDesc;
	}

	public void setPosRebateBasePriceDesc(String posRebateBasePriceDesc) {
		this.posRebateBasePriceDesc = posRebateBasePriceDesc;
	}

	public String getAppliedPosRebatePriceDesc() {
		return appliedPosRebatePriceDesc;
	}

	public void setAppliedPosRebatePriceDesc(String appliedPosRebatePriceDesc) {
		this.appliedPosRebatePriceDesc = appliedPosRebatePriceDesc;
	}

	public String getItemRebateRatePercentDesc() {
		return itemRebateRatePercentDesc;
	}

	public void setItemRebateRatePercentDesc(String itemRebateRatePercentDesc) {
		this.itemRebateRatePercentDesc = itemRebateRatePercentDesc;
	}

	public String getAppliedItemRebatePriceDesc() {
		return appliedItemRebatePriceDesc;
	}

	public void setAppliedItemRebatePriceDesc(String appliedItemRebatePriceDesc) {
		this.appliedItemRebatePriceDesc = appliedItemRebatePriceDesc;
	}

	public String getInvRebateBasePriceDesc() {
		return invRebateBasePriceDesc;
	}

	public void setInvRebateBasePriceDesc(String invRebateBasePriceDesc) {
		this.invRebateBasePriceDesc = invRebateBasePriceDesc;
	}

	public String getInvRebateRatePercentDesc() {
		return invRebateRatePercentDesc;
	}

	public void setInvRebateRatePercentDesc(String invRebateRatePercentDesc) {
		this.invRebateRatePercentDesc = invRebateRatePercentDesc;
	}

	public String getAppliedInvRebatePriceDesc() {
		return appliedInvRebatePriceDesc;
	}

	public void setAppliedInvRebatePriceDesc(String appliedInvRebatePriceDesc) {
		this.appliedInvRebatePriceDesc = appliedInvRebatePriceDesc;
	}

	public Boolean getStockable() {
		return stockable;
	}

	public void setStockable(Boolean stockable) {
		this.stockable = stockable;
	}

	public String getItemConditionGroupNm() {
		return itemConditionGroupNm;
	}

	public void setItemConditionGroupNm(String itemConditionGroupNm) {
		this.itemConditionGroupNm = itemConditionGroupNm;
	}

	public String getReportingCd() {
		return reportingCd;
	}

	public void setReportingCd(String reportingCd) {
		this.reportingCd = reportingCd;
	}

	public String getReportingNm() {
		return reportingNm;
	}

	public void setReportingNm(String reportingNm) {
		this.reportingNm = reportingNm;
	}

	public Boolean getPositionInvalid() {
		return positionInvalid;
	}

	public void setPositionInvalid(Boolean positionInvalid) {
		this.positionInvalid = positionInvalid;
	}

	 public String getPackageItemCd() {
			return packageItemCd;
		}

		public void setPackageItemCd(String packageItemCd) {
			this.packageItemCd = packageItemCd;
		}

		public String getPackageItemNm() {
			return packageItemNm;
		}

		public void setPackageItemNm(String packageItemNm) {
			this.packageItemNm = packageItemNm;
		}

		public String getPackageCd() {
			return packageCd;
		}

		public void setPackageCd(String packageCd) {
			this.packageCd = packageCd;
		}

		/**
		 * The stored Vector itself is returned, so adding or removing elements changes the set of
		 * positions the conversion methods will walk.
		 */
		public Vector<JSNotePosition> getPackagePositions() {
			return packagePositions;
		}

		/**
		 * The given Vector is stored by reference. Passing null turns off the recursion in both
		 * conversion methods.
		 */
		public void setPackagePositions(Vector<JSNotePosition> packagePositions) {
			this.packagePositions = packagePositions;
		}

		public Boolean getIsPackage() {
			return isPackage;
		}

		public void setIsPackage(Boolean isPackage) {
			this.isPackage = isPackage;
		}

	
}
