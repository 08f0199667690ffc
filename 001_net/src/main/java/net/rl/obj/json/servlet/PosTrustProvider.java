package net.rl.obj.json.servlet;

import java.io.Serializable;

import com.google.gson.Gson;

import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TseResponse;

/**
 * The TSE (fiscal signature unit) of this POS in its plainest form: no TSE is connected, so
 * nothing is signed (a null response leaves a payment unsigned) and no tar export is made. The TSE
 * issue fills this class.
 */
public class PosTrustProvider implements ITrustProvider, Serializable {

  private static final long serialVersionUID = 1L;

  @Override
  public String getPosNm() {
    return null;
  }

  @Override
  public <T> String objectToJson(T o, Class<T> cls) {
    return new Gson().toJson(o, cls);
  }

  @Override
  public TseResponse tseTransact(String posNm, String jsonData, String tseTransactType) {
    return null;
  }

  @Override
  public void scheduleCreateTseTarTask(String posNm, String dir) {
    // no TSE connected
  }

}
