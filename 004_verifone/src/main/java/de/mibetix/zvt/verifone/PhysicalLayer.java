/*
 * A thread that owns the TCP socket and loops through three states. INIT closes an existing
 * socket, reporting onDisconnect, or else opens a new one and reports onConnect. SYNC pauses up to
 * three seconds and returns to INIT. DATA reads with a 100 ms timeout, passes data to onData or
 * calls onIdle, then writes at most one queued APDU. Read and write errors and reset() all go to
 * SYNC, so a failure leads to close, pause and reconnect until shutdown sets the stop flag.
 */
package de.mibetix.zvt.verifone;

import de.mibetix.zvt.verifone.apdu.APDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class PhysicalLayer extends Thread {
    private static final SimpleDateFormat LOG_FORMAT = new SimpleDateFormat("HH:mm:ss");

    private static final int STATE_INIT = 0;
    private static final int STATE_SYNC = 1;
    private static final int STATE_DATA = 2;

    private final InetSocketAddress endpoint;
    /**
     * Also the monitor for the SYNC pause; send and shutdown notify it to end the pause early.
     */
    private final Vector<APDU> queue = new Vector<APDU>();
    private final boolean debug;
    private final LinkLayer linkLayer;

    private InputStream is;
    private OutputStream os;
    private Socket socket = null;
    private int state = STATE_INIT;
    private boolean stopped = false;

    public PhysicalLayer(final LinkLayer linkLayer, final String hostname, final int port, final boolean debug) {
	this.linkLayer = linkLayer;
	this.endpoint = new InetSocketAddress(hostname, port);
	this.debug = debug;
    }

    @Override
    public void run() {
	final byte[] buffer = new byte[8192];

	try {
	    while (!this.stopped) {
		switch (this.state) {
		case STATE_INIT:
		    // After this teardown the state stays INIT, so the next pass connects.
		    if (this.socket != null) { // disconnect
			this.linkLayer.onDisconnect();

			if (this.is != null) {
			    try {
				this.is.close();
			    } catch (final IOException ignore) {
			    }
			}
			this.is = null;

			if (this.os != null) {
			    try {
				this.os.close();
			    } catch (final IOException ignore) {
			    }
			}
			this.os = null;

			if (this.socket != null) {
			    try {
				this.socket.close();
			    } catch (final IOException ignore) {
			    }
			}
			this.socket = null;

		    } else { // connect

			try {
			    this.socket = new Socket();
			    this.socket.setKeepAlive(true);
			    // The 100 ms read timeout makes each DATA pass return regularly, letting the loop
			    // call onIdle and write queued output.
			    this.socket.setSoTimeout(100);
			    this.socket.connect(this.endpoint);

			    this.is = this.socket.getInputStream();
			    this.os = this.socket.getOutputStream();
			    // Set before onConnect so that APDUs the link layer passes to send are accepted.
			    this.state = STATE_DATA;
			    this.linkLayer.onConnect();

			} catch (final ConnectException ignore) {
			    // The socket field is already set, so the next INIT pass first takes the
			    // disconnect path, calling onDisconnect and closing it, and only the pass after
			    // that reconnects.
			    this.state = STATE_SYNC;
			} catch (final NoRouteToHostException ignore) {
			    this.state = STATE_SYNC;
			} catch (final SocketException ignore) {
			    this.state = STATE_SYNC;
			} catch (final Exception ex) {
			    ex.printStackTrace();
			    this.state = STATE_SYNC;
			}
		    }

		    // Output queued for the old connection is dropped.
		    synchronized (this.queue) {
			if (this.queue.size() > 0) {
			    this.queue.clear();
			}
		    }

		    break;

		case STATE_SYNC:
		    synchronized (this.queue) {
			try {
			    // Pause between connection attempts, cut short by send or shutdown.
			    this.queue.wait(3000);
			} catch (final InterruptedException ignore) {
			}
		    }

		    this.state = STATE_INIT;

		    break;

		case STATE_DATA:
		    // Taken before the read and used as the timestamp of the output log line.
		    final Date now = new Date();

		    int len = 0;
		    // A read timeout leaves len at 0 and continues normally.
		    try {
			len = this.is.read(buffer);

		    } catch (final SocketTimeoutException e) {

		    } catch (final SocketException sex) {
			this.state = STATE_SYNC;
			continue;

		    } catch (final Exception ex) {
			ex.printStackTrace();
			this.state = STATE_SYNC;
			continue;
		    }

		    // After shutdown the loop exits without using what was read.
		    if (this.stopped) {
			continue;
		    }

		    // -1 means the peer closed the stream.
		    if (len == -1) {
			if (this.debug) {
			    System.out.println("[" + PhysicalLayer.LOG_FORMAT.format(new Date()) + "] > connection reset by peer");
			}
			this.state = STATE_SYNC;
			continue;

		    } else if (len > 0) {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(buffer, 0, len);
			final byte[] byteArray = baos.toByteArray();

			if (this.debug) {
			    System.out.print("[" + PhysicalLayer.LOG_FORMAT.format(new Date()) + "] > INPUT    <   ");
			    for (final byte b : byteArray) {
				System.out.print(String.format("%02x ", b));
			    }
			    System.out.println();
			}

			this.linkLayer.onData(byteArray);

		    } else {
			// Reached on a read timeout or a zero-byte read.
			this.linkLayer.onIdle();
		    }

		    // Only one APDU is written per pass, after the read.
		    APDU apdu = null;
		    synchronized (this.queue) {
			if (this.queue.size() > 0) {
			    apdu = this.queue.remove(0);
			}
		    }

		    if (apdu != null) {
			try {
			    final byte[] byteArray = APDU.buildAPDU(apdu);

			    if (this.debug) {
				System.out.print("[" + PhysicalLayer.LOG_FORMAT.format(now) + "] > OUTPUT   >   ");
				for (final byte b : byteArray) {
				    System.out.print(String.format("%02x ", b));
				}
				System.out.println();
			    }

			    this.os.write(byteArray);

			} catch (final IOException ioex) {
			    ioex.printStackTrace();
			    // A failed write drops the connection and reconnects.
			    this.state = STATE_SYNC;
			}
		    }
		    break;

		default:
		    this.state = STATE_SYNC;
		}
	    }

	} finally {

	    // Repeats the INIT teardown, also when an unchecked exception ends the loop.
	    if (this.socket != null) { // disconnect
		this.linkLayer.onDisconnect();

		if (this.is != null) {
		    try {
			this.is.close();
		    } catch (final IOException ignore) {
		    }
		}
		this.is = null;

		if (this.os != null) {
		    try {
			this.os.close();
		    } catch (final IOException ignore) {
		    }
		}
		this.os = null;

		if (this.socket != null) {
		    try {
			this.socket.close();
		    } catch (final IOException ignore) {
		    }
		}
		this.socket = null;
	    }
	}
    }

    /**
     * An APDU sent outside the DATA state is discarded, but the notify still ends a SYNC pause
     * early.
     */
    public void send(final APDU apdu) {
	synchronized (this.queue) {
	    if (this.state == STATE_DATA) {
		this.queue.add(apdu);
	    }
	    this.queue.notifyAll();
	}
    }

    public void reset() {
	// The loop acts on this at its next pass, closing the socket via SYNC and INIT and then
	// reconnecting.
	this.state = STATE_SYNC;
    }

    public void shutdown() {
	this.stopped = true;
	// Ends a SYNC pause at once; in DATA the loop sees the flag after its read, within about 100
	// ms.
	synchronized (this.queue) {
	    this.queue.notifyAll();
	}
    }

}
