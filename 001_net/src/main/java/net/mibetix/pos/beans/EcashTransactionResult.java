/*
 * Serializable carrier for an e-cash transaction outcome: a result type code, a timeout and one
 * string slot, all boxed and null until set.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

public class EcashTransactionResult implements Serializable {
   private static final long serialVersionUID = 1L;
   private Integer ecashResultType;
   /**
    * A boxed Integer, so an unset timeout reads as null, not 0.
    */
   private Integer timeout;
   private String data;

   public Integer getEcashResultType() {
      return ecashResultType;
   }

   public void setEcashResultType(Integer ecsbaTransResultType) {
      this.ecashResultType = ecsbaTransResultType;
   }

   public Integer getTimeout() {
      return timeout;
   }

   public void setTimeout(Integer integer) {
      this.timeout = integer;
   }

   // the terminal code is kept in the data field
   public String getTerminalCd() {
      return data;
   }

   public void setTerminalCd(String terminalCd) {
      this.data = terminalCd;
   }

}
