package com.velronia.commons.gui.table;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A JTable backed by a DefaultTableModel that subclasses fill through <code>model</code>.
 */
public class CustomTable extends JTable 
{
	/**
	 * Shared with subclasses, which add rows to it directly; the table shows this model.
	 */
	protected DefaultTableModel model = new DefaultTableModel();

	/**
	 * Creates the table with one column for each name in the list.
	 * @param columnNames the column names, in order
	 */
	public CustomTable(ArrayList columnNames) {
		for ( int i = 0; i < columnNames.size(); i++ ) {
			model.addColumn(columnNames.get(i));
		}
		setModel(model);
	}

	/**
	 * Sets the preferred widths of the first widths.length columns.
	 * @param widths the widths in pixels
	 * @param autoResize false turns the table's auto-resize off
	 */
	public void setColunmWidth(int[] widths, boolean autoResize) {
		// true leaves the current resize mode as it is; it never turns auto-resize back on.
		if ( !autoResize ) {
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		for ( int i = 0; i < widths.length; i++ ) {
			// Throws if widths has more entries than the table has columns.
			getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	/**
	 * Removes every row.
	 */
	public void clear() {
		// Columns stay; only the rows go.
		model.setRowCount(0);
	}

}
