/*
 * Loads the sales item profession list through the inherited loader and turns each loaded
 * profession into a search result entry. In planet mode it first converts the numeric company and
 * department filter values to Integer, so the inherited query receives whole numbers. Each entry
 * is keyed by the profession number and labelled with the profession name.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.SalesItemProfession;

import java.sql.Connection;
import java.util.HashMap;

import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSSalesItemProfession;
import net.ixvavel.pos.transactions.load.GLoadJSSalesItemProfessionList;

public class LoadJSItemProfessionList extends GLoadJSSalesItemProfessionList {

   private static final long serialVersionUID = 1L;

   @Override
   public void executeSql(Session session, IResponder response, Connection c) throws Exception {

      boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));

      if (isPlanet) {

         // The map is created on demand so the lookup below has a target. In planet mode companyNo
         // must already be in it, because its value is unboxed right away.
         if (this.getFilterColumns() == null) {
            this.setFilterColumns(new HashMap<String, Object>());
         }
         // Filter values arrive here as Double and are replaced by their int part, so 3.0 becomes
         // Integer 3. departmentNo is optional and is only converted when it is set.
         Double fcCompanyNo = (Double) this.getFilterColumns().get("companyNo");
         this.getFilterColumns().put("companyNo", new Integer(fcCompanyNo.intValue()));

         if (this.getFilterColumns().get("departmentNo") != null) {
            Double fcDepartmentNo = (Double) this.getFilterColumns().get("departmentNo");
            this.getFilterColumns().put("departmentNo", new Integer(fcDepartmentNo.intValue()));
         }

      }

      // Runs after the conversion, so the inherited query sees the Integer values.
      super.executeSql(session, response, c);

   }

   @Override
   protected SearchResultEntry getSearchResultEntry(SalesItemProfession obj)
   {
      GJSSalesItemProfession jsObj = GJSSalesItemProfession.toJsSalesItemProfession(obj);
      SearchResultEntry sre = new SearchResultEntry();
      SearchResultEntryDetail detail = new SearchResultEntryDetail();

      jsObj.doubleToString();
      // The profession number is used as both id and unique id, turned into a string by the
      // empty-string concatenation.
      sre.setId("" + jsObj.getItemProfessionNo());
      sre.setUniqueId("" + jsObj.getItemProfessionNo());
      sre.setDisplayValue(jsObj.getItemProfessionNm());

      detail.setData(jsObj);
      sre.setDetail(detail);
      // auch den rohen Datensatz zurückgeben
      sre.setData(jsObj);

      return sre;
   }
}
