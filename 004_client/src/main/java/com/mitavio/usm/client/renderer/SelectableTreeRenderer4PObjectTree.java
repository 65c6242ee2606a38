/*
 * Renders a permission-object tree with tri-state checkboxes and highlights each object node whose
 * check state disagrees with what the user currently holds. setPermission or setRole picks the
 * permission or role being compared, and the last of the two calls decides which map is consulted.
 * If the user has an explicit object list for that permission or role, an object counts as held
 * only when the list contains it. Otherwise, holding the permission or role at all counts as
 * holding every object. The method then sets the background, checkbox state, icon and checkbox
 * enablement in that order, and returns the shared panel.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.TristateCheckBox;
import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.tree.SelectableTreeRenderer;
import com.mitavio.usm.client.ui.module.mgmt.PObjectTreeNode;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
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
public class SelectableTreeRenderer4PObjectTree extends SelectableTreeRenderer {

    private USMSUser user = null;
    private USMSPermission curP = null;
    private USMSRole curR = null;
    /**
     * Mode flags: setPermission and setRole switch between them, and the other current field is
     * kept but ignored while its mode is inactive.
     */
    private final int TYPE_PERMISSION = 0;
    private final int TYPE_ROLE = 1;
    private int type = TYPE_PERMISSION;

    public SelectableTreeRenderer4PObjectTree(USMSUser user) {
        super();
        this.user = user;
    }

    public void setPermission(USMSPermission p) {
        this.curP = p;
        type = TYPE_PERMISSION;
    }

    public void setRole(USMSRole r) {
        this.curR = r;
        type = TYPE_ROLE;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // The text comes from the inherited convertValueToText, and the foreground from the
        // inherited selection colours.
        String stringValue = convertValueToText(tree, value, sel, expanded, leaf, row, hasFocus);
        label.setText(stringValue);

        if (sel) {
            label.setForeground(textSelectionColor);
        } else {
            label.setForeground(textNonSelectionColor);
        }

        SelectableTreeNode<PObjectTreeNode> node = null;
        boolean diff = false;
        // value must be a SelectableTreeNode holding a PObjectTreeNode, or this cast throws
        // ClassCastException.
        node = (SelectableTreeNode<PObjectTreeNode>) value;
        // Only "pobject" nodes can be marked as different; nodes of any other type are never
        // highlighted.
        if ("pobject".equals(node.getUserObject().getType())) {
            boolean contains = false;
            if (type == TYPE_PERMISSION) {
                // With no current permission, contains stays false, so any object node that is not
                // UNCHECKED is highlighted.
                if (curP != null) {
                    List<USMSPermissionObject> list = user.getPermissionObjectSet().getPermissionPObjectMap().get(curP);
                    if (list != null && !list.isEmpty()) {
                        contains = list.contains(node.getUserObject().getPobject());
                    } else {
                        // Example: the user holds permission P but has no object list for it, so
                        // contains is true, and an UNCHECKED or PARTIAL node under P is
                        // highlighted.
                        List<USMSPermission> plist = user.getPermissionSet().getPermissionList();
                        if (plist != null && plist.contains(curP)) {
                            contains = true;
                        } else {
                            contains = false;
                        }
                    }
                }
            } else if (type == TYPE_ROLE) {
                if (curR != null) {
                    List<USMSPermissionObject> list = user.getPermissionObjectSet().getRolePObjectMap().get(curR);
                    if (list != null && !list.isEmpty()) {
                        contains = list.contains(node.getUserObject().getPobject());
                    } else {
                        // Same fallback for roles: holding the role without an object list counts
                        // as holding each object.
                        List<USMSRole> rlist = user.getRoleSet().getRoleList();
                        if (rlist != null && rlist.contains(curR)) {
                            contains = true;
                        } else {
                            contains = false;
                        }
                    }
                }
            }
            // 标记差别结点
            if ((contains && TristateCheckBox.State.CHECKED != node.getState())
                    || (!contains && TristateCheckBox.State.UNCHECKED != node.getState())) {
                diff = true;
            }
        }

        // When the look and feel fills renderer backgrounds, the highlight takes priority over the
        // selection colour. Otherwise opacity is toggled so that only highlighted rows paint a
        // background.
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

        // A disabled tree disables the checkbox whatever the selection mode allowed.
        if (!tree.isEnabled()) {
            chkbox.setEnabled(false);
        }

        // Transparent children let the panel's highlight background show behind the checkbox and
        // text.
        chkbox.setOpaque(false);
        label.setOpaque(false);

        label.setEnabled(tree.isEnabled());
        invalidate();
        return this;
    }
}
