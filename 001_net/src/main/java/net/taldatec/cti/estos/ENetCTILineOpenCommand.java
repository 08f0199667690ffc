package net.taldatec.cti.estos;

/**
 * <b>ENetCTILineOpenCommand</b> opens a line object by line ID.
 */
public class ENetCTILineOpenCommand extends ENetCTICommand {
	/**
	 * 
	 * @param lineId the id as long of the ENetCTI-Line
	 */
	public ENetCTILineOpenCommand(long lineId){
		// Same hex line id format used by the other line commands.
		super("ISO-8859-1", true);
		getRequest().put("REQUEST", "LINEOPEN");
		getRequest().put("LINEID", "0x" + Long.toHexString(lineId));
	}
}
