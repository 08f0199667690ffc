/*
 * Runs one payment terminal in its own thread, with a single slot for the transaction being worked
 * on and the handling left to a subclass's process method. The servlet fills the slot with
 * queueTransaction; run waits on it, calls process, tells the listener and then frees the slot, so
 * a new transaction is accepted only after the last one has finished. Results are JSON files in
 * dir/pay/<tenant>/<pos>/queue named payTransaction.<id>: getNextPayResult reads the lowest id,
 * and archivePayResult moves it to the processed folder. Each path is checked with within to stay
 * under dir/pay.
 */
package de.mibetix.pay.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.mibetix.pay.beans.PayTransaction;
import net.taldatec.rest.client.JsonDate;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.TreeMap;

public abstract class PayThread extends Thread implements IPayTransaction {

    private final IPayResultListener listener;
    protected final File dir;
    private long timeout;
    private String terminalCd;

    /**
     * Set by shutdown; the loop sees it within one wait of at most 1 s.
     */
    private boolean stop;
    /**
     * One-element array used both as the slot and as its lock; non-null means busy from queuing
     * until processing ends.
     */
    private PayTransaction[] pendingTransaction = new PayTransaction[1];
    
    public PayThread(IPayResultListener listener, final File dir) {
        this.listener = listener;
        this.dir = dir;
    }

    
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setTerminalCd(String terminalCd) {
        this.terminalCd = terminalCd;
    }

    public String getTerminalCd() {
        return this.terminalCd;
    }


    @Override
    public void run() {

        while (!this.stop) {
	    PayTransaction payTransaction = null;

	    try {
		synchronized (pendingTransaction) {
		    if (pendingTransaction[0] == null) {
			try {
			    // The 1 s limit lets the loop recheck stop even when no notify comes.
			    this.pendingTransaction.wait(1000);
			} catch (InterruptedException iex) {
			}
		    }
		    if (this.pendingTransaction[0] != null) {
			// The slot is not cleared here, so it stays occupied while process runs and
			// queueTransaction keeps refusing.
			payTransaction = this.pendingTransaction[0];
		    }
		}

		// If stop was set, a transaction just taken is not processed, and the finally block still
		// frees the slot.
		if (this.stop) {
		    break;
		}
		if (payTransaction != null) {
		    boolean available = false;

		    // process one single transaction
		    try {
			// An exception is printed and leaves available false; the listener is told in every
			// case.
			available = this.process(payTransaction);
		    } catch (Exception ex) {
			ex.printStackTrace();
		    } finally {
			if (this.listener != null) {
			    this.listener.resultsAvailable(available);
			}
		    }
		}
	    } finally {

		synchronized (this.pendingTransaction) {
		    // The slot is cleared only when this pass took a transaction.
		    if (payTransaction != null) {
			this.pendingTransaction[0] = null;
		    }
		}

	    }
	}

    }

    protected abstract boolean process(PayTransaction pr) throws IOException;
    
    /**
     * Returns false while the slot is busy; notifyAll wakes run from its wait.
     */
    public boolean queueTransaction(PayTransaction payTransaction) throws IOException {

        boolean queued = false;

        synchronized (this.pendingTransaction) {
            if (this.pendingTransaction[0] == null) {
                this.pendingTransaction[0] = payTransaction;
                this.pendingTransaction.notifyAll();
                queued = true;
            }
        }
        return queued;
    }
    
    /**
     * For tenant 1, POS 5 and id 42, the file is dir/pay/1/5/queue/payTransaction.42; the method
     * returns true or throws.
     */
    public boolean storePayResult(PayTransaction payTransaction) throws IOException {
        
	Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDate()).create();
        String json = gson.toJson(payTransaction);

        // A tenant or POS value such as ".." that leads out of dir/pay makes within throw an
        // IOException.
        File posdir = within(new File(dir, "/pay/"), new File(dir, "/pay/" + payTransaction.getTenantNo() + "/" + payTransaction.getPosCd() + "/queue/"));
	posdir.mkdirs();

	File f = within(posdir, new File(posdir, "payTransaction." + payTransaction.getTransactionId()));
	
	PayUtils.write(f, json);

        return true;
    }
    
    public boolean archivePayResult(PayTransaction payTransaction) throws IOException {
	File payDir = new File(dir, "/pay/");
	File queueDir = within(payDir, new File(dir, "/pay/" + payTransaction.getTenantNo() + "/" + payTransaction.getPosCd() + "/queue/"));
	File processedDir = within(payDir, new File(dir, "/pay/" + payTransaction.getTenantNo() + "/" + payTransaction.getPosCd() + "/processed/"));
        File f1 = within(queueDir, new File(queueDir, "payTransaction." + payTransaction.getTransactionId()));
        File f2 = within(processedDir, new File(processedDir, "payTransaction." + payTransaction.getTransactionId()));
	queueDir.mkdirs();
	processedDir.mkdirs();
        
        // Returns the rename result, for example false when no queued file with that id exists.
        return (f1.renameTo(f2));
    }
    
    
    public String getNextPayResult(PayTransaction payTransaction) throws IOException {
            
        
        // A null or missing directory gives null, just as an empty queue does.
        if (this.dir != null && this.dir.isDirectory()) {
            File queueDir = within(new File(dir, "/pay/"), new File(dir, "/pay/" + payTransaction.getTenantNo() + "/" + payTransaction.getPosCd() + "/queue/"));

            if (queueDir.exists()) {
        	
                // get a list of filenames in order. Reduce the name to a unique id
                TreeMap<Integer, File> files = new TreeMap<Integer, File>();

                for (File f : queueDir.listFiles()) {
                    // Dots become tabs before the split: "payTransaction.42" gives
                    // ["payTransaction", "42"]; names with more dots are skipped, and a
                    // non-numeric id throws NumberFormatException.
                    String[] n = f.getName().replace('.', '\t').split("\t");
                    if (n.length == 2 && n[0].equals("payTransaction")) {
                        // Numeric keys order 9 before 10, which name order would not;
                        // "payTransaction.07" and "payTransaction.7" share key 7, so the later one
                        // replaces the first.
                        files.put(new Integer(n[1]), f);
                    }
                }

                if (!files.isEmpty()) {
                    // The file is only read, so repeated calls return the same result until it is
                    // archived.
                    File file = files.get(files.firstKey());
                    String json = PayUtils.read(file);

                    return json;
                }
            }
        }
        return null;
    }

    public boolean isStop() {
        return stop;
    }

    private static File within(File base, File f) throws IOException {
	// The trailing separator makes base /x/pay reject /x/payroll, and base itself; the file is
	// returned as given, not in canonical form.
	String b = base.getCanonicalPath();
	if (!b.endsWith(File.separator)) {
	    b = b + File.separator;
	}
	if (!f.getCanonicalPath().startsWith(b)) {
	    throw new IOException("Path outside of " + base.getPath());
	}
	return f;
    }

    
    /**
     * A process call already running is not interrupted; the notify only wakes a waiting run.
     */
    public void shutdown() {
	this.stop = true;
	synchronized (pendingTransaction) {
	    pendingTransaction.notifyAll();
	}

    }

}
