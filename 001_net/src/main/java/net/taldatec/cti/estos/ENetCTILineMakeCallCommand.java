package net.taldatec.cti.estos;

/**
 * <b>ENetCTILineMakeCallCommand</b> establishes a line call.
 */
public class ENetCTILineMakeCallCommand extends ENetCTICommand {
	/**
	 * 
	 * @param lineId the ENetCTI line id
	 * @param number the phone number to call from this line
	 * @param numberFormat bitmapped field of number formats
	 */
	public ENetCTILineMakeCallCommand(long lineId, String number, 
			int numberFormat) {
		super("ISO-8859-1", true);
		getRequest().put("REQUEST", "LINEMAKECALL");
		getRequest().put("LINEID", "0x" + Long.toHexString(lineId));
		// The number is placed in the XML unescaped; the format bits are sent as hex.
		getRequest().put("NUMBER", number);
		getRequest().put("NUMBERFORMAT", "0x" + Integer.toHexString(numberFormat));
	}
}
