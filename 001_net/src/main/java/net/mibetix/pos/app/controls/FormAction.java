package net.mibetix.pos.app.controls;

/**
 * An entry of a GFormList: which form class to open, under which key and title, with which
 * parameter.
 */
public class FormAction {

    private String action;
    private String key;
    private String formClassName;
    private String title;
    private Object parameter;

    /**
     * All values are kept as given. None is checked for null.
     */
    public FormAction(String action, String key, Object icon, String formClassName, String title, Object parameter) {
        this.action = action;
        this.key = key;
        this.formClassName = formClassName;
        this.title = title;
        this.parameter = parameter;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public String getFormClassName() {
        return formClassName;
    }

    public String getTitle() {
        return title;
    }

    public Object getParameter() {
        return parameter;
    }

    /**
     * The list shows the title.
     */
    @Override
    public String toString() {
        // A null title shows as null in the list.
        return title;
    }
}
