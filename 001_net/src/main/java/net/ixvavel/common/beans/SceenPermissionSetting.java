package net.ixvavel.common.beans;

import java.io.Serializable;
import java.util.List;

/** Permissions a screen of a page needs. */
public class SceenPermissionSetting implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Null unless filled by deserialization; there is no setter.
   */
  private List<String> permissions;

  public List<String> getPermissions() {
    return permissions;
  }

}
