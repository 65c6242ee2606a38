/*
 * Renders combo box entries that are SelectableTreeNode values holding UsmsOrgWrap4TreeUI as a
 * horizontal panel. The panel holds a leading label with a text indent built from getDeepLevel,
 * then a DefaultListCellRenderer label carrying the org icon and name. Each call builds a fresh
 * DefaultListCellRenderer and a fresh panel, so the instance the list holds only contributes its
 * useTreeLayout flag and icon.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class OrgComboBoxCellRenderer extends JPanel implements ListCellRenderer {
    private ImageIcon orgNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-small.png"));

    public OrgComboBoxCellRenderer() {
        initComponents();
    }

    public OrgComboBoxCellRenderer(boolean useLayout) {
	this.useTreeLayout = useLayout;
	initComponents();
    }

    /**
     * Field initializers run before either constructor body, so the one-argument constructor's
     * value replaces this default of true.
     */
    private boolean useTreeLayout = true;
    @Override
    public Component getListCellRendererComponent(JList list, Object obj,
                                                  int i, boolean isSelected,
                                                  boolean cellHasFocus) {
	DefaultListCellRenderer dRenderer = new DefaultListCellRenderer();
	JLabel jl = (JLabel)dRenderer.getListCellRendererComponent(list, obj, i, isSelected, cellHasFocus);

        OrgComboBoxCellRenderer renderer = new OrgComboBoxCellRenderer();
        if (obj != null) {
            SelectableTreeNode<UsmsOrgWrap4TreeUI> org = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) obj;
            String pre = "  ";

            // indent by tree depth, the last level gets a branch marker
            for (int ii=0;ii<org.getUserObject().getDeepLevel()-1;ii++){
                if (ii == org.getUserObject().getDeepLevel()-1-1){
                    pre+="  |--";
                }else{
                    pre+="  |  ";
                }
            }
            if (useTreeLayout)
		renderer.jLabel1.setText(pre);
	    else
		renderer.jLabel1.setText("");
            jl.setIcon(orgNodeIcon);
            jl.setText(org.getUserObject().getOrg().getName());
        }
        // Making jl non-opaque stops it painting the selection background the default renderer
        // chose. The forced black foreground replaces its selected text colour, so selected and
        // plain rows are drawn alike.
        jl.setOpaque(false);
	jl.setForeground(Color.black);
	renderer.add(jl);
        return renderer;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jLabel1 = new JLabel();

        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        jLabel1.setText("jLabel1");
        add(jLabel1);

    }

    private JLabel jLabel1;

}
