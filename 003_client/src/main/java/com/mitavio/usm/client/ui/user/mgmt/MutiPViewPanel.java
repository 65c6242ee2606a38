/*
 * Shows one organization view as a tree and lets the user browse it and edit it, with a view combo
 * box at the bottom, a node tree in the middle and toolbars that open dialogs for adding, renaming
 * and deleting nodes and views. Loading is a chain of asynchronous calls. init or refresh starts
 * queryViewAgent, and queryViewAgentLis fills mutiPViewCb with the views the user may see.
 * Selecting a view starts queryViewTreeAgent, whose listener places the returned node under a
 * local "root" node (and, in modify_unused mode, an "unused_root" node), rebuilds the id maps and
 * builds the JTree through updateTree and buildChildNode. Each edit starts an agent whose listener
 * updates both the model objects (child lists and maps) and the JTree, and marks nodes COMMITING
 * while a call is pending and NORMAL afterwards. The handlers and listeners share curView,
 * curRoot, curViewTreeRoot and curSelectedNodes, and the listeners read curSelectedNodes when the
 * reply arrives.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.NProcessingPanel;
import com.mitavio.ui.NToolTip;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.renderer.ViewOrOrgComboBoxCellRenderer;
import com.mitavio.usm.client.renderer.ViewOrOrgSelectableTreeCellRenderer;
import com.mitavio.usm.client.renderer.ViewOrOrgTreeCellRenderer;
import com.mitavio.usm.client.service.async.agent.AddMutiPViewAgent;
import com.mitavio.usm.client.service.async.agent.AddMutiPViewNodeAgent;
import com.mitavio.usm.client.service.async.agent.AddOrgViewWrapperAgent;
import com.mitavio.usm.client.service.async.agent.DelMutiPViewAgent;
import com.mitavio.usm.client.service.async.agent.DelOrgViewWrapperAndViewNodeAgent;
import com.mitavio.usm.client.service.async.agent.OrgMgmtAgent;
import com.mitavio.usm.client.service.async.agent.QueryUnusedOrgsInViewAgent;
import com.mitavio.usm.client.service.async.agent.QueryViewAgent;
import com.mitavio.usm.client.service.async.agent.QueryViewTreeAgent;
import com.mitavio.usm.client.service.async.agent.UpdateMutiPViewAgent;
import com.mitavio.usm.client.service.async.agent.UpdateOrgViewWrapperAndViewNodeAgent;
import com.mitavio.usm.client.service.async.listener.AddMutiPViewAgentListener;
import com.mitavio.usm.client.service.async.listener.AddMutiPViewNodeAgentListener;
import com.mitavio.usm.client.service.async.listener.AddOrgViewWrapperAgentListener;
import com.mitavio.usm.client.service.async.listener.DelMutiPViewAgentListener;
import com.mitavio.usm.client.service.async.listener.DelOrgViewWrapperAndViewNodeAgentListener;
import com.mitavio.usm.client.service.async.listener.OrgMgmtAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryUnusedOrgsInViewAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryViewAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryViewTreeAgentListener;
import com.mitavio.usm.client.service.async.listener.UpdateMutiPViewAgentListener;
import com.mitavio.usm.client.service.async.listener.UpdateOrgViewWrapperAndViewNodeAgentListener;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus;
import com.mitavio.usm.client.ui.module.mgmt.agent.TreeSelectionChangedListener;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.client.util.MutiPViewUtils;
import com.mitavio.usm.common.OrganizationType;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.beanutils.BeanUtils;

public class MutiPViewPanel extends JPanel
{

    /**
     * Created in initTree with a null root. updateTree swaps in a fresh root each time a view tree
     * is loaded, so node references held from an earlier load belong to a detached tree.
     */
    private SelectableTreeModel<ViewOrOrgWrap4TreeUI> treeModel = null;
    /**
     * Replaced by a new model on every view-list fetch. indexOf on it is used to keep the
     * previously chosen view selected after a refresh, and to put an updated view back at the same
     * position.
     */
    private SimpleObjectListModel<USMSOrgMutiPView> viewCbModel = null;
    /**
     * Holds the two node-type labels below and backs jComboBox5. confirmAddBtnActionPerformed
     * compares the selected string with these constants, so each label is both the display text
     * and the type key.
     */
    private SimpleObjectListModel<String> nodeTypeModel = null;
    private final static String NODE_TYPE_ORG = "机构节点";
    private final static String NODE_TYPE_VIEW_NODE = "视图分类节点";
    /**
     * The view whose tree is shown. It is set by the combo item listener, refreshOrgTree and
     * mgmtUnusedOrgBtnActionPerformed, and it is cleared when the fetched view list is empty. New
     * nodes take their view id from it, and the delete and modify view actions act on it.
     */
    private USMSOrgMutiPView curView = null;
    private CardLayoutWrapper card4viewtree = null;
    /**
     * Rebuilt by selectedTreeNode from the tree's selection paths. The add, update and delete
     * handlers read it, and so do the agent listeners when the server replies, so a reply is
     * applied to whatever nodes are selected at that moment.
     */
    private List<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> curSelectedNodes = new ArrayList<>();
    /**
     * One agent per remote operation. initListener attaches exactly one listener to each agent,
     * and those listeners are the only place where results come back into this panel.
     */
    private QueryViewTreeAgent queryViewTreeAgent = new QueryViewTreeAgent();
    private QueryViewAgent queryViewAgent = new QueryViewAgent();
    private QueryUnusedOrgsInViewAgent queryUnusedOrgsInViewAgent = new QueryUnusedOrgsInViewAgent();
    private AddOrgViewWrapperAgent addWrapperAgent = new AddOrgViewWrapperAgent();
    private AddMutiPViewNodeAgent addMutiPViewNodeAgent = new AddMutiPViewNodeAgent();
    private DelOrgViewWrapperAndViewNodeAgent delOrgViewWrapperAndViewNodeAgent = new DelOrgViewWrapperAndViewNodeAgent();
    private UpdateOrgViewWrapperAndViewNodeAgent updateOrgViewWrapperAndViewNodeAgent = new UpdateOrgViewWrapperAndViewNodeAgent();
    private OrgMgmtAgent orgMgmtAgent = new OrgMgmtAgent();
    private AddMutiPViewAgent addMutiPViewAgent = new AddMutiPViewAgent();
    private DelMutiPViewAgent delMutiPViewAgent = new DelMutiPViewAgent();
    private UpdateMutiPViewAgent updateMutiPViewAgent = new UpdateMutiPViewAgent();
    /**
     * Both maps are rebuilt by getOrgAndMutiPViewMap on every tree load. orgWrapperMap is keyed by
     * organization id and mutiPViewNodeMap by view-node id. The add-success listeners look up the
     * new node's parent by id in mutiPViewNodeMap and then add the new entry.
     */
    private Map<String, USMSOrganizationViewWrapper> orgWrapperMap = null;
    private Map<String, USMSOrgMutiPViewNode> mutiPViewNodeMap = null;
    /**
     * Local node with id "unused_root", built only in modify_unused mode to hold organizations the
     * view does not show. confirmUpdateBtnActionPerformed checks for this id to choose how a
     * rename is sent.
     */
    private USMSOrgMutiPViewNode curUnusedViewNode = null;
    /**
     * Local node with id "root" that holds the fetched view tree as a child. updateTree hides it,
     * so the fetched node appears as the top level.
     */
    private USMSOrgMutiPViewNode curRoot = null;
    /**
     * The node returned by the view-tree query. After a load its tree node is selected, and the
     * add dialog lists only nodes from this subtree, which leaves out the local root and the
     * unused node.
     */
    private USMSOrgMutiPViewNode curViewTreeRoot = null;
    private SelectableTreeNode<ViewOrOrgWrap4TreeUI> curViewTreeRootNode = null;
    private JTree jTree1 = null;
    /**
     * Chooses between a plain JTree and a SelectableTree in initUI, the renderer in initTree and
     * the way getSelectionOrgs reads the selection. The three-argument constructor overwrites this
     * default before initUI reads it.
     */
    private String selectionMode = SELECTION_MODE_SINGLE;
    public static final String SELECTION_MODE_SINGLE = "single";
    public static final String SELECTION_MODE_MUTI = "muti";
    /**
     * In modify_unused mode the tree load also fetches unused organizations, and initUI hides the
     * view toolbar and the unused-organization button.
     */
    private String treeMode = TREE_MODE_FINAL;
    public static final String TREE_MODE_MODIFY_UNUSED = "modify_unused";
    public static final String TREE_MODE_FINAL = "final";
    /**
     * When it is not empty, the view-list listener selects the view whose mpvid equals it, or
     * shows the FAIL card if no view matches. It must be set before init or refresh to take
     * effect.
     */
    private String onlyTVID = "";
    /**
     * Optional owning panel. When it is set, queries also switch its cards to WAIT and disable its
     * user toolbar, and this panel leaves its own toolbar disabled after a tree load, because
     * setToolBarEnable(true) runs only when ump is null.
     */
    private UserMgmtPanel ump = null;

    /**
     * Single selection, final tree mode.
     */
    public MutiPViewPanel()
    {
        this(SELECTION_MODE_SINGLE);
    }

    /**
     * Final tree mode with the given selection mode, which is SELECTION_MODE_SINGLE or
     * SELECTION_MODE_MUTI.
     */
    public MutiPViewPanel(String selectionMode)
    {
        this(selectionMode, TREE_MODE_FINAL);
    }

    public void setUmp(UserMgmtPanel ump)
    {
        this.ump = ump;
    }

    /**
     * Creates new form MutiPViewPanel
     */
    public MutiPViewPanel(String selectionMode, String treeMode)
    {
        // The order is required. initComponents creates the widgets, and the two mode fields are
        // stored before initUI reads them to pick the tree class. initModel and initTree use the
        // jTree1 created by initUI, and initListener comes last because it attaches listeners to
        // models that are already set.
        initComponents();
        this.selectionMode = selectionMode;
        this.treeMode = treeMode;
        initUI();
        initModel();
        initTree();
        initListener();
    }

    /**
     * Exposes the card wrapper over the WAIT, FAIL and CONTENT cards so an owner can switch what
     * the centre area shows.
     */
    public CardLayoutWrapper getCard4viewtree()
    {
        return card4viewtree;
    }

    /**
     * Restricts the next view-list load to the view with this mpvid. See onlyTVID.
     */
    public void setSelectViewTVID(String tvid)
    {
        onlyTVID = tvid;
    }

    /**
     * Starts the view-list query only. The combo box and tree are filled later by
     * queryViewAgentLis and the combo's item listener.
     */
    public void init()
    {
        queryViewAgent.startRemoteQuery();
    }

    /**
     * Same path as the refresh button, so it also clears the owner's user search field and reloads
     * the view list from the server.
     */
    public void refresh()
    {
        refreshBtnActionPerformed(null);
    }

    /**
     * Loads the tree of the given view directly, without touching the combo box selection.
     */
    public void refreshOrgTree(USMSOrgMutiPView view)
    {
        this.curView = view;
        this.queryViewTreeAgent.startRemoteQuery(curView);
    }

    /**
     * A null listener is ignored. Others receive raw JTree selection events, in addition to the
     * TreeSelectionChangedListener callbacks sent by fireTreeSelectionChanged.
     */
    public void addJTreeLis(TreeSelectionListener lis)
    {
        if (lis != null)
        {
            this.jTree1.addTreeSelectionListener(lis);
        }
    }

    public JTree getTree()
    {
        return this.jTree1;
    }

    /**
     * Shows or hides the top editing toolbar and the three view buttons, and switches tree
     * dragging to match.
     */
    public void setViewEditable(final boolean flag)
    {
        this.jToolBar1.setVisible(flag);
        this.addMutiPViewBtn.setVisible(flag);
        this.delMutiPViewBtn.setVisible(flag);
        this.modifyMutiPViewBtn.setVisible(flag);
        this.jTree1.setDragEnabled(flag);
    }

    /**
     * Shows or hides the bottom toolbar that holds the view combo box.
     */
    public void setBottomToolbarVisable(final boolean flag)
    {
        this.jToolBar2.setVisible(flag);
    }

    /**
     * Takes a TreeSelectionModel mode constant and passes it to the tree's selection model.
     */
    public void setTreeSelectionMode(int mode)
    {
        this.jTree1.getSelectionModel().setSelectionMode(mode);
    }

    /**
     * In single mode only the lead selection path counts. In multi mode the tree is a
     * SelectableTree and its getSelectedLeaves result is used. In both modes only nodes whose type
     * is "org" contribute their organization, so view nodes are skipped and an empty list is
     * returned when nothing matches.
     */
    public List<USMSOrganization> getSelectionOrgs()
    {
        List<USMSOrganization> orgs = new ArrayList<>();
        if (isSingleSelection())
        {
            TreePath p = jTree1.getSelectionPath();
            if (p != null)
            {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) p.getLastPathComponent();
                if ("org".equals(sel.getUserObject().getType()))
                {
                    orgs.add(sel.getUserObject().getOrgWrapper().getOrg());
                }
            }
        } else
        {
            // This cast holds because initUI creates a SelectableTree whenever the mode is not
            // single.
            SelectableTree st = (SelectableTree) jTree1;
            List<SelectableTreeNode> sels = st.getSelectedLeaves();
            for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> s : sels)
            {
                if ("org".equals(s.getUserObject().getType()))
                {
                    orgs.add(s.getUserObject().getOrgWrapper().getOrg());
                }
            }
        }
        return orgs;
    }

    /**
     * Refreshes curSelectedNodes, then collects each selected node and all of its descendants
     * whose type is "org", whose organization id is not null and which the current user may see
     * under "view_org". The map keyed by id drops duplicates. For example, selecting view node V
     * with orgs o1 and o2 together with o1 itself gives o1 and o2 once each. The result is sorted
     * by USMSOrganization's natural order and returned as ids.
     */
    public List<String> getOrderedToQueryOrgs()
    {
        selectedTreeNode();
        Map<String, USMSOrganization> toQueryNodesMap = new HashMap<>();
        USMSUser user = UsmsClientContext.getCurrUser();
        for (final SelectableTreeNode<ViewOrOrgWrap4TreeUI> node : curSelectedNodes)
        {
            // False only when the node's user object is null. In that case the three node-editing
            // buttons are disabled instead.
            if (node.getUserObject() instanceof ViewOrOrgWrap4TreeUI)
            {

                if ("org".equals(node.getUserObject().getType())
                        && node.getUserObject().getOrgWrapper().getOrg().getId() != null
                        && user.hasPermissionObject("usms", "view_org", USMSOrganization.class.getSimpleName(), node.getUserObject().getOrgWrapper().getOrg().getId()))
                {
                    toQueryNodesMap.put(node.getUserObject().getOrgWrapper().getOrg().getId(), node.getUserObject().getOrgWrapper().getOrg());
                }

                // postorderEnumeration also yields the node itself, so a selected org is checked
                // twice but stored once.
                Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> enu = node.postorderEnumeration();
                ViewOrOrgWrap4TreeUI viewOrOrg = node.getUserObject();
                while (enu.hasMoreElements())
                {
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> n = enu.nextElement();

                    if (n.getUserObject() instanceof ViewOrOrgWrap4TreeUI
                            && "org".equals(n.getUserObject().getType())
                            && n.getUserObject().getOrgWrapper().getOrg() != null
                            && n.getUserObject().getOrgWrapper().getOrg().getId() != null
                            && user.hasPermissionObject("usms", "view_org", USMSOrganization.class.getSimpleName(), n.getUserObject().getOrgWrapper().getOrg().getId()))
                    {
                        toQueryNodesMap.put(n.getUserObject().getOrgWrapper().getOrg().getId(), n.getUserObject().getOrgWrapper().getOrg());
                    }
                }
            } else
            {
                addViewNodeOrOrgBtn.setEnabled(false);
                delViewNodeOrOrgBtn.setEnabled(false);
                updateViewNodeOrOrgBtn.setEnabled(false);
            }
        }
        List<USMSOrganization> toQueryNodes = new ArrayList<>(toQueryNodesMap.values());
        // Uses USMSOrganization's own Comparable ordering, so the order of ids does not depend on
        // the selection or the tree order.
        Collections.sort(toQueryNodes);
        List<String> ids = new ArrayList<>();
        for (USMSOrganization o : toQueryNodes)
        {
            ids.add(o.getId());
        }

        return ids;
    }

    private boolean isSingleSelection()
    {
        return SELECTION_MODE_SINGLE.equals(selectionMode);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        // Builds every widget. The five dialog panes (add node, add view, delete view, update
        // view, update node) are not added to this panel. JDialogTool shows each one in a dialog
        // on demand. Only the two toolbars and the card panel jPanel3 are placed in this panel's
        // BorderLayout.
        addViewNodeOrOrgPane = new JPanel();
        orgNameTxFd = new JTextField();
        jLabel4 = new JLabel();
        cancelBtn = new JButton();
        confirmAddBtn = new JButton();
        orgMsgLb = new JLabel();
        orgProgressBar = new JProgressBar();
        jLabel5 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jComboBox3 = new JComboBox<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
        jComboBox4 = new JComboBox<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
        jComboBox2 = new JComboBox<String>();
        jComboBox1 = new JComboBox<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
        jLabel2 = new JLabel();
        jComboBox5 = new JComboBox<String>();
        addViewPane = new JPanel();
        jLabel3 = new JLabel();
        viewNameTxf = new JTextField();
        jLabel6 = new JLabel();
        viewIdTxf = new JTextField();
        cancelAddViewBtn = new JButton();
        confirmAddViewBtn = new JButton();
        addViewMsgLb = new JLabel();
        addViewProcessBar = new NProcessingPanel();
        delViewPane = new JPanel();
        delViewPrompt = new JLabel();
        cancelDelViewBtn = new JButton();
        comfirmDelViewBtn = new JButton();
        delViewMsgLb = new JLabel();
        delViewProcessBar = new NProcessingPanel();
        updateViewPane = new JPanel();
        jLabel10 = new JLabel();
        viewNameTxf4update = new JTextField();
        jLabel11 = new JLabel();
        viewIdTxf4update = new JTextField();
        cancelUpdateViewBtn = new JButton();
        confirmUpdateViewBtn = new JButton();
        updateViewMsgLb = new JLabel();
        updateViewProcessBar = new NProcessingPanel();
        updateViewNodeOrOrgPane = new JPanel();
        jLabel12 = new JLabel();
        nodeName4update = new JTextField();
        cancelUpdateBtn = new JButton();
        confirmUpdateBtn = new JButton();
        updateMsgLb = new JLabel();
        updateProcessPanel = new NProcessingPanel();
        jToolBar1 = new JToolBar();
        refreshBtn = new JButton();
        jPanel1 = new JPanel();
        addViewNodeOrOrgBtn = new JButton();
        delViewNodeOrOrgBtn = new JButton();
        updateViewNodeOrOrgBtn = new JButton();
        mgmtUnusedOrgBtn = new JButton();
        orgUpBtn = new JButton();
        orgDownBtn = new JButton();
        orgChgParentBtn = new JButton();
        jPanel3 = new JPanel();
        waitingPanel1 = new WaitingPanel();
        failureInfoPanel1 = new FailureInfoPanel();
        jScrollPane1 = new JScrollPane();
        jToolBar2 = new JToolBar();
        jLabel1 = new JLabel();
        mutiPViewCb = new JComboBox<USMSOrgMutiPView>();
        jPanel2 = new JPanel();
        addMutiPViewBtn = new JButton();
        delMutiPViewBtn = new JButton();
        modifyMutiPViewBtn = new JButton();

        addViewNodeOrOrgPane.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        addViewNodeOrOrgPane.setOpaque(false);

        jLabel4.setForeground(new Color(38, 68, 96));
        jLabel4.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel4.setText("　　节点名称：");

        cancelBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelBtn.setText("取消");
        cancelBtn.setDefaultCapable(false);
        cancelBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cancelBtnActionPerformed(evt);
            }
        });

        confirmAddBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmAddBtn.setText("添加");
        confirmAddBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                confirmAddBtnActionPerformed(evt);
            }
        });

        orgMsgLb.setText("正在添加...");

        jLabel5.setForeground(new Color(38, 68, 96));
        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setText("节点位置：");

        jLabel7.setForeground(new Color(38, 68, 96));
        jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel7.setText("节点排序位置：");

        jLabel8.setText("放置在");

        jLabel9.setText("排列在");

        // These placeholder item lists are replaced before use. jComboBox1 is filled by
        // buildOrgComboBox, jComboBox3 by adjustAddOrgOrderComboBox, and jComboBox5 and
        // mutiPViewCb by initModel.
        jComboBox3.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox3.setPreferredSize(new Dimension(63, 23));

        // The two entries mean before and after. confirmAddBtnActionPerformed reads them by index,
        // 0 for before and 1 for after, not by text.
        jComboBox4.setModel(new DefaultComboBoxModel<String>(new String[] { "之前", "之后" }));
        jComboBox4.setPreferredSize(new Dimension(63, 23));

        // The two entries mean same level and next level. Their texts are compared directly in the
        // add handlers, and several places rebuild this list, so any new text must match those
        // comparisons.
        jComboBox2.setModel(new DefaultComboBoxModel<String>(new String[] { "同级别", "下一个级别" }));
        jComboBox2.setPreferredSize(new Dimension(63, 23));
        jComboBox2.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jComboBox2ActionPerformed(evt);
            }
        });

        jComboBox1.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.setPreferredSize(new Dimension(63, 23));
        // jComboBox1 also gets a second item listener in initListener. Both rebuild jComboBox2,
        // and every change of jComboBox2 triggers adjustAddOrgOrderComboBox through its action
        // listener.
        jComboBox1.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                jComboBox1ItemStateChanged(evt);
            }
        });
        jComboBox1.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jComboBox1ActionPerformed(evt);
            }
        });

        jLabel2.setText("类型：");

        jComboBox5.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // Add-node dialog layout, top to bottom: node type, node name, location (anchor node plus
        // level choice), ordering (sibling anchor plus before or after) and a row with progress
        // bar, message and buttons.
        GroupLayout addViewNodeOrOrgPaneLayout = new GroupLayout(addViewNodeOrOrgPane);
        addViewNodeOrOrgPane.setLayout(addViewNodeOrOrgPaneLayout);
        addViewNodeOrOrgPaneLayout.setHorizontalGroup(
                addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jLabel2, Alignment.TRAILING)
                                                        .addComponent(jLabel7, Alignment.TRAILING)
                                                        .addComponent(jLabel4, Alignment.TRAILING)
                                                        .addComponent(jLabel5, Alignment.TRAILING))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jComboBox5, 0, 372, Short.MAX_VALUE)
                                                        .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                                                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                                                                        .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                                                                                .addComponent(jLabel8)
                                                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                                                .addComponent(jComboBox1, 0, 227, Short.MAX_VALUE))
                                                                        .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                                                                                .addComponent(jLabel9)
                                                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                                                .addComponent(jComboBox3, 0, 227, Short.MAX_VALUE)))
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                                                                        .addComponent(jComboBox4, 0, 93, Short.MAX_VALUE)
                                                                        .addComponent(jComboBox2, 0, 93, Short.MAX_VALUE)))
                                                        .addComponent(orgNameTxFd, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE))
                                                .addContainerGap())
                                        .addGroup(Alignment.TRAILING, addViewNodeOrOrgPaneLayout.createSequentialGroup()
                                                .addComponent(orgProgressBar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(orgMsgLb)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(confirmAddBtn)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cancelBtn)
                                                .addGap(10, 10, 10))))
                );
        // Rows are aligned on baseline so each label lines up with its field. The flexible gap
        // pushes the button row to the bottom when the dialog is taller.
        addViewNodeOrOrgPaneLayout.setVerticalGroup(
                addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(jComboBox5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel4)
                                        .addComponent(orgNameTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel5)
                                        .addComponent(jLabel8)
                                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel7)
                                        .addComponent(jLabel9)
                                        .addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.CENTER)
                                        .addComponent(orgMsgLb)
                                        .addComponent(confirmAddBtn)
                                        .addComponent(orgProgressBar, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cancelBtn))
                                .addContainerGap())
                );

        jLabel3.setText("视图名称：");

        viewNameTxf.setText("jTextField1");

        jLabel6.setText("视图标识：");

        viewIdTxf.setText("jTextField2");

        cancelAddViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelAddViewBtn.setText("取消");
        cancelAddViewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cancelAddViewBtnActionPerformed(evt);
            }
        });

        confirmAddViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmAddViewBtn.setText("确定");
        confirmAddViewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                confirmAddViewBtnActionPerformed(evt);
            }
        });

        addViewMsgLb.setText("jLabel10");

        GroupLayout addViewProcessBarLayout = new GroupLayout(addViewProcessBar);
        addViewProcessBar.setLayout(addViewProcessBarLayout);
        addViewProcessBarLayout.setHorizontalGroup(
                addViewProcessBarLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 16, Short.MAX_VALUE)
                );
        addViewProcessBarLayout.setVerticalGroup(
                addViewProcessBarLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 16, Short.MAX_VALUE)
                );

        GroupLayout addViewPaneLayout = new GroupLayout(addViewPane);
        addViewPane.setLayout(addViewPaneLayout);
        addViewPaneLayout.setHorizontalGroup(
                addViewPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(addViewPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(addViewPaneLayout.createParallelGroup(Alignment.TRAILING)
                                        .addGroup(addViewPaneLayout.createSequentialGroup()
                                                .addComponent(addViewProcessBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(addViewMsgLb)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(confirmAddViewBtn)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cancelAddViewBtn))
                                        .addGroup(Alignment.LEADING, addViewPaneLayout.createSequentialGroup()
                                                .addComponent(jLabel3)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(viewNameTxf, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE))
                                        .addGroup(Alignment.LEADING, addViewPaneLayout.createSequentialGroup()
                                                .addComponent(jLabel6)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(viewIdTxf, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)))
                                .addContainerGap())
                );
        addViewPaneLayout.setVerticalGroup(
                addViewPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(addViewPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(addViewPaneLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel3)
                                        .addComponent(viewNameTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(addViewPaneLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel6)
                                        .addComponent(viewIdTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(addViewPaneLayout.createParallelGroup(Alignment.CENTER)
                                        .addComponent(addViewProcessBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(addViewMsgLb)
                                        .addComponent(confirmAddViewBtn)
                                        .addComponent(cancelAddViewBtn))
                                .addContainerGap())
                );

        // The prompt uses HTML so the warning can go on a second, coloured line.
        delViewPrompt.setText("<html>确认要删除选中的视图吗？<br /><font color=\"#c47f2d\">提示：视图删除后将不可恢复。</font></html>");

        cancelDelViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelDelViewBtn.setText("取消");
        cancelDelViewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cancelDelViewBtnActionPerformed(evt);
            }
        });

        comfirmDelViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        comfirmDelViewBtn.setText("删除");
        comfirmDelViewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                comfirmDelViewBtnActionPerformed(evt);
            }
        });

        delViewMsgLb.setText("jLabel11");

        GroupLayout delViewProcessBarLayout = new GroupLayout(delViewProcessBar);
        delViewProcessBar.setLayout(delViewProcessBarLayout);
        delViewProcessBarLayout.setHorizontalGroup(
                delViewProcessBarLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 16, Short.MAX_VALUE)
                );
        delViewProcessBarLayout.setVerticalGroup(
                delViewProcessBarLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 16, Short.MAX_VALUE)
                );

        GroupLayout delViewPaneLayout = new GroupLayout(delViewPane);
        delViewPane.setLayout(delViewPaneLayout);
        delViewPaneLayout.setHorizontalGroup(
                delViewPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(delViewPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(delViewPaneLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(delViewPrompt, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                                        .addGroup(Alignment.TRAILING, delViewPaneLayout.createSequentialGroup()
                                                .addComponent(delViewProcessBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(delViewMsgLb)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(comfirmDelViewBtn)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cancelDelViewBtn)))
                                .addContainerGap())
                );
        delViewPaneLayout.setVerticalGroup(
                delViewPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(delViewPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(delViewPrompt, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(delViewPaneLayout.createParallelGroup(Alignment.CENTER)
                                        .addComponent(delViewMsgLb)
                                        .addComponent(comfirmDelViewBtn)
                                        .addComponent(cancelDelViewBtn)
                                        .addComponent(delViewProcessBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
                );

        jLabel10.setText("视图名称：");

        viewNameTxf4update.setText("jTextField1");

        jLabel11.setText("视图标识：");

        viewIdTxf4update.setText("jTextField2");

        cancelUpdateViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelUpdateViewBtn.setText("取消");
        cancelUpdateViewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cancelUpdateViewBtnActionPerformed(evt);
            }
        });

        confirmUpdateViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmUpdateViewBtn.setText("确定");
        confirmUpdateViewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                confirmUpdateViewBtnActionPerformed(evt);
            }
        });

        updateViewMsgLb.setText("jLabel10");

        GroupLayout updateViewProcessBarLayout = new GroupLayout(updateViewProcessBar);
        updateViewProcessBar.setLayout(updateViewProcessBarLayout);
        updateViewProcessBarLayout.setHorizontalGroup(
                updateViewProcessBarLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 16, Short.MAX_VALUE)
                );
        updateViewProcessBarLayout.setVerticalGroup(
                updateViewProcessBarLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 16, Short.MAX_VALUE)
                );

        GroupLayout updateViewPaneLayout = new GroupLayout(updateViewPane);
        updateViewPane.setLayout(updateViewPaneLayout);
        updateViewPaneLayout.setHorizontalGroup(
                updateViewPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(updateViewPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(updateViewPaneLayout.createParallelGroup(Alignment.TRAILING)
                                        .addGroup(updateViewPaneLayout.createSequentialGroup()
                                                .addComponent(updateViewProcessBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(updateViewMsgLb)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(confirmUpdateViewBtn)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cancelUpdateViewBtn))
                                        .addGroup(Alignment.LEADING, updateViewPaneLayout.createSequentialGroup()
                                                .addComponent(jLabel10)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(viewNameTxf4update, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE))
                                        .addGroup(Alignment.LEADING, updateViewPaneLayout.createSequentialGroup()
                                                .addComponent(jLabel11)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(viewIdTxf4update, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)))
                                .addContainerGap())
                );
        updateViewPaneLayout.setVerticalGroup(
                updateViewPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(updateViewPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(updateViewPaneLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel10)
                                        .addComponent(viewNameTxf4update, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(updateViewPaneLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel11)
                                        .addComponent(viewIdTxf4update, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(updateViewPaneLayout.createParallelGroup(Alignment.CENTER)
                                        .addComponent(updateViewProcessBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(updateViewMsgLb)
                                        .addComponent(confirmUpdateViewBtn)
                                        .addComponent(cancelUpdateViewBtn))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        jLabel12.setText("节点名称：");

        nodeName4update.setText("jTextField1");

        cancelUpdateBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelUpdateBtn.setText("取消");
        cancelUpdateBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cancelUpdateBtnActionPerformed(evt);
            }
        });

        confirmUpdateBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmUpdateBtn.setText("确定");
        confirmUpdateBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                confirmUpdateBtnActionPerformed(evt);
            }
        });

        updateMsgLb.setText("jLabel13");

        GroupLayout updateProcessPanelLayout = new GroupLayout(updateProcessPanel);
        updateProcessPanel.setLayout(updateProcessPanelLayout);
        updateProcessPanelLayout.setHorizontalGroup(
                updateProcessPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 16, Short.MAX_VALUE)
                );
        updateProcessPanelLayout.setVerticalGroup(
                updateProcessPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 16, Short.MAX_VALUE)
                );

        GroupLayout updateViewNodeOrOrgPaneLayout = new GroupLayout(updateViewNodeOrOrgPane);
        updateViewNodeOrOrgPane.setLayout(updateViewNodeOrOrgPaneLayout);
        updateViewNodeOrOrgPaneLayout.setHorizontalGroup(
                updateViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(updateViewNodeOrOrgPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(updateViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(updateViewNodeOrOrgPaneLayout.createSequentialGroup()
                                                .addComponent(jLabel12)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(nodeName4update, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE))
                                        .addGroup(Alignment.TRAILING, updateViewNodeOrOrgPaneLayout.createSequentialGroup()
                                                .addComponent(updateProcessPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(updateMsgLb)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(confirmUpdateBtn)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cancelUpdateBtn)))
                                .addContainerGap())
                );
        updateViewNodeOrOrgPaneLayout.setVerticalGroup(
                updateViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(updateViewNodeOrOrgPaneLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(updateViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel12)
                                        .addComponent(nodeName4update, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(updateViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.CENTER)
                                        .addComponent(updateProcessPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(updateMsgLb)
                                        .addComponent(confirmUpdateBtn)
                                        .addComponent(cancelUpdateBtn))
                                .addContainerGap())
                );

        // Main panel: editing toolbar at the top, card area in the centre, view selector toolbar
        // at the bottom.
        setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setPreferredSize(new Dimension(272, 27));

        refreshBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshBtn.setText("刷新");
        refreshBtn.setFocusable(false);
        refreshBtn.setMargin(new Insets(2, 2, 2, 2));
        refreshBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                refreshBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshBtn);

        jPanel1.setOpaque(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 42, Short.MAX_VALUE)
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 25, Short.MAX_VALUE)
                );

        jToolBar1.add(jPanel1);

        // Each toolbar button shows only an icon. The tooltips are attached in initUI.
        addViewNodeOrOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add.png"))); // NOI18N
        addViewNodeOrOrgBtn.setFocusable(false);
        addViewNodeOrOrgBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        addViewNodeOrOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        addViewNodeOrOrgBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        addViewNodeOrOrgBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                addViewNodeOrOrgBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(addViewNodeOrOrgBtn);

        delViewNodeOrOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/delete.png"))); // NOI18N
        delViewNodeOrOrgBtn.setFocusable(false);
        delViewNodeOrOrgBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        delViewNodeOrOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        delViewNodeOrOrgBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        delViewNodeOrOrgBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                delViewNodeOrOrgBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(delViewNodeOrOrgBtn);

        updateViewNodeOrOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update.png"))); // NOI18N
        updateViewNodeOrOrgBtn.setFocusable(false);
        updateViewNodeOrOrgBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        updateViewNodeOrOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        updateViewNodeOrOrgBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        updateViewNodeOrOrgBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                updateViewNodeOrOrgBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(updateViewNodeOrOrgBtn);

        mgmtUnusedOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/mgmt-view.png"))); // NOI18N
        mgmtUnusedOrgBtn.setFocusable(false);
        mgmtUnusedOrgBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        mgmtUnusedOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        mgmtUnusedOrgBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        mgmtUnusedOrgBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                mgmtUnusedOrgBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(mgmtUnusedOrgBtn);

        orgUpBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/move-up.png"))); // NOI18N
        orgUpBtn.setFocusable(false);
        orgUpBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        orgUpBtn.setMargin(new Insets(2, 2, 2, 2));
        orgUpBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        orgUpBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                orgUpBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(orgUpBtn);

        orgDownBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/move-down.png"))); // NOI18N
        orgDownBtn.setFocusable(false);
        orgDownBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        orgDownBtn.setMargin(new Insets(2, 2, 2, 2));
        orgDownBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        orgDownBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                orgDownBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(orgDownBtn);

        orgChgParentBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update-father-org.png"))); // NOI18N
        orgChgParentBtn.setFocusable(false);
        orgChgParentBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        orgChgParentBtn.setMargin(new Insets(2, 2, 2, 2));
        orgChgParentBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        orgChgParentBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                orgChgParentBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(orgChgParentBtn);

        add(jToolBar1, BorderLayout.NORTH);

        // The card names WAIT, FAIL and CONTENT are the strings passed to card4viewtree.show
        // throughout the listeners.
        jPanel3.setLayout(new CardLayout());
        jPanel3.add(waitingPanel1, "WAIT");
        jPanel3.add(failureInfoPanel1, "FAIL");
        jPanel3.add(jScrollPane1, "CONTENT");

        add(jPanel3, BorderLayout.CENTER);

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        jLabel1.setText("视图：");
        jToolBar2.add(jLabel1);

        mutiPViewCb.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        mutiPViewCb.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                mutiPViewCbActionPerformed(evt);
            }
        });
        jToolBar2.add(mutiPViewCb);

        jPanel2.setOpaque(false);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 97, Short.MAX_VALUE)
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 25, Short.MAX_VALUE)
                );

        jToolBar2.add(jPanel2);

        addMutiPViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add.png"))); // NOI18N
        addMutiPViewBtn.setFocusable(false);
        addMutiPViewBtn.setMargin(new Insets(2, 2, 2, 2));
        addMutiPViewBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        addMutiPViewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                addMutiPViewBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(addMutiPViewBtn);

        delMutiPViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/delete.png"))); // NOI18N
        delMutiPViewBtn.setFocusable(false);
        delMutiPViewBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        delMutiPViewBtn.setMargin(new Insets(2, 2, 2, 2));
        delMutiPViewBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        delMutiPViewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                delMutiPViewBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(delMutiPViewBtn);

        modifyMutiPViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update.png"))); // NOI18N
        modifyMutiPViewBtn.setFocusable(false);
        modifyMutiPViewBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        modifyMutiPViewBtn.setMargin(new Insets(2, 2, 2, 2));
        modifyMutiPViewBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        modifyMutiPViewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                modifyMutiPViewBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(modifyMutiPViewBtn);

        // The bottom toolbar holds the view selector and the add, delete and modify view buttons.
        // setViewEditable and setCompEnabled hide parts of it.
        add(jToolBar2, BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Resets the add-node dialog, fills jComboBox1 with the NORMAL nodes of the current view
     * subtree, preselects the first selected tree node, sets the level choices from that node's
     * type and parent, refreshes the ordering combo boxes and opens the dialog.
     */
    private void addViewNodeOrOrgBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_addViewNodeOrOrgBtnActionPerformed
    {//GEN-HEADEREND:event_addViewNodeOrOrgBtnActionPerformed
        setAddOrgPaneControllerEnable(true);
        mutiPViewCb.setEnabled(true);
        jComboBox1.setEnabled(true);
        jComboBox2.setEnabled(true);
        jComboBox3.setEnabled(true);
        jComboBox4.setEnabled(true);
        jComboBox5.setEnabled(true);
        cancelBtn.setText("取消");
        NLabelMessageTool.emptyMessage(orgMsgLb);
        orgMsgLb.setVisible(true);
        orgProgressBar.setVisible(false);
        orgProgressBar.setIndeterminate(false);
        orgNameTxFd.setText("");

        // The search starts at the model root and looks for the tree node that holds
        // curViewTreeRoot, so nodes outside the fetched view, such as the unused node, are not
        // offered as locations.
        buildOrgComboBox((SelectableTreeNode) MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode) jTree1.getModel().getRoot(), curViewTreeRoot), jComboBox1);

        // The combo box is filled before this check, so a later add dialog starts from a fresh
        // list even when this one returns early.
        if (curSelectedNodes.isEmpty())
        {
            UIUtilities.warningDlg(this, "请先选择要添加子节点的节点！");
            return;
        }
        // Selecting an item fires jComboBox1's listeners, which already rebuild jComboBox2. The
        // branches below rebuild it again from the node type.
        jComboBox1.setSelectedItem(curSelectedNodes.get(0));
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> sel = (SelectableTreeNode) jComboBox1.getSelectedItem();
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> parent = sel.getParent();
        // For an org with a parent, both level choices are offered and same level is preselected,
        // since an org cannot take children. For a view node at the top, only next level is
        // offered. For any other view node, both are offered and next level is preselected.
        if ("org".equals(sel.getUserObject().getType()))
        {
            if (parent != null)
            {
                jComboBox2.removeAllItems();
                jComboBox2.addItem("同级别");
                jComboBox2.addItem("下一个级别");
                jComboBox2.setSelectedIndex(0);
            }
            
        } else if ("view".equals(sel.getUserObject().getType()))
        {
            if (parent == null)
            {
                jComboBox2.removeAllItems();
                jComboBox2.addItem("下一个级别");
                jComboBox2.setSelectedIndex(0);
            } else
            {
                jComboBox2.removeAllItems();
                jComboBox2.addItem("同级别");
                jComboBox2.addItem("下一个级别");
                jComboBox2.setSelectedIndex(1);
            }
        }
        // Fills jComboBox3 with the anchors that match the chosen level before the dialog opens.
        adjustAddOrgOrderComboBox();
        JDialogTool.showJDialog(MutiPViewPanel.this, addViewNodeOrOrgPane, "添加机构或视图节点", 482, 222);
    }//GEN-LAST:event_addViewNodeOrOrgBtnActionPerformed

    /**
     * Requires at least one selected node. After confirmation, each selected node is marked
     * COMMITING and repainted, the nodes are split into org wrappers and view nodes, and a single
     * delete call is sent with both lists. delOrgViewWrapperAndViewNodeAgentLis then removes the
     * nodes or restores their status.
     */
    private void delViewNodeOrOrgBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_delViewNodeOrOrgBtnActionPerformed
    {//GEN-HEADEREND:event_delViewNodeOrOrgBtnActionPerformed
        if (curSelectedNodes.isEmpty())
        {
            UIUtilities.errorDlg(this, "请选择需要删除的机构或视图节点！");
            return;
        }

        // This new panel serves only as the parent component of the confirmation dialog.
        UserMgmtMainPanel userMgmtMainPanel = new UserMgmtMainPanel();
        int result = JOptionPane.showConfirmDialog(userMgmtMainPanel, "<html><body><p>确定要删除选中的机构或视图节点吗？</p><p style=\"font-size:12;margin-top:0;color:#FF6655;\">提示：删除该机构或视图节点后，视图节点下的机构及机构下的用户将会被删除！</p></body></html>", "删除机构或视图节点", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result == JOptionPane.YES_OPTION)
        {
            List<USMSOrganizationViewWrapper> orgs = new ArrayList<>();
            List<USMSOrgMutiPViewNode> mutiPViewNodes = new ArrayList<>();

            for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> node : curSelectedNodes)
            {
                node.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING);
                treeModel.nodeChanged(node);
                if ("org".equals(node.getUserObject().getType()))
                {
                    orgs.add(node.getUserObject().getOrgWrapper()); //所有要删除的机构
                } else if ("view".equals(node.getUserObject().getType()))
                {
                    mutiPViewNodes.add(node.getUserObject().getViewNode()); //所有要删除的视图
                }
            }
            delOrgViewWrapperAndViewNodeAgent.startDel(mutiPViewNodes, orgs, false);
        }
    }//GEN-LAST:event_delViewNodeOrOrgBtnActionPerformed

    /**
     * Renaming works on exactly one node. The name field is filled from the organization name or
     * the view-node name, the progress widgets are reset and the update dialog opens.
     * confirmUpdateBtnActionPerformed does the rest.
     */
    private void updateViewNodeOrOrgBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_updateViewNodeOrOrgBtnActionPerformed
    {//GEN-HEADEREND:event_updateViewNodeOrOrgBtnActionPerformed
        if (curSelectedNodes.isEmpty())
        {
            UIUtilities.errorDlg(this, "请选择要修改的节点");
            return;
        }

        if (curSelectedNodes.size() > 1)
        {
            UIUtilities.errorDlg(this, "请单选需要修改的节点");
            return;
        }

        SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
        if ("org".equals(curNode.getUserObject().getType()))
        {
            nodeName4update.setText(curNode.getUserObject().getOrgWrapper().getOrg().getName());
        } else if ("view".equals(curNode.getUserObject().getType()))
        {
            nodeName4update.setText(curNode.getUserObject().getViewNode().getName());
        }
        updateMsgLb.setVisible(false);
        updateProcessPanel.setIndeterminate(false);
        updateProcessPanel.setVisible(false);
        JDialogTool.showJDialog(MutiPViewPanel.this, updateViewNodeOrOrgPane, "修改机构或视图节点", 419, 122);
    }//GEN-LAST:event_updateViewNodeOrOrgBtnActionPerformed

    /**
     * Has an empty body. initUI hides orgUpBtn, orgDownBtn and orgChgParentBtn, so these handlers
     * are not reached from the visible toolbar.
     */
    private void orgUpBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_orgUpBtnActionPerformed
    {//GEN-HEADEREND:event_orgUpBtnActionPerformed
    }//GEN-LAST:event_orgUpBtnActionPerformed

    private void orgDownBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_orgDownBtnActionPerformed
    {//GEN-HEADEREND:event_orgDownBtnActionPerformed
    }//GEN-LAST:event_orgDownBtnActionPerformed

    private void orgChgParentBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_orgChgParentBtnActionPerformed
    {//GEN-HEADEREND:event_orgChgParentBtnActionPerformed
    }//GEN-LAST:event_orgChgParentBtnActionPerformed

    /**
     * Empty. View changes are handled by the item listener on mutiPViewCb in initListener, which
     * reacts only to SELECTED events.
     */
    private void mutiPViewCbActionPerformed(ActionEvent evt)//GEN-FIRST:event_mutiPViewCbActionPerformed
    {//GEN-HEADEREND:event_mutiPViewCbActionPerformed

    }//GEN-LAST:event_mutiPViewCbActionPerformed

    /**
     * Clears and unlocks the add-view dialog before showing it. addMutiPViewAgentListener drives
     * its progress and message afterwards.
     */
    private void addMutiPViewBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_addMutiPViewBtnActionPerformed
    {//GEN-HEADEREND:event_addMutiPViewBtnActionPerformed
        viewNameTxf.setText("");
        viewIdTxf.setText("");
        addViewProcessBar.setIndeterminate(false);
        addViewProcessBar.setVisible(false);
        addViewMsgLb.setVisible(false);
        confirmAddViewBtn.setEnabled(true);
        JDialogTool.showJDialog(MutiPViewPanel.this, addViewPane, "添加视图", 424, 157);
    }//GEN-LAST:event_addMutiPViewBtnActionPerformed

    /**
     * Closes the add-node dialog. The add-success listeners also call it on the event thread once
     * their background wait ends.
     */
    private void cancelBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelBtnActionPerformed
    {//GEN-HEADEREND:event_cancelBtnActionPerformed
        JDialogTool.hideJDialog(addViewNodeOrOrgPane);
    }//GEN-LAST:event_cancelBtnActionPerformed

    /**
     * Validates the name, locks the dialog, builds either an org wrapper or a view node, works out
     * its parent and sort order from the combo boxes, and inserts a COMMITING node into the tree
     * before the server call. The add-success listener finds that node later and marks it NORMAL.
     */
    private void confirmAddBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_confirmAddBtnActionPerformed
    {//GEN-HEADEREND:event_confirmAddBtnActionPerformed

        String input = orgNameTxFd.getText().trim();
        // The name is trimmed first, so a name of only spaces is rejected. The 64-character limit
        // matches the JTextFieldLimit installed in initUI.
        if (input.length() == 0)
        {
            orgMsgLb.setVisible(true);
            NLabelMessageTool.errorMessage(orgMsgLb, "节点名称不能为空！");
            return;
        }
        
        if (input.length() > 64)
        {
            orgMsgLb.setVisible(true);
            NLabelMessageTool.errorMessage(orgMsgLb, "节点名称不能长于64个字符！");
            return;
        }

        // Locks the inputs while the call runs. The cancel button text changes to "close", and the
        // listeners enable it again when the call ends.
        setAddOrgPaneControllerEnable(false);
        jComboBox1.setEnabled(false);
        jComboBox2.setEnabled(false);
        jComboBox3.setEnabled(false);
        jComboBox4.setEnabled(false);
        cancelBtn.setText("关闭");
        NLabelMessageTool.plainMessage(orgMsgLb, "正在添加...");
        orgProgressBar.setIndeterminate(true);
        orgProgressBar.setVisible(true);
        // The selected label is matched against NODE_TYPE_ORG and NODE_TYPE_VIEW_NODE. Only one of
        // org/orgWrapper or viewNode is created, and later steps branch on the same test.
        String type = (String) jComboBox5.getSelectedItem();
        USMSOrganization org = null;
        USMSOrganizationViewWrapper orgWrapper = null;
        USMSOrgMutiPViewNode viewNode = null;
        if (NODE_TYPE_ORG.equals(type))
        {
            org = new USMSOrganization();
            orgWrapper = new USMSOrganizationViewWrapper();
            orgWrapper.setOrg(org);
            orgWrapper.setMutiPViewId(curView.getId());
            org.setName(input);
        } else if (NODE_TYPE_VIEW_NODE.equals(type))
        {
            viewNode = new USMSOrgMutiPViewNode();
            if (curView != null)
            {
                viewNode.setViewId(curView.getId());
                viewNode.setName(input);
            }
        }
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Sel = null;
        String location = jComboBox2.getSelectedItem().toString();
        // For same level, the new node's parent is the parent of the node chosen in jComboBox1,
        // and that parent's user object is read as a view node to get the parent id.
        if ("同级别".equals(location))
        {

            SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Parent = box1Sel.getParent();
            if (NODE_TYPE_ORG.equals(type))
            {
                orgWrapper.setParentMutiPViewNodeId(box1Parent.getUserObject().getViewNode().getId());
            } else if (NODE_TYPE_VIEW_NODE.equals(type))
            {
                viewNode.setParentMutiPViewNodeId(box1Parent.getUserObject().getViewNode().getId());
            }
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> parentNode = box1Sel.getParent();
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> newNode = null;
            if (NODE_TYPE_ORG.equals(type))
            {
                newNode = new SelectableTreeNode(new ViewOrOrgWrap4TreeUI(orgWrapper, ViewOrOrgWrapStatus.COMMITING));
            } else if (NODE_TYPE_VIEW_NODE.equals(type))
            {
                newNode = new SelectableTreeNode(new ViewOrOrgWrap4TreeUI(viewNode, ViewOrOrgWrapStatus.COMMITING));
            }

            // Both the sort order and the tree insertion depend on the ordering combo being
            // visible. adjustAddOrgOrderComboBox shows it whenever same level is chosen.
            if (jComboBox4.isVisible())
            {
                box3Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox3.getSelectedItem();
                // Before: the new node takes the anchor's sort order and the anchor's index, which
                // pushes the anchor down. For an anchor with sortOrder 3 at index 2, the new node
                // gets sortOrder 3 at index 2 and the anchor moves to index 3. The sort values of
                // the other siblings are not changed locally.
                if (jComboBox4.getSelectedIndex() == 0)
                {
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
                    int box3Idx = box3Parent.getIndex(box3Sel);
                    if (NODE_TYPE_ORG.equals(type))
                    {
                        if ("org".equals(box3Sel.getUserObject().getType()))
                        {
                            orgWrapper.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder());
                        } else if ("view".equals(box3Sel.getUserObject().getType()))
                        {
                            orgWrapper.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder());
                        }
                    } else if (NODE_TYPE_VIEW_NODE.equals(type))
                    {
                        if ("org".equals(box3Sel.getUserObject().getType()))
                        {
                            viewNode.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder());
                        } else if ("view".equals(box3Sel.getUserObject().getType()))
                        {
                            viewNode.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder());
                        }
                    }
                    // The anchor comes from getSameLevelNodes, so it is a child of parentNode and
                    // getIndex finds it.
                    treeModel.insertNodeInto(newNode, parentNode, parentNode.getIndex(box3Sel));
                } else if (jComboBox4.getSelectedIndex() == 1)
                {
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
                    int box3Idx = box3Parent.getIndex(box3Sel);
                    if (NODE_TYPE_ORG.equals(type))
                    {
                        if ("org".equals(box3Sel.getUserObject().getType()))
                        {
                            orgWrapper.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder() + 1);
                        } else if ("view".equals(box3Sel.getUserObject().getType()))
                        {
                            orgWrapper.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder() + 1);
                        }
                    } else if (NODE_TYPE_VIEW_NODE.equals(type))
                    {
                        if ("org".equals(box3Sel.getUserObject().getType()))
                        {
                            viewNode.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder() + 1);
                        } else if ("view".equals(box3Sel.getUserObject().getType()))
                        {
                            viewNode.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder() + 1);
                        }
                    }
                    treeModel.insertNodeInto(newNode, parentNode, parentNode.getIndex(box3Sel) + 1);
                }
            }
        } else if ("下一个级别".equals(location))
        {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> newNode = null;
            if (NODE_TYPE_ORG.equals(type))
            {
                if ("org".equals(box1Sel.getUserObject().getType()))
                {
                    UIUtilities.errorDlg(this, "该节点下不能添加子节点");
                    return;
                }
                orgWrapper.setParentMutiPViewNodeId(box1Sel.getUserObject().getViewNode().getId());
                newNode = new SelectableTreeNode(new ViewOrOrgWrap4TreeUI(orgWrapper, ViewOrOrgWrapStatus.COMMITING));
            } else if (NODE_TYPE_VIEW_NODE.equals(type))
            {
                if ("org".equals(box1Sel.getUserObject().getType()))
                {
                    UIUtilities.errorDlg(this, "该节点下不能添加子节点");
                    return;
                }
                viewNode.setParentMutiPViewNodeId(box1Sel.getUserObject().getViewNode().getId());
                newNode = new SelectableTreeNode(new ViewOrOrgWrap4TreeUI(viewNode, ViewOrOrgWrapStatus.COMMITING));
            }
            // jComboBox3 is visible only when the chosen parent already has children, and its
            // entries are those children, so indexes below are taken within box1Sel.
            if (jComboBox3.isVisible())
            {
                box3Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox3.getSelectedItem();

                if (jComboBox4.isVisible())
                {
                    if (jComboBox4.getSelectedIndex() == 0)
                    {
                        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
                        int box3Idx = box3Parent.getIndex(box3Sel);
                        if (NODE_TYPE_ORG.equals(type))
                        {
                            if ("org".equals(box3Sel.getUserObject().getType()))
                            {
                                orgWrapper.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder());
                            } else if ("view".equals(box3Sel.getUserObject().getType()))
                            {
                                orgWrapper.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder());
                            }
                        } else if (NODE_TYPE_VIEW_NODE.equals(type))
                        {
                            if ("org".equals(box3Sel.getUserObject().getType()))
                            {
                                viewNode.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder());
                            } else if ("view".equals(box3Sel.getUserObject().getType()))
                            {
                                viewNode.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder());
                            }
                        }
                        // Same rule as for same level: before takes the anchor's order and
                        // position, and after adds one to both.
                        treeModel.insertNodeInto(newNode, box1Sel, box1Sel.getIndex(box3Sel));
                    } else if (jComboBox4.getSelectedIndex() == 1)
                    {
                        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
                        int box3Idx = box3Parent.getIndex(box3Sel);
                        if (NODE_TYPE_ORG.equals(type))
                        {
                            if ("org".equals(box3Sel.getUserObject().getType()))
                            {
                                orgWrapper.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder() + 1);
                            } else if ("view".equals(box3Sel.getUserObject().getType()))
                            {
                                orgWrapper.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder() + 1);
                            }
                        } else if (NODE_TYPE_VIEW_NODE.equals(type))
                        {
                            if ("org".equals(box3Sel.getUserObject().getType()))
                            {
                                viewNode.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder() + 1);
                            } else if ("view".equals(box3Sel.getUserObject().getType()))
                            {
                                viewNode.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder() + 1);
                            }
                        }
                        treeModel.insertNodeInto(newNode, box1Sel, box1Sel.getIndex(box3Sel) + 1);
                    }
                }
            } else
            {
                // The chosen node has no children, so the new node becomes the first child at
                // index 0 with sort order 0. For the org type this value is set on the wrapper.
                if (NODE_TYPE_ORG.equals(type))
                {
                    orgWrapper.setSortOrder(0);
                } else if (NODE_TYPE_VIEW_NODE.equals(type))
                {
                    viewNode.setSortOrder(0);
                }
                treeModel.insertNodeInto(newNode, box1Sel, 0);
            }
        }

        // The empty child and user lists let the new objects be walked like fetched ones, for
        // example by getOrgAndMutiPViewMap. The org wrapper is sent with true as the second
        // argument, and the view node is sent on its own.
        if (NODE_TYPE_ORG.equals(type))
        {
            org.setChildOrgList(new ArrayList<USMSOrganization>());
            org.setUserList(new ArrayList<USMSUser>());
            org.setOrgType(OrganizationType.org);
            addWrapperAgent.startAdd(orgWrapper, true);
        } else if (NODE_TYPE_VIEW_NODE.equals(type))
        {
            viewNode.setChildOrgWrappers(new ArrayList<USMSOrganizationViewWrapper>());
            viewNode.setChildMutiPViewNodes(new ArrayList<USMSOrgMutiPViewNode>());
            addMutiPViewNodeAgent.startAdd(viewNode);
        }
    }//GEN-LAST:event_confirmAddBtnActionPerformed

    /**
     * Also fires while jComboBox2's items are being rebuilt. adjustAddOrgOrderComboBox does
     * nothing for the ordering combo when no level is selected yet.
     */
    private void jComboBox2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jComboBox2ActionPerformed
    {//GEN-HEADEREND:event_jComboBox2ActionPerformed
        adjustAddOrgOrderComboBox();
    }//GEN-LAST:event_jComboBox2ActionPerformed

    /**
     * Reacts to both deselect and select events. A node whose deep level is 0 gets only next
     * level. Any other node gets both choices with next level preselected. The second jComboBox1
     * listener in initListener also rebuilds this list from the node's parent.
     */
    private void jComboBox1ItemStateChanged(ItemEvent evt)//GEN-FIRST:event_jComboBox1ItemStateChanged
    {//GEN-HEADEREND:event_jComboBox1ItemStateChanged
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
        if (sel.getUserObject().getDeepLevel() == 0)
        {
            jComboBox2.removeAllItems();
            jComboBox2.addItem("下一个级别");
        } else
        {
            jComboBox2.removeAllItems();
            jComboBox2.addItem("同级别");
            jComboBox2.addItem("下一个级别");
            jComboBox2.setSelectedIndex(1);
        }
    }//GEN-LAST:event_jComboBox1ItemStateChanged

    private void jComboBox1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jComboBox1ActionPerformed
    {//GEN-HEADEREND:event_jComboBox1ActionPerformed

        adjustAddOrgOrderComboBox();
    }//GEN-LAST:event_jComboBox1ActionPerformed

    /**
     * Clears the owner's user search text first, then restarts the whole load chain from the view
     * list.
     */
    private void refreshBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_refreshBtnActionPerformed
    {//GEN-HEADEREND:event_refreshBtnActionPerformed
        if (ump != null)
        {
            ump.getSearchUserTxtFd().setText("");
        }
        queryViewAgent.startRemoteQuery();
    }//GEN-LAST:event_refreshBtnActionPerformed

    /**
     * Rebuilds curSelectedNodes from the tree's selection paths. With no selection the old list is
     * kept. Two or more nodes enable only delete, because rename works on exactly one node. One
     * node enables both.
     */
    private void selectedTreeNode()
    {
        TreePath[] paths = jTree1.getSelectionPaths();
        if (paths != null && paths.length > 0)
        {
            curSelectedNodes = new ArrayList<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
            for (TreePath path : paths)
            {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> n = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) path.getLastPathComponent();
                if (n != null)
                {
                    curSelectedNodes.add(n);
                }
            }
            if (curSelectedNodes.size() > 1)
            {
                updateViewNodeOrOrgBtn.setEnabled(false);
                delViewNodeOrOrgBtn.setEnabled(true);
            } else if (curSelectedNodes.size() == 1)
            {
                updateViewNodeOrOrgBtn.setEnabled(true);
                delViewNodeOrOrgBtn.setEnabled(true);
            } else
            {
                updateViewNodeOrOrgBtn.setEnabled(false);
                delViewNodeOrOrgBtn.setEnabled(false);
            }
        }
    }

    private void cancelAddViewBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelAddViewBtnActionPerformed
    {//GEN-HEADEREND:event_cancelAddViewBtnActionPerformed
        // Closes the add-view dialog. The add-view success listener also calls it after its
        // background wait.
        JDialogTool.hideJDialog(addViewPane);
    }//GEN-LAST:event_cancelAddViewBtnActionPerformed

    /**
     * Name and identifier are only trimmed here. Any checks happen on the server, and
     * addMutiPViewAgentListener shows the outcome.
     */
    private void confirmAddViewBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_confirmAddViewBtnActionPerformed
    {//GEN-HEADEREND:event_confirmAddViewBtnActionPerformed
        USMSOrgMutiPView mutiPView = new USMSOrgMutiPView();
        mutiPView.setName(viewNameTxf.getText().trim());
        mutiPView.setMpvid(viewIdTxf.getText().trim());
        addMutiPViewAgent.startAdd(mutiPView);
    }//GEN-LAST:event_confirmAddViewBtnActionPerformed

    private void cancelDelViewBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelDelViewBtnActionPerformed
    {//GEN-HEADEREND:event_cancelDelViewBtnActionPerformed
        JDialogTool.hideJDialog(delViewPane);
    }//GEN-LAST:event_cancelDelViewBtnActionPerformed

    private void comfirmDelViewBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_comfirmDelViewBtnActionPerformed
    {//GEN-HEADEREND:event_comfirmDelViewBtnActionPerformed
        // Deletes the view held in curView. delMutiPViewAgentListener then removes that same
        // object from the combo box.
        delMutiPViewAgent.startDel(curView);
    }//GEN-LAST:event_comfirmDelViewBtnActionPerformed

    /**
     * Resets the delete dialog's progress widgets and shows it. The view list is reloaded once
     * showJDialog returns.
     */
    private void delMutiPViewBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_delMutiPViewBtnActionPerformed
    {//GEN-HEADEREND:event_delMutiPViewBtnActionPerformed
        delViewProcessBar.setIndeterminate(false);
        delViewProcessBar.setVisible(false);
        delViewMsgLb.setVisible(false);
        JDialogTool.showJDialog(MutiPViewPanel.this, delViewPane, "删除视图", 364, 139);
        refreshBtnActionPerformed(null);
    }//GEN-LAST:event_delMutiPViewBtnActionPerformed

    private void cancelUpdateViewBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelUpdateViewBtnActionPerformed
    {//GEN-HEADEREND:event_cancelUpdateViewBtnActionPerformed
        JDialogTool.hideJDialog(updateViewPane);
    }//GEN-LAST:event_cancelUpdateViewBtnActionPerformed

    /**
     * Clones curView with BeanUtils.cloneBean, so the object in the combo model stays unchanged
     * until the server confirms. The success listener then swaps in the returned view. Any failure
     * while cloning is only printed.
     */
    private void confirmUpdateViewBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_confirmUpdateViewBtnActionPerformed
    {//GEN-HEADEREND:event_confirmUpdateViewBtnActionPerformed
        try
        {
            USMSOrgMutiPView mutiPView = (USMSOrgMutiPView) BeanUtils.cloneBean(curView);
            mutiPView.setName(viewNameTxf4update.getText().trim());
            mutiPView.setMpvid(viewIdTxf4update.getText().trim());
            updateMutiPViewAgent.startUpdate(mutiPView);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_confirmUpdateViewBtnActionPerformed

    private void modifyMutiPViewBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_modifyMutiPViewBtnActionPerformed
    {//GEN-HEADEREND:event_modifyMutiPViewBtnActionPerformed
        // Fills the update dialog from curView, so a view must be loaded before this button is
        // used.
        viewNameTxf4update.setText(curView.getName());
        viewIdTxf4update.setText(curView.getMpvid());
        updateViewProcessBar.setIndeterminate(false);
        updateViewProcessBar.setVisible(false);
        updateViewMsgLb.setVisible(false);
        confirmUpdateViewBtn.setEnabled(true);
        JDialogTool.showJDialog(MutiPViewPanel.this, updateViewPane, "更新视图", 424, 157);
        refreshBtnActionPerformed(null);
    }//GEN-LAST:event_modifyMutiPViewBtnActionPerformed

    /**
     * Validates the new name, then picks the update path. Org nodes under the local unused node
     * are sent as a plain organization update through orgMgmtAgent. Other nodes are cloned,
     * renamed and sent as one-element lists through updateOrgViewWrapperAndViewNodeAgent.
     */
    private void confirmUpdateBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_confirmUpdateBtnActionPerformed
    {//GEN-HEADEREND:event_confirmUpdateBtnActionPerformed
        List<USMSOrganizationViewWrapper> orgWrappers = new ArrayList<>();
        List<USMSOrgMutiPViewNode> mutiPViewNodes = new ArrayList<>();
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);

        String input = nodeName4update.getText().trim();
        if (input.length() == 0)
        {
            updateMsgLb.setVisible(true);
            NLabelMessageTool.errorMessage(updateMsgLb, "节点名称不能为空！");
            return;
        }
        if (input.length() > 64)
        {
            updateMsgLb.setVisible(true);
            NLabelMessageTool.errorMessage(updateMsgLb, "节点名称不能长于64个字！");
            return;
        }
        // The nodes under "unused_root" hold wrappers built locally in
        // queryUnusedOrgsInViewAgentListener, so only their organization is sent.
        if ("unused_root".equals(curNode.getParent().getUserObject().getViewNode().getId()))
        {
            List<USMSOrganization> orgs = new ArrayList<>();
            try
            {
                USMSOrganization org = (USMSOrganization) BeanUtils.cloneBean(curSelectedNodes.get(0).getUserObject().getOrgWrapper().getOrg());
                org.setName(input);
                orgs.add(org);
                orgMgmtAgent.startUpdateOrg(orgs);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return;
        }
        if ("org".equals(curNode.getUserObject().getType()))
        {
            try
            {
                // cloneBean copies properties shallowly, so the cloned wrapper would still share
                // the organization object. The organization is cloned as well, so the rename
                // leaves the tree's copy untouched until the server replies.
                USMSOrganizationViewWrapper orgWrapper = (USMSOrganizationViewWrapper) BeanUtils.cloneBean(curNode.getUserObject().getOrgWrapper());
                orgWrapper.setOrg((USMSOrganization) org.apache.commons.beanutils.BeanUtils.cloneBean(curNode.getUserObject().getOrgWrapper().getOrg()));
                orgWrapper.getOrg().setName(nodeName4update.getText().trim());
                orgWrappers.add(orgWrapper);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        } else if ("view".equals(curNode.getUserObject().getType()))
        {
            try
            {
                USMSOrgMutiPViewNode mutiPViewNode = (USMSOrgMutiPViewNode) BeanUtils.cloneBean(curNode.getUserObject().getViewNode());
                mutiPViewNode.setName(nodeName4update.getText().trim());
                mutiPViewNodes.add(mutiPViewNode);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // One of the two lists holds the renamed copy and the other is empty. The listener applies
        // the result to the first node in curSelectedNodes.
        updateOrgViewWrapperAndViewNodeAgent.startUpdate(mutiPViewNodes, orgWrappers, false);
    }//GEN-LAST:event_confirmUpdateBtnActionPerformed

    private void cancelUpdateBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelUpdateBtnActionPerformed
    {//GEN-HEADEREND:event_cancelUpdateBtnActionPerformed
        JDialogTool.hideJDialog(updateViewNodeOrOrgPane);
    }//GEN-LAST:event_cancelUpdateBtnActionPerformed

    /**
     * Opens a separate panel for the unused organizations of the view currently chosen in the
     * combo box, and updates curView to that view first. The view list is reloaded once
     * showJDialog returns.
     */
    private void mgmtUnusedOrgBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_mgmtUnusedOrgBtnActionPerformed
    {//GEN-HEADEREND:event_mgmtUnusedOrgBtnActionPerformed
        PreseveUnusedTreeViewOrgPanel orgMgmtPanel = new PreseveUnusedTreeViewOrgPanel();
        curView = (USMSOrgMutiPView) mutiPViewCb.getSelectedItem();
        orgMgmtPanel.setView(curView);
        orgMgmtPanel.refresh();
        JDialogTool.showJDialog(MutiPViewPanel.this, orgMgmtPanel, "维护未使用机构节点", 780, 600);
        refreshBtnActionPerformed(null);
    }//GEN-LAST:event_mgmtUnusedOrgBtnActionPerformed

    /**
     * Switches only the six node-editing buttons, leaving refresh, the unused-organization button
     * and the view controls as they are.
     */
    private void setOrgToolBarEnable(boolean flag)
    {
        this.addViewNodeOrOrgBtn.setEnabled(flag);
        this.delViewNodeOrOrgBtn.setEnabled(flag);
        this.updateViewNodeOrOrgBtn.setEnabled(flag);
        this.orgUpBtn.setEnabled(flag);
        this.orgDownBtn.setEnabled(flag);
        this.orgChgParentBtn.setEnabled(flag);
    }

    /**
     * Enables or disables the add dialog's confirm button, cancel button and name field together.
     */
    public void setAddOrgPaneControllerEnable(boolean flag)
    {
        this.confirmAddBtn.setEnabled(flag);
        this.cancelBtn.setEnabled(flag);
        this.orgNameTxFd.setEnabled(flag);
    }

    /**
     * First blocks next level when the anchor in jComboBox1 is an org, with a message and a
     * disabled confirm button. Then it fills jComboBox3 with the anchor's children for next level,
     * or with its siblings for same level. When the anchor has no children, both ordering combo
     * boxes are hidden and jLabel9 shows an info text instead.
     */
    private void adjustAddOrgOrderComboBox()
    {

        DefaultComboBoxModel model = null;
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
        // Reads null while jComboBox2 is empty during a rebuild. Neither level branch below
        // matches then, and jComboBox3 keeps its old model.
        String jbox2v = (String) jComboBox2.getSelectedItem();
        if ("org".equals(box1Sel.getUserObject().getType())
                && "下一个级别".equals(jbox2v))
        {
            NLabelMessageTool.errorMessage(orgMsgLb, "机构节点下不能添加子节点");
            orgMsgLb.setVisible(true);
            confirmAddBtn.setEnabled(false);
        } else
        {
            orgMsgLb.setVisible(false);
            confirmAddBtn.setEnabled(true);
        }
        String box2Item = (String) jComboBox2.getSelectedItem();
        if ("下一个级别".equals(box2Item))
        {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
            Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> vM = getNextLevelNodes(node);
            if (vM.isEmpty() == true)
            {
                jComboBox3.setVisible(false);
                jComboBox4.setVisible(false);
                NLabelMessageTool.infoMessage(jLabel9, "该节点没有存在的子节点");
            } else
            {
                NLabelMessageTool.plainMessage(jLabel9, "排列在");
                model = new DefaultComboBoxModel(vM);
                jComboBox3.setModel(model);
                jComboBox3.setRenderer(new ViewOrOrgComboBoxCellRenderer(false));
                jComboBox3.setVisible(true);
                jComboBox4.setVisible(true);
            }
        } else if ("同级别".equals(box2Item))
        {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
            model = new DefaultComboBoxModel(getSameLevelNodes(node));
            jComboBox3.setModel(model);
            jComboBox3.setRenderer(new ViewOrOrgComboBoxCellRenderer(false));
            jComboBox3.setVisible(true);
            jComboBox4.setVisible(true);
            NLabelMessageTool.plainMessage(jLabel9, "排列在");
        }
    }

    /**
     * Returns the children in tree order, which the add handler uses as insertion indexes. A node
     * with no children gives an empty vector.
     */
    private Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> getNextLevelNodes(final SelectableTreeNode<ViewOrOrgWrap4TreeUI> node)
    {
        Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> nodes = new Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
        if (node.getChildCount() == 0)
        {
            return nodes;
        }
        for (int i = 0; i < node.getChildCount(); i++)
        {
            nodes.add(node.getChildAt(i));
        }
        return nodes;
    }

    /**
     * Returns all children of the node's parent, including the node itself. A node with no parent
     * returns a vector containing only itself.
     */
    private Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> getSameLevelNodes(final SelectableTreeNode<ViewOrOrgWrap4TreeUI> node)
    {
        Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> nodes = new Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> parent = node.getParent();
        if (parent == null)
        {
            nodes.add(node);
        } else
        {
            for (int i = 0; i < parent.getChildCount(); i++)
            {
                nodes.add(parent.getChildAt(i));
            }
        }
        return nodes;
    }

    /**
     * Walks the subtree in preorder and keeps only NORMAL nodes, so nodes still waiting for a
     * server reply cannot become anchors. Each kept node's deep level is set to the length of its
     * path to the model root. Under the local root, the fetched view root gets 2 and its children
     * get 3.
     */
    private void buildOrgComboBox(SelectableTreeNode<ViewOrOrgWrap4TreeUI> node, JComboBox jcb)
    {
        Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> vos = node.preorderEnumeration();
        Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> vOrgs = new Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
        while (vos.hasMoreElements())
        {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> vo = vos.nextElement();
            if (vo.getUserObject().getStatus() == ViewOrOrgWrapStatus.NORMAL)
            {
                int deep = treeModel.getPathToRoot(vo).length;
                vo.getUserObject().setDeepLevel(deep);
                vOrgs.add(vo);
            }

        }
        DefaultComboBoxModel model = new DefaultComboBoxModel(vOrgs);
        jcb.setModel(model);
        jcb.setRenderer(new ViewOrOrgComboBoxCellRenderer());
    }

    /**
     * The model starts with a null root until the first updateTree. Single mode uses the plain
     * renderer, and multi mode uses the selectable renderer that matches SelectableTree.
     */
    private void initTree()
    {
        treeModel = new SelectableTreeModel(null);
        jTree1.setModel(treeModel);
        if (isSingleSelection())
        {
            jTree1.setCellRenderer(new ViewOrOrgTreeCellRenderer());
        } else
        {
            jTree1.setCellRenderer(new ViewOrOrgSelectableTreeCellRenderer());
        }
    }

    /**
     * Connects each agent to its listener field. The listeners are field initializers, so they
     * exist before this runs.
     */
    private void initListener()
    {
        queryViewAgent.addListener(queryViewAgentLis);
        queryViewTreeAgent.addListener(queryViewTreeAgentLis);
        addMutiPViewNodeAgent.addListener(addMutiPViewNodeAgentLis);
        addWrapperAgent.addListener(addOrgViewWrapperAgentLis);
        delOrgViewWrapperAndViewNodeAgent.addListener(delOrgViewWrapperAndViewNodeAgentLis);
        updateOrgViewWrapperAndViewNodeAgent.addListener(updateOrgViewWrapperAndViewNodeAgentLis);
        orgMgmtAgent.addListener(orgMgmtAgentListener);
        addMutiPViewAgent.addListener(addMutiPViewAgentListener);
        delMutiPViewAgent.addListener(delMutiPViewAgentListener);
        updateMutiPViewAgent.addListener(updateMutiPViewAgentListener);
        queryUnusedOrgsInViewAgent.addListener(queryUnusedOrgsInViewAgentListener);
        // Only SELECTED events start a load. A change of view also fires a DESELECTED event for
        // the old item, which would otherwise trigger a second query.
        mutiPViewCb.addItemListener(new ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    curView = (USMSOrgMutiPView) mutiPViewCb.getSelectedItem();
                    queryViewTreeAgent.startRemoteQuery(curView);
                }

            }
        });
        // Offers only next level for a node without a parent. Any other node gets both choices
        // with next level preselected. Then the same org check as adjustAddOrgOrderComboBox runs
        // on the new choice.
        jComboBox1.addItemListener(new ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Parent = box1Sel.getParent();
                if (box1Parent == null)
                {
                    jComboBox2.removeAllItems();
                    jComboBox2.addItem("下一个级别");
                    jComboBox2.setSelectedIndex(0);
                } else
                {
                    jComboBox2.removeAllItems();
                    jComboBox2.addItem("同级别");
                    jComboBox2.addItem("下一个级别");
                    jComboBox2.setSelectedIndex(1);
                }
                String jbox2v = (String) jComboBox2.getSelectedItem();
                if ("org".equals(box1Sel.getUserObject().getType())
                        && "下一个级别".equals(jbox2v))
                {
                    NLabelMessageTool.errorMessage(orgMsgLb, "机构节点下不能添加子节点");
                    orgMsgLb.setVisible(true);
                    confirmAddBtn.setEnabled(false);
                } else
                {
                    orgMsgLb.setVisible(false);
                    confirmAddBtn.setEnabled(true);
                }

            }
        });
        // Skips events with no new lead path, such as a cleared selection. Otherwise it refreshes
        // curSelectedNodes, notifies the panel's own listeners, and disables delete and rename for
        // a view node named "全部".
        jTree1.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
        {
            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
                TreePath path = e.getNewLeadSelectionPath();
                if (path == null)
                {
                    return;
                }
                selectedTreeNode();
                Object o = path.getLastPathComponent();
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = null;
                if (o != null)
                {
                    node = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) o;
                    fireTreeSelectionChanged(node);
                    // Org nodes have no view node, so for them the button states set by
                    // selectedTreeNode remain.
                    if (node.getUserObject().getViewNode()!=null&&node.getUserObject().getViewNode().getName()!=null)
                    {
                        if (node.getUserObject().getViewNode().getName().equals("全部"))
                        {
                            delViewNodeOrOrgBtn.setEnabled(false);
                            updateViewNodeOrOrgBtn.setEnabled(false);
                        }
                        else
                        {
                            delViewNodeOrOrgBtn.setEnabled(true);
                            updateViewNodeOrOrgBtn.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Listeners told about the lead selected node through fireTreeSelectionChanged.
     */
    private List<TreeSelectionChangedListener> listeners = new ArrayList<TreeSelectionChangedListener>();

    public void addTreeSelectionChangedListener(TreeSelectionChangedListener lis)
    {
        listeners.add(lis);
    }

    /**
     * Clears only the TreeSelectionChangedListener list. Listeners added to the JTree through
     * addJTreeLis are kept.
     */
    public void removeAllListeners()
    {
        listeners.clear();
    }

    /**
     * Called from the tree selection listener with the new lead node.
     */
    private void fireTreeSelectionChanged(SelectableTreeNode node)
    {
        for (TreeSelectionChangedListener lis : listeners)
        {
            lis.selectionChanged(node);
        }
    }

    /**
     * Builds the whole subtree before setRoot, so the model reports one structure change. Hiding
     * the root leaves the local "root" out of view, and every path is then expanded.
     */
    public void updateTree(ViewOrOrgWrap4TreeUI rootNode)
    {
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> root = new SelectableTreeNode(rootNode);
        jTree1.setRootVisible(false);
        buildChildNode(root);
        treeModel.setRoot(root);
        expandAll(jTree1, new TreePath(root), true);
    }

    /**
     * Recursive. Org nodes are leaves. A view node gets its org wrappers and child view nodes
     * merged into one list, sorted by sort order and added in that order, and each child view node
     * is expanded the same way.
     */
    private void buildChildNode(SelectableTreeNode<ViewOrOrgWrap4TreeUI> parent)
    {
        ViewOrOrgWrap4TreeUI wrapper = parent.getUserObject();
        if ("org".equals(wrapper.getType()))
        {
            //nothing to do
        } else if ("view".equals(wrapper.getType()))
        {

            USMSOrgMutiPViewNode viewNode = parent.getUserObject().getViewNode();
            parent.setAllowsChildren(true);
            List<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> childNodeList = new ArrayList<>();
            if (viewNode.getChildMutiPViewNodes() != null || viewNode.getChildOrgWrappers() != null)
            {

                for (USMSOrganizationViewWrapper child : viewNode.getChildOrgWrappers())
                {
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> childNode = new SelectableTreeNode(new ViewOrOrgWrap4TreeUI(child, ViewOrOrgWrapStatus.NORMAL));
                    childNodeList.add(childNode);
                }
                for (USMSOrgMutiPViewNode node : viewNode.getChildMutiPViewNodes())
                {
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> childNode = new SelectableTreeNode(new ViewOrOrgWrap4TreeUI(node, ViewOrOrgWrapStatus.NORMAL));
                    childNodeList.add(childNode);
                }
                // Collections.sort is stable, so with equal sort orders the org wrappers stay
                // ahead of the child view nodes. Orgs with order 2 and 0 and a view node with
                // order 1 come out as org 0, view 1, org 2.
                Collections.sort(childNodeList, viewNodeComparator);
                for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> child : childNodeList)
                {
                    parent.add(child);
                    if ("org".equals(child.getUserObject().getType()))
                    {
                        continue;
                    } else if ("view".equals(child.getUserObject().getType()))
                    {
                        buildChildNode(child);
                    }
                }
            }
        }
    }

    /**
     * Orders tree nodes by the sort order of their org wrapper or view node. The result is the
     * difference, so 3 against 5 gives -2 and the first node goes first.
     */
    private Comparator<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> viewNodeComparator = new Comparator<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>()
    {

        public int compare(SelectableTreeNode<ViewOrOrgWrap4TreeUI> o1, SelectableTreeNode<ViewOrOrgWrap4TreeUI> o2)
        {
            int o1sortOrder = "org".equals(o1.getUserObject().getType()) ? o1.getUserObject().getOrgWrapper().getSortOrder() : o1.getUserObject().getViewNode().getSortOrder();
            int o2sortOrder = "org".equals(o2.getUserObject().getType()) ? o2.getUserObject().getOrgWrapper().getSortOrder() : o2.getUserObject().getViewNode().getSortOrder();
            return (o1sortOrder - o2sortOrder);
        }
    };

    /**
     * Walks the children before acting on the path itself.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand)
    {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() > 0)
        {
            Enumeration e = node.children();
            while (e.hasMoreElements())
            {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand)
        {
            tree.expandPath(parent);
        } else
        {
            tree.collapsePath(parent);
        }
    }

    /**
     * Switches all twelve toolbar controls together, including refresh and the view combo box. The
     * query listeners disable them while loading.
     */
    public void setToolBarEnable(boolean flag)
    {
        this.refreshBtn.setEnabled(flag);
        this.addViewNodeOrOrgBtn.setEnabled(flag);
        this.delViewNodeOrOrgBtn.setEnabled(flag);
        this.updateViewNodeOrOrgBtn.setEnabled(flag);
        this.mgmtUnusedOrgBtn.setEnabled(flag);
        this.orgUpBtn.setEnabled(flag);
        this.orgDownBtn.setEnabled(flag);
        this.orgChgParentBtn.setEnabled(flag);
        this.addMutiPViewBtn.setEnabled(flag);
        this.delMutiPViewBtn.setEnabled(flag);
        this.modifyMutiPViewBtn.setEnabled(flag);
        this.mutiPViewCb.setEnabled(flag);
    }

    /**
     * Recursively records every view node by id and the wrappers of each by organization id,
     * including the local "root" and "unused_root" nodes. Both maps must exist before the call,
     * and the child lists must not be null, because they are iterated directly.
     */
    private void getOrgAndMutiPViewMap(USMSOrgMutiPViewNode mutiPViewNode)
    {
        if (mutiPViewNode == null)
        {
            return;
        }
        mutiPViewNodeMap.put(mutiPViewNode.getId(), mutiPViewNode);
        for (USMSOrganizationViewWrapper orgWrapper : mutiPViewNode.getChildOrgWrappers())
        {
            orgWrapperMap.put(orgWrapper.getOrg().getId(), orgWrapper);
        }

        for (USMSOrgMutiPViewNode childMutiPViewNode : mutiPViewNode.getChildMutiPViewNodes())
        {
            getOrgAndMutiPViewMap(childMutiPViewNode);
        }

    }

    /*****************************************************************************************************************************************************
     MUTI ACTION                                                                                                                                       LISTENER
     ****************************************************************************************************************************************************/
    private QueryViewAgentListener queryViewAgentLis = new QueryViewAgentListener()
    {
        // Shows WAIT in this panel and, if an owner is set, in its table and user-info areas, and
        // disables editing until the result arrives.
        @Override
        public void onStartQuery()
        {

            if (ump != null)
            {
                ump.getCard4table().show("WAIT");
                ump.getCard4userinfo().show("WAIT");
                ump.setUserEditToolbarEnable(false);
            }
            card4viewtree.show("WAIT");
            setToolBarEnable(false);
        }

        // Removes the views the user lacks "view_mutip_view" permission for from the received list
        // itself, then installs a new combo model. Choosing an item fires the combo item listener,
        // which loads that view's tree. onlyTVID takes priority. Otherwise the previous curView is
        // kept if the model still contains it, or the first view is used.
        @Override
        public void onFetchedResult(List<USMSOrgMutiPView> views)
        {
            viewCbModel = new SimpleObjectListModel<>();
            Iterator<USMSOrgMutiPView> it = views.iterator();
            while (it.hasNext())
            {
                USMSOrgMutiPView view = it.next();
                USMSUser curUser = UsmsClientContext.getCurrUser();
                boolean hasPermission = curUser.hasPermissionObject("usms", "view_mutip_view", USMSOrgMutiPView.class.getSimpleName(), view.getId());
                if (!hasPermission)
                {
                    it.remove();
                }
            }
            viewCbModel.setObjectList(views);
            mutiPViewCb.setModel(viewCbModel);

            if (!views.isEmpty())
            {
                if (!onlyTVID.isEmpty())
                {
                    USMSOrgMutiPView view1 = null;
                    // The loop does not stop at the first match, so if several views share the
                    // mpvid, the last one is selected.
                    for (USMSOrgMutiPView view : views)
                    {
                        if (onlyTVID.equals(view.getMpvid()))
                        {
                            view1 = view;
                        }
                    }
                    if (view1 == null)
                    {
                        card4viewtree.show("FAIL");
                        failureInfoPanel1.getInfoLabel().setText("错误的TVID");
                    } else
                    {
                        mutiPViewCb.setSelectedItem(view1);
                    }

                } else
                {
                    if (curView != null)
                    {
                        // The earlier curView is found through indexOf, so it only matches if the
                        // new list contains an equal view object.
                        int idx = viewCbModel.indexOf(curView);
                        if (idx >= 0)
                        {
                            mutiPViewCb.setSelectedIndex(idx);
                        } else
                        {
                            mutiPViewCb.setSelectedIndex(0);
                        }
                    } else
                    {
                        mutiPViewCb.setSelectedIndex(0);
                    }
                }
            } else
            {
                // With no visible views, the toolbar stays off and curView is cleared. The CONTENT
                // card shows whatever tree was there before.
                setToolBarEnable(false);
                curView = null;
                card4viewtree.show("CONTENT");
            }
        }

        // Re-enables only refresh and the view combo box, so the user can retry while the other
        // tools stay disabled.
        @Override
        public void onFetchResultFailed(String msg, int code)
        {
            card4viewtree.show("FAIL");
            failureInfoPanel1.getInfoLabel().setText("获取失败");
            refreshBtn.setEnabled(true);
            mutiPViewCb.setEnabled(true);
        }
    };

    private QueryViewTreeAgentListener queryViewTreeAgentLis = new QueryViewTreeAgentListener()
    {
        @Override
        public void onStartQuery()
        {
            if (ump != null)
            {
                ump.getCard4table().show("WAIT");
                ump.getCard4userinfo().show("WAIT");
                ump.setUserEditToolbarEnable(false);
            }
            card4viewtree.show("WAIT");
            setToolBarEnable(false);
        }

        // Wraps the fetched node in the local root, with sort order 1 so that the unused node,
        // which has 2, sorts after it. In modify_unused mode the tree build waits for the
        // unused-organization query. Otherwise the maps and tree are built here, and the fetched
        // view root is selected, which also fires the selection listener.
        @Override
        public void onFetchedResult(USMSOrgMutiPViewNode node)
        {
            curRoot = new USMSOrgMutiPViewNode();
            curRoot.setId("root");
            // Reads curView, so it relies on the view that started this query still being current.
            curRoot.setViewId(curView.getId());
            curRoot.setName("虚拟根节点");
            curRoot.setChildMutiPViewNodes(new ArrayList<USMSOrgMutiPViewNode>());
            curRoot.setChildOrgWrappers(new ArrayList<USMSOrganizationViewWrapper>());
            node.setSortOrder(Integer.valueOf(1));
            curRoot.getChildMutiPViewNodes().add(node);
            curViewTreeRoot = node;
            if (TREE_MODE_MODIFY_UNUSED.equals(treeMode))
            {
                queryUnusedOrgsInViewAgent.startRemoteQuery(curView);
            } else
            {

                orgWrapperMap = new HashMap<String, USMSOrganizationViewWrapper>();
                mutiPViewNodeMap = new HashMap<String, USMSOrgMutiPViewNode>();
                getOrgAndMutiPViewMap(curRoot);
                card4viewtree.show("CONTENT");
                ViewOrOrgWrap4TreeUI viewWrap = new ViewOrOrgWrap4TreeUI(curRoot, ViewOrOrgWrapStatus.NORMAL);
                updateTree(viewWrap);
                // The toolbar is switched on only when there is no owning panel.
                if (ump == null)
                {
                    setToolBarEnable(true);
                    jTree1.setEnabled(true);
                }
                // The fetched root is found again in the new tree and selected, so
                // curSelectedNodes points into the current tree instead of one replaced by
                // updateTree.
                curViewTreeRootNode = (SelectableTreeNode) MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode) treeModel.getRoot(), curViewTreeRoot);
                TreeNode nodes[] = treeModel.getPathToRoot(curViewTreeRootNode);
                TreePath path = new TreePath(nodes);
                jTree1.setSelectionPath(path);
            }
        }

        @Override
        public void onFetchResultFailed(String msg, int code)
        {
            card4viewtree.show("FAIL");
            failureInfoPanel1.getInfoLabel().setText("获取失败");
        }
    };

    /**
     * Used in modify_unused mode. It builds the "unused_root" node from the returned organizations
     * and then finishes the tree load the same way the view-tree listener does.
     */
    private QueryUnusedOrgsInViewAgentListener queryUnusedOrgsInViewAgentListener = new QueryUnusedOrgsInViewAgentListener()
    {

        public void onStartQuery()
        {
        }

        @Override
        public void onFetchedResult(List<USMSOrganization> orgs)
        {
            curUnusedViewNode = new USMSOrgMutiPViewNode();
            curUnusedViewNode.setId("unused_root");
            curUnusedViewNode.setName("该视图未展现的机构");
            curUnusedViewNode.setViewId(curView.getId());
            curUnusedViewNode.setChildOrgWrappers(new ArrayList<USMSOrganizationViewWrapper>());
            curUnusedViewNode.setChildMutiPViewNodes(new ArrayList<USMSOrgMutiPViewNode>());
            curUnusedViewNode.setSortOrder(Integer.valueOf(2));
            curRoot.getChildMutiPViewNodes().add(curUnusedViewNode);
            List<USMSOrganization> sortedOrgs = new ArrayList<USMSOrganization>(orgs);
            // Sorts by node level, then by each organization's own sort order. With A (level 2,
            // order 5), B (level 1, order 3) and C (level 1, order 1), the result is C, B, A.
            Collections.sort(sortedOrgs, new Comparator<USMSOrganization>()
            {
                public int compare(USMSOrganization o1, USMSOrganization o2)
                {
                    int c = Integer.compare(o1.getNodeLevel(), o2.getNodeLevel());
                    return c != 0 ? c : Integer.compare(o1.getSortOrder(), o2.getSortOrder());
                }
            });
            int order = 0;
            for (USMSOrganization org : sortedOrgs)
            {
                // Organizations of type node are left out, and the order counter does not advance
                // for them, so the wrappers that remain get consecutive numbers.
                if (org.getOrgType() == OrganizationType.node)
                {
                    continue;
                }
                USMSOrganizationViewWrapper wrapper = new USMSOrganizationViewWrapper();
                wrapper.setMutiPViewId(curView.getId());
                wrapper.setParentMutiPViewNodeId(curUnusedViewNode.getId());
                wrapper.setOrg(org);
                // The sort key is the organization's position after ordering by node level and
                // then by sort order, so lower levels always come first.
                wrapper.setSortOrder(order++);
                curUnusedViewNode.getChildOrgWrappers().add(wrapper);
            }

            // Same steps as the final branch of the view-tree listener, now with the unused node
            // under the local root.
            orgWrapperMap = new HashMap<String, USMSOrganizationViewWrapper>();
            mutiPViewNodeMap = new HashMap<String, USMSOrgMutiPViewNode>();
            getOrgAndMutiPViewMap(curRoot);
            card4viewtree.show("CONTENT");
            ViewOrOrgWrap4TreeUI viewWrap = new ViewOrOrgWrap4TreeUI(curRoot, ViewOrOrgWrapStatus.NORMAL);
            updateTree(viewWrap);
            if (ump == null)
            {
                setToolBarEnable(true);
                jTree1.setEnabled(true);
            }
            curViewTreeRootNode = (SelectableTreeNode) MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode) treeModel.getRoot(), curViewTreeRoot);
            TreeNode nodes[] = treeModel.getPathToRoot(curViewTreeRootNode);
            TreePath path = new TreePath(nodes);
            jTree1.setSelectionPath(path);
        }

        @Override
        public void onFetchResultFailed(String msg, int code)
        {
            // Shows the FAIL card without setting its text, so the label keeps whatever text it
            // had.
            card4viewtree.show("FAIL");
        }

    };

    private AddOrgViewWrapperAgentListener addOrgViewWrapperAgentLis = new AddOrgViewWrapperAgentListener()
    {
        @Override
        public void onAddStart()
        {
        }

        // Work is posted to the event thread. The listener finds the COMMITING tree node for the
        // wrapper and its parent view node by id, puts the wrapper in the parent's child list
        // (replacing an equal entry, appending, or creating the list), marks the node NORMAL,
        // selects it, expands the tree and records it in orgWrapperMap.
        @Override
        public void onAddSuccess(final USMSOrganizationViewWrapper wrapper)
        {

            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    orgProgressBar.setVisible(false);
                    orgProgressBar.setIndeterminate(false);
                    NLabelMessageTool.goodNewsMessage(orgMsgLb, "添加成功");
                    cancelBtn.setEnabled(true);
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = (SelectableTreeNode) MutiPViewUtils.searchNodebyOrgWrapper((SelectableTreeNode) treeModel.getRoot(), wrapper);
                    // The parent is found by the id that confirmAddBtnActionPerformed set on the
                    // wrapper, so it must already be in mutiPViewNodeMap from the last tree load
                    // or an earlier add.
                    USMSOrgMutiPViewNode parentMutiPViewNode = mutiPViewNodeMap.get(wrapper.getParentMutiPViewNodeId());
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> parentNode = (SelectableTreeNode) MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode) treeModel.getRoot(), parentMutiPViewNode);
                    if ((node != null) && (parentNode != null))
                    {
                        if (null != parentNode.getUserObject().getViewNode().getChildOrgWrappers())
                        {
                            if (parentNode.getUserObject().getViewNode().getChildOrgWrappers().contains(wrapper))
                            {
                                int index = parentNode.getUserObject().getViewNode().getChildOrgWrappers().indexOf(wrapper);
                                parentNode.getUserObject().getViewNode().getChildOrgWrappers().set(index, wrapper);
                            } else
                            {
                                parentNode.getUserObject().getViewNode().getChildOrgWrappers().add(wrapper);
                            }
                        } else
                        {
                            List<USMSOrganizationViewWrapper> l = new ArrayList<>();
                            l.add(wrapper);
                            parentNode.getUserObject().getViewNode().setChildOrgWrappers(l);
                        }
                        treeModel.nodeChanged(parentNode);
                        node.getUserObject().setStatus(ViewOrOrgWrapStatus.NORMAL);
                        treeModel.nodeChanged(node);
                        TreeNode nodes[] = treeModel.getPathToRoot(node);
                        TreePath path = new TreePath(nodes);
                        jTree1.setSelectionPath(path);
                        expandAll(jTree1, new TreePath(treeModel.getRoot()), true);
                        orgWrapperMap.put(wrapper.getOrg().getId(), wrapper);
                    }
                    // Calls TimeFairy.sleepIfNecessary on a background thread so the event thread
                    // stays free. The dialog close is then posted back to the event thread.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            TimeFairy tf = new TimeFairy();
                            tf.sleepIfNecessary();
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    cancelBtnActionPerformed(null);
                                }
                            });
                        }
                    }.start();
                }
            });
        }

        // Shows the server's message and re-enables cancel so the dialog can be closed. The other
        // inputs stay locked.
        @Override
        public void onAddFailed(int code, String msg)
        {
            orgProgressBar.setVisible(false);
            orgProgressBar.setIndeterminate(false);
            NLabelMessageTool.errorMessage(orgMsgLb, "添加失败，" + msg + "！");
            cancelBtn.setEnabled(true);
        }
    };

    private AddMutiPViewNodeAgentListener addMutiPViewNodeAgentLis = new AddMutiPViewNodeAgentListener()
    {
        @Override
        public void onAddStart()
        {
        }

        // Same steps as the org-wrapper listener, using the child view-node list and
        // mutiPViewNodeMap. Registering the new node there makes it usable as a parent for later
        // adds.
        @Override
        public void onAddSuccess(final USMSOrgMutiPViewNode mutiPViewNode)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    orgProgressBar.setVisible(false);
                    orgProgressBar.setIndeterminate(false);
                    NLabelMessageTool.goodNewsMessage(orgMsgLb, "添加成功");
                    cancelBtn.setEnabled(true);
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = (SelectableTreeNode) MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode) treeModel.getRoot(), mutiPViewNode);
                    USMSOrgMutiPViewNode parentMutiPViewNode = mutiPViewNodeMap.get(mutiPViewNode.getParentMutiPViewNodeId());
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> parentNode = (SelectableTreeNode) MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode) treeModel.getRoot(), parentMutiPViewNode);

                    if ((node != null) && (parentNode != null))
                    {
                        if (null != parentNode.getUserObject().getViewNode().getChildMutiPViewNodes())
                        {
                            if (parentNode.getUserObject().getViewNode().getChildMutiPViewNodes().contains(mutiPViewNode))
                            {
                                int index = parentNode.getUserObject().getViewNode().getChildMutiPViewNodes().indexOf(mutiPViewNode);
                                parentNode.getUserObject().getViewNode().getChildMutiPViewNodes().set(index, mutiPViewNode);
                            } else
                            {
                                parentNode.getUserObject().getViewNode().getChildMutiPViewNodes().add(mutiPViewNode);
                            }
                        } else
                        {
                            List<USMSOrgMutiPViewNode> l = new ArrayList<>();
                            l.add(mutiPViewNode);
                            parentNode.getUserObject().getViewNode().setChildMutiPViewNodes(l);
                        }
                        treeModel.nodeChanged(parentNode);
                        node.getUserObject().setStatus(ViewOrOrgWrapStatus.NORMAL);
                        treeModel.nodeChanged(node);
                        TreeNode nodes[] = treeModel.getPathToRoot(node);
                        TreePath path = new TreePath(nodes);
                        jTree1.setSelectionPath(path);
                        expandAll(jTree1, new TreePath(treeModel.getRoot()), true);
                        mutiPViewNodeMap.put(mutiPViewNode.getId(), mutiPViewNode);
                    }
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            TimeFairy tf = new TimeFairy();
                            tf.sleepIfNecessary();
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    cancelBtnActionPerformed(null);
                                }
                            });
                        }
                    }.start();
                }
            });
        }

        @Override
        public void onAddFailed(int code, String msg)
        {
            orgProgressBar.setVisible(false);
            orgProgressBar.setIndeterminate(false);
            NLabelMessageTool.errorMessage(orgMsgLb, "添加失败，" + msg + "！");
            cancelBtn.setEnabled(true);
        }
    };

    private DelOrgViewWrapperAndViewNodeAgentListener delOrgViewWrapperAndViewNodeAgentLis = new DelOrgViewWrapperAndViewNodeAgentListener()
    {
        @Override
        public void onDelStart()
        {

        }

        // For each selected node, removes it from the id map and from its parent's child list,
        // then removes it from the tree and selects the root. This relies on curSelectedNodes
        // still holding the nodes the delete was sent for.
        @Override
        public void onDelSuccess()
        {
            for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> node : curSelectedNodes)
            {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> parent = node.getParent();
                if ("org".equals(node.getUserObject().getType()))
                {
                    orgWrapperMap.remove(node.getUserObject().getOrgWrapper().getOrg().getId());
                    parent.getUserObject().getViewNode().getChildOrgWrappers().remove(node.getUserObject().getOrgWrapper());
                } else if ("view".equals(node.getUserObject().getType()))
                {
                    mutiPViewNodeMap.remove(node.getUserObject().getViewNode().getId());
                    parent.getUserObject().getViewNode().getChildMutiPViewNodes().remove(node.getUserObject().getViewNode());
                }
                if (node != null)
                {
                    node.getUserObject().setStatus(ViewOrOrgWrapStatus.NORMAL);
                    treeModel.removeNodeFromParent(node);
                    treeModel.nodeChanged(node);
                    jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
                }
            }
        }

        // Returns every selected node to NORMAL and repaints it, then reports the server message.
        @Override
        public void onDelFailed(int code, String msg)
        {
            for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> node : curSelectedNodes)
            {
                node.getUserObject().setStatus(ViewOrOrgWrapStatus.NORMAL);
                treeModel.nodeChanged(node);
            }
            UIUtilities.errorDlg(MutiPViewPanel.this, "删除失败，" + msg + "！");
        }
    };

    /**
     * Locks the two view fields and shows progress while the add-view call runs.
     */
    private AddMutiPViewAgentListener addMutiPViewAgentListener = new AddMutiPViewAgentListener()
    {
        @Override
        public void onAddStart()
        {
            viewNameTxf.setEnabled(false);
            viewIdTxf.setEnabled(false);
            addViewProcessBar.setIndeterminate(true);
            addViewProcessBar.setVisible(true);
            NLabelMessageTool.infoMessage(addViewMsgLb, "正在添加");
            addViewMsgLb.setVisible(true);
        }

        // Adds the new view to the combo box and selects it, which fires the item listener and
        // loads the new view's tree. The dialog closes after the background wait.
        @Override
        public void onAddSuccess(USMSOrgMutiPView mutiPView)
        {
            viewNameTxf.setEnabled(true);
            viewIdTxf.setEnabled(true);
            addViewProcessBar.setIndeterminate(false);
            addViewProcessBar.setVisible(false);
            NLabelMessageTool.goodNewsMessage(addViewMsgLb, "添加成功");
            mutiPViewCb.addItem(mutiPView);
            mutiPViewCb.setSelectedItem(mutiPView);
            new Thread()
            {
                @Override
                public void run()
                {
                    TimeFairy tf = new TimeFairy();
                    tf.sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            cancelAddViewBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        @Override
        public void onAddFailed(int code, String msg)
        {
            viewNameTxf.setEnabled(true);
            viewIdTxf.setEnabled(true);
            addViewProcessBar.setIndeterminate(false);
            addViewProcessBar.setVisible(false);
            NLabelMessageTool.errorMessage(addViewMsgLb, "添加失败," + msg + "！");
        }
    };

    private DelMutiPViewAgentListener delMutiPViewAgentListener = new DelMutiPViewAgentListener()
    {
        @Override
        public void onDelStart()
        {
            delViewProcessBar.setIndeterminate(true);
            delViewProcessBar.setVisible(true);
            NLabelMessageTool.infoMessage(delViewMsgLb, "正在删除");
            delViewMsgLb.setVisible(true);
        }

        // Removes curView from the combo box, which changes the selection and so loads another
        // view's tree through the item listener.
        @Override
        public void onDelSuccess()
        {
            delViewProcessBar.setIndeterminate(false);
            delViewProcessBar.setVisible(false);
            NLabelMessageTool.goodNewsMessage(delViewMsgLb, "删除成功");
            mutiPViewCb.removeItem(curView);
            new Thread()
            {
                @Override
                public void run()
                {
                    TimeFairy tf = new TimeFairy();
                    tf.sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            cancelDelViewBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        // Shows a fixed failure text. The server message is not displayed here.
        @Override
        public void onDelFailed(int code, String msg)
        {
            delViewProcessBar.setIndeterminate(false);
            delViewProcessBar.setVisible(false);
            NLabelMessageTool.errorMessage(delViewMsgLb, "删除失败");
        }
    };

    private UpdateMutiPViewAgentListener updateMutiPViewAgentListener = new UpdateMutiPViewAgentListener()
    {
        // Locks the update fields and shows progress while the view update runs.
        @Override
        public void onUpdateStart()
        {
            viewNameTxf4update.setEnabled(false);
            viewIdTxf4update.setEnabled(false);
            updateViewProcessBar.setIndeterminate(true);
            updateViewProcessBar.setVisible(true);
            NLabelMessageTool.infoMessage(updateViewMsgLb, "正在修改");
            updateViewMsgLb.setVisible(true);
        }

        // Swaps the returned view into the model at curView's old index and selects it. Selecting
        // it fires the item listener, which sets curView to the new object and reloads its tree.
        @Override
        public void onUpdateSuccess(USMSOrgMutiPView mutiPView)
        {
            viewNameTxf4update.setEnabled(true);
            viewIdTxf4update.setEnabled(true);
            updateViewProcessBar.setIndeterminate(false);
            updateViewProcessBar.setVisible(false);
            NLabelMessageTool.goodNewsMessage(updateViewMsgLb, "修改成功");
            int idx = viewCbModel.indexOf(curView);
            viewCbModel.remove(idx);
            viewCbModel.add(idx, mutiPView);
            mutiPViewCb.setSelectedItem(mutiPView);
            new Thread()
            {
                @Override
                public void run()
                {
                    TimeFairy tf = new TimeFairy();
                    tf.sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            cancelUpdateViewBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        @Override
        public void onUpdateFailed(int code, String msg)
        {
            viewNameTxf4update.setEnabled(true);
            viewIdTxf4update.setEnabled(true);
            updateViewProcessBar.setIndeterminate(false);
            updateViewProcessBar.setVisible(false);
            NLabelMessageTool.errorMessage(updateViewMsgLb, "修改失败," + msg + "！");
        }
    };

    /**
     * Listener for node renames. Start marks the first selected node COMMITING. Success puts the
     * server's wrapper or view node into that node's user object and marks it NORMAL. Failure
     * restores NORMAL, repaints the node and shows the message.
     */
    private UpdateOrgViewWrapperAndViewNodeAgentListener updateOrgViewWrapperAndViewNodeAgentLis = new UpdateOrgViewWrapperAndViewNodeAgentListener()
    {
        @Override
        public void onUpdateStart()
        {
            NLabelMessageTool.infoMessage(updateMsgLb, "正在修改");
            updateMsgLb.setVisible(true);
            updateProcessPanel.setIndeterminate(true);
            updateProcessPanel.setVisible(true);
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            curNode.getUserObject().setStatus(ViewOrOrgWrapStatus.COMMITING);
        }

        @Override
        public void onUpdateSuccess(List<USMSOrganizationViewWrapper> orgWrapperList, List<USMSOrgMutiPViewNode> mutiPViewNodeList)
        {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            if ("org".equals(curNode.getUserObject().getType()))
            {
                curNode.getUserObject().setStatus(ViewOrOrgWrapStatus.NORMAL);
                // Only the tree node's user object is replaced. The parent view node's child list
                // and the id maps keep the object from before the rename.
                curNode.getUserObject().setOrgWrapper(orgWrapperList.get(0));
            } else if ("view".equals(curNode.getUserObject().getType()))
            {
                curNode.getUserObject().setStatus(ViewOrOrgWrapStatus.NORMAL);
                curNode.getUserObject().setViewNode(mutiPViewNodeList.get(0));
            }

            NLabelMessageTool.goodNewsMessage(updateMsgLb, "修改成功");
            updateProcessPanel.setIndeterminate(false);
            updateProcessPanel.setVisible(false);
            new Thread()
            {
                @Override
                public void run()
                {
                    TimeFairy tf = new TimeFairy();
                    tf.sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            cancelUpdateBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        @Override
        public void onUpdateFailed(int code, String msg)
        {
            NLabelMessageTool.errorMessage(updateMsgLb, "修改失败," + msg + "！");
            updateProcessPanel.setIndeterminate(false);
            updateProcessPanel.setVisible(false);
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            curNode.getUserObject().setStatus(ViewOrOrgWrapStatus.NORMAL);
            treeModel.nodeChanged(curNode);
        }
    };

    /**
     * Handles renames of unused-organization nodes. This panel calls only startUpdateOrg, so the
     * add and delete callbacks have nothing to do.
     */
    private OrgMgmtAgentListener orgMgmtAgentListener = new OrgMgmtAgentListener()
    {
        @Override
        public void onStartCommiting(List<USMSOrganization> orgs)
        {
            NLabelMessageTool.infoMessage(updateMsgLb, "正在修改");
            updateMsgLb.setVisible(true);
            updateProcessPanel.setIndeterminate(true);
            updateProcessPanel.setVisible(true);
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            curNode.getUserObject().setStatus(ViewOrOrgWrapStatus.COMMITING);
        }

        @Override
        public void onAddOrgsSuc(List<USMSOrganization> orgs)
        {
        }

        // Puts the returned organization into the existing wrapper of the first selected node and
        // restores NORMAL.
        @Override
        public void onUpdateOrgsSuc(List<USMSOrganization> orgs)
        {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            if ("org".equals(curNode.getUserObject().getType()))
            {
                curNode.getUserObject().setStatus(ViewOrOrgWrapStatus.NORMAL);
                curNode.getUserObject().getOrgWrapper().setOrg(orgs.get(0));
            } else if ("view".equals(curNode.getUserObject().getType()))
            {
            }

            NLabelMessageTool.goodNewsMessage(updateMsgLb, "修改成功");
            updateProcessPanel.setIndeterminate(false);
            updateProcessPanel.setVisible(false);
            new Thread()
            {
                @Override
                public void run()
                {
                    TimeFairy tf = new TimeFairy();
                    tf.sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            cancelUpdateBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        @Override
        public void onDelOrgsSuc(List<USMSOrganization> orgs)
        {
        }

        // Restores the node's NORMAL status and repaints it so it can be edited again.
        @Override
        public void onCommitingFailed(List<USMSOrganization> orgs, int code, String msg, String type)
        {
            NLabelMessageTool.errorMessage(updateMsgLb, "修改失败," + msg + "！");
            updateProcessPanel.setIndeterminate(false);
            updateProcessPanel.setVisible(false);
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            curNode.getUserObject().setStatus(ViewOrOrgWrapStatus.NORMAL);
            treeModel.nodeChanged(curNode);
        }

    };

    /*****************************************************************************************************************************************************
     FOR TEST                                                                                                                                          DEMO
     ****************************************************************************************************************************************************/
    public static void main(String args[])
    {
        // Points both the client context and the service configuration at a local server, and
        // installs a user whose login name is USMSUser.SYS_USER_ID.
        try
        {
            UsmsClientContext.setUsmsServerAddr(new URL("http://localhost:8090/usms-web/rpc"));
            ServiceConfig.setUsmsServerURL(new URL("http://localhost:8090/usms-web/rpc"));
            // No login here; the panel and its renderer filter by the current user's permissions.
            USMSUser sys = new USMSUser();
            sys.setLoginName(USMSUser.SYS_USER_ID);
            UsmsClientContext.setCurrUser(sys);
        } catch (MalformedURLException ex)
        {
            ex.printStackTrace();
        }
        JFrame jf = new JFrame();
        jf.setLayout(new BorderLayout());
        // Default single-selection, final-mode panel. init() starts the view-list load that fills
        // it.
        MutiPViewPanel tvp = new MutiPViewPanel();
        tvp.init();
        jf.add(tvp, BorderLayout.CENTER);
        jf.setSize(300, 700);
        jf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        jf.setVisible(true);
    }

    /*****************************************************************************************************************************************************
     INIT UI                                                                                                                                           AREA
     ****************************************************************************************************************************************************/
    private void initUI()
    {
        // The move and reparent buttons are hidden, so their empty handlers are not reachable from
        // this toolbar.
        orgUpBtn.setVisible(false);
        orgDownBtn.setVisible(false);
        orgChgParentBtn.setVisible(false);
        // Wraps the card panel so listeners can switch between the WAIT, FAIL and CONTENT cards by
        // name.
        card4viewtree = new CardLayoutWrapper(jPanel3);
        // Single mode uses a plain JTree. Multi mode uses SelectableTree, which getSelectionOrgs
        // casts to. jTree1 is created here, so initModel and initTree must run after this method.
        if (isSingleSelection())
        {
            jTree1 = new JTree();
        } else
        {
            jTree1 = new SelectableTree();
            jTree1.setDragEnabled(true);
        }
        jTree1.setDropMode(DropMode.ON_OR_INSERT);
        jScrollPane1.getViewport().add(jTree1);
        jScrollPane1.setBorder(null);
        // Modify-unused mode hides view switching and the unused-organization button, leaving only
        // node editing.
        if (TREE_MODE_MODIFY_UNUSED.equals(treeMode))
        {
            mgmtUnusedOrgBtn.setVisible(false);
            jToolBar2.setVisible(false);
        } else
        {
            mgmtUnusedOrgBtn.setVisible(true);
            jToolBar2.setVisible(true);
        }
        NToolTip.attach(addViewNodeOrOrgBtn, "添加机构或视图节点");
        NToolTip.attach(delViewNodeOrOrgBtn, "删除机构或视图节点");
        NToolTip.attach(updateViewNodeOrOrgBtn, "修改机构或视图节点");
        NToolTip.attach(mgmtUnusedOrgBtn, "维护未使用机构节点");
        NToolTip.attach(addMutiPViewBtn, "添加视图");
        NToolTip.attach(modifyMutiPViewBtn, "修改视图");
        NToolTip.attach(delMutiPViewBtn, "删除视图");
        // Each text field is capped at 64 characters as it is typed, the same bound the confirm
        // handlers check.
        orgNameTxFd.setDocument(new JTextFieldLimit(64));
        viewNameTxf.setDocument(new JTextFieldLimit(64));
        viewIdTxf.setDocument(new JTextFieldLimit(64));
        viewNameTxf4update.setDocument(new JTextFieldLimit(64));
        viewIdTxf4update.setDocument(new JTextFieldLimit(64));
        nodeName4update.setDocument(new JTextFieldLimit(64));
    }

    /*****************************************************************************************************************************************************
     INIT MODEL                                                                                                                                        AREA
     ****************************************************************************************************************************************************/
    private void initModel()
    {
        // Starts with an empty view model and fills the node-type combo box with the two labels
        // that confirmAddBtnActionPerformed matches. The first label, org, is preselected.
        viewCbModel = new SimpleObjectListModel<>();
        mutiPViewCb.setModel(viewCbModel);
        nodeTypeModel = new SimpleObjectListModel<>();
        nodeTypeModel.add(NODE_TYPE_ORG);
        nodeTypeModel.add(NODE_TYPE_VIEW_NODE);
        jComboBox5.setModel(nodeTypeModel);
        jComboBox5.setSelectedIndex(0);
        // Enables dragging in both modes, overriding the plain JTree's default. setViewEditable
        // can switch it off again.
        jTree1.setDragEnabled(true);
        jTree1.setTransferHandler(new ViewTreeTransferHandler());
    }

    /**
     * Package-private way to show or hide the view toolbar and the unused-organization button
     * together.
     */
    void setCompEnabled(boolean b)
    {
        jToolBar2.setVisible(b);
        mgmtUnusedOrgBtn.setVisible(b);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addMutiPViewBtn;
    private JLabel addViewMsgLb;
    private JButton addViewNodeOrOrgBtn;
    private JPanel addViewNodeOrOrgPane;
    private JPanel addViewPane;
    private NProcessingPanel addViewProcessBar;
    private JButton cancelAddViewBtn;
    private JButton cancelBtn;
    private JButton cancelDelViewBtn;
    private JButton cancelUpdateBtn;
    private JButton cancelUpdateViewBtn;
    private JButton comfirmDelViewBtn;
    private JButton confirmAddBtn;
    private JButton confirmAddViewBtn;
    private JButton confirmUpdateBtn;
    private JButton confirmUpdateViewBtn;
    private JButton delMutiPViewBtn;
    private JLabel delViewMsgLb;
    private JButton delViewNodeOrOrgBtn;
    private JPanel delViewPane;
    private NProcessingPanel delViewProcessBar;
    private JLabel delViewPrompt;
    private FailureInfoPanel failureInfoPanel1;
    /**
     * Location anchor in the add dialog: the node the new node goes beside or under.
     */
    private JComboBox jComboBox1;
    /**
     * Level choice, same level or next level, compared by text.
     */
    private JComboBox jComboBox2;
    /**
     * Ordering anchor, listing either the location anchor's siblings or its children.
     */
    private JComboBox jComboBox3;
    /**
     * Before or after the ordering anchor, read by index.
     */
    private JComboBox jComboBox4;
    /**
     * Node type: an org or a view node.
     */
    private JComboBox jComboBox5;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Card host for the waiting, failure and tree views.
     */
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;
    private JToolBar jToolBar2;
    private JButton mgmtUnusedOrgBtn;
    private JButton modifyMutiPViewBtn;
    /**
     * View selector. Its item listener loads the tree of each newly selected view.
     */
    private JComboBox mutiPViewCb;
    private JTextField nodeName4update;
    private JButton orgChgParentBtn;
    private JButton orgDownBtn;
    private JLabel orgMsgLb;
    private JTextField orgNameTxFd;
    /**
     * Indeterminate while an add call runs, hidden otherwise.
     */
    private JProgressBar orgProgressBar;
    private JButton orgUpBtn;
    private JButton refreshBtn;
    private JLabel updateMsgLb;
    private NProcessingPanel updateProcessPanel;
    private JLabel updateViewMsgLb;
    private JButton updateViewNodeOrOrgBtn;
    private JPanel updateViewNodeOrOrgPane;
    private JPanel updateViewPane;
    private NProcessingPanel updateViewProcessBar;
    private JTextField viewIdTxf;
    private JTextField viewIdTxf4update;
    private JTextField viewNameTxf;
    private JTextField viewNameTxf4update;
    private WaitingPanel waitingPanel1;
    // End of variables declaration//GEN-END:variables
}
