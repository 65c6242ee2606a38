/*
 * Collects the name, identifier and description of the module being added and keeps them in the
 * module object stored in the wizard context. initGuide finds or creates that module and the role
 * list in the context. onShow copies the module's values into the fields, and onNext and onBack
 * copy the fields back through saveData, so input survives moving between steps. onNext then
 * returns the result of validateData, which checks for empty values, the identifier's characters,
 * and clashes with the module list stored under CONTEXT_ALL_MODULES. initGuide has to run before
 * onShow, because onShow reads curModule.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.add;

import com.mitavio.ui.TextHinter;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.NTitledRoundSideUI;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSModuleAccessConfig;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;
import com.mitavio.wizard.WizardContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.border.EmptyBorder;

/**
 * 添加模块向导的第一步：填写模块名称、模块标识和描述。
 * initGuide 新建要添加的模块（USMSModule）和空的角色列表，放入向导上下文，后面的接入、权限、
 * 角色和完成步骤都从上下文中读取它们。
 */
public class BasicInfoStep extends javax.swing.JPanel implements GuideStep {

    /**
     * Set in initGuide and null until then; validateData reads the full module list through it.
     */
    private WizardContext context = null;
    /**
     * The same object that is held in the context under CONTEXT_MODULE, so writing to it is how
     * this step hands its values to the later steps.
     */
    private USMSModule curModule = null;

    /**
     * 模块标识只允许字母、数字、下划线、点和中划线
     */
    private static final String MID_PATTERN = "[A-Za-z0-9_.\\-]+";

    /**
     * Creates new form BasicInfoStep
     */
    public BasicInfoStep() {
        // initComponents must run first, because initUI changes borders, texts and documents on
        // the components it creates.
        initComponents();
        initUI();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        basicInfoPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        nameTxf = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        midTxf = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        descTxA = new javax.swing.JTextArea();
        jLabel4 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        jLabel1.setText("模块名称：");

        nameTxf.setText("jTextField1");

        jLabel2.setText("模块标识：");

        midTxf.setText("jTextField2");

        jLabel3.setText("模块描述：");

        descTxA.setColumns(20);
        descTxA.setLineWrap(true);
        descTxA.setRows(5);
        descTxA.setWrapStyleWord(true);
        jScrollPane1.setViewportView(descTxA);

        jLabel4.setForeground(new java.awt.Color(120, 120, 120));
        jLabel4.setText("<html>模块标识是模块服务器登录时使用的唯一标识，只能由字母、数字、下划线、点和中划线组成，添加后不能修改。</html>");

        javax.swing.GroupLayout basicInfoPanelLayout = new javax.swing.GroupLayout(basicInfoPanel);
        basicInfoPanel.setLayout(basicInfoPanelLayout);
        basicInfoPanelLayout.setHorizontalGroup(
            basicInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(basicInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(basicInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(basicInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nameTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addComponent(midTxf, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addComponent(jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE))
                .addContainerGap())
        );
        basicInfoPanelLayout.setVerticalGroup(
            basicInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(basicInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(basicInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(nameTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(basicInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(midTxf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(basicInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(43, Short.MAX_VALUE))
        );

        add(basicInfoPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel basicInfoPanel;
    private javax.swing.JTextArea descTxA;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField midTxf;
    private javax.swing.JTextField nameTxf;
    // End of variables declaration//GEN-END:variables

    private void initUI() {
        basicInfoPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        basicInfoPanel.setUI(new NTitledRoundSideUI(getClass().getResource("/com/mitavio/usm/client/res/module.png"), "模块基本属性"));
        // Clears the designer placeholder texts.
        nameTxf.setText("");
        midTxf.setText("");
        descTxA.setText("");
        // The documents are replaced after the texts are cleared, and each field gets a
        // JTextFieldLimit built with its own number: 64 for the name, 32 for the identifier and
        // 255 for the description.
        nameTxf.setDocument(new JTextFieldLimit(64));
        midTxf.setDocument(new JTextFieldLimit(32));
        descTxA.setDocument(new JTextFieldLimit(255));
        new TextHinter("必填项", nameTxf);
        new TextHinter("必填项", midTxf);
    }

    /**
     * Writes the fields into the module in the context. Called on leaving the step either way.
     */
    private void saveData() {
        // Values are trimmed before they are stored, so "  crm " is saved as "crm". Because onNext
        // calls this before validateData, the module holds the fields' values even when validation
        // then rejects them.
        curModule.setName(nameTxf.getText().trim());
        curModule.setMid(midTxf.getText().trim());
        curModule.setDescription(descTxA.getText().trim());
    }

    /**
     * Checks the input against the modules already in the system (the list the wizard was opened
     * with), so that the server is not asked to add a module it would refuse.
     */
    private boolean validateData() {
        // The checks run in a fixed order and stop at the first failure. That failure shows one
        // error dialog and moves focus to the field at fault. The order is: empty name, empty
        // identifier, identifier pattern, then clashes with existing modules.
        String name = nameTxf.getText().trim();
        String mid = midTxf.getText().trim();
        if (name.isEmpty()) {
            UIUtilities.errorDlg(this, "模块名称不能为空！");
            nameTxf.requestFocusInWindow();
            return false;
        }
        if (mid.isEmpty()) {
            UIUtilities.errorDlg(this, "模块标识不能为空！");
            midTxf.requestFocusInWindow();
            return false;
        }
        // matches requires the whole string to fit the pattern, so "crm-core.v2" passes while "crm
        // core" fails on the space.
        if (!mid.matches(MID_PATTERN)) {
            UIUtilities.errorDlg(this, "模块标识只能由字母、数字、下划线、点和中划线组成！");
            midTxf.requestFocusInWindow();
            return false;
        }
        // When no list is stored under this key, the clash checks are skipped and only the checks
        // above apply.
        List<USMSModule> allModules = (List<USMSModule>) context.getValue(AddModuleWizardPanel.CONTEXT_ALL_MODULES);
        if (allModules != null) {
            for (USMSModule m : allModules) {
                // Identifiers clash regardless of case, so "CRM" is refused when "crm" exists,
                // while names must match exactly, so "CRM" and "crm" can both be names. Each
                // module is tested for the identifier before the name, so the first clashing
                // module in the list decides which message appears.
                if (mid.equalsIgnoreCase(m.getMid())) {
                    UIUtilities.errorDlg(this, "模块标识“" + mid + "”已被模块“" + m.getName() + "”使用！");
                    midTxf.requestFocusInWindow();
                    return false;
                }
                if (name.equals(m.getName())) {
                    UIUtilities.errorDlg(this, "模块名称“" + name + "”已存在！");
                    nameTxf.requestFocusInWindow();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs when the step is first shown, before the later steps' initGuide, so the module and the
     * role list are in the context when they look for them.
     */
    @Override
    public void initGuide(Wizard wizard) {
        // A module already in the context is reused, so calling initGuide again keeps what was
        // entered instead of starting over.
        context = wizard.getWizardContext();
        curModule = (USMSModule) context.getValue(AddModuleWizardPanel.CONTEXT_MODULE);
        if (curModule == null) {
            // A new module gets a random UUID string as its id and an access config that is
            // enabled, with the HTTPRPC auth interface type, the NOAUTH auth type and an empty
            // password.
            curModule = new USMSModule();
            // The id is made here because the permission and role steps file their groups,
            // permissions and roles under it before the module reaches the server.
            curModule.setId(UUID.randomUUID().toString());
            USMSModuleAccessConfig accessConfig = new USMSModuleAccessConfig();
            accessConfig.setStatus(USMSModuleAccessConfig.MODULE_ACCESS_STATUS_ENABLED);
            accessConfig.setAuthInterfaceType(USMSModuleAccessConfig.MODULE_ACCESS_AUTH_INTERFACE_TYPE_HTTPRPC);
            accessConfig.setAuthType(USMSModuleAccessConfig.MODULE_ACCESS_AUTH_TYPE_NOAUTH);
            accessConfig.setPassword("");
            curModule.setAccessConfig(accessConfig);
            // The module is stored only when it was created here, so an existing entry is never
            // replaced.
            context.setValue(AddModuleWizardPanel.CONTEXT_MODULE, curModule);
        }
        if (context.getValue(AddModuleWizardPanel.CONTEXT_ROLE_LIST) == null) {
            // A new empty list is stored only when no entry exists, so roles already put in the
            // list are kept.
            context.setValue(AddModuleWizardPanel.CONTEXT_ROLE_LIST, new ArrayList<USMSRole>());
        }
    }

    @Override
    public boolean onNext() {
        // The fields are saved even when validation then fails; the step can be left only if
        // validateData returns true.
        saveData();
        return validateData();
    }

    @Override
    public boolean onBack() {
        // Saves without validating and always allows leaving, so going back never shows an error.
        saveData();
        return true;
    }

    @Override
    public void onShow() {
        // A new module has null values, which are shown as empty fields.
        nameTxf.setText(curModule.getName() == null ? "" : curModule.getName());
        midTxf.setText(curModule.getMid() == null ? "" : curModule.getMid());
        descTxA.setText(curModule.getDescription() == null ? "" : curModule.getDescription());
        nameTxf.requestFocusInWindow();
    }

    @Override
    public String getGuideStepName() {
        return "基本属性";
    }

    @Override
    public String getGuideStepTitle() {
        return "模块基本属性";
    }

    @Override
    public boolean forwardable() {
        return true;
    }

    /**
     * 第一步，没有“上一步”
     */
    @Override
    public boolean backwardable() {
        return false;
    }

    @Override
    public String getCustomizedNextStep() {
        return null;
    }

    @Override
    public String getCustomizedBackStep() {
        return null;
    }
}
