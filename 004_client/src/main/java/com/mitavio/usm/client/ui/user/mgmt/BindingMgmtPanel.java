/*
 * Swing panel for managing one user's login: basic credentials (reset or send a password), issued
 * certificates (list, issue, revoke, download the public or private file), hardware-key bindings,
 * and the checkboxes that pick which login methods are allowed. After the constructor has wired
 * everything, setUser starts three independent agent loads. Their listener fields fill the two
 * table models, switch each card panel between WAIT, CONTENT and FAILED, and turn toolbar buttons
 * on or off. Selection listeners record the current certificate and binding row, which the toolbar
 * and popup actions then pass into sub-dialogs opened through JDialogTool. The confirm button
 * turns the four checkboxes into a UserAuthSettings and sends it through the update agent.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NComponentStyleTool;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.NScrollablePanel;
import com.mitavio.ui.TextHinter;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.NTitledRoundSideUI;
import com.mitavio.ui.laf.blueocean.NazcaTableDefaultCellRenderer;
import com.mitavio.ui.layout.BoxLayout2;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.agent.GetCertByUserIdAgent;
import com.mitavio.usm.client.agent.GetCertByUserIdAgentListener;
import com.mitavio.usm.client.agent.GetHWKeyBindingInfoByUserIdAgent;
import com.mitavio.usm.client.agent.GetHWKeyBindingInfoByUserIdAgentListener;
import com.mitavio.usm.client.agent.GetIssueCertsByUserAgentListener;
import com.mitavio.usm.client.agent.GetIssueCertsByUserIdAgent;
import com.mitavio.usm.client.agent.GetUserAuthSettingsByUserIdAgent;
import com.mitavio.usm.client.agent.GetUserAuthSettingsByUserIdAgentListener;
import com.mitavio.usm.client.agent.UpdateUserAuthSettingsAgent;
import com.mitavio.usm.client.agent.UpdateUserAuthSettingsAgentListener;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.common.OperationPanelState;
import com.mitavio.usm.client.model.BindingListTableModel;
import com.mitavio.usm.client.model.UserCertTableModel;
import com.mitavio.usm.client.service.async.agent.ResetPwdAgent;
import com.mitavio.usm.client.service.async.agent.SendPasswordAgent;
import com.mitavio.usm.client.service.async.agent.SendPasswordAgentListener;
import com.mitavio.usm.client.service.async.listener.ResetPwdAgentListener;
import com.mitavio.usm.common.utils.AuthSettingsUtils;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserAuthSettings;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.util.OpenBrowser;
import com.mitavio.util.TimeFairy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 绑定设备管理面板类
 * 
 */
public class BindingMgmtPanel extends javax.swing.JPanel {

    /**
     * Each agent is created once per panel and given its single listener in initListener. setUser
     * and the refresh buttons only restart these same instances, so the result of every call lands
     * in the listener fields further down.
     */
    private GetUserAuthSettingsByUserIdAgent getUserAuthSettingsByUserIdAgent = new GetUserAuthSettingsByUserIdAgent();
    private GetHWKeyBindingInfoByUserIdAgent getHWKeyBindingInfoByUserIdAgent = new GetHWKeyBindingInfoByUserIdAgent();
    private GetIssueCertsByUserIdAgent getIssueCertsByUseIdAgent = new GetIssueCertsByUserIdAgent();
    private UpdateUserAuthSettingsAgent updateUserAuthSettingsAgent = new UpdateUserAuthSettingsAgent();
    private SendPasswordAgent sendPwdAgent = new SendPasswordAgent();

    /**
     * Replaced in initModel. The binding-table selection listener and the unbind and revocation
     * handlers read rows from it, so it must be installed before any binding data or selection
     * event arrives.
     */
    private BindingListTableModel bindingListTableModel = null;
    /**
     * Created in initListener, where resetPwdLis is registered on it. confirmResetBtn and jButton5
     * both use it, so they rely on the constructor having finished.
     */
    private ResetPwdAgent resetPwdAgent = null;

    /**
     * Set only by setUser. Every handler that calls getId or getLoginName on it expects setUser to
     * have run first; only resetPwdBtnActionPerformed checks it for null.
     */
    private USMSUser selectedUser = null;

    /**
     * Set true when loading the auth settings fails, and cleared by setUser. The binding-list
     * success callback reads it so that sureBtn is not re-enabled for a user whose settings failed
     * to load. It is volatile because it is written in an agent callback and read inside an
     * invokeLater task.
     */
    private volatile boolean authSettingsFailed = false;

    private OperationPanelState mode = OperationPanelState.view;

    /**
     * These wrap bindingCardPanel and userCertCadePanel and are built in initUI. The names WAIT,
     * CONTENT and FAILED passed to show must match the names used when the cards were added in
     * initComponents.
     */
    private CardLayoutWrapper cardBindingInfoLayout = null;
    private CardLayoutWrapper cardUserCertInfoLayout = null;

    /**
     * The binding row last selected in bindingTable, set by its selection listener. Clearing the
     * selection does not reset it, so unbind and bind-to-selected act on the most recent
     * selection.
     */
    private UserHWKeyBindingInfo curUserHWKeyBindingInfo;
    /**
     * The certificate row last selected in userCertTbl; the download and revocation handlers act
     * on it.
     */
    private Cert curCert;

    /**
     * Replaced by the list from each successful certificate load and handed to
     * BindingCertToHWKeyPanel by both popup items. It starts as an empty list so those items
     * always have a list to pass.
     */
    private List<Cert> curUserCertList = new ArrayList<Cert>();

    /**
     * Installed on userCertTbl in initModel and refilled by getIssueCertByUserIdLis on each
     * successful load.
     */
    private UserCertTableModel userCertTableModel = null;

    /**
     * The save target chosen in the last download dialog. getCertByUserIdLis reads it after a
     * download succeeds to open the file or its folder, so starting a new download replaces the
     * target of any earlier one.
     */
    private File destFile = null;

    /**
     * 根据证书id取出公有或私有证书
     */
    private GetCertByUserIdAgent getCertByUserIdAgent = new GetCertByUserIdAgent();

    /** 添加证书+绑定 弹出菜单 */
    private JPopupMenu popupMenu = new JPopupMenu();
    /**
     * Popup items that get their text and menu placement in initUI and their actions in
     * initListener. Each time the menu opens, bindingToSelectItem is enabled only if a binding row
     * is selected.
     */
    private JMenuItem bindingToSelectItem = new JMenuItem();
    private JMenuItem bindingToNewItem = new JMenuItem();

    /**
     * Rebuilt by each popup item before it is shown, so no state carries over from one binding
     * dialog to the next.
     */
    private BindingCertToHWKeyPanel addCertBindingfoPane = null;

    /** Creates new form BindingMgmtPanel */
    public BindingMgmtPanel() {
        // The order matters. initComponents creates every widget the later steps touch. initUI
        // builds the card wrappers, the popup menu and the scrolling layout. initModel installs
        // the table models. initListener registers the agent and selection listeners, which read
        // those models and card wrappers when events arrive.
        initComponents();
        initUI();
        initModel();
        initListener();

        // 设置证书表第3列的首选宽度
        UIUtilities.setTableColumnPreferSize(userCertTbl, 2, 130);

    }

    /**
     * Starts the certificate, auth-settings and binding loads for the given user and fills the
     * read-only name fields; user must not be null. authSettingsFailed is cleared first so that a
     * failure left over from a previous user does not keep sureBtn disabled.
     */
    public void setUser(USMSUser user) {
        this.selectedUser = user;
        authSettingsFailed = false;
        // 设置「证书信息」
        // 根据当前用户的id得到该用户的证书列表
        getIssueCertsByUseIdAgent.startGetIssueCertsByUserId(selectedUser.getId());
        // 设置「认证方式」
        // 根据当前用户的id得到该用户对应的认证方式信息
        getUserAuthSettingsByUserIdAgent.startGetUserAuthSettingsByUserId(selectedUser.getId());
        // 设置「绑定信息」
        // 根据当前得到用户绑定的硬件信息
        getHWKeyBindingInfoByUserIdAgent.startGetHWKeyBindingInfoByUserId(selectedUser.getId());

        // 设置「基本认证信息」，根据当前选择用户的具体情况进行设定
        this.userNameTxFd1.setText(user.getName());
        // The login name goes to jTextField1, the display field next to the first label in
        // basicAuthPanel; the real name goes to userNameTxFd1 beside it.
        this.jTextField1.setText(user.getLoginName());
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // resetPwdPane, promptPanel and sendPwdPanel are built here but never added to this panel;
        // the handlers show them in their own dialogs through JDialogTool. basicAuthPanel,
        // userCertPanel and authMethodsPanel are placed into the scrolling content later, by
        // initUI.
        resetPwdPane = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        userNameTxFd = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        newPwdTxFd = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        loginNameTxFd = new javax.swing.JTextField();
        nActionPane4 = new com.mitavio.ui.NActionPane();
        cancelResetBtn = new javax.swing.JButton();
        confirmResetBtn = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        basicAuthPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jPasswordField1 = new javax.swing.JPasswordField();
        resetPwdBtn = new javax.swing.JButton();
        sendPwdBtn = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        userNameTxFd1 = new javax.swing.JTextField();
        bindingListPanel = new javax.swing.JPanel();
        andBasicAuthCb = new javax.swing.JCheckBox();
        bindingInfoPanel = new javax.swing.JPanel();
        bindingToolBar = new javax.swing.JToolBar();
        refreshBtn = new javax.swing.JButton();
        addBindingBtn = new javax.swing.JButton();
        addCertBindingBtn = new javax.swing.JButton();
        unbindBtn = new javax.swing.JButton();
        unselectedBtn = new javax.swing.JButton();
        bindingCardPanel = new javax.swing.JPanel();
        bindingScrllPanel = new javax.swing.JScrollPane();
        bindingTable = new javax.swing.JTable();
        bindingInfoWaitingPanel = new com.mitavio.ui.WaitingPanel();
        failureInfoPanel2 = new com.mitavio.ui.FailureInfoPanel();
        sendMsgConfirmPanel = new javax.swing.JPanel();
        andSendMsgConfirmCb = new javax.swing.JCheckBox();
        authMethodsPanel = new javax.swing.JPanel();
        useBasicAuthInfoLoginCb = new javax.swing.JCheckBox();
        nFoldablePanel1 = new com.mitavio.ui.NFoldablePanel();
        useUSBKeyInfoLoginCb = new javax.swing.JCheckBox();
        nFoldablePanel2 = new com.mitavio.ui.NFoldablePanel();
        userCertPanel = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        refreshCertBtn = new javax.swing.JButton();
        issueCertBtn = new javax.swing.JButton();
        certRevocationBtn = new javax.swing.JButton();
        downLoadUserPubliceCertBtn = new javax.swing.JButton();
        downLodadUserPrivateCertBtn = new javax.swing.JButton();
        userCertCadePanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        userCertTbl = new javax.swing.JTable();
        bindingInfoWaitingPanel1 = new com.mitavio.ui.WaitingPanel();
        failureInfoPanel3 = new com.mitavio.ui.FailureInfoPanel();
        promptPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        promptLb = new javax.swing.JLabel();
        nActionPane2 = new com.mitavio.ui.NActionPane();
        closeBtn = new javax.swing.JButton();
        sendPwdPanel = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        promptLb1 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        nActionPane3 = new com.mitavio.ui.NActionPane();
        closeSendBtn = new javax.swing.JButton();
        sendPasswordBtn = new javax.swing.JButton();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        cancelBtn = new javax.swing.JButton();
        sureBtn = new javax.swing.JButton();
        contentPanel = new javax.swing.JPanel();
        bindingContentScrllPane = new javax.swing.JScrollPane();
        nScrollablePanel1 = new com.mitavio.ui.NScrollablePanel();

        jLabel10.setForeground(new java.awt.Color(38, 68, 96));
        jLabel10.setText("\u7528\u6237\u540d\uff1a");

        jLabel15.setForeground(new java.awt.Color(38, 68, 96));
        jLabel15.setText("\u65b0\u5bc6\u7801\uff1a");

        jLabel3.setForeground(new java.awt.Color(38, 68, 96));
        jLabel3.setText("\u771f\u5b9e\u59d3\u540d\uff1a");

        // Cancel only hides the reset dialog. resetPwdLis also calls this handler to close the
        // dialog after a successful reset.
        cancelResetBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelResetBtn.setText("\u53d6\u6d88");
        cancelResetBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelResetBtnActionPerformed(evt);
            }
        });
        nActionPane4.add(cancelResetBtn);

        confirmResetBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmResetBtn.setText("\u91cd\u7f6e\u5bc6\u7801");
        confirmResetBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmResetBtnActionPerformed(evt);
            }
        });
        nActionPane4.add(confirmResetBtn);

        // Runs the same validation and reset as confirmResetBtn; the only difference is the
        // send-mail flag set on the agent.
        jButton5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png")));
        jButton5.setText("\u91cd\u7f6e\u5bc6\u7801\u5e76\u53d1\u9001\u90ae\u4ef6");
        jButton5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        nActionPane4.add(jButton5);

        javax.swing.GroupLayout resetPwdPaneLayout = new javax.swing.GroupLayout(resetPwdPane);
        resetPwdPane.setLayout(resetPwdPaneLayout);
        // Horizontal layout: a trailing-aligned column of the two labels, then a row with
        // loginNameTxFd, the real-name label and userNameTxFd, with newPwdTxFd under that row at
        // full width. nActionPane4 spans the whole bottom edge.
        resetPwdPaneLayout.setHorizontalGroup(resetPwdPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(resetPwdPaneLayout.createSequentialGroup().addContainerGap().addGroup(resetPwdPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabel15, javax.swing.GroupLayout.Alignment.TRAILING).addComponent(jLabel10, javax.swing.GroupLayout.Alignment.TRAILING)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(resetPwdPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(resetPwdPaneLayout.createSequentialGroup().addComponent(loginNameTxFd, javax.swing.GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE).addGap(18, 18, 18).addComponent(jLabel3).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(userNameTxFd, javax.swing.GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)).addComponent(newPwdTxFd, javax.swing.GroupLayout.DEFAULT_SIZE, 503, Short.MAX_VALUE)).addContainerGap()).addComponent(nActionPane4, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        resetPwdPaneLayout.setVerticalGroup(resetPwdPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(resetPwdPaneLayout.createSequentialGroup().addContainerGap().addGroup(resetPwdPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel10).addComponent(userNameTxFd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jLabel3).addComponent(loginNameTxFd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(resetPwdPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel15).addComponent(newPwdTxFd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(nActionPane4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));

        jLabel1.setText("\u7528\u6237\u540d\uff1a");

        jLabel2.setText("\u5bc6\u7801\uff1a");

        // A display-only field without a border; setUser replaces the placeholder text with the
        // user's login name.
        jTextField1.setEditable(false);
        jTextField1.setText("loginName");
        jTextField1.setBorder(null);
        jTextField1.setOpaque(false);
        jTextField1.setPreferredSize(new java.awt.Dimension(66, 21));

        // Disabled, not editable, and not written anywhere else in this class, so it only ever
        // shows its fixed placeholder text.
        jPasswordField1.setEditable(false);
        jPasswordField1.setText("jPasswordField1");
        jPasswordField1.setBorder(null);
        jPasswordField1.setEnabled(false);
        jPasswordField1.setOpaque(false);
        jPasswordField1.setPreferredSize(new java.awt.Dimension(180, 21));

        resetPwdBtn.setText("\u91cd\u7f6e\u5bc6\u7801 ");
        resetPwdBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetPwdBtnActionPerformed(evt);
            }
        });

        sendPwdBtn.setText("\u53d1\u9001\u5bc6\u7801 ");
        sendPwdBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendPwdBtnActionPerformed(evt);
            }
        });

        jLabel4.setText("\u771f\u5b9e\u59d3\u540d\uff1a");

        userNameTxFd1.setEditable(false);
        userNameTxFd1.setBorder(null);
        userNameTxFd1.setOpaque(false);
        userNameTxFd1.setPreferredSize(new java.awt.Dimension(0, 21));

        javax.swing.GroupLayout basicAuthPanelLayout = new javax.swing.GroupLayout(basicAuthPanel);
        basicAuthPanel.setLayout(basicAuthPanelLayout);
        basicAuthPanelLayout.setHorizontalGroup(basicAuthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(basicAuthPanelLayout.createSequentialGroup().addContainerGap().addGroup(basicAuthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(basicAuthPanelLayout.createSequentialGroup().addGroup(basicAuthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabel2, javax.swing.GroupLayout.Alignment.TRAILING).addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(basicAuthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(basicAuthPanelLayout.createSequentialGroup().addComponent(jTextField1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(18, 18, 18).addComponent(jLabel4).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(userNameTxFd1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addComponent(jPasswordField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, basicAuthPanelLayout.createSequentialGroup().addComponent(resetPwdBtn).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(sendPwdBtn))).addContainerGap()));
        basicAuthPanelLayout.setVerticalGroup(basicAuthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(basicAuthPanelLayout.createSequentialGroup().addContainerGap().addGroup(basicAuthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(userNameTxFd1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jLabel4)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(basicAuthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(jPasswordField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(basicAuthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(resetPwdBtn).addComponent(sendPwdBtn)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // bindingListPanel (andBasicAuthCb above the binding toolbar and table) is later put
        // inside nFoldablePanel2 by initUI, so it appears only while that foldable panel is
        // unfolded.
        bindingListPanel.setOpaque(false);
        bindingListPanel.setPreferredSize(new java.awt.Dimension(209, 200));
        bindingListPanel.setLayout(new java.awt.BorderLayout());

        andBasicAuthCb.setText("\u540c\u65f6\u8fdb\u884c\u57fa\u672c\u8ba4\u8bc1 ");
        bindingListPanel.add(andBasicAuthCb, java.awt.BorderLayout.NORTH);

        bindingInfoPanel.setOpaque(false);
        bindingInfoPanel.setPreferredSize(new java.awt.Dimension(209, 300));
        bindingInfoPanel.setLayout(new java.awt.BorderLayout());

        bindingToolBar.setFloatable(false);
        bindingToolBar.setRollover(true);

        refreshBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshBtn.setText("\u5237\u65b0");
        refreshBtn.setFocusable(false);
        refreshBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshBtn.setVerticalTextPosition(3);
        refreshBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshBtnActionPerformed(evt);
            }
        });
        bindingToolBar.add(refreshBtn);

        addBindingBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add-binding.png"))); // NOI18N
        addBindingBtn.setText("\u6dfb\u52a0ID\u7ed1\u5b9a");
        addBindingBtn.setFocusable(false);
        addBindingBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        addBindingBtn.setVerticalTextPosition(3);
        addBindingBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addBindingBtnActionPerformed(evt);
            }
        });
        bindingToolBar.add(addBindingBtn);

        addCertBindingBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add-cert-binding-16.png"))); // NOI18N
        addCertBindingBtn.setText("\u8bc1\u4e66\u7ed1\u5b9a");
        addCertBindingBtn.setFocusable(false);
        addCertBindingBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        addCertBindingBtn.setVerticalTextPosition(3);
        addCertBindingBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCertBindingBtnActionPerformed(evt);
            }
        });
        bindingToolBar.add(addCertBindingBtn);

        unbindBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/unbinding.png"))); // NOI18N
        unbindBtn.setText("\u89e3\u9664\u7ed1\u5b9a");
        unbindBtn.setFocusable(false);
        unbindBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        unbindBtn.setVerticalTextPosition(3);
        unbindBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unbindBtnActionPerformed(evt);
            }
        });
        bindingToolBar.add(unbindBtn);

        unselectedBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/16.png")));
        unselectedBtn.setText("\u53d6\u6d88\u9009\u62e9");
        unselectedBtn.setFocusable(false);
        unselectedBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        unselectedBtn.setVerticalTextPosition(3);
        unselectedBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unselectedBtnActionPerformed(evt);
            }
        });
        bindingToolBar.add(unselectedBtn);

        bindingInfoPanel.add(bindingToolBar, java.awt.BorderLayout.NORTH);

        // bindingCardPanel shows one of three cards, the table, a waiting panel or a failure
        // panel, and getHWKeyBindingInfoByUserIdLis switches between them.
        bindingCardPanel.setLayout(new java.awt.CardLayout());

        // Placeholder model; initModel replaces it with bindingListTableModel before any data is
        // shown.
        bindingTable.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null, null }, }, new String[] { "Title 1", "Title 2", "Title 3" }));
        // Single selection means one binding row at most feeds curUserHWKeyBindingInfo.
        bindingTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        bindingScrllPanel.setViewportView(bindingTable);

        bindingCardPanel.add(bindingScrllPanel, "CONTENT");
        bindingCardPanel.add(bindingInfoWaitingPanel, "WAIT");
        bindingCardPanel.add(failureInfoPanel2, "FAILED");

        bindingInfoPanel.add(bindingCardPanel, java.awt.BorderLayout.CENTER);

        bindingListPanel.add(bindingInfoPanel, java.awt.BorderLayout.CENTER);

        sendMsgConfirmPanel.setOpaque(false);
        sendMsgConfirmPanel.setLayout(new java.awt.BorderLayout());

        andSendMsgConfirmCb.setText("\u540c\u65f6\u53d1\u9001\u77ed\u4fe1\u786e\u8ba4 ");
        // Disabled, so this checkbox changes only when auth settings are loaded. Its state is
        // still passed to generateSettings when sureBtn is pressed.
        andSendMsgConfirmCb.setEnabled(false);
        sendMsgConfirmPanel.add(andSendMsgConfirmCb, java.awt.BorderLayout.CENTER);

        // Toggling either login-method checkbox folds or unfolds its own foldable panel through
        // the handlers below.
        useBasicAuthInfoLoginCb.setText("\u5141\u8bb8\u4f7f\u7528\u57fa\u672c\u8ba4\u8bc1\u4fe1\u606f\u767b\u5f55 ");
        useBasicAuthInfoLoginCb.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useBasicAuthInfoLoginCbActionPerformed(evt);
            }
        });

        useUSBKeyInfoLoginCb.setText("\u5141\u8bb8\u4f7f\u7528USB KEY\u4fe1\u606f\u767b\u5f55 ");
        useUSBKeyInfoLoginCb.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useUSBKeyInfoLoginCbActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout authMethodsPanelLayout = new javax.swing.GroupLayout(authMethodsPanel);
        authMethodsPanel.setLayout(authMethodsPanelLayout);
        // The two foldable panels are indented 21 pixels under the checkboxes and stretch to the
        // remaining width.
        authMethodsPanelLayout.setHorizontalGroup(authMethodsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(authMethodsPanelLayout.createSequentialGroup().addContainerGap().addGroup(authMethodsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(authMethodsPanelLayout.createSequentialGroup().addGroup(authMethodsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(useBasicAuthInfoLoginCb).addComponent(useUSBKeyInfoLoginCb)).addGap(0, 298, Short.MAX_VALUE)).addGroup(authMethodsPanelLayout.createSequentialGroup().addGap(21, 21, 21).addGroup(authMethodsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(nFoldablePanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(nFoldablePanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap()));
        authMethodsPanelLayout.setVerticalGroup(authMethodsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(authMethodsPanelLayout.createSequentialGroup().addContainerGap().addComponent(useBasicAuthInfoLoginCb).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(nFoldablePanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(useUSBKeyInfoLoginCb).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(nFoldablePanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        userCertPanel.setPreferredSize(new java.awt.Dimension(452, 260));
        userCertPanel.setLayout(new java.awt.BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        refreshCertBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshCertBtn.setText("\u5237\u65b0");
        refreshCertBtn.setFocusable(false);
        refreshCertBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshCertBtn.setVerticalTextPosition(3);
        refreshCertBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshCertBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshCertBtn);

        issueCertBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/issue-cert-16.png")));
        issueCertBtn.setText("\u9881\u53d1\u8bc1\u4e66");
        issueCertBtn.setFocusable(false);
        issueCertBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        issueCertBtn.setVerticalTextPosition(3);
        issueCertBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                issueCertBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(issueCertBtn);

        certRevocationBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cert-revocation-16.png")));
        certRevocationBtn.setText("\u8bc1\u4e66\u4f5c\u5e9f");
        certRevocationBtn.setFocusable(false);
        certRevocationBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        certRevocationBtn.setVerticalTextPosition(3);
        certRevocationBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                certRevocationBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(certRevocationBtn);

        downLoadUserPubliceCertBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/down-public-cert-16.png")));
        downLoadUserPubliceCertBtn.setText("\u4e0b\u8f7d\u7528\u6237\u516c\u6709\u8bc1\u4e66");
        downLoadUserPubliceCertBtn.setFocusable(false);
        downLoadUserPubliceCertBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        downLoadUserPubliceCertBtn.setVerticalTextPosition(3);
        downLoadUserPubliceCertBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                downLoadUserPubliceCertBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(downLoadUserPubliceCertBtn);

        downLodadUserPrivateCertBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/down-private-cert-16.png")));
        downLodadUserPrivateCertBtn.setText("\u4e0b\u8f7d\u7528\u6237\u79c1\u6709\u8bc1\u4e66");
        downLodadUserPrivateCertBtn.setFocusable(false);
        downLodadUserPrivateCertBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        downLodadUserPrivateCertBtn.setVerticalTextPosition(3);
        downLodadUserPrivateCertBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                downLodadUserPrivateCertBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(downLodadUserPrivateCertBtn);

        userCertPanel.add(jToolBar1, java.awt.BorderLayout.NORTH);

        // Same three-card scheme as bindingCardPanel, here driven by getIssueCertByUserIdLis.
        userCertCadePanel.setLayout(new java.awt.CardLayout());

        // Placeholder model; initModel replaces it with userCertTableModel.
        userCertTbl.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
        userCertTbl.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(userCertTbl);

        userCertCadePanel.add(jScrollPane1, "CONTENT");
        userCertCadePanel.add(bindingInfoWaitingPanel1, "WAIT");
        userCertCadePanel.add(failureInfoPanel3, "FAILED");

        userCertPanel.add(userCertCadePanel, java.awt.BorderLayout.CENTER);

        // promptPanel is the progress dialog for certificate downloads. getCertByUserIdLis
        // rewrites its label and toggles closeBtn and the progress bar of nActionPane2.
        promptPanel.setLayout(new java.awt.BorderLayout());

        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(24, 36, 24, 36));

        promptLb.setText("\u6b63\u5728\u4e0b\u8f7d\u8bc1\u4e66\uff0c\u8bf7\u7a0d\u5019\uff01");

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addComponent(promptLb).addContainerGap(186, Short.MAX_VALUE)));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addComponent(promptLb).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        promptPanel.add(jPanel2, java.awt.BorderLayout.CENTER);

        closeBtn.setText("\u5173\u95ed");
        closeBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeBtnActionPerformed(evt);
            }
        });
        nActionPane2.add(closeBtn);

        promptPanel.add(nActionPane2, java.awt.BorderLayout.SOUTH);

        // sendPwdPanel is the confirmation dialog for sending a password. Its two labels are
        // static, and sending starts only from sendPasswordBtn.
        sendPwdPanel.setLayout(new java.awt.BorderLayout());

        jPanel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(24, 36, 24, 36));

        promptLb1.setText("\u5982\u679c\u6ca1\u6709\u63d0\u4f9b\u7528\u6237Email\uff0c\u767b\u5f55\u540d\u7b26\u5408\u90ae\u7bb1\u683c\u5f0f\uff0c\u5219\u4ee5\u767b\u5f55\u540d\u4f5c\u4e3a\u90ae\u7bb1\u5730\u5740\u53d1\u9001\u5bc6\u7801\uff01");

        jLabel5.setText("\u5982\u679c\u767b\u5f55\u540d\u4e0d\u7b26\u5408\u90ae\u7bb1\u683c\u5f0f\uff0c\u5e76\u4e14\u63d0\u4f9b\u4e86\u7528\u6237Email\uff0c\u5219\u53d1\u9001\u5bc6\u7801\u5230\u7528\u6237Email\uff01");

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(promptLb1).addComponent(jLabel5));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addComponent(promptLb1, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel5)));

        sendPwdPanel.add(jPanel3, java.awt.BorderLayout.CENTER);

        closeSendBtn.setText("\u5173\u95ed");
        closeSendBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeSendBtnActionPerformed(evt);
            }
        });
        nActionPane3.add(closeSendBtn);

        sendPasswordBtn.setText("\u53d1\u9001\u5bc6\u7801");
        sendPasswordBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendPasswordBtnActionPerformed(evt);
            }
        });
        nActionPane3.add(sendPasswordBtn);

        sendPwdPanel.add(nActionPane3, java.awt.BorderLayout.SOUTH);

        // The panel itself holds only the sureBtn/cancelBtn action bar at the bottom and
        // contentPanel in the centre; every section ends up inside nScrollablePanel1 or in a
        // separate dialog.
        setLayout(new java.awt.BorderLayout());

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

        add(nActionPane1, java.awt.BorderLayout.SOUTH);

        contentPanel.setLayout(new java.awt.BorderLayout());

        // initUI replaces this horizontal layout with a vertical BoxLayout2.
        nScrollablePanel1.setLayout(new javax.swing.BoxLayout(nScrollablePanel1, javax.swing.BoxLayout.LINE_AXIS));
        bindingContentScrllPane.setViewportView(nScrollablePanel1);

        contentPanel.add(bindingContentScrllPane, java.awt.BorderLayout.CENTER);

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>

    /**
     * Without a user there is nothing to reset, so only a warning is shown. Otherwise the dialog
     * is prepared with the user's name and login name as borderless, read-only text, and the
     * new-password field is made ready for input.
     */
    private void resetPwdBtnActionPerformed(java.awt.event.ActionEvent evt) {
        if (selectedUser == null) {
            UIUtilities.warningDlg(this, "\u91cd\u7f6e\u5bc6\u7801");
            return;
        }

        mode = OperationPanelState.reset;

        userNameTxFd.setText(selectedUser.getName());
        userNameTxFd.setBorder(null);
        userNameTxFd.setEditable(false);
        loginNameTxFd.setText(selectedUser.getLoginName());
        loginNameTxFd.setBorder(null);
        loginNameTxFd.setEditable(false);

        // Each opening starts from an empty password and a clean action bar, undoing whatever a
        // previous success or failure left visible or disabled.
        newPwdTxFd.setText("");
        newPwdTxFd.setEnabled(true);
        nActionPane4.getWaitingProcess().setVisible(false);
        nActionPane4.getMsgLabel().setVisible(false);
        confirmResetBtn.setEnabled(true);
        // The reset callbacks relabel cancelResetBtn, so its text is restored here for a new
        // attempt.
        cancelResetBtn.setText("\u53d6\u6d88");

        newPwdTxFd.requestFocusInWindow();

        JDialogTool.showJDialog(this, resetPwdPane, "\u91cd\u7f6e\u5bc6\u7801", 540, 149);
    }

    /**
     * The trimmed password is accepted only if it is 6 to 20 characters long, inclusive. For
     * example, "  abc12 " trims to 5 characters and gets an error on the message label, while
     * "abcdef" passes. On success the inputs are locked and the reset starts without mail;
     * resetPwdLis unlocks them or closes the dialog afterwards.
     */
    private void confirmResetBtnActionPerformed(java.awt.event.ActionEvent evt) {

        if (newPwdTxFd.getText().trim().length() >= 6 && newPwdTxFd.getText().trim().length() <= 20) {

            nActionPane4.getWaitingProcess().setIndeterminate(true);
            nActionPane4.getWaitingProcess().setVisible(true);
            nActionPane4.getMsgLabel().setText("\u6b63\u5728\u91cd\u7f6e...");
            nActionPane4.getMsgLabel().setVisible(true);

            newPwdTxFd.setEnabled(false);
            confirmResetBtn.setEnabled(false);
            cancelResetBtn.setEnabled(false);
            // The send-mail flag is set on the shared agent before every start, because
            // confirmResetBtn and jButton5 use the same agent with opposite values.
            resetPwdAgent.setSendMail(false);
            resetPwdAgent.startReset(selectedUser.getLoginName(), newPwdTxFd.getText().trim());
        } else {
            nActionPane4.getMsgLabel().setVisible(true);
            NLabelMessageTool.errorMessage(nActionPane4.getMsgLabel(), "\u5bc6\u7801\u957f\u5ea6\u4e0d\u7b26\u5408\u8981\u6c42\uff01");
        }

    }

    private void cancelResetBtnActionPerformed(java.awt.event.ActionEvent evt) {
        JDialogTool.hideJDialog(resetPwdPane);
    }

    /**
     * Same 6-to-20-character check on the trimmed text as confirmResetBtnActionPerformed, but the
     * agent is told to send mail as well.
     */
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {
        if (newPwdTxFd.getText().trim().length() >= 6 && newPwdTxFd.getText().trim().length() <= 20) {

            nActionPane4.getWaitingProcess().setIndeterminate(true);
            nActionPane4.getWaitingProcess().setVisible(true);
            nActionPane4.getMsgLabel().setText("\u6b63\u5728\u91cd\u7f6e...");
            nActionPane4.getMsgLabel().setVisible(true);

            newPwdTxFd.setEnabled(false);
            confirmResetBtn.setEnabled(false);
            cancelResetBtn.setEnabled(false);
            resetPwdAgent.setSendMail(true);
            resetPwdAgent.startReset(selectedUser.getLoginName(), newPwdTxFd.getText().trim());
        } else {
            nActionPane4.getMsgLabel().setVisible(true);
            NLabelMessageTool.errorMessage(nActionPane4.getMsgLabel(), "\u5bc6\u7801\u957f\u5ea6\u4e0d\u7b26\u5408\u8981\u6c42\uff01");
        }
    }

    /**
     * The earlier status message is hidden before the dialog opens. Nothing is sent until
     * sendPasswordBtn inside the dialog is pressed.
     */
    private void sendPwdBtnActionPerformed(java.awt.event.ActionEvent evt) {

        nActionPane3.getMsgLabel().setVisible(false);
        JDialogTool.showJDialog(this, sendPwdPanel, "\u53d1\u9001\u5bc6\u7801", 500, 180);
    }

    /**
     * Passes this whole panel to JDialogTool.hideJDialog; no settings are saved.
     */
    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {

        JDialogTool.hideJDialog(this);
    }

    /**
     * 触发添加ID绑定
     * 
     * @param evt
     */
    private void addBindingBtnActionPerformed(java.awt.event.ActionEvent evt) {

        // A fresh AddBindingInfoPanel for every click, so no input remains from an earlier
        // binding.
        AddBindingInfoPanel addBindingInfoPane = new AddBindingInfoPanel();
        addBindingInfoPane.setUser(selectedUser);
        JDialogTool.showJDialog(this, addBindingInfoPane, "\u6dfb\u52a0ID\u7ed1\u5b9a", 559, 272);

        // 表格页面，刷新
        refreshBtnActionPerformed(null);
    }

    /**
     * The four checkbox states go to generateSettings in this order: basic-auth login, SMS
     * confirm, USB key login, basic auth with the key. The read-back in
     * getUserAuthSettingsByUserLis uses the same four settings. The result is handled by
     * updatUserAuthSettingsLis.
     */
    private void sureBtnActionPerformed(java.awt.event.ActionEvent evt) {

        UserAuthSettings userAuthSetting = AuthSettingsUtils.generateSettings(this.selectedUser.getId(), this.useBasicAuthInfoLoginCb.isSelected(), this.andSendMsgConfirmCb.isSelected(), this.useUSBKeyInfoLoginCb.isSelected(),
                this.andBasicAuthCb.isSelected());

        updateUserAuthSettingsAgent.startUpdateUserAuthSettings(userAuthSetting);
    }

    /**
     * Opens the unbind dialog for the last selected binding row, then reloads the binding list.
     */
    private void unbindBtnActionPerformed(java.awt.event.ActionEvent evt) {

        UnboundPane unboundPane = new UnboundPane();
        unboundPane.setUserHWKeyBindingInfo(this.curUserHWKeyBindingInfo);
        JDialogTool.showJDialog(this, unboundPane, "\u89e3\u9664\u7ed1\u5b9a", 400, 139);

        // 表刷新
        refreshBtnActionPerformed(null);

        // 若解绑后无任何绑定解除绑定按钮禁用
        if (bindingListTableModel.getDatas().isEmpty()) {
            unbindBtn.setEnabled(false);
        } else {
            unbindBtn.setEnabled(true);
        }

    }

    /**
     * Reloads only the binding list; certificates and auth settings are left as they are.
     */
    private void refreshBtnActionPerformed(java.awt.event.ActionEvent evt) {

        getHWKeyBindingInfoByUserIdAgent.startGetHWKeyBindingInfoByUserId(this.selectedUser.getId());
    }

    /**
     * The same fold and unfold calls are made when settings are loaded, so the panel's visibility
     * follows the checkbox either way.
     */
    private void useBasicAuthInfoLoginCbActionPerformed(java.awt.event.ActionEvent evt) {

        if (useBasicAuthInfoLoginCb.isSelected()) {// 选中状态
            nFoldablePanel1.startUnFold();
        } else {// 断开状态
            nFoldablePanel1.startFold();
        }
    }

    private void useUSBKeyInfoLoginCbActionPerformed(java.awt.event.ActionEvent evt) {

        if (useUSBKeyInfoLoginCb.isSelected()) {
            nFoldablePanel2.startUnFold();
        } else {
            nFoldablePanel2.startFold();
        }
    }

    /**
     * Reloads only the certificate table for the current user; getIssueCertByUserIdLis takes over
     * from here.
     */
    private void refreshCertBtnActionPerformed(java.awt.event.ActionEvent evt) {
        getIssueCertsByUseIdAgent.startGetIssueCertsByUserId(selectedUser.getId());

    }

    /**
     * After the issue dialog's showJDialog call returns, the certificate list is reloaded so a new
     * certificate can appear in the table.
     */
    private void issueCertBtnActionPerformed(java.awt.event.ActionEvent evt) {

        IssueCertPanel issueCertPane = new IssueCertPanel();
        issueCertPane.setUser(selectedUser);
        JDialogTool.showJDialog(this, issueCertPane, "\u9881\u53d1\u8bc1\u4e66", 400, 485);

        // 颁发完证书，需要刷新一下表格
        refreshCertBtnActionPerformed(null);
    }

    /**
     * 添加证书绑定
     * 
     * @param evt
     */
    private void addCertBindingBtnActionPerformed(java.awt.event.ActionEvent evt) {

        // getSelectedRow returns -1 when no row is selected, and then only the bind-to-new item
        // can be used.
        int idx = bindingTable.getSelectedRow();

        if (idx < 0) {// 没有选择设备
            bindingToSelectItem.setEnabled(false);
        } else {// 由选择设备
            bindingToSelectItem.setEnabled(true);
        }
        // The menu opens directly under the button: x offset 0, y offset equal to the button's
        // height.
        popupMenu.show(addCertBindingBtn, 0, addCertBindingBtn.getHeight());
    }

    /**
     * Nothing happens without a selected certificate. Otherwise the revocation dialog opens, the
     * certificate list is reloaded, and unbindBtn is set from the rows currently in the binding
     * table.
     */
    private void certRevocationBtnActionPerformed(java.awt.event.ActionEvent evt) {

        CertRevocationPanel certRevocationPanel = new CertRevocationPanel();
        if (curCert != null) {
            certRevocationPanel.setCert(curCert);
            JDialogTool.showJDialog(this, certRevocationPanel, "\u8bc1\u4e66\u4f5c\u5e9f", 400, 150);
            // 表刷新
            refreshCertBtnActionPerformed(null);
            // 若无任何绑定则解除绑定按钮禁用
            if (bindingListTableModel.getDatas().isEmpty()) {
                unbindBtn.setEnabled(false);
            } else {
                unbindBtn.setEnabled(true);
            }
        }
    }

    /**
     * 取消选择
     * 
     * @param evt
     */
    private void unselectedBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // 清除表格中所有的选择行
        bindingTable.getSelectionModel().clearSelection();
    }

    /**
     * Asks for a save location, confirms before overwriting an existing file, then starts the
     * public-certificate download and opens the progress dialog. getCertByUserIdLis finishes the
     * flow.
     */
    private void downLoadUserPubliceCertBtnActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            boolean ret;
            JFileChooser jfc = new JFileChooser();
            jfc.setMultiSelectionEnabled(false);
            // The suggested file name is the certificate name plus ".crt"; the private download
            // uses ".pfx".
            jfc.setSelectedFile(new File(curCert.getName() + ".crt"));
            // Any result other than APPROVE_OPTION (cancel, closing the window, or an error) ends
            // the handler without a download.
            ret = jfc.showSaveDialog(jfc) == JFileChooser.APPROVE_OPTION;
            if (!ret) {
                return;
            }
            destFile = jfc.getSelectedFile();

            // An existing file is replaced only if the user agrees; declining ends the handler
            // before anything is downloaded.
            if (destFile.exists()) {
                ret = UIUtilities.yesNoDlg(this, "\u8be2\u95ee", "\u6587\u4ef6\u5df2\u5b58\u5728\uff1f\u662f\u5426\u66ff\u6362\u76ee\u6807\u6587\u4ef6?", "\u66ff\u6362\u5df2\u6709\u6587\u4ef6", "\u4e0d\u66ff\u6362", true);
                if (!ret) {
                    return;
                }
            }

            if (destFile != null) {
                // 根据证书id下载公有证书
                getCertByUserIdAgent.startGetCertByUserId(destFile.getPath(), curCert.getId(), false);
                destFile = new File(destFile.getPath());

                JDialogTool.showJDialog(this, promptPanel, "\u63d0\u793a\u4fe1\u606f", 400, 130);
            } else {
                UIUtilities.warningDlg(null, "\u63d0\u793a", "\u8bf7\u9009\u62e9\u8981\u4e0b\u8f7d\u7684\u8bc1\u4e66");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            UIUtilities.warningDlg(null, "\u8b66\u544a", "\u4fdd\u5b58\u5931\u8d25");
        }
    }

    /**
     * Same flow as the public download, but with the ".pfx" suggestion and the private flag set to
     * true.
     */
    private void downLodadUserPrivateCertBtnActionPerformed(java.awt.event.ActionEvent evt) {

        try {

            boolean ret;
            JFileChooser jfc = new JFileChooser();
            jfc.setMultiSelectionEnabled(false);
            jfc.setSelectedFile(new File(curCert.getName() + ".pfx"));
            ret = jfc.showSaveDialog(jfc) == JFileChooser.APPROVE_OPTION;
            if (!ret) {
                return;
            }
            destFile = jfc.getSelectedFile();

            if (destFile.exists()) {
                ret = UIUtilities.yesNoDlg(this, "\u8be2\u95ee", "\u6587\u4ef6\u5df2\u5b58\u5728\uff1f\u662f\u5426\u66ff\u6362\u76ee\u6807\u6587\u4ef6?", "\u66ff\u6362\u5df2\u6709\u6587\u4ef6", "\u4e0d\u66ff\u6362", true);
                if (!ret) {
                    return;
                }
            }

            if (destFile != null) {
                // 根据证书id下载私有证书
                getCertByUserIdAgent.startGetCertByUserId(destFile.getPath(), curCert.getId(), true);
                destFile = new File(destFile.getPath());

                JDialogTool.showJDialog(this, promptPanel, "\u63d0\u793a\u4fe1\u606f", 400, 130);
            } else {
                UIUtilities.warningDlg(null, "\u63d0\u793a", "\u8bf7\u9009\u62e9\u8981\u4e0b\u8f7d\u7684\u8bc1\u4e66");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            UIUtilities.warningDlg(null, "\u8b66\u544a", "\u4fdd\u5b58\u5931\u8d25");
        }
    }

    /**
     * closeBtn is disabled while a download runs and re-enabled only by a failure, so this
     * normally closes a failure message.
     */
    private void closeBtnActionPerformed(java.awt.event.ActionEvent evt) {
        JDialogTool.hideJDialog(promptPanel);
    }

    /**
     * 发送密码
     * 
     * @param evt
     */
    private void sendPasswordBtnActionPerformed(java.awt.event.ActionEvent evt) {

        // Sends for the selected user; sendPwdLis updates the dialog and closes it on success.
        sendPwdAgent.startSend(selectedUser);
    }

    private void closeSendBtnActionPerformed(java.awt.event.ActionEvent evt) {

        JDialogTool.hideJDialog(sendPwdPanel);
    }

    /**
     * Results of the password reset started from the reset dialog.
     */
    private ResetPwdAgentListener resetPwdLis = new ResetPwdAgentListener() {

        public void onResetSuccess() {

            // The UI changes are posted to the event thread: the progress bar is hidden, success
            // is reported, and the close button is relabelled. The dialog then closes on its own
            // after the wait below.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    nActionPane4.getWaitingProcess().setVisible(false);
                    nActionPane4.getWaitingProcess().setIndeterminate(false);
                    NLabelMessageTool.goodNewsMessage(nActionPane4.getMsgLabel(), "\u91cd\u7f6e\u5bc6\u7801\u6210\u529f\uff01");
                    cancelResetBtn.setText("\u5173\u95ed");
                    cancelResetBtn.setEnabled(true);

                    // The wait runs on a separate thread so the event thread keeps painting the
                    // success message. The close is posted back with invokeLater and goes through
                    // cancelResetBtnActionPerformed.
                    new Thread() {

                        public void run() {

                            TimeFairy tf = new TimeFairy();
                            tf.sleepIfNecessary();
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    cancelResetBtnActionPerformed(null);
                                }
                            });
                        }

                    }.start();

                }
            });

        }

        // Unlike onResetSuccess, this updates Swing directly. The password field and confirm
        // button are re-enabled so the user can retry, and the error shown on the label includes
        // the code.
        public void onResetFailed(int code, String msg) {

            nActionPane4.getWaitingProcess().setVisible(false);
            nActionPane4.getWaitingProcess().setIndeterminate(false);
            NLabelMessageTool.errorMessage(nActionPane4.getMsgLabel(), code, msg);
            newPwdTxFd.setEnabled(true);
            confirmResetBtn.setEnabled(true);
            cancelResetBtn.setText("\u5173\u95ed");
            cancelResetBtn.setEnabled(true);

        }

    };

    /**
     * Finishes the layout that initComponents leaves open: styles the buttons, fills the popup
     * menu, wraps the card panels, and stacks the three titled sections in the scrolling content.
     */
    private void initUI() {

        // Shows a hint text in the empty new-password field; the text comes from NBundle under the
        // given key.
        new TextHinter(NBundle.getString("Password_Text_Hint"), newPwdTxFd);
        // Both reset buttons and resetPwdBtn get the error style, and the confirm and send buttons
        // get the good-news style.
        NComponentStyleTool.errorStyle(confirmResetBtn);
        NComponentStyleTool.errorStyle(resetPwdBtn);
        NComponentStyleTool.errorStyle(jButton5);
        NComponentStyleTool.goodNewsStyle(sureBtn);
        NComponentStyleTool.goodNewsStyle(sendPasswordBtn);
        NComponentStyleTool.goodNewsStyle(sendPwdBtn);

        this.bindingToSelectItem.setText("\u7ed1\u5b9a\u5230\u9009\u62e9\u8bbe\u5907");
        this.bindingToNewItem.setText("\u7ed1\u5b9a\u5230\u65b0\u8bbe\u5907");
        popupMenu.add(bindingToSelectItem);
        popupMenu.add(bindingToNewItem);

        // Must run before any agent callback, because every onStart and onSuccess switches cards
        // through these wrappers.
        cardBindingInfoLayout = new CardLayoutWrapper(bindingCardPanel);
        cardUserCertInfoLayout = new CardLayoutWrapper(userCertCadePanel);

        // Scrolling moves 30 pixels per unit step in both the outer content and the binding table.
        bindingContentScrllPane.getVerticalScrollBar().setUnitIncrement(30);
        bindingScrllPanel.getVerticalScrollBar().setUnitIncrement(30);
        // The sections are stacked top to bottom in the order they are added: basic auth, user
        // certificates, then auth methods.
        nScrollablePanel1.setLayout(new BoxLayout2(nScrollablePanel1, BoxLayout.Y_AXIS));
        nScrollablePanel1.setScrollableWidth(NScrollablePanel.Size.VIEWPORT);
        basicAuthPanel.setBorder(new EmptyBorder(10, 10, 5, 10));

        basicAuthPanel.setUI(new NTitledRoundSideUI(getClass().getResource(""), "\u57fa\u672c\u8ba4\u8bc1"));

        nScrollablePanel1.add(basicAuthPanel);

        userCertPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        userCertPanel.setUI(new NTitledRoundSideUI(getClass().getResource(""), "\u7528\u6237\u8bc1\u4e66"));
        nScrollablePanel1.add(userCertPanel);

        authMethodsPanel.setBorder((new EmptyBorder(10, 10, 5, 10)));
        authMethodsPanel.setUI(new NTitledRoundSideUI(getClass().getResource(""), "\u8ba4\u8bc1\u65b9\u5f0f"));
        nScrollablePanel1.add(authMethodsPanel);

        // nFoldablePanel1 holds the SMS-confirm checkbox and nFoldablePanel2 holds the whole
        // binding list, so each is revealed by its login-method checkbox.
        nFoldablePanel1.add(sendMsgConfirmPanel);
        nFoldablePanel2.add(bindingListPanel);

        // Hidden from the start; its handler is reachable only if the button is made visible.
        unselectedBtn.setVisible(false);
    }

    /**
     * Registers one listener per agent, and selection listeners that keep curUserHWKeyBindingInfo
     * and curCert in step with the tables.
     */
    private void initListener() {
        // Created here rather than with the other agents, directly before its listener is
        // attached.
        this.resetPwdAgent = new ResetPwdAgent();
        resetPwdAgent.addListener(resetPwdLis);

        getHWKeyBindingInfoByUserIdAgent.addListener(getHWKeyBindingInfoByUserIdLis);
        getUserAuthSettingsByUserIdAgent.addListener(getUserAuthSettingsByUserLis);
        updateUserAuthSettingsAgent.addListener(updatUserAuthSettingsLis);
        getIssueCertsByUseIdAgent.addListener(getIssueCertByUserIdLis);
        getCertByUserIdAgent.addListener(getCertByUserIdLis);
        sendPwdAgent.addListener(sendPwdLis);

        bindingTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events sent while the selection is still changing are skipped, so each change is
                // handled once its final value is known.
                if (!e.getValueIsAdjusting()) {
                    int idx = bindingTable.getSelectedRow();
                    if (idx > -1) {
                        // Converts the view row to a model row, so the fetched binding matches the
                        // visible row even if the view is sorted or filtered.
                        idx = bindingTable.convertRowIndexToModel(idx);
                        curUserHWKeyBindingInfo = bindingListTableModel.getData(idx);
                        unbindBtn.setEnabled(true);
                    } else {
                        unbindBtn.setEnabled(false);
                    }
                }
            }
        });

        // Tracks the selected certificate and decides whether it can be downloaded or revoked.
        userCertTbl.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    int idx = userCertTbl.getSelectedRow();
                    if (idx > -1) {
                        // Here the view index is passed to the model unchanged.
                        curCert = userCertTableModel.getData(idx);
                        downLoadUserPubliceCertBtn.setEnabled(true);
                        downLodadUserPrivateCertBtn.setEnabled(true);

                        // Only a certificate whose isUserCertStatus is true enables the two
                        // download buttons and revocation; otherwise all three stay off.
                        if (curCert.isUserCertStatus()) {
                            downLoadUserPubliceCertBtn.setEnabled(true);
                            downLodadUserPrivateCertBtn.setEnabled(true);
                            certRevocationBtn.setEnabled(true);
                        } else {
                            certRevocationBtn.setEnabled(false);
                            downLoadUserPubliceCertBtn.setEnabled(false);
                            downLodadUserPrivateCertBtn.setEnabled(false);
                        }
                    } else {
                        downLoadUserPubliceCertBtn.setEnabled(false);
                        downLodadUserPrivateCertBtn.setEnabled(false);
                        certRevocationBtn.setEnabled(false);
                    }
                }
            }
        });

        // Binds certificates to the hardware key of the last selected binding row. The menu item
        // is only enabled when a row is selected at the moment the menu opens.
        bindingToSelectItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // 将该证书绑定到选择的硬件设备上
                addCertBindingfoPane = new BindingCertToHWKeyPanel();
                addCertBindingfoPane.setUser(selectedUser);
                // The list passed is the one from the latest successful certificate load, or an
                // empty list if none has finished yet.
                addCertBindingfoPane.setCertList(curUserCertList);
                addCertBindingfoPane.setUserHWKeyBindingInfo(curUserHWKeyBindingInfo);

                JDialogTool.showJDialog(BindingMgmtPanel.this, addCertBindingfoPane, "\u8bc1\u4e66\u7ed1\u5b9a", 540, 330);

                // 表格页面，刷新
                refreshBtnActionPerformed(null);
            }

        });

        // Same dialog, but with null binding info, so the panel is told there is no existing
        // device to bind to.
        bindingToNewItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // 将证书绑定到一个新的硬件设备上
                addCertBindingfoPane = new BindingCertToHWKeyPanel();
                addCertBindingfoPane.setUser(selectedUser);
                addCertBindingfoPane.setCertList(curUserCertList);
                addCertBindingfoPane.setUserHWKeyBindingInfo(null);
                JDialogTool.showJDialog(BindingMgmtPanel.this, addCertBindingfoPane, "\u8bc1\u4e66\u7ed1\u5b9a", 540, 330);

                // 表格页面，刷新
                refreshBtnActionPerformed(null);
            }

        });

    }

    /**
     * Swaps the placeholder models from initComponents for the real table models and gives both
     * tables the same row height and default cell renderer.
     */
    private void initModel() {
        this.bindingListTableModel = new BindingListTableModel();
        bindingTable.setModel(bindingListTableModel);
        // Column reordering is turned off, so view column order stays equal to model column order.
        bindingTable.getTableHeader().setReorderingAllowed(false);
        bindingTable.setRowHeight(20);

        bindingTable.setDefaultRenderer(Object.class, new NazcaTableDefaultCellRenderer());

        this.userCertTableModel = new UserCertTableModel();
        userCertTbl.setModel(userCertTableModel);
        userCertTbl.getTableHeader().setReorderingAllowed(false);
        userCertTbl.setRowHeight(20);
        userCertTbl.setDefaultRenderer(Object.class, new NazcaTableDefaultCellRenderer());

    }

    /**
     * Drives promptPanel during a certificate download, then offers to open the saved file or its
     * folder.
     */
    private GetCertByUserIdAgentListener getCertByUserIdLis = new GetCertByUserIdAgentListener() {

        // Resets the prompt dialog for a new download: the message is hidden, closeBtn is
        // disabled, the waiting label is restored and the progress bar runs, which also clears a
        // failure left from an earlier attempt.
        @Override
        public void onStart() {

            nActionPane2.getMsgLabel().setVisible(false);
            closeBtn.setEnabled(false);
            promptLb.setText("\u6b63\u5728\u4e0b\u8f7d\u8bc1\u4e66\uff0c\u8bf7\u7a0d\u5019\uff01");
            nActionPane2.getWaitingProcess().setVisible(true);
            nActionPane2.getWaitingProcess().setIndeterminate(true);

        }

        // Posted to the event thread. The prompt dialog is closed and an option dialog follows,
        // and both opening actions use destFile from the download handler.
        @Override
        public void onSuccess(Cert cert, boolean privateKey) {

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    nActionPane2.getWaitingProcess().setVisible(false);
                    nActionPane2.getWaitingProcess().setIndeterminate(false);

                    JDialogTool.hideJDialog(promptPanel);

                    // 下载的不是私钥，然后对其公钥进行操作
                    if (!privateKey) {
                        // Public certificate: option 0 opens the file, option 1 opens its folder,
                        // and option 2 or closing the dialog (-1) does nothing.
                        Object[] options = { "\u6253\u5f00\u8bc1\u4e66", "\u6253\u5f00\u6240\u5728\u6587\u4ef6\u5939", "\u5173\u95ed" };

                        int option = JOptionPane.showOptionDialog(promptPanel, "\u4e0b\u8f7d\u6210\u529f", "\u4fdd\u5b58\u6210\u529f", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
                                "\u6253\u5f00\u8bc1\u4e66");

                        if (option == 0) {
                            try {
                                OpenBrowser.runApp(destFile.getAbsoluteFile());// 在这里打开证书
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                UIUtilities.warningDlg(null, "\u8b66\u544a", "\u6587\u4ef6\u683c\u5f0f\u9519\u8bef\uff0c\u6253\u5f00\u6587\u4ef6\u5931\u8d25");
                            }
                        } else if (option == 1) {
                            try {
                                OpenBrowser.runApp(destFile.getParentFile());// 在这里打开证书所在的文件
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                UIUtilities.warningDlg(null, "\u8b66\u544a", "\u6253\u5f00\u6587\u4ef6\u5939\u5931\u8d25");
                            }
                        }
                    }

                    // 下载的是私钥,对其私钥操作
                    else {
                        // Private certificate: only opening the folder is offered. Option 0 opens
                        // it, and anything else, including closing the dialog, does nothing.
                        Object[] options = { "\u6253\u5f00\u6240\u5728\u6587\u4ef6\u5939", "\u5173\u95ed" };
                        int option = JOptionPane.showOptionDialog(promptPanel, "\u4e0b\u8f7d\u6210\u529f", "\u4fdd\u5b58\u6210\u529f", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
                                "\u6253\u5f00\u6240\u5728\u6587\u4ef6\u5939");
                        if (option == 0) {
                            try {
                                OpenBrowser.runApp(destFile.getParentFile());// 在这里打开证书所在的文件
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                UIUtilities.warningDlg(null, "\u8b66\u544a", "\u6253\u5f00\u6587\u4ef6\u5939\u5931\u8d25");
                            }
                        }
                    }
                }
            });

        }

        // The prompt dialog stays open with the error message from the agent, and closeBtn is
        // re-enabled so the user can dismiss it.
        @Override
        public void onFailed(int errCode, String errMsg) {

            closeBtn.setEnabled(true);
            promptLb.setText("\u516c\u6709\u8bc1\u4e66\u4e0b\u8f7d\u5931\u8d25\uff01");
            nActionPane2.getWaitingProcess().setVisible(false);
            nActionPane2.getWaitingProcess().setIndeterminate(false);
            nActionPane2.getMsgLabel().setVisible(true);
            NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), errMsg);
        }
    };

    /**
     * Handles certificate list loads started by setUser, refreshCertBtn, issueCertBtn and
     * certRevocationBtn.
     */
    private GetIssueCertsByUserAgentListener getIssueCertByUserIdLis = new GetIssueCertsByUserAgentListener() {

        // All certificate buttons are locked and the waiting card is shown until the load ends.
        @Override
        public void onStart() {
            refreshCertBtn.setEnabled(false);
            issueCertBtn.setEnabled(false);
            downLodadUserPrivateCertBtn.setEnabled(false);
            certRevocationBtn.setEnabled(false);
            downLoadUserPubliceCertBtn.setEnabled(false);

            cardUserCertInfoLayout.show("WAIT");
            bindingInfoWaitingPanel1.setIndeterminate(true);
            // 刷新、颁发、作废及下载证书按钮均不可用
        }

        // Stores the list for the binding dialogs and fills the table. With at least one
        // certificate, row 0 is selected, and the selection listener then enables download and
        // revocation based on that certificate's status.
        @Override
        public void onSuccess(List<Cert> certList) {

            curUserCertList = certList;
            // 刷新按钮可用，颁发证书按钮可用，在表格选择当前项时，才会更改下载和作废按钮的可用
            refreshCertBtn.setEnabled(true);
            issueCertBtn.setEnabled(true);

            userCertTableModel.setDatas(certList);
            // With an empty list no selection event follows, so the three row-dependent buttons
            // are disabled here directly.
            if (certList.isEmpty()) {
                downLodadUserPrivateCertBtn.setEnabled(false);// 在证书列表为空的情况下下载私钥按钮设置为不可用,证书作废、下载公有证书按钮也设置为不可使用
                certRevocationBtn.setEnabled(false);
                downLoadUserPubliceCertBtn.setEnabled(false);
            } else {
                userCertTbl.getSelectionModel().setSelectionInterval(0, 0);
            }

            cardUserCertInfoLayout.show("CONTENT");
            bindingInfoWaitingPanel1.setIndeterminate(false);
        }

        // Only refresh is offered after a failure. Issuing and every row action stay disabled, and
        // the failure card replaces the table.
        @Override
        public void onFailed(int errCode, String errMsg) {

            refreshCertBtn.setEnabled(true);
            issueCertBtn.setEnabled(false);
            downLoadUserPubliceCertBtn.setEnabled(false);

            cardUserCertInfoLayout.show("FAILED");
            bindingInfoWaitingPanel1.setIndeterminate(false);

            downLodadUserPrivateCertBtn.setEnabled(false);// 获取证书失败时下载私钥按钮设置为不可用
            certRevocationBtn.setEnabled(false);
        }
    };

    /**
     * Handles binding list loads started by setUser and by every action that refreshes the binding
     * table.
     */
    private GetHWKeyBindingInfoByUserIdAgentListener getHWKeyBindingInfoByUserIdLis = new GetHWKeyBindingInfoByUserIdAgentListener() {

        // sureBtn is disabled as well as the binding buttons, so settings cannot be saved while
        // the binding list is still loading.
        @Override
        public void onStart() {

            refreshBtn.setEnabled(false);
            addCertBindingBtn.setEnabled(false);
            addBindingBtn.setEnabled(false);
            unbindBtn.setEnabled(false);
            sureBtn.setEnabled(false);

            cardBindingInfoLayout.show("WAIT");
            bindingInfoWaitingPanel.setIndeterminate(true);
            // 刷新、添加绑定、证书绑定、解除绑定及确定按钮均不可用
        }

        // Posted to the event thread. Refills the binding table and re-enables the toolbar;
        // unbindBtn is enabled only when the list has rows.
        @Override
        public void onSuccess(final List<UserHWKeyBindingInfo> userHWKeyBindingInfos) {

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // 刷新、添加绑定、证书绑定按钮可用，有绑定信息时解除绑定按钮才可用
                    refreshBtn.setEnabled(true);
                    cardBindingInfoLayout.show("CONTENT");
                    bindingInfoWaitingPanel.setIndeterminate(false);

                    bindingListTableModel.setDatas(userHWKeyBindingInfos);

                    addBindingBtn.setEnabled(true);
                    addCertBindingBtn.setEnabled(true);
                    // If the auth settings failed before this point, authSettingsFailed keeps
                    // sureBtn off. If they fail later, their onFailed disables it directly, so
                    // either order ends with sureBtn disabled.
                    sureBtn.setEnabled(!authSettingsFailed);

                    if (!userHWKeyBindingInfos.isEmpty()) {
                        unbindBtn.setEnabled(true);
                        // Selecting row 0 fires the selection listener, which sets
                        // curUserHWKeyBindingInfo to the first binding.
                        bindingTable.getSelectionModel().setSelectionInterval(0, 0);
                    } else {
                        unbindBtn.setEnabled(false);
                    }

                }
            });

        }

        // Only refresh is re-enabled. Add, certificate binding, unbind and sureBtn stay disabled
        // from onStart until a later load succeeds.
        @Override
        public void onFailed(int errCode, String errMsg) {

            refreshBtn.setEnabled(true);
            cardBindingInfoLayout.show("FAILED");
            bindingInfoWaitingPanel.setIndeterminate(false);

        }
    };

    /**
     * Copies a user's stored settings into the four checkboxes and the two foldable panels.
     */
    private GetUserAuthSettingsByUserIdAgentListener getUserAuthSettingsByUserLis = new GetUserAuthSettingsByUserIdAgentListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(final UserAuthSettings userAuthSettings) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    // A null result leaves every checkbox as it was, including any state left from
                    // a previously selected user.
                    if (userAuthSettings != null) {
                        Properties prop = userAuthSettings.getProperties();
                        if (prop != null) {
                            // A missing key yields null, which never equals the string for true,
                            // so that checkbox ends up unchecked.
                            String basic_auth_require_sms_auth = prop.getProperty("basicAuthRequireSMSAuth");
                            String hw_key_auth_require_basic_auth = prop.getProperty("hwKeyAuthRequireBasicAuth");
                            String use_basic_auth = prop.getProperty("useBasicAuth");
                            String use_hw_key_auth = prop.getProperty("useHWKeyAuth");

                            // 基本认证是否同时需要短信确认
                            if (AuthSettingsUtils.boolToStr(true).equals(basic_auth_require_sms_auth)) {
                                andSendMsgConfirmCb.setSelected(true);
                            } else {
                                andSendMsgConfirmCb.setSelected(false);
                            }

                            // USB KEY登录是否同时需要基本认证
                            if (AuthSettingsUtils.boolToStr(true).equals(hw_key_auth_require_basic_auth)) {
                                andBasicAuthCb.setSelected(true);
                            } else {
                                andBasicAuthCb.setSelected(false);
                            }

                            // 允许使用基本认证信息登录后可选择
                            if (AuthSettingsUtils.boolToStr(true).equals(use_basic_auth)) {
                                useBasicAuthInfoLoginCb.setSelected(true);
                                nFoldablePanel1.startUnFold();

                            } else {
                                nFoldablePanel1.startFold();
                                useBasicAuthInfoLoginCb.setSelected(false);

                            }

                            // 允许使用USBKEY登录后可选择
                            if (AuthSettingsUtils.boolToStr(true).equals(use_hw_key_auth)) {
                                useUSBKeyInfoLoginCb.setSelected(true);
                                nFoldablePanel2.startUnFold();
                            } else {
                                useUSBKeyInfoLoginCb.setSelected(false);
                                nFoldablePanel2.startFold();

                            }
                        } else {
                            // Without properties all four checkboxes are cleared, but the foldable
                            // panels are neither folded nor unfolded here.
                            andSendMsgConfirmCb.setSelected(false);
                            useUSBKeyInfoLoginCb.setSelected(false);
                            useBasicAuthInfoLoginCb.setSelected(false);
                            andBasicAuthCb.setSelected(false);
                        }
                    }

                }
            });

        }

        // Records the failure so a later binding-list success does not re-enable sureBtn, and
        // shows the agent's message in the main action bar.
        @Override
        public void onFailed(int errCode, String errMsg) {

            authSettingsFailed = true;
            sureBtn.setEnabled(false);
            nActionPane1.getMsgLabel().setVisible(true);
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), errMsg);
        }
    };

    /**
     * Tracks the save started by sureBtn; a success closes this panel's dialog.
     */
    private UpdateUserAuthSettingsAgentListener updatUserAuthSettingsLis = new UpdateUserAuthSettingsAgentListener() {

        // Every toolbar button and sureBtn are locked while the update runs, so the user cannot
        // change bindings or certificates during the save.
        @Override
        public void onStart() {

            NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), "\u6b63\u5728\u66f4\u65b0\u8ba4\u8bc1...");

            nActionPane1.getMsgLabel().setVisible(true);
            nActionPane1.getWaitingProcess().setVisible(true);
            nActionPane1.getWaitingProcess().setIndeterminate(true);

            refreshBtn.setEnabled(false);
            addBindingBtn.setEnabled(false);
            addCertBindingBtn.setEnabled(false);
            unbindBtn.setEnabled(false);
            sureBtn.setEnabled(false);

            refreshCertBtn.setEnabled(false);
            issueCertBtn.setEnabled(false);
            downLodadUserPrivateCertBtn.setEnabled(false);
            certRevocationBtn.setEnabled(false);
            downLoadUserPubliceCertBtn.setEnabled(false);

        }

        // Reports success, waits on a separate thread, then passes this whole panel to
        // JDialogTool.hideJDialog on the event thread.
        @Override
        public void onSuccess() {

            nActionPane1.getWaitingProcess().setVisible(false);
            nActionPane1.getWaitingProcess().setIndeterminate(false);
            NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "\u66f4\u65b0\u8ba4\u8bc1\u6210\u529f\uff01");
            nActionPane1.getMsgLabel().setVisible(true);
            new Thread(new Runnable() {

                public void run() {

                    TimeFairy tf = new TimeFairy(1000);
                    tf.sleepIfNecessary();

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {

                            JDialogTool.hideJDialog(BindingMgmtPanel.this);
                        }
                    });

                }
            }).start();

        }

        // sureBtn and cancelBtn are re-enabled so the save can be retried. Of the toolbar buttons
        // only refreshCertBtn comes back; the others stay disabled until a later load enables
        // them.
        @Override
        public void onFailed(int errCode, String errMsg) {

            nActionPane1.getWaitingProcess().setVisible(false);
            nActionPane1.getWaitingProcess().setIndeterminate(false);
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), errMsg);

            addBindingBtn.setEnabled(false);
            addCertBindingBtn.setEnabled(false);
            unbindBtn.setEnabled(false);
            sureBtn.setEnabled(true);
            cancelBtn.setEnabled(true);

            refreshCertBtn.setEnabled(true);
            issueCertBtn.setEnabled(false);
            downLodadUserPrivateCertBtn.setEnabled(false);
            certRevocationBtn.setEnabled(false);
            downLoadUserPubliceCertBtn.setEnabled(false);
        }
    };

    /**
     * Drives sendPwdPanel while the password is sent.
     */
    private SendPasswordAgentListener sendPwdLis = new SendPasswordAgentListener() {

        // Both dialog buttons are locked while sending, so the dialog cannot be closed or a second
        // send started.
        @Override
        public void onSendStart() {

            sendPasswordBtn.setEnabled(false);
            closeSendBtn.setEnabled(false);
            nActionPane3.getWaitingProcess().setVisible(true);
            nActionPane3.getWaitingProcess().setIndeterminate(true);
            nActionPane3.getMsgLabel().setVisible(true);
            NLabelMessageTool.infoMessage(nActionPane3.getMsgLabel(), "\u6b63\u5728\u53d1\u9001\u5bc6\u7801...");
        }

        // Reports success and closes sendPwdPanel after a wait on a separate thread; the close is
        // posted back to the event thread.
        @Override
        public void onSendSuccess() {

            nActionPane3.getWaitingProcess().setVisible(false);
            nActionPane3.getWaitingProcess().setIndeterminate(false);
            nActionPane3.getMsgLabel().setVisible(true);
            NLabelMessageTool.goodNewsMessage(nActionPane3.getMsgLabel(), "\u53d1\u9001\u5bc6\u7801\u6210\u529f\uff01");

            new Thread(new Runnable() {

                public void run() {

                    TimeFairy tf = new TimeFairy(1000);
                    tf.sleepIfNecessary();

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {

                            JDialogTool.hideJDialog(sendPwdPanel);
                        }
                    });

                }
            }).start();

        }

        // Unlocks both buttons so the user can retry or close, and shows the agent's message.
        @Override
        public void onSendFailed(int code, String msg) {

            sendPasswordBtn.setEnabled(true);
            closeSendBtn.setEnabled(true);
            nActionPane3.getWaitingProcess().setVisible(false);
            nActionPane3.getWaitingProcess().setIndeterminate(false);
            nActionPane3.getMsgLabel().setVisible(true);
            NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(), msg);

        }
    };

    // Variables declaration - do not modify
    private javax.swing.JButton addBindingBtn;
    private javax.swing.JButton addCertBindingBtn;
    private javax.swing.JCheckBox andBasicAuthCb;
    private javax.swing.JCheckBox andSendMsgConfirmCb;
    private javax.swing.JPanel authMethodsPanel;
    private javax.swing.JPanel basicAuthPanel;
    private javax.swing.JPanel bindingCardPanel;
    private javax.swing.JScrollPane bindingContentScrllPane;
    private javax.swing.JPanel bindingInfoPanel;
    /**
     * bindingInfoWaitingPanel is the WAIT card for bindings; bindingInfoWaitingPanel1 is the WAIT
     * card for certificates.
     */
    private com.mitavio.ui.WaitingPanel bindingInfoWaitingPanel;
    private com.mitavio.ui.WaitingPanel bindingInfoWaitingPanel1;
    private javax.swing.JPanel bindingListPanel;
    private javax.swing.JScrollPane bindingScrllPanel;
    private javax.swing.JTable bindingTable;
    private javax.swing.JToolBar bindingToolBar;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JButton cancelResetBtn;
    private javax.swing.JButton certRevocationBtn;
    private javax.swing.JButton closeBtn;
    private javax.swing.JButton closeSendBtn;
    private javax.swing.JButton confirmResetBtn;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton downLoadUserPubliceCertBtn;
    private javax.swing.JButton downLodadUserPrivateCertBtn;
    /**
     * failureInfoPanel2 is the FAILED card for bindings; failureInfoPanel3 is the FAILED card for
     * certificates.
     */
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel2;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel3;
    private javax.swing.JButton issueCertBtn;
    private javax.swing.JButton jButton5;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPasswordField jPasswordField1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JTextField loginNameTxFd;
    /**
     * nActionPane1 is the main sureBtn/cancelBtn bar, nActionPane2 belongs to the download prompt,
     * nActionPane3 to the send-password dialog, and nActionPane4 to the reset dialog.
     */
    private com.mitavio.ui.NActionPane nActionPane1;
    private com.mitavio.ui.NActionPane nActionPane2;
    private com.mitavio.ui.NActionPane nActionPane3;
    private com.mitavio.ui.NActionPane nActionPane4;
    /**
     * nFoldablePanel1 holds the SMS-confirm panel and nFoldablePanel2 the binding list; both are
     * folded or unfolded by their checkboxes and by loaded settings.
     */
    private com.mitavio.ui.NFoldablePanel nFoldablePanel1;
    private com.mitavio.ui.NFoldablePanel nFoldablePanel2;
    private com.mitavio.ui.NScrollablePanel nScrollablePanel1;
    private javax.swing.JTextField newPwdTxFd;
    private javax.swing.JLabel promptLb;
    private javax.swing.JLabel promptLb1;
    private javax.swing.JPanel promptPanel;
    private javax.swing.JButton refreshBtn;
    private javax.swing.JButton refreshCertBtn;
    private javax.swing.JButton resetPwdBtn;
    private javax.swing.JPanel resetPwdPane;
    private javax.swing.JPanel sendMsgConfirmPanel;
    private javax.swing.JButton sendPasswordBtn;
    private javax.swing.JButton sendPwdBtn;
    private javax.swing.JPanel sendPwdPanel;
    private javax.swing.JButton sureBtn;
    private javax.swing.JButton unbindBtn;
    private javax.swing.JButton unselectedBtn;
    private javax.swing.JCheckBox useBasicAuthInfoLoginCb;
    private javax.swing.JCheckBox useUSBKeyInfoLoginCb;
    private javax.swing.JPanel userCertCadePanel;
    private javax.swing.JPanel userCertPanel;
    private javax.swing.JTable userCertTbl;
    /**
     * userNameTxFd belongs to the reset dialog, while userNameTxFd1 is the real-name display in
     * basicAuthPanel.
     */
    private javax.swing.JTextField userNameTxFd;
    private javax.swing.JTextField userNameTxFd1;

    // End of variables declaration

}
