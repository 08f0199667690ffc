/*
 * Carries application settings as boolean flags plus two free-text mode strings, with one getter
 * and setter per field and no other logic. Flags start false and the mode strings start null, so a
 * setting that was never set reads as off or absent.
 */
package net.mibetix.pos.beans;

public class JSApplicationSetting {

	/**
	 * Three item mode values held as public static Strings; nothing in this class checks
	 * serviceMode or productMode against them, so any string is accepted.
	 */
	public static String ITEM_MODE_ONLY_CONSULTING = "ONLY_CONSULTING";
	public static String ITEM_MODE_ONLY_OPERATING = "ONLY_OPERATING";
	public static String ITEM_MODE_BOTH = "BOTH";

	private boolean enableSerialCardOption;
	private boolean salesCustomerDetailOpenOnPageLoad;
	private boolean scanableFastInputs;
	/**
	 * This flag defaults to false here, while GetPosVouchersUsedInOtherPos turns its own planet
	 * flag on in its constructor; the two are independent and must be set separately to agree.
	 */
	private boolean isPlanet;
	private boolean disableImmediateCashDifference;
	/**
	 * Exposed through isHasCrs and setHasCrs, which gives the bean property name hasCrs.
	 */
	private boolean hasCrs;
	private boolean focusCardOnNoteSearch;
	private boolean strictSearch;
	private boolean voucherForVoucherOverpay;
	private boolean bookOnCreditDeactivated;
	private boolean enableDirectReportPrint;
	private boolean usesVoucherCards;
	private boolean enableItemTreeReload;
	private boolean disableCentralContactSearch;
	private boolean mustHaveConditionOnCustomerCreation;
	private boolean noEmployeeOnTreatmentCreation;
	private boolean salesPaymentTransferDeactivated;
	private boolean enableStrictSearchOnCombobox;
	private boolean enableOnlinePayment;
	// Check, if a cash payment is allowed only if the cash amount isnt NULL
	private boolean enableEcCashSumCheck;
	// If active, the tip module is active
	private boolean enableTipModule;
	// If true, a double cash button (include or exclude from drawer sum)
	// will be hidden for normal users
	private boolean hideCashPayment;
	private boolean bookedArchive;
	private boolean showSenzeraPopUp;
	/**
	 * Unlike the flags, these two can be null, so readers must handle a missing mode.
	 */
	private String serviceMode;
	private String productMode;

	/**
	 * Accessors appear in a different order from the fields; each reads or writes only the field
	 * of its own name, so moving them changes nothing.
	 */
	public boolean isEnableTipModule() {
		return enableTipModule;
	}

	public void setEnableTipModule(boolean enableTipModule) {
		this.enableTipModule = enableTipModule;
	}

	public boolean isHideCashPayment() {
		return hideCashPayment;
	}

	public void setHideCashPayment(boolean hideCashPayment) {
		this.hideCashPayment = hideCashPayment;
	}

	public boolean isMustHaveConditionOnCustomerCreation() {
		return mustHaveConditionOnCustomerCreation;
	}

	public void setMustHaveConditionOnCustomerCreation(boolean mustHaveConditionOnCustomerCreation) {
		this.mustHaveConditionOnCustomerCreation = mustHaveConditionOnCustomerCreation;
	}

	public boolean isNoEmployeeOnTreatmentCreation() {
		return noEmployeeOnTreatmentCreation;
	}

	public void setNoEmployeeOnTreatmentCreation(boolean noEmployeeOnTreatmentCreation) {
		this.noEmployeeOnTreatmentCreation = noEmployeeOnTreatmentCreation;
	}

	public boolean isBookOnCreditDeactivated() {
		return bookOnCreditDeactivated;
	}

	public void setBookOnCreditDeactivated(boolean bookOnCreditDeactivated) {
		this.bookOnCreditDeactivated = bookOnCreditDeactivated;
	}

	public boolean isVoucherForVoucherOverpay() {
		return voucherForVoucherOverpay;
	}

	public void setVoucherForVoucherOverpay(boolean voucherForVoucherOverpay) {
		this.voucherForVoucherOverpay = voucherForVoucherOverpay;
	}

	public boolean isStrictSearch() {
		return strictSearch;
	}

	public void setStrictSearch(boolean strictSearch) {
		this.strictSearch = strictSearch;
	}

	public boolean isFocusCardOnNoteSearch() {
		return this.focusCardOnNoteSearch;
	}

	public void setFocusCardOnNoteSearch(boolean focusCardOnNoteSearch) {
		this.focusCardOnNoteSearch = focusCardOnNoteSearch;
	}

	public boolean isHasCrs() {
		return this.hasCrs;
	}

	public void setHasCrs(boolean hasCrs) {
		this.hasCrs = hasCrs;
	}

	public boolean isDisableImmediateCashDifference() {
		return this.disableImmediateCashDifference;
	}

	public void setDisableImmediateCashDifference(boolean disableImmediateCashDifference) {
		this.disableImmediateCashDifference = disableImmediateCashDifference;
	}

	/**
	 * Under JavaBeans naming, isPlanet and setPlanet form a property called planet, not isPlanet,
	 * even though the field is named isPlanet.
	 */
	public boolean isPlanet() {
		return this.isPlanet;
	}

	public void setPlanet(boolean isPlanet) {
		this.isPlanet = isPlanet;
	}

	public boolean isEnableSerialCardOption() {
		return this.enableSerialCardOption;
	}

	public void setEnableSerialCardOption(boolean enableSerialCardOption) {
		this.enableSerialCardOption = enableSerialCardOption;
	}

	public boolean isSalesCustomerDetailOpenOnPageLoad() {
		return this.salesCustomerDetailOpenOnPageLoad;
	}

	public void setSalesCustomerDetailOpenOnPageLoad(boolean salesCustomerDetailOpenOnPageLoad) {
		this.salesCustomerDetailOpenOnPageLoad = salesCustomerDetailOpenOnPageLoad;
	}

	public boolean isScanableFastInputs() {
		return this.scanableFastInputs;
	}

	public void setScanableFastInputs(boolean scanableFastInputs) {
		this.scanableFastInputs = scanableFastInputs;
	}

	public boolean isEnableDirectReportPrint() {
		return this.enableDirectReportPrint;
	}

	public void setEnableDirectReportPrint(boolean enableDirectReportPrint) {
		this.enableDirectReportPrint = enableDirectReportPrint;
	}

	public boolean isUsesVoucherCards() {
		return this.usesVoucherCards;
	}

	public void setUsesVoucherCards(boolean usesVoucherCards) {
		this.usesVoucherCards = usesVoucherCards;
	}

	public boolean isEnableItemTreeReload() {
		return enableItemTreeReload;
	}

	public void setEnableItemTreeReload(boolean enableItemTreeReload) {
		this.enableItemTreeReload = enableItemTreeReload;
	}

	public boolean isDisableCentralContactSearch() {
		return disableCentralContactSearch;
	}

	public void setDisableCentralContactSearch(boolean disableCentralContactSearch) {
		this.disableCentralContactSearch = disableCentralContactSearch;
	}

	public boolean isEnableStrictSearchOnCombobox() {
		return enableStrictSearchOnCombobox;
	}

	public void setEnableStrictSearchOnCombobox(boolean enableStrictSearchOnCombobox) {
		this.enableStrictSearchOnCombobox = enableStrictSearchOnCombobox;
	}

	public boolean isSalesPaymentTransferDeactivated() {
		return salesPaymentTransferDeactivated;
	}

	public void setSalesPaymentTransferDeactivated(boolean salesPaymentTransferDeactivated) {
		this.salesPaymentTransferDeactivated = salesPaymentTransferDeactivated;
	}

	public boolean isEnableOnlinePayment() {
		return this.enableOnlinePayment;
	}

	public void setEnableOnlinePayment(boolean enableOnlinePayment) {
		this.enableOnlinePayment = enableOnlinePayment;
	}

	public boolean isEnableEcCashSumCheck() {
		return enableEcCashSumCheck;
	}

	public void setEnableEcCashSumCheck(boolean enableEcCashSumCheck) {
		this.enableEcCashSumCheck = enableEcCashSumCheck;
	}

	/**
	 * May return null, since no default mode is applied.
	 */
	public String getServiceMode() {
		return serviceMode;
	}

	public void setServiceMode(String serviceMode) {
		this.serviceMode = serviceMode;
	}

	/**
	 * Like getServiceMode, this returns null until setProductMode is called, and it returns any
	 * string exactly as stored.
	 */
	public String getProductMode() {
		return productMode;
	}

	public void setProductMode(String productMode) {
		this.productMode = productMode;
	}

	public boolean isBookedArchive() {
		return bookedArchive;
	}

	public void setBookedArchive(boolean bookedArchive) {
		this.bookedArchive = bookedArchive;
	}

	/**
	 * A new setting is added the same way, as a private field plus an is or get and a set method,
	 * since nothing else in the class lists the settings.
	 */
	public boolean isShowSenzeraPopUp() {
		return showSenzeraPopUp;
	}

	public void setShowSenzeraPopUp(boolean showSenzeraPopUp) {
		this.showSenzeraPopUp = showSenzeraPopUp;
	}

}
