package net.taldatec.cti.estos;

/**
 * The <b>ENetCTIGetLineDetailsCommand</b> requests detailed information about
 * an ENetCTI line object for a specified line index.
 */
public class ENetCTIGetLineDetailsCommand extends ENetCTICommand {
	/**
	 * 
	 * @param index the index of the line
	 */
	public ENetCTIGetLineDetailsCommand(int index) {
		// The request fields are sent in insertion order; the index is sent as "0x" hex.
		super("ISO-8859-1", true);
		getRequest().put("REQUEST", "LINEDETAILS");
		getRequest().put("INDEX", "0x" + Integer.toHexString(index));
	}
}
