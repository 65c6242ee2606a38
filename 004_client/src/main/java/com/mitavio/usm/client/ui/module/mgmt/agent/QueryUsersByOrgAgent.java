/*
 * Collects the users of every organisation in the map into one list, synchronously on the caller's
 * thread and without firing any inherited events. A malformed URL is rethrown as HttpRPCException
 * with code 71003 and its looked-up text; other HttpRPCExceptions from the service pass straight
 * out.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.usm.model.USMSUser;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryUsersByOrgAgent extends AbstractAgent<Map<String, OrgUserMutiSelectionResult>> {
	
	public List<USMSUser> doQueryUsersByOrg(Map<String, OrgUserMutiSelectionResult> map) 
			throws HttpRPCException{
		
		List<USMSUser> quseryUsers = new ArrayList<USMSUser>();
		
		try {
			
			UserService service;
			service = new UserService();
			
			for(OrgUserMutiSelectionResult res:map.values()){
				// Lists are joined in the map's iteration order with no duplicate removal; an
				// empty map yields an empty list.
				quseryUsers.addAll(service.getAllUserListByOrgId(res.getOrgId()));
			}
			return  quseryUsers;
			
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			throw new HttpRPCException(ErrCodeUtil.explain(71003), 71003);
		}
		
		
	}

}
