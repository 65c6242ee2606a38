/*
 * Builds the access step of the add-module wizard. The user picks an access interface and an
 * authentication mode and types a password, while the certificate controls stay disabled. The
 * wizard hands over the shared USMSModule through initGuide. After that, onShow copies its access
 * config into the controls, and onNext or onBack copies the controls back through saveData. The
 * auth combo's listener turns the password field and its show-password box on only while the
 * password mode is selected. Localized NBundle display strings are mapped to the stored values
 * "noauth" and "password" in both directions.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.add;

import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.NTitledRoundSideUI;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;
import com.mitavio.wizard.WizardContext;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.border.EmptyBorder;

public class AccessInfoStep extends javax.swing.JPanel implements GuideStep {

    /**
     * Both fields are null until initGuide runs, so onShow, onNext and onBack all depend on the
     * wizard calling initGuide first.
     */
    public WizardContext context = null;
    public USMSModule curModule = null;
    /**
     * These models replace the placeholder combo models in initModel. The item listener and onNext
     * read the auth selection from authTypeModel rather than asking the combo.
     */
    private SimpleObjectListModel<String> interfaceTypeModel = new SimpleObjectListModel<>();
    private SimpleObjectListModel<String> authTypeModel = new SimpleObjectListModel<>();

    /**
     * The order matters. initComponents must create the widgets before initUI styles them.
     * initModel installs the real models and selects the default "Noauth" entry before any
     * listener exists, so that selection fires nothing. This is why initListener disables the
     * password controls itself.
     */
    public AccessInfoStep() {
        initComponents();
        initUI();
        initModel();
        initListener();
    }

    /**
     * Lays out labels in a trailing-aligned column and inputs in a growing column (minimum 459
     * wide) with GroupLayout. Placeholder texts and items set here are overwritten later, by
     * initUI for the certificate fields and by initModel for both combos.
     */
    private void initComponents() {
        authTypeInfoPanel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        certTxf = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        certPublishTimeTxf = new javax.swing.JTextField();
        jButton3 = new javax.swing.JButton();
        passwordTxf = new javax.swing.JPasswordField();
        jButton4 = new javax.swing.JButton();
        interfaceTypeCmb = new javax.swing.JComboBox<>();
        jLabel10 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        authTypeCmb = new javax.swing.JComboBox<>();

        setLayout(new java.awt.BorderLayout());

        jLabel3.setText("密码：");

        jCheckBox1.setText("显示密码");
        jCheckBox1.setOpaque(false);
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jButton1.setText("生成用户名");

        jButton2.setText("生成密码");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel4.setText("证书：");

        certTxf.setText("jTextField2");

        jLabel1.setText("发放时间：");

        certPublishTimeTxf.setText("jTextField2");

        jButton3.setText("下载证书");

        passwordTxf.setText("jPasswordField1");

        jButton4.setText("请求生成证书");

        // These four placeholder items disappear once initModel calls setModel with
        // interfaceTypeModel.
        interfaceTypeCmb.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        jLabel10.setText("模块接入方式：");

        jLabel12.setText("模块认证方式：");

        authTypeCmb.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        javax.swing.GroupLayout authTypeInfoPanelLayout = new javax.swing.GroupLayout(authTypeInfoPanel);
        authTypeInfoPanel.setLayout(authTypeInfoPanelLayout);
        authTypeInfoPanelLayout.setHorizontalGroup(
            authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(authTypeInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel10)
                    .addComponent(jLabel12)
                    .addComponent(jLabel4)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(interfaceTypeCmb, javax.swing.GroupLayout.Alignment.TRAILING, 0, 459, Short.MAX_VALUE)
                    .addComponent(authTypeCmb, javax.swing.GroupLayout.Alignment.TRAILING, 0, 459, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, authTypeInfoPanelLayout.createSequentialGroup()
                        .addComponent(jButton4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, authTypeInfoPanelLayout.createSequentialGroup()
                        .addComponent(jCheckBox1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 205, Short.MAX_VALUE)
                        .addComponent(jButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2)
                        .addGap(1, 1, 1))
                    .addComponent(passwordTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addComponent(certTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addComponent(certPublishTimeTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE))
                .addContainerGap())
        );
        authTypeInfoPanelLayout.setVerticalGroup(
            authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(authTypeInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(interfaceTypeCmb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(authTypeCmb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(passwordTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2)
                    .addComponent(jCheckBox1))
                .addGap(10, 10, 10)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(certTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(certPublishTimeTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton4)
                    .addComponent(jButton3))
                .addContainerGap(43, Short.MAX_VALUE))
        );

        // The whole form sits in the centre of the step panel's BorderLayout, so it takes all the
        // space the wizard gives the step.
        add(authTypeInfoPanel, java.awt.BorderLayout.CENTER);
    }
    private javax.swing.JComboBox authTypeCmb;
    private javax.swing.JPanel authTypeInfoPanel;
    private javax.swing.JTextField certPublishTimeTxf;
    private javax.swing.JTextField certTxf;
    private javax.swing.JComboBox interfaceTypeCmb;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPasswordField passwordTxf;

    /**
     * An echo char of 0 makes JPasswordField show the typed text. Setting the dot character back
     * hides it again, and it matches the echo char set in initUI.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        if (jCheckBox1.isSelected()) {
            passwordTxf.setEchoChar((char) 0);
        } else {
            passwordTxf.setEchoChar('\u25CF');
        }
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void initUI() {
        // The empty border keeps the title drawn by NTitledRoundSideUI clear of the inner fields.
        authTypeInfoPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        authTypeInfoPanel.setUI(new NTitledRoundSideUI(getClass().getResource("/com/mitavio/usm/client/res/access-info-attr.png"), NBundle.getString("Modify_Title_Access_Type")));
        // 设置密码字段的显示类型
        passwordTxf.setEchoChar('\u25CF');
        // 设置证书字段默认不可用
        jLabel1.setEnabled(false);
        // The certificate label, fields and buttons are disabled and their placeholder texts
        // cleared. No later code in this class enables them again.
        jLabel4.setEnabled(false);
        certTxf.setEnabled(false);
        certTxf.setText("");
        certPublishTimeTxf.setEnabled(false);
        certPublishTimeTxf.setText("");
        jButton3.setEnabled(false);
        jButton4.setEnabled(false);
        // 1. 设置密码字段的最大长度
        passwordTxf.setDocument(new JTextFieldLimit(64));
        // 2. 设置生成用户名，生成密码按钮不可用
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
    }

    /**
     * Despite its name, the flag switches the enabled state, not visibility, of the password field
     * and the show-password box.
     */
    private void setPasswordAuthFieldEnabled(boolean visible) {
        passwordTxf.setEnabled(visible);
        jCheckBox1.setEnabled(visible);
    }

    /**
     * Disables or enables both certificate fields and both certificate buttons together. Every
     * call shown here passes false.
     */
    private void setCertFieldEnabled(boolean visible) {
        certTxf.setEnabled(visible);
        certPublishTimeTxf.setEnabled(visible);
        jButton3.setEnabled(visible);
        jButton4.setEnabled(visible);
    }

    private void initListener() {
        // 默认设置为不可用
        setPasswordAuthFieldEnabled(false);
        setCertFieldEnabled(false);
        // A selection change makes JComboBox fire DESELECTED for the old item and SELECTED for the
        // new one. Only SELECTED is handled, so the fields are updated once per change.
        authTypeCmb.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String value = (String) authTypeModel.getSelectedItem();
                    // Compares against the localized display string, not the stored value
                    // "password". Any other entry, including "Noauth", disables the password
                    // controls. Both branches keep the certificate controls off.
                    if (NBundle.getString("Access_Auth_Type_Password").equals(value)) {
                        setPasswordAuthFieldEnabled(true);
                        setCertFieldEnabled(false);

                    } else {
                        setPasswordAuthFieldEnabled(false);
                        setCertFieldEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Writes the current control values into curModule's access config, so curModule must be set.
     * The status is always set to "enabled", and the password is stored even when the mode is
     * "Noauth".
     */
    private void saveData() {
        curModule.getAccessConfig().setStatus("enabled");
        // 获取密码信息
        String pwStr = new String(passwordTxf.getPassword()).trim();
        curModule.getAccessConfig().setPassword(pwStr);
        // 获取接入方式信息
        curModule.getAccessConfig().setAuthInterfaceType((String) interfaceTypeCmb.getSelectedItem());
        // 获取认证方式信息
        String authTypeStr = (String) authTypeCmb.getSelectedItem();
        // 实际的Bean中的属性值应该设置为：
        if (NBundle.getString("Access_Auth_Type_Noauth").equals(authTypeStr)) {
            curModule.getAccessConfig().setAuthType("noauth");
        } else if (NBundle.getString("Access_Auth_Type_Password").equals(authTypeStr)) {
            curModule.getAccessConfig().setAuthType("password");
        }

        System.out.println("curModule:" + curModule);
    }

    @Override
    public void initGuide(Wizard wizard) {
        // The wizard calls this to give the step its context. The module stored under
        // AddModuleWizardPanel.CONTEXT_MODULE becomes the object saveData writes into.
        context = wizard.getWizardContext();
        curModule = (USMSModule) context.getValue(AddModuleWizardPanel.CONTEXT_MODULE);
    }

    @Override
    public boolean onNext() {
        // Saving happens before the check, so the trimmed input is already in the module even when
        // this returns false.
        saveData();
        String value = (String) authTypeModel.getSelectedItem();
        // The empty check applies only in password mode. For example, a password of three spaces
        // trims to "", which shows the error dialog and returns false. In "Noauth" mode the same
        // input passes.
        if (NBundle.getString("Access_Auth_Type_Password").equals(value)) {
            String pwStr = new String(passwordTxf.getPassword()).trim();
            if (pwStr.isEmpty()) {
                UIUtilities.errorDlg(this, "密码不能为空格或空字符！");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onBack() {
        // Going back saves without the password check, so unfinished input is kept in the module
        // and restored by onShow.
        saveData();
        return true;
    }

    @Override
    public void onShow() {
        // Refreshes the controls from the module each time the step is shown. Values saved by
        // onNext or onBack therefore reappear when the user returns.
        passwordTxf.setText(curModule.getAccessConfig().getPassword());
        interfaceTypeCmb.setSelectedItem(curModule.getAccessConfig().getAuthInterfaceType());
        String authType = curModule.getAccessConfig().getAuthType();
        // This reverses saveData's mapping. Selecting a localized entry fires the item listener,
        // so the password controls follow the restored mode.
        if ("noauth".equals(authType)) {
            authTypeCmb.setSelectedItem(NBundle.getString("Access_Auth_Type_Noauth"));
        } else if ("password".equals(authType)) {
            authTypeCmb.setSelectedItem(NBundle.getString("Access_Auth_Type_Password"));
        } else {
            // For any auth type other than "noauth" or "password", including null, the selection
            // is cleared instead of keeping a stale entry.
            authTypeCmb.setSelectedItem(null);
        }
    }

    @Override
    public String getGuideStepName() {
        // The step name and the step title both use the same "Module_Wizard_Access" bundle key.
        return NBundle.getString("Module_Wizard_Access");
    }

    @Override
    public String getGuideStepTitle() {
        return NBundle.getString("Module_Wizard_Access");
    }

    @Override
    public boolean forwardable() {
        // Both directions are always allowed. Whether the user may actually advance is decided by
        // the return value of onNext.
        return true;
    }

    @Override
    public boolean backwardable() {
        return true;
    }

    @Override
    public String getCustomizedNextStep() {
        // Returning null names no custom step here, either for next or for back.
        return null;
    }

    @Override
    public String getCustomizedBackStep() {
        return null;
    }

    private void initModel() {
        // Both models are installed before items are added, so the combos show exactly these
        // entries. "httprpc" is the only interface type, and the auth combo offers "Noauth" then
        // "Password", starting on "Noauth".
        interfaceTypeCmb.setModel(interfaceTypeModel);
        authTypeCmb.setModel(authTypeModel);
        interfaceTypeModel.add("httprpc");
        interfaceTypeCmb.setSelectedItem("httprpc");
        authTypeModel.add(NBundle.getString("Access_Auth_Type_Noauth"));
        authTypeModel.add(NBundle.getString("Access_Auth_Type_Password"));
        authTypeCmb.setSelectedItem(NBundle.getString("Access_Auth_Type_Noauth"));
    }
}
