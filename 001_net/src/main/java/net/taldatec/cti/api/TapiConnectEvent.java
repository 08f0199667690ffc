/*
 * Event holding what was read at connect: the lines, added one by one in arrival order, the user
 * name, password and an all-open flag.
 */
package net.taldatec.cti.api;

import java.util.Vector;

/**
 * The client has logged in and read its lines.
 */
public class TapiConnectEvent extends TapiEvent {

	public static final long serialVersionUID = 0;

	/**
	 * False until setAllOpen is called.
	 */
	private boolean allOpen = false;
	private Vector<TapiLine> lines = new Vector<TapiLine>();
	private String password;
	private String userName;

	public TapiConnectEvent(Object source) {
		super(source);
	}

	public void addTapiLine(TapiLine tapiLine) {
		lines.add(tapiLine);
	}

	public Vector<TapiLine> getLines() {
		// Hands out the event's own vector, so changes by a caller show in the event.
		return lines;
	}

	public boolean isAllOpen() {
		return allOpen;
	}

	public void setAllOpen(boolean allOpen) {
		this.allOpen = allOpen;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
