/*
 * Carries a FormAction from the component that raised it to form listeners; setAction can replace
 * that action after construction.
 */
package net.mibetix.pos.app.controls;

import java.util.EventObject;

public class FormEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    private FormAction action;

    public FormEvent(Object source, FormAction action) {
        super(source);
        this.action = action;
    }

    public void setAction(FormAction action) {
        this.action = action;
    }

    public FormAction getAction() {
        return action;
    }
}
