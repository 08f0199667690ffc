package net.taldatec.transaction;

import java.io.IOException;
import java.io.Serializable;

/**
 * Receives the results of an AsyncTransaction one by one.
 */
public interface IAsyncResultListener {
  // returns true to stop reading
  boolean processResult(Serializable result) throws IOException;
}
