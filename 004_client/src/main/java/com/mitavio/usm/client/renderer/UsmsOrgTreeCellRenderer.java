/*
 * Renders each row of an organization tree as a transparent panel holding a cell label, a
 * processing indicator and a small prompt label, and draws a rounded gradient behind the selected
 * row. getTreeCellRendererComponent turns the row's node into an organization and greys it out
 * when the same org id already appears in the tree given to setViewNode. It also stores the row's
 * commit status in a field. getPreferredSize and the visibility of the extra components follow
 * that stored status, so the tree must call getTreeCellRendererComponent for a row before it reads
 * that row's size. One instance serves all rows, so label and visibility state carry over from the
 * previous row unless overwritten.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.NProcessingPanel;
import com.mitavio.ui.laf.blueocean.NazcaTreeCellLabel;
import com.mitavio.ui.tree.SelectableTreeNode;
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
import java.util.Enumeration;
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

/**
 * 模拟多组织树控件样式
 * 基于标准的树控件╮(●_●)╭
 */
public class UsmsOrgTreeCellRenderer extends JPanel implements TreeCellRenderer {

    /**
     * 选择项的渐变颜色
     */
    protected Color selectedTopColor = Color.decode("#8599ae");
    protected Color selectedBtmColor = Color.decode("#697d92");

    /**
     * 选择项在invalidate时的渐变颜色
     */
    protected Color disabledSelectedTopColor = Color.decode("#D9D9D9");
    protected Color disabledSelectedBtmColor = Color.decode("#BFBFBF");

    /**
     * Loaded from the classpath when the renderer is built; org rows show this icon.
     */
    private ImageIcon orgNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-small.png"));
    private ImageIcon orgNodeIconNor = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/16.png"));
    /**
     * Root of the tree whose org entries make matching rows disabled; while it is null no row is
     * checked and every org-wrapper row is enabled.
     */
    private SelectableTreeNode<ViewOrOrgWrap4TreeUI> viewNode =null;

    /**
     * The node is kept by reference and its tree is walked again on every render, so rows drawn
     * after this call use it.
     */
    public void setViewNode(SelectableTreeNode<ViewOrOrgWrap4TreeUI> viewNode) {
        this.viewNode = viewNode;
    }


    public UsmsOrgTreeCellRenderer() {
        initComponents();

        // Runs after initComponents has created the prompt label and gives it a plain 10-point
        // font derived from its current font.
        jLabel3.setFont(jLabel3.getFont().deriveFont(
                Font.PLAIN,
                (float)10));

        LayoutManager layout = this.getLayout();
        if(layout instanceof GroupLayout){
        }
    }

    private Color selectedBGC = null;
    private Color unSelectedBGC = null;


    private Icon openLeafIcon = null;
    private Icon closeLeafIcon = null;

    /**
     * Commit status of the most recently rendered org row, starting as NORMAL; getPreferredSize
     * reads it.
     */
    private UsmsOrgWrap4TreeUI.OrgWrapStatus status = UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL;

    /**
     * Width is the cell label's preferred width plus room for whatever the current status shows,
     * and height is the label's height. Example: a 120 by 20 label with status FAILED and a
     * 50-wide prompt gives 120 + 50 + 26 = 196 by 20, while NORMAL gives 124 by 20.
     */
    public Dimension getPreferredSize() {
        Dimension labDim = nazcaCellLabel1.getPreferredSize();
        Dimension dim = new Dimension(labDim);

        switch (status) {
            case COMMITING:
                Dimension waitDim = nProcessingPanel1.getPreferredSize();
                Dimension promptDim = jLabel3.getPreferredSize();
                // COMMITING adds the widths of both the indicator and the prompt plus a fixed 26
                // pixels.
                dim.width += waitDim.width + promptDim.width + 26;
                break;

            case FAILED:
                promptDim = jLabel3.getPreferredSize();
                dim.width += promptDim.width + 26;
                break;

            case NORMAL:
                dim.width += 4;
                break;

            // Any other status leaves the label's width unchanged.
            default:
        }

        return dim;
    }

    /**
     * X offset where the selection background starts. It lies 2 pixels past the icon when the
     * label has both an icon and text, otherwise at 2; a 16-pixel icon gives 18.
     */
    public int getMyLabelStart(){
        Icon currentI= nazcaCellLabel1.getIcon();
        if(currentI != null && nazcaCellLabel1.getText() != null){
            return currentI.getIconWidth() + 2;
        }else {
            return 2;
        }
    }

    /**
     * Children are painted after this method returns, so the gradient lies beneath the label text.
     */
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // Only selected rows get a background. The colours follow this panel's enabled state, not
        // the label's, which getTreeCellRendererComponent sets per row.
        if (nazcaCellLabel1.isSelected()) {
            int imageOffset = getMyLabelStart();
            if (isEnabled()) {
                g2d.setPaint(new GradientPaint(
                        0,
                        0,
                        selectedTopColor,
                        0,
                        getHeight() - 1,
                        selectedBtmColor));
                // The rectangle runs from the label start to 2 pixels past the label's right edge
                // and stops 3 pixels above the panel bottom, with 3-pixel corner arcs; an 18
                // offset and a 120-wide label give a width of 104.
                g2d.fillRoundRect(imageOffset,
                        0,
                        nazcaCellLabel1.getWidth() - imageOffset + 2,
                        getHeight() - 3,
                        3,
                        3);
            } else {
                g2d.setPaint(new GradientPaint(
                        0,
                        0,
                        disabledSelectedTopColor,
                        0,
                        getHeight() - 1,
                        disabledSelectedBtmColor));
                g2d.fillRoundRect(imageOffset,
                        0,
                        nazcaCellLabel1.getWidth() - imageOffset + 2,
                        getHeight() - 3,
                        3,
                        3);
            }
        }

        super.paintComponent(g);
    }

    /**
     * Gathers the root and, by recursion through each child list, its whole subtree into a map
     * keyed by org id. A later org with the same id replaces an earlier one; a null root returns
     * null, and an org with no child list returns a one-entry map.
     */
    private Map<String,USMSOrganization> getOrg(USMSOrganization root){
        Map<String,USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();
        if(root == null){
          return null;
        }
        orgMap.put(root.getId(),root);
        if(root.getChildOrgList() == null){
            return orgMap;
        }
        for (USMSOrganization org:root.getChildOrgList()) {
            Map<String,USMSOrganization> orgMapNew = getOrg(org);
            for(Object o1:orgMapNew.keySet()){
                USMSOrganization orgNew =orgMapNew.get(o1.toString());
                orgMap.put(orgNew.getId(),orgNew);
            }
        }
        return orgMap;
    }

    /**
     * Turns off the processing panel's indeterminate mode; nothing in this class turns it back on.
     */
    public void stopMe() {
        nProcessingPanel1.setIndeterminate(false);
    }

    @Override
    public boolean isVisible() {
        return false;  
    }

    private void initComponents() {
        jLabel3 = new JLabel();
        // The indicator panel always reports itself as displayable, whatever hierarchy it sits in.
        nProcessingPanel1 = new NProcessingPanel(){
            @Override
            public boolean isDisplayable() {
                return true;
            }
        };
        nazcaCellLabel1 = new NazcaTreeCellLabel();

        //======== this ========
        setOpaque(false);
        // The overridden getPreferredSize ignores this 223 by 30 value and computes the size from
        // the label and the status.
        setPreferredSize(new Dimension(223, 30));

        //---- jLabel3 ----
        jLabel3.setForeground(new Color(153, 153, 153));
        // The prompt starts with the same text that the COMMITING case sets.
        jLabel3.setText("\u63d0\u4ea4\u4e2d...");

        //======== nProcessingPanel1 ========
        {

            // The indicator's own layout is only a 16 by 16 gap that can stretch.
            GroupLayout nProcessingPanel1Layout = new GroupLayout(nProcessingPanel1);
            nProcessingPanel1.setLayout(nProcessingPanel1Layout);
            nProcessingPanel1Layout.setHorizontalGroup(
                nProcessingPanel1Layout.createParallelGroup()
                    .addGap(0, 16, Short.MAX_VALUE)
            );
            nProcessingPanel1Layout.setVerticalGroup(
                nProcessingPanel1Layout.createParallelGroup()
                    .addGap(0, 16, Short.MAX_VALUE)
            );
        }

        //---- nazcaCellLabel1 ----
        nazcaCellLabel1.setText("nazcaTreeCellLabel1");

        // Horizontally, the cell label, indicator and prompt sit in one row with
        // unrelated-component gaps, the prompt fixed at 43 pixels wide and free space left at the
        // end; vertically, all three are centred on one another.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addComponent(nazcaCellLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(nProcessingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(nazcaCellLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nProcessingPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
        );
    }

    /**
     * value must be a SelectableTreeNode, and its user object picks the path. An org wrapper is
     * used directly, a view entry with an org wrapper is rewrapped as an org, and a view-type
     * entry without a wrapper is drawn from its own name. Only the two org paths reach the text,
     * icon and status update further down, and every path returns this same panel.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
          SelectableTreeNode<UsmsOrgWrap4TreeUI> treeNode = null;
          SelectableTreeNode<UsmsOrgWrap4TreeUI> node = null;

          // Stays true unless a matching org id turns up in the view tree; it sets the enabled
          // state of org-wrapper rows only.
          boolean bo = true;
          SelectableTreeNode stn = ((SelectableTreeNode)value);
          Object obj = stn.getUserObject();
          if (obj instanceof UsmsOrgWrap4TreeUI) {
               node = (SelectableTreeNode)value;
               // When a view tree is set, uOrg is dereferenced for its id below, so an org wrapper
               // here must carry an org.
               USMSOrganization uOrg = ((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg();
               if(viewNode!=null){

                   // 已出现在视图中的组织置为不可用
                   Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> viewOrgs = viewNode.preorderEnumeration();
                   // The whole view tree, root included, is walked in preorder on every render of
                   // an org row, and the loop keeps going after a match.
                   while(viewOrgs.hasMoreElements()){
                       SelectableTreeNode<ViewOrOrgWrap4TreeUI> vorg = viewOrgs.nextElement();
                       SelectableTreeNode vNode = (SelectableTreeNode)vorg;
                       Object objView = vNode.getUserObject();
                       if(objView instanceof UsmsOrgWrap4TreeUI){
                           SelectableTreeNode<UsmsOrgWrap4TreeUI> node1 =(SelectableTreeNode<UsmsOrgWrap4TreeUI>) vNode;
                           USMSOrganization vOrg = ((UsmsOrgWrap4TreeUI)node1.getUserObject()).getOrg();
                           if(vOrg != null){
                               if(uOrg.getId().equals(vOrg.getId())){
                                   bo = false;
                               }
                           }

                       } else{
                           // Every view-tree entry that is not an org wrapper is cast to
                           // ViewOrOrgWrap4TreeUI, so the view tree may hold only these two types.
                           // Entries whose org wrapper holds an org are compared by that org's id.
                           if(((ViewOrOrgWrap4TreeUI)vorg.getUserObject()).getOrgWrapper() != null
                                   && ((ViewOrOrgWrap4TreeUI)vorg.getUserObject()).getOrgWrapper().getOrg() != null){
                               if(uOrg.getId().equals(
                                       ((ViewOrOrgWrap4TreeUI)vorg.getUserObject()).getOrgWrapper().getOrg().getId())
                                       ){
                                   bo = false;
                               }

                           }
                       }
                   }

               }

               // Only org-wrapper rows set the label's enabled state; other rows keep whatever the
               // previous row left on the shared label.
               if(bo){
                  nazcaCellLabel1.setEnabled(true);
               }else{
                  nazcaCellLabel1.setEnabled(false);
               }
          } else if (obj instanceof ViewOrOrgWrap4TreeUI){
              //视图
              ViewOrOrgWrap4TreeUI uowt = (ViewOrOrgWrap4TreeUI) obj;
              UsmsOrgWrap4TreeUI view = new UsmsOrgWrap4TreeUI();
              if (uowt.getOrgWrapper() != null) {
                  // A view entry is wrapped into a fresh NORMAL org node on every call, so the
                  // code below renders it like an org. Entries without an org wrapper leave node
                  // null and are drawn as views below; an org wrapper's org must not be null.
                  USMSOrganizationViewWrapper wrapper = new USMSOrganizationViewWrapper();
                  wrapper.setOrg(uowt.getOrgWrapper().getOrg());
                  // Sort order joins the level and order digits: level 2 with order 15 gives 215.
                  // A result above int range or with an inner minus sign leaves the sort order unset.
                  try {
                      wrapper.setSortOrder(Integer.valueOf(String.valueOf(uowt.getOrgWrapper().getOrg().getNodeLevel()) + String.valueOf(uowt.getOrgWrapper().getOrg().getSortOrder())));
                  } catch (NumberFormatException e) {
                      // The wrapper is only used for this render; its sort order is not read here.
                  }
                  view.setOrg(wrapper.getOrg());
                  view.setStatus(UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
                  treeNode = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(view);
                  treeNode.setUserObject(view);
                  treeNode.setNodeTypeName("org");
                  treeNode.setAllowsChildren(true);
                  node = treeNode;
              } else if (ViewOrOrgWrap4TreeUI.TYPE_VIEW.equals(uowt.getType())) {
                  // A view entry without an org shows its own name, with no icon and no prompt.
                  nazcaCellLabel1.setSelected(selected);
                  nazcaCellLabel1.setHasFocus(hasFocus);
                  nazcaCellLabel1.setText(uowt.getViewNode().getName());
                  nazcaCellLabel1.setIcon(null);
                  nazcaCellLabel1.setEnabled(true);
                  nazcaCellLabel1.setForeground(selected ? Color.WHITE : Color.BLACK);
                  status = UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL;
                  // Hiding both extra components and resetting the status makes this view row's
                  // preferred size the label width plus 4.
                  nProcessingPanel1.setVisible(false);
                  jLabel3.setVisible(false);
              }
          }

          // Of the org nodes, only those with both an org and an org id get their text, icon and
          // status updated.
          if (node != null && node.getUserObject() !=null && ((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg() != null && ((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg().getId() != null){
              // 统计组织下的用户数，ROOT 时汇总所有下级组织并去重
              int nodeCount = 0;
              if("ROOT".equals(((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg().getId())){
                  Map<String,USMSOrganization> orgMap =getOrg(((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg());
                  List<USMSUser> list = new ArrayList<USMSUser>();
                  if(null!=orgMap){
                      for(Object o:orgMap.keySet()){
                          USMSOrganization orgNew = orgMap.get(o.toString());
                          List<USMSUser> userList=orgNew.getUserList();
                          if(userList == null){
                              continue;
                          }
                          for(int i=0;i<userList.size();i++){
                              if(!list.contains(userList.get(i))){
                                  list.add(userList.get(i));
                                  nodeCount++;
                              }
                          }
                      }

                  }
              }
              else{
                 if(((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg().getUserList()!=null&&!"ROOT".equals(((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg().getId())){
                  nodeCount =((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg().getUserList().size();
                 }

              }

              // Every org row is marked non-leaf whatever the tree's leaf argument says.
              nazcaCellLabel1.setSelected(selected);
              nazcaCellLabel1.setHasFocus(hasFocus);
              nazcaCellLabel1.setExpanded(expanded);
              nazcaCellLabel1.setLeaf(false);

              nazcaCellLabel1.setText(((UsmsOrgWrap4TreeUI)node.getUserObject()).getOrg().getName());
              nazcaCellLabel1.setIcon(orgNodeIcon);

              // The status is stored in the shared field, so getPreferredSize and the switch below
              // both use this row's value.
              status = ((UsmsOrgWrap4TreeUI)node.getUserObject()).getStatus();

              if (selected) {
                  nazcaCellLabel1.setForeground(Color.WHITE);
              } else {
                  nazcaCellLabel1.setForeground(Color.BLACK);
              }
              // One renderer instance is shared by every row, so visibility carries over between
              // rows. Checking the current visibility means components change only when the
              // state differs from the last row.
              switch (status) {
                  case COMMITING:
                      if (!nProcessingPanel1.isVisible()) {
                          nProcessingPanel1.setVisible(true);
                          jLabel3.setVisible(true);
                          // The text is set again because a preceding FAILED row leaves its own
                          // text on the shared prompt.
                          jLabel3.setText("\u63d0\u4ea4\u4e2d...");
                      }
                      break;
                  case FAILED:
                      // This also runs when the prompt is hidden, as it is after a NORMAL or view
                      // row, so the failure text is shown again.
                      if (nProcessingPanel1.isVisible() || !jLabel3.isVisible()) {
                          nProcessingPanel1.setVisible(false);
                          jLabel3.setVisible(true);
                          // Skipped when the last row was already FAILED, whose prompt already
                          // shows this text.
                          jLabel3.setText("提交失败！");
                      }
                      break;

                  case NORMAL:
                      if (nProcessingPanel1.isVisible() || jLabel3.isVisible()) {
                          nProcessingPanel1.setVisible(false);
                          jLabel3.setVisible(false);
                      }
                      break;

                  default:

              }
          }

          // The same panel instance is returned for every row.
          return this;
    }


    private JLabel jLabel3;
    private NProcessingPanel nProcessingPanel1;
    private NazcaTreeCellLabel nazcaCellLabel1;
}
