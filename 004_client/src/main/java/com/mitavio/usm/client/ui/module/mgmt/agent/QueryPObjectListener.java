/*
 * Callbacks for QueryPObjectAgent, each carrying the module id of its query and run on the agent's
 * worker thread.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.usm.model.USMSPermissionObject;

import java.util.List;

public interface QueryPObjectListener {

	public void onStartQuery(String moduleUid);
	
	public void onFetchedResult(String moduleUid,List<USMSPermissionObject> pobjects);
	
	public void onFetchResultFailed(String moduleUid,int errCode,String errMsg);
	
}
