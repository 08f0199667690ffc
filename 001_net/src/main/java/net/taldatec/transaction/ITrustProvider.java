package net.taldatec.transaction;

/**
 * Client of the TSE (fiscal signature unit), implemented by the host.
 */
public interface ITrustProvider {
  // TSE client id; null when none is configured
  String getPosNm();

  <T> String objectToJson(T o, Class<T> cls);

  /**
   * posNm is the client id that getPosNm returns.
   */
  TseResponse tseTransact(String posNm, String jsonData, String tseTransactType) throws Exception;

  void scheduleCreateTseTarTask(String posNm, String dir);
}
