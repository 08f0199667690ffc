/*
 * Debug navigation panel: a split pane with a GFormList of form actions on the left and a
 * GDesktopPane on the right. The constructor takes its base from the given PMain and builds the
 * layout, but the list stays empty until populate is called. Populate adds fixed tool entries and,
 * in admin mode, one entry per cache table. Choosing an entry sends a FormEvent to
 * processFormEvent, which opens the action's form class in the desktop pane. PMain creates and
 * populates this panel when the cache has loaded.
 */
package net.mibetix.pos.app.forms;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import net.taldatec.gui.control.GDesktopPane;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.IBase;
import net.taldatec.gui.control.IControl;
import net.taldatec.gui.control.IForm;
import net.taldatec.gui.layout.VerticalFlowLayout;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.mibetix.pos.app.controls.FormAction;
import net.mibetix.pos.app.controls.FormEvent;
import net.mibetix.pos.app.controls.FormEventListener;
import net.mibetix.pos.app.controls.GFormList;

import org.jdesktop.swingx.JXPanel;

public class PDebug extends JXPanel implements IForm, IControl, FormEventListener, IPermissionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Taken from the PMain passed to the constructor and returned by getBase, so forms opened here
     * share the main panel's base.
     */
    private IBase base;

    private JSplitPane splitPane = new JSplitPane();
    private JScrollPane scrollPane = new JScrollPane();
    private GDesktopPane desktopPane = new GDesktopPane();
    private GFormList list = new GFormList();
    private JXPanel navPanel = new JXPanel(new VerticalFlowLayout());
    private JXPanel leftPanel = new JXPanel(new BorderLayout());
    private PMain main;

    public PDebug(PMain main) {
        super();
        this.main = main;
        this.base = main.getBase();
        setLayout(new BorderLayout());

        // navigation
        this.add(splitPane, BorderLayout.CENTER);
        scrollPane.setViewportView(list);
        // Puts the divider 165 pixels from the left, which sets the starting width of the
        // navigation side.
        splitPane.setDividerLocation(165);
        leftPanel.add(navPanel,BorderLayout.NORTH);
        leftPanel.add(scrollPane, BorderLayout.CENTER);
        splitPane.setLeftComponent(leftPanel);
        splitPane.setRightComponent(desktopPane);
        // Registers this panel so that choosing an entry in the list reaches processFormEvent.
        list.addFormEventListener(this);
    }

    /**
     * Returns the navigation panel placed above the list at the top of the left side; this class
     * adds no children to it.
     */
    public JXPanel getOfflineMarkComponent() {
        return navPanel;
    }

    public void populate(Cache cache, boolean admin) {
        // Clearing first means a repeated populate rebuilds the list instead of appending a second
        // copy of every entry.
        list.clear();
        // The eight tool entries are added on every call, whatever the admin flag, each with null
        // as its last argument.
        list.addFormAction(new FormAction("browse", "app", null, PosWebView.class.getName(), "App", null));
        list.addFormAction(new FormAction("test", "test", null, PosTest.class.getName(), "Test", null));
        list.addFormAction(new FormAction("SQL", "SQL", null, PosSQL.class.getName(), "SQL", null));
        list.addFormAction(new FormAction("SQLSelect", "SQLSelect", null, PosSQLSelect.class.getName(), "SQLSelect", null));
        list.addFormAction(new FormAction("SQLMulti", "SQLMulti", null, PosMultiSQL.class.getName(), "SQLMulti", null));
        list.addFormAction(new FormAction("AES", "AES", null, PosAes.class.getName(), "AES", null));
        list.addFormAction(new FormAction("BASE64", "BASE64", null, PosBase64.class.getName(), "BASE64", null));
        list.addFormAction(new FormAction("MD5", "MD5", null, PosMd5.class.getName(), "MD5", null));
        if(admin) {
            // Admin mode only: one entry per cache table, labelled with its table name, opening
            // VFDebugTable and carrying the CacheTable itself as last argument.
            for(Iterator<String> iterator = cache.getCacheTables().keySet().iterator(); iterator.hasNext();) {
                String name = iterator.next();
                CacheTable table = cache.getCacheTables().get(name);
                this.list.addFormAction(new FormAction("nav", table.getTableName(), null, VFDebugTable.class.getName(), table.getTableName(), table));
            }
        }
        // Runs after all entries are added, so the language cascade starts from the fully built
        // panel.
        this.getBase().getCurrentLanguage().updateCascade(this);
    }

    public void processFormEvent(FormEvent e) {
        // Opens the chosen action's form class in the right-hand desktop pane, passing its
        // parameter, key and title with this panel's base; the first argument is null.
        this.desktopPane.openForm(null, e.getAction().getFormClassName(), e.getAction().getParameter(), e.getAction().getKey(), e.getAction().getTitle(), this.base);
    }

    public IForm getForm() {
        return this;
    }

    public String getControlId() {
        return "debug";
    }

    public IBase getBase() {
        return base;
    }

    public String getFormId() {
        return "debug";
    }

    public void updateLanguage(GLanguage language) {

    }

    public void actionPerformed(ActionEvent e) {

    }

    public void permissionChanged(boolean managerMode) {
    }
}
