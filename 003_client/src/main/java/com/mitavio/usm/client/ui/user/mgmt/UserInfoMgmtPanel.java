/*
 * Shows one user's details in three tabs: basic info, roles and permissions, and other info.
 * setUserInfo stores curUser and passes it to the basic and other panels at once, but to the role
 * panel only while its tab, index 1, is selected; selecting that tab later loads it from curUser
 * through jTabbedPane1StateChanged. Two change listeners are registered: one does this lazy load
 * and the other prints the selected index.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.usm.model.USMSUser;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserInfoMgmtPanel extends JPanel {

    private BasicUserInfoPanel basicUserInfoPanel1;

    private javax.swing.JTabbedPane jTabbedPane1;

    private OtherUserInfoPanel otherUserInfoPanel1;
    private RoleAndPermissionUserInfoPanel roleAndPermissionUserInfoPanel1;
    
    private USMSUser curUser ;

    public UserInfoMgmtPanel() {
        initComponents();
        
        initListener();
    }
    
    private void initListener(){
    	jTabbedPane1.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				JTabbedPane tabbedPane = (JTabbedPane)e.getSource();
				int idx = tabbedPane.getSelectedIndex();
				System.out.println(idx);
			}
		});
    }
    
    /**
     * The role panel is cleared directly because setUserInfo(null) reaches it only while its tab
     * is selected.
     */
    public void clearUserInfo() {
        setUserInfo(null);
        
        roleAndPermissionUserInfoPanel1.clearUserInfo();
    }

    public void setUserInfo(USMSUser user) {
    	// Stored first because the tab listener reads curUser when the role tab is selected later.
    	curUser = user ;
        basicUserInfoPanel1.setUserInfo(user);
            if(jTabbedPane1.getSelectedIndex() == 1){
            	roleAndPermissionUserInfoPanel1.init(user,jTabbedPane1.getSelectedIndex());
        } 
        otherUserInfoPanel1.setUserInfo(user);

    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        basicUserInfoPanel1 = new BasicUserInfoPanel();
        roleAndPermissionUserInfoPanel1 = new RoleAndPermissionUserInfoPanel();
        otherUserInfoPanel1 = new OtherUserInfoPanel();

        this.setLayout(new java.awt.BorderLayout());

        jTabbedPane1.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent evt) {
				jTabbedPane1StateChanged(evt);
			}
		});
        jTabbedPane1.addTab("基本信息", basicUserInfoPanel1);

        jTabbedPane1.addTab("角色权限信息", roleAndPermissionUserInfoPanel1);

        jTabbedPane1.addTab("其他信息", otherUserInfoPanel1);

        this.add(jTabbedPane1, java.awt.BorderLayout.CENTER);
    }

	/**
	 * Reloads the role panel on every switch to it, so it shows curUser, including null after
	 * clearUserInfo.
	 */
	private void jTabbedPane1StateChanged(javax.swing.event.ChangeEvent evt) {
		if (jTabbedPane1.getSelectedIndex() == 1) {
			roleAndPermissionUserInfoPanel1.init(curUser, jTabbedPane1.getSelectedIndex());
        }
	}
}
