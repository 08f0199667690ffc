/*
 * Prepares an employee group store request before handing it to GStoreJSEmployeeGroup. A missing
 * action is rejected with TransactException code 14. Otherwise the tenant number is stamped onto
 * the group bean, along with the company number unless is-planet is set. For action -1,
 * PermissionsWorker first removes the group's dependent data on the same connection, before the
 * superclass call.
 */
package net.ixvavel.pos.transactions;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.employees.impl.PermissionsWorker;
import net.ixvavel.pos.transactions.store.GStoreJSEmployeeGroup;

public class StoreJSEmployeeGroup extends GStoreJSEmployeeGroup {

  /**
   * For serialization
   */
  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer companyNo;

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    if (getAction() == null) {
      throw new TransactException(14, "missing action");
    }

    boolean isPlanet = response.getProperty("is-planet", false);
    tenantNo = response.getIntProperty("tenant-no", 1);
    if (!isPlanet) {
      companyNo = response.getIntProperty("company-no", 1);

      getJsEmployeeGroup().setCompanyNo(companyNo);
    }
    getJsEmployeeGroup().setTenantNo(tenantNo);

    // In planet mode, the company number used here is whatever the request bean already holds.
    if ((getAction() == -1)) {
      PermissionsWorker pw = new PermissionsWorker();
      pw.deleteEmployeeGroupDependencies(c, response.getCache(), tenantNo, getJsEmployeeGroup().getCompanyNo(),
          getJsEmployeeGroup().getEmployeeGroupCd());
    }

    super.executeSql(session, response, c);

  }

}
