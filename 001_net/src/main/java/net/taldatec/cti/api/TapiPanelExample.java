/*
 * Command-line host of a TapiPanel that prints the panel's events and names callers from a
 * number-to-name map filled from the arguments after the first four.
 */
package net.taldatec.cti.api;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example host of a TapiPanel: shows it in a window, connected to an ENetCTI server, and names
 * callers from a phone book given as number=name arguments.
 * Run: TapiPanelExample host port user password [number=name ...]
 */
public class TapiPanelExample implements TapiActionListener, TapiInfoListener {

	private HashMap<String, String> phoneBook = new HashMap<String, String>();

	/**
	 * Unknown numbers give "", as the listener contract asks, never null.
	 */
	public String getBestName(String number) {
		String name = phoneBook.get(number);
		return (name != null) ? name : "";
	}

	public void processTapiEvent(TapiActionEvent e) {
		// Type 1 is printed as "info", any other type as "selected".
		System.out.println((e.getType() == 1 ? "info: " : "selected: ") + e.getCall());
	}

	public void processTapiEvent(TapiEvent e) {
		if (e instanceof TapiConnectEvent) {
			TapiConnectEvent c = (TapiConnectEvent) e;
			System.out.println("connected as " + c.getUserName() + ", lines " + c.getLines() + ", all open " + c.isAllOpen());
		} else if (e instanceof TapiDisconnectEvent || e.getString("EVENT", "").length() > 0) {
			System.out.println(e);
		}
	}

	public static void main(final String[] args) {
		final TapiPanelExample host = new TapiPanelExample();
		// The first four arguments are the connection settings; split with limit 2 makes
		// "555=Ann=B" map 555 to "Ann=B", while an argument without "=" throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 4; i < args.length; i++) {
			String[] entry = args[i].split("=", 2);
			host.phoneBook.put(entry[0], entry[1]);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("TapiPanel");
				final TapiPanel panel = new TapiPanel(null, host, TapiPanel.INBOUND | TapiPanel.OUTBOUND, 25);
				panel.addTapiInfoListener(host);
				frame.add(panel);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						// Runs before EXIT_ON_CLOSE ends the program, so the panel can shut down
						// first.
						panel.shutDown();
					}
				});
				// Fewer than four arguments throw ArrayIndexOutOfBoundsException here.
				panel.start(args[0], args[1], args[2], args[3]);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
