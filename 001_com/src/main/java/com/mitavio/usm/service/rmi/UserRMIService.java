/*
 * Remote interface for user accounts over Java RMI. Writes, including both password calls, take an
 * ActionLog first; reads look users up by id, login name, organization, id card number, attribute
 * or employee number. Paged reads pair a range method with a count method, either globally or per
 * organization, and getModifiedUserListAfter returns changes since a date in offset and limit
 * pages.
 */
package com.mitavio.usm.service.rmi;

import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.model.ActionLog;
import com.mitavio.usm.model.USMSUser;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface UserRMIService extends Remote {
    public USMSUser addUser(ActionLog actionLog , USMSUser newUser) throws RemoteException;

    public void deleteUser(ActionLog actionLog , USMSUser user) throws RemoteException;

    public USMSUser updateUser(ActionLog actionLog , USMSUser user) throws RemoteException;

    public List<USMSUser> getUserRangeList(int start , int end) throws RemoteException;

    public List<USMSUser> getAllUserList() throws RemoteException;

    public int getUserCount() throws RemoteException;

    /**
     * Users are identified here by login name rather than by a USMSUser object, and the old
     * password is sent alongside the new one.
     */
    public void changePassword(ActionLog actionLog , String loginName , String oldPassword , String newPassword) throws RemoteException;

    /**
     * The three boolean flags are positional, so callers must keep them in the declared order.
     */
    public void resetPassword(ActionLog actionLog , String loginName , String newPassword ,
                              boolean qforce4ChangePass , boolean bpreReq4md5Bef , boolean qnoticeUser) throws RemoteException;

    public USMSUser getUserByLoginName(String loginName) throws RemoteException;

    public USMSUser getUserById(String id) throws RemoteException;

    public List<USMSUser> getUserRangeListByOrgId(String orgId , int start , int end)
            throws RemoteException;

    public List<USMSUser> getAllUserListByOrgId(String orgId) throws RemoteException;

    public int getUserCountByOrg(String orgId) throws RemoteException;

    public DeltaSyncResult<USMSUser> getModifiedUserListAfter(Date oldDate,
                                                              long offset, long limit) throws RemoteException;

    /**
     * Returns a list, so more than one user can come back for one id card number.
     */
    public List<USMSUser> getUSMSUserByIdCardNo(String idCardNo) throws RemoteException;

    public List<USMSUser> getUSMSUsersByAttr(String attrName , String attrValue) throws RemoteException;

    public List<USMSUser> getUserAllListByEmployeeNumber(String eno) throws RemoteException;
}
