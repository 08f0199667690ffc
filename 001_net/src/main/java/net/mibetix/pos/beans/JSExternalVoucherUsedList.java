/*
 * Declares a single private vector of external voucher use beans.
 */
package net.mibetix.pos.beans;

import java.util.Vector;

import net.ixvavel.pos.beans.GJSExternalVoucherUse;

public class JSExternalVoucherUsedList {

	private Vector<GJSExternalVoucherUse> externalUsedVouchers;

}
