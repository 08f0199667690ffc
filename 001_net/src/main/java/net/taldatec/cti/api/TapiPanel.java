/*
 * Swing panel that lets the user dial and hang up calls and shows a list of recent offered and
 * ringback calls, driven by an ENetCTITapiClient. Constructor flags pick which controls are added.
 * start() creates the client, which reports back through processTapiEvent; that method updates the
 * integer state, the line selector and the call list, then reflectState maps the state to button
 * enablement, visibility and a gradient background. User actions on the number field, the dial and
 * hang-up buttons, the call list and the info button either go through dial and hangup or are
 * forwarded as TapiActionEvents to the TapiActionListener. Every incoming event except keep-alive
 * requests is also relayed to the registered TapiInfoListeners.
 */
package net.taldatec.cti.api;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LinearGradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.taldatec.cti.estos.ENetCTITapiClient;
import net.taldatec.gui.ColorFactory;
import net.taldatec.gui.NetscapeColor;
import net.taldatec.gui.control.IForm;
import net.taldatec.gui.phone.PhoneNumber;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * Panel with buttons and text field for TAPI functionality.
 */
public class TapiPanel
	extends		JXPanel
	implements	TapiEventListener {

	public static final long serialVersionUID = 0;



	/**
	 * Connection and call states held in state: DOWN until start, INIT while logging in, READY
	 * after a connect event, ERROR after a disconnect event, and DIALING or SPEAKING driven by
	 * call events on the panel's own lines.
	 */
	final public static int STATE_DOWN		= 0;	
	final public static int STATE_INIT		= 1;
	final public static int STATE_ERROR		= 2;
	final public static int STATE_READY		= 3;
	final public static int STATE_DIALING	= 4;
	final public static int STATE_SPEAKING	= 5;

	/**
	 * Bit flags combined in mode: 1 adds the incoming-call list and info button, 2 adds the number
	 * field and dial and hang-up buttons, and 3 adds both groups.
	 */
	final public static int INBOUND			= 1;
	final public static int OUTBOUND		= 2;

	// compound direction inbound and outbound allowed
	public int mode = TapiPanel.STATE_DOWN;

	private ImageIcon call;
	private String callingNumber = null;
	/**
	 * Zero means no call in progress; dial sets both ids, and disconnect and destroyed events
	 * clear them. hangup skips the request while either id is zero.
	 */
	private long currentCallId = 0;
	private long currentLineId = 0;

	private JButton dialButton = new JButton();

	private GDialNumberField dialNumberField;

	private ENetCTITapiClient eNetCTITapiClient = null;

	private ImageIcon hangup;
	private JButton hangupButton = new JButton();

	private String hostName = null;

	/**
	 * Newest-first list of offered and ringback calls, held to at most 101 entries by
	 * processTapiEvent.
	 */
	private GTapiComboBox incomingCallComboBox = null;

	private ImageIcon info;

	private ImageIcon infoDisabled;
	private JButton infoButton = new JButton();

	private Vector<TapiInfoListener> infoListeners = new Vector<TapiInfoListener>();

	/**
	 * Receives user actions (id 0 when a call is chosen, id 1 for info) and resolves numbers to
	 * best names for new list entries.
	 */
	private TapiActionListener l;

	private JComboBox lineIdComboBox = new JComboBox<TapiLine>();

	// all lines allocated
	private TreeMap<String, TapiLine> myLines = new TreeMap<String, TapiLine>();
	/**
	 * Number to dial. It is the trimmed field text after Enter, the raw field text after each key
	 * release, or the number of a chosen call entry; reflectState enables dialing only when it is
	 * non-empty.
	 */
	private String number = null;
	private String password = null;

	private String port = null;
	/**
	 * Holds one of the STATE_ constants. reflectState reads it to set the controls, so most
	 * methods that change it call reflectState afterwards.
	 */
	private int state = STATE_DOWN;
	private JLabel statusLabel = new JLabel("");
	private Vector<TapiLine> tapiLines = null;

	private String userName = null;

	private IForm form;

	/**
	 * Builds the panel. Controls are added left to right only for the directions set in mode, and
	 * rowHeight sizes the call list and info button. The gradient width is the sum of the widths
	 * of the added groups, 205 for outbound and 323 for inbound, so with mode 3 the gradient spans
	 * 528 pixels.
	 */
	public TapiPanel(IForm form, TapiActionListener l, int mode, int rowHeight) {
		setOpaque(false);

		this.form = form;
		this.l = l;
		this.mode = mode;
		int direction = 0;

		// Any exception during setup is printed and the constructor returns normally, so the steps
		// after the failing one are skipped.
		try {
			info = new ImageIcon(getClass().getResource("def/icon-next.png"));
			infoDisabled = new ImageIcon(getClass().getResource("hover/icon-next.png"));
			call = new ImageIcon(getClass().getResource("call.png"));
			hangup = new ImageIcon(getClass().getResource("hangup.png"));
			dialButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialButton_actionPerformed(e);
					}
				});
			dialButton.setIcon(call);
			hangupButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						hangupButton_actionPerformed(e);
					}
				});
			hangupButton.setIcon(hangup);
			dialNumberField = new GDialNumberField(form, "dial");
			dialNumberField.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialNumberField_actionPerformed(e);
					}
				});
			dialNumberField.addFocusListener(
				new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						dialNumberField_focusGained(e);
					}
				});
			dialNumberField.addKeyListener(
				new KeyAdapter() {
					public void keyTyped(KeyEvent e) {
						dialNumberField_keyTyped(e);
					}
					public void keyReleased(KeyEvent keyEvent) {
						dialNumberField_keyReleased(keyEvent);
					}
				});
			infoButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							infoButton_actionPerformed(e);
						}
					});
			infoButton.setIcon(info);
			infoButton.setDisabledIcon(infoDisabled);
			incomingCallComboBox = new GTapiComboBox(form, "calls");
			incomingCallComboBox.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						incomingCallComboBox_actionPerformed(e);
					}
				});
			incomingCallComboBox.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						incomingCallComboBox_itemStateChanged(e);
					}
				});

			setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
			int width = 0;
			lineIdComboBox.setPreferredSize(new Dimension(70, 25));
			// The line selector is added but stays hidden; dial uses its selected item, which is
			// filled from connect events.
			lineIdComboBox.setVisible(false);
			add(lineIdComboBox);

			if ((mode & TapiPanel.OUTBOUND) == TapiPanel.OUTBOUND) {
				dialNumberField.setPreferredSize(new Dimension(150, 25));
				add(dialNumberField);
				
				dialButton.setPreferredSize(new Dimension(20, 25));
				add(dialButton);

				hangupButton.setPreferredSize(new Dimension(20, 25));
				add(hangupButton);
				
				width += 205;
			}

			if ((mode & TapiPanel.INBOUND) == TapiPanel.INBOUND) {
				incomingCallComboBox.setPreferredSize(new Dimension(300, rowHeight));
				add(incomingCallComboBox);

				infoButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
				add(infoButton);
				
				width += 323;
			}

			// Runs before the painters below exist, so this first call sets a null background
			// painter for the initial state.
			reflectState();
			
			int height = 20;
			
			// One half-transparent gradient per state, from light grey to a state colour: red for
			// error, green for speaking, blue for dialing and brown for init. Down and ready use a
			// fully transparent painter.
			Color color2 = ColorFactory.createAlpha(NetscapeColor.RED, 127);
			Color color1 = new Color(240,240,240, 127);
			LinearGradientPaint gradientPaint = new LinearGradientPaint(
				0, 0,
				width,
				height,
				new float[] {0.0f, 1.0f},
				new Color[] {
					color1,
					color2
				});
			
			mattePainterR = new MattePainter(gradientPaint);
			
			color2 = ColorFactory.createAlpha(NetscapeColor.FORESTGREEN, 127);
			color1 = new Color(240,240,240, 127);
			gradientPaint = new LinearGradientPaint(
					0, 0,
					width,
					height,
					new float[] {0.0f, 1.0f},
					new Color[] {
						color1,
						color2
					});
				
			mattePainterG = new MattePainter(gradientPaint);

			color2 = ColorFactory.createAlpha(NetscapeColor.ALICEBLUE, 60);
			color1 = new Color(240,240,240, 127);
			gradientPaint = new LinearGradientPaint(
					0, 0,
					width,
					height,
					new float[] {0.0f, 1.0f},
					new Color[] {
						color1,
						color2
					});
				
			mattePainterY = new MattePainter(gradientPaint);

			color2 = ColorFactory.createAlpha(NetscapeColor.ROSYBROWN, 127);
			color1 = new Color(240,240,240, 127);
			gradientPaint = new LinearGradientPaint(
					0, 0,
					width,
					height,
					new float[] {0.0f, 1.0f},
					new Color[] {
						color1,
						color2
					});
				
			mattePainterP = new MattePainter(gradientPaint);

			mattePainterTrans = new MattePainter(ColorFactory.createAlpha(Color.BLACK, 0));
			
			
			
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	MattePainter mattePainterY = null;

	MattePainter mattePainterR = null;

	MattePainter mattePainterG = null;

	MattePainter mattePainterP = null;

	MattePainter mattePainterTrans = null;

	/**
	 * Only sets the state to speaking; the controls change on the next reflectState call.
	 */
	public void accept() {
		state = STATE_SPEAKING;
	}

	/**
	 * Adds the listener once. The same Vector lock is held while events are fired.
	 */
	public void addTapiInfoListener(TapiInfoListener l) {
		synchronized (infoListeners) {
			if (infoListeners.contains(l) == false) {
				infoListeners.add(l);
			}
		}
	}

	/**
	 * Places a call only in the ready state, with a client and a TapiLine selected; otherwise it
	 * just refreshes the controls. The state stays ready here and moves to dialing only when the
	 * client reports a dialing event for the line.
	 */
	public void dial(String number) {
		System.err.println("Dialing " + number);
		switch (state) {

			case STATE_READY :
				if (eNetCTITapiClient != null) {

					Object o = lineIdComboBox.getSelectedItem();
					if (o != null) {
						if (o instanceof TapiLine) {
							this.number = number;
							dialNumberField.setText(number);
							currentLineId = ((TapiLine) o).getLineId();
							// The returned call id and the line id are kept so hangup can address
							// this call.
							currentCallId = eNetCTITapiClient.dial(((TapiLine) o).getLineId(), number, 0);
							statusLabel.setToolTipText("dialing " + currentCallId);
						}
					}

				}
				break;
		}
		reflectState();
	}

	/**
	 * Moves focus to the hang-up button first, then dials the number last synced from the field by
	 * a key release.
	 */
	public void dialButton_actionPerformed(ActionEvent e) {
		hangupButton.requestFocus();
		if (state == STATE_READY) {
			dial(number);
			reflectState();
		}
	}

	/**
	 * Enter in the field trims the text, writes it back and dials it when ready; for example, "
	 * 123 " becomes "123".
	 */
	public void dialNumberField_actionPerformed(ActionEvent e) {
		number = dialNumberField.getText();
		if (number != null) {
			number = number.trim();
			dialNumberField.setText(number);
			if (state == STATE_READY) {
				dial(number);
				reflectState();
			} 
		}
				
		reflectState();		
	}

	public void dialNumberField_focusGained(FocusEvent e) {
		dialNumberField.selectAll();
	}

	/**
	 * Keeps number in step with the field on every key release, untrimmed, so the dial button
	 * enables as soon as any text exists.
	 */
	public void dialNumberField_keyReleased(KeyEvent keyEvent) {
		number = dialNumberField.getText();

		reflectState();
	}

	public void dialNumberField_keyTyped(KeyEvent e) {
	}

	/**
	 * Calls the listeners in registration order while holding the list's lock, so other threads
	 * cannot add or remove listeners during delivery.
	 */
	public void fireTapiInfoEvent(TapiEvent e) {
		synchronized (infoListeners) {
			for (int i = 0; i < infoListeners.size(); i++) {
				infoListeners.elementAt(i).processTapiEvent(e);
			}
		}
	}

    /**
     * Requests hang-up only while dialing or speaking and with both ids non-zero. The state and
     * ids are reset later by the disconnect or destroyed event, not here.
     */
    public void hangup() {

    	switch (state) {
	        case STATE_DIALING:
	        case STATE_SPEAKING:

	        	if (currentCallId == 0) {
	        		break;
	        	}
	        	if (currentLineId == 0) {
	        		break;
	        	}
            eNetCTITapiClient.hangup(currentLineId, currentCallId);
            break;
        }
		reflectState();
    }

	/**
	 * Returns focus to the number field and hangs up only while dialing or speaking.
	 */
	public void hangupButton_actionPerformed(ActionEvent e) {
		dialNumberField.requestFocus();
		if (state == STATE_DIALING) {

			hangup();
			reflectState();

		} else if (state == STATE_SPEAKING) {
			hangup();
			reflectState();
		}
	}

	/**
	 * Choosing a call copies its number into the field and into the dial number, then sends action
	 * id 0 to the action listener. With nothing selected, the event carries a null call.
	 */
	public void incomingCallComboBox_actionPerformed(ActionEvent e) {
		int i = incomingCallComboBox.getSelectedIndex();

		TapiIncomingCall ic = null;
		if (i != -1) {
			ic = incomingCallComboBox.getItemAt(i);
			dialNumberField.setText(ic.getNumber());
			number = ic.getNumber();
			reflectState();
		}

		TapiActionEvent ta = new TapiActionEvent(this, 0, ic);
		l.processTapiEvent(ta);
	}
	
	public void incomingCallComboBox_itemStateChanged(ItemEvent e) {
		
	}

	/**
	 * Sends action id 1 for the selected call, but only when its best name is non-empty.
	 */
	public void infoButton_actionPerformed(ActionEvent e) {
		int i = incomingCallComboBox.getSelectedIndex();

		if (i != -1) {
			TapiIncomingCall ic = incomingCallComboBox.getItemAt(i);
			if (!ic.getBestName().equals("")) {
				TapiActionEvent ta = new TapiActionEvent(this, 1, ic);
				l.processTapiEvent(ta);
			}
		}
	}

	/**
	 * Keep-alive requests are dropped before any listener sees them. Connect events get the stored
	 * user name and password attached before they are relayed.
	 */
	public void processTapiEvent(TapiEvent e) {

		if (e.getString("REQUEST", "").equals("KEEPALIFE")) {
			return;
		}

		if (e instanceof TapiConnectEvent) {

			 ((TapiConnectEvent) e).setUserName(userName);
			 ((TapiConnectEvent) e).setPassword(password);

		}
		fireTapiInfoEvent(e);
		// On connect, only lines that can call are offered and remembered under their pickup
		// number; later call events are ignored unless their LINENR matches one of these keys.
		// myLines is only cleared on disconnect, so keys from an earlier connect remain.
		if (e instanceof TapiConnectEvent) {

			lineIdComboBox.removeAllItems();
			tapiLines = ((TapiConnectEvent) e).getLines();
			int activeLines = 0;
			for (int i = 0; i < tapiLines.size(); i++) {
				TapiLine tapiLine = tapiLines.elementAt(i);
				if (tapiLine.canCall()) {
					lineIdComboBox.addItem(tapiLine);
					myLines.put(tapiLine.getPickupNumber(), tapiLine);
					activeLines++;
				}
			}
			if (activeLines > 0) {
				lineIdComboBox.setSelectedIndex(0);
			}			
			// The state becomes ready even when no line can call; dial then finds no selected line
			// and does nothing.
			state = STATE_READY;
		} else if (e instanceof TapiDisconnectEvent) {

			tapiLines = null;
			currentLineId = 0;
			currentCallId = 0;
			lineIdComboBox.removeAllItems();
			myLines.clear();
			// A disconnect drops all lines and call ids and shows the error colour until the next
			// connect.
			state = STATE_ERROR;

		} else {

			String event = e.getString("EVENT", "");
		    if (event.equalsIgnoreCase("CNCALLDIALING")) {

		    	String lineNo = e.getString("LINENR", "");
		    	if (myLines.containsKey(lineNo)) {
					statusLabel.setToolTipText("dialing " + currentCallId + " " + e.getLong("CALLID", -1));
					state = STATE_DIALING;
		    	}
		    } else if (event.equalsIgnoreCase("CNCALLCONNECTED")) {

		    	String lineNo = e.getString("LINENR", "");
		    	if (myLines.containsKey(lineNo)) {
					state = STATE_SPEAKING;
					statusLabel.setToolTipText("connect " + currentCallId + " " + e.getLong("CALLID", -1));
		    	}
			} else if (event.equalsIgnoreCase("CNCALLDISCONNECT")) {

		    	String lineNo = e.getString("LINENR", "");
		    	if (myLines.containsKey(lineNo)) {
					state = STATE_READY;
					statusLabel.setToolTipText("disconnect " + currentCallId + " " + e.getLong("CALLID", -1));
					currentCallId = 0;
					currentLineId = 0;
		    	}
			} else if (event.equalsIgnoreCase("CNCALLDESTROYED")) {

		    	String lineNo = e.getString("LINENR", "");
		    	if (myLines.containsKey(lineNo)) {
					state = STATE_READY;
					statusLabel.setToolTipText("destry " + currentCallId + " " + e.getLong("CALLID", -1));
					currentCallId = 0;
					currentLineId = 0;
		    	}
			} else if (event.equalsIgnoreCase("CNCALLOFFERING")) {

		    	String lineNo = e.getString("LINENR", "");
		    	if (myLines.containsKey(lineNo)) {
					// An offered call goes to the top of the list with the flag true and is
					// selected.
					LinkedHashMap remoteContact = (LinkedHashMap) e.getValues().get("REMOTECONTACT_HT");

					if (remoteContact != null) {
						String number = (String) remoteContact.get("CURRENTNUMBERSC");
						if (number != null) {
							String bestName = l.getBestName(number);
							TapiIncomingCall tc = new TapiIncomingCall(number, bestName, true);
							// Caps the list: above 100 entries, the one at index 99 is removed
							// before inserting. A list of 101 therefore drops to 100 and returns
							// to 101.
							if (incomingCallComboBox.getItemCount() > 100) {
								incomingCallComboBox.removeItemAt(99);
							}
							incomingCallComboBox.insertItemAt(tc, 0);
							incomingCallComboBox.setSelectedIndex(0);
						}
					}
		    	}
			} else if (event.equalsIgnoreCase("CNCALLRINGBACK")) {

		    	String lineNo = e.getString("LINENR", "");
		    	if (myLines.containsKey(lineNo)) {
					LinkedHashMap remoteContact = (LinkedHashMap) e.getValues().get("REMOTECONTACT_HT");

					if (remoteContact != null) {
						String number = (String) remoteContact.get("CURRENTNUMBERSC");
						if (number != null) {
							String bestName = l.getBestName(number);
							// Ringback entries are listed like offered calls, but with the flag
							// false and without being selected.
							TapiIncomingCall tc = new TapiIncomingCall(number, bestName, false);
							if (incomingCallComboBox.getItemCount() > 100) {
								incomingCallComboBox.removeItemAt(99);
							}
							incomingCallComboBox.insertItemAt(tc, 0);
						}
					}
		    	}
		    }
		}


		reflectState();
	}

	/**
	 * Maps state to controls. Dial is enabled only when ready with a non-empty number, hang-up
	 * only while dialing or speaking, and the controls are hidden only in the down state.
	 */
	private void reflectState() {

		boolean visible = true;

		switch (state) {
			case STATE_ERROR :
				dialButton.setEnabled(false);
				hangupButton.setEnabled(false);

				this.setBackgroundPainter(mattePainterR);
				repaint();
				break;
			case STATE_INIT :
				dialButton.setEnabled(false);
				hangupButton.setEnabled(false);

				this.setBackgroundPainter(mattePainterP);
				repaint();
				
				break;
			case STATE_DOWN :
				visible = false;
				
				dialButton.setEnabled(false);
				hangupButton.setEnabled(false);

				this.setBackgroundPainter(mattePainterTrans);
				repaint();
				
				break;
			case STATE_READY :
				// dialing requires a number
				if (number != null) {
					if (number.length() > 0) {
						dialButton.setEnabled(true);
					} else {
						dialButton.setEnabled(false);
					}
				} else {
					dialButton.setEnabled(false);
				}
				hangupButton.setEnabled(false);

				this.setBackgroundPainter(mattePainterTrans);
				repaint();
				
				break;
			case STATE_DIALING :
				dialButton.setEnabled(false);
				hangupButton.setEnabled(true);

				this.setBackgroundPainter(mattePainterY);
				repaint();

				break;

			case STATE_SPEAKING :
				dialButton.setEnabled(false);
				hangupButton.setEnabled(true);

				this.setBackgroundPainter(mattePainterG);
				
				repaint();
				
				break;

		}

		if (callingNumber != null) {
			if (callingNumber.length() > 0) {
				infoButton.setEnabled(true);
			} else {
				infoButton.setEnabled(true);
			}
		} else {
			infoButton.setEnabled(true);
		}
			dialNumberField.setVisible(visible);
			dialButton.setVisible(visible);
			hangupButton.setVisible(visible);
			infoButton.setVisible(visible);
			incomingCallComboBox.setVisible(visible);
			statusLabel.setVisible(visible);

	}

	/**
	 * Removes the listener under the same lock that fireTapiInfoEvent holds.
	 */
	public void removeTapiInfoListener(TapiInfoListener l) {
		synchronized (infoListeners) {
			if (infoListeners.contains(l)) {
				infoListeners.remove(l);
			}
		}
	}

	/**
	 * Appends the listed calls to the caller's list in list order, newest first; each entry is a
	 * TapiIncomingCall.
	 */
	public void copyIncomingCalls(List<PhoneNumber> list) {

		if (incomingCallComboBox != null) {
			for (int i = 0; i < incomingCallComboBox.getItemCount(); i++) {
				list.add(incomingCallComboBox.getItemAt(i));				
			}
		}
	}	
	
	/**
	 * Hangs up any active call before stopping the client, then forgets the login data, so start()
	 * without arguments returns early until start(host, port, user, password) is called again.
	 */
	public void shutDown() {
		if (eNetCTITapiClient != null) {
			hangup();
			eNetCTITapiClient.shutDown();
			eNetCTITapiClient = null;
		}
		hostName = null;
		port = null;
		userName = null;
		password = null;
		statusLabel.setToolTipText("");

		state = STATE_DOWN;
		reflectState();
	}


	/**
	 * The tooltip is set before the checks, so it shows "null" for missing login parts. Any null
	 * value makes the method return without connecting.
	 */
	public void start() {
		statusLabel.setToolTipText("login: " + hostName + "." + port + "." + userName);
		if (hostName == null) {
			return;
		}
		if (port == null) {
			return;
		}
		if (userName == null) {
			return;
		}
		if (password == null) {
			return;
		}
		// A running client is shut down and replaced, so calling start again reconnects.
		if (eNetCTITapiClient != null) {
			eNetCTITapiClient.shutDown();
			eNetCTITapiClient = null;
		}
		eNetCTITapiClient = new ENetCTITapiClient();

		Properties properties = new Properties();
		properties.setProperty("hostname", hostName);
		properties.setProperty("port", port);
		properties.setProperty("username", userName);
		properties.setProperty("password", (password != null) ? password : "");
		properties.setProperty("encoding", "ISO-8859-1");
		
		
		eNetCTITapiClient.start(this, properties);
		// Stays in the init state until the client reports a connect or disconnect event through
		// processTapiEvent.
		state = STATE_INIT;
		reflectState();
	}

	/**
	 * Stores the login data and connects; start() returns without connecting if any value is null.
	 */
	public void start(String hostName, String port, String userName, String password) {
		this.hostName = hostName;
		this.port = port;
		this.userName = userName;
		this.password = password;

		start();
	}


	/**
	 * Handles the same events as processTapiEvent but without keep-alive filtering, listener
	 * relay, credential attachment or the LINENR check. Every line is offered regardless of
	 * whether it can call, and a ringback entry opens the call list popup instead of staying
	 * closed.
	 */
	public void XprocessTapiEvent(TapiEvent e) {

		if (e instanceof TapiConnectEvent) {

			lineIdComboBox.removeAllItems();
			tapiLines = ((TapiConnectEvent) e).getLines();

			for (int i = 0; i < tapiLines.size(); i++) {
				lineIdComboBox.insertItemAt(tapiLines.elementAt(i), i);
			}

			if (tapiLines.size() > 0) {
				lineIdComboBox.setSelectedIndex(0);
			}
			
			state = STATE_READY;
		} else if (e instanceof TapiDisconnectEvent) {

			tapiLines = null;
			currentLineId = 0;
			currentCallId = 0;
			lineIdComboBox.removeAllItems();
			state = STATE_ERROR;

		} else {

			String event = e.getString("EVENT", "");

		    if (event.equalsIgnoreCase("CNCALLDIALING")) {

				statusLabel.setToolTipText("dialing " + currentCallId + " " + e.getLong("CALLID", -1));
				state = STATE_DIALING;

		    } else if (event.equalsIgnoreCase("CNCALLCONNECTED")) {

				state = STATE_SPEAKING;
				statusLabel.setToolTipText("connect " + currentCallId + " " + e.getLong("CALLID", -1));

			} else if (event.equalsIgnoreCase("CNCALLDISCONNECT")) {

				state = STATE_READY;
				statusLabel.setToolTipText("disconnect " + currentCallId + " " + e.getLong("CALLID", -1));
				currentCallId = 0;
				currentLineId = 0;

			} else if (event.equalsIgnoreCase("CNCALLDESTROYED")) {

				state = STATE_READY;
				statusLabel.setToolTipText("destry " + currentCallId + " " + e.getLong("CALLID", -1));
				currentCallId = 0;
				currentLineId = 0;

			} else if (event.equalsIgnoreCase("CNCALLOFFERING")) {

				LinkedHashMap remoteContact = (LinkedHashMap) e.getValues().get("REMOTECONTACT_HT");

				if (remoteContact != null) {
					String number = (String) remoteContact.get("CURRENTNUMBERSC");
					if (number != null) {
						String bestName = l.getBestName(number);
						TapiIncomingCall tc = new TapiIncomingCall(number, bestName, true);
						if (incomingCallComboBox.getItemCount() > 100) {
							incomingCallComboBox.removeItemAt(99);
						}
						incomingCallComboBox.insertItemAt(tc, 0);
						incomingCallComboBox.setSelectedIndex(0);
					}
				}

			} else if (event.equalsIgnoreCase("CNCALLRINGBACK")) {

				LinkedHashMap remoteContact = (LinkedHashMap) e.getValues().get("REMOTECONTACT_HT");

				if (remoteContact != null) {
					String number = (String) remoteContact.get("CURRENTNUMBERSC");
					if (number != null) {
						String bestName = l.getBestName(number);
						TapiIncomingCall tc = new TapiIncomingCall(number, bestName, false);
						if (incomingCallComboBox.getItemCount() > 100) {
							incomingCallComboBox.removeItemAt(99);
						}
						incomingCallComboBox.insertItemAt(tc, 0);
						incomingCallComboBox.setPopupVisible(true);
					}
				}

			}
		}
		reflectState();
	}

}
