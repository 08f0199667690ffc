/*
 * Carries one stock delivery note with its positions and filters, each kept in a map keyed by an
 * integer in insertion order; the transaction reads the note and the positions from it after a web
 * client load.
 */
package net.ixvavel.pos.transactions.stockdln.beans;

import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.beans.StockDlnFilter;
import de.mibetix.pos.beans.StockDlnPosition;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class JSVRStockDln implements Serializable {

   private static final long serialVersionUID = 1L;

   private StockDln stockDln;
   
   /**
    * Starts empty, so the getter returns an empty map rather than null unless a setter has stored
    * null.
    */
   private LinkedHashMap<Integer, StockDlnPosition>stockDlnPositions = new LinkedHashMap<Integer, StockDlnPosition>();
      
   private LinkedHashMap<Integer, StockDlnFilter>stockDlnFilters = new LinkedHashMap<Integer, StockDlnFilter>();



   public StockDln getStockDln() {
      return stockDln;
   }

   public void setStockDln(StockDln stockDln) {
      this.stockDln = stockDln;
   }

   /**
    * Returns the stored map itself, so changes the caller makes show up here.
    */
   public LinkedHashMap<Integer, StockDlnPosition> getStockDlnPositions() {
      return stockDlnPositions;
   }

   public void setStockDlnPositions(LinkedHashMap<Integer, StockDlnPosition> stockDlnPositions) {
      this.stockDlnPositions = stockDlnPositions;
   }

   /**
    * Recreates the map if a setter left it null; putting an existing key replaces the position but
    * keeps that key's original place in the order.
    */
   public void addStockDlnPosition(Integer key, StockDlnPosition stockDlnPosition) {
      if (stockDlnPositions == null) {
         stockDlnPositions = new LinkedHashMap<>();
      }
      stockDlnPositions.put(key, stockDlnPosition); 
   }


   public LinkedHashMap<Integer, StockDlnFilter> getStockDlnFilters() {
      return stockDlnFilters;
   }

   /**
    * @param stockDlnFilters the stockDlnFilters to set
    */
   public void setStockDlnFilters(LinkedHashMap<Integer, StockDlnFilter> stockDlnFilters) {
      this.stockDlnFilters = stockDlnFilters;
   }

   /**
    * Same null handling and replace-on-duplicate rule as addStockDlnPosition.
    */
   public void addStockDlnFilter(Integer key, StockDlnFilter stockDlnFilter) {
      if (stockDlnFilters == null) {
         stockDlnFilters = new LinkedHashMap<>();
      }
      stockDlnFilters.put(key, stockDlnFilter);
   }

}
