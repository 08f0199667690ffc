/*
 * Builds a fixed map of nine permission codes, each mapped to its German display label, for user
 * group permission handling.
 */
package de.mibetix.pos.db.beans;

import java.util.HashMap;

public class UserGroupPermissions {

  /**
   * <ul>
   * <li>P_BUSINESSUNIT">Geschäftsstammdaten</li>
   * <li>P_EMPLOYEELIST">Mitarbeiter</li>
   * <li>P_EMPLOYEEGROUP">Mitarbeiterrollen</li>
   * <li>P_ITEM">Artikel/Dienstleistungen</li>
   * <li>P_SALESPRICELIST">Preisliste</li>
   * <li>P_REPORT">Statistiken</li>
   * <li>P_USERGROUP">Planetrollen</li>
   * <li>P_USER">Planet Logins</li>
   * <li>P_EXPORT">Export</li>
   * </ul>
   */
  private HashMap<String, String> availablePermissions = new HashMap<String, String>();

  /**
   * Every instance gets its own map through the field initializer, and the constructor fills it.
   * The map keys are the codes and the values are the labels.
   */
  public UserGroupPermissions() {
    availablePermissions.put("P_BUSINESSUNIT", "Geschäftsstammdaten");
    availablePermissions.put("P_EMPLOYEELIST", "Mitarbeiter");
    availablePermissions.put("P_EMPLOYEEGROUP", "Mitarbeiterrollen");
    availablePermissions.put("P_ITEM", "Artikel/Dienstleistungen");
    availablePermissions.put("P_SALESPRICELIST", "Preisliste");
    availablePermissions.put("P_REPORT", "Statistiken");
    availablePermissions.put("P_USERGROUP", "Planetrollen");
    availablePermissions.put("P_USER", "Planet Logins");
    availablePermissions.put("P_EXPORT", "Export");
  }

  /**
   * Returns the live map, not a copy. Entries a caller adds or removes change this instance's set
   * of permissions.
   */
  public HashMap<String, String> getAvailablePermissions() {
    return availablePermissions;
  }

}
