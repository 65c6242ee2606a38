/*
 * Stand-in server (replaces the real USMS server, which is not available): user groups, kept
 * here as named lists of user ids; the users are read from ServerData when a group is returned,
 * so deleted users drop out.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.USMSUserGroup;
import com.mitavio.usm.service.rpc.UserGroupRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.isEmpty;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.page;

public class UserGroupRPCServiceImpl implements UserGroupRPCService {

    private final ServerContext context;
    /** Groups by id, their user lists unused. */
    private final Map<String, USMSUserGroup> groups = new LinkedHashMap<String, USMSUserGroup>();
    /** Member user ids by group id. */
    private final Map<String, Set<String>> members = new LinkedHashMap<String, Set<String>>();

    public UserGroupRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    public USMSUserGroup addUserGroup(USMSUserGroup userGroup) throws HttpRPCException {
        if (userGroup == null || isEmpty(userGroup.getName())) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        if (userGroup.getId() == null || groups.containsKey(userGroup.getId())) {
            userGroup.setId(UUID.randomUUID().toString());
        }
        userGroup.setCreateTime(new Date());
        groups.put(userGroup.getId(), userGroup);
        members.put(userGroup.getId(), memberIds(userGroup));
        return withUsers(userGroup);
    }

    /** Saves name, description and members. */
    public USMSUserGroup updateUserGroup(USMSUserGroup userGroup) throws HttpRPCException {
        USMSUserGroup stored = existing(userGroup);
        if (!isEmpty(userGroup.getName())) {
            stored.setName(userGroup.getName());
        }
        stored.setDescription(userGroup.getDescription());
        members.put(stored.getId(), memberIds(userGroup));
        return withUsers(stored);
    }

    public void deleteUserGroup(USMSUserGroup userGroup) throws HttpRPCException {
        USMSUserGroup stored = existing(userGroup);
        groups.remove(stored.getId());
        members.remove(stored.getId());
    }

    public List<USMSUserGroup> getAllUserGroupList() throws HttpRPCException {
        List<USMSUserGroup> result = new ArrayList<USMSUserGroup>();
        for (USMSUserGroup g : groups.values()) {
            result.add(withUsers(g));
        }
        return result;
    }

    public List<USMSUserGroup> getUserGroupRangeList(int offset, int limit) throws HttpRPCException {
        return page(getAllUserGroupList(), offset, limit);
    }

    public int getUserGroupCount() throws HttpRPCException {
        return groups.size();
    }

    /** A copy of the group listing its members that still exist. */
    private USMSUserGroup withUsers(USMSUserGroup g) {
        USMSUserGroup c = new USMSUserGroup();
        c.setId(g.getId());
        c.setName(g.getName());
        c.setDescription(g.getDescription());
        c.setCreateTime(g.getCreateTime());
        List<USMSUser> users = new ArrayList<USMSUser>();
        for (String id : members.get(g.getId())) {
            USMSUser u = context.getData().getUsers().get(id);
            if (u != null) {
                users.add(u);
            }
        }
        c.setUserList(users);
        return c;
    }

    private Set<String> memberIds(USMSUserGroup g) throws HttpRPCException {
        Set<String> ids = new LinkedHashSet<String>();
        if (g.getUserList() != null) {
            for (USMSUser u : g.getUserList()) {
                if (u == null || !context.getData().getUsers().containsKey(u.getId())) {
                    throw error(ErrCode.NO_SUCH_RECORD);
                }
                ids.add(u.getId());
            }
        }
        return ids;
    }

    private USMSUserGroup existing(USMSUserGroup g) throws HttpRPCException {
        USMSUserGroup stored = g == null || g.getId() == null ? null : groups.get(g.getId());
        if (stored == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return stored;
    }
}
