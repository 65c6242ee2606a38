// Stand-in for the maker's UI library (not available): a list cell renderer built from a panel and
// a label, which subclasses adjust through the protected fields.
package com.mitavio.ui.laf.blueocean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * The label shows value.toString() (empty for null). sideMargin is the empty space, in pixels,
 * around the label inside the cell.
 */
public class NazcaListDefaultCellRenderer extends JPanel implements ListCellRenderer {

    protected JLabel label = new JLabel();
    protected int sideMargin = 3;

    public NazcaListDefaultCellRenderer() {
        super(new BorderLayout());
        label.setOpaque(false);
        label.setBorder(new EmptyBorder(0, 4, 0, 4));
        add(label, BorderLayout.CENTER);
        setOpaque(true);
    }

    public void setHorizontalAlignment(int alignment) {
        label.setHorizontalAlignment(alignment);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        setBorder(BorderFactory.createEmptyBorder(sideMargin, sideMargin, sideMargin, sideMargin));
        // A blank keeps empty rows at full height.
        label.setText(value == null || value.toString().isEmpty() ? " " : value.toString());
        label.setIcon(null);
        label.setFont(list.getFont());
        label.setEnabled(list.isEnabled());
        Color bg = isSelected ? list.getSelectionBackground() : list.getBackground();
        Color fg = isSelected ? list.getSelectionForeground() : list.getForeground();
        setBackground(bg);
        label.setForeground(fg);
        return this;
    }
}
