/*
 * Starts an ElPayThread on a temporary directory with a 1.5 second timeout and nothing answering.
 * It checks the request file written for transaction 3. Then it checks that the timeout removes
 * that file, tells the listener true, and queues a result of state -5.
 */
package de.mibetix.pay.service.elpay;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mibetix.pay.beans.PayTransaction;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ElPayThreadTest {

  @Test
  void requestIsHandedToTheProgramAndNoAnswerInTimeStoresFailure() throws Exception {
    File dir = Files.createTempDirectory("elpay").toFile();
    CompletableFuture<Boolean> available = new CompletableFuture<>();
    ElPayThread thread = new ElPayThread(available::complete, dir);
    thread.setTimeout(1500);
    thread.start();
    PayTransaction pt = new PayTransaction();
    pt.setTenantNo(1);
    pt.setPosCd("P1");
    pt.setTransactionId(3);
    pt.setTransactionType(1);
    pt.setTransactionAmt(500);
    assertTrue(thread.queueTransaction(pt));
    // 700 ms lies inside the 1500 ms timeout, so the request file still exists when it is read.
    Thread.sleep(700);
    File request = new File(dir, "request/payTransaction.3");
    assertTrue(Files.readString(request.toPath()).contains("\"transactionAmt\":500"));

    assertTrue(available.get(10, TimeUnit.SECONDS));
    assertFalse(request.exists());
    assertTrue(thread.getNextPayResult(pt).contains("\"transactionState\":-5"));
    // Stops the thread so it does not outlive the test.
    thread.shutdown();
  }

}
