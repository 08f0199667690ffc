/*
 * Holds a sales voucher, inherited from GJSSalesVoucher, together with the list of its uses, an
 * external use and a Boolean flag. Uses are appended with addJSSalesVoucherUse, which also makes
 * the first one the distributed use if none is set yet. sortJsVoucherUsesByTs orders that list by
 * timestamp, with undated uses last. mapExternalVoucherUseToSalesVoucherUse turns an external use
 * into a JSSalesVoucherUse and returns it without adding it to the list.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ixvavel.pos.beans.GJSExternalVoucherUse;
import net.ixvavel.pos.beans.GJSSalesVoucher;

public class JSSalesVoucherWithUse extends GJSSalesVoucher implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Set only through its setter; neither adding nor sorting uses changes it.
	 */
	private JSSalesVoucherUse latestSalesVoucherUse;
	private JSSalesVoucherUse distributedSalesVoucherUse;

	/**
	 * Orders uses by timestamp, oldest first; a use with no timestamp ranks after any dated use
	 * and two undated uses compare equal, so the stable Collections.sort keeps their insertion
	 * order.
	 */
	private class JSSalesVoucherUseComparator implements
			Comparator<JSSalesVoucherUse> {
		public int compare(JSSalesVoucherUse b1, JSSalesVoucherUse b2) {
			if (b1.getSalesVoucherUseTs() == null
					&& b2.getSalesVoucherUseTs() == null) {
				return 0;
			}
			else if (b1.getSalesVoucherUseTs() == null) {
				return 1;
			}
			else if (b2.getSalesVoucherUseTs() == null) {
				return -1;
			}
			else {
				return b1.getSalesVoucherUseTs().compareTo(
						b2.getSalesVoucherUseTs());
			}
		}
	}

	private List<JSSalesVoucherUse> jsSalesVoucherUses = new ArrayList<JSSalesVoucherUse>();
	private GJSExternalVoucherUse externalVoucherUse;
	/**
	 * Boolean wrapper, so null is a third state besides true and false.
	 */
	private Boolean canBeDisabled;

	public JSSalesVoucherUse getDistributedSalesVoucherUse() {
		return distributedSalesVoucherUse;
	}

	public void setDistributedSalesVoucherUse(
			JSSalesVoucherUse distibutedSalesVoucherUse) {
		this.distributedSalesVoucherUse = distibutedSalesVoucherUse;
	}

	public void addJSSalesVoucherUse(JSSalesVoucherUse jsSalesVoucherUse) {
		// Only a use added while no distributed use is set becomes the distributed one; adding A
		// then B keeps A, and a later setter call can replace it.
		if (distributedSalesVoucherUse == null) {
			this.distributedSalesVoucherUse = jsSalesVoucherUse;
		}
		// The list starts empty, but setJsSalesVoucherUses may have stored null, so it is
		// recreated here before the add.
		if (jsSalesVoucherUses == null) {
			jsSalesVoucherUses = new ArrayList<JSSalesVoucherUse>();
		}
		jsSalesVoucherUses.add(jsSalesVoucherUse);
	}

	public JSSalesVoucherUse getLatestSalesVoucherUse() {
		return this.latestSalesVoucherUse;
	}

	public void setLatestSalesVoucherUse(JSSalesVoucherUse latestSalesVoucherUse) {
		this.latestSalesVoucherUse = latestSalesVoucherUse;
	}

	public List<JSSalesVoucherUse> getJsSalesVoucherUses() {
		return this.jsSalesVoucherUses;
	}

	public void setJsSalesVoucherUses(List<JSSalesVoucherUse> jsSalesVoucherUses) {
		this.jsSalesVoucherUses = jsSalesVoucherUses;
	}

	public GJSExternalVoucherUse getExternalVoucherUse() {
		return this.externalVoucherUse;
	}

	public void setExternalVoucherUse(GJSExternalVoucherUse externalVoucherUse) {
		this.externalVoucherUse = externalVoucherUse;
	}

	public void sortJsVoucherUsesByTs() {
		JSSalesVoucherUseComparator comp = new JSSalesVoucherUseComparator();
		// Sorts the stored list in place, so a caller holding the list from getJsSalesVoucherUses
		// sees the new order.
		Collections.sort(jsSalesVoucherUses, comp);
	}

	
	/**
	 * Builds a new use from the external one without reading or changing this voucher's fields or
	 * list; a null argument gives null.
	 */
	public JSSalesVoucherUse mapExternalVoucherUseToSalesVoucherUse(GJSExternalVoucherUse jsExternalVoucherUse) {
		JSSalesVoucherUse jsSalesVoucherUse = null;
		if(jsExternalVoucherUse!=null) {
      jsSalesVoucherUse = new JSSalesVoucherUse();
  		jsSalesVoucherUse.setPosCd(jsExternalVoucherUse.getPosCd());
      // Erzeugungszeitpunkt
      jsSalesVoucherUse.setSalesVoucherUseTs(jsExternalVoucherUse.getExternalVoucherUseTs());
      //Kunde
      jsSalesVoucherUse.setCustomerFirstNm(jsExternalVoucherUse.getCustomerFirstNm());
      jsSalesVoucherUse.setCustomerContactNm(jsExternalVoucherUse.getCustomerContactNm());
      // Status
      jsSalesVoucherUse.setVoucherState(jsExternalVoucherUse.getVoucherState());
      // Istbeträge
      jsSalesVoucherUse.setVoucherValueFromPayment(jsExternalVoucherUse.getExternalVoucherValue());
      // fremdverwendet in RB
      jsSalesVoucherUse.setUsedSalesInvCd(jsExternalVoucherUse.getUsedSalesInvCd());
      jsSalesVoucherUse.setUsedSalesInvId(jsExternalVoucherUse.getUsedSalesInvId());
      // The business unit name of the external use is stored as the external POS reference.
      jsSalesVoucherUse.setUsedByExternalPosRef(jsExternalVoucherUse.getBusinessunitNm());
      // Runs after every field is copied, so it works on the copied values.
      jsSalesVoucherUse.doubleToString();
		}
		return jsSalesVoucherUse;
	}
	
	public Boolean getCanBeDisabled() {
		return canBeDisabled;
	}

	public void setCanBeDisabled(Boolean canBeDisabled) {
		this.canBeDisabled = canBeDisabled;
	}
	
	
}
