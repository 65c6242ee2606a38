/*
 * Shows the organisation hierarchy as an editable Swing tree and runs every edit against the
 * server through four asynchronous agents. A refresh starts QueryOrgTreeAgent; its result is
 * sorted, flattened into orgMap and turned into SelectableTreeNode objects, and the earlier
 * selection is restored by matching orgs. Add, rename, delete, move up or down and change parent
 * each follow the same pattern: save the old values in fields, write the new values into the
 * node's org, mark the node COMMITING, and start an agent. The success callback then puts the node
 * in its final place and sets it back to NORMAL. The failure callback writes the saved values
 * back. Selection changes ask the owning UserMgmtPanel to load users for the permitted orgs, so
 * setUmp must be called before the tree is first selected.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import static javax.swing.GroupLayout.DEFAULT_SIZE;

import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.NActionPane;
import com.mitavio.ui.NInternalDiag;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.NToolTip;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.ConfigManager;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.model.UserTableModel;
import com.mitavio.usm.client.renderer.OrgComboBoxCellRenderer;
import com.mitavio.usm.client.renderer.OrgTreeCellRenderer;
import com.mitavio.usm.client.service.async.agent.MoveOrgUpOrDownAgent;
import com.mitavio.usm.client.service.async.agent.OrgMgmtAgent;
import com.mitavio.usm.client.service.async.agent.QueryOrgTreeAgent;
import com.mitavio.usm.client.service.async.agent.UpdateFatherOrgAgent;
import com.mitavio.usm.client.service.async.listener.MoveOrgUpOrDownAgentListener;
import com.mitavio.usm.client.service.async.listener.OrgMgmtAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryOrgTreeAgentListener;
import com.mitavio.usm.client.service.async.listener.UpdateFatherOrgAgentListener;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI.OrgWrapStatus;
import com.mitavio.usm.client.util.OrgTreeUtils;
import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.common.OrganizationType;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Receives the add, update and delete results of orgMgmtAgent through onAddOrgsSuc,
 * onUpdateOrgsSuc, onDelOrgsSuc and onCommitingFailed. The query, move and change-parent agents
 * report to the three anonymous listener fields instead.
 */
public class OrgTreePanel extends JPanel implements OrgMgmtAgentListener{

	/**
	 * Created with a null root in initOrgTree. Each fetch replaces its root in updateTree. Every
	 * insert, removal and repaint of a node goes through this model so that jTree1 is notified.
	 */
	private SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModel = null;
    private QueryOrgTreeAgent queryAgent = null ;
    private OrgMgmtAgent orgMgmtAgent = null;
    private UpdateFatherOrgAgent updateFatherOrgAgent = null;
    private MoveOrgUpOrDownAgent moveOrgAgent = null;
    /**
     * Rebuilt from the fetched tree by getOrg on each successful query. onAddOrgsSuc uses it to
     * find a new org's parent by parentOrgId, and onUpdateFatherOrgSuccess uses it to find the new
     * father by fatherId. The success callbacks add, replace or remove entries.
     */
    private Map<String, USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();  // organize all org nodes
    /**
     * Set from OrgTreeUtils.countOrgList on each fetch, raised by one per added org and lowered by
     * one per deleted org. jLabel2 shows it.
     */
    private int orgCount = 0;       		// count tree nodes
	/**
	 * Set in confirmOrgBtn2ActionPerformed to the chosen parent's id. onUpdateFatherOrgSuccess
	 * looks the parent node up by it, and onUpdateFatherOrgFailed only reverts when it is
	 * non-null.
	 */
	private String fatherId = null; 		// set a father id when update father org
	private String oldSortOrder = null;  	// original sort order, restored if update father org failed
	/**
	 * The moved node's sort order before the swap, kept as a string and parsed back with
	 * Integer.parseInt by onMoveOrgFailed.
	 */
	private String orgSortOrder = null;  	// get a org sort order when move org up or down
	/**
	 * Cleared at the start of a move up, so a non-null value tells onMoveOrgSuccess and
	 * onMoveOrgFailed that the last move went down.
	 */
	private String nextSortOrder = null; 	// next org sort order when moving an org down
	/**
	 * Cleared at the start of a move down, so a non-null value marks the last confirmed move as a
	 * move up. It holds the previous sibling's old sort order for the failure rollback.
	 */
	private String perSrotOrder = null; 	// previous org sort order when moving an org up
    private String tableUpSortOrder = null;
    private String tableDownSortOrder = null;
    private String tableSortOrder = null;
    private String oldFatherId = null;	// original father id, restored if update father org failed
    private String updateOrgNumber = null;	// when update org failed,get original organization code
    private String updateOrgName = null;	// when update org failed,get original organization name
    private OrgTreeCellRenderer treeRenderer = null;   // tree cell renderer
    /**
     * Updated by the selection-model listener from initOrgTree to the org of the new lead
     * selection.
     */
    private USMSOrganization selectedOrg = null;        // current selected organization
    /**
     * Stays null until the first selection arrives. jTree1ValueChanged and selectedTreeNode
     * replace it with a new list rather than clearing it. The edit handlers read it, and after a
     * refresh onFetchedResult uses it to find the same orgs in the rebuilt tree.
     */
    private List<SelectableTreeNode<UsmsOrgWrap4TreeUI>> curSelectedNodes = null; // current selected org tree nodes
    
    // user,table,views mgmt
    private UserTableModel tableModel = new UserTableModel();
    /**
     * Built over jPanel3 in initUI, and switches between the "CONTENT", "FAIL" and "WAIT" cards
     * that initComponents registers.
     */
    private CardLayoutWrapper card4orgTree = null;
    
    // parent views
    private UserMgmtPanel ump = null;
    private UserInfoMgmtPanel userInfoPanel = null;
    private USMSUser selectedUser = null;
    
    // components mgmt
    private SimpleObjectListModel<DelOrgActionType> delOrgTypeComBxModel = null;
    private NInternalDiag<Object,JComponent> diag = null;
    
    
    /**
     * The order of the init calls matters. initComponents creates the widgets that the others
     * configure, initModel and initOrgTree need jTree1, initUI needs jPanel3, and initAgent comes
     * last so that every listener target exists before an agent can report. No query is started
     * here; refreshOrg or the refresh button does that.
     */
    public OrgTreePanel() {
    	initComponents();
    	initModel();
    	initUI();
    	initOrgTree();
    	 initAgent();
    }
    
    public CardLayoutWrapper getCard4orgTree() {
		return card4orgTree;
	}

	public void setSelectedUser(USMSUser selectedUser) {
		this.selectedUser = selectedUser;
	}

	public UserMgmtPanel getUmp() {
		return ump;
	}

	public void setUmp(UserMgmtPanel ump) {
		this.ump = ump;
	}

	public void setUserInfoPanel(UserInfoMgmtPanel userInfoPanel) {
		this.userInfoPanel = userInfoPanel;
	}
	
	public SelectableTreeModel<UsmsOrgWrap4TreeUI> getTreeModel() {
		return treeModel;
	}

	/**
	 * Starts a fresh load. Progress and results come back through queryOrgTreeAgentLis, which
	 * rebuilds the whole tree.
	 */
	public void refreshOrg(){
    	queryAgent.startRemoteQuery();
    }
	
	/**
	 * A null listener is ignored. Any listener added here runs alongside jTree1ValueChanged on
	 * each selection change.
	 */
	public void addJTreeLis(TreeSelectionListener lis){
		if(lis != null){
			this.jTree1.addTreeSelectionListener(lis);
		}
	}
	
    /**
     * Builds the toolbar, the card stack around the tree and the bottom status bar, which are
     * added to this panel. It also builds four dialog panes (add, rename, change parent, delete)
     * that are never added here and are only shown through JDialogTool. The list models set on the
     * combo boxes here are replaced by buildOrgComboBox and adjustAddOrgOrderComboBox before the
     * add and change-parent dialogs appear.
     */
    private void initComponents() {

        addOrgPane = new JPanel();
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
        nActionPane1 = new NActionPane();
        cancelOrgBtn = new JButton();
        confirmOrgBtn = new JButton();
        jLabel3 = new JLabel();
        jTextField2 = new JTextField();
        updateOrgPane = new JPanel();
        orgNameTxFd1 = new JTextField();
        jLabel6 = new JLabel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        nActionPane2 = new NActionPane();
        cancelOrgBtn1 = new JButton();
        confirmOrgBtn1 = new JButton();
        jLabel10 = new JLabel();
        jTextField3 = new JTextField();
        jLabel13 = new JLabel();
        jTextField4 = new JTextField();
        updateFatherOrgPane = new JPanel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        oldOrgNameTxFd = new JTextField();
        newOrgNameCombox = new JComboBox();
        nActionPane3 = new NActionPane();
        cancelOrgBtn2 = new JButton();
        confirmOrgBtn2 = new JButton();
        deleteOrgPane = new JPanel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        delActionTypeCb = new JComboBox();
        nActionPane4 = new NActionPane();
        cancelOrgBtn3 = new JButton();
        confirmOrgBtn3 = new JButton();
        jToolBar2 = new JToolBar();
        refreshBtn = new JButton();
        jPanel1 = new JPanel();
        addOrgBtn = new JButton();
        delOrgBtn = new JButton();
        updateOrgBtn = new JButton();
        orgUpBtn = new JButton();
        orgDownBtn = new JButton();
        orgChgParentBtn = new JButton();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTree1 = new JTree();
        failureInfoPanel1 = new FailureInfoPanel();
        waitingPanel2 = new WaitingPanel();
        jToolBar4 = new JToolBar();
        showChilrenUserCb = new JCheckBox();
        jLabel2 = new JLabel();

        addOrgPane.setOpaque(false);
        jLabel4.setForeground(new Color(38, 68, 96));
        jLabel4.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel4.setText("　　机构名称：");

        jLabel5.setForeground(new Color(38, 68, 96));
        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setText("机构节点位置：");

        jLabel7.setForeground(new Color(38, 68, 96));
        jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel7.setText("机构排序位置：");

        jLabel8.setText("放置在");

        jLabel9.setText("排列在");

        // Holds the sibling or child that the new org is placed next to. adjustAddOrgOrderComboBox
        // fills it from the tree.
        jComboBox3.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox3.setPreferredSize(new Dimension(63, 23));

        // Index 0 "之前" inserts before the jComboBox3 node and index 1 "之后" inserts after it.
        // confirmOrgBtnActionPerformed tests exactly these two indexes.
        jComboBox4.setModel(new DefaultComboBoxModel(new String[] { "之前", "之后" }));
        jComboBox4.setPreferredSize(new Dimension(63, 23));

        // Chooses whether the new org becomes a sibling ("同级别") or a child ("下一个级别") of the
        // jComboBox1 node. The code compares these exact strings, so changing the text means
        // changing those comparisons too.
        jComboBox2.setModel(new DefaultComboBoxModel(new String[] { "同级别", "下一个级别" }));
        jComboBox2.setPreferredSize(new Dimension(63, 23));
        // Any change of level rebuilds the order choices in jComboBox3 and jComboBox4.
        jComboBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });

        // Holds the anchor node for a new org. addOrgBtnActionPerformed refills it with every
        // NORMAL tree node.
        jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.setPreferredSize(new Dimension(63, 23));
        // Swing fires the item event before the action event. The level choices in jComboBox2 are
        // therefore rebuilt before jComboBox3 is refilled to match them.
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

        // The cancel button shares nActionPane1 with the confirm button. nActionPane1 also carries
        // the message label and progress bar used while the add is in progress.
        cancelOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelOrgBtn.setText("取消");
        cancelOrgBtn.setDefaultCapable(false);
        cancelOrgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelOrgBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(cancelOrgBtn);

        confirmOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmOrgBtn.setText("添加");
        confirmOrgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmOrgBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(confirmOrgBtn);

        jLabel3.setForeground(new Color(38, 68, 96));
        jLabel3.setText("机构编码：");

        // Lays out four rows: name, code, position (anchor and level) and order (neighbour and
        // before or after), with nActionPane1 along the bottom.
        GroupLayout addOrgPaneLayout = new GroupLayout(addOrgPane);
        addOrgPane.setLayout(addOrgPaneLayout);
        addOrgPaneLayout.setHorizontalGroup(
            addOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(addOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(addOrgPaneLayout.createSequentialGroup()
                        .addGroup(addOrgPaneLayout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(Alignment.LEADING, addOrgPaneLayout.createSequentialGroup()
                                .addComponent(jLabel5)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jLabel8)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jComboBox1, 0, 231, Short.MAX_VALUE))
                            .addGroup(Alignment.LEADING, addOrgPaneLayout.createSequentialGroup()
                                .addComponent(jLabel7)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jLabel9)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jComboBox3, 0, 231, Short.MAX_VALUE)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(addOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jComboBox4, 0, 97, Short.MAX_VALUE)
                            .addComponent(jComboBox2, 0, 97, Short.MAX_VALUE)))
                    .addGroup(addOrgPaneLayout.createSequentialGroup()
                        .addGroup(addOrgPaneLayout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(addOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(orgNameTxFd, DEFAULT_SIZE, 382, Short.MAX_VALUE)
                            .addComponent(jTextField2))))
            .addContainerGap())
            .addComponent(nActionPane1, Alignment.TRAILING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
        );
        addOrgPaneLayout.setVerticalGroup(
            addOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(addOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(orgNameTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(addOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(addOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel8)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(addOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jLabel9)
                    .addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(nActionPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        updateOrgPane.setOpaque(false);

        jLabel6.setForeground(new Color(38, 68, 96));
        jLabel6.setText("新机构名称：");

        jLabel1.setForeground(new Color(38, 68, 96));
        jLabel1.setText("原机构名称：");

        // The "original" name and code fields are read-only. updateOrgBtnActionPerformed fills
        // them from the selected org, and only the two new fields are typed into.
        jTextField1.setEditable(false);

        cancelOrgBtn1.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelOrgBtn1.setText("取消");
        cancelOrgBtn1.setDefaultCapable(false);
        cancelOrgBtn1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelOrgBtn1ActionPerformed(evt);
            }
        });
        nActionPane2.add(cancelOrgBtn1);

        confirmOrgBtn1.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmOrgBtn1.setText("修改");
        confirmOrgBtn1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmOrgBtn1ActionPerformed(evt);
            }
        });
        nActionPane2.add(confirmOrgBtn1);

        jLabel10.setForeground(new Color(38, 68, 96));
        jLabel10.setText("原机构编码：");

        jTextField3.setEditable(false);

        jLabel13.setForeground(new Color(38, 68, 96));
        jLabel13.setText("新机构编码：");

        GroupLayout updateOrgPaneLayout = new GroupLayout(updateOrgPane);
        updateOrgPane.setLayout(updateOrgPaneLayout);
        updateOrgPaneLayout.setHorizontalGroup(
            updateOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(nActionPane2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(updateOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updateOrgPaneLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel13)
                    .addComponent(jLabel10)
                    .addComponent(jLabel1)
                    .addComponent(jLabel6))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(updateOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jTextField1, DEFAULT_SIZE, 315, Short.MAX_VALUE)
                    .addComponent(orgNameTxFd1, DEFAULT_SIZE, 315, Short.MAX_VALUE)
                    .addComponent(jTextField3)
                    .addComponent(jTextField4))
                .addContainerGap())
        );
        updateOrgPaneLayout.setVerticalGroup(
            updateOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(updateOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updateOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(updateOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(orgNameTxFd1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(updateOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(updateOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(nActionPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jLabel11.setForeground(new Color(38, 68, 96));
        jLabel11.setText("原上级机构：");

        jLabel12.setForeground(new Color(38, 68, 96));
        jLabel12.setText("新上级机构：");

        // Read-only. orgChgParentBtnActionPerformed overwrites its text with the current parent's
        // name before the dialog opens.
        oldOrgNameTxFd.setEditable(false);
        oldOrgNameTxFd.setText("jTextField2");
        oldOrgNameTxFd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                oldOrgNameTxFdActionPerformed(evt);
            }
        });

        // Offers the new parent. orgChgParentBtnActionPerformed rebuilds it without the moved org
        // and its subtree.
        newOrgNameCombox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        cancelOrgBtn2.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelOrgBtn2.setText("取消");
        cancelOrgBtn2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelOrgBtn2ActionPerformed(evt);
            }
        });
        nActionPane3.add(cancelOrgBtn2);

        confirmOrgBtn2.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmOrgBtn2.setText("修改");
        confirmOrgBtn2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmOrgBtn2ActionPerformed(evt);
            }
        });
        nActionPane3.add(confirmOrgBtn2);

        GroupLayout updateFatherOrgPaneLayout = new GroupLayout(updateFatherOrgPane);
        updateFatherOrgPane.setLayout(updateFatherOrgPaneLayout);
        updateFatherOrgPaneLayout.setHorizontalGroup(
            updateFatherOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(updateFatherOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updateFatherOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(updateFatherOrgPaneLayout.createSequentialGroup()
                        .addComponent(jLabel11)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(oldOrgNameTxFd, DEFAULT_SIZE, 267, Short.MAX_VALUE))
                    .addGroup(updateFatherOrgPaneLayout.createSequentialGroup()
                        .addComponent(jLabel12)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(newOrgNameCombox, 0, 267, Short.MAX_VALUE)))
                .addContainerGap())
            .addComponent(nActionPane3, Alignment.TRAILING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
        );
        updateFatherOrgPaneLayout.setVerticalGroup(
            updateFatherOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(updateFatherOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updateFatherOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(updateFatherOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel11)
                        .addComponent(oldOrgNameTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(updateFatherOrgPaneLayout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addGroup(updateFatherOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel12)
                            .addComponent(newOrgNameCombox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(ComponentPlacement.RELATED, DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(nActionPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        deleteOrgPane.setOpaque(false);

        jLabel14.setForeground(new Color(38, 68, 96));
        jLabel14.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel14.setText("确定要删除选中的机构吗");

        jLabel15.setForeground(new Color(38, 68, 96));
        jLabel15.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel15.setText("删除机构类型：");

        delActionTypeCb.setPreferredSize(new Dimension(63, 23));
        delActionTypeCb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delActionTypeCbActionPerformed(evt);
            }
        });

        cancelOrgBtn3.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelOrgBtn3.setText("取消");
        cancelOrgBtn3.setDefaultCapable(false);
        cancelOrgBtn3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelOrgBtn3ActionPerformed(evt);
            }
        });
        nActionPane4.add(cancelOrgBtn3);

        confirmOrgBtn3.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmOrgBtn3.setText("确定");
        confirmOrgBtn3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmOrgBtn3ActionPerformed(evt);
            }
        });
        nActionPane4.add(confirmOrgBtn3);

        GroupLayout deleteOrgPaneLayout = new GroupLayout(deleteOrgPane);
        deleteOrgPane.setLayout(deleteOrgPaneLayout);
        deleteOrgPaneLayout.setHorizontalGroup(
            deleteOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(deleteOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(deleteOrgPaneLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(deleteOrgPaneLayout.createSequentialGroup()
                        .addComponent(jLabel15)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(delActionTypeCb, 0, 382, Short.MAX_VALUE))
                    .addGroup(deleteOrgPaneLayout.createSequentialGroup()
                        .addComponent(jLabel14)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
            .addComponent(nActionPane4, Alignment.TRAILING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
        );
        deleteOrgPaneLayout.setVerticalGroup(
            deleteOrgPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(deleteOrgPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel14)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(deleteOrgPaneLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel15)
                    .addComponent(delActionTypeCb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                .addComponent(nActionPane4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The toolbar goes north, the tree card stack in the centre and the count bar south.
        setLayout(new BorderLayout());

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        refreshBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshBtn.setText("刷新");
        refreshBtn.setFocusable(false);
        refreshBtn.setMargin(new Insets(2, 2, 2, 2));
        refreshBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(refreshBtn);

        jPanel1.setOpaque(false);
        // An empty, transparent spacer that keeps the refresh button apart from the editing
        // buttons.
        jPanel1.setPreferredSize(new Dimension(61, 1));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 35, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        jToolBar2.add(jPanel1);

        addOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add.png"))); // NOI18N
        addOrgBtn.setFocusable(false);
        addOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        addOrgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addOrgBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(addOrgBtn);

        delOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/delete.png"))); // NOI18N
        delOrgBtn.setFocusable(false);
        delOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        delOrgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delOrgBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(delOrgBtn);

        updateOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update.png"))); // NOI18N
        updateOrgBtn.setFocusable(false);
        updateOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        updateOrgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateOrgBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(updateOrgBtn);

        orgUpBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/move-up.png"))); // NOI18N
        orgUpBtn.setFocusable(false);
        orgUpBtn.setMargin(new Insets(2, 2, 2, 2));
        orgUpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orgUpBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(orgUpBtn);

        orgDownBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/move-down.png"))); // NOI18N
        orgDownBtn.setFocusable(false);
        orgDownBtn.setMargin(new Insets(2, 2, 2, 2));
        orgDownBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orgDownBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(orgDownBtn);

        orgChgParentBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update-father-org.png"))); // NOI18N
        orgChgParentBtn.setFocusable(false);
        orgChgParentBtn.setMargin(new Insets(2, 2, 2, 2));
        orgChgParentBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orgChgParentBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(orgChgParentBtn);

        add(jToolBar2, BorderLayout.NORTH);

        // A CardLayout, so only one of the tree, the failure panel or the waiting panel is visible
        // at a time.
        jPanel3.setLayout(new CardLayout());

        jScrollPane2.setBorder(null);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jTree1.setBorder(BorderFactory.createEmptyBorder(5, 3, 3, 3));
        // initModel runs later and sets drag support again, according to ConfigManager.isSelfMgmt.
        jTree1.setDragEnabled(true);
        jTree1.setDropMode(DropMode.ON_OR_INSERT);
        jTree1.setRowHeight(20);
        jTree1.setShowsRootHandles(true);
        // A click count of zero turns off expand and collapse by clicking, so the tree stays as
        // fully expanded as expandAll leaves it.
        jTree1.setToggleClickCount(0);
        // Registered on the tree itself. initOrgTree adds a second listener on the selection
        // model, and both run on every change.
        jTree1.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                jTree1ValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(jTree1);

        // These card names are the keys that card4orgTree.show uses.
        jPanel3.add(jScrollPane2, "CONTENT");
        jPanel3.add(failureInfoPanel1, "FAIL");
        jPanel3.add(waitingPanel2, "WAIT");

        add(jPanel3, BorderLayout.CENTER);

        jToolBar4.setFloatable(false);
        jToolBar4.setRollover(true);
        jToolBar4.setPreferredSize(new Dimension(0, 25));

        showChilrenUserCb.setText("显示子节点用户");
        showChilrenUserCb.setFocusable(false);
        showChilrenUserCb.setHorizontalAlignment(SwingConstants.CENTER);
        showChilrenUserCb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showChilrenUserCbActionPerformed(evt);
            }
        });
        jToolBar4.add(showChilrenUserCb);

        jLabel2.setForeground(Color.gray);
        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        // The text here only holds until the first fetch. onStartQuery clears it and the success
        // callbacks write the org count into it.
        jLabel2.setText("共10个机构  ");
        jLabel2.setMaximumSize(new Dimension(65535, 15));
        jToolBar4.add(jLabel2);

        add(jToolBar4, BorderLayout.SOUTH);
    }

    /**
     * Empties the user search field of the owning panel before reloading. A null ump is tolerated
     * here but not in the query listener.
     */
    private void refreshBtnActionPerformed(ActionEvent evt) {                                           
    	if(ump != null){
    		ump.getSearchUserTxtFd().setText("");
    	}
    	queryAgent.startRemoteQuery();
    }                                          

    /**
     * Resets the add dialog and fills jComboBox1 from the whole tree before it checks for a
     * selection. Without a selection it warns and returns without showing the dialog. Otherwise it
     * preselects the selected node. The root gets only the child level, and any other node gets
     * both levels with the child level chosen. jComboBox3 is then rebuilt to match before the
     * dialog opens.
     */
    private void addOrgBtnActionPerformed(ActionEvent evt) {                                          
		this.setAddOrgPaneControllerEnable(true);
		jComboBox1.setEnabled(true);
		jComboBox2.setEnabled(true);
		jComboBox3.setEnabled(true);
		jComboBox4.setEnabled(true);
		cancelOrgBtn.setText("取消");
		NLabelMessageTool.emptyMessage(nActionPane1.getMsgLabel());
		nActionPane1.getMsgLabel().setVisible(true);
	    nActionPane1.getWaitingProcess().setVisible(false);
		nActionPane1.getWaitingProcess().setIndeterminate(false);
		orgNameTxFd.setText("");  
		jTextField2.setText("");
		buildOrgComboBox((SelectableTreeNode<UsmsOrgWrap4TreeUI>)jTree1.getModel().getRoot(),jComboBox1);
		TreePath path = jTree1.getSelectionModel().getSelectionPath();
		// check selection
		 if(path == null) {
	            UIUtilities.warningDlg(this, "请先选择要添加子机构的机构！");
	            return;
		 }
         SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
         // JComboBox ignores an item that is not in its list. A selected node that is not NORMAL
         // is missing from the list, because buildOrgComboBox skips it, so the first listed node
         // stays selected.
         jComboBox1.setSelectedItem(node);
         SelectableTreeNode<UsmsOrgWrap4TreeUI> sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)jComboBox1.getSelectedItem();
         // The node whose org id is "ROOT" can only take children.
         if("ROOT".equals(sel.getUserObject().getOrg().getId())){      													
			jComboBox2.removeAllItems();
			jComboBox2.addItem("下一个级别");
			jComboBox2.setSelectedIndex(0);
		 }else{
			jComboBox2.removeAllItems();
			jComboBox2.addItem("同级别");
			jComboBox2.addItem("下一个级别");
			jComboBox2.setSelectedIndex(1);
		 }
        adjustAddOrgOrderComboBox();
		 JDialogTool.showJDialog(this, addOrgPane, "添加下一个级别的机构",482,212);
    }                                         

    /**
     * Asks for confirmation, then marks every selected node COMMITING and asks for all of them to
     * be deleted in one request. This path always uses DELETE_CHILD_ORGS_AND_USERS, as the warning
     * in the dialog states. The delActionTypeCb choice is only used by
     * confirmOrgBtn3ActionPerformed. The answer arrives in onDelOrgsSuc or in onCommitingFailed
     * with type "delete". curSelectedNodes must have been filled by an earlier selection.
     */
    private void delOrgBtnActionPerformed(ActionEvent evt) {                                          
    	if(curSelectedNodes.isEmpty()){
    		UIUtilities.errorDlg(this, "请选择需要删除的机构");
    		return;
    	}
    	
    	int result = JOptionPane.showConfirmDialog(this,
    			"<html><body><p>确定要删除选中的机构吗？</p><p style=\"font-size:12;margin-top:0;color:#FF6655;\">提示：删除该机构及机构下所有子机构和用户！</p></body></html>",
    			"删除机构",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
    	if (result == JOptionPane.YES_OPTION)
		{			
		  List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
		  for(SelectableTreeNode<UsmsOrgWrap4TreeUI> node : curSelectedNodes){
			 // A COMMITING node disables the edit toolbar when it is the lead selection, and
			 // buildOrgComboBox leaves it out. nodeChanged makes the renderer draw the new status.
			 node.getUserObject().setStatus(OrgWrapStatus.COMMITING);
			 treeModel.nodeChanged(node);
			 orgs.add(node.getUserObject().getOrg());
		  }
		  if(!orgs.isEmpty()){
			orgMgmtAgent.startDelOrg(orgs,DelOrgActionType.DELETE_CHILD_ORGS_AND_USERS);
		  }		   
		}
    }                                         

    /**
     * Needs exactly one selected org. It shows the current name and code, empties the new-value
     * fields and opens the rename dialog. The old name and code are saved for the failure path.
     */
    private void updateOrgBtnActionPerformed(ActionEvent evt) {                                             
        if(curSelectedNodes.isEmpty()){
    		UIUtilities.errorDlg(this, "请选择需要修改的机构");
    		return;
    	}
    	
    	if(curSelectedNodes.size() > 1){
    		UIUtilities.errorDlg(this, "请单选需要修改的机构");
    		return;
    	}
    
		setUpdateOrgPaneControllerEnable(true);
		cancelOrgBtn1.setText("取消");
		NLabelMessageTool.emptyMessage(nActionPane2.getMsgLabel());
		nActionPane2.getMsgLabel().setVisible(true);
	    nActionPane2.getWaitingProcess().setVisible(false);
		nActionPane2.getWaitingProcess().setIndeterminate(false);
		jTextField1.setText(curSelectedNodes.get(0).getUserObject().getOrg().getName());
		// A null org number is shown as an empty field.
		jTextField3.setText(curSelectedNodes.get(0).getUserObject().getOrg().getOrgNumber()==null? "" : curSelectedNodes.get(0).getUserObject().getOrg().getOrgNumber());

		// Saved so onCommitingFailed can put the old name and code back.
		this.updateOrgName = curSelectedNodes.get(0).getUserObject().getOrg().getName();
		this.updateOrgNumber = curSelectedNodes.get(0).getUserObject().getOrg().getOrgNumber();
		orgNameTxFd1.setText("");  
		jTextField4.setText("");
		//load current org setting,set enable = true;
		JDialogTool.showJDialog(this, updateOrgPane, "修改机构名称",419,205);
    }                                            

    // move org up
    private void orgUpBtnActionPerformed(ActionEvent evt) {                                         
    	// Clearing the down marker makes the result listeners read this as a move up once
    	// perSrotOrder is set.
    	nextSortOrder = null;
        if(curSelectedNodes.isEmpty()){
    		UIUtilities.errorDlg(this, "请选择需要移动的机构");
    		return;
    	}
        
        if(curSelectedNodes.size() > 1){
    		UIUtilities.errorDlg(this, "请单选需要移动的机构");
    		return;
    	}
        SelectableTreeNode<UsmsOrgWrap4TreeUI> parent = curSelectedNodes.get(0).getParent();
        // Only the root has no parent, and it cannot be moved.
        if(parent == null){
        	UIUtilities.errorDlg(this, "根节点不能移动");
        	return;
        }
        int idx = parent.getIndex(curSelectedNodes.get(0));
        // The original sort order, kept as a string so that onMoveOrgFailed can restore it with
        // Integer.parseInt.
        orgSortOrder = String.valueOf(curSelectedNodes.get(0).getUserObject().getOrg().getSortOrder());
        // A node at index 0 is already first among its siblings.
        if(idx > 0){
      	  int result = JOptionPane.showConfirmDialog(this,"确定要向上移动“"+curSelectedNodes.get(0).getUserObject().getOrg().getName()+"”吗？","问题",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
	      if (result == JOptionPane.YES_OPTION)
		  {	
	    	  //mark current node
	    	  curSelectedNodes.get(0).getUserObject().setStatus(OrgWrapStatus.COMMITING);
			  treeModel.nodeChanged(curSelectedNodes.get(0));	
			  // use previous node
              SelectableTreeNode<UsmsOrgWrap4TreeUI> perviousNode=parent.getChildAt(idx-1);
              //save the previous sort order
			  perSrotOrder = String.valueOf(perviousNode.getUserObject().getOrg().getSortOrder());
			  // set sort order
			  curSelectedNodes.get(0).getUserObject().getOrg().setSortOrder(Integer.parseInt(perSrotOrder));
			  perviousNode.getUserObject().getOrg().setSortOrder(Integer.parseInt(orgSortOrder));
              
	          List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
	          orgs.add(curSelectedNodes.get(0).getUserObject().getOrg());
	          orgs.add(perviousNode.getUserObject().getOrg());
	          if(!orgs.isEmpty()){
	        	  moveOrgAgent.startMove(orgs);
	          }
		  }
        }else{
    	  UIUtilities.warningDlg(this, "“"+curSelectedNodes.get(0).getUserObject().getOrg().getName()+"”已经是第一个，不能再上移！");
        }
    }                                        

    /**
     * Mirrors the move-up handler with the next sibling. Example: with 3 children, index 2 fails
     * the idx < 2 test and gets the "already last" warning, while index 1 swaps with index 2.
     */
    private void orgDownBtnActionPerformed(ActionEvent evt) {                                           
        // Clearing the up marker means only nextSortOrder can identify this as a move down in the
        // listeners.
        perSrotOrder = null;
        if(curSelectedNodes.isEmpty()){
    		UIUtilities.errorDlg(this, "请选择需要移动的机构");
    		return;
    	}
        
        if(curSelectedNodes.size() > 1){
    		UIUtilities.errorDlg(this, "请单选需要移动的机构");
    		return;
    	}
        SelectableTreeNode<UsmsOrgWrap4TreeUI> parent = curSelectedNodes.get(0).getParent();
        if(parent == null){
        	UIUtilities.errorDlg(this, "根节点不能移动");
        	return;
        }
        int idx = parent.getIndex(curSelectedNodes.get(0));
        // Kept as an int so that the swap below can use it directly. orgSortOrder keeps the same
        // value as a string for the rollback.
        int sortOrder1 = curSelectedNodes.get(0).getUserObject().getOrg().getSortOrder();
        orgSortOrder = String.valueOf(sortOrder1);
        //modify org tree
        if(idx >= 0 && idx < parent.getChildCount()-1){
      	  int result = JOptionPane.showConfirmDialog(this,"确定要向下移动“"+curSelectedNodes.get(0).getUserObject().getOrg().getName()+"”吗？","问题",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
	      if (result == JOptionPane.YES_OPTION)
		  {	      
	    	  //mark current node
	    	  curSelectedNodes.get(0).getUserObject().setStatus(OrgWrapStatus.COMMITING);
			  treeModel.nodeChanged(curSelectedNodes.get(0));
			  
			  // use next node
              SelectableTreeNode<UsmsOrgWrap4TreeUI> nextNode=parent.getChildAt(idx+1);
              //save the next sort order
              nextSortOrder = String.valueOf(nextNode.getUserObject().getOrg().getSortOrder());

              // Swap example: the current node has 3 and the next sibling has 4, so the current
              // node gets 4 and the sibling gets 3. Both orgs go to moveOrgAgent, and the tree
              // moves only on success.
              int sortOrder2 = nextNode.getUserObject().getOrg().getSortOrder();
              curSelectedNodes.get(0).getUserObject().getOrg().setSortOrder(sortOrder2);
              nextNode.getUserObject().getOrg().setSortOrder(sortOrder1);

	          
	          List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
	          orgs.add(curSelectedNodes.get(0).getUserObject().getOrg());
	          orgs.add(nextNode.getUserObject().getOrg());
	          if(!orgs.isEmpty()){
	        	  moveOrgAgent.startMove(orgs);
	          }
		  } 	    
		  
        }else{
    	  UIUtilities.warningDlg(this, "“"+curSelectedNodes.get(0).getUserObject().getOrg().getName()+"”已经是最后一个，不能再下移！");
        }
        
    }                                          

    /**
     * Nothing happens without a selection, and the root is refused. The dialog shows the current
     * parent's name and offers every NORMAL node except the moved org and its whole subtree, so
     * the org cannot be placed under itself or under one of its own descendants. The current
     * parent stays in the list.
     */
    private void orgChgParentBtnActionPerformed(ActionEvent evt) {                                                
		TreePath path = jTree1.getSelectionPath(); // check root or null component
		if (path == null)
			return;
	    SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
	    SelectableTreeNode<UsmsOrgWrap4TreeUI> parent = node.getParent();
		
		if (node == this.treeModel.getRoot()) {
			UIUtilities.warningDlg(this, "“全部”没有上级机构！");
			return;
		}

		confirmOrgBtn2.setEnabled(true);
		cancelOrgBtn2.setEnabled(true);
		cancelOrgBtn2.setText("取消");
		newOrgNameCombox.setEnabled(true);
		NLabelMessageTool.emptyMessage(nActionPane3.getMsgLabel());
		nActionPane3.getMsgLabel().setVisible(true);
		nActionPane3.getWaitingProcess().setVisible(false);
		nActionPane3.getWaitingProcess().setIndeterminate(false);
		oldOrgNameTxFd.setText(parent.getUserObject().getOrg().getName());

		buildOrgComboBox((SelectableTreeNode<UsmsOrgWrap4TreeUI>) jTree1.getModel().getRoot(),newOrgNameCombox);
		// getOrg collects the moved org and every org reachable through its childOrgList. The loop
		// then looks up each of them in the tree and takes its node out of the choices.
		Map<String, USMSOrganization> orgs = getOrg(node.getUserObject().getOrg());
		for (String o : orgs.keySet()) {
			USMSOrganization org = orgs.get(o);
			SelectableTreeNode<UsmsOrgWrap4TreeUI> n = OrgTreeUtils.searchNodebyOrg(treeModel.getRoot(),org);
			newOrgNameCombox.removeItem(n);
		}
		JDialogTool.showJDialog(this, updateFatherOrgPane, "变更上级机构",370,147);
    }                                               

    /**
     * Rebuilds curSelectedNodes from the full multi-selection. With an empty selection it returns
     * early and keeps the previous list, so edit actions still see the last selected nodes.
     */
    private void jTree1ValueChanged(TreeSelectionEvent evt) {    
    	TreePath[] paths = jTree1.getSelectionPaths();
    	if(paths != null && paths.length > 0){
    		curSelectedNodes = new ArrayList<SelectableTreeNode<UsmsOrgWrap4TreeUI>>();
    		for(TreePath path : paths){
    			SelectableTreeNode<UsmsOrgWrap4TreeUI> n = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)path.getLastPathComponent();
    			if(n != null){
    				curSelectedNodes.add(n);
    			}
    		}
    		
    		// The user toolbar is disabled for the new selection. The org toolbar and the tree are
    		// disabled only while ump queries users; no query is sent when the user may view none
    		// of the selected orgs.
    		ump.setUserEditToolbarEnable(false);
    		
    		// Returns only orgs the current user may view. When it returns nothing, no user query
    		// is sent and the tree stays enabled.
    		List<String> orgs = getOrderedToQueryOrgs();
    		if(orgs != null && ! orgs.isEmpty()){
    			setOrgEditToolbarEnable(false);
    			jTree1.setEnabled(false);
    			ump.queryUsersByOrgs(orgs);
    		}
    		
    	}else{
    		return;
    	}
    		
    }                  
  
    /**
     * Toggling the checkbox re-runs getOrderedToQueryOrgs, which now includes or leaves out the
     * subtrees of the selected nodes, and hands the ids to ump.showChilrenUser. With an empty
     * selection nothing happens. The handler expects curSelectedNodes to have been filled.
     */
    private void showChilrenUserCbActionPerformed(ActionEvent evt) {                                                  
       // set triggered action
    	if(curSelectedNodes.isEmpty()){
    		// nothing
    	}else{
    		List<String> orgs = getOrderedToQueryOrgs();
    		if(orgs != null && ! orgs.isEmpty()){
    			setOrgEditToolbarEnable(false);
    			ump.showChilrenUser(orgs);
    		}
    	}
    	
    }                                                 

    private void cancelOrgBtnActionPerformed(ActionEvent evt) {                                             
         JDialogTool.hideJDialog(addOrgPane);
    }                                                        

    /**
     * Checks the trimmed name (1 to 64 characters) and code (at most 64, may be empty), then locks
     * the dialog and relabels cancel as close. The new org is inserted into the tree as COMMITING
     * before the server answers. onAddOrgsSuc turns it NORMAL, and onCommitingFailed with type
     * "add" removes it again. Validation errors only write to the dialog's message label and leave
     * the tree alone.
     */
    private void confirmOrgBtnActionPerformed(ActionEvent evt) {                                              
   	    String input = orgNameTxFd.getText().trim();
   	    if(input.length() == 0){
   		   NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "机构名称不能为空！");
            return;
   	    }
   	    
   	    if(input.length() > 64){
   		    NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "机构名称不能长于64个字！");
            return;
   	    }
   	    
   	    String orgNum = jTextField2.getText().trim();
   	    if(orgNum.length() > 64){
   		   NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "机构编码不能长于64个字！");
            return;
   	    }
   	    
   	    this.setAddOrgPaneControllerEnable(false);
   	    jComboBox1.setEnabled(false);
		jComboBox2.setEnabled(false);
		jComboBox3.setEnabled(false);
		jComboBox4.setEnabled(false);
		cancelOrgBtn.setText("关闭");
		NLabelMessageTool.plainMessage(nActionPane1.getMsgLabel(), "正在添加...");
		nActionPane1.getWaitingProcess().setIndeterminate(true);
		nActionPane1.getWaitingProcess().setVisible(true);
		List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
		USMSOrganization org = new USMSOrganization();
		org.setName(input);
		org.setOrgNumber(orgNum);
		// The anchor is jComboBox1's item. jComboBox1 and jComboBox2 also decide which list
		// jComboBox3 offers.
		SelectableTreeNode<UsmsOrgWrap4TreeUI> box1Sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) jComboBox1.getSelectedItem();
		USMSOrganization box1Org = box1Sel.getUserObject().getOrg();
		SelectableTreeNode<UsmsOrgWrap4TreeUI> box3Sel = null;
		USMSOrganization box3Org = null;
		String location = jComboBox2.getSelectedItem().toString();
		// For a sibling, the parent id and node level are copied from the anchor. The node is only
		// inserted when jComboBox4 is visible, and adjustAddOrgOrderComboBox always shows it for
		// this level. Example: the chosen neighbour sits at index 1 with sort order 4. "Before"
		// gives the new org sort order 4 at index 1, and "after" gives it 5 at index 2.
		if("同级别".equals(location)){
			// set par org
			org.setParentOrgId(box1Org.getParentOrgId());
			org.setNodeLevel(box1Org.getNodeLevel());
			SelectableTreeNode<UsmsOrgWrap4TreeUI> parentNode = box1Sel.getParent();
			SelectableTreeNode<UsmsOrgWrap4TreeUI> newNode = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(
					new UsmsOrgWrap4TreeUI(org,OrgWrapStatus.COMMITING));
			if(jComboBox4.isVisible()){
				box3Sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) jComboBox3.getSelectedItem();
			    box3Org = box3Sel.getUserObject().getOrg();
			    if(jComboBox4.getSelectedIndex() == 0){
			    	SelectableTreeNode<UsmsOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
				    int idx = box3Parent.getIndex(box3Sel);
					org.setSortOrder(box3Org.getSortOrder());
					// parentNode is the anchor's parent, and jComboBox3 lists that parent's
					// children. The neighbour's index is therefore an index into the same child
					// list.
					treeModel.insertNodeInto(newNode, parentNode, parentNode.getIndex(box3Sel));
				}else if(jComboBox4.getSelectedIndex() == 1){
					SelectableTreeNode<UsmsOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
				    int idx = box3Parent.getIndex(box3Sel);
					org.setSortOrder(box3Org.getSortOrder()+ 1);
					treeModel.insertNodeInto(newNode, parentNode, parentNode.getIndex(box3Sel)+1);
				}
			}
		}else if("下一个级别".equals(location)){
			// For a child, the anchor becomes the parent and the level is one deeper. Example: an
			// anchor at level 2 gives the new org level 3.
			org.setParentOrgId(box1Org.getId());
			org.setNodeLevel(box1Org.getNodeLevel() + 1);
			SelectableTreeNode<UsmsOrgWrap4TreeUI> newNode = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(
					new UsmsOrgWrap4TreeUI(org,OrgWrapStatus.COMMITING));
			if(jComboBox3.isVisible()){
				box3Sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) jComboBox3.getSelectedItem();
			    box3Org = box3Sel.getUserObject().getOrg();
			    if(jComboBox4.isVisible()){
				    if(jComboBox4.getSelectedIndex() == 0){
				    	SelectableTreeNode<UsmsOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
				        int idx = box3Parent.getIndex(box3Sel);
					    org.setSortOrder(box3Org.getSortOrder());
					    // jComboBox3 was filled from the anchor's own children here, so box3Sel is
					    // a child of box1Sel and its index is valid.
					    treeModel.insertNodeInto(newNode, box1Sel, box1Sel.getIndex(box3Sel));
				    }else if(jComboBox4.getSelectedIndex() == 1){
				    	SelectableTreeNode<UsmsOrgWrap4TreeUI> box3Parent = box3Sel.getParent();
				        int idx = box3Parent.getIndex(box3Sel);
					    org.setSortOrder(box3Org.getSortOrder()+ 1);
					    treeModel.insertNodeInto(newNode, box1Sel, box1Sel.getIndex(box3Sel)+1);
				    }
			    }
			}else{
				// jComboBox3 is hidden when the anchor has no children. The new org then gets sort
				// order 0 and becomes the first and only child.
				org.setSortOrder(0);
				treeModel.insertNodeInto(newNode, box1Sel, 0);
			}
		}
		// Starts with empty child and user lists. This matters if the org later becomes a parent
		// in onAddOrgsSuc, which appends to its child list.
		org.setChildOrgList(new ArrayList<USMSOrganization>());
		org.setUserList(new ArrayList<USMSUser>());
		org.setOrgType(OrganizationType.org);
		orgs.add(org);
		
		// call add org agent
   	    if(orgs != null && ! orgs.isEmpty()){
			orgMgmtAgent.startAddOrg(orgs);
		}
    }                                             

    private void jComboBox2ActionPerformed(ActionEvent evt) {                                           
        adjustAddOrgOrderComboBox();
    }                                          

    /**
     * Rebuilds the level choices whenever the anchor changes. For the root the single child-level
     * item is selected automatically, because adding the first element to an empty
     * DefaultComboBoxModel selects it. Other nodes get both items with the child level chosen.
     */
    private void jComboBox1ItemStateChanged(ItemEvent evt) {                                            
        SelectableTreeNode<UsmsOrgWrap4TreeUI> sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)jComboBox1.getSelectedItem();
        if("ROOT".equals(sel.getUserObject().getOrg().getId())){
			jComboBox2.removeAllItems();
			jComboBox2.addItem("下一个级别");
		}else{
			jComboBox2.removeAllItems();
			jComboBox2.addItem("同级别");
			jComboBox2.addItem("下一个级别");
			jComboBox2.setSelectedIndex(1);
		}
    }                                           

    private void jComboBox1ActionPerformed(ActionEvent evt) {                                           
        adjustAddOrgOrderComboBox();
    }                                          

    private void cancelOrgBtn1ActionPerformed(ActionEvent evt) {                                              
       JDialogTool.hideJDialog(updateOrgPane);
    }                                             

    // update org
    private void confirmOrgBtn1ActionPerformed(ActionEvent evt) {                                               
         String input = orgNameTxFd1.getText().trim();
	   	    if(input.length() == 0){
	   		   NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), "新机构名称不能为空！");
	            return;
	   	    }
	   	    
	   	    if(input.length() > 64){
	   		    NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), "新机构名称不能长于64个字！");
	            return;
	   	    }
	   	    
	   	    String orgNum = jTextField4.getText().trim();
	   	    if(orgNum.length() > 64){
	   		   NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), "机构编码不能长于64个字！");
	            return;
	   	    }
	   	    
			 
		this.setUpdateOrgPaneControllerEnable(false);
		cancelOrgBtn1.setText("关闭");
		NLabelMessageTool.plainMessage(nActionPane2.getMsgLabel(), "正在修改...");
		nActionPane2.getWaitingProcess().setIndeterminate(true);
		nActionPane2.getWaitingProcess().setVisible(true);
		
		// The target is read again from the tree's current selection path, not from
		// curSelectedNodes.
		TreePath path = jTree1.getSelectionModel().getSelectionPath();
		SelectableTreeNode<UsmsOrgWrap4TreeUI> sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
		sel.getUserObject().getOrg().setName(input);
		sel.getUserObject().getOrg().setOrgNumber(orgNum);
		sel.getUserObject().setStatus(OrgWrapStatus.COMMITING);
		treeModel.nodeChanged(sel);
				
        List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
	    orgs.add(sel.getUserObject().getOrg());
	    
	    if(orgs != null && ! orgs.isEmpty()){
			orgMgmtAgent.startUpdateOrg(orgs);
		}
    }                                              

    private void cancelOrgBtn2ActionPerformed(ActionEvent evt) {                                              
        JDialogTool.hideJDialog(updateFatherOrgPane);
    }                                             

    // update father org
    private void confirmOrgBtn2ActionPerformed(ActionEvent evt) {
        confirmOrgBtn2.setEnabled(false);
        cancelOrgBtn2.setEnabled(false);
        newOrgNameCombox.setEnabled(false);
        cancelOrgBtn2.setText("关闭");
        NLabelMessageTool.plainMessage(nActionPane3.getMsgLabel(), "正在修改...");
        nActionPane3.getWaitingProcess().setIndeterminate(true);
        nActionPane3.getWaitingProcess().setVisible(true);
        SelectableTreeNode<UsmsOrgWrap4TreeUI> sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)newOrgNameCombox.getSelectedItem();
        SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) jTree1.getSelectionPath().getLastPathComponent();
        oldFatherId = node.getUserObject().getOrg().getParentOrgId(); // the original father id
        node.getUserObject().getOrg().setParentOrgId(sel.getUserObject().getOrg().getId());
        fatherId = node.getUserObject().getOrg().getParentOrgId(); // the new father id
        oldSortOrder = String.valueOf(node.getUserObject().getOrg().getSortOrder());  // set current node's original order
        node.getUserObject().setStatus(OrgWrapStatus.COMMITING);
        // place the node before the first child of the new father
        if(sel.getChildCount() > 0){
	        // Example: if the new parent's first child has sort order 3, the moved org gets 2.
	        // That matches the success handler, which inserts the node at index 0.
	        int sortOrder = sel.getChildAt(0).getUserObject().getOrg().getSortOrder(); // get the first child sort order
	        node.getUserObject().getOrg().setSortOrder(sortOrder - 1);               	  // set the tmp sort order
        }else{
		    // A parent without children gets the moved org at sort order 1.
		    node.getUserObject().getOrg().setSortOrder(1); 															  // set the tmp sort order
        } 
        treeModel.nodeChanged(node);
        
        List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
        
        if(node.getUserObject() != null && node.getUserObject().getOrg() != null){
        	orgs.add(node.getUserObject().getOrg());

            if(orgs != null && ! orgs.isEmpty()){
            	updateFatherOrgAgent.startUpdate(orgs);
        	}
		}
    }                                             

    private void oldOrgNameTxFdActionPerformed(ActionEvent evt) {                                               
    }                                              

    // delete org by specific action
    private void confirmOrgBtn3ActionPerformed(ActionEvent evt) {                                               
    	List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
    	DelOrgActionType type = (DelOrgActionType)delActionTypeCb.getSelectedItem();
    	for(SelectableTreeNode<UsmsOrgWrap4TreeUI> node : curSelectedNodes){
    		node.getUserObject().setStatus(OrgWrapStatus.COMMITING);
   			treeModel.nodeChanged(node);
    		orgs.add(node.getUserObject().getOrg());
    	}
    	if(!orgs.isEmpty()){  
    	    orgMgmtAgent.startDelOrg(orgs,type);
    	}	
    }                                              

    private void cancelOrgBtn3ActionPerformed(ActionEvent evt) {                                              
        JDialogTool.hideJDialog(deleteOrgPane);
    }                                             

    private void delActionTypeCbActionPerformed(ActionEvent evt) {                                                
    }                                               

    /**
     * Instance field initializers run before the constructor body, so the three listener fields
     * below already exist when they are registered here even though they are declared later in the
     * source.
     */
    private void initAgent(){
        this.orgMgmtAgent = new OrgMgmtAgent();
        orgMgmtAgent.addListener(this);
        this.queryAgent = new QueryOrgTreeAgent();
    	queryAgent.addListener(queryOrgTreeAgentLis);    	
    	this.updateFatherOrgAgent = new UpdateFatherOrgAgent();
    	updateFatherOrgAgent.addListener(updateFatherOrgAgentLis);
    	this.moveOrgAgent = new MoveOrgUpOrDownAgent();
    	moveOrgAgent.addListener(this.moveOrgAgentLis);
    }
      
    /**
     * Drives the tree card and the user panel cards through one load. The start of a load switches
     * everything to waiting and disables editing. A result rebuilds the tree, and a failure shows
     * the old tree again.
     */
    private final QueryOrgTreeAgentListener queryOrgTreeAgentLis = new QueryOrgTreeAgentListener() {

		// Also puts ump's table and user-info cards into waiting and disables its user toolbar, so
		// ump must be set before any query starts.
		public void onStartQuery() {
			card4orgTree.show("WAIT");
			setOrgEditToolbarEnable(false);
			jLabel2.setText("");
			ump.getCard4table().show("WAIT");
			ump.getCard4userinfo().show("WAIT");
			ump.setUserEditToolbarEnable(false);
		}

		// Moves to the Swing thread before touching any component. It sorts the fetched tree,
		// rebuilds orgMap and the count, and replaces the tree. Because the rebuilt tree holds new
		// node objects, the previous selection is restored by searching for each old org. Orgs
		// that are gone are dropped, and if none remain the root is selected. Setting the
		// selection fires jTree1ValueChanged, which queries users for it.
		public void onFetchedResult(final USMSOrganization org) {
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					OrgTreeUtils.orderOrgByOrgorderID(org);
					orgMap = getOrg(org);
					tableModel.setOrgMap(orgMap);
					jScrollPane2.getVerticalScrollBar().setValue(0);
					card4orgTree.show("CONTENT");
					// build child node
					orgCount = OrgTreeUtils.countOrgList(org);
					UsmsOrgWrap4TreeUI orgWrap = new UsmsOrgWrap4TreeUI(org,
							OrgWrapStatus.NORMAL);
					updateTree(orgWrap);
					// On the first load nothing has been selected yet, so the root is selected.
					if (curSelectedNodes == null) {
						jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
					} else {
						List<TreePath> toSelectPath = new ArrayList<TreePath>();
						for (SelectableTreeNode<UsmsOrgWrap4TreeUI> previousSelectedNode : curSelectedNodes) {
							SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils
									.searchNodebyOrg((SelectableTreeNode<UsmsOrgWrap4TreeUI>) jTree1
											.getModel().getRoot(),
											previousSelectedNode.getUserObject().getOrg());
							// the previously selected org may no longer exist
							if (node != null) {
								TreeNode[] nodes = ((DefaultTreeModel) jTree1
										.getModel()).getPathToRoot(node);
								TreePath tp = new TreePath(nodes);
								toSelectPath.add(tp);
							}
						}
						
						if(toSelectPath.isEmpty()){
							jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
						}else{
							jTree1.setSelectionPaths(toSelectPath.toArray(new TreePath[toSelectPath.size()]));
						}							
					}
					// Ends with the tree disabled, in the same way jTree1ValueChanged disables it
					// while the user query for the new selection runs.
					jTree1.setEnabled(false);
				}});

		}

		// Leaves the previous tree on screen and turns only the refresh button back on, so the
		// user can retry. The other edit buttons stay disabled from onStartQuery.
		public void onFetchResultFailed(String msg, int code) {
			card4orgTree.show("CONTENT");
			refreshBtn.setEnabled(true);
		}

	};
	
	@SuppressWarnings("unchecked")
	private void initUI(){
		this.jScrollPane2.setBorder(null);
		this.card4orgTree = new CardLayoutWrapper(jPanel3);
		NToolTip.attach(showChilrenUserCb, "是否显示选择机构下属机构的所有用户");
		NToolTip.attach(addOrgBtn, "添加下一个级别的机构");
		NToolTip.attach(delOrgBtn, "删除机构");
		NToolTip.attach(updateOrgBtn, "修改机构名称");
		NToolTip.attach(orgUpBtn, "位置上移");
		NToolTip.attach(orgDownBtn, "位置下移");
		NToolTip.attach(orgChgParentBtn, "变更上级机构");
		this.showChilrenUserCb.setSelected(false);	
	}
	
	@SuppressWarnings("unchecked")
	public void updateTree(UsmsOrgWrap4TreeUI org) {
		SelectableTreeNode<UsmsOrgWrap4TreeUI> root = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(org);
		if (root != null) {
			buildChildNode(root);
			treeModel.setRoot(root);
			expandAll(jTree1, new TreePath(root), true);
		}

	}

	@SuppressWarnings("unchecked")
	private void buildChildNode(SelectableTreeNode<UsmsOrgWrap4TreeUI> parent) {
		USMSOrganization org = parent.getUserObject().getOrg();
		parent.setAllowsChildren(true);
		if (org != null && org.getChildOrgList() != null) {
			for (USMSOrganization child : org.getChildOrgList()) {
				SelectableTreeNode<UsmsOrgWrap4TreeUI> childNode = new SelectableTreeNode(
						new UsmsOrgWrap4TreeUI(child, OrgWrapStatus.NORMAL));
				parent.add(childNode);
				buildChildNode(childNode);
			}

		}
	}
	
	 @SuppressWarnings("unchecked")
	 private void expandAll(JTree tree, TreePath parent, boolean expand){
		 TreeNode node = (TreeNode) parent.getLastPathComponent();
		 if(node.getChildCount() > 0){
			 Enumeration e = node.children();
			 while(e.hasMoreElements()){
				 TreeNode n = (TreeNode)e.nextElement();
				 TreePath path = parent.pathByAddingChild(n);
				 expandAll(tree,path,expand);
			 }		
		 }
		 
		 if(expand){
			 tree.expandPath(parent);
		 }else{
			 tree.collapsePath(parent);
		 }		 
	 }
	
	/**
	 * Installs the model with a null root, which stays until the first fetch, along with the cell
	 * renderer. It also adds a selection-model listener that sets selectedOrg and the toolbar
	 * state from the new lead path only. The root enables just the add button, a NORMAL node
	 * enables everything, and COMMITING or FAILED nodes disable the edit buttons. An empty
	 * selection disables them as well.
	 */
	private void initOrgTree(){
		 USMSOrganization root = null;
		 this.treeModel = new SelectableTreeModel(null);
		 this.treeRenderer = new OrgTreeCellRenderer();
		 this.jTree1.setModel(treeModel);
		 this.jTree1.setCellRenderer(treeRenderer);
		 // set selection listener
		 this.jTree1.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){

				public void valueChanged(TreeSelectionEvent e) {
					TreePath path = e.getNewLeadSelectionPath();
					if(path == null){
						setOrgEditToolbarEnable(false);
						return;
					}
					Object o = path.getLastPathComponent();					
					if(o != null){
						SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)o;
						selectedOrg = node.getUserObject().getOrg();

					    if(jTree1.getModel().getRoot() == node){
					    	setOrgEditToolbarEnable(false);
						    addOrgBtn.setEnabled(true);
						    return;
 					    }
					    
					    switch(node.getUserObject().getStatus()){
					       case NORMAL:
					    	  setOrgEditToolbarEnable(true);
						      break;
					       case COMMITING:
						      setOrgEditToolbarEnable(false);
						      break;
					       case FAILED:
						      setOrgEditToolbarEnable(false);
						      break;
					    }
					}else{
						setOrgEditToolbarEnable(false);
					}			
				}   
		   });   
	}

	/**
	 * Also disables the refresh button and the child-user checkbox. A disable here stops both
	 * reloading and re-querying until something turns the toolbar back on.
	 */
	public void setOrgEditToolbarEnable(boolean f) {
		addOrgBtn.setEnabled(f);
		updateOrgBtn.setEnabled(f);
		delOrgBtn.setEnabled(f);
		refreshBtn.setEnabled(f);
		orgUpBtn.setEnabled(f);
		orgDownBtn.setEnabled(f);
		orgChgParentBtn.setEnabled(f);
		showChilrenUserCb.setEnabled(f);
	}
	
	/**
	 * Covers only the confirm and cancel buttons and the new-name field. The new-code field is not
	 * included.
	 */
	public void setUpdateOrgPaneControllerEnable(boolean b) {
		confirmOrgBtn1.setEnabled(b);
		cancelOrgBtn1.setEnabled(b);
		orgNameTxFd1.setEnabled(b);           
	}
    
	@SuppressWarnings("unchecked")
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
			for (Object o1 : orgMapNew.keySet()) {
				USMSOrganization orgNew = orgMapNew.get(o1.toString());
				orgMap.put(orgNew.getId(), orgNew);
			}

		}

		return orgMap;

	}
	
	@SuppressWarnings("unchecked")
	private void initModel(){
		delOrgTypeComBxModel =  new SimpleObjectListModel<DelOrgActionType>();
		delOrgTypeComBxModel.add(DelOrgActionType.DELETE_CHILD_ORGS_AND_USERS);
		delOrgTypeComBxModel.add(DelOrgActionType.DELETE_CHILD_ORGS_KEEP_USERS);
		delOrgTypeComBxModel.add(DelOrgActionType.KEEP_CHILD_ORGS_AND_USERS);
		this.delActionTypeCb.setModel(delOrgTypeComBxModel);
		this.delActionTypeCb.setSelectedIndex(0);
		if(ConfigManager.isSelfMgmt()){
			// drag feature
			jTree1.setDragEnabled(true);
			jTree1.setTransferHandler(new OrgTreeTransferHandler());	
		}else{
			jTree1.setDragEnabled(false);
		}  
	}
	
	/**
	 * Covers the buttons and the two text fields only. Callers enable or disable the four combo
	 * boxes themselves.
	 */
	private void setAddOrgPaneControllerEnable(boolean f) {
		confirmOrgBtn.setEnabled(f);
		cancelOrgBtn.setEnabled(f);
		orgNameTxFd.setEnabled(f);
		jTextField2.setEnabled(f);
	}
	
	/**
	 * Always leaves curSelectedNodes as a new list, even an empty one when nothing is selected.
	 * getOrderedToQueryOrgs can therefore iterate it once this has run.
	 */
	private void selectedTreeNode(){
		curSelectedNodes = new ArrayList<SelectableTreeNode<UsmsOrgWrap4TreeUI>>();
		 TreePath[] paths = jTree1.getSelectionPaths();
		 
		 if(paths != null && paths.length > 0){				 
			 for(TreePath path : paths){
	    			SelectableTreeNode<UsmsOrgWrap4TreeUI> n = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)path.getLastPathComponent();
	    			if(n != null){
	    				curSelectedNodes.add(n);
	    			}
	    	 }			 
		 }else{
			 return;
		 }	 
	}
	
	public boolean getSelectedChiledOrgUser(){
		return showChilrenUserCb.isSelected();
	}
	

	// this method just organize orgs
	@SuppressWarnings("unchecked")
	public List<String> getOrderedToQueryOrgs(){
		if(curSelectedNodes == null){
			selectedTreeNode();
		}
		
		Map<String,USMSOrganization> toQueryNodesMap = new HashMap<String,USMSOrganization>();
		USMSUser user = null;
		for(SelectableTreeNode<UsmsOrgWrap4TreeUI> node : curSelectedNodes){
			user = UsmsClientContext.getCurrUser();
			if(showChilrenUserCb.isSelected()){	
				if(node.getUserObject().getOrg().getId() != null && user.hasPermissionObject("usms", "view_org", USMSOrganization.class.getSimpleName(), node.getUserObject().getOrg().getId())){
					toQueryNodesMap.put(node.getUserObject().getOrg().getId(), node.getUserObject().getOrg());
				}
				// postorderEnumeration also returns the node itself last, so the node is checked
				// twice, and the map keeps a single entry.
				Enumeration<SelectableTreeNode<UsmsOrgWrap4TreeUI>> enu = node.postorderEnumeration();
				while(enu.hasMoreElements()){
					SelectableTreeNode<UsmsOrgWrap4TreeUI> n = enu.nextElement();
					if(n.getUserObject().getOrg().getId() != null && user.hasPermissionObject("usms", "view_org", USMSOrganization.class.getSimpleName(), n.getUserObject().getOrg().getId())){
						toQueryNodesMap.put(n.getUserObject().getOrg().getId(), n.getUserObject().getOrg());
					}						
				}
			}else{
				if(node.getUserObject().getOrg().getId() != null && user.hasPermissionObject("usms", "view_org", USMSOrganization.class.getSimpleName(), node.getUserObject().getOrg().getId())){
					toQueryNodesMap.put(node.getUserObject().getOrg().getId(), node.getUserObject().getOrg());
				}			
			}		
		}
		
		List<USMSOrganization> toQueryNodes = new ArrayList<USMSOrganization>(toQueryNodesMap.values());
		Collections.sort(toQueryNodes);
		List<String> ids = new ArrayList<String>();
		for(USMSOrganization o : toQueryNodes){
			ids.add(o.getId());
		}
		return ids;
	}
	
	/**
	 * Listener for the move requests. The server replies after both reordered orgs are saved. Only
	 * the tree node that is the current selection is moved. Its swapped
	 * neighbour ends up in place through that one move.
	 */
	private final MoveOrgUpOrDownAgentListener moveOrgAgentLis = new MoveOrgUpOrDownAgentListener(){

		// Moves to the Swing thread. For each returned org it finds the node, but only the node
		// that is still the selection is moved, one place in the direction given by the non-null
		// marker. The moved node is set to NORMAL, selected again, everything is expanded, and the
		// returned org replaces the old one in orgMap. If the selection changed while the request
		// was running, no node is moved.
		public void onMoveOrgSuccess(final List<USMSOrganization> orgs) {
			 SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					for(USMSOrganization org : orgs){
						SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils.searchNodebyOrg(treeModel.getRoot(), org);
						SelectableTreeNode<UsmsOrgWrap4TreeUI> parent = node.getParent();
						TreePath path = jTree1.getSelectionModel().getSelectionPath();
				        SelectableTreeNode<UsmsOrgWrap4TreeUI> sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
						if(null != perSrotOrder && node == sel){
							int idx = parent.getIndex(node);
							if(idx > 0){
								treeModel.removeNodeFromParent(node);
								treeModel.insertNodeInto(node, parent, idx-1);
								node.getUserObject().setStatus(OrgWrapStatus.NORMAL);
								treeModel.nodeChanged(node);
								TreeNode[] nodes = treeModel.getPathToRoot(node);
								TreePath path1 = new TreePath(nodes);
								jTree1.setSelectionPath(path1);    
								expandAll(jTree1,new TreePath(treeModel.getRoot()),true);
								orgMap.put(org.getId(), org);
								jLabel2.setText("共有" + orgCount + "个机构节点");									
							}								
						}else if(null != nextSortOrder && node == sel){
							int idx = parent.getIndex(node);
							// The last child's index is childCount − 1. Example: with 4 children a
							// node at index 1 moves to index 2, while index 3 stays where it is.
							if(idx >= 0 && idx < parent.getIndex(parent.getLastChild())){
								treeModel.removeNodeFromParent(node);
								treeModel.insertNodeInto(node, parent, idx+1);
								node.getUserObject().setStatus(OrgWrapStatus.NORMAL);
								treeModel.nodeChanged(node);
								TreeNode[] nodes = treeModel.getPathToRoot(node);
								TreePath path2 = new TreePath(nodes);
								jTree1.setSelectionPath(path2);
								expandAll(jTree1,new TreePath(treeModel.getRoot()),true);
								orgMap.put(org.getId(), org);
								jLabel2.setText("共有" + orgCount + "个机构节点");	
							}
						}
					}
				}});
		}

		// Runs its tree updates directly on the thread that delivers the callback. The tree
		// positions were never changed before success, so the neighbours found by index are the
		// same nodes whose sort orders were swapped. Example: after a failed move up from sort
		// order 7 to 5, the node goes back to 7 and its previous sibling back to 5. The node then
		// returns to NORMAL and is selected again.
		public void onMoveOrgFailed(int code, String msg) {
			 SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) jTree1.getSelectionModel().getSelectionPath().getLastPathComponent();
			 int idx = node.getParent().getIndex(node);
			 SelectableTreeNode<UsmsOrgWrap4TreeUI> perviousNode = null;
			 if(idx > 0){
				 perviousNode = node.getParent().getChildAt(idx-1);
			 }
			 // nextNode may not exist
			 SelectableTreeNode<UsmsOrgWrap4TreeUI> nextNode = null;
			 if(idx + 1 < node.getParent().getChildCount()){
				 nextNode = node.getParent().getChildAt(idx+1);
			 }
			 if(null != orgSortOrder){
				 node.getUserObject().getOrg().setSortOrder(Integer.parseInt(orgSortOrder));
             }
             if(null != perSrotOrder){
            	 UIUtilities.warningDlg(OrgTreePanel.this, "上移机构失败！");
            	 // perviousNode may not exist
            	 if(perviousNode != null && perviousNode.getUserObject() != null && perviousNode.getUserObject().getOrg() != null){
            		 perviousNode.getUserObject().getOrg().setSortOrder(Integer.parseInt(perSrotOrder));
            	 }            	 
			 }
             if(null != nextSortOrder){
            	UIUtilities.warningDlg(OrgTreePanel.this, "下移机构失败！"); 
            	if(nextNode != null){
            		nextNode.getUserObject().getOrg().setSortOrder(Integer.parseInt(nextSortOrder));
            	}
             }
             
             node.getUserObject().setStatus(OrgWrapStatus.NORMAL);
             treeModel.nodeChanged(node);
             TreeNode[] nodes = treeModel.getPathToRoot(node);
             TreePath path = new TreePath(nodes);
             jTree1.setSelectionPath(path);
             expandAll(jTree1,new TreePath(treeModel.getRoot()),true);
		}
   };
	
   /**
    * Handles the result of a parent change. Success moves the node under its new parent, and
    * failure reverts the org's fields in place.
    */
   private UpdateFatherOrgAgentListener updateFatherOrgAgentLis = new UpdateFatherOrgAgentListener(){

	// On the Swing thread it reports success and relocates each returned org's node to index 0
	// under the parent whose id is fatherId, then selects and expands it. The dialog closes after
	// a pause. The new parent must still be in orgMap and in the tree for parentNode to be found.
	public void onUpdateFatherOrgSuccess(final List<USMSOrganization> orgs) {
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				   cancelOrgBtn2.setEnabled(true);
				   NLabelMessageTool.goodNewsMessage(nActionPane3.getMsgLabel(), "修改成功");
				   nActionPane3.getWaitingProcess().setVisible(false);
				   nActionPane3.getWaitingProcess().setIndeterminate(false);
				   for(USMSOrganization org : orgs){
					   SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils.searchNodebyOrg(treeModel.getRoot(), org);
					   if(node != null){
						   

						   USMSOrganization o = null; // parent node
						   // Scans every key and keeps the entry equal to fatherId. o stays null
						   // if the new parent is not in orgMap.
						   for(String id : orgMap.keySet()){
						    if(id.equals(fatherId)){
							   o = orgMap.get(id);
						    }			   
						   }
						   SelectableTreeNode<UsmsOrgWrap4TreeUI> parentNode = OrgTreeUtils.searchNodebyOrg(treeModel.getRoot(), o);
						   treeModel.removeNodeFromParent(node);
                           treeModel.insertNodeInto(node, parentNode, 0);
						   node.getUserObject().setStatus(OrgWrapStatus.NORMAL);
						   treeModel.nodeChanged(node);
						   TreeNode[] nodes = treeModel.getPathToRoot(node);
						   TreePath path = new TreePath(nodes);
						   jTree1.setSelectionPath(path);    
						   expandAll(jTree1,new TreePath(treeModel.getRoot()),true);
						   orgMap.put(org.getId(), org);
						   jLabel2.setText("共有" + orgCount + "个机构节点");	
					   }
				   }
				   // The pause runs on a separate thread so that the Swing thread is not blocked.
				   // The close itself is sent back to the Swing thread.
				   new Thread(){
						public void run() {
							new TimeFairy().sleepIfNecessary();
							SwingUtilities.invokeLater(new Runnable() {
									public void run() {					
										cancelOrgBtn2ActionPerformed(null);
									}
								});
							}
					}.start();
			}});
		}


	// Restores the parent id and sort order saved before the request on the currently selected
	// node, since the node was never moved in the tree. It returns the node to NORMAL and unlocks
	// the dialog so that another parent can be chosen.
	public void onUpdateFatherOrgFailed(int code, String msg) {
		UIUtilities.warningDlg(OrgTreePanel.this, "变更上级机构失败！");    	        
		SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)jTree1.getSelectionModel().getSelectionPath().getLastPathComponent();
        if(null != fatherId){
       	    node.getUserObject().getOrg().setParentOrgId(oldFatherId);
		}
        if(null != oldSortOrder){
       	    node.getUserObject().getOrg().setSortOrder(Integer.parseInt(oldSortOrder));
        }
        node.getUserObject().setStatus(OrgWrapStatus.NORMAL);
        treeModel.nodeChanged(node);
        TreeNode[] nodes = treeModel.getPathToRoot(node);
        TreePath path = new TreePath(nodes);
        jTree1.setSelectionPath(path);
        expandAll(jTree1,new TreePath(treeModel.getRoot()),true); 	

        confirmOrgBtn2.setEnabled(true);
        cancelOrgBtn2.setEnabled(true);
        newOrgNameCombox.setEnabled(true);
        NLabelMessageTool.emptyMessage(nActionPane3.getMsgLabel());
        nActionPane3.getWaitingProcess().setVisible(false);
        nActionPane3.getWaitingProcess().setIndeterminate(false);
	}
	   
   };
   
	@SuppressWarnings("unchecked")
	private void buildOrgComboBox(SelectableTreeNode<UsmsOrgWrap4TreeUI> node,JComboBox jcb){
		Enumeration<SelectableTreeNode<UsmsOrgWrap4TreeUI>> orgs = node.preorderEnumeration();
		Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>> vOrgs = new Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>>();
		while(orgs.hasMoreElements()){
			SelectableTreeNode<UsmsOrgWrap4TreeUI> org = orgs.nextElement();
			// only nodes in normal status
			if(org.getUserObject().getStatus() == OrgWrapStatus.NORMAL){
				int deep = treeModel.getPathToRoot(org).length;
				org.getUserObject().setDeepLevel(deep);
				vOrgs.add(org);
			}		
		}
		
		DefaultComboBoxModel model = new DefaultComboBoxModel(vOrgs);		
		jcb.setModel(model);
		// set render
		jcb.setRenderer(new OrgComboBoxCellRenderer());
		
	}
	
	@SuppressWarnings("unchecked")
	private void adjustAddOrgOrderComboBox(){
		DefaultComboBoxModel model = null;
		String box2Item = (String)jComboBox2.getSelectedItem();
		if("下一个级别".equals(box2Item)){
			SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)jComboBox1.getSelectedItem();
			Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>> vM = getNextLevelNodes(node);
	        if(vM.size() == 0){
	        	jComboBox3.setVisible(false);
	        	jComboBox4.setVisible(false);
	        	NLabelMessageTool.infoMessage(jLabel9, "该节点没有存在的子节点");
	        }else{
	        	NLabelMessageTool.plainMessage(jLabel9, "排列在");
	        	model = new DefaultComboBoxModel(vM);
				jComboBox3.setModel(model);
				jComboBox3.setRenderer(new OrgComboBoxCellRenderer(false));
				jComboBox3.setVisible(true);
				jComboBox4.setVisible(true);
	        }	        
		}else if("同级别".equals(box2Item)){
			SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)jComboBox1.getSelectedItem();
			model = new DefaultComboBoxModel(getSameLevelNodes(node));
			jComboBox3.setModel(model);
			jComboBox3.setRenderer(new OrgComboBoxCellRenderer(false));
			jComboBox3.setVisible(true);
			jComboBox4.setVisible(true);
			NLabelMessageTool.plainMessage(jLabel9, "排列在");
		}
	}	
	
	// get ordered children org ids of specific node
	@SuppressWarnings("unchecked")
	private List<String> getOrderedOrgChilrenIds(SelectableTreeNode<UsmsOrgWrap4TreeUI> node){
		List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
		Enumeration<SelectableTreeNode<UsmsOrgWrap4TreeUI>> enu = node.postorderEnumeration();
		while(enu.hasMoreElements()){
			SelectableTreeNode<UsmsOrgWrap4TreeUI> n = enu.nextElement();
			orgs.add(n.getUserObject().getOrg());
		}
		
		Collections.sort(orgs);
		List<String> orgIds = new ArrayList<String>();
		for(USMSOrganization org : orgs){
			orgIds.add(org.getId());
		}
		return orgIds;
	}
	
	
	
	@SuppressWarnings("unchecked")
	private Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>> getNextLevelNodes(SelectableTreeNode<UsmsOrgWrap4TreeUI> node){
		Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>> nodes = new Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>>();
		if(node.getChildCount() == 0){
			return nodes;
		}
		for(int i=0,len=node.getChildCount();i<len;i++){				
			nodes.add((SelectableTreeNode<UsmsOrgWrap4TreeUI>)node.getChildAt(i));				
		}
		
		return nodes;
	}

    @SuppressWarnings("unchecked")
	private Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>> getSameLevelNodes(SelectableTreeNode<UsmsOrgWrap4TreeUI> node){
		Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>> nodes = new Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>>();
		SelectableTreeNode<UsmsOrgWrap4TreeUI> parent = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) node.getParent();
		if(parent == null){
			parent = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) node.getRoot();
		}
		
		for(int i=0,len=parent.getChildCount();i<len;i++){				
			nodes.add((SelectableTreeNode<UsmsOrgWrap4TreeUI>)parent.getChildAt(i));				
		}
		return nodes;
	}
    
    /**
     * Hides every editing button. The refresh button and the child-user checkbox stay visible,
     * which leaves the panel usable for browsing only.
     */
    public void setOrgBtn(){
    	addOrgBtn.setVisible(false);
    	delOrgBtn.setVisible(false);
    	updateOrgBtn.setVisible(false);
    	orgUpBtn.setVisible(false);
    	orgDownBtn.setVisible(false);
    	orgChgParentBtn.setVisible(false);
    }
	    
	/**
	 * Nothing is done when a commit starts. Each handler has already marked its nodes COMMITING
	 * before calling the agent.
	 */
	public void onStartCommiting(List<USMSOrganization> orgs) {
	}

	/**
	 * On the Swing thread it reports success, then for each returned org finds its node and its
	 * parent through orgMap. It updates the parent's childOrgList: an equal element is replaced,
	 * otherwise the org is appended, and a new list is created when there is none. The node
	 * becomes NORMAL and selected, orgMap gains the org and the count goes up by one. The dialog
	 * closes after the same pause used by the other success paths.
	 */
	public void onAddOrgsSuc(final List<USMSOrganization> orgs) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				nActionPane1.getWaitingProcess().setVisible(false);
				nActionPane1.getWaitingProcess().setIndeterminate(false);
				NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(),
						"添加成功");
				cancelOrgBtn.setEnabled(true);
				for (USMSOrganization org : orgs) {
					SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils.searchNodebyOrg(treeModel.getRoot(), org);
					USMSOrganization parentOrg = orgMap.get(org.getParentOrgId());
					SelectableTreeNode<UsmsOrgWrap4TreeUI> parentNode = OrgTreeUtils.searchNodebyOrg(treeModel.getRoot(), parentOrg);
					if(node != null && parentNode != null){
						// keep the parent org's child list in sync; the list may be null
						if(null != parentNode.getUserObject().getOrg().getChildOrgList()){
							if(parentNode.getUserObject().getOrg().getChildOrgList().contains(org)){
								int index = parentNode.getUserObject().getOrg().getChildOrgList().indexOf(org);
								parentNode.getUserObject().getOrg().getChildOrgList().set(index, org);
					    	}else{
							    parentNode.getUserObject().getOrg().getChildOrgList().add(org);
						    }
						}else{
							List<USMSOrganization> l = new ArrayList<USMSOrganization>();
							l.add(org); 
							parentNode.getUserObject().getOrg().setChildOrgList(l);
						}
						treeModel.nodeChanged(parentNode);
						node.getUserObject().setStatus(OrgWrapStatus.NORMAL);
						expandAll(jTree1,new TreePath(treeModel.getRoot()),true);
						treeModel.nodeChanged(node);
						TreeNode[] nodes = treeModel.getPathToRoot(node);
						TreePath path = new TreePath(nodes);
						jTree1.setSelectionPath(path);
						expandAll(jTree1,new TreePath(treeModel.getRoot()),true);
						orgMap.put(org.getId(), org);
						orgCount = orgCount + 1;
						System.out.println("add node to server done:"
								+ node.getUserObject().getOrg().getName()
								+ node.getUserObject().getOrg().getId());
					}
				}
				new Thread() {
					public void run() {
						new TimeFairy().sleepIfNecessary();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								cancelOrgBtnActionPerformed(null);
							}
						});

					}
				}.start();
			}
		});
		
	}

	/**
	 * type tells which request failed. "add" removes each optimistic node, selects the root and
	 * unlocks the add dialog so the input can be fixed and sent again. "update" selects the node
	 * and shows a warning. "delete" returns the nodes to NORMAL and reports in the delete pane and
	 * in one dialog.
	 */
	public void onCommitingFailed(final List<USMSOrganization> orgs, int code,
			String msg, final String type) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if ("add".equals(type)) {
					for (USMSOrganization org : orgs) {
						SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils
								.searchNodebyOrg(treeModel.getRoot(), org);
						if (node != null) {
							node.getUserObject().setStatus(
									OrgWrapStatus.NORMAL);
							treeModel.removeNodeFromParent(node);
							treeModel.nodeChanged(node);

							jTree1.setSelectionPath(new TreePath(jTree1
									.getModel().getRoot()));
							JOptionPane.showConfirmDialog(OrgTreePanel.this,
									"添加机构失败！", "提示", JOptionPane.DEFAULT_OPTION,
									JOptionPane.WARNING_MESSAGE);
						}
					}
					setAddOrgPaneControllerEnable(true);
					jComboBox1.setEnabled(true);
					jComboBox2.setEnabled(true);
					jComboBox3.setEnabled(true);
					jComboBox4.setEnabled(true);
					NLabelMessageTool.emptyMessage(nActionPane1
							.getMsgLabel());
					nActionPane1.getWaitingProcess().setVisible(false);
					nActionPane1.getWaitingProcess().setIndeterminate(false);
				} else if ("update".equals(type)) {
					for (USMSOrganization org : orgs) {
						SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils
								.searchNodebyOrg(treeModel.getRoot(), org);
						if (node != null) {
							treeModel.nodeChanged(node);
							TreeNode[] nodes = treeModel.getPathToRoot(node);
							TreePath path = new TreePath(nodes);
							jTree1.setSelectionPath(path);

							int result = JOptionPane
									.showConfirmDialog(OrgTreePanel.this,
											"修改机构失败！", "提示",
											JOptionPane.DEFAULT_OPTION,
											JOptionPane.WARNING_MESSAGE);
							// With DEFAULT_OPTION the single OK button returns OK_OPTION, which
							// has the same value as YES_OPTION. Closing the dialog returns
							// CLOSED_OPTION instead, and then the saved name and code are not
							// restored and the node stays COMMITING.
							if (result == JOptionPane.YES_OPTION) {
								node.getUserObject().getOrg()
										.setName(updateOrgName);
								node.getUserObject().getOrg().setOrgNumber(updateOrgNumber);
								node.getUserObject().setStatus(
										OrgWrapStatus.NORMAL);
								treeModel.nodeChanged(node);
							}
						}
					}
					setUpdateOrgPaneControllerEnable(true);
					NLabelMessageTool.emptyMessage(nActionPane2
							.getMsgLabel());
					nActionPane2.getWaitingProcess().setVisible(false);
					nActionPane2.getWaitingProcess().setIndeterminate(false);
				} else if ("delete".equals(type)) {
					for (USMSOrganization org : orgs) {
						SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils
								.searchNodebyOrg(treeModel.getRoot(), org);
						if (node != null) {
							treeModel.nodeChanged(node);
							TreeNode[] nodes = treeModel.getPathToRoot(node);
							TreePath path = new TreePath(nodes);
							jTree1.setSelectionPath(path);
							node.getUserObject().setStatus(
									OrgWrapStatus.NORMAL);
							treeModel.nodeChanged(node);
							NLabelMessageTool.errorMessage(
									nActionPane4.getMsgLabel(), "删除机构失败！");
						}
					}
					UIUtilities.warningDlg(OrgTreePanel.this, "删除机构失败！");
				}
			}
		});
	}

	/**
	 * On the Swing thread it copies the returned name into the selected node's org and returns the
	 * node to NORMAL. It updates orgMap, and table users whose org equals the returned one are
	 * given the returned org object. userInfoPanel is refreshed for selectedUser, so
	 * setUserInfoPanel must have been called. The rename dialog closes after a pause.
	 */
	public void onUpdateOrgsSuc(final List<USMSOrganization> orgs) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cancelOrgBtn1.setEnabled(true);
				NLabelMessageTool.goodNewsMessage(nActionPane2.getMsgLabel(),
						"修改成功");
				nActionPane2.getWaitingProcess().setVisible(false);
				nActionPane2.getWaitingProcess().setIndeterminate(false);
				for (USMSOrganization org : orgs) {
					SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils
							.searchNodebyOrg(treeModel.getRoot(), org);
					if (node != null) {
						treeModel.nodeChanged(node);
						TreePath path = jTree1.getSelectionModel().getSelectionPath();
						SelectableTreeNode<UsmsOrgWrap4TreeUI> sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
						sel.getUserObject().getOrg().setName(org.getName());
						node.getUserObject().setStatus(OrgWrapStatus.NORMAL);
						treeModel.nodeChanged(node);
						TreeNode[] nodes = treeModel.getPathToRoot(node);
						TreePath path1 = new TreePath(nodes);
						jTree1.setSelectionPath(path1); 
						orgMap.put(org.getId(), org);
						// Replace table user org node
						List<USMSUser> tableUserList = tableModel.getAllUser();
						for(USMSUser user : tableUserList){
							// Matching relies on USMSOrganization.equals, so users whose org is an
							// equal but different object also receive the returned org.
							if(org.equals((USMSOrganization)user.getOrg())){
								user.setOrg(org);
							}
						}
						userInfoPanel.setUserInfo(selectedUser);
					}
				}
				new Thread() {
					public void run() {
						new TimeFairy().sleepIfNecessary();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								cancelOrgBtn1ActionPerformed(null);
							}
						});
					}
				}.start();
			}
		});
		
	}

	/**
	 * On the Swing thread, for each deleted org it drops the orgMap entry, removes the org from
	 * its parent's childOrgList and detaches the node. It lowers the count by one, selects the
	 * root and hides the delete dialog. The parent node must exist and have a non-null child list
	 * for the removal to work.
	 */
	public void onDelOrgsSuc(final List<USMSOrganization> orgs) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (USMSOrganization org : orgs) {
					orgMap.remove(org.getId());
					SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils
							.searchNodebyOrg(treeModel.getRoot(), org);
					if (node != null) {
						node.getUserObject().setStatus(OrgWrapStatus.NORMAL);
						SelectableTreeNode<UsmsOrgWrap4TreeUI> parent = node
								.getParent();
						parent.getUserObject().getOrg()
								.getChildOrgList().remove(org);
						treeModel.removeNodeFromParent(node);
						treeModel.nodeChanged(node);
						orgCount = orgCount - 1;
						jLabel2.setText("共有" + orgCount + "个机构节点");
						System.out.println("del node to server done:"
								+ node.getUserObject().getOrg().getName()
								+ node.getUserObject().getOrg().getId());
						jTree1.setSelectionPath(new TreePath(jTree1
								.getModel().getRoot()));
						NLabelMessageTool.errorMessage(
								nActionPane4.getMsgLabel(), "删除机构成功！");
						JDialogTool.hideJDialog(deleteOrgPane);
					}
				}	
			}
		});
		
	}
	
	/**
	 * Lets the owning panel turn the refresh button on or off separately from the rest of the
	 * toolbar.
	 */
	public void setRefreshBtn(boolean bo){
		 this.refreshBtn.setEnabled(bo);
	}
	
	/**
	 * Exposes the tree component, for example so that callers can read its selection or attach
	 * listeners.
	 */
	public JTree jTree1(){
		return this.jTree1;
	}

	/**
	 * Widgets created in initComponents. The four dialog panes among them are shown through
	 * JDialogTool and are not children of this panel.
	 */
	private FailureInfoPanel failureInfoPanel1;
	private JToolBar jToolBar2;
	private JButton refreshBtn;
	private JToolBar jToolBar4;
	private JButton addOrgBtn;
	private JPanel addOrgPane;
	private JPanel deleteOrgPane;
	private JButton cancelOrgBtn1;
	private JPanel updateFatherOrgPane;
	private JButton cancelOrgBtn2;
	private JComboBox delActionTypeCb;
	private JButton delOrgBtn;
	private JButton updateOrgBtn;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel3;
	private JScrollPane jScrollPane2;
	private JTextField jTextField1;
	private JTextField jTextField2;
	private JTextField jTextField3;
	private JTextField jTextField4;
	private JTree jTree1;
	private JLabel jLabel2;
	private JComboBox jComboBox1;
	private JComboBox jComboBox2;
	private JComboBox jComboBox3;
	private JComboBox jComboBox4;
	private JComboBox newOrgNameCombox;
	private JButton orgDownBtn;
	private JButton orgUpBtn;
	private JButton orgChgParentBtn;
	private JTextField oldOrgNameTxFd;
	private NActionPane nActionPane1;
	private NActionPane nActionPane2;
	private NActionPane nActionPane3;
	private NActionPane nActionPane4;
	private JButton cancelOrgBtn;
	private JButton cancelOrgBtn3;
	private JButton confirmOrgBtn;
	private JButton confirmOrgBtn1;
	private JButton confirmOrgBtn2;
	private JButton confirmOrgBtn3;
	private JTextField orgNameTxFd;
	private JTextField orgNameTxFd1;
	private WaitingPanel waitingPanel2;
	private JPanel updateOrgPane;
	private JCheckBox showChilrenUserCb;
    
}
