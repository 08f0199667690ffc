/*
 * Contract for the application base that forms reach: client, server URL, resources, current
 * language and permission checks.
 */
package net.taldatec.gui.control;

import net.taldatec.client.HttpObjClient;

public interface IBase {

	public HttpObjClient getClient();

	public GLanguage getCurrentLanguage();

	public String getUrlString();

	public GResources getResources();

	public void setCurrentLanguage(String language);

	public boolean hasPermission(int permissionId);

}
