/*
 * Runs a view-tree lookup for a multi-view organisation view on a new background thread and
 * reports the outcome to registered listeners: first a start notice, then either the resulting
 * node or an error code with its message. Listeners live in a synchronized list that is copied
 * before each notification, so addListener may be called from any thread while a query runs. Every
 * callback runs on the worker thread, not on the caller's thread.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryViewOrgsNotInViewAgent {
    private List<QueryViewOrgsNotInViewAgentListener> listeners = null;

    public QueryViewOrgsNotInViewAgent() {
        listeners = Collections.synchronizedList(new ArrayList());
    }

    public void addListener(QueryViewOrgsNotInViewAgentListener lis) {
        listeners.add(lis);
    }

    /**
     * 查询视图中未引用的组织
     * 
     * @param view
     */
    public void startQueryViewOrgsNotInView(USMSOrgMutiPView view) {
        Thread thd = new Thread(
            new Runnable() {
                @Override
                public void run() {
                    // This runs before the try, so an exception from a listener's onStartQuery is
                    // not turned into a failure callback and ends the thread.
                    fireOnStart();
                    try {
                        doQueryViewOrgsNotInView(view);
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

    private void doQueryViewOrgsNotInView(USMSOrgMutiPView view)throws Exception{
        TimeFairy tf = new TimeFairy(1000l);
        USMSOrgMutiPViewNode node = null;
        MutiPViewService service = new MutiPViewService();
        node =  service.getViewOrgByViewTree( view);
        tf.sleepIfNecessary();
        // fireOnSuc runs inside the caller's try, so a listener that throws from onFetchedResult
        // causes a second notification, a failure with code 77001.
        fireOnSuc(node);
    }
    
    /**
     * The copy is taken under the list's own lock because iterating a synchronizedList without
     * that lock can fail if addListener runs at the same time.
     */
    private List<QueryViewOrgsNotInViewAgentListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<QueryViewOrgsNotInViewAgentListener>(listeners);
        }
    }

    private void fireOnStart(){
        for(QueryViewOrgsNotInViewAgentListener lis:snapshotListeners()){
            lis.onStartQuery();
        }
    }
    
    private void fireOnSuc(USMSOrgMutiPViewNode node){
        for(QueryViewOrgsNotInViewAgentListener lis:snapshotListeners()){
            lis.onFetchedResult(node);
        }
    }

    private void fireOnFailed(int code, String msg) {
        for (QueryViewOrgsNotInViewAgentListener lis : snapshotListeners()) {
            // The arguments are reordered here, because the listener takes the message first and
            // the code second.
            lis.onFetchResultFailed(msg, code);
        }
    }
}
