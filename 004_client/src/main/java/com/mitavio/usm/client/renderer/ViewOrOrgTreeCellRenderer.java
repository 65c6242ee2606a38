/*
 * Renders each row of an org/view tree as a transparent panel holding a tree-cell label, a
 * processing indicator and a grey prompt label. getTreeCellRendererComponent reads the node's user
 * object and turns an UsmsOrgWrap4TreeUI into a temporary TYPE_ORG ViewOrOrgWrap4TreeUI. It then
 * fills the label's text, icon and enabled state and stores the row's status in a field.
 * getPreferredSize and the status switch use that field to size the row and to show or hide the
 * indicator and prompt, so both depend on the last render call. paintComponent draws a gradient
 * selection highlight behind the label before the child components paint.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.tree.TreeCellRenderer;

/**
 * 包含视图及组织
 *
 */
public class ViewOrOrgTreeCellRenderer extends javax.swing.JPanel implements TreeCellRenderer {

    /**
     * Top and bottom stops of the vertical gradient drawn behind a selected label; the disabled
     * pair is used instead when this panel itself, not the label, is disabled.
     */
    protected Color selectedTopColor = Color.decode("#8599ae");
    protected Color selectedBtmColor = Color.decode("#697d92");
    protected Color disabledSelectedTopColor = Color.decode("#D9D9D9");
    protected Color disabledSelectedBtmColor = Color.decode("#BFBFBF");
    /**
     * Loaded from the classpath when the renderer is built and set on every TYPE_ORG row.
     */
    private ImageIcon orgNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-small.png"));

    /** Creates new form ViewOrOrgTreeCellRenderer */
    public ViewOrOrgTreeCellRenderer() {
        initComponents();
        // The prompt keeps its current font family but is shrunk to plain 10 point.
        jLabel3.setFont(jLabel3.getFont().deriveFont(Font.PLAIN, 10f));
        LayoutManager layout = this.getLayout();
        if (layout instanceof GroupLayout) {
        }
    }
    private Color selectedBGC = null;
    private Color unSelectedBGC = null;
    private Icon openLeafIcon = null;
    private Icon closeLeafIcon = null;
    /**
     * Status of the row most recently passed to getTreeCellRendererComponent; getPreferredSize
     * reads it, so a size is only right for the row just rendered.
     */
    private ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus status = ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL;

    @Override
    public Dimension getPreferredSize() {
        Dimension labDim = this.nazcaCellLabel1.getPreferredSize();
        // Works on a copy so the label's own preferred size is not changed by the additions below.
        Dimension dim = new Dimension(labDim);

        // Example: with a 100 px label, NORMAL gives 104; COMMITING with a 16 px indicator and a
        // 40 px prompt gives 100+16+40+26 = 182; FAILED with the same prompt gives 166. The height
        // is always the label's.
        switch (status) {
            case NORMAL:
                dim.width += 4;
                break;
            case COMMITING:
                Dimension waitDim = this.nProcessingPanel1.getPreferredSize();
                Dimension promptDim = this.jLabel3.getPreferredSize();
                dim.width += (waitDim.width + promptDim.width + 26);

                break;
            case FAILED:
                promptDim = this.jLabel3.getPreferredSize();
                dim.width += (promptDim.width + 26);
                break;
        }

        return dim;
    }

    /**
     * Example: a 16 px icon with non-null text gives 18; no icon or null text gives 2.
     * paintComponent starts the highlight at this x so the icon stays outside it.
     */
    public int getMyLabelStart() {
        //if icon & label both not null, will draw icon;
        Icon currentI = this.nazcaCellLabel1.getIcon();
        if (currentI != null && this.nazcaCellLabel1.getText() != null) {
            int imageOffset = currentI.getIconWidth() + 2;
            return imageOffset;
        }
        return 2;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        //paint label background
        if (this.nazcaCellLabel1.isSelected()) {
            int imageOffset = getMyLabelStart();
            if (this.isEnabled()) {
                // Example: a 120 px label, an 18 px offset and a 30 px panel give a rounded fill
                // at x 18 that is 104 wide and 27 high, shaded from y 0 to y 29.
                g2d.setPaint(new GradientPaint(0, 0, selectedTopColor, 0, getHeight() - 1, selectedBtmColor));
                g2d.fillRoundRect(imageOffset, 0, this.nazcaCellLabel1.getWidth() - imageOffset + 2, getHeight() - 3, 3, 3);
            } else {
                g2d.setPaint(new GradientPaint(0, 0, disabledSelectedTopColor, 0, getHeight() - 1, disabledSelectedBtmColor));
                g2d.fillRoundRect(imageOffset, 0, this.nazcaCellLabel1.getWidth() - imageOffset + 2, getHeight() - 3, 3, 3);
            }
        }
        // Runs after the fill so the label and the other children paint over the highlight;
        // because the panel is non-opaque, this call does not clear the area first.
        super.paintComponent(g);
    }

    /**
     * Flattens an org and all of its descendants into one map keyed by id, so a later entry with
     * the same id replaces an earlier one. A null root gives null, and an org with a null child
     * list gives a one-entry map.
     */
    private Map<String, USMSOrganization> getOrg(USMSOrganization root) {
        Map<String, USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();

        if (root == null) {
            return null;
        }
        orgMap.put(root.getId(), root);
        if (root.getChildOrgList() == null) {
            return orgMap;
        }
        for (USMSOrganization org : root.getChildOrgList()) {
            Map<String, USMSOrganization> orgMapNew = getOrg(org);
            // Merges each child's subtree map into this level's map.
            for (Object key : orgMapNew.keySet()) {
                USMSOrganization orgNew = orgMapNew.get(key.toString());
                orgMap.put(orgNew.getId(), orgNew);
            }
        }
        return orgMap;
    }

    public void stopMe() {
        // Turns off the indicator's indeterminate mode.
        this.nProcessingPanel1.setIndeterminate(false);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel3 = new javax.swing.JLabel();
        // The indicator always reports itself as displayable, whether or not it has a native peer,
        // so checks on displayability pass while it is only used for painting.
        nProcessingPanel1 = new com.mitavio.ui.NProcessingPanel() {

            @Override
            public boolean isDisplayable() {
                return true;
            }
        };
        nazcaCellLabel1 = new com.mitavio.ui.laf.blueocean.NazcaTreeCellLabel();

        // Non-opaque so the tree's own background shows around the painted highlight.
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(223, 30));

        jLabel3.setForeground(new java.awt.Color(153, 153, 153));
        // Means "submitting..."; each COMMITING render sets this text again.
        jLabel3.setText("提交中...");

        // Gives the indicator a 16 by 16 preferred size through its own layout.
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(nProcessingPanel1);
        nProcessingPanel1.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 16, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 16, Short.MAX_VALUE));

        nazcaCellLabel1.setText("nazcaTreeCellLabel1");
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: label, unrelated gap, indicator, unrelated gap, prompt with a 43 px
        // default width, then a trailing gap that takes the rest of the width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(nazcaCellLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(nProcessingPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertically, the label, indicator and prompt sit centred in a single row.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER).addComponent(nazcaCellLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(nProcessingPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jLabel3)));
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Only set when an UsmsOrgWrap4TreeUI row needs a wrapping node built for it.
        SelectableTreeNode<com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI> treeNode = null;
        SelectableTreeNode<com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI> node = null;

        // value must be a SelectableTreeNode, or this cast throws ClassCastException.
        SelectableTreeNode selectableNode = (SelectableTreeNode)value;
        Object userObject = selectableNode.getUserObject();
        //run this if node object is ViewOrOrgWrap4TreeUI
        if (userObject instanceof com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI) {
            node = (SelectableTreeNode) value;
        }//run this if node object is UsmsOrgWrap4TreeUI
        else if (userObject instanceof com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI) {
            // The wrapper, view node and tree node are rebuilt each time the row paints, with
            // status NORMAL, so these rows never show the indicator or the failure prompt.
            com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI uowt = (com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI) userObject;
            //construct
            com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI view = new com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI();
            USMSOrganizationViewWrapper wrapper = new USMSOrganizationViewWrapper();
            wrapper.setOrg(uowt.getOrg());
            // The sort order joins the digits of the level and the sort order. Level 2 with sort
            // order 15 gives "215", which is 215. If the joined text is out of int range or has an
            // inner minus sign, the sort order is left unset.
            try {
                wrapper.setSortOrder(Integer.valueOf(String.valueOf(uowt.getOrg().getNodeLevel()) + String.valueOf(uowt.getOrg().getSortOrder())));
            } catch (NumberFormatException e) {
                // The wrapper is only used for this render; its sort order is not read here.
            }
            view.setOrgWrapper(wrapper);
            USMSOrgMutiPViewNode viewNode = new USMSOrgMutiPViewNode();
            viewNode.setId("unused_root");
            viewNode.setName(wrapper.getOrg().getName());
            view.setViewNode(viewNode);
            view.setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
            view.setType(com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI.TYPE_ORG);
            //setup node
            treeNode = new SelectableTreeNode<com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI>(view);
            treeNode.setUserObject(view);
            treeNode.setNodeTypeName("org");
            treeNode.setAllowsChildren(true);
            node = treeNode;
        }
        // For any other user object, the panel comes back unchanged and keeps the previous row's
        // text, icon and status.
        if (node == null || node.getUserObject() == null) {
            return this;
        }

        nazcaCellLabel1.setSelected(selected);
        nazcaCellLabel1.setHasFocus(hasFocus);
        nazcaCellLabel1.setExpanded(expanded);
        // Every row is drawn as a non-leaf, whatever the leaf argument says.
        nazcaCellLabel1.setLeaf(false);
        if (com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI.TYPE_ORG.equals(((com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI) node.getUserObject()).getType())) {
            nazcaCellLabel1.setText(((com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI) node.getUserObject()).getOrgWrapper().getOrg().getName());
            nazcaCellLabel1.setIcon(orgNodeIcon);
            // Enabled is reset here because the shared label may still be disabled from the
            // previous row.
            nazcaCellLabel1.setEnabled(true);
            com.mitavio.usm.model.USMSUser user = com.mitavio.usm.client.UsmsClientContext.getCurrUser();

            // An org with a null id skips the check and stays enabled; otherwise the row is greyed
            // when the current user lacks "view_org" on a USMSOrganization with that id.
            if (((com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI) node.getUserObject()).getOrgWrapper().getOrg().getId() != null) {
                boolean hasPermission = user.hasPermissionObject("usms", "view_org", com.mitavio.usm.model.USMSOrganization.class.getSimpleName(), ((com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI) node.getUserObject()).getOrgWrapper().getOrg().getId());
                if (!hasPermission) {
                    nazcaCellLabel1.setEnabled(false);
                }
            }

        } else if (com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI.TYPE_VIEW.equals(((com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI) node.getUserObject()).getType())) {
            nazcaCellLabel1.setEnabled(true);
            nazcaCellLabel1.setText(((com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI) node.getUserObject()).getViewNode().getName());
            // Clearing the icon keeps an org icon from carrying over from the previous row, and
            // getMyLabelStart then returns 2.
            nazcaCellLabel1.setIcon(null);
        }
        // Saved for getPreferredSize, which the tree calls after this method.
        status = ((com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI)node.getUserObject()).getStatus();
        // White text reads on the dark gradient; unselected rows have no fill, so they use black.
        if (selected) {
            nazcaCellLabel1.setForeground(Color.WHITE);
        } else {
            nazcaCellLabel1.setForeground(Color.BLACK);
        }

        // The renderer is shared by all rows, so each case sets the prompt for its own status.
        switch (status) {
            case NORMAL:
                if (this.nProcessingPanel1.isVisible()) {
                    this.nProcessingPanel1.setVisible(false);
                }
                jLabel3.setVisible(false);
                break;
            case COMMITING:
                if (!this.nProcessingPanel1.isVisible()) {
                    this.nProcessingPanel1.setVisible(true);
                    jLabel3.setVisible(true);
                }
                // The text is set again because a FAILED row may have left the failure text on the
                // shared label.
                jLabel3.setText("提交中...");

                break;
            case FAILED:
                this.nProcessingPanel1.setVisible(false);
                this.jLabel3.setVisible(true);
                // Means "submit failed!".
                jLabel3.setText("提交失败！");
                break;
        }

        return this;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel3;
    private com.mitavio.ui.NProcessingPanel nProcessingPanel1;
    private com.mitavio.ui.laf.blueocean.NazcaTreeCellLabel nazcaCellLabel1;
    // End of variables declaration//GEN-END:variables
}
