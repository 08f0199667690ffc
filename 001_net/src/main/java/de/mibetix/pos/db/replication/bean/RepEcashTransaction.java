/*
 * Bundles one EcashTransaction with its list of property records so that both travel as one
 * serializable replication object.
 */
package de.mibetix.pos.db.replication.bean;

import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.EcashTransactionProperty;

import java.io.Serializable;
import java.util.Vector;

public class RepEcashTransaction implements Serializable {
   private static final long serialVersionUID = 1L;

   private EcashTransaction ecashTransaction;
   private Vector<EcashTransactionProperty> ecashTransactionProperties;

   public Vector<EcashTransactionProperty> getEcashTransactionProperties() {
      return ecashTransactionProperties;
   }

   public void setEcashTransactionProperties(Vector<EcashTransactionProperty> ecashTransactionProperties) {
      this.ecashTransactionProperties = ecashTransactionProperties;
   }

   /**
    * Creates the Vector on first use, so a transaction with no properties keeps a null list.
    * Duplicates and nulls are appended as given, in call order.
    */
   public void addEcashTransactionProperty(EcashTransactionProperty ecashTransactionProperty) {
      if (this.ecashTransactionProperties == null)
         this.ecashTransactionProperties = new Vector<>();
      this.ecashTransactionProperties.add(ecashTransactionProperty);
   }

   public EcashTransaction getEcashTransaction() {
      return ecashTransaction;
   }

   public void setEcashTransaction(EcashTransaction ecashTransaction) {
      this.ecashTransaction = ecashTransaction;
   }

   
}
