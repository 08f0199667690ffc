/*
 * Callback for the manager-mode flag, which PMain.changePermissions pushes through component
 * trees.
 */
package net.mibetix.pos.app.forms;

public interface IPermissionListener {
    public void permissionChanged(boolean managerMode);
}
