/*
 * Draws organization rows of a JTree with one reused panel that holds an icon label, a small
 * progress panel and a status prompt. getTreeCellRendererComponent reads the row's node, turns
 * view-or-org wrappers into a temporary org node, and sets the label's text, selection, focus and
 * permission-based enabled state. It also records the row's commit status in a field, and
 * getPreferredSize and the visibility of the progress panel and prompt follow that status.
 * paintComponent draws a gradient rounded highlight behind the selected label, and each call
 * overwrites the state left by the previous row.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.NProcessingPanel;
import com.mitavio.ui.laf.blueocean.NazcaTreeCellLabel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.tree.TreeCellRenderer;

public class OrgTreeCellRenderer extends JPanel implements TreeCellRenderer{

    /**
     * Top and bottom colors of the vertical selection gradient while the panel is enabled; the
     * disabled pair below is used when the panel itself is disabled.
     */
    protected Color selectedTopColor = Color.decode("#8599ae");
    protected Color selectedBtmColor = Color.decode("#697d92");
    protected Color disabledSelectedTopColor = Color.decode("#D9D9D9");
    protected Color disabledSelectedBtmColor = Color.decode("#BFBFBF");
    
    /**
     * Loaded once per renderer from the classpath and set on every org row.
     */
    private ImageIcon orgNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-small.png"));
    /** Creates new form OrgTreeCellRenderer */
    public OrgTreeCellRenderer() {
        initComponents();
        // Must follow initComponents, which creates jLabel3; it shrinks the prompt to plain
        // 10-point text.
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
     * Commit status of the row last passed to getTreeCellRendererComponent; getPreferredSize reads
     * it, so its size is right only when asked right after configuring that same row.
     */
    private UsmsOrgWrap4TreeUI.OrgWrapStatus status = UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL;

    @Override
    public Dimension getPreferredSize() {
        // Height is the label's preferred height, and width grows with the status. With a 100-wide
        // label, a 16-wide progress panel and a prompt 43 wide, COMMITING gives 100+16+43+26=185,
        // FAILED gives 100+43+26=169, and NORMAL gives 104.
        Dimension labDim = nazcaCellLabel1.getPreferredSize();
        Dimension dim = new Dimension(labDim);
        switch (status) {
            case COMMITING:
                Dimension waitDim = nProcessingPanel1.getPreferredSize();
                Dimension promptDim = jLabel3.getPreferredSize();
                dim.width += waitDim.width + promptDim.width + 26;
                break;
            case FAILED:
                promptDim = jLabel3.getPreferredSize();
                dim.width += promptDim.width + 26;
                break;
            case NORMAL:
                dim.width += 4;
                break;
        }

        return dim;

    }

    /**
     * X where the highlight starts, just after the icon: 2 plus the icon width, so a 16-pixel icon
     * gives 18. With no icon or no text it is 2.
     */
    public int getMyLabelStart() {
        Icon currentI = nazcaCellLabel1.getIcon();
        int width = 2;
        if (currentI == null || nazcaCellLabel1.getText() == null) {
            return width;
        }
        return width += currentI.getIconWidth();
    }
    
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        // The highlight is painted before super.paintComponent and the panel is not opaque, so no
        // background covers it, and the children, painted later, draw on top.
        if (nazcaCellLabel1.isSelected()) {
            int imageOffset = getMyLabelStart();
            if (this.isEnabled()) {
                g2d.setPaint(new GradientPaint(0, 0, selectedTopColor, 0, this.getHeight() -1, selectedBtmColor));
               
                // Spans from after the icon to two pixels past the label's right edge and stops 3
                // pixels above the panel bottom, with 3-pixel rounded corners.
                g2d.fillRoundRect(imageOffset, 0, nazcaCellLabel1.getWidth() - imageOffset + 2, this.getHeight() - 3, 3, 3);
            } else {
                g2d.setPaint(new GradientPaint(0, 0, disabledSelectedTopColor, 0, this.getHeight() -1, disabledSelectedBtmColor));
                g2d.fillRoundRect(imageOffset, 0, nazcaCellLabel1.getWidth() - imageOffset + 2, this.getHeight() - 3, 3, 3);
            }
        }
        super.paintComponent(g);
    }

    /**
     * Flattens an organization tree into an id-to-organization map by recursing into each child's
     * subtree and merging its entries. A null root gives null, and an id seen twice keeps the
     * later entry.
     */
    private Map<String,USMSOrganization> getOrg(USMSOrganization root) {
        Map<String,USMSOrganization> orgMap = new HashMap<String,USMSOrganization>();
        if (root == null) {
            return null;
        }
            orgMap.put(root.getId(),root);
            if (root.getChildOrgList() == null) {
                return orgMap;
            }
            for (USMSOrganization org : root.getChildOrgList()) {
                Map<String,USMSOrganization> orgMapNew = this.getOrg(org);
                for (Object o : orgMapNew.keySet()) {
                    USMSOrganization orgNew = orgMapNew.get(o.toString());
                    orgMap.put(orgNew.getId(),orgNew);
                }
            }
        return orgMap;
    }
    
    public void stopMe() {
        // Stops the progress panel's indeterminate animation.
        nProcessingPanel1.setIndeterminate(false);
    }

    private void initComponents() {

        jLabel3 = new javax.swing.JLabel();
        // This progress panel reports itself displayable whatever its parent.
        nProcessingPanel1 = new com.mitavio.ui.NProcessingPanel() {
            public boolean isDisplayable() {
            return true;
            };
        };
        
        nazcaCellLabel1 = new com.mitavio.ui.laf.blueocean.NazcaTreeCellLabel();

        setOpaque(false);
        // getPreferredSize is overridden above and does not read this value.
        setPreferredSize(new java.awt.Dimension(223, 30));

        jLabel3.setForeground(new java.awt.Color(153, 153, 153));
        jLabel3.setText("提交中...");

        // The progress panel's preferred width and height are 16 pixels.
        javax.swing.GroupLayout nProcessingPanel1Layout = new javax.swing.GroupLayout(nProcessingPanel1);
        nProcessingPanel1.setLayout(nProcessingPanel1Layout);
        nProcessingPanel1Layout.setHorizontalGroup(
            nProcessingPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );
        nProcessingPanel1Layout.setVerticalGroup(
            nProcessingPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );

        nazcaCellLabel1.setText("nazcaTreeCellLabel1");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Left to right: the label at preferred size, an unrelated gap, the progress panel,
        // another gap, the prompt fixed at 43 pixels, then a stretchable trailing gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(nazcaCellLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(nProcessingPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // All three children sit in one group, centered vertically on each other.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)           
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
				  .addComponent(nazcaCellLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
				  .addComponent(nProcessingPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
				  .addComponent(jLabel3))
        );
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        SelectableTreeNode<UsmsOrgWrap4TreeUI> treeNode = null;
        SelectableTreeNode<UsmsOrgWrap4TreeUI> node = null;

        // value must be a SelectableTreeNode, or the cast throws.
        SelectableTreeNode stn = (SelectableTreeNode) value;

        Object obj = stn.getUserObject();
        // Org wrappers are drawn directly. View-or-org wrappers that carry an org are rebuilt into
        // a throwaway node whose status is always NORMAL, so they never show a progress or failure
        // prompt. Any other object leaves node null.
        if (obj instanceof UsmsOrgWrap4TreeUI) {
             node = (SelectableTreeNode) value;
        } else if (obj instanceof ViewOrOrgWrap4TreeUI) {
            ViewOrOrgWrap4TreeUI uowt = (ViewOrOrgWrap4TreeUI) obj;
            UsmsOrgWrap4TreeUI view = new UsmsOrgWrap4TreeUI();

            if (uowt.getOrgWrapper() != null) {
                USMSOrganizationViewWrapper wrapper = new USMSOrganizationViewWrapper();
                wrapper.setOrg(uowt.getOrgWrapper().getOrg());
                // Concatenates the digits of the node level and the sort order: level 2 and order
                // 15 give 215. Out of int range or with an inner minus sign, it is left unset.
                try {
                    wrapper.setSortOrder(Integer.valueOf(String.valueOf(uowt.getOrgWrapper().getOrg().getNodeLevel()) + String.valueOf(uowt.getOrgWrapper().getOrg().getSortOrder())));
                } catch (NumberFormatException e) {
                    // The wrapper is only used for this paint; its sort order is not read here.
                }
                view.setOrg(wrapper.getOrg());
                view.setStatus(UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
                treeNode = new SelectableTreeNode(view);
                treeNode.setUserObject(view);
                treeNode.setNodeTypeName("org");
                treeNode.setAllowsChildren(true);
                node = treeNode;
            }
        }
        // Rows with no node, org or org id skip every update, so the shared components keep
        // whatever the previous row set.
        if (node != null && node.getUserObject() != null) {
            if (((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg() != null
                    && ((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getId() != null) {

                nazcaCellLabel1.setEnabled(true);
                //判断权限
                USMSUser user = UsmsClientContext.getCurrUser();
                // Without the view_org permission on this org id the label is disabled; with no
                // current user it stays enabled.
                if (((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getId() != null && user != null) {
                    boolean hasPermission = user.hasPermissionObject("usms", "view_org", USMSOrganization.class.getSimpleName(), ((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg().getId());
                    if (hasPermission == false) {
                        nazcaCellLabel1.setEnabled(false);
                    }
                }
                
                nazcaCellLabel1.setSelected(selected);
                nazcaCellLabel1.setHasFocus(hasFocus);
                nazcaCellLabel1.setExpanded(expanded);
                // Org rows are always drawn as non-leaf, whatever the leaf argument says.
                nazcaCellLabel1.setLeaf(false);
                nazcaCellLabel1.setText(((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getName());
                nazcaCellLabel1.setIcon(orgNodeIcon);

                status = ((UsmsOrgWrap4TreeUI) node.getUserObject()).getStatus();
                // White text sits on the dark selection gradient, and black text on the plain
                // background.
                if (selected) {
                    nazcaCellLabel1.setForeground(Color.WHITE);
                } else {
                    nazcaCellLabel1.setForeground(Color.BLACK);
                }
                // Visibility is changed only when it differs from the current state. In FAILED,
                // the prompt text and visibility are always set.
                switch (status) {

                    case COMMITING:
                        if (!nProcessingPanel1.isVisible()) {
                            nProcessingPanel1.setVisible(true);
                            jLabel3.setVisible(true);
                            jLabel3.setText("提交中...");
                            
                        }
                        break;

                    case FAILED:
                        if (nProcessingPanel1.isVisible()) {
                            nProcessingPanel1.setVisible(false);
                            
                        }
                        jLabel3.setVisible(true);
                        jLabel3.setText("提交失败！");
                        break;
                        
                    case NORMAL:
                        if (nProcessingPanel1.isVisible() || jLabel3.isVisible()) {
                            nProcessingPanel1.setVisible(false);
                            jLabel3.setVisible(false);
                            
                        }
                        break;
                }
            }
        }

        return this;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    // Variables declaration - do not modify
    private javax.swing.JLabel jLabel3;
    private com.mitavio.ui.NProcessingPanel nProcessingPanel1;
    private com.mitavio.ui.laf.blueocean.NazcaTreeCellLabel nazcaCellLabel1;
    // End of variables declaration
}
