package net.taldatec.cti.estos;

/**
 * <b>ENetCTILineGetActiveCall</b> queries the active call on a line.
 */
public class ENetCTILineGetActiveCall extends ENetCTICommand {
	/**
	 * 
	 * @param lineId the ENetCTI line id
	 */
	public ENetCTILineGetActiveCall(long lineId){
		// Line id is sent in lower-case hex with a "0x" prefix.
		super("ISO-8859-1", true);
		getRequest().put("REQUEST", "LINEGETACTIVECALL");
		getRequest().put("LINEID", "0x" + Long.toHexString(lineId));
	}	
}
