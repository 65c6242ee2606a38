/*
 * Shows a start-up window where the user picks the server host, port and RPC path, sets two
 * start-up switches and enters test credentials, then logs in and opens the main window. The
 * constructor builds the widgets, fills editable combo boxes with preset choices and restores
 * remembered credentials from a properties file under the user's home directory. Pressing start,
 * pressing Enter or calling getStart saves the credentials, builds the server URL and hands it to
 * two client-wide holders. It then writes two config flags, logs in, records the current user,
 * starts clock sync and replaces itself with the main frame. The fields testUsername and testPwd
 * carry credentials between loadConfig, saveConfig and the login call.
 */
package com.mitavio.usm.client;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.NazcaLAFTool;
import com.mitavio.usm.client.service.async.agent.ClientClockAgent;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.LoginResult;
import com.mitavio.util.PropertyTool;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

public class ServerChooser extends javax.swing.JFrame {
    /**
     * Keys under which the remembered test user name and password are stored in the properties
     * file; an empty value means nothing is remembered.
     */
    public static final String PROPERTIES_USER_NAME = "TEST_USER_NAME";
    public static final String PROPERTIES_USER_PWD = "TEST_USER_PWD";

    /**
     * Initialised to empty strings so the constructor's checks see no remembered value when
     * loading fails; loadConfig may set them to null when a key is absent, and saveConfig
     * overwrites both from the text fields before every login.
     */
    private String testUsername = "";
    private String testPwd = "";
    /**
     * Replaced by whatever loadConfig loads, which may be null; only loadConfig reads it, and
     * saveConfig writes a fresh Properties object instead.
     */
    Properties prop = new Properties();

    /** Creates new form ServerChooser */
    public ServerChooser() {
        // Must run first, because every widget referenced below is created inside initComponents.
        initComponents();
        this.setTitle("示例通用用户认证与管理系统");
        // Each switch is cleared here and then ticked again a few lines down, so both switches
        // start out selected.
        selfMgmtCb.setSelected(false);
        orgModeCb.setSelected(false);

        // The host, port and path boxes are editable, so getSelectedItem later returns either one
        // of these presets or whatever text the user typed.
        iPCmb.addItem("172.16.100.152");
        iPCmb.addItem("172.16.100.86");
        iPCmb.addItem("127.0.0.1");
        iPCmb.setEditable(true);

        portCmb.addItem("8090");
        portCmb.addItem("8091");
        portCmb.setEditable(true);

        mappingNameCmb.addItem("/usms-web/rpc");
        mappingNameCmb.setEditable(true);

        // Clears the placeholder text that initComponents puts into both fields.
        testUserNameTxf.setText("");
        testPasswordTxf.setText("");
        orgModeCb.setSelected(true);
        selfMgmtCb.setSelected(true);

        rememberUserNameCb.setSelected(false);
        rememberPwdCb.setSelected(false);

        // Runs after the fields are cleared so that remembered values, if any, replace the blanks.
        loadConfig();

        // A remember box is ticked only when a non-empty value was stored, so a later saveConfig
        // keeps remembering it unless the user unticks the box.
        if ((testUsername != null) && !"".equals(testUsername)) {
            testUserNameTxf.setText(testUsername);
            rememberUserNameCb.setSelected(true);
        }

        if ((testPwd != null) && !"".equals(testPwd)) {
            testPasswordTxf.setText(testPwd);
            rememberPwdCb.setSelected(true);
        }

        // Makes Enter anywhere in the window trigger the start button.
        this.getRootPane().setDefaultButton(start);
    }

    /**
     * Reads both remembered values from the ".testProp" properties file handled by PropertyTool
     * under the user home directory with the "usms-client" name; on IOException only the stack
     * trace is printed and both fields keep their previous values.
     */
    private void loadConfig() {
        try {
            prop =
                PropertyTool.loadProperty(new File(System.getProperty(
                            "user.home")), "usms-client", ".testProp");

            if (prop != null) {
                // getProperty returns null for a missing key, which is why the constructor checks
                // for null as well as the empty string.
                testUsername = prop.getProperty(PROPERTIES_USER_NAME);
                testPwd = prop.getProperty(PROPERTIES_USER_PWD);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the current text fields into testUsername and testPwd, which the login call then
     * uses, and persists them only if their remember boxes are ticked; an unticked box writes an
     * empty string so an earlier saved value is cleared.
     */
    private void saveConfig() {
        Properties props = new Properties();
        testUsername = testUserNameTxf.getText();

        // getPassword returns a char array, turned into a String here so it can be stored and
        // passed to login.
        testPwd = new String(testPasswordTxf.getPassword());

        if (rememberUserNameCb.isSelected()) {
            props.put(PROPERTIES_USER_NAME, testUsername);
        } else {
            props.put(PROPERTIES_USER_NAME, "");
        }

        if (rememberPwdCb.isSelected()) {
            props.put(PROPERTIES_USER_PWD, testPwd);
        } else {
            props.put(PROPERTIES_USER_PWD, "");
        }

        // A failed write is only printed; the login still goes ahead with the values just copied
        // into the fields.
        try {
            PropertyTool.saveProperty(props,
                new File(System.getProperty("user.home")), "usms-client",
                ".testProp");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the widgets and their GroupLayout; the placeholder texts set here are overwritten by
     * the constructor.
     */
    private void initComponents() { // GEN-BEGIN:initComponents
        selfMgmtCb = new javax.swing.JCheckBox();
        orgModeCb = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        portCmb = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        mappingNameCmb = new javax.swing.JComboBox();
        start = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        iPCmb = new javax.swing.JComboBox();
        jLabel5 = new javax.swing.JLabel();
        testUserNameTxf = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        testPasswordTxf = new javax.swing.JPasswordField();
        rememberUserNameCb = new javax.swing.JCheckBox();
        rememberPwdCb = new javax.swing.JCheckBox();

        // Closing this chooser ends the application, since at that point no main window exists.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        selfMgmtCb.setText("自主管理");

        orgModeCb.setText("启用组织结构");

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel1.setText("启动开关：");

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText("服务端口：");

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel3.setText("Mapping Name：");

        start.setText("启动客户端");
        start.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    startActionPerformed(evt);
                }
            });

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText("服务器IP：");

        jLabel5.setText("登录名：");

        testUserNameTxf.setText("jTextField1");

        jLabel6.setText("密码：");

        testPasswordTxf.setText("jPasswordField1");

        rememberUserNameCb.setText("记住测试用户名");

        rememberPwdCb.setText("记住测试密码");

        GroupLayout layout =
            new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, a right-aligned label column sits beside an input column whose rows start
        // at 269 pixels and stretch with the window; the remember boxes and the start button are
        // aligned to the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                      .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                          .addGroup(layout.createSequentialGroup()
                                                                                     .addComponent(rememberUserNameCb)
                                                                                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                     .addComponent(rememberPwdCb))
                                                                          .addGroup(GroupLayout.Alignment.LEADING,
                        layout.createSequentialGroup()
                              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                         .addComponent(jLabel4).addComponent(jLabel3).addComponent(jLabel2)
                                         .addComponent(jLabel1,
                        GroupLayout.PREFERRED_SIZE, 71,
                        GroupLayout.PREFERRED_SIZE)
                                         .addComponent(jLabel5).addComponent(jLabel6))
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                         .addComponent(iPCmb, 0, 269, Short.MAX_VALUE)
                                         .addComponent(portCmb, 0, 269, Short.MAX_VALUE)
                                         .addComponent(mappingNameCmb, 0, 269,
                        Short.MAX_VALUE)
                                         .addGroup(layout.createSequentialGroup()
                                                    .addComponent(orgModeCb)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                    .addComponent(selfMgmtCb))
                                         .addComponent(testUserNameTxf,
                        GroupLayout.DEFAULT_SIZE, 269,
                        Short.MAX_VALUE)
                                         .addComponent(testPasswordTxf,
                        GroupLayout.DEFAULT_SIZE, 269,
                        Short.MAX_VALUE)))
                                                                          .addComponent(start))
                               .addContainerGap()));
        // Vertically, the rows run top to bottom as host, port, path, switches, user name,
        // password, remember boxes, then the start button, with larger gaps between unrelated
        // groups.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                               .addContainerGap()
                                               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                          .addComponent(iPCmb,
                        GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                                                          .addComponent(jLabel4))
                                               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                          .addComponent(jLabel2)
                                                          .addComponent(portCmb,
                        GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE))
                                               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                          .addComponent(mappingNameCmb,
                        GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                                                          .addComponent(jLabel3))
                                               .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                          .addComponent(jLabel1)
                                                          .addComponent(orgModeCb)
                                                          .addComponent(selfMgmtCb))
                                               .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                          .addComponent(jLabel5)
                                                          .addComponent(testUserNameTxf,
                        GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE))
                                               .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                          .addComponent(jLabel6)
                                                          .addComponent(testPasswordTxf,
                        GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE))
                                               .addGap(18, 18, 18)
                                               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                          .addComponent(rememberPwdCb)
                                                          .addComponent(rememberUserNameCb))
                                               .addGap(6, 6, 6).addComponent(start)
                                               .addContainerGap(GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)));
        // Sizes the frame to the preferred sizes of the layout, so it has to come after both
        // layout groups are set.
        pack();
    } // GEN-END:initComponents

    /**
     * The event argument is never read, which lets getStart pass null.
     */
    private void startActionPerformed(ActionEvent evt) { // GEN-FIRST:event_startActionPerformed
        // Runs before anything else so the login below uses the text currently in the fields; it
        // also means the credentials are saved even if the address or login later fails.
        saveConfig();

        String addr =
            "http://" + iPCmb.getSelectedItem() + ":" +
            portCmb.getSelectedItem() + mappingNameCmb.getSelectedItem();

        // The same address is handed to both client-wide holders, and the handler stops with an
        // error dialog if it cannot be parsed as a URL.
        try {
            UsmsClientContext.setUsmsServerAddr(new URL(addr));
            ServiceConfig.setUsmsServerURL(new URL(addr));
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            UIUtilities.errorDlg(this, "登录失败:服务器地址错误");

            return;
        }

        // Each switch is written as the string "true" or "false" on every start, so a value from
        // an earlier attempt is always overwritten.
        if (orgModeCb.isSelected()) {
            ConfigManager.putConfig("com.mitavio.usm.config.hasorg", "true");
        } else {
            ConfigManager.putConfig("com.mitavio.usm.config.hasorg", "false");
        }

        if (selfMgmtCb.isSelected()) {
            ConfigManager.putConfig("com.mitavio.usm.config.selfmgmt", "true");
        } else {
            ConfigManager.putConfig("com.mitavio.usm.config.selfmgmt", "false");
        }

        // Each failure shows an error dialog and returns, leaving this window open so the user can
        // change the settings and try again.
        try {
            LoginService service = new LoginService();
            // The messages printed before and after the login call give a timestamp pair around
            // the round trip.
            System.out.println("登录前时间：" + new Date());

            LoginResult result =
                service.login(testUsername, testPwd);
            System.out.println("登录后时间：" + new Date());
            // The logged-in user is stored before clock sync starts and before the main frame is
            // created.
            UsmsClientContext.setCurrUser(result.getUser());
            ClientClockAgent.getInstance().startSyncTime();
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            UIUtilities.errorDlg(this, "登录失败");

            return;
        } catch (LoginException ex) {
            ex.printStackTrace();
            UIUtilities.errorDlg(this, "登录失败" + ex.getMessage());

            return;
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            UIUtilities.errorDlg(this, "登录失败:服务器地址错误");

            return;
        }

        // Only reached after a successful login; the main frame is given a fixed 1000x580 size,
        // centred on screen, and set to end the application when closed.
        JFrame jf = UsmFrame.getInstance();
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setSize(1000, 580);
        jf.setLocationRelativeTo(null);
        jf.setVisible(true);
        // Releases this window once the main frame is showing.
        this.dispose();
    } // GEN-LAST:event_startActionPerformed


    /**
     * Builds the window on the Swing event thread; the look and feel and the UIManager tree
     * drop-line colour are set before any component is created so the new widgets pick them up.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    NazcaLAFTool.applyNazcaLAF();
                    UIManager.put("Tree.dropLineColor", Color.RED);

                    ServerChooser sc = new ServerChooser();
                    sc.setVisible(true);
                    // Centring happens after the window is shown, once pack in initComponents has
                    // already fixed its size.
                    sc.setLocationRelativeTo(null);
                }
            });
    }

    /**
     * Runs the same start sequence as the button, with a null event, for callers outside the
     * window.
     */
    public void getStart() {
        startActionPerformed(null);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox iPCmb;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JComboBox mappingNameCmb;
    private javax.swing.JCheckBox orgModeCb;
    private javax.swing.JComboBox portCmb;
    private javax.swing.JCheckBox rememberPwdCb;
    private javax.swing.JCheckBox rememberUserNameCb;
    private javax.swing.JCheckBox selfMgmtCb;
    private javax.swing.JButton start;
    private javax.swing.JPasswordField testPasswordTxf;
    private javax.swing.JTextField testUserNameTxf;
    // End of variables declaration//GEN-END:variables
}
