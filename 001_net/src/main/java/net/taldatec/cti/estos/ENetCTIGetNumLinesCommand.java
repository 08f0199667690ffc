package net.taldatec.cti.estos;

/**
 * The <b>ENetCTIGetNumLinesCommand</b> queries the number of available ENetCTI 
 * <b>line</b> objects.
 */
public class ENetCTIGetNumLinesCommand extends ENetCTICommand {
	public ENetCTIGetNumLinesCommand() {
		// Waits for its response, which carries the line count.
		super("ISO-8859-1", true);
		getRequest().put("REQUEST", "NUMLINES");
	}
}
