/*
 * Draws organisation nodes of a JTree as one reusable panel: a NazcaTreeCellLabel with the org
 * name and icon, then a processing spinner and a small grey status label whose visibility follows
 * the node's OrgWrapStatus. getTreeCellRendererComponent accepts nodes holding UsmsOrgWrap4TreeUI,
 * or ViewOrOrgWrap4TreeUI, which it rewraps as a temporary org node. It disables the label when
 * the current user lacks view_org on that org. It stores the node's status in a field that
 * getPreferredSize reads, so sizing follows the most recently configured row.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.tree.TreeCellRenderer;

public class OrgTreeCellRenderer extends JPanel implements TreeCellRenderer {
    private Color selectedBGC = null,
	    unSelectedBGC = null;
    private Icon openLeafIcon = null;
    private Icon closeLeafIcon = null;
    /**
     * Selection gradient colours, top to bottom. The disabled pair is chosen by this panel's own
     * isEnabled, not by the label's permission-based enabled state.
     */
    protected Color selectedTopColor = Color.decode("#8599ae");
    protected Color selectedBtmColor = Color.decode("#697d92");
    protected Color disabledSelectedTopColor = Color.decode("#D9D9D9");
    protected Color disabledSelectedBtmColor = Color.decode("#BFBFBF");
    private ImageIcon orgNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-small.png"));
    /**
     * Status of the last node configured. It starts NORMAL, so sizing before any render adds only
     * the 4-pixel margin.
     */
    private UsmsOrgWrap4TreeUI.OrgWrapStatus status = UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL;

    public OrgTreeCellRenderer() {
        initComponents();
        // Shrinks the status text to 10-point plain once initComponents has created the label.
        jLabel3.setFont(jLabel3.getFont().deriveFont(Font.PLAIN, 10f));

        LayoutManager lm = this.getLayout();
        if (lm instanceof GroupLayout) {
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Width is the label's preferred width plus the status extras, and height is the label's
        // alone, so the 223x30 set in initComponents is never returned. Example in COMMITING with
        // label 100, spinner 16 and status text 50: 100 + 16 + 50 + 26 = 192.
        Dimension labDim = nazcaCellLabel1.getPreferredSize();
        Dimension dim = new Dimension(labDim);
        switch (status) {
            case COMMITING: {
                Dimension waitDim = nProcessingPanel1.getPreferredSize();
                Dimension promptDim = jLabel3.getPreferredSize();

                dim.width = dim.width + waitDim.width + promptDim.width + 26;
                break;
            }
            case FAILED: {
                Dimension promptDim = jLabel3.getPreferredSize();
                dim.width = dim.width + promptDim.width + 26;
                break;
            }
            case NORMAL: {
                dim.width = dim.width + 4;
                break;
            }
            default:
                break;
        }
        return dim;

    }

    /**
     * Gives the x offset where the selection fill starts. When both icon and text are set it is
     * the icon width plus 2, so a 16-pixel icon gives 18; otherwise it is 2.
     */
    public int getMyLabelStart() {
        Icon currentI = nazcaCellLabel1.getIcon();
        if (currentI != null && nazcaCellLabel1.getText() != null) {
            return currentI.getIconWidth() + 2;
        }
        return 2;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The fill runs from the label start to 2 pixels past the label's width and stops 3 pixels
        // above the panel bottom. With label width 120 and offset 18 it is 104 wide.
        if (nazcaCellLabel1.isSelected()) {

            int imageOffset = getMyLabelStart();
            if (this.isEnabled()) {
                g2d.setPaint(new GradientPaint(0, 0, selectedTopColor, 0, getHeight() - 1, selectedBtmColor));
                g2d.fillRoundRect(imageOffset, 0, nazcaCellLabel1.getWidth() - imageOffset + 2, getHeight() - 3, 3, 3);
            }
            else {
                g2d.setPaint(new GradientPaint(0, 0, disabledSelectedTopColor, 0, getHeight() - 1, disabledSelectedBtmColor));
                g2d.fillRoundRect(imageOffset, 0, nazcaCellLabel1.getWidth() - imageOffset + 2, getHeight() - 3, 3, 3);
            }
        }

        // Runs after the fill. The panel is non-opaque, so this paints no background over the
        // gradient, and the children then draw on top of it.
        super.paintComponent(g);
    }

    /**
     * Recursively flattens an org subtree into a map keyed by id: root A with child B, whose child
     * is C, gives A, B and C. A null root returns null, so child lists must hold no null entries
     * for the merge loop. A repeated id keeps whichever org is merged last, which can replace the
     * root's own entry.
     */
    private Map<String, USMSOrganization> getOrg(USMSOrganization root) {
        Map<String, USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();
        if (root == null) return null;
        orgMap.put(root.getId(), root);

        if (root.getChildOrgList() == null) {
            return orgMap;
        }
        for (USMSOrganization org : root.getChildOrgList()) {
            Map<String, USMSOrganization> orgMapNew = getOrg(org);
            for (Object o1 : orgMapNew.keySet()) {
                USMSOrganization orgNew = orgMapNew.get(o1.toString());
                orgMap.put(orgNew.getId(), orgNew);
            }
        }
        return orgMap;
    }

    /**
     * Turns off the spinner's indeterminate mode. Nothing in this class calls it, so the owner
     * decides when.
     */
    public void stopMe() {
        this.nProcessingPanel1.setIndeterminate(false);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jLabel3 = new javax.swing.JLabel();
        // The spinner answers isDisplayable with true at all times, whatever its real parent
        // chain.
        nProcessingPanel1 = new NProcessingPanel() {
            @Override
            public boolean isDisplayable() {
                return true;
            }
        };
        nazcaCellLabel1 = new NazcaTreeCellLabel();

        setOpaque(false);
        setPreferredSize(new Dimension(223, 30));

        jLabel3.setForeground(new Color(153, 153, 153));
        jLabel3.setText("提交中...");

        GroupLayout nProcessingPanel1Layout = new GroupLayout(nProcessingPanel1);
        nProcessingPanel1.setLayout(nProcessingPanel1Layout);
        nProcessingPanel1Layout.setHorizontalGroup(
            nProcessingPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );
        nProcessingPanel1Layout.setVerticalGroup(
            nProcessingPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );

        nazcaCellLabel1.setText("nazcaTreeCellLabel1");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Left to right: label, unrelated gap, spinner, unrelated gap, status text fixed at 43
        // wide, then a stretching trailing gap. Under GroupLayout's default honorsVisibility,
        // hidden children give up their slots.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                          .addComponent(nazcaCellLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                          .addComponent(nProcessingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                          .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                          .addComponent(nazcaCellLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                          .addComponent(nProcessingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                          .addComponent(jLabel3)
                         )
        );
    }

    private javax.swing.JLabel jLabel3;
    private NProcessingPanel nProcessingPanel1;
    private NazcaTreeCellLabel nazcaCellLabel1;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object obj,
                                                  boolean isSelected,
                                                  boolean isExpanded,
                                                  boolean isLeaf, int row,
                                                  boolean cellHasFocus) {
        SelectableTreeNode<UsmsOrgWrap4TreeUI> treeNode = null;

        SelectableTreeNode<UsmsOrgWrap4TreeUI> node = null;
        // obj must be a SelectableTreeNode. Anything else fails this cast, and null fails at
        // getUserObject.
        SelectableTreeNode stn = (SelectableTreeNode) obj;

        Object o = stn.getUserObject();

        // Any other user object leaves node null, so the guard below skips every update and the
        // shared panel is returned as the previous row left it.
        if (o instanceof UsmsOrgWrap4TreeUI) {
            node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) obj;
        }
        else if (o instanceof ViewOrOrgWrap4TreeUI) {
            // wrap the view entry into an org node so it renders the same way
            ViewOrOrgWrap4TreeUI uowt = (ViewOrOrgWrap4TreeUI) o;
            UsmsOrgWrap4TreeUI view = new UsmsOrgWrap4TreeUI();
            if (uowt.getOrgWrapper() != null) {
                USMSOrganizationViewWrapper wrapper = new USMSOrganizationViewWrapper();
                wrapper.setOrg(uowt.getOrgWrapper().getOrg());
                // Node level and sort order are joined as digits, e.g. level 2 and order 15 give
                // 215. Too many digits for an int or an inner minus sign leaves it unset.
                try {
                    wrapper.setSortOrder(Integer.valueOf(String.valueOf(uowt.getOrgWrapper().getOrg().getNodeLevel()) + String.valueOf(uowt.getOrgWrapper().getOrg().getSortOrder())));
                } catch (NumberFormatException e) {
                    // The wrapper is only used for this render; its sort order is not read here.
                }
                // Only the org and a NORMAL status are carried over, so rewrapped view entries
                // never show the spinner or the failure text.
                view.setOrg(wrapper.getOrg());
                view.setStatus(UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
                treeNode = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(view);
                treeNode.setUserObject(view);
                treeNode.setNodeTypeName("org");
                treeNode.setAllowsChildren(true);
                node = treeNode;
            }

        }


        // Rendering needs the whole chain to be non-null: node, user object, org and org id.
        if (node != null &&
                node.getUserObject() != null &&
                node.getUserObject().getOrg() != null &&
                node.getUserObject().getOrg().getId() != null) {

            // For the ROOT org this counts distinct users across the subtree from getOrg, compared
            // through List.contains and so USMSUser.equals. For example, root users u1 and a
            // child's u1, u2 count 2. For other orgs it is the size of the org's own user list, or
            // 0 when that list is null.
            int nodeCount = 0;

            if ("ROOT".equals(node.getUserObject().getOrg().getId())) {
                Map<String, USMSOrganization> orgMap = getOrg(node.getUserObject().getOrg());
                List<USMSUser> list = new ArrayList<USMSUser>();
                if (null != orgMap) {
                    for (Object o1 : orgMap.keySet()) {
                        USMSOrganization orgNew = orgMap.get(o1.toString());
                        List<USMSUser> userList = orgNew.getUserList();
                        if (userList == null) {
                            continue;
                        }
                        for (int i = 0; i < userList.size(); i++) {
                            if (!list.contains(userList.get(i))) {
                                list.add(userList.get(i));
                                nodeCount++;
                            }
                        }

                    }
                }
            }
            else if (node.getUserObject().getOrg().getUserList() != null && !"ROOT".equals(node.getUserObject().getOrg().getId())) {
                nodeCount = node.getUserObject().getOrg().getUserList().size();
            }

            // Re-enabled on every call because the panel is shared. Without this, a row denied
            // view_org would leave the next row disabled.
            nazcaCellLabel1.setEnabled(true);
            USMSUser user = UsmsClientContext.getCurrUser();
            // With no current user the label stays enabled. Otherwise the view_org check runs
            // against this org's id.
            if (node.getUserObject().getOrg().getId() != null && user != null) {
                boolean hasPermission = user.hasPermissionObject("usms", "view_org", USMSOrganization.class.getSimpleName(), node.getUserObject().getOrg().getId());
                if (!hasPermission) {
                    nazcaCellLabel1.setEnabled(false);
                }
            }
            nazcaCellLabel1.setSelected(isSelected);
            nazcaCellLabel1.setHasFocus(cellHasFocus);
            nazcaCellLabel1.setExpanded(isExpanded);
            // Org nodes always draw as non-leaf, whatever the tree passes as isLeaf.
            nazcaCellLabel1.setLeaf(false);

            nazcaCellLabel1.setText(node.getUserObject().getOrg().getName());
            nazcaCellLabel1.setIcon(orgNodeIcon);

            // Kept in the field so that getPreferredSize, called after this, sizes for this row's
            // status.
            status = node.getUserObject().getStatus();
            // White text suits the dark gradient that paintComponent draws for selected rows.
            if (isSelected) {

                nazcaCellLabel1.setForeground(Color.WHITE);
            }
            else {

                nazcaCellLabel1.setForeground(Color.BLACK);
            }

            // Visibility changes only when the spinner's current visibility differs from the
            // target. FAILED always shows the failure text.
            switch (status) {
                case COMMITING: {
                    if (!nProcessingPanel1.isVisible()) {
                        nProcessingPanel1.setVisible(true);
                        jLabel3.setVisible(true);
                    }
                    // The text is reset each time because FAILED overwrites it on the shared
                    // status label.
                    jLabel3.setText("提交中...");
                    break;
                }
                case FAILED: {
                    if (nProcessingPanel1.isVisible()) {
                        nProcessingPanel1.setVisible(false);
                    }
                    jLabel3.setVisible(true);
                    jLabel3.setText("提交失败！");
                    break;
                }
                case NORMAL: {
                    // Hiding both matches the width getPreferredSize gives NORMAL, which is only 4
                    // pixels past the label.
                    if (nProcessingPanel1.isVisible() || jLabel3.isVisible()) {
                        nProcessingPanel1.setVisible(false);
                        jLabel3.setVisible(false);
                    }
                    break;
                }
                default:
                    break;
            }

        }

        return this;
    }

    /**
     * The panel itself always reports invisible, whatever setVisible sets. The isVisible checks
     * above query the spinner and status label, not this panel.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

}
