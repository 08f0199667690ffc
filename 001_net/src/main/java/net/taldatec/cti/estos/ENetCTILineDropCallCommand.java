package net.taldatec.cti.estos;

/**
 * <b>ENetCTILineDropCallCommand</b> drops an active call on a line.
 */
public class ENetCTILineDropCallCommand extends ENetCTICommand {
	/**
	 * 
	 * @param lineId the ENetCTI line id
	 * @param callId the id of the call to drop, the call id can be obtained from an event notification or by using the command {@link ENetCTILineGetActiveCall}.
	 */
	public ENetCTILineDropCallCommand(long lineId, long callId) {
		// Both ids are sent as hex, e.g. lineId 255 becomes "0xff".
		super("ISO-8859-1", true);
		getRequest().put("REQUEST", "LINEDROPCALL");
		getRequest().put("LINEID", "0x" + Long.toHexString(lineId));
		getRequest().put("CALLID", "0x" + Long.toHexString(callId));
	}
}
