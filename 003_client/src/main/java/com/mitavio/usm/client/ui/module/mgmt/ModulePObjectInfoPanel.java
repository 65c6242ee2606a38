/*
 * Shows the permission objects of one module in a table and lets the user reload, add, edit,
 * delete and import them. The constructor builds a toolbar, a card panel that switches the table
 * between CONTENT, WAIT and FAIL cards, and three form panels that the button handlers open as
 * dialogs through JDialogTool. Each form hands its data to its own agent. The matching listener
 * field then locks the form while the request runs, reports the outcome in that form's
 * NActionPane, updates the table model and closes the dialog after a success. The current module
 * in curModule and the selected objects in curPObjects are the state that every handler reads.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.TextHinter;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.blueocean.NazcaTableDefaultCellRenderer;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.common.OperationPanelState;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.PObjectAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPObjectAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPObjectListener;
import com.mitavio.usm.client.ui.module.mgmt.mr.PObjectTableModel;
import com.mitavio.usm.client.ui.module.mgmt.wizard.imports.ImportObjectMainPanel;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.util.TimeFairy;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.beanutils.BeanUtils;

/**
 * A module must be set through resetModulePObjectInfo before any toolbar button is used, because
 * refresh, add and import all call curModule.getId() without a null check.
 */
public class ModulePObjectInfoPanel extends javax.swing.JPanel {

    /**
     * The order matters. initComponents creates every widget the later steps touch, and initUI
     * wraps jPanel3 in the card helper. initModel swaps the placeholder table model for
     * PObjectTableModel, and initListener registers the agent listeners. Those listeners already
     * exist here, because field initializers run before the constructor body.
     */
    public ModulePObjectInfoPanel() {
        initComponents();
        initUI();
        initCompText();
        initModel();
        initListener();
    }

    /**
     * Builds the widget tree. Only jPanel1, holding the toolbar and the card panel, is added to
     * this panel. The add, delete and update form panels are laid out here but stay out of this
     * panel's tree; they are shown later inside dialogs.
     */
    private void initComponents() {

        addPObjectPanel = new javax.swing.JPanel();
        name4addLb = new javax.swing.JLabel();
        name4add = new javax.swing.JTextField();
        desc4addLb = new javax.swing.JLabel();
        referenceType4add = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        referenceTypeName4add = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        referenceId4add = new javax.swing.JTextField();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        cancelAddPObjectBtn = new javax.swing.JButton();
        confirmAddPObjectBtn = new javax.swing.JButton();
        delPObjectPanel = new javax.swing.JPanel();
        delRolePromptLb = new javax.swing.JLabel();
        nActionPane2 = new com.mitavio.ui.NActionPane();
        cancelDelRoleBtn = new javax.swing.JButton();
        confirmDelRoleBtn = new javax.swing.JButton();
        updatePObjectPanel = new javax.swing.JPanel();
        name4addLb1 = new javax.swing.JLabel();
        name4update = new javax.swing.JTextField();
        desc4addLb1 = new javax.swing.JLabel();
        referenceType4update = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        referenceTypeName4update = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        referenceId4update = new javax.swing.JTextField();
        nActionPane3 = new com.mitavio.ui.NActionPane();
        cancelUpdateObjectBtn = new javax.swing.JButton();
        confirmUpdatePObjectBtn = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        refreshBtn = new javax.swing.JButton();
        addPObjectBtn = new javax.swing.JButton();
        updateRoleBtn = new javax.swing.JButton();
        delRoleBtn = new javax.swing.JButton();
        importBtn = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        pobjectTableComp = new javax.swing.JTable();
        waitingPanel2 = new com.mitavio.ui.WaitingPanel();
        failureInfoPanel2 = new com.mitavio.ui.FailureInfoPanel();

        name4addLb.setText("客体名称：");

        desc4addLb.setText("引用类型：");

        jLabel1.setText("引用类型名称：");

        jLabel2.setText(" 引用对象标识：");

        cancelAddPObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelAddPObjectBtn.setText("取消");
        cancelAddPObjectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelAddPObjectBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(cancelAddPObjectBtn);

        confirmAddPObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmAddPObjectBtn.setText("确定");
        confirmAddPObjectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmAddPObjectBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(confirmAddPObjectBtn);

        // Labels sit right-aligned in one column and the four fields share a second column that
        // stretches. The name field asks for a preferred width of 298 and may grow to fill the
        // space, and nActionPane1 spans the full width under the fields.
        javax.swing.GroupLayout addPObjectPanelLayout = new javax.swing.GroupLayout(addPObjectPanel);
        addPObjectPanel.setLayout(addPObjectPanelLayout);
        addPObjectPanelLayout.setHorizontalGroup(
            addPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(addPObjectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(name4addLb, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(desc4addLb, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(name4add, javax.swing.GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
                    .addComponent(referenceType4add)
                    .addComponent(referenceTypeName4add)
                    .addComponent(referenceId4add))
                .addContainerGap())
            .addComponent(nActionPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        addPObjectPanelLayout.setVerticalGroup(
            addPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(addPObjectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(name4addLb)
                    .addComponent(name4add, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(addPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(referenceType4add, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(desc4addLb))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(addPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(referenceTypeName4add, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(addPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel2)
                    .addComponent(referenceId4add, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 17, Short.MAX_VALUE)
                .addComponent(nActionPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The delete prompt is an HTML label: a question line plus a smaller red line warning that
        // deletion cannot be undone.
        delRolePromptLb.setText("<html><body><p>确定要删除客体吗？</p><p style=\\\"font-size:12;margin-top:0;color:#FF6655;\\\">提示：客体删除后不能恢复！</p></body></html>");

        cancelDelRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelDelRoleBtn.setText("取消");
        cancelDelRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelDelRoleBtnActionPerformed(evt);
            }
        });
        nActionPane2.add(cancelDelRoleBtn);

        confirmDelRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmDelRoleBtn.setText("确认");
        confirmDelRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmDelRoleBtnActionPerformed(evt);
            }
        });
        nActionPane2.add(confirmDelRoleBtn);

        javax.swing.GroupLayout delPObjectPanelLayout = new javax.swing.GroupLayout(delPObjectPanel);
        delPObjectPanel.setLayout(delPObjectPanelLayout);
        delPObjectPanelLayout.setHorizontalGroup(
            delPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(delPObjectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(delRolePromptLb, javax.swing.GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(nActionPane2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        delPObjectPanelLayout.setVerticalGroup(
            delPObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(delPObjectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(delRolePromptLb)
                .addGap(18, 18, 18)
                .addComponent(nActionPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        name4addLb1.setText("客体名称：");

        desc4addLb1.setText("引用类型：");

        jLabel3.setText("引用类型名称：");

        jLabel4.setText(" 引用对象标识：");

        cancelUpdateObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelUpdateObjectBtn.setText("取消");
        cancelUpdateObjectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelUpdateObjectBtnActionPerformed(evt);
            }
        });
        nActionPane3.add(cancelUpdateObjectBtn);

        confirmUpdatePObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmUpdatePObjectBtn.setText("确定");
        confirmUpdatePObjectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmUpdatePObjectBtnActionPerformed(evt);
            }
        });
        nActionPane3.add(confirmUpdatePObjectBtn);

        javax.swing.GroupLayout updatePObjectPanelLayout = new javax.swing.GroupLayout(updatePObjectPanel);
        updatePObjectPanel.setLayout(updatePObjectPanelLayout);
        updatePObjectPanelLayout.setHorizontalGroup(
            updatePObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(updatePObjectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updatePObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(name4addLb1, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(desc4addLb1, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(updatePObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(name4update, javax.swing.GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                    .addComponent(referenceType4update)
                    .addComponent(referenceTypeName4update)
                    .addComponent(referenceId4update))
                .addContainerGap())
            .addComponent(nActionPane3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        updatePObjectPanelLayout.setVerticalGroup(
            updatePObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(updatePObjectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updatePObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(name4addLb1)
                    .addComponent(name4update, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(updatePObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(referenceType4update, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(desc4addLb1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(updatePObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel3)
                    .addComponent(referenceTypeName4update, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(updatePObjectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel4)
                    .addComponent(referenceId4update, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                .addComponent(nActionPane3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        // The toolbar can't be dragged out of the panel, and rollover highlights the button under
        // the mouse.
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

        addPObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/pobject-add.png"))); // NOI18N
        addPObjectBtn.setText("添加客体");
        addPObjectBtn.setFocusable(false);
        addPObjectBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        addPObjectBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        addPObjectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addPObjectBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(addPObjectBtn);

        updateRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/pobject-update.png"))); // NOI18N
        updateRoleBtn.setText("修改客体");
        updateRoleBtn.setFocusable(false);
        updateRoleBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        updateRoleBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        updateRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateRoleBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(updateRoleBtn);

        delRoleBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/pobject-del.png"))); // NOI18N
        delRoleBtn.setText("删除客体");
        delRoleBtn.setFocusable(false);
        delRoleBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        delRoleBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        delRoleBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delRoleBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(delRoleBtn);

        importBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/import-object-16.png"))); // NOI18N
        importBtn.setText("导入");
        importBtn.setFocusable(false);
        importBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        importBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        importBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(importBtn);

        jPanel1.add(jToolBar1, java.awt.BorderLayout.PAGE_START);

        // The card names added below must match the strings CONTENT, WAIT and FAIL that the query
        // listener passes to card4Table.show, or switching cards shows nothing new.
        jPanel3.setLayout(new java.awt.CardLayout());

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // This 4x4 placeholder model only exists until initModel replaces it with
        // PObjectTableModel.
        pobjectTableComp.setModel(new javax.swing.table.DefaultTableModel(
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
        jScrollPane1.setViewportView(pobjectTableComp);

        jPanel3.add(jScrollPane1, "CONTENT");
        jPanel3.add(waitingPanel2, "WAIT");
        jPanel3.add(failureInfoPanel2, "FAIL");

        jPanel1.add(jPanel3, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }

    /**
     * Opens the add form with all four fields emptied, so values from an earlier add don't carry
     * over. The method also starts a fresh query for curModule, so the table reloads while the
     * dialog is open. The confirm button is re-enabled because the add listener's onStart disables
     * it. The progress bar and message label stay hidden until a request starts.
     */
    private void addPObjectBtnActionPerformed(java.awt.event.ActionEvent evt) {
        opType = OperationPanelState.add;

        name4add.setText("");
        referenceType4add.setText("");
        referenceTypeName4add.setText("");
        referenceId4add.setText("");

        permissionFetched = false;
        pgroupFetched = false;

        queryPObjectAgent.startQueryPObject(curModule.getId());

        confirmAddPObjectBtn.setEnabled(true);

        nActionPane1.getWaitingProcess().setIndeterminate(false);
        nActionPane1.getWaitingProcess().setVisible(false);
        nActionPane1.getMsgLabel().setVisible(false);
        // The dialog is 450 by 220 and holds addPObjectPanel; cancelAddPObjectBtnActionPerformed
        // and the delayed close after a success hide it again through JDialogTool.hideJDialog.
        JDialogTool.showJDialog(this, addPObjectPanel,
                "添加客体", 450, 220);
    }

    /**
     * Fields are checked in a fixed order: name, reference type, reference type name, reference
     * id. The first field whose trimmed text is empty puts an error in nActionPane1's label and
     * stops, so a field holding only spaces counts as empty. Only when all four pass is a new
     * object sent to addPObjectAgent. The listener then handles locking, messages and the table.
     */
    private void confirmAddPObjectBtnActionPerformed(java.awt.event.ActionEvent evt) {

        if (name4add.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(),
                    "客体名称不能为空");
            nActionPane1.getMsgLabel().setVisible(true);

            return;
        }

        if (referenceType4add.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(),
                    "引用类型不能为空");
            nActionPane1.getMsgLabel().setVisible(true);

            return;
        }
        if (referenceTypeName4add.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(),
                    "引用类型名称不能为空");
            nActionPane1.getMsgLabel().setVisible(true);

            return;
        }
        if (referenceId4add.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(),
                    "引用对象标识不能为空");
            nActionPane1.getMsgLabel().setVisible(true);

            return;
        }

        // Every value is trimmed before it is stored. For example, "  a  " typed in the name field
        // is saved as "a".
        USMSPermissionObject pobject4add = new USMSPermissionObject();
        pobject4add.setName(name4add.getText().trim());
        pobject4add.setReferenceId(referenceId4add.getText().trim());
        pobject4add.setReferenceType(referenceType4add.getText().trim());
        pobject4add.setReferenceTypeName(referenceTypeName4add.getText().trim());

        // Two module identifiers are set: moduleId comes from getMid() and moduleUid from getId().
        // Queries and the listener checks both use getId().
        pobject4add.setModuleId(curModule.getMid());
        pobject4add.setModuleUid(curModule.getId());

        addPObjectAgent.startAddPObject(pobject4add);
    }

    private void cancelAddPObjectBtnActionPerformed(java.awt.event.ActionEvent evt) {
        JDialogTool.hideJDialog(addPObjectPanel);
    }

    /**
     * Reloads the list for curModule. The results arrive through queryPObjectAgentLis, which
     * switches cards and button states.
     */
    private void refreshBtnActionPerformed(java.awt.event.ActionEvent evt) {
        queryPObjectAgent.startQueryPObject(curModule.getId());
    }

    /**
     * Fills the edit form from the first element of curPObjects. With nothing selected,
     * curPObjects is null and an error dialog is shown instead. selectPObject disables this button
     * when two or more rows are selected, so the form normally edits exactly the one selected
     * object.
     */
    private void updateRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {
        opType = OperationPanelState.update;

        if (curPObjects == null) {
            UIUtilities.errorDlg(this, "请选择客体");
            return;
        }

        name4update.setText(curPObjects.get(0).getName());
        referenceId4update.setText(curPObjects.get(0).getReferenceId());
        referenceType4update.setText(curPObjects.get(0).getReferenceType());
        referenceTypeName4update.setText(curPObjects.get(0).getReferenceTypeName());

        nActionPane3.getMsgLabel().setVisible(false);
        nActionPane3.getWaitingProcess().setVisible(false);

        JDialogTool.showJDialog(this, updatePObjectPanel,
                "修改客体", 450, 220);
    }

    private void cancelDelRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {
        JDialogTool.hideJDialog(delPObjectPanel);
    }

    /**
     * The whole curPObjects list is passed on, so a multi-row selection is deleted in a single
     * request.
     */
    private void confirmDelRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {
        delPObjectAgent.startDelPObject(curPObjects);
    }

    /**
     * Needs a selection. With none, an error dialog is shown. Otherwise the progress bar and
     * message label are reset and the 400 by 145 confirmation dialog opens.
     */
    private void delRoleBtnActionPerformed(java.awt.event.ActionEvent evt) {
        if (curPObjects == null) {
            UIUtilities.errorDlg(this, "请选择客体");
            return;
        }

        nActionPane2.getWaitingProcess().setIndeterminate(false);
        nActionPane2.getWaitingProcess().setVisible(false);
        nActionPane2.getMsgLabel().setVisible(false);
        JDialogTool.showJDialog(this, delPObjectPanel,
                "删除客体", 400, 145);
    }

    /**
     * The same four checks as the add form, in the same order, with errors shown in nActionPane3's
     * label.
     */
    private void confirmUpdatePObjectBtnActionPerformed(java.awt.event.ActionEvent evt) {
        if (name4update.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(),
                    "客体名称不能为空");
            nActionPane3.getMsgLabel().setVisible(true);

            return;
        }
        if (referenceType4update.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(),
                    "引用类型不能为空");
            nActionPane3.getMsgLabel().setVisible(true);

            return;
        }
        if (referenceTypeName4update.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(),
                    "引用类型名称不能为空");
            nActionPane3.getMsgLabel().setVisible(true);

            return;
        }
        if (referenceId4update.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(),
                    "引用对象标识不能为空");
            nActionPane3.getMsgLabel().setVisible(true);

            return;
        }

        // The selected object is copied with BeanUtils.cloneBean and the edits go into the copy.
        // The row object held by the table model keeps its old values until the server answers;
        // onSucceed then swaps in the returned object. Any exception from cloning or from starting
        // the request is only printed to stderr, and the form shows no message.
        try {
            USMSPermissionObject clone = (USMSPermissionObject) BeanUtils.
                    cloneBean(curPObjects.get(0));

            clone.setName(name4update.getText().trim());
            clone.setReferenceType(referenceType4update.getText().trim());
            clone.setReferenceTypeName(referenceTypeName4update.getText().trim());
            clone.setReferenceId(referenceId4update.getText().trim());

            updatePObjectAgent.startUpdatePObject(clone);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void cancelUpdateObjectBtnActionPerformed(java.awt.event.ActionEvent evt) {
        JDialogTool.hideJDialog(updatePObjectPanel);
    }

    /**
     * The wizard gets curModule before initWizard is called, then it is shown. The refresh runs as
     * soon as show returns and reloads the table for curModule.
     */
    private void importBtnActionPerformed(java.awt.event.ActionEvent evt) {
        ImportObjectMainPanel wizard = new ImportObjectMainPanel();
        wizard.setCurModule(curModule);
        wizard.initWizard();
        wizard.show();
        refreshBtnActionPerformed(null);

    }

    /**
     * Widgets created in initComponents. The three form panels and the three NActionPanes belong
     * to the dialogs; the toolbar, table and card panels make up the visible part.
     */
    private javax.swing.JButton addPObjectBtn;
    private javax.swing.JPanel addPObjectPanel;
    private javax.swing.JButton cancelAddPObjectBtn;
    private javax.swing.JButton cancelDelRoleBtn;
    private javax.swing.JButton cancelUpdateObjectBtn;
    private javax.swing.JButton confirmAddPObjectBtn;
    private javax.swing.JButton confirmDelRoleBtn;
    private javax.swing.JButton confirmUpdatePObjectBtn;
    private javax.swing.JPanel delPObjectPanel;
    private javax.swing.JButton delRoleBtn;
    private javax.swing.JLabel delRolePromptLb;
    private javax.swing.JLabel desc4addLb;
    private javax.swing.JLabel desc4addLb1;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel2;
    private javax.swing.JButton importBtn;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar jToolBar1;
    private com.mitavio.ui.NActionPane nActionPane1;
    private com.mitavio.ui.NActionPane nActionPane2;
    private com.mitavio.ui.NActionPane nActionPane3;
    private javax.swing.JTextField name4add;
    private javax.swing.JLabel name4addLb;
    private javax.swing.JLabel name4addLb1;
    private javax.swing.JTextField name4update;
    private javax.swing.JTable pobjectTableComp;
    private javax.swing.JTextField referenceId4add;
    private javax.swing.JTextField referenceId4update;
    private javax.swing.JTextField referenceType4add;
    private javax.swing.JTextField referenceType4update;
    private javax.swing.JTextField referenceTypeName4add;
    private javax.swing.JTextField referenceTypeName4update;
    private javax.swing.JButton refreshBtn;
    private javax.swing.JPanel updatePObjectPanel;
    private javax.swing.JButton updateRoleBtn;
    private com.mitavio.ui.WaitingPanel waitingPanel2;
    // End of variables declaration

    private void initUI() {

        // card4Table switches jPanel3 between its cards. It must exist before the first query
        // callback arrives, which the constructor order ensures.
        card4Table = new CardLayoutWrapper(jPanel3);
        leftBorder = new IconLabelBorder("客体管理");
        jPanel1.setBorder(leftBorder);

        // Each field gets a JTextFieldLimit document, 64 for name, reference type and reference
        // type name and 256 for the reference id, with the same values in both forms.
        name4add.setDocument(new JTextFieldLimit(64));
        referenceType4add.setDocument(new JTextFieldLimit(64));
        referenceTypeName4add.setDocument(new JTextFieldLimit(64));
        referenceId4add.setDocument(new JTextFieldLimit(256));
        
        name4update.setDocument(new JTextFieldLimit(64));
        referenceType4update.setDocument(new JTextFieldLimit(64));
        referenceTypeName4update.setDocument(new JTextFieldLimit(64));
        referenceId4update.setDocument(new JTextFieldLimit(256));
        
        // Every one of the eight form fields gets a TextHinter built with the bundle text under
        // the key Text_Hint_Required.
        new TextHinter(NBundle.getString("Text_Hint_Required"),
                name4add);
        new TextHinter(NBundle.getString("Text_Hint_Required"),
                referenceId4add);
        new TextHinter(NBundle.getString("Text_Hint_Required"),
                referenceType4add);
        new TextHinter(NBundle.getString("Text_Hint_Required"),
                referenceTypeName4add);
        
        new TextHinter(NBundle.getString("Text_Hint_Required"),
                name4update);
        new TextHinter(NBundle.getString("Text_Hint_Required"),
                referenceId4update);
        new TextHinter(NBundle.getString("Text_Hint_Required"),
                referenceType4update);
        new TextHinter(NBundle.getString("Text_Hint_Required"),
                referenceTypeName4update);
    }

    private void initCompText() {

    }

    /**
     * Replaces the placeholder model. Column reordering by dragging headers is turned off, rows
     * are 20 pixels high, and NazcaTableDefaultCellRenderer draws every column whose class
     * resolves to Object.
     */
    private void initModel() {
        pobjectTableModel = new PObjectTableModel();
        pobjectTableComp.setModel(pobjectTableModel);

        pobjectTableComp.getTableHeader().setReorderingAllowed(false);
        pobjectTableComp.setRowHeight(20);
        pobjectTableComp.setDefaultRenderer(Object.class, new NazcaTableDefaultCellRenderer());
    }

    /**
     * Each PObjectAgent gets its own listener, so add, update and delete outcomes reach separate
     * handlers.
     */
    private void initListener() {
        queryPObjectAgent.addListener(queryPObjectAgentLis);
        addPObjectAgent.addListener(addPObjectAgentLis);
        updatePObjectAgent.addListener(updateRoleAgentLis);
        delPObjectAgent.addListener(delRoleAgentLis);

        pobjectTableComp.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Events where getValueIsAdjusting is true are skipped, so dragging across
                        // rows calls selectPObject once when the drag ends rather than for each
                        // row passed.
                        if (!e.getValueIsAdjusting()) {
                            selectPObject();
                        }
                    }
                });
    }

    /**
     * Acts only when the list holds exactly one module. An empty list returns at once, and a list
     * of two or more leaves curModule and the table as they were. A single module is stored as
     * curModule and its objects are reloaded. The list itself must not be null.
     */
    public void resetModulePObjectInfo(List<USMSModule> modules) {
        if (modules.size() <= 1) {
            if (modules.size() <= 0) {
                return;
            }
            curModule = modules.get(0);
            refreshBtnActionPerformed(null);
        }
    }

    /**
     * Toggles add, update and delete together; refresh and import are left alone.
     */
    private void setTBEnable(boolean flag) {
        addPObjectBtn.setEnabled(flag);
        updateRoleBtn.setEnabled(flag);
        delRoleBtn.setEnabled(flag);
    }

    /**
     * Rebuilds curPObjects from the table selection and sets the update and delete buttons. Two or
     * more rows enable delete only, one row enables both, and no rows set curPObjects to null and
     * disable both. Each view index goes through convertRowIndexToModel so it addresses the model
     * even when the view is sorted or filtered. With no sorter, view rows {1, 4} map to model rows
     * {1, 4} before getItems is called.
     */
    private void selectPObject() {
        int[] idxs = pobjectTableComp.getSelectedRows();

        if (idxs.length > 1) {
            for (int i = 0; i < idxs.length; ++i) {
                idxs[i] = pobjectTableComp.convertRowIndexToModel(idxs[i]);
            }

            curPObjects = pobjectTableModel.getItems(idxs);

            updateRoleBtn.setEnabled(false);
            delRoleBtn.setEnabled(true);
        } else if (idxs.length == 1) {
            for (int i = 0; i < idxs.length; ++i) {
                idxs[i] = pobjectTableComp.convertRowIndexToModel(idxs[i]);
            }

            curPObjects = pobjectTableModel.getItems(idxs);

            updateRoleBtn.setEnabled(true);
            delRoleBtn.setEnabled(true);
        } else {
            curPObjects = null;
            updateRoleBtn.setEnabled(false);
            delRoleBtn.setEnabled(false);
        }

    }

    private static final String CARD_NOT_SAME = "NOTSAME";

    /**
     * The module whose objects are shown. It is set only by resetModulePObjectInfo, and every
     * query, add, import and listener check reads it.
     */
    private USMSModule curModule = null;
    /**
     * The objects behind the selected rows, in model order, or null when nothing is selected.
     * selectPObject rebuilds it, and the update listener replaces its first element.
     */
    private List<USMSPermissionObject> curPObjects = null;
    private OperationPanelState opType = OperationPanelState.add;

    private CardLayoutWrapper card4wholeP = null;
    private CardLayoutWrapper card4Table = null;
    private boolean permissionFetched = false;
    private boolean pgroupFetched = false;

    private IconLabelBorder leftBorder = null;
    private IconLabelBorder rightBorder = null;
    private PObjectTableModel pobjectTableModel = null;

    /**
     * A single query agent serves refresh, the add dialog and import, and all of its results pass
     * through queryPObjectAgentLis.
     */
    private QueryPObjectAgent queryPObjectAgent = new QueryPObjectAgent();
    /**
     * Add, update and delete each use their own PObjectAgent, so each agent carries only the
     * listener registered for that operation.
     */
    private PObjectAgent addPObjectAgent
            = new PObjectAgent();
    private PObjectAgent updatePObjectAgent
            = new PObjectAgent();
    private PObjectAgent delPObjectAgent
            = new PObjectAgent();

    /**
     * Callbacks for addPObjectAgent. onStart locks the confirm button and the four fields and
     * shows a running message with an indeterminate progress bar. onSucceed and onFailed both
     * unlock them again, so the user can retry or correct input after either outcome.
     */
    private AbstractAgentListener<USMSPermissionObject> addPObjectAgentLis
            = new AbstractAgentListener<USMSPermissionObject>() {
                public void onStart() {
                    confirmAddPObjectBtn.setEnabled(false);
                    name4add.setEnabled(false);
                    referenceId4add.setEnabled(false);
                    referenceType4add.setEnabled(false);
                    referenceTypeName4add.setEnabled(false);

                    NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(),
                            "正在增加");
                    nActionPane1.getMsgLabel().setVisible(true);
                    nActionPane1.getWaitingProcess().setIndeterminate(true);
                    nActionPane1.getWaitingProcess().setVisible(true);
                }

                @Override
                public void onSucceed(USMSPermissionObject t) {
                    confirmAddPObjectBtn.setEnabled(true);
                    name4add.setEnabled(true);
                    referenceId4add.setEnabled(true);
                    referenceType4add.setEnabled(true);
                    referenceTypeName4add.setEnabled(true);

                    NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(),
                            "增加成功");
                    nActionPane1.getMsgLabel().setVisible(true);
                    nActionPane1.getWaitingProcess().setIndeterminate(false);
                    nActionPane1.getWaitingProcess().setVisible(false);

                    // The saved object returned by the server is inserted at model row 0 and that
                    // row is selected. This fires the selection listener, which makes the new
                    // object the single entry of curPObjects.
                    pobjectTableModel.addItem(0, t);
                    pobjectTableComp.getSelectionModel().setSelectionInterval(0, 0);

                    // The dialog is closed from a background thread that first calls
                    // TimeFairy.sleepIfNecessary, so the success message stays visible meanwhile.
                    // The close itself is posted with invokeLater so Swing components are touched
                    // only on the event thread.
                    new Thread() {
                        public void run() {
                            new TimeFairy().sleepIfNecessary();

                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    cancelAddPObjectBtnActionPerformed(
                                            null);
                                }
                            });
                        }
                    }.start();
                }

                public void onFailed(int errCode, String errMsg) {
                    confirmAddPObjectBtn.setEnabled(true);
                    name4add.setEnabled(true);
                    referenceId4add.setEnabled(true);
                    referenceType4add.setEnabled(true);
                    referenceTypeName4add.setEnabled(true);

                    // The message is errMsg and errCode joined by "#". For example, errMsg
                    // "failed" with errCode 3 shows "failed#3".
                    NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(),
                            errMsg + "#" + errCode);
                    nActionPane1.getMsgLabel().setVisible(true);
                    nActionPane1.getWaitingProcess().setIndeterminate(false);
                    nActionPane1.getWaitingProcess().setVisible(false);
                }
            };

    /**
     * Callbacks for updatePObjectAgent. They lock and unlock the edit form exactly as the add
     * callbacks do for the add form, using nActionPane3 for messages and progress.
     */
    private AbstractAgentListener<USMSPermissionObject> updateRoleAgentLis
            = new AbstractAgentListener<USMSPermissionObject>() {
                public void onStart() {
                    confirmUpdatePObjectBtn.setEnabled(false);
                    name4update.setEnabled(false);
                    referenceId4update.setEnabled(false);
                    referenceType4update.setEnabled(false);
                    referenceTypeName4update.setEnabled(false);

                    NLabelMessageTool.infoMessage(nActionPane3.getMsgLabel(),
                            "正在修改");
                    nActionPane3.getMsgLabel().setVisible(true);
                    nActionPane3.getWaitingProcess().setIndeterminate(true);
                    nActionPane3.getWaitingProcess().setVisible(true);
                }

                @Override
                public void onSucceed(USMSPermissionObject t) {
                    confirmUpdatePObjectBtn.setEnabled(true);
                    name4update.setEnabled(true);
                    referenceId4update.setEnabled(true);
                    referenceType4update.setEnabled(true);
                    referenceTypeName4update.setEnabled(true);

                    NLabelMessageTool.goodNewsMessage(nActionPane3.getMsgLabel(),
                            "修改成功");
                    nActionPane3.getMsgLabel().setVisible(true);
                    nActionPane3.getWaitingProcess().setIndeterminate(false);
                    nActionPane3.getWaitingProcess().setVisible(false);

                    // The returned object replaces the first element of curPObjects and goes to
                    // updateItem in a one-element list. Both the table and the selection then hold
                    // the saved values rather than the clone that was sent.
                    List<USMSPermissionObject> rs = new ArrayList<>();
                    rs.add(t);
                    curPObjects.set(0, t);

                    pobjectTableModel.updateItem(rs);

                    // Same delayed close as after an add: wait on a background thread, then hide
                    // the edit dialog on the event thread.
                    new Thread() {
                        public void run() {
                            new TimeFairy().sleepIfNecessary();

                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    cancelUpdateObjectBtnActionPerformed(
                                            null);
                                }
                            });
                        }
                    }.start();
                }

                public void onFailed(int errCode, String errMsg) {
                    confirmUpdatePObjectBtn.setEnabled(true);
                    name4update.setEnabled(true);
                    referenceId4update.setEnabled(true);
                    referenceType4update.setEnabled(true);
                    referenceTypeName4update.setEnabled(true);

                    NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(),
                            errMsg + "#" + errCode);
                    nActionPane3.getMsgLabel().setVisible(true);
                    nActionPane3.getWaitingProcess().setIndeterminate(false);
                    nActionPane3.getWaitingProcess().setVisible(false);
                }
            };

    /**
     * Callbacks for delPObjectAgent. Only the confirm button is locked, and the status texts come
     * from the NBundle keys Deleting and Delete_Success.
     */
    private AbstractAgentListener<USMSPermissionObject> delRoleAgentLis
            = new AbstractAgentListener<USMSPermissionObject>() {
                public void onStart() {
                    confirmDelRoleBtn.setEnabled(false);
                    NLabelMessageTool.infoMessage(nActionPane2.getMsgLabel(),
                            NBundle.getString("Deleting"));
                    nActionPane2.getMsgLabel().setVisible(true);
                    nActionPane2.getWaitingProcess().setIndeterminate(true);
                    nActionPane2.getWaitingProcess().setVisible(true);
                }

                @Override
                public void onSucceed(USMSPermissionObject upo) {
                    confirmDelRoleBtn.setEnabled(true);
                    NLabelMessageTool.goodNewsMessage(nActionPane2.getMsgLabel(),
                            NBundle.getString("Delete_Success"));
                    nActionPane2.getMsgLabel().setVisible(true);
                    nActionPane2.getWaitingProcess().setIndeterminate(false);
                    nActionPane2.getWaitingProcess().setVisible(false);

                    // removeItem runs with curPObjects before the selection changes. Selecting row
                    // 0 afterwards fires selectPObject, which replaces curPObjects with the new
                    // first row. When the table is empty, selectPObject is called directly so
                    // curPObjects becomes null and update and delete are disabled.
                    pobjectTableModel.removeItem(curPObjects);

                    if (pobjectTableModel.getRowCount() > 0) {
                        pobjectTableComp.getSelectionModel().setSelectionInterval(0, 0);
                    } else {
                        selectPObject();
                    }

                    // The delete dialog closes after the same background wait used for add and
                    // update, with the hide posted back to the event thread.
                    new Thread() {
                        public void run() {
                            new TimeFairy().sleepIfNecessary();

                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    cancelDelRoleBtnActionPerformed(
                                            null);
                                }
                            });
                        }
                    }.start();
                }

                public void onFailed(int errCode, String errMsg) {
                    confirmDelRoleBtn.setEnabled(true);
                    NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(),
                            errMsg + "#" + errCode);
                    nActionPane2.getMsgLabel().setVisible(true);
                    nActionPane2.getWaitingProcess().setIndeterminate(false);
                    nActionPane2.getWaitingProcess().setVisible(false);
                }
            };

    /**
     * Each callback compares the given moduleUid with curModule.getId() and ignores a mismatch or
     * a null moduleUid. This way an answer for a module that is no longer current cannot replace
     * the table or change the buttons.
     */
    private final QueryPObjectListener queryPObjectAgentLis
            = new QueryPObjectListener() {
                // While a query runs, all five toolbar buttons are disabled and the WAIT card is
                // shown, so no add, edit, delete or import can start against a list that is about
                // to be replaced.
                @Override
                public void onStartQuery(String moduleUid) {
                    if (moduleUid != null
                            && moduleUid.equals(curModule.getId())) {
                        refreshBtn.setEnabled(false);
                        addPObjectBtn.setEnabled(false);
                        updateRoleBtn.setEnabled(false);
                        delRoleBtn.setEnabled(false);
                        importBtn.setEnabled(false);

                        card4Table.show("WAIT");
                    }
                }

                // Shows the table, loads the list and re-enables refresh, add and import. When
                // rows exist it enables update and delete and selects row 0, and the resulting
                // selection event runs selectPObject. With no rows it calls selectPObject
                // directly, which finds nothing selected, clears curPObjects and disables update
                // and delete.
                @Override
                public void onFetchedResult(String moduleUid, List<USMSPermissionObject> pobjectList) {
                    if (moduleUid != null
                            && moduleUid.equals(curModule.getId())) {
                        card4Table.show("CONTENT");

                        pobjectTableModel.setList(pobjectList);
                        refreshBtn.setEnabled(true);
                        addPObjectBtn.setEnabled(true);
                        importBtn.setEnabled(true);

                        if (pobjectTableModel.getRowCount() > 0) {
                            updateRoleBtn.setEnabled(true);
                            delRoleBtn.setEnabled(true);
                            pobjectTableComp.getSelectionModel().setSelectionInterval(0, 0);
                        } else {
                            selectPObject();
                        }
                    }
                }

                // Shows the FAIL card and re-enables refresh, add and import so the user can
                // retry. selectPObject then sets update, delete and curPObjects from whatever rows
                // are still selected in the table behind the card.
                @Override
                public void onFetchResultFailed(String moduleUid, int errCode, String errMsg) {
                    if (moduleUid != null
                            && moduleUid.equals(curModule.getId())) {
                        card4Table.show("FAIL");

                        refreshBtn.setEnabled(true);
                        addPObjectBtn.setEnabled(true);
                        importBtn.setEnabled(true);
                        selectPObject();
                    }
                }
            };
    
    
}
