/*
 * Tabbed HTML field with an editable plain-text tab and a read-only HTML preview tab. The value
 * lives in the editor. setValue refreshes the preview from it, and so does the editor losing
 * focus.
 */
package net.taldatec.gui.control;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class GHtmlField extends GTabbedPane implements IControl, FocusListener {

	private static final long serialVersionUID = 1L;

	private IForm form;
	private String controlId;
	private JEditorPane editor = new JEditorPane();
	private JEditorPane previewer = new JEditorPane();
	
	public GHtmlField(IForm form, String controlId) {
		super(form, controlId);
		this.form = form;
		this.controlId = controlId;
		JScrollPane edit = new JScrollPane();
		JScrollPane preview = new JScrollPane();
		edit.setViewportView(editor);
		preview.setViewportView(previewer);
		editor.setContentType("text/plain");
		previewer.setContentType("text/html");
		editor.setEditable(true);
		previewer.setEditable(false);
		add(edit, "edit");
		add(preview, "preview");
		editor.addFocusListener(this);
	}
	
	public IForm getForm() {
		return form;
	}

	public String getControlId() {
		return controlId;
	}

	/**
	 * A non-String value fails the cast. Each setText failure is printed separately, so one tab
	 * can be updated while the other is not.
	 */
	public void setValue(Object value) {
		if ( value == null) {
			editor.setText(null);			
			previewer.setText(null);			
		} else {
			try {
				editor.setText((String)value);			
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				previewer.setText((String)value);			
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the trimmed source text, or null when it is blank; the preview plays no part.
	 */
	public Object getValue() {
		String text = editor.getText();
		if ( text == null) {
			text = "";
		}
		text = text.trim();
		if ( text.isEmpty()) {
			return null;
		}
		return text;
	}
	
	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Typing in the editor does not show in the preview until focus leaves the editor.
		if ( e.getSource() == editor) {
			previewer.setText(editor.getText());
		}
	}

}
