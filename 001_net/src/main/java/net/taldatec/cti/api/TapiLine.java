package net.taldatec.cti.api;

/**
 * A line of the telephony server; call events name it by its pickup number.
 */
public class TapiLine {

	private long access;
	private String displayName = "";
	private long lineId;
	private String lineName = "";
	private String pickupNumber = "";

	public TapiLine() {
	}

	/**
	 * Only a line the server grants access to can call.
	 */
	public boolean canCall() {
		// Zero or negative access means the line cannot call.
		return access > 0;
	}

	public long getLineId() {
		return lineId;
	}

	public void setLineId(long lineId) {
		this.lineId = lineId;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPickupNumber() {
		return pickupNumber;
	}

	public void setPickupNumber(String pickupNumber) {
		this.pickupNumber = pickupNumber;
	}

	public void setAccess(long access) {
		this.access = access;
	}

	public String toString() {
		// Falls back from display name to line name to pickup number; an empty string counts as
		// unset.
		if (displayName.length() > 0) return displayName;
		if (lineName.length() > 0) return lineName;
		return pickupNumber;
	}
}
