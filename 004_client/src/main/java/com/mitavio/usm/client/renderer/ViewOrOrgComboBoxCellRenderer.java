/*
 * Renders combo box entries that wrap a view or an organization as a tree-like row: a prefix label
 * that indents by depth, then a label with the org name and icon or the view name. Each call
 * builds a new panel and a new default list renderer, so no component state passes between rows.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * 视图与多组织混合 下拉框
 */
public class ViewOrOrgComboBoxCellRenderer extends JPanel implements ListCellRenderer{

    public ViewOrOrgComboBoxCellRenderer() {
        this(true);
    }

    public ViewOrOrgComboBoxCellRenderer(boolean useTree) {
        useTreeLayout = useTree;
        initComponents();
    }
    /**
     * Read by this instance when it fills the prefix label; false leaves the prefix empty.
     */
    private boolean useTreeLayout =true;

    private ImageIcon orgNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-small.png"));


    private void initComponents() {
        jLabel1 = new JLabel();

        //======== this ========
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        //---- jLabel1 ----
        jLabel1.setText("jLabel1");
        add(jLabel1);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        DefaultListCellRenderer dRenderer = new DefaultListCellRenderer();
        JLabel jl = (JLabel) dRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        ViewOrOrgComboBoxCellRenderer renderer = new ViewOrOrgComboBoxCellRenderer();
        if (value != null) {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> vo = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) value;
            // 按层级生成树形缩进前缀
            String pre = "  ";
            // For depth d the loop adds d - 1 segments, the last of them a branch. Depth 3 gives
            // two spaces, then "  |  ", then "  |--"; depth 1 or less leaves just the two spaces.
            for (int i = 0; i < ((ViewOrOrgWrap4TreeUI) vo.getUserObject()).getDeepLevel() - 1; i++) {
                if (i == ((ViewOrOrgWrap4TreeUI) vo.getUserObject()).getDeepLevel() - 1 - 1) {
                    pre = pre + "  |--";
                } else {
                    pre = pre + "  |  ";
                }
            }

            if(useTreeLayout){
                renderer.jLabel1.setText(pre);
            }else {
                renderer.jLabel1.setText("");
            }

            // dRenderer returns itself as jl, so this sets the look-and-feel closed-folder icon on
            // the row label. Org rows replace it with the org icon below.
            dRenderer.setIcon(UIManager.getIcon("Tree.closedIcon"));

            if ("org".equals(((ViewOrOrgWrap4TreeUI) vo.getUserObject()).getType())) {

                jl.setText(((ViewOrOrgWrap4TreeUI) vo.getUserObject()).getOrgWrapper().getOrg().getName());

                jl.setIcon(orgNodeIcon);

            } else if ("view".equals(((ViewOrOrgWrap4TreeUI) vo.getUserObject()).getType())) {
                jl.setText(((ViewOrOrgWrap4TreeUI) vo.getUserObject()).getViewNode().getName());
            }

        }


        jl.setOpaque(false);
        jl.setForeground(Color.black);
        // The item label is added after the prefix label, so along the line axis it appears to the
        // prefix's right.
        renderer.add(jl);
        return renderer;
    }

    private JLabel jLabel1;
}
