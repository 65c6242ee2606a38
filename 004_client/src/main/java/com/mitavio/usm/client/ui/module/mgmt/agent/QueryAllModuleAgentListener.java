/*
 * Callbacks for QueryAllModuleAgent, run on its worker thread: one start, then either the sorted
 * module list or an error code with message.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.usm.model.USMSModule;

import java.util.List;

public interface QueryAllModuleAgentListener {

	public void onQueryStart();
	
	public void onQuerySucceed(List<USMSModule> modules);
	
	public void onQueryFailed(int errCode,String errMsg);
	
}
