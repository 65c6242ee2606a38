/*
 * Shows all modules in a list on the left and the selected modules' details in five tabs on the
 * right. After the constructor, init() must be called to start the asynchronous query; its
 * callbacks switch the list area between a waiting, a failure and a content card, and select the
 * first row. Each change of selection sends the current modules to every tab panel through
 * selectModules. The basic and access panels and the list renderer share modifiedModuleMap, so
 * edits made in a tab can be marked in the list. Deleting goes through a dialog: confirming runs
 * the delete agent on the selection, and on success those modules are removed and the dialog
 * closes after a short delay.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.layout.BoxLayout2;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.CancelUpdateModuleAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.LocalUpdateModuleAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.ModuleAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryAllModuleAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryAllModuleAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.mr.ModuleListRenderer;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.AddModuleWizardPanel;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.util.TimeFairy;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 模块管理面板
 */
public class ModuleMgmtPanel extends JPanel implements
		AbstractAgentListener<List<USMSModule>>,
		CancelUpdateModuleAgentListener, LocalUpdateModuleAgentListener {

	private IconLabelBorder leftBorder = null;
	private IconLabelBorder rightBorder = null;
	private QueryAllModuleAgent queryModuleAgent = null;

	// 模块列表
	private SimpleObjectListModel<USMSModule> moduleListModel = new SimpleObjectListModel<USMSModule>();
	private SimpleObjectListModel<USMSPermission> perListModel = new SimpleObjectListModel<USMSPermission>();
	/**
	 * Switches the CardLayout of jPanel1 between the cards named "WAIT", "FAIL" and "CONTENT",
	 * which initComponents registers.
	 */
	private CardLayoutWrapper card4moduleList = null;
	// 当前选择的模块
	private List<USMSModule> curModulels = new ArrayList<USMSModule>();
	// 缓存已被修改的模块,以便回值时调用
	private Map<String, ModuleModifyWrapper> modifiedModuleMap = new HashMap<String, ModuleModifyWrapper>();
	// 基本属性面板
	private ModuleBasicInfoPanel moduleBasicInfoPanel = null;
	// 接入信息显示面板
	private ModuleAccessInfoPanel moduleAccessInfoPanel = null;
	// 权限信息显示面板
	private ModulePermissionInfoPanel modulePermissionInfoPanel = null;
	// 角色信息显示面板
	private ModuleRoleInfoPanel moduleRoleInfoPanel = null;
	// 客体信息显示面板
	private ModulePObjectInfoPanel modulePObjectInfoPanel = null;
	// 删除模块代理
	private ModuleAgent delModuleAgent = new ModuleAgent();

	/**
	 * The order matters: initComponents creates the widgets the later steps use, and initListener
	 * registers listeners on the tab panels that initUI creates.
	 */
	public ModuleMgmtPanel() {
		initComponents();
		initUI();
		initCompText();
		initMR();
		initListener();
	}

	private void initUI() {
		leftBorder = new IconLabelBorder(this.getClass().getResource(
				"/com/mitavio/usm/client/res/module-32.png"), "模块及权限管理");
		leftPanel.setBorder(leftBorder);

		rightBorder = new IconLabelBorder(this.getClass().getResource(
				"/com/mitavio/usm/client/res/module-detail-32.png"), "模块详细");
		rightPanel.setBorder(rightBorder);
		moduleListPanel.setLayout(new BoxLayout2(moduleListPanel,
				javax.swing.BoxLayout.Y_AXIS));
		jScrollPane2.setBorder(null);

		card4moduleList = new CardLayoutWrapper(jPanel1);

		// Both panels get the same map instance that initMR hands to the list renderer, so a
		// change one panel records can be seen by the renderer.
		moduleBasicInfoPanel = new ModuleBasicInfoPanel(modifiedModuleMap);
		moduleAccessInfoPanel = new ModuleAccessInfoPanel(modifiedModuleMap);
		modulePermissionInfoPanel = new ModulePermissionInfoPanel();
		moduleRoleInfoPanel = new ModuleRoleInfoPanel();
		modulePObjectInfoPanel = new ModulePObjectInfoPanel();

		jTabbedPane1.addTab("基本属性", moduleBasicInfoPanel);
		jTabbedPane1.addTab("接入属性", moduleAccessInfoPanel);
		jTabbedPane1.addTab("权限管理", modulePermissionInfoPanel);
		jTabbedPane1.addTab("角色管理", moduleRoleInfoPanel);
		jTabbedPane1.addTab("客体管理", modulePObjectInfoPanel);
	}

	private void initMR() {
		// Replaces the placeholder model that initComponents puts on the list.
		moduleListComp.setModel(moduleListModel);
		moduleListComp.setCellRenderer(new ModuleListRenderer(modifiedModuleMap));
	}

	private void initListener() {
		queryModuleAgent = new QueryAllModuleAgent();
		queryModuleAgent.addListener(queryModuleLis);

		delModuleAgent.addListener(delModuleAgentLis);

		moduleListComp.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the events fired while the user is still dragging a selection, so the five
				// panels are reset once per finished change.
				if (!e.getValueIsAdjusting()) {
					selectModules();
				}
			}
		});

		// This panel is registered in three roles for each of the two editing panels; the update
		// callbacks it can serve are its own onStart, onSucceed and onFailed further down.
		this.moduleBasicInfoPanel
				.addUpdateModuleAgentListener(this);
		this.moduleBasicInfoPanel
				.addCancelUpdateModuleAgentListener(this);
		this.moduleBasicInfoPanel
				.addLocalUpdateModuleAgentListener(this);

		this.moduleAccessInfoPanel
				.addUpdateModuleAgentListener(this);
		this.moduleAccessInfoPanel
				.addCancelUpdateModuleAgentListener(this);
		this.moduleAccessInfoPanel
				.addLocalUpdateModuleAgentListener(this);

		jTabbedPane1.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				// When the user switches to the basic or access tab, focus moves to that panel;
				// the other three tabs get no focus request.
				if (jTabbedPane1.getSelectedComponent() instanceof ModuleBasicInfoPanel) {
					moduleBasicInfoPanel.requestFocusInWindow();
				} else if (jTabbedPane1.getSelectedComponent() instanceof ModuleAccessInfoPanel) {
					moduleAccessInfoPanel.requestFocusInWindow();
				}
			}
		});
	}

	/**
	 * Must run after the constructor, because queryModuleAgent is only created in initListener;
	 * the refresh button starts the same query.
	 */
	public void init() {
		queryModuleAgent.startQueryAllModule();
	}

	/**
	 * Builds a new list from the selected row indices, e.g. rows 0 and 2 give [model[0],
	 * model[2]], and gives it to all five panels; an empty selection sends an empty list.
	 */
	public void selectModules() {
		int[] indices = moduleListComp.getSelectedIndices();
		List<USMSModule> pg = new ArrayList<USMSModule>();
		for (int i : indices) {
			pg.add(moduleListModel.get(i));
		}
		curModulels = pg;

		moduleBasicInfoPanel.resetModuleBasicInfo(curModulels);
		moduleAccessInfoPanel.resetModuleAccessInfo(curModulels);
		modulePermissionInfoPanel.resetModulePermissionInfo(curModulels);
		moduleRoleInfoPanel.resetModuleRoleInfo(curModulels);
		modulePObjectInfoPanel.resetModulePObjectInfo(curModulels);
	}

	/**
	 * Enables or disables refresh, add and delete together, so nothing new can be started while a
	 * query is running.
	 */
	private void setTbEnable(boolean flag) {
		refreshBtn.setEnabled(flag);
		addModuleBtn.setEnabled(flag);
		delModuleBtn.setEnabled(flag);
	}

	/**
	 * Each query callback moves its work onto the Swing event thread with invokeLater before it
	 * touches components.
	 */
	private QueryAllModuleAgentListener queryModuleLis = new QueryAllModuleAgentListener() {

		@Override
		public void onQueryStart() {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					moduleListComp.setEnabled(false);
					setTbEnable(false);
					// Shows the waiting card and locks the list and toolbar until the query
					// succeeds or fails.
					card4moduleList.show("WAIT");
				}
			});
		}

		@Override
		public void onQuerySucceed(final List<USMSModule> list) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					moduleListComp.setEnabled(true);
					setTbEnable(true);
					moduleListModel.setObjectList(list);
					card4moduleList.show("CONTENT");
					// Selecting row 0 fires the selection listener, which calls selectModules and
					// fills the tabs; with an empty result no row is selected.
					if (!list.isEmpty()) {
						moduleListComp.getSelectionModel().setSelectionInterval(
								0, 0);
					}
				}
			});
		}

		@Override
		public void onQueryFailed(int code, String msg) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					moduleListComp.setEnabled(true);
					setTbEnable(true);
					// The model keeps its previous contents, but the failure card hides them until
					// a later query succeeds.
					card4moduleList.show("FAIL");
				}
			});
		}
	};

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		moduleListPanel = new javax.swing.JPanel();
		delModulePanel = new javax.swing.JPanel();
		delModulePromptLb = new javax.swing.JLabel();
		nActionPane1 = new com.mitavio.ui.NActionPane();
		cancelDelModuleBtn = new javax.swing.JButton();
		confirmDelModuleBtn = new javax.swing.JButton();
		jSplitPane1 = new javax.swing.JSplitPane();
		leftPanel = new javax.swing.JPanel();
		jToolBar1 = new javax.swing.JToolBar();
		refreshBtn = new javax.swing.JButton();
		jPanel3 = new javax.swing.JPanel();
		addModuleBtn = new javax.swing.JButton();
		delModuleBtn = new javax.swing.JButton();
		jPanel1 = new javax.swing.JPanel();
		waitingPanel1 = new com.mitavio.ui.WaitingPanel();
		failureInfoPanel1 = new com.mitavio.ui.FailureInfoPanel();
		jScrollPane2 = new javax.swing.JScrollPane();
		moduleListComp = new javax.swing.JList();
		rightPanel = new javax.swing.JPanel();
		jTabbedPane1 = new javax.swing.JTabbedPane();

		// initUI later swaps this layout for a BoxLayout2.
		moduleListPanel.setLayout(new javax.swing.BoxLayout(moduleListPanel,
				javax.swing.BoxLayout.Y_AXIS));

		// This panel is not added to the main layout; delModuleBtnActionPerformed shows it as
		// dialog content through JDialogTool.
		delModulePanel.setLayout(new java.awt.GridBagLayout());

		// initCompText replaces this placeholder text, and the placeholder texts of both buttons
		// below.
		delModulePromptLb.setText("jLabel5");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 438;
		gridBagConstraints.ipady = 27;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		delModulePanel.add(delModulePromptLb, gridBagConstraints);

		cancelDelModuleBtn.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
		cancelDelModuleBtn.setText("jButton1");
		cancelDelModuleBtn
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						cancelDelModuleBtnActionPerformed(evt);
					}
				});
		nActionPane1.add(cancelDelModuleBtn);

		confirmDelModuleBtn.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
		confirmDelModuleBtn.setText("jButton2");
		confirmDelModuleBtn
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						confirmDelModuleBtnActionPerformed(evt);
					}
				});
		nActionPane1.add(confirmDelModuleBtn);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 479;
		gridBagConstraints.weightx = 1.0;
		delModulePanel.add(nActionPane1, gridBagConstraints);

		setLayout(new java.awt.BorderLayout());

		// The module list on the left starts 230 pixels wide.
		jSplitPane1.setDividerLocation(230);

		leftPanel.setLayout(new java.awt.BorderLayout());

		jToolBar1.setFloatable(false);
		jToolBar1.setRollover(true);

		refreshBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
		refreshBtn.setText("刷新");
		refreshBtn.setFocusable(false);
		refreshBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		refreshBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		refreshBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				refreshBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(refreshBtn);

		jPanel3.setOpaque(false);
		jPanel3.setPreferredSize(new java.awt.Dimension(208, 10));

		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(
				jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 68,
				Short.MAX_VALUE));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 25,
				Short.MAX_VALUE));

		jToolBar1.add(jPanel3);

		addModuleBtn
				.setIcon(new javax.swing.ImageIcon(
						getClass()
								.getResource(
										"/com/mitavio/usm/client/res/add-module.png"))); // NOI18N
		addModuleBtn.setText("添加");
		addModuleBtn.setFocusable(false);
		addModuleBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		addModuleBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		addModuleBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addModuleBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(addModuleBtn);

		delModuleBtn
				.setIcon(new javax.swing.ImageIcon(
						getClass()
								.getResource(
										"/com/mitavio/usm/client/res/del-module.png"))); // NOI18N
		delModuleBtn.setText("删除");
		delModuleBtn.setFocusable(false);
		delModuleBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		delModuleBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		delModuleBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				delModuleBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(delModuleBtn);

		leftPanel.add(jToolBar1, java.awt.BorderLayout.NORTH);

		// These card names must match the strings passed to card4moduleList.show in the query
		// listener.
		jPanel1.setLayout(new java.awt.CardLayout());
		jPanel1.add(waitingPanel1, "WAIT");
		jPanel1.add(failureInfoPanel1, "FAIL");

		// Placeholder model; initMR replaces it with moduleListModel.
		moduleListComp.setModel(new javax.swing.AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4",
					"Item 5" };

			public int getSize() {
				return strings.length;
			}

			public Object getElementAt(int i) {
				return strings[i];
			}
		});
		jScrollPane2.setViewportView(moduleListComp);

		jPanel1.add(jScrollPane2, "CONTENT");

		leftPanel.add(jPanel1, java.awt.BorderLayout.CENTER);

		jSplitPane1.setLeftComponent(leftPanel);

		rightPanel.setLayout(new java.awt.BorderLayout());
		rightPanel.add(jTabbedPane1, BorderLayout.CENTER);

		jSplitPane1.setRightComponent(rightPanel);

		add(jSplitPane1, java.awt.BorderLayout.CENTER);
	}

	private void refreshBtnActionPerformed(java.awt.event.ActionEvent evt) {
		queryModuleAgent.startQueryAllModule();
	}

	/**
	 * The wizard gets the current module list; when it succeeds, addModuleWrapperLis puts the new
	 * module at the top and selects it.
	 */
	private void addModuleBtnActionPerformed(java.awt.event.ActionEvent evt) {
		AddModuleWizardPanel wizard = new AddModuleWizardPanel();
		wizard.initWizard(moduleListModel.getObjectList());
		wizard.addModuleWrapperAgent(addModuleWrapperLis);
		wizard.show();
	}

	/**
	 * Also called with a null event from the delete success path to close the dialog; the event is
	 * not used.
	 */
	private void cancelDelModuleBtnActionPerformed(
			java.awt.event.ActionEvent evt) {
		JDialogTool.hideJDialog(delModulePanel);
	}

	/**
	 * Deletes every module in curModulels, i.e. everything selected when the dialog was opened.
	 */
	private void confirmDelModuleBtnActionPerformed(
			java.awt.event.ActionEvent evt) {
		delModuleAgent.startDelModule(curModulels);
	}

	private void delModuleBtnActionPerformed(java.awt.event.ActionEvent evt) {
		// Clears the progress bar and message left over from an earlier delete attempt before the
		// 400×145 dialog opens.
		nActionPane1.getWaitingProcess().setIndeterminate(false);
		nActionPane1.getWaitingProcess().setVisible(false);
		nActionPane1.getMsgLabel().setVisible(false);
		JDialogTool.showJDialog(this, delModulePanel, NBundle
				.getString("Del_Module"), 400, 145);
	}

	// Variables declaration - do not modify
	private javax.swing.JButton addModuleBtn;
	private javax.swing.JButton cancelDelModuleBtn;
	private javax.swing.JButton confirmDelModuleBtn;
	private javax.swing.JButton delModuleBtn;
	private javax.swing.JPanel delModulePanel;
	private javax.swing.JLabel delModulePromptLb;
	private com.mitavio.ui.FailureInfoPanel failureInfoPanel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JToolBar jToolBar1;
	private javax.swing.JPanel leftPanel;
	private javax.swing.JList moduleListComp;
	private javax.swing.JPanel moduleListPanel;
	private com.mitavio.ui.NActionPane nActionPane1;
	private javax.swing.JButton refreshBtn;
	private javax.swing.JPanel rightPanel;
	private com.mitavio.ui.WaitingPanel waitingPanel1;

	// End of variables declaration

	public void onStart() {
		// While an update runs, the list is disabled so the selection cannot change.
		moduleListComp.setEnabled(false);
	}

	/**
	 * Each module returned replaces its entry in the model through update, and the list is enabled
	 * again.
	 */
	public void onSucceed(List<USMSModule> modules) {
		moduleListComp.setEnabled(true);

		for (USMSModule m : modules) {
			moduleListModel.update(m);
		}
	}

	public void onFailed(int code, String msg) {
		// On failure, the list is only enabled again; the model stays as it was.
		moduleListComp.setEnabled(true);
	}

	public void onCancelUpdateModuleStarted() {
		// Repaints so the renderer redraws its rows, then calls selectModules so every tab is
		// reset from the current selection and drops the edits being cancelled.
		moduleListComp.repaint();
		moduleListComp.revalidate();

		// 当前选中模块发生变化
		selectModules();
	}

	public void onLocalUpdateModuleFinished() {
		// Only a repaint is needed here so the renderer can show the local change; the tabs are
		// not reset.
		moduleListComp.repaint();
		moduleListComp.revalidate();
	}

	private AbstractAgentListener<USMSModuleWrapper> addModuleWrapperLis = new AbstractAgentListener<USMSModuleWrapper>() {

		public void onStart() {
		}

		public void onSucceed(USMSModuleWrapper t) {
			// Inserting at index 0 and selecting row 0 fires the selection listener, so the tabs
			// show the new module.
			moduleListModel.add(0, t.getModule());
			moduleListComp.getSelectionModel().setSelectionInterval(0, 0);
		}

		public void onFailed(int errCode, String errMsg) {
		}
	};

	// 删除模块
	private AbstractAgentListener<List<USMSModule>> delModuleAgentLis = new AbstractAgentListener<List<USMSModule>>() {

		public void onStart() {
			// Starts an indeterminate progress bar with a "deleting" message inside the dialog
			// while the request runs.
			nActionPane1.getWaitingProcess().setIndeterminate(true);
			nActionPane1.getWaitingProcess().setVisible(true);
			NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), NBundle
					.getString("Deleting"));
			nActionPane1.getMsgLabel().setVisible(true);
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// Stops the progress bar and shows an error message, leaving the dialog open so the
			// user can try again or cancel.
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			nActionPane1.getWaitingProcess().setVisible(false);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), NBundle
					.getString("Delete_Failed"));
		}

		@Override
		public void onSucceed(List<USMSModule> objs) {
			// Stops the progress bar and reports success before the list is updated.
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			nActionPane1.getWaitingProcess().setVisible(false);
			NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(),
					NBundle.getString("Delete_Success"));

			// 从列表中删除该模块
			Iterator<USMSModule> iter = curModulels.iterator();
			// Removes the modules in curModulels, the list sent to the delete agent, rather than
			// the objs returned by the agent.
			while (iter.hasNext()) {
				USMSModule m = iter.next();
				moduleListModel.remove(m);
			}
			// If any rows are left, row 0 is selected and the selection listener refreshes the
			// tabs; otherwise nothing can be selected, so selectModules is called directly to
			// reset the tabs from the now empty list.
			if (moduleListModel.getObjectList().size() >= 1) {
				moduleListComp.getSelectionModel().setSelectionInterval(0, 0);
			} else {
				selectModules();
			}

			// The wait runs on a separate thread so the event thread stays free, and the dialog is
			// closed back on the event thread afterwards, leaving the success message visible for
			// a moment.
			new Thread() {
				public void run() {
					new TimeFairy().sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							cancelDelModuleBtnActionPerformed(null);
						}
					});
				}
			}.start();
		}
	};

	private void initCompText() {
		// Builds a two-paragraph HTML prompt from localized strings; the second paragraph is set
		// in a smaller, red style.
		delModulePromptLb.setText("<html><body><p>"
				+ NBundle.getString("Del_Module_Prompt1")
				+ "</p><p style=\"font-size:12;margin-top:0;color:#FF6655;\">"
				+ NBundle.getString("Del_Module_Prompt2")
				+ "</p></body></html>");
		confirmDelModuleBtn.setText(NBundle.getString("Confirm"));
		cancelDelModuleBtn.setText(NBundle.getString("Cancel"));
	}
}
