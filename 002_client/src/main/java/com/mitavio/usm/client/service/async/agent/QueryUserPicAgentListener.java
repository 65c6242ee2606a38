/*
 * Callbacks for the picture query; note that onFetchResultFailed receives the message before the
 * code.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.usm.common.USMSUserPic;

/**
 * 异步获取图像的监听器
 * 
 */
public interface QueryUserPicAgentListener
{
	/*事件通知*/
	void onStartQuery();
	void onFetchedResult(USMSUserPic userPic);
	void onFetchResultFailed(String errMsg, int errCode);
	
}
