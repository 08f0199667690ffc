/*
 * Wraps a table model and shows its rows through a lazily built array mapping view rows to model
 * rows. A header click or any change of the wrapped model clears the array. The next row access
 * rebuilds it by sorting model row indexes on the values of the sort column. setTableHeader must
 * be called before clicks sort; it also wraps the header's default renderer so that it adds the
 * direction arrow.
 */
package net.taldatec.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Sorted view of a table model. A click on a column header sorts by that column, ascending, then
 * descending, then unsorted again; the sorted column shows an arrow in its header.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = 1L;
	private TableModel tableModel;
	private JTableHeader tableHeader;
	private Color iconColor;
	/**
	 * Model column index, so it survives column reordering in the view; -1 until the first click.
	 */
	private int sortColumn = -1;
	private int direction = 0; // 1 ascending, -1 descending, 0 unsorted
	/**
	 * Null means stale; getViewToModel rebuilds it on the next access.
	 */
	private Integer[] viewToModel;

	private MouseAdapter headerListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			int column = tableHeader.getColumnModel().getColumnIndexAtX(e.getX());
			// A click right of the last column gives -1.
			if (column < 0) {
				return;
			}
			column = tableHeader.getColumnModel().getColumn(column).getModelIndex();
			if (column != sortColumn) {
				sortColumn = column;
				direction = 1;
			} else {
				// Repeated clicks on one column cycle 1 → -1 → 0 → 1.
				direction = direction == 1 ? -1 : direction == -1 ? 0 : 1;
			}
			viewToModel = null;
			fireTableDataChanged();
			tableHeader.repaint();
		}
	};

	public TableSorter(TableModel tableModel) {
		this.tableModel = tableModel;
		tableModel.addTableModelListener(this);
	}

	public void setTableHeader(JTableHeader tableHeader) {
		if (this.tableHeader != null) {
			// Detaching from the old header stops its clicks from still sorting this model.
			this.tableHeader.removeMouseListener(headerListener);
		}
		this.tableHeader = tableHeader;
		if (tableHeader != null) {
			tableHeader.addMouseListener(headerListener);
			// Captured before the replacement, so the wrapper delegates to the original renderer
			// and only adds the icon.
			final TableCellRenderer renderer = tableHeader.getDefaultRenderer();
			tableHeader.setDefaultRenderer(new TableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					if (c instanceof JLabel) {
						JLabel l = (JLabel) c;
						l.setHorizontalTextPosition(JLabel.LEFT);
						l.setIcon(getHeaderIcon(table.convertColumnIndexToModel(column)));
					}
					return c;
				}
			});
		}
	}

	public void setIconColor(Color iconColor) {
		this.iconColor = iconColor;
	}

	private Icon getHeaderIcon(int column) {
		if (column != sortColumn || direction == 0) {
			return null;
		}
		return IconFactory.createArrowIcon(iconColor, 16, 5, 8, direction == 1 ? IconFactory.ARROW_UP : IconFactory.ARROW_DOWN);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compare(Object a, Object b) {
		if (a == null || b == null) {
			// Nulls sort before any value; two nulls are equal.
			return a == b ? 0 : a == null ? -1 : 1;
		}
		// compareTo is used only when b is of a's class or a subclass of it, avoiding
		// ClassCastException.
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		// Mixed types compare as text, e.g. Integer 10 and Long 9 give "10" < "9", so 10 comes
		// first.
		return a.toString().compareTo(b.toString());
	}

	private Integer[] getViewToModel() {
		if (viewToModel == null) {
			int n = tableModel.getRowCount();
			viewToModel = new Integer[n];
			for (int i = 0; i < n; i++) {
				viewToModel[i] = i;
			}
			// The column check keeps a sort column that the model no longer has from being read.
			if (direction != 0 && sortColumn >= 0 && sortColumn < tableModel.getColumnCount()) {
				Arrays.sort(viewToModel, new Comparator<Integer>() {
					@Override
					public int compare(Integer r1, Integer r2) {
						// Multiplying by direction reverses the order for -1; Arrays.sort on
						// objects is stable, so equal rows keep model order.
						return direction * TableSorter.this.compare(tableModel.getValueAt(r1, sortColumn), tableModel.getValueAt(r2, sortColumn));
					}
				});
			}
		}
		return viewToModel;
	}

	/**
	 * Row of the wrapped model shown at the given view row.
	 */
	public int modelIndex(int viewIndex) {
		// The array length is the model's row count when it was built; tableChanged clears it on
		// every model event so it stays in step.
		return getViewToModel()[viewIndex];
	}

	@Override
	public int getRowCount() {
		return tableModel.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only rows are translated; columns are passed unchanged.
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		tableModel.setValueAt(value, modelIndex(row), column);
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Any model change can move rows, so the mapping is rebuilt lazily.
		viewToModel = null;
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else if (direction == 0) {
			// unsorted: view rows are model rows, so the event holds as it is
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		} else {
			// While sorted, changed rows may sit anywhere in the view, so the whole table is
			// refreshed.
			fireTableDataChanged();
		}
	}
}
