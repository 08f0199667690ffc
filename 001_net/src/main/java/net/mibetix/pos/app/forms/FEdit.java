package net.mibetix.pos.app.forms;

import javax.swing.JPanel;

/**
 * Base for edit dialogs; every hook is a no-op here, so subclasses override only the steps they
 * need.
 */
public class FEdit {
	protected  JPanel actionPanel;


	/**
	 * Initialisiert Eingabefelder fuer eine "NEU"-Eingabe
	 */
	public void onInitNew() {
	}


	/**
	 * Initialisiert Eingabefelder fuer eine "AENDERN"-Eingabe
	 */
	public void onInitEdit() {
	}


	/**
	 * Wird ausgeloest wenn die "AENDERN"-Eingabe gespeichert werden soll
	 */
	public void onUpdate() throws Exception {
	}


	/**
	 * Wird augeloest wenn die "NEU"-Eingabe gespeichert werden soll
	 */
	public void onInsert() throws Exception {
	}


	/**
	 * Wird nach onUpdate() oder onInsert() ausgelost und schliesst den Eingabedialog
	 */
	public void onCancel() {
	}

}
