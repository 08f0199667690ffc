package net.taldatec.cti.estos;

public class ENetCTILoginCommand extends ENetCTICommand {
	/**
	 * 
	 * @param user the name of the user that should be authenticated for the ENetCTIServer
	 * @param password the password of the user
	 */
	public ENetCTILoginCommand(String user, String password) {
		super("ISO-8859-1", true);
		getRequest().put("REQUEST", "LOGIN");
		getRequest().put("USER", user);
		getRequest().put("PASSWORD", password);
		// Fixed protocol values in the server's hex notation; the machine and user names are added
		// only when the environment defines them.
		getRequest().put("VERSION", "0x0000005");
		getRequest().put("CLIENTVERSION", "0x0000001");
		String s = System.getenv("COMPUTERNAME");
		if(s != null){
			getRequest().put("CLIENTCOMPUTERNAME", s);
		}
		s = System.getenv("USERNAME");
		if(s != null){
			getRequest().put("CLIENTCOMPUTERUSERNAME", s);
		}
	}
}
