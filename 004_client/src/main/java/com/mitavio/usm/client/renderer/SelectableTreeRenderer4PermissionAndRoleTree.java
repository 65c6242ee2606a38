/*
 * Renders a permission and role tree with tri-state checkboxes and highlights permission or role
 * nodes whose check state disagrees with the user's current grants. A node counts as held when the
 * user's permission list or role list contains its permission or role. A null list means nothing
 * is held. After choosing the highlight, it sets the background, checkbox state, icon and checkbox
 * enablement, and returns the shared panel.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.TristateCheckBox;
import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.tree.SelectableTreeRenderer;
import com.mitavio.usm.client.ui.module.mgmt.MRPTreeNode;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;

/**
 *
 * 为选择框树形提供的树形节点渲染器，与用户当前授权不一致的节点高亮显示
 *
 */
public class SelectableTreeRenderer4PermissionAndRoleTree extends SelectableTreeRenderer {

    private USMSUser user = null;

    public SelectableTreeRenderer4PermissionAndRoleTree(USMSUser user) {
        super();
        this.user = user;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // The text and foreground come from the inherited conversion and selection colours; the
        // checks below only add the highlight.
        String stringValue = convertValueToText(tree, value, sel, expanded, leaf, row, hasFocus);
        label.setText(stringValue);

        if (sel) {
            label.setForeground(textSelectionColor);
        } else {
            label.setForeground(textNonSelectionColor);
        }

        SelectableTreeNode<MRPTreeNode> node = null;
        boolean diff = false;
        // value must be a SelectableTreeNode holding an MRPTreeNode, or this cast throws
        // ClassCastException.
        node = (SelectableTreeNode<MRPTreeNode>) value;
        // Example: the user's list contains permission P but its node is UNCHECKED or PARTIAL, so
        // it is highlighted. A node for a permission the user lacks is highlighted unless
        // UNCHECKED.
        if ("ptnt_permission".equals(node.getUserObject().getType())) {
            USMSPermission p = node.getUserObject().getPermission();
            List<USMSPermission> list = user.getPermissionSet().getPermissionList();
            boolean contains = false;
            if (list != null) {
                contains = list.contains(p);
            }
            if ((contains && TristateCheckBox.State.CHECKED != node.getState())
                    || (!contains && TristateCheckBox.State.UNCHECKED != node.getState())) {
                diff = true;
            }
        } else if ("ptnt_role".equals(node.getUserObject().getType())) {
            USMSRole r = node.getUserObject().getRole();
            List<USMSRole> list = user.getRoleSet().getRoleList();
            boolean contains = false;
            if (list != null) {
                contains = list.contains(r);
            }
            if ((contains && TristateCheckBox.State.CHECKED != node.getState())
                    || (!contains && TristateCheckBox.State.UNCHECKED != node.getState())) {
                diff = true;
            }
        }

        // When the look and feel fills renderer backgrounds, the highlight overrides the selection
        // colour. Otherwise only highlighted rows become opaque and paint a background.
        if (UIManager.getBoolean("Tree.rendererFillBackground")) {
            if (diff) {
                setBackground(Color.decode("#8DCDE9"));
            } else if (sel) {
                setBackground(backgroundSelectionColor);
            } else {
                setBackground(backgroundNonSelectionColor);
            }
        } else {
            if (diff) {
                setOpaque(true);
                setBackground(Color.decode("#8DCDE9"));
            } else {
                setOpaque(false);
            }
        }

        if (value instanceof SelectableTreeNode) {
            // 更新选择框状态
            if (node.isPartialSelected()) {
                chkbox.setState(TristateCheckBox.State.PARTIAL);
            } else {
                chkbox.setSelected(node.isSelected());
            }

            // 更新图标
            if (iconMap.getIconMapping(node.getNodeTypeName()) == null) {
                Icon openIcon = iconMap.getIconMapping(node.getNodeTypeName(), "_OPEN");
                Icon closedIcon = iconMap.getIconMapping(node.getNodeTypeName(), "_CLOSED");
                Icon leafIcon = iconMap.getIconMapping(node.getNodeTypeName(), "_LEAF");
                if (leaf) {
                    label.setIcon(leafIcon);
                } else if (expanded) {
                    label.setIcon(openIcon);
                } else {
                    label.setIcon(closedIcon);
                }
            } else {
                label.setIcon(iconMap.getIconMapping(node.getNodeTypeName()));
            }

            // 确定结点是否允许选择
            int selectionMode = ((SelectableTree) tree).getSelectionMode();
            switch (selectionMode) {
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
        }

        // A disabled tree disables the checkbox regardless of the selection mode.
        if (!tree.isEnabled()) {
            chkbox.setEnabled(false);
        }

        // Transparent children let the highlight painted on the panel show through.
        chkbox.setOpaque(false);
        label.setOpaque(false);

        label.setEnabled(tree.isEnabled());
        invalidate();
        return this;
    }
}
