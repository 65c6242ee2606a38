/*
 * Draws a Boolean table cell as a JCheckBox. One instance serves every cell: each call restyles it
 * to the table's selection colours, enabled state and focus border before it is painted.
 */
package com.mitavio.usm.client.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean table cell as a centred check box; null counts as unchecked.
 */
public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    public CheckBoxCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
        // Opaque, so the background set for each cell is actually painted.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        // Only Boolean.TRUE ticks the box; FALSE, null and any non-Boolean value leave it clear.
        setSelected(Boolean.TRUE.equals(value));
        setEnabled(table.isEnabled());
        if (hasFocus) {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        }
        return this;
    }
}
