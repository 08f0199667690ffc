/*
 * Internal frame base that places labelled fields in a panel, records each in controls by id, and
 * reads a cached row's column value by key.
 */
package net.taldatec.gui.control;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

public abstract class GFormInternalFrame extends GInternalFrame {

	private static final long serialVersionUID = 1L;

	protected Hashtable<String, Component> controls = new Hashtable<String, Component>();

	public void addField(Container panel, Component field, Object labelConstraints, Object fieldConstraints) {
		// field must implement IControl, and when labelConstraints is set, panel must be non-null.
		// A field with id name gets a label with id label.name.
		String controlId = ((IControl)field).getControlId();
		if ( labelConstraints != null ) {
			GLabel label = null;
			label = new GLabel(this, "label."+controlId);
			panel.add(label, labelConstraints);
			controls.put(label.getControlId(), label);
		}
		if ( panel != null) {
			panel.add(field, fieldConstraints);
		}
		controls.put(controlId, field);
	}

	public Object getFieldValue(CacheTable cacheTable, TRow row, String key) {
		CacheTableColumn ctc = cacheTable.getCacheTableColumns().get(key);
		Object value = null;
		try {
			// A TransactException is printed and leaves the result null.
			value = ctc.getValue(row);
		} catch (TransactException e) {
			e.printStackTrace();
		}
		return value;
	}


}
