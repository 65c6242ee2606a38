/*
 * Swing panel that lists root certificates on the left and shows the selected certificate's detail
 * rows in a table on the right, with toolbar buttons to reload the list, open a
 * certificate-creation dialog and save the selected certificate to a file. Two agents do the
 * remote work; their listeners switch the list and detail card panels between the WAIT, CONTENT
 * and FAILED cards and enable or disable the buttons. The constructor builds the components, wraps
 * the card panels, installs the real models and then registers the listeners, but nothing is
 * fetched until init() is called. A download stores the chosen target in destFile, which the
 * download listener's success handler later reads to open the file or its folder.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NInternalDiag;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.blueocean.NazcaTableDefaultCellRenderer;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.agent.GetAllRootCertAgent;
import com.mitavio.usm.client.agent.GetAllRootCertAgentListener;
import com.mitavio.usm.client.agent.GetCertByUserIdAgent;
import com.mitavio.usm.client.agent.GetCertByUserIdAgentListener;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.model.ParentCertDetailInfoTableModel;
import com.mitavio.usm.client.model.RootCertInfo;
import com.mitavio.usm.client.model.RootCertUtils;
import com.mitavio.usm.client.renderer.CertRender;
import com.mitavio.usm.model.Cert;
import com.mitavio.util.OpenBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class RootCertMgmtPanel extends javax.swing.JPanel {

	/**
	 * Fetches every root certificate; results arrive through getAllParentCertLis, registered in
	 * initListener.
	 */
	private GetAllRootCertAgent getAllParentCertAgent = new GetAllRootCertAgent();
	/**
	 * Writes one certificate to a local path; progress is reported to getCertByUserIdLis.
	 */
	private GetCertByUserIdAgent getCertByUserIdAgent = new GetCertByUserIdAgent();
	/**
	 * Both card wrappers stay null until initUI runs, so show() must not be called before the
	 * constructor finishes.
	 */
	private CardLayoutWrapper rootCertListCardLayout = null;
	private CardLayoutWrapper rootCertDetailCardLayout = null;
	/**
	 * Created in initModel; certListValueChanged pushes the selected certificate's rows into it.
	 */
	private ParentCertDetailInfoTableModel tableModel = null;
	private SimpleObjectListModel<Cert> certListModel = null;
	/**
	 * Replaced on every final selection change with the rows RootCertUtils builds for the selected
	 * certificate.
	 */
	private List<RootCertInfo> rootCertList = new ArrayList<>();
	private Cert curRootCert = null;
	/**
	 * Set by the download handler and read later by the download success callback, so starting a
	 * second download before the first finishes changes the file the success dialog opens.
	 */
	private File destFile = null;
	private NInternalDiag dialog = null;
	private com.mitavio.ui.FailureInfoPanel certDetailFailedPanel;
	private com.mitavio.ui.WaitingPanel certDetailWaitPanel;
	private javax.swing.JList certList;
	private com.mitavio.ui.FailureInfoPanel certListFailedPanel;
	private javax.swing.JScrollPane certListScrll;
	private com.mitavio.ui.WaitingPanel certListWaitPanel;
	private javax.swing.JButton closeBtn;
	private javax.swing.JButton createCertBtn;
	private javax.swing.JButton downLoadCertBtn;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JToolBar jToolBar1;
	private javax.swing.JToolBar jToolBar2;
	private com.mitavio.ui.NActionPane nActionPane1;
	private javax.swing.JPanel parentCertListPanel;
	private javax.swing.JLabel promptLb;
	private javax.swing.JPanel promptPanel;
	private javax.swing.JButton refreshBtn;
	private javax.swing.JPanel rootCertDetailCardPanel;
	private javax.swing.JPanel rootCertDetailPanel;
	private javax.swing.JPanel rootCertListCardPanel;
	private javax.swing.JTable rootCertTbl;

	/**
	 * Creates new form RootCertMgmtPanel
	 */
	public RootCertMgmtPanel() {
		// Order matters: initUI wraps card panels that initComponents creates, and initModel
		// replaces the placeholder models set there. The listener fields are initialised before
		// the constructor body runs, so initListener never registers null.
		initComponents();
		initUI();
		initModel();
		initListener();
	}
	
	private void initComponents() {
		promptPanel = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		promptLb = new javax.swing.JLabel();
		nActionPane1 = new com.mitavio.ui.NActionPane();
		closeBtn = new javax.swing.JButton();
		jSplitPane1 = new javax.swing.JSplitPane();
		parentCertListPanel = new javax.swing.JPanel();
		jToolBar1 = new javax.swing.JToolBar();
		refreshBtn = new javax.swing.JButton();
		createCertBtn = new javax.swing.JButton();
		rootCertListCardPanel = new javax.swing.JPanel();
		certListFailedPanel = new com.mitavio.ui.FailureInfoPanel();
		certListWaitPanel = new com.mitavio.ui.WaitingPanel();
		certListScrll = new javax.swing.JScrollPane();
		certList = new JList<Cert>();
		rootCertDetailPanel = new javax.swing.JPanel();
		jToolBar2 = new javax.swing.JToolBar();
		downLoadCertBtn = new javax.swing.JButton();
		rootCertDetailCardPanel = new javax.swing.JPanel();
		certDetailWaitPanel = new com.mitavio.ui.WaitingPanel();
		certDetailFailedPanel = new com.mitavio.ui.FailureInfoPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		rootCertTbl = new javax.swing.JTable();

		// promptPanel is never added to this panel; the download handler shows it as the content
		// of a separate dialog.
		promptPanel.setLayout(new java.awt.BorderLayout());

		jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(24, 36, 24, 36));

		promptLb.setText("正在下载证书，请稍候！");

		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(promptLb)
				.addContainerGap(186, Short.MAX_VALUE))
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(promptLb)
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		promptPanel.add(jPanel2, java.awt.BorderLayout.CENTER);

		closeBtn.setText("关闭");
		closeBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeBtnActionPerformed(evt);
			}
		});
		nActionPane1.add(closeBtn);

		promptPanel.add(nActionPane1, java.awt.BorderLayout.SOUTH);

		setLayout(new java.awt.BorderLayout());

		jSplitPane1.setResizeWeight(0.2);

		parentCertListPanel.setLayout(new java.awt.BorderLayout());

		jToolBar1.setFloatable(false);
		jToolBar1.setRollover(true);

		refreshBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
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

		createCertBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/create-cert-16.png"))); // NOI18N
		createCertBtn.setText("生成证书");
		createCertBtn.setFocusable(false);
		createCertBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		createCertBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		createCertBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				createCertBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(createCertBtn);

		parentCertListPanel.add(jToolBar1, java.awt.BorderLayout.NORTH);

		// The card names here must match the strings passed to show() in the list listener;
		// CardLayout shows the first card added, so the list starts on FAILED until a load begins.
		rootCertListCardPanel.setLayout(new java.awt.CardLayout());
		rootCertListCardPanel.add(certListFailedPanel, "FAILED");
		rootCertListCardPanel.add(certListWaitPanel, "WAIT");

		// Placeholder model only; initModel swaps in a SimpleObjectListModel of Cert.
		certList.setModel(new javax.swing.AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };

			@Override
			public int getSize() {
				return strings.length;
			}

			@Override
			public Object getElementAt(int i) {
				return strings[i];
			}
		});
		certList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				certListValueChanged(evt);
			}
		});
		certListScrll.setViewportView(certList);

		rootCertListCardPanel.add(certListScrll, "CONTENT");

		parentCertListPanel.add(rootCertListCardPanel, java.awt.BorderLayout.CENTER);

		jSplitPane1.setLeftComponent(parentCertListPanel);

		rootCertDetailPanel.setLayout(new java.awt.BorderLayout());

		jToolBar2.setFloatable(false);
		jToolBar2.setRollover(true);

		downLoadCertBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/down-public-cert-16.png"))); // NOI18N
		downLoadCertBtn.setText("下载公有证书");
		downLoadCertBtn.setFocusable(false);
		downLoadCertBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
		downLoadCertBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		downLoadCertBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				downLoadCertBtnActionPerformed(evt);
			}
		});
		jToolBar2.add(downLoadCertBtn);

		rootCertDetailPanel.add(jToolBar2, java.awt.BorderLayout.NORTH);

		// WAIT is added first, so the detail side starts on the waiting card.
		rootCertDetailCardPanel.setLayout(new java.awt.CardLayout());
		rootCertDetailCardPanel.add(certDetailWaitPanel, "WAIT");
		rootCertDetailCardPanel.add(certDetailFailedPanel, "FAILED");

		// Placeholder rows and titles, replaced by ParentCertDetailInfoTableModel in initModel.
		rootCertTbl.setModel(new javax.swing.table.DefaultTableModel(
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
		rootCertTbl.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(rootCertTbl);

		rootCertDetailCardPanel.add(jScrollPane1, "CONTENT");

		rootCertDetailPanel.add(rootCertDetailCardPanel, java.awt.BorderLayout.CENTER);
		jSplitPane1.setRightComponent(rootCertDetailPanel);

		add(jSplitPane1, java.awt.BorderLayout.CENTER);
	}

	private void downLoadCertBtnActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			JFileChooser jfc = new JFileChooser();
			jfc.setMultiSelectionEnabled(false);
			// The download works on the list selection, not on a table row; with nothing selected
			// it warns and stops before any dialog opens.
			Cert cert = (Cert) certList.getSelectedValue();
			if (cert == null) {
				UIUtilities.warningDlg(null, "提示", "请选择要下载的证书");
				return;
			}
			// Proposes the certificate name plus ".crt" as the default file name in the save
			// dialog.
			jfc.setSelectedFile(new File(cert.getName() + ".crt"));
			int ret = jfc.showSaveDialog(jfc);
			if (ret != JFileChooser.APPROVE_OPTION) {
				return;
			}
			destFile = jfc.getSelectedFile();
			// An existing file is replaced only if the user confirms; declining aborts without
			// starting the agent.
			if (destFile.exists() && !UIUtilities.yesNoDlg(this, "询问", "文件已存在？是否替换目标文件?", "替换已有文件", "不替换",
					true)) {
				return;
			}
			if (destFile != null) {
				// Starts the asynchronous download to the chosen path using the certificate id.
				getCertByUserIdAgent.startGetCertByUserId(destFile.getPath(), cert.getId(), false);
				destFile = new File(destFile.getPath());
				// Shows promptPanel in a 400 by 130 dialog; the download listener updates its
				// label and hides it on success.
				JDialogTool.showJDialog(this, promptPanel, "提示信息", 400, 130);
			} else {
				UIUtilities.warningDlg(null, "提示", "请选择要下载的证书");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			UIUtilities.warningDlg(null, "警告", "保存失败");
		}
	}

	private void refreshBtnActionPerformed(java.awt.event.ActionEvent evt) {
		getAllParentCertAgent.startGetAllRootCert();
	}

	private void createCertBtnActionPerformed(java.awt.event.ActionEvent evt) {
		CreateCertPanel createCertPane = new CreateCertPanel();
		JDialogTool.showJDialog(this, createCertPane, "生成证书", 400, 455);
		// Reloads the list once showJDialog returns, so a certificate created in the dialog
		// appears in the list.
		refreshBtnActionPerformed(null);
	}

	private void certListValueChanged(javax.swing.event.ListSelectionEvent evt) {
		// Acts only on the final event of a selection gesture. If the selection is cleared,
		// curRootCert becomes null and that null is passed to RootCertUtils.
		if(!evt.getValueIsAdjusting()){
			curRootCert = (Cert) certList.getSelectedValue();
			rootCertList = RootCertUtils.setRootCert(curRootCert);
			tableModel.setDatas(rootCertList);
		}
	}

	private void closeBtnActionPerformed(java.awt.event.ActionEvent evt) {
		// The close button is disabled while a download runs and re-enabled only by onFailed.
		JDialogTool.hideJDialog(promptPanel);
	}

	private void initUI() {
		this.rootCertListCardLayout = new CardLayoutWrapper(this.rootCertListCardPanel);
		this.rootCertDetailCardLayout = new CardLayoutWrapper(this.rootCertDetailCardPanel);
		parentCertListPanel.setBorder(new IconLabelBorder(
				getClass().getResource("/com/mitavio/usm/client/res/cert-list-32.png"), "证书列表"));
		rootCertDetailPanel.setBorder(new IconLabelBorder(
				getClass().getResource("/com/mitavio/usm/client/res/cert-detail-32.png"), "证书详细"));
	}
	
	/**
	 * Entry point for the owner: loads the certificate list, which the constructor never does.
	 */
	public void init(){
		getAllParentCertAgent.startGetAllRootCert();
	}
	
	private void initListener() {
		this.getAllParentCertAgent.addListener(getAllParentCertLis);
		this.getCertByUserIdAgent.addListener(getCertByUserIdLis);
	}

	private GetCertByUserIdAgentListener getCertByUserIdLis = new GetCertByUserIdAgentListener() {

		// Disables close so the prompt dialog cannot be dismissed while the download is in
		// progress, and hides any earlier error message.
		@Override
		public void onStart() {
			nActionPane1.getMsgLabel().setVisible(false);
			closeBtn.setEnabled(false);
			promptLb.setText("正在下载证书，请稍候！");
			nActionPane1.getWaitingProcess().setVisible(true);
			nActionPane1.getWaitingProcess().setIndeterminate(true);
		}

		@Override
		public void onSuccess(Cert cert, boolean privateKey) {
			// Defers all component work to the event dispatch thread with invokeLater; onStart and
			// onFailed update components directly.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					nActionPane1.getWaitingProcess().setVisible(false);
					nActionPane1.getWaitingProcess().setIndeterminate(false);
					JDialogTool.hideJDialog(promptPanel);
					// The option index maps to the buttons: YES_OPTION (0) opens the certificate,
					// NO_OPTION (1) opens its folder, and the third button or closing the dialog
					// does nothing further.
					int option = JOptionPane.showOptionDialog(promptPanel, "下载成功", "保存成功", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
							null, new Object[] { "打开证书", "打开所在文件夹","关闭" }, "打开证书");
					if (option == JOptionPane.YES_OPTION) {
						try {
							// Reads destFile from the download handler; a failure to open it is
							// reported as a file-format error.
							OpenBrowser.runApp(destFile.getAbsoluteFile());
						} catch (Exception ex) {
							ex.printStackTrace();
							UIUtilities.warningDlg(null, "警告", "文件格式错误，打开文件失败");
						}
					} else if (option == JOptionPane.NO_OPTION) {
						try {
							OpenBrowser.runApp(destFile.getParentFile());
						} catch (Exception ex) {
							ex.printStackTrace();
							UIUtilities.warningDlg(null, "警告", "打开文件夹失败");
						}
					}
				}
			});
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			closeBtn.setEnabled(true);
			promptLb.setText("公有证书下载失败！");
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			nActionPane1.getMsgLabel().setVisible(true);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), errMsg);
		}
	};

	private GetAllRootCertAgentListener getAllParentCertLis = new GetAllRootCertAgentListener() {

		@Override
		public void onStart() {
			refreshBtn.setEnabled(false);
			createCertBtn.setEnabled(false);
			downLoadCertBtn.setEnabled(false);
			rootCertListCardLayout.show("WAIT");
			rootCertDetailCardLayout.show("WAIT");
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(List<Cert> certLists) {
			refreshBtn.setEnabled(true);
			createCertBtn.setEnabled(true);
			// Clearing before appending means the list always shows only the latest result.
			certListModel.clear();
			certListModel.appendObjectList(certLists);
			// Download stays disabled for an empty result. Otherwise the first row is selected,
			// which fires certListValueChanged and fills the detail table.
			if(!certLists.isEmpty()){
				downLoadCertBtn.setEnabled(true);
				certList.getSelectionModel().setSelectionInterval(0, 0);
				curRootCert = (Cert) certList.getSelectedValue();
			}
			// Both sides switch to CONTENT even for an empty list.
			rootCertListCardLayout.show("CONTENT");
			rootCertDetailCardLayout.show("CONTENT");
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			refreshBtn.setEnabled(true);
			createCertBtn.setEnabled(false);
			downLoadCertBtn.setEnabled(false);
			rootCertListCardLayout.show("FAILED");
			rootCertDetailCardLayout.show("FAILED");

		}
	};

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initModel() {
		tableModel = new ParentCertDetailInfoTableModel();
		this.rootCertTbl.setModel(tableModel);
		this.rootCertTbl.getTableHeader().setReorderingAllowed(false);
		this.rootCertTbl.setRowHeight(20);
		// Registered for Object.class, so this renderer handles every column the model does not
		// map to a more specific class.
		this.rootCertTbl.setDefaultRenderer(Object.class, new NazcaTableDefaultCellRenderer());
		// CertRender draws the Cert objects held by certListModel; the list model is installed
		// last, replacing the placeholder strings.
		this.certList.setCellRenderer(new CertRender());
		certListModel = new SimpleObjectListModel<Cert>();
		this.certList.setModel(certListModel);
	}
}
