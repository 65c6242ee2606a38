/*
 * Renders a selectable tree whose nodes wrap either an organization or a view. The base renderer
 * sets up the row first, and then this class replaces the label's text and icon. Org rows show the
 * org name and an org icon, view rows show the view's name, and the text is white on selected rows
 * and black otherwise.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.tree.SelectableTreeRenderer;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;

public class ViewOrOrgSelectableTreeCellRenderer extends SelectableTreeRenderer {
    private ImageIcon orgNodeIcon = new ImageIcon(this.getClass().getResource("/com/mitavio/usm/client/res/org-small.png"));
    private ImageIcon viewNodeIcon = new ImageIcon(this.getClass().getResource("/com/mitavio/usm/client/res/view-node.png"));

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // Runs first so the base renderer's state for this row is in place before the inherited
        // label is changed.
        super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,hasFocus);

        SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) value;
        if(node != null && node.getUserObject() != null ){
            if("org".equals(((ViewOrOrgWrap4TreeUI)node.getUserObject()).getType())){
                label.setText(((ViewOrOrgWrap4TreeUI)node.getUserObject()).getOrgWrapper().getOrg().getName());
                label.setIcon(orgNodeIcon);
            }else if("view".equals(((ViewOrOrgWrap4TreeUI)node.getUserObject()).getType())){
                // This class sets no icon for view rows.
                label.setText(((ViewOrOrgWrap4TreeUI)node.getUserObject()).getViewNode().getName());
            }

            if(selected){
                label.setForeground(Color.WHITE);
            }else{
                label.setForeground(Color.BLACK);
            }
        }


        return this;
    }
}
