// Stand-in for the maker's UI library (not available): a table cell renderer built from a panel and
// a label; subclasses set matched (highlight the cell) and checked (highlight the row).
package com.mitavio.ui.laf.blueocean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Background priority: selected row, then matched cell (yellow), then checked row (light blue),
 * then alternating row stripes. Both flags are reset on every call before subclasses set them.
 */
public class NazcaTableDefaultCellRenderer extends JPanel implements TableCellRenderer {

    protected JLabel label = new JLabel();
    protected boolean matched = false;
    protected boolean checked = false;

    private static final Color MATCHED = new Color(0xFF, 0xF2, 0x9E);
    private static final Color CHECKED = new Color(0xDD, 0xEB, 0xF7);
    private static final Color STRIPE = new Color(0xF5, 0xF7, 0xFA);

    private boolean selected;
    private JTable table;
    private int row;

    public NazcaTableDefaultCellRenderer() {
        super(new BorderLayout());
        label.setOpaque(false);
        label.setBorder(new EmptyBorder(0, 4, 0, 4));
        add(label, BorderLayout.CENTER);
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        this.table = table;
        this.selected = isSelected;
        this.row = row;
        matched = false;
        checked = false;
        label.setText(value == null ? "" : value.toString());
        label.setToolTipText(null);
        label.setEnabled(table.isEnabled());
        label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Color bg;
        if (table == null) {
            bg = getBackground();
        } else if (selected) {
            bg = table.getSelectionBackground();
        } else if (matched) {
            bg = MATCHED;
        } else if (checked) {
            bg = CHECKED;
        } else {
            bg = row % 2 == 0 ? table.getBackground() : STRIPE;
        }
        g.setColor(bg);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
