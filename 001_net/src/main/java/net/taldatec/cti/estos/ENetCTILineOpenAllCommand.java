package net.taldatec.cti.estos;

/**
 * <b>ENetCTILineOpenAllCommand</b> opens all available ENetCTI line objects.
 */
public class ENetCTILineOpenAllCommand extends ENetCTICommand {
	public ENetCTILineOpenAllCommand(){
		// Registered as waiting so the reply can be matched by id.
		super("ISO-8859-1", true);
		getRequest().put("REQUEST", "LINEOPENALL");
	}
}
