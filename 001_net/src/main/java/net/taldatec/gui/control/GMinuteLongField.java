/*
 * Converts between milliseconds in the value and whole minutes in the text, reusing the long
 * field's display.
 */
package net.taldatec.gui.control;

/**
 * Holds a value in milliseconds and shows it in minutes.
 */
public class GMinuteLongField extends GLongField{

	public GMinuteLongField(IForm form, String controlId) {
		super(form, controlId);
	}

	@Override
	public void setValue(final Object value) {
		if (value == null){
			super.setValue(value);
		} else {
			// The value must be a Long. Integer division drops the remainder, so 90000 ms shows as
			// 1.
			final Long l = new Long(((Long)value).longValue() / (60 * 1000));
			super.setValue(l);
		}
	}
	
	@Override
	public Object getValue(){
		String text = this.getText();
		if (text == null){
			text = "";
		}
		text = text.trim();
		if (text.isEmpty()){
			return null;
		} else {
			try{
				long l = Long.parseLong(text); 
				// Zero minutes reads as null, while 2 gives 120000.
				if (l == 0L){
					return null;
				}
				return new Long(l * 60000L);
			} catch (Exception ignore){
			}
			return null;
		}
	}
	
	
}
