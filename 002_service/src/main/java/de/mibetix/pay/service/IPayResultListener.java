package de.mibetix.pay.service;

/**
 * Told by a PayThread after each processed transaction whether a result was stored.
 */
public interface IPayResultListener {

    /**
     * Called once per processed transaction; true only when its result was stored.
     */
    void resultsAvailable(boolean available);

}
