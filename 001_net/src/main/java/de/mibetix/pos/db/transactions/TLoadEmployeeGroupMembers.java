package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EmployeeGroupMember;

import net.taldatec.transaction.TRow;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.pos.beans.GJSEmployeeGroupMember;

/**
 * Loads one page of employee group memberships with the filter, extra condition and paging of
 * TLoadUserGroupPermissionMembers. Its entries differ: keyed and shown by the employee group code,
 * uniquely identified by the membership's key.
 */
public class TLoadEmployeeGroupMembers extends TLoadUserGroupPermissionMembers {

  private static final long serialVersionUID = 1L;

  /**
   * Rows the inherited query fills are EmployeeGroupMember, so the cast in getSearchResultEntry
   * holds.
   */
  @Override
  protected TRow newRow() {
    return new EmployeeGroupMember();
  }

  @Override
  protected SearchResultEntry getSearchResultEntry(TRow row) {
    GJSEmployeeGroupMember jsObj = new GJSEmployeeGroupMember();
    jsObj.setEmployeeGroupMemberValues((EmployeeGroupMember) row);

    SearchResultEntry sre = new SearchResultEntry();
    SearchResultEntryDetail detail = new SearchResultEntryDetail();
    // This runs before the object is set as both detail and data. Both hold this one instance, so
    // a later change to it shows in both.
    jsObj.doubleToString();

    // The group code is the id and the display value, but several members can share it. getKey is
    // what tells the entries apart.
    sre.setId(jsObj.getEmployeeGroupCd());
    sre.setUniqueId(jsObj.getKey());
    sre.setDisplayValue(jsObj.getEmployeeGroupCd());

    detail.setData(jsObj);
    sre.setDetail(detail);
    sre.setData(jsObj);
    return sre;
  }

}
