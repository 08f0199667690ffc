/*
 * Combines a date text field with a button that opens a popup calendar, and also acts as the IForm
 * of its own child controls. An action event from the button positions and shows the popup,
 * preloading the calendar with the field's date or with today. A day property change from the
 * calendar's day chooser closes the popup and writes the picked date back into the field. The
 * dateSelected flag is set only on that path, and it is what lets the popup hide itself.
 */
package net.taldatec.gui.control;

import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Kalender Auswahl mit Datums Feld.
 */
public class GDateFieldCalendarPanel extends JPanel implements IControl,ActionListener,PropertyChangeListener,IForm {

	private static final long serialVersionUID = 1L;
	/**
	 * The panel itself is passed as the form, so the field's font and tooltip lookups use the form
	 * id returned by getFormId below.
	 */
	private GDateField dateField = new GDateField(this,"date_field_calendar.date_field");
	private IForm form;
	private String controlId;
	private JCalendar jcalendar;
	private GBGImageButton calendarButton;
	private JPopupMenu popup;
	private boolean dateSelected = false;

	public GDateFieldCalendarPanel(IForm form, String controlId) {

		this.form = form;
		this.controlId = controlId;
		jcalendar = new JCalendar(new Date()); // no utilization provider: jcalendar 1.4 has no such constructor

		setLayout(new BorderLayout());
		add(dateField, BorderLayout.CENTER);

		jcalendar.getDayChooser().addPropertyChangeListener("day",this);
		// Firing the day property even for an unchanged day lets a click on the already
		// highlighted day still close the popup and fill the field.
		jcalendar.getDayChooser().setAlwaysFireDayProperty(true);

		calendarButton = new GBGImageButton(this,"date_field_calendar.calendar"){
			private static final long serialVersionUID = 0L;

			// Returning false keeps the button from taking keyboard focus away from the date field
			// when clicked; keyboard users reach it through the C mnemonic instead.
			@Override
			public boolean isFocusable() {

				return false;
			}
		};
		calendarButton.setMnemonic(KeyEvent.VK_C);
		calendarButton.setPreferredSize(new Dimension(25,25));
		calendarButton.setMargin(new Insets(0,0,0,0));
		add(calendarButton, BorderLayout.EAST);

		popup = new JPopupMenu() {

			private static final long serialVersionUID = -6078272560337577761L;

			// Showing always passes through. Hiding only happens when dateSelected is true or the
			// client property JPopupMenu.firePopupMenuCanceled holds Boolean true, so any other
			// hide request leaves the calendar open.
			@Override
			public void setVisible(boolean visible) {

				Boolean isCanceled = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");

				if (visible || (!visible) && dateSelected || 
						((isCanceled != null) && !visible && isCanceled)) {
					super.setVisible(visible);
				}
			}
		};
		popup.setLightWeightPopupEnabled(true);
		popup.add(jcalendar);
	}

	/* (non-Javadoc)
	 * @see net.taldatec.gui.control.IControl#getForm()
	 */
	public IForm getForm() {

		return form;
	}

	/* (non-Javadoc)
	 * @see net.taldatec.gui.control.IControl#getControlId()
	 */
	public String getControlId() {

		return controlId;
	}

	/**
	 * Sprache an Datumsfeld und Kalender Button weitergeben.
	 * @param language
	 */
	public void updateLanguage(GLanguage language) {

		dateField.updateLanguage(language);
		calendarButton.updateLanguage(language);
	}

	/**
	 * Wert holen.
	 * @return Date Datums Wert.
	 */
	public Object getValue() {

		return dateField.getValue();
	}

	/**
	 * Wert setzen.
	 * @param date
	 */
	public void setValue(Date date) {
		dateField.setValue(date);
	}

	/**
	 * Wird bei Kalender Button gewählt.
	 */
	public void actionPerformed(ActionEvent e) {


		if (e.getSource() == calendarButton) {
			// x lines up the popup's right edge with the button's right edge in button
			// coordinates; for example a 25 pixel button and a 200 pixel wide popup give x = -175.
			int x = calendarButton.getWidth() - (int) popup.getPreferredSize().getWidth();
			int y = calendarButton.getY() + calendarButton.getHeight();		
			final Calendar calendar = Calendar.getInstance();

			// getValue returns null for empty or unparseable text, and in that case the calendar
			// keeps the current date from getInstance.
			Date date = (Date) dateField.getValue();

			if (date != null) {
				calendar.setTime(date);
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			jcalendar.setCalendar(calendar);
			popup.show(calendarButton, x,y);
			// The flag is reset after show, so hide requests that arrive before a day is picked
			// are still refused by the popup override.
			dateSelected = false;

			setCursor(Cursor.getDefaultCursor());
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getPropertyName().equals("day")) {
			// Day events that arrive while the popup is hidden leave the field untouched.
			if (popup.isVisible()) {
				// dateSelected must be set before setVisible(false), otherwise the popup override
				// would ignore the hide request.
				dateSelected = true;
				popup.setVisible(false);
				dateField.setValue(jcalendar.getCalendar().getTime());
			}
		}
	}

	/**
	 * Bei Formaufloesung.
	 */
	public void cleanup() {

		// Detaches the listeners so the panel is no longer called back after its form is taken
		// down.
		calendarButton.removeActionListener(this);
		dateField.removeActionListener(this);
		jcalendar.getDayChooser().removePropertyChangeListener("day",this);
	}

	@Override
	public IBase getBase() {

		return form.getBase();
	}

	@Override
	public String getFormId() {

		// Fixed form id used by the child controls for language lookups, independent of the
		// enclosing form's id.
		return "date_selector";
	}
}
