/*
 * Bridges an ENetCTI client connection to the TapiClient API on a single worker thread that owns
 * the ENetCTIClient. start stores the listener and properties and starts the thread. run then
 * drains one shared queue, fed both by postCommand and by processENetCTIEvent, so outgoing
 * commands and incoming events are handled one at a time in arrival order. A connect event runs
 * the login and line discovery sequence before ready is set. dial and hangup block their caller
 * for up to ten seconds per command and do nothing while ready is false.
 */
package net.taldatec.cti.estos;

import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

import net.taldatec.cti.api.TapiClient;
import net.taldatec.cti.api.TapiConnectEvent;
import net.taldatec.cti.api.TapiDisconnectEvent;
import net.taldatec.cti.api.TapiEvent;
import net.taldatec.cti.api.TapiEventListener;
import net.taldatec.cti.api.TapiLine;

public class ENetCTITapiClient extends Thread implements TapiClient, ENetCTIEventListener {

	private ENetCTIClient eNetCTIClient;
	private Properties properties;
	private TapiEventListener l;
	private boolean stop;
	/**
	 * Holds both outgoing ENetCTICommand objects and incoming ENetCTIEvent objects; guarded by its
	 * own monitor, which postCommand notifies.
	 */
	private Vector commandQueue = new Vector();
	/**
	 * Monitor on which run signals, after the connection is shut down, so that shutDown can stop
	 * waiting.
	 */
	private Object downSem = new Object();
	/**
	 * Set only after the connect sequence in run finishes and cleared on disconnect; dial and
	 * hangup refuse to work while it is false.
	 */
	private boolean ready = false;
	/**
	 * True when start was called on the Swing event thread; listener callbacks are then deferred
	 * to that thread instead of running on this worker thread.
	 */
	private boolean useInvoker = false;
	private boolean running = false;
	
	/**
	 * Carries one event to the listener so that SwingUtilities.invokeLater can deliver it on the
	 * event dispatch thread.
	 */
	private class TapiEventInvoker implements Runnable {
		
		TapiEvent e;
		TapiEventListener l;
		
		public TapiEventInvoker(TapiEventListener l, TapiEvent e) {
			this.l = l;
			this.e = e;
		}
		
		public void run() {
			l.processTapiEvent(e);
		}
	}
	
	/***
	 * @see net.taldatec.cti.api.TapiClient#dial(long, java.lang.String, int)
	 */
	public long dial(long lineId, String number, int numberFormat) {
		// The line is opened first and the call is placed only if the open returned 1. The REPLY
		// field of the make-call response is returned, or -1 on any failure or timeout.
		if (!ready) {
			return -1;
		}
		ENetCTILineOpenCommand eNetCTILineOpenCommand = new ENetCTILineOpenCommand(lineId);
		postCommand(eNetCTILineOpenCommand);
		int result = eNetCTILineOpenCommand.waitForCompletion(10000);
		if (result == 1) {
			ENetCTILineMakeCallCommand eNetCTILineMakeCallCommand = new ENetCTILineMakeCallCommand(lineId, number, numberFormat);
			postCommand(eNetCTILineMakeCallCommand);
			result = eNetCTILineMakeCallCommand.waitForCompletion(10000);
			if (result == 1) {
				return eNetCTILineMakeCallCommand.getENetCTIResponse().getLong("REPLY", -1);
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Called from the worker thread. The listener runs either right here or later on the event
	 * thread, depending on where start was called.
	 */
	public void fireTapiEvent(TapiEvent e) {
		if (useInvoker) {
			SwingUtilities.invokeLater(new TapiEventInvoker(l, e));
		} else {
			l.processTapiEvent(e);
		}
	}

	public void hangup(long lineId, long callId) {
		if (!ready) {
			return;
		}
		ENetCTILineOpenCommand eNetCTILineOpenCommand = new ENetCTILineOpenCommand(lineId);
		postCommand(eNetCTILineOpenCommand);
		// A failed or timed-out open skips the drop entirely, and the drop result itself is not
		// reported back.
		int result = eNetCTILineOpenCommand.waitForCompletion(10000);
		if (result == 1) {
			ENetCTILineDropCallCommand eNetCTILineDropCallCommand = new ENetCTILineDropCallCommand(lineId, callId);
			postCommand(eNetCTILineDropCallCommand);
			result = eNetCTILineDropCallCommand.waitForCompletion(10000);
		}
	}

	/**
	 * Appends and wakes the run loop, which may be parked in its one-second wait.
	 */
	public void postCommand(Object o) {
		synchronized (commandQueue) {
			commandQueue.add(o);
			commandQueue.notify();
		}
	}

	/***
	 * @see net.taldatec.cti.estos.ENetCTIEventListener#processENetCTIEvent(net.taldatec.cti.estos.ENetCTIEvent)
	 */
	public void processENetCTIEvent(ENetCTIEvent e) {
		postCommand(e);
	}

	/***
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		running = true;
		eNetCTIClient = new ENetCTIClient(this, properties.getProperty("hostname"), Integer.parseInt(properties.getProperty("port")), properties.getProperty("encoding"));
		eNetCTIClient.start();
		while (!stop) {
			Object o = null;
			synchronized (commandQueue) {
				if (commandQueue.size() == 0) {
					try {
						// The timed wait makes the loop look at stop at least once a second, even
						// when nothing is posted.
						commandQueue.wait(1000);
					} catch (InterruptedException iex1) {
					}
				}
				if (commandQueue.size() > 0) {
					o = commandQueue.remove(0);
				}
			}	
			if (o != null) {
				if (o instanceof ENetCTIConnectEvent) {
					// Bei Login Id und Password von System munter machen
					ENetCTILoginCommand eNetCTILoginCommand = new ENetCTILoginCommand(properties.getProperty("username"), properties.getProperty("password",""));
					eNetCTIClient.postCommand(eNetCTILoginCommand);
					int result = eNetCTILoginCommand.waitForCompletion(10000);
					if (result == 1) {
						// Erfolgreich eingeloggt
						ENetCTIGetNumLinesCommand eNetCTIGetNumLinesCommand = new ENetCTIGetNumLinesCommand();
						eNetCTIClient.postCommand(eNetCTIGetNumLinesCommand);
						result = eNetCTIGetNumLinesCommand.waitForCompletion(10000);
						if (result == 1) {
							// Anzahl Leitungen bekannt
							TapiConnectEvent tapiConnectEvent = new TapiConnectEvent(this);
							// A missing NUMLINES gives -1, so the loop below runs zero times and
							// the connect event carries no lines.
							int numLines = (int)eNetCTIGetNumLinesCommand.getENetCTIResponse().getLong("NUMLINES", -1);
							for (int i=0;i<numLines;i++) {
								ENetCTIGetLineDetailsCommand eNetCTIGetLineDetailsCommand = new ENetCTIGetLineDetailsCommand(i);
								eNetCTIClient.postCommand(eNetCTIGetLineDetailsCommand);
								result = eNetCTIGetLineDetailsCommand.waitForCompletion(10000);
								if (result == 1) {
									int reply = (int)eNetCTIGetLineDetailsCommand.getENetCTIResponse().getLong("REPLY", -1);
									// Only lines whose details REPLY is 0 are added; other indexes
									// are skipped silently.
									if (reply == 0) {
										// Fuer jede Einzelne Leitung
										TapiLine tapiLine = new TapiLine();
										tapiLine.setLineId(eNetCTIGetLineDetailsCommand.getENetCTIResponse().getLong("LINEID", -1));
										tapiLine.setLineName(eNetCTIGetLineDetailsCommand.getENetCTIResponse().getString("LINENAME", ""));
										tapiLine.setDisplayName(eNetCTIGetLineDetailsCommand.getENetCTIResponse().getString("DISPLAYNAME", ""));
										tapiLine.setPickupNumber(eNetCTIGetLineDetailsCommand.getENetCTIResponse().getString("PICKUPNUMBER", ""));
										tapiLine.setAccess(eNetCTIGetLineDetailsCommand.getENetCTIResponse().getLong("ACCESS", -1));
										tapiConnectEvent.addTapiLine(tapiLine);
									}
								}
							}
							ENetCTILineOpenAllCommand eNetCTILineOpenAllCommand = new ENetCTILineOpenAllCommand();
							eNetCTIClient.postCommand(eNetCTILineOpenAllCommand);
							result = eNetCTILineOpenAllCommand.waitForCompletion(10000);
							if (result == 1) {
								int reply = (int)eNetCTILineOpenAllCommand.getENetCTIResponse().getLong("REPLY", -1);
								if (reply == 0) {
									tapiConnectEvent.setAllOpen(true);
								}
							}
							// Set even if open-all failed; only allOpen records whether every line
							// was opened.
							ready = true;
							fireTapiEvent(tapiConnectEvent);
						}
					}
				} else if (o instanceof ENetCTIDisconnectEvent) {
					ready = false;
					fireTapiEvent(new TapiDisconnectEvent(this));
				} else if (o instanceof ENetCTICommand) {
					ENetCTICommand eNetCTICommand = (ENetCTICommand)o;
					// Commands posted by dial or hangup reach the connection only here, on the
					// worker thread.
					eNetCTIClient.postCommand(eNetCTICommand);
				} else if (o instanceof ENetCTIEvent) {
					// Any other ENetCTIEvent is passed on as a generic TapiEvent built from its
					// values.
					fireTapiEvent(TapiEvent.createEvent(this, ((ENetCTIEvent)o).getValues()));
				}
			}
		}
		eNetCTIClient.shutDown();
		running = false;
		// Wakes a shutDown caller that is blocked on downSem.
		synchronized (downSem) {
			downSem.notifyAll();
		}
	}

	/***
	 * @see net.taldatec.cti.api.TapiClient#shutDown()
	 */
	public void shutDown() {
		// The loop sees stop within about a second. The wait is capped at one second, so shutDown
		// returns even if run has not yet signalled downSem.
		stop = true;
		synchronized (downSem) {
			if (super.isAlive() && running) {
				try {
					downSem.wait(1000);
				} catch (InterruptedException iex1) {}
			}
		}
	}

	/***
	 * @see net.taldatec.cti.api.TapiClient#start(net.taldatec.cti.api.TapiEventListener, java.util.Properties)
	 */
	public void start(TapiEventListener l, Properties properties) {
		this.l = l;
		this.properties = properties;
		// Must be checked on the caller's thread, before super.start, because run executes on a
		// different thread.
		if (SwingUtilities.isEventDispatchThread()) {
			useInvoker = true;
		}
		super.start();
	}
}
