/*
 * Declares remote create, update, delete and listing calls on user groups. Every method is marked
 * HttpRPCSessionTokenRequired and declares HttpRPCException. Groups can be fetched all at once or
 * as an offset and limit window, and getUserGroupCount returns a plain int total.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.model.USMSUserGroup;

import java.util.List;

/**
 * The identifier is an unchecked string naming the implementation class, so moving that class
 * means editing this string by hand.
 */
@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.UserGroupRPCServiceImpl")
public interface UserGroupRPCService {

    @HttpRPCSessionTokenRequired
    USMSUserGroup addUserGroup(USMSUserGroup userGroup) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    USMSUserGroup updateUserGroup(USMSUserGroup userGroup) throws HttpRPCException;

    /**
     * Returns nothing, whereas add and update both hand back a USMSUserGroup.
     */
    @HttpRPCSessionTokenRequired
    void deleteUserGroup(USMSUserGroup userGroup) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUserGroup> getAllUserGroupList() throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUserGroup> getUserGroupRangeList(int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    int getUserGroupCount() throws HttpRPCException;
}
