/*
 * Binds a scanned hardware key to a selected user. Picking a key type starts a background scan,
 * and the scan fills the key info table and opens a PIN check dialog. A passed PIN check or PIN
 * reset then unlocks the bind button. cardKeyInfoLayout switches the key info area between named
 * cards, while the scan thread and the event thread share the scanning flag and hwKeyInfos. The
 * scan thread sends all its UI work back through runOnEdt. Binding builds a UserHWKeyBindingInfo
 * from the table rows and passes it to the agent, whose listener updates the bottom status bar and
 * closes the dialog on success.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.ET199.ET199;
import com.ET199.ET_EXCEPTION;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.agent.HWKeyBindingInfoAgent;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.model.HWKeyInfo;
import com.mitavio.usm.client.model.KeyInfoListTableModel;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.util.HWKeyScanningUtil;
import com.mitavio.usm.common.BindingState;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.util.StringUtil;
import com.mitavio.util.TimeFairy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 *
 * 绑定信息设置面板
 *
 */
public class AddBindingInfoPanel extends javax.swing.JPanel {

	/**
	 * Sends the binding request asynchronously. Its progress and result arrive at
	 * addHWKeyBindingInfoLis, which initListener registers during construction.
	 */
	private HWKeyBindingInfoAgent addHWKeyBindingInofAgent = new HWKeyBindingInfoAgent();
	/**
	 * Created in initModel. The bind handler reads its rows back as the data to bind, so what gets
	 * bound is whatever the last successful scan put into the table.
	 */
	private KeyInfoListTableModel keyInfoListTableModel = null;
	/**
	 * Holds the selectable key types. initModel adds only ET199AUTO, and each scan, PIN check and
	 * PIN reset handler does nothing unless that value is selected.
	 */
	private SimpleObjectListModel<String> keyTyepModel = new SimpleObjectListModel<String>();
	/**
	 * Wraps keyInfoPanel's CardLayout. It is null until initUI runs, and every handler that
	 * switches cards depends on it.
	 */
	private CardLayoutWrapper cardKeyInfoLayout = null;
	/**
	 * May stay null, in which case binding sends an empty user id. It is read only when the bind
	 * button is pressed.
	 */
	private USMSUser selectedUser = null;
	/**
	 * The scan loop's condition. Both the event thread and the scan thread write it, and volatile
	 * lets the loop see a cleared value on its next check. It starts true.
	 */
	private volatile boolean scanning = true;
	/**
	 * The scan thread started last, read and written on the event thread.
	 */
	private Thread scanThread = null;
	/**
	 * The last scan result, written by the scan thread. The PIN check and reset handlers read it
	 * to find the key ID, and it is null before the first scan.
	 */
	private List<HWKeyInfo> hwKeyInfos = null;
	/**
	 * Scan budget in milliseconds. The loop adds 2000 after each pause, so with 10000 the sixth
	 * check of times == scanningTime is true, after five scan passes and five pauses.
	 */
	private int scanningTime = 10 * 1000;
	/**
	 * Set to true only by a passed PIN check or reset, and nothing in this class sets it back to
	 * false. The bind handler refuses to submit while it is false.
	 */
	private boolean isCheckUserPin = false;

	/**
	 * The call order matters. initUI must create cardKeyInfoLayout before initModel selects index
	 * 0, since that selection may fire the item listener added in initListener, which calls
	 * startScanning and uses the layout.
	 */
	public AddBindingInfoPanel() {
		initComponents();
		initUI();
		initListener();
		initModel();
	}

	/**
	 * Only read when binding is submitted, so it can be set any time before the bind button is
	 * pressed.
	 */
	public void setUser(USMSUser user){
		this.selectedUser = user;
	}

	/**
	 * Returns the value of the first entry whose key is exactly "ID", or null if no entry matches.
	 * The list must not be null, since the loop dereferences it.
	 */
	private String getKeyId(List<HWKeyInfo> list){
		String res = null;
		for (HWKeyInfo info : list){
			if ("ID".equals(info.getKey())){
				res = info.getValue();
				break;
			}
		}
		return res;
	}
	/**
	 * Builds the main form plus two extra panes, checkPinPane and resetPinPane. The two panes are
	 * not added to this panel; they are later shown inside dialogs through JDialogTool.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		waitingPanel1 = new com.mitavio.ui.WaitingPanel();
		failureInfoPanel1 = new com.mitavio.ui.FailureInfoPanel();
		checkPinPane = new javax.swing.JPanel();
		jLabel5 = new javax.swing.JLabel();
		nActionPane2 = new com.mitavio.ui.NActionPane();
		cancelBtn1 = new javax.swing.JButton();
		checkBtn = new javax.swing.JButton();
		jLabel9 = new javax.swing.JLabel();
		userPinTxtFd = new javax.swing.JPasswordField();
		resetPinPane = new javax.swing.JPanel();
		jLabel6 = new javax.swing.JLabel();
		nActionPane3 = new com.mitavio.ui.NActionPane();
		cancelBtn2 = new javax.swing.JButton();
		checkBtn1 = new javax.swing.JButton();
		jLabel10 = new javax.swing.JLabel();
		userPinTxtFd1 = new javax.swing.JPasswordField();
		jPanel1 = new javax.swing.JPanel();
		selectedKeyTypeLbl = new javax.swing.JLabel();
		keyTypeCb = new javax.swing.JComboBox();
		keyInfoLbl = new javax.swing.JLabel();
		keyInfoPanel = new javax.swing.JPanel();
		keyInfoScrllPanel = new javax.swing.JScrollPane();
		keyInfoTable = new javax.swing.JTable();
		keyInfoWaitingInfoPanel = new com.mitavio.ui.WaitingPanel();
		keyInfoFailureInfoPanel = new com.mitavio.ui.FailureInfoPanel();
		jPanel2 = new javax.swing.JPanel();
		msgLab = new javax.swing.JLabel();
		jButton1 = new javax.swing.JButton();
		bindingIDRadioBtn = new javax.swing.JRadioButton();
		useCeRadioBtn = new javax.swing.JRadioButton();
		checkPinBtn = new javax.swing.JButton();
		resetPinBtn = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		jButton2 = new javax.swing.JButton();
		nActionPane1 = new com.mitavio.ui.NActionPane();
		cancelBtn = new javax.swing.JButton();
		bindingBtn = new javax.swing.JButton();

		jLabel5.setText("用户Pin：");

		cancelBtn1.setText("关闭");
		cancelBtn1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelBtn1ActionPerformed(evt);
			}
		});
		nActionPane2.add(cancelBtn1);

		checkBtn.setText("验证");
		checkBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBtnActionPerformed(evt);
			}
		});
		nActionPane2.add(checkBtn);

		jLabel9.setText("<html>请输入设备的用户pin码，点击“验证”按钮进行验证。<br>提示：请确保设备已连接到计算机</html>");

		userPinTxtFd.setPreferredSize(new java.awt.Dimension(186, 20));

		javax.swing.GroupLayout checkPinPaneLayout = new javax.swing.GroupLayout(checkPinPane);
		checkPinPane.setLayout(checkPinPaneLayout);
		checkPinPaneLayout.setHorizontalGroup(
			checkPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(nActionPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
			.addGroup(checkPinPaneLayout.createSequentialGroup()
				.addGap(17, 17, 17)
				.addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 302, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, checkPinPaneLayout.createSequentialGroup()
				.addGap(17, 17, 17)
				.addComponent(jLabel5)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(userPinTxtFd, javax.swing.GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
				.addContainerGap())
		);
		checkPinPaneLayout.setVerticalGroup(
			checkPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, checkPinPaneLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(checkPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel5)
					.addComponent(userPinTxtFd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(nActionPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
		);

		jLabel6.setText("用户Pin：");

		cancelBtn2.setText("关闭");
		cancelBtn2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelBtn2ActionPerformed(evt);
			}
		});
		nActionPane3.add(cancelBtn2);

		checkBtn1.setText("确定");
		checkBtn1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBtn1ActionPerformed(evt);
			}
		});
		nActionPane3.add(checkBtn1);

		jLabel10.setText("<html>请输入要重置的八位用户pin码，点击“确定”按钮进行重置。<br>提示：请确保设备已连接到计算机</html>");

		userPinTxtFd1.setPreferredSize(new java.awt.Dimension(186, 20));

		javax.swing.GroupLayout resetPinPaneLayout = new javax.swing.GroupLayout(resetPinPane);
		resetPinPane.setLayout(resetPinPaneLayout);
		resetPinPaneLayout.setHorizontalGroup(
			resetPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(nActionPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, resetPinPaneLayout.createSequentialGroup()
				.addGap(17, 17, 17)
				.addComponent(jLabel6)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(userPinTxtFd1, javax.swing.GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE)
				.addContainerGap())
			.addGroup(resetPinPaneLayout.createSequentialGroup()
				.addGap(17, 17, 17)
				.addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		resetPinPaneLayout.setVerticalGroup(
			resetPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, resetPinPaneLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(resetPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel6)
					.addComponent(userPinTxtFd1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
				.addComponent(nActionPane3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
		);

		setLayout(new java.awt.BorderLayout());

		selectedKeyTypeLbl.setText("选择key类型： ");

		// Placeholder items. initModel replaces this model with keyTyepModel.
		keyTypeCb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

		keyInfoLbl.setText("Key信息： ");

		keyInfoPanel.setPreferredSize(new java.awt.Dimension(150, 200));
		keyInfoPanel.setLayout(new java.awt.CardLayout());

		keyInfoScrllPanel.setPreferredSize(new java.awt.Dimension(150, 200));

		// Placeholder rows. initModel installs keyInfoListTableModel in place of this model.
		keyInfoTable.setModel(new javax.swing.table.DefaultTableModel(
			new Object [][] {
				{null, null},
				{null, null},
				{null, null},
				{null, null}
			},
			new String [] {
				"属性", "值"
			}
		));
		keyInfoScrllPanel.setViewportView(keyInfoTable);

		// The card names registered here (TABLE, WAIT, FAILED, CONTENT) are the exact strings the
		// handlers pass to cardKeyInfoLayout.show, so renaming one here breaks those calls.
		keyInfoPanel.add(keyInfoScrllPanel, "TABLE");

		keyInfoWaitingInfoPanel.setPrompt("正在扫描中，请插入key设备");
		keyInfoPanel.add(keyInfoWaitingInfoPanel, "WAIT");
		keyInfoPanel.add(keyInfoFailureInfoPanel, "FAILED");

		msgLab.setForeground(new java.awt.Color(193, 114, 112));
		msgLab.setText("暂无HWKey设备");

		jButton1.setText("重试");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGap(121, 121, 121)
				.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(msgLab)
					.addComponent(jButton1))
				.addContainerGap(168, Short.MAX_VALUE))
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGap(38, 38, 38)
				.addComponent(jButton1)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(msgLab)
				.addContainerGap(49, Short.MAX_VALUE))
		);

		keyInfoPanel.add(jPanel2, "CONTENT");

		// ID binding is preselected and both radio buttons are disabled, so the user cannot change
		// the binding type, and the bind handler sets it to "ID".
		bindingIDRadioBtn.setSelected(true);
		bindingIDRadioBtn.setText("绑定ID ");
		bindingIDRadioBtn.setEnabled(false);

		useCeRadioBtn.setText("使用证书");
		useCeRadioBtn.setEnabled(false);

		checkPinBtn.setText("验证pin");
		checkPinBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkPinBtnActionPerformed(evt);
			}
		});

		resetPinBtn.setText("重置pin");
		resetPinBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				resetPinBtnActionPerformed(evt);
			}
		});

		jLabel1.setText("扫描设备中...");

		jButton2.setText("重新扫描");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
					.addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
						.addGap(97, 97, 97)
						.addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(keyInfoLbl, javax.swing.GroupLayout.Alignment.TRAILING)
							.addComponent(selectedKeyTypeLbl, javax.swing.GroupLayout.Alignment.TRAILING))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addGroup(jPanel1Layout.createSequentialGroup()
								.addComponent(bindingIDRadioBtn)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(useCeRadioBtn))
							.addGroup(jPanel1Layout.createSequentialGroup()
								.addComponent(keyTypeCb, 0, 124, Short.MAX_VALUE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jButton2)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(checkPinBtn)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(resetPinBtn))
							.addComponent(keyInfoPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))))
				.addGap(12, 12, 12))
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(keyTypeCb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(selectedKeyTypeLbl)
					.addComponent(jButton2)
					.addComponent(checkPinBtn)
					.addComponent(resetPinBtn))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jLabel1)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
					.addComponent(keyInfoLbl)
					.addComponent(keyInfoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(12, 12, 12)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(bindingIDRadioBtn)
					.addComponent(useCeRadioBtn))
				.addContainerGap())
		);

		// The form goes in the center and the cancel/bind bar at the bottom. The bar's waiting
		// indicator and message label carry the binding progress.
		add(jPanel1, java.awt.BorderLayout.CENTER);

		cancelBtn.setText("取消");
		cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelBtnActionPerformed(evt);
			}
		});
		nActionPane1.add(cancelBtn);

		bindingBtn.setText("绑定");
		bindingBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bindingBtnActionPerformed(evt);
			}
		});
		nActionPane1.add(bindingBtn);

		add(nActionPane1, java.awt.BorderLayout.SOUTH);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Clears scanning before hiding, so a running scan thread leaves its loop at its next check.
	 */
	private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
		scanning = false;
		JDialogTool.hideJDialog(this);
	}//GEN-LAST:event_cancelBtnActionPerformed

	/**
	 * Requires a passed PIN check. The key ID is taken from the table model's rows, not from
	 * hwKeyInfos, and if no row has key "ID" the hwKeyId field stays unset. The binding state is
	 * always the name of BindingState.id.
	 */
	private void bindingBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bindingBtnActionPerformed
		if (!this.isCheckUserPin){
			NLabelMessageTool.errorMessage(jLabel1,"未进行用户Pin码验证，暂不能进行绑定操作。请点击“验证pin”按钮进行验证。");
			return;
		}
		UserHWKeyBindingInfo userHWkeyBindingInfo = new UserHWKeyBindingInfo();
		userHWkeyBindingInfo.setBindingState(BindingState.id.name());
		if (bindingIDRadioBtn.isSelected()){
			userHWkeyBindingInfo.setBindingType("ID");
		}
		String keyType = (String)keyTypeCb.getSelectedItem();
		List<HWKeyInfo> list = keyInfoListTableModel.getDatas();
		// An empty or null table means no scan loaded any data. The indeterminate progress bar is
		// stopped and hidden before the error text is shown, so the bar is not left running.
		if (list ==null || list.isEmpty()){
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getMsgLabel().setVisible(true);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "未扫描到相关设备");
			return;
		}else{
			for (HWKeyInfo info : list){
				if (info.getKey().equals("ID")){
					userHWkeyBindingInfo.setHwKeyId(info.getValue());
					break;
				}
			}
		}
		userHWkeyBindingInfo.setHwKeyType(keyType);
		// A missing user is sent as an empty id rather than null.
		if (selectedUser !=null)
			userHWkeyBindingInfo.setUserId(selectedUser.getId());
		else
			userHWkeyBindingInfo.setUserId("");
		// Asynchronous from here on. The listener's onStart disables the bind and cancel buttons
		// while the request runs.
		this.addHWKeyBindingInofAgent.startAddHWKeyBindingInfo(userHWkeyBindingInfo);
	}//GEN-LAST:event_bindingBtnActionPerformed

	/**
	 * Retry button on the CONTENT card. scanning is set first so a new thread's loop runs. If an
	 * earlier thread is still alive, startScanningForET199 returns and that thread keeps going.
	 */
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
		this.scanning = true;
		cardKeyInfoLayout.show("WAIT");
		if ("ET199AUTO".equals(this.keyTypeCb.getSelectedItem())){
			startScanningForET199();
		}
	}//GEN-LAST:event_jButton1ActionPerformed

	/**
	 * Closing the PIN dialog stops the scan loop and brings back the table. The bind button is
	 * enabled only if an earlier check or reset passed; otherwise it is disabled and the status
	 * line explains why.
	 */
	private void cancelBtn1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelBtn1ActionPerformed
		scanning = false;
		JDialogTool.hideJDialog(checkPinPane);
		cardKeyInfoLayout.show("TABLE");
		if (!this.isCheckUserPin){
			NLabelMessageTool.errorMessage(jLabel1,"未进行用户Pin码验证，暂不能进行绑定操作。请点击“验证pin”按钮进行验证。");
			this.bindingBtn.setEnabled(false);
		}else
			this.bindingBtn.setEnabled(true);
	}//GEN-LAST:event_cancelBtn1ActionPerformed

	/**
	 * Verifies the PIN synchronously inside this handler. On failure the dialog stays open for
	 * another try. On success it clears scanning, which stops the scan loop that keeps rescanning
	 * after a find, then unlocks binding and closes the dialog.
	 */
	private void checkBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBtnActionPerformed
		nActionPane2.getWaitingProcess().setIndeterminate(true);
		nActionPane2.getWaitingProcess().setVisible(true);
		NLabelMessageTool.infoMessage(nActionPane2.getMsgLabel(), "正在验证...");
		nActionPane2.getMsgLabel().setVisible(true);
		String pin = new String(userPinTxtFd.getPassword());
		// This dialog is only opened once hwKeyInfos is non-empty, so the list is not null here,
		// though keyId can still be null if no entry has key "ID".
		String keyId = getKeyId(hwKeyInfos);
		boolean b = HWKeyScanningUtil.verifyET199UserPin(keyId, pin);
		nActionPane2.getWaitingProcess().setVisible(false);
		nActionPane2.getWaitingProcess().setIndeterminate(false);
		if (!b){
			NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(),"pin码输入有误，请重试！");
		}else{
			NLabelMessageTool.goodNewsMessage(nActionPane2.getMsgLabel(), "验证成功！");
			scanning = false;
			isCheckUserPin = true;
			bindingBtn.setEnabled(true);
			JDialogTool.hideJDialog(checkPinPane);
			cardKeyInfoLayout.show("TABLE");
		}
	}//GEN-LAST:event_checkBtnActionPerformed

	/**
	 * Reopens the PIN dialog from the last scan result without rescanning. It sets scanning and
	 * shows the WAIT card; cancel or a passed check reverses both. Key types other than ET199AUTO
	 * are ignored.
	 */
	private void checkPinBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPinBtnActionPerformed
		if ("ET199AUTO".equals(this.keyTypeCb.getSelectedItem())){
			if(hwKeyInfos ==null || hwKeyInfos.isEmpty()){
				NLabelMessageTool.errorMessage(jLabel1, "未扫描到相关设备信息，不能进行pin码验证");
				return;
			}else{
				this.scanning = true;
				cardKeyInfoLayout.show("WAIT");
				userPinTxtFd.setText("");
				nActionPane2.getMsgLabel().setVisible(false);
				JDialogTool.showJDialog(this, checkPinPane, "输入认证用户Pin码", 400, 170);
			}
		}
	}//GEN-LAST:event_checkPinBtnActionPerformed

	/**
	 * The rescan button takes the same path as picking a key type.
	 */
	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
		startScanning();
	}//GEN-LAST:event_jButton2ActionPerformed

	/**
	 * Opens the reset dialog only when a scan result exists. It first clears the previous entry
	 * and hides the old status message.
	 */
	private void resetPinBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetPinBtnActionPerformed
		if ("ET199AUTO".equals(this.keyTypeCb.getSelectedItem())){
			if(hwKeyInfos ==null || hwKeyInfos.isEmpty()){
				NLabelMessageTool.errorMessage(jLabel1, "未扫描到相关设备信息，不能重置pin码");
				return;
			}else{
				userPinTxtFd1.setText("");
				nActionPane3.getMsgLabel().setVisible(false);
				JDialogTool.showJDialog(this, resetPinPane, "重置用户Pin码", 400, 170);
			}
		}
	}//GEN-LAST:event_resetPinBtnActionPerformed

	/**
	 * Unlike closing the PIN check dialog, this leaves scanning, the shown card and the bind
	 * button unchanged.
	 */
	private void cancelBtn2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelBtn2ActionPerformed
		JDialogTool.hideJDialog(resetPinPane);
	}//GEN-LAST:event_cancelBtn2ActionPerformed

	/**
	 * Accepts exactly eight characters. For example, "1234567" fails the length test and shows the
	 * eight-character error without touching the key. A passed reset counts as a PIN check and
	 * unlocks binding, but unlike the check handler it does not clear scanning.
	 */
	private void checkBtn1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBtn1ActionPerformed
		nActionPane3.getWaitingProcess().setIndeterminate(true);
		nActionPane3.getWaitingProcess().setVisible(true);
		NLabelMessageTool.infoMessage(nActionPane3.getMsgLabel(), "正在重置...");
		nActionPane3.getMsgLabel().setVisible(true);
		String pin = new String(userPinTxtFd1.getPassword());
		if (!StringUtil.isEmpty(pin) && pin.length() == 8) {
			String keyId = getKeyId(hwKeyInfos);
			boolean b = HWKeyScanningUtil.resetET199UserPin(keyId, pin);
			nActionPane3.getWaitingProcess().setVisible(false);
			nActionPane3.getWaitingProcess().setIndeterminate(false);
			if (!b) {
				NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(), "pin码输入有误，请重试！");
			} else {
				NLabelMessageTool.goodNewsMessage(nActionPane3.getMsgLabel(), "重置成功！");
				isCheckUserPin = true;
				bindingBtn.setEnabled(true);
				JDialogTool.hideJDialog(resetPinPane);
				cardKeyInfoLayout.show("TABLE");
			}
		}else{
			nActionPane3.getWaitingProcess().setVisible(false);
			nActionPane3.getWaitingProcess().setIndeterminate(false);
			NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(), "pin码必须为八位字符！");
		}
	}//GEN-LAST:event_checkBtn1ActionPerformed

    /**
     * Replaces the placeholder models. Selecting index 0 after the model swap may fire the item
     * listener and so start the first scan.
     */
    private void initModel(){
		keyInfoListTableModel = new KeyInfoListTableModel();
		this.keyInfoTable.setModel(keyInfoListTableModel);
		keyTyepModel.add("ET199AUTO");
		keyTypeCb.setModel(keyTyepModel);
		keyTypeCb.setSelectedIndex(0);
	}

	private void startScanningForET199(){
		// Each call starts a separate thread unless the previous one is still running. The thread
		// reads the shared scanning flag and writes hwKeyInfos, so clearing scanning is the only
		// way to stop it early. It stops within one two second pause of the flag changing.
		if (scanThread != null && scanThread.isAlive()){
			return;
		}
		scanThread = new Thread(getClass().getName() + "-Thread") {
            @Override
            public void run() {
				// Milliseconds slept so far. It only grows after an uninterrupted sleep, so an
				// interrupt stretches the scan beyond the budget.
				int times = 0;
				runOnEdt(new Runnable() {
					public void run() {
						jLabel1.setText("扫描设备中...");
					}
				});
				while (scanning) {
					// An exact match works because times grows in steps of 2000 and the budget is
					// a multiple of 2000. On timeout the table card is shown along with a retry
					// message.
					if (times == scanningTime){
						runOnEdt(new Runnable() {
							public void run() {
								cardKeyInfoLayout.show("TABLE");
								NLabelMessageTool.errorMessage(jLabel1,"未扫描到相关设备信息，请重试");
							}
						});
						break;
					}
					try {
						// A count of zero or less ends the thread immediately without clearing
						// scanning, unlike the empty-result case below.
						int nDevCount = ET199.Enum();
						if (nDevCount <= 0){
							runOnEdt(new Runnable() {
								public void run() {
									NLabelMessageTool.errorMessage(jLabel1,"设备信息有误，请重试");
									//退出
									cardKeyInfoLayout.show("TABLE");
								}
							});
							return;
						}
						//表示获取key的信息
						hwKeyInfos = HWKeyScanningUtil.startScanningHWKey("ET199AUTO");
						// A final local lets the Runnables see this pass's list even if a later
						// pass reassigns the field.
						final List<HWKeyInfo> scanned = hwKeyInfos;
						runOnEdt(new Runnable() {
							public void run() {
								cardKeyInfoLayout.show("TABLE");
							}
						});
						// A found key loads the table and opens the PIN dialog. The loop does not
						// break here, so it rescans every two seconds until scanning is cleared or
						// the budget runs out.
						if (scanned != null && !scanned.isEmpty()) {
							runOnEdt(new Runnable() {
								public void run() {
									NLabelMessageTool.goodNewsMessage(jLabel1, "扫描设备成功！");
									keyInfoListTableModel.setDatas(scanned);
									userPinTxtFd.setText("");
									nActionPane2.getWaitingProcess().setVisible(false);
									nActionPane2.getWaitingProcess().setIndeterminate(false);
									nActionPane2.getMsgLabel().setVisible(false);
									JDialogTool.showJDialog(AddBindingInfoPanel.this, checkPinPane, "输入认证用户Pin码", 400, 170);
								}
							});
						} else {
							// An empty or null result clears scanning as well as breaking, so a
							// later loop needs scanning set to true again.
							scanning = false;
							runOnEdt(new Runnable() {
								public void run() {
									NLabelMessageTool.errorMessage(jLabel1, "设备信息有误，请重试");
								}
							});
							break;
						}
					} catch (ET_EXCEPTION ex) {
						ex.printStackTrace();
					}
					try {
						Thread.sleep(2000);
						times += 2000;
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			};
		};
		scanThread.start();
	}

	/**
	 * Runs r directly when already on the event thread, because invokeAndWait cannot be called
	 * from that thread. Otherwise it blocks the scan thread until r has run, so UI steps happen in
	 * the order they were posted. Exceptions are printed and swallowed.
	 */
	private void runOnEdt(Runnable r){
		if (SwingUtilities.isEventDispatchThread()){
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the WAIT card for any key type but starts a thread only for ET199AUTO. scanning is set
	 * to true first, so a loop that an earlier cancel stopped runs again.
	 */
	private void startScanning(){
		cardKeyInfoLayout.show("WAIT");
		if ("ET199AUTO".equals(this.keyTypeCb.getSelectedItem())){
			this.scanning = true;
			startScanningForET199();
		}
	}

	/**
	 * Only SELECTED events start a scan. Changing the selection also fires DESELECTED for the old
	 * item, which is ignored, so one change starts one scan.
	 */
	private void initListener(){
		this.addHWKeyBindingInofAgent.addListener(this.addHWKeyBindingInfoLis);
		this.keyTypeCb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED){
					startScanning();
				}
			}
        });
	}

	/**
	 * Loads the error icon from the classpath and builds the card wrapper that every handler
	 * relies on.
	 */
	private void initUI(){
		this.msgLab.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/ui/resources/error.png")));
		this.cardKeyInfoLayout = new CardLayoutWrapper(keyInfoPanel);
	}
	/**
	 * 增加用户HWKey绑定信息结果监听
	 */
	private AbstractAgentListener<UserHWKeyBindingInfo> addHWKeyBindingInfoLis = new AbstractAgentListener<UserHWKeyBindingInfo>() {
        // Locks both bottom buttons for the length of the request. onFailed unlocks them again,
        // while onSucceed leaves them locked as the dialog closes.
        public void onStart() {
            NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), "正在绑定认证...");
			nActionPane1.getMsgLabel().setVisible(true);
            nActionPane1.getWaitingProcess().setVisible(true);
			nActionPane1.getWaitingProcess().setIndeterminate(true);
			bindingBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
        }
        // Stops the progress bar and shows the success message. The dialog is hidden afterwards by
        // the delay thread below.
        @Override
		public void onSucceed(UserHWKeyBindingInfo info) {
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "绑定认证成功！");
			nActionPane1.getMsgLabel().setVisible(true);
			// The helper thread waits with a TimeFairy of 1000 ms and then hides the dialog from
			// the event thread, so the success message is set before it closes.
			Thread delayChange = new Thread(new Runnable() {
				public void run() {
					new TimeFairy(1000L).sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							JDialogTool.hideJDialog(AddBindingInfoPanel.this);
						}
					});
				}
			});
			delayChange.start();
		}
		// Shows the agent's message as given and unlocks the buttons so the user can retry or
		// cancel. isCheckUserPin stays set, so a retry needs no new PIN check.
		public void onFailed(int errCode, String errMsg) {
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), errMsg);
			bindingBtn.setEnabled(true);
			cancelBtn.setEnabled(true);
		}
    };
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton bindingBtn;
	private javax.swing.JRadioButton bindingIDRadioBtn;
	private javax.swing.JButton cancelBtn;
	private javax.swing.JButton cancelBtn1;
	private javax.swing.JButton cancelBtn2;
	private javax.swing.JButton checkBtn;
	private javax.swing.JButton checkBtn1;
	private javax.swing.JButton checkPinBtn;
	/**
	 * Not a child of this panel. checkPinBtnActionPerformed and the scan thread host it in a
	 * dialog, and cancelBtn1 and checkBtn hide it.
	 */
	private javax.swing.JPanel checkPinPane;
	private com.mitavio.ui.FailureInfoPanel failureInfoPanel1;
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	/**
	 * Status line above the key info area, showing scan and PIN messages.
	 */
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private com.mitavio.ui.FailureInfoPanel keyInfoFailureInfoPanel;
	private javax.swing.JLabel keyInfoLbl;
	private javax.swing.JPanel keyInfoPanel;
	private javax.swing.JScrollPane keyInfoScrllPanel;
	private javax.swing.JTable keyInfoTable;
	private com.mitavio.ui.WaitingPanel keyInfoWaitingInfoPanel;
	private javax.swing.JComboBox keyTypeCb;
	private javax.swing.JLabel msgLab;
	private com.mitavio.ui.NActionPane nActionPane1;
	private com.mitavio.ui.NActionPane nActionPane2;
	private com.mitavio.ui.NActionPane nActionPane3;
	private javax.swing.JButton resetPinBtn;
	/**
	 * Not a child of this panel. resetPinBtnActionPerformed hosts it in a dialog, and cancelBtn2
	 * and checkBtn1 hide it.
	 */
	private javax.swing.JPanel resetPinPane;
	private javax.swing.JLabel selectedKeyTypeLbl;
	private javax.swing.JRadioButton useCeRadioBtn;
	private javax.swing.JPasswordField userPinTxtFd;
	private javax.swing.JPasswordField userPinTxtFd1;
	private com.mitavio.ui.WaitingPanel waitingPanel1;
	// End of variables declaration//GEN-END:variables

}
