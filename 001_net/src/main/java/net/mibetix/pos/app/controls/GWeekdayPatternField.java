/*
 * Grid of seven day rows, each with a checkbox and from and to time fields, plus optional
 * utilization and school columns chosen at construction. The checkboxes alone make up the
 * control's value, a bitmask with bit i set when row i is checked. getField maps a
 * semicolon-separated key to one sub-field by day and type, and getDayValue and setDayValue read
 * or write that sub-field's value.
 */
package net.mibetix.pos.app.controls;

import net.taldatec.gui.control.GCheckBox;
import net.taldatec.gui.control.GIntegerField;
import net.taldatec.gui.control.GLabel;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.GTimeField;
import net.taldatec.gui.control.IControl;
import net.taldatec.gui.control.IFieldValue;
import net.taldatec.gui.control.IForm;
import net.taldatec.gui.layout.XYConstraints;
import net.taldatec.gui.layout.XYLayout;

import org.jdesktop.swingx.JXPanel;

public class GWeekdayPatternField extends JXPanel implements IControl {

    private static final long serialVersionUID = 1L;

    /**
     * Index 0 to 6 follows the sun to sat naming in getField; the utilization and school slots
     * stay null unless their column was enabled.
     */
    private GCheckBox[] days = new GCheckBox[7];
    private GTimeField[] from = new GTimeField[7];
    private GTimeField[] to = new GTimeField[7];
    private GIntegerField[] utilization = new GIntegerField[7];
    private GCheckBox[] school = new GCheckBox[7];

    private GLabel lWork;
    private GLabel lFrom;
    private GLabel lTo;    
    private GLabel lSchool;
    private GLabel lUtil;
        
    private IForm form;
    private String controlId;
        
    /**
     * Builds the grid without the utilization and school columns.
     */
    public GWeekdayPatternField(IForm form, String controlId) {
        this(form, controlId, false, false);
    }
    
    public GWeekdayPatternField(IForm form, String controlId, boolean useUtilization, boolean useSchool) {
    	super();
        this.form = form;
        this.controlId = controlId;
        this.setLayout(new XYLayout());
        

        lWork = new GLabel(form, controlId + ".lwork");
        lFrom = new GLabel(form, controlId + ".lfrom");
        lTo = new GLabel(form, controlId + ".lto");
        lUtil = new GLabel(form, controlId + ".lutil");
        lSchool = new GLabel(form, controlId + ".lschool");
  
        // Header labels sit at y 0 above their columns: from at x 125, to at 190, then utilization
        // and school starting at 255, each pushing the next one right by 65 or 105.
        int yoff = 0;
        this.add(lFrom, new XYConstraints(125, yoff, 60, 25));
        this.add(lTo, new XYConstraints(190, yoff, 60, 25));
        int x = 255;
        if (useUtilization) {
            this.add(lUtil, new XYConstraints(x, yoff, 60, 25));
            x = x + 65;
        }
        if (useSchool) {
            this.add(lSchool, new XYConstraints(x, yoff, 100, 25));
            x = x + 105;
        }

        // Row i sits at y 30 plus 30 times i, so row 6 is at 210; x is reset for each row so the
        // optional columns line up with their headers.
        yoff = 30;
        for (int i = 0; i < days.length; i++) {
            days[i] = new GCheckBox(form, controlId + "." + i);
            from[i] = new GTimeField(form, controlId + ".from." + i);
            to[i] = new GTimeField(form, controlId + ".to." + i);
            if (useUtilization)
                utilization[i] = new GIntegerField(form, controlId + ".util." + i);
            if (useSchool)
                school[i] = new GCheckBox(form, controlId + ".school." + i);
            
            this.add(days[i], new XYConstraints(0, yoff + (i*30), 120, 25));
            this.add(from[i], new XYConstraints(125, yoff + (i*30), 60, 25));
            this.add(to[i], new XYConstraints(190, yoff + (i*30), 60, 25));
            x = 255;
            if (useUtilization) {
                this.add(utilization[i], new XYConstraints(x, yoff + (i*30), 60, 25));
                x = x + 65;
            }
            if (useSchool) {
                this.add(school[i], new XYConstraints(x, yoff + (i*30), 100, 25));
                x = x + 105;
            }
        }
    }

    public IForm getForm() {
        return form;
    }
    
    public String getControlId() {
        return controlId;
    }
    
    
    public void updateLanguage(GLanguage language) {
    }
    
    
    public void setValue(Object value) {
        
        // Anything other than an Integer, including null, clears every checkbox; only bits 0 to 6
        // are read and the time fields are left untouched, so for example 62 checks rows 1 to 5.
        int pattern = 0;
        if (value != null 
                && value instanceof Integer) {
            pattern = ((Integer) value).intValue();
        }
        for (int i = 0; i < days.length; i++) {
            days[i].setSelected(((pattern >> i) & 1) == 1);
        }
    }

    public Object getValue() {
        
        // No checked day gives null rather than 0, which setValue turns back into all boxes
        // cleared; rows 0 and 6 checked give 1 plus 64, so 65.
        int pattern = 0;
        for (int i = 0; i < days.length; i++) {
            int bit = 1 << i;
            if (days[i].isSelected()) {
                pattern = pattern | bit;
            }
        }
        
        return pattern == 0 ? null : new Integer(pattern);
    }
    
    public IFieldValue getField(String pattern) {
        
        IFieldValue field = null;
        
        // Keys need at least four parts or indexing fails; a;b;mon;from selects from[1]. Matching
        // is case-sensitive, and unknown days or types return null, as does a utilization or
        // school key whose column is disabled.
        String[] parts = pattern.split(";");
        // parts[2] is the day, parts[3] the field type
        if (parts[3].equals("from")) {
            if      (parts[2].equals("sun")) field = from[0];
            else if (parts[2].equals("mon")) field = from[1];
            else if (parts[2].equals("tue")) field = from[2];
            else if (parts[2].equals("wed")) field = from[3];
            else if (parts[2].equals("thu")) field = from[4];
            else if (parts[2].equals("fri")) field = from[5];
            else if (parts[2].equals("sat")) field = from[6];
        }
        else if (parts[3].equals("to")) {
            if      (parts[2].equals("sun")) field = to[0];
            else if (parts[2].equals("mon")) field = to[1];
            else if (parts[2].equals("tue")) field = to[2];
            else if (parts[2].equals("wed")) field = to[3];
            else if (parts[2].equals("thu")) field = to[4];
            else if (parts[2].equals("fri")) field = to[5];
            else if (parts[2].equals("sat")) field = to[6];
        }
        else if (parts[3].equals("utilization")) {
            if      (parts[2].equals("sun")) field = utilization[0];
            else if (parts[2].equals("mon")) field = utilization[1];
            else if (parts[2].equals("tue")) field = utilization[2];
            else if (parts[2].equals("wed")) field = utilization[3];
            else if (parts[2].equals("thu")) field = utilization[4];
            else if (parts[2].equals("fri")) field = utilization[5];
            else if (parts[2].equals("sat")) field = utilization[6];
        }
        else if (parts[3].equals("school")) {
            if      (parts[2].equals("sun")) field = school[0];
            else if (parts[2].equals("mon")) field = school[1];
            else if (parts[2].equals("tue")) field = school[2];
            else if (parts[2].equals("wed")) field = school[3];
            else if (parts[2].equals("thu")) field = school[4];
            else if (parts[2].equals("fri")) field = school[5];
            else if (parts[2].equals("sat")) field = school[6];
        }
        
        return field;
    }
    
    public Object getDayValue(String pattern) {
        // Also writes the key to standard error; a null result can mean no matching field or a
        // field whose value is null.
        System.err.println(">> GET" + "Pattern" + pattern);
        IFieldValue field = getField(pattern);
        if (field == null) return null;
        
        return field.getValue();
    }
    
    public void setDayValue(String pattern, Object value) {
        System.err.println(">> SET" + "Pattern" + pattern);
        IFieldValue field = getField(pattern);
        // Keys that match no field are ignored without notice.
        if (field == null) return;
        
        field.setValue(value);
    }
    
}
