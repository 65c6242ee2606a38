/*
 * Swing panel that edits one organization multi-view as a tree. It loads the list of views, then,
 * for the chosen view, fetches that view's node tree and the organizations not placed in it, and
 * shows both under a hidden virtual root. Every server call goes through an asynchronous agent,
 * and each agent's listener, registered in initListener, updates the tree model, the id-keyed maps
 * and the dialog panes. Toolbar buttons open panes built in initComponents for adding, renaming
 * and deleting nodes or views. The constructor must create jTree1 in initUI before the later init
 * steps touch it, and init starts the first load.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.NActionPane;
import com.mitavio.ui.NLabelMessageTool;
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
import com.mitavio.usm.client.util.MutiPViewUtils;
import com.mitavio.usm.common.OrganizationType;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;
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
import java.util.List;
import java.util.Map;
import java.util.Vector;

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
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 所有属于一个组织视图的机构和机构视图分类都在这里进行整体的编辑操作。
 */
public class UnusedTreeViewPanel extends JPanel {

    /**
     * 代表机构视图包装器的树的模型
     */
    private SelectableTreeModel<ViewOrOrgWrap4TreeUI> treeModel = null;
    /**
     * 选择组织视图的下拉框模型
     */
    private SimpleObjectListModel<USMSOrgMutiPView> viewCbModel = null;
    /**
     * 节点类型的下拉框模型
     */
    private SimpleObjectListModel<String> nodeTypeModel = null;
    /**
     * 添加节点时节点类型下拉框中显示的文字
     */
    private static final String NODE_TYPE_ORG = "机构节点";
    /**
     * Both node type labels are repeated as literals in initModel, and
     * confirmAddBtnActionPerformed compares jComboBox5's selection with these constants. The two
     * places must spell them identically; if they differ, the organization, its wrapper and the
     * view node all stay null.
     */
    private static final String NODE_TYPE_VIEW_NODE = "视图分类节点";
    /**
     * 当前选择的组织试图
     */
    private USMSOrgMutiPView curView = null;
    /**
     * 包含试图树和加载中、加载失败面板的CardLayout的封装
     */
    private CardLayoutWrapper card4viewtree = null;
    /**
     * 当前选择的机构列
     */
    private List<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> curSelectedNodes = new ArrayList();
    /**
     * 查询组织试图树的代理
     */
    private QueryViewTreeAgent queryViewTreeAgent = new QueryViewTreeAgent();
    /**
     * 查询组织视图的代理
     */
    private QueryViewAgent queryViewAgent = new QueryViewAgent();
    /*
     * 查询该组织视图中未展现出来的那些机构
     */
    private QueryUnusedOrgsInViewAgent queryUnusedOrgsInViewAgent = new QueryUnusedOrgsInViewAgent();
    /*
     * 添加组织机构和组织节点的代理
     */
    private AddOrgViewWrapperAgent addWrapperAgent = new AddOrgViewWrapperAgent();
    /**
     * 添加组织树节点的代理
     */
    private AddMutiPViewNodeAgent addTreeViewNodeAgent = new AddMutiPViewNodeAgent();
    /*
     * 删除机构节点和机构包装类
     */
    private DelOrgViewWrapperAndViewNodeAgent delOrgViewWrapperAndViewNodeAgent = new DelOrgViewWrapperAndViewNodeAgent();
    /*
     * 更新单位节点和单位包装类
     */
    private UpdateOrgViewWrapperAndViewNodeAgent updateOrgViewWrapperAndViewNodeAgent = new UpdateOrgViewWrapperAndViewNodeAgent();
    /*
     * 更新组织机构的代理
     */
    private OrgMgmtAgent orgMgmtAgent = new OrgMgmtAgent();
    /**
     * 添加组织试图的代理
     */
    private AddMutiPViewAgent addTreeViewAgent = new AddMutiPViewAgent();
    /**
     * 删除组织试图的代理
     */
    private DelMutiPViewAgent delTreeViewAgent = new DelMutiPViewAgent();
    /**
     * 更新组织试图的代理
     */
    private UpdateMutiPViewAgent updateTreeViewAgent = new UpdateMutiPViewAgent();
    /**
     * 记载当前树中机构的Map
     * key:机构id；
     * value：这个机构在树中的一个表现形式（对应的机构节点）
     */
    private Map<String, USMSOrganizationViewWrapper> orgWrapperMap = null;
    /**
     * 记载当前试图下的TreeViewNodeMap
     * Key:节点id;
     * Value:节点
     */
    private Map<String, USMSOrgMutiPViewNode> treeViewNodeMap = null;
    /**
     * 当前未使用节点的View对象
     */
    private USMSOrgMutiPViewNode curUnusedViewNode = null;
    /**
     * 当前试图的虚拟根节点
     */
    private USMSOrgMutiPViewNode curRoot = null;
    /**
     * 当前视图的树的根节点
     */
    private USMSOrgMutiPViewNode curViewTreeRoot = null;
    /**
     * 当前的存在于树中的视图的对应的树节点
     */
    private SelectableTreeNode<ViewOrOrgWrap4TreeUI> curViewTreeRootNode = null;
    /**
     * 展现组织试图的树
     */
    private JTree jTree1 = null;
    /**
     * 表达此树的选择模式；“single”代表单选模式，其他一切字符串都代表多选模式
     */
    private String selectionMode = "single";//默认单选模式
    /**
     * 定义了“单选模式”
     */
    public static final String SELECTION_MODE_SINGLE = "single";
    /**
     * 定义了“多选模式”
     */
    public static final String SELECTION_MODE_MUTI = "muti";

    /**
     * Generated widgets. In the add pane, jComboBox5 picks the node type and jComboBox1 the anchor
     * node. jComboBox2 chooses same level or next level, jComboBox3 the reference sibling or
     * child, and jComboBox4 whether the new node goes before or after that reference. jPanel3
     * holds the WAIT, FAIL and CONTENT cards switched through card4viewtree. nActionPane1 to
     * nActionPane5 carry the message label and progress bar of the five dialog panes.
     */
    private JButton addTreeViewBtn;
    private JButton addViewNodeOrOrgBtn;
    private JPanel addViewNodeOrOrgPane;
    private JPanel addViewPane;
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
    private JButton delTreeViewBtn;
    private JButton delViewNodeOrOrgBtn;
    private JPanel delViewPane;
    private JLabel delViewPrompt;
    private FailureInfoPanel failureInfoPanel1;
    private JButton jButton1;
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JComboBox jComboBox3;
    private JComboBox jComboBox4;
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
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;
    private JToolBar jToolBar2;
    private JButton modifyTreeViewBtn;
    private NActionPane nActionPane1;
    private NActionPane nActionPane2;
    private NActionPane nActionPane3;
    private NActionPane nActionPane4;
    private NActionPane nActionPane5;
    private JTextField nodeName4update;
    private JButton orgChgParentBtn;
    private JButton orgDownBtn;
    private JTextField orgNameTxFd;
    private JButton orgUpBtn;
    private JComboBox treeViewCb;
    private JButton updateViewNodeOrOrgBtn;
    private JPanel updateViewNodeOrOrgPane;
    private JPanel updateViewPane;
    private JTextField viewIdTxf;
    private JTextField viewIdTxf4update;
    private JTextField viewNameTxf;
    private JTextField viewNameTxf4update;
    private WaitingPanel waitingPanel1;
    
    /**
     * Defaults to single selection, so the tree is a plain JTree drawn by
     * ViewOrOrgTreeCellRenderer.
     */
    public UnusedTreeViewPanel() {
        this(SELECTION_MODE_SINGLE);//默认单选模式
    }

    /**
     * construct a UnusedTreeViewPanel.
     * @param selectionMode "single" OR any other string(for mutiple).
     */
    public UnusedTreeViewPanel(String selectionMode) {
        // The widgets must exist first, and selectionMode must be stored before initUI, which
        // picks the tree class from it. initModel, initTree and initListener all dereference
        // jTree1, which only initUI creates, so this order cannot be shuffled. Nothing is loaded
        // yet; a caller still has to run init.
        initComponents();
        this.selectionMode = selectionMode;
        initUI();
        initModel();
        initTree();
        initListener();
    }

    /**
     * 初始化UnusedTreeViewPanel
     */
    public void init() {
        // Only starts the view-list query. The tree itself comes later through a chain:
        // queryViewAgentLis selects a view in treeViewCb, the combo's item listener queries that
        // view's tree, queryViewTreeAgentLis then queries the unused organizations, and
        // queryUnusedOrgsInViewAgentListener builds the tree.
        queryViewAgent.startRemoteQuery();
    }

    /**
     * 实际上就是刷新视图的下拉框。
     */
    public void refresh() {
        // Passes null because jButton1ActionPerformed never reads its event. The effect is the
        // same as init: the view list is reloaded and, through the combo selection, the current
        // view's tree.
        jButton1ActionPerformed(null);
    }

    /**
     * 为树添加选择监听器
     */
    public void addJTreeLis(TreeSelectionListener lis) {
        // A null listener is ignored. Listeners added here run alongside the panel's own selection
        // listener, which rebuilds curSelectedNodes.
        if (lis != null) {
            jTree1.addTreeSelectionListener(lis);
        }
    }

    /**
     * set the viewPanel editable
     *
     * @param flag
     */
    public void setViewEditable(boolean flag) {
        // Hides the node toolbar and the three view buttons together. The view combo on jToolBar2
        // stays usable, so a read-only panel can still switch between views.
        jToolBar1.setVisible(flag);
        addTreeViewBtn.setVisible(flag);
        delTreeViewBtn.setVisible(flag);
        modifyTreeViewBtn.setVisible(flag);
        jTree1.setDragEnabled(flag);//同时设定可以拖动或者不可以拖动
    }

    /**
     * mode is one of the TreeSelectionModel constants. It is separate from selectionMode, which
     * only chose the tree class and renderer at construction.
     */
    public void setTreeSelectionMode(int mode) {
        jTree1.getSelectionModel().setSelectionMode(mode);
    }

    /**
     * Returns a new list that is empty when nothing qualifies. Single mode reads the one selection
     * path, while any other mode reads the leaves marked in the SelectableTree. Only nodes whose
     * wrapper type is "org" contribute, so view nodes, including the unused bucket, are skipped.
     */
    public List<USMSOrganization> getSelectionOrgs() {
        List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
        if (isSingleSelection()) {
            TreePath p = jTree1.getSelectionPath();
            if (p != null) {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) p.getLastPathComponent();
                if ("org".equals(sel.getUserObject().getType())) {
                    orgs.add(sel.getUserObject().getOrgWrapper().getOrg());
                }
            }
        } else {
            // The cast holds because initUI creates a SelectableTree whenever isSingleSelection is
            // false.
            SelectableTree st = (SelectableTree) jTree1;
            List<SelectableTreeNode> sels = st.getSelectedLeaves();
            for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> s : sels) {
                if ("org".equals(s.getUserObject().getType())) {
                    orgs.add(s.getUserObject().getOrgWrapper().getOrg());
                }
            }
        }
        return orgs;
    }
    
    
    /**
     * @return the ids in a rule that the relationships of organizations will not be destroyed.
     */
    public List<String> getOrderedToQueryOrgs() {
        // Refreshes curSelectedNodes from the tree first. When nothing is selected, that call
        // leaves the previous list in place, so the result then reflects the last non-empty
        // selection.
        selectedTreeNode();
        // Keyed by organization id, so overlapping subtrees count once. For example, selecting a
        // view node and one organization beneath it adds that organization a single time.
        Map<String, USMSOrganization> toQueryNodesMap = new HashMap();
        for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> node : curSelectedNodes) {
            if ("org".equals(node.getUserObject().getType())) {
                toQueryNodesMap.put(node.getUserObject().getOrgWrapper().getOrg().getId(), node.getUserObject().getOrgWrapper().getOrg());
            }
            // The postorder enumeration visits every descendant and ends with the node itself, so
            // each organization anywhere in a selected subtree is collected.
            Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> enu = node.postorderEnumeration();
            while (enu.hasMoreElements()) {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> n = enu.nextElement();
                if ("org".equals(n.getUserObject().getType())) {
                    toQueryNodesMap.put(n.getUserObject().getOrgWrapper().getOrg().getId(), n.getUserObject().getOrgWrapper().getOrg());
                }
            }
        }
        List<USMSOrganization> toQueryNodes = new ArrayList(toQueryNodesMap.values());
        // Order comes from USMSOrganization's own compareTo. HashMap values carry no order of
        // their own, so this sort alone fixes the sequence of the returned ids.
        Collections.sort(toQueryNodes);
        List<String> ids = new ArrayList();
        for (USMSOrganization o : toQueryNodes) {
            ids.add(o.getId());
        }
        return ids;
    }

    private boolean isSingleSelection() {
        // Only the exact string "single" means single selection. null, "muti" or any other value
        // selects multi mode.
        return SELECTION_MODE_SINGLE.equals(selectionMode);
    }

    // <editor-fold defaultstate="collapsed" desc="DGUI">
    private void initComponents() {//GEN-BEGIN:initComponents
        addViewNodeOrOrgPane = new JPanel();
        orgNameTxFd = new JTextField();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jComboBox3 = new JComboBox();
        jComboBox4 = new JComboBox();
        jComboBox2 = new JComboBox();
        jComboBox1 = new JComboBox();
        jLabel2 = new JLabel();
        jComboBox5 = new JComboBox();
        nActionPane1 = new NActionPane();
        cancelBtn = new JButton();
        confirmAddBtn = new JButton();
        addViewPane = new JPanel();
        jLabel3 = new JLabel();
        viewNameTxf = new JTextField();
        jLabel6 = new JLabel();
        viewIdTxf = new JTextField();
        nActionPane2 = new NActionPane();
        cancelAddViewBtn = new JButton();
        confirmAddViewBtn = new JButton();
        delViewPane = new JPanel();
        delViewPrompt = new JLabel();
        nActionPane3 = new NActionPane();
        cancelDelViewBtn = new JButton();
        comfirmDelViewBtn = new JButton();
        updateViewPane = new JPanel();
        jLabel10 = new JLabel();
        viewNameTxf4update = new JTextField();
        jLabel11 = new JLabel();
        viewIdTxf4update = new JTextField();
        nActionPane4 = new NActionPane();
        cancelUpdateViewBtn = new JButton();
        confirmUpdateViewBtn = new JButton();
        updateViewNodeOrOrgPane = new JPanel();
        jLabel12 = new JLabel();
        nodeName4update = new JTextField();
        nActionPane5 = new NActionPane();
        cancelUpdateBtn = new JButton();
        confirmUpdateBtn = new JButton();
        jToolBar1 = new JToolBar();
        jButton1 = new JButton();
        jPanel1 = new JPanel();
        addViewNodeOrOrgBtn = new JButton();
        delViewNodeOrOrgBtn = new JButton();
        updateViewNodeOrOrgBtn = new JButton();
        orgUpBtn = new JButton();
        orgDownBtn = new JButton();
        orgChgParentBtn = new JButton();
        jPanel3 = new JPanel();
        waitingPanel1 = new WaitingPanel();
        failureInfoPanel1 = new FailureInfoPanel();
        jScrollPane1 = new JScrollPane();
        jToolBar2 = new JToolBar();
        jLabel1 = new JLabel();
        treeViewCb = new JComboBox();
        jPanel2 = new JPanel();
        addTreeViewBtn = new JButton();
        delTreeViewBtn = new JButton();
        modifyTreeViewBtn = new JButton();

        addViewNodeOrOrgPane.setOpaque(false);

        jLabel4.setForeground(new Color(38, 68, 96));
        jLabel4.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel4.setText("　　节点名称：");

        jLabel5.setForeground(new Color(38, 68, 96));
        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setText("节点位置：");

        jLabel7.setForeground(new Color(38, 68, 96));
        jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel7.setText("节点排序位置：");

        jLabel8.setText("放置在");

        jLabel9.setText("排列在");

        // The generated items in jComboBox3, jComboBox1 and jComboBox5 are replaced before the
        // pane is shown. adjustAddOrgOrderComboBox and buildOrgComboBox set new models for the
        // first two, and initModel gives jComboBox5 the node type model.
        jComboBox3.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox3.setPreferredSize(new Dimension(63, 23));

        // Index 0 means before and index 1 means after. confirmAddBtnActionPerformed branches on
        // the index, not on the text.
        jComboBox4.setModel(new DefaultComboBoxModel(new String[] { "之前", "之后" }));
        jComboBox4.setPreferredSize(new Dimension(63, 23));

        // confirmAddBtnActionPerformed and adjustAddOrgOrderComboBox compare jComboBox2's
        // selection with these exact strings, and every place that refills this combo re-adds the
        // same literals.
        jComboBox2.setModel(new DefaultComboBoxModel(new String[] { "同级别", "下一个级别" }));
        jComboBox2.setPreferredSize(new Dimension(63, 23));
        // Any change of the selected level re-runs adjustAddOrgOrderComboBox, which refills
        // jComboBox3 with siblings or children.
        jComboBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });

        jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.setPreferredSize(new Dimension(63, 23));
        // jComboBox1 has two item listeners, this one and another added in initListener. Both
        // rewrite jComboBox2's items on every item event.
        jComboBox1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jComboBox1ItemStateChanged(evt);
            }
        });

        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jLabel2.setText("类型：");

        jComboBox5.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // new ImageIcon throws when getResource returns null, so each icon path here must exist in
        // the packaged resources or the panel cannot be built.
        cancelBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png")));
        cancelBtn.setText("取消");
        cancelBtn.setDefaultCapable(false);
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        nActionPane1.add(cancelBtn);

        confirmAddBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png")));
        confirmAddBtn.setText("添加");
        confirmAddBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmAddBtnActionPerformed(evt);
            }
        });

        nActionPane1.add(confirmAddBtn);

        GroupLayout addViewNodeOrOrgPaneLayout = new GroupLayout(addViewNodeOrOrgPane);
        addViewNodeOrOrgPane.setLayout(addViewNodeOrOrgPaneLayout);
        addViewNodeOrOrgPaneLayout.setHorizontalGroup(
            addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel2, Alignment.TRAILING)
                    .addComponent(jLabel7, Alignment.TRAILING)
                    .addComponent(jLabel4, Alignment.TRAILING)
                    .addComponent(jLabel5, Alignment.TRAILING))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jComboBox5, 0, 382, Short.MAX_VALUE)
                    .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                        .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                                .addComponent(jLabel8)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jComboBox1, 0, 232, Short.MAX_VALUE))
                            .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                                .addComponent(jLabel9)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jComboBox3, 0, 232, Short.MAX_VALUE)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jComboBox4, 0, 98, Short.MAX_VALUE)
                            .addComponent(jComboBox2, 0, 98, Short.MAX_VALUE)))
                    .addComponent(orgNameTxFd, -1, 382, Short.MAX_VALUE))
                .addContainerGap())
            .addComponent(nActionPane1, -1, -1, Short.MAX_VALUE)
        );
        addViewNodeOrOrgPaneLayout.setVerticalGroup(
            addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(addViewNodeOrOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jComboBox5, -2, -1, -2))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(orgNameTxFd, -2, -1, -2))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel8)
                    .addComponent(jComboBox1, -2, -1, -2)
                    .addComponent(jComboBox2, -2, -1, -2))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(addViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jLabel9)
                    .addComponent(jComboBox3, -2, -1, -2)
                    .addComponent(jComboBox4, -2, -1, -2))
                .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addComponent(nActionPane1, -2, -1, -2))
        );

        jLabel3.setText("视图名称：");

        viewNameTxf.setText("jTextField1");

        jLabel6.setText("视图标识：");

        viewIdTxf.setText("jTextField2");

        cancelAddViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png")));
        cancelAddViewBtn.setText("取消");
        cancelAddViewBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelAddViewBtnActionPerformed(evt);
            }
        });

        nActionPane2.add(cancelAddViewBtn);

        confirmAddViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png")));
        confirmAddViewBtn.setText("确定");
        confirmAddViewBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmAddViewBtnActionPerformed(evt);
            }
        });

        nActionPane2.add(confirmAddViewBtn);

        GroupLayout addViewPaneLayout = new GroupLayout(addViewPane);
        addViewPane.setLayout(addViewPaneLayout);
        addViewPaneLayout.setHorizontalGroup(
            addViewPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(addViewPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addViewPaneLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(addViewPaneLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(viewNameTxf, -1, 330, Short.MAX_VALUE))
                    .addGroup(addViewPaneLayout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(viewIdTxf, -1, 330, Short.MAX_VALUE)))
                .addContainerGap())
            .addComponent(nActionPane2, Alignment.TRAILING, -1, -1, Short.MAX_VALUE)
        );
        addViewPaneLayout.setVerticalGroup(
            addViewPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(addViewPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addViewPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(viewNameTxf, -2, -1, -2))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(addViewPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(viewIdTxf, -2, -1, -2))
                .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addComponent(nActionPane2, -2, -1, -2))
        );

        // The HTML text lets the warning wrap onto a second line, in its own colour, inside a
        // plain JLabel.
        delViewPrompt.setText("<html>确认要删除选中的视图吗？<br /><font color=\"#c47f2d\">提示：视图删除后将不可恢复。</font></html>");

        cancelDelViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png")));
        cancelDelViewBtn.setText("取消");
        cancelDelViewBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelDelViewBtnActionPerformed(evt);
            }
        });

        nActionPane3.add(cancelDelViewBtn);

        comfirmDelViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png")));
        comfirmDelViewBtn.setText("删除");
        comfirmDelViewBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comfirmDelViewBtnActionPerformed(evt);
            }
        });

        nActionPane3.add(comfirmDelViewBtn);

        GroupLayout delViewPaneLayout = new GroupLayout(delViewPane);
        delViewPane.setLayout(delViewPaneLayout);
        delViewPaneLayout.setHorizontalGroup(
            delViewPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(delViewPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(delViewPrompt, -1, 324, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(nActionPane3, -1, -1, Short.MAX_VALUE)
        );
        delViewPaneLayout.setVerticalGroup(
            delViewPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(delViewPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(delViewPrompt, -1, 50, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(nActionPane3, -2, -1, -2))
        );

        jLabel10.setText("视图名称：");

        viewNameTxf4update.setText("jTextField1");

        jLabel11.setText("视图标识：");

        viewIdTxf4update.setText("jTextField2");

        cancelUpdateViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png")));
        cancelUpdateViewBtn.setText("取消");
        cancelUpdateViewBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelUpdateViewBtnActionPerformed(evt);
            }
        });

        nActionPane4.add(cancelUpdateViewBtn);

        confirmUpdateViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png")));
        confirmUpdateViewBtn.setText("确定");
        confirmUpdateViewBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmUpdateViewBtnActionPerformed(evt);
            }
        });

        nActionPane4.add(confirmUpdateViewBtn);

        GroupLayout updateViewPaneLayout = new GroupLayout(updateViewPane);
        updateViewPane.setLayout(updateViewPaneLayout);
        updateViewPaneLayout.setHorizontalGroup(
            updateViewPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(updateViewPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updateViewPaneLayout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(Alignment.LEADING, updateViewPaneLayout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(viewNameTxf4update, -1, 330, Short.MAX_VALUE))
                    .addGroup(Alignment.LEADING, updateViewPaneLayout.createSequentialGroup()
                        .addComponent(jLabel11)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(viewIdTxf4update, -1, 330, Short.MAX_VALUE)))
                .addContainerGap())
            .addComponent(nActionPane4, -1, -1, Short.MAX_VALUE)
        );
        updateViewPaneLayout.setVerticalGroup(
            updateViewPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(updateViewPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updateViewPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(viewNameTxf4update, -2, -1, -2))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(updateViewPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(viewIdTxf4update, -2, -1, -2))
                .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addComponent(nActionPane4, -2, -1, -2))
        );

        jLabel12.setText("节点名称：");

        nodeName4update.setText("jTextField1");

        cancelUpdateBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png")));
        cancelUpdateBtn.setText("取消");
        cancelUpdateBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelUpdateBtnActionPerformed(evt);
            }
        });

        nActionPane5.add(cancelUpdateBtn);

        confirmUpdateBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png")));
        confirmUpdateBtn.setText("确定");
        confirmUpdateBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmUpdateBtnActionPerformed(evt);
            }
        });

        nActionPane5.add(confirmUpdateBtn);

        GroupLayout updateViewNodeOrOrgPaneLayout = new GroupLayout(updateViewNodeOrOrgPane);
        updateViewNodeOrOrgPane.setLayout(updateViewNodeOrOrgPaneLayout);
        updateViewNodeOrOrgPaneLayout.setHorizontalGroup(
            updateViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(updateViewNodeOrOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel12)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(nodeName4update, -1, 326, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(nActionPane5, -1, -1, Short.MAX_VALUE)
        );
        updateViewNodeOrOrgPaneLayout.setVerticalGroup(
            updateViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(updateViewNodeOrOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updateViewNodeOrOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(nodeName4update, -2, -1, -2))
                .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addComponent(nActionPane5, -2, -1, -2))
        );

        // The panel itself uses BorderLayout: the node toolbar at the top, the card panel in the
        // centre and the view toolbar at the bottom.
        setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png")));
        jButton1.setText("刷新");
        jButton1.setFocusable(false);
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jToolBar1.add(jButton1);

        jPanel1.setOpaque(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 67, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        jToolBar1.add(jPanel1);

        addViewNodeOrOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add.png")));
        addViewNodeOrOrgBtn.setFocusable(false);
        addViewNodeOrOrgBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        addViewNodeOrOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        addViewNodeOrOrgBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        addViewNodeOrOrgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addViewNodeOrOrgBtnActionPerformed(evt);
            }
        });

        jToolBar1.add(addViewNodeOrOrgBtn);

        delViewNodeOrOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/delete.png")));
        delViewNodeOrOrgBtn.setFocusable(false);
        delViewNodeOrOrgBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        delViewNodeOrOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        delViewNodeOrOrgBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        delViewNodeOrOrgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delViewNodeOrOrgBtnActionPerformed(evt);
            }
        });

        jToolBar1.add(delViewNodeOrOrgBtn);

        updateViewNodeOrOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update.png")));
        updateViewNodeOrOrgBtn.setFocusable(false);
        updateViewNodeOrOrgBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        updateViewNodeOrOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        updateViewNodeOrOrgBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        updateViewNodeOrOrgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateViewNodeOrOrgBtnActionPerformed(evt);
            }
        });

        jToolBar1.add(updateViewNodeOrOrgBtn);

        orgUpBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/move-up.png")));
        orgUpBtn.setFocusable(false);
        orgUpBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        orgUpBtn.setMargin(new Insets(2, 2, 2, 2));
        orgUpBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        orgUpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orgUpBtnActionPerformed(evt);
            }
        });

        jToolBar1.add(orgUpBtn);

        orgDownBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/move-down.png")));
        orgDownBtn.setFocusable(false);
        orgDownBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        orgDownBtn.setMargin(new Insets(2, 2, 2, 2));
        orgDownBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        orgDownBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orgDownBtnActionPerformed(evt);
            }
        });

        jToolBar1.add(orgDownBtn);

        orgChgParentBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update-father-org.png")));
        orgChgParentBtn.setFocusable(false);
        orgChgParentBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        orgChgParentBtn.setMargin(new Insets(2, 2, 2, 2));
        orgChgParentBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        orgChgParentBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orgChgParentBtnActionPerformed(evt);
            }
        });

        jToolBar1.add(orgChgParentBtn);

        add(jToolBar1, BorderLayout.NORTH);

        // The card names registered here are the ones card4viewtree.show switches between in the
        // query listeners, so the two sets of names must stay in step.
        jPanel3.setLayout(new CardLayout());

        jPanel3.add(waitingPanel1, "WAIT");
        jPanel3.add(failureInfoPanel1, "FAIL");
        jPanel3.add(jScrollPane1, "CONTENT");

        add(jPanel3, BorderLayout.CENTER);

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        jLabel1.setText("视图：");
        jToolBar2.add(jLabel1);

        // This model is replaced in initModel and again each time the view list arrives.
        treeViewCb.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Switching views is handled by the item listener in initListener, which reacts only to
        // SELECTED events.
        treeViewCb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                treeViewCbActionPerformed(evt);
            }
        });

        jToolBar2.add(treeViewCb);

        jPanel2.setOpaque(false);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 95, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        jToolBar2.add(jPanel2);

        addTreeViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add.png")));
        addTreeViewBtn.setFocusable(false);
        addTreeViewBtn.setMargin(new Insets(2, 2, 2, 2));
        addTreeViewBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        addTreeViewBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addTreeViewBtnActionPerformed(evt);
            }
        });

        jToolBar2.add(addTreeViewBtn);

        delTreeViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/delete.png")));
        delTreeViewBtn.setFocusable(false);
        delTreeViewBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        delTreeViewBtn.setMargin(new Insets(2, 2, 2, 2));
        delTreeViewBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        delTreeViewBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delTreeViewBtnActionPerformed(evt);
            }
        });

        jToolBar2.add(delTreeViewBtn);

        modifyTreeViewBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update.png")));
        modifyTreeViewBtn.setFocusable(false);
        modifyTreeViewBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        modifyTreeViewBtn.setMargin(new Insets(2, 2, 2, 2));
        modifyTreeViewBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        modifyTreeViewBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modifyTreeViewBtnActionPerformed(evt);
            }
        });

        jToolBar2.add(modifyTreeViewBtn);

        add(jToolBar2, BorderLayout.PAGE_END);

    }//GEN-END:initComponents

    /**
     * Prepares and shows the add pane. Controls left disabled by the previous add are re-enabled
     * and the message is cleared. The name is emptied, and then jComboBox1 is filled from the view
     * tree's top node downwards.
     */
    private void addViewNodeOrOrgBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addViewNodeOrOrgBtnActionPerformed
        setAddOrgPaneControllerEnable(true);
        treeViewCb.setEnabled(true);
        jComboBox1.setEnabled(true);
        jComboBox2.setEnabled(true);
        jComboBox3.setEnabled(true);
        jComboBox4.setEnabled(true);
        jComboBox5.setEnabled(true);

        // cancelBtn gets its cancel text back because confirmAddBtnActionPerformed relabels it as
        // close during an add. The message label is emptied and shown, and the progress bar is
        // stopped and hidden.
        cancelBtn.setText("取消");
        NLabelMessageTool.emptyMessage(nActionPane1.getMsgLabel());
        nActionPane1.getMsgLabel().setVisible(true);
        nActionPane1.getWaitingProcess().setVisible(false);
        nActionPane1.getWaitingProcess().setIndeterminate(false);

        orgNameTxFd.setText("");
        //设置第一个组合框的初值
        buildOrgComboBox(MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jTree1.getModel().getRoot(), curViewTreeRoot), jComboBox1);
        // The anchor list comes from the node matching curViewTreeRoot. It therefore covers the
        // view tree only, leaving out the unused bucket and any node still committing. A tree
        // selection is still required, and the first selected node becomes the anchor.
        if (curSelectedNodes.isEmpty()) {
            UIUtilities.warningDlg(this, "请先选择要添加子机构的机构！");
            return;
        }
        // Setting the selection fires jComboBox1's item and action listeners, which already
        // rewrite jComboBox2. The explicit branches below run afterwards and decide the final
        // options.
        jComboBox1.setSelectedItem(curSelectedNodes.get(0));

        //实现第二个组合框的初值设置
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> parent = sel.getParent();//看看被选中的机构是不是根
        // Worked cases: an organization with a parent offers both levels, with same level
        // preselected. A view node without a parent, which only the hidden root is, offers just
        // next level. Any other view node offers both levels, with next level preselected. An
        // organization without a parent leaves jComboBox2 as the listeners set it.
        if ("org".equals(sel.getUserObject().getType())) {
            if (parent != null) {
                jComboBox2.removeAllItems();
                jComboBox2.addItem("同级别");
                jComboBox2.addItem("下一个级别");
                jComboBox2.setSelectedIndex(0);
            }
        } else if ("view".equals(sel.getUserObject().getType())) {
            if (parent == null) {
                jComboBox2.removeAllItems();
                jComboBox2.addItem("下一个级别");
                jComboBox2.setSelectedIndex(0);
            } else {
                jComboBox2.removeAllItems();
                jComboBox2.addItem("同级别");
                jComboBox2.addItem("下一个级别");
                jComboBox2.setSelectedIndex(1);
            }
        }

        // Runs once more so that jComboBox3 and the confirm button match the final level choice
        // before the dialog opens.
        adjustAddOrgOrderComboBox();

        //添加前可以看到相关的信息
        JDialogTool.showJDialog(this, addViewNodeOrOrgPane, "添加下一个级别的机构", 482, 222);
    }//GEN-LAST:event_addViewNodeOrOrgBtnActionPerformed

    private void delViewNodeOrOrgBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_delViewNodeOrOrgBtnActionPerformed
        // Deletion acts on every node in curSelectedNodes, which can hold several nodes in multi
        // mode.
        if (curSelectedNodes.isEmpty()) {
            UIUtilities.errorDlg(this, "请选择需要移动的机构");
            return;
        }

        int result = JOptionPane.showConfirmDialog(this,
                "<html><body><p>确定要删除选中的机构吗？</p><p style=\"font-size:12;margin-top:0;color:#FF6655;\">提示：删除该机构及机构下所有子机构和用户！</p></body></html>",
                "删除机构", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        // Each node is marked COMMITING and refreshed through nodeChanged before the request goes
        // out. The success and failure listeners both set it back to NORMAL.
        if (result == JOptionPane.YES_OPTION) {
            List<USMSOrganizationViewWrapper> orgs = new ArrayList<USMSOrganizationViewWrapper>();
            List<USMSOrgMutiPViewNode> treeViewNodes = new ArrayList();
            for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> node : curSelectedNodes) {
                node.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING);
                treeModel.nodeChanged(node);
                // Organizations and view nodes go into separate lists because the agent takes them
                // as two arguments. A node of any other type is marked but sent in neither list.
                if ("org".equals(node.getUserObject().getType())) {
                    orgs.add(node.getUserObject().getOrgWrapper());
                } else if ("view".equals(node.getUserObject().getType())) {
                    treeViewNodes.add(node.getUserObject().getViewNode());
                }
            }
            // The outcome arrives in delOrgViewWrapperAndViewNodeAgentLis, which walks
            // curSelectedNodes again. It therefore relies on the selection staying the same while
            // the request runs.
            delOrgViewWrapperAndViewNodeAgent.startDel(treeViewNodes, orgs, true);
        }
    }//GEN-LAST:event_delViewNodeOrOrgBtnActionPerformed

    private void updateViewNodeOrOrgBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateViewNodeOrOrgBtnActionPerformed
        // Only the first selected node is edited; selectedTreeNode disables this button whenever
        // more than one node is selected.
        if (curSelectedNodes.isEmpty()) {
            UIUtilities.errorDlg(this, "请选择要修改的节点");
            return;
        }

        SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
        if ("org".equals(curNode.getUserObject().getType())) {
            nodeName4update.setText(curNode.getUserObject().getOrgWrapper().getOrg().getName());
        } else if ("view".equals(curNode.getUserObject().getType())) {
            nodeName4update.setText(curNode.getUserObject().getViewNode().getName());
        }
        // Hides the message and progress left from a previous rename so that the pane opens clean.
        nActionPane5.getMsgLabel().setVisible(false);
        nActionPane5.getWaitingProcess().setIndeterminate(false);
        nActionPane5.getWaitingProcess().setVisible(false);
        JDialogTool.showJDialog(this, updateViewNodeOrOrgPane, "修改机构名称", 419, 122);
    }//GEN-LAST:event_updateViewNodeOrOrgBtnActionPerformed

    private void orgUpBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_orgUpBtnActionPerformed
    }//GEN-LAST:event_orgUpBtnActionPerformed

    private void orgDownBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_orgDownBtnActionPerformed
    }//GEN-LAST:event_orgDownBtnActionPerformed

    private void orgChgParentBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_orgChgParentBtnActionPerformed
    }//GEN-LAST:event_orgChgParentBtnActionPerformed

    private void treeViewCbActionPerformed(ActionEvent evt) {//GEN-FIRST:event_treeViewCbActionPerformed
    }//GEN-LAST:event_treeViewCbActionPerformed

    /**
     * Clears the fields and the progress state and re-enables the confirm button, then opens the
     * add-view pane. The request itself starts from confirmAddViewBtnActionPerformed.
     */
    private void addTreeViewBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addTreeViewBtnActionPerformed
        viewNameTxf.setText("");
        viewIdTxf.setText("");
        nActionPane2.getWaitingProcess().setIndeterminate(false);
        nActionPane2.getWaitingProcess().setVisible(false);
        nActionPane2.getMsgLabel().setVisible(false);
        confirmAddViewBtn.setEnabled(true);
        JDialogTool.showJDialog(this, addViewPane, "添加视图", 424, 157);
    }//GEN-LAST:event_addTreeViewBtnActionPerformed

    private void cancelBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
        // Closes the add pane's dialog. The add success listeners call this same method with null
        // after their delay.
        JDialogTool.hideJDialog(addViewNodeOrOrgPane);
    }//GEN-LAST:event_cancelBtnActionPerformed

    private void confirmAddBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmAddBtnActionPerformed
        // Validation uses the trimmed name. A name of only spaces is rejected as empty, and a name
        // of 65 characters after trimming is rejected as too long, while 64 passes. Errors go to
        // the pane's message label and leave every control enabled.
        String input = orgNameTxFd.getText().trim();
        if (input.length() == 0) {
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "节点名称不能为空！");
            return;
        }

        if (input.length() > 64) {
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "节点名称不能长于64个字！");
            return;
        }

        // From here the name field and the combos are locked, and the cancel button reads close.
        // The add success listeners re-enable cancel once the server answers.
        setAddOrgPaneControllerEnable(false);
        jComboBox1.setEnabled(false);
        jComboBox2.setEnabled(false);
        jComboBox3.setEnabled(false);
        jComboBox4.setEnabled(false);
        cancelBtn.setText("关闭");
        NLabelMessageTool.plainMessage(nActionPane1.getMsgLabel(), "正在添加...");
        nActionPane1.getWaitingProcess().setIndeterminate(true);
        nActionPane1.getWaitingProcess().setVisible(true);

        // The chosen type string must equal one of the NODE_TYPE constants; otherwise org,
        // orgWrapper and viewNode all stay null.
        String type = (String) jComboBox5.getSelectedItem();
        //根据所选择的类型创建响应的对象
        USMSOrganization org = null;
        USMSOrganizationViewWrapper orgWrapper = null;
        USMSOrgMutiPViewNode viewNode = null;
        // A new organization is sent inside a wrapper that ties it to curView. The wrapper later
        // receives the parent view node id and the sort order, whereas a view node carries those
        // fields itself.
        if (NODE_TYPE_ORG.equals(type)) {
            org = new USMSOrganization();
            orgWrapper = new USMSOrganizationViewWrapper();
            orgWrapper.setOrg(org);
            orgWrapper.setMutiPViewId(curView.getId());
            org.setName(input);
        } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
            viewNode = new USMSOrgMutiPViewNode();
            viewNode.setViewId(curView.getId());
            viewNode.setName(input);
        }

        // box1Sel is the anchor node. box3Sel, read from jComboBox3, is the sibling or child that
        // the new node is placed relative to.
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Sel = null;

        // location holds the level label chosen in jComboBox2 and selects between the two
        // placement branches.
        String location = jComboBox2.getSelectedItem().toString();

        // Same level makes the new node a sibling of the anchor, so its parent id comes from the
        // anchor's parent. That parent must hold a view node, since buildChildNode gives children
        // only to view nodes.
        if ("同级别".equals(location)) {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Parent = box1Sel.getParent();
            if (NODE_TYPE_ORG.equals(type)) {
                orgWrapper.setParentMutiPViewNodeId(box1Parent.getUserObject().getViewNode().getId());
            } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
                viewNode.setParentMutiPViewNodeId(box1Parent.getUserObject().getViewNode().getId());
            }

            //在树模型中插入一个节点
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> parentNode = box1Sel.getParent();
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> newNode = null;
            // The new tree node is created already COMMITING and wraps the same wrapper or view
            // node object that is sent to the server. buildOrgComboBox skips it until a success
            // listener sets it to NORMAL.
            if (NODE_TYPE_ORG.equals(type)) {
                newNode = new SelectableTreeNode<ViewOrOrgWrap4TreeUI>(new ViewOrOrgWrap4TreeUI(orgWrapper, ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING));
            } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
                newNode = new SelectableTreeNode<ViewOrOrgWrap4TreeUI>(new ViewOrOrgWrap4TreeUI(viewNode, ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING));
            }
            // adjustAddOrgOrderComboBox always shows jComboBox4 for same level, so a reference
            // sibling is normally chosen here.
            if (jComboBox4.isVisible()) {
                box3Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox3.getSelectedItem();
                // Before means the new node takes the reference node's sort order and index. For
                // example, a sibling at index 2 with sort order 4 puts the new node at index 2
                // with sort order 4, and the reference moves down one place in the tree model.
                if (jComboBox4.getSelectedIndex() == 0) {
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
                    box3Parent.getIndex(box3Sel);
                    if (NODE_TYPE_ORG.equals(type)) { //实现下一个数据库排序位置
                        if ("org".equals(box3Sel.getUserObject().getType())) {
                            orgWrapper.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder());
                        } else if ("view".equals(box3Sel.getUserObject().getType())) {
                            orgWrapper.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder());
                        }
                    } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
                        if ("org".equals(box3Sel.getUserObject().getType())) {
                            viewNode.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder());
                        } else if ("view".equals(box3Sel.getUserObject().getType())) {
                            viewNode.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder());
                        }
                    }
                    // The index is taken among parentNode's children. The reference is a sibling
                    // of the anchor, so it is a child of parentNode.
                    treeModel.insertNodeInto(newNode, parentNode, parentNode.getIndex(box3Sel));
                } else if (jComboBox4.getSelectedIndex() == 1) {
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
                    box3Parent.getIndex(box3Sel);
                    if (NODE_TYPE_ORG.equals(type)) {
                        if ("org".equals(box3Sel.getUserObject().getType())) {
                            orgWrapper.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder() + 1);
                        } else if ("view".equals(box3Sel.getUserObject().getType())) {
                            orgWrapper.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder() + 1);
                        }
                    } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
                        if ("org".equals(box3Sel.getUserObject().getType())) {
                            viewNode.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder() + 1);
                        } else if ("view".equals(box3Sel.getUserObject().getType())) {
                            viewNode.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder() + 1);
                        }
                    }
                    treeModel.insertNodeInto(newNode, parentNode, parentNode.getIndex(box3Sel) + 1);
                }
            }
        } else if ("下一个级别".equals(location)) {
            // Next level requires the anchor to be a view node. Choosing an organization as anchor
            // shows an error dialog and returns before any node is inserted or any request is
            // sent.
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> newNode = null;
            if (NODE_TYPE_ORG.equals(type)) {
                if ("org".equals(box1Sel.getUserObject().getType())) {
                    UIUtilities.errorDlg(this, "该节点下不能添加子节点");
                    return;
                }
                orgWrapper.setParentMutiPViewNodeId(box1Sel.getUserObject().getViewNode().getId());
                newNode = new SelectableTreeNode<ViewOrOrgWrap4TreeUI>(new ViewOrOrgWrap4TreeUI(orgWrapper, ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING));
            } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
                if ("org".equals(box1Sel.getUserObject().getType())) {
                    UIUtilities.errorDlg(this, "该节点下不能添加子节点");
                    return;
                }
                viewNode.setParentMutiPViewNodeId(box1Sel.getUserObject().getViewNode().getId());
                newNode = new SelectableTreeNode<ViewOrOrgWrap4TreeUI>(new ViewOrOrgWrap4TreeUI(viewNode, ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING));
            }
            // jComboBox3 is visible only when the anchor already has children. The reference is
            // then one of those children, and insertion indexes are taken within box1Sel.
            if (jComboBox3.isVisible()) {
                box3Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox3.getSelectedItem();
                if (jComboBox4.isVisible()) {
                    if (jComboBox4.getSelectedIndex() == 0) {
                        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
                        box3Parent.getIndex(box3Sel);
                        if (NODE_TYPE_ORG.equals(type)) {
                            if ("org".equals(box3Sel.getUserObject().getType())) {
                                orgWrapper.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder());
                            } else if ("view".equals(box3Sel.getUserObject().getType())) {
                                orgWrapper.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder());
                            }
                        } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
                            if ("org".equals(box3Sel.getUserObject().getType())) {
                                viewNode.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder());
                            } else if ("view".equals(box3Sel.getUserObject().getType())) {
                                viewNode.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder());
                            }
                        }
                        treeModel.insertNodeInto(newNode, box1Sel, box1Sel.getIndex(box3Sel));
                    } else if (jComboBox4.getSelectedIndex() == 1) {
                        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
                        box3Parent.getIndex(box3Sel);
                        if (NODE_TYPE_ORG.equals(type)) {
                            if ("org".equals(box3Sel.getUserObject().getType())) {
                                orgWrapper.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder() + 1);
                            } else if ("view".equals(box3Sel.getUserObject().getType())) {
                                orgWrapper.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder() + 1);
                            }
                        } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
                            if ("org".equals(box3Sel.getUserObject().getType())) {
                                viewNode.setSortOrder(box3Sel.getUserObject().getOrgWrapper().getSortOrder() + 1);
                            } else if ("view".equals(box3Sel.getUserObject().getType())) {
                                viewNode.setSortOrder(box3Sel.getUserObject().getViewNode().getSortOrder() + 1);
                            }
                        }
                        treeModel.insertNodeInto(newNode, box1Sel, box1Sel.getIndex(box3Sel) + 1);
                    }
                }
            } else {
                // An anchor with no children receives the new node as its first child, at index 0
                // with sort order 0.
                if (NODE_TYPE_ORG.equals(type)) {
                    orgWrapper.setSortOrder(0);
                } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
                    viewNode.setSortOrder(0);
                }
                treeModel.insertNodeInto(newNode, box1Sel, 0);
            }
        }
        // New organizations are sent with empty child and user lists, type org, and true as the
        // request flag, while view nodes are sent with empty child lists. Results arrive in
        // addOrgViewWrapperAgentLis or addTreeViewNodeAgentLis.
        if (NODE_TYPE_ORG.equals(type)) {
            List<USMSOrganization> childs = new ArrayList<USMSOrganization>();
            org.setChildOrgList(childs);
            org.setUserList(new ArrayList<>());
            org.setOrgType(OrganizationType.org);

            addWrapperAgent.startAdd(orgWrapper, true);
        } else if (NODE_TYPE_VIEW_NODE.equals(type)) {
            List<USMSOrganizationViewWrapper> organizationViewWrappers = new ArrayList();
            viewNode.setChildOrgWrappers(organizationViewWrappers);
            List<USMSOrgMutiPViewNode> treeViewNodes = new ArrayList();
            viewNode.setChildMutiPViewNodes(treeViewNodes);

            addTreeViewNodeAgent.startAdd(viewNode);
        }
    }//GEN-LAST:event_confirmAddBtnActionPerformed

    private void jComboBox2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBox2ActionPerformed
        // Refills jComboBox3 whenever the chosen level changes, including while other code is
        // replacing jComboBox2's items.
        adjustAddOrgOrderComboBox();

    }//GEN-LAST:event_jComboBox2ActionPerformed

    private void jComboBox1ItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jComboBox1ItemStateChanged
        // getDeepLevel holds the path length that buildOrgComboBox stored, which counts both the
        // node itself and the hidden root. The view tree's top node therefore has 2 and its
        // children have 3.
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
        if (sel.getUserObject().getDeepLevel() == 0) {
            //这说明选择的是根节点，所以他的下拉框里面的项目不应该含有同级别这一项
            jComboBox2.removeAllItems();
            jComboBox2.addItem("下一个级别");
        } else {
            jComboBox2.removeAllItems();
            jComboBox2.addItem("同级别");
            jComboBox2.addItem("下一个级别");
            jComboBox2.setSelectedIndex(1);
        }
    }//GEN-LAST:event_jComboBox1ItemStateChanged

    private void jComboBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
        // Item changes also reach jComboBox1ItemStateChanged and the listener in initListener.
        // This action handler refreshes the order combos for the new anchor.
        adjustAddOrgOrderComboBox();
    }//GEN-LAST:event_jComboBox1ActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Reloading the view list reselects curView if it is still listed, which then reloads its
        // tree through the combo's item listener.
        queryViewAgent.startRemoteQuery();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Rebuilds curSelectedNodes from the tree selection and sets the delete and rename buttons. A
     * new list is assigned rather than the old one cleared, so code still iterating the previous
     * list is unaffected. With no selection the method does nothing, leaving the old list and
     * button states as they were.
     */
    private void selectedTreeNode() {
        TreePath[] paths = jTree1.getSelectionPaths();
        if (paths != null && paths.length > 0) {
            curSelectedNodes = new ArrayList<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
            for (TreePath path : paths) {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> n = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) path.getLastPathComponent();
                if (n != null) {
                    curSelectedNodes.add(n);
                }
            }

            // Rename works on one node at a time, so it is enabled only for a single selection.
            // Delete accepts any non-empty selection.
            if (curSelectedNodes.size() > 1) {
                updateViewNodeOrOrgBtn.setEnabled(false);
                delViewNodeOrOrgBtn.setEnabled(true);
            } else if (curSelectedNodes.size() == 1) {
                updateViewNodeOrOrgBtn.setEnabled(true);
                delViewNodeOrOrgBtn.setEnabled(true);
            } else {
                updateViewNodeOrOrgBtn.setEnabled(false);
                delViewNodeOrOrgBtn.setEnabled(false);
            }
        }
    }

    private void cancelAddViewBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelAddViewBtnActionPerformed
        JDialogTool.hideJDialog(addViewPane);
    }//GEN-LAST:event_cancelAddViewBtnActionPerformed

    private void confirmAddViewBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmAddViewBtnActionPerformed
        // The view name and identifier are sent as typed, after trimming. No check is made here;
        // rejections come back through addTreeViewAgentListener.onAddFailed.
        USMSOrgMutiPView treeView = new USMSOrgMutiPView();
        treeView.setName(viewNameTxf.getText().trim());
        treeView.setMpvid(viewIdTxf.getText().trim());

        addTreeViewAgent.startAdd(treeView);
    }//GEN-LAST:event_confirmAddViewBtnActionPerformed

    private void cancelDelViewBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelDelViewBtnActionPerformed
        JDialogTool.hideJDialog(delViewPane);
    }//GEN-LAST:event_cancelDelViewBtnActionPerformed

    private void comfirmDelViewBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comfirmDelViewBtnActionPerformed
        // Deletes whatever curView is at the moment of confirming, which is the view currently
        // selected in treeViewCb.
        delTreeViewAgent.startDel(curView);
    }//GEN-LAST:event_comfirmDelViewBtnActionPerformed

    private void delTreeViewBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_delTreeViewBtnActionPerformed
        // Resets progress and message so that a second delete starts clean; the listener turns
        // them on when the request begins.
        nActionPane3.getWaitingProcess().setIndeterminate(false);
        nActionPane3.getWaitingProcess().setVisible(false);
        nActionPane3.getMsgLabel().setVisible(false);
        JDialogTool.showJDialog(this, delViewPane, "删除视图", 364, 139);
    }//GEN-LAST:event_delTreeViewBtnActionPerformed

    private void cancelUpdateViewBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelUpdateViewBtnActionPerformed
        JDialogTool.hideJDialog(updateViewPane);
    }//GEN-LAST:event_cancelUpdateViewBtnActionPerformed

    private void confirmUpdateViewBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmUpdateViewBtnActionPerformed
        // The view is cloned with BeanUtils.cloneBean, so curView keeps its old name and
        // identifier until the server confirms; the listener then swaps the clone into the combo
        // model. If cloning fails, the exception is only printed and no request is sent.
        try {
            USMSOrgMutiPView treeView = (USMSOrgMutiPView) BeanUtils.cloneBean(curView);
            treeView.setName(viewNameTxf4update.getText().trim());
            treeView.setMpvid(viewIdTxf4update.getText().trim());

            updateTreeViewAgent.startUpdate(treeView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_confirmUpdateViewBtnActionPerformed

    private void modifyTreeViewBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_modifyTreeViewBtnActionPerformed
        // Requires a current view. The fields are prefilled from curView, so the user edits its
        // present values.
        viewNameTxf4update.setText(curView.getName());
        viewIdTxf4update.setText(curView.getMpvid());

        nActionPane4.getWaitingProcess().setIndeterminate(false);
        nActionPane4.getWaitingProcess().setVisible(false);
        nActionPane4.getMsgLabel().setVisible(false);
        confirmUpdateViewBtn.setEnabled(true);
        JDialogTool.showJDialog(this, updateViewPane, "更新视图", 424, 157);
    }//GEN-LAST:event_modifyTreeViewBtnActionPerformed

    private void confirmUpdateBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmUpdateBtnActionPerformed
        // Only one of these lists receives an element: the org wrapper for an organization node or
        // the view node for a view node. The agent takes both lists.
        List<USMSOrganizationViewWrapper> orgWrappers = new ArrayList();
        List<USMSOrgMutiPViewNode> treeViewNodes = new ArrayList();
        //如果是单选择，直接唯一的那个节点就是要修改的节点
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
        // A node whose parent is the unused bucket holds a wrapper made on the client in
        // queryUnusedOrgsInViewAgentListener, with parent id "unused_root". Renaming such a node
        // goes through orgMgmtAgent on the organization itself. Like the branches below, it
        // renames a cloned copy, so the tree keeps the old name until the server answers. The
        // cast assumes curNode has a parent that holds a view node.
        if ("unused_root".equals(((SelectableTreeNode<ViewOrOrgWrap4TreeUI>) curNode.getParent()).getUserObject().getViewNode().getId())) {
            // The request carries only the cloned organization.
            // orgMgmtAgentListener.onUpdateOrgsSuc then puts the returned organization into the
            // node's existing wrapper.
            List<USMSOrganization> orgs = new ArrayList();
            try {
                USMSOrganization org1 = (USMSOrganization) BeanUtils.cloneBean(curSelectedNodes.get(0).getUserObject().getOrgWrapper().getOrg());
                org1.setName(nodeName4update.getText().trim());
                orgs.add(org1);
                orgMgmtAgent.startUpdateOrg(orgs);//更新机构代理进行合适的修改
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returning here keeps a bucket node out of the wrapper-and-view-node update below.
            return;
        }
        // Both the wrapper and its organization are cloned. The second clone replaces the
        // reference the first clone shares, so renaming does not touch the organization the tree
        // node still shows.
        if ("org".equals(curNode.getUserObject().getType())) {
            try {
                USMSOrganizationViewWrapper orgWrapper = (USMSOrganizationViewWrapper) BeanUtils.cloneBean(curNode.getUserObject().getOrgWrapper());
                orgWrapper.setOrg((USMSOrganization) BeanUtils.cloneBean(curNode.getUserObject().getOrgWrapper().getOrg()));
                orgWrapper.getOrg().setName(nodeName4update.getText().trim());
                orgWrappers.add(orgWrapper);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("view".equals(curNode.getUserObject().getType())) {
            try {
                USMSOrgMutiPViewNode treeViewNode = (USMSOrgMutiPViewNode) BeanUtils.cloneBean(curNode.getUserObject().getViewNode());
                treeViewNode.setName(nodeName4update.getText().trim());
                treeViewNodes.add(treeViewNode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // If cloning fails, the exception is printed and the agent still starts, with both lists
        // empty.
        updateOrgViewWrapperAndViewNodeAgent.startUpdate(treeViewNodes, orgWrappers, true);
    }//GEN-LAST:event_confirmUpdateBtnActionPerformed

    private void cancelUpdateBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelUpdateBtnActionPerformed
        JDialogTool.hideJDialog(updateViewNodeOrOrgPane);
    }//GEN-LAST:event_cancelUpdateBtnActionPerformed

    private void setOrgToolBarEnable(boolean flag) {
        addViewNodeOrOrgBtn.setEnabled(flag);
        delViewNodeOrOrgBtn.setEnabled(flag);
        updateViewNodeOrOrgBtn.setEnabled(flag);
        orgUpBtn.setEnabled(flag);
        orgDownBtn.setEnabled(flag);
        orgChgParentBtn.setEnabled(flag);
    }

    public void setAddOrgPaneControllerEnable(boolean flag) {
        // Covers the confirm button, the cancel button and the name field only. The add handler
        // and confirmAddBtnActionPerformed toggle the combos separately.
        confirmAddBtn.setEnabled(flag);
        cancelBtn.setEnabled(flag);
        orgNameTxFd.setEnabled(flag);
    }

    /**
     * Keeps the add pane consistent with jComboBox1 and jComboBox2. It blocks confirming an
     * organization as a next-level anchor, then loads jComboBox3 with the candidate reference
     * nodes. When jComboBox2 has no selection, as can happen while its items are being replaced,
     * only the confirm step runs and enables confirm.
     */
    private void adjustAddOrgOrderComboBox() {
        DefaultComboBoxModel model = null;
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
        String jbox2v = (String) jComboBox2.getSelectedItem();

        //机构节点不能有子节点进行额外的信息提示
        if ("org".equals(box1Sel.getUserObject().getType()) && "下一个级别".equals(jbox2v)) {
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "机构节点下不能添加子节点");
            nActionPane1.getMsgLabel().setVisible(true);
            confirmAddBtn.setEnabled(false);
        } else {
            nActionPane1.getMsgLabel().setVisible(false);
            confirmAddBtn.setEnabled(true);
        }
        String box2Item = (String) jComboBox2.getSelectedItem();//获取第二个组合框的当前选择项
        if ("下一个级别".equals(box2Item)) {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
            // An empty child list hides both order combos, which confirmAddBtnActionPerformed
            // reads as inserting the node as first child with sort order 0. jLabel9's text is
            // replaced by an info message here and restored to its usual text in the other
            // branches.
            Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> vM = getNextLevelNodes(node);
            if (vM.isEmpty()) {
                jComboBox3.setVisible(false);
                jComboBox4.setVisible(false);
                NLabelMessageTool.infoMessage(jLabel9, "该节点没有存在的子节点");
            } else {
                NLabelMessageTool.plainMessage(jLabel9, "排列在");
                model = new DefaultComboBoxModel(vM);
                jComboBox3.setModel(model);
                jComboBox3.setRenderer(new ViewOrOrgComboBoxCellRenderer(false));
                jComboBox3.setVisible(true);
                jComboBox4.setVisible(true);
            }
        } else if ("同级别".equals(box2Item)) {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
            // The sibling list includes the anchor itself, so the anchor can serve as its own
            // reference.
            model = new DefaultComboBoxModel(getSameLevelNodes(node));
            jComboBox3.setModel(model);
            jComboBox3.setRenderer(new ViewOrOrgComboBoxCellRenderer(false));
            jComboBox3.setVisible(true);
            jComboBox4.setVisible(true);
            NLabelMessageTool.plainMessage(jLabel9, "排列在");
        }
    }

//获取指定机构节点的下一级别的节点
    private Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> getNextLevelNodes(SelectableTreeNode<ViewOrOrgWrap4TreeUI> node) {
        // Returns a new Vector, which DefaultComboBoxModel takes directly. Children keep their
        // tree order, which buildChildNode set from the sort orders.
        Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> nodes = new Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
        if (node.getChildCount() == 0) {
            return nodes; //返回一个空的集合，以防止空指针异常
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            nodes.add((SelectableTreeNode<ViewOrOrgWrap4TreeUI>) node.getChildAt(i));
        }
        return nodes;
    }

    private Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> getSameLevelNodes(SelectableTreeNode<ViewOrOrgWrap4TreeUI> node) {
        // Returns the siblings in tree order, the node included. A node without a parent, which is
        // the hidden root, yields a list holding only itself.
        Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> nodes = new Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> parent = node.getParent();
        if (parent == null) {//换言之，如果这个节点是"虚拟根"节点
            nodes.add(node);//那么只包含它自己
        } else {
            for (int i = 0; i < parent.getChildCount(); i++) {
                nodes.add((SelectableTreeNode<ViewOrOrgWrap4TreeUI>) parent.getChildAt(i));
            }
        }
        return nodes;
    }

//将树节点集合中的有效的机构节点装入组合框中
    private void buildOrgComboBox(SelectableTreeNode<ViewOrOrgWrap4TreeUI> node, JComboBox jcb) {
        // Preorder visits each node before its descendants, so the combo reads like the tree from
        // top to bottom.
        Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> vos = node.preorderEnumeration();
        Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> vOrgs = new Vector();
        while (vos.hasMoreElements()) {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> vo = vos.nextElement();
            // Only NORMAL nodes are listed, which keeps nodes still being added, deleted or
            // renamed out of the anchor choice.
            if (vo.getUserObject().getStatus() == ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL) {
                // The path to the model root counts both ends, so a child of the view tree's top
                // node gets a level of 3.
                int deep = treeModel.getPathToRoot(vo).length;
                vo.getUserObject().setDeepLevel(deep);
                vOrgs.add(vo);
            }
        }
        DefaultComboBoxModel model = new DefaultComboBoxModel(vOrgs);
        jcb.setModel(model);
        jcb.setRenderer(new ViewOrOrgComboBoxCellRenderer());
    }

    private void initTree() {
        // The model starts with a null root; updateTree installs a real root after each load.
        treeModel = new SelectableTreeModel<ViewOrOrgWrap4TreeUI>(null);
        jTree1.setModel(treeModel);
        // The selectable renderer goes with the SelectableTree that initUI creates in multi mode.
        if (isSingleSelection()) {
            jTree1.setCellRenderer(new ViewOrOrgTreeCellRenderer());
        } else {
            jTree1.setCellRenderer(new ViewOrOrgSelectableTreeCellRenderer());
        }
    }

    /**
     * Each agent gets its listener here. The listener fields are initialised before the
     * constructor body runs, so none of them is null at this point.
     */
    private void initListener() {
        queryViewAgent.addListener(queryViewAgentLis);
        queryViewTreeAgent.addListener(queryViewTreeAgentLis);
        addTreeViewNodeAgent.addListener(addTreeViewNodeAgentLis);
        addWrapperAgent.addListener(addOrgViewWrapperAgentLis);
        delOrgViewWrapperAndViewNodeAgent.addListener(delOrgViewWrapperAndViewNodeAgentLis);
        updateOrgViewWrapperAndViewNodeAgent.addListener(updateOrgViewWrapperAndViewNodeAgentLis);
        orgMgmtAgent.addListener(orgMgmtAgentListener);
        addTreeViewAgent.addListener(addTreeViewAgentListener);
        delTreeViewAgent.addListener(delTreeViewAgentListener);
        updateTreeViewAgent.addListener(updateTreeViewAgentListener);
        queryUnusedOrgsInViewAgent.addListener(queryUnusedOrgsInViewAgentListener);
        // Every selection change rebuilds curSelectedNodes, which the toolbar handlers and the
        // agent listeners read.
        jTree1.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                selectedTreeNode();
            }
        });

        treeViewCb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events act, so a change of view starts one tree query rather than
                // a second one for the deselected item.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    curView = (USMSOrgMutiPView) treeViewCb.getSelectedItem();
                    // queryViewTreeAgentLis and the unused-organizations listener read curView
                    // again when they run, so it should not change before the answers arrive.
                    queryViewTreeAgent.startRemoteQuery(curView);
                }
            }
        });
        // Unlike jComboBox1ItemStateChanged, which tests the deep level, this listener tests for a
        // missing parent to decide whether same level is offered. It then applies the
        // organization-with-next-level check used in adjustAddOrgOrderComboBox.
        jComboBox1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> box1Parent = box1Sel.getParent();
                if (box1Parent == null) {
                    jComboBox2.removeAllItems();
                    jComboBox2.addItem("下一个级别");
                    jComboBox2.setSelectedIndex(0);
                } else {
                    jComboBox2.removeAllItems();
                    jComboBox2.addItem("同级别");
                    jComboBox2.addItem("下一个级别");
                    jComboBox2.setSelectedIndex(1);
                }
                String jbox2v = (String) jComboBox2.getSelectedItem();
                if ("org".equals(box1Sel.getUserObject().getType()) && "下一个级别".equals(jbox2v)) {
                    NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "机构节点下不能添加子节点");
                    nActionPane1.getMsgLabel().setVisible(true);
                    confirmAddBtn.setEnabled(false);
                } else {
                    nActionPane1.getMsgLabel().setVisible(false);
                    confirmAddBtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * 更新树的显示
     *
     * @param rootNode
     */
    public void updateTree(ViewOrOrgWrap4TreeUI rootNode) {
        // Wraps the given root and hides it, so the view tree and the unused bucket appear as
        // top-level entries. It then builds all children, installs the root and expands every node
        // from the root down.
        SelectableTreeNode<ViewOrOrgWrap4TreeUI> root = new SelectableTreeNode(rootNode);
        jTree1.setRootVisible(false);//使根不可见
        buildChildNode(root);
        treeModel.setRoot(root);
        expandAll(jTree1, new TreePath(root), true);
    }

    /**
     * Recursively mirrors the view-node structure into tree nodes. Organizations become leaves. A
     * view node with both child lists null gets no children, and each view child is expanded only
     * after being attached to its parent.
     */
    private void buildChildNode(SelectableTreeNode<ViewOrOrgWrap4TreeUI> parent) {
        ViewOrOrgWrap4TreeUI wrapper = (ViewOrOrgWrap4TreeUI) parent.getUserObject();
        if ("org".equals(wrapper.getType())) {//如果是机构对象，那么不必添加他的孩子
            return;
        } else if ("view".equals(wrapper.getType())) {
            USMSOrgMutiPViewNode viewNode = parent.getUserObject().getViewNode();
            // allowsChildren is set before the null check, so even a view node with no child lists
            // allows children.
            parent.setAllowsChildren(true);
            List<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> childNodeList = new ArrayList();
            if (viewNode.getChildMutiPViewNodes() == null && viewNode.getChildOrgWrappers() == null) {
                return;
            }
            for (USMSOrganizationViewWrapper child : viewNode.getChildOrgWrappers()) {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> childNode = new SelectableTreeNode(new ViewOrOrgWrap4TreeUI(child, ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL));
                childNodeList.add(childNode);
            }
            for (USMSOrgMutiPViewNode node : viewNode.getChildMutiPViewNodes()) {
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> childNode = new SelectableTreeNode(new ViewOrOrgWrap4TreeUI(node, ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL));
                childNodeList.add(childNode);
            }
            // Organizations and view nodes are merged into one list and ordered by sort order
            // alone. Collections.sort is stable, and organizations are added first, so on a tie
            // the organization stays ahead. For example, organizations with sort 2 and 1 plus a
            // view node with sort 1 end up ordered as organization 1, view 1, organization 2.
            Collections.sort(childNodeList, viewNodeComparator);
            for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> child : childNodeList) {
                parent.add(child);
                if ("org".equals(child.getUserObject().getType())) {//如果是机构对象，那么不必添加他的孩子
                    continue;
                } else if ("view".equals(child.getUserObject().getType())) {
                    buildChildNode(child);
                }
            }
        }
    }

    /**
     * a comparator for ordering nodes of the Tree
     */
    private Comparator<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> viewNodeComparator = new Comparator<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>() {
        // The result is negative when o1 sorts first: sort orders 3 and 5 give -2. Any type other
        // than org is read as a view node.
        public int compare(SelectableTreeNode<ViewOrOrgWrap4TreeUI> o1, SelectableTreeNode<ViewOrOrgWrap4TreeUI> o2) {
            int o1sortOrder;
            if ("org".equals(o1.getUserObject().getType())) {
                o1sortOrder = o1.getUserObject().getOrgWrapper().getSortOrder();
            } else {
                o1sortOrder = o1.getUserObject().getViewNode().getSortOrder();
            }
            int o2sortOrder;
            if ("org".equals(o2.getUserObject().getType())) {
                o2sortOrder = o2.getUserObject().getOrgWrapper().getSortOrder();
            } else {
                o2sortOrder = o2.getUserObject().getViewNode().getSortOrder();
            }
            return o1sortOrder - o2sortOrder;
        }
    };

    /**
     * 展开和关闭JTree的节点.
     *
     * @param tree 要操作的树对象
     * @param parent 树节点
     * @param expand 是否展开子节点
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        // Called with expand set to true from updateTree and from the add listeners, starting at
        // the hidden root, so every view node ends up expanded.
        if (node.getChildCount() > 0) {
            Enumeration e = node.children();
            while (e.hasMoreElements()) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }
        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * 设置工具栏中节点操作按钮是否可用
     *
     * @param flag
     */
    private void setToolBarEnable(boolean flag) {
        // Disabled while the view list or a view tree loads. The view-list listener re-enables it
        // on success or failure, and queryUnusedOrgsInViewAgentListener re-enables it once the
        // tree is built.
        addViewNodeOrOrgBtn.setEnabled(flag);
        delViewNodeOrOrgBtn.setEnabled(flag);
        updateViewNodeOrOrgBtn.setEnabled(flag);
        orgUpBtn.setEnabled(flag);
        orgDownBtn.setEnabled(flag);
        orgChgParentBtn.setEnabled(flag);
    }

    /**
     * 同时更新orgWrapperMap和treeViewNodeMap对象
     *
     * @param treeViewNode 用于添加到Map的试图节点
     */
    private void getOrgAndTreeViewMap(USMSOrgMutiPViewNode treeViewNode) {
        // Walks the view-node structure from curRoot. treeViewNodeMap gets each view node under
        // its id, and orgWrapperMap gets each child wrapper under its organization's id. The add
        // success listeners later look up parents in treeViewNodeMap by parent id. Both child
        // lists are read directly, so every node passed in needs them set, as curRoot and the
        // unused bucket do.
        if (treeViewNode == null) {
            return;
        }
        treeViewNodeMap.put(treeViewNode.getId(), treeViewNode);
        for (USMSOrganizationViewWrapper orgWrapper : treeViewNode.getChildOrgWrappers()) {
            // A key seen twice keeps the later wrapper, so an organization placed in several spots
            // maps to the last one visited.
            orgWrapperMap.put(orgWrapper.getOrg().getId(), orgWrapper);
        }
        for (USMSOrgMutiPViewNode childTreeViewNode : treeViewNode.getChildMutiPViewNodes()) {
            getOrgAndTreeViewMap(childTreeViewNode);
        }
    }

    /**
     * 查询视图的代理的回调接口
     */
    private QueryViewAgentListener queryViewAgentLis = new QueryViewAgentListener() {

        // Shows the waiting card and locks the node buttons while the view list loads.
        public void onStartQuery() {
            card4viewtree.show("WAIT");
            setToolBarEnable(false);
        }

        public void onFetchedResult(List<USMSOrgMutiPView> views) {
            // A fresh model replaces the old one on each load, and curView is matched with
            // indexOf, so the match depends on how the model compares views.
            viewCbModel = new SimpleObjectListModel();
            viewCbModel.setObjectList(views);
            treeViewCb.setModel(viewCbModel);
            // Changing the selection is what triggers the treeViewCb item listener and, through
            // it, the tree load. For example, if curView was third of five views and is still
            // listed, it is reselected at index 2; if it is gone, the first view is chosen.
            if (!views.isEmpty()) {
                if (curView != null) {//当前视图不为空的时候，就可能让下拉框中的选择项设置为curView
                    int idx = viewCbModel.indexOf(curView);
                    if (idx >= 0) {
                        treeViewCb.setSelectedIndex(idx);
                    } else {
                        treeViewCb.setSelectedIndex(0);
                    }
                } else {
                    treeViewCb.setSelectedIndex(0);//否则就默认选择第一个
                }
            } else {//说明此类型下一个视图也没有
                // With no views there is nothing to load, so curView is cleared and the content
                // card shows the tree already in the model.
                curView = null;//清除掉原来的curView,
                setToolBarEnable(true);
                card4viewtree.show("CONTENT");
            }

        }

        public void onFetchResultFailed(String msg, int code) {
            // A failure shows the failure card and re-enables the toolbar.
            card4viewtree.show("FAIL");
            setToolBarEnable(true);
        }
    };

    private QueryViewTreeAgentListener queryViewTreeAgentLis = new QueryViewTreeAgentListener() {

        public void onStartQuery() {
            card4viewtree.show("WAIT");
            setToolBarEnable(false);
        }

        // Puts the received top node under a client-only virtual root with sort order 1, so it
        // sorts ahead of the unused bucket added next. Nothing is shown yet: the
        // unused-organizations query is chained here and its listener builds the tree, so the
        // waiting card stays up through both requests.
        public void onFetchedResult(USMSOrgMutiPViewNode node) {
            curRoot = new USMSOrgMutiPViewNode();
            curRoot.setViewId(curView.getId());
            curRoot.setName("虚拟根节点");
            curRoot.setChildMutiPViewNodes(new ArrayList());
            curRoot.setChildOrgWrappers(new ArrayList());

            node.setSortOrder(1);//设置试图树的排列次序
            curRoot.getChildMutiPViewNodes().add(node);
            curViewTreeRoot = node;

            queryUnusedOrgsInViewAgent.startRemoteQuery(curView);
        }

        public void onFetchResultFailed(String msg, int code) {
            // A failure here shows the failure card without starting the unused-organizations
            // query.
            card4viewtree.show("FAIL");
        }
    };

    private QueryUnusedOrgsInViewAgentListener queryUnusedOrgsInViewAgentListener = new QueryUnusedOrgsInViewAgentListener() {

        public void onStartQuery() {
        }

        // Completes the load started by queryViewTreeAgentLis and relies on the curRoot that
        // listener created. It adds and fills the unused bucket, rebuilds both maps, installs the
        // tree and selects the view tree's top node.
        public void onFetchedResult(List<USMSOrganization> orgs) {
            curUnusedViewNode = new USMSOrgMutiPViewNode();
            curUnusedViewNode.setId("unused_root");//新规定的id
            curUnusedViewNode.setName("该视图未展现的机构");//新规定的机构名称
            curUnusedViewNode.setViewId(curView.getId());
            curUnusedViewNode.setChildOrgWrappers(new ArrayList());
            curUnusedViewNode.setChildMutiPViewNodes(new ArrayList());

            curUnusedViewNode.setSortOrder(2);//确保视图树放在前面，机构放在后面
            curRoot.getChildMutiPViewNodes().add(curUnusedViewNode);

            // The received list is copied before sorting, so the caller's list keeps its order.
            // Sorting is by nodeLevel first, then by sortOrder.
            List<USMSOrganization> sortedOrgs = new ArrayList<USMSOrganization>(orgs);
            Collections.sort(sortedOrgs, new Comparator<USMSOrganization>() {
                public int compare(USMSOrganization o1, USMSOrganization o2) {
                    int c = Integer.compare(o1.getNodeLevel(), o2.getNodeLevel());
                    return c != 0 ? c : Integer.compare(o1.getSortOrder(), o2.getSortOrder());
                }
            });
            // For example, entries at (level 1, sort 3), (level 2, sort 1) and (level 1, sort 1)
            // sort to (1,1), (1,3), (2,1) and get sort orders 0, 1 and 2. A skipped entry of type
            // node does not use up a number.
            int order = 0;
            for (USMSOrganization org : sortedOrgs) {
                if (org.getOrgType() == OrganizationType.node) {//不显示虚拟机构节点的信息
                    continue;
                }
                // Each wrapper is built on the client with the bucket's id as its parent id.
                // confirmUpdateBtnActionPerformed uses that id to send renames of these nodes to
                // orgMgmtAgent.
                USMSOrganizationViewWrapper wrapper = new USMSOrganizationViewWrapper();
                wrapper.setMutiPViewId(curView.getId());
                wrapper.setParentMutiPViewNodeId(curUnusedViewNode.getId());
                wrapper.setOrg(org);
                // The sort key is the organization's position after ordering by nodeLevel and
                // then by sortOrder, so lower levels always come first.
                wrapper.setSortOrder(order++);

                curUnusedViewNode.getChildOrgWrappers().add(wrapper);//放入虚拟根节点的对应的组织试图包装器
            }
            //建树，然后再toolBar有效
            orgWrapperMap = new HashMap();
            // Both maps are replaced rather than cleared for every loaded view, so entries from
            // the previous view disappear.
            treeViewNodeMap = new HashMap();

            setToolBarEnable(true);
            //调用此方法自动生成OrgWrapper和TreeViewNode的Map
            getOrgAndTreeViewMap(curRoot);

            //开始具体的建树工作
            card4viewtree.show("CONTENT");

            // The root's user object is curRoot itself, so the model's hidden root is a view node
            // whose two children are the top entries.
            ViewOrOrgWrap4TreeUI viewWrap = new ViewOrOrgWrap4TreeUI(curRoot, ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);//意即这将是此树的虚拟根
            updateTree(viewWrap);

            // The view tree's top node is looked up in the new model and selected. The selection
            // fires selectedTreeNode, so curSelectedNodes holds that node before any button is
            // pressed.
            curViewTreeRootNode = MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode<ViewOrOrgWrap4TreeUI>) treeModel.getRoot(), curViewTreeRoot);
            TreeNode[] nodes = treeModel.getPathToRoot(curViewTreeRootNode);
            TreePath path = new TreePath(nodes);
            jTree1.setSelectionPath(path);
        }

        public void onFetchResultFailed(String msg, int code) {
            // A failure shows the failure card. curRoot keeps the view tree added earlier, but no
            // tree is built.
            card4viewtree.show("FAIL");
        }
    };

    private AddOrgViewWrapperAgentListener addOrgViewWrapperAgentLis = new AddOrgViewWrapperAgentListener() {

        public void onAddStart() {
        }

        // All work is posted to the Swing event thread with invokeLater, so this callback may be
        // run from any thread.
        public void onAddSuccess(final USMSOrganizationViewWrapper wrapper) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    nActionPane1.getWaitingProcess().setVisible(false);
                    nActionPane1.getWaitingProcess().setIndeterminate(false);
                    NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "添加成功");
                    cancelBtn.setEnabled(true);

                    // Finds the pending node inserted by confirmAddBtnActionPerformed, and finds
                    // the parent tree node through the parent view node in treeViewNodeMap. If
                    // either search returns null, only the pane is updated and then closed.
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = MutiPViewUtils.searchNodebyOrgWrapper((SelectableTreeNode<ViewOrOrgWrap4TreeUI>) treeModel.getRoot(), wrapper);
                    USMSOrgMutiPViewNode parentTreeViewNode = UnusedTreeViewPanel.this.treeViewNodeMap.get(wrapper.getParentMutiPViewNodeId());
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> parentNode = MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode<ViewOrOrgWrap4TreeUI>) treeModel.getRoot(), parentTreeViewNode);
                    if (node != null && parentNode != null) {
                        // The returned wrapper goes into the parent view node's child list. An
                        // equal entry is replaced, a missing one is appended, and the list is
                        // created if it is null, so later map rebuilds and searches find it.
                        if (null != parentNode.getUserObject().getViewNode().getChildOrgWrappers()) {
                            if (parentNode.getUserObject().getViewNode().getChildOrgWrappers().contains(wrapper)) {
                                int index = parentNode.getUserObject().getViewNode().getChildOrgWrappers().indexOf(wrapper);
                                parentNode.getUserObject().getViewNode().getChildOrgWrappers().set(index, wrapper);
                            } else {
                                parentNode.getUserObject().getViewNode().getChildOrgWrappers().add(wrapper);
                            }
                        } else {
                            List<USMSOrganizationViewWrapper> l = new ArrayList<USMSOrganizationViewWrapper>();
                            l.add(wrapper);
                            parentNode.getUserObject().getViewNode().setChildOrgWrappers(l);
                        }

                        treeModel.nodeChanged(parentNode);
                        // Only the status changes to NORMAL; the tree node keeps the user object
                        // it was created with. The new node is then selected and the whole tree
                        // expanded.
                        node.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
                        treeModel.nodeChanged(node);
                        TreeNode[] nodes = treeModel.getPathToRoot(node);
                        TreePath path = new TreePath(nodes);
                        jTree1.setSelectionPath(path);

                        expandAll(jTree1, new TreePath(treeModel.getRoot()), true);

                        // orgWrapperMap receives the returned wrapper under its organization's id.
                        UnusedTreeViewPanel.this.orgWrapperMap.put(wrapper.getOrg().getId(), wrapper);
                    }
                    // The pane closes after TimeFairy's sleepIfNecessary runs on a separate
                    // thread, which keeps the wait off the event thread. The close itself is
                    // posted back to the event thread.
                    new Thread() {

                        public void run() {
                            new TimeFairy().sleepIfNecessary();
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    cancelBtnActionPerformed(null);
                                }
                            });
                        }
                    }.start();
                }
            });
        }

        public void onAddFailed(int code, String msg) {
        }
    };

    private AddMutiPViewNodeAgentListener addTreeViewNodeAgentLis = new AddMutiPViewNodeAgentListener() {

        public void onAddStart() {
        }

        // Handles a new view node the same way addOrgViewWrapperAgentLis handles a wrapper. The
        // returned node goes into its parent's view-node list and into treeViewNodeMap under its
        // own id, so a later add beneath it can find its parent.
        public void onAddSuccess(final USMSOrgMutiPViewNode treeViewNode) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    nActionPane1.getWaitingProcess().setVisible(false);
                    nActionPane1.getWaitingProcess().setIndeterminate(false);
                    NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "添加成功");
                    cancelBtn.setEnabled(true);

                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode<ViewOrOrgWrap4TreeUI>) treeModel.getRoot(), treeViewNode);
                    USMSOrgMutiPViewNode parentTreeViewNode = UnusedTreeViewPanel.this.treeViewNodeMap.get(treeViewNode.getParentMutiPViewNodeId());
                    SelectableTreeNode<ViewOrOrgWrap4TreeUI> parentNode = MutiPViewUtils.searchNodebyMutiPViewNode((SelectableTreeNode<ViewOrOrgWrap4TreeUI>) treeModel.getRoot(), parentTreeViewNode);
                    if (node != null && parentNode != null) {
                        if (null != parentNode.getUserObject().getViewNode().getChildMutiPViewNodes()) {
                            if (parentNode.getUserObject().getViewNode().getChildMutiPViewNodes().contains(treeViewNode)) {
                                int index = parentNode.getUserObject().getViewNode().getChildMutiPViewNodes().indexOf(treeViewNode);
                                parentNode.getUserObject().getViewNode().getChildMutiPViewNodes().set(index, treeViewNode);
                            } else {
                                parentNode.getUserObject().getViewNode().getChildMutiPViewNodes().add(treeViewNode);
                            }
                        } else {
                            List<USMSOrgMutiPViewNode> l = new ArrayList<USMSOrgMutiPViewNode>();
                            l.add(treeViewNode);
                            parentNode.getUserObject().getViewNode().setChildMutiPViewNodes(l);
                        }

                        treeModel.nodeChanged(parentNode);
                        node.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
                        treeModel.nodeChanged(node);
                        TreeNode[] nodes = treeModel.getPathToRoot(node);
                        TreePath path = new TreePath(nodes);
                        jTree1.setSelectionPath(path);

                        expandAll(jTree1, new TreePath(treeModel.getRoot()), true);

                        UnusedTreeViewPanel.this.treeViewNodeMap.put(treeViewNode.getId(), treeViewNode);
                    }
                    new Thread() {

                        public void run() {
                            new TimeFairy().sleepIfNecessary();
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    cancelBtnActionPerformed(null);
                                }
                            });
                        }
                    }.start();
                }
            });
        }

        public void onAddFailed(int code, String msg) {
        }
    };
    private DelOrgViewWrapperAndViewNodeAgentListener delOrgViewWrapperAndViewNodeAgentLis = new DelOrgViewWrapperAndViewNodeAgentListener() {

        public void onDelStart() {
        }

        // Acts on the whole of curSelectedNodes as it stands when the server answers. Each node is
        // removed from the matching map, from its parent view node's child list and from the tree
        // model.
        public void onDelSuccess() {
            for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> node : curSelectedNodes) {
                // The parent is read before removeNodeFromParent detaches the node.
                SelectableTreeNode<ViewOrOrgWrap4TreeUI> parent = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) node.getParent();
                if ("org".equals(node.getUserObject().getType())) {
                    UnusedTreeViewPanel.this.orgWrapperMap.remove(node.getUserObject().getOrgWrapper().getOrg().getId());
                    parent.getUserObject().getViewNode().getChildOrgWrappers().remove(node.getUserObject().getOrgWrapper());
                } else if ("view".equals(node.getUserObject().getType())) {
                    UnusedTreeViewPanel.this.treeViewNodeMap.remove(node.getUserObject().getViewNode().getId());
                    parent.getUserObject().getViewNode().getChildMutiPViewNodes().remove(node.getUserObject().getViewNode());
                }
                if (node != null) {
                    node.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);//改变状态
                    treeModel.removeNodeFromParent(node);//移除所有的选中的节点
                    treeModel.nodeChanged(node);
                    // Selecting the hidden root fires the tree listener. selectedTreeNode then
                    // assigns a new list to curSelectedNodes, and the loop keeps walking the
                    // previous list because its iterator belongs to that list.
                    jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
                }
            }
        }

        public void onDelFailed(int code, String msg) {
            // Every selected node returns to NORMAL and is repainted, and the server message is
            // shown in an error dialog.
            for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> node : curSelectedNodes) {
                node.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
                treeModel.nodeChanged(node);
            }
            UIUtilities.errorDlg(UnusedTreeViewPanel.this, "删除失败，" + msg + "！");
        }
    };
    private AddMutiPViewAgentListener addTreeViewAgentListener = new AddMutiPViewAgentListener() {

        // Locks the view fields and shows progress while the add runs.
        public void onAddStart() {
            viewNameTxf.setEnabled(false);
            viewIdTxf.setEnabled(false);
            nActionPane2.getWaitingProcess().setIndeterminate(true);
            nActionPane2.getWaitingProcess().setVisible(true);
            NLabelMessageTool.infoMessage(nActionPane2.getMsgLabel(), "正在添加");
            nActionPane2.getMsgLabel().setVisible(true);
        }

        public void onAddSuccess(USMSOrgMutiPView treeView) {
            viewNameTxf.setEnabled(true);
            viewIdTxf.setEnabled(true);
            nActionPane2.getWaitingProcess().setIndeterminate(false);
            nActionPane2.getWaitingProcess().setVisible(false);
            NLabelMessageTool.goodNewsMessage(nActionPane2.getMsgLabel(), "添加成功");
            // Adding the new view to the combo and selecting it fires the item listener, which
            // makes it curView and loads its tree.
            treeViewCb.addItem(treeView);
            treeViewCb.setSelectedItem(treeView);

            // The add-view pane closes after the same off-thread delay used by the other success
            // listeners.
            new Thread() {

                public void run() {
                    new TimeFairy().sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            cancelAddViewBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        // The fields are unlocked so the user can correct them and confirm again.
        public void onAddFailed(int code, String msg) {
            viewNameTxf.setEnabled(true);
            viewIdTxf.setEnabled(true);
            nActionPane2.getWaitingProcess().setIndeterminate(false);
            nActionPane2.getWaitingProcess().setVisible(false);
            NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), "添加失败");
        }
    };
    private DelMutiPViewAgentListener delTreeViewAgentListener = new DelMutiPViewAgentListener() {

        public void onDelStart() {
            nActionPane3.getWaitingProcess().setIndeterminate(true);
            nActionPane3.getWaitingProcess().setVisible(true);
            NLabelMessageTool.infoMessage(nActionPane3.getMsgLabel(), "正在删除");
            nActionPane3.getMsgLabel().setVisible(true);
        }

        // Removing curView from the combo can change the selection, and any resulting SELECTED
        // event loads another view through the item listener.
        public void onDelSuccess() {
            nActionPane3.getWaitingProcess().setIndeterminate(false);
            nActionPane3.getWaitingProcess().setVisible(false);
            NLabelMessageTool.goodNewsMessage(nActionPane3.getMsgLabel(), "删除成功");
            treeViewCb.removeItem(curView);
            new Thread() {

                public void run() {
                    new TimeFairy().sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            cancelDelViewBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        // The pane stays open showing the error, so the user can retry or cancel.
        public void onDelFailed(int code, String msg) {
            nActionPane3.getWaitingProcess().setIndeterminate(false);
            nActionPane3.getWaitingProcess().setVisible(false);
            NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(), "删除失败");
        }
    };
    private UpdateMutiPViewAgentListener updateTreeViewAgentListener = new UpdateMutiPViewAgentListener() {

        public void onUpdateStart() {
            viewNameTxf4update.setEnabled(false);
            viewIdTxf4update.setEnabled(false);
            nActionPane4.getWaitingProcess().setIndeterminate(true);
            nActionPane4.getWaitingProcess().setVisible(true);
            NLabelMessageTool.infoMessage(nActionPane4.getMsgLabel(), "正在修改");
            nActionPane4.getMsgLabel().setVisible(true);
        }

        // The updated view replaces curView at the same index, which keeps its place in the combo:
        // a view at index 2 is removed and the new one added at index 2. Selecting it can then
        // trigger the item listener, which makes it curView and reloads its tree.
        public void onUpdateSuccess(USMSOrgMutiPView treeView) {
            viewNameTxf4update.setEnabled(true);
            viewIdTxf4update.setEnabled(true);
            nActionPane4.getWaitingProcess().setIndeterminate(false);
            nActionPane4.getWaitingProcess().setVisible(false);
            NLabelMessageTool.goodNewsMessage(nActionPane4.getMsgLabel(), "修改成功");
            int idx = viewCbModel.indexOf(curView);
            viewCbModel.remove(idx);
            viewCbModel.add(idx, treeView);
            treeViewCb.setSelectedItem(treeView);

            new Thread() {

                public void run() {
                    new TimeFairy().sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            cancelUpdateViewBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        // The fields are unlocked for another attempt, and the pane stays open showing the error.
        public void onUpdateFailed(int code, String msg) {
            viewNameTxf4update.setEnabled(true);
            viewIdTxf4update.setEnabled(true);
            nActionPane4.getWaitingProcess().setIndeterminate(false);
            nActionPane4.getWaitingProcess().setVisible(false);
            NLabelMessageTool.errorMessage(nActionPane4.getMsgLabel(), "修改失败");
        }
    };
    private UpdateOrgViewWrapperAndViewNodeAgentListener updateOrgViewWrapperAndViewNodeAgentLis = new UpdateOrgViewWrapperAndViewNodeAgentListener() {

        // Marks the first selected node COMMITING, which keeps it out of the add pane's anchor
        // list until a result arrives.
        public void onUpdateStart() {
            NLabelMessageTool.infoMessage(nActionPane5.getMsgLabel(), "正在修改");
            nActionPane5.getMsgLabel().setVisible(true);
            nActionPane5.getWaitingProcess().setIndeterminate(true);
            nActionPane5.getWaitingProcess().setVisible(true);
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            curNode.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING);
        }

        public void onUpdateSuccess(List<USMSOrganizationViewWrapper> orgWrapperList, List<USMSOrgMutiPViewNode> treeViewNodeList) {
            // The first returned element replaces the node's wrapper or view node. This matches
            // the single-element lists that confirmUpdateBtnActionPerformed sends.
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            if ("org".equals(curNode.getUserObject().getType())) {
                curNode.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
                curNode.getUserObject().setOrgWrapper(orgWrapperList.get(0));
            } else if ("view".equals(curNode.getUserObject().getType())) {
                curNode.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
                curNode.getUserObject().setViewNode(treeViewNodeList.get(0));
            }

            NLabelMessageTool.goodNewsMessage(nActionPane5.getMsgLabel(), "修改成功");
            nActionPane5.getWaitingProcess().setIndeterminate(false);
            nActionPane5.getWaitingProcess().setVisible(false);

            new Thread() {

                public void run() {
                    new TimeFairy().sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            cancelUpdateBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        // Restores NORMAL and repaints the node, while the pane stays open showing the error.
        public void onUpdateFailed(int code, String msg) {
            NLabelMessageTool.errorMessage(nActionPane5.getMsgLabel(), "修改失败");
            nActionPane5.getWaitingProcess().setIndeterminate(false);
            nActionPane5.getWaitingProcess().setVisible(false);
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            curNode.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
            treeModel.nodeChanged(curNode);
        }
    };
    private OrgMgmtAgentListener orgMgmtAgentListener = new OrgMgmtAgentListener() {

        // Reached for renames of nodes in the unused bucket. The node is marked COMMITING, just as
        // in the wrapper update path.
        public void onStartCommiting(List<USMSOrganization> orgs) {
            NLabelMessageTool.infoMessage(nActionPane5.getMsgLabel(), "正在修改");
            nActionPane5.getMsgLabel().setVisible(true);
            nActionPane5.getWaitingProcess().setIndeterminate(true);
            nActionPane5.getWaitingProcess().setVisible(true);
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            curNode.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING);
        }

        public void onAddOrgsSuc(List<USMSOrganization> orgs) {
        }

        // The error text includes the server message, and the node returns to NORMAL.
        public void onCommitingFailed(List<USMSOrganization> orgs, int code, String msg, String type) {
            NLabelMessageTool.errorMessage(nActionPane5.getMsgLabel(), "修改失败," + msg + "！");
            nActionPane5.getWaitingProcess().setIndeterminate(false);
            nActionPane5.getWaitingProcess().setVisible(false);
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            curNode.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
            treeModel.nodeChanged(curNode);
        }

        // Puts the returned organization into the node's existing client-built wrapper, then
        // closes the pane after the usual delay.
        public void onUpdateOrgsSuc(List<USMSOrganization> orgs) {
            SelectableTreeNode<ViewOrOrgWrap4TreeUI> curNode = curSelectedNodes.get(0);
            if ("org".equals(curNode.getUserObject().getType())) {
                curNode.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
                curNode.getUserObject().getOrgWrapper().setOrg(orgs.get(0));
            } else if ("view".equals(curNode.getUserObject().getType())) {
            }

            NLabelMessageTool.goodNewsMessage(nActionPane5.getMsgLabel(), "修改成功");
            nActionPane5.getWaitingProcess().setIndeterminate(false);
            nActionPane5.getWaitingProcess().setVisible(false);

            new Thread() {

                public void run() {
                    new TimeFairy().sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            cancelUpdateBtnActionPerformed(null);
                        }
                    });
                }
            }.start();
        }

        public void onDelOrgsSuc(List<USMSOrganization> orgs) {
        }
    };

    /**
     * 程序入口
     *
     * @param args
     */
    public static void main(String args[]) {
        // Launcher: sets the server address in both client settings and installs a current user
        // whose login name is SYS_USER_ID.
        try {
            UsmsClientContext.setUsmsServerAddr(new URL("http://localhost:8090/usms-web/rpc"));
            ServiceConfig.setUsmsServerURL(new URL("http://localhost:8090/usms-web/rpc"));
            // No login here; the renderer filters by the current user's permissions.
            com.mitavio.usm.model.USMSUser sys = new com.mitavio.usm.model.USMSUser();
            sys.setLoginName(com.mitavio.usm.model.USMSUser.SYS_USER_ID);
            UsmsClientContext.setCurrUser(sys);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        // A 300 by 700 frame holds a default single-selection panel, and init starts the view-list
        // load.
        JFrame jf = new JFrame();
        jf.setLayout(new BorderLayout());
        UnusedTreeViewPanel tvp = new UnusedTreeViewPanel();
        tvp.init();
        jf.add(tvp, BorderLayout.CENTER);
        jf.setSize(300, 700);
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setVisible(true);
    }

    private void initUI() {
        // The move and change-parent buttons are hidden from the start.
        orgUpBtn.setVisible(false);
        orgDownBtn.setVisible(false);
        orgChgParentBtn.setVisible(false);
        // card4viewtree drives jPanel3's CardLayout, and the query listeners use it to switch
        // cards by name.
        card4viewtree = new CardLayoutWrapper(jPanel3);
        // The tree class follows selectionMode. Multi mode needs a SelectableTree for
        // getSelectedLeaves, which getSelectionOrgs relies on through a cast.
        if (isSingleSelection()) {//single SelectionModel
            jTree1 = new JTree();
        } else {//muti SelectionModel
            jTree1 = new SelectableTree();
            jTree1.setDragEnabled(true);
        }
        // ON_OR_INSERT lets a drop land either on a node or between nodes.
        jTree1.setDropMode(DropMode.ON_OR_INSERT);
        jScrollPane1.getViewport().add(jTree1);
    }

    private void initModel() {
        // Replaces the models set in initComponents. The two node type strings added here must
        // match NODE_TYPE_ORG and NODE_TYPE_VIEW_NODE.
        viewCbModel = new SimpleObjectListModel<USMSOrgMutiPView>();
        treeViewCb.setModel(viewCbModel);
        nodeTypeModel = new SimpleObjectListModel<String>();
        nodeTypeModel.add("机构节点");
        nodeTypeModel.add("视图分类节点");
        jComboBox5.setModel(nodeTypeModel);

        // Drag is enabled in both modes here, after initUI turned it on only for multi mode;
        // setViewEditable can switch it off later. Transfers go through ViewTreeTransferHandler.
        jTree1.setDragEnabled(true);
        jTree1.setTransferHandler(new ViewTreeTransferHandler());
    }
}
