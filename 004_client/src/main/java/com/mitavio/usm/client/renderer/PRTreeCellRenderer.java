/*
 * Renders each node of a module/permission/role tree as a panel holding a label and a search link,
 * reconfiguring one shared instance per cell and returning it. getTreeCellRendererComponent picks
 * the text, colour, icon and link visibility from the node's type string. For permission and role
 * nodes it looks up the user's permission-object maps, so setUser must be called before such nodes
 * are drawn. paintComponent then draws a rounded gradient selection box behind the label's text,
 * starting just past its icon, before the children paint over it.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.module.mgmt.MRPTreeNode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSUser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 *
 * 权限-角色对应关系树节点渲染器
 *
 */
public class PRTreeCellRenderer extends javax.swing.JPanel
        implements TreeCellRenderer {

    /**
     * Top and bottom gradient colours for the selection box; paintComponent uses the disabled pair
     * instead when the panel itself is disabled.
     */
    protected Color selectedTopColor = Color.decode("#8599ae");
    protected Color selectedBtmColor = Color.decode("#697d92");
    protected Color disabledSelectedTopColor = Color.decode("#D9D9D9");
    protected Color disabledSelectedBtmColor = Color.decode("#BFBFBF");
    /**
     * Foreground colours used only for unselected cells; a selected cell of any of these types is
     * painted white instead.
     */
    protected Color moduleColor = Color.decode("#000");
    protected Color roleColor = Color.decode("#575757");
    protected Color permissionColor = Color.decode("#575757");
    /**
     * Icons are loaded from the classpath when the renderer is built, so these resources must be
     * present for construction to succeed.
     */
    private ImageIcon moduleNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/module-16.png"));
    private ImageIcon roleNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/role-16.png"));
    private ImageIcon permissionNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/permission-16.png"));
    /**
     * Source of the permission-object maps consulted for permission and role nodes; while it is
     * null, rendering such a node throws a NullPointerException.
     */
    private USMSUser user;

    public void setUser(USMSUser user) {
        this.user = user;
    }

    public PRTreeCellRenderer() {
        super();
        initComponents();
    }
    /**
     * Chooses how much getPreferredSize widens the cell; it starts as NORMAL and no method in this
     * class changes it.
     */
    private UsmsOrgWrap4TreeUI.OrgWrapStatus status = UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL;
    private javax.swing.JButton closeBtn;
    private com.mitavio.ui.NActionPane nActionPane1;
    private com.mitavio.ui.laf.blueocean.NazcaTreeCellLabel nazcaCellLabel1;
    private javax.swing.JPanel pObjectPanel;
    private com.mitavio.ui.JLinkLabel queryPObject;

    /**
     * Starts from the label's preferred size and widens it by status. In NORMAL a label 100 wide
     * gives 104; in FAILED it adds the link's width plus 26. The height is always the label's.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension labDim = nazcaCellLabel1.getPreferredSize();
        Dimension dim = new Dimension(labDim);
        switch (status) {
            case COMMITING:
                Dimension waitDim = queryPObject.getPreferredSize();
                Dimension promptDim = queryPObject.getPreferredSize();
                dim.width += (waitDim.width + promptDim.width + 2 * 13);
                break;
            case FAILED:
                promptDim = queryPObject.getPreferredSize();
                dim.width += (promptDim.width + 26);
                break;
            case NORMAL:
                dim.width += 4;
                break;
        }
        return dim;
    }

    /**
     * The x offset where the selection box starts, so the icon stays outside the highlight. A
     * 16-pixel icon with text gives 18; with no icon or no text it is 2.
     */
    public int getMyLabelStart() {
        Icon currentI = nazcaCellLabel1.getIcon();
        if (currentI != null && nazcaCellLabel1.getText() != null) {
            return (currentI.getIconWidth() + 2);
        }
        return 2;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The box is filled before super.paintComponent, so the label and link are drawn on top of
        // it. Because the panel is non-opaque, the super call does not paint a background over the
        // gradient.
        if (nazcaCellLabel1.isSelected()) {      // If selected, paint selection box
            int imageOffset = getMyLabelStart();
            if (isEnabled()) {
                g2d.setPaint(new GradientPaint(0.0f, 0.0f, selectedTopColor, 0.0f, getHeight() - 1, selectedBtmColor));
                // Width is label width minus offset plus 2, and height is panel height minus 3,
                // with corners of arc 3. A label 120 wide with offset 18 gives a box 104 wide.
                g2d.fillRoundRect(imageOffset, 0, this.nazcaCellLabel1.getWidth() - imageOffset + 2, getHeight() - 3, 3, 3);
            } else {
                g2d.setPaint(new GradientPaint(0.0f, 0.0f, disabledSelectedTopColor, 0.0f, getHeight() - 1, disabledSelectedBtmColor));
                g2d.fillRoundRect(imageOffset, 0, this.nazcaCellLabel1.getWidth() - imageOffset + 2, getHeight() - 3, 3, 3);
            }
        }
        super.paintComponent(g);
    }

    private Map<String, USMSOrganization> getOrg(USMSOrganization root) {
        Map<String, USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();
        if (root == null) {
            return null;
        }
        // 添加当前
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
     * Builds the children; only the label and the search link are placed in the GroupLayout below.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        pObjectPanel = new javax.swing.JPanel();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        closeBtn = new javax.swing.JButton();
        nazcaCellLabel1 = new com.mitavio.ui.laf.blueocean.NazcaTreeCellLabel();
        queryPObject = new com.mitavio.ui.JLinkLabel();

        pObjectPanel.setLayout(new java.awt.BorderLayout());

        closeBtn.setText("关闭");
        closeBtn.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(closeBtn);

        pObjectPanel.add(nActionPane1, java.awt.BorderLayout.SOUTH);

        // Non-opaque so the tree background shows around the cell and the hand-painted selection
        // box is not covered.
        setOpaque(false);
        // getPreferredSize is overridden to compute from the label, so this stored 223x30 is not
        // what that method returns.
        setPreferredSize(new java.awt.Dimension(223, 30));

        // Placeholder text, replaced with the node's name each time a module, permission or role
        // cell is rendered.
        nazcaCellLabel1.setText("nazcaTreeCellLabel1");

        queryPObject.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cg-search.png"))); // NOI18N
        queryPObject.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                queryPObjectActionPerformed(evt);
            }
        });

        // Horizontally: label, an 18-pixel gap, link, then a trailing gap of at least 55 that may
        // grow. Vertically, both are centred in one row with at least 14 below.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(nazcaCellLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(queryPObject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(55, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(nazcaCellLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(queryPObject, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(14, Short.MAX_VALUE))
        );
    }

    private void queryPObjectActionPerformed(ActionEvent evt) {
    }

    private void closeBtnActionPerformed(ActionEvent evt) {
    }

    /**
     * value must be a SelectableTreeNode holding an MRPTreeNode, or the cast throws
     * ClassCastException. The same instance serves every row, so a type string matching no branch
     * leaves the previous cell's settings in place.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        SelectableTreeNode<MRPTreeNode> node = null;
        node = (SelectableTreeNode<MRPTreeNode>) value;
        if ("ptnt_module".equals(node.getUserObject().getType())) {
            this.queryPObject.setVisible(false);
            this.nazcaCellLabel1.setText(node.getUserObject().getModule().getName());
            if (selected) {
                this.nazcaCellLabel1.setForeground(Color.WHITE);
            } else {
                this.nazcaCellLabel1.setForeground(moduleColor);
            }
            // Font is set only in this branch, so cells of other types keep whatever font was last
            // set here.
            this.nazcaCellLabel1.setFont(new Font("SimHei", Font.PLAIN,
                    12));
            this.nazcaCellLabel1.setIcon(moduleNodeIcon);
            this.nazcaCellLabel1.setVisible(true);
        } else if ("ptnt_permission".equals(node.getUserObject().getType())) {
            this.nazcaCellLabel1.setText(node.getUserObject().getPermission().getName());
            if (selected) {
                this.nazcaCellLabel1.setForeground(Color.WHITE);
            } else {
                this.nazcaCellLabel1.setForeground(permissionColor);
            }
            // The link shows only when the user has a non-empty object list keyed by this
            // permission. The lookup depends on the permission's equals and hashCode matching the
            // map's keys.
            List<USMSPermissionObject> poList = user.getPermissionObjectSet().getPermissionPObjectMap().get(node.getUserObject().getPermission());
            if (poList == null || poList.isEmpty()) {
                this.queryPObject.setVisible(false);
            } else {
                this.queryPObject.setVisible(true);
                this.queryPObject.setToolTipText("查看权限客体");
            }
            this.nazcaCellLabel1.setIcon(permissionNodeIcon);
            this.nazcaCellLabel1.setVisible(true);
        } else if ("ptnt_role".equals(node.getUserObject().getType())) {
            this.nazcaCellLabel1.setText(node.getUserObject().getRole().getName());
            if (selected) {
                this.nazcaCellLabel1.setForeground(Color.WHITE);
            } else {
                this.nazcaCellLabel1.setForeground(roleColor);
            }
            
            // Same rule as for permissions, but looked up in the role map and with a role-specific
            // tooltip.
            List<USMSPermissionObject> poList = user.getPermissionObjectSet().getRolePObjectMap().get(node.getUserObject().getRole());
            if (poList == null || poList.isEmpty()) {
                this.queryPObject.setVisible(false);
            } else {
                this.queryPObject.setVisible(true);
                this.queryPObject.setToolTipText("查看角色客体");
            }
            this.nazcaCellLabel1.setIcon(roleNodeIcon);
            this.nazcaCellLabel1.setVisible(true);
        } else if ("ptnt_permission_root".equals(node.getUserObject().getType())) {
            // Root grouping nodes hide both the label and the link, leaving an empty cell.
            this.nazcaCellLabel1.setVisible(false);
            this.queryPObject.setVisible(false);
        } else if ("ptnt_role_root".equals(node.getUserObject().getType())) {
            this.nazcaCellLabel1.setVisible(false);
            this.queryPObject.setVisible(false);
        }
        return this;
    }
    
    /**
     * Always reports false, whatever setVisible was last given.
     */
    @Override
    public boolean isVisible() {
        return false;
    }
}
