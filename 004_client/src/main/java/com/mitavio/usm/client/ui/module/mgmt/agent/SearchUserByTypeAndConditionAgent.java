/*
 * Searches users by type and condition within a set of organisations on a background thread, using
 * two separate service calls: one fetches a page of users and the other the total match count.
 * Listeners are kept in a synchronized list and copied before each notification. They receive a
 * start notice, then either the page with the total and the page size, or a failure message and
 * code.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchUserByTypeAndConditionAgent {
    private List<SearchUserByTypeAndConditionAgentListener> listeners = null;

    public SearchUserByTypeAndConditionAgent() {
        listeners = Collections.synchronizedList(new ArrayList());
    }

    public void addListener(SearchUserByTypeAndConditionAgentListener lis) {
        listeners.add(lis);
    }

    /**
     * 按类型和条件分页搜索用户
     * 
     * @param orgIds
     * @param type
     * @param condition
     * @param curPage
     * @param pageSize
     */
    public void startSearchUserByTypeAndCondition(final List<String> orgIds, final String type, final String condition, final int curPage, final int pageSize) {
        Thread thd = new Thread(
            new Runnable() {
                @Override
                public void run() {
                    // This is fired before the try, so an exception from a listener's onStart is
                    // not reported as a failure and ends the thread.
                    fireOnStart();
                    try {
                        doSearchUserByTypeAndCondition(orgIds,type,condition,curPage,pageSize);
                    } catch (MalformedURLException ex) {
                        ex.printStackTrace();
                        fireOnFailed(71003, ErrCodeUtil.explain(71003));
                    } catch (HttpRPCException ex) {
                        ex.printStackTrace();
                        fireOnFailed(ex.getCode(),ex.getMessage());
                    } catch (Throwable th) {
                        th.printStackTrace();
                        fireOnFailed(77001, ErrCodeUtil.explain(77001));
                    }
                }
            }
        );
        thd.start();
    }

    private void doSearchUserByTypeAndCondition(List<String> orgIds, String type,String condition,int curPage, int pageSize)throws Exception{
        TimeFairy tf = new TimeFairy(1000l);
        List<USMSUser> result = null;
        UserService service = new UserService();
        // Only this call is paged. The count below uses the same org ids, type and condition but
        // not curPage or pageSize; for example, a count of 45 with a page size of 20 spans
        // ceil(45/20) = 3 pages.
        result = service.searchUserListBySearchTypeAndCondition(orgIds, type, condition, curPage, pageSize);
        int count = service.getUserCountByTypeAndCondition(orgIds, type, condition);
        tf.sleepIfNecessary();
        // A listener that throws from onSucceed is caught by the caller's try, which then also
        // sends onFailed with code 77001.
        onFetchedResult(result,count,pageSize);
    }
    
    /**
     * The copy is taken under the list's lock so that iteration does not race with addListener.
     */
    private List<SearchUserByTypeAndConditionAgentListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<SearchUserByTypeAndConditionAgentListener>(listeners);
        }
    }

    private void fireOnStart(){
        for(SearchUserByTypeAndConditionAgentListener lis:snapshotListeners()){
            lis.onStart();
        }
    }
    
    /**
     * Despite its name, this fires each listener's onSucceed. Here size is the requested page
     * size, not the length of the list.
     */
    private void onFetchedResult(List<USMSUser> list,int totalCount,int size){
        for(SearchUserByTypeAndConditionAgentListener lis:snapshotListeners()){
            lis.onSucceed(list,totalCount,size);
        }
    }

    private void fireOnFailed(int code, String msg) {
        for (SearchUserByTypeAndConditionAgentListener lis : snapshotListeners()) {
            // The message and code are swapped into the order the listener expects.
            lis.onFailed(msg, code);
        }
    }
}
