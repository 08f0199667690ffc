/*
 * Turns the received byte stream into frames of command, function, length and data for
 * ApplicationLayer.onApdu, and passes queued outgoing APDUs to PhysicalLayer. The PhysicalLayer
 * thread drives it through onConnect, onData, onIdle and onDisconnect; input is ignored until
 * onConnect moves the parser into its sync state.
 */
package de.mibetix.zvt.verifone;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class LinkLayer {
	public static final int STATE_INIT = 0;
	public static final int STATE_SYNC = 1;
	public static final int STATE_COMMAND = 2;
	
	/**
	 * Outgoing APDUs, forwarded at most one per onIdle call, so only after a read that brought no
	 * data.
	 */
	private final Vector<APDU> queue = new Vector<APDU>();
	private int state = STATE_INIT;
	
	private static final int STATE_EXTENDED = 5;
	private static final int STATE_EXTENDED_LOW = 6;
	
	private final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	private int length = 0;
	private int pos = 0;
	private int command = 0;
	private int function = 0;
	
	private PhysicalLayer physicalLayer;
	
	private ApplicationLayer applicationLayer;
	
	
	public LinkLayer(final ApplicationLayer applicationLayer, final String hostname, final int port, final boolean debug) {
		physicalLayer = new PhysicalLayer(this, hostname, port, debug);
		this.applicationLayer = applicationLayer;
	}
	
	public void onConnect() {
		applicationLayer.onConnect();
				
		// Set after the application has queued its registration, which onIdle can then send.
		this.state = STATE_SYNC;
	}

	public static final int STATE_FUNCTION = 3;
	public static final int STATE_DATA = 4;	
	
	public void onData(final byte[] data) {
		if(this.state > STATE_INIT) {
			final ByteArrayInputStream bais = new ByteArrayInputStream(data);
			
			// Parse state, header values and partial data survive between chunks, so a frame may
			// be split across reads.
			int b = 0;
			
			
			while ((b = bais.read()) != -1) {
				// each state is named after the byte that was read last
				switch (state) {
				case STATE_SYNC:
					command = b;
					state = STATE_COMMAND;
					break;
					
				case STATE_COMMAND:
					function = b;
					state = STATE_FUNCTION;
					break;
					
				case STATE_FUNCTION:
					length = b;
					pos = 0;
					// A length byte of 255 means a two-byte length follows, low byte first: FF 2C
					// 01 gives 0x012C = 300 data bytes.
					if(length == 255) {
						state = STATE_EXTENDED;
					} else if(length > 0) {
						baos.reset();
						state = STATE_DATA;
					} else {
						// A zero-length frame is delivered with null data.
						applicationLayer.onApdu(command, function, null);
						state = STATE_SYNC;
					}
					break;
					
				case STATE_EXTENDED:
					length = b;
					state = STATE_EXTENDED_LOW;
					break;
					
				case STATE_EXTENDED_LOW:
					length |= b << 8;
					if(length > 0) {
						baos.reset();
						state = STATE_DATA;
					} else {
						applicationLayer.onApdu(command, function, null);
						state = STATE_SYNC;
					}
					break;
					
				case STATE_DATA:
					baos.write(b);
					pos++;
					if(pos == length) {
						applicationLayer.onApdu(command, function, baos.toByteArray());
						state = STATE_SYNC;
					}
					break;
				}
			}

		}
	}

	/**
	 * Output is sent only while no frame is partly received.
	 */
	public void onIdle() {
		if(this.state == STATE_SYNC) {
			APDU apdu = null;
			synchronized (queue) {
				if (queue.size() > 0) {
					apdu = queue.remove(0);
				}
			}
			if (apdu != null) {
				physicalLayer.send(apdu);
			}
		}
		
		applicationLayer.onIdle();
	}

	public void onDisconnect() {
		// Pending APDUs from the closed connection are discarded so they are not sent on the next
		// one.
		this.state = STATE_INIT;

		synchronized(queue) {
			if(queue.size() > 0) {
				queue.clear();
			}
		}

		applicationLayer.onDisconnect();
	}

	public void send(final APDU apdu) {
		synchronized (queue) {
			queue.add(apdu);
		}
	}

	public void start() {
		physicalLayer.start();
	}
	
	public void reset() {
		physicalLayer.reset();
	}
	
	public void shutdown() {
		physicalLayer.shutdown();
	}
	
}
