/*
 * Shows one user in three tabs: basic, role and permission, and other information. setUserInfo
 * stores the user and passes it straight to the basic and other tabs. The role tab gets the user
 * only while it is selected; switching to it later initializes it from the stored user. A second
 * change listener only prints the new tab index.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.usm.model.USMSUser;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserInfoMgmtPanel extends JPanel {
    /**
     * Kept so the role tab can be initialized with the current user when it is selected after
     * setUserInfo.
     */
    private USMSUser curUser;
    /** Creates new form UserInfoMgmtPanel */
    public UserInfoMgmtPanel() {
        initComponents();
        initListener();
    }

    private void initListener() {
        jTabbedPane1.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
                int idx = tabbedPane.getSelectedIndex();
              System.out.println(idx);
            }
        });
    }

    public void clearUserInfo(){
        setUserInfo(null);
    }
    public void setUserInfo(USMSUser user){
        this.curUser=user;
        basicUserInfoPanel1.setUserInfo(user);
        // Index 1 is the role and permission tab, added second in initComponents; it is
        // initialized only while showing, and jTabbedPane1StateChanged handles opening it later.
        if(jTabbedPane1.getSelectedIndex()==1){
            roleAndPermissionUserInfoPanel1.init(user,jTabbedPane1.getSelectedIndex());
        }
        otherUserInfoPanel1.setUserInfo(user);
    }

    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        basicUserInfoPanel1 = new BasicUserInfoPanel();
        roleAndPermissionUserInfoPanel1 = new RoleAndPermissionUserInfoPanel();
        otherUserInfoPanel1 = new OtherUserInfoPanel();

        setLayout(new BorderLayout());

        jTabbedPane1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });
        jTabbedPane1.addTab("基本信息", basicUserInfoPanel1);
        jTabbedPane1.addTab("角色权限信息", roleAndPermissionUserInfoPanel1);
        jTabbedPane1.addTab("其他信息", otherUserInfoPanel1);

        add(jTabbedPane1, BorderLayout.CENTER);
    }

    private void jTabbedPane1StateChanged(ChangeEvent evt) {
        if(jTabbedPane1.getSelectedIndex()==1) {
            roleAndPermissionUserInfoPanel1.init(curUser, jTabbedPane1.getSelectedIndex());
        }
    }

    private BasicUserInfoPanel basicUserInfoPanel1;
    private JTabbedPane jTabbedPane1;
    private OtherUserInfoPanel otherUserInfoPanel1;
    private RoleAndPermissionUserInfoPanel roleAndPermissionUserInfoPanel1;

}
