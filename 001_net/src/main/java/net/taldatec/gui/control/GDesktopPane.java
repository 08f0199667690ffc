/*
 * Opens internal forms on this desktop by class name and keeps one frame per class and key.
 * openForm reuses a matching open frame; otherwise it creates one by reflection, fills in its
 * parameter, key, title, base and parent, applies the current language, calls load and adds it.
 * Reflection failures print a trace and yield null.
 */
package net.taldatec.gui.control;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class GDesktopPane extends JDesktopPane {

	private static final long serialVersionUID = 1L;

	public GInternalFrame openForm(GInternalFrame parentInternalFrame, String formClassName, Object parameter, Object key, String title, IBase base) {
		JInternalFrame af[] = getAllFrames();
		for ( int i=0; i<af.length; i++) {
			if ( af[i].getClass().getName().equals(formClassName)  && af[i] instanceof GInternalFrame) {
				GInternalFrame f = (GInternalFrame)af[i];
				// Keys match by reference, so an equal but distinct key object, such as a second
				// new Integer(5), opens another frame.
				if ( key == f.getKey()) {
					f.setVisible(true);
					try {
						f.setSelected(true);
					} catch (PropertyVetoException e) {
						
					}
					return f;
				}
			}
		}
		try {
			Class<?> cls = Class.forName(formClassName);
			Object o = cls.newInstance();
			if ( !(o instanceof GInternalFrame)) {
				return null;
			}
			GInternalFrame f = (GInternalFrame)o;
			f.setSize(f.getPreferredSize());
			f.setVisible(true);
			f.setParameter(parameter);
			f.setKey(key);
			f.setTitle(title);
			f.setBase(base);
			f.setParentInternalFrame(parentInternalFrame);
			// GInternalFrame.updateLanguage sets the title from the language, replacing the title
			// argument unless a subclass overrides it.
			base.getCurrentLanguage().updateCascade(f);
			f.load();
			add(f);
			try {
				f.setSelected(true);
			} catch (PropertyVetoException e) {
				
			}
			return f;
		} catch (InstantiationException ex) {
			ex.printStackTrace();
			return null;
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
			return null;
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
}
