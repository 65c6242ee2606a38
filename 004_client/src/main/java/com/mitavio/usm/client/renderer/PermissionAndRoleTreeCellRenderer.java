/*
 * Renders module, permission and role nodes by building on SelectableTreeRenderer's default cell
 * setup, then overriding the label's colour, icon and visibility from the node's type string.
 * Permission and role icons are set directly on the label. The module icon is registered in the
 * inherited icon map under its type key instead.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.tree.SelectableTreeRenderer;
import com.mitavio.usm.client.ui.module.mgmt.MRPTreeNode;
import com.mitavio.usm.model.USMSUser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;

/**
 *
 * 权限-角色对应关系树节点渲染器
 *
 */
public class PermissionAndRoleTreeCellRenderer extends SelectableTreeRenderer {

    private USMSUser user = null;
    
    protected Color moduleColor = Color.decode("#000");
    protected Color roleColor = Color.decode("#575757");
    protected Color permissionColor = Color.decode("#575757");
    
    private ImageIcon moduleNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/module-16.png"));
    private ImageIcon roleNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/role-16.png"));
    private ImageIcon permissionNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/permission-16.png"));
    
    public PermissionAndRoleTreeCellRenderer(USMSUser user) {
        this.user = user;
        // Registers the module icon under the module type key in the inherited icon map.
        getIconMap().addIconMapping("ptnt_module", moduleNodeIcon);
    }
 
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // The base setup runs first so the type-specific settings below overwrite it. The label is
        // then made visible again because the shared label may have been hidden while rendering a
        // root node.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        label.setVisible(true);
        SelectableTreeNode<MRPTreeNode> node = null;
        // value must be a SelectableTreeNode holding an MRPTreeNode, or this cast throws
        // ClassCastException.
        node = (SelectableTreeNode<MRPTreeNode>) value;
        if ("ptnt_module".equals(node.getUserObject().getType())) {
            if (sel) {
                label.setForeground(textSelectionColor);
            } else {
                label.setForeground(moduleColor);
            }
            // Re-registers the same mapping as the constructor rather than calling setIcon on the
            // label.
            getIconMap().addIconMapping("ptnt_module", moduleNodeIcon);
        } else if ("ptnt_permission".equals(node.getUserObject().getType())) {
            if (sel) {
                label.setForeground(textSelectionColor);
            } else {
                label.setForeground(permissionColor);
            }
            label.setIcon(permissionNodeIcon);
        } else if ("ptnt_role".equals(node.getUserObject().getType())) {
            if (sel) {
                label.setForeground(textSelectionColor);
            } else {
                label.setForeground(roleColor);
            }
            label.setIcon(roleNodeIcon);
        } else if ("ptnt_permission_root".equals(node.getUserObject().getType())) {
            // Root grouping nodes keep their row but show no label.
            label.setVisible(false);
        } else if ("ptnt_role_root".equals(node.getUserObject().getType())) {
            label.setVisible(false);
        }
        // Marks the layout invalid so changes to the label's text, icon or visibility are laid out
        // before painting.
        invalidate();
        return this;
    }
}
