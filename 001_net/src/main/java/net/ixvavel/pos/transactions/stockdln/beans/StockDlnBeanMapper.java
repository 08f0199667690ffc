/*
 * Converts note and position beans into their DStockDln counterparts by handing a fresh target to
 * SimpleBeanCopier and turning an introspection failure into a TransactException.
 */
package net.ixvavel.pos.transactions.stockdln.beans;

import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.beans.StockDlnPosition;
import de.mibetix.pos.db.replication.SimpleBeanCopier;

import java.beans.IntrospectionException;

import net.taldatec.transaction.TransactException;

public class StockDlnBeanMapper {

   /**
    * The copier's return value is cast to DStockDln and returned. An IntrospectionException
    * becomes TransactException code 14 with an empty message, and the cause is not attached.
    */
   public static DStockDln getDStockDln(StockDln sd) throws TransactException {
      DStockDln dln = new DStockDln();
      try {
         dln = (DStockDln) SimpleBeanCopier.copyBeanObject(sd, dln);  
         return dln;
      }
      catch (IntrospectionException e) {
         throw new TransactException(14, "");
      }
   }
   
   /**
    * Same scheme for a single position, with the same code 14 on introspection failure.
    */
   public static DStockDlnPosition getDStockDlnPosition(StockDlnPosition sd) throws TransactException {
      DStockDlnPosition dln = new DStockDlnPosition();
      try {
         dln = (DStockDlnPosition) SimpleBeanCopier.copyBeanObject(sd, dln);  
         return dln;
      }
      catch (IntrospectionException e) {
         throw new TransactException(14, "");
      }
   }


}
