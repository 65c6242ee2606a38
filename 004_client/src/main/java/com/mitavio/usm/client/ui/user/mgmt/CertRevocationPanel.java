/*
 * Asks the user to confirm revoking one Cert, hands it to a CertAgent, and shows the outcome in
 * the action pane. The constructor builds the components, styles the confirm button and registers
 * a listener on the agent. The agent's callbacks drive the UI: on start both buttons are disabled
 * under an indeterminate progress bar; on success a message shows and the enclosing dialog is
 * hidden after a pause; on failure the error shows and the buttons come back.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NComponentStyleTool;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.usm.client.agent.CertAgent;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.model.Cert;
import com.mitavio.util.TimeFairy;

import javax.swing.SwingUtilities;

public class CertRevocationPanel extends javax.swing.JPanel {
	
	/**
	 * Owned by this panel; the constructor registers revoLis on it once.
	 */
	private CertAgent revoAgent = new CertAgent();
	
	/**
	 * Stays null until setCert is called; confirming before then passes null to the agent.
	 */
	private Cert cert;

    public CertRevocationPanel() {
        initComponents();
        // Must follow initComponents, because sureBtn is only created there.
        initUI();
        // revoLis is a field initializer, so it is already set when this runs in the constructor
        // body.
        initListener();
    }
    
    public void setCert(Cert info) {
		this.cert = info;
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

        cancelBtn.setText("\u53d6\u6d88");
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(cancelBtn);

        sureBtn.setText("\u786e\u5b9a");
        sureBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sureBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(sureBtn);

        deletePOPane.add(nActionPane1, java.awt.BorderLayout.PAGE_END);

        // Empty border pads the prompt by 24 above and below and 36 at the sides.
        jPanel4.setBorder(javax.swing.BorderFactory.createEmptyBorder(24, 36, 24, 36));
        jPanel4.setPreferredSize(new java.awt.Dimension(400, 99));

        jLabel11.setText("\u786e\u5b9a\u8981\u4f5c\u5e9f\u8be5\u7528\u6237\u8bc1\u4e66\u5417\uff1f");

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jLabel11)
                .addContainerGap(184, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabel11, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        deletePOPane.add(jPanel4, java.awt.BorderLayout.CENTER);

        add(deletePOPane, java.awt.BorderLayout.CENTER);
    }

    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Only hides the dialog holding this panel; no agent call is made, so nothing is revoked.
        JDialogTool.hideJDialog(this);
    }

    private void sureBtnActionPerformed(java.awt.event.ActionEvent evt) {
    	// Passes whatever cert holds at click time, with no check here; progress and results
    	// arrive through revoLis.
    	revoAgent.startCertRevocation(cert);
    }
    
    private void initUI() {
		NComponentStyleTool.errorStyle(sureBtn);
	}
    
    private void initListener() {
		revoAgent.addListener(revoLis);
	}
    
    private AbstractAgentListener<Cert> revoLis = new AbstractAgentListener<Cert>() {
		@Override
		public void onStart() {
			NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), "正在作废证书...");
			nActionPane1.getMsgLabel().setVisible(true);
			nActionPane1.getWaitingProcess().setVisible(true);
			nActionPane1.getWaitingProcess().setIndeterminate(true);
			// Both buttons stay disabled while the request runs, so a second revocation can't
			// start and the dialog can't be cancelled midway.
			sureBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
		}
		@Override
		public void onSucceed(Cert cert) {
			nActionPane1.getMsgLabel().setVisible(true);
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "证书作废成功！");
			// The one-second wait runs on its own thread so the event thread isn't blocked and the
			// success message stays visible. The close is posted back with invokeLater, and the
			// buttons stay disabled until then.
			new Thread(new Runnable() {
				public void run() {
					new TimeFairy(1000L).sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JDialogTool.hideJDialog(CertRevocationPanel.this);
						}
					});
				}
			}).start();
		}
		@Override
		public void onFailed(int errorCode, String message) {
			nActionPane1.getMsgLabel().setVisible(true);
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), message);
			// Re-enabling lets the user retry with the same cert or cancel.
			sureBtn.setEnabled(true);
			cancelBtn.setEnabled(true);
		}
	};

    private javax.swing.JButton cancelBtn;
    private javax.swing.JPanel deletePOPane;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JPanel jPanel4;
    private com.mitavio.ui.NActionPane nActionPane1;
    private javax.swing.JButton sureBtn;

}
