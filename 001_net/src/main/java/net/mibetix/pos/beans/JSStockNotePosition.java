/*
 * Serializable bean that carries one stock note position to the client, together with inventory
 * quantities, prices in both Double and String form, and display flags. The static factory methods
 * build it from stock, sales or purchase delivery-note positions. Each factory copies only some
 * fields, so callers fill the rest afterwards (for example currentCalcAmount, ean or the item
 * purchase prices). calcInventoryPositionStatus and hidePosition read inventoryProcessAmount and
 * currentCalcAmount, so those must be set before either is called. doubleValuesToString and
 * stringValuesToDouble convert the same five price fields in opposite directions, and
 * matchesPosition stores its result in matchesPositionFilter as well as returning it.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.beans.PurchaseDlnPosition;
import de.mibetix.pos.beans.SalesDlnPosition;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.beans.StockDlnPosition;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.taldatec.util.Utils;
import net.ixvavel.tools.DoubleUtils;

public class JSStockNotePosition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * For positions built from sales or purchase sources this holds the sales or purchase delivery
	 * note id, not a stock one.
	 */
	private Integer stockDlnId;
	private Integer stockDlnPositionId;
	private String itemCd;
	private String itemNm;
	/**
	 * Quantity without sign; whether it adds to or subtracts from stock comes from directionType,
	 * which calcInventoryPositionStatus applies.
	 */
	private Double amount;
	/**
	 * Compared against DStockDlnPosition.IN in calcInventoryPositionStatus, where null is handled
	 * as IN.
	 */
	private Integer directionType;

	/**
	 * Each price has a Double value and a String Desc twin; they are kept in step only by
	 * doubleValuesToString and stringValuesToDouble.
	 */
	private Double positionNetPrice;
	private String positionNetPriceDesc;
	private Double positionGrossPrice;
	private String positionGrossPriceDesc;
	
	private Date stockDlnTs;
	private Integer stockDlnType;
	private Integer stockRevisionTypeNo;
	private String stockRevisionTypeNm;
	/**
	 * Counted inventory quantity; null means no count, which calcInventoryPositionStatus and
	 * hidePosition treat differently from zero.
	 */
	private Double inventoryProcessAmount;
	/**
	 * Calculated stock before this position; in the no-count checks null is treated like zero.
	 */
	private Double currentCalcAmount;

	private Double diffAmount;

	
	private Double itemPurchasePrice;
	private String itemPurchaseTotalPriceDesc;
	private Double itemPurchaseTotalPrice;

	private String itemPurchasePriceDesc;
	private Double itemPurchaseTotalPriceDiff;
	private String itemPurchaseTotalPriceDiffDesc;
	/**
	 * Set in this class only by calcInventoryPositionStatus, to 0 or 1.
	 */
	private Integer inventoryPositionStatus;     
	private String ean;
	private String ean2;
	private String unitCd;
	
	/**
	 * Written on every call of matchesPosition; null until that method has run.
	 */
	private Boolean matchesPositionFilter;
	private Boolean itemIsUnselectable;
	
	
	/**
	 * Copied from the source only by the StockDlnPosition and DStockDlnPosition factories.
	 */
	private Double originalAmount;
	private Integer originalDirectionType;

	
	public Integer getStockDlnId() {
		return stockDlnId;
	}


	public void setStockDlnId(Integer stockDlnId) {
		this.stockDlnId = stockDlnId;
	}


	public Integer getStockDlnPositionId() {
		return stockDlnPositionId;
	}


	public void setStockDlnPositionId(Integer stockDlnPositionId) {
		this.stockDlnPositionId = stockDlnPositionId;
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


	public String getEan2() {
		return ean2;
	}


	public void setEan2(String ean2) {
		this.ean2 = ean2;
	}
	
	
	/**
	 * ueberprueft ob stk_dln_position gleich inventur_position_a ist;
	 * wenn gleich, dann wird der inventoryPositionStatus auf 0
	 * gesetzt
	 */
	public void calcInventoryPositionStatus() {
		// standardmaessig Status 1
		setInventoryPositionStatus(1);

		// Reconciliation only runs when both a counted and a calculated quantity exist; if amount
		// is null as well, the status stays 1.
		if (this.inventoryProcessAmount != null 
			&& this.currentCalcAmount != null) {
			if (this.amount != null) {
				double amount = Utils.coalesce(getAmount(), new Double(0));
				// Sign the quantity: IN, or a null direction, adds it, any other direction
				// subtracts it.
				amount = Utils.coalesce(getDirectionType(), new Integer(DStockDlnPosition.IN)) == DStockDlnPosition.IN ? amount : -amount;
				// Example: counted 10, calculated 7, amount 3 IN gives 10 - (7 + 3) = 0; with
				// direction OUT it gives 10 - (7 - 3) = 6 and the status stays 1.
				double diff = this.inventoryProcessAmount - (this.currentCalcAmount + amount);
				// Exact double equality with no tolerance; a zero diff alone is not enough, the
				// position must also have a zero quantity or carry a stock revision type number or
				// name.
				if (diff == 0 && 
					(amount == 0 || getStockRevisionTypeNo() != null || getStockRevisionTypeNm() != null)) {
					setInventoryPositionStatus(0);
				}
			}
		} else if (Utils.coalesce(this.currentCalcAmount, new Double(0)) == 0 && inventoryProcessAmount == null) {
			setInventoryPositionStatus(0);
		}
	}
	
	
	/**
	 * darf die position im lagerbuch angezeigt werden oder nicht
	 * 
	 * versteckt wird bei stockDnlType 6, wenn kein berechneter Bestand
	 * und keine Inventurmenge vorhanden ist
	 */
	public boolean hidePosition(int stockDnlType) {
		// Uses the passed type, not the stockDlnType field; apart from the type check it is the
		// same no-count, zero-stock condition as the else branch of calcInventoryPositionStatus.
		if (stockDnlType == StockDln.INVENTORY_PROCESS && Utils.coalesce(getCurrentCalcAmount(), new Double(0)) == 0 &&
			getInventoryProcessAmount() == null) {
			return true;
		}

		return false;
	}


	/**
	 * kopiert assoziationsdaten von StockDlnPosition nach JsStockNotePostion
	 * 
	 * @param sip Quellposition
	 * @return JsStockNotePostion
	 */
	public static JSStockNotePosition stockDlnPositionToJSStockNotePosition(StockDlnPosition sip) {
		// The result has no stockDlnType, currentCalcAmount, timestamp, EAN or item purchase
		// prices; callers fill those in.
		JSStockNotePosition jsNotePosition = new JSStockNotePosition();
		jsNotePosition.setStockDlnId(sip.getStockDlnId());
		jsNotePosition.setStockDlnPositionId(sip.getStockDlnPositionId());
		jsNotePosition.setAmount(sip.getAmount());
		jsNotePosition.setItemCd(sip.getItemCd());
		jsNotePosition.setItemNm(sip.getItemNm());
		jsNotePosition.setDirectionType(sip.getDirectionType());
		jsNotePosition.setPositionGrossPrice(sip.getPositionGrossPrice());
		jsNotePosition.setPositionNetPrice(sip.getPositionNetPrice());
		jsNotePosition.setStockRevisionTypeNm(sip.getStockRevisionTypeNm());
		jsNotePosition.setStockRevisionTypeNo(sip.getStockRevisionTypeNo());
		jsNotePosition.setInventoryProcessAmount(sip.getInventoryProcessAmount());
		jsNotePosition.setOriginalDirectionType(sip.getOriginalDirectionType());
		jsNotePosition.setOriginalAmount(sip.getOriginalAmount());
		
		return jsNotePosition;
	}

	/**
	 * Same field mapping as the StockDlnPosition overload, for a DStockDlnPosition source; a field
	 * added to one mapping has to be added to the other to keep them alike.
	 */
	public static JSStockNotePosition stockDlnPositionToJSStockNotePosition(DStockDlnPosition sip) {
		JSStockNotePosition jsNotePosition = new JSStockNotePosition();
		jsNotePosition.setStockDlnId(sip.getStockDlnId());
		jsNotePosition.setStockDlnPositionId(sip.getStockDlnPositionId());
		jsNotePosition.setAmount(sip.getAmount());
		jsNotePosition.setItemCd(sip.getItemCd());
		jsNotePosition.setItemNm(sip.getItemNm());
		jsNotePosition.setDirectionType(sip.getDirectionType());
		jsNotePosition.setPositionGrossPrice(sip.getPositionGrossPrice());
		jsNotePosition.setPositionNetPrice(sip.getPositionNetPrice());
		jsNotePosition.setStockRevisionTypeNm(sip.getStockRevisionTypeNm());
		jsNotePosition.setStockRevisionTypeNo(sip.getStockRevisionTypeNo());
		jsNotePosition.setInventoryProcessAmount(sip.getInventoryProcessAmount());
		jsNotePosition.setOriginalDirectionType(sip.getOriginalDirectionType());
		jsNotePosition.setOriginalAmount(sip.getOriginalAmount());
		
		return jsNotePosition;
	}

	
	/**
	 * kopiert assoziationsdaten von SalesDlnPosition nach JsStockNotePostion
	 * 
	 * @param sip Quellposition
	 * @return JsStockNotePostion
	 */
	public static JSStockNotePosition salesDlnPositionToJSStockNotePosition(SalesDlnPosition sip) {
		JSStockNotePosition jsNotePosition = new JSStockNotePosition();
		// Sales positions map their own ids into the stock id fields, always move stock OUT and
		// are tagged SALES; prices, revision and inventory data stay null.
		jsNotePosition.setStockDlnId(sip.getSalesDlnId());
		jsNotePosition.setStockDlnPositionId(sip.getSalesDlnPositionId());
		jsNotePosition.setAmount(sip.getAmount());
		jsNotePosition.setItemCd(sip.getItemCd());
		jsNotePosition.setItemNm(sip.getItemNm());
		jsNotePosition.setDirectionType(DStockDlnPosition.OUT);
		jsNotePosition.setStockDlnType(StockDln.SALES);

		return jsNotePosition;
	}
	
	
	/**
	 * kopiert assoziationsdaten von PurchaseDlnPosition nach JsStockNotePostion
	 * 
	 * @param sip Quellposition
	 * @return JsStockNotePostion
	 */
	public static JSStockNotePosition purchaseDlnPositionToJSStockNotePosition(PurchaseDlnPosition sip) {
		JSStockNotePosition jsNotePosition = new JSStockNotePosition();
		// Purchase positions mirror the sales mapping, but always move stock IN and are tagged
		// PURCHASE.
		jsNotePosition.setStockDlnId(sip.getPurchaseDlnId());
		jsNotePosition.setStockDlnPositionId(sip.getPurchaseDlnPositionId());
		jsNotePosition.setAmount(sip.getAmount());
		jsNotePosition.setItemCd(sip.getItemCd());
		jsNotePosition.setItemNm(sip.getItemNm());
		jsNotePosition.setDirectionType(DStockDlnPosition.IN);
		jsNotePosition.setStockDlnType(StockDln.PURCHASE);

		return jsNotePosition;
	}
	
	/**
	 * Fills the five price Desc strings from their Double values, using an empty string for null;
	 * the text format comes from DoubleUtils.
	 */
	public void doubleValuesToString() {
		setPositionGrossPriceDesc(DoubleUtils.defaultIfNull(getPositionGrossPrice(), ""));
		setPositionNetPriceDesc(DoubleUtils.defaultIfNull(getPositionNetPrice(), ""));
		setItemPurchasePriceDesc(DoubleUtils.defaultIfNull(getItemPurchasePrice(), ""));
		setItemPurchaseTotalPriceDesc(DoubleUtils.defaultIfNull(getItemPurchaseTotalPrice(), ""));
		setItemPurchaseTotalPriceDiffDesc(DoubleUtils.defaultIfNull(getItemPurchaseTotalPriceDiff(), ""));
	}
	
	/**
	 * Reverse of doubleValuesToString over the same five fields, with null as the default; a
	 * string DoubleUtils cannot parse raises ParseException, and the fields before it stay
	 * overwritten because the steps run in order.
	 */
	public void stringValuesToDouble() throws ParseException{
		setPositionGrossPrice(DoubleUtils.defaultIfNull(getPositionGrossPriceDesc(), (Double)null));
		setPositionNetPrice(DoubleUtils.defaultIfNull(getPositionNetPriceDesc(), (Double)null));
		setItemPurchasePrice(DoubleUtils.defaultIfNull(getItemPurchasePriceDesc(), (Double)null));
		setItemPurchaseTotalPrice(DoubleUtils.defaultIfNull(getItemPurchaseTotalPriceDesc(), (Double)null));
		setItemPurchaseTotalPriceDiff(DoubleUtils.defaultIfNull(getItemPurchaseTotalPriceDiffDesc(), (Double)null));

	}

	
	public Double getItemPurchasePrice() {
		return itemPurchasePrice;
	}


	public void setItemPurchasePrice(Double itemPurchasePrice) {
		this.itemPurchasePrice = itemPurchasePrice;
	}


	public String getItemPurchasePriceDesc() {
		return itemPurchasePriceDesc;
	}


	public void setItemPurchasePriceDesc(String itemPurchasePriceDesc) {
		this.itemPurchasePriceDesc = itemPurchasePriceDesc;
	}


	public Double getItemPurchaseTotalPrice() {
		return itemPurchaseTotalPrice;
	}


	public void setItemPurchaseTotalPrice(Double itemPurchaseTotalPrice) {
		this.itemPurchaseTotalPrice = itemPurchaseTotalPrice;
	}


	public String getItemPurchaseTotalPriceDesc() {
		return itemPurchaseTotalPriceDesc;
	}


	public void setItemPurchaseTotalPriceDesc(String itemPurchaseTotalPriceDesc) {
		this.itemPurchaseTotalPriceDesc = itemPurchaseTotalPriceDesc;
	}


	public Integer getDirectionType() {
		return directionType;
	}


	public void setDirectionType(Integer directionType) {
		this.directionType = directionType;
	}


	public Double getPositionNetPrice() {
		return positionNetPrice;
	}


	public void setPositionNetPrice(Double positionNetPrice) {
		this.positionNetPrice = positionNetPrice;
	}


	public String getPositionNetPriceDesc() {
		return positionNetPriceDesc;
	}


	public void setPositionNetPriceDesc(String positionNetPriceDesc) {
		this.positionNetPriceDesc = positionNetPriceDesc;
	}


	public Double getPositionGrossPrice() {
		return positionGrossPrice;
	}


	public void setPositionGrossPrice(Double positionGrossPrice) {
		this.positionGrossPrice = positionGrossPrice;
	}


	public String getPositionGrossPriceDesc() {
		return positionGrossPriceDesc;
	}


	public void setPositionGrossPriceDesc(String positionGrossPriceDesc) {
		this.positionGrossPriceDesc = positionGrossPriceDesc;
	}


	public Date getStockDlnTs() {
		return stockDlnTs;
	}


	public void setStockDlnTs(Date stockDlnTs) {
		this.stockDlnTs = stockDlnTs;
	}


	public Integer getStockDlnType() {
		return stockDlnType;
	}


	public void setStockDlnType(Integer stockDlnType) {
		this.stockDlnType = stockDlnType;
	}


	public Integer getStockRevisionTypeNo() {
		return stockRevisionTypeNo;
	}


	public void setStockRevisionTypeNo(Integer stockRevisionTypeNo) {
		this.stockRevisionTypeNo = stockRevisionTypeNo;
	}


	public String getStockRevisionTypeNm() {
		return stockRevisionTypeNm;
	}


	public void setStockRevisionTypeNm(String stockRevisionTypeNm) {
		this.stockRevisionTypeNm = stockRevisionTypeNm;
	}


	public Double getInventoryProcessAmount() {
		return inventoryProcessAmount;
	}


	public void setInventoryProcessAmount(Double inventoryProcessAmount) {
		this.inventoryProcessAmount = inventoryProcessAmount;
	}


	public Double getCurrentCalcAmount() {
		return currentCalcAmount;
	}


	public void setCurrentCalcAmount(Double currentCalcAmount) {
		this.currentCalcAmount = currentCalcAmount;
	}


	public Double getDiffAmount() {
		return diffAmount;
	}


	public void setDiffAmount(Double diffAmount) {
		this.diffAmount = diffAmount;
	}


	public Integer getInventoryPositionStatus() {
		return inventoryPositionStatus;
	}


	public void setInventoryPositionStatus(Integer inventoryPositionStatus) {
		this.inventoryPositionStatus = inventoryPositionStatus;
	}


	public Boolean getMatchesPositionFilter() {
		return matchesPositionFilter;
	}


	public void setMatchesPositionFilter(Boolean matchesPositionFilter) {
		this.matchesPositionFilter = matchesPositionFilter;
	}


	public String getEan() {
		return ean;
	}


	public void setEan(String ean) {
		this.ean = ean;
	}


	/**
	 * Resets the flag, then sets it when any of the four fields contains the filter; a null filter
	 * matches everything, and an empty filter matches any position with at least one non-null
	 * field.
	 */
	public boolean matchesPosition(String positionFilter) {
		setMatchesPositionFilter(new Boolean(false));
		if(positionFilter != null){
			//Groß-/Kleinschreibung nicht beachten 
			if(getItemCd() != null && getItemCd().toLowerCase().contains(positionFilter.toLowerCase())){
				setMatchesPositionFilter(new Boolean(true));
			}
			// Every check runs even after a match. Example: filter "abc" matches item name "ABCD"
			// here, but would not match an EAN "ABCD" below.
			if(getItemNm() != null && getItemNm().toLowerCase().contains(positionFilter.toLowerCase())){
				setMatchesPositionFilter(new Boolean(true));
			}
			//bei Barcode Groß-/Kleinschreibung beachten
			if(getEan() != null && getEan().contains(positionFilter)){
				setMatchesPositionFilter(new Boolean(true));
			}
			if(getEan2() != null && getEan2().contains(positionFilter)){
				setMatchesPositionFilter(new Boolean(true));
			}
		}
		else {
			setMatchesPositionFilter(new Boolean(true));
		}
		// Returns the stored flag, so a later getMatchesPositionFilter gives the same answer until
		// the next call.
		return getMatchesPositionFilter();
	}


	public Boolean getItemIsUnselectable() {
		return itemIsUnselectable;
	}


	public void setItemIsUnselectable(Boolean itemIsUnselectable) {
		this.itemIsUnselectable = itemIsUnselectable;
	}


	public String getItemPurchaseTotalPriceDiffDesc() {
		return itemPurchaseTotalPriceDiffDesc;
	}


	public void setItemPurchaseTotalPriceDiffDesc(
			String itemPurchaseTotalPriceDiffDesc) {
		this.itemPurchaseTotalPriceDiffDesc = itemPurchaseTotalPriceDiffDesc;
	}


	public Double getItemPurchaseTotalPriceDiff() {
		return itemPurchaseTotalPriceDiff;
	}


	public void setItemPurchaseTotalPriceDiff(Double itemPurchaseTotalPriceDiff) {
		this.itemPurchaseTotalPriceDiff = itemPurchaseTotalPriceDiff;
	}


	public Double getOriginalAmount() {
		return originalAmount;
	}


	public void setOriginalAmount(Double originalAmount) {
		this.originalAmount = originalAmount;
	}


	public Integer getOriginalDirectionType() {
		return originalDirectionType;
	}


	public void setOriginalDirectionType(Integer originalDirectionType) {
		this.originalDirectionType = originalDirectionType;
	}



}
