/*
 * Runs a Swing point-of-sale client window that switches between a login panel and a main panel
 * and serves as IBase for its forms, supplying the HTTP client, resources and current language.
 * Class loading installs a protocol handler, registers https for commons-httpclient and picks
 * Nimbus or the system look and feel. main builds the frame from up to five arguments, and start
 * queues StartInvoker on the event thread. StartInvoker creates the client, locks a single
 * instance and shows the login panel through logout. login and loadVersion replace the login panel
 * with PMain, online or from a stored version file under an "offline" overlay. A SESSION_ENDED
 * event brings back the login panel, prefilled with the last credentials.
 */
package net.mibetix.pos.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.gui.ColorFactory;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.GResources;
import net.taldatec.gui.control.IBase;
import net.taldatec.gui.control.IForm;
import net.taldatec.protocol.rl.Handler;
import net.taldatec.transaction.TransactException;
import net.mibetix.crs.app.resources.PosResources;
import net.mibetix.pos.app.forms.PLogin;
import net.mibetix.pos.app.forms.PMain;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

public class PosFrame extends JFrame implements IBase, IForm, IObjEventListener {
	private static final long serialVersionUID = 2L;

	static {
		Handler.install();

		// Makes commons-httpclient use SSLProtocolSocketFactory on port 443 for every https URL in
		// this process.
		Protocol https = new Protocol("https", new SSLProtocolSocketFactory(), 443);
		Protocol.registerProtocol("https", https);

		try {
		    // Prefer Nimbus, fall back to the system look and feel
                    UIManager.LookAndFeelInfo[] al = UIManager.getInstalledLookAndFeels();
                    boolean set = false;
                    for (int i = 0; i < al.length ; i++) {
			System.err.println(al[i].getName());
			if (al[i].getName().equalsIgnoreCase("Nimbus")) {
			    UIManager.setLookAndFeel(al[i].getClassName());
			    set = true;
			   break;
			    }
			}
		    if (!set) {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the current content panel, either PLogin or PMain; login, loadVersion and logout
	 * remove it before adding the next one.
	 */
	private JXPanel panel;
	/**
	 * Stays null until StartInvoker runs, so logout, login and getClient depend on start having
	 * run first.
	 */
	private HttpObjClient client;
	private String urlString;
	private Integer clientNo;
	/**
	 * Key passed to resources.getLanguage on every lookup; toggleLanguage switches it between
	 * de_DE and en_GB.
	 */
	private String isoLanguageCode = "de_DE";
	private String debugUid;
	private String debugPwd;
	/**
	 * Credentials from the last login or loadVersion. The next logout prefills the login form with
	 * them and clears them once used.
	 */
	private String restorePwd = null;
	private String restoreUser = null;
	private GResources resources;
	
	public String getIsoLanguageCode() {
	    return this.isoLanguageCode;
	}
	
	public void setIsoLanguageCode(String languageCode) {
	    this.isoLanguageCode = languageCode;
	}

	/**
	 * The only constructor sets this to true, so the version2 branches are the ones taken.
	 */
	private boolean version2 =false;

	/**
	 * The language is fixed to de_DE whatever the default locale printed here is; both branches
	 * use PosResources, and the version2 branch also makes option panes and panels white for the
	 * whole application.
	 */
	public PosFrame(String urlString, Integer clientNo, String site, String debugUid, String debugPwd) {
		this.urlString = urlString;
		this.clientNo = clientNo;
		this.version2 = true;
		this.debugUid = debugUid;
		this.debugPwd = debugPwd;
		System.err.println("" + Locale.getDefault().getLanguage());
		isoLanguageCode = "de_DE";
		if (version2) {
			this.resources = new PosResources();
			UIManager.put("OptionPane.background", Color.white);
		        UIManager.put("Panel.background", Color.white);
		} else {
			this.resources = new PosResources();
		}
	}

	/**
	 * Ends the server session before tearing down PMain, then installs a fresh PLogin. The window
	 * is centred at 900x550: with 1920x1040 usable bounds, x = 960-450 = 510 and y = 520-275 =
	 * 245.
	 */
	public void logout() {
		if (!version2) {
			setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
			}
		client.logout(urlString);
		if (panel != null) {
		    if (panel instanceof PMain) {
			((PMain)panel).cleanup();
			}
		    getContentPane().remove(panel);
		}
		panel = new PLogin(this, version2);
    	        if (restoreUser != null && restorePwd != null) {
    	            ((PLogin)panel).setUserNmAndPwd(restoreUser, restorePwd);
    	            }
		getContentPane().add(panel);
		glassPanel = null;
		if (version2) {
		    setLocation(new Point(new Double(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getWidth() / 2.0 - 450.0).intValue(), new Double(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getHeight() / 2.0 - 275.0).intValue()));
		    setSize(new Dimension(900, 550));
		    }
		getCurrentLanguage().updateCascade(this);
        if (restoreUser != null && restorePwd != null) {
	            // Focus is requested later through invokeLater so the new panel is laid out first;
	            // with restored credentials the login control gets focus, otherwise the first
	            // field does.
	            SwingUtilities.invokeLater(new FocusInvoker(((PLogin)panel).getLoginFocus()));
		    restorePwd = null;
		    restoreUser = null;
		    } else {
		        SwingUtilities.invokeLater(new FocusInvoker(((PLogin)panel).getFirstFocus()));
		}
	}
	
        /**
         * Queued by loadVersion so the read-only cache is initialised after PMain is shown.
         */
        private class ReadOnlyInitInvoker implements Runnable {
                public void run() {
		    getBase().getClient().initReadOnlyCache();
	        }
	}

	private class FocusInvoker implements Runnable {
		private Component c;
		public FocusInvoker(Component c) {
			this.c = c;
		}
		public void run() {
			this.c.requestFocus();
		}
	}

	private GlassPanel glassPanel = null;
	
	/**
	 * Transparent overlay for offline mode: large red "offline" text tilted in the centre, the
	 * version date below it, and text rotated by 3π/2 on the west edge.
	 */
	private class GlassPanel extends JXPanel {
		private static final long serialVersionUID = 1L;
		private JXLabel text = new JXLabel();
		private JXLabel date = new JXLabel();
    private JXLabel textWest = new JXLabel();

		public GlassPanel() {
			setOpaque(false);
			setLayout(new BorderLayout());
			textWest.setHorizontalAlignment(SwingUtilities.CENTER);
			textWest.setTextRotation(Math.PI * 3 / 2);
			// Derived from text's font before text's own font is set, so it starts from the
			// default label font.
			textWest.setFont(text.getFont().deriveFont(Font.BOLD, 28F));
			if (PosFrame.this.version2) {
			textWest.setForeground(ColorFactory.createAlpha(Color.RED.darker(), 128));
      } else {
      textWest.setForeground(ColorFactory.createAlpha(Color.ORANGE, 192));
      }
		  text.setHorizontalAlignment(SwingUtilities.CENTER);
			text.setTextRotation(Math.PI * 2 - 0.3);
			date.setHorizontalAlignment(SwingUtilities.CENTER);
			date.setVerticalAlignment(SwingUtilities.BOTTOM);
			text.setFont(text.getFont().deriveFont(Font.BOLD, 102F));
			text.setForeground(ColorFactory.createAlpha(Color.RED, 96));
			date.setFont(text.getFont().deriveFont(Font.BOLD, 48F));
			date.setForeground(ColorFactory.createAlpha(Color.RED, 96));
			add(text, BorderLayout.CENTER);
			add(date, BorderLayout.SOUTH);
			add(textWest, BorderLayout.WEST);
		}

		private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

		/**
		 * Also fills the centre label with the localised "offline" message, so the overlay shows
		 * no text until this is called.
		 */
		public void setDate(Date d) {
			String t = getBase().getCurrentLanguage().getText("message", "offline");
			date.setText(sdf.format(d));
			text.setText(t);
		}
		
		public void setSaloonNm(String saloonNm) {
          textWest.setText(saloonNm);
		  }
	}

	/**
	 * Shows the overlay before the load, so a TransactException leaves the overlay visible and the
	 * old panel in place. On success the credentials are kept for logout, PMain is built in
	 * offline mode (true) without maximising, and read-only cache setup is queued.
	 */
	public void loadVersion(File file, String userName, String password)
			throws TransactException {

		glassPanel = new GlassPanel();
		super.setGlassPane(glassPanel);
		getGlassPane().setVisible(true);

		Date d = getBase().getClient().loadVersion(this, "pos", clientNo, file, userName, password);

		restorePwd = password;
		restoreUser = userName;
                glassPanel.setDate(d);

		if (panel != null) {
			getContentPane().remove(panel);
		}

		panel = new PMain(this, version2, true);
		getContentPane().add(panel);

		getCurrentLanguage().updateCascade(this);

		validate();
		panel.requestFocus();
		SwingUtilities.invokeLater(new ReadOnlyInitInvoker());
	}

	/**
	 * Returns stored versions keyed by date, or null when the client call throws anything.
	 */
	public TreeMap<Date, File> getVersions() {
		try {
			return getBase().getClient().getVersions("pos", clientNo);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the lowercase hex MD5 of the string's default-charset bytes, 32 characters long, or
	 * null for null input or a digest failure; the 0xFF mask makes byte -1 print as "ff".
	 */
	public static String md5(String s) {
		if (s != null) {
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.reset();
				md5.update(s.getBytes());
				byte[] result = md5.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < result.length; i++) {
					hexString.append(String.format("%02x", 0xFF & result[i]));
				}
				return hexString.toString();
			} catch (Exception ign) {
				ign.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * The computer name is tried from COMPUTERNAME and then from "hostname". Whenever the local
	 * host lookup succeeds, that name replaces both, and an empty string remains if all three
	 * fail. It is lowercased and sent with the MD5 of the password and a fixed 1. If client.login
	 * throws, the panel and stored credentials stay as they were.
	 */
	public void login(String loginNm, String loginPwd)
			throws TransactException {
		String computerName = null;
		this.getVersions();

		try {
			computerName = System.getenv("COMPUTERNAME");
		} catch (Exception e) {
		}
		if (computerName == null) {
			try {
				computerName = System.getenv("hostname");
			} catch (Exception e) {

			}
		}

		try {
			InetAddress addr = InetAddress.getLocalHost();
			computerName = addr.getHostName();
		} catch (Exception e) {
		}

		if (computerName == null) {
			computerName = "";
		}

		computerName = computerName.toLowerCase();

		System.err.println(">> " + computerName + " " + clientNo);

		client.login(this, urlString, new Integer(1), loginNm, md5(loginPwd), computerName);

		restorePwd = loginPwd;
		restoreUser = loginNm;

		if (panel != null) {
			getContentPane().remove(panel);
		}
		glassPanel = new GlassPanel();
		super.setGlassPane(glassPanel);
		getGlassPane().setVisible(true);

		// Unlike loadVersion, the online main panel is shown maximised.
		setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
		panel = new PMain(this, version2, false);
		getContentPane().add(panel);

		getCurrentLanguage().updateCascade(this);

		validate();
		panel.requestFocus();
	}

	@Override
	public boolean hasInterestIn(ObjEvent e) {
		return true;
	}

	@Override
	public void processObjEvent(ObjEvent e) {
	    // logout replaces PMain with PLogin, so a SESSION_ENDED event is not forwarded to PMain;
	    // other events reach PMain only while it is the current panel.
	    try {
		switch (e.getType()) {
		case ObjEvent.SESSION_ENDED:
		   logout();
		   break;
		}
	    } catch (Exception e1) {
		e1.printStackTrace();
	    }
	    if (panel != null && panel instanceof PMain) {
		    ((PMain)panel).processObjEvent(e);
	    }
	}

	/**
	 * Runs on the event thread. A failed instance lock shows the "multiple_instances" error and
	 * exits with -1. Otherwise the login panel is built, and a debug login is attempted whenever a
	 * debug password was given; a failed debug login is printed and leaves the login form showing.
	 */
	private class StartInvoker implements Runnable {

		public void run() {
			client = new HttpObjClient("pos", clientNo, true, true);

			if (!getClient().lockInstance("pos", clientNo)) {
				message(PosFrame.this, "error", "multiple_instances");
				System.exit(-1);
			}

			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			logout();
			if (debugPwd != null) {
				try {
					login(debugUid, debugPwd);
				} catch (TransactException e) {
					e.printStackTrace();
				}
			}
			setVisible(true);
			getCurrentLanguage().updateCascade(getContentPane());
		}

	}

	public void start() {
		SwingUtilities.invokeLater(new StartInvoker());
	}

	/**
	 * Arguments in order: server base (suffixed with "/servlet"), site, client number, debug user,
	 * debug password. A missing argument leaves its default, and a non-numeric client number
	 * throws NumberFormatException before any window appears.
	 */
	public static void main(String[] args) {
		String urlString = "";
		if (args.length >= 1) {
			urlString = args[0] + "/servlet";
		}
		String site = "-";
		if (args.length >= 2) {
			site = args[1];
		}
		Integer clientNo = null;
		if (args.length >= 3) {
			clientNo = new Integer(args[2]);
		}
		String debugUid = null;
		if (args.length >= 4) {
			debugUid = args[3];
		}
		String debugPwd = null;
		if (args.length >= 5) {
			debugPwd = args[4];
		}

		PosFrame frame = new PosFrame(urlString, clientNo, site, debugUid,
				debugPwd);
		frame.start();

	}

	/**
	 * Both the title and the text are looked up as keys in the "message" section before the error
	 * dialog is shown.
	 */
	public void message(Component comp, String title1, String text1) {
		String title = getBase().getCurrentLanguage().getText("message", title1);
		String text = getBase().getCurrentLanguage().getText("message", text1);
		JOptionPane.showMessageDialog(comp, text, title,
				JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public HttpObjClient getClient() {
		return client;
	}

	@Override
	public GLanguage getCurrentLanguage() {
		return resources.getLanguage(this.isoLanguageCode);
	}

	@Override
	public String getUrlString() {
		return urlString;
	}

	@Override
	public IBase getBase() {
		return this;
	}

	@Override
	public String getFormId() {
		return "frame";
	}

	@Override
	public void updateLanguage(GLanguage language) {
		// A missing title icon clears the frame icon instead of keeping the previous one.
		setTitle(language.getText(getFormId(), "title"));
		ImageIcon i = language.getImageIcon(getFormId(), "title");
		setIconImage(i == null ? null : i.getImage());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public GResources getResources() {
		return resources;
	}

	@Override
	public void setCurrentLanguage(String key) {
		// Reapplies texts through the whole frame so every form picks up the new language at once.
		isoLanguageCode = key;
		getCurrentLanguage().updateCascade(this);
	}

	@Override
	public boolean hasPermission(int permissionNo) {
		// Every permission number is granted.
		return true;
	}

	public void setSaloonNm(String saloonNm) {
	}
	
	public void toggleLanguage() {
	    // Any code other than de_DE, including en_GB, switches back to de_DE.
	    if (this.isoLanguageCode.equals("de_DE")) {
	        setCurrentLanguage("en_GB");
	    } else {
	        setCurrentLanguage("de_DE");
	    }
	}
}
