package de.mibetix.pay.service.elpay;

import com.google.gson.Gson;

import de.mibetix.pay.beans.PayTransaction;
import de.mibetix.pay.service.IPayResultListener;
import de.mibetix.pay.service.PayThread;
import de.mibetix.pay.service.PayUtils;
import de.mibetix.pos.beans.EcashTransaction;

import java.io.File;
import java.io.IOException;

/**
 * Runs payment transactions through the external elPay program by file exchange in its directory:
 * the request goes to request/payTransaction.&lt;id&gt;, the program answers (complete file, e.g.
 * written then renamed) with result/payTransaction.&lt;id&gt;; both are PayTransaction JSON. No answer
 * within the timeout is stored as state -5.
 */
public class ElPayThread extends PayThread {

  public ElPayThread(IPayResultListener payResultActor, File dir) {
    super(payResultActor, dir);
  }

  @Override
  protected boolean process(PayTransaction request) throws IOException {
    Gson gson = new Gson();
    File requestDir = new File(dir, "request");
    File resultDir = new File(dir, "result");
    requestDir.mkdirs();
    resultDir.mkdirs();
    String name = "payTransaction." + request.getTransactionId();
    File requestFile = new File(requestDir, name);
    File resultFile = new File(resultDir, name);
    // Written under a temporary name and then renamed, so the program never sees a half-written
    // request.
    File tmp = new File(requestDir, name + ".tmp");
    // A stale result with the same id would otherwise be taken as this request's answer.
    resultFile.delete();
    PayUtils.write(tmp, gson.toJson(request));
    if (!tmp.renameTo(requestFile)) {
      throw new IOException("cannot write " + requestFile);
    }

    PayTransaction payResult = null;
    // Waits up to getTimeout() ms, polling every 500 ms, and ends early when the thread is stopped
    // or interrupted.
    long end = System.currentTimeMillis() + getTimeout();
    try {
      while (payResult == null && !isStop() && System.currentTimeMillis() < end) {
        if (resultFile.exists()) {
          payResult = gson.fromJson(PayUtils.read(resultFile), PayTransaction.class);
        }
        else {
          Thread.sleep(500);
        }
      }
    }
    catch (InterruptedException e) {
    }
    finally {
      // Both exchange files are deleted in every case, so neither outlives this transaction.
      requestFile.delete();
      resultFile.delete();
    }

    // No answer, a stop or an interrupt is stored as rejected, keeping the request's terminal
    // transaction code.
    if (payResult == null) {
      payResult = new PayTransaction();
      payResult.setTransactionState(EcashTransaction.STATE_REJECTED);
      payResult.setTerminalTransactionCd(request.getTerminalTransactionCd());
    }
    // the result is filed under the request's keys
    payResult.setTenantNo(request.getTenantNo());
    payResult.setPosCd(request.getPosCd());
    payResult.setTerminalCd(request.getTerminalCd());
    payResult.setTransactionId(request.getTransactionId());
    payResult.setTransactionType(request.getTransactionType());
    return super.storePayResult(payResult);
  }

}
