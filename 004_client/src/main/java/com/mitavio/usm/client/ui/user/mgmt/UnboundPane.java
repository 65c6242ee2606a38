/*
 * Swing panel that asks the user to confirm removing a hardware key binding and runs the removal
 * through an HWKeyBindingInfoAgent. The binding is supplied through the setter, and the confirm
 * button hands it to the agent. The agent reports progress to a listener registered in the
 * constructor. That listener locks both buttons while the call runs, unlocks them with the error
 * text on failure, and on success shows a message before hiding the dialog about a second later.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NActionPane;
import com.mitavio.ui.NComponentStyleTool;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.usm.client.agent.HWKeyBindingInfoAgent;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.util.TimeFairy;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.SwingUtilities;

/**解除绑定
 * 
 */
public class UnboundPane extends javax.swing.JPanel {

	/**
	 * The listener is added to this agent once, in the constructor, so every removal started from
	 * this pane reports back to the same handler.
	 */
	private HWKeyBindingInfoAgent delAgent = new HWKeyBindingInfoAgent();

	/**
	 * Stays null until the setter is called, and is passed to the agent as it stands.
	 */
	private UserHWKeyBindingInfo userHWKeyBindingInfo;
	
	/**
	 * initComponents must run before initUI, because initUI styles sureBtn, which is only created
	 * there.
	 */
	public UnboundPane() {
		super();
		initComponents();
		initUI();
		initListener();
	}

	public void setUserHWKeyBindingInfo(UserHWKeyBindingInfo userHWKeyBindingInfo) {
		this.userHWKeyBindingInfo = userHWKeyBindingInfo;
	}
			
	private void initComponents() {
		deletePOPane = new javax.swing.JPanel();
		nActionPane1 = new com.mitavio.ui.NActionPane();
		cancelBtn = new javax.swing.JButton();
		sureBtn = new javax.swing.JButton();
		jPanel4 = new javax.swing.JPanel();
		jLabel11 = new javax.swing.JLabel();
		setLayout(new java.awt.BorderLayout());
		deletePOPane.setLayout(new java.awt.BorderLayout());
		cancelBtn.setText("取消");
		cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelBtnActionPerformed(evt);
			}
		});
		nActionPane1.add(cancelBtn);
		sureBtn.setText("确定");
		sureBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				sureBtnActionPerformed(evt);
			}
		});
		nActionPane1.add(sureBtn);
		deletePOPane.add(nActionPane1, java.awt.BorderLayout.PAGE_END);
		
		jPanel4.setBorder(BorderFactory.createEmptyBorder(24, 36, 24, 36));
		jPanel4.setPreferredSize(new java.awt.Dimension(400, 99));
		jLabel11.setText("确定要解除绑定吗？");
		GroupLayout jPanel4Layout = new GroupLayout(
				jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel4Layout.createSequentialGroup().addComponent(jLabel11).addContainerGap(220, Short.MAX_VALUE)));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(jLabel11, 
				GroupLayout.PREFERRED_SIZE, 40,
				GroupLayout.PREFERRED_SIZE));

		deletePOPane.add(jPanel4, java.awt.BorderLayout.CENTER);
		add(deletePOPane, java.awt.BorderLayout.CENTER);
	}

	private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
		JDialogTool.hideJDialog(this);
	}

	private void sureBtnActionPerformed(java.awt.event.ActionEvent evt) {
		// Nothing is disabled here; the buttons lock only once the agent calls onStart.
		delAgent.startDelHWKeyBindingInfo(userHWKeyBindingInfo);
	}
	
	private void initUI() {
		NComponentStyleTool.errorStyle(sureBtn);
	}
	
	private void initListener() {
		delAgent.addListener(deleteRSProtectionOrganizationAgentListener);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initListener registers it.
	 */
	private AbstractAgentListener<UserHWKeyBindingInfo> deleteRSProtectionOrganizationAgentListener = new AbstractAgentListener<UserHWKeyBindingInfo>() {
		public void onStart() {
			NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), "正在解除绑定...");
			nActionPane1.getMsgLabel().setVisible(true);
			nActionPane1.getWaitingProcess().setVisible(true);
			nActionPane1.getWaitingProcess().setIndeterminate(true);
			sureBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
		}
		public void onSucceed(UserHWKeyBindingInfo obj) {
			nActionPane1.getMsgLabel().setVisible(true);
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "解除绑定成功！");
			// A separate thread waits, so the success message stays visible for about 1000 ms
			// without blocking the event thread. invokeLater then hides the dialog back on the
			// event thread.
			new Thread(new Runnable(){
				public void run() {
					new TimeFairy(1000).sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JDialogTool.hideJDialog(UnboundPane.this);
						}
					});
				}
			}).start();
		}
		// Both buttons are enabled again so the user can retry or cancel. The agent's message is
		// shown as it is.
		public void onFailed(int errorCode, String message) {
			nActionPane1.getMsgLabel().setVisible(true);
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), message);
			sureBtn.setEnabled(true);
			cancelBtn.setEnabled(true);
		}
	};

	private javax.swing.JButton cancelBtn;
	private javax.swing.JPanel deletePOPane;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JPanel jPanel4;
	private NActionPane nActionPane1;
	private javax.swing.JButton sureBtn;

}
