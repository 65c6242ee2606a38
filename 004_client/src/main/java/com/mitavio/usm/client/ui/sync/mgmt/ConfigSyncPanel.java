/*
 * Swing panel that shows a sync connector configuration, lets the user edit it, and switches its
 * enabled status. A query agent loads the configuration, and its listener copies it into curConfig
 * and into the fields through resetSyncConfigAccessInfo. Each field edit runs
 * recheckSyncConfigInfo, which compares the fields with curConfig, marks changed labels, and
 * enables submit and cancel only when something differs. Submit and the enable button clone
 * curConfig with BeanUtils, apply the changes to the copy, and hand it to the update agent. That
 * agent's success listener makes the returned configuration the new curConfig, and the dataIniting
 * flag keeps change checks off while fields are being filled.
 */
package com.mitavio.usm.client.ui.sync.mgmt;

import com.mitavio.ui.NProcessingPanel;
import com.mitavio.ui.NScrollablePanel;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.NTitledRoundSideUI;
import com.mitavio.ui.layout.BoxLayout2;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.sync.agent.QuerySyncConfigAgent;
import com.mitavio.usm.client.ui.sync.agent.UpdateSyncConfigAgent;
import com.mitavio.usm.client.util.EquallyChecker;
import com.mitavio.usm.client.util.ModifiedAttrLabelUtils;
import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;
import com.mitavio.usm.common.sync.connector.SyncConnectorStatusType;
import com.mitavio.usm.common.sync.connector.SyncConnectorType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.beanutils.BeanUtils;

public class ConfigSyncPanel extends JPanel {

    /**
     * The order of entries in these models matters. initModel fills them, and other code reads the
     * selection by index (index 0 of syncBeforeLoginModel means sync before login) or by the first
     * auto-sync string.
     */
    private SimpleObjectListModel<SyncConnectorType> syncTypeModel = new SimpleObjectListModel<SyncConnectorType>();
    private SimpleObjectListModel<String> autoSyncTypeModel = new SimpleObjectListModel<String>();
    private SimpleObjectListModel<String> syncBeforeLoginModel = new SimpleObjectListModel<String>();
    /**
     * Asynchronous agents. Results come back through updateAgentLis and queryModuleLis, which
     * initListener registers.
     */
    private UpdateSyncConfigAgent updateSCAgent = new UpdateSyncConfigAgent();
    private QuerySyncConfigAgent querySyncConfigAgent = new QuerySyncConfigAgent();
    /**
     * Baseline for change detection and the source that submit and enable clone. It stays a
     * default object until a query or update succeeds, and resetSyncConfigAccessInfo and
     * updateAgentLis.onSucceed replace it.
     */
    private SyncConnectorConfig curConfig = new SyncConnectorConfig();
    /**
     * Values for enableSyncOpType. They choose which status enableBtnActionPerformed writes into
     * the cloned config.
     */
    private static final int ENABLE_SYNC_OP = 1;
    private static final int DISABLE_SYNC_OP = 2;
    /**
     * Set by resetSyncConfigAccessInfo to the opposite of the loaded status. An enabled config
     * gives DISABLE_SYNC_OP, so the button's next press disables sync.
     */
    private int enableSyncOpType = ENABLE_SYNC_OP;
    /**
     * Last connector type read from accessTypeSyncCb. Submit, the type combo listener and
     * recheckSyncConfigInfo each overwrite it.
     */
    private SyncConnectorType curSyncConnectorType = null;
    /**
     * True only inside resetSyncConfigAccessInfo. While it is true, recheckSyncConfigInfo returns
     * at once, so the listener events fired by filling the fields do not mark labels or toggle
     * buttons.
     */
    private boolean dataIniting = false;

    /**
     * The order of steps matters. Components must exist before initUI styles them. initModel swaps
     * in the real combo models before any listeners are attached, and clearTxfs leaves the text
     * fields empty until a query fills them.
     */
    public ConfigSyncPanel() {
        initComponents();
        initUI();
        initModel();
        initListener();
        clearTxfs();
    }

    /**
     * Builds and lays out every component. The placeholder "Item" combo models set here are
     * replaced in initModel, and the layout of the scrollable panel is replaced in initUI.
     */
    private void initComponents() {
        automaticConfigSyncPanel = new JPanel();
        jLabel1 = new JLabel();
        autoSyncCb = new JComboBox<String>();
        jLabel2 = new JLabel();
        autoSyncIntervalTF = new JTextField();
        jLabel3 = new JLabel();
        autoSyncForTheFirstTimeDelayTF = new JTextField();
        configSyncPanel = new JPanel();
        jLabel6 = new JLabel();
        accessTypeSyncCb = new JComboBox<SyncConnectorType>();
        jLabel7 = new JLabel();
        rmiIPTF = new JTextField();
        jLabel8 = new JLabel();
        rmiPortTF = new JTextField();
        jLabel10 = new JLabel();
        libClasspathTF = new JTextField();
        jLabel11 = new JLabel();
        minIntervalSyncTF = new JTextField();
        jLabel5 = new JLabel();
        syncBeforeLoginCmb = new JComboBox<String>();
        jLabel4 = new JLabel();
        syncStatusLb = new JLabel();
        jToolBar1 = new JToolBar();
        refreshBtn = new JButton();
        confirmUpdateBtn = new JButton();
        cancelUpdateBtn = new JButton();
        enableBtn = new JButton();
        jLabel9 = new JLabel();
        updateProcess = new NProcessingPanel();
        jScrollPane1 = new JScrollPane();
        betterScrollablePanel1 = new NScrollablePanel();

        jLabel1.setText("自动同步："); // NOI18N

        // Placeholder only; initModel installs autoSyncTypeModel in its place.
        autoSyncCb.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel2.setText("自动同步间隔(秒)："); // NOI18N

        autoSyncIntervalTF.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                autoSyncIntervalTFActionPerformed(evt);
            }
        });

        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel3.setText("自动同步首次延迟(秒)："); // NOI18N
        // jLabel3 here and jLabel11 in the other panel share the same fixed 135 by 15 size. Their
        // trailing-aligned label columns therefore get the same width.
        jLabel3.setMaximumSize(new Dimension(135, 15));
        jLabel3.setMinimumSize(new Dimension(135, 15));
        jLabel3.setPreferredSize(new Dimension(135, 15));

        autoSyncForTheFirstTimeDelayTF.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                autoSyncForTheFirstTimeDelayTFActionPerformed(evt);
            }
        });

        // Two columns, labels and inputs. The inputs prefer a width of 332 and may stretch to
        // Short.MAX_VALUE. Rows are spaced with UNRELATED gaps.
        GroupLayout automaticConfigSyncPanelLayout = new GroupLayout(automaticConfigSyncPanel);
        automaticConfigSyncPanel.setLayout(automaticConfigSyncPanelLayout);
        automaticConfigSyncPanelLayout.setHorizontalGroup(
            automaticConfigSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(automaticConfigSyncPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(automaticConfigSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(automaticConfigSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(autoSyncIntervalTF, -1, 332, Short.MAX_VALUE)
                    .addComponent(autoSyncForTheFirstTimeDelayTF, -1, 332, Short.MAX_VALUE)
                    .addComponent(autoSyncCb, 0, 332, Short.MAX_VALUE))
                .addContainerGap())
        );
        automaticConfigSyncPanelLayout.setVerticalGroup(
            automaticConfigSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(automaticConfigSyncPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(automaticConfigSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(autoSyncCb, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(automaticConfigSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(autoSyncIntervalTF, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(automaticConfigSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(autoSyncForTheFirstTimeDelayTF, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jLabel6.setText("同步器接入类型："); // NOI18N

        accessTypeSyncCb.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel7.setText("RMI IP："); // NOI18N

        jLabel8.setText("RMI 端口："); // NOI18N

        jLabel10.setText("Lib classpath："); // NOI18N

        jLabel11.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel11.setText("同步最小间隔(秒)："); // NOI18N
        jLabel11.setMaximumSize(new Dimension(135, 15));
        jLabel11.setMinimumSize(new Dimension(135, 15));
        jLabel11.setPreferredSize(new Dimension(135, 15));

        jLabel5.setText("用户登录时同步："); // NOI18N

        syncBeforeLoginCmb.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // Same two-column pattern as the auto-sync panel, with 356 as the preferred input width.
        // Vertically, the connector type row comes first and the login-sync row comes last.
        GroupLayout configSyncPanelLayout = new GroupLayout(configSyncPanel);
        configSyncPanel.setLayout(configSyncPanelLayout);
        configSyncPanelLayout.setHorizontalGroup(
            configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(configSyncPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6)
                    .addComponent(jLabel7)
                    .addComponent(jLabel8)
                    .addComponent(jLabel10)
                    .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(libClasspathTF, -1, 356, Short.MAX_VALUE)
                    .addComponent(rmiPortTF, -1, 356, Short.MAX_VALUE)
                    .addComponent(rmiIPTF, -1, 356, Short.MAX_VALUE)
                    .addComponent(minIntervalSyncTF, -1, 356, Short.MAX_VALUE)
                    .addComponent(accessTypeSyncCb, 0, 356, Short.MAX_VALUE)
                    .addComponent(syncBeforeLoginCmb, 0, 356, Short.MAX_VALUE))
                .addContainerGap())
        );
        configSyncPanelLayout.setVerticalGroup(
            configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(configSyncPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(accessTypeSyncCb, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(rmiIPTF, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(rmiPortTF, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(libClasspathTF, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(minIntervalSyncTF, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(configSyncPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel5)
                    .addComponent(syncBeforeLoginCmb, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jLabel4.setText("同步器状态："); // NOI18N

        // Status text shown at build time. resetSyncConfigAccessInfo rewrites it from the loaded
        // connector status.
        syncStatusLb.setText("已开启"); // NOI18N

        // The toolbar goes to PAGE_START and the scroll pane to CENTER, so only the two config
        // panels scroll.
        setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        // getResource returns null if the image is missing from the classpath, and ImageIcon then
        // fails while the panel is being built.
        refreshBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshBtn.setText("刷新"); // NOI18N
        refreshBtn.setFocusable(false);
        refreshBtn.setMargin(new Insets(2, 2, 2, 2));
        refreshBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                refreshBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshBtn);

        confirmUpdateBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/modify-module-access.png"))); // NOI18N
        confirmUpdateBtn.setText("提交"); // NOI18N
        confirmUpdateBtn.setFocusable(false);
        confirmUpdateBtn.setMargin(new Insets(2, 2, 2, 2));
        confirmUpdateBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        confirmUpdateBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                confirmUpdateBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(confirmUpdateBtn);

        cancelUpdateBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel-modify-module-access.png"))); // NOI18N
        cancelUpdateBtn.setText("取消"); // NOI18N
        cancelUpdateBtn.setFocusable(false);
        cancelUpdateBtn.setMargin(new Insets(2, 2, 2, 2));
        cancelUpdateBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        cancelUpdateBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelUpdateBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(cancelUpdateBtn);

        // The icon and text set here are the "enable" variant. resetSyncConfigAccessInfo swaps
        // both to the "disable" variant when the loaded status is enabled.
        enableBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/enable-module-access.png"))); // NOI18N
        enableBtn.setText("启用同步"); // NOI18N
        enableBtn.setFocusable(false);
        enableBtn.setMargin(new Insets(2, 2, 2, 2));
        enableBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        enableBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                enableBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(enableBtn);

        jLabel9.setText("  "); // NOI18N
        jToolBar1.add(jLabel9);

        // Busy indicator, fixed at 18 by 18 pixels inside the toolbar. The agent listeners show it
        // and set it to indeterminate while a request runs.
        updateProcess.setMaximumSize(new Dimension(18, 18));
        updateProcess.setMinimumSize(new Dimension(18, 18));
        updateProcess.setPreferredSize(new Dimension(18, 18));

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

        add(jToolBar1, BorderLayout.PAGE_START);

        betterScrollablePanel1.setLayout(new BorderLayout());

        jScrollPane1.setViewportView(betterScrollablePanel1);

        add(jScrollPane1, BorderLayout.CENTER);

    }

    /**
     * Builds the update request from a clone of curConfig, so any value the fields do not cover
     * keeps its current setting. Empty numeric fields are skipped and keep the cloned value.
     * Non-numeric text makes parseLong or parseInt throw, and the catch then prints the stack
     * trace and returns without calling the agent. For example, a port field of "80a" sends
     * nothing, while an empty port field sends the old port.
     */
    private void confirmUpdateBtnActionPerformed(ActionEvent evt) {
        // Read again here rather than trusting the field, since the combo may have changed after
        // the last listener call.
        curSyncConnectorType = (SyncConnectorType) accessTypeSyncCb.getSelectedItem();
        String autoSyncIntervalStr = autoSyncIntervalTF.getText();
        String firstSyncLagStr = autoSyncForTheFirstTimeDelayTF.getText();
        String minSyncIntervalStr = minIntervalSyncTF.getText();
        String rmiIpStr = rmiIPTF.getText();
        String rmiPortStr = rmiPortTF.getText();
        String classpathStr = libClasspathTF.getText();
        String isAutoSync = (String) autoSyncCb.getSelectedItem();

        SyncConnectorConfig syncConfig = null;
        try {
            // The clone is required so that a failed update leaves curConfig, the baseline for
            // change marking, untouched.
            syncConfig = (SyncConnectorConfig) BeanUtils.cloneBean(curConfig);
            syncConfig.setSyncConnectorClasspath(classpathStr);
            // Compared against the first string of autoSyncTypeModel. Any other selection turns
            // auto start off.
            if (isAutoSync.equals("开启")) {
                syncConfig.setAutoStart(true);
            } else {
                syncConfig.setAutoStart(false);
            }
            if (!firstSyncLagStr.equals("")) {
                syncConfig.setFirstSyncLag(Long.parseLong(firstSyncLagStr));
            }
            if (!minSyncIntervalStr.equals("")) {
                syncConfig.setMinSyncInterval(Long.parseLong(minSyncIntervalStr));
            }
            syncConfig.setSyncConnectorRMIIp(rmiIpStr);
            if (!rmiPortStr.equals("")) {
                syncConfig.setSyncConnectorRMIPort(Integer.parseInt(rmiPortStr));
            }
            if (curSyncConnectorType != null) {
                syncConfig.setSyncConnectorType(curSyncConnectorType);
            }
            if (!autoSyncIntervalStr.equals("")) {
                syncConfig.setSyncInterval(Long.parseLong(autoSyncIntervalStr));
            }
            // Index 0 of syncBeforeLoginModel is the sync-before-login choice.
            if (0 == syncBeforeLoginCmb.getSelectedIndex()) {
                syncConfig.setSyncBeforeLogin(true);
            } else {
                syncConfig.setSyncBeforeLogin(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Runs only when the block above completed without throwing.
        updateSCAgent.startUpdateSyncConfig(syncConfig);
    }

    /**
     * Disables both buttons first, then refills the fields from curConfig. The refill runs with
     * dataIniting set, so it does not re-enable the buttons.
     */
    private void cancelUpdateBtnActionPerformed(ActionEvent evt) {
        cancelUpdateBtn.setEnabled(false);
        confirmUpdateBtn.setEnabled(false);
        resetSyncConfigAccessInfo(curConfig);
    }

    /**
     * Sends a clone of curConfig with only the status changed. enableSyncOpType decides which
     * status, and any unsubmitted field edits are not included. The button stays hidden (initUI
     * sets it invisible), so this runs only if other code shows it.
     */
    private void enableBtnActionPerformed(ActionEvent evt) {
        SyncConnectorConfig module4update = null;
        try {
            module4update = (SyncConnectorConfig) BeanUtils.cloneBean(curConfig);
            if (enableSyncOpType == ENABLE_SYNC_OP) {
                module4update.setSyncConnectorStatus(SyncConnectorStatusType.enabled);
            } else {
                module4update.setSyncConnectorStatus(SyncConnectorStatusType.disabled);
            }
            updateSCAgent.startUpdateSyncConfig(module4update);
        } catch (Exception ex) {
            Logger.getLogger(ConfigSyncPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void autoSyncForTheFirstTimeDelayTFActionPerformed(ActionEvent evt) {
    }

    private void autoSyncIntervalTFActionPerformed(ActionEvent evt) {
    }

    /**
     * Refresh only starts a new query; the fields change when queryModuleLis.onSucceed runs.
     */
    private void refreshBtnActionPerformed(ActionEvent evt) {
        init();
    }

    private void initUI() {
        jScrollPane1.setBorder(null);
        // One scroll-wheel or arrow step moves 30 pixels.
        jScrollPane1.getVerticalScrollBar().setUnitIncrement(30);
        jScrollPane1.getViewport().setBackground(Color.decode("#F5F6F7"));
        // Vertical box layout replaces the BorderLayout set in initComponents, so the two config
        // panels stack in the order they are added below.
        betterScrollablePanel1.setLayout(new BoxLayout2(betterScrollablePanel1, BoxLayout.Y_AXIS));
        betterScrollablePanel1.setScrollableWidth(NScrollablePanel.Size.VIEWPORT);

        configSyncPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        // The connector settings panel is added first, which puts it above the auto-sync panel.
        configSyncPanel.setUI(new NTitledRoundSideUI(this.getClass().getResource("/com/mitavio/usm/client/res/access-info-status.png"), "同步配置"));
        betterScrollablePanel1.add(configSyncPanel);
        automaticConfigSyncPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        automaticConfigSyncPanel.setUI(new NTitledRoundSideUI(this.getClass().getResource("/com/mitavio/usm/client/res/access-info-attr.png"), "自动同步配置"));
        betterScrollablePanel1.add(automaticConfigSyncPanel);
        updateProcess.setIndeterminate(false);
        updateProcess.setVisible(false);

        confirmUpdateBtn.setEnabled(false);
        cancelUpdateBtn.setEnabled(false);
        // Hidden here, so the status toggle is unreachable unless other code uses getEnableBtn to
        // show it.
        enableBtn.setVisible(false);
    }

    private void initListener() {
        updateSCAgent.addListener(updateAgentLis);
        querySyncConfigAgent.addListener(queryModuleLis);
        initFieldChangeListener();
    }

    /**
     * The add order sets the indexes that other methods rely on. Index 0 of autoSyncTypeModel is
     * the auto-start value, and index 0 of syncBeforeLoginModel is the sync-before-login value.
     * Both are checked in confirm, recheck and reset.
     */
    private void initModel() {
        autoSyncTypeModel.add("开启");
        autoSyncTypeModel.add("关闭");
        autoSyncCb.setModel(autoSyncTypeModel);
        syncTypeModel.add(SyncConnectorType.RMI);
        syncTypeModel.add(SyncConnectorType.LIB);
        accessTypeSyncCb.setModel(syncTypeModel);
        syncBeforeLoginModel.add("登录时先同步用户信息");
        syncBeforeLoginModel.add("登录时不同步用户信息(本地数据为准)");
        syncBeforeLoginCmb.setModel(syncBeforeLoginModel);
    }

    /**
     * Blanks every text field so no value shows before the first query result.
     */
    private void clearTxfs() {
        autoSyncIntervalTF.setText("");
        autoSyncForTheFirstTimeDelayTF.setText("");
        rmiIPTF.setText("");
        rmiPortTF.setText("");
        libClasspathTF.setText("");
        minIntervalSyncTF.setText("");
    }

    /**
     * Also sets confirm and cancel. Callers that re-enable fields after a request therefore either
     * disable those two again or call recheckSyncConfigInfo. The connector type combo is not
     * touched and stays in its current state.
     */
    public void setFieldsEnabled(boolean flag) {
        autoSyncCb.setEnabled(flag);
        autoSyncIntervalTF.setEnabled(flag);
        autoSyncForTheFirstTimeDelayTF.setEnabled(flag);
        syncBeforeLoginCmb.setEnabled(flag);
        rmiIPTF.setEnabled(flag);
        rmiPortTF.setEnabled(flag);
        libClasspathTF.setEnabled(flag);
        minIntervalSyncTF.setEnabled(flag);
        confirmUpdateBtn.setEnabled(flag);
        cancelUpdateBtn.setEnabled(flag);
    }

    /**
     * Handles query results. On success the fetched config becomes curConfig and fills the fields.
     * On failure the controls are unlocked and the old values remain.
     */
    private AbstractAgentListener<SyncConnectorConfig> queryModuleLis = new AbstractAgentListener<SyncConnectorConfig>() {

        @Override
        public void onStart() {
            refreshBtn.setEnabled(false);
            enableBtn.setEnabled(false);
            updateProcess.setIndeterminate(true);
            updateProcess.setVisible(true);
            setFieldsEnabled(false);
        }

        @Override
        public void onSucceed(final SyncConnectorConfig scc) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    refreshBtn.setEnabled(true);
                    enableBtn.setEnabled(true);
                    updateProcess.setIndeterminate(false);
                    updateProcess.setVisible(false);
                    // Enables everything, then turns submit and cancel off because the fields are
                    // about to match the new config. resetSyncConfigAccessInfo runs last so its
                    // per-type and per-auto-sync disabling overrides the blanket enable.
                    setFieldsEnabled(true);
                    confirmUpdateBtn.setEnabled(false);
                    cancelUpdateBtn.setEnabled(false);
                    resetSyncConfigAccessInfo(scc);
                }
            });

        }

        @Override
        public void onFailed(int code, String msg) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    refreshBtn.setEnabled(true);
                    enableBtn.setEnabled(true);
                    updateProcess.setIndeterminate(false);
                    updateProcess.setVisible(false);
                    setFieldsEnabled(true);
                    confirmUpdateBtn.setEnabled(false);
                    cancelUpdateBtn.setEnabled(false);
                }
            });

        }

    };

    /**
     * Handles update results. Success adopts the server's returned config as the new baseline.
     * Failure keeps the user's edits on screen and shows an error dialog with the code.
     */
    private AbstractAgentListener<SyncConnectorConfig> updateAgentLis = new AbstractAgentListener<SyncConnectorConfig>() {

        @Override
        public void onStart() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    refreshBtn.setEnabled(false);
                    enableBtn.setEnabled(false);
                    updateProcess.setIndeterminate(true);
                    updateProcess.setVisible(true);
                    setFieldsEnabled(false);
                }
            });

        }

        @Override
        public void onSucceed(final SyncConnectorConfig scc) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    updateProcess.setIndeterminate(false);
                    updateProcess.setVisible(false);
                    refreshBtn.setEnabled(true);
                    enableBtn.setEnabled(true);
                    // The baseline is updated before the refill. resetSyncConfigAccessInfo also
                    // assigns it, so both steps leave curConfig equal to scc.
                    curConfig = scc;
                    setFieldsEnabled(true);
                    resetSyncConfigAccessInfo(scc);
                    // Needed because setFieldsEnabled(true) turned submit and cancel on. The
                    // recheck turns them back off when the refilled fields match scc, and it
                    // clears the label marks left from before the update.
                    recheckSyncConfigInfo();
                }
            });
        }

        @Override
        public void onFailed(final int code, String msg) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Re-enables the fields, then applies the connector type and auto-sync rules.
                    setFieldsEnabled(true);
                    // Repeats the connector type and auto-sync enabling rules, since
                    // setFieldsEnabled(true) just enabled every field. curConfig was not changed,
                    // so recheckSyncConfigInfo marks the edited labels again.
                    boolean lib = SyncConnectorType.LIB.equals(accessTypeSyncCb.getSelectedItem());
                    rmiIPTF.setEnabled(!lib);
                    rmiPortTF.setEnabled(!lib);
                    minIntervalSyncTF.setEnabled(!lib);
                    libClasspathTF.setEnabled(lib);
                    boolean auto = "开启".equals(autoSyncCb.getSelectedItem());
                    autoSyncIntervalTF.setEnabled(auto);
                    autoSyncForTheFirstTimeDelayTF.setEnabled(auto);
                    recheckSyncConfigInfo();
                    // Submit and cancel are forced off after the recheck, so they stay disabled
                    // until the next edit calls recheckSyncConfigInfo again.
                    confirmUpdateBtn.setEnabled(false);
                    cancelUpdateBtn.setEnabled(false);
                    refreshBtn.setEnabled(true);
                    enableBtn.setEnabled(true);
                    updateProcess.setIndeterminate(false);
                    updateProcess.setVisible(false);
                    // Only the numeric code is shown to the user; msg is not displayed.
                    UIUtilities.errorDlg(ConfigSyncPanel.this, NBundle.getString("Update_Failed") + " " + NBundle.getString("Error_Code") + ":" + code);
                }

            });
        }

    };

    /**
     * Makes every editable input call recheckSyncConfigInfo on change. Swing sends two item events
     * for each combo selection change (one deselect, one select), so the check can run twice, with
     * the same result each time.
     */
    private void initFieldChangeListener() {
        autoSyncCb.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Requires a selection. With nothing selected, getSelectedItem returns null and
                // toString throws.
                String autoSync = autoSyncCb.getSelectedItem().toString();

                // Only the "开启" entry enables the interval and first-delay fields. Any other entry
                // disables them but keeps their text.
                if (autoSync.equals("开启")) {
                    autoSyncIntervalTF.setEnabled(true);
                    autoSyncForTheFirstTimeDelayTF.setEnabled(true);
                } else {
                    autoSyncIntervalTF.setEnabled(false);
                    autoSyncForTheFirstTimeDelayTF.setEnabled(false);
                }
                recheckSyncConfigInfo();
            }
        });
        accessTypeSyncCb.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // The listener also fires during resetSyncConfigAccessInfo. The enabling below
                // still runs then, and only the recheck is suppressed.
                curSyncConnectorType = (SyncConnectorType) accessTypeSyncCb.getSelectedItem();
                if (curSyncConnectorType!=null) {
                    // Mirrors resetSyncConfigAccessInfo for the RMI, classpath and minimum
                    // interval fields.
                    if (curSyncConnectorType.equals(SyncConnectorType.LIB)) {
                        rmiIPTF.setEnabled(false);
                        rmiPortTF.setEnabled(false);
                        minIntervalSyncTF.setEnabled(false);
                        libClasspathTF.setEnabled(true);
                    } else {
                        rmiIPTF.setEnabled(true);
                        rmiPortTF.setEnabled(true);
                        minIntervalSyncTF.setEnabled(true);
                        libClasspathTF.setEnabled(false);
                    }
                }                
                recheckSyncConfigInfo();
            }
        });
        // Document listeners fire on each insert or remove, so typing "120" triggers three
        // rechecks, one per character.
        rmiPortTF.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }
        });
        libClasspathTF.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }
        });
        minIntervalSyncTF.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }
        });
        autoSyncIntervalTF.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }
        });
        autoSyncForTheFirstTimeDelayTF.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }
        });
        rmiIPTF.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                recheckSyncConfigInfo();
            }
        });
        // Only the selection counts here, since the recheck reads the index, not the text.
        syncBeforeLoginCmb.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                recheckSyncConfigInfo();
            }
        });
    }

    /**
     * Takes scc as the new baseline and copies it into every input, then derives field enabling
     * and the status button. Requires scc and its connector type to be non-null, because the type
     * is dereferenced below. Numbers are shown with String.valueOf, so an unset int port appears
     * as "0".
     */
    public void resetSyncConfigAccessInfo(SyncConnectorConfig scc) {
        curConfig = scc;
        // suppresses change tracking while the fields are filled
        dataIniting = true;
        String autoSyncInterval = String.valueOf(curConfig.getSyncInterval());
        autoSyncIntervalTF.setText(autoSyncInterval);
        String firstSync = String.valueOf(curConfig.getFirstSyncLag());
        autoSyncForTheFirstTimeDelayTF.setText(firstSync);
        rmiIPTF.setText(curConfig.getSyncConnectorRMIIp());
        String port = String.valueOf(curConfig.getSyncConnectorRMIPort());
        rmiPortTF.setText(port);
        libClasspathTF.setText(curConfig.getSyncConnectorClasspath());
        String minInterval = String.valueOf(curConfig.getMinSyncInterval());
        minIntervalSyncTF.setText(minInterval);

        // Fires the accessTypeSyncCb item listener, which updates curSyncConnectorType and the RMI
        // and classpath field enabling.
        accessTypeSyncCb.setSelectedItem(curConfig.getSyncConnectorType());

        // LIB uses only the classpath field. Any other type uses the RMI IP, port and minimum
        // interval fields instead.
        if (curConfig.getSyncConnectorType().equals(SyncConnectorType.LIB)) {
            libClasspathTF.setEnabled(true);
            rmiIPTF.setEnabled(false);
            rmiPortTF.setEnabled(false);
            minIntervalSyncTF.setEnabled(false);
        } else {
            libClasspathTF.setEnabled(false);
            rmiIPTF.setEnabled(true);
            rmiPortTF.setEnabled(true);
            minIntervalSyncTF.setEnabled(true);
        }

        //auto sync
        if (curConfig.isAutoStart()) {
            // Index 0 is the auto-start entry added first in initModel. With auto start off, the
            // interval fields stay disabled but still show the stored values.
            autoSyncCb.setSelectedIndex(0);
            autoSyncIntervalTF.setEnabled(true);
            autoSyncForTheFirstTimeDelayTF.setEnabled(true);

        } else {
            autoSyncCb.setSelectedIndex(1);
            autoSyncIntervalTF.setEnabled(false);
            autoSyncForTheFirstTimeDelayTF.setEnabled(false);
        }

        if (curConfig.isSyncBeforeLogin()) {
            syncBeforeLoginCmb.setSelectedIndex(0);
        } else {
            syncBeforeLoginCmb.setSelectedIndex(1);
        }
        // The enabled status shows the "disable" action, and disabled or unknown statuses show
        // "enable". For example, an enabled config sets enableSyncOpType to DISABLE_SYNC_OP, so
        // pressing the button sends a clone with status disabled.
        if (SyncConnectorStatusType.enabled.equals(curConfig.getSyncConnectorStatus())) {
            syncStatusLb.setText("已启用");
            enableBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/disable-module-access.png")));
            enableBtn.setText("禁用同步");
            enableSyncOpType = DISABLE_SYNC_OP;
        } else if (SyncConnectorStatusType.disabled.equals(curConfig.getSyncConnectorStatus())) {
            syncStatusLb.setText("已禁用");
            enableBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/enable-module-access.png")));
            enableBtn.setText("启用同步");
            enableSyncOpType = ENABLE_SYNC_OP;
        } else {
            syncStatusLb.setText("");
            enableBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/enable-module-access.png")));
            enableBtn.setText("启用同步");
            enableSyncOpType = ENABLE_SYNC_OP;
        }

        // Reset only at the end, after every field is filled. The listeners fired by the writes
        // above have already returned early.
        dataIniting = false;
    }

    /**
     * Compares each input with curConfig, marks the matching label modified or default, and
     * enables submit and cancel only if at least one input differs. Numbers from curConfig are
     * turned into text with String.valueOf before comparison, so a stored interval of 60 matches
     * only field text that compares equal to "60". Returns at once while dataIniting is set.
     */
    private void recheckSyncConfigInfo() {
        if (dataIniting) {
            return;
        }
        boolean hasModifiedModule = false;
        curSyncConnectorType = (SyncConnectorType) accessTypeSyncCb.getSelectedItem();
        String autoSyncIntervalStr = autoSyncIntervalTF.getText();
        String firstSyncLagStr = autoSyncForTheFirstTimeDelayTF.getText();
        String minSyncIntervalStr = minIntervalSyncTF.getText();
        String rmiIpStr = rmiIPTF.getText();
        String rmiPortStr = rmiPortTF.getText();
        String classpathStr = libClasspathTF.getText();
        // The cast and equals require a selected String. A null selection throws here.
        String isAutoSync = (String) autoSyncCb.getSelectedItem();
        boolean autoType = false;
        if (isAutoSync.equals("开启")) {
            autoType = true;
        } else {
            autoType = false;
        }
        boolean syncBeforeLogin = false;
        if (syncBeforeLoginCmb.getSelectedIndex() == 0) {
            syncBeforeLogin = true;
        } else {
            syncBeforeLogin = false;
        }
        boolean syncConfigModified = false;
        if (!EquallyChecker.stringEquals(rmiIpStr, curConfig.getSyncConnectorRMIIp(), true)) {
            ModifiedAttrLabelUtils.setModified(jLabel7);
            syncConfigModified = true;
        } else {
            ModifiedAttrLabelUtils.setDefault(jLabel7);
        }
        if (!EquallyChecker.stringEquals(classpathStr, curConfig.getSyncConnectorClasspath(), true)) {
            ModifiedAttrLabelUtils.setModified(jLabel10);
            syncConfigModified = true;
        } else {
            ModifiedAttrLabelUtils.setDefault(jLabel10);
        }
        // The connector type is compared by reference, not equals.
        if (curSyncConnectorType != curConfig.getSyncConnectorType()) {
            ModifiedAttrLabelUtils.setModified(jLabel6);
            syncConfigModified = true;
        } else {
            ModifiedAttrLabelUtils.setDefault(jLabel6);
        }

        if (!EquallyChecker.stringEquals(autoSyncIntervalStr, String.valueOf(curConfig.getSyncInterval()), true)) {
            ModifiedAttrLabelUtils.setModified(jLabel2);
            syncConfigModified = true;
        } else {
            ModifiedAttrLabelUtils.setDefault(jLabel2);
        }
        if (!EquallyChecker.stringEquals(firstSyncLagStr, String.valueOf(curConfig.getFirstSyncLag()), true)) {
            ModifiedAttrLabelUtils.setModified(jLabel3);
            syncConfigModified = true;
        } else {
            ModifiedAttrLabelUtils.setDefault(jLabel3);
        }
        if (!EquallyChecker.stringEquals(rmiPortStr, String.valueOf(curConfig.getSyncConnectorRMIPort()), true)) {
            ModifiedAttrLabelUtils.setModified(jLabel8);
            syncConfigModified = true;
        } else {
            ModifiedAttrLabelUtils.setDefault(jLabel8);
        }
        if (!EquallyChecker.stringEquals(minSyncIntervalStr, String.valueOf(curConfig.getMinSyncInterval()), true)) {
            ModifiedAttrLabelUtils.setModified(jLabel11);
            syncConfigModified = true;
        } else {
            ModifiedAttrLabelUtils.setDefault(jLabel11);
        }
        if (autoType != curConfig.isAutoStart()) {
            ModifiedAttrLabelUtils.setModified(jLabel1);
            syncConfigModified = true;
        } else {
            ModifiedAttrLabelUtils.setDefault(jLabel1);
        }
        if (syncBeforeLogin != curConfig.isSyncBeforeLogin()) {
            ModifiedAttrLabelUtils.setModified(jLabel5);
            syncConfigModified = true;
        } else {
            ModifiedAttrLabelUtils.setDefault(jLabel5);
        }
        // hasModifiedModule only mirrors syncConfigModified and ends up with the same value.
        if (syncConfigModified) {
            hasModifiedModule = true;
        }
        if (hasModifiedModule) {
            confirmUpdateBtn.setEnabled(true);
            cancelUpdateBtn.setEnabled(true);
        } else {
            confirmUpdateBtn.setEnabled(false);
            cancelUpdateBtn.setEnabled(false);
        }
    }

    /**
     * Only starts the asynchronous query; queryModuleLis fills the panel when the result arrives.
     */
    public void init() {
        querySyncConfigAgent.startQuerySyncConfig(); 
    }

    /**
     * These getters hand the busy indicator and toolbar buttons to code outside this class.
     */
    public NProcessingPanel getUpdateProcess() {
        return updateProcess;
    }

    public JButton getRefreshBtn() {
        return refreshBtn;
    }

    public JButton getEnableBtn() {
        return enableBtn;
    }

    /**
     * The combo fields are declared raw, so getSelectedItem returns Object and the callers above
     * cast it.
     */
    private JComboBox accessTypeSyncCb;
    private JComboBox autoSyncCb;
    private JTextField autoSyncForTheFirstTimeDelayTF;
    private JTextField autoSyncIntervalTF;
    private JPanel automaticConfigSyncPanel;
    private NScrollablePanel betterScrollablePanel1;
    private JButton cancelUpdateBtn;
    private JPanel configSyncPanel;
    private JButton confirmUpdateBtn;
    private JButton enableBtn;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;
    private JTextField libClasspathTF;
    private JTextField minIntervalSyncTF;
    private JButton refreshBtn;
    private JTextField rmiIPTF;
    private JTextField rmiPortTF;
    private JComboBox syncBeforeLoginCmb;
    private JLabel syncStatusLb;
    private NProcessingPanel updateProcess;
}
