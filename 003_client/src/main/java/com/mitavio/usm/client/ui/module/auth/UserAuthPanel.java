/*
 * Lets an administrator grant a user permissions and roles, and give each granted permission or
 * role a set of permission objects, then submits the result through AuthAgent. init(user) starts a
 * detail query. Its success handler copies the user's permission-object relations into
 * clonePObjectRelSet, marks the user's permissions and roles in the permission-and-role tree, and
 * starts the module query, whose result rebuilds that tree and selects its root. Selecting or
 * checking a node reloads two object trees: one for the objects fetched under the allModuleProId
 * key, and one for the node's module. Each tree is fetched once and then read from
 * pobjectMapCache. Ticking objects in either tree saves the selection into the clone and mirrors
 * it into the other tree, and the user object only receives the clone after a successful commit.
 */
package com.mitavio.usm.client.ui.module.auth;

import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.TristateCheckBox;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.tree.NodeSelectionEvent;
import com.mitavio.ui.tree.NodeSelectionListener;
import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.ClientContext;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.renderer.SelectableTreeRenderer4PObjectTree;
import com.mitavio.usm.client.renderer.SelectableTreeRenderer4PermissionAndRoleTree;
import com.mitavio.usm.client.service.async.agent.QueryDetailUserByIdAgent;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.MRPTreeNode;
import com.mitavio.usm.client.ui.module.mgmt.PObjectTree;
import com.mitavio.usm.client.ui.module.mgmt.agent.AuthAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.AuthAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryModuleWrapperAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPObjectAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPObjectListener;
import com.mitavio.usm.client.ui.user.mgmt.UserMgmtMainPanel;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.common.USMSPermissionObjectRelationSet;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 用户授权视图
 * 
 */
public class UserAuthPanel extends JFrame {

	/**
	 * 查询模块包裹件代理
	 */
	private QueryModuleWrapperAgent queryModuleWrapperAgent = null;
	/**
	 * 查询权限客体代理(全部)
	 */
	private QueryPObjectAgent queryPObjectAgentForAll = null;
	/**
	 * 查询权限客体代理(模块)
	 */
	private QueryPObjectAgent queryPObjectAgentForModule = null;
	/**
	 * 根据ID查询用户详细信息代理
	 */
	private QueryDetailUserByIdAgent queryDetailUserByIdAgent = null;
	/**
	 * 客体缓存Map。key:模块的uid,value:客体Map
	 */
	private Map<String, Map<String, List<USMSPermissionObject>>> pobjectMapCache = 
			new HashMap<String, Map<String, List<USMSPermissionObject>>>();
	/**
	 * 授权代理
	 */
	private AuthAgent authAgent = null;
	/**
	 * bullet card layout 角色和权限树
	 */
	private CardLayoutWrapper card4prtree = null;
	/**
	 * bullet card layout 所有客体树
	 */
	private CardLayoutWrapper card4pobjectTreeForAll = null;
	/**
	 * bullet card layout 模块客体树
	 */
	private CardLayoutWrapper card4pobjectTreeForModule = null;
	/**
	 * 当前选择的结点的模块uid
	 */
	private String curSelectedNodeModuleUid = null;
	/**
	 * 当前选择的节点
	 */
	private SelectableTreeNode<MRPTreeNode> curSelectedNode = null;
	/**
	 * 当前用户
	 */
	private USMSUser curUser = null;
	/**
	 *所有权限客体树
	 */
	private PObjectTree pobjectTreeForAll = new PObjectTree();
	/**
	 * 模块客体树
	 */
	private PObjectTree pobjectTreeForModule = new PObjectTree();
	
	/**
	 * 权限客体关系集合的克隆对象，供页面录入使用。确定授权按钮点击后，该对象才重新
	 * 设置到对象中去。
	 */
	private USMSPermissionObjectRelationSet clonePObjectRelSet = null;
	
	/**
	 * 权限客体树的Renderer
	 */
	private SelectableTreeRenderer4PObjectTree renerder4pobjectTree = null;
	/**
	 * 所有模块的权限客体的Key
	 */
	private String allModuleProId = "all";
	/**
	 * 选定的模块/权限/角色的权限客体集合
	 */
	private List<USMSPermissionObject> listObject;
    /**
     * Creates new form UserAuthPanel
     */
    public UserAuthPanel() {
        // Components must exist before initUI, initCompText, initAgent and initListener touch
        // them, so initComponents runs first. The listener fields that initAgent registers are
        // instance field initializers, so they are already set when the constructor body runs.
        initComponents();
        setAlwaysOnTop(true);
        setSize(1000, 560);
        setLocationRelativeTo(null);
        //关闭时只隐藏窗口
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        initUI();
        initCompText();
        initAgent();
        initListener();
    }
    
    /**
     * Each call replaces curUser and, for a non-null user, starts the detail query whose success
     * handler rebuilds clonePObjectRelSet, both renderers and the permission-and-role tree for
     * that user.
     */
    public void init(USMSUser user){
    	//设置用户
    	setCurUser(user);
    }

    public USMSUser getCurUser() {
		return curUser;
	}

	public void setCurUser(USMSUser curUser) {
		this.curUser = curUser;
		if(curUser!=null){
			// queryDetailUserByIdAgent is created in initListener, so this needs a fully
			// constructed window. A null user only clears curUser; trees, cards and the clone keep
			// what the previous user left.
			queryDetailUserByIdAgent.startQuery(curUser.getId());
		}
	}

	/**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        jToolBar5 = new javax.swing.JToolBar();
        refreshPRTreeBtn = new javax.swing.JButton();
        jPanel7 = new javax.swing.JPanel();
        allOpenBtn = new javax.swing.JButton();
        allCloseBtn = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        waitingPanel2 = new com.mitavio.ui.WaitingPanel();
        failureInfoPanel1 = new com.mitavio.ui.FailureInfoPanel();
        jPanel11 = new javax.swing.JPanel();
        permissionAndRoleTree1 = new com.mitavio.usm.client.ui.module.mgmt.PermissionAndRoleTree();
        jSplitPane2 = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jPanel2 = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel5 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        proWaitForAll = new com.mitavio.ui.WaitingPanel();
        proFailForAll = new com.mitavio.ui.FailureInfoPanel();
        infoPForAll = new com.mitavio.ui.FailureInfoPanel();
        jToolBar1 = new javax.swing.JToolBar();
        refreshAllPObjectBtn = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        proWaitForModule = new com.mitavio.ui.WaitingPanel();
        proFailForModule = new com.mitavio.ui.FailureInfoPanel();
        infoPForModule = new com.mitavio.ui.FailureInfoPanel();
        jToolBar2 = new javax.swing.JToolBar();
        refreshModulePObjectBtn = new javax.swing.JButton();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        cancelAuthBtn = new javax.swing.JButton();
        confirmAuthBtn = new javax.swing.JButton();

        // Left side holds the permission-and-role tree and right side the object/description
        // split; weight 0.4 gives the left side 40% of any extra width.
        jSplitPane1.setResizeWeight(0.4);

        jPanel3.setLayout(new java.awt.BorderLayout());

        jToolBar5.setFloatable(false);
        jToolBar5.setRollover(true);

        refreshPRTreeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshPRTreeBtn.setText("jButton3");
        refreshPRTreeBtn.setFocusable(false);
        refreshPRTreeBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshPRTreeBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshPRTreeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshPRTreeBtnActionPerformed(evt);
            }
        });
        jToolBar5.add(refreshPRTreeBtn);

        jPanel7.setOpaque(false);

        // Transparent filler in the toolbar between the refresh button and the expand/collapse
        // buttons; its gap has preferred width 253 and an unbounded maximum so it can absorb spare
        // width.
        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 253, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 43, Short.MAX_VALUE)
        );

        jToolBar5.add(jPanel7);

        allOpenBtn.setText("全部展开");
        allOpenBtn.setFocusable(false);
        allOpenBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        allOpenBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        allOpenBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        allOpenBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allOpenBtnActionPerformed(evt);
            }
        });
        jToolBar5.add(allOpenBtn);

        allCloseBtn.setText("全部关闭");
        allCloseBtn.setFocusable(false);
        allCloseBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        allCloseBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        allCloseBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        allCloseBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allCloseBtnActionPerformed(evt);
            }
        });
        jToolBar5.add(allCloseBtn);

        jPanel3.add(jToolBar5, java.awt.BorderLayout.PAGE_START);

        // The names WAIT, FAIL and CONTENT registered here must match the names that
        // card4prtree.show receives in the module-query and detail-query listeners.
        jPanel8.setLayout(new java.awt.CardLayout());
        jPanel8.add(waitingPanel2, "WAIT");
        jPanel8.add(failureInfoPanel1, "FAIL");

        jPanel11.setLayout(new java.awt.BorderLayout());
        jPanel11.add(permissionAndRoleTree1, java.awt.BorderLayout.CENTER);

        jPanel8.add(jPanel11, "CONTENT");

        jPanel3.add(jPanel8, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(jPanel3);

        // jSplitPane2 is split side by side, so the bottom component set below is the right-hand
        // description pane; the divider starts 300 pixels in and weight 0.7 gives the object tabs
        // 70% of extra width.
        jSplitPane2.setDividerLocation(300);
        jSplitPane2.setResizeWeight(0.7);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jTextPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jScrollPane1.setViewportView(jTextPane1);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jSplitPane2.setBottomComponent(jPanel1);

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel5.setLayout(new java.awt.BorderLayout());

        // Only WAIT, FAIL and INFO are added here; initUI adds pobjectTreeForAll as the CONTENT
        // card.
        jPanel4.setLayout(new java.awt.CardLayout());
        jPanel4.add(proWaitForAll, "WAIT");
        jPanel4.add(proFailForAll, "FAIL");

        // The INFO card means the node has no objects: it is shown when the fetch returns an empty
        // list and when a module node is selected.
        infoPForAll.setFailedInfo("该节点没有客体");
        infoPForAll.setInfoForegroundColor(new java.awt.Color(153, 153, 153));
        jPanel4.add(infoPForAll, "INFO");

        jPanel5.add(jPanel4, java.awt.BorderLayout.CENTER);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        refreshAllPObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshAllPObjectBtn.setText("刷新");
        refreshAllPObjectBtn.setFocusable(false);
        refreshAllPObjectBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshAllPObjectBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshAllPObjectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshAllPObjectBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshAllPObjectBtn);

        jPanel5.add(jToolBar1, java.awt.BorderLayout.NORTH);

        jTabbedPane1.addTab("全部客体", jPanel5);

        jPanel6.setLayout(new java.awt.BorderLayout());

        // Same card set as the all-objects tab; initUI adds pobjectTreeForModule as CONTENT.
        jPanel9.setLayout(new java.awt.CardLayout());
        jPanel9.add(proWaitForModule, "WAIT");
        jPanel9.add(proFailForModule, "FAIL");

        infoPForModule.setFailedInfo("该节点没有客体");
        infoPForModule.setInfoForegroundColor(new java.awt.Color(153, 153, 153));
        jPanel9.add(infoPForModule, "INFO");

        jPanel6.add(jPanel9, java.awt.BorderLayout.CENTER);

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        refreshModulePObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshModulePObjectBtn.setText("刷新");
        refreshModulePObjectBtn.setFocusable(false);
        refreshModulePObjectBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshModulePObjectBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshModulePObjectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshModulePObjectBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(refreshModulePObjectBtn);

        jPanel6.add(jToolBar2, java.awt.BorderLayout.NORTH);

        jTabbedPane1.addTab("模块客体", jPanel6);

        jPanel2.add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        jSplitPane2.setLeftComponent(jPanel2);

        jSplitPane1.setRightComponent(jSplitPane2);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        // Placeholder texts on both action buttons are replaced by NBundle strings in
        // initCompText.
        cancelAuthBtn.setText("jButton1");
        cancelAuthBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelAuthBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(cancelAuthBtn);

        confirmAuthBtn.setText("jButton2");
        confirmAuthBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmAuthBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(confirmAuthBtn);

        getContentPane().add(nActionPane1, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void refreshPRTreeBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshPRTreeBtnActionPerformed
    	// The detail-query success handler also calls this with a null event. The listener's
    	// success path rebuilds the tree and reselects its root, which re-runs both recheck
    	// methods.
    	queryModuleWrapperAgent.startQuery();
    }//GEN-LAST:event_refreshPRTreeBtnActionPerformed

    private void cancelAuthBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelAuthBtnActionPerformed
    	// Clears the commit progress and message and re-enables confirm, so a reopened window
    	// starts without the last commit's status. The auth success path reaches this handler with
    	// a null event after its delay; dispose closes the window while the title-bar close only
    	// hides it, and init can be called again either way.
    	resetCompsStatus();
        dispose();
    }//GEN-LAST:event_cancelAuthBtnActionPerformed

    private void confirmAuthBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirmAuthBtnActionPerformed
    	// clonePObjectRelSet stays null until a detail query has succeeded and cloned the user's
    	// relations, so confirming earlier does nothing. The permissions and roles come straight
    	// from the tree's checked state, while the object lists come from the clone maps.
    	if (clonePObjectRelSet == null) {
    		return;
    	}
    	//授权
    	authAgent.startAuth(curUser, 
    			permissionAndRoleTree1.getSelectedPermissions(), 
    			permissionAndRoleTree1.getSelectedRoles(), 
        		clonePObjectRelSet.getPermissionPObjectMap(), 
        		clonePObjectRelSet.getRolePObjectMap(),
        		true);
    }//GEN-LAST:event_confirmAuthBtnActionPerformed

    private void refreshAllPObjectBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshAllPObjectBtnActionPerformed
    	// Forces a reload of the all-objects tab even when it is cached; the result replaces the
    	// cache entry only if the returned list is non-empty.
    	queryPObjectAgentForAll.startQueryPObject(allModuleProId);
    }//GEN-LAST:event_refreshAllPObjectBtnActionPerformed

    private void allOpenBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_allOpenBtnActionPerformed
    	// Uses the tree component's own expandAll, starting from its model root, rather than this
    	// class's private helper.
    	permissionAndRoleTree1.expandAll(permissionAndRoleTree1.getTree(), 
    			new TreePath(permissionAndRoleTree1.getModel().getRoot()),
    			true);
    }//GEN-LAST:event_allOpenBtnActionPerformed

    private void allCloseBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_allCloseBtnActionPerformed
    	permissionAndRoleTree1.expandAll(permissionAndRoleTree1.getTree(), 
    			new TreePath(permissionAndRoleTree1.getModel().getRoot()),
    			false);
    }//GEN-LAST:event_allCloseBtnActionPerformed

    private void refreshModulePObjectBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshModulePObjectBtnActionPerformed
    	// curSelectedNodeModuleUid is null while a module node is selected; the module listener
    	// ignores callbacks whose moduleUid is null, so no wait card appears then.
    	queryPObjectAgentForModule.startQueryPObject(curSelectedNodeModuleUid);
    }//GEN-LAST:event_refreshModulePObjectBtnActionPerformed
    /**
     * 重置各种组件的初始状态
     */
    private void resetCompsStatus(){
    	// Called from initUI during construction and from the cancel handler; after a failed
    	// detail load disabled confirm, this is what enables it again once the window is
    	// cancelled.
    	nActionPane1.getWaitingProcess().setIndeterminate(false);
    	nActionPane1.getWaitingProcess().setVisible(false);
    	nActionPane1.getMsgLabel().setVisible(false);
    	confirmAuthBtn.setEnabled(true);
    }
    /**
     * 查询模块包裹件列表监听器
     */
    private AbstractAgentListener<List<USMSModuleWrapper>> queryModuleWrapperLis = 
    		new AbstractAgentListener<List<USMSModuleWrapper>>() {
		// All three toolbar buttons are disabled while the module list loads, so expand and
		// collapse cannot act on a tree that is about to be replaced.
		public void onStart() {
			refreshPRTreeBtn.setEnabled(false);
			allCloseBtn.setEnabled(false);
			allOpenBtn.setEnabled(false);
			//显示等待面板
			card4prtree.show("WAIT");
		}
		@Override
		public void onSucceed(List<USMSModuleWrapper> t) {
			refreshPRTreeBtn.setEnabled(true);
			allCloseBtn.setEnabled(true);
			allOpenBtn.setEnabled(true);
			
			// setModules followed by refreshTree rebuilds the tree from the new module list before
			// the CONTENT card is shown.
			permissionAndRoleTree1.setModules(t);
			permissionAndRoleTree1.refreshTree();
			card4prtree.show("CONTENT");
			
			// Selecting the root fires the tree-selection listener from initListener when the
			// selection changes, which sets curSelectedNode; the checkbox listeners and both
			// recheck methods read that field.
			permissionAndRoleTree1.getTree().setSelectionPath(
					new TreePath(permissionAndRoleTree1.getTree().getModel().getRoot())
					);
		}
		// Only refresh is re-enabled here; expand and collapse stay disabled until a later module
		// load succeeds.
		public void onFailed(int errCode, String errMsg) {
			refreshPRTreeBtn.setEnabled(true);
			card4prtree.show("FAIL");
		}
    };
    
    /**
     * 用户授权结果监听器
     */
    private AuthAgentListener authAgentLis = new AuthAgentListener() {
		@Override
		public void onStart() {
			nActionPane1.getWaitingProcess().setIndeterminate(true);//开始运行滚轮
			nActionPane1.getWaitingProcess().setVisible(true);//显示滚轮
			// Confirm stays disabled for the whole commit so a second click cannot start another
			// authorization; onFailed re-enables it, and after success resetCompsStatus does when
			// the window closes.
			confirmAuthBtn.setEnabled(false);
			NLabelMessageTool.infoMessage(
					nActionPane1.getMsgLabel(), 
					NBundle.getString("Committing")
					);
			nActionPane1.getMsgLabel().setVisible(true);
		}

		@Override
		public void onSuccess() {
			nActionPane1.getWaitingProcess().setIndeterminate(false);//停止运行滚轮
			nActionPane1.getWaitingProcess().setVisible(false);//隐藏滚轮
			NLabelMessageTool.goodNewsMessage(
					nActionPane1.getMsgLabel(), 
					NBundle.getString("Commit_Success")
					);
			
			// Only here does the edited clone reach the user object; until now every checkbox
			// change lived in clonePObjectRelSet alone.
			curUser.setPermissionObjectSet(clonePObjectRelSet);
			//刷新用户列表
			UserMgmtMainPanel ump = ClientContext
					.getClientSingletonComp(UserMgmtMainPanel.class);
			// The user management panel is fetched as a client singleton and told to reload its
			// list so it reflects the new grants.
			ump.refreshUser();
			// The pause runs on a new thread so the event thread stays free to paint the success
			// message before the window closes.
			new Thread(){
				@Override
				public void run() {
					//延迟一秒后退出
					//由于涉及到了UI的操作，所以用invokeLater
					
					new TimeFairy(1000).sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Reuses the cancel handler with a null event, which resets the action
							// pane and disposes the window.
							cancelAuthBtnActionPerformed(null);
						}
					});
				}
			}.start();
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// The clone is left as edited and confirm is re-enabled, so the same selection can be
			// submitted again.
			nActionPane1.getWaitingProcess().setIndeterminate(false);//停止运行滚轮
			nActionPane1.getWaitingProcess().setVisible(false);//隐藏滚轮
			NLabelMessageTool.errorMessage(
					nActionPane1.getMsgLabel(), 
					NBundle.getString("Commit_Failed")
					);
			confirmAuthBtn.setEnabled(true);
		}
	};
    
    /**
     * UI初始化
     */
    private void initUI(){
    	jPanel3.setBorder(new IconLabelBorder(
    			getClass().getResource("/com/mitavio/usm/client/res/choose-pr-tree.png"), 
    			NBundle.getString("Auth_Select_PR")
    			));
    	jPanel1.setBorder(new IconLabelBorder(
    			getClass().getResource("/com/mitavio/usm/client/res/choose-pr-tree.png"), 
    			"权限描述"
    			));
    	jPanel2.setBorder(new IconLabelBorder(
    			getClass().getResource("/com/mitavio/usm/client/res/choose-pr-tree.png"), 
    			"权限客体"
    			));
    	
    	// The description pane is read-only; resetPRInfoPanel fills it from the selected
    	// permission's or role's description.
    	jTextPane1.setEditable(false);
    	infoPForAll.getInfoLabel().setIcon(null);
    	infoPForAll.setInfoFont(new Font("黑体", Font.BOLD, 21));
    	
    	infoPForModule.getInfoLabel().setIcon(null);
    	infoPForModule.setInfoFont(new Font("黑体", Font.BOLD, 21));
    	// Adding each object tree as CONTENT completes the WAIT/FAIL/INFO/CONTENT set that the
    	// query listeners and recheck methods switch between through the wrappers created next.
    	jPanel4.add(pobjectTreeForAll,"CONTENT");
    	card4pobjectTreeForAll = new CardLayoutWrapper(jPanel4);
    	
    	jPanel9.add(pobjectTreeForModule,"CONTENT");
    	card4pobjectTreeForModule = new CardLayoutWrapper(jPanel9);
    	card4prtree = new CardLayoutWrapper(jPanel8);
    	resetCompsStatus();
    }
    /**
     * 初始化各个代理
     */
    private void initAgent(){
    	// The all-objects and module tabs use separate QueryPObjectAgent instances, each with its
    	// own listener, and each listener still filters callbacks by moduleUid.
    	queryModuleWrapperAgent = new QueryModuleWrapperAgent();
    	queryModuleWrapperAgent.addListener(queryModuleWrapperLis);
    	
    	queryPObjectAgentForAll = new QueryPObjectAgent();
    	queryPObjectAgentForAll.addListener(queryPObjectForAllAgentLis);
    	
    	queryPObjectAgentForModule = new QueryPObjectAgent();
    	queryPObjectAgentForModule.addListener(queryPObjectForModuleAgentLis);
    	
    	
    	authAgent = new AuthAgent();
    	authAgent.addListener(authAgentLis);
    }
    /**
     * 展开所有或关闭所有
     * @param tree
     * @param parent
     * @param expand
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        // Depth-first: every child path is handled before its parent is expanded or collapsed.
        // Example: root R with child A and grandchild B handles B, then A, then R. Leaves also
        // reach expandPath, where JTree does nothing; collapsing children first means a reopened
        // parent shows them closed.
        if (node.getChildCount() > 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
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
     * 重置权限描述信息面板
     * @param info 信息文本
     */
    private void resetPRInfoPanel(String info){
    	jTextPane1.setText(
    			info
    			);
    }
    /**
     * 初始化事件监听器
     */
    private void initListener(){
    	
    	//初始化查询用户详细信息的代理
    	queryDetailUserByIdAgent = new QueryDetailUserByIdAgent();
    	// The detail agent is created here rather than in initAgent; setCurUser depends on it.
    	queryDetailUserByIdAgent.addListener(queryDetailUserByIdLis);
    	
    	//全部客体树选择事件。
    	((SelectableTree)pobjectTreeForAll.getTree()).addSelectionListener(new NodeSelectionListener() {
			
			public void onSelectionChanged(NodeSelectionEvent evt) {
				// Handles a tick change in the all-objects tree in three steps: keep the node's
				// checkbox in line with whether any object is ticked, save the ticked objects for
				// the node's permission or role in the clone, then mirror the current module's
				// share into the module tree.
				String type = curSelectedNode.getNodeTypeName();
				
				USMSPermission p ;
				USMSRole r;
				//全部客体勾选或取消勾选会影响当前勾选状态。
				// 如果没有选中任何节点，但是第一个tab的树却选中了树节点，则选中当前结点
				if (!pobjectTreeForAll.getSelectedPObject().isEmpty()
							&& TristateCheckBox.State.UNCHECKED==curSelectedNode.getState()) {
						// Ticking the first object checks the node and clearing the last one
						// unchecks it (next block), so the node's checkbox follows whether any
						// object is ticked.
						curSelectedNode.setState(TristateCheckBox.State.CHECKED);
						//强制重画权限树
						permissionAndRoleTree1.repaint();
				}
				
				// 如果选择了节点，但是全部客体树却没有选中任何客体，则取消选中当前结点
				if (pobjectTreeForAll.getSelectedPObject().isEmpty()
							&& TristateCheckBox.State.CHECKED==curSelectedNode.getState()) {
						curSelectedNode.setState(TristateCheckBox.State.UNCHECKED);
						//强制重画权限树
						permissionAndRoleTree1.repaint();
				}
				
				// Saves the whole all-tree selection, which can span several modules, as this
				// permission's list; a module node matches neither branch and saves nothing.
				if ("ptnt_permission".equals(type)) {// 如果是权限节点
					p = ((MRPTreeNode)curSelectedNode.getUserObject()).getPermission();
					listObject = pobjectTreeForAll.getSelectedPObject();
					// 重新放入一份到缓存中
					clonePObjectRelSet.put(p, listObject);
					
				} else if ("ptnt_role".equals(type)) {// 如果是角色节点
					r = ((MRPTreeNode)curSelectedNode.getUserObject()).getRole();
					listObject = pobjectTreeForAll.getSelectedPObject();
					// 重新放入一份到缓存中，但是不立即写到用户对应的权限客体关系集合中
					clonePObjectRelSet.put(r, listObject);
				}
				
				
				// The module tree is updated only when the current module's objects are cached;
				// otherwise it stays as it is until that module is loaded.
				Map<String, List<USMSPermissionObject>> map = pobjectMapCache.get(curSelectedNodeModuleUid);
				// 如果当前模块下有客体数据才执行勾选的语句
				if(map!=null){
					List<USMSPermissionObject> curModulePObjectList = convertMap2PObjectList(map);
					List<USMSPermissionObject> selectedModulePObjectList = pobjectTreeForModule.getSelectedPObject();
					
					// Example: module objects {A, B}, all tree ticks [A, C], module tree had [B].
					// This loop adds A, giving [B, A]; C is outside the module and is skipped. The
					// next loop drops B because the all tree no longer ticks it, leaving [A].
					for(USMSPermissionObject po:listObject){
						if(curModulePObjectList.contains(po)){
							if (!selectedModulePObjectList.contains(po)) {
								selectedModulePObjectList.add(po);
							}
						}
					}
					// Removing from a separate copy keeps the for-each over
					// selectedModulePObjectList valid while entries are dropped.
					List<USMSPermissionObject> modulePObjectList = new ArrayList<USMSPermissionObject>();
					modulePObjectList.addAll(selectedModulePObjectList);
					//这里判断当前选择的对象是否在模块树的结点中能找到
					for(USMSPermissionObject po:selectedModulePObjectList){
						if(curModulePObjectList.contains(po)){
							if(!listObject.contains(po)){
								//如果模块树中包含有该结点，但是现在选择的权限客体集合中没有，所以把它移除
								// 这样的话，模块树中就少掉了对应的结点
								modulePObjectList.remove(po);
							}
						}
					}
					//重新设置新的选择
					pobjectTreeForModule.setSelectedPObject(
							modulePObjectList);
					pobjectTreeForModule.refreshTree();
					// Switches the module tab to CONTENT in case it was showing WAIT, FAIL or
					// INFO.
					card4pobjectTreeForModule.show("CONTENT");
					//展开树
					expandAll(pobjectTreeForModule.getTree(),
							new TreePath(pobjectTreeForModule.getTree().getModel().getRoot()),
							true
							);
				}
			}
		});
    	//模块客体树选择事件。
    	((SelectableTree)pobjectTreeForModule.getTree()).addSelectionListener(
    			new NodeSelectionListener() {
			public void onSelectionChanged(NodeSelectionEvent evt) {
				
				// Mirror of the all-tree listener: sync the node's checkbox, merge the module
				// selection into the all tree, then save the all tree's selection in the clone.
				String type = curSelectedNode.getNodeTypeName();
				//模块客体
				// 如果没有选中任何节点，但是模块客体树却选中了树节点，则选中当前结点
				if (!pobjectTreeForModule.getSelectedPObject().isEmpty()
							&& TristateCheckBox.State.UNCHECKED==curSelectedNode.getState()) {
						curSelectedNode.setState(TristateCheckBox.State.CHECKED);
						//强制重画权限树
						permissionAndRoleTree1.repaint();
				}
				
				// 如果选择了节点，但是模块客体树却没有选中任何客体，则取消选中当前结点
				if (pobjectTreeForModule.getSelectedPObject().isEmpty()
							&& TristateCheckBox.State.CHECKED==curSelectedNode.getState()) {
						curSelectedNode.setState(TristateCheckBox.State.UNCHECKED);
						//强制重画权限树
						permissionAndRoleTree1.repaint();
				}
				
				if ("ptnt_permission".equals(type)) {// 如果是权限节点
					// For a permission or role node listObject becomes the module tree's
					// selection; for any other node it keeps its previous value.
					listObject = pobjectTreeForModule.getSelectedPObject();
				} else if ("ptnt_role".equals(type)) {// 如果是角色节点
					listObject = pobjectTreeForModule.getSelectedPObject();
				}
				
				Map<String, List<USMSPermissionObject>> map = pobjectMapCache.get(curSelectedNodeModuleUid);
				// 如果当前模块下有客体数据才执行勾选的语句
				if(map!=null){
					// Example: module objects {A, B}, module tree now ticks [B], all tree had [A,
					// C]. B is added, giving [A, C, B]; the copy then drops A, a module object no
					// longer ticked, giving [C, B], so objects of other modules such as C survive.
					List<USMSPermissionObject> allPObjectList = new ArrayList<USMSPermissionObject>();
					List<USMSPermissionObject> selectedAllPObjectList = pobjectTreeForAll.getSelectedPObject();
					for(USMSPermissionObject po:listObject){
						if(!selectedAllPObjectList.contains(po)){
							selectedAllPObjectList.add(po);
						}
					}
					allPObjectList.addAll(selectedAllPObjectList);
					//这里判断当前选择的对象是否在模块树的结点中能找到
					List<USMSPermissionObject> curModulePObjectList = convertMap2PObjectList(map);
					for(USMSPermissionObject po:selectedAllPObjectList){
						if(curModulePObjectList.contains(po)){
							if(!listObject.contains(po)){
								//如果模块树中包含有该结点，但是现在选择的权限客体集合中没有，所以把它移除
								allPObjectList.remove(po);
							}
						}
					}
					//重新设置新的选择
					pobjectTreeForAll.setSelectedPObject(
							allPObjectList);
					pobjectTreeForAll.refreshTree();
					card4pobjectTreeForAll.show("CONTENT");
					//展开树
					expandAll(pobjectTreeForAll.getTree(),
							new TreePath(pobjectTreeForAll.getTree().getModel().getRoot()),
							true);
				}
				
				USMSPermission p ;
				USMSRole r;
				// The clone receives the all tree's selection, not the module tree's, because only
				// the all tree holds this permission's or role's objects from every module. If the
				// module was not cached, the all tree was left untouched and its earlier selection
				// is saved.
				if ("ptnt_permission".equals(type)) {// 如果是权限节点
					p = ((MRPTreeNode)curSelectedNode.getUserObject()).getPermission();
					listObject = pobjectTreeForAll.getSelectedPObject();
					// 重新放入一份到缓存中
					clonePObjectRelSet.put(p, listObject);
	
				} else if ("ptnt_role".equals(type)) {// 如果是角色节点
					r = ((MRPTreeNode)curSelectedNode.getUserObject()).getRole();
					listObject = pobjectTreeForAll.getSelectedPObject();
					// 重新放入一份到缓存中，但是不立即写到用户对应的权限客体关系集合中
					clonePObjectRelSet.put(r, listObject);
				}				
			}
		});
    	//权限树选择监听事件
    	permissionAndRoleTree1.getTree().addSelectionListener(new NodeSelectionListener() {
			public void onSelectionChanged(NodeSelectionEvent evt) {
				// A checkbox toggle passes true: unchecking a permission or role deletes its
				// object list from the clone. Checking one that has no saved list, while the tree
				// reports it selected, ticks every cached object.
				recheckNodeForAll(true);
				recheckNodeForModule(true);
			}
    	});
    	//权限树的选择事件，该事件当选择树的某个节点时，就触发。不管该节点的CheckBox有没被选中
    	permissionAndRoleTree1.getTree().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {

				// Reads the tree's current path rather than the event; a cleared selection returns
				// early and keeps the previous curSelectedNode.
				TreePath path = permissionAndRoleTree1.getTree().getSelectionPath();
				
				if (path == null) {
					return;
				}
				@SuppressWarnings("unchecked")
				SelectableTreeNode<MRPTreeNode> node = (SelectableTreeNode<MRPTreeNode>) path
						.getLastPathComponent();
				
				curSelectedNode = node;

				// A plain row selection passes false, so moving between nodes never deletes saved
				// object lists.
				recheckNodeForAll(false);
				recheckNodeForModule(false);
			}
		});
    }
    /**
     * 根据当前选择的树的节点，刷新相关的支持
     */
    private void recheckNodeForAll(boolean removeCache){
    	// Picks the object list for a permission or role node. An unchecked node gets an empty
    	// list, and its clone entry is dropped when removeCache is set. A checked node gets its
    	// saved list, with all set if that list is null or empty while the tree reports it
    	// selected. Example: a checked role with nothing saved gives all = true, so every cached
    	// object is ticked and then saved.
    	String type = curSelectedNode.getNodeTypeName();
    	boolean all = false;
    	List<USMSPermissionObject> selectedPermissionObject = null;
    	
    	USMSPermission p = ((MRPTreeNode)curSelectedNode.getUserObject()).getPermission();
    	USMSRole r = ((MRPTreeNode)curSelectedNode.getUserObject()).getRole();
		if ("ptnt_permission".equals(type)) {// 如果是权限节点
			// The detail-query handler normally creates this renderer; this lazy path only covers
			// a selection made before that.
			if(null==renerder4pobjectTree){
				renerder4pobjectTree = 
						new SelectableTreeRenderer4PObjectTree(curUser);
			}
			renerder4pobjectTree.setPermission(p);
			resetPRInfoPanel(p.getDesc());
			if (TristateCheckBox.State.UNCHECKED==curSelectedNode.getState()) {
				selectedPermissionObject = new ArrayList<USMSPermissionObject>();
				if(removeCache){
					//移除对应的缓存
					clonePObjectRelSet.getPermissionPObjectMap().remove(p);
				}
			}else{
				selectedPermissionObject = 
						clonePObjectRelSet.getPermissionPObjectMap().get(p);
				if(permissionAndRoleTree1.getSelectedPermissions().contains(p)){
					if(selectedPermissionObject==null||selectedPermissionObject.isEmpty()){
						all = true;
					}
				}
			}
		} else if ("ptnt_role".equals(type)) {// 如果是角色节点
			if(null==renerder4pobjectTree){
				renerder4pobjectTree = 
						new SelectableTreeRenderer4PObjectTree(curUser);
			}
			renerder4pobjectTree.setRole(r);
			resetPRInfoPanel(r.getDescription());
			if (TristateCheckBox.State.UNCHECKED==curSelectedNode.getState()) {
				selectedPermissionObject = new ArrayList<USMSPermissionObject>();
				if(removeCache){
					//移除对应的缓存
					clonePObjectRelSet.getRolePObjectMap().remove(r);
				}
			}else{
				selectedPermissionObject = 
						clonePObjectRelSet.getRolePObjectMap().get(r);
				if(permissionAndRoleTree1.getSelectedRoles().contains(r)){
					if(selectedPermissionObject==null||selectedPermissionObject.isEmpty()){
						all = true;
					}
				}
			}
		} else {
			//如果选择了模块节点，则清空权限描述
			resetPRInfoPanel("");
			//显示客体树为空的语句“该节点没有客体”
			card4pobjectTreeForAll.show("INFO");
			
		} 
		// allModuleProId is set to "all" where it is declared and is not reassigned here, so the
		// all tab is reset for every node type. For a module node that means all is false and the
		// list is null.
		if (allModuleProId!=null) {
			resetPObjectTreeForAll(all, selectedPermissionObject, p, r, type);
		}
    }
    
    /**
     * 根据当前选择的树的节点，刷新相关的支持
     */
    private void recheckNodeForModule(boolean removeCache){
    	String type = curSelectedNode.getNodeTypeName();
    	// Clearing the uid first means a module node, which sets none, skips the module reset
    	// below; the module query listener also then ignores late results for the previous module.
    	curSelectedNodeModuleUid = null;
    	boolean all = false;
    	List<USMSPermissionObject> selectedPermissionObject = null;
    	
    	USMSPermission p = ((MRPTreeNode)curSelectedNode.getUserObject()).getPermission();
    	USMSRole r = ((MRPTreeNode)curSelectedNode.getUserObject()).getRole();
		if ("ptnt_permission".equals(type)) {// 如果是权限节点
			if(null==renerder4pobjectTree){
				renerder4pobjectTree = 
						new SelectableTreeRenderer4PObjectTree(curUser);
			}
			renerder4pobjectTree.setPermission(p);
			resetPRInfoPanel(p.getDesc());
			// The uid comes from the permission here and from the role's getModuleUUID below; it
			// is both the cache key for the module tab and the value the module query listener
			// compares against.
			curSelectedNodeModuleUid = p.getModuleUid();
			if (TristateCheckBox.State.UNCHECKED==curSelectedNode.getState()) {
				selectedPermissionObject = new ArrayList<USMSPermissionObject>();
				if(removeCache){
					//移除对应的缓存
					clonePObjectRelSet.getPermissionPObjectMap().remove(p);
				}
			}else{
				selectedPermissionObject = 
						clonePObjectRelSet.getPermissionPObjectMap().get(p);
				if(permissionAndRoleTree1.getSelectedPermissions().contains(p)){
					if(selectedPermissionObject==null||selectedPermissionObject.isEmpty()){
						all = true;
					}
				}
			}
		} else if ("ptnt_role".equals(type)) {// 如果是角色节点
			if(null==renerder4pobjectTree){
				renerder4pobjectTree = 
						new SelectableTreeRenderer4PObjectTree(curUser);
			}
			renerder4pobjectTree.setRole(r);
			resetPRInfoPanel(r.getDescription());
			curSelectedNodeModuleUid = r.getModuleUUID();
			if (TristateCheckBox.State.UNCHECKED==curSelectedNode.getState()) {
				selectedPermissionObject = new ArrayList<USMSPermissionObject>();
				if(removeCache){
					//移除对应的缓存
					clonePObjectRelSet.getRolePObjectMap().remove(r);
				}
			}else{
				selectedPermissionObject = 
						clonePObjectRelSet.getRolePObjectMap().get(r);
				if(permissionAndRoleTree1.getSelectedRoles().contains(r)){
					if(selectedPermissionObject==null||selectedPermissionObject.isEmpty()){
						all = true;
					}
				}
			}
		} else {
			//如果选择了模块节点，则清空权限描述
			resetPRInfoPanel("");
			//显示客体树为空的语句“该节点没有客体”
			card4pobjectTreeForModule.show("INFO");
			
		} 
		if (curSelectedNodeModuleUid!=null) {
			resetPObjectTreeForModule(all, selectedPermissionObject, p, r, type);
		}
    }
    /**
     * On a cache hit this shows the map with either every object ticked (all) or the given list.
     * When all is set, it also saves what the tree reports as ticked, so the node keeps its
     * objects even if the object tree is never touched. On a miss it only starts the query; the
     * fetch listener caches the result and calls recheckNodeForAll again, which then takes the hit
     * path.
     */
    private void resetPObjectTreeForAll(boolean all, List<USMSPermissionObject> selectedPObjects,
    		USMSPermission p ,USMSRole r, String type){
		Map<String, List<USMSPermissionObject>> map = pobjectMapCache.get(allModuleProId);
		
		if (map!=null) {
			//设置树
			pobjectTreeForAll.setPobjectMap(map);
			if(all){
				pobjectTreeForAll.setSelectedPObject(
						convertMap2PObjectList(map));
			}else{
				pobjectTreeForAll.setSelectedPObject(selectedPObjects);
			}
			pobjectTreeForAll.refreshTree();
			//显示树
			card4pobjectTreeForAll.show("CONTENT");
			//展开树
			expandAll(pobjectTreeForAll.getTree(),
					new TreePath(pobjectTreeForAll.getTree().getModel().getRoot()),
					true
			);
			//选择树，采取选择所有客体的策略
			if(all){
				listObject = pobjectTreeForAll.getSelectedPObject();
				if ("ptnt_permission".equals(type)) {// 如果是权限节点
					clonePObjectRelSet.put(p, listObject);
		
				} else if ("ptnt_role".equals(type)) {// 如果是角色节点
					clonePObjectRelSet.put(r, listObject);
				}		
			}
		}else{
			// 发送查询客体指令
			queryPObjectAgentForAll.startQueryPObject(allModuleProId);
		}
    }
    /**
     * Same as resetPObjectTreeForAll but keyed by curSelectedNodeModuleUid. This runs after the
     * all-tab reset, so a list just saved there makes all false here and the module tab shows that
     * list. The module's objects alone are saved only when the all tab had no cached map.
     */
    private void resetPObjectTreeForModule(boolean all, List<USMSPermissionObject> selectedPObjects,
    		USMSPermission p ,USMSRole r, String type){
		Map<String, List<USMSPermissionObject>> map = pobjectMapCache.get(curSelectedNodeModuleUid);
		
		if (map!=null) {
			//设置树
			pobjectTreeForModule.setPobjectMap(map);
			if(all){
				pobjectTreeForModule.setSelectedPObject(
						convertMap2PObjectList(map));
			}else{
				pobjectTreeForModule.setSelectedPObject(selectedPObjects);
			}
			pobjectTreeForModule.refreshTree();
			//显示树
			card4pobjectTreeForModule.show("CONTENT");
			//展开树
			expandAll(pobjectTreeForModule.getTree(),
					new TreePath(pobjectTreeForModule.getTree().getModel().getRoot()),
					true
			);
			//选择树，采取选择所有客体的策略
			if(all){
				listObject = pobjectTreeForModule.getSelectedPObject();
				if ("ptnt_permission".equals(type)) {// 如果是权限节点
					clonePObjectRelSet.put(p, listObject);
		
				} else if ("ptnt_role".equals(type)) {// 如果是角色节点
					clonePObjectRelSet.put(r, listObject);
				}		
			}
		}else{
			// 发送查询客体指令
			queryPObjectAgentForModule.startQueryPObject(curSelectedNodeModuleUid);
		}
    }
    /**
     * 第一个选项卡权限客体事件监听器
     */
    private QueryPObjectListener queryPObjectForAllAgentLis = 
    		new QueryPObjectListener() {
		@Override
		public void onStartQuery(String moduleUid) {
			// Reacts only to callbacks for the allModuleProId key and ignores any other moduleUid.
			if(moduleUid!=null && moduleUid.equals(allModuleProId)){
				refreshAllPObjectBtn.setEnabled(false);
				card4pobjectTreeForAll.show("WAIT");
			}else{
				return;
			}
		}
		@Override
		public void onFetchedResult(String moduleUid,
				List<USMSPermissionObject> pobjectList) {
			if(moduleUid!=null && moduleUid.equals(allModuleProId)){
				// An empty result shows INFO and is not cached, so the next selection queries the
				// server again.
				if(pobjectList.isEmpty()){
					refreshAllPObjectBtn.setEnabled(true);
					card4pobjectTreeForAll.show("INFO");
					return;
				}
				//显示树面板
				card4pobjectTreeForAll.show("CONTENT");
				//刷新按钮可用
				refreshAllPObjectBtn.setEnabled(true);
				// 设置缓存
				Map<String, List<USMSPermissionObject>> map = 
						convertPObjectList2Map(pobjectList);
				// Replaces any earlier cache entry for the key. recheckNodeForAll(false) then
				// takes the cache-hit path and rebuilds the tree, saving the full selection if all
				// applies.
				pobjectMapCache.put(moduleUid, map);
				//重新刷新
				recheckNodeForAll(false);
				//展开树
				expandAll(pobjectTreeForAll.getTree(),
						new TreePath(pobjectTreeForAll.getTree().getModel().getRoot()),
						true
				);
				
			}else{
				return;
			}
		}
		@Override
		public void onFetchResultFailed(String moduleUid, int errCode,
				String errMsg) {
			if(moduleUid!=null && moduleUid.equals(allModuleProId)){
				refreshAllPObjectBtn.setEnabled(true);
				//显示失败面板
				card4pobjectTreeForAll.show("FAIL");
			}else{
				return;
			}
		}
    };
    
    /**
     * Compares moduleUid with curSelectedNodeModuleUid when the callback arrives, so a result for
     * a module that is no longer selected is dropped uncached and a later visit queries again.
     */
    private QueryPObjectListener queryPObjectForModuleAgentLis = 
    		new QueryPObjectListener() {
		@Override
		public void onStartQuery(String moduleUid) {
			if(moduleUid!=null && moduleUid.equals(curSelectedNodeModuleUid)){
				refreshModulePObjectBtn.setEnabled(false);
				card4pobjectTreeForModule.show("WAIT");
			}else{
				return;
			}
		}
		@Override
		public void onFetchedResult(String moduleUid,
				List<USMSPermissionObject> pobjectList) {
			if(moduleUid!=null && moduleUid.equals(curSelectedNodeModuleUid)){
				// As in the all-objects listener, an empty list shows INFO and leaves nothing in
				// the cache.
				if(pobjectList.isEmpty()){
					refreshModulePObjectBtn.setEnabled(true);
					card4pobjectTreeForModule.show("INFO");
					return;
				}
				//显示树面板
				card4pobjectTreeForModule.show("CONTENT");
				//刷新按钮可用
				refreshModulePObjectBtn.setEnabled(true);
				// 设置缓存
				Map<String, List<USMSPermissionObject>> map = 
						convertPObjectList2Map(pobjectList);
				// Caches the grouped objects under the module uid, then
				// recheckNodeForModule(false) rebuilds the module tab from the cache.
				pobjectMapCache.put(moduleUid, map);
				//重新刷新
				recheckNodeForModule(false);
				//展开树
				expandAll(pobjectTreeForModule.getTree(),
						new TreePath(pobjectTreeForModule.getTree().getModel().getRoot()),
						true
				);
				
			}else{
				return;
			}
		}
		@Override
		public void onFetchResultFailed(String moduleUid, int errCode,
				String errMsg) {
			if(moduleUid!=null && moduleUid.equals(curSelectedNodeModuleUid)){
				refreshModulePObjectBtn.setEnabled(true);
				//显示失败面板
				card4pobjectTreeForModule.show("FAIL");
			}else{
				return;
			}
		}
    };
    /**
     * 查询用户详细信息结果监听器
     */
    private final AbstractAgentListener<USMSUser> queryDetailUserByIdLis = 
    		new AbstractAgentListener<USMSUser>() {

		// No wait card is shown while the user details load.
		public void onStart() {
		}

		@Override
		public void onSucceed(USMSUser user) {
			// A user with no relation set gets an empty one, so the cloning and map reads below
			// have an object to work on.
			if(user.getPermissionObjectSet()==null){
				user.setPermissionObjectSet(new USMSPermissionObjectRelationSet());
			}
			//复制一份权限客体关系集合
			try {
				// cloneBean builds a new relation set from the user's, and the two putAll calls
				// copy every permission and role entry into the clone's maps. The handlers in this
				// window only write to the clone. If cloning throws, the exception is only printed
				// and clonePObjectRelSet keeps its earlier value.
				clonePObjectRelSet = (USMSPermissionObjectRelationSet) BeanUtils.cloneBean(user.getPermissionObjectSet());
				clonePObjectRelSet.getPermissionPObjectMap().putAll(user.getPermissionObjectSet().getPermissionPObjectMap());
				clonePObjectRelSet.getRolePObjectMap().putAll(user.getPermissionObjectSet().getRolePObjectMap());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Marks the user's granted permissions and roles as selected before the module reload
			// at the end of this method rebuilds the tree.
			permissionAndRoleTree1.setSelectedPermissions(
					user.getPermissionSet().getPermissionList()
					);
			permissionAndRoleTree1.setSelectedRoles(
					user.getRoleSet().getRoleList()
					);
			//重新设置渲染器
			permissionAndRoleTree1.getTree().setCellRenderer(
					new SelectableTreeRenderer4PermissionAndRoleTree(user));
			//强制重刷图标
			permissionAndRoleTree1.resetIcons();
			
			//重新设置树渲染器
			renerder4pobjectTree = 
					new SelectableTreeRenderer4PObjectTree(user);
			pobjectTreeForAll.getTree().setCellRenderer(renerder4pobjectTree);
			pobjectTreeForAll.resetIcon();
			
			//重新设置树渲染器
			pobjectTreeForModule.getTree().setCellRenderer(renerder4pobjectTree);
			pobjectTreeForModule.resetIcon();
			//刷新
			refreshPRTreeBtnActionPerformed(null);
		}

		public void onFailed(int errCode, String errMsg) {

			// All three cards show FAIL and confirm is disabled, since no clone can be submitted
			// for this user; only the permission-tree and all-objects fail panels receive the
			// error text.
			card4prtree.show("FAIL");
			failureInfoPanel1.setFailedInfo(errMsg, errCode);
			card4pobjectTreeForAll.show("FAIL");
			card4pobjectTreeForModule.show("FAIL");
			
			proFailForAll.setFailedInfo(errMsg, errCode);
			confirmAuthBtn.setEnabled(false);
			
		}

	};
    
	/**
	 * 用于将客体列表按照引用类型名称进行分类
	 * @param pobjectList
	 * @return 分类map
	 */
	private Map<String, List<USMSPermissionObject>> 
			convertPObjectList2Map(List<USMSPermissionObject> pobjectList){
		// Groups objects by reference type name, keeping input order within each group. Example: A
		// and C of type X and B of type Y give {X: [A, C], Y: [B]}. An empty input gives an empty
		// map, and a null type name becomes a null key, which HashMap accepts.
		Map<String, List<USMSPermissionObject>> map 
			= new HashMap<String, List<USMSPermissionObject>>();
		for(USMSPermissionObject po:pobjectList ){
			List<USMSPermissionObject> list = map.get(po.getReferenceTypeName());
			if(list==null){
				list = new ArrayList<USMSPermissionObject>();
				map.put(po.getReferenceTypeName(), list);
			}
			list.add(po);
		}
		return map;
	}
	/**
	 * 与上面方法正相反。把map中的所有value值放到list中
	 * @param pobjects
	 * @return
	 */
	private List<USMSPermissionObject> convertMap2PObjectList(Map<String, List<USMSPermissionObject>> pobjects){
		// Flattens the groups into a new list; group order follows HashMap iteration and is
		// unspecified. Callers use the result for membership tests and to tick every object.
		List<USMSPermissionObject> newPobjectList = new ArrayList<USMSPermissionObject>();
		for(List<USMSPermissionObject> l:pobjects.values()){
			newPobjectList.addAll(l);
		}
		return newPobjectList;
	}
	private void initCompText(){
		// Replaces the placeholder button texts set in initComponents with NBundle strings.
		refreshPRTreeBtn.setText(NBundle.getString("Refresh"));
		confirmAuthBtn.setText(NBundle.getString("Confirm"));
		cancelAuthBtn.setText(NBundle.getString("Cancel"));
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton allCloseBtn;
    private javax.swing.JButton allOpenBtn;
    private javax.swing.JButton cancelAuthBtn;
    private javax.swing.JButton confirmAuthBtn;
    /**
     * FAIL card of the permission tree; the detail-query failure writes its error text here.
     */
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel1;
    /**
     * INFO card of the all-objects tab, showing that the node has no objects.
     */
    private com.mitavio.ui.FailureInfoPanel infoPForAll;
    private com.mitavio.ui.FailureInfoPanel infoPForModule;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    /**
     * Card panel of the all-objects tab, driven through card4pobjectTreeForAll.
     */
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    /**
     * Card panel of the permission-and-role tree, driven through card4prtree.
     */
    private javax.swing.JPanel jPanel8;
    /**
     * Card panel of the module-objects tab, driven through card4pobjectTreeForModule.
     */
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextPane jTextPane1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBar2;
    private javax.swing.JToolBar jToolBar5;
    private com.mitavio.ui.NActionPane nActionPane1;
    /**
     * Its checked permissions and roles are what confirm submits, and its selected node is tracked
     * in curSelectedNode.
     */
    private com.mitavio.usm.client.ui.module.mgmt.PermissionAndRoleTree permissionAndRoleTree1;
    private com.mitavio.ui.FailureInfoPanel proFailForAll;
    private com.mitavio.ui.FailureInfoPanel proFailForModule;
    /**
     * WAIT card of the all-objects tab, shown while its object query runs.
     */
    private com.mitavio.ui.WaitingPanel proWaitForAll;
    private com.mitavio.ui.WaitingPanel proWaitForModule;
    private javax.swing.JButton refreshAllPObjectBtn;
    private javax.swing.JButton refreshModulePObjectBtn;
    private javax.swing.JButton refreshPRTreeBtn;
    private com.mitavio.ui.WaitingPanel waitingPanel2;
    // End of variables declaration//GEN-END:variables
}
