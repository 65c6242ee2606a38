// Stand-in for the maker's UI library (not available): renders a SelectableTree row as a tri-state
// check box followed by an icon and text.
package com.mitavio.ui.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import com.mitavio.ui.TristateCheckBox;

/**
 * The check box shows the node's state; it is disabled where the tree's selection mode does not
 * allow checking (1: nothing, 2: leaves only, 3: inner nodes only) or when the tree is disabled.
 * Subclasses work on the protected fields.
 */
public class SelectableTreeRenderer extends JPanel implements TreeCellRenderer {

    protected TristateCheckBox chkbox = new TristateCheckBox();
    protected JLabel label = new JLabel();
    protected TreeIconMap iconMap = new TreeIconMap();

    protected Color textSelectionColor = UIManager.getColor("Tree.selectionForeground");
    protected Color textNonSelectionColor = UIManager.getColor("Tree.textForeground");
    protected Color backgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
    protected Color backgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");

    public SelectableTreeRenderer() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        if (textSelectionColor == null) {
            textSelectionColor = Color.WHITE;
        }
        if (textNonSelectionColor == null) {
            textNonSelectionColor = Color.BLACK;
        }
        if (backgroundSelectionColor == null) {
            backgroundSelectionColor = new Color(0x38, 0x75, 0xD7);
        }
        if (backgroundNonSelectionColor == null) {
            backgroundNonSelectionColor = Color.WHITE;
        }
        chkbox.setOpaque(false);
        chkbox.setBorder(null);
        chkbox.setMargin(new java.awt.Insets(0, 0, 0, 2));
        label.setOpaque(false);
        label.setIconTextGap(3);
        add(chkbox);
        add(label);
        setOpaque(false);
    }

    public TreeIconMap getIconMap() {
        return iconMap;
    }

    /** The size of the check box, which is the click target at the left of each row. */
    public Dimension getCheckBoxPreferredSize() {
        return chkbox.getPreferredSize();
    }

    protected String convertValueToText(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        return tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
    }

    @SuppressWarnings("rawtypes")
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        label.setText(convertValueToText(tree, value, sel, expanded, leaf, row, hasFocus));
        label.setFont(tree.getFont());
        label.setVisible(true);
        label.setForeground(sel ? textSelectionColor : textNonSelectionColor);

        if (UIManager.getBoolean("Tree.rendererFillBackground")) {
            setOpaque(true);
            setBackground(sel ? backgroundSelectionColor : backgroundNonSelectionColor);
        } else {
            // Only the label area is highlighted: the label carries the selection background.
            setOpaque(false);
            label.setOpaque(sel);
            label.setBackground(backgroundSelectionColor);
        }

        if (value instanceof SelectableTreeNode) {
            SelectableTreeNode node = (SelectableTreeNode) value;
            if (node.isPartialSelected()) {
                chkbox.setState(TristateCheckBox.State.PARTIAL);
            } else {
                chkbox.setSelected(node.isSelected());
            }
            Icon icon = iconMap.getIconMapping(node.getNodeTypeName());
            if (icon == null) {
                if (leaf) {
                    icon = iconMap.getIconMapping(node.getNodeTypeName(), "_LEAF");
                } else if (expanded) {
                    icon = iconMap.getIconMapping(node.getNodeTypeName(), "_OPEN");
                } else {
                    icon = iconMap.getIconMapping(node.getNodeTypeName(), "_CLOSED");
                }
            }
            label.setIcon(icon);

            int mode = tree instanceof SelectableTree ? ((SelectableTree) tree).getSelectionMode() : 0;
            switch (mode) {
                case 1:
                    chkbox.setEnabled(false);
                    break;
                case 2:
                    chkbox.setEnabled(node.isLeaf());
                    break;
                case 3:
                    chkbox.setEnabled(!node.isLeaf());
                    break;
                default:
                    chkbox.setEnabled(true);
            }
            chkbox.setVisible(true);
        } else {
            chkbox.setVisible(false);
            label.setIcon(leaf ? UIManager.getIcon("Tree.leafIcon")
                    : expanded ? UIManager.getIcon("Tree.openIcon") : UIManager.getIcon("Tree.closedIcon"));
        }
        if (!tree.isEnabled()) {
            chkbox.setEnabled(false);
        }
        label.setEnabled(tree.isEnabled());
        invalidate();
        return this;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension c = chkbox.isVisible() ? chkbox.getPreferredSize() : new Dimension(0, 0);
        Dimension l = label.isVisible() ? label.getPreferredSize() : new Dimension(0, 0);
        return new Dimension(c.width + l.width + 2, Math.max(c.height, l.height));
    }
}
