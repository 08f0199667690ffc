/*
 * Serves payment requests over HTTP and pushes a notice over the WebSocket endpoint /payws when
 * results are ready. HTTP requests are dispatched on the last path segment: config reloads the
 * stored terminal configs, while transact, next and archive take a JSON PayTransaction body plus
 * basic authentication. reloadConfigs stops every worker thread and starts one per entry in
 * catalina.base/pay/config.json, and transact creates that file from JNDI settings when no thread
 * is running. Workers call resultsAvailable after each transaction, which sends
 * "results-available" to every open session so clients can call next and then archive.
 */
package de.mibetix.pay.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.mibetix.pay.beans.PayTransaction;
import de.mibetix.pay.service.elpay.ElPayThread;
import de.mibetix.pay.service.verifone.VerifoneThread;
import net.taldatec.rest.client.JsonDate;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

@ServerEndpoint("/payws")
public class PayServlet extends HttpServlet implements IPayResultListener {
    private static final long serialVersionUID = 1L;

    /**
     * Static list of running workers; it is also the lock that makes service and cleanup run one
     * at a time.
     */
    private static final ArrayList<PayThread> payThreads = new ArrayList<PayThread>();

    /**
     * Open WebSocket sessions keyed by session id, guarded by their own lock and read from worker
     * threads in resultsAvailable.
     */
    private static Map<String, Session> sessions = new LinkedHashMap<String, Session>();

    @Override
    public void init() throws ServletException {
	super.init();
	// Starts threads for any config.json already on disk, so terminals work before the first
	// request.
	this.reloadConfigs();
	super.log("Pay service up");
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
	// The whole request runs under this lock, so no reload can change payThreads while a loop
	// below walks it; the nested lock in cleanup is reentrant.
	synchronized (payThreads) {
	    // the command is the last path segment
	    
	    String command = req.getRequestURI()
		    .substring(req.getRequestURI().lastIndexOf("/") + 1);

	    // Needs no JSON body; it restarts all threads from the stored file and sends an empty
	    // response with the default status.
	    if (command.equals("config")) {
		Credentials cc = Credentials.credentialsWithBasicAuthentication(req);
		if (cc == null || !cc.hasAccess(cc)) {
		    res.addHeader("WWW-Authenticate", "Basic realm=\"Payment\"");
		    res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		    return;
		}
		this.reloadConfigs();
		return;
	    }

	    // The check is an exact match, so "application/json; charset=UTF-8" is rejected with 400.
	    if (req.getContentType() == null || !req.getContentType().equals("application/json")) {
		res.sendError(HttpServletResponse.SC_BAD_REQUEST);
		return;
	    }

	    Credentials c = Credentials.credentialsWithBasicAuthentication(req);

	    // Missing credentials get 401 with a challenge, while credentials that fail hasAccess get
	    // 400 without one.
	    if (c == null) {
		res.addHeader("WWW-Authenticate", "Basic realm=\"Payment\"");
		res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		return;
	    }

	    if (!c.hasAccess(c)) {
		res.sendError(HttpServletResponse.SC_BAD_REQUEST);
		return;
	    }

	    // The JsonDate adapter handles Date fields both when parsing the body and when writing
	    // responses.
	    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDate()).create();

	    PayTransaction payRequest = gson.fromJson(req.getReader(), PayTransaction.class);

	    System.out.println("command=" + command + "; json=" + gson.toJson(payRequest));

	    if (command.equals("transact")) {

		// start threads on demand
		if (payThreads.size() == 0) {
		    
		    PayConfig pc = new PayConfig(payRequest.getTerminalCd(), this.getProperty("pay-name"), this.getProperty("pay-dir"));
		    
		    if (pc.type.equals(PayConfig.TYPE_ZVT)) {
			
			// A zvt thread is given the servlet's pay directory in reloadConfigs, so no own
			// directory is kept.
			pc.dir = null;
			pc.pin = this.getProperty("pay-zvt-pin", "000000");
			pc.host = this.getProperty("pay-zvt-host", "127.0.0.1");
			pc.port = this.getIntProperty("pay-zvt-port", 22000);
			// 90000 ms is 90 seconds.
			pc.timeout = this.getLongProperty("pay-zvt-timer", 90000);
			pc.charset = this.getProperty("pay-zvt-charset", "CP437");
			pc.cutCode = this.getIntProperty("pay-zvt-receipt-cut-code", 129);
			pc.blankCode = this.getIntProperty("pay-zvt-receipt-blank-code", 32);
			pc.editable = this.getBooleanProperty("pay-zvt-required-editable", false);
			pc.registration = this.getBooleanProperty("pay-zvt-required-registration", false);
			pc.initialisation = this.getBooleanProperty("pay-zvt-required-initialisation", false);
			pc.statusEnquiry = true;
			
		    } else if (pc.type.equals(PayConfig.TYPE_ELPAY)) {
			
			// Reads the same "pay-zvt-timer" key, with a default of 180000 ms; dir keeps the
			// "pay-dir" value.
			pc.timeout = this.getLongProperty("pay-zvt-timer", 180000);
			
		    }
		    
		    ArrayList<PayConfig> pcs = new ArrayList<PayConfig>();
		    pcs.add(pc);
		    
		    // A write failure is only printed; the reload then reads whatever file is on disk, and
		    // with no matching thread the request ends in 503.
		    try {
			this.storeConfigs(pcs);
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		    
		    this.reloadConfigs();
		}
		

		for (PayThread payThread : payThreads) {
		    // queueTransaction returns false while a thread's slot is busy, so the loop goes on to
		    // the next thread with the same terminal code.
		    if (payThread.getTerminalCd() != null && payThread.getTerminalCd().equals(payRequest.getTerminalCd())) {
			
			if (payThread.queueTransaction(payRequest)) {
			    // the expected transaction duration in seconds is sent back as timeout
			    payRequest = new PayTransaction();
			    // The cast applies before the division: a timeout of 90000 gives 90.
			    payRequest.setTransactionTimeout( (int) payThread.getTimeout()/1000); // from millis ms into seconds
			    String json = gson.toJson(payRequest);
			    res.setContentType("application/json");
			    res.setCharacterEncoding("UTF-8");
			    res.getWriter().println(json);
			    return;
			}
		    }
		}

		// 503 means no thread with this terminal code had a free slot.
		res.sendError(503);
		return;
	    }

	    // Each thread with a terminal code is asked for the oldest queued result for the request's
	    // tenant and POS, and the first non-null answer is sent; with none, the body is empty and
	    // the status is the default.
	    if (command.equals("next")) {
		for (PayThread payThread : payThreads) {
		    if (payThread.getTerminalCd() != null) {
			String json = payThread.getNextPayResult(payRequest); // generic structure of filelocation for payresult
			if (json != null) {
			    res.setContentType("application/json");
			    res.setCharacterEncoding("UTF-8");
			    res.getWriter().println(json);
			    return;
			}
		    }
		}

		return;
	    }

	    // Moves the result file from queue to processed, so next no longer returns it; the reply
	    // echoes only tenant, POS and transaction id, and nothing is written if no thread could
	    // move the file.
	    if (command.equals("archive")) {
		for (PayThread payThread : payThreads) {
		    if (payThread.getTerminalCd() != null) {
			if (payThread.archivePayResult(payRequest)) {

			    // send back only what is actually required
			    PayTransaction payResponse = new PayTransaction();
			    payResponse.setTenantNo(payRequest.getTenantNo());
			    payResponse.setPosCd(payRequest.getPosCd());
			    payResponse.setTransactionId(payRequest.getTransactionId());
			    
			    String json;

			    json = gson.toJson(payResponse);
			    res.setContentType("application/json");
			    res.setCharacterEncoding("UTF-8");
			    res.getWriter().println(json);
			    
			    return;
			}
		    }
		}

		return;
	    }

	    // Any other command gets 400.
	    res.sendError(HttpServletResponse.SC_BAD_REQUEST);
	}   
    }

    @OnOpen
    public void onOpen(Session session) {
	synchronized (sessions) {

	    // Registers the session for the broadcast in resultsAvailable.
	    sessions.put(session.getId(), session);
	}
    }

    @OnMessage
    public void onMessage(Session session, String msg) {
    }

    @OnError
    public void onError(Session session, Throwable thr) {
    }

    @OnClose
    public void onClose(Session session, CloseReason reason) {
	synchronized (sessions) {

	    // Drops the closed session so broadcasts stop going to it.
	    sessions.remove(session.getId());
	}
    }

    @Override
    public void resultsAvailable(boolean available) {

	System.out.println("Sending messages to all ws");
	synchronized (sessions) {

	    for (Session session : sessions.values()) {
		try {
		    session.getBasicRemote().sendText("results-available");
		} catch (IOException ioex) {
		    ioex.printStackTrace();
		}
	    }
	}
	System.out.println("completed");

    }

    /**
     * All threads are told to stop before any join, so their waits overlap; each join waits up to
     * 30 s, and the list is cleared even if a thread is still running.
     */
    private void cleanup() {

	synchronized (payThreads) {

	    for (PayThread payThread : payThreads) {
		payThread.shutdown();
	    }
	    for (PayThread payThread : payThreads) {
		try {
		    payThread.join(30000);
		} catch (InterruptedException ex) {

		}
	    }
	    payThreads.clear();

	}

    }

    
    /**
     * Writes the configs as a pretty-printed JSON array, replacing any earlier content of
     * config.json.
     */
    private void storeConfigs(Collection<PayConfig> pcs) throws IOException {
	Gson gson = new GsonBuilder().setPrettyPrinting().create();
	File dir = new File(System.getProperty("catalina.base"), "pay");
	dir.mkdirs();
	File f = new File(dir, "config.json");
	byte[] data = gson.toJson(pcs).getBytes(StandardCharsets.UTF_8);
	Files.write(f.toPath(), data, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
    }
    
    /**
     * Stops all threads first and then starts one per stored config; with a missing or unreadable
     * file, no threads run afterwards.
     */
    private void reloadConfigs() {
	this.cleanup();

	File dir = new File(System.getProperty("catalina.base"), "pay");
	dir.mkdirs();

	File f = new File(dir, "config.json");
	Gson gson = new GsonBuilder().setPrettyPrinting().create();

	ArrayList<PayConfig> pcs = new ArrayList<PayConfig>();

	if (f.exists()) {
	    try {
		byte[] data = Files.readAllBytes(f.toPath());
		// Types other than zvt and elpay are read but start no thread.
		for (PayConfig pc : gson.fromJson(new String(data, StandardCharsets.UTF_8), PayConfig[].class)) {
		    pcs.add(pc);
		}
	    } catch (IOException e) {
		e.printStackTrace();
	    }

	}

	// ### a [zvt] type

	for (PayConfig pc : pcs) {

	    if (pc.type.equals("zvt")) {

		boolean debug = true;
		Charset charset = Charset.forName(pc.charset);

		// Debug is always on, and the thread gets the servlet's pay directory, not pc.dir.
		VerifoneThread verifoneThread = new VerifoneThread(this, dir, pc.host, pc.port, debug, pc.pin,
			pc.timeout, charset, pc.blankCode, pc.cutCode, pc.editable, pc.registration, pc.initialisation, pc.statusEnquiry);
		// Setting the timeout on the thread is what getTimeout reads when transact reports the
		// duration.
		verifoneThread.setTimeout(pc.timeout);
		// The terminal code links this thread to requests with the same terminalCd.
		verifoneThread.setTerminalCd(pc.code);
		verifoneThread.start();
		synchronized (payThreads) {
		    payThreads.add(verifoneThread);
		}
		continue;
	    }

	    // ### b [elpay] type

	    if (pc.type.equals("elpay")) {

		// Each elpay thread works under its configured directory.
		File dir2 = new File(pc.dir);
		ElPayThread elPayThread = new ElPayThread(this, dir2);
		elPayThread.setTimeout(pc.timeout);
		elPayThread.setTerminalCd(pc.code);
		elPayThread.start();
		synchronized (payThreads) {
		    payThreads.add(elPayThread);
		}
	    }

	}

    }

    public String getProperty(String aKey) {
	return getProperty(aKey, null);
    }

    /**
     * Looks the key up under java:comp/env; a null value or a non-Context environment gives def,
     * and a NamingException, such as a missing name, is printed and also gives def.
     */
    public String getProperty(String aKey, String def) {

	try {
	    Context initCtx = new InitialContext();
	    Object envContext = initCtx.lookup("java:comp/env");
	    if (!(envContext instanceof Context)) {
		return def;
	    }
	    Object ret = ((Context) envContext).lookup(aKey);
	    return (ret == null) ? def : ret.toString();

	} catch (NamingException nex) {
	    nex.printStackTrace();
	    return def;
	}
    }

    /**
     * A missing key yields the default as the text "true" or "false"; any other value, such as
     * "yes", also gives def.
     */
    public boolean getBooleanProperty(String aKey, boolean def) {
	String val = this.getProperty(aKey, "" + def);
	if (val != null) {
	    if (val.equalsIgnoreCase("true")) {
		return true;
	    } else {
		if (val.equalsIgnoreCase("false")) {
		    return false;
		}
	    }
	}
	return def;
    }

    /**
     * "22000" gives 22000, and a missing or non-numeric value such as "abc" gives def.
     */
    public int getIntProperty(String aKey, int def) {
	String val = this.getProperty(aKey);
	if (val != null) {
	    try {
		return Integer.parseInt(val);
	    } catch (Exception eIgn) {
		return def;
	    }
	}
	return def;
    }

    public long getLongProperty(String aKey, long def) {
	String val = this.getProperty(aKey);
	if (val != null) {
	    try {
		return Long.parseLong(val);
	    } catch (Exception eIgn) {
		return def;
	    }
	}
	return def;
    }


    /**
     * Stops and joins all worker threads before the servlet goes away.
     */
    @Override
    public void destroy() {
	super.log("Pay service down");
	this.cleanup();
	super.destroy();
    }

}
