/*
 * Response bean extending JsResponse that reports two Boolean outcomes, a login flag and a
 * permission flag, along with a Vector of permission objects listed as missing.
 */
package net.ixvavel.pos.transactions.employees.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.pos.transactions.employees.beans.JSPermission;

public class CheckEmployeePinRightsResponse extends JsResponse {
	
	private static final long serialVersionUID = 1L;

	private Boolean loginOk;
    /**
     * Written only by setPermissionsOk, which takes a primitive boolean that is autoboxed, so the
     * field stays null until that call is made.
     */
    private Boolean permissionOk;
	private Vector<JSPermission> missingPermissions;
	
    public Boolean getLoginOk() {
		return loginOk;
	}

	public void setLoginOk(Boolean loginOk) {
		this.loginOk = loginOk;
	}

    public Vector<JSPermission> getMissingPermissions() {
        return missingPermissions;
    }

    public void setMissingPermissions(Vector<JSPermission> missingPermissions) {
        this.missingPermissions = missingPermissions;
    }

    public void setPermissionsOk(boolean permissionOk) {
        this.permissionOk = permissionOk;
    }
}
