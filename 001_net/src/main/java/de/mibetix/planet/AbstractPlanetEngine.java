/*
 * Runs as a background thread that keeps one current rater, rebuilding it from the database at
 * start, whenever reload() is called and otherwise every 60 seconds. Each cycle gets a fresh rater
 * from the subclass's createRater, populates it over a connection from the servlet provider and
 * swaps it in; the swap registers the new rater as a transaction listener and removes the old one.
 * getRater reads under the same lock as the swap, so a caller gets the old or the new rater, never
 * a half-replaced one. shutDown sets the stop flag and wakes the thread, which then unregisters
 * and clears the rater.
 */
package de.mibetix.planet;

import de.mibetix.pos.rating.IServletProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;

public abstract class AbstractPlanetEngine extends Thread {

    private boolean stop = false;

    /**
     * Monitor the run loop waits on between reloads; reload and shutDown notify it to end the wait
     * early.
     */
    private Object loadSem = new Object();

    private IServletProvider servlet;

    protected Cache cache;

    /**
     * One-element array that serves both as the lock for swapping and as the holder of the current
     * rater.
     */
    private AbstractRater[] aRaters = new AbstractRater[1];

    /**
     * Constructor for AbstractPlanetEngine.
     * 
     * @param servlet
     */
    public AbstractPlanetEngine(IServletProvider servlet) {
        this.servlet = servlet;
        this.cache = servlet.getCache();
        synchronized (this.aRaters) {
            // createRater is called here before the subclass constructor body runs, so an
            // implementation must not rely on subclass fields; this initial rater is not
            // registered as listener and stays current until the first run cycle replaces it.
            this.aRaters[0] = this.createRater();
        }
    }

    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            }
            catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            }
            catch (SQLException e) {
            }
        }
    }

    protected abstract AbstractRater createRater();

    public AbstractRater getRater() {
        AbstractRater rater = null;
        synchronized (this.aRaters) {
            rater = this.aRaters[0];
        }
        return rater;
    }

    /**
     * @param rater
     */
    public void replaceRater(AbstractRater rater) {
        synchronized (this.aRaters) {
            // The new listener is added before the old one is removed, so there is no moment with
            // no rater registered.
            this.servlet.addTransactionListener(rater);
            if (this.aRaters[0] != null) {
                this.servlet.removeTransactionListener(this.aRaters[0]);
            }
            this.aRaters[0] = rater;
        }
    }

    public void reload() {
        synchronized (this.loadSem) {
            this.loadSem.notifyAll();
        }
    }

    @Override
    public void run() {
        while (!this.stop) {
            if (!this.stop) {
                // A new rater is filled before it is swapped in; if populate throws, replaceRater
                // is skipped and the previous rater stays current.
                AbstractRater rater = this.createRater();
                Connection c = null;
                try {
                    c = this.servlet.getConnection();
                    rater.populate(c);
                    this.replaceRater(rater);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs even when getConnection or populate fails, in which case c may still be
                    // null.
                    this.servlet.closeConnection(c);
                }
            }
            synchronized (this.loadSem) {
                try {
                    // Waits at most 60000 ms, i.e. one minute, before the next rebuild unless
                    // reload or shutDown notifies sooner.
                    this.loadSem.wait(60000);
                }
                catch (InterruptedException e) {
                }
            }
        }
        // After the loop ends the rater is unregistered and cleared, so getRater returns null from
        // then on.
        synchronized (this.aRaters) {
            if (this.aRaters[0] != null) {
                this.servlet.removeTransactionListener(this.aRaters[0]);
            }
            this.aRaters[0] = null;
        }
    }

    public void shutDown() {
        this.stop = true;
        synchronized (this.loadSem) {
            this.loadSem.notifyAll();
        }
    }

}
