/*
 * Generic form of the combo lookup: a non-editable combo box of element type E inside a
 * transparent panel, filled from a model the subclass supplies through createViewComboBoxModel.
 * The constructor wires the combo's action events to the form under the control id, then installs
 * the model. Fonts and tooltips go to the inner combo, and cleanup disposes the model.
 */
package net.taldatec.gui.control;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public abstract class GLookup2<E> extends JPanel implements ActionListener, FocusListener, IControl {

	private static final long serialVersionUID = 1L;
	private IForm form;
	private String controlId;
	protected JPopupMenu popup;

	protected JComboBox<E> lookup;
	
	protected IGLookup2ComboBoxModel<E> model = null;

	public GLookup2(IForm form, String controlId, boolean emptyRow, int w){
		// Defaults the combo height to 25 pixels.
		this(form,controlId,emptyRow,w,25);
	}
	
	public GLookup2(IForm form, String controlId, boolean emptyRow, int w, int h){
		this.setOpaque(false);

		this.form = form;
		this.controlId = controlId;

		this.setLayout(new FlowLayout(FlowLayout.CENTER,5, 0));
		lookup = new JComboBox<E>();
		lookup.setPreferredSize(new Dimension(w,h));
		lookup.setEditable(false);
		this.add(lookup);
		
		lookup.addActionListener(form);
		lookup.setActionCommand(controlId);
		
		// Runs during base construction, before any subclass field initializers, so the factory
		// cannot rely on those fields.
		model = createViewComboBoxModel(emptyRow);
		lookup.setModel(model);
	}
	
	protected abstract IGLookup2ComboBoxModel createViewComboBoxModel(boolean emptyRow);
	
	
	
	public IForm getForm() {
		return form;
	}

	public String getControlId() {
		return controlId;
	}

	@Override
	public void updateLanguage(GLanguage language) {
		lookup.setToolTipText(language.getToolTipText(form.getFormId(),
				getControlId()));
		this.setFont(language.getFont(form.getFormId(), getControlId(),
				"glookup"));
		lookup.setFont(language.getFont(form.getFormId(), getControlId(),
				"glookup"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
	}

	public IGLookup2ComboBoxModel<E> getViewComboBoxModel() {
		return model;
	}

	public JComboBox getComboBox(){
		return lookup;
	}
	
	public boolean isEnabled(){
		return lookup.isEnabled();
	}
	
	/**
	 * Enabling affects only the inner combo box; the panel keeps its own enabled state.
	 */
	public void setEnabled(boolean enable){
		lookup.setEnabled(enable);
	}
	
	public void cleanup(){
		this.getViewComboBoxModel().dispose();
	}
}
