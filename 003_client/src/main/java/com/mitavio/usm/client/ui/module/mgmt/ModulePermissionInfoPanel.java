/*
 * Swing panel for managing the permission groups and permissions of one module. It shows a group
 * list on the left and, on the right, a table of the permissions in the selected group, with modal
 * forms to add, edit, delete, batch-move and import. Each server operation runs through its own
 * agent object, and each agent has exactly one listener here. The listener's onStart, onSucceed
 * and onFailed callbacks switch cards, toggle toolbar buttons and rewrite the shared list and
 * table models. Work starts at resetModulePermissionInfo, which sets curModule and queries the
 * groups; selecting a group then starts a permission query for it. The selection listeners rewrite
 * curModule, selectedPGroups and selectedPermissions, and the confirm handlers read them when they
 * build requests.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.NToolTip;
import com.mitavio.ui.TextHinter;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.blueocean.NazcaTableDefaultCellRenderer;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.BatchUpdatePermissionAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.PermissionAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.PermissionGroupAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPermissionAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPermissionGroupAgent;
import com.mitavio.usm.client.ui.module.mgmt.mr.PGroupListRenderer;
import com.mitavio.usm.client.ui.module.mgmt.mr.PermissionTableModel;
import com.mitavio.usm.client.ui.module.mgmt.wizard.imports.ImportWizardMainPanel;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.util.TimeFairy;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 模块权限面板
 * <p>
 * 处理权限组、权限、权限导入、权限批量修改这四个业务逻辑。
 * <p>
 */
public class ModulePermissionInfoPanel extends javax.swing.JPanel
		implements AbstractAgentListener<PermissionImportValidateResult> {

	public static final String ALL_GROUP_ID = "all";

	/** 当前选中的模块 */
	private USMSModule curModule = null;
	/** 当前选中的权限组 */
	private List<USMSPermissionGroup> selectedPGroups = null;
	/** 当前选中的权限 */
	private List<USMSPermission> selectedPermissions = null;

	////////// 相关边框 //////////
	private IconLabelBorder leftBorder = null;
	/**
	 * Titled borders for the left group pane and the right permission pane. Both are created in
	 * initUI from bundle texts and then installed on leftP and rightP.
	 */
	private IconLabelBorder rightBorder = null;
	/**
	 * Wraps jPanel4, whose cards are CONTENT (the group list), WAIT and FAIL. It stays null until
	 * initUI runs, so no agent callback that calls show on it may fire before construction
	 * finishes.
	 */
	private CardLayoutWrapper card4group = null;
	/**
	 * Wraps jPanel5, which holds the permission table (CONTENT) plus WAIT, FAIL and NOTSAME cards.
	 * Query and selection handlers switch it to match the request state.
	 */
	private CardLayoutWrapper card4table = null;
	/**
	 * Wraps this panel's own CardLayout and switches between the split pane (CONTENT) and the
	 * single-module hint (NOTSAME) in resetModulePermissionInfo.
	 */
	private CardLayoutWrapper card4WholeP = null;
	/**
	 * Must equal the card name "NOTSAME" used when infoPanel and permissionInfoPanel are added in
	 * initComponents, because cards are looked up by this exact string.
	 */
	private static final String CARD_NOT_SAME = "NOTSAME";

	////////// 业务逻辑处理Agent //////////
	private QueryPermissionGroupAgent queryPGroupAgent = new QueryPermissionGroupAgent();
	/**
	 * Add, update and delete each use a separate PermissionGroupAgent instance. initListener gives
	 * each instance its own listener, so an add result reaches only the add handler and never the
	 * update or delete UI.
	 */
	private PermissionGroupAgent addPGroupAgent = new PermissionGroupAgent();
	private PermissionGroupAgent updatePGroupAgent = new PermissionGroupAgent();
	private PermissionGroupAgent delPGroupAgent = new PermissionGroupAgent();

	/**
	 * The same one-instance-per-operation pattern applies to permissions, so every request's
	 * callbacks update only the dialog that started it.
	 */
	private QueryPermissionAgent queryPermissionAgent = new QueryPermissionAgent();
	private PermissionAgent addPermissionAgent = new PermissionAgent();
	private PermissionAgent updatePermissionAgent = new PermissionAgent();
	private BatchUpdatePermissionAgent batchUpdatePermissionAgent = new BatchUpdatePermissionAgent();
	private PermissionAgent delPermissionAgent = new PermissionAgent();

	/**
	 * One model backs the group JList and all three group combo boxes, so any add, remove or
	 * update appears in every one of them. JComboBox stores its selected item in the
	 * ComboBoxModel, so the three combos also share a single selected group.
	 */
	private SimpleObjectListModel<USMSPermissionGroup> pgroupModel = new SimpleObjectListModel<USMSPermissionGroup>();
	/**
	 * Holds the permissions of the single selected group. Rows are addressed by model index, which
	 * is why selectPermission converts view indices before it calls getItems.
	 */
	private PermissionTableModel permissionTableModel = new PermissionTableModel();

	/** Creates new form ModulePermissionInfoPanel */
	public ModulePermissionInfoPanel() {
		// The order matters. initComponents creates every widget; initUI needs them and builds the
		// card wrappers and text limits; initCompText overwrites placeholder captions; initModel
		// swaps placeholder models for real ones. initListener runs last, so the model swaps
		// cannot fire selectGroup or selectPermission during setup.
		initComponents();
		initUI();
		initCompText();
		initModel();
		initListener();
	}

	/**
	 * Builds the widget tree. This panel gets a CardLayout holding the split pane and a hint
	 * panel. Seven form panels (add, update and delete group; add, update and delete permission;
	 * batch move) are built here but never added to this panel; the toolbar handlers pass them to
	 * JDialogTool when a dialog is needed.
	 */
	@SuppressWarnings("unchecked")
	// //GEN-BEGIN:initComponents
	private void initComponents() {

		addPGroupPanel = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		permissionGroupTxFd = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		jScrollPane7 = new javax.swing.JScrollPane();
		pgDescriptionTxArea = new javax.swing.JTextArea();
		nActionPane1 = new com.mitavio.ui.NActionPane();
		cancelAddPGroupBtn = new javax.swing.JButton();
		confirmAddPGroupBtn = new javax.swing.JButton();
		updatePGroupPanel = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		upgTxFd = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		jScrollPane8 = new javax.swing.JScrollPane();
		descriptionUTxtArea = new javax.swing.JTextArea();
		nActionPane2 = new com.mitavio.ui.NActionPane();
		cancelUpdatePGroupBtn = new javax.swing.JButton();
		confirmUpdatePGroupBtn = new javax.swing.JButton();
		delPGroupPanel = new javax.swing.JPanel();
		delPromptLb = new javax.swing.JLabel();
		nActionPane3 = new com.mitavio.ui.NActionPane();
		cancelDelPGroupBtn = new javax.swing.JButton();
		confirmDelPGroupBtn = new javax.swing.JButton();
		addPermissionPanel = new javax.swing.JPanel();
		nActionPane4 = new com.mitavio.ui.NActionPane();
		cancelAddPermissionBtn = new javax.swing.JButton();
		confirmAddPermissionBtn = new javax.swing.JButton();
		jPanel1 = new javax.swing.JPanel();
		jLabel5 = new javax.swing.JLabel();
		pNameTxf4add = new javax.swing.JTextField();
		jLabel6 = new javax.swing.JLabel();
		jLabel7 = new javax.swing.JLabel();
		ppidTxf4Add = new javax.swing.JTextField();
		jLabel8 = new javax.swing.JLabel();
		ppriorityJsp4add = new javax.swing.JSpinner();
		jScrollPane3 = new javax.swing.JScrollPane();
		pdescTxp4add = new javax.swing.JTextArea();
		jLabel13 = new javax.swing.JLabel();
		perGroupCb = new javax.swing.JComboBox();
		updatePermissionPanel = new javax.swing.JPanel();
		nActionPane5 = new com.mitavio.ui.NActionPane();
		cancelUpdatePermissionBtn = new javax.swing.JButton();
		confirmUpdatePermissionBtn = new javax.swing.JButton();
		jPanel2 = new javax.swing.JPanel();
		jLabel9 = new javax.swing.JLabel();
		pNameTxf4update = new javax.swing.JTextField();
		jLabel10 = new javax.swing.JLabel();
		jLabel11 = new javax.swing.JLabel();
		ppidTxf4update = new javax.swing.JTextField();
		jLabel12 = new javax.swing.JLabel();
		ppriorityJsp4update = new javax.swing.JSpinner();
		jScrollPane4 = new javax.swing.JScrollPane();
		pdescTxp4update = new javax.swing.JTextArea();
		jLabel14 = new javax.swing.JLabel();
		perGroupCb1 = new javax.swing.JComboBox();
		delPermissionPanel = new javax.swing.JPanel();
		delPermissionPromptLb = new javax.swing.JLabel();
		nActionPane6 = new com.mitavio.ui.NActionPane();
		cancelDelPermissionBtn = new javax.swing.JButton();
		confirmDelPermissionBtn = new javax.swing.JButton();
		batchUpdatePermissionPanel = new javax.swing.JPanel();
		nActionPane7 = new com.mitavio.ui.NActionPane();
		cancelUpdatePermissionBtn1 = new javax.swing.JButton();
		confirmUpdatePermissionBtn1 = new javax.swing.JButton();
		jPanel6 = new javax.swing.JPanel();
		jLabel19 = new javax.swing.JLabel();
		perGroupCb2 = new javax.swing.JComboBox();
		jSplitPane1 = new javax.swing.JSplitPane();
		leftP = new javax.swing.JPanel();
		jToolBar1 = new javax.swing.JToolBar();
		refreshGroupBtn = new javax.swing.JButton();
		jPanel3 = new javax.swing.JPanel();
		addPGroupBtn = new javax.swing.JButton();
		updatePGroupBtn = new javax.swing.JButton();
		delPGroupBtn = new javax.swing.JButton();
		importPGroupBtn = new javax.swing.JButton();
		jPanel4 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		pgroupListComp = new javax.swing.JList();
		waitingPanel1 = new com.mitavio.ui.WaitingPanel();
		failureInfoPanel2 = new com.mitavio.ui.FailureInfoPanel();
		rightP = new javax.swing.JPanel();
		jToolBar2 = new javax.swing.JToolBar();
		refreshGroupPerBtn = new javax.swing.JButton();
		addPemissionBtn = new javax.swing.JButton();
		updatePermissionBtn = new javax.swing.JButton();
		batchUpdatePermissionBtn = new javax.swing.JButton();
		delPermissionBtn = new javax.swing.JButton();
		jPanel5 = new javax.swing.JPanel();
		failureInfoPanel3 = new com.mitavio.ui.FailureInfoPanel();
		waitingPanel2 = new com.mitavio.ui.WaitingPanel();
		permissionInfoPanel = new com.mitavio.ui.FailureInfoPanel();
		jPanel7 = new javax.swing.JPanel();
		jScrollPane2 = new javax.swing.JScrollPane();
		pTableComp = new javax.swing.JTable();
		jToolBar3 = new javax.swing.JToolBar();
		jLabel15 = new javax.swing.JLabel();
		infoPanel = new com.mitavio.ui.FailureInfoPanel();

		// Captions set in this method are placeholders; initCompText replaces most of them with
		// bundle strings.
		jLabel1.setText("名称：");

		// Placeholder text. The toolbar handler clears the field before the dialog opens, and
		// checkTxFd later gives the field a new document whose content replaces this text.
		permissionGroupTxFd.setText("jTextField1");

		jLabel2.setText("描述：");

		pgDescriptionTxArea.setColumns(20);
		pgDescriptionTxArea.setLineWrap(true);
		pgDescriptionTxArea.setRows(3);
		jScrollPane7.setViewportView(pgDescriptionTxArea);

		// Each form dialog has a cancel and confirm pair placed in an NActionPane. The handlers
		// also use that pane's waiting process and message label to show progress and errors.
		cancelAddPGroupBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
		cancelAddPGroupBtn.setText("jButton1");
		cancelAddPGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelAddPGroupBtnActionPerformed(evt);
			}
		});
		nActionPane1.add(cancelAddPGroupBtn);

		confirmAddPGroupBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
		confirmAddPGroupBtn.setText("jButton2");
		confirmAddPGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirmAddPGroupBtnActionPerformed(evt);
			}
		});
		nActionPane1.add(confirmAddPGroupBtn);

		// The form has two columns, right-aligned labels and stretching inputs. For the name
		// field, addComponent(comp, DEFAULT_SIZE, 387, Short.MAX_VALUE) means a default minimum, a
		// preferred width of 387 pixels and no practical maximum, so the field grows with the
		// dialog.
		javax.swing.GroupLayout addPGroupPanelLayout = new javax.swing.GroupLayout(addPGroupPanel);
		addPGroupPanel.setLayout(addPGroupPanelLayout);
		addPGroupPanelLayout
				.setHorizontalGroup(addPGroupPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								addPGroupPanelLayout.createSequentialGroup().addContainerGap()
										.addGroup(addPGroupPanelLayout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(jLabel1,
														javax.swing.GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel2,
														javax.swing.GroupLayout.Alignment.TRAILING))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(addPGroupPanelLayout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(permissionGroupTxFd,
														javax.swing.GroupLayout.DEFAULT_SIZE, 387,
														Short.MAX_VALUE)
												.addComponent(jScrollPane7))
										.addContainerGap())
						.addComponent(nActionPane1, javax.swing.GroupLayout.Alignment.TRAILING,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE));
		// Vertically the form has the name row, then the description row, whose scroll pane
		// prefers 106 pixels and takes any extra height, then the action pane at its preferred
		// height.
		addPGroupPanelLayout.setVerticalGroup(addPGroupPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(addPGroupPanelLayout.createSequentialGroup().addContainerGap()
						.addGroup(addPGroupPanelLayout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER, false)
								.addComponent(jLabel1).addComponent(permissionGroupTxFd,
										javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(addPGroupPanelLayout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabel2)
								.addComponent(jScrollPane7, javax.swing.GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(nActionPane1, javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));

		jLabel3.setText("名称：");

		upgTxFd.setText("jTextField1");

		jLabel4.setText("描述：");

		descriptionUTxtArea.setColumns(20);
		descriptionUTxtArea.setLineWrap(true);
		descriptionUTxtArea.setRows(3);
		jScrollPane8.setViewportView(descriptionUTxtArea);

		cancelUpdatePGroupBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
		cancelUpdatePGroupBtn.setText("jButton1");
		cancelUpdatePGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelUpdatePGroupBtnActionPerformed(evt);
			}
		});
		nActionPane2.add(cancelUpdatePGroupBtn);

		confirmUpdatePGroupBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
		confirmUpdatePGroupBtn.setText("jButton2");
		confirmUpdatePGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirmUpdatePGroupBtnActionPerformed(evt);
			}
		});
		nActionPane2.add(confirmUpdatePGroupBtn);

		javax.swing.GroupLayout updatePGroupPanelLayout = new javax.swing.GroupLayout(updatePGroupPanel);
		updatePGroupPanel.setLayout(updatePGroupPanelLayout);
		updatePGroupPanelLayout.setHorizontalGroup(updatePGroupPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						updatePGroupPanelLayout.createSequentialGroup().addContainerGap()
								.addGroup(updatePGroupPanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel3, javax.swing.GroupLayout.Alignment.TRAILING))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(updatePGroupPanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(upgTxFd, javax.swing.GroupLayout.DEFAULT_SIZE, 386,
												Short.MAX_VALUE)
										.addComponent(jScrollPane8, javax.swing.GroupLayout.DEFAULT_SIZE, 386,
												Short.MAX_VALUE))
								.addGap(16, 16, 16))
				.addComponent(nActionPane2, javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE));
		updatePGroupPanelLayout.setVerticalGroup(updatePGroupPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(updatePGroupPanelLayout
						.createSequentialGroup().addContainerGap()
						.addGroup(updatePGroupPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(upgTxFd, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel3))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(updatePGroupPanelLayout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabel4)
								.addComponent(jScrollPane8, javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(nActionPane2, javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));

		// Placeholder only. delPGroupBtnActionPerformed writes the HTML prompt into this label
		// each time the delete dialog opens.
		delPromptLb.setText("jLabel5");

		cancelDelPGroupBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
		cancelDelPGroupBtn.setText("jButton1");
		cancelDelPGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelDelPGroupBtnActionPerformed(evt);
			}
		});
		nActionPane3.add(cancelDelPGroupBtn);

		confirmDelPGroupBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
		confirmDelPGroupBtn.setText("jButton2");
		confirmDelPGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirmDelPGroupBtnActionPerformed(evt);
			}
		});
		nActionPane3.add(confirmDelPGroupBtn);

		javax.swing.GroupLayout delPGroupPanelLayout = new javax.swing.GroupLayout(delPGroupPanel);
		delPGroupPanel.setLayout(delPGroupPanelLayout);
		delPGroupPanelLayout.setHorizontalGroup(delPGroupPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(delPGroupPanelLayout.createSequentialGroup().addContainerGap()
						.addComponent(delPromptLb, javax.swing.GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE)
						.addContainerGap())
				.addComponent(nActionPane3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE));
		delPGroupPanelLayout.setVerticalGroup(delPGroupPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(delPGroupPanelLayout.createSequentialGroup().addContainerGap()
						.addComponent(delPromptLb, javax.swing.GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(nActionPane3, javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));

		// The action pane goes to SOUTH and the form jPanel1 to CENTER, so the buttons stay at the
		// bottom however tall the dialog is.
		addPermissionPanel.setLayout(new java.awt.BorderLayout());

		cancelAddPermissionBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
		cancelAddPermissionBtn.setText("jButton1");
		cancelAddPermissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelAddPermissionBtnActionPerformed(evt);
			}
		});
		nActionPane4.add(cancelAddPermissionBtn);

		confirmAddPermissionBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
		confirmAddPermissionBtn.setText("jButton2");
		confirmAddPermissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirmAddPermissionBtnActionPerformed(evt);
			}
		});
		nActionPane4.add(confirmAddPermissionBtn);

		addPermissionPanel.add(nActionPane4, java.awt.BorderLayout.SOUTH);

		jLabel5.setText("名称：");

		jLabel6.setText("描述：");

		jLabel7.setText("标识：");

		jLabel8.setText("优先级：");

		pdescTxp4add.setColumns(20);
		pdescTxp4add.setLineWrap(true);
		pdescTxp4add.setRows(3);
		jScrollPane3.setViewportView(pdescTxp4add);

		jLabel13.setText("所属权限组：");

		// From top to bottom the rows are group combo, id, name, priority spinner (fixed at 73
		// pixels wide) and description. Only the description area stretches vertically.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup().addGap(12, 12, 12)
								.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jLabel6, javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel8, javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel5, javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel7, javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel13, javax.swing.GroupLayout.Alignment.TRAILING))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(ppidTxf4Add, javax.swing.GroupLayout.DEFAULT_SIZE, 355,
												Short.MAX_VALUE)
										.addComponent(pNameTxf4add, javax.swing.GroupLayout.DEFAULT_SIZE, 355,
												Short.MAX_VALUE)
										.addGroup(jPanel1Layout.createSequentialGroup()
												.addComponent(ppriorityJsp4add, javax.swing.GroupLayout.PREFERRED_SIZE,
														73, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(0, 0, Short.MAX_VALUE))
										.addComponent(perGroupCb, 0, javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(jScrollPane3))
								.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap()
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel13).addComponent(perGroupCb, javax.swing.GroupLayout.PREFERRED_SIZE,
										-1, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel7).addComponent(ppidTxf4Add, javax.swing.GroupLayout.PREFERRED_SIZE,
										-1, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel5)
								.addComponent(pNameTxf4add, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel8)
								.addComponent(ppriorityJsp4add, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel6).addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE,
										104, Short.MAX_VALUE))
						.addContainerGap()));

		addPermissionPanel.add(jPanel1, java.awt.BorderLayout.CENTER);

		// The update form mirrors the add form row for row, with its own fields and its own combo,
		// perGroupCb1.
		updatePermissionPanel.setLayout(new java.awt.BorderLayout());

		cancelUpdatePermissionBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
		cancelUpdatePermissionBtn.setText("jButton1");
		cancelUpdatePermissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelUpdatePermissionBtnActionPerformed(evt);
			}
		});
		nActionPane5.add(cancelUpdatePermissionBtn);

		confirmUpdatePermissionBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
		confirmUpdatePermissionBtn.setText("jButton2");
		confirmUpdatePermissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirmUpdatePermissionBtnActionPerformed(evt);
			}
		});
		nActionPane5.add(confirmUpdatePermissionBtn);

		updatePermissionPanel.add(nActionPane5, java.awt.BorderLayout.SOUTH);

		jLabel9.setText("名称：");

		pNameTxf4update.setText("jTextField1");

		jLabel10.setText("描述：");

		jLabel11.setText("标识：");

		ppidTxf4update.setText("jTextField4");

		jLabel12.setText("优先级：");

		pdescTxp4update.setColumns(20);
		pdescTxp4update.setLineWrap(true);
		pdescTxp4update.setRows(3);
		jScrollPane4.setViewportView(pdescTxp4update);

		jLabel14.setText("所属权限组：");

		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout
				.setHorizontalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(jPanel2Layout.createSequentialGroup().addContainerGap()
								.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jLabel10, javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel12, javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel9, javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel11, javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel14, javax.swing.GroupLayout.Alignment.TRAILING))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(ppidTxf4update, javax.swing.GroupLayout.DEFAULT_SIZE, 357,
												Short.MAX_VALUE)
										.addComponent(pNameTxf4update, javax.swing.GroupLayout.DEFAULT_SIZE, 357,
												Short.MAX_VALUE)
										.addComponent(ppriorityJsp4update, javax.swing.GroupLayout.PREFERRED_SIZE, 73,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 357,
												Short.MAX_VALUE)
										.addComponent(perGroupCb1, 0, 357, Short.MAX_VALUE))
								.addContainerGap()));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap()
						.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel14).addComponent(perGroupCb1,
										javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel11).addComponent(ppidTxf4update, javax.swing.GroupLayout.PREFERRED_SIZE,
										-1, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel9).addComponent(pNameTxf4update,
										javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel12).addComponent(ppriorityJsp4update,
										javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel10).addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE,
										125, Short.MAX_VALUE))
						.addContainerGap()));

		updatePermissionPanel.add(jPanel2, java.awt.BorderLayout.CENTER);

		// Placeholder; initCompText writes the delete-permission prompt here once, during
		// construction.
		delPermissionPromptLb.setText("jLabel5");

		cancelDelPermissionBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
		cancelDelPermissionBtn.setText("jButton1");
		cancelDelPermissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelDelPermissionBtnActionPerformed(evt);
			}
		});
		nActionPane6.add(cancelDelPermissionBtn);

		confirmDelPermissionBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
		confirmDelPermissionBtn.setText("jButton2");
		confirmDelPermissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirmDelPermissionBtnActionPerformed(evt);
			}
		});
		nActionPane6.add(confirmDelPermissionBtn);

		javax.swing.GroupLayout delPermissionPanelLayout = new javax.swing.GroupLayout(delPermissionPanel);
		delPermissionPanel.setLayout(delPermissionPanelLayout);
		delPermissionPanelLayout.setHorizontalGroup(
				delPermissionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(delPermissionPanelLayout.createSequentialGroup().addContainerGap().addComponent(
								delPermissionPromptLb, javax.swing.GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE)
								.addContainerGap())
						.addComponent(nActionPane6, javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		delPermissionPanelLayout.setVerticalGroup(delPermissionPanelLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(delPermissionPanelLayout
						.createSequentialGroup().addContainerGap().addComponent(delPermissionPromptLb,
								javax.swing.GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(nActionPane6, javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));

		// The batch dialog holds only a group combo at LINE_START and the action pane at SOUTH. No
		// other permission field can be edited there.
		batchUpdatePermissionPanel.setLayout(new java.awt.BorderLayout());

		cancelUpdatePermissionBtn1
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
		// initCompText does not touch these two buttons, so they keep the literal captions set
		// here.
		cancelUpdatePermissionBtn1.setText("取消");
		cancelUpdatePermissionBtn1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelUpdatePermissionBtn1ActionPerformed(evt);
			}
		});
		nActionPane7.add(cancelUpdatePermissionBtn1);

		confirmUpdatePermissionBtn1
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
		confirmUpdatePermissionBtn1.setText("确定");
		confirmUpdatePermissionBtn1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirmUpdatePermissionBtn1ActionPerformed(evt);
			}
		});
		nActionPane7.add(confirmUpdatePermissionBtn1);

		batchUpdatePermissionPanel.add(nActionPane7, java.awt.BorderLayout.SOUTH);

		jLabel19.setText("所属权限组：");

		javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createSequentialGroup().addContainerGap().addComponent(jLabel19)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(perGroupCb2, javax.swing.GroupLayout.PREFERRED_SIZE, 357,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel6Layout.createSequentialGroup().addContainerGap()
						.addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel19).addComponent(perGroupCb2, javax.swing.GroupLayout.PREFERRED_SIZE,
										-1, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		batchUpdatePermissionPanel.add(jPanel6, java.awt.BorderLayout.LINE_START);

		// The panel's own CardLayout. It gets "CONTENT" (the split pane) and "NOTSAME" (infoPanel)
		// below, and card4WholeP switches between them.
		setLayout(new java.awt.CardLayout());

		// Places the divider 200 pixels from the left, which sets the starting width of the group
		// list pane.
		jSplitPane1.setDividerLocation(200);

		leftP.setLayout(new java.awt.BorderLayout());

		jToolBar1.setFloatable(false);
		jToolBar1.setRollover(true);

		refreshGroupBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
		refreshGroupBtn.setText("刷新");
		refreshGroupBtn.setFocusable(false);
		refreshGroupBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		refreshGroupBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		refreshGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				refreshGroupBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(refreshGroupBtn);

		jPanel3.setOpaque(false);
		// A transparent filler between the refresh button and the group buttons in the toolbar.
		// Its preferred size of 177 by 2 pushes the group buttons to the right.
		jPanel3.setPreferredSize(new java.awt.Dimension(177, 2));

		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 44, Short.MAX_VALUE));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 25, Short.MAX_VALUE));

		jToolBar1.add(jPanel3);

		addPGroupBtn.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add-permission-group.png"))); // NOI18N
		addPGroupBtn.setFocusable(false);
		addPGroupBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		addPGroupBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		addPGroupBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		addPGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addPGroupBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(addPGroupBtn);

		updatePGroupBtn.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/com/mitavio/usm/client/res/update-permission-group.png"))); // NOI18N
		updatePGroupBtn.setFocusable(false);
		updatePGroupBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		updatePGroupBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		updatePGroupBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		updatePGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updatePGroupBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(updatePGroupBtn);

		delPGroupBtn.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/com/mitavio/usm/client/res/del-permission-group.png"))); // NOI18N
		delPGroupBtn.setFocusable(false);
		delPGroupBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		delPGroupBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		delPGroupBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		delPGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				delPGroupBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(delPGroupBtn);

		importPGroupBtn.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/com/mitavio/usm/client/res/wizard-permission-import.png"))); // NOI18N
		importPGroupBtn.setFocusable(false);
		importPGroupBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		importPGroupBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		importPGroupBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				importPGroupBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(importPGroupBtn);

		leftP.add(jToolBar1, java.awt.BorderLayout.NORTH);

		jPanel4.setLayout(new java.awt.CardLayout());

		// A five-item placeholder model that initModel replaces with pgroupModel before any
		// listener is attached.
		pgroupListComp.setModel(new javax.swing.AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };

			public int getSize() {
				return strings.length;
			}

			public Object getElementAt(int i) {
				return strings[i];
			}
		});
		jScrollPane1.setViewportView(pgroupListComp);

		// The card names CONTENT, WAIT and FAIL registered here are the strings card4group.show
		// and the query listener use.
		jPanel4.add(jScrollPane1, "CONTENT");
		jPanel4.add(waitingPanel1, "WAIT");

		// initUI overwrites this failure text with the bundle's Query_Failed string.
		failureInfoPanel2.setFailedInfo("获取资料失败");
		jPanel4.add(failureInfoPanel2, "FAIL");

		leftP.add(jPanel4, java.awt.BorderLayout.CENTER);

		jSplitPane1.setLeftComponent(leftP);

		rightP.setLayout(new java.awt.BorderLayout());

		jToolBar2.setFloatable(false);
		jToolBar2.setRollover(true);

		refreshGroupPerBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
		refreshGroupPerBtn.setText("刷新");
		refreshGroupPerBtn.setFocusable(false);
		refreshGroupPerBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		refreshGroupPerBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		refreshGroupPerBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				refreshGroupPerBtnActionPerformed(evt);
			}
		});
		jToolBar2.add(refreshGroupPerBtn);

		addPemissionBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add-permission.png"))); // NOI18N
		addPemissionBtn.setText("添加权限");
		addPemissionBtn.setFocusable(false);
		addPemissionBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		addPemissionBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		addPemissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addPemissionBtnActionPerformed(evt);
			}
		});
		jToolBar2.add(addPemissionBtn);

		updatePermissionBtn.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update-permission.png"))); // NOI18N
		updatePermissionBtn.setText("修改权限");
		updatePermissionBtn.setFocusable(false);
		updatePermissionBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		updatePermissionBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		updatePermissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updatePermissionBtnActionPerformed(evt);
			}
		});
		jToolBar2.add(updatePermissionBtn);

		batchUpdatePermissionBtn.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update-permission.png"))); // NOI18N
		batchUpdatePermissionBtn.setText("批量修改权限组");
		batchUpdatePermissionBtn.setFocusable(false);
		batchUpdatePermissionBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		batchUpdatePermissionBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		batchUpdatePermissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				batchUpdatePermissionBtnActionPerformed(evt);
			}
		});
		jToolBar2.add(batchUpdatePermissionBtn);

		delPermissionBtn
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/del-permission.png"))); // NOI18N
		delPermissionBtn.setText("删除权限");
		delPermissionBtn.setFocusable(false);
		delPermissionBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		delPermissionBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		delPermissionBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				delPermissionBtnActionPerformed(evt);
			}
		});
		jToolBar2.add(delPermissionBtn);

		rightP.add(jToolBar2, java.awt.BorderLayout.NORTH);

		jPanel5.setLayout(new java.awt.CardLayout());

		failureInfoPanel3.setEnabled(false);
		failureInfoPanel3.setFailedInfo("获取资料失败");
		// jPanel5 gets FAIL, WAIT and NOTSAME here and CONTENT further down. card4table and
		// selectGroup switch among these names.
		jPanel5.add(failureInfoPanel3, "FAIL");
		jPanel5.add(waitingPanel2, "WAIT");
		jPanel5.add(permissionInfoPanel, "NOTSAME");

		jPanel7.setLayout(new java.awt.BorderLayout());

		jScrollPane2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// A four-by-four placeholder table that initModel replaces with permissionTableModel.
		pTableComp.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null },
						{ null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane2.setViewportView(pTableComp);

		jPanel7.add(jScrollPane2, java.awt.BorderLayout.CENTER);

		jToolBar3.setFloatable(false);
		jToolBar3.setRollover(true);

		// The permission query's success handler rewrites this count label with the number of rows
		// it loaded.
		jLabel15.setText("共0条记录");
		jToolBar3.add(jLabel15);

		jPanel7.add(jToolBar3, java.awt.BorderLayout.PAGE_END);

		jPanel5.add(jPanel7, "CONTENT");

		rightP.add(jPanel5, java.awt.BorderLayout.CENTER);

		jSplitPane1.setRightComponent(rightP);

		// CardLayout shows the first card added, so the split pane is visible from the start.
		// initUI still calls show("CONTENT") explicitly through card4WholeP.
		add(jSplitPane1, "CONTENT");
		add(infoPanel, "NOTSAME");
	}

	// GEN-END:initComponents

	/** 刷新功能，重新获取后台资料 */
	private void refreshGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_refreshGroupBtnActionPerformed
		// Queries the groups of curModule, so curModule must already be set by
		// resetModulePermissionInfo. The reset method and the import wizard's onSucceed also call
		// this with a null event, and the result is handled in queryPGroupAgentLis.
		queryPGroupAgent.startQueryPermissionGroup(curModule.getId());
	}// GEN-LAST:event_refreshGroupBtnActionPerformed

	/** 添加权限组相关函数 */
	private void addPGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_addPGroupBtnActionPerformed
		// The same panel instance is reused for every add dialog, so the inputs and any progress
		// or message left by the previous request are cleared before showing it.
		permissionGroupTxFd.setText("");
		pgDescriptionTxArea.setText("");

		nActionPane1.getWaitingProcess().setIndeterminate(false);
		nActionPane1.getWaitingProcess().setVisible(false);
		nActionPane1.getMsgLabel().setVisible(false);

		// Opens the add-group form through JDialogTool with the Add_PGroup title at 400 by 250.
		JDialogTool.showJDialog(this, addPGroupPanel, NBundle.getString("Add_PGroup"), 400, 250);
	}// GEN-LAST:event_addPGroupBtnActionPerformed

	private void confirmAddPGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_confirmAddPGroupBtnActionPerformed
		// Only the name is required, and it is checked after trimming, so "   " is rejected. An
		// empty description is accepted.
		if (permissionGroupTxFd.getText().trim().isEmpty()) {
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(),
					NBundle.getString("Err_PGroup_Name_Required"));
			nActionPane1.getMsgLabel().setVisible(true);
			return;
		}

		USMSPermissionGroup pgroup = new USMSPermissionGroup();
		// The id is created on the client as a random UUID. The group type "user_create" contrasts
		// with "sys_default", the type selectGroup protects from edit and delete.
		pgroup.setId(UUID.randomUUID().toString());
		pgroup.setDescription(pgDescriptionTxArea.getText().trim());
		pgroup.setName(permissionGroupTxFd.getText().trim());
		pgroup.setModuleId(curModule.getId());
		pgroup.setGroupType("user_create");

		// The dialog stays open. addPGroupAgentLis shows progress, then success or an error, in
		// this dialog's action pane.
		addPGroupAgent.startAddPermissionGroup(pgroup);
	}// GEN-LAST:event_confirmAddPGroupBtnActionPerformed

	private void cancelAddPGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelAddPGroupBtnActionPerformed
		// Also called with a null event from the add success handler after its delay, so it must
		// not read evt.
		JDialogTool.hideJDialog(addPGroupPanel);
	}// GEN-LAST:event_cancelAddPGroupBtnActionPerformed

	/** 更新权限组函数 */
	private void updatePGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_updatePGroupBtnActionPerformed
		// Requires at least one selected group. Only the first one is edited, and selectGroup
		// disables this button when several are selected.
		if (selectedPGroups == null || selectedPGroups.size() <= 0) {
			UIUtilities.errorDlg(this, NBundle.getString("Err_Choose_Group"));
			return;
		}

		// Prefills the form from the first selected group so the user edits its current values.
		upgTxFd.setText(selectedPGroups.get(0).getName());
		descriptionUTxtArea.setText(selectedPGroups.get(0).getDescription());

		nActionPane2.getWaitingProcess().setIndeterminate(false);
		nActionPane2.getWaitingProcess().setVisible(false);
		nActionPane2.getMsgLabel().setVisible(false);

		JDialogTool.showJDialog(this, updatePGroupPanel, NBundle.getString("Update_PGroup"), 400, 250);
	}// GEN-LAST:event_updatePGroupBtnActionPerformed

	private void cancelUpdatePGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelUpdatePGroupBtnActionPerformed
		JDialogTool.hideJDialog(updatePGroupPanel);
	}// GEN-LAST:event_cancelUpdatePGroupBtnActionPerformed

	private void confirmUpdatePGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_confirmUpdatePGroupBtnActionPerformed
		// Same trimmed-name rule as the add form.
		if (upgTxFd.getText().trim().isEmpty()) {
			NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(),
					NBundle.getString("Err_PGroup_Name_Required"));
			nActionPane2.getMsgLabel().setVisible(true);
			return;
		}

		USMSPermissionGroup pgroup;
		try {
			// BeanUtils.cloneBean builds a new bean from the selected group's properties. The
			// edits go on the clone, and the list entry is only replaced when updatePGroupAgentLis
			// receives the server's result. If cloning throws, the trace is printed and no request
			// is sent.
			pgroup = (USMSPermissionGroup) BeanUtils.cloneBean(selectedPGroups.get(0));
			pgroup.setName(upgTxFd.getText().trim());
			pgroup.setDescription(descriptionUTxtArea.getText().trim());

			updatePGroupAgent.startUpdatePermissionGroup(pgroup);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}// GEN-LAST:event_confirmUpdatePGroupBtnActionPerformed

	/** 删除权限组函数 */
	private void cancelDelPGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelDelPGroupBtnActionPerformed
		// Also called with a null event after a successful delete.
		JDialogTool.hideJDialog(delPGroupPanel);
	}// GEN-LAST:event_cancelDelPGroupBtnActionPerformed

	private void confirmDelPGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_confirmDelPGroupBtnActionPerformed
		// Sends the whole selected list in one request. On success, delPermissionGroupAgentLis
		// removes each of these groups from pgroupModel.
		delPGroupAgent.startDelPermissionGroup(selectedPGroups);

	}// GEN-LAST:event_confirmDelPGroupBtnActionPerformed

	private void delPGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_delPGroupBtnActionPerformed
		// Blocks the dialog only when selectedPGroups is null, which selectGroup sets when nothing
		// is selected.
		if (selectedPGroups == null) {
			UIUtilities.errorDlg(this, NBundle.getString("Err_Choose_Group"));
			return;
		}

		// Rebuilt each time the dialog opens: an HTML label with the Del_PGroup_Prompt1 paragraph,
		// then a second, styled paragraph from Del_PGroup_Prompt2.
		delPromptLb.setText("<html><body><p>" + NBundle.getString("Del_PGroup_Prompt1")
				+ "</p><p style=\"font-size:12;margin-top:0;color:#FF6655;\">" + NBundle.getString("Del_PGroup_Prompt2")
				+ "</p></body></html>");
		nActionPane3.getWaitingProcess().setIndeterminate(false);
		nActionPane3.getWaitingProcess().setVisible(false);
		nActionPane3.getMsgLabel().setVisible(false);
		// The delete confirmation dialog is 400 by 145.
		JDialogTool.showJDialog(this, delPGroupPanel, NBundle.getString("Del_PGroup"), 400, 145);
	}// GEN-LAST:event_delPGroupBtnActionPerformed

	/** 添加权限类函数 */
	private void cancelAddPermissionBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelAddPermissionBtnActionPerformed
		// Also invoked with a null event by the add-permission success handler after its reload.
		JDialogTool.hideJDialog(addPermissionPanel);
	}// GEN-LAST:event_cancelAddPermissionBtnActionPerformed

	private void confirmAddPermissionBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_confirmAddPermissionBtnActionPerformed
		// The id is checked before the name, so when both are blank only the id error is shown.
		if (ppidTxf4Add.getText().trim().isEmpty()) {
			NLabelMessageTool.errorMessage(nActionPane4.getMsgLabel(),
					NBundle.getString("Err_Permission_Pid_Required"));
			nActionPane4.getMsgLabel().setVisible(true);
			return;
		}

		if (pNameTxf4add.getText().trim().isEmpty()) {
			NLabelMessageTool.errorMessage(nActionPane4.getMsgLabel(),
					NBundle.getString("Err_Permission_Name_Required"));
			nActionPane4.getMsgLabel().setVisible(true);
			return;
		}

		USMSPermission permission = new USMSPermission();
		permission.setPid(ppidTxf4Add.getText().trim());
		permission.setName(pNameTxf4add.getText().trim());
		// The cast holds because controlJSpinner installed a SpinnerNumberModel built from ints,
		// whose values are Integers.
		permission.setPriority((Integer) ppriorityJsp4add.getValue());
		permission.setDesc(pdescTxp4add.getText().trim());
		permission.setModuleUid(curModule.getId());
		// The group comes from the combo, which addPemissionBtnActionPerformed preselects to the
		// first selected group. The user may pick another one.
		USMSPermissionGroup perGroup = (USMSPermissionGroup) perGroupCb.getSelectedItem();
		permission.setPgroupId(perGroup.getId());

		// The result is handled by addPermissionAgentLis, which inserts the new row and then
		// reloads the table.
		addPermissionAgent.startAddPermission(permission);
	}// GEN-LAST:event_confirmAddPermissionBtnActionPerformed

	private void addPemissionBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_addPemissionBtnActionPerformed
		// Needs a selected group to preselect in the combo. The priority spinner is not reset, so
		// it keeps the value from the last use.
		if (selectedPGroups == null) {
			UIUtilities.errorDlg(this, NBundle.getString("Err_Select_Group"));
			return;
		}

		perGroupCb.setSelectedItem(selectedPGroups.get(0));
		ppidTxf4Add.setText("");
		pNameTxf4add.setText("");
		pdescTxp4add.setText("");

		nActionPane4.getWaitingProcess().setIndeterminate(false);
		nActionPane4.getWaitingProcess().setVisible(false);
		nActionPane4.getMsgLabel().setVisible(false);

		// The add-permission dialog is 450 by 300.
		JDialogTool.showJDialog(this, addPermissionPanel, NBundle.getString("Add_Permission"), 450, 300);
	}// GEN-LAST:event_addPemissionBtnActionPerformed

	/** 修改权限类函数 */
	private void cancelUpdatePermissionBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelUpdatePermissionBtnActionPerformed
		// Also called with a null event by the update success handler.
		JDialogTool.hideJDialog(updatePermissionPanel);
	}// GEN-LAST:event_cancelUpdatePermissionBtnActionPerformed

	private void confirmUpdatePermissionBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_confirmUpdatePermissionBtnActionPerformed
		// Same field rules and order as the add form: id first, then name.
		if (ppidTxf4update.getText().trim().isEmpty()) {
			NLabelMessageTool.errorMessage(nActionPane5.getMsgLabel(),
					NBundle.getString("Err_Permission_Pid_Required"));
			nActionPane5.getMsgLabel().setVisible(true);
			return;
		}

		if (pNameTxf4update.getText().trim().isEmpty()) {
			NLabelMessageTool.errorMessage(nActionPane5.getMsgLabel(),
					NBundle.getString("Err_Permission_Name_Required"));
			nActionPane5.getMsgLabel().setVisible(true);
			return;
		}

		USMSPermission permission = null;
		try {
			// Edits are made on a BeanUtils clone of the first selected permission. The group id
			// changes only when the combo has a selection; otherwise the clone keeps its old
			// group.
			permission = (USMSPermission) BeanUtils.cloneBean(selectedPermissions.get(0));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		permission.setPid(ppidTxf4update.getText().trim());
		permission.setName(pNameTxf4update.getText().trim());
		permission.setPriority((Integer) ppriorityJsp4update.getValue());
		permission.setDesc(pdescTxp4update.getText().trim());
		USMSPermissionGroup perGroup = (USMSPermissionGroup) perGroupCb1.getSelectedItem();
		if (perGroup != null) {
			permission.setPgroupId(perGroup.getId());
		}

		// updatePermissionAgentLis puts the server's result into the table and then reloads it.
		updatePermissionAgent.startUpdatePermission(permission);
	}// GEN-LAST:event_confirmUpdatePermissionBtnActionPerformed

	private void updatePermissionBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_updatePermissionBtnActionPerformed
		// Picks the selected group whose id equals the permission's pgroupId, falling back to the
		// first selected group. For example, a permission in group g2 with groups [g1, g2]
		// selected preselects g2, while one in g3 preselects g1.
		if (selectedPermissions == null || selectedPermissions.size() <= 0) {
			UIUtilities.errorDlg(this, NBundle.getString("Err_Select_Permission"));
			return;
		}
		// 匹配适当的权限组 找不到时使用第一个选中的权限组
		USMSPermissionGroup permissionGroup = null;
		for (USMSPermissionGroup pGroup : selectedPGroups) {
			if (pGroup.getId().equals(selectedPermissions.get(0).getPgroupId())) {
				permissionGroup = pGroup;
				break;
			}
		}
		if (permissionGroup == null) {
			permissionGroup = selectedPGroups.get(0);
		}

		perGroupCb1.setSelectedItem(permissionGroup);
		ppidTxf4update.setText(selectedPermissions.get(0).getPid());
		pNameTxf4update.setText(selectedPermissions.get(0).getName());
		pdescTxp4update.setText(selectedPermissions.get(0).getDesc());
		// The value has to fit the spinner model's range of 0 to 10 set in controlJSpinner.
		ppriorityJsp4update.setValue(selectedPermissions.get(0).getPriority());

		nActionPane5.getWaitingProcess().setIndeterminate(false);
		nActionPane5.getWaitingProcess().setVisible(false);
		nActionPane5.getMsgLabel().setVisible(false);

		JDialogTool.showJDialog(this, updatePermissionPanel, NBundle.getString("Update_Permission"), 450, 300);
	}// GEN-LAST:event_updatePermissionBtnActionPerformed

	/** 删除权限类函数 */
	private void cancelDelPermissionBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelDelPermissionBtnActionPerformed
		// Also called with a null event by the delete success handler.
		JDialogTool.hideJDialog(delPermissionPanel);
	}// GEN-LAST:event_cancelDelPermissionBtnActionPerformed

	private void confirmDelPermissionBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_confirmDelPermissionBtnActionPerformed
		// Deletes every selected permission in one request. The success handler removes the same
		// list from the table.
		delPermissionAgent.startDelPermission(selectedPermissions);
	}// GEN-LAST:event_confirmDelPermissionBtnActionPerformed

	private void delPermissionBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_delPermissionBtnActionPerformed
		// The prompt text was set once in initCompText, so only the action pane state is reset
		// here.
		if (selectedPermissions == null) {
			UIUtilities.errorDlg(this, NBundle.getString("Err_Select_Permission"));
			return;
		}

		nActionPane6.getWaitingProcess().setIndeterminate(false);
		nActionPane6.getWaitingProcess().setVisible(false);
		nActionPane6.getMsgLabel().setVisible(false);

		// The delete-permission confirmation is 400 by 145, like the group delete dialog.
		JDialogTool.showJDialog(this, delPermissionPanel, NBundle.getString("Del_Permission"), 400, 145);
	}// GEN-LAST:event_delPermissionBtnActionPerformed

	private void importPGroupBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_importPGroupBtnActionPerformed
		// The wizard gets the module before initWizard, and this panel registers as its listener,
		// so the onSucceed below refreshes the group list when an import finishes.
		ImportWizardMainPanel wizard = new ImportWizardMainPanel();
		wizard.setCurModule(curModule);
		wizard.initWizard();
		wizard.addListener(this);
		wizard.show();
	}// GEN-LAST:event_importPGroupBtnActionPerformed

	/** 批量修改选中权限所属权限组的动作 */
	private void batchUpdatePermissionBtnActionPerformed(java.awt.event.ActionEvent evt) {
		// Needs at least one selected permission. Because the combos share pgroupModel, selecting
		// index 0 here also moves the shared selection to the first group in the list.
		if (selectedPermissions == null || selectedPermissions.size() <= 0) {
			UIUtilities.errorDlg(this, NBundle.getString("Err_Select_Permission"));
			return;
		}

		perGroupCb2.setSelectedIndex(0);

		nActionPane7.getWaitingProcess().setIndeterminate(false);
		nActionPane7.getWaitingProcess().setVisible(false);
		nActionPane7.getMsgLabel().setVisible(false);

		// The batch dialog reuses the Update_Permission title at 470 by 120.
		JDialogTool.showJDialog(this, batchUpdatePermissionPanel, NBundle.getString("Update_Permission"), 470, 120);

	}

	private void cancelUpdatePermissionBtn1ActionPerformed(java.awt.event.ActionEvent evt) {
		// Also called with a null event by the batch success handler.
		JDialogTool.hideJDialog(batchUpdatePermissionPanel);
	}

	private void confirmUpdatePermissionBtn1ActionPerformed(java.awt.event.ActionEvent evt) {
		// Writes the chosen group id onto each object in selectedPermissions before sending the
		// list. With no combo selection, the list is sent with its group ids unchanged.
		USMSPermissionGroup perGroup = (USMSPermissionGroup) perGroupCb2.getSelectedItem();
		if (perGroup != null) {
			for (USMSPermission permission : selectedPermissions) {
				permission.setPgroupId(perGroup.getId());
			}
		}
		batchUpdatePermissionAgent.startBatchUpdatePermission(selectedPermissions);
	}

	/**
	 * The add, update, batch and delete success handlers also trigger this through doClick, so the
	 * table reloads from the server after each change.
	 */
	private void refreshGroupPerBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_refreshGroupPerBtnActionPerformed
		// 这里用第一个选中的权限组的ID来查询当前拥有的权限
		queryPermissionAgent.startQueryPermissionsByPGroupId(selectedPGroups.get(0).getId());
	}// GEN-LAST:event_refreshGroupPerBtnActionPerformed

	/**
	 * Applies bundle texts, borders, tooltips, card wrappers and input limits. It must run after
	 * initComponents, and the card wrappers it creates must exist before any agent callback runs.
	 */
	private void initUI() {

		// Both priority spinners get the same integer model: start at 5, range 0 to 10.
		controlJSpinner(this.ppriorityJsp4update);
		controlJSpinner(this.ppriorityJsp4add);

		// Styles the whole-panel hint shown on the NOTSAME card when more than one module is
		// passed in.
		infoPanel.setInfoForegroundColor(Color.decode("#638AB9"));
		infoPanel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/question.png"))); // NOI18N
		infoPanel.setFailedInfo(NBundle.getString("Select_Simple_Module"));

		leftBorder = new IconLabelBorder(NBundle.getString("PGroup"));
		rightBorder = new IconLabelBorder(NBundle.getString("PList"));

		failureInfoPanel2.setFailedInfo(NBundle.getString("Query_Failed"));
		failureInfoPanel3.setFailedInfo(NBundle.getString("Query_Failed"));

		NToolTip.attach(addPGroupBtn, NBundle.getString("Add_PGroup"));
		NToolTip.attach(updatePGroupBtn, NBundle.getString("Update_PGroup"));
		NToolTip.attach(delPGroupBtn, NBundle.getString("Del_PGroup"));
		NToolTip.attach(importPGroupBtn, NBundle.getString("Import_PGroup"));

		leftP.setBorder(leftBorder);
		rightP.setBorder(rightBorder);

		// Each wrapper starts on CONTENT, so an empty list and table are shown until the first
		// query switches cards.
		card4table = new CardLayoutWrapper(jPanel5);
		card4table.show("CONTENT");

		card4group = new CardLayoutWrapper(jPanel4);
		card4group.show("CONTENT");

		card4WholeP = new CardLayoutWrapper(this);
		card4WholeP.show("CONTENT");

		jScrollPane1.setBorder(null);

		permissionInfoPanel.setInfoForegroundColor(Color.decode("#638AB9"));
		permissionInfoPanel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/question.png"))); // NOI18N
		permissionInfoPanel.setFailedInfo(NBundle.getString("Select_Simple_PGroup"));

		// Attaches the required-field hint to the six text fields that the confirm handlers check
		// for emptiness.
		new TextHinter(NBundle.getString("Text_Hint_Required"), permissionGroupTxFd);
		new TextHinter(NBundle.getString("Text_Hint_Required"), upgTxFd);
		new TextHinter(NBundle.getString("Text_Hint_Required"), ppidTxf4Add);
		new TextHinter(NBundle.getString("Text_Hint_Required"), pNameTxf4add);
		new TextHinter(NBundle.getString("Text_Hint_Required"), ppidTxf4update);
		new TextHinter(NBundle.getString("Text_Hint_Required"), pNameTxf4update);
		
		// Runs last so the length-limited documents are in place before any user input.
		checkTxFd();
	}

	private void initCompText() {
		// Replaces the placeholder captions from initComponents with bundle strings. The batch
		// dialog's buttons are not covered and keep their literal captions.
		refreshGroupBtn.setText(NBundle.getString("Refresh"));

		jLabel1.setText(NBundle.getString("PGroup_Name"));
		jLabel2.setText(NBundle.getString("PGroup_Desc"));
		confirmAddPGroupBtn.setText(NBundle.getString("Confirm"));
		cancelAddPGroupBtn.setText(NBundle.getString("Cancel"));

		jLabel3.setText(NBundle.getString("PGroup_Name"));
		jLabel4.setText(NBundle.getString("PGroup_Desc"));
		confirmUpdatePGroupBtn.setText(NBundle.getString("Confirm"));
		cancelUpdatePGroupBtn.setText(NBundle.getString("Cancel"));

		confirmDelPGroupBtn.setText(NBundle.getString("Confirm"));
		cancelDelPGroupBtn.setText(NBundle.getString("Cancel"));

		// -----权限类界面设置-----
		jLabel7.setText(NBundle.getString("Permission_Id"));
		jLabel5.setText(NBundle.getString("Permission_Name"));
		jLabel6.setText(NBundle.getString("Permission_Desc"));
		jLabel8.setText(NBundle.getString("Permission_Priority"));
		confirmAddPermissionBtn.setText(NBundle.getString("Confirm"));
		cancelAddPermissionBtn.setText(NBundle.getString("Cancel"));

		jLabel11.setText(NBundle.getString("Permission_Id"));
		jLabel9.setText(NBundle.getString("Permission_Name"));
		jLabel10.setText(NBundle.getString("Permission_Desc"));
		jLabel12.setText(NBundle.getString("Permission_Priority"));
		confirmUpdatePermissionBtn.setText(NBundle.getString("Confirm"));
		cancelUpdatePermissionBtn.setText(NBundle.getString("Cancel"));

		// Set once here, unlike the group delete prompt, which is rebuilt every time its dialog
		// opens.
		delPermissionPromptLb.setText("<html><body><p>" + NBundle.getString("Del_Permission_Prompt1")
				+ "</p><p style=\"font-size:12;margin-top:0;color:#FF6655;\">"
				+ NBundle.getString("Del_Permission_Prompt2") + "</p></body></html>");
		confirmDelPermissionBtn.setText(NBundle.getString("Confirm"));
		cancelDelPermissionBtn.setText(NBundle.getString("Cancel"));
	}

	/** 初始化JSpinner */
	public void controlJSpinner(JSpinner jSpiner) {
		// Model
		SpinnerNumberModel jspNumModel = new SpinnerNumberModel(5, 0, 10, 1);
		// SpinnerNumberModel(5, 0, 10, 1) starts at 5, allows 0 to 10, and moves by 1. At 10 the
		// up arrow has no next value, so the spinner stays at 10.
		jSpiner.setModel(jspNumModel);
		// Editor
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(jSpiner, "0");
		jSpiner.setEditor(editor);
		// text field
		JFormattedTextField textField = ((JSpinner.NumberEditor) jSpiner.getEditor()).getTextField();
		textField.setEditable(true);
		DefaultFormatterFactory factory = (DefaultFormatterFactory) textField.getFormatterFactory();
		NumberFormatter formatter = (NumberFormatter) factory.getDefaultFormatter();
		// With setAllowsInvalid(false), edits that make an invalid value are refused as they are
		// typed. The NumberEditor's formatter takes its bounds from the model, so typing "11"
		// stops at "1".
		formatter.setAllowsInvalid(false);
	}

	private void initModel() {
		// The list and the three combos share pgroupModel. JComboBox.setModel accepts only a
		// ComboBoxModel, so SimpleObjectListModel must be one.
		pgroupListComp.setModel(pgroupModel);
		pgroupListComp.setCellRenderer(new PGroupListRenderer());

		perGroupCb1.setModel(pgroupModel);
		perGroupCb2.setModel(pgroupModel);
		perGroupCb.setModel(pgroupModel);

		pTableComp.setModel(permissionTableModel);
		// Column reordering is off, so column positions stay fixed.
		pTableComp.getTableHeader().setReorderingAllowed(false);
		pTableComp.setRowHeight(20);
		pTableComp.setDefaultRenderer(Object.class, new NazcaTableDefaultCellRenderer());
	}

	private void initListener() {
		// Wires exactly one listener to each agent instance, which is why every operation has its
		// own agent field.
		queryPGroupAgent.addListener(queryPGroupAgentLis);
		addPGroupAgent.addListener(addPGroupAgentLis);
		updatePGroupAgent.addListener(updatePGroupAgentLis);
		delPGroupAgent.addListener(delPermissionGroupAgentLis);

		queryPermissionAgent.addListener(queryPermissionAgentLis);
		addPermissionAgent.addListener(addPermissionAgentLis);
		updatePermissionAgent.addListener(updatePermissionAgentLis);
		batchUpdatePermissionAgent.addListener(batchUpdatePermissionAgentLis);
		delPermissionAgent.addListener(delPermissionAgentLis);

		pgroupListComp.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Acts only on the final event of a selection change, so a drag across several
				// rows starts one permission query, not one per row.
				if (!e.getValueIsAdjusting()) {
					selectGroup();
				}
			}

		});

		pTableComp.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Selection events are ignored while the table is empty. The query and delete
				// success handlers call selectPermission themselves when they leave the table with
				// no rows.
				if (permissionTableModel.getRowCount() > 0) {
					selectPermission();
				}
			}
		});

	}

	/**
	 * 选择指定权限，多个多选择，无选择
	 * <p>
	 */
	private void selectPermission() {
		// getSelectedRows returns view indices. convertRowIndexToModel maps each to a model row,
		// returning the same number when the table has no sorter, before getItems reads
		// permissionTableModel.
		int[] idxs = pTableComp.getSelectedRows();

		// With several rows selected, edit is disabled because the update form handles one
		// permission, while delete stays enabled.
		if (idxs.length > 1) {
			for (int i = 0; i < idxs.length; i++) {
				idxs[i] = pTableComp.convertRowIndexToModel(idxs[i]);
			}
			selectedPermissions = permissionTableModel.getItems(idxs);

			updatePermissionBtn.setEnabled(false);
			delPermissionBtn.setEnabled(true);
		} else if (idxs.length == 1) {
			for (int i = 0; i < idxs.length; i++) {
				idxs[i] = pTableComp.convertRowIndexToModel(idxs[i]);
			}
			selectedPermissions = permissionTableModel.getItems(idxs);

			updatePermissionBtn.setEnabled(true);
			delPermissionBtn.setEnabled(true);
		} else {
			// With nothing selected, selectedPermissions becomes null, which the update, delete
			// and batch buttons check before opening their dialogs.
			selectedPermissions = null;

			updatePermissionBtn.setEnabled(false);
			delPermissionBtn.setEnabled(false);
		}
	}

	private void selectGroup() {
		// The list has no sorter, so the selected indices index pgroupModel directly.
		int[] idxs = pgroupListComp.getSelectedIndices();

		if (idxs.length > 1) {
			List<USMSPermissionGroup> pg = new ArrayList<>();
			for (int idx : idxs) {
				pg.add(pgroupModel.get(idx));
			}
			selectedPGroups = pg;

			updatePGroupBtn.setEnabled(false);
			delPGroupBtn.setEnabled(true);

		} else if (idxs.length == 1) {
			List<USMSPermissionGroup> pg = new ArrayList<>();
			for (int idx : idxs) {
				pg.add(pgroupModel.get(idx));
			}
			selectedPGroups = pg;
			updatePGroupBtn.setEnabled(true);
			delPGroupBtn.setEnabled(true);
		} else {
			// Clearing the selection also empties the permission table and disables the permission
			// toolbar through setPTBEnable.
			selectedPGroups = null;
			// 清空
			permissionTableModel.removeAll();
			setPTBEnable(false);

			updatePGroupBtn.setEnabled(true);
			delPGroupBtn.setEnabled(true);
		}
		
		// One selected group starts a permission query for it. Several selected groups show the
		// NOTSAME hint card and disable the add, update and delete permission buttons instead of
		// querying.
		if (selectedPGroups != null && selectedPGroups.size() == 1) {
			queryPermissionAgent.startQueryPermissionsByPGroupId(selectedPGroups.get(0).getId());
		} else if (selectedPGroups != null && selectedPGroups.size() > 1) {
			// 多选权限组时 显示信息提示
			card4table.show(CARD_NOT_SAME);

			addPemissionBtn.setEnabled(false);
			updatePermissionBtn.setEnabled(false);
			delPermissionBtn.setEnabled(false);
		}
		
		// 默认权限组的编辑和删除控制
		boolean hasSysDefaultNode = false;
		if (selectedPGroups != null) {
			for (USMSPermissionGroup g: selectedPGroups) {
				if ("sys_default".equals(g.getGroupType())) {
					hasSysDefaultNode = true;
				}
			}
			
			if (hasSysDefaultNode) {
				// 选中中有系统默认的权限组时 进行按钮失效控制
				updatePGroupBtn.setEnabled(false);
				delPGroupBtn.setEnabled(false);
			}
		}

	}

	/** 查询权限组agent */
	private AbstractAgentListener<List<USMSPermissionGroup>> queryPGroupAgentLis = new AbstractAgentListener<List<USMSPermissionGroup>>() {

		@Override
		public void onStart() {
			// While groups load, both panes show their WAIT card and both toolbars are disabled so
			// no action can run against a stale list.
			card4table.show("WAIT");
			card4group.show("WAIT");

			setGroupTBEnable(false);
			setPTBEnable(false);
		}

		@Override
		public void onSucceed(List<USMSPermissionGroup> t) {
			// The group toolbar comes back on success, while the permission toolbar stays off
			// until the group selection triggers a permission query.
			setGroupTBEnable(true);
			card4group.show("CONTENT");

			// 记录着上次装载的选中权限组的数据
			List<USMSPermissionGroup> previousSelectedGroups = null;
			// Copies the selection first, because replacing the model's list can fire selectGroup
			// and overwrite selectedPGroups before the old selection is restored.
			if (selectedPGroups != null) {
				previousSelectedGroups = new ArrayList<>();
				previousSelectedGroups.addAll(selectedPGroups);
			}

			pgroupModel.setObjectList(t);
			pgroupModel.setObjectList(t);
			// 恢复刷新前的选择 否则在有权限组信息时 自动选择第一个索引
			// 这里有触发选择事件 selectGroup
			if (previousSelectedGroups != null && previousSelectedGroups.size() > 0) {
				List<Integer> idxs = new ArrayList<>();
				for (int i = 0; i < previousSelectedGroups.size(); i++) {
					USMSPermissionGroup g = previousSelectedGroups.get(i);

					// indexOf matches by USMSPermissionGroup.equals. With [A, C] selected before
					// and [A, B, C] loaded, the indices become [0, 2]; groups no longer present
					// are dropped.
					int idx = pgroupModel.getObjectList().indexOf(g);

					if (idx >= 0) {
						idxs.add(idx);
					}
				}

				if (idxs.size() > 0) {
					int[] idxsi = new int[idxs.size()];
					for (int i = 0; i < idxs.size(); i++) {
						idxsi[i] = idxs.get(i);
					}
					// Setting the indices fires the list selection listener, which runs
					// selectGroup and queries permissions for the restored selection.
					pgroupListComp.setSelectedIndices(idxsi);
				} else {
					// If none of the old groups survived, the first row is selected. An empty list
					// fires no selection event, so selectGroup is called directly to clear the
					// table.
					if (t.size() > 0) {
						pgroupListComp.getSelectionModel().setSelectionInterval(0, 0);
					} else {
						// 这里的刷新在权限组列表为0时 不触发事件 手动触发清空权限组控制
						selectGroup();
					}
				}
			} else {
				// With no previous selection the same rule applies: select row 0, or call
				// selectGroup on an empty result.
				if (t.size() > 0) {
					pgroupListComp.getSelectionModel().setSelectionInterval(0, 0);
				} else {
					selectGroup();
				}
			}

		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// On failure the group pane shows its FAIL card, and the toolbar is re-enabled so the
			// user can refresh again.
			card4group.show("FAIL");
			setGroupTBEnable(true);
		}
	};

	/** 添加权限组 agent */
	private AbstractAgentListener<USMSPermissionGroup> addPGroupAgentLis = new AbstractAgentListener<USMSPermissionGroup>() {

		@Override
		public void onStart() {
			// Inputs and the confirm button are locked during the request so the form cannot be
			// changed or sent twice.
			nActionPane1.getWaitingProcess().setIndeterminate(true);
			nActionPane1.getWaitingProcess().setVisible(true);

			permissionGroupTxFd.setEnabled(false);
			pgDescriptionTxArea.setEnabled(false);
			NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), NBundle.getString("Adding"));
			nActionPane1.getMsgLabel().setVisible(true);

			confirmAddPGroupBtn.setEnabled(false);
		}

		@Override
		public void onSucceed(USMSPermissionGroup t) {
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			nActionPane1.getWaitingProcess().setVisible(false);
			permissionGroupTxFd.setEnabled(true);
			pgDescriptionTxArea.setEnabled(true);

			// 重新选中新建好的权限组
			int idx = pgroupModel.getObjectList().size();
			pgroupModel.add(idx, t);
			pgroupListComp.getSelectionModel().setSelectionInterval(idx, idx);

			confirmAddPGroupBtn.setEnabled(true);
			NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), NBundle.getString("Add_Success"));

			// The wait runs on a separate thread so the event thread stays free and the success
			// message stays visible. The close is then posted back to the event thread with
			// invokeLater.
			new Thread() {
				@Override
				public void run() {
					new TimeFairy().sleepIfNecessary();

					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							cancelAddPGroupBtnActionPerformed(null);
						}
					});

				}
			}.start();

		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			confirmAddPGroupBtn.setEnabled(true);

			nActionPane1.getWaitingProcess().setIndeterminate(false);
			nActionPane1.getWaitingProcess().setVisible(false);
			permissionGroupTxFd.setEnabled(true);
			pgDescriptionTxArea.setEnabled(true);
			// Errors show as message, "#", then code; for example errMsg "X" and errCode 3 display
			// as "X#3". Inputs are re-enabled so the user can retry.
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), errMsg + "#" + errCode);
		}
	};

	/** 修改权限组 agent */
	private AbstractAgentListener<USMSPermissionGroup> updatePGroupAgentLis = new AbstractAgentListener<USMSPermissionGroup>() {

		@Override
		public void onStart() {
			// Locks the confirm button and the two inputs while the update request runs.
			confirmUpdatePGroupBtn.setEnabled(false);

			nActionPane2.getWaitingProcess().setIndeterminate(true);
			nActionPane2.getWaitingProcess().setVisible(true);

			upgTxFd.setEnabled(false);
			descriptionUTxtArea.setEnabled(false);
			NLabelMessageTool.infoMessage(nActionPane2.getMsgLabel(), NBundle.getString("Updating"));
			nActionPane2.getMsgLabel().setVisible(true);
		}

		@Override
		public void onSucceed(USMSPermissionGroup t) {
			confirmUpdatePGroupBtn.setEnabled(true);

			nActionPane2.getWaitingProcess().setIndeterminate(false);
			nActionPane2.getWaitingProcess().setVisible(false);
			upgTxFd.setEnabled(true);
			descriptionUTxtArea.setEnabled(true);

			// Replaces the first selected entry and the model entry with the group returned by the
			// server, so list and selection show the saved values.
			selectedPGroups.set(0, t);
			pgroupModel.update(t);
			NLabelMessageTool.goodNewsMessage(nActionPane2.getMsgLabel(), NBundle.getString("Update_Success"));

			// Same delayed close as the add dialog: sleep off the event thread, then hide the form
			// on it.
			new Thread() {
				public void run() {
					new TimeFairy().sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							cancelUpdatePGroupBtnActionPerformed(null);
						}
					});

				}
			}.start();
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// On failure the form is unlocked and the error shown, and the dialog stays open for
			// another attempt.
			confirmUpdatePGroupBtn.setEnabled(true);

			nActionPane2.getWaitingProcess().setIndeterminate(false);
			nActionPane2.getWaitingProcess().setVisible(false);
			upgTxFd.setEnabled(true);
			descriptionUTxtArea.setEnabled(true);
			NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), errMsg + "#" + errCode);
		}
	};

	/** 删除权限组 agent */
	private AbstractAgentListener<USMSPermissionGroup> delPermissionGroupAgentLis = new AbstractAgentListener<USMSPermissionGroup>() {

		@Override
		public void onStart() {
			// Disables the confirm button so one deletion cannot be sent twice.
			confirmDelPGroupBtn.setEnabled(false);

			nActionPane3.getWaitingProcess().setIndeterminate(true);
			nActionPane3.getWaitingProcess().setVisible(true);
			nActionPane3.getMsgLabel().setVisible(true);
			NLabelMessageTool.infoMessage(nActionPane3.getMsgLabel(), NBundle.getString("Deleting"));

		}

		@Override
		public void onSucceed(USMSPermissionGroup upg) {
			confirmDelPGroupBtn.setEnabled(true);

			nActionPane3.getWaitingProcess().setIndeterminate(false);
			nActionPane3.getWaitingProcess().setVisible(false);
			nActionPane3.getMsgLabel().setVisible(false);
			NLabelMessageTool.goodNewsMessage(nActionPane3.getMsgLabel(), NBundle.getString("Delete_Success"));

			// Removes each group that was sent for deletion, then selects the first remaining
			// group so its permissions load, or calls selectGroup to clear the table when none
			// remain.
			for (USMSPermissionGroup p : selectedPGroups) {
				pgroupModel.remove(p);
			}

			if (pgroupModel.getObjectList().size() > 0) {
				pgroupListComp.getSelectionModel().setSelectionInterval(0, 0);
			} else {
				selectGroup();
			}

			// Closes the delete dialog after the delay, as in the other success handlers.
			new Thread() {
				public void run() {
					new TimeFairy().sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							cancelDelPGroupBtnActionPerformed(null);
						}
					});
				}
			}.start();

		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// Re-enables confirm and shows the error text in the message label.
			confirmDelPGroupBtn.setEnabled(true);

			nActionPane3.getWaitingProcess().setIndeterminate(false);
			nActionPane3.getWaitingProcess().setVisible(false);
			nActionPane3.getMsgLabel().setVisible(true);

			NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(), errMsg + "#" + errCode);
		}
	};

	/** 添加权限 agent */
	private AbstractAgentListener<USMSPermission> addPermissionAgentLis = new AbstractAgentListener<USMSPermission>() {

		@Override
		public void onStart() {
			// Locks every input of the add-permission form and shows the Adding message.
			nActionPane4.getWaitingProcess().setIndeterminate(true);
			nActionPane4.getWaitingProcess().setVisible(true);

			pNameTxf4add.setEnabled(false);
			pdescTxp4add.setEnabled(false);
			ppriorityJsp4add.setEnabled(false);
			ppidTxf4Add.setEnabled(false);
			NLabelMessageTool.infoMessage(nActionPane4.getMsgLabel(), NBundle.getString("Adding"));
			nActionPane4.getMsgLabel().setVisible(true);

			confirmAddPermissionBtn.setEnabled(false);
		}

		@Override
		public void onSucceed(USMSPermission t) {
			nActionPane4.getWaitingProcess().setIndeterminate(false);
			nActionPane4.getWaitingProcess().setVisible(false);

			pNameTxf4add.setEnabled(true);
			pdescTxp4add.setEnabled(true);
			ppriorityJsp4add.setEnabled(true);
			ppidTxf4Add.setEnabled(true);

			// Inserts the new permission at row 0 and selects it. The selection listener then
			// updates selectedPermissions.
			permissionTableModel.addItem(0, t);
			pTableComp.getSelectionModel().setSelectionInterval(0, 0);

			confirmAddPermissionBtn.setEnabled(true);
			NLabelMessageTool.goodNewsMessage(nActionPane4.getMsgLabel(), NBundle.getString("Add_Success"));

			new Thread() {
				public void run() {
					new TimeFairy().sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The button is enabled first because doClick on a disabled button
							// fires no action. The click reloads the group's permissions, and then
							// the dialog closes.
							refreshGroupPerBtn.setEnabled(true);
							refreshGroupPerBtn.doClick();
							cancelAddPermissionBtnActionPerformed(null);
						}
					});
				}
			}.start();
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// Restores the form for correction and shows the error.
			nActionPane4.getWaitingProcess().setIndeterminate(false);
			nActionPane4.getWaitingProcess().setVisible(false);
			confirmAddPermissionBtn.setEnabled(true);
			pNameTxf4add.setEnabled(true);
			pdescTxp4add.setEnabled(true);
			ppriorityJsp4add.setEnabled(true);
			ppidTxf4Add.setEnabled(true);
			NLabelMessageTool.errorMessage(nActionPane4.getMsgLabel(), errMsg + "#" + errCode);
		}
	};

	/** 修改权限 agent */
	private AbstractAgentListener<USMSPermission> updatePermissionAgentLis = new AbstractAgentListener<USMSPermission>() {

		@Override
		public void onStart() {
			// Locks the update form while the request runs.
			nActionPane5.getWaitingProcess().setIndeterminate(true);
			nActionPane5.getWaitingProcess().setVisible(true);

			pNameTxf4update.setEnabled(false);
			pdescTxp4update.setEnabled(false);
			ppriorityJsp4update.setEnabled(false);
			ppidTxf4update.setEnabled(false);
			NLabelMessageTool.infoMessage(nActionPane5.getMsgLabel(), NBundle.getString("Updating"));
			nActionPane5.getMsgLabel().setVisible(true);

			confirmUpdatePermissionBtn.setEnabled(false);
		}

		@Override
		public void onSucceed(USMSPermission t) {
			nActionPane5.getWaitingProcess().setIndeterminate(false);
			nActionPane5.getWaitingProcess().setVisible(false);

			pNameTxf4update.setEnabled(true);
			pdescTxp4update.setEnabled(true);
			ppriorityJsp4update.setEnabled(true);
			ppidTxf4update.setEnabled(true);

			// Puts the returned permission into the selection and into the table as a one-element
			// list passed to updateItem.
			selectedPermissions.set(0, t);
			List<USMSPermission> p = new ArrayList<>();
			p.add(t);
			permissionTableModel.updateItem(p);

			confirmUpdatePermissionBtn.setEnabled(true);
			NLabelMessageTool.goodNewsMessage(nActionPane5.getMsgLabel(), NBundle.getString("Update_Success"));

			new Thread() {
				public void run() {
					new TimeFairy().sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Enables the refresh button so doClick fires, reloads the table from
							// the server, then closes the dialog.
							refreshGroupPerBtn.setEnabled(true);
							refreshGroupPerBtn.doClick();
							cancelUpdatePermissionBtnActionPerformed(null);
						}
					});
				}
			}.start();
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// Unlocks the form and shows the error so the user can correct and resend.
			nActionPane5.getWaitingProcess().setIndeterminate(false);
			nActionPane5.getWaitingProcess().setVisible(false);
			confirmUpdatePermissionBtn.setEnabled(true);
			pNameTxf4update.setEnabled(true);
			pdescTxp4update.setEnabled(true);
			ppriorityJsp4update.setEnabled(true);
			ppidTxf4update.setEnabled(true);

			NLabelMessageTool.errorMessage(nActionPane5.getMsgLabel(), errMsg + "#" + errCode);
		}
	};

	/** 批量修改权限组 agent */
	private AbstractAgentListener<List<USMSPermission>> batchUpdatePermissionAgentLis = new AbstractAgentListener<List<USMSPermission>>() {

		@Override
		public void onStart() {
			// Locks the combo and confirm button while the batch move runs.
			nActionPane7.getWaitingProcess().setIndeterminate(true);
			nActionPane7.getWaitingProcess().setVisible(true);

			NLabelMessageTool.infoMessage(nActionPane7.getMsgLabel(), NBundle.getString("Updating"));
			nActionPane7.getMsgLabel().setVisible(true);

			confirmUpdatePermissionBtn1.setEnabled(false);
			perGroupCb2.setEnabled(false);
		}

		@Override
		public void onSucceed(List<USMSPermission> p) {
			nActionPane7.getWaitingProcess().setIndeterminate(false);
			nActionPane7.getWaitingProcess().setVisible(false);
			// Adopts the returned list as the current selection and refreshes those rows before
			// the full reload.
			selectedPermissions = p;
			permissionTableModel.updateItem(p);

			perGroupCb2.setEnabled(true);
			confirmUpdatePermissionBtn1.setEnabled(true);

			NLabelMessageTool.goodNewsMessage(nActionPane7.getMsgLabel(), NBundle.getString("Update_Success"));

			new Thread() {
				@Override
				public void run() {
					new TimeFairy().sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// 这里和添加成功一样 来一个重新获取数据的行为
							refreshGroupPerBtn.setEnabled(true);
							refreshGroupPerBtn.doClick();
							cancelUpdatePermissionBtn1ActionPerformed(null);
						}
					});
				}
			}.start();
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// Restores the combo and confirm button and shows the error.
			perGroupCb2.setEnabled(true);
			nActionPane7.getWaitingProcess().setIndeterminate(false);
			nActionPane7.getWaitingProcess().setVisible(false);
			confirmUpdatePermissionBtn1.setEnabled(true);

			NLabelMessageTool.errorMessage(nActionPane7.getMsgLabel(), errMsg + "#" + errCode);
		}
	};

	/** 查询权限Agent */
	private AbstractAgentListener<List<USMSPermission>> queryPermissionAgentLis = new AbstractAgentListener<List<USMSPermission>>() {

		@Override
		public void onStart() {
			// When several groups are selected, results of a query started earlier are ignored, so
			// the NOTSAME card and disabled buttons set by selectGroup stay.
			if (selectedPGroups.size() > 1) {
				// 多选不再处理
				return;
			}

			card4table.show("WAIT");

			setPTBEnable(false);
		}

		@Override
		public void onSucceed(List<USMSPermission> t) {
			if (selectedPGroups.size() > 1) {
				// 多选不再处理
				return;
			}

			card4table.show("CONTENT");

			// Loads the rows and re-enables the permission toolbar. The later selection step
			// narrows the edit and delete buttons.
			permissionTableModel.setList(t);

			setPTBEnable(true);

			// The count label shows the number of loaded rows; for example, 7 rows give "共7条记录".
			jLabel15.setText("共" + t.size() + "条记录");

			// Selects the first row so its buttons apply. An empty table gives no usable selection
			// event, so selectPermission is called directly to reset.
			if (t.size() > 0) {
				pTableComp.getSelectionModel().setSelectionInterval(0, 0);
			} else {
				selectPermission();
			}
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			if (selectedPGroups.size() > 1) {
				// 多选不再处理
				return;
			}

			// Shows the FAIL card and re-enables the toolbar so the user can refresh again.
			card4table.show("FAIL");
			setPTBEnable(true);
		}
	};

	/** 定位模块 查询数据 */
	public void resetModulePermissionInfo(List<USMSModule> modules) {
		// More than one module shows the NOTSAME hint over the whole panel. An empty list returns
		// with everything unchanged. Exactly one module becomes curModule, and its groups are
		// queried.
		if (modules.size() > 1) {
			card4WholeP.show(CARD_NOT_SAME);
		} else if (modules.size() <= 0) {
			return;
		} else {
			card4WholeP.show("CONTENT");
			curModule = modules.get(0);

			refreshGroupBtnActionPerformed(null);
		}

	}

	/** 删除权限agent */
	private AbstractAgentListener<USMSPermission> delPermissionAgentLis = new AbstractAgentListener<USMSPermission>() {

		@Override
		public void onStart() {
			// Disables confirm and shows progress while the delete request runs.
			confirmDelPermissionBtn.setEnabled(false);

			nActionPane6.getWaitingProcess().setIndeterminate(true);
			nActionPane6.getWaitingProcess().setVisible(true);
			nActionPane6.getMsgLabel().setVisible(true);
			NLabelMessageTool.infoMessage(nActionPane6.getMsgLabel(), NBundle.getString("Deleting"));

		}

		@Override
		public void onSucceed(USMSPermission up) {
			confirmDelPermissionBtn.setEnabled(true);

			nActionPane6.getWaitingProcess().setIndeterminate(false);
			nActionPane6.getWaitingProcess().setVisible(false);
			nActionPane6.getMsgLabel().setVisible(false);
			NLabelMessageTool.goodNewsMessage(nActionPane6.getMsgLabel(), NBundle.getString("Delete_Success"));

			// Removes the deleted rows, then selects the first remaining row, or calls
			// selectPermission directly when the table is empty, because the selection listener
			// skips empty tables.
			permissionTableModel.removeItem(selectedPermissions);

			if (pTableComp.getRowCount() > 0) {
				pTableComp.getSelectionModel().setSelectionInterval(0, 0);
			} else {
				selectPermission();
			}

			new Thread() {
				public void run() {
					new TimeFairy().sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Enables refresh so doClick fires, reloads from the server, then
							// closes the dialog.
							refreshGroupPerBtn.setEnabled(true);
							refreshGroupPerBtn.doClick();
							cancelDelPermissionBtnActionPerformed(null);
						}
					});
				}
			}.start();

		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// Re-enables confirm and keeps the message label visible for the error.
			confirmDelPermissionBtn.setEnabled(true);

			nActionPane6.getWaitingProcess().setIndeterminate(false);
			nActionPane6.getWaitingProcess().setVisible(false);
			nActionPane6.getMsgLabel().setVisible(true);

			NLabelMessageTool.errorMessage(nActionPane6.getMsgLabel(), errMsg + "#" + errCode);
		}
	};

	/**
	 * Switches all five permission toolbar buttons at once. selectGroup and selectPermission later
	 * narrow update and delete to match the selection.
	 */
	private void setPTBEnable(boolean flag) {
		refreshGroupPerBtn.setEnabled(flag);
		addPemissionBtn.setEnabled(flag);
		updatePermissionBtn.setEnabled(flag);
		batchUpdatePermissionBtn.setEnabled(flag);
		delPermissionBtn.setEnabled(flag);
	}

	/**
	 * Switches the group toolbar buttons. The import button is not included and stays enabled.
	 */
	private void setGroupTBEnable(boolean flag) {
		refreshGroupBtn.setEnabled(flag);
		addPGroupBtn.setEnabled(flag);
		updatePGroupBtn.setEnabled(flag);
		delPGroupBtn.setEnabled(flag);
	}

	@Override
	public void onStart() {

	}

	/** 导入向导完成后 刷新列表 */
	@Override
	public void onSucceed(PermissionImportValidateResult t) {
		// An import can add or change groups, so the whole group list is reloaded for curModule
		// and the prior selection is restored where possible.
		refreshGroupBtnActionPerformed(null);
	}

	@Override
	public void onFailed(int errCode, String errMsg) {

	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel addPGroupPanel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JTextField permissionGroupTxFd;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JScrollPane jScrollPane7;
	private javax.swing.JTextArea pgDescriptionTxArea;
	/**
	 * Action pane of the add-group dialog. Its waiting process and message label are reset each
	 * time the dialog opens and driven by addPGroupAgentLis.
	 */
	private com.mitavio.ui.NActionPane nActionPane1;
	private javax.swing.JButton cancelAddPGroupBtn;
	private javax.swing.JButton confirmAddPGroupBtn;
	private javax.swing.JPanel updatePGroupPanel;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JTextField upgTxFd;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JScrollPane jScrollPane8;
	private javax.swing.JTextArea descriptionUTxtArea;
	private com.mitavio.ui.NActionPane nActionPane2;
	private javax.swing.JButton cancelUpdatePGroupBtn;
	private javax.swing.JButton confirmUpdatePGroupBtn;
	private javax.swing.JPanel delPGroupPanel;
	private javax.swing.JLabel delPromptLb;
	private com.mitavio.ui.NActionPane nActionPane3;
	private javax.swing.JButton cancelDelPGroupBtn;
	private javax.swing.JButton confirmDelPGroupBtn;
	private javax.swing.JPanel addPermissionPanel;
	private com.mitavio.ui.NActionPane nActionPane4;
	private javax.swing.JButton cancelAddPermissionBtn;
	private javax.swing.JButton confirmAddPermissionBtn;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JTextField pNameTxf4add;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JTextField ppidTxf4Add;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JSpinner ppriorityJsp4add;
	private javax.swing.JScrollPane jScrollPane3;
	private javax.swing.JTextArea pdescTxp4add;
	private javax.swing.JLabel jLabel13;
	/**
	 * Group picker of the add-permission form. It shares pgroupModel, and with it the selected
	 * item, with perGroupCb1 and perGroupCb2.
	 */
	private javax.swing.JComboBox perGroupCb;
	private javax.swing.JPanel updatePermissionPanel;
	private com.mitavio.ui.NActionPane nActionPane5;
	private javax.swing.JButton cancelUpdatePermissionBtn;
	private javax.swing.JButton confirmUpdatePermissionBtn;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JTextField pNameTxf4update;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JTextField ppidTxf4update;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JSpinner ppriorityJsp4update;
	private javax.swing.JScrollPane jScrollPane4;
	private javax.swing.JTextArea pdescTxp4update;
	private javax.swing.JLabel jLabel14;
	private javax.swing.JComboBox perGroupCb1;
	private javax.swing.JPanel delPermissionPanel;
	private javax.swing.JLabel delPermissionPromptLb;
	private com.mitavio.ui.NActionPane nActionPane6;
	private javax.swing.JButton cancelDelPermissionBtn;
	private javax.swing.JButton confirmDelPermissionBtn;
	private javax.swing.JPanel batchUpdatePermissionPanel;
	private com.mitavio.ui.NActionPane nActionPane7;
	private javax.swing.JButton cancelUpdatePermissionBtn1;
	private javax.swing.JButton confirmUpdatePermissionBtn1;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JLabel jLabel19;
	private javax.swing.JComboBox perGroupCb2;
	private javax.swing.JButton addPGroupBtn;
	private javax.swing.JButton importPGroupBtn;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JToolBar jToolBar1;
	private javax.swing.JButton refreshGroupBtn;
	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel leftP;
	private javax.swing.JToolBar jToolBar2;
	private javax.swing.JButton addPemissionBtn;
	private javax.swing.JButton delPermissionBtn;
	private javax.swing.JButton delPGroupBtn;
	private javax.swing.JButton refreshGroupPerBtn;
	private javax.swing.JPanel rightP;
	private javax.swing.JButton updatePGroupBtn;
	private javax.swing.JButton updatePermissionBtn;
	private javax.swing.JButton batchUpdatePermissionBtn;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JToolBar jToolBar3;
	private javax.swing.JTable pTableComp;
	private javax.swing.JScrollPane jScrollPane1;
	/**
	 * Group list driving the whole right pane: its selection listener runs selectGroup, which sets
	 * selectedPGroups and starts the permission query.
	 */
	private javax.swing.JList pgroupListComp;

	private com.mitavio.ui.FailureInfoPanel failureInfoPanel2;
	/**
	 * Whole-panel hint shown on this panel's NOTSAME card when several modules are passed to
	 * resetModulePermissionInfo.
	 */
	private com.mitavio.ui.FailureInfoPanel infoPanel;
	private com.mitavio.ui.FailureInfoPanel failureInfoPanel3;
	private com.mitavio.ui.WaitingPanel waitingPanel1;
	private com.mitavio.ui.WaitingPanel waitingPanel2;
	/**
	 * Hint shown on jPanel5's NOTSAME card while several groups are selected.
	 */
	private com.mitavio.ui.FailureInfoPanel permissionInfoPanel;
	// End of variables declaration//GEN-END:variables
	
	private void checkTxFd() {
		// Installs JTextFieldLimit documents on the ten form inputs, 64 for names and ids and 500
		// for descriptions. The text shown afterwards is the new document's content, not the old
		// document's.
		permissionGroupTxFd.setDocument(new JTextFieldLimit(64));
		pgDescriptionTxArea.setDocument(new JTextFieldLimit(500));
		upgTxFd.setDocument(new JTextFieldLimit(64));
		descriptionUTxtArea.setDocument(new JTextFieldLimit(500));
		ppidTxf4Add.setDocument(new JTextFieldLimit(64));
		pNameTxf4add.setDocument(new JTextFieldLimit(64));
		pdescTxp4add.setDocument(new JTextFieldLimit(500));
		ppidTxf4update.setDocument(new JTextFieldLimit(64));
		pNameTxf4update.setDocument(new JTextFieldLimit(64));
		pdescTxp4update.setDocument(new JTextFieldLimit(500));
	}
}
