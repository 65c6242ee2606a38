/*
 * Lets an operator bind one of a user's certificates to a hardware key and write that certificate
 * onto the key. Picking the key type, or pressing rescan or retry, starts startScanningForET199,
 * whose background thread lists the key's attributes into hwKeyInfos and the table, then opens the
 * user PIN pop-up. A correct PIN, or a successful PIN reset, sets isCheckUserPin and userPin,
 * which bindingBtnActionPerformed and certBindingLis need. Binding sends a UserHWKeyBindingInfo
 * through certBindingAgent, and the listener writes the certificate to the key once the agent
 * succeeds. Callers set the user, optional existing binding and certificate list before the bind
 * button is used.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.ET199.ET199;
import com.ET199.ET_EXCEPTION;
import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.NActionPane;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.agent.CertAgent;
import com.mitavio.usm.client.agent.HWKeyBindingInfoAgent;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.model.HWKeyInfo;
import com.mitavio.usm.client.model.KeyInfoListTableModel;
import com.mitavio.usm.client.renderer.CertRender;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.util.HWKeyScanningUtil;
import com.mitavio.usm.common.BindingState;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.util.StringUtil;
import com.mitavio.util.TimeFairy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * 硬件key绑定证书面板
 */
public class BindingCertToHWKeyPanel extends javax.swing.JPanel {

	/**
	 * Sends the certificate binding. initListener attaches certBindingLis, so every result of
	 * startAddCertBinding lands there.
	 */
	private CertAgent					certBindingAgent				= new CertAgent();	// 绑定证书Agent
	/**
	 * Results from this agent go to addHWKeyBindingInfoLis, which initListener registers on it.
	 */
	private HWKeyBindingInfoAgent		addHWKeyBindingInofAgent		= new HWKeyBindingInfoAgent();
	/**
	 * Created in initModel and put on keyInfoTable in place of the designer model. It holds the
	 * attribute rows from the last successful scan, and the bind handler reads the key id from it.
	 */
	private KeyInfoListTableModel		keyInfoListTableModel			= null;

	/**
	 * initModel fills this with the single entry "ET199AUTO"; each scan, PIN and reset handler
	 * acts only when that exact string is selected.
	 */
	private SimpleObjectListModel<String>	keyTyepModel					= new SimpleObjectListModel<String>();
	/**
	 * Filled by setCertList with certificates whose user status is normal, and drawn in
	 * selectCertCb by CertRender.
	 */
	private SimpleObjectListModel<Cert>	certModel						= new SimpleObjectListModel<Cert>();

	/**
	 * Built in initUI over keyInfoPanel; the names given to show must match the card names added
	 * in initComponents ("TABLE", "WAIT", "FAILED", "CONTENT").
	 */
	private CardLayoutWrapper			cardKeyInfoLayout				= null;

	/**
	 * Stays null unless setUser is called; binding then sends an empty user id instead of failing.
	 */
	private USMSUser						selectedUser					= null;

	/**
	 * Written on the event thread and read by the scan thread on every loop pass; volatile makes a
	 * false written by cancel or a PIN success visible there, so the loop ends on its next check.
	 */
	private volatile boolean						scanning						= true;								// 是否已经在scanning

	/**
	 * Written by the scan thread and read on the event thread by the PIN check and reset handlers,
	 * hence volatile. It is null until a scan has returned a list.
	 */
	private volatile List<HWKeyInfo>				hwKeyInfos						= null;								// 扫描到的硬件key信息
	/**
	 * Budget in milliseconds for the scan loop, which adds 2000 per pass and compares with !=, so
	 * the budget must be a multiple of 2000. With 10 * 1000 the counter goes 0, 2000, 4000, 6000,
	 * 8000, 10000, and the loop gives up on the sixth check, after about ten seconds.
	 */
	private int							scanningTime					= 10 * 1000;
	/**
	 * Gate for the bind button. Only a successful PIN check or PIN reset sets it, and nothing in
	 * this class sets it back to false.
	 */
	private boolean						isCheckUserPin					= false;							// 是否进行用户Pin码验证码

	/**
	 * null means a new binding is created; non-null means an existing binding is edited, and the
	 * scanned key id must then equal its hwKeyId.
	 */
	private UserHWKeyBindingInfo curBindingInfo = null;
	
	/**
	 * Creates new form BindingCertToHWKeyPanel
	 */
	public BindingCertToHWKeyPanel() {
		// Order matters: initUI needs keyInfoPanel from initComponents, and initListener attaches
		// the key type listener before initModel selects the first key type, so that selection can
		// reach startScanning.
		initComponents();
		initUI();
		initListener();
		initModel();
	}
	
	/**
	 * 设置绑定的用户
	 * @param user
	 */
	public void setUser(USMSUser user) {
		// Only stored; bindingBtnActionPerformed reads it to fill the user id.
		this.selectedUser = user;
	}
	
	public void setUserHWKeyBindingInfo(UserHWKeyBindingInfo hwKeyBindingInfo) {
		// Switches the bind handler into edit mode, in which this same object is changed and sent.
		this.curBindingInfo = hwKeyBindingInfo;
	}
	
	/**
	 * 设置证书列表
	 * @param certs
	 */
	public void setCertList(List<Cert> certs) {
		// Only certificates whose isUserCertStatus is true are kept. For example, three
		// certificates with one normal one give one entry, index 0 selected and the bind button
		// enabled.
		List<Cert> normalCerts = new ArrayList<Cert>();
		for (Cert cert : certs) {
			if(cert.isUserCertStatus()){			// 用户证书状态正常
				normalCerts.add(cert);
			}
		}
		// The filtered list is appended to certModel, not put in place of it.
		certModel.appendObjectList(normalCerts);
		// With no normal certificate, a placeholder Cert with only a display name is passed to
		// setSelectedItem rather than added to the model, and binding is disabled.
		if(normalCerts.size() <= 0){
			Cert c = new Cert();
			c.setName("暂无证书");
			selectCertCb.setSelectedItem(c);
			bindingBtn.setEnabled(false);
		}else{
			selectCertCb.setSelectedIndex(0);
			bindingBtn.setEnabled(true);
		}
	}
	
	/**
	 * Walks the list and returns the value of the first attribute whose key is exactly "ID", or
	 * null when none matches. Callers pass hwKeyInfos from the last scan.
	 */
	private String getKeyId(List<HWKeyInfo> hwKeyInfos){
		String res = null;
		for (HWKeyInfo keyInfo : hwKeyInfos) {
			if("ID".equals(keyInfo.getKey())){
				res = keyInfo.getValue();
				break;
			}
		}
		return res;
	}

	/**
	 * Builds every widget. checkPinPane and resetPinPane are never added to this panel; the PIN
	 * handlers and the scan thread show them in dialogs through JDialogTool. The panel itself
	 * holds jPanel1 in the centre and nActionPane1 with cancel and bind at the bottom.
	 */
	private void initComponents() {                                                
        waitingPanel1 = new WaitingPanel();
        failureInfoPanel1 = new FailureInfoPanel();
        checkPinPane = new JPanel();
        jLabel5 = new javax.swing.JLabel();
        nActionPane2 = new NActionPane();
        cancelBtn1 = new javax.swing.JButton();
        checkBtn = new javax.swing.JButton();
        jLabel9 = new javax.swing.JLabel();
        userPinTxtFd = new javax.swing.JPasswordField();
        resetPinPane = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        nActionPane3 = new NActionPane();
        cancelBtn2 = new javax.swing.JButton();
        checkBtn1 = new javax.swing.JButton();
        jLabel10 = new javax.swing.JLabel();
        userPinTxtFd1 = new javax.swing.JPasswordField();
        jPanel1 = new javax.swing.JPanel();
        keyTypeCb = new javax.swing.JComboBox();
        keyInfoPanel = new javax.swing.JPanel();
        keyInfoScrllPanel = new javax.swing.JScrollPane();
        keyInfoTable = new javax.swing.JTable();
        keyInfoWaitingInfoPanel = new WaitingPanel();
        keyInfoFailureInfoPanel = new FailureInfoPanel();
        jPanel2 = new javax.swing.JPanel();
        msgLab = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        checkPinBtn = new javax.swing.JButton();
        resetPinBtn = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        selectCertCb = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        nActionPane1 = new NActionPane();
        cancelBtn = new javax.swing.JButton();
        bindingBtn = new javax.swing.JButton();

        // Widgets of the PIN check pop-up: label, password field and nActionPane2 with close and
        // verify buttons.
        jLabel5.setText("\u7528\u6237Pin\uff1a");

        cancelBtn1.setText("\u5173\u95ed");
        cancelBtn1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtn1ActionPerformed(evt);
            }
        });
        nActionPane2.add(cancelBtn1);

        checkBtn.setText("\u9a8c\u8bc1");
        checkBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBtnActionPerformed(evt);
            }
        });
        nActionPane2.add(checkBtn);

        jLabel9.setText("<html>\u8bf7\u8f93\u5165\u8bbe\u5907\u7684\u7528\u6237pin\u7801\uff0c\u70b9\u51fb\u201c\u9a8c\u8bc1\u201d\u6309\u94ae\u8fdb\u884c\u9a8c\u8bc1\u3002<br>\u63d0\u793a\uff1a\u8bf7\u786e\u4fdd\u8bbe\u5907\u5df2\u8fde\u63a5\u5230\u8ba1\u7b97\u673a</html>");

        userPinTxtFd.setPreferredSize(new java.awt.Dimension(186, 20));

        javax.swing.GroupLayout checkPinPaneLayout = new javax.swing.GroupLayout(checkPinPane);
        checkPinPane.setLayout(checkPinPaneLayout);
        checkPinPaneLayout.setHorizontalGroup(
            checkPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(nActionPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
            .addGroup(checkPinPaneLayout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 302, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, checkPinPaneLayout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(userPinTxtFd, javax.swing.GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
                .addContainerGap())
        );
        checkPinPaneLayout.setVerticalGroup(
            checkPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, checkPinPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(checkPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(userPinTxtFd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(nActionPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // Widgets of the PIN reset pop-up, laid out like the check pop-up but using nActionPane3.
        jLabel6.setText("\u7528\u6237Pin\uff1a");

        cancelBtn2.setText("\u5173\u95ed");
        cancelBtn2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtn2ActionPerformed(evt);
            }
        });
        nActionPane3.add(cancelBtn2);

        checkBtn1.setText("\u786e\u5b9a");
        checkBtn1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBtn1ActionPerformed(evt);
            }
        });
        nActionPane3.add(checkBtn1);

        jLabel10.setText("<html>\u8bf7\u8f93\u5165\u8981\u91cd\u7f6e\u7684\u516b\u4f4d\u7528\u6237pin\u7801\uff0c\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u6309\u94ae\u8fdb\u884c\u91cd\u7f6e\u3002<br>\u63d0\u793a\uff1a\u8bf7\u786e\u4fdd\u8bbe\u5907\u5df2\u8fde\u63a5\u5230\u8ba1\u7b97\u673a</html>");

        userPinTxtFd1.setPreferredSize(new java.awt.Dimension(186, 20));

        javax.swing.GroupLayout resetPinPaneLayout = new javax.swing.GroupLayout(resetPinPane);
        resetPinPane.setLayout(resetPinPaneLayout);
        resetPinPaneLayout.setHorizontalGroup(
            resetPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(nActionPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, resetPinPaneLayout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(jLabel6)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(userPinTxtFd1, javax.swing.GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(resetPinPaneLayout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        resetPinPaneLayout.setVerticalGroup(
            resetPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, resetPinPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(resetPinPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(userPinTxtFd1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                .addComponent(nActionPane3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        setLayout(new java.awt.BorderLayout());

        // Placeholder items; initModel puts keyTyepModel on this box in their place.
        keyTypeCb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        keyInfoPanel.setPreferredSize(new java.awt.Dimension(150, 200));
        keyInfoPanel.setLayout(new java.awt.CardLayout());

        keyInfoScrllPanel.setPreferredSize(new java.awt.Dimension(150, 200));

        // Designer table that initModel puts keyInfoListTableModel in place of.
        keyInfoTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "\u5c5e\u6027", "\u503c"
            }
        ));
        keyInfoScrllPanel.setViewportView(keyInfoTable);

        // The table card is the one shown after each scan or PIN step.
        keyInfoPanel.add(keyInfoScrllPanel, "TABLE");

        // Card shown while a scan or a PIN pop-up is in progress.
        keyInfoWaitingInfoPanel.setPrompt("\u6b63\u5728\u626b\u63cf\u4e2d\uff0c\u8bf7\u63d2\u5165key\u8bbe\u5907");
        keyInfoPanel.add(keyInfoWaitingInfoPanel, "WAIT");
        keyInfoPanel.add(keyInfoFailureInfoPanel, "FAILED");

        msgLab.setForeground(new java.awt.Color(193, 114, 112));
        msgLab.setText("\u6682\u65e0HWKey\u8bbe\u5907");

        // Retry button on the "CONTENT" card; its handler restarts an ET199 scan.
        jButton1.setText("\u91cd\u8bd5");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(121, 121, 121)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(msgLab)
                    .addComponent(jButton1))
                .addContainerGap(171, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(38, 38, 38)
                .addComponent(jButton1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(msgLab)
                .addContainerGap(49, Short.MAX_VALUE))
        );

        keyInfoPanel.add(jPanel2, "CONTENT");

        // Opens the PIN check pop-up, provided a scan has produced attributes.
        checkPinBtn.setText("\u9a8c\u8bc1pin");
        checkPinBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkPinBtnActionPerformed(evt);
            }
        });

        // Opens the PIN reset pop-up, provided a scan has produced attributes.
        resetPinBtn.setText("\u91cd\u7f6epin");
        resetPinBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetPinBtnActionPerformed(evt);
            }
        });

        // jLabel1 is the status line that scan, PIN and bind messages are written to.
        jLabel1.setText("\u626b\u63cf\u8bbe\u5907\u4e2d...");

        // Starts a fresh scan through startScanning.
        jButton2.setText("\u91cd\u65b0\u626b\u63cf");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel2.setText("\u9009\u62e9\u7ed1\u5b9a\u8bc1\u4e66\uff1a");

        selectCertCb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel3.setText("\u9009\u62e9key\u7c7b\u578b\uff1a");

        jLabel4.setText("key\u4fe1\u606f\uff1a");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(keyTypeCb, 0, 127, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(checkPinBtn)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(resetPinBtn))
                    .addComponent(keyInfoPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
                    .addComponent(selectCertCb, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(keyTypeCb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2)
                    .addComponent(checkPinBtn)
                    .addComponent(resetPinBtn))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4)
                    .addComponent(keyInfoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(selectCertCb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Main form in the centre; nActionPane1 with cancel and bind goes below it.
        add(jPanel1, java.awt.BorderLayout.CENTER);

        cancelBtn.setText("\u53d6\u6d88");
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(cancelBtn);

        bindingBtn.setText("\u7ed1\u5b9a");
        bindingBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bindingBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(bindingBtn);

        add(nActionPane1, java.awt.BorderLayout.SOUTH);
    }                                              

    /**
     * Clearing scanning first lets a running scan thread end at its next loop check before the
     * dialog hosting this panel is hidden.
     */
    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
    	scanning = false;
    	JDialogTool.hideJDialog(this);
    }

    /**
     * Builds a binding request from the scanned key id, the key type, the user and the selected
     * certificate, then hands it to certBindingAgent. Every error path shows a message and returns
     * without calling the agent. The outcome arrives later in certBindingLis.
     */
    private void bindingBtnActionPerformed(java.awt.event.ActionEvent evt) {
    	if(!isCheckUserPin){
    		NLabelMessageTool.errorMessage(jLabel1, "未进行用户Pin码验证，暂不能进行绑定操作。请点击“验证pin”按钮进行验证。");
    		return;
    	}
    	// Fresh request used for a new binding. In edit mode only its hwKeyId is read, for the
    	// comparison with curBindingInfo.
    	UserHWKeyBindingInfo userHWkeyBindingInfo = new UserHWKeyBindingInfo();
    	userHWkeyBindingInfo.setBindingType("ID");
    	
    	String keyType = (String) keyTypeCb.getSelectedItem();
    	// The table model's rows, not hwKeyInfos, are the source here, so the data is what was
    	// last shown in the table.
    	List<HWKeyInfo> list = keyInfoListTableModel.getDatas();
    	// 没有扫描到key设备，提示
    	if(list == null || list.isEmpty()){
    		nActionPane1.getWaitingProcess().setIndeterminate(false);
    		nActionPane1.getWaitingProcess().setVisible(false);
    		nActionPane1.getMsgLabel().setVisible(true);
    		NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "未扫描到相关设备\ue638");
    		return;
    	}
    	
    	// The first row whose key is "ID" supplies the key id, and the loop stops there.
    	for (HWKeyInfo hwKeyInfo : list) {
			if(hwKeyInfo.getKey().equals("ID")){
				userHWkeyBindingInfo.setHwKeyId(hwKeyInfo.getValue());
				break;
			}
		}
    	
    	userHWkeyBindingInfo.setHwKeyType(keyType);
    	// A missing user is sent as an empty id.
    	if(selectedUser == null){
    		userHWkeyBindingInfo.setUserId("");
    	}else{
    		userHWkeyBindingInfo.setUserId(selectedUser.getId());
    	}
    	
    	// The selected item can be the placeholder Cert set by setCertList when no normal
    	// certificate exists.
    	Cert selectedCert = (Cert) selectCertCb.getSelectedItem();
    	if(selectedCert != null){
    		nActionPane1.getMsgLabel().setVisible(false);
    		// New binding: the fresh request carries the certificate id and the state name
    		// BindingState.cert.
    		if(curBindingInfo == null){			// 新增硬件key
    			userHWkeyBindingInfo.setBindingCertId(selectedCert.getId());
        		userHWkeyBindingInfo.setBindingState(BindingState.cert.name());	// 绑定状态（只有在证书正常情况下才进行绑定）
        		certBindingAgent.startAddCertBinding(userHWkeyBindingInfo, selectedCert);
    		}else{								// 修改硬件key绑定信息
    			// Edit mode: the plugged-in key must be the one already bound. On a match
    			// curBindingInfo itself is changed in place, so whoever passed it in sees the new
    			// certificate id and state, and it is what gets sent.
    			if(userHWkeyBindingInfo.getHwKeyId().equals(curBindingInfo.getHwKeyId())){
    				
    				this.curBindingInfo.setBindingCertId(selectedCert.getId());
    				this.curBindingInfo.setBindingState(BindingState.cert.name());
    				certBindingAgent.startAddCertBinding(curBindingInfo, selectedCert);
    			}else{
    				nActionPane1.getMsgLabel().setVisible(true);
            		NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "扫描设备与当前选中设备不一致！");
            		return;
    			}
    		}
    	}else{
    		nActionPane1.getMsgLabel().setVisible(true);
    		NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "选择证书不能为空！");
    	}
    }

    /**
     * Unlike startScanning, this only sets scanning and shows the waiting card when the ET199 type
     * is not selected; startScanningForET199 also returns at once if the previous scan thread is
     * still alive.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
    	scanning = true;
    	cardKeyInfoLayout.show("WAIT");
    	
    	String selectItem = (String) keyTypeCb.getSelectedItem();
    	if("ET199AUTO".equals(selectItem)){
    		startScanningForET199();
    	}
    }

    /**
     * Closing the PIN pop-up stops scanning and returns to the table. The bind button then mirrors
     * isCheckUserPin, so a user who closes without verifying cannot bind.
     */
    private void cancelBtn1ActionPerformed(java.awt.event.ActionEvent evt) {
    	scanning = false;
    	JDialogTool.hideJDialog(checkPinPane);
    	
    	cardKeyInfoLayout.show("TABLE");
    	// 如果此时isCheckUserPin状态为错误，则需要提示未进行用户Pin码验证，并将‘绑定证书pane’的绑定按钮设置为不可用状态
    	if(!isCheckUserPin){
    		NLabelMessageTool.errorMessage(jLabel1, "未进行用户Pin码验证，暂不能进行绑定操作。请点击“验证pin”按钮进行验证。");
        	this.bindingBtn.setEnabled(false);
    	}else{
    		this.bindingBtn.setEnabled(true);
    	}
    	
    }

    /**
     * Verifies the typed PIN against the scanned key on the event thread, with verifyET199UserPin
     * blocking until it answers. On success it unlocks binding and closes the pop-up; on failure
     * the pop-up stays open for another try.
     */
    private void checkBtnActionPerformed(java.awt.event.ActionEvent evt) {
    	nActionPane2.getWaitingProcess().setIndeterminate(true);
    	nActionPane2.getWaitingProcess().setVisible(true);
    	
    	NLabelMessageTool.infoMessage(nActionPane2.getMsgLabel(), "正在验证...");
    	nActionPane2.getMsgLabel().setVisible(true);
    	
    	// The typed value replaces userPin before verification, so a failed attempt also
    	// overwrites it; only isCheckUserPin tells whether the stored PIN was accepted.
    	userPin = new String(userPinTxtFd.getPassword());
		
		// Key id from the attributes of the last scan.
		String keyId = getKeyId(hwKeyInfos);
		boolean isVerify = HWKeyScanningUtil.verifyET199UserPin(keyId, userPin);
		nActionPane2.getWaitingProcess().setVisible(false);
    	nActionPane2.getWaitingProcess().setIndeterminate(false);
		if(!isVerify){
			NLabelMessageTool.errorMessage(nActionPane2.getMsgLabel(), "pin码输入有误，请重试！");
		}else{
			NLabelMessageTool.goodNewsMessage(nActionPane2.getMsgLabel(), "验证成功！");
			// Clearing scanning makes a scan loop that is still running exit on its next check
			// instead of scanning again and reopening this pop-up.
			this.scanning = false;
			
			this.isCheckUserPin = true;
			this.bindingBtn.setEnabled(true);
			
			JDialogTool.hideJDialog(checkPinPane);
			cardKeyInfoLayout.show("TABLE");
		}
    }

    /**
     * Opens the PIN check pop-up only for the ET199 type and only after a scan found attributes.
     * It sets scanning and shows the waiting card without starting a thread; closing or passing
     * the pop-up returns to the table.
     */
    private void checkPinBtnActionPerformed(java.awt.event.ActionEvent evt) {
    	String selectItem = (String) keyTypeCb.getSelectedItem();
    	
    	if("ET199AUTO".equals(selectItem)){
    		
    		if(hwKeyInfos != null && !hwKeyInfos.isEmpty()){
    			this.scanning = true;
    			cardKeyInfoLayout.show("WAIT");
    			
    			// Clears any PIN left from an earlier attempt.
    			userPinTxtFd.setText("");
    			
    			nActionPane2.getMsgLabel().setVisible(false);
    			
    			JDialogTool.showJDialog(BindingCertToHWKeyPanel.this, checkPinPane, "输入认证用户Pin码", 400, 170);
    		}else{
    			NLabelMessageTool.errorMessage(jLabel1, "未扫描到相关设备信息，不能进行pin码验证");
    		}
    	}
    }

    /**
     * Goes through startScanning, which always shows the waiting card and sets scanning before
     * starting.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
    	startScanning();
    }

    /**
     * Opens the reset pop-up only for the ET199 type and only when a scan has found attributes,
     * clearing the field and any old message first.
     */
    private void resetPinBtnActionPerformed(java.awt.event.ActionEvent evt) {
    	String selectItem = (String) keyTypeCb.getSelectedItem();
    	
    	if("ET199AUTO".equals(selectItem)){
    		
    		if(hwKeyInfos != null && !hwKeyInfos.isEmpty()){		// 已经扫描到设备信息
    			
    			userPinTxtFd1.setText("");
    			nActionPane3.getMsgLabel().setVisible(false);
    			JDialogTool.showJDialog(BindingCertToHWKeyPanel.this, resetPinPane, "重置用户Pin码", 400, 170);
    		}else{								// 未扫描到设备信息，提示未扫描到相关设备，无法进行pin码重置操作
    			NLabelMessageTool.errorMessage(jLabel1, "未扫描到相关设备信息，不能重置pin码");
    		}
    	}
    	
    }

    /**
     * Closing the reset pop-up changes no PIN or binding state.
     */
    private void cancelBtn2ActionPerformed(java.awt.event.ActionEvent evt) {
    	JDialogTool.hideJDialog(resetPinPane);
    }

    /**
     * Resets the user PIN on the scanned key after a length check. Example: "1234567" has 7
     * characters, so the error is shown and the device is never called; an 8 character value goes
     * to resetET199UserPin.
     */
    private void checkBtn1ActionPerformed(java.awt.event.ActionEvent evt) {
    	nActionPane3.getWaitingProcess().setIndeterminate(true);
    	nActionPane3.getWaitingProcess().setVisible(true);
    	
    	NLabelMessageTool.infoMessage(nActionPane3.getMsgLabel(), "正在重置...");
    	nActionPane3.getMsgLabel().setVisible(true);
    	
    	String pin = new String(userPinTxtFd1.getPassword());
    	// An empty value already fails the length test, since 0 is not 8.
    	if(StringUtil.isEmpty(pin) || pin.length() != 8){			// pin码为空或者pin码字符不为8位
    		nActionPane3.getWaitingProcess().setVisible(false);
    		nActionPane3.getWaitingProcess().setIndeterminate(false);
    		NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(), "pin码必须为八位字符！");
    	}else{									// 重置pin码
    		// The same key id lookup as the PIN check, over the last scan's attributes.
    		String keyId = getKeyId(hwKeyInfos);
    		boolean isVerify = HWKeyScanningUtil.resetET199UserPin(keyId, pin);
    		nActionPane3.getWaitingProcess().setVisible(false);
        	nActionPane3.getWaitingProcess().setIndeterminate(false);
    		// A false result keeps the pop-up open with an error and leaves userPin and
    		// isCheckUserPin as they were.
    		if(!isVerify){
    			NLabelMessageTool.errorMessage(nActionPane3.getMsgLabel(), "pin码输入有误，请重试！");
    		}else{
    			NLabelMessageTool.goodNewsMessage(nActionPane3.getMsgLabel(), "重置成功！");
    			
    			// A successful reset counts as a verified PIN and enables binding, and the new PIN
    			// becomes userPin.
    			userPin = pin;
    			this.isCheckUserPin = true;
    			this.bindingBtn.setEnabled(true);
    			JDialogTool.hideJDialog(resetPinPane);
    			cardKeyInfoLayout.show("TABLE");
    		}
    	}
    }

    /**
     * Puts the real models and renderer on the table and both combo boxes; it runs after
     * initListener.
     */
    private void initModel(){
		keyInfoListTableModel = new KeyInfoListTableModel();
		keyInfoTable.setModel(keyInfoListTableModel);
		
		// The only key type offered, and the string every handler tests for.
		keyTyepModel.add("ET199AUTO");
		keyTypeCb.setModel(keyTyepModel);
		// The key type listener is already attached, so a selection event raised here starts a
		// scan.
		keyTypeCb.setSelectedIndex(0);
		
		/**
		 * 绑定证书选择
		 */
		selectCertCb.setModel(certModel);
		// Draws Cert entries, including the placeholder set when no certificate qualifies.
		selectCertCb.setRenderer(new CertRender());
		
	}
	
	/**
	 * 开启线程进行hwkey设备扫描
	 */
	private void startScanningForET199(){
		// Only one scan thread at a time; a new one starts only after the old one has ended.
		if (scanThread != null && scanThread.isAlive()) {
			return;
		}
		scanThread = new Thread(getClass().getName() + "-Thread") {
            public void run() {
                // Milliseconds slept so far, compared with scanningTime.
                int times = 0;
                runOnEdt(new Runnable() {
                    public void run() {
                        jLabel1.setText("扫描设备中...");
                    }
                });

                // scanning is read again on every pass, so the event thread can stop the loop by
                // clearing it.
                while (scanning ) {
                    if (times != scanningTime) {
                        try {
                            // A count of zero or less ends the thread at once with an error and
                            // the table card, leaving scanning unchanged.
                            int nDevCount = ET199.Enum();
                            if (nDevCount <= 0) {
                                runOnEdt(new Runnable() {
                                    public void run() {
                                        NLabelMessageTool.errorMessage(jLabel1, "设备信息有误，请重试");
                                        cardKeyInfoLayout.show("TABLE");
                                    }
                                });
                                return;
                            }
                            
                            // Stored in the field for the PIN handlers and copied to a final local
                            // so the event thread runnables use this pass's list.
                            hwKeyInfos = HWKeyScanningUtil.startScanningHWKey("ET199AUTO");
                            final List<HWKeyInfo> scanned = hwKeyInfos;
                            
                            runOnEdt(new Runnable() {
                                public void run() {
                                    cardKeyInfoLayout.show("TABLE");
                                }
                            });
                            // An empty or null result clears scanning and ends the thread with an
                            // error.
                            if(scanned == null || scanned.isEmpty()){
                            	scanning = false;
                            	runOnEdt(new Runnable() {
                            		public void run() {
                            			NLabelMessageTool.errorMessage(jLabel1, "设备信息有误，请重试");
                            		}
                            	});
                            	return;
                            }
                            
                            // On success the loop does not end: after this runnable, the thread
                            // sleeps and, while scanning is still true, scans again and reopens
                            // the pop-up. A successful PIN check or a close clears scanning to end
                            // it.
                            runOnEdt(new Runnable() {
                                public void run() {
                                    NLabelMessageTool.goodNewsMessage(jLabel1, "扫描设备成功！");
                                    
                                    keyInfoListTableModel.setDatas(scanned);
                                    
                                    userPinTxtFd.setText("");
                                    nActionPane2.getWaitingProcess().setVisible(false);
                                    nActionPane2.getWaitingProcess().setIndeterminate(false);
                                    nActionPane2.getMsgLabel().setVisible(false);
                                    JDialogTool.showJDialog(BindingCertToHWKeyPanel.this, checkPinPane, "输入认证用户Pin码", 400, 170);
                                }
                            });
                        } catch (ET_EXCEPTION ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // One pass every 2 seconds; times grows only when the sleep is not
                            // interrupted.
                            Thread.sleep(2000);
                            times += 2000;
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Budget used up: back to the table with a no-device message, and the loop
                        // breaks.
                        runOnEdt(new Runnable() {
                            public void run() {
                                cardKeyInfoLayout.show("TABLE");
                                NLabelMessageTool.errorMessage(jLabel1, "未扫描到相关设备信息，请重试");
                            }
                        });
                        break;
                    }
                }
            }
        };
		scanThread.start();
	}

	/**
	 * Runs the task directly when already on the event thread, otherwise through invokeAndWait, so
	 * the scan thread blocks until the UI work is done. Interruption or an exception inside the
	 * task is only printed.
	 */
	private void runOnEdt(Runnable r){
		if (javax.swing.SwingUtilities.isEventDispatchThread()){
			r.run();
			return;
		}
		try {
			javax.swing.SwingUtilities.invokeAndWait(r);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set and checked only in startScanningForET199, which the event thread handlers call.
	 */
	private Thread scanThread;
	
	/**
	 * Shows the waiting card for any key type, but sets scanning and starts a thread only for the
	 * ET199 type; scanning must be true before the start or the loop would not run.
	 */
	private void startScanning(){
		cardKeyInfoLayout.show("WAIT");
		if("ET199AUTO".equals(keyTypeCb.getSelectedItem())){
			scanning = true;
			startScanningForET199();																									
		}
	}
	
	/**
	 * This is set by the PIN check or PIN reset dialog and read when the bound certificate is written to the
	 * key.
	 */
	private String userPin;
	/**
	 * Binds both agents to their listeners and makes every key type selection start a scan.
	 */
	private void initListener() {
		addHWKeyBindingInofAgent.addListener(addHWKeyBindingInfoLis);
		certBindingAgent.addListener(certBindingLis);
		
		keyTypeCb.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events count, so one change of item starts one scan rather than
				// two.
				if(e.getStateChange() == ItemEvent.SELECTED){
					startScanning();
				}
			}
		});
	}
	
	// 初始化UI
	private void initUI(){
		// Error icon shown next to the no-device message, loaded from the classpath.
		msgLab.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/ui/resources/error.png")));
		// Needs keyInfoPanel, which initComponents must have built.
		cardKeyInfoLayout = new CardLayoutWrapper(keyInfoPanel);
	}
	
	/**
	 * 绑定证书的监听器
	 */
	private AbstractAgentListener<Cert> certBindingLis = new AbstractAgentListener<Cert>() {
		
		public void onStart() {
			NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), "正在绑定证书...");
			nActionPane1.getMsgLabel().setVisible(true);
			nActionPane1.getWaitingProcess().setVisible(true);
			nActionPane1.getWaitingProcess().setIndeterminate(true);
			
			bindingBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
			
		}

		@Override
		public void onSucceed(Cert result) {
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			
			NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "绑定证书成功！");
			nActionPane1.getMsgLabel().setVisible(true);
			
			// The certificate is written to the key only after the server side reports success.
			// The write uses userPin, which the PIN check dialog or the PIN reset dialog sets.
			// A failed write keeps the dialog open so the user can bind again.
			if (!HWKeyScanningUtil.writeCertToUsbKey(userPin, "ET199AUTO", result)) {
				// The write failed, so both buttons are unlocked for another attempt.
				NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "证书写入硬件钥匙失败！");
				bindingBtn.setEnabled(true);
				cancelBtn.setEnabled(true);
				return;
			}
			
			// The wait runs off the event thread so the success message stays visible and the UI
			// keeps responding; the hide is then posted back with invokeLater.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					TimeFairy timeFairy = new TimeFairy(1000);
					timeFairy.sleepIfNecessary();
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JDialogTool.hideJDialog(BindingCertToHWKeyPanel.this);
						}
					});
				}
			}).start();
		}
		
		// The agent's errMsg is shown as is, and the buttons are unlocked so the user can retry or
		// cancel.
		public void onFailed(int errCode, String errMsg) {
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), errMsg);
			bindingBtn.setEnabled(true);
			cancelBtn.setEnabled(true);
		}
		
	};
	
	/**
	 * 绑定ID的监听器
	 */
	private AbstractAgentListener<UserHWKeyBindingInfo> addHWKeyBindingInfoLis = new AbstractAgentListener<UserHWKeyBindingInfo>(){

		@Override
		public void onStart() {
			NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), "正在绑定ID...");
			nActionPane1.getMsgLabel().setVisible(true);
			nActionPane1.getWaitingProcess().setVisible(true);
			nActionPane1.getWaitingProcess().setIndeterminate(true);
			
			bindingBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
		}

		@Override
		public void onSucceed(UserHWKeyBindingInfo result) {
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			
			NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "正在绑定ID成功！");
			nActionPane1.getMsgLabel().setVisible(true);
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The TimeFairy wait is posted to the event thread, so it runs there rather
					// than on the new thread.
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							TimeFairy timeFairy = new TimeFairy(1000);
							timeFairy.sleepIfNecessary();
						}
					});
				}
			}).start();
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			nActionPane1.getWaitingProcess().setVisible(false);
			nActionPane1.getWaitingProcess().setIndeterminate(false);
			
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), errMsg);
			bindingBtn.setEnabled(true);
			cancelBtn.setEnabled(true);
		}
		
	};
	
    // Variables declaration - do not modify                     
    private javax.swing.JButton bindingBtn;
    /**
     * Disabled by onStart of either listener and enabled again only on failure or a failed write.
     */
    private javax.swing.JButton cancelBtn;
    private javax.swing.JButton cancelBtn1;
    private javax.swing.JButton cancelBtn2;
    /**
     * Hosted in a dialog by JDialogTool, never added to this panel.
     */
    private javax.swing.JPanel checkPinPane;
    private javax.swing.JButton checkBtn;
    private javax.swing.JButton checkBtn1;
    /**
     * Opens the PIN check pop-up.
     */
    private javax.swing.JButton checkPinBtn;
    private FailureInfoPanel failureInfoPanel1;
    /**
     * Retry button on the "CONTENT" card.
     */
    private javax.swing.JButton jButton1;
    /**
     * Rescan button next to the key type box.
     */
    private javax.swing.JButton jButton2;
    /**
     * Status line for scan results and PIN or bind refusals.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private FailureInfoPanel keyInfoFailureInfoPanel;
    private javax.swing.JPanel keyInfoPanel;
    private javax.swing.JScrollPane keyInfoScrllPanel;
    private javax.swing.JTable keyInfoTable;
    private WaitingPanel keyInfoWaitingInfoPanel;
    /**
     * Holds keyTyepModel after initModel; its selection drives scanning.
     */
    private javax.swing.JComboBox keyTypeCb;
    private javax.swing.JLabel msgLab;
    /**
     * Bottom action bar whose message label and progress bar report binding progress.
     */
    private NActionPane nActionPane1;
    /**
     * Action bar of the PIN check pop-up.
     */
    private NActionPane nActionPane2;
    /**
     * Action bar of the PIN reset pop-up.
     */
    private NActionPane nActionPane3;
    private javax.swing.JButton resetPinBtn;
    /**
     * Hosted in a dialog by JDialogTool, never added to this panel.
     */
    private javax.swing.JPanel resetPinPane;
    /**
     * Holds certModel after initModel; the bind handler casts its selection to Cert.
     */
    private javax.swing.JComboBox selectCertCb;
    /**
     * PIN typed for verification.
     */
    private javax.swing.JPasswordField userPinTxtFd;
    /**
     * New 8 character PIN typed for a reset.
     */
    private javax.swing.JPasswordField userPinTxtFd1;
    private WaitingPanel waitingPanel1;
    // End of variables declaration                   

}
