/*
 * Drop-down for choosing a record type among 0, 1, 2, 3 and 5, whose item labels come from the
 * form's current language. Selections reach the owning form as action events tagged with the
 * control id, and getRecordType and setRecordType convert between the selected item and its
 * Integer value.
 */
package net.mibetix.pos.app.controls;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.IControl;
import net.taldatec.gui.control.IForm;

public class GRecordType extends JPanel implements ActionListener, FocusListener, IControl {

	private static final long serialVersionUID = 1L;

	private IForm form;
	private String controlId;
	protected JPopupMenu popup;
	protected JComboBox lookup;
	
	public GRecordType(IForm form, String controlId, int w) {
		this.setOpaque(false);
		this.form = form;
		this.controlId = controlId;
		   
		super.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		lookup = new JComboBox();
		lookup.setPreferredSize(new Dimension(w, 25));
		lookup.setEditable(false);
		this.add(lookup);
		
	    // The form itself handles combo selections; the action command set to controlId lets it
	    // tell this control apart from others sharing that listener.
	    lookup.addActionListener(form);
		lookup.setActionCommand(controlId);
		
        // The item order fixes the index mapping in setRecordType: indexes 0 to 3 hold types 0 to
        // 3 and index 4 holds type 5.
        lookup.addItem(new Element(new Integer(0)));
        lookup.addItem(new Element(new Integer(1)));
        lookup.addItem(new Element(new Integer(2)));
        lookup.addItem(new Element(new Integer(3)));
        lookup.addItem(new Element(new Integer(5)));
	}	
	   
    
    private class Element {
    	
    	private Integer recordType; 
    	
    	public Element(Integer recordType) {
    		this.recordType = recordType;
    	}
    	
		/**
		 * Looked up each time the combo renders, by form id and key controlId.recordType, for
		 * example rt.5 for a control whose id is rt.
		 */
		public String toString() {
			return getForm().getBase().getCurrentLanguage().getText(getForm().getFormId(), controlId + "." + recordType);
		}
		
		public Integer getRecordType() {
			return recordType;
		}
    }
    
    
    /**
     * Returns null only when the combo has no selected item.
     */
    public Integer getRecordType() {
    	Object o = lookup.getSelectedItem();
    	if (o != null) {
			Element e = (Element) o;
			return e.getRecordType();
    	}
    	else 
    		return null;
    }
    
    /**
     * A null argument fails on unboxing; 5 selects index 4, while 6 maps to 5 and -1 stays -1,
     * both out of range and so replaced by index 0.
     */
    public void setRecordType(Integer recordType) {
    	int i = recordType;
    	// record type 4 has no entry, so types above 3 sit one index lower
    	if (recordType > 3)
    		i = recordType - 1;
        // only five items (0 to 4)
        if (i < 0 || i > 4)
            i = 0;
    	lookup.setSelectedIndex(i);
    }
    
	public IForm getForm() {
		return form;
	}

	public String getControlId() {
		return controlId;
	}

	public void updateLanguage(GLanguage language) {
		lookup.setToolTipText(language.getToolTipText(form.getFormId(), getControlId()));
	    this.setFont(language.getFont(form.getFormId(), getControlId(), "glookup"));
		lookup.setFont(language.getFont(form.getFormId(), getControlId(), "glookup"));
	}

	public void actionPerformed(ActionEvent e) {
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

    public JComboBox getComboBox() {
        return lookup;
    }

	public void setEnabled(boolean enable) {
		lookup.setEnabled(enable);
	}
	
	public void cleanup() {
		
	}
}
