package com.mitavio.usm.client.ui.user.mgmt;

/**
 * Older name of UserInfoMgmtPanel: the tabbed basic, role and other information of one user,
 * filled by setUserInfo.
 */
public class UserInfoPanel extends UserInfoMgmtPanel {

    public UserInfoPanel() {
        super();
    }
}
