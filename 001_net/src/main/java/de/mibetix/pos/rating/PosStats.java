/*
 * The stats object PosRatingEngine creates on each reload. Its populate and processTransaction
 * bodies are empty, and getDashboardData returns a new JSDashboardResult whatever flags are given.
 */
package de.mibetix.pos.rating;

import java.io.Serializable;
import java.sql.Connection;

import net.mibetix.pos.beans.JSDashboardResult;

public class PosStats extends AbstractPosStats {


  
  public PosStats(PosRatingEngine posRatingEngine) {
    super(posRatingEngine) ;

  }



  @Override
  public void populate(final Connection c) throws Exception {
    
  }

  @Override
  public void processTransaction(Serializable transaction) {
    
  }
  
  
  public JSDashboardResult getDashboardData(boolean allPos, boolean operatingEmployee, boolean perMonth){
    
    JSDashboardResult result = new JSDashboardResult();
    
    return result;
    
  }

  

  

  
  
}
