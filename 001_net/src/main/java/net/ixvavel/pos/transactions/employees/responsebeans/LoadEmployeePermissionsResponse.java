/*
 * Response bean extending JsResponse that carries a Vector of permission group objects, stored and
 * returned by reference and null until it is set.
 */
package net.ixvavel.pos.transactions.employees.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.employees.beans.JSPermissionGroup;

public class LoadEmployeePermissionsResponse extends JsResponse {
    private static final long serialVersionUID = 1L;
    private Vector<JSPermissionGroup> jsPermissionGroups;

    public Vector<JSPermissionGroup> getJsPermissionGroups() {
        return jsPermissionGroups;
    }

    public void setJsPermissionGroups(Vector<JSPermissionGroup> jsPermissionGroups) {
        this.jsPermissionGroups = jsPermissionGroups;
    }

}
