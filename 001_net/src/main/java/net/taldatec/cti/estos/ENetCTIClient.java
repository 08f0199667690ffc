package net.taldatec.cti.estos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Reader thread: connects, starts a SendThread per connection, splits incoming bytes into
 * responses at CR and reconnects after a failed connect no sooner than 20 seconds later.
 */
public class ENetCTIClient extends Thread {
	/**
	 * Delivers an event to a listener, used to hand events over to the Swing event dispatching thread.
	 */
	private class EventInvoker implements Runnable {
			
		ENetCTIEvent e;
		ENetCTIEventListener l; 
		
		/**
		 * 
		 * @param l the instance implementing the listener interface to receive the event
		 * @param e the event object, will be delivered to the listener
		 */
		public EventInvoker(ENetCTIEventListener l, ENetCTIEvent e){
			this.l = l;
			this.e = e;
		}
		
		public void run() {
			l.processENetCTIEvent(e);
		}
		
	}
	
	/**
	 * This thread handles the delivery of commands to the ENetCTI server.
	 * It's started when the client has connected to the server.
	 */
	private class SendThread extends Thread {

		/**
		 * Holds ENetCTICommand objects; any other object found here is treated as a waiter and is
		 * only notified, never sent.
		 */
		private Vector commandQueue = new Vector();
		private Object downSem = new Object();
		private boolean running;
		private Socket socket;
		private boolean stop;
	
		/**
		 * 
		 * @param socket the socket to use to send the commands to the server
		 */
		public SendThread(Socket socket){
			this.socket = socket;
			this.running = true;
		}
		
		/**
		 * Posts a command to be send to the server by this thread.
		 * @param eNetCTICommand the command to send
		 */
		public void postCommand(ENetCTICommand eNetCTICommand){
			synchronized(commandQueue){
				// The id is assigned under the queue lock so ids increase in the same order
				// commands are queued; the server echoes it back to match the response.
				eNetCTICommand.setId(++id);
				commandQueue.add(eNetCTICommand);
				commandQueue.notify();
			}
		}
		
		public void run(){
			// Cleared here as well as by the reader, so postCommand accepts commands as soon as
			// this thread runs.
			sendThreadDown = false;
			fireENetCTIEvent(new ENetCTIConnectEvent(this));
			while(!stop){
				Object o = null;
				synchronized(commandQueue){
					if(commandQueue.size() == 0){
						try{
							// Bounded wait so the stop flag is checked at least once a second even
							// without a notify.
							commandQueue.wait(1000);
						} catch(InterruptedException ie){
							// not interested in
						}
					}
					if(commandQueue.size() > 0){
							o = commandQueue.remove(0);
					}
				}
				if(o == null) continue;
				else if(!(o instanceof ENetCTICommand)){
					synchronized(o){
						o.notifyAll();
					}
				} else {
					ENetCTICommand eNetCTICommand = (ENetCTICommand)o;
					try{
						byte []buf = eNetCTICommand.getBytes();
						ENetCTILogEvent log = new ENetCTILogEvent(this, "send: " + new String(buf));
						fireENetCTIEvent(log);
						if(eNetCTICommand.isWait()){
							synchronized(pendingMessages){
								// Registered before the write, so a fast response finds its command.
								pendingMessages.put(new Integer(eNetCTICommand.getId()), eNetCTICommand);
							}
						}
						socket.getOutputStream().write(buf);
					} catch(UnsupportedEncodingException unsupportedEx){
						eNetCTICommand.setResult(-1, unsupportedEx.getMessage());
						// Any send failure ends this thread; the reader sees sendThreadDown and
						// reconnects.
						break;
					} catch(IOException ioEx){
						eNetCTICommand.setResult(-1, ioEx.getMessage());
						break;
					}
				}
			}
			fireENetCTIEvent(new ENetCTIDisconnectEvent(this));
			sendThreadDown();
			// Commands still queued after shutdown are completed with -3 so callers waiting on
			// them wake up instead of timing out.
			for(int i=0;i<commandQueue.size();i++){
				Object o = commandQueue.elementAt(i);
				if(o instanceof ENetCTICommand){
					((ENetCTICommand)o).setResult(-3, "connection lost");
				} else {
					synchronized(o){
						o.notify();
					}
				}
			}
			synchronized(downSem){
				running = false;
				downSem.notifyAll();
			}
			
		}
		
		/**
		 * Tells this thread to shut down.
		 */
		public void shutDown(){
			stop = true;
			synchronized(commandQueue){
				commandQueue.notify();
			}
			synchronized(downSem){
				// Only waits while run is still active; otherwise no notifyAll would ever come.
				if(super.isAlive() && running){
					try{
						downSem.wait();
					} catch (InterruptedException ie2){
						// not interested in
					}
				}
			}
		}
		
	}
	
	private Object connectSem = new Object();
	/**
	 * The client can wait on this semaphore until the helper threads of the client have shut down.
	 */
	private Object downSem = new Object();
	private String encoding;
	private String hostName;
	/**
	 * The highest id number used up to now.
	 */
	private int id = 0;
	private ENetCTIEventListener l = null;
	/**
	 * Commands already sent to the server but still waiting for an result.
	 */
	private Hashtable pendingMessages = new Hashtable();
	private int port;
	private boolean running;
	private SendThread sendThread = null;
	/**
	 * True while no SendThread is accepting commands; postCommand rejects with -2 in that state.
	 */
	private boolean sendThreadDown = true;
	private Socket socket = null;
	/**
	 * Will be set to true if the user of this client wants the Thread to shut down.
	 */
	private boolean stop;
	/**
	 * Will be set to true if the client was created in the Swing-Thread.
	 * In this case all fired events are delivered using a {@link EventInvoker}.
	 */
	private boolean useInvoker = false;

	/**
	 * Creates a new client.
	 * 
	 * @param l the eventlistener that wants to get events delivered 
	 * @param hostName the hostname of the ENetCTI-server
	 * @param port the port of the ENetCTi-server
	 * @param encoding the character encoding to be used by this client, has to match the encoding set on the ENetCTI-server
	 */
	public ENetCTIClient(ENetCTIEventListener l, String hostName, int port, String encoding){
		this.l = l;
		// Decided once at construction: a client created on the Swing thread delivers every event
		// through invokeLater.
		if(SwingUtilities.isEventDispatchThread()) useInvoker = true;
		this.hostName = hostName;
		this.port = port;
		this.encoding = encoding;
	}
	
	private void fireENetCTIEvent(ENetCTIEvent e){
		if(useInvoker){
			// deliver the event asynchronously on the Swing event dispatching thread
			SwingUtilities.invokeLater(new EventInvoker(l, e));
		} else {
			// deliver the event directly, serialized on the listener
			synchronized(l){
				l.processENetCTIEvent(e);
			}
		} 
	}
	
	/**
	 * Posts a command to be send to the server by this client.
	 * @param eNetCTICommand the command to send
	 */
	public void postCommand(ENetCTICommand eNetCTICommand){
		if(sendThreadDown) {
			eNetCTICommand.setResult(-2, "send thread down");
		} else {
			if(sendThread == null){
				eNetCTICommand.setResult(-2, "send thread null");
			} else {
				sendThread.postCommand(eNetCTICommand);
			}
		}
	}
	
	/**
	 * 
	 * @param response the response that came from the server to convert in {@link ENetCTIResponse}
	 */
	private void processResponse(String response){
		ENetCTILogEvent log = new ENetCTILogEvent(this, "response: " + response);
		fireENetCTIEvent(log);
		try{
			ENetCTIResponse eNetCTIResponse = new ENetCTIResponse(response, encoding);
			LinkedHashMap responseValues = eNetCTIResponse.getValues();
			String s = (String)responseValues.get("ID");
			if(s != null){
				try{
					// Ids arrive as "0x.." text; replacing 'x' with '0' lets base 16 parse it,
					// e.g. "0x1f" becomes "001f" = 31.
					int key = Integer.parseInt(s.replace('x', '0').replace('X', '0'), 16);
					ENetCTICommand eNetCTICommand = (ENetCTICommand)pendingMessages.remove(new Integer(key)); 
					if(eNetCTICommand != null){
						eNetCTICommand.setResult(1, eNetCTIResponse);
					} else {
						// A response whose id matches no waiting command is passed to the listener
						// as an unsolicited event.
						ENetCTIEvent e = new ENetCTIEvent(this);
						e.setValues(responseValues);
						fireENetCTIEvent(e);
					}
				} catch(NumberFormatException nfe){
					// responses with an unparsable id are ignored
				}
			} else {
				ENetCTIEvent e = new ENetCTIEvent(this);
				e.setValues(responseValues);
				fireENetCTIEvent(e);
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void run(){
		final int RECEIVE_CONNECT = 0;
		final int RECEIVE_WAIT_FOR_SEND_DOWN = 1;
		int state = RECEIVE_CONNECT;
		long reconnectTime = System.currentTimeMillis();
		running = true;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		while(true){
			if(stop){
				if(sendThread != null){
					sendThreadDown = true;
					sendThread.shutDown();
					sendThread = null;
				}
				if(socket != null){
					try{
						socket.close();
					} catch(IOException ex){
						// not interested in
					}
				}
				synchronized(downSem){
					running = false;
					downSem.notifyAll();
				}
				return;
			}
			switch(state){
				case RECEIVE_CONNECT:
				{
					// Any earlier SendThread is stopped before a new socket is opened, so only one
					// writer uses a socket at a time.
					if(sendThread != null){
						sendThreadDown = true;
						sendThread.shutDown();
						sendThread = null;
					}
					if(socket != null){
						try{
							socket.close();
						} catch(IOException ex){
							// not interested in
						}
					}
					// Reconnects are throttled: after a failure reconnectTime is 20000 ms ahead
					// and this state just sleeps in 1 s steps.
					if(reconnectTime < System.currentTimeMillis()){
						try{
							socket = new Socket(hostName, port);
							// The 1 s read timeout keeps the loop checking stop and sendThreadDown
							// instead of blocking in read.
							socket.setSoTimeout(1000);
							sendThread = new SendThread(socket);
							sendThread.start();
							sendThreadDown = false;
							state = RECEIVE_WAIT_FOR_SEND_DOWN;
						} catch (UnknownHostException ex){
							ex.printStackTrace();
							reconnectTime = System.currentTimeMillis() + 20000;
						} catch (IOException ex){
							ex.printStackTrace();
							reconnectTime = System.currentTimeMillis() + 20000;
						}
					} else {
						synchronized(connectSem){
							try{
								connectSem.wait(1000);
							} catch(InterruptedException ie){
								// not interested in
							}
						}
					}
				}
				break;
				case RECEIVE_WAIT_FOR_SEND_DOWN:
				{
					if(sendThreadDown) {
						state = 0;
					} else {
						try{
							int c = socket.getInputStream().read();
							if(c == -1){
								state = RECEIVE_CONNECT;
							} else {
								switch(c){
									// LF is dropped and CR ends a message, so "...\r\n" yields
									// exactly one response; empty lines are skipped.
									case 10:
										break;
									case 13:
										byte [] b = bout.toByteArray();
										if(b.length > 0){
											// Bytes are collected raw and decoded only when a
											// message is complete, so multibyte characters split
											// across reads stay intact.
											processResponse(new String(b, encoding));
										}
										bout.reset();
										break;
									default:
										bout.write(c);
										break;
								}
							}
						} catch(SocketTimeoutException timeoutEx){
							// ignore and let the loop go
						} catch(IOException ioEx){
							state = RECEIVE_CONNECT;
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Tells the client that the send thread is down
	 */
	public void sendThreadDown(){
		sendThreadDown = true;
	}
	
	/**
	 * This method will tell the client to shut down the client's helper threads.
	 */
	public void shutDown(){
		// Wakes the reconnect wait and closes the socket so a blocked read returns at once.
		stop = true;
		synchronized(connectSem){
			connectSem.notifyAll();
		}
		if(socket != null){
			try{
				socket.close();
			} catch(IOException ex){
				// not interested in
			}
		}
		synchronized(downSem){
			if(super.isAlive() && running){
				try{
					downSem.wait();
				} catch (InterruptedException ie2){
					// not interested in
				}
			}
		}
	}
}
