/*
 * Manages the roles of one selected module in a split view: the left side holds a toolbar and a
 * role table, and the right side shows the selected role's description and permission links.
 * Separate add, update and delete panels open in dialogs through JDialogTool. All server work goes
 * through asynchronous agents whose listener fields update the UI. resetModuleRoleInfo must run
 * with exactly one module before any toolbar action, because every action reads curModule. The add
 * and update dialogs start two queries at once, and the permission tree is built only after both
 * results have arrived, with opType choosing which dialog's tree receives them.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.JPopUpMessage;
import com.mitavio.ui.NActionPane;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.NLinkButton;
import com.mitavio.ui.NScrollablePanel;
import com.mitavio.ui.TextHinter;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.laf.blueocean.NazcaTableDefaultCellRenderer;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.layout.BoxLayout2;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.common.OperationPanelState;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPermissionAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPermissionGroupAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryRoleAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.RoleAgent;
import com.mitavio.usm.client.ui.module.mgmt.mr.RoleTableModel;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.common.USMSPermissionSet;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.util.TimeFairy;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 角色面板
 *
 */
public class ModuleRoleInfoPanel extends JPanel {

    //当前选定模块或子系统，该模块是不重复的(即页面显示多个模块时，角色面板不可用)

    private USMSModule curModule = null;

    //当前选定角色,列表多选时，有多个元素
    private List<USMSRole> curRole = null;
    //角色面板状态(添加/修改)
    private OperationPanelState opType = OperationPanelState.add;

    //整个面板的card布局包装器
    private CardLayoutWrapper card4wholeP = null;
    /**
     * Each wrapper switches the cards of one CardLayout panel by name. card4pTree drives jPanel4
     * (add tree), card4pTreeupdate drives jPanel5 (update tree), card4Table drives jPanel3 (role
     * table) and card4detail drives jPanel6 (role detail). The names used are the ones registered
     * in initComponents: "CONTENT", "WAIT", "FAIL", and for the detail panel also "NOTSAME".
     */
    private CardLayoutWrapper card4pTree = null;
    private CardLayoutWrapper card4pTreeupdate = null;
    private CardLayoutWrapper card4Table = null;
    private CardLayoutWrapper card4detail = null;
    //权限集的查询结果标志
    private boolean permissionFetched = false;
    //权限组的查询结果标志
    private boolean pgroupFetched = false;
    //权限组队列,用于构建权限树
    private List<USMSPermissionGroup> pgroupList = null;
    //权限列表,按照权限组进行归类,key为权限组ID
    private Map<String, List<USMSPermission>> permissioMap = new HashMap<String, List<USMSPermission>>();
    //左右两边的border
    private IconLabelBorder leftBorder = null;
    /**
     * Installed on jPanel6 in initUI, titled with the Role_Detail text; leftBorder does the same
     * for jPanel1 with Role_List.
     */
    private IconLabelBorder rightBorder = null;
    //角色表格模型
    private RoleTableModel roleTableModel = null;

    //查询权限组
    private QueryPermissionGroupAgent queryPGroupAgent = new QueryPermissionGroupAgent();
    //查询权限
    private QueryPermissionAgent queryPermissionAgent = new QueryPermissionAgent();
    //查询指定模块的角色
    private QueryRoleAgent queryRoleAgent = new QueryRoleAgent();
    //新增角色
    private RoleAgent addRoleAgent = new RoleAgent();
    //更新角色
    private RoleAgent updateRoleAgent = new RoleAgent();
    //删除角色
    private RoleAgent delRoleAgent = new RoleAgent();

    /**
     * Must match the "NOTSAME" name used when infoPanel is added to this panel and when
     * detailInfoPanel is added to jPanel6. Both card4wholeP and card4detail show that card through
     * this constant, so renaming one side alone would make show() find no card.
     */
    private static final String CARD_NOT_SAME = "NOTSAME";

    /**
     * Creates new form ModuleRoleInfoPanel
     */
    public ModuleRoleInfoPanel() {
        // The order is required. initComponents creates every component the later steps touch.
        // initUI wraps panels in CardLayoutWrapper and installs length-limited documents.
        // initCompText replaces the placeholder texts. initModel swaps in RoleTableModel.
        // initListener runs last, so no agent callback or selectRole call can happen before
        // roleTableModel and the card wrappers exist.
        initComponents();
        initUI();   //初始化一般用户界面元素
        initCompText(); //初始化组件显示文本
        initModel();    //初始化模型
        initListener(); //初始化事件监听器
    }

    /**
     * Builds three stand-alone panels (add, update, delete) that later go into dialogs, plus the
     * main content. This panel uses a CardLayout with a "CONTENT" card (the split pane) and a
     * "NOTSAME" card (infoPanel). Button handlers are wired here to the *ActionPerformed methods
     * below. Label and button texts set here are placeholders that initCompText overwrites.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        addRolePanel = new javax.swing.JPanel();
        rid4addLb = new javax.swing.JLabel();
        rid4add = new javax.swing.JTextField();
        name4addLb = new javax.swing.JLabel();
        name4add = new javax.swing.JTextField();
        desc4addLb = new javax.swing.JLabel();
        pTree4addLb = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        // Tree the user ticks permissions in when adding a role; confirmAddRoleBtnActionPerformed
        // reads its selected nodes.
        pTree4add = new com.mitavio.usm.client.ui.module.mgmt.PermissionTree();
        waitingPanel1 = new com.mitavio.ui.WaitingPanel();
        failureInfoPanel1 = new com.mitavio.ui.FailureInfoPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        desc4add = new javax.swing.JTextArea();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        cancelAddRoleBtn = new javax.swing.JButton();
        confirmAddRoleBtn = new javax.swing.JButton();
        updateRolePanel = new javax.swing.JPanel();
        rid4updateLb = new javax.swing.JLabel();
        rid4update = new javax.swing.JTextField();
        name4updateLb = new javax.swing.JLabel();
        name4update = new javax.swing.JTextField();
        desc4updateLb = new javax.swing.JLabel();
        pTree4updateLb = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        waitingPanel3 = new com.mitavio.ui.WaitingPanel();
        failureInfoPanel3 = new com.mitavio.ui.FailureInfoPanel();
        pTree4update = new com.mitavio.usm.client.ui.module.mgmt.PermissionTree();
        jScrollPane5 = new javax.swing.JScrollPane();
        desc4update = new javax.swing.JTextArea();
        nActionPane2 = new com.mitavio.ui.NActionPane();
        cancelUpdateRoleBtn = new javax.swing.JButton();
        confirmUpdateRoleBtn = new javax.swing.JButton();
        delRolePanel = new javax.swing.JPanel();
        delRolePromptLb = new javax.swing.JLabel();
        nActionPane3 = new com.mitavio.ui.NActionPane();
        cancelDelRoleBtn = new javax.swing.JButton();
        confirmDelRoleBtn = new javax.swing.JButton();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        refreshBtn = new javax.swing.JButton();
        addRoleBtn = new javax.swing.JButton();
        updateRoleBtn = new javax.swing.JButton();
        delRoleBtn = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        roleTableComp = new javax.swing.JTable();
        waitingPanel2 = new com.mitavio.ui.WaitingPanel();
        failureInfoPanel2 = new com.mitavio.ui.FailureInfoPanel();
        jPanel6 = new javax.swing.JPanel();
        detailInfoPanel = new com.mitavio.ui.FailureInfoPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        descDescLb = new javax.swing.JLabel();
        descTxP = new javax.swing.JTextPane();
        permissionDescLb = new javax.swing.JLabel();
        nScrollablePanel1 = new com.mitavio.ui.NScrollablePanel();
        waitingPanel4 = new com.mitavio.ui.WaitingPanel();
        infoPanel = new com.mitavio.ui.FailureInfoPanel();

        rid4addLb.setText("jLabel1");

        rid4add.setText("jTextField1");
        rid4add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rid4addActionPerformed(evt);
            }
        });

        name4addLb.setText("jLabel2");

        name4add.setText("jTextField2");

        desc4addLb.setText("jLabel3");

        pTree4addLb.setText("jLabel4");

        // A CardLayout shows the first card added, so the add tree ("CONTENT") is visible at
        // first. addRoleBtnActionPerformed switches to "WAIT" until both permission queries have
        // finished, and handlePermissionQuery switches back.
        jPanel4.setLayout(new java.awt.CardLayout());
        jPanel4.add(pTree4add, "CONTENT");
        jPanel4.add(waitingPanel1, "WAIT");
        jPanel4.add(failureInfoPanel1, "FAIL");

        // The description area is 20 columns by 3 rows with line wrapping and scrolls inside
        // jScrollPane4. initUI later caps its length at 500.
        desc4add.setColumns(20);
        desc4add.setLineWrap(true);
        desc4add.setRows(3);
        jScrollPane4.setViewportView(desc4add);

        cancelAddRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelAddRoleBtn.setText("jButton1");
        cancelAddRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelAddRoleBtnActionPerformed(evt);
            }
        });
        // nActionPane1 holds the cancel and confirm buttons. It also supplies the message label
        // and progress indicator that the add validation and addRoleAgentLis write to.
        nActionPane1.add(cancelAddRoleBtn);

        confirmAddRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmAddRoleBtn.setText("jButton2");
        confirmAddRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmAddRoleBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(confirmAddRoleBtn);

        // Two columns: labels aligned to the trailing edge on the left, input fields on the right.
        // The tree card panel has a preferred height of 161 and can grow wide. The action pane
        // spans the full width at the bottom.
        javax.swing.GroupLayout addRolePanelLayout = new javax.swing.GroupLayout(addRolePanel);
        addRolePanel.setLayout(addRolePanelLayout);
        addRolePanelLayout.setHorizontalGroup(
            addRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(addRolePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(rid4addLb, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(name4addLb, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(desc4addLb, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(pTree4addLb, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(rid4add)
                    .addComponent(name4add)
                    .addComponent(jScrollPane4)
                    .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, 651, Short.MAX_VALUE))
                .addContainerGap())
            .addComponent(nActionPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        addRolePanelLayout.setVerticalGroup(
            addRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(addRolePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rid4addLb)
                    .addComponent(rid4add, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(addRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(name4addLb)
                    .addComponent(name4add, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(addRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane4)
                    .addComponent(desc4addLb))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(addRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pTree4addLb)
                    .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, 161, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nActionPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The update panel mirrors the add panel field for field. Its inputs are filled from the
        // selected role in updateRoleBtnActionPerformed rather than cleared.
        rid4updateLb.setText("jLabel1");

        rid4update.setText("jTextField1");
        rid4update.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rid4updateActionPerformed(evt);
            }
        });

        name4updateLb.setText("jLabel2");

        name4update.setText("jTextField2");

        desc4updateLb.setText("jLabel3");

        pTree4updateLb.setText("jLabel4");

        // Here "WAIT" is added first, so the update tree starts on the waiting card until
        // handlePermissionQuery shows "CONTENT".
        jPanel5.setLayout(new java.awt.CardLayout());
        jPanel5.add(waitingPanel3, "WAIT");
        jPanel5.add(failureInfoPanel3, "FAIL");
        jPanel5.add(pTree4update, "CONTENT");

        desc4update.setColumns(20);
        desc4update.setLineWrap(true);
        desc4update.setRows(3);
        jScrollPane5.setViewportView(desc4update);

        cancelUpdateRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelUpdateRoleBtn.setText("jButton1");
        cancelUpdateRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelUpdateRoleBtnActionPerformed(evt);
            }
        });
        nActionPane2.add(cancelUpdateRoleBtn);

        confirmUpdateRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmUpdateRoleBtn.setText("jButton2");
        confirmUpdateRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmUpdateRoleBtnActionPerformed(evt);
            }
        });
        nActionPane2.add(confirmUpdateRoleBtn);

        // Same two-column form as the add panel, except that the tree label sits outside the
        // right-aligned label group. The tree card panel is 142 high, and the description scroll
        // pane starts at 97 and can grow vertically.
        javax.swing.GroupLayout updateRolePanelLayout = new javax.swing.GroupLayout(updateRolePanel);
        updateRolePanel.setLayout(updateRolePanelLayout);
        updateRolePanelLayout.setHorizontalGroup(
            updateRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(updateRolePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updateRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(updateRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(rid4updateLb, javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(name4updateLb, javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(desc4updateLb, javax.swing.GroupLayout.Alignment.TRAILING))
                    .addComponent(pTree4updateLb))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(updateRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(rid4update)
                    .addComponent(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
                    .addComponent(jScrollPane5)
                    .addComponent(name4update))
                .addContainerGap())
            .addComponent(nActionPane2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        updateRolePanelLayout.setVerticalGroup(
            updateRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(updateRolePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updateRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rid4updateLb)
                    .addComponent(rid4update, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(updateRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(name4updateLb)
                    .addComponent(name4update, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(updateRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(desc4updateLb)
                    .addComponent(jScrollPane5, javax.swing.GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(updateRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pTree4updateLb)
                    .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nActionPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The delete panel has no inputs, only the prompt label from initCompText and nActionPane3
        // with cancel and confirm.
        cancelDelRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelDelRoleBtn.setText("jButton1");
        cancelDelRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelDelRoleBtnActionPerformed(evt);
            }
        });
        nActionPane3.add(cancelDelRoleBtn);

        confirmDelRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmDelRoleBtn.setText("jButton2");
        confirmDelRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmDelRoleBtnActionPerformed(evt);
            }
        });
        nActionPane3.add(confirmDelRoleBtn);

        // The prompt label takes all the space above the action pane, at least 42 high and 433
        // wide by default.
        javax.swing.GroupLayout delRolePanelLayout = new javax.swing.GroupLayout(delRolePanel);
        delRolePanel.setLayout(delRolePanelLayout);
        delRolePanelLayout.setHorizontalGroup(
            delRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(delRolePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(delRolePromptLb, javax.swing.GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(nActionPane3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        delRolePanelLayout.setVerticalGroup(
            delRolePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(delRolePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(delRolePromptLb, javax.swing.GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nActionPane3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The top-level cards are "CONTENT" (the split pane) and "NOTSAME" (infoPanel), both added
        // at the end of this method. resetModuleRoleInfo switches between them.
        setLayout(new java.awt.CardLayout());

        // The left pane (toolbar plus role table) starts 500 pixels wide.
        jSplitPane1.setDividerLocation(500);

        jPanel1.setLayout(new java.awt.BorderLayout());

        // The toolbar cannot be dragged out, and its buttons highlight on hover.
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        // Toolbar buttons are not focusable, so clicking one leaves keyboard focus where it was,
        // for example on the role table. Their text sits below the icon.
        refreshBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshBtn.setText("jButton1");
        refreshBtn.setFocusable(false);
        refreshBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshBtn);

        addRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add-role.png"))); // NOI18N
        addRoleBtn.setText("jButton2");
        addRoleBtn.setFocusable(false);
        addRoleBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        addRoleBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        addRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addRoleBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(addRoleBtn);

        updateRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update-role.png"))); // NOI18N
        updateRoleBtn.setText("jButton3");
        updateRoleBtn.setFocusable(false);
        updateRoleBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        updateRoleBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        updateRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateRoleBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(updateRoleBtn);

        delRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/del-role.png"))); // NOI18N
        delRoleBtn.setText("jButton4");
        delRoleBtn.setFocusable(false);
        delRoleBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        delRoleBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        delRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delRoleBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(delRoleBtn);

        jPanel1.add(jToolBar1, java.awt.BorderLayout.PAGE_START);

        // Cards of the table area: "CONTENT" (the table in its scroll pane), "WAIT" and "FAIL",
        // switched by queryRoleAgentLis.
        jPanel3.setLayout(new java.awt.CardLayout());

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // This 4x4 placeholder model is replaced by RoleTableModel in initModel.
        roleTableComp.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(roleTableComp);

        jPanel3.add(jScrollPane1, "CONTENT");
        jPanel3.add(waitingPanel2, "WAIT");
        jPanel3.add(failureInfoPanel2, "FAIL");

        jPanel1.add(jPanel3, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(jPanel1);

        // Detail cards: "NOTSAME" is added first and so shows at start, with detailInfoPanel
        // asking the user to select a single role. The "CONTENT" and "WAIT" cards are added below.
        jPanel6.setLayout(new java.awt.CardLayout());
        jPanel6.add(detailInfoPanel, "NOTSAME");

        descDescLb.setText("jLabel1");

        descTxP.setOpaque(false);

        permissionDescLb.setText("jLabel2");

        // This layout is replaced in initUI by a BoxLayout2, which is what stacks the permission
        // link buttons.
        nScrollablePanel1.setLayout(new javax.swing.BoxLayout(nScrollablePanel1, javax.swing.BoxLayout.LINE_AXIS));

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Both headings start at the container gap. The description pane and the permission list
        // are indented 20 pixels and keep 10 pixels of right margin.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(descDescLb, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(permissionDescLb, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(descTxP, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
                    .addComponent(nScrollablePanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE))
                .addGap(10, 10, 10))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(descDescLb)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(descTxP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(permissionDescLb)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(nScrollablePanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The whole detail column scrolls as one, so a long permission list does not squeeze the
        // description.
        jScrollPane2.setViewportView(jPanel2);

        jPanel6.add(jScrollPane2, "CONTENT");
        jPanel6.add(waitingPanel4, "WAIT");

        jSplitPane1.setRightComponent(jPanel6);

        // "CONTENT" is added first, so the split view shows until resetModuleRoleInfo receives
        // more than one module.
        add(jSplitPane1, "CONTENT");
        add(infoPanel, "NOTSAME");
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the add dialog. opType is set to add first, so handlePermissionQuery fills pTree4add
     * and not the update tree. curModule must already be set by resetModuleRoleInfo. The dialog is
     * 450 by 500.
     */
    private void addRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addRoleBtnActionPerformed
        opType = OperationPanelState.add;
        //清空添加面板
        rid4add.setText("");
        name4add.setText("");
        desc4add.setText("");
        // Both flags must be reset before the queries start. Otherwise a true flag left from an
        // earlier opening would let the first fresh result build the tree from the other list's
        // old data.
        permissionFetched = false;
        pgroupFetched = false;
        //查询该模块下的所有权限组与权限
        queryPGroupAgent.startQueryPermissionGroup(curModule.getId());
        queryPermissionAgent.startQueryPermissionsByModuleId(curModule.getId());
        // The tree stays on the waiting card, and confirm stays disabled, until
        // handlePermissionQuery sees both results.
        card4pTree.show("WAIT");
        //添加按钮设置为不可用，待权限查询完毕再设置为可用
        confirmAddRoleBtn.setEnabled(false);
        //事件提示
        nActionPane1.getWaitingProcess().setIndeterminate(false);
        // Hides the progress indicator and message left from the previous use of this dialog, so
        // it opens clean.
        nActionPane1.getWaitingProcess().setVisible(false);
        nActionPane1.getMsgLabel().setVisible(false);
        //显示新增面板
        JDialogTool.showJDialog(this, addRolePanel,
                NBundle.getString("Add_Role"), 450,
                500);

    }//GEN-LAST:event_addRoleBtnActionPerformed

    /**
     * Runs only once validation passes. Both the RID and the name must be non-empty after
     * trimming; for example, a RID of three spaces trims to "" and triggers Err_Role_Rid_Required.
     * The description may be empty.
     */
    private void confirmAddRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirmAddRoleBtnActionPerformed
        //校验输入类容
        //RID
        if (rid4add.getText().trim().isEmpty()) {
            // The error is written into the action pane's label and made visible, and the method
            // returns without calling the agent, so the dialog stays open for correction.
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), NBundle.getString("Err_Role_Rid_Required"));
            nActionPane1.getMsgLabel().setVisible(true);
            return;
        }
        //name
        if (name4add.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), NBundle.getString("Err_Role_Name_Required"));
            nActionPane1.getMsgLabel().setVisible(true);
            return;
        }
        //入库
        USMSRole role4add = new USMSRole();
        // Trimmed values are stored, so " admin " becomes "admin". The input documents installed
        // in initUI cap these fields at 64 characters.
        role4add.setRid(rid4add.getText().trim());
        role4add.setName(name4add.getText().trim());
        role4add.setDescription(desc4add.getText().trim());
        role4add.setModuleUUID(curModule.getId());
        //从权限树中获取已经选中的权限节点
        List<SelectableTreeNode<MRPTreeNode>> nodes = pTree4add.getSelectedNodes();
        // Only nodes whose MRPTreeNode type is "ptnt_permission" contribute. For example, if one
        // group node and two permission nodes are selected, the set holds two permissions; group
        // nodes only organise the tree.
        USMSPermissionSet pSet = new USMSPermissionSet();
        for (SelectableTreeNode<MRPTreeNode> treeNode : nodes) {
            if ("ptnt_permission".equals(treeNode.getUserObject().getType())) {
                //需要判断节点类型，只有叶子节点才能设置权限
                pSet.add(treeNode.getUserObject().getPermission());
            }
        }
        role4add.setPermissionSet(pSet);
        // The call returns at once; addRoleAgentLis receives start, success and failure and
        // updates this dialog and the table.
        addRoleAgent.startAddRole(role4add);

    }//GEN-LAST:event_confirmAddRoleBtnActionPerformed

    /**
     * Also called with a null event from the delayed thread in addRoleAgentLis after a successful
     * add.
     */
    private void cancelAddRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelAddRoleBtnActionPerformed
        JDialogTool.hideJDialog(addRolePanel);
    }//GEN-LAST:event_cancelAddRoleBtnActionPerformed

    private void rid4addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rid4addActionPerformed
    }//GEN-LAST:event_rid4addActionPerformed

    /**
     * Reloads the role list of curModule; queryRoleAgentLis does all the UI work.
     * resetModuleRoleInfo calls it with a null event, and the three success listeners reach it
     * through refreshBtn.doClick().
     */
    private void refreshBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshBtnActionPerformed
        queryRoleAgent.startQueryRole(curModule.getId());
    }//GEN-LAST:event_refreshBtnActionPerformed

    private void rid4updateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rid4updateActionPerformed
    }//GEN-LAST:event_rid4updateActionPerformed

    /**
     * Uses the same validation as the add dialog but writes to nActionPane2. The new values go
     * onto a copy of the selected role, made with BeanUtils.cloneBean, so the role held in curRole
     * and the table changes only when updateRoleAgentLis receives the server's result. An
     * exception from cloning is only printed.
     */
    private void confirmUpdateRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirmUpdateRoleBtnActionPerformed
        //校验输入内容
        //RID
        if (rid4update.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), NBundle.getString("Err_Role_Rid_Required"));
            nActionPane2.getMsgLabel().setVisible(true);
            return;
        }
        //NAME
        if (name4update.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), NBundle.getString("Err_Role_Name_Required"));
            nActionPane2.getMsgLabel().setVisible(true);
            return;
        }
        //更新DB
        USMSRole role4update = null;
        try {
            role4update = (USMSRole) BeanUtils.cloneBean(curRole.get(0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        role4update.setRid(rid4update.getText().trim());
        role4update.setName(name4update.getText().trim());
        role4update.setDescription(desc4update.getText().trim());
        // The module UUID is set again from curModule, so the role is saved under the module
        // currently shown.
        role4update.setModuleUUID(curModule.getId());
        //从权限树中获取已经选中的权限节点
        List<SelectableTreeNode<MRPTreeNode>> nodes = pTree4update.getSelectedNodes();
        // Keeps only "ptnt_permission" nodes, as in the add dialog. Nodes pre-selected by
        // setSelectedPermission count too, unless the user unticked them.
        USMSPermissionSet pSet = new USMSPermissionSet();
        for (SelectableTreeNode<MRPTreeNode> treeNode : nodes) {
            if ("ptnt_permission".equals(treeNode.getUserObject().getType())) {
                //需要判断节点类型，只有叶子节点才能设置权限
                pSet.add(treeNode.getUserObject().getPermission());
            }
        }
        role4update.setPermissionSet(pSet);
        updateRoleAgent.startUpdateRole(role4update);

    }//GEN-LAST:event_confirmUpdateRoleBtnActionPerformed

    /**
     * Also called with a null event from the delayed thread in updateRoleAgentLis.
     */
    private void cancelUpdateRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelUpdateRoleBtnActionPerformed
        JDialogTool.hideJDialog(updateRolePanel);
    }//GEN-LAST:event_cancelUpdateRoleBtnActionPerformed

    /**
     * opType is switched before the selection check. selectRole enables this button only when
     * exactly one row is selected, so curRole.get(0) is the single selected role here.
     */
    private void updateRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_updateRoleBtnActionPerformed
        opType = OperationPanelState.update;
        // curRole is null when no row is selected (see selectRole); the error dialog is shown and
        // no dialog opens.
        if (curRole == null) {
            UIUtilities.errorDlg(this, NBundle.getString("Err_Select_Role"));
            return;
        }
        //初始化面板内容
        rid4update.setText(curRole.get(0).getRid());
        name4update.setText(curRole.get(0).getName());
        desc4update.setText(curRole.get(0).getDescription());
        //显示更新面板
        permissionFetched = false;
        pgroupFetched = false;
        //查询该模块下的所有权限组与权限
        queryPGroupAgent.startQueryPermissionGroup(curModule.getId());
        queryPermissionAgent.startQueryPermissionsByModuleId(curModule.getId());
        // Shows the update tree's waiting card; confirm stays disabled until both query results
        // have arrived.
        card4pTreeupdate.show("WAIT");
        //添加按钮设置为不可用，待权限查询完毕再设置为可用
        confirmUpdateRoleBtn.setEnabled(false);
        //事件提示
        nActionPane2.getWaitingProcess().setIndeterminate(false);
        // Clears the progress indicator and message from any earlier update attempt.
        nActionPane2.getWaitingProcess().setVisible(false);
        nActionPane2.getMsgLabel().setVisible(false);
        //显示角色更新面板
        JDialogTool.showJDialog(this, updateRolePanel,
                NBundle.getString("Update_Role"), 450,
                500);
    }//GEN-LAST:event_updateRoleBtnActionPerformed

    /**
     * Also called with a null event from the delayed thread in delRoleAgentLis.
     */
    private void cancelDelRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelDelRoleBtnActionPerformed
        JDialogTool.hideJDialog(delRolePanel);
    }//GEN-LAST:event_cancelDelRoleBtnActionPerformed

    /**
     * Passes the whole curRole list, so with three rows selected all three roles go to the agent
     * in one request.
     */
    private void confirmDelRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirmDelRoleBtnActionPerformed
        delRoleAgent.startDelRole(curRole);
    }//GEN-LAST:event_confirmDelRoleBtnActionPerformed

    /**
     * Works for one or many selected roles, unlike update. The dialog is 400 by 145; the agent
     * call waits for the confirm button.
     */
    private void delRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delRoleBtnActionPerformed
        if (this.curRole == null) {
            UIUtilities.errorDlg(this, NBundle.getString("Err_Select_Role"));
            return;
        }
        //事件提示
        nActionPane3.getWaitingProcess().setIndeterminate(false);
        // Hides the progress and message left from an earlier delete.
        nActionPane3.getWaitingProcess().setVisible(false);
        nActionPane3.getMsgLabel().setVisible(false);
        //显示角色删除面板
        JDialogTool.showJDialog(this, delRolePanel,
                NBundle.getString("Del_Role"), 400,
                145);
    }//GEN-LAST:event_delRoleBtnActionPerformed

    /**
     * Creates the card wrappers, which must exist before any card switch. It also sets the borders
     * and placeholder messages, and replaces the documents of the text inputs with length-limited
     * ones. It runs after initComponents because it configures the components created there.
     */
    private void initUI() {
        //提示面板
        infoPanel.setInfoForegroundColor(Color.decode("#638AB9"));
        infoPanel.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/mitavio/usm/client/res/question.png")));
        infoPanel.setFailedInfo(NBundle.getString("Select_Simple_Module"));
        //整个面板的card布局包装器
        card4wholeP = new CardLayoutWrapper(this);
        card4pTree = new CardLayoutWrapper(jPanel4);
        card4pTreeupdate = new CardLayoutWrapper(jPanel5);
        card4Table = new CardLayoutWrapper(jPanel3);
        //左右两边的border
        leftBorder = new IconLabelBorder(NBundle.getString("Role_List"));
        rightBorder = new IconLabelBorder(NBundle.getString("Role_Detail"));
        jPanel1.setBorder(leftBorder);
        jPanel6.setBorder(rightBorder);
        //角色明细
        detailInfoPanel.setInfoForegroundColor(Color.decode("#638AB9"));
        detailInfoPanel.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/mitavio/usm/client/res/question.png")));
        detailInfoPanel.setFailedInfo(NBundle.getString("Select_Simple_Role"));
        card4detail = new CardLayoutWrapper(jPanel6);
        // Replaces the layout set in initComponents; resetDetailPanel adds one link button per
        // permission to this panel.
        nScrollablePanel1.setLayout(new BoxLayout2(nScrollablePanel1, 1));
        //角色描述只读
        descTxP.setEditable(false);
        //长度控制
        rid4add.setDocument(new JTextFieldLimit(64));
        name4add.setDocument(new JTextFieldLimit(64));
        desc4add.setDocument(new JTextFieldLimit(500));

        //长度控制
        rid4update.setDocument(new JTextFieldLimit(64));
        name4update.setDocument(new JTextFieldLimit(64));
        desc4update.setDocument(new JTextFieldLimit(500));
        //文本输入提示
        new TextHinter(NBundle.getString("Text_Hint_Required"), name4add);
        new TextHinter(NBundle.getString("Text_Hint_Required"), rid4add);
        new TextHinter(NBundle.getString("Text_Hint_Required"), name4update);
        new TextHinter(NBundle.getString("Text_Hint_Required"), rid4update);

    }

    /**
     * Replaces each placeholder text from initComponents with its NBundle string. The add and
     * update dialogs share the same keys, so they show identical labels.
     */
    private void initCompText() {
        this.addRoleBtn.setText(NBundle.getString("Add_Role"));
        this.updateRoleBtn.setText(NBundle.getString("Update_Role"));
        this.delRoleBtn.setText(NBundle.getString("Del_Role"));
        this.refreshBtn.setText(NBundle.getString("Refresh"));

        rid4addLb.setText(NBundle.getString("Role_Rid"));
        name4addLb.setText(NBundle.getString("Role_Name"));
        desc4addLb.setText(NBundle.getString("Role_Desc"));
        pTree4addLb.setText(NBundle.getString("Role_PTree"));
        confirmAddRoleBtn.setText(NBundle.getString("Confirm"));
        cancelAddRoleBtn.setText(NBundle.getString("Cancel"));

        rid4updateLb.setText(NBundle.getString("Role_Rid"));
        name4updateLb.setText(NBundle.getString("Role_Name"));
        desc4updateLb.setText(NBundle.getString("Role_Desc"));
        pTree4updateLb.setText(NBundle.getString("Role_PTree"));
        confirmUpdateRoleBtn.setText(NBundle.getString("Confirm"));
        cancelUpdateRoleBtn.setText(NBundle.getString("Cancel"));

        // HTML lets the label show two paragraphs, the second smaller and in a warning color; both
        // texts come from NBundle.
        delRolePromptLb.setText("<html><body><p>" + NBundle.getString("Del_Role_Prompt1")
                + "</p><p style=\"font-size:12;margin-top:0;color:#FF6655;\">" + NBundle.getString("Del_Role_Prompt2") + "</p></body></html>");
        confirmDelRoleBtn.setText(NBundle.getString("Confirm"));
        cancelDelRoleBtn.setText(NBundle.getString("Cancel"));

        descDescLb.setText(NBundle.getString("Role_Desc"));
        permissionDescLb.setText(NBundle.getString("Role_Own_Permission"));

    }

    /**
     * Columns cannot be dragged into a new order, rows are 20 pixels high, and
     * NazcaTableDefaultCellRenderer draws every cell whose column class falls back to Object.
     */
    private void initModel() {
        roleTableModel = new RoleTableModel();
        roleTableComp.setModel(roleTableModel);
        this.roleTableComp.getTableHeader().setReorderingAllowed(false);
        roleTableComp.setRowHeight(20);
        roleTableComp.setDefaultRenderer(Object.class, new NazcaTableDefaultCellRenderer());
    }

    /**
     * Registers the six agent listeners. The selection listener ignores events where
     * getValueIsAdjusting is true, so a drag across rows calls selectRole once, when the selection
     * settles.
     */
    private void initListener() {
        queryPermissionAgent.addListener(queryPermissionAgentLis);
        queryPGroupAgent.addListener(queryPGroupAgentLis);
        addRoleAgent.addListener(addRoleAgentLis);
        updateRoleAgent.addListener(updateRoleAgentLis);
        delRoleAgent.addListener(delRoleAgentLis);
        queryRoleAgent.addListener(queryRoleAgentLis);
        //表格监听
        roleTableComp.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    selectRole();
                }
            }
        });
    }

    /**
     * 获取模块所属的角色信息
     *
     * @param modules 当前模块信息
     */
    public void resetModuleRoleInfo(List<USMSModule> modules) {
        // More than one module switches to the "NOTSAME" info card and keeps the previous
        // curModule. An empty list changes nothing. Exactly one module shows "CONTENT", stores it
        // and reloads its roles; for example, [m] sets curModule to m and starts the role query
        // for m's id. curModule must be set before the refresh call, because the refresh reads it.
        if (modules.size() > 1) {
            card4wholeP.show(CARD_NOT_SAME);
        } else if (modules.size() <= 0) {
            return;
        } else {
            card4wholeP.show("CONTENT");
            this.curModule = modules.get(0);
            refreshBtnActionPerformed(null);
        }
    }

    /**
     * 设置所有按钮的enable状态
     *
     * @param flag true;false
     */
    private void setTBEnable(boolean flag) {
        // Only add, update and delete are switched; refresh stays as it is. selectRole later
        // narrows update and delete to what the current selection allows.
        addRoleBtn.setEnabled(flag);
        updateRoleBtn.setEnabled(flag);
        delRoleBtn.setEnabled(flag);
    }

    /**
     * 根据事件设置按钮可用信息+选择角色刷新右边面板
     */
    private void selectRole() {
        // Translates view rows to model rows, so the right roles are fetched even if the table is
        // sorted; for example, view row 2 may be model row 5. More than one row allows delete but
        // not update. One row allows both. None sets curRole to null and disables both.
        int[] idxs = roleTableComp.getSelectedRows();
        if (idxs.length > 1) {
            for (int i = 0; i < idxs.length; i++) {
                idxs[i] = roleTableComp.convertRowIndexToModel(idxs[i]);
            }
            curRole = roleTableModel.getItems(idxs);
            updateRoleBtn.setEnabled(false);
            delRoleBtn.setEnabled(true);
        } else if (idxs.length == 1) {
            // Same conversion as above, for the single selected row.
            for (int i = 0; i < idxs.length; i++) {
                idxs[i] = roleTableComp.convertRowIndexToModel(idxs[i]);
            }
            curRole = roleTableModel.getItems(idxs);
            updateRoleBtn.setEnabled(true);
            delRoleBtn.setEnabled(true);
        } else {
            curRole = null;
            updateRoleBtn.setEnabled(false);
            delRoleBtn.setEnabled(false);
        }
        //刷新右边的角色明细
        if (curRole != null) {
            this.resetDetailPanel();
        } else {
            clearDetailPanel();
        }
    }

    /**
     * 清空小明细面板
     */
    private void clearDetailPanel() {
        // Empties the description and the permission links. Revalidate and repaint are needed so
        // the removed buttons disappear at once.
        descTxP.setText(null);
        nScrollablePanel1.removeAll();
        jPanel2.revalidate();
        jPanel2.repaint();
    }

    /**
     * 获取角色详细信息,重置右侧面板
     */
    private void resetDetailPanel() {
        // With several roles selected, the "NOTSAME" card hides the details, but the hidden
        // content is still filled from the first role. With one role, the "CONTENT" card shows
        // that role's description and permissions.
        if (curRole.size() > 1) {
            card4detail.show(CARD_NOT_SAME);
        } else {
            card4detail.show("CONTENT");
        }
        //填充描述
        descTxP.setText(curRole.get(0).getDescription());
        //填充权限
        nScrollablePanel1.removeAll();
        // One link button per permission in the role's set. Each button builds its
        // PermissionDetailPanel up front and shows it on click in a popup anchored to the button.
        // Both are final so the anonymous listener can capture them.
        for (USMSPermission p : curRole.get(0).getPermissionSet().getPermissionList()) {
            //权限按钮
            final NLinkButton lb = new NLinkButton();
            lb.setText(p.getName());
            final PermissionDetailPanel pdp = new PermissionDetailPanel(p);
            lb.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JPopUpMessage.showPopUpMessage(pdp, lb, NBundle.getString("Permission_Detail"), 0, 0);
                }
            });
            nScrollablePanel1.add(lb);
        }
        // Revalidate is needed after removeAll and add so the box layout positions the new
        // buttons.
        jPanel2.revalidate();
        jPanel2.repaint();
    }
    //查询某个模块下定义的角色
    private final AbstractAgentListener<List<USMSRole>> queryRoleAgentLis
            = new AbstractAgentListener<List<USMSRole>>() {
                @Override
                public void onStart() {
                    setTBEnable(false);
                    card4Table.show("WAIT");
                    card4detail.show("WAIT");
                }

                @Override
                public void onSucceed(List<USMSRole> t) {
                    // The toolbar is enabled before the selection step, so the selectRole that
                    // follows has the final say on the update and delete buttons.
                    setTBEnable(true);
                    roleTableModel.setList(t);
                    card4Table.show("CONTENT");
                    // Selecting row 0 fires the table's selection listener, which calls
                    // selectRole; that sets curRole and fills the detail for the first role.
                    if (t.size() > 0) {
                        roleTableComp.getSelectionModel().setSelectionInterval(0, 0);
                    } else {
                        selectRole();
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    // The toolbar is enabled again even on failure, so the user can retry with
                    // refresh.
                    setTBEnable(true);
                    card4Table.show("FAIL");
                }
            };
    //新增角色
    private final AbstractAgentListener<USMSRole> addRoleAgentLis
            = new AbstractAgentListener<USMSRole>() {
                @Override
                public void onStart() {
                    confirmAddRoleBtn.setEnabled(false);
                    rid4add.setEnabled(false);
                    name4add.setEnabled(false);
                    desc4add.setEnabled(false);
                    pTree4add.setEnabled(false);
                    NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), NBundle.getString("Adding"));
                    nActionPane1.getMsgLabel().setVisible(true);
                    nActionPane1.getWaitingProcess().setIndeterminate(true);
                    nActionPane1.getWaitingProcess().setVisible(true);
                }

                @Override
                public void onSucceed(final USMSRole t) {
                    // Inputs are unlocked and the success message shows, while the dialog stays
                    // open until the delayed thread closes it.
                    confirmAddRoleBtn.setEnabled(true);
                    rid4add.setEnabled(true);
                    name4add.setEnabled(true);
                    desc4add.setEnabled(true);
                    pTree4add.setEnabled(true);
                    NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), NBundle.getString("Add_Success"));
                    nActionPane1.getMsgLabel().setVisible(true);
                    nActionPane1.getWaitingProcess().setIndeterminate(false);
                    nActionPane1.getWaitingProcess().setVisible(false);
                    //新增当前角色
                    roleTableModel.addItem(0, t);
                    roleTableComp.getSelectionModel().setSelectionInterval(0, 0);
                    //延迟隐藏面板
                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            new TimeFairy().sleepIfNecessary();
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    refreshBtn.setEnabled(true);
                                    // doClick on a disabled button fires no action, so refresh is
                                    // enabled first. The click reloads the list from the server,
                                    // and the dialog is hidden afterwards.
                                    refreshBtn.doClick();
                                    cancelAddRoleBtnActionPerformed(null);
                                }
                            });
                        }
                    };
                    th.start();
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    confirmAddRoleBtn.setEnabled(true);
                    rid4add.setEnabled(true);
                    name4add.setEnabled(true);
                    desc4add.setEnabled(true);
                    pTree4add.setEnabled(true);
                    // The message joins the error text and code with "#"; for example, text "X"
                    // with code 5 shows "X#5". Inputs are unlocked so the user can correct and
                    // retry.
                    NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), errMsg + "#" + errCode);
                    nActionPane1.getMsgLabel().setVisible(true);
                    nActionPane1.getWaitingProcess().setIndeterminate(false);
                    nActionPane1.getWaitingProcess().setVisible(false);
                }
            };

    //更新角色
    private final AbstractAgentListener<USMSRole> updateRoleAgentLis
            = new AbstractAgentListener<USMSRole>() {
                @Override
                public void onStart() {
                    confirmUpdateRoleBtn.setEnabled(false);
                    rid4update.setEnabled(false);
                    name4update.setEnabled(false);
                    desc4update.setEnabled(false);
                    pTree4update.setEnabled(false);
                    NLabelMessageTool.infoMessage(nActionPane2.getMsgLabel(), NBundle.getString("Updating"));
                    nActionPane2.getMsgLabel().setVisible(true);
                    nActionPane2.getWaitingProcess().setIndeterminate(true);
                    nActionPane2.getWaitingProcess().setVisible(true);
                }

                @Override
                public void onSucceed(final USMSRole t) {
                    // Inputs are unlocked and the success message shows before the table and
                    // detail are brought up to date below.
                    confirmUpdateRoleBtn.setEnabled(true);
                    rid4update.setEnabled(true);
                    name4update.setEnabled(true);
                    desc4update.setEnabled(true);
                    pTree4update.setEnabled(true);
                    NLabelMessageTool.goodNewsMessage(nActionPane2.getMsgLabel(), NBundle.getString("Update_Success"));
                    nActionPane2.getMsgLabel().setVisible(true);
                    nActionPane2.getWaitingProcess().setIndeterminate(false);
                    nActionPane2.getWaitingProcess().setVisible(false);
                    //更新当前角色及表格
                    List<USMSRole> rs = new ArrayList<USMSRole>();
                    rs.add(t);
                    // The role returned by the server replaces the first entry in curRole, so the
                    // resetDetailPanel call below shows its new description and permissions.
                    // updateItem receives the same role in a one-element list.
                    curRole.set(0, t);
                    roleTableModel.updateItem(rs);
                    resetDetailPanel();
                    //延迟隐藏面板
                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            new TimeFairy().sleepIfNecessary();
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    refreshBtn.setEnabled(true);
                                    refreshBtn.doClick();
                                    cancelUpdateRoleBtnActionPerformed(null);
                                }
                            });
                        }
                    };
                    th.start();
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    confirmUpdateRoleBtn.setEnabled(true);
                    rid4update.setEnabled(true);
                    name4update.setEnabled(true);
                    desc4update.setEnabled(true);
                    pTree4update.setEnabled(true);
                    // The error shows as text "#" code, and the dialog stays open with the inputs
                    // unlocked for another try.
                    NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), errMsg + "#" + errCode);
                    nActionPane2.getMsgLabel().setVisible(true);
                    nActionPane2.getWaitingProcess().setIndeterminate(false);
                    nActionPane2.getWaitingProcess().setVisible(false);
                }
            };

    //删除角色
    private final AbstractAgentListener<USMSRole> delRoleAgentLis
            = new AbstractAgentListener<USMSRole>() {
                @Override
                public void onStart() {
                    confirmDelRoleBtn.setEnabled(false);
                    NLabelMessageTool.infoMessage(nActionPane3.getMsgLabel(), NBundle.getString("Deleting"));
                    nActionPane3.getMsgLabel().setVisible(true);
                    nActionPane3.getWaitingProcess().setIndeterminate(true);
                    nActionPane3.getWaitingProcess().setVisible(true);
                }

                @Override
                public void onSucceed(USMSRole role) {
                    confirmDelRoleBtn.setEnabled(true);
                    NLabelMessageTool.goodNewsMessage(nActionPane3.getMsgLabel(), NBundle.getString("Delete_Success"));
                    nActionPane3.getMsgLabel().setVisible(true);
                    nActionPane3.getWaitingProcess().setIndeterminate(false);
                    nActionPane3.getWaitingProcess().setVisible(false);
                    //删除当前角色及表格
                    roleTableModel.removeItem(curRole);
                    if (roleTableModel.getRowCount() > 0) {
                        // Selecting row 0 fires the selection listener; an empty table gets no
                        // event, so selectRole is called directly to null curRole and disable
                        // update and delete.
                        roleTableComp.getSelectionModel().setSelectionInterval(0, 0);
                    } else {
                        selectRole();
                    }
                    //延迟隐藏面板
                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            new TimeFairy().sleepIfNecessary();
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    refreshBtn.setEnabled(true);
                                    refreshBtn.doClick();
                                    cancelDelRoleBtnActionPerformed(null);
                                }
                            });
                        }
                    };
                    th.start();
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    // On failure the roles stay in the table and confirm is enabled again for a
                    // retry.
                    confirmDelRoleBtn.setEnabled(true);
                    NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(), errMsg + "#" + errCode);
                    nActionPane3.getMsgLabel().setVisible(true);
                    nActionPane3.getWaitingProcess().setIndeterminate(false);
                    nActionPane3.getWaitingProcess().setVisible(false);
                }

            };
    //查询当前模块的权限
    private final AbstractAgentListener<List<USMSPermission>> queryPermissionAgentLis
            = new AbstractAgentListener<List<USMSPermission>>() {
                @Override
                public void onStart() {
                    //do nothing
                }

                @Override
                public void onSucceed(List<USMSPermission> t) {
                    card4detail.show("CONTENT");
                    permissionFetched = true;
                    //按组存放权限数据
                    permissioMap = new HashMap<String, List<USMSPermission>>();
                    for (USMSPermission p : t) {
                        // Groups the permissions by group id; for example, p1 and p2 in group g1
                        // and p3 in group g2 give {g1: [p1, p2], g2: [p3]}.
                        List<USMSPermission> pList = permissioMap.get(p.getPgroupId());
                        if (pList == null) {
                            pList = new ArrayList<USMSPermission>();
                            permissioMap.put(p.getPgroupId(), pList);
                        }
                        pList.add(p);
                    }
                    handlePermissionQuery();
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    card4detail.show(CARD_NOT_SAME);
                }
            };

    //查询当前模块的权限组
    private final AbstractAgentListener<List<USMSPermissionGroup>> queryPGroupAgentLis
            = new AbstractAgentListener<List<USMSPermissionGroup>>() {
                @Override
                public void onStart() {
                    //do nothing
                }

                @Override
                public void onSucceed(List<USMSPermissionGroup> t) {
                    pgroupFetched = true;
                    pgroupList = t;
                    handlePermissionQuery();
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    //do nothing
                }
            };

    /**
     * 检测权限数据及权限组数据是否都已经查询完毕，如果是执行树节点构建
     */
    private void handlePermissionQuery() {
        // Both success listeners call this, and the check passes only for whichever result arrives
        // second, so the two queries may finish in either order. opType picks the tree to fill:
        // the add tree gets fresh data, and the update tree also has the role's current
        // permissions pre-selected. The matching confirm button is then enabled.
        if (permissionFetched && pgroupFetched) {
            if (OperationPanelState.add == opType) {
                card4pTree.show("CONTENT");
                this.pTree4add.setPgroupList(pgroupList);
                this.pTree4add.setPermissionMap(permissioMap);
                pTree4add.refreshTree();
                confirmAddRoleBtn.setEnabled(true);
            } else if (OperationPanelState.update == opType) {
                card4pTreeupdate.show("CONTENT");
                this.pTree4update.setPgroupList(pgroupList);
                this.pTree4update.setPermissionMap(permissioMap);
                // The permissions are pre-selected before refreshTree, so the rebuilt tree shows
                // the role's current permissions already ticked.
                this.pTree4update.setSelectedPermission(this.curRole.get(0).getPermissionSet().getPermissionList());
                pTree4update.refreshTree();
                confirmUpdateRoleBtn.setEnabled(true);
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addRoleBtn;
    /**
     * Each of the three *RolePanel containers is shown only inside a dialog through JDialogTool
     * and is never added to this panel's own layout.
     */
    private javax.swing.JPanel addRolePanel;
    private javax.swing.JButton cancelAddRoleBtn;
    private javax.swing.JButton cancelDelRoleBtn;
    private javax.swing.JButton cancelUpdateRoleBtn;
    private javax.swing.JButton confirmAddRoleBtn;
    private javax.swing.JButton confirmDelRoleBtn;
    private javax.swing.JButton confirmUpdateRoleBtn;
    private javax.swing.JButton delRoleBtn;
    private javax.swing.JPanel delRolePanel;
    private javax.swing.JLabel delRolePromptLb;
    private javax.swing.JTextArea desc4add;
    private javax.swing.JLabel desc4addLb;
    private javax.swing.JTextArea desc4update;
    private javax.swing.JLabel desc4updateLb;
    private javax.swing.JLabel descDescLb;
    private javax.swing.JTextPane descTxP;
    private com.mitavio.ui.FailureInfoPanel detailInfoPanel;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel1;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel2;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel3;
    private com.mitavio.ui.FailureInfoPanel infoPanel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JToolBar jToolBar1;
    /**
     * Each NActionPane supplies the message label and progress indicator of one dialog: 1 for add,
     * 2 for update, 3 for delete.
     */
    private com.mitavio.ui.NActionPane nActionPane1;
    private com.mitavio.ui.NActionPane nActionPane2;
    private com.mitavio.ui.NActionPane nActionPane3;
    private com.mitavio.ui.NScrollablePanel nScrollablePanel1;
    private javax.swing.JTextField name4add;
    private javax.swing.JLabel name4addLb;
    private javax.swing.JTextField name4update;
    private javax.swing.JLabel name4updateLb;
    /**
     * pTree4add and pTree4update are filled only by handlePermissionQuery and read only by the
     * confirm handlers.
     */
    private com.mitavio.usm.client.ui.module.mgmt.PermissionTree pTree4add;
    private javax.swing.JLabel pTree4addLb;
    private com.mitavio.usm.client.ui.module.mgmt.PermissionTree pTree4update;
    private javax.swing.JLabel pTree4updateLb;
    private javax.swing.JLabel permissionDescLb;
    private javax.swing.JButton refreshBtn;
    private javax.swing.JTextField rid4add;
    private javax.swing.JLabel rid4addLb;
    private javax.swing.JTextField rid4update;
    private javax.swing.JLabel rid4updateLb;
    /**
     * Its model is RoleTableModel after initModel, and its selection drives curRole through
     * selectRole.
     */
    private javax.swing.JTable roleTableComp;
    private javax.swing.JButton updateRoleBtn;
    private javax.swing.JPanel updateRolePanel;
    private com.mitavio.ui.WaitingPanel waitingPanel1;
    private com.mitavio.ui.WaitingPanel waitingPanel2;
    private com.mitavio.ui.WaitingPanel waitingPanel3;
    private com.mitavio.ui.WaitingPanel waitingPanel4;
    // End of variables declaration//GEN-END:variables
}
