/*
 * Callback that receives each FormEvent a form component such as GFormList fires.
 */
package net.mibetix.pos.app.controls;

public interface FormEventListener {

	public abstract void processFormEvent(FormEvent e);

}
