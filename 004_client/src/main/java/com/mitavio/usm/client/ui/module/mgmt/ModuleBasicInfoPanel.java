/*
 * Shows the basic attributes of the selected modules and lets a single selected module have its
 * name and description edited and submitted. The constructor receives a map of pending edits keyed
 * by module id, which the caller also holds. Typing in the name or description field runs
 * recheckModuleBasicInfo, which keeps a cloned copy of the module in that map and turns the submit
 * and cancel buttons on or off. Submit sends fresh clones of the stored modules, carrying the
 * edited name and description, to updateAgent; its listener clears the edit flag and redraws the
 * panel. Cancel restores the cached copies and notifies cancelUpdateAgent. Until
 * resetModuleBasicInfo is called the selection is empty, so the field listeners do nothing.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.ui.NScrollablePanel;
import com.mitavio.ui.NToolTip;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.NTitledRoundSideUI;
import com.mitavio.ui.layout.BoxLayout2;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 模块基本属性面板：显示选中模块的名称、标识、描述和创建时间，单选时可修改名称和描述并提交。
 * 修改先缓存在与模块列表共享的 modifiedModuleMap 中，提交时通过 ModuleAgent 更新到服务器。
 */
public class ModuleBasicInfoPanel extends javax.swing.JPanel {

    /**
     * The selection being shown. resetModuleBasicInfo stores the caller's list itself rather than
     * a copy. onSucceed writes updated modules into it with set, so the caller's list changes as
     * well.
     */
    private List<USMSModule> curModules = new ArrayList<USMSModule>();

    /**
     * Parallel to curModules and used only to fill the fields. Each entry is the cached edited
     * copy from modifiedModuleMap when one exists, otherwise the stored module, so pending edits
     * show after the selection changes.
     */
    private List<USMSModule> modifiedModules = new ArrayList<USMSModule>();

    /**
     * Keyed by module id. Each wrapper holds a cloned module plus separate flags for basic-info
     * and access changes. Every path that clears the basic flag here removes the entry only when
     * the access flag is also false, so access edits held by other code survive.
     */
    private Map<String, ModuleModifyWrapper> modifiedModuleMap = null;
    /**
     * Attached in initUI. They are switched on only for multi-selection, to explain why the fields
     * are read-only, and switched off for a single selection.
     */
    private NToolTip nameToolTip = null;
    private NToolTip descToolTip = null;

    /**
     * cancelUpdateAgent is started by the cancel button, localUpdateModuleAgent after each
     * recheck, and updateAgent by the submit button; outside listeners subscribe through the add
     * methods below.
     */
    private CancelUpdateModuleAgent cancelUpdateAgent = new CancelUpdateModuleAgent();
    private LocalUpdateModuleAgent localUpdateModuleAgent = new LocalUpdateModuleAgent();
    private ModuleAgent updateAgent = new ModuleAgent();

    /**
     * True while resetModuleBasicInfo fills the fields, so the document listeners do not take
     * the filled values for user edits.
     */
    private boolean resetting = false;

    /** Creates new form ModuleBasicInfoPanel */
    public ModuleBasicInfoPanel(Map<String, ModuleModifyWrapper> modifiedModuleMap) {
        // The map is stored first because the listeners read it. initListener must run after
        // initUI, since initUI replaces the field documents. clearTxfs then wipes the placeholder
        // texts that the generated code sets.
        this.modifiedModuleMap = modifiedModuleMap;
        initComponents();
        initUI();
        initListener();
        clearTxfs();
    }

    public void addCancelUpdateModuleAgentListener(CancelUpdateModuleAgentListener lis) {
        this.cancelUpdateAgent.addListener(lis);
    }

    public void addLocalUpdateModuleAgentListener(LocalUpdateModuleAgentListener lis) {
        this.localUpdateModuleAgent.addListener(lis);
    }

    /**
     * Adds an outside listener next to the panel's own updateAgentLis, which initListener
     * registers.
     */
    public void addUpdateModuleAgentListener(AbstractAgentListener lis) {
        this.updateAgent.addListener(lis);
    }

    private void initUI() {
        this.jScrollPane1.setBorder(null);
        this.jScrollPane1.getViewport().setBackground(Color.decode("#F5F6F7"));
        // The generated BorderLayout of the scrollable panel is replaced here, because initUI runs
        // after initComponents.
        this.betterScrollablePanel1.setLayout(new BoxLayout2(this.betterScrollablePanel1, 1));
        this.betterScrollablePanel1.setScrollableWidth(NScrollablePanel.Size.VIEWPORT);
        this.basicInfoPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        this.basicInfoPanel.setUI(
                new NTitledRoundSideUI(
                getClass().getResource("/com/mitavio/usm/client/res/module-16.png"),
                    "模块基本属性"));
        this.betterScrollablePanel1.add(this.basicInfoPanel);

        TextFieldUtils.setTextFieldLabel(this.midTxf);
        TextFieldUtils.setTextFieldLabel(this.idTxf);
        TextFieldUtils.setTextFieldLabel(this.createTimeTxf);

        // Replacing a document drops any listener on the old one, which is why initListener
        // attaches its listeners only after this step.
        this.nameTxf.setDocument(new JTextFieldLimit(64));
        this.descTxA.setDocument(new JTextFieldLimit(255));

        // Nothing is pending at start, so the progress indicator stays hidden and both buttons
        // stay off until recheckModuleBasicInfo or resetModuleBasicInfo finds an edit.
        this.updateProcess.setIndeterminate(false);
        this.updateProcess.setVisible(false);
        this.confirmUpdateBtn.setEnabled(false);
        this.cancelUpdateBtn.setEnabled(false);
        this.nameToolTip = NToolTip.attach(this.nameTxf, "不能修改多选项");
        this.descToolTip = NToolTip.attach(this.descTxA, "不能修改多选项");
    }

    private void initListener() {
        this.updateAgent.addListener(this.updateAgentLis);
        // One listener is shared by both fields. changedUpdate stays empty because plain-text
        // documents report only inserts and removals, and those are what trigger a recheck.
        DocumentListener fieldLis = new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                // Skips the check when nothing is selected or when the text comes from
                // resetModuleBasicInfo or clearTxfs rather than from typing.
                if (curModules.isEmpty() || resetting) {
                    return;
                }
                recheckModuleBasicInfo();
            }

            public void removeUpdate(DocumentEvent e) {
                if (curModules.isEmpty() || resetting) {
                    return;
                }
                recheckModuleBasicInfo();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        };
        this.nameTxf.getDocument().addDocumentListener(fieldLis);
        this.descTxA.getDocument().addDocumentListener(fieldLis);
    }

    /**
     * Compares the fields with the selected module and caches the edit in modifiedModuleMap. Only a
     * single selection is editable, so only that case reaches here with real input.
     */
    private void recheckModuleBasicInfo() {
        boolean hasModifiedModule = false;
        // Both values are trimmed before comparison, so adding only leading or trailing spaces
        // does not count as an edit.
        String name = nameTxf.getText().trim();
        String desc = descTxA.getText().trim();
        for (USMSModule module : this.curModules) {
            ModuleModifyWrapper mmw = this.modifiedModuleMap.get(module.getId());
            boolean moduleModified = false;

            // A field showing the Diff_Value text is never taken as a new value, so a
            // multi-selection display does not register as a rename.
            if (!EquallyChecker.stringEquals(name, module.getName(), true)
                    && !name.equals(NBundle.getString("Diff_Value"))) {
                ModifiedAttrLabelUtils.setModified(this.jLabel1);
                moduleModified = true;
            } else {
                ModifiedAttrLabelUtils.setDefault(this.jLabel1);
            }

            if (!EquallyChecker.stringEquals(desc, module.getDescription(), true)
                    && !desc.equals(NBundle.getString("Diff_Value"))) {
                ModifiedAttrLabelUtils.setModified(this.jLabel3);
                moduleModified = true;
            } else {
                ModifiedAttrLabelUtils.setDefault(this.jLabel3);
            }

            // A new wrapper clones the stored module. BeanUtils.cloneBean copies properties
            // shallowly, so the access config is cloned separately and the cached copy does not
            // share that object with the stored module. If cloning fails, an error dialog is shown
            // and only this module is skipped.
            if (moduleModified) {
                if (mmw == null) {
                    try {
                        mmw = new ModuleModifyWrapper();
                        USMSModule m = (USMSModule) BeanUtils.cloneBean(module);
                        m.setAccessConfig(module.getAccessConfig() == null ? null
                                : (USMSModuleAccessConfig) BeanUtils.cloneBean(module.getAccessConfig()));
                        mmw.setModule(m);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        UIUtilities.errorDlg(this, "模块数据复制失败！");
                        continue;
                    }
                }
                // Both values are written even when only one changed. For example, with a stored
                // name "A" and description "d", typing the name "B" caches "B" and "d" and sets
                // the basic flag.
                mmw.getModule().setName(name);
                mmw.getModule().setDescription(desc);
                mmw.setBasicInfoModified(true);
                this.modifiedModuleMap.put(mmw.getModule().getId(), mmw);
                hasModifiedModule = true;
            } else if (mmw != null) {
                // The cached copy goes back to the stored values, so a later access-only submit
                // does not carry a stale name.
                mmw.getModule().setName(module.getName());
                mmw.getModule().setDescription(module.getDescription());
                mmw.setBasicInfoModified(false);
                if (!mmw.isAccessInfoModified() && !mmw.isBasicInfoModified()) {
                    this.modifiedModuleMap.remove(module.getId());
                }
            }
        }
        // The buttons follow the latest keystroke. If the user types the name back to its stored
        // value, the entry is reset and both buttons turn off again.
        this.confirmUpdateBtn.setEnabled(hasModifiedModule);
        this.cancelUpdateBtn.setEnabled(hasModifiedModule);

        // Sent after every recheck, including one that found no change, so listeners can refresh
        // their own view of modifiedModuleMap.
        this.localUpdateModuleAgent.localUpdateFinished();
    }

    /**
     * setText fires remove and insert events, so resetting is raised around the calls to keep the
     * listeners from rechecking.
     */
    private void clearTxfs() {
        resetting = true;
        this.nameTxf.setText("");
        this.midTxf.setText("");
        this.idTxf.setText("");
        this.descTxA.setText("");
        this.createTimeTxf.setText("");
        resetting = false;
    }

    /**
     * Rebuilt on each resetModuleBasicInfo, in the same order as curModules, so index 0 matches
     * the first selected module.
     */
    private void resetModifiedModules() {
        this.modifiedModules.clear();
        for (USMSModule m : this.curModules) {
            // 过滤出已经修改的模块对象
            ModuleModifyWrapper mmw = this.modifiedModuleMap.get(m.getId());
            USMSModule mm = null;
            if (mmw != null) {
                mm = mmw.getModule();
            }
            if (mm == null) {
                this.modifiedModules.add(m);
            } else {
                this.modifiedModules.add(mm);
            }
        }
    }

    /**
     * Shows the given modules. Values the modules share are shown as they are, differing ones as
     * the Diff_Value text. An empty list clears the fields.
     */
    public void resetModuleBasicInfo(List<USMSModule> curModules) {
        // Must come before resetModifiedModules, which reads this.curModules.
        this.curModules = curModules;
        resetModifiedModules();
        // Raised before any setText in this method and lowered only at the end, or on the
        // empty-list return, so filling the fields creates no cache entries.
        resetting = true;
        this.nameTxf.setForeground(Color.black);
        this.midTxf.setForeground(Color.black);
        this.idTxf.setForeground(Color.black);
        this.descTxA.setForeground(Color.black);
        this.createTimeTxf.setForeground(Color.black);
        ModifiedAttrLabelUtils.setDefault(this.jLabel1);
        ModifiedAttrLabelUtils.setDefault(this.jLabel3);
        this.confirmUpdateBtn.setEnabled(false);
        this.cancelUpdateBtn.setEnabled(false);

        // Editability and the tooltips are left as they were. resetting is lowered first because
        // clearTxfs manages the flag itself.
        if (curModules.isEmpty()) {
            resetting = false;
            clearTxfs();
            return;
        }

        // Two or more modules make name and description read-only and switch on the tooltips. One
        // module makes them editable again with a white description background.
        if (curModules.size() > 1) {
            TextFieldUtils.setTextFieldEdiabtleFalse(this.nameTxf);
            TextFieldUtils.setTextFieldEdiabtleFalse(this.descTxA);
            if (this.nameToolTip != null) {
                this.nameToolTip.enableMe();
            }
            if (this.descToolTip != null) {
                this.descToolTip.enableMe();
            }
        } else {
            this.nameTxf.setEditable(true);
            this.descTxA.setEditable(true);
            this.descTxA.setBackground(Color.white);
            if (this.nameToolTip != null) {
                this.nameToolTip.disableMe();
            }
            if (this.descToolTip != null) {
                this.descToolTip.disableMe();
            }
        }

        // Restores the marks and buttons for edits cached earlier. If module X is renamed, another
        // module is selected and X is selected again, submit and cancel come back on and the name
        // label is marked.
        for (int i = 0; i < this.curModules.size(); i++) {
            USMSModule m = this.curModules.get(i);
            ModuleModifyWrapper mmw = this.modifiedModuleMap.get(m.getId());
            if (mmw != null && mmw.isBasicInfoModified()) {
                this.confirmUpdateBtn.setEnabled(true);
                this.cancelUpdateBtn.setEnabled(true);
                // Marks the attributes whose cached value differs from the stored one.
                if (!EquallyChecker.stringEquals(mmw.getModule().getName(), m.getName(), true)) {
                    ModifiedAttrLabelUtils.setModified(this.jLabel1);
                }
                if (!EquallyChecker.stringEquals(mmw.getModule().getDescription(), m.getDescription(), true)) {
                    ModifiedAttrLabelUtils.setModified(this.jLabel3);
                }
            }
        }

        // The list is non-empty here, because the empty case returned above. Each field shows the
        // first entry's value when all entries agree on that property, otherwise the
        // differing-value content.
        USMSModule first = this.modifiedModules.get(0);
        if (PojoFieldCompareTool.isAllValueEquals(this.modifiedModules, "name")) {
            this.nameTxf.setText(first.getName());
        } else {
            TextFieldUtils.setDifferentValueContent(this.nameTxf);
        }

        if (PojoFieldCompareTool.isAllValueEquals(this.modifiedModules, "mid")) {
            this.midTxf.setText(first.getMid());
        } else {
            TextFieldUtils.setDifferentValueContent(this.midTxf);
        }

        if (PojoFieldCompareTool.isAllValueEquals(this.modifiedModules, "id")) {
            this.idTxf.setText(first.getId());
        } else {
            TextFieldUtils.setDifferentValueContent(this.idTxf);
        }

        if (PojoFieldCompareTool.isAllValueEquals(this.modifiedModules, "description")) {
            this.descTxA.setText(first.getDescription());
        } else {
            TextFieldUtils.setDifferentValueContent(this.descTxA);
        }

        // A missing creation time is shown as an empty field rather than as formatted text.
        if (PojoFieldCompareTool.isAllValueEquals(this.modifiedModules, "createTime")) {
            this.createTimeTxf.setText(first.getCreateTime() == null ? ""
                    : NazcaFormater.getChineseDateTimeString(first.getCreateTime()));
        } else {
            TextFieldUtils.setDifferentValueContent(this.createTimeTxf);
        }
        resetting = false;
    }

    /**
     * Used to lock the fields and both buttons for the duration of an update, and to unlock them
     * after a failure.
     */
    private void setFieldsEnabled(boolean flag) {
        this.nameTxf.setEnabled(flag);
        this.descTxA.setEnabled(flag);
        this.confirmUpdateBtn.setEnabled(flag);
        this.cancelUpdateBtn.setEnabled(flag);
    }

    /**
     * Reacts to updateAgent. Start locks the panel and shows the indeterminate progress. Success
     * clears the basic edits and redraws. Failure unlocks the panel and reports the message.
     */
    private AbstractAgentListener<List<USMSModule>> updateAgentLis =
            new AbstractAgentListener<List<USMSModule>>() {

        public void onStart() {
            updateProcess.setIndeterminate(true);
            updateProcess.setVisible(true);
            setFieldsEnabled(false);
        }

        @Override
        public void onSucceed(List<USMSModule> modules) {
            // The returned modules have now been saved, so their basic flag is cleared. An entry
            // is dropped only when no access edit remains either.
            for (USMSModule module : modules) {
                ModuleModifyWrapper mmw = modifiedModuleMap.get(module.getId());
                if (mmw != null) {
                    mmw.setBasicInfoModified(false);
                    if (!mmw.isAccessInfoModified() && !mmw.isBasicInfoModified()) {
                        modifiedModuleMap.remove(module.getId());
                    }
                }
            }
            // Matched by id: the updated copies are new objects.
            for (USMSModule module : modules) {
                for (int i = 0; i < curModules.size(); i++) {
                    if (module.getId() != null && module.getId().equals(curModules.get(i).getId())) {
                        curModules.set(i, module);
                    }
                }
            }
            // The fields are re-enabled directly. The buttons are left to resetModuleBasicInfo,
            // which turns them off unless other cached basic edits remain.
            nameTxf.setEnabled(true);
            descTxA.setEnabled(true);
            resetModuleBasicInfo(curModules);
            updateProcess.setIndeterminate(false);
            updateProcess.setVisible(false);
        }

        // The cached edit stays in modifiedModuleMap with its flag set, so re-enabling the buttons
        // lets the user submit again.
        public void onFailed(int code, String msg) {
            setFieldsEnabled(true);
            updateProcess.setIndeterminate(false);
            updateProcess.setVisible(false);
            UIUtilities.errorDlg(ModuleBasicInfoPanel.this,
                    NBundle.getString("Update_Failed") + " " + msg + "！");
        }

    };

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Form layout: a right-aligned column of labels next to fields that stretch from a width
        // of 399, with the description in an 80-pixel-high scroll pane. A toolbar with the buttons
        // and progress sits above the scrollable area.
        basicInfoPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        nameTxf = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        midTxf = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        idTxf = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        descTxA = new javax.swing.JTextArea();
        jLabel4 = new javax.swing.JLabel();
        createTimeTxf = new javax.swing.JTextField();
        jToolBar1 = new javax.swing.JToolBar();
        confirmUpdateBtn = new javax.swing.JButton();
        cancelUpdateBtn = new javax.swing.JButton();
        jLabel9 = new javax.swing.JLabel();
        updateProcess = new com.mitavio.ui.NProcessingPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        betterScrollablePanel1 = new com.mitavio.ui.NScrollablePanel();

        jLabel1.setText("模块名称：");

        // The placeholder texts set here never stay visible, because the constructor's clearTxfs
        // replaces them.
        nameTxf.setText("jTextField1");

        jLabel2.setText("模块标识：");

        midTxf.setText("jTextField2");

        jLabel5.setText("模块编号：");

        idTxf.setText("jTextField4");

        jLabel3.setText("模块描述：");

        descTxA.setColumns(20);
        descTxA.setLineWrap(true);
        descTxA.setRows(4);
        descTxA.setWrapStyleWord(true);
        jScrollPane2.setViewportView(descTxA);

        jLabel4.setText("创建时间：");

        createTimeTxf.setText("jTextField3");

        GroupLayout basicInfoPanelLayout = new GroupLayout(basicInfoPanel);
        basicInfoPanel.setLayout(basicInfoPanelLayout);
        basicInfoPanelLayout.setHorizontalGroup(
            basicInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(basicInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(basicInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel5)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(basicInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(nameTxf, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                    .addComponent(midTxf, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                    .addComponent(idTxf, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                    .addComponent(createTimeTxf, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE))
                .addContainerGap())
        );
        basicInfoPanelLayout.setVerticalGroup(
            basicInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(basicInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(basicInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(nameTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(basicInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(midTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(basicInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(idTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(basicInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(basicInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(createTimeTxf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        setLayout(new java.awt.BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        confirmUpdateBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png")));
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

        cancelUpdateBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png")));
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

        jLabel9.setText("  ");
        jToolBar1.add(jLabel9);

        // Fixed at 18 by 18 so the toolbar keeps its height whether or not the indicator is shown.
        updateProcess.setMaximumSize(new java.awt.Dimension(18, 18));
        updateProcess.setMinimumSize(new java.awt.Dimension(18, 18));
        updateProcess.setPreferredSize(new java.awt.Dimension(18, 18));
        jToolBar1.add(updateProcess);

        add(jToolBar1, java.awt.BorderLayout.PAGE_START);

        // Overridden by initUI, which sets BoxLayout2 and adds basicInfoPanel as the scrollable
        // panel's content.
        betterScrollablePanel1.setLayout(new java.awt.BorderLayout());
        jScrollPane1.setViewportView(betterScrollablePanel1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each selected module's cached copy takes back its stored name and description, and entries
     * with no access edit left are removed. Only then are listeners notified, so they see the map
     * already restored.
     */
    private void cancelUpdateBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelUpdateBtnActionPerformed
        for (USMSModule module : this.curModules) {
            ModuleModifyWrapper mmw = this.modifiedModuleMap.get(module.getId());
            if (mmw != null) {
                mmw.setBasicInfoModified(false);
                mmw.getModule().setName(module.getName());
                mmw.getModule().setDescription(module.getDescription());
                if (!mmw.isAccessInfoModified() && !mmw.isBasicInfoModified()) {
                    this.modifiedModuleMap.remove(module.getId());
                }
            }
        }
        this.cancelUpdateAgent.startCancelUpdate();
    }//GEN-LAST:event_cancelUpdateBtnActionPerformed

    /**
     * Only modules whose basic flag is set are collected. One blank name after trimming stops the
     * whole submit with a dialog, so no module is sent even if the others are valid.
     */
    private void confirmUpdateBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirmUpdateBtnActionPerformed
        List<USMSModule> moduleList = new ArrayList<USMSModule>();
        for (USMSModule m : this.curModules) {
            ModuleModifyWrapper mmw = this.modifiedModuleMap.get(m.getId());
            if (mmw == null || !mmw.isBasicInfoModified()) {
                continue;
            }
            USMSModule moduleModified = mmw.getModule();
            if (moduleModified.getName() == null || moduleModified.getName().trim().isEmpty()) {
                UIUtilities.errorDlg(this, "模块名称不能为空！");
                return;
            }
            USMSModule module4update = null;
            try {
                // Only the basic attributes are sent; the stored access settings stay as they are.
                module4update = (USMSModule) BeanUtils.cloneBean(m);
                module4update.setAccessConfig(m.getAccessConfig() == null ? null
                        : (USMSModuleAccessConfig) BeanUtils.cloneBean(m.getAccessConfig()));
                module4update.setName(moduleModified.getName());
                module4update.setDescription(moduleModified.getDescription());
            } catch (Exception ex) {
                ex.printStackTrace();
                UIUtilities.errorDlg(this, "模块数据复制失败！");
                return;
            }
            moduleList.add(module4update);
        }
        // When no selected module has a basic edit, the agent is not contacted at all.
        if (moduleList.isEmpty()) {
            return;
        }
        this.updateAgent.startUpdateModule(moduleList);
    }//GEN-LAST:event_confirmUpdateBtnActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel basicInfoPanel;
    private com.mitavio.ui.NScrollablePanel betterScrollablePanel1;
    private javax.swing.JButton cancelUpdateBtn;
    private javax.swing.JButton confirmUpdateBtn;
    private javax.swing.JTextField createTimeTxf;
    private javax.swing.JTextArea descTxA;
    private javax.swing.JTextField idTxf;
    /**
     * jLabel1 labels the name and jLabel3 the description; these two labels get the modified mark
     * in recheckModuleBasicInfo and resetModuleBasicInfo.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JTextField midTxf;
    private javax.swing.JTextField nameTxf;
    private com.mitavio.ui.NProcessingPanel updateProcess;
    // End of variables declaration//GEN-END:variables
}
