/*
 * Response bean extending JsResponse that holds one Vector of permission group objects, kept by
 * reference, with no logic beyond get and set.
 */
package net.ixvavel.pos.transactions.employees.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.employees.beans.JSPermissionGroup;

public class LoadPermissionGroupsResponse extends JsResponse {
    private static final long serialVersionUID = 1L;
	private Vector<JSPermissionGroup> permissionGroups;

    public Vector<JSPermissionGroup> getPermissionGroups() {
        return permissionGroups;
    }

    public void setPermissionGroups(Vector<JSPermissionGroup> permissionGroups) {
        this.permissionGroups = permissionGroups;
    }
}
