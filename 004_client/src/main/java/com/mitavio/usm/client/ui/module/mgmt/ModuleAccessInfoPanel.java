package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.ui.NScrollablePanel;
import com.mitavio.ui.NToolTip;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.NTitledRoundSideUI;
import com.mitavio.ui.layout.BoxLayout2;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.CancelUpdateModuleAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.CancelUpdateModuleAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.LocalUpdateModuleAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.LocalUpdateModuleAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.ModuleAgent;
import com.mitavio.usm.client.util.EquallyChecker;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.client.util.ModifiedAttrLabelUtils;
import com.mitavio.usm.client.util.PojoFieldCompareTool;
import com.mitavio.usm.client.util.TextFieldUtils;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSModuleAccessConfig;
import com.mitavio.util.NazcaFormater;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.beanutils.BeanUtils;

public class ModuleAccessInfoPanel extends javax.swing.JPanel {

    private List<USMSModule> curModules = new ArrayList<USMSModule>();
    
    private List<USMSModule> modifiedModules = new ArrayList<USMSModule>();

    private Map<String, ModuleModifyWrapper> modifiedModuleMap = null;
    private NToolTip interfaceTypeToolTip = null; 
    private NToolTip passwordToolTip = null;
    private NToolTip authTypeToolTip = null;
    private NToolTip intervalToolTip = null;
    
    private CancelUpdateModuleAgent cancelUpdateAgent = new CancelUpdateModuleAgent();
    private LocalUpdateModuleAgent localUpdateModuleAgent = new LocalUpdateModuleAgent();
    private ModuleAgent updateAgent = new ModuleAgent();
    private ModuleAgent updateModuleAccessStatusAgent = new ModuleAgent();
    
    private SimpleObjectListModel<String> interfaceTypeModel = new SimpleObjectListModel<String>();
    private SimpleObjectListModel<String> authTypeModel = new SimpleObjectListModel<String>();

    /** Creates new form ModuleAccessInfoPanel */
    public ModuleAccessInfoPanel(Map<String, ModuleModifyWrapper> modifiedModuleMap) {
        this.modifiedModuleMap = modifiedModuleMap;
        initComponents();
        initUI();
        initModel();
        initListener();
        clearTxfs();
    }
    
    public void addCancelUpdateModuleAgentListener(CancelUpdateModuleAgentListener lis) {
        this.cancelUpdateAgent.addListener(lis);
    }
    
    public void addLocalUpdateModuleAgentListener(LocalUpdateModuleAgentListener lis) {
        this.localUpdateModuleAgent.addListener(lis);
    }
    
    public void addUpdateModuleAgentListener(AbstractAgentListener lis) {
        this.updateAgent.addListener(lis);        
        this.updateModuleAccessStatusAgent.addListener(lis);        
    }
    
    private void initUI() {
        this.jScrollPane1.setBorder(null);
        this.jScrollPane1.getViewport().setBackground(Color.decode("#F5F6F7"));
        this.betterScrollablePanel1.setLayout(new BoxLayout2(this.betterScrollablePanel1, 1));
        this.betterScrollablePanel1.setScrollableWidth(NScrollablePanel.Size.VIEWPORT);
        this.authDetailPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        this.authDetailPanel.setUI(
                new NTitledRoundSideUI(
                getClass().getResource("/com/mitavio/usm/client/res/access-info-status.png"), 
                    NBundle.getString("Modify_Title_Access_Status")));
        this.betterScrollablePanel1.add(this.authDetailPanel);
        
        this.authTypeInfoPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        this.authTypeInfoPanel.setUI(
                new NTitledRoundSideUI(
                getClass().getResource("/com/mitavio/usm/client/res/access-info-attr.png"), 
                    NBundle.getString("Modify_Title_Access_Type")));
        this.betterScrollablePanel1.add(this.authTypeInfoPanel);
        
        this.passwordTxf.setEchoChar('\u25CF');
        
        TextFieldUtils.setTextFieldLabel(this.lastAccessTimeTxf);
        TextFieldUtils.setTextFieldLabel(this.accessTimesTxf);
        TextFieldUtils.setTextFieldLabel(this.accessStatusTxf);

        this.passwordTxf.setDocument(new JTextFieldLimit(64));
        NToolTip.attach(this.jButton1, "为每个选中项生成不同用户名");
        NToolTip.attach(this.jButton2, "为每个选中项生成不同密码");
        this.jButton1.setEnabled(false);
        this.jButton2.setEnabled(false);
        setCertFieldEnabled(false);
        this.updateProcess.setIndeterminate(false);
        this.updateProcess.setVisible(false);
        this.confirmUpdateBtn.setEnabled(false);
        this.cancelUpdateBtn.setEnabled(false);
        this.passwordToolTip = NToolTip.attach(this.passwordTxf, "不能修改多选项");
        this.intervalToolTip =  NToolTip.attach(this.jTextField1, "不能修改多选项");
        this.authTypeToolTip = NToolTip.attach(this.authTypeCmb, "不能修改多选项");
        this.interfaceTypeToolTip = NToolTip.attach(this.interfaceTypeCmb, "不能修改多选项");
    }

    private void initListener() {
        this.updateAgent.addListener(this.updateAgentLis);
        this.updateModuleAccessStatusAgent.addListener(this.updateModuleAccessStatusAgentLis);
        initFieldChangeListener();
    }
    
    private ModuleModifyWrapper getModuleModifyWrapper(USMSModule module) {
        ModuleModifyWrapper mmw = this.modifiedModuleMap.get(module.getId());
        if (mmw == null) {
            mmw = new ModuleModifyWrapper();
            try {
                USMSModule moduleModified = (USMSModule)
                        BeanUtils.cloneBean(module);
                mmw.setModule(moduleModified);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return mmw;
    }
    
    private void initFieldChangeListener() {
        
        this.authTypeCmb.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String value = (String) authTypeModel.getSelectedItem();
                    if (NBundle.getString("Access_Auth_Type_Noauth").equals(value)) {
                        setPasswordAuthFieldEnabled(false);
                        setCertFieldEnabled(false);                        
                    } else if (NBundle.getString("Access_Auth_Type_Password").equals(value)) {
                        setPasswordAuthFieldEnabled(true);
                        setCertFieldEnabled(false);                        
                    }
                    if (curModules.isEmpty() || resetting) {
                        return;
                    }
                    
                    recheckModuleAccessInfo();
                }
            }
        });
        
        this.passwordTxf.getDocument().addDocumentListener(new DocumentListener(){

            public void insertUpdate(DocumentEvent e) {
                if (curModules.isEmpty() || resetting) {
                    return;
                }

                recheckModuleAccessInfo();
            }

            public void removeUpdate(DocumentEvent e) {
                if (curModules.isEmpty() || resetting) {
                    return;
                }
                recheckModuleAccessInfo();
            }

            public void changedUpdate(DocumentEvent e) {
            }
            
        });
        
    }
    
    private void recheckModuleAccessInfo() {
        boolean hasModifiedModule = false;
        for (USMSModule module : this.curModules) {
            ModuleModifyWrapper mmw = this.modifiedModuleMap.get(module.getId());
            String p = new String(passwordTxf.getPassword()).trim();
            String interfaceType = (String) this.interfaceTypeCmb.getSelectedItem();
            String authType = (String) this.authTypeCmb.getSelectedItem();
            if (NBundle.getString("Access_Auth_Type_Noauth").equals(authType)) {
                authType = "noauth";
            } else if (NBundle.getString("Access_Auth_Type_Password").equals(authType)) {
                authType = "password";
            }

            boolean moduleModified = false;            
            
            if (!EquallyChecker.stringEquals(interfaceType, 
                    module.getAccessConfig().getAuthInterfaceType(), true) && 
                    !interfaceType.equals(NBundle.getString("Diff_Value"))) {
                ModifiedAttrLabelUtils.setModified(this.jLabel10);
                    moduleModified = true;                
            } else {
                ModifiedAttrLabelUtils.setDefault(this.jLabel10);
            }

            if (!EquallyChecker.stringEquals(authType, 
                    module.getAccessConfig().getAuthType(), true) && 
                !authType.equals(NBundle.getString("Diff_Value"))) {
                ModifiedAttrLabelUtils.setModified(this.jLabel12);
                    moduleModified = true;                
            } else {
                ModifiedAttrLabelUtils.setDefault(this.jLabel12);
            }

            if (!EquallyChecker.stringEquals(p, 
                    module.getAccessConfig().getPassword(), true) && 
                !p.equals(NBundle.getString("Diff_Value"))) {
                ModifiedAttrLabelUtils.setModified(this.jLabel3);
                    moduleModified = true;                
            } else {
                ModifiedAttrLabelUtils.setDefault(this.jLabel3);
            }

            if (moduleModified) {
                if (mmw == null) {
                    try {
                        mmw = new ModuleModifyWrapper();
                        USMSModule m = (USMSModule)
                                BeanUtils.cloneBean(module);
                        m.setAccessConfig((USMSModuleAccessConfig)
                                BeanUtils.cloneBean(module.getAccessConfig()));
                        mmw.setModule(m);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
                mmw.getModule().getAccessConfig().setPassword(p);
                mmw.getModule().getAccessConfig().setAuthInterfaceType(interfaceType);
                mmw.getModule().getAccessConfig().setAuthType(authType);
                mmw.setAccessInfoModified(true);
                this.modifiedModuleMap.put(mmw.getModule().getId(), mmw);

                hasModifiedModule = true;
            } else {
                if (mmw != null) {
                    mmw.setAccessInfoModified(false);
                    if (!mmw.isAccessInfoModified() && !mmw.isBasicInfoModified()) {
                        this.modifiedModuleMap.remove(module.getId());
                    }
                }
            }

            if (hasModifiedModule) {
                this.confirmUpdateBtn.setEnabled(true);
                this.cancelUpdateBtn.setEnabled(true);
            } else {
                this.confirmUpdateBtn.setEnabled(false);
                this.cancelUpdateBtn.setEnabled(false);
            }
            
            this.localUpdateModuleAgent.localUpdateFinished();
        }        
    }
    
    private void clearTxfs() {
        this.passwordTxf.setText("");
        this.certPublishTimeTxf.setText("");
        this.certTxf.setText("");
    }
    
    private void resetModifiedModules() {
        this.modifiedModules.clear();
        for (USMSModule m : this.curModules) {
            //过滤出已经修改的模块对象
            ModuleModifyWrapper mmw = this.modifiedModuleMap.get(m.getId());
            USMSModule mm = null;
            if (mmw != null) {
                mm = mmw.getModule();
            }
            if (mm == null) {
                this.modifiedModules.add(m);
            } else {
                modifiedModules.add(mm);
            }
        }
    }
    
    private static boolean resetting = false;
    
    public void resetModuleAccessInfo(List<USMSModule> curModules) {
        this.curModules = curModules;
        resetModifiedModules();
        resetting = true;
        this.passwordTxf.setForeground(Color.black);
        this.accessStatusTxf.setForeground(Color.black);
        this.authTypeCmb.setForeground(Color.black);
        this.interfaceTypeCmb.setForeground(Color.black);
        this.authTypeCmb.removeItem(NBundle.getString("Diff_Value"));
        this.interfaceTypeCmb.removeItem(NBundle.getString("Diff_Value"));
        
        if (curModules.isEmpty()) {
            clearTxfs();
            return;
        }

        if (curModules.size() > 1) {
            TextFieldUtils.setTextFieldEdiabtleFalse(this.passwordTxf);
            TextFieldUtils.setTextFieldEdiabtleFalse(jTextField1);
            TextFieldUtils.setTextFieldEdiabtleFalse(this.authTypeCmb);
            TextFieldUtils.setTextFieldEdiabtleFalse(this.interfaceTypeCmb);
            if (this.interfaceTypeToolTip != null) {
                this.interfaceTypeToolTip.enableMe();
            }
            if (this.authTypeToolTip != null) {
                this.authTypeToolTip.enableMe();
            }
            if (this.passwordToolTip != null) {
                this.passwordToolTip.enableMe();
            }
            if (this.intervalToolTip != null) {
                this.intervalToolTip.enableMe();
            }
        } else {
            this.passwordTxf.setEditable(true);
            String authType = (String) this.authTypeModel.getSelectedItem();
            if (NBundle.getString("Access_Auth_Type_Noauth").equals(authType)) {
                setPasswordAuthFieldEnabled(false);
                setCertFieldEnabled(false);
            } else if (NBundle.getString("Access_Auth_Type_Password").equals(authType)) {
                setPasswordAuthFieldEnabled(true);
                setCertFieldEnabled(false);
            }
            this.authTypeCmb.setEnabled(true);
            this.interfaceTypeCmb.setEnabled(true);
            if (this.interfaceTypeToolTip != null) {
                this.interfaceTypeToolTip.disableMe();
            }
            if (this.authTypeToolTip != null) {
                this.authTypeToolTip.disableMe();
            }
            if (this.passwordToolTip != null) {
                this.passwordToolTip.disableMe();
            }
            if (this.intervalToolTip != null) {
                this.intervalToolTip.disableMe();
            } 
        }
        this.confirmUpdateBtn.setEnabled(false);
        this.cancelUpdateBtn.setEnabled(false);
        for (USMSModule m : this.modifiedModules) {
            ModuleModifyWrapper mmw = this.modifiedModuleMap.get(m.getId());
            if (mmw  == null) {
                continue;
            }
            if (mmw.isAccessInfoModified()) {
                this.confirmUpdateBtn.setEnabled(true);
                this.cancelUpdateBtn.setEnabled(true);
                break;
            }
        }


        List<USMSModuleAccessConfig> accessConfigList = new ArrayList<USMSModuleAccessConfig>();
        for (USMSModule m : this.modifiedModules) {
            accessConfigList.add(m.getAccessConfig());
        }

        if (PojoFieldCompareTool.isAllValueEquals(accessConfigList, 
                "authInterfaceType")) {
            this.interfaceTypeCmb.setSelectedItem(
                    this.modifiedModules.get(0).getAccessConfig().
                    getAuthInterfaceType());
        } else {
            TextFieldUtils.setDifferentValueContent(interfaceTypeCmb);
        }

        if (PojoFieldCompareTool.isAllValueEquals(accessConfigList, 
                "authType")) {
            String authType = 
                    this.modifiedModules.get(0).getAccessConfig().
                    getAuthType();
            if ("noauth".equals(authType)) {
                this.authTypeCmb.setSelectedItem(NBundle.getString(
                        "Access_Auth_Type_Noauth"));
            } else if ("password".equals(authType)) {
                this.authTypeCmb.setSelectedItem(NBundle.getString(
                        "Access_Auth_Type_Password"));
            }  
        } else {
            TextFieldUtils.setDifferentValueContent(authTypeCmb);
        }

        if (PojoFieldCompareTool.isAllValueEquals(accessConfigList, "password")) {
            this.passwordTxf.setText(
                    this.modifiedModules.get(0).getAccessConfig().
                    getPassword());
        } else {
            TextFieldUtils.setDifferentValueContent(passwordTxf);
        }

        if (PojoFieldCompareTool.isAllValueEquals(accessConfigList, "interval")) {
            this.jTextField1.setText(new Long(
                    this.modifiedModules.get(0).getAccessConfig().
                    getInterval()).toString());
        } else {
            TextFieldUtils.setDifferentValueContent(jTextField1);
        }


        if (PojoFieldCompareTool.isAllValueEquals(accessConfigList, "status")) {
            if ("enabled".equals(
                    this.modifiedModules.get(0).getAccessConfig().getStatus())) {
                this.accessStatusTxf.setText(NBundle.getString("Access_Status_Enabled"));
                this.enableBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                        "/com/mitavio/usm/client/res/disable-module-access.png")));
                this.enableBtn.setText(NBundle.getString("Disable_Module_Access"));
                this.enableAccessOpType = DISABLE_ACCESS_OP;
            } else if 
                ("disabled".equals(
                    this.modifiedModules.get(0).getAccessConfig().getStatus())) {
                this.accessStatusTxf.setText(NBundle.getString("Access_Status_Disabled"));
                this.enableBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                        "/com/mitavio/usm/client/res/enable-module-access.png")));
                this.enableBtn.setText(NBundle.getString("Enable_Module_Access"));
                this.enableAccessOpType = ENABLE_ACCESS_OP;
            } else {
                this.accessStatusTxf.setText("");
                this.enableBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                        "/com/mitavio/usm/client/res/enable-module-access.png")));
                this.enableBtn.setText(NBundle.getString("Enable_Module_Access"));
                this.enableAccessOpType = ENABLE_ACCESS_OP;                
            }
        } else {
            TextFieldUtils.setDifferentValueContent(accessStatusTxf);
            this.enableBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                    "/com/mitavio/usm/client/res/enable-module-access.png")));
            this.enableBtn.setText(NBundle.getString("Enable_Module_Access"));
            this.enableAccessOpType = ENABLE_ACCESS_OP;
        }

        if (PojoFieldCompareTool.isAllValueEquals(accessConfigList, 
                "accessTimes")) {
            this.accessTimesTxf.setText(new Long(
                    this.modifiedModules.get(0).getAccessConfig().
                    getAccessTimes()).toString());
        } else {
            TextFieldUtils.setDifferentValueContent(accessTimesTxf);
        }

        if (PojoFieldCompareTool.isAllValueEquals(accessConfigList, 
                "lastAccessTime")) {
            this.lastAccessTimeTxf.setText(NazcaFormater.
                    getChineseDateTimeString(
                    this.modifiedModules.get(0).getAccessConfig().
                    getLastAccessTime()));
        } else {
            TextFieldUtils.setDifferentValueContent(lastAccessTimeTxf);
        }
        resetting = false;
    }
    
    private void setPasswordAuthFieldEnabled(boolean flag) {
        this.passwordTxf.setEnabled(flag);
        this.jCheckBox1.setEnabled(flag);
    }
    
    //启用证书认证选项
    private void setCertFieldEnabled(boolean flag) {
        this.certTxf.setEnabled(flag);
        this.certPublishTimeTxf.setEnabled(flag);
        this.jButton3.setEnabled(flag);
        this.jButton4.setEnabled(flag);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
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
        interfaceTypeCmb = new javax.swing.JComboBox();
        jLabel10 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        authTypeCmb = new javax.swing.JComboBox();
        authDetailPanel = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        accessTimesTxf = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        lastAccessTimeTxf = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        accessStatusTxf = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jToolBar1 = new javax.swing.JToolBar();
        confirmUpdateBtn = new javax.swing.JButton();
        cancelUpdateBtn = new javax.swing.JButton();
        enableBtn = new javax.swing.JButton();
        jLabel9 = new javax.swing.JLabel();
        updateProcess = new com.mitavio.ui.NProcessingPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        betterScrollablePanel1 = new com.mitavio.ui.NScrollablePanel();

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

        interfaceTypeCmb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel10.setText("模块接入方式：");

        jLabel12.setText("模块认证方式：");

        authTypeCmb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        GroupLayout authTypeInfoPanelLayout = new GroupLayout(authTypeInfoPanel);
        authTypeInfoPanel.setLayout(authTypeInfoPanelLayout);
        authTypeInfoPanelLayout.setHorizontalGroup(
            authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(authTypeInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel10)
                    .addComponent(jLabel12)
                    .addComponent(jLabel4)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(interfaceTypeCmb, GroupLayout.Alignment.TRAILING, 0, 399, Short.MAX_VALUE)
                    .addComponent(authTypeCmb, GroupLayout.Alignment.TRAILING, 0, 399, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, authTypeInfoPanelLayout.createSequentialGroup()
                        .addComponent(jButton4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3))
                    .addGroup(GroupLayout.Alignment.TRAILING, authTypeInfoPanelLayout.createSequentialGroup()
                        .addComponent(jCheckBox1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 145, Short.MAX_VALUE)
                        .addComponent(jButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2)
                        .addGap(1, 1, 1))
                    .addComponent(passwordTxf, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                    .addComponent(certTxf, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                    .addComponent(certPublishTimeTxf, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE))
                .addContainerGap())
        );
        authTypeInfoPanelLayout.setVerticalGroup(
            authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(authTypeInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(interfaceTypeCmb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(authTypeCmb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(passwordTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2)
                    .addComponent(jCheckBox1))
                .addGap(10, 10, 10)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(certTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(certPublishTimeTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authTypeInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton4)
                    .addComponent(jButton3))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel7.setText("上次访问时间：");

        accessTimesTxf.setText("jTextField3");

        jLabel8.setText("访问次数：");

        lastAccessTimeTxf.setText("jTextField3");

        jLabel11.setText("接入状态：");

        accessStatusTxf.setText("jTextField2");

        GroupLayout authDetailPanelLayout = new GroupLayout(authDetailPanel);
        authDetailPanel.setLayout(authDetailPanelLayout);
        authDetailPanelLayout.setHorizontalGroup(
            authDetailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(authDetailPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(authDetailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel11, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel8, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(authDetailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(accessStatusTxf, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                    .addComponent(lastAccessTimeTxf, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                    .addComponent(accessTimesTxf, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE))
                .addContainerGap())
        );
        authDetailPanelLayout.setVerticalGroup(
            authDetailPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(authDetailPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(authDetailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(accessStatusTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authDetailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(lastAccessTimeTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(authDetailPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(accessTimesTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel5.setText("接口访问间隔：");

        jTextField1.setText("jTextField1");

        jLabel6.setText("微秒");

        setLayout(new java.awt.BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        confirmUpdateBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/modify-module-access.png")));
        confirmUpdateBtn.setText("提交");
        confirmUpdateBtn.setFocusable(false);
        confirmUpdateBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        confirmUpdateBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        confirmUpdateBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmUpdateBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(confirmUpdateBtn);

        cancelUpdateBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel-modify-module-access.png")));
        cancelUpdateBtn.setText("取消");
        cancelUpdateBtn.setFocusable(false);
        cancelUpdateBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        cancelUpdateBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cancelUpdateBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelUpdateBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(cancelUpdateBtn);

        enableBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/enable-module-access.png")));
        enableBtn.setText("启用访问");
        enableBtn.setFocusable(false);
        enableBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        enableBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        enableBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(enableBtn);

        jLabel9.setText("  ");
        jToolBar1.add(jLabel9);

        updateProcess.setMaximumSize(new java.awt.Dimension(18, 18));
        updateProcess.setMinimumSize(new java.awt.Dimension(18, 18));
        updateProcess.setPreferredSize(new java.awt.Dimension(18, 18));

        GroupLayout updateProcessLayout = new GroupLayout(updateProcess);
        updateProcess.setLayout(updateProcessLayout);
        updateProcessLayout.setHorizontalGroup(
            updateProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 18, Short.MAX_VALUE)
        );
        updateProcessLayout.setVerticalGroup(
            updateProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 18, Short.MAX_VALUE)
        );
        jToolBar1.add(updateProcess);

        add(jToolBar1, java.awt.BorderLayout.PAGE_START);

        betterScrollablePanel1.setLayout(new java.awt.BorderLayout());
        jScrollPane1.setViewportView(betterScrollablePanel1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
    if (jCheckBox1.isSelected()) {
        this.passwordTxf.setEchoChar('\u0000');
    } else {
        this.passwordTxf.setEchoChar('\u25CF');
    }
}//GEN-LAST:event_jCheckBox1ActionPerformed

private void cancelUpdateBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelUpdateBtnActionPerformed
    for (USMSModule module : this.curModules) {
        ModuleModifyWrapper mmw = this.modifiedModuleMap.get(module.getId());
        if (mmw != null) {
            mmw.setAccessInfoModified(false);
            try {
                mmw.getModule().setAccessConfig((USMSModuleAccessConfig)
                        BeanUtils.cloneBean(module.getAccessConfig()));
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            if (!mmw.isAccessInfoModified() && !mmw.isBasicInfoModified()) {
                this.modifiedModuleMap.remove(module.getId());
            }
        }
    }
    this.cancelUpdateAgent.startCancelUpdate();
}//GEN-LAST:event_cancelUpdateBtnActionPerformed

    private void setFieldsEnabled(boolean flag) {
        this.passwordTxf.setEnabled(flag);
        this.jTextField1.setEnabled(flag);
        this.confirmUpdateBtn.setEnabled(flag);
        this.cancelUpdateBtn.setEnabled(flag);
    }
    
    private AbstractAgentListener<List<USMSModule>> updateAgentLis = 
            new AbstractAgentListener<List<USMSModule> >() {

        public void onStart() {
            updateProcess.setIndeterminate(true);
            updateProcess.setVisible(true);
            setFieldsEnabled(false);
        }

        @Override
        public void onSucceed(List<USMSModule> modules) {
            for (USMSModule module : modules) {
                ModuleModifyWrapper mmw = modifiedModuleMap.get(module.getId());
                if (mmw != null) {
                    mmw.setAccessInfoModified(false);
                    if (!mmw.isAccessInfoModified() && 
                            !mmw.isBasicInfoModified()) {
                        modifiedModuleMap.remove(module.getId());
                    }
                }
            }
            for (USMSModule module : modules) {
                for (int i = 0; i < curModules.size(); i++) {
                    if (module.equals(curModules.get(i))) {
                        curModules.set(i, module);
                    }
                }
            }
            resetModuleAccessInfo(curModules);
            updateProcess.setIndeterminate(false);
            updateProcess.setVisible(false);
        }

        public void onFailed(int code, String msg) {
            setFieldsEnabled(true);
            updateProcess.setIndeterminate(false);
            updateProcess.setVisible(false);
            UIUtilities.errorDlg(ModuleAccessInfoPanel.this, 
                    NBundle.getString("Update_Failed") + " " + msg + "！");
        }

    };

    private AbstractAgentListener<List<USMSModule>> 
            updateModuleAccessStatusAgentLis = 
            new AbstractAgentListener<List<USMSModule> >() {

        public void onStart() {
            updateProcess.setIndeterminate(true);
            updateProcess.setVisible(true);
            setFieldsEnabled(false);
        }

        @Override
        public void onSucceed(List<USMSModule> modules) {
            for (USMSModule module : modules) {
                ModuleModifyWrapper mmw = modifiedModuleMap.get(module.getId());
                if (mmw != null) {
                    mmw.getModule().getAccessConfig().setStatus(
                            module.getAccessConfig().getStatus());
                }
            }
            for (USMSModule module : modules) {
                for (int i = 0; i < curModules.size(); i++) {
                    if (module.equals(curModules.get(i))) {
                        curModules.set(i, module);
                    }
                }
            }
            resetModuleAccessInfo(curModules);
            updateProcess.setIndeterminate(false);
            updateProcess.setVisible(false);
        }

        public void onFailed(int code, String msg) {
            setFieldsEnabled(true);
            updateProcess.setIndeterminate(false);
            updateProcess.setVisible(false);
            UIUtilities.errorDlg(ModuleAccessInfoPanel.this, 
                    NBundle.getString("Update_Failed") + " " + msg + "！");
        }

    };

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField accessStatusTxf;
    private javax.swing.JTextField accessTimesTxf;
    private javax.swing.JPanel authDetailPanel;
    private javax.swing.JComboBox authTypeCmb;
    private javax.swing.JPanel authTypeInfoPanel;
    private com.mitavio.ui.NScrollablePanel betterScrollablePanel1;
    private javax.swing.JButton cancelUpdateBtn;
    private javax.swing.JTextField certPublishTimeTxf;
    private javax.swing.JTextField certTxf;
    private javax.swing.JButton confirmUpdateBtn;
    private javax.swing.JButton enableBtn;
    private javax.swing.JComboBox interfaceTypeCmb;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JTextField lastAccessTimeTxf;
    private javax.swing.JPasswordField passwordTxf;
    private com.mitavio.ui.NProcessingPanel updateProcess;
    // End of variables declaration//GEN-END:variables
    
    private void confirmUpdateBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirmUpdateBtnActionPerformed
        List<USMSModule> moduleList = new ArrayList<USMSModule>();
        for (USMSModule m : this.curModules) {
            USMSModule module4update = null;
            ModuleModifyWrapper mmw = this.modifiedModuleMap.get(m.getId());
            USMSModule moduleModified = null;
            if (mmw != null && mmw.isAccessInfoModified()) {
                moduleModified = mmw.getModule();
            } 
            if (moduleModified == null) {
                continue;
            }
            try {
                module4update = (USMSModule)
                        BeanUtils.cloneBean(m);
                module4update.setAccessConfig((USMSModuleAccessConfig)
                        BeanUtils.cloneBean(m.getAccessConfig()));
                module4update.getAccessConfig().setPassword(
                        moduleModified.getAccessConfig().getPassword());
                module4update.getAccessConfig().setAuthInterfaceType(
                        moduleModified.getAccessConfig().getAuthInterfaceType());
                module4update.getAccessConfig().setAuthType(
                        moduleModified.getAccessConfig().getAuthType());
                module4update.getAccessConfig().setInterval(
                        moduleModified.getAccessConfig().getInterval());
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            moduleList.add(module4update);
        }
        
        this.updateAgent.startUpdateModule(moduleList);
    }//GEN-LAST:event_confirmUpdateBtnActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
    }//GEN-LAST:event_jButton2ActionPerformed

    private static final int ENABLE_ACCESS_OP = 1;
    private static final int DISABLE_ACCESS_OP = 2;
    
    private int enableAccessOpType = ENABLE_ACCESS_OP;
    
    private void enableBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enableBtnActionPerformed
        List<USMSModule> moduleList = new ArrayList<USMSModule>();
        for (USMSModule m : this.curModules) {
            USMSModule module4update = null;
            try {
                module4update = (USMSModule)
                        BeanUtils.cloneBean(m);
                module4update.setAccessConfig((USMSModuleAccessConfig)
                        BeanUtils.cloneBean(m.getAccessConfig()));
                if (enableAccessOpType == ENABLE_ACCESS_OP) {
                    module4update.getAccessConfig().setStatus("enabled");
                } else {
                    module4update.getAccessConfig().setStatus("disabled");                    
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            moduleList.add(module4update);
        }
        this.updateModuleAccessStatusAgent.startUpdateModule(moduleList);
    }//GEN-LAST:event_enableBtnActionPerformed

    private void initModel() {
        this.interfaceTypeCmb.setModel(interfaceTypeModel);
        this.authTypeCmb.setModel(authTypeModel);
        this.interfaceTypeModel.add("httprpc");
        this.interfaceTypeCmb.setSelectedIndex(0);
        this.authTypeModel.add(NBundle.getString("Access_Auth_Type_Noauth"));
        this.authTypeModel.add(NBundle.getString("Access_Auth_Type_Password"));
        this.authTypeCmb.setSelectedIndex(0);
    }
}
