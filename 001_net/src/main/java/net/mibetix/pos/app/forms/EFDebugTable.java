/*
 * Generic edit form for a single row of a CacheTable. load() reads "mode", "table" and, when
 * editing or duplicating, "row" from the frame's parameter hashtable, and then prepares the row.
 * createGUI() then builds a label and a field for each shown column, and setValues() copies the
 * row into them. createGUI, setValues and getValues all find fields under "field." plus the column
 * name in the shared controls map, so all three must pick the same component type for each SQL
 * type and rendering hint. Save calls getValues() to copy the fields back into the row, sends a
 * TInsert or TUpdate, and disposes the frame.
 */
package net.mibetix.pos.app.forms;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import net.taldatec.gui.control.GButton;
import net.taldatec.gui.control.GCheckBox;
import net.taldatec.gui.control.GColorField;
import net.taldatec.gui.control.GDateTimeField;
import net.taldatec.gui.control.GDecimalField;
import net.taldatec.gui.control.GHtmlField;
import net.taldatec.gui.control.GIntegerField;
import net.taldatec.gui.control.GInternalFrame;
import net.taldatec.gui.control.GLabel;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.GLongField;
import net.taldatec.gui.control.GMinuteLongField;
import net.taldatec.gui.control.GStringField;
import net.taldatec.gui.control.GTextArea;
import net.taldatec.gui.control.IControl;
import net.taldatec.gui.control.IFieldValue;
import net.taldatec.gui.layout.XYConstraints;
import net.taldatec.gui.layout.XYLayout;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.mibetix.pos.app.controls.GWeekdayPatternField;

import org.jdesktop.swingx.JXPanel;

/**
 * The frame is its own ActionListener for the close and save buttons. It is also its own
 * InternalFrameListener, so the window's close box ends in dispose().
 */
public class EFDebugTable extends GInternalFrame implements ActionListener, InternalFrameListener {
  private static final long serialVersionUID = 1L;

  /**
   * Primary key columns go into keyPanel at the top. All other columns go into dataPanel, which is
   * shown inside scrollPane.
   */
  protected JXPanel keyPanel = new JXPanel(new XYLayout());
	protected JPanel dataPanel = new JPanel(new XYLayout());
	protected JXPanel actionPanel = new JXPanel(new BorderLayout());
	protected JXPanel leftActionPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT));
	protected JXPanel rightActionPanel = new JXPanel(new FlowLayout(FlowLayout.RIGHT));
	protected GButton fSave = new GButton(this, "save");
	protected GButton fClose = new GButton(this, "close");
	protected JScrollPane scrollPane;

	/**
	 * Holds "new", "edit" or "duplicate" after load(). Any other value leaves row unset and makes
	 * save do nothing.
	 */
	protected String mode;

	/**
	 * row is the copy being edited. oldRow is a clone taken before the read in load(), and for
	 * "edit" it is sent as the old state in the TUpdate.
	 */
	protected TRow row = null;
	protected TRow oldRow = null;
	protected CacheTable cacheTable;
	/**
	 * Maps control ids to components. Fields are created with the id "field." plus the column
	 * name, and every later lookup builds the same key.
	 */
	protected Hashtable<String, Component> controls = new Hashtable<String, Component>();

	public EFDebugTable() {
	  super();
	  addInternalFrameListener(this);
	  // Closing is left to internalFrameClosing, which calls dispose().
	  super.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
	  this.setLayout(new BorderLayout());
	  
		this.leftActionPanel.add(this.fClose);

		this.rightActionPanel.add(this.fSave);
		
		this.actionPanel.add(this.leftActionPanel, BorderLayout.WEST);
		this.actionPanel.add(this.rightActionPanel, BorderLayout.EAST);

		this.add(this.actionPanel, BorderLayout.SOUTH);

		// scrollPane must exist before layoutPanels() runs, because that method installs dataPanel
		// as its viewport.
		this.scrollPane = new JScrollPane();
		this.layoutPanels();
		this.setPreferredSize(new Dimension(600, 600));

		this.invalidate();
	} 

	/**
	 * Called from the constructor. An override can arrange keyPanel, dataPanel and scrollPane in a
	 * different way.
	 */
	protected void layoutPanels() {
		this.add(this.keyPanel, BorderLayout.NORTH);
		this.scrollPane.setViewportView(this.dataPanel);
		this.add(this.scrollPane, BorderLayout.CENTER);
	}

  public String getFormId() {
    return "ef_debug";
  }
  
  public void updateLanguage(GLanguage language) {
    // The title is the localized "title" text, then " - ", then the parameter's string form, or
    // nothing if the parameter is null.
    this.setTitle(language.getText(this.getFormId(), "title") + " - " + (this.getParameter() != null ? this.getParameter() : ""));
  }
  
  /**
   * createField returns this to replace the built-in choice for a column. It carries the
   * component, its width, and the vertical step to the next row.
   */
  protected class GuiField {
    protected CacheTableColumn ctc;
    protected Component field;
    protected int yIncrement;
    protected int width;
    public GuiField(CacheTableColumn ctc) {
      this.ctc = ctc;
    }    
  }
  
	/**
	 * Requires load() to have set cacheTable and mode first. Columns are visited in the key-set
	 * order of getCacheTableColumns(), so that order decides the top-to-bottom order of the rows.
	 */
	public void createGUI() {
		// These are the next free y positions in the key panel and the data panel. Each starts at
		// 5 and ends up as its panel's preferred height.
		int yPk = 5, yData = 5;

		Iterator<String> i = this.cacheTable.getCacheTableColumns().keySet().iterator();

		while (i.hasNext()) {
			String key = i.next();

			CacheTableColumn ctc = this.cacheTable.getCacheTableColumns().get(key);

			if (ctc.isClientId() || ctc.isIdentity())
				continue; // don't show clientId-Field

			// Default width is 80 and default step is 30. With the step at 30 the field is 30 - 5
			// = 25 pixels high, matching the label height.
			int cx = 80;
			int yIncrement = 30;

			GLabel label = new GLabel(this, "label." + ctc.getColumnName());

			Component field = null; 

			 // The subclass hook is tried first. Only a null result falls through to the switch on
			 // the SQL type.
			 GuiField guiField = createField(ctc); 
			 if (guiField == null) {
  			switch (ctc.getSqlType()) {
  				case Types.VARCHAR:
  					// coalesce turns a null hint into "", so columns work without hints.
  					if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("md5")) {
  						field = new GStringField(this, "field." + ctc.getColumnName());
  						cx = 400;
  					} else if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("email_body")) {
  						field = new GHtmlField(this, "field." + ctc.getColumnName());
  						cx = 200;
  					} else if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("text_area")) {
  						field = new GTextArea(this, "field." + ctc.getColumnName());
  						cx = 200;
  					} else {
  						field = new GStringField(this, "field." + ctc.getColumnName());
  						cx = 400;
  					}
  					break;
  
  				case Types.INTEGER:
  					// Exact hints are checked before the prefix hints. So a hint such as
  					// "weekday_pattern;P" skips the first two branches and gets no field of its
  					// own; its value is carried by the pattern field of column P. Columns whose
  					// hint starts with "company" are also never shown.
  					if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("weekday_pattern")) {
  						field = new GWeekdayPatternField(this, "field." + ctc.getColumnName());
  						cx = 300;
  						yIncrement = 240;
  					} else if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("weekday_pattern_utilization_online_school")) {
  						field = new GWeekdayPatternField(this, "field." + ctc.getColumnName(), true, true);
  						cx = 470;
  						yIncrement = 240;
  					} else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("weekday_pattern;") || Utils.coalesce(ctc.getRenderingHints(), "").startsWith("weekday_pattern_utilization_online_school;") || Utils.coalesce(ctc.getRenderingHints(), "").startsWith("company")) {
  						// we create ONE GWeekdayPatternField which will contain all Value...
  						// we don't want to display it on the GUI.
  					} else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("color")) {
  						field = new GColorField(this, "field." + ctc.getColumnName());
  						cx = 190;
  					} else {
  						field = new GIntegerField(this, "field." + ctc.getColumnName());
  						cx = 80;
  					}
  					break;
  
  				case Types.BOOLEAN:
  					// A boolean column that carries a per-day hint feeds another column's weekday
  					// pattern field instead of getting a checkbox.
  					if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("weekday_pattern_utilization_online_school;")) {
  						// we create ONE GWeekdayPatternField which will contain all Value...
  						// we don't want to display it on the GUI.
  					} else {
  						field = new GCheckBox(this, "field." + ctc.getColumnName());
  						cx = 300;
  					}
  					break;
  
  				case Types.BIGINT:
  					// The hint comparison ignores case, so "Minutes" also selects the minute
  					// field.
  					if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("minutes")) {
  						field = new GMinuteLongField(this, "field." + ctc.getColumnName());
  						cx = 80;
  					} else {
  						field = new GLongField(this, "field." + ctc.getColumnName());
  						cx = 80;
  					}
  					break;
  
  				case Types.TIMESTAMP:
  					field = new GDateTimeField(this, "field." + ctc.getColumnName());
  					cx = 145;
  					break;
  
  				case Types.DECIMAL:
  				case Types.DOUBLE:
  					field = new GDecimalField(this, "field." + ctc.getColumnName());
  					cx = 100;
  					break;
  
  				// Any SQL type not listed here, such as CHAR, is shown as a 300-pixel string
  				// field.
  				default:
  					field = new GStringField(this, "field." + ctc.getColumnName());
  					cx = 300;
  					break;
  			}
  			} else {
  			  // The subclass result is used as given. A GuiField whose field is null hides the
  			  // column, just like the hint-routed columns.
  			  field = guiField.field;
  			  cx = guiField.width;
  			  yIncrement = guiField.yIncrement;
  			}

			// When there is no field, neither the label nor the field is placed or registered.
			// setValues and getValues then find null for that column.
			if (field != null) {
  			if (ctc.isPrimaryKey()) {
  				// Key columns are locked only in "edit". In "new" and "duplicate" the user may
  				// enter the key.
  				if (this.mode.equals("edit"))
  					field.setEnabled(false);
  				// Only the key panel treats a step of 0 as a height of 25. The data panel always
  				// uses step - 5.
  				yPk += this.addLabelAndField(this.keyPanel, ctc, label, field, yPk, cx, yIncrement == 0 ? 25 : yIncrement - 5, yIncrement);
  			} else {
  				yData += this.addLabelAndField(this.dataPanel, ctc, label, field, yData, cx, yIncrement - 5, yIncrement);
  			}
  			
  			this.controls.put(label.getControlId(), label);
  			// Every field, including those from createField, must implement IControl, or this cast
  			// throws ClassCastException.
  			this.controls.put(((IControl) field).getControlId(), field);
      }
		}

		// The data panel's height comes from the summed steps, which lets the scroll pane scroll
		// when the rows exceed the visible area.
		this.keyPanel.setPreferredSize(new Dimension(600, yPk));
		this.dataPanel.setPreferredSize(new Dimension(600, yData));

		// The language update runs after every control has been added, so the new labels and
		// fields are included.
		this.getBase().getCurrentLanguage().updateCascade(this);
		this.dataPanel.validate();
	}

	/**
	 * The label is placed at x 5, 160 wide and 25 high; the field at x 170 with width cx and
	 * height cy. The return value is how far the caller moves y.
	 */
	protected int addLabelAndField(JPanel panel, CacheTableColumn ctc, Component label, Component field, int y, int cx, int cy, int yIncrement) {
		panel.add(label, new XYConstraints(5, y, 160, 25));
		panel.add(field, new XYConstraints(170, y, cx, cy));
		return yIncrement;
	}

	protected void enableFields() {
	}
    /**
     * Returning true makes setValues or getValues skip the built-in copy for that column. The
     * check runs before the client-id and identity skips, so an override can also handle those
     * columns.
     */
    protected boolean insteadofSetValues(CacheTableColumn ctc) { return false; }
    protected boolean insteadofGetValues(CacheTableColumn ctc) { return false; }

	/**
	 * Each runs once, after its loop over all columns has finished.
	 */
	protected void afterSetValues() {}
	protected void afterGetValues() {}

	protected GuiField createField(CacheTableColumn ctc) {
	  return null;
	}
	
	/**
	 * Copies row values into the fields. The casts follow the same type and hint choices as
	 * createGUI. A null value or a missing control leaves that field as it was created.
	 */
	public void setValues() {
		Iterator<String> i = this.cacheTable.getCacheTableColumns().keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			CacheTableColumn ctc = this.cacheTable.getCacheTableColumns().get(key);
			
            if (this.insteadofSetValues(ctc)) continue;

            if (ctc.isClientId() || ctc.isIdentity())
				continue; // suppress clientId-Field

			Object value = null;

			try {
			  System.err.println("ROW " + this.row.getClass() + " " + ctc.getColumnName());
				// If the read fails, the error is printed and value stays null, so that field is
				// left unchanged.
				value = ctc.getValue(this.row);
			} catch (TransactException e) {
				e.printStackTrace();
			}
			if (value != null) {
				Component c;
				switch (ctc.getSqlType()) {
					case Types.VARCHAR:
						c = this.controls.get("field." + ctc.getColumnName());
						if (c != null) {
	            // MD5 columns fall through to the IFieldValue or GStringField branch, because
	            // createGUI gave them a plain string field.
	            if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("email_body")) {
							((GHtmlField) c).setValue(value);
	            } else if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("text_area")) {
	              ((GTextArea) c).setValue(value);
	            } else if (c instanceof IFieldValue) {
	              ((IFieldValue) c).setValue(value);
	            } else {
	              ((GStringField) c).setValue(value);
	            }
						}
						break;

					case Types.BIGINT:
						c = this.controls.get("field." + ctc.getColumnName());
						if (c != null) {
    					if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("minutes")) {
    					  ((GMinuteLongField) c).setValue(value);
    					} else { 
  						  ((GLongField) c).setValue(value);
    					}
						}
						break;
					case Types.DOUBLE:
					case Types.DECIMAL:
						c = this.controls.get("field." + ctc.getColumnName());
						if (c != null) {
							((GDecimalField) c).setValue(value);
						}
						break;

					case Types.TIMESTAMP:
						c = this.controls.get("field." + ctc.getColumnName());
						if (c != null) {
							((GDateTimeField) c).setValue(value);
						}
						break;

					case Types.BOOLEAN:
            // The hint is split on ";" and its second part names the column that holds the pattern
            // field. For example, a hint "weekday_pattern_utilization_online_school;P" updates
            // "field.P" and passes the whole hint to setDayValue. That field must exist, because
            // the lookup is not null-checked.
            if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("weekday_pattern_utilization_online_school;")) {
              String as[] = Utils.coalesce(ctc.getRenderingHints(), "").split(";");
              GWeekdayPatternField field = (GWeekdayPatternField)this.controls.get("field." + as[1]);
              field.setDayValue(ctc.getRenderingHints(), value);
            } else {
  						c = this.controls.get("field." + ctc.getColumnName());
  						if (c != null) {
  							((GCheckBox) c).setValue(value);
  						}
            }
						break;

					case Types.INTEGER:
						// The branches follow the same order as in createGUI: exact weekday hints
						// first, then per-day prefixes, then "company", then "color", then the
						// plain integer field.
						if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("weekday_pattern")) {
							c = this.controls.get("field." + ctc.getColumnName());
							if (c != null) {
								((GWeekdayPatternField) c).setValue(value);
							}
						} else if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("weekday_pattern_utilization_online_school")) {
              c = this.controls.get("field." + ctc.getColumnName());
              if (c != null) {
                ((GWeekdayPatternField) c).setValue(value);
              }
            } else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("weekday_pattern;")) {
							// Same routing as the boolean case. For example, "weekday_pattern;P"
							// splits into ["weekday_pattern", "P"], so the value goes to the field
							// "field.P".
							String as[] = Utils.coalesce(ctc.getRenderingHints(), "").split(";");
							GWeekdayPatternField field = (GWeekdayPatternField)this.controls.get("field." + as[1]);
							field.setDayValue(ctc.getRenderingHints(), value);
            } else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("weekday_pattern_utilization_online_school;")) {
              String as[] = Utils.coalesce(ctc.getRenderingHints(), "").split(";");
              GWeekdayPatternField field = (GWeekdayPatternField)this.controls.get("field." + as[1]);
              field.setDayValue(ctc.getRenderingHints(), value);
            } else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("company")) {
							// we create ONE GWeekdayPatternField which will contain all Value...
							// we don't want to display it on the GUI.
						} else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("color")) {
							c = this.controls.get("field." + ctc.getColumnName());
							if (c != null) {
								((GColorField) c).setValue(value);
							}
						} else {
							c = this.controls.get("field." + ctc.getColumnName());
							if (c != null) {
								((GIntegerField) c).setValue(value);
							}
						}
						break;

					// Matches createGUI's default, which gave any unlisted type a GStringField.
					default:
						c = this.controls.get("field." + ctc.getColumnName());
						if (c != null) {
							((GStringField) c).setValue(value);
						}
						break;
				}
			}
		}
		this.afterSetValues();
	}

	/**
	 * Reverse of setValues. Each column except identity columns is written back through
	 * ctc.setValue. A column with no control is written as null, and "company" columns are always
	 * written as 1.
	 */
	public void getValues() {
		Iterator<String> i = this.cacheTable.getCacheTableColumns().keySet().iterator();

		while (i.hasNext()) {
			String key = i.next();
			CacheTableColumn ctc = this.cacheTable.getCacheTableColumns().get(key);

			if (this.insteadofGetValues(ctc)) continue;
			if (ctc.isIdentity())
		        continue; // don't set identity values

		    Object value = null;

			if (ctc.isClientId()) {
        // The client column is never shown, so its value comes from the current client's number.
        value = this.getBase().getClient().getClientNo();
      } else {
    		Component c;
    		switch (ctc.getSqlType()) {
    		case Types.VARCHAR:
    			c = this.controls.get("field." + ctc.getColumnName());
    			if (c != null) {
    			  if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("email_body")) {
    			    value = ((GHtmlField) c).getValue();
    	      } else if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("text_area")) {
    	        value = ((GTextArea) c).getValue();
    	      } else if (c instanceof IFieldValue) {
    	        value = ((IFieldValue)c).getValue();  
    	      } else {
        			value = ((GStringField) c).getValue();
    	      }
    			}
    			break;

    		case Types.BIGINT:
    			c = this.controls.get("field." + ctc.getColumnName());
    			if (c != null) {
    				// Whether or not the hint is null, the result is a GLongField read unless the
    				// hint equals "minutes".
    				if (ctc.getRenderingHints() != null) {
      				if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("minutes")) {
      				  value = ((GMinuteLongField) c).getValue();
      				} else {
  	    		    value = ((GLongField) c).getValue();
      				}
    				} else {
    					value = ((GLongField) c).getValue();
      				}
    			}
    			break;

    		case Types.DOUBLE:
    		case Types.DECIMAL:
    			c = this.controls.get("field." + ctc.getColumnName());
    			if (c != null) {
    				value = ((GDecimalField) c).getValue();
    			}
    			break;

    		case Types.TIMESTAMP:
    			c = this.controls.get("field." + ctc.getColumnName());
    			if (c != null) {
    				value = ((GDateTimeField) c).getValue();
    			}
    			break;

    		case Types.BOOLEAN:
    		    if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("weekday_pattern_utilization_online_school;")) {
    		        String as[] = Utils.coalesce(ctc.getRenderingHints(), "").split(";");
    		        GWeekdayPatternField field = (GWeekdayPatternField)this.controls.get("field." + as[1]);
    		        // The day value is read back from the routed column's pattern field using the
    		        // full hint, mirroring setDayValue in setValues.
    		        value = field.getDayValue(ctc.getRenderingHints());
    		    } else {
                    c = this.controls.get("field." + ctc.getColumnName());
    		        if (c != null) {
    		            value = ((GCheckBox) c).getValue();
    		        }
    		    }
    		    
    			break;

    		case Types.INTEGER:
    			if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("weekday_pattern")) {
    				c = this.controls.get("field." + ctc.getColumnName());
    				if (c != null) {
    					value = ((GWeekdayPatternField) c).getValue();
    				}
                } else if (Utils.coalesce(ctc.getRenderingHints(), "").equalsIgnoreCase("weekday_pattern_utilization_online_school")) {
                    c = this.controls.get("field." + ctc.getColumnName());
                    if (c != null) {
                        value = ((GWeekdayPatternField) c).getValue();
                    }
    			} else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("weekday_pattern;")) {
    				String as[] = Utils.coalesce(ctc.getRenderingHints(), "").split(";");
    				GWeekdayPatternField field = (GWeekdayPatternField)this.controls.get("field." + as[1]);
    				value = field.getDayValue(ctc.getRenderingHints());
                } else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("weekday_pattern_utilization_online_school;")) {
                    String as[] = Utils.coalesce(ctc.getRenderingHints(), "").split(";");
                    GWeekdayPatternField field = (GWeekdayPatternField)this.controls.get("field." + as[1]);
                    value = field.getDayValue(ctc.getRenderingHints());
    			} else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("company")) {
    				// we create ONE GWeekdayPatternField which will contain all Value...
    				// we don't want to display it on the GUI.
    				value = new Integer(1);
    			} else if (Utils.coalesce(ctc.getRenderingHints(), "").startsWith("color")) {
    				c = this.controls.get("field." + ctc.getColumnName());
    				if (c != null) {
    					value = ((GColorField) c).getValue();
    				}
    			} else {
    				c = this.controls.get("field." + ctc.getColumnName());
    				if (c != null) {
    					value = ((GIntegerField) c).getValue();
    				}
    			}
    			break;

    		default:
    			c = this.controls.get("field." + ctc.getColumnName());
    			if (c != null) {
    				value = ((GStringField) c).getValue();
    			}
    			break;
    		}

		      }
			// Reflection errors are printed, and the remaining columns are still copied.
			try {
				ctc.setValue(this.row, value);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		this.afterGetValues();
	}

    /**
     * Called by load() after setValues(). It can adjust the controls to match the loaded row.
     */
    protected void reflectState() {}

	/**
	 * The parameter must be a Hashtable holding "mode" and "table", plus "row" for "edit" and
	 * "duplicate". Exceptions are only printed, and the GUI is built afterward anyway.
	 */
	public void load()  {
		try {
      Hashtable<String, Object> parameters = (Hashtable<String, Object>) this.getParameter();

			this.mode = (String) parameters.get("mode");
			this.cacheTable = (CacheTable) parameters.get("table");

			if (this.mode.equals("new")) {
				// The row class named by the table is created by reflection, so it must have a
				// public no-argument constructor.
				this.row = (TRow) Class.forName(this.cacheTable.getRowClassName()).newInstance();
				// store old one
				this.oldRow = (TRow) this.row.clone();
			} else if (this.mode.equals("edit") || this.mode.equals("duplicate")) {
			  // The passed row is cloned, so edits in the form do not change the caller's row
			  // object.
			  this.row = (TRow) ((TRow) parameters.get("row")).clone();
			  System.err.println("Mode " + this.mode);
        System.err.println("Table " + this.cacheTable.getTableName());
			  System.err.println("Row " + this.row);

				this.oldRow = (TRow) this.row.clone();
				TRead e = new TRead();
                e.setClient(this.cacheTable.isCached());
    			System.err.println("Row is " + this.row);
				e.setKey(this.row);
				e.setRow(this.row);
				// The row read back from the server replaces the clone. oldRow still holds the
				// state that was passed in.
				this.row = (TRow) this.getBase().getClient().execute(this.getBase().getUrlString(), e);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (TransactException e) {
			e.printStackTrace();
		}

		System.err.println("Row is " + this.row);

		// setValues finds fields through controls, so createGUI must run first.
		this.createGUI();
		this.setValues();
		this.reflectState();
	}

	/**
	 * A TransactException skips dispose(), so the frame stays open and shows the localized error
	 * dialog. Save in "new" and "duplicate" inserts the row; save in "edit" updates it using
	 * oldRow.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getActionCommand().equals("save")) {
				if (this.mode.equals("new") || this.mode.equals("duplicate")) {
					this.getValues();

					TInsert t = new TInsert();
					t.setRow(this.row);

					System.err.println("save new/duplicate");
					this.getBase().getClient().execute(this.getBase().getUrlString(), t);
					this.dispose();
				} else if (this.mode.equals("edit")) {
					this.getValues();

					TUpdate t = new TUpdate();
					// The update receives both the pre-edit row and the edited row.
					t.setOldRow(this.oldRow);
					t.setRow(this.row);

					this.getBase().getClient().execute(this.getBase().getUrlString(), t);
					this.dispose();
				}
			} else if (e.getActionCommand().equals("close")) {
				this.dispose();
			}
		} catch (TransactException te) {
			te.printStackTrace();
			JOptionPane.showMessageDialog(this, te.getMessage(), this.getBase().getCurrentLanguage().getText("message", "error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void cleanup() {
	}

  @Override
  public void internalFrameActivated(InternalFrameEvent event) {
  }
  @Override
  public void internalFrameClosed(InternalFrameEvent event) {
    System.err.println("CLOSED");
  }
  @Override
  public void internalFrameClosing(InternalFrameEvent e) {
    this.dispose();
  }
  @Override
  public void internalFrameDeactivated(InternalFrameEvent event) {
  }
  @Override
  public void internalFrameDeiconified(InternalFrameEvent event) {
  }
  @Override
  public void internalFrameIconified(InternalFrameEvent event) {
  }
  @Override
  public void internalFrameOpened(InternalFrameEvent event) {
  }
	
}
