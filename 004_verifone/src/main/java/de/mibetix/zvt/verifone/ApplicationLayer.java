/*
 * Runs a request/response session with a remote device on top of LinkLayer, moving between
 * disconnected, init, ready and transact states. On connect it queues a registration APDU and arms
 * a deadline. A completion then moves it to ready, optionally after an initialisation that runs
 * like a transaction. A caller thread in send claims the ready state through forwardState, queues
 * its APDU and waits on that object. The link thread delivers each message to onApdu, which
 * appends it to the waiting APDU and wakes the caller on abort, completion or unexpected input;
 * onIdle does the same on timeout and onDisconnect on disconnect. The fields state, timeout and
 * transactionApdu are written from both threads.
 */
package de.mibetix.zvt.verifone;

import de.mibetix.zvt.verifone.apdu.APDU;
import de.mibetix.zvt.verifone.apdu.api.AbortAPDU;
import de.mibetix.zvt.verifone.apdu.api.CompletionAPDU;
import de.mibetix.zvt.verifone.apdu.api.DisconnectAPDU;
import de.mibetix.zvt.verifone.apdu.api.InitialisationAPDU;
import de.mibetix.zvt.verifone.apdu.api.IntermediateStatusInformationAPDU;
import de.mibetix.zvt.verifone.apdu.api.PrintBlockTextAPDU;
import de.mibetix.zvt.verifone.apdu.api.PrintLineAPDU;
import de.mibetix.zvt.verifone.apdu.api.RegistrationAPDU;
import de.mibetix.zvt.verifone.apdu.api.ResponseAPDU;
import de.mibetix.zvt.verifone.apdu.api.StatusEnquiryAPDU;
import de.mibetix.zvt.verifone.apdu.api.StatusInformationAPDU;

import java.io.IOException;

public class ApplicationLayer {
	/**
	 * Sixty seconds, re-armed on each expected message, so it bounds the gap between messages
	 * rather than a whole transaction.
	 */
	private static final long TIMEOUT = 60 * 1000;

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTED = 1;
	private static final int STATE_INIT = 2;
	private static final int STATE_READY = 3;
	private static final int STATE_TRANSACT = 4;

	private final LinkLayer linkLayer;
	private final String password;
	private final boolean requiredEditable;
	private final boolean requiredInitialisation;
	private final boolean requiredStatusEnquiry;

	/**
	 * APDU a caller is blocked on in send, which is also its wait monitor; null when no caller
	 * waits.
	 */
	private APDU transactionApdu = null;
	private int state = STATE_DISCONNECTED;
	/**
	 * Counts onIdle calls, which the physical thread makes roughly every 100 ms while nothing is
	 * read.
	 */
	private int idles = 0;

	/**
	 * Absolute deadline in epoch milliseconds; 0 means disarmed.
	 */
	private long timeout = 0;

	public ApplicationLayer(	final String hostname, 
														final int port, 
														final boolean debug, 
														final String password, 
														final boolean requiredEditable, 
														final boolean requiredInitialisation,
														final boolean requiredStatusEnquiry) 
	{
		this.linkLayer = new LinkLayer(this, hostname, port, debug);
		this.password = password;
		this.requiredEditable = requiredEditable;
		this.requiredInitialisation = requiredInitialisation;
		this.requiredStatusEnquiry = requiredStatusEnquiry;
	}
	
	public void onConnect() {
		System.out.println("CONNECTED");
		this.state = STATE_CONNECTED;
		
		// LinkLayer.send only queues, and the queue is flushed on a later idle pass once the link
		// layer has reached its sync state.
		linkLayer.send(new RegistrationAPDU(this.password, this.requiredEditable));
		
		this.idles = 0;
		this.timeout = 0;
		this.state = STATE_INIT;
		this.timeout = System.currentTimeMillis() + TIMEOUT;
	}
	
	/**
	 * parseAPDU may yield null for an unknown code; null matches no instanceof test, so it takes
	 * the else branch and resets the link. In the ready or disconnected state no case matches and
	 * the message is dropped without a reply.
	 */
	public void onApdu(final int command, final int function, byte[] data) {
		final APDU apdu = APDU.parseAPDU(command, function);
		System.out.println("APDU > " + apdu);
		if(apdu != null) {
			apdu.setData(data);
		}
		
		switch(state) {
		case STATE_INIT:
			if (apdu instanceof ResponseAPDU) {
				this.timeout = System.currentTimeMillis() + TIMEOUT;
			} else if(apdu instanceof CompletionAPDU) {
				linkLayer.send(new ResponseAPDU());
				
				this.timeout = 0;
				this.idles = 0;
				this.state = STATE_READY;

				// The initialisation runs with no waiting caller, so its replies are acknowledged
				// but not stored, and its completion returns the state to ready.
				if(this.requiredInitialisation) {
					this.timeout = System.currentTimeMillis() + TIMEOUT;
					linkLayer.send(new InitialisationAPDU(this.password));
					this.state = STATE_TRANSACT;
				} else {
					this.state = STATE_READY;
				}
			} else {
				// Any other message during registration ends the session: the physical layer
				// closes the socket and reconnects, and onConnect registers again.
				this.transactionApdu = null;
				linkLayer.reset();
			}
			break;
		case STATE_TRANSACT:
			// A plain response is not acknowledged; it only extends the deadline.
			if(apdu instanceof ResponseAPDU) {
				// the waiting sender is only woken up by abort or completion
				if(this.transactionApdu != null) {
					synchronized(this.transactionApdu) {
						this.transactionApdu.append(apdu);
					}
				}
				this.timeout = System.currentTimeMillis() + TIMEOUT;
			} else if(apdu instanceof StatusInformationAPDU) {
				if(this.transactionApdu != null) {
					synchronized(this.transactionApdu) {
						this.transactionApdu.append(apdu);
					}
				}
				this.timeout = System.currentTimeMillis() + TIMEOUT;
				// Status, print and intermediate messages are acknowledged so the device continues
				// the transaction.
				linkLayer.send(new ResponseAPDU());
			} else if(apdu instanceof IntermediateStatusInformationAPDU) {
				if(this.transactionApdu != null) {
					synchronized(this.transactionApdu) {
						this.transactionApdu.append(apdu);
					}
				}
				this.timeout = System.currentTimeMillis() + TIMEOUT;
				linkLayer.send(new ResponseAPDU());
			} else if(apdu instanceof PrintLineAPDU) {
				if(this.transactionApdu != null) {
					synchronized(this.transactionApdu) {
						this.transactionApdu.append(apdu);
					}
				}
				this.timeout = System.currentTimeMillis() + TIMEOUT;
				linkLayer.send(new ResponseAPDU());
			} else if(apdu instanceof PrintBlockTextAPDU) {
				if(this.transactionApdu != null) {
					synchronized(this.transactionApdu) {
						this.transactionApdu.append(apdu);
					}
				}
				this.timeout = System.currentTimeMillis() + TIMEOUT;
				linkLayer.send(new ResponseAPDU());
			} else if(apdu instanceof AbortAPDU) {
				if(this.transactionApdu != null) {
					synchronized(this.transactionApdu) {
						this.transactionApdu.append(apdu);
						// notifyAll while holding the monitor; the caller resumes in send only
						// after this block releases it.
						this.transactionApdu.notifyAll();
					}
				}
				// Cleared so later messages are not appended to a finished transaction.
				this.transactionApdu = null;
				linkLayer.send(new ResponseAPDU());

				this.timeout = 0;
				this.idles = 0;
				this.state = STATE_READY;
			} else if(apdu instanceof CompletionAPDU) {
				if(this.transactionApdu != null) {
					synchronized(this.transactionApdu) {
						this.transactionApdu.append(apdu);
						this.transactionApdu.notifyAll();
					}
				}
				
				this.transactionApdu = null;
				linkLayer.send(new ResponseAPDU());
				
				this.timeout = 0;
				this.idles = 0;
				this.state = STATE_READY;
			} else {
				// Wakes the caller without appending, so no abort or completion appears among its
				// replies.
				if(this.transactionApdu != null) {
					synchronized(this.transactionApdu) {
						this.transactionApdu.notifyAll();
					}
				}
				
				this.transactionApdu = null;
				linkLayer.reset();
			}
			break;
		}
	}

	public void onIdle() {
		if(this.requiredStatusEnquiry) {
			// Checked before the increment, so the first enquiry goes out on the 10002nd idle
			// call, about 1000 s of silence at 100 ms per call.
			if(this.idles > 10000) {
				this.idles = 0;
				if(this.state == STATE_READY) {
					// forwardState keeps the enquiry from overlapping a caller's transaction; with
					// no transactionApdu set, its replies are acknowledged but not stored.
					if(this.forwardState(STATE_TRANSACT)) {
						final StatusEnquiryAPDU apdu = new StatusEnquiryAPDU();
						this.timeout = System.currentTimeMillis() + TIMEOUT;
						linkLayer.send(apdu);
						System.out.println("SEND > " + apdu);
					}
				}
			}
			this.idles++;
		}
		
		// On expiry the state is left unchanged; the reset leads to onDisconnect and a fresh
		// onConnect that re-registers.
		if(this.timeout != 0 && System.currentTimeMillis() > this.timeout) {
			this.timeout = 0;
			
			System.out.println("****************************************");
			
			if(this.transactionApdu != null) {
				synchronized(this.transactionApdu) {
					this.transactionApdu.notifyAll();
				}
			}
			this.transactionApdu = null;
			linkLayer.reset();
		}
	}

	public void onDisconnect() {
		if(this.transactionApdu != null) {
			synchronized(this.transactionApdu) {
				// The appended DisconnectAPDU lets the woken caller tell a dropped link from an
				// abort or completion.
				this.transactionApdu.append(new DisconnectAPDU());
				this.transactionApdu.notifyAll();
			}
		}

		this.state = STATE_DISCONNECTED; 
		System.out.println("DISCONNECTED");
	}

	/**
	 * Synchronized so that a caller's send and the link thread's status enquiry cannot both claim
	 * the ready state.
	 */
	private synchronized boolean forwardState(final int nextState) {
		if(this.state == STATE_READY) {
			this.state = nextState;
			return true;
		}
		return false;
	}
	
	/**
	 * The timeout argument is not used: the caller waits until notified by completion, abort,
	 * the armed deadline or a disconnect.
	 */
	public void send(final APDU apdu, long timeout) throws IOException, InterruptedException {
		// Waits, at most TIMEOUT, while the link connects, registers, initialises or runs a status enquiry.
		for(final long end = System.currentTimeMillis() + TIMEOUT; this.state != STATE_READY && System.currentTimeMillis() < end; ) {
			// Polls every 100 ms.
			Thread.sleep(100);
		}
		if(this.forwardState(STATE_TRANSACT)) {
			// Holding the APDU's monitor before publishing and queueing it means the link thread
			// cannot append or notify until wait releases the monitor, so no wake-up is missed.
			synchronized(apdu) {
				this.timeout = System.currentTimeMillis() + TIMEOUT;
				this.transactionApdu = apdu;
				
				linkLayer.send(apdu);
				System.out.println("SEND > " + apdu);
				
				// The caller then reads the messages appended to its own APDU to learn the
				// outcome.
				apdu.wait();
			}
		} else {
			// Thrown when no link is ready within TIMEOUT, or another caller's transaction holds the state.
			throw new IOException("illegal protocol state " + this.state + " cannot transact.");
		}
	}

	public void start() {
		// Starts the physical thread, which connects and calls onConnect.
		linkLayer.start();
	}

	public void reset() {
		linkLayer.reset();
	}

	public void shutdown() {
		linkLayer.shutdown();
	}

}
