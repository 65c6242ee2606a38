/*
 * Collects the subject fields and a validity period for a new root certificate, checks them
 * locally, and asks the server to create it through CertAgent. The create button's handler
 * validates the required fields and the country code. It then builds a Cert that starts now and
 * ends the chosen number of years later, and hands it to the agent. The agent reports back through
 * createCertLis, whose callbacks update the waiting indicator and message in nActionPane1 and
 * enable or disable both buttons on the event thread. On success the dialog closes after a short
 * pause; on failure the error is shown and the buttons come back so the user can retry.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.TextHinter;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.agent.CertAgent;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.swing.SwingUtilities;

/**
 * 生成根证书面板：填写证书名称、组织机构、单位、国家、省市、地址和有效期，
 * 通过 CertAgent.startCreateCert 让服务器生成自签名的根证书，成功后关闭所在对话框。
 */
public class CreateCertPanel extends javax.swing.JPanel {

    /**
     * One agent per panel; its only listener is registered in initListener, so every request made
     * from this panel reports to createCertLis.
     */
    private CertAgent createCertAgent = new CertAgent();
    /**
     * Filled only in initModel, in array order, which lets createBtnActionPerformed use the
     * selected index directly as an index into VALIDITY_YEARS.
     */
    private SimpleObjectListModel<String> validityModel = new SimpleObjectListModel<String>();

    /**
     * 有效期选项对应的年数，与 validityModel 中的项一一对应
     */
    private static final int[] VALIDITY_YEARS = {5, 10, 20, 30};

    public CreateCertPanel() {
        // Order matters: the later three calls use components created by initComponents, and
        // initListener registers the listener field, which its field initializer has already set.
        initComponents();
        initUI();
        initModel();
        initListener();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        nameTxf = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        organizationTxf = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        unitTxf = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        countryTxf = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        cityTxf = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        addressTxf = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        validityCb = new javax.swing.JComboBox();
        jLabel8 = new javax.swing.JLabel();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        cancelBtn = new javax.swing.JButton();
        createBtn = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(12, 12, 6, 12));

        jLabel1.setText("证书名称：");

        jLabel2.setText("组织机构：");

        jLabel3.setText("单位名称：");

        jLabel4.setText("国家：");

        jLabel5.setText("省(市)：");

        jLabel6.setText("地址：");

        jLabel7.setText("有效期：");

        // These placeholder items are replaced by validityModel in initModel.
        validityCb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel8.setForeground(new java.awt.Color(120, 120, 120));
        jLabel8.setText("<html>国家请填写两位字母的国家代码，如 CN。根证书生成后用于为用户颁发证书。</html>");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6)
                    .addComponent(jLabel7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nameTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                    .addComponent(organizationTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                    .addComponent(unitTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                    .addComponent(countryTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                    .addComponent(cityTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                    .addComponent(addressTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                    .addComponent(validityCb, 0, 270, Short.MAX_VALUE)
                    .addComponent(jLabel8, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(nameTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(organizationTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(unitTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(countryTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(cityTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(addressTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(validityCb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel8)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(jPanel1, java.awt.BorderLayout.CENTER);

        cancelBtn.setText("取消");
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(cancelBtn);

        createBtn.setText("生成");
        createBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(createBtn);

        add(nActionPane1, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void initUI() {
        // The documents are replaced before the default country is written, because setDocument
        // swaps in a new document and any earlier text would be lost. The country field is built
        // with 2, matching the two-letter check made on create.
        nameTxf.setDocument(new JTextFieldLimit(64));
        organizationTxf.setDocument(new JTextFieldLimit(64));
        unitTxf.setDocument(new JTextFieldLimit(64));
        countryTxf.setDocument(new JTextFieldLimit(2));
        cityTxf.setDocument(new JTextFieldLimit(64));
        addressTxf.setDocument(new JTextFieldLimit(128));
        countryTxf.setText("CN");
        new TextHinter("必填项", nameTxf);
        new TextHinter("必填项", organizationTxf);
        new TextHinter("必填项", unitTxf);
        new TextHinter("两位字母代码，如 CN", countryTxf);
        // The action pane starts with its progress indicator and message label hidden; showError
        // and the listener show them when there is something to report.
        nActionPane1.getWaitingProcess().setIndeterminate(false);
        nActionPane1.getWaitingProcess().setVisible(false);
        nActionPane1.getMsgLabel().setVisible(false);
    }

    private void initModel() {
        // Items are added after the model is set, with labels like "5年" for 5. Index 1 is then
        // selected, which makes 10 years the default.
        validityCb.setModel(validityModel);
        for (int years : VALIDITY_YEARS) {
            validityModel.add(years + "年");
        }
        validityCb.setSelectedIndex(1);
    }

    private void initListener() {
        // Registered once, at construction.
        createCertAgent.addListener(createCertLis);
    }

    /**
     * Used both for local validation errors and for server failures. It stops and hides the
     * indicator and shows the message label, but leaves the buttons as they are; the failure
     * callback re-enables them itself.
     */
    private void showError(String msg) {
        nActionPane1.getWaitingProcess().setIndeterminate(false);
        nActionPane1.getWaitingProcess().setVisible(false);
        nActionPane1.getMsgLabel().setVisible(true);
        NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), msg);
    }

    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
        // Only hides the dialog. While a request runs, this button is disabled by onStart, so it
        // cannot be pressed.
        JDialogTool.hideJDialog(this);
    }//GEN-LAST:event_cancelBtnActionPerformed

    private void createBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_createBtnActionPerformed
        // Only name, organization, unit and country are checked; city and address may be empty and
        // are stored trimmed as they are.
        String name = nameTxf.getText().trim();
        String organization = organizationTxf.getText().trim();
        String unit = unitTxf.getText().trim();
        // Uppercased before the check, so "cn" is accepted and stored as "CN", while "C1" or a
        // single letter fails.
        String country = countryTxf.getText().trim().toUpperCase();
        if (name.isEmpty()) {
            showError("证书名称不能为空！");
            return;
        }
        if (organization.isEmpty()) {
            showError("组织机构不能为空！");
            return;
        }
        if (unit.isEmpty()) {
            showError("单位名称不能为空！");
            return;
        }
        if (!country.matches("[A-Z]{2}")) {
            showError("国家须为两位字母的国家代码！");
            return;
        }

        // The same Date serves as the start time and as the base for the end time, so with 10
        // years selected the end is the same moment ten calendar years later.
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        int idx = validityCb.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected; that case falls back to the first
        // entry, 5 years.
        c.add(Calendar.YEAR, VALIDITY_YEARS[idx < 0 ? 0 : idx]);

        Cert cert = new Cert();
        // The id is a random UUID string generated on the client.
        cert.setId(UUID.randomUUID().toString());
        cert.setName(name);
        // A root certificate is self-signed: it is its own issuer.
        cert.setIssuer(name);
        // With no current user in the client context, the cert is sent without a user id.
        USMSUser curUser = UsmsClientContext.getCurrUser();
        if (curUser != null) {
            cert.setUserId(curUser.getId());
        }
        cert.setOrganizationName(organization);
        cert.setUnitName(unit);
        cert.setCountryName(country);
        cert.setCitiesAndProvince(cityTxf.getText().trim());
        cert.setAddress(addressTxf.getText().trim());
        cert.setStartTime(now);
        cert.setEndTime(c.getTime());
        // Both flags get the same fixed values for every certificate created here.
        cert.setUserCertStatus(false);
        cert.setValidState(true);
        // The outcome arrives later through createCertLis. Validation failures return before this
        // point, so for them no request is made and the buttons are never disabled.
        createCertAgent.startCreateCert(cert);
    }//GEN-LAST:event_createBtnActionPerformed

    private AbstractAgentListener<Cert> createCertLis = new AbstractAgentListener<Cert>() {

        @Override
        public void onStart() {
            // The callbacks come from the agent, so all Swing work is queued to the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), "正在生成根证书...");
                    nActionPane1.getMsgLabel().setVisible(true);
                    nActionPane1.getWaitingProcess().setVisible(true);
                    nActionPane1.getWaitingProcess().setIndeterminate(true);
                    // Both buttons stay off during the request, so it cannot be sent twice.
                    createBtn.setEnabled(false);
                    cancelBtn.setEnabled(false);
                }
            });
        }

        @Override
        public void onSucceed(Cert cert) {
            // The buttons are not re-enabled on success, because the dialog is closed afterwards.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    nActionPane1.getWaitingProcess().setIndeterminate(false);
                    nActionPane1.getWaitingProcess().setVisible(false);
                    NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "根证书生成成功！");
                }
            });
            // Lets the success message be seen before the dialog closes.
            new TimeFairy(1000L).sleepIfNecessary();
            // This close is queued after the pause, which runs outside the queued Runnables, so
            // the event thread is free to paint the success message before the dialog closes.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JDialogTool.hideJDialog(CreateCertPanel.this);
                }
            });
        }

        @Override
        public void onFailed(final int errorCode, final String message) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Both buttons come back so the user can correct the fields and try again, or
                    // cancel. The server's message is shown as it is.
                    showError(message);
                    createBtn.setEnabled(true);
                    cancelBtn.setEnabled(true);
                }
            });
        }
    };

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField addressTxf;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JTextField cityTxf;
    private javax.swing.JTextField countryTxf;
    private javax.swing.JButton createBtn;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private com.mitavio.ui.NActionPane nActionPane1;
    private javax.swing.JTextField nameTxf;
    private javax.swing.JTextField organizationTxf;
    private javax.swing.JTextField unitTxf;
    private javax.swing.JComboBox validityCb;
    // End of variables declaration//GEN-END:variables
}
